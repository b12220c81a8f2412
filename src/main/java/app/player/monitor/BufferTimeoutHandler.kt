/*
 * Starts buffer-timeout tracking when buffering begins while playback is not running.
 */
package app.player.monitor

/**
 * 处理缓冲开始回调及缓冲超时计时。
 */
object BufferTimeoutHandler {

    fun handleBufferStart(
        isPlaying: Boolean,
        bufferStartTime: Long,
        setBufferStartTime: (Long) -> Unit,
        postBufferTimeout: (Long) -> Unit,
        timeoutMs: Long,
        onBufferStart: () -> Unit,
    ) {
        if (!isPlaying) {
            onBufferStart()
        }
        // A value of -1 means no timer is running, so repeated buffer starts keep the first start
        // time and post only one timeout.
        if (!isPlaying && bufferStartTime == -1L) {
            setBufferStartTime(System.currentTimeMillis())
            postBufferTimeout(timeoutMs)
        }
    }
}
