package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 万问服务协议: the AI assistant's agreement (from WanWenAiFragment and WanWenXieYiDialog), in the
 * agreement page of WebviewActivityXieYi, from the bundled html like its FenXiao/FenYong pages.
 */
public class WebviewActivityWanWenXieYi extends WebviewActivityXieYi {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("万问服务协议");
        WebView webView = (WebView) findViewById(R.id.webview);
        JSHookAop.loadUrl(webView, "file:///android_asset/html/wanwen_xieyi.html");
        webView.loadUrl("file:///android_asset/html/wanwen_xieyi.html");
    }
}
