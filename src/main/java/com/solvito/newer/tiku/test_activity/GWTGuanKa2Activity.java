/*
 * Shows the steps of one reward level, loaded from the server, and lets the user open each step as
 * a document, a paper to answer or a video played in place. onCreate reads the level id and flags
 * from the Intent, builds the views, starts a one-second progress timer and runs
 * StartingTaskLevel, whose result reaches the list through mHandler as SUCCESS or FAILED. A video
 * step runs screenToBig, initPlayInfo, playMonitor and playExceptionListener; the player prepares
 * asynchronously, and onPrepared starts it at the position saved in InfoManager. Touches on the
 * video surface go through touchListener and a GestureDetector, where a drag chooses seeking,
 * volume or brightness. The player is released and set to null whenever the surface is destroyed
 * or the video shrinks, so the code checks player and isPrepared before using it.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView1;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GWTRenWuInfo;
import com.solvito.tiku.live.vod.GWTPDF1Activity;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.ToastUtils;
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
 * The activity is itself the click listener, the buffering and prepared listener of each player it
 * creates, and the callback of the video surface holder.
 */
public class GWTGuanKa2Activity extends FragmentActivity implements View.OnClickListener,IMediaPlayer.OnBufferingUpdateListener ,IMediaPlayer.OnPreparedListener,  SurfaceHolder.Callback {
	private Context mContext;
	private MyListView listview;
	private GkAdapter mAdapter;
	private RelativeLayout empty_layout;
	/**
	 * What codes the loader posts to mHandler: SUCCESS carries the parsed step list in msg.obj,
	 * and FAILED carries nothing.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private TextView header_title;
	private ImageView back;
	private DWIjkMediaPlayer player;
	/**
	 * Becomes true once a video step is played, and stays true after that; surfaceCreated uses it
	 * to build a new player for a fresh surface.
	 */
	private boolean playFlag = false;
	private SeekBar skbProgress;
	/**
	 * Created with the activity but only scheduled in onCreate, once timerTask exists.
	 */
	private Timer timer = new Timer();
	private ImageView mImPlay;
	private ImageView mImPlaySize;
	private TextView playDuration;
	private TextView videoDuration;
	/**
	 * True while the video fills the landscape screen; it chooses between screenToBig and
	 * screenToSmall and decides what the back key does.
	 */
	private boolean BscreenBig = false;
	private RelativeLayout playerTopLayout;
	private RelativeLayout playerBottomLayout;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private RelativeLayout mRlVideo;
	private ProgressBar mProgressWaiting;
	private TimerTask timerTask;
	private String MainVideo;
	/**
	 * True from onPrepared until the player is released; touches, the timer, the play button and
	 * the progress handler all check it first.
	 */
	private boolean isPrepared;
	/**
	 * 视屏手势
	 */
	private GestureDetector mGestureDetector;
	private RelativeLayout mSpeedLayout;
	private RelativeLayout mVolumeLayout;
	private TextView mSpeedText;
	private TextView mSpeedText2;
	private ImageView mSpeedIcon;
	private ImageView mVolumeIcon;
	private ProgressBar mProgressBar1;
	private ProgressBar mProgressBar2;
	private ProgressBar mProgressBar3;
	private MyScrollView1 scroll_view;
	private ImageView play_back;
	/**
	 * Copied from the application in onCreate and handed to each new player in initPlayInfo.
	 */
	private int drmServerPort;
	private MyDialog mMyDialog;
	private int TaskId;
	private String TaskLevelTitle;
	private String TaskLevelDesc;
	private int TaskLevelType;
	private String LevelShortVideoId;
	private int GK_status;
	private String mTitle;
	/**
	 * Stays -1 when the Intent has no TaskLevelId; every request URL and the event posted in
	 * onCreate use it.
	 */
	private int TaskLevelId = -1;
	/**
	 * When false, every step button in the list only shows a toast instead of opening the step.
	 */
	private boolean isPreComplete = false;
	private ArrayList<GWTRenWuInfo> mLists = new ArrayList<GWTRenWuInfo>();
	/**
	 * onProgressChanged turns a bar value into milliseconds, and onStopTrackingTouch seeks there.
	 * It also runs when the timer handler sets the bar, so progress always holds the bar's latest
	 * value.
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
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
		public void onProgressChanged(SeekBar seekBar, int Progress, boolean fromUser) {
			// The product is a long because getDuration returns one, so it cannot overflow an int;
			// e.g. max 100, value 25 and duration 200000 give 50000 ms.
			progress = (int) (Progress * player.getDuration() / skbProgress.getMax());

		}
	};




	/**
	 * Whether the top and bottom control bars are shown; a single tap flips it through
	 * setLayoutVisibility.
	 */
	private boolean isDisplay = true;
	private int currentVolume;
	private int maxVolume;
	public AudioManager mAudiomanage;
	private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
	private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;


