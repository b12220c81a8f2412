/*
 * Runs the playback screen for a player held in static fields of KaoBaPlayManager. It shows the
 * title, teacher and cover image, two progress bars with time labels and playback buttons, and it
 * switches between an audio panel and a rounded video surface that can go full-screen landscape.
 * The fragment reads position and duration from the shared player and sends seeks and play/pause
 * to it. It learns of preparation, completion, errors, buffering, lock state and data refresh
 * through EventBus messages handled in onEventMain, while a Timer makes playerHandler move both
 * bars once a second. Drags on the surface seek horizontally or change system volume vertically.
 * For locked content a background head-master request leads, through mMasterHandler, to a loading
 * dialog and a WeChat mini program launch; onDestroy stops the timer and drops queued messages.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.test_activity.KaoBaPlayActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.tools.KaoBaPlayListDialog;
import com.solvito.newer.tiku.tools.KaoBaPlayMemberDialog;
import com.solvito.newer.tiku.tools.KaoBaPlayMemberDialog2;
import com.solvito.newer.tiku.tools.KaoBaPlayRateDialog;
import com.solvito.newer.tiku.tools.KaoBaUnlockDialog1;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the single click listener for every button, and as the SurfaceHolder callback so the
 * player's display can be attached once the surface exists.
 */
public class KaoBaPlayFragment extends BaseFragment implements View.OnClickListener,SurfaceHolder.Callback{

    private View             mainView;
    private LayoutInflater   inflater;


    private TextView         title1;
    private TextView         title2;
    private ImageView        kaoba_content_btn;
    private ImageView        kaoba_sulv_btn;
    private ImageView        kaoba_pinglun_btn;
    private View             dolt;
    private ImageView        kaoba_playlist_btn;

    private ImageView        logo;

    private SeekBar          seekBar;
    private TextView         time_left;
    private TextView         time_right;

    private ImageView        kaoba_15_left;
    private ImageView        kaoba_pre_btn;
    private ImageView        kaoba_play_btn;
    private ImageView        kaoba_next_btn;
    private ImageView        kaoba_15_right;

    /**
     * yinpin_layout is the audio panel and mRlVideo the video container; switch1 and switch2 show
     * one of them and hide the other.
     */
    private RelativeLayout   yinpin_layout;
    private LinearLayout     switch1;
    private LinearLayout     switch2;

    private RelativeLayout   mRlVideo;

    private SurfaceView      surfaceView;
    private SurfaceHolder    surfaceHolder;

    private ImageView        mImPlay,mImPlaySize;

    private SeekBar          skbProgress;
    private TextView         playDuration;
    private TextView         videoDuration;
    private ImageView        play_back;

    /**
     * Built once in onActivityCreated and refreshed when a type-8 EventBus message arrives.
     */
    private KaoBaPlayListDialog mKaoBaPlayListDialog;
    private MyDialog         mMyDialog;
    /**
     * The timer task runs on the Timer's own thread, so it only sends a message and leaves all
     * view updates to playerHandler.
     */
    private TimerTask timerTask;
    private Timer timer;
    private Handler playerHandler;


    private RelativeLayout playerTopLayout,playerBottomLayout;

    /**
     * Set in onActivityCreated by casting the host activity, so the fragment only works inside a
     * KaoBaPlayActivity and any click that uses it needs onActivityCreated to have run.
     */
    private KaoBaPlayActivity mainActity;

    private ProgressBar      mProgressWaiting;

    private GestureDetector mGestureDetector;

    private RelativeLayout mSpeedLayout;
    private ImageView mSpeedIcon;
    private TextView mSpeedText , mSpeedText2;
    private ProgressBar mProgressBar1,mProgressBar2 , mProgressBar3;


    private RelativeLayout mVolumeLayout;
    private ImageView mVolumeIcon;

    /**
     * Written by HeadMasterRunnable and read by mMasterHandler and openWeixin; it stays null until
     * a request has been parsed.
     */
    private HeadMasterInfo mHeadMasterInfo;
    private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
    /**
     * Integer division gives 255 / 17 = 15.
     */
    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = MAX_SYSTEM_BRIGHTNESS_VALUES / 17;

    /**
     * True while the video is full-screen landscape. screenToBig sets it and screenToSmall clears
     * it, and the switch2, size-button and back-press branches read it.
     */
    private boolean BscreenBig = false;

    private TextView vip_or_lock_btn,vip_or_lock_info1,vip_or_lock_info2;
    private RelativeLayout vip_or_lock_layout;

