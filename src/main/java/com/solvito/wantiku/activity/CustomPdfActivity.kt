/*
 * Shows a PDF named by a URL extra. A background thread downloads it, `PdfCacheUtil` writes it to
 * a cache file, and the PDF view renders that file on the UI thread. The cached path in `mPdfPath`
 * also feeds the share icon and the `dayin` button. Launch through the companion `startActivity`
 * so both extras are set. An empty URL shows the empty view instead.
 */
package com.solvito.wantiku.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.solvito.lyyCustom.base.BaseActivity
import com.solvito.lyyCustom.view.topbarswich.TopBarSwitchSkeleton
import com.solvito.newer.tiku.util.CommonUtils
import com.solvito.tiku.util.ToastUtils
import com.solvito.tiku.view.MyDialog
import com.solvito.wantiku.R
import com.solvito.wantiku.databinding.ActivityCustomPdfLayoutBinding
import com.solvito.wantiku.util.PdfCacheUtil
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class CustomPdfActivity : BaseActivity<ActivityCustomPdfLayoutBinding>() {

    /**
     * Re-read from the intent on every access. It is null if the activity was started without this
     * extra.
     */
    private val pdfUrl: String?
        get() = intent.getStringExtra("pdfUrl")

    private val title: String?
        get() = intent.getStringExtra("title")

    /**
     * Written on the download thread once saving finishes and read by the click handlers. Until a
     * download succeeds it stays null, so both buttons show the not-found toast.
     */
    private var mPdfPath: String? = null


    private val loadingDialog: MyDialog by lazy { MyDialog(activity) }


    companion object {
        fun startActivity(context: Context, pdfUrl: String, title: String) {
            val intent = Intent(context, CustomPdfActivity::class.java)
            intent.putExtra("pdfUrl", pdfUrl)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_custom_pdf_layout

    }

    override fun initView() {
        dataBinding.topBar.inflateTextCenter(object : TopBarSwitchSkeleton() {
            override fun leftClick(view: View?) {
                finish()
            }
        }).setText(title)

        // The `icon` view of the second entry returned by `getNavBtns2` becomes the share button.
        val imBtn2 = dataBinding.topBar.getNavBtns2(intArrayOf(1, 0, 1, 0))[1]["icon"] as ImageView
        imBtn2.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.message_share))
        imBtn2.setOnClickListener {
            if (!mPdfPath.isNullOrEmpty()) {
                PdfCacheUtil.sharePdf(activity, mPdfPath ?: "")
            } else {
                ToastUtils.showShort(activity, "没有找到该文件")
            }
        }

        // Runs the same share path as the top-bar icon.
        dataBinding.dayin.setOnClickListener {
            if (!mPdfPath.isNullOrEmpty()) {
                PdfCacheUtil.sharePdf(activity, mPdfPath ?: "")
            } else {
                ToastUtils.showShort(activity, "没有找到该文件")
            }
        }
    }

    override fun initData() {
        super.initData()

        // `TextUtils.isEmpty` treats both null and "" as empty.
        if (TextUtils.isEmpty(pdfUrl)) {
            dataBinding.pdfView.visibility = View.GONE
            dataBinding.emptyView.visibility = View.VISIBLE
        } else {
            // The dialog is dismissed by the PDF view's load callback, or on a non-200 response
            // or an exception.
            loadingDialog.show()
            loadingDialog.setTextTip("加载中...")
            dataBinding.pdfView.visibility = View.VISIBLE
            dataBinding.emptyView.visibility = View.GONE
            // Network I/O cannot run on the main thread on Android. Every outcome returns to the
            // UI through `CommonUtils.switchUIThread`.
            Thread {
                try {
                val url = URL(   pdfUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.doInput = true
                // A connect or read that stalls past 10000 ms throws and ends in the catch below.
                connection.connectTimeout = 10000
                connection.readTimeout = 10000

                connection.connect()
                val responseCode = connection.responseCode
                // Any other status, including redirects, dismisses the dialog and shows a message.
                if (responseCode == 200) {  // 200 表示请求成功
                    // 保存到本地缓存
                    mPdfPath = PdfCacheUtil.savePdfToCache(activity, connection, title ?: "讲义")

                    CommonUtils.switchUIThread {
                        // If saving returned null, `showPdf` receives an empty path.
                        showPdf(mPdfPath ?: "")
                    }
                } else {
                    CommonUtils.switchUIThread {
                        loadingDialog.dismiss()
                        ToastUtils.showShort(activity, "加载失败")
                    }
                }
                } catch (e: Exception) {
                    CommonUtils.switchUIThread {
                        loadingDialog.dismiss()
                        ToastUtils.showShort(activity, "加载失败")
                    }
                }
            }.start()
        }
    }

    private fun showPdf(filePath: String) {
        // Renders pages vertically from page 0 with no spacing. Double-tap is enabled, annotations
        // are not drawn, and no password or scroll handle is set.
        dataBinding.pdfView.fromFile(File(filePath))
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .defaultPage(0)
            .enableAnnotationRendering(false)
            .enableAntialiasing(true)
            .spacing(0)
            .password(null)
            .scrollHandle(null)
            .onLoad {
                loadingDialog.dismiss()
            }
            .load()
    }
}
