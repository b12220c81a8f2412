/*
 * Login entry page where the close button lets a visitor continue as a tourist and two agreement
 * links open web pages. onCreate sets tag 7, the layout and the hidden title, then initView looks
 * up the views and registers this class as the click listener. onClick dispatches by view id and
 * reports every click to Sensors tracking at the end.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class LoginPreAcitivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout submit;
    private ImageView close;
    private long mExitTime = 0;
    private TextView more_login, phone, phone_info;
    private TextView phone_info2, yonghuxieyi, yinsixieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login_pre1);
        hideTitleView();
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        phone = (TextView) findViewById(R.id.phone);
        phone_info = (TextView) findViewById(R.id.phone_info);
        phone_info2 = (TextView) findViewById(R.id.phone_info2);
        submit = (RelativeLayout) findViewById(R.id.submit);
        // submit and more_login get this listener but match no case in onClick, so their taps only
        // reach the tracking call.
        submit.setOnClickListener(this);
        more_login = (TextView) findViewById(R.id.more_login);
        more_login.setOnClickListener(this);
        yonghuxieyi = (TextView) findViewById(R.id.yonghuxieyi);
        yonghuxieyi.setOnClickListener(this);
        yinsixieyi = (TextView) findViewById(R.id.yinsixieyi);
        yinsixieyi.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_go");
                // A tourist who logged out goes straight to the main screen; otherwise the
                // user-info registration page opens with touristUser set to true.
                if (ExamApplication.getLogoutTourist()) {
                    IntentUtil.startMainActivity(this);
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("touristUser", true);
                    IntentUtil.startRegistUserInfoActivity(this, mBundle);
                }
                break;
            case R.id.yonghuxieyi:
                Bundle mBundle = new Bundle();
                // Both agreement cases pass a Type key and a Url key to startWebViewActivity and
                // differ only in their values.
                mBundle.putString("Type", "user_xieyi");
                mBundle.putString("Url", "http://www.exam-app.example/app/xieyiweilai.html");
                IntentUtil.startWebViewActivity(this, mBundle);
                break;
            case R.id.yinsixieyi:
                Bundle mBundle1 = new Bundle();
                mBundle1.putString("Type", "yinsi");
                mBundle1.putString("Url", "http://www.exam-app.example/app/yinsiweilai.html");
                IntentUtil.startWebViewActivity(this, mBundle1);
                break;
        }
        // Runs for every click, including views that match no case above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
