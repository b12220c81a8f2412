package com.solvito.wantiku.bean.deepSeekChat

object MessageFactory {

    /**
     * 映射不同的几类消息，返回不同的消息体
     */
    fun getMessage(message: DeepSeekMessage): DeepSeekMessage {
        // TEXT yields a fresh, empty TextMessage: isSelf, status and text of the input are not
        // carried over. Any other type returns the same instance.
        return when (message.elemType) {
            MessageElemType.TEXT -> {
                TextMessage()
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
