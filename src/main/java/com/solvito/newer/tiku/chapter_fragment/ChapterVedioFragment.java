/*
 * Shows a three-level tree of chapter video lessons with a header of course progress, a "continue"
 * button and an optional version toggle. StandardReportRunnable fetches the server response off
 * the main thread. It fills the shared fields returnData, SpecialFirstList, progress, ChapterInfo,
 * Tags, siteid and courseid, then posts Success or Failed to the field handler. That handler
 * rebuilds mList for ChapterTreeAdapter, replays the expansion indices saved by saveStatus and
 * refreshes the header and footer. onCreateView must run before onFirstUserVisible, which calls
 * initView before initData, because initData uses the list and header views that initView creates.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.widget.Toast;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterTreeAdapter;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.bean.HomeGifState;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.chapter_activity.ChapterLoadActivity;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.wanneng.MyScrollView;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.chapter.RoundProgressBar;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.CourseProgress;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose constructors only store optional host containers, a title, a subject id and the
 * pull-to-refresh choice. All views are created later, when the page first becomes visible.
 */
public class ChapterVedioFragment extends BaseFragment {

    private PullToRefreshListView mPullToRefreshListView1;
    public ListView mMyListView;
    private ChapterTreeAdapter mTreeViewAdapter;
    private TextView mTvChapterOver;
    private TextView mTvChapterAll;
    private RoundProgressBar mRoundProgressBar3;
    /**
     * Copied from the account in initData; nothing in this class reads them again.
     */
    private int mSubjecId, mUserID;
    private TextView mTvChapterName;
    /**
     * getBuyState overwrites index and courseid on every match it visits; the Success handler then
     * copies courseid into ExamApplication.examidchapter.
     */
    CurrentLocation location = null;
    private MyDialog mMyDialog;
    /**
     * Top-level tree elements from the latest parse. The background runnable replaces this list,
     * and so do the Success handler and changeTips when they reparse for the chosen version.
     */
    public List<TreeElementInfo> SpecialFirstList;
    /**
     * Set through setOriginBuy. When true the request uses the buy URL templates, the response is
     * not cached, Tags stay empty, and the header always shows the intro-video button.
     */
    private boolean bMyBuy = false;
    private RelativeLayout ll_bottom;
    private TextView tv_name;
    private CourseProgress progress;
    /**
     * Compared with ExamApplication.currentTheme in onUserVisible; a mismatch rebuilds the header
     * and footer so their resource colours are read again.
     */
    private int currentTheme = 0;
    private LayoutInflater inflater;
    /**
     * The same list instance the adapter was built with. Loads clear and refill it rather than
     * replacing it, and notifyExapanded inserts and removes rows in it in place.
     */
    private List<TreeElementInfo> mList;
    private View mainView;
    private MyScrollView scrollView;
    private SlidingUpPanelLayout mLayout;
    /**
     * True makes the title come from ExamApplication.currentExamName and the request subject id
     * from ExamApplication; false keeps the values passed to the constructor.
     */
    private boolean flag = true;
    private String ExamName;
    private int SubjectId;
    /**
     * Chooses PULL_FROM_START or DISABLED for the list in initView.
     */
    private boolean pullToRefrsh = false;
    private View mRlHead;
    private TextView change_tips;
    private TextView change_tips_tv;
    private LinearLayout change_tips_layout;
    private ImageView Im_chapter_download;
    private LinearLayout mLinearLayout;
    /**
     * Integers read from the response's "Tags" array. With two or more entries the header toggle
     * appears; only indices 0 and 1 are used.
     */
    private ArrayList<Integer> Tags = new ArrayList<>();
    /**
     * Raw body of the last response, kept so the version toggle can reparse it without another
     * request.
     */
    private String returnData = "";

    /**
     * Message codes for the handler below; Success is also the request code for the player
     * activity.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private MyLoadingDialog mMyLoadingDialog;
    private final int SHOT = 0x333;
    /**
     * A separate list holding the displayed elements, so rows that notifyExapanded inserts into
     * mList do not appear here. getListDownloadInfo walks this list and needs it set before any
     * play click.
     */
    protected List<TreeElementInfo> treeElementList0;
    private final int ReFreshItem = 0;
    /**
     * A Handler built with no Looper argument uses the Looper of the thread that constructs the
     * fragment. Background runnables send their results here, the adapter receives it, and the
     * scroll listener schedules its idle checks on it.
     */
    Handler handler = new Handler() {
        private boolean hasFooter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // The load failed or the response did not parse: the refresh spinner is ended, the
                // empty view is shown with a click that does nothing, and the host is told to stop
                // loading.
                case Failed:
                    if (mPullToRefreshListView1 != null) {
                        mPullToRefreshListView1.onRefreshComplete();
                    }
                    showHideEmpty(true, "暂无章节课", new OnFragmentClick() {
                        @Override
                        public void onClick() {
                        }
                    });
                    // The cast throws ClassCastException when the host is not HomeActivity; the
                    // catch only logs it.
                    try {
                        ((HomeActivity) getActivity()).cacheStopLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Success:
                    // The version choice is stored per subject, under a key built from
                    // subjectParentId, "iscurrent" and the subject id, with a default of true. For
                    // example, parent 12 and subject 34 give the key "12iscurrent34".
                    isCurrent = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue((ExamApplication.subjectParentId + "iscurrent" + ExamApplication.getSubjectID()), true);
                    ExamApplication.chapter_isCurrent = isCurrent;
                    // Assumes initView has already created the pull-to-refresh list; a Success
                    // posted before that would throw here.
                    mPullToRefreshListView1.onRefreshComplete();
                    if (flag) {
                        mTvChapterName.setText(ExamApplication.currentExamName);
                    } else {
                        mTvChapterName.setText(ExamName);
                    }
                    showHideLoading(false);
                    // The list the runnable posted; the toggle branch below replaces it with a
                    // list parsed for the chosen version.
                    List<TreeElementInfo> tList = (List<TreeElementInfo>) msg.obj;

                    // The label names the version the user would switch to. With Tags [5, 7],
                    // isCurrent true shows 7 and false shows 5; the toasts below show that true
                    // stands for Tags.get(0).
                    if (Tags != null && Tags.size() >= 2) {
                        if (isCurrent) {
                            change_tips_tv.setText("切换至" + Tags.get(1) + "版");
                        } else {
                            change_tips_tv.setText("切换至" + Tags.get(0) + "版");
                        }
                        change_tips_layout.setVisibility(View.VISIBLE);
                        // The bubble is shown at most once: the preference is set to false before
                        // the animation starts, so later loads skip this block.
                        if (MySharedPreferences.getMySharedPreferences(getActivity())
                                .getbooleanValue("is_show_home_chapter_tips_bubble", true)) {
                            MySharedPreferences.getMySharedPreferences(getActivity())
                                    .setbooleanValue("is_show_home_chapter_tips_bubble", false);
                            change_tips.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.chapter_tips_qipao);
                            // Only the end callback matters: it hides the bubble after the
                            // animation instead of leaving it on screen.
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    change_tips.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            change_tips.startAnimation(anim);
                        }
                        // Reparses the stored raw response with the isCurrent argument, so the
                        // displayed tree matches the saved version and not the default parse from
                        // the runnable.
                        StandardReportParser parser = new StandardReportParser();
                        HashMap<String, Object> params = parser.parserDownloadCapter(returnData, false, isCurrent);
                        SpecialFirstList = (List<TreeElementInfo>) params.get("SpecialFirstList");
                        tList = SpecialFirstList;
                        // A new listener is set on each Success. A click flips isCurrent, saves
                        // the choice under the same per-subject key, updates the label and
                        // rebuilds the list through changeTips without a network request.
                        change_tips_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isCurrent) {
                                    isCurrent = false;
                                    ExamApplication.chapter_isCurrent = isCurrent;
                                    MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue((ExamApplication.subjectParentId + "iscurrent" + ExamApplication.getSubjectID()), false);
                                    change_tips_tv.setText("切换至" + Tags.get(0) + "版");
                                    changeTips(isCurrent);
                                    ToastUtils.showToast(getActivity(), "已切换至" + Tags.get(1) + "版", Toast.LENGTH_SHORT);
                                } else {
                                    isCurrent = true;
                                    ExamApplication.chapter_isCurrent = isCurrent;
                                    MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue((ExamApplication.subjectParentId + "iscurrent" + ExamApplication.getSubjectID()), true);
                                    change_tips_tv.setText("切换至" + Tags.get(1) + "版");
                                    changeTips(isCurrent);
                                    ToastUtils.showToast(getActivity(), "已切换至" + Tags.get(0) + "版", Toast.LENGTH_SHORT);
                                }

                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        // With fewer than two tags there is nothing to switch, so both the toggle
                        // and the bubble stay hidden.
                        change_tips_layout.setVisibility(View.GONE);
                        change_tips.setVisibility(View.GONE);
                    }

