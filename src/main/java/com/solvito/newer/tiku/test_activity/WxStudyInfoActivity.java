/*
 * Hosts a two-step page for claiming free study material inside one fragment container. initWidget
 * sets up the toolbar, shows the WeChat submit fragment and records a statistics event.
 * switchToSuccessPage is public so code outside the activity can replace the submit fragment with
 * the success fragment.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.test_fragment.SubmitWxStudyFragment;
import com.solvito.newer.tiku.test_fragment.SubmitWxSuccessFragment;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WxStudyInfoActivity extends BaseActivity {

    SubmitWxStudyFragment mSubmitWxStudy;            //提交微信信息
    SubmitWxSuccessFragment mSubmitSuccess;         //领取成功
    FrameLayout mContainer;

    /**
     * Opens this page with the same slide-in transition the splash screen uses for its ad page.
     */
    public static void show(Activity act) {
        act.startActivity(new Intent(act, WxStudyInfoActivity.class));
        act.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        initToolbar();
        mContainer = findViewById(R.id.layout_container);
        addSubmitWxPage();
        WeChatStatisticsUtils.getInstence().execute(this, 12, 1);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_wx_study_info;
    }

    /**
     * 切换成提交微信
     */
    private void addSubmitWxPage() {
        // Fragments are created lazily and reused, so switching again replaces the container with
        // the same instance instead of a new one.
        if (mSubmitWxStudy == null) {
            mSubmitWxStudy = new SubmitWxStudyFragment();
        }
        // Skips the commit once the activity is destroyed, where committing a transaction would
        // fail.
        if (!isDestroyed()){
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_container, mSubmitWxStudy)
                    .commit();
        }
    }

    /**
     * 切换成领取成功
     */
    public void switchToSuccessPage() {
        // Same lazy reuse and destroyed-state guard as the submit page, so repeated calls only
        // swap the container contents.
        if (mSubmitSuccess == null) {
            mSubmitSuccess = new SubmitWxSuccessFragment();
        }
        if (!isDestroyed()){
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_container, mSubmitSuccess)
                    .commit();
        }
    }
    /**
     * Sets the fixed title text and makes the back icon close the page; the click is passed to
     * analytics tracking after finish is requested.
     */
    protected  void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView backIcon = findViewById(R.id.image_back);
        TextView barTitle = findViewById(R.id.text_title);
        barTitle.setText("免费领资料");
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxStudyInfoActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
