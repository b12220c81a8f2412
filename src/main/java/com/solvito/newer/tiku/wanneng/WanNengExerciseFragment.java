/*
 * Drives a one-subject practice home screen. It shows an ad carousel, a paged strip of mock
 * entries, three tree lists of practice categories for modes 0, 1 and 2 with three round progress
 * bars, and shortcuts to collections, errors, history, notes, ranking, predicted score and the
 * mock contest. Data is fetched on worker threads by the inner Runnables through
 * Utils.executeTask, or read back from MySharedPreferences caches. Results reach the UI as
 * Messages to mHandler or mHandlerAd; both are created with the no-argument Handler constructor,
 * so they run on the looper of the thread that builds the fragment. The mode index bShuaTi is
 * stored under "SpacShuaTi_Index" and picks which list and which counts are shown. onCreateView
 * must run initView before initData, because the select methods that initData reaches use the
 * views initView looks up.
 */
package com.solvito.newer.tiku.wanneng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapter;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.newer.tiku.test_activity.CollectActivity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.ErrorActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.test_activity.NoteTopicActivity;
import com.solvito.newer.tiku.test_activity.PaperHistoryActivity;
import com.solvito.newer.tiku.test_activity.RankActivity;
import com.solvito.newer.tiku.tools.PopupWindowUtils;
import com.solvito.newer.tiku.tools.TestSubjectParser;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.adapter.TreeViewAdapter;
import com.solvito.tiku.chapter.RoundProgressBar;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.SpacialExamInfoParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for every shortcut registered in initView. It also serves as
 * the banner's page transformer, but transformPage is empty, so registering it changes nothing
 * about how banner pages are drawn.
 */
public class WanNengExerciseFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {
    private PopupWindowUtils mPopupWindowUtils;
    private RoundProgressBar mRoundProgressBar1;
    private RoundProgressBar mRoundProgressBar2;
    private RoundProgressBar mRoundProgressBar3;
    private TextView tv_estimate_score; //预估分数
    private TextView tv_total_score; //总分预估
    /**
     * Backing lists for the three tree adapters. The handler refills them in place with clear and
     * addAll, and notifyExapanded inserts and removes rows in them, so each adapter keeps a
     * reference to the same list object.
     */
    private List<TreeElementInfo> mListZhiNeng;
    private List<TreeElementInfo> mListShuaTi;
    private List<TreeElementInfo> mListJieXi;
    private ListView mZhiNengListView;
    private ListView mShuaTiListView;
    private ListView mJieXiListView;
    private TreeViewAdapter mZhiNengViewAdapter;
    private TreeViewAdapter mShuaTiViewAdapter;
    private TreeViewAdapter mJieXiViewAdapter;

    /**
     * Pull-to-refresh wrapper around the whole page. Its spinner is stopped only by the
     * FAILED_Switch and SUCESS_Switch messages, so every path of the mock-list runnables has to
     * post one of them.
     */
    private PullToRefreshScrollView scroll_view;
    private WanNengHomeActivity mainActity;
    private EnableChildSlideFrameLayout homeHeaderView;
    private View mainView;
    private RelativeLayout re_zhineng_excercise;
    private RelativeLayout re_excercise_ranking;  //排行
    private RelativeLayout re_excercise_collection; //收藏
    private RelativeLayout re_excercise_history;  //练习历史
    private RelativeLayout re_excercise_note;  //笔记
    /**
     * Index of the ad whose dot is highlighted. onPageSelected sets it, requestAd resets it to 0,
     * and the close button removes the ad at this index from mAdLists.
     */
    private int mCurrentItem = 0;
    /**
     * Message code for one auto-slide step on mHandler. Each step posts the next one 3000 ms
     * later, which keeps the carousel moving.
     */
    private final int VIEWPAGER_AUTO_SLIDE = 1001;
    private final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
    /**
     * Ads left after filtering out deleted ones. Only mHandlerAd on the UI thread replaces its
     * contents. LoopViewPagerAdapter reads it live for its count and for click targets, so a
     * change here must be followed by refresh().
     */
    private ArrayList<AdInfo> mAdLists = new ArrayList<>();
    private RelativeLayout re_excercise_erro; //错题本
    private RelativeLayout re_estimate_score;//预估分数
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private ImageView mClose; //关闭广告
    private LinearLayout ll_dots; //广告指示点
    private LinearLayout mLinearPoints;
    private ColorImageView mIvPoint;
    private ColorImageView mIvPoint2;
    private ViewPager mBannerPager;
    private BannerAdapter pagerAdapter;
    private LayoutInflater inflater;

    private LinearLayout mLinearLastPosition;//底部
    private ColorTextView tv_select_model; //模式选择
    private ColorTextView mTvPlay;  //开始练习
    private ColorRelativeLayout mMoKaoLayout;
    private View line_mokao;
    private LinearLayout lin_roundProgressBar;

    /**
     * Raw JSON cached for each mode, read in refreshModelExcercise. An empty string means nothing
     * is cached yet, and the matching cache parser is then skipped.
     */
    private String valueCapactiy = "";
    private String valueShuati = "";
    private String valueJieXi = "";

    private int mSubjectID;
    private int mUserId;
    //0为刷题 1为智能 2为解析
    private int bShuaTi = 0;

    /**
     * Per-mode totals and answered counts. The worker runnables and the cache parsers write them,
     * and the select methods read them to size the progress bars. They hold 0 until the first
     * parse succeeds.
     */
    private int mTotalUserQuestionCountShuaTi;
    private int mTotalQuestionCountShuaTi;
    private int mTotalUserQuestionCountZhiNeng;
    private int mTotalQuestionCountZhiNeng;
    private int mTotalUserQuestionCountJieXi;
    private int mTotalQuestionCountJieXi;

    /**
     * Site name and id from the last parse of each mode. A non-zero id makes the bottom "continue"
     * bar visible and is passed to beginExam when practice starts.
     */
    private String strShuaTi = "";
    private String strZhiNeng = "";
    private String strJieXi = "";

    private int iShuaTi;
    private int iZhiNeng;
    private int iJieXi;
    private HintDialog mHintDialog;
    /**
     * Lets only the first tree result after onCreateView scroll the page back to the top. Later
     * results leave the user's scroll position alone.
     */
    private boolean isFirst = true;

    /**
     * Ties auto-sliding to user touch: sliding stops while the user drags, and a new slide is
     * queued once the pager settles.
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPagerModify.SCROLL_STATE_DRAGGING:// 1
                case ViewPagerModify.SCROLL_STATE_SETTLING:// 2
                    // releaseAutoScroll clears every pending message on mHandler, not just the
                    // auto-slide one, so no slide fires mid-drag.
                    releaseAutoScroll();
                    break;
                case ViewPagerModify.SCROLL_STATE_IDLE:// 0
                    // Each return to idle queues one delayed slide, so after the user lets go the
                    // carousel moves again 3000 ms later.
                    startAutoScroll();
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // With a single ad addDot creates no dots, so childCount is 0 and mCurrentItem stays
            // where it was. The null check covers calls before initView has run.
            if (null == ll_dots) {
                return;
            }
            int childCount = ll_dots.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (position == i) {
                    mCurrentItem = i;
                    ll_dots.getChildAt(position).setBackgroundResource(R.drawable.new_icon_dot_selected);
                } else {
                    ll_dots.getChildAt(i).setBackgroundResource(R.drawable.new_icon_dot_normal);
                }
            }
        }
    };

    /**
     * What codes for mHandler. SUECESS shares the value 0x111 with Adsuccess, but the two go to
     * different handlers, so they never collide.
     */
    private final int SUECESS = 0X111;
    private final int SUECESS_ZHINENG = 0X333;
    private final int SUECESS_JIEXI = 0X444;
    private final int FAILED = 0X222;
    private final int FAILED_Switch = 0X555;
    private final int SUCESS_Switch = 0X666;

