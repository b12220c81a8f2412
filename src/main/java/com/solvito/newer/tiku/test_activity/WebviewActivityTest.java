/*
 * Shows a web page in a WebView and links it to an app-held token through cookies. setCookie
 * writes the token and a few flags for ExamApplication.sMingdomain before the first load. After
 * each page finishes, MyWebViewClient reads the cookies back. When the page sets
 * x-mt-fetch-token=1, mMingtianHandler starts GetMingTianToken on a worker thread, then saves the
 * token, rewrites the cookies and reloads x_back_url. Separately, GetCustomerRunnable decides
 * whether a draggable floating image appears; tapping it runs HeadMasterRunnable, whose result
 * mHandler turns into a dialog that can lead on to openWeixin.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ReWebChomeClient;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OpenFileChooserCallBack so the ReWebChomeClient built with this activity in
 * webviewSetting can pass page file-input requests back here.
 */
public class WebviewActivityTest extends BaseActivity implements
		ReWebChomeClient.OpenFileChooserCallBack
{
	private WebView mWebView;
	/**
	 * Object exposed to page JavaScript under the name "WebviewActivityTest"; kept in a field
	 * after addJavascriptInterface registers it.
	 */
	private Object AndroidCallback;
	private MyDialog mMyDialog;
	/**
	 * 明天URL
	 */
	private String x_back_url = "";
	/**
	 * Prefix put in front of every cookie name written in setCookie and matched in onPageFinished,
	 * so written and read names always line up.
	 */
	private String test = "";
	/**
	 * Taken from the "source" intent extra and sent as the track_flag cookie; if the extra is
	 * missing, string concatenation writes "track_flag=null".
	 */
	private String source = "";
	/**
	 * Optional start address from the "url" extra; left empty, initView loads
	 * ExamApplication.sMingtianUrl instead.
	 */
	private String url = "";
	// 退出时调用
	@Override
	protected void onDestroy()
	{
		// Cookies are cleared before the view goes, so the token is not left in the shared
		// CookieManager; any exception is swallowed, so super.onDestroy always runs.
		try
		{
			if (mWebView != null)
			{
				clearCookie();
				// The WebView is detached from its parent before destroy(), so the view tree no
				// longer holds it.
				ViewGroup view = (ViewGroup) mWebView.getParent();
				if (view != null)
				{
					view.removeView(mWebView);
				}
				mWebView.removeAllViews();
				mWebView.destroy();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Message codes: 0 starts GetMingTianToken in the background (posted by onPageFinished), 1
	 * means ExamApplication.sMingtianToken holds a fresh token, and 2 means fetching failed;
	 * GetMingTianToken posts 1 or 2. Created on the main thread, so every case runs there.
	 */
	Handler mMingtianHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				Utils.executeTask(new GetMingTianToken());
				break;
			case 1:

				// The keys end with the user id, so each account keeps its own token and expiry
				// time in preferences.
				MySharedPreferences
						.getMySharedPreferences(WebviewActivityTest.this)
						.setValue(
								"mingtian_token"
										+ ExamApplication.getAccountInfo().userId,
								ExamApplication.sMingtianToken);
				// 保存token过期时间
				MySharedPreferences
						.getMySharedPreferences(WebviewActivityTest.this)
						.setLongValue(
								"ming_expire_time"
										+ ExamApplication.getAccountInfo().userId,
								ExamApplication.expire_time);
				// Clearing first leaves only the five cookies that setCookie writes, now carrying
				// the new token; an old x-mt-fetch-token=1 cookie would otherwise start another
				// fetch on the next onPageFinished.
				clearCookie();
				setCookie();
				JSHookAop.loadUrl(mWebView, x_back_url);
				mWebView.loadUrl(x_back_url);
				break;
			case 2:
				MyToast.show(WebviewActivityTest.this, "信息获取失败", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.e("time===","time==="+new Date().getTime());
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_webview_test);
		mChecker = new PermissionsChecker(this);
		// May be null when the intent carries no "source" extra; setCookie then concatenates it as
		// is.
		source = getIntent().getStringExtra("source");
		if(getIntent().hasExtra("url")){
			url =  getIntent().getStringExtra("url");
		}
		// initView sets cookies and starts the load; initXNzhixun then measures the drag bounds.
		// The customer lookup for id 26 runs off the main thread and answers with message 3 or 4
		// to mHandler.
		initView();
		initXNzhixun();
		Utils.executeTask(new GetCustomerRunnable(26));
	}

	@Override
	protected void onResume()
	{
		// Refreshed before each resume because setCookie reads it for mt_installed. The first
		// setCookie call runs in onCreate before this, so the first load uses whatever value the
		// static field already held.
		ExamApplication.isMingTianAvilible = Utils
				.isAvilible(this, "com.betterfuture.app.account");
		super.onResume();
	}
	
	/**
	 * Wires the title bar: back walks the web history, close finishes with a slide-out animation,
	 * and right shares a fixed link. It then sets up the floating image and the WebView and starts
	 * the first load.
	 */
	private void initView()
	{
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		setTitle("美好明天VIP直播课");
		ColorImageView left2 = (ColorImageView) getbtn_left2();
		left2.setImageRes(R.attr.new_back);
		left2.setVisibility(View.VISIBLE);
		left2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Goes through onBackPressed, so the web history is walked before the activity
				// closes.
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		ColorImageView left = (ColorImageView) getbtn_left();
		left.setImageRes(R.attr.new_icon_mingtian_webview_close);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setDrawRight(R.attr.new_share_icon);
		getbtn_right().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The share text is built around the app_paper string resource; the link and image
				// are fixed.
				String contentWB = "我在学"
						+ WebviewActivityTest.this.getResources().getString(R.string.app_paper) + "甄选精品产品，效果超赞，快来一起听课吧！";
				ShareUtils shareUtils = new ShareUtils(
						WebviewActivityTest.this,
						"我在学习美好明天甄选精品产品，你也来吧！超级赞！",
						BitmapFactory.decodeResource(
								WebviewActivityTest.this.getResources(),
								R.drawable.share_img),
						"http://vip.mingtian.com/m/jianzao1/?from_wtk=1", contentWB, false);
				shareUtils.share();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mImZhixun = (ImageView) findViewById(R.id.im_xiaoneng_zhixun);
		// This click listener only records the click; the tap that opens the head-master flow is
		// detected by the touch listener set in initDragBtn.
		mImZhixun.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mWebView = (WebView) findViewById(R.id.webview);
		// Fully transparent background, so the layout behind shows until the page paints.
		mWebView.setBackgroundColor(Color.parseColor("#00000000"));
		mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalFadingEdgeEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		setCookie();
		webviewSetting();
		// An explicit "url" extra wins; otherwise the application-wide default address is loaded.
		if (TextUtils.isEmpty(url)) {
			JSHookAop.loadUrl(mWebView, ExamApplication.sMingtianUrl);
			mWebView.loadUrl(ExamApplication.sMingtianUrl);
		} else {
			JSHookAop.loadUrl(mWebView, url);
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Must run before loadUrl, which initView keeps to, so the client, settings, download
	 * handling, chrome client and JavaScript bridge are all in place for the first page.
	 */
	private void webviewSetting()
	{

		mWebView.setWebViewClient(new MyWebViewClient());
		WebSettings webSettings = mWebView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		/**
		 * 设置缓存的模式，告诉WebView加载资源的方式 <p>
		 * 缓存模式的级别从高到底，当缓存可用和可访问时，应用程序可以选择它们 <p>
		 * {@link WebSettings#LOAD_DEFAULT}: 默认模式。 <p>
		 * {@link WebSettings#LOAD_CACHE_ELSE_NETWORK}: 使用本地缓存，即使它已经到期。 <p>
		 * {@link WebSettings#LOAD_NO_CACHE}: 不使用缓存 <p>
		 * {@link WebSettings#LOAD_CACHE_ONLY}: 不使用网络，使用本地缓存。
		 */
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 默认关闭键盘
		webSettings.setNeedInitialFocus(false);
		// 不支持屏幕缩放
		webSettings.setSupportZoom(false);
		// 设置默认缩放
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		
		webSettings.setNeedInitialFocus(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		// 启用本地存储
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setDomStorageEnabled(true);

		mWebView.requestFocus();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 取消滚动条白边效果
		mWebView.setFocusable(false);
		mWebView.getSettings().setDefaultFontSize(12);
		/*
		 * If OVER_SCROLL_IF_CONTENT_SCROLLS is set, WebView behaves like
		 * OVER_SCROLL_ALWAYS if content is larger than the container,
		 * and behaves like OVER_SCROLL_NEVER otherwise.
		 * This is the default state.
		 * OVER_SCROLL_ALWAYS  的用法 设置后有水波效果
		 *OVER_SCROLL_NEVER 没有水波效果
		 */
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		mWebView.setDownloadListener(new DownloadListener()
		{

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength)
			{
				if (url != null && url.startsWith("http://"))
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				}
			}
		});
		
		mWebView.setFocusableInTouchMode(true);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setSaveEnabled(true);

		// Passing this as the callback sends file-chooser requests to openFileChooserCallBack.
		mWebView.setWebChromeClient(new ReWebChomeClient(this));

		// Page script calls OnAndroidCallback(json) on the object named "WebviewActivityTest"; the
		// JSON string goes straight to gotoTargerActvity.
		AndroidCallback = new Object()
		{
			@JavascriptInterface
			public void OnAndroidCallback(String opStrJson)
			{
				Log.v("AndroidCallback", "opStrJson :: " + opStrJson);
				gotoTargerActvity(opStrJson);
			}
		};
		mWebView.addJavascriptInterface(AndroidCallback, "WebviewActivityTest");
	}

	/**
	 * Reads the int "Target" with optInt, which gives 0 when the key is missing or not a number.
	 * Only 1 and 2 act: {"Target":2} shows the toast "Target2", other values do nothing, and
	 * malformed JSON is only logged.
	 */
	protected void gotoTargerActvity(String json)
	{
		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject(json);
			int targer = jsonObject.optInt("Target");
			switch (targer)
			{
			case 1:
				MyToast.show(this, "Target" + targer, Toast.LENGTH_LONG);
				break;

			case 2:

				MyToast.show(this, "Target" + targer, Toast.LENGTH_LONG);
				break;

			default:
				break;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes five cookies for ExamApplication.sMingdomain: token, h5 flag, install flag, h5
	 * version and source. mt_installed is 1 only when isMingTianAvilible is true, and a null token
	 * is written as the text "null".
	 */
	private void setCookie()
	{
		String u_token = test + "u_token=" + ExamApplication.sMingtianToken;
		String h5_app = test + "h5_app=1";
		String install = test + "mt_installed=0";
		String h5_appver = test + "h5_app_ver=1";
		String track_flag = test + "track_flag=" + source;
		if(ExamApplication.isMingTianAvilible){
			// 是否安装应用
			install = test + "mt_installed=1";
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(ExamApplication.sMingdomain, u_token);//设置cookies
		cookieManager.setCookie(ExamApplication.sMingdomain, h5_app);//设置h5应用
		cookieManager.setCookie(ExamApplication.sMingdomain, install);
		cookieManager.setCookie(ExamApplication.sMingdomain, h5_appver);//h5应用版本
		cookieManager.setCookie(ExamApplication.sMingdomain, track_flag);//源统计
	}
	private void setCookie1(){
		String u_token = test + "u_token=" + ExamApplication.sMingtianToken;
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(ExamApplication.sMingdomain, u_token);//设置cookies
	}
	/**
	 * CookieManager is a process-wide singleton, so this wipes cookies for every WebView in the
	 * app; flush() writes the empty state to storage.
	 */
	private void clearCookie()
	{
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookies(null);
		cookieManager.removeAllCookie();
		cookieManager.flush();
	}

	@Override
	public void onBackPressed()
	{
		// Steps back through the page history and only leaves the activity when there is none.
		if (mWebView.canGoBack())
			mWebView.goBack();// 返回前一个页面
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Handles page-finish cookie checks, SSL errors and link routing. All shouldOverrideUrlLoading
	 * paths return true, so the WebView never follows a link on its own.
	 */
	public class MyWebViewClient extends WebViewClient
	{
		/**
		 * Sent as the Referer of the next in-page navigation, then replaced by the URL just
		 * loaded. For example, after A and then B, B is requested with Referer A.
		 */
		String referer = "http://mingtian.com";

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Made visible here, so a hidden WebView appears only once a page has finished.
			mWebView.setVisibility(View.VISIBLE);
			CookieManager cookieManager = CookieManager.getInstance();
			// getCookie returns "name=value; name2=value2". Each part is matched with contains
			// rather than equality, so a longer name holding the key also matches, and later
			// matches overwrite earlier ones.
			String cookies = cookieManager.getCookie(url);
			String tmp = "";
			if (!TextUtils.isEmpty(cookies)) {
				String[] temp = cookies.split(";"); // 以分号形式分隔所有的cookie
				if (temp != null && temp.length != 0) {
					for (int i = 0; i < temp.length; i++) {
						if(temp[i].contains(test + "x-back-url")){
							// Splits on the first '=', so a value that itself holds '=' is kept
							// whole; for example "x-back-url=%2Fa%3Fb%3D1" decodes to "/a?b=1".
							int index = temp[i].indexOf('=');
							if (index != -1) {
								x_back_url = URLDecoder.decode(temp[i]
										.substring(index + 1)
										.trim());
							}
						}
						if (temp[i].contains(test + "x-mt-fetch-token")) {
							int index = temp[i].indexOf('=');
							if (index != -1) {
								tmp = temp[i]
										.substring(index + 1)
										.trim();
							}
						}
					}
				}
			}
			// Only the exact value "1" asks for a token. Tourist accounts get a login prompt
			// instead; others post message 0 after 500 ms.
			if ("1".equals(tmp)) {// 需要获取token
				if (ExamApplication.getAccountInfo().isTourist) {
					MyToast.show(WebviewActivityTest.this, "请先登录",
							Toast.LENGTH_LONG);
				} else {
					mMingtianHandler.sendEmptyMessageDelayed(0, 500);
				}
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error)
		{
			// Any certificate error cancels the load, so such pages never show.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		private WebResourceResponse InterceptRequest(String url ,Map<String, String> headers)
		{
			WebResourceResponse response = null;
			if (url != null && !url.trim().equals("")) {
				String accessUrl = url;// 跳转网页访问的接口
				DefaultHttpClient end = new DefaultHttpClient();
				end.getConnectionManager().closeExpiredConnections();
				HttpUriRequest endrequest = new HttpGet(accessUrl);
				try {
					// 添加COOKIES
					String cookie = test + "u_token="+ ExamApplication.sMingtianToken+";"+test+"h5_app="+1+";path=/;domain=mingtian.com";
					endrequest.setHeader("Cookie",cookie);
					// 添加head
					if (headers != null) {
						for (Map.Entry<String, String> entry : headers.entrySet()) {
							endrequest.setHeader(entry.getKey(), entry.getValue());
						}
					}
					
					HttpResponse endResponse = end.execute(endrequest);
					
					Header[] headers2 = endResponse	.getHeaders("Content-Type");
					
					if(endResponse.containsHeader("x-back-url")){
						Header[] headers3 = endResponse.getHeaders("x-back-url");
						if(headers3 != null && headers3.length >0){
							Header temp = headers3[0];
							Log.e("header",	"header2-backUrl : "+ temp);
							x_back_url = temp.getValue();
						}
					}
					if (endResponse.containsHeader("x-mt-fetch-token")) {
						Header[] headers3 = endResponse.getHeaders("x-mt-fetch-token");
						if(headers3 != null && headers3.length >0){
							Header temp = headers3[0];
							Log.e("header","header2-token : " + temp);
							if ("1".equals(String.valueOf(temp .getValue()))) {
								mMingtianHandler.sendEmptyMessageDelayed(0,2000);
							}
						}
					}
					// Content-Type:"text/html;charset=iso-8859-15"
					String contentType = "";// 设置返回的类型
					String encode = "";// 设置返回的编码
					if (headers2 != null && headers2.length > 0) {
						contentType = headers2[0].getValue();
						int con = contentType.indexOf(';');
						if (con != -1) {
							encode = contentType.substring(con + 1).trim();
							contentType = contentType.substring(0, con).trim();
							int con2 = encode.indexOf('=');
							if (con2 != -1) {
								encode = encode.substring(con2 + 1).trim();
							}
						}
					}

					response = new WebResourceResponse(contentType, encode,endResponse.getEntity().getContent());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} finally {
					end.getConnectionManager().closeExpiredConnections();
				}
			}
			return response;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A "http" prefix also matches https. These links reload in this WebView with a
			// Referer header, and referer is updated afterwards.
			if (url.startsWith("http") || url.startsWith("https")
					|| url.startsWith("ftp")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Referer", referer);
				JSHookAop.loadUrl(view, url, map);
				view.loadUrl(url, map);
				referer = url;
				return true;
			} else if (url.startsWith("weixin://wap/pay?")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			} else {
				try {
					// Other schemes are parsed as intent: URIs. Component and selector are cleared
					// and URI-grant flags removed, so only an implicitly matched browsable
					// activity can open, with no URI permissions passed on.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(intent.getFlags()
							& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
									| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
									| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
					startActivity(intent);
				} catch (URISyntaxException e) {
					// A bad URI or missing handler still returns true, so the WebView never tries
					// to load an unknown scheme itself.
					return true;
				} catch (ActivityNotFoundException e) {
					return true;
				}

			}
			return true;

		}

		/**
		 * Request-based overload used by newer WebViews; it repeats the string overload's routing,
		 * so any change must be made in both.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				WebResourceRequest request) {
			String url = request.getUrl().toString();
			if (url.startsWith("http") || url.startsWith("https")
					|| url.startsWith("ftp")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Referer", referer);
				JSHookAop.loadUrl(view, url, map);
				view.loadUrl(url, map);
				referer = url;
				return true;
			} else if (url.startsWith("weixin://wap/pay?")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			} else {
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(intent.getFlags()
							& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
									| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
									| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
					startActivity(intent);
				} catch (URISyntaxException e) {
					return true;
				} catch (ActivityNotFoundException e) {
					return true;
				}
			}
			return true;
		}
	}
	
	
	/**
	 * Set by initXNzhixun and used only to read the screen size.
	 */
	private DisplayMetrics dm;
	private ImageView mImZhixun;
	/**
	 * Last raw pointer position, updated on each real move so dx and dy stay relative to the
	 * previous event.
	 */
	private int lastX;
	private int lastY;
	private int newX;
	private int newY;
	/**
	 * Raw position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	private int oldX;
	private int oldY;
	/**
	 * Last clamped bounds of the floating image; both mright and mleft at 0 means no drag has been
	 * recorded yet.
	 */
	private int mright;
	private int mleft;
	private int mtop;
	private int mbottom;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Return value of onTouch: true after a real move, so the gesture is consumed.
	 */
	private boolean falg = false;
	private final int INIT_NUM = 0;
	/**
	 * Subtracted from the screen height to give the lowest edge the image may reach.
	 */
	private final int INTI_HEIGHT_NUM = 50;
	/**
	 * Replaced by HeadMasterRunnable on a worker thread; mHandler case 1 and openWeixin read it
	 * afterwards on the main thread.
	 */
	private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
	/**
	 * Codes: 1 means head-master info is valid (report it, then show the add dialog whose button
	 * calls callback(24)); 2 means failure (QR dialog); 3 shows the floating image if Status1; 4
	 * hides it.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// 上报统计
				WeChatStatisticsUtils.getInstence().execute(
						WebviewActivityTest.this,
						24,
						1);
				// 上报班主任数据
				Utils.executeTask(new MasterIdCountRunnable(
						mHeadMasterInfo.masterId, 1));
				ClipboardManager cm = (ClipboardManager) getSystemService(WebviewActivityTest.this.CLIPBOARD_SERVICE);

				//添加微信弹窗
				new AddWeiXinReportDialog(WebviewActivityTest.this,
						mHeadMasterInfo, Title, ButtonText, 24,new AddWeiXinReportDialog.Listener() {
					@Override
					public void onAddWeiXin() {
						callback(24);
					}
				});
				break;
			case 2:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// 弹出二维码弹框
				HeadMasterQrCodeDialog qRcodedialog = new HeadMasterQrCodeDialog(
						WebviewActivityTest.this);
				qRcodedialog.show();
				break;

			case 3:
				// Status1, Title, ButtonText and ImageUrl are written by GetCustomerRunnable
				// before it posts 3.
				if (Status1) {
					initDragBtn();
					mImZhixun.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				if (mImZhixun != null) {
					mImZhixun.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Filled from the customer response; Title and ButtonText go into AddWeiXinReportDialog and
	 * ImageUrl into the floating image.
	 */
	private String ImageUrl = "";
	private String Title = "";
	private String ButtonText = "";
	private boolean Status1 = false;
	
	/**
	 * The drag area spans the full width and the height minus 50 px; for example, 1920 gives 1870.
	 */
	private void initXNzhixun()
	{
		// 获取屏幕宽高
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - INTI_HEIGHT_NUM;
	}
	
	/**
	 * Builds the URL from masterId and parses the reply. A masterName that is neither empty nor
	 * the literal "null" posts 1; anything else, including content that is not valid JSON, posts
	 * 2.
	 */
	class HeadMasterRunnable implements Runnable
	{
		int masterId;

		public HeadMasterRunnable(int masterId)
		{
			this.masterId = masterId;
		}

		@Override
		public void run()
		{
			String url = String.format(
					getString(R.string.url_HeadMaster_masterType), ""
							+ masterId);
			Log.v("HeadMaster", "url = " + url);
			try
			{
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				JSONObject jsonObject = new JSONObject(content);

				if (mHeadMasterInfo != null
						&& !TextUtils.isEmpty(mHeadMasterInfo.masterName)
						&& !"null".equals(mHeadMasterInfo.masterName))
				{
					mHandler.sendEmptyMessage(1);
				}
				else
				{
					mHandler.sendEmptyMessage(2);
				}
			} catch (Exception e)
			{
				mHandler.sendEmptyMessage(2);
			}

		}

	}
	
	private void initDragBtn()
	{
		// Loads the remote image into the floating view, then handles dragging, edge snapping and
		// tap detection through one touch listener.
		ExamApplication.imageLoader.displayImage(ImageUrl,
				mImZhixun, Utils.optionXiaoNeng);
		mImZhixun.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
					lastY = (int) event.getRawY();
					oldX = lastX;
					oldY = lastY;
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves the view by the pointer change and clamps it inside [0, screenWidth] ×
					// [0, screenHeight]. For example, with width 1080 and view width 150, a left
					// of -20 becomes 0 and right becomes 150.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					// A MOVE with no pixel change is not treated as a drag and leaves the view
					// where it is.
					if ((int) event.getRawX() == lastX
							&& (int) event.getRawY() == lastY)
					{
						falg = false;
					}
					else
					{
						if (left < INIT_NUM)
						{
							left = INIT_NUM;
							right = left + v.getWidth();
						}
						if (right > screenWidth)
						{
							right = screenWidth;
							left = right - v.getWidth();
						}
						if (top < INIT_NUM)
						{
							top = INIT_NUM;
							bottom = top + v.getHeight();
						}
						if (bottom > screenHeight)
						{
							bottom = screenHeight;
							top = bottom - v.getHeight();
						}
						mleft = left;
						mright = right;
						mbottom = bottom;
						mtop = top;
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						v.layout(left, top, right, bottom);
						falg = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Snaps to the nearer side. For example, with screenWidth 1080, mright 700 is
					// past 540, so right becomes 1080 and left becomes 1080 minus the view width.
					if (!(mright == 0 && mleft == 0))
					{
						if (mright > (screenWidth / 2))
						{
							mright = screenWidth;

							mleft = mright - v.getWidth();
						}
						else
						{
							mleft = 0;
							mright = mleft + v.getWidth();
						}
						v.layout(mleft, mtop, mright, mbottom);
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
					}
					newX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
					newY = (int) event.getRawY();
					Log.v("MoveXiaoNeng", "dx = " + (newX - oldX)
							+ " ,dy = " + (newY - oldY) + "");
					// A lift within 10 px of the down point on both axes counts as a tap, even
					// after a drag that returns there; it shows the loading dialog and fetches
					// head-master info for id 26.
					if (Math.abs(newX - oldX) < 10
							&& Math.abs(newY - oldY) < 10)// 允许有10个像素以内的偏差
					{
						mMyDialog.setTextTip("加载中");
						mMyDialog.show();
						Utils.executeTask(new HeadMasterRunnable(
								26));
					}
					break;
				}
				// falg is not reset on ACTION_DOWN, so a DOWN returns whatever the previous
				// gesture left.
				return falg;
			}
		});

	}
	
	class GetCustomerRunnable implements Runnable
	{
		int masterId;

		public GetCustomerRunnable(int masterId)
		{
			this.masterId = masterId;
		}

		@Override
		public void run()
		{
			String url = String.format(
					getString(R.string.url_GetCustomerHeadMasterInfo), ""
							+ masterId);
			Log.v("HeadMaster", "url = " + url);
			try
			{
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);

				// Only a present, true "Status" stores the fields and posts 3; missing or false
				// status, or any exception, posts 4 to hide the image.
				if (jsonObject.has("Status")
						&& jsonObject.optBoolean("Status"))
				{
					Status1 = jsonObject.optBoolean("Status");
					Title = jsonObject.optString("Title");
					ButtonText = jsonObject.optString("ButtonText");
					ImageUrl = jsonObject.optString("ImageUrl");
					mHandler.sendEmptyMessage(3);
				}
				else
				{
					mHandler.sendEmptyMessage(4);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			}

		}

	}
	
	private PermissionsChecker mChecker; 
	/**
	 * Shows a loading dialog, then after 1500 ms on the main thread opens the mini-program and
	 * dismisses the dialog; flag is captured by the runnable.
	 */
	private void callback(int flag)
	{
		mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				openWeixin(flag);
				mMyLoadingDialog.dismiss();
			}
		}, 1500);
	}
	private long startWXTime = 0;
	private MyLoadingDialog mMyLoadingDialog;
	
	/**
	 * Reports the open, registers Keys.APP_ID, and compares the installed API level with a fixed
	 * threshold. Only when it is supported does it log the event, report the master id and start
	 * the mini-program with mHeadMasterInfo.weChat; otherwise it shows a toast.
	 */
	private void openWeixin(int answerID)
	{
		// 统计-打开微信
		WeChatStatisticsUtils.getInstence().execute(this, answerID,
				2);
		IWXAPI api = WXAPIFactory.createWXAPI(
				ExamApplication.getInstance(), Keys.APP_ID);
		startWXTime = System.currentTimeMillis();
		api.registerApp(Keys.APP_ID);
		boolean ret = api.getWXAppSupportAPI() >= 570425345;
		// 检测手机上是否安装了微信
		if (ret)
		{
			MobclickAgent.onEvent(this, "V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(
					mHeadMasterInfo.masterId, 2));
			CommonUtils.startWxMinApp(this,mHeadMasterInfo.weChat);
		}
		else
		{
			MyToast.show(this, "检查是否安装微信",
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Succeeds only when MsgCode is 1, "Data" is present and its token is non-empty. The token and
	 * expiry (0 if missing) then go into ExamApplication and message 1 is posted; every other path
	 * posts 2 and blanks the token.
	 */
	private class GetMingTianToken implements Runnable
	{

		public GetMingTianToken()
		{
		}

		@Override
		public void run()
		{
			try
			{
				String url = getString(R.string.url_getMingtianToken);
				HttpDownload http = new HttpDownload(url);
				String string = http.getContent();
				JSONObject jsonObject = new JSONObject(string);
				if (jsonObject.optInt("MsgCode") == 1)
				{
					if (jsonObject.has("Data"))
					{
						JSONObject json = jsonObject.optJSONObject("Data");
						ExamApplication.sMingtianToken = json
								.optString("token");
						ExamApplication.expire_time = json
								.optInt("expire_time");
						if (!TextUtils.isEmpty(ExamApplication.sMingtianToken))
						{
							mMingtianHandler.sendEmptyMessage(1);
						}
						else
						{
							mMingtianHandler.sendEmptyMessage(2);
							ExamApplication.sMingtianToken = "";
						}
					}
					else
					{
						mMingtianHandler.sendEmptyMessage(2);
						ExamApplication.sMingtianToken = "";
					}
				}
				else
				{
					mMingtianHandler.sendEmptyMessage(2);
					ExamApplication.sMingtianToken = "";
				}
			} catch (Exception e)
			{
				mMingtianHandler.sendEmptyMessage(2);
				ExamApplication.sMingtianToken = "";
				e.printStackTrace();
			}

		}
	}

	@Override
	public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,
			String acceptType)
	{
		// No upload here: answered at once, so the page's file input stays usable.
		uploadMsg.onReceiveValue(null);
	}

	/**
	 * Title-bar back follows the same rule as onBackPressed: page history first, then the base
	 * behaviour.
	 */
	@Override
	public void onBackTopPressed()
	{
		if (mWebView.canGoBack())
		{
			mWebView.goBack();// 返回前一个页面
		}
		else
		{
			super.onBackTopPressed();
		}
	}
}
