package com.lorlanex.android.player.support

/**
 * 播放 SDK 内部的轻量级指标上报入口。
 *
 *  - 宿主未注册 [reporter] 时，[reportMediaPlayerTrace] 不做任何事。
 *  - 回调异常被内部捕获并吞掉，不影响 SDK 主流程。
 */
object SdkMetrics {

    /**
     * 回调接口。
     */
    fun interface Reporter {
        /**
         * 媒体播放链路痕点。
         *
         * @param eventType 事件类型码
         * @param message 事件描述
         * @param url 相关的播放 url
         */
        fun onMediaPlayerTrace(eventType: Int, message: String, url: String)
    }

    /**
     * Volatile so a reporter set on one thread is seen by reporting threads.
     */
    @Volatile
    @JvmStatic
    var reporter: Reporter? = null

    /**
     * 上报一条播放器痕点。
     */
    @JvmStatic
    fun reportMediaPlayerTrace(eventType: Int, message: String, url: String) {
        // Read once so a concurrent reset to null cannot cause an NPE between the check and the
        // call.
        val r = reporter ?: return
        try {
            r.onMediaPlayerTrace(eventType, message, url)
        } catch (ignored: Throwable) {
        }
    }
}
