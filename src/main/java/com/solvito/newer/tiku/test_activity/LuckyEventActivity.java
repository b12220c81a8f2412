/*
 * Shows a web page in a WebView and turns the page's button presses into native screens and share
 * actions. onCreate sets up the title-bar buttons for the current brand. It then loads the URL
 * passed in the "LuckyURL" extra, with JavaScript on and a bridge object the page can call. The
 * page calls OnAndroidCallback with an integer tag, which is posted to mHandler; the handler
 * stores it in currentTag and opens the matching screen. When the user comes back, onStart reads
 * currentTag to decide whether to notify the server and reload the page. Share images are
 * downloaded on a background task and shared on the UI thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.Date;

import org.json.JSONObject;

public class LuckyEventActivity extends BaseActivity {

    private WebView webViewSuccess;
    /**
     * Last tag the page sent through the bridge. It stays 0 until the first callback, and onStart
     * compares it against 502 to 505.
     */
    private int currentTag = 0;
    private AnimationDrawable background;
    private ImageView mIvLoading;
    /**
     * Progress dialog shown before a GetRankRunnable starts; that runnable dismisses it on the UI
     * thread on both its success and failure paths.
     */
    private MyDialog mShereDialog;
    /**
     * Share text built in initData and read later by GetRankRunnable, so initData must run before
     * any share can start.
     */
    private String contentStr;
    private String appStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(2);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_luckyevent);
        // The brand picks the title-bar layout. "wannengku" gets a share icon on the second button
        // and a notice icon on the first. "wantiku" uses the first button itself as the share
        // button, with the share icon drawn on its right. Any other brand leaves both buttons as
        // they are.
        String brand = Utils.getPackageName();
        if ("wannengku".equalsIgnoreCase(brand)) {
            getbtn_right2().setVisibility(View.VISIBLE);
            getbtn_right2().setImageResource(R.drawable.new_share_gray);
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice1);
        } else if ("wantiku".equalsIgnoreCase(brand)) {
            getbtn_right().setVisibility(View.VISIBLE);
            Drawable drawableRight = this.getResources().getDrawable(
                    R.drawable.new_share_gray);
            getbtn_right().setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawableRight, null);
        }
        setTitle("幸运活动");
        // Order matters: findViewById must set webViewSuccess before webviewSetting and
        // initloadURL use it. initView must create mShereDialog before any listener added in
        // initData can show it.
        findViewById();
        initView();
        initData();
        webviewSetting();
        initloadURL();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String brand = Utils.getPackageName();
        // Re-applies the notice icon on every resume, for "wannengku" only.
        if ("wannengku".equalsIgnoreCase(brand)) {
            setNotifyTag(1);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice1);
        }
    }

    private void initloadURL() {
        String urlString = getIntent().getStringExtra("LuckyURL");
        // The URL is expected to already carry a query string, since "&" is appended. The cast
        // keeps only the low 32 bits of the milliseconds, so the value can be negative:
        // 1700000000000 becomes -807049216. It still changes on each load, which keeps the URL
        // from matching an earlier request.
        urlString += "&ver=1.8&time=" + (int) new Date().getTime();

        // Fully transparent, so the layout behind shows through until the page paints.
        webViewSuccess.setBackgroundColor(Color.parseColor("#00000000"));
        // The analytics SDK's bridge is handed the WebView and URL first, then the real load
        // follows.
        JSHookAop.loadUrl(webViewSuccess, urlString);
        webViewSuccess.loadUrl(urlString);
    }

    private void webviewSetting() {
        WebSettings webSettings = webViewSuccess.getSettings();
        // JavaScript is required because the page drives this screen through the bridge object
        // added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // No cache mode plus clearCache(true) makes every load and reload fetch the page from the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setNeedInitialFocus(false);
        webViewSuccess.setFocusable(false);
        webViewSuccess.clearCache(true);
        webViewSuccess.setWebViewClient(new MyWebViewClient());
        webViewSuccess.setWebChromeClient(new MyWebChromeClient());
        /* js回调 */
        AndroidCallback = new Object() {

            @JavascriptInterface
            public void OnAndroidCallback(int tag) {
                mHandler.sendEmptyMessage(tag);
            }
        };
        // The page reaches the bridge through this global JavaScript name.
        webViewSuccess.addJavascriptInterface(AndroidCallback,
                "LuckyEventActivity");
    }

    private Object AndroidCallback;

    private void findViewById() {
        webViewSuccess = (WebView) findViewById(R.id.webView_success);
        webViewSuccess.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        // The cast fails with ClassCastException if the loading image's background is not an
        // AnimationDrawable.
        background = (AnimationDrawable) mIvLoading.getBackground();
    }

    private void initView() {
        mShereDialog = new MyDialog(this, R.style.dialog);
        mShereDialog.setTextTip("正在生成图片");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when the user returns from a screen the handler opened, and currentTag
        // still holds the tag that opened it. For 505, the request to url_guanzhu_weixin runs off
        // the main thread; a MsgCode of 1 reloads the page on the UI thread. Network, parse or
        // missing-field errors are only printed, and the page is not reloaded. currentTag is not
        // cleared, so every later onStart repeats this branch until the page sends another tag.
        if (currentTag == 505) {// 请求关注微信的标识字段
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        HttpDownload httpDownload = new HttpDownload(
                                getResources().getString(
                                        R.string.url_guanzhu_weixin));
                        String str = httpDownload.getContent();

                        JSONObject lb = new JSONObject(str);
                        if (lb.getInt("MsgCode") == 1) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    webViewSuccess.reload();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Utils.executeTask(runnable);
        }
        // Same pattern for 503: after a share, the url_lucky_share request is sent and the page
        // reloads on MsgCode 1.
        if (currentTag == 503) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        HttpDownload httpDownload = new HttpDownload(
                                getResources().getString(
                                        R.string.url_lucky_share));
                        String str = httpDownload.getContent();

                        JSONObject lb = new JSONObject(str);
                        if (lb.getInt("MsgCode") == 1) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    webViewSuccess.reload();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Utils.executeTask(runnable);
        } else if (currentTag == 502 || currentTag == 504) {
            webViewSuccess.reload();
        }
    }

    /**
     * Created in a field initializer during construction on the main thread, so messages are
     * handled on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stored before the switch, so even a tag with no case here replaces the previous one
            // and changes what onStart does.
            currentTag = msg.what;
            switch (msg.what) {
                // 100 closes the screen with the same slide-out used by both back paths.
                case 100:// 返回
                    finish();
                    overridePendingTransition(R.anim.animation,
                            R.anim.animation_right_out);
                    break;
                case 200:// 幸运榜
                    MobclickAgent.onEvent(LuckyEventActivity.this, "LuckyRank");
                    Intent intent = new Intent(LuckyEventActivity.this,
                            LuckyRankActivity.class);
                    // Request code 2457: onActivityResult closes this screen too when the rank
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, 2457);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);
                    break;
                case 300:// 幸运说明
                    MobclickAgent.onEvent(LuckyEventActivity.this,
                            "lucky_Explain");
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "QuestionTag");
                    IntentUtil.startWebViewActivity(LuckyEventActivity.this,
                            bundle);
                    break;
                case 400:// 幸运次数
                    // 400 only logs and records an analytics event; it does not navigate.
                    Log.v("luckyCout", "luckyCout");
                    MobclickAgent.onEvent(LuckyEventActivity.this, "luckyCout");
                    break;
                case 501:// 我的中奖
                    // Opens the bonus record list for the current user's own records, with userid
                    // and tag both 0.
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("bIsMyBonus", true);
                    mBundle.putInt("userid", 0);
                    mBundle.putInt("tag", 0);
                    IntentUtil
                            .startBonusRecordActivity(LuckyEventActivity.this,
                                    mBundle);
                    break;
                case 502:
                    // 502 opens the personal info screen, flagged as coming from here with
                    // luckycode 501. On return, onStart reloads the page.
                    Intent intentLuckyName = new Intent();
                    intentLuckyName.setClass(LuckyEventActivity.this,
                            PersonalInfoActivity.class);
                    intentLuckyName.putExtra("number", 0);
                    intentLuckyName.putExtra("fromlucky", true);
                    intentLuckyName.putExtra("luckycode", 501);
                    startActivity(intentLuckyName);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);
                    break;
                case 503:
                    mShereDialog.show();
                    // Same image-share flow as the title-bar share buttons. On return, onStart
                    // reports the share for tag 503.
                    Utils.executeTask(new GetRankRunnable(
                            "http://api.exam.example/api/rank/shareScratchIndexImg"));
                    break;
                case 504:
                    Bundle mBundle2 = new Bundle();
                    // The subject comes from the account info. ExamApplication.hasSpecial chooses
                    // between the special exam screen and the past exam screen, and both get the
                    // same bundle.
                    mBundle2.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                    mBundle2.putString("DisplayTitle",
                            ExamApplication.LuckyWrokName);
                    if (ExamApplication.hasSpecial) {// 有专项
                        IntentUtil.startSpacialExamActivity(
                        		LuckyEventActivity.this, mBundle2);
                    } else {
                        IntentUtil.startPastExamAxtivity(LuckyEventActivity.this,
                        		mBundle2);
                    }
                    break;
                case 505:
                    // 505 shares a fixed title, bundled icon, link and text. On return, onStart
                    // sends the follow request.
                    new ShareUtils(
                            LuckyEventActivity.this,
                            ExamApplication.getInstance().getString(
                                    R.string.app_in_name) + "--考试通关大杀器！",
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.wantiku_weixin),
                            "http://t.example/share", "请点击这里↘ 关注万能库！",
                            false).share();
                    break;
            }

        }
    };

    /**
     * Builds the share text and wires the title-bar buttons. The listeners match the brand
     * branches in onCreate, so buttons onCreate leaves hidden get no listener.
     */
    private void initData() {
        contentStr = "做个题也能中奖真是醉了！\n" + "万能库带你轻松通关"
                + getString(R.string.app_paper) + "~";
        appStr = getResources().getString(com.umeng.umzid.R.string.app_name);

        String brand = Utils.getPackageName();
        if ("wannengku".equalsIgnoreCase(brand)) {
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice1);
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The notification list only opens from inside TouristManager's callback, with
                    // Flag "0" and request code 1638.
                    TouristManager.onClick(LuckyEventActivity.this, 1, 0, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(LuckyEventActivity.this,
                                    "V3_PersonalCenterNotify");
                            Intent intent = new Intent(LuckyEventActivity.this,
                                    NotificationMessageActivity.class);
                            intent.putExtra("Flag", "0");
                            startActivityForResult(intent, 1638);
                            overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation);
                        }
                    }, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The second title-bar button starts the same image-share flow as tag 503, but it does
            // not set currentTag.
            getbtn_right2().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(LuckyEventActivity.this,
                            "ShareLuckyActivity");
                    mShereDialog.show();
                    Utils.executeTask(new GetRankRunnable(
                            "http://api.exam.example/api/rank/shareScratchIndexImg"));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if ("wantiku".equalsIgnoreCase(brand)) {

            getbtn_right().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(LuckyEventActivity.this,
                            "ShareLuckyActivity");
                    mShereDialog.show();
                    Utils.executeTask(new GetRankRunnable(
                            "http://api.exam.example/api/rank/shareScratchIndexImg"));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * tag holds the URL of the image to download, not a message tag.
     */
    class GetRankRunnable implements Runnable {
        String tag;
        private Bitmap bitmap;

        public GetRankRunnable(String tagArg) {
            this.tag = tagArg;
        }

        @Override
        public void run() {
            try {
                HttpDownload httpDownload = new HttpDownload();
                InputStream inputStream = httpDownload
                        .getInputStreamFromURL(tag);
                // Each caller creates a new instance, so bitmap is null on its first run. The
                // recycle only acts if the same instance runs again.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // decodeStream returns null for data it cannot decode. That leads to the failure
                // toast below, while a thrown exception goes to the catch branch.
                bitmap = BitmapFactory.decodeStream(inputStream);
                // The dialog and share UI must run on the main thread, and the dialog is dismissed
                // on every path so it never stays on screen.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mShereDialog.dismiss();
                        if (bitmap != null) {
                            // Shares the downloaded image with contentStr, with no link.
                            new ShareUtils(LuckyEventActivity.this, contentStr,
                                    bitmap, null, null).share();
                        } else {
                            MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mShereDialog.dismiss();
                        MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
                    }
                });
            }
        }

    }

    @Override
    public void onBackTopPressed() {
        // Logs an analytics event separate from the hardware back key, then closes with the same
        // animation.
        MobclickAgent.onEvent(this, "BackTop");
        finish();
        overridePendingTransition(R.anim.animation,
                R.anim.animation_right_out);
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        finish();
        overridePendingTransition(R.anim.animation,
                R.anim.animation_right_out);
    }

    /**
     * onPageFinished makes the WebView visible after every completed load, reloads included. The
     * other two overrides only call the defaults.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webViewSuccess.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Page alert() text is shown as a long toast. confirm() releases the page's waiting
            // alert call, and returning true stops the default dialog.
            MyToast.show(getApplicationContext(), message,
                    Toast.LENGTH_LONG);
            result.confirm();
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the rank screen opened by tag 200 returns RESULT_OK, this screen closes as well.
        if (requestCode == 2457) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        // Every result, whatever its request code, is also passed to Umeng's single sign-on
        // handler. It finishes only when a handler is registered for that request code; otherwise
        // getSsoHandler returns null and nothing else happens.
        UMSocialService mController = UMServiceFactory
                .getUMSocialService("com.umeng.share");
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
