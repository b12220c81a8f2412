/*
 * Shows a three-part course's learning page: it asks the presenter for the course data for the
 * class id passed in the intent, then fills in the header, date, teacher avatars, live-session
 * list, progress figures and head-teacher name. The data is requested again on every resume. The
 * presenter answers through courseLearningInfo and getUserWatchLiveCourse, and each of these
 * closes the loading dialog that its own request opened. Tapping a live item's state icon asks the
 * presenter what to open; the reply either starts the live player or hands the playback step back
 * to the presenter.
 */
package com.solvito.wantiku.activity.three_course

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.lyyCustom.view.topbarswich.TopBarSwitchSkeleton
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity
import com.solvito.newer.tiku.util.CommonUtils
import com.solvito.tiku.info.HeadMasterInfo
import com.solvito.tiku.live.LivePlayInfo
import com.solvito.tiku.util.ToastUtils
import com.solvito.tiku.view.MyDialog
import com.solvito.wantiku.R
import com.solvito.wantiku.adapter.CourseLearningAdapter
import com.solvito.wantiku.bean.Data
import com.solvito.wantiku.bean.JoinThreeCourseData
import com.solvito.wantiku.bean.ZhiBoCourse
import com.solvito.wantiku.databinding.ActivityCourseLearningBinding
import com.solvito.wantiku.presenter.CourseLearningPresenter
import com.wellevel.smarthealth.ui.base.DataBindMvpBaseActivity
import com.wellevel.smarthealth.utils.SpannableUtil

