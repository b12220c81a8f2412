/*
 * Plays back a recorded class through a VODPlayer that draws to two surfaces, a video view and a
 * slide view, either of which can fill the main area while the other sits in a small movable
 * overlay. Around it sit a danmaku layer, a pager of chat, handout and (when not live) comment
 * fragments, and buttons that fetch contact info on a background task and show dialogs on the UI
 * thread. Player callbacks are posted as Messages to mHandler, which drives the seek bar, time
 * labels and play/pause icon. Position is saved per vodIdOrLocalPath in "VOD_RPOGRESS" and
 * restored in onVideoStart. A one-second Timer accumulates playing seconds that onDestroy reports
 * through AddLearnDuantion.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.control.StackControl;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.AddWeiXinVodDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.HeadMasterInfo2;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.VodChatFragment;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AlwaysMarqueeTextView;
import com.solvito.tiku.view.MoveLayout;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastView;
import com.solvito.wantiku.R;
import com.gensee.common.GenseeConfig;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.IGSDocView;
import com.gensee.rtlib.ChatResource;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import org.json.JSONObject;

/**
 * 回放播放界面
 *
 */
public class PlayerSingleVodActivity extends BaseFragmentActivity implements View.OnClickListener,
        VODPlayer.OnVodPlayListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "PlayerDemoActivity";
    private GSVideoView videoView;
    private DanmakuContext mContext;
    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mParser;
    private Bitmap bm;

    private MoveLayout smallLayout;
    private GSDocViewGx docView;
    private GSVideoView smallVideoView;
    private GSDocViewGx smallDocView;
    private ImageView smallClose;

    /**
     * Builds the launch Intent with a fixed set of extras. Because "TeacherId" is always present,
     * getVodIdOrLocalPath sets bLocal to false for launches from here. "islive" is true, so
     * initData leaves out the comment page. "masterId" is stored as a String, so initData's
     * getIntExtra falls back to -1. "DefaultShowVedio" true makes the video the large surface
     * unless isThreeCourse overrides it in onCreate.
     */
    public static void startActivity(Context context, String path,
                                     String teacherId, String courseId,boolean isThreeCourse,int liveId) {
        Intent intent = new Intent(context, PlayerSingleVodActivity.class);
        intent.putExtra("play_param", path);
        intent.putExtra("Sectionid", "");
        intent.putExtra("TeacherId", teacherId);
        intent.putExtra("LectureUrl", "");
        intent.putExtra("LecturePdfUrl", "");
        intent.putExtra("DefaultShowVedio", true);
        intent.putExtra("masterId", "");
        intent.putExtra("islive", true);
        intent.putExtra("courseId", courseId);
        intent.putExtra("isPlayBack",true);
        intent.putExtra("liveId",liveId);
        intent.putExtra("isThreeCourse",isThreeCourse);
        context.startActivity(intent);
    }
    /**
     * When true, onCreate hides the video/slide swap button and puts the slides in the large area,
     * with the video in the small overlay.
     */
    private boolean isThreeCourse;

    private VODPlayer mGSOLPlayer;
    /**
     * Key of this recording: the local path or the vod id. Passed to VODPlayer.play and used as
     * the SharedPreferences key for the saved position in onVideoStart, CancelDialog and
     * MSG_ON_STOP.
     */
    private String vodIdOrLocalPath;
    /**
     * True while the video owns the large surface and the slides the small one. Set from the
     * intent in initPlayer, then flipped by the iv_ppt_vedio click and forced false for three-part
     * courses.
     */
    private boolean bIsVedio = false;
    /**
     * Set in getVodIdOrLocalPath: true only when the intent has no "TeacherId" extra. Local
     * playback starts in landscape with the danmaku toggle shown, and onBackPressed does not treat
     * its sensor-landscape state as a full-screen mode to leave.
     */
    private boolean bLocal;
    private VodChatFragment mChatFragment;
    private HandoutLookFragment mDocFragment;
    private CommentVodFragment mCommentFragment;
    private List<DocInfo> docInfos;

    private ImageView mChatOrNot;

    private ImageView mIvLiveBg;

    private ImageView mIvPptVedio;
    private ImageView mIvBigSmall;
    private TextView mNowTimeTextview;
    private TextView mAllTimeTextView;
    private SeekBar mSeekBarPlayViedo;
    private ImageView mPauseScreenplay;
    private ViewPager mViewPager;
    private AlwaysMarqueeTextView mTvMessage;
    private View mRlTitle;
    private CheckedTextView mCheckedLeft;
    private CheckedTextView mCheckedTitle;

    private CheckedTextView mCheckedRight;
    private View mRlSeek;
    public long beginTime = 0;
    private ArrayList<Fragment> list;
    private FrameLayout guide;
    /**
     * Index of the pager page currently selected (0 chat, 1 handout, 2 comment). It drives
     * showColor and lets the tab buttons skip a redundant setCurrentItem.
     */
    private int bShuaTi;
    private TextView tv_double_play;

    private ColorButton mBtnShuaTi;
    private ColorTextView mTvLineShuaTi;
    private ColorButton mBtnZhiNeng;
    private ColorTextView mTvLineZhiNeng;
    private ColorButton mBtnZiXue;
    private ColorTextView mTvLineZiXue;
    private RelativeLayout pingjia_layout;
    private ColorTextView line2;
    private ImageView mXiaonengIconBtn;
    private Button mAddWeiXinIconBtn;
    private RelativeLayout mVolumeLayout;
    private ImageView mVolumeIcon;
    private ProgressBar mProgressBar1;
    private RelativeLayout mBrightnessLayout;
    private RelativeLayout mSpeedLayout;
    private ImageView mSpeedIcon;
    private TextView mSpeedText;
    private TextView mSpeedText2;
    private ProgressBar mProgressBar2;
    private ProgressBar mProgressBar3;

    public Button mBtnPrivate;
    public RelativeLayout mRlPrivate;

    private MyLoadingDialog mMyLoadingDialog1;
    private LinearLayout lyTop2;
    private MyDialog mMyDialog;
    private VipToastView mVipToastView;
    private GestureDetector mGestureDetector;
    private int mMasterId;

    private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
    /**
     * Volume steps are shown on mProgressBar1 scaled by 10. For example, a stream maximum of 15
     * gives a bar maximum of 150, and volume 7 gives progress 70.
     */
    private int currentVolume;
    protected boolean audioAvailable;
    private int maxVolume;
    public AudioManager mAudiomanage;
    private boolean isAutoBrightness = false;
    private int VIEDOPAUSEPALY = 0;// 0为播放中,1为已暂停
    private boolean isTouch = false;

    private HeadMasterInfo mHeadMasterInfo = null;
    private boolean islive = false;
    private int mLiveId;

    /**
     * Created on the activity's thread, so every player callback below runs its UI work here on
     * that looper. Codes 1 to 10 come from MSG; 101 hides the control bars, 102 hides the
     * placeholder background and 103 hides the marquee message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the duration in milliseconds. It becomes both the seek bar range and
                // max, which the swipe-seek code clamps to. For example, 3725000 ms shows
                // 01:02:05. mSpeed = 1 lets the one-second timer start counting watched time.
                case MSG.MSG_ON_INIT:
                    mSpeed = 1;
                    isPrepared = true;
                    mPauseScreenplay.setClickable(true);
                    mPauseScreenplay.setImageResource(R.drawable.selector_btn_play);
                    max = (Integer) msg.obj;
                    mSeekBarPlayViedo.setMax(max);
                    int allSeconds = max / 1000;
                    mAllTimeTextView.setText(getTime(allSeconds));
                    mHandler.sendEmptyMessage(102);



                    break;

                // On natural end the saved position is reset to 0, so the next open starts from
                // the beginning instead of near the end. Then the screen closes.
                case MSG.MSG_ON_STOP:
                    mSpeed = 0;
                    isPrepared = false;
                    SharedPreferences sharedPreferences = getSharedPreferences("VOD_RPOGRESS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(vodIdOrLocalPath, 0).commit();
                    Toast.makeText(PlayerSingleVodActivity.this.getApplicationContext(), "播放结束", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    break;
                // While the user drags the seek bar, isTouch is true and position ticks are
                // dropped so they do not pull the thumb back. Otherwise the update falls through
                // to the seek handling below.
                case MSG.MSG_ON_POSITION:
                    if (isTouch) {
                        return;
                    }
                    // 位置与拖动结果共用下面的进度刷新
                case MSG.MSG_ON_SEEK:
                    // Any seek result ends the drag state set in onStartTrackingTouch. anyPosition
                    // is also the base the swipe gesture measures from.
                    isTouch = false;
                    anyPosition = (Integer) msg.obj;
                    mSeekBarPlayViedo.setProgress(anyPosition);
                    int currentSeconds = anyPosition / 1000;
                    mNowTimeTextview.setText(getTime(currentSeconds));
                    break;

                case MSG.MSG_ON_VIDEOSIZE:
                    break;

                case MSG.MSG_ON_PAGE:
                    break;

                case MSG.MSG_ON_AUDIOLEVEL:
                    break;

                // Each known code gets its own toast: 1 play, 2 pause, 3 resume, 4 stop, 5 seek.
                // Unknown codes only stop the timer count and disable gestures through isPrepared
                // = false.
                case MSG.MSG_ON_ERROR:
                    mSpeed = 0;
                    isPrepared = false;
                    switch ((Integer) msg.obj) {
                        case 1:
                            Toast.makeText(PlayerSingleVodActivity.this.getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            Toast.makeText(PlayerSingleVodActivity.this.getApplicationContext(), "进度变化失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(PlayerSingleVodActivity.this.getApplicationContext(), "停止失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(PlayerSingleVodActivity.this.getApplicationContext(), "恢复失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(PlayerSingleVodActivity.this.getApplicationContext(), "暂停失败", Toast.LENGTH_SHORT).show();
                            break;

                    }
                    break;
                // VIEDOPAUSEPALY tells the play button which call to make next. mSpeed = 0 stops
                // the watched-time counter while paused.
                case MSG.MSG_ON_PAUSE:
                    mSpeed = 0;
                    VIEDOPAUSEPALY = 1;
                    // 这里做暂停的形态切换
                    mPauseScreenplay.setImageResource(R.drawable.selector_btn_pause);

                    break;
                case MSG.MSG_ON_RESUME:
                    mSpeed = 1;
                    VIEDOPAUSEPALY = 0;
                    // 这里做播放的形态切换
                    mPauseScreenplay.setImageResource(R.drawable.selector_btn_play);
                    break;
                case 101:
                    // 8 is View.GONE. This is the delayed auto-hide scheduled by the slide tap and
                    // danmaku toggle handlers.
                    setLayoutVisibility(8, false);
                    break;
                case 102:
                    mIvLiveBg.setVisibility(View.GONE);
                    break;
                case 103:
                    mTvMessage.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Message codes used between the VODPlayer callbacks and mHandler. 101 to 103 are used only
     * inside the handler as plain numbers.
     */
    interface MSG {
        int MSG_ON_INIT = 1;
        int MSG_ON_STOP = 2;
        int MSG_ON_POSITION = 3;
        int MSG_ON_VIDEOSIZE = 4;
        int MSG_ON_PAGE = 5;
        int MSG_ON_SEEK = 6;
        int MSG_ON_AUDIOLEVEL = 7;
        int MSG_ON_ERROR = 8;
        int MSG_ON_PAUSE = 9;
        int MSG_ON_RESUME = 10;
    }

    /**
     * The steps must stay in this order. initWidget reads isPlayBack, so the extras go first.
     * initPlayer sets bIsVedio and bLocal, which initData reads when laying out the surfaces. The
     * three-course rebinding needs the player that initPlayer created.
     */
    @Override
    protected void onCreate(Bundle arg0) {

        setTag(3);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Window features must be requested before super.onCreate installs the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentLayout(R.layout.player_vod_layout);

        hideTitleView();

        if (getIntent().hasExtra("islive")) {
            islive = getIntent().getBooleanExtra("islive", false);
        }

        if (getIntent().hasExtra("isPlayBack")){
            isPlayBack = getIntent().getBooleanExtra("isPlayBack",false);
        }

        isThreeCourse = getIntent().getBooleanExtra("isThreeCourse",false);

        ChatResource.initChatResource(this);

        initWidget();
        setLayoutVisibility(View.VISIBLE, true);
        initDanmaku();
        initPlayer();
        initData();
        initDoublePlaySpeed();

        // These courses show only the slides large with the video small. The player surfaces from
        // initPlayer are rebound to match.
        if (isThreeCourse){
            mIvPptVedio.setVisibility(View.GONE);
            // hideSmallVideo runs first, but when a player exists intentThreeCourse makes the
            // overlay visible again with the video inside it. So the overlay stays hidden only if
            // initPlayer failed to start.
            hideSmallVideo();
            bIsVedio = false;
            if (mGSOLPlayer != null) {
                intentThreeCourse();
            }
        }

        // Seeds the volume bar from the current STREAM_MUSIC level, using the same ×10 scale as
        // minusSystemVolume and addSystemVolume.
        mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolumeTemp = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        maxVolume = maxVolumeTemp;
        mProgressBar1.setMax(maxVolumeTemp * 10);
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        int progress = currentVolume * 10;
        mProgressBar1.setProgress(progress);

        // The Timer starts counting at once, but mDuration grows only after MSG_ON_INIT or
        // MSG_ON_RESUME sets mSpeed to 1.
        mTimer = createTimer();
    }

    /**
     * Does the same as choosing the slides in the iv_ppt_vedio click. The big area shows the
     * slides, the overlay shows the video, and the player is rebound to those two surfaces so it
     * draws where they are visible.
     */
    private void intentThreeCourse() {
        mIvPptVedio.setVisibility(View.GONE);
        bIsVedio = false;
        videoView.setVisibility(View.GONE);
        docView.setVisibility(View.VISIBLE);
        smallLayout.setVisibility(View.VISIBLE);
        smallVideoView.setVisibility(View.VISIBLE);
        smallDocView.setVisibility(View.GONE);
        mGSOLPlayer.setGSVideoView(smallVideoView);
        mGSOLPlayer.setGSDocViewGx(docView);
    }

    /**
     * Background task started by the add-contact button. It fetches the contact info for mMasterId
     * and shows either the contact dialog or the QR dialog on the UI thread. Each path dismisses
     * the "loading" mMyDialog first.
     */
    class HeadMasterRunnable implements Runnable {

        public HeadMasterRunnable() {
        }

        @Override
        public void run() {
            // mMasterId is -1 when the intent carried no int "masterId", which includes every
            // launch through startActivity above.
            String strurl = String.format(getString(R.string.url_HeadMaster),
                    mMasterId + "");
            Log.v("HeadMaster", "url = " + strurl);
            try {
                HttpDownload task = new HttpDownload(strurl);
                String strVal = task.getContent();
                Log.v("HeadMaster", "content = " + strVal);
                mHeadMasterInfo = HeadMasterParser.parse(strVal);
                // mHeadMasterInfo is written on the worker thread and read here on the UI thread.
                // The onClick orientation code also reads it to decide whether to show the add
                // button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mHeadMasterInfo != null
                                && mHeadMasterInfo.masterId != 0) {
                            if (mMyDialog != null) {
                                mMyDialog.dismiss();
                            }
                            showWeiXinDialog(mHeadMasterInfo);
                        } else {
                            if (mMyDialog != null) {
                                mMyDialog.dismiss();
                            }
                            HeadMasterQrCodeDialog hmDialog = new HeadMasterQrCodeDialog(
                                    PlayerSingleVodActivity.this);
                            hmDialog.show();
                        }

                    }

                });

            } catch (Exception e) {
                // Any failure (network, parse) falls back to the generic QR dialog, so the loading
                // dialog is never left open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        HeadMasterQrCodeDialog hmDialog = new HeadMasterQrCodeDialog(
                                PlayerSingleVodActivity.this);
                        hmDialog.show();
                    }

                });

            }

        }

    }

    /**
     * Counts the event and copies the contact handle to the clipboard before the dialog appears,
     * so the text says it was already copied. QQOrWeChat 0 picks the WeChat wording and app; any
     * other value picks the QQ group wording and app.
     */
    private void showWeiXinDialog(HeadMasterInfo headMasterInfo) {
        MobclickAgent.onEvent(this, "V4_add_weixin");
        Utils.executeTask(new MasterIdCountRunnable(headMasterInfo.masterId,
                1));
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(headMasterInfo.weChat);
        if (headMasterInfo.QQOrWeChat == 0) {
            DialogUtils addWeiXinDialog = new DialogUtils(this, 2, "已经成功复制“"
                    + headMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！"
                    + headMasterInfo.masterName + "有问必答~", "好棒啊",
                    new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {
                @Override
                public void onRightButton() {
                    WeChatStatisticsUtils.getInstence()
                            .execute(
                                    PlayerSingleVodActivity.this,
                                    8,
                                    3);
                    IWXAPI mWxApi = WXAPIFactory
                            .createWXAPI(ExamApplication.getInstance(),
                                    Keys.APP_ID);
                    mWxApi.registerApp(Keys.APP_ID);
                    // The installed WeChat is accepted only if its supported API level reaches
                    // PAY_SUPPORTED_SDK_INT. A missing app reports a lower level, so this doubles
                    // as an "is installed" check.
                    boolean isSupportWXAppSign = (mWxApi
                            .getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) ? true
                            : false;
                    if (!isSupportWXAppSign) {
                        MyToast.show(PlayerSingleVodActivity.this,
                                "检查是否安装微信", Toast.LENGTH_LONG);
                        return;
                    }
                    MobclickAgent.onEvent(PlayerSingleVodActivity.this,
                            "V4_open_wexin");
                    Utils.executeTask(new MasterIdCountRunnable(
                            headMasterInfo.masterId, 2));
                    // Opens the app's launcher screen directly by explicit component. NEW_TASK is
                    // added so it runs in the other app's own task.
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                }

            });
            addWeiXinDialog.setPostiveTextColor(R.color.new_head_bg);
            addWeiXinDialog.setNegativeTextColor(R.color.new_color6);
        } else {
            DialogUtils addWeiXinDialog = new DialogUtils(this, 2, "已经成功复制“"
                    + headMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！"
                    + headMasterInfo.masterName + "有问必答~", "好棒啊",
                    new String[]{"加过了", "打开QQ"}, true, new OnDialogListener() {
                @Override
                public void onRightButton() {
                    // The QQ app is opened only after Utils.isQQClientAvailable confirms it.
                    // Otherwise a toast asks the user to check the install.
                    if (Utils
                            .isQQClientAvailable(PlayerSingleVodActivity.this)) {
                        ComponentName cmp = new ComponentName(
                                "com.tencent.mobileqq",
                                "com.tencent.mobileqq.activity.SplashActivity");
                        Intent intent = new Intent();
                        intent.setComponent(cmp);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        MyToast.show(PlayerSingleVodActivity.this,
                                "检查是否安装QQ", Toast.LENGTH_LONG);
                    }
                }
            });
            addWeiXinDialog.setPostiveTextColor(R.color.new_head_bg);
            addWeiXinDialog.setNegativeTextColor(R.color.new_color6);
        }

    }

    /**
     * Fetches the contact for the fixed master type "13" rather than the stored masterId.
     * mHeadMasterInfo2 is replaced only when MsgCode is "1", so a later failed response reuses the
     * info from an earlier success.
     */
    class HeadMasterRunnable2 implements Runnable {
        String masterId;

        public HeadMasterRunnable2(String masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String strurl = getString(R.string.url_HeadMaster_masterType, "13");
            Log.v("HeadMaster", "url = " + strurl);
            try {
                HttpDownload task = new HttpDownload(strurl);
                String strVal = task.getContent();
                Log.v("HeadMaster", "content = " + strVal);
                JSONObject json = new JSONObject(strVal);
                if ("1".equals(json.optString("MsgCode"))) {
                    mHeadMasterInfo2 = new HeadMasterInfo2();
                    mHeadMasterInfo2.masterName = json.optString("masterName");
                    mHeadMasterInfo2.weChat = json.optString("weChat");
                    mHeadMasterInfo2.qrCode = json.optString("qrCode");
                    mHeadMasterInfo2.businessCard = json
                            .optString("businessCard");
                    mHeadMasterInfo2.avatar = json.optString("avatar");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A masterName that is empty or the literal text "null" (how optString
                        // renders a JSON null) counts as no contact and shows the QR dialog
                        // instead.
                        if (mHeadMasterInfo2 != null
                                && !TextUtils
                                .isEmpty(mHeadMasterInfo2.masterName)
                                && !"null".equals(mHeadMasterInfo2.masterName)) {
                            if (mMyDialog != null) {
                                mMyDialog.dismiss();
                            }
                            WeChatStatisticsUtils.getInstence().execute(
                                    8,
                                    1);
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(mHeadMasterInfo2.weChat);
                            // The dialog's add action goes through callback1(8), which opens a
                            // mini-app using mHeadMasterInfo2.weChat after a short loading delay.
                            new AddWeiXinVodDialog(
                                    PlayerSingleVodActivity.this,
                                    mHeadMasterInfo2, 8,
                                    new AddWeiXinVodDialog.Listener() {

                                        @Override
                                        public void onAddWeiXin() {
                                            callback1(8);
                                        }
                                    });
                        } else {
                            if (mMyDialog != null) {
                                mMyDialog.dismiss();
                            }
                            HeadMasterQrCodeDialog hmDialog = new HeadMasterQrCodeDialog(
                                    PlayerSingleVodActivity.this);
                            hmDialog.show();
                        }

                    }

                });

            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        HeadMasterQrCodeDialog hmDialog = new HeadMasterQrCodeDialog(
                                PlayerSingleVodActivity.this);
                        hmDialog.show();
                    }

                });

            }

        }

    }

    /**
     * Runs on a worker thread (ShareQCimage). The full decoded image is kept in the bm field and a
     * 150×150 scaled copy is returned, so the caller can share both and recycle bm afterwards. Any
     * failure, including a non-HTTP URL failing the HttpURLConnection cast, is caught and null is
     * returned.
     */
    private Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        bm = null;
        InputStream in = null;
        BufferedInputStream buffer = null;
        try {
            URL url_ = new URL(url);
            URLConnection conn = url_.openConnection();
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            in = conn.getInputStream();
            // The stream buffer is sized by the Content-Length header, when the server sends one.
            buffer = length > 0 ? new BufferedInputStream(in, length) : new BufferedInputStream(in);
            bm = BitmapFactory.decodeStream(buffer);
            // If decodeStream returned null, createScaledBitmap throws. The catch then leaves
            // bitmap null, so the caller skips sharing.
            bitmap = Bitmap.createScaledBitmap(bm, 150, 150, true);
            buffer.close();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The list order is the cycle order for tv_double_play: 1.0, 1.25, 1.5, 1.75, 2.0, then back
     * to 1.0.
     */
    private void initDoublePlaySpeed() {
        mDoublePlaySpeed.add(PlaySpeed.SPEED_NORMAL);
        mDoublePlaySpeed.add(PlaySpeed.SPEED_125);
        mDoublePlaySpeed.add(PlaySpeed.SPEED_150);
        mDoublePlaySpeed.add(PlaySpeed.SPEED_175);
        mDoublePlaySpeed.add(PlaySpeed.SPEED_200);
    }

    /**
     * Builds the fragment pager and sets the surface layout. It relies on bLocal and bIsVedio
     * already being set by initPlayer.
     */
    private void initData() {
        // getIntExtra returns -1 both when the extra is absent and when it was stored as a String,
        // as startActivity does.
        mMasterId = getIntent().getIntExtra("masterId", -1);
        list = new ArrayList<>();
        mChatFragment = new VodChatFragment();
        mDocFragment = new HandoutLookFragment(getIntent().getStringExtra("LectureUrl"), getIntent().getStringExtra("LecturePdfUrl"));

        mCommentFragment = new CommentVodFragment();

        list.add(mChatFragment);
        list.add(mDocFragment);
        // Live replays have only two pages (chat, handout). The comment page exists at index 2
        // only when islive is false.
        if (!islive){
            list.add(mCommentFragment);
        }

        mViewPager.setAdapter(new MyPagerAdapter(
                getSupportFragmentManager()));
        // A limit of 3 keeps every page's fragment alive, so switching tabs never recreates chat
        // or handout state.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                bShuaTi = arg0;
                showColor();
            }
        });
        mViewPager.setCurrentItem(0);

        // Local playback starts full screen: the container takes the long and short screen sides
        // and the orientation is locked to sensor landscape. onConfigurationChanged then applies
        // the full-screen flags.
        if (bLocal) {
            mChatOrNot.setVisibility(View.VISIBLE);
            mDanmakuView.show();
            mIvBigSmall.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
            lp.width = Math.max(UiUtil.getScreenHeight(),UiUtil.getScreenWidth());
            lp.height = Math.min(UiUtil.getScreenHeight(),UiUtil.getScreenWidth());
            findViewById(R.id.rl_vedio_ppt).setLayoutParams(lp);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else {
            mIvBigSmall.setVisibility(View.VISIBLE);
            mChatOrNot.setVisibility(View.GONE);
            mDanmakuView.hide();
        }


        // Only visibility is set here. Which surface the player draws to was already decided in
        // initPlayer, using the same bIsVedio value.
        if (bIsVedio) {
            mIvPptVedio.setBackgroundResource(R.drawable.selector_live_ppt);

            videoView.setVisibility(View.VISIBLE);
            docView.setVisibility(View.GONE);
            smallVideoView.setVisibility(View.GONE);
            smallDocView.setVisibility(View.VISIBLE);
        } else {
            mIvPptVedio.setBackgroundResource(R.drawable.selector_live_vedio);
            videoView.setVisibility(View.GONE);
            docView.setVisibility(View.VISIBLE);
            smallVideoView.setVisibility(View.VISIBLE);
            smallDocView.setVisibility(View.GONE);
        }

    }


    /**
     * Serves the pages straight from list, so the page count is list.size(), 2 or 3 depending on
     * islive.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fgm) {
            super(fgm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    // 获取点播本地地址或vodId
    private String getVodIdOrLocalPath() {
        // A non-empty "play_path" wins over "play_param". When both are empty the result is null
        // and initPlayer refuses to play.
        String vodId = getIntent().getStringExtra("play_param");
        String path = getIntent().getStringExtra("play_path");
        GenseeLog.d(TAG, "path = " + path + " vodId = " + vodId);
        if (!StringUtil.isEmpty(path)) {
            vodId = path;
        } else if (StringUtil.isEmpty(vodId)) {
            vodId = null;
        }

        // Only the presence of the key matters, not its value. startActivity stores an empty
        // TeacherId, which still makes bLocal false.
        if (getIntent().hasExtra("TeacherId")) {
            bLocal = false;
        } else {
            bLocal = true;
        }
        return vodId;
    }

    /**
     * Creates the player once and binds the large and small surfaces according to bIsVedio before
     * play(). With no playable id or path it shows a toast and leaves mGSOLPlayer null, so the
     * later null checks on the player matter.
     */
    private void initPlayer() {
        bIsVedio = getIntent().getBooleanExtra("DefaultShowVedio", false);

        // Chat messages are requested from the SDK so that onChat receives them for the chat page.
        GenseeConfig.isNeedChatMsg = true;

        vodIdOrLocalPath = getVodIdOrLocalPath();
        if (vodIdOrLocalPath == null) {
            Toast.makeText(PlayerSingleVodActivity.this, "路径不对", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mGSOLPlayer == null) {
            mGSOLPlayer = new VODPlayer();
            if (bIsVedio) {
                mGSOLPlayer.setGSVideoView(videoView);
                mGSOLPlayer.setGSDocViewGx(smallDocView);
            } else {
                mGSOLPlayer.setGSVideoView(smallVideoView);
                mGSOLPlayer.setGSDocViewGx(docView);
            }

            // The activity is the listener, so every VODPlayer.OnVodPlayListener callback below
            // comes back here.
            mGSOLPlayer.play(vodIdOrLocalPath, this, "", false);

        }

    }

    /**
     * Looks up the views and wires listeners. It must run before initDanmaku, initPlayer and
     * initData, which all use the views found here.
     */
    public void initWidget() {

        mVipToastView= (VipToastView) findViewById(R.id.vip_toast_view);
        // The VIP playback notice shows at most once per day per subjectParentId. The key stores
        // today's date as "yyyy-MM-dd", so the notice appears again only once that value changes.
        // It slides out after 4000 ms.
        if (isPlayBack && VipUtils.hasPrivilege(2)) {
            String date = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_back", "");
            Date dt = new Date();
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            String dtStr = sd.format(dt);
            if (!date.equals(dtStr)) {
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在享受7日回放专属特权", 1, 1, 1, 1);
                mVipToastView.in();
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_back", dtStr);
            }
        }

        mMyDialog = new MyDialog(this, R.style.dialog);
        GenseeConfig.thirdCertificationAuth = false;
        lyTop2 = (LinearLayout) findViewById(R.id.top2_ly);

        mIvLiveBg = (ImageView) findViewById(R.id.iv_live_bg);
        if (ExamApplication.currentTheme == 0) {
            mIvLiveBg.setImageResource(R.drawable.live_bg);
        } else {
            mIvLiveBg.setImageResource(R.drawable.live_bg_night);
        }

        mChatOrNot = (ImageView) findViewById(R.id.iv_chat_or_not);
        mIvPptVedio = (ImageView) findViewById(R.id.iv_ppt_vedio);
        mTvMessage = (AlwaysMarqueeTextView) findViewById(R.id.tv_message);
        mRlTitle = findViewById(R.id.include);
        mRlSeek = findViewById(R.id.playerBottomLayout);
        mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left1);

        mCheckedRight = (CheckedTextView) findViewById(R.id.checked_right);

        mIvBigSmall = (ImageView) findViewById(R.id.iv_big_small);

        mSeekBarPlayViedo = (SeekBar) findViewById(R.id.skbProgress);
        mPauseScreenplay = (ImageView) findViewById(R.id.ImagePlay);
        mNowTimeTextview = (TextView) findViewById(R.id.videoDuration);
        mAllTimeTextView = (TextView) findViewById(R.id.playDuration);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mSeekBarPlayViedo.setOnSeekBarChangeListener(this);
        mPauseScreenplay.setOnClickListener(this);

        mBtnShuaTi = (ColorButton) findViewById(R.id.btn_shuati);
        mBtnZhiNeng = (ColorButton) findViewById(R.id.btn_zhineng);
        mBtnZiXue = (ColorButton) findViewById(R.id.btn_zixue);
        pingjia_layout = (RelativeLayout) findViewById(R.id.pingjia_layout);
        line2 = (ColorTextView) findViewById(R.id.line2);

        if (islive) {
            pingjia_layout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            pingjia_layout.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }

        mTvLineShuaTi = (ColorTextView) findViewById(R.id.line_shuati);
        mTvLineZhiNeng = (ColorTextView) findViewById(R.id.line_zhineng);
        mTvLineZiXue = (ColorTextView) findViewById(R.id.line_zixue);
        mCheckedTitle = (CheckedTextView) findViewById(R.id.title_bar);
        mCheckedTitle.setText("直播点播课");

        videoView = (GSVideoView) findViewById(R.id.videoCasting);
        videoView.setLongClickable(true);
        docView = (GSDocViewGx) findViewById(R.id.docView);
        docView.showFillView();
        if (ExamApplication.currentTheme == 0) {
            docView.setBackgroundColor(Color.parseColor("#18c4c2"));
        } else {
            docView.setBackgroundColor(Color.parseColor("#1c7174"));
        }
        // Tapping the slides toggles the title and seek bars. When the bars are shown, a hide is
        // scheduled for 5000 ms later; any pending hide is removed first so taps do not stack
        // timers.
        docView.setOnDocViewClickedListener(new OnDocViewEventListener() {

            @Override
            public boolean onSingleClicked(IGSDocView view) {
                GenseeLog.d(TAG, "onSingleClicked ");
                if (isDisplay) {
                    setLayoutVisibility(View.GONE, false);
                    mHandler.removeMessages(101);
                } else {
                    setLayoutVisibility(View.VISIBLE, true);
                    mHandler.removeMessages(101);
                    mHandler.sendEmptyMessageDelayed(101, 5000);
                }
                return true;
            }

            @Override
            public boolean onEndHDirection(IGSDocView arg0, int arg1, int arg2) {
                return false;
            }

            @Override
            public boolean onDoubleClicked(IGSDocView view) {
                GenseeLog.d(TAG, "onDoubleClicked ");
                Log.d(TAG, "onDoubleClicked");
                // Double tap flips the slide scaling: any mode other than 1 switches to fill, and
                // mode 1 switches to adapt.
                if (view.getShowMode() != 1) {
                    view.showFillView();
                } else {
                    view.showAdaptView();
                }
                return true;
            }
        });
        tv_double_play = (TextView) findViewById(R.id.tv_double_play);

        tv_double_play.setOnClickListener(this);
        mChatOrNot.setOnClickListener(this);
        mIvPptVedio.setOnClickListener(this);
        mIvBigSmall.setOnClickListener(this);
        mCheckedLeft.setOnClickListener(this);
        mCheckedRight.setOnClickListener(this);
        mBtnShuaTi.setOnClickListener(this);
        mBtnZhiNeng.setOnClickListener(this);
        mBtnZiXue.setOnClickListener(this);

        videoView.setOnTouchListener(onTouchListener);
        // Portrait layout: the media area is as wide as the short screen side, with a 16:9 height.
        // For example, 1080 px wide gives 1080*9/16 = 607 px tall after integer division.
        ViewGroup.LayoutParams lp = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
        lp.width = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
        lp.height = lp.width *9 /16;
        findViewById(R.id.rl_vedio_ppt).setLayoutParams(lp);

        showColor();

        mGestureDetector = new GestureDetector(this,
                onGestureListener);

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

        mXiaonengIconBtn = (ImageView) findViewById(R.id.xiaoneng_icon_btn);

        mXiaonengIconBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMyDialog.setTextTip("加载中");
                mMyDialog.show();
                HeadMasterRunnable2 hMRunnable2 = new HeadMasterRunnable2(mMasterId
                        + "");
                Utils.executeTask(hMRunnable2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mXiaonengIconBtn.setImageResource(R.drawable.add_wenxin_icon);

        mAddWeiXinIconBtn = (Button) findViewById(R.id.add_weixin_icon_btn);
        mAddWeiXinIconBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeChatStatisticsUtils.getInstence().execute(
                        8,
                        1);
                WeChatStatisticsUtils.getInstence()
                        .execute(
                                PlayerSingleVodActivity.this,
                                8,
                                2);
                mMyDialog.setTextTip("加载中");
                mMyDialog.show();
                HeadMasterRunnable hMRunnable = new HeadMasterRunnable();
                Utils.executeTask(hMRunnable);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The overlay shows its close button only while MoveLayout asks for it through this
        // listener.
        smallLayout = findViewById(R.id.small_layout);
        smallLayout.setListener(new MoveLayout.Listener() {
            @Override
            public void showCloseBtn() {
                smallClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void hiddenCloseBtn() {
                smallClose.setVisibility(View.GONE);
            }
        });

        // Places the overlay just below the 16:9 media area (same height formula as above), plus
        // 40 dp.
        int y = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth()) * 9 / 16;
        smallLayout.setY(y + Utils.dip2px(this, 40));

        smallVideoView = findViewById(R.id.small_vedio);
        // Both small surfaces draw on top of the large ones, otherwise the full-size video surface
        // would cover the overlay. Touch on the small slide view is disabled so drags move the
        // overlay instead of the slides.
        smallVideoView.setZOrderOnTop(true);
        smallDocView = findViewById(R.id.small_docView);
        smallDocView.setZOrderOnTop(true);
        smallDocView.showFillView();
        smallDocView.setTouchforbidden(true);
        smallClose = findViewById(R.id.small_close);
        smallClose.bringToFront();
        // Closing hides all three overlay views. The iv_ppt_vedio swap makes the overlay visible
        // again.
        smallClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                hideSmallVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so the views keep their size and position in the layout.
     */
    private void hideSmallVideo() {
        smallVideoView.setVisibility(View.INVISIBLE);
        smallDocView.setVisibility(View.INVISIBLE);
        smallLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Splits whole seconds into zero-padded hours, minutes and seconds. For example, 3725 gives
     * 01:02:05. Hours are not capped, so 100 hours prints as "100".
     */
    private String getTime(int allSeconds) {
        int hours = allSeconds / (3600);
        int minute = allSeconds % (3600) / 60;
        int second = allSeconds % (3600) % 60;
        String hourstring = String.format("%02d", hours);
        String minutestring = String.format("%02d", minute);
        String secondstring = String.format("%02d", second);
        return hourstring + ":" + minutestring + ":" + secondstring;
    }

    /**
     * Every path ends with one trackViewOnClick call. The tab buttons that return early call it
     * themselves because the return skips the call at the end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // VIEDOPAUSEPALY is updated only by the pause and resume callbacks, so a second tap
            // before the callback arrives repeats the same call.
            case R.id.ImagePlay:
                if (VIEDOPAUSEPALY == 0) {
                    mGSOLPlayer.pause();
                } else if (VIEDOPAUSEPALY == 1) {
                    mGSOLPlayer.resume();
                }
                break;
            case R.id.iv_chat_or_not:
                // The danmaku toggle runs only after TouristManager lets the user through. After
                // toggling, the control bars are hidden DURITME (2000 ms) later.
                TouristManager.onClick(this, 2, 9, true, "为更好的学习体验，请登录/注册。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        if (isShowDanmu) {
                            Toast.makeText(PlayerSingleVodActivity.this, "弹幕已关闭！", Toast.LENGTH_LONG).show();
                            isShowDanmu = false;
                            mChatOrNot.setImageResource(R.drawable.selector_vod_chat_not);
                            mDanmakuView.hide();
                        } else {
                            Toast.makeText(PlayerSingleVodActivity.this, "弹幕已开启！", Toast.LENGTH_LONG).show();
                            isShowDanmu = true;
                            mChatOrNot.setImageResource(R.drawable.selector_vod_chat_ok);
                            mDanmakuView.show();
                        }
                        mHandler.sendEmptyMessageDelayed(101, DURITME);
                    }
                }, -1);
                break;
            // Swaps which content owns the large area. Visibility and the player's surface
            // bindings must change together, or the player would keep drawing into a hidden view.
            // The overlay is made visible in both cases, undoing a previous close.
            case R.id.iv_ppt_vedio:
                if (bIsVedio) {
                    mIvPptVedio.setBackgroundResource(R.drawable.selector_live_vedio);
                    bIsVedio = false;

                    videoView.setVisibility(View.GONE);
                    docView.setVisibility(View.VISIBLE);
                    smallLayout.setVisibility(View.VISIBLE);
                    smallVideoView.setVisibility(View.VISIBLE);
                    smallDocView.setVisibility(View.GONE);
                    mGSOLPlayer.setGSVideoView(smallVideoView);
                    mGSOLPlayer.setGSDocViewGx(docView);
                } else {
                    bIsVedio = true;
                    mIvPptVedio.setBackgroundResource(R.drawable.selector_live_ppt);

                    videoView.setVisibility(View.VISIBLE);
                    docView.setVisibility(View.GONE);
                    smallLayout.setVisibility(View.VISIBLE);
                    smallVideoView.setVisibility(View.GONE);
                    smallDocView.setVisibility(View.VISIBLE);
                    mGSOLPlayer.setGSVideoView(videoView);
                    mGSOLPlayer.setGSDocViewGx(smallDocView);
                }
                break;

            // Portrait goes to landscape with the long and short screen sides; otherwise it
            // returns to the 16:9 portrait layout. The add-contact button reappears only after a
            // contact with a nonzero masterId has been loaded.
            case R.id.iv_big_small:
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ViewGroup.LayoutParams lp = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
                    lp.width = Math.max(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
                    lp.height = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
                    findViewById(R.id.rl_vedio_ppt).setLayoutParams(lp);
                    if (null != mXiaonengIconBtn)
                        mXiaonengIconBtn.setVisibility(View.GONE);
                    if (null != mAddWeiXinIconBtn)
                        mAddWeiXinIconBtn.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    ViewGroup.LayoutParams lp = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
                    lp.width = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
                    lp.height = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth()) * 9 / 16;
                    findViewById(R.id.rl_vedio_ppt).setLayoutParams(lp);
                    if (null != mXiaonengIconBtn)
                        mXiaonengIconBtn.setVisibility(View.VISIBLE);
                    if (null != mAddWeiXinIconBtn && null != mHeadMasterInfo
                            && mHeadMasterInfo.masterId != 0) {
                        mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
                    }

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                break;
            case R.id.checked_left1:
                onBackPressed();
                break;
            // The three tab buttons select pager pages 0, 1 and 2. When the page is already
            // current they only record the click.
            case R.id.btn_shuati:
                if (bShuaTi == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else
                    mViewPager.setCurrentItem(0);
                break;
            case R.id.btn_zhineng:
                if (bShuaTi == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else
                    mViewPager.setCurrentItem(1);
                break;

            case R.id.btn_zixue:
                if (bShuaTi == 2) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else
                    mViewPager.setCurrentItem(2);
                break;

            case R.id.tv_double_play:
                onTvDoublePlay();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Advances the speed index with wrap-around. For example, from index 4 (2.0x) it goes to 5,
     * which exceeds size-1, so it wraps to 0 (1.0x). The result of setSpeed is only logged, and
     * the label updates right away.
     */
    private void onTvDoublePlay() {
        mDoublePlaySeed++;
        if (mDoublePlaySeed > mDoublePlaySpeed.size() - 1) {
            mDoublePlaySeed = 0;
        }
        mGSOLPlayer.setSpeed(mDoublePlaySpeed.get(mDoublePlaySeed),
                new OnTaskRet() {

                    @Override
                    public void onTaskRet(boolean arg0, int arg1, String arg2) {
                        Log.v("setSpeed", "arg0 == " + arg0 + ",arg2: " + arg2);
                    }
                });

        String str;
        // The label comes from matching the chosen PlaySpeed constant. Anything unmatched shows
        // "1.0x".
        if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_NORMAL)) {
            str = "1.0x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_125)) {
            str = "1.25x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_150)) {
            str = "1.50x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_175)) {
            str = "1.75x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_200)) {
            str = "2.0x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_250)) {
            str = "2.5x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_300)) {
            str = "3.0x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_350)) {
            str = "3.5x";
        } else if (mDoublePlaySpeed.get(mDoublePlaySeed).equals(PlaySpeed.SPEED_400)) {
            str = "4.0x";
        } else {
            str = "1.0x";
        }
        tv_double_play.setText(str);
    }

    public void dialogLeave() {
        CancelDialog();
    }

    /**
     * In landscape (sensor landscape for non-local playback, or fixed landscape), back restores
     * the portrait layout instead of leaving. Otherwise it asks for confirmation through
     * CancelDialog.
     */
    @Override
    public void onBackPressed() {
        if ( (!bLocal && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams lp = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
            lp.width = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth());
            lp.height = Math.min(UiUtil.getScreenHeight(), UiUtil.getScreenWidth()) * 9 / 16;
            findViewById(R.id.rl_vedio_ppt).setLayoutParams(lp);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (null != mAddWeiXinIconBtn)
                mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
            return;
        }
        dialogLeave();
    }
    /**
     * stop() runs before release(), and the field is cleared afterwards so later null checks skip
     * the player. Called from the exit dialog and again from onDestroy, and the null check makes
     * the second call do nothing.
     */
    private void release() {
        stopPlay();
        if (mGSOLPlayer != null) {
            mGSOLPlayer.release();
            mGSOLPlayer = null;
        }
    }

    private void stopPlay() {
        if (mGSOLPlayer != null) {
            mGSOLPlayer.stop();
        }
    }

    /**
     * Fires because orientation changes are handled by the activity rather than by recreating it.
     * Landscape applies full-screen flags and shows the danmaku and its toggle; portrait reverses
     * both.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoFullScreen();
            mDanmakuView.show();
            mChatOrNot.setVisibility(View.VISIBLE);
        } else {
            videoNormalScreen();
            mDanmakuView.hide();
            mChatOrNot.setVisibility(View.GONE);

        }
    }

    private void videoFullScreen() {
        lyTop2.setVisibility(View.GONE);
        full(true);

    }

    private void videoNormalScreen() {
        lyTop2.setVisibility(View.VISIBLE);
        full(false);

    }

    /**
     * FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are always set or cleared together, so the two
     * modes stay symmetric.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Records isDisplay so the next tap on the slides or video knows whether to hide or show the
     * bars.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        this.isDisplay = isDisplay;
        //ui显示
        mRlTitle.setVisibility(visibility);
        mRlSeek.setVisibility(visibility);
    }

    /**
     * Reads the platform's internal status_bar_height id by reflection and resolves it to pixels.
     * Any failure returns 0.
     */
    public int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Posts to the UI thread, so it can be called from worker threads.
     */
    private void toast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MyToast.show(getApplicationContext(), msg,
                        Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Confirmation before leaving. On confirm, the seek bar's current millisecond progress is
     * saved under vodIdOrLocalPath for onVideoStart to restore, then the player is released and
     * the screen finishes.
     */
    public void CancelDialog() {
        DialogUtils addWeiXinDialog = new DialogUtils(this, 2, "亲，真的要离开么？",
                new String[]{"取消", "确认"}, false, new OnDialogListener() {

            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                try {
                    int time = mSeekBarPlayViedo.getProgress();
                    SharedPreferences sharedPreferences = getSharedPreferences("VOD_RPOGRESS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(vodIdOrLocalPath, time).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                release();
                finish();
            }
        });
    }

    /**
     * Shared by the video view and the danmaku view. A single GestureDetector classifies drags,
     * and this listener commits the result when the finger lifts.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View paramView, MotionEvent event) {
            // isPrepared goes false on stop and error, and then gestures are ignored.
            if (!isPrepared) {
                return false;
            }
            // Action 1 is ACTION_UP. If the gesture was a scroll, the volume or seek overlay is
            // closed and, for a seek, the final target is sent to the player.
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
                        // The target is anyPosition - mDistanceX*30 ms, clamped to 0..max. For
                        // example, a net drag of 100 px to the right gives mDistanceX = -100, so
                        // it seeks 3000 ms ahead.
                        int temp = (mDistanceX * mScollRate);
                        if (anyPosition - temp > max) {
                            mGSOLPlayer.seekTo(max);
                        } else if (anyPosition - temp < 0) {
                            mGSOLPlayer.seekTo(0);

                        } else {
                            mGSOLPlayer.seekTo(anyPosition - temp);

                        }
                        mSpeedLayout.setVisibility(View.GONE);

                    }
                    mDistanceX = 0;
                    return false;
                } else {
                    return mGestureDetector.onTouchEvent(event);
                }
            }
            return mGestureDetector.onTouchEvent(event);
        }
    };


    /**
     * Shows or hides the buffering spinner on the UI thread.
     */
    @Override
    public void onCaching(final boolean arg0) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.cache_progress).setVisibility(arg0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onDocInfo(List<DocInfo> docInfos) {

    }

    /**
     * Only the duration is forwarded. The audio level and document list are ignored here.
     */
    @Override
    public void onInit(int audioLevel, boolean isOnLinePlay, int duration,
                       List<DocInfo> list) {
        Message msg = mHandler.obtainMessage(MSG.MSG_ON_INIT, duration);
        mHandler.sendMessage(msg);
    }

    /**
     * Routed through mHandler, which resets the saved position and finishes the screen.
     */
    @Override
    public void onPlayStop() {
        Message msg = mHandler.obtainMessage(MSG.MSG_ON_STOP, 0);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPosition(int pos) {
        GenseeLog.d(TAG, "onPosition pos = " + pos);
        Message msg = mHandler.obtainMessage(MSG.MSG_ON_POSITION, pos);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onVideoSize(int width, int height, int videoType) {
        Message msg = mHandler.obtainMessage(MSG.MSG_ON_VIDEOSIZE, 0);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPageSize(int page, int pageWidth, int pageHeight) {
        Message msg = mHandler.obtainMessage(MSG.MSG_ON_PAGE, page);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onAudioLevel(int audioLevel) {
        Message msg = mHandler.obtainMessage(MSG.MSG_ON_AUDIOLEVEL, audioLevel);
        mHandler.sendMessage(msg);
    }

    /**
     * Seek results share the position handling in mHandler and also clear the drag state.
     */
    @Override
    public void onSeek(int pos) {
        Message msg = mHandler.obtainMessage(MSG.MSG_ON_SEEK, pos);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPlayPause() {
        Message msg = mHandler.obtainMessage(MSG.MSG_ON_PAUSE, 0);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPlayResume() {
        Message msg = mHandler.obtainMessage(MSG.MSG_ON_RESUME, 0);
        mHandler.sendMessage(msg);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    /**
     * Set when a seek bar drag begins and cleared by the next MSG_ON_SEEK, so position ticks do
     * not move the thumb meanwhile.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouch = true;
    }

    /**
     * Seeks only when the user lets go. The UI follows when onSeek reports back.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mGSOLPlayer != null) {
            int pos = seekBar.getProgress();
            GenseeLog.d(TAG, "onStopTrackingTouch pos = " + pos);
            mGSOLPlayer.seekTo(pos);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void onError(int errorCode) {
        Message msg = mHandler.obtainMessage(MSG.MSG_ON_ERROR, errorCode);
        mHandler.sendMessage(msg);
    }

    /**
     * Resumes from the position saved in CancelDialog, defaulting to 0. KaoBaPlayManager is paused
     * first, and failures are only logged.
     */
    @Override
    public void onVideoStart() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("VOD_RPOGRESS", Context.MODE_PRIVATE);
            int time = sharedPreferences.getInt(vodIdOrLocalPath, 0);
            KaoBaPlayManager.pause();
            mGSOLPlayer.seekTo(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Highlights the tab for page bShuaTi and dims the other two. Values outside 0..2 leave the
     * colors as they were.
     */
    public void showColor() {

        if (bShuaTi == 0) {
            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_shen);
            mTvLineShuaTi.setBackResource(R.attr.new_wenzi_cheng);
            mTvLineZhiNeng.setBackResource(R.attr.new_fenge_line);
            mBtnZiXue.setTextColorResource(R.attr.new_wenzi_shen);
            mTvLineZiXue.setBackResource(R.attr.new_fenge_line);
        } else if (bShuaTi == 1) {
            mTvLineShuaTi.setBackResource(R.attr.new_fenge_line);
            mTvLineZhiNeng.setBackResource(R.attr.new_wenzi_cheng);
            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnZiXue.setTextColorResource(R.attr.new_wenzi_shen);
            mTvLineZiXue.setBackResource(R.attr.new_fenge_line);
        } else if (bShuaTi == 2) {
            mTvLineShuaTi.setBackResource(R.attr.new_fenge_line);
            mTvLineZhiNeng.setBackResource(R.attr.new_fenge_line);
            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnZiXue.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvLineZiXue.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

    /**
     * Lets other code seek the player. It does nothing once the player has been released.
     */
    public void seekTo(int time) {
        try {
            if (mGSOLPlayer != null) {
                mGSOLPlayer.seekTo(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on a worker thread from onDestroy. It stops the counting timer, takes 5 off any total
     * above 5, and reports the seconds for courseId. For example, 125 is reported as 120, and 4
     * stays 4.
     */
    private class AddLearnDuantion implements Runnable {

        @Override
        public void run() {
            try {
                mTimer.cancel();
                if (mDuration > 5) {
                    mDuration -= 5;
                }
                String courseId = getIntent().getStringExtra("courseId");
                if (!TextUtils.isEmpty(courseId)) {
                    String strURL = getString(R.string.url_zhibo_AddLearnDuantion, courseId, mDuration + "", "1");
                    HttpDownload hDownLoad = new HttpDownload(strURL);
                    hDownLoad.getContent();
                }
                // Cleared on success and on failure alike, so a total is never reported twice.
                mDuration = 0;
            } catch (Exception e) {
                mDuration = 0;
            }
        }
    }

    /**
     * Skips delivery once the activity is destroyed, so the chat fragment is not updated after
     * teardown. Each message is handed to the fragment one at a time.
     */
    @Override
    public void onChat(List<ChatMsg> list) {
        Log.e("========", "=========");
        if (isDestroyed()){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ChatMsg msg = list.get(i);
            Log.e("========", "=========" + msg.getSender() + "说：" + msg.getRichText() +", "+ msg.getSenderRole() + ", " + msg.getContent());
            if (mChatFragment != null) {
                mChatFragment.refresh(msg);
            }
        }
    }

    /**
     * A "msg" event removes one message by id; a "user" event clears that user's messages. A user
     * id that is not a number is ignored.
     */
    @Override
    public void onChatCensor(String victimtype, String victimode) {
        if (victimtype.equals("msg")) {
            PublicChatManager.getIns().removeByMsgId(victimode);
        } else if (victimtype.equals("user")) {
            try {
                long id = Long.parseLong(victimode);
                PublicChatManager.getIns().clearByUserId(id);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resumes the danmaku only if it was prepared and paused by onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }

        loopTaskViewingTime();
    }

    private Timer loopStack;
    private boolean isPlayBack = false;

    /**
     * Reads the liveId (-1 when absent) and keeps the returned Timer so onDestroy can cancel it.
     */
    private void loopTaskViewingTime() {
        mLiveId = getIntent().getIntExtra("liveId", -1);
        loopStack = StackControl.updateWatchUserTime(mLiveId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    /**
     * Teardown reports watched time first, then stops the viewing-time loop for mLiveId, releases
     * the player and finally the danmaku view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.executeTask(new AddLearnDuantion());


        if (loopStack != null){
            loopStack.cancel();
            loopStack = null;
        }

        StackControl.stopWatchUserTime(mLiveId);

        release();

        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    /**
     * setCacheStuffer requires a proxy. This one does nothing, so danmaku are drawn from their
     * text alone.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };

    /**
     * 初始化弹幕渲染器
     */
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Scrolling danmaku use at most 5 rows, and both scrolling and top-fixed danmaku are
        // prevented from overlapping.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
        mContext = DanmakuContext.create();
        mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter) // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair); // 防弹幕重叠，null为允许重叠
        if (mDanmakuView != null) {
            // The initial danmaku come from the bundled raw resource and are parsed in the Bili
            // format. More are added at runtime through addDanmaku.
            mParser = createParser(getResources().openRawResource(R.raw.comments));
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                // Drawing starts only after the view reports it has prepared the parser's data.
                @Override
                public void prepared() {
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

                @Override
                public void onDanmakuClick(IDanmakus danmakus) {
                    Log.d("DFM", "onDanmakuClick danmakus size:" + danmakus.size());
                }

                @Override
                public void onDanmakuClick(BaseDanmaku latest) {
                    Log.d("DFM", "onDanmakuClick text:" + latest.text);
                }
            });
            mDanmakuView.prepare(mParser, mContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);

            ((View) mDanmakuView).setLongClickable(true);
            ((View) mDanmakuView).setOnTouchListener(onTouchListener);
        }
    }

    private boolean isDisplay;
    private boolean isShowDanmu = true;

    private void onTouchControlBarListener() {
        if (isDisplay) {
            setLayoutVisibility(View.GONE, false);
        } else {
            setLayoutVisibility(View.VISIBLE, true);
        }
    }

    private boolean isClose = false;

    /**
     * A null stream gives a parser that yields an empty set, so the view still prepares and
     * starts.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        // A load failure is only logged; the parser is then built from whatever data source the
        // loader holds.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * 添加弹幕以及图片信息显示
     *
     * @param strDanmu
     * @param isMe
     */
    public void addDanmaKuShowTextAndImage(boolean isMe, String strDanmu) {
        // Unlike addDanmaku it has no null check, so it must only run while mDanmakuView and
        // mParser are alive.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        Drawable drawable = getResources().getDrawable(R.drawable.brow_xh);
        drawable.setBounds(0, 0, 40, 40);
        SpannableStringBuilder spannable = (SpannableStringBuilder) Utils.createSpannable(strDanmu);
        danmaku.text = spannable;
        danmaku.padding = 5;
        danmaku.priority = 1; // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = isMe;
        // Scheduled 1200 ms after the view's current time, so the item enters just after being
        // added rather than at a time already drawn.
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        // Size scales with screen density. For example, a density of 3.0 gives 20*(3.0-0.6) = 48.
        danmaku.textSize = 20 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.TRANSPARENT;
        danmaku.underlineColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 添加弹幕
     *
     * @param strDanmaku
     */
    public void addDanmaku(boolean isMe, String strDanmaku, boolean isFullScreen) {
        // Returns quietly if the factory gives no item or the view was released in onDestroy.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        Log.v("Danmaku", "strDanma :: " + strDanmaku);
        danmaku.forceBuildCacheInSameThread = true;

        danmaku.text = strDanmaku;
        danmaku.padding = 5;
        danmaku.priority = 1; // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = isMe;
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        danmaku.textSize = 20 * (mParser.getDisplayer().getDensity() - 0.6f);
        if (isFullScreen) {
            danmaku.textColor = Color.WHITE;
        } else {
            danmaku.textColor = Color.WHITE;
            danmaku.textShadowColor = Color.BLACK;
        }

        danmaku.textShadowColor = Color.TRANSPARENT;
        if (isFullScreen) {
            danmaku.borderColor = Color.WHITE;
        } else {
            danmaku.borderColor = Color.TRANSPARENT;
        }
        mDanmakuView.addDanmaku(danmaku);

    }

    private boolean isVolumeScroll = false;
    private boolean isBrightnessScroll = false;
    private boolean isForwardScroll = false;

    /**
     * Drives the swipe gestures. The first scroll event of a drag only decides its kind:
     * horizontal means seek, vertical on the left half means volume, vertical on the right half
     * means brightness. Later events apply it.
     */
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Each new touch clears the previous gesture's kind and the seek distance.
        @Override
        public boolean onDown(MotionEvent e) {
            mIsScoll = false;
            isForwardScroll = false;
            isVolumeScroll = false;
            isBrightnessScroll = false;
            mDistanceX = 0;
            return super.onDown(e);
        }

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

        // GestureDetector distances are previous minus current position. So a downward finger move
        // gives negative distanceY (volume down), and a rightward move gives negative distanceX
        // (seek forward).
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (isVolumeScroll == true) {
                if (distanceY < 0) {
                    minusSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                } else {
                    addSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }
            } else if (isBrightnessScroll == true) {
                // 亮度调节未实现
            } else if (isForwardScroll == true) {
                // The distance accumulates over the whole drag, so the preview and the seek on
                // ACTION_UP both use the net horizontal movement.
                mDistanceX += (int) distanceX;
                if (distanceX < 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
                } else if (distanceX > 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
                }
                int temp = (mDistanceX * mScollRate);
                mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr(max));
                if (anyPosition - temp > max) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(max));
                    mProgressBar3.setProgress(100);
                } else if (anyPosition - temp < 0) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
                    mProgressBar3.setProgress(0);
                } else {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(anyPosition - temp) + "");
                    // Percent of the clip for the preview bar. For example, a target of 30000 ms
                    // in a 120000 ms clip gives 25.
                    mProgressBar3.setProgress((int) ((anyPosition - temp) * 100.0 / max));
                }
            } else if (Math.abs(distanceX) > Math.abs(distanceY)) {
                isForwardScroll = true;
                isVolumeScroll = false;
                isBrightnessScroll = false;
            } else {
                // Half the screen width splits a vertical drag between volume on the left and
                // brightness on the right.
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

    private static final int DURITME = 2000;
    private boolean isPrepared = true;
    private boolean mIsScoll = false;
    private int mDistanceX = 0;
    private int mScollRate = 30;// 滑动的距离与快进或快退的毫秒数的比率
    private int anyPosition = 0;
    private int max = 0;

    /**
     * addVlaue is negative here. It is scaled by 0.1 and truncated, so each scroll event must move
     * at least 10 px to change anything. For example, -25 px lowers the volume by 2 steps, while
     * -8 px changes nothing.
     */
    private void minusSystemVolume(int addVlaue) {
        currentVolume = mAudiomanage
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        if ((currentVolume * 10) > addVlaue) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currentVolume
                            - Math.abs((int) (addVlaue * 0.1)), 0);
            currentVolume = mAudiomanage
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            int progress = currentVolume * 10;
            mProgressBar1.setProgress(progress);
            if (currentVolume < 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
            }
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
                    0, 0);
            mProgressBar1.setProgress(0);
            mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
        }
    }


    /**
     * Raises the volume by a tenth of the scroll distance. For example, volume 5 with 30 px gives
     * 8 (maximum 15). When the step would reach or pass the maximum, the volume is set straight to
     * maxVolume.
     */
    private void addSystemVolume(int addVlaue) {
        currentVolume = mAudiomanage
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume < maxVolume
                && ((currentVolume + addVlaue * 0.1) < maxVolume)) {
            mAudiomanage
                    .setStreamVolume(AudioManager.STREAM_MUSIC,
                            (currentVolume + Math.abs((int) (addVlaue * 0.1))),
                            0);
            currentVolume = mAudiomanage
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            int progress = currentVolume * 10;
            mProgressBar1.setProgress(progress);
            if (currentVolume >= 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
            }
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
                    maxVolume, 0);
            mProgressBar1.setProgress(maxVolume * 10);
        }

    }

    private void addSystemBrighiness(int brightness, int addNumber) {
    }

    public void minusSystemBrighiness(int brightness, int add) {
    }


    private HeadMasterInfo2 mHeadMasterInfo2 = null;
    private AddWeiXinDialog2 mAddWeiXinDialog2 = null;

    /**
     * Full-screen contact dialog. The qrCode image loads into the head view, the handle row hides
     * when weChat is empty or "null", and the two buttons either share the business card image or
     * move on to showWeiXinDialog2.
     */
    class AddWeiXinDialog2 extends Dialog {
        Activity mContent;
        ImageView close, head, wenxin_img;
        TextView teacherName, weixinhao;
        ColorTextView addweixin;
        ColorTextView mingpian;

        public AddWeiXinDialog2(Activity content,
                                final HeadMasterInfo2 headMasterInfo) {
            super(content, R.style.AddWeiXinDialog);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(R.layout.dialog_add_weixin2);
            setCanceledOnTouchOutside(true);
            mContent = content;

            close = (ImageView) findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            head = (ImageView) findViewById(R.id.head);
            wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
            weixinhao = (TextView) findViewById(R.id.weixinhao);
            teacherName = (TextView) findViewById(R.id.teacher_name);

            teacherName.setText(headMasterInfo.masterName);
            addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);

            ExamApplication.imageLoader.displayImage(
                    headMasterInfo.qrCode, head, Utils.optSDcardCach);

            if (TextUtils.isEmpty(headMasterInfo.weChat)
                    || "null".equals(headMasterInfo.weChat)) {
                weixinhao.setVisibility(View.GONE);
                wenxin_img.setVisibility(View.GONE);
            } else {
                wenxin_img.setVisibility(View.VISIBLE);
                weixinhao.setVisibility(View.VISIBLE);
                weixinhao.setText(headMasterInfo.weChat);
            }
            mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);

            // Dismisses first, then requires a usable WeChat install before showing the "sharing"
            // dialog and downloading businessCard on a worker thread through ShareQCimage.
            mingpian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialog2.this.dismiss();
                    if (headMasterInfo == null) {
                        MyToast.show(PlayerSingleVodActivity.this, "数据出错",
                                Toast.LENGTH_LONG);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    MobclickAgent.onEvent(PlayerSingleVodActivity.this,
                            "V4_share_mingpian");
                    IWXAPI mWxApi = WXAPIFactory.createWXAPI(ExamApplication
                            .getInstance(), Keys.APP_ID);
                    mWxApi.registerApp(Keys.APP_ID);
                    boolean isSupportWXAppSign = (mWxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) ? true
                            : false;
                    if (!isSupportWXAppSign) {
                        MyToast.show(PlayerSingleVodActivity.this, "检查是否安装微信",
                                Toast.LENGTH_LONG);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    mMyDialog.setTextTip("正在分享图片");
                    mMyDialog.show();
                    ShareQCimage shareQCimage = new ShareQCimage(
                            headMasterInfo.businessCard);
                    Utils.executeTask(shareQCimage);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            addweixin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialog2.this.dismiss();
                    showWeiXinDialog2(headMasterInfo);
                    WeChatStatisticsUtils.getInstence().execute(
                            PlayerSingleVodActivity.this,
                            8,
                            2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

        }
    }

    /**
     * Downloads the image on a worker thread, then on the UI thread closes the progress dialog,
     * shares the scaled copy along with the full bitmap left in bm, and recycles bm.
     */
    class ShareQCimage implements Runnable {
        String QCStrurl = "";

        public ShareQCimage(String QCStrurl) {
            super();
            this.QCStrurl = QCStrurl;
        }

        @Override
        public void run() {
            final Bitmap bitmap = getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mMyDialog.dismiss();
                    if (bitmap != null)
                        ShareUtils.SheraImageToChat(bitmap, bm);
                    if (bm != null) {
                        bm.recycle();
                    }
                }
            });

        }

    }

    /**
     * Same flow as the WeChat branch of showWeiXinDialog, but for HeadMasterInfo2 and without the
     * per-master counter tasks.
     */
    private void showWeiXinDialog2(HeadMasterInfo2 headMasterInfo) {
        MobclickAgent.onEvent(this, "V4_add_weixin");
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(headMasterInfo.weChat);
        DialogUtils addWeiXinDialog = new DialogUtils(this, 2, "已经成功复制“"
                + headMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！"
                + headMasterInfo.masterName + "有问必答~", "好棒啊",
                new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {
            @Override
            public void onRightButton() {
                WeChatStatisticsUtils.getInstence().execute(
                        PlayerSingleVodActivity.this,
                        8,
                        3);

                IWXAPI mWxApi = WXAPIFactory.createWXAPI(ExamApplication
                        .getInstance(), Keys.APP_ID);
                mWxApi.registerApp(Keys.APP_ID);
                boolean isSupportWXAppSign = (mWxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) ? true
                        : false;
                if (!isSupportWXAppSign) {
                    MyToast
                            .show(PlayerSingleVodActivity.this, "检查是否安装微信",
                                    Toast.LENGTH_LONG);
                    return;
                }
                MobclickAgent.onEvent(PlayerSingleVodActivity.this,
                        "V4_open_wexin");
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            }

        });
        addWeiXinDialog.setPostiveTextColor(R.color.new_head_bg);
        addWeiXinDialog.setNegativeTextColor(R.color.new_color6);
    }



    private Timer mTimer;
    private int mDuration = 0;
    /**
     * 1 while the player is playing, 0 before init and after pause, stop or error. The timer adds
     * it every second, so mDuration counts playing seconds at any playback speed.
     */
    private int mSpeed = 0;

    /**
     * Ticks every 1000 ms from now on the Timer's own thread. Each tick only posts to
     * TimerHandler, so mDuration changes only on the UI thread.
     */
    private Timer createTimer() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    private int mDoublePlaySeed = 0;
    private List<PlaySpeed> mDoublePlaySpeed = new ArrayList<>();


    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mDuration = mDuration + mSpeed;
                    break;
            }
        }
    };


    /**
     * Shows a loading dialog for 1500 ms, then opens the mini-app and closes the dialog.
     */
    private void callback1(final int source) {
        mMyLoadingDialog1 = new MyLoadingDialog(PlayerSingleVodActivity.this, R.style.dialog1, false);
        mMyLoadingDialog1.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin1(source);
                mMyLoadingDialog1.dismiss();
            }
        }, 1500);
    }

    /**
     * Counts the action, checks that WeChat is usable, then opens the mini-app with
     * mHeadMasterInfo2.weChat. It expects mHeadMasterInfo2 to have been set by
     * HeadMasterRunnable2.
     */
    private void openWeixin1(int source) {
        WeChatStatisticsUtils.getInstence().execute(this, source, 2);
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        mWxApi.registerApp(Keys.APP_ID);
        boolean isSupportWXAppSign = (mWxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) ? true : false;
        if (!isSupportWXAppSign) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }

        MobclickAgent.onEvent(this, "V4_open_wexin");

        CommonUtils.startWxMinApp(this, mHeadMasterInfo2.weChat);
    }
}
