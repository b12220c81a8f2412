/*
 * Shows an agreement or policy document in a WebView, picking the page from the "Type" intent
 * extra and, for the user agreement and privacy policy, from the running app's package name.
 * onCreate reads the extras, builds a loading dialog and hands off to initView. initView
 * configures the WebView, installs a client that keeps link navigation inside it, sets the header
 * title and starts at most one page load. Every load is a pair of calls, JSHookAop.loadUrl and
 * then WebView.loadUrl with the same view and URL. onDestroy detaches and destroys the WebView,
 * and an inner client class can shrink page images by injecting a script once a page finishes.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class WebviewActivityXieYi extends Activity
{

    /**
     * Header back arrow; tapping it closes this activity.
     */
    private ImageView back;
    /**
     * Header text, set by the matching type branch in initView; when the type matches no branch it
     * keeps whatever the layout gives it.
     */
    private TextView title;
    /**
     * Shows the chosen document. It is assigned in initView and torn down in onDestroy, which
     * null-checks it in case initView never ran.
     */
    private WebView mWebView;

    /**
     * Loading dialog built once per activity instance, carrying the loading tip string.
     */
    private MyDialog mMyDialog1;
    /**
     * Selects the document family. initView compares it with exact, case-sensitive equals against
     * five keys: user_xieyi, yinsi, user_xieyi_huiyuan, FenXiao and FenYong.
     */
    private String type;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This has to run before initView, because findViewById returns null until a content view
        // is set, and initView would then throw on setOnClickListener.
        setContentView(R.layout.activity_webview_xieyi);
        // A missing extra gives null. Every comparison in initView calls equals on the literal, so
        // a null type matches no branch: nothing is loaded and no exception is thrown.
        type = getIntent().getStringExtra("Type");
        url = getIntent().getStringExtra("Url");
        mMyDialog1 = new MyDialog(this, R.style.dialog, true);
        // The dialog gets its tip text here, before any page load starts.
        mMyDialog1.setTextTip(getString(R.string.tip_areaexam_loading));

        // initView does all of the page work, so it must come after both extras are read.
        initView();
    }

    /**
     * Wires the header, applies the WebView settings, installs the navigation client and then
     * loads the document chosen by type. The client is set before any loadUrl call, so the first
     * page and every later link go through it.
     */
    private void initView()
    {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // finish() only schedules the teardown, so the tracking call after it still runs
                // with a live view.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        title = findViewById(R.id.title);
        mWebView = findViewById(R.id.webview);

        // Software rendering together with a color whose alpha is zero lets the layout behind the
        // WebView show through wherever the page draws no background of its own.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.getSettings().setJavaScriptEnabled(true); // 能够执行Javascript脚本
        // Zoom support plus built-in zoom controls let the user pinch in after the page has been
        // zoomed out to fit the screen.
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // 自适应屏幕
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the wide viewport, overview mode lays a page that has no viewport tag out
        // at its wide width and then scales it down to fit the screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setSaveFormData(true);
        // DOM storage is turned on for pages whose scripts use localStorage or sessionStorage;
        // with it off, those APIs are not available to the page.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocus();
        mWebView.setFocusable(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Applies only to text whose page CSS sets no font size.
        mWebView.getSettings().setDefaultFontSize(12);
        // Turns off the overscroll glow or stretch at the edges of the page.
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setSaveEnabled(true);
        // Every override in this client except shouldOverrideUrlLoading only calls super, so page
        // start, finish and error events behave as in the default client.
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // 所有链接都在当前 WebView 内打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true tells the WebView the app has handled the navigation, and the
                // explicit loadUrl then loads the link in this same view, so tapped links never
                // leave for an external browser. Only the String overload is overridden.
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
            {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
        mWebView.setVisibility(View.VISIBLE);
        // User agreement: the page is keyed by the app's package, so each app build shows its own
        // agreement from the same code.
        if ("user_xieyi".equals(type))
        {
            title.setText("用户协议");
            // The key is the package name with its first "com.solvito." prefix removed, so a package
            // of "com.solvito.zikao" selects the "zikao" branch. Matching is exact and
            // case-sensitive, so "CJkuaijizc" and "kuaijizc" are separate keys.
            String appName = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
            // For example, package com.solvito.wantiku reduces to "wantiku" and takes this first
            // branch. String.replace removes every occurrence of the literal, not only a leading
            // one.
            if ("wantiku".equals(appName))
            {
                // Most keys load a remote page. The last few named keys load pages bundled in the
                // APK's assets folder, which need no network.
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_wtk_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_wtk_huawei.html");
            }
            else if ("twojian".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_erjian_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_erjian_huawei.html");
            }
            else if ("yijian".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_yijian_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_yijian_huawei.html");
            }
            else if ("mideconomist".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_jingjishi_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_jingjishi_huawei.html");
            }
            else if ("zikao".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_zikao_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_zikao_huawei.html");
            }
            else if ("zyyaoshi".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_yaoshi_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_yaoshi_huawei.html");
            }
            else if ("chengrenGK".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_chengkao_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_chengkao_huawei.html");
            }
            else if ("yixue".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_yixue.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_yixue.html");
            }
            else if ("wshushi".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_wshushi.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_wshushi.html");
            }
            else if ("hushi".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_hushi.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_hushi.html");
            }
            else if ("CJkuaijizc".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_CJkuaijizc.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_CJkuaijizc.html");
            }
            else if ("kuaijizc".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_kuaijizc.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_kuaijizc.html");
            }
            else if ("zhukuai".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_zhukuai.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_zhukuai.html");
            }
            else if ("gongcheng".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_gongcheng.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_gongcheng.html");
            }
            else if ("WTKjianzao".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_WTKjianzao.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_WTKjianzao.html");
            }
            else if ("zaojia".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_zaojia.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_zaojia.html");
            }
            else if ("anquan".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_anquan.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_anquan.html");
            }
            else if ("ccbp".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_ccbp.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_ccbp.html");
            }
            else if ("zhengquan".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_zhengquan.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_zhengquan.html");
            }
            else if ("shehuiGZ".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/xieyi_shegong.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/xieyi_shegong.html");
            }
            else if ("jiazhao".equals(appName))
            {
                // Bundled asset pages are read from the app's assets/html directory and load
                // without a network connection.
                JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xieyi_jiazhao.html");
                mWebView.loadUrl("file:///android_asset/html/xieyi_jiazhao.html");
            }
            else if ("putonghua".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xieyi_putonghua.html");
                mWebView.loadUrl("file:///android_asset/html/xieyi_putonghua.html");
            }
            else if ("newhushi".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xieyi_newhushi.html");
                mWebView.loadUrl("file:///android_asset/html/xieyi_newhushi.html");
            }
            else
            {
                // Any package not listed above falls back to the generic bundled agreement, so
                // this branch loads a page for every package.
                JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xieyi.html");
                mWebView.loadUrl("file:///android_asset/html/xieyi.html");
            }
        }
        else if ("yinsi".equals(type))
        {
            // Privacy policy: the title is set before the package check, so it shows even when no
            // page is loaded.
            title.setText("隐私政策");

            // The key is derived the same way as in the agreement branch, but the key set is
            // different. There are no entries for jiazhao, putonghua or newhushi, and there is no
            // final else, so an unlisted package gets the title and a blank WebView.
            String appName = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
            if ("wantiku".equals(appName))
            {
                // Matching is by exact key, so the order of these branches does not affect which
                // page is chosen.
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_wtk_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_wtk_huawei.html");
            }
            else if ("twojian".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_erjian_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_erjian_huawei.html");
            }
            else if ("yijian".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_yijian_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_yijian_huawei.html");
            }
            else if ("mideconomist".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_jinjishi_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_jinjishi_huawei.html");
            }
            else if ("zikao".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_zikao_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_zikao_huawei.html");
            }
            else if ("zyyaoshi".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_yaoshi_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_yaoshi_huawei.html");
            }
            else if ("chengrenGK".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_chengkao_huawei.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_chengkao_huawei.html");
            }
            else if ("yixue".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_yixue.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_yixue.html");
            }
            else if ("wshushi".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_wshushi.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_wshushi.html");
            }
            else if ("ccbp".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_ccbp.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_ccbp.html");
            }
            else if ("zaojia".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_zaojia.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_zaojia.html");
            }
            else if ("hushi".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_hushi.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_hushi.html");
            }
            else if ("CJkuaijizc".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_CJkuaijizc.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_CJkuaijizc.html");
            }
            else if ("kuaijizc".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_kuaijizc.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_kuaijizc.html");
            }
            else if ("zhukuai".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_zhukuai.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_zhukuai.html");
            }

            else if ("gongcheng".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_gongcheng.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_gongcheng.html");
            }

            else if ("WTKjianzao".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_WTKjianzao.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_WTKjianzao.html");
            }
            else if ("anquan".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_anquan.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_anquan.html");
            }
            else if ("zhengquan".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_zhengquan.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_zhengquan.html");
            }
            else if ("shehuiGZ".equals(appName))
            {
                JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/xieyi/yinsi_shegong.html");
                mWebView.loadUrl("https://www.exam-docs.example/xieyi/yinsi_shegong.html");
            }
        }
        else if ("user_xieyi_huiyuan".equals(type))
        {
            // Membership agreement: a single fixed remote page, whatever the package.
            title.setText("学海会员服务协议");
            JSHookAop.loadUrl(mWebView, "https://www.exam-docs.example/app/hyfwxy.html");
            mWebView.loadUrl("https://www.exam-docs.example/app/hyfwxy.html");
        }

        else if ("FenXiao".equals(type))
        {
            // Real-name verification agreement, loaded from a bundled asset whatever the package.
            title.setText("实名认证服务协议");
            JSHookAop.loadUrl(mWebView, "file:///android_asset/html/fx_yaoqing_shiming.html");
            mWebView.loadUrl("file:///android_asset/html/fx_yaoqing_shiming.html");
        }
        else if ("FenYong".equals(type))
        {
            // Commission agreement, also a bundled asset that does not depend on the package.
            title.setText("分佣协议");
            JSHookAop.loadUrl(mWebView, "file:///android_asset/html/fx_yaoqing_fenyong.html");
            mWebView.loadUrl("file:///android_asset/html/fx_yaoqing_fenyong.html");
        }
    }

    /**
     * WebView.destroy() is meant to be called on a view that has already been detached, so the
     * view is removed from its parent first and its children cleared. Any exception is printed and
     * swallowed, so super.onDestroy always runs; the framework throws if an activity skips it.
     */
    @Override
    protected void onDestroy()
    {
        try
        {
            // Null if onCreate failed before initView assigned it.
            if (mWebView != null)
            {
                // getParent() can be null when the view was never attached or has already been
                // removed, so the cast result is checked before use.
                ViewGroup vg = (ViewGroup) (mWebView.getParent());
                if (vg != null)
                {
                    vg.removeView(mWebView);
                }
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * A client whose only added behavior is the image resize on page finish. imgReset acts on
     * mWebView rather than on the view passed in, so this client fits only when installed on that
     * WebView.
     */
    public class MyWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // It runs after the page finishes, so the img elements already exist in the DOM when
            // the script looks them up.
            imgReset();//重置webview中img标签的图片大小
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Caps each img at the width of its container and lets the height follow the aspect ratio. For
     * example, a 1200 by 800 image in a 400 px wide page renders at 400 by about 267. Images
     * already narrower keep their natural size, since max-width only shrinks.
     */
    private void imgReset()
    {
        //重置webview中img标签的图片大小
        JSHookAop.loadUrl(mWebView, "javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{"
                + "var img = objs[i];  "
                + "img.style.maxWidth = '100%'; img.style.height = 'auto'; "
                + "}" +
                "})()");
        // Loading a javascript: URL runs the script inside the current page instead of navigating
        // away. It is paired with JSHookAop.loadUrl like every other load in this class.
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{"
                + "var img = objs[i];  "
                + "img.style.maxWidth = '100%'; img.style.height = 'auto'; "
                + "}" +
                "})()");

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The new intent goes only to the push tracking helper. Without setIntent, getIntent()
        // keeps returning the original intent and type is not re-read, so the document on screen
        // stays the same.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
