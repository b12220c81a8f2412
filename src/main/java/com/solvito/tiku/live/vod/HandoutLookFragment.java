package com.solvito.tiku.live.vod;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.example.pdflibrary.PDFView;
import com.solvito.wantiku.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 讲义 page of the recorded-lesson player: the lesson's PDF handout (a downloaded file or an address) in the PDF
 * view, else its handout web page.
 */
public class HandoutLookFragment extends Fragment {
	private final String mUrl;
	private final String mPdfUrl;

	public HandoutLookFragment(String url, String pdfUrl) {
		mUrl = url;
		mPdfUrl = pdfUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_handout_look, container, false);
		final PDFView pdfView = (PDFView) view.findViewById(R.id.pdfView);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		if (TextUtils.isEmpty(mPdfUrl) || "null".equals(mPdfUrl)) {
			pdfView.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mUrl)) {
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadUrl(mUrl);
			}
			return view;
		}
		webView.setVisibility(View.GONE);
		File file = new File(mPdfUrl.replace("file://", ""));
		if (file.exists()) {
			pdfView.fromFile(file).enableSwipe(true).swipeHorizontal(false).load();
			return view;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(mPdfUrl).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					if (conn.getResponseCode() == 200 && getActivity() != null) {
						final InputStream is = conn.getInputStream();
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pdfView.fromStream(is).enableSwipe(true).swipeHorizontal(false).load();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return view;
	}
}
