package com.solvito.newer.tiku.util

import android.content.Context
import com.meituan.android.walle.WalleChannelReader

/*
 * @Description: 获取App包渠道信息
 */
object AppChannelUtil {
    /**
     * 从 Apk 中获取多渠道打包渠道名, 如果没有设置则返回空字符串
     *
     * @param context 请传入 ApplicationContext
     */
    fun getChannel(context: Context): String {
        // The empty string stands in when no channel is written into the APK.
        return WalleChannelReader.getChannel(context) ?: ""
    }


    /**
     * 从 Apk 中获取多渠道打包渠道名, 如果没有设置则返回默认渠道
     *
     * @param context      请传入 ApplicationContext
     * @param defaultValue 默认渠道
     */
    fun getChannel(
        context: Context,
        defaultValue: String
    ): String {
        // The fallback is applied again in case the reader returns null.
        return WalleChannelReader.getChannel(
            context,
            defaultValue
        ) ?: defaultValue
    }
}
