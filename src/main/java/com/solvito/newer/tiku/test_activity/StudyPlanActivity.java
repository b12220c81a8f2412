/*
 * Runs a study-plan screen: it fetches the user's plan and ranking data on background threads
 * through Utils.executeTask, then hands results to main-thread Handlers that switch between the
 * not-joined, in-progress and finished layouts according to PlanState. A successful plan load
 * starts two more requests. One fetches share settings and arms the share button. The other
 * fetches a distribution config, then a paper-ad config, and ends in showAd, which picks a top1,
 * top2 or top3 entry for the AdView. The top1 entry can start a head-master lookup that ends in a
 * WeChat dialog and a delayed WeChat launch, and onResume uses the time spent away to record the
 * add as done. Fields such as PlanId, hashMap and mSubjectDateInfos are written by the runnables
 * and read by the handlers, so each handler relies on its message being posted after the matching
 * runnable has stored its data.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.PlanEventBusMsg;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.FuWuDialog2;
import com.solvito.newer.tiku.tools.StudyPlanShareDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.info.SubjectDateInfo;
import com.solvito.tiku.info.SubjectPlan;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.Utils;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudyPlanActivity extends BaseActivity {
    /**
     * Replaced by HeadMasterRunnable on a worker thread and read on the main thread by the
     * Super_Success2/Super_Success3 dialogs and by openWeixin, which takes its weChat value.
     */
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
    /**
     * Message codes shared by mFuWuHandler, mHandler and StudyPlanShareHandler; each handler has
     * its own switch, so reusing the values across handlers does not collide.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Plan fields are written by GetUserPlanRunnable off the main thread and read in mHandler
     * after its SUCCESS message. PlanId is also appended to preference keys ("isShowPriDialog",
     * "ischecked", "endDate", "RemindTime"), so each plan keeps its own flags.
     */
    private int PlanId;
    private String ProvinceName;
    private String BeginDate;
    private String EndDate;
    private String RemindTime;
    private int StudyDays;
    private int StartDays;
    /**
     * 0 shows the join-plan layout, 1 the daily task list and 2 the final result page; see the
     * SUCCESS branch of mHandler.
     */
    private int PlanState;
    /**
     * Created in onCreate and used by addCalender2 both to parse the stored end date and to format
     * tomorrow's date, so the pattern must match how "endDate" is stored.
     */
    private SimpleDateFormat sdf;
    private RecyclerAdapter mAdapter;
    /**
     * ButterKnife fills these views by id, which is why they are package-private: ButterKnife
     * cannot bind private fields.
     */
    @BindView(R.id.result)
    TextView mResult;
    @BindView(R.id.result_name)
    TextView mResultName;
    @BindView(R.id.TotalExerciseNum_RightRate)
    TextView mTotalExerciseNumRightRate;
    @BindView(R.id.BadgePic)
    ImageView mBadgePic;
    @BindView(R.id.StudyDays)
    TextView mStudyDays;
    @BindView(R.id.StartDays)
    TextView mStartDays;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.scroll_view_result)
    ScrollView mScrollViewResult;
    @BindView(R.id.study_start_layout)
    LinearLayout mStudyStartLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Backing list of mAdapter. It is only changed in place (clear/addAll) so the adapter, which
     * holds the same reference, sees every update.
     */
    private List<SubjectDateInfo> mSubjectDateInfos;
    /**
     * Rebuilt from the "SubjectPlans" array on each successful plan load.
     */
    private List<SubjectPlan> mSubjectPlans;
    @BindView(R.id.continuity_study_day)
    TextView continuity_study_day;
    @BindView(R.id.study_day)
    TextView study_day;
    @BindView(R.id.total_people)
    TextView total_people;
    @BindView(R.id.today_people)
    TextView today_people;
    @BindView(R.id.today_rank)
    TextView today_rank;
    @BindView(R.id.count_dowm1)
    TextView mCountDown1;
    @BindView(R.id.count_dowm2)
    TextView mCountDown2;
    @BindView(R.id.count_dowm3)
    TextView mCountDown3;
    @BindView(R.id.header_icon)
    ImageView mHeaderIcon;
    @BindView(R.id.adview)
    AdView adview;
    @BindView(R.id.continuity_layout)
    LinearLayout continuity_layout;
    @BindView(R.id.rank_layout)
    LinearLayout rank_layout;
    @BindView(R.id.today_rank_img)
    ImageView today_rank_img;

    /**
     * Floating service layer and its close button are looked up by hand in initView, not bound,
     * and initView must assign them before initFuWuLayout uses them.
     */
    LinearLayout mFuwuLyaout;
    ImageView mfuwuClose;
    private ImageView fuwu_icon;

    /**
     * Days left until the exam; setCountDown splits it into up to three digit views.
     */
    private int ExamLastDays;
    /**
     * Keeps the ad-origin report from the list buttons to at most one send per activity instance.
     */
    private boolean ishasTJ = false;
    private int EndDateTimeStamp;
    private int BeginDateTimeStamp;
    /**
     * True only when no task row has State 1; recomputed in mHandler and sent to the settings
     * screen.
     */
    boolean isDone = true;
    /**
     * Stays null until GetUserCheckScoreInfoRunnable succeeds; showSharedialog checks for that and
     * skips the dialog while it is null.
     */
    private StudyInfo mStudyInfo;
    private int TotalDays;
    private double RightRate;
    private String BadgePic;
    private String FamousRemarkPic;
    private int TotalExerciseNum;
    /**
     * Background and QR values from GetStudyPlanShare, passed unchanged to StudyPlanShareDialog.
     */
    private String BG;
    private String QR;
    /**
     * Result of SuperDistributeParse. showAd expects the keys "top1", "top2" and "top3" to map to
     * ArrayLists whose first element is an Ad2Info.
     */
    HashMap<String, Object> hashMap;
    /**
     * Set when request 546 returns OK and cleared the first time mHandler sees a non-empty task
     * list, so the completion flow runs once per return.
     */
    private boolean isBack = false;
    /**
     * Ad-origin context from the launching intent; scene defaults to -1 when "form_ad" is present
     * but "scene" is not.
     */
    private int scene;
    private boolean isfromAd = false;
    /**
     * Makes the next successful share-config response open the share dialog by itself, with the
     * sign flag set.
     */
    private boolean fromBack = false;
    /**
     * One-shot gate for showAd. It is cleared when showAd runs and re-opened by showSharedialog,
     * so an ad can wait until the share dialog closes.
     */
    private boolean isShowAD = true;
    /**
     * Scroll events fire many times per gesture; this flag blocks a new slide-in or slide-out
     * until the running animation's onAnimationEnd sets it back.
     */
    private boolean isFuWuOutAnimEnd = true;//浮层动画是否完成
    /**
     * Loaded per plan in mHandler. The back handlers store it as true the first time StudyDays
     * reaches 3.
     */
    private boolean isShowPriDialog = false;
    /**
     * True when the user closed the floating layer today; it then stays hidden until the date
     * changes.
     */
    private boolean isClickFuwu = false;
    /**
     * Follow status reported by FuWuIsFollowRunnable. While true, the floating layer stays hidden
     * and scroll does not bring it back.
     */
    private boolean isDingYue = false;
    /**
     * Handles FuWuIsFollowRunnable results: a followed user gets the layer hidden, an unfollowed
     * one sees it unless it was closed today, and an exposure event is logged each time it is
     * shown.
     */
    private Handler mFuWuHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    isDingYue = true;
                    mFuwuLyaout.setVisibility(View.GONE);
                    break;
                case FAILED:
                    isDingYue = false;
                    if (!isClickFuwu) {
                        mFuwuLyaout.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(StudyPlanActivity.this, "attention_enter_plan_pv");
                    }
                    break;
            }
        }

    };

    /**
     * Reads the ad-origin extras, logs a page statistic on a worker thread and builds the views;
     * the data requests start at the end of initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_study_plan);
        setTitle("学习计划");
        // Both extras are read only when "form_ad" exists, so a normal launch keeps isfromAd false
        // and scene 0.
        if (getIntent().hasExtra("form_ad")) {
            isfromAd = getIntent().getBooleanExtra("form_ad", false);
            scene = getIntent().getIntExtra("scene", -1);
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Utils.executeTask(new StatisticRunnable(this, 0, -1, 7, 22));
        initView();
    }

    /**
     * Wires the floating layer, the scroll-driven ad and layer animations, the task list and the
     * avatar, then starts the two first requests.
     */
    private void initView() {
        mFuwuLyaout = findViewById(R.id.fuwu_lyaout);
        fuwu_icon = findViewById(R.id.fuwu_icon);
        mFuwuLyaout.setLongClickable(true);
        mfuwuClose = findViewById(R.id.fuwu_close);
        // Must follow the three findViewById calls above, because initFuWuLayout sets listeners on
        // those views.
        initFuWuLayout();

        // Single loading dialog reused by both addWeixin listeners in showAd and dismissed by
        // mSuperHandler.
        mMyDialog = new MyDialog(this,R.style.dialog);
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(final View v, int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
                // isShow is set only when showAd, top2 or top3 puts an ad up, and is cleared by
                // the AdView close callback, so scrolling has no effect until an ad is present.
                if (isShow && ExamApplication.AnimeStatus) {
                    // A positive dy means the content moved up. Changes of 5 pixels or less are
                    // ignored, e.g. 290 to 300 (dy 10) hides, while 290 to 294 (dy 4) does
                    // nothing.
                    int dy = scrollY - oldScrollY;
                    if (dy > 5) {
                        if (isHasAd) {
                            adview.off();
                            isHasAd = false;
                        }
                        // Slides the layer out only if the user has not followed, has not closed
                        // it today, it is on screen and no other animation is running.
                        if (!isDingYue&&!isClickFuwu && mFuwuLyaout.isShown() && isFuWuOutAnimEnd) {
                            isFuWuOutAnimEnd = false;
                            Animation animation = AnimationUtils.loadAnimation(StudyPlanActivity.this, R.anim.ad_anim_out);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Hiding only at the end of the animation keeps the layer
                                    // visible while it slides out.
                                    mFuwuLyaout.setVisibility(View.GONE);
                                    isFuWuOutAnimEnd = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            mFuwuLyaout.startAnimation(animation);
                        }
                    }
                    // Mirror case for scrolling back down: the ad and the floating layer slide
                    // back in.
                    if (dy < -5) {
                        if (!isHasAd) {
                            adview.in();
                            isHasAd = true;
                        }
                        if (!isDingYue&&!isClickFuwu && !mFuwuLyaout.isShown() && isFuWuOutAnimEnd) {
                            isFuWuOutAnimEnd = false;
                            // Made visible before the animation starts, because an animation on a
                            // GONE view would not be drawn.
                            mFuwuLyaout.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(StudyPlanActivity.this, R.anim.ad_anim_in);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isFuWuOutAnimEnd = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            mFuwuLyaout.startAnimation(animation);
                        }
                    }
                }
            }
        });
        // Once the user closes the ad, isShow stays false, so the scroll listener stops moving the
        // ad and the layer.
        adview.setOnClose(new AdView.Listener1() {
            @Override
            public void onClose() {
                isShow = false;
            }
        });
        mResultName.setText(ExamApplication.getAccountInfo().nickName);
        mSubjectPlans = new ArrayList<SubjectPlan>();
        mSubjectDateInfos = new ArrayList<SubjectDateInfo>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the same list instance that GetUserPlanRunnable later clears and
        // refills.
        mAdapter = new RecyclerAdapter(mSubjectDateInfos);
        mRecyclerView.setAdapter(mAdapter);
        String imgUrl = ExamApplication.getAccountInfo().picUrl;
        RequestOptions options = new RequestOptions().placeholder(R.drawable.new_mine_default_photo).error(R.drawable.new_mine_default_photo);
        // The default photo serves as both the placeholder and the error image, so a missing or
        // failed URL still shows an avatar.
        Glide.with(ExamApplication.getInstance()).load(imgUrl).apply(options).into(mHeaderIcon);

        // The two requests run independently with no order between them; mStudyInfo may still be
        // null when the plan handler runs.
        Utils.executeTask(new GetUserPlanRunnable());
        Utils.executeTask(new GetUserCheckScoreInfoRunnable());
    }

    /**
     * Shows ExamLastDays as separate digit views: 7 fills only the first, 45 gives 4 and 5, and
     * 123 gives 1, 2 and 3 across all three.
     */
    @SuppressLint("SetTextI18n")
    private void setCountDown() {
        if (ExamLastDays < 10) {
            mCountDown1.setText("" + ExamLastDays);
            mCountDown1.setVisibility(View.VISIBLE);
            mCountDown2.setVisibility(View.GONE);
            mCountDown3.setVisibility(View.GONE);
        } else if (ExamLastDays < 100) {
            int shiwei = ExamLastDays / 10;
            int gewei = ExamLastDays % 10;
            mCountDown1.setText("" + shiwei);
            mCountDown2.setText("" + gewei);
            mCountDown1.setVisibility(View.VISIBLE);
            mCountDown2.setVisibility(View.VISIBLE);
            mCountDown3.setVisibility(View.GONE);
        } else {
            // For 123: 123/100 = 1, (123%100)/10 = 2, (123%100)%10 = 3.
            int baiwei = ExamLastDays / 100;
            int shiwei = (ExamLastDays % 100) / 10;
            int gewei = (ExamLastDays % 100) % 10;
            mCountDown1.setText("" + baiwei);
            mCountDown2.setText("" + shiwei);
            mCountDown3.setText("" + gewei);
            mCountDown1.setVisibility(View.VISIBLE);
            mCountDown2.setVisibility(View.VISIBLE);
            mCountDown3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the settings screen in edit mode (Type 1) with the current plan id and today's
     * completion state.
     */
    @OnClick(R.id.btn_right)
    void gotoSetting() {
        MobclickAgent.onEvent(StudyPlanActivity.this, "plan_modify_goals");
        Intent intent = new Intent(StudyPlanActivity.this, StudyPlanSettingActivity.class);
        intent.putExtra("isDone", isDone);
        intent.putExtra("Type", 1);
        intent.putExtra("planId", PlanId);
        startActivity(intent);
    }

    /**
     * Opens the rank screen on tab index 0; goToRank2 and goToRank3 open index 1.
     */
    @OnClick(R.id.rank_layout)
    void gotoRank() {
        MobclickAgent.onEvent(StudyPlanActivity.this, "plan_endurance_list");
        Intent intent = new Intent(this, StudyPlanRankActivity.class);
        intent.putExtra("PlanId", PlanId);
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    /**
     * The join action goes through TouristManager.onClick, and only its callback opens the
     * settings screen in create mode (Type 0).
     */
    @OnClick(R.id.btn_start_plan)
    void startPlan() {
        TouristManager.onClick(StudyPlanActivity.this, 3, 0, new TouristManager.ClickListener() {
            @Override
            public void onClick() {
                MobclickAgent.onEvent(StudyPlanActivity.this, "join_plan_click");
                Intent intent = new Intent(StudyPlanActivity.this, StudyPlanSettingActivity.class);
                if (isfromAd) {
                    // Reports the ad-origin conversion with the scene from the launching intent.
                    ReportMeta.getInstence().execute(StudyPlanActivity.this, ReportMeta.resetData(scene), 6, 2);
                }
                intent.putExtra("Type", 0);

                // Request code 273 is what onActivityResult uses to reload the plan after it is
                // created.
                startActivityForResult(intent, 273);
            }
        });

    }

    /**
     * Same as startPlan but without the TouristManager wrapper or the analytics event; also starts
     * request 273.
     */
    @OnClick(R.id.continuity_layout)
    void restartPlan() {
        Intent intent = new Intent(StudyPlanActivity.this, StudyPlanSettingActivity.class);
        if (isfromAd) {
            ReportMeta.getInstence().execute(StudyPlanActivity.this, ReportMeta.resetData(scene), 6, 2);
        }
        intent.putExtra("Type", 0);
        startActivityForResult(intent, 273);
    }

    @OnClick(R.id.study_day_layout)
    void goToRank2() {
        Intent intent = new Intent(this, StudyPlanRankActivity.class);
        intent.putExtra("PlanId", PlanId);
        intent.putExtra("index", 1);
        startActivity(intent);
    }

    @OnClick(R.id.today_rank_img)
    void goToRank3() {
        Intent intent = new Intent(this, StudyPlanRankActivity.class);
        intent.putExtra("PlanId", PlanId);
        intent.putExtra("index", 1);
        startActivity(intent);
    }

    /**
     * Only RESULT_OK matters. Both request codes reload plan and ranking data and post a
     * PlanEventBusMsg for other screens; 273 also shows the task toast, and 546 sets isBack so
     * mHandler can run the completion flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 273) {
                Utils.executeTask(new GetUserPlanRunnable());
                Utils.executeTask(new GetUserCheckScoreInfoRunnable());
                EventBus.getDefault().post(new PlanEventBusMsg(1, 1));
                new RenWuToast().shotToast(StudyPlanActivity.this, 24);
            } else if (requestCode == 546) {
                isBack = true;
                Utils.executeTask(new GetUserPlanRunnable());
                Utils.executeTask(new GetUserCheckScoreInfoRunnable());
                EventBus.getDefault().post(new PlanEventBusMsg(2, 1));
            }
        }
    }


    /**
     * Deletes by title, so the title here must match the one in addCalender2 exactly for the old
     * event to be found.
     */
    private void removeCalendar() {
        CalendarReminderUtils.deleteCalendarEvent(StudyPlanActivity.this, (getString(R.string.app_show_name) + ExamApplication.subjectParentName) + "今日学习任务提醒");
    }

    /**
     * Re-creates the daily reminder event only when the per-plan "ischecked" preference is on and
     * both the end date and the remind time were stored for this plan.
     */
    private void addCalender2() {
        boolean ischecked = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getbooleanValue("ischecked" + PlanId, false);
        if (ischecked) {
            String endDate = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue("endDate" + PlanId, "");
            String remindTime = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue("RemindTime" + PlanId, "");
            if (!TextUtils.isEmpty(endDate) && !TextUtils.isEmpty(remindTime)) {
                // Removing the earlier event first keeps repeated calls from stacking duplicate
                // reminders.
                removeCalendar();
                long endDateTimeStamp = 0;
                long startMillis2 = 0;
                String rrule = "";
                try {
                    // The end date parses to midnight at the start of that day. If today is day D
                    // and RemindTime is "08:30", the first reminder is D+1 at 08:30; if that
                    // moment is on or after the end date's midnight, no event is added.
                    endDateTimeStamp = sdf.parse(endDate).getTime();
                    // The recurrence end text uses literal 'T' and 'Z' around the end-date
                    // midnight, formatted in the default time zone.
                    rrule = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").format(endDateTimeStamp);
                    startMillis2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(sdf.format(new Date().getTime() + 24 * 60 * 60 * 1000) + " " + remindTime).getTime();
                    if (startMillis2 >= endDateTimeStamp) {
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    startMillis2 = 0;
                }
                CalendarReminderUtils.addCalendarEvent(StudyPlanActivity.this, (getString(R.string.app_show_name) + ExamApplication.subjectParentName) + "今日学习任务提醒", "嗨，你制定的今日学习计划开始啦~现在打开万题库app，离过考更近一步！", startMillis2, 0, rrule);
            }
        }
    }


    /**
     * Once the user has studied at least 3 days and the flag for this plan is not yet set, it is
     * stored and RESULT_OK is returned to the caller; later exits return no result.
     */
    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        if (StudyDays >= 3 && !isShowPriDialog) {
            MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("isShowPriDialog" + PlanId, true);
            setResult(RESULT_OK);
        }
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    /**
     * Same rule as onBackPressed for the title-bar back button.
     */
    @Override
    public void onBackTopPressed() {
        MobclickAgent.onEvent(this, "BackTop");
        if (StudyDays >= 3 && !isShowPriDialog) {
            MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("isShowPriDialog" + PlanId, true);
            setResult(RESULT_OK);
        }
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    /**
     * Loads the plan on a worker thread, stores scalar fields directly, swaps the task rows on the
     * main thread and then signals mHandler.
     */
    class GetUserPlanRunnable implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetUserPlan);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject object = new JSONObject(content);
                int success = object.optInt("S");
                // "S" equal to 1 means success; any other value, including a missing key (optInt
                // gives 0), goes to FAILED.
                if (success == 1) {
                    PlanId = object.optInt("PlanId");
                    ProvinceName = object.optString("ProvinceName");
                    BeginDate = object.optString("BeginDate");
                    EndDate = object.optString("EndDate");
                    RemindTime = object.optString("RemindTime");
                    StudyDays = object.optInt("StudyDays");
                    PlanState = object.optInt("PlanState");
                    TotalExerciseNum = object.optInt("TotalExerciseNum");
                    // optDouble gives NaN when "RightRate" is missing, and (int)(NaN * 100) is 0,
                    // so the screen then shows 0%.
                    RightRate = object.optDouble("RightRate");
                    StartDays = object.optInt("StartDays");
                    FamousRemarkPic = object.optString("FamousRemarkPic");
                    BadgePic = object.optString("BadgePic");
                    BeginDateTimeStamp = object.optInt("BeginDateTimeStamp");
                    EndDateTimeStamp = object.optInt("EndDateTimeStamp");
                    ExamLastDays = object.optInt("ExamLastDays");
                    TotalDays = object.optInt("TotalDays");
                    // With no "SubjectDateInfo" array, the previous rows stay on screen.
                    JSONArray array = object.optJSONArray("SubjectDateInfo");
                    if (array != null) {
                        final List<SubjectDateInfo> infos = new ArrayList<SubjectDateInfo>();
                        for (int i = 0; i < array.length(); i++) {
                            SubjectDateInfo info = new SubjectDateInfo();
                            JSONObject obj = array.getJSONObject(i);
                            info.SubjectPlanDetailId = obj.optInt("SubjectPlanDetailId");
                            info.PlanId = obj.optInt("PlanId");
                            info.ExerciseDate = obj.optString("ExerciseDate");
                            info.SubjectId = obj.optInt("SubjectId");
                            info.PaperId = obj.optInt("PaperId");
                            info.UserExamPaperId = obj.optInt("UserExamPaperId");
                            info.TotalNum = obj.optInt("TotalNum");
                            info.RightNum = obj.optInt("RightNum");
                            info.CreateTime = obj.optString("CreateTime");
                            info.SubjectName = obj.optString("SubjectName");
                            info.State = obj.optInt("State");
                            infos.add(info);
                        }
                        // Rows are built off-thread and swapped on the main thread, because the
                        // adapter reads this same list while drawing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSubjectDateInfos.clear();
                                mSubjectDateInfos.addAll(infos);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        // Publishes the list reference, so later in-place changes are also visible
                        // through ExamApplication.
                        ExamApplication.mSubjectDateInfos = mSubjectDateInfos;
                    }

                    JSONArray array2 = object.optJSONArray("SubjectPlans");
                    if (array2 != null) {
                        // This list is cleared and refilled on the worker thread itself.
                        mSubjectPlans.clear();
                        for (int i = 0; i < array2.length(); i++) {
                            JSONObject obj = array2.getJSONObject(i);
                            SubjectPlan info = new SubjectPlan();
                            info.SubjectPlanId = obj.optInt("SubjectPlanId");
                            info.PlanId = obj.optInt("PlanId");
                            info.SubjectId = obj.optInt("SubjectId");
                            info.QuestionNum = obj.optInt("QuestionNum");
                            info.CreateTime = obj.optString("CreateTime");
                            info.SubjectName = obj.optString("SubjectName");
                            mSubjectPlans.add(info);
                        }

                    }
                    // Queued on the main looper after the runOnUiThread swap above, so the handler
                    // reads the new rows.
                    mHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Applies the loaded plan on the main thread: header texts, the summary paragraph, the layout
     * chosen by PlanState, and the follow-up share and distribution requests.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Must be read here, after PlanId is known, because the key includes the plan
                    // id.
                    isShowPriDialog = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getbooleanValue("isShowPriDialog" + PlanId, false);
                    setCountDown();
                    mStartDays.setText("计划开启第" + StartDays + "天 已坚持");
                    mStudyDays.setText("" + StudyDays);
                    // RightRate is a fraction: 0.856 shows as (int) 85.6 = 85%.
                    mTotalExerciseNumRightRate.setText("已刷" + TotalExerciseNum + "道题，正确率" + (int) (RightRate * 100) + "%");
                    Glide.with(ExamApplication.getInstance()).load(BadgePic).into(mBadgePic);
                    String result_subject_name = "";
                    // Collects the names of rows with State 2, each followed by "、".
                    for(int i=0;i<mSubjectDateInfos.size();i++){
                        SubjectDateInfo info = mSubjectDateInfos.get(i);
                        if(info.State==2){
                            result_subject_name+=info.SubjectName+"、";
                        }
                    }
                    if(!TextUtils.isEmpty(result_subject_name)){
                        // Drops the trailing separator, so "A、B、" becomes "A、B"; an empty string
                        // is left alone.
                        result_subject_name = result_subject_name.substring(0,result_subject_name.length()-1);
                    }
                    mResult.setText(Html.fromHtml("在过去的<font color= " +  ExamApplication.getInstance().getString(R.string.new_bg) + ">" + TotalDays + "天</font>内，你一共完成了<font color= " +  ExamApplication.getInstance().getString(R.string.new_bg) + ">" + StudyDays + "天</font>的自学任务；完成"+result_subject_name+"科目的<font color= " +  ExamApplication.getInstance().getString(R.string.new_bg) + ">" + TotalExerciseNum + "道题</font>；最终正确率<font color= " +  ExamApplication.getInstance().getString(R.string.new_bg) + ">" + (int) (RightRate * 100) + "%</font>"));
                    if (PlanState == 0) {
                        MobclickAgent.onEvent(StudyPlanActivity.this, "join_plan_exposure");
                        mStudyStartLayout.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.GONE);
                        mScrollViewResult.setVisibility(View.GONE);
                        getbtn_right().setVisibility(View.GONE);
                    } else if (PlanState == 1) {
                        MobclickAgent.onEvent(StudyPlanActivity.this, "plan_task_exposure");
                        mStudyStartLayout.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                        mScrollViewResult.setVisibility(View.GONE);
                        isDone = true;
                        // Any row still in State 1 marks today as not done.
                        for (int i = 0; i < mSubjectDateInfos.size(); i++) {
                            if (mSubjectDateInfos.get(i).State == 1) {
                                isDone = false;
                            }
                        }
                        // Runs the completion flow after returning from request 546 once rows
                        // exist. If every task is done, the share dialog is queued to open with
                        // the sign flag, the ad is held back until it closes, and the reminder is
                        // re-created.
                        if (isBack) {
                            if (mSubjectDateInfos != null && mSubjectDateInfos.size() > 0) {
                                isBack = false;
                                if (isDone) {
                                    fromBack = true;
                                    isShowAD = false;
                                    Utils.executeTask(new GetStudyPlanShare());
                                    addCalender2();
                                }

                            }
                        }
                        // Runs on every in-progress load so the share button is available even
                        // when the completion flow did not start.
                        Utils.executeTask(new GetStudyPlanShare());
                    } else if (PlanState == 2) {
                        mStudyStartLayout.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.GONE);
                        mScrollViewResult.setVisibility(View.VISIBLE);
                        getbtn_right().setVisibility(View.GONE);
                    }
                    // The list is redrawn again after the layout switch.
                    mAdapter.notifyDataSetChanged();
                    //请求超级分发
                    Utils.executeTask(new SuperDistributeRunnable(StudyPlanActivity.this, 6));
                    break;
                case FAILED:
                    getbtn_right().setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };

    /**
     * Loads participant counts, streaks and today's rank, copies them to ExamApplication statics
     * and fills the ranking row; failures are only logged.
     */
    class GetUserCheckScoreInfoRunnable implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_Getrank2);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject object = new JSONObject(content);
                int success = object.optInt("S");
                if (success == 1) {
                    // If "Data" is missing this is null, and the NullPointerException that follows
                    // is caught, leaving the views as they were.
                    JSONObject object1 = object.optJSONObject("Data");
                    mStudyInfo = new StudyInfo();
                    mStudyInfo.TotalJoin = object1.optInt("TotalJoin");
                    mStudyInfo.TodayJoin = object1.optInt("TodayJoin");
                    mStudyInfo.ContinuesDays = object1.optInt("ContinuesDays");
                    mStudyInfo.TotalDays = object1.optInt("TotalDays");
                    mStudyInfo.FinishedToday = object1.optBoolean("FinishedToday");
                    mStudyInfo.RankNum = object1.optInt("RankNum");
                    mStudyInfo.IsJoin = object1.optBoolean("IsJoin");
                    mStudyInfo.IsFinished = object1.optBoolean("IsFinished");

                    ExamApplication.TotalJoin = mStudyInfo.TotalJoin;
                    ExamApplication.TodayJoin = mStudyInfo.TodayJoin;
                    ExamApplication.ContinuesDays = mStudyInfo.ContinuesDays;
                    ExamApplication.TotalDays = mStudyInfo.TotalDays;
                    ExamApplication.FinishedToday = mStudyInfo.FinishedToday;
                    ExamApplication.RankNum = mStudyInfo.RankNum;
                    ExamApplication.IsJoin = mStudyInfo.IsJoin;
                    ExamApplication.IsFinished = mStudyInfo.IsFinished;
                    ExamApplication.UserName = object1.optString("UserName");
                    ExamApplication.PicUrl = object1.optString("PicUrl");
                    ExamApplication.ProvinceName = object1.optString("ProvinceName");

                    runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            total_people.setText("" + mStudyInfo.TotalJoin);
                            today_people.setText("" + mStudyInfo.TodayJoin);
                            // A rank number appears only after today's tasks are finished;
                            // otherwise the image placeholder is shown.
                            if (mStudyInfo.FinishedToday) {
                                today_rank_img.setVisibility(View.GONE);
                                today_rank.setVisibility(View.VISIBLE);
                                today_rank.setText("" + mStudyInfo.RankNum);
                            } else {
                                today_rank_img.setVisibility(View.VISIBLE);
                                today_rank.setVisibility(View.GONE);
                            }
                            study_day.setText("" + mStudyInfo.TotalDays);
                            continuity_study_day.setText("" + mStudyInfo.ContinuesDays);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the share background and QR values; any failure, including malformed JSON, posts
     * FAILED.
     */
    class GetStudyPlanShare implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetStudyPlanShare);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject object = new JSONObject(content);
                int success = object.optInt("S");
                if (success == 1) {
                    BG = object.optString("BG");
                    QR = object.optString("QR");
                    StudyPlanShareHandler.sendEmptyMessage(SUCCESS);
                } else {
                    StudyPlanShareHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                StudyPlanShareHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * On success the right-hand button becomes a share button, and a pending fromBack request
     * opens the dialog right away; on failure the button is hidden and fromBack is cleared.
     */
    Handler StudyPlanShareHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // The share click always passes false, so the dialog shows TotalDays without
                    // the +1 used by the completion flow.
                    getbtn_right().setDrawRight(R.attr.new_share_icon);
                    getbtn_right().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(StudyPlanActivity.this, "plan_share");
                            showSharedialog(false);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    getbtn_right().setVisibility(View.VISIBLE);
                    if (fromBack) {
                        fromBack = false;
                        showSharedialog(true);
                    }
                    break;
                case FAILED:
                    fromBack = false;
                    getbtn_right().setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Task rows for today. Rows with State 1 get the blinking "do" button, and all other states
     * get the result count and the review button.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private List<SubjectDateInfo> list;

        public RecyclerAdapter(List<SubjectDateInfo> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_study_plan_list, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // position is captured as final by the click listeners below, so each listener keeps
            // the row it was bound with.
            holder.plan_name.setText(list.get(position).SubjectName);
            holder.plan_total_num.setText(list.get(position).TotalNum + "道");
            if (list.get(position).State == 1) {
                // Pending rows show "--" because they have no right count yet.
                holder.plan_right_num.setText("--");
                holder.plan_done.setVisibility(View.GONE);
                holder.btn_redone.setVisibility(View.GONE);
                holder.btn_done.setVisibility(View.VISIBLE);
                // The scale animation is attached only to pending rows' buttons.
                Animation blinkAnimation = AnimationUtils.loadAnimation(StudyPlanActivity.this, R.anim.scale_list1);
                holder.btn_done.setAnimation(blinkAnimation);
            } else {
                holder.plan_right_num.setText(list.get(position).RightNum + "道");
                holder.plan_done.setVisibility(View.VISIBLE);
                holder.btn_redone.setVisibility(View.VISIBLE);
                holder.btn_done.setVisibility(View.GONE);
            }

            holder.btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(StudyPlanActivity.this, "plan_go_complete");
                    // Shared with the review button: whichever is tapped first sends the single
                    // ad-origin report.
                    if (isfromAd && !ishasTJ) {
                        ReportMeta.getInstence().execute(StudyPlanActivity.this, ReportMeta.resetData(scene), 6, 2);
                        ishasTJ = true;
                    }

                    Bundle bundle = new Bundle();
                    // Starts the practice screen with ints for subject, count and plan id; the
                    // review button below passes its ids as strings instead.
                    bundle.putInt("SubjectID", list.get(position).SubjectId);
                    bundle.putInt("StudyPlan_Count", list.get(position).TotalNum);
                    bundle.putInt("StudyPlan_PlanId", list.get(position).PlanId);
                    bundle.putString("DisplayTitle", "今日学习任务");
                    bundle.putInt("ExamType", 44);
                    bundle.putString("ParseMark", "PaperResult");
                    IntentUtil.startDisplayPapersForAcitvity(StudyPlanActivity.this, bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.btn_redone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(StudyPlanActivity.this, "plan_go_review");
                    if (isfromAd && !ishasTJ) {
                        ReportMeta.getInstence().execute(StudyPlanActivity.this, ReportMeta.resetData(scene), 6, 2);
                        ishasTJ = true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("DisplayTitle", "今日学习任务");
                    bundle.putInt("ExamType", 44);
                    // The review screen gets the finished paper's ids and opens in analysis mode.
                    bundle.putString("UserExamPaperId", list.get(position).UserExamPaperId + "");
                    bundle.putString("PaperID", list.get(position).PaperId + "");
                    bundle.putString("SubjectID", list.get(position).SubjectId + "");
                    bundle.putBoolean("isbaogao", false);
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putBoolean("AnalysisModle", true);

                    IntentUtil.startDisplayAnalysisActivity(StudyPlanActivity.this, bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

        /**
         * Holds the six views of item_study_plan_list, looked up once per holder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView plan_name;
            RelativeLayout plan_done;
            TextView plan_total_num;
            TextView plan_right_num;
            TextView btn_redone;
            TextView btn_done;


            public ViewHolder(View itemView) {
                super(itemView);
                plan_name = (TextView) itemView.findViewById(R.id.plan_name);
                plan_done = (RelativeLayout) itemView.findViewById(R.id.plan_done);
                plan_total_num = (TextView) itemView.findViewById(R.id.plan_total_num);
                plan_right_num = (TextView) itemView.findViewById(R.id.plan_right_num);
                btn_redone = (TextView) itemView.findViewById(R.id.btn_redone);
                btn_done = (TextView) itemView.findViewById(R.id.btn_done);

            }
        }

        /**
         * Reads the shared list's current size, so notifyDataSetChanged after a swap reflects the
         * new rows.
         */
        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Every position is its own view type, so RecyclerView only reuses a holder for the same
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * isHasAd tracks whether the AdView is slid in; isShow says whether any ad was set up and not
     * closed.
     */
    private boolean isHasAd = false;
    private boolean isShow = false;
    /**
     * Default config has QuestionShowPercentage 0, so until GetPaperAdConfig succeeds, AllLv < 0
     * is never true and showAd takes its second top1 branch.
     */
    PaperAdConfig mPaperAdConfig = new PaperAdConfig();

    /**
     * Chooses at most one ad, and only for an in-progress plan with a loaded distribution map
     * after every task is done. The order is top1 first, then top2 or top3 depending on config
     * type and the daily close flags.
     */
    private void showAd() {
        if (PlanState != 1 || hashMap == null) {
            return;
        }
        // Consumes the one-shot gate, so a second call does nothing until showSharedialog opens it
        // again.
        if (!isShowAD) {
            return;
        }else{
            isShowAD = false;
        }
        MobclickAgent.onEvent(this, "block_data_total_pv");
        boolean isdone = true;
        for (int i = 0; i < mSubjectDateInfos.size(); i++) {
            if (mSubjectDateInfos.get(i).State == 1) {
                isdone = false;
            }
        }
        // Overall correct percentage across rows, e.g. 17 right of 20 gives 85.0; with no
        // questions it stays 0.
        double AllLv = 0d;
        int TotalNum = 0;
        int RightNum = 0;
        for (int i = 0; i < mSubjectDateInfos.size(); i++) {
            SubjectDateInfo info = mSubjectDateInfos.get(i);
            TotalNum += info.TotalNum;
            RightNum += info.RightNum;
        }
        if (TotalNum != 0) {
            AllLv = RightNum * 100.0 / TotalNum;
        } else {
            AllLv = 0d;
        }

        // Both preferences are keyed by the parent subject, so the add and close marks apply per
        // subject.
        boolean isAddWeixin = MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).getbooleanValue("6ad_isAddWeixin" + ExamApplication.subjectParentId, false);
        String isDay = MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).getValue("6ad_isClose_or_click" + ExamApplication.subjectParentId, "");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String day = sdf.format(date);
        // The stored close/click value is a yyyy-MM-dd date; equality with today's date suppresses
        // top1 for the rest of the day.
        boolean isToday = isDay.equals(day);

        boolean hasDone = isdone;
        // If any task is still pending, nothing is shown.
        if (hasDone) {
            if (!isAddWeixin && !isToday && hashMap.containsKey("top1") && ((ArrayList) hashMap.get("top1")).size() > 0) {
                isShow = true;
                isHasAd = true;
                MobclickAgent.onEvent(this, "block_plan_source_pv");
                // Below the configured threshold, the ad's add action looks up master 18 and the
                // view gets false; at or above it, master 29 and true.
                if (AllLv < mPaperAdConfig.QuestionShowPercentage) {
                    adview.setAd(6, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0), AllLv, new AdView.Listener() {
                        @Override
                        public void addWeixin() {
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable(18));
                        }
                    },false);
                    // Each branch also sends a distinct ReportMeta exposure code.
                    ReportMeta.getInstence().execute(this, 6, 2, 1);
                } else {
                    adview.setAd(6, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0), AllLv, new AdView.Listener() {
                        @Override
                        public void addWeixin() {
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable(29));
                        }
                    },true);
                    ReportMeta.getInstence().execute(this, 10, 2, 1);
                }
            } else {
                // Falls back when top1 is not eligible. A top2 entry of ConfigType 4 is replaced
                // by top3 when the user's VIP privilege already has the subject configured, and
                // with no top2 entry top3 is tried directly.
                if (hashMap.containsKey("top2") && ((ArrayList) hashMap.get("top2")).size() > 0) {
                    if (((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 4) {
                        if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                            top3(TotalNum);
                        } else {
                            top2(TotalNum);
                        }
                    } else {
                        top2(TotalNum);
                    }
                } else {
                    top3(TotalNum);
                }
            }
        }
    }

    /**
     * Shows the top2 ad unless it was closed or clicked today, in which case top3 is tried
     * instead.
     */
    private void top2(int TotalNum) {
        String isDay = MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).getValue("6ad_isClose_or_click_top2" + ExamApplication.subjectParentId, "");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String day = sdf.format(date);
        boolean isToday = isDay.equals(day);
        if (!isToday) {
            // A ConfigType 11 entry needs ExamApplication.hasTongGuanBtn; without it the method
            // returns with no ad and does not fall back to top3.
            if (((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 11 && !ExamApplication.hasTongGuanBtn) {
                return;
            }
            isShow = true;
            isHasAd = true;
            MobclickAgent.onEvent(this, "block_plan_pay_pv");
            // Logs the exposure on a worker thread with a value derived from the entry's
            // ConfigType.
            Utils.executeTask(new StatisticRunnable(this, StatisticRunnable.setData(((
                    Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType), -1, 1, 22));
            // For top2 and top3 the AdView gets the total question count instead of a percentage,
            // and no listener.
            adview.setAd(6, ((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType, (Ad2Info) ((ArrayList) hashMap.get("top2")).get(0), TotalNum, null);
        } else {
            top3(TotalNum);
        }
    }

    /**
     * Shows the top3 entry when one exists and it was not closed today; otherwise no ad is shown.
     */
    private void top3(int TotalNum) {
        if (hashMap.containsKey("top3") && ((ArrayList) hashMap.get("top3")).size() > 0) {
            String isDay2 = MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).getValue("6ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, "");
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String day = sdf.format(date);
            boolean isToday2 = isDay2.equals(day);
            if (!isToday2) {
                isShow = true;
                isHasAd = true;
                MobclickAgent.onEvent(this, "block_plan_daka_pv");
                ReportMeta.getInstence().execute(this, 6, 2, 3);
                adview.setAd(6, ((Ad2Info) ((ArrayList) hashMap.get("top3")).get(0)).ConfigType, (Ad2Info) ((ArrayList) hashMap.get("top3")).get(0), TotalNum, null);
            }
        }
    }

    /**
     * Looks up a head master by id and reports through mSuperHandler. Ids 18 and 29 map to the two
     * success dialogs, while any other id, an empty name or a failure ends in Super_Failed2.
     */
    class HeadMasterRunnable implements Runnable {
        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            // The id is put into the URL template as text.
            String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                // Malformed JSON throws here and is caught, which sends Super_Failed2 even after
                // HeadMasterParser has run.
                JSONObject object = new JSONObject(content);
                if (mHeadMasterInfo != null) {
                    // Rejects both an empty name and the literal text "null".
                    if (!"null".equals(mHeadMasterInfo.masterName) && !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                        if (masterId == 18) {
                            mSuperHandler.sendEmptyMessage(Super_Success2);
                        } else if (masterId == 29){
                            mSuperHandler.sendEmptyMessage(Super_Success3);
                        }else{
                            mSuperHandler.sendEmptyMessage(Super_Failed2);
                        }
                    } else {
                        mSuperHandler.sendEmptyMessage(Super_Failed2);
                    }
                } else {
                    mSuperHandler.sendEmptyMessage(Super_Failed2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                mSuperHandler.sendEmptyMessage(Super_Failed2);
            }
        }
    }

    /**
     * Loads the thresholds used by showAd. Only a response with MsgCode 1 replaces mPaperAdConfig,
     * so on failure the previous or default values stay.
     */
    class GetPaperAdConfig implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetPaperAdConfig);
            Log.v("HeadMaster", "url = " + url);
            try {
                String content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);
                JSONObject obj = new JSONObject(content);
                if (obj.has("MsgCode") && obj.optInt("MsgCode") == 1) {
                    mPaperAdConfig = new PaperAdConfig();
                    mPaperAdConfig.QuestionPicUrl = obj.optString("QuestionPicUrl");
                    // Note the key names: "QuestionShowTimes" fills QuestionTimes, and
                    // "PaperShowTimes" fills PaperTimes.
                    mPaperAdConfig.QuestionTimes = obj.optInt("QuestionShowTimes");
                    mPaperAdConfig.QuestionShowPercentage = obj.optInt("QuestionShowPercentage");
                    mPaperAdConfig.QuestionTitle = obj.optString("QuestionTitle");
                    mPaperAdConfig.QuestionButton = obj.optString("QuestionButton");
                    mPaperAdConfig.QuestionStatus = obj.optInt("QuestionStatus");

                    mPaperAdConfig.PaperPicUrl = obj.optString("PaperPicUrl");
                    mPaperAdConfig.PaperTimes = obj.optInt("PaperShowTimes");
                    mPaperAdConfig.PaperShowPercentage = obj.optInt("PaperShowPercentage");
                    mPaperAdConfig.PaperTitle = obj.optString("PaperTitle");
                    mPaperAdConfig.PaperButton = obj.optString("PaperButton");
                    mPaperAdConfig.PaperStatus = obj.optInt("PaperStatus");
                    mSuperHandler.sendEmptyMessage(Super_Success1);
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
     * Plain holder for the paper-ad config; int fields default to 0 until a response fills them.
     */
    class PaperAdConfig {
        String QuestionPicUrl;
        int QuestionTimes;
        int QuestionShowPercentage;
        int QuestionStatus;
        String QuestionTitle;
        String QuestionButton;
        String PaperPicUrl;
        int PaperTimes;
        int PaperShowPercentage;
        String PaperTitle;
        String PaperButton;
        int PaperStatus;
    }

    /**
     * Message codes for mSuperHandler. The first two share values with SUCCESS and FAILED but go
     * to a different handler.
     */
    private static final int Super_Success = 1;
    private static final int Super_Failed = 2;
    private static final int Super_Success1 = 3;
    private static final int Super_Failed1 = 4;
    private static final int Super_Success2 = 5;
    private static final int Super_Failed2 = 6;
    private static final int Super_Success3 = 7;
    /**
     * Drives the ad chain on the main thread: distribution map, then paper-ad config, then
     * exposure report and showAd, then the head-master dialogs.
     */
    Handler mSuperHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The paper-ad config is fetched only after the distribution map is stored,
                // because showAd needs both.
                case Super_Success:
                    Utils.executeTask(new GetPaperAdConfig());
                    break;
                case Super_Failed:
                    break;
                // Sends the config-level exposure code using the same threshold test as showAd,
                // then tries to show the ad.
                case Super_Success1:
                    int TotalNum = 0;
                    int RightNum = 0;
                    for (int i = 0; i < mSubjectDateInfos.size(); i++) {
                        SubjectDateInfo info = mSubjectDateInfos.get(i);
                        TotalNum += info.TotalNum;
                        RightNum += info.RightNum;
                    }
                    double AllLv = 0d;
                    if (TotalNum != 0) {
                        AllLv = RightNum * 100.0 / TotalNum;
                    } else {
                        AllLv = 0d;
                    }
                    if (AllLv < mPaperAdConfig.QuestionShowPercentage) {
                        ReportMeta.getInstence().execute(StudyPlanActivity.this, 6, 1, 0);
                    } else {
                        ReportMeta.getInstence().execute(StudyPlanActivity.this, 10, 1, 0);
                    }
                    showAd();
                    break;
                case Super_Failed1:
                    break;
                // Shows the add dialog for master 18 with the top1 entry's ToastTitle and
                // ToastButton; its confirm action goes through callback(21).
                case Super_Success2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    WeChatStatisticsUtils.getInstence().execute(StudyPlanActivity.this, 21, 1);
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Reads hashMap's top1 entry again, which holds because this path starts only
                    // from a top1 ad.
                    new AddWeiXinReportDialog(StudyPlanActivity.this, mHeadMasterInfo, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton, 21, new AddWeiXinReportDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback(21);
                        }
                    });
                    break;
                // On any lookup failure the loading dialog closes and the QR-code dialog is shown
                // instead.
                case Super_Failed2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(StudyPlanActivity.this).show();
                    break;
                case Super_Success3:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    WeChatStatisticsUtils.getInstence().execute(StudyPlanActivity.this, 27, 1);
                    ClipboardManager clip2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // For master 29 the WeChat id is also copied to the clipboard before the
                    // dialog with the ToastTitle2 and ToastButton2 texts.
                    clip2.setText(mHeadMasterInfo.weChat);
                    new AddWeiXinReportDialog(StudyPlanActivity.this, mHeadMasterInfo, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle2, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton2, 27, new AddWeiXinReportDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback(27);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the distribution config for the given source (6 here) and stores the parsed map in
     * hashMap before signalling.
     */
    public class SuperDistributeRunnable implements Runnable {
        int source;
        Context mContext;

        public SuperDistributeRunnable(Context context, int source) {
            this.mContext = context;
            this.source = source;
        }

        @Override
        public void run() {
            String url = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, source + "");
            try {
                String content = new HttpDownload(url).getContent();
                // hashMap is replaced on the worker thread. A null result still posts
                // Super_Success, and showAd then returns at its null check.
                hashMap = SuperDistributeParse.parse(content);
                mSuperHandler.sendEmptyMessage(Super_Success);
            } catch (Exception ex) {
                mSuperHandler.sendEmptyMessage(Super_Failed);
            }
        }
    }

    /**
     * Shows a loading dialog for 1.5 seconds before opening WeChat and then dismisses it.
     */
    private void callback(final int sence) {
        mMyLoadingDialog = new MyLoadingDialog(StudyPlanActivity.this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                openWeixin(sence);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * mMyLoadingDialog is re-created for each callback; mMyDialog is the single instance made in
     * initView.
     */
    private MyLoadingDialog mMyLoadingDialog;
    private MyDialog mMyDialog;

    /**
     * Reports the click, then opens the head master's WeChat target, but only if the installed
     * WeChat is recent enough.
     */
    private void openWeixin(int sence) {
        WeChatStatisticsUtils.getInstence().execute(StudyPlanActivity.this, sence, 2);
        ReportMeta.getInstence().execute(StudyPlanActivity.this, ReportMeta.resetData(sence), 4, 1);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // An empty if-branch: only versions below the fixed threshold take the else, show the
        // install hint and stop.
        if (api.getWXAppSupportAPI() >= 0x22000001) {
        } else {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        // Records when the user left for WeChat; onResume reads it to decide whether the add
        // counts.
        ExamApplication.studyTime = System.currentTimeMillis();
        MobclickAgent.onEvent(this, "V4_open_wexin");
        CommonUtils.startWxMinApp(StudyPlanActivity.this, mHeadMasterInfo.weChat);
    }

    /**
     * If the user came back more than 10 seconds after openWeixin, the add is marked for this
     * parent subject and top1 stops showing; a shorter absence only clears the timer. The follow
     * status is rechecked on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ExamApplication.studyTime != 0) {
            long time = System.currentTimeMillis() - ExamApplication.studyTime;
            // For example, returning after 12 seconds sets the preference, while returning after 8
            // only resets studyTime to 0.
            if (time > 10 * 1000) {
                ExamApplication.studyTime = 0;
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("6ad_isAddWeixin" + ExamApplication.subjectParentId, true);
            } else {
                ExamApplication.studyTime = 0;
            }
        }
        Utils.executeTask(new FuWuIsFollowRunnable());
    }

    /**
     * Shows the share card over a blurred screenshot of this screen. With isSign the day count is
     * TotalDays + 1, e.g. 5 becomes "6". Closing the dialog, or skipping it because mStudyInfo is
     * null, releases a held-back ad.
     */
    private void showSharedialog(boolean isSign) {
        // Without ranking data there is no day count to show, but the ad held back by the
        // completion flow is still released.
        if (mStudyInfo == null) {
            if (!isShowAD) {
                isShowAD = true;
                showAd();
            }
            return;
        }
        String target = "" + mStudyInfo.TotalDays;
        if (isSign) {
            target = "" + (mStudyInfo.TotalDays + 1);
        }

        StudyPlanShareDialog dialog = new StudyPlanShareDialog(StudyPlanActivity.this, BG, QR, target);
        final Window window = dialog.getWindow();
        Bitmap bitmap = null;
        // The decor view's drawing cache is rebuilt so the screenshot matches the current screen
        // before blurring.
        if (window != null) {
            Window mWindow = getWindow();
            View dView = mWindow.getDecorView();
            dView.setDrawingCacheEnabled(true);
            dView.destroyDrawingCache();
            dView.buildDrawingCache();
            Bitmap bmp = dView.getDrawingCache();
            bitmap = Utils.blur(StudyPlanActivity.this, bmp);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            window.setBackgroundDrawable(drawable);
            // The raw screenshot is recycled right after blurring; only the blurred copy is kept
            // as the dialog background.
            bmp.recycle();
        }
        final Bitmap finalB = bitmap;
        // The blurred bitmap lives as long as the dialog and is recycled on dismiss, after which
        // the deferred ad may show.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finalB != null && !finalB.isRecycled()) {
                    finalB.recycle();
                }
                if (!isShowAD) {
                    isShowAD = true;
                    showAd();
                }
            }
        });
        dialog.show();
    }


    /**
     * Checks the follow status on each resume; MsgCode 1 posts SUCCESS and other codes post FAILED
     * to mFuWuHandler.
     */
    private class FuWuIsFollowRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.url_FuWu_IsFollow);
                String content = new HttpDownload(url).getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("MsgCode") == 1) {
                    mFuWuHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mFuWuHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(SUCCESS);
            }
        }
    }

    /**
     * Restores today's close state for the floating layer, wires close and open clicks, and starts
     * the icon animation.
     */
    private void initFuWuLayout() {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate;
        String stringValue = MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).getValue("isClickFuwu_study_plan" + ExamApplication.subjectParentId, "");
        currentDate = format.format(new Date());
        // The stored value is the date of the last close, so the layer stays hidden only on that
        // same day.
        if (!TextUtils.isEmpty(stringValue) && currentDate.equals(stringValue)) {
            isClickFuwu = true;
        }
        mfuwuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickFuwu = true;
                // Stores the date captured when the layout was set up.
                MySharedPreferences.getMySharedPreferences(StudyPlanActivity.this).setValue("isClickFuwu_study_plan" + ExamApplication.subjectParentId, currentDate);
                mFuwuLyaout.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mFuwuLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the layer opens FuWuDialog2 with source 6 and leaves the layer in
                // place.
                new FuWuDialog2(StudyPlanActivity.this, 6).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //启动图标的帧动画
        AnimationDrawable anim = (AnimationDrawable) fuwu_icon.getDrawable();
        // The cast above requires fuwu_icon's drawable in the layout to be an AnimationDrawable;
        // any other drawable throws ClassCastException during onCreate.
        anim.start();
    }

}
