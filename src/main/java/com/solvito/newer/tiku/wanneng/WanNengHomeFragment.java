/*
 * Builds and runs the per-subject home screen: a grid banner of menu items, a looping ad carousel,
 * a list of live courses with booking, a predicted-score header, and a three-page pager of chapter
 * video, handout and exercise fragments. onCreateView inflates the layout once and binds every
 * view in initView; onActivityCreated then runs once, guarded by firstFlag, to build the adapters
 * in initData and executeControl and to schedule the network runnables through Utils.executeTask.
 * Each runnable parses a JSON reply and reports back through one of several Handlers (mHandler1,
 * mHandler2, mHandlerAd, mHandlerEx, handler) or through runOnUiThread, and those callbacks update
 * the views. Shared lists such as mAdLists, mLivePlayInfoList and mWannengChapterTypeList are
 * written by the runnables and read by the adapters. A chosen chapter class is stored in
 * ExamApplication.currentClassType, and each of the three chapter fragments is then told to reload
 * with switchLoad.
 */
package com.solvito.newer.tiku.wanneng;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapter;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.colorUi.widget.ColorView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TestSubjectParser;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.NoScrollViewPager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the three tab buttons itself through onClick, and is registered in initView as the ad
 * pager's page transformer, where transformPage leaves every page unchanged.
 */
