package com.solvito.wantiku.dialog

import android.os.Bundle
import android.view.Gravity
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import androidx.fragment.app.FragmentActivity

import com.solvito.lyyCustom.base.BaseDialogFragment
import com.solvito.newer.tiku.ExamApplication
import com.solvito.tiku.util.ScreenUtil
import com.solvito.wantiku.R
import com.solvito.wantiku.databinding.DialogWebLayoutBinding

/**
 * Sits at the bottom with height two thirds of the screen height; with a 1920 px screen, 1920 / 3
 * * 2 = 1280 px. The system rebuilds a shown one through the no-argument constructor that the
 * default gives, with the screen height taken from the application.
 */
class WebDialog(activity: FragmentActivity? = null) :
    BaseDialogFragment<DialogWebLayoutBinding>(
        Gravity.BOTTOM,
        activity,
        "",
        0,
        ScreenUtil.getScreenHeight(activity ?: ExamApplication.getInstance()) / 3 * 2,
        true
    ) {

    companion object {
        const val URL_LINK = "URL_LINK"
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_web_layout
    }

    override fun initView() {
        mDialogView.webView.settings.loadWithOverviewMode = true
        mDialogView.webView.settings.useWideViewPort = true
        mDialogView.webView.settings.domStorageEnabled = true
        mDialogView.webView.settings.javaScriptEnabled = true
        // Compatibility mode lets an https page load some http content instead of blocking all of
        // it.
        mDialogView.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        mDialogView.webView.webChromeClient = WebChromeClient()
        // An empty WebViewClient keeps link taps loading inside this WebView.
        mDialogView.webView.webViewClient = object : WebViewClient() {

        }
    }

    override fun initData() {
        arguments?.run {
            // When no URL argument is set, an empty string is passed to loadUrl.
            val string = getString(URL_LINK, "")
            mDialogView.webView.loadUrl(string)
        }
    }

    override fun onClickListener() {}
}
