/*
 * Fetches head-master info for the given masterId into the shared mHeadMasterInfo, then queues a
 * second fetch, HeadMasterRunnable2 for id 37, which uses both results. A failure at any step
 * prints the stack trace, and the second fetch is not queued.
 */
package com.solvito.wantiku.view

import android.content.Context
import com.solvito.tiku.http.HttpDownload
import com.solvito.tiku.json.HeadMasterParser
import com.solvito.tiku.util.LogUtil
import com.solvito.tiku.util.Utils
import com.solvito.wantiku.R

class HeadMasterRunnable(val context: Context, masterId: Int) : Runnable {
    var masterId: Int = 0

    init {
        this.masterId = masterId
    }

    override fun run() {
        val url: String = context.getString(R.string.url_HeadMaster_masterType)
        // The id is substituted into the format string from resources, so masterId 5 fills the
        // placeholder with "5".
        val result = String.format(url, masterId.toString() + "")
        LogUtil.d("ZiXunImageView::Class.java", "url = $result")

        try {
            val httpDownloadData: HttpDownload = HttpDownload(result)
            val data = httpDownloadData.getContent()
            LogUtil.d("ZiXunImageView::Class.java", "content = $data")
            mHeadMasterInfo = HeadMasterParser.parse(data)
            Utils.executeTask(HeadMasterRunnable2(context, 37))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
