// Stand-in for the Baidu wallet SDK's LightappBrowseActivity: shows the web page of the jump_url extra.
package com.baidu.wallet.paysdk.lightapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class LightappBrowseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		String url = getIntent().getStringExtra("jump_url");
		if (url != null) webView.loadUrl(url);
	}
}
