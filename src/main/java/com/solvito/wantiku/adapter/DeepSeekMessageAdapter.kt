/*
 * Shows DeepSeekMessage items as chat rows and leaves all rendering to each message's showMessage,
 * which gets the row's binding and the activity.
 */
package com.solvito.wantiku.adapter

import androidx.fragment.app.FragmentActivity

import com.solvito.lyyCustom.base.BaseRecyclerAdapter
import com.solvito.wantiku.R
import com.solvito.wantiku.bean.deepSeekChat.DeepSeekMessage
import com.solvito.wantiku.databinding.LayoutDeepSeekChatItemBinding

class DeepSeekMessageAdapter(activity: FragmentActivity) : BaseRecyclerAdapter<DeepSeekMessage, LayoutDeepSeekChatItemBinding>(activity) {
    override fun getContentLayoutId(viewType: Int): Int = R.layout.layout_deep_seek_chat_item

    override fun initData(data: DeepSeekMessage?, position: Int) {
        // A null item leaves the row's views as they were.
        if (data != null) {
            data.showMessage(viewBinding, activity)
        }
    }
}
