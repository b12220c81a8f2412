/*
 * Shows the current mock exam for one subject: it loads the exam, shows its schedule and entry
 * count, and drives one sign-up button whose text and action follow registration, submission,
 * score and the clock. Loading is a chain of worker-thread runnables that post to main-thread
 * Handlers. The subject lookup sets the exam and paper ids, then the detail request fills
 * mMoKaoSignUpInfo, and only after that does a one-second timer start recomputing the button. Side
 * requests fetch up to five past exams, an ad configuration and contact info, and cache the exam
 * paper for registered users. onClick chooses its action by comparing the button's current text,
 * so the strings set in refreshSignUpState and mHandlerScore are what link display and behaviour.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HisMoKaoAdapter;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.dialog.MockSignUpDialog2;
import com.solvito.newer.tiku.dialog.VipGoExamDialog;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.test_activity.MKHistoryActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.DataReportMokaoInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.info.MoKaoSignUpInfo;
import com.solvito.tiku.info.VipAreaMoKaoInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.ClassCourseListActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.MyLiveInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener: initView and refreshView register it, and onClick
 * dispatches on the clicked view's id.
 */
public class MoKaoingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes for mSuperHandler. SuperDistributeRunnable sends Super_Success and
     * Super_Failed, and HeadMasterRunnable sends Super_Success1 and Super_Failed1, so both tasks
     * share one Handler without their codes colliding.
     */
    private static final int Super_Failed = 2;
    private static final int Super_Failed1 = 4;
    private static final int Super_Success = 1;
    private static final int Super_Success1 = 3;

    /**
     * Backing list for mHisMoKaoAdapter. The adapter is given this same instance, so
     * GetHistoryMockRunnable changes it in place and mHandler1 then notifies the adapter. Item
     * clicks index into it by adapter position.
     */
    private ArrayList<VipAreaMoKaoInfo> mokaoList = new ArrayList<>();

    private Activity mMainActivity;

    private int mSubjectId;
    private View mainView;

    private TextView tv_sign_up;
    private LinearLayout kaike_layout;

    /**
     * Set in onActivityCreated by casting the host, which throws ClassCastException if the host is
     * any other activity type.
     */
    private MoKaoMatchActivity mainActity;
    /**
     * Shared progress dialog created in onCreateView. It is shown with 加载中 before the detail load
     * and before each contact lookup, and dismissed by the handler branch that ends that work.
     */
    private MyDialog myDialog;

    private RecyclerView mock_recyclerView;
    private LinearLayout history_mock_layout, people_layout;
    private TextView history_more;
    private ScrollView mScrollView;

    private HisMoKaoAdapter mHisMoKaoAdapter;
    private TextView tv_mokao_title, tv_mokao_time, tv_mokao_number;
    private PermissionsChecker mChecker;
    private RelativeLayout mokao_9_layout;
    private TextView mokao_9_text1, mokao_9_text2, mokao_9_text3;
    private TextView mokao_9_btn1, mokao_9_btn2;
    /**
     * Current exam details, filled field by field by ExamFightRunable on a worker thread and
     * displayed after the Sucess message. BeginDate and EndDate are epoch seconds.
     */
    private MoKaoSignUpInfo mMoKaoSignUpInfo = new MoKaoSignUpInfo();

    /**
     * Codes for mHandler, posted by ExamFightRunable when the exam detail request succeeds or
     * fails.
     */
    private final int Sucess = 0x111;
    private final int Failed = 0x222;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success swaps the loading state for content, binds the exam through refreshView,
                // then starts timeRunnable so the button keeps up with the clock.
                case Sucess:
                    showHideLoading(false);
                    showContentView(true);
                    refreshView();
                    mHandler.postAtTime(timeRunnable, 1000);
                    break;
                // The timer is not started on failure, so the progress dialog shown by
                // mokaoHandler is dismissed here instead of by refreshSignUpState.
                case Failed:
                    myDialog.dismiss();
                    showHideLoading(false);
                    break;
                default:
                    break;
            }

        }

        ;
    };
    private AdView adview;

    /**
     * Checked by timeRunnable before it reposts itself; only onDestroy clears it.
     */
    private boolean isRunning = true;
    /**
     * Set by mHandlerScore once a published score exists. While it is false and the paper is
     * submitted, each tick past the ten-minute mark starts another ExamMineRunable.
     */
    private boolean isHasScore = false;
    private boolean isGuanZhu = false;
    /**
     * Whether the user is registered for this exam. It is seeded from HadEntry by
     * ExamFightBySubjecRunnable and set true after a successful registration post. It picks which
     * half of refreshSignUpState runs and gates DownloadMoKaoPapers.
     */
    private boolean mIsEnter = false;
    boolean hasMokaoFreePrivilege = false;
    boolean HasVipPrivilege = false;
    VipPrivilegeRes vipPrivilege;

    private AllLiveVodInfo mAllLiveVodInfo;

    /**
     * Once-a-second ticker. The button moves between the sign-up, enter and make-up states from
     * the clock alone, with no new request.
     */
    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            refreshSignUpState();
            if (isRunning)
                mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Ids of the current exam and its paper. A constructor may seed them, but
     * ExamFightBySubjecRunnable overwrites both with the server's ExamFightID and PaperId.
     */
    private int mExamFightID;
    private int mExamFightPaperID;

    public MoKaoingFragment() {
        super();
    }

    /**
     * The first argument becomes mExamFightID and the second mExamFightPaperID. mSubjectId keeps
     * its default 0, which the exam lookup and the history request then send as the subject.
     */
    public MoKaoingFragment(int mMokaoDay, int mMokaoID) {
        super();
        this.mExamFightID = mMokaoDay;
        this.mExamFightPaperID = mMokaoID;
    }

    /**
     * The subject id given here is the one that the exam lookup and the history request send;
     * nothing else in the class assigns mSubjectId.
     */
    public MoKaoingFragment(Activity mMainActivity, int mSubjectId) {
        super();
        this.mMainActivity = mMainActivity;
        this.mSubjectId = mSubjectId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are bound here, but no data is requested until onActivityCreated, when the host
        // activity is available.
        mainView = inflater.inflate(R.layout.new_mokaoing_fragment, null);
        setContentView(mainView);
        initView(mainView);
        myDialog = new MyDialog(getActivity(), R.style.dialog);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActity = (MoKaoMatchActivity) getActivity();
        // Starts the load chain on a worker thread; the rest of the screen's data waits for its
        // result to reach mokaoHandler.
        Utils.executeTask(new ExamFightBySubjecRunnable());
    }

    private void initView(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Ad sliding reacts only while an ad is placed (isShow) and the application-wide
                // AnimeStatus flag is on.
                if (!isShow || !ExamApplication.AnimeStatus) {
                    return;
                } else {
                    // A positive offset means scrolling down, and moves of five pixels or less are
                    // ignored. For example, scrollY 120 from 100 gives 20, which slides a visible
                    // ad out, and 100 from 120 gives -20, which slides it back in. isAdShow
                    // prevents repeated calls in the same direction.
                    int offset = scrollY - oldScrollY;
                    if (offset > 5 && isAdShow) {
                        adview.off();
                        isAdShow = false;
                    } else if (offset < -5 && !isAdShow) {
                        adview.in();
                        isAdShow = true;
                    }
                }
            }
        });
        adview = (AdView) view.findViewById(R.id.adview);
        // Closing the ad clears isShow, which switches off the scroll-driven sliding above.
        adview.setOnClose(new AdView.Listener1() {
            @Override
            public void onClose() {
                isShow = false;
            }
        });
        mChecker = new PermissionsChecker(getActivity());
        kaike_layout = (LinearLayout) view.findViewById(R.id.kaike_layout);
        tv_sign_up = (TextView) view.findViewById(R.id.tv_sign_up);

        tv_mokao_title = (TextView) view.findViewById(R.id.tv_mokao_title);
        tv_mokao_time = (TextView) view.findViewById(R.id.tv_mokao_time);
        tv_mokao_number = (TextView) view.findViewById(R.id.tv_mokao_number);
        mokao_9_layout = (RelativeLayout) view.findViewById(R.id.moako_9_layout);
        mokao_9_text1 = (TextView) view.findViewById(R.id.mokao_9_text1);
        mokao_9_text2 = (TextView) view.findViewById(R.id.mokao_9_text2);
        mokao_9_text3 = (TextView) view.findViewById(R.id.mokao_9_text3);
        mokao_9_btn1 = (TextView) view.findViewById(R.id.mokao_9_btn1);
        mokao_9_btn2 = (TextView) view.findViewById(R.id.mokao_9_btn2);
        people_layout = (LinearLayout) view.findViewById(R.id.people_layout);

        tv_sign_up.setOnClickListener(this);
        kaike_layout.setOnClickListener(this);

        history_mock_layout = (LinearLayout) view.findViewById(R.id.history_mock_layout);
        history_more = (TextView) view.findViewById(R.id.history_more);
        history_more.setOnClickListener(this);
        mHisMoKaoAdapter = new HisMoKaoAdapter(mokaoList);
        mock_recyclerView = (RecyclerView) view.findViewById(R.id.mock_recyclerView);
        mock_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Item spacing is 14.4 dp, converted to pixels for the device density.
        mock_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(getActivity(), 14.4f)));
        mock_recyclerView.setItemAnimator(new DefaultItemAnimator());
        mock_recyclerView.setAdapter(mHisMoKaoAdapter);
        mHisMoKaoAdapter.setOnItemClickListener(new HisMoKaoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View subView) {
                VipAreaMoKaoInfo info = mokaoList.get(position);
                // A negative Score takes the make-up path, the same one as the 立即补考 button:
                // privilege 7 opens VipGoExamDialog with zero begin and end dates, and otherwise
                // VipInfoDialog for privilege 7. A score of zero or more opens the answer
                // analysis.
                if (info.Score < 0) {
                    if (VipUtils.hasPrivilege(7)) {
                        new VipGoExamDialog(getActivity()).setBeginDate(0).setEndDate(0).setExamFightId(info.Id).setPaperId(info.PaperId).show();
                    } else {
                        new VipInfoDialog(getActivity(), 7).show();
                    }
                } else {
                    MobclickAgent.onEvent(getActivity(), "text_parsing");
                    Bundle bundle = new Bundle();
                    // These bundle keys match the analysis launch in onClick for a scored current
                    // exam; only the exam and paper ids differ.
                    bundle.putInt("ExamType", 37);
                    bundle.putInt("ExamFightId", info.Id);
                    bundle.putString("PaperID", info.PaperId + "");
                    bundle.putString("SubjectID", ExamApplication.getSubjectID() + "");
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putString("DisplayTitle", "模考大赛");
                    bundle.putBoolean("IsExercise", true);
                    bundle.putBoolean("AnalysisAll", false);
                    IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cached privilege object from the application on each resume.
        vipPrivilege = ExamApplication.VipPrivilege;
    }

    /**
     * Maps the CourseModel object of the detail response using opt getters, so missing keys become
     * empty strings and a missing IsBuy becomes 0, which refreshView and onClick treat as not
     * bought.
     */
    private AllLiveVodInfo parseJsonAllLiveVod(JSONObject jObject) {

        AllLiveVodInfo info = new AllLiveVodInfo();
        info.setBeginCourseDateStr(jObject.optString("BeginCourseDateStr"));
        info.setBuyInfo(jObject.optString("BuyInfo"));
        info.setIsBuy(jObject.optInt("IsBuy"));
        info.setCourseName(jObject.optString("CourseName"));
        info.setCoursePrice(jObject.optString("CoursePrice"));
        info.setCourseQuantityStr(jObject.optString("CourseQuantityStr"));
        info.setEndCourseDateStr(jObject.optString("EndCourseDateStr"));
        info.setEndSaleDateStr(jObject.optString("EndSaleDateStr"));
        info.setSaleInfo(jObject.optString("SaleInfo"));
        info.setWebcastCourseId(jObject.optString("WebcastCourseId"));
        info.setBuyInfoColor(jObject.optString("BuyInfoColor"));
        info.setEndSaleDateStrColor(jObject.optString("EndSaleDateStrColor"));
        return info;
    }

    /**
     * Binds mMoKaoSignUpInfo to the header and the mokao_9 course block, then computes the button
     * once so it is correct before the first tick. It must run on the main thread after
     * ExamFightRunable has filled the info.
     */
    private void refreshView() {
        tv_mokao_title.setText(mMoKaoSignUpInfo.ExamName);
        // Multiplying the epoch seconds by 1000 gives the milliseconds that Date expects. The line
        // shows month, day, weekday and start time from df, then a dash and only the end's hour
        // and minute from df2.
        Date beginDate = new Date(mMoKaoSignUpInfo.BeginDate * 1000);
        Date endDate = new Date(mMoKaoSignUpInfo.EndDate * 1000);
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日 (EE) HH:mm");
        SimpleDateFormat df2 = new SimpleDateFormat("-HH:mm");
        tv_mokao_time.setText(df.format(beginDate) + df2.format(endDate));
        tv_mokao_number.setText(mMoKaoSignUpInfo.TotalEntryCount + "");
        // A HasVipCourse of 0 hides the whole course block; any other value shows it.
        if (mMoKaoSignUpInfo.HasVipCourse == 0) {
            mokao_9_layout.setVisibility(View.GONE);
        } else {
            // VipSale is split on single spaces: the first piece goes to text1, the second (if
            // any) to text2, and the rest are dropped. For "a b c", text1 is a and text2 is b. An
            // empty VipSale splits into one empty piece, so text1 is cleared and text2 keeps its
            // old text.
            String[] temp = mMoKaoSignUpInfo.VipSale.split(" ");
            mokao_9_text1.setText(temp[0] + "");
            if (temp.length > 1) {
                mokao_9_text2.setText(temp[1] + "");
            }
            mokao_9_text3.setText(mMoKaoSignUpInfo.VipLecture);
            mokao_9_layout.setVisibility(View.VISIBLE);
            if (mMoKaoSignUpInfo.FreeGift) {
                mokao_9_btn1.setVisibility(View.VISIBLE);
            } else {
                mokao_9_btn1.setVisibility(View.GONE);
            }
            // Privilege 6 or a bought course gives the 立即观看 style, and otherwise the 立即购买 style.
            // onClick repeats these two checks for mokao_9_btn2, so the two places must stay in
            // step.
            if (VipUtils.hasPrivilege(6)) {
                mokao_9_btn2.setText("立即观看");
                mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn3_bg);
                mokao_9_btn2.setTextColor(Color.parseColor("#EBA128"));
            } else {
                if (mAllLiveVodInfo != null && mAllLiveVodInfo.getIsBuy() == 1) {
                    mokao_9_btn2.setText("立即观看");
                    mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn3_bg);
                    mokao_9_btn2.setTextColor(Color.parseColor("#EBA128"));
                } else {
                    mokao_9_btn2.setText("立即购买");
                    mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn2_bg);
                    mokao_9_btn2.setTextColor(Color.parseColor("#FF7E00"));
                }
            }
        }
        // These listeners are attached here and not in initView, so taps on the two course buttons
        // do nothing before the first refreshView.
        mokao_9_btn1.setOnClickListener(this);
        mokao_9_btn2.setOnClickListener(this);
        refreshSignUpState();
    }

    /**
     * Recomputes the main button from the submission flag, registration and the clock.
     * timeRunnable calls it every second, and the registration task calls it after each attempt.
     * All times are in seconds: now is System.currentTimeMillis()/1000, and BeginDate and EndDate
     * are epoch seconds.
     */
    private void refreshSignUpState() {
        // Reset on every call and set again only in the registered,
        // more-than-ten-minutes-before-start branch, so the global flag reflects the latest tick.
        ExamApplication.isMokaoRegistrationSuccess = false;
        Log.v("timeConutDown", "mMoKaoSignUpInfo.BeginDate :: " + mMoKaoSignUpInfo.BeginDate);
        Log.v("timeConutDown", "System.currentTimeMillis() / 1000 :: " + (System.currentTimeMillis() / 1000));
        Log.v("timeConutDown", "timeConutDown :: " + (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000));

        // This reads the application-wide HadSubmitPager written by ExamFightBySubjecRunnable, not
        // the copy in mMoKaoSignUpInfo.
        if (ExamApplication.HadSubmitPager) {
            // Results wait until ten minutes after the end. With end E, at E+300 the difference is
            // 300, under 600, so the waiting text shows; from E+600 on, the score report is
            // requested instead. Times before E also take this branch.
            if (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate < 10 * 60) {
                MyDialog myDialog = this.myDialog;
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                tv_sign_up.setText("考试结束10分钟后出成绩");
                tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);

            } else {
                // The dialog stays up while ExamMineRunable runs, and mHandlerScore dismisses it.
                // Once a score is known, this branch leaves the score text alone.
                if (!isHasScore) {
                    Utils.executeTask(new ExamMineRunable());
                } else {
                    MyDialog myDialog = this.myDialog;
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                }
            }
        } else {
            MyDialog myDialog = this.myDialog;
            if (myDialog != null) {
                myDialog.dismiss();
            }
            // Registered user, start B, now N. If B-N is under 600 and N is before the end, the
            // button enters the room (e.g. B-N = 300). If B-N is 600 or more, it shows the
            // registered start time. If N is at or after the end, it offers the make-up.
            if (mIsEnter) {
                if (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000 < 10 * 60 && (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate) < 0) {
                    tv_sign_up.setText("进入考场");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                } else if (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000 >= (10 * 60)) {
                    tv_sign_up.setText("已报名 " + stampToDate(mMoKaoSignUpInfo.BeginDate * 1000) + "开考");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                    // This state also hides people_layout and kaike_layout; nothing in this method
                    // shows them again.
                    ExamApplication.isMokaoRegistrationSuccess = true;
                    String[] mPermissions = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
                    people_layout.setVisibility(View.GONE);
                    kaike_layout.setVisibility(View.GONE);
                } else if ((System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate) >= 0) {
                    tv_sign_up.setText("立即补考");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                    long a = System.currentTimeMillis() / 1000;
                    long b = mMoKaoSignUpInfo.EndDate;
                }

            } else {
                // Unregistered user: before the start the button offers sign-up, between start and
                // end it says a make-up opens after the end, and from the end on it offers the
                // make-up.
                if (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000 > 0) {
                    tv_sign_up.setText("报名");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                } else if ((mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000 <= 0) && (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate) < 0) {
                    tv_sign_up.setText("您未报名，考试结束后可参与补考");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                } else if ((System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate) >= 0) {
                    tv_sign_up.setText("立即补考");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                    long a = System.currentTimeMillis() / 1000;
                    long b = mMoKaoSignUpInfo.EndDate;
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        Log.v("Destroy", "Destroy");
        // Removing the posted callback and clearing isRunning together stop the ticker, including
        // a tick that is running at this moment.
        mHandler.removeCallbacks(timeRunnable);
        isRunning = false;
        super.onDestroy();
    }

    /**
     * For tv_sign_up, the action is chosen by the button's current text, so any change to the
     * texts in refreshSignUpState or mHandlerScore must be mirrored here. The tracking call after
     * the switch runs for every click, even when the mokao_9_btn2 branch breaks early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_up:
                ExamApplication.isMakeupMock = false;
                if (tv_sign_up.getText().toString().equals("进入考场")) {
                    // A saved id in ExamFightIDMakeUpBK, when not -1, is moved back into
                    // ExamFightID and the backup is reset to -1 before entering.
                    if (ExamApplication.ExamFightIDMakeUpBK != -1) {
                        ExamApplication.ExamFightID = ExamApplication.ExamFightIDMakeUpBK;
                        ExamApplication.ExamFightIDMakeUpBK = -1;
                    }
                    // The join count is reported in the background, and nothing waits for it.
                    Utils.executeTask(new JoinCountRecordRunnable(mMoKaoSignUpInfo.ExamFightID));
                    // After the start, the paper opens directly. Up to ten minutes before the
                    // start, the countdown screen opens with the exam's ids and times. In both
                    // cases the host activity finishes afterwards.
                    if (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.BeginDate > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                        bundle.putString("DisplayTitle", "模考大赛");
                        bundle.putInt("PaperId", mMoKaoSignUpInfo.PaperId);
                        bundle.putInt("ExamType", 37);
                        bundle.putString("ParseMark", "PaperResult");
                        IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MokaoCountDownActivity.class);
                        intent.putExtra("ExamFightID", mMoKaoSignUpInfo.ExamFightID);
                        intent.putExtra("PaperId", mMoKaoSignUpInfo.PaperId);
                        intent.putExtra("BeginDate", mMoKaoSignUpInfo.BeginDate);
                        intent.putExtra("EndDate", mMoKaoSignUpInfo.EndDate);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }

                    getActivity().finish();
                } else if (tv_sign_up.getText().toString().equals("报名")) {
                    TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(getActivity(), "mock-sign-up");

                            // The button shows the registered text before the server answers. If
                            // the post throws, refreshSignUpState runs with mIsEnter still false
                            // and puts 报名 back. Any other failure is corrected by the next tick.
                            tv_sign_up.setText("已报名 " + stampToDate(mMoKaoSignUpInfo.BeginDate * 1000) + "开考");
                            tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                            ExamApplication.isMokaoRegistrationSuccess = true;
                            Utils.executeTask(new ExamFightIdRunnable());
                            // The paper download sleeps one second, then proceeds only if mIsEnter
                            // is already true, which requires the registration post to have
                            // succeeded and its UI update to have run.
                            DownloadMoKaoPapers();
                        }
                    });
                } else if (tv_sign_up.getText().toString().equals("立即补考")) {
                    // Same privilege-7 gate as a history item with a negative score.
                    if (VipUtils.hasPrivilege(7)) {
                        new VipGoExamDialog(getActivity()).setBeginDate(0).setEndDate(0).setExamFightId(mMoKaoSignUpInfo.ExamFightID).setPaperId(mMoKaoSignUpInfo.PaperId).show();
                    } else {
                        new VipInfoDialog(getActivity(), 7).show();
                    }
                } else if (tv_sign_up.getText().toString().contains("分") && !tv_sign_up.getText().toString().contains("钟")) {
                    MobclickAgent.onEvent(getActivity(), "text_parsing");
                    Bundle bundle = new Bundle();
                    bundle.putInt("ExamType", 37);
                    bundle.putInt("ExamFightId", mMoKaoSignUpInfo.ExamFightID);
                    bundle.putString("PaperID", mMoKaoSignUpInfo.PaperId + "");
                    bundle.putString("SubjectID", ExamApplication.getSubjectID() + "");
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putString("DisplayTitle", "模考大赛");
                    bundle.putBoolean("IsExercise", true);
                    bundle.putBoolean("AnalysisAll", false);
                    IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
                }
                break;
            // Looks up contact info for id 31 in the background. mHeadMasterHandler then dismisses
            // the dialog and shows either the add-contact dialog or a QR code dialog.
            case R.id.mokao_9_btn1:
                myDialog.setTextTip("加载中");
                myDialog.show();
                Utils.executeTask(new HeadMasterJiexiRunnable(31));
                break;
            // With privilege 6 the course must be loaded: if mAllLiveVodInfo is null, the break
            // leaves the switch without starting an activity. Without the privilege, a bought
            // course opens the course list and anything else opens the detail screen.
            case R.id.mokao_9_btn2:
                Intent intent = new Intent();
                if (VipUtils.hasPrivilege(6)) {
                    if (mAllLiveVodInfo == null) {
                        break;
                    }
                    intent.setClass(getActivity(), ClassCourseListActivity.class);
                    intent.putExtra("currentTag", 1);
                    MyLiveInfo mHasLiveVodPlay = new MyLiveInfo();
                    mHasLiveVodPlay.setCourseId(mAllLiveVodInfo.getWebcastCourseId());
                    mHasLiveVodPlay.setCurseName(mAllLiveVodInfo.getCourseName());
                    mHasLiveVodPlay.setHasVideo(mAllLiveVodInfo.hasVideo);
                    mHasLiveVodPlay.setShowPractice(mAllLiveVodInfo.ShowPractice);
                    mHasLiveVodPlay.QQOrWeChat = mAllLiveVodInfo.QQOrWeChat;
                    mHasLiveVodPlay.HeadMasterId = mAllLiveVodInfo.HeadMasterId;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MyLiveInfo", mHasLiveVodPlay);
                    bundle.putInt("currentTag", 0);
                    intent.putExtras(bundle);
                } else {
                    if (mAllLiveVodInfo != null && mAllLiveVodInfo.getIsBuy() == 1) {
                        intent.setClass(getActivity(), ClassCourseListActivity.class);
                        MyLiveInfo mHasLiveVodPlay = new MyLiveInfo();
                        mHasLiveVodPlay.setCourseId(mAllLiveVodInfo.getWebcastCourseId());
                        mHasLiveVodPlay.setCurseName(mAllLiveVodInfo.getCourseName());
                        mHasLiveVodPlay.setHasVideo(mAllLiveVodInfo.hasVideo);
                        mHasLiveVodPlay.setShowPractice(mAllLiveVodInfo.ShowPractice);
                        mHasLiveVodPlay.QQOrWeChat = mAllLiveVodInfo.QQOrWeChat;
                        mHasLiveVodPlay.HeadMasterId = mAllLiveVodInfo.HeadMasterId;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("MyLiveInfo", mHasLiveVodPlay);
                        bundle.putInt("currentTag", 0);
                        intent.putExtras(bundle);
                    } else {
                        intent.setClass(getActivity(), LiveCourseDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IsMoKaoVip", hasMokaoFreePrivilege);
                        bundle.putSerializable("AllLiveVodInfo", mAllLiveVodInfo);
                        intent.putExtras(bundle);
                    }
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
            case R.id.history_more:
                MobclickAgent.onEvent(getContext(), "mock_history");
                goMKHistory();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the history list for the current exam id with request code 546 and fromMore set.
     */
    private void goMKHistory() {
        Intent intentGoMKHistory = new Intent(getActivity(), MKHistoryActivity.class);
        intentGoMKHistory.putExtra("examFightId", mExamFightID);
        intentGoMKHistory.putExtra("fromMore", true);
        startActivityForResult(intentGoMKHistory, 546);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Caches the paper JSON per exam for registered users. After a one-second wait it returns
     * early if the fragment is detached, the user is not registered, the paper id is -1, or the
     * cache already matches. On success the raw response and the paper id are stored, and failures
     * are only logged.
     */
    private void DownloadMoKaoPapers() {
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                Utils.sleep(1000);
                if (!isAdded()) {
                    return;
                }
                String sign = Utils.buildSecureCode("GetArticleList");
                String url = String.format(getString(R.string.url_past_MoKaoGame),
                        ExamApplication.getSubjectID() + "", ExamApplication.getAccountInfo().userId + "", mMoKaoSignUpInfo.PaperId + "");
                url += sign;
                Log.v("DownloadMoKaoPapers", "url = " + url);
                try {
                    Log.v("DownloadMoKaoPapers", "PaperId = " + mMoKaoSignUpInfo.PaperId + ",mExamFightPaperID = " + mExamFightPaperID + ",mIsEnter = " + mIsEnter);
                    if (!mIsEnter) {
                        return;
                    }
                    if (mExamFightPaperID == -1) {
                        return;
                    }
                    Log.v("DownloadMoKaoPapers", "ExamApplication.getMonitorPaperState = " + ExamApplication.getMonitorPaperState(mExamFightID + ""));
                    // The cache matches only when the stored paper id equals the current one and
                    // the stored content is not empty. Example: exam 12 caches paper 40, so a
                    // later call with paper 40 skips the download, but if the server reports paper
                    // 41, both entries are fetched and overwritten.
                    if (ExamApplication.getMonitorPaperState(mExamFightID + "") == mExamFightPaperID
                            && !ExamApplication.getMokaoPapersCach(mExamFightID + "").equals("")) {
                        return;
                    }

                    HttpDownload mHttpDownload = new HttpDownload(url);
                    String jsonContent = mHttpDownload.getContent();
                    Log.v("DownloadMoKaoPapers", "jsonContent = " + jsonContent);
                    JSONObject AnalysisJsonObj;
                    AnalysisJsonObj = new JSONObject(jsonContent);
                    JSONObject jsonPaperRecord = AnalysisJsonObj.optJSONObject("PaperResult");

                    // The whole response is cached, not just PaperResult. If PaperResult is
                    // absent, optJSONObject returns null and the call throws a
                    // NullPointerException, which the catch logs.
                    if ("1".equals(jsonPaperRecord.optString("S"))) {
                        ExamApplication.setMonitorPaperState(mExamFightID + "", mExamFightPaperID);
                        ExamApplication.setMokaoPapersCach(mExamFightID + "", jsonContent);
                        Log.v("DownloadMoKaoPapers", "SUCESS = " + ExamApplication.getMokaoPapersCach(mExamFightID + ""));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Formats epoch milliseconds as month, day, hour and minute in the device's default time zone;
     * callers pass BeginDate * 1000.
     */
    public static String stampToDate(long s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        Date date = new Date(s);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Schedules a reminder five minutes before the start. time is in seconds, so a start of
     * 1,000,000 gives (1,000,000 - 300) * 1000 = 999,700,000 ms. The title must stay identical to
     * the one removeCalendar builds.
     */
    private void addCalendar(long time, String examName) {
        long endTime = (time - (5 * 60)) * 1000;
        String title = getString(R.string.app_show_name) + ExamApplication.subjectParentName + "模考大赛提醒：" + examName;
        String text = "Hi，您报名的模考大赛马上开始啦~\n" + "大赛名称：" + examName;
        CalendarReminderUtils.addCalendarEvent(getActivity(), title, text, endTime, 0, "");
    }

    /**
     * Builds the same title as addCalendar and passes it to deleteCalendarEvent; both read
     * subjectParentName as it is at call time.
     */
    private void removeCalendar(String examName) {
        String title = getString(R.string.app_show_name) + ExamApplication.subjectParentName + "模考大赛提醒：" + examName;
        CalendarReminderUtils.deleteCalendarEvent(getActivity(), title);
    }

    /**
     * First step of the load chain. The global ExamFightID is set to -1 first, so it stays -1 if
     * the request fails. A missing MoKaoInfo object throws inside the try and posts 2, which
     * mokaoHandler ignores, so nothing further loads.
     */
    class ExamFightBySubjecRunnable implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            ExamApplication.ExamFightID = -1;
            try {
                String url = getString(R.string.url_MKExamFight_GetExamFightBySubjec) + "?subjectId=" + mSubjectId;
                HttpDownload mDownload = new HttpDownload(url);

                String geted = mDownload.getContent();
                JSONObject jsonObject = new JSONObject(geted);
                JSONObject jsonMoKaoInfo = jsonObject.optJSONObject("MoKaoInfo");
                MoKaoInfo info = new MoKaoInfo();
                info.BeginDate = jsonMoKaoInfo.optLong("BeginDate");
                info.EndDate = jsonMoKaoInfo.optLong("EndDate");
                info.ExamName = jsonMoKaoInfo.optString("ExamName");
                info.ExamFightID = jsonMoKaoInfo.optInt("ExamFightID");
                info.SubjectId = jsonMoKaoInfo.optInt("SubjectId");
                info.HadEntry = jsonMoKaoInfo.optBoolean("HadEntry");
                info.HadSubmitPager = jsonMoKaoInfo.optBoolean("HadSubmitPager");
                info.IsIndexTip = jsonMoKaoInfo.optBoolean("IsIndexTip");
                info.PaperId = jsonMoKaoInfo.optInt("PaperId");
                info.ExamTimeTip = jsonMoKaoInfo.optString("ExamTimeTip");
                info.PaperUpdateDate = jsonMoKaoInfo.optInt("PaperUpdateDate");

                // The mIsEnter and mExamFightPaperID set here are what DownloadMoKaoPapers checks
                // when mokaoHandler starts it. The info is also saved through PreUserManger under
                // the subject id.
                mIsEnter = info.HadEntry;
                ExamApplication.ExamFightID = info.ExamFightID;
                ExamApplication.HadSubmitPager = info.HadSubmitPager;
                mExamFightID = info.ExamFightID;
                mExamFightPaperID = info.PaperId;
                PreUserManger.getPreUserManger().setMoKaoInfo(info.SubjectId + "", info);
                mokaoHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                mokaoHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Main-thread continuation of the lookup. It starts four requests in parallel: the ad
     * configuration (source 3), the history list, the paper cache and the exam detail. It also
     * shows the progress dialog that the detail result path dismisses.
     */
    Handler mokaoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showHideLoading(true);
                    ReportMeta.getInstence().execute(getActivity(), 3, 1, 0);
                    Context context = getActivity();
                    Utils.executeTask(new MoKaoingFragment.SuperDistributeRunnable(context, 3));
                    Utils.executeTask(new GetHistoryMockRunnable());
                    myDialog.setTextTip("加载中");
                    myDialog.show();
                    // Here mIsEnter comes from the lookup's HadEntry, so a user who registered
                    // earlier gets the paper cached on load.
                    DownloadMoKaoPapers();
                    Utils.executeTask(new ExamFightRunable());
                    break;
                case 2:
                    break;

            }
        }
    };

    /**
     * Loads the exam detail for the current user and mExamFightID. If S is 1, it fills the course
     * and exam fields and posts Sucess. Any other S, a missing MkExamFight (which throws), or any
     * exception posts Failed.
     */
    class ExamFightRunable implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = String.format(getString(R.string.url_MKExamFight),
                    ExamApplication.getAccountInfo().userId + "", mExamFightID + "");
            Log.v("ExamFight", "ExamFightUrl = " + url);
            try {
                String strContent = new HttpDownload(url).getContent();
                Log.v("ExamFight", "strContent = " + strContent);

                JSONObject AnalysisJsonObj = new JSONObject(strContent);
                if (AnalysisJsonObj.optInt("S") == 1) {
                    final JSONObject Jmodel;
                    // isNull is true for both a missing key and a JSON null, so mAllLiveVodInfo
                    // keeps its old value (initially null) when no course is attached.
                    if (!AnalysisJsonObj.isNull("CourseModel")) {
                        Jmodel = AnalysisJsonObj.optJSONObject("CourseModel");
                        mAllLiveVodInfo = parseJsonAllLiveVod(Jmodel);
                    }

                    // These flags go only into mMoKaoSignUpInfo; refreshSignUpState reads mIsEnter
                    // and the application-wide HadSubmitPager instead.
                    mMoKaoSignUpInfo.HadEntry = AnalysisJsonObj.optBoolean("HadEntry");
                    mMoKaoSignUpInfo.HadSubmitPager = AnalysisJsonObj.optBoolean("HadSubmitPager");

                    JSONObject JexamFight = AnalysisJsonObj.optJSONObject("MkExamFight");
                    mMoKaoSignUpInfo.AnalysisRemark = JexamFight.optString("AnalysisRemark");
                    mMoKaoSignUpInfo.BeginDate = JexamFight.optLong("BeginDate");
                    mMoKaoSignUpInfo.EndDate = JexamFight.optLong("EndDate");
                    mMoKaoSignUpInfo.ExamFightID = JexamFight.optInt("ExamFightID");
                    mMoKaoSignUpInfo.ExamName = JexamFight.optString("ExamName");
                    mMoKaoSignUpInfo.ExamRemark = JexamFight.optString("ExamRemark");
                    mMoKaoSignUpInfo.ExamTimeTip = JexamFight.optString("ExamTimeTip");
                    mMoKaoSignUpInfo.HasRemark1 = JexamFight.optInt("HasRemark1");
                    mMoKaoSignUpInfo.HasVipCourse = JexamFight.optInt("HasVipCourse");
                    mMoKaoSignUpInfo.PaperId = JexamFight.optInt("PaperId");
                    mMoKaoSignUpInfo.RemarkContent1 = JexamFight.optString("RemarkContent1");
                    mMoKaoSignUpInfo.RemarkTitle1 = JexamFight.optString("RemarkTitle1");
                    mMoKaoSignUpInfo.TotalEntryCount = JexamFight.optInt("TotalEntryCount");
                    mMoKaoSignUpInfo.VipLecture = JexamFight.optString("VipLecture");
                    mMoKaoSignUpInfo.VipSale = JexamFight.optString("VipSale");
                    mMoKaoSignUpInfo.VipToast = JexamFight.optString("VipToast");
                    mMoKaoSignUpInfo.VipButton = JexamFight.optString("VipButton");
                    mMoKaoSignUpInfo.FreeGift = JexamFight.optBoolean("FreeGift");
                    mHandler.sendEmptyMessage(Sucess);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {

                mHandler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the user by a form POST of examFightId. If S is 1, the main thread marks the user
     * registered, recomputes the button, shows a toast and checks the follow status. An exception
     * recomputes the button instead. Both paths return quietly once the activity is gone.
     */
    class ExamFightIdRunnable implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("key", "examFightId");
            hashMap.put("value", mMoKaoSignUpInfo.ExamFightID + "");
            list.add(hashMap);

            try {
                String str = HttpUtil.post(getString(R.string.url_EntryExamFight), list);
                JSONObject jsonObj = new JSONObject(str);
                int a = jsonObj.optInt("S");
                if (a == 1) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIsEnter = true;
                            // Only the displayed count goes up; TotalEntryCount keeps the server
                            // value, so a later refreshView shows the server count again.
                            tv_mokao_number.setText(mMoKaoSignUpInfo.TotalEntryCount + 1 + "");
                            refreshSignUpState();
                            ToastUtils.showToast(getActivity(), "报名成功", Toast.LENGTH_SHORT);
                            Utils.executeTask(new FuWuIsFollowRunnable());
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSignUpState();
                    }
                });
            }
        }
    }

    /**
     * 判断是否关注了公众号
     */
    private class FuWuIsFollowRunnable implements Runnable {

        @Override
        public void run() {
            // MsgCode 1 posts 1, and anything else posts 2. An exception also posts 1, so a failed
            // check shows no dialog.
            try {
                if (!isAdded()) {
                    return;
                }
                String url = getString(R.string.url_FuWu_IsFollow);
                HttpDownload mHttpDownload = new HttpDownload(url);
                String jsonContent = mHttpDownload.getContent();
                JSONObject AnalysisJsonObj;
                AnalysisJsonObj = new JSONObject(jsonContent);

                int a = AnalysisJsonObj.optInt("MsgCode");
                if (a == 1) { // 已关注
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Code 2 shows FuWuDialog3 with argument 3, and code 1 does nothing.
     */
    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    new FuWuDialog3(getActivity(), 3).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches contact info for the mokao_9_btn1 flow into mHeadMasterInfoJiexi, which openWeixin1
     * later reads. A null result, an empty name or the text null counts as failure and posts 2.
     */
    class HeadMasterJiexiRunnable implements Runnable {
        int masterId;

        public HeadMasterJiexiRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            final String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload mHttpDownload = new HttpDownload(url);
                String content = mHttpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfoJiexi = HeadMasterParser.parse(content);
                // The extra JSONObject parse makes any response that is not a JSON object throw,
                // which sends 2 from the catch.
                JSONObject json = new JSONObject(content);
                if (mHeadMasterInfoJiexi != null) {
                    if ("null".equals(mHeadMasterInfoJiexi.masterName) || TextUtils.isEmpty(mHeadMasterInfoJiexi.masterName)) {
                        mHeadMasterHandler.sendEmptyMessage(2);
                    } else {
                        mHeadMasterHandler.sendEmptyMessage(1);
                    }

                } else {
                    mHeadMasterHandler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHeadMasterHandler.sendEmptyMessage(2);
            }

        }
    }

    /**
     * Main-thread result of HeadMasterJiexiRunnable. Success builds the add-contact dialog with
     * the exam's VipToast and VipButton and statistics source 29, and its callback leads to
     * callback1. Failure shows a QR code dialog. Both branches dismiss the progress dialog first.
     */
    private Handler mHeadMasterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }

                    WeChatStatisticsUtils.getInstence().execute(getActivity(), 29, 1);
                    ClipboardManager manger = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    new AddWeiXinReportDialog(getActivity(), mHeadMasterInfoJiexi, mMoKaoSignUpInfo.VipToast, mMoKaoSignUpInfo.VipButton, 29, new AddWeiXinReportDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback1();
                        }
                    });

                    break;
                case 2:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(getActivity()).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 获取历史模考
     */
    private class GetHistoryMockRunnable implements Runnable {

        /**
         * Loads past exams for the subject, with -1 as the first format argument. It keeps at most
         * five that are not the current exam, in server order. Example: eight entries including
         * the current one leave seven, and indices 0 to 4 are kept.
         */
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            try {
                String url = getString(R.string.url_GetMKHistory, -1, mSubjectId + "");
                HttpDownload mHttpDownload = new HttpDownload(url);
                String jsonContent = mHttpDownload.getContent();
                JSONObject AnalysisJsonObj;
                AnalysisJsonObj = new JSONObject(jsonContent);
                int a = AnalysisJsonObj.optInt("S");
                if (a == 1) { // 成功，有历史内容
                    // The list is cleared before refilling, so a successful response replaces the
                    // entries rather than adding to them. An error before this line leaves the old
                    // list.
                    mokaoList.clear();
                    VipAreaMoKaoInfo vipAreaMoKaoInfo = null;
                    ArrayList<VipAreaMoKaoInfo> mTotalList = new ArrayList<>();
                    JSONArray mKaoHistroyArry = AnalysisJsonObj.optJSONArray("Data");
                    for (int i = 0; i < mKaoHistroyArry.length(); i++) {
                        vipAreaMoKaoInfo = new VipAreaMoKaoInfo();
                        JSONObject jsonObjectData = mKaoHistroyArry.getJSONObject(i);
                        vipAreaMoKaoInfo.Id = jsonObjectData.optInt("ExamFightID");
                        vipAreaMoKaoInfo.WebcastCourseId = jsonObjectData.optInt("WebcastCourseId");
                        vipAreaMoKaoInfo.MockName = jsonObjectData.optString("ExamName");
                        // The double score is truncated, so 59.9 becomes 59. A missing score reads
                        // as NaN, which casts to 0 and so counts as scored on click.
                        vipAreaMoKaoInfo.Score = (int) jsonObjectData.optDouble("Score");
                        vipAreaMoKaoInfo.PaperId = jsonObjectData.optInt("PaperId");
                        vipAreaMoKaoInfo.BeginDate = jsonObjectData.optString("BeginDate");
                        if (vipAreaMoKaoInfo.Id != mExamFightID) {
                            mTotalList.add(vipAreaMoKaoInfo);
                        }
                    }
                    for (int i = 0; i < mTotalList.size(); i++) {
                        if (i > 4) {
                            break;
                        }
                        vipAreaMoKaoInfo = mTotalList.get(i);
                        mokaoList.add(vipAreaMoKaoInfo);
                    }
                    mHandler1.sendEmptyMessage(1);
                } else {
                    mHandler1.sendEmptyMessage(2);

                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler1.sendEmptyMessage(2);
            }

        }
    }

    /**
     * Shows the history strip only when the refreshed list has entries, and hides it on an empty
     * list or a failed request.
     */
    Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mokaoList != null && mokaoList.size() > 0) {
                        history_mock_layout.setVisibility(View.VISIBLE);
                        mHisMoKaoAdapter.notifyDataSetChanged();
                    } else {
                        history_mock_layout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    history_mock_layout.setVisibility(View.GONE);

                    break;
            }
        }
    };

    /**
     * Reports entry to the exam by a GET with examFightId. Nothing on screen depends on the
     * response, and errors are only logged.
     */
    class JoinCountRecordRunnable implements Runnable {
        int examFightId;

        JoinCountRecordRunnable(int examFightId) {
            this.examFightId = examFightId;
        }

        /**
         * The URL comes from the application instance, so building it does not need an attached
         * fragment; run still checks isAdded first.
         */
        private String getExerciseCountURL() {
            return ExamApplication.getInstance().getString(
                    R.string.url_JoinCountRecord)
                    + "?examFightId=" + examFightId;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getExerciseCountURL();
            try {
                HttpDownload hd = new HttpDownload(url);
                String content = hd.getContent();
                JSONObject obj = new JSONObject(content);
                int s = obj.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With score 0, shows MockSignUpDialog2 for the current exam, shows people_layout and hides
     * kaike_layout. Any other score does nothing.
     */
    public void onResult1(int score) {
        if (score == 0) {
            new MockSignUpDialog2(getActivity(), mExamFightID, new MockSignUpDialog2.Listener() {
                @Override
                public void gotoBaoMing() {

                }
            }).show();
            people_layout.setVisibility(View.VISIBLE);
            kaike_layout.setVisibility(View.GONE);
        }
    }

    public void onResult(int score) {

    }

    /**
     * Set by showAd when an ad is placed and cleared when the user closes it. The scroll listener
     * ignores scrolling while it is false.
     */
    public boolean isShow = false;

    /**
     * Runs on the main thread once the ad configuration arrives, and records the view events
     * first. It skips the ad if the stored close-or-click marker for this parent subject equals
     * today's date as yyyy-MM-dd, or if top1 is absent or empty. Otherwise it places the first
     * top1 ad.
     */
    public void showAd() {
        MobclickAgent.onEvent(getActivity(), "block_report_pay_pv");
        MobclickAgent.onEvent(getActivity(), "block_mock_source_pv");
        ReportMeta.getInstence().execute(getActivity(), 3, 2, 1);
        // The key joins a fixed prefix with subjectParentId, so the marker for one parent subject
        // does not affect another.
        String isClose = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("3ad_isClose_or_click" + ExamApplication.subjectParentId, "");
        Date date = new Date();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (isClose.equals(mSimpleDateFormat.format(date))
                ||
                !hashMap.containsKey("top1") ||
                ((ArrayList<Ad2Info>) hashMap.get("top1")).size() <= 0) {
            return;
        }
        isShow = true;
        isAdShow = true;
        // The addWeixin action shows the progress dialog and looks up contact id 20. The
        // Super_Success1 or Super_Failed1 branch later dismisses the dialog.
        adview.setAd(3, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), 0,
                new AdView.Listener() {
                    @Override
                    public void addWeixin() {
                        myDialog.setTextTip("加载中");
                        myDialog.show();
                        Utils.executeTask(new HeadMasterRunnable(20));
                    }
                });
    }

    /**
     * Ad configuration from SuperDistributeParse. It is written on a worker thread before
     * Super_Success is posted, and is null until the first successful fetch.
     */
    HashMap<String, Object> hashMap;

    /**
     * Fetches the ad configuration for a source (3 from mokaoHandler). It posts Super_Success
     * after parsing, or Super_Failed on any exception, which does nothing. The URL is resolved
     * through the application context of the context given at construction.
     */
    public class SuperDistributeRunnable implements Runnable {
        Context mContext;
        int source;

        public SuperDistributeRunnable(Context context, int source) {
            mContext = context;
            this.source = source;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, source + "");
            try {
                HttpDownload mDownload = new HttpDownload(url);
                String geted = mDownload.getContent();
                hashMap = SuperDistributeParse.parse(geted);
                mSuperHandler.sendEmptyMessage(Super_Success);
            } catch (Exception e) {
                mSuperHandler.sendEmptyMessage(Super_Failed);
            }

        }
    }

    /**
     * Main-thread results for the ad: Super_Success places it, and the 1 and 3 style codes for the
     * contact lookup either open the add-contact dialog or fall back to a QR code.
     */
    Handler mSuperHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Super_Success: {
                    showAd();
                }
                break;
                case Super_Failed:
                    break;
                // Contact found: the progress dialog is dismissed and the add-contact dialog is
                // built from the top1 ad's ToastTitle and ToastButton with statistics source 18.
                // Its callback leads to callback and then openWeixin.
                case Super_Success1: {
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }

                    WeChatStatisticsUtils.getInstence().execute(getActivity(), 18, 1);
                    ClipboardManager manger = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Super_Success1 is reached only through the ad's addWeixin callback, which showAd
                    // sets up after confirming that "top1" has an element.
                    new AddWeiXinReportDialog(getActivity(), mHeadMasterInfo, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton, 18, new AddWeiXinReportDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback();
                        }
                    });
                }
                break;
                // Lookup failed or returned no usable name, so a QR code dialog replaces the
                // add-contact dialog.
                case Super_Failed1:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(getActivity()).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Whether the ad is currently slid in, so the scroll listener calls in or off only on a
     * change.
     */
    public boolean isAdShow = false;
    /**
     * Contact info for the ad flow, written by HeadMasterRunnable and read by openWeixin.
     */
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
    /**
     * Contact info for the mokao_9_btn1 flow, written by HeadMasterJiexiRunnable and read by
     * openWeixin1. The two flows never overwrite each other's result.
     */
    private HeadMasterInfo mHeadMasterInfoJiexi = new HeadMasterInfo();
    private MyLoadingDialog mMyLoadingDialog, mMyLoadingDialog1;


    /**
     * Shows a loading dialog, then after 1500 ms opens the mini program and dismisses the dialog.
     * new Handler() binds to the calling thread's Looper, so this must be called on the main
     * thread.
     */
    private void callback() {
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin();
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    private void openWeixin() {
        WeChatStatisticsUtils.getInstence().execute(getActivity(), 18, 2);
        ReportMeta.getInstence().execute(getActivity(), 3, 4, 1);
        // Requires the IWXAPI support level to reach the fixed threshold. Below it, a long toast
        // is shown and nothing opens.
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean support = api.getWXAppSupportAPI() >= 570425345;
        if (!support) {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
        // Uses the weChat value from the last HeadMasterRunnable result. requireContext throws
        // IllegalStateException if the fragment has detached by the time the delay ends.
        CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);

    }

    /**
     * Same delayed sequence as callback, for the mokao_9_btn1 flow, ending in openWeixin1.
     */
    private void callback1() {
        mMyLoadingDialog1 = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog1.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin1();
                mMyLoadingDialog1.dismiss();
            }
        }, 1500);
    }

    /**
     * Differs from openWeixin only in statistics source 29, in making no ReportMeta call, and in
     * reading mHeadMasterInfoJiexi.
     */
    private void openWeixin1() {
        WeChatStatisticsUtils.getInstence().execute(getActivity(), 29, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean support = api.getWXAppSupportAPI() >= 570425345;
        if (!support) {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
        CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfoJiexi.weChat);
    }

    /**
     * Same lookup as HeadMasterJiexiRunnable, for the ad flow. It stores the result in
     * mHeadMasterInfo and answers on mSuperHandler.
     */
    class HeadMasterRunnable implements Runnable {
        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            final String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload mHttpDownload = new HttpDownload(url);
                String content = mHttpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                // The field is replaced even on failure, and a null parse leaves it null; the
                // Super_Failed1 path does not read it.
                mHeadMasterInfo = HeadMasterParser.parse(content);
                JSONObject json = new JSONObject(content);
                if (mHeadMasterInfo != null) {
                    if ("null".equals(mHeadMasterInfo.masterName) || TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                        mSuperHandler.sendEmptyMessage(Super_Failed1);
                    } else {
                        mSuperHandler.sendEmptyMessage(Super_Success1);
                    }

                } else {
                    mSuperHandler.sendEmptyMessage(Super_Failed1);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mSuperHandler.sendEmptyMessage(Super_Failed1);
            }

        }
    }

    /**
     * Reloads the history strip in the background; mHandler1 then shows or hides
     * history_mock_layout.
     */
    public void refreshHis() {
        Utils.executeTask(new GetHistoryMockRunnable());
    }

    /**
     * Fetches the user's report list into mInfos. It posts 1 to mHandlerScore when the last entry
     * has ReportStatus 1. It posts 2 when result is missing or empty, the last entry is
     * unpublished, S is not 1, or anything throws.
     */
    class ExamMineRunable implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_Mokao_Exam_report);
            Log.v("ExamFight", "ExamFightUrl = " + url);
            try {
                String strContent = new HttpDownload(url).getContent();
                Log.v("ExamFight", "strContent = " + strContent);
                String content = strContent;
                JSONObject jsonObject = new JSONObject(content);
                int a = jsonObject.optInt("S");
                if (a == 1) { // 请求成功
                    if (!jsonObject.has("result")) {
                        mHandlerScore.sendEmptyMessage(2);
                        return;
                    }
                    JSONArray jsonInfo = jsonObject.optJSONArray("result");
                    // mInfos is cleared only once result is present, so a response without it
                    // keeps the previous list.
                    mInfos.clear();
                    for (int i = 0; i < jsonInfo.length(); i++) {
                        DataReportMokaoInfo info = new DataReportMokaoInfo();
                        JSONObject jsonObject2 = jsonInfo.getJSONObject(i);
                        // Each field is copied only when its key is present, so an absent key
                        // keeps the default value of DataReportMokaoInfo.
                        if (jsonObject2.has("ExamFightId")) {
                            info.ExamFightId = jsonObject2.optInt("ExamFightId");
                        }
                        if (jsonObject2.has("FightName")) {
                            info.FightName = jsonObject2
                                    .optString("FightName");
                        }
                        if (jsonObject2.has("PaperId")) {
                            info.PaperId = jsonObject2.optInt("PaperId");
                        }
                        if (jsonObject2.has("PaperName")) {
                            info.PaperName = jsonObject2
                                    .optString("PaperName");
                        }
                        if (jsonObject2.has("ExamUserCount")) {
                            info.ExamUserCount = jsonObject2
                                    .optInt("ExamUserCount");
                        }
                        if (jsonObject2.has("MaxScore")) {
                            info.MaxScore = jsonObject2.optDouble("MaxScore");
                        }
                        if (jsonObject2.has("AvgScore")) {
                            info.AvgScore = jsonObject2.optDouble("AvgScore");
                        }
                        if (jsonObject2.has("UserScore")) {
                            info.UserScore = jsonObject2.optDouble("UserScore");
                        }
                        if (jsonObject2.has("ScoreOfMaxUsers")) {
                            info.ScoreOfMaxUsers = jsonObject2
                                    .optDouble("ScoreOfMaxUsers");
                        }
                        if (jsonObject2.has("PaperScore")) {
                            info.PaperScore = jsonObject2
                                    .optDouble("PaperScore");
                        }
                        if (jsonObject2.has("DefeatRate")) {
                            info.DefeatRate = jsonObject2
                                    .optDouble("DefeatRate");
                        }
                        if (jsonObject2.has("ExamDate")) {
                            info.ExamDate = jsonObject2.optString("ExamDate");
                        }
                        if (jsonObject2.has("ShowDate")) {
                            info.ShowDate = jsonObject2.optString("ShowDate");
                        }
                        if (jsonObject2.has("ReportStatus")) {
                            info.ReportStatus = jsonObject2
                                    .optInt("ReportStatus");
                        }
                        if (jsonObject2.has("ExamEndDate")) {
                            info.EaxmEndDate = jsonObject2.optString("ExamEndDate");
                        }
                        // Unpublished entries (ReportStatus 0) get placeholder scores: the first
                        // takes half the paper score, and later ones copy the previous entry.
                        // Example: PaperScore 100 with statuses 0, 1 (user 80, average 70), 0
                        // gives 50/50, 80/70, 80/70. The index i-1 is valid because every entry is
                        // added.
                        if (i == 0) {
                            if (info.ReportStatus == 0) {
                                info.UserScore = info.PaperScore / 2;
                                info.AvgScore = info.PaperScore / 2;
                            }
                        } else {
                            if (info.ReportStatus == 0) {
                                info.UserScore = mInfos.get(i - 1).UserScore;
                                info.AvgScore = mInfos.get(i - 1).AvgScore;
                            }
                        }

                        mInfos.add(info);
                    }
                    if (mInfos.size() == 0) {
                        mHandlerScore.sendEmptyMessage(2);
                        return;
                    }
                    // Only the last entry decides whether a score can be shown.
                    if (mInfos.get(mInfos.size() - 1).ReportStatus == 1) {
                        mHandlerScore.sendEmptyMessage(1);

                    } else {
                        mHandlerScore.sendEmptyMessage(2);
                    }
                } else {
                    mHandlerScore.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                mHandlerScore.sendEmptyMessage(2);
                e.printStackTrace();
            }

        }
    }

    /**
     * Main-thread outcome of the score and rank requests: ExamMineRunable posts codes 1 and 2, and
     * GetMyRankRunable posts 3 and 4.
     */
    Handler mHandlerScore = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // A published score starts the rank lookup; the button text is set when the rank
                // arrives.
                case 1:
                    isHasScore = true;
                    Utils.executeTask(new GetMyRankRunable());
                    break;
                // No score yet: isHasScore stays false, so the next tick past the ten-minute mark
                // asks again, and the waiting text shows.
                case 2:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    isHasScore = false;
                    tv_sign_up.setText("考试结束10分钟后出成绩");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                    break;
                // The last entry's UserScore is shown with 分, plus the rank with 名 unless the
                // attempt was a make-up. Example: 85.5 and rank 12 give 85.5分 12名. A double prints
                // with a decimal, so 90 shows as 90.0分.
                case 3:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    if (mInfos.size() == 0) {
                        isHasScore = false;
                        tv_sign_up.setText("考试结束10分钟后出成绩");
                        tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                        return;
                    }
                    if (IsMakeUp) {
                        tv_sign_up.setText(mInfos.get(mInfos.size() - 1).UserScore + "分");
                    } else {
                        tv_sign_up.setText(mInfos.get(mInfos.size() - 1).UserScore + "分 " + rankNum + "名");
                    }
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                    break;
                // No usable rank: the score is shown alone, or the waiting text if mInfos is
                // empty.
                case 4:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    if (mInfos.size() != 0) {
                        tv_sign_up.setText(mInfos.get(mInfos.size() - 1).UserScore + "分");
                        tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                    } else {
                        isHasScore = false;
                        tv_sign_up.setText("考试结束10分钟后出成绩");
                        tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                    }
                    break;
            }
        }


    };

    /**
     * Looks up the user's rank for mExamFightID. With S of 1 and a User object, it stores IsMakeUp
     * and Rank and posts 3 for a positive rank or 4 otherwise. Every other outcome posts 4, so a
     * published score is still shown without a rank.
     */
    class GetMyRankRunable implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_GetMKRank, mExamFightID);
            try {
                String strContent = new HttpDownload(url).getContent();
                JSONObject json = new JSONObject(strContent);
                if (json.optInt("S") == 1) {
                    JSONObject object = json.optJSONObject("User");
                    if (object != null) {
                        IsMakeUp = object.optBoolean("IsMakeUp");
                        rankNum = object.optInt("Rank");
                        if (rankNum <= 0) {
                            mHandlerScore.sendEmptyMessage(4);
                        } else {
                            mHandlerScore.sendEmptyMessage(3);
                        }
                    } else {
                        mHandlerScore.sendEmptyMessage(4);
                    }
                } else {
                    mHandlerScore.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                mHandlerScore.sendEmptyMessage(4);
                e.printStackTrace();
            }
        }

    }

    /**
     * Report entries in server order, filled by ExamMineRunable; the button shows the last one.
     */
    private ArrayList<DataReportMokaoInfo> mInfos = new ArrayList<DataReportMokaoInfo>();
    /**
     * Set by GetMyRankRunable before it posts 3 or 4, and read only by case 3 of mHandlerScore.
     */
    private boolean IsMakeUp = false;
    /**
     * Rank from GetMyRankRunable. Case 3 displays it only when positive, because zero or below
     * routes to case 4.
     */
    private int rankNum = 0;

}
