/*
 * Appends an AES-encrypted token to playback URIs whose MtsHlsUriToken parameter is longer than 8
 * characters. The key is that parameter's first 8 characters followed by AESKEY. The plaintext
 * joins uid, deviceId and current epoch milliseconds with underscores.
 */
package com.lorlanex.android.player

import android.net.Uri
import android.text.TextUtils
import com.lorlanex.android.platform.utils.AESUtils
import com.lorlanex.android.player.support.SdkLog

/**
 * 文件名称:     PlayerUriToken
 * 描述:        为播放地址追加加密token
 */
object PlayerUriToken {

    private const val AESKEY = "YOUR_KEY"

    /**
     * uid 提供方；未设置或调用异常时 uid 按 0 处理。
     */
    @Volatile
    @JvmStatic
    var uidProvider: (() -> Long)? = null

    /**
     * 设备 id，参与鉴权串拼接。
     */
    @JvmStatic
    var deviceId: String = ""

    @JvmStatic
    fun getMtsHlsUriToken(uri: Uri): Uri {
        val MtsHlsUriToken = uri.getQueryParameter("MtsHlsUriToken")
        if (!TextUtils.isEmpty(MtsHlsUriToken) && MtsHlsUriToken?.length ?: 0 > 8) {
            val url = uri.toString()
            val aesPassword = MtsHlsUriToken?.substring(0, 8) + AESKEY
            val time = System.currentTimeMillis()
            val subCode = resolveUid().toString() + "_" + deviceId + "_" + time
            var code = AESUtils.encryptHex(aesPassword, subCode)
            // The hex cipher text is added after an underscore at the very end of the URI string,
            // past the query, e.g. ...?MtsHlsUriToken=abcdefghij becomes
            // ...?MtsHlsUriToken=abcdefghij_<hex>.
            val newUrl = "${url}_${code}"
            SdkLog.info(this, "getMtsHlsUriToken subCode: $subCode url : $newUrl")
            return Uri.parse(newUrl)
        }
        return uri
    }

    private fun resolveUid(): Long {
        // A provider that is unset or throws gives uid 0, so the token is still built.
        val provider = uidProvider ?: return 0L
        return try {
            provider()
        } catch (t: Throwable) {
            SdkLog.error(this, "uidProvider 调用异常，鉴权串 uid 降级为 0", t)
            0L
        }
    }

    @JvmStatic
    fun getMtsHlsUriToken(url: String): String {
        return getMtsHlsUriToken(Uri.parse(url)).toString()
    }
}