    /**
     * Applies results on the UI thread. Each tree case refills its list, replays the saved
     * expansions, and then calls the select method for the current mode, so the progress bars pick
     * up counts the worker has just written.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUECESS:
                    List<TreeElementInfo> listShuaTi = (List<TreeElementInfo>) msg.obj;
                    mListShuaTi.clear();
                    mListShuaTi.addAll(listShuaTi);
                    // The saved expansion state is a semicolon-separated list of row positions
                    // such as "0;3". The positions are applied in order against the list as it
                    // grows, so if row 0 has two children, the row first at 1 is then at 3. Only
                    // exceptions from notifyExapanded are caught here, not from parseInt.
                    String expandState = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("spacial_state", "");
                    if (!"".equals(expandState)) {
                        String[] split = expandState.split(";");
                        for (int i = 0; i < split.length; i++) {
                            int position = Integer.parseInt(split[i]);
                            try {
                                notifyExapanded(mListShuaTi, position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Hands the refilled list to the adapter with mode 0 before redrawing, so the
                    // adapter renders rows for the practice mode.
                    mShuaTiViewAdapter.setList(mListShuaTi, 0);
                    mShuaTiViewAdapter.notifyDataSetChanged();
                    if (bShuaTi == 0) {
                        selectShuaTi();
                    } else if (bShuaTi == 1) {
                        selectZhiNeng();
                    } else if (bShuaTi == 2) {
                        selectJieXi();
                    }
                    // Scrolls the inner ScrollView to the top once. Without this the page can stay
                    // scrolled down after the lists first fill.
                    if (isFirst) {
                        isFirst = false;
                        scroll_view.getRefreshableView().smoothScrollTo(0, 0);
                    }
                    break;
                case SUECESS_ZHINENG:

                    // Clears the first-load flag the first time a mode-1 or mode-2 tree arrives.
                    // The flag is only read and written here.
                    if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
                        mMySharedPreferences.setbooleanValue("Is_Sepecial_First", false);
                    }
                    List<TreeElementInfo> listZhiNeng = (List<TreeElementInfo>) msg.obj;
                    mListZhiNeng.addAll(listZhiNeng);
                    mListZhiNeng.clear();
                    mListZhiNeng.addAll(listZhiNeng);
                    // Mode 1 keeps its expansion state under its own key, "spacial_state1". Mode 2
                    // uses "spacial_state2", so each tree restores its own rows.
                    String str = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("spacial_state1", "");
                    if (!"".equals(str)) {
                        String[] split = str.split(";");
                        for (int i = 0; i < split.length; i++) {
                            int position = Integer.parseInt(split[i]);
                            try {
                                notifyExapanded(mListZhiNeng, position);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Mode 1 list, passed with adapter mode 1, so the rows match the list shown by
                    // selectZhiNeng.
                    mZhiNengViewAdapter.setList(mListZhiNeng, 1);
                    mZhiNengViewAdapter.notifyDataSetChanged();

                    if (bShuaTi == 0) {
                        selectShuaTi();
                    } else if (bShuaTi == 1) {
                        selectZhiNeng();
                    } else if (bShuaTi == 2) {
                        selectJieXi();
                    }
                    if (isFirst) {
                        isFirst = false;
                        scroll_view.getRefreshableView().smoothScrollTo(0, 0);
                    }
                    break;
                case SUECESS_JIEXI:
                    if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
                        mMySharedPreferences.setbooleanValue("Is_Sepecial_First", false);
                    }
                    List<TreeElementInfo> listJieXi = (List<TreeElementInfo>) msg.obj;
                    mListJieXi.addAll(listJieXi);
                    mListJieXi.clear();
                    mListJieXi.addAll(listJieXi);
                    String jie = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("spacial_state2", "");
                    if (!"".equals(jie)) {
                        String[] split = jie.split(";");
                        for (int i = 0; i < split.length; i++) {
                            int position = Integer.parseInt(split[i]);
                            try {
                                notifyExapanded(mListJieXi, position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mJieXiViewAdapter.setList(mListJieXi, 2);
                    mJieXiViewAdapter.notifyDataSetChanged();
                    if (bShuaTi == 0) {
                        selectShuaTi();
                    } else if (bShuaTi == 1) {
                        selectZhiNeng();
                    } else if (bShuaTi == 2) {
                        selectJieXi();
                    }
                    if (isFirst) {
                        isFirst = false;
                        scroll_view.getRefreshableView().smoothScrollTo(0, 0);
                    }
                    break;
                // A failed tree load changes nothing, so whatever the cache or the last successful
                // load put on screen stays.
                case FAILED:
                    break;
                case FAILED_Switch:
                    // An empty or failed mock-list load only stops the pull-to-refresh spinner;
                    // the current mock entries stay.
                    scroll_view.onRefreshComplete();
                    break;
                case SUCESS_Switch:
                    scroll_view.onRefreshComplete();
                    // Rebuilds the mock strip with the new list. refreshView then re-applies
                    // visibility that depends on whether papers are loaded.
                    setList((List<SlidingMenuContentInfo>) msg.obj, 480, getActivity());
                    refreshView();
                    break;
                case VIEWPAGER_AUTO_SLIDE:  //自动滚动

                    // With no pager or a single ad the step returns without queuing another slide,
                    // which ends the auto-slide loop until startAutoScroll runs again.
                    if (loopViewPager == null || mAdLists == null || mAdLists.size() == 1) {
                        return;
                    }
                    try {
                        // Advances one real item and queues the next step 3000 ms later. Because
                        // the repost is inside the try, any exception from the pager ends the loop
                        // silently.
                        int realCurrentItem = loopViewPager.getCurrentRealItem();
                        loopViewPager.setCurrentRealItem(realCurrentItem + 1);
                        mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
                    } catch (Exception e) {
                    }

                    break;
            }
        }
    };

    /**
     * Mock entries shown in mBannerPager. setList replaces it whenever a new list arrives.
     */
    private List<SlidingMenuContentInfo> listMockInfoList = new ArrayList<>();

    public WanNengExerciseFragment() {
    }

    /**
     * Stores the course name and subject id for later loads. The subject id goes into every URL
     * and cache key of this fragment.
     */
    public WanNengExerciseFragment(String courseName, int subjectId, int leftwidth) {
        super();
        this.height = leftwidth;
        this.ExamName = courseName;
        this.SubjectId = subjectId;
        listMockInfoList = new ArrayList<>();
    }

    private String ExamName;
    private int SubjectId;
    private int height;
    private MySharedPreferences mMySharedPreferences;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assumes the host is WanNengHomeActivity; any other host throws ClassCastException here.
        // The reference is later used for live-class ad clicks.
        mainActity = (WanNengHomeActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with a null parent, so layout params on the root of fragment_wanneng_excercise
        // are not applied from a container.
        mainView = inflater.inflate(R.layout.fragment_wanneng_excercise, null);
        this.inflater = inflater;
        mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
        // Set back to true on every view creation, so a recreated view scrolls to the top again on
        // its first tree result.
        isFirst = true;
        // The order matters. initView must come first because refreshModelExcercise, reached from
        // initData, calls select methods that use mTvPlay, mLinearLastPosition and the progress
        // bars. popupPattern needs the bShuaTi loaded there, and executeControl needs mBannerPager
        // from initView.
        initView();
        initData();
        popupPattern();
        executeControl();
        requestAd();
        pullToRefreshScrollViewRefresh();
        return mainView;
    }

    /**
     * Reloads the mock list with the subject id held by ExamApplication, while the trees and
     * scores use this fragment's SubjectId. The predicted and total scores are read back from
     * PreUserManger and redrawn.
     */
    public void switchSubject() {
        Utils.executeTask(new ContentTypeRunnable(ExamApplication.getSubjectID()));
        requestAd();
        refreshModelExcercise();
        int subjectScore = PreUserManger.getPreUserManger().getSubjectScore(String.valueOf(SubjectId));
        int myPredictScore = PreUserManger.getPreUserManger().getMyPredictScore(String.valueOf(SubjectId));
        setMyPredictScore(myPredictScore);
        setSubjectScore(subjectScore);
    }

