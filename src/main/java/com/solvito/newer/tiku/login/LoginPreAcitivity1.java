/*
 * Pre-login chooser with login, register and continue-as-tourist buttons. onCreate sets tag 2, the
 * layout and the hidden title. findViewById() then looks up the three views before initView
 * attaches this class as their click listener; that order matters because initView uses the
 * fields. onClick routes by view id and ends with Sensors click tracking.
 */
package com.solvito.newer.tiku.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class LoginPreAcitivity1 extends BaseActivity implements View.OnClickListener {
    private Button mLoginPre, mRegistPre;
    private TextView Tourist_go;
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(2);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login_pre);
        hideTitleView();
        // This no-argument findViewById is the class's own method; it fills the fields through the
        // inherited findViewById(int).
        findViewById();
        initView();
    }

    private void initView() {
        mLoginPre.setOnClickListener(this);
        mRegistPre.setOnClickListener(this);
        Tourist_go.setOnClickListener(this);
    }

    private void findViewById() {
        mLoginPre = (Button) findViewById(R.id.login_pre);
        mRegistPre = (Button) findViewById(R.id.regiset_pre);
        Tourist_go = (TextView) findViewById(R.id.Tourist_go);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_pre:
                TouristManager.goToLogin(this, 0, 0);
                MobclickAgent.onEvent(ExamApplication.getInstance(), "login_pre");

                break;
            case R.id.regiset_pre:
                MobclickAgent.onEvent(ExamApplication.getInstance(), "regiset_pre");
                // RegistActivity starts with HintPassword and RegistUserInfo false, touristUser
                // false and both statistics types 0, unlike the tourist path, which sets
                // touristUser true.
                Intent intent = new Intent(this, RegistActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("HintPassword", false);
                bundle.putBoolean("RegistUserInfo", false);
                intent.putExtras(bundle);
                intent.putExtra("touristUser", false);
                intent.putExtra("statisticsType1", 0);
                intent.putExtra("statisticsType2", 0);
                startActivity(intent);
                // Applied right after startActivity, so the register page opens with the right-in
                // animation.
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
            case R.id.Tourist_go:
                MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_go");
                // Same branch as the close button on LoginPreAcitivity: a logged-out tourist goes
                // to the main screen, and anyone else goes to user-info registration with
                // touristUser true.
                if (ExamApplication.getLogoutTourist()) {
                    IntentUtil.startMainActivity(this);
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("touristUser", true);
                    IntentUtil.startRegistUserInfoActivity(this, mBundle);
                }
                break;
        }
        // Runs after the switch for every click.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
