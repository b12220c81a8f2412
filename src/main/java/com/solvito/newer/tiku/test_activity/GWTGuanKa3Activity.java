/*
 * Shows one level of a training task: it loads the level's steps from the server on a worker task,
 * fills a study button and a score report from the first step, and can play a short DRM video with
 * gestures for seeking and volume. StartingTaskLevel parses the response into mLists and posts
 * SUCCESS or FAILED to mHandler, which updates the views on the main thread and posts GWTBusMsg
 * events when the level status moves forward. GK_status holds the last status announced, so each
 * move is posted once. Playback starts only after play_btn is pressed; onPrepared starts the
 * player, and a one-second Timer drives the progress display through playerHandler. Destroying the
 * surface releases the player and creating it rebuilds one, while onPause stores position and play
 * state in InfoManager for onPrepared to restore.
 */
package com.solvito.newer.tiku.test_activity;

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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GWTBusMsg;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyScrollView1;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GWTRenWuInfo;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The activity is its own click, buffering, prepared and surface callback, so the same instance is
 * registered with the views, with every player it builds and with the surface holder.
 */
public class GWTGuanKa3Activity extends FragmentActivity implements View.OnClickListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    private ImageView play_bg;
    private ImageView play_btn;
    private DWIjkMediaPlayer player;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView mImPlaySize;
    private SeekBar skbProgress;
    private RelativeLayout mRlVideo;
    private RelativeLayout playerTopLayout;
    private RelativeLayout playerBottomLayout;
    private TextView playDuration;
    private TextView videoDuration;
    private ImageView mImPlay;
    private ProgressBar mProgressWaiting;
    /**
     * Set once play_btn is pressed; surfaceCreated reads it to decide whether a released player
     * should be rebuilt for a new surface.
     */
    private boolean playFlag = false;
    /**
     * One Timer for the activity's life; onCreate schedules timerTask on it every 1000 ms with no
     * delay, and onDestroy cancels only that task.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;

    /**
     * True while the video is in landscape full-size mode; the back key, the size button and the
     * control bars all branch on it.
     */
    private boolean BscreenBig = false;

    /**
     * Set in onPrepared and cleared whenever a player is built or released; the play button, the
     * progress tick and the touch gestures do nothing while it is false.
     */
    private boolean isPrepared;

    private ImageView back;


    /**
     * Filled by StartingTaskLevel off the main thread and read by mHandler; it is cleared at the
     * start of each load, so a reload replaces the list rather than appending to it.
     */
    private ArrayList<GWTRenWuInfo> mLists = new ArrayList<>();
    /**
     * The first step of the level, assigned on each SUCCESS; the study button and onEventMain read
     * its Status, Step and PaperId, and it stays null until the first SUCCESS.
     */
    private GWTRenWuInfo info;


    private RelativeLayout header_layout;//标题
    private RelativeLayout vedio_layout;
    private LinearLayout renwu0_layout;//关卡信息
    private RelativeLayout play_layout;//播放界面
    private RelativeLayout empty_layout;


    private RelativeLayout renwu0_re;
    private RelativeLayout renwu1_layout;
    private ImageView play_back;


    private TextView title;
    private TextView study1;

    private GestureDetector mGestureDetector;
    private RelativeLayout mSpeedLayout;
    private ImageView mSpeedIcon;
    private TextView mSpeedText;
    private TextView mSpeedText2;
    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar2;
    private ProgressBar mProgressBar3;


    private MyDialog mMyDialog;

    private LinearLayout report_layout1;
    private TextView report1_score;
    private TextView report1_total_score;
    private TextView report1_score2;
    private TextView UserPredictScore_score;//预测分


    private Context mContext;
    /**
     * Created during activity construction, so it runs on the main thread and may touch views;
     * StartingTaskLevel sends it only SUCCESS or FAILED.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    empty_layout.setVisibility(View.GONE);
                    scroll_view.setVisibility(View.VISIBLE);
                    // org.json's optString turns a JSON null into the text "null", so both that
                    // text and an empty id hide the video card.
                    if (TextUtils.isEmpty(LevelShortVideoId) || "null".equals(LevelShortVideoId)) {
                        vedio_layout.setVisibility(View.GONE);
                    } else {
                        // The level's own video replaces the default id set in onCreate; play_btn
                        // reads MainVideo only later, so the swap takes effect on the next play.
                        MainVideo = LevelShortVideoId;
                        vedio_layout.setVisibility(View.VISIBLE);
                    }

                    // Only the first step drives the screen; getProgress is the only code that
                    // looks at the rest of the list.
                    info = mLists.get(0);

                    // Status 1 means not yet done and 2 means finished with a report; any other
                    // value, such as 0, matches neither branch and leaves the button text from the
                    // layout.
                    if (info.Status == 1) {
                        report_layout1.setVisibility(View.GONE);
                        study1.setText("开始学习");
                    } else if (info.Status == 2) {
                        study1.setText("查看报告");
                        report_layout1.setVisibility(View.VISIBLE);
                        report1_score.setText(info.UserScore + "");
                        report1_total_score.setText("/" + info.PaperScore);
                        report1_score2.setText(info.RightRate + "");

                        UserPredictScore_score.setText(info.UserPredictScore + "");
                        // Example: opened with status 0 and the server returns Status 2, so
                        // GK_status becomes 2 and a type-1 message is posted; the GK_status == 0
                        // check below then fails, so no type-2 message follows.
                        if (GK_status != 2) {
                            GK_status = 2;

                            EventBus.getDefault().post(new GWTBusMsg(1,
                                    1, TaskLevelId
                                    , "", 1.0, "0"));
                        }
                    }
                    // Example: opened with status 0 and the server returns Status 1, so GK_status
                    // becomes 1 and one type-2 message is posted; later reloads see 1 and post
                    // nothing more.
                    if (GK_status == 0) {
                        GK_status = 1;
                        EventBus.getDefault().post(new GWTBusMsg(1,
                                2, TaskLevelId
                                , "", 1.0, "0"));
                    }

                    break;
                // Any load failure hides the content and shows the empty layout instead of partial
                // data.
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    scroll_view.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;

            }

        }

    };

    /**
     * Receives the result of OverTaskLevelStep; message 1 is sent only when the server answered
     * MsgCode 1.
     */
    private Handler mOverTaskLevelStrpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://成功
                    // GK_status is raised before the reload, so the SUCCESS handler for the reload
                    // sees 2 and does not post a second type-1 message.
                    GK_status = 2;
                    // Reloads the level so the report fields and the "查看报告" button reflect the
                    // finished step.
                    Utils.executeTask(new StartingTaskLevel());
                    EventBus.getDefault().post(new GWTBusMsg(1,
                            1, TaskLevelId
                            , "", 1.0, "0"));

                    break;

            }

        }
    };

    /**
     * Remembers the target time while the thumb moves and seeks only when the user lets go, so
     * dragging does not flood the player with seeks.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress;

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            player.seekTo(progress);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onProgressChanged(SeekBar arg0, int progressValue, boolean fromUser) {
            // Converts the bar position to milliseconds, for example max 100, value 25 and a
            // duration of 200000 ms give 50000; programmatic updates from playerHandler also pass
            // through here, but only onStopTrackingTouch seeks.
            progress = (int) (progressValue * player.getDuration() / skbProgress.getMax());
        }
    };
    /**
     * Starts from the "status" extra (0 when absent) and is raised to 1 or 2 as mHandler and
     * mOverTaskLevelStrpHandler report progress.
     */
    private int GK_status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwt_guanka3);
        // Needed for onEventMain to receive GWTBusMsg; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        // Read once here; initPlayInfo passes it to each new player.
        drmServerPort = ExamApplication.drmServerPort;
        Intent data = getIntent();
        // TaskLevelId defaults to -1 when the extra is missing and is put into every request URL
        // below.
        GK_status = data.getIntExtra("status", 0);
        TaskLevelId = data.getIntExtra("TaskLevelId", -1);
        initView();
        // Default video id, replaced in the SUCCESS branch when the level supplies its own.
        MainVideo = "EAA7F438FA54D5EF63835A29B2A11961";

        // initPlayHander must run before schedule because it creates timerTask; Timer.schedule
        // throws NullPointerException for a null task.
        initPlayHander();
        timer.schedule(timerTask, 0, 1000);
        mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //音量开始
        maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar is scaled by 10 so volume steps match the gesture math, for example a maximum of
        // 15 steps gives a bar maximum of 150.
        mProgressBar1.setMax(maxVolume * 10);
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        mProgressBar1.setProgress(currentVolume * 10);


        // The loading dialog stays up until mHandler dismisses it on SUCCESS or FAILED.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        // The blocking HTTP work runs through Utils.executeTask so onCreate returns before the
        // server answers.
        Utils.executeTask(new StartingTaskLevel());


    }

    /**
     * Fetches the level and its step list, stores the level fields on the activity and reports the
     * outcome to mHandler as a message, because the views may only be touched on the main thread.
     */
    class StartingTaskLevel implements Runnable {

        @Override
        public void run() {
            // Cleared here rather than in the handler, so a failed reload leaves the list empty.
            mLists.clear();
            String url = getString(R.string.Url_specialtrainingtask_StartingTaskLevel, TaskLevelId + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonString = httpDownload.getContent();
                JSONObject json = new JSONObject(jsonString);
                int MsgCode = json.optInt("MsgCode");
                // Only MsgCode 1 is treated as success; any other code, including a missing one
                // read as 0, sends FAILED.
                if (MsgCode == 1) {
                    JSONObject Data = json.optJSONObject("Data");
                    // These fields are written on the worker thread; LevelShortVideoId is read by
                    // the SUCCESS branch after the message is sent.
                    TaskId = Data.optInt("TaskId");
                    TaskLevelTitle = Data.optString("TaskLevelTitle");
                    TaskLevelDesc = Data.optString("TaskLevelDesc");
                    TaskLevelType = Data.optInt("TaskLevelType");
                    LevelShortVideoId = Data.optString("LevelShortVideoId");
                    JSONArray TaskLevelStepList = Data.optJSONArray("TaskLevelStepList");
                    // If TaskLevelStepList is absent, optJSONArray returns null and length()
                    // throws NullPointerException, which the catch below turns into FAILED.
                    for (int i = 0; i < TaskLevelStepList.length(); i++) {
                        GWTRenWuInfo info = new GWTRenWuInfo();

                        JSONObject item = TaskLevelStepList.optJSONObject(i);
                        info.TaskId = item.optInt("TaskId");
                        info.TaskLevelType = item.optInt("TaskLevelType");
                        info.Step = item.optInt("Step");
                        info.LevelFilePath = item.optString("LevelFilePath");
                        // VideoCCIDs is optional; each step gets a list, empty when the array is
                        // absent.
                        JSONArray VideoCCIDs = item.optJSONArray("VideoCCIDs");
                        info.VideoCCIDs = new ArrayList<>();
                        if (VideoCCIDs != null) {
                            for (int k = 0; k < VideoCCIDs.length(); k++) {
                                String VideoCCID = VideoCCIDs.optString(k);

                                info.VideoCCIDs.add(VideoCCID);
                            }

                        }
                        info.PaperId = item.optInt("PaperId");
                        info.UserExamPaperId = item.optInt("UserExamPaperId");
                        info.PaperScore = item.optDouble("PaperScore");
                        info.UserScore = item.optDouble("UserScore");//得分
                        info.UserPredictScore = item.optDouble("UserPredictScore");//预测分
                        info.UserElapsedTime = item.optInt("UserElapsedTime");
                        info.UserAnswerCount = item.optInt("UserAnswerCount");
                        info.UserRightCount = item.optInt("UserRightCount");
                        info.RightRate = item.optInt("RightRate");//正确率
                        info.IsShowWechatLock = item.optInt("IsShowWechatLock");

                        info.JoinTaskDays = item.optInt("JoinTaskDays");
                        info.RankingTotalNo = item.optInt("RankingTotalNo");
                        info.UserRankingNo = item.optInt("UserRankingNo");
                        info.Status = item.optInt("Status");

                        mLists.add(info);

                    }

                    // A response with no steps counts as a failure because the handler reads index
                    // 0.
                    if (mLists.size() > 0) {
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }

                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // Network, parse and null errors all end here and show the empty layout.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();

            }

        }


    }


    /**
     * Binds views and listeners; it must run before onCreate uses mMyDialog and mProgressBar1.
     */
    private void initView() {

        scroll_view = (MyScrollView1) findViewById(R.id.scroll_view);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);

        header_layout = (RelativeLayout) findViewById(R.id.header_layout);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        // The dialog is created here and shown afterwards by onCreate.
        mMyDialog = new MyDialog(this, R.style.dialog);
        mRlVideo = (RelativeLayout) findViewById(R.id.rl);
        mImPlay = (ImageView) findViewById(R.id.ImagePlay);
        mImPlay.setOnClickListener(this);
        mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
        mImPlaySize.setOnClickListener(this);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        playDuration = (TextView) findViewById(R.id.playDuration);
        // Both time labels read zero until onPrepared and the progress tick fill them in.
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration = (TextView) findViewById(R.id.videoDuration);
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));

        playerTopLayout = (RelativeLayout) findViewById(R.id.playerTopLayout);

        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);

        //手势滑动相关

        mGestureDetector = new GestureDetector(this, onGestureListener);
        mSpeedLayout = (RelativeLayout) findViewById(R.id.speed_layout);
        mSpeedIcon = (ImageView) findViewById(R.id.speed_icon);
        mSpeedText = (TextView) findViewById(R.id.speed_text);
        mSpeedText2 = (TextView) findViewById(R.id.speed_text2);
        mProgressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        mProgressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        mProgressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
        mVolumeLayout = (RelativeLayout) findViewById(R.id.volume_layout);
        mVolumeIcon = (ImageView) findViewById(R.id.volume_icon);

        renwu0_layout = (LinearLayout) findViewById(R.id.renwu0_layout);//下部
        renwu0_re = (RelativeLayout) findViewById(R.id.renwu0_re);
        vedio_layout = (RelativeLayout) findViewById(R.id.vedio_layout);

        play_layout = (RelativeLayout) findViewById(R.id.play_layout);
        play_bg = (ImageView) findViewById(R.id.play_bg);
        play_btn = (ImageView) findViewById(R.id.play_btn);
        play_btn.setOnClickListener(this);
        scroll_view = (MyScrollView1) findViewById(R.id.scroll_view);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);//视频窗口
        play_back = (ImageView) findViewById(R.id.play_back);
        play_back.setOnClickListener(this);

        surfaceHolder = surfaceView.getHolder();
        // Surface lifecycle callbacks come back to this activity, which builds and releases the
        // player around them.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Gestures on the video go through touchListener, which finishes seek and volume moves on
        // finger up before handing other events to mGestureDetector.
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setLongClickable(true);

        renwu1_layout = (RelativeLayout) findViewById(R.id.renwu1_layout);
        title = (TextView) findViewById(R.id.title);
        study1 = (TextView) findViewById(R.id.study1);
        report_layout1 = (LinearLayout) findViewById(R.id.report_layout1);
        report1_score = (TextView) findViewById(R.id.report1_score);
        report1_total_score = (TextView) findViewById(R.id.report1_total_score);
        report1_score2 = (TextView) findViewById(R.id.report1_score2);
        UserPredictScore_score = (TextView) findViewById(R.id.UserPredictScore_score);
        // The study button is shown and clickable at once, though info is only assigned after a
        // successful load.
        study1.setVisibility(View.VISIBLE);
        study1.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each action branch below is skipped when NO2Click.isFastClick() reports true, so rapid
        // repeated taps are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ImagePlay:
                if (!NO2Click.isFastClick()) {

                    // Before preparation the click is only tracked and the method returns, which
                    // also skips the tracking call at the end.
                    if (!isPrepared) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // If the player is not playing, prepareAsync is called again; the three
                    // exception types are logged and the toggle below still runs.
                    if (!player.isPlaying()) {
                        try {
                            player.prepareAsync();
                        } catch (IllegalArgumentException e) {
                            Log.e("player error", e.getMessage());
                        } catch (SecurityException e) {
                            Log.e("player error", e.getMessage());
                        } catch (IllegalStateException e) {
                            Log.e("player error", "" + e);
                        }
                    }
                    // Toggles play state and swaps the button image to match.
                    if (player.isPlaying()) {
                        player.pause();
                        mImPlay.setImageResource(R.drawable.selector_btn_pause);
                    } else {
                        // Hides the spinner on a manual start in case buffering left it visible.
                        mProgressWaiting.setVisibility(View.GONE);
                        player.start();
                        mImPlay.setImageResource(R.drawable.selector_btn_play);
                    }


                }
                break;

            case R.id.playScreenSizeBtn:
                if (!NO2Click.isFastClick()) {
                    if (!BscreenBig) {
                        screenToBig();
                    } else {
                        screenToSmall();
                    }
                }
                break;
            case R.id.play_back:
                if (!NO2Click.isFastClick()) {
                    screenToSmall();
                }
                break;
            // Order matters: initPlayInfo builds the player that playMonitor and
            // playExceptionListener then attach their listeners to.
            case R.id.play_btn:
                if (!NO2Click.isFastClick()) {
                    playFlag = true;
                    play_layout.setVisibility(View.GONE);
                    initPlayInfo();
                    playMonitor();
                    playExceptionListener();
                }
                break;
            case R.id.study1:
                if (!NO2Click.isFastClick()) {
                    // Not yet finished: tells the server the step has started, without waiting for
                    // the answer, and opens the paper for answering.
                    if (info.Status == 1 || info.Status == 0) {
                        Utils.executeTask(new StartingTaskLevelStep(info.Step));
                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                        bundle.putInt("PaperId", info.PaperId);
                        bundle.putString("DisplayTitle", "终极特训");
                        bundle.putInt("ExamType", 2);
                        bundle.putString("ParseMark", "PaperResult");
                        IntentUtil.startDisplayPapersAcitvity(this, bundle);
                    } else if (info.Status == 2) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("ExamType", 2);
                        bundle1.putString("ExamSiteId", "");
                        bundle1.putString("PaperID", info.PaperId + "");
                        bundle1.putString("SubjectID", ExamApplication.getAccountInfo().subjectId + "");
                        bundle1.putString("ParseMark", "PaperResult");
                        bundle1.putString("UserExamPaperId", info.UserExamPaperId + "");
                        bundle1.putString("DisplayTitle", "终极特训");
                        bundle1.putString("examSiteName", "终极特训");

                        Intent intent2 = new Intent(GWTGuanKa3Activity.this,
                                PapersReportActivity.class);
                        intent2.putExtras(bundle1);
                        startActivity(intent2);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }
                break;
        }
        // Records the click for every branch; only the unprepared play click returns before this
        // line.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds a fresh player on each call; isPrepared stays false and the spinner stays visible
     * until onPrepared.
     */
    private void initPlayInfo() {
        mProgressWaiting.setVisibility(View.VISIBLE);
        isPrepared = false;
        player = new DWIjkMediaPlayer();
        // The new player is reset, then given the display and the music audio stream; failures
        // there are only printed, and listener setup still goes on.
        player.reset();
        try {
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setDRMServerPort(drmServerPort);
        playDRMVideo();
    }

    /*
     * 播放
     */
    private void playDRMVideo() {
        try {
            Log.e("ss", "mPaperXiaoTiInfo.getVid(): " + MainVideo);
            if (!TextUtils.isEmpty(MainVideo)) {
                // Preparation starts only when a video id is set; with an empty id the player is
                // built but never prepared.
                player.setVideoPlayInfo(MainVideo, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", "", this);
                player.prepareAsync();
            }
            // Sets the button image to the playing state before preparation finishes.
            mImPlay.setImageResource(R.drawable.selector_btn_play);

        } catch (IllegalArgumentException e) {
            Log.e("player error", e.getMessage());
        } catch (SecurityException e) {
            Log.e("player error", e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("player error", "", e);
        }
    }

    private Handler playerHandler;
    private ImageView mVolumeIcon;
    private RelativeLayout mVolumeLayout;
    private int drmServerPort;
    private String MainVideo;

    /**
     * Creates the main-thread progress handler and the timer task; the task runs on the Timer's
     * own thread and only posts a message, so the views are changed on the main thread.
     */
    private void initPlayHander() {
        playerHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // The tick is dropped while no player exists or it is not yet prepared, since
                // position and duration are then not usable.
                if (player == null) {
                    return;
                }
                if (!isPrepared) {
                    return;
                }
                long position = player.getCurrentPosition();

                long duration = player.getDuration();

                if (duration > 0) {
                    // Scales position to the bar, for example max 100, position 30000 ms and
                    // duration 120000 ms give 25.
                    long pos = skbProgress.getMax() * position / duration;
                    playDuration.setText(ParamsUtil.millsecondsToStr((int) player.getCurrentPosition()));
                    skbProgress.setProgress((int) pos);
                }

            }
        };
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Checking here as well avoids queuing messages every second while nothing is
                // prepared.
                if (!isPrepared) {
                    return;
                }
                playerHandler.sendEmptyMessage(0);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full-size mode the back key only shrinks the video and consumes the event; otherwise
        // the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.v("onKeyDown", "onKeyDown");
            if (BscreenBig) {
                screenToSmall();
                return true;
            } else {
                finish();
                return false;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to portrait: header and task card shown, top bar hidden, the video card reset to 160
     * dp with margins, the video filling the card, and scrolling enabled again.
     */
    private void screenToSmall() {
        play_back.setVisibility(View.GONE);
        header_layout.setVisibility(View.VISIBLE);
        renwu0_re.setVisibility(View.VISIBLE);
        playerTopLayout.setVisibility(View.GONE);
        mImPlaySize.setImageResource(R.drawable.selector_btn_screen_big);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();


        int videoHeight = Math.min(screenHeight, screenWidth);
        int videoWidth = Math.max(screenHeight, screenWidth);


        LinearLayout.LayoutParams layoutParams1 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        // Margins are given in dp and converted to pixels with Utils.dip2px so they look alike
        // across screen densities.
        layoutParams1.setMargins(Utils.dip2px(GWTGuanKa3Activity.this, 14.3f),
                Utils.dip2px(GWTGuanKa3Activity.this, 14.67f),
                Utils.dip2px(GWTGuanKa3Activity.this, 14.3f),
                Utils.dip2px(GWTGuanKa3Activity.this, 0f));

        renwu0_layout.setLayoutParams(layoutParams1);


        LinearLayout.LayoutParams layoutParams2 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        Utils.dip2px(GWTGuanKa3Activity.this, 160f));

        layoutParams2.setMargins(Utils.dip2px(GWTGuanKa3Activity.this, 19.33f),
                Utils.dip2px(GWTGuanKa3Activity.this, 19.67f),
                Utils.dip2px(GWTGuanKa3Activity.this, 19.33f),
                Utils.dip2px(GWTGuanKa3Activity.this, 19.33f));

        vedio_layout.setLayoutParams(layoutParams2);


        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRlVideo.setLayoutParams(lp);
        // Scrolling comes back only in small mode; screenToBig turns it off so gestures on the
        // video are not taken by the scroll view.
        scroll_view.setScroll(true);
        BscreenBig = false;


    }

    /**
     * Switches to landscape full size: header and task card hidden, top bar and back arrow shown,
     * margins dropped, the video sized to the whole display, and scrolling locked.
     */
    private void screenToBig() {
        /*强制在整个控件为大屏后屏幕滑动到顶部 */
        scroll_view.smoothScrollTo(0, 0);


        play_back.setVisibility(View.VISIBLE);
        header_layout.setVisibility(View.GONE);
        renwu0_re.setVisibility(View.GONE);
        playerTopLayout.setVisibility(View.VISIBLE);
        mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Copies the surface's current params into a RelativeLayout params object so width and
        // height can be replaced without changing the surface's own params.
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(surfaceView.getLayoutParams());
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        LinearLayout.LayoutParams layoutParams1 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        renwu0_layout.setLayoutParams(layoutParams1);


        LinearLayout.LayoutParams layoutParams2 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        vedio_layout.setLayoutParams(layoutParams2);


        // The surface params take the screen's longer side as width and the shorter side as
        // height, whichever way the display currently reports them. A copy of the surface params is
        // then applied to mRlVideo.
        int videoWidth = Math.max(screenWidth, screenHeight);
        int videoHeight = Math.min(screenWidth, screenHeight);

        layoutParams.height = videoHeight;
        layoutParams.width = videoWidth;
        mRlVideo.setLayoutParams(layoutParams);
        scroll_view.setScroll(false);
        BscreenBig = true;

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        skbProgress.setSecondaryProgress(percent);

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // No player exists until play_btn is pressed. In that case, surface creation only lets the
        // view appear. If playback was started before and the player was released with the old
        // surface, a new player is built here.
        if (player == null) {
            if (playFlag) {
                initPlayInfo();
                playMonitor();
                playExceptionListener();
            }
            return;
        }
        // When a player already exists, it is attached to the new surface and its completion,
        // buffering and prepared listeners are set again.
        player.setDisplay(surfaceHolder);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer mp) {
                // On completion the video is rewound to the start and the button shows the paused
                // state, so the next tap plays it from the beginning.
                player.seekTo(0);
                mImPlay.setImageResource(R.drawable.selector_btn_pause);
            }
        });

        player.setOnBufferingUpdateListener(this);//加载进度条
        player.setOnPreparedListener(this);

    }

    /**
     * Cleared in onPause when a player exists; onStart and onStop resume or pause the player only
     * while it is false.
     */
    private boolean hasSurface = true;

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int format, int width, int height) {


    }

    /**
     * A destroyed surface cannot be drawn on, so the player is stopped, released and set to null;
     * surfaceCreated then rebuilds it if playFlag is set.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = true;
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        player = null;

        isPrepared = false;

    }

    /**
     * Starts playback once ready and restores what onPause saved: for example, paused at 45000 ms
     * gives state 2 and time 45000, so the rebuilt player starts, pauses again and seeks to 45000.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Another player managed by KaoBaPlayManager is paused first so two sources do not play at
        // once.
        KaoBaPlayManager.pause();
        isPrepared = true;

        mProgressWaiting.setVisibility(View.GONE);
        player.start();
        if (InfoManager.getInstance().getPlayState() == 2) {
            player.pause();
        }
        videoDuration.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
        player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
        // Sends one tick at once so the position and bar are right without waiting for the next
        // timer run.
        playerHandler.sendEmptyMessage(0);


    }

    /**
     * Tracks whether the control bars are shown; each single tap flips it through
     * setLayoutVisibility.
     */
    private boolean isDisplay = false;

    /**
     * Ignored until a player exists with a known duration, so taps before that neither show
     * controls nor change isDisplay.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        if (player == null) {
            return;
        }
        if (player.getDuration() <= 0) {
            return;
        }
        this.isDisplay = isDisplay;
        playerBottomLayout.setVisibility(visibility);
        // The top bar holds the full-size controls and appears only in full-size mode; in small
        // mode it stays hidden whatever the tap asks for.
        if (BscreenBig) {
            playerTopLayout.setVisibility(visibility);
        } else {
            playerTopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves position and state for the next onPrepared: 1 when playing, 2 when paused.
     */
    @Override
    protected void onPause() {
        Log.v("surfaceCreated", "onPause");
        if (player != null) {
            hasSurface = false;
            InfoManager.getInstance().setPlayCurrentTime((int) player.getCurrentPosition());
            if (player.isPlaying()) {
                InfoManager.getInstance().setPlayState(1);
            } else {
                InfoManager.getInstance().setPlayState(2);
            }

        }
        super.onPause();
    }

    /**
     * Resetting state 0 and time 0 makes the next opening start from the beginning; removing
     * pending messages stops the handlers from touching views after destruction.
     */
    @Override
    protected void onDestroy() {
        InfoManager.getInstance().setPlayState(0);
        InfoManager.getInstance().setPlayCurrentTime(0);
        EventBus.getDefault().unregister(this);
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mOverTaskLevelStrpHandler != null) {
            mOverTaskLevelStrpHandler.removeCallbacksAndMessages(null);
        }


        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * When onPause has cleared hasSurface and the player is still held, playback resumes on
     * return.
     */
    @Override
    protected void onStart() {
        Log.v("surfaceCreated", "onStart :: ");
        super.onStart();
        if (!hasSurface) {
            if (player != null) {
                player.start();
            }
        }
    }

    @Override
    protected void onStop() {
        // Pauses only a playing player, and only while hasSurface is cleared.
        Log.v("surfaceCreated", "onStop :: " + player);
        super.onStop();
        if (!hasSurface) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }
    }

    /*
     * 播放监听
     */
    private void playMonitor() {
        // Installs the same rewind-on-completion behaviour as surfaceCreated for a player built by
        // play_btn.
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer arg0) {
                player.seekTo(0);
                mImPlay.setImageResource(R.drawable.selector_btn_pause);
            }
        });
    }

    private void playExceptionListener() {

        // The error callback may not run on the main thread, so the toast is posted through
        // runOnUiThread; returning false leaves the error marked as not handled by this listener.
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, final int what,
                                   int extra) {
                Log.v("DownloadChapterService", "what :: " + what);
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

    private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
    /**
     * Milliseconds of seek per pixel of horizontal scroll.
     */
    private int mScollRate = 30;

    public AudioManager mAudiomanage;


    private int currentVolume;
    private int maxVolume;
    /**
     * Gesture state: mIsScoll marks that the current touch scrolled, at most one of the three mode
     * flags is set on the first scroll, and mDistanceX sums horizontal scroll; onDown resets all
     * of them.
     */
    private boolean mIsScoll = false;
    private boolean isVolumeScroll = false;
    private boolean isBrightnessScroll = false;
    private boolean isForwardScroll = false;
    private int mDistanceX = 0;


    /**
     * 触摸事件监听
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (!isPrepared) {
                return false;
            }
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                if (mIsScoll) {
                    mIsScoll = false;
                    if (isBrightnessScroll) {
                        isBrightnessScroll = false;
                    } else if (isVolumeScroll) {//声音

                        isVolumeScroll = false;
                        mVolumeLayout.setVisibility(View.GONE);
                    } else if (isForwardScroll) {//视频进度
                        isForwardScroll = false;
                        // GestureDetector reports distanceX as previous minus current, so a finger
                        // moved right by 200 px gives mDistanceX -200, distance -6000, and a seek
                        // 6000 ms forward, kept between 0 and the duration.
                        int distance = mDistanceX * mScollRate;
                        if (player.getCurrentPosition() - distance > player
                                .getDuration()) {
                            player.seekTo(player.getDuration());
                        } else if (player.getCurrentPosition() - distance < 0) {
                            player.seekTo(0);
                        } else {
                            player.seekTo(player.getCurrentPosition() - distance);
                        }
                        mSpeedLayout.setVisibility(View.GONE);
                    }
                    mDistanceX = 0;

                    // A finished scroll is consumed here and not passed on, so it is not also seen
                    // as a tap.
                    return false;
                }
                // Other finger-up events go to the detector so single taps can toggle the
                // controls.
                return mGestureDetector.onTouchEvent(event);
            } else {
                return mGestureDetector.onTouchEvent(event);
            }


        }

    };


    /**
     * 按下事件处理
     */
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (isDisplay) {
                setLayoutVisibility(View.GONE, false);
            } else {
                setLayoutVisibility(View.VISIBLE, true);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        //触摸后滑动
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (isVolumeScroll) {//音量
                // A negative distanceY means the finger moved down, which lowers the volume.
                if (distanceY < 0) {
                    minusSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                } else {
                    addSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                // 亮度滑动时不做处理
                if (!isBrightnessScroll) {
                    if (isForwardScroll) {//进度
                        // Sums horizontal movement across events; the seek itself waits for finger
                        // up.
                        mDistanceX += (int) distanceX;

                        // Negative distanceX means a move to the right, shown with the forward
                        // icon; a move to the left shows the rewind icon.
                        if (distanceX < 0) {
                            mSpeedLayout.setVisibility(View.VISIBLE);
                            mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
                        } else if (distanceX > 0) {
                            mSpeedLayout.setVisibility(View.VISIBLE);
                            mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
                        }
                        // Preview only: the label and bar show where the seek would land, without
                        // moving the player.
                        int distance = mDistanceX * mScollRate;

                        mSpeedText2.setText("/"
                                + ParamsUtil.millsecondsToStr((int) player.getDuration()));

                        if (player.getCurrentPosition() - distance > player
                                .getDuration()) {
                            mSpeedText.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));

                            mProgressBar3.setProgress(100);
                        } else if (player.getCurrentPosition() - distance < 0) {
                            mSpeedText.setText(ParamsUtil.millsecondsToStr(0));

                            mProgressBar3.setProgress(0);
                        } else {
                            // Example: position 30000 ms, distance -6000 and duration 120000 ms
                            // show 36000 ms and a bar value of 30.
                            mSpeedText.setText(""
                                    + ParamsUtil.millsecondsToStr((int) player.getCurrentPosition() - distance));
                            mProgressBar3
                                    .setProgress((int) ((player.getCurrentPosition() - distance) * 100.0 / player
                                            .getDuration()));
                        }
                    } else {
                        // A mostly horizontal first move picks seek mode; a vertical one picks
                        // volume on the left half of the screen and brightness on the right.
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {

                            isForwardScroll = true;
                            isVolumeScroll = false;
                            isBrightnessScroll = false;
                        } else {
                            if (e1.getX() < UiUtil.getScreenWidth() / 2) {

                                isForwardScroll = false;
                                isVolumeScroll = true;
                                isBrightnessScroll = false;
                            } else {

                                isForwardScroll = false;
                                isVolumeScroll = false;
                                isBrightnessScroll = true;
                            }
                        }
                    }
                }
            }
            // Marks the touch as a scroll so the finger-up path in touchListener ends the mode
            // rather than passing the event on.
            mIsScoll = true;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch begins with no mode and no summed distance.
            mIsScoll = false;
            isForwardScroll = false;
            isVolumeScroll = false;
            isBrightnessScroll = false;
            mDistanceX = 0;
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
    };


    /**
     * 增加调节音量值
     *
     * @param distanceY
     */
    private void addSystemVolume(int distanceY) {
        // Raises the volume by a tenth of the scroll, truncated: distanceY 25 adds 2, while 5 adds
        // 0; when the result would reach the maximum, for example max 15, current 14 and distanceY
        // 20, the volume is set to 15.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume < maxVolume && (currentVolume + (distanceY * 0.1) < maxVolume)) {

            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + (Math.abs((int) (distanceY * 0.1))), 0);
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Reads the volume back after setting it so the bar shows the value the system
            // applied.
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume >= 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
            }
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            mProgressBar1.setProgress(maxVolume * 10);
        }
    }

    private void addSystemBrighiness(int distanceY, int maxValues) {
    }

    /**
     * 减少音量
     *
     * @param distanceY
     */
    private void minusSystemVolume(int distanceY) {
        // Lowers the volume by a tenth of the scroll, truncated: current 5 and distanceY -25 give
        // 3; once the volume drops below 1 the icon switches to muted.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (currentVolume * 10 > distanceY) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - Math.abs((int) (distanceY * 0.1)), 0);
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume < 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
            }
        } else {
            // Fallback branch: the volume is set to zero and the bar and icon show muted.
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            mProgressBar1.setProgress(0);
            mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
        }

    }


    public void minusSystemBrighiness(int distanceY, int maxValues) {

    }

    private int TaskId;

    private String TaskLevelTitle;

    private String TaskLevelDesc;

    private int TaskLevelType;

    private MyScrollView1 scroll_view;
    private String LevelShortVideoId;
    /**
     * Set from the intent in onCreate; -1 stays when no id was passed.
     */
    private int TaskLevelId = -1;

    /**
     * Tells the server a step has started; nothing reports back to the UI, and errors are only
     * printed.
     */
    class StartingTaskLevelStep implements Runnable {
        int step;

        public StartingTaskLevelStep(int step) {
            super();
            this.step = step;
        }

        @Override
        public void run() {

            String url = getString(
                    R.string.Url_specialtrainingtask_StartingTaskLevelStep,
                    TaskLevelId + "", step + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonString = httpDownload.getContent();
                JSONObject json = new JSONObject(jsonString);
                int MsgCode = json.optInt("MsgCode");

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Message codes that StartingTaskLevel sends to mHandler.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    /**
     * Reports a finished step and its user paper id to the server; only MsgCode 1 makes
     * mOverTaskLevelStrpHandler mark the level done and reload it.
     */
    class OverTaskLevelStep implements Runnable {
        int step;
        String userExamPaperId;

        public OverTaskLevelStep(int step, String userExamPaperId) {
            super();
            this.step = step;
            this.userExamPaperId = userExamPaperId;
        }

        @Override
        public void run() {

            String url = getString(
                    R.string.Url_specialtrainingtask_OverTaskLevelStep,
                    TaskLevelId + "", step + "", userExamPaperId);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonString = httpDownload.getContent();
                JSONObject json = new JSONObject(jsonString);
                int MsgCode = json.optInt("MsgCode");
                if (MsgCode == 1) {
                    mOverTaskLevelStrpHandler.sendEmptyMessage(1);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    /**
     * Delivered on the main thread; only page 3, type 1 messages are handled, reporting the step
     * of the current first step with the paper id the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(GWTBusMsg event) {
        if (event.getPage() == 3 && event.getType() == 1) {
            Utils.executeTask(new OverTaskLevelStep(info.Step, event.getUserExamPaperId()));
        }
    }

    /**
     * Returns the share of steps with Status 2, for example 1 of 4 gives 0.25; an empty list
     * divides 0.0 by 0 and gives NaN.
     */
    private double getProgress() {
        int a = 0;
        for (int i = 0; i < mLists.size(); i++) {
            if (mLists.get(i).Status == 2) {
                a++;

            }
        }

        double progress = 0;
        progress = (a * 1.0) / mLists.size();
        return progress;
    }

}
