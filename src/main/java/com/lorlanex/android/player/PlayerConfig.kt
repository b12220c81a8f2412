package com.lorlanex.android.player

/**
 * 播放器全局配置：宿主设置的 User-Agent 和请求头，由播放内核在建立数据源时读取。
 */
object PlayerConfig {
    @Volatile
    var userAgent: String? = null

    val headers: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
}
