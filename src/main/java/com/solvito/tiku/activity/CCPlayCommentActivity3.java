/*
 * Plays one DRM-protected video, named by the "MainVideo" intent extra, in a resizable box with a
 * seek bar, play/pause and fullscreen buttons, and touch gestures for seeking and volume. Each
 * onStart either resumes the existing DWIjkMediaPlayer or builds a new one through initPlayInfo
 * and playDRMVideo. That player prepares asynchronously and ends in onPrepared, which sets
 * isPrepared and restores the position and play state that onPause stored in InfoManager. A
 * one-second TimerTask posts to a main-thread Handler, which refreshes the elapsed time and seek
 * bar while isPrepared holds. Surface touches go through a GestureDetector: the first scroll event
 * picks a mode, later events adjust volume or preview a seek, and the seek is applied on finger
 * release.
 */
package com.solvito.tiku.activity;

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
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registers itself as the player's prepared and buffering listener, the surface callback and the
 * click listener for the play, size and close buttons; isPrepared gates each path that depends on
 * the player.
 */
public class CCPlayCommentActivity3 extends BaseActivity implements View.OnClickListener, IMediaPlayer.OnBufferingUpdateListener,

        IMediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

    private RelativeLayout mRlVideo;

    private ImageView mImPlay;

    private ImageView mImPlaySize;

    private SeekBar skbProgress;

    private TextView playDuration;

    private TextView videoDuration;

    private RelativeLayout playerBottomLayout;

    private ProgressBar mProgressWaiting;

    private MyDialog mMyDialog;

    private ImageView mClose;

    private DWIjkMediaPlayer player;

    /**
     * Scheduled in onCreate with no delay and a one-second period; it runs timerTask on its own
     * background thread, not on the UI thread.
     */
    private Timer timer = new Timer();

    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;

    /**
     * True only between onPrepared and the next initPlayInfo or surfaceDestroyed; while false,
     * timer ticks, surface touches and the play button leave the player alone.
     */
    private boolean isPrepared;

    private Handler playerHandler;

    private TimerTask timerTask;

    /**
     * Video id from the intent extra; when it is empty, playDRMVideo skips preparation, so
     * isPrepared stays false and the waiting spinner stays visible.
     */
    private String MainVideo;

    private Context mContext;

    /**
     * Copied from the application in onCreate and handed to each new player before it is prepared.
     */
    private int drmServerPort;

    /**
     * Records whether screenToBig was applied last; the back key and the size button both read it
     * to choose between shrinking and leaving.
     */
    private boolean BscreenBig = false;

    private GestureDetector mGestureDetector;

    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;

    private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;

    private boolean isAutoBrightness = false;

    private TextView mSpeedText;

    private TextView mSpeedText2;

    private RelativeLayout mSpeedLayout;

    private ImageView mSpeedIcon;

    private RelativeLayout mBrightnessLayout;

    private RelativeLayout mVolumeLayout;

    private ProgressBar mProgressBar1;

    private ProgressBar mProgressBar2;

    private ProgressBar mProgressBar3;

    /**
     * Whether a tap last showed the bottom control bar; only setLayoutVisibility changes it.
     */
    private boolean isDisplay = false;

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()

    {

        // Target position in milliseconds. It is recomputed on every bar change, including the
        // handler's own setProgress calls, and applied only when the user lifts the thumb.
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Maps bar units to milliseconds: with a bar max of 1000, progress 250 and a 200000 ms
            // duration, the target is 250 * 200000 / 1000 = 50000 ms; the product is long because
            // getDuration returns long.
            this.progress = (int) ((progress * player.getDuration())
                    / skbProgress.getMax());
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking only on release avoids issuing a seek for every intermediate thumb position.
            player.seekTo(progress);
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

    };


    /**
     * Passes surface touches to the gesture detector. On a finger release after a scroll it
     * finishes the gesture itself: it hides the overlay and, for a horizontal drag, commits the
     * previewed seek.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Before preparation the event is refused, so no gesture state builds up against a
            // player whose duration is unknown.
            if (!isPrepared) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {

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
                        // mDistanceX is positive for a leftward drag, which moves the target back.
                        // Dragging right by 100 px gives mDistanceX -100 and x -3000, so the seek
                        // lands 3000 ms after the current position.
                        int x = mDistanceX * mScollRate;
                        // The target is clamped to 0..duration, matching the preview shown in
                        // onScroll.
                        if (player.getCurrentPosition() - x > player.getDuration()) {
                            player.seekTo(player.getDuration());
                        } else if (player.getCurrentPosition() - x < 0) {
                            player.seekTo(0);
                        } else {
                            player.seekTo(player.getCurrentPosition() - x);
                        }
                        mSpeedLayout.setVisibility(View.GONE);
                    }
                    // Reset so the next gesture starts from zero.
                    mDistanceX = 0;

                    return false;
                } else {
                    // A release without a scroll still reaches the detector, so onSingleTapUp can
                    // toggle the control bar.
                    return mGestureDetector.onTouchEvent(event);
                }
            }
            return mGestureDetector.onTouchEvent(event);
        }

    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_play_comment3);
        hideTitleView();
        setLinearContentBg(R.color.xn_black_half);
        mContext = this;
        // Sizes the video box to width*width/height. On a 1080 x 1920 portrait screen the height
        // becomes 1080*1080/1920 = 607 px, the same result screenToSmall gives.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mRlVideo = (RelativeLayout) findViewById(R.id.rl);
        ViewGroup.LayoutParams params = mRlVideo.getLayoutParams();
        params.height = (int) ((float) (screenWidth * screenWidth)
                / getWindowManager().getDefaultDisplay().getHeight());
        mRlVideo.setLayoutParams(params);
        drmServerPort = ExamApplication.drmServerPort;
        surfaceView = (SurfaceView) super.findViewById(R.id.surfaceView1);
        surfaceHolder = surfaceView.getHolder();
        // Surface callbacks rebind the player when the surface is recreated and release it when
        // the surface is destroyed.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setLongClickable(true);
        MainVideo = this.getIntent().getStringExtra("MainVideo");
        // Must run before initView and the volume setup below, which use the views it looks up.
        findViewById();
        initView();
        initPlayHander();
        // initPlayHander has to run first because it creates timerTask, and Timer.schedule rejects
        // a null task.
        timer.schedule(timerTask, 0, 1000);

        int maxVolume = 0, currentVolume = 0;

        //实例化AudioManager对象
        mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //最大音量
        maxVolume = mAudiomanage
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume bar is scaled by ten per stream step: a maximum of 15 steps gives a bar max
        // of 150, and volume 6 gives a progress of 60.
        mProgressBar1.setMax(maxVolume * 10);
        this.maxVolume = maxVolume;
        //当前音量
        currentVolume = mAudiomanage
                .getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前值
        mProgressBar1.setProgress(currentVolume * 10);
        this.currentVolume = currentVolume;
    }

    public AudioManager mAudiomanage; // 音频管理器，控制声音

    /**
     * Builds a fresh player on each call, shows the spinner and clears isPrepared until
     * onPrepared. The DRM port has to be set before playDRMVideo prepares.
     */
    private void initPlayInfo() {
        mProgressWaiting.setVisibility(View.VISIBLE);
        isPrepared = false;
        player = new DWIjkMediaPlayer();
        player.reset();
        try {
            // Display and stream-type errors are only logged, so the listeners and preparation
            // below are still set up.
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
     * Hands the video id and account values to the player and prepares it asynchronously; the
     * result arrives through onPrepared or the error listener set in onStart.
     */
    private void playDRMVideo() {
        try {
            Log.e("ss", "mPaperXiaoTiInfo.getVid(): " + MainVideo);
            if (!TextUtils.isEmpty(MainVideo)) {
                player.setVideoPlayInfo(MainVideo, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", "", this);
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

    private void initPlayHander() {
        // Created on the UI thread in onCreate, so messages sent from the timer thread are handled
        // there and may update views.
        playerHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (player == null) {
                    return;
                }
                if (!isPrepared)
                    return;
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                // Updates only when the duration is positive, which avoids dividing by zero before
                // the length is known. Example: position 30000 ms of 120000 ms on a bar max of
                // 1000 gives 1000 * 30000 / 120000 = 250.
                if (duration > 0) {
                    // 计算进度
                    long pos = skbProgress.getMax() * position / duration;
                    playDuration.setText(ParamsUtil.millsecondsToStr((int) player.getCurrentPosition()));
                    skbProgress.setProgress((int) pos);
                }
            }
        };

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Skipping ticks before preparation avoids posting useless messages; the handler
                // checks again because the flag can change before the message is handled.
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

            case KeyEvent.KEYCODE_BACK:
                Log.v("onKeyDown", "onKeyDown");
                // Back leaves the screen only from the small layout; in fullscreen it first
                // restores the small layout and consumes the event.
                if (!BscreenBig) {
                    finish();
                    return false;
                } else {
                    screenToSmall();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Forces portrait and sizes the box, centred, to the shorter side squared over the longer
     * side. min and max make the result the same whichever orientation the display currently
     * reports: 1920 x 1080 gives width 1080 and height 607.
     */
    private void screenToSmall() {
        mImPlaySize.setImageResource(R.drawable.selector_btn_screen_big); // 更换为全屏按钮图标
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置为竖屏状态
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlVideo.getLayoutParams();
        int length = getWindowManager().getDefaultDisplay().getHeight();
        float v = Math.min(length, screenWidth);
        params.height = (int) (v * (v / Math.max(length, screenWidth)));
        params.width = (int) v;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRlVideo.setLayoutParams(params);
        BscreenBig = false;
    }

    private void screenToBig() {
        mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small); // 更换为退出全屏按钮图标
        // Forces landscape and stretches the box to the longer side by the shorter side, so the
        // size is the same whether the display reports portrait or landscape dimensions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 设置为横屏状态
        ViewGroup.LayoutParams params = mRlVideo.getLayoutParams();
        int i = getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高度
        int j = getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕宽度，横屏
        int g = Math.max(j, i);
        int h = Math.min(j, i);
        params.height = h;
        params.width = g;
        mRlVideo.setLayoutParams(params);
        BscreenBig = true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Shows how far the player has buffered as the bar's secondary progress, using the
        // reported percent unchanged.
        skbProgress.setSecondaryProgress(percent);
    }

    private void findViewById() {
        mImPlay = (ImageView) findViewById(R.id.ImagePlay);
        mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        playDuration = (TextView) findViewById(R.id.playDuration);
        videoDuration = (TextView) findViewById(R.id.videoDuration);
        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);
        // Built here so touchListener can use it; its callbacks are the onGestureListener field
        // defined further down.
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
        mClose = (ImageView) findViewById(R.id.close);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mImPlay.setOnClickListener(this);
        mImPlaySize.setOnClickListener(this);
        skbProgress
                .setOnSeekBarChangeListener(onSeekBarChangeListener);

        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));

        mMyDialog = new MyDialog(this, R.style.dialog);

        mClose.setOnClickListener(this);
    }

    /**
     * Every branch except the unprepared play button falls through to the analytics call at the
     * end, which is why that early return records the click itself.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checked_left1:
                onBackTopPressed();
                break;
            case R.id.close:
                finish();
                break;
            case R.id.ImagePlay:// 播放器的播放和暂停均在该case中完成；
                if (this.isPrepared == false) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A player that is not playing is prepared again before the toggle; errors from
                // preparing in the wrong state are only logged.
                if (player.isPlaying() == false) {// 未在播放时重新准备播放器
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
                // 该段代码中完成了重复点击后，开始播放与暂停播放视频
                if (player.isPlaying() == true) {
                    // The pause branch shows the same icon that the completion handler sets after
                    // rewinding.
                    player.pause();
                    mImPlay.setImageResource(R.drawable.selector_btn_pause);// 更改play按键的icon，变成播放的图标
                } else {
                    // Starting hides the spinner in case it is still showing.
                    mProgressWaiting.setVisibility(View.GONE);

                    player.start();
                    mImPlay.setImageResource(R.drawable.selector_btn_play);
                }
                break;
            case R.id.playScreenSizeBtn:
                if (BscreenBig) {
                    screenToSmall();
                } else {
                    screenToBig();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Rebinds an existing player to the new surface and sets its listeners again, including a
     * completion handler that rewinds to the start. It returns when there is no player yet,
     * because onStart builds and wires one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player == null) {
            return;
        }
        player.setDisplay(surfaceHolder);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer player) {
                CCPlayCommentActivity3.this.player.seekTo(0);
                mImPlay.setImageResource(R.drawable.selector_btn_pause);// 更改play按键的icon，变成播放的图标
            }

        });
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Setting hasSurface to true makes the next onStart build a new player, because the one
        // below is released.
        hasSurface = true;
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        // Clearing isPrepared stops timer updates and gesture handling against the released
        // player.
        isPrepared = false;

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        KaoBaPlayManager.pause();

        // Restores what onPause saved: playback starts, is paused again if the saved state is 2,
        // and jumps to the saved time; onDestroy resets both values to 0.
        isPrepared = true;
        mProgressWaiting.setVisibility(View.GONE);
        player.start();
        if (InfoManager.getInstance().getPlayState() == 2){
            player.pause();
        }
        videoDuration.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
        player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
        // An immediate update shows the restored position without waiting for the next timer tick.
        playerHandler.sendEmptyMessage(0);

    }

    /**
     * Does nothing until a player with a known duration exists, so earlier taps leave both the bar
     * and isDisplay unchanged.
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
    }

    /**
     * Stores the position and whether playback was running (1 playing, 2 paused) in InfoManager
     * for onPrepared to restore. It clears hasSurface so that onStart can resume this player if
     * the surface survives.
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
     * 当activity被销毁时该方法被调用
     */
    @Override
    protected void onDestroy() {
        // Resetting to 0 makes the next launch start from the beginning and play rather than
        // pause.
        InfoManager.getInstance().setPlayState(0);
        InfoManager.getInstance().setPlayCurrentTime(0);
        // Cancelling the task stops further ticks from posting to this screen's handler after
        // destruction.
        timerTask.cancel();
        super.onDestroy();
    }

    /**
     * 当屏幕方向改变时，该方法被调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * False after onPause while the surface is intact; surfaceDestroyed sets it back to true.
     * onStart and onStop read it to tell resuming from rebuilding.
     */
    private boolean hasSurface = true;

    @Override
    protected void onStart() {
        Log.v("surfaceCreated", "onStart :: ");
        super.onStart();
        // Resume path: the player survived, so it restarts without preparing again. Otherwise a
        // new player is built and its completion and error listeners are attached.
        if (hasSurface == false && player != null) {
            player.start();
            return;
        }
        initPlayInfo();

        playMonitor();
        playExceptionListener();
    }

    @Override
    protected void onStop() {
        Log.v("surfaceCreated", "onStop :: " + player);
        super.onStop();
        // Pauses only a player that survived onPause and is still playing.
        if (hasSurface == false && player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * On completion it rewinds to the start and sets the button icon, the same handler
     * surfaceCreated installs.
     */
    private void playMonitor() {
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer player) {

                CCPlayCommentActivity3.this.player.seekTo(0);
                mImPlay.setImageResource(R.drawable.selector_btn_pause);// 更改play按键的icon，变成播放的图标
            }
        });

    }

    /**
     * Errors are logged and shown as a toast. The toast is posted with runOnUiThread, so it
     * appears on the UI thread whatever thread reports the error.
     */
    private void playExceptionListener() {
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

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

    /**
     * Only onScroll, onDown and onSingleTapUp add behaviour; the other callbacks defer to the base
     * class.
     */
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Once the first scroll event has chosen a mode, later events act on it: vertical
            // movement in volume mode, horizontal in seek mode. Brightness mode is chosen but
            // changes nothing.
            if (isVolumeScroll) {
                if (distanceY < 0) {
                    // distanceY is negative when the finger moves down, so a downward drag lowers
                    // the volume and an upward drag raises it.
                    minusSystemVolume((int) distanceY);
                    // 此处显示音量Layout View
                    mVolumeLayout.setVisibility(View.VISIBLE);

                } else {
                    addSystemVolume((int) distanceY);
                    // 此出显示音量Layout View
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }

            } else if (isBrightnessScroll) {
                // 亮度调节不做处理
            } else if (isForwardScroll) {
                // distanceX is the previous x minus the current x, so a rightward move is negative
                // and shows the forward icon.
                mDistanceX += (int) distanceX;
                if (distanceX < 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);// 快进图标
                } else if (distanceX > 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);// 快退图标
                }
                // 此处显示快进Layout View
                int x = mDistanceX * mScollRate;
                // The preview shows the clamped target time over the duration, plus its percentage
                // on the bar. At 30000 of 120000 ms with x -6000, the text shows 36000 ms and the
                // bar 30.
                mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) player.getDuration()));
                if (player.getCurrentPosition() - x > player.getDuration()) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
                    mProgressBar3.setProgress(100);
                } else if (player.getCurrentPosition() - x < 0) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
                    mProgressBar3.setProgress(0);
                } else {
                    mSpeedText.setText("" + ParamsUtil.millsecondsToStr((int) player.getCurrentPosition() - x));
                    mProgressBar3.setProgress((int) ((player.getCurrentPosition() - x) * 100.00 / player.getDuration()));
                }
            } else {
                // The first scroll event only classifies the gesture. A mostly horizontal move
                // means seek; otherwise the left half of the screen means volume and the right
                // half brightness.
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
            // Marks that a scroll happened, so touchListener finishes the gesture on release
            // instead of passing it on.
            mIsScoll = true;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch clears the previous mode and the accumulated distance, so the next
            // scroll is classified afresh.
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

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap toggles the bottom control bar.
            if (isDisplay) {
                setLayoutVisibility(View.GONE, false);
            } else {
                setLayoutVisibility(View.VISIBLE, true);
            }
            return super.onSingleTapUp(e);
        }
    };

    /**
     * Milliseconds of seek per pixel of horizontal drag.
     */
    private int mScollRate = 30;

    private boolean mIsScoll = false;

    /**
     * Cached stream values; maxVolume scales the volume bar and caps addSystemVolume.
     */
    private int maxVolume, currentVolume;
    private ImageView mVolumeIcon;// 音量

    /**
     * Lowers the stream by a tenth of the scroll distance, truncated: distanceY -25 gives
     * (int)(-2.5) = -2, a drop of 2 steps, while moves under 10 px change nothing. The volume is
     * read back from AudioManager so the bar shows what the system accepted, and the mute icon
     * appears at 0.
     */
    private void minusSystemVolume(int distanceY) {
        // 减小音量
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume * 10 > (distanceY)) {
            //减少
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - (Math.abs((int) (distanceY * 0.1))),
                    0);
            // 更新Progress Bar
            currentVolume = mAudiomanage
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume < 1) {
                mVolumeIcon
                        .setImageResource(R.drawable.new_icon_no_volume);
            }
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                    0);
            // 更新Progress Bar
            mProgressBar1.setProgress(0);
            mVolumeIcon
                    .setImageResource(R.drawable.new_icon_no_volume);
        }

    }

    /**
     * Raises the stream by a tenth of the scroll distance, truncated, while the estimate stays
     * below the maximum. At volume 10 of 15, distanceY 25 gives 12.5, below 15, so the stream is
     * set to 12. At 14 with distanceY 20 the estimate is 16, so the volume jumps to the maximum.
     */
    private void addSystemVolume(int distanceY) {
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume < maxVolume && currentVolume + 0.1 * (distanceY) < maxVolume) {
            // 增大
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + (Math.abs((int) (distanceY * 0.1))),
                    0);
            // 更新Progress Bar
            currentVolume = mAudiomanage
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume >= 1) {
                mVolumeIcon
                        .setImageResource(R.drawable.new_icon_volume);
            }
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
                    maxVolume, 0);
            // 更新Progress Bar
            mProgressBar1.setProgress(maxVolume * 10);
        }
    }

    /**
     * Gesture mode flags: at most one is true at a time. The first scroll event sets one; onDown
     * clears all, and touchListener clears the active one on release.
     */
    private boolean isVolumeScroll = false;

    private boolean isBrightnessScroll = false;

    private boolean isForwardScroll = false;

    /**
     * Sum of horizontal scroll distances in pixels since onDown, positive for a leftward drag.
     */
    private int mDistanceX = 0;

    private void addSystemBrighiness(int distanceY, int maxBrightness) {
    }

    public void minusSystemBrighiness(int distanceY, int maxBrightness) {
    }

}
