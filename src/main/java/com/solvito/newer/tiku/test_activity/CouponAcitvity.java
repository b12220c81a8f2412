/*
 * Shows a coupon web page in a WebView and lets the page's JavaScript trigger a WeChat share.
 * onCreate binds the views, configures the WebView and its two clients, then loads a URL built
 * from the subject and the registered mobile number. The page calls OnAndroidCallback on the
 * exposed bridge object, which hops to the main thread through mHandler, stores the share fields
 * and sends a message whose what is the opcode. handleMessage then fetches the icon bitmap on a
 * worker thread and calls ShareUtils.wechatShare back on the UI thread with the stored fields.
 * Page start, finish and error events toggle the loading image and the empty layout.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.umeng.analytics.MobclickAgent;

public class CouponAcitvity extends BaseActivity implements View.OnClickListener {
    private String mWebUrl;
    private String mTitle;
    private String mDescripion;
    private String mIconUrl;
    /**
     * Holds the JavaScript bridge object registered with the WebView, so the activity keeps a
     * reference to it.
     */
    private Object AndroidCallback;
    private LinearLayout mLinearEmpty;
    /**
     * Written on the worker thread in handleMessage and read inside the runOnUiThread runnable
     * that follows it.
     */
    private Bitmap mShareBitp = null;
    private ImageView mProgressBarLoading;
    private WebView webViewSuccess;
    /**
     * Created at field initialisation without an explicit Looper, so it binds to the thread
     * constructing the activity, the main thread; both the posted runnable and handleMessage run
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The opcode is copied into a final local because the anonymous runnables need it
            // after handleMessage returns and the Message is recycled.
            final int flag = msg.what;
            // Fetching the bitmap from mIconUrl is moved off the main thread; the share call is
            // then marshalled back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mShareBitp = Utils.getBitMBitmap(mIconUrl);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // flag is the opcode the page passed to OnAndroidCallback, unchanged;
                            // a page call with opCode 1 reaches wechatShare as 1.
                            ShareUtils.wechatShare(flag, mWebUrl, mTitle, mDescripion, mShareBitp);
                        }
                    });
                }
            }).start();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_coupon);
        // The order matters: webviewSetting and initloadURL both dereference webViewSuccess, which
        // is only assigned here.
        findViewById();
        webviewSetting();
        initloadURL();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The package name is compared case-insensitively, so the tag is reset only for that one
        // package.
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
            setNotifyTag(0);
        }
    }

    private void findViewById() {
        webViewSuccess = (WebView) getContentView().findViewById(R.id.webView_success);
        webViewSuccess.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A fully transparent ARGB value, so the page is drawn over whatever lies behind the
        // WebView.
        webViewSuccess.setBackgroundColor(Color.parseColor("#00000000"));
        mProgressBarLoading = (ImageView) getContentView().findViewById(R.id.iv_loading);
        mLinearEmpty = (LinearLayout) getContentView().findViewById(R.id.data_empty_lin);
        setTitle("万题库红包");
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
            // The right button gets an icon and a handler only for this package; otherwise its
            // visibility is left unchanged here.
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The navigation code is passed to TouristManager as a listener rather than
                    // run directly, so TouristManager decides whether it runs.
                    TouristManager.onClick(CouponAcitvity.this, 1, 0, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(CouponAcitvity.this, "V3_PersonalCenterNotify");
                            Intent msgIntent = new Intent(CouponAcitvity.this, NotificationMessageActivity.class);
                            msgIntent.putExtra("Flag", "0");
                            CouponAcitvity.this.startActivityForResult(msgIntent, 1638);
                            CouponAcitvity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }
    }

    private void initloadURL() {
        // url_coupon's placeholders are filled in order, with the subject parent first and the
        // registered mobile second.
        String loadingUrl = String.format(getString(R.string.url_coupon), VersionConfig.getSubjectParent(), ExamApplication.getRegMobile());
        Log.v("loadingUrl", "loadingUrl = " + loadingUrl);
        WebView webViewSucc = webViewSuccess;
        JSHookAop.loadUrl(webViewSucc, loadingUrl);
        webViewSuccess.loadUrl(loadingUrl);
    }

    private void webviewSetting() {
        WebSettings webSettings = webViewSuccess.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Together with clearCache(true) below, this makes each load fetch the page instead of
        // reusing cached content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setNeedInitialFocus(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webViewSuccess.requestFocus();
        webViewSuccess.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webViewSuccess.setFocusable(false);
        webViewSuccess.clearCache(true);
        webViewSuccess.setWebViewClient(new MyWebViewClient());
        webViewSuccess.setWebChromeClient(new MyWebChromeClient());
        // Methods must carry @JavascriptInterface to be callable from page JavaScript on current
        // Android versions.
        AndroidCallback = new Object() {
            @JavascriptInterface
            public void OnAndroidCallback(final int opCode, final String iconUrl, final String webUrl, final String title, final String descripion) {
                // 在这里需要手动使用一个handler,将代码运行在Ui线程.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Log.v("OnAndroidCallback", "OnAndroidCallback:" + opCode
                                + ",arguments :" + iconUrl
                                + "," + title
                                + "," + descripion
                                + "," + webUrl);
                        // The fields are set on the main thread before sendMessage, so
                        // handleMessage sees them; a later callback overwrites them.
                        mIconUrl = iconUrl;
                        mTitle = title;
                        mDescripion = descripion;
                        mWebUrl = webUrl;
                        Message message = new Message();
                        message.what = opCode;
                        mHandler.sendMessage(message);
                    }
                });

            }
        };
        // The page reaches the bridge as window.CouponAcitvity.OnAndroidCallback(opCode, iconUrl,
        // webUrl, title, descripion), in that argument order.
        webViewSuccess.addJavascriptInterface(AndroidCallback, "CouponAcitvity"); // 这里定义一个本地对象作为参数传递到js

    }

    @Override
    public void onClick(View view) {
        // Only records the click with the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackTopPressed() {
        Log.v("loadingUrl", "BackTop");
        MobclickAgent.onEvent(this, "BackTop");
        // finish comes first; the transition override then supplies the exit animation.
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        Log.v("loadingUrl", "onBackPressed");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The loading image is hidden when the page completes, including after an error.
            mProgressBarLoading.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBarLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mProgressBarLoading.setVisibility(View.GONE);
            // On error the WebView is swapped for the empty layout; nothing in this class makes it
            // visible again.
            mLinearEmpty.setVisibility(View.VISIBLE);
            webViewSuccess.setVisibility(View.GONE);
            mProgressBarLoading.setVisibility(View.GONE);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A JavaScript alert is shown as a long toast instead of a dialog.
            MyToast.show(getApplicationContext(), message, Toast.LENGTH_LONG);
            // confirm lets the page's alert call return, and returning true suppresses the
            // WebView's default dialog.
            result.confirm();
            return true;
        }
    }
}
