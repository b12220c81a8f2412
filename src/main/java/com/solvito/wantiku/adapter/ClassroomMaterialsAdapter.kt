/*
 * Lists ZhiBoCourse items as material rows that show a numbered title and the start date. Tapping
 * a row opens that course's PDF in CustomPdfActivity.
 */
package com.solvito.wantiku.adapter

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.solvito.lyyCustom.base.BaseRecyclerAdapter
import com.solvito.wantiku.R
import com.solvito.wantiku.activity.CustomPdfActivity
import com.solvito.wantiku.bean.ZhiBoCourse
import com.solvito.wantiku.databinding.AdapterClassroomMaterialsBinding

class ClassroomMaterialsAdapter(activity: FragmentActivity) : BaseRecyclerAdapter<ZhiBoCourse, AdapterClassroomMaterialsBinding>(activity) {
    override fun getContentLayoutId(viewType: Int): Int {
        return R.layout.adapter_classroom_materials
    }

    override fun initView(position: Int) {
        super.initView(position)
        // Only the last row hides its divider line.
        if (position == mList.size - 1) {
            viewBinding.lineView.visibility = View.GONE
        }
    }

    override fun initData(data: ZhiBoCourse?, position: Int) {
        data?.let {
            viewBinding.itemTitle.text = "${position + 1}${data.zhiBoName}"
            // A startTime of the form yyyy-MM-ddTHH:mm:ss is cut at 'T', and only the date part is
            // kept. A null startTime gives an empty string.
            val s = data.startTime?.split(*charArrayOf('T')).let {
                it?.get(0)
            } ?: ""
            viewBinding.tvDateOrSize.text = s
        }
    }

    override fun setItemOnClick(data: ZhiBoCourse, position: Int) {
        super.setItemOnClick(data, position)
        // A null pdfFile or zhiBoName is passed on as an empty string.
        CustomPdfActivity.startActivity(activity, data.pdfFile ?: "", data.zhiBoName ?: "")
    }
}
