/*
 * Runs a paged question session: launch extras are read into fields, an exam-type switch picks a
 * request URL, a worker thread downloads and parses the paper, and the main thread turns the
 * result into a flat page list that a DisplayPaperAdapter shows inside a ViewPager. A one-second
 * runnable on mHandler counts elapsed time, or for type 37 and makeup mocks counts down to a fixed
 * end time and forces submission. Each page change books the time spent on the previous page into
 * the paper map, which is shared with the adapter and published through StaticMemberUtils. Audio
 * questions are played by MusicPlayService, driven only by broadcasts; InnerReceiver copies its
 * progress and play state back onto the seek bar and button. Saving answers, favorites, star
 * ratings and share counters run as further background runnables whose results return to
 * main-thread handlers, while open or closed paper mode lives in global ExamApplication flags that
 * the settings popup rewrites and persists.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DisplayPaperAdapter;
import com.solvito.newer.tiku.bean.GWXEventBusMsg;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.bean.ZDYEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorImageButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HuangJinShareDialog;
import com.solvito.newer.tiku.dialog.KaoHouChengjiDanDialog;
import com.solvito.newer.tiku.dialog.KaoHouRefreshDialog;
import com.solvito.newer.tiku.dialog.KaoQianShareDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.KaoHouChengjiDanInfoDialog;
import com.solvito.newer.tiku.tools.KaoHouDatikaDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.db.ExamORM;
import com.solvito.tiku.http.AudioFileUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperDaTiInfo;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PingFenInfo;
import com.solvito.tiku.json.PaperInfoParser;
import com.solvito.tiku.json.PaperSiteInfoParser;
import com.solvito.tiku.json.QuestionCollectMapParser;
import com.solvito.tiku.json.SingleQuestionCollectParser;
import com.solvito.tiku.json.SubmitPapersParser;
import com.solvito.tiku.listener.OnPagePosition;
import com.solvito.tiku.service.MusicPlayService;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.UpdateDownloadPapers;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.ShareDialog1;
import com.solvito.tiku.view.VipToastView;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.DragLayout;
import com.kyleduo.switchbutton.SwitchButtonColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own toolbar views and the font buttons, as the audio seek bar
 * listener, and as the OnPagePosition callback through which other code asks for a page jump,
 * where -1 means the page after the current one.
 */
