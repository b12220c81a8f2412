/*
 * Renders a plain-text message. showMessage clears the row, takes the styled bubble and inflates
 * the text item layout. It fills in the text and then adds the layout to the bubble. Received
 * messages also get a copy action that puts getSummary, the text, on the clipboard and shows a
 * toast.
 */
package com.solvito.wantiku.bean.deepSeekChat

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.databinding.DataBindingUtil

import com.solvito.tiku.util.ToastUtils
import com.solvito.wantiku.R
import com.solvito.wantiku.databinding.LayoutDeepSeekChatItemBinding
import com.solvito.wantiku.databinding.LayoutTextMessageItemBinding
import com.solvito.wantiku.util.primaryClip

/**
 * 文本消息的消息类型
 */
class TextMessage(var text:String = "") : DeepSeekMessage() {

    override fun showMessage(viewHolder: LayoutDeepSeekChatItemBinding, activity: Activity) {
        clearView(viewHolder)
        val bubbleView: RelativeLayout = super.getBubbleView(viewHolder, activity)

        val inflater = LayoutInflater.from(activity)
        // Inflates against bubbleView for layout params but without attaching, because the view is
        // added explicitly at the end.
        val textMessageBinding = DataBindingUtil.bind<LayoutTextMessageItemBinding>(
                 inflater.inflate(R.layout.layout_text_message_item, bubbleView, false)
        )
        textMessageBinding?.tvMessage?.let {
            it.text = text
        }

        textMessageBinding?.messageCopyLayout?.let {
            // Own messages hide the copy action. Received messages show it and get the listener.
            it.visibility = if(isSelf) {
                View.GONE
            } else{
                textMessageBinding?.messageCopyLayout?.setOnClickListener {
                    getSummary().primaryClip(context = activity)
                    ToastUtils.showShort(activity, "复制成功")
                }
                View.VISIBLE
            }
        }
        bubbleView.addView(textMessageBinding?.textMessageLayout)
    }


    override fun getSummary(): String {
        return text
    }
}
