/*
 * Backs a course-learning screen: it reports live-course watch data, registers the user for a
 * course and opens recorded playback. Network calls download JSON inside Utils.executeTask and
 * deliver results to the attached CourseLearningActivity through CommonUtils.switchUIThread. They
 * return quietly on failure codes or a detached view. Playback builds an InitParam from the
 * account, asks VodSite for a vod object and starts PlayerSingleVodActivity when it arrives.
 */
package com.solvito.wantiku.presenter

import com.solvito.lyyCustom.base.BasePresenter
import com.solvito.newer.tiku.ExamApplication
import com.solvito.newer.tiku.control.StackControl
import com.solvito.newer.tiku.util.CommonUtils
import com.solvito.tiku.http.HttpDownload
import com.solvito.tiku.live.LivePlayInfo
import com.solvito.tiku.live.vod.PlayerSingleVodActivity
import com.solvito.tiku.util.ApiConstant
import com.solvito.tiku.util.ToastUtils
import com.solvito.tiku.util.Utils
import com.solvito.wantiku.activity.three_course.CourseLearningActivity
import com.solvito.wantiku.bean.JoinThreeCourseBean
import com.solvito.wantiku.bean.JoinThreeCourseData
import com.solvito.wantiku.bean.UserWatchLiveCourseBean
import com.gensee.common.ServiceType
import com.gensee.entity.ChatMsg
import com.gensee.entity.InitParam
import com.gensee.entity.QAMsg
import com.gensee.entity.VodObject
import com.gensee.vod.VodSite

class CourseLearningPresenter() : BasePresenter<CourseLearningActivity>() {

    //判断是否是三科课程
    companion object {
        const val IS_THREE_COURSE = "isThreeCourse"
    }

    /**
     * The response is parsed before the view is checked, and the view is looked up only when
     * msgCode is 1. zhiBoStatus and liveId are passed back unchanged with the data.
     */
    fun userWatchLiveCourse(liveId: Int, zhiBoStatus: Int?) {
        Utils.executeTask {
            val url = String.format(ApiConstant.APP_API_THREECOURSE_USERWATCHZHIBOCOURSE, liveId)
            val strLiveData = HttpDownload(url).content
            CommonUtils.switchUIThread {
                val userWatchLiveCourseBean = ExamApplication.getGsonInstance().fromJson(strLiveData,
                        UserWatchLiveCourseBean::class.java)

                if (userWatchLiveCourseBean.msgCode == 1) {
                    val view = view ?: return@switchUIThread
                    val data = userWatchLiveCourseBean.data
                    view.getUserWatchLiveCourse(data, zhiBoStatus, liveId)

                }
            }
        }
    }


    fun startPlayBack(videoInfo: LivePlayInfo, liveId: Int) {
        view ?: return
        // The VodSite is created from the current activity, and its results arrive only through
        // the listener set below.
        val vodSite = VodSite(view)
        val param = getInitParams(videoInfo)
        vodSite.getVodObject(param)
        vodSite.setVodListener(object : VodSite.OnVodListener {
            override fun onVodErr(errCode: Int) {
                // StackControl turns the error code into text. An empty message or a detached view
                // shows no toast.
                CommonUtils.switchUIThread {
                    val err = StackControl.getErrMsg(errCode)
                    if ("" == err || view == null) {
                        return@switchUIThread
                    }
                    ToastUtils.showShort(view, err)
                }
            }

            override fun onVodObject(vodId: String?) {
                CommonUtils.switchUIThread {
                    if (view == null) return@switchUIThread
                    PlayerSingleVodActivity.startActivity(view, vodId, videoInfo.teacherId, videoInfo.courseID.toString(), true, liveId)
                }
            }

            // The chat, Q&A and detail callbacks are empty, so only the vod object and errors have
            // any effect.
            override fun onChatHistory(vodId: String?, chatMessages: List<ChatMsg>?, page: Int, hasMore: Boolean) {

            }

            override fun onQaHistory(vodId: String?, qaMessages: List<QAMsg>?, page: Int, hasMore: Boolean) {

            }

            override fun onVodDetail(vodObject: VodObject?) {

            }
        })
    }

    protected fun getInitParams(p: LivePlayInfo): InitParam {
        val initParam = InitParam()
        initParam.setDomain(p.domain)
        initParam.setLiveId(p.number)
        initParam.setVodPwd(p.password)
        // An empty nickname falls back to the account user name.
        var nickname = ExamApplication.getAccountInfo().nickName
        if ("" == nickname) {
            nickname = ExamApplication.getAccountInfo().userName
        }
        var subUserName = nickname
        // A value accepted by Utils.isPhone1 is masked: an 11-character value keeps its first
        // three and last four characters around "****". A value shorter than 11 characters throws,
        // is caught and stays unmasked.
        if (Utils.isPhone1(subUserName)) {
            try {
                val s1 = subUserName.substring(0, 3)
                val s2 = subUserName.substring(7, 11)
                subUserName = s1 + "****" + s2
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        initParam.setNickName(subUserName)
        try {
            // The registered mobile must parse as a Long to become the user id. Otherwise the
            // NumberFormatException is caught and no user id is set.
            val regMobile = ExamApplication.getRegMobile()
            initParam.setUserId(java.lang.Long.parseLong(regMobile))
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        initParam.setServiceType(ServiceType.ST_CASTLINE)
        return initParam
    }

    /** 报名课程 */
    fun registration(id: Int) {
        Utils.executeTask {
            // Unlike the other calls, parsing happens before the thread switch, and the switch
            // happens only for msgCode 1. A null data payload or a detached view then ends it
            // without a view call.
            val url = String.format(ApiConstant.APP_API_THREECOURSE_JOINTHREECOURSE, id)
            val strData = HttpDownload(url).content
            val joinThreeCourseBean = ExamApplication.getGsonInstance().fromJson(strData,
                    JoinThreeCourseBean::class.java)
            if (joinThreeCourseBean.msgCode == 1) {
                CommonUtils.switchUIThread {
                    val data: JoinThreeCourseData = joinThreeCourseBean.data?: return@switchUIThread
                    view?.courseLearningInfo(data)
                }
            }
        }
    }

}
