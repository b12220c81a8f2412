/*
 * Shows one WebView screen whose title, page and settings are picked from the "Type" and "Url"
 * intent extras, and also has a list mode for recommended apps parsed from XML. onCreate must run
 * initView, then initEvent, then doReceiver. doReceiver loads pages into the WebView and list that
 * initView builds, and the recommendation download reports through the handler that initEvent
 * creates. Recommendation XML goes from a background RequestAppRunnable through
 * getAppRecommendInfos into listInfos. It is cached in MySharedPreferences per user and subject,
 * and reaches the screen through AppAdapter once the handler gets SUCCESS. Web pages that ask for
 * a file upload go through openFileChooserCallBack, a picker dialog and onActivityResult, which
 * always answers the stored callback once.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AppRecommendInfo;
import com.solvito.tiku.util.ImageUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReWebChomeClient;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implements OpenFileChooserCallBack because initView installs a ReWebChomeClient built with this
 * activity. That client is the route by which page upload requests reach openFileChooserCallBack.
 */
public class WebviewActivity extends BaseActivity implements ReWebChomeClient.OpenFileChooserCallBack{

    private WebView mWebView;

    private ListView listView;

    /**
     * Covers the first recommendation download when no cached copy exists. Only the handler
     * dismisses it, on any message it receives.
     */
    private MyDialog mMyDialog;
    /**
     * Shown only for the kuaixun and wenjuan types. It is dismissed from onPageFinished or
     * onReceivedHttpError, always through the handler.
     */
    private MyDialog mMyDialog1;

    /**
     * Value of the "Type" extra. doReceiver compares it case-sensitively against a fixed set of
     * strings, and any other value, or null, leaves the WebView without a page.
     */
    private String type;

    /**
     * Value of the "Url" extra. Several branches need it to be non-empty before loading anything,
     * while the user_xieyi and yinsi branches use it only as that gate and load their own pages.
     */
    private String url;

    /**
     * Recommended apps read by AppAdapter. It is replaced as a whole on the main thread, by
     * showCache or by the runnable that RequestAppRunnable posts, and is never edited in place
     * here.
     */
    private List<AppRecommendInfo> listInfos = null;
    private AppAdapter adapter = null;
    /**
     * Taken in initView and used by AppAdapter.getView to inflate each row.
     */
    private LayoutInflater inflater = null;

    private MySharedPreferences mMySharedPreferences;

    /**
     * Built in initEvent during onCreate, so it is bound to the main thread. Posts and messages
     * from the background RequestAppRunnable and from WebViewClient callbacks therefore run on the
     * UI thread.
     */
    private Handler handler = null;

    /**
     * Distinct what codes sent to the handler. Any code other than SUCCESS is handled as a
     * failure.
     */
    private static final int SUCCESS = 0x111;
    private static final int FAIL = 0x222;

    /**
     * Cached recommendation XML read in doReceiver. An empty string means nothing is stored yet
     * for this user and subject.
     */
    private String value = "";

    /**
     * Course id from the "WebcastCourseId" extra, added to the query in the "xieyi" branch.
     * getStringExtra overwrites the "-1" default and gives null when the extra is absent.
     */
    private String WebcastCourseId = "-1";
    boolean isFull = false;
    /**
     * 拍照参数
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * Request codes passed to startActivityForResult by showOptions and matched again in
     * onActivityResult to find upload results.
     */
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;