                    // Copied element by element so treeElementList0 does not share mList's later
                    // insertions and removals.
                    treeElementList0 = new ArrayList<>();
                    for (int i = 0; i < tList.size(); i++) {
                        treeElementList0.add(tList.get(i));
                    }
                    // clear and addAll keep the adapter's list reference valid; assigning a new
                    // list to mList would leave the adapter holding the old one.
                    mList.clear();
                    mList.addAll(tList);
                    // The saved string looks like "0;3". Each index is expanded in ascending
                    // order, which rebuilds the same flat positions. With rows A, B, C where A has
                    // two children, expanding 0 gives A, a1, a2, B, C, and index 3 then finds B.
                    // An empty string restores nothing.
                    String state = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("chapter_state_" + ExamApplication.getSubjectID(), "");
                    if (location != null) {
                        ExamApplication.examidchapter = location.courseid;
                    }
                    if (!"".equals(state)) {
                        String[] nums = state.split(";");
                        for (int i = 0; i < nums.length; i++) {
                            int j = Integer.parseInt(nums[i]);
                            notifyExapanded(mList, j);
                        }
                    }
                    // The adapter receives the list together with the version flag.
                    mTreeViewAdapter.setList(mList, isCurrent, true);
                    mTreeViewAdapter.notifyDataSetChanged();

                    // The empty-state text appears only when the list is empty and there are not
                    // exactly two tags; with two tags the content view is shown even for an empty
                    // list.
                    if (Tags.size() != 2) {
                        if (mList.size() == 0) {
                            showHideEmpty(true, "即将上线，\n要保持期待哦~", null);
                        } else {
                            showContentView(true);
                        }
                    } else {
                        showContentView(true);
                    }