public class WanNengHomeFragment extends BaseFragment implements
        OnClickListener, ViewPagerModify.PageTransformer {
    private ViewPager mBannerPager;
    private MyListView mListView;
    /**
     * Index of the selected chapter tab: 0 video, 1 handout, 2 exercise, matching the order of
     * fragments in list. onClick and the pager's page listener both set it, and setMode must be
     * called after each change to recolour the tabs.
     */
    private int currentTag = 0;
    private ColorButton mBtnNearLive;
    private ColorButton mBtnTodayLive;
    private ColorButton mBtnExercise;
    private ColorTextView mTvNearLive;
    private ColorTextView mTvTodayLive;
    private ColorTextView mLineExercise;
    private NoScrollViewPager mViewPager;
    private ColorView mLiveLine;
    private BannerAdapter pagerAdapter;
    private ArrayList<Fragment> list = null;
    private MyPagerAdapter myPagerAdapter;
    private ChapterVedioFragment framgent_tuhao;// 视频
    private ChapterHandoutFragment framgent_zuixin;// 讲义
    private ChapterExerciseFragment fragment_exercise;// 练习
    /**
     * Message codes that UserStudyRecordRunnable sends to mHandler2, telling it whether a home
     * background image URL was found.
     */
    private final int SUCESS = 17;
    private final int FAILED = 18;
    private final int Adsuccess = 273;
    private final int AdFail = 274;
    private final int AdsuccessDel = 546;
    private MyScrollView mScrollView;
    /**
     * Raw data-report JSON for this subject. It starts from the PreUserManger cache in
     * onCreateView, is replaced by PredictScoreRunnable through setDataJson, and is passed
     * unchanged to DataReportActivity.
     */
    private String DataJson = "";
    private TextView tv_estimate_score;
    private TextView tv_total_score;
    private int mTotalScore;
    /**
     * A negative estimate is shown as "?" instead of a number, and a cached value of -1 makes
     * onActivityCreated request a fresh prediction.
     */
    private int mEstimateScore;
    private String ExamName;
    private int SubjectId;
    /**
     * height comes from the constructor and is handed to setList by mHandlerEx; maxheight is
     * derived from it there and is not read anywhere else in this class.
     */
    private int height;
    private int maxheight;
    private int relPos;
    private LinearLayout mLinearPoints;
    private ColorImageView mIvPoint;
    private ColorImageView mIvPoint2;
    private List<SlidingMenuContentInfo> listMockInfoList;
    private Animation mDanimation;
    private ColorLinearLayout mLiveLayout;
    private WanNengHomeActivity mainActity;
    private RelativeLayout mExerciseLayout;
    private ImageView mClose;
    private RelativeLayout re_estimate_score;
    /**
     * Id of the ad the user last closed. The close button writes it before it schedules
     * DelAdTagRunnable, and that runnable reads it when it runs, so it always sends the most
     * recently closed ad.
     */
    private int mAdId;
    private ColorRelativeLayout mVIPLayout;
    private ColorRelativeLayout mMoKaoLayout;
    private ColorRelativeLayout mJingjiangzhangjiekeLayout;
    private ColorTextView mJingjiangText;
    private ColorImageView mArrowRight4;

    private EnableChildSlideFrameLayout homeHeaderView;
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private LinearLayout ll_dots;
    private int oldY, oldMoveY;
    /**
     * Ads currently shown in the carousel. GetAdListRunnable refills it, the close button removes
     * entries from it, and LoopViewPagerAdapter, addDot and refresh all read it; its size decides
     * between hidden (0), a single static ad (1) and a looping auto-sliding carousel (2 or more).
     */
    private ArrayList<AdInfo> mAdLists = new ArrayList<AdInfo>();
    private int mMiddleBannerWidth;
    private float mMinBannerScale = 0.95f;
    private int mMiddleBannerHeight;
    private LoopViewPager loopViewPager;
    /**
     * Index of the highlighted carousel dot. onPageSelected updates it, requestAd resets it to 0,
     * refresh uses it to restore the page, and the close button uses it to decide which entry of
     * mAdLists to remove.
     */
    private int mCurrentItem = 0;
    private ColorRelativeLayout mFastExcerciseLayout;
    /**
     * Menu entries parsed by ContentTypeRunnable. mHandlerEx passes them to setList on success; an
     * empty list in onActivityCreated triggers the request.
     */
    private List<SlidingMenuContentInfo> mSlidingMenuContentInfos = new ArrayList<SlidingMenuContentInfo>();
    private LayoutInflater inflater;
    /**
     * Built by LiveCourseListRunnable and sent as msg.obj; mHandler1 copies its contents into
     * mLivePlayInfoList, which is the list LivePlayAdapter actually reads.
     */
    private List<LivePlayInfo> livePlayInfoList = new ArrayList<LivePlayInfo>();
    private ColorRelativeLayout mLive;
    /**
     * Set on the first onActivityCreated. After that, onCreateView returns the view already built
     * and onActivityCreated does nothing, so views, adapters and requests are created once per
     * fragment instance.
     */
    private boolean firstFlag = false;
    private Animation mPanimation;
    private MySharedPreferences mMySharedPreferences;
    private HintDialog mHintDialog;
    /**
     * Auto-slide message code and its delay: one page every 3000 ms while the carousel holds more
     * than one ad.
     */
    private static final int VIEWPAGER_AUTO_SLIDE = 1001;
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
    /**
     * Drives the carousel. Each VIEWPAGER_AUTO_SLIDE message moves one real page forward and posts
     * the next message, so a single startAutoScroll keeps it moving until releaseAutoScroll
     * removes the pending message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEWPAGER_AUTO_SLIDE: {
                    // With exactly one ad nothing is moved and nothing is re-posted, so the chain
                    // ends. If the page change throws, the re-post is skipped too and sliding
                    // stops until startAutoScroll runs again.
                    if (loopViewPager != null && mAdLists != null
                            && mAdLists.size() != 1) {
                        try {
                            int realItem = loopViewPager.getCurrentRealItem();
                            loopViewPager.setCurrentRealItem(realItem + 1);
                            mHandler.sendEmptyMessageDelayed(
                                    VIEWPAGER_AUTO_SLIDE,
                                    VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
                        }catch (Exception e){

                        }

                    }
                }
                break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Shows two guide images in turn. Index 0 shows the search guide and, when it is dismissed,
     * calls itself with index 1 to show the scroll guide. Each step runs only while its preference
     * key still reads true (the default), and sets the key to false right after showing, so each
     * guide appears at most once per install.
     */
    private void showHint(int index) {
        /** 首页提示引导 */
        String strIsWannengHomeGuideSearch = "WannengHomeGuideSearch";
        String strIsWannengHomeGuideMenu = "WannengHomeGuideMenu";
        if (index == 0) {
            if (mMySharedPreferences.getbooleanValue(
                    strIsWannengHomeGuideSearch, true)) {
                mHintDialog
                        .setImageView(R.drawable.wanneng_home_guide_search);
                mHintDialog.show();
                // The dismiss listener is what links the two steps. If the first guide was already
                // seen, this listener is never attached, and index 1 is reached only by a direct
                // call.
                mHintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        showHint(1);
                    }
                });
                mMySharedPreferences.setbooleanValue(
                        strIsWannengHomeGuideSearch, false);
            }
        } else if (index == 1) {
            if (mMySharedPreferences.getbooleanValue(
                    strIsWannengHomeGuideMenu, true)) {
                // Step two attaches no new dismiss listener, so the listener from step one stays
                // on the shared mHintDialog. Dismissing the second guide calls showHint(1) again,
                // which then does nothing because its key is already false.
                mHintDialog.setImageView(R.drawable.wanneng_home_guide_scroll);
                mHintDialog.show();
                mMySharedPreferences.setbooleanValue(
                        strIsWannengHomeGuideMenu, false);
            }
        }
    }

    /**
     * Keeps the subject name and id used by every request URL and by the child fragments, and the
     * height later passed to setList. listMockInfoList starts empty so executeControl can build
     * the first BannerAdapter before any data arrives.
     */
    public WanNengHomeFragment(String subjectName, int subjectId,
                               int height) {
        super();
        this.height = height;
        this.ExamName = subjectName;
        this.SubjectId = subjectId;
        this.listMockInfoList = new ArrayList<SlidingMenuContentInfo>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the setup below only once per instance, even if the fragment's activity is created
        // again.
        if (firstFlag)
            return;
        firstFlag = true;
        mMySharedPreferences = MySharedPreferences
                .getMySharedPreferences(getActivity());
        // The host must be a WanNengHomeActivity, otherwise this cast throws. mainActity is later
        // used for the banner adapter, the heights in executeControl and the live and ad click
        // routing.
        mainActity = (WanNengHomeActivity) getActivity();
        mHintDialog = new HintDialog(getActivity(), R.style.dialog);
        mHintDialog.setCancelable(true);
        mHintDialog.setCanceledOnTouchOutside(true);
        // Both fields load the same animation resource but as separate objects. mPanimation plays
        // on the booking "+" view and mDanimation on the cancel view, so the two never share
        // animation state.
        mPanimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.applaud_animation);
        mDanimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.applaud_animation);
        // Order matters: initData and executeControl use views found in initView during
        // onCreateView, and executeControl also needs inflater and mainActity, which are set
        // above.
        initData();
        // 监听
        executeControl();
        // Each request is scheduled only while its data is still empty or unset. Results come back
        // through the matching Handler or runOnUiThread, not in the order they were scheduled
        // here.
        if (mSlidingMenuContentInfos != null
                && mSlidingMenuContentInfos.size() == 0) {
            Utils.executeTask(new ContentTypeRunnable(SubjectId));
        }
        if (mWannengChapterTypeList != null
                && mWannengChapterTypeList.size() == 0) {
            Utils.executeTask(new GetChapterTypeRunnable());
        }
        if (livePlayInfoList != null && livePlayInfoList.size() == 0) {
            Utils.executeTask(new LiveCourseListRunnable());
        }
        if (TextUtils.isEmpty(mBackImageUrl)) {
            Utils.executeTask(new UserStudyRecordRunnable());
        }
        if (mAdLists != null && mAdLists.size() == 0) {
            Utils.executeTask(new GetAdListRunnable());
        }
        // PreUserManger returns -1 when no prediction is stored for this subject, and only then is
        // a new one fetched here; onUserVisible can also refetch later.
        if (-1 == PreUserManger.getPreUserManger().getMyPredictScore(
                "" + SubjectId)) {
            Utils.executeTask(new PredictScoreRunnable());
        }
    }

    /**
     * Consumes the global goRefreshPredictScore flag: it clears the flag before refetching, so
     * each time another screen sets it, exactly one PredictScoreRunnable runs when this fragment
     * becomes visible.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        if (ExamApplication.goRefreshPredictScore) {
            ExamApplication.goRefreshPredictScore = false;
            Utils.executeTask(new PredictScoreRunnable());
        }
    }

    /**
     * Builds the live list adapter and the three-page chapter pager. The three fragments receive
     * the shared mScrollView plus this subject's name and id, and are stored in list in tab order,
     * which MyPagerAdapter serves by index.
     */
    private void initData() {
        mLivePlayInfoList = new ArrayList<LivePlayInfo>();
        mLivePlayAdapter = new LivePlayAdapter();
        mListView.setAdapter(mLivePlayAdapter);

        list = new ArrayList<Fragment>();
        mBtnExercise.setOnClickListener(this);
        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);
        framgent_tuhao = new ChapterVedioFragment(mScrollView, ExamName,
                SubjectId, false, false);
        framgent_zuixin = new ChapterHandoutFragment(mScrollView,
                ExamName, SubjectId, false, false);
        fragment_exercise = new ChapterExerciseFragment(mScrollView,
                ExamName, SubjectId, false);
        list.add(framgent_tuhao);
        list.add(framgent_zuixin);
        list.add(fragment_exercise);
        mViewPager.setCurrentItem(currentTag);
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        // A limit of 2 keeps both neighbours of any page alive, so all three chapter fragments
        // stay created while the user switches tabs, and their mMyListView fields stay usable.
        mViewPager.setOffscreenPageLimit(2);
        mBannerPager.setOffscreenPageLimit(2);
        // Keeps currentTag and the tab colours in step with the page shown, whether it was reached
        // by swipe or by setCurrentItem from onClick. For video and handout, mScrollView is
        // pointed at that fragment's list; the exercise page calls setScroll on its fragment
        // instead.
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    MobclickAgent.onEvent(getActivity(), "V3_study_Slide_vedio");
                    currentTag = 0;
                    setMode();
                    mScrollView.setListView(framgent_tuhao.mMyListView);
                } else if (arg0 == 1) {
                    currentTag = 1;
                    setMode();
                    mScrollView.setListView(framgent_zuixin.mMyListView);
                    MobclickAgent.onEvent(getActivity(),
                            "V3_study_Slide_handout");
                } else if (arg0 == 2) {
                    currentTag = 2;
                    setMode();
                    fragment_exercise.setScroll();
                    MobclickAgent.onEvent(getActivity(),
                            "V3_study_Slide_exercise");
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The pager gets a fixed height: screen height minus the status bar, 92dp and 50dp. For
        // example, a 2000 px screen with a 60 px status bar and 92dp and 50dp worth 276 px and 150
        // px gives 2000 - 60 - 276 - 150 = 1514 px.
        int statusBar = Utils.getStatusBarHeight(getActivity());
        int statusBarHeight = UiUtil.getScreenHeight() - statusBar
                - Utils.dip2px(getActivity(), 92)
                - Utils.dip2px(getActivity(), 50);
        int h = statusBarHeight;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        mViewPager.setLayoutParams(linearParams);

    }

    /**
     * Points mScrollView at the video fragment's list after 500 ms, through mHandlerAd. The task
     * reads framgent_tuhao.mMyListView when it runs, not when it is posted.
     */
    public void setScrollableView() {
        mHandlerAd.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.setListView(framgent_tuhao.mMyListView);
            }
        }, 500);
    }

    /**
     * 加载监听
     */
    private void executeControl() {
        // Sets up the grid banner from listMockInfoList, which is still empty on the first call;
        // setList swaps in real data later. The banner is half the screen width tall minus 10dp,
        // so a 1080 px wide screen gives 540 px minus the pixel value of 10dp.
        pagerAdapter = new BannerAdapter(inflater, mainActity, listMockInfoList);
        ViewGroup.LayoutParams layoutParams = mBannerPager.getLayoutParams();
        layoutParams.height = (BaseUtils.getScreenWidth() / 2)
                - PixelsUtil.dip2px(mainActity, 10);
        mBannerPager.setLayoutParams(layoutParams);
        mBannerPager.setAdapter(pagerAdapter);

        // More than 8 entries means a second banner page, so the two page dots are shown and the
        // background image is made taller (half width plus 103dp instead of plus 85dp) to reach
        // behind them.
        if (listMockInfoList.size() > 8) {
            mLinearPoints.setVisibility(View.VISIBLE);
            int bitmapHeight = (BaseUtils.getScreenWidth() / 2)
                    + PixelsUtil.dip2px(mainActity, 103);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, bitmapHeight);
            mHomeBackground.setLayoutParams(params);
        } else if (listMockInfoList.size() <= 8) {
            mLinearPoints.setVisibility(View.GONE);
            int bitmapHeight = (BaseUtils.getScreenWidth() / 2)
                    + PixelsUtil.dip2px(mainActity, 85);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, bitmapHeight);
            mHomeBackground.setLayoutParams(params);
        }

        // Two-dot indicator: page 0 highlights the first dot, and any other page highlights the
        // second one.
        mBannerPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                if (0 == arg0) {
                    mIvPoint.setImageRes(R.attr.new_indicator);
                    mIvPoint2.setImageRes(R.attr.new_indicator_normal);
                } else {
                    mIvPoint2.setImageRes(R.attr.new_indicator);
                    mIvPoint.setImageRes(R.attr.new_indicator_normal);
                }

            }
        });
    }

    private View mainView;
    private LinearLayout lin_Sliding;
    private ColorImageView new_chapter_hot_icon;
    private ImageView mHomeBackground;

    /**
     * On later calls the view built the first time is returned as is, so views, listeners and
     * adapter state all survive a view re-creation.
     */
    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {

        if (firstFlag) {
            return mainView;
        }

        mainView = arg0.inflate(R.layout.new_fragment_wanneng_home, null);
        lin_Sliding = (LinearLayout) mainView.findViewById(R.id.lin_Sliding);
        re_estimate_score = (RelativeLayout) mainView
                .findViewById(R.id.re_estimate_score);
        mHomeBackground = (ImageView) mainView.findViewById(R.id.home_background);
        mLinearPoints = (LinearLayout) mainView
                .findViewById(R.id.ll_switch_points);
        mIvPoint = (ColorImageView) mainView.findViewById(R.id.iv_point);
        mIvPoint2 = (ColorImageView) mainView.findViewById(R.id.iv_point_gray);
        tv_estimate_score = (TextView) mainView
                .findViewById(R.id.tv_estimate_score);
        tv_total_score = (TextView) mainView.findViewById(R.id.tv_total_score);

        // Cached score values for this subject are read before the network answers, so the header
        // shows the last known values at once.
        mTotalScore = PreUserManger.getPreUserManger().getSubjectScore(
                String.valueOf(SubjectId));
        mEstimateScore = PreUserManger.getPreUserManger().getMyPredictScore(
                String.valueOf(SubjectId));
        DataJson = PreUserManger.getPreUserManger().getDataJeson(
                String.valueOf(SubjectId));
        mClose = (ImageView) mainView.findViewById(R.id.close);
        // Closes the ad at mCurrentItem. Its id goes to mAdId for DelAdTagRunnable. If it was the
        // last ad, the header is hidden and refresh is not called; otherwise refresh rebuilds the
        // adapter and the dots. For example, with 3 ads and mCurrentItem 1, the ad at index 1 is
        // removed and the 2 left keep looping.
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentItem == 0) {
                    if (mAdLists.size() == 1) {
                        mAdId = mAdLists.get(0).adId;
                        mAdLists.remove(0);
                        homeHeaderView.setVisibility(View.GONE);
                    } else {
                        mAdId = mAdLists.get(mCurrentItem).adId;
                        mAdLists.remove(mCurrentItem);
                        refresh();
                    }
                } else {
                    if (mAdLists.size() == 1) {
                        mAdId = mAdLists.get(0).adId;
                        mAdLists.remove(0);
                        homeHeaderView.setVisibility(View.GONE);
                    } else {
                        mAdId = mAdLists.get(mCurrentItem).adId;
                        mAdLists.remove(mCurrentItem);
                        refresh();
                    }
                }

                // Reports the closed ad to the server. The runnable reads mAdId when it runs, so
                // it is set above before this call.
                Utils.executeTask(new DelAdTagRunnable());
            }
        });

        // A negative estimate means no prediction is stored, and is shown as "?".
        if (mEstimateScore < 0)
            tv_estimate_score.setText("?");
        else
            tv_estimate_score.setText("" + mEstimateScore);
        tv_total_score.setText("/" + mTotalScore + "分");
        // Saved before initView so that executeControl's BannerAdapter and chapterTypeAdapter can
        // inflate rows with it.
        inflater = arg0;

        initView();
        return mainView;
    }

    /**
     * Binds every view and wires the click listeners. Several of these fields are used by initData
     * and executeControl, so this must finish before onActivityCreated runs them.
     */
    private void initView() {
        mScrollView = (MyScrollView) mainView.findViewById(R.id.scroll_view);
        mLiveLayout = (ColorLinearLayout) mainView
                .findViewById(R.id.live_layout);
        mListView = (MyListView) mainView.findViewById(R.id.wanneng_live_list);
        mLiveLine = (ColorView) mainView
                .findViewById(R.id.live_line);
        mFastExcerciseLayout = (ColorRelativeLayout) mainView
                .findViewById(R.id.fast_excercise);
        mFastExcerciseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passed to TouristManager as its limit flag: true once the exercise count in
                // TouristManager has reached its total.
                boolean isLimit = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                TouristManager.onClick(getActivity(),
                        1, 5, isLimit, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                // The paper screen is opened only from inside the TouristManager
                                // listener. It uses ExamApplication.getSubjectID rather than this
                                // fragment's SubjectId.
                                Bundle bundle = new Bundle();
                                bundle.putString("DisplayTitle", "考点智能练习");
                                bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                                MobclickAgent.onEvent(getActivity(), "V3_FastIntelligent");
                                bundle.putInt("ExamType", 0);
                                bundle.putString("ParseMark", "FastIntelligentPaperResult");
                                bundle.putBoolean("tag", true);
                                IntentUtil.startDisplayPapersAcitvity(getActivity(),
                                        bundle);
                            }
                        }, 1);
            }
        });
        mVIPLayout = (ColorRelativeLayout) mainView.findViewById(R.id.vip);
        mVIPLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the VIP entry through Utils.startActivityFromAd with the fixed type 28, no
                // ad data, and -1 as the last argument.
                Utils.startActivityFromAd(getActivity(), 28, null, -1);
            }
        });
        mMoKaoLayout = (ColorRelativeLayout) mainView.findViewById(R.id.mokao);
        mMoKaoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TouristManager.onClick(getActivity(),
                        1, 5, false, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                                bundle.putString("DisplayTitle", "模考大赛");
                                // Without cached mock-exam info for the current subject nothing
                                // opens, and the transition at the end is skipped too.
                                if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()) == null) {
                                    return;
                                }

                                // BeginDate is compared with currentTimeMillis()/1000, so it is in
                                // seconds. The special path needs an entered but unsubmitted exam,
                                // started less than 1800 s ago, and starting at most 600 s from
                                // now. Inside it, a start still in the future (for example 300 s
                                // away) opens the countdown, while a start already passed (for
                                // example 100 s ago) opens the paper with ExamType 37.
                                if (ExamApplication.HadEntry && !ExamApplication.HadSubmitPager && System.currentTimeMillis() / 1000 - PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate < 1800 &&
                                        (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000 <= 600)) {
                                    if ((PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000 <= 600)
                                            && (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000) > 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), MokaoCountDownActivity.class);
                                        intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).ExamFightID);
                                        intent.putExtra("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).PaperId);
                                        intent.putExtra("BeginDate", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate);
                                        intent.putExtra("EndDate", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).EndDate);
                                        getActivity().startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.animation_right_in,
                                                R.anim.animation);


                                    } else {
                                        bundle.putInt("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).PaperId);
                                        bundle.putInt("ExamType", 37);
                                        bundle.putString("ParseMark", "PaperResult");
                                        IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                                    }
                                } else {
                                    // Any other case, including no entry yet or a start more than
                                    // 600 s away, opens the match screen with the current subject
                                    // and ExamFightID.
                                    MobclickAgent.onEvent(getActivity(), "study_moKao");
                                    Intent intent = new Intent(getActivity(), MoKaoMatchActivity.class);
                                    intent.putExtra("SubjectID", ExamApplication.getSubjectID());
                                    intent.putExtra("SelectSubjectName", "模考大赛");
                                    intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).ExamFightID);
                                    intent.putExtras(bundle);
                                    getActivity().startActivity(intent);
                                }
                                getActivity().overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        }, 1);
            }
        });
        mLive = (ColorRelativeLayout) mainView.findViewById(R.id.live);
        mLive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // OnAdLiveClick(1) is called only when Utils.getPackageName equals "wannengku",
                // ignoring case; for any other value the tap does nothing.
                String product = Utils.getPackageName();
                if ("wannengku".equalsIgnoreCase(product)) {
                    mainActity.OnAdLiveClick(1);
                } else if ("wannengku".equalsIgnoreCase(product)) {
                    mainActity.OnAdLiveClick(1);
                }
            }
        });

        mJingjiangzhangjiekeLayout = (ColorRelativeLayout) mainView
                .findViewById(R.id.jingjiangzhangjieke);

        mArrowRight4 = (ColorImageView) mainView.findViewById(R.id.arrow_right4);
        mArrowRight4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // isShowArrow is set by handler once the chapter types load. Until then, both the
                // arrow and the text ignore taps.
                if (isShowArrow) {
                    showPopupWindow(mJingjiangText);
                }
            }
        });
        mJingjiangText = (ColorTextView) mainView.findViewById(R.id.jingjiang_text);
        mJingjiangText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isShowArrow) {
                    showPopupWindow(mJingjiangText);
                }
            }
        });
        mExerciseLayout = (RelativeLayout) mainView
                .findViewById(R.id.rl_exercise);
        mExerciseLayout.setVisibility(View.VISIBLE);
        mBannerPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
        mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);
        mBtnExercise = (ColorButton) mainView.findViewById(R.id.btn_third);

        mTvTodayLive = (ColorTextView) mainView.findViewById(R.id.tv_first);
        new_chapter_hot_icon = (ColorImageView) mainView.findViewById(R.id.new_chapter_hot_icon);
        mTvNearLive = (ColorTextView) mainView.findViewById(R.id.tv_second);
        mLineExercise = (ColorTextView) mainView.findViewById(R.id.tv_third);
        mViewPager = (NoScrollViewPager) mainView.findViewById(R.id.pager);

        // Tab labels in pager order: video, handout, exercise.
        mBtnTodayLive.setText("视频");
        mBtnNearLive.setText("讲义");
        mBtnExercise.setText("练习");

        // Opens the data report with the scores and the JSON held at tap time, which may still be
        // the cached values if PredictScoreRunnable has not answered yet.
        re_estimate_score.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(getActivity(), "estimate_score");
                Intent intent = new Intent(getActivity(), DataReportActivity.class);
                intent.putExtra("estimateScore", mEstimateScore);
                intent.putExtra("totalScore", mTotalScore);
                intent.putExtra("dataReportJson",DataJson);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

            }
        });

        ll_dots = (LinearLayout) mainView.findViewById(R.id.home_dot_ll);
        homeHeaderView = (EnableChildSlideFrameLayout) mainView
                .findViewById(R.id.root);
        // The loop pager starts with looping enabled; refresh later disables it when only one ad
        // is left.
        homeHeaderView.setDisableLoop(false);
        loopViewPager = (LoopViewPager) mainView
                .findViewById(R.id.pager_container);
        loopViewPager.setPageTransformer(false, this);
        // This listener restarts or stops auto-sliding with the user's drag state, and keeps the
        // dots and mCurrentItem in step with the selected page.
        loopViewPager.setOnPageChangeListener(onPageChangeListener);
        loopViewPager.setOffscreenPageLimit(3);
        refreshView();
    }

    /**
     * Whichever branch runs, mMoKaoLayout ends up GONE, so the mock-exam entry stays hidden
     * whatever mock-exam info is cached.
     */
    public void refreshView() {
        if (PreUserManger.getPreUserManger().getMoKaoInfo("" + SubjectId) != null
                && PreUserManger.getPreUserManger().getMoKaoInfo("" + SubjectId).SubjectId == SubjectId) {
            mMoKaoLayout.setVisibility(View.GONE);
        } else {
            mMoKaoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Tab button taps: each sets currentTag, recolours the tabs, then moves the pager. The pager's
     * page listener then runs the same setMode and its tracking for that page.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_first:
                MobclickAgent.onEvent(getActivity(),
                        "V3_study_click_vadio");
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                MobclickAgent.onEvent(getActivity(),
                        "V3_study_click_handout");
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_third:
                MobclickAgent.onEvent(getActivity(),
                        "V3_study_click_exercise");
                currentTag = 2;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            default:
                break;
        }
    }

    /**
     * The selected tab gets the new_wenzi_cheng colour for both its text and its underline; the
     * other two get new_wenzi_shen text and new_fenge_line underlines. A currentTag outside 0 to 2
     * leaves the colours as they are.
     */
    void setMode() {
        if (currentTag == 0) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);
            mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
            mLineExercise.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 1) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
            mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
            mLineExercise.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 2) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);
            mBtnExercise.setTextColorResource(R.attr.new_wenzi_cheng);
            mLineExercise.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

    /**
     * Applies a freshly loaded menu list and recalculates the layout. The banner adapter is
     * rebuilt only if executeControl has already made one, and the dots are reset to the first
     * page to match.
     */
    public void setList(List<SlidingMenuContentInfo> list, int height,
                        Activity activity) {
        if (pagerAdapter != null) {
            pagerAdapter = new BannerAdapter(inflater, activity, list);
            mBannerPager.setAdapter(pagerAdapter);
            mIvPoint.setImageRes(R.attr.new_indicator);
            mIvPoint2.setImageRes(R.attr.new_indicator_normal);
        }
        this.listMockInfoList = list;
        int manuBottomHeight = -1;
        // The estimate header is shown only when VersionConfig reports papers as loaded, and its
        // 90dp is then taken out of the space left; otherwise 0dp is reserved.
        if (VersionConfig.getPapersLoadedState() == false) {
            re_estimate_score.setVisibility(View.GONE);
            manuBottomHeight = 0;
        } else {
            re_estimate_score.setVisibility(View.VISIBLE);
            manuBottomHeight = 90;
        }
        // maxheight is the space left below the banner: height minus half the screen width, minus
        // 20dp more when there are two pages, minus the header's reserve. For example, height 1800
        // px on a 1080 px wide screen with no header and at most 8 items gives 1800 - 540 = 1260
        // px.
        if (list.size() > 8) {
            maxheight = height - (BaseUtils.getScreenWidth() / 2)
                    - PixelsUtil.dip2px(activity, 20)
                    - PixelsUtil.dip2px(activity, manuBottomHeight);
            mLinearPoints.setVisibility(View.VISIBLE);
            int bitmapHeight = (BaseUtils.getScreenWidth() / 2)
                    + PixelsUtil.dip2px(activity, 103);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, bitmapHeight);
            mHomeBackground.setLayoutParams(params);
        } else if (list.size() <= 8) {
            maxheight = height
                    - (BaseUtils.getScreenWidth() / 2)
                    - PixelsUtil.dip2px(activity, manuBottomHeight);
            mLinearPoints.setVisibility(View.VISIBLE);
            int bitmapHeight = (BaseUtils.getScreenWidth() / 2)
                    + PixelsUtil.dip2px(activity, 85);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, bitmapHeight);
            mHomeBackground.setLayoutParams(params);
        }

        // This last check decides what the dots finally show: visible only for more than 8
        // entries, overriding the VISIBLE set in both branches above.
        if (null != mLinearPoints) {
            if (list.size() > 8) {
                mLinearPoints.setVisibility(View.VISIBLE);
            } else {
                mLinearPoints.setVisibility(View.GONE);
            }
        }

    }

    private LivePlayAdapter mLivePlayAdapter;
    private List<LivePlayInfo> mLivePlayInfoList;

    /**
     * Refetches the ads from the first page: mCurrentItem goes back to 0 so refresh starts the
     * carousel at the beginning.
     */
    public void requestAd() {
        mCurrentItem = 0;
        Utils.executeTask(new GetAdListRunnable());
    }

    /**
     * Forwards saveStatus to each chapter fragment that exists; the null checks cover calls made
     * before initData has run.
     */
    public void saveStatus() {
        if (framgent_tuhao != null)
            framgent_tuhao.saveStatus();
        if (framgent_zuixin != null)
            framgent_zuixin.saveStatus();
        if (fragment_exercise != null)
            fragment_exercise.saveStatus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The same icon view shows either the new-chapter badge or the sales badge; setSalseNewGone
     * hides it with INVISIBLE, so it keeps its space in the layout.
     */
    public void setNewIcon() {
        new_chapter_hot_icon.setImageRes(R.attr.new_chapter_hot_icon);
        new_chapter_hot_icon.setVisibility(View.VISIBLE);
    }
    // 显示促销图标
    public void setSalsePromote() {
        new_chapter_hot_icon.setImageRes(R.attr.new_sales_promotion_icon);
        new_chapter_hot_icon.setVisibility(View.VISIBLE);
    }

    public void setSalseNewGone() {
        new_chapter_hot_icon.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the prediction and stores it per subject, so the next onCreateView and the -1 check in
     * onActivityCreated see it; a negative value is shown as "?".
     */
    public void setMyPredictScore(int predictScore) {
        mEstimateScore = predictScore;
        if (predictScore < 0)
            tv_estimate_score.setText("?");
        else
            tv_estimate_score.setText("" + mEstimateScore);
        PreUserManger.getPreUserManger().setMyPredictScore(
                "" + SubjectId, predictScore);
    }

    /**
     * Shows the subject's full score as "/N分" and stores it per subject for the next launch.
     */
    public void setSubjectScore(int subjectScore) {
        this.mTotalScore = subjectScore;
        tv_total_score.setText("/" + mTotalScore + "分");
        String subjectid = String.valueOf(SubjectId);
        PreUserManger.getPreUserManger().setSubjectScore(subjectid,
                subjectScore);
    }

    /**
     * Keeps the report JSON in memory for the score click, and in PreUserManger for the next
     * onCreateView.
     */
    public void setDataJson(String jsonString) {
        DataJson = jsonString;
        PreUserManger.getPreUserManger().setDataJeson("" + SubjectId, jsonString);
    }

    /**
     * Rebuilds the carousel from mAdLists. A new LoopViewPagerAdapter is made on every call, so
     * its view cache starts empty. Size 1 shows one full-width static ad with looping and
     * auto-slide off; 2 or more gives a screen-wide looping pager that auto-slides from
     * mCurrentItem; 0 collapses the pager to zero size.
     */
    private void refresh() {
        mMiddleBannerWidth = UiUtil.getScreenWidth();
        // The carousel height is fixed at 50dp in every case, and the width is the full screen
        // width.
        mMiddleBannerHeight = Utils.dip2px(getActivity(), 50);

        if (mAdLists.size() > 0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(getActivity());
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            homeHeaderView.setVisibility(View.VISIBLE);
            addDot();
            if (mAdLists.size() == 1) {
                homeHeaderView.setDisableLoop(true);
                ViewGroup.LayoutParams layoutParams = loopViewPager
                        .getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams);
                releaseAutoScroll();
            } else {
                ViewGroup.LayoutParams layoutParams = loopViewPager
                        .getLayoutParams();
                layoutParams.width = mMiddleBannerWidth;
                layoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams);
                if (mCurrentItem == 0) {
                    // Both branches end on mCurrentItem, which is 0 in the first branch, so the
                    // pager reopens on the page whose dot was last highlighted.
                    loopViewPager.setCurrentItem(0);
                } else {
                    loopViewPager.setCurrentItem(mCurrentItem);
                }
                homeHeaderView.setDisableLoop(false);
                startAutoScroll();
            }
        } else {
            ViewGroup.LayoutParams layoutParams = loopViewPager
                    .getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            homeHeaderView.setDisableLoop(false);
            loopViewPager.setLayoutParams(layoutParams);
            releaseAutoScroll();
        }

    }

    /**
     * Adds one dot per ad, the first marked selected, each with an 8dp left margin and a 1dp
     * bottom margin. A single ad leaves the row empty, since removeAllViews has already run. Any
     * exception while building is swallowed, which leaves the row partly built.
     */
    public void addDot() {
        try {
            ll_dots.removeAllViews();
            int size = mAdLists.size();

            if (size == 1) {
                return;
            }
            for (int j = 0; j < size; j++) {
                ImageView dot = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(Utils.dip2px(getActivity(), 8), 0, 0,
                        Utils.dip2px(getActivity(), 1));
                dot.setLayoutParams(params);
                if (j == 0) {
                    dot.setBackgroundResource(R.drawable.new_icon_dot_selected);
                } else {
                    dot.setBackgroundResource(R.drawable.new_icon_dot_normal);
                }
                ll_dots.addView(dot);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void transformPage(View page, float position) {
    }

    /**
     * Passing null to removeCallbacksAndMessages clears every pending message and Runnable on
     * mHandler, so the auto-slide chain stops until startAutoScroll posts a new message.
     */
    private void releaseAutoScroll() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Auto-sliding is stopped when the view or the fragment goes away, so no queued slide runs
     * against a pager that is no longer shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAutoScroll();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAutoScroll();
    }

    /**
     * Posts one delayed slide message. Each call adds another message, and releaseAutoScroll
     * removes them all.
     */
    private void startAutoScroll() {
        if (null != mHandler) {
            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE,
                    VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
        }
    }

    /**
     * Applies a tap on a live course according to its play state. Each action runs inside the
     * listener given to TouristManager.onClick. It changes the LivePlayInfo in place, and the
     * caller's notifyDataSetChanged redraws the row. Booking and cancelling also schedule
     * OrderCurserRunnable, with flag 0 to book and 1 to cancel.
     */
    private void OnPlayStateClick(final ViewHolder viewHolderCahche,
                                  final LivePlayInfo livePlayInfo) {
        if (livePlayInfo.getPlayState() == 0) {
            // State 0 before the start time books the course: it plays the "+" animation for 1000
            // ms, moves one seat from remaining to booked, and marks it booked. Remaining seats at
            // 0 or below with a nonzero limit gives state 5, otherwise state 1. For example, a
            // limit of 100 with 1 seat left becomes state 5; a limit of 0 always becomes 1.
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
                TouristManager.onClick(getActivity(),
                        2, 0, true, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                viewHolderCahche.TvAnimationAdd
                                        .setVisibility(View.VISIBLE);
                                viewHolderCahche.TvAnimationAdd
                                        .startAnimation(mPanimation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewHolderCahche.TvAnimationAdd
                                                .setVisibility(View.GONE);
                                    }
                                }, 1000);
                                CustomToast.show(getActivity(), "预约成功");
                                livePlayInfo
                                        .setRemainBookingNum(livePlayInfo
                                                .getRemainBookingNum() - 1);
                                livePlayInfo
                                        .setBookingNum(livePlayInfo
                                                .getBookingNum() + 1);
                                livePlayInfo.setIsBooking(1);
                                if (0 >= livePlayInfo.getRemainBookingNum()
                                        && 0 != livePlayInfo
                                        .getLimitBookingNum()) {
                                    livePlayInfo.setPlayState(5);
                                } else {
                                    livePlayInfo.setPlayState(1);
                                }
                                Utils.executeTask(new OrderCurserRunnable(
                                        livePlayInfo, 0));
                            }
                        }, 2);
            } else if (System.currentTimeMillis() > livePlayInfo
                    .getDataEndTime()) {
                TouristManager.onClick(getActivity(),
                        2, 0, true, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                CustomToast.show(getActivity(),
                                        "直播已结束,无法为您预约");
                                livePlayInfo.setPlayState(3);
                            }
                        }, 2);
            } else {
                boolean isremind = (TouristManager.mTotalLiveNum <= TouristManager.mLiveNum);
                TouristManager.onClick(getActivity(),
                        2,
                        8, isremind, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                livePlayInfo.setPlayState(2);
                                IntentLivePlay(livePlayInfo);
                            }
                        }, 2);
            }
        } else if (livePlayInfo.getPlayState() == 1) {
            TouristManager.onClick(getActivity(),
                    2, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // State 1 taps cancel a booking, but only for free courses. A priced
                            // course just gets the "already booked" toast and its counts stay the
                            // same.
                            if (livePlayInfo.getCoursePrice() > 0) {
                                CustomToast.show(getActivity(), "您已预约~");
                                return;
                            }
                            viewHolderCahche.TvAnimationDifference
                                    .setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationDifference
                                    .startAnimation(mDanimation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolderCahche.TvAnimationDifference
                                            .setVisibility(View.GONE);
                                }
                            }, 1000);
                            // Undoes exactly what booking did: one seat back to remaining, one
                            // less booked, not booked, back to state 0.
                            CustomToast.show(getActivity(), "预约已取消");
                            livePlayInfo
                                    .setBookingNum(livePlayInfo
                                            .getBookingNum() - 1);
                            livePlayInfo.setRemainBookingNum(livePlayInfo
                                    .getRemainBookingNum() + 1);
                            livePlayInfo.setPlayState(0);
                            livePlayInfo.setIsBooking(0);
                            Utils.executeTask(new OrderCurserRunnable(
                                    livePlayInfo, 1));
                        }
                    }, 2);
        } else if (livePlayInfo.getPlayState() == 2) {
            boolean isremind = (TouristManager.mTotalLiveNum <= TouristManager.mLiveNum);
            TouristManager.onClick(getActivity(),
                    2,
                    8, isremind,
                    new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // For a playing course, an end time already passed switches it to
                            // state 3. A priced course the user has not booked gets the offer
                            // dialog; everything else goes to the player.
                            if (System.currentTimeMillis() > livePlayInfo
                                    .getDataEndTime()) {
                                // 判断直播结束时间
                                CustomToast.show(getActivity(), "直播已结束");
                                livePlayInfo.setPlayState(3);
                            } else {
                                // 不为收费课程或者该课程已经购买成功
                                if (livePlayInfo.getIsBooking() == 0
                                        && livePlayInfo.getCoursePrice() > 0) {
                                    showCancelDialog(livePlayInfo);
                                } else {
                                    IntentLivePlay(livePlayInfo);
                                }
                            }
                        }
                    }, 2);
        } else if (livePlayInfo.getPlayState() == 3) {
            TouristManager.onClick(getActivity(),
                    2, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            CustomToast.show(getActivity(), "直播已结束");
                        }
                    }, 2);
        } else if (livePlayInfo.getPlayState() == 5) {
            TouristManager.onClick(getActivity(),
                    2, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // In state 5 only a free course booked by this user can be cancelled,
                            // which returns it to state 0 with its counts restored. A booked
                            // priced course gets the "already booked" toast, and an unbooked one
                            // gets "booking full".
                            if (livePlayInfo.getIsBooking() == 1
                                    && livePlayInfo.getCoursePrice() <= 0) {
                                viewHolderCahche.TvAnimationDifference
                                        .setVisibility(View.VISIBLE);
                                viewHolderCahche.TvAnimationDifference
                                        .startAnimation(mDanimation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewHolderCahche.TvAnimationDifference
                                                .setVisibility(View.GONE);
                                    }
                                }, 1000);
                                CustomToast.show(getActivity(), "预约已取消");
                                livePlayInfo
                                        .setBookingNum(livePlayInfo
                                                .getBookingNum() - 1);
                                livePlayInfo.setRemainBookingNum(livePlayInfo
                                        .getRemainBookingNum() + 1);
                                livePlayInfo.setPlayState(0);
                                livePlayInfo.setIsBooking(0);
                                Utils.executeTask(new OrderCurserRunnable(
                                        livePlayInfo, 1));
                            } else if (livePlayInfo.getIsBooking() == 1) {
                                CustomToast.show(getActivity(), "您已预约~");
                            } else {
                                CustomToast.show(getActivity(), "预约已满");
                            }
                        }
                    }, 2);
        }
    }

    /**
     * 弹出取消框
     */
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        new DialogUtils(getActivity(), 2, "您未预约此课程,现在预约马上可观看直播!",
                new String[]{"遗憾错过", "立即观看"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                TouristManager.onClick(getActivity(),
                        2, 0, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getActivity(),
                                        LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", ""
                                        + livePlayInfo.getCourseID());
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                startActivityForResult(intent, 273);
                            }
                        });
            }
        });
    }

    /**
     * 直播播放跳转
     */
    private void IntentLivePlay(LivePlayInfo mLivePlayInfo) {
        // A room that requires booking is refused to a user who has not booked, before any
        // analytics event or screen launch.
        if (mLivePlayInfo.getIsBooking() == 0
                && mLivePlayInfo.getIsBookingJoinRoom() == 1) {
            CustomToast.show(getActivity(), "抱歉，您未预约！");
            return;
        }
        MobclickAgent.onEvent(getActivity(), "V3_live_today_IntentLivePlay");
        // The OpenWebAndroid flag comes from ZhiboConfig and is copied to every course by
        // LiveCourseListRunnable; it decides between the web page and PlayerLiveActivity, which
        // receives the whole LivePlayInfo.
        if(mLivePlayInfo.isOpenWebAndroid()){
            startWebLive(mLivePlayInfo);
        }else{
            Intent intent = new Intent();
            intent.putExtra("Flag", true);
            intent.putExtra("liveinfo", mLivePlayInfo);
            intent.setClass(getActivity(), PlayerLiveActivity.class);
            startActivity(intent);
        }
    }

    private void startWebLive(LivePlayInfo mLivePlayInfo) {
        // The nickname is used unless it is the empty string, in which case the account user name
        // is used.
        String userName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(userName)) {
            userName = ExamApplication.getAccountInfo().userName;
        }
        // Phone-like names are masked by keeping the first 3 and the characters at index 7 to 10,
        // so "12345678901" becomes "123****8901". A name shorter than 11 characters makes
        // substring throw, and the name is then left unmasked.
        if (Utils.isPhone1(userName)) {
            try {
                userName = userName.substring(0, 3) + "****"
                        + userName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("Type", "Live");
        intent.putExtra("Title", mLivePlayInfo.getShortSlogan());
        // The possibly masked name is appended to the course URL as the nickName query parameter.
        intent.putExtra("Url", mLivePlayInfo.getLiveUrl() + "?nickName=" + userName);
        intent.setClass(getActivity(), WebviewActivity.class);
        startActivityForResult(intent, 273);
    }

    protected void refreshBtnState() {
        for (int i = 0; i < mLivePlayInfoList.size(); i++) {
            LivePlayInfo liveInfo = mLivePlayInfoList.get(i);
            if (liveInfo.getPlayState() != 3 && liveInfo.getPlayState() != 5) {
                break;
            }
        }
    }

    /**
     * Reloads the live list; OrderCurserRunnable calls this when the server rejects a booking
     * change or the request fails.
     */
    public void refreshLiveList() {
        Utils.executeTask(new LiveCourseListRunnable());
    }

    private PopupWindow popupWindow;

    /**
     * Shows the chapter class picker under parent, filling the screen. Any touch on the popup view
     * dismisses it. Returning false lets the touch reach the list, so a row tap still selects. The
     * arrow points up while the popup is open and back down when it is dismissed.
     */
    private void showPopupWindow(final View parent) {
        View popupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.wanneng_home_exercise_type, null);
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        popupView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrowRight4
                        .setImageResource(R.drawable.new_arrow_down_gray);
            }
        });
        ListView listview = (ListView) popupView.findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Exactly one entry is left chosen. Its ClassID becomes the global current class
                // type, and each chapter fragment reloads for it through switchLoad.
                for (int i = 0; i < mWannengChapterTypeList.size(); i++) {
                    mWannengChapterTypeList.get(i).isChoice = false;
                }
                mWannengChapterTypeList.get(position).isChoice = true;
                ExamApplication.currentClassType = mWannengChapterTypeList
                        .get(position).ClassID;
                mJingjiangText.setText(mWannengChapterTypeList.get(position).ClassName);
                popupWindow.dismiss();
                if (framgent_tuhao != null) {
                    framgent_tuhao.switchLoad();
                }
                if (framgent_zuixin != null) {
                    framgent_zuixin.switchLoad();
                }
                if (fragment_exercise != null) {
                    fragment_exercise.switchLoad();
                }
            }
        });
        mArrowRight4.setImageResource(R.drawable.new_arrow_up_gray);
        listview.setAdapter(chapterTypeAdapter);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(parent);
    }

    /**
     * Binds mLivePlayInfoList rows, reusing inflated rows through ViewHolder tags. Listeners are
     * set again on every bind, so they always refer to the item now shown in the row.
     */
    class LivePlayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLivePlayInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLivePlayInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.adpter_wnk_live_play_item, null);
                holder = new ViewHolder();
                holder.ImHeadPhoto = (ImageView) convertView
                        .findViewById(R.id.ImHeadPhone);
                holder.TvSubjectName = (TextView) convertView
                        .findViewById(R.id.tv_subject_name);
                holder.TvPlayTime = (TextView) convertView
                        .findViewById(R.id.tv_play_time);
                holder.ImPlayState = (ColorImageView) convertView
                        .findViewById(R.id.Im_play_state_name);
                holder.TvTeacher = (TextView) convertView
                        .findViewById(R.id.tv_teacher);
                holder.ReMain = (RelativeLayout) convertView
                        .findViewById(R.id.re_main);
                holder.LinOrderNumber = (LinearLayout) convertView
                        .findViewById(R.id.lin_order_number);
                holder.TvOrderNumber = (TextView) convertView
                        .findViewById(R.id.tv_order_number);
                holder.TvAnimationAdd = (TextView) convertView
                        .findViewById(R.id.live_near_animation_add);
                holder.TvAnimationDifference = (TextView) convertView
                        .findViewById(R.id.live_near_animation_difference);
                holder.LinOrderLimit = (LinearLayout) convertView
                        .findViewById(R.id.lin_order_Limit);
                holder.TvRemainNumber = (TextView) convertView
                        .findViewById(R.id.tv_remain_number);
                holder.TvUpperLimitNumber = (TextView) convertView
                        .findViewById(R.id.tv_Upper_limit_number);
                holder.ImOrderFull = (ImageView) convertView
                        .findViewById(R.id.im_order_full);

                holder.tv_live_buy = (TextView) convertView
                        .findViewById(R.id.tv_live_buy);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row shows the booked, remaining and limit counts; the play state then decides
            // which of these groups is visible.
            final LivePlayInfo livePlayInfo = mLivePlayInfoList.get(position);
            holder.TvSubjectName.setText(livePlayInfo.getSubjectName());
            holder.TvPlayTime.setText(livePlayInfo.getPlayTime());
            holder.TvTeacher.setText("主讲：" + livePlayInfo.getTeacherName());

            ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(),
                    holder.ImHeadPhoto, Utils.optionshead);

            holder.TvOrderNumber.setText(livePlayInfo.getBookingNum() + "");
            holder.TvRemainNumber.setText(livePlayInfo.getRemainBookingNum() + "");
            holder.TvUpperLimitNumber.setText(livePlayInfo.getLimitBookingNum() + "");
            // The price is cut to an int for the label, so 9.9 is shown as "9元约".
            holder.tv_live_buy.setText((int) livePlayInfo.getCoursePrice() +"元约");
            switch (livePlayInfo.getPlayState()) {
                case 0:
                    holder.ImPlayState.setImageRes(R.attr.new_live_unorder);
                    holder.ImOrderFull.setVisibility(View.INVISIBLE);
                    // An IsShowBookingNum of 0 shows the total booked count; any other value shows
                    // remaining over limit instead.
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        holder.LinOrderNumber.setVisibility(View.VISIBLE);
                        holder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        holder.LinOrderNumber.setVisibility(View.GONE);
                        holder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    holder.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        holder.LinOrderNumber.setVisibility(View.VISIBLE);
                        holder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        holder.LinOrderNumber.setVisibility(View.GONE);
                        holder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    holder.ImPlayState.setImageRes(R.attr.new_live_order);
                    break;
                case 2:
                    holder.ImOrderFull.setVisibility(View.INVISIBLE);
                    holder.LinOrderNumber.setVisibility(View.GONE);
                    holder.LinOrderLimit.setVisibility(View.GONE);
                    holder.ImPlayState.setImageRes(R.attr.new_live_playing);
                    // The new_live_playing attribute must resolve to an animation-list drawable,
                    // since the cast throws for any other drawable type; the animation is started
                    // on every bind of a playing row.
                    AnimationDrawable drawable = (AnimationDrawable) holder.ImPlayState
                            .getDrawable();
                    drawable.start();
                    break;
                case 3:
                    holder.ImOrderFull.setVisibility(View.INVISIBLE);
                    holder.LinOrderNumber.setVisibility(View.GONE);
                    holder.LinOrderLimit.setVisibility(View.GONE);
                    holder.ImPlayState.setImageRes(R.attr.new_live_over);
                    break;
                case 5:
                    holder.ImOrderFull.setVisibility(View.VISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        holder.LinOrderNumber.setVisibility(View.VISIBLE);
                        holder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        holder.LinOrderNumber.setVisibility(View.GONE);
                        holder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    // A full course shows the booked icon only when this user holds a booking, and
                    // the unbooked icon otherwise.
                    if (livePlayInfo.getIsBooking() == 0) {
                        holder.ImPlayState
                                .setImageRes(R.attr.new_live_unorder);
                    } else {
                        holder.ImPlayState
                                .setImageRes(R.attr.new_live_order);
                    }
                    break;
            }
            // A priced course the user has not booked, and that is neither playing nor over, shows
            // the buy label in place of the state icon. The row click below uses the same test, so
            // both lead to the purchase dialog.
            if (livePlayInfo.getCoursePrice() > 0
                    && livePlayInfo.getIsBooking() == 0
                    && livePlayInfo.getPlayState() != 2
                    && livePlayInfo.getPlayState() != 3) {
                holder.tv_live_buy.setVisibility(View.VISIBLE);
                holder.ImPlayState.setVisibility(View.GONE);
            } else {
                holder.tv_live_buy.setVisibility(View.GONE);
                holder.ImPlayState.setVisibility(View.VISIBLE);
            }
            holder.tv_live_buy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    TouristManager
                            .onClick(getActivity(), 2,
                                    10, new TouristManager.ClickListener() {

                                        @Override
                                        public void onClick() {
                                            // The buy label refuses full courses with a toast, and
                                            // opens LiveCourseDetailDialog for anything else.
                                            if (livePlayInfo.getPlayState() == 5) {
                                                CustomToast.show(getActivity(), "预约已满~");
                                            } else {
                                                Intent intent = new Intent(
                                                        getActivity(),
                                                        LiveCourseDetailDialog.class);
                                                intent.putExtra("vip_course_id",
                                                        "" + livePlayInfo.getCourseID());
                                                intent.putExtra("type", 1);
                                                intent.putExtra("flag", 3);
                                                startActivityForResult(intent, 273);
                                            }
                                        }
                                    });
                }
            });
            // Captured for the click listeners so OnPlayStateClick can play the "+" or "-"
            // animation on this row.
            final ViewHolder viewHolderCahche = holder;
            holder.ImPlayState.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    OnPlayStateClick(viewHolderCahche, livePlayInfo);
                    // Redraws the list right after the state handler returns, so icons and counts
                    // reflect any state that handler has already changed.
                    LivePlayAdapter.this.notifyDataSetChanged();

                }
            });
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    if (livePlayInfo.getCoursePrice() > 0
                            && livePlayInfo.getIsBooking() == 0
                            && livePlayInfo.getPlayState() != 2
                            && livePlayInfo.getPlayState() != 3) {
                        TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getActivity(),
                                        LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", ""
                                        + livePlayInfo.getCourseID());
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                startActivityForResult(intent, 273);
                            }
                        });

                    } else {
                        OnPlayStateClick(viewHolderCahche, livePlayInfo);
                        LivePlayAdapter.this.notifyDataSetChanged();
                    }

                }
            });

            return convertView;
        }
    }

    /**
     * Holds one live row's views, looked up once when the row is inflated and reused on every
     * later bind.
     */
    class ViewHolder {
        ImageView ImHeadPhoto;
        TextView TvSubjectName;
        TextView TvPlayTime;
        ColorImageView ImPlayState;
        TextView TvTeacher;
        RelativeLayout ReMain;
        LinearLayout LinOrderNumber;
        TextView TvOrderNumber;
        TextView TvAnimationAdd;
        TextView TvAnimationDifference;
        LinearLayout LinOrderLimit;
        TextView TvRemainNumber;
        TextView TvUpperLimitNumber;
        ImageView ImOrderFull;
        TextView tv_live_buy;
    }

    /**
     * Home background image URL. Empty means not yet fetched; after a failure mHandler2 sets it to
     * the text "null", so the TextUtils.isEmpty check in onActivityCreated no longer reads it as
     * unset.
     */
    private String mBackImageUrl = "";

    class UserStudyRecordRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = ExamApplication.getInstance().getString(
                        R.string.url_home_background)
                        + "?SubjectId=" + SubjectId;
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only an S value of 1 with a non-empty BackImageUrl counts as success; an error
                // reply, a missing URL, or any exception while loading or parsing sends FAILED.
                if (jsonObject.optInt("S") == 1) {
                    mBackImageUrl = jsonObject.optString("BackImageUrl");
                    if (!TextUtils.isEmpty(mBackImageUrl)) {
                        mHandler2.sendEmptyMessage(SUCESS);
                    } else {
                        mHandler2.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler2.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler2.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the result of UserStudyRecordRunnable. On success the banner, dots and score header
     * lose their backgrounds so the downloaded image in mHomeBackground shows through. On failure
     * they get white or themed backgrounds instead.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCESS:
                    // Color.alpha(0) returns 0, the alpha of an all-zero colour, and a background
                    // colour of 0 is fully transparent.
                    mLinearPoints.setBackgroundColor(Color.alpha(0));
                    mBannerPager.setBackgroundColor(Color.alpha(0));
                    re_estimate_score.setBackground(null);

                    ExamApplication.imageLoader.displayImage(mBackImageUrl,
                            mHomeBackground, Utils.optionWannengHead);
                    break;
                case FAILED:
                    mLinearPoints.setBackgroundColor(Color.WHITE);
                    mBannerPager.setBackgroundColor(Color.WHITE);
                    // The estimate_score_bg theme attribute is resolved to a resource id, so the
                    // header uses the background of whichever theme is active.
                    TypedValue bgValue = new TypedValue();
                    re_estimate_score.getContext().getTheme()
                            .resolveAttribute(R.attr.estimate_score_bg, bgValue, true);
                    re_estimate_score.setBackgroundResource(bgValue.resourceId);

                    mBackImageUrl="null";
                default:
                    break;
            }
        }
    };

    private final int Success = 273;
    private final int Failed = 546;

    /**
     * Applies the result of LiveCourseListRunnable. Success copies msg.obj into mLivePlayInfoList
     * and shows the list and its divider only when it has entries; Failed hides them both.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    if (mLivePlayInfoList == null) {
                        mLivePlayInfoList = new ArrayList<LivePlayInfo>();
                    }
                    mLivePlayInfoList.clear();
                    mLivePlayInfoList.addAll((ArrayList<LivePlayInfo>) msg.obj);
                    // If the adapter does not exist yet, the list stays hidden and no redraw is
                    // attempted.
                    if (null == mLivePlayAdapter) {
                        mLiveLine.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        return;
                    }
                    if (mLivePlayInfoList.size() == 0) {
                        mLiveLine.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mLiveLine.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        mLivePlayAdapter.notifyDataSetChanged();
                    }
                    // The scroll back to the top happens only while the fragment is attached;
                    // otherwise the list is hidden again.
                    if (isAdded() && mLivePlayInfoList != null) {
                        mScrollView.smoothScrollTo(0, 0);
                    } else {
                        mLiveLine.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                    }
                    break;
                case Failed:
                    mLiveLine.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }

    };

    /*
     * 监听回调
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
        // Scroll state 0 (idle) restarts auto-sliding; states 1 and 2 (dragging and settling) stop
        // it, so auto-slide does not move pages while the user swipes.
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 0:
                    startAutoScroll();
                    break;
                case 1:
                case 2:
                    releaseAutoScroll();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the dot whose index equals position and marks the others normal.
            // mCurrentItem changes only when position matches an existing dot index, so it stays
            // at its last value otherwise.
            if (ll_dots == null) {
                return;
            }
            int childCount = ll_dots.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (position == i) {
                    mCurrentItem = i;
                    ll_dots.getChildAt(position).setBackgroundResource(
                            R.drawable.new_icon_dot_selected);
                } else {
                    ll_dots.getChildAt(i).setBackgroundResource(
                            R.drawable.new_icon_dot_normal);
                }
            }
        }
    };

    /**
     * banner广告
     */
    class LoopViewPagerAdapter extends PagerAdapter {
        /**
         * Supplies one ImageView per ad and keeps them in views, keyed by the position from
         * LoopPagerAdapterWrapper.getVirtual, so a returning page reuses its ImageView instead of
         * loading the image again.
         */
        private Context context;
        private ImageLoader imageLoader;
        private DisplayImageOptions displayImageOptions;
        private SparseArray<ImageView> views;

        public LoopViewPagerAdapter(Context context) {
            super();
            this.context = context;
            this.imageLoader = ImageLoader.getInstance();
            displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher)
                    .showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher)
                    .cacheInMemory(false).cacheOnDisk(true).build();
            // The SparseArray is sized for the ads plus two, enough for the extra positions a
            // looping pager uses.
            views = new SparseArray<ImageView>(mAdLists.size() + 2);
        }

        @Override
        public int getCount() {
            return mAdLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * With more than one ad, the pager position is split in two: getReal picks the AdInfo to
         * show, and getVirtual picks the cache key and view slot. With a single ad, both are the
         * raw position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = position;
            if (mAdLists.size() != 1) {
                int virtualPosition = LoopPagerAdapterWrapper.getVirtual(position);
                realPosition = LoopPagerAdapterWrapper.getReal(position);
                position = virtualPosition;
            }

            {
                // A cached view is re-added at index 0 and returned without loading its image
                // again or setting a new click listener.
                ImageView imageView = views.get(position);
                if (imageView != null) {
                    container.addView(imageView, 0);
                    return imageView;
                }
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // adTitle is used as the image URL, loaded with Utils.optionAd through the
            // application-wide image loader.
            ExamApplication.imageLoader.displayImage(mAdLists.get(realPosition).adTitle,
                    imageView, Utils.optionAd);
            views.put(position, imageView);

            // The container is expected to be a ViewPagerModify; any exception from the cast or
            // from addView is swallowed, and the view is still returned.
            try {
                ((ViewPagerModify) container).addView(imageView, 0);
            } catch (Exception e) {
            }

            final int realPos = realPosition;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ads with a null or empty adUrl do nothing on tap. Type 27 goes through
                    // mainActity.OnAdLiveClick when the package name matches, type 29 through the
                    // host's OnBtnThumbClick, and any other type through Utils.startActivityFromAd
                    // with the URL and the account's title and subject.
                    AdInfo adInfo = mAdLists.get(realPos);
                    if (adInfo.adUrl != null && !"".equals(adInfo.adUrl)) {
                        MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");
                        if (adInfo.adIntentType == 27) {
                            String product = Utils.getPackageName();
                            if ("wannengku".equalsIgnoreCase(product)) {
                                mainActity.OnAdLiveClick(2);
                            } else if ("wannengku".equalsIgnoreCase(product)) {
                                mainActity.OnAdLiveClick(1);
                            }
                        }else if(adInfo.adIntentType ==29){
                            ((WanNengHomeActivity) getActivity()).OnBtnThumbClick();
                        } else {
                            AdIntentType adIntentType = new AdIntentType();
                            adIntentType.adUrl = adInfo.adUrl;
                            adIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                            adIntentType.subjectId = ExamApplication.getAccountInfo().subjectId;
                            Utils.startActivityFromAd(getActivity(),
                                    adInfo.adIntentType, adIntentType, -1);
                        }
                    }
                }
            });
            return imageView;
        }

        /**
         * Maps the position the same way as instantiateItem, so it removes the cached view that
         * instantiateItem added for this slot.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mAdLists.size() != 1) {
                position = LoopPagerAdapterWrapper.getVirtual(position);
            }
            {
                container.removeView(views.get(position));
            }
        }

        /**
         * No page state is saved or restored; a new adapter starts from the current mAdLists.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * 获取模考列表
     */
    class ContentTypeRunnable implements Runnable {
        /**
         * Loads the sliding-menu content for one subject. It caches the raw reply in preferences
         * under the key "id:id", parses it with TestSubjectParser, and sends the parsed list to
         * mHandlerEx.
         */
        int SubjectID;

        public ContentTypeRunnable(int SubjectID) {
            this.SubjectID = SubjectID;
        }

        @Override
        public void run() {
            String httpUrl = getExamListInfoListURL();
            try {
                // The shared list is cleared before the download. If the request fails, it stays
                // empty and the exception is only printed.
                mSlidingMenuContentInfos.clear();
                HttpDownload httpDown = new HttpDownload(httpUrl);
                TestSubjectParser testSubjectParser = new TestSubjectParser();
                String content = httpDown.getContent();
                Log.v("ContentTypeRunnable", "content == " + content);
                MySharedPreferences.getMySharedPreferences(getActivity())
                        .setValue(SubjectID + ":" + SubjectID, content);
                HashMap<String, Object> hasContent = testSubjectParser.parser(
                        content, SubjectID);
                List<SlidingMenuContentInfo> slidingMenuEaxmList = (List<SlidingMenuContentInfo>) hasContent
                        .get("slidingMenuEaxmList");
                Message msg = new Message();
                // An empty or missing parsed list sends FAILEDEX to mHandler, whose switch acts
                // only on the auto-slide code.
                if (slidingMenuEaxmList == null
                        || slidingMenuEaxmList.size() == 0) {
                    msg.what = FAILEDEX;
                    mHandler.sendMessage(msg);
                    return;
                }
                msg.what = SUCCESSEX;

                if (!hasContent.containsKey("chapter")) {
                    msg.arg1 = 0;
                } else {
                    // arg1 becomes 1 when the parser reports "chapter" as true; in every other
                    // case it keeps the 0 of a new Message.
                    if ((Boolean) hasContent.get("chapter") == true) {
                        msg.arg1 = 1;
                    }
                }
                // arg2 packs two flags as live times 10 plus livevod. For example, live and
                // livevod both true give 1, then 1 + 1 * 10 = 11. Both keys missing give 0. A key
                // present but false leaves arg2 as it was.
                if (!hasContent.containsKey("live")) {
                    msg.arg2 = 0;
                } else {
                    if ((Boolean) hasContent.get("live") == true) {
                        msg.arg2 = 1;
                    }
                }
                if (!hasContent.containsKey("livevod")) {
                    msg.arg2 = 0 + msg.arg2 * 10;
                } else {
                    if ((Boolean) hasContent.get("livevod") == true) {
                        msg.arg2 = 1 + msg.arg2 * 10;
                    }
                }
                // The entries are added before the message is sent, so mHandlerEx reads a filled
                // mSlidingMenuContentInfos when it calls setList.
                mSlidingMenuContentInfos.addAll(slidingMenuEaxmList);
                mHandlerEx.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String getExamListInfoListURL() {
            String url = String.format(ExamApplication.getInstance().getString(
                    R.string.url_slidingmenu_content), SubjectID + "");
            return url;
        }
    }

    private static final int CHAPTERTYPE_SUCCESS = 20;
    private static final int CHAPTERTYPE_FAILED = 21;

    private static final int FAILEDEX = 274;
    private static final int SUCCESSEX = 273;

    /**
     * 获取章节类型
     */
    class GetChapterTypeRunnable implements Runnable {

        /**
         * Loads the chapter class types for this subject into mWannengChapterTypeList, marking the
         * first one chosen, and reports CHAPTERTYPE_SUCCESS or CHAPTERTYPE_FAILED to handler.
         */
        @Override
        public void run() {
            String url = ExamApplication.getInstance().getString(
                    R.string.url_GetExercise_Type)
                    + "?SubjectId=" + SubjectId;
            try {
                HttpDownload httpDown = new HttpDownload(url);
                JSONObject jsonObject = new JSONObject(httpDown.getContent());

                // The list is cleared only after the reply parses as JSON, so a download or parse
                // failure leaves the previous types in place.
                mWannengChapterTypeList.clear();
                if (jsonObject.getInt("S") == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject typeJson = jsonArray.getJSONObject(i);
                        WannengChapterTypeBean chapterType = new WannengChapterTypeBean();
                        chapterType.ClassID = typeJson.optInt("ClassID");
                        chapterType.ClassName = typeJson.optString("ClassName");
                        chapterType.OrderNum = typeJson.optInt("OrderNum");
                        mWannengChapterTypeList.add(chapterType);
                        if (i == 0) {
                            mWannengChapterTypeList.get(i).isChoice = true;
                        } else {
                            mWannengChapterTypeList.get(i).isChoice = false;
                        }
                    }
                    handler.sendEmptyMessage(CHAPTERTYPE_SUCCESS);
                } else {
                    handler.sendEmptyMessage(CHAPTERTYPE_FAILED);
                }

            } catch (Exception e) {
                handler.sendEmptyMessage(CHAPTERTYPE_FAILED);
                e.printStackTrace();
            }

        }
    }

    private int currentClassId = -1;
    /**
     * Chapter class types shown in the picker. GetChapterTypeRunnable fills it and handler reads
     * it; exactly one entry has isChoice set after a load or a popup selection.
     */
    ArrayList<WannengChapterTypeBean> mWannengChapterTypeList = new ArrayList<WannengChapterTypeBean>();

    /**
     * Allows the arrow and the class text to open the picker. It is false until handler has run.
     */
    private boolean isShowArrow =false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHAPTERTYPE_SUCCESS:
                    // With no types, the class text and arrow are hidden but isShowArrow is set to
                    // true, so any tap on those views would still open an empty picker.
                    if (mWannengChapterTypeList == null
                            || mWannengChapterTypeList.size() == 0) {
                        mJingjiangText.setText("");
                        mJingjiangText.setVisibility(View.GONE);
                        mArrowRight4.setVisibility(View.INVISIBLE);
                        isShowArrow = true;
                        return;
                    }

                    // With more than one type, the picker row and arrow are shown. With exactly
                    // one, its name is set but the row stays hidden and the picker is disabled.
                    if (mWannengChapterTypeList.size() > 1) {
                        mJingjiangText
                                .setText(mWannengChapterTypeList.get(0).ClassName);
                        mJingjiangText.setVisibility(View.VISIBLE);
                        mJingjiangzhangjiekeLayout
                                .setVisibility(View.VISIBLE);
                        mArrowRight4
                                .setVisibility(View.VISIBLE);
                        isShowArrow = true;
                    } else {
                        mJingjiangText.setVisibility(View.GONE);
                        mJingjiangText
                                .setText(mWannengChapterTypeList.get(0).ClassName);
                        mJingjiangzhangjiekeLayout
                                .setVisibility(View.GONE);
                        mArrowRight4
                                .setVisibility(View.INVISIBLE);
                        isShowArrow = false;
                    }
                    // The first type becomes the current class and all three chapter fragments
                    // reload for it. This is also what starts their content load once the types
                    // are known.
                    ExamApplication.currentClassType = mWannengChapterTypeList
                            .get(0).ClassID;
                    if (framgent_tuhao != null) {
                        framgent_tuhao.switchLoad();
                    }
                    if (framgent_zuixin != null) {
                        framgent_zuixin.switchLoad();
                    }
                    if (fragment_exercise != null) {
                        fragment_exercise.switchLoad();
                    }
                    break;
                // On failure the picker is hidden, and currentClassType and the fragments are left
                // as they were.
                case CHAPTERTYPE_FAILED:
                    mJingjiangText.setVisibility(View.GONE);
                    mArrowRight4.setVisibility(View.INVISIBLE);
                    isShowArrow = true;
                    break;
            }

        }
    };

    class ChapterViewHolder {
        TextView mChapterTypeName;
    }

    /**
     * Picker rows: each shows a class name, and only the chosen one is enabled, which is how the
     * row's look marks the current choice.
     */
    private BaseAdapter chapterTypeAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChapterViewHolder mex = null;
            if (convertView == null) {
                convertView = inflater
                        .inflate(
                                R.layout.wanneng_home_chapter_type_list_item,
                                null);
                mex = new ChapterViewHolder();
                mex.mChapterTypeName = (TextView) convertView
                        .findViewById(R.id.comm_name);
                convertView.setTag(mex);
            } else {
                mex = (ChapterViewHolder) convertView.getTag();
            }
            mex.mChapterTypeName
                    .setText(mWannengChapterTypeList.get(position).ClassName);
            mex.mChapterTypeName
                    .setEnabled(mWannengChapterTypeList.get(position).isChoice);
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return mWannengChapterTypeList.get(position);
        }

        @Override
        public int getCount() {
            return mWannengChapterTypeList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    };

    /**
     * Tells the server which ad the user closed, by posting UserId and ADId as key/value pairs. A
     * MsgCode of 1 is only logged, and any failure is printed. mAdLists has already been changed
     * by the close button either way.
     */
    class DelAdTagRunnable implements Runnable {

        public DelAdTagRunnable() {
        }

        @Override
        public void run() {
            List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> userId = new HashMap<String, String>();
            userId.put("key", "UserId");
            userId.put("value", "" + ExamApplication.getAccountInfo().userId);
            params.add(userId);

            HashMap<String, String> adId = new HashMap<String, String>();
            adId.put("key", "ADId");
            adId.put("value", "" + mAdId);
            params.add(adId);
            try {
                Log.v("strRusult", "URL = " + getString(R.string.url_ad_del)
                        + ",userId+" + ExamApplication.getAccountInfo().userId
                        + ",ADId+" + mAdId);
                String strRusult = HttpUtil.post(getString(R.string.url_ad_del),
                        params);

                Log.v("strRusult", "strRusult = " + strRusult);
                JSONObject obj = new JSONObject(strRusult);
                int status = obj.getInt("MsgCode");

                if (status == 1) {
                    Log.d("exam8", "广告删除成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the menu list to setList only on SUCCESSEX; any other message code is ignored here.
     */
    private Handler mHandlerEx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESSEX) {
                setList(mSlidingMenuContentInfos, height, mainActity);
            }
        }
    };

    /**
     * 获取广告
     */
    class GetAdTagRunnable implements Runnable {

        public GetAdTagRunnable() {
        }

        /**
         * Loads a single ad and sends it as msg.obj with SUCCESSEX to mHandlerAd, whose branch
         * calls refresh(), which reads mAdLists and not msg.obj. It returns early when the
         * fragment is detached or MsgCode is not 1.
         */
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = String.format(
                    getString(R.string.url_ad),
                    VersionConfig.getSubjectParent() + "",
                    ExamApplication.getAccountInfo().subjectId + "",
                    ExamApplication.getAccountInfo().userId + "");
            try {
                Thread.sleep(100);
                Log.d("exam8", "ad_url+" + url);
                HttpDownload httpDown = new HttpDownload(url);
                String content = httpDown.getContent();
                JSONObject obj = new JSONObject(content);
                Log.d("exam8", "ad_content+" + content);
                if (obj.getInt("MsgCode") != 1) {
                    return;
                }
                AdInfo adInfo = new AdInfo();
                adInfo.adId = obj.optInt("ADId");
                adInfo.adTitle = obj.optString("ADTitle");
                adInfo.isDel = obj.optInt("IsDel");
                adInfo.adUrl = obj.optString("Url");
                adInfo.adIntentType = obj.optInt("ADType");

                Message msg = new Message();
                msg.what = SUCCESSEX;
                msg.obj = adInfo;
                mHandlerAd.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the ad list result: SUCCESSEX rebuilds the carousel through refresh, and FAILEDEX
     * hides the whole header. setScrollableView also posts its delayed Runnable on this Handler.
     */
    private Handler mHandlerAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESSEX:
                    refresh();
                    break;
                case FAILEDEX:
                    if (homeHeaderView != null)
                        homeHeaderView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 请求广告
     */
    class GetAdListRunnable implements Runnable {
        public GetAdListRunnable() {
        }

        /**
         * Loads this subject's ad list and keeps only entries with IsDel 0. A detached fragment
         * skips the request. A bad code, an empty array, no undeleted entries or any exception all
         * send FAILEDEX.
         */
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = ExamApplication.getInstance().getString(R.string.url_ad_list) +
                    "?SubjectId=" + SubjectId;
            try {
                Thread.sleep(100);
                HttpDownload httpDown = new HttpDownload(url);
                String content = httpDown.getContent();
                JSONObject obj = new JSONObject(content);
                int status = obj.getInt("MsgCode");
                if (status != 1) {
                    mHandlerAd.sendEmptyMessage(FAILEDEX);
                    return;
                }
                JSONArray adList = obj.getJSONArray("AdList");
                // mAdLists is cleared only after a MsgCode of 1, so a server error keeps the old
                // ads in memory while the header is hidden.
                mAdLists.clear();
                if (adList == null || adList.length() == 0) {
                    mHandlerAd.sendEmptyMessage(FAILEDEX);
                    return;
                }
                for (int i = 0; i < adList.length(); i++) {
                    AdInfo mAdInfos = new AdInfo();
                    JSONObject mJsonObject = adList.getJSONObject(i);
                    mAdInfos.adId = mJsonObject.optInt("ADId");
                    mAdInfos.adTitle = mJsonObject.optString("ADTitle");
                    mAdInfos.isDel = mJsonObject.optInt("IsDel");
                    mAdInfos.adUrl = mJsonObject.optString("Url");
                    mAdInfos.adIntentType = mJsonObject.optInt("ADType");
                    if (mAdInfos.isDel == 0) {
                        mAdLists.add(mAdInfos);
                    }
                }
                if (mAdLists.size() == 0) {
                    mHandlerAd.sendEmptyMessage(FAILEDEX);
                    return;
                } else {
                    Message msg = new Message();
                    msg.what = SUCCESSEX;
                    mHandlerAd.sendMessage(msg);
                }
            } catch (Exception e) {
                mHandlerAd.sendEmptyMessage(FAILEDEX);
                e.printStackTrace();
            }
        }
    }

    /**
     * 预约接口
     */
    class OrderCurserRunnable implements Runnable {
        LivePlayInfo livePlayInfo;
        int flag;

        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
            super();
            this.livePlayInfo = livePlayInfo;
            this.flag = flag;
        }

        @Override
        public void run() {
            // A detached fragment skips the request, so getString and getActivity below are not
            // called without an activity.
            if (!isAdded()) {
                return;
            }
            // The URL takes the course id and the flag, 0 to book and 1 to cancel. The local state
            // has already changed; a failed reply reloads the list to show the server's state.
            String url = String.format(getString(R.string.url_zhibo_booking), livePlayInfo.getCourseID() + "", flag + "");
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject object = new JSONObject(content);
                int code = object.optInt("MsgCode");
                if (code == 1) {
                    // Success changes nothing on screen, because the list already shows the new
                    // state.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("OrderCurser", "Success");
                        }
                    });
                } else {
                    // On a rejected or failed call, the list is reloaded to replace the changed
                    // local state with the server's.
                    refreshLiveList();
                }
            } catch (Exception e) {
                e.printStackTrace();
                refreshLiveList();
            }
        }
    }

    /**
     * 直播列表
     */
    class LiveCourseListRunnable implements Runnable {
        /**
         * Loads this subject's live courses into livePlayInfoList and hands the list to mHandler1.
         * A detached fragment skips the request. A MsgCode other than 1, or any exception, sends
         * Failed.
         */
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = ExamApplication.getInstance().getString(R.string.url_zhibo_wangneng_home) +
                    "?SubjectId=" + SubjectId;
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject object = new JSONObject(content);
                int code = object.optInt("MsgCode");
                if (code == 1) {
                    JSONObject zhiboConfig = object.getJSONObject("ZhiboConfig");
                    // The CompelPush flag from ZhiboConfig is stored in a static field on
                    // ExamApplication, where any other screen can read it.
                    ExamApplication.RapePushLive = zhiboConfig.optBoolean("CompelPush");
                    JSONArray array = object.getJSONArray("CourseList");
                    livePlayInfoList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        LivePlayInfo livePlayInfo = new LivePlayInfo();
                        JSONObject item = array.getJSONObject(i);
                        // OpenWebAndroid is a single config value, copied to every course;
                        // IntentLivePlay uses it to choose the web page or the native player.
                        livePlayInfo.setOpenWebAndroid(zhiboConfig.optBoolean("OpenWebAndroid"));
                        if (item.optInt("DefauleShowVideo") == 0) {
                            livePlayInfo.setDefauleShowVideo(false);
                        } else {
                            livePlayInfo.setDefauleShowVideo(true);
                        }
                        livePlayInfo.setBookingNum(item.optInt("BookingNum"));
                        // The server sends start and end times in seconds; multiplying by 1000
                        // gives milliseconds, which OnPlayStateClick compares with
                        // System.currentTimeMillis(). For example, 60 becomes 60000.
                        livePlayInfo.setDataEndTime(item.optLong("dataEndTime") * 1000);
                        livePlayInfo.setDataStartTime(item.optLong("dataStartTime") * 1000);
                        livePlayInfo.setDomain(item.optString("domain"));
                        livePlayInfo.setJoinpwd(item.optString("JoinPassword"));
                        livePlayInfo.setLiveUrl(item.optString("CourseUrl"));
                        livePlayInfo.setNumber(item.optString("RoomNumber"));
                        livePlayInfo.setPlayState(item.optInt("PlayState"));
                        livePlayInfo.setPlayTime(item.optString("PlayTime"));
                        livePlayInfo.setSubjectName(item.optString("CourseTitle"));
                        livePlayInfo.setTeacherName(item.optString("TeacherName"));
                        livePlayInfo.setUrlPhoto(item.optString("TeacherUrl"));
                        livePlayInfo.setCourseID(item.optInt("CourseID"));
                        livePlayInfo.setShortSlogan(item.optString("ShortTitle"));
                        livePlayInfo.setTeacherId(item.optString("TeacherId"));
                        livePlayInfo.setLimitBookingNum(item.optInt("LimitBookingNum"));//预约上限
                        livePlayInfo.setRemainBookingNum(item.optInt("RemainBookingNum"));//剩余预约
                        livePlayInfo.setIsShowBookingNum(item.optInt("IsShowBookingNum"));//是否显示总预约数
                        livePlayInfo.setIsBookingJoinRoom(item.optInt("IsBookingJoinRoom"));
                        livePlayInfo.setIsBooking(item.optInt("IsBooking"));
                        livePlayInfo.setCoursePrice(item.optDouble("CoursePrice"));
                        livePlayInfo.masterId = item.optInt("HeadMasterId");
                        livePlayInfo.Kickout = item.optInt("Kickout");
                        livePlayInfoList.add(livePlayInfo);
                    }
                    Message msg = new Message();
                    msg.what = Success;
                    // The shared list itself is sent, and mHandler1 copies its entries into
                    // mLivePlayInfoList.
                    msg.obj = livePlayInfoList;
                    mHandler1.sendMessage(msg);
                } else {
                    mHandler1.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler1.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * 预估分
     */
    class PredictScoreRunnable implements Runnable {

        /**
         * Fetches the predicted score, the full score and the report JSON. On MsgCode 1 it applies
         * all three on the UI thread through the setters, which also store them per subject. Other
         * codes and failures leave the old values in place.
         */
        @Override
        public void run() {
            try {
                if (!isAdded()) {
                    return;
                }
                String url = ExamApplication.getInstance().getString(R.string.url_data_report)+
                        "?SubjectId=" + SubjectId;
                final String content = new HttpDownload(url).getContent();
                Log.v("PredictScore", "content::" + content);
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("MsgCode") == 1) {
                    final int userPredictScore = jsonObject
                            .optInt("UserPredictScore");
                    final int subjectScore = jsonObject.optInt("SubjectScore");

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setMyPredictScore(userPredictScore);
                            setSubjectScore(subjectScore);
                            setDataJson(content);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Serves the three chapter fragments from list by index. Because of the offscreen limit of 2,
     * the fragment manager keeps all three attached.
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

}
