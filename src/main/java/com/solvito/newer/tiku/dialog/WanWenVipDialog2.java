/*
 * Tells the user their free answers are used up and offers a daily question quota through an
 * upgrade, with one button that opens MemberActivityNew. The constructor stores both counts, then
 * sets up the window and calls initView, which writes the counts into the text once; onClick
 * launches the member screen and reports every click to SensorsDataAutoTrackHelper.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WanWenVipDialog2 extends Dialog implements View.OnClickListener{
    private Context mContext;
    TextView mButtonGo;
   private int mTimes;
   private int mTimes2;
    private TextView content;
    private TextView content2;
    public WanWenVipDialog2(Context context, int times,int times2)
    {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mTimes = times;
        mTimes2 = times2;
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_vip_wanwen2);
        Window window = getWindow();
        window.setLayout(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();

    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        content = findViewById(R.id.content);
        content2 = findViewById(R.id.content2);
        content.setText(Html.fromHtml("您"+ mTimes +"次免费问答已用尽"));
        // Html.fromHtml turns the font tags into red spans; with times2 20 the second line offers
        // 20 questions per day.
        content2.setText(Html.fromHtml("<font color='#FF5757'>升级超级会员</font> 每日<font color='#FF5757'>"+mTimes2+"</font>次提问"));
        mButtonGo = findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_go:
                // The button launches and dismisses only when NO2Click.isFastClick() returns
                // false; otherwise the click is just tracked.
                if (!NO2Click.isFastClick()){
                    Intent intent = new Intent(mContext, MemberActivityNew.class);
                    intent.putExtra("source",76);
                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(44));
                    mContext.startActivity(intent);
                    dismiss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
