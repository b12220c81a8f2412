/*
 * Plays one protected video, named by the "MainVideo" intent extra, in a 200 dp box that can
 * switch to landscape full screen. onStart builds a DWIjkMediaPlayer through initPlayInfo and
 * starts preparing it. onPrepared then starts playback and restores the position and paused state
 * that onPause saved in the InfoManager singleton. A Timer task posts to a main-thread Handler
 * once a second to move the seek bar and the elapsed time while isPrepared holds. Touches on the
 * surface go through a GestureDetector, where horizontal drags seek and vertical drags on the left
 * half change music volume. The rate label cycles four speeds and saves the choice in shared
 * preferences.
 */
package com.solvito.tiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.chapter.util.CCUtil;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayCommentActivity4 extends BaseActivity implements View.OnClickListener,
		IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

	private SurfaceView surfaceView;
	private ImageView mImPlay;
	private TextView playDuration;

	private TextView videoDuration;
	private TextView rate;
	private SeekBar skbProgress;
	/**
	 * One timer per activity, scheduled once in onCreate; onDestroy cancels only its task.
	 */
	private Timer timer = new Timer();

	private SurfaceHolder surfaceHolder;
	private ImageView mImPlaySize;
	/**
	 * True while in landscape full screen; the back key and the size button read it to choose
	 * between shrinking and leaving.
	 */
	private boolean BscreenBig = false;
	private Context mContext;
	private RelativeLayout mRlVideo;

	private RelativeLayout playerBottomLayout;// 底部控制器布局
	private ProgressBar mProgressWaiting; // 等待进度条
	private DWIjkMediaPlayer player;
	private boolean isPrepared;
	private MyDialog mMyDialog;
	private GestureDetector mGestureDetector;
	/**
	 * Rate passed to setSpeed before preparing; kept in step with sulv.
	 */
	private float playseep = 1.0f;// 播放速度
	private String MainVideo;// 视频id
	/**
	 * Speed index 1 to 4, mapping to 1.0, 1.25, 1.5 and 0.75, saved under "gwtPlaySpeed".
	 */
	private int sulv;

	/**
	 * Copied from the application in onCreate and handed to each new player through
	 * setDRMServerPort.
	 */
	private int drmServerPort;

	private RelativeLayout mSpeedLayout;
	private ImageView mSpeedIcon;
	private TextView mSpeedText;
	private TextView mSpeedText2;
	private RelativeLayout mBrightnessLayout;
	private RelativeLayout mVolumeLayout;
	private ImageView mVolumeIcon;
	private ImageView mClose;
	private ProgressBar mProgressBar1;
	private ProgressBar mProgressBar2;
	private ProgressBar mProgressBar3;
	public AudioManager mAudiomanage;

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Target position in milliseconds, recomputed on every change and used only when the
		// finger lifts.
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking only on release avoids issuing one seek per drag step.
			player.seekTo(progress);
			SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
			// Converts the bar scale to milliseconds. With max 1000, duration 600000 and value 250
			// this gives 150000; the long duration keeps the product from overflowing int. It also
			// runs on the handler's own setProgress calls, since fromUser is not checked.
			progress = (int) (progressValue * player.getDuration() / skbProgress.getMax());

		}
	};

	/**
	 * Whether the bottom controls and the rate label are shown; single taps flip it through
	 * setLayoutVisibility.
	 */
	private boolean isDisplay = false;

	/**
	 * Built in initPlayHander, which must run before timer.schedule, because Timer rejects a null
	 * task.
	 */
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int tag = 7;
		// The tag is handed to the base class before its onCreate runs.
		setTag(tag);		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_play_comment4);
		hideTitleView();
		setLinearContentBg(R.color.xn_black_half);

		mContext = this;
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mRlVideo = (RelativeLayout) findViewById(R.id.rl);
		ViewGroup.LayoutParams params = mRlVideo.getLayoutParams();
		int screenheight = getWindowManager().getDefaultDisplay().getHeight();
		// The box height is fixed at 200 dp whatever the screen size; only screenToBig widens it.
		params.height = Utils.dip2px(this, 200);
		mRlVideo.setLayoutParams(params);
		drmServerPort = ExamApplication.drmServerPort;
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnTouchListener(touchListener);
		surfaceView.setLongClickable(true);
		MainVideo = getIntent().getStringExtra("MainVideo");
		// Views must be looked up before initView attaches listeners to them.
		findViewById();

		initView();
		initPlayHander();
		// The first tick runs at once, then one every second; ticks before preparation are dropped
		// inside the task.
		timer.schedule(timerTask, 0, 1000);
		mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume bar uses a tenfold scale, so a stream maximum of 15 gives a bar maximum of
		// 150, and level 7 shows as 70.
		maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mProgressBar1.setMax(maxVolume * 10);
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		mProgressBar1.setProgress(currentVolume * 10);
	}

	/**
	 * Cleared by onPause when a player exists and set by surfaceDestroyed; onStart resumes the
	 * existing player only while it is false, and otherwise builds a new one.
	 */
	private boolean hasSurface=true;

	/**
	 * Shows the spinner and builds a fresh player. isPrepared stays false until onPrepared, which
	 * keeps the timer, touch handling and play button inert meanwhile.
	 */
	private void initPlayInfo() {
		mProgressWaiting.setVisibility(View.VISIBLE);
		isPrepared = false;
		player = new DWIjkMediaPlayer();
		player.reset();
		// A failure to attach the display is only logged; preparation still goes ahead.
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
	 * 播放DRM视频
	 */

	private void playDRMVideo() {

		try {
			Log.e("ss", "mPaperXiaoTiInfo.getVid(): " + MainVideo);

			// With an empty id nothing is prepared, so onPrepared never fires and the spinner
			// stays visible.
			if (!TextUtils.isEmpty(MainVideo)) {
				// The speed is applied before preparing so that a saved rate takes effect from the
				// first frame.
				player.setSpeed(playseep);
				player.setVideoPlayInfo(MainVideo, CCUtil.CC_CG_USERID, CCUtil.CC_CG_KEY, "",
						this);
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
	 * Created on the main thread in initPlayHander, so messages sent from the timer thread are
	 * handled where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler playerHandler;

	private void initPlayHander() {
		playerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (player == null) {
					return;
				}
				if (!isPrepared) {
					return;
				}
				long currentTime = player.getCurrentPosition();
				long totalTime = player.getDuration();
				// The update is skipped while the duration is unknown (zero or negative), which
				// also avoids dividing by zero.
				if (totalTime > 0) {
					// Multiplying before dividing keeps precision. With max 1000, position 30000
					// and total 120000, pos is 250.
					long pos = skbProgress.getMax() * currentTime / totalTime;
					playDuration.setText(
							ParamsUtil.millsecondsToStr((int) player.getCurrentPosition()));
					skbProgress.setProgress((int) pos);
				}
			}
		};
		timerTask = new TimerTask() {

			@Override
			public void run() {

				// Checked on the timer thread so that no messages are posted before preparation.
				if (!isPrepared) {
					return;
				}
				// Views cannot be changed from the Timer thread, so the update is handed to
				// playerHandler.
				playerHandler.sendEmptyMessage(0);
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Log.v("onKeyDown", "onKeyDown");
				// In portrait, Back closes with RESULT_OK; in full screen it only shrinks the box
				// and consumes the key.
				if (!BscreenBig) {
					setResult(Activity.RESULT_OK);
					finish();
					return false;
				} else {
					screenToSmall();
				}

				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 退出全屏
	private void screenToSmall() {
		// Returns the box to portrait size and clears BscreenBig.
		mImPlaySize.setImageResource(R.drawable.selector_btn_screen_big);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlVideo.getLayoutParams();
		int screenheight = getWindowManager().getDefaultDisplay().getHeight();
		// The width takes the shorter side, since orientation may not have switched yet. The
		// height is fixed at 200 dp.
		int tempScreenWidth = Math.min(screenheight, screenWidth);
		int tempScreenheight = Math.max(screenheight, screenWidth);
		params.width = tempScreenWidth;
		params.height = Utils.dip2px(this, 200);
		// Centres the narrowed box in its parent.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRlVideo.setLayoutParams(params);
		BscreenBig = false;
	}

	// 全屏
	private void screenToBig() {
		// Long side becomes the width and short side the height, since the display may still
		// report portrait sizes right after the request. For example, 1080 by 2340 gives a box
		// 2340 wide and 1080 high.
		mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ViewGroup.LayoutParams params = mRlVideo.getLayoutParams();
		int screenheight = getWindowManager().getDefaultDisplay().getHeight();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int tempScreenWidth = Math.max(screenWidth, screenheight);
		int tempScreenheight = Math.min(screenWidth, screenheight);
		params.height = tempScreenheight;
		params.width = tempScreenWidth;
		mRlVideo.setLayoutParams(params);
		BscreenBig = true;
	}

	/**
	 * The player's buffering value is used unchanged on the seek bar's own scale as secondary
	 * progress.
	 */
	@Override
	public void onBufferingUpdate(IMediaPlayer player, int bufferingProgress) {
		// 设置缓存的进度百分比
		skbProgress.setSecondaryProgress(bufferingProgress);
	}

	private void findViewById() {
		mImPlay = (ImageView) findViewById(R.id.ImagePlay);
		mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
		mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);
		// The detector is created here, before the surface touch listener can forward events to
		// it.
		mGestureDetector = new GestureDetector(CCPlayCommentActivity4.this, onGestureListener);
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
		mClose = (ImageView) findViewById(R.id.close);

		rate = (TextView) findViewById(R.id.rate);

		// Reads the saved index with 1 as the default. Values outside 1 to 4 leave playseep at 1.0
		// and keep the label text from the layout.
		sulv = MySharedPreferences.getMySharedPreferences(mContext).getIntValue("gwtPlaySpeed",
				1);
		if (sulv == 1) {
			playseep = 1.0f;
			rate.setText("1x");
		} else if (sulv == 2) {
			playseep = 1.25f;
			rate.setText("1.25x");
		} else if (sulv == 3) {
			playseep = 1.5f;
			rate.setText("1.5x");
		} else if (sulv == 4) {
			playseep = 0.75f;
			rate.setText("0.75x");
		}
		// Each click advances the index 1→2→3→4→1, applies the speed to the live player at once
		// and saves it. It changes nothing while no player exists.
		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (player != null) {
					if (sulv == 1) {
						playseep = 1.25f;
						player.setSpeed(1.25f);
						rate.setText("1.25x");
						sulv = 2;
						MySharedPreferences.getMySharedPreferences(mContext).setIntValue("gwtPlaySpeed",
								2);
					} else if (sulv == 2) {
						playseep = 1.5f;
						player.setSpeed(1.5f);
						rate.setText("1.5x");
						sulv = 3;
						MySharedPreferences.getMySharedPreferences(mContext).setIntValue("gwtPlaySpeed",
								3);
					} else if (sulv == 3) {
						playseep = 0.75f;
						player.setSpeed(0.75f);
						rate.setText("0.75x");
						sulv = 4;
						MySharedPreferences.getMySharedPreferences(mContext).setIntValue("gwtPlaySpeed",
								4);
					} else if (sulv == 4) {
						playseep = 1.0f;
						player.setSpeed(1.0f);
						rate.setText("1x");
						sulv = 1;
						MySharedPreferences.getMySharedPreferences(mContext).setIntValue("gwtPlaySpeed",
								1);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mImPlay.setOnClickListener(this);
		mImPlaySize.setOnClickListener(this);

		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		// Both times start at zero until the duration is known in onPrepared.
		playDuration.setText(ParamsUtil.millsecondsToStr(0));
		videoDuration.setText(ParamsUtil.millsecondsToStr(0));
		mMyDialog = new MyDialog(this, R.style.dialog);
		mClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ImagePlay:
				// The button is ignored until preparation finishes.
				if (!isPrepared) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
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
				// Toggles between pause and start; starting also hides the spinner.
				if (player.isPlaying()) {
					player.pause();
					mImPlay.setImageResource(R.drawable.selector_btn_pause);
				} else {
					mProgressWaiting.setVisibility(View.GONE);
					player.start();
					mImPlay.setImageResource(R.drawable.selector_btn_play);
				}
				break;
			case R.id.checked_left1:

				onBackTopPressed();
				break;
			// Close ends the screen with RESULT_OK, the same as Back.
			case R.id.close:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case R.id.playScreenSizeBtn:
				if (!BscreenBig) {
					screenToBig();
				} else {
					screenToSmall();
				}
				break;
			default:
				break;
		}
		// Every click is reported to the tracking helper, whichever branch ran.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Runs only when a player already exists, attaching it to the newly created surface and
		// re-registering its listeners.
		if (player == null) {
			return;
		}
		player.setDisplay(surfaceHolder);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			// At the end, playback rewinds to zero and shows the paused icon; it does not restart
			// by itself.
			@Override
			public void onCompletion(IMediaPlayer mediaPlayer) {
				player.seekTo(0);
				mImPlay.setImageResource(R.drawable.selector_btn_pause);
			}
		});

		player.setOnBufferingUpdateListener(this);

		player.setOnPreparedListener(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Setting this makes the next onStart build a new player, since this one is released
		// below.
		hasSurface=true;
		if (player == null) {
			return;
		}
		player.stop();
		player.release();
		// Clearing the flag stops the timer, handler, touch handling and play button from using
		// the released player.
		isPrepared = false;
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		KaoBaPlayManager.pause();
		isPrepared = true;
		mProgressWaiting.setVisibility(View.GONE);
		player.start();
		// State 2 is saved by onPause when the player was paused, so a video paused before leaving
		// stays paused after the rebuild.
		if (InfoManager.getInstance().getPlayState() == 2) {
			player.pause();
		}
		videoDuration.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
		// Resumes at the saved position; onDestroy resets it to 0, so a fresh open starts at the
		// beginning.
		player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
		// Refreshes the bar at once instead of waiting up to a second for the next tick.
		playerHandler.sendEmptyMessage(0);
	}

	private void setLayoutVisibility(int visibility, boolean isDisplay) {

		// Taps before the duration is known do nothing, and isDisplay changes only when the
		// visibility is applied.
		if (player == null) {
			return;
		}

		long totalTime = player.getDuration();
		if (totalTime <= 0) {
			return;
		}
		this.isDisplay = isDisplay;
		playerBottomLayout.setVisibility(visibility);
		rate.setVisibility(visibility);

	}

	@Override
	protected void onPause() {

		Log.v("surfaceCreated", "onPause");
		// Saves the position and state (1 for playing, 2 for paused) for onPrepared to restore
		// after a rebuild.
		if (player != null) {
			hasSurface=false;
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
		// Resetting both values keeps the next opening from resuming this session.
		InfoManager.getInstance().setPlayState(0);
		InfoManager.getInstance().setPlayCurrentTime(0);
		timerTask.cancel();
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
		// If onPause ran and the surface survived, the same player continues. Otherwise, on first
		// start or after surfaceDestroyed released it, a new player is built. The two listener
		// setups must follow initPlayInfo because they dereference player.
		if(!hasSurface&&player!=null) {
			player.start();
		}else{
			initPlayInfo();
			playMonitor();
			playExceptionListener();
		}
	}

	@Override
	protected void onStop() {
		Log.v("surfaceCreated", "onStop :: " + player);
		super.onStop();
		// Pauses only a surviving player that is still playing.
		if(!hasSurface&&player!=null&&player.isPlaying()){
			player.pause();
		}
	}

	/**
	 * 播放监听
	 */
	private void playMonitor() {

		// Rewinds to zero and shows the paused icon, matching the listener set in surfaceCreated.
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mediaPlayer) {
				player.seekTo(0);
				mImPlay.setImageResource(R.drawable.selector_btn_pause);
			}
		});
	}

	/**
	 * 异常播放
	 */
	private void playExceptionListener() {

		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				Log.v("DownloadChapterService", "what :: " + what);
				// The toast is posted through runOnUiThread so it shows on the main thread,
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

	// 触摸操作
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Until preparation, touches are not consumed and the detector sees nothing.
			if (!isPrepared) {
				return false;
			}
			// Action 1 is MotionEvent.ACTION_UP; a finished drag is applied here rather than in
			// the detector.
			if (1 == event.getAction()) {
				if (mIsScoll) {
					mIsScoll = false;
					if (isBrightnessScroll) {
						isBrightnessScroll = false;
						mBrightnessLayout.setVisibility(View.GONE);
					} else if (isVolumeScroll) {
						isVolumeScroll = false;
						mVolumeLayout.setVisibility(View.GONE);

					} else if (isForwardScroll) {
						isForwardScroll = false;
						// Scroll deltas are positive when the finger moves left. A 100 px drag to
						// the right gives mDistanceX -100 and distance -3000, so the seek lands
						// 3000 ms later.
						int distance = mDistanceX * mScollRate;
						// The target is clamped to between 0 and the duration.
						if (player.getCurrentPosition() - distance > player.getDuration()) {
							player.seekTo(player.getDuration());
						} else if (player.getCurrentPosition() - distance < 0) {
							player.seekTo(0);
						} else {
							player.seekTo(player.getCurrentPosition() - distance);
						}
						mSpeedLayout.setVisibility(View.GONE);
					}
					mDistanceX = 0;
					return false;
				} else {
					// Up events without a drag go to the detector so single taps are still
					// recognised.
					return mGestureDetector.onTouchEvent(event);
				}
			}
			return mGestureDetector.onTouchEvent(event);
		}
	};
	private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
	private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
	/**
	 * 每次滑动移动游标的移动系数
	 */
	private int mScollRate = 30;
	/**
	 * Set by onScroll so the up handler knows a drag took place and applies it.
	 */
	private boolean mIsScoll = false;
	private boolean isVolumeScroll = false;
	/**
	 * 是否是调节亮度
	 */
	private boolean isBrightnessScroll = false;
	private boolean isForwardScroll = false;
	/**
	 * Sum of the horizontal scroll deltas in pixels for the current drag, reset on down and on
	 * release.
	 */
	private int mDistanceX = 0;

	private void addSystemBrighiness(int distanceY, int mDistanceX) {
		// 亮度调节暂未实现
	}

	public void minusSystemBrighiness(int distanceY, int mDistanceX) {
		// 亮度调节暂未实现
	}

	/**
	 * 音量操作
	 * 
	 */
	private int currentVolume;
	private int maxVolume;

	private void minusSystemVolume(int distanceY) {
		// Called with a negative distanceY as the finger moves down. A delta of -25 becomes
		// (int)-2.5 = -2, so the volume drops by 2; deltas smaller than 10 px change nothing.
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume * 10 > distanceY) {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume - Math.abs((int) (distanceY * 0.1)), 0);
			currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			mProgressBar1.setProgress(currentVolume * 10);
			if (currentVolume < 1) {
				// Shows the muted icon once the level reaches zero.
				mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
			}
		} else {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			mProgressBar1.setProgress(0);
			mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
		}
	}

	private void addSystemVolume(int distanceY) {
		// Called with a positive distanceY as the finger moves up. At volume 5 of 15, a delta of
		// 25 gives 7.5 < 15, so the level is set to 7.
		currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前的媒体音量
		if (currentVolume < maxVolume && (currentVolume + distanceY * 0.1) < maxVolume) {
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume + Math.abs((int) (distanceY * 0.1)), 0);
			currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			mProgressBar1.setProgress(currentVolume * 10);
			if (currentVolume >= 1) {
				mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
			}
		} else {
			// Steps that would reach or pass the maximum are clamped to it.
			mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			mProgressBar1.setProgress(maxVolume * 10);
		}
	}

	GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Clearing all drag state lets each new touch choose its mode afresh.
			mIsScoll = false;
			isForwardScroll = false;
			isVolumeScroll = false;
			isBrightnessScroll = false;
			mDistanceX = 0;

			return super.onDown(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap toggles the bottom controls and the rate label.
			if (isDisplay) {
				setLayoutVisibility(View.GONE, false);
			} else {
				setLayoutVisibility(View.VISIBLE, true);
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The first scroll event of a drag only picks the mode; later events act on it, so the
			// mode stays fixed until release.
			if (isVolumeScroll) {
				if (distanceY < 0) {
					minusSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				} else {
					addSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				}
			} else if (isBrightnessScroll) {
				// 亮度调节暂未实现
			} else if (isForwardScroll) {
				mDistanceX += (int) distanceX;
				// A negative delta means the finger is moving right, which shows the fast-forward
				// icon; a positive delta shows rewind.
				if (distanceX < 0) {
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
				} else if (distanceX > 0) {
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
				}
				// Previews the target without seeking. At position 60000 of 120000 with distance
				// -3000, the text shows 63000 ms and the bar shows 52.
				int distance = mDistanceX * mScollRate;
				mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) player.getDuration()));
				if (player.getCurrentPosition() - distance > player.getDuration()) {
					mSpeedText.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
					mProgressBar3.setProgress(100);
				} else if (player.getCurrentPosition() - distance < 0) {
					mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
					mProgressBar3.setProgress(0);
				} else {
					mSpeedText.setText("" + ParamsUtil
							.millsecondsToStr((int) player.getCurrentPosition() - distance));
					mProgressBar3.setProgress((int) ((player.getCurrentPosition() - distance) * 100.0
							/ player.getDuration()));
				}
			} else {
				// A mostly horizontal first move selects seeking; otherwise the half of the screen
				// where the touch began picks volume (left) or brightness (right).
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
			// Marks the drag so the up handler consumes it instead of treating it as a tap.
			mIsScoll = true;
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reports RESULT_OK to the caller, like the close button and the back key in onKeyDown.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
