/*
 * Resolves hostnames through OkHttp's system DNS and logs the host with each returned address,
 * comma-joined, before returning the same list. A failed lookup throws from Dns.SYSTEM before
 * anything is logged.
 */
package com.lorlanex.android.exoplayer.service

import androidx.media3.common.util.Log
import java.net.InetAddress
import okhttp3.Dns

/**
 * 自定义DNS, 打印解析结果
 */
class LoggingDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val result: List<InetAddress> = Dns.SYSTEM.lookup(hostname)
        val sb = StringBuilder()
        for (inetAddress in result) {
            sb.append(inetAddress.hostAddress).append(",");
        }
        Log.i(
            "hqwx_media_channel",
            "播放器域名：" + hostname + ",系统DNS解析结果：" + sb
        )
        return result;
    }
}