                    // progress was filled by the runnable before it posted, so these values belong
                    // to the same response as the list.
                    mTvChapterAll.setText(progress.TotalCourseDurationFormat);
                    mTvChapterOver.setText(progress.UserTotalCourseDurationFormat);
                    // The bar's maximum and progress change only when the total, cast to int,
                    // exceeds 1. A total of 0 or 1 leaves the bar as it was.
                    if ((int) progress.TotalCourseDuration > 1) {
                        mRoundProgressBar3.setMax((int) progress.TotalCourseDuration);
                        mRoundProgressBar3.setProgress((int) progress.UserTotalCourseDuration);
                    }
                    // Footer rule, the same as in addFooterView: text ending in the checked suffix
                    // is shown plainly and cannot be clicked. Any other non-empty text gets an
                    // orange link suffix and opens OnLineTimeActivity. Empty text leaves the
                    // footer unchanged.
                    if (ChapterInfo.endsWith("完成")) {
                        footerView.setText(ChapterInfo);
                        footerView.setClickable(false);
                    } else if (!"".equals(ChapterInfo)) {
                        footerView.setText(Html.fromHtml(ChapterInfo + "        <font color='#ff6c00'>上线时间  ></font>"));
                        footerView.setClickable(true);
                    }
                    break;
            }
        }
    };
    private boolean isCurrent;
    private TextView footerView;
    private Intent service;
    public String ChapterInfo = "";

    /**
     * For a host with a sliding panel; initView registers the list as the panel's scrollable view.
     */
    public ChapterVedioFragment(SlidingUpPanelLayout layout) {
        mLayout = layout;
    }

    /**
     * For a host inside MyScrollView; the list is handed to it in initView. The other arguments
     * set the title source, the subject id and pull-to-refresh.
     */
    public ChapterVedioFragment(MyScrollView scrollView, String examName, int subjectId2, boolean flag2, boolean pullToRefrsh) {
        this.scrollView = scrollView;
        ExamName = examName;
        SubjectId = subjectId2;
        flag = flag2;
        this.pullToRefrsh = pullToRefrsh;
    }

    public ChapterVedioFragment(String examName, int subjectId2, boolean flag2, boolean pullToRefrsh) {
        ExamName = examName;
        SubjectId = subjectId2;
        flag = flag2;
        this.pullToRefrsh = pullToRefrsh;
    }

    /**
     * The framework rebuilds fragments through this constructor, so a restored instance has flag
     * true, pullToRefrsh false and no host container.
     */
    public ChapterVedioFragment() {
    }

    /**
     * The order is required: initView creates the list and header views, initData attaches the
     * adapter and sets the title, and only then is data requested.
     */
    @Override
    public void onFirstUserVisible() {
        currentTheme = ExamApplication.currentTheme;
        setLoadingHeight();
        initView();
        initData();

        // When the package name matches or VersionConfig.getGWyuanState() is true, the loading
        // view is shown before fetching; otherwise the fetch runs without it.
        if ("wannengku".equals(Utils.getPackageName()) || VersionConfig.getGWyuanState()) {
            refreshLoad();
        } else {
            Utils.executeTask(new StandardReportRunnable());
        }
    }

    /**
     * Saving on stop lets the next Success handler reopen the same rows.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveStatus();
    }

    //记录展开状态
    public void saveStatus() {
        StringBuilder sb = new StringBuilder("");
        if (mTreeViewAdapter == null) {
            return;
        }
        if (mTreeViewAdapter.treeElementList == null) {
            return;
        }
        if (mTreeViewAdapter.treeElementList.size() == 0) {
            return;
        }
        try {
            for (int i = 0; i < mTreeViewAdapter.treeElementList.size(); i++) {
                if (mTreeViewAdapter.treeElementList.get(i).isExpanded()) {
                    sb.append(i + ";");
                }
            }

            String state = sb.toString();
            if (state.length() > 1) {
                state = state.substring(0, state.length() - 1);
            }
            MySharedPreferences.getMySharedPreferences(getActivity()).setValue("chapter_state_" + ExamApplication.getSubjectID(), state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only inflates the layout and hands it to BaseFragment. The inflater is kept because
     * addHeadView needs it, and views are looked up later in initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_fragment_chapter, null);
        setContentView(mainView);
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Builds the list, header, footer and listeners; runs once from onFirstUserVisible, before
     * initData.
     */
    private void initView() {
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        mPullToRefreshListView1 = (PullToRefreshListView) mainView.findViewById(R.id.capacity_report_exam_content_list);

        mMyListView = mPullToRefreshListView1.getRefreshableView();
        if (pullToRefrsh) {
            mPullToRefreshListView1.setMode(Mode.PULL_FROM_START);
        } else {
            mPullToRefreshListView1.setMode(Mode.DISABLED);
        }
        // Header and footer are added here, before initData sets the adapter.
        addHeadView();
        addFooterView();

        // Either host container is told which list scrolls inside it, so gestures pass through to
        // the list.
        if (mLayout != null) {
            mLayout.setScrollableView(mMyListView);
        }
        if (scrollView != null)
            scrollView.setListView(mMyListView);
        mMyListView.setFocusable(false);
        // A pull fetches again on a background task; the Success or Failed handler ends the
        // refresh indicator.
        mPullToRefreshListView1.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.v("PullToRefreshListView", "refresh--");
                Utils.executeTask(new StandardReportRunnable());
            }
        });
        // Idle detection for the host animation. Any scrolling state posts HomeGifState(1) at
        // once. Idle starts a 200 ms chain, and after three ticks (about 600 ms of continuous
        // idle) HomeGifState(0) is posted. Scrolling again in the meantime cancels the chain and
        // resets the count.
        mMyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private static final int IDLE_CONFIRM_COUNT = 3;
            private int idleCount = 0;
            private Runnable idleCountIncrementRunnable;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE.
                if (scrollState == 0) {
                    // A null check keeps only one idle chain running at a time; the chain clears
                    // the reference when it completes or is cancelled.
                    if (idleCountIncrementRunnable == null) {
                        idleCountIncrementRunnable = () -> {
                            idleCount++;
                            if (idleCount >= IDLE_CONFIRM_COUNT) {
                                EventBus.getDefault().post(new HomeGifState(0));
                                idleCount = 0;
                                handler.removeCallbacks(idleCountIncrementRunnable);
                                idleCountIncrementRunnable = null;
                            } else {
                                // 使用 handler.postDelayed 实现延迟
                                handler.postDelayed(idleCountIncrementRunnable, 200); // 延迟 200 毫秒
                            }
                        };
                        handler.postDelayed(idleCountIncrementRunnable, 200); // 开始第一次延迟
                    }
                } else {
                    EventBus.getDefault().post(new HomeGifState(1));
                    idleCount = 0;
                    if (idleCountIncrementRunnable != null) {
                        handler.removeCallbacks(idleCountIncrementRunnable);
                        idleCountIncrementRunnable = null;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Removes any earlier footer first, so a rebuild after a theme change does not stack footers.
     * The colours are read from resources on each build.
     */
    private void addFooterView() {
        if (footerView != null) {
            mMyListView.removeFooterView(footerView);
        }

        footerView = new TextView(getActivity());
        footerView.setPadding(20, 20, 20, 20);
        footerView.setTextColor(getResources().getColor(R.color.new_color7));
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundColor(getResources().getColor(R.color.new_color));
        footerView.setClickable(true);
        // A footer tap opens OnLineTimeActivity with type 0; the Success handler turns clicking
        // off for text ending in the checked suffix.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), OnLineTimeActivity.class);
                it.putExtra("type", 0);
                startActivity(it);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mMyListView.addFooterView(footerView);

        if (ChapterInfo.endsWith("完成")) {
            footerView.setText(ChapterInfo);
            footerView.setClickable(false);
        } else if (!"".equals(ChapterInfo)) {
            footerView.setText(Html.fromHtml(ChapterInfo + "        <font color='#ff6c00'>上线时间  ></font>"));
            footerView.setClickable(true);
        }
    }

    /**
     * Inflates a fresh header and rebinds every header field to the new views, so older references
     * become stale. Title, progress and the bottom button are then redrawn from the current
     * fields, because a theme rebuild happens after data has loaded.
     */
    private void addHeadView() {
        if (mRlHead != null) {
            mMyListView.removeHeaderView(mRlHead);
        }
        mRlHead = inflater.inflate(R.layout.new_fragment_chapter_head, null);
        mLinearLayout = (LinearLayout) mRlHead.findViewById(R.id.ll_content);
        mTvChapterName = (TextView) mRlHead.findViewById(R.id.chapter_tv_name);
        mTvChapterOver = (TextView) mRlHead.findViewById(R.id.chapter_tv_over);
        mTvChapterAll = (TextView) mRlHead.findViewById(R.id.chapter_tv_all);
        Im_chapter_download = (ImageView) mRlHead.findViewById(R.id.Im_chapter_download);
        mRoundProgressBar3 = (RoundProgressBar) mRlHead.findViewById(R.id.roundProgressBar3);
        change_tips_layout = (LinearLayout) mRlHead.findViewById(R.id.change_tips_layout);
        change_tips_tv = (TextView) mRlHead.findViewById(R.id.change_tips_tv);
        change_tips = (TextView) mRlHead.findViewById(R.id.change_tips);
        // The download icon goes through TouristManager.onClick with a sign-in prompt; its
        // listener logs the event and opens ChapterLoadActivity with currentTag 0.
        Im_chapter_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(getActivity(), 1, 0, true,
                        "登录/注册后即可下载。", new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(getActivity(), "V3_study_vedio_download");
                                Intent it = new Intent(getActivity(), ChapterLoadActivity.class);
                                it.putExtra("currentTag", 0);
                                startActivity(it);
                                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, -1);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ll_bottom = (RelativeLayout) mRlHead.findViewById(R.id.ll_bottom);
        tv_name = (TextView) mRlHead.findViewById(R.id.tv_name);
        // setCompoundDrawables does not size the drawable itself, so the bounds are set to its
        // minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.new_con1);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_name.setCompoundDrawables(null, null, drawable, null);
        mMyListView.addHeaderView(mRlHead);

        if (flag) {
            mTvChapterName.setText(ExamApplication.currentExamName);
        } else {
            mTvChapterName.setText(ExamName);
        }
        if (progress != null) {
            mTvChapterAll.setText(progress.TotalCourseDurationFormat);
            mTvChapterOver.setText(progress.UserTotalCourseDurationFormat);
            if ((int) progress.TotalCourseDuration > 1) {
                mRoundProgressBar3.setMax((int) progress.TotalCourseDuration);
                mRoundProgressBar3.setProgress((int) progress.UserTotalCourseDuration);
            }
        }
        // siteid is -1 before any response and 0 when the response has no last lesson. The
        // continue button needs a real value, non-buy mode and a loaded list; otherwise the
        // intro-video button is shown.
        if (siteid != 0 && !bMyBuy && siteid != -1 && SpecialFirstList != null) {
            ExamApplication.positionChapter = courseid;
            ExamApplication.examidchapter = siteid;
            ll_bottom.setVisibility(View.VISIBLE);
            // Enabled only when the last lesson is found in the tree with buy state 1. As a side
            // effect this updates location.
            boolean b = getBuyState(siteid, courseid, SpecialFirstList);

            tv_name.setText("继续上次学习");
            tv_name.setEnabled(b);
            tv_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag passed to TouristManager is true when mTotalVideoNum does not
                    // exceed mVideoNum, or when the account is a tourist, IsLock is 0 and the last
                    // lesson's video is locked.
                    boolean b = false;
                    if (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum) {
                        b = true;
                    } else {
                        if (ExamApplication.getAccountInfo().isTourist && ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList))
                            b = true;
                    }
                    TouristManager.onClick(getActivity(), 1, 6, b,
                            new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    // A locked video with IsLock 0 starts the unlock flow; any
                                    // other case plays from the last lesson onward.
                                    boolean b = false;
                                    if (ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList))
                                        b = true;

                                    if (b) {
                                        mMyDialog.setTextTip("加载中");
                                        mMyDialog.show();

                                        // HeadMasterRun runs off the main thread. On success the
                                        // loading dialog closes and a global UnlockDialog1 is
                                        // created: its WeChat action calls callback(5), and its
                                        // refresh redraws the adapter and sets goRefreshHandout.
                                        // On failure a QR code dialog opens instead.
                                        Utils.executeTask(new HeadMasterRun(getActivity(), new HeadMasterRun.Listener() {
                                            @Override
                                            public void success() {
                                                if (mMyDialog != null) {
                                                    mMyDialog.dismiss();
                                                }
                                                ExamApplication.unlockDialog1 = new UnlockDialog1(getActivity(), new UnlockDialog1.Listener1() {
                                                    @Override
                                                    public void onAddWeiXin() {
                                                        callback(5);
                                                    }
                                                });
                                                ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
                                                    @Override
                                                    public void refresh() {
                                                        refreshVideoAdapter();
                                                        ExamApplication.goRefreshHandout = true;
                                                    }
                                                });
                                            }

                                            @Override
                                            public void failed() {
                                                if (mMyDialog != null) {
                                                    mMyDialog.dismiss();
                                                }
                                                new HeadMasterQrCodeDialog(getActivity()).show();
                                            }
                                        }));
                                    } else {
                                        MobclickAgent.onEvent(getActivity(), "V3_vedio_siteid_Continue");
                                        // 观看视频
                                        Intent knowchapter = new Intent();
                                        // 为Intent设置动作
                                        knowchapter.setClass(getActivity(), CCPlayChapterActivity.class);
                                        // The playlist starts at the last lesson; see
                                        // getListDownloadInfo for how far it continues.
                                        knowchapter.putParcelableArrayListExtra("CCDownloadInfoList", getListDownloadInfo(courseid));
                                        knowchapter.putExtra("jiangyi", true);
                                        // 启动Activity
                                        startActivityForResult(knowchapter, Success);
                                    }
                                }
                            }, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Without a last lesson, or in buy mode, the button opens the intro video instead.
            ll_bottom.setVisibility(View.VISIBLE);
            tv_name.setText("了解章节课");
            tv_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCCPlay();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Plays the video whose id the runnable copied from the response's CCID field, passed under
     * the MainVideo extra.
     */
    private void gotoCCPlay() {
        MobclickAgent.onEvent(getActivity(), "video_material_synchro");
        Intent knowchapter = new Intent(getActivity(), CCPlayCommentActivity3.class);
        Bundle b = new Bundle();
        b.putString("MainVideo", ExamApplication.chapterInfoVideoId);
        knowchapter.putExtras(b);
        startActivity(knowchapter);
    }

    /**
     * Must follow initView: it sets the adapter on mMyListView and writes to the title view. It
     * builds a fresh mList, adapter and progress holder, and the adapter's refresh callback only
     * redraws rows and marks handouts for refresh.
     */
    private void initData() {
        int subjectId = ExamApplication.getAccountInfo().subjectId;
        int userID = ExamApplication.getAccountInfo().userId;
        mSubjecId = subjectId;
        mUserID = userID;
        location = new CurrentLocation();
        mList = new ArrayList<>();
        mTreeViewAdapter = new ChapterTreeAdapter(this, getActivity(), mList, true, handler);
        mTreeViewAdapter.setListener(new ChapterTreeAdapter.Listener() {
            @Override
            public void refresh() {
                refreshVideoAdapter();
                ExamApplication.goRefreshHandout = true;
            }
        });
        mMyListView.setAdapter(mTreeViewAdapter);
        progress = new CourseProgress();
        if (flag) {
            mTvChapterName.setText(ExamApplication.currentExamName);
        } else {
            mTvChapterName.setText(ExamName);
        }
    }

    /**
     * Version switch without a request: it reparses returnData for the chosen flag and rebuilds
     * treeElementList0 and mList. The saved expansion indices are not replayed here.
     */
    private void changeTips(boolean isCurrent) {
        StandardReportParser parser = new StandardReportParser();
        HashMap<String, Object> params = parser.parserDownloadCapter(returnData, false, isCurrent);
        SpecialFirstList = (List<TreeElementInfo>) params.get("SpecialFirstList");
        treeElementList0 = new ArrayList<>();
        for (int i = 0; i < SpecialFirstList.size(); i++) {
            treeElementList0.add(SpecialFirstList.get(i));

        }
        mList.clear();
        mList.addAll(SpecialFirstList);
        mTreeViewAdapter.setList(mList, isCurrent, true);
        mTreeViewAdapter.notifyDataSetChanged();

    }

    /**
     * Last-lesson site and course ids from LastestCourseHistory, written by the runnable and read
     * at click time by listeners built from these fields.
     */
    public int siteid = -1;
    public int courseid = -1;

    /**
     * Depth-first search of up to three levels for chapterCourseId. Each match sets location.index
     * to the path of its parents ("" for top level, "1" for a child of top item 1, "1,2" for a
     * grandchild) and location.courseid to siteId. It returns true at the first match with buy
     * state 1; when no match is bought, location keeps the last match visited and the result is
     * false.
     */
    protected boolean getBuyState(int siteId, int chapterCourseId, List<TreeElementInfo> mList) {
        for (int i = 0; i < mList.size(); i++) {
            if (chapterCourseId == mList.get(i).getChapterCourseId()) {
                location.index = "";
                location.courseid = siteId;
                if (mList.get(i).getBuyState() == 1) {
                    return true;
                }
            }
            List<TreeElementInfo> child1List = mList.get(i).getChildList();
            if (child1List != null && child1List.size() != 0) {
                for (int j = 0; j < child1List.size(); j++) {
                    if (chapterCourseId == child1List.get(j).getChapterCourseId()) {
                        location.index = i + "";
                        location.courseid = siteId;
                        if (child1List.get(j).getBuyState() == 1) {
                            return true;
                        }
                    }
                    List<TreeElementInfo> child2List = child1List.get(j)
                            .getChildList();
                    if (child2List != null && child2List.size() != 0) {
                        for (int k = 0; k < child2List.size(); k++) {
                            if (chapterCourseId == child2List.get(k)
                                    .getChapterCourseId()) {
                                location.index = i + "," + j;
                                location.courseid = siteId;
                                if (child2List.get(k).getBuyState() == 1) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same three-level walk as getBuyState, without side effects; true as soon as any element with
     * this course id has IsLockVideo equal to 1.
     */
    protected boolean getIsLockState(int siteId, int chapterCourseId, List<TreeElementInfo> mList) {
        for (int i = 0; i < mList.size(); i++) {
            if (chapterCourseId == mList.get(i).getChapterCourseId()) {
                if (mList.get(i).getIsLockVideo() == 1)
                    return true;
            }

            List<TreeElementInfo> child1List = mList.get(i).getChildList();
            if (child1List != null && child1List.size() != 0) {
                for (int j = 0; j < child1List.size(); j++) {
                    if (chapterCourseId == child1List.get(j).getChapterCourseId()) {
                        if (child1List.get(j).getIsLockVideo() == 1)
                            return true;
                    }
                    List<TreeElementInfo> child2List = child1List.get(j)
                            .getChildList();
                    if (child2List != null && child2List.size() != 0) {
                        for (int k = 0; k < child2List.size(); k++) {
                            if (chapterCourseId == child2List.get(k)
                                    .getChapterCourseId()) {
                                if (child2List.get(k).getIsLockVideo() == 1)
                                    return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }


    public void refreshVideoAdapter() {
        if (mTreeViewAdapter != null) {
            mTreeViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the playlist from a starting lesson. A top-level match with IsGuide 1 returns only
     * itself. Otherwise every later node of that top-level subtree, in pre-order, is added, and
     * reaching the next top-level element ends the list. With top T holding c1 and c2, and c2
     * holding g1 and g2, target c1 gives [c1, c2, g1, g2] and target g1 gives [g1, g2]. With no
     * match the list is empty.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo(int chapterCourseId) {
        ArrayList<DownloadInfo> infoList = new ArrayList<>();
        boolean flag = false;
        DownloadInfo info = new DownloadInfo();
        for (int i = 0; i < treeElementList0.size(); i++) {
            if (chapterCourseId == treeElementList0.get(i).getChapterCourseId()) {
                flag = true;
                if (treeElementList0.get(i).getIsGuide() == 1) {
                    info = new DownloadInfo(treeElementList0.get(i).getVideoId(),
                            treeElementList0.get(i).getChapterCourseId(),
                            treeElementList0.get(i).getLectureId(), treeElementList0.get(i).getLectureURL(), treeElementList0.get(i).getExamSiteName(),
                            treeElementList0.get(i).getExamSiteId(),
                            getParentSiteId(treeElementList0.get(i)),
                            ExamApplication.getSubjectID(), treeElementList0
                            .get(i).getChapterSize());
                    info.setIsLockVideo(treeElementList0.get(i).getIsLockVideo());
                    info.setIsLockLecture(treeElementList0.get(i).getIsLockLecture());
                    info.setPaperId(treeElementList0.get(i).getPaperId());
                    info.setTaskLevelNo(treeElementList0.get(i).getTaskLevelNo());
                    info.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
                    info.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
                    info.setHqVideoUrl(treeElementList0.get(i).getCourseUrl());
                    infoList.add(info);
                    return infoList;
                } else {
                    info = new DownloadInfo(treeElementList0.get(i).getVideoId(),
                            treeElementList0.get(i).getChapterCourseId(),
                            treeElementList0.get(i).getLectureId(), treeElementList0.get(i).getLectureURL(), treeElementList0.get(i).getExamSiteName(),
                            treeElementList0.get(i).getExamSiteId(),
                            getParentSiteId(treeElementList0.get(i)),
                            ExamApplication.getSubjectID(), treeElementList0
                            .get(i).getChapterSize());
                    info.setIsLockVideo(treeElementList0.get(i).getIsLockVideo());
                    info.setIsLockLecture(treeElementList0.get(i).getIsLockLecture());
                    info.setPaperId(treeElementList0.get(i).getPaperId());
                    info.setTaskLevelNo(treeElementList0.get(i).getTaskLevelNo());
                    info.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
                    info.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
                    info.setHqVideoUrl(treeElementList0.get(i).getCourseUrl());
                    infoList.add(info);
                }
            } else {
                // Reached only at a top-level element that does not match; if the start was
                // already found in an earlier subtree, the playlist stops here.
                if (flag) {
                    return infoList;
                } else {
                    flag = false;
                }
            }
            // Children are built for every row but added only after the start has been seen, so
            // rows before the target in the same subtree are skipped.
            List<TreeElementInfo> child1List = treeElementList0.get(i).getChildList();
            if (child1List != null && child1List.size() != 0) {
                for (int j = 0; j < child1List.size(); j++) {
                    if (chapterCourseId == child1List.get(j).getChapterCourseId()) {
                        flag = true;
                    }
                    info = new DownloadInfo(child1List.get(j).getVideoId(),
                            child1List.get(j).getChapterCourseId(), child1List
                            .get(j).getLectureId(), child1List.get(j).getLectureURL(), child1List.get(j)
                            .getExamSiteName(), child1List.get(j).getExamSiteId(),
                            getParentSiteId(child1List.get(j)),
                            ExamApplication.getSubjectID(), child1List.get(j)
                            .getChapterSize());
                    info.setIsLockVideo(child1List.get(j).getIsLockVideo());
                    info.setIsLockLecture(child1List.get(j).getIsLockLecture());
                    info.setPaperId(child1List.get(j).getPaperId());
                    info.setTaskLevelNo(child1List.get(j).getTaskLevelNo());
                    info.setChapterSiteId(child1List.get(j).getChapterSiteId());
                    info.setExamSiteId(child1List.get(j).getChapterExamSiteId());
                    info.setHqVideoUrl(child1List.get(j).getCourseUrl());
                    if (flag)
                        infoList.add(info);
                    List<TreeElementInfo> child2List = child1List.get(j)
                            .getChildList();
                    if (child2List != null && child2List.size() != 0) {
                        for (int k = 0; k < child2List.size(); k++) {
                            if (chapterCourseId == child2List.get(k)
                                    .getChapterCourseId()) {
                                flag = true;
                            }
                            info = new DownloadInfo(child2List.get(k)
                                    .getVideoId(), child2List.get(k)
                                    .getChapterCourseId(), child2List.get(k)
                                    .getLectureId(), child2List.get(k).getLectureURL(), child2List
                                    .get(k).getExamSiteName(), child2List.get(k)
                                    .getExamSiteId(), getParentSiteId(child2List
                                    .get(k)), ExamApplication.getSubjectID(),
                                    child2List.get(k).getChapterSize());
                            info.setIsLockVideo(child2List.get(k).getIsLockVideo());
                            info.setIsLockLecture(child2List.get(k).getIsLockLecture());
                            info.setPaperId(child2List.get(k).getPaperId());
                            info.setTaskLevelNo(child2List.get(k).getTaskLevelNo());
                            info.setChapterSiteId(child2List.get(k).getChapterSiteId());
                            info.setExamSiteId(child2List.get(k).getChapterExamSiteId());
                            info.setHqVideoUrl(child2List.get(k).getCourseUrl());
                            if (flag)
                                infoList.add(info);
                        }
                    }
                }
            }
        }

        return infoList;
    }

    /**
     * Climbs at most two parent links and returns that node's exam site id: its own id when it has
     * no parent, the parent's when the parent is top-level, otherwise the grandparent's.
     */
    private int getParentSiteId(TreeElementInfo info) {
        if (info.getParent() == null) {
            return info.getExamSiteId();
        } else {
            if (info.getParent().getParent() == null) {
                return info.getParent().getExamSiteId();
            } else {
                return info.getParent().getParent().getExamSiteId();
            }
        }
    }

    /**
     * Toggles one row of a flattened tree in place. Collapsing removes the following rows with a
     * deeper level until a row at the same or a shallower level, which also removes open
     * grandchildren. Expanding inserts the direct children collapsed, one level deeper. For
     * example, a level-0 row at 2 with three children puts them at 3 to 5 and shifts later rows by
     * three. A position past the end is ignored.
     */
    public void notifyExapanded(List<TreeElementInfo> data, int position) {
        if (data.size() <= position) {
            return;
        }
        if (data.get(position).isExpanded()) {
            data.get(position).setExpanded(false);
            TreeElementInfo item = data.get(position);
            ArrayList<TreeElementInfo> deleteList = new ArrayList<TreeElementInfo>();
            for (int j = position + 1; j < data.size(); j++) {
                // 收起一级，把其下的二级三级收起
                if (item.getLevel() < data.get(j).getLevel()) {
                    deleteList.add((TreeElementInfo) data.get(j));
                } else {
                    // 一旦遇到low级 即返回等待
                    break;
                }
            }
            // After the removal, every later row's stored position is renumbered to its new index
            // so it matches the list again.
            data.removeAll(deleteList);
            // 重新定位剩下元素的位置
            for (int j = position + 1; j < data.size(); j++) {
                data.get(j).setPosition(j);
            }
        } else {
            TreeElementInfo item = data.get(position);
            ArrayList<TreeElementInfo> childs = (ArrayList<TreeElementInfo>) item.getChildList();
            // An element without a child list is left collapsed; only the renumbering below runs.
            if (childs != null) {
                item.setExpanded(true);
                int level = item.getLevel() + 1;
                for (int j = 0; j < childs.size(); j++) {
                    TreeElementInfo newChild = childs.get(j);
                    newChild.setLevel(level);
                    newChild.setExpanded(false);
                    data.add(position + j + 1, newChild);
                }
            }
            for (int j = position + 1; j < data.size(); j++) {
                data.get(j).setPosition(j);
            }
        }
    }

    public void notifyDataChanged() {
        mTreeViewAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading view, then fetches; the Success or Failed handler hides it again.
     */
    private void refreshLoad() {
        showHideLoading(true);
        Utils.executeTask(new StandardReportRunnable());
    }

    /**
     * Parses a response string the caller passes in. It fills progress and ChapterInfo, sets up
     * the header button from LastestCourseHistory and posts Success with the parsed list. Unlike
     * the runnable, it leaves returnData, Tags and SpecialFirstList as they were.
     */
    private void parser(String responseString) {
        try {
            StandardReportParser parser = new StandardReportParser();
            HashMap<String, Object> params = parser.parserDownloadCapter(responseString, false);
            if (params == null) {
                handler.sendEmptyMessage(Failed);
                return;
            }
            final List<TreeElementInfo> tList = (List<TreeElementInfo>) params.get("SpecialFirstList");
            // Each value re-parses the whole string. A missing CourseProgress or ChapterInfo
            // throws JSONException, which the outer catch turns into Failed.
            progress.TotalCourseDuration = new JSONObject(responseString).getJSONObject("CourseProgress").getLong("TotalCourseDuration");
            progress.TotalCourseDurationFormat = new JSONObject(responseString).getJSONObject("CourseProgress").getString("TotalCourseDurationFormart");
            progress.UserTotalCourseDuration = new JSONObject(responseString).getJSONObject("CourseProgress").getLong("UserTotalCourseDuration");
            progress.UserTotalCourseDurationFormat = new JSONObject(responseString).getJSONObject("CourseProgress").getString("UserTotalCourseDurationFormart");
            ChapterInfo = new JSONObject(responseString).getString("ChapterInfo");
            // The inner try makes a missing LastestCourseHistory skip only the button setup;
            // Success is still posted below.
            try {
                final int lastSiteId = new JSONObject(responseString).getJSONObject("LastestCourseHistory").getInt("ChapterCourseSiteId");
                final int lastCourseId = new JSONObject(responseString).getJSONObject("LastestCourseHistory").getInt("ChapterCourseId");
                String siteName = new JSONObject(responseString).getJSONObject("LastestCourseHistory").getString("AllCourseSiteName");
                siteName.substring(1, siteName.length() - 1).replaceAll("\"", "").replaceAll(",", "  >  ");
                if (lastSiteId != 0 && !bMyBuy) {
                    // The last-lesson ids are captured as finals here, so the listeners keep this
                    // response's target even if the fields change later.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached before this runs on the main
                            // thread; the guard skips the view work then.
                            if (!isAdded()) {
                                return;
                            }
                            ExamApplication.positionChapter = lastCourseId;
                            ExamApplication.examidchapter = lastSiteId;
                            ll_bottom.setVisibility(View.VISIBLE);
                            boolean b = getBuyState(lastSiteId, lastCourseId, tList);

                            tv_name.setText("继续上次学习");
                            tv_name.setEnabled(b);
                            tv_name.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boolean b = false;
                                    if (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum) {
                                        b = true;
                                    } else {
                                        if (ExamApplication.getAccountInfo().isTourist && ExamApplication.IsLock == 0 && getIsLockState(lastSiteId, lastCourseId, tList))
                                            b = true;
                                    }
                                    TouristManager.onClick(getActivity(), 1, 6, b,
                                            new TouristManager.ClickListener() {
                                                @Override
                                                public void onClick() {
                                                    boolean b = false;
                                                    if (ExamApplication.IsLock == 0 && getIsLockState(lastSiteId, lastCourseId, tList))
                                                        b = true;

                                                    if (b) {
                                                        mMyDialog.setTextTip("加载中");
                                                        mMyDialog.show();

                                                        Utils.executeTask(new HeadMasterRun(getActivity(), new HeadMasterRun.Listener() {
                                                            @Override
                                                            public void success() {
                                                                if (mMyDialog != null) {
                                                                    mMyDialog.dismiss();
                                                                }
                                                                ExamApplication.unlockDialog1 = new UnlockDialog1(getActivity(), new UnlockDialog1.Listener1() {
                                                                    @Override
                                                                    public void onAddWeiXin() {
                                                                        callback(5);
                                                                    }
                                                                });
                                                                ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
                                                                    @Override
                                                                    public void refresh() {
                                                                        refreshVideoAdapter();
                                                                        ExamApplication.goRefreshHandout = true;
                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void failed() {
                                                                if (mMyDialog != null) {
                                                                    mMyDialog.dismiss();
                                                                }
                                                                new HeadMasterQrCodeDialog(getActivity()).show();
                                                            }
                                                        }));
                                                    } else {
                                                        // 观看视频
                                                        Intent knowchapter = new Intent();
                                                        knowchapter.setClass(getActivity(), CCPlayChapterActivity.class);
                                                        knowchapter.putParcelableArrayListExtra("CCDownloadInfoList", getListDownloadInfo(lastCourseId));
                                                        knowchapter.putExtra("jiangyi", true);
                                                        // goRefreshVedio makes onUserVisible fetch once more
                                                        // when the user comes back from the player.
                                                        ExamApplication.goRefreshVedio = true;
                                                        startActivityForResult(knowchapter, Success);
                                                    }
                                                }
                                            }, 2);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    });
                } else {
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_name.setText("了解章节课");
                    tv_name.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoCCPlay();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.currentTimeMillis();

            // tList is sent as the message payload; the Success handler may replace it with a
            // version-specific list when there are two tags.
            Message m = new Message();
            m.what = Success;
            m.obj = tList;
            handler.sendMessage(m);
        } catch (Exception e) {
            handler.sendEmptyMessage(Failed);
            e.printStackTrace();
        }
    }

    // 章节视频数据请求类
    class StandardReportRunnable implements Runnable {
        /**
         * Runs off the main thread through Utils.executeTask. The fields it writes are read by the
         * Success handler after the message arrives.
         */
        @Override
        public void run() {
            // Stops early when the fragment is detached, or, for one package name, while
            // currentClassType is still -1; no message is sent in either case, so the loading
            // state stays as it is.
            if (!isAdded()) return;
            if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
                if (ExamApplication.currentClassType == -1)
                    return;
            }

            String standardReportURL = getStandardReportURL();
            try {
                HttpDownload download = new HttpDownload(standardReportURL);
                StandardReportParser parser = new StandardReportParser();

                // Blocking network read. The raw body is stored in returnData before parsing so
                // the version toggle can reparse it later.
                String responseString = download.getContent();
                returnData = responseString;
                HashMap<String, Object> params = parser.parserDownloadCapter(responseString, false);
                if (params == null) {
                    handler.sendEmptyMessage(Failed);
                    return;
                }
                // Outside buy mode the body is cached per subject under "new_chapter_" plus the
                // subject id.
                if (!bMyBuy) {
                    MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_chapter_" + ExamApplication.getSubjectID(), responseString);
                }
                SpecialFirstList = (List<TreeElementInfo>) params.get("SpecialFirstList");
                progress.TotalCourseDuration = new JSONObject(responseString).getJSONObject("CourseProgress").getLong("TotalCourseDuration");
                progress.TotalCourseDurationFormat = new JSONObject(responseString).getJSONObject("CourseProgress").getString("TotalCourseDurationFormart");
                progress.UserTotalCourseDuration = new JSONObject(responseString).getJSONObject("CourseProgress").getLong("UserTotalCourseDuration");
                progress.UserTotalCourseDurationFormat = new JSONObject(responseString).getJSONObject("CourseProgress").getString("UserTotalCourseDurationFormart");
                ChapterInfo = new JSONObject(responseString).getString("ChapterInfo");
                // Cleared on every load and filled only outside buy mode, so buy mode never shows
                // the version toggle.
                Tags.clear();
                if (!bMyBuy) {
                    if (new JSONObject(responseString).has("Tags")) {
                        JSONArray tagsArray = new JSONObject(responseString).getJSONArray("Tags");
                        for (int i = 0; i < tagsArray.length(); i++) {
                            Tags.add(tagsArray.getInt(i));
                        }
                    }
                    Log.e("tags===", "=====Tags==");
                    for (int i = 0; i < Tags.size(); i++) {
                        Log.e("Tags==", "=====Tags" + Tags.toString());
                    }
                }
                // CCID must be present: getString throws when the key is missing, and that fails
                // the whole load. An empty value keeps the previous intro video id.
                String CCID = new JSONObject(responseString).getString("CCID");
                if (!TextUtils.isEmpty(CCID)) {
                    ExamApplication.chapterInfoVideoId = CCID;
                }
                // A missing last-lesson record lands in the inner catch, which only stops the
                // host's loading indicator; the list is still posted as Success.
                try {
                    siteid = new JSONObject(responseString).getJSONObject("LastestCourseHistory").getInt("ChapterCourseSiteId");
                    courseid = new JSONObject(responseString).getJSONObject("LastestCourseHistory").getInt("ChapterCourseId");

                    // View updates must run on the main thread; isAdded covers detachment between
                    // the request and this callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            Log.v("instanceof", "loading-ing");
                            ((HomeActivity) getActivity()).cacheStopLoading();

                            // siteid has just been read here, so only 0 is checked. A zero site
                            // id, or buy mode, gives the intro-video button.
                            if (siteid != 0 && !bMyBuy) {
                                ll_bottom.setVisibility(View.VISIBLE);
                                ExamApplication.positionChapter = courseid;
                                ExamApplication.examidchapter = siteid;
                                boolean b = getBuyState(siteid, courseid, SpecialFirstList);

                                tv_name.setText("继续上次学习");
                                tv_name.setEnabled(b);
                                tv_name.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        boolean b = false;
                                        if (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum) {
                                            b = true;
                                        } else {
                                            // These listeners read the siteid, courseid and
                                            // SpecialFirstList fields when clicked, not when
                                            // built, so a later load changes what an existing
                                            // button targets.
                                            if (ExamApplication.getAccountInfo().isTourist && ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList))
                                                b = true;
                                        }
                                        TouristManager.onClick(getActivity(), 1, 6, b,
                                                new TouristManager.ClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        boolean b = false;
                                                        if (ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList))
                                                            b = true;

                                                        if (b) {
                                                            mMyDialog.setTextTip("加载中");
                                                            mMyDialog.show();

                                                            Utils.executeTask(new HeadMasterRun(getActivity(), new HeadMasterRun.Listener() {
                                                                @Override
                                                                public void success() {
                                                                    if (mMyDialog != null) {
                                                                        mMyDialog.dismiss();
                                                                    }
                                                                    ExamApplication.unlockDialog1 = new UnlockDialog1(getActivity(), new UnlockDialog1.Listener1() {
                                                                        @Override
                                                                        public void onAddWeiXin() {
                                                                            callback(5);
                                                                        }
                                                                    });
                                                                    ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
                                                                        @Override
                                                                        public void refresh() {
                                                                            refreshVideoAdapter();
                                                                            ExamApplication.goRefreshHandout = true;
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void failed() {
                                                                    if (mMyDialog != null) {
                                                                        mMyDialog.dismiss();
                                                                    }
                                                                    new HeadMasterQrCodeDialog(getActivity()).show();
                                                                }
                                                            }));
                                                        } else {
                                                            // 观看视频
                                                            Intent knowchapter = new Intent();
                                                            // 为Intent设置动作
                                                            knowchapter.setClass(getActivity(), CCPlayChapterActivity.class);
                                                            knowchapter.putParcelableArrayListExtra("CCDownloadInfoList", getListDownloadInfo(courseid));
                                                            knowchapter.putExtra("jiangyi", true);
                                                            ExamApplication.goRefreshVedio = true;
                                                            // 启动Activity
                                                            startActivityForResult(knowchapter, Success);
                                                        }
                                                    }
                                                }, 2);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                            } else {
                                ll_bottom.setVisibility(View.VISIBLE);
                                tv_name.setText("了解章节课");
                                tv_name.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoCCPlay();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ((HomeActivity) getActivity()).cacheStopLoading();
                        }
                    });
                }
                long currentTimeMillis = System.currentTimeMillis();

                // Posts the default parse; the handler reparses for the saved version when there
                // are at least two tags.
                Message m = new Message();
                m.what = Success;
                m.obj = SpecialFirstList;
                handler.sendMessage(m);
            } catch (Exception e) {
                handler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

        /**
         * Builds the request URL from string-resource templates with String.format. For one
         * package name, the subject id comes from ExamApplication when flag is true and is
         * appended as SubjectId. The buy and non-buy templates take the class type and "1" in
         * opposite argument order. Any other package name yields null.
         */
        private String getStandardReportURL() {
            String standardReportURL = null;
            String packageName = Utils.getPackageName();
            if ("wannengku".equalsIgnoreCase(packageName)) {
                // With flag true this overwrites the constructor's subject id, so later requests
                // keep using the global subject.
                if (flag) {
                    SubjectId = ExamApplication.getSubjectID();
                }
                if (bMyBuy) {
                    String json = "1";
                    standardReportURL = String.format(getString(R.string.url_chapter_vedio_buy_wanneng), ExamApplication.currentClassType, json);
                    standardReportURL = standardReportURL + "&SubjectId=" + SubjectId;
                } else {
                    String json = "1";
                    standardReportURL = String.format(getString(R.string.url_chapter_vedio_wanneng), json, ExamApplication.currentClassType);
                    standardReportURL = standardReportURL + "&SubjectId=" + SubjectId;
                }
            } else if ("wantiku".equalsIgnoreCase(packageName)) {
                if (bMyBuy) {
                    String json = "1";
                    standardReportURL = String.format(getString(R.string.url_chapter_vedio_buy), json);
                } else {
                    String json = "1";
                    standardReportURL = String.format(getString(R.string.url_chapter_vedio), json);
                }
            }
            return standardReportURL;
        }
    }

    /**
     * Does nothing until initView has created the list; otherwise the same as a reload with the
     * loading view.
     */
    public void switchLoad() {
        if (mMyListView == null) {
            return;
        }
        refreshLoad();
    }

    /**
     * Rebuilds the header and footer only when the theme changed since they were built. It fetches
     * once when a player launch set goRefreshVedio, then clears the flag.
     */
    @Override
    public void onUserVisible() {
        if (currentTheme != ExamApplication.currentTheme) {
            addHeadView();// 更换头部布局、颜色
            addFooterView();
            currentTheme = ExamApplication.currentTheme;
        }
        if (ExamApplication.goRefreshVedio) {
            Utils.executeTask(new StandardReportRunnable());
            ExamApplication.goRefreshVedio = false;
        }
    }

    /**
     * Read when a load builds its URL and decides on caching and tags, so it takes effect from the
     * next fetch.
     */
    public void setOriginBuy(boolean buy) {
        bMyBuy = buy;
    }

    /**
     * Shows a loading dialog, then after 1500 ms opens WeChat with the given source code. This
     * local Handler shadows the field handler, and callbacks on the field are not affected.
     */
    private void callback(final int source) {
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pager may detach this page, but only a closed screen takes its activity.
                if (getActivity() != null) {
                    openWeixin(source);
                    mMyLoadingDialog.dismiss();
                }
            }
        }, 1500);
    }

    /**
     * Stores the unlock time and flag on ExamApplication and reports the WeChat statistics event
     * before checking the client. It registers the app id, compares the WeChat API support level
     * with a fixed constant, and shows a toast when it is lower. Otherwise it counts the head
     * master id and opens the mini program using the head master's WeChat value.
     */
    private void openWeixin(int source) {
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;

        WeChatStatisticsUtils.getInstence().execute(getActivity(), source, 2);

        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isWXAppInstalled = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isWXAppInstalled) {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(getActivity(), "V4_open_wexin");

            Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
            CommonUtils.startWxMinApp(requireContext(),ExamApplication.mHeadMasterInfo.weChat);
        }
    }
}