    private void pullToRefreshScrollViewRefresh() {
        // A pull reloads only the mock list and the ads; the three trees are left as they are.
        // ContentTypeRunnable ends the spinner through FAILED_Switch or SUCESS_Switch.
        scroll_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.v("ScrollViewRefresh", "scroll_view");
                Utils.executeTask(new ContentTypeRunnable(SubjectId));
                requestAd();
            }
        });
    }

    private void popupPattern() {
        // Each popup choice switches the mode first and then relabels the selector from the
        // updated bShuaTi, so the label always names the mode that was just stored.
        mPopupWindowUtils = new PopupWindowUtils(getActivity(), new OnPopupListener() {
            @Override
            public void onZhiNeng() {
                super.onZhiNeng();
                selectZhiNeng();
                tv_select_model.setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }

            @Override
            public void onShuaTi() {
                super.onShuaTi();
                selectShuaTi();
                tv_select_model.setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }

            @Override
            public void onJieXi() {
                super.onJieXi();
                selectJieXi();
                tv_select_model.setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }
        });
        // Runs after initData, so the popup's initial state and the selector label reflect the
        // mode read from preferences, not the field default.
        mPopupWindowUtils.RefreshState(bShuaTi);
        mPopupWindowUtils.setHight(150);
        tv_select_model.setText(mPopupWindowUtils.getModeStr(bShuaTi));
    }

    @Override
    public void onUserVisible() {
        Log.v("onUserVisible", "ExamApplication.goRefreshWanengExercise = " + ExamApplication.goRefreshWanengExercise);
        // Reloads the trees only when the application flag is set, for example after practice
        // elsewhere has changed the counts.
        if (ExamApplication.goRefreshWanengExercise) {
            Log.v("onUserVisible", "onUserVisible");
            refreshModelExcercise();
            ExamApplication.goRefreshZhangJieExercise = false;
        }
    }

    private void initData() {
        // Creates the three lists and adapters for modes 0, 1 and 2. They start with mode 1
        // visible; the select call inside refreshModelExcercise then shows the stored mode
        // instead.
        mShuaTiListView = (ListView) mainView.findViewById(R.id.detail_list_shuati);
        mZhiNengListView = (ListView) mainView.findViewById(R.id.detail_list_zhineng);
        mJieXiListView = (ListView) mainView.findViewById(R.id.detail_list_jiexi);
        mListZhiNeng = new ArrayList<>();
        mListShuaTi = new ArrayList<>();
        mListJieXi = new ArrayList<>();
        mShuaTiViewAdapter = new TreeViewAdapter(getActivity(), R.layout.adapter_category_item, mListShuaTi, true, 0);
        mZhiNengViewAdapter = new TreeViewAdapter(getActivity(), R.layout.adapter_category_item,
                mListZhiNeng, true, 1);
        mJieXiViewAdapter = new TreeViewAdapter(getActivity(), R.layout.adapter_category_item,
                mListJieXi, true, 2);
        mShuaTiListView.setAdapter(mShuaTiViewAdapter);
        mZhiNengListView.setAdapter(mZhiNengViewAdapter);
        mJieXiListView.setAdapter(mJieXiViewAdapter);
        mShuaTiListView.setVisibility(View.GONE);
        mZhiNengListView.setVisibility(View.VISIBLE);
        mJieXiListView.setVisibility(View.GONE);

        // Dialog used by showFirstTip. It can be dismissed by back press or by a touch outside.
        mHintDialog = new HintDialog(getActivity(), R.style.dialog);
        mHintDialog.setCancelable(true);
        mHintDialog.setCanceledOnTouchOutside(true);
        refreshModelExcercise();
    }

    // 显示新手提示
    protected void showFirstTip() {
        // Shows the tip image once. The flag is cleared right after show(), so later calls do
        // nothing even if the first dialog was dismissed at once.
        if (mMySharedPreferences.getbooleanValue("WanNengExrciseDip", true)) {
            mHintDialog.setImageView(R.drawable.im_exacise_dip);
            mHintDialog.show();
            mMySharedPreferences.setbooleanValue("WanNengExrciseDip", false);
        }
    }

    /**
     * Loads all three trees in two passes. Cached JSON is parsed first on the calling thread and
     * posted, then three downloads start in parallel, and their results arrive later in any order
     * to replace the cached view. Each handler case re-selects the current mode, so whichever
     * result comes last sets the final numbers.
     */
    public void refreshModelExcercise() {
        int subjectId = this.SubjectId;
        int userId = ExamApplication.getAccountInfo().userId;
        mSubjectID = SubjectId;
        mUserId = userId;
        bShuaTi = MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue("SpacShuaTi_Index", 1);

        // Cache keys combine the account user id, the subject id and a mode suffix, so switching
        // user or subject never shows another account's or subject's tree.
        valueCapactiy = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + subjectId + "#$$#SpacialExamActivity_capacity", "");
        valueShuati = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + subjectId + "#$$#SpacialExamActivity_shuati", "");
        valueJieXi = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + subjectId + "#$$#SpacialExamActivity_Jiexi", "");
        if (!valueCapactiy.equals("")) {
            showCapactiyCache(valueCapactiy);
        }
        if (!valueShuati.equals("")) {
            showShuatiCache(valueShuati);
        }
        if (!valueJieXi.equals("")) {
            showJiexiCache(valueJieXi);
        }
        Utils.executeTask(new SpacialExamRunnalbe(subjectId, userId));
        Utils.executeTask(new SpacialExamRunnalbe1(subjectId, userId));
        Utils.executeTask(new SpacialExamRunnalbe2(subjectId, userId));
        // Selects the mode right away, so the list and bars reflect the cached counts before any
        // download returns.
        if (bShuaTi == 0) {
            selectShuaTi();
        } else if (bShuaTi == 1) {
            selectZhiNeng();
        } else if (bShuaTi == 2) {
            selectJieXi();
        }
    }

    private void initView() {
        scroll_view = (PullToRefreshScrollView) mainView.findViewById(R.id.scroll_view);
        line_mokao = mainView.findViewById(R.id.line_mokao);
        lin_roundProgressBar = (LinearLayout) mainView.findViewById(R.id.lin_roundProgressBar);

        homeHeaderView = (EnableChildSlideFrameLayout) mainView.findViewById(R.id.root);
        loopViewPager = (LoopViewPager) mainView.findViewById(R.id.pager_container);
        // Registers the empty transformer and allows three offscreen pages, so neighbouring ad
        // images stay attached while the carousel slides.
        loopViewPager.setPageTransformer(false, this);
        homeHeaderView.setDisableLoop(false);
        loopViewPager.setOnPageChangeListener(onPageChangeListener);
        loopViewPager.setOffscreenPageLimit(3); // 预加载页数

        mClose = (ImageView) mainView.findViewById(R.id.close);
        ll_dots = (LinearLayout) mainView.findViewById(R.id.home_dot_ll);
        // Removes the ad at mCurrentItem and keeps its id for DelAdTagRunnable. For ads [A,B,C]
        // with mCurrentItem 1, B is removed, mAdId becomes B's id, and refresh rebuilds with [A,C]
        // on index 1, which is C. Closing the only ad hides the header instead of rebuilding.
        mClose.setOnClickListener(new View.OnClickListener() {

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
                // Reports the closed ad to the server on a worker thread. It runs whether one or
                // more ads remain.
                Utils.executeTask(new DelAdTagRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBannerPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        mLinearPoints = (LinearLayout) mainView.findViewById(R.id.ll_switch_points);
        mIvPoint = (ColorImageView) mainView.findViewById(R.id.iv_point);
        mIvPoint2 = (ColorImageView) mainView.findViewById(R.id.iv_point_gray);
        re_excercise_collection = (RelativeLayout) mainView.findViewById(R.id.re_excercise_collection);
        re_excercise_erro = (RelativeLayout) mainView.findViewById(R.id.re_excercise_erro);
        re_excercise_history = (RelativeLayout) mainView.findViewById(R.id.re_excercise_history);
        re_excercise_note = (RelativeLayout) mainView.findViewById(R.id.re_excercise_note);
        re_excercise_ranking = (RelativeLayout) mainView.findViewById(R.id.re_excercise_ranking);
        re_excercise_collection.setOnClickListener(this);
        re_excercise_erro.setOnClickListener(this);
        re_excercise_history.setOnClickListener(this);
        re_excercise_note.setOnClickListener(this);
        re_excercise_ranking.setOnClickListener(this);
        re_estimate_score = (RelativeLayout) mainView.findViewById(R.id.re_estimate_score);
        re_estimate_score.setOnClickListener(this);
        tv_estimate_score = (TextView) mainView.findViewById(R.id.tv_estimate_score);
        tv_total_score = (TextView) mainView.findViewById(R.id.tv_total_score);

        // Seeds the score views from stored values. A negative predicted score such as -1 shows
        // "?"; a predicted 85 out of 100 shows "85" and "/100分".
        int subjectScore = PreUserManger.getPreUserManger().getSubjectScore(String.valueOf(SubjectId));
        int myPredictScore = PreUserManger.getPreUserManger().getMyPredictScore(String.valueOf(SubjectId));
        if (myPredictScore < 0) {
            tv_estimate_score.setText("?");
        } else {
            tv_estimate_score.setText(myPredictScore + "");
        }
        tv_total_score.setText("/" + subjectScore + "分");

        mMoKaoLayout = (ColorRelativeLayout) mainView.findViewById(R.id.mokao);
        mMoKaoLayout.setOnClickListener(this);

        tv_select_model = (ColorTextView) mainView.findViewById(R.id.tv_select_model);
        re_zhineng_excercise = (RelativeLayout) mainView.findViewById(R.id.re_zhineng_excercise);
        tv_select_model.setOnClickListener(this);

        mLinearLastPosition = (LinearLayout) mainView.findViewById(R.id.ll_bottom);
        mTvPlay = (ColorTextView) mainView.findViewById(R.id.tv_name);
        mTvPlay.setOnClickListener(this);
        mRoundProgressBar1 = (RoundProgressBar) mainView.findViewById(R.id.roundProgressBar1);
        mRoundProgressBar2 = (RoundProgressBar) mainView.findViewById(R.id.roundProgressBar2);
        mRoundProgressBar3 = (RoundProgressBar) mainView.findViewById(R.id.roundProgressBar3);
        refreshView();
    }

    /**
     * Hides the intelligent-practice row, its divider and the progress bars until papers are
     * marked as loaded, and shows all three once they are.
     */
    public void refreshView() {
        if (PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "") != null &&
                PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").SubjectId == ExamApplication.getSubjectID()) {
            mMoKaoLayout.setVisibility(View.GONE);
        } else {
            mMoKaoLayout.setVisibility(View.GONE);
        }

        if (!VersionConfig.getPapersLoadedState()) {
            re_zhineng_excercise.setVisibility(View.GONE);
            line_mokao.setVisibility(View.GONE);
            lin_roundProgressBar.setVisibility(View.GONE);
        } else {
            re_zhineng_excercise.setVisibility(View.VISIBLE);
            line_mokao.setVisibility(View.VISIBLE);
            lin_roundProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queues one delayed slide step. releaseAutoScroll clears the whole queue, so steps queued by
     * repeated calls are dropped together.
     */
    private void startAutoScroll() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
        }
    }

    /**
     * Passing null removes every callback and message on mHandler, which cancels the pending slide
     * step.
     */
    private void releaseAutoScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void requestAd() {
        // Starts from the first ad, so refresh after the response shows index 0 rather than a
        // stale index from an older list.
        mCurrentItem = 0;
        Log.v("requestAd", "requestAd -- " + mCurrentItem);
        Utils.executeTask(new GetAdListRunnable());
    }

    private int mAdId;
    private int mMiddleBannerWidth;
    private int mMiddleBannerHeight;
    private LoopViewPager loopViewPager;

    /**
     * Rebuilds the carousel from mAdLists. A fresh adapter is created each time so its view cache
     * matches the current list. Height is fixed at 50dp; width is the screen width for several ads
     * and MATCH_PARENT for one.
     */
    private void refresh() {
        mMiddleBannerWidth = UiUtil.getScreenWidth();
        mMiddleBannerHeight = Utils.dip2px(getActivity(), 50);
        Log.v("requestAd", "mAdLists.size() : " + mAdLists.size());
        if (mAdLists.size() > 0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(getActivity());
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            homeHeaderView.setVisibility(View.VISIBLE);
            addDot();
            // A single ad disables looping in the frame and stops auto-sliding. Sliding one page
            // would otherwise keep reposting steps that the handler ignores anyway.
            if (mAdLists.size() == 1) {
                homeHeaderView.setDisableLoop(true);
                ViewGroup.LayoutParams mLayoutParams = loopViewPager.getLayoutParams();
                mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mLayoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(mLayoutParams);
                releaseAutoScroll();
            } else {
                ViewGroup.LayoutParams mLayoutParams = loopViewPager.getLayoutParams();
                mLayoutParams.width = mMiddleBannerWidth;
                mLayoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(mLayoutParams);
                // Restores the index kept in mCurrentItem. After the close button removes ad 1 of
                // 3, the pager shows the ad that moved into index 1.
                if (mCurrentItem == 0) {
                    loopViewPager.setCurrentItem(0);
                } else {
                    loopViewPager.setCurrentItem(mCurrentItem);
                }
                homeHeaderView.setDisableLoop(false);
                startAutoScroll();
            }
        } else {
            // With no ads the pager is collapsed to 0x0 and sliding stops, so the header takes no
            // space.
            ViewGroup.LayoutParams mLayoutParams = loopViewPager.getLayoutParams();
            mLayoutParams.width = 0;
            mLayoutParams.height = 0;
            homeHeaderView.setDisableLoop(false);
            loopViewPager.setLayoutParams(mLayoutParams);
            releaseAutoScroll();
        }
    }

    /**
     * Builds one dot per ad, with the first marked selected, to match refresh starting at index 0.
     * A single ad gets no dots, which leaves onPageSelected with nothing to loop over. Any
     * exception leaves the dot row partly built.
     */
    public void addDot() {

        try {
            ll_dots.removeAllViews();
            int count = mAdLists.size();
            if (count == 1) {
                return;
            } else {
                for (int i = 0; i < count; i++) {
                    ImageView dotView = new ImageView(getActivity());
                    LinearLayout.LayoutParams dotViewParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each dot gets an 8dp left margin and a 1dp bottom margin, both converted to
                    // pixels for the current screen.
                    dotViewParams.setMargins(Utils.dip2px(getActivity(), 8), 0, 0, Utils.dip2px(getActivity(), 1));
                    dotView.setLayoutParams(dotViewParams);
                    if (i == 0) {
                        dotView.setBackgroundResource(R.drawable.new_icon_dot_selected);
                    } else {
                        dotView.setBackgroundResource(R.drawable.new_icon_dot_normal);
                    }
                    ll_dots.addView(dotView);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the mock strip from the list held at that moment, usually empty, and then starts
     * SwitchContentRunnable, which fills it through SUCESS_Switch and setList.
     */
    private void executeControl() {
        pagerAdapter = new BannerAdapter(inflater, getActivity(), listMockInfoList);
        ViewGroup.LayoutParams params = mBannerPager.getLayoutParams();
        // Height is half the screen width minus 10dp. On a 1080 px wide screen where 10dp is 30
        // px, that gives 540 - 30 = 510 px.
        params.height = BaseUtils.getScreenWidth() / 2 - PixelsUtil.dip2px(getActivity(), 10);
        mBannerPager.setLayoutParams(params);
        mBannerPager.setAdapter(pagerAdapter);
        // Page indicator points appear only when there are more than 8 entries. With 8 or fewer,
        // the code treats the whole list as a single page.
        if (listMockInfoList.size() > 8) {
            mLinearPoints.setVisibility(View.VISIBLE);
        } else if (listMockInfoList.size() <= 8) {
            mLinearPoints.setVisibility(View.GONE);
        }
        mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only two indicator images exist, so page 0 lights the first and every other page
                // lights the second.
                if (position == 0) {
                    mIvPoint.setImageRes(R.attr.new_indicator);
                    mIvPoint2.setImageRes(R.attr.new_indicator_normal);
                } else {
                    mIvPoint2.setImageRes(R.attr.new_indicator);
                    mIvPoint.setImageRes(R.attr.new_indicator_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        Utils.executeTask(new SwitchContentRunnable());
    }

    /**
     * Recreates the adapter only once executeControl has created one, then resets the indicators
     * to page 0. The list is stored in either case, so a later executeControl uses it.
     */
    public void setList(List<SlidingMenuContentInfo> list, int leftWidth, Activity activity) {

        if (pagerAdapter != null) {
            pagerAdapter = new BannerAdapter(inflater, activity, list);
            mBannerPager.setAdapter(pagerAdapter);
            mIvPoint.setImageRes(R.attr.new_indicator);
            mIvPoint2.setImageRes(R.attr.new_indicator_normal);
        }
        this.listMockInfoList = list;
        if (!VersionConfig.getPapersLoadedState()) {
            re_estimate_score.setVisibility(View.GONE);
        } else {
            re_estimate_score.setVisibility(View.VISIBLE);
        }
        int gone = View.VISIBLE;
        // For example, 9 entries make the points visible, while 8 hide them, matching the
        // threshold in executeControl.
        if (list.size() <= 8) {
            gone = View.GONE;
        }
        if (null != mLinearPoints) {
            mLinearPoints.setVisibility(gone);
        }

    }

    @Override
    public void transformPage(View view, float v) {

    }

    class GetAdListRunnable implements Runnable {

        public GetAdListRunnable() {
            super();
        }

        @Override
        public void run() {
            // Stops when the fragment is detached, because getString below needs an attached
            // fragment. Detaching after this check makes getString throw, and the catch then posts
            // AdFail.
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_ad_GetExamAd) + "?SubjectId=" + SubjectId;
            try {
                // Waits 100 ms before the request on this worker thread.
                Thread.sleep(100);
                HttpDownload httpDownload = new HttpDownload(url);
                String strRusult = httpDownload.getContent();
                Log.v("requestAd", "content : " + strRusult);
                JSONObject object = new JSONObject(strRusult);
                // Only MsgCode 1 counts as success. Any other code, an empty AdList or a missing
                // field sends AdFail, which hides the header.
                if (object.getInt("MsgCode") == 1) {
                    JSONArray jsonArray = object.getJSONArray("AdList");
                    // The new ads are collected in a local list on this worker thread. mAdLists is
                    // replaced on the UI thread when the Adsuccess message arrives.
                    ArrayList<AdInfo> adList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AdInfo adInfo = new AdInfo();
                            JSONObject adObj = jsonArray.getJSONObject(i);
                            adInfo.adId = adObj.optInt("ADId");
                            adInfo.adTitle = adObj.optString("ADTitle");
                            adInfo.isDel = adObj.optInt("IsDel");
                            adInfo.adUrl = adObj.optString("Url");
                            adInfo.adIntentType = adObj.optInt("ADType");
                            // Keeps only entries whose IsDel is 0. With IsDel values 0,1,0 two ads
                            // remain; if none remain the result is treated as a failure.
                            if (adInfo.isDel == 0) {
                                adList.add(adInfo);
                            }
                        }
                        if (adList.size() == 0) {
                            mHandlerAd.sendEmptyMessage(AdFail);
                        } else {
                            Log.v("requestAd", "Adsuccess : " + Adsuccess);
                            Message msg = new Message();
                            msg.what = Adsuccess;
                            msg.obj = adList;
                            mHandlerAd.sendMessage(msg);
                        }
                    } else {
                        mHandlerAd.sendEmptyMessage(AdFail);
                    }
                } else {
                    mHandlerAd.sendEmptyMessage(AdFail);
                }
            } catch (Exception e) {
                mHandlerAd.sendEmptyMessage(AdFail);
                e.printStackTrace();
            }
        }
    }

    private final int AdFail = 0x112;
    private final int Adsuccess = 0x111;

    /**
     * Swaps in the new ads on the UI thread and rebuilds the carousel, or hides it on failure.
     */
    private Handler mHandlerAd = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Adsuccess:
                    // Refills mAdLists in place before refresh. The new adapter reads this same
                    // list for its count and for each click.
                    mAdLists.clear();
                    mAdLists.addAll((List<AdInfo>) msg.obj);
                    refresh();
                    break;
                case AdFail:
                    if (homeHeaderView != null) {
                        homeHeaderView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public void setMyPredictScore(int myPredictScore) {
        // Returns quietly when called before initView has created the score views. Negative scores
        // show "?", as in initView.
        if (tv_estimate_score == null) {
            return;
        }
        if (myPredictScore < 0) {
            tv_estimate_score.setText("?");
        } else {
            tv_estimate_score.setText(myPredictScore + "");
        }
    }

    /**
     * Besides showing "/150分" for a total of 150, this saves the total for the subject, so
     * initView and the estimate-score click read it back later.
     */
    public void setSubjectScore(int SubjectScore) {
        if (tv_total_score == null) {
            return;
        }
        tv_total_score.setText("/" + SubjectScore + "分");
        // 保存本科目总分到本地
        PreUserManger.getPreUserManger().setSubjectScore(SubjectId + "", SubjectScore);
    }

    /**
     * Ad pages for the loop pager. One ImageView is cached per virtual position in views and
     * reused when the pager asks for that position again. getCount is the real ad count, and
     * positions are mapped through LoopPagerAdapterWrapper except when there is exactly one ad.
     */
    class LoopViewPagerAdapter extends PagerAdapter {
        private Context context;
        private SparseArray<ImageView> views;
        private ImageLoader imageLoader;
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher)
                .showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            imageLoader = ImageLoader.getInstance();
            // Sized to the ad count plus two, leaving room for the extra virtual positions a loop
            // pager creates.
            views = new SparseArray<ImageView>(mAdLists.size() + 2);
        }

        @Override
        public int getCount() {
            return mAdLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Detaches the cached view but keeps it in views, so instantiateItem can re-add the
            // same view without loading the image again.
            if (mAdLists.size() != 1) {
                position = LoopPagerAdapterWrapper.getVirtual(position);
            }
            container.removeView(views.get(position));
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // realPos indexes mAdLists and picks the ad; position is the cache key for the view.
            // With one ad both equal the pager position, since no mapping is applied.
            int realPos = 0;
            if (mAdLists.size() != 1) {
                realPos = LoopPagerAdapterWrapper.getReal(position);
                position = LoopPagerAdapterWrapper.getVirtual(position);
            } else {
                realPos = position;
            }
            ImageView imageView = views.get(position);
            // A cached view is re-added at child index 0 and returned as the page key, which
            // isViewFromObject compares by identity.
            if (imageView != null) {
                container.addView(imageView, 0);
                return imageView;
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image address is taken from the ad's adTitle field and drawn with the shared
            // loader using Utils.optionAd.
            ExamApplication.imageLoader.displayImage(mAdLists.get(realPos).adTitle, imageView, Utils.optionAd);
            views.put(position, imageView);
            // Adds the new view through the ViewPagerModify cast; a failed add is ignored, and the
            // view is still cached and returned.
            try {
                ((ViewPagerModify) container).addView(imageView, 0);
            } catch (Exception e) {
            }

            // Captured per page, so a click reads mAdLists at that index at click time, after any
            // closes have shifted the list.
            final int realPosition = realPos;
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AdInfo adInfo = mAdLists.get(realPosition);

                    // Ads with an empty or null adUrl do nothing on click apart from tracking.
                    // Intent types 27 and 29 are handed to the host activity; every other type
                    // goes to Utils.startActivityFromAd with the subject id and the account's
                    // display title.
                    if (adInfo.adUrl != null && !"".equals(adInfo.adUrl)) {

                        MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");
                        // 直播
                        if (adInfo.adIntentType == 27) {
                            String packageName = Utils.getPackageName();
                            if ("wannengku".equalsIgnoreCase(packageName)) {
                                mainActity.OnAdLiveClick(2);
                            } else if ("wannengku".equalsIgnoreCase(packageName)) {
                                mainActity.OnAdLiveClick(1);
                            }
                        } else if (adInfo.adIntentType == 29) {
                            ((WanNengHomeActivity) getActivity()).OnBtnThumbClick();
                        } else {
                            AdIntentType adIntentType = new AdIntentType();
                            adIntentType.adUrl = adInfo.adUrl;
                            adIntentType.displayTitle = ExamApplication
                                    .getAccountInfo().displayTitle;
                            adIntentType.subjectId = SubjectId;
                            Utils.startActivityFromAd(getActivity(),
                                    adInfo.adIntentType, adIntentType, -1);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return imageView;
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, so the pager does not restore adapter state across
            // recreation.
            return null;
        }
    }

    class SwitchContentRunnable implements Runnable {

        @Override
        public void run() {
            // Reads the cached mock-list JSON under the key "SubjectId:SubjectId", for example
            // "12:12" for subject 12. Without a cache it starts ContentTypeRunnable, which
            // downloads and writes that key.
            String temp = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(SubjectId + ":" + SubjectId, "");
            if (!"".equals(temp)) {
                TestSubjectParser parser = new TestSubjectParser();
                HashMap<String, Object> map = parser.parser(temp, SubjectId);
                List<SlidingMenuContentInfo> list = (List<SlidingMenuContentInfo>) map.get("slidingMenuEaxmList");
                Message msg = new Message();
                // A null or empty parse result posts FAILED_Switch and a non-empty one posts
                // SUCESS_Switch, so exactly one of the two reaches mHandler on this path.
                if (list == null || list.size() == 0) {
                    msg.what = FAILED_Switch;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = SUCESS_Switch;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                }
            } else {
                Utils.executeTask(new ContentTypeRunnable(SubjectId));
            }

        }

    }

    /**
     * Downloads the mock list for the subject id given at construction, which may differ from the
     * fragment's SubjectId when switchSubject passes ExamApplication's id.
     */
    class ContentTypeRunnable implements Runnable {
        int SubjectID = 0;

        public ContentTypeRunnable(int subjectID) {
            super();
            this.SubjectID = subjectID;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getExamListInfoListURL();

            try {
                HttpDownload httpDownload = new HttpDownload(url);
                TestSubjectParser parser = new TestSubjectParser();
                String content = httpDownload.getContent();
                Log.v("ContentTypeRunnable", "content == " + content);
                // Stores the raw response before parsing it, so content that later fails to parse
                // is still cached and will be read again by SwitchContentRunnable.
                MySharedPreferences.getMySharedPreferences(getActivity()).setValue(SubjectID + ":" + SubjectID, content);
                HashMap<String, Object> map = parser.parser(content, SubjectID);
                List<SlidingMenuContentInfo> list = (List<SlidingMenuContentInfo>) map.get("slidingMenuEaxmList");

                Message msg = new Message();
                // An empty result sends FAILED_Switch, like the cache path, which stops the
                // refresh spinner.
                if (list == null || list.size() == 0) {
                    msg.what = FAILED_Switch;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = SUCESS_Switch;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                // A download or parse failure still posts FAILED_Switch, so the spinner never
                // stays stuck on an exception.
                mHandler.sendEmptyMessage(FAILED_Switch);
                e.printStackTrace();
            }
        }

        private String getExamListInfoListURL() {
            // Fills the subject id into the url_slidingmenu_content format string held by the
            // application.
            return String.format(ExamApplication.getInstance()
                    .getString(R.string.url_slidingmenu_content), SubjectID);
        }

    }

    /**
     * Loads the mode 0 tree. It parses with parserS and sets this mode's site and count fields on
     * this worker thread before posting SUECESS. The raw response is cached only after a
     * successful parse.
     */
    class SpacialExamRunnalbe implements Runnable {
        int SubjectID = 0;
        int UserID = 0;

        public SpacialExamRunnalbe(int subjectID, int userID) {
            super();
            this.SubjectID = subjectID;
            this.UserID = userID;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            String specialExamURL = getSpacialExamURL(Utils.buildSecureCode("GetSpecialIntelligenceTree"));

            try {
                HttpDownload httpDownload = new HttpDownload(specialExamURL);
                SpacialExamInfoParser parser = new SpacialExamInfoParser();
                HashMap<String, Object> HashMap = parser.parserS(httpDownload.getContent());
                // A null parse posts FAILED and leaves the fields and cache as they were.
                if (HashMap == null) {
                    mHandler.sendEmptyMessage(FAILED);
                    return;
                }
                strShuaTi = (String) HashMap.get("ExamSiteName");
                // A missing ExamSiteId or count makes the Integer cast or unboxing throw; the
                // catch turns that into FAILED.
                iShuaTi = (Integer) HashMap.get("ExamSiteId");
                mTotalUserQuestionCountShuaTi = (Integer) HashMap.get("TotalUserQuestionCount");
                mTotalQuestionCountShuaTi = (Integer) HashMap.get("TotalQuestionCount");
                List<TreeElementInfo> list = (List<TreeElementInfo>) HashMap.get("SpecialFirstList");
                Message msg = new Message();
                msg.what = SUECESS;
                // The cache key uses the outer SubjectId and the current account id, which
                // refreshModelExcercise reads back under the "_shuati" suffix.
                mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId
                        + "#$$#" + SubjectId + "#$$#SpacialExamActivity_shuati", httpDownload.getContent());
                msg.obj = list;
                mHandler.sendMessage(msg);

            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }

        private String getSpacialExamURL(String Secrect_Code) {
            // Formats the mode 0 URL with user id and then subject id; the secure code argument is
            // not appended here.
            return String.format(getString(R.string.url_spacial_exam_shuati), UserID + "", SubjectID + "");
        }
    }

    /**
     * Loads the mode 1 tree with parser.parser, stores its counts and site, caches the response
     * under the "_capacity" suffix and posts SUECESS_ZHINENG.
     */
    class SpacialExamRunnalbe1 implements Runnable {
        int SubjectID = 0;
        int UserID = 0;

        public SpacialExamRunnalbe1(int subjectID, int userID) {
            super();
            this.SubjectID = subjectID;
            this.UserID = userID;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            String specialExamURL = getSpacialExamURL(Utils.buildSecureCode("GetSpecialIntelligenceTree"));

            try {
                HttpDownload httpDownload = new HttpDownload(specialExamURL);
                SpacialExamInfoParser parser = new SpacialExamInfoParser();
                HashMap<String, Object> HashMap = parser.parser(httpDownload.getContent());
                if (HashMap == null) {
                    mHandler.sendEmptyMessage(FAILED);
                    return;
                }
                strZhiNeng = (String) HashMap.get("ExamSiteName");
                iZhiNeng = (Integer) HashMap.get("ExamSiteId");
                mTotalUserQuestionCountZhiNeng = (Integer) HashMap.get("TotalUserQuestionCount");
                mTotalQuestionCountZhiNeng = (Integer) HashMap.get("TotalQuestionCount");
                List<TreeElementInfo> list = (List<TreeElementInfo>) HashMap.get("SpecialFirstList");
                Message msg = new Message();
                msg.what = SUECESS_ZHINENG;
                mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId
                        + "#$$#" + SubjectId + "#$$#SpacialExamActivity_capacity", httpDownload.getContent());
                msg.obj = list;
                mHandler.sendMessage(msg);

            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }

        private String getSpacialExamURL(String Secrect_Code) {
            // Formats subject id before user id and appends the secure code built for
            // "GetSpecialIntelligenceTree".
            return String.format(getString(R.string.url_spacial_exam), SubjectID + "", UserID + "") + Secrect_Code;
        }
    }

    /**
     * Loads the mode 2 tree with parserAsyncShuaTi, stores its counts and site, caches the
     * response under the "_Jiexi" suffix and posts SUECESS_JIEXI.
     */
    class SpacialExamRunnalbe2 implements Runnable {
        int SubjectID = 0;
        int UserID = 0;

        public SpacialExamRunnalbe2(int subjectID, int userID) {
            super();
            this.SubjectID = subjectID;
            this.UserID = userID;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            String specialExamURL = getSpacialExamURL(Utils.buildSecureCode("GetSpecialIntelligenceTree"));

            try {
                HttpDownload httpDownload = new HttpDownload(specialExamURL);
                SpacialExamInfoParser parser = new SpacialExamInfoParser();
                HashMap<String, Object> HashMap = parser.parserAsyncShuaTi(httpDownload.getContent());
                if (HashMap == null) {
                    mHandler.sendEmptyMessage(FAILED);
                    return;
                }
                strJieXi = (String) HashMap.get("ExamSiteName");
                iJieXi = (Integer) HashMap.get("ExamSiteId");
                mTotalUserQuestionCountJieXi = (Integer) HashMap.get("TotalUserQuestionCount");
                mTotalQuestionCountJieXi = (Integer) HashMap.get("TotalQuestionCount");
                List<TreeElementInfo> list = (List<TreeElementInfo>) HashMap.get("SpecialFirstList");
                Message msg = new Message();
                mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId
                        + "#$$#" + SubjectId + "#$$#SpacialExamActivity_Jiexi", httpDownload.getContent());
                msg.what = SUECESS_JIEXI;
                msg.obj = list;
                mHandler.sendMessage(msg);

            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }

        private String getSpacialExamURL(String Secrect_Code) {
            // Passes user id and subject id as ints straight into the url_spacial_exam_jiexi
            // format string.
            return String.format(getString(R.string.url_spacial_exam_jiexi), UserID, SubjectID);
        }
    }

    /**
     * Parses cached mode 0 JSON on the calling thread and posts it like a download result. Site
     * name and id change only when ExamSiteId is present, so earlier values survive a cache that
     * lacks them.
     */
    private void showShuatiCache(String value) {
        if (!isAdded()) {
            return;
        }
        SpacialExamInfoParser parser = new SpacialExamInfoParser();
        HashMap<String, Object> HashMap = parser.parserS(value);
        if (HashMap == null) {
            mHandler.sendEmptyMessage(FAILED);
            return;
        }
        if (HashMap.containsKey("ExamSiteId")) {
            strShuaTi = (String) HashMap.get("ExamSiteName");
            iShuaTi = (Integer) HashMap.get("ExamSiteId");
        }
        mTotalUserQuestionCountShuaTi = (Integer) HashMap.get("TotalUserQuestionCount");
        mTotalQuestionCountShuaTi = (Integer) HashMap.get("TotalQuestionCount");
        List<TreeElementInfo> list = (List<TreeElementInfo>) HashMap.get("SpecialFirstList");
        Message msg = new Message();
        msg.what = SUECESS;
        msg.obj = list;
        mHandler.sendMessage(msg);

    }

    /**
     * Same cache replay as for mode 0, reading the "_Jiexi" string and posting SUECESS_JIEXI so
     * the mode 2 list fills before its download returns.
     */
    private void showJiexiCache(String value) {
        if (!isAdded()) {
            return;
        }
        SpacialExamInfoParser parser = new SpacialExamInfoParser();
        HashMap<String, Object> HashMap = parser.parserS(value);
        if (HashMap == null) {
            mHandler.sendEmptyMessage(FAILED);
            return;
        }
        if (HashMap.containsKey("ExamSiteId")) {
            strJieXi = (String) HashMap.get("ExamSiteName");
            iJieXi = (Integer) HashMap.get("ExamSiteId");
        }
        List<TreeElementInfo> list = (List<TreeElementInfo>) HashMap.get("SpecialFirstList");
        mTotalUserQuestionCountJieXi = (Integer) HashMap.get("TotalUserQuestionCount");
        mTotalQuestionCountJieXi = (Integer) HashMap.get("TotalQuestionCount");
        Message msg = new Message();
        msg.what = SUECESS_JIEXI;
        msg.obj = list;
        mHandler.sendMessage(msg);

    }

    /**
     * Replays the cached mode 1 JSON through parser.parser and posts SUECESS_ZHINENG. As in the
     * other cache methods, site fields change only when ExamSiteId is present.
     */
    private void showCapactiyCache(String value) {
        if (!isAdded()) {
            return;
        }
        SpacialExamInfoParser parser = new SpacialExamInfoParser();
        HashMap<String, Object> HashMap = parser.parser(value);
        if (HashMap.containsKey("ExamSiteId")) {
            strZhiNeng = (String) HashMap.get("ExamSiteName");
            iZhiNeng = (Integer) HashMap.get("ExamSiteId");
        }

        List<TreeElementInfo> list = (List<TreeElementInfo>) HashMap.get("SpecialFirstList");
        mTotalUserQuestionCountZhiNeng = (Integer) HashMap.get("TotalUserQuestionCount");
        mTotalQuestionCountZhiNeng = (Integer) HashMap.get("TotalQuestionCount");
        Message msg = new Message();
        msg.what = SUECESS_ZHINENG;
        msg.obj = list;
        mHandler.sendMessage(msg);

    }

    protected void selectShuaTi() {
        if (!isAdded()) {
            return;
        }
        // Hides the bottom bar first and shows it again only when this mode has a non-zero site
        // id, so a mode without a saved site never shows it.
        mLinearLastPosition.setVisibility(View.GONE);
        // Stores the mode, so the next refreshModelExcercise and the popup start from mode 0.
        MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue("SpacShuaTi_Index", 0);
        mShuaTiListView.setVisibility(View.VISIBLE);
        mZhiNengListView.setVisibility(View.GONE);
        mJieXiListView.setVisibility(View.GONE);
        mTvPlay.setDrawRight(R.attr.new_icon3);
        bShuaTi = 0;

        if (iShuaTi != 0) {
            mLinearLastPosition.setVisibility(View.VISIBLE);
        }
        // Bar 1 shows the total as its number, bar 2 the answered count, and bar 3 only its colors
        // and progress; all three fill to answered over total.
        mRoundProgressBar1.SetIntegerPercent(mTotalQuestionCountShuaTi);
        mRoundProgressBar1.setPercentName("道");
        mRoundProgressBar1.setStrRoundName("本科题量");
        mRoundProgressBar1.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_one_start)));
        mRoundProgressBar1.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_one_end)));
        // The maximum is at least 1. With a total of 0 the bars get max 1 and progress 0; with a
        // total of 200 and 50 answered they show a quarter.
        mRoundProgressBar1.setMax(Math.max(mTotalQuestionCountShuaTi, 1));
        mRoundProgressBar1.setProgress(mTotalUserQuestionCountShuaTi);
        Log.v("selectShuaTi","mTotalQuestionCountShuaTi = " + mTotalQuestionCountShuaTi + " ,mTotalUserQuestionCountShuaTi = " + mTotalUserQuestionCountShuaTi);

        mRoundProgressBar2.SetIntegerPercent(mTotalUserQuestionCountShuaTi);
        mRoundProgressBar2.setPercentName("道");
        mRoundProgressBar2.setStrRoundName("已练习");
        mRoundProgressBar2.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_two_start)));
        mRoundProgressBar2.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_two_end)));
        mRoundProgressBar2.setMax(Math.max(mTotalQuestionCountShuaTi, 1));
        mRoundProgressBar2.setProgress(mTotalUserQuestionCountShuaTi);

        mRoundProgressBar3.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_third_start)));
        mRoundProgressBar3.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_third_end)));
        mRoundProgressBar3.setMax(Math.max(mTotalQuestionCountShuaTi, 1));
        mRoundProgressBar3.setProgress(mTotalUserQuestionCountShuaTi);
    }

    //智能
    protected void selectZhiNeng() {

        // Mode 1 counterpart of selectShuaTi: stores index 1, shows only the mode 1 list and sizes
        // the bars from its totals.
        if (!isAdded()) {
            return;
        }
        MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue("SpacShuaTi_Index", 1);
        mLinearLastPosition.setVisibility(View.GONE);
        mShuaTiListView.setVisibility(View.GONE);
        mZhiNengListView.setVisibility(View.VISIBLE);
        mJieXiListView.setVisibility(View.GONE);
        bShuaTi = 1;
        mTvPlay.setDrawRight(R.attr.new_icon3);
        // The bottom bar appears only when the mode 1 site id from the last parse is non-zero.
        if (iZhiNeng != 0) {
            mLinearLastPosition.setVisibility(View.VISIBLE);
        }
        mRoundProgressBar1.SetIntegerPercent(mTotalQuestionCountZhiNeng);
        mRoundProgressBar1.setPercentName("道");
        mRoundProgressBar1.setStrRoundName("本科题量");
        mRoundProgressBar1.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_one_start)));
        mRoundProgressBar1.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_one_end)));
        // The mode 1 totals go straight in as the bar maximum.
        mRoundProgressBar1.setMax(mTotalQuestionCountZhiNeng);
        mRoundProgressBar1.setProgress(mTotalUserQuestionCountZhiNeng);

        mRoundProgressBar2.SetIntegerPercent(mTotalUserQuestionCountZhiNeng);
        mRoundProgressBar2.setPercentName("道");
        mRoundProgressBar2.setStrRoundName("已练习");
        mRoundProgressBar2.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_two_start)));
        mRoundProgressBar2.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_two_end)));
        mRoundProgressBar2.setMax(mTotalQuestionCountZhiNeng);
        mRoundProgressBar2.setProgress(mTotalUserQuestionCountZhiNeng);

        mRoundProgressBar3.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_third_start)));
        mRoundProgressBar3.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_third_end)));
        mRoundProgressBar3.setMax(mTotalQuestionCountZhiNeng);
        mRoundProgressBar3.setProgress(mTotalUserQuestionCountZhiNeng);
        Log.v("selectZhiNeng","mTotalQuestionCountZhiNeng = " + mTotalQuestionCountZhiNeng + " ,mTotalUserQuestionCountZhiNeng = " + mTotalUserQuestionCountZhiNeng);

    }

    //解析
    protected void selectJieXi() {
        // Stores index 2 and shows the mode 2 list. The start button gets a different right icon
        // from the one the other two modes use.
        if (!isAdded()) {
            return;
        }
        MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue("SpacShuaTi_Index", 2);
        mLinearLastPosition.setVisibility(View.GONE);
        mShuaTiListView.setVisibility(View.GONE);
        mZhiNengListView.setVisibility(View.GONE);
        mJieXiListView.setVisibility(View.VISIBLE);
        mTvPlay.setDrawRight(R.attr.new_icon2);
        if (iJieXi != 0) {
            mLinearLastPosition.setVisibility(View.VISIBLE);
        }
        bShuaTi = 2;

        // Same three-bar layout as the other modes, filled from the mode 2 totals.
        mRoundProgressBar1.SetIntegerPercent(mTotalQuestionCountJieXi);
        mRoundProgressBar1.setPercentName("道");
        mRoundProgressBar1.setStrRoundName("本科题量");
        mRoundProgressBar1.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_one_start)));
        mRoundProgressBar1.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_one_end)));
        mRoundProgressBar1.setMax(mTotalQuestionCountJieXi);
        mRoundProgressBar1.setProgress(mTotalUserQuestionCountJieXi);

        mRoundProgressBar2.SetIntegerPercent(mTotalUserQuestionCountJieXi);
        mRoundProgressBar2.setPercentName("道");
        mRoundProgressBar2.setStrRoundName("已练习");
        mRoundProgressBar2.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_two_start)));
        mRoundProgressBar2.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_two_end)));
        mRoundProgressBar2.setMax(mTotalQuestionCountJieXi);
        mRoundProgressBar2.setProgress(mTotalUserQuestionCountJieXi);

        mRoundProgressBar3.setStartColor(Color.parseColor(getActivity().getString(R.string.excercise_third_start)));
        mRoundProgressBar3.setEndColor(Color.parseColor(getActivity().getString(R.string.excercise_third_end)));
        mRoundProgressBar3.setMax(mTotalQuestionCountJieXi);
        mRoundProgressBar3.setProgress(mTotalUserQuestionCountJieXi);
        Log.v("selectJieXi","mTotalQuestionCountJieXi = " + mTotalQuestionCountJieXi + " ,mTotalUserQuestionCountJieXi = " + mTotalUserQuestionCountJieXi);


    }

    /**
     * Toggles the row at position in the flattened tree list; a position past the end returns
     * without change. After either branch, every row after position gets its index as its
     * position, while earlier rows keep theirs.
     */
    public void notifyExapanded(List<TreeElementInfo> list, int position) {
        if (list.size() <= position) {
            return;
        }
        // Collapsing removes the run of following rows deeper than this one, which are its visible
        // descendants. For [A(0),B(1),C(2),D(0)], collapsing A removes B and C, leaving [A,D] with
        // D at position 1.
        if (list.get(position).isExpanded()) {// 防止换数据以后 出现异常
            list.get(position).setExpanded(false);
            TreeElementInfo temp = list.get(position);
            ArrayList<TreeElementInfo> temps = new ArrayList<TreeElementInfo>();
            for (int i = position + 1; i < list.size()
                    && temp.getLevel() < list.get(i).getLevel(); i++) {
                temps.add(list.get(i));
            }
            list.removeAll(temps);
            for (int i = position + 1; i < list.size(); i++) {
                list.get(i).setPosition(i);
            }
        } else {
            // Expanding inserts the child list right after the row, each child one level deeper
            // and collapsed. For [A(0),D(0)] with children X and Y, the list becomes
            // [A,X(1),Y(1),D]. A row with a null child list stays collapsed.
            TreeElementInfo temp = list.get(position);
            ArrayList<TreeElementInfo> childList = (ArrayList<TreeElementInfo>) temp.getChildList();
            if (childList != null) {
                temp.setExpanded(true);
                int level = temp.getLevel() + 1;
                for (int i = 0; i < childList.size(); i++) {
                    TreeElementInfo childTemp = childList.get(i);
                    childTemp.setLevel(level);
                    childTemp.setExpanded(false);
                    list.add(position + i + 1, childTemp);
                }
            }

            for (int i = position + 1; i < list.size(); i++) {
                list.get(i).setPosition(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The selector toggles the mode popup: a second tap dismisses it
        // instead of reopening it.
        switch (v.getId()) {
            case R.id.tv_select_model:
            case R.id.arrow_right4:
                if (mPopupWindowUtils.isShowing()) {
                    mPopupWindowUtils.dismiss();
                } else {
                    mPopupWindowUtils.PopupWindowShow(tv_select_model, true);
                }
                break;

            case R.id.re_excercise_collection:     //收藏
                // Collection and notes pass the subject id and a title, errors pass only a title,
                // and each slides in with the same right-in animation.
                Intent intent = new Intent(getActivity(), CollectActivity.class);
                intent.putExtra("data", "");
                intent.putExtra("SubjectID", SubjectId);
                intent.putExtra("SelectSubjectName", "收藏");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;

            case R.id.re_excercise_erro:   //错题
                Intent i_erro = new Intent(getActivity(), ErrorActivity.class);
                i_erro.putExtra("SelectSubjectName", "错题练习");
                getActivity().startActivity(i_erro);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;

            case R.id.re_excercise_history:  //练习历史
                Intent i_pager = new Intent(getActivity(), PaperHistoryActivity.class);
                i_pager.putExtra("SubjectID", SubjectId);
                i_pager.putExtra("SelectSubjectName", "练习历史");
                getActivity().startActivity(i_pager);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;

            case R.id.re_excercise_note: //笔记
                Intent i_note = new Intent(getActivity(), NoteTopicActivity.class);
                i_note.putExtra("data", "");
                i_note.putExtra("SubjectID", SubjectId);
                i_note.putExtra("SelectSubjectName", "笔记");
                getActivity().startActivity(i_note);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;

            case R.id.re_excercise_ranking:    //排行
                // Opens the ranking only with a network connection; otherwise it just shows a
                // toast.
                if (!Utils.isNetConnected(getActivity())) {
                    Toast.makeText(getActivity(),
                            "请检查你的网络连接~", 1000).show();
                } else {
                    startActivity(new Intent(getActivity(), RankActivity.class));
                }
                break;

            case R.id.re_estimate_score:  //预估分数
                MobclickAgent.onEvent(getActivity(), "estimate_score2");
                // Hands the estimate screen the stored predicted score, total score and
                // data-report JSON for this subject.
                Intent i_estimate = new Intent(getActivity(), DataReportActivity.class);
                int myPredictScore = PreUserManger.getPreUserManger().getMyPredictScore(SubjectId + "");
                i_estimate.putExtra("estimateScore", myPredictScore);
                int subjectScore = PreUserManger.getPreUserManger().getSubjectScore(String.valueOf(SubjectId));
                i_estimate.putExtra("totalScore", subjectScore);
                String dataReportJeson = PreUserManger.getPreUserManger().getDataJeson(String.valueOf(SubjectId));
                i_estimate.putExtra("dataReportJson", dataReportJeson);

                getActivity().startActivity(i_estimate);

                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                break;

            case R.id.mokao:

                // The action runs only through TouristManager's callback, and returns when no mock
                // info is stored for the subject.
                TouristManager.onClick(getActivity(), 1, 5, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {

                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", SubjectId);
                        bundle.putString("DisplayTitle", "模考大赛");

                        if (PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "") == null) {
                            return;
                        }

                        // With now and BeginDate B in seconds: after entering and before
                        // submitting, B = now + 300 opens the countdown, while B = now - 600,
                        // which is less than 1800 seconds after start, opens the paper display. B
                        // = now + 3600, or never having entered, falls through to the contest
                        // page.
                        if (ExamApplication.HadEntry && !ExamApplication.HadSubmitPager &&
                                System.currentTimeMillis() / 1000 - PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").BeginDate < 1800 &&
                                (PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").BeginDate - System.currentTimeMillis() / 1000 <= 10 * 60)) {
                            if (PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").BeginDate - System.currentTimeMillis() / 1000 <= 10 * 60 &&
                                    PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").BeginDate - System.currentTimeMillis() / 1000 > 0) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), MokaoCountDownActivity.class);
                                intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").ExamFightID);
                                intent.putExtra("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").PaperId);
                                intent.putExtra("BeginDate", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").BeginDate);
                                intent.putExtra("EndDate", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").EndDate);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            } else {
                                bundle.putInt("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").PaperId);
                                bundle.putInt("ExamType", 37);
                                bundle.putString("ParseMark", "PaperResult");
                                IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                            }
                        } else {

                            MobclickAgent.onEvent(getActivity(), "study_moKao");
                            Intent intent = new Intent(getActivity(), MoKaoMatchActivity.class);
                            intent.putExtra("SubjectID", SubjectId);
                            intent.putExtra("SelectSubjectName", "模考大赛");
                            intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo(SubjectId + "").ExamFightID);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                        // The slide-in animation is applied after whichever screen the branches
                        // above opened.
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);


                break;

            case R.id.tv_name:

                // For example, a total of 10 with 3 used gives false, while 3 used out of 3 gives
                // true. The value is passed to TouristManager.onClick before practice starts.
                boolean alert = true;
                if (TouristManager.mTotalExerciseNum > TouristManager.mExerciseNum) {
                    alert = false;
                } else {
                    alert = true;
                }

                TouristManager.onClick(getActivity(), 1, 5, alert, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {

                        // Starts practice in the current mode through that mode's adapter, passing
                        // the site id from its last parse.
                        if (bShuaTi == 0) {
                            mShuaTiViewAdapter.beginExam(bShuaTi, iShuaTi);
                        } else if (bShuaTi == 1) {
                            mZhiNengViewAdapter.beginExam(bShuaTi, iZhiNeng);
                        } else if (bShuaTi == 2) {
                            mJieXiViewAdapter.beginExam(bShuaTi, iJieXi);
                        }
                    }
                }, 1);


                break;
        }
        // Records every click, including ids no case above handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class DelAdTagRunnable implements Runnable {
        public DelAdTagRunnable() {
        }

        @Override
        public void run() {
            // Sends UserId and ADId as form fields. mAdId is read when this runs, so it holds
            // whatever the close button stored last. The result is only logged, and errors are
            // printed and dropped.
            List<HashMap<String, String>> params = new ArrayList<>();
            HashMap<String, String> userId = new HashMap<>();
            userId.put("key", "UserId");
            userId.put("value", ExamApplication.getAccountInfo().userId + "");
            params.add(userId);

            HashMap<String, String> adId = new HashMap<>();
            adId.put("key", "ADId");
            adId.put("value", mAdId + "");
            params.add(adId);
            try {
                Log.v("strRusult", "URL = " + getString(R.string.url_ad_del) + ",userId+" + ExamApplication.getAccountInfo().userId + ",ADId+" + mAdId);
                String strRusult = HttpUtil.post(getString(R.string.url_ad_del), params);
                Log.v("strRusult", "strRusult = " + strRusult);
                JSONObject json = new JSONObject(strRusult);
                if (json.getInt("MsgCode") == 1) {
                    Log.d("exam8", "广告删除成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
