/*
 * Loads one task level from the server, splits it into up to seven steps, and shows each step as a
 * card that is locked, in progress or finished, with buttons that open videos, handouts, practice
 * papers or reports. StartingTaskLevel runs on a worker thread, fills mInfo1 to mInfo7 and mLists,
 * and then posts SUCCESS or FAILED to mHandler, which builds every card on the main thread. Each
 * step screen is opened with a request code. When it returns OK, onActivityResult plays the unlock
 * animation for the next card and sends OverTaskLevelStep, whose handler loads the level again.
 * Paper results come back as EventBus messages and are applied in onResume. Steps flagged with
 * IsShowWechatLock first fetch contact info and open a WeChat dialog. UnlockDialogseResult checks
 * the outcome of that dialog when the user comes back. The same screen also holds an in-page
 * DWIjkMediaPlayer surface with swipe gestures for volume and seeking.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GWTBusMsg;
import com.solvito.newer.tiku.tools.GWTLingQuDialog1;
import com.solvito.newer.tiku.tools.GWTUnlockDialog1;
import com.solvito.newer.tiku.tools.GWTUnlockDialog2;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView1;
import com.solvito.tiku.activity.CCPlayCommentActivity4;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GWTRenWuInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.vod.GWTPDF1Activity;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
 * 刷题
 */
