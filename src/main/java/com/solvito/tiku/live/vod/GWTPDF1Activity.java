/*
 * Displays a PDF streamed from a URL passed in the intent, plus a bottom bar whose button opens
 * the teacher's WeChat mini-program. onCreate reads the intent extras and calls initView, which
 * binds the views and starts a raw thread to download the PDF. onCreate then submits
 * HeadMasterRunnable to fetch the teacher info into the shared field mHeadMasterInfo. That
 * runnable signals mMasterHandler, and on success initAddWeiXin either shows the bar or posts
 * three GWTBusMsg events and hides it. A button tap waits two seconds and then launches WeChat,
 * setting flag. The next onResume sees flag and posts one more GWTBusMsg.
 */
package com.solvito.tiku.live.vod;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GWTBusMsg;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.example.pdflibrary.PDFView;
import com.example.pdflibrary.listener.OnDrawListener;
import com.example.pdflibrary.listener.OnErrorListener;
import com.example.pdflibrary.listener.OnLoadCompleteListener;
import com.example.pdflibrary.listener.OnPageChangeListener;
import com.example.pdflibrary.listener.OnPageScrollListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * 闯关特训
 */
public class GWTPDF1Activity extends BaseActivity {
    private String TAG = "GWTPDF1Activity";
    private TextView tv;
    private TextView btn;
    private PDFView pdfView;
    private RelativeLayout empty_layout, bottom_layout;
    /**
     * Read from the intent. True shows the teacher bar once the fetch succeeds; false posts the
     * events in initAddWeiXin instead.
     */
    private boolean isJiangli = false;
    /**
     * Stays -1 when the intent has no "step" extra, and is forwarded as the third argument of two
     * events in initAddWeiXin.
     */
    private int step = -1;
    /**
     * When non-empty and not the literal text "null", replaces the default prompt shown in tv.
     */
    private String LevelFileWord = "";
    private String mPdfUrl;
    private MyDialog dialog;
    private TextView teacher;
    /**
     * Written on the worker thread by HeadMasterRunnable, then read on the main thread by
     * mMasterHandler and the button listener.
     */
    private HeadMasterInfo mHeadMasterInfo;
    private MyLoadingDialog mMyLoadingDialog;

