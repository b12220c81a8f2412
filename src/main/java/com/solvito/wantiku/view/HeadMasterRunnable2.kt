/*
 * Fetches head-master info for masterId into mHeadMasterInfo2, then picks a WeChat value on the
 * main thread and opens the mini program with it. HeadMasterRunnable queues it only after setting
 * mHeadMasterInfo, so both results are available when the choice is made.
 */
package com.solvito.wantiku.view

import android.content.Context
import com.solvito.newer.tiku.ExamApplication
import com.solvito.newer.tiku.util.CommonUtils
import com.solvito.tiku.http.HttpDownload
import com.solvito.tiku.json.HeadMasterParser
import com.solvito.tiku.util.LogUtil
import com.solvito.wantiku.R

class HeadMasterRunnable2(val context: Context, masterId: Int) : Runnable {
    var masterId: Int = 0

    init {
        this.masterId = masterId
    }

    override fun run() {
        val url: String = context.getString(R.string.url_HeadMaster_masterType)
        val result = String.format(url, masterId.toString() + "")
        LogUtil.d("ZiXunImageView::Class.java", "url = $result")

        try {
            val httpDownloadData: HttpDownload = HttpDownload(result)
            val data = httpDownloadData.getContent()
            LogUtil.d("ZiXunImageView::Class.java", "content = $data")
            mHeadMasterInfo2 = HeadMasterParser.parse(data)
            // Posted after the assignment above, so the main-thread block reads the freshly parsed
            // value.
            ExamApplication.getMainHandle().post(Runnable {
                // Level 8 with 0 or more remaining days uses the second result. Level 8 with -1
                // days, any other level, or a null VipPrivilege falls back to the first. A missing
                // info object or a null weChat yields an empty string.
                val weChat: String?
                if (ExamApplication.VipPrivilege != null
                    && ExamApplication.VipPrivilege.getUserVipLevel() == 8
                    && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                    // The !! follows the null check because the shared variable is mutable and
                    // cannot be smart-cast.
                    weChat = if (mHeadMasterInfo2 != null && mHeadMasterInfo2!!.weChat != null
                    ) mHeadMasterInfo2!!.weChat
                    else ""
                } else {
                    weChat = if (mHeadMasterInfo != null && mHeadMasterInfo!!.weChat != null
                    ) mHeadMasterInfo!!.weChat
                    else ""
                }
                CommonUtils.startWxMinApp(context, weChat)
            })
        } catch (e: Exception) {
            // On any failure nothing is posted, so the mini program is not opened.
            e.printStackTrace()
        }
    }
}
