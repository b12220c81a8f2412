/*
 * Bottom-sheet dialog that renders an HTML string in a WebView, with a title and an action button
 * styled by type. Types 2 and 3 show the zhezhao layout, set their own title and button text, and
 * make the WebView swallow all touches. Type 1 hides zhezhao and leaves the page interactive.
 * initView sets up the views and then calls initWebView, which configures the WebView and loads
 * the HTML. When the page finishes loading, MyWebViewClient calls imgReset, which injects a script
 * that resizes images to fit. The submit button behaves like the one in KaoBaPlayMemberDialog,
 * except that it sends source code 61.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class KaoBaPlayMemberDialog2 extends Dialog implements
		View.OnClickListener {
	private RelativeLayout close;
	private TextView title;
	private WebView webView;
	private LinearLayout zhezhao;
	private TextView submit_btn;
	private String contentStr;
	private Activity mContext;
	/**
	 * Values other than 1, 2 and 3 change nothing in initView, so the layout's defaults stay
	 * visible.
	 */
	private int mType; //2加老师解锁   3开通会员
	private Listener mListener;

	public interface Listener {
		void headMaster();
	}

	public KaoBaPlayMemberDialog2(Activity context, int type, String content, Listener mListener) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mType = type;
		contentStr = content;
		this.mListener = mListener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_kaoba_play_member2);
		Window dialogWin = getWindow();
		dialogWin.setGravity(Gravity.BOTTOM);
		dialogWin.setWindowAnimations(R.style.AnimBottom);
		dialogWin.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);

		initView();
	}

	private void initView() {
		close = (RelativeLayout) findViewById(R.id.close);
		close.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.webview);
		zhezhao = (LinearLayout) findViewById(R.id.zhezhao);
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		if(mType == 2 ){
			zhezhao.setVisibility(View.VISIBLE);
			title.setText("加老师解锁，学习更多内容");
			title.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
			submit_btn.setText("立即加老师解锁");
			submit_btn.setBackgroundResource(R.drawable.kaoba_play_member_dialog_btn_bg2);
			submit_btn.setTextColor(Color.parseColor("#FFFFFF"));
			// Returning true marks every touch event as consumed, so the WebView's own touch
			// handling never runs: it does not scroll, zoom or follow links.
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true; //设置该WebView不可点击
				}
			});
		}else{
			if(mType == 3){
				zhezhao.setVisibility(View.VISIBLE);
				title.setText("开通会员，学习更多内容");
				title.setTextColor(Color.parseColor("#FFAE05"));
				submit_btn.setText("开通超级会员");
				submit_btn.setBackgroundResource(R.drawable.kaoba_play_member_dialog_btn_bg1);
				submit_btn.setTextColor(Color.parseColor("#333333"));
				webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true; //设置该WebView不可点击
					}
				});
			}else if(mType == 1){
				zhezhao.setVisibility(View.GONE);
			}
		}
		// initWebView runs last, after the views are found and the type-specific state is applied.
		initWebView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.submit_btn:
				if(mType == 2 ){
					if(mListener != null){
						mListener.headMaster();
					}
					dismiss();
				}else{
					if(mType == 3){
						Intent intent = new Intent(mContext, MemberActivityNew.class);
						int currentPosition = VipUtils.getVipLevelByPrivilege(41);
						intent.putExtra("currentPosition", currentPosition);
						intent.putExtra("source", 61);
						mContext.startActivity(intent);
					}
				}
				dismiss();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	private void initWebView() {
		// The transparent background lets the dialog's own background show through the page area.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.setBackgroundColor(Color.parseColor("#00000000"));// 透明色
		webView.setVerticalScrollBarEnabled(false); // 取消纵向滚动条
		webView.setVerticalFadingEdgeEnabled(false); // 取消纵向滚动渐变边框
		webView.setHorizontalScrollBarEnabled(false); // 取消横向滚动条
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Mixed-content mode ALWAYS_ALLOW lets the HTML load http resources even when they are
		// referenced from an https context.
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
		mWebSettings.setPluginState(WebSettings.PluginState.ON); // 设置支持插件
		// LOAD_NO_CACHE makes the WebView fetch resources the content refers to from the network
		// instead of the cache.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setDisplayZoomControls(true); //显示缩放控制

		mWebSettings.setSupportZoom(true); // 启用支持缩放
		mWebSettings.setNeedInitialFocus(false);

		// Both clients are attached before the content is loaded, so onPageFinished fires for this
		// page and image resizing happens.
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		String content = contentStr;
		// The content is loaded as UTF-8 text/html with an empty base URL and an empty history
		// URL.
		JSHookAop.loadDataWithBaseURL(webView, "", content, "text/html", "UTF-8", "");
		webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
	}

	public class MyWebViewClient extends WebViewClient {
		/**
		 * Once the page has loaded, imgReset rewrites the image styles in the loaded document.
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			imgReset();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		/**
		 * Calling confirm and returning true tells the WebView the alert was handled. No dialog is
		 * shown, and the page's script carries on as if the user had pressed OK.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			result.confirm();
			return true;
		}
	}

	/**
	 * The injected script walks every img element and sets max-width to 100% and height to auto.
	 * An image wider than the WebView is scaled down to the view's width and keeps its aspect
	 * ratio, and narrower images are left at their own size.
	 */
	private void imgReset() {
		JSHookAop.loadUrl(webView,"javascript:(function(){"
				+ "var objs = document.getElementsByTagName('img'); "
				+ "for(var i=0;i<objs.length;i++) "
				+ "{"
				+ "var img = objs[i];  "
				+ "img.style.maxWidth = '100%'; img.style.height = 'auto'; "
				+ "}" + "})()");
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName('img'); "
				+ "for(var i=0;i<objs.length;i++) "
				+ "{"
				+ "var img = objs[i];  "
				+ "img.style.maxWidth = '100%'; img.style.height = 'auto'; "
				+ "}" + "})()");
	}
}
