/*
 * Renders a numbered schedule of ZhiBoCourse sessions. Each row shows the session name, a
 * start-to-end time line, a watch indicator and an icon chosen by zhiBoStatus. The host sets
 * userWatchZhiBoList to supply watch counts per course id, and courseLearningAdapterInterface to
 * receive taps on the state icon. For each row, initData formats the times, checks the watch list
 * through setWatchStateTime, switches the icons by status, and then rebinds the click listener to
 * the current item.
 */
package com.solvito.wantiku.adapter

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.solvito.lyyCustom.base.BaseRecyclerAdapter
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.newer.tiku.util.CalenderUtil
import com.solvito.newer.tiku.util.ListUtils
import com.solvito.wantiku.R
import com.solvito.wantiku.bean.UserWatchZhiBoCourse
import com.solvito.wantiku.bean.ZhiBoCourse
import com.solvito.wantiku.databinding.AdapterCourseLearningLayoutBinding

class CourseLearningAdapter(activity: FragmentActivity) : BaseRecyclerAdapter<ZhiBoCourse, AdapterCourseLearningLayoutBinding>(activity) {
    override fun getContentLayoutId(viewType: Int): Int = R.layout.adapter_course_learning_layout
    /**
     * Receives taps on itemLiveStateIcon. While it is null, the taps do nothing.
     */
    var courseLearningAdapterInterface: CourseLearningAdapterInterface? = null
    /**
     * Watch records are matched to rows by zhiBoId. The list is read each time a row's data is
     * bound, so changes show only after the rows are bound again.
     */
    var userWatchZhiBoList: List<UserWatchZhiBoCourse>? = null

    override fun initView(position: Int) {
        super.initView(position)
        viewBinding.itemLayout.background = DrawableUtil.setRoundBgColor(getDimens(R.dimen.dp_11), Color.WHITE)
        viewBinding.tvNoReplay.background = DrawableUtil.setRoundBgColor(getDimens(R.dimen.dp_13), ContextCompat.getColor(activity, R.color.color_f5f5f5))
    }

    override fun initData(data: ZhiBoCourse?, position: Int) {

        // The row number is set even when data is null.
        viewBinding.itemTitle.text = "${position + 1}"
        data?.let {
            viewBinding.itemContent.text = data.zhiBoName
            val list = data.startTime?.split(*charArrayOf('T'))
            val s1 = CalenderUtil.formatDate(list?.get(0).toString(), false)
            val s = list?.get(0)?.split(*charArrayOf('-'))
            val s2 = list?.get(1)?.split(*charArrayOf(':'))
            val endList = data.endTime?.split(*charArrayOf('T'))
            val endLists = endList?.get(1)?.split(*charArrayOf(':'))
            // With a start of yyyy-MM-ddTHH:mm:ss and an end that ends in THH:mm:ss, this reads
            // MM月dd, then CalenderUtil's text for the date, then HH:mm-HH:mm. The year and the
            // seconds are left out.
            viewBinding.itemDate.text = "${s?.get(1)}月${s?.get(2)}${s1} ${s2?.get(0)}:${s2?.get(1)}-${endLists?.get(0)}:${endLists?.get(1)}"
            setWatchStateTime(data.id, data.zhiBoStatus)
            // Status 0 shows the more icon, 1 shows an animated live icon and 2 shows the playback
            // icon. Any other value only hides the more icon.
            when (data.zhiBoStatus) {
                0 -> {//未开始
                    viewBinding.itemIconMore.visibility = View.VISIBLE
                    viewBinding.itemLiveStateIcon.visibility = View.GONE
                }

                1 -> {//直播中
                    viewBinding.itemIconMore.visibility = View.GONE
                    viewBinding.itemLiveStateIcon.visibility = View.VISIBLE
                    // The cast below relies on course_live_state_anim loading as an
                    // AnimationDrawable.
                    viewBinding.itemLiveStateIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.course_live_state_anim))
                    val drawable: Drawable = viewBinding.itemLiveStateIcon.drawable
                    (drawable as AnimationDrawable).start()
                }

                2 -> {//已结束
                    viewBinding.itemIconMore.visibility = View.GONE
                    viewBinding.itemLiveStateIcon.visibility = View.VISIBLE
                    viewBinding.itemLiveStateIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.three_course_play_back))
                }

                else -> {
                    viewBinding.itemIconMore.visibility = View.GONE
                }
            }
            onClickListener(data, position)
        }
    }

    private fun onClickListener(zhiBoCourse: ZhiBoCourse, position: Int) {
        // The listener is set again on each bind, so a recycled view forwards the item and
        // position it now shows.
        viewBinding.itemLiveStateIcon.setOnClickListener {
            courseLearningAdapterInterface?.onClickLiveStateIcon(zhiBoCourse, position)
        }
    }

    /**
     * Sets the color and text of itemWatch for the course with this id. When the list has no entry
     * for the id, the loop leaves the text red and empty.
     */
    private fun setWatchStateTime(id: Int?, zhiBoStatus: Int?) {

        if (!ListUtils.isEmpty(userWatchZhiBoList)) {
            userWatchZhiBoList!!.forEach { userWatchZhiBoCourse ->
                if (userWatchZhiBoCourse.zhiBoId == id) {
                    viewBinding.itemWatch.setTextColor(ContextCompat.getColor(activity, R.color.color_999999))
                    // A null watchTimes counts as 0. For example, 3 shows "3" in grey, while 0 or
                    // null shows empty text in red.
                    if ((userWatchZhiBoCourse.watchTimes ?: 0) > 0) {
                        viewBinding.itemWatch.text = "${userWatchZhiBoCourse.watchTimes}"
                    } else {
                        viewBinding.itemWatch.setTextColor(ContextCompat.getColor(activity, R.color.color_e73d3a))
                        viewBinding.itemWatch.text = ""
                    }
                    // the first matching course decides the state
                    return
                } else {
                    // Entries before the first match reset the view to red and empty, so only the
                    // matching record's state remains.
                    viewBinding.itemWatch.setTextColor(ContextCompat.getColor(activity, R.color.color_e73d3a))
                    viewBinding.itemWatch.text = ""
                }
            }
        } else {
            // Without watch records, sessions that have not started (status 0) get grey empty
            // text, and all other sessions get red empty text.
            if (zhiBoStatus == 0) {
                viewBinding.itemWatch.setTextColor(ContextCompat.getColor(activity, R.color.color_999999))
                viewBinding.itemWatch.text = ""
            } else {
                viewBinding.itemWatch.setTextColor(ContextCompat.getColor(activity, R.color.color_e73d3a))
                viewBinding.itemWatch.text = ""
            }
        }
    }


    /**
     * Callback for the host. It is passed the bound row's item and that row's adapter position.
     */
    interface CourseLearningAdapterInterface {
        fun onClickLiveStateIcon(zhiBoCourse: ZhiBoCourse?, position: Int)
    }
}
