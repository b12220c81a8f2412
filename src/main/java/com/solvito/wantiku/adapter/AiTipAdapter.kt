/*
 * Shows a list of plain strings as tip rows, each with its text in tvTitle and a background built
 * by DrawableUtil from the dp_10 dimension and color_F7F7F7.
 */
package com.solvito.wantiku.adapter

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.solvito.lyyCustom.base.BaseRecyclerAdapter
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.wantiku.R
import com.solvito.wantiku.databinding.AdapterAiTipItemBinding

class AiTipAdapter(activity: FragmentActivity) : BaseRecyclerAdapter<String, AdapterAiTipItemBinding>(activity) {

    override fun getContentLayoutId(viewType: Int): Int = R.layout.adapter_ai_tip_item

    override fun initView(position: Int) {
        super.initView(position)
        viewBinding.mainLayout.background = DrawableUtil.setRoundBgColor(getDimens(R.dimen.dp_10), ContextCompat.getColor(activity, R.color.color_F7F7F7))
    }

    override fun initData(data: String?, position: Int) {
        // A null string leaves the title empty.
        viewBinding.tvTitle.text = data
    }
}