public class GWTGuanKa1Activity extends FragmentActivity implements OnClickListener, IMediaPlayer.OnBufferingUpdateListener,
		IMediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
	private Context mContext;
	private MyDialog mMyDialog;
	private TextView des11;
	private TextView des1;
	/**
	 * Sent in every server URL of this screen. It stays -1 when the starting intent has no
	 * "TaskLevelId" extra.
	 */
	private int TaskLevelId = -1;
	/**
	 * These hold the level header read by StartingTaskLevel. MainVideo is copied from
	 * LevelShortVideoId in SUCCESS, or set to "" when that value is empty or the literal text
	 * null.
	 */
	private String MainVideo, TaskLevelDesc, LevelShortVideoId, TaskLevelTitle;
	/**
	 * GK_status comes from the intent's "status" extra. In SUCCESS, a finished step 7 posts a
	 * completion GWTBusMsg only while it is not 2.
	 */
	private int GK_status, TaskLevelType, TaskId;
	private TextView header_title;
	private ImageView back, mImPlay, mImPlaySize, play_back;
	/**
	 * The level number passed in by the caller, default 1. It is shown in the header, in the
	 * welcome text and in the toast once the level is passed.
	 */
	private int GK_title_num;
	private RelativeLayout empty_layout, vedio0_layout, vedio1_layout , vedio4_layout;
	private TextView title1, title2, title3, title4, title5, title6, title7, renwu0_tv2, study1, study2, study3, study4, study5, study6, study7,
			step2, step3, step4, step5, step6, step7;
	private TextView report3_score, report3_score2, report3_score3, report3_total_score, report5_score, report5_score2, report5_total_score,
			report6_score, report6_score2, report6_total_score, report7_score, report7_score2, report7_total_score, report7_yuce_score,
			report7_yuce_compare_score;
	private ImageView renwu0_layout_play_btn, renwu1_layout_play_btn, renwu4_layout_play_btn;
	private ImageView report7_yuce_compare_score_arrow;
	private LinearLayout report_layout3, report_layout5, report_layout6, report_layout7;
	private RelativeLayout renwu1_layout, renwu2_layout_title_layout, renwu2_layout, renwu3_layout, renwu4_layout, renwu5_layout, renwu6_layout,
			renwu7_layout;
	private TextView doing_label1, doing_label2, doing_label3, doing_label4, doing_label5, doing_label6, doing_label7;
	private HeadMasterInfo mHeadMasterInfo, mHeadMasterInfo1;
	/**
	 * Holds one entry for each server step whose Step value is 1 to 7. A field stays null until
	 * the server sends that step, and a later entry with the same Step replaces an earlier one.
	 */
	private GWTRenWuInfo mInfo1, mInfo2, mInfo3, mInfo4, mInfo5, mInfo6, mInfo7;
	/**
	 * Set true only in onPrepared and back to false whenever the player is released. The progress
	 * handler, the timer task, the touch listener and the play button all return early while it is
	 * false.
	 */
	private boolean isPrepared;
	private DWIjkMediaPlayer player;
	private RelativeLayout mRlVideo;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private SeekBar skbProgress;
	private RelativeLayout playerTopLayout, playerBottomLayout;
	private ProgressBar mProgressWaiting;
	private Handler playerHandler;
	private TimerTask timerTask;
	private TextView playDuration, videoDuration;
	private int playFlag = 100;
	private String PlayUrl;
	public AudioManager mAudiomanage;
	/**
	 * Both are counts of steps on the music stream. The volume bar uses ten times these values so
	 * that small swipes can be shown.
	 */
	private int maxVolume, currentVolume;
	private ImageView mVolumeIcon;
	/**
	 * Scheduled once in onCreate to run timerTask every 1000 ms until timerTask is cancelled in
	 * onDestroy.
	 */
	private Timer timer = new Timer();
	/**
	 * True between screenToBig and screenToSmall. The size button and the back key read it to
	 * choose between growing and shrinking the player.
	 */
	private boolean BscreenBig = false;
	private RelativeLayout mSpeedLayout, mVolumeLayout;
	private TextView mSpeedText, mSpeedText2;
	private ImageView mSpeedIcon;
	private ProgressBar mProgressBar1, mProgressBar2, mProgressBar3;
	private MyListView listview;
	private MyAdapter mAdapter;
	/**
	 * Every step parsed by the latest load. It is cleared at the start of each StartingTaskLevel
	 * run, so a reload never keeps steps twice.
	 */
	private ArrayList<GWTRenWuInfo> mLists = new ArrayList<GWTRenWuInfo>();
	private MyScrollView1 scroll_view;
	/**
	 * Set by onEventMain when a practice paper for an unfinished step is reported. onResume reads
	 * it once and clears it, so each report plays one unlock animation.
	 */
	private boolean isLockStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gwt_guanka1);
		EventBus.getDefault().register(this);
		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
		// The DRM server port of the application is copied here for the player's setDRMServerPort.
		drmServerPort = ExamApplication.drmServerPort;
		GK_status = getIntent().getIntExtra("status", 0);
		TaskLevelId = getIntent().getIntExtra("TaskLevelId", -1);
		GK_title_num = getIntent().getIntExtra("GK_title_num", 1);
		// The position of this level in the caller's list. It is saved to preferences once step 2
		// is open.
		mPosition = getIntent().getIntExtra("position", -1);
		initView();
		// A fixed default value. Every play button writes PlayUrl again before playback.
		PlayUrl = "EAA7F438FA54D5EF63835A29B2A11961";
		// initPlayHander must run before the schedule call, because it creates timerTask and
		// Timer.schedule throws on a null task.
		initPlayHander();
		timer.schedule(timerTask, 0, 1000);
		mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The bar works in tenths of a volume step. For example, a maximum of 15 steps gives a bar
		// of 150, and a current volume of 6 fills 60 of it.
		mProgressBar1.setMax(maxVolume * 10);
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		mProgressBar1.setProgress(currentVolume * 10);
		// The loading dialog stays up until mHandler handles SUCCESS or FAILED from the
		// StartingTaskLevel task started next.
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		Utils.executeTask(new StartingTaskLevel());
	}

	/**
	 * Binds every view and click listener. It must finish before anything touches these fields,
	 * and it also creates mMyDialog, which onCreate shows right after.
	 */
	private void initView() {
		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		header_layout = (RelativeLayout) findViewById(R.id.header_layout);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("任务关-第" + GK_title_num + "关");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mRlVideo = (RelativeLayout) findViewById(R.id.rl);
		mImPlay = (ImageView) findViewById(R.id.ImagePlay);
		mImPlay.setOnClickListener(this);
		mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
		mImPlaySize.setOnClickListener(this);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		playDuration = (TextView) findViewById(R.id.playDuration);
		playDuration.setText(ParamsUtil.millsecondsToStr(0));
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		videoDuration.setText(ParamsUtil.millsecondsToStr(0));
		playerTopLayout = (RelativeLayout) findViewById(R.id.playerTopLayout);
		playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
		mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);

		// Field initializers run before onCreate, so onGestureListener already exists when the
		// detector is built.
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

		vedio0_layout = (RelativeLayout) findViewById(R.id.vedio0_layout);
		renwu0_tv2 = (TextView) findViewById(R.id.renwu0_tv2);
		renwu0_tv2.setText("欢迎你来到第" + GK_title_num + "关闯关特训-任务关练习，先观看视频了解本次的学习内容");
		renwu0_layout_play_btn = (ImageView) findViewById(R.id.renwu0_layout_play_btn);
		renwu0_layout_play_btn.setOnClickListener(this);

		scroll_view = (MyScrollView1) findViewById(R.id.scroll_view);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		play_back = (ImageView) findViewById(R.id.play_back);
		play_back.setOnClickListener(this);

		surfaceHolder = surfaceView.getHolder();
		// Registers this activity for surface lifecycle callbacks. surfaceCreated and
		// surfaceDestroyed then attach or release the player.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnTouchListener(touchListener);
		surfaceView.setLongClickable(true);

		renwu1_layout = (RelativeLayout) findViewById(R.id.renwu1_layout);
		title1 = (TextView) findViewById(R.id.title1);
		des1 = (TextView) findViewById(R.id.des1);
		des11 = (TextView) findViewById(R.id.des11);
		vedio1_layout = (RelativeLayout) findViewById(R.id.vedio1_layout);
		renwu1_layout_play_btn = (ImageView) findViewById(R.id.renwu1_layout_play_btn);
		renwu1_layout_play_btn.setOnClickListener(this);
		listview = (MyListView) findViewById(R.id.listview);
		// Starts empty. SUCCESS gives it step 2's video ids once that step is open.
		mAdapter = new MyAdapter();
		listview.setAdapter(mAdapter);
		
		vedio4_layout = (RelativeLayout) findViewById(R.id.vedio4_layout);
		renwu4_layout_play_btn = (ImageView) findViewById(R.id.renwu4_layout_play_btn);
		renwu4_layout_play_btn.setOnClickListener(this);

		title2 = (TextView) findViewById(R.id.title2);
		title3 = (TextView) findViewById(R.id.title3);
		title4 = (TextView) findViewById(R.id.title4);
		title5 = (TextView) findViewById(R.id.title5);
		title6 = (TextView) findViewById(R.id.title6);
		title7 = (TextView) findViewById(R.id.title7);

		report3_score = (TextView) findViewById(R.id.report3_score);
		report3_total_score = (TextView) findViewById(R.id.report3_total_score);
		report3_score2 = (TextView) findViewById(R.id.report3_score2);
		report3_score3 = (TextView) findViewById(R.id.report3_score3);

		report5_score = (TextView) findViewById(R.id.report5_score);
		report5_total_score = (TextView) findViewById(R.id.report5_total_score);
		report5_score2 = (TextView) findViewById(R.id.report5_score2);

		report6_score = (TextView) findViewById(R.id.report6_score);
		report6_total_score = (TextView) findViewById(R.id.report6_total_score);
		report6_score2 = (TextView) findViewById(R.id.report6_score2);

		report7_score = (TextView) findViewById(R.id.report7_score);
		report7_total_score = (TextView) findViewById(R.id.report7_total_score);
		report7_score2 = (TextView) findViewById(R.id.report7_score2);
		report7_yuce_score = (TextView) findViewById(R.id.report7_yuce_score);
		report7_yuce_compare_score = (TextView) findViewById(R.id.report7_yuce_compare_score);
		report7_yuce_compare_score_arrow = (ImageView) findViewById(R.id.report7_yuce_compare_score_arrow);

		renwu2_layout = (RelativeLayout) findViewById(R.id.renwu2_layout);
		renwu3_layout = (RelativeLayout) findViewById(R.id.renwu3_layout);

		report_layout3 = (LinearLayout) findViewById(R.id.report_layout3);
		report_layout5 = (LinearLayout) findViewById(R.id.report_layout5);
		report_layout6 = (LinearLayout) findViewById(R.id.report_layout6);
		report_layout7 = (LinearLayout) findViewById(R.id.report_layout7);
		renwu4_layout = (RelativeLayout) findViewById(R.id.renwu4_layout);
		renwu5_layout = (RelativeLayout) findViewById(R.id.renwu5_layout);
		renwu6_layout = (RelativeLayout) findViewById(R.id.renwu6_layout);
		renwu7_layout = (RelativeLayout) findViewById(R.id.renwu7_layout);
		doing_label1 = (TextView) findViewById(R.id.doing_label1);
		doing_label2 = (TextView) findViewById(R.id.doing_label2);
		doing_label3 = (TextView) findViewById(R.id.doing_label3);
		doing_label4 = (TextView) findViewById(R.id.doing_label4);
		doing_label5 = (TextView) findViewById(R.id.doing_label5);
		doing_label6 = (TextView) findViewById(R.id.doing_label6);
		doing_label7 = (TextView) findViewById(R.id.doing_label7);
		study1 = (TextView) findViewById(R.id.study1);
		study2 = (TextView) findViewById(R.id.study2);
		renwu2_layout_title_layout = (RelativeLayout) findViewById(R.id.renwu2_layout_title_layout);

		study3 = (TextView) findViewById(R.id.study3);
		study4 = (TextView) findViewById(R.id.study4);
		study5 = (TextView) findViewById(R.id.study5);
		study6 = (TextView) findViewById(R.id.study6);
		study7 = (TextView) findViewById(R.id.study7);

		step_lock1_anim = (ImageView) findViewById(R.id.step_lock1_anim);
		step_lock2_anim = (ImageView) findViewById(R.id.step_lock2_anim);
		step_lock3_anim = (ImageView) findViewById(R.id.step_lock3_anim);
		step_lock4_anim = (ImageView) findViewById(R.id.step_lock4_anim);
		step_lock5_anim = (ImageView) findViewById(R.id.step_lock5_anim);
		step_lock6_anim = (ImageView) findViewById(R.id.step_lock6_anim);
		step_lock7_anim = (ImageView) findViewById(R.id.step_lock7_anim);
		step_lock1 = (ImageView) findViewById(R.id.step_lock1);
		step_lock2 = (ImageView) findViewById(R.id.step_lock2);
		step_lock3 = (ImageView) findViewById(R.id.step_lock3);
		step_lock4 = (ImageView) findViewById(R.id.step_lock4);
		step_lock5 = (ImageView) findViewById(R.id.step_lock5);
		step_lock6 = (ImageView) findViewById(R.id.step_lock6);
		step_lock7 = (ImageView) findViewById(R.id.step_lock7);
		step2 = (TextView) findViewById(R.id.step2);
		step3 = (TextView) findViewById(R.id.step3);
		step4 = (TextView) findViewById(R.id.step4);
		step5 = (TextView) findViewById(R.id.step5);
		step6 = (TextView) findViewById(R.id.step6);
		step7 = (TextView) findViewById(R.id.step7);
	}

	/**
	 * 播放区域按任务视频区域大小显示
	 */
	private void playRenwu0() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		int videoWidth = vedio0_layout.getWidth();
		int videoHeight = vedio0_layout.getHeight();
		params.width = videoWidth;
		params.height = videoHeight;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRlVideo.setLayoutParams(params);
		mRlVideo.setVisibility(View.VISIBLE);
	}

	/**
	 * 播放区域按任务视频区域大小显示
	 */
	private void playRenwu1() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
		int videoWidth = vedio1_layout.getWidth();
		int videoHeight = vedio1_layout.getHeight();
		params.width = videoWidth;
		params.height = videoHeight;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRlVideo.setLayoutParams(params);
		mRlVideo.setVisibility(View.VISIBLE);
	}

	/**
	 * 播放区域按任务视频区域大小显示
	 */
	private void playRenwu4() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
		int videoWidth = vedio4_layout.getWidth();
		int videoHeight = vedio4_layout.getHeight();
		params.width = videoWidth;
		params.height = videoHeight;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRlVideo.setLayoutParams(params);
		mRlVideo.setVisibility(View.VISIBLE);
	}

	/**
	 * 播放区域按任务视频区域大小显示
	 */
	private void playRenwuList() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
		int videoWidth = vedio4_layout.getWidth();
		int videoHeight = vedio4_layout.getHeight();
		params.width = videoWidth;
		params.height = videoHeight;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRlVideo.setLayoutParams(params);
		mRlVideo.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Every branch sits behind NO2Click.isFastClick, so a second tap in quick succession does
		// nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ImagePlay:
			if (!NO2Click.isFastClick()) {
				// Returns before the shared tracking call at the end, so the click is tracked here
				// instead.
				if (!isPrepared) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// While stopped, the stream is prepared again first. Errors from that call are
				// only logged, and the toggle below still runs.
				if (!player.isPlaying()) {
					try {
						// 装载流媒体
						player.prepareAsync();
					} catch (IllegalArgumentException e) {
						Log.e("player error", e.getMessage());
					} catch (SecurityException e) {
						Log.e("player error", e.getMessage());
					} catch (IllegalStateException e) {
						Log.e("player error", e + "");
					}
				}
				// Toggles playback. The icon is switched to selector_btn_pause after pausing and
				// to selector_btn_play after starting.
				if (player.isPlaying()) {
					player.pause();
					mImPlay.setImageResource(R.drawable.selector_btn_pause);
				} else {
					mProgressWaiting.setVisibility(View.GONE);
					player.start();
					mImPlay.setImageResource(R.drawable.selector_btn_play);
				}
			}
			break;
		// Toggles between the fullscreen landscape player and the inline player, based on
		// BscreenBig.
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
		// Opens the level's intro video with request code 256. onActivityResult takes no action
		// for that code.
		case R.id.renwu0_layout_play_btn:
			if (!NO2Click.isFastClick()) {
				playFlag = 100;
				PlayUrl = MainVideo;
				goToPlay(MainVideo, 256);
			}
			break;
		// If the step is locked, lockStep is recorded and the contact lookup starts. Otherwise the
		// step start is reported when the step is not finished (Status 2), and the first video id
		// is played with code 273, which unlocks step 2 on return. The list must hold at least one
		// id.
		case R.id.renwu1_layout_play_btn:
			if (!NO2Click.isFastClick()) {
				if (mInfo1.IsShowWechatLock == 1) {
					lockStep = mInfo1.Step;
					Utils.executeTask(new HeadMasterRunnable());
				} else {
					if (mInfo1.Status != 2) {
						Utils.executeTask(new StartingTaskLevelStep(mInfo1.Step));
					}
					PlayUrl = mInfo1.VideoCCIDs.get(0);
					goToPlay(PlayUrl, 273);
				}
			}
			break;
		// Works like the step 1 button but uses code 1092, so a successful return calls unlock4 to
		// open the step after step 4.
		case R.id.renwu4_layout_play_btn:
			if (!NO2Click.isFastClick()) {
				if (mInfo4.IsShowWechatLock == 1) {
					lockStep = mInfo4.Step;
					Utils.executeTask(new HeadMasterRunnable());
				} else {
					if (mInfo4.Status != 2) {
						Utils.executeTask(new StartingTaskLevelStep(mInfo4.Step));
					}
					PlayUrl = mInfo4.VideoCCIDs.get(0);
					goToPlay(PlayUrl, 1092);
				}
			}
			break;
		default:
			break;
		}
		// Records the click for analytics once per tap, after the switch.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 装载数据
	 */
	private void initPlayInfo() {
		if (player != null) {
			player.release();
		}
		mProgressWaiting.setVisibility(View.VISIBLE);
		isPrepared = false;
		player = new DWIjkMediaPlayer();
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

	/**
	 * 播放DRM加密的视频
	 */
	private void playDRMVideo() {
		try {
			Log.e("ss", "mPaperXiaoTiInfo.getVid(): " + PlayUrl);
			if (!TextUtils.isEmpty(PlayUrl)) {
				player.setVideoPlayInfo(PlayUrl, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", "", this);
				player.prepareAsync();
			}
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
	 * 播放器事件处理
	 */
	private void initPlayHander() {
		// Created on the main thread in onCreate, so it runs there. It turns the current position
		// into seek bar units. For example, with a bar of 100, position 30000 and duration 120000,
		// the bar is set to 25. The duration check avoids dividing by zero before the media length
		// is known.
		playerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (null == player) {
					return;
				}
				if (!isPrepared) {
					return;
				}
				long position = player.getCurrentPosition();
				long duration = player.getDuration();
				if (duration > 0) {
					long pos = skbProgress.getMax() * position / duration;
					playDuration.setText(ParamsUtil.millsecondsToStr((int) player.getCurrentPosition()));
					skbProgress.setProgress((int) pos);
				}
			}
		};

		// Runs on the Timer thread once a second. It only posts a message, so the views are always
		// changed on the main thread.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the inline player, the back key finishes the activity and returns false. In
		// fullscreen it only shrinks the player and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.v("onKeyDown", "onKeyDown");
			if (!BscreenBig) {
				finish();
			} else {
				screenToSmall();
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 缩小屏幕
	 */
	private void screenToSmall() {
		// Leaving fullscreen also stops and releases the player and hides the video area, so any
		// inline playback ends here. Scrolling is turned back on for the step list.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		player.stop();
		player.release();
		isPrepared = false;
		mRlVideo.setVisibility(View.GONE);
		scroll_view.setScroll(true);
		BscreenBig = false;
	}

	/**
	 * 放大屏幕
	 */
	private void screenToBig() {
		// Shows both control bars and marks them as shown, so the first tap on the surface hides
		// them again.
		play_back.setVisibility(View.VISIBLE);
		isDisplay = true;
		playerTopLayout.setVisibility(View.VISIBLE);
		playerBottomLayout.setVisibility(View.VISIBLE);
		mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The surface's own LayoutParams object is resized and then set on the mRlVideo container.
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		// The longer display side becomes the width and the shorter the height. This always gives
		// landscape dimensions, whatever the orientation is at the moment of the call.
		int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		int videoWidth = Math.max(windowHeight, windowWidth);
		int videoHeight = Math.min(windowHeight, windowWidth);
		params.width = videoWidth;
		params.height = videoHeight;
		mRlVideo.setLayoutParams(params);
		// Locks the scroll view so vertical swipes reach the player's gestures instead of
		// scrolling the page.
		scroll_view.setScroll(false);
		BscreenBig = true;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		// The buffered percentage, 0 to 100, fills the secondary track of the seek bar.
		skbProgress.setSecondaryProgress(percent);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// Nothing is attached until a player exists. The display uses the surfaceHolder field,
		// which is the holder registered in initView.
		if (player == null) {
			return;
		}
		player.setDisplay(surfaceHolder);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// At the end of a video, playback rewinds to 0 and the play icon is reset.
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				player.seekTo(0);
				mImPlay.setImageResource(R.drawable.selector_btn_pause);
			}
		});
		player.setOnBufferingUpdateListener(this);
		player.setOnPreparedListener(this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// hasSurface becomes true, so onStart and onStop leave the released player alone.
		hasSurface = true;
		if (player == null) {
			return;
		}
		player.stop();
		player.release();
		isPrepared = false;
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		// Pauses the KaoBaPlayManager player first, so two players never sound together.
		KaoBaPlayManager.pause();
		isPrepared = true;
		mProgressWaiting.setVisibility(View.GONE);
		player.start();
		// 2: 离开页面时处于暂停状态
		if (InfoManager.getInstance().getPlayState() == 2) {
			player.pause();
		}
		videoDuration.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
		player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
		// Refreshes the seek bar at once instead of waiting up to a second for the timer.
		playerHandler.sendEmptyMessage(0);
	}

	/**
	 * Does nothing until a player has a known duration, so taps on an unloaded surface leave the
	 * bars alone. The top bar is shown only in fullscreen.
	 */
	private void setLayoutVisibility(int visibility, boolean flag) {
		if (player == null) {
			return;
		}
		if (player.getDuration() <= 0) {
			return;
		}
		isDisplay = flag;
		playerBottomLayout.setVisibility(visibility);
		if (BscreenBig) {
			playerTopLayout.setVisibility(visibility);
		} else {
			playerTopLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 进度条
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Holds the target in milliseconds, not in bar units. onStopTrackingTouch seeks to it when
		// the finger lifts.
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			player.seekTo(progress);
			SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
			// Turns bar units into milliseconds. For example, 50 of 100 on a 200000 ms video gives
			// 100000. The timer's own setProgress calls also land here, so the value follows
			// playback between drags.
			progress = (int) (progressValue * player.getDuration() / skbProgress.getMax());
		}
	};

	@Override
	protected void onPause() {
		Log.v("surfaceCreated", "onPause");
		// Saves the position and whether the video was playing (1) or paused (2) for onPrepared.
		// hasSurface becomes false so onStart and onStop can act if the surface survives.
		if (player != null) {
			hasSurface = false;
			InfoManager.getInstance().setPlayCurrentTime((int) player.getCurrentPosition());
			// 1: 播放中, 2: 暂停
			if (player.isPlaying()) {
				InfoManager.getInstance().setPlayState(1);
			} else {
				InfoManager.getInstance().setPlayState(2);
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the saved playback state so the next visit starts from 0. It also unregisters the
		// EventBus subscription made in onCreate.
		InfoManager.getInstance().setPlayState(0);
		InfoManager.getInstance().setPlayCurrentTime(0);
		EventBus.getDefault().unregister(this);
		// Stops the periodic task and drops pending messages, so no progress update or reload
		// reaches views after destruction.
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (StartingTaskLevelStepHandler != null) {
			StartingTaskLevelStepHandler.removeCallbacksAndMessages(null);
		}
		if (OverTaskLevelStepHandler != null) {
			OverTaskLevelStepHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onStart() {
		Log.v("surfaceCreated", "onStart :: ");
		super.onStart();

		// hasSurface is false only after onPause when no surfaceDestroyed followed. In that case
		// the player still has its surface and can start again.
		if (!hasSurface) {
			if (player == null) {
				return;
			}
			player.start();
		}
	}

	@Override
	protected void onStop() {
		Log.v("surfaceCreated", "onStop :: " + player);
		super.onStop();

		// Pauses a playing video when the page leaves the screen with its surface still alive.
		if (!hasSurface) {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		}

	}

	/**
	 * 监听播放器是否播放完毕
	 */
	private void playMonitor() {
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				player.seekTo(0);
				mImPlay.setImageResource(R.drawable.selector_btn_pause);
			}
		});
	}

	/***
	 * 监听播放是否出现异常
	 */
	private void playExceptionListener() {
		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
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

	private boolean isDisplay = false;

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches are ignored until the video is prepared, so gestures never query a player
			// that is not ready.
			if (!isPrepared) {
				return false;
			}
			// A finger lift after a scroll ends the active gesture. Volume and seek hide their
			// overlays, and only seek acts now, applying the whole drag at once.
			if (MotionEvent.ACTION_UP == event.getAction()) {
				if (mIsScoll) {
					mIsScoll = false;
					if (isBrightnessScroll) {
						isBrightnessScroll = false;
					} else if (isVolumeScroll) {
						isVolumeScroll = false;
						mVolumeLayout.setVisibility(View.GONE);
					} else if (isForwardScroll) {
						isForwardScroll = false;
						// Each pixel of drag moves playback by mScollRate ms. Dragging right gives
						// a negative sum. For example, -100 px times 30 is -3000, so the seek
						// target is 3000 ms ahead, kept between 0 and the duration.
						int distance = mDistanceX * mScollRate;
						if (player.getCurrentPosition() - distance > player.getDuration()) {
							player.seekTo(player.getDuration());
						} else if (player.getCurrentPosition() - (distance) < 0) {
							player.seekTo(0);
						} else {
							player.seekTo(player.getCurrentPosition() - distance);
						}
						mSpeedLayout.setVisibility(View.GONE);
					}
					mDistanceX = 0;
					// Returns false without passing this lift to the detector, so a finished
					// scroll is never taken as a tap.
					return false;
				}
				return mGestureDetector.onTouchEvent(event);
			}
			return mGestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Tracks whether the surface was last reported destroyed (true) or the page paused with a live
	 * surface (false).
	 */
	private boolean hasSurface = true;
	/**
	 * Milliseconds of seek per pixel of horizontal drag.
	 */
	private int mScollRate = 30;
	private GestureDetector mGestureDetector;
	/**
	 * mIsScoll marks that the current touch scrolled. Only one of the three mode flags is true
	 * during a scroll, chosen by its first onScroll event.
	 */
	private boolean mIsScoll = false;
	private boolean isVolumeScroll = false;
	private boolean isBrightnessScroll = false;
	private boolean isForwardScroll = false;
	private int mDistanceX = 0;

	GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap shows or hides the control bars, using isDisplay as the current state.
			if (isDisplay) {
				setLayoutVisibility(android.view.View.GONE, false);
			} else {
				setLayoutVisibility(android.view.View.VISIBLE, true);
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous Y minus the current Y, so a negative value means the
			// finger moved down and the volume is lowered.
			if (isVolumeScroll) {
				if (distanceY < 0) {
					minusSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				} else {
					addSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				}
			} else if (isBrightnessScroll) {
				// 亮度手势不做处理
			} else if (isForwardScroll) {
				// Adds up the drag in pixels from onDown onward. The sign of each new step picks
				// the forward or rewind icon.
				mDistanceX += (int) distanceX;
				if (distanceX < 0) {
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
				} else {
					if (distanceX > 0) {
						mSpeedLayout.setVisibility(View.VISIBLE);
						mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
					}
				}
				// Previews the target time and its percentage without seeking. For example,
				// position 60000, duration 120000 and distance -6000 give a target of 66000 and a
				// bar at 55. The seek itself happens on the finger lift.
				int distance = mDistanceX * mScollRate;
				mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) player.getDuration()));
				if (player.getCurrentPosition() - (distance) > player.getDuration()) {
					mSpeedText.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
					mProgressBar3.setProgress(100);
				} else if (player.getCurrentPosition() - (distance) < 0) {
					mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
					mProgressBar3.setProgress(0);
				} else {
					mSpeedText.setText("" + ParamsUtil.millsecondsToStr((int) player.getCurrentPosition() - (distance)));
					mProgressBar3.setProgress((int) ((player.getCurrentPosition() - (distance)) * 100.0 / player.getDuration()));
				}
			} else {
				// The first scroll event picks the mode. A mostly horizontal swipe seeks, and a
				// vertical swipe on the left half of the screen sets the volume. A vertical swipe
				// on the right half sets brightness mode, which does nothing.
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
			mIsScoll = true;
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Every new touch clears the gesture state, so the mode is chosen fresh for each
			// swipe.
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

	public void minusSystemBrighiness(int progress, int total) {
	}

	private void addSystemBrighiness(int progress, int total) {
	}

	private void minusSystemVolume(int progress) {
		// 获取当前系统音量
		// 若当前音量 currentVolume * 10 大于progress, 则减小音量
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Here progress is zero or negative. For example, volume 8 and distanceY -25 give 8 -
		// |(int)(-2.5)| = 6, and the bar shows 60. A drag under 10 px changes nothing. The else
		// branch runs only when the volume is already 0 and the cast distance is 0.
		if (currentVolume * 10 > progress) {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - Math.abs((int) (progress * 0.1)), 0);
			currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			mProgressBar1.setProgress(currentVolume * 10);
			if (currentVolume < 1) {
				mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
			}
		} else {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			mProgressBar1.setProgress(0);
			mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
		}
	}

	private void addSystemVolume(int progress) {
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Here progress is zero or positive. For example, volume 8, progress 25 and a maximum of
		// 15 give 8 + 2 = 10. A step that would reach the maximum sets the maximum instead.
		if (currentVolume < maxVolume && currentVolume + progress * 0.1 < maxVolume) {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + Math.abs((int) (progress * 0.1)), 0);
			currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			mProgressBar1.setProgress(currentVolume * 10);
			if (currentVolume >= 1) {
				mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
			}
		} else {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			mProgressBar1.setProgress(maxVolume * 10);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;

	private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15; // 亮度系统需要改变的值

	/**
	 * The user's exam attempt id from the last practice result event. onResume sends it with the
	 * step completion.
	 */
	private String UpId;

	/**
	 * Lists the step 2 video ids, one row each. Only the row at play2Position shows the expanded
	 * player card, and every other row shows the compact card with its own play button.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<String> strList = new ArrayList<String>();

		public MyAdapter() {

		}

		/**
		 * Keeps the given list itself and redraws, so the rows always match the list SUCCESS last
		 * supplied.
		 */
		public void setLists(ArrayList<String> containerlists) {
			this.strList = containerlists;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return strList.size();
		}

		@Override
		public Object getItem(int position) {
			return strList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through a ViewHolder kept in the view tag, so the findViewById
			// lookups happen only when a row is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.gwt_renwu2_play_item_list_layout, null);
				holder = new ViewHolder();
				holder.play_layout = (LinearLayout) convertView.findViewById(R.id.play_layout);
				holder.title1 = (TextView) convertView.findViewById(R.id.title1);
				holder.vedio2_layout = (RelativeLayout) convertView.findViewById(R.id.vedio2_layout);
				holder.renwu2_layout_play_btn = (ImageView) convertView.findViewById(R.id.renwu2_layout_play_btn);
				holder.play_layout2 = (RelativeLayout) convertView.findViewById(R.id.play_layout2);
				holder.title2 = (TextView) convertView.findViewById(R.id.title2);
				holder.renwu2_layout_play_btn2 = (ImageView) convertView.findViewById(R.id.renwu2_layout_play_btn2);
				holder.line = (View) convertView.findViewById(R.id.line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String mInfo = strList.get(position);

			// The divider is hidden under the last row only. Both states are set because a
			// recycled row may come from either position.
			if (position == strList.size() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}

			if (position == play2Position) {
				holder.play_layout.setVisibility(View.VISIBLE);
				holder.play_layout2.setVisibility(View.GONE);
			} else {
				holder.play_layout.setVisibility(View.GONE);
				holder.play_layout2.setVisibility(View.VISIBLE);
			}

			holder.title1.setText("名师推荐-考点视频" + (position + 1));
			holder.title2.setText("名师推荐-考点视频" + (position + 1));

			// A compact row's button moves the expanded card to this row, reports the step start
			// if needed, and plays this row's id with code 546. A successful return unlocks step
			// 3.
			holder.renwu2_layout_play_btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NO2Click.isFastClick()) {
						if (mInfo2.IsShowWechatLock == 1) {
							lockStep = mInfo2.Step;
							Utils.executeTask(new HeadMasterRunnable());
						} else {
							play2Position = position;
							notifyDataSetChanged();

							if (mInfo2.Status != 2) {
								Utils.executeTask(new StartingTaskLevelStep(mInfo2.Step));
							}
							playFlag = play2Position;
							PlayUrl = mInfo2.VideoCCIDs.get(play2Position);
							goToPlay(PlayUrl, 546);
						}

					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// The expanded card's button plays the id at play2Position, which is the row it
			// belongs to.
			holder.renwu2_layout_play_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NO2Click.isFastClick()) {
						if (mInfo2.IsShowWechatLock == 1) {
							lockStep = mInfo2.Step;
							Utils.executeTask(new HeadMasterRunnable());
						} else {
							if (mInfo2.Status != 2) {
								Utils.executeTask(new StartingTaskLevelStep(mInfo2.Step));
							}
							playFlag = play2Position;
							PlayUrl = mInfo2.VideoCCIDs.get(play2Position);
							goToPlay(PlayUrl, 546);
						}
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return convertView;
		}

		class ViewHolder {

			LinearLayout play_layout;
			TextView title1, title2;
			RelativeLayout vedio2_layout;
			RelativeLayout play_layout2;
			View line;
			ImageView renwu2_layout_play_btn, renwu2_layout_play_btn2;

		}

	}

	/**
	 * Bound to the main looper because the load runs on a worker thread. SUCCESS builds each step
	 * card in order from 1 to 7. Status 0 counts as not started and is locked until the previous
	 * step reaches Status 2. Status 1 is in progress. Status 2 is finished and shows scores or a
	 * report.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				if (mMyDialog != null)
					mMyDialog.dismiss();
				empty_layout.setVisibility(View.GONE);
				scroll_view.setVisibility(View.VISIBLE);
				// The check skips both an empty id and the literal text null, which org.json's
				// optString returns for a JSON null.
				if (!TextUtils.isEmpty(LevelShortVideoId) && !"null".equals(LevelShortVideoId)) {
					MainVideo = LevelShortVideoId;
					vedio0_layout.setVisibility(View.VISIBLE);
				} else {
					MainVideo = "";
					vedio0_layout.setVisibility(View.GONE);
				}
				if (mInfo1 == null) {
					renwu1_layout.setVisibility(View.GONE);
				} else {
					renwu1_layout.setVisibility(View.VISIBLE);
					// A handout file turns step 1 into a PDF card, and returning from the PDF with
					// code 273 unlocks step 2. Without a file the card keeps its video player.
					if (!TextUtils.isEmpty(mInfo1.LevelFilePath) && !"null".equals(mInfo1.LevelFilePath)) {
						title1.setText("名师总结-精华讲义");
						des1.setVisibility(View.GONE);
						des11.setVisibility(View.VISIBLE);
						vedio1_layout.setVisibility(View.GONE);
						study1.setVisibility(View.VISIBLE);
						study1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!NO2Click.isFastClick()) {
									if (mInfo1.IsShowWechatLock == 1) {
										lockStep = mInfo1.Step;
										Utils.executeTask(new HeadMasterRunnable());
									} else {
										Utils.executeTask(new StartingTaskLevelStep(mInfo1.Step));
										Intent intent = new Intent(GWTGuanKa1Activity.this, GWTPDF1Activity.class);
										intent.putExtra("Title", "名师总结-精华讲义");
										intent.putExtra("isJiangli", false);
										intent.putExtra("step", mInfo1.Step);
										intent.putExtra("PdfUrl", mInfo1.LevelFilePath);
										startActivityForResult(intent, 273);
									}
								}
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
					} else {
						title1.setText("名师总结");
						des1.setVisibility(View.VISIBLE);
						des11.setVisibility(View.GONE);
						vedio1_layout.setVisibility(View.VISIBLE);
						study1.setVisibility(View.GONE);
					}
					// Shown first. Each later step that calls setLabel hides every label before
					// showing its own, so only the furthest open step keeps its label.
					doing_label1.setVisibility(View.VISIBLE);
				}
				if (mInfo2 == null) {
					renwu2_layout.setVisibility(View.VISIBLE);
				} else {
					renwu2_layout.setVisibility(View.VISIBLE);
					// A step 2 that has not started stays locked until step 1 is finished.
					if (mInfo2.Status == 0) {
						if (mInfo1.Status != 2) {
							renwu2_layout_title_layout.setVisibility(View.VISIBLE);
							step_lock2.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
							step_lock2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										ToastUtils.showToast2(GWTGuanKa1Activity.this, "此关暂未开启，请做完上一关自动开启本关", 1000);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							title2.setTextColor(Color.parseColor("#999999"));
							step2.setAlpha((float) 0.7);
						} else {
							// Saves mPosition under a key built from the subject ids whenever step
							// 2 is open.
							MySharedPreferences.getMySharedPreferences(GWTGuanKa1Activity.this).setIntValue(
									ExamApplication.subjectParentId + "gwt_guanka_last_pos_tem" + ExamApplication.getSubjectID(), mPosition);
							title2.setTextColor(Color.parseColor("#333333"));
							step_lock2.setVisibility(View.GONE);
							renwu2_layout_title_layout.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							if (mInfo2.VideoCCIDs != null) {
								mAdapter.setLists(mInfo2.VideoCCIDs);
							}
							step2.setAlpha(1);
							setLabel();
							doing_label2.setVisibility(View.VISIBLE);
						}
					} else if (mInfo2.Status == 1 || mInfo2.Status == 2) {
						MySharedPreferences.getMySharedPreferences(GWTGuanKa1Activity.this).setIntValue(
								ExamApplication.subjectParentId + "gwt_guanka_last_pos_tem" + ExamApplication.getSubjectID(), mPosition);
						title2.setTextColor(Color.parseColor("#333333"));
						step_lock2.setVisibility(View.GONE);
						renwu2_layout_title_layout.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						if (mInfo2.VideoCCIDs != null) {
							mAdapter.setLists(mInfo2.VideoCCIDs);
						}
						step2.setAlpha(1);
						if (mInfo2.Status == 1) {
							setLabel();
							doing_label2.setVisibility(View.VISIBLE);
						}
					}

				}
				if (mInfo3 == null) {
					renwu3_layout.setVisibility(View.GONE);
				} else {
					renwu3_layout.setVisibility(View.VISIBLE);
					// A step 3 that has not started opens once step 2 is finished. Its button
					// reports the step start and opens the practice paper.
					if (mInfo3.Status == 0) {
						if (mInfo2.Status != 2) {
							title3.setTextColor(Color.parseColor("#999999"));
							step_lock3.setVisibility(View.VISIBLE);
							step_lock3.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										ToastUtils.showToast2(GWTGuanKa1Activity.this, "此关暂未开启，请做完上一关自动开启本关", 1000);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							study3.setVisibility(View.GONE);
							report_layout3.setVisibility(View.GONE);
							step3.setAlpha((float) 0.7);
						} else {
							title3.setTextColor(Color.parseColor("#333333"));
							step_lock3.setVisibility(View.GONE);
							study3.setVisibility(View.VISIBLE);
							report_layout3.setVisibility(View.GONE);
							study3.setText("开始练习");
							study3.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										if (mInfo3.IsShowWechatLock == 1) {
											lockStep = mInfo3.Step;
											Utils.executeTask(new HeadMasterRunnable());
										} else {
											Utils.executeTask(new StartingTaskLevelStep(mInfo3.Step));
											Bundle bundle = new Bundle();
											bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
											bundle.putInt("PaperId", mInfo3.PaperId);
											bundle.putString("DisplayTitle", "特训练习");
											bundle.putInt("ExamType", 2);
											bundle.putString("ParseMark", "PaperResult");
											IntentUtil.startDisplayPapersAcitvity(GWTGuanKa1Activity.this, bundle);
										}
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							step3.setAlpha(1);
							setLabel();
							doing_label3.setVisibility(View.VISIBLE);
						}
					} else if (mInfo3.Status == 1) {
						title3.setTextColor(Color.parseColor("#333333"));
						step_lock3.setVisibility(View.GONE);
						study3.setVisibility(View.VISIBLE);
						report_layout3.setVisibility(View.GONE);
						study3.setText("开始练习");
						study3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!NO2Click.isFastClick()) {
									if (mInfo3.IsShowWechatLock == 1) {
										lockStep = mInfo3.Step;
										Utils.executeTask(new HeadMasterRunnable());
									} else {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
										bundle.putInt("PaperId", mInfo3.PaperId);
										bundle.putString("DisplayTitle", "特训练习");
										bundle.putInt("ExamType", 2);
										bundle.putString("ParseMark", "PaperResult");
										IntentUtil.startDisplayPapersAcitvity(GWTGuanKa1Activity.this, bundle);
									}
								}
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
						step3.setAlpha(1);
						setLabel();
						doing_label3.setVisibility(View.VISIBLE);
					} else if (mInfo3.Status == 2) {
						title3.setTextColor(Color.parseColor("#333333"));
						step_lock3.setVisibility(View.GONE);
						study3.setVisibility(View.VISIBLE);
						report_layout3.setVisibility(View.VISIBLE);
						report3_score.setText("" + mInfo3.UserScore);
						report3_total_score.setText("/" + mInfo3.PaperScore);
						report3_score2.setText("" + mInfo3.RightRate);
						report3_score3.setText("" + mInfo3.UserPredictScore);
						study3.setText("查看报告");
						study3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!NO2Click.isFastClick()) {
									Bundle bundle = new Bundle();
									bundle.putInt("ExamType", 2);
									bundle.putString("ExamSiteId", "");
									bundle.putString("PaperID", "" + mInfo3.PaperId);
									bundle.putString("SubjectID", "" + ExamApplication.getAccountInfo().subjectId);
									bundle.putString("ParseMark", "PaperResult");
									bundle.putString("UserExamPaperId", mInfo3.UserExamPaperId + "");
									bundle.putString("DisplayTitle", "特训练习");
									bundle.putString("examSiteName", "特训练习");
									Intent intent = new Intent(GWTGuanKa1Activity.this, PapersReportActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
									overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
						step3.setAlpha(1);
					}
				}
				// Step 4 waits for step 3. Once open, its button is one of three kinds: view an
				// existing handout, claim a handout (IsGetFiles == 1), or nothing. The video card
				// is shown only when the step has video ids.
				if (mInfo4 == null) {
					renwu4_layout.setVisibility(View.GONE);
				} else {
					renwu4_layout.setVisibility(View.VISIBLE);
					if (mInfo4.Status == 0) {
						if (mInfo3.Status != 2) {
							study4.setVisibility(View.GONE);
							vedio4_layout.setVisibility(View.GONE);
							title4.setTextColor(Color.parseColor("#999999"));
							step_lock4.setVisibility(View.VISIBLE);
							step_lock4.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										ToastUtils.showToast2(GWTGuanKa1Activity.this, "此关暂未开启，请做完上一关自动开启本关", 1000);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							step4.setAlpha((float) 0.7);
						} else {
							if (!TextUtils.isEmpty(mInfo4.LevelFilePath) && !"null".equals(mInfo4.LevelFilePath)) {
								study4.setVisibility(View.VISIBLE);
								study4.setText("查看讲义");
								study4.setTextColor(Color.parseColor("#5494FF"));
								study4.setBackgroundResource(R.drawable.activity_gwt_guanka_lingqu_bg2);
								study4.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!NO2Click.isFastClick()) {
											if (mInfo4.IsShowWechatLock == 1) {
												lockStep = mInfo4.Step;
												Utils.executeTask(new HeadMasterRunnable());
											} else {
												Utils.executeTask(new StartingTaskLevelStep(mInfo4.Step));
												Intent intent = new Intent(GWTGuanKa1Activity.this, GWTPDF1Activity.class);
												intent.putExtra("Title", "考点速记-快速背");
												intent.putExtra("isJiangli", false);
												intent.putExtra("step", mInfo4.Step);
												intent.putExtra("PdfUrl", mInfo4.LevelFilePath);
												// With no videos, the PDF's return (code 1092) is
												// what unlocks the next step. With videos, the
												// video's return does that instead, so the PDF opens
												// without a result.
												if (mInfo4.VideoCCIDs.size() == 0) {
													startActivityForResult(intent, 1092);
												} else {
													startActivity(intent);
												}
											}
										}
										SensorsDataAutoTrackHelper.trackViewOnClick(v);
									}
								});
							} else if (mInfo4.IsGetFiles == 1) {
								study4.setVisibility(View.VISIBLE);
								// A locked claim button is grey and only starts the contact
								// lookup.
								if (mInfo4.IsShowWechatLock == 1) {
									study4.setText("领取讲义");
									study4.setTextColor(Color.parseColor("#BBBBBB"));
									study4.setBackgroundResource(R.drawable.activity_gwt_guanka_lingqu_bg1);
									study4.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (!NO2Click.isFastClick()) {
												lockStep = mInfo4.Step;
												Utils.executeTask(new HeadMasterRunnable());
											}
											SensorsDataAutoTrackHelper.trackViewOnClick(v);
										}
									});
								} else {
									study4.setText("领取讲义");
									study4.setTextColor(Color.parseColor("#5494FF"));
									study4.setBackgroundResource(R.drawable.activity_gwt_guanka_lingqu_bg2);
									study4.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (!NO2Click.isFastClick()) {
												lockStep = mInfo4.Step;
												// An open claim button loads the contact info for
												// the claim dialog. If the step has no videos, the
												// claim itself unlocks the next step at once.
												Utils.executeTask(new HeadMasterRunnable1());
												if (mInfo4.VideoCCIDs.size() == 0) {
													unlock4();
												}
											}
											SensorsDataAutoTrackHelper.trackViewOnClick(v);
										}
									});
								}
							} else {
								study4.setVisibility(View.GONE);
							}
							if (mInfo4.VideoCCIDs.size() == 0) {
								vedio4_layout.setVisibility(View.GONE);
							} else {
								vedio4_layout.setVisibility(View.VISIBLE);
							}
							title4.setTextColor(Color.parseColor("#333333"));
							step_lock4.setVisibility(View.GONE);
							step4.setAlpha(1);
							setLabel();
							doing_label4.setVisibility(View.VISIBLE);
						}
					} else if (mInfo4.Status == 1 || mInfo4.Status == 2) {
						if (!TextUtils.isEmpty(mInfo4.LevelFilePath) && !"null".equals(mInfo4.LevelFilePath)) {
							study4.setVisibility(View.VISIBLE);
							study4.setText("查看讲义");
							study4.setTextColor(Color.parseColor("#5494FF"));
							study4.setBackgroundResource(R.drawable.activity_gwt_guanka_lingqu_bg2);
							study4.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										if (mInfo4.IsShowWechatLock == 1) {
											lockStep = mInfo4.Step;
											Utils.executeTask(new HeadMasterRunnable());
										} else {
											Utils.executeTask(new StartingTaskLevelStep(mInfo4.Step));
											Intent intent = new Intent(GWTGuanKa1Activity.this, GWTPDF1Activity.class);
											intent.putExtra("Title", "考点速记-快速背");
											intent.putExtra("isJiangli", false);
											intent.putExtra("step", mInfo4.Step);
											intent.putExtra("PdfUrl", mInfo4.LevelFilePath);
											if (mInfo4.VideoCCIDs.size() == 0) {
												startActivityForResult(intent, 1092);
											} else {
												startActivity(intent);
											}
										}
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
						} else if (mInfo4.IsGetFiles == 1) {
							study4.setVisibility(View.VISIBLE);
							if (mInfo4.IsShowWechatLock == 1) {
								study4.setText("领取讲义");
								study4.setTextColor(Color.parseColor("#BBBBBB"));
								study4.setBackgroundResource(R.drawable.activity_gwt_guanka_lingqu_bg1);
								study4.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!NO2Click.isFastClick()) {
											lockStep = mInfo4.Step;
											Utils.executeTask(new HeadMasterRunnable());
										}
										SensorsDataAutoTrackHelper.trackViewOnClick(v);
									}
								});
							} else {
								study4.setText("领取讲义");
								study4.setTextColor(Color.parseColor("#5494FF"));
								study4.setBackgroundResource(R.drawable.activity_gwt_guanka_lingqu_bg2);
								study4.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!NO2Click.isFastClick()) {
											lockStep = mInfo4.Step;
											Utils.executeTask(new HeadMasterRunnable1());
											if (mInfo4.VideoCCIDs.size() == 0) {
												unlock4();
											}
										}
										SensorsDataAutoTrackHelper.trackViewOnClick(v);
									}
								});
							}
						} else {
							study4.setVisibility(View.GONE);
						}
						if (mInfo4.VideoCCIDs.size() == 0) {
							vedio4_layout.setVisibility(View.GONE);
						} else {
							vedio4_layout.setVisibility(View.VISIBLE);
						}
						title4.setTextColor(Color.parseColor("#333333"));
						step_lock4.setVisibility(View.GONE);
						step4.setAlpha(1);
						if (mInfo4.Status == 1) {
							setLabel();
							doing_label4.setVisibility(View.VISIBLE);
						}
					}
				}

				if (mInfo5 == null) {
					renwu5_layout.setVisibility(View.GONE);
				} else {
					renwu5_layout.setVisibility(View.VISIBLE);
					// A step 5 that has not started waits for step 4. It is shown and handled the
					// same way as step 3, with its own paper and title.
					if (mInfo5.Status == 0) {
						if (mInfo4.Status != 2) {
							title5.setTextColor(Color.parseColor("#999999"));
							step_lock5.setVisibility(View.VISIBLE);
							step_lock5.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										ToastUtils.showToast2(GWTGuanKa1Activity.this, "此关暂未开启，请做完上一关自动开启本关", 1000);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							study5.setVisibility(View.GONE);
							report_layout5.setVisibility(View.GONE);
							step5.setAlpha((float) 0.7);
						} else {
							title5.setTextColor(Color.parseColor("#333333"));
							step_lock5.setVisibility(View.GONE);
							study5.setVisibility(View.VISIBLE);
							report_layout5.setVisibility(View.GONE);
							study5.setText("开始练习");
							study5.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										if (mInfo5.IsShowWechatLock == 1) {
											lockStep = mInfo5.Step;
											Utils.executeTask(new HeadMasterRunnable());
										} else {
											Utils.executeTask(new StartingTaskLevelStep(mInfo5.Step));
											Bundle bundle = new Bundle();
											bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
											bundle.putInt("PaperId", mInfo5.PaperId);
											bundle.putString("DisplayTitle", "名师推荐-全真测");
											bundle.putInt("ExamType", 2);
											bundle.putString("ParseMark", "PaperResult");
											IntentUtil.startDisplayPapersAcitvity(GWTGuanKa1Activity.this, bundle);
										}
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							step5.setAlpha(1);
							setLabel();
							doing_label5.setVisibility(View.VISIBLE);
						}
					} else if (mInfo5.Status == 1) {
						title5.setTextColor(Color.parseColor("#333333"));
						step_lock5.setVisibility(View.GONE);
						study5.setVisibility(View.VISIBLE);
						report_layout5.setVisibility(View.GONE);
						study5.setText("开始练习");
						study5.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!NO2Click.isFastClick()) {
									if (mInfo5.IsShowWechatLock == 1) {
										lockStep = mInfo5.Step;
										Utils.executeTask(new HeadMasterRunnable());
									} else {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
										bundle.putInt("PaperId", mInfo5.PaperId);
										bundle.putString("DisplayTitle", "名师推荐-全真测");
										bundle.putInt("ExamType", 2);
										bundle.putString("ParseMark", "PaperResult");
										IntentUtil.startDisplayPapersAcitvity(GWTGuanKa1Activity.this, bundle);
									}
								}
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
						step5.setAlpha(1);
						setLabel();
						doing_label5.setVisibility(View.VISIBLE);

					} else if (mInfo5.Status == 2) {
						title5.setTextColor(Color.parseColor("#333333"));
						step_lock5.setVisibility(View.GONE);
						study5.setVisibility(View.VISIBLE);
						report_layout5.setVisibility(View.VISIBLE);
						report5_score.setText("" + mInfo5.UserScore);
						report5_total_score.setText("/" + mInfo5.PaperScore);
						report5_score2.setText("" + mInfo5.RightRate);
						study5.setText("查看报告");
						study5.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!NO2Click.isFastClick()) {
									Bundle bundle = new Bundle();
									bundle.putInt("ExamType", 2);
									bundle.putString("ExamSiteId", "");
									bundle.putString("PaperID", "" + mInfo5.PaperId);
									bundle.putString("SubjectID", "" + ExamApplication.getAccountInfo().subjectId);
									bundle.putString("ParseMark", "PaperResult");
									bundle.putString("UserExamPaperId", mInfo5.UserExamPaperId + "");
									bundle.putString("DisplayTitle", "名师推荐-全真测");
									bundle.putString("examSiteName", "名师推荐-全真测");
									Intent intent = new Intent(GWTGuanKa1Activity.this, PapersReportActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
									overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
						step5.setAlpha(1);
					}
				}

				if (mInfo6 == null) {
					renwu6_layout.setVisibility(View.GONE);
				} else {
					renwu6_layout.setVisibility(View.VISIBLE);
					if (mInfo6.Status == 0) {
						// Step 6 waits for step 5 if the server sent one, otherwise for step 4.
						boolean isImportant = mInfo5 != null ? mInfo5.Status == 2 : mInfo4.Status == 2;
						if (isImportant) {
							title6.setTextColor(Color.parseColor("#333333"));
							step_lock6.setVisibility(View.GONE);
							study6.setVisibility(View.VISIBLE);
							report_layout6.setVisibility(View.GONE);
							study6.setText("开始练习");
							study6.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										// With a handout file, step 6 is a PDF opened with code
										// 1638, whose return unlocks step 7. Without one, it is a
										// practice paper whose result comes back through the event
										// bus.
										if (!TextUtils.isEmpty(mInfo6.LevelFilePath) && !"null".equals(mInfo6.LevelFilePath)) {
											if (mInfo6.IsShowWechatLock == 1) {
												lockStep = mInfo6.Step;
												Utils.executeTask(new HeadMasterRunnable());
											} else {
												Utils.executeTask(new StartingTaskLevelStep(mInfo6.Step));
												Intent intent = new Intent(GWTGuanKa1Activity.this, GWTPDF1Activity.class);
												intent.putExtra("Title", "精华提炼-名师押");
												intent.putExtra("isJiangli", false);
												intent.putExtra("step", mInfo6.Step);
												intent.putExtra("PdfUrl", mInfo6.LevelFilePath);
												startActivityForResult(intent, 1638);
											}
										} else {
											if (mInfo6.IsShowWechatLock == 1) {
												lockStep = mInfo6.Step;
												Utils.executeTask(new HeadMasterRunnable());
											} else {
												Utils.executeTask(new StartingTaskLevelStep(mInfo6.Step));
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
												bundle.putInt("PaperId", mInfo6.PaperId);
												bundle.putString("DisplayTitle", "精华提炼-名师押");
												bundle.putInt("ExamType", 2);
												bundle.putString("ParseMark", "PaperResult");
												IntentUtil.startDisplayPapersAcitvity(GWTGuanKa1Activity.this, bundle);
											}
										}
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							step6.setAlpha(1);
							setLabel();
							doing_label6.setVisibility(View.VISIBLE);
						} else {
							title6.setTextColor(Color.parseColor("#999999"));
							step_lock6.setVisibility(View.VISIBLE);
							step_lock6.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										ToastUtils.showToast2(GWTGuanKa1Activity.this, "此关暂未开启，请做完上一关自动开启本关", 1000);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							study6.setVisibility(View.GONE);
							report_layout6.setVisibility(View.GONE);
							step6.setAlpha((float) 0.7);
						}
					} else if (mInfo6.Status == 1) {
						title6.setTextColor(Color.parseColor("#333333"));
						step_lock6.setVisibility(View.GONE);
						study6.setVisibility(View.VISIBLE);
						report_layout6.setVisibility(View.GONE);
						study6.setText("开始练习");
						study6.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!NO2Click.isFastClick()) {
									if (!TextUtils.isEmpty(mInfo6.LevelFilePath) && !"null".equals(mInfo6.LevelFilePath)) {
										if (mInfo6.IsShowWechatLock == 1) {
											lockStep = mInfo6.Step;
											Utils.executeTask(new HeadMasterRunnable());
										} else {
											Intent intent = new Intent(GWTGuanKa1Activity.this, GWTPDF1Activity.class);
											intent.putExtra("Title", "精华提炼-名师押");
											intent.putExtra("isJiangli", false);
											intent.putExtra("step", mInfo6.Step);
											intent.putExtra("PdfUrl", mInfo6.LevelFilePath);
											startActivityForResult(intent, 1638);
										}
									} else {
										if (mInfo6.IsShowWechatLock == 1) {
											lockStep = mInfo6.Step;
											Utils.executeTask(new HeadMasterRunnable());
										} else {
											Bundle bundle = new Bundle();
											bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
											bundle.putInt("PaperId", mInfo6.PaperId);
											bundle.putString("DisplayTitle", "精华提炼-名师押");
											bundle.putInt("ExamType", 2);
											bundle.putString("ParseMark", "PaperResult");
											IntentUtil.startDisplayPapersAcitvity(GWTGuanKa1Activity.this, bundle);
										}
									}
								}
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
						step6.setAlpha(1);
						setLabel();
						doing_label6.setVisibility(View.VISIBLE);
					} else if (mInfo6.Status == 2) {
						// A finished step 6 with a handout reopens the PDF without a request code,
						// so viewing it again unlocks nothing.
						if (!TextUtils.isEmpty(mInfo6.LevelFilePath) && !"null".equals(mInfo6.LevelFilePath)) {
							title6.setTextColor(Color.parseColor("#333333"));
							step_lock6.setVisibility(View.GONE);
							study6.setVisibility(View.VISIBLE);
							report_layout6.setVisibility(View.GONE);
							study6.setText("开始练习");
							study6.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										Intent intent = new Intent(GWTGuanKa1Activity.this, GWTPDF1Activity.class);
										intent.putExtra("Title", "精华提炼-名师押");
										intent.putExtra("isJiangli", false);
										intent.putExtra("step", mInfo6.Step);
										intent.putExtra("PdfUrl", mInfo6.LevelFilePath);
										startActivity(intent);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
						} else {
							title6.setTextColor(Color.parseColor("#333333"));
							step_lock6.setVisibility(View.GONE);
							study6.setVisibility(View.VISIBLE);
							report_layout6.setVisibility(View.VISIBLE);
							report6_score.setText("" + mInfo6.UserScore);
							report6_total_score.setText("/" + mInfo6.PaperScore);
							report6_score2.setText("" + mInfo6.RightRate);
							study6.setText("查看报告");
							study6.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										Bundle bundle = new Bundle();
										bundle.putInt("ExamType", 2);
										bundle.putString("ExamSiteId", "");
										bundle.putString("PaperID", "" + mInfo6.PaperId);
										bundle.putString("SubjectID", "" + ExamApplication.getAccountInfo().subjectId);
										bundle.putString("ParseMark", "PaperResult");
										bundle.putString("UserExamPaperId", mInfo6.UserExamPaperId + "");
										bundle.putString("DisplayTitle", "精华提炼-名师押");
										bundle.putString("examSiteName", "精华提炼-名师押");
										Intent intent = new Intent(GWTGuanKa1Activity.this, PapersReportActivity.class);
										intent.putExtras(bundle);
										startActivity(intent);
										overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
						}
						step6.setAlpha(1);
					}
				}
				if (mInfo7 == null) {
					renwu7_layout.setVisibility(View.GONE);
				} else {
					renwu7_layout.setVisibility(View.VISIBLE);
					if (mInfo7.Status == 0) {
						// Step 7 waits for the nearest earlier step that exists: 6, then 5, then
						// 4.
						boolean isImportant = mInfo6 != null ? mInfo6.Status == 2 : mInfo5 != null ? mInfo5.Status == 2 : mInfo4.Status == 2;
						if (isImportant) {
							title7.setTextColor(Color.parseColor("#333333"));
							step_lock7.setVisibility(View.GONE);
							study7.setVisibility(View.VISIBLE);
							report_layout7.setVisibility(View.GONE);
							study7.setText("开始练习");
							study7.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										if (mInfo7.IsShowWechatLock == 1) {
											lockStep = mInfo7.Step;
											Utils.executeTask(new HeadMasterRunnable());
										} else {
											Utils.executeTask(new StartingTaskLevelStep(mInfo7.Step));
											Bundle bundle = new Bundle();
											bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
											bundle.putInt("PaperId", mInfo7.PaperId);
											bundle.putString("DisplayTitle", "测评检验");
											bundle.putInt("ExamType", 2);
											bundle.putString("ParseMark", "PaperResult");
											IntentUtil.startDisplayPapersAcitvity(GWTGuanKa1Activity.this, bundle);
										}
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							step7.setAlpha(1);
							setLabel();
							doing_label7.setVisibility(View.VISIBLE);
						} else {
							title7.setTextColor(Color.parseColor("#999999"));
							step_lock7.setVisibility(View.VISIBLE);
							step_lock7.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NO2Click.isFastClick()) {
										ToastUtils.showToast2(GWTGuanKa1Activity.this, "此关暂未开启，请做完上一关自动开启本关", 1000);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							study7.setVisibility(View.GONE);
							report_layout7.setVisibility(View.GONE);
							step7.setAlpha((float) 0.7);
						}
					} else if (mInfo7.Status == 1) {
						title7.setTextColor(Color.parseColor("#333333"));
						step_lock7.setVisibility(View.GONE);
						study7.setVisibility(View.VISIBLE);
						report_layout7.setVisibility(View.GONE);
						study7.setText("开始练习");
						study7.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!NO2Click.isFastClick()) {
									if (mInfo7.IsShowWechatLock == 1) {
										lockStep = mInfo7.Step;
										Utils.executeTask(new HeadMasterRunnable());
									} else {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
										bundle.putInt("PaperId", mInfo7.PaperId);
										bundle.putString("DisplayTitle", "测评检验");
										bundle.putInt("ExamType", 2);
										bundle.putString("ParseMark", "PaperResult");
										IntentUtil.startDisplayPapersAcitvity(GWTGuanKa1Activity.this, bundle);
									}
								}
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
						step7.setAlpha(1);
						setLabel();
						doing_label7.setVisibility(View.VISIBLE);
					} else if (mInfo7.Status == 2) {
						title7.setTextColor(Color.parseColor("#333333"));
						step_lock7.setVisibility(View.GONE);
						study7.setVisibility(View.VISIBLE);
						report_layout7.setVisibility(View.VISIBLE);
						report7_score.setText("" + mInfo7.UserScore);
						report7_total_score.setText("/" + mInfo7.PaperScore);
						report7_score2.setText("" + mInfo7.RightRate);
						report7_yuce_score.setText("" + mInfo7.UserPredictScore);

						// Compares the predicted scores of step 7 and step 3. For example, 72.5 -
						// 65.0 = 7.5 shows "7.5分" with an up arrow, and 60.0 - 65.0 shows "5.0分"
						// with a down arrow.
						double yu = mInfo7.UserPredictScore - mInfo3.UserPredictScore;

						if (yu >= 0) {
							report7_yuce_compare_score.setText(yu + "分");
							report7_yuce_compare_score_arrow.setImageResource(R.drawable.gwt_renwu_arrow_up);
							report7_yuce_compare_score.setTextColor(Color.parseColor("#FFAC3C"));
						} else {
							report7_yuce_compare_score.setText(0 - yu + "分");
							report7_yuce_compare_score_arrow.setImageResource(R.drawable.gwt_renwu_arrow_down);
							report7_yuce_compare_score.setTextColor(Color.parseColor("#30C8AE"));
						}
						study7.setText("查看报告");
						study7.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!NO2Click.isFastClick()) {
									Bundle bundle = new Bundle();
									bundle.putInt("ExamType", 2);
									bundle.putString("ExamSiteId", "");
									bundle.putString("PaperID", "" + mInfo7.PaperId);
									bundle.putString("SubjectID", "" + ExamApplication.getAccountInfo().subjectId);
									bundle.putString("ParseMark", "PaperResult");
									bundle.putString("UserExamPaperId", mInfo7.UserExamPaperId + "");
									bundle.putString("DisplayTitle", "测评检验");
									bundle.putString("examSiteName", "测评检验");
									Intent intent = new Intent(GWTGuanKa1Activity.this, PapersReportActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
									overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
						step7.setAlpha(1);
						// A finished step 7 posts a GWTBusMsg with this TaskLevelId when the
						// level's starting status is not 2.
						if (GK_status != 2) {
							 EventBus.getDefault().post(new GWTBusMsg(1,1,TaskLevelId,"",1.0,"0"));
						}
						setLabel();
					}
				}
				// Steps 5 and 6 may be absent, so the labels of the later steps are renumbered.
				// For example, with no step 5 but a step 6, step 6 is labelled "Step 5" and step 7
				// "Step 6".
				if (mInfo5 == null) {
					if (mInfo6 == null) {
						step7.setText("Step 5");
					} else {
						step6.setText("Step 5");
						step7.setText("Step 6");
					}
				} else {
					if (mInfo6 == null) {
						step7.setText("Step 6");
					} else {
						step7.setText("Step 7");
					}
				}
				break;
			// A failed load hides the step list and shows the empty layout instead.
			case FAILED:
				if (mMyDialog != null)
					mMyDialog.dismiss();
				scroll_view.setVisibility(View.GONE);
				empty_layout.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;

	/**
	 * Hides every "doing" label. Callers then show the label of the step being drawn.
	 */
	private void setLabel() {
		doing_label1.setVisibility(View.GONE);
		doing_label2.setVisibility(View.GONE);
		doing_label3.setVisibility(View.GONE);
		doing_label4.setVisibility(View.GONE);
		doing_label5.setVisibility(View.GONE);
		doing_label6.setVisibility(View.GONE);
		doing_label7.setVisibility(View.GONE);
	}

	/**
	 * Each step_lockN is a static lock icon. Its _anim partner holds the unlock AnimationDrawable
	 * shown in its place for 2700 ms.
	 */
	private ImageView step_lock1, step_lock2, step_lock3, step_lock4, step_lock5, step_lock6, step_lock7;
	private ImageView step_lock1_anim, step_lock2_anim, step_lock3_anim, step_lock4_anim, step_lock5_anim, step_lock6_anim, step_lock7_anim;
	private MyLoadingDialog mMyLoadingDialog;
	/**
	 * The index of the step 2 row that shows the expanded card. It starts at the first row.
	 */
	private int play2Position = 0;
	private RelativeLayout header_layout;
	private int mPosition;

	/**
	 * Runs off the main thread. It fetches the level by TaskLevelId and writes the header fields
	 * and mInfo1 to mInfo7 before posting to mHandler. MsgCode 1 with at least one step gives
	 * SUCCESS. Any other code, an empty list or any exception, such as a missing step array, gives
	 * FAILED.
	 */
	class StartingTaskLevel implements Runnable {
		@Override
		public void run() {
			mLists.clear();
			String url = getString(R.string.Url_specialtrainingtask_StartingTaskLevel, TaskLevelId + "");
			try {
				String jsonString = new HttpDownload(url).getContent();
				JSONObject jsonObject = new JSONObject(jsonString);
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					JSONObject jsonObject2 = jsonObject.optJSONObject("Data");
					TaskId = jsonObject2.optInt("TaskId");
					TaskLevelTitle = jsonObject2.optString("TaskLevelTitle");
					TaskLevelDesc = jsonObject2.optString("TaskLevelDesc");
					TaskLevelType = jsonObject2.optInt("TaskLevelType");
					LevelShortVideoId = jsonObject2.optString("LevelShortVideoId");

					JSONArray array = jsonObject2.optJSONArray("TaskLevelStepList");

					for (int i = 0; i < array.length(); i++) {
						GWTRenWuInfo info = new GWTRenWuInfo();
						JSONObject object = array.optJSONObject(i);
						info.TaskId = object.optInt("TaskId");
						info.TaskLevelType = object.optInt("TaskLevelType");
						info.Step = object.optInt("Step");
						info.LevelFilePath = object.optString("LevelFilePath");

						JSONArray array1 = object.optJSONArray("VideoCCIDs");
						// Always a list, empty when the server sends no ids, so later size() and
						// get calls never meet null.
						info.VideoCCIDs = new ArrayList<String>();
						if (array1 != null) {
							for (int j = 0; j < array1.length(); j++) {
								String object1 = array1.optString(j);
								info.VideoCCIDs.add(object1);
							}
						}

						info.PaperId = object.optInt("PaperId");
						info.UserExamPaperId = object.optInt("UserExamPaperId");
						info.PaperScore = object.optDouble("PaperScore");
						info.UserScore = object.optDouble("UserScore");
						info.UserPredictScore = object.optDouble("UserPredictScore");
						info.UserElapsedTime = object.optInt("UserElapsedTime");
						info.UserAnswerCount = object.optInt("UserAnswerCount");
						info.UserRightCount = object.optInt("UserRightCount");
						info.RightRate = object.optInt("RightRate");
						info.IsShowWechatLock = object.optInt("IsShowWechatLock");
						info.JoinTaskDays = object.optInt("JoinTaskDays");
						info.RankingTotalNo = object.optInt("RankingTotalNo");
						info.UserRankingNo = object.optInt("UserRankingNo");
						info.Status = object.optInt("Status");
						// Set only when the key is present. Otherwise the value keeps
						// GWTRenWuInfo's default.
						if(object.has("IsGetFiles")){
							info.IsGetFiles = object.optInt("IsGetFiles");
						}
						// Each step goes to its slot by Step number. A step that is not sent again
						// on reload keeps its earlier object, because the slots are only
						// overwritten.
						if (info.Step == 1) {
							mInfo1 = info;
						}
						if (info.Step == 2) {
							mInfo2 = info;
						}
						if (info.Step == 3) {
							mInfo3 = info;
						}
						if (info.Step == 4) {
							mInfo4 = info;
						}
						if (info.Step == 5) {
							mInfo5 = info;
						}
						if (info.Step == 6) {
							mInfo6 = info;
						}
						if (info.Step == 7) {
							mInfo7 = info;
						}
						mLists.add(info);
					}

					if (mLists.size() > 0) {
						mHandler.sendEmptyMessage(SUCCESS);
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fetches contact info for master type "42" and saves it before messaging mMasterHandler, so
	 * the handler reads a filled field. It sends 1 on success and 2 on failure.
	 */
	class HeadMasterRunnable implements Runnable {
		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_masterType), "42");

			try {
				String jsonString = new HttpDownload(url).getContent();
				Log.v("HeadMaster", "content = " + jsonString);
				mHeadMasterInfo = HeadMasterParser.parse(jsonString);
				mMasterHandler.sendEmptyMessage(1);

			} catch (Exception e) {
				e.printStackTrace();
				mMasterHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * On success with a usable WeChat value, builds the unlock dialog and saves it on
	 * ExamApplication, so UnlockDialogseResult can close it when the user returns. Message 2 is
	 * ignored.
	 */
	Handler mMasterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				if (!TextUtils.isEmpty(mHeadMasterInfo.weChat) && !"null".equals(mHeadMasterInfo.weChat)) {
					ExamApplication.gwtUnlockDialog1 = new GWTUnlockDialog1(GWTGuanKa1Activity.this, mHeadMasterInfo, new GWTUnlockDialog1.Listener1() {
						@Override
						public void onAddWeiXin() {
							callback(5);
						}
					});
				}
			}
		}
	};
	private MyLoadingDialog mMyLoadingDialog1;

	/**
	 * Only RESULT_OK returns act. Codes 256, 819 and 1365 do nothing. The step codes animate the
	 * next lock and report the finished step with attempt id "0".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 256:
				break;
			case 273:
				// Runs when step 1 is not finished yet, or the next lock is still visible. After
				// 2700 ms the step is marked finished here before the server reload, and one is
				// set so the reply posts a bus message.
				if (mInfo1.Status != 2 || step_lock2.isShown()) {
					step_lock2_anim.setVisibility(View.VISIBLE);
					step_lock2.setVisibility(View.GONE);
					AnimationDrawable anim = (AnimationDrawable) step_lock2_anim.getDrawable();
					anim.start();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							step_lock2_anim.setVisibility(View.GONE);
							one = true;
							mInfo1.Status = 2;
							Utils.executeTask(new OverTaskLevelStep(mInfo1.Step, "0"));
						}
					}, 2700);
				}
				break;
			case 546:
				// The step 2 video return unlocks step 3 the same way, with one cleared so no bus
				// message is posted.
				if (mInfo2.Status != 2 || step_lock3.isShown()) {
					step_lock3_anim.setVisibility(View.VISIBLE);
					step_lock3.setVisibility(View.GONE);
					AnimationDrawable anim = (AnimationDrawable) step_lock3_anim.getDrawable();
					anim.start();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							step_lock3_anim.setVisibility(View.GONE);
							one = false;
							mInfo2.Status = 2;
							Utils.executeTask(new OverTaskLevelStep(mInfo2.Step, "0"));
						}
					}, 2700);
				}
				break;
			case 819:
				break;
			case 1092:
				unlock4();
				break;
			case 1365:
				break;
			case 1638:
				// The step 6 handout return unlocks step 7.
				if (mInfo6.Status != 2 || step_lock7.isShown()) {
					step_lock7_anim.setVisibility(View.VISIBLE);
					step_lock7.setVisibility(View.GONE);
					AnimationDrawable anim = (AnimationDrawable) step_lock7_anim.getDrawable();
					anim.start();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							step_lock7_anim.setVisibility(View.GONE);
							one = false;
							mInfo6.Status = 2;
							Utils.executeTask(new OverTaskLevelStep(mInfo6.Step, "0"));
						}
					}, 2700);
				}
				break;
			}
		}
	}

	/**
	 * Unlocks whichever card follows step 4: step 5 if present, else step 6, else step 7. Each
	 * path animates for 2700 ms, marks step 4 finished here and reports it to the server.
	 */
	private void unlock4() {
		if (mInfo5 != null) {
			if (mInfo4.Status != 2 || step_lock5.isShown()) {
				step_lock5_anim.setVisibility(View.VISIBLE);
				step_lock5.setVisibility(View.GONE);
				AnimationDrawable anim = (AnimationDrawable) step_lock5_anim.getDrawable();
				anim.start();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						step_lock5_anim.setVisibility(View.GONE);
						one = false;
						mInfo4.Status = 2;
						Utils.executeTask(new OverTaskLevelStep(mInfo4.Step, "0"));
					}
				}, 2700);
			}
		} else if (mInfo6 != null) {
			if (mInfo4.Status != 2 || step_lock6.isShown()) {
				step_lock6_anim.setVisibility(View.VISIBLE);
				step_lock6.setVisibility(View.GONE);
				AnimationDrawable anim = (AnimationDrawable) step_lock6_anim.getDrawable();
				anim.start();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						step_lock6_anim.setVisibility(View.GONE);
						one = false;
						mInfo4.Status = 2;
						Utils.executeTask(new OverTaskLevelStep(mInfo4.Step, "0"));
					}
				}, 2700);
			}
		} else {
			if (mInfo4.Status != 2 || step_lock7.isShown()) {
				step_lock7_anim.setVisibility(View.VISIBLE);
				step_lock7.setVisibility(View.GONE);
				AnimationDrawable anim = (AnimationDrawable) step_lock7_anim.getDrawable();
				anim.start();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						step_lock7_anim.setVisibility(View.GONE);
						one = false;
						mInfo4.Status = 2;
						Utils.executeTask(new OverTaskLevelStep(mInfo4.Step, "0"));
					}
				}, 2700);
			}
		}
	}

	/**
	 * Tells the server a step has started. On MsgCode 1 the handler reloads the level so the cards
	 * show the new status. Failures are only logged.
	 */
	class StartingTaskLevelStep implements Runnable {
		int step;

		public StartingTaskLevelStep(int step) {
			this.step = step;
		}

		@Override
		public void run() {
			String url = getString(R.string.Url_specialtrainingtask_StartingTaskLevelStep, TaskLevelId + "", step + "");
			try {
				String jsonString = new HttpDownload(url).getContent();
				JSONObject jsonObject = new JSONObject(jsonString);
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					StartingTaskLevelStepHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * A new Handler built during construction on the main thread, so the reload starts from the
	 * main thread.
	 */
	private Handler StartingTaskLevelStepHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Utils.executeTask(new StartingTaskLevel());

			}
		};
	};
	/**
	 * When true, a successful OverTaskLevelStep also posts a GWTBusMsg. Only the step 1 unlock
	 * sets it, and the other paths clear it.
	 */
	private boolean one = false;

	/**
	 * Tells the server a step has finished, with the user's exam attempt id, or "0" for video and
	 * handout steps. On MsgCode 1 the handler reloads the level.
	 */
	class OverTaskLevelStep implements Runnable {
		int step;
		String userExamPaperId;

		public OverTaskLevelStep(int step, String userExamPaperId) {
			this.step = step;
			this.userExamPaperId = userExamPaperId;
		}

		@Override
		public void run() {
			String url = getString(R.string.Url_specialtrainingtask_OverTaskLevelStep, TaskLevelId + "", step + "", userExamPaperId);
			try {
				String jsonString = new HttpDownload(url).getContent();
				JSONObject jsonObject = new JSONObject(jsonString);
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					OverTaskLevelStepHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Handler OverTaskLevelStepHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Utils.executeTask(new StartingTaskLevel());
				if (one) {
				 	EventBus.getDefault().post(new GWTBusMsg(1,2,TaskLevelId,"0",0.0,"0"));
				}
			}
		};
	};

	/**
	 * The practice step whose finished paper came through the event bus. lockStep, by contrast, is
	 * the step whose WeChat lock is being opened.
	 */
	private int Lockstep;

	/**
	 * Like mMasterHandler, but it opens the handout claim dialog, and adding a contact there calls
	 * callback1.
	 */
	Handler mMasterHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (!TextUtils.isEmpty(mHeadMasterInfo1.weChat) && !"null".equals(mHeadMasterInfo1.weChat)) {
					new GWTLingQuDialog1(GWTGuanKa1Activity.this, mHeadMasterInfo1, new GWTLingQuDialog1.Listener1() {
						@Override
						public void onAddWeiXin() {
							callback1(5);
						}
					});
				}
			}
		}
	};

	/**
	 * Shows a loading dialog for 2000 ms, then opens WeChat and closes the dialog.
	 */
	private void callback1(final int sourece) {
		mMyLoadingDialog1 = new MyLoadingDialog(GWTGuanKa1Activity.this, R.style.dialog1, false);
		mMyLoadingDialog1.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin1(sourece);
				mMyLoadingDialog1.dismiss();
			}
		}, 2000);
	}

	/**
	 * Stops with a toast when the installed WeChat reports an API level below the required one.
	 * Otherwise it starts the mini program named by the contact's weChat value.
	 */
	private void openWeixin1(int sourece) {
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x21020001;
		if (!isPaySupported) {
			MyToast.show(GWTGuanKa1Activity.this, "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}
		CommonUtils.startWxMinApp(GWTGuanKa1Activity.this, mHeadMasterInfo1.weChat);
	}

	/**
	 * Same 2000 ms delay as callback1, but ends in openWeixin for the unlock flow.
	 */
	private void callback(final int sourece) {
		mMyLoadingDialog = new MyLoadingDialog(GWTGuanKa1Activity.this, R.style.dialog1, false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin(sourece);
				mMyLoadingDialog.dismiss();
			}
		}, 2000);
	}

	private void openWeixin(int sourece) {
		// The time and flag are recorded before the support check. onResume's UnlockDialogseResult
		// uses them to measure how long the user was away.
		ExamApplication.mgwtUnlockTime = System.currentTimeMillis();
		ExamApplication.mgwtUnlockPay = true;

		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x21020001;
		if (!isPaySupported) {
			MyToast.show(GWTGuanKa1Activity.this, "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}
		// Starts the WeChat launcher activity in a new task.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(comp);
		startActivity(intent);
	}

	/**
	 * The same lookup as HeadMasterRunnable, stored in mHeadMasterInfo1 for the claim dialog.
	 */
	class HeadMasterRunnable1 implements Runnable {
		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_masterType), "42");
			try {
				String jsonString = new HttpDownload(url).getContent();
				Log.v("HeadMaster", "content = " + jsonString);
				mHeadMasterInfo1 = HeadMasterParser.parse(jsonString);
				mMasterHandler1.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				mMasterHandler1.sendEmptyMessage(2);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks for a pending WeChat unlock first, then for a practice paper finished on another
		// screen.
		UnlockDialogseResult();
		if (isLockStatus) {
			isLockStatus = false;
			// A finished paper for step 3, 5 or 6 animates the next lock for 2700 ms, marks the
			// step finished here and reports it with the attempt id. Step 5 unlocks step 6 if
			// present, otherwise step 7. Step 7 only shows the level-passed toast.
			if (Lockstep == 3) {
				step_lock4_anim.setVisibility(View.VISIBLE);
				step_lock4.setVisibility(View.GONE);
				AnimationDrawable anim = (AnimationDrawable) step_lock4_anim.getDrawable();
				anim.start();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						step_lock4_anim.setVisibility(View.GONE);
						one = false;
						mInfo3.Status = 2;
						Utils.executeTask(new OverTaskLevelStep(Lockstep, UpId));
					}
				}, 2700);
			} else if (Lockstep == 5) {
				if (mInfo6 != null) {
					step_lock6_anim.setVisibility(View.VISIBLE);
					step_lock6.setVisibility(View.GONE);
					AnimationDrawable anim = (AnimationDrawable) step_lock6_anim.getDrawable();
					anim.start();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							step_lock6_anim.setVisibility(View.GONE);
							one = false;
							mInfo5.Status = 2;
							Utils.executeTask(new OverTaskLevelStep(Lockstep, UpId));
						}
					}, 2700);
				} else {
					step_lock7_anim.setVisibility(View.VISIBLE);
					step_lock7.setVisibility(View.GONE);
					AnimationDrawable anim = (AnimationDrawable) step_lock7_anim.getDrawable();
					anim.start();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							step_lock7_anim.setVisibility(View.GONE);
							one = false;
							mInfo5.Status = 2;
							Utils.executeTask(new OverTaskLevelStep(Lockstep, UpId));
						}
					}, 2700);
				}
			} else if (Lockstep == 6) {
				step_lock7_anim.setVisibility(View.VISIBLE);
				step_lock7.setVisibility(View.GONE);
				AnimationDrawable anim = (AnimationDrawable) step_lock7_anim.getDrawable();
				anim.start();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						step_lock7_anim.setVisibility(View.GONE);
						one = false;
						mInfo6.Status = 2;
						Utils.executeTask(new OverTaskLevelStep(Lockstep, UpId));
					}
				}, 2700);
			} else if (Lockstep == 7) {
				ToastUtils.showToast2(GWTGuanKa1Activity.this, "恭喜你，第" + GK_title_num + "关已过关", 1000);
			}
		}
	}

	/**
	 * 是否解锁课程
	 */
	private void UnlockDialogseResult() {
		// Acts only once per trip to WeChat, because the flag is cleared. Coming back within 10000
		// ms shows GWTUnlockDialog2 again. A longer stay counts as unlocked: for example, leaving
		// at t and returning at t+15000 reports lockStep as started, and the server reload then
		// redraws the cards.
		if (ExamApplication.gwtUnlockDialog1 != null && ExamApplication.mgwtUnlockPay) {
			ExamApplication.mgwtUnlockPay = false;
			ExamApplication.gwtUnlockDialog1.dismiss();
			if (ExamApplication.gwtUnlockDialog2 != null) {
				ExamApplication.gwtUnlockDialog2.dismiss();
			}
			long time = System.currentTimeMillis() - ExamApplication.mgwtUnlockTime;
			if (time < 10000) {
				ExamApplication.gwtUnlockDialog2 = new GWTUnlockDialog2(GWTGuanKa1Activity.this);
			} else {
				ToastUtils.showToast(GWTGuanKa1Activity.this, "关卡解锁成功", 1000);
				Utils.executeTask(new StartingTaskLevelStep(lockStep));
			}
		}
	}

	/**
	 * The step whose lock button was last tapped. It is sent as started once the unlock succeeds.
	 */
	private int lockStep = 1;
	private int drmServerPort;

	/**
	 * Runs on the main thread. Only page 111 messages matter, and the message's paper id is
	 * compared as text with each step's PaperId.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(GWTBusMsg msg) {
		if (msg.getPage() == 111) {
			switch (msg.getType()) {
			case 1:
				int Step = msg.getMessgae();
				if (Step == mInfo1.Step) {

				}
				break;
			case 3:
				String a=mInfo3.PaperId+"";
				if (msg.getMsg().equals(a)) {
					// Only an unfinished step is queued. onResume then unlocks the next card with
					// the reported attempt id.
					if (mInfo3.Status != 2) {
						isLockStatus = true;
						Lockstep = mInfo3.Step;
						UpId = msg.getUserExamPaperId();
					}
				}
				break;
			case 5:
				String b=mInfo5.PaperId+"";
				if (msg.getMsg().equals(b)) {
					if (mInfo5.Status != 2) {
						isLockStatus = true;
						Lockstep = mInfo5.Step;
						UpId = msg.getUserExamPaperId();
					}
				}
				break;
			case 6:
				String d=mInfo6.PaperId+"";
				// The step 6 result is skipped when the message's value equals step 6's own Step.
				if (msg.getMessgae() != mInfo6.Step) {
					if (msg.getMsg().equals(d)) {
						if (mInfo6.Status != 2) {
							isLockStatus = true;
							Lockstep = mInfo6.Step;
							UpId = msg.getUserExamPaperId();
						}
					}
				}
				break;
			case 7:
				String c=mInfo7.PaperId+"";
				if (msg.getMsg().equals(c)) {
					if (mInfo7.Status != 2) {
						// A step 7 paper is reported finished here at once instead of waiting for
						// onResume. The completion bus message is posted whenever the paper
						// matches, even if step 7 was already finished.
						one = false;
						isLockStatus = true;
						Lockstep = mInfo7.Step;
						UpId = msg.getUserExamPaperId();
						Utils.executeTask(new OverTaskLevelStep(mInfo7.Step, msg.getUserExamPaperId()));
					}
					EventBus.getDefault().post(new GWTBusMsg(1,1,TaskLevelId,"",1.0,"0"));
				}
				break;
			}
			
		}
	}
	
	private double getProgress() {
		int ok = 0;
		for (int i = 0; i < mLists.size(); i++) {
			if (mLists.get(i).Status == 2) {
				ok++;
			}
		}

		return (double) ok / (double) mLists.size();
	}

	/**
	 * Opens the video screen with the id in "MainVideo". The request code returns to
	 * onActivityResult and decides which lock opens next: 273 for step 1, 546 for step 2, 1092 for
	 * step 4, and 256 for the intro, which unlocks nothing.
	 */
	private void goToPlay(String VideoC, int flag) {
		Intent intent = new Intent(this, CCPlayCommentActivity4.class);
		Bundle bundle = new Bundle();
		bundle.putString("MainVideo", VideoC);
		intent.putExtras(bundle);
		startActivityForResult(intent, flag);
		overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
	}
	
}