    /**
     * Built by the no-argument Handler constructor in a field initializer, so it uses the looper
     * of the thread creating the activity, the main thread. Only message 1 is handled. Message 2
     * from a failed fetch falls through, so the bar keeps its inflated visibility and no events
     * are posted.
     */
    Handler mMasterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initAddWeiXin();// 初始化布局
                // Null, empty, and the literal string "null" are all treated as having no WeChat
                // id.
                if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.weChat) && !"null".equals(mHeadMasterInfo.weChat)) {
                    teacher.setText(mHeadMasterInfo.weChat + "");
                } else {
                    teacher.setText("暂无老师信息");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_gwt_pdf1);
        // The default of -1 is what the events in initAddWeiXin carry when no step was passed.
        step = getIntent().getIntExtra("step", -1);
        isJiangli = getIntent().getBooleanExtra("isJiangli", false);
        mPdfUrl = getIntent().getStringExtra("PdfUrl");
        if (getIntent().hasExtra("LevelFileWord")) {
            LevelFileWord = getIntent().getStringExtra("LevelFileWord");
        }
        // A missing, empty or "null" title falls back to the fixed default title.
        String Title = getIntent().getStringExtra("Title");
        if (!TextUtils.isEmpty(Title) && !"null".equals(Title)) {
            setTitle(Title);
        } else {
            setTitle("闯关特训");
        }
        // initView binds teacher and bottom_layout, which mMasterHandler later writes to.
        // mMasterHandler runs its messages on the main looper, so it cannot reach them before
        // onCreate returns.
        initView();
        //获取老师信息
        Utils.executeTask(new HeadMasterRunnable());

    }

    private void initView() {
        // Shown while the PDF downloads. It is dismissed by the load-complete or error callback
        // set in getPdf.
        dialog = new MyDialog(this, R.style.dialog);
        dialog.setTextTip("加载中");
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        teacher = (TextView) findViewById(R.id.teacher);
        tv = (TextView) findViewById(R.id.tv);
        if (!TextUtils.isEmpty(LevelFileWord) && !"null".equals(LevelFileWord)) {
            tv.setText(LevelFileWord);
        } else {
            tv.setText("加老师微信，领取奖励");
        }
        btn = (TextView) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHeadMasterInfo is only assigned once the background fetch succeeds, so a tap
                // before that, or after a failed fetch, shows that there is no teacher info.
                if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.weChat) && !"null".equals(mHeadMasterInfo.weChat)) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    callback(5);
                } else {
                    ToastUtils.showToast2(GWTPDF1Activity.this, "暂无老师信息", 1000);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.setBackgroundColor(Color.WHITE); // 设置pdf表视图的背景颜色
        pdfView.setSwipeVertical(true); // 设置pdf文档翻页是否是垂直翻页
        // endsWith is case-sensitive, so "a.PDF" fails this test. A URL that fails any of the
        // checks shows empty_layout and starts no download.
        if (!TextUtils.isEmpty(mPdfUrl) && !"null".equals(mPdfUrl) && mPdfUrl.endsWith("pdf")) {
            empty_layout.setVisibility(View.GONE);
            if (dialog != null) {
                dialog.show();
            }
            // Network access has to happen off the main thread. The stream is handed to the PDF
            // view on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(mPdfUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        //设置GET方式请求服务器
                        conn.setRequestMethod("GET");
                        //设置可读
                        conn.setDoInput(true);
                        // Both the connect and read timeouts are 10 seconds. An expiry raises an
                        // IOException and is caught below.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        conn.connect();
                        // 此处可获得状态信息，方便调试
                        System.out.println("connection.getResponseCode()="
                                + conn.getResponseCode());
                        // Only status 200 reaches getPdf. Any other status, or an IOException,
                        // ends the thread without touching the views.
                        if (conn.getResponseCode() == 200) {
                            // Declared final so the main-thread Runnable can capture it. The
                            // stream is read by the PDF view rather than here.
                            final InputStream is = conn.getInputStream();//此处获得服务器返回的输入流
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getPdf(is);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            empty_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Must run on the main thread because it configures and loads pdfView. Pages scroll
     * vertically, double-tap zoom is on, and the view opens at page 0 with no password. Both the
     * load and error callbacks dismiss the loading dialog, so it closes whichever way loading
     * ends.
     */
    private void getPdf(InputStream url) {
        pdfView.fromStream(url)
                .enableSwipe(true) // 设置是否允许滑动
                .swipeHorizontal(false)
                .enableDoubletap(true) // 设置是否允许通过双击放大
                .defaultPage(0) // 设置默认展示第几页pdf文档
                .onDraw(new OnDrawListener() { // 绘图回调函数
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                    }
                })
                .onLoad(new OnLoadCompleteListener() { // 正确加载pdf回调函数
                    @Override
                    public void loadComplete(int nbPages) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .onPageChange(new OnPageChangeListener() { // 翻页回调函数
                    @Override
                    public void onPageChanged(int page, int pageCount) { // page是当前页数,pageCount是文档总页数
                    }
                })
                .onPageScroll(new OnPageScrollListener() { // 上下滑动当前页位置偏移， positionOffset滑动的偏移量
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                    }
                })
                .onError(new OnErrorListener() {// 出现异常后的回调函数
                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .enableAnnotationRendering(false) // 设置是否渲染注释
                .enableAntialiasing(true) //设置是否抗锯齿
                .spacing(0) // 设置页面分隔间隔大小
                .password(null) // 设置密码，如果pdf文件被加密
                .scrollHandle(null) // 设置控制滚动条控件
                .load();
    }

    /**
     * Runs on the main thread after a successful teacher fetch. With isJiangli set, only the bar
     * is shown. Otherwise three GWTBusMsg events go to EventBus subscribers, the last two carrying
     * step, and the bar is hidden.
     */
    private void initAddWeiXin() {
        if (isJiangli) {
            bottom_layout.setVisibility(View.VISIBLE);
        } else {
            EventBus.getDefault().post(new GWTBusMsg(2, 1, 2, "", 0, "0"));
            EventBus.getDefault().post(new GWTBusMsg(111, 1, step, "", 0, "0"));
            EventBus.getDefault().post(new GWTBusMsg(111, 6, step, "", 0, "0"));
            bottom_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog, then after 2000 ms on a fresh main-thread Handler calls openWeixin
     * and dismisses the dialog. onDestroy only clears mMasterHandler, so it leaves this delay in
     * place.
     */
    private void callback(int source) {
        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 2 * 1000);
    }

    private void openWeixin(int source) {
        // time and flag are set before the WeChat support check. A return at the check therefore
        // still leaves flag true for the next onResume.
        time = System.currentTimeMillis();
        flag = true;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // A reported support level below this threshold shows the toast and skips the launch.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(GWTPDF1Activity.this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        // mHeadMasterInfo is non-null here because the only caller chain starts in the click
        // branch that checked it.
        CommonUtils.startWxMinApp(this, mHeadMasterInfo.weChat);
    }

    /**
     * Set by openWeixin and consumed once by UnlockResult, so each launch yields at most one event
     * on return.
     */
    private boolean flag = false;
    private long time = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume after onCreate, when flag is still false and nothing
        // is posted.
        UnlockResult();
    }

    private void UnlockResult() {
        if (flag) {
            // Cleared before posting so that later resumes do not repeat the event.
            flag = false;
            EventBus.getDefault().post(new GWTBusMsg(2, 1, 1, "", 0, "0"));
        }
    }

    @Override
    protected void onDestroy() {
        if (mMasterHandler != null) {
            // Drops messages already queued on mMasterHandler when the activity is destroyed.
            mMasterHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the title-bar back action both finish with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackTopPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Executed through Utils.executeTask. Any Exception from the download or the parse sends
     * message 2. On success the field is assigned first and message 1 follows, so the handler
     * reads the new value.
     */
    class HeadMasterRunnable implements Runnable {
        @Override
        public void run() {
            // The request URL is the string resource formatted with "42".
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "42");
            try {
                HttpDownload mHttpDownload = new HttpDownload(url);
                String content = mHttpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                mMasterHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                mMasterHandler.sendEmptyMessage(2);

            }

        }
    }
}