class CourseLearningActivity :
    DataBindMvpBaseActivity<CourseLearningActivity, CourseLearningPresenter, ActivityCourseLearningBinding>() {
    companion object {
        /**
         * Intent extra key for the class id; it is read with getIntExtra, so callers must put an
         * Int.
         */
        const val THREE_CLASS_ID = "THREE_CLASS_ID"
    }

    private lateinit var mCourseLearningAdapter: CourseLearningAdapter
    private lateinit var mCourseData: JoinThreeCourseData
    /**
     * Filled asynchronously by the head-teacher lookup in courseLearningInfo; it stays null until
     * that callback runs.
     */
    private var mHeadMasterInfo: HeadMasterInfo? = null
    /**
     * Shown while course data loads and closed in courseLearningInfo.
     */
    private val mLoadingDialog by lazy { MyDialog(activity) }
    /**
     * A separate dialog for the live-course request, opened in the adapter callback and closed in
     * getUserWatchLiveCourse.
     */
    private val loadingDialog by lazy { MyDialog(activity, R.style.dialog1) }

    /**
     * Reads the intent on every access, so it gives -1 when the extra is absent.
     */
    private val mThreeClassID
        get() = intent.getIntExtra(THREE_CLASS_ID, -1)

    override fun createPresenter() = CourseLearningPresenter()

    override fun initView() {
        super.initView()
        mDataBinding.topBar.inflateTextCenter(object : TopBarSwitchSkeleton() {
            override fun leftClick(view: View?) {
                finish()
            }
        })
        mDataBinding.classBreLayout.background =
            DrawableUtil.setRoundBgColor(getDimens(R.dimen.dp_11), Color.WHITE)
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(activity)
        mCourseLearningAdapter = CourseLearningAdapter(activity)
        mDataBinding.recyclerView.adapter = mCourseLearningAdapter
        mDataBinding.returnsLayout.background =
            DrawableUtil.setRoundBgColor(getDimens(R.dimen.dp_11), Color.WHITE)
        mDataBinding.btnReturnsState.background =
            DrawableUtil.setRoundBgColor(
                getDimens(R.dimen.dp_13),
                ContextCompat.getColor(activity, R.color.color_f5f5f5)
            )
    }

    override fun initData() {
        super.initData()

    }

    override fun onResume() {
        super.onResume()
        // Requesting here rather than in initData refetches the data each time the page comes back
        // to the foreground.
        refreshData()
    }

    fun refreshData() {
        mLoadingDialog.show()
        mPresenter.registration(mThreeClassID)
    }

    /**
     * Styles the whole string at sp_22 and then only its last character at sp_13. For "75%", "75"
     * stays large and "%" is small; for a plain count such as "12", the final "2" is the smaller
     * one.
     */
    private fun setTextStyle(string: String) =
        SpannableUtil
            .createSpannable(string)
            .setStartAndEndAndStyle(
                0,
                string.length,
                ContextCompat.getColor(activity, R.color.color_333333),
                getDimens(R.dimen.sp_22)
            )
            .setStartAndEndAndStyle(
                string.length - 1,
                string.length,
                ContextCompat.getColor(activity, R.color.color_333333),
                getDimens(R.dimen.sp_13)
            )

    private fun setTeacherLayout(data: HeadMasterInfo) {
        mDataBinding.tvWeixinName.setText("" + data.masterName + "")
    }

    override fun onClickListener() {
        mDataBinding.endTabItem.setOnClickListener {
            notYetDeveloped()
        }
        mDataBinding.startTabItem.setOnClickListener {
            // A tap before the first courseLearningInfo call has no data to pass on, so it is
            // ignored.
            if (!::mCourseData.isInitialized) return@setOnClickListener
            Intent(activity, ClassroomMaterialsActivity::class.java).apply {
                putExtra("PDF_LIST", mCourseData)
                startActivity(this)
            }
        }
        mDataBinding.viewLearningReport.setOnClickListener {
            notYetDeveloped()
        }

        // 返课保障
        mDataBinding.returnsLayout.setOnClickListener {
            notYetDeveloped()
        }

        mDataBinding.addWeChatLayout.setOnClickListener {
            // Uses the same code 51 that courseLearningInfo passes to the head-teacher lookup.
            CommonUtils.startWeChatOrMixApp(activity, mThreeClassID, "51")
        }

        // Toggle state captured by the listener below. Starting false, the first tap hides the
        // WeChat row and rotates the arrow to 90; the next tap shows it and rotates it to -90.
        var isRetract = false
        mDataBinding.retractLayout.setOnClickListener {
            mDataBinding.addWeChatLayout.visibility = if (isRetract) View.VISIBLE else View.GONE
            mDataBinding.retract.rotation = if (isRetract) -90f else 90f
            isRetract = !isRetract
        }

        // 监听直播
        mCourseLearningAdapter.courseLearningAdapterInterface = object :
            CourseLearningAdapter.CourseLearningAdapterInterface {
            override fun onClickLiveStateIcon(zhiBoCourse: ZhiBoCourse?, position: Int) {
                zhiBoCourse?.let {
                    loadingDialog.show()
                    // A missing id is sent as -1; the status is forwarded as-is for the later
                    // branch in getUserWatchLiveCourse.
                    mPresenter.userWatchLiveCourse(it.id ?: -1, it.zhiBoStatus)
                }
            }
        }
    }

    private fun setTeacherListLayout(list: List<ZhiBoCourse>) {
        // With more than 3 items, the count is 2 when the second- and third-from-last items share
        // a teacherId, otherwise 3; shorter lists use their full size. For example, 5 items where
        // items 3 and 2 share a teacher give 2.
        val max = if (list.size > 3) {
            if (list[list.size - 2].zhiBoTeacherInfo?.teacherId == list[list.size - 3].zhiBoTeacherInfo?.teacherId) {
                2
            } else {
                3
            }
        } else {
            list.size
        }
        mDataBinding.teacherLayout.removeAllViews()
        // Walks the first max items in reverse order, so item 0 is added last. Items with no
        // teacher info are skipped, which can leave fewer views than max.
        for (i in (max - 1) downTo 0) {
            val teacherInfo = list[i].zhiBoTeacherInfo

            if (null != teacherInfo) {
                val mItemTeachersView = LayoutInflater.from(activity).inflate(
                    R.layout.item_teacher_list_layout, mDataBinding.teacherLayout, false
                )
                val teacherHand =
                    mItemTeachersView.findViewById<AppCompatImageView>(R.id.teacher_hand)
                val teacherName =
                    mItemTeachersView.findViewById<AppCompatTextView>(R.id.teacher_name)
                val teacherPosition =
                    mItemTeachersView.findViewById<AppCompatTextView>(R.id.teacher_position)
                // Only the two-teacher layout gets the extra end margin.
                if (max == 2) {
                    (mItemTeachersView.layoutParams as LinearLayout.LayoutParams).marginEnd =
                        getDimens(R.dimen.dp_35)
                }
                Glide.with(activity)
                    .asBitmap()
                    .apply(RequestOptions().circleCrop())
                    .load(teacherInfo.teacherUrl)
                    .into(teacherHand)
                teacherName.text = teacherInfo.teacherName
                teacherPosition.text = teacherInfo.teacherTitle
                mDataBinding.teacherLayout.addView(mItemTeachersView)
            }
        }
    }

    private fun notYetDeveloped() {
        // Suppresses the toast on rapid repeated taps.
        if (CommonUtils.isFastDoubleClick()) {
            return
        }
        ToastUtils.showShort(activity, "当前功能正在开发,敬请期待")
    }

    fun getUserWatchLiveCourse(
        watchLiveCourseBean: Data?,
        zhiBoStatus: Int?,
        liveId: Int
    ) {
        // The dialog is closed before the null checks, so it also closes when nothing can be
        // opened.
        loadingDialog.dismiss()
        if (null != watchLiveCourseBean) {
            val genseeWebcastPlayModel = watchLiveCourseBean.genseeWebcastPlayModel
            // Without the play model nothing happens; teacher info is also needed before any
            // status branch runs.
            if (genseeWebcastPlayModel != null) {
                var infos = LivePlayInfo().apply {
                    domain = genseeWebcastPlayModel.urlDomain
                    number = genseeWebcastPlayModel.genseeId
                    // A null vod flag is treated as false.
                    isVodLive = genseeWebcastPlayModel.isVod ?: false
                    courseTitle = genseeWebcastPlayModel.courseName
                    isDefauleShowVideo = true
                }
                val zhiBoCourseInfo = watchLiveCourseBean.zhiBoCourseInfo
                zhiBoCourseInfo?.let { itInfo ->
                    itInfo.zhiBoTeacherInfo?.let { it ->
                        infos.bigTeacherUrl = it.teacherUrl
                        infos.teacherId = it.teacherId.toString()
                        // 1: 进行中 0: 未开始 2: 已结束
                        if (zhiBoStatus != null) {
                            when (zhiBoStatus) {
                                // Status 0 deliberately does nothing.
                                0 -> {
                                }
                                1 -> {
                                    val zhiBoQuan = itInfo.zhiBoQuan
                                    // The player starts only if the course has a zhiBoQuan, whose
                                    // quanId is passed along.
                                    zhiBoQuan?.run {
                                        PlayerLiveActivity.startActivity(
                                            activity, infos, liveId, quanId, true
                                        )
                                    }
                                }
                                2 -> {
                                    // The ended case is passed back to the presenter with the
                                    // built play info.
                                    mPresenter.startPlayBack(infos, liveId)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun courseLearningInfo(it: JoinThreeCourseData) {
        mLoadingDialog.dismiss()
        // Assigning here enables the materials tab listener.
        mCourseData = it
        mDataBinding.tvTitle.setText(mCourseData.taskName)
        mCourseData.endTime?.let { endTime ->
            val time = endTime.split(*charArrayOf('T'))[0].split(*charArrayOf('-'))
            mDataBinding.tvDate.setText("" + time[0] + "" + time[1] + "" + time[2] + "")
        }

        // A null list leaves the adapter's earlier value in place.
        mCourseData.userWatchZhiBoCourseList?.let { userWatchZhiBoCourseList ->
            mCourseLearningAdapter.userWatchZhiBoList = userWatchZhiBoCourseList
        }

        mCourseData.zhiBoCourseList?.let { ZhiBoCourseList ->
            setTeacherListLayout(ZhiBoCourseList)
            mCourseLearningAdapter.refreshData(ZhiBoCourseList, true)
        }

        // Progress gets a trailing "%", so its smaller last character is the percent sign.
        mCourseData.userJoinThreeCourseInfo?.let { userJoinThreeCourseInfo ->
            setTextStyle("${userJoinThreeCourseInfo.watchProgress}%")
                .build(mDataBinding.startTingKeJinDu)
            setTextStyle("${userJoinThreeCourseInfo.watchTimes}")
                .build(mDataBinding.startTingKeTime)
        }
        // The callback stores the result and shows its masterName.
        CommonUtils.getTeacherWeiChatNumber({
            mHeadMasterInfo = it
            setTeacherLayout(it)
        }, 51)

    }

    override fun getContentViewId() = R.layout.activity_course_learning

}
