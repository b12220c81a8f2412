/*
 * Plays one course video for the zone id in the launching Intent. It fetches the course details
 * over the network and then chooses between a locally stored file and online DRM playback. The
 * fetch callback drives setup: initMember, then NetWorkOnStart, which builds the player and
 * attaches the completion and error listeners. A one-second timer posts to a main-thread handler
 * that moves the seek bar once the player is prepared. Position and playing or paused state are
 * kept in a local database keyed by course URL and in the shared InfoManager, so onPrepared can
 * resume where onPause stopped. Surface gestures seek or change volume, lifecycle callbacks
 * release and rebuild the player around surface loss, and two broadcast receivers react to
 * connectivity changes and course selection.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipZoneDetailInfo;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TU_StudyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog2;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.db.VedioTime;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as its own click, prepared, buffering and surface callback, so the views and each new
 * player are wired straight to this instance in findViewById, initView, initPlayInfo and
 * surfaceCreated.
 */
public class VipZonePlayerActivity extends BaseFragmentActivity implements View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
    private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;

    private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;

    private boolean isLocalPlay = false;
    /**
     * Set true in onPrepared and false whenever the player is rebuilt, reset for the tourist
     * limit, or released; the timer task, handler, surface touch listener, play button,
     * onPlayStart and onPause check it before working with the player.
     */
    private boolean isPrepared;
    /**
     * True while the landscape full-width layout from screenToBig is active; the back key and the
     * back arrow use it to shrink the video instead of leaving the screen.
     */
    private boolean isOnCreate, BscreenBig = false;
    /**
     * Index used by palyNext: XuanKeReceiver sets it to one less than the broadcast position, or
     * -1 when none is given, and onPlayStart decrements it by one.
     */
    private int mPlayPostion;
    public static final String ZONE_ID = "ZONE_ID";
    private int zoneId;
    private VipZoneDetailInfo.Course mCourse;
    private View outside_view, xuanke_outside_view, xuanke_outside_view2;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView mImPlay, mImPlayNext, mImPlaySize, mVolumeIcon, mSpeedIcon;
    private ImageView mXiaonengIconBtn;
    private ImageView mAddWeiXinIconBtn;
    private SeekBar skbProgress;
    private ColorRelativeLayout webView_layout, xuanke_layout, xuanke_layout2;
    private LinearLayout jy_xk_layout, mNetWorkErro;
    private ColorTextView btn_jy_tv, btn_xk_tv;
    private TextView tv_double_play;
    private TextView playDuration;
    private TextView videoDuration;
    private RelativeLayout playerBottomLayout, mRlVideo;
    private RelativeLayout empty;
    private RelativeLayout mVolumeLayout;
    private ColorButton mBtnXuanke, mBtnJiangyi, mBtnPingjia, mBtnLianxi;
    private ColorTextView mTvXuankeButtom, mTvJiangyiButtom, mTvPingjiaButtom, mTvLianxiButton;
    private DWIjkMediaPlayer player;
    private View mRlTitle;
    private VipZonePlayerActivity activity;
    private CheckedTextView mCheckedLeft, mCheckedTitle;
    private Context mContext;
    public AudioManager mAudiomanage;
    private MyReceiver mReceiver;//网络广播的监听
    private XuanKeReceiver mXuanKeReceiver;//下一个视频的广播
    private WebView mWebView;
    private FrameLayout guide;
    private int currentVolume, maxVolume, mSpeed;
    private PermissionsChecker mChecker;
    private ImageView mImPlayStart;
    private ProgressBar mProgressWaiting, mProgressBar1, mProgressBar2, mProgressBar3;
    private RelativeLayout mSpeedLayout, mBrightnessLayout;
    private TextView mSpeedText, mSpeedText2, mEmptyDip;
    private LinearLayout WifiPlayerBtn;
    private TextView WifiPlaySize;
    protected List<TreeElementInfo> treeElementList0;
    /**
     * Selects which bottom tab setMode colours as active: 0 highlights mBtnJiangyi, 1 mBtnLianxi,
     * 2 mBtnXuanke and 3 mBtnPingjia.
     */
    private int currentTag = 0;

    /**
     * Starts this screen with the caller's bundle as extras; the bundle must carry ZONE_ID, or
     * onCreate returns right after the base class setup.
     */
    public static void show(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, VipZonePlayerActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(6);
        super.onCreate(savedInstanceState);
        // A missing ZONE_ID yields -1 and ends onCreate here, leaving views, player, timer and
        // receivers unset.
        zoneId = getIntent().getExtras().getInt(ZONE_ID, -1);
        if (zoneId == -1) {
            return;
        }
        activity = VipZonePlayerActivity.this;
        mChecker = new PermissionsChecker(activity);
        // Increments a shared static counter of opened videos before any layout work.
        TouristManager.mVideoNum++;
        mContext = this;
        dataHelper = new DataHelper(mContext);
        // Keeps the display awake for as long as this window is shown, so long lectures are not
        // dimmed out.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentLayout(R.layout.activity_vip_zone_player);
        hideTitleView();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        mRlVideo = (RelativeLayout) findViewById(R.id.rl);
        ViewGroup.LayoutParams params = mRlVideo.getLayoutParams();
        // The portrait video box height is width squared over screen height. On a 1080 x 1920
        // screen, 1080*1080/1920 gives 607 px, the same min²/max rule that screenToSmall uses.
        int mWidth = width * width;
        params.height = (int) (mWidth / (float) getWindowManager()
                .getDefaultDisplay().getHeight());
        mRlVideo.setLayoutParams(params);
        // The DRM port is read from the application once; initPlayInfo passes it to every new
        // player before the source is set.
        drmServerPort = ExamApplication.drmServerPort;
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        surfaceHolder = surfaceView.getHolder();
        // Registering the callback lets surfaceCreated rebind the player to a new surface and
        // surfaceDestroyed release it.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The surface touch listener feeds the gesture detector that findViewById creates a few
        // lines below; it ignores events until isPrepared is true.
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setLongClickable(true);
        findViewById();
        initView();
        initPlayHander();
        // isTongguan mode hides the handout and picker buttons and the size toggle, and forces
        // landscape. The back key and back arrow then finish the screen instead of shrinking it.
        mIsTonguan = getIntent().getBooleanExtra("isTongguan", false);
        if (mIsTonguan) {
            btn_jy_tv.setVisibility(View.GONE);
            btn_xk_tv.setVisibility(View.GONE);
            mImPlaySize.setVisibility(View.INVISIBLE);
            screenToBig();
        }
        // initData only issues the request; playback starts later in its onNext, so the timer
        // scheduled below runs idle until onPrepared sets isPrepared.
        initData();
        // The task fires every 1000 ms starting at once, on the Timer's own thread; it only posts
        // a message, leaving view updates to playerHandler.
        timer.schedule(timerTask, 0, 1000);
        // playDRMVideo reads isOnCreate: while it stays true, a local file is played on the player
        // just built by initPlayInfo instead of a rebuilt one.
        isOnCreate = true;
        initXNzhixun();
        initDragBtn();
        mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume bar uses ten steps per stream level, so a maximum of 15 becomes a bar max of
        // 150. minusSystemVolume and addSystemVolume keep the same x10 scale.
        mProgressBar1.setMax(maxVolume * 10);
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        mProgressBar1.setProgress(currentVolume * 10);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mReceiver = new MyReceiver();
        // From API 33 a runtime receiver must declare its export status, so it is registered as
        // not exported there; on older releases, senders must hold the custom permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, mFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mFilter, "com.solvito.custom.permission", null);
        }
        // Must follow initData, because initViewWebView, called at the end of initData, is what
        // assigns mWebView.
        webViewClientListener();
    }


    /**
     * 递归列表实现展开或收缩
     *
     * @param treeList
     * @param position
     */
    public void notifyExapanded(List<TreeElementInfo> treeList, int position) {

        // Acts only when position is inside the list and the entry has children; an expanded entry
        // collapses, any other entry expands.
        if (treeList.size() > position && treeList.get(position).isHasChild()) {
            if (treeList.get(position).isExpanded()) {
                treeList.get(position).setExpanded(false);
                TreeElementInfo treeElement = treeList.get(position);
                List<TreeElementInfo> DeleteTreeList = new ArrayList<TreeElementInfo>();
                // Collapsing gathers the run of entries right after position that sit at a deeper
                // level, so grandchildren of expanded children go too; the run stops at the first
                // entry at the same or a shallower level.
                for (int i = position + 1; i < treeList.size() && treeElement.getLevel() < treeList.get(i).getLevel(); i++) {
                    DeleteTreeList.add(treeList.get(i));
                }
                treeList.removeAll(DeleteTreeList);
                // Positions from position+1 onward are rewritten so that each entry's stored
                // position equals its new index after the removal.
                for (int j = position + 1; j < treeList.size(); j++) {
                    treeList.get(j).setPosition(j);
                }
            } else {
                TreeElementInfo treeElement = treeList.get(position);
                List<TreeElementInfo> childList = treeElement.getChildList();

                // A null child list leaves the entry unexpanded, but the renumbering below still
                // runs.
                if (childList != null) {
                    treeList.get(position).setExpanded(true);
                    // Children are inserted right after the parent, one level deeper and
                    // collapsed. Expanding index 2 with three children places them at 3, 4 and 5
                    // and moves the former index 3 to 6.
                    int level = treeList.get(position).getLevel() + 1;
                    for (int j = 0; j < childList.size(); j++) {
                        TreeElementInfo treeElementInfoChild = childList.get(j);
                        treeElementInfoChild.setLevel(level);
                        treeElementInfoChild.setExpanded(false);
                        treeList.add(position + j + 1, treeElementInfoChild);
                    }
                }
                for (int j = position + 1; j < treeList.size(); j++) {
                    treeList.get(j).setPosition(j);
                }
            }

        }

    }

    /**
     * Receives the in-app XuanKeReceiver broadcast while the screen is resumed; it is registered
     * in onResume and unregistered in onPause.
     */
    private class XuanKeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // With a position extra, mPlayPostion becomes that value minus one before palyNext
            // runs. Without it, the CCDownloadInfoList extra is read and its size logged, and the
            // index becomes -1.
            int position = intent.getIntExtra("position", -1);
            if (position == -1) {
                Log.v("DownloadChapterService", "XuanKeReceiver");
                ArrayList<?> downloadInfoList = intent
                        .getParcelableArrayListExtra("CCDownloadInfoList");
                Log.v("DownloadChapterService", "downloadInfoListCache:: " + downloadInfoList.size());
                mPlayPostion = -1;
                palyNext();
            } else {
                mPlayPostion = position - 1;
                palyNext();
            }

        }

    }

    /**
     * Configures the handout WebView. It is called from initData, so mWebView exists only after
     * that call.
     */
    private void initViewWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        /**
         *  增加软件加速功能.
         */
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView.getSettings().setDisplayZoomControls(false);
        // Mixed content mode lets pages served over https load http resources.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//混合模式
        // A fully transparent background lets the surrounding themed layout show through before a
        // page paints.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultZoom(ZoomDensity.FAR); //设置默认缩放
        // 支持获取手势焦点
        webSettings.setNeedInitialFocus(false);
        // A single-column layout reflows text to the screen width; the wide viewport and overview
        // mode then fit pages to the view.
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);//解决Android WebView 自适应屏幕文字换行问题
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 设置是否开启密码保存功能
        webSettings.setSavePassword(true);
        // 设置是否开启表单数据保存功能
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setFocusable(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mWebView.setFocusableInTouchMode(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setSaveEnabled(true);
        // On devices where Utils.SpecialType is true, page text is drawn at 36 percent of its
        // normal size.
        if (Utils.SpecialType()) {
            mWebView.getSettings().setTextZoom(36);
        }
    }

    private void webViewClientListener() {
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                if (null == url || !url.startsWith("http://")) {
                    return;
                }

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay in this WebView: the analytics hook records the load, loadUrl follows
                // the link, and returning true stops the system from passing it to another app.
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Called from each onResume and balanced by unregisterReceiver in onPause, so the receiver is
     * live only while the screen is in the foreground.
     */
    private void registerXuankeReceiver() {
        mXuanKeReceiver = new XuanKeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mXuanKeReceiver, new IntentFilter(
                            "XuanKeReceiver"),
                    RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mXuanKeReceiver, new IntentFilter(
                            "XuanKeReceiver"),
                    "com.solvito.custom.permission", null);
        }
    }

    private void playExceptionListener() {
        // On a playback error, the speed marker drops to 0 and the network-error panel replaces
        // the spinner. The view changes are posted with runOnUiThread, so the listener can be
        // called from a player thread.
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mSpeed = 0;
                Log.v("DownloadChapterService", "what :: " + what);
                activity.runOnUiThread(new Runnable() {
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

    /**
     * 播放
     */
    private void initPlayInfo() {
        // The spinner stays up until onPrepared or the error listener hides it.
        mProgressWaiting.setVisibility(View.VISIBLE);
        isPrepared = false;
        // Each call builds a fresh player. Callers attach playMonitor and playExceptionListener
        // afterwards, because those bind to whatever instance is stored in player at that moment.
        player = new DWIjkMediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // setDisplay can fail before the surface exists; the exception is only printed, and
            // surfaceCreated binds the surface again once it appears.
            player.setDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.reset();
        // The DRM port is set before playDRMVideo chooses the online or offline source.
        player.setDRMServerPort(drmServerPort);
        playDRMVideo();
    }

    private void playDRMVideo() {
        try {
            // MediaUtil derives the local copy's path from the course URL; whether that file
            // exists decides between online and offline playback.
            String path = MediaUtil.getVadioFile(mCourse.getCourseUrl()).getAbsolutePath();
            if (!new File(path).exists()) {
                isOnCreate = false;
                // Online path: the course URL and fixed account parameters go to the player.
                // isOnCreate is cleared, so a later local play builds a new player.
                player.setVideoPlayInfo(mCourse.getCourseUrl(), "FC811B3AFE595DA3",
                        "yNi9lcZsuUi2Fe1IaZeAwkflrUgHGTb0", "", this);
            } else {
                Log.v("DRMServerPort", "path = " + path);
                final String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionsChecker checker = new PermissionsChecker(activity);
                // Without permission to read external storage, a dialog explains the need and, on
                // submit, starts PermissionsActivity with request code 0; no source is set on this
                // branch.
                if (checker.lacksPermissions(PERMISSIONS)) {
                    new XieYiRWDialog(activity, "播放本地视频", new XieYiRWDialog.Listener() {
                        @Override
                        public void submit() {
                            PermissionsActivity.startActivityForResult(
                                    activity, 0, PERMISSIONS);
                        }
                    }).show();
                } else {
                    try {
                        Log.v("progress", "isOnCreate == " + isOnCreate);
                        // After an online play has run (isOnCreate false), the old player is
                        // released and a new one is built with the same setup as initPlayInfo
                        // before the offline path is applied.
                        if(!isOnCreate){
                            if(player!=null){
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
                        }
                        player.setOfflineVideoPath(path, this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached on each branch. prepareAsync returns at once and onPrepared continues the
            // start; the three runtime exceptions are only logged, which leaves the spinner
            // visible.
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            Log.e("player error", e.getMessage());
        } catch (SecurityException e) {
            Log.e("player error", e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("player error", "illegal", e);
        }
    }

    private void initPlayHander() {
        // The handler is bound to the thread that ran onCreate, the main thread, so handleMessage
        // can update views for the Timer thread.
        playerHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (player == null) {
                    return;
                }
                if (!isPrepared) {
                    return;
                }
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                if (duration > 0) {
                    // Progress is scaled to the bar's max: at position 30000 ms of a 120000 ms
                    // video, on a bar with max 1000, pos is 250.
                    long pos = skbProgress.getMax() * position / duration;
                    playDuration.setText(ParamsUtil
                            .millsecondsToStr((int) player.getCurrentPosition()));
                    skbProgress.setProgress((int) pos);
                    // 游客模式，限制试看时长
                    if (ExamApplication.getAccountInfo().isTourist) {
                        if (player.getCurrentPosition() / 1000 > 15) {
                            player.stop();
                            player.reset();
                            mProgressWaiting.setVisibility(View.VISIBLE);
                            isPrepared = false;
                            if (tu_studyDialog == null) {
                                tu_studyDialog = new TU_StudyDialog(
                                        VipZonePlayerActivity.this, 3, 2, 6, 1,
                                        new TU_StudyDialog.Listener() {
                                            @Override
                                            public void finish1() {
                                                finish();
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        };

        // Runs on the Timer thread and only forwards a message while prepared; all view work
        // happens in playerHandler.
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

    private void initData() {
        // Requests the zone details by zoneId. onNext keeps the course, fills the size label and
        // title, then starts playback through NetWorkOnStart. Errors go only to the base observer,
        // so no player is built and the timer keeps idling.
        NetWorkUtils.getInstance().getVipZoneDetailInfo(new NetWorkUtils.HttpObserverImpl<VipZoneDetailInfo>() {
            @Override
            public void onNext(VipZoneDetailInfo vipZoneDetailInfo) {
                super.onNext(vipZoneDetailInfo);
                mCourse = vipZoneDetailInfo.getCourse();
                initMember();
                NetWorkOnStart();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }, zoneId);
        // Runs synchronously right after the request is queued, before any response arrives, so
        // webViewClientListener in onCreate finds mWebView set.
        initViewWebView();

    }

    /**
     * Treats getCourseVideoSize as kilobytes: 2048 gives 2.0M and 512 gives 512.0K, and exactly
     * 1024 stays as 1024.0K because the test is strictly greater than 1. Without a course, the
     * result is 0M.
     */
    private String getVedioSize() {
        String length = "0M";
        if (mCourse != null) {
            DecimalFormat df = new DecimalFormat("##0.0");
            float fileSize = mCourse.getCourseVideoSize();
            float fileSizeM = fileSize / 1024;
            if (fileSizeM > 1) {
                length = df.format(fileSizeM) + "M";
            } else {
                length = df.format(fileSize) + "K";
            }
        }
        return length;
    }

    private void initMember() {
        WifiPlaySize.setText(getVedioSize());
        // A stored VedioTime for this course URL becomes the resume point in InfoManager, and
        // onPrepared seeks there. A video that played to the end was stored as 0, so it restarts
        // from the beginning.
        if (null != dataHelper.getVedioTime(mCourse.getCourseUrl())) {
            InfoManager
                    .getInstance().setPlayCurrentTime(
                    Integer.parseInt(dataHelper.getVedioTime(
                                    mCourse.getCourseUrl())
                            .getLen()));
        }

        // The course title is HTML, so it is rendered with Html.fromHtml rather than shown as raw
        // markup.
        mCheckedTitle.setText(Html.fromHtml(mCourse.getCourseTitle()));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled one layer at a time. In isTongguan mode it finishes; an open course
        // picker absorbs the key; an open handout panel closes; full screen shrinks. Otherwise the
        // screen finishes and false is returned.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.v("onKeyDown", "onKeyDown");
                if (mIsTonguan) {
                    finish();
                } else {
                    if (isXuanKeVisible) {

                    } else {
                        if (isWebViewVisible) {
                            webView_layout.setVisibility(View.GONE);
                            isWebViewVisible = false;
                        } else {
                            if (BscreenBig) {
                                screenToSmall();
                            } else {
                                finish();
                                return false;
                            }
                        }
                    }
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the min and max of the reported display size, so the portrait box comes out the same
     * whether or not the display has already rotated: 1920 x 1080 gives width 1080 and height 607.
     */
    private void screenToSmall() {
        jy_xk_layout.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = mRlVideo.getLayoutParams();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int min = Math.min(width, height);
        int max = Math.max(width, height);
        params.height = (int) (min * min / (float) max);
        params.width = min;
        mRlVideo.setLayoutParams(params);
        mRlTitle.setVisibility(View.VISIBLE);
        // The floating buttons come back only if their conditions hold: the first needs
        // ExamApplication.RapeXiaoNeng, the second a known head master with a non-zero masterId.
        if (mXiaonengIconBtn != null && ExamApplication.RapeXiaoNeng) {
            mXiaonengIconBtn.setVisibility(View.VISIBLE);
        }
        if (mAddWeiXinIconBtn != null) {
            if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0) {
                mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
            }
        }
        BscreenBig = false;

    }

    /**
     * Full screen fills max by min, for example 1920 x 1080, shows the handout and picker buttons,
     * and hides both floating buttons.
     */
    private void screenToBig() {
        jy_xk_layout.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams params2 = mRlVideo
                .getLayoutParams();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay()
                .getWidth();
        int max = Math.max(width, height);
        int min = Math.min(width, height);
        params2.height = min;
        params2.width = max;
        mRlVideo.setLayoutParams(params2);
        mRlTitle.setVisibility(View.VISIBLE);
        if (mXiaonengIconBtn != null) {
            mXiaonengIconBtn.setVisibility(View.GONE);
        }

        if (mAddWeiXinIconBtn != null) {
            mAddWeiXinIconBtn.setVisibility(View.GONE);
        }

        BscreenBig = true;
        
        // On mobile data without Wi-Fi, the estimated size from getVedioSize is shown in a toast
        // for 1000 ms.
        if(!Utils.isWifiConnect(activity)&& Utils.isDataConnect(activity)) {
            String vedioSize = getVedioSize();
            MyToast.show(this, "正使用流量播放, 本视频约" + vedioSize, 1000);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer arg0, int bufferingProgress) {
        skbProgress.setSecondaryProgress(bufferingProgress);
    }

    /**
     * Find the Views in the layout
     */
    private void findViewById() {
        tv_double_play = (TextView) findViewById(R.id.tv_double_play);
        tv_double_play.setOnClickListener(this);
        empty = (RelativeLayout) findViewById(R.id.empty);
        // The footer view is built in code rather than found in the layout; tapping it opens
        // OnLineTimeActivity with type 0 and a slide-in animation.
        footerView = new ColorTextView(activity);
        // 设置底部评论footerview
        footerView.setPadding(20, 20, 20, 20);
        footerView.setColorResource(R.attr.new_wenzi_zhong);
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackResource(R.attr.new_fenge_line);
        footerView.setClickable(true);
        footerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OnLineTimeActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                // 左移
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        outside_view = findViewById(R.id.outside_view);
        xuanke_outside_view = findViewById(R.id.xuanke_outside_view);
        xuanke_outside_view2 = findViewById(R.id.xuanke_outside_view2);
        webView_layout = (ColorRelativeLayout) findViewById(R.id.webView_layout);
        xuanke_layout = (ColorRelativeLayout) findViewById(R.id.xuanke_layout);
        xuanke_layout2 = (ColorRelativeLayout) findViewById(R.id.xuanke_layout2);
        jy_xk_layout = (LinearLayout) findViewById(R.id.jy_xk_layout);
        btn_jy_tv = (ColorTextView) findViewById(R.id.btn_jy_tv);
        btn_xk_tv = (ColorTextView) findViewById(R.id.btn_xk_tv);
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
        mBtnXuanke = (ColorButton) findViewById(R.id.btn_xuanke);
        mBtnJiangyi = (ColorButton) findViewById(R.id.btn_jiangyi);
        mBtnLianxi = (ColorButton) findViewById(R.id.btn_lianxi);
        mBtnPingjia = (ColorButton) findViewById(R.id.btn_pingjia);
        mTvXuankeButtom = (ColorTextView) findViewById(R.id.tv_xuanke);
        mTvJiangyiButtom = (ColorTextView) findViewById(R.id.tv_jiangyi);
        mTvLianxiButton = (ColorTextView) findViewById(R.id.tv_lianxi);
        mTvPingjiaButtom = (ColorTextView) findViewById(R.id.tv_pingjia);
        im_xiaoneng_zhixun = (ImageView) findViewById(R.id.im_xiaoneng_zhixun);
        // The detector feeds onGestureListener; touchListener on the surface passes it every event
        // that is not the end of a scroll.
        mGestureDetector = new GestureDetector(this, onGestureListener);
        /**
         * 手势左右滑控制视频快进快退
         */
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
        mXiaonengIconBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The floating button's initial visibility follows the ExamApplication.RapeXiaoNeng flag;
        // screenToSmall applies the same rule when leaving full screen.
        if (ExamApplication.RapeXiaoNeng) {
            mXiaonengIconBtn.setVisibility(View.VISIBLE);
        } else {
            mXiaonengIconBtn.setVisibility(View.GONE);
        }
        // WifiPlayerBtn is the tap-to-play-on-mobile-data button; NetWorkOnStart and the
        // connectivity receiver set its click handler.
        WifiPlayerBtn = (LinearLayout) findViewById(R.id.wifi_play_btn);
        WifiPlaySize = (TextView) findViewById(R.id.wifi_play_size);
    }

    /**
     * Handle button click events
     */
    private void initView() {
        // These views share onClick below, which branches on the view id.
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
        // Both time labels start at zero until onPrepared and the handler fill them in.
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        // mMyDialog is created here; showPraiseDialog dismisses it before showing its own dialog.
        mMyDialog = new MyDialog(this, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_playNext:
                // Moving to the next course needs a network connection; otherwise only a toast is
                // shown.
                if (Utils.isNetConnected(activity)) {
                    palyNext();
                } else {
                    Toast.makeText(activity, "请检查你的网络连接~", Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            case R.id.ImagePlay:

                // Taps are ignored until the player is prepared; the analytics call is made here
                // because the early return skips the one at the end.
                if (!isPrepared) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (isLocalPlay) {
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

                // Acts as a toggle: a playing video is paused; otherwise it starts, the spinner
                // and data-usage button are hidden, and clearing mcomplemPlayId lets onPause save
                // the position again.
                if (player.isPlaying()) {
                    mSpeed = 0;
                    player.pause();
                    mImPlay.setImageResource(R.drawable.selector_btn_pause);
                } else {
                    mSpeed = 1;
                    mProgressWaiting.setVisibility(View.GONE);
                    mcomplemPlayId = "";
                    player.start();
                    WifiPlayerBtn.setVisibility(View.GONE);
                    mImPlay.setImageResource(R.drawable.selector_btn_play);
                }
                break;
            case R.id.tv_double_play:
                if (player != null) {
                    // Cycles 1.0, 1.25, 1.5, 1.75, 2.0 and back to 1.0. Exact float comparison
                    // works because only these literals are ever set here; any other reported
                    // speed leaves both rate and label unchanged.
                    float speed2 = player.getSpeed(0f);
                    if (speed2 == 1.0f) {
                        tv_double_play.setText("1.25x");
                        player.setSpeed(1.25f);
                    } else if (speed2 == 1.25f) {
                        tv_double_play.setText("1.5x");
                        player.setSpeed(1.5f);
                    } else if (speed2 == 1.5f) {
                        tv_double_play.setText("1.75x");
                        player.setSpeed(1.75f);
                    } else if (speed2 == 1.75f) {
                        tv_double_play.setText("2.0x");
                        player.setSpeed(2.0f);
                    } else if (speed2 == 2f) {
                        tv_double_play.setText("1.0x");
                        player.setSpeed(1.0f);
                    }
                }
                break;
            case R.id.playScreenSizeBtn:
                MobclickAgent.onEvent(mContext, "V2_CCPalyerFullScreen");
                // Analytics records the toggle, then the current BscreenBig state picks the
                // opposite layout.
                if (BscreenBig) {
                    screenToSmall();
                } else {
                    screenToBig();
                }
                break;
            case R.id.im_play_start:
                onPlayStart();
                break;
            // Tapping outside an overlay closes it and clears the flag that onKeyDown checks, so
            // the next back press is not absorbed.
            case R.id.outside_view:
                webView_layout.setVisibility(View.GONE);
                isWebViewVisible = false;
                break;
            case R.id.xuanke_outside_view:
                xuanke_layout.setVisibility(View.GONE);
                isXuanKeVisible = false;
                break;
            case R.id.xuanke_outside_view2:
                xuanke_layout2.setVisibility(View.GONE);
                isXuanKeVisible = false;
                break;
            case R.id.btn_jy_tv:
                // The handout panel shows its empty placeholder while currentUrl is empty or the
                // WebView is missing.
                webView_layout.setVisibility(View.VISIBLE);
                if (mWebView != null && !TextUtils.isEmpty(currentUrl)) {
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }

                isWebViewVisible = true;
                break;
            case R.id.btn_xk_tv:
                xuanke_layout.setVisibility(View.VISIBLE);
                isXuanKeVisible = true;
                break;
            // The back arrow in full screen finishes in isTongguan mode and otherwise shrinks the
            // video; in portrait it finishes.
            case R.id.checked_left1:
                if (BscreenBig) {
                    if (mIsTonguan) {
                        finish();
                    } else {
                        screenToSmall();
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        // Analytics records each tap that reaches the end of the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPlayStart() {
        Log.v("DownloadChapterService", " onPlayStart--isPrepared :: " + isPrepared);
        // Moves mPlayPostion back by one and hides the error panel; if the player is prepared, it
        // resumes and clears mcomplemPlayId so onPause saves the position again.
        mPlayPostion--;
        mNetWorkErro.setVisibility(View.GONE);
        if (isPrepared) {
            mcomplemPlayId = "";
            player.start();
        }
    }

    /**
     * 播放监听
     */
    private void playMonitor() {

        // On completion with a positive position, the course URL is stored in mcomplemPlayId, so
        // onPause keeps the saved time, and 0 is written so the next open starts from the
        // beginning. Errors are only printed.
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer player) {
                try {
                    if (!isPrepared) {
                        Log.v("isPrepared", "isPrepared");
                        return;
                    }
                    if (VipZonePlayerActivity.this.player.getCurrentPosition() > 0 && isPrepared) {
                        mcomplemPlayId = mCourse.getCourseUrl();
                        if (dataHelper.getVedioTime(mCourse.getCourseUrl()) == null) {
                            dataHelper.insertVedioTime(new VedioTime(mCourse.getCourseUrl(), "0"));
                        } else {
                            dataHelper.updateVedioTime(new VedioTime(mCourse.getCourseUrl(), "0"));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * Posts one learning-history record: four key/value maps for site id, course id, learned
     * duration and HistoryType 1 go to the saveUserCourseHistory URL through HttpUtil.post. The
     * result and any exception are only logged.
     */
    class SavePlayProgress implements Runnable {
        String ChapterCourseSiteId;
        String ChapterCourseId;
        String LearnDurationLen;

        public SavePlayProgress(String ChapterCourseSiteId,
                                String ChapterCourseId, String LearnDurationLen) {
            this.ChapterCourseSiteId = ChapterCourseSiteId;
            this.ChapterCourseId = ChapterCourseId;
            this.LearnDurationLen = LearnDurationLen;
        }

        @Override
        public void run() {
            List params = new ArrayList();
            Map<String, Object> param1 = new HashMap<String, Object>();
            param1.put("key", "ChapterCourseSiteId");
            param1.put("value", ChapterCourseSiteId);
            Map<String, Object> param2 = new HashMap<String, Object>();
            param2.put("key", "ChapterCourseId");
            param2.put("value", ChapterCourseId);
            Map<String, Object> param3 = new HashMap<String, Object>();
            param3.put("key", "LearnDurationLen");
            param3.put("value", LearnDurationLen);
            Map<String, Object> param4 = new HashMap<String, Object>();
            param4.put("key", "HistoryType");
            param4.put("value", "1");
            params.add(param1);
            params.add(param2);
            params.add(param3);
            params.add(param4);

            Log.v("SavePlayProgress", "ChapterCourseSiteId :: "
                    + ChapterCourseSiteId + "," + "ChapterCourseId:: "
                    + ChapterCourseId + "," + "LearnDurationLen:: "
                    + LearnDurationLen);
            try {
                String result = HttpUtil.post(
                        getString(R.string.url_chapterCourse_saveUserCourseHistory),
                        params);
                Log.v("SavePlayProgress", "result::" + result);
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("SavePlayProgress", "Exception ::" + e.toString());
            }
        }

    }

    /**
     * 切换底部标签指示条的高度
     */
    private void doChange(int index) {
        // setMode recolours from currentTag first. index then picks the indicator drawn 4 px high
        // while the rest are 2 px: 0 mTvJiangyiButtom, 1 mTvLianxiButton, 2 mTvXuankeButtom, 3
        // mTvPingjiaButtom; any other index only recolours.
        setMode();
        if (index == 0) {
            ViewGroup.LayoutParams params0 = mTvXuankeButtom.getLayoutParams();
            params0.height = 2;
            mTvXuankeButtom.setLayoutParams(params0);

            ViewGroup.LayoutParams params1 = mTvJiangyiButtom.getLayoutParams();
            params1.height = 4;
            mTvJiangyiButtom.setLayoutParams(params1);
            ViewGroup.LayoutParams params2 = mTvPingjiaButtom.getLayoutParams();
            params2.height = 2;
            mTvPingjiaButtom.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = mTvLianxiButton.getLayoutParams();
            params3.height = 2;
            mTvLianxiButton.setLayoutParams(params3);
        } else if (index == 1) {
            ViewGroup.LayoutParams params3 = mTvLianxiButton.getLayoutParams();
            params3.height = 4;
            mTvLianxiButton.setLayoutParams(params3);

            ViewGroup.LayoutParams params = mTvXuankeButtom.getLayoutParams();
            params.height = 2;
            mTvXuankeButtom.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = mTvJiangyiButtom.getLayoutParams();
            params1.height = 2;
            mTvJiangyiButtom.setLayoutParams(params1);
            ViewGroup.LayoutParams params2 = mTvPingjiaButtom.getLayoutParams();
            params2.height = 2;
            mTvPingjiaButtom.setLayoutParams(params2);
        } else if (index == 2) {
            ViewGroup.LayoutParams params = mTvXuankeButtom.getLayoutParams();
            params.height = 4;
            mTvXuankeButtom.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = mTvJiangyiButtom.getLayoutParams();
            params1.height = 2;
            mTvJiangyiButtom.setLayoutParams(params1);
            ViewGroup.LayoutParams params2 = mTvPingjiaButtom.getLayoutParams();
            params2.height = 2;
            mTvPingjiaButtom.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = mTvLianxiButton.getLayoutParams();
            params3.height = 2;
            mTvLianxiButton.setLayoutParams(params3);
        } else if (index == 3) {
            ViewGroup.LayoutParams params = mTvXuankeButtom.getLayoutParams();
            params.height = 2;
            mTvXuankeButtom.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = mTvJiangyiButtom.getLayoutParams();
            params1.height = 2;
            mTvJiangyiButtom.setLayoutParams(params1);
            ViewGroup.LayoutParams params2 = mTvPingjiaButtom.getLayoutParams();
            params2.height = 4;
            mTvPingjiaButtom.setLayoutParams(params2);
            ViewGroup.LayoutParams params3 = mTvLianxiButton.getLayoutParams();
            params3.height = 2;
            mTvLianxiButton.setLayoutParams(params3);

        }
    }

    private void setMode() {
        // Follows the same mapping as doChange: the active button and its indicator get
        // new_wenzi_cheng, and the others get new_wenzi_shen text over new_fenge_line indicators.
        // Values outside 0 to 3 change nothing.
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
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reattaches the current player to the new surface; if no player exists yet, initPlayInfo
        // binds the surface when it builds one.
        if (player == null) {
            return;
        }
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // hasSurface true means the surface went away and the player was stopped and released.
        // onStart then rebuilds instead of resuming, and onStop skips its pause.
        hasSurface = true;
        Log.v("surfaceCreated", "surfaceDestroyed :: surfaceDestroyed");
        if (player == null) {
            return;
        }
        player.stop();
        // player stays non-null after release; clearing isPrepared is what keeps the timer,
        // handler and touch code away from the released instance.
        player.release();
        isPrepared = false;
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        // Pauses the audio held by KaoBaPlayManager so it does not play over the video.
        KaoBaPlayManager.pause();
        mSpeed = 1;
        player.getDefinitions();
        player.getDefinitionCode();
        isPrepared = true;
        mProgressWaiting.setVisibility(View.GONE);

        // Controls start hidden; a single tap on the surface shows them.
        setLayoutVisibility(View.GONE, false);
        mcomplemPlayId = "";
        player.start();

        // Play state 2, written by onPause when the video was paused, pauses it again right after
        // starting.
        if (InfoManager.getInstance().getPlayState() == 2) {
            player.pause();
        }

        videoDuration.setText(ParamsUtil.millsecondsToStr((int) player
                .getDuration()));

        // Seeks to the saved time only when it lies before the end, so a stale value past the
        // duration plays from the start.
        if (InfoManager.getInstance().getPlayCurrentTime() < player
                .getDuration()) {
            player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
        }
        player.getDefinitionCode();

        // One immediate tick fills in the position label and bar without waiting up to a second
        // for the timer.
        playerHandler.sendEmptyMessage(0);
    }

    /**
     * 设置播放器底部、顶部布局的显示与隐藏
     *
     * @param visibity 播放器底部、顶部布局的显示与隐藏的状态 View.VISIBLE、View.GONE
     * @param display
     */
    private void setLayoutVisibility(int visibity, boolean display) {
        // Does nothing until the duration is known, so isDisplay keeps its old value and taps
        // before that toggle nothing.
        if (player == null) {
            return;
        }
        if (player.getDuration() <= 0) {
            return;
        }
        isDisplay = display;
        playerBottomLayout.setVisibility(visibity);
        mRlTitle.setVisibility(visibity);
    }

    private void UnlockDialogseResult() {
        // Acts when ExamApplication.mUnlockPay is set and the first unlock dialog exists: the flag
        // is cleared and both dialogs are dismissed. Returning within 10 s of mUnlockTime shows a
        // new UnlockDialog2; for example, after 4 s it shows, but after 12 s unLockSucess runs on
        // the first dialog instead.
        if (ExamApplication.unlockDialog1 != null && ExamApplication.mUnlockPay) {
            ExamApplication.mUnlockPay = false;
            ExamApplication.unlockDialog1.dismiss();
            if (ExamApplication.unlockDialog2 != null) {
                ExamApplication.unlockDialog2.dismiss();
            }

            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - ExamApplication.mUnlockTime < (10 * 1000)) {
                ExamApplication.unlockDialog2 = new UnlockDialog2(activity, mHeadMasterInfo);
                ExamApplication.unlockDialog2.show();
            } else {
                ExamApplication.unlockDialog1.unLockSucess();
            }
        }
    }

    @Override
    protected void onResume() {
        Log.v("surfaceCreated", "onResume :: ");
        super.onResume();
        UnlockDialogseResult();
        // The gesture guide overlay appears until it is tapped once; the tap stores false under
        // the shared CCPlayChapterActivity_isShowGuide key.
        boolean isShowGuide = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("CCPlayChapterActivity_isShowGuide", true);
        if (isShowGuide) {
            guide = (FrameLayout) findViewById(R.id.guide);
            guide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.setVisibility(View.GONE);
                    MySharedPreferences.getMySharedPreferences(activity).setbooleanValue("CCPlayChapterActivity_isShowGuide", false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            guide.setVisibility(View.VISIBLE);
        }
        // Paired with unregisterReceiver in onPause.
        registerXuankeReceiver();
    }

    @Override
    protected void onStop() {
        Log.v("surfaceCreated", "onStop :: " + player);
        super.onStop();
        // Pauses only if the surface survived (hasSurface still false from onPause); if
        // surfaceDestroyed has run, the player is already released.
        if (!hasSurface) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }
    }

    private void NetWorkOnStart() {
        // With a local copy, playback starts at once. Without one, Wi-Fi plays at once and mobile
        // data shows WifiPlayerBtn and waits for a tap. With no connection the player is still
        // built, and the error listener shows the panel if loading fails.
        String path = MediaUtil.getVadioFile(mCourse.getCourseUrl()).getAbsolutePath();
        if (!new File(path).exists()) {
            if (!Utils.isWifiConnect(activity)) {
                if (!Utils.isDataConnect(activity)) {
                    WifiPlayerBtn.setVisibility(View.GONE);
                    // playMonitor and playExceptionListener must come after initPlayInfo, since
                    // they attach listeners to the player it just created.
                    initPlayInfo();
                    playMonitor();
                    playExceptionListener();
                } else {
                    WifiPlayerBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            WifiPlayerBtn.setVisibility(View.GONE);
                            // A tap resumes an already prepared player instead of building a
                            // second one, then toasts the estimated size.
                            if (player != null && isPrepared) {
                                player.start();
                            } else {
                                initPlayInfo();
                                playMonitor();
                                playExceptionListener();
                            }
                            String vedioSize = getVedioSize();
                            MyToast.show(activity, "正使用流量播放, 本视频约" + vedioSize, 1000);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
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

    /**
     * Lets onStart skip its first call, because playback then begins from the callback in
     * initData.
     */
    private boolean isFirstOnStart = true;

    @Override
    protected void onStart() {
        Log.v("surfaceCreated", "onStart :: ");
        super.onStart();
        // Later onStart calls resume the kept player when the surface survived. After
        // surfaceDestroyed has released it, a new player is built with its listeners.
        if (!isFirstOnStart) {
            if (!hasSurface) {
                if (player != null) {
                    mcomplemPlayId = "";
                    player.start();
                    return;
                }
            }
            initPlayInfo();
            playMonitor();
            playExceptionListener();
        } else {
            isFirstOnStart = false;
        }
    }

    @Override
    protected void onPause() {

        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onPause :: ");
        try {
            if (player != null) {
                // Marks the surface as still present; if it is torn down before onStop,
                // surfaceDestroyed sets the flag back to true.
                hasSurface = false;

                if (player.getCurrentPosition() > 0 && isPrepared) {
                    // Saves the position as a string of milliseconds unless this course just
                    // finished (mcomplemPlayId equals its URL), which keeps the 0 written by the
                    // completion listener.
                    if (!mcomplemPlayId.equals(mCourse.getCourseUrl())) {
                        if (dataHelper.getVedioTime(mCourse.getCourseUrl()) == null) {
                            dataHelper.insertVedioTime(new VedioTime(mCourse
                                    .getCourseUrl(), ""
                                    + player.getCurrentPosition()));
                        } else {
                            dataHelper.updateVedioTime(new VedioTime(mCourse
                                    .getCourseUrl(), ""
                                    + player.getCurrentPosition()));
                        }
                    }

                }

                // InfoManager keeps the time and the state (1 playing, 2 paused) for onPrepared of
                // a rebuilt player; any exception here is only printed, so super.onPause still
                // runs.
                InfoManager.getInstance().setPlayCurrentTime(
                        (int) player.getCurrentPosition());
                if (player.isPlaying()) {
                    InfoManager.getInstance().setPlayState(1);
                } else {
                    InfoManager.getInstance().setPlayState(2);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        if (mXuanKeReceiver != null) {
            unregisterReceiver(mXuanKeReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onDestroy :: ");
        // Clears the shared resume state so a later player screen does not inherit this video's
        // time or pause state.
        InfoManager.getInstance().setPlayState(0);
        InfoManager.getInstance().setPlayCurrentTime(0);
        // The task and Timer are cancelled and nulled; Timer.cancel also ends the Timer's thread.
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != dataHelper) {
            dataHelper.Close();
            dataHelper = null;
        }
        // Releases the native player and drops the reference, then unregisters the connectivity
        // receiver from onCreate.
        if (player != null) {
            player.release();
            player = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private ImageView im_xiaoneng_zhixun;
    private boolean falg = false;
    private DisplayMetrics dm;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Raw screen coordinates of the previous touch event, used to compute the offset of each move.
     */
    private int lastX, lastY;
    /**
     * Last clamped bounds from a drag; ACTION_UP snaps the button from these.
     */
    private int mleft, mright, mtop, mbottom;
    private final int INIT_NUM = 0;
    /**
     * Pixels taken off the screen height when clamping the button's bottom edge.
     */
    private final int INTI_HEIGHT_NUM = 50;

    private void initXNzhixun() {
        // Screen size in pixels is read once and bounds the drag; the height is reduced by
        // INTI_HEIGHT_NUM.
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - INTI_HEIGHT_NUM;
    }

    private void initDragBtn() {
        ExamApplication.imageLoader.displayImage(ExamApplication.ImgUrlXiaoNeng, im_xiaoneng_zhixun, Utils.optionXiaoNeng);
        // The image is loaded from ExamApplication.ImgUrlXiaoNeng; the touch listener lets the
        // button be dragged and snaps it to a side on release.
        im_xiaoneng_zhixun.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x, y;
                int left = INIT_NUM;
                int right = INIT_NUM;
                int top = INIT_NUM;
                int bottom = INIT_NUM;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // The touch-down point is kept so that release can tell a tap from a drag.
                        oldX = lastX;
                        oldY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();

                        // A move with no change clears falg, so that event is not consumed.
                        if ((x == lastX) && (y == lastY)) {
                            falg = false;
                        } else {
                            int deltaX = x - lastX;
                            int deltaY = y - lastY;

                            left = v.getLeft() + deltaX;
                            top = v.getTop() + deltaY;
                            right = v.getRight() + deltaX;
                            bottom = v.getBottom() + deltaY;

                            // Each edge is clamped and the opposite edge is recomputed from the
                            // view's size, keeping the button on screen; for a 100 px button, left
                            // -30 becomes 0 to 100.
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
                            // The reference point moves only after a real move, so the next offset
                            // is measured from where the button now is.
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            v.layout(left, top, right, bottom);
                            falg = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snaps to the nearer side: on a 1080 px screen, a 100 px button released
                        // with right at 700 (more than 540) moves to 980 to 1080, and with right
                        // at 400 it moves to 0 to 100. This is skipped until a drag has stored
                        // non-zero bounds.
                        if ((mright != INIT_NUM) || (mleft != INIT_NUM)) {
                            if (mright > screenWidth / 2) {
                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = INIT_NUM;
                                mright = mleft + v.getWidth();
                            }
                            v.layout(mleft, mtop, mright, mbottom);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - oldY));
                        // A move under 10 px on both axes counts as a tap, which is only logged.
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - oldY) < 10) {
                            Log.v("MoveXiaoNeng", "start :: success");

                        }
                        break;
                }
                // falg keeps its value from the most recent move, so the return is true only when
                // that move repositioned the button.
                return falg;
            }
        });
    }

    public void palyNext() {

    }

    private int oldX, oldY, newX, newY;

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK so the caller receives that result when back closes the screen.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * 减少系统音量
     *
     * @param distanceY
     */
    private void minusSystemVolume(int distanceY) {
        // Called with a negative distanceY (finger moving down). A tenth of the distance,
        // truncated, is subtracted: distanceY -25 gives 2 levels, so 8 becomes 6, and moves under
        // 10 px change nothing. The bar is refreshed on the x10 scale, and the mute icon shows
        // below level 1.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume * 10 > distanceY) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currentVolume - Math.abs((int) (distanceY * 0.1)),
                    0);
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

    /**
     * 增加系统音量
     *
     * @param distanceY
     */
    private void addSystemVolume(int distanceY) {
        // Called with a positive distanceY. A tenth of it, truncated, is added while the result
        // stays below maxVolume; otherwise the volume jumps to the maximum. With a maximum of 15,
        // level 5 and distanceY 30 give 8, while level 14 and distanceY 12 (14 + 1.2 is not below
        // 15) give 15.
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume < maxVolume && (currentVolume + (distanceY * 0.1)) < (maxVolume)) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currentVolume + Math.abs((int) (distanceY * 0.1)),
                    0);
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

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // The first CONNECTIVITY_CHANGE, delivered at registration with the current state,
                // is skipped; later changes run getAPNType for its side effects on the player.
                if (isFirstBroadCast) {
                    isFirstBroadCast = false;
                } else {
                    int apnType = getAPNType(activity);
                }
            }

        }

        /**
         * 0没有网络连接 1wifi 2移动网络
         *
         * @param context
         * @return
         */
        private int getAPNType(Context context) {
            int netType = 0;
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                // On mobile data before the course has loaded, 2 is returned without touching the
                // UI.
                if (mCourse == null) {
                    return 2;
                }
                String path = MediaUtil.getVadioFile(mCourse.getCourseUrl()).getAbsolutePath();
                // On mobile data without a local copy, playback is paused and WifiPlayerBtn is
                // offered again with the same handler as NetWorkOnStart. If the first pause
                // throws, a second attempt is made and its failure ignored.
                if (!new File(path).exists()) {
                    WifiPlayerBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WifiPlayerBtn.setVisibility(View.GONE);
                            if (player != null && isPrepared) {
                                player.start();
                            } else {
                                initPlayInfo();
                                playMonitor();
                                playExceptionListener();
                            }
                            String vedioSize = getVedioSize();
                            MyToast.show(activity, "正使用流量播放, 本视频约" + vedioSize, 1000);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        }
                    });
                    WifiPlayerBtn.setVisibility(View.VISIBLE);
                    try {
                        if (player != null && player.isPlaying()) {
                            player.pause();
                        }
                    } catch (Exception e) {
                        if (player != null) {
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
     * Lets MyReceiver skip the broadcast delivered at registration.
     */
    private boolean isFirstBroadCast = true;

    private TU_StudyDialog tu_studyDialog;

    private MyDialog mMyDialog;

    private final int Success = 273;

    private final int Failed = 546;

    CurrentLocation location = null;

    private boolean mIsTonguan = false;

    private ColorTextView footerView;
    private boolean isDisplay = false;
    private TimerTask timerTask;
    private Timer timer = new Timer();

    private DataHelper dataHelper;
    private int drmServerPort;
    private Handler playerHandler;

    /**
     * True when the surface has been destroyed since the last onPause; onStop and onStart read it
     * to choose between pausing or resuming the player and rebuilding it.
     */
    private boolean hasSurface = true;
    /**
     * Track the handout and picker overlays so the back key closes them first.
     */
    private boolean isWebViewVisible = false, isXuanKeVisible = false;

    /**
     * Course URL of a video that played to the end; onPause skips saving while it matches, and
     * each start clears it.
     */
    private String mcomplemPlayId = "";



    private boolean isAutoBrightness = false;

    private HeadMasterInfo mHeadMasterInfo = null;

    private boolean isBrightnessScroll;
    private boolean isForwardScroll;
    private int mDistanceX = 0;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Gestures are ignored until the player is prepared, so nothing seeks an unprepared
            // player.
            if (!isPrepared) {
                return false;
            }
            boolean onTouchEvent = false;
            // An UP that ends a scroll finishes that gesture here instead of reaching the
            // detector: the panels hide, and for a horizontal drag the seek target is applied.
            if (MotionEvent.ACTION_UP == event.getAction()) {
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
                        // mDistanceX sums the distanceX values from onScroll, which are positive
                        // when the finger moves left, so the target is the current position minus
                        // the gap. A 200 px drag to the right gives mDistanceX -200 and a gap of
                        // -6000 ms, a jump 6 s forward, clamped to 0 through the duration.
                        int timeGap = mDistanceX * mScollRate;
                        if (player.getCurrentPosition() - timeGap > player.getDuration()) {
                            player.seekTo(player.getDuration());
                        } else if (player.getCurrentPosition() - timeGap < 0) {
                            player.seekTo(0);
                        } else {
                            player.seekTo(player.getCurrentPosition() - timeGap);
                        }
                        mSpeedLayout.setVisibility(View.GONE);
                    }
                    mDistanceX = 0;
                    return onTouchEvent;
                } else {
                    onTouchEvent = mGestureDetector.onTouchEvent(event);
                }
            } else {
                onTouchEvent = mGestureDetector.onTouchEvent(event);
            }
            return onTouchEvent;
        }
    };

    /**
     * Milliseconds of seek per pixel of horizontal drag.
     */
    private int mScollRate = 30;
    private boolean mIsScoll = false;
    private boolean isVolumeScroll = false;
    private GestureDetector mGestureDetector;

    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap toggles the top and bottom bars; setLayoutVisibility ignores it until
            // the duration is known.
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

        //手指在触摸屏幕的时候，由运动事件（ACTION-MOVE）触发的
        //当发生屏幕滚动时，该方法将连续不断的触发，该方法依赖于用户的手势仅有一个ACTION_DOWN, 多个ACTION_MOVE,一个ACTION_UP
//		当不是复杂手势（1个手指按下，n个手指滑动）时候，的滑屏操作都是通过此方法实现的。
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first scroll after onDown only classifies the gesture. A mostly horizontal drag
            // becomes seeking; otherwise a touch-down on the left half of the screen becomes
            // volume and the right half sets isBrightnessScroll. Later events act on that choice.
            if (!isVolumeScroll) {
                if (!isBrightnessScroll) {
                    if (isForwardScroll) {
                        mDistanceX += (int) distanceX;
                        if (distanceX < 0) {
                            mSpeedLayout.setVisibility(View.VISIBLE);
                            mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
                        } else if (distanceX > 0) {
                            mSpeedLayout.setVisibility(View.VISIBLE);
                            mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
                        }
                        // The preview shows the target time and percentage: at 60000 of 120000 ms
                        // with a gap of -6000 it reads 66000 ms and 55 percent. The seek itself
                        // waits for ACTION_UP.
                        int timeGap = mDistanceX * mScollRate;
                        mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) player.getDuration()));
                        if (player.getCurrentPosition() - timeGap > player.getDuration()) {
                            mSpeedText.setText(ParamsUtil.millsecondsToStr((int) player.getDuration()));
                            mProgressBar3.setProgress(100);
                        } else if (player.getCurrentPosition() - timeGap < 0) {
                            mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
                            mProgressBar3.setProgress(0);
                        } else {
                            mSpeedText.setText("" + ParamsUtil.millsecondsToStr((int) (player.getCurrentPosition() - timeGap)));
                            mProgressBar3.setProgress((int) ((player.getCurrentPosition() - timeGap) * 100 / (double) player.getDuration()));
                        }
                    } else {
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {
                            isForwardScroll = true;
                            isVolumeScroll = false;
                            isBrightnessScroll = false;
                        } else {
                            if (e1 != null) {
                                int mWidth = UiUtil.getScreenWidth();
                                if (e1.getX() < mWidth / 2) {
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
            } else {
                // In volume mode, a negative distanceY (finger moving down) lowers the volume and
                // a positive one raises it.
                if (distanceY < 0) {
                    minusSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                } else {
                    addSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }
            }
            // Marks the gesture as a scroll so that the UP branch in touchListener finishes it.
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
            // Each new touch clears the mode flags and the accumulated distance, so every gesture
            // is classified afresh.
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

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Target time in ms, recomputed on each progress change, including the changes the handler
        // makes itself.
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar arg0, int progr, boolean viaUser) {
            if (player == null) {
                return;
            }
            // With a bar max of 1000, progress 250 on a 120000 ms video gives 30000.
            progress = (int) (progr * player.getDuration() / skbProgress.getMax());
            Log.v("progress", "onProgressChanged == " + progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            if (player == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                return;
            }
            try {
                Log.v("progress", "onStopTrackingTouch == " + progress);
                // Seeking is allowed with a network connection or a local copy; otherwise a toast
                // asks the user to check the network.
                if(Utils.isNetConnected(activity)){
                    player.seekTo(progress);
                }else{
                    //判断本地是否已缓存
                    String path = MediaUtil.getVadioFile(mCourse.getCourseUrl()).getAbsolutePath();
                    if (new File(path).exists()) {
                        player.seekTo(progress);
                    }else{
                        Toast.makeText(activity, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    };

    /**
     * Handout address; while it is empty, the handout panel shows its placeholder.
     */
    private String currentUrl = "";

    private String curentHeadoutId = "0";

    private boolean mPraisePay;
    private long mPariseTime;

    public void showPraiseDialog(){
        MobclickAgent.onEvent(activity, "V3_thumb_piarse");
        // Closes mMyDialog, then shows a two-button dialog. The right button records the praise
        // flag and time and opens the store page; the left opens SuggestionActivity with
        // Suggestion set to 1.
        mMyDialog.dismiss();
        DialogUtils dialogUtils = new DialogUtils(activity, 2, "老师讲课很辛苦，给个好评吧。", new String[]{"吐个槽","必须好评"}, true, new OnDialogListener() {
            @Override
            public void onRightButton() {
                MobclickAgent.onEvent(activity, "V3_Home_praise");
                mPraisePay = true;
                mPariseTime = System.currentTimeMillis();
                startPraiseActivity();
            }
            @Override
            public void onLeftButton() {
                MobclickAgent.onEvent(activity, "V3_Home_mBtnFeed");
                Intent intent = new Intent(activity,SuggestionActivity.class);
                intent.putExtra("Suggestion",1);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });
        dialogUtils.setPostiveTextColor(R.color.new_head_bg);
        dialogUtils.setNegativeTextColor(R.color.new_color6);
    }

    private void startPraiseActivity(){
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

}
