/*
 * Binds ZhiBoCourse items into introduction rows that show the course name and a date-and-time
 * line built from startTime. The divider and spacer are hidden under the final row.
 */
package com.solvito.wantiku.adapter

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.solvito.lyyCustom.base.BaseRecyclerAdapter
import com.solvito.newer.tiku.bean.ZhiBoCourse
import com.solvito.newer.tiku.util.CalenderUtil
import com.solvito.wantiku.R
import com.solvito.wantiku.databinding.AdapterCourseIntroductionLayoutBinding

class CourseIntroductionAdapter(activity: FragmentActivity) : BaseRecyclerAdapter<ZhiBoCourse, AdapterCourseIntroductionLayoutBinding>(activity) {
    override fun getContentLayoutId(viewType: Int): Int {
        return R.layout.adapter_course_introduction_layout
    }

    override fun initView(position: Int) {
        super.initView(position)
        // Both views are set either way, so a recycled row that was once the last one gets them
        // back.
        viewBinding.itemLine.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        viewBinding.spaceView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    override fun initData(data: ZhiBoCourse?, position: Int) {
        data?.let {
            viewBinding.itemTitle.text = data.zhiBoName
            val list = data.startTime.split(*charArrayOf('T'))
            val split = list[0].split(*charArrayOf('-'))
            val split1 = list[1].split(*charArrayOf(':'))
            // For a startTime of yyyy-MM-ddTHH:mm:ss, this joins year, month and day, then
            // CalenderUtil's text for the date part, then a space and HH:mm. The seconds are
            // dropped.
            viewBinding.itemDate.text = "${split[0]}${split[1]}${split[2]}${CalenderUtil.formatDate(list[0])} ${split1[0]}:${split1[1]}"
        }
    }
}
