/*
 * Shows the description and details of one ZZCListContentInfo passed as the "info" extra, and
 * starts the paper screen when the submit button is tapped. The title, the info object and a
 * VIP-lock flag all come from the intent. When the flag is set, a VIP toast slides in and is
 * hidden after four seconds. A tap stores the period, difficulty and banner in ExamApplication
 * static fields, opens DisplayPapersActivity with the subject and paper IDs, and finishes this
 * activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZZCListContentInfo;
import com.solvito.tiku.view.VipToastView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class ZZCDetaileActivity extends BaseFragmentActivity {

    private ZZCListContentInfo mInfo;
    private TextView info1;
    private TextView info2;
    private TextView submit_btn;
    /**
     * Blocks a second tap from launching the paper twice; onResume resets it.
     */
    private boolean isClick = false;
    public String name;
    private VipToastView mVipToastView;
    private boolean isVipLock;
    private LinearLayout detail_layout;
    private TextView det_btn;
    private LinearLayout check_layout;
    private ImageView check_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_zzc_detail);
        // initView reads fields of mInfo without a null check, so the "info" extra must be
        // present.
        mInfo = (ZZCListContentInfo) getIntent().getSerializableExtra("info");
        name = getIntent().getStringExtra("DisplayTitle");
        isVipLock = getIntent().getBooleanExtra("isVipLock", false);
        setTitle(name);
        MobclickAgent.onEvent(this, "zhouzhouce_details_exposure");
        initView();
    }

    private boolean has_show_zzc_detail = false;

    @Override
    protected void onResume() {
        super.onResume();
        isClick = false;
    }

    private void initView() {
        if (isVipLock) {
            mVipToastView = (VipToastView) findViewById(R.id.vip_toast_view);
            // The message names the current VIP type read from ExamApplication.
            mVipToastView.setInfo("您是" + ExamApplication.VipPrivilege.getVipType() + "会员，正在享受免解锁特权", 2, 2, 2, 2);
            mVipToastView.in();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVipToastView.off();
                }
            }, 4000);
        }
        info1 = (TextView) findViewById(R.id.info1);
        info2 = (TextView) findViewById(R.id.info2);
        // Null or empty text clears the view; otherwise the HTML is rendered as styled text.
        if (TextUtils.isEmpty(mInfo.Descriptions)) {
            info1.setText("");
        } else {
            info1.setText(Html.fromHtml(mInfo.Descriptions));
        }
        if (TextUtils.isEmpty(mInfo.Details)) {
            info2.setText("");
        } else {
            info2.setText(Html.fromHtml(mInfo.Details));
        }
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isClick) {
                    isClick = true;
                    MobclickAgent.onEvent(ZZCDetaileActivity.this, "zhouzhouce_ceping_click");

                    // These three values travel in static fields of ExamApplication rather than in
                    // the bundle.
                    ExamApplication.ZZC_PeriodNumber = mInfo.PeriodNumber;
                    ExamApplication.ZZC_Diffgree = mInfo.Diffgree;
                    ExamApplication.ZZC_Banner = mInfo.Banner;
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", mInfo.SubjectId);
                    bundle.putInt("PaperId", mInfo.PaperId);
                    bundle.putString("DisplayTitle", name);
                    bundle.putInt("ExamType", 43);
                    bundle.putString("ParseMark", "PaperResult");
                    Intent intent = new Intent(ZZCDetaileActivity.this, DisplayPapersActivity.class);
                    intent.putExtras(bundle);
                    ZZCDetaileActivity.this.startActivity(intent);
                    ZZCDetaileActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                    // Finishing removes the detail screen, so going back from the paper does not
                    // land here; isClick stays true until then.
                    ZZCDetaileActivity.this.finish();
                }
                // Tracking runs on every tap, including repeat taps the guard ignores.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        detail_layout = (LinearLayout) findViewById(R.id.detail_layout);
        det_btn = (TextView) findViewById(R.id.det_btn);
        check_layout = (LinearLayout) findViewById(R.id.check_layout);
        check_img = (ImageView) findViewById(R.id.check_img);
    }

    private void initWebView() {
    }
}
