/*
 * Runs a chat screen where typed text appears as the user's own message and, while the network is
 * available, a "thinking" placeholder reply appears and is replaced by a fixed answer three
 * seconds later. initView wires the message list, input box, tip view, keyboard listener and top
 * bar. Each message is handed to mPresenter.sendMessage. showMessage adds a message to the shared
 * messages list, or updates it if already there, then refreshes the adapter. The send button is
 * disabled with a thinking icon while a reply is pending, and re-enabled when the timer ends or
 * when the network is down.
 */
package com.solvito.wantiku.activity.ai_message

import android.graphics.Rect
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvito.lyyCustom.view.topbarswich.TopBarSwitchSkeleton
import com.solvito.tiku.util.ToastUtils
import com.solvito.wantiku.R
import com.solvito.wantiku.adapter.DeepSeekMessageAdapter
import com.solvito.wantiku.bean.deepSeekChat.DeepSeekMessage
import com.solvito.wantiku.bean.deepSeekChat.TextMessage
import com.solvito.wantiku.databinding.ActivityDeepSeekMessageBinding
import com.solvito.wantiku.interfaces.DeepSeekInterface
import com.solvito.wantiku.presenter.DeepSeekPresenter
import com.solvito.wantiku.util.NetworkUtils
import com.wellevel.smarthealth.ui.base.DataBindMvpBaseActivity

import java.util.ArrayList

class DeepSeekMessageActivity : DataBindMvpBaseActivity<DeepSeekMessageActivity, DeepSeekPresenter, ActivityDeepSeekMessageBinding>() {
    override fun getContentViewId(): Int {
        return R.layout.activity_deep_seek_message
    }

    override fun createPresenter(): DeepSeekPresenter {
        return DeepSeekPresenter()
    }

    private var deepSeekMessageAdapter: DeepSeekMessageAdapter? = null
    /**
     * Backing list given to the adapter on every refresh; it is only assigned in initMessageList,
     * so showMessage must not run before initView.
     */
    private lateinit var messages: ArrayList<DeepSeekMessage?>


    override fun initView() {
        super.initView()
        setupKeyboardHandling()
        topBarStyle()
        setAiTipView()
        initMessageList()
        messageInputView()
    }

    private fun initMessageList() {
        mDataBinding!!.recyclerMessage.setLayoutManager(LinearLayoutManager(activity))
        messages = ArrayList()
        deepSeekMessageAdapter = DeepSeekMessageAdapter(this)
        mDataBinding!!.recyclerMessage.setAdapter(deepSeekMessageAdapter)
    }

    private fun messageInputView() {
        mDataBinding!!.inputView.deepSeekInputInterface = object : DeepSeekInterface {
            override fun getInputContent(content: String) {
                mDataBinding!!.aiTipView.setVisibility(View.GONE)
                sendMessage(content)
            }
        }
    }