public class DisplayPapersActivity extends BaseFragmentActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, OnPagePosition {
    /**
     * Static, so any class can raise it. initMember resets it to false on every creation; while it
     * is true, both back paths go through CancelDialog (save prompt or report) instead of
     * finishing at once.
     */
    public static boolean mbIsChangeAnswer = false;
    private MySharedPreferences mMySharedPreferences;
    /**
     * Flattened page list; indexes match ViewPager positions. Besides real questions it can hold
     * synthetic description pages and one trailing answer-card entry, so callers check
     * isIsDeDescription/isIsAnswerCart before treating an entry as a question.
     */
    private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
    private ViewPager mViewPager;
    private DisplayPaperAdapter mDisplayPaperAdapter;
    private TextView mTextAnswers;
    private ColorTextView mCheckedTextCollect;
    private TextView mTextDisplaySetting;
    private TextView mTextTime;
    /**
     * Set on the worker thread from the parsed map; null until a load succeeds, and several click
     * paths (answer card, report dialog) read it without checking.
     */
    private PaperInfo mPaperInfo;
    public boolean mIsFirstSingleLogin;
    public boolean mIsFirstDoubleLogin;
    public boolean mIsFirstMaterialLogin;
    private TextView mPaperAnswerNumber;
    private TextView mPaperAnswerNumber1;
    private LinearLayout mPaperAnswerNumberLayout;
    /**
     * Filled from the "SubjectID" extra in initMember and used in almost every URL template, the
     * per-subject preference keys and the submit request.
     */
    private int mSubjectID;
    private int mUserID;
    /**
     * Read from "PaperID" in onCreate, then overwritten in initMember from the "PaperId" extra
     * (Bundle.getInt gives 0 when that key is missing), and finally replaced by the loaded paper's
     * id in the SUESESS handler.
     */
    private int mPaperID;
    /**
     * Value of the "IsReset" extra, passed unchanged into the brush, high-frequency and JieTi URL
     * templates.
     */
    private int mIsReset;
    private int mAreaId;
    /**
     * Taken from "HighFrequencyType" when that extra exists, otherwise from "ExamSiteId"; stored
     * back into the paper map as "ExamSiteId" after loading.
     */
    private int mExamSiteId;
    /**
     * Attribute id of the collect button's top drawable. resetCollect picks it and resetModeUI
     * applies it, so it always holds the icon for the page last refreshed.
     */
    private int mCollectBg;
    /**
     * Maps a real question id to its favorite flag (1 means favorited). Replaced wholesale by the
     * site parser's map or by AllQuestionCollectRunnalbe, and toggled locally on each collect tap
     * before the server answers.
     */
    private HashMap<String, Integer> mQuestionCollectMap;
    /**
     * Value of mCurrentTime at the last page change; the difference between the two is the seconds
     * spent on the page just left.
     */
    private int mLastTime;
    /**
     * Seconds counted by timeRunnable while mBtimeStop is false; it drives both the toolbar clock
     * and per-question timing.
     */
    private int mCurrentTime;
    /**
     * Value of the "ParseMark" extra; handed to both paper parsers and stored in the map as
     * "ParseMark" for the adapter.
     */
    private String mstrParserMark;
    /**
     * From the "IsExercise" extra; when true the URL is always built with the type-2 template and
     * the loading text becomes "出题中".
     */
    public boolean mIsExercise;
    private View mViewNetworkErro;
    private Button mReLoading;
    private LinearLayout mLinearTop;
    private TextView mTextTop;
    private PopupWindow mPopupSetting = null;
    /**
     * Parser output shared with the adapter and StaticMemberUtils. Holds "paperInfo", big and
     * small question lists keyed by their objects' toString(), "LastQuestionNumber",
     * "UserExamPaperId", per-question "questions_time<id>" entries and the ids written after
     * loading.
     */
    private HashMap<String, Object> mPapersHashMap;
    /**
     * Built once in initData and reused by reload, the KaoHou refresh and UpdateDownloadPapers, so
     * every reload asks for the same paper.
     */
    private String mURL;
    /**
     * Loading dialog shared by the initial download, reloads and answer saving; its text is set
     * per exam type in initPopupView and changed by saveAnswers.
     */
    private MyDialog mMyDialog;
    private HintDialog mHintDialog;
    private HintDialog mHintDialog1;
    private String mSubjectName;
    /**
     * Shown the first time the audio quality label is tapped; its buttons resume paused playback
     * or open SettingsActivity.
     */
    private TipDialog mTipDialog;
    /**
     * Value of the "ExamType" extra. It selects the URL template, parser, page layout, default
     * open or closed mode, submit endpoint and back-press behaviour, so nearly every branch below
     * depends on it.
     */
    private int mExamType;
    /**
     * Set only when a back path finishes directly; onDestroy clears the cached papers only in that
     * case, so the save-and-exit and submit paths leave the cache to their own code.
     */
    private boolean mIsBackClick = false;// 判断是否是按返回键走的（返回键返回进入清理缓存数据）
    /**
     * Question count passed to the type-44 URL; stays 0 unless the "StudyPlan_Count" extra is
     * present.
     */
    private int mStudyPlan_Count;
    /**
     * -1 means no study plan: onClickAnswer then leaves "StudyPlanId" out of the answer-card
     * bundle, while the map's "planId" still receives -1.
     */
    private int mStudyPlan_PlanId = -1;
    private VipToastView mVipToastView;
    /**
     * WX API handle created in onCreate; all three share helpers send their requests through it.
     */
    private IWXAPI mIWXApi;
    /**
     * 音频播放整理
     */
    private int isPlaying = -1;
    /**
     * Play/pause button; hidden while the loading animation runs and shown again when the service
     * reports a state or stop() resets the controls.
     */
    private ColorImageButton mBtnPlay;
    private AnimationDrawable mBackground;
    private ImageView mIvLoading;
    private SeekBar mSeekBar;
    private TextView mTvTotal;
    /**
     * Only read, never assigned in this class; with it always true only canPlay1 can make the
     * receiver pause new playback.
     */
    private boolean canPlay = true;
    /**
     * Cleared while the quality tip dialog is first shown, so audio that starts meanwhile is
     * paused at once by the receiver; the dialog's buttons set it back to true.
     */
    private boolean canPlay1 = true;
    /**
     * Set when the user leaves through the tip dialog to SettingsActivity, or when the receiver
     * paused playback while canPlay was false; it blocks the dialog's negative button from
     * resuming.
     */
    private boolean formPause = false;
    /**
     * Records that playback was paused because of the tip dialog, so the negative button can
     * resume it with play().
     */
    private boolean formPause1 = false;
    /**
     * Epoch seconds of the mock window, from PreUserManger's mock info for the current subject;
     * both stay 0 if none is stored. The timer and RestDialog show elapsed time against EndDate -
     * BeginDate.
     */
    private long BeginDate, EndDate;
    /**
     * Quality-choice popup; kept so onStart can dismiss it when the activity becomes visible
     * again.
     */
    private PopupWindow mAudioPlayPopupWindow;
    /**
     * 音频总时长
     */
    private int totalDuration = 0;
    private int mExamFightID;
    /**
     * Cleared in onDestroy so a tick that is already queued returns without reposting itself.
     */
    private boolean isRunning = true;
    /**
     * Ticks once per second by reposting itself on mHandler. It is first posted when a paper
     * loads; it stops when isRunning is false or when the countdown reaches the end time and
     * triggers submission.
     */
    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isRunning) {
                return;
            }
            // mBtimeStop pauses only the counter; the display below is still refreshed each
            // second, so a paused clock shows a frozen value.
            if (!(mBtimeStop)) {
                mCurrentTime++;
            }
            // 模考大赛
            if ((mExamType == 37 && !ExamApplication.HadSubmitPager) || (ExamApplication.isMakeupMock)) {
                // Countdown branch, used for type 37 until the paper is marked submitted, and for
                // makeup mocks; elapsed time is taken from the wall clock rather than
                // mCurrentTime, so pausing does not stop it.
                Log.v("ExamFight", "diff2 : " + (EndDate - System.currentTimeMillis() / 1000));
                // Shows elapsed/total. Example: BeginDate 1000, EndDate 6400, now 2800 gives
                // timeUtil("1800") + "/" + timeUtil("5400").
                mTextTime.setText(Utils.timeUtil("" + (int) (System.currentTimeMillis() / 1000 - BeginDate))
                        + "/" + Utils.timeUtil("" + (int) (EndDate - BeginDate)));
                // 交卷倒计时，倒计时结束系统强制交卷
                if (EndDate - System.currentTimeMillis() / 1000 <= 0) {
                    Log.v("ExamFight", "交卷时间到，系统强制收卷~");
                    Toast.makeText(DisplayPapersActivity.this, "交卷时间到~", Toast.LENGTH_LONG).show();// 提示一声
                    // Submission goes through the adapter at the current page; returning here
                    // skips the repost, so the ticking ends once the time is up.
                    mDisplayPaperAdapter.onSubmitPaper(mViewPager.getCurrentItem());
                    return;
                }
            } else {
                // Every other mode shows the count-up seconds only.
                mTextTime.setText(Utils.timeUtil("" + mCurrentTime));// 其余都是正计时

            }
            // Reposting at the end keeps one tick per second; each early return above ends the
            // chain.
            mHandler.postDelayed(this, 1000);
        }

    };
    /**
     * From the "isZDY_open_mode" extra; for ZDY launches, 1 forces open mode and any other value
     * forces closed mode in onCreate.
     */
    private int isZDY_open_mode;
    /**
     * When true, types 18 and 22 switch to the zdy URL templates, onCreate sets the open mode from
     * isZDY_open_mode, and onDestroy posts a ZDYEventBusMsg.
     */
    private boolean isZDY;
    /**
     * Question count for the zdy URL templates; defaults to "1" when the extra is missing.
     */
    private String questionNum;
    private int practiceTypeEnum;
    private int questionTypeEnum;
    /**
     * Only cases 41 and 42 of getDisplayPapersURL read it; with 0 neither branch there matches and
     * the URL stays empty.
     */
    private int mUrlTager = 0;// 0:查询去做题 1: 错题去做题 2:收藏去做题
    /**
     * Passed into the type-41 URL and back out to the answer card; -1 when the extra is missing.
     */
    private int examPaperType = -1;
    private String siteId;
    /**
     * True from onCreate until the first page selection, which then uses saveQuestionTimerFirst
     * instead of saveQuestionTimer.
     */
    private boolean mBCreateFirst = false;
    /**
     * Not read here apart from being passed through to the answer card bundle.
     */
    private boolean isbaogao = true;
    /**
     * Lower-case "isReset" extra, used only by the type-46 and 47 URLs, separate from mIsReset.
     */
    private int isReset;
    /**
     * From the "AnalysisModle" extra; it makes the answer card open in open mode and lets
     * showFirstTip show the overlay guide regardless of the exam type.
     */
    private boolean AnalysisModle = false;
    /**
     * Chooses the error variant of the type-48 URL.
     */
    private boolean mIsJieTiError;
    /**
     * Site name sent in the type-46 and 47 URLs, stored in the map and posted in the
     * GWXEventBusMsg after a successful save.
     */
    private String examSiteName = "";
    private int examFrequencyType;
    private IntentFilter filter;
    /**
     * First-time bubble; initQipao shows it with an animation at most once, guarded by a stored
     * flag.
     */
    private ColorTextView display_qipao_view;
    /**
     * Hidden by the closed-mode button while open mode was active.
     */
    private DragLayout mDeepSeepAi;
    /**
     * Read from preferences at creation; public so other classes can read it.
     */
    public boolean isShowQiPao = true;

    /**
     * Mirrors MusicPlayService broadcasts onto the seek bar, time label and play button. It is
     * created in initData only when audio is enabled, and registered and unregistered in onStart
     * and onStop.
     */
    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Buffer update: the extra is a percentage, scaled to the seek bar range. Example: max
            // 1000 and 40 gives secondary progress 400.
            if ("com.solvito.chengrenGK.tiku.action.CURRENT_MUSIC_CHANGED".equals(action)) {
                // 音频缓冲状态更新
                int secondaryProgress = intent.getIntExtra("secondaryProgress", 0);
                mSeekBar.setSecondaryProgress(mSeekBar.getMax() * secondaryProgress / 100);
            } else if ("com.solvito.chengrenGK.tiku.action.PLAY_UPDATE_PROGRESS".equals(action)) {
                // 音频播放进度更新
                int progress = intent.getIntExtra("currentProgress", 0);
                // Position is in the same unit as totalDuration; the ternary avoids dividing by
                // zero before the duration is known. Example: max 100, progress 50000, duration
                // 200000 gives 25.
                int curprogress = (totalDuration == 0 ? 0 : mSeekBar.getMax() * progress / totalDuration);
                mSeekBar.setProgress(curprogress);
                mTvTotal.setText(getTimeString(progress, totalDuration));
            } else if ("com.solvito.chengrenGK.tiku.action.PLAY_STATE".equals(action)) {
                // 状态更新：1 播放，2 暂停，4 停止
                int playState = intent.getIntExtra("playState", 3);
                // A missing extra defaults to 3, which matches no branch, so nothing changes.
                if (playState == 1) {
                    // State 1 is the only place the duration is learned. If a dialog is holding
                    // playback (canPlay1 false), play() runs at once; since isPlaying is now 1
                    // that call sends PAUSE, and the matching formPause flag remembers it.
                    isPlaying = 1;
                    totalDuration = intent.getIntExtra("playduration", 0);
                    mBtnPlay.setBackgroundResource(R.attr.new_mediacontroller_pause);
                    mBtnPlay.setVisibility(View.VISIBLE);
                    mIvLoading.setVisibility(View.GONE);
                    mTvTotal.setText(getTimeString(0, totalDuration));
                    if (!canPlay || !canPlay1) {
                        play();
                        if (!canPlay) {
                            formPause = true;
                        }
                        if (!canPlay1) {
                            formPause1 = true;
                        }

                    }
                } else if (playState == 2) {
                    isPlaying = 0;
                    mBtnPlay.setBackgroundResource(R.attr.new_mediacontroller_play);
                    mBtnPlay.setVisibility(View.VISIBLE);
                    mIvLoading.setVisibility(View.GONE);
                } else if (playState == 4) {
                    // A stop report resets the controls and sets isPlaying to -1, so the next
                    // play() starts the source again.
                    initMediaState();
                }
            }
        }
    }

    /**
     * Stays null when audio is disabled; onStart and onStop touch it only under the same
     * VersionConfig check.
     */
    private InnerReceiver receiver;
    /**
     * Running total of the four per-type scores, recomputed on each refreshKaoHouTop call and
     * shown in the report dialogs.
     */
    private double mPoints = 0;
    private LinearLayout kaohou_danxuan;
    private LinearLayout kaohou_duoxuan;
    private LinearLayout kaohou_anli;
    private LinearLayout kaohou_budingxiang;
    private TextView kaohou_danxuan_points;
    private TextView kaohou_duoxuan_points;
    private TextView kaohou_anli_points;
    private TextView kaohou_budingxiang_points;
    private LinearLayout kaohou_top_layout;
    private TextView kaohou_total_points;
    /**
     * From the "isKaoHou" extra. It hides the question header and help button, shows the score
     * panels, forces closed mode early in onCreate, leaves out the answer-card page and makes
     * CancelDialog simply finish.
     */
    private boolean isKaoHou = false;
    private LinearLayout kaohou_right_layout;
    private ImageView chengjidan_btn;
    private ImageView datika_btn;
    private LinearLayout ll_view_question;
    private LinearLayout refresh_btn;

    private boolean isHuangJin = false;

    /**
     * Per question-type totals (10, 20, 50 and 35 respectively), reset to 0 when the paper is
     * refreshed.
     */
    private double danxuan_p = 0;
    private double duoxuan_p = 0;
    private double anli_p = 0;
    private double budingxiang_p = 0;

    /**
     * Counted by setKaoHouTimes(true); a later setKaoHouTimes(false) offers the share dialog once
     * it reaches 10.
     */
    private int mKaoHouTimes = 0;
    /**
     * Answered-question count raised by setKaoHouTimes2; goToChengJiDan compares it with the
     * paper's question count.
     */
    private int mKaoHouTimes2 = 0;

    private boolean hasAnalysisVideoFreePrivilege;//创新视频解析 是否免费看 做题使用

    /**
     * Order matters: extras are read first, findView needs the intent for the VIP toast, and
     * initMember sets mExamType, which initQipao, initPopupView, initData and the mode defaults at
     * the end all read, so those calls must stay after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Global counter raised on every creation, including recreation after a configuration
        // change.
        TouristManager.mExerciseNum++;
        setTag(7);

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.new_activity_papers);
        // The share id at index 2 from VersionConfig is used as the WX app id.
        mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);
        examPaperType = getIntent().getIntExtra("ExamPaperType", -1);
        siteId = getIntent().getStringExtra("ExamSiteId");
        mUrlTager = getIntent().getIntExtra("UrlTager", 0);
        isbaogao = getIntent().getBooleanExtra("isbaogao", true);
        mPaperID = getIntent().getIntExtra("PaperID", 0);
        // Reads "PaperId" (lower-case d), a different extra from "PaperID" just above; this value
        // is what CancelDialog later sends as the report's paper id.
        ExamApplication.tg2PaperId = getIntent().getIntExtra("PaperId", 0);
        isReset = getIntent().getIntExtra("isReset", 0);
        // 判断是否是查看解析界面
        AnalysisModle = getIntent().getExtras().getBoolean("AnalysisModle", false);
        if (getIntent().hasExtra("examSiteName")) {
            examSiteName = getIntent().getStringExtra("examSiteName");
        }
        isShowQiPao = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("isShowQiPao", true);
        if (getIntent().hasExtra("SubjectName")) {
            mSubjectName = getIntent().getStringExtra("SubjectName");
        }
        // 是否是高频考后提分
        if (getIntent().hasExtra("isKaoHou")) {
            // Missing extras leave isKaoHou and isHuangJin false through the explicit else
            // branches.
            isKaoHou = getIntent().getBooleanExtra("isKaoHou", false);
        } else {
            isKaoHou = false;
        }
        if (getIntent().hasExtra("isHuangJin")) {

            isHuangJin = getIntent().getBooleanExtra("isHuangJin", false);
        } else {

            isHuangJin = false;
        }
        // KaoHou mode forces closed mode and hides the head line; for exam types in the
        // default-mode list below, the stored preference can still set open mode again afterwards.
        if (isKaoHou) {
            ExamApplication.zhenti_is_open = false;
            ExamApplication.isKaijuanBtnOpen = false;
            setHeadLine(View.GONE);
        }
        // Assumes the intent carries extras: getExtras() returns null when there are none, and
        // these calls would then throw.
        isZDY_open_mode = getIntent().getExtras().getInt("isZDY_open_mode", 0);
        isZDY = getIntent().getExtras().getBoolean("isZDY", false);
        questionNum = getIntent().getExtras().getString("questionNum", "1");
        practiceTypeEnum = getIntent().getExtras().getInt("practiceTypeEnum", 0);
        questionTypeEnum = getIntent().getExtras().getInt("questionTypeEnum", 0);
        // findView must come before initView and viewPageListener, which attach listeners to the
        // views it binds.
        findView();
        initView();
        viewPageListener();
        // Clears the static activity reference; initMember sets it to this a few calls later.
        StaticMemberUtils.setDisplayPapersActivity(null);
        // Every call after this one can rely on mExamType, mSubjectID and the other ids.
        initMember();
        initQipao();
        initPopupView();
        initPopupView1();
        initData();
        mBCreateFirst = true;

        // Turns the header's right button into the "求助" share button: 42.2 x 20 dp, right-aligned
        // and vertically centred.
        getbtn_right().setColorResource(R.attr.new_wenzi_cheng);
        getbtn_right().setBackResource(R.attr.paper_help_share_bg);
        getbtn_right().setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f);
        RelativeLayout.LayoutParams MOkaoPraperLayoutTouch = new RelativeLayout.LayoutParams(
                Utils.dip2px(this, 42.2f), Utils.dip2px(this, 20));
        MOkaoPraperLayoutTouch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        MOkaoPraperLayoutTouch.addRule(RelativeLayout.CENTER_VERTICAL);
        MOkaoPraperLayoutTouch.setMarginEnd(Utils.dip2px(this, 14.4f));
        getbtn_right().setLayoutParams(MOkaoPraperLayoutTouch);
        getbtn_right().setPadding(0, 0, 0, 0);
        getbtn_right().setText("求助");
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V3_papers_Share_Click");
                onShareClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Logs which reading theme is active; getPaperDay() being true is the night state, as the
        // theme buttons in the settings popup show.
        if (!ExamApplication.getPaperDay()) {
            MobclickAgent.onEvent(this, "V3_currentTheme_day");
        } else {
            MobclickAgent.onEvent(this, "V3_currentTheme_night");
        }
        // 去做题后是否需要刷新做题报告
        ExamApplication.goRefreshPredictScore = true;
        // 针对真题 设置默认开卷或闭卷

        if (mExamType == 2 || mExamType == 29 || mExamType == 16 || mExamType == 35 || mExamType == 22 || mExamType == 3
                || mExamType == 17 || mExamType == 18 || mExamType == 24 || mExamType == 25
                || mExamType == 0 || mExamType == 48 || mExamType == 46
                || mExamType == 47) {// 完美考卷首次进入设置默认值

            // For these types the mode defaults to open when the VIP privilege says so, otherwise
            // to the stored preference (closed by default); both auto-advance switches default to
            // on.
            if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUsingOpenPaper()) {
                ExamApplication.zhenti_is_open = true;
            } else {
                ExamApplication.zhenti_is_open = MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this)
                        .getbooleanValue("zhenti_is_open", false);
            }
            // Auto-advance switch states are loaded for both modes so the settings popup can show
            // either without reading preferences again.
            ExamApplication.isKaijuanBtnOpen = MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this)
                    .getbooleanValue("zhenti_is_kaijuan_btn_open", true);
            ExamApplication.isBijuanBtnOpen = MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this)
                    .getbooleanValue("zhenti_is_bijuan_btn_open", true);
        }
        // 通关：开卷
        if (mExamType == 500 || mExamType == 501
                || mExamType == 502 || mExamType == 503
                || mExamType == 504) {
            // Types 500 to 504 always start in open mode with auto-advance on, whatever the stored
            // preference says.
            ExamApplication.zhenti_is_open = true;
            ExamApplication.isKaijuanBtnOpen = true;
        }
        // 自定义试卷
        if (isZDY) {
            // A ZDY launch overrides the defaults above. Example: type 18 with isZDY_open_mode 0
            // ends closed even if the stored preference was open.
            if (isZDY_open_mode == 1) {
                ExamApplication.zhenti_is_open = true;
            } else {
                ExamApplication.zhenti_is_open = false;
            }
        }
        // Last assignment wins, so HuangJin launches are always open with auto-advance on.
        if (isHuangJin) {
            ExamApplication.zhenti_is_open = true;
            ExamApplication.isKaijuanBtnOpen = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isRunning and removing the callback together ensure no tick runs after
        // destruction.
        isRunning = false;
        EventBus.getDefault().unregister(this);

        ExamApplication.IsInMoKaoPaper = false;
        mHandler.removeCallbacks(timeRunnable);
        // Stops the music service only when audio support was enabled, matching the start in
        // initData.
        if (VersionConfig.getSelectfslevel()) {
            Intent i = new Intent("com.solvito.chengrenGK.tiku.action.PLAY_STOP_SERVICE");
            sendBroadcast(i);
        }
        if (isZDY) {
            EventBus.getDefault().post(new ZDYEventBusMsg(1, 0, ""));
        }

        StaticMemberUtils.setDisplayPapersActivity(null);
        // Cached papers are cleared only after a direct back-path exit.
        if (mIsBackClick) {
            Utils.ClearPapersCache();// 清理缓存的试卷
        }
    }

    private boolean HasVipPrivilege;//是否具有VIP所属专业权限
    private VipPrivilegeRes vipPrivilege;

    @Override
    protected void onPause() {
        super.onPause();
        mBtimeStop = true;
        MobclickAgent.onPause(this);

        // Leaving the app while on a question that has no recorded time stores 1 second for it.
        // Example: question 55 with no entry gets "questions_time55" = 1; saveQuestionTimer never
        // overwrites an existing entry, so that value stays.
        if (mPapersHashMap != null && mPaperXiaoTiInfoList != null && mPaperXiaoTiInfoList.size() > 0) {
            Log.v("saveQuestionTimer", "mPaperXiaoTiInfoList.size = " + mPaperXiaoTiInfoList.size()
                    + ",CurrentItem = " + mViewPager.getCurrentItem());
            // Bounds check, since the current item can exceed the list while pages are being
            // replaced.
            if ((mPaperXiaoTiInfoList.size() > mViewPager.getCurrentItem())
                    && (mPapersHashMap.get("questions_time"
                    + mPaperXiaoTiInfoList.get(mViewPager.getCurrentItem()).getQuestionId()) == null)) {
                mPapersHashMap.put(
                        "questions_time" + mPaperXiaoTiInfoList.get(mViewPager.getCurrentItem()).getQuestionId(), 1);
            }

        }
    }

    /**
     * True pauses the per-second counter; set by onPause and the rest dialog, cleared by onResume
     * unless the rest dialog is open, and by its button.
     */
    private boolean mBtimeStop;

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // While the rest dialog is showing, resuming the activity keeps the counter paused until
        // the user taps its button.
        if (!isResDialogShow) {// 如果处于休息弹框状态，不应当开启计时
            mBtimeStop = false;
        }
        // Reread on every resume, so a privilege change made on another screen applies when the
        // user returns.
        refreshVipPrivilege();
    }

    /**
     * When the global privilege is null, both flags keep their previous values instead of being
     * cleared.
     */
    private void refreshVipPrivilege() {
        vipPrivilege = ExamApplication.VipPrivilege;
        if (vipPrivilege != null) {
            boolean isVIPSubject = ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig() == true;
            HasVipPrivilege = isVIPSubject;
            // Free video analysis needs both the subject config and a level above 0 for privilege
            // 1.
            hasAnalysisVideoFreePrivilege = isVIPSubject && VipUtils.getVipLevelByPrivilege(1) > 0;


        }
    }

    public boolean isHasVipPrivilege() {
        return HasVipPrivilege;
    }

    public boolean isHasAnalysisVideoFreePrivilege() {
        return hasAnalysisVideoFreePrivilege;
    }


    private void initQipao() {
        // Shown only outside KaoHou mode and for the listed types; the flag is stored right after
        // showing, so the bubble appears once per install.
        if (!isKaoHou) {
            // 完美考卷气泡
            if (mExamType == 2 || mExamType == 29 || mExamType == 35 || mExamType == 16 || mExamType == 22
                    || mExamType == 3 || mExamType == 17 || mExamType == 18 || mExamType == 24 || mExamType == 25
                    || mExamType == 0 || mExamType == 48 || mExamType == 46
                    || mExamType == 47) {
                if (MySharedPreferences.getMySharedPreferences(this)
                        .getbooleanValue("zhenti_isShow_qipao2", false) == false) {
                    display_qipao_view.setVisibility(View.VISIBLE);
                    Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.qipao2);
                    display_qipao_view.startAnimation(myAnimation);
                    // 将状态重置为已经显示过一次
                    MySharedPreferences.getMySharedPreferences(this).setbooleanValue("zhenti_isShow_qipao2", true);
                }
            }
        }
    }

    /**
     * 初始化加载提示与引导对话框
     */
    private void initPopupView() {
        // Loading text depends on the type; types outside both lists fall back to the exercise or
        // intelligent-paper text.
        if (mExamType == 2 || mExamType == 16
                || mExamType == 29 || mExamType == 35 || mExamType == 37) {
            mMyDialog.setTextTip(getString(R.string.tip_loading_papers));

        } else if (mExamType == 18 || mExamType == 22 || mExamType == 24 || mExamType == 25) {
            mMyDialog.setTextTip("顺序出题中");
        } else {
            if (mIsExercise) {
                mMyDialog.setTextTip("出题中");

            } else {
                mMyDialog.setTextTip(getString(R.string.tip_intelligenting));
            }
        }

        // The shared hint dialog gets a different image before each use in showFirstTip; it can be
        // dismissed by touching outside.
        mHintDialog = new HintDialog(this, R.style.dialog);
        mHintDialog.setCancelable(true);
        mHintDialog.setCanceledOnTouchOutside(true);
        // Not cancelable, so only its two buttons close it; both restore the audio flags.
        mTipDialog = new TipDialog(this);
        mTipDialog.setCancelable(false);
    }

    private void initPopupView1() {
        mHintDialog1 = new HintDialog(this, R.style.dialog);
        // Overlay guide for analysis in open mode; showFirstTip shows it at most once, guarded by
        // a stored flag.
        mHintDialog1.setImageView(R.drawable.display_paper_jiexi_mengceng);
        mHintDialog1.setCancelable(true);
    }

    private void initData() {
        // KaoHou mode swaps the question header for the score panels.
        if (isKaoHou) {
            ll_view_question.setVisibility(View.GONE);
            kaohou_top_layout.setVisibility(View.VISIBLE);
            kaohou_right_layout.setVisibility(View.VISIBLE);
        } else {
            ll_view_question.setVisibility(View.VISIBLE);
            kaohou_top_layout.setVisibility(View.GONE);
            kaohou_right_layout.setVisibility(View.GONE);
        }
        // Mock window times for the current subject; without stored info both stay 0.
        if (PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "") != null) {
            this.BeginDate = PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").BeginDate;
            this.EndDate = PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").EndDate;
        }
        // Makeup mocks keep the window length but start it now. Example: 1000 to 6400 is 5400 s;
        // entering at 9000 gives 9000 to 14400. With no stored info the length is 0, so EndDate
        // equals the entry time and the first countdown tick already submits.
        if (ExamApplication.isMakeupMock) {// 模拟考试，开始时间就是进入界面的时间
            long tmp = EndDate - BeginDate;
            this.BeginDate = System.currentTimeMillis() / 1000;
            this.EndDate = this.BeginDate + tmp;
        }

        // 获取清晰度
        int index = MySharedPreferences.getMySharedPreferences(this).getIntValue(
                "AudioDownload" + ExamApplication.getAccountInfo().userId, 2);
        // Quality index stored per user id, default 2; any value other than 0, 1 or 2 leaves the
        // label as laid out.
        switch (index) {
            case 0:
                mSwitchValue.setText("超清");
                break;
            case 1:
                mSwitchValue.setText("高清");
                break;
            case 2:
                mSwitchValue.setText("流畅");
                break;
        }

        // The service starts here, but the receiver is registered only in onStart, which runs
        // after onCreate, so filter and receiver exist by then.
        if (VersionConfig.getSelectfslevel()) {
            Intent startintent = new Intent(this, MusicPlayService.class);
            startService(startintent);
            // 注册广播接收器
            receiver = new InnerReceiver();
            filter = new IntentFilter();
            filter.addAction("com.solvito.chengrenGK.tiku.action.CURRENT_MUSIC_CHANGED");
            filter.addAction("com.solvito.chengrenGK.tiku.action.PLAY_UPDATE_PROGRESS");
            filter.addAction("com.solvito.chengrenGK.tiku.action.PLAY_STATE");
        }
        // Exercises always use the type-2 template; only some templates append the secure code.
        String secureCode = Utils.buildSecureCode("GetArticleList");
        if (mIsExercise) {
            mURL = getDisplayPapersURL(2, secureCode);
        } else {
            mURL = getDisplayPapersURL(mExamType, secureCode);
        }

        mBtnPlay.setBackgroundResource(R.attr.new_mediacontroller_play);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Returning false lets the seek bar handle touches normally, so drags still reach
        // onProgressChanged.
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                play();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        // The first tap ever also shows the tip dialog: playing audio is paused through play() and
        // formPause1 is set, and canPlay1 is cleared so audio that starts later is paused by the
        // receiver.
        mSwitchValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mSwitchValue.setDrawRight(R.attr.new_audio_up);
                showPopupWindow(arg0);
                if (MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).getbooleanValue("isTipFirst",
                        true)) {
                    mTipDialog.show();
                    if (isPlaying == 1) {
                        play();
                        formPause1 = true;
                    }
                    canPlay1 = false;
                    MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setbooleanValue("isTipFirst",
                            false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        // The dialog stays up until mHandler receives SUESESS or FAILED from the worker.
        mMyDialog.show();
        Utils.executeTask(new FastIntelligentRunnable(mURL));
    }

    /**
     * Maps the exam type to a formatted string resource. Types without a case, and types 41 and 42
     * when mUrlTager matches neither branch, return "". Example: type 2 with subject 12, user 34,
     * paper 56 formats url_past_papers with those three numbers and appends the secure code.
     */
    private String getDisplayPapersURL(int examType, String secureCode) {
        String url = "";
        switch (examType) {
            case 0:// 快速智能
                url = String.format(getString(R.string.url_FastIntelligentPaper_papers), mSubjectID, mUserID)
                        + secureCode;
                break;

            case 1:// 智能组卷
                url = String.format(getString(R.string.url_IntelligentPaper_papers), mSubjectID, mUserID) + secureCode;
                break;

            case 2:
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_paper");
                url = String.format(getString(R.string.url_past_papers), mSubjectID, mUserID, mPaperID) + secureCode;
                break;
            case 3: // 专项练习
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_ZhiNengModel");
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_ZXZhiNengModel");
                url = String.format(getString(R.string.url_SpecialExercisePaper_papers), mSubjectID, mUserID,
                        mExamSiteId)
                        + secureCode;

                break;
            case 14: // 错题重做
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_ErroRedo");
                url = String.format(getString(R.string.url_erro_redo_papers), mSubjectID, mUserID, mExamSiteId)
                        + secureCode;
                break;
            case 16:// 考试冲刺
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_ExamSprint");
                url = String.format(getString(R.string.url_exam_sprint_papers), mPaperID, mUserID, mExamSiteId);
                break;
            case 17:// 同步练习 能力评测
                url = String.format(getString(R.string.url_synbook_capacity), mExamSiteId, mUserID, mSubjectID);
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_ZhiNengModel");
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_JCZhiNengModel");
                break;
            case 18: // 同步练习 刷题练习
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_RushModel");
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_JCRushModel");

                // ZDY launches use the zdy template with site id, questionNum and the two enum
                // values; otherwise the normal brush-question template.
                url = isZDY
                        ? getString(R.string.url_asyncbook_jiexi_zdy_paper, mExamSiteId + "", questionNum,
                        practiceTypeEnum + "", questionTypeEnum + "")
                        : String.format(getString(R.string.url_synbook_brush_question), mUserID, mExamSiteId, mIsReset,
                        mSubjectID);
                break;
            case 19:// 同步练习 错题重做
                url = String.format(getString(R.string.url_synbook_erro_redo_papers), mExamSiteId, mSubjectID, mUserID);
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_RushModel");
                break;

            // 特色服务
            case 22: // 特色服务 刷题练习
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_RushModel");
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_ZXRushModel");
                url = isZDY
                        ? getString(R.string.url_spacial_exam_zdy_paper, mExamSiteId + "", questionNum,
                        practiceTypeEnum + "", questionTypeEnum + "")
                        : String.format(getString(R.string.url_FastIntelligentPaper_brush_question_papers), mUserID,
                        mExamSiteId, mIsReset, mSubjectID);
                break;

            case 24:// 高频考点错题练习
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_6_0_GPSyncModel");
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_HighFrequencyErro");
                url = String.format(getString(R.string.url_hight_frequency_erro_papers), mUserID, mExamSiteId,
                        mIsReset, mSubjectID);
                break;
            case 25:// 高频考点真题练习
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_6_0_GPSyncModel");
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_HighFrequencyTest");
                url = String.format(getString(R.string.url_hight_frequency_real_papers), mUserID, mExamSiteId,
                        mIsReset, mSubjectID);
                break;
            case 26: // 同步练习 刷题练习 解析
                url = String.format(getString(R.string.url_synbook_jiexi_brush_question), mUserID, mExamSiteId,
                        mIsReset, mSubjectID);
                break;
            case 27: // 高频考点 错题解析
                url = String.format(getString(R.string.url_hight_frequency_erro_anaysis_papers), mUserID, mExamSiteId,
                        mIsReset, mSubjectID);
                break;
            case 28: // 高频考点 真题解析
                url = String.format(getString(R.string.url_hight_frequency_real_anaysis_papers), mUserID, mExamSiteId,
                        mIsReset, mSubjectID);
                break;
            case 29:// 模拟考试
                MobclickAgent.onEvent(DisplayPapersActivity.this, "do_SimulatedTest");
                url = String.format(getString(R.string.url_exam_sprint_papers), mPaperID, mUserID, mExamSiteId);
                break;
            case 33:// 模拟考试 错题重做
                MobclickAgent.onEvent(DisplayPapersActivity.this, "SimulatedTest_ErroRedo");
                url = String.format(getString(R.string.url_simulation_erroRedo), mExamSiteId, mSubjectID, mUserID);
                break;
            case 34:// 模拟考试 能力评测
                MobclickAgent.onEvent(DisplayPapersActivity.this, "SimulatedTest_capacity");
                url = String.format(getString(R.string.url_simulation_capacity), mExamSiteId, mSubjectID, mUserID);
                break;
            case 35:// 大数据进来的 走和考试冲刺一样的流程
                MobclickAgent.onEvent(DisplayPapersActivity.this, "V2_5_BigData");
                url = String.format(getString(R.string.url_exam_sprint_papers), mPaperID, mUserID, mExamSiteId);
                break;
            case 36: // 特色服务 刷题练习 解析
                url = String.format(getString(R.string.url_spac_jiexi_brush_question), mUserID, mExamSiteId, mIsReset,
                        mSubjectID);
                break;
            case 37:// 请求模考大赛试题
                MobclickAgent.onEvent(DisplayPapersActivity.this, "paper_MoKaoGame");
                url = String.format(getString(R.string.url_past_MoKaoGame), mSubjectID, mUserID, mPaperID) + secureCode;
                ExamApplication.IsInMoKaoPaper = true;
                break;
            case 39:// 我的收藏
                url = String.format(getString(R.string.url_GetFavorQuestions), mSubjectID + "",
                        "0") + "&returnPaper=1";
                break;
            case 40:// 我的错题
                url = String.format(getString(R.string.url_GetErrorQuestions), mSubjectID + "", "0")
                        + "&returnPaper=1";
                break;
            case 41:// 按考点查看错题或收藏
                // Error and favorite variants take the subject, examPaperType and siteId extras;
                // "&returnPaper=1" is appended in both cases.
                if (mUrlTager == 1) {// 错题去做题
                    url = String.format(getString(R.string.url_GetErrorQuestions_site), mSubjectID + "",
                            examPaperType + "", siteId + "") + "&returnPaper=1";

                } else if (mUrlTager == 2) {// 收藏去做题
                    url = String.format(getString(R.string.url_GetFavorQuestions_site), mSubjectID + "",
                            examPaperType + "", siteId + "") + "&returnPaper=1";
                }
                break;
            case 42:// 按试卷查看错题或收藏
                if (mUrlTager == 2) {// 收藏去做题
                    // Reads "PaperID" from the intent again instead of mPaperID, which initMember
                    // has replaced with "PaperId".
                    int paperId = getIntent().getIntExtra("PaperID", 0);
                    url = String.format(getString(R.string.url_GetFavorQuestions), mSubjectID + "",
                            paperId + "") + "&returnPaper=1";

                } else if (mUrlTager == 1) {// 错题去做题
                    int paperId = getIntent().getIntExtra("PaperID", 0);
                    url = String.format(getString(R.string.url_GetErrorQuestions), mSubjectID + "",
                            paperId + "") + "&returnPaper=1";
                }
                break;
            case 43: // 周周测
                url = String.format(getString(R.string.Url_zhouzhouce_ImitateExam), mPaperID + "", "0");
                break;
            case 44:// 学习计划
                url = getString(R.string.url_StudyPlanPaper, mStudyPlan_Count + "", mStudyPlan_PlanId + "",
                        mSubjectID + "");
                break;
            case 46:// 专项练习
                url = getString(R.string.Url_question_GetSpecialQuestionForGenWoShuaTi, examSiteName, isReset + "",
                        mSubjectID + "");
                break;
            case 47:// 章节练习
                url = getString(R.string.Url_question_GetChapterQuestionForGenWoShuaTi, examSiteName, isReset + "",
                        mSubjectID + "");
                break;
            case 48:// 解题刷题
                // 错题
                if (mIsJieTiError) {
                    // The error and normal JieTi templates take the same arguments, with a literal
                    // "0" at the end.
                    url = getString(R.string.url_GetErrorJieTiShuaTi, mSubjectID + "", examFrequencyType + "",
                            mExamSiteId + "", mIsReset + "", "0");
                } else {
                    url = getString(R.string.url_GetJieTiShuaTi, mSubjectID + "", examFrequencyType + "", mExamSiteId
                            + "", mIsReset + "", "0");
                }

                break;
            case 500:// 通关试卷试题集
                url = getString(R.string.url_tgbs_Paper, mSubjectID + "");
                break;
            case 501:// 随机试卷试题集
                url = getString(R.string.url_tgbs_RandomPaper, mSubjectID + "");
                break;
            case 502:// 错题试卷试题集
                url = getString(R.string.url_tgbs_ErrorPaper, mSubjectID + "");
                break;
            case 503:// 收藏试卷试题集
                url = getString(R.string.url_tgbs_FavorPaper, mSubjectID + "");
                break;
            case 504:// 当前错题试卷试题集
                url = getString(R.string.url_tgbs_CurrentErrorPaper, mSubjectID + "");
                break;

        }
        // An empty string here still goes to HttpDownload; the failure then reaches the FAILED
        // branch through the worker's catch or a missing paperInfo.
        return url;
    }

    /**
     * 初始化View
     */
    private void findView() {
        // Views for the KaoHou score panels; initData and setKaoHouTop switch their visibility.
        kaohou_danxuan = (LinearLayout) findViewById(R.id.kaohou_danxuan);
        kaohou_duoxuan = (LinearLayout) findViewById(R.id.kaohou_duoxuan);
        kaohou_anli = (LinearLayout) findViewById(R.id.kaohou_anli);
        kaohou_budingxiang = (LinearLayout) findViewById(R.id.kaohou_budingxiang);
        kaohou_danxuan_points = (TextView) findViewById(R.id.kaohou_danxuan_points);
        kaohou_duoxuan_points = (TextView) findViewById(R.id.kaohou_duoxuan_points);
        kaohou_anli_points = (TextView) findViewById(R.id.kaohou_anli_points);
        kaohou_budingxiang_points = (TextView) findViewById(R.id.kaohou_budingxiang_points);
        kaohou_total_points = (TextView) findViewById(R.id.kaohou_total_points);
        kaohou_top_layout = (LinearLayout) findViewById(R.id.kaohou_top_layout);
        kaohou_right_layout = (LinearLayout) findViewById(R.id.kaohou_right_layout);
        ll_view_question = (LinearLayout) findViewById(R.id.ll_view_question);
        refresh_btn = (LinearLayout) findViewById(R.id.refresh_btn);
        chengjidan_btn = (ImageView) findViewById(R.id.chengjidan_btn);
        datika_btn = (ImageView) findViewById(R.id.datika_btn);

        mVipToastView = (VipToastView) findViewById(R.id.vip_toast_view);
        // Reads the title straight from the extras; getExtras() must not be null here.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("DisplayTitle");
        // The VIP toast appears at most once per calendar day per subject parent: the stored
        // yyyy-MM-dd string is compared with today and written after showing.
        if ("真题模考".equals(title) && VipUtils.hasPrivilege(4) && extras.containsKey("isVIPLock")) {
            if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getToasts() != null
                    && ExamApplication.VipPrivilege.getToasts().contains(2)) {
                String rdf_vip = MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).getValue(ExamApplication.subjectParentId + "is_vip_toast_cc_zhenti", "");
                Date date = new Date();
                String dat = new SimpleDateFormat("yyyy-MM-dd").format(date);
                if (!rdf_vip.equals(dat)) {
                    mVipToastView.setInfo("您是" + ExamApplication.VipPrivilege.getVipType() + "会员，正在享受免解锁特权", 2, 2, 2, 2);
                    mVipToastView.in();
                    // The toast slides out again after 4 seconds.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            mVipToastView.off();
                        }
                    }, 4000);
                    MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setValue(ExamApplication.subjectParentId + "is_vip_toast_cc_zhenti", dat);
                }
            }
        }
        //VIP会员，开启模考补考专属权益
        if (ExamApplication.isMakeupMock && ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1) {
            // Same once-per-day gating under a separate key for makeup mocks; it reads
            // VipPrivilege.getVipType() without the null check used in the branch above.
            String rdf_vip = MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).getValue(ExamApplication.subjectParentId + "is_vip_toast_mock", "");
            Date date = new Date();
            String dat = new SimpleDateFormat("yyyy-MM-dd").format(date);
            if (!rdf_vip.equals(dat)) {
                mVipToastView.setInfo("您是" + ExamApplication.VipPrivilege.getVipType() + "会员，正在享受模考补考特权", 2, 2, 2, 2);
                mVipToastView.in();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        mVipToastView.off();
                    }
                }, 4000);
                MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setValue(
                        ExamApplication.subjectParentId + "is_vip_toast_mock", dat);
            }
        }

        // Created here so initPopupView can set its text before initData shows it.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mTextAnswers = (TextView) findViewById(R.id.text_answers);
        mTextDisplaySetting = (TextView) findViewById(R.id.text_display_setting);
        mCheckedTextCollect = (ColorTextView) findViewById(R.id.checked_text_collect);
        mTextTime = (TextView) findViewById(R.id.text_time);
        mPaperAnswerNumber = (TextView) findViewById(R.id.paper_answer_number);
        mPaperAnswerNumber1 = (TextView) findViewById(R.id.paper_answer_number1);
        mPaperAnswerNumberLayout = (LinearLayout) findViewById(R.id.ll_answer_number);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewNetworkErro = findViewById(R.id.include);
        mReLoading = (Button) findViewById(R.id.reLoading);
        mLinearTop = (LinearLayout) findViewById(R.id.ll_topviewpager);
        mTextTop = (TextView) findViewById(R.id.tv_toptext);
        mRlAudio = (RelativeLayout) findViewById(R.id.rl_audio);
        mTvTotal = (TextView) findViewById(R.id.mediacontroller_time_total);
        mBtnPlay = (ColorImageButton) findViewById(R.id.mediacontroller_play_pause);
        mIvLoading = (ImageView) findViewById(R.id.mediacontroller_play_loading);
        // Assumes the loading image's background is an AnimationDrawable; play() fetches it again
        // before starting.
        mBackground = (AnimationDrawable) mIvLoading.getBackground();
        mSeekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        mSwitchValue = (ColorTextView) findViewById(R.id.switch_value);
        display_qipao_view = (ColorTextView) findViewById(R.id.display_qipao_view);
        mDeepSeepAi = (DragLayout) findViewById(R.id.deep_seep_ai);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Toolbar views share this activity's onClick.
        ApiConstant.setBurialPoint(1);
        chengjidan_btn.setOnClickListener(this);
        datika_btn.setOnClickListener(this);
        refresh_btn.setOnClickListener(this);
        mTextDisplaySetting.setOnClickListener(this);
        mCheckedTextCollect.setOnClickListener(this);
        mTextAnswers.setOnClickListener(this);
        mTextTime.setOnClickListener(this);
        mPaperAnswerNumberLayout.setOnClickListener(this);
        mReLoading.setOnClickListener(this);
        // Disabled until the SUESESS handler enables them; FAILED disables them again.
        mTextDisplaySetting.setEnabled(false);
        mCheckedTextCollect.setEnabled(false);
        mTextAnswers.setEnabled(false);
        mTextTime.setEnabled(false);

    }

    /**
     * 从启动参数和本地配置初始化成员变量
     **/
    private void initMember() {
        // Resets the static change flag so a previous session's value does not affect back-press
        // handling.
        mbIsChangeAnswer = false;
        mLastTime = 0;
        mCurrentTime = 0;
        mCollectBg = R.attr.new_bar_uncollected;
        mQuestionCollectMap = new HashMap<String, Integer>();
        mPaperXiaoTiInfoList = new ArrayList<PaperXiaoTiInfo>();
        // Publishes this instance; onDestroy clears it again.
        StaticMemberUtils.setDisplayPapersActivity(this);
        mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        // Font size level 0 to 2, shared globally through ConfigExam and persisted by the font
        // buttons.
        ConfigExam.TypeMemberSize = mMySharedPreferences.getIntValue("FaceSizeMode", 0);
        mIsFirstSingleLogin = mMySharedPreferences.getbooleanValue("LoginSingleFirst", true);
        mIsFirstDoubleLogin = mMySharedPreferences.getbooleanValue("LoginDoubleFirst", true);
        mIsFirstMaterialLogin = mMySharedPreferences.getbooleanValue("LoginMaterialFirst", true);
        Intent thisIntent = this.getIntent();
        Bundle bundle = thisIntent.getExtras();
        int bundleSubjectID = bundle.getInt("SubjectID");
        // The user id always comes from the logged-in account, not from the extras.
        int bundleUserID = ExamApplication.getAccountInfo().userId;
        int bundlePaperID = bundle.getInt("PaperId");
        int bundleIsReset = bundle.getInt("IsReset");
        // Every later exam-type check depends on this assignment, which is why initMember runs
        // before the other init steps in onCreate.
        mExamType = bundle.getInt("ExamType");// 解析
        mstrParserMark = bundle.getString("ParseMark");
        mExamFightID = bundle.getInt("ExamFightID");
        if (bundle.containsKey("IsJieTiError")) {
            mIsJieTiError = bundle.getBoolean("IsJieTiError");
        }
        if (bundle.containsKey("examFrequencyType")) {
            examFrequencyType = bundle.getInt("examFrequencyType");
        }
        mAreaId = bundle.getInt("AreaId");// 解析
        // 考情点传HighFrequencyType

        if (bundle.containsKey("HighFrequencyType")) {
            // "HighFrequencyType" takes precedence over "ExamSiteId" when both are present.
            mExamSiteId = bundle.getInt("HighFrequencyType");
        } else {
            mExamSiteId = bundle.getInt("ExamSiteId");
        }

        String strtitle = bundle.getString("DisplayTitle");
        setTitle(strtitle);
        // Missing boolean extras read as false.
        mIsExercise = bundle.getBoolean("IsExercise");
        if (bundle.containsKey("StudyPlan_Count")) {
            mStudyPlan_Count = bundle.getInt("StudyPlan_Count");
        }
        if (bundle.containsKey("StudyPlan_PlanId")) {
            mStudyPlan_PlanId = bundle.getInt("StudyPlan_PlanId");
        }
        mSubjectID = bundleSubjectID;
        mUserID = bundleUserID;
        // Overwrites the "PaperID" value from onCreate with the "PaperId" extra. Example: an
        // intent with only PaperID 5 leaves mPaperID at 0 for URL building.
        mPaperID = bundlePaperID;
        mIsReset = bundleIsReset;
    }

    /**
     * 设置屏幕背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // FLAG_DIM_BEHIND with the given alpha changes the whole window's transparency; 1.0 is
        // fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化试卷设置弹窗内容
     */
    private void initPopupWindow() {
        // The popup is rebuilt on every open, so every control reflects the current global mode
        // flags; the layout follows the day or night state.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout;
        if (ExamApplication.getPaperDay()) {
            layout = inflater.inflate(R.layout.view_mode_setting_popup_night, null);
        } else {
            layout = inflater.inflate(R.layout.view_mode_setting_popup, null);
        }
        mPopupSetting = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupSetting.setFocusable(true);
        mPopupSetting.setOutsideTouchable(true);
        // Transparent background together with focusable and outside-touchable lets a tap outside
        // close the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);// 透明背景
        mPopupSetting.setBackgroundDrawable(dw);
        mPopupSetting.update();
        /** 闭卷开卷设置 **/
        final LinearLayout layout_zhenti = (LinearLayout) layout.findViewById(R.id.zhenti_layout);
        final RelativeLayout open_layout = (RelativeLayout) layout.findViewById(R.id.open_layout);
        final TextView open_text1 = (TextView) layout.findViewById(R.id.open_text1);
        final TextView open_text2 = (TextView) layout.findViewById(R.id.open_text2);
        final RelativeLayout close_layout = (RelativeLayout) layout.findViewById(R.id.close_layout);
        final TextView close_text1 = (TextView) layout.findViewById(R.id.close_text1);
        final TextView close_text2 = (TextView) layout.findViewById(R.id.close_text2);
        final TextView switch_btn_text = (TextView) layout.findViewById(R.id.switch_btn_text);
        final SwitchButton mSB = (SwitchButton) layout.findViewById(R.id.switchbutton);
        // The mode section is shown only for the same type list that receives default modes in
        // onCreate.
        if (mExamType != 2 && mExamType != 29 && mExamType != 35 && mExamType != 22 && mExamType != 3 && mExamType != 17
                && mExamType != 18 && mExamType != 24 && mExamType != 25 && mExamType != 16
                && mExamType != 0 && mExamType != 48 && mExamType != 46
                && mExamType != 47) {// 设置：完美考卷才显示
            layout_zhenti.setVisibility(View.GONE);
        } else {
            layout_zhenti.setVisibility(View.VISIBLE);
            mSB.setAnimationDuration(300);
            mSB.setThumbRangeRatio(2.5f);
            mSB.setThumbRadius(Utils.dip2px(this, 10));
            mSB.setThumbSize(Utils.dip2px(this, 20), Utils.dip2px(this, 20));
            mSB.setBackColor(SwitchButtonColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
            // One switch serves two settings: in open mode it writes the kaijuan preference, in
            // closed mode the bijuan one, both persisted and mirrored to ExamApplication.
            mSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // 开卷
                    if (ExamApplication.zhenti_is_open) {
                        if (arg1) {
                            MySharedPreferences
                                    .getMySharedPreferences(DisplayPapersActivity.this)
                                    .setbooleanValue("zhenti_is_kaijuan_btn_open", true);
                            ExamApplication.isKaijuanBtnOpen = true;
                        } else {
                            MySharedPreferences
                                    .getMySharedPreferences(DisplayPapersActivity.this)
                                    .setbooleanValue("zhenti_is_kaijuan_btn_open", false);
                            ExamApplication.isKaijuanBtnOpen = false;
                        }
                    } else {
                        // 闭卷
                        if (arg1) {
                            MySharedPreferences
                                    .getMySharedPreferences(DisplayPapersActivity.this)
                                    .setbooleanValue("zhenti_is_bijuan_btn_open", true);
                            ExamApplication.isBijuanBtnOpen = true;
                        } else {
                            MySharedPreferences
                                    .getMySharedPreferences(DisplayPapersActivity.this)
                                    .setbooleanValue("zhenti_is_bijuan_btn_open", false);
                            ExamApplication.isBijuanBtnOpen = false;
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            // Initial styling highlights the active mode and loads the switch with that mode's
            // auto-advance value.
            if (ExamApplication.getPaperDay()) {// 夜间
                if (ExamApplication.zhenti_is_open) {
                    open_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_night_select);
                    open_text1.setTextColor(getResources().getColor(R.color.new_btn_nor_night));
                    open_text2.setTextColor(getResources().getColor(R.color.new_btn_nor_night));
                    close_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_night);
                    close_text1.setTextColor(Color.parseColor("#999999"));
                    close_text2.setTextColor(Color.parseColor("#666666"));
                    switch_btn_text.setText("答对自动跳转下一题");
                    mSB.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance()
                            .getString(R.string.new_bg_night))));
                    mSB.setChecked(ExamApplication.isKaijuanBtnOpen);
                } else {
                    open_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_night);
                    open_text1.setTextColor(Color.parseColor("#999999"));
                    open_text2.setTextColor(Color.parseColor("#666666"));
                    close_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_night_select);
                    close_text1.setTextColor(getResources().getColor(R.color.new_btn_nor_night));
                    close_text2.setTextColor(getResources().getColor(R.color.new_btn_nor_night));
                    switch_btn_text.setText("单选自动跳转下一题");
                    mSB.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance()
                            .getString(R.string.new_bg_night))));
                    mSB.setChecked(ExamApplication.isBijuanBtnOpen);
                }
            } else {// 日间
                if (ExamApplication.zhenti_is_open) {
                    open_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_select);
                    open_text1.setTextColor(getResources().getColor(R.color.new_head_bg));
                    open_text2.setTextColor(getResources().getColor(R.color.new_head_bg));
                    close_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg);
                    close_text1.setTextColor(Color.parseColor("#666666"));
                    close_text2.setTextColor(Color.parseColor("#999999"));
                    switch_btn_text.setText("答对自动跳转下一题");
                    mSB.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance()
                            .getString(R.string.new_bg))));
                    mSB.setChecked(ExamApplication.isKaijuanBtnOpen);
                } else {
                    open_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg);
                    open_text1.setTextColor(Color.parseColor("#666666"));
                    open_text2.setTextColor(Color.parseColor("#999999"));
                    close_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_select);
                    close_text1.setTextColor(getResources().getColor(R.color.new_head_bg));
                    close_text2.setTextColor(getResources().getColor(R.color.new_head_bg));
                    switch_btn_text.setText("单选自动跳转下一题");
                    mSB.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance()
                            .getString(R.string.new_bg))));
                    mSB.setChecked(ExamApplication.isBijuanBtnOpen);
                }
            }
            // Acts only when switching from closed to open; tapping the already active button does
            // nothing beyond tracking.
            open_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(DisplayPapersActivity.this, "Open_brush_paper");
                    // Assigned but not read afterwards.
                    boolean zhenti_is_open_change = ExamApplication.zhenti_is_open;
                    if (ExamApplication.getPaperDay()) {// 夜间
                        if (!ExamApplication.zhenti_is_open) {
                            open_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_night_select);
                            open_text1.setTextColor(getResources().getColor(R.color.new_btn_nor_night));
                            open_text2.setTextColor(getResources().getColor(R.color.new_btn_nor_night));
                            close_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_night);
                            close_text1.setTextColor(Color.parseColor("#999999"));
                            close_text2.setTextColor(Color.parseColor("#666666"));
                            switch_btn_text.setText("答对自动跳转下一题");
                            ExamApplication.zhenti_is_open = true;
                            MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setbooleanValue(
                                    "zhenti_is_open", true);
                            // zhenti_is_open is flipped before setChecked, so if the switch state
                            // changes, its listener writes to the new mode's key the value it
                            // already holds.
                            mSB.setChecked(ExamApplication.isKaijuanBtnOpen);
                            mDisplayPaperAdapter.refreshDisPlayPapersKaiJuanOrBiJuan();
                        }
                    } else {// 日间
                        if (!ExamApplication.zhenti_is_open) {
                            open_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_select);
                            open_text1.setTextColor(getResources().getColor(R.color.new_head_bg));
                            open_text2.setTextColor(getResources().getColor(R.color.new_head_bg));
                            close_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg);
                            close_text1.setTextColor(Color.parseColor("#666666"));
                            close_text2.setTextColor(Color.parseColor("#999999"));
                            switch_btn_text.setText("答对自动跳转下一题");
                            ExamApplication.zhenti_is_open = true;
                            MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setbooleanValue(
                                    "zhenti_is_open", true);
                            mSB.setChecked(ExamApplication.isKaijuanBtnOpen);
                            // The adapter redraws pages to match the new mode.
                            mDisplayPaperAdapter.refreshDisPlayPapersKaiJuanOrBiJuan();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Mirror image of the open button: acts only when switching from open to closed.
            close_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the DeepSeep AI drag layout only when actually leaving open mode.
                    if (ExamApplication.zhenti_is_open) {
                        mDeepSeepAi.setVisibility(View.GONE);
                    }
                    if (ExamApplication.getPaperDay()) {// 夜间
                        if (ExamApplication.zhenti_is_open) {
                            open_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_night);
                            open_text1.setTextColor(Color.parseColor("#999999"));
                            open_text2.setTextColor(Color.parseColor("#666666"));
                            close_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_night_select);
                            close_text1.setTextColor(getResources().getColor(R.color.new_btn_nor_night));
                            close_text2.setTextColor(getResources().getColor(R.color.new_btn_nor_night));
                            switch_btn_text.setText("单选自动跳转下一题");
                            ExamApplication.zhenti_is_open = false;
                            MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setbooleanValue(
                                    "zhenti_is_open", false);
                            mSB.setChecked(ExamApplication.isBijuanBtnOpen);
                            mDisplayPaperAdapter.refreshDisPlayPapersKaiJuanOrBiJuan();
                        }
                    } else {
                        if (ExamApplication.zhenti_is_open) {
                            open_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg);
                            open_text1.setTextColor(Color.parseColor("#666666"));
                            open_text2.setTextColor(Color.parseColor("#999999"));
                            close_layout.setBackgroundResource(R.drawable.display_paper_popwindow_btn_bg_select);
                            close_text1.setTextColor(getResources().getColor(R.color.new_head_bg));
                            close_text2.setTextColor(getResources().getColor(R.color.new_head_bg));
                            switch_btn_text.setText("单选自动跳转下一题");
                            ExamApplication.zhenti_is_open = false;
                            MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setbooleanValue(
                                    "zhenti_is_open", false);
                            mSB.setChecked(ExamApplication.isBijuanBtnOpen);
                            mDisplayPaperAdapter.refreshDisPlayPapersKaiJuanOrBiJuan();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        /** ------------------- **/

        final TextView tvNight = (TextView) layout.findViewById(R.id.tv_night);
        final TextView tvday = (TextView) layout.findViewById(R.id.tv_day);

        //阻止点击 事件
        View moreSetting = layout.findViewById(R.id.ll_contain);
        // A click listener on the content area makes it clickable, so taps inside the panel are
        // consumed instead of reaching views behind it.
        moreSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView tvAddTypeface = (TextView) layout.findViewById(R.id.tv_add_typeface);
        TextView tvReduceTypeface = (TextView) layout.findViewById(R.id.tv_reduce_typeface);
        //初始化日夜
        int currentTheme = ExamApplication.currentTheme;
        setThemeDrawable(tvday, tvNight, ExamApplication.getPaperDay());
        // Tapping the night button always closes the popup; the theme changes only if the current
        // state differs, then setThemeDrawable and changeThemePapers apply it.
        tvNight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DisplayPapersActivity.this, "ModeSwitch");
                mPopupSetting.dismiss();
                if (!ExamApplication.getPaperDay()) {
                    ExamApplication.setPaperDay(true);
                    setThemeDrawable(tvday, tvNight, ExamApplication.getPaperDay());
                    changeThemePapers();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DisplayPapersActivity.this, "ModeSwitch");
                mPopupSetting.dismiss();
                if (ExamApplication.getPaperDay()) {
                    ExamApplication.setPaperDay(false);
                    setThemeDrawable(tvday, tvNight, ExamApplication.getPaperDay());
                    changeThemePapers();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAddTypeface.setOnClickListener(this);
        tvReduceTypeface.setOnClickListener(this);

    }

    private void setThemeDrawable(TextView tvDay, TextView tvNight, boolean paperDay) {
        // false selects the day icons and true the night icons, in line with getPaperDay().
        if (!paperDay) {
            Drawable sun_pre = getResources().getDrawable(R.drawable.sun_pre);
            tvDay.setCompoundDrawablesWithIntrinsicBounds(null, sun_pre, null, null);
            Drawable night_nor = getResources().getDrawable(R.drawable.night_nor);
            tvNight.setCompoundDrawablesWithIntrinsicBounds(null, night_nor, null, null);
        } else {
            Drawable dayDrawable = getResources().getDrawable(R.drawable.sun_night_nor);
            tvDay.setCompoundDrawablesWithIntrinsicBounds(null, dayDrawable, null, null);
            Drawable nightDrawable = getResources().getDrawable(R.drawable.night_night_pre);
            tvNight.setCompoundDrawablesWithIntrinsicBounds(null, nightDrawable, null, null);
        }

    }


    /**
     * 每次点击都会重建设置弹窗并从底部出现
     *
     * @param view
     */
    public void showPopUp(View view) {
        // Rebuilding before each show keeps the popup in step with mode or theme changes made
        // since the last open.
        initPopupWindow();
        // Anchored at the bottom, raised 57 dp, which keeps the bottom toolbar uncovered.
        mPopupSetting.showAtLocation(view, Gravity.BOTTOM, 0, Utils.dip2px(this, 57));
    }

    private void viewPageListener() {
        // 滑动监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // A selection refreshes the header, first-time guides, audio source and adapter pages,
            // then books time for the page before it.
            @Override
            public void onPageSelected(int position) {
                refreshUI(position);
                showFirstTip(position);
                setDataSource(mPaperXiaoTiInfoList.get(position).getAudioUrl());
                mDisplayPaperAdapter.refreshAnserCartView(position);
                mDisplayPaperAdapter.refreshDisplayPapersView1(position);
                // The first selection after creation stores the full elapsed time for the
                // preceding page; later ones store only the difference since the last change.
                if (mBCreateFirst) {
                    mBCreateFirst = false;
                    // 第一次加载的时候 时间累加
                    if (position >= 1) {
                        // Example: landing first on page 4 books all seconds so far to page 3.
                        saveQuestionTimerFirst(position - 1);
                    }
                } else {
                    // Example: moving from page 3 to page 4 books page 3's time.
                    if (position >= 1) {
                        saveQuestionTimer(position - 1);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    protected void showFirstTip(int position) {
        // At most one first-time guide per call, in priority order: type 20, material questions
        // (non-zero context id), type 35, then audio; each guide's flag is cleared once it is
        // shown.
        PaperXiaoTiInfo bean_logic = mPaperXiaoTiInfoList.get(position);
        if (bean_logic.getQuestionTypeId() == 20 && mMySharedPreferences.getbooleanValue("LoginDoubleFirst", true)) {
            // 显示引导
            mHintDialog.setImageView(R.drawable.dou_topic_switch);
            mHintDialog.show();
            mMySharedPreferences.setbooleanValue("LoginDoubleFirst", false);
        } else if (bean_logic.getContextQuestionId() != 0
                && mMySharedPreferences.getbooleanValue("LoginMaterialFirst", true)) {
            // 显示引导
            mHintDialog.setImageView(R.drawable.tip_material);
            mHintDialog.show();
            mMySharedPreferences.setbooleanValue("LoginMaterialFirst", false);
        } else if (bean_logic.getQuestionTypeId() == 35
                && mMySharedPreferences.getbooleanValue("LoginBuDingXiangFirst", true)) {// 显示不定项引导
            mHintDialog.setImageView(R.drawable.budingxiang_first_tip);
            mHintDialog.show();
            mMySharedPreferences.setbooleanValue("LoginBuDingXiangFirst", false);
        } else if (bean_logic.getIsAudio() == 1 && mMySharedPreferences.getbooleanValue(
                "LoginAudioPaperFirst", true)) {
            // 音频试卷提醒
            mHintDialog.setImageView(R.drawable.audio_paper_dip);
            mHintDialog.show();
            mMySharedPreferences.setbooleanValue("LoginAudioPaperFirst", false);
        }
        // 判断是否开卷，之后相应设置开卷状态下的气泡蒙层
        if ((((mExamType == 2 || mExamType == 29 || mExamType == 35 || mExamType == 22 || mExamType == 3
                || mExamType == 17 || mExamType == 18 || mExamType == 24 || mExamType == 25 || mExamType == 16
                || mExamType == 0 || mExamType == 48 || mExamType == 46 || mExamType == 47) && (ExamApplication.zhenti_is_open == true)) || AnalysisModle)
                && (bean_logic.getQuestionTypeId() == 10 || bean_logic.getQuestionTypeId() == 20
                || bean_logic.getQuestionTypeId() == 35 || bean_logic.getQuestionTypeId() == 50)
                && mMySharedPreferences.getbooleanValue("isShow_mengceng_display_paper_jiexi", true)) {
            // Overlay for open-mode or analysis pages of types 10, 20, 35 and 50, shown once per
            // install.
            mHintDialog1.show();
            mMySharedPreferences.setbooleanValue("isShow_mengceng_display_paper_jiexi", false);
        }
    }

    /**
     * 单题计时
     *
     * @param position 当前position的上一个界面ID
     */
    protected void saveQuestionTimer(int position) {

        Log.v("saveQuestionTimer", "position = " + position);

        PaperXiaoTiInfo data = mPaperXiaoTiInfoList.get(position);
        // Example: mLastTime 40 and mCurrentTime 95 give 55 seconds.
        int diffTime = mCurrentTime - mLastTime;// 之前有记录则不覆盖
        // The baseline moves even when an entry already exists, so seconds spent on a page with an
        // existing entry are not added anywhere.
        mLastTime = mCurrentTime;
        // The first recorded value wins; later visits never overwrite it.
        if (mPapersHashMap.get("questions_time" + data.getQuestionId()) == null) {
            mPapersHashMap.put("questions_time" + data.getQuestionId(), diffTime);
        }
    }

    /**
     * 第一次进入的计时问题
     *
     * @param position
     */
    protected void saveQuestionTimerFirst(int position) {
        PaperXiaoTiInfo data = mPaperXiaoTiInfoList.get(position);
        mLastTime = mCurrentTime;
        // Overwrites any existing entry, unlike saveQuestionTimer.
        mPapersHashMap.put("questions_time" + data.getQuestionId(), mCurrentTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chengjidan_btn:
                goToChengJiDan();
                break;
            case R.id.datika_btn:
                onClickAnswer();
                break;
            case R.id.refresh_btn:
                // Guarded against double taps; the confirm dialog reloads the same URL and zeroes
                // every KaoHou score and counter.
                if (!NO2Click.isFastClick()) {
                    new KaoHouRefreshDialog(DisplayPapersActivity.this, new KaoHouRefreshDialog.Listener() {

                        @Override
                        public void submit() {
                            // Reload uses the stored URL, so the same paper request is repeated.
                            mMyDialog.show();
                            Utils.executeTask(new FastIntelligentRunnable(mURL));

                            danxuan_p = 0;
                            duoxuan_p = 0;
                            anli_p = 0;
                            budingxiang_p = 0;

                            mPoints = 0;
                            mKaoHouTimes = 0;
                            mKaoHouTimes2 = 0;
                            kaohou_danxuan_points.setText("0");
                            kaohou_duoxuan_points.setText("0");
                            kaohou_anli_points.setText("0");
                            kaohou_budingxiang_points.setText("0");
                            kaohou_total_points.setText("0");
                        }
                    }).show();
                }
                break;
            case R.id.ll_answer_number:
                MobclickAgent.onEvent(this, "TestCardTop");
                // 显示答题卡
                onClickAnswer();
                break;
            case R.id.checked_text_collect:// 下方的收藏按钮
                MobclickAgent.onEvent(this, "V3_TestCollect");
                // Nothing to collect before the list loads, and description and answer-card pages
                // cannot be favorited.
                if (mPaperXiaoTiInfoList == null || mPaperXiaoTiInfoList.size() == 0) {
                    break;
                }
                int curPage = mViewPager.getCurrentItem();
                PaperXiaoTiInfo mData = mPaperXiaoTiInfoList.get(curPage);
                if (mData.isIsDeDescription() || mData.isIsAnswerCart()) {
                    break;
                }
                String realQuestionId = mData.getRealQuestionId();// 确定题号ID
                Integer isFavor = mQuestionCollectMap.get(realQuestionId);
                int tempIsFavor = 0;
                // 记录值为0时改为1，否则改为0
                if (isFavor != null && isFavor == 0) {
                    // Only a stored 0 becomes 1; a stored 1 or an id missing from the map sends 0.
                    tempIsFavor = 1;
                } else {
                    tempIsFavor = 0;
                }
                // 按ID标记收藏符号|| 切题重置
                mQuestionCollectMap.put(realQuestionId, tempIsFavor);
                // The local map and icon change before the request runs, so a failed request
                // leaves the new icon and only shows a failure toast.
                resetCollect(curPage);
                // 实现单题收藏
                Utils.executeTask(new SingleQuestionCollectRunnable(mSubjectID, mUserID, mData.getRealQuestionId(),
                        tempIsFavor));
                // The result toast comes back through mQuestionCollectHandler.
                break;
            case R.id.text_display_setting:
                // 弹出 popupWindow
                MobclickAgent.onEvent(this, "TestScan");
                if (mPaperXiaoTiInfoList == null || mPaperXiaoTiInfoList.size() == 0) {
                    break;
                }
                showPopUp(view);
                break;
            case R.id.text_answers:
                // 显示答题卡
                if (mPaperXiaoTiInfoList == null || mPaperXiaoTiInfoList.size() == 0) {
                    break;
                }
                onClickAnswer();
                break;
            case R.id.text_time:
                MobclickAgent.onEvent(this, "TestTimer");
                // 计时显示
                if (mPaperXiaoTiInfoList == null || mPaperXiaoTiInfoList.size() == 0) {
                    break;
                }
                // Opens the rest dialog, which pauses counting except in type 37.
                RestDialog();
                break;
            case R.id.reLoading:
                onReLoading();
                break;
            case R.id.tv_add_typeface:// 加大字体
                MobclickAgent.onEvent(this, "TestFont");
                addTypeface();
                break;
            case R.id.tv_reduce_typeface:// 缩小字体
                MobclickAgent.onEvent(this, "TestFont");
                reduceTypeface();
                break;

            case R.id.checked_share:// 试题分享
                onShareClick();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onShareClick() {
        // Requires a network connection and a loaded list; otherwise a toast explains and nothing
        // is shown.
        if (!Utils.isNetConnected(this)) {
            Toast.makeText(this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPaperXiaoTiInfoList == null || mPaperXiaoTiInfoList.size() <= 0) {
            Toast.makeText(this, "暂无数据可分享", Toast.LENGTH_SHORT).show();
            return;
        }
        ShareDialog1 dialog = new ShareDialog1(DisplayPapersActivity.this, R.style.dialog,
                new ShareDialog1.Listener() {

                    @Override
                    public void goToWeixin() {
                        // The screenshot is scaled to 0.4 before becoming the share thumbnail.
                        Bitmap bm = Utils.captureScreen(DisplayPapersActivity.this);
                        double scale = 0.4;
                        bm = Utils.small(bm, scale);
                        inviteWxFriend(bm);
                    }
                });
        // The dialog is set up with the current page's entry.
        dialog.initDialog(mPaperXiaoTiInfoList.get(mViewPager.getCurrentItem()));
        dialog.show();
    }

    /**
     * 微信分享
     */
    private void inviteWxFriend(Bitmap bm) {
        // Builds a release mini-program share whose path points at the analysis page for the
        // current question, followed by subject parameters.
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = "http://www.exam-share.example";
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = VersionConfig.getSourceMimAppId();     //这是原始ID
        //小程序需要的地址参数
        String SubjectParentId = "";
        String SubjectLevel = "";
        String SubjectId = "";
        String SubjectParentName = "";
        String SubjectName = "";
        String UserAreaId = "";
        String InstitutionAreaId = "";

        // Each parameter string starts with "&" so they can be concatenated after the query string
        // below.
        SubjectParentId = "&SubjectParentId=" + ExamApplication.subjectParentId;
        SubjectLevel = "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        SubjectId = "&SubjectId=" + ExamApplication.getSubjectID();
        SubjectParentName = "&SubjectParentName=" + ExamApplication.subjectParentName;
        SubjectName = "&SubjectName=" + ExamApplication.getExamSubjectName();
        //大学生卫生资格
        if (ExamApplication.subjectParentId == 432) {
            // Subject parent 432 sends the province id, 715 sends the institution area id, and all
            // others send 0 for both.
            UserAreaId = "&UserAreaId=" + ExamApplication.getProvinceID();
            InstitutionAreaId = "&InstitutionAreaId=" + 0;
            //事业单位专业
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = "&UserAreaId=" + 0;
            InstitutionAreaId = "&InstitutionAreaId=" + ExamApplication.getShiYeDWAreID();
        } else {
            //其他专业
            UserAreaId = "&UserAreaId=" + 0;
            InstitutionAreaId = "&InstitutionAreaId=" + 0;
        }

        int currentItem = mViewPager.getCurrentItem();
        // Example: current real question id 777 gives
        // "/pages/papersAnalysis/papersAnalysis?examType=0&questionId=777&IsShare=1" before the
        // subject parameters.
        String address = "/pages/papersAnalysis/papersAnalysis"
                + "?examType=" + 0
                + "&questionId=" + mPaperXiaoTiInfoList.get(currentItem).getRealQuestionId()
                + "&IsShare=" + 1;
        address = address + SubjectParentId + SubjectLevel + SubjectId + SubjectParentName + SubjectName + UserAreaId
                + InstitutionAreaId;
        miniProgram.path = address;

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = "这道题太难了吧！能帮我看下吗？";
        msg.thumbData = ShareUtils.bmpToByteArray(bm, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Sent to a single chat session (WXSceneSession).
        mIWXApi.sendReq(req);
    }

    private void onReLoading() {
        // Hides the error view and repeats the original request.
        mMyDialog.show();
        mViewNetworkErro.setVisibility(View.GONE);
        Utils.executeTask(new FastIntelligentRunnable(mURL));
    }

    /**
     * 加大字体
     */
    private void addTypeface() {
        // Size levels range over 0 to 2. Example: at level 2 another increase reaches 3, is
        // clamped back to 2 and shows the maximum toast.
        ConfigExam.TypeMemberSize++;
        if (ConfigExam.TypeMemberSize >= 3) {
            ConfigExam.TypeMemberSize = 2;
            MyToast.show(getApplicationContext(), "已是最大字号", Toast.LENGTH_SHORT);
        }
        // The level is persisted even when it was clamped, then the current page is redrawn.
        mMySharedPreferences.setIntValue("FaceSizeMode", ConfigExam.TypeMemberSize);
        mDisplayPaperAdapter.refreshDisplayPapersView(mViewPager.getCurrentItem());
    }

    /**
     * 缩小字体
     */
    private void reduceTypeface() {
        // Decreasing from 0 clamps back to 0 and shows the minimum toast.
        ConfigExam.TypeMemberSize--;
        if (ConfigExam.TypeMemberSize < 0) {
            ConfigExam.TypeMemberSize = 0;
            MyToast.show(getApplicationContext(), "已是最小字号", Toast.LENGTH_SHORT);
        }
        mMySharedPreferences.setIntValue("FaceSizeMode", ConfigExam.TypeMemberSize);
        mDisplayPaperAdapter.refreshDisplayPapersView(mViewPager.getCurrentItem());
    }

    private void onClickAnswer() {
        // KaoHou mode shows its own answer dialog, whose button opens the report, instead of
        // AnswerCartActivity.
        if (isKaoHou) {
            new KaoHouDatikaDialog(DisplayPapersActivity.this, mExamType, mPaperInfo.getPaperName(),
                    new KaoHouDatikaDialog.Listener() {
                        @Override
                        public void btn1() {
                            goToChengJiDan();
                        }
                    }).show();
            return;
        }
        // mPaperInfo must be loaded here; its paper name is passed along as "SourcePName".
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("SourcePName", mPaperInfo.getPaperName());
        bundle.putBoolean("ClassType", false);
        // The card opens in open mode for the listed types in open mode, or in analysis mode;
        // everything else is closed.
        if (mExamType == 2 || mExamType == 29 || mExamType == 35 || mExamType == 22 || mExamType == 3 || mExamType == 17
                || mExamType == 18 || mExamType == 24 || mExamType == 25 || mExamType == 16
                || mExamType == 0 || mExamType == 48 || AnalysisModle
                || mExamType == 46 || mExamType == 47) {
            if (ExamApplication.zhenti_is_open || AnalysisModle) {
                bundle.putBoolean("isKaiJuan", true);
            } else {
                bundle.putBoolean("isKaiJuan", false);
            }
        } else {
            bundle.putBoolean("isKaiJuan", false);
        }
        if (mStudyPlan_PlanId != -1) {
            bundle.putInt("StudyPlanId", mStudyPlan_PlanId);
        }
        bundle.putString("displayTitle", getIntent().getExtras().getString("DisplayTitle"));
        bundle.putInt("UrlTager", mUrlTager);
        bundle.putBoolean("isbaogao", isbaogao);
        bundle.putString("siteId", siteId);
        bundle.putInt("ExamPaperType", examPaperType);
        bundle.putBoolean("isKaoHou", isKaoHou);
        Intent intent = new Intent(this, AnswerCartActivity.class);
        intent.putExtras(bundle);
        // Request code 546 is handled in onActivityResult, where RESULT_OK finishes this screen or
        // opens the KaoHou report.
        startActivityForResult(intent, 546);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }


    @Override
    public void onBackPressed() {
        // Type 37 and type 43 may only leave by submitting, type 44 asks before discarding,
        // changed answers go to CancelDialog, and everything else finishes directly.
        MobclickAgent.onEvent(DisplayPapersActivity.this, "BackEvent");
        // 模考大赛不允许返回直接交卷
        if (mExamType == 37) {
            // "交卷离场" submits through the adapter; if no adapter exists yet (paper not loaded) the
            // screen simply finishes.
            MobclickAgent.onEvent(DisplayPapersActivity.this, "mocking_back");
            new DialogUtils(this, 2, "确定要交卷离开考场吗？", new String[]{"交卷离场", "继续做题"}, false,
                    new OnDialogListener() {
                        @Override
                        public void onLeftButton() {
                            super.onLeftButton();
                            MobclickAgent.onEvent(DisplayPapersActivity.this, "mocking_pop_hand_in");
                            if (mDisplayPaperAdapter != null) {
                                mDisplayPaperAdapter.onSubmitPaper(mViewPager.getCurrentItem());
                            } else {
                                finish();
                            }

                        }

                        @Override
                        public void onRightButton() {
                            super.onRightButton();
                            MobclickAgent.onEvent(DisplayPapersActivity.this, "mocking_pop_continue");
                        }
                    });
            return;
        }
        // Type 44 confirms and then finishes without saving.
        if (mExamType == 44) {
            new DialogUtils(this, 2, "中途退出题目不保存,确认退出？", new String[]{"取消", "确认"},
                    false, new OnDialogListener() {
                @Override
                public void onLeftButton() {
                    super.onLeftButton();
                }

                @Override
                public void onRightButton() {
                    super.onRightButton();
                    finish();
                }
            });
            return;
        }
        if (mExamType == 43) {
            new DialogUtils(this, 2, "确定要交卷离开考场吗？", new String[]{"交卷离场", "继续做题"}, false,
                    new OnDialogListener() {
                        @Override
                        public void onLeftButton() {
                            super.onLeftButton();
                            if (mDisplayPaperAdapter != null) {
                                mDisplayPaperAdapter.onSubmitPaper(mViewPager.getCurrentItem());
                            } else {
                                finish();
                            }

                        }

                        @Override
                        public void onRightButton() {
                            super.onRightButton();

                        }
                    });
            return;
        }
        // Unsaved changes lead to the save prompt or report; otherwise finish and mark the exit so
        // onDestroy clears the cache.
        if (mbIsChangeAnswer) {
            CancelDialog();
        } else {
            finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            mIsBackClick = true;
        }
    }


    @Override
    public void onBackTopPressed() {
        // Header back mirrors onBackPressed but has no type-44 branch, so type 44 follows the
        // generic path here.
        MobclickAgent.onEvent(DisplayPapersActivity.this, "BackTop");
        //  模考大赛不允许返回直接交卷
        if (mExamType == 37) {
            MobclickAgent.onEvent(DisplayPapersActivity.this, "mocking_back");
            new DialogUtils(this, 2, "确定要交卷离开考场吗？", new String[]{"交卷离场", "继续做题"}, false,
                    new OnDialogListener() {
                        @Override
                        public void onLeftButton() {
                            super.onLeftButton();
                            MobclickAgent.onEvent(DisplayPapersActivity.this, "mocking_pop_hand_in");
                            if (mDisplayPaperAdapter != null) {
                                mDisplayPaperAdapter.onSubmitPaper(mViewPager.getCurrentItem());
                            } else {
                                finish();
                            }

                        }

                        @Override
                        public void onRightButton() {
                            super.onRightButton();
                            MobclickAgent.onEvent(DisplayPapersActivity.this, "mocking_pop_continue");
                        }
                    });
            return;
        }
        if (mExamType == 43) {
            new DialogUtils(this, 2, "确定要交卷离开考场吗？", new String[]{"交卷离场", "继续做题"}, false,
                    new OnDialogListener() {
                        @Override
                        public void onLeftButton() {
                            super.onLeftButton();
                            if (mDisplayPaperAdapter != null) {
                                mDisplayPaperAdapter.onSubmitPaper(mViewPager.getCurrentItem());
                            } else {
                                finish();
                            }

                        }

                        @Override
                        public void onRightButton() {
                            super.onRightButton();

                        }
                    });
            return;
        }
        // Same ending as onBackPressed: save prompt when answers changed, otherwise finish and
        // mark the cache for clearing.
        if (mbIsChangeAnswer) {
            CancelDialog();
        } else {
            finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            mIsBackClick = true;

        }
    }

    protected void refreshLoadSuesessUI() {
        // 回显上次做过的题目
        Integer lastPaperQuestionNumber = (Integer) mPapersHashMap.get("LastQuestionNumber");
        // Restores the last answered page. Example: 30 pages with LastQuestionNumber 12 opens page
        // 12; 10 pages with 12 opens page 0 for types 501, 502 and 504 and returns early for all
        // others, skipping the first-run guide.
        if (lastPaperQuestionNumber == null) {
            lastPaperQuestionNumber = 0;
        }
        int position = 0;
        if (mPaperXiaoTiInfoList.size() > lastPaperQuestionNumber) {
            position = lastPaperQuestionNumber;

        } else if ((mExamType != 504 && mExamType != 502 && mExamType != 501) || mPaperXiaoTiInfoList.isEmpty()) {
            return;
        }
        // onPagePosition also refreshes the header, audio and guides for the restored page.
        onPagePosition(position);
        // The entry is read after the jump so the type-20 check below uses the restored page.
        PaperXiaoTiInfo bean_logic = mPaperXiaoTiInfoList.get(position);
        // 首次进入显示引导
        if (mIsFirstSingleLogin && !isFinishing()) {
            // 显示引导
            mHintDialog.show();
            // When the restored page is type 20, the double-choice guide flag is cleared too so
            // showFirstTip does not show a second guide.
            mMySharedPreferences.setbooleanValue("LoginSingleFirst", false);
            if (bean_logic.getQuestionTypeId() == 20) {
                mMySharedPreferences.setbooleanValue("LoginDoubleFirst", false);
            }
        }
    }

    private void refreshUI(int position) {
        // Collect icon first, then the header text and the answer number.
        resetCollect(position);// 设置收藏按钮状态
        resetDisplaySetting(position);
        int questionsCount = mPaperInfo.getQuestionsCount();
        PaperXiaoTiInfo data = mPaperXiaoTiInfoList.get(position);

        // data是否是答题卡
        if (mPaperXiaoTiInfoList.get(position).isIsAnswerCart()) {
            // The header row is hidden only on the answer-card page.
            mLinearTop.setVisibility(View.GONE);
        } else {
            mLinearTop.setVisibility(View.VISIBLE);
        }

        // Relies on "ExamType" having been put into the map before the adapter was created;
        // unboxing throws if it is missing.
        int isTransmission = (Integer) mPapersHashMap.get("ExamType");
        // 整卷类型显示大题简称，其余显示题型
        if (isTransmission == 16 || isTransmission == 2
                || isTransmission == 1
                || isTransmission == 29
                || isTransmission == 37) {
            // Whole-paper types show the big question's short title, others show the question-type
            // name.
            mTextTop.setText(mPaperXiaoTiInfoList.get(position).getShortTitle());
        } else {
            mTextTop.setText(Utils.getStrQuestionTyple(mPaperXiaoTiInfoList.get(position).getQuestionTypeId()));
        }

        // Description and answer-card pages hide the number and the help button; KaoHou mode
        // always hides the help button.
        if (data.isIsDeDescription() || data.isIsAnswerCart()) {
            mPaperAnswerNumberLayout.setVisibility(View.GONE);
            getbtn_right().setVisibility(View.GONE);
        } else {
            if (isKaoHou) {
                getbtn_right().setVisibility(View.GONE);
            } else {
                getbtn_right().setVisibility(View.VISIBLE);
            }
            mPaperAnswerNumberLayout.setVisibility(View.VISIBLE);
            String str = "<font color='#007dff'>" + data.getOrderNumber() + "</font>" + "  /" + questionsCount;
            // Shows the order number and "/count" in two views, e.g. "12" and "/50".
            mPaperAnswerNumber.setText(data.getOrderNumber() + "");
            mPaperAnswerNumber1.setText("/" + questionsCount);
        }
    }

    /**
     * 设置显示样式
     */
    private void resetDisplaySetting(int position) {
        // The position is ignored; this only reapplies the collect icon.
        resetModeUI();
    }

    /**
     * 重置收藏按钮的状态
     */
    private void resetCollect(int position) {
        try {
            // Out-of-range positions return without touching the icon.
            if (position >= mPaperXiaoTiInfoList.size()) {
                return;
            }
            PaperXiaoTiInfo data = mPaperXiaoTiInfoList.get(position);
            // Non-question pages always show the uncollected icon.
            if (data.isIsDeDescription() || data.isIsAnswerCart()) {
                mCollectBg = R.attr.new_bar_uncollected;
                resetModeUI();
                return;
            }
            // Only a stored 1 shows the collected icon; missing ids and 0 show uncollected.
            Integer isFavor = mQuestionCollectMap.get(data.getRealQuestionId());
            if (isFavor != null && isFavor == 1) {
                mCollectBg = R.attr.new_bar_collect_disable;
            } else {
                mCollectBg = R.attr.new_bar_uncollected;
            }
        } catch (Exception e) {
            // Any exception is printed and the icon is still reapplied below with whatever
            // mCollectBg holds.
            e.printStackTrace();
        }
        resetModeUI();
    }

    /**
     * 刷新收藏按钮图标
     */
    private void resetModeUI() {
        mCheckedTextCollect.setDrawTop(mCollectBg);
    }

    @Override
    public void onPagePosition(int position) {
        // -1 means the page after the current one; positions past the end are ignored.
        if (position == -1) {// 下一个
            position = mViewPager.getCurrentItem() + 1;
        }
        if (position >= mPaperXiaoTiInfoList.size()) {
            return;
        }
        // setCurrentItem fires onPageSelected only when the page changes; the explicit refresh
        // calls below also cover the case where it does not, such as restoring page 0.
        mViewPager.setCurrentItem(position);
        mDisplayPaperAdapter.refreshDisplayPapersView1(position);
        refreshUI(position);
        showFirstTip(position);
        setDataSource(mPaperXiaoTiInfoList.get(position).getAudioUrl());
    }

    public void CancelDialog() {
        // Types 500 to 502 skip the save prompt: they build report JSON, open TG2ReportActivity
        // and finish.
        if (mExamType == 500 || mExamType == 501
                || mExamType == 502) {

            List<PaperXiaoTiInfo> mPaperInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
            HashMap<String, Object> mPaperInfoMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();

            if (mPaperInfoMap == null) {
                mPaperInfoMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
            }
            // 构建通关试卷规定格式Jeson
            int type = 0;
            // Report type codes: 500 gives 1 (after Utils.setTgGuanPapersJeson), 501 gives 3, 502
            // gives 2.
            if (mExamType == 500) {
                Utils.setTgGuanPapersJeson();
                type = 1;
            } else if (mExamType == 501) {
                type = 3;
            } else if (mExamType == 502) {
                type = 2;
            }
            String UserExamPaperId;
            // A missing "UserExamPaperId" is sent as "0".
            if (mPaperInfoMap.containsKey("UserExamPaperId")) {
                UserExamPaperId = mPaperInfoMap.get("UserExamPaperId").toString();
            } else {
                UserExamPaperId = "0";
            }
            String strJson = "";
            Intent intent = new Intent(DisplayPapersActivity.this, TG2ReportActivity.class);
            // 清空存储的试卷Json
            MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setValue(
                    "TG_Json" + ExamApplication.subjectParentId, "");
            // The stored TG JSON preference is cleared just before the new report JSON is built
            // from the published list and map.
            strJson = Utils.TgGuanPapersJeson(ExamApplication.tg2PaperId, false, 1, UserExamPaperId, 0, 0, type,
                    mPaperInfoList, mPaperInfoMap);

            intent.putExtra("strJson", strJson);
            intent.putExtra("subjectId", mSubjectID);
            intent.putExtra("PaperID", ExamApplication.tg2PaperId);
            intent.putExtra("ExamType", mExamType);
            startActivity(intent);
            finish();
            return;
        }
        // Type 503 and KaoHou mode leave without saving.
        if (mExamType == 503) {
            this.finish();
            return;
        }
        if (isKaoHou) {
            this.finish();
            return;
        }
        // Only the right button ("确认") saves; the cache is cleared right after the save request is
        // queued, not after it finishes.
        final OnDialogListener newOnDialogListener = new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                MobclickAgent.onEvent(DisplayPapersActivity.this, "SaveAnswers");
                saveAnswers();
                Utils.ClearPapersCache();// 清理缓存数据
            }
        };
        new DialogUtils(this, 2, "确定要退出，并保存本次练习？", new String[]{"取消", "确认"}, false, newOnDialogListener);
    }

    private boolean isResDialogShow = false;

    public void RestDialog() {
        // Type 37 only shows duration and elapsed time and does not pause the countdown.
        if (mExamType == 37) {
            // Example: window 5400 s and 1800 s elapsed shows timeUtil("5400") and
            // timeUtil("1800").
            String title = "考试时长" + Utils.timeUtil(("" + (EndDate - BeginDate))) + "，已进行"
                    + Utils.timeUtil("" + (System.currentTimeMillis() / 1000 - BeginDate)) + "\n考试结束系统将自动交卷";
            new DialogUtils(DisplayPapersActivity.this, 1, title, new String[]{"继续做题"}, false,
                    new OnDialogListener() {
                        @Override
                        public void onLeftButton() {
                            super.onLeftButton();

                        }
                    });
            return;
        }
        // Setting both flags keeps onResume from restarting the counter while the dialog is open.
        isResDialogShow = true;
        mBtimeStop = true;
        // 弹窗
        new DialogUtils(DisplayPapersActivity.this, 1, "已用时 " + Utils.timeUtil("" + mCurrentTime) + ",休息一下",
                new String[]{"继续做题"}, false, new OnDialogListener() {
            /**
             * 左侧按键事件
             */
            @Override
            public void onLeftButton() {
                super.onLeftButton();
                // The only button resumes counting and clears the rest state.
                mBtimeStop = false;
                isResDialogShow = false;

            }
        });
    }

    public void saveAnswers() {
        // Reads the list and map published in the SUESESS handler rather than the fields, so it
        // works from whatever the adapter has been updating.
        List<PaperXiaoTiInfo> mPaperInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
        HashMap<String, Object> mPaperInfoMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
        if (mPaperInfoMap == null) {
            mPaperInfoMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
        }
        // The generic save JSON is replaced with getSubmitPapersJeson1 output for the listed
        // types.
        String strJeson = Utils.getSubmitPapersJesonSave(mPaperInfoList, mPaperInfoMap);

        if (mExamType == 2 || mExamType == 29 || mExamType == 35 || mExamType == 22 || mExamType == 3 || mExamType == 17
                || mExamType == 18 || mExamType == 24 || mExamType == 25 || mExamType == 16 || mExamType == 0
                || mExamType == 48 || mExamType == 46 || mExamType == 47) {
            strJeson = Utils.getSubmitPapersJeson1(mPaperInfoList, mPaperInfoMap);
        }

        // Without a published map there is nothing to save, and no request is made.
        if (mPaperInfoMap == null) {
            return;
        }

        PaperInfo paperInfo = (PaperInfo) mPaperInfoMap.get("paperInfo");
        String strSubjectID = mPaperInfoMap.get("SubjectID").toString();
        Object userExamPaperIdObj = mPaperInfoMap.get("UserExamPaperId");
        // Missing "UserExamPaperId" is sent as "0".
        String UserExamPaperId = userExamPaperIdObj != null ? userExamPaperIdObj.toString() : "0";
        int userID = ExamApplication.getAccountInfo().userId;
        int paperID = paperInfo.getPaperId();
        mMyDialog.setTextTip(getString(R.string.papers_save_answers));
        mMyDialog.setCancelable(false);
        mMyDialog.show();
        // IsSavePaper 0; the result arrives in submitHandlerPapers, which finishes this screen on
        // both success and failure.
        Utils.executeTask(new SubmitPapersRunnable(strJeson, strSubjectID, UserExamPaperId, userID, paperID, 0));
    }

    /***
     * 试题加载线程
     */
    class FastIntelligentRunnable implements Runnable {
        /**
         * URL this loader downloads; FastIntelligentRunnable fetches and parses on a worker thread
         * and reports to mHandler with SUESESS (list in obj) or FAILED.
         */
        String URL = "";

        public FastIntelligentRunnable(String URL) {
            this.URL = URL;
        }

        /**
         * Writes mPapersHashMap, mQuestionCollectMap and mPaperInfo from the worker thread; the
         * main thread reads them only after the SUESESS message arrives.
         */
        @Override
        public void run() {
            String secureCode = Utils.buildSecureCode("GetArticleList");
            String jsonContent = "";
            long startTime = System.currentTimeMillis();
            try {
                HttpDownload httpDownload = new HttpDownload(URL);
                jsonContent = "";
                // Error, favorite and types 501 to 504 use the site parser, whose response also
                // carries the collect map; "DysamicDataParser" = 1 marks that path in the map.
                if (mExamType == 40
                        || mExamType == 39
                        || mExamType == 41
                        || mExamType == 42
                        || mExamType == 502
                        || mExamType == 501
                        || mExamType == 503
                        || mExamType == 504) {


                    PaperSiteInfoParser infoParser = new PaperSiteInfoParser();
                    jsonContent = httpDownload.getContent();
                    mPapersHashMap = infoParser.parser(jsonContent, mstrParserMark);
                    if (mPapersHashMap != null) {
                        mQuestionCollectMap = (HashMap<String, Integer>) mPapersHashMap.get("QuestionCollectMap");
                        mPapersHashMap.put("DysamicDataParser", 1);
                    }

                } else {
                    PaperInfoParser infoParser = new PaperInfoParser();
                    // 尝试从本地数据库中获取
                    String jsonContentCache = ExamORM.getInstance(DisplayPapersActivity.this).queryPapersJson(mPaperID,
                            mAreaId);
                    // Other types prepare a fallback: a stored paper from the database by paper
                    // and area id, replaced by the mock cache for type 37 or by the stored
                    // preference JSON for type 500.
                    if (mExamType == 37) {// 请求模考大赛试题
                        Log.v("DownloadMoKaoPapers", "mExamFightID = " + mExamFightID);
                        jsonContentCache = ExamApplication.getMokaoPapersCach("" + mExamFightID);
                        Log.v("DownloadMoKaoPapers", "jsonContentCache = " + jsonContentCache);
                    }
                    if (mExamType == 500) {
                        jsonContentCache = MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this)
                                .getValue(
                                        ExamApplication.subjectParentId + "tongguan_json" + DisplayPapersActivity.this.mSubjectID,
                                        "");
                    }
                    // Network content wins; the fallback is used only when the download returns
                    // null or empty.
                    jsonContent = httpDownload.getContent();
                    if (jsonContent == null || jsonContent.equals("")) {
                        jsonContent = jsonContentCache;
                    }
                    // Type 500 stores whatever was used (fresh or fallback) back to preferences
                    // and the global Json_TG.
                    if (mExamType == 500) {
                        MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setValue(
                                ExamApplication.subjectParentId + "tongguan_json" + mSubjectID, jsonContent);
                    }
                    if (mExamType == 500) {
                        ExamApplication.Json_TG = jsonContent;// 将试卷Json保存到全局变量。
                    }

                    mPapersHashMap = infoParser.parser(jsonContent, mstrParserMark);

                }
                // A null map from either parser throws here and lands in the catch, which reports
                // FAILED.
                mPaperInfo = (PaperInfo) mPapersHashMap.get("paperInfo");
                Message msg = new Message();
                // 说明下载的不是试卷数据，出错
                if (mPaperInfo == null) {
                    // No paperInfo means the response was not a paper.
                    msg.what = FAILED;
                    mHandler.sendMessage(msg);
                    return;
                }
                // Big questions are stored under the paperInfo object's toString() key, and each
                // big question's small questions under its own toString().
                List<PaperDaTiInfo> mPaperDaTiInfoList = (List<PaperDaTiInfo>) mPapersHashMap.get(mPaperInfo.toString());
                if (mPaperDaTiInfoList == null) {
                    msg.what = FAILED;
                    mHandler.sendMessage(msg);
                    return;
                }

                // Builds the flat page list; see getXiaoTiInfoList for the description and
                // answer-card entries.
                List<PaperXiaoTiInfo> mPaperXiaoTiInfoList = getXiaoTiInfoList(mPaperDaTiInfoList, mPapersHashMap);
                // Only type 2 saves the downloaded JSON to the local database.
                if (mExamType == 2) {
                    // 保存下载的考卷
                    ExamORM.getInstance(DisplayPapersActivity.this).insertExamDownload(mPaperInfo.getAreaId(),
                            mPaperID, jsonContent);
                }
                long endTime = System.currentTimeMillis();
                long diff = endTime - startTime;
                msg.what = SUESESS;
                // The list travels in msg.obj; the handler assigns it to the field on the main
                // thread.
                msg.obj = mPaperXiaoTiInfoList;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                // Any exception, from network, JSON or casts, reports FAILED.
                e.printStackTrace();
                // 出错
                mHandler.sendEmptyMessage(FAILED);
            }
        }

        /**
         * 获得所有试题列表信息
         *
         * @param mPaperDaTiInfoList 大题
         * @param mPapersHashMap     map
         * @return list
         */
        private List<PaperXiaoTiInfo> getXiaoTiInfoList(List<PaperDaTiInfo> mPaperDaTiInfoList,
                                                        HashMap<String, Object> mPapersHashMap) {
            // Whole-paper types (2, 1, 16, 29, 35, 37) get a description page before each big
            // question; every non-empty list outside KaoHou mode ends with one answer-card entry.
            // Example: type 2 with big questions of 5 and 3 gives D, 5, D, 3, card = 11 pages;
            // type 18 gives 9.
            List<PaperXiaoTiInfo> mPaperDayuantiInfoList = new ArrayList<PaperXiaoTiInfo>();
            int length = mPaperDaTiInfoList.size();// 大题的数量
            for (int i = 0; i < length; i++) {
                PaperDaTiInfo daTiInfo = mPaperDaTiInfoList.get(i);
                List<PaperXiaoTiInfo> mPaperXiaoTelInfoList = (List<PaperXiaoTiInfo>) mPapersHashMap.get(daTiInfo
                        .toString());

                if (mExamType == 2
                        || mExamType == 1
                        || mExamType == 16
                        || mExamType == 29
                        || mExamType == 35
                        || mExamType == 37) {
                    PaperXiaoTiInfo paperXiaoTiInfo_DeDescription = new PaperXiaoTiInfo();
                    paperXiaoTiInfo_DeDescription.setIsDeDescription(true);// 标志位：大题说明页
                    paperXiaoTiInfo_DeDescription.setQuestionTitle(daTiInfo.getQuestionTitle());// [本题共5题,每题1分,共5分]
                    paperXiaoTiInfo_DeDescription.setQuestionDescription(daTiInfo.getQuestionDescription());// 一,多选题
                    paperXiaoTiInfo_DeDescription.setShortTitle(daTiInfo.getShortTitle());// 多选
                    mPaperDayuantiInfoList.add(paperXiaoTiInfo_DeDescription);
                }
                // 添加大题下的小题
                if (mPaperXiaoTelInfoList != null) {
                    // A big question with no small-question list still keeps its description page.
                    mPaperDayuantiInfoList.addAll(mPaperXiaoTelInfoList);
                }
            }
            // An empty result gets no answer card, so the empty list stays empty.
            if (mPaperDayuantiInfoList.size() > 0 && isKaoHou == false) {
                PaperXiaoTiInfo paperXiaoTiInfo = new PaperXiaoTiInfo();
                paperXiaoTiInfo.setIsAnswerCart(true);// 标志位：答题卡页
                mPaperDayuantiInfoList.add(paperXiaoTiInfo);
            }
            return mPaperDayuantiInfoList;
        }
    }

    /**
     * 交卷
     */
    class SubmitPapersRunnable implements Runnable {
        /**
         * Holds the payload and ids for one save; strJeson may be rewritten by
         * buildSubmitPapersURL before the post.
         */
        int userID;
        int paperID;
        String strSubjectID;
        String strJeson;
        String UserExamPaperId;
        int IsSavePaper;

        public SubmitPapersRunnable(String strJeson, String strSubjectID, String UserExamPaperId, int userID,
                                    int paperID, int IsSavePaper) {
            this.strJeson = strJeson;
            this.strSubjectID = strSubjectID;
            this.UserExamPaperId = UserExamPaperId;
            this.userID = userID;
            this.paperID = paperID;
            this.IsSavePaper = IsSavePaper;
        }

        /**
         * buildSubmitPapersURL must run before the POST because for queue types it also rewrites
         * strJeson.
         */
        @Override
        public void run() {
            String secureCode = Utils.buildSecureCode("GetArticleList");
            String urlPapers = buildSubmitPapersURL(secureCode);

            String jsonContent = "";
            try {
                // POSTs the JSON as UTF-8 and returns the response body.
                jsonContent = HttpUtil.postGetString(urlPapers, strJeson, "UTF-8");
                // For the queue-endpoint types the response is not parsed, so any POST that does
                // not throw counts as success.
                if (mExamType != 2 && mExamType != 29 && mExamType != 35 && mExamType != 22 && mExamType != 3
                        && mExamType != 17 && mExamType != 18 && mExamType != 24 && mExamType != 25 && mExamType != 16
                        && mExamType != 0 && mExamType != 48 && mExamType != 46
                        && mExamType != 47) {
                    // Other types need SubmitPapersParser to return true.
                    boolean result = SubmitPapersParser.parse(jsonContent);
                    if (!result) {
                        submitHandlerPapers.sendEmptyMessage(Submit_Erro);

                        return;
                    }
                }
                submitHandlerPapers.sendEmptyMessage(Submit_Sucess);


            } catch (Exception e) {
                // 失败
                submitHandlerPapers.sendEmptyMessage(Submit_Erro);
                e.printStackTrace();
            }
        }

        private String buildSubmitPapersURL(String secureCode) {
            String url;
            // Queue-endpoint types rewrite the JSON with the paper id, user paper id and subject;
            // 46 and 47 pass 1 where the others pass 0.
            if (mExamType == 2 || mExamType == 29 || mExamType == 35 || mExamType == 22 || mExamType == 3
                    || mExamType == 17 || mExamType == 18 || mExamType == 24 || mExamType == 25 || mExamType == 16
                    || mExamType == 0 || mExamType == 48) {
                url = getString(R.string.url_SaveUserPaperWithQueue);
                strJeson = Utils.reGetSubmitPapersJeson(strJeson, paperID, false, 0, UserExamPaperId,
                        "" + mSubjectID);
            } else if (mExamType == 46 || mExamType == 47) {
                url = getString(R.string.url_SaveUserPaperWithQueue);
                strJeson = Utils.reGetSubmitPapersJeson(strJeson, paperID, false, 1, UserExamPaperId,
                        "" + mSubjectID);
            } else {
                // Every other type uses the classic submit URL with the IsSavePaper flag and the
                // secure code.
                url = String.format(getString(R.string.url_submit_papers), strSubjectID, userID, paperID,
                        UserExamPaperId, IsSavePaper)
                        + secureCode;
            }
            return url;
        }
    }

    /**
     * 收藏单道试题
     */
    class SingleQuestionCollectRunnable implements Runnable {
        /**
         * One favorite toggle; IsFavor travels back in arg1 so the handler can pick the collected
         * or cancelled toast.
         */
        int SubjectId;
        int UserId;
        String RealQuestionId;
        int IsFavor;

        public SingleQuestionCollectRunnable(int SubjectId, int UserId, String RealQuestionId, int IsFavor) {
            this.SubjectId = SubjectId;
            this.UserId = UserId;
            this.RealQuestionId = RealQuestionId;
            this.IsFavor = IsFavor;
        }

        @Override
        public void run() {
            String secureCode = Utils.buildSecureCode("GetArticleList");
            String urlPapers = getSingleQuestionCollect(secureCode);

            String jsonContent = "";
            try {
                HttpDownload httpDownload = new HttpDownload(urlPapers);
                jsonContent = httpDownload.getContent();
                boolean result = false;
                // Types 500 to 504 treat "S" == 1 in the JSON as success; others use
                // SingleQuestionCollectParser.
                if (mExamType == 500 || mExamType == 501
                        || mExamType == 502
                        || mExamType == 503
                        || mExamType == 504/* 通关题库 */) {
                    JSONObject jsObj = new JSONObject(jsonContent);
                    if (jsObj.optInt("S") == 1) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    SingleQuestionCollectParser parser = new SingleQuestionCollectParser();
                    result = parser.parser(jsonContent);
                }
                Message msg = new Message();
                if (result) {
                    msg.what = CollectSucess;
                    // arg1 is the requested state, not a value read back from the server.
                    msg.arg1 = IsFavor;
                    mQuestionCollectHandler.sendMessage(msg);
                } else {
                    mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
                }
            } catch (Exception e) {
                // 失败
                mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
                e.printStackTrace();
            }
        }

        private String getSingleQuestionCollect(String secureCode) {
            String url;
            // Types 500 to 504 use their own favor endpoint without the secure code.
            if (mExamType == 500 || mExamType == 501
                    || mExamType == 502
                    || mExamType == 503
                    || mExamType == 504/* 通关题库 */) {
                url = getString(R.string.url_tgbs_SaveFavor, RealQuestionId, IsFavor);
            } else {

                url = String.format(getString(R.string.url_single_question_collect), SubjectId, UserId, RealQuestionId,
                        IsFavor)
                        + secureCode;
            }
            return url;
        }
    }

    /**
     * 加载完毕
     */
    private final int SUESESS = 0x0111;
    /**
     * 加载失败
     */
    private final int FAILED = 0x0222;
    /**
     * 试卷加载结果处理
     */
    private Handler mHandler = new Handler() {

        // Handles the loader's results on the main thread; the activity's own fields are assumed
        // to have been set by the worker before sending.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUESESS:// 试卷加载完毕后请求试题评价星级
                    // 关闭弹出框
                    if (DisplayPapersActivity.this != null && !isFinishing()) {
                        mMyDialog.dismiss();
                    }
                    // Ids go into the map before the adapter is created because the adapter,
                    // refreshUI and the save and submit paths read them from there.
                    mPaperXiaoTiInfoList = (List<PaperXiaoTiInfo>) msg.obj;// 试题集合
                    // The loaded paper's id replaces whatever mPaperID held from the extras.
                    mPaperID = mPaperInfo.getPaperId();// 试卷编号
                    mPapersHashMap.put("ParseMark", mstrParserMark); // 解析类型
                    mPapersHashMap.put("ExamSiteId", mExamSiteId); // 考点ID

                    mPapersHashMap.put("PaperID", mPaperID); // 当前试卷编号
                    mPapersHashMap.put("ExamType", mExamType); // 试题类型
                    mPapersHashMap.put("SubjectID", mSubjectID); // 当前科目ID
                    mPapersHashMap.put("IsExercise", mIsExercise); // 是否为智能练习
                    mPapersHashMap.put("planId", mStudyPlan_PlanId); // 学习计划ID
                    mPapersHashMap.put("examSiteName", examSiteName); // 考点名称

                    // Publishing lets saveAnswers and CancelDialog read the same list and map the
                    // adapter edits.
                    StaticMemberUtils.setPaperXiaoTiInfoList(mPaperXiaoTiInfoList);// 为存放数据的方法添加数据
                    StaticMemberUtils.setPaperMap(mPapersHashMap);

                    mDisplayPaperAdapter = new DisplayPaperAdapter(mPaperXiaoTiInfoList, mPapersHashMap,
                            DisplayPapersActivity.this);
                    mViewPager.setAdapter(mDisplayPaperAdapter);
                    // Keeps 5 pages on each side alive, so up to 11 question views exist at once.
                    mViewPager.setOffscreenPageLimit(5);
                    // Starts the per-second timer; each reload through this handler posts it
                    // again.
                    mHandler.postAtTime(timeRunnable, 1000);
                    // Restores the last answered page and shows the first-run guide.
                    refreshLoadSuesessUI();
                    // Batch favorite lookup runs only when the parsed map has a user paper id.
                    Integer userExamPaperId = (Integer) mPapersHashMap.get("UserExamPaperId");
                    if (userExamPaperId != null) {
                        Utils.executeTask(new AllQuestionCollectRunnalbe(mSubjectID, mUserID, mPaperInfo.getPaperId(),
                                userExamPaperId));
                    }
                    // Redraws the current page once the restored position is in place.
                    mDisplayPaperAdapter.refreshDisplayPapersView(mViewPager.getCurrentItem());
                    mTextDisplaySetting.setEnabled(true);
                    mCheckedTextCollect.setEnabled(true);
                    mTextAnswers.setEnabled(true);
                    mTextTime.setEnabled(true);
                    if (isKaoHou) {
                        setKaoHouTop();
                    }
                    // Star ratings are fetched last; both outcomes end with an adapter refresh.
                    Utils.executeTask(new GetQuestionsAvgStarLevelRunnable(mUserID, "" + mPaperID, ""));
                    break;
                case FAILED:
                    // 关闭弹出框
                    if (DisplayPapersActivity.this != null && !isFinishing()) {
                        mMyDialog.dismiss();
                    }
                    // The toast tells no network apart from a failed load; the error view's reload
                    // button repeats the request.
                    if (!Utils.isNetConnected(DisplayPapersActivity.this)) {
                        MyToast.show(DisplayPapersActivity.this, R.string.no_net_work_message, Toast.LENGTH_SHORT);
                    } else {
                        MyToast.show(DisplayPapersActivity.this, "试卷加载失败", Toast.LENGTH_SHORT);
                    }
                    mViewNetworkErro.setVisibility(View.VISIBLE);
                    mTextDisplaySetting.setEnabled(false);
                    mCheckedTextCollect.setEnabled(false);
                    mTextAnswers.setEnabled(false);
                    mTextTime.setEnabled(false);
                    break;
            }
        }

    };
    /**
     * 收藏成功
     */
    private final int CollectSucess = 1;
    /**
     * 收藏失败
     */
    private final int CollectFailed = 2;
    /**
     * 收藏结果处理
     */
    private Handler mQuestionCollectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CollectSucess:
                    // arg1 0 means the favorite was removed, anything else means it was added.
                    if (msg.arg1 == 0) {// 取消收藏
                        MyToast.show(DisplayPapersActivity.this, getString(R.string.collect_cancel),
                                Toast.LENGTH_SHORT);
                    } else {
                        MyToast.show(DisplayPapersActivity.this, getString(R.string.collect_sucess),
                                Toast.LENGTH_SHORT);
                    }
                    break;
                case CollectFailed:
                    MyToast.show(DisplayPapersActivity.this, getString(R.string.collect_failed), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
    /**
     * 提交答题成功
     */
    private final int Submit_Sucess = 136;
    /**
     * 提交答题失败
     */
    private final int Submit_Erro = 153;

    /**
     * Bound to the main looper explicitly, so the submit worker can post to it from any thread.
     */
    Handler submitHandlerPapers = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A failed save still finishes the screen, with a long failure toast.
                case Submit_Erro:
                    mMyDialog.cancel();
                    DisplayPapersActivity.this.finish();
                    overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                    MyToast.show(DisplayPapersActivity.this, getString(R.string.papers_save_answers_failed), Toast.LENGTH_LONG);
                    break;
                // Success updates the downloaded-paper state for type 2, resets two static screen
                // states, posts a report refresh event and finishes with RESULT_OK.
                case Submit_Sucess:
                    mMyDialog.cancel();

                    MyToast.show(DisplayPapersActivity.this, getString(R.string.papers_save_answers_success), Toast.LENGTH_LONG);
                    // 真题更新下载试卷的状态
                    if (mExamType == 2) {
                        Utils.executeTask(new UpdateDownloadPapers(mURL, mPaperInfo.getAreaId(), mPaperID,
                                DisplayPapersActivity.this));
                    }
                    SimulationPaperActivity.SimulationPaperState = 0;
                    PastExamActivity.PastExamState = 0;
                    // 提醒更新做题报告
                    EventBus.getDefault().post(new GWXEventBusMsg(1, 1, examSiteName, 0, 0));
                    // RESULT_OK tells the caller that answers were saved.
                    setResult(Activity.RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the answer card (546) either opens the KaoHou report or finishes this
        // screen with RESULT_OK.
        if (requestCode == 546 && resultCode == Activity.RESULT_OK) {
            // 考后提分进入成绩单，否则结束当前界面

            if (isKaoHou) {
                goToChengJiDan();
                return;
            }
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        }

        // Request 2457 returns a new ask count for the current question's statistics; 0 or a
        // missing statistics entry changes nothing.
        if (requestCode == 2457 && resultCode == Activity.RESULT_OK) {
            int number = data.getIntExtra("number", 0);
            PapersAnalysisStatisticInfo analysis__Statistics = (PapersAnalysisStatisticInfo) mPapersHashMap.get(
                    "analysis__Statistics" + mPaperXiaoTiInfoList.get(mViewPager.getCurrentItem()).getQuestionId());
            if (number == 0) {
                return;
            }
            if (analysis__Statistics != null) {
                analysis__Statistics.setAskCount(number);
                mDisplayPaperAdapter.refreshPaperQuestionNumber(mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * 格式化音频进度，格式为 当前/总时长
     *
     * @param currentProgress
     * @param totalDuration
     */
    public String getTimeString(int currentProgress, int totalDuration) {
        // Inputs are milliseconds; current is clamped to total. Example: 65000 and 605000 give
        // "01:05/10:05"; 700000 and 605000 give "10:05/10:05".
        if (currentProgress > totalDuration)
            currentProgress = totalDuration;

        // Integer division truncates to whole seconds.
        currentProgress = currentProgress / 1000;
        totalDuration = totalDuration / 1000;
        StringBuilder sb = new StringBuilder();
        // Minutes below 10 get a leading zero; 100 minutes or more print three digits.
        if (currentProgress / 60 < 10) {
            sb.append("0" + (currentProgress / 60) + ":");
        } else {
            sb.append((currentProgress / 60) + ":");
        }

        if (currentProgress % 60 < 10) {
            sb.append("0" + (currentProgress % 60) + "/");
        } else {
            sb.append((currentProgress % 60) + "/");
        }

        if (totalDuration / 60 < 10) {
            sb.append("0" + (totalDuration / 60) + ":");
        } else {
            sb.append((totalDuration / 60) + ":");
        }

        if (totalDuration % 60 < 10) {
            sb.append("0" + (totalDuration % 60));
        } else {
            sb.append("" + (totalDuration % 60));
        }

        return sb.toString();
    }

    /**
     * Audio bar; hidden when the current page has no audio URL.
     */
    private RelativeLayout mRlAudio;
    /**
     * Resolved path or local file path of the current source; null after a page without audio.
     */
    private String currentMusicPath;// 当前播放的音乐路径

    private ColorTextView mSwitchValue;

    /**
     * Kept unresolved so switchButton can resolve it again with the new quality setting.
     */
    private String orginPath;// 传进来的音频路径，用于弹窗切换时重置音频

    /**
     * 设置播放地址
     *
     * @param musicPath
     */
    public void setDataSource(String musicPath) {
        orginPath = musicPath;
        // Empty, null or the literal "null" hide the bar and stop any playback.
        if (musicPath == null || musicPath.equals("") || musicPath.equals("null")) {
            mRlAudio.setVisibility(View.GONE);
            currentMusicPath = null;
            stop();
            return;
        } else {
            // The URL is mapped to the chosen quality, and a downloaded local file is preferred
            // when one exists.
            String path = AudioFileUtils.getInstances().getUrlSwitch(musicPath);
            if (AudioFileUtils.getInstances().aduioFileExists(path)) {
                path = AudioFileUtils.getInstances().getAudioFilePath(path);
            }
            mRlAudio.setVisibility(View.VISIBLE);
            // 和正在播放的地址一样，则不重置
            if (path.equals(currentMusicPath)) {
                // Pages that share the current source keep playing without restarting.
                return;
            }
            // stop() resets isPlaying to -1, so the play() that follows starts the new source
            // instead of toggling pause.
            currentMusicPath = path;
            stop();
            play();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts the bar position back to the duration's unit. Example: duration 200000, max
        // 100, progress 25 gives 50000.
        int curprogress = (totalDuration * progress) / seekBar.getMax();
        // Only user drags send SEEKTO; the receiver's setProgress calls arrive with fromUser
        // false, so they do not echo back to the service.
        if (fromUser) {
            // Dragging while paused resumes playback first.
            if (isPlaying == 0) {// 如果处于暂停状态，拖动进度条时，应该变为播放状态
                play();
            }
            Intent intent = new Intent("com.solvito.chengrenGK.tiku.action.SEEKTO");
            intent.putExtra("currentProgress", curprogress);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * Registration is paired with the unregister in onStop; receiver and filter exist only when
     * audio is enabled.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (VersionConfig.getSelectfslevel()) {
            if (VersionConfig.getSelectfslevel()) {
                // Android 13 and above register the receiver as not exported; older versions
                // require the sender to hold the custom permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    this.registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
                }
            }
        }
        // An open quality popup is closed when the screen becomes visible again.
        if (mAudioPlayPopupWindow != null && mAudioPlayPopupWindow.isShowing()) {
            mAudioPlayPopupWindow.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same condition as onStart, so only a registered receiver is unregistered.
        if (VersionConfig.getSelectfslevel()) {
            this.unregisterReceiver(receiver);
        }
    }

    /**
     * 重置一些播放状态
     */
    public void initMediaState() {
        // Shows the play icon and zero progress, stops the loading animation and sets isPlaying to
        // -1.
        mBtnPlay.setBackgroundResource(R.attr.new_mediacontroller_play);
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mTvTotal.setText(getTimeString(0, totalDuration));
        if (mBackground.isRunning()) {
            mBackground.stop();
        }
        // The label above still uses the old duration; zeroing comes last.
        totalDuration = 0;
        isPlaying = -1;
    }

    /**
     * 音频播放或者暂停操作
     */
    protected void play() {
        // Acts on isPlaying: -1 starts a new source, 1 pauses, 0 resumes. Example: a fresh page
        // sends PLAY with newmedia true and the current path; isPlaying stays -1 until the service
        // reports state 1.
        Intent intent = new Intent();
        // While loading, the button is hidden and the frame animation runs until a state broadcast
        // arrives.
        if (isPlaying == -1) {// 处于停止或从未播放，则开始播放或第一次播放
            mBtnPlay.setVisibility(View.GONE);
            mIvLoading.setVisibility(View.VISIBLE);
            mBackground = (AnimationDrawable) mIvLoading.getBackground();
            mBackground.start();
            intent.putExtra("newmedia", true);// 设置为新音源
            intent.putExtra("newmediapath", currentMusicPath);// 设置音源路径
            intent.putExtra("fromanaly", false);
            intent.setAction("com.solvito.chengrenGK.tiku.action.PLAY");
        } else if (isPlaying == 1) {// 处于播放状态，则进行暂停操作
            // Pausing updates the state and icon at once, without waiting for the service.
            isPlaying = 0;
            mBtnPlay.setBackgroundResource(R.attr.new_mediacontroller_play);
            intent.setAction("com.solvito.chengrenGK.tiku.action.PAUSE");
        } else if (isPlaying == 0) {// 暂停状态，则从暂停的位置开始继续播放
            // Resume sends PLAY with newmedia false, so the service continues the same source.
            isPlaying = 1;
            mBtnPlay.setBackgroundResource(R.attr.new_mediacontroller_pause);
            intent.putExtra("newmedia", false);
            intent.setAction("com.solvito.chengrenGK.tiku.action.PLAY");
        }

        // Control travels only by broadcast; with the service not running nothing happens.
        sendBroadcast(intent);
    }

    /**
     * 切换音频停止播放
     */
    private void stop() {
        // Sends STOP, then resets the controls locally without waiting for the service's stop
        // report.
        Intent intent = new Intent("com.solvito.chengrenGK.tiku.action.STOP");
        sendBroadcast(intent);
        mIvLoading.setVisibility(View.GONE);
        mBtnPlay.setVisibility(View.VISIBLE);
        initMediaState();
    }

    /**
     * 音频清晰度切换弹窗
     *
     * @param view
     */
    private void showPopupWindow(View view) {
        // 获取自定义布局文件pop_window.xml的视图
        View popUpView = LayoutInflater.from(this).inflate(R.layout.pop_window, null, false);
        // 创建PopupWindow实例，宽高自适应
        mAudioPlayPopupWindow = new PopupWindow(popUpView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Focusable popup below the quality label; dismissing it flips the arrow back down.
        mAudioPlayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                mSwitchValue.setDrawRight(R.attr.new_audio_down);
            }
        });
        // 添加超清选项
        Button btnSuper = (Button) popUpView.findViewById(R.id.btn_chaoqing);
        // The three buttons map to quality indexes 0, 1 and 2 in switchButton.
        btnSuper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mAudioPlayPopupWindow.dismiss();
                switchButton(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        // 添加高清选项
        Button btnHeigh = (Button) popUpView.findViewById(R.id.btn_gaoqing);
        btnHeigh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mAudioPlayPopupWindow.dismiss();
                switchButton(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        // 添加流畅选项
        Button btnNormal = (Button) popUpView.findViewById(R.id.btn_liuchang);
        btnNormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mAudioPlayPopupWindow.dismiss();
                switchButton(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        // The touch interceptor returns false, so touches are handled by the popup as usual.
        mAudioPlayPopupWindow.setTouchable(true);
        mAudioPlayPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable is set so the focusable popup can be dismissed by touching
        // outside.
        mAudioPlayPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.yj_white_two));
        mAudioPlayPopupWindow.showAsDropDown(view);
    }

    /**
     * 切换清晰度执行方法
     *
     * @param sign
     */
    protected void switchButton(int sign) {
        // The label always follows the tap, but audio reloads only when the stored index changes.
        // Example: stored 2 and tapping 0 saves 0 and calls setDataSource with the original URL,
        // which resolves a different path, stops and plays again.
        switch (sign) {
            case 0:
                mSwitchValue.setText("超清");
                break;
            case 1:
                mSwitchValue.setText("高清");
                break;
            case 2:
                mSwitchValue.setText("流畅");
                break;
        }
        int index = MySharedPreferences.getMySharedPreferences(this).getIntValue(
                "AudioDownload" + ExamApplication.getAccountInfo().userId, 2);
        if (index != sign) {
            MySharedPreferences.getMySharedPreferences(this).setIntValue(
                    "AudioDownload" + ExamApplication.getAccountInfo().userId, sign);
            setDataSource(orginPath);
        }
        // The arrow is reset here as well as in the popup's dismiss listener.
        mSwitchValue.setDrawRight(R.attr.new_audio_down);
    }

    /**
     * 添加笔记之后刷新界面笔记样式
     *
     * @param curPage
     */
    public void refreshPapersNoteView(final int curPage) {
        // Requires the adapter, which exists only after a successful load.
        mDisplayPaperAdapter.refreshPaperNoteView(curPage);
    }

    /**
     * 更新听力提示
     */
    public void refreshPaperST() {
        // Also reached through the MemberEventBusMsg type-2 event; needs a loaded adapter.
        mDisplayPaperAdapter.refreshPaperShiTing();
    }

    /**
     * In this page,When we click the blank area,we hide the keyboard(through dispatchTouchEvent).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch before child views; on ACTION_DOWN outside the focused EditText it
        // hides the keyboard, then dispatches the event as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     *
     * @param v     当前焦点View
     * @param event 事件
     * @return true and or false
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText is tested; a null or any other view never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // Activity-level touch events use window coordinates, so the view's bounds are taken
            // in window coordinates too.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // True when the touch is outside or on the edge of the box. Example: a field at (20,
            // 300) sized 400 x 80; a touch at (100, 350) keeps the keyboard, one at (100, 500)
            // hides it.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, from a view without a window, is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Delivered on the main thread; only type 2 (listening hints) triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg msg) {
        switch (msg.getType()) {
            case 2://刷新听力更新
                refreshPaperST();

                break;
        }
    }

    /**
     * Filled by GetQuestionsAvgStarLevelRunnable; cleared at the start of each fetch and filled
     * from the worker thread.
     */
    public ArrayList<PingFenInfo> mPingFenList = new ArrayList<>();

    /**
     * Fetches average star levels for the paper's questions; message 1 follows a non-empty list, 2
     * an empty list, a non-1 MsgCode or an exception.
     */
    class GetQuestionsAvgStarLevelRunnable implements Runnable {

        int UserId;
        String PaperId;
        String UserExamPaperId;

        public GetQuestionsAvgStarLevelRunnable(int UserId, String PaperId, String UserExamPaperId) {
            this.UserId = UserId;
            this.PaperId = PaperId;
            this.UserExamPaperId = UserExamPaperId;
        }

        @Override
        public void run() {
            mPingFenList.clear();
            String url = getQuestionCollectURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject object = new JSONObject(content);
                // Only MsgCode 1 with a non-empty "List" adds entries; each entry keeps real
                // question id, average star level and count.
                if (object.optInt("MsgCode") == 1) {
                    JSONArray data_json = object.optJSONArray("List");
                    if (data_json != null && data_json.length() > 0) {
                        for (int i = 0; i < data_json.length(); i++) {
                            JSONObject mQuestionPingFenJsonObject = data_json.getJSONObject(i);
                            PingFenInfo info = new PingFenInfo();
                            info.RealQuestionId = mQuestionPingFenJsonObject.optInt("RealQuestionId");
                            info.AvgStarLevel = mQuestionPingFenJsonObject.optDouble("AvgStarLevel");
                            info.TotalCount = mQuestionPingFenJsonObject.optInt("TotalCount");
                            mPingFenList.add(info);
                        }
                        mPingFenHandler.sendEmptyMessage(1);
                    } else {
                        mPingFenHandler.sendEmptyMessage(2);
                    }
                } else {
                    mPingFenHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mPingFenHandler.sendEmptyMessage(2);
            }
        }

        private String getQuestionCollectURL() {

            // Only the paper id goes into the URL, followed by two literal "0" values; UserId and
            // UserExamPaperId are stored but not sent.
            return String.format(getString(R.string.GetQuestionsAvgStarLevel), PaperId, "0", "0");
        }
    }

    /**
     * Both outcomes refresh the adapter the same way, so a failed fetch also redraws.
     */
    private Handler mPingFenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 遍历得到的评分，刷新试题详情
                    mDisplayPaperAdapter.refreshPaperShiTing();
                    break;
                case 2:
                    mDisplayPaperAdapter.refreshPaperShiTing();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 批量查询该试卷中的试题是否被收藏
     */
    class AllQuestionCollectRunnalbe implements Runnable {

        /**
         * Ids for the batch favorite lookup; the paper id comes from the loaded paper, not from
         * the extras.
         */
        int SubjectId, UserId, PaperId, UserExamPaperId;

        public AllQuestionCollectRunnalbe(int SubjectId, int UserId, int PaperId, int UserExamPaperId) {
            this.SubjectId = SubjectId;
            this.UserId = UserId;
            this.PaperId = PaperId;
            this.UserExamPaperId = UserExamPaperId;
        }

        @Override
        public void run() {
            String secureCode = Utils.buildSecureCode("GetArticleList");
            String url = getQuestionCollectURL(secureCode);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                QuestionCollectMapParser questionCollectMapParser = new QuestionCollectMapParser();
                // Replaces the whole favorite map from the worker thread, discarding toggles made
                // before the response arrived.
                mQuestionCollectMap = questionCollectMapParser.parser(httpDownload.getContent());
                // Icon refresh happens on the main thread because it touches views.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 获取LastQuestionNumber
                        Integer lastQuestionNumber = (Integer) mPapersHashMap.get("LastQuestionNumber");
                        // Without a stored last position no icon refresh is made; the current page
                        // updates at the next page change.
                        if (lastQuestionNumber == null) {
                            return;
                        }
                        // Uses the same position refreshLoadSuesessUI restores, so the restored
                        // page shows the right icon.
                        resetCollect(lastQuestionNumber);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String getQuestionCollectURL(String secureCode) {
            return String.format(getString(R.string.url_all_question_collect), SubjectId, UserId, PaperId,
                    UserExamPaperId) + secureCode;
        }
    }

    /**
     * Full-screen tip shown on the first quality tap; its two buttons restore the audio flags.
     */
    class TipDialog extends Dialog implements View.OnClickListener {

        TextView tvNegative;
        TextView tvPositive;
        Activity content;

        public TipDialog(Activity context) {
            super(context, R.style.upgrade_dialog);
            // 去掉Android自带的属性
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Width and height MATCH_PARENT make the dialog cover the screen.
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            setContentView(R.layout.view_tip_dialog);
            setCanceledOnTouchOutside(false);
            this.content = context;

            this.findViewById();
        }

        private void findViewById() {
            tvNegative = (TextView) this.findViewById(R.id.btn_negative);
            tvPositive = (TextView) this.findViewById(R.id.btn_positive);
            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);
        }


        /**
         * "btn_negative" resumes playback paused by the tip; "btn_positive" opens SettingsActivity
         * and marks formPause, so the negative path will not resume later.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_negative:
                    if (DisplayPapersActivity.this != null && !DisplayPapersActivity.this.isFinishing()) {
                        mTipDialog.dismiss();
                    }
                    // 继续
                    if (formPause1 && !formPause) {
                        // Resumes only when this dialog paused the audio and no settings trip is
                        // recorded.
                        play();
                    }
                    // Both buttons restore canPlay1 so the receiver stops pausing new playback.
                    formPause1 = false;
                    canPlay1 = true;
                    break;
                case R.id.btn_positive:
                    // 开启音频清晰度
                    if (DisplayPapersActivity.this != null && !DisplayPapersActivity.this.isFinishing()) {
                        mTipDialog.dismiss();
                    }
                    // Settings opens with an empty bundle and slides in from the right.
                    DisplayPapersActivity.this.startActivity(new Intent(DisplayPapersActivity.this,
                            SettingsActivity.class).putExtras(new Bundle()));
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    // formPause stays set afterwards; nothing in this class clears it.
                    formPause = true;
                    formPause1 = false;
                    canPlay1 = true;
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Shows a score row only for question types present in the paper: 10, 20, 50 and 35. Example:
     * a paper with only types 10 and 20 shows two rows.
     */
    private void setKaoHouTop() {
        boolean danxuan = false;
        boolean duoxuan = false;
        boolean anli = false;
        boolean budingxinag = false;
        // Description and answer-card entries carry no matching type and are ignored.
        for (int i = 0; i < mPaperXiaoTiInfoList.size(); i++) {
            PaperXiaoTiInfo data = mPaperXiaoTiInfoList.get(i);
            if (data.getQuestionTypeId() == 10) {
                danxuan = true;
            } else if (data.getQuestionTypeId() == 20) {
                duoxuan = true;
            } else if (data.getQuestionTypeId() == 50) {
                anli = true;
            } else if (data.getQuestionTypeId() == 35) {
                budingxinag = true;
            }
        }
        if (danxuan) {
            kaohou_danxuan.setVisibility(View.VISIBLE);
        } else {
            kaohou_danxuan.setVisibility(View.GONE);
        }
        if (duoxuan) {
            kaohou_duoxuan.setVisibility(View.VISIBLE);
        } else {
            kaohou_duoxuan.setVisibility(View.GONE);
        }
        if (anli) {
            kaohou_anli.setVisibility(View.VISIBLE);
        } else {
            kaohou_anli.setVisibility(View.GONE);
        }
        if (budingxinag) {
            kaohou_budingxiang.setVisibility(View.VISIBLE);
        } else {
            kaohou_budingxiang.setVisibility(View.GONE);
        }

    }

    public void setTimer(String time, String points) {
    }

    /**
     * Adds the parsed points to the bucket for the question type; an unparsable value counts as 0.
     * For types 20 and 35, isHalfOK 2 adds half: "3" adds 1.5.
     */
    public void refreshKaoHouTop(int questionTypeId, String points, int isHalfOK) {
        if (questionTypeId == 10) {
            double point = 0;
            try {
                point = Double.parseDouble(points);
            } catch (NumberFormatException e) {
            }
            danxuan_p = danxuan_p + point;
            kaohou_danxuan_points.setText(Utils.getNum(danxuan_p) + "");
        } else if (questionTypeId == 20) {
            // Only isHalfOK 2 halves; any other value adds the full points.
            if (isHalfOK == 2) {
                double point = 0;
                try {
                    point = Double.parseDouble(points);
                } catch (NumberFormatException e) {
                }
                point = point / 2.0;
                duoxuan_p = duoxuan_p + point;

            } else {
                double point = 0;
                try {
                    point = Double.parseDouble(points);
                } catch (NumberFormatException e) {
                }
                duoxuan_p = duoxuan_p + point;
            }

            kaohou_duoxuan_points.setText(Utils.getNum(duoxuan_p) + "");
        } else if (questionTypeId == 35) {
            if (isHalfOK == 2) {
                double point = 0;
                try {
                    point = Double.parseDouble(points);
                } catch (NumberFormatException e) {
                }
                point = point / 2.0;
                budingxiang_p = budingxiang_p + point;

            } else {
                double point = 0;
                try {
                    point = Double.parseDouble(points);
                } catch (NumberFormatException e) {
                }
                budingxiang_p = budingxiang_p + point;
            }
            kaohou_budingxiang_points.setText(Utils.getNum(budingxiang_p) + "");
        } else if (questionTypeId == 50) {
            double point = 0;
            try {
                point = Double.parseDouble(points);
            } catch (NumberFormatException e) {
            }
            anli_p = anli_p + point;

            kaohou_anli_points.setText(Utils.getNum(anli_p) + "");
        }
        // The total is recomputed from all four buckets on every call, so other question types
        // refresh only the total.
        mPoints = danxuan_p + duoxuan_p + budingxiang_p + anli_p;
        kaohou_total_points.setText(Utils.getNum(mPoints) + "");
    }

    /**
     * Fire-and-forget GET recording a share source and type; the response is read but ignored and
     * errors are only printed. Callers here use (8, 3) and (10, 3).
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable {
        int vType;
        int source;

        public SaveTKKaoBaJiangTangMeta(int source, int vType) {
            this.source = source;
            this.vType = vType;
        }

        @Override
        public void run() {
            // The resource template gets source and type as strings.
            String url = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                httpDownload.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置考后提分气泡提示
     */
    public void setKaoHouQiPao() {
        // Delegates to the adapter, which must exist.
        mDisplayPaperAdapter.refreshKaoHouQiPao();
    }


    /**
     * 累计考后提分做题次数，满10题后弹出分享
     *
     * @param isShowTimes
     */
    public void setKaoHouTimes(boolean isShowTimes) {
        // true counts one question; false checks whether to offer the share. Example: after ten
        // true calls a false call shows the dialog, but the shared flag is stored only when the
        // user taps share, so closing it lets a later false call show it again.
        if (isShowTimes) {
            mKaoHouTimes = mKaoHouTimes + 1;
        } else {

            if (mKaoHouTimes >= 10) {
                // The flag is kept per subject parent and subject.
                if (!MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).getbooleanValue(
                        ExamApplication.subjectParentId + "isShow_kaohou_share" + mSubjectID, false)) {

                    mKaoQianShareDialog = new KaoQianShareDialog(DisplayPapersActivity.this, 2, new KaoQianShareDialog.Listener() {

                        @Override
                        public void submit() {
                            // Double taps are ignored, so one tap sends one share and one meta
                            // record.
                            if (!NO2Click.isFastClick()) {
                                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.gufen_share_img_icon)).getBitmap();
                                bitmap = Utils.small1(bitmap, 0.4);
                                inviteWxFriend2(bitmap);

                                MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setbooleanValue(
                                        ExamApplication.subjectParentId + "isShow_kaohou_share" + mSubjectID, true);

                                Utils.executeTask(new SaveTKKaoBaJiangTangMeta(8, 3));
                            }
                        }

                        @Override
                        public void close() {

                        }
                    });
                    mKaoQianShareDialog.show();
                }
            }
        }
    }

    /**
     * 累计黄金卷做题次数，满10题后弹出分享
     *
     * @param isShowTimes
     */
    public void setHuangJinTimes(boolean isShowTimes) {
        // Same counting and offer rule as setKaoHouTimes, with its own counter and flag.
        if (isShowTimes) {
            mHuangJinTimes = mHuangJinTimes + 1;
        } else {

            if (mHuangJinTimes >= 10) {
                if (!MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).getbooleanValue(
                        ExamApplication.subjectParentId + "isShow_huangjin_share" + mSubjectID, false)) {

                    mHuangJinShareDialog = new HuangJinShareDialog(DisplayPapersActivity.this, 2, new HuangJinShareDialog.Listener() {

                        @Override
                        public void submit() {
                            if (!NO2Click.isFastClick()) {
                                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.huangjin_share_img_icon)).getBitmap();
                                bitmap = Utils.small1(bitmap, 0.4);
                                inviteWxFriend3(bitmap);

                                MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).setbooleanValue(
                                        ExamApplication.subjectParentId + "isShow_huangjin_share" + mSubjectID, true);

                                Utils.executeTask(new SaveTKKaoBaJiangTangMeta(10, 3));
                            }
                        }

                        @Override
                        public void close() {

                        }
                    });
                    mHuangJinShareDialog.show();
                }
            }
        }
    }

    public int getHuangJinTimes() {
        // Once the share flag is stored the count reads 0, so callers stop prompting.
        int times = 0;
        if (MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).getbooleanValue(
                ExamApplication.subjectParentId + "isShow_huangjin_share" + mSubjectID, false)) {
            times = 0;

        } else {
            times = mHuangJinTimes;
        }
        return times;
    }

    /**
     * 微信分享
     */
    private void inviteWxFriend2(Bitmap bm) {
        // Records the share time in a global before sending.
        ExamApplication.wanwenTime = System.currentTimeMillis();
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = "http://www.exam-share.example";
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = VersionConfig.getSourceMimAppId();     //这是原始ID

        String SubjectParentId = "";
        String SubjectLevel = "";
        String SubjectId = "";
        String SubjectParentName = "";
        String SubjectName = "";
        String UserAreaId = "";
        String InstitutionAreaId = "";

        SubjectParentId = "&SubjectParentId=" + ExamApplication.subjectParentId;

        // SubjectLevel is fixed at 0 here, and the name comes from currentExamName.
        SubjectLevel = "&SubjectLevel=0";
        SubjectId = "&SubjectId=" + ExamApplication.getSubjectID();
        SubjectParentName = "&SubjectParentName=" + ExamApplication.subjectParentName;
        SubjectName = "&SubjectName=" + ExamApplication.currentExamName;

        //大学生卫生资格
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = "&UserAreaId=" + ExamApplication.getProvinceID();
            InstitutionAreaId = "&InstitutionAreaId=" + 0;
            //事业单位专业
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = "&UserAreaId=" + 0;
            InstitutionAreaId = "&InstitutionAreaId=" + ExamApplication.getShiYeDWAreID();
        } else {
            //其他专业
            UserAreaId = "&UserAreaId=" + 0;
            InstitutionAreaId = "&InstitutionAreaId=" + 0;
        }
        String url;

        String path;
        // Both branches give the same path, so tourists and members share the same link.
        if (ExamApplication.getAccountInfo().isTourist) {
            path = "/packageOther/pages/examHelpList/examHelpList?IsShare=1";
        } else {
            path = "/packageOther/pages/examHelpList/examHelpList?IsShare=1";
        }
        // "&source=2" is appended after the area parameters.
        url = path + SubjectParentId + SubjectLevel + SubjectId + SubjectParentName + SubjectName + UserAreaId + InstitutionAreaId + "&source=2";

        miniProgram.path = url;


        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        // The title combines subjectParentName and mSubjectName.
        msg.title = "我正在在线估分" + ExamApplication.subjectParentName + mSubjectName + "，这题也太全了，你也来估下吧";
        msg.thumbData = ShareUtils.bmpToByteArray(bm, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXApi.sendReq(req);
    }

    /**
     * 微信分享
     */
    private void inviteWxFriend3(Bitmap bm) {

        // Same construction as inviteWxFriend2 with a different path and title; the subject level
        // comes from getSubjectExamLevel().
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = "http://www.exam-share.example";
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = VersionConfig.getSourceMimAppId();     //这是原始ID

        String SubjectParentId = "";
        String SubjectLevel = "";
        String SubjectId = "";
        String SubjectParentName = "";
        String SubjectName = "";
        String UserAreaId = "";
        String InstitutionAreaId = "";

        SubjectParentId = "&SubjectParentId=" + ExamApplication.subjectParentId;

        SubjectLevel = "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        SubjectId = "&SubjectId=" + ExamApplication.getSubjectID();
        SubjectParentName = "&SubjectParentName=" + ExamApplication.subjectParentName;
        SubjectName = "&SubjectName=" + ExamApplication.currentExamName;

        //大学生卫生资格
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = "&UserAreaId=" + ExamApplication.getProvinceID();
            InstitutionAreaId = "&InstitutionAreaId=" + 0;
            //事业单位专业
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = "&UserAreaId=" + 0;
            InstitutionAreaId = "&InstitutionAreaId=" + ExamApplication.getShiYeDWAreID();
        } else {
            //其他专业
            UserAreaId = "&UserAreaId=" + 0;
            InstitutionAreaId = "&InstitutionAreaId=" + 0;
        }
        String url;

        String path;
        if (ExamApplication.getAccountInfo().isTourist) {
            path = "/packageOther/pages/paperAB/paperAB?IsShare=1";
        } else {
            path = "/packageOther/pages/paperAB/paperAB?IsShare=1";
        }
        // The path is built the same way as in inviteWxFriend2, ending with "&source=2".
        url = path + SubjectParentId + SubjectLevel + SubjectId + SubjectParentName + SubjectName + UserAreaId + InstitutionAreaId + "&source=2";

        miniProgram.path = url;


        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = "我正在做" + ExamApplication.subjectParentName + "黄金AB卷，免费的内容，质量还那么高";
        msg.thumbData = ShareUtils.bmpToByteArray(bm, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXApi.sendReq(req);
    }

    /**
     * Returns 0 once the KaoHou share flag is stored, otherwise the counter.
     */
    public int getKaoHouTimes() {
        int times = 0;
        if (MySharedPreferences.getMySharedPreferences(DisplayPapersActivity.this).getbooleanValue(
                ExamApplication.subjectParentId + "isShow_kaohou_share" + mSubjectID, false)) {
            times = 0;

        } else {
            times = mKaoHouTimes;
        }
        return times;
    }

    public void setKaoHouTimes2() {
        // Called per answered question; compared with the question count in goToChengJiDan.
        mKaoHouTimes2++;
    }

    private void goToChengJiDan() {
        // With unanswered questions left, a dialog first shows how many remain. Example: 50
        // questions and 42 answered shows 8; confirming opens the score dialog.
        if (mKaoHouTimes2 < mPaperInfo.getQuestionsCount()) {
            KaoHouChengjiDanDialog chengjidanDialog = new KaoHouChengjiDanDialog(DisplayPapersActivity.this,
                    mPaperInfo.getQuestionsCount() - mKaoHouTimes2, new KaoHouChengjiDanDialog.Listener() {

                @Override
                public void submit() {
                    // The score dialog's btn2 shares through inviteWxFriend2 and btn1 opens
                    // KaoHouShareActivity with title and points; both record meta (8, 3).
                    KaoHouChengjiDanInfoDialog kaoHouChengjiDanInfoDialog = new KaoHouChengjiDanInfoDialog(
                            DisplayPapersActivity.this, ExamApplication.subjectParentName + mSubjectName,
                            mPoints, new KaoHouChengjiDanInfoDialog.Listener() {

                        @Override
                        public void btn2() {
                            if (!NO2Click.isFastClick()) {
                                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.gufen_share_img_icon)).getBitmap();
                                bitmap = Utils.small1(bitmap, 0.4);
                                inviteWxFriend2(bitmap);
                                Utils.executeTask(new SaveTKKaoBaJiangTangMeta(8, 3));
                            }
                        }

                        @Override
                        public void btn1() {
                            if (!NO2Click.isFastClick()) {
                                Intent intent = new Intent(DisplayPapersActivity.this, KaoHouShareActivity.class);
                                intent.putExtra("titleStr",
                                        ExamApplication.subjectParentName + mSubjectName);
                                intent.putExtra("point", mPoints);
                                startActivity(intent);
                                Utils.executeTask(new SaveTKKaoBaJiangTangMeta(8, 3));
                            }
                        }
                    });
                    kaoHouChengjiDanInfoDialog.show();
                }
            });
            chengjidanDialog.show();
        } else {
            // When every question is answered the score dialog opens directly; its title starts
            // with currentExamName, while the partial path above starts with subjectParentName.
            KaoHouChengjiDanInfoDialog kaoHouChengjiDanInfoDialog = new KaoHouChengjiDanInfoDialog(
                    DisplayPapersActivity.this, ExamApplication.currentExamName
                    + mSubjectName, mPoints, new KaoHouChengjiDanInfoDialog.Listener() {
                @Override
                public void btn2() {
                    if (!NO2Click.isFastClick()) {
                        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.gufen_share_img_icon)).getBitmap();
                        bitmap = Utils.small1(bitmap, 0.4);
                        inviteWxFriend2(bitmap);
                        Utils.executeTask(new SaveTKKaoBaJiangTangMeta(8, 3));
                    }
                }

                @Override
                public void btn1() {
                    if (!NO2Click.isFastClick()) {
                        Intent intent = new Intent(DisplayPapersActivity.this, KaoHouShareActivity.class);
                        intent.putExtra("titleStr",
                                ExamApplication.subjectParentName + mSubjectName);
                        intent.putExtra("point", mPoints);
                        startActivity(intent);
                        Utils.executeTask(new SaveTKKaoBaJiangTangMeta(8, 3));
                    }
                }
            });
            kaoHouChengjiDanInfoDialog.show();
        }
    }

    /**
     * Kept in fields so the last offered share dialog stays referenced.
     */
    private KaoQianShareDialog mKaoQianShareDialog;

    private HuangJinShareDialog mHuangJinShareDialog;

    /**
     * HuangJin question counter, raised by setHuangJinTimes(true) and read by getHuangJinTimes.
     */
    private int mHuangJinTimes = 0;

}
