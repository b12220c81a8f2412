package com.solvito.newer.tiku.chapter_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.example.pdflibrary.PDFView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapter;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapterFull;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.chapter_fragment.JiangyiFragment;
import com.solvito.newer.tiku.chapter_fragment.LianxiFragment;
import com.solvito.newer.tiku.chapter_fragment.PingjiaFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoChapterDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.tools.AddWeiXinChapterDialog;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog2;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog2;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TU_StudyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.tools.UnlockDialog2;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.OfflinePlayerInfo;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.db.VedioTime;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.live.vod.CCVod1Fragment;
import com.solvito.tiku.player.HqPlayerHolder;
import com.solvito.tiku.player.PlayerRouter;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The activity is the click listener for most controls, the prepared and buffering listener of the
 * regular player, and the surface callback. Every new DWIjkMediaPlayer built here is wired back to
 * these same methods with setOnPreparedListener(this) and setOnBufferingUpdateListener(this).
 */
public class CCPlayChapterActivity extends BaseFragmentActivity implements
		View.OnClickListener, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

	private static final String TAG = "CCPlayChapterActivity..player";
	private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
	private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
	/**
	 * Message codes for mSuperHandler, sent by SuperDistributeRunnable. Super_Success makes the
	 * handler schedule the delayed top1 ad; the handler has no case for Super_Failed.
	 */
	private static final int Super_Failed = 2;
	private static final int Super_Success = 1;

	/**
	 * Set true at the end of onCreate and set false whenever a source is handed to a player; in
	 * the shown code it is only read for logging in playLocal.
	 */
	private boolean isOnCreate;
	/**
	 * True from a player's prepared callback until the next reset, release or source change. The
	 * timer task, the tick handler, the gesture listener, play/pause and the progress-saving paths
	 * check it so that they leave a player with no loaded media alone.
	 */
	private boolean isPrepared;
	/**
	 * 网络不好进行提示
	 */
	private LinearLayout mNetWorkErro;
	/**
	 * Read by the play/pause click: when it is true and the regular player is not playing,
	 * prepareAsync is called again before resuming.
	 */
	private boolean isLocalPlay = false;
	/**
	 * mProgressBar1 shows the volume on a scale ten times the stream's steps, and mProgressBar3
	 * shows the seek preview as a percentage from 0 to 100.
	 */
	private ProgressBar mProgressBar1, mProgressBar2, mProgressBar3,
			mProgressWaiting; // 加载视频库，加载视频的进度
	private CheckedTextView mCheckedTitle; // 视频标题
	private CheckedTextView mCheckedLeft; // 返回按钮
	/**
	 * Created in initPlayHander and scheduled once per second on timer in onCreate; it only posts
	 * to playerHandler, so all player and view access stays on the main thread.
	 */
	private TimerTask timerTask;

	private RelativeLayout mRlVideo;

	// 视频播放相关
	private Handler playerHandler;
	/**
	 * Drives timerTask. It is cancelled and nulled in onDestroy, so the task cannot be rescheduled
	 * on it after that.
	 */
	private Timer timer = new Timer();
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	/**
	 * The regular player. It is released and replaced by a new instance for each new source, and
	 * the listeners are attached again to every new instance.
	 */
	private DWIjkMediaPlayer player;
	private TextView videoDuration, WifiPlaySize;
	private SeekBar skbProgress;
	private TextView playDuration;
	private Timer mTimer;
	private DisplayMetrics dm;
	/**
	 * Raw touch coordinates recorded by the drag listener of the floating icon, used to measure
	 * how far one press travelled.
	 */
	private int newX, newY, oldX, oldY;
	/**
	 * True while the video is shown full screen in landscape; back handling, the back arrow and
	 * the ad handler all branch on it.
	 */
	private boolean BscreenBig = false; // 判断是否全屏
	/**
	 * Index of the selected bottom tab. setMode reads it, so callers assign it before calling
	 * doChange.
	 */
	private int currentTag = 0;
	private TextView tv_double_play;
	private View include_root;

	private WebView mWebView;
	private View mRlTitle;
	private Context mContext;

	private RelativeLayout mSpeedLayout;

	private RelativeLayout mVolumeLayout;
	private RelativeLayout mBrightnessLayout;
	private RelativeLayout playerBottomLayout;
	private ImageView mVolumeIcon;
	private ImageView mSpeedIcon;

	private TextView mSpeedText;
	private TextView mSpeedText2;
	public AudioManager mAudiomanage;
	/**
	 * maxVolume is read once in onCreate; currentVolume is refreshed from AudioManager before each
	 * gesture step.
	 */
	private int maxVolume, currentVolume;
	private ColorTextView footerView;
	/**
	 * Copied from the application in onCreate and passed to every regular player before it is
	 * prepared.
	 */
	private int drmServerPort;

	// 第一次进入提示时，出现的播放控件
	private FrameLayout guide;

	/**
	 * The flattened, currently visible rows of the chapter tree. notifyExapanded inserts and
	 * removes rows in this list, and the tree adapter holds the same instance.
	 */
	private List<TreeElementInfo> mList;

	// ListView 适配器参数
	private VodAdapter mOnLineLiveAdapter;

	/**
	 * Set false in onPause and true in surfaceDestroyed. onStart uses it to tell a plain pause,
	 * where the player is still usable, from a destroyed surface, where the player was released.
	 */
	private boolean hasSurface = true;
	private MyDialog mMyDialog;
	private String mMiJuanVideoId;

	private RelativeLayout empty;
	private TextView mEmptyDip;

	private ListView mMyListView;
	private boolean isAutoBrightness = false;

	/************************************************ 课程切换 *****************************************************/

	private ListView mXuanke2ListView;
	private ChapterInnerTreeAdapterFull mTreeViewAdapter;
	private View xuanke_outside_view;
	private View xuanke_outside_view2;
	private View outside_view;
	private ColorRelativeLayout xuanke_layout2;
	private ColorRelativeLayout xuanke_layout;
	private ColorRelativeLayout webView_layout;

	/**
	 * A separate copy of the last chapter tree received by handler, kept apart from mList, which
	 * expanding and collapsing rows changes.
	 */
	protected List<TreeElementInfo> treeElementList0;
	private ImageView mImPlay, mImPlaySize, mImPlayStart, mImPlayNext;// 全屏，播放按钮
	private ArrayList<Fragment> list = null;
	private boolean mIsOneyuan;
	private boolean mIsTonguan;
	/**
	 * Index in mDownloadInfoList of the playing item. getNextDownlaodInfo increments it before
	 * reading, so a caller that wants item n sets it to n - 1 first.
	 */
	private int mPlayPostion;

	private CCVod1Fragment mCCVod1Fragment;

	private ViewPager mViewPager;
	/**
	 * The playlist. It comes from the intent in initMember and is replaced in place by
	 * XuanKeReceiver, so the adapters that hold this list see the change.
	 */
	private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();

	private DataHelper dataHelper;
	/**
	 * Ad configuration keyed "top1", "top2" and "top3", each holding a list of Ad2Info.
	 * SuperDistributeRunnable writes it from a worker thread; it stays null until that fetch
	 * succeeds.
	 */
	HashMap<String, Object> hashMap;

	private LinearLayout WifiPlayerBtn;

	private TextView liji_buy;

	private String HeadMasterSubjectParentName;// 课程的科目

	// 提问 联系老师
	private LinearLayout jy_xk_layout;
	private ColorTextView btn_jy_tv;

	private View mVipZoneTeacher;
	private int mbottom, mleft, mright, mtop;
	private TextView dandu_buy;
	/**
	 * The playlist entry being played; it is replaced by getNextDownlaodInfo and is null when no
	 * playable entry was found.
	 */
	private DownloadInfo mCurrentDownnloadInfo;

	// 提问 联系老师
	private ColorTextView btn_xk_tv;

	private TextView mianfei_study;

	private XuanKeReceiver mXuanKeReceiver;
	private MyReceiver mReceiver;

	CurrentLocation location = null;

	/**
	 * 手势滑动
	 **/
	private GestureDetector mGestureDetector;

	private JiangyiFragment mJiangyiFragment;
	private LianxiFragment mLianxiFragment;
	private PingjiaFragment mPingjiaFragment;
	private ChapterInnerVedioFragment mXuankeFragment;
	private ColorButton mBtnJiangyi;
	private ColorButton mBtnLianxi;
	private ColorButton mBtnPingjia;
	private ColorButton mBtnXuanke;

	private boolean isWebViewVisible = false;
	private boolean isXuanKeVisible = false;
	private boolean isChapterVod = false;
	/**
	 * Learning time in seconds: each timer tick adds mSpeed. takeLearnDuration reads it and resets
	 * it to zero.
	 */
	private int mDuration = 0;

	private String mLecturePdfUrl;
	private String pdfUrl;

	private int UserId;

	/**
	 * Amount added per tick: 1 while playing and 0 after a pause or a player error, so time spent
	 * stopped is not counted. The speed button declares a local float with the same name and does
	 * not change this field.
	 */
	private int mSpeed = 1;
	private Bitmap bm;
	private String ExpireBeginTimeTitle;
	private String ExpireEndTimeTitle;
	private String CouponTypeName;
	private int CouponType;
	private String CouponTitle;
	private int MinPayPrice;
	private int CouponPrice;
	private int VipCouponUserRecordId;
	private String GetTime;
	private boolean mIsVipZone = false;
	private ImageView mAddWeiXinIconBtn;
	private TextView mQipao;
	/**
	 * Posts the delayed bubble animation; screenToBig and onDestroy remove its pending callbacks.
	 */
	private Handler mQipaoHandler = new Handler();
	private ImageView mXiaonengIconBtn;

	private PermissionsChecker mChecker;

	private ImageView im_xiaoneng_zhixun;
	private AdView adview;
	/**
	 * Used only to post the delayed task toast 20 s after onCreate; its handleMessage adds nothing
	 * to the base class.
	 */
	private Handler mRenWuHanlder = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	/**
	 * Message codes that StandardReportRunnable sends to handler; handler acts only on Success.
	 */
	private final int Success = 273;
	private final int Failed = 546;

	/**
	 * Chooses the backend for the wrapper methods below. initPlayInfo and palyNext set it per item
	 * through isHqVideo.
	 */
	private boolean mIsHqPlay = false;

	/**
	 * Listener for the HQ backend. Its callbacks mirror onPrepared, the buffering spinner and the
	 * completion path of the regular player, so both backends drive the same UI state.
	 */
	private final HqPlayerHolder.IVideoListener mHqVideoListener = new HqPlayerHolder.IVideoListener() {
        @Override
        public void onPrepared() {
            // Pauses KaoBaPlayManager before this video starts, the same first step onPrepared
            // takes for the regular player.
            KaoBaPlayManager.pause();
            //开启进度定时器
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = createTimer();

            isPrepared = true;

            mProgressWaiting.setVisibility(View.GONE);
            setLayoutVisibility(View.GONE, false);
            // Clearing the completed-video marker lets later pause and next saves write the real
            // position again.
            mcomplemPlayId = "";

            // Starts, then pauses at once when onPause recorded play state 2 (not playing), so a
            // video that was paused when the user left stays paused after it is rebuilt.
            resumePlay();
            if (InfoManager.getInstance().getPlayState() == 2) {
                pausePlay();
            }
            videoDuration.setText(ParamsUtil.millsecondsToStr((int) getCurrentPlayDuration()));
            // During a trial, the first prepare starts from the beginning and skips restoring the
            // stored position.
            if (ExamApplication.IsShiTing && isFirstShiTing) {//试听首次准备好时不复位播放进度


                isFirstShiTing = false;

            } else {

                //添加播放记录处理复位播放
                if (InfoManager.getInstance().getPlayCurrentTime() < getCurrentPlayDuration()) {

                    seekToPlay(InfoManager.getInstance().getPlayCurrentTime());

                }

            }

            // Runs one tick at once, so the time labels and the seek bar update before the first
            // timer tick arrives.
            playerHandler.sendEmptyMessage(0);
        }

        @Override
        public boolean onError(int what, int extra) {
            // Returning true marks the error as handled. The network error view it shows is
            // clickable, and that click reaches onPlayStart.
            LogUtil.print("CCPlayChapterActivity..player", "Hq onError what=" + what + ",extra=" + extra);
            isPrepared = false;
            mProgressWaiting.setVisibility(View.GONE);
            mNetWorkErro.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onCompletion() {
            // HQ completion uses the same save-and-advance path as the regular player's completion
            // listener.
            handlePlayCompletion();
        }

        @Override
        public void onBufferStart() {
            mProgressWaiting.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBufferEnd() {
            mProgressWaiting.setVisibility(View.GONE);
        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }
    };

	/**
	 * Converts the bar position into milliseconds while the user drags and seeks once on release,
	 * so a drag causes a single seek instead of one per movement.
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Last target position in milliseconds, kept between onProgressChanged and
        // onStopTrackingTouch.
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                Log.v("progress", "onStopTrackingTouch == " + progress);
                // A seek is allowed only with a network connection or a local copy (the HQ m3u8 or
                // the regular downloaded file); otherwise a toast is shown and the position stays
                // where it was.
                if (mIsHqPlay) {
                    if (Utils.isNetConnected(CCPlayChapterActivity.this) || isHqLocalReady()) {
                        seekToPlay(progress);
                    } else {
                        Toast.makeText(CCPlayChapterActivity.this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (Utils.isNetConnected(CCPlayChapterActivity.this) || new File(
                            MediaUtil.getVadioFile(mCurrentDownnloadInfo.getVideoId()).getAbsolutePath()).exists()) {
                        player.seekTo(progress);
                    } else {
                        Toast.makeText(CCPlayChapterActivity.this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                    }
                }


            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            // fromUser is not checked, so the timer's setProgress also updates progress; the value
            // matters only when the user releases the bar. With a bar max of 1000, p = 250 in a
            // 600000 ms video gives 150000 ms.
            if (mIsHqPlay || player != null) {
                progress = (int) (p * getCurrentPlayDuration() / skbProgress.getMax());
                Log.v("progress", "onProgressChanged == " + progress);
            }

        }
    };
	/**
	 * Whether the bottom bar, title and full-screen button are shown; a single tap toggles it
	 * through setLayoutVisibility.
	 */
	private boolean isDisplay = false;
	/**
	 * Handout URL taken from the current item and loaded into mWebView; the handout button checks
	 * whether it is empty.
	 */
	private String currentUrl = "";
	/** 触摸的横坐标 */
	private int lastX;
	/** 触摸的纵坐标 */
	private int lastY;
	/**
	 * Sends touches on the video surface to mGestureDetector but finishes scroll gestures itself
	 * on ACTION_UP, because the volume, brightness and seek overlays need to be hidden and the
	 * seek applied when the finger lifts.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            // Before the player is prepared, touches are not consumed, so no gesture queries a
            // player without media.
            if (!isPrepared) {
                return false;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return mGestureDetector.onTouchEvent(event);
            } else {
                // After a scroll, the UP event is handled here and not passed to the detector, so
                // a drag is not also treated as a tap that toggles the controls.
                if (mIsScoll) {
                    mIsScoll = false;
                    // 判断是否是屏幕亮度调整
                    if (isBrightnessScroll) {
                        isBrightnessScroll = false;
                        mBrightnessLayout.setVisibility(View.GONE);
                    }
                    // 判断是否是声音调整
                    else if (isVolumeScroll) {
                        isVolumeScroll = false;
                        mVolumeLayout.setVisibility(View.GONE);
                    }
                    //判断是否是快进快退
                    else if (isForwardScroll) {
                        isForwardScroll = false;
                        // GestureDetector reports distance as previous point minus current point,
                        // so dragging right makes mDistanceX negative. Dragging 100 px right gives
                        // an offset of -100 * 30 = -3000 ms, and position - offset moves 3 s
                        // forward. The result is clamped to the range from 0 to the duration.
                        int offset = mDistanceX * mScollRate;
                        if (getCurrentPlayPosition() - offset > getCurrentPlayDuration()) {
                            seekToPlay((int) getCurrentPlayDuration());
                        } else if (getCurrentPlayPosition() - offset < 0) {
                            seekToPlay(0);
                        } else {
                            seekToPlay((int) (getCurrentPlayPosition() - offset));

                        }
                        mSpeedLayout.setVisibility(View.GONE);
                    }
                    // Resets the accumulated drag so the next gesture starts from zero.
                    mDistanceX = 0;

                    return false;
                } else {
                    return mGestureDetector.onTouchEvent(event);
                }

            }
        }
    };
	/**
	 * Bounds used to keep the draggable icon on screen; initXNzhixun fills them.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Whether the last move actually moved the icon. The icon's touch listener returns it, so a
	 * real drag consumes the event and a touch with no movement does not.
	 */
	private boolean falg = false;

	/****************************** 亮度控制设置 ***********************************/
	private final int INIT_NUM = 0;
	private final int INTI_HEIGHT_NUM = 50;
	/**
	 * Milliseconds of seek per pixel of horizontal drag.
	 */
	private int mScollRate = 30;
	/**
	 * Set by onScroll and read on ACTION_UP to know that a drag, not a tap, just ended.
	 */
	private boolean mIsScoll = false;

	private boolean isVolumeScroll = false;

	private boolean isBrightnessScroll = false;

	private boolean isForwardScroll = false;
	/**
	 * Horizontal distance summed over one drag; onDown and the end of the drag reset it.
	 */
	private int mDistanceX = 0;

	/**
     * 手势事件
     */
	GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A new press clears the previous gesture's mode, so every drag chooses its mode
            // again.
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
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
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
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            // A negative distanceY means the finger moved down, which lowers the volume; an upward
            // move raises it.
            if (isVolumeScroll) {
                if (distanceY < 0) {
                    minusSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                } else {
                    addSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }
            } else if (isBrightnessScroll) {

            } else if (isForwardScroll) {
                // Sums the movement so the preview and the final seek use the whole drag, not only
                // the last step.
                mDistanceX = mDistanceX + (int) distanceX;
                if (distanceX < 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
                } else if (distanceX > 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
                }

                // Uses the same offset math as the final seek, to show the target time and
                // percentage. At 120000 ms of 600000 ms with an offset of -30000, the preview
                // shows 150000 ms and 25 percent.
                int offset = mDistanceX * mScollRate;
                long totalDuration = getCurrentPlayDuration();
                long currentTime = getCurrentPlayPosition();
                mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) totalDuration));
                if (currentTime - offset > totalDuration) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr((int) totalDuration));
                    mProgressBar3.setProgress(100);
                } else if (currentTime - offset < 0) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
                    mProgressBar3.setProgress(0);
                } else {
                    mSpeedText.setText("" + ParamsUtil.millsecondsToStr((int) (currentTime
                            - offset)));
                    mProgressBar3
                            .setProgress((int) ((currentTime - offset)
                                    * 100.0 / totalDuration));
                }

            } else {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    isForwardScroll = true;
                    isVolumeScroll = false;
                    isBrightnessScroll = false;
                } else if (e1 != null) {
                    if (e1.getX() < UiUtil.getScreenWidth() / 2) {
                        //左边滑动 声音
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
            // Marks a scroll so that ACTION_UP finishes the gesture. Returning false leaves the
            // event unconsumed by the detector.
            mIsScoll = true;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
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

	private String imageTeacherPortrait;
	private String vipTeacherName;
	private String vipTeacherDesc;
	private TextView mVipTeacherName;
	private TextView mVipTeacherDesc;
	private ImageView mImageTeacherPortrait;
	private boolean mPraisePay = false;
	private long mPariseTime = 0;
	private TextView mTeacherGroupName;
	private ColorTextView mTvJiangyiButtom;
	private ColorTextView mTvLianxiButton;
	private ColorTextView mTvPingjiaButtom;
	private ColorTextView mTvXuankeButtom;
	/**
	 * Each message adds mSpeed to mDuration. createTimer posts one message per second, so the
	 * count is in seconds while mSpeed is 1.
	 */
	Handler TimerHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mDuration += mSpeed;
            }
        }
    };
	/**
	 * Time when the chat app was opened by openWeixin; onResume checks how long the user stayed
	 * away and then clears it.
	 */
	private long startWXTime = 0;
	/**
	 * A one-shot timer and task: task1 posts message 3 to show the top1 ad once its configured
	 * delay has passed.
	 */
	Timer timer1 = new Timer();
	TimerTask task1 = new TimerTask() {
        @Override
        public void run() {
            mSuperHandler.sendEmptyMessage(3);
        }
    };
	/**
	 * Runs ad decisions on the main thread. Super_Success schedules task1 after top1[0].AfterBegin
	 * minutes (AfterBegin 5 gives 300000 ms). Message 3 shows the top1 ad and 4 the end-of-video
	 * ad, and both are skipped while full screen.
	 */
	Handler mSuperHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Super_Success:
                    if (hashMap.containsKey("top1")) {
                        if (((ArrayList) hashMap.get("top1")).size() > 0) {
                            if (timer1 != null) {
                                int afterTime = ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).AfterBegin;
                                timer1.schedule(task1, afterTime * 60 * 1000);
                            }

                        }
                    }
                    break;
                case 3:
                    if(!BscreenBig){

                        showAd();
                    }
                    break;
                case 4:
                    if(!BscreenBig){

                        showAd2();
                    }
                    break;
            }
        }
    };

	/**
	 * Set once the end-of-video ad has been requested and not cleared in this class, so the tick
	 * handler requests it at most once per activity.
	 */
	private boolean isAdShow_ad2 = false;
	/**
	 * Whether the ad view is slid in; scrollView uses it to avoid sliding in or out twice.
	 */
	public boolean isAdShow = false;

	/**
	 * Whether an ad has been placed in the ad view; the ad's close callback clears it and
	 * scrollView does nothing while it is false.
	 */
	private boolean isShow = false;

	/**
	 * The first onStart comes right after onCreate, which already started playback through
	 * NetWorkOnStart, so that first call is skipped.
	 */
	private boolean isFirstOnStart = true;
	private HeadMasterInfo mHeadMasterInfo = null;
	private HeadMasterInfo mHeadMasterInfo1 = new HeadMasterInfo();

	/**
	 * Receives HeadMasterRunnable1 results. Message 1 copies the returned contact to the clipboard
	 * and opens the report dialog with top1's texts; message 2 shows the QR code dialog. Both
	 * close the loading dialog first.
	 */
	private Handler mHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {


                // isFinishing is checked before showing a dialog, because the worker thread may
                // answer after the activity has started to close.
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    if (!isFinishing()) {
                        HeadMasterQrCodeDialog mHeadMasterQrDialog = new HeadMasterQrCodeDialog(CCPlayChapterActivity.this);
                        mHeadMasterQrDialog.show();
                    }
                    break;

                // Reading top1 here is safe only because HeadMasterRunnable1 is started from
                // showAd, which runs only when hashMap has a non-empty top1 list.
                case 1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    //复制到剪切板
                    WeChatStatisticsUtils.getInstence().execute(CCPlayChapterActivity.this, 19, 1);
                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(mHeadMasterInfo1.weChat);

                    if (!isFinishing()) {
                        AddWeiXinReportDialog dialog = new AddWeiXinReportDialog(CCPlayChapterActivity.this, mHeadMasterInfo1,
                                ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle,
                                ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton, 19, new AddWeiXinReportDialog.Listener() {
                            @Override
                            public void onAddWeiXin() {
                                callback(19);
                            }
                        });
                    }

                    break;
            }
        }

    };

	private MyLoadingDialog mMyLoadingDialog;
	private MyLoadingDialog mMyLoadingDialog1;
	private XieYiRWDialog mXieYiRWDialog;
	private ChapterAuditionDialog mChapterAuditionDialog;
	private ChapterAuditionDialog2 mChapterAuditionDialog2;
	private ChapterAuditionNoVipDialog mChapterAuditionNoVipDialog;
	private ChapterAuditionNoVipDialog2 mChapterAuditionNoVipDialog2;
	/**
	 * In trial mode the first prepare does not restore a saved position; reSee sets this again so
	 * replaying starts at 0.
	 */
	private boolean isFirstShiTing = true;
	/**
	 * Lets the tick handler show the trial-over dialog once; reSee re-arms it.
	 */
	private boolean isShowAuditonDialog = true;
	/**
	 * Has no effect for any message; the useful result of GetUserVipCoupon is the coupon fields it
	 * fills in, which back() reads.
	 */
	private Handler mGetUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };

	private int CouponVipLevel;
	private int UserVipExpireDays;
	/**
     * 是否点击购买
     */
	private boolean isClickBuy = false;
	private int ExpireCountdownSecond;
	/**
	 * Set by either coupon request when the server returns coupon data; back() uses it to choose
	 * between back2 and a new AcceptUserVipCoupon request.
	 */
	private boolean isHasVipCoupon = false;
	/**
	 * Handles the AcceptUserVipCoupon result. Message 1 shows the upgrade dialog with the coupon
	 * prices, and its button opens the membership page; message 2 goes to back2. Both set
	 * isAcceptUserVipCoupon, so the next back press finishes directly.
	 */
	private Handler mAcceptUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    isAcceptUserVipCoupon = true;
                    new VipShengJiDialog(CCPlayChapterActivity.this, MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, 4, new VipShengJiDialog.Listener() {
                        @Override
                        public void back() {
                            Intent intent = new Intent(CCPlayChapterActivity.this, MemberActivityNew.class);
                            intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
                            intent.putExtra("current4_price_p_flag", 3);
                            intent.putExtra("source", 38);
                            startActivity(intent);
                        }
                    }).show();
                    break;
                case 2:
                    isAcceptUserVipCoupon = true;
                    back2();
                    break;
            }
        }
    };
	private boolean isAcceptUserVipCoupon = false;

	/**
	 * Created once, the first time a tourist passes the 15 s limit; later ticks see it is not null
	 * and do not create another.
	 */
	private TU_StudyDialog tu_studyDialog;

	/**
	 * Video id whose completion was just recorded with a stored position of 0. While it equals the
	 * current id, onPause and palyNext skip the local write so that 0 is not overwritten. Resuming
	 * playback clears it.
	 */
	private String mcomplemPlayId = "";
	/**
	 * From the intent; when true the handout and course buttons, the tab area and the contact icon
	 * are hidden, and back finishes directly.
	 */
	private boolean miyaB;
	private String curentHeadoutId = "0";
	/**
	 * CONNECTIVITY_ACTION is a sticky broadcast delivered as soon as the receiver is registered;
	 * that first delivery is ignored so opening the page does not count as a network change.
	 */
	private boolean isFirstBroadCast = true;

	private AddWeiXinDialog mAddWeiXinDialog = null;

	private VipToastMewView mVipToastView;

	/**
	 * Builds the chapter tree from StandardReportRunnable's Success message. mList keeps the same
	 * instance because the tree adapter holds it, and rows are then expanded and selected to match
	 * the saved location.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (msg.what == Success) {
                List<TreeElementInfo> list = (List<TreeElementInfo>) msg.obj;
                // A fresh copy on every message, so earlier copies are not changed.
                treeElementList0 = new ArrayList<TreeElementInfo>();
                for (int i = 0; i < list.size(); i++) {
                    treeElementList0.add(list.get(i));
                }
                if (mList != null) {
                    mList.clear();
                } else {
                    mList = new ArrayList<TreeElementInfo>();
                }
                mList.addAll(list);
                if (mTreeViewAdapter == null) {
                    mTreeViewAdapter = new ChapterInnerTreeAdapterFull(CCPlayChapterActivity.this, mList, true);
                }
                mTreeViewAdapter.setList(mList, true);
                if (location != null) {
                    if (!location.index.equals("")) {
                        // index is a comma-separated list of row numbers. The second entry is
                        // shifted by index[0] + 1 because expanding the first node inserted its
                        // children right after it. For "2,1", row 2 is expanded and its child 1 is
                        // then at row 1 + 3 = 4.
                        String[] index = location.index.split(",");
                        for (int i = 0; i < index.length; i++) {
                            int x = 0;
                            int a = Integer.parseInt(index[i]);
                            if (i == 1) {
                                x = Integer.parseInt(index[0]);
                                x += 1;
                            }
                            notifyExapanded(mList, a + x);

                        }
                    }
                    // Scrolls to the row whose exam site id equals the current chapter; if several
                    // match, the last one is selected.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getExamSiteId() == ExamApplication.examidchapter) {
                            mMyListView.setSelection(i);
                        }
                    }
                }
                mTreeViewAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The call order matters. findViewById binds views before initView attaches listeners;
     * initPlayHander creates timerTask before timer.schedule; and initMember picks the current
     * item before initData, NetWorkOnStart and loadingWebView read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(6);
        super.onCreate(savedInstanceState);
        //获取讲义路径地址
        mLecturePdfUrl = getIntent().getStringExtra("mLecturePdfUrl");
        mMiJuanVideoId = getIntent().getStringExtra("miJuanVideoId");
        mIsVipZone = getIntent().getBooleanExtra("IsVipZone", false);
        EventBus.getDefault().register(this);

        mChecker = new PermissionsChecker(this);
        // Increments a shared counter every time this activity is created.
        TouristManager.mVideoNum++;

        mContext = this;
        dataHelper = new DataHelper(mContext);
        // Keeps the screen on while this window is in front, so the display does not sleep during
        // a video.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentLayout(R.layout.new_activity_play_chapter);
        this.hideTitleView();
        // Gives the video area a 16:9 height for the portrait width: width² / height. On a 1080 ×
        // 1920 display, 1080 × 1080 / 1920 = 607.5, stored as 607.
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        mRlVideo = (RelativeLayout) this.findViewById(R.id.rl);

        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        float height = width * width;
        float height1 = getWindowManager().getDefaultDisplay().getHeight();
        lp.height = (int) (height / height1);
        mRlVideo.setLayoutParams(lp);
        drmServerPort = ExamApplication.drmServerPort;

        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Gestures work only through this listener; it ignores touches until a player is prepared.
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setLongClickable(true);
        //上报参数
        ReportMeta.getInstence().execute(this, 5, 1, 0);
        //点击播放视频
        Utils.executeTask(new StatisticRunnable(this, 0, -1, 7, 20));
        miyaB = getIntent().getBooleanExtra("miyaB", false);
        findViewById();

        initView();
        initPlayHander();
        //是否是同观
        mIsTonguan = getIntent().getBooleanExtra("isTongguan", false);
        // isTongguan hides the handout and course buttons and the size button and starts full
        // screen; back then finishes the page.
        if (mIsTonguan) {
            btn_jy_tv.setVisibility(View.GONE);
            btn_xk_tv.setVisibility(View.GONE);
            mImPlaySize.setVisibility(View.INVISIBLE);
            screenToBig();
        }
        //是否是一元
        mIsOneyuan = getIntent().getBooleanExtra("isOneYuan", false);
        if (mIsOneyuan) {
            btn_jy_tv.setVisibility(View.GONE);
            btn_xk_tv.setVisibility(View.GONE);
            include_root.setVisibility(View.GONE);
        }
        if (miyaB) {
            btn_jy_tv.setVisibility(View.GONE);
            btn_xk_tv.setVisibility(View.GONE);
            include_root.setVisibility(View.GONE);
            mAddWeiXinIconBtn.setVisibility(View.GONE);
        }
        initMember();
        initData();
        // Starts the one-second tick. timerTask only posts once a player is prepared, so ticks
        // before that do nothing.
        timer.schedule(timerTask, 0, 1000);
        isOnCreate = true;

        initXNzhixun();
        mAudiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Volume bars use ten units per stream step, the same scale minusSystemVolume and
        // addSystemVolume use. With 15 steps the bar max is 150, and volume 7 shows as 70.
        maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mProgressBar1.setMax(maxVolume * 10);
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        mProgressBar1.setProgress(currentVolume * 10);
        //超派发教育来源
        Utils.executeTask(new SuperDistributeRunnable(this, 4));
        //网络变化广播
        IntentFilter filter = new IntentFilter();
        // On API 33 and later the receiver is registered as not exported; earlier versions pass a
        // permission string for senders.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mReceiver = new MyReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, "com.solvito.custom.permission", null);
        }
        // Chooses the backend and starts playback, or shows the mobile-data play button, for the
        // first item.
        NetWorkOnStart();
        // Settings, then client, then load: the WebView is configured before the first handout URL
        // is loaded.
        initViewWebView();
        webViewClientListener();
        loadingWebView();
        // Fetches the chapter tree; the result reaches handler as a Success message.
        Utils.executeTask(new StandardReportRunnable(ExamApplication.getSubjectID(), ExamApplication.getAccountInfo().userId));
        //VIP弹窗
        initVipDialog();
        // 获取优惠券
        Utils.executeTask(new GetUserVipCoupon());
        // Shows the task toast 20 s after opening; onDestroy removes it if the page closes first.
        mRenWuHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                RenWuToast renWuToast = new RenWuToast();
                renWuToast.shotToast(CCPlayChapterActivity.this, 16);
            }
        }, 20000);
    }

    private void initPdf() {
        PDFView pdfView = findViewById(R.id.pdfView);
        currentUrl = mCurrentDownnloadInfo.getHandoutURL();
        final com.solvito.tiku.view.MyDialog progressDialog = new com.solvito.tiku.view.MyDialog(this);
        if (TextUtils.isEmpty(currentUrl) && TextUtils.isEmpty(pdfUrl)) {
            pdfView.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = pdfUrl;
        }

        if (currentUrl.toLowerCase().endsWith(".pdf")) {
            progressDialog.show();
            progressDialog.setTextTip("加载中...");
            pdfView.setVisibility(View.VISIBLE);
            new Thread(() -> {
                try {
                    final HttpURLConnection urlConnection = (HttpURLConnection) new URL(currentUrl).openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    urlConnection.setConnectTimeout(10 * 1000);// 超时时间
                    urlConnection.setReadTimeout(10 * 1000);// 缓冲时间
                    urlConnection.connect();
                    int code = urlConnection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        CommonUtils.switchUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    showPdf(pdfView, urlConnection.getInputStream(), progressDialog);
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    private void showPdf(PDFView pdfView, InputStream inputStream, MyDialog progressDialog) {
        pdfView.fromStream(inputStream)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)
                .password(null)
                .scrollHandle(null)
                .onLoad(nbPages -> progressDialog.dismiss())
                .load();
    }

    /**
     * 展开或收起目录节点，并重新编号其后的节点
     *
     * @param mDataList
     * @param mPosition        传过来的章节所在集合位置
     */
    public void notifyExapanded(List<TreeElementInfo> mDataList, int mPosition) {
        // A position at or past the end of the list, or a row without children, leaves the list
        // unchanged.
        if (mDataList.size() > mPosition) {
            if (mDataList.get(mPosition).isHasChild()) {
                if (mDataList.get(mPosition).isExpanded()) {
                    mDataList.get(mPosition).setExpanded(false);
                    TreeElementInfo elementInfo = mDataList.get(mPosition);
                    List<TreeElementInfo> list = new ArrayList<TreeElementInfo>();
                    // Descendants of a node are the consecutive rows after it with a greater
                    // level. With a node of level 0 at row 2 followed by rows of level 1, 2 and 0,
                    // rows 3 and 4 are removed and the scan stops at the level-0 row.
                    for (int i = mPosition + 1; i < mDataList.size(); i++) {
                        if (elementInfo.getLevel() < mDataList.get(i).getLevel()) {
                            list.add(mDataList.get(i));
                        } else {
                            break;
                        }
                    }
                    mDataList.removeAll(list);
                    // Rows after the node are renumbered so that every row's stored position
                    // equals its new index.
                    for (int i = mPosition + 1; i < mDataList.size(); i++) {
                        mDataList.get(i).setPosition(i);
                    }
                } else {
                    TreeElementInfo elementInfo = mDataList.get(mPosition);
                    List<TreeElementInfo> mChildList = elementInfo.getChildList();
                    // Only direct children are inserted, one level deeper and collapsed, so their
                    // own children stay hidden until those rows are expanded.
                    if (null != mChildList) {
                        elementInfo.setExpanded(true);
                        int level = elementInfo.getLevel() + 1;
                        for (int i = 0; i < mChildList.size(); i++) {
                            TreeElementInfo e = mChildList.get(i);
                            e.setLevel(level);
                            e.setExpanded(false);
                            mDataList.add(mPosition + i + 1, e);
                        }
                    }

                    for (int i = mPosition + 1; i < mDataList.size(); i++) {//mPosition 之后所有的重新编号
                        mDataList.get(i).setPosition(i);
                    }
                }
            }
        }
    }

    private void initViewWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        //硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //隐藏缩放控件
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //背景透明
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        //支持js
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置支持Zoom
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        //设置显示Zoom
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // With the cache disabled, the handout is fetched from the network each time it loads.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        //其他辅助设置
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setFocusable(false);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setSaveEnabled(true);
        // On devices where Utils.SpecialType() is true, the text zoom is set to 36 percent.
        if (Utils.SpecialType()) {
            mWebView.getSettings().setTextZoom(36);
        }
    }

    private void loadingWebView() {
        if (mCurrentDownnloadInfo != null) {
            currentUrl = mCurrentDownnloadInfo.getHandoutURL();
            // Skips the literal string "null" that the item data can contain in place of a URL. A
            // successful load hides the empty-handout view.
            if (null != mWebView && !"null".equals(currentUrl)) {//避免空指针

                // The analytics hook is given the same URL before the real load starts.
                JSHookAop.loadUrl(mWebView, currentUrl);
                mWebView.loadUrl(currentUrl);
                empty.setVisibility(View.GONE);
            }

        }
    }

    private void webViewClientListener() {
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url != null && url.startsWith("http://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    // 拉取超派发配置
    public class SuperDistributeRunnable implements Runnable {
        Context mContext;
        int source;

        public SuperDistributeRunnable(Context context, int source) {
            super();
            this.mContext = context;
            this.source = source;
        }

        @Override
        public void run() {
            // The application context is used to read the string, so the URL does not depend on
            // this activity's resources.
            String urlString = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, "" + source);
            try {
                HttpDownload httpDownload = new HttpDownload(urlString);
                String content = httpDownload.getContent();
                // The parsed config goes into a shared field from a background thread.
                // Super_Success tells the handler to read it, and Super_Failed reports that the
                // fetch or parse failed.
                hashMap = SuperDistributeParse.parse(content);
                mSuperHandler.sendEmptyMessage(Super_Success);
            } catch (Exception e) {
                mSuperHandler.sendEmptyMessage(Super_Failed);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回后刷新选课状态
        if (requestCode == 0x111 && resultCode == RESULT_OK) {
            if (null != mXuankeFragment) {
                mXuankeFragment.refreshLoad();

                ExamApplication.IsShiTing = false;
                //试听对话框
                if (null != mChapterAuditionNoVipDialog2) {//非Vip
                    mChapterAuditionNoVipDialog2.dismiss();
                }
                //试听对话框
                if (null != mChapterAuditionDialog2) {//Vip
                    mChapterAuditionDialog2.dismiss();
                }
                if (null != mianfei_study) {
                    mianfei_study.setVisibility(View.GONE);
                }
                if (null != dandu_buy) {
                    dandu_buy.setVisibility(View.GONE);
                }
                if (liji_buy != null) {
                    liji_buy.setVisibility(View.GONE);
                }
                Utils.executeTask(new StandardReportRunnable(ExamApplication.getSubjectID(), ExamApplication.getAccountInfo().userId));
            }
        }
    }

    /**
     * Called from every onResume and paired with the unregister in onPause, so the receiver is
     * registered only while the page is in front.
     */
    private void registerXuankeReceiver() {
        //广播接收
        mXuanKeReceiver = new XuanKeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mXuanKeReceiver, new IntentFilter("XuanKeReceiver"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mXuanKeReceiver, new IntentFilter("XuanKeReceiver"), "com.solvito.custom.permission", null);
        }
    }

    /**
     * 监听视频播放失败，显示网络出错视图
     */
    private void playExceptionListener() {
        if (null == player) {
            return;
        }

        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // A player error sets the per-tick increment to 0, so learning time stops
                // counting. The views are changed on the UI thread because the callback may arrive
                // on another thread.
                mSpeed = 0;
                Log.v("DownloadChapterService", "what :: " + what);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mNetWorkErro.setVisibility(View.VISIBLE);
                        mProgressWaiting.setVisibility(View.GONE);
                    }
                });
                return false;
            }
        });
    }

    private static boolean isHqVideo(DownloadInfo info) {
        // An HQ video is one with an HQ online URL or an existing local HQ m3u8; a null item is
        // not HQ.
        if (info == null) return false;
        // 1. 在线 URL 命中 PlayerRouter.isHqSource
        if (PlayerRouter.isHqSource(info.getHqVideoUrl())) return true;
        // 2. 已下载的离线 HQ 资产在本地存在（getHqLocalM3u8File != null 并确认文件存在）
        File hqM3u8 = MediaUtil.getHqLocalM3u8File(info.getVideoId());
        return hqM3u8 != null && hqM3u8.exists();
    }

    /**
     * True only when the current item has a local HQ m3u8 file that exists; seeking and the
     * network checks use it to allow offline HQ playback.
     */
    private boolean isHqLocalReady() {
        if (mCurrentDownnloadInfo == null) return false;
        File hqM3u8 = MediaUtil.getHqLocalM3u8File(mCurrentDownnloadInfo.getVideoId());
        return hqM3u8 != null && hqM3u8.exists();
    }

    /**
     * These wrappers send each call to HqPlayerHolder or the regular player according to
     * mIsHqPlay. With no regular player they return 0 or 1.0 or do nothing, so timers and gestures
     * can call them before a player exists.
     */
    private long getCurrentPlayPosition() {
        return mIsHqPlay
                ? HqPlayerHolder.getCurrentPosition()
                : (player == null ? 0L : player.getCurrentPosition());
    }

    private long getCurrentPlayDuration() {
        return mIsHqPlay
                ? HqPlayerHolder.getDuration()
                : (player == null ? 0L : player.getDuration());
    }

    private void pausePlay() {
        if (mIsHqPlay) HqPlayerHolder.pause();
        else if (player != null) player.pause();
    }

    private void resumePlay() {
        if (mIsHqPlay) HqPlayerHolder.start();
        else if (player != null) player.start();
    }

    private void seekToPlay(int posMs) {
        if (mIsHqPlay) HqPlayerHolder.seekTo(posMs);
        else if (player != null) player.seekTo(posMs);
    }

    private boolean isPlayingNow() {
        return mIsHqPlay
                ? HqPlayerHolder.isPlaying()
                : (player != null && player.isPlaying());
    }

    private float getPlaySpeed() {
        return mIsHqPlay
                ? HqPlayerHolder.getRate()
                : (player == null ? 1f : player.getSpeed(0f));
    }

    private void setPlaySpeed(float speed) {
        if (mIsHqPlay) HqPlayerHolder.setRate(speed);
        else if (player != null) player.setSpeed(speed);
    }

    /**
     * The spinner is shown and isPrepared cleared first, so ticks and touches wait for
     * mHqVideoListener.onPrepared. The surface is attached only if it is already valid; otherwise
     * surfaceCreated attaches it later.
     */
    private void initHqPlayInfo() {
        mProgressWaiting.setVisibility(View.VISIBLE);
        isPrepared = false;
        HqPlayerHolder.prepare(this);
        HqPlayerHolder.setListener(mHqVideoListener);
        Surface surface = surfaceHolder == null ? null : surfaceHolder.getSurface();
        if (surface != null && surface.isValid()) {
            HqPlayerHolder.setSurface(surface);
        }
        // A new HQ source starts at normal speed.
        HqPlayerHolder.setRate(1.0f);
        playHqSource();
    }

    /**
     * A local HQ copy is played before the online URL. With neither, a toast asks the user to go
     * back and retry, and the spinner is hidden.
     */
    private void playHqSource() {
        try {
            String title = mCurrentDownnloadInfo.getName();
            if (isHqLocalReady()) {
                File localFile = MediaUtil.getHqLocalM3u8File(mCurrentDownnloadInfo.getVideoId());
                isOnCreate = false;
                HqPlayerHolder.playLocal(localFile.getAbsolutePath(), title);
            } else if (!TextUtils.isEmpty(mCurrentDownnloadInfo.getHqVideoUrl())) {
                isOnCreate = false;
                HqPlayerHolder.playOnline(mCurrentDownnloadInfo.getHqVideoUrl(), title);
            } else {
                LogUtil.print("CCPlayChapterActivity..player", "环球播放异常: 地址为空");
                mProgressWaiting.setVisibility(View.GONE);
                Toast.makeText(this, "视频地址获取失败，请返回重试", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogUtil.print("CCPlayChapterActivity..player", "环球播放异常: " + e);
            mProgressWaiting.setVisibility(View.GONE);
        }
    }

    private void initPlayInfo() {
        // The backend is chosen from the item. The HQ path returns early, so the regular player
        // below is built only for regular videos.
        if (isHqVideo(mCurrentDownnloadInfo)) {
            mIsHqPlay = true;
            initHqPlayInfo();
            return;
        }
        mIsHqPlay = false;
        // The old regular player is released before a new one is made, so two native players never
        // hold the surface together.
        if (player != null) {
            player.release();
        }

        // 加载过程中显示等待图标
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
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setDRMServerPort(drmServerPort);

        // Without a current item, the player is set up but nothing is prepared, and the spinner
        // stays visible.
        if (mCurrentDownnloadInfo == null) {
            Log.v("DownloadChapterService", "initPlayInfo null");
            return;
        }

        playDRMVideo();
    }

    /**
     * Starts the current item on the regular player. With no downloaded file it plays online by
     * video id; with a file it needs MANAGE_EXTERNAL_STORAGE, and without it a dialog asks for
     * that permission first.
     */
    private void playDRMVideo() {
        if (mIsHqPlay) {
            playHqSource();
            return;
        }

        try {
            // 视频ID
            String videoId = mCurrentDownnloadInfo.getVideoId();
            // playPath is final so the permission callbacks can still play the same file after the
            // dialog.
            final String playPath = MediaUtil.getVadioFile(videoId).getAbsolutePath();
            if (!new File(playPath).exists()) {
                // 本地文件不存在时，通过视频id在线播放
                isOnCreate = false;
                player.setVideoPlayInfo(mCurrentDownnloadInfo.getVideoId(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY",
                        "", this);
                player.prepareAsync();
            } else {
                if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
                    playLocal(playPath);
                } else {
                    // An open permission dialog is closed before a new one is created, so repeated
                    // calls do not stack dialogs.
                    if (mXieYiRWDialog != null && mXieYiRWDialog.isShowing()) {
                        mXieYiRWDialog.dismiss();
                    }
                    mXieYiRWDialog = new XieYiRWDialog(this, "播放本地视频", new XieYiRWDialog.Listener() {
                        @Override
                        public void submit() {
                            XXPermissions.with(CCPlayChapterActivity.this) //申请存储权限
                                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            if (all) {
                                                try {
                                                    playLocal(playPath);
                                                } catch (Exception ee) {
                                                    LogUtil.print("CCPlayChapterActivity..player", "获取权限失败: " + ee);
                                                }
                                            } else {
                                                ToastUtils.showToast(CCPlayChapterActivity.this, "获取部分权限成功，但部分权限未正常授予", Toast.LENGTH_SHORT);
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            // A refusal opens a second dialog whose button goes to
                                            // the system permission page for the refused
                                            // permissions.
                                            XieYiRWDialog xieYiRWDialog = new XieYiRWDialog(CCPlayChapterActivity.this,
                                                    "被永久拒绝授权，请手动授予媒体存储权限",
                                                    new XieYiRWDialog.Listener() {
                                                        @Override
                                                        public void submit() {
                                                            XXPermissions.startPermissionActivity(CCPlayChapterActivity.this, permissions);
                                                        }
                                                    });
                                            xieYiRWDialog.show();
                                        }
                                    });
                        }
                    });
                    mXieYiRWDialog.show();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e("player error", e.getMessage());
        } catch (SecurityException e) {
            Log.e("player error", e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("player error", "illegal", e);
        }
    }

    /**
     * Builds a fresh regular player for the offline file, because the existing instance may
     * already hold an online source. prepareAsync leads to onPrepared, which starts playback.
     */
    private void playLocal(final String playPath) {
        try {
            Log.v("progress", "isOnCreate == " + isOnCreate);
            if (player != null) {
                player.release();
            }
            isPrepared = false;
            player = new DWIjkMediaPlayer();
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDisplay(surfaceHolder);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            isOnCreate = false;
            player.setOfflineVideoPath(playPath, this);
        } catch (IOException e) {
            LogUtil.throwable("CCPlayChapterActivity..player", "playLocal IOException: ", e);
            e.printStackTrace();
        }
        player.prepareAsync();
    }

    /**
     * Handles each one-second tick on the main thread. It moves the seek bar and the elapsed time,
     * pauses a trial at its limit, stops tourists after 15 s and asks for the end-of-video ad near
     * the end.
     */
    private void initPlayHander() {
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Does nothing until a player is prepared, and nothing while the duration is still
                // 0, which also avoids dividing by zero below.
                if (player != null || mIsHqPlay) {
                    if (!isPrepared) {
                        return;
                    }

                    long position = getCurrentPlayPosition();
                    long durationTime = getCurrentPlayDuration();

                    if (durationTime > 0) {
                        // Scales the position to the bar: with a max of 1000, 150000 ms of 600000
                        // ms gives 250.
                        long pos = skbProgress.getMax() * position / durationTime;

                        playDuration.setText(ParamsUtil.millsecondsToStr((int) getCurrentPlayPosition()));

                        // In trial mode, playback pauses once the position reaches
                        // TrialLimitLength seconds (a limit of 300 pauses at 5:00). The dialog
                        // shown depends on whether VipPrivilege has a subject config.
                        if (ExamApplication.IsShiTing) {
                            if (ExamApplication.VipPrivilege != null
                                    && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                                if (isShowAuditonDialog
                                        && getCurrentPlayPosition() / 1000 >= ExamApplication.mChapterShiTingInfo.TrialLimitLength) {
                                    // Cleared before the dialog is built, so the following ticks
                                    // do not open a second dialog.
                                    isShowAuditonDialog = false;
                                    pausePlay();
                                    if (mChapterAuditionDialog != null) {
                                        mChapterAuditionDialog.dismiss();
                                    }
                                    mianfei_study.setVisibility(View.GONE);
                                    dandu_buy.setVisibility(View.GONE);
                                    mChapterAuditionDialog2 = new ChapterAuditionDialog2(
                                            CCPlayChapterActivity.this,
                                            new ChapterAuditionDialog2.Listener() {

                                                @Override
                                                public void goToBuy() {
                                                    // The purchase goes through TouristManager.onClick,
                                                    // which runs the listener when it allows the action;
                                                    // the pay page's result comes back to
                                                    // onActivityResult with code 273.
                                                    TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            Intent it = new Intent(mContext, SecurePayInfo2Activity.class);
                                                            it.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                                            it.putExtra("chapterType", true);
                                                            it.putExtra("Channel", 50);
                                                            it.putExtra("NoticeId", -1);
                                                            it.putExtra("SourceType", 1);
                                                            Utils.executeTask(new StatisticRunnable(mContext,
                                                                    50,
                                                                    -1, 3, 1));
                                                            startActivityForResult(it, 273);
                                                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                                            // These application flags tell other screens to
                                                            // reload video, handout and exercise data when shown
                                                            // again.
                                                            ExamApplication.goRefreshVedio = true;
                                                            ExamApplication.goRefreshHandout = true;
                                                            ExamApplication.goRefreshSyncExercise = true;
                                                        }
                                                    });

                                                }

                                                @Override
                                                public void reSee() {
                                                    // Replaying starts from 0, re-arms the limit check
                                                    // and skips position restoring on the next prepare.
                                                    isShowAuditonDialog = true;
                                                    isFirstShiTing = true;
                                                    seekToPlay(0);
                                                    resumePlay();
                                                    mianfei_study.setVisibility(View.VISIBLE);
                                                    dandu_buy.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void close() {
                                                    finish();
                                                }

                                            });
                                    mChapterAuditionDialog2.show();
                                }
                            } else {
                                if (isShowAuditonDialog
                                        && getCurrentPlayPosition() / 1000 >= ExamApplication.mChapterShiTingInfo.TrialLimitLength) {
                                    isShowAuditonDialog = false;
                                    pausePlay();
                                    if (mChapterAuditionNoVipDialog != null) {
                                        mChapterAuditionNoVipDialog.dismiss();
                                    }
                                    liji_buy.setVisibility(View.GONE);
                                    mChapterAuditionNoVipDialog2 = new ChapterAuditionNoVipDialog2(
                                            CCPlayChapterActivity.this,
                                            new ChapterAuditionNoVipDialog2.Listener() {

                                                @Override
                                                public void goToBuy() {
                                                    TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            Intent it = new Intent(mContext, SecurePayInfo2Activity.class);
                                                            it.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                                            it.putExtra("chapterType", true);
                                                            it.putExtra("Channel", 50);
                                                            it.putExtra("NoticeId", -1);
                                                            it.putExtra("SourceType", 1);
                                                            Utils.executeTask(new StatisticRunnable(mContext,
                                                                    50,
                                                                    -1, 3, 1));
                                                            startActivityForResult(it, 273);
                                                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                                            ExamApplication.goRefreshVedio = true;
                                                            ExamApplication.goRefreshHandout = true;
                                                            ExamApplication.goRefreshSyncExercise = true;

                                                        }
                                                    });

                                                }

                                                @Override
                                                public void reSee() {
                                                    isShowAuditonDialog = true;
                                                    isFirstShiTing = true;
                                                    seekToPlay(0);
                                                    resumePlay();
                                                    liji_buy.setVisibility(View.VISIBLE);

                                                }

                                                @Override
                                                public void close() {
                                                    finish();
                                                }

                                            });
                                    mChapterAuditionNoVipDialog2.show();
                                }
                            }
                        }

                        skbProgress.setProgress((int) pos);

                        // Tourists are stopped after 15 s: the regular player is stopped and
                        // reset, or the HQ player paused, and isPrepared is cleared so later ticks
                        // do nothing.
                        if (ExamApplication.getAccountInfo().isTourist
                                && getCurrentPlayPosition() / 1000 > 15) {
                            if (mIsHqPlay) {
                                HqPlayerHolder.pause();
                            } else {
                                player.stop();
                                player.reset();
                            }
                            mProgressWaiting.setVisibility(View.VISIBLE);
                            isPrepared = false;
                            if (tu_studyDialog == null) {
                                tu_studyDialog = new TU_StudyDialog(CCPlayChapterActivity.this,
                                        3, 2, 6, 1, new TU_StudyDialog.Listener() {

                                    @Override
                                    public void finish1() {
                                        finish();
                                    }

                                });
                            }
                        }
                        // Asks for the end ad once the remaining time is at most top2[0].AheadEnd
                        // minutes. AheadEnd 2 triggers in the last 120000 ms.
                        if (hashMap != null
                                && hashMap.containsKey("top2")
                                && ((ArrayList<Ad2Info>) hashMap.get("top2")).size() > 0) {
                            int min = ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).AheadEnd;
                            if (getCurrentPlayDuration() - getCurrentPlayPosition() <= min * 60 * 1000
                                    && !isAdShow_ad2) {
                                mSuperHandler.sendEmptyMessage(4);
                                isAdShow_ad2 = true;
                            }
                        }
                    }

                }
            }
        };
        // Runs on the Timer thread and only posts to playerHandler, so it never touches the player
        // or views itself.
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
     * For VIP-zone pages, shows the teacher card filled from intent extras; otherwise the card is
     * hidden.
     */
    private void refreshVipZoneLayout() {
        if (mIsVipZone) {
            vipTeacherName = getIntent().getStringExtra("vipTeacherName");
            vipTeacherDesc = getIntent().getStringExtra("vipTeacherDesc");
            imageTeacherPortrait = getIntent().getStringExtra("imageTeacherPortrait");
            HeadMasterSubjectParentName = getIntent().getStringExtra("HeadMasterSubjectParentName");
            mVipZoneTeacher.setVisibility(View.VISIBLE);
            mVipTeacherName = (TextView) findViewById(R.id.text_teacher_name);
            mVipTeacherDesc = (TextView) findViewById(R.id.text_vip_teacher_desc);
            mTeacherGroupName = (TextView) findViewById(R.id.text_teacher_group_name);
            mImageTeacherPortrait = (ImageView) findViewById(R.id.teacher_portrait);

            mVipTeacherName.setText(vipTeacherName);
            mVipTeacherDesc.setText(vipTeacherDesc);
            mTeacherGroupName.setText(HeadMasterSubjectParentName);
            ExamApplication.imageLoader.displayImage(imageTeacherPortrait,
                    mImageTeacherPortrait, Utils.optionNewHead);
        } else {
            mVipZoneTeacher.setVisibility(View.GONE);
        }
    }

    private void initData() {
        refreshVipZoneLayout();

        // The handout fragment is always first. The others are added only when the page is neither
        // the one-yuan kind nor miyaB, with CCVod1Fragment or ChapterInnerVedioFragment in the
        // second slot depending on isVipChapter.
        list = new ArrayList<Fragment>();
        mXuankeFragment = new ChapterInnerVedioFragment();
        mCCVod1Fragment = new CCVod1Fragment();
        mCCVod1Fragment.setLists(mDownloadInfoList);
        mJiangyiFragment = new JiangyiFragment();
        mLianxiFragment = new LianxiFragment();
        mPingjiaFragment = new PingjiaFragment();
        if (mCurrentDownnloadInfo != null) {
            mLianxiFragment.initdate(mCurrentDownnloadInfo);
        }
        if (!TextUtils.isEmpty(mLecturePdfUrl)) {
            mCurrentDownnloadInfo.setPdfUrl(mLecturePdfUrl);
        }
        mJiangyiFragment.initURl(mCurrentDownnloadInfo);
        list.add(mJiangyiFragment);
        if (!mIsOneyuan && !miyaB) {
            isChapterVod = getIntent().getBooleanExtra("isVipChapter", false);
            if (isChapterVod) {
                list.add(mCCVod1Fragment);
                mCCVod1Fragment.setListener(new CCVod1Fragment.Listener() {

                    @Override
                    public void playNext1(int frontPosition) {
                        // Picking an item in CCVod1Fragment sends the same XuanKeReceiver
                        // broadcast as a list row, so both use one path to switch videos.
                        Intent mIntent = new Intent();
                        mIntent.setAction("XuanKeReceiver");
                        mIntent.putExtra("position", frontPosition);
                        mIntent.setPackage(getPackageName());
                        sendBroadcast(mIntent);
                    }
                });
            } else {
                list.add(mXuankeFragment);
            }
            list.add(mLianxiFragment);
            list.add(mPingjiaFragment);
        }

        // With no playable item, the page shows a toast and closes before the pager is set up.
        if (mCurrentDownnloadInfo == null) {
            Toast.makeText(CCPlayChapterActivity.this, "章节视频无法播放", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mPingjiaFragment.initChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 4 keeps every page's fragment alive while switching tabs.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Page changes update currentTag before doChange, because setMode reads the field
            // rather than the argument.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentTag = 0;
                    doChange(currentTag);
                } else if (position == 1) {
                    currentTag = 1;
                    doChange(currentTag);
                } else if (position == 2) {
                    currentTag = 2;
                    doChange(currentTag);
                } else if (position == 3) {
                    currentTag = 3;
                    doChange(currentTag);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        if (isChapterVod) {
            mOnLineLiveAdapter = new VodAdapter();
            mXuanke2ListView.setAdapter(mOnLineLiveAdapter);
        }

        // Starts empty; handler fills it when the chapter tree arrives.
        mList = new ArrayList<>();
        mTreeViewAdapter = new ChapterInnerTreeAdapterFull(this, mList, true);
        mTreeViewAdapter.setListener(new ChapterInnerTreeAdapter.Listener() {

            @Override
            public void refresh() {
                if (mTreeViewAdapter != null) {
                    mTreeViewAdapter.notifyDataSetChanged();
                }
                ExamApplication.goRefreshVedio = true;
                ExamApplication.goRefreshHandout = true;
            }
        });
        mMyListView.setAdapter(mTreeViewAdapter);

    }

    private String getVedioSize() {
        // Divides getChapterSize by 1024 and shows megabytes when the result is above 1. 2560
        // gives "2.5M", 800 gives "800.0K", and exactly 1024 gives "1024.0K". With no item it
        // returns "0M".
        String size = "0M";
        if (mCurrentDownnloadInfo != null) {
            DecimalFormat df = new DecimalFormat("##0.0");
            float vedioSize = mCurrentDownnloadInfo.getChapterSize();
            if (vedioSize / 1024 > 1f) {

                size = df.format(vedioSize / 1024) + "M";
            } else {
                size = df.format(vedioSize) + "K";
            }
        }
        return size;

    }

    private void initMember() {
        mDownloadInfoList = getIntent().getParcelableArrayListExtra("CCDownloadInfoList");
        int postion = getIntent().getIntExtra("position", -1);
        // A position extra of -1 plays from the first entry with a video. A position n sets
        // mPlayPostion to n - 1, so getNextDownlaodInfo returns item n, or the next item with a
        // video after it.
        if (postion == -1) {
            mPlayPostion = -1;
            mCurrentDownnloadInfo = getNextDownlaodInfo();
            if (mCurrentDownnloadInfo != null) {
                pdfUrl = mCurrentDownnloadInfo.getPdfUrl();
            }
        } else {
            mPlayPostion = postion - 1;
            mCurrentDownnloadInfo = getNextDownlaodInfo();
        }
        if (mCurrentDownnloadInfo == null) {
            Log.v("DownloadChapterService", "initMember null");
            return;
        }
        WifiPlaySize.setText(getVedioSize());
        // A stored playback record becomes the position restored after prepare; it is stored as a
        // decimal string of milliseconds.
        if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) != null) {

            InfoManager.getInstance().setPlayCurrentTime(
                    Integer.parseInt(dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()).getLen()));
        }

        // The next button is disabled on the last entry.
        if (mPlayPostion + 1 >= mDownloadInfoList.size()) {
            Log.v("DownloadChapterService", "CurrentDownlaodInfo --  poston+1 null");
            mImPlayNext.setImageResource(R.drawable.chapter_play_next_disable);
            mImPlayNext.setEnabled(false);
        } else {
            mImPlayNext.setImageResource(R.drawable.chapter_play_next);
            mImPlayNext.setEnabled(true);
        }
        Log.v("DownloadChapterService", "videoId = " + mCurrentDownnloadInfo.getVideoId() + ",handoutId = "
                + mCurrentDownnloadInfo.getHandoutId() + ",handoutURL = " + mCurrentDownnloadInfo.getHandoutURL()
                + ", chapterId = " + mCurrentDownnloadInfo.getChapterCourseId() + ",mDownloadInfoList.size() = "
                + mDownloadInfoList.size());

        // Names are parsed as HTML, so markup in a name is rendered and not shown as text.
        mCheckedTitle.setText(Html.fromHtml(mCurrentDownnloadInfo.getName()));

    }

    // Advances to the next entry that has a video, skipping entries without one
    private DownloadInfo getNextDownlaodInfo() {
        Log.v("DownloadChapterService",
                "getNextDownlaodInfo() --  mPlayPostion::" + mPlayPostion + ",mDownloadInfoList.size = "
                        + mDownloadInfoList.size());
        // Increments before reading, then recurses past entries with an empty video id. From -1
        // with [empty, b], it returns b at index 1. Past the end it returns null and mPlayPostion
        // equals the list size.
        mPlayPostion++;
        if (mDownloadInfoList == null) {
            Log.v("DownloadChapterService", "CurrentDownlaodInfo --  null");
            return null;
        } else if (mPlayPostion >= mDownloadInfoList.size()) {
            Log.v("DownloadChapterService", "CurrentDownlaodInfo --  next is null -- finish");
            return null;
        } else {
            DownloadInfo mDownloadInfo = mDownloadInfoList.get(mPlayPostion);
            if (mDownloadInfo.getVideoId().equals("")) {
                Log.v("DownloadChapterService", "当前无视频继续回调--");
                return getNextDownlaodInfo();
            } else {
                Log.v("DownloadChapterService", "-----***-----");
                return mDownloadInfo;
            }
        }
    }

    /**
     * Serves the fragments in list, in the order initData added them.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the innermost layer first: the course panel, then the handout panel,
            // then full screen. Only after that does it leave, directly for Tongguan, privilege 19
            // or miyaB, and through the coupon flow in back() otherwise.
            case KeyEvent.KEYCODE_BACK:
                Log.v("onKeyDown", "onKeyDown");
                if (mIsTonguan) {
                    finish();
                } else {
                    if (isXuanKeVisible) {
                        if (isChapterVod) {
                            xuanke_layout2.setVisibility(View.GONE);
                            isXuanKeVisible = false;
                        } else {
                            xuanke_layout.setVisibility(View.GONE);
                            isXuanKeVisible = false;
                        }
                    } else if (isWebViewVisible) {
                        webView_layout.setVisibility(View.GONE);
                        isWebViewVisible = false;
                    } else {
                        if (!BscreenBig) {
                            if (VipUtils.hasPrivilege(19)) {
                                finish();
                                return false;
                            }
                            if (miyaB) {
                                finish();
                            } else {
                                back();
                            }
                        } else {
                            screenToSmall();
                        }
                    }
                }
                // Returning true consumes the key.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void screenToSmall() {

        // Uses min and max of the display size because the display may still report landscape
        // sizes right after portrait is requested. Height = min² / max, for example 1080 × 1080 /
        // 1920 = 607.
        jy_xk_layout.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int Width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int min = Math.min(Width, height);
        int max = Math.max(Width, height);
        float newSideLength = (float) (min * min) / max;
        lp.height = (int) newSideLength;
        mRlVideo.setLayoutParams(lp);
        mRlTitle.setVisibility(View.VISIBLE);
        if (mXiaonengIconBtn != null) {
            if (ExamApplication.RapeXiaoNeng) {
                mXiaonengIconBtn.setVisibility(View.GONE);
            }
        }
        if (!miyaB) {
            if (mAddWeiXinIconBtn != null) {
                mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
            }
        }
        BscreenBig = false;
    }

    private void screenToBig() {
        // Stops a pending bubble and hides it before going full screen.
        if (mQipaoHandler != null)
            mQipaoHandler.removeCallbacksAndMessages(null);
        mQipao.setVisibility(View.GONE);
        if (mIsVipZone) {
            jy_xk_layout.setVisibility(View.INVISIBLE);
        } else {
            jy_xk_layout.setVisibility(View.VISIBLE);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        int heightPixels = getWindowManager().getDefaultDisplay().getHeight();
        int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
        // Fills the screen with the shorter side as height and the longer as width, whichever
        // orientation the display reports at this moment.
        lp.height = Math.min(widthPixels, heightPixels);
        lp.width = Math.max(widthPixels, heightPixels);
        mRlVideo.setLayoutParams(lp);
        mRlTitle.setVisibility(View.VISIBLE);
        if (mXiaonengIconBtn != null) {
            mXiaonengIconBtn.setVisibility(View.GONE);
        }
        if (mAddWeiXinIconBtn != null) {
            mAddWeiXinIconBtn.setVisibility(View.GONE);
        }
        BscreenBig = true;

        // On mobile data with no Wi-Fi, shows a toast with the video's approximate size.
        if (!Utils.isWifiConnect(this) && Utils.isDataConnect(this)) {
            MyToast.show(this, "正使用流量播放, 本视频约" + getVedioSize(), 1000);
        }

        adview.setVisibility(View.GONE);
    }

    // 视频缓冲进度
    @Override
    public void onBufferingUpdate(IMediaPlayer arg0, int bufferingProgress) {
        // The player's buffering value is shown as the bar's secondary progress.
        skbProgress.setSecondaryProgress(bufferingProgress);
    }

	/**
	 * Besides binding views, this shows the VIP toast at most once per day per subject. It
	 * compares a stored "yyyy-MM-dd" date under a key with today's date and stores today after
	 * showing; a stored date from yesterday shows it again.
	 */
	private void findViewById()
	{
		mVipToastView = findViewById(R.id.vip_toast_new_view);
		if (getIntent().hasExtra("isVIPLock"))
		{
			if (VipUtils.hasPrivilege(4)
					&& ExamApplication.VipPrivilege != null &&
					ExamApplication.VipPrivilege.getToasts() != null &&
					ExamApplication.VipPrivilege.getToasts().contains(2))
			{
				String s = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video_unlock", "");
				Date date=new Date();//取时间
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String time_dd_mm_yy = format.format(date);
				if (!s.equals(time_dd_mm_yy))
				{
					// The toast slides in and is slid out after 4 s by a posted runnable.
					mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，正在享受免解锁特权", 2, 1, 1, 1);
					mVipToastView.in();
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mVipToastView.off();
						}
					}, 4 * 1000);

					MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video_unlock", time_dd_mm_yy);
				}
			}
		}
		else
		{
			if (VipUtils.hasPrivilege(19))
			{
				String s = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video1", "");
				Date date=new Date();//取时间
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String time_dd_mm_yy = format.format(date);
				if (!s.equals(time_dd_mm_yy))
				{
					mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，付费章节已向您全面开放", 2, 1, 1, 1);
					mVipToastView.in();
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mVipToastView.off();
						}
					}, 4 * 1000);

					MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video1", time_dd_mm_yy);
				}
			}
		}

		if (mIsVipZone)
		{
			// The VIP-zone toast has its own daily key and appears only when vipUserStatus is
			// valid (IsValid == 1).
			if (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1)
			{
				String s = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_area", "");
				Date date=new Date();//取时间
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String time_dd_mm_yy = format.format(date);
				if (!s.equals(time_dd_mm_yy))
				{
					mVipToastView.setInfo("您是" + ExamApplication.VipPrivilege.getVipType() + "会员，正在享受专属视频特权", 1, 1, 1, 1);
					mVipToastView.in();
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mVipToastView.off();
						}
					}, 4 * 1000);

					MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_area", time_dd_mm_yy);
				}
			}
		}

		adview= (AdView) findViewById(R.id.adview);

		// Closing the ad clears isShow, so scrollView stops sliding the ad in and out.
		adview.setOnClose(new AdView.Listener1() {
			@Override
			public void onClose() {
				isShow=false;
			}
		});


		tv_double_play= (TextView) findViewById(R.id.tv_double_play);
		tv_double_play.setOnClickListener(this);
		empty = (RelativeLayout) findViewById(R.id.empty);
		// The list is the inner ListView of a PullToRefreshListView.
		mMyListView = ((PullToRefreshListView) findViewById(R.id.capacity_report_exam_content_list)).getRefreshableView();
		mMyListView.setFocusable(false);
		mXuanke2ListView = (ListView) findViewById(R.id.capacity_report_exam_content_list2);

		footerView = new ColorTextView(this);
		int padding_desc = 20;
		footerView.setPadding(padding_desc, padding_desc, padding_desc, padding_desc);
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackResource(R.attr.new_fenge_line);
		footerView.setClickable(true);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent live_activity = new Intent(CCPlayChapterActivity.this, OnLineTimeActivity.class);
				live_activity.putExtra("type", 0);
				startActivity(live_activity);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		outside_view=findViewById(R.id.outside_view);
		xuanke_outside_view=findViewById(R.id.xuanke_outside_view);
		xuanke_outside_view2=findViewById(R.id.xuanke_outside_view2);
		webView_layout=(ColorRelativeLayout)findViewById(R.id.webView_layout);
		xuanke_layout=(ColorRelativeLayout)findViewById(R.id.xuanke_layout);
		xuanke_layout2=(ColorRelativeLayout)findViewById(R.id.xuanke_layout2);
		mVipZoneTeacher = findViewById(R.id.ll_vip_zone_teacher);

		jy_xk_layout=(LinearLayout)findViewById(R.id.jy_xk_layout);
		btn_jy_tv=(ColorTextView)findViewById(R.id.btn_jy_tv);
		btn_xk_tv=(ColorTextView)findViewById(R.id.btn_xk_tv);


		mImPlayNext = (ImageView) findViewById(R.id.im_playNext);
		mImPlay = (ImageView) findViewById(R.id.ImagePlay);

		mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left1);
		mCheckedTitle = (CheckedTextView) findViewById(R.id.title_bar);

		mEmptyDip = (TextView) findViewById(R.id.empty_dip);
		mNetWorkErro = (LinearLayout) findViewById(R.id.net_work_erro);
		mImPlayStart = (ImageView) findViewById(R.id.im_play_start);
		mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);

		mRlTitle = findViewById(R.id.include);
		include_root = findViewById(R.id.include_viewpager);

		mBtnXuanke = (ColorButton) findViewById(R.id.btn_xuanke);
		mBtnJiangyi = (ColorButton) findViewById(R.id.btn_jiangyi);
		mBtnLianxi = (ColorButton) findViewById(R.id.btn_lianxi);
		mBtnPingjia = (ColorButton) findViewById(R.id.btn_pingjia);
		mTvXuankeButtom = (ColorTextView) findViewById(R.id.tv_xuanke);
		mTvJiangyiButtom = (ColorTextView) findViewById(R.id.tv_jiangyi);
		mTvLianxiButton = (ColorTextView) findViewById(R.id.tv_lianxi);
		mTvPingjiaButtom = (ColorTextView) findViewById(R.id.tv_pingjia);
		mViewPager = (ViewPager) findViewById(R.id.pager);


		im_xiaoneng_zhixun= (ImageView) findViewById(R.id.im_xiaoneng_zhixun);
		mViewPager.getLayoutParams();
		// The detector is created here; touchListener uses it once a player is prepared.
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

		mXiaonengIconBtn = (ImageView) findViewById(R.id.xiaoneng_icon_btn);
		mXiaonengIconBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

		mAddWeiXinIconBtn = (ImageView) findViewById(R.id.add_weixin_icon_btn);
		mQipao = (TextView) findViewById(R.id.qipao);

		// Shows the loading dialog and fetches contact data; HeadMasterRunnable closes the dialog
		// with its result. mMyDialog is created later in initView, before any click can arrive.
		mAddWeiXinIconBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyDialog.setTextTip("加载中");
				mMyDialog.show();
				Utils.executeTask(new HeadMasterRunnable());

				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

		if (!miyaB) {
			// Unless miyaB, the bubble shows with its animation 3 s after opening.
			mQipaoHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mQipao.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(CCPlayChapterActivity.this, R.anim.qipao);
					mQipao.setAnimation(animation);
				}
			}, 3000);
		}

		if (ExamApplication.RapeXiaoNeng)
		{
			mXiaonengIconBtn.setVisibility(View.GONE);
		}
		else
		{
			mXiaonengIconBtn.setVisibility(View.GONE);
		}

		WifiPlayerBtn = (LinearLayout)findViewById(R.id.wifi_play_btn);
		WifiPlaySize = (TextView)findViewById(R.id.wifi_play_size);
		mVipTeacherName = (TextView)findViewById(R.id.text_teacher_name);
		mVipTeacherDesc = (TextView)findViewById(R.id.text_vip_teacher_desc);
		mImageTeacherPortrait = (ImageView)findViewById(R.id.teacher_portrait);

		mianfei_study=(TextView)findViewById(R.id.mianfei_study);
		dandu_buy=(TextView)findViewById(R.id.dandu_buy);
		liji_buy=(TextView)findViewById(R.id.liji_buy);

		// Opens the membership page at the level that carries privilege 19.
		mianfei_study.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,"trying_vip_click");

				Intent intent = new Intent(mContext, MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
				intent.putExtra("source",61);
				mContext.startActivity(intent);

				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

		// Both buy buttons open SecurePayInfo2Activity with request code 273, which
		// onActivityResult handles, and set the application refresh flags.
		dandu_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener()
				{
					@Override
					public void onClick()
					{
						MobclickAgent.onEvent(mContext,"trying_vip_click");

						Intent payIntent = new Intent(mContext, SecurePayInfo2Activity.class);
						payIntent.putExtra("ExamSiteId",mCurrentDownnloadInfo.getExamSiteId());

						payIntent.putExtra("chapterType", true);
						payIntent.putExtra("Channel", 50);
						payIntent.putExtra("NoticeId",-1);
						payIntent.putExtra("SourceType",1);

						Utils.executeTask(new StatisticRunnable(mContext,50,-1,3,1));
						startActivityForResult(payIntent, 273);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						ExamApplication.goRefreshVedio = true;
						ExamApplication.goRefreshHandout = true;
						ExamApplication.goRefreshSyncExercise = true;
					}
				});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

		liji_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener()
				{
					@Override
					public void onClick()
					{
						MobclickAgent.onEvent(mContext, "trying_buy_click");

						Intent payIntent = new Intent(mContext, SecurePayInfo2Activity.class);
						payIntent.putExtra("ExamSiteId",mCurrentDownnloadInfo.getExamSiteId());

						payIntent.putExtra("chapterType", true);
						payIntent.putExtra("Channel", 50);
						payIntent.putExtra("NoticeId",-1);
						payIntent.putExtra("SourceType",1);

						Utils.executeTask(new StatisticRunnable(mContext,50,-1,3,1));
						startActivityForResult(payIntent, 273);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						ExamApplication.goRefreshVedio = true;
						ExamApplication.goRefreshHandout = true;
						ExamApplication.goRefreshSyncExercise = true;
					}
				});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

	}
	/**
	 * Downloads an image, keeps the decoded original in bm and returns a 150 × 150 scaled copy.
	 * Any failure returns null. When the server gives no content length, getContentLength returns
	 * -1, the buffer size is invalid, and the result is null as well.
	 */
	private Bitmap getBitmap(String url) {
		URL imgUrl = null;
		Bitmap bitmap = null;
		try {
			imgUrl = new URL(url);
			URLConnection conn = imgUrl.openConnection();
			int fileSize = ((HttpURLConnection) conn).getContentLength();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, fileSize);
			bm = BitmapFactory.decodeStream(bis);
			bitmap = Bitmap.createScaledBitmap(bm,150,150,true);
			bis.close();
			is.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

    /**
     * Copies the contact to the clipboard and shows a dialog whose right button opens the chat
     * app; QQOrWeChat chooses between the two dialog texts and the app opened.
     */
    private void showWeiXinDialog() {
        MobclickAgent.onEvent(CCPlayChapterActivity.this, "V4_add_weixin");
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
        final ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(mHeadMasterInfo.weChat);
        if (mHeadMasterInfo.QQOrWeChat == 0) {
            DialogUtils mDialog = new DialogUtils(CCPlayChapterActivity.this, 2,
                    "已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！" + mHeadMasterInfo.masterName + "有问必答~",
                    "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {

                @Override
                public void onRightButton() {
                    WeChatStatisticsUtils.getInstence().execute(mContext, 6, 3);

                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                    api.registerApp(Keys.APP_ID);
                    // The app counts as installed only when its reported API level reaches a fixed
                    // threshold.
                    final boolean has_installed = api.getWXAppSupportAPI() >= 570425345;
                    if (!has_installed) {
                        MyToast.show(CCPlayChapterActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                        return;
                    }
                    MobclickAgent.onEvent(CCPlayChapterActivity.this, "V4_open_wexin");
                    Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
                    Intent it = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    it.setAction(Intent.ACTION_MAIN);
                    it.addCategory(Intent.CATEGORY_LAUNCHER);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setComponent(cmp);
                    startActivity(it);
                }

            });
            mDialog.setPostiveTextColor(R.color.new_head_bg);
            mDialog.setNegativeTextColor(R.color.new_color6);
        } else {
            DialogUtils mDialog = new DialogUtils(CCPlayChapterActivity.this, 2,
                    "已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！" + mHeadMasterInfo.masterName + "有问必答~",
                    "好棒啊", new String[]{"加过了", "打开QQ"}, true, new OnDialogListener() {

                @Override
                public void onRightButton() {
                    if (!Utils.isQQClientAvailable(CCPlayChapterActivity.this)) {
                        MyToast.show(CCPlayChapterActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
                        return;
                    }
                    ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                    Intent it = new Intent();
                    it.setComponent(cmp);
                    it.setAction(Intent.ACTION_MAIN);
                    it.addCategory(Intent.CATEGORY_LAUNCHER);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }

            });
            mDialog.setPostiveTextColor(R.color.new_head_bg);
            mDialog.setNegativeTextColor(R.color.new_color6);
        }
    }


    /**
     * Attaches click listeners and creates mMyDialog, which other click paths later use.
     */
    private void initView() {
        outside_view.setOnClickListener(this);
        xuanke_outside_view.setOnClickListener(this);
        xuanke_outside_view2.setOnClickListener(this);

        btn_jy_tv.setOnClickListener(this);
        btn_xk_tv.setOnClickListener(this);
        mImPlay.setOnClickListener(this);
        mImPlayNext.setOnClickListener(this);
        mImPlaySize.setOnClickListener(this);
        mCheckedLeft.setOnClickListener(this);
        mBtnXuanke.setOnClickListener(this);
        mBtnJiangyi.setOnClickListener(this);
        mBtnLianxi.setOnClickListener(this);
        mBtnPingjia.setOnClickListener(this);
        mImPlayStart.setOnClickListener(this);
        mNetWorkErro.setOnClickListener(this);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        mMyDialog = new MyDialog(this, R.style.dialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.checked_left1:
                // In full screen the back arrow returns to portrait, or closes for Tongguan; in
                // portrait it follows the same leave rules as the back key.
                if (BscreenBig) {
                    if (mIsTonguan) {
                        finish();
                    } else {
                        screenToSmall();
                    }
                } else {
                    if (VipUtils.hasPrivilege(19)) {
                        finish();
                    } else if (miyaB) {
                        finish();
                    } else {
                        back();
                    }
                }
                break;
            case R.id.tv_double_play:
                // Cycles the speed 1.0, 1.25, 1.5, 1.75, 2.0 and back to 1.0. Exact float
                // comparison works because only these constants are ever set, and each is exact in
                // binary; any other speed leaves the button unchanged.
                if (mIsHqPlay || player != null) {
                    float mSpeed = getPlaySpeed();
                    if (mSpeed == 1.0f) {
                        tv_double_play.setText("1.25x");
                        setPlaySpeed(1.25f);
                    } else if (mSpeed == 1.25f) {
                        tv_double_play.setText("1.5x");
                        setPlaySpeed(1.5f);
                    } else if (mSpeed == 1.5f) {
                        tv_double_play.setText("1.75x");
                        setPlaySpeed(1.75f);
                    } else if (mSpeed == 1.75f) {
                        tv_double_play.setText("2.0x");
                        setPlaySpeed(2.0f);
                    } else if (mSpeed == 2f) {
                        tv_double_play.setText("1.0x");
                        setPlaySpeed(1.0f);
                    }
                }

                break;
            case R.id.btn_xuanke:
                // Clicking the selected tab does nothing. The tracking call comes before the early
                // return because the final tracking line below is skipped.
                if (currentTag == 2) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentTag = 2;
                doChange(2);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_lianxi:
                if (currentTag == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_pingjia:
                if (currentTag == 3) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentTag = 3;
                doChange(3);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_jiangyi:
                if (currentTag == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentTag = 0;
                doChange(0);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.ImagePlay://暂停||播放按钮
                // Ignored until a player is prepared.
                if (!isPrepared) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!mIsHqPlay && isLocalPlay) {
                    if (!player.isPlaying()) {
                        mSpeed = 1;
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
                }
                // Pausing sets mSpeed to 0 so learning time stops; resuming sets it to 1, clears
                // the completed marker and hides the mobile-data button.
                if (isPlayingNow()) {
                    mSpeed = 0;
                    pausePlay();
                    mImPlay.setImageResource(R.drawable.selector_btn_pause);
                } else {
                    mSpeed = 1;
                    mProgressWaiting.setVisibility(View.GONE);
                    mcomplemPlayId = "";
                    resumePlay();
                    WifiPlayerBtn.setVisibility(View.GONE);
                    mImPlay.setImageResource(R.drawable.selector_btn_play);
                }
                break;

            case R.id.im_playNext://下一集
                // The next item can be played only with a network connection.
                if (!Utils.isNetConnected(CCPlayChapterActivity.this)) {
                    Toast.makeText(CCPlayChapterActivity.this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                palyNext();
                break;
            case R.id.im_play_start://继续播放按钮
                onPlayStart();
                break;
            case R.id.btn_xk_tv://答疑小助手
                if (isChapterVod) {
                    xuanke_layout2.setVisibility(View.VISIBLE);
                    isXuanKeVisible = true;
                } else {
                    xuanke_layout.setVisibility(View.VISIBLE);
                    isXuanKeVisible = true;
                }
                break;
            case R.id.btn_jy_tv://讲义
                webView_layout.setVisibility(View.VISIBLE);
                if (mWebView != null && !TextUtils.isEmpty(currentUrl)) {
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
                isWebViewVisible = true;
                break;
            case R.id.outside_view://讲义外面的透明布局
                webView_layout.setVisibility(View.GONE);
                isWebViewVisible = false;
                break;
            case R.id.xuanke_outside_view://答疑小助手外面的透明布局
                xuanke_layout.setVisibility(View.GONE);
                isXuanKeVisible = false;
                break;
            case R.id.xuanke_outside_view2://答疑小助手2外面的透明布局
                xuanke_layout2.setVisibility(View.GONE);
                isXuanKeVisible = false;
                break;
            case R.id.playScreenSizeBtn:
                MobclickAgent.onEvent(mContext, "V2_CCPalyerFullScreen");
                // The PDF view is hidden in full screen and shown again when returning to
                // portrait.
                if (!BscreenBig) {
                    findViewById(R.id.pdfView).setVisibility(View.GONE);
                    screenToBig();
                } else {
                    findViewById(R.id.pdfView).setVisibility(View.VISIBLE);
                    screenToSmall();
                }
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPlayStart() {
        Log.v("DownloadChapterService", " onPlayStart--isPrepared :: " + isPrepared);
        // The index is moved back one, so when the player is not prepared palyNext loads the same
        // item again: index 3 becomes 2, and getNextDownlaodInfo returns 3.
        mPlayPostion=mPlayPostion-1;
        mNetWorkErro.setVisibility(View.GONE);
        if (isPrepared) {
            mcomplemPlayId = "";
            resumePlay();
        } else {
            palyNext();
        }
    }
	/**
	 * On completion the stored position becomes 0, so the video starts over next time, and the
	 * current id is marked so later pause and next saves do not overwrite that 0. The finish time
	 * is reported in seconds, online or to the offline store. Then the next item plays, or on the
	 * last item the page leaves full screen.
	 */
	private void handlePlayCompletion( ) {

		try {
			if (isPrepared == false) {
				Log.v("isPrepared", "isPrepared");
				return;
			}
			if (getCurrentPlayPosition() > 0 && isPrepared == true) {
				mcomplemPlayId = mCurrentDownnloadInfo.getVideoId();
				if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
					dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), 0 + ""));
				} else {
					dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), 0 + ""));
				}

				// Offline, progress is queued in DataOfflinePlayer with the user and subject ids
				// instead of being sent.
				if (!Utils.isNetConnected(this)) {
					OfflinePlayerInfo info = new OfflinePlayerInfo();
					info.setChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
					info.setCurrentPosition((int) (getCurrentPlayPosition() / 1000));
					info.setSiteId(mCurrentDownnloadInfo.getSiteId());
					info.setSubjectId(ExamApplication.getSubjectID());
					info.setUserId(ExamApplication.getAccountInfo().userId);
					DataOfflinePlayer.insertofflineData(info);
				} else {
					Utils.executeTask(new SavePlayProgress(mCurrentDownnloadInfo.getSiteId() + "", mCurrentDownnloadInfo.getChapterCourseId() + "", getCurrentPlayPosition()/ 1000 + ""));// 传输l播放进度
				}

			}

			if (mPlayPostion + 1 >= mDownloadInfoList.size()) {
				Log.v("DownloadChapterService", "playMonitor --  poston+1 null");
				if (BscreenBig) {
					screenToSmall();
				}
			} else {
				palyNext();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 监听播放结束，播放结束后保存进度并播放下一个
	 */
	private void playMonitor() {
		
		if (player == null)
			return;
		
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				handlePlayCompletion();
			}
		});
		
	}

	public void palyNext() {
		// Learning time is queued before the item changes; the runnable takes the old item and
		// duration when it is built.
		if (mTimer != null)
			Utils.executeTask(new AddLearnDuantion());
		Log.v("SavePlayProgress", "isPrepared :: " + isPrepared + " player.getCurrentPosition() :: " + getCurrentPlayPosition());
		// The position is saved only from a prepared player that has moved past 0, so a player
		// that just reset does not overwrite a stored position with 0. It is saved before the
		// next item is fetched, so it is stored under the id and chapter of the video that played,
		// and a video that has just completed keeps its stored position of 0.
		if (mCurrentDownnloadInfo != null && getCurrentPlayPosition() > 0 && isPrepared == true) {
			if (!mcomplemPlayId.equals(mCurrentDownnloadInfo.getVideoId())) {
				if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
					dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), getCurrentPlayPosition() + ""));
				} else {
					dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), getCurrentPlayPosition() + ""));
				}
			}

			if (!Utils.isNetConnected(this)) {
				OfflinePlayerInfo info = new OfflinePlayerInfo();
				info.setChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
				info.setCurrentPosition((int) (getCurrentPlayPosition() / 1000));
				info.setSiteId(mCurrentDownnloadInfo.getSiteId());
				info.setSubjectId(ExamApplication.getSubjectID());
				info.setUserId(ExamApplication.getAccountInfo().userId);
				DataOfflinePlayer.insertofflineData(info);
			} else {
				Utils.executeTask(new SavePlayProgress(mCurrentDownnloadInfo.getSiteId() + "", mCurrentDownnloadInfo.getChapterCourseId() + "", getCurrentPlayPosition() / 1000 + ""));// 传输l播放进度

			}
		}
		// From here on mCurrentDownnloadInfo refers to the next item.
		mCurrentDownnloadInfo = getNextDownlaodInfo();
		// When unlocking is required (IsLock == 0) and the next item is locked, the page fetches
		// contact data and shows an unlock dialog or a QR dialog instead of playing, and returns
		// with the index already moved forward.
		if (ExamApplication.IsLock == 0 ){
            if( mCurrentDownnloadInfo != null && mCurrentDownnloadInfo.getIsLockVideo() == 1 ){

                mMyDialog.setTextTip("加载中");
                mMyDialog.show();

                HeadMasterRun run = new HeadMasterRun(CCPlayChapterActivity.this,new HeadMasterRun.Listener() {
                    @Override
                    public void success() {
                        if (mMyDialog != null){
                            mMyDialog.dismiss();
                        }
                        // The unlock dialog's button goes through callback(5); openWeixin sets the
                        // flags that UnlockDialogseResult checks when the user returns.
                        ExamApplication.unlockDialog1 = new UnlockDialog1(CCPlayChapterActivity.this, new UnlockDialog1.Listener1() {
                            @Override
                            public void onAddWeiXin() {
                                CCPlayChapterActivity.this.callback(5);
                            }
                        });
                        ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
                            @Override
                            public void refresh() {

                            }
                        });
                    }

                    @Override
                    public void failed() {
                        if (mMyDialog != null){
                            mMyDialog.dismiss();
                        }
                        if (!isFinishing()){
                            new HeadMasterQrCodeDialog(CCPlayChapterActivity.this).show();
                        }
                    }
                });
                Utils.executeTask(run);
                return;
            }
		}

		WifiPlayerBtn.setVisibility(View.GONE);
		WifiPlaySize.setText(getVedioSize());
		if (mCurrentDownnloadInfo == null) {
			Toast.makeText(CCPlayChapterActivity.this, "章节视频无法播放", Toast.LENGTH_SHORT).show();
			return;
		}
		if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) != null)
			InfoManager.getInstance().setPlayCurrentTime(Integer.parseInt(dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()).getLen()));

		// Records the new chapter's site id and refreshes the course list so it can mark the
		// playing chapter.
		ExamApplication.examidchapter = mCurrentDownnloadInfo.getSiteId();
		if (mXuankeFragment != null)
			mXuankeFragment.notifyDataChanged();

		if (mPlayPostion + 1 >= mDownloadInfoList.size()) {
			Log.v("DownloadChapterService", "CurrentDownlaodInfo --  poston+1 null");
			mImPlayNext.setImageResource(R.drawable.chapter_play_next_disable);
			mImPlayNext.setEnabled(false);
		} else {
			mImPlayNext.setImageResource(R.drawable.chapter_play_next);
			mImPlayNext.setEnabled(true);
		}

		if (mCurrentDownnloadInfo == null) {
			Log.v("palyNext", "palyNext --  erro");
			return;
		}

		// The player kind is chosen again for the new item, so a switch between HQ and regular
		// videos uses the matching player.
		boolean wasHqPlay = mIsHqPlay;
		mIsHqPlay = isHqVideo(mCurrentDownnloadInfo);
		if (!mIsHqPlay) {
			if (wasHqPlay) {
				HqPlayerHolder.setListener(null);
				HqPlayerHolder.release();
			}
			if ( player == null ){
				player = new DWIjkMediaPlayer();
				player.reset();
				isPrepared = false;
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDisplay(surfaceHolder);
				player.setOnBufferingUpdateListener(this);
				player.setOnPreparedListener(this);
			}
		}

		// Resets the saved state so onPrepared does not pause the new video because of the
		// previous video's paused state.
		InfoManager.getInstance().setPlayState(0);
		InfoManager.getInstance().setPlayCurrentTime(0);

		if (mIsHqPlay) {
			// Coming from a regular video, that player is released and the holder is set up
			// before the HQ source plays.
			if (!wasHqPlay) {
				if (player != null) {
					player.release();
					player = null;
				}
				HqPlayerHolder.prepare(this);
				HqPlayerHolder.setListener(mHqVideoListener);
				Surface surface = surfaceHolder == null ? null : surfaceHolder.getSurface();
				if (surface != null && surface.isValid()) {
					HqPlayerHolder.setSurface(surface);
				}
			}
			isPrepared = false;
			mProgressWaiting.setVisibility(View.VISIBLE);
		} else {
			// The regular path gets a new instance for the new source, with the spinner shown
			// until it is prepared.
			if (player != null){
				player.release();
				isPrepared = false;
				player = new DWIjkMediaPlayer();
				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDisplay(surfaceHolder);
				player.setOnBufferingUpdateListener(this);
				player.setOnPreparedListener(this);
				mProgressWaiting.setVisibility(View.VISIBLE);
			}

		}
		mCheckedTitle.setText(Html.fromHtml((mCurrentDownnloadInfo.getName())));

		// Starts playback, then points the practice, handout and evaluation views at the new item.
		playDRMVideo();
		mImPlay.setImageResource(R.drawable.selector_btn_play);
		mLianxiFragment.refresh(mCurrentDownnloadInfo);
		mJiangyiFragment.loadWebUrl(mCurrentDownnloadInfo);
		loadingWebView();
		mPingjiaFragment.loadData(mCurrentDownnloadInfo.getChapterCourseId());

	}

	/**
	 * Makes the selected tab's underline 4 px and the others 2 px. setMode colors the tabs from
	 * currentTag, which callers set before calling this.
	 */
	private void doChange(int position) {
		setMode();
		ViewGroup.LayoutParams params;

		if (position == 0) {
			params = mTvXuankeButtom.getLayoutParams();
			params.height = 2;
			mTvXuankeButtom.setLayoutParams(params);
			params = mTvJiangyiButtom.getLayoutParams();
			params.height = 4;
			mTvJiangyiButtom.setLayoutParams(params);
			params = mTvPingjiaButtom.getLayoutParams();
			params.height = 2;
			mTvPingjiaButtom.setLayoutParams(params);
			params = mTvLianxiButton.getLayoutParams();
			params.height = 2;
			mTvLianxiButton.setLayoutParams(params);

		} else if (position == 1) {
			params = mTvLianxiButton.getLayoutParams();
			params.height = 4;
			mTvLianxiButton.setLayoutParams(params);
			params = mTvXuankeButtom.getLayoutParams();
			params.height = 2;
			mTvXuankeButtom.setLayoutParams(params);
			params = mTvJiangyiButtom.getLayoutParams();
			params.height = 2;
			mTvJiangyiButtom.setLayoutParams(params);
			params = mTvPingjiaButtom.getLayoutParams();
			params.height = 2;
			mTvPingjiaButtom.setLayoutParams(params);
		} else if (position == 2) {
			params = mTvXuankeButtom.getLayoutParams();
			params.height = 4;
			mTvXuankeButtom.setLayoutParams(params);
			params = mTvJiangyiButtom.getLayoutParams();
			params.height = 2;
			mTvJiangyiButtom.setLayoutParams(params);
			params = mTvPingjiaButtom.getLayoutParams();
			params.height = 2;
			mTvPingjiaButtom.setLayoutParams(params);
			params = mTvLianxiButton.getLayoutParams();
			params.height = 2;
			mTvLianxiButton.setLayoutParams(params);

		} else if (position == 3) {
			params = mTvXuankeButtom.getLayoutParams();
			params.height = 2;
			mTvXuankeButtom.setLayoutParams(params);
			params = mTvJiangyiButtom.getLayoutParams();
			params.height = 2;
			mTvJiangyiButtom.setLayoutParams(params);
			params = mTvPingjiaButtom.getLayoutParams();
			params.height = 4;
			mTvPingjiaButtom.setLayoutParams(params);
			params = mTvLianxiButton.getLayoutParams();
			params.height = 2;
			mTvLianxiButton.setLayoutParams(params);
		}

	}

	private void setMode() {

		if (currentTag == 0) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);

			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvLianxiButton.setBackResource(R.attr.new_wenzi_cheng);
		} else if (currentTag == 2) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
			mTvXuankeButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 3) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);

		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// HQ only needs the new surface. The regular player, if any, gets the holder again along
		// with its listeners.
		if (mIsHqPlay) {
			HqPlayerHolder.setSurface(holder.getSurface());
			return;
		}

		if (player == null)
			return;
		try{
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDisplay(surfaceHolder);
		}catch(Exception e){
			e.printStackTrace();
		}

		player.setOnBufferingUpdateListener(this);
		player.setOnPreparedListener(this);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Marks a destroyed surface so onStart rebuilds the player. HQ only pauses, while the
		// regular player is stopped and released and isPrepared is cleared, so ticks leave it
		// alone.
		hasSurface = true;
		 Log.v("surfaceCreated", "surfaceDestroyed :: surfaceDestroyed");
		 if (mIsHqPlay) {
			 HqPlayerHolder.pause();
		 	return;
		 }


		if (player == null)
			return;
		player.stop();
		player.release();

		isPrepared = false;

	}

	/**
	 * Regular-player counterpart of mHqVideoListener.onPrepared. It restarts the learning timer,
	 * starts playback and pauses again if onPause recorded state 2, and restores the stored
	 * position unless this is the first trial prepare or the position is past the end.
	 */
	@Override
	public void onPrepared(IMediaPlayer mp) {
		KaoBaPlayManager.pause();
		// Playback is starting, so ticks count learning time again.
		mSpeed = 1;
		// 播放器初始化成功之后开启计时器
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = createTimer();
		player.getDefinitions();
		player.getDefinitionCode();
		isPrepared = true;
		mProgressWaiting.setVisibility(View.GONE);
		setLayoutVisibility(View.GONE, false);
		mcomplemPlayId = "";
		player.start();
		if (InfoManager.getInstance().getPlayState() == 2) {
			player.pause();
		}
		videoDuration.setText(ParamsUtil.millsecondsToStr(( int )player.getDuration()));
		if (ExamApplication.IsShiTing && isFirstShiTing) {
			isFirstShiTing = false;
		} else {
			if (InfoManager.getInstance().getPlayCurrentTime() < player.getDuration())
				player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
		}

		player.getDefinitionCode();
		// Runs one tick at once, so the time labels and bar update without waiting a second.
		playerHandler.sendEmptyMessage(0);
	}


    /**
     * Does nothing until the current backend reports a positive duration, so the controls cannot
     * be hidden or shown before the media is known. It also records isDisplay for the next tap.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        if (!mIsHqPlay) {
            if (player == null) {
                return;
            }
            if (0 >= player.getDuration()) {
                return;
            }
        }else {
            if (0 >= getCurrentPlayDuration()) {
                return;
            }
        }
        this.isDisplay = isDisplay;
        playerBottomLayout.setVisibility(visibility);
        mRlTitle.setVisibility(visibility);
        mImPlaySize.setVisibility(visibility);

    }


    @Override
    protected void onResume() {
        Log.v("surfaceCreated", "onResume :: ");
        super.onResume();

        // If the user stayed away more than 10 s after opening the chat app, the page stores that
        // the contact was added, under a key per subject; a shorter absence only clears the time.
        if (startWXTime != 0) {
            if (System.currentTimeMillis() - startWXTime > 10 * 1000) {
                startWXTime = 0;
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("4ad_isAddWeixin" + ExamApplication.subjectParentId, true);
            } else {
                startWXTime = 0;
            }
        }
        UnlockDialogseResult();
        //注册选课广播
        registerXuankeReceiver();
    }

    /**
     * 处理解锁支付结果
     */
    private void UnlockDialogseResult() {
        if (ExamApplication.unlockDialog1 != null) {

            if(ExamApplication.mUnlockPay){
                ExamApplication.mUnlockPay = false;
                ExamApplication.unlockDialog1.dismiss();
                if(ExamApplication.unlockDialog2!=null){
                    ExamApplication.unlockDialog2.dismiss();
                }
                long poor = System.currentTimeMillis() - ExamApplication.mUnlockTime;
                if (poor < 10 * 1000) {
                    ExamApplication.unlockDialog2 = new UnlockDialog2(CCPlayChapterActivity.this,mHeadMasterInfo);
                    ExamApplication.unlockDialog2.show();
                } else {
                    ExamApplication.unlockDialog1.unLockSucess();
                }
            }

        }
    }

    @Override
    protected void onStop() {
        Log.v("surfaceCreated", "onStop :: " +player);
        super.onStop();
        // hasSurface is false after onPause when the surface was not destroyed; the player is then
        // paused but kept for onStart.
        if (!hasSurface) {
            if(mIsHqPlay){
                HqPlayerHolder.pause();
            }else{
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    /**
     * 设置点击播放按钮的网络条件
     */
    private void NetWorkOnStart() {
        if (mCurrentDownnloadInfo == null) {
            com.blankj.utilcode.util.ToastUtils.showShort("详情页数据异常");
            return;
        }

        if (isHqVideo(mCurrentDownnloadInfo)) {
            if (!Utils.isNetConnected(this)&&!isHqLocalReady()) {
                Toast.makeText(this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!Utils.isWifiConnect(this)) {//不是在wifi的条件下
                if (!Utils.isDataConnect(this)) {

                    WifiPlayerBtn.setVisibility(View.GONE);
                    initPlayInfo();
                } else {//使用流量，显示提示信息
                    WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {// 设置点击播放按钮，播放视频

                        @Override
                        public void onClick(View arg0) {
                            WifiPlayerBtn.setVisibility(View.GONE);
                            initPlayInfo();
                            MyToast.show(CCPlayChapterActivity.this, "正使用流量播放, 本视频约" + getVedioSize(), 1000);
                            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                        }
                    });
                    if(!isHqLocalReady()){
                        WifiPlayerBtn.setVisibility(View.VISIBLE);
                    }else {
                        WifiPlayerBtn.setVisibility(View.GONE);
                        initPlayInfo();
                    }

                }
            } else {
                WifiPlayerBtn.setVisibility(View.GONE);
                initPlayInfo();

            }
        } else {
            String vadioPath = MediaUtil.getVadioFile(mCurrentDownnloadInfo.getVideoId()).getAbsolutePath();
            File file = new File(vadioPath);
            if (!file.exists()) {// 当前视频文件不存在
                if (!Utils.isWifiConnect(this)) {//不是在wifi的条件下
                    if (!Utils.isDataConnect(this)) {

                        WifiPlayerBtn.setVisibility(View.GONE);
                        initPlayInfo();
                        playMonitor();
                        playExceptionListener();

                    } else {//使用流量，显示提示信息
                        WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {// 设置点击播放按钮，播放视频

                            @Override
                            public void onClick(View arg0) {
                                WifiPlayerBtn.setVisibility(View.GONE);

                                // The button rebuilds the player if there is none or it is not
                                // prepared; otherwise it resumes.
                                if (player == null || isPrepared == false) {
                                    initPlayInfo();
                                    playMonitor();
                                    playExceptionListener();
                                } else {
                                    player.start();
                                }

                                MyToast.show(CCPlayChapterActivity.this, "正使用流量播放, 本视频约" + getVedioSize(), 1000);
                                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                            }
                        });
                        WifiPlayerBtn.setVisibility(View.VISIBLE);

                    }
                } else {
                    WifiPlayerBtn.setVisibility(View.GONE);
                    initPlayInfo();
                    playMonitor();
                    playExceptionListener();
                }
            } else {
                initPlayInfo();
                playMonitor();
                playExceptionListener();
            }

        }

    }

    @Override
    protected void onStart() {
        Log.v("surfaceCreated", "onStart :: ");
        super.onStart();

        // The first onStart is skipped because onCreate already started playback.
        if (isFirstOnStart) {
            isFirstOnStart = false;
            return;
        }

        // HQ is rebuilt through initPlayInfo. For the regular player, a kept player is resumed
        // when the surface survived; otherwise a new one is built with its completion and error
        // listeners.
        if(mIsHqPlay){
            initPlayInfo();
            WifiPlayerBtn.setVisibility(View.GONE);
        }else {
            if (!hasSurface) {//网络切入界面
                if (player != null) {
                    mcomplemPlayId = "";
                    player.start();
                } else {
                    initPlayInfo();
                    playMonitor();
                    playExceptionListener();

                    WifiPlayerBtn.setVisibility(View.GONE);
                }
            } else {
                initPlayInfo();
                playMonitor();
                playExceptionListener();
                WifiPlayerBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onPause :: ");
        // 保存播放进度
        try {
            // Saves the position when a prepared player is past 0, except for a just-completed
            // video. It also stores the position and whether it was playing in InfoManager, for
            // restoring after the player is rebuilt.
            if (mIsHqPlay || player != null) {
                hasSurface = false;
                if (getCurrentPlayPosition() > 0 && isPrepared) {
                    if (!mcomplemPlayId.equals(mCurrentDownnloadInfo.getVideoId())) {
                        if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
                            dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), getCurrentPlayPosition() + ""));
                        } else {
                            dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), getCurrentPlayPosition() + ""));
                        }


                    }
                    if (!Utils.isNetConnected(this)) {
                        OfflinePlayerInfo info = new OfflinePlayerInfo();
                        info.setChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
                        info.setCurrentPosition((int) (getCurrentPlayPosition() / 1000));
                        info.setSiteId(mCurrentDownnloadInfo.getSiteId());
                        info.setSubjectId(ExamApplication.getSubjectID());
                        info.setUserId(ExamApplication.getAccountInfo().userId);
                        DataOfflinePlayer.insertofflineData(info);
                    } else {
                        Utils.executeTask(new SavePlayProgress(mCurrentDownnloadInfo.getSiteId() + "", mCurrentDownnloadInfo.getChapterCourseId() + "", getCurrentPlayPosition() / 1000 + ""));
                    }
                }
                // onPrepared restores this position on the next prepare.
                InfoManager.getInstance().setPlayCurrentTime((int) getCurrentPlayPosition());
                if (isPlayingNow()) {
                    InfoManager.getInstance().setPlayState(1);
                } else {
                    InfoManager.getInstance().setPlayState(2);
                }
                if(mIsHqPlay){
                    HqPlayerHolder.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

        // Paired with registerXuankeReceiver in onResume, so course picks are handled only while
        // the page is in front.
        if (mXuanKeReceiver != null) {
            unregisterReceiver(mXuanKeReceiver);
        }


    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onDestroy :: ");
        ExamApplication.IsShiTing = false;
        // The learning-time upload is queued before the player and timers are released; it takes
        // mDuration and mCurrentDownnloadInfo when built and reports them on another thread.
        Utils.executeTask(new AddLearnDuantion());

        // Clears the saved position and state so the next video page does not start from this
        // one's values.
        InfoManager.getInstance().setPlayState(0);
        InfoManager.getInstance().setPlayCurrentTime(0);

        // Timers are cancelled before the players are released, so no tick reaches a released
        // player.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (dataHelper != null) {
            dataHelper.Close();
            dataHelper = null;
        }


        if (player != null) {
            player.release();
            player = null;
        }
        HqPlayerHolder.setListener(null);
        HqPlayerHolder.release();

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }


        // Pending messages and delayed runnables are removed from every handler, so none of them
        // runs after the activity is destroyed.
        if (playerHandler != null) {
            playerHandler.removeCallbacksAndMessages(null);
        }

        if (mQipaoHandler != null) {
            mQipaoHandler.removeCallbacksAndMessages(null);
        }

        if (mSuperHandler != null) {
            mSuperHandler.removeCallbacksAndMessages(null);
        }
        if (TimerHandler != null) {
            TimerHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mHandler2 != null) {
            mHandler2.removeCallbacksAndMessages(null);
        }

        if (task1 != null) {
            task1.cancel();
        }

        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }

        if (mAcceptUserVipCouponHandler != null) {
            mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);

        }

        if (mGetUserVipCouponHandler != null) {
            mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
        }

        if (mRenWuHanlder != null) {
            mRenWuHanlder.removeCallbacksAndMessages(null);
        }

        super.onDestroy();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获取小能图标可拖动的屏幕范围
     */
    private void initXNzhixun() {
        // The 50 px taken off the height keeps the dragged icon clear of the status bar.
        dm = getResources().getDisplayMetrics();

        //屏幕宽度（像素）
        screenWidth = dm.widthPixels;
        //屏幕高度（像素）
        screenHeight = dm.heightPixels - 50;//减去屏幕状态高度

    }

    /**
     * 加载小能智询图片，设置监听
     */
    private void initDragBtn() {
        ExamApplication.imageLoader.displayImage(ExamApplication.ImgUrlXiaoNeng,
                im_xiaoneng_zhixun, Utils.optionXiaoNeng);
        im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        oldX = lastX;
                        oldY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        if (((int) event.getRawX() - lastX) == 0 && ((int) event.getRawY() - lastY) == 0) {
                            falg = false;
                        } else {
                            int left = v.getLeft() + dx;
                            int top = v.getTop() + dy;
                            int right = v.getRight() + dx;
                            int bottom = v.getBottom() + dy;
                            if (left < 0) {
                                left = 0;
                                right = left + v.getWidth();
                            }
                            if (right > screenWidth) {
                                right = screenWidth;
                                left = right - v.getWidth();
                            }
                            if (top < 0) {
                                top = 0;
                                bottom = top + v.getHeight();
                            }
                            if (bottom > screenHeight) {
                                bottom = screenHeight;
                                top = bottom - v.getHeight();
                            }
                            mleft = left;
                            mright = right;
                            mbottom = bottom;
                            mtop = top;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            v.layout(left, top, right, bottom);
                            falg = true;

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mright == 0 && mleft == 0) {
                        } else {
                            // 松手后贴靠到较近的屏幕边缘
                            if (mright > screenWidth / 2) {
                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = 0;
                                mright = mleft + v.getWidth();
                            }
                            v.layout(mleft, mtop, mright, mbottom);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();

                        }
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ," + "dy = " + (newY - oldY));
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - oldY) < 10) {

                        }
                        break;
                }
                return falg;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // RESULT_OK is reported to the caller whenever the user leaves with Back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }








    /**
     * 减系统声音
     */
    private void minusSystemVolume(int deltaX) {
        // deltaX is the negative vertical distance of one scroll step. The volume drops by |deltaX
        // × 0.1| truncated to an integer, so -25 px lowers it 2 steps and -9 px does nothing. The
        // bar uses the same ten-per-step scale.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);  // 获取当前值
        if (currentVolume * 10 > deltaX) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume
                    - Math.abs((int) (deltaX * 0.1)), 0);
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            // At volume 0 the mute icon is shown.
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
     * 加系统声音
     */
    private void addSystemVolume(int deltaX) {
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
        // Raises by deltaX × 0.1 truncated to an integer. If that would reach the maximum, the
        // volume is set to the maximum: at 14 of 15 with 20 px, 14 + 2 ≥ 15, so it becomes 15.
        if (currentVolume < maxVolume && currentVolume + deltaX * 0.1 < maxVolume) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume
                    + Math.abs((int) (deltaX * 0.1)), 0);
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
     * 显示对话框，用户选择是否赞赏
     */
    public void showPraiseDialog() {
        // Offers feedback or a rating. The rating choice records the time and opens the app's
        // store page using a market URI built from the package name.
        MobclickAgent.onEvent(CCPlayChapterActivity.this, "V3_thumb_piarse");
       mMyDialog.dismiss();
        DialogUtils dialogUtils = new DialogUtils(this, 2, "老师讲课很辛苦，给个好评吧。", new String[]{"吐个槽", "必须好评"},
                true, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                MobclickAgent.onEvent(CCPlayChapterActivity.this, "V3_Home_mBtnFeed");
                Intent intent = new Intent(CCPlayChapterActivity.this, SuggestionActivity.class);
                intent.putExtra("Suggestion", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }

            @Override
            public void onRightButton() {
                MobclickAgent.onEvent(CCPlayChapterActivity.this, "V3_Home_praise");
                mPraisePay = true;
                mPariseTime = System.currentTimeMillis();
                startPraiseActivity();
            }
        });
        dialogUtils.setPostiveTextColor(R.color.new_head_bg);
        dialogUtils.setNegativeTextColor(R.color.new_color6);


    }

    /**
     * 启动赞赏应用(目前直接去往市场)
     */
    private void startPraiseActivity() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goMarket);
    }


    /**
     * 启动定时器：进行视频播放过程中的不同操作UI更改
     */
    private Timer createTimer() {
        // Returns a new timer that posts to TimerHandler every second from now. Callers cancel the
        // previous timer first, as onPrepared and the HQ listener do.
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return mTimer;
    }
    /**
     * 跳转至微信
     */
    private void callback(final int source) {
        // Shows a loading dialog for 1.5 s, then opens the chat app and closes the dialog.
        mMyLoadingDialog=new MyLoadingDialog(this,R.style.dialog1,false);
        mMyLoadingDialog.show();
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        },1500);
    }

    private void openWeixin(int source) {
        // The unlock time and flag are set before leaving, so UnlockDialogseResult can react in
        // onResume; startWXTime lets onResume measure how long the user stayed away.
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;

        startWXTime = System.currentTimeMillis();
        // Source 19 is also reported through ReportMeta.
        if (source == 19) {
            ReportMeta.getInstence().execute(this, 5, 4, 1);
        }
        WeChatStatisticsUtils.getInstence().execute(this, source, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isAppInstalled = api.getWXAppSupportAPI() >= 570425345 ? true : false;

        if (!isAppInstalled) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        } else {
            MobclickAgent.onEvent(CCPlayChapterActivity.this, "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
            CommonUtils.startWxMinApp(this, mHeadMasterInfo.weChat);
        }
    }
    /**
     * 跳转至微信（不记录解锁状态）
     */
    private void callback1(final int source) {
        // Same 1.5 s delay as callback, but openWeixin1 does not set the unlock flags, so
        // returning does not trigger the unlock dialogs.
        mMyLoadingDialog1=new MyLoadingDialog(this,R.style.dialog1,false);
        mMyLoadingDialog1.show();
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin1(source);
                mMyLoadingDialog1.dismiss();
            }
        },1500);
    }

    private void openWeixin1(int source) {
        WeChatStatisticsUtils.getInstence().execute(this, source, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isAppInstalled = api.getWXAppSupportAPI() >= 570425345 ? true : false;

        if (!isAppInstalled) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        } else {
            MobclickAgent.onEvent(CCPlayChapterActivity.this, "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            CommonUtils.startWxMinApp(this, mHeadMasterInfo.weChat);
        }
    }
    /**
     * Shows the top1 ad unless the contact was added or the ad was closed today, with at most
     * three shows per day. On the same day, a count of 2 shows it and stores 3, and a count of 3
     * shows nothing. On a new day it shows, stores the date and sets the count to 1.
     */
    public void showAd( ) {
        MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_report_pay_pv");
        boolean isAddWeixin=MySharedPreferences.getMySharedPreferences(this).getbooleanValue("5ad_isAddWeixin" + ExamApplication.subjectParentId,false);
        String isCloseOrClick4 = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click" + ExamApplication.subjectParentId, "");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String day = sdf.format(date);//得到年月日
        boolean isClosed=isCloseOrClick4.equals(day);
        String show_date4 = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_showdate" + ExamApplication.subjectParentId, "");
        int show_count4 = MySharedPreferences.getMySharedPreferences(this).getIntValue("4ad_show_count" + ExamApplication.subjectParentId, 0);
        if (!isAddWeixin && !isClosed) {
            //完课+点课广告
            if(hashMap.containsKey("top1") && ((ArrayList<Ad2Info>) hashMap.get("top1")).size()>0 ){
                if(show_date4.equals(day)){
                    if(show_count4<3){
                        MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_source_pv");
                        ReportMeta.getInstence().execute(this, 5, 2, 1);
                        isShow=true;
                        isAdShow = true;
                        adview.setAd(4, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0),((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).AfterBegin, new AdView.Listener() {
                            @Override
                            public void addWeixin() {
                                mMyDialog.setTextTip("加载中");
                                mMyDialog.show();
                                // The ad's add button fetches contact data with 24; mHandler2
                                // shows the result.
                                Utils.executeTask(new HeadMasterRunnable1(24));
                            }
                        });
                        MySharedPreferences.getMySharedPreferences(this).setIntValue("4ad_show_count" + ExamApplication.subjectParentId, show_count4+1);
                    }
                    return;
                }
                MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_source_pv");
                ReportMeta.getInstence().execute(this, 5, 2, 1);
                isShow=true;
                isAdShow = true;
                adview.setAd(4, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0),((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).AfterBegin, new AdView.Listener() {
                    @Override
                    public void addWeixin() {
                        mMyDialog.setTextTip("加载中");
                        mMyDialog.show();
                        Utils.executeTask(new HeadMasterRunnable1(24));
                    }
                });
                MySharedPreferences.getMySharedPreferences(this).setIntValue("4ad_show_count" + ExamApplication.subjectParentId, 1);
                MySharedPreferences.getMySharedPreferences(this).setValue("4ad_showdate" + ExamApplication.subjectParentId, day);
            }

        }
    }

    /**
     * Picks the end ad: a top2 entry of ConfigType 4 goes to top3 for users with an active VIP
     * level and days left, and to top2 for everyone else. Other top2 entries go to top2, and with
     * no top2 the choice falls to top3.
     */
    private void showAd2() {
      if(hashMap.containsKey("top2")&& ((ArrayList<Ad2Info>) hashMap.get("top2")).size()>0){
          if(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType==4){
              if(ExamApplication.VipPrivilege.getUserVipLevel()>0 && ExamApplication.VipPrivilege.getRemainDays()>0){
                  top3();
              }else{
                  top2();
              }
          }else{
              top2();
          }
      }else{
          top3();
      }

    }

    private void top2() {
        // If top2 was closed today the page falls back to top3. A ConfigType 11 entry appears only
        // when the application reports a Tongguan button.
        String isCloseOrClick4 = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top2" + ExamApplication.subjectParentId, "");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String day = sdf.format(date);//得到年月日
        boolean isClosed=isCloseOrClick4.equals(day);
        if (!isClosed) {
            ArrayList<Ad2Info> top2List = (ArrayList<Ad2Info>) hashMap.get("top2");
            if(top2List.get(0).ConfigType==11 && !ExamApplication.hasTongGuanBtn)return;
            isShow=true;
            isAdShow = true;
            MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_pay_pv");
            Utils.executeTask(new StatisticRunnable(this, StatisticRunnable.setData(top2List.get(0).ConfigType), -1, 1, 20));
            adview.setAd(4, top2List.get(0).ConfigType, top2List.get(0),top2List.get(0).AheadEnd, null);
        }else{
            top3();
        }
    }
    /**
     * Takes the last entries of ConfigType 2 (plans) and 3 (dakas) from top3. With both present
     * and neither closed today, they alternate on the stored 4pre_show value: a value other than 1
     * shows plans and stores 1; 1 shows dakas and stores 2. So the sequence is plans, dakas,
     * plans. If either was closed today, only the unclosed one is shown.
     */
    private void top3() {
        if(hashMap.containsKey("top3") && ((ArrayList<Ad2Info>) hashMap.get("top3")).size()>0){
            ArrayList<Ad2Info> lists = (ArrayList<Ad2Info>) hashMap.get("top3");
            Ad2Info plans=null,dakas=null;
            for(int i=0;i<lists.size();i++){
                Ad2Info pool = lists.get(i);
                if(pool.ConfigType==2)plans=pool;
                if(pool.ConfigType==3)dakas=pool;
            }
            String isCloseOrClick4_study = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top3_study" + ExamApplication.subjectParentId, "");
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String day = sdf.format(date);//得到年月日
            boolean isClosed2=isCloseOrClick4_study.equals(day);
            String isCloseOrClick4_daka = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, "");
            boolean isClosed3=isCloseOrClick4_daka.equals(day);
            int pre_show4 = MySharedPreferences.getMySharedPreferences(this).getIntValue("4pre_show" + ExamApplication.subjectParentId, 0);
            if(plans!=null && dakas!=null){
                if(isClosed2 || isClosed3){
                    if(!isClosed2){
                        MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_plan_pv");
                        ReportMeta.getInstence().execute(this, 5, 2, 2);
                        isAdShow=true;
                        isShow=true;
                        // The ad's end offset always comes from the first entry in the list, not
                        // from the entry being shown.
                        adview.setAd(4,plans.ConfigType,plans,lists.get(0).AheadEnd,null);
                    }

                    if(!isClosed3){
                        MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_daka_pv");
                        ReportMeta.getInstence().execute(this, 5, 2, 3);
                        isAdShow=true;
                        isShow=true;
                        adview.setAd(4,dakas.ConfigType,dakas,lists.get(0).AheadEnd,null);
                    }
                    return;
                }

                if(pre_show4!=1){
                    MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_plan_pv");
                    ReportMeta.getInstence().execute(this, 5, 2, 2);
                    isAdShow=true;
                    isShow=true;
                    adview.setAd(4,plans.ConfigType,plans,lists.get(0).AheadEnd,null);
                    MySharedPreferences.getMySharedPreferences(this).setIntValue("4pre_show" + ExamApplication.subjectParentId, 1);
                }else{
                    MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_daka_pv");
                    ReportMeta.getInstence().execute(this, 5, 2, 3);
                    isAdShow=true;
                    isShow=true;
                    adview.setAd(4,dakas.ConfigType,dakas,lists.get(0).AheadEnd,null);
                    MySharedPreferences.getMySharedPreferences(this).setIntValue("4pre_show" + ExamApplication.subjectParentId, 2);
                }
            }else{
                // With only one kind present, plans respects today's close flag while dakas is
                // shown without checking it.
                if(plans!=null && !isClosed2){
                    MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_plan_pv");
                    ReportMeta.getInstence().execute(this, 5, 2, 2);
                    isAdShow=true;
                    isShow=true;
                    adview.setAd(4,plans.ConfigType,plans,lists.get(0).AheadEnd,null);
                }
                if(dakas!=null){
                    MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_daka_pv");
                    ReportMeta.getInstence().execute(this, 5, 2, 3);
                    isAdShow=true;
                    isShow=true;
                    adview.setAd(4,dakas.ConfigType,dakas,lists.get(0).AheadEnd,null);
                }
            }
        }
    }





    /**
     * 滚动监听隐藏和显示广告
     * @param scrollY
     * @param oldScrollY
     */
    public void scrollView(int scrollY,int oldScrollY){
        // Scrolling up by more than 5 px slides the ad out and scrolling down by more than 5 px
        // slides it in; smaller moves change nothing. Nothing happens while no ad is set or
        // AnimeStatus is off.
        if(isShow && ExamApplication.AnimeStatus){
            int dry=scrollY-oldScrollY;
            if(dry>5){
                //往上滑
                if(isAdShow){
                    adview.off();
                    isAdShow = false;
                }
            }
            if(dry<-5){
                //往下滑
                if(!isAdShow){
                    adview.in();
                    isAdShow = true;
                }
            }
        }
    }

    /**
     * In trial mode, shows the trial dialog on opening: the VIP-config variant or the other one.
     * Closing it reveals the matching buy buttons.
     */
    private void initVipDialog() {
        if (ExamApplication.IsShiTing) {

            if (ExamApplication.VipPrivilege != null && (ExamApplication.VipPrivilege.getHasSubjectConfig())) {
                mChapterAuditionDialog = new ChapterAuditionDialog(this, new ChapterAuditionDialog.Listener() {
                    @Override
                    public void close() {
                        mianfei_study.setVisibility(View.VISIBLE);
                        dandu_buy.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void goToBuy() {
                        TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
                                intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                intent.putExtra("chapterType", true);
                                intent.putExtra("Channel", 50);
                                intent.putExtra("NoticeId", -1);
                                intent.putExtra("SourceType", 1);
                                Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
                                startActivityForResult(intent, 273);
                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);//从右界面进入
                                //refresh
                                ExamApplication.goRefreshVedio = true;
                                ExamApplication.goRefreshHandout = true;
                                ExamApplication.goRefreshSyncExercise = true;
                            }
                        });
                    }
                });
                mChapterAuditionDialog.show();
            } else {
                mChapterAuditionNoVipDialog = new ChapterAuditionNoVipDialog(this, new ChapterAuditionNoVipDialog.Listener() {
                    @Override
                    public void close() {

                        liji_buy.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void goToBuy() {
                        TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
                                intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                intent.putExtra("chapterType", true);
                                intent.putExtra("Channel", 50);
                                intent.putExtra("NoticeId", -1);
                                intent.putExtra("SourceType", 1);
                                Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
                                startActivityForResult(intent, 273);
                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);//从右界面进入
                                //refresh
                                ExamApplication.goRefreshVedio = true;
                                ExamApplication.goRefreshHandout = true;
                                ExamApplication.goRefreshSyncExercise = true;
                            }
                        });
                    }
                });
                mChapterAuditionNoVipDialog.show();
            }

        }
    }



    private void back() {


        // Fast repeated clicks do nothing. Otherwise the page closes after a buy click or once a
        // coupon was accepted. A held coupon that was not accepted goes to back2, and with no
        // coupon the page requests one, and mAcceptUserVipCouponHandler continues from there.
        if (!NO2Click.isFastClick())
            if (isClickBuy) {
                finish();
            } else {
                if (isHasVipCoupon) {
                    if (isAcceptUserVipCoupon) {
                        finish();
                    } else {
                        back2();
                    }
                } else {
                    if (isAcceptUserVipCoupon) {
                        finish();
                    } else {
                        Utils.executeTask(new AcceptUserVipCoupon());
                    }
                }
            }

    }

    private void back2() {
        // With a subject config, shows the membership reminder unless the stored date under this
        // subject's key is today's; closing the reminder finishes the page. Without a config the
        // page finishes at once.
        if (VipUtils.HasSubjectConfig()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String date = MySharedPreferences.getMySharedPreferences(CCPlayChapterActivity.this)
                    .getValue(ExamApplication.subjectParentId + "isHuiYuan_chapter_click" + ExamApplication.getSubjectID(), "");
            String date1 = formatter.format(new Date());

            // /是否提醒购买会员 true提醒
            boolean shouldReMind = false;
            if (TextUtils.isEmpty(date)
                    || !date1.equals(date)) {
                shouldReMind = true;
            }
            if (shouldReMind) {
                MemberNewYinDaoChapterDialog newYinDaoDialog = new MemberNewYinDaoChapterDialog(this, 19, new MemberNewYinDaoChapterDialog.Listener() {
                    @Override
                    public void close() {
                        finish();
                    }
                });
                newYinDaoDialog.show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg memberEventBusMsg) {
        // Type 2 refreshes the course list and, for privilege 19, ends trial mode and hides the
        // trial dialog and buy buttons; type 103 records a buy click for back().
        if (memberEventBusMsg.getType() == 2) {
            mXuankeFragment.refreshLoad();
            if (VipUtils.hasPrivilege(19)) {
                ExamApplication.IsShiTing = false;
                if (mChapterAuditionDialog2 != null)
                    mChapterAuditionDialog2.dismiss();
                if (mianfei_study != null)
                    mianfei_study.setVisibility(View.GONE);
                if (dandu_buy != null)
                    dandu_buy.setVisibility(View.GONE);
                if (liji_buy != null)
                    liji_buy.setVisibility(View.GONE);
            }
        } else if (memberEventBusMsg.getType() == 103) {
            isClickBuy = true;
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    private void addSystemBrighiness(final int startBrightness, final int endBrightness) {

    }

    public void minusSystemBrighiness(final int startBrightness, final int endBrightness) {

    }

    /**
     * Asks the server to grant a coupon. "S" == 1 with a "Data" object copies the coupon fields
     * and sends message 1; any other answer or exception sends 2. The fields are written before
     * the message is sent, so the handler sees them.
     */
    private class AcceptUserVipCoupon implements Runnable {

        @Override
        public void run() {

            try {
                String requestURL = getString(R.string.Url_AcceptUserVipCoupon, "2", "4");
                HttpDownload httpDownload = new HttpDownload(requestURL);

                // 从网络获取数据
                String jsonresult = httpDownload.getContent();


                JSONObject jsonObject = new JSONObject(jsonresult);

                int state = jsonObject.optInt("S", 0);

                if (state == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    if (data != null) {

                        isHasVipCoupon = true;
                        VipCouponUserRecordId = data.optInt("VipCouponUserRecordId");
                        UserId = data.optInt("UserId");
                        CouponVipLevel = data.optInt("CouponVipLevel");
                        UserVipExpireDays = data.optInt("UserVipExpireDays");
                        CouponType = data.optInt("CouponType");
                        CouponTypeName = data.optString("CouponTypeName");
                        CouponTitle = data.optString("CouponTitle");
                        CouponPrice = data.optInt("CouponPrice");

                        MinPayPrice = data.optInt("MinPayPrice");
                        GetTime = data.optString("GetTime");
                        ExpireBeginTimeTitle = data.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = data.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = data.optInt("ExpireCountdownSecond");
                        mAcceptUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                    }

                } else {
                    mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAcceptUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Fetches an existing coupon with the same parsing. Its handler does nothing, so the effect is
     * isHasVipCoupon and the coupon fields, which back() and the upgrade dialog read.
     */
    private class GetUserVipCoupon implements Runnable {

        @Override
        public void run() {

            try {
                String requestURL = getString(R.string.Url_GetUserVipCoupon);
                HttpDownload httpDownload = new HttpDownload(requestURL);



                // 从网络获取数据
                String jsonresult = httpDownload.getContent();


                JSONObject jsonObject = new JSONObject(jsonresult);

                int state = jsonObject.optInt("S", 0);

                if (state == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    if (data != null) {

                        isHasVipCoupon = true;
                        VipCouponUserRecordId = data.optInt("VipCouponUserRecordId");
                        UserId = data.optInt("UserId");
                        CouponVipLevel = data.optInt("CouponVipLevel");
                        UserVipExpireDays = data.optInt("UserVipExpireDays");
                        CouponType = data.optInt("CouponType");
                        CouponTypeName = data.optString("CouponTypeName");
                        CouponTitle = data.optString("CouponTitle");
                        CouponPrice = data.optInt("CouponPrice");

                        MinPayPrice = data.optInt("MinPayPrice");
                        GetTime = data.optString("GetTime");
                        ExpireBeginTimeTitle = data.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = data.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = data.optInt("ExpireCountdownSecond");
                        mGetUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mGetUserVipCouponHandler.sendEmptyMessage(2);
                    }

                } else {
                    mGetUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * Fetches contact data for the id given to the constructor. A masterName that is neither empty
     * nor the string "null" sends message 1; a null result, an empty or "null" name, or an
     * exception sends 2.
     */
    class HeadMasterRunnable1 implements Runnable {


        int masterId;

        public HeadMasterRunnable1(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo1 = HeadMasterParser.parse(content);
                // throws for a response that is not JSON
                new JSONObject(content);
                if (mHeadMasterInfo1 != null) {
                    if (!"null".equals(mHeadMasterInfo1.masterName) && !TextUtils.isEmpty(mHeadMasterInfo1.masterName))
                    {
                        mHandler2.sendEmptyMessage(1);
                    }

                    else {
                        mHandler2.sendEmptyMessage(2);

                    }
                } else {
                    mHandler2.sendEmptyMessage(2);
                }


            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Stops the timer and removes queued ticks before reading, so a late tick cannot add time
     * after the reset. For example, mDuration 125 returns 125 and leaves 0. It runs on the thread
     * that builds AddLearnDuantion.
     */
    private int takeLearnDuration() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        TimerHandler.removeMessages(0);
        int duration = mDuration;
        mDuration = 0;
        return duration;
    }

    /**
     * Uploads learning time for one item.
     */
    private class AddLearnDuantion implements Runnable {

        // The timer, the item and the counted time are taken on the thread that builds this task,
        // so a following switch of video cannot change what is reported.
        private final Timer mLearnTimer = mTimer;
        private final DownloadInfo mLearnInfo = mCurrentDownnloadInfo;
        private int mLearnDuration = takeLearnDuration();

        @Override
        public void run() {

            try {

                // The timer was stopped when this task was built, before the duration was read, so
                // the count cannot change while it is being reported; this runnable never restarts it.
                mLearnTimer.cancel();
                // Counts above 5 s are sent 5 s shorter, so 125 becomes 120; counts of 5 or less
                // are sent unchanged. If no timer existed when the task was built, the cancel
                // throws, the catch clears the count and nothing is sent.
                if (mLearnDuration > 5) {
                    mLearnDuration = mLearnDuration - 5;
                }
                String urlfragment = getString(R.string.url_chapter_AddLearnDuantion,
                        mLearnInfo.getChapterCourseId() + "", mLearnDuration + "");

                HttpDownload httpDownload = new HttpDownload(urlfragment);

                // 从网络获取数据
                String jsonresult = httpDownload.getContent();
                new JSONObject(jsonresult);
                mLearnDuration = 0;
            } catch (Exception e) {
                mLearnDuration = 0;
            }
        }
    }


    /**
     * Lists the playlist in the second course panel; tapping a row broadcasts its position to
     * XuanKeReceiver, which plays that item.
     */
    class VodAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mDownloadInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;

                if (convertView == null) {
                    convertView = LayoutInflater.from(CCPlayChapterActivity.this).inflate(
                            R.layout.adapter_chapter_vod_live_item2, null);
                    holder = new ViewHolder1();
                    holder.im_state = (ImageView) convertView.findViewById(R.id.im_state);

                    holder.Section = (TextView) convertView.findViewById(R.id.Section);
                    holder.Teacher = (TextView) convertView.findViewById(R.id.Teacher);
                    holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.re_main);
                    holder.lin_evaluation_go = (LinearLayout) convertView.findViewById(R.id.lin_evaluation_go);
                    holder.line = (ColorTextView) convertView.findViewById(R.id.line);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder1) convertView.getTag();
                }
                // no divider under the last row
                if (position >= mDownloadInfoList.size() - 1) {
                    holder.line.setVisibility(View.GONE);
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                }

            DownloadInfo item = mDownloadInfoList.get(position);

                holder.Section.setText(item.getName());
                holder.Teacher.setText(item.TeacherName);



            // consumes clicks on the evaluation area so they do not reach the row
            holder.lin_evaluation_go.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

            holder.rl_main.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("XuanKeReceiver");
                        intent.putExtra("position", position);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);

                    }
                });


            return convertView;
        }
    }

    class ViewHolder1 {
        ImageView im_state;
        TextView Section;
        TextView Teacher;
        ColorTextView line;
        RelativeLayout rl_main;
        LinearLayout lin_evaluation_go;
    }

	/**
	 * After the first sticky delivery, a network change is checked. Switching to mobile data
	 * without a local copy of the current video pauses playback and shows the play button, so data
	 * is used only after the user agrees.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (isFirstBroadCast) {
					isFirstBroadCast = false;
				} else {
					getAPNType(CCPlayChapterActivity.this);
				}
			}

		}

		private int getAPNType(Context context) {
			int netType = 0;
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// With no active network the type is 0 and nothing changes.
			if (networkInfo == null) {
				return netType;
			}
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				String path = MediaUtil.getVadioFile(
						mCurrentDownnloadInfo.getVideoId()).getAbsolutePath();

				File file = new File(path);
				// The local-copy test follows the backend: the HQ m3u8 for HQ, the downloaded file
				// for the regular player.
				if (mIsHqPlay ? !isHqLocalReady() : !file.exists()) {
					WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WifiPlayerBtn.setVisibility(View.GONE);
							if (mIsHqPlay) {
								initPlayInfo();
							} else {
								// The button resumes a prepared regular player; otherwise it
								// rebuilds it and reattaches the completion and error listeners.
								if (player != null && isPrepared) {
									player.start();
								} else {
									initPlayInfo();
									playMonitor();
									playExceptionListener();// 异常处理
								}
							}

							MyToast.show(CCPlayChapterActivity.this, "正使用流量播放, 本视频约"
									+ getVedioSize(), 1000);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					WifiPlayerBtn.setVisibility(View.VISIBLE);
					try {
						if (isPlayingNow()) {
							pausePlay();
						}
					} catch (Exception e) {
						if (player != null){
							try {
								player.pause();
							} catch (Exception e1) {
							}
						}
					}
				}
				netType = 2;
			}
			return netType;
		}
	}

	/**
	 * Switches videos from broadcasts. Position -1 replaces the playlist with the list in the
	 * intent and plays from its first entry with a video; another position plays that entry by
	 * setting the index to position - 1.
	 */
	private class XuanKeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			int position = intent.getIntExtra("position", -1);
			if (position == -1) {
				Log.v("DownloadChapterService", "XuanKeReceiver");
				List<DownloadInfo> downloadInfoListCache = intent
						.getParcelableArrayListExtra("CCDownloadInfoList");
				Log.v("DownloadChapterService", "downloadInfoListCache:: "
						+ downloadInfoListCache.size());
				// The list is cleared and refilled in place, so adapters holding mDownloadInfoList
				// see the new entries.
				mDownloadInfoList.clear();
				mDownloadInfoList.addAll(downloadInfoListCache);
				// 保存原始下载完的信息
				Log.v("DownloadChapterService", "mDownloadInfoList:: "
						+ mDownloadInfoList.size());
				mPlayPostion = -1;
				palyNext();
			} else {
				mPlayPostion = position - 1;
				palyNext();
			}
		}
	}

	/**
	 * Fetches contact data for master type "3" and handles the result on the UI thread. A valid
	 * name shows the contact dialog, whose button goes through callback1(6); a failure shows the
	 * QR code dialog. The loading dialog is closed in both cases.
	 */
	class HeadMasterRunnable implements Runnable {

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_masterType), "3");
			Log.v("HeadMaster", "url = " + url);
			HttpDownload download;
			try {
				download = new HttpDownload(url);
				String content = download.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				CCPlayChapterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mHeadMasterInfo != null
								&& !"null".equals(mHeadMasterInfo.masterName)
								&& !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							WeChatStatisticsUtils
									.getInstence()
									.execute(
											CCPlayChapterActivity.this,
											6,
											1);
							MobclickAgent.onEvent(CCPlayChapterActivity.this,
									"V4_add_weixin");
							Utils.executeTask(new MasterIdCountRunnable(
									mHeadMasterInfo.masterId, 1));// 添加微信次数统计
							// cmb is fetched but not used in this branch.
							ClipboardManager cmb = (ClipboardManager) CCPlayChapterActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
							if (!CCPlayChapterActivity.this.isFinishing()) {
								AddWeiXinChapterDialog addWeiXinDialog = new AddWeiXinChapterDialog(
										CCPlayChapterActivity.this,
										mHeadMasterInfo, 6, new AddWeiXinChapterDialog.Listener() {

											@Override
											public void onAddWeiXin() {
												callback1(6);

											}
										});
							}
						} else {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							if (!CCPlayChapterActivity.this.isFinishing()) {
								HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(
										CCPlayChapterActivity.this);
								headMasterQrCodeDialog.show();
							}
						}
					}
				});

			} catch (Exception e) {
				CCPlayChapterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
						if (!CCPlayChapterActivity.this.isFinishing()) {
							HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(
									CCPlayChapterActivity.this);
							headMasterQrCodeDialog.show();
						}
					}
				});
			}
		}
	}

	/**
	 * Downloads a share image on a worker thread and shares it on the UI thread. getBitmap leaves
	 * the full-size bitmap in bm, which is recycled after sharing.
	 */
	class ShareQCimage implements Runnable {
		String QCStrurl;

		public ShareQCimage(String QStrurl) {
			super();
			this.QCStrurl = QStrurl;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(QCStrurl);
			CCPlayChapterActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mMyDialog.dismiss();
					ShareUtils.SheraImageToChat(bitmap,
							CCPlayChapterActivity.this.bm);
					if (CCPlayChapterActivity.this.bm != null) {
						CCPlayChapterActivity.this.bm.recycle();
					}
				}
			});
		}

	}

	/**
	 * QQ 分享 群
	 */
	class ShareQQimage implements Runnable {
		String QCStrurl;

		public ShareQQimage(String QStrurl) {
			super();
			this.QCStrurl = QStrurl;
		}

		@Override
		public void run() {
			// The image is downloaded only to fill bm; the QQ share itself is given the URL.
			getBitmap(QCStrurl);
			CCPlayChapterActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mMyDialog.dismiss();
					ShareUtils.SheraToQQ(CCPlayChapterActivity.this, "加QQ群",
							mHeadMasterInfo.masterName + "QQ群", QCStrurl,
							QCStrurl);
					if (CCPlayChapterActivity.this.bm != null) {
						CCPlayChapterActivity.this.bm.recycle();
					}
				}
			});
		}

	}

	/**
	 * Shows a teacher's avatar, contact ids and two buttons. QQOrWeChat == 0 shows both ids, and
	 * any other value shows one id with a QQ group label. Empty values or the string "null" hide
	 * the matching rows.
	 */
	class AddWeiXinDialog extends Dialog {

		ImageView close;
		CircleImageView head;
		TextView teacherName;
		TextView weixinhao;
		TextView qqhao;
		ImageView wenxin_img;
		ImageView qq_img;
		ColorTextView addweixin;
		ColorTextView mingpian;
		Activity mContent;

		public AddWeiXinDialog(Activity context, final HeadMasterInfo info) {
			super(context, R.style.AddWeiXinDialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.dialog_add_weixin);
			setCanceledOnTouchOutside(true);
			this.mContent = context;
			close = (ImageView) findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			head = (CircleImageView) findViewById(R.id.head);
			ExamApplication.imageLoader.displayImage(
					mHeadMasterInfo.avatar, head,
					Utils.optSDcardCach);
			teacherName = (TextView) findViewById(R.id.teacher_name);
			teacherName.setText(info.masterName);
			weixinhao = (TextView) findViewById(R.id.weixinhao);
			wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
			qq_img = (ImageView) findViewById(R.id.qqhao_img);
			qqhao = (TextView) findViewById(R.id.qqhao);
			addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);
			if (mHeadMasterInfo.QQOrWeChat == 0) {
				ExamApplication.imageLoader.displayImage(
						info.avatar, head,
						Utils.optSDcardCach);
				wenxin_img.setImageResource(R.drawable.wexin_tip);
				if (!TextUtils.isEmpty(info.weChat)
						&& !"null".equals(info.weChat)) {
					wenxin_img.setVisibility(View.VISIBLE);
					weixinhao.setVisibility(View.VISIBLE);
					weixinhao.setText(info.weChat);
				} else {
					weixinhao.setVisibility(View.GONE);
					wenxin_img.setVisibility(View.GONE);
				}
				qq_img.setImageResource(R.drawable.qq_tip);
				if (!TextUtils.isEmpty(info.qq) && !"null".equals(info.qq)) {
					qq_img.setVisibility(View.VISIBLE);
					qqhao.setVisibility(View.VISIBLE);
					qqhao.setText(info.qq);
				} else {
					qq_img.setVisibility(View.GONE);
					qqhao.setVisibility(View.GONE);
				}
				addweixin.setText("加微信");
			} else {
				ExamApplication.imageLoader.displayImage(
						info.avatar, head,
						Utils.optSDcardCach);
				wenxin_img.setImageResource(R.drawable.vip_detail_qq);
				if (!TextUtils.isEmpty(info.weChat)
						&& !"null".equals(info.weChat)) {
					wenxin_img.setVisibility(View.VISIBLE);
					weixinhao.setVisibility(View.VISIBLE);
					weixinhao.setText(info.weChat);
				} else {
					weixinhao.setVisibility(View.GONE);
					wenxin_img.setVisibility(View.GONE);
				}
				qq_img.setVisibility(View.GONE);
				qqhao.setVisibility(View.GONE);
				addweixin.setText("加QQ群");
			}

			mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
			mingpian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					if (mHeadMasterInfo == null) {
						MyToast.show(CCPlayChapterActivity.this, "数据出错", Toast.LENGTH_LONG);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}

					if (mHeadMasterInfo.QQOrWeChat == 0) {
						MobclickAgent.onEvent(CCPlayChapterActivity.this,
								"V4_share_mingpian");
						IWXAPI wxapi = WXAPIFactory.createWXAPI(
								ExamApplication.getInstance(), Keys.APP_ID);
						wxapi.registerApp(Keys.APP_ID);
						// The installed check compares the reported API level with a fixed
						// threshold before sharing the card image.
						boolean isPayValid = wxapi.getWXAppSupportAPI() >= 0x22000001;
						if (!isPayValid) {
							MyToast.show(CCPlayChapterActivity.this, "检查是否安装微信",
									Toast.LENGTH_LONG);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
						mMyDialog.setTextTip("正在分享图片");
						mMyDialog.show();
						Utils.executeTask(new ShareQCimage(mHeadMasterInfo.businessCard));

					} else {
						// 检测是否安装QQ
						if (!Utils.isQQClientAvailable(CCPlayChapterActivity.this)) {
							MyToast.show(CCPlayChapterActivity.this, "检查是否安装QQ",
									Toast.LENGTH_LONG);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
						mMyDialog.setTextTip("正在分享图片");
						mMyDialog.show();
						// 发送线程去截取图片
						Utils.executeTask(new ShareQQimage(
								mHeadMasterInfo.businessCard));

					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			addweixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					WeChatStatisticsUtils.getInstence().execute(CCPlayChapterActivity.this.mContext,
							6,
							2);
					showWeiXinDialog();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	/**
	 * Posts the playback record as a key/value form list with HistoryType "1". Callers pass the
	 * position in whole seconds as LearnDurationLen. A failed request is only logged.
	 */
	class SavePlayProgress implements Runnable {

		String ChapterCourseSiteId;
		String ChapterCourseId;
		String LearnDurationLen;

		public SavePlayProgress(String ChapterCourseSiteId, String ChapterCourseId, String LearnDurationLen) {
			super();
			this.ChapterCourseSiteId = ChapterCourseSiteId;
			this.ChapterCourseId = ChapterCourseId;
			this.LearnDurationLen = LearnDurationLen;
		}

		@Override
		public void run() {
			List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> param1 = new HashMap<String, String>();
			param1.put("key", "ChapterCourseSiteId");
			param1.put("value", ChapterCourseSiteId);

			HashMap<String, String> param2 = new HashMap<String, String>();
			param2.put("key", "ChapterCourseId");
			param2.put("value", ChapterCourseId);

			HashMap<String, String> param3 = new HashMap<String, String>();
			param3.put("key", "LearnDurationLen");
			param3.put("value", LearnDurationLen);

			HashMap<String, String> param4 = new HashMap<String, String>();
			param4.put("key", "HistoryType");
			param4.put("value", "1");

			params.add(param1);
			params.add(param2);
			params.add(param3);
			params.add(param4);
			Log.v("SavePlayProgress", "ChapterCourseSiteId :: "
					+ ChapterCourseSiteId + ",ChapterCourseId:: " +
					ChapterCourseId + ",LearnDurationLen:: " + LearnDurationLen);
			try {
				String result = HttpUtil
						.post(getString(R.string.url_chapterCourse_saveUserCourseHistory),
								params);
				Log.v("SavePlayProgress", "result::" + result);
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("SavePlayProgress", "Exception ::" + e.toString());
			}
		}

	}

	/**
	 * Results reach the UI through handler: Success carries the SpecialFirstList, and Failed reports
	 * either a null parse result or any exception. handler must be assigned before this runs.
	 */
	class StandardReportRunnable implements Runnable {
		int SubjectId;
		int UserId;

		public StandardReportRunnable(int SubjectId, int UserId) {
			this.SubjectId = SubjectId;
			this.UserId = UserId;
		}

		@Override
		public void run() {
			String url = getStandardReportURL();
			HttpDownload download;
			try {
				download = new HttpDownload(url);
				StandardReportParser parser = new StandardReportParser();
				HashMap<String, Object> splitValue = parser.parserDownloadCapter(
						download.getContent(), false);
				// A null parse result is sent as Failed, which handler ignores, so the chapter
				// tree stays as it was.
				if ( splitValue != null) {
					List specialFirstList = (List) splitValue.get("SpecialFirstList");

					@SuppressWarnings("unused")
					long time = System.currentTimeMillis();
					Message msg = new Message();
					msg.what = Success;
					msg.obj = specialFirstList;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				handler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}

		}

		/**
		 * The URL is read from a resource with "1" as its only format argument.
		 */
		private String getStandardReportURL() {
			// 学习报告的url
			String url = String.format(getString(R.string.url_chapter_vedio), "1");
			return url;
		}

	}
}