	/**
	 * Touches are ignored until the player is prepared. When a finger lifts after a drag, the drag
	 * is finished here: its overlay is hidden and, for a seek, the built-up offset is applied.
	 * Every other event goes to the GestureDetector.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (!isPrepared) {
				return false;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (mIsScoll) {
					mIsScoll = false;
					if (isBrightnessScroll) {
						isBrightnessScroll = false;
					} else if (isVolumeScroll) {
						isVolumeScroll = false;
						mVolumeLayout.setVisibility(View.GONE);
					} else if (isForwardScroll) {
						isForwardScroll = false;
						// GestureDetector distances are the previous x minus the current x, so a
						// drag to the right sums negative and moving by minus speed goes forward;
						// e.g. 100 px right gives mDistanceX -100, speed -3000, and the position
						// moves 3000 ms ahead, clamped to 0 and the duration.
						int speed = (mDistanceX * mScollRate);
						if (player.getCurrentPosition() - speed > player.getDuration()) {
							player.seekTo(player.getDuration());
						} else if (player.getCurrentPosition() - speed < 0) {
							player.seekTo(0);
						} else {
							player.seekTo(player.getCurrentPosition() - speed);
						}
						mSpeedLayout.setVisibility(View.GONE);
					}
					// Cleared so the next drag starts from zero offset.
					mDistanceX = 0;
					return false;
				} else {
					return mGestureDetector.onTouchEvent(event);
				}
			default:
				return mGestureDetector.onTouchEvent(event);
			}
		}
	};


	/**
	 * Set to false in onPause when a player exists, and back to true when the surface is destroyed
	 * or the video shrinks; onStart and onStop act on the player only while it is false.
	 */
	private boolean hasSurface = true;

	private void addSystemBrighiness(int beginBrightness, int endBrightness) {

	}

	public void minusSystemBrighiness(int beginBrightness, int endBrightness) {

	}

	/**
	 * pos is a negative distanceY from a downward drag, and the volume drops by a tenth of its
	 * size, truncated; e.g. pos -25 gives (int)-2.5 = -2, so two steps down, and a move under 10
	 * px changes nothing.
	 */
	private void minusSystemVolume(int pos) {
		currentVolume = mAudiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume * 10 > pos) {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume
							- Math.abs((int) (pos * (0.1))), 0);
			currentVolume = mAudiomanage
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The bar's maximum is maxVolume * 10 (set in onCreate), so each volume step fills ten
			// bar units.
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

