/*
 * Shows the subject's handout chapter tree in a pull-to-refresh list with a progress header and an
 * info footer, and starts handout viewing, downloads or the unlock flow from it.
 * onFirstUserVisible builds the views (findviewById), then the adapter and scroll listener
 * (initData), then starts StandardReportRunnable. That runnable fetches and parses the server
 * response and fills the shared fields Tags, SpecialFirstList, treeElementList0, siteid, courseid,
 * progress and ChapterInfo. It then posts Success or Failed to a main-looper handler, which
 * rebuilds mList, replays the rows saved as expanded by saveStatus, and refreshes header and
 * footer. The last-lecture button turns treeElementList0 into DownloadInfo extras for
 * ChapterWebViewActivity.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterTreeAdapter;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.bean.HomeGifState;
import com.solvito.newer.tiku.chapter_activity.ChapterLoadActivity;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.newer.tiku.wanneng.MyScrollView;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.chapter.RoundProgressBar;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.CourseProgress;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.LogUtil;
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

public class ChapterHandoutFragment extends BaseFragment {

    /**
     * Log tag passed to LogUtil when getListDownloadInfo() finds the row that matches siteid.
     */
    private final String TAG = "ChapterHandoutFragment";

    // -----------数据
    private List<TreeElementInfo> mList;// 数据
    /**
     * Assigned in initData(); the rest of the class fetches its own handle through
     * MySharedPreferences.getMySharedPreferences when it reads or writes keys.
     */
    private MySharedPreferences mMySharedPreferences;
    /**
     * Filled from the parser map's "StandardReportInfo" entry after each response that parses.
     */
    private StandardReportInfo mStandardReportInfo;
    /**
     * Subject and user ids copied from the account in initData() and handed to every
     * StandardReportRunnable; they stay 0 until initData() has run.
     */
    private int mSubjecId;// 课程id
    private int mUserID;// 用户id

    /**
     * Created in initData(), which runs after addHeadView(), so the first header build sees null
     * and skips the counts. Its two long fields are overwritten from the response's
     * "LectureProgress" object on every load.
     */
    private CourseProgress progress;

    /**
     * Only getListDownloadInfo(int) assigns this pair. The last-lecture buttons call the
     * no-argument variant, so they pass whatever value the pair holds, which is null until the int
     * variant has run.
     */
    private DownloadInfo mNextDownloadInfo;
    private DownloadInfo mPreDownloadInfo;

    /**
     * Shallow copy of the top-level SpecialFirstList, rebuilt by the runnable, by the Success case
     * and by changeTips(). The handout count helpers and both getListDownloadInfo variants walk
     * this copy, so they see the list as loaded, whatever rows the adapter has expanded.
     */
    protected ArrayList<TreeElementInfo> treeElementList0;

    //------------headview
    private View mRlHead;       //头部
    /**
     * Header widgets; addHeadView() looks them up again from a fresh inflation each time it runs,
     * so any reference kept elsewhere goes stale after a theme change.
     */
    private TextView mZongXueshi;   //总学时
    private TextView mTvChapterName;    //课程名称--ex：注册会计师
    private TextView mTvChapterOver;    //上完
    private TextView mTvChapterAll;     //全部
    /**
     * Opens ChapterLoadActivity with currentTag 1, passing through TouristManager.onClick with a
     * login prompt first.
     */
    private ImageView Im_chapter_download;  //讲义下载
    /**
     * Its max and progress are set only when the lecture total is above 1, so a total of 0 or 1
     * leaves the ring as inflated.
     */
    private RoundProgressBar mRoundProgressBar3;

    /**
     * Version switch row, shown only when the response carries at least two Tags.
     */
    private LinearLayout change_tips_layout;
    private TextView change_tips_tv;
    private TextView change_tips;

    /**
     * Action button in the header: either "继续上次学习" (open the last lecture) or "了解章节课" (open the
     * intro video), chosen from siteid and mMyBuy.
     */
    private TextView tv_name;
    private RelativeLayout ll_bottom;

    /**
     * Which tag version is shown, read from preferences on each Success under subjectParentId +
     * "iscurrentHandout" + subjectId, defaulting to true. True shows Tags.get(0) and offers a
     * switch to Tags.get(1).
     */
    private boolean isCurrent;

    // -------------控件
    private MyDialog mMyDialog;
    /**
     * Created in initData() over mList and given this fragment and the handler; the list passed to
     * setList() after each load decides what it draws.
     */
    private ChapterTreeAdapter mTreeViewAdapter;
    /**
     * Pull mode is set in findviewById(): PULL_FROM_START when pullToRefrsh is true, otherwise
     * DISABLED.
     */
    private PullToRefreshListView mPullToRefreshListView1;// 底部刷新的控件
    /**
     * Inner ListView of the pull-to-refresh widget; header and footer are added to it before
     * initData() sets the adapter.
     */
    public ListView mMyListView;

    /**
     * Root view inflated in onCreateView(); every findViewById in findviewById() searches it.
     */
    private View mainView;

    /**
     * Optional scroll containers from the constructors; when present, findviewById() hands them
     * the list view so scrolling can be coordinated.
     */
    private MyScrollView scrollView;
    private SlidingUpPanelLayout mLayout;

    /**
     * Saved in onCreateView() so addHeadView() can inflate the header again on a theme change.
     */
    private LayoutInflater inflater;

    private ImageView mImDataEmptyDip;// 没数据时的提示图片

    // -----------布尔变量
    private boolean pullToRefrsh = false;
    protected boolean hasFooter;

    /**
     * Rebuilt by addFooterView(); the Success case rewrites its text from ChapterInfo after every
     * load.
     */
    private TextView footerView;

    /**
     * Created in initData(); getBuyState() writes the matching lecture's parent path and course id
     * into it, and Success copies its courseid into ExamApplication.examidchapter1.
     */
    public CurrentLocation location;
    private String ExamName;
    /**
     * No shown code assigns anything but the empty string, so refreshLoad() shows the loading view
     * every time it is called.
     */
    private String value = "";
    /**
     * Raw response text kept by the runnable so the Success case and changeTips() can parse it
     * again for a chosen tag version.
     */
    private String returnData = "";
    /**
     * Set through setOriginBuy(). When true, the buy URL is requested, the response is not cached,
     * Tags stay empty, and the header button always becomes "了解章节课".
     */
    private boolean mMyBuy = false;
    /**
     * Appended as SubjectId to the "wannengku" URLs; getStandardReportURL() replaces it with the
     * current subject id whenever flag is true.
     */
    private int WanNengSubjectId;

    /**
     * Theme value at the last header build; onUserVisible() rebuilds header and footer when
     * ExamApplication.currentTheme differs.
     */
    private int currentTheme = 0;
    /**
     * True: the header shows ExamApplication.currentExamName and WanNengSubjectId follows the
     * current subject; false: it shows ExamName and keeps the id from the constructor.
     */
    private boolean flag = true;

    // 该课程的标签list
    private ArrayList<Integer> Tags = new ArrayList<>();
    //加载
    private MyLoadingDialog mMyLoadingDialog;

    /**
     * Leaves every field at its default: flag true, pull refresh disabled, no scroll container and
     * not in buy mode.
     */
    public ChapterHandoutFragment() {
        super();
    }


    /**
     * 万能库--课程通用
     * @param scrollView
     * @param ExamName
     * @param WanNengSubjectId
     * @param flag
     * @param pullToRefrsh
     */
    public ChapterHandoutFragment(MyScrollView scrollView, String ExamName, int WanNengSubjectId, boolean flag, boolean pullToRefrsh) {
        super();
        // The scroll view receives the list view in findviewById() through setListView().
        this.scrollView = scrollView;
        this.ExamName = ExamName;
        this.flag = flag;
        this.WanNengSubjectId = WanNengSubjectId;
        this.pullToRefrsh = pullToRefrsh;
    }


    /**
     * 课程列表的侧滑
     * @param mLayout
     */
    public ChapterHandoutFragment(SlidingUpPanelLayout mLayout) {
        super();
        // The sliding panel is told to treat the list view as its scrollable view in
        // findviewById().
        this.mLayout = mLayout;
    }


    /**
     * 有上拉下拉，没有侧滑
     * @param ExamName
     * @param WanNengSubjectId
     * @param flag  --> 判断是否是课程
     * @param pullToRefrsh
     */
    public ChapterHandoutFragment(String ExamName, int WanNengSubjectId, boolean flag, boolean pullToRefrsh) {
        super();
        // Same as the scroll-view constructor, minus the scroll container; pull refresh follows
        // pullToRefrsh.
        this.ExamName = ExamName;
        this.flag = flag;
        this.WanNengSubjectId = WanNengSubjectId;
        this.pullToRefrsh = pullToRefrsh;
    }

    @Override
    public void onStop() {
        // Expanded rows are saved whenever the fragment stops, so the next Success can reopen
        // them.
        super.onStop();
        saveStatus();
    }

    /**
     * Writes the indices of expanded rows in the adapter's flat list as "i;j;..." under
     * "chapter_state_handout_" + subjectId. Example: rows 0 and 3 expanded builds "0;3;", trimmed
     * to "0;3". With no expanded row the stored value is "", which clears the previous state.
     * Returns early if the views were never built.
     */
    public void saveStatus(){
        String str = "";
        StringBuilder saveEpandState = new StringBuilder(str);
        if (mTreeViewAdapter == null){
            return;
        }
        if (mTreeViewAdapter.treeElementList==null)
        {
            return;
        }
        // Indices are gathered in ascending order, which notifyExapanded() needs when the Success
        // case replays them.
        for (int i = 0; i < mTreeViewAdapter.treeElementList.size(); i++) {
            if (mTreeViewAdapter.treeElementList.get(i).isExpanded()) {
                saveEpandState.append(i).append(";");
            }
        }

        str = saveEpandState.toString();
        // Any non-empty result ends with ';'; the check leaves "" alone and trims "0;" to "0".
        if( str.length() > 1 ) {
            str = str.substring(0, str.length() - 1);
        }
        MySharedPreferences.getMySharedPreferences(getActivity()).setValue("chapter_state_handout_" + ExamApplication.getSubjectID(), str);
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and handed to BaseFragment through setContentView(); the view
        // returned is BaseFragment's, and no widget is looked up here.
        mainView = mInflater.inflate(R.layout.new_fragment_chapter, null);
        this.inflater = mInflater;
        setContentView(mainView);
        return super.onCreateView(mInflater, container, savedInstanceState);
    }


    @Override
    public void onFirstUserVisible() {
        // Captures the theme so onUserVisible() can tell when header and footer need rebuilding.
        currentTheme = ExamApplication.currentTheme;
        setLoadingHeight();
        // Order matters: findviewById() sets mMyListView and the header widgets that initData()
        // uses, and refreshLoad() needs the adapter and handler targets in place.
        findviewById();
        initData();
        refreshLoad();
    }

    /**
     * 脚布局
     */
    private void addFooterView() {
        // Removes the old footer first so a theme rebuild does not stack a second footer under the
        // list.
        if (footerView != null) {
            mMyListView.removeFooterView(footerView);
        }
        footerView = new TextView(getActivity());
        footerView.setPadding(20, 20, 20, 20);
        footerView.setTextColor(getResources().getColor(R.color.new_color7));
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundColor(getResources().getColor(R.color.new_color));
        // Clickable by default, so if ChapterInfo is empty the blank footer still opens the
        // online-time page.
        footerView.setClickable(true);
        footerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens OnLineTimeActivity with type 0 and a slide-in transition.
                Intent intent = new Intent(getActivity(),
                        OnLineTimeActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mMyListView.addFooterView(footerView);
        // A ChapterInfo ending in "完成" is shown as plain, non-clickable text; any other non-empty
        // value gets an orange "上线时间  >" suffix and stays clickable. Before the first load
        // ChapterInfo is "", so only the defaults apply.
        if (ChapterInfo.endsWith("完成")) {
            footerView.setText(ChapterInfo);
            footerView.setClickable(false);
        } else if (!"".equals(ChapterInfo)) {
            footerView.setText(Html.fromHtml(ChapterInfo + "        <font color='#ff6c00'>上线时间  ></font>"));
            footerView.setClickable(true);
        }
    }

    /**
     * 头布局
     */
    private void addHeadView(){
        // Removes the previous header so a theme rebuild replaces it instead of adding a second
        // one.
        if (mRlHead != null) {
            mMyListView.removeHeaderView(mRlHead);
        }
        mRlHead = inflater.inflate(R.layout.new_fragment_chapter_head, null);
        mZongXueshi = (TextView)mRlHead.findViewById(R.id.zong_xue_shi);
        mZongXueshi.setText("总章节");
        mTvChapterName = (TextView)mRlHead.findViewById(R.id.chapter_tv_name);
        mTvChapterOver = (TextView)mRlHead.findViewById(R.id.chapter_tv_over);
        mTvChapterAll = (TextView)mRlHead.findViewById(R.id.chapter_tv_all);
        Im_chapter_download = (ImageView) mRlHead.findViewById(R.id.Im_chapter_download);
        mRoundProgressBar3 = (RoundProgressBar)mRlHead.findViewById(R.id.roundProgressBar3);

        change_tips_layout = (LinearLayout) mRlHead.findViewById(R.id.change_tips_layout);
        change_tips_tv = (TextView) mRlHead.findViewById(R.id.change_tips_tv);
        change_tips = (TextView) mRlHead.findViewById(R.id.change_tips);

        Im_chapter_download.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The download page is opened from the listener handed to TouristManager.onClick,
                // together with the login prompt text.
                TouristManager.onClick(getActivity(), 1, 0, true, "登录/注册后即可下载。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_study_handout_download");
                        Intent intent = new Intent(getActivity(),
                                ChapterLoadActivity.class);
                        intent.putExtra("currentTag", 1);
                        startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.animation_right_in,
                                R.anim.animation);
                    }
                },-1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ll_bottom = (RelativeLayout) mRlHead.findViewById(R.id.ll_bottom);

        tv_name = (TextView) mRlHead.findViewById(R.id.tv_name);

        // Bounds must be set before setCompoundDrawables, which draws with the drawable's existing
        // bounds; the icon sits to the right of the button text.
        Drawable nav_up=getResources().getDrawable(R.drawable.new_con2);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_name.setCompoundDrawables(null, null, nav_up, null);

        // Added only after every widget has been looked up, so the code below can fill them in.
        mMyListView.addHeaderView(this.mRlHead);

        if (flag) {
            mTvChapterName.setText(ExamApplication.currentExamName);
        } else {
            mTvChapterName.setText(ExamName);
        }
        // On the first build progress is still null (initData runs later); on a theme rebuild this
        // restores the last loaded counts.
        if (progress != null) {
            mTvChapterAll.setText(progress.TotalCourseDuration + "个");
            mTvChapterOver.setText(progress.UserTotalCourseDuration + "个");
            // Example: total 12, done 5 gives a ring max of 12 and a progress of 5; a total of 1
            // leaves the ring untouched.
            if ((int) progress.TotalCourseDuration > 1) {
                mRoundProgressBar3.setMax((int) progress.TotalCourseDuration);
                mRoundProgressBar3.setProgress((int) progress.UserTotalCourseDuration);
            }
        }
        // With no last lecture (siteid 0, or -1 before any load), in buy mode, or with no list
        // yet, the button opens the intro video. Otherwise it resumes the last lecture. On the
        // first build siteid is -1, so the first branch is taken.
        if (siteid == 0 || mMyBuy || (siteid == -1 || SpecialFirstList == null)) {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_name.setText("了解章节课");
            tv_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCCPlay();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_name.setText("继续上次学习");
            tv_name.setEnabled(true);
            tv_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlock is needed when the tourist lecture count has reached its total, or
                    // when a tourist user, with IsLock 0, targets a course that getIsLockState()
                    // reports locked.
                    boolean needUnlock = false;
                    if (TouristManager.mTotalLectureNum <= TouristManager.mLectureNum || (ExamApplication.getAccountInfo().isTourist
                            && ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList))) {
                        needUnlock = true;
                    } else {
                        needUnlock = false;
                    }
                    // The decision is handed to TouristManager.onClick with source 7; the listener
                    // below either starts the unlock flow or opens the lecture.
                    TouristManager.onClick(getActivity(), 1, 7, needUnlock, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // Locked lecture: shows the loading dialog and runs HeadMasterRun. On
                            // success an UnlockDialog1 is built and stored on ExamApplication; its
                            // WeChat action calls callback(5) and its refresh redraws the adapter.
                            // On failure a QR-code dialog is shown.
                            if (ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList)) {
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
                                                refreshHandoutAdapter();
                                                ExamApplication.goRefreshVedio = true;
                                            }
                                        });
                                    }

                                    @Override
                                    public void failed() {
                                        if (mMyDialog != null) {
                                            mMyDialog.dismiss();
                                        }
                                        HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(getActivity());
                                        headMasterQrCodeDialog.show();
                                    }
                                }));
                            } else {
                                // Unlocked: opens ChapterWebViewActivity for siteid with the
                                // matching DownloadInfo list, the previous and next entries, and
                                // the handout counts, using request code 546.
                                MobclickAgent.onEvent(getActivity(), "V3_handout_siteid_Continue");
                                Intent intent = new Intent(getActivity(),
                                        ChapterWebViewActivity.class);
                                // Holds the entries whose ExamSiteId equals the current siteid; it
                                // is empty if siteid matches nothing.
                                ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo();
                                Log.v("ExamSiteName", "courseid : " + siteid);
                                intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                                intent.putExtra("siteId", siteid + "");
                                intent.putExtra("hasChild", false);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("PreDownloadInfo",
                                        mPreDownloadInfo);
                                bundle.putSerializable("NextDownloadInfo",
                                        mNextDownloadInfo);
                                // Number of level-1 handouts up to and including
                                // mPreDownloadInfo's site, or 0 when that is null.
                                intent.putExtra("PreHandoutCount", getPreHandoutCount(mPreDownloadInfo));
                                intent.putExtra("ToatalHandoutCount",
                                        getToatalHandoutCount());
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 546);
                                getActivity().overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        }
                    }, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Last-studied site and course ids, read by the runnable from "LastestCourseHistory". They
     * stay -1 until then, and 0 from the server means no last lecture. Click listeners read them
     * at click time, so a reload changes the target of an existing button.
     */
    public int siteid = -1;
    public int courseid = -1;


    /**
     * 进入播放页
     */
    private void gotoCCPlay() {
        // Starts the video player with ExamApplication.chapterInfoVideoId, which the runnable
        // replaces with the response's CCID when that is non-empty.
        MobclickAgent.onEvent(getActivity(), "video_material_synchro");
        Intent intent = new Intent(getActivity(), CCPlayCommentActivity3.class);
        Bundle b = new Bundle();
        b.putString("MainVideo", ExamApplication.chapterInfoVideoId);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * 控件的查找
     */
    private void findviewById() {
        // Loading dialog used by the unlock flow while HeadMasterRun runs.
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);

        mPullToRefreshListView1 = (PullToRefreshListView) mainView
                .findViewById(R.id.capacity_report_exam_content_list);
        // Header, footer and adapter all go on this inner ListView, not on the pull-to-refresh
        // wrapper.
        mMyListView = mPullToRefreshListView1.getRefreshableView();
        if(pullToRefrsh){
            mPullToRefreshListView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else{
            mPullToRefreshListView1.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        //adapter添加头布局
        addHeadView();

        //脚布局 --上线时间
        addFooterView();


        if (mLayout != null) {
            mLayout.setScrollableView(mMyListView);
        }
        if (scrollView != null) {
            scrollView.setListView(mMyListView);
        }
        // Keeps the list from taking focus.
        mMyListView.setFocusable(false);
        mImDataEmptyDip = (ImageView) mainView.findViewById(R.id.im_data_empty_dip);

        // A pull starts a fresh load; the handler calls onRefreshComplete() on both Success and
        // Failed, which ends the spinner.
        mPullToRefreshListView1
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
                    }

                });

    }

    /** 数据初始化 */
    private void initData() {
        // Ids come from the current account; changing account or subject later needs a new
        // initData() or a reload that reads ExamApplication directly.
        mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
        mSubjecId = ExamApplication.getAccountInfo().subjectId;
        mUserID = ExamApplication.getAccountInfo().userId;
        // Backing list shared with the adapter. Success and changeTips() clear and refill this
        // same instance, so the adapter keeps its reference.
        mList = new ArrayList<>();

        location = new CurrentLocation();

        mTreeViewAdapter = new ChapterTreeAdapter(this,getActivity(), mList, false, handler);
        // Adapter-driven refresh redraws the rows and sets ExamApplication.goRefreshVedio so the
        // video list reloads.
        mTreeViewAdapter.setListener(new ChapterTreeAdapter.Listener() {
            @Override
            public void refresh() {
                refreshHandoutAdapter();
                ExamApplication.goRefreshVedio = true;
            }
        });
        mMyListView.setAdapter(mTreeViewAdapter);

        progress = new CourseProgress();

        if (flag) {
            mTvChapterName.setText(ExamApplication.currentExamName);
        } else {
            mTvChapterName.setText(ExamName);
        }



        // 滑动状态变化时通知首页动图
        mMyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Debounces scroll state for the home animation. Any non-idle state posts
            // HomeGifState(1) at once. Idle starts a 200 ms ticker, and the third tick posts
            // HomeGifState(0). Example: idle at 0 ms, ticks at 200, 400 and 600 ms, so the event
            // fires at 600 ms unless scrolling resumes first.
            private static final int IDLE_CONFIRM_COUNT = 3;

            private int idleCount = 0;
            private Runnable idleCountIncrementRunnable;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Only one ticker chain runs at a time; further idle callbacks while it is
                    // pending do nothing.
                    if (idleCountIncrementRunnable == null) {
                        idleCountIncrementRunnable = () -> {
                            idleCount++;
                            // 连续多次空闲认为处理结束,防止误操作
                            if(IDLE_CONFIRM_COUNT <= idleCount) {
                                EventBus.getDefault().post(new HomeGifState(0));
                                idleCount = 0;
                                // Removes the pending tick and clears the field so the next idle
                                // state starts a new chain.
                                handler.removeCallbacks(idleCountIncrementRunnable);
                                idleCountIncrementRunnable = null;
                            } else {
                                handler.postDelayed(idleCountIncrementRunnable, 200);
                            }
                        };
                        handler.postDelayed(idleCountIncrementRunnable, 200);
                    }
                } else {
                    EventBus.getDefault().post(new HomeGifState(1));
                    // Leaving idle resets the count and cancels the pending tick, so the
                    // three-tick wait starts over.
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

    private void onReLoading() {
        // Shows the loading view with an extra argument of 0, then starts the same load as
        // refreshLoad().
        showHideLoading(true, 0);
        Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
    }

    /**
     * Top-level chapter list from the latest parse; null until a load succeeds. addHeadView() and
     * the last-lecture buttons read it.
     */
    public List<TreeElementInfo> SpecialFirstList;

    /**
     * Parses returnData again for the version given by type and replaces SpecialFirstList,
     * treeElementList0 and mList. Unlike the Success case it does not replay the saved expanded
     * rows, so the new version starts fully collapsed.
     */
    private void changeTips(boolean type) {
        StandardReportParser parser = new StandardReportParser();
        HashMap<String, Object> map = parser.parserDownloadCapter(returnData, false, type);
        List<TreeElementInfo> change_tips_list = (List<TreeElementInfo>) map
                .get("SpecialFirstList");
        SpecialFirstList = change_tips_list;
        treeElementList0 = new ArrayList<TreeElementInfo>();
        // Top-level copy used by the count and download helpers.
        for (int i = 0 ; i < SpecialFirstList.size(); i++){
            treeElementList0.add(SpecialFirstList.get(i));
        }
        mList.clear();
        mList.addAll(change_tips_list);
        // The adapter is told which version it shows, then redrawn.
        mTreeViewAdapter.setList(mList, type, false);
        mTreeViewAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新adapter
     */
    public void refreshHandoutAdapter(){
        // Redraws rows only; no data is fetched.
        if (mTreeViewAdapter != null) {
            mTreeViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches the three levels for lectureId and stores the path to the match's parent in
     * location.index: "" at top level, "i" at the second level, "i,j" at the third. Example: a
     * match at top[2], child 4, grandchild 1 stores "2,4". It returns true at the first match
     * whose buy state is 1; other matches keep the search going.
     */
    protected boolean getBuyState(int courseid, int lectureId, List<TreeElementInfo> treeElementList) {
        for (int i = 0; i < treeElementList.size(); i++) {
            if (lectureId == treeElementList.get(i).getLectureId()) {
                location.index = "";
                location.courseid = courseid;

                if (treeElementList.get(i).getBuyState() == 1) {
                    return true;
                }
            }
            List<TreeElementInfo> childList = treeElementList.get(i).getChildList();
            if (childList == null || childList.size() == 0) {
                continue;
            }

            for (int j = 0; j < childList.size(); j++) {
                if (lectureId == childList.get(j).getLectureId()) {
                    location.index = i + "";
                    location.courseid = courseid;
                    if (childList.get(j).getBuyState() == 1) {
                        return true;
                    }
                }
                List<TreeElementInfo> childList2 = childList.get(j).getChildList();
                if (childList2 == null || childList2.size() == 0) {
                    continue;
                }
                for (int k = 0; k < childList2.size(); k++) {
                    if (lectureId == childList2.get(k).getLectureId()) {
                        location.index = i + "," + j;
                        location.courseid = courseid;
                        if (childList2.get(k).getBuyState() == 1) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * True when any item in the three levels has getChapterCourseId() equal to courseid and
     * IsLockLecture 1; an empty list gives false.
     */
    protected boolean getIsLockState(int siteid, int courseid, List<TreeElementInfo> treeElementList) {
        for (int i = 0; i < treeElementList.size(); i++) {
            if (courseid == treeElementList.get(i).getChapterCourseId() && treeElementList.get(i).getIsLockLecture() == 1) {
                return true;
            }
            List<TreeElementInfo> childList = treeElementList.get(i).getChildList();
            if (childList == null || childList.size() == 0) {
                continue;
            }

            for (int j = 0; j < childList.size(); j++) {
                if (courseid == childList.get(j).getChapterCourseId() && childList.get(j).getIsLockLecture() == 1) {
                    return true;
                }
                List<TreeElementInfo> childList2 = childList.get(j).getChildList();
                if (childList2 == null || childList2.size() == 0) {
                    continue;
                }
                for (int k = 0; k < childList2.size(); k++) {
                    if (courseid == childList2.get(k).getChapterCourseId() && childList2.get(k).getIsLockLecture() == 1) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    // ------------------------------上次学习讲义章节
    private int getPreHandoutCount(DownloadInfo mPreDownloadInfo) {
        if (mPreDownloadInfo == null) {
            return 0;
        }
        int allCount = 0;
        for (int i = 0; i < treeElementList0.size(); i++) {
            if (treeElementList0.get(i).getExamSiteId() == mPreDownloadInfo.getSiteId()) {
                if (treeElementList0.get(i).getSiteLevel() == 1) {
                    allCount += treeElementList0.get(i).getTotalQuestions();
                }
                break;
            } else {
                if (treeElementList0.get(i).getSiteLevel() == 1) {
                    allCount += treeElementList0.get(i).getTotalQuestions();
                }
            }
        }
        return allCount;
    }

    /**
     * Sum of getTotalQuestions() over every level-1 top item; used as the denominator alongside
     * getPreHandoutCount().
     */
    private int getToatalHandoutCount() {
        int allCount = 0;
        for (int i = 0; i < treeElementList0.size(); i++) {
            if (treeElementList0.get(i).getSiteLevel() == 1) {
                allCount += treeElementList0.get(i).getTotalQuestions();
            }
        }
        return allCount;
    }

    // treeElementList0
    // -未缓存完成的下载列表
    protected ArrayList<DownloadInfo> getListDownloadInfo(int Siteid) {
        // Builds the handouts around Siteid from the top-level order. A "-1" URL before the target
        // becomes mPreDownloadInfo and empties the list; a "-1" at or after it becomes
        // mNextDownloadInfo and ends the walk. Example: X, P("-1"), Y, T(target), Z gives pre P
        // and the list [Y, T], with next left null.
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        // 下载对象
        DownloadInfo downloadinfo = new DownloadInfo();
        Log.v("ExamSiteName", "treeElementList0.size() = " + treeElementList0.size());
        downloadInfoList.clear();
        // Both neighbours are cleared first, so a walk that finds none leaves them null.
        mPreDownloadInfo = null;
        mNextDownloadInfo = null;
        boolean b = false;
        for (int i = 0; i < treeElementList0.size(); i++) {
            // The target may be matched on any row, including one that is not level 1, before the
            // level check below skips that row.
            if (Siteid == treeElementList0.get(i).getExamSiteId()) {
                Log.v("ExamSiteName", "b = true : " + treeElementList0.get(i).getExamSiteName());
                b = true;
            }
            // Only level-1 top items take part; others are skipped entirely, children included,
            // before the early return can happen.
            if (treeElementList0.get(i).getSiteLevel() != 1) {
                continue;
            }
            // 下载对象
            DownloadInfo downloadinfo1 = new DownloadInfo(
                    treeElementList0.get(i).getVideoId(),
                    treeElementList0.get(i).getChapterCourseId(),
                    treeElementList0.get(i).getLectureId(),
                    treeElementList0.get(i).getLectureURL(),
                    treeElementList0.get(i).getExamSiteName(),
                    treeElementList0.get(i).getExamSiteId(),
                    getParentSiteId(treeElementList0.get(i)),
                    ExamApplication.getSubjectID());
            // 章节id
            downloadinfo1.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
            // 课程id
            downloadinfo1.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
            downloadinfo1.setChapterSiteName(treeElementList0.get(i).getChapterSiteName());
            downloadinfo1.setExamSiteNameArr(treeElementList0.get(i).getExamSiteNameArr());
            // 是否购买章节
            downloadinfo1.setIsBuyChapter(treeElementList0.get(i).getIsBuyChapter());
            // 购买标志
            downloadinfo1.setChapterBuyId(treeElementList0.get(i).getChapterBuyId());
            // 试卷ID
            downloadinfo1.setPaperId(treeElementList0.get(i).getPaperId());
            downloadinfo1.setTaskLevelNo(treeElementList0.get(i).getTaskLevelNo());
            // Before the target is seen, a "-1" item replaces the previous neighbour and discards
            // everything gathered so far.
            if (!b
                    && (treeElementList0.get(i).getLectureURL().equals("-1"))) {
                Log.v("ExamSiteName", "continue-TeacherName : " + treeElementList0.get(i).getExamSiteName());
                mPreDownloadInfo = downloadinfo1;
                downloadInfoList.clear();
                continue;
            } else {
                // Once the target has been seen (this item included), a "-1" item becomes the next
                // neighbour and ends the walk without adding it.
                if (treeElementList0.get(i).getLectureURL().equals("-1")) {
                    Log.v("ExamSiteName", "break-TeacherName : " + treeElementList0.get(i).getExamSiteName() + ",sitID = " + treeElementList0.get(i).getExamSiteId());
                    mNextDownloadInfo = downloadinfo1;
                    break;
                }
                // Only real URLs are kept: the texts "null", "" and "-1" are excluded; duplicates
                // are skipped through List.contains, that is, DownloadInfo equality.
                if (!treeElementList0.get(i).getLectureURL().equals("null")
                        && !treeElementList0.get(i).getLectureURL().equals("")
                        && !treeElementList0.get(i).getLectureURL().equals("-1")) {
                    if (!downloadInfoList.contains(downloadinfo1)) {
                        Log.v("addDownload", "add : " + treeElementList0.get(i).getExamSiteName() + ",URL = " + treeElementList0.get(i).getLectureURL());
                        downloadInfoList.add(downloadinfo1);
                    }
                }
            }
            // Children and grandchildren are added under the same URL rule whether or not the
            // target has been seen, and a match among them sets b too.
            List<TreeElementInfo> tec = treeElementList0.get(i).getChildList();
            if (tec != null && tec.size() != 0) {
                for (int i2 = 0; i2 < tec.size(); i2++) {
                    if (Siteid == tec.get(i2).getExamSiteId()) {
                        b = true;
                    }
                    // 下载对象
                    DownloadInfo downloadinfo2 = new DownloadInfo(
                            tec.get(i2).getVideoId(),
                            tec.get(i2).getChapterCourseId(),
                            tec.get(i2).getLectureId(),
                            tec.get(i2).getLectureURL(),
                            tec.get(i2).getExamSiteName(),
                            tec.get(i2).getExamSiteId(),
                            getParentSiteId(tec.get(i2)),
                            ExamApplication.getSubjectID());
                    // 章节id
                    downloadinfo2.setChapterSiteId(tec.get(i2).getChapterSiteId());
                    // 课程id
                    downloadinfo2.setExamSiteId(tec.get(i2).getChapterExamSiteId());
                    downloadinfo2.setChapterSiteName(tec.get(i2).getChapterSiteName());
                    downloadinfo2.setExamSiteNameArr(tec.get(i2).getExamSiteNameArr());
                    // 是否购买章节
                    downloadinfo2.setIsBuyChapter(tec.get(i2).getIsBuyChapter());
                    // 购买标志
                    downloadinfo2.setChapterBuyId(tec.get(i2).getChapterBuyId());
                    // 试卷ID
                    downloadinfo2.setPaperId(tec.get(i2).getPaperId());
                    downloadinfo2.setTaskLevelNo(tec.get(i2).getTaskLevelNo());
                    if (!tec.get(i2).getLectureURL().equals("null") && !tec.get(i2).getLectureURL().equals("") && !tec.get(i2).getLectureURL().equals("-1")) {
                        if (!downloadInfoList.contains(downloadinfo2)) {
                            downloadInfoList.add(downloadinfo2);
                            Log.v("addDownload", "add--2 : " + tec.get(i2).getExamSiteName() + ",URL = " + tec.get(i2).getLectureURL());
                        }
                    }
                    // Grandchildren are the deepest level handled; anything below them is ignored.
                    List<TreeElementInfo> tec2 = tec.get(i2).getChildList();
                    if (tec2 == null || tec2.size() == 0) {
                        continue;
                    }
                    for (int i3 = 0; i3 < tec2.size(); i3++) {
                        if (Siteid == tec2.get(i3).getExamSiteId()) {
                            b = true;
                        }
                        // 下载对象
                        DownloadInfo downloadinfo3 = new DownloadInfo(
                                tec2.get(i3).getVideoId(),
                                tec2.get(i3).getChapterCourseId(),
                                tec2.get(i3).getLectureId(),
                                tec2.get(i3).getLectureURL(),
                                tec2.get(i3).getExamSiteName(),
                                tec2.get(i3).getExamSiteId(),
                                getParentSiteId(tec2.get(i3)),
                                ExamApplication.getSubjectID());
                        // 章节id
                        downloadinfo3.setChapterSiteId(tec2.get(i3).getChapterSiteId());
                        // 课程id
                        downloadinfo3.setExamSiteId(tec2.get(i3).getChapterExamSiteId());
                        downloadinfo3.setChapterSiteName(tec2.get(i3).getChapterSiteName());
                        downloadinfo3.setExamSiteNameArr(tec2.get(i3).getExamSiteNameArr());
                        // 是否购买章节
                        downloadinfo3.setIsBuyChapter(tec2.get(i3).getIsBuyChapter());
                        // 购买标志
                        downloadinfo3.setChapterBuyId(tec2.get(i3).getChapterBuyId());
                        // 试卷ID
                        downloadinfo3.setPaperId(tec2.get(i3).getPaperId());

                        downloadinfo3.setTaskLevelNo(tec2.get(i3).getTaskLevelNo());

                        if (!tec2.get(i3).getLectureURL().equals("null") && !tec2.get(i3).getLectureURL().equals("") && !tec2.get(i3).getLectureURL().equals("-1")) {
                            if (!downloadInfoList.contains(downloadinfo3)) {
                                downloadInfoList.add(downloadinfo3);
                            }
                        }
                    }
                }
            }
            // The walk stops after the top item in which the target was found, so its whole
            // subtree is included.
            if (b){
                return downloadInfoList;
            }
        }
        Log.v("downloadInfoList", "downloadInfoList.size() = " + downloadInfoList.size());
        return downloadInfoList;
    }

    // treeElementList0
    // -clickItem
    protected ArrayList<DownloadInfo> getListDownloadInfo() {
        // Finds the rows whose ExamSiteId equals siteid. A top-level match is added and ends the
        // walk. Second- and third-level matches are added and the walk goes on, so several deeper
        // matches can all be returned. If siteid is -1 or unmatched the list is empty.
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
        for (TreeElementInfo data : treeElementList0) {
            if (data.getExamSiteId() == siteid) {
                LogUtil.d(TAG, "data.name: " + data.getExamSiteName());
                addDownloadInfo(data, downloadInfoList);
                break;
            }
            if (ListUtils.isEmpty(data.getChildList())) {
                continue;
            }
            for (TreeElementInfo data1 : data.getChildList()) {
                if (data1.getExamSiteId() == siteid) {
                    LogUtil.d(TAG, "data1.name: " + data1.getExamSiteName());
                    addDownloadInfo(data1, downloadInfoList);
                }
                if (ListUtils.isEmpty(data1.getChildList())) {
                    continue;
                }
                for (TreeElementInfo data2 : data1.getChildList()) {
                    if (data2.getExamSiteId() == siteid) {
                        LogUtil.d(TAG, "data2.name: " + data2.getExamSiteName());
                        addDownloadInfo(data2, downloadInfoList);
                    }
                }
            }
        }
        return downloadInfoList;
    }

    /**
     * Copies one tree row into a DownloadInfo, with the top ancestor's site id from
     * getParentSiteId(), and appends it to the list.
     */
    private void addDownloadInfo(TreeElementInfo data, ArrayList<DownloadInfo> downloadInfoList) {
        // 下载对象
        DownloadInfo downloadinfo = new DownloadInfo(
                data.getVideoId(),
                data.getChapterCourseId(),
                data.getLectureId(),
                data.getLectureURL(),
                data.getExamSiteName(),
                data.getExamSiteId(),
                getParentSiteId(data),
                ExamApplication.getSubjectID());
        // 章节id
        downloadinfo.setChapterSiteId(data.getChapterSiteId());
        // 课程id
        downloadinfo.setExamSiteId(data.getChapterExamSiteId());
        downloadinfo.setChapterSiteName(data.getChapterSiteName());
        downloadinfo.setExamSiteNameArr(data.getExamSiteNameArr());
        // 是否购买章节
        downloadinfo.setIsBuyChapter(data.getIsBuyChapter());
        // 购买标志
        downloadinfo.setChapterBuyId(data.getChapterBuyId());
        // 试卷ID
        downloadinfo.setPaperId(data.getPaperId());
        downloadinfo.setTaskLevelNo(data.getTaskLevelNo());
        // The PDF address goes into both the handout and the PDF fields only when it is non-empty
        // and not the text "null".
        if (!TextUtils.isEmpty(data.getLecturePdfUrl()) && !data.getLecturePdfUrl().equals("null")) {
            downloadinfo.setHandoutURL(data.getLecturePdfUrl());
            downloadinfo.setPdfUrl(data.getLecturePdfUrl());
        }
        downloadInfoList.add(downloadinfo);
    }

    /**
     * Climbs at most two parents. No parent gives the row's own id, one parent gives the parent's
     * id, otherwise the grandparent's id. Example: C under B under A gives A's id.
     */
    private int getParentSiteId(TreeElementInfo treeElement) {
        int siteId;
        if (treeElement.getParent() == null) {
            siteId = treeElement.getExamSiteId();
        } else {
            if (treeElement.getParent().getParent() == null) {
                siteId = treeElement.getParent().getExamSiteId();
            } else {
                siteId = treeElement.getParent().getParent().getExamSiteId();
            }
        }
        return siteId;
    }

    /**
     * Toggles the row at position in a flat list of visible rows. Collapsing removes the following
     * rows whose level is deeper, stopping at the first row of equal or shallower level. Expanding
     * inserts the children right after it, one level deeper and collapsed. Positions after the row
     * are renumbered; an out-of-range position is ignored.
     */
    public void notifyExapanded(List<TreeElementInfo> List, int position) {
        if (List.size() <= position) {
            return;
        }
        if (List.get(position).isExpanded()) {
            List.get(position).setExpanded(false);
            TreeElementInfo params = List.get(position);
            ArrayList<TreeElementInfo> temp = new ArrayList<>();
            // Example: A(0), a1(1), a2(1), B(0) with A expanded; collapsing A removes a1 and a2
            // and stops at B.
            for (int i = position + 1; i < List.size(); i++) {
                if (params.getLevel() >= List.get(i).getLevel()) {
                    break;
                }
                temp.add(List.get(i));
            }
            List.removeAll(temp);
            for (int j = position + 1; j < List.size(); j++) {
                List.get(j).setPosition(j);
            }// end for j
        } else { // 未展开的情况
            TreeElementInfo parent = List.get(position);
            List<TreeElementInfo> subItem = parent.getChildList();
            // -有下级展开
            if (subItem != null) {
                // Example: A(0), B(0); expanding A with children a1 and a2 gives A, a1(1), a2(1),
                // B, with positions 1 to 3 renumbered. Replaying saved indices in ascending order
                // works because each insertion only shifts rows after it.
                parent.setExpanded(true);
                int level = parent.getLevel() + 1;
                for (int i = 0; i < subItem.size(); i++) {
                    TreeElementInfo itemTemp = subItem.get(i);
                    itemTemp.setLevel(level);
                    itemTemp.setExpanded(false);
                    List.add(position + i + 1, itemTemp);
                }
                for (int i = position + 1; i < List.size(); i++) {
                    List.get(i).setPosition(i);
                }
            } else {
                // A row without children is not marked expanded; only positions are renumbered.
                for (int i = position + 1; i < List.size(); i++) {
                    List.get(i).setPosition(i);
                }
            }
        }// end else
    }

    /**
     * Footer text from the response's "ChapterInfo"; written during a load and read by the Success
     * case and addFooterView().
     */
    protected String ChapterInfo = "";

    /***
     * 上拉下拉刷新调用
     */
    public void refreshLoad() {
        // The loading view is shown before the request; the handler replaces it on Success or
        // Failed, except when the runnable returns early without posting anything.
        if ("".equals(value)) {
            showHideLoading(true);
        }
        Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
    }

    /**
     * Parses a response the same way the runnable does and posts Success or Failed. The
     * last-lecture ids are held in final locals captured by the click listener here, so the siteid
     * and courseid fields keep their values.
     */
    private void parser(String serverData) {
        StandardReportParser parser = new StandardReportParser();
        try {

            HashMap<String, Object> map = parser.parserDownloadCapter(serverData, false);

            if (map == null) {
                handler.sendEmptyMessage(Failed);
                return;
            }

            if (!mMyBuy) {
                MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_chapterhandout_" + ExamApplication.getSubjectID(), serverData);
            }

            List<TreeElementInfo> list = (List<TreeElementInfo>) map
                    .get("SpecialFirstList");

            try {
                final int siteid = new JSONObject(serverData).getJSONObject("LastestCourseHistory").getInt("ChapterCourseSiteId");
                final int courseid = new JSONObject(serverData).getJSONObject("LastestCourseHistory").getInt("ChapterCourseId");
                String AllCourseSiteName = new JSONObject(serverData).getJSONObject("LastestCourseHistory").getString("AllCourseSiteName");
                // Drops the first and last characters, strips quotes and joins with "  >  ".
                // Example: ["A","B"] becomes A  >  B; the result is only logged.
                AllCourseSiteName = AllCourseSiteName.substring(1,
                        AllCourseSiteName.length() - 1).replaceAll("\"", "").replaceAll(",", "  >  ");
                Log.v("ExamSiteName", "TeacherName : " + AllCourseSiteName);
                final List<TreeElementInfo> SpecialFirstList = list;
                // A known last lecture outside buy mode installs the resume listener on the UI
                // thread; otherwise the button falls back to the intro video.
                if (siteid != 0 && !mMyBuy) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_bottom.setVisibility(View.VISIBLE);
                            tv_name.setText("继续上次学习");
                            tv_name.setEnabled(true);
                            tv_name.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boolean needUnlock = false;
                                    if (TouristManager.mTotalLectureNum <= TouristManager.mLectureNum || (ExamApplication.getAccountInfo().isTourist
                                            && ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList))) {
                                        needUnlock = true;
                                    } else {
                                        needUnlock = false;
                                    }

                                    TouristManager.onClick(getActivity(), 1, 7, needUnlock, new TouristManager.ClickListener() {
                                        @Override
                                        public void onClick() {
                                            if (ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList)) {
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
                                                                refreshHandoutAdapter();
                                                                ExamApplication.goRefreshVedio = true;
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void failed() {
                                                        if (mMyDialog != null) {
                                                            mMyDialog.dismiss();
                                                        }
                                                        HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(getActivity());
                                                        headMasterQrCodeDialog.show();
                                                    }
                                                }));
                                            } else {
                                                Intent intent = new Intent(getActivity(),
                                                        ChapterWebViewActivity.class);
                                                ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo();
                                                Log.v("ExamSiteName", "siteid : " + siteid);
                                                intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                                                intent.putExtra("siteId", siteid + "");
                                                intent.putExtra("hasChild", false);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("PreDownloadInfo",
                                                        mPreDownloadInfo);
                                                bundle.putSerializable("NextDownloadInfo",
                                                        mNextDownloadInfo);
                                                intent.putExtra("PreHandoutCount", getPreHandoutCount(mPreDownloadInfo));
                                                intent.putExtra("ToatalHandoutCount",
                                                        getToatalHandoutCount());
                                                intent.putExtras(bundle);
                                                ExamApplication.goRefreshVedio = true;
                                                ExamApplication.goRefreshHandout = true;
                                                ExamApplication.goRefreshSyncExercise = true;
                                                startActivityForResult(intent, 546);
                                                getActivity().overridePendingTransition(
                                                        R.anim.animation_right_in,
                                                        R.anim.animation);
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
            mStandardReportInfo = (StandardReportInfo) map
                    .get("StandardReportInfo");
            // A missing "LectureProgress" or "ChapterInfo" throws into the outer catch and posts
            // Failed, even though the list itself parsed.
            progress.TotalCourseDuration = (new JSONObject(serverData).getJSONObject("LectureProgress").getLong("TotalLectureCount"));
            progress.UserTotalCourseDuration = (new JSONObject(serverData).getJSONObject("LectureProgress").getLong("UserTotalLectureCount"));

            ChapterInfo = (new JSONObject(serverData).getString("ChapterInfo"));
            long endTime = System.currentTimeMillis();

            Message message = new Message();
            message.what = Success;
            message.obj = list;
            handler.sendMessage(message);
        } catch (Exception e) {
            handler.sendEmptyMessage(Failed);
            e.printStackTrace();
        }
    }

    /**
     * Message codes for the handler: Success carries the parsed list in obj, Failed carries
     * nothing, and SHOT is accepted and ignored.
     */
    private final int Success = 0x111;
    private final int Failed = 546;
    private final int SHOT = 819;
    /**
     * Bound to the main looper, so every case below touches views on the UI thread whichever
     * thread sent the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case Success:
                    // The saved version choice is read again on every Success, so a switch made
                    // earlier survives reloads.
                    isCurrent = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue(ExamApplication.
                            subjectParentId + "iscurrentHandout" + ExamApplication.getSubjectID(), true);
                    mPullToRefreshListView1.onRefreshComplete();
                    if (flag) {
                        mTvChapterName.setText(ExamApplication.currentExamName);
                    } else {
                        mTvChapterName.setText(ExamName);
                    }
                    showHideLoading(false);
                    List<TreeElementInfo> list = (List<TreeElementInfo>) msg.obj;

                    // With fewer than two tags the switch row is hidden and msg.obj is used.
                    // Otherwise the list is parsed again from returnData for the saved version,
                    // and that replaces msg.obj and SpecialFirstList.
                    if (Tags == null || Tags.size() < 2) {
                        change_tips_layout.setVisibility(View.GONE);
                        change_tips.setVisibility(View.GONE);
                    } else {
                        if (isCurrent) {
                            // Example: Tags [5, 6] with isCurrent true shows "切换至6版"; with false
                            // it shows "切换至5版".
                            change_tips_tv.setText("切换至" + Tags.get(1) + "版");
                        } else {
                            change_tips_tv.setText("切换至" + Tags.get(0) + "版");
                        }
                        change_tips_layout.setVisibility(View.VISIBLE);
                        list = (List<TreeElementInfo>) new StandardReportParser()
                                .parserDownloadCapter(returnData, false, isCurrent)
                                .get("SpecialFirstList");

                        SpecialFirstList = list;
                        // Each tap flips isCurrent, saves it under the same preference key,
                        // relabels the row, reloads via changeTips() and toasts the version now
                        // shown. Example: Tags [5, 6], starting from true, the tap toasts
                        // "已切换至6版".
                        change_tips_layout.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                if (isCurrent) {
                                    isCurrent = false;
                                    MySharedPreferences.getMySharedPreferences(getActivity())
                                            .setbooleanValue(ExamApplication.subjectParentId
                                                    + "iscurrentHandout"
                                                    + ExamApplication.getSubjectID(), false);
                                    change_tips_tv.setText("切换至" + Tags.get(0) + "版");
                                    changeTips(isCurrent);
                                    ToastUtils.showToast(getActivity(),
                                            "已切换至" + Tags.get(1) + "版", Toast.LENGTH_SHORT);
                                } else {
                                    isCurrent = true;
                                    MySharedPreferences.getMySharedPreferences(getActivity())
                                            .setbooleanValue(ExamApplication.subjectParentId
                                                    + "iscurrentHandout"
                                                    + ExamApplication.getSubjectID(), true);
                                    change_tips_tv.setText("切换至" + Tags.get(1) + "版");
                                    changeTips(isCurrent);
                                    ToastUtils.showToast(getActivity(),
                                            "已切换至" + Tags.get(0) + "版", Toast.LENGTH_SHORT);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                    mMyListView.setVisibility(View.VISIBLE);
                    // Top-level copy taken before the expanded rows are inserted into mList.
                    treeElementList0 = new ArrayList<TreeElementInfo>();
                    for (int i = 0 ; i < list.size(); i++){
                        treeElementList0.add(list.get(i));
                    }
                    // Filled in place so the adapter's reference to mList stays valid.
                    mList.clear();
                    mList.addAll(list);
                    String savePosition = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("chapter_state_handout_" + ExamApplication.getSubjectID(), "");
                    if (location != null){
                        ExamApplication.examidchapter1 =  location.courseid;
                    }
                    if (!"".equals(savePosition)) {
                        // Values come from saveStatus(), so they are ascending integers separated
                        // by ';'; replaying them in that order rebuilds the same expanded rows
                        // when the tree shape is unchanged.
                        String params[] = savePosition.split(";");
                        for (int i = 0; i < params.length; i++) {
                            int spString = Integer.parseInt(params[i]);
                            notifyExapanded(mList, spString);
                        }
                    }
                    // isCurrent tells the adapter which tag version the rows belong to.
                    mTreeViewAdapter.setList(mList, isCurrent, false);
                    mTreeViewAdapter.notifyDataSetChanged();

                    // The empty message appears only when the tag count is not exactly two; with
                    // two tags the content view is shown even when mList is empty.
                    if (Tags.size() != 2) {
                        if (mList.size() == 0) {
                            showHideEmpty(true, "老师还没有上传讲义哦，<br>好好听课吧~", null);
                        } else {
                            showContentView(true);
                        }
                    }else {
                        showContentView(true);
                    }

                    // Same counts and ring rule as addHeadView(): the ring is only set when the
                    // total is above 1.
                    mTvChapterAll.setText(progress.TotalCourseDuration + "个");
                    mTvChapterOver.setText(progress.UserTotalCourseDuration + "个");
                    if ((int) progress.TotalCourseDuration > 1) {
                        mRoundProgressBar3.setMax((int) progress.TotalCourseDuration);
                        mRoundProgressBar3.setProgress((int) progress.UserTotalCourseDuration);
                    }

                    // Same footer rule as addFooterView(); a response without "ChapterInfo" never
                    // reaches here, because it posts Failed.
                    if (ChapterInfo.endsWith("完成")) {
                        footerView.setText(ChapterInfo);
                        footerView.setClickable(false);
                    } else if (!"".equals(ChapterInfo)) {
                        footerView.setText(Html.fromHtml(ChapterInfo + "        <font color='#ff6c00'>上线时间  ></font>"));
                        footerView.setClickable(true);
                    }
                    break;

                case Failed:
                    // Ends the pull spinner and shows the "暂无讲义" empty view with a click handler
                    // that does nothing.
                    mPullToRefreshListView1.onRefreshComplete();
                    showHideEmpty(true, "暂无讲义", new OnFragmentClick() {
                        @Override
                        public void onClick() {

                        }
                    });
                    try {
                        // The handler runs on the main thread, so runOnUiThread runs the block at
                        // once and the try also catches a failed cast of the host to HomeActivity.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((HomeActivity) getActivity()).cacheStopLoading();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOT:
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Performs one load. It fetches the chapter response, updates the shared fields, sets the
     * header button on the UI thread and posts Success or Failed to the handler. It is started
     * through Utils.executeTask from refreshLoad(), pull refresh and onUserVisible().
     */
    class StandardReportRunnable implements Runnable {
        /**
         * Stored from the constructor; the URL below is built from ExamApplication and the
         * fragment's fields instead.
         */
        int SubjectId;
        int UserId;

        public StandardReportRunnable(int SubjectId, int UserId) {
            this.SubjectId = SubjectId;
            this.UserId = UserId;
        }

        @Override
        public void run() {
            // A detached fragment has no activity for getString() or runOnUiThread(), so the load
            // is dropped without posting a message.
            if (!isAdded()) {
                return;
            }
            // With this package and a class type of -1 no request is made and no message is
            // posted, so a running pull spinner or loading view is left as it is.
            if ("wannengku".equalsIgnoreCase(Utils.getPackageName()) && ExamApplication.currentClassType == -1){
                return;
            }


            String url = getStandardReportURL();
            // -将url解析
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                StandardReportParser myParser = new StandardReportParser();

                String serverData = httpDownload.getContent();
                // Kept for the version re-parse in the Success case and changeTips().
                returnData = serverData;
                HashMap<String, Object> map = myParser
                        .parserDownloadCapter(serverData, false);

                if (map == null) {
                    handler.sendEmptyMessage(Failed);
                    return;
                }

                // The raw response is cached per subject under "new_chapterhandout_" + subjectId,
                // outside buy mode only.
                if (!mMyBuy) {
                    MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_chapterhandout_" + ExamApplication.getSubjectID(), serverData);
                }

                // Cleared on every load; buy mode and responses without "Tags" leave it empty,
                // which hides the switch row.
                Tags.clear();
                if (!mMyBuy) {
                    if (new JSONObject(serverData).has("Tags")) {
                        JSONArray tf = new JSONObject(serverData)
                                .getJSONArray("Tags");
                        for (int i = 0; i < tf.length(); i++) {
                            Tags.add(tf.getInt(i));
                        }
                    }
                }
                List<TreeElementInfo> list = (List<TreeElementInfo>) map
                        .get("SpecialFirstList");

                SpecialFirstList = list;
                // A response without a chapter list counts as a failure.
                if (SpecialFirstList == null) {
                    handler.sendEmptyMessage(Failed);
                    return;
                }
                treeElementList0 = new ArrayList<TreeElementInfo>(SpecialFirstList);

                try {
                    // Fields are updated one by one, so if a later key is missing, siteid and
                    // courseid may already hold the new values while the button keeps its old
                    // listener.
                    siteid = new JSONObject(serverData).getJSONObject("LastestCourseHistory").getInt("ChapterCourseSiteId");
                    courseid = new JSONObject(serverData).getJSONObject("LastestCourseHistory").getInt("ChapterCourseId");
                    // getString throws when "CCID" is absent, which sends control to the catch
                    // below and skips the button update.
                    String CCID = new JSONObject(serverData).getString("CCID");
                    if (!TextUtils.isEmpty(CCID)) {
                        ExamApplication.chapterInfoVideoId = CCID;
                    }
                    Log.v("ExamSiteName", "siteid---- : " + siteid);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the block runs later, by which time the
                            // fragment may have been detached.
                            if (!isAdded()) {
                                return;
                            }
                            Log.v("instanceof", "loading-ing");
                            ((HomeActivity) getActivity()).cacheStopLoading();

                            // Outside buy mode a non-zero siteid installs the resume listener. It
                            // reads the siteid, courseid and SpecialFirstList fields when tapped,
                            // so later loads retarget it.
                            if (siteid != 0 && !mMyBuy) {
                                ll_bottom.setVisibility(View.VISIBLE);
                                tv_name.setText("继续上次学习");
                                tv_name.setEnabled(true);
                                tv_name.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        boolean needUnlock = false;
                                        // Same unlock rule as the header button built in
                                        // addHeadView().
                                        if (TouristManager.mTotalLectureNum <= TouristManager.mLectureNum || (ExamApplication.getAccountInfo().isTourist
                                                && ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList))) {
                                            needUnlock = true;
                                        } else {
                                            needUnlock = false;
                                        }
                                        TouristManager.onClick(getActivity(), 1, 7, needUnlock, new TouristManager.ClickListener() {
                                            @Override
                                            public void onClick() {
                                                // Locked lecture: the head-master lookup decides
                                                // between the unlock dialog and the QR-code dialog,
                                                // as in addHeadView().
                                                if (ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList)) {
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
                                                                    refreshHandoutAdapter();
                                                                    ExamApplication.goRefreshVedio = true;
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void failed() {
                                                            if (mMyDialog != null) {
                                                                mMyDialog.dismiss();
                                                            }
                                                            HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(getActivity());
                                                            headMasterQrCodeDialog.show();

                                                        }
                                                    }));
                                                } else {
                                                    // Opens the last lecture with request code 546; the
                                                    // refresh flags set right after make the video,
                                                    // handout and exercise lists reload, and
                                                    // onUserVisible() picks up goRefreshHandout when the
                                                    // user returns.
                                                    Intent intent = new Intent(getActivity(),
                                                            ChapterWebViewActivity.class);
                                                    ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo();
                                                    Log.v("ExamSiteName", "courseid : " + siteid);
                                                    intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                                                    intent.putExtra("siteId", siteid + "");
                                                    intent.putExtra("hasChild", false);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("PreDownloadInfo",
                                                            mPreDownloadInfo);
                                                    bundle.putSerializable("NextDownloadInfo",
                                                            mNextDownloadInfo);
                                                    intent.putExtra("PreHandoutCount", getPreHandoutCount(mPreDownloadInfo));
                                                    intent.putExtra("ToatalHandoutCount",
                                                            getToatalHandoutCount());
                                                    intent.putExtras(bundle);
                                                    startActivityForResult(intent, 546);
                                                    ExamApplication.goRefreshVedio = true;
                                                    ExamApplication.goRefreshHandout = true;
                                                    ExamApplication.goRefreshSyncExercise = true;
                                                    getActivity().overridePendingTransition(
                                                            R.anim.animation_right_in,
                                                            R.anim.animation);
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
                    // A missing history or CCID is only logged; the loading indicator is stopped
                    // and the load goes on to progress and ChapterInfo.
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((HomeActivity) getActivity()).cacheStopLoading();
                        }
                    });
                }
                mStandardReportInfo = (StandardReportInfo) map
                        .get("StandardReportInfo");

                // getLong throws when "LectureProgress" or its counts are missing, which ends in
                // Failed.
                progress.TotalCourseDuration = (new JSONObject(serverData).getJSONObject("LectureProgress").getLong("TotalLectureCount"));
                progress.UserTotalCourseDuration = (new JSONObject(serverData).getJSONObject("LectureProgress").getLong("UserTotalLectureCount"));

                ChapterInfo = (new JSONObject(serverData).getString("ChapterInfo"));
                long endTime = System.currentTimeMillis();

                // The Success case may swap this list for a version-specific re-parse when two or
                // more tags exist.
                Message message = new Message();
                message.what = Success;
                message.obj = SpecialFirstList;
                handler.sendMessage(message);
            } catch (Exception e) {
                handler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

        /**
         * 获取请求的网络URL
         * @return
         */
        private String getStandardReportURL() {
            // Chooses the endpoint by package name and buy mode, filling the format strings with
            // the class type and "2", plus SubjectId for "wannengku". For any other package name
            // the URL stays null.
            String url = null;
            String packageName = Utils.getPackageName();
            if("wannengku".equalsIgnoreCase(packageName)) {
                if (flag) {
                    // In course mode the subject id follows the currently selected subject instead
                    // of the constructor value.
                    WanNengSubjectId = ExamApplication.getSubjectID();
                }
                if (mMyBuy) {//购买的
                    url = String.format(getString(R.string.url_chapter_vedio_buy_wanneng), ExamApplication.currentClassType, "2") + "&SubjectId=" + WanNengSubjectId;
                } else {//试听的
                    url = String.format(getString(R.string.url_chapter_vedio_wanneng), "2", ExamApplication.currentClassType) + "&SubjectId=" + WanNengSubjectId;
                }
            }else if("wantiku".equalsIgnoreCase(packageName)){
                if (mMyBuy) {//购买的
                    url = String.format(getString(R.string.url_chapter_vedio_buy), "2");
                } else {//试听的
                    url = String.format(getString(R.string.url_chapter_vedio), "2");
                }
            }
            return url;
        }
    }

    /**
     * 切换数据加载
     */
    public void switchLoad(){
        // Ignored until findviewById() has run, because the Success case needs the list and header
        // views.
        if (mMyListView == null) {
            return;
        }
        refreshLoad();
    }

    @Override
    public void onUserVisible() {
        // A theme change rebuilds header and footer, which also reapplies the last counts and the
        // button choice; a pending goRefreshHandout flag triggers one reload and is then cleared.
        if (currentTheme != ExamApplication.currentTheme) {
            addHeadView();
            addFooterView();
            currentTheme = ExamApplication.currentTheme;
        }
        if (ExamApplication.goRefreshHandout) {
            Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
            ExamApplication.goRefreshHandout = false;
        }
    }

    /**
     * Takes effect on the next load, since the runnable and getStandardReportURL() read mMyBuy
     * when they run.
     */
    public void setOriginBuy(boolean buy){
        this.mMyBuy = buy;
    }

    /**
     * 解锁呼唤微信
     * @param source
     */
    private void callback(int source) {
        // Shows a loading dialog for 1500 ms before openWeixin(); new Handler() binds to the
        // calling thread's looper.
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    private void openWeixin(int source) {
        // The unlock time and pending flag are recorded and the statistics call is made before the
        // install check, so they are set even when the check stops the flow.
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;
        WeChatStatisticsUtils.getInstence().execute(getActivity(), source, 2);
        IWXAPI msgApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        msgApi.registerApp(Keys.APP_ID);
        // WeChat counts as usable only when the app's reported support API level reaches this
        // threshold; below it a toast asks the user to check the install.
        boolean isWXAppInstalled = msgApi.getWXAppSupportAPI() >= 570425345;
        if (!isWXAppInstalled) {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
        // Counts the contact for the head master's masterId, then opens the mini program using the
        // head master's weChat value from ExamApplication.
        Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
        CommonUtils.startWxMinApp(requireContext(), ExamApplication.mHeadMasterInfo.weChat);
    }

}
