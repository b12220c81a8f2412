/*
 * Fetches a course's detail JSON by id and hands the parsed data to CourseIntroductionActivity.
 * The download runs inside Utils.executeTask, while parsing and delivery run inside
 * CommonUtils.switchUIThread.
 */
package com.solvito.wantiku.presenter

import com.solvito.lyyCustom.base.BasePresenter
import com.solvito.newer.tiku.ExamApplication
import com.solvito.newer.tiku.bean.ThreeCourseDetail
import com.solvito.newer.tiku.bean.ThreeCourseDetailData
import com.solvito.newer.tiku.util.CommonUtils
import com.solvito.tiku.http.HttpDownload
import com.solvito.tiku.util.ApiConstant
import com.solvito.tiku.util.Utils
import com.solvito.wantiku.activity.three_course.CourseIntroductionActivity

class CourseIntroductionPresenter : BasePresenter<CourseIntroductionActivity>() {


    fun getThreeCourseDetailData(id: Int) {
        Utils.executeTask {
            val url = String.format(ApiConstant.APP_API_THREECOURSE_GETDETAIL, id)
            val strDetail = HttpDownload(url).content
            // 回到主线程更新 UI
            CommonUtils.switchUIThread {
                // A detached view ends the work before parsing, so nothing is parsed for a closed
                // screen.
                val view = view ?: return@switchUIThread
                val threeCourseDetail = ExamApplication.getGsonInstance().fromJson(strDetail,
                        ThreeCourseDetail::class.java)
                // Only msgCode 1 counts as success. Other codes, or a null detail payload, end
                // silently with no view call.
                if (threeCourseDetail.msgCode == 1) {
                    val threeCourseDetailData: ThreeCourseDetailData = threeCourseDetail.threeCourseDetailData ?: return@switchUIThread
                    view.getThreeCourseDetailDataSuccess(threeCourseDetailData)
                }
            }
        }
    }

}