	/**
	 * pos is a positive distanceY from an upward drag. The volume rises by a tenth of it,
	 * truncated, while the result stays under the maximum; otherwise it is set to the maximum.
	 * E.g. max 15, current 14 and pos 20 give 16, so it goes to 15.
	 */
	private void addSystemVolume(int pos) {
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume < maxVolume
				&& currentVolume + (pos * (0.1)) < maxVolume) {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume + Math.abs((int) (pos * (0.1))), 0);
			currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			mProgressBar1.setProgress(currentVolume * 10);
			if (currentVolume >= 1){
				mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
			}
		} else {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			mProgressBar1.setProgress(maxVolume * 10);
		}
	}

	/**
	 * Milliseconds of seeking for each pixel of horizontal drag.
	 */
	private int mScollRate = 30;
	/**
	 * Drag state: mIsScoll marks that any scroll happened, and one of the three mode flags is
	 * chosen on the first scroll event and kept until onDown clears them.
	 */
	private boolean mIsScoll = false;
	private boolean isVolumeScroll = false;
	private boolean isBrightnessScroll = false;
	private boolean isForwardScroll = false;
	private int mDistanceX = 0;

	/**
	 * Turns detector callbacks into control toggling on tap and into volume or seek changes while
	 * dragging.
	 */
	GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// setLayoutVisibility returns early while there is no player or no known duration, so
			// isDisplay stays as it was until then.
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

		// The first scroll event of a drag only chooses the mode; later events apply it. A mostly
		// horizontal first move means seeking, while a vertical one means volume on the left half
		// of the screen and brightness on the right half.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
			if (isVolumeScroll) {
				// A negative distanceY means the finger moved down.
				if (distanceY < 0) {
					minusSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				} else {
					addSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				}
			} else if (isBrightnessScroll) {

			} else if (isForwardScroll) {
				// Built up over the whole drag so that the lift in touchListener can seek by the
				// total.
				mDistanceX += (int) distanceX;
				if (distanceX < 0) {
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
				} else if (distanceX > 0) {
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
				}

				// Only previews the target time and percent; the real seek waits for the lift in
				// touchListener, using the same formula.
				int speed = (mDistanceX * mScollRate);
				mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) player.getDuration()));
				if (player.getCurrentPosition() - speed > player.getDuration()) {
					mSpeedText.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
					mProgressBar3.setProgress(100);
				} else if (player.getCurrentPosition() - speed < 0) {
					mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
					mProgressBar3.setProgress(0);
				} else {
					mSpeedText.setText(""
							+ ParamsUtil.millsecondsToStr( ((int) player.getCurrentPosition() - speed)));
					// Target position as a percent of the duration for the seek overlay bar.
					mProgressBar3
							.setProgress((int) (((player.getCurrentPosition() - speed)) * 100.0 / player
									.getDuration()));
				}
			} else {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					isForwardScroll = true;
					isVolumeScroll = false;
					isBrightnessScroll = false;
				} else {
					// Uses where the drag began (e1), not where the finger is now, to pick the
					// side.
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
			// Every new touch clears the drag state, so each gesture chooses its own mode.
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
	 * Handles the loader's result on the main thread; both cases close the loading dialog and
	 * switch between the list and the empty view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Runs on the main thread. The loader thread fills a new list and posts it
				// here; mLists takes it just before the adapter is told, on the UI thread.
				case SUCCESS:
					if (mMyDialog != null) {
						mMyDialog.dismiss();
					}

					empty_layout.setVisibility(View.GONE);
					scroll_view.setVisibility(View.VISIBLE);
					mLists.clear();
					mLists.addAll((ArrayList<GWTRenWuInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
					break;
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


	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_gwt_guanka2);
		EventBus.getDefault().register(GWTGuanKa2Activity.this);
		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
		drmServerPort = ExamApplication.drmServerPort;

		// status defaults to 0; only a value of 2 skips the event posted at the end of onCreate.
		GK_status = getIntent().getIntExtra("status", 0);
		TaskLevelId =  getIntent().getIntExtra("TaskLevelId", -1);
		if (getIntent().hasExtra("title")) {
			mTitle = getIntent().getStringExtra("title");
		}
		isPreComplete = getIntent().getBooleanExtra("isPreComplete", false);

		initView();

		// Default video id, replaced with the step's first video id when a video step is played.
		MainVideo = "EAA7F438FA54D5EF63835A29B2A11961";
		initPlayHander();
		// Must follow initPlayHander, which creates timerTask, because Timer.schedule throws on a
		// null task; it fires at once and then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
		mAudiomanage = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scaled by 10 so the volume methods can show steps as tenths of the bar.
		mProgressBar1.setMax(maxVolume * 10);
		currentVolume = mAudiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		mProgressBar1.setProgress(currentVolume * 10);
		// The dialog opened here is closed by mHandler in both the SUCCESS and FAILED cases.
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		Utils.executeTask(new StartingTaskLevel());
		// When status is not 2 and the earlier levels are done, a level event carrying TaskLevelId
		// is posted on the EventBus.
		if (GK_status != 2) {
			if (isPreComplete) {
				EventBus.getDefault().post(new GWTBusMsg(1, 1, TaskLevelId, "", 1.0, "0"));
			}

		}

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Built here so that onCreate can show it before the level request starts.
		mMyDialog = new MyDialog(GWTGuanKa2Activity.this,R.style.dialog);
		mRlVideo = (RelativeLayout) findViewById(R.id.rl);
		// 播放按钮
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
		mGestureDetector = new GestureDetector(GWTGuanKa2Activity.this,
				onGestureListener);
		mSpeedLayout = (RelativeLayout) findViewById(R.id.speed_layout);
		mSpeedIcon = (ImageView) findViewById(R.id.speed_icon);
		mSpeedText = (TextView) findViewById(R.id.speed_text);
		mSpeedText2 = (TextView) findViewById(R.id.speed_text2);
		mProgressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		mProgressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		mProgressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
		mVolumeLayout = (RelativeLayout) findViewById(R.id.volume_layout);
		mVolumeIcon = (ImageView) findViewById(R.id.volume_icon);
		scroll_view = (MyScrollView1) findViewById(R.id.scroll_view);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		play_back = (ImageView) findViewById(R.id.play_back);
		play_back.setOnClickListener(this);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnTouchListener(touchListener);
		surfaceView.setLongClickable(true);
		header_title = (TextView) findViewById(R.id.header_title);
		// A literal "null" text counts as a missing title, and the fixed fallback is shown
		// instead.
		if (!TextUtils.isEmpty(mTitle) && !"null".equals(mTitle)) {
			header_title.setText(mTitle);
		} else {
			header_title.setText("奖励关卡");
		}

		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		listview = (MyListView) findViewById(R.id.listview);
		mAdapter = new GkAdapter();
		listview.setAdapter(mAdapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.ImagePlay:
				// Each guarded case does nothing while isFastClick reports true.
				if (!NO2Click.isFastClick()){
					// Before the player is prepared, the button only records the click.
					if(!isPrepared) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					// Errors from prepareAsync are only logged, so the play or pause toggle below
					// still runs.
					if(!player.isPlaying()){
						try {
							player.prepareAsync();
						} catch (IllegalArgumentException e){
							Log.e("player error", e.getMessage());
						} catch (SecurityException e){
							Log.e("player error", e.getMessage());
						} catch (IllegalStateException e){
							Log.e("player error", ""+e);
						}
					}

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
			case R.id.playScreenSizeBtn:
				if (!NO2Click.isFastClick()){
					if (BscreenBig == false) {

						screenToBig();
					} else {
						screenToSmall();
					}
				}
				break;
			case R.id.play_back:
				if (!NO2Click.isFastClick()){
					screenToSmall();
				}
				break;
		}
		// Every click is recorded, including back, after its case has run.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 进入播放界面
	 *
	 */
	private void initPlayInfo() {
		// Each call builds a new player. isPrepared stays false until onPrepared, and errors from
		// setDisplay are only printed. The current surfaceHolder is attached, so the holder should
		// already be set up.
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

		player.setOnPreparedListener(GWTGuanKa2Activity.this);
		player.setOnBufferingUpdateListener(GWTGuanKa2Activity.this);
		player.setDRMServerPort(drmServerPort);
		playDRMVideo();
	}


	/**
	 * Sets the video and starts preparing only when MainVideo is not empty; the play icon is set
	 * either way.
	 */
	private void playDRMVideo() {

		try {
			Log.e("ss", "mPaperXiaoTiInfo.getVid(): " + MainVideo);
			if (!TextUtils.isEmpty(MainVideo)) {
				player.setVideoPlayInfo(MainVideo,
						"YOUR_CC_USER_ID",
						"YOUR_CC_API_KEY", "",
						GWTGuanKa2Activity.this);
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
	 * 用于播放时间显示和拖动条进度更新
	 */
	private Handler playerHandler;

	/**
	 * The handler runs on the main thread to update the time text and the seek bar, while
	 * timerTask runs on the Timer thread and only posts to it, because views must be changed on
	 * the UI thread.
	 */
	private void initPlayHander() {
		playerHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (player == null)
					return;
				if (!isPrepared) {
					return;
				}
				long position = player.getCurrentPosition();
				long duration = player.getDuration();
				// A duration of 0 or less means it is not yet known and would divide by zero. E.g.
				// max 100, position 30000 and duration 120000 give bar position 25.
				if (duration > 0) {
					long pos = skbProgress.getMax() * position / duration;
					playDuration.setText(ParamsUtil
							.millsecondsToStr((int) player.getCurrentPosition()));
					skbProgress.setProgress((int) pos);
				}
			}
		};

		/** 用于播放过程时间和拖动时间显示和拖动条更新 */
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
		switch (keyCode) {
			// In the small view back closes the activity; in full screen it only shrinks the video
			// and uses up the key.
			case KeyEvent.KEYCODE_BACK:
				Log.v("onKeyDown", "onKeyDown");
				if (BscreenBig == false) {
					finish();
					return false;
				}
				screenToSmall();
				return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Returns to portrait, posts a level event, then stops, releases and forgets the player. When
	 * no player exists it returns after the orientation change and the event, leaving BscreenBig
	 * and the video area as they were.
	 */
	private void screenToSmall() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		EventBus.getDefault().post(new GWTBusMsg(2, 2, 0, "", 0.0, "0"));
		hasSurface = true;
		if(player == null) return;
		player.stop();
		player.release();
		player = null;
		isPrepared = false;
		mRlVideo.setVisibility(View.GONE);
		scroll_view.setScroll(true);
		BscreenBig = false;
	}

	/**
	 * Scrolls the page to the top, shows the controls, and sizes the video area from the larger
	 * and smaller display sides, so the size is landscape even before the rotation takes effect;
	 * e.g. a 1080x2340 display gives width 2340 and height 1080.
	 */
	private void screenToBig() {
		scroll_view.smoothScrollTo(0, 0);
		setLayoutVisibility(View.VISIBLE, true);
		mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
		int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		int videoWidth = Math.max(windowHeight, windowWidth);
		int videoHeight = Math.min(windowHeight, windowWidth);
		layoutParams.height = videoHeight;
		layoutParams.width = videoWidth;
		mRlVideo.setLayoutParams(layoutParams);
		// Scrolling of the page is turned off while the video fills the screen and turned back on
		// by screenToSmall.
		scroll_view.setScroll(false);
		BscreenBig = true;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		// Shows the buffered share as the bar's secondary progress.
		skbProgress.setSecondaryProgress(percent);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A player released with the old surface is built again once playback was started.
		if(player == null) {
			if(playFlag) {
				initPlayInfo();
				playMonitor();
				playExceptionListener();
			}
			return;
		}
		// An existing player is attached to the new surface, and its listeners are set again.
		player.setDisplay(surfaceHolder);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				player.seekTo(0);
				mImPlay.setImageResource(R.drawable.selector_btn_pause);
			}

		});
		player.setOnBufferingUpdateListener(GWTGuanKa2Activity.this);
		player.setOnPreparedListener(GWTGuanKa2Activity.this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player cannot outlive its surface, so it is released here and isPrepared is reset
		// for the checks that follow.
		hasSurface = true;
		if(player == null) return;
		player.stop();
		player.release();
		player = null;
		isPrepared = false;
	}

	@Override
	public void onPrepared(IMediaPlayer mediaplayer) {
		// Pauses KaoBaPlayManager first so that only this video plays.
		KaoBaPlayManager.pause();

		isPrepared = true;
		mProgressWaiting.setVisibility(View.GONE);
		player.start();
		// State 2 is what onPause saves when the player was paused, so a rebuilt player comes back
		// paused.
		if(InfoManager.getInstance().getPlayState() == 2){
			player.pause();
		}
		videoDuration.setText(ParamsUtil.millsecondsToStr((int)player.getDuration()));
		// Resumes at the time saved by onPause, which onDestroy resets to 0.
		player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
		// Updates the time text and seek bar at once instead of waiting for the next timer tick.
		playerHandler.sendEmptyMessage(0);

	}

	/**
	 * 设置播放控制布局显示或者隐藏
	 *
	 * @param visibilityParameter
	 *            View.VISIBLE or View.GONE
	 */
	private void setLayoutVisibility(int visibilityParameter, boolean isDis) {
		// Taps do nothing until a player exists with a known duration.
		if(player == null) return;
		if(player.getDuration() <= 0){
			return;
		}
		isDisplay = isDis;
		playerBottomLayout.setVisibility(visibilityParameter);
		playerTopLayout.setVisibility(visibilityParameter);
	}

	/** 页面暂停时，记录播放位置和播放状态 */
	@Override
	protected void onPause() {
		Log.v("surfaceCreated", "onPause");
		// Saves the position and whether it was playing (1) or paused (2) for onPrepared to use,
		// and sets hasSurface to false so that onStart and onStop act on the player.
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

	@Override
	protected void onDestroy() {
		// Clears the saved playback state so that the next screen starts from the beginning and
		// playing.
		InfoManager.getInstance().setPlayState(0);
		InfoManager.getInstance().setPlayCurrentTime(0);
		EventBus.getDefault().unregister(this);
		// Stops the progress updates and drops messages still waiting in mHandler, so a queued
		// loader result is not applied after the activity is gone.
		if(timerTask != null){
			timerTask.cancel();
		}

		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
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
		// Restarts the player only after onPause set hasSurface to false and the player still
		// exists.
		if (hasSurface == false) {
			if (null != player) {
				player.start();
			}
		}
	}

	@Override
	protected void onStop() {
		Log.v("surfaceCreated", "onStop :: " + player);
		super.onStop();
		// Pauses only a player that is still playing, under the same hasSurface rule as onStart.
		if (hasSurface == false) {
			if (null != player && player.isPlaying()) {
				player.pause();
			}
		}
	}

	/** 播放完毕监听 */
	private void playMonitor() {
		// When the video ends it goes back to the start and changes the icon; it does not replay.
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				player.seekTo(0);
				mImPlay.setImageResource(R.drawable.selector_btn_pause);
			}

		});
	}

	/** 异常监听 */
	private void playExceptionListener() {
		// The toast is posted to the UI thread through runOnUiThread.
		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				Log.v("DownloadChapterService","what :: " + what);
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(GWTBusMsg event) {
		// 在主线程执行
		if (event.getPage() == 2) {
			event.getType();
		}
	}

	/**
	 * Loads the level and its steps. A MsgCode of 1 with at least one step sends the new list with
	 * SUCCESS. Any other code, an empty list, or any exception (bad JSON, or missing Data or
	 * TaskLevelStepList) sends FAILED. The level fields are also set from this task.
	 */
	class StartingTaskLevel implements Runnable {

		@Override
		public void run() {
			ArrayList<GWTRenWuInfo> lists = new ArrayList<GWTRenWuInfo>();
			String url = getString(R.string.Url_specialtrainingtask_GetPreViewTaskLevel, "" + TaskLevelId);
			try {
				HttpDownload mHttpDownload = new HttpDownload(url);
				String result = mHttpDownload.getContent();
				JSONObject json1 = new JSONObject(result);
				int MsgCode = json1.optInt("MsgCode");
				if (MsgCode == 1) {
					JSONObject json2 = json1.optJSONObject("Data");
					TaskId = json2.optInt("TaskId");
					TaskLevelTitle = json2.optString("TaskLevelTitle");
					TaskLevelDesc = json2.optString("TaskLevelDesc");
					TaskLevelType = json2.optInt("TaskLevelType");
					LevelShortVideoId = json2.optString("LevelShortVideoId");
					JSONArray list = json2.optJSONArray("TaskLevelStepList");
					for (int i = 0; i < list.length(); i++) {
						GWTRenWuInfo info = new GWTRenWuInfo();
						JSONObject json = list.optJSONObject(i);
						info.TaskId = json.optInt("TaskId");
						info.TaskLevelType = json.optInt("TaskLevelType");
						info.Step = json.optInt("Step");
						info.LevelFilePath = json.optString("LevelFilePath");
						// A step with no VideoCCIDs array gets an empty list instead of null.
						JSONArray array = json.optJSONArray("VideoCCIDs");
						info.VideoCCIDs = new ArrayList<String>();
						if (array != null) {
							for (int j = 0; j < array.length(); j++) {
								String str = array.optString(j);
								info.VideoCCIDs.add(str);
							}
						}
						info.LevelFileWord = json.optString("LevelFileWord");
						info.PaperId = json.optInt("PaperId");
						info.UserExamPaperId = json.optInt("UserExamPaperId");
						info.PaperScore = json.optDouble("PaperScore");
						info.UserScore = json.optDouble("UserScore");
						info.UserPredictScore = json.optDouble("UserPredictScore");
						info.UserElapsedTime = json.optInt("UserElapsedTime");
						info.UserAnswerCount = json.optInt("UserAnswerCount");
						info.UserRightCount = json.optInt("UserRightCount");
						info.RightRate = json.optInt("RightRate");
						info.IsShowWechatLock = json.optInt("IsShowWechatLock");
						info.JoinTaskDays = json.optInt("JoinTaskDays");
						info.RankingTotalNo = json.optInt("RankingTotalNo");
						info.UserRankingNo = json.optInt("UserRankingNo");
						info.Status = json.optInt("Status");
						info.StepTitle = json.optString("StepTitle");
						lists.add(info);
					}
					// An empty step list is treated the same as a failed request.
					if (lists.size() > 0) {
						mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, lists));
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
	 * Tells the server the level has started; errors are only printed.
	 */
	class StartingTaskLevel1 implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.Url_specialtrainingtask_StartingTaskLevel, "" + TaskLevelId);
			try {
				HttpDownload mHttpDownload = new HttpDownload(url);
				String result = mHttpDownload.getContent();
				JSONObject json1 = new JSONObject(result);
				int MsgCode = json1.optInt("MsgCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tells the server a step with this number has started; errors are only printed.
	 */
	class StartingTaskLevelStep implements Runnable {
		int step;

		public StartingTaskLevelStep(int step) {
			this.step = step;
		}

		@Override
		public void run() {
			String url = getString(R.string.Url_specialtrainingtask_StartingTaskLevelStep, "" + TaskLevelId, "" + step);
			try {
				HttpDownload mHttpDownload = new HttpDownload(url);
				String result = mHttpDownload.getContent();
				JSONObject json1 = new JSONObject(result);
				int MsgCode = json1.optInt("MsgCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the step-finish URL from the level id, the step and userExamPaperId, then fetches it;
	 * errors are only printed.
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
			String url = getString(R.string.Url_specialtrainingtask_OverTaskLevelStep, "" + TaskLevelId, "" + step, userExamPaperId);
			try {
				HttpDownload mHttpDownload = new HttpDownload(url);
				String result = mHttpDownload.getContent();
				JSONObject json1 = new JSONObject(result);
				int MsgCode = json1.optInt("MsgCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 适配器
	 *
	 */
	class GkAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mLists.size();
		}

		@Override
		public Object getItem(int position) {

			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are reused through the ViewHolder stored in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(R.layout.gwt_guanka2_list_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.study = (TextView) convertView.findViewById(R.id.study);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final GWTRenWuInfo info = mLists.get(position);
			// A literal "null" path counts as no file, so the row falls through to the paper or
			// video case.
			if (!TextUtils.isEmpty(info.LevelFilePath) && !"null".equals(info.LevelFilePath)) {
				viewHolder.img.setImageResource(R.drawable.gwt_jl_guanka_icon1);
				viewHolder.study.setText("查看");
				viewHolder.study.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!NO2Click.isFastClick()){
							if (isPreComplete) {
								Intent mIntent = new Intent(GWTGuanKa2Activity.this, GWTPDF1Activity.class);
								if (!TextUtils.isEmpty(info.StepTitle) && !"null".equals(info.StepTitle)) {
									mIntent.putExtra("Title", info.StepTitle);
								} else {
									mIntent.putExtra("Title", "终极密押");
								}
								// A step with IsShowWechatLock 1 opens with isJiangli true and
								// does not report a step start; any other value reports one.
								if (info.IsShowWechatLock == 1) {
									mIntent.putExtra("isJiangli", true);
								} else {
									mIntent.putExtra("isJiangli", false);
									Utils.executeTask(new StartingTaskLevelStep(info.Step));
								}
								mIntent.putExtra("step", info.Step);
								mIntent.putExtra("PdfUrl", info.LevelFilePath);
								mIntent.putExtra("LevelFileWord", info.LevelFileWord);
								startActivity(mIntent);
								Utils.executeTask(new StartingTaskLevel1());
							} else {
								ToastUtils.showToast(GWTGuanKa2Activity.this, "需完成本关卡前所有关卡才可以打开哦~",1000 );
							}

						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			} else if (info.PaperId != 0) {
				viewHolder.img.setImageResource(R.drawable.gwt_jl_guanka_icon3);
				viewHolder.study.setText("做题");
				viewHolder.study.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!NO2Click.isFastClick()){
							if (isPreComplete) {
								Utils.executeTask(new StartingTaskLevelStep(info.Step));
								Bundle mBundle = new Bundle();
								mBundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
								mBundle.putInt("PaperId", info.PaperId);
								if (!TextUtils.isEmpty(info.StepTitle) && !"null".equals(info.StepTitle)) {
									mBundle.putString("DisplayTitle", info.StepTitle);
								} else {
									mBundle.putString("DisplayTitle", "终极密押");
								}
								// Opens the paper screen with ExamType 2 and the PaperResult mark;
								// the level start is reported after the screen is started.
								mBundle.putInt("ExamType", 2);
								mBundle.putString("ParseMark", "PaperResult");
								IntentUtil.startDisplayPapersAcitvity(GWTGuanKa2Activity.this, mBundle);
								Utils.executeTask(new StartingTaskLevel1());
							} else {
								ToastUtils.showToast(GWTGuanKa2Activity.this, "需完成本关卡前所有关卡才可以打开哦~",1000 );
							}

						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			} else {
				viewHolder.img.setImageResource(R.drawable.gwt_jl_guanka_icon2);
				viewHolder.study.setText("播放");
				viewHolder.study.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!NO2Click.isFastClick()){
							if (isPreComplete) {
								Utils.executeTask(new StartingTaskLevelStep(info.Step));
								playFlag = true;
								// Plays only the step's first video id.
								MainVideo = info.VideoCCIDs.get(0);
								mRlVideo.setVisibility(View.VISIBLE);
								// The video area is shown and enlarged before the player is built,
								// and the listeners are added after initPlayInfo because they need
								// the new player.
								screenToBig();

								initPlayInfo();
								// 播放结束监听
								playMonitor();
								// 播放异常监听
								playExceptionListener();
								Utils.executeTask(new StartingTaskLevel1());
							} else {
								ToastUtils.showToast(GWTGuanKa2Activity.this, "需完成本关卡前所有关卡才可以打开哦~",1000 );
							}

						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			viewHolder.title.setText(info.StepTitle);

			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title;
			TextView study;
		}

	}




	/**
	 * Fraction of the steps whose Status is 2; e.g. 3 of 4 gives 0.75, and an empty list gives NaN
	 * because 0.0 / 0 is a double division.
	 */
	private double getProgress() {
		int num = 0;
		for (int i = 0; i < mLists.size(); i++) {
			if (mLists.get(i).Status == 2) {
				num += 1;
			}
		}
		return num * 1.0 / mLists.size();
	}


}
