package com.solvito.tiku.live.vod;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.pdflibrary.PDFView;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 讲义: a lecture handout titled "Tittle"; its PDF ("LecturePdfUrl", a downloaded file or an address)
 * in the PDF view as the other PDF screens show it, else its web page ("HandloutUrl").
 */
public class HandoutLookActivity extends BaseActivity {
	private PDFView mPdfView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_handout_look);
		setTitle(getIntent().getStringExtra("Tittle"));
		mPdfView = (PDFView) findViewById(R.id.pdfView);
		WebView webView = (WebView) findViewById(R.id.webview);
		final String pdf = getIntent().getStringExtra("LecturePdfUrl");
		if (!TextUtils.isEmpty(pdf) && !"null".equals(pdf)) {
			webView.setVisibility(View.GONE);
			final File file = new File(pdf.replace("file://", ""));
			if (file.exists()) {
				mPdfView.fromFile(file).enableSwipe(true).swipeHorizontal(false).load();
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(pdf).openConnection();
						conn.setConnectTimeout(10 * 1000);
						conn.setReadTimeout(10 * 1000);
						if (conn.getResponseCode() == 200) {
							final InputStream is = conn.getInputStream();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mPdfView.fromStream(is).enableSwipe(true).swipeHorizontal(false).load();
								}
							});
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(HandoutLookActivity.this, "讲义加载失败", Toast.LENGTH_LONG);
						}
					});
				}
			}).start();
		} else {
			mPdfView.setVisibility(View.GONE);
			String url = getIntent().getStringExtra("HandloutUrl");
			webView.getSettings().setJavaScriptEnabled(true);
			JSHookAop.loadUrl(webView, url);
			webView.loadUrl(url);
		}
	}
}
