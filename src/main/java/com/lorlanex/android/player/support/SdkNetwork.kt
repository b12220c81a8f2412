package com.lorlanex.android.player.support

import com.lorlanex.android.exoplayer.service.LoggingDns
import okhttp3.Dns
import okhttp3.OkHttpClient

/**
 * 播放 SDK 的网络入口：共享的 OkHttpClient（连接池与线程池共用）、DNS 选择和网络异常记录。
 */
object SdkNetwork {
    private val client: OkHttpClient by lazy { OkHttpClient() }

    @JvmStatic
    fun baseClient(): OkHttpClient = client

    /** useDns 为 true 时用记录解析结果的 DNS，否则返回 null（由调用方决定）。 */
    @JvmStatic
    fun resolveDns(useDns: Boolean): Dns? = if (useDns) LoggingDns() else null

    @JvmStatic
    fun notifyUnknownHost(host: String?) {
        SdkLog.warn(this, "unknown host: $host")
    }

    @JvmStatic
    fun notifyNetworkUnreachable(host: String?) {
        SdkLog.warn(this, "network unreachable: $host")
    }
}
