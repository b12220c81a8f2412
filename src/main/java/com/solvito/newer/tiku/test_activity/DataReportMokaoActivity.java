/*
 * Shows a mock-exam report screen: a header with the user's score out of the paper total, avatar
 * and nickname, above a sliding panel whose ViewPager holds a report page and an analysis page.
 * onCreate binds views, initData reads the "bundle" extra and builds the pager, and the right
 * title button then shares a link with the user's beat rate and score. MyPagerAdapter keeps the
 * two fragment fields pointed at the instances the pager actually attaches, and both the page
 * listener and startAsynsisPapers depend on that.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.DataReportMokaoFragment;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.live.vod.MokaoJiexiFragment;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 模拟考试数据报告Activity
 */
public class DataReportMokaoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private int mEstimateScore;
    /**
     * Read from the bundle, 0 when absent. It is used only in the share link.
     */
    private int mExamFightId;
    private ColorButton btn_live_course_detail;
    private ColorButton btn_live_course_date;
    private ColorTextView tv_live_course_detail;
    private ColorTextView tv_live_course_date;
    private ViewPager mViewPager;
    private ArrayList<Fragment> list = null;
    private int currentTag = 0;
    /**
     * Replaced in instantiateItem by the instance the pager attaches; the share text reads getRate
     * from it.
     */
    private DataReportMokaoFragment mCourseDateFragment;
    /**
     * Replaced in instantiateItem by the instance the pager attaches; startAsynsisPapers forwards
     * to it.
     */
    private MokaoJiexiFragment mMokaoJiexiFragment;
    private SlidingUpPanelLayout mLayout;
    private CircleImageView mUserHead;
    private ColorTextView mUserName;
    private View mHeadView;
    private int mTotalScore;
    private RunningTextView mTitleText2;
    private ColorTextView mTitleText3;

    /**
     * Paper id read from the bundle, -1 when absent.
     */
    public int mUserExamPaperID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(4);
        super.onCreate(savedInstanceState);
        setTitle("数据报告");
        setHeadLine(View.GONE);
        setContentLayout(R.layout.new_activity_data_report_mokao);
        findViewById();
        initData();
        // Installed after initData. Every press logs an analytics event and then shares.
        getbtn_right().setDrawRight(R.attr.new_share_report);
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DataReportMokaoActivity.this, "V3_papers_Share_Data_Report");
                onShareClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected void onShareClick() {
        MobclickAgent.onEvent(this, "data_report_share");
        // 分享
        String shareUrl = String.format(getString(R.string.url_report_ShareDataReportForMobile),
                ExamApplication.getAccountInfo().userId,
                VersionConfig.getSubjectParent(), mExamFightId);
        Log.v("ShareClick", "url :: " + shareUrl);

        if (mCourseDateFragment != null) {
            // The text states the user beat getRate() percent of mock-exam takers, and the title
            // gives mEstimateScore.
            new ShareUtils(
                    DataReportMokaoActivity.this,
                    "我击败了" + mCourseDateFragment.getRate() + "%的参与模考的考生",
                    BitmapFactory.decodeResource(getResources(), R.drawable.share_img), shareUrl,
                    "我的模考分" + mEstimateScore + "分不服来战", false).share();
        } else {
            // Without a report fragment there is no rate to share, so the user is asked to retry
            // later.
            Toast.makeText(DataReportMokaoActivity.this, "稍后重试...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 绑定控件
     */
    private void findViewById() {
        mLayout = findViewById(R.id.sliding_layout);

        mTitleText2 = findViewById(R.id.title_text2);
        mTitleText2.setFormat("0");
        mTitleText3 = findViewById(R.id.title_text3);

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
        mHeadView = findViewById(R.id.live_inclle);
    }

    private void initData() {
        // The launching intent must carry a Bundle under "bundle". Scores are stored as doubles
        // and truncated, so 87.5 becomes 87, and a missing score reads as 0 and is shown.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mUserExamPaperID = bundle.getInt("UserExamPaperID", -1);
        mEstimateScore = (int) bundle.getDouble("UserScore");
        mTotalScore = (int) bundle.getDouble("PaperScore");
        mExamFightId = bundle.getInt("ExamFightId");

        // A negative score shows "？" over a fixed 100-point total instead of animating the number.
        if (mEstimateScore >= 0) {
            mTitleText3.setText("/" + mTotalScore + "分");
            mTitleText2.playNumber(mEstimateScore);
        } else {
            mTitleText3.setText("/100分");
            mTitleText2.setText("？");
        }


        mLayout.setVisibility(View.VISIBLE);

        mCourseDateFragment = new DataReportMokaoFragment(mLayout);
        mMokaoJiexiFragment = new MokaoJiexiFragment(mLayout);

        list = new ArrayList<>();
        list.add(mCourseDateFragment);
        list.add(mMokaoJiexiFragment);

        // Uses the screen height minus 48dp, 140dp and the status bar. For example, 1920px at
        // density 3 with a 72px status bar gives 1920 - 144 - 420 - 72 = 1284px.
        int panelheight = BaseUtils.getScreenHeight() - PixelsUtil.dip2px(DataReportMokaoActivity.this, 48)
                - PixelsUtil.dip2px(DataReportMokaoActivity.this, 140)
                - BaseUtils.getStatusBarHeight();
        mLayout.setPanelHeight(panelheight);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {/* 课程详情Fragment */
                    currentTag = 0;
                    // Hands the panel the selected page's scroll view so drags inside that page
                    // scroll it, then restyles the tabs.
                    mLayout.setScrollableView(mCourseDateFragment.scrollView);
                } else if (position == 1) {/* 课程日期Fragment */
                    currentTag = 1;
                    mLayout.setScrollableView(mMokaoJiexiFragment.mScrollView);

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
        // A tab value of 1 opens the analysis page; 0, an absent key or any other value opens page
        // 0. Both branches style the tabs before switching.
        if (bundle.getInt("tab") == 1) {
            currentTag = 1;
            setMode();
            mViewPager.setCurrentItem(currentTag);
        } else {
            currentTag = 0;
            setMode();
            mViewPager.setCurrentItem(currentTag);
        }

        // The header is filled from the signed-in account's picture URL and nickname.
        AccountInfo info = ExamApplication.getAccountInfo();
        ExamApplication.imageLoader.displayImage(info.picUrl, mUserHead, Utils.optionNewHead);
        mUserName.setText(ExamApplication.getAccountInfo().nickName);
    }


    /**
     * Highlights the tab for currentTag and shows only that tab's underline; values other than 0
     * and 1 change nothing.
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
        // Tab clicks set currentTag and style the tabs before switching the pager, matching what a
        // swipe produces.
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

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        /**
         * FragmentPagerAdapter can return a fragment the FragmentManager already holds, for
         * example after the activity is recreated, rather than the one in list. Re-pointing the
         * fields at the returned instance makes sharing, startAsynsisPapers and the panel's
         * scrollable view act on the page actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof DataReportMokaoFragment) {
                mCourseDateFragment = (DataReportMokaoFragment) item;
            } else if (item instanceof MokaoJiexiFragment) {
                mMokaoJiexiFragment = (MokaoJiexiFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Forwards to the analysis page through mMokaoJiexiFragment, which instantiateItem keeps set
     * to the attached instance once the pager has created page 1.
     */
    public void startAsynsisPapers(PaperAnswerCartInfo info, boolean ifImg) {
        mMokaoJiexiFragment.startAsynsisPapers(info, ifImg);
    }
}
