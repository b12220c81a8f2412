/*
 * Shows a two-page report screen for one subject. A header holds the user's avatar, nickname and
 * an animated day count, above a sliding panel whose ViewPager holds a predicted-score page and a
 * learning-record page. onCreate binds views first. initData then reads intent extras, hands the
 * cached report JSON to the first page, submits a request that refreshes that cache, and wires the
 * pager. Only after that does onCreate set the title-bar buttons by package name. currentTag
 * mirrors the selected page and setMode restyles the two tabs from it, so every page change,
 * whether by swipe or by tab click, passes through both.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.ForecastPointsFragment;
import com.solvito.newer.tiku.test_fragment.LearningRecordFragment;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 能力评估报告Activity
 */
public class DataReportActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Read from the "estimateScore" extra, -1 when the extra is missing.
     */
    private int mEstimateScore;
    private ColorButton btn_live_course_detail;
    private ColorButton btn_live_course_date;
    private ColorTextView tv_live_course_detail;
    private ColorTextView tv_live_course_date;
    private ViewPager mViewPager;
    /**
     * The two pages in adapter order: index 0 is the predicted-score page and index 1 the
     * learning-record page. MyPagerAdapter reads this list by position, so the order decides which
     * tab shows which page.
     */
    private ArrayList<Fragment> list = null;
    /**
     * Selected page index, 0 or 1. setMode styles the tabs from it and does nothing for any other
     * value.
     */
    private int currentTag = 0;
    private ForecastPointsFragment mCourseDateFragment;
    private LearningRecordFragment mLearningRecordFragment;
    private SlidingUpPanelLayout mLayout;
    private CircleImageView mUserHead;
    private ColorTextView mUserName;
    private RunningTextView tv_exam_day;
    /**
     * Read from the "totalScore" extra, -1 when the extra is missing.
     */
    private int mTotalScore;
    /**
     * Report JSON cached under the SubjectId key. initData reads it once, before the refresh
     * request is submitted.
     */
    private String mDataReportJson = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("能力评估报告");
        setHeadLine(View.GONE);
        setContentLayout(R.layout.new_activity_data_report);
        // Views must be bound before initData, which uses mLayout, mViewPager and the tab views.
        findViewById();
        initData();

        // This block runs after initData and overrides part of its button setup. For the first
        // package name checked, a second button shares and the right button keeps its notice role.
        // For the second name, the right button is switched to share and the notice entry is gone.
        // For any other name, initData's notice button stays as it was.
        String name = Utils.getPackageName();
        if ("wannengku".equalsIgnoreCase(name)) {
            getbtn_right2().setVisibility(View.VISIBLE);
            getbtn_right2().setImageRes(R.attr.new_share_report);
            getbtn_right2().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onShareClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback handed to TouristManager.onClick opens the notification screen
                    // with Flag "0" and request code 1638. Whether and when that callback runs is
                    // decided inside TouristManager.
                    TouristManager.onClick(DataReportActivity.this, 1, 0, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(DataReportActivity.this, "V3_PersonalCenterNotify");
                            Intent intent = new Intent(DataReportActivity.this, NotificationMessageActivity.class);
                            intent.putExtra("Flag", "0");
                            startActivityForResult(intent, 1638);
                            DataReportActivity.this.overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation);
                        }
                    }, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if ("wantiku".equalsIgnoreCase(name)) {
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_share_report);
            getbtn_right().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onShareClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * Builds the share link from the user id, the current time in milliseconds, the subject parent
     * and the SubjectId extra (-1 if absent), in the order the format string expects. The text and
     * title come from the first page's report data.
     */
    protected void onShareClick() {
        MobclickAgent.onEvent(this, "data_report_share");
        // 分享
        String shareUrl = String.format(getString(R.string.url_report_ShareReportForMobile),
                ExamApplication.getAccountInfo().userId, System.currentTimeMillis(),
                VersionConfig.getSubjectParent(), getIntent().getIntExtra("SubjectId", -1));
        Log.v("ShareClick", "url :: " + shareUrl);
        if (mCourseDateFragment != null) {
            // A negative predicted score is shared as 0, so -1 becomes 0 in the title, while 0 and
            // above pass through unchanged.
            int score = mCourseDateFragment.getDataReportInfo().UserPredictScore;
            if (score < 0) {
                score = 0;
            }
            // The share text carries the report's DurationDay and MyTotalAnswerCount, and the
            // title carries the clamped score.
            new ShareUtils(
                    DataReportActivity.this,
                    String.format(getString(R.string.dip_data_report_content),
                            mCourseDateFragment.getDataReportInfo().DurationDay,
                            mCourseDateFragment.getDataReportInfo().MyTotalAnswerCount),
                    BitmapFactory.decodeResource(getResources(), R.drawable.share_img), shareUrl, String.format(
                    getString(R.string.dip_data_report), score), false).share();
        } else {
            // Without a first-page fragment there is no report data to share, so the user is asked
            // to retry later.
            Toast.makeText(DataReportActivity.this, "稍后重试...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 绑定控件
     */
    private void findViewById() {
        mLayout = findViewById(R.id.sliding_layout);

        btn_live_course_detail = findViewById(R.id.btn_live_course_detail);/* 课程详情Btn */
        btn_live_course_date = findViewById(R.id.btn_live_course_date);/* 课程日期Btn */
        tv_live_course_detail = findViewById(R.id.tv_live_course_detail);
        tv_live_course_date = findViewById(R.id.tv_live_course_date);
        tv_live_course_date.setVisibility(View.GONE);

        btn_live_course_detail.setOnClickListener(this);
        btn_live_course_date.setOnClickListener(this);

        mViewPager = findViewById(R.id.pager);
        mUserHead = findViewById(R.id.user_head);
        mUserName = findViewById(R.id.user_name);
        tv_exam_day = findViewById(R.id.tv_exam_day);

        // The header is filled from the signed-in account's picture URL and nickname.
        AccountInfo info = ExamApplication.getAccountInfo();
        ExamApplication.imageLoader.displayImage(info.picUrl, mUserHead, Utils.optionNewHead);
        mUserName.setText(ExamApplication.getAccountInfo().nickName);
        tv_exam_day.setFormat("000");

        String name = Utils.getPackageName();
        // The day counter uses the exam time stored under "ExamTime_" plus the subject parent,
        // with an empty string when unset. Each package name uses its own home activity's
        // getIntDays. Math.abs shows 5 whether the result is 5 or -5. For other package names the
        // counter is never started.
        if ("wannengku".equalsIgnoreCase(name)) {
            tv_exam_day.playNumber(
                    Math.abs(WanNengHomeActivity.getIntDays(
                            MySharedPreferences.getMySharedPreferences(this).getValue("ExamTime_"
                                    + VersionConfig.getSubjectParent(), ""))));
        } else if ("wantiku".equalsIgnoreCase(name)) {
            tv_exam_day.playNumber(
                    Math.abs(HomeActivity.getIntDays(
                            MySharedPreferences.getMySharedPreferences(this).getValue("ExamTime_"
                                    + VersionConfig.getSubjectParent(), ""))));
        }
    }

    private void initData() {

        // Both extras default to -1 when the launcher omits them.
        mEstimateScore = getIntent().getIntExtra("estimateScore", -1);
        mTotalScore = getIntent().getIntExtra("totalScore", -1);

        // The cached JSON is read before the refresh task is submitted. The first page is
        // therefore built from whatever was stored under this SubjectId key earlier, not from the
        // response of this request.
        mDataReportJson = PreUserManger.getPreUserManger().getDataJeson(
                getIntent().getIntExtra("SubjectId", -1) + "");

        //请求能力评估数据
        Utils.executeTask(new PredictScoreRunnable());

        // Only the value 2 opens the learning-record page. The default 1 and any other value keep
        // page 0.
        int index = getIntent().getIntExtra("page", 1);

        mLayout.setVisibility(View.VISIBLE);

        mCourseDateFragment = new ForecastPointsFragment(mLayout, mDataReportJson);
        mLearningRecordFragment = new LearningRecordFragment(mLayout);

        list = new ArrayList<>();
        list.add(mCourseDateFragment);
        list.add(mLearningRecordFragment);

        // Panel height is the full activity height minus 48dp, 104dp and the status bar. For
        // example, 1920px at density 3 with a 72px status bar gives 1920 - 144 - 312 - 72 =
        // 1392px.
        int panelheight = UiUtil.getFullActivityHeight(DataReportActivity.this) - PixelsUtil.dip2px(this, 48)
                - PixelsUtil.dip2px(DataReportActivity.this, 104) - BaseUtils.getStatusBarHeight();
        mLayout.setPanelHeight(panelheight);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps both pages created, so either page's scrollView can be handed to the
        // panel when that page is selected.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Points the sliding panel at the selected page's scroll view so drags inside that
                // page scroll it instead of moving the panel, then restyles the tabs.
                if (position == 0) {/* 课程详情Fragment */
                    currentTag = 0;
                    mLayout.setScrollableView(mCourseDateFragment.scrollView);
                } else if (position == 1) {/* 课程日期Fragment */
                    currentTag = 1;
                    mLayout.setScrollableView(mLearningRecordFragment.scrollView);


                }
                setMode();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        mViewPager.setCurrentItem(0);

        // Sets the right button to open notifications. onCreate may later replace this listener
        // depending on the package name.
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
        getbtn_right().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TouristManager.onClick(DataReportActivity.this, 1, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(DataReportActivity.this, "V3_PersonalCenterNotify");
                        Intent intent = new Intent(DataReportActivity.this, NotificationMessageActivity.class);
                        intent.putExtra("Flag", "0");
                        startActivityForResult(intent, 1638);
                        DataReportActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Runs after the page listener is installed, so switching to page 1 also moves the panel's
        // scrollable view to the learning-record page.
        if (index == 2) {
            currentTag = 1;
            setMode();
            mViewPager.setCurrentItem(currentTag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.getPackageName();
    }

    /**
     * Highlights the tab for currentTag and shows only that tab's underline; the other tab gets
     * the plain text color and a hidden divider-colored underline.
     */
    private void setMode() {
        if (currentTag == 0) {
            btn_live_course_detail.setTextColorResource(R.attr.new_standard_all_paiming_answered);
            btn_live_course_date.setTextColorResource(R.attr.new_wenzi_shen);
            tv_live_course_detail.setBackResource(R.attr.new_standard_all_paiming_answered);
            tv_live_course_detail.setVisibility(View.VISIBLE);
            tv_live_course_date.setBackResource(R.attr.new_fenge_line);
            tv_live_course_date.setVisibility(View.GONE);
        } else if (currentTag == 1) {
            btn_live_course_detail.setTextColorResource(R.attr.new_wenzi_shen);
            btn_live_course_date.setTextColorResource(R.attr.new_standard_all_paiming_answered);
            tv_live_course_detail.setBackResource(R.attr.new_fenge_line);
            tv_live_course_detail.setVisibility(View.GONE);
            tv_live_course_date.setBackResource(R.attr.new_standard_all_paiming_answered);
            tv_live_course_date.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks set currentTag and style the tabs before switching the pager, so the same
        // state results as a swipe.
        switch (v.getId()) {

            case R.id.btn_live_course_detail:/* 课程详情 */
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_live_course_date:/* 课程日期 */

                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Serves the pages straight from list, so the count is 2 and position n returns list entry n.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Downloads the report for the SubjectId extra. Only when the response's MsgCode is 1 is the
     * raw text stored under the same key initData reads. Any failure, including content that is
     * not JSON, is printed and dropped, leaving the cache unchanged.
     */
    class PredictScoreRunnable implements Runnable {

        @Override
        public void run() {
            try {
                HttpDownload httpDownload = new HttpDownload(
                        getString(R.string.url_data_report) + "/?SubjectId="
                                + getIntent().getIntExtra("SubjectId", -1));
                String content = httpDownload.getContent();
                Log.v("PredictScore", "content::" + content);
                JSONObject obj = new JSONObject(content);

                if (obj.optInt("MsgCode") == 1) {
                    PreUserManger.getPreUserManger().setDataJeson(
                            getIntent().getIntExtra("SubjectId", -1) + "", content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