    private MyLoadingDialog mMyLoadingDialog;
    /**
     * Receives the result of HeadMasterRunnable: what 1 means the info was parsed, what 2 means
     * the request failed, and only what 1 is acted on.
     */
    Handler mMasterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                // A WeChat id that is empty or is the literal text "null" leads to no dialog, so
                // nothing happens for that request.
                if (!TextUtils.isEmpty(mHeadMasterInfo.weChat) && !"null".equals(mHeadMasterInfo.weChat)) {

                    // The dialog is stored in a static ExamApplication field. Its add-WeChat
                    // action goes through callback(5), which shows a loading dialog before opening
                    // the mini program.
                    ExamApplication.kaobaUnlockDialog1 = new KaoBaUnlockDialog1(getActivity(), mHeadMasterInfo, new KaoBaUnlockDialog1.Listener1() {
                        @Override
                        public void onAddWeiXin() {
                            callback(5);
                        }
                    });

                }

            }
        }
    };

    /**
     * Filters raw touches on the video surface and ends drag gestures, because GestureDetector has
     * no callback for the end of a scroll.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Before preparation the touch is not consumed and the detector never runs, so no seek
            // preview or volume change reads the player.
            if (!KaoBaPlayManager.isPrepared){
                return false;
            }

            // Action value 1 is MotionEvent.ACTION_UP, the finger lifting off the surface.
            if (1==motionEvent.getAction()){
                if (mIsScoll) {
                    mIsScoll = false;
                    if (isBrightnessScroll) {
                        isBrightnessScroll = false;
                    } else if (isVolumeScroll) {
                        isVolumeScroll = false;
                        mVolumeLayout.setVisibility(View.GONE);
                    } else if (isForwardScroll) {
                        isForwardScroll = false;
                        // mDistanceX is in pixels and mScollRate is in milliseconds per pixel. A
                        // drag 100 px to the right gives mDistanceX -100, so mGotoPlayTime is
                        // -3000 and the target is the current position plus 3 s.
                        long mGotoPlayTime = mDistanceX * mScollRate;
                        // The target is clamped to [0, duration] so a long drag lands on the start
                        // or the end.
                        if (KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - mGotoPlayTime > KaoBaPlayManager.sKaoBaPlayer.getDuration()) {
                            KaoBaPlayManager.sKaoBaPlayer.seekTo(KaoBaPlayManager.sKaoBaPlayer.getDuration());
                        } else if (KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - mGotoPlayTime < 0) {
                            KaoBaPlayManager.sKaoBaPlayer.seekTo(0);
                        } else {
                            KaoBaPlayManager.sKaoBaPlayer.seekTo(KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - mGotoPlayTime);
                        }
                        mSpeedLayout.setVisibility(View.GONE);
                    }
                    mDistanceX = 0;
                    // The up event that finishes a drag is not forwarded, so the detector does not
                    // also treat it as a single tap that toggles the controls.
                    return false;
                }
                return mGestureDetector.onTouchEvent(motionEvent);
            }
            return mGestureDetector.onTouchEvent(motionEvent);
        }
    };

    /**
     * Milliseconds of seek per pixel of horizontal drag.
     */
    private int mScollRate = 30;
    private boolean mIsScoll = false;
    private boolean isVolumeScroll = false;
    private boolean isBrightnessScroll = false;
    private boolean isForwardScroll = false;

    /**
     * Sum of the detector's distanceX values since onDown. The detector reports previous minus
     * current x, so a positive sum means the finger moved left and the drag rewinds.
     */
    private int mDistanceX = 0;


    /**
     * Used by the gesture volume helpers; audio focus goes through the separate mAudioManager
     * field.
     */
    public  AudioManager mAudiomanage;
    private int maxVolume, currentVolume;


    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        // Clears all mode flags and the drag sum so each new touch picks its mode again on its
        // first scroll event.
        public boolean onDown(MotionEvent e)
        {
            mIsScoll = false;
            isForwardScroll = false;
            isVolumeScroll = false;
            isBrightnessScroll = false;
            mDistanceX = 0;
            return super.onDown(e);
        }

        public void onLongPress(MotionEvent e)
        {
            super.onLongPress(e);
        }

        // The first scroll event of a gesture only picks a mode (seek, volume or brightness);
        // later events act in that mode until the finger lifts.
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (isVolumeScroll) {
                if (distanceY < 0) {//手指向下滑动，音量减小
                    // distanceY is negative here. The helper removes a truncated tenth of it, so a
                    // move of under 10 px changes nothing.
                    minusSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                } else {//手指向上滑动，音量增加
                    addSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }
            } else if (isBrightnessScroll) {
            } else if (isForwardScroll) {
                // Only accumulates the drag and shows a preview; the real seek happens in
                // touchListener on ACTION_UP.
                mDistanceX += (int) distanceX;
                if (distanceX < 0) {//手指向右滑动，快进
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
                } else if (distanceX > 0) {//手指向左滑动，倒退
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
                }
                // Preview values use the same clamping as the final seek. With current 60000 ms,
                // duration 120000 ms and mDistanceX -200, the target is 66000 ms and progressBar3
                // shows 55.
                long mGotoPlayTime = mDistanceX * mScollRate;
                mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) KaoBaPlayManager.sKaoBaPlayer.getDuration()));
                if (KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - mGotoPlayTime > KaoBaPlayManager.sKaoBaPlayer.getDuration()) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr((int) KaoBaPlayManager.sKaoBaPlayer.getDuration()));
                    mProgressBar3.setProgress(100);
                } else if (KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - mGotoPlayTime < 0) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
                    mProgressBar3.setProgress(0);
                } else {
                    mSpeedText.setText("" + ParamsUtil.millsecondsToStr((int) KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - (int) mGotoPlayTime));
                    mProgressBar3.setProgress((int) (((KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - mGotoPlayTime) * 100.0) / KaoBaPlayManager.sKaoBaPlayer.getDuration()));
                }
            } else {
                // A mostly horizontal first movement picks seeking. Otherwise the start point's x
                // picks volume on the left half of the screen and brightness on the right half.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {//快进操作
                    isForwardScroll = true;
                    isVolumeScroll = false;
                    isBrightnessScroll = false;
                } else {
                    if (e1.getX() < UiUtil.getScreenWidth() / 2) {//触屏位置为控制音量
                        isForwardScroll = false;
                        isVolumeScroll = true;
                        isBrightnessScroll = false;
                    } else {//触屏位置为控制亮度
                        isForwardScroll = false;
                        isVolumeScroll = false;
                        isBrightnessScroll = true;
                    }
                }
            }
            // Marks that a drag took place, so touchListener's ACTION_UP branch finishes it
            // instead of passing the event on.
            mIsScoll = true;
            return false;
        }

        public void onShowPress(MotionEvent e)
        {
            super.onShowPress(e);
        }

        // Toggles the bottom bar and switch2. setLayoutVisibility returns early while the duration
        // is unknown, so isDisplay then keeps its value and the next tap tries again.
        public boolean onSingleTapUp(MotionEvent e)
        {
            if (isDisplay) {
                setLayoutVisibility(View.GONE,false);
            } else {
                setLayoutVisibility(View.VISIBLE,true);
            }
            return super.onSingleTapUp(e);
        }

        public boolean onDoubleTap(MotionEvent e) {

            return super.onDoubleTap(e);
        }

        public boolean onDoubleTapEvent(MotionEvent e)
        {

            return super.onDoubleTapEvent(e);
        }

        public boolean onSingleTapConfirmed(MotionEvent e)
        {

            return super.onSingleTapConfirmed(e);
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so root layout attributes in the XML are not resolved against
        // the container.
        mainView = inflater.inflate(R.layout.fragment_kaoba_play,null);

        title1 = (TextView) mainView.findViewById(R.id.title1);
        title2 = (TextView) mainView.findViewById(R.id.title2);

        logo = (ImageView) mainView.findViewById(R.id.logo);

        kaoba_content_btn = (ImageView) mainView.findViewById(R.id.kaoba_content_btn);
        kaoba_sulv_btn = (ImageView) mainView.findViewById(R.id.kaoba_sulv_btn);
        kaoba_pinglun_btn = (ImageView) mainView.findViewById(R.id.kaoba_pinglun_btn);
        dolt = mainView.findViewById(R.id.dolt);
        kaoba_playlist_btn = (ImageView) mainView.findViewById(R.id.kaoba_playlist_btn);

        kaoba_content_btn.setOnClickListener(this);
        kaoba_sulv_btn.setOnClickListener(this);
        kaoba_pinglun_btn.setOnClickListener(this);
        kaoba_playlist_btn.setOnClickListener(this);

        seekBar = (SeekBar) mainView.findViewById(R.id.seekBar);
        // p is recomputed on every progress change, including the ones the timer makes, but it is
        // only applied when the user releases the thumb.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int p = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns bar units into milliseconds: with max 100, progress 40 and duration 300000
                // ms, p is 120000.
                p = (int) (progress * KaoBaPlayManager.sKaoBaPlayer.getDuration() / seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                KaoBaPlayManager.sKaoBaPlayer.seekTo(p);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        time_left = (TextView) mainView.findViewById(R.id.time_left);
        time_right = (TextView) mainView.findViewById(R.id.time_right);

        kaoba_15_left = (ImageView) mainView.findViewById(R.id.kaoba_15_left);
        kaoba_pre_btn = (ImageView) mainView.findViewById(R.id.kaoba_pre_btn);
        kaoba_play_btn = (ImageView) mainView.findViewById(R.id.kaoba_play_btn);
        kaoba_next_btn = (ImageView) mainView.findViewById(R.id.kaoba_next_btn);
        kaoba_15_right = (ImageView) mainView.findViewById(R.id.kaoba_15_right);

        kaoba_15_left.setOnClickListener(this);
        kaoba_pre_btn.setOnClickListener(this);
        kaoba_play_btn.setOnClickListener(this);
        kaoba_next_btn.setOnClickListener(this);
        kaoba_15_right.setOnClickListener(this);

        yinpin_layout = (RelativeLayout) mainView.findViewById(R.id.yinpin_layout);
        switch1 = (LinearLayout) mainView.findViewById(R.id.switch1);
        switch1.setOnClickListener(this);
        switch2 = (LinearLayout) mainView.findViewById(R.id.switch2);
        switch2.setOnClickListener(this);

        mRlVideo  = (RelativeLayout) mainView.findViewById(R.id.rl);
        // The video container is visible at start; switch2 hides it in favour of the audio panel.
        mRlVideo.setVisibility(View.VISIBLE);

        surfaceView = (SurfaceView) mainView.findViewById(R.id.surfaceView1);

        play_back = (ImageView) mainView.findViewById(R.id.play_back);
        play_back.setOnClickListener(this);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setLongClickable(true);
        // Gives the surface rounded corners of 9.6 dp. The rectangle takes the visible size of the
        // view but starts at the view's own origin, because outlines use view-local coordinates.
        // Full screen turns the clipping off.
        surfaceView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int leftMargin = 0;
                int topMargin = 0;
                Rect selfRect = new Rect(leftMargin, topMargin,
                        rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
                outline.setRoundRect(selfRect, Utils.dip2px(getActivity(), 9.6f));
            }
        });

        surfaceView.setClipToOutline(true);


        mImPlay = (ImageView) mainView.findViewById(R.id.ImagePlay);
        mImPlay.setOnClickListener(this);


        mImPlaySize = (ImageView)mainView.findViewById(R.id.playScreenSizeBtn);
        mImPlaySize.setOnClickListener(this);

        // The progress bar inside the video overlay; its listener converts to milliseconds the
        // same way the audio-panel bar does.
        skbProgress = (SeekBar) mainView.findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

        playDuration = (TextView) mainView.findViewById(R.id.playDuration);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));

        videoDuration = (TextView) mainView.findViewById(R.id.videoDuration);
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));

        playerTopLayout = (RelativeLayout) mainView.findViewById(R.id.playerTopLayout);
        playerBottomLayout = (RelativeLayout) mainView.findViewById(R.id.playerBottomLayout);

        mProgressWaiting = (ProgressBar) mainView.findViewById(R.id.progress_waiting);

        mGestureDetector = new GestureDetector(getActivity(), onGestureListener);

        mSpeedLayout = (RelativeLayout) mainView.findViewById(R.id.speed_layout);
        mSpeedIcon = (ImageView) mainView.findViewById(R.id.speed_icon);
        mSpeedText = (TextView) mainView.findViewById(R.id.speed_text);
        mSpeedText2 = (TextView) mainView.findViewById(R.id.speed_text2);
        mProgressBar1 = (ProgressBar) mainView.findViewById(R.id.progressBar1);
        mProgressBar2 = (ProgressBar) mainView.findViewById(R.id.progressBar2);
        mProgressBar3 = (ProgressBar) mainView.findViewById(R.id.progressBar3);

        mVolumeLayout = (RelativeLayout) mainView.findViewById(R.id.volume_layout);
        mVolumeIcon = (ImageView) mainView.findViewById(R.id.volume_icon);

        mAudiomanage = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // 获取当前音量和最大音量
        maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume is kept in tenths so the bar matches the ×10 units used by the volume helpers; a
        // stream maximum of 15 gives a bar maximum of 150.
        mProgressBar1.setMax(maxVolume * 10);
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        mProgressBar1.setProgress(currentVolume * 10);

        vip_or_lock_layout = (RelativeLayout) mainView.findViewById(R.id.vip_or_lock_layout);
        vip_or_lock_info1 = (TextView) mainView.findViewById(R.id.vip_or_lock_info1);
        vip_or_lock_info2 = (TextView) mainView.findViewById(R.id.vip_or_lock_info2);
        vip_or_lock_btn = (TextView) mainView.findViewById(R.id.vip_or_lock_btn);

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMain only receives messages
        // while the views exist.
        EventBus.getDefault().register(this);
        mKaoBaPlayListDialog = new KaoBaPlayListDialog(getActivity());
        String kaobaoPlaySpeed =  "kaobaoPlaySpeed";
        // The saved speed defaults to 2 when nothing is stored, and it is copied into the static
        // KaoBaPlayManager.mKaoBaPlaySpeed.
        int kaoBaPlaySpeed =  MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue(kaobaoPlaySpeed,2);
        KaoBaPlayManager.mKaoBaPlaySpeed = kaoBaPlaySpeed;
        mainActity = (KaoBaPlayActivity) getActivity();
        // The shared ishasFocus flag avoids asking for audio focus again when it is already held,
        // for example when the fragment is recreated.
        if (!KaoBaPlayManager.ishasFocus){
            initAudioManager();
        }

        refreshDate();

        // Starts the once-per-second progress updates; the views they touch were set up in
        // onCreateView.
        initPlayHander();
        KaoBaPlayManager.initDialog();
    }

    /**
     * Fills the title, teacher and cover from KaoBaPlayManager.sKaoBaPlayInfo. Empty text fields
     * become blank labels, and an empty image URL falls back to the default drawable instead of
     * calling the image loader.
     */
    private void refreshDate(){
        if (TextUtils.isEmpty(KaoBaPlayManager.sKaoBaPlayInfo.Title)){
            title1.setText("");
        }else{
            title1.setText(KaoBaPlayManager.sKaoBaPlayInfo.Title);
        }
        if (TextUtils.isEmpty(KaoBaPlayManager.sKaoBaPlayInfo.TeacherNick)){
            title2.setText("");
        }else{
            title2.setText(KaoBaPlayManager.sKaoBaPlayInfo.TeacherNick);
        }

        if (TextUtils.isEmpty(KaoBaPlayManager.sKaoBaPlayInfo.BackImg)){
            logo.setImageResource(R.drawable.kaoba_default_img);
        }else{
            ExamApplication.imageLoader.displayImage(KaoBaPlayManager.sKaoBaPlayInfo.BackImg, logo, Utils.optionKB);
        }
    }

    /**
     * Shows a loading dialog, then opens the mini program; source is passed through to openWeixin.
     */
    private void callback(final int source) {
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1,false);
        mMyLoadingDialog.show();
        final Handler handler = mMasterHandler;
        // The loading dialog stays visible for a fixed 1.5 s before leaving for the mini program.
        // The task is posted on mMasterHandler, so it is removed in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }
    private void openWeixin(int source){
        // Records the launch time and raises the static mKaobaUnlockPay flag before leaving the
        // app for the mini program.
        ExamApplication.mKaoBaUnlockTime = System.currentTimeMillis();
        ExamApplication.mKaobaUnlockPay = true;
        // mHeadMasterInfo is set here because callback is only reached from the dialog built after
        // a successful parse.
        CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);
    }
    /**
     * Picks the script dialog mode from the member privilege and the item's Lable and IsLock: mode
     * 1 for members, Lable 1 and unknown labels, mode 3 for Lable 3, and mode 2 with a head-master
     * request for Lable 2 with IsLock 1.
     */
    private void clickContent(){
        // Holders of privilege 41 always get mode 1, whatever the item's label.
        if(VipUtils.hasPrivilege(41)){
            new KaoBaPlayMemberDialog2(getActivity(),1,KaoBaPlayManager.sKaoBaPlayInfo.WordText,null).show();
        }else{
            if (KaoBaPlayManager.sKaoBaPlayInfo.Lable==1){//会员专属视频
                new KaoBaPlayMemberDialog2(getActivity(),1,KaoBaPlayManager.sKaoBaPlayInfo.WordText,null).show();
            }else if (KaoBaPlayManager.sKaoBaPlayInfo.Lable==3){
                new KaoBaPlayMemberDialog2(getActivity(),3,KaoBaPlayManager.sKaoBaPlayInfo.WordText,null).show();
            }else if (KaoBaPlayManager.sKaoBaPlayInfo.Lable==2){
                // Under Lable 2, IsLock -1 or 0 gives mode 1 and IsLock 1 gives mode 2. Any other
                // IsLock value shows no dialog.
                if (KaoBaPlayManager.sKaoBaPlayInfo.IsLock==-1 || KaoBaPlayManager.sKaoBaPlayInfo.IsLock==0){//会员专享
                    new KaoBaPlayMemberDialog2(getActivity(),1,KaoBaPlayManager.sKaoBaPlayInfo.WordText,null).show();
                }else if (KaoBaPlayManager.sKaoBaPlayInfo.IsLock==1){// 加微信解锁
                    new KaoBaPlayMemberDialog2(getActivity(),2,KaoBaPlayManager.sKaoBaPlayInfo.WordText, new KaoBaPlayMemberDialog2.Listener() {
                        @Override
                        public void headMaster() {
                            Utils.executeTask(new HeadMasterRunnable());
                        }
                    }).show();
                }
            }else{
                new KaoBaPlayMemberDialog2(getActivity(),1,KaoBaPlayManager.sKaoBaPlayInfo.WordText,null).show();
            }
        }
    }
    /**
     * The chosen rate goes straight to the player; this method does not save it to preferences.
     */
    private void clickRate(){
        new KaoBaPlayRateDialog(getActivity(), new KaoBaPlayRateDialog.Listener() {
            @Override
            public void setRate(float rate) {
                KaoBaPlayManager.sKaoBaPlayer.setSpeed(rate);
            }
        }).show();
    }

    public void clickPlayList(){
        mKaoBaPlayListDialog.show();
    }

    /**
     * Releases everything that could call back into the destroyed views: EventBus delivery,
     * handler messages, the loading dialog and the timer.
     */
    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);

        if (null != mMasterHandler){
            // Removing all callbacks also drops the delayed openWeixin runnable posted by
            // callback, so it cannot run after destruction.
            mMasterHandler.removeCallbacksAndMessages(null);
        }
        if (null != mMyLoadingDialog && mMyLoadingDialog.isShowing()){
            mMyLoadingDialog.dismiss();
        }
        if (null != playerHandler){
            playerHandler.removeCallbacksAndMessages(null);
        }

        // Cancelling the task stops future runs, and cancelling the timer ends its thread.
        if (null!=timerTask){
            timerTask.cancel();
        }
        if (null != timer){
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so it can touch views directly. The message type selects the case,
     * and some cases also read msg.getMessgae().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(KaoBaEventBusMsg msg) {
        int type = msg.getType();
        // Both error types, 1 and 100, hand off to KaoBaPlayManager.initDialog1.
        if (type == 1) {//未知错误

            KaoBaPlayManager.initDialog1();

        } else if (type == 100) {//播放错误

            KaoBaPlayManager.initDialog1();

        } else if (type == 2) {//视频准备完成

            // Prepared: both play buttons show the playing look, the spinner hides and both
            // duration labels get the total length.
            kaoba_play_btn.setImageResource(R.drawable.kaoba_pause_btn);
            time_right.setText(ParamsUtil.millsecondsToStr((int) KaoBaPlayManager.sKaoBaPlayer.getDuration()));
            mImPlay.setImageResource(R.drawable.selector_btn_play);
            mProgressWaiting.setVisibility(View.GONE);

            videoDuration.setText(ParamsUtil.millsecondsToStr((int) KaoBaPlayManager.sKaoBaPlayer.getDuration()));

        } else if (type == 3) {//缓存区间

            // The buffered amount from the message is used directly as seekBar's secondary
            // progress.
            seekBar.setSecondaryProgress(msg.getMessgae());

        } else if (type == 4) {

            // Type 4 sets both elapsed-time labels to the full duration.
            time_left.setText(ParamsUtil.millsecondsToStr((int) KaoBaPlayManager.sKaoBaPlayer.getDuration()));
            playDuration.setText(ParamsUtil.millsecondsToStr((int) KaoBaPlayManager.sKaoBaPlayer.getDuration()));

        } else if (type == 5) {//播放完毕

            // Completion: both buttons show the paused look and both bars are set to 100.
            kaoba_play_btn.setImageResource(R.drawable.kaoba_play_btn);
            seekBar.setProgress(100);
            mImPlay.setImageResource(R.drawable.selector_btn_pause);
            skbProgress.setProgress(100);

        } else if (type == 6) {//会员专享

            // Members-only content: shows a mode-3 dialog and an overlay whose button opens
            // MemberActivityNew at the VIP level for privilege 41, with source 68.
            new KaoBaPlayMemberDialog(getActivity(),3,KaoBaPlayManager.sKaoBaPlayInfo.Title,KaoBaPlayManager.sKaoBaPlayInfo.CreateTime,
                    KaoBaPlayManager.sKaoBaPlayInfo.CcSize,null).show();

            vip_or_lock_layout.setVisibility(View.VISIBLE);
            vip_or_lock_info1.setText("该视频内容为会员专属");
            vip_or_lock_info2.setText("请先开通会员");
            vip_or_lock_btn.setTextColor(Color.parseColor("#333333"));
            vip_or_lock_btn.setText("开通会员");
            vip_or_lock_btn.setBackgroundResource(R.drawable.kaoba_vip_or_lock_btn_bg1);
            vip_or_lock_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(41));
                    intent.putExtra("source", 68);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        } else if (type == 7) {//需要解锁

            // Content that needs unlocking: the mode-2 dialog and the overlay button both start
            // HeadMasterRunnable, whose result arrives in mMasterHandler.
            new KaoBaPlayMemberDialog(getActivity(),2,KaoBaPlayManager.sKaoBaPlayInfo.Title,KaoBaPlayManager.sKaoBaPlayInfo.CreateTime,
            KaoBaPlayManager.sKaoBaPlayInfo.CcSize, new KaoBaPlayMemberDialog.Listener() {
                @Override
                public void headMaster() {
                    Utils.executeTask(new HeadMasterRunnable());
                }
            }).show();

            vip_or_lock_layout.setVisibility(View.VISIBLE);
            vip_or_lock_info1.setText("该视频内容需要解锁");
            vip_or_lock_info2.setText("请先加老师微信");
            vip_or_lock_btn.setTextColor(Color.parseColor("#FFFFFF"));
            vip_or_lock_btn.setText("立即解锁");
            vip_or_lock_btn.setBackgroundResource(R.drawable.kaoba_vip_or_lock_btn_bg2);
            vip_or_lock_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.executeTask(new HeadMasterRunnable());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        } else if (type == 67) {//解锁

            // Unlocked: the lock overlay is hidden and the surface shows again.
            vip_or_lock_layout.setVisibility(View.GONE);

        } else if (type == 8) {//刷新数据

            // New item data: the labels and cover are refilled and the playlist dialog is
            // refreshed if it exists.
            refreshDate();
            if (null != mKaoBaPlayListDialog){
                mKaoBaPlayListDialog.refresh();
            }

        } else if (type == 22) {//播放状态

            // Message 2 means paused; message 1 changes nothing here. onClick posts this type too,
            // so a pause made here also returns here and sets the same icons again.
            if (msg.getMessgae()==2){
                if (null != kaoba_play_btn){
                    kaoba_play_btn.setImageResource(R.drawable.kaoba_play_btn);
                }
                if (null != mImPlay){
                    mImPlay.setImageResource(R.drawable.selector_btn_pause);
                }
            }

        } else if (type == 33) {
            // 1 shows the dot marker and 2 hides it; other values leave it as it is.
            if (msg.getMessgae()==1){
                dolt.setVisibility(View.VISIBLE);
            }else if(msg.getMessgae()==2){
                dolt.setVisibility(View.GONE);
            }

        }else if (type == 1000) {//设置显示画面
            // Attaches the current surface to the player now referenced by sKaoBaPlayer, in
            // addition to the attach in surfaceCreated.
            KaoBaPlayManager.sKaoBaPlayer.setDisplay(surfaceHolder);
        }
    }

    /**
     * Most buttons ignore fast repeat clicks through NO2Click.isFastClick; the switch and
     * screen-size buttons do not. Every click is tracked at the end.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.kaoba_content_btn://文稿
                if (NO2Click.isFastClick()){
                }else{
                    clickContent();
                }
                break;
            case R.id.kaoba_sulv_btn://倍速
                if (NO2Click.isFastClick()){
                }else{
                    clickRate();
                }
                break;
            case R.id.kaoba_pinglun_btn://评论
                if (NO2Click.isFastClick()){
                }else{
                    mainActity.clickPingLun();
                }
                break;
            case R.id.kaoba_playlist_btn://列表
                if (NO2Click.isFastClick()){
                }else{
                    clickPlayList();
                }
                break;
            case R.id.kaoba_15_left:
                if (NO2Click.isFastClick()){
                }else{
                    // Jumps back 15 s and stops at 0: a position of 9000 ms gives -6000, so it
                    // seeks to 0.
                    long currentPosition = KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - 15000;
                    if (currentPosition<=0){
                        KaoBaPlayManager.sKaoBaPlayer.seekTo(0);
                    }else{
                        KaoBaPlayManager.sKaoBaPlayer.seekTo(currentPosition);
                    }
                }
                break;
            case R.id.kaoba_pre_btn:
                if (NO2Click.isFastClick()){
                }else{
                    // -1 plays the previous item and 1 the next; KaoBaPlayManager decides what
                    // that means at the ends of the list.
                    KaoBaPlayManager.playNext(-1);
                }
                break;
            case R.id.kaoba_play_btn:
            case R.id.ImagePlay:
                if (NO2Click.isFastClick()){
                }else{
                    // Pausing gives up audio focus first. Resuming requests focus first and marks
                    // the player prepared so gestures and the timer start working.
                    if (KaoBaPlayManager.sKaoBaPlayer.isPlaying()){
                        destroyAudioManager();
                        KaoBaPlayManager.sKaoBaPlayer.pause();
                        kaoba_play_btn.setImageResource(R.drawable.kaoba_play_btn);
                        mImPlay.setImageResource(R.drawable.selector_btn_pause);
                        // Posting type 22 tells other subscribers about the new state; message 2
                        // means paused and 1 means playing.
                        EventBus.getDefault().post(new KaoBaEventBusMsg(22, 2, "", ""));
                    }else{
                        initAudioManager();
                        if (!KaoBaPlayManager.isPrepared){
                            KaoBaPlayManager.isPrepared = true;
                        }
                        KaoBaPlayManager.sKaoBaPlayer.start();
                        kaoba_play_btn.setImageResource(R.drawable.kaoba_pause_btn);
                        mImPlay.setImageResource(R.drawable.selector_btn_play);
                        EventBus.getDefault().post(new KaoBaEventBusMsg(22, 1, "", ""));
                    }
                }
                break;
            case R.id.kaoba_next_btn:
                if (NO2Click.isFastClick()){
                }else{
                    KaoBaPlayManager.playNext(1);
                }
                break;
            case R.id.kaoba_15_right:
                if (NO2Click.isFastClick()){
                }else{
                    long currentPosition = KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition();
                    long totalPosition = KaoBaPlayManager.sKaoBaPlayer.getDuration();
                    // Jumps forward 15 s and stops at the duration: at 100000 ms of 110000 ms the
                    // target 115000 is too large, so it seeks to 110000.
                    long tempcurrentPosition = currentPosition + 15000;
                    if (tempcurrentPosition >= totalPosition) {
                        KaoBaPlayManager.sKaoBaPlayer.seekTo(totalPosition);
                    } else {
                        KaoBaPlayManager.sKaoBaPlayer.seekTo(tempcurrentPosition);
                    }
                }
                break;
            // Shows the video container and tells the activity that tab 1 is active.
            case R.id.switch1:
                yinpin_layout.setVisibility(View.GONE);
                mRlVideo.setVisibility(View.VISIBLE);
                mainActity.setLeftTv(1);
                break;
            case R.id.switch2:
                // In full screen, switch2 first returns to portrait so the audio panel is shown in
                // the normal layout.
                if (!BscreenBig) {

                    yinpin_layout.setVisibility(View.VISIBLE);
                    mRlVideo.setVisibility(View.GONE);
                } else {
                    screenToSmall();
                    yinpin_layout.setVisibility(View.VISIBLE);
                    mRlVideo.setVisibility(View.GONE);
                }
                mainActity.setLeftTv(2);
                break;
            case R.id.playScreenSizeBtn://切换横竖屏
                if (!BscreenBig) {
                    screenToBig();
                } else {
                    screenToSmall();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Meant to be called by the host's back handling: in full screen, back only leaves full
     * screen; otherwise it closes the activity.
     */
    public void  onBackPress(){
        if (!BscreenBig){
            mainActity.finish();
        }else{
            screenToSmall();
        }
    }

    /**
     * 初始化handler用于播放进度更新*
     */
    private void initPlayHander() {
        // Created on the thread that runs onActivityCreated; the timer thread only sends it empty
        // messages, so the views are updated on this handler's thread.
        playerHandler = new Handler() {
            public void handleMessage(Message msg) {
                //判断是否实例化
                if(KaoBaPlayManager.sKaoBaPlayer == null) {
                    return;
                }
                if (!KaoBaPlayManager.isPrepared){
                    return;
                }
                long position = KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition();
                long duration = KaoBaPlayManager.sKaoBaPlayer.getDuration();
                // A duration of 0 or less leaves the bars and labels unchanged and avoids dividing
                // by zero.
                if (duration > 0) {
                    {
                        // Scales the position into bar units: max 100, position 30000 ms and
                        // duration 120000 ms give 25.
                        long pos = seekBar.getMax() * position / duration;

                        time_left.setText(ParamsUtil.millsecondsToStr((int) KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition()));
                        seekBar.setProgress((int) pos);
                    }

                    long pos = skbProgress.getMax() * position / duration;

                    playDuration.setText(ParamsUtil.millsecondsToStr((int) KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition()));
                    skbProgress.setProgress((int) pos);
                }

            }

        };
        //每隔1s发送一个空消息去更新播放进度
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!KaoBaPlayManager.isPrepared){
                    return;
                }
                playerHandler.sendEmptyMessage(0);
                
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 初始化音频管理器 *
     */
    private void initAudioManager() {
        // The flag is set before the request, and the result of requestAudioFocus is not checked.
        KaoBaPlayManager.ishasFocus = true;
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    private   AudioManager  mAudioManager;
    /**
     * A short loss with ducking allowed and a regain do nothing. A transient loss pauses, and a
     * permanent loss pauses and gives up the focus request.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //临时丢失音频焦点，即将再次获得焦点
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //暂时失去AudioFocus，但是很快就会重新获得焦点
                    KaoBaPlayManager.pause();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    //获得了audio focus
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    //失去了Audio Focus，并将会持续很长的时间
                    KaoBaPlayManager.pause();
                    mAudioManager.abandonAudioFocus(mAudioFocusChange);
                    break;
            }
        }
    };

    /**
     * Clears the shared flag so the next play or the next onActivityCreated asks for focus again.
     */
    private void destroyAudioManager() {
        KaoBaPlayManager.ishasFocus = false;
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChange);
        }    }


    /**
     * Same pattern as the audio-panel bar: progress holds the last change converted to
     * milliseconds and is applied on release.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress_, boolean fromUser) {
            progress = (int) (progress_ * KaoBaPlayManager.sKaoBaPlayer.getDuration() / skbProgress.getMax());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            KaoBaPlayManager.sKaoBaPlayer.seekTo(progress);
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };

    //向下滑动减小音量
    private void minusSystemVolume(int distanceY) {
        // Lowers the volume by a tenth of the drag, truncated. distanceY -25 gives (int) -2.5 =
        // -2, so a volume of 8 becomes 6.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume * 10 > distanceY) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - Math.abs((int) (distanceY * 0.1)), 0);
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            // Once the volume reaches 0 the icon switches to muted.
            if (currentVolume < 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
            }
        } else {
            // This branch sets the stream to 0 and shows the muted icon.
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            mProgressBar1.setProgress(0);
            mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
        }
    }

    //向上滑动增加音量
    private void addSystemVolume(int distanceY) {
        // Raises the volume by a truncated tenth of the drag: volume 5, maximum 15 and distanceY
        // 23 give 5 + 2 = 7.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        // If the step would reach or pass the maximum, the volume is set to the maximum: volume 14
        // with distanceY 12 gives 15.2, which is not below 15, so the volume becomes 15.
        if (currentVolume < maxVolume && (currentVolume + distanceY * 0.1) < maxVolume) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + Math.abs((int) (distanceY * 0.1)), 0);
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

    /**
     * Whether the overlay controls are showing; it starts false, so the first accepted tap shows
     * them.
     */
    private boolean isDisplay = false;
    /**
     * Does nothing until the player has a positive duration, so the controls cannot be toggled
     * before media is loaded.
     */
    private void setLayoutVisibility(int visibility, boolean display) {
        if (KaoBaPlayManager.sKaoBaPlayer == null) {
            return;
        }
        if (KaoBaPlayManager.sKaoBaPlayer.getDuration() <= 0) {
            return;
        }
        isDisplay = display;
        playerBottomLayout.setVisibility(visibility);
        switch2.setVisibility(visibility);
    }

    /**
     * Attaches the display as soon as the surface exists; a null player is skipped, and a
     * type-1000 message can attach it later.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (KaoBaPlayManager.sKaoBaPlayer == null) {
            return;
        }
        KaoBaPlayManager.sKaoBaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    /**
     * Returns to portrait: corner clipping is back on, the activity title returns, and the
     * container goes back to the fixed card size.
     */
    private void screenToSmall() {

        play_back.setVisibility(View.GONE);
        mainActity.hiddenTitle(false);
        mainActity.setPagerScroll(false);

        surfaceView.setClipToOutline(true);

        playerBottomLayout.setBackgroundResource(R.drawable.kaoba_play_surface_bottom_bg1);
        mImPlaySize.setImageResource(R.drawable.selector_btn_screen_big);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏

        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Full width minus 31 dp on each side, 168 dp tall, centred vertically.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 168));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(Utils.dip2px(getActivity(), 31), 0, Utils.dip2px(getActivity(), 31), 0);
        mRlVideo.setLayoutParams(layoutParams);
        BscreenBig = false;

        // Clears the full-screen window flag that screenToBig set.
        mainActity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Goes full-screen landscape: the back button shows, the activity title hides, corner clipping
     * is off and the container takes the whole display.
     */
    private void screenToBig() {

        play_back.setVisibility(View.VISIBLE);
        mainActity.hiddenTitle(true);
        mainActity.setPagerScroll(true);
        surfaceView.setClipToOutline(false);
        playerBottomLayout.setBackgroundResource(R.drawable.kaoba_play_surface_bottom_bg2);
        mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏

        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(surfaceView.getLayoutParams());
        int windowsWidth = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int windowsHeight = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // max and min give landscape sizes whichever way the display reports them: 1080 × 2340
        // becomes width 2340 and height 1080.
        int width = Math.max(windowsHeight, windowsWidth);
        int height = Math.min(windowsHeight, windowsWidth);
        layoutParams.width = width;
        layoutParams.height = height;

        // A copy of the surface view's current params is used for the container, and the
        // full-screen size is written into it.
        mRlVideo.setLayoutParams(layoutParams);
        BscreenBig = true;

        mainActity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }


    private void addSystemBrighiness(int distanceY, int brighiness) {

    }

    public void minusSystemBrighiness(int distanceY, int brighiness) {

    }

    /**
     * Fetches head-master info for type 41, stores it in mHeadMasterInfo and reports the outcome
     * to mMasterHandler.
     */
    class HeadMasterRunnable implements Runnable {
        @Override
        public void run() {
            // The URL comes from a string resource whose one format argument is "41".
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "41");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                // The field is written before message 1 is sent, so the handler reads the newly
                // parsed info.
                mHeadMasterInfo = HeadMasterParser.parse(content);

                mMasterHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, in the download or in parsing, sends message 2, which
                // mMasterHandler does not act on.
                mMasterHandler.sendEmptyMessage(2);
            }

        }
    }

}