    /**
     * 上传文件的回调接口
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Intent that started the gallery picker or camera. It is kept so ImageUtil.retrievePath can
     * resolve the chosen file from it together with the returned data.
     */
    private Intent mSourceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class gets its setup first; setContentLayout then supplies this screen's
        // layout, which holds both the WebView and the list.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_webview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        final PackageManager manager = getPackageManager();
        try {
            // Stores this app's own package name in the static packageName before any XML is
            // parsed, so getAppRecommendInfos can drop the current app from the recommendations.
            // If the lookup fails the field stays the empty string.
            packageName = manager.getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both dialogs are created here rather than on demand, so the later show and dismiss calls
        // in doReceiver and the callbacks always find an object.
        mMyDialog = new MyDialog(this,R.style.dialog, true);
        mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));

        mMyDialog1 = new MyDialog(this,R.style.dialog, true);
        mMyDialog1.setTextTip(getString(R.string.tip_areaexam_loading));

        mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        // The order matters: doReceiver uses the views from initView and can start a download that
        // reports to the handler from initEvent.
        initView();
        initEvent();
        doReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For the wannengku package, the notice icon on the right title button is set again each
        // time the screen comes back to the foreground. The button itself is set up once in
        // initView.
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())){
            setNotifyTag(1);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
        }
    }

    private void doReceiver() {
        // Reads the extras, attaches the list adapter and click handling, then takes exactly one
        // branch by type. Web branches set a title, optional settings and a URL; Recommend
        // switches to the list.
        Intent intent = getIntent();
        type = intent.getStringExtra("Type");
        url = intent.getStringExtra("Url");
        WebcastCourseId = intent.getStringExtra("WebcastCourseId");
        // listInfos is set to an empty list before the adapter is attached, because
        // AppAdapter.getCount reads its size as soon as the list view asks.
        listInfos = new ArrayList<>();
        adapter = new AppAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Tries to start the installed app. If anything in that attempt throws, the
                    // catch opens the entry's downloadURL with a VIEW intent. The tap is then
                    // reported to SensorsDataAutoTrackHelper either way.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(listInfos.get(position).packageName);
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(listInfos.get(position).downloadURL);
                    intent.setData(content_url);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Every load below calls JSHookAop.loadUrl and then mWebView.loadUrl with the same URL.
        // initView has already turned JavaScript on, so the setJavaScriptEnabled calls in the
        // branches only repeat that setting.
        if (type != null && !"".equals(type)) {
            if ("Money".equals(type)) {
                setTitle("支付宝网页支付");
                if (url != null && !"".equals(url)) {
                    JSHookAop.loadUrl(mWebView, url);
                    mWebView.loadUrl(url);
                    // setJavaScriptEnabled comes after loadUrl in these branches. This works
                    // because the setting was already true from initView before the load started.
                    mWebView.getSettings().setJavaScriptEnabled(true);
                }
            } else if ("Forum".equals(type)) {
                setTitle(getResources().getString(R.string.title_content_name));
                if (url != null && !"".equals(url)) {
                    JSHookAop.loadUrl(mWebView, url);
                    mWebView.loadUrl(url);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                }
            } else if ("Manual".equals(type)) {
                setTitle(getResources().getString(
                        R.string.register_licence_right));
                if (url != null && !"".equals(url)) {
                    JSHookAop.loadUrl(mWebView, url);
                    mWebView.loadUrl(url);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    // LARGER text size is applied only to Manual, Coupon, UseProtocal and xieyi.
                    // Every other type keeps the default font size of 12 set in initView.
                    mWebView.getSettings().setTextSize(
                            WebSettings.TextSize.LARGER);
                }
            } else if ("user_xieyi".equals(type)) {
                setTitle("用户协议");
                if (url != null && !"".equals(url)) {
                    // toolName is the application package with the "com.solvito." prefix removed.
                    // For example, "com.solvito.zikao" becomes "zikao" and picks the zikao
                    // agreement page. The last few names map to bundled assets, and a package not
                    // listed falls through to asset xieyi.html.
                    String toolName = ExamApplication.getInstance().getPackageName();
                    toolName = toolName.replace("com.solvito.", "");
                    String UMENG_CHANNEL = Utils.getMetaValue(this, "UMENG_CHANNEL");
                    if ("wantiku".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_wtk_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_wtk_huawei.html");
                    } else if ("twojian".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_erjian_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_erjian_huawei.html");
                    } else if ("yijian".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_yijian_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_yijian_huawei.html");
                    } else if ("mideconomist".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_jingjishi_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_jingjishi_huawei.html");
                    } else if ("zikao".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_zikao_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_zikao_huawei.html");
                    } else if ("zyyaoshi".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_yaoshi_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_yaoshi_huawei.html");
                    } else if ("chengrenGK".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_chengkao_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_chengkao_huawei.html");
                    } else if ("yixue".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_yixue.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_yixue.html");
                    } else if ("wshushi".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_wshushi.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_wshushi.html");
                    } else if ("hushi".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_hushi.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_hushi.html");
                    } else if ("CJkuaijizc".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_CJkuaijizc.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_CJkuaijizc.html");
                    } else if ("kuaijizc".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_kuaijizc.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_kuaijizc.html");
                    } else if ("zhukuai".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_zhukuai.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_zhukuai.html");
                    } else if ("gongcheng".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_gongcheng.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_gongcheng.html");
                    } else if ("WTKjianzao".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_WTKjianzao.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_WTKjianzao.html");
                    } else if ("zaojia".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_zaojia.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_zaojia.html");
                    } else if ("anquan".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_anquan.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_anquan.html");
                    } else if ("ccbp".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_ccbp.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_ccbp.html");
                    } else if ("zhengquan".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_zhengquan.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_zhengquan.html");
                    } else if ("shehuiGZ".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/xieyi_shegong.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/xieyi_shegong.html");
                    } else if ("jiazhao".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xieyi_jiazhao.html");
                        mWebView.loadUrl("file:///android_asset/html/xieyi_jiazhao.html");
                    } else if ("putonghua".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xieyi_putonghua.html");
                        mWebView.loadUrl("file:///android_asset/html/xieyi_putonghua.html");
                    } else if ("newhushi".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xieyi_newhushi.html");
                        mWebView.loadUrl("file:///android_asset/html/xieyi_newhushi.html");
                    } else {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xieyi.html");
                        mWebView.loadUrl("file:///android_asset/html/xieyi.html");
                    }
                    mWebView.getSettings().setJavaScriptEnabled(true);

                }
            } else if ("yinsi".equals(type)) {
                setTitle("隐私政策");
                if (url != null && !"".equals(url)) {
                    // Same package-to-page lookup as the user agreement branch, but over privacy
                    // pages. As an if-else chain the first equal name decides the page, and an
                    // unlisted package ends at the bundled xm_yinsi_wtk.html.
                    String toolName = ExamApplication.getInstance().getPackageName();
                    toolName = toolName.replace("com.solvito.", "");
                    String UMENG_CHANNEL = Utils.getMetaValue(this, "UMENG_CHANNEL");
                    if ("wantiku".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_wtk_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_wtk_huawei.html");
                    } else if ("twojian".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_erjian_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_erjian_huawei.html");
                    } else if ("yijian".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_yijian_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_yijian_huawei.html");
                    } else if ("mideconomist".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_jinjishi_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_jinjishi_huawei.html");
                    } else if ("zikao".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_zikao_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_zikao_huawei.html");
                    } else if ("zyyaoshi".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_yaoshi_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_yaoshi_huawei.html");
                    } else if ("chengrenGK".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_chengkao_huawei.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_chengkao_huawei.html");
                    } else if ("yixue".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_yixue.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_yixue.html");
                    } else if ("wshushi".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_wshushi.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_wshushi.html");
                    } else if ("ccbp".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_ccbp.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_ccbp.html");
                    } else if ("zaojia".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_zaojia.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_zaojia.html");
                    } else if ("hushi".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_hushi.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_hushi.html");
                    } else if ("CJkuaijizc".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_CJkuaijizc.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_CJkuaijizc.html");
                    } else if ("kuaijizc".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_kuaijizc.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_kuaijizc.html");
                    } else if ("zhukuai".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_zhukuai.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_zhukuai.html");
                    } else if ("gongcheng".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_gongcheng.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_gongcheng.html");
                    } else if ("WTKjianzao".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_WTKjianzao.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_WTKjianzao.html");
                    } else if ("anquan".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_anquan.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_anquan.html");
                    } else if ("zhengquan".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_zhengquan.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_zhengquan.html");
                    } else if ("shehuiGZ".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "https://www.examprep.example/xieyi/yinsi_shegong.html");
                        mWebView.loadUrl("https://www.examprep.example/xieyi/yinsi_shegong.html");
                    } else if ("jiazhao".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/yinsi_jiazhao.html");
                        mWebView.loadUrl("file:///android_asset/html/yinsi_jiazhao.html");
                    } else if ("putonghua".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/yinsi_putonghua.html");
                        mWebView.loadUrl("file:///android_asset/html/yinsi_putonghua.html");
                    } else if ("newhushi".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/yinsi_newhushi.html");
                        mWebView.loadUrl("file:///android_asset/html/yinsi_newhushi.html");
                    } else if ("jijin".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_jijin.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_jijin.html");
                    } else if ("jinrong".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_jinrong.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_jinrong.html");
                    } else if ("kuaijicy".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_kuaiji.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_kuaiji.html");
                    } else if ("qihuo".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_qihuo.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_qihuo.html");
                    } else if ("fslevel".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_siliuji.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_siliuji.html");
                    } else if ("xueli".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_xueli.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_xueli.html");
                    } else if ("ZGhushi".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_zghushi.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_zghushi.html");
                    } else if ("zhengquan".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_zhengquan.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_zhengquan.html");
                    } else if ("zhukuai".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_zhukuai.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_zhukuai.html");
                    } else if ("ZJkuaijizc".equals(toolName)) {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_zjkjzc.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_zjkjzc.html");
                    } else {
                        JSHookAop.loadUrl(mWebView, "file:///android_asset/html/xm_yinsi_wtk.html");
                        mWebView.loadUrl("file:///android_asset/html/xm_yinsi_wtk.html");
                    }
                    mWebView.getSettings().setJavaScriptEnabled(true);
                }
            } else if ("cancel_xieyi".equals(type)) {
                setTitle("注销协议");
                // Loads the given URL without the non-empty check the other branches use. It
                // relies on initView for JavaScript and keeps the default text size.
                JSHookAop.loadUrl(mWebView, url);
                mWebView.loadUrl(url);
            } else if ("Coupon".equals(type)) {
                setTitle("优惠券使用说明");
                if (url != null && !"".equals(url)) {
                    JSHookAop.loadUrl(mWebView, url);
                    mWebView.loadUrl(url);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setTextSize(
                            WebSettings.TextSize.LARGER);
                }
            } else if ("UseProtocal".equals(type)) {
                setTitle("使用规则");
                if (url != null && !"".equals(url)) {
                    JSHookAop.loadUrl(mWebView, url);
                    mWebView.loadUrl(url);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setTextSize(
                            WebSettings.TextSize.LARGER);
                }
            } else if ("xieyi".equals(type)) {
                setTitle("协议");
                if (url != null && !"".equals(url)) {
                    // Builds the query by plain string concatenation, with no URL encoding. It
                    // takes the user id from the current account info and the course id from the
                    // extra, which may be null.
                    String url1=url+"?UserId="+ExamApplication.getAccountInfo().userId+"&WebcastCourseId= "+WebcastCourseId;
                    JSHookAop.loadUrl(mWebView, url1);
                    mWebView.loadUrl(url1);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setTextSize(
                            WebSettings.TextSize.LARGER);
                }
            } else if ("Recommend".equals(type)) {
                setTitle(getResources().getString(
                        R.string.user_center_app_recommendations));
                // Recommend is the only branch that hides the WebView and shows the list instead.
                // The other list-aware branches explicitly set the opposite visibility.
                mWebView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // The cache key joins user id, subject id and a fixed suffix with "#$$#". For
                // example, user 42 and subject 7 give "42#$$#7#$$#WebViewActivity", so each user
                // and subject combination keeps its own cached copy.
                value = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#WebViewActivity", "");

                // With no cache, the loading dialog covers the first download. With a cache, the
                // stored list appears at once and the same download refreshes it in the
                // background. The handler still calls dismiss on a dialog that was never shown.
                if ("".equals(value)) {
                    mMyDialog.show();
                    Utils.executeTask(new RequestAppRunnable(getResources()
                            .getString(R.string.url_recommend)));
                } else {
                    showCache(value);
                    Utils.executeTask(new RequestAppRunnable(getResources()
                            .getString(R.string.url_recommend)));
                }
            } else if ("QuestionTag".equals(type)) {
                setTitle("等级及财富值说明");
                mWebView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                // The level and wealth explanation page comes from VersionConfig rather than from
                // the "Url" extra, so that extra is ignored for this type.
                String dengjiURL = VersionConfig.getDengjiURL(this);
                JSHookAop.loadUrl(mWebView, dengjiURL);
                mWebView.loadUrl(dengjiURL);
            } else if ("Ad".equals(type)) {
                mWebView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Log.d("exam8", "adURL+" + url);
                JSHookAop.loadUrl(mWebView, url);
                mWebView.loadUrl(url);
            }else if("Live".equals(type)){
                // Live, ExamSprint, kuaixun and wenjuan take their title from the "Title" extra.
                // Ad and BigData set no title here at all.
                setTitle(getIntent().getStringExtra("Title"));
                mWebView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Log.d("exam8", "adURL+" + url);
                JSHookAop.loadUrl(mWebView, url);
                mWebView.loadUrl(url);
            }else if("BigData".equals(type)){
                mWebView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Log.d("exam8", "adURL+" + url);
                JSHookAop.loadUrl(mWebView, url);
                mWebView.loadUrl(url);
            }else if("ExamSprint".equals(type)){
                setTitle(getIntent().getStringExtra("Title"));
                mWebView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Log.d("exam8", "adURL+" + url);
                // Settings applied only for ExamSprint. JavaScript and DOM storage repeat what
                // initView set, file access and the user-gesture rule for media playback are
                // added, and plugin state ON replaces the ON_DEMAND set in initView.
                WebSettings mwebSettings =  mWebView.getSettings();
                //设置支持js
                mwebSettings.setJavaScriptEnabled(true);

                // 开启 DOM storage API 功能
                mwebSettings.setDomStorageEnabled(true);

                mwebSettings.setAllowFileAccess(true);

                mwebSettings.setMediaPlaybackRequiresUserGesture(true);

                // 设置插件支持状态
                mwebSettings.setPluginState(WebSettings.PluginState.ON);
                JSHookAop.loadUrl(mWebView, url);
                mWebView.loadUrl(url);
            }else if("kuaixun".equals(type)){
                setTitle(getIntent().getStringExtra("Title"));
                mWebView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Log.d("exam8", "adURL+" + url);
                // The dialog stays up until onPageFinished or onReceivedHttpError posts its
                // dismissal. A page that only reaches onReceivedError leaves it showing.
                mMyDialog1.show();
                JSHookAop.loadUrl(mWebView, url);
                mWebView.loadUrl(url);
            }else if("wenjuan".equals(type)){
                setTitle(getIntent().getStringExtra("Title"));
                mWebView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Log.d("exam8", "adURL+" + url);
                mMyDialog1.show();
                JSHookAop.loadUrl(mWebView, url);
                mWebView.loadUrl(url);
            }
        }
    }

    // 显示缓存数据
    private void showCache(String value) {
        // Encodes the cached string as UTF-8 bytes and parses them with getAppRecommendInfos, then
        // refreshes the adapter. Any exception is only printed, which leaves the earlier list on
        // screen.
        try {
            listInfos = getAppRecommendInfos(new ByteArrayInputStream(value.getBytes("UTF-8")));
            adapter.notifyDataSetChanged();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stores the WebView's upload callback until onActivityResult or ReOnCancelListener
        // answers it. acceptType is not consulted, so both options are offered for any request.
        mUploadMsg = uploadMsg;
        showOptions();
    }
    public void showOptions() {
        // Offers the album at index 0, and the camera for any other index. The launching intent is
        // kept in mSourceIntent for retrievePath, and cancelling the dialog answers the callback
        // with null through ReOnCancelListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new ReOnCancelListener());
        builder.setTitle("上传图片");
        builder.setItems(new CharSequence[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which==0) {
                    mSourceIntent=ImageUtil.choosePicture();
                    startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                } else {
                    mSourceIntent=ImageUtil.takeBigPicture();
                    startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);//sensor
            }
        });
        builder.show();
    }
    /**
     * When the picker dialog is cancelled, it answers a pending upload with null and clears the
     * field, so the next page request starts with a fresh callback.
     */
    @SuppressWarnings("deprecation")
    private class ReOnCancelListener implements android.content.DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for one of the two image request codes, with a stored callback and an
        // existing file, delivers a Uri. Every other outcome for those codes reaches the final
        // check and delivers null. For example, backing out of the camera gives RESULT_CANCELED,
        // skips the switch and ends in onReceiveValue(null).
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_PICK_IMAGE:
                    case REQUEST_CODE_IMAGE_CAPTURE:
                        try {
                            if (mUploadMsg == null) {
                                // Returning here skips the final null answer, which would have
                                // nothing to call anyway.
                                return;
                            }
                            // ImageUtil.retrievePath turns the stored launching intent and the
                            // returned data into a file path.
                            String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, data);

                            // An empty path, a missing file or an exception in this block leaves
                            // mUploadMsg set. In each case the check after the switch answers
                            // null.
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                mUploadMsg.onReceiveValue(uri);
                                mUploadMsg = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        // Runs for every result with an image request code, so any path that did not already
        // deliver a Uri and clear mUploadMsg still ends the upload with null.
        if ((requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_IMAGE_CAPTURE) && mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
    }
    // 接收异步消息的handler
    private void initEvent() {
        // Every message first dismisses mMyDialog. SUCCESS then refreshes the adapter with
        // whatever listInfos holds, and any other code shows a failure toast and leaves the list
        // as it was.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mMyDialog.dismiss();


                // 根据消息的标记位进行处理
                switch (msg.what) {
                    // 如果成功
                    case SUCCESS:
                        adapter.notifyDataSetChanged();
                        break;
                    // 如果失败
                    default:
                        MyToast.show(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT);
                        break;
                }
            }
        };
    }
    /*
     * 初始化所有的数据
     */
    private void initView() {
        // Configures the one WebView for all types before doReceiver loads anything: JavaScript,
        // DOM storage, no cache, zoom controls, wide viewport and a fit-to-screen single-column
        // layout.
        mWebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache, so
        // reopening a page always fetches it again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);


        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	    /* 初始焦点 默认为true 使页面上的内容是可以获取焦点的
	     如果想要点击页面选项 加上这个属性就可以 避免了点击无反映的问题 */
        mWebView.getSettings().setNeedInitialFocus(false);
        //这行代码是在程序WebSettings中的初始化函数中加上 支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setSaveFormData(true);// 保存表单数据
        mWebView.getSettings().setDomStorageEnabled(true); //启用或禁用DOM缓存
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Focusability switched off here is switched back on further down, because
        // setFocusableInTouchMode(true) also makes the view focusable.
        mWebView.setFocusable(false);
        // Baseline font size for every type. The LARGER text size set in some doReceiver branches
        // changes the zoom rather than this value.
        mWebView.getSettings().setDefaultFontSize(12);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                if (url != null && url.startsWith("http://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        //让mHtml5WebView支持http和https两种
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 获取和设置焦点，避免键盘不能上传
        mWebView.setFocusableInTouchMode(true);
        //启用或禁用页面的垂直滚动条渐隐
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setSaveEnabled(true);
        // Passing this activity as the chooser callback connects page file inputs to
        // openFileChooserCallBack and the picker dialog.
        mWebView.setWebChromeClient(new ReWebChomeClient(this));
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// WebView过渡处理
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismissal is posted through the main-thread handler, so it runs on the UI thread
                // whatever thread raised the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMyDialog1!=null){
                            mMyDialog1.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only calls super, so page start has no effect on either dialog.
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Network-level errors only call super, so mMyDialog1 is not dismissed from here.
                // Only finished pages and HTTP errors close it.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMyDialog1!=null){
                            mMyDialog1.dismiss();
                        }
                    }
                });
            }
        });
        // The list view and inflater are taken here, before doReceiver, because doReceiver
        // attaches the adapter and getView inflates rows with this inflater.
        listView = (ListView) findViewById(R.id.lv_list);
        inflater = getLayoutInflater();
        // For the wannengku package the right title button is shown. Its clicks go through
        // TouristManager.onClick, whose listener logs a MobclickAgent event and starts
        // NotificationMessageActivity for a result with Flag "0". onActivityResult takes no action
        // for that request code.
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())){
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TouristManager.onClick(WebviewActivity.this, 1, 0, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(WebviewActivity.this, "V3_PersonalCenterNotify");
                            Intent intent = new Intent(WebviewActivity.this, NotificationMessageActivity.class);
                            intent.putExtra("Flag", "0");
                            WebviewActivity.this.startActivityForResult(intent, 1638);
                            WebviewActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Runs last so the ImageUtil directory exists before the user can pick the camera option
        // in showOptions.
        fixDirPath();
    }

    /**
     * Static and shared by all instances. onCreate writes it, and getAppRecommendInfos compares
     * each parsed entry against it.
     */
    private static String packageName = "";

    /**
     * Walks the XML with a pull parser. START_DOCUMENT creates the result list, and an App start
     * tag begins a record whose appId is that tag's first attribute. Child tags fill fields from
     * their text, and the App end tag adds the record unless its package is this app's own. Child
     * tags outside an App element are ignored because the record is null there.
     */
    public static List<AppRecommendInfo> getAppRecommendInfos(InputStream is) throws Exception {
        List<AppRecommendInfo> appRecommendInfos = null;
        AppRecommendInfo appRecommendInfo = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        // The parser starts on START_DOCUMENT, so the first loop pass always creates the list. An
        // empty document therefore returns an empty list, not null.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {

                case XmlPullParser.START_DOCUMENT:
                    appRecommendInfos = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("App".equals(parser.getName())) {
                        appRecommendInfo = new AppRecommendInfo();
                        appRecommendInfo.appId = parser.getAttributeValue(0);
                    }
                    if (appRecommendInfo != null) {
                        if ("AppName".equals(parser.getName())) {
                            // nextText reads up to the matching end tag, so the child's END_TAG is
                            // skipped by the following next() and never reaches the END_TAG case.
                            appRecommendInfo.appName = parser.nextText();
                        } else if ("AppSize".equals(parser.getName())) {
                            appRecommendInfo.appSize = parser.nextText();
                        } else if ("AppIconURL".equals(parser.getName())) {
                            appRecommendInfo.appIconURL = parser.nextText();
                        } else if ("Version".equals(parser.getName())) {
                            appRecommendInfo.version = parser.nextText();
                        } else if ("DownloadURL".equals(parser.getName())) {
                            appRecommendInfo.downloadURL = parser.nextText();
                        } else if ("PackageName".equals(parser.getName())) {
                            appRecommendInfo.packageName = parser.nextText();
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    // 跳过当前应用自身
                    if ("App".equals(parser.getName())) {
                        // For example, with packageName "com.solvito.zikao", an App whose
                        // PackageName is "com.solvito.zikao" is dropped and all other entries are
                        // kept, in document order.
                        if (!appRecommendInfo.packageName.equals(packageName)) {
                            appRecommendInfos.add(appRecommendInfo);
                        }
                        appRecommendInfo = null;
                    }
                    break;
            }

            eventType = parser.next();
        }
        return appRecommendInfos;
    }

    /**
     * Runs on a background task from Utils.executeTask. It downloads the recommendation XML,
     * parses it, caches the raw text and reports to the handler.
     */
    class RequestAppRunnable implements Runnable {
        String url = null;

        public RequestAppRunnable(String url) {
            this.url = url;
        }

        public void run() {
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                // content keeps the raw response text for the cache, while the list is parsed from
                // a stream opened on the same url.
                final String content = httpDownload.getContent();
                InputStream is = httpDownload.getInputStreamFromURL(url);

                final List<AppRecommendInfo> appRecommendInfos = getAppRecommendInfos(is);
                // The new list is posted before SUCCESS is sent. Both go into the main thread's
                // queue in that order, so the assignment runs ahead of notifyDataSetChanged.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listInfos = appRecommendInfos;
                    }
                });

                // Writes the cache under the same user-subject key doReceiver reads. It runs off
                // the main thread, and the next visit shows this text at once through showCache.
                mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#WebViewActivity", content);

                handler.sendEmptyMessage(SUCCESS);
            } catch (Exception e) {
                // Any failure in downloading, parsing or caching sends FAIL. That dismisses
                // mMyDialog and shows the toast, leaving the previous list in place.
                handler.sendEmptyMessage(FAIL);
                e.printStackTrace();
            }

        }
    }

    /**
     * Binds listInfos to rows of the view_app layout. Each row shows an icon, name, size and
     * version.
     */
    private class AppAdapter extends BaseAdapter {

        /**
         * A single holder field, reassigned on every getView call before it is used, rather than a
         * local variable.
         */
        ViewHolder viewHolder = null;

        public int getCount() {
            // Reads the current listInfos each time, so a list swapped in by showCache or the
            // posted runnable shows after the next notifyDataSetChanged.
            return listInfos.size();
        }

        public Object getItem(int position) {
            // Returns the position instead of the record, which is why the click handler reads
            // listInfos directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and their views cached in a ViewHolder stored as the tag.
            // Recycled rows reuse that holder and skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_app, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_Icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_Title = (TextView) convertView.findViewById(R.id.tv_app);
                viewHolder.tv_Version = (TextView) convertView.findViewById(R.id.tv_version);
                viewHolder.tv_Size = (TextView) convertView.findViewById(R.id.tv_size);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AppRecommendInfo appRecommendInfo = listInfos.get(position);
            // The icon is loaded by ExamApplication.imageLoader with Utils.options, while the text
            // fields are filled directly from the record.
            ExamApplication.imageLoader.displayImage(appRecommendInfo.appIconURL, viewHolder.iv_Icon, Utils.options);
            viewHolder.tv_Title.setText(appRecommendInfo.appName);
            viewHolder.tv_Size.setText("软件大小: " + appRecommendInfo.appSize);
            viewHolder.tv_Version.setText("版本信息: " + appRecommendInfo.version);

            return convertView;
        }

    }

    /**
     * Holds a row's four views and is stored as the row's tag, so recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageView iv_Icon;
        TextView tv_Title;
        TextView tv_Size;
        TextView tv_Version;
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent and removes its child views before destroy, all
        // before super.onDestroy. Any exception is only printed, so super.onDestroy still runs.
        try {
            if (mWebView != null) {
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                }
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    private void fixDirPath() {
        // Creates the directory given by ImageUtil.getDirPath, including missing parents, when it
        // does not exist yet. An existing directory is left as it is.
        String dirPath = ImageUtil.getDirPath();
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
