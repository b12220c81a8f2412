/*
 * A dialog anchored to the bottom of the screen that shows a title and an HTML string in a
 * WebView. The constructor stores both strings and sets up the window. initView binds the title
 * and close area, then initWebView configures the WebView and loads the HTML. When the page
 * finishes, MyWebViewClient calls imgReset, which injects script to fit every image to the view
 * width. JavaScript alerts are confirmed silently by MyWebChromeClient.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class GWXSujiDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout close;
    private WebView webView;
    /**
     * Raw HTML markup rendered as the page body, not a URL.
     */
    private String contentStr;
    private String mT;
    private TextView title;


    public GWXSujiDialog(Context context,String t,String c) {
        super(context, R.style.upgrade_dialog);
        mContext=context;
        contentStr=c;
        mT=t;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_suji);
        getWindow().setGravity(Gravity.BOTTOM); //此处设置dialog显示在底部
        getWindow().setWindowAnimations(R.style.AnimBottom); //添加动画
        this.setCanceledOnTouchOutside(true);
        // Full screen width, and height that follows the content. This is applied after gravity so
        // the sheet sits at the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }


    private void initView() {
        close = (RelativeLayout) findViewById(R.id.close);
        close.setOnClickListener(this);
        title=findViewById(R.id.title);
        title.setText(mT);
        webView = (WebView) findViewById(R.id.webview);
        // Transparent so the dialog layout's own background shows behind the page. initWebView
        // sets this again with an explicit colour.
        webView.setBackgroundColor(Color.TRANSPARENT);

        initWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void initWebView() {
        // Renders the WebView into a hardware layer, which keeps it compatible with the slide
        // animation and transparent background.
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Compatibility mode lets a secure page still load some insecure subresources such as
        // images, while blocking riskier ones.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        WebSettings webSettings = webView.getSettings();
        // imgReset injects its fix through a javascript: URL, which only runs while this setting
        // is on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Resources referenced by the HTML are fetched fresh on every load instead of from the
        // HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDisplayZoomControls(true);//页面缩放
        webSettings.setSupportZoom(true);
        // Keeps the WebView from grabbing focus on its own when it is first shown.
        webSettings.setNeedInitialFocus(false);

        // This client is what triggers imgReset. Replacing it would stop images from being
        // resized.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        JSHookAop.loadDataWithBaseURL(webView,"",contentStr,"text/html","UTF-8","");
        // The base URL is empty, so relative links inside contentStr have nothing to resolve
        // against. Images need absolute addresses to load.
        webView.loadDataWithBaseURL("", contentStr, "text/html", "UTF-8", "");
    }


    class MyWebChromeClient extends WebChromeClient {

        /**
         * 重写onJsAlert，不弹出js框
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming the result releases the page script that is waiting on the alert.
            // Returning true marks the alert as handled so no native dialog appears.
            result.confirm();
            return true;
        }
    }

    /**
     * Only onPageFinished adds behaviour. The other overrides just defer to WebViewClient.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs once the DOM exists, so the script in imgReset can find every img element.
            imgReset();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Sets every img's max width to 100% with automatic height. A 1200px-wide image in a 360px
     * view is scaled to 360px and keeps its aspect ratio; smaller images stay at their natural
     * size.
     */
    private void imgReset() {
        JSHookAop.loadUrl(webView,"javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{"
                + "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; "
                +
                "}" +
                "})()");

        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{"
                + "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; "
                +
                "}" +
                "})()");
    }
}
