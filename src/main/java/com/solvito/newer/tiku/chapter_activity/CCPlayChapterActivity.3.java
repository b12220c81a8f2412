package com.solvito.newer.tiku.chapter_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog2;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog2;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.player.HqPlayerHolder;
import com.solvito.tiku.player.PlayerRouter;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.example.pdflibrary.PDFView;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@SuppressLint("NewApi")
public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
    private Context mContext;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TimerTask timerTask;
    private Timer timer = new Timer();
    private DWIjkMediaPlayer player;
    private int drmServerPort;

    private WebView mWebView;
    private String currentUrl;
    private String mLecturePdfUrl;
    private String mMiJuanVideoId;
    private String pdfUrl;

    private DownloadInfo mCurrentDownnloadInfo;
    private DataHelper dataHelper;
    private boolean isOnCreate;
    //是否是同观
    private boolean mIsTonguan;
    private ArrayList<Fragment> list = null;
    private int mSpeed = 1;//播放倍数
    private LinearLayout mNetWorkErro;//网络出错
    private RelativeLayout mRlVideo;
    private ProgressBar mProgressWaiting;
    private boolean mIsVipZone = false;//是否是VIP专区
    private ImageView mAddWeiXinIconBtn;// WX图标
    private RelativeLayout empty;
    private ProgressBar mProgressBar1;
    private int currentVolume;
    private boolean mIsOneyuan;
    public AudioManager mAudiomanage;
    private int maxVolume;
    private View include_root;
    private ColorTextView btn_jy_tv;
    private ColorTextView btn_xk_tv;
    private ImageView mImPlaySize;
    private PermissionsChecker mChecker;
    private boolean miyaB;
    private MyReceiver mReceiver;
    private ChapterInnerVedioFragment mXuankeFragment;
    private ChapterAuditionDialog2 mChapterAuditionDialog2;
    private ChapterAuditionNoVipDialog2 mChapterAuditionNoVipDialog2;
    private TextView mianfei_study;
    private TextView dandu_buy;
    private TextView liji_buy;
    private boolean mIsHqPlay;
    private View.OnTouchListener touchListener;
    private Handler mRenWuHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTag must run before super.onCreate so the base activity sees the tag while it sets
        // itself up.
        setTag(6);
        super.onCreate(savedInstanceState);
        //获取讲义路径地址
        mLecturePdfUrl = getIntent().getStringExtra("mLecturePdfUrl");
        mMiJuanVideoId = getIntent().getStringExtra("miJuanVideoId");
        mIsVipZone = getIntent().getBooleanExtra("IsVipZone", false);
        EventBus.getDefault().register(this);

        mChecker = new PermissionsChecker(this);
        TouristManager.mVideoNum++;

        mContext = this;
        dataHelper = new DataHelper(mContext);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentLayout(R.layout.new_activity_play_chapter);
        this.hideTitleView();
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        mRlVideo = (RelativeLayout) this.findViewById(R.id.rl);

        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        // Height is width² divided by screen height. Example: width 1080 and height 1920 gives
        // 1080*1080/1920 = 607 px, so the video area keeps the screen's aspect ratio turned
        // sideways.
        float height = width * width;
        float height1 = getWindowManager().getDefaultDisplay().getHeight();
        lp.height = (int) (height / height1);
        mRlVideo.setLayoutParams(lp);
        drmServerPort = ExamApplication.drmServerPort;

        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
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
        // The timer task is scheduled right after initMember and initData and runs every 1000 ms
        // from time zero, so the task must already be assigned by then. A null task makes schedule
        // throw.
        timer.schedule(timerTask, 0, 1000);
        isOnCreate = true;

        initXNzhixun();
        mAudiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume bar is scaled by 10. With a max stream volume of 15, the bar's max is 150 and
        // a current volume of 7 shows as 70.
        mProgressBar1.setMax(maxVolume * 10);
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        mProgressBar1.setProgress(currentVolume * 10);
        //超派发教育来源
        Utils.executeTask(new SuperDistributeRunnable(this, 4));
        //网络变化广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mReceiver = new MyReceiver();
        // From API 33 on, a runtime receiver must declare whether it is exported. Older releases
        // instead restrict senders to holders of the custom permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, "com.solvito.custom.permission", null);
        }
        NetWorkOnStart();
        initViewWebView();
        webViewClientListener();
        loadingWebView();
        Utils.executeTask(new StandardReportRunnable(ExamApplication.getSubjectID(), ExamApplication.getAccountInfo().userId));
        //VIP弹窗
        initVipDialog();
        // 获取优惠券
        Utils.executeTask(new GetUserVipCoupon());
        // The task toast shows 20 seconds after the screen opens. The handler posts to the main
        // thread, so the toast is built on the UI thread.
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
        // With no handout URL and no fallback pdfUrl, the PDF view is hidden and nothing is
        // fetched.
        if (TextUtils.isEmpty(currentUrl) && TextUtils.isEmpty(pdfUrl)) {
            pdfView.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = pdfUrl;
        }

        // Only URLs ending in ".pdf", in any case, are streamed into the PDF view. Any other
        // handout is left to the WebView.
        if (currentUrl.toLowerCase().endsWith(".pdf")) {
            progressDialog.show();
            progressDialog.setTextTip("加载中...");
            pdfView.setVisibility(View.VISIBLE);
            // The HTTP request runs on a worker thread, because network access on the main thread
            // is not allowed. Only the stream handoff to the view goes back to the UI thread.
            new Thread(() -> {
                try {
                    final HttpURLConnection urlConnection = (HttpURLConnection) new URL(currentUrl).openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    urlConnection.setConnectTimeout(10 * 1000);// 超时时间
                    urlConnection.setReadTimeout(10 * 1000);// 缓冲时间
                    urlConnection.connect();
                    int code = urlConnection.getResponseCode();
                    // For any status other than 200, and on a connection exception, the progress
                    // dialog stays shown. Only the PDF's onLoad callback dismisses it.
                    if (code == HttpURLConnection.HTTP_OK) {
                        CommonUtils.switchUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The input stream is opened on the UI thread, after the
                                    // connection was made on the worker thread.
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
        // A position at or past the end of the list is ignored. The node must also have children
        // for anything to happen.
        if (mDataList.size() > mPosition) {
            if (mDataList.get(mPosition).isHasChild()) {
                if (mDataList.get(mPosition).isExpanded()) {
                    mDataList.get(mPosition).setExpanded(false);
                    TreeElementInfo elementInfo = mDataList.get(mPosition);
                    List<TreeElementInfo> list = new ArrayList<TreeElementInfo>();
                    // The nodes to collapse are the contiguous run right after the node whose
                    // level is deeper than its own. The run ends at the first node at the same
                    // level or shallower, which also drops grandchildren that are open.
                    for (int i = mPosition + 1; i < mDataList.size(); i++) {
                        if (elementInfo.getLevel() < mDataList.get(i).getLevel()) {
                            list.add(mDataList.get(i));
                        } else {
                            break;
                        }
                    }
                    // removeAll drops elements by equality, so an equal node outside the collapsed
                    // run would be removed too.
                    mDataList.removeAll(list);
                    // Nodes after the collapsed one move up, so their stored position must match
                    // their new list index again.
                    for (int i = mPosition + 1; i < mDataList.size(); i++) {
                        mDataList.get(i).setPosition(i);
                    }
                } else {
                    TreeElementInfo elementInfo = mDataList.get(mPosition);
                    List<TreeElementInfo> mChildList = elementInfo.getChildList();
                    if (null != mChildList) {
                        elementInfo.setExpanded(true);
                        // Children are inserted one level below the parent, in order and
                        // collapsed. Example: a parent at level 1 at index 3 puts its children at
                        // indexes 4, 5, … with level 2.
                        int level = elementInfo.getLevel() + 1;
                        for (int i = 0; i < mChildList.size(); i++) {
                            TreeElementInfo e = mChildList.get(i);
                            e.setLevel(level);
                            e.setExpanded(false);
                            mDataList.add(mPosition + i + 1, e);
                        }
                    }

                    // Every node from mPosition+1 on is renumbered, including the new children and
                    // everything that shifted down.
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
        // Lets an https page load http subresources, such as handout images.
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
        if (Utils.SpecialType()) {
            // Text is shrunk to 36% only when Utils.SpecialType() holds.
            mWebView.getSettings().setTextZoom(36);
        }
    }

    private void loadingWebView() {
        if (mCurrentDownnloadInfo != null) {
            currentUrl = mCurrentDownnloadInfo.getHandoutURL();
            // The URL is compared with the literal text "null" because the handout URL can arrive
            // as that string. A real null still passes this check.
            if (null != mWebView && !"null".equals(currentUrl)) {//避免空指针

                // The analytics hook is told about every load before the WebView actually loads
                // the URL.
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
                // Only plain http download links are handed to an outside viewer. Https and other
                // schemes are ignored.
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
            String urlString = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, "" + source);
            try {
                HttpDownload httpDownload = new HttpDownload(urlString);
                String content = httpDownload.getContent();
                // The parsed config goes into a shared field from a background thread. Message 1
                // tells the handler to read it, and message 2 reports that the fetch or parse
                // failed.
                hashMap = SuperDistributeParse.parse(content);
                mSuperHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                mSuperHandler.sendEmptyMessage(2);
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

                // Clears the global trial flag, so later screens no longer treat playback as a
                // trial.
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

    private void registerXuankeReceiver() {
        //广播接收
        mXuanKeReceiver = new XuanKeReceiver();
        // Same export rule as the network receiver: not exported on API 33+, permission-guarded
        // below that.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mXuanKeReceiver, new IntentFilter("XuanKeReceiver"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mXuanKeReceiver, new IntentFilter("XuanKeReceiver"), "com.solvito.custom.permission", null);
        }
    }

    private XuanKeReceiver mXuanKeReceiver;

    /**
     * 监听视频播放失败，显示网络出错视图
     */
    private void playExceptionListener() {
        // Without a player there is nothing to listen to. The listener must be set again after
        // each new player is created.
        if (null == player) {
            return;
        }

        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // A speed of 0 marks playback as failed.
                mSpeed = 0;
                Log.v("DownloadChapterService", "what :: " + what);
                // Error callbacks may arrive off the main thread, so view changes are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mNetWorkErro.setVisibility(View.VISIBLE);
                        mProgressWaiting.setVisibility(View.GONE);
                    }
                });
                // Returning false lets the player go on to its completion handling after the
                // error.
                return false;
            }
        });
    }

    /**
     * A source counts as HQ if its online URL is an HQ source or an offline HQ playlist exists on
     * disk. A null info is never HQ.
     */
    private static boolean isHqVideo(DownloadInfo info) {
        if (info == null) return false;
        // 1. 在线 URL 命中 PlayerRouter.isHqSource
        if (PlayerRouter.isHqSource(info.getHqVideoUrl())) return true;
        // 2. 已下载的离线 HQ 资产在本地存在（getHqLocalM3u8File != null 并确认文件存在）
        File hqM3u8 = MediaUtil.getHqLocalM3u8File(info.getVideoId());
        return hqM3u8 != null && hqM3u8.exists();
    }

    /**
     * Checks only the downloaded HQ playlist for the current video and ignores the online HQ URL.
     */
    private boolean isHqLocalReady() {
        if (mCurrentDownnloadInfo == null) return false;
        File hqM3u8 = MediaUtil.getHqLocalM3u8File(mCurrentDownnloadInfo.getVideoId());
        return hqM3u8 != null && hqM3u8.exists();
    }

    /**
     * The following helpers send each call to the HQ holder when mIsHqPlay is set, otherwise to
     * the player. Without a player, position and duration read 0, speed reads 1, and controls do
     * nothing.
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
}