    /**
     * The user's message and the placeholder both go to the presenter at once; the timer later
     * sends the same placeholder object again with new text.
     */
    private fun sendMessage(content: String) {
        val message = TextMessage(content)
        message.isSelf = true // 设置消息为自己发送的消息
        // The status is set before the presenter gets the message, so it already carries SendSucc
        // or SendFail.
        setMessageSendStatueStyle(message) // 设置消息发送状态
        mPresenter.sendMessage(message)
        mDataBinding!!.inputView.messageInput = ""
        //模拟 与 deepseek 发送消息
        if(NetworkUtils.isNetworkAvailable(activity)) {
            // Keeping this one instance matters: on the second send, showMessage's lastIndexOf
            // finds it, because equals always matches an object with itself, so its text is
            // replaced instead of a new bubble being added.
            val aiMessage = TextMessage("正在思考中...")
            aiMessage.isSelf = false
            mPresenter.sendMessage(aiMessage)
            // Total 3000 ms with 1000 ms ticks; onTick does nothing, so only onFinish has an
            // effect.
            object : CountDownTimer(3000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // Undoes the disabled state and thinking icon set by
                    // setMessageSendStatueStyle.
                    mDataBinding!!.inputView.seekInputBinding?.messageSend?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.message_send))
                    mDataBinding!!.inputView.seekInputBinding?.messageSend?.setClickable(true)
                    aiMessage.text = "若要在数据加载完成后立即滑动到底部，可直接调用 scrollToPosition 或 smoothScrollToPosition 方法。"
                    aiMessage.isSelf = false
                    mPresenter.sendMessage(aiMessage) // 发送消息
                }
            }.start()
        }
    }

    /**
     * 设置消息发送状态样式
     * @param message
     */
    private fun setMessageSendStatueStyle(message: DeepSeekMessage) {
        // Uses the same network check as sendMessage, so a disabled button is always followed by a
        // placeholder and a timer that re-enables it.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            mDataBinding!!.inputView.seekInputBinding?.messageSend?.setClickable(false)
            mDataBinding!!.inputView.seekInputBinding?.messageSend?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ai_thinking))
            message.status = DeepSeekMessage.MessageStatus.SendSucc // 发送成功
        } else {
            mDataBinding!!.inputView.seekInputBinding?.messageSend?.setClickable(true)
            mDataBinding!!.inputView.seekInputBinding?.messageSend?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.message_send))
            message.status = DeepSeekMessage.MessageStatus.SendFail // 发送失败
        }
    }

    private fun setAiTipView() {
        mDataBinding!!.aiTipView.deepSeekInputInterface = object : DeepSeekInterface {
            // Choosing a tip only fills the input box; the user still has to send it.
            override fun getAiTopContent(content: String) {
                mDataBinding!!.inputView.messageInput = content
            }
        }
    }

    /**
     * 设置输入框键盘监听
     */
    private fun setupKeyboardHandling() {
        val rootView = mDataBinding!!.getRoot()
        // Runs on every layout pass of inputView, so padding follows the keyboard as it opens and
        // closes.
        mDataBinding!!.inputView.getViewTreeObserver().addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootView.height
            val keypadHeight = screenHeight - r.bottom
            // Example: root height 2000 and r.bottom 1200 give 800, above the 300 threshold, so
            // the bottom padding becomes 800 plus dp_10. An r.bottom of 1950 gives 50, which is
            // treated as no keyboard.
            if (keypadHeight > screenHeight * 0.15) {
                // 键盘可见时，调整 inputView 的底部间距
                mDataBinding!!.inputView.setPadding(0, 0, 0, keypadHeight + getDimens(R.dimen.dp_10))
            } else {
                // 键盘隐藏时，重置底部间距
                mDataBinding!!.inputView.setPadding(0, 0, 0, 0)
            }
        }
    }

    private fun topBarStyle() {
        // Element 1 of the returned list holds the icon view under the "icon" key; it is given the
        // share drawable and then hidden.
        val btns = mDataBinding!!.topBar.getNavBtns2(intArrayOf(1, 0, 1, 0))
        val btnMap1 = btns[1] as MutableMap<String?, Any?>?
        val navBtnLeft = btnMap1!!["icon"] as ImageView
        navBtnLeft.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.message_share))
        navBtnLeft.setVisibility(View.GONE)
        mDataBinding!!.topBar.inflateTextCenter(object : TopBarSwitchSkeleton() {
            override fun leftClick(v: View) {
                finish()
            }

            override fun rightClick(v: View) {
                ToastUtils.showShort(activity, "分享")
            }
        }).setText("小万精灵")
    }

    /**
     * An existing entry keeps its position and only its text changes. Both branches refresh the
     * whole list and jump to the end.
     */
    fun showMessage(message: DeepSeekMessage) {
        val index = messages!!.lastIndexOf(message)
        if (index != -1) {
            // 如果消息已存在，更新其文本
            val textMessage = messages!!.get(index) as TextMessage
            textMessage.text = (message as TextMessage).text
        } else {
            messages!!.add(message)
        }
        // 更新适配器
        deepSeekMessageAdapter?.refreshData(messages, true)
        // 滚动到最后一条消息
        mDataBinding!!.recyclerMessage.scrollToPosition(deepSeekMessageAdapter?.getItemCount()!! - 1)
    }


}
