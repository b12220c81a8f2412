/*
 * Forwards each TextMessage straight to the attached DeepSeekMessageActivity for display, with no
 * network call or transformation.
 */
package com.solvito.wantiku.presenter

import com.solvito.lyyCustom.base.BasePresenter
import com.solvito.wantiku.activity.ai_message.DeepSeekMessageActivity
import com.solvito.wantiku.bean.deepSeekChat.TextMessage

class DeepSeekPresenter : BasePresenter<DeepSeekMessageActivity>() {

    fun sendMessage(messages: TextMessage) {
        view.showMessage(messages)
    }
}
