/*
 * Plays one video in a SurfaceView and shows a paged list of its user comments under it, with a
 * landscape full-screen mode, a seek bar and swipe gestures for seeking and volume. The player is
 * built in onStart and prepared asynchronously. Only after onPrepared sets isPrepared do the
 * one-second timer, the play button and the touch gestures act on it. Position and paused state
 * are saved to InfoManager in onPause and applied again in onPrepared, while surfaceDestroyed
 * releases the player and sets hasSurface so the next onStart builds a new one. Comment pages are
 * fetched on background threads, parsed from JSON and posted to mAskQuestionHandler, which
 * replaces or appends the list on the main thread.
 */
package com.solvito.tiku.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.test_activity.CCParseActivity;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PlayCommentInfo;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The activity itself receives view clicks, player buffering and prepared callbacks, surface
 * lifecycle callbacks and comment list scroll events, so each of those registrations passes this.
 */
public class CCPlayCommentActivity2 extends BaseActivity implements View.OnClickListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnPreparedListener, SurfaceHolder.Callback, AbsListView.OnScrollListener {

    /**
     * Becomes true only in onPrepared and goes back to false when a new player is built or the
     * surface is destroyed; the timer task, the position handler, the play button and the touch
     * listener all do nothing while it is false.
     */
    private boolean isPrepared;

    private DWIjkMediaPlayer player;

    /**
     * Started once in onCreate with timerTask at a one-second period; the task is created in
     * initPlayHander, which has to run before the schedule call.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;

    /**
     * Runs on the main thread and copies the player position into playDuration and skbProgress;
     * the timer thread only sends it empty messages.
     */
    private Handler playerHandler;

    private SurfaceView surfaceView;

    private SeekBar skbProgress;

    private ImageView mImPlay;
    private ImageView mImPlaySize;
    private ProgressBar mProgressWaiting;

    // 当前播放时间
    private TextView playDuration;

    private RelativeLayout playerBottomLayout;

    // 视频总长度
    private TextView videoDuration;

    // 判断是否是大屏
    private boolean BscreenBig = false;

    private boolean isAutoBrightness = false;

    private Context mContext;
    private SurfaceHolder surfaceHolder;

    private View mFootView;
    private TextView mEmptyDip;
    private SubjectListView mListView;
    private PlayCommentAdapter mPlayCommentAdapter;
    private List<PlayCommentInfo> mPlayCommentInfoList;

    /**
     * Defaults to -1 when the extra is missing; it picks whose comments are fetched and is passed
     * on to the rating screen.
     */
    private int FloatingVideoConfigId;
    /**
     * When this is null or empty, playDRMVideo skips preparation, so onPrepared never fires and
     * the player controls stay inactive.
     */
    private String MainVideo;
    private RelativeLayout mRlVideo;
    /**
     * Copied once from ExamApplication and handed to every new player in initPlayInfo.
     */
    private int drmServerPort;

    private GestureDetector mGestureDetector;
    /**
     * 音量水平进度条
     */
    private ProgressBar mProgressBar1;
    public AudioManager mAudiomanage;//声音管理器
    private int maxVolume, currentVolume;//当前音量
    /**
     * 亮度水平进度条
     */
    private ProgressBar mProgressBar2;

    /**
     * 引导层
     */
    private FrameLayout guide;

    /**
     * Mirrors the bottom bar state for single taps; it only changes when setLayoutVisibility gets
     * past its player and duration checks.
     */
    private boolean isDisplay;

    private RelativeLayout mSpeedLayout;
    private ImageView mSpeedIcon;
    private TextView mSpeedText;

    /**
     * 播放总时间
     */
    private TextView mSpeedText2;
    private ProgressBar mProgressBar3;
    private RelativeLayout mBrightnessLayout;
    private RelativeLayout mVolumeLayout;
    private ImageView mVolumeIcon;
    private RelativeLayout mBtnAssess;

    private View mRlHead;

    private TextView qudao_text;
    private RelativeLayout qudao_layout;

    /**
     * Chooses the promotion button label in initView and its target in onClick; 0 and values
     * outside 1 to 8 hide the button.
     */
    private int qudao=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(2);
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentLayout(R.layout.activity_play_comment2);

        // The display width is stored in height, and the video area gets height width squared over
        // display height: 1080 and 1920 give 1080 × 1080 / 1920 = 607 pixels.
        int height = getWindowManager().getDefaultDisplay().getWidth();
        mRlVideo = findViewById(R.id.rl);
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        lp.height = (int) ((float) (height * height)
                / getWindowManager().getDefaultDisplay().getHeight());
        mRlVideo.setLayoutParams(lp);
        // Read here so that initPlayInfo, which runs later from onStart, can pass the port to the
        // player.
        drmServerPort = ExamApplication.drmServerPort;
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // All tap and swipe handling for the video area starts in touchListener, which feeds the
        // gesture detector.
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setLongClickable(true);

        FloatingVideoConfigId = getIntent().getIntExtra("FloatingVideoConfigId",-1);

        MainVideo = getIntent().getStringExtra("MainVideo");

        // Upper bound on mPageIndext; onScrollStateChanged asks for another page only while the
        // index is below it.
        mPageTotalCount = getIntent().getIntExtra("TotalCount", 0);
        // When false, the assess button is hidden, the screen opens full screen right away and
        // leaving full screen calls onBackTopPressed instead of going back to portrait.
        canEval = getIntent().getBooleanExtra("canEval",false);
        qudao = getIntent().getIntExtra("qudao",0);

        // The view lookups must come first because initView attaches listeners to those views and
        // initData drives the list.
        findViewById();
        initView();
        initPlayHander();
        // initPlayHander creates timerTask, so it has to run before the schedule call below or the
        // timer would get a null task.
        initData();

