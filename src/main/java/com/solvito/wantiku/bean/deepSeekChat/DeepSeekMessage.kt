/*
 * Defines the base chat message that draws itself into a LayoutDeepSeekChatItemBinding row, which
 * holds a start-side and an end-side layout. Subclasses implement showMessage and getSummary.
 * Inside showMessage they call clearView, then getBubbleView, then add their content to the
 * returned bubble. getBubbleView uses isSelf to show one side and hide the other. When given an
 * activity, it also styles the bubble, loads the avatar for the user's own messages and applies
 * the status indicator. isSelf, status and elemType are mutable and are read at render time.
 */
package com.solvito.wantiku.bean.deepSeekChat

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.newer.tiku.ExamApplication
import com.solvito.wantiku.R
import com.solvito.wantiku.bean.deepSeekChat.MessageFactory.MessageElemType
import com.solvito.wantiku.databinding.LayoutDeepSeekChatItemBinding

/**
 * With all defaults, a message shows on the left, counts as sent successfully and has type TEXT.
 */
abstract class DeepSeekMessage(
    /**
     * 是否为自己发的消息，false居左显示，true居右显示
     */
    var isSelf: Boolean = false,
    /**
     * 发送消息的状态
     */
    var status: MessageStatus = MessageStatus.SendSucc,
    /**
     * 消息的类型，负责显示不同类型消息的展现
     */
    var elemType: MessageElemType = MessageElemType.TEXT) {

   /**
    * The binding may still hold another message's views, so implementations start with clearView,
    * as TextMessage does.
    */
   abstract fun showMessage(viewHolder: LayoutDeepSeekChatItemBinding, activity: Activity)


    /**
     * 返回消息摘要
     */
    abstract fun getSummary(): String

    /**
     * Passes a null activity, so getBubbleView only switches side visibility here and applies no
     * styling or status.
     */
    protected fun clearView(viewHolder: LayoutDeepSeekChatItemBinding) {
        getBubbleView(viewHolder, null).removeAllViews()
        getBubbleView(viewHolder, null).setOnClickListener(null)
    }

    /**
     * Both branches return the content layout of the visible side, with 12dp rounded corners. Own
     * messages get color_EAF2FE and the account's avatar, and received messages get color_F3F3F3
     * with no avatar load.
     */
    fun getBubbleView(viewHolder: LayoutDeepSeekChatItemBinding, activity: Activity?): RelativeLayout {
        return if (isSelf) {
            // Account info is fetched even when activity is null and nothing uses it.
            val userInfo = ExamApplication.getAccountInfo()
            viewHolder.endChatLayout.visibility = View.VISIBLE
            viewHolder.startChatLayout.visibility = View.GONE
            // With a null activity, background, avatar and status are all skipped.
            activity?.let {
                viewHolder.endMessageContentLayout.background =
                    DrawableUtil.setRoundBgColor(
                        DrawableUtil.getDimens(it, R.dimen.dp_12),
                        ContextCompat.getColor(it, R.color.color_EAF2FE)
                    )
                Glide.with(it)
                    .asBitmap()
                    .load(userInfo.picUrl)
                    .into(viewHolder.endHead)
                showStatus(viewHolder, it)
            }
            viewHolder.endMessageContentLayout
        } else {
            viewHolder.startChatLayout.visibility = View.VISIBLE
            viewHolder.endChatLayout.visibility = View.GONE
            activity?.let {
                viewHolder.startMessageContentLayout.background =
                    DrawableUtil.setRoundBgColor(
                        DrawableUtil.getDimens(it, R.dimen.dp_12),
                        ContextCompat.getColor(it, R.color.color_F3F3F3)
                    )
                showStatus(viewHolder, it)
            }
            viewHolder.startMessageContentLayout
        }
    }

    /**
     * 消息发送状态
     */
    enum class MessageStatus {
        Sending, SendSucc, SendFail
    }


    /**
     * 根据消息发送状态显示或隐藏状态标识
     */
    private fun showStatus(viewHolder: LayoutDeepSeekChatItemBinding, activity: Activity) {
        // Only the indicator on the current side is changed; the other side's layout is already
        // GONE.
        when (status) {
            // Sending changes nothing, so the indicator keeps whatever visibility the row had
            // before.
            MessageStatus.Sending -> {

            }
            MessageStatus.SendSucc -> {
                if (isSelf) {
                    viewHolder.endMessageStatus.visibility = View.GONE
                } else {
                    viewHolder.startMessageStatus.visibility = View.GONE
                }
            }
            MessageStatus.SendFail -> {
                if (isSelf) {
                    viewHolder.endMessageStatus.visibility = View.VISIBLE
                } else {
                    viewHolder.startMessageStatus.visibility = View.VISIBLE
                }
            }
        }
    }

}
