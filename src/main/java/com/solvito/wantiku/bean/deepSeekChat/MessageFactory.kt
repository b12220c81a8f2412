package com.solvito.wantiku.bean.deepSeekChat

object MessageFactory {

    /**
     * 映射不同的几类消息，返回不同的消息体
     */
    fun getMessage(message: DeepSeekMessage): DeepSeekMessage {
        // TEXT yields the input as its TextMessage, with its text, isSelf and status. Any other type
        // returns the same instance.
        return when (message.elemType) {
            MessageElemType.TEXT -> {
                message as TextMessage
            }
            else -> {
                message
            }
        }
    }

    /**
     * 应该显示的消息类型，展示不同的消息体
     */
    enum class MessageElemType {
        /**
         * 文本消息
         */
        TEXT,

        /**
         * 图片消息
         */
        IMAGE,
    }
}
