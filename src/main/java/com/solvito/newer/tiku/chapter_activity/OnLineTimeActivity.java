/*
 * Shows a two-tab screen titled 上线时间, with a ViewPager holding a video fragment at index 0 and a
 * handout fragment at index 1. Tapping a header button or swiping a page sets currentTag and calls
 * setMode. setMode recolors the two buttons and their underline views, and shows the title bar's
 * right button only on the video tab. The intent's "type" extra picks the starting page. Results
 * from other activities go first to the Umeng social SSO handler, and one specific result closes
 * the screen.
 */
package com.solvito.newer.tiku.chapter_activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.OnLineHandoutFragment;
import com.solvito.tiku.chapter.OnLineVedioFragment;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

/**
 * 功能描述：上线时间
 */
public class OnLineTimeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager mViewPager;//页面对象

    private ColorButton mBtnTodayLive;//视频按钮对象
    private ColorButton mBtnNearLive;//讲义按钮对象

    private ColorTextView mTvTodayLive;//视频
    private ColorTextView mTvNearLive;//讲义

    /**
     * Selected tab, where 0 is video and 1 is handout. setMode reads it, so it must be set before
     * each setMode call.
     */
    private int currentTag = 0;

    private OnLineVedioFragment framgent_tuhao;
    private OnLineHandoutFragment framgent_zuixin;

    private ArrayList<Fragment> list = null;


    private MyDialog mShereDialog;

    /**
     * Views are looked up first because initListener, initView and initData all use the fields
     * that findViewById fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.new_activity_topic);

        findViewById();
        initView();
        initListener();
        initData();

    }



    private void initListener() {
        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);
    }

    private void findViewById() {
        mBtnTodayLive = findViewById(R.id.btn_first);
        mBtnNearLive = findViewById(R.id.btn_second);
        mTvTodayLive = findViewById(R.id.tv_first);
        mTvNearLive = findViewById(R.id.tv_second);

        mBtnTodayLive.setText("视频");
        mBtnNearLive.setText("讲义");
    }

    private void initView() {

        mViewPager = findViewById(R.id.pager);
        mShereDialog = new MyDialog(this, R.style.dialog);
        mShereDialog.setTextTip("正在生成图片");
    }

    /**
     * A currentTag other than 0 or 1 leaves the styling unchanged. The selected tab gets
     * new_wenzi_cheng for its text and underline. The other tab gets new_wenzi_shen text and a
     * new_fenge_line underline.
     */
    private void setMode() {
        if (currentTag == 0) {    // 视频
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);

            getbtn_right().setVisibility(View.VISIBLE);

        } else if (currentTag == 1) { // 讲义
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);

            getbtn_right().setVisibility(View.GONE);
            // Passing null removes any left compound drawable from the handout button.
            Drawable drawableleft = null;
            mBtnNearLive.setCompoundDrawablesWithIntrinsicBounds(drawableleft, null, null, null);
        }
    }

    private void initData() {

        list = new ArrayList<Fragment>();

        framgent_tuhao = new OnLineVedioFragment();
        list.add(framgent_tuhao);
        framgent_zuixin = new OnLineHandoutFragment();
        list.add(framgent_zuixin);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        // Keeps currentTag and the header styling in step with swipes. The scroll callbacks are
        // left empty because nothing else depends on them.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    currentTag = 0;
                    setMode();
                } else if (arg0 == 1) {
                    currentTag = 1;
                    setMode();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        setTitle("上线时间");

        // If the "type" extra is missing, the pager starts on page 0, the video tab.
        int currentItem = getIntent().getIntExtra("type", 0);
        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * A button tap sets the tag and restyles the header before moving the pager. When the page
     * actually changes, onPageSelected then runs setMode again with the same tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_first:
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            default:
                break;
        }
        // Every click is reported to the analytics helper, including clicks on ids no case
        // matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Serves the two fragments created in initData by position, so list must be filled before this
     * adapter is attached.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * The request code selects the Umeng SSO handler, and codes without a handler are skipped.
     * Separately, request code 546 returning with -1 (Activity.RESULT_OK) finishes this activity.
     */
    @Override
    protected void onActivityResult(int RequestCode, int ResultCode, Intent data) {
        super.onActivityResult(RequestCode, ResultCode, data);
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(RequestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(RequestCode, ResultCode, data);
        }
        if (RequestCode == 546 && ResultCode == -1) {
            finish();
        }
    }
}