        timer.schedule(timerTask, 0, 1000);

        mAudiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        //最大音量
        maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar is scaled by ten so the volume helpers can set progress to volume × 10; maximum
        // 15 gives a bar range of 150.
        mProgressBar1.setMax(maxVolume * 10);
        //当前音量
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        mProgressBar1.setProgress(currentVolume * 10);
        // canEval has already been read from the intent here, so screens without rating start in
        // landscape full screen.
        if (!canEval){
            screenToBig();
        }

    }

    /**
     * Set from the intent before findViewById runs, which reads it to show or hide the assess
     * button.
     */
    private boolean canEval;

    /**
     * Builds a fresh player each time onStart finds no usable one; clearing isPrepared and showing
     * the spinner keeps controls idle until onPrepared.
     */
    private void initPlayInfo() {
        mProgressWaiting.setVisibility(View.VISIBLE);
        isPrepared = false;
        player = new DWIjkMediaPlayer();
        player.reset();
        // setDisplay can fail when the surface is not ready yet; the error is only printed, and
        // surfaceCreated attaches the display again later.
        try {
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        // The port from ExamApplication is set before playDRMVideo hands over the video id, since
        // preparation uses it.
        player.setDRMServerPort(drmServerPort);
        playDRMVideo();
    }

    private void playDRMVideo() {
        try {
            Log.e("ss", "mPaperXiaoTiInfo.getVid(): "+MainVideo);
            // With no video id nothing is prepared and the waiting spinner stays visible.
            if (!TextUtils.isEmpty(MainVideo))
            {
                // The video id and account strings go to the player, and prepareAsync returns at
                // once; the result arrives in onPrepared.
                player.setVideoPlayInfo(MainVideo, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", "", this);
                player.prepareAsync();
            }
            // This icon is set even if preparation was skipped or threw below.
            mImPlay.setImageResource(R.drawable.selector_btn_play);
        } catch (IllegalArgumentException e) {
            Log.e("player error", e.getMessage());
        } catch (SecurityException e) {
            Log.e("player error", e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("player error", "", e);
        }
    }

    /**
     * Builds the pair used for progress updates: a main-thread handler that reads the player, and
     * a timer task that pings it each second.
     */
    private void initPlayHander() {
        playerHandler = new Handler() {
            public void handleMessage(Message msg) {
                // The timer keeps ticking after the player is released or before it exists, so
                // both guards stop the handler from touching a missing or unprepared player.
                if (player == null) {
                    return;
                }
                if (!isPrepared) {
                    return;
                }
                // 获取设置当前时长和总时长
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                // Skips the update while the duration is still 0 or unknown, which also keeps the
                // division below from failing.
                if (duration > 0) {
                    // Maps time to seek bar units: with a max of 100, position 30000 ms of a
                    // 120000 ms video gives 100 × 30000 / 120000 = 25.
                    long pos = skbProgress.getMax() * position / duration;
                    int currentTime = (int) player.getCurrentPosition();
                    playDuration.setText(ParamsUtil.millsecondsToStr(currentTime));
                    skbProgress.setProgress((int) pos);
                }
            }
        };
        // Runs on the Timer thread, so it only sends a message and leaves all view work to
        // playerHandler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isPrepared) {
                    return;
                }
                playerHandler.sendEmptyMessage(0);
            }
        };
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //自动弹出下拉刷新状态
        mListView.pullRefreshGoing();
        //第一次加载列表数据
        Utils.executeTask(new VideoParsingRunnable());
    }


    /**
     * Back has two steps: in full screen it returns to the small layout and consumes the key;
     * otherwise the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.v("onKeyDown", "onKeyDown");
                // 如果是大屏点击返回变为小屏
                if (BscreenBig) {
                    // Returning true stops the default back handling, so the activity stays open.
                    screenToSmall();
                    return true;
                } else {
                    // finish is called here and false is returned, so the key also goes on to
                    // normal handling.
                    finish();
                }

                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 大屏变小屏
     */
    private void screenToSmall() {
        // Screens without rating have no portrait layout to return to, so leaving full screen goes
        // through onBackTopPressed.
        if (!canEval){
            onBackTopPressed();
        }else{
            showTitleView();
            // The empty hint is hidden in full screen, so it comes back here only when no comments
            // have loaded.
            if (mPlayCommentInfoList == null || mPlayCommentInfoList.size() == 0){
                mEmptyDip.setVisibility(View.VISIBLE);
            }
            mImPlaySize.setImageResource(R.drawable.selector_btn_screen_big);
            // Orientation is requested here, but the display sizes read next may still reflect the
            // old orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            int height = getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
            int width = getWindowManager().getDefaultDisplay().getHeight();
            // Using min and max keeps the result the same whichever side the display reports as
            // width: 1080 and 1920 give a 1080 wide, 1080 × 1080 / 1920 = 607 high video area.
            float min = Math.min(width, height);
            lp.height =(int) ( min * (min / Math.max(width, height)) );
            lp.width = (int) min;
            mRlVideo.setLayoutParams(lp);
            mBtnAssess.setVisibility(View.VISIBLE);
            BscreenBig = false;
        }
    }

    /**
     * 小屏变大屏
     */
    private void screenToBig() {
        // Hides the title and the empty hint so the video area can fill the screen.
        hideTitleView();
        mEmptyDip.setVisibility(View.GONE);
        mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small);

        // 强制为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        int mheight = getWindowManager().getDefaultDisplay().getHeight();
        int mwidth = getWindowManager().getDefaultDisplay().getWidth();
        // The longer display side becomes the width and the shorter the height, so 1080 by 1920
        // gives a 1920 × 1080 area whatever orientation the display reports at this moment.
        int height = Math.max(mwidth, mheight);
        int width = Math.min(mwidth, mheight);
        lp.height = width;
        lp.width = height;
        mRlVideo.setLayoutParams(lp);
        // Rating is not offered in full screen; screenToSmall shows the button again.
        mBtnAssess.setVisibility(View.GONE);
        BscreenBig = true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        skbProgress.setSecondaryProgress(percent);
    }

    /**
     * Takes no arguments, so it does not clash with Activity.findViewById(int); it relies on
     * canEval having been set first.
     */
    private void findViewById() {
        mImPlay = (ImageView) findViewById(R.id.ImagePlay);
        mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        playDuration = (TextView) findViewById(R.id.playDuration);
        videoDuration = (TextView) findViewById(R.id.videoDuration);
        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        mEmptyDip = (TextView) findViewById(R.id.empty_dip);
        mListView = (SubjectListView) findViewById(R.id.detail_list);
        mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);
        // The load-more footer is inflated once and added to the list here; the load-more paths
        // show and hide it.
        mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        mListView.addFooterView(mFootView);
        mBtnAssess = findViewById(R.id.btn_assess);
        // Matches the rule in screenToSmall and screenToBig: the assess button only appears when
        // rating is allowed.
        if (canEval){
            mBtnAssess.setVisibility(View.VISIBLE);
        }else {
            mBtnAssess.setVisibility(View.GONE);
        }

        setTitle("特别推荐");

        //取得GestureDetector类的实例化对象
        mGestureDetector = new GestureDetector(this, onGestureListener);
        mSpeedLayout = (RelativeLayout) findViewById(R.id.speed_layout);
        mSpeedIcon = (ImageView) findViewById(R.id.speed_icon);
        mSpeedText = (TextView) findViewById(R.id.speed_text);
        mSpeedText2 = (TextView) findViewById(R.id.speed_text2);
        mProgressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        mProgressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        mProgressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
        mBrightnessLayout = (RelativeLayout) findViewById(R.id.brightness_layout);
        mVolumeLayout = (RelativeLayout) findViewById(R.id.volume_layout);
        mVolumeIcon = (ImageView) findViewById(R.id.volume_icon);

        qudao_layout=(RelativeLayout)findViewById(R.id.qudao_layout);
        qudao_text=(TextView)findViewById(R.id.qudao_text);

    }

    /**
     * The gesture guide overlay is shown on each resume until the user taps it once; the tap
     * stores false under the preference key, so it stays hidden afterwards.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The preference defaults to true, so a fresh install shows the guide.
        if (MySharedPreferences.getMySharedPreferences(this).getbooleanValue("CCPlayCommentActivity_isShowGuide", true)) {
            guide = (FrameLayout) findViewById(R.id.guide);
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.setVisibility(View.GONE);
                    // Saving false here is what stops later onResume calls from showing the guide
                    // again.
                    MySharedPreferences.getMySharedPreferences(CCPlayCommentActivity2.this).setbooleanValue("CCPlayCommentActivity_isShowGuide", false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            guide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the controls and the comment adapter; mPlayCommentInfoList must exist before the
     * adapter is set, since getCount reads it.
     */
    private void initView() {
        mImPlay.setOnClickListener(this);
        mImPlaySize.setOnClickListener(this);
        mBtnAssess.setOnClickListener(this);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        mMyDialog = new MyDialog(this, R.style.dialog);
        mPlayCommentInfoList = new ArrayList<>();
        mPlayCommentAdapter = new PlayCommentAdapter();
        mListView.setAdapter(mPlayCommentAdapter);
        mListView.setOnScrollListener(this);

        qudao_layout.setOnClickListener(this);
        // Values 1 to 8 each show the button with their own label; 0 and any other value hide it,
        // and onClick on the layout then has no matching case.
        switch (qudao){
            case 0:
                qudao_layout.setVisibility(View.GONE);
                break;
            case 1:
                qudao_text.setText("去听章节课");
                qudao_layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                qudao_text.setText("立即抢会员");
                qudao_layout.setVisibility(View.VISIBLE);
                // Only value 2 logs an exposure event when the button is shown; its click logs a
                // matching event in onClick.
                MobclickAgent.onEvent(mContext, "huiyuan_yingxiao_shipin_exposure");
                break;
            case 3:
                qudao_text.setText("参加学习计划");
                qudao_layout.setVisibility(View.VISIBLE);
                break;
            case 4:
                qudao_text.setText("加入打卡营");
                qudao_layout.setVisibility(View.VISIBLE);
                break;
            case 5:
                qudao_text.setText("参加模考大赛");
                qudao_layout.setVisibility(View.VISIBLE);
                break;
            case 6:
                qudao_text.setText("去听直播课");
                qudao_layout.setVisibility(View.VISIBLE);
                break;
            case 7:
                qudao_text.setText("去了解阅后即焚");
                qudao_layout.setVisibility(View.VISIBLE);
                break;
            case 8:
                qudao_text.setText("去听美好明天直播课");
                qudao_layout.setVisibility(View.VISIBLE);
                break;
            default:
                qudao_layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Every branch falls through to the shared tracking call at the end, except the unprepared
     * play click, which records its own tracking before returning.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImagePlay:// 开始播放
                // 判断如果没有被初始化不允许操作
                if (!isPrepared){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 重复点击处理
                if (!player.isPlaying()) {
                    try {
                        player.prepareAsync();
                    } catch (IllegalArgumentException e) {
                        Log.e("player error", e.getMessage());
                    } catch (SecurityException e) {
                        Log.e("player error", e.getMessage());
                    } catch (IllegalStateException e) {
                        Log.e("player error", e + "");
                    }
                }
                // Toggles playback: playing pauses and shows the pause-state icon, otherwise the
                // spinner is hidden and playback starts with the play-state icon.
                if (player.isPlaying()) {
                    player.pause();
                    mImPlay.setImageResource(R.drawable.selector_btn_pause);
                } else {
                    mProgressWaiting.setVisibility(View.GONE);
                    player.start();
                    mImPlay.setImageResource(R.drawable.selector_btn_play);
                }
                break;
            case R.id.playScreenSizeBtn:
                // 放大或者缩小
                MobclickAgent.onEvent(mContext, "V2_CCPalyerFullScreen");
                if (!BscreenBig) {
                    screenToBig();
                } else {
                    screenToSmall();
                }
                break;
            // Opens the rating screen with request code 2457; onActivityResult reloads the first
            // comment page when it returns RESULT_OK.
            case R.id.btn_assess:
                Intent intent = new Intent(CCPlayCommentActivity2.this, CCParseActivity.class);
                intent.putExtra("FloatingVideoConfigId", FloatingVideoConfigId);
                startActivityForResult(intent, 2457);
                break;
            case R.id.checked_left1:
                onBackTopPressed();
                break;
            case R.id.qudao_layout:
                // Each promotion value opens its own target; 1 and 6 only close this screen, and 1
                // also sets ExamApplication.SelectTab to 0 first.
                switch (qudao){
                    case 1:
                        ExamApplication.SelectTab = 0;
                        finish();
                        break;
                    case 2:
                        // Source 36 is passed to the member page, and the click is logged next to
                        // the exposure event sent from initView.
                        intent = new Intent(this, MemberActivityNew.class);
                        intent.putExtra("source", 36);
                        startActivity(intent);

                        MobclickAgent.onEvent(mContext, "huiyuan_yingxiao_shipin_click");
                        break;
                    case 3:
                        // Request code 1110 is not handled in onActivityResult here, which only
                        // acts on 2457.
                        startActivityForResult(new Intent(this, StudyPlanActivity.class),1110);
                        break;
                    case 4:
                        dakaMiniProgram();
                        break;
                    case 5:
                        intent = new Intent(this, MoKaoMatchActivity.class);
                        intent.putExtra("SubjectID", ExamApplication.getSubjectID());
                        intent.putExtra("DisplayTitle", "模考大赛");
                        // The fight id comes from PreUserManger's stored mock exam info for the
                        // current subject id.
                        intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID()+"").ExamFightID);
                        startActivity(intent);
                        break;
                    case 6:
                        finish();
                        break;
                    case 7:
                        // The intro screen gets NoticeId -1, SourceType 100 and a title; a
                        // statistic task is queued before the screen opens with a slide-in
                        // animation.
                        Intent yuehouintent = new Intent(this,ExamSprintIntroActivity.class);
                        Bundle bundleyuehou = new Bundle();
                        bundleyuehou.putInt("NoticeId", -1);
                        bundleyuehou.putInt("SourceType", 100);
                        bundleyuehou.putString("DisplayTitle", "阅后即焚");
                        yuehouintent.putExtras(bundleyuehou);
                        // 统计 阅后即焚 入口点击
                        Utils.executeTask(new StatisticRunnable(mContext, 20, -1, 2, 100));
                        startActivity(yuehouintent);
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        break;
                    case 8:
                        intent = new Intent(this, WebviewActivityTest.class);
                        intent.putExtra("source","w_a_mnab");
                        startActivity(intent);
                        break;
                }

                break;
            default:
                break;
        }
        // Shared tracking for every click that reaches the end of the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Runs when the surface becomes usable; if a player already exists, the display and listeners
     * are attached again because the first setDisplay may have come before the surface was ready.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player == null) {
            return;
        }
        player.setDisplay(surfaceHolder);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 监听是否播放完毕
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // On completion the player rewinds to the start and the icon switches to the
                // paused look.
                player.seekTo(0);
                mImPlay.setImageResource(R.drawable.selector_btn_pause);
            }
        });
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
    }

    /**
     * Releases the player and sets hasSurface so that onStart knows it must build a new one
     * instead of resuming the released one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Set before the null check, so even without a player the next onStart takes the rebuild
        // path.
        hasSurface = true;
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        isPrepared = false;
    }

    /**
     * Marks the player ready and applies the state saved in onPause: it starts playback, pauses
     * again if the saved state is 2, and seeks to the saved position.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // 暂停其他音频播放
        KaoBaPlayManager.pause();
        // 初始化化各种设置
        isPrepared = true;
        // KaoBaPlayManager is paused above before this player starts, and the spinner shown in
        // initPlayInfo is hidden now that playback can begin.
        mProgressWaiting.setVisibility(View.GONE);
        player.start();
        // 2 表示暂停
        if (InfoManager.getInstance().getPlayState() == 2) {
            // State 2, stored by onPause when the player was not playing, keeps a paused video
            // paused after the player is rebuilt.
            player.pause();
        }
        int vedioTime = (int) player.getDuration();
        videoDuration.setText(ParamsUtil.millsecondsToStr(vedioTime));
        // onDestroy resets the saved time to 0, so a new visit starts from the beginning, while a
        // rebuild within the same visit resumes where onPause left off.
        player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
        // Refreshes the labels at once instead of waiting up to a second for the next timer tick.
        playerHandler.sendEmptyMessage(0);

    }

    /**
     * 底部栏是否可见
     */
    private void setLayoutVisibility(int bottomLayout, boolean isDisplay) {
        // Without a player or with a duration of 0 or less the bar is left alone and isDisplay
        // keeps its old value.
        if (player == null) {
            return;
        }
        if (player.getDuration() <= 0) {
            return;
        }
        this.isDisplay = isDisplay;
        playerBottomLayout.setVisibility(bottomLayout);
    }

    /**
     * Saves the position and a play state (1 playing, 2 paused) for onPrepared to restore if the
     * player is rebuilt.
     */
    @Override
    protected void onPause() {
        Log.v("surfaceCreated", "onPause");
        if (player != null) {
            // Cleared here so that onStop pauses the still-live player, and onStart resumes it,
            // unless surfaceDestroyed sets the flag again.
            hasSurface = false;
            InfoManager.getInstance().setPlayCurrentTime((int) player.getCurrentPosition());
            if (player.isPlaying()) {
                // 1 表示在播放
                InfoManager.getInstance().setPlayState(1);
            } else {
                // 2 表示在暂停
                InfoManager.getInstance().setPlayState(2);
            }
        }
        super.onPause();
    }

    /**
     * Resets the shared play state and time so the next screen to open starts at 0 and is not
     * forced into pause.
     */
    @Override
    protected void onDestroy() {
        InfoManager.getInstance().setPlayState(0);
        InfoManager.getInstance().setPlayCurrentTime(0);
        // Stops the progress task before the activity goes away.
        timerTask.cancel();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Records the visible range for onScrollStateChanged; mLastItem is one past the last visible
     * row position.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastItem = firstVisibleItem + visibleItemCount;
        mFirstItem = firstVisibleItem;
    }

    /**
     * Loads the next page only once scrolling stops with the end of the list in view and pages
     * remain.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list holds two rows beyond the comments, one of them the load-more footer, so with
        // 10 comments this fires when first visible plus visible count equals 12.
        if (mLastItem - 2 == mPlayCommentInfoList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mPageIndext < mPageTotalCount) {
                refreshLoadMoreList();
            }
        }
    }

    /**
     * Advances the page before the request; NextFailed takes it back so a retry asks for the same
     * page.
     */
    private void refreshLoadMoreList() {
        // LoadMoreRunnalbe reads mPageIndext when it runs, so the increment must happen first.
        mPageIndext++;
        mFootView.setVisibility(View.VISIBLE);
        Utils.executeTask(new LoadMoreRunnalbe());
    }


    /*
     * 加载视频信息线程
     */
    class VideoParsingRunnable implements Runnable {
        @Override
        public void run() {

            // Fills the URL template with the config id, the current page index and a page size of
            // 10.
            String commentUrl = getString(R.string.url_FloatingVideoEval, FloatingVideoConfigId + "", mPageIndext + "", 10 + "");
            try {
                String commentStr = new HttpDownload(commentUrl).getContent();
                JSONObject commentObj = new JSONObject(commentStr);
                // Any MsgCode other than 1, and any exception while downloading or parsing, ends
                // in CurrentFailed.
                if (commentObj.optInt("MsgCode") == 1) {
                    List<PlayCommentInfo> commentInfos = new ArrayList<>();
                    JSONArray mArray = commentObj.getJSONArray("Data");
                    for (int i = 0; i < mArray.length(); i++) {
                        PlayCommentInfo mPlayCommentInfo = new PlayCommentInfo();
                        JSONObject object = mArray.getJSONObject(i);
                        // getString throws when a field is missing, which turns the whole page
                        // into CurrentFailed; Stars and BCVideoCommentId are optional and left
                        // unset when absent.
                        String commentcontent = object.getString("Content");
                        String commentdata = object.getString("CreateDate");
                        String userheadUrl = object.getString("PicUrl");
                        String username = object.getString("UserName");
                        if (object.has("Stars")) {
                            double star = object.getDouble("Stars");
                            mPlayCommentInfo.setStar(star);
                        }
                        if (object.has("BCVideoCommentId")){
                            int bcVideoCommentId = object.getInt("BCVideoCommentId");
                            mPlayCommentInfo.setBCVideoCommentId(bcVideoCommentId);
                        }
                        mPlayCommentInfo.setCommentContent(commentcontent);
                        mPlayCommentInfo.setCommentData(commentdata);
                        mPlayCommentInfo.setUserheadURL(userheadUrl);
                        mPlayCommentInfo.setUsername(username);

                        commentInfos.add(mPlayCommentInfo);
                    }
                    // The parsed list goes to the main-thread handler, which alone touches
                    // mPlayCommentInfoList and the views.
                    Message msg = new Message();
                    msg.what = CurrentSuccess;
                    msg.obj = commentInfos;
                    mAskQuestionHandler.sendMessage(msg);

                } else {
                    mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
            }
        }
    }

    /*
 *加载更多
 */
    class LoadMoreRunnalbe implements Runnable {

        @Override
        public void run() {

            // Built the same way as the first page, with the index already advanced by
            // refreshLoadMoreList.
            String commentUrl = getString(R.string.url_FloatingVideoEval, FloatingVideoConfigId + "", mPageIndext + "", 10 + "");
            try {
                String commentStr = new HttpDownload(commentUrl).getContent();
                JSONObject commentObj = new JSONObject(commentStr);
                if (commentObj.optInt("MsgCode") == 1) {

                    JSONArray mArray = commentObj.getJSONArray("Data");
                    List<PlayCommentInfo> commentInfos = new ArrayList<>();
                    for (int i = 0; i < mArray.length(); i++) {
                        PlayCommentInfo mPlayCommentInfo = new PlayCommentInfo();
                        JSONObject object = mArray.getJSONObject(i);
                        String commentcontent = object.getString("Content");
                        String commentdata = object.getString("CreateDate");
                        String userheadUrl = object.getString("PicUrl");
                        String username = object.getString("UserName");
                        if (object.has("Stars")) {
                            double star = object.getDouble("Stars");
                            mPlayCommentInfo.setStar(star);
                        }
                        if (object.has("BCVideoCommentId")){
                            int bcVideoCommentId = object.getInt("BCVideoCommentId");
                            mPlayCommentInfo.setBCVideoCommentId(bcVideoCommentId);
                        }
                        mPlayCommentInfo.setCommentContent(commentcontent);
                        mPlayCommentInfo.setCommentData(commentdata);
                        mPlayCommentInfo.setUserheadURL(userheadUrl);
                        mPlayCommentInfo.setUsername(username);

                        commentInfos.add(mPlayCommentInfo);
                    }
                    Message msg = new Message();
                    msg.obj = commentInfos;
                    msg.what = NextSuccess;
                    mAskQuestionHandler.sendMessage(msg);

                } else {
                    // MsgCode other than 1 and parse or network errors both report NextFailed,
                    // which hides the footer and rolls the page back.
                    mAskQuestionHandler.sendEmptyMessage(NextFailed);
                }
            } catch (Exception e) {
                mAskQuestionHandler.sendEmptyMessage(NextFailed);
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds and prepares a new player on first start or after the surface was destroyed;
     * otherwise it resumes the existing player.
     */
    @Override
    protected void onStart() {
        Log.v("surfaceCreated", "onStart :: ");
        super.onStart();
        // hasSurface starts true, so the first onStart takes this path even though player is null
        // anyway.
        if (hasSurface || player == null) {
            initPlayInfo();
            playMonitor();
            playExceptionListener();
        } else {
            // Reached after onPause cleared hasSurface while the surface stayed alive, so the same
            // player picks up again.
            player.start();
        }
    }

    /**
     * Pauses only while hasSurface is false; if the surface was destroyed the player was already
     * stopped and released.
     */
    @Override
    protected void onStop() {
        Log.v("surfaceCreated", "onStop :: " + player);
        super.onStop();
        if (!hasSurface) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * Registers the completion behaviour right after a new player is built; surfaceCreated
     * registers the same behaviour again.
     */
    private void playMonitor() {
        // 监听是否播放完毕
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                player.seekTo(0);
                mImPlay.setImageResource(R.drawable.selector_btn_pause);
            }
        });
    }

    /**
     * 监听播放错误并提示
     */
    private void playExceptionListener() {
        // Errors during playback only show a short toast; the player is not rebuilt here.
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.v("DownloadChapterService", "what :: " + what);
                // The toast is posted through runOnUiThread so it runs on the main thread
                // whichever thread reports the error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.show(getApplicationContext(), "播放出错", Toast.LENGTH_SHORT);
                    }
                });
                return false;
            }
        });
    }

    /**
     * SeekBar 监听事件
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Holds the target time in milliseconds, updated on every change and used when the drag
        // ends.
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress_, boolean fromUser) {
            // Converts bar units to time: with a max of 100, progress 25 on a 200000 ms video
            // gives 25 × 200000 / 100 = 50000 ms.
            progress = (int) (progress_ * player.getDuration() / skbProgress
                    .getMax());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once when the finger lifts, not on each progress change during the drag.
            player.seekTo(progress);
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

    };

    /*listview 引用*/
    class ViewHolder {
        /**
         * Cached views of one comment row, stored as the row's tag so recycled rows skip the
         * lookups.
         */
        TextView tvUserName, tvCommentData, tvCommentContent;
        CircleImageView imageHeader;
        ColorRatingBar rating;
        View bottom_line;
    }
    /**
     * 评论 适配器
     */
    class PlayCommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the activity's list directly, so changes must be followed by
            // notifyDataSetChanged on the main thread.
            return mPlayCommentInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlayCommentInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fills a row from the comment at the position and turns its ISO-style date into a
            // relative label.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CCPlayCommentActivity2.this).inflate(R.layout.adapter_paly_comment_item1, null);
                holder.imageHeader = (CircleImageView) convertView.findViewById(R.id.user_header);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
                holder.tvCommentContent = (TextView) convertView.findViewById(R.id.comment_content);
                holder.tvCommentData = (TextView) convertView.findViewById(R.id.comment_data);
                holder.rating = (ColorRatingBar) convertView.findViewById(R.id.rating);
                holder.bottom_line = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PlayCommentInfo mPlayCommentInfo = mPlayCommentInfoList.get(position);
            holder.tvUserName.setText(mPlayCommentInfo.getUsername());
            holder.tvCommentContent.setText(mPlayCommentInfo.getCommentContent());
            Date value = null;
            // Parses the server format with a T between date and time and shows older dates in the
            // second, space-separated format.
            SimpleDateFormat forMater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat forMater2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // When parsing fails, value stays null and the date text is left as the recycled
                // row had it.
                value = forMater.parse(mPlayCommentInfo.getCommentData());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (value != null) {
                long mCalendar = value.getTime();
                // Chooses the label by age: under a minute, whole minutes, whole hours, under two
                // days, or the full date; 90 minutes is 5400000 ms, which lands in the hours
                // branch as 5400000 / 3600000 = 1 hour.
                if (System.currentTimeMillis() - mCalendar < 60 * 1000) {
                    holder.tvCommentData.setText("刚刚");
                } else if (System.currentTimeMillis() - mCalendar < 60 * 60 * 1000) {//计算分钟
                    long d = (System.currentTimeMillis() - mCalendar) / 1000 / 60;
                    holder.tvCommentData.setText(d + "分钟前");
                } else if (System.currentTimeMillis() - mCalendar < 24 * 60 * 60 * 1000) {//计算小时
                    long d = (System.currentTimeMillis() - mCalendar) / 1000 / 60 / 60;
                    holder.tvCommentData.setText(d + "小时前");
                } else if (System.currentTimeMillis() - mCalendar < 24 * 60 * 60 * 2 * 1000) {//一天前
                    holder.tvCommentData.setText("1天前");
                } else {
                    holder.tvCommentData.setText(forMater2.format(value));
                }
            }
            ExamApplication.imageLoader.displayImage(mPlayCommentInfo.getUserheadURL(), holder.imageHeader, Utils.optionshead);
            holder.rating.setRating((float) mPlayCommentInfo.getStar());
            // Both branches are set because rows are recycled; only the last comment hides its
            // divider.
            if (position == mPlayCommentInfoList.size() - 1){
                holder.bottom_line.setVisibility(View.GONE);
            }else {
                holder.bottom_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Message codes shared by the two loaders and mAskQuestionHandler; the four values are
     * distinct so the switch can tell them apart.
     */
    private final int CurrentSuccess = 17;
    private final int CurrentFailed = 34;
    private final int NextSuccess = 51;
    private final int NextFailed = 68;
    /**
     * Filled by onScroll and read by onScrollStateChanged to decide whether to load more.
     */
    private int mFirstItem, mLastItem;
    /**
     * Main-thread side of the comment loaders: the first-page result replaces the list, a
     * next-page result appends, and failures show a toast.
     */
    private Handler mAskQuestionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CurrentSuccess://获取评论成功
                    // A first-page result replaces everything, which is how the reload after
                    // rating drops the old pages.
                    mPlayCommentInfoList.clear();
                    mPlayCommentInfoList.addAll((List<PlayCommentInfo>) msg.obj);
                    mListView.onRefreshComplete();
                    mPlayCommentAdapter.notifyDataSetChanged();
                    // The empty hint is kept hidden in full screen even when there are no
                    // comments.
                    if (mPlayCommentInfoList.size() == 0 && !BscreenBig) {
                        mEmptyDip.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyDip.setVisibility(View.GONE);
                    }
                    break;
                case CurrentFailed://加载评论错误
                    // A failed first load ends the pull-to-refresh state and leaves the current
                    // list as it was.
                    mListView.onRefreshComplete();
                    MyToast.show(CCPlayCommentActivity2.this, "数据加载失败", Toast.LENGTH_LONG);
                    break;
                case NextSuccess://加载更多数据
                    // Appends the page and hides the footer shown by refreshLoadMoreList.
                    mFootView.setVisibility(View.GONE);
                    mPlayCommentInfoList.addAll((List<PlayCommentInfo>) msg.obj);
                    mPlayCommentAdapter.notifyDataSetChanged();
                    break;
                case NextFailed://加载更多数据错误
                    mFootView.setVisibility(View.GONE);
                    // Undoes the increment from refreshLoadMoreList so the next scroll retries the
                    // same page.
                    mPageIndext--;
                    MyToast.show(CCPlayCommentActivity2.this, "数据加载失败", Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Zero-based page index used in the comment URL; it starts at 0, is reset to 0 after a rating
     * and is compared with mPageTotalCount.
     */
    private int mPageIndext = 0, mPageTotalCount = 0;
    private MyDialog mMyDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the rating screen reloads; the list restarts at page 0.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            mPageIndext = 0;
            Utils.executeTask(new VideoParsingRunnable());
        }
    }

    /**
     * True means the current player must be replaced on the next onStart; surfaceDestroyed sets it
     * and onPause clears it.
     */
    private boolean hasSurface = true;

    /**
     * 当前是否是滑动事件
     */
    private boolean mIsScoll = false;
    /**
     * Exactly one of the three mode flags is chosen on the first scroll of a gesture and kept
     * until onDown or finger up clears it.
     */
    private boolean isVolumeScroll = false;
    private boolean isBrightnessScroll = false;
    private boolean isForwardScroll = false;
    /**
     * 亮度加或减
     */
    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
    private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
    private int mDistanceX = 0;
    /**
     * Milliseconds of seek per pixel of horizontal drag.
     */
    private int mScollRate = 30;
    /**
     * 手指touch监听
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Passes events to the gesture detector while the finger is down and, on finger up after a
        // swipe, applies the pending seek and hides the overlays.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 视频没有准备不能操作
            if (!isPrepared) {
                // Before preparation, touches are not consumed and no gesture state is built.
                return false;
            }
            //当手指离开屏幕时即会触发ACTION_UP
            if (MotionEvent.ACTION_UP == event.getAction()) {
                //松开时将所有状态归位
                if (mIsScoll) {
                    // A swipe ends here without reaching the detector, so a finished swipe is not
                    // also counted as a tap.
                    mIsScoll = false;
                    if (isBrightnessScroll) {
                        isBrightnessScroll = false;
                        mBrightnessLayout.setVisibility(View.GONE);
                    } else if (isVolumeScroll) {
                        isVolumeScroll = false;
                        mVolumeLayout.setVisibility(View.GONE);
                    } else if (isForwardScroll) {
                        isForwardScroll = false;
                        // mDistanceX is the summed detector distance, positive for a leftward
                        // drag; a 200 pixel rightward drag gives -200 × 30 = -6000, so the seek
                        // target is 6 seconds ahead of the current position.
                        int aimProgress = mDistanceX * mScollRate;
                        //当快退大于当前播放时间时。
                        if (player.getCurrentPosition() - aimProgress > player.getDuration()) {
                            // The target is clamped to the range 0 to duration before seeking.
                            player.seekTo(player.getDuration());
                        } else if (player.getCurrentPosition() - aimProgress < 0) {
                            player.seekTo(0);
                        } else {
                            player.seekTo(player.getCurrentPosition() - aimProgress);
                        }
                        mSpeedLayout.setVisibility(View.GONE);
                    }
                    mDistanceX = 0;
                    // Clears the drag sum so the next gesture starts from zero.
                    return false;
                }
                // Taps and the start of a swipe still go to the detector so onDown and
                // onSingleTapUp fire.
                return mGestureDetector.onTouchEvent(event);
            } else {
                return mGestureDetector.onTouchEvent(event);
            }
        }
    };

    /**
     * Turns taps into bottom bar toggles and swipes into seeking or volume changes; the other
     * overrides only call the base behaviour.
     */
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        /**
         * 显示屏幕信息
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap toggles the bottom bar, and isDisplay follows it only when
            // setLayoutVisibility accepts the change.
            if (isDisplay) {
                setLayoutVisibility(View.GONE, false);
            } else {
                setLayoutVisibility(View.VISIBLE, true);
            }

            return super.onSingleTapUp(e);
        }

        /**
         * 长按事件
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        /**
         * 滑动事件，用来快进，快退，声音调整
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // After the mode is picked, each later scroll event acts in that mode; brightness mode
            // has no action.
            if (isVolumeScroll) {
                // The detector reports distanceY as the previous minus the current point, so a
                // downward drag is negative and lowers the volume.
                if (distanceY < 0) {
                    minusSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                } else {
                    addSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }
            } else if (isBrightnessScroll) {

            } else if (isForwardScroll) {

                // Accumulates the whole drag so finger up can seek by the total distance.
                mDistanceX = mDistanceX + (int) distanceX;
                // A negative distanceX means the finger moved right, shown as fast forward; a
                // positive value shows rewind.
                if (distanceX < 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
                } else if (distanceX > 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
                }
                // Previews the seek target the same way finger up will apply it, clamped to 0 and
                // the duration, with progressBar3 as a percentage of the duration.
                int aimProgress = mDistanceX * mScollRate;
                mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) player.getDuration()));
                if (player.getCurrentPosition() - aimProgress > player.getDuration()) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
                    mProgressBar3.setProgress(100);
                } else if (player.getCurrentPosition() - aimProgress < 0) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
                    mProgressBar3.setProgress(0);
                } else {
                    mSpeedText.setText("" + ParamsUtil.millsecondsToStr((int) player.getCurrentPosition() - aimProgress));
                    // Example: target 30000 ms of a 120000 ms video gives 30000 × 100 / 120000 =
                    // 25 percent.
                    mProgressBar3.setProgress((int) ((player.getCurrentPosition() - aimProgress) * 100d / (player.getDuration())));
                }
            } else {
                //只有在横向距离大于竖向距离时方可进行快进快退
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // A mostly horizontal first move seeks; a vertical move starting on the left
                    // half of the screen changes volume, and on the right half picks brightness.
                    isForwardScroll = true;
                    isVolumeScroll = false;
                    isBrightnessScroll = false;
                } else if (e1.getX() < (UiUtil.getScreenWidth() / 2)) {
                    isForwardScroll = false;
                    isVolumeScroll = true;
                    isBrightnessScroll = false;
                } else {
                    isForwardScroll = false;
                    isVolumeScroll = false;
                    isBrightnessScroll = true;
                }
            }
            // Marks the gesture as a swipe so the finger-up branch in touchListener handles it.
            mIsScoll = true;

            // Returning false keeps the detector from treating the scroll as consumed.
            return false;
        }

        /**
         * 拖动之后松开
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * 按下
         */
        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        /**
         * 单击事件down之后，up之前
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Every new touch clears the previous gesture's mode and drag sum.
            mIsScoll = false;
            isForwardScroll = false;
            isVolumeScroll = false;
            isBrightnessScroll = false;
            mDistanceX = 0;
            return super.onDown(e);
        }

        // 双击事件
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        // 双击状态的发生或结束，响应事件
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        // 单击事件
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

    };

    /**
     * 减小系统音量
     * distance	手指滑动距离
     */
    private void minusSystemVolume(int distance) {
        // Lowers the volume by a tenth of the drag distance, rounded toward zero: volume 8 and
        // distance -25 give 8 - 2 = 6.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume * 10 > distance) {
            // Drags under 10 pixels give (int)(distance × 0.1) = 0 and leave the volume unchanged.
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - Math.abs((int) (distance * 0.1)), 0);

            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            //低于1时显示静音图标
            if (currentVolume < 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
            }
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            mProgressBar1.setProgress(0);
            mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
        }
    }

    /**
     * 增加系统音量
     * distance	手指滑动距离
     */
    private void addSystemVolume(int distance) {
        // Raises the volume by a tenth of the drag distance, or jumps to the maximum when that
        // step would reach it: with maximum 15 and volume 10, distance 30 gives 13 and distance 60
        // gives 15.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The step is kept only when the result stays below the maximum; otherwise the else branch
        // sets the maximum.
        if (currentVolume < maxVolume && (currentVolume + distance * 0.1) < maxVolume) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + Math.abs((int) (distance * 0.1)), 0);

            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            //不低于1时显示音量图标
            if (currentVolume >= 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
            }
        } else {
            // The bar is set to maximum × 10 to match the range set in onCreate.
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            mProgressBar1.setProgress(maxVolume * 10);
        }
    }

    public void minusSystemBrighiness(int distance, int afterCal) {
    }

    private void addSystemBrighiness(int distance, int afterCal) {
    }


    /**
     * 跳转到打卡页面
     */
    public void dakaMiniProgram(){
        // Opens the check-in screen for promotion value 4.
        Intent intent = new Intent(this,DaKaActivity.class);
        startActivity(intent);
    }

}
