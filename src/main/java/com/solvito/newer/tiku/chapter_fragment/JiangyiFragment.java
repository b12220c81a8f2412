package com.solvito.newer.tiku.chapter_fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.wantiku.R;

/**
 * Handout tab of the chapter player: shows the handout page of the lesson being played, or the
 * empty view when the lesson has none ("null" counts as none, as in the player).
 */
public class JiangyiFragment extends BaseFragment {
    private View mainView;
    private WebView mWebView;
    private TextView empty;
    private DownloadInfo mDownloadInfo;

    /** Sets the lesson before the tab is first shown. */
    public void initURl(DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    /** Switches to another lesson and reloads the page if the tab is built. */
    public void loadWebUrl(DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
        load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_jiangyi, null);
        setContentView(mainView);
        mWebView = (WebView) mainView.findViewById(R.id.webview);
        empty = (TextView) mainView.findViewById(R.id.empty);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        showContentView(true);
        load();
    }

    private void load() {
        if (mWebView == null) {
            return;
        }
        String url = mDownloadInfo == null ? null : mDownloadInfo.getHandoutURL();
        boolean none = TextUtils.isEmpty(url) || "null".equals(url);
        empty.setVisibility(none ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(none ? View.GONE : View.VISIBLE);
        if (!none) {
            mWebView.loadUrl(url);
        }
    }
}
