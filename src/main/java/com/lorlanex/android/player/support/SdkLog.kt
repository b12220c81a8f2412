/*
 * Routes SDK log calls at four levels through emit. emit does nothing when enabled is false.
 * Otherwise it derives a tag from the target and hands the message to delegate if one is set, or
 * to android.util.Log at the matching priority. Any exception thrown while logging is swallowed,
 * so a log call never breaks its caller.
 */
package com.lorlanex.android.player.support

import android.util.Log

/**
 * SDK 内部日志统一入口：
 *  - 所有日志经由该类派发，宿主可通过 [delegate] 接管；
 *  - [enabled] 为 false 时不输出任何日志。
 *
 * 使用示例：
 *   SdkLog.debug(this, "player created")
 *   SdkLog.error(this, "parse failed", throwable)
 */
object SdkLog {

    private const val DEFAULT_TAG = "HqPlayer"
    private const val MAX_TAG_LEN = 23

    /** true 时输出；置 false 可关闭全部日志。 */
    @JvmStatic
    var enabled: Boolean = true

    /** 自定义输出器；非 null 时 SDK 日志交由它处理。 */
    @Volatile
    @JvmStatic
    var delegate: Delegate? = null

    interface Delegate {
        fun onLog(level: Int, tag: String, message: String, throwable: Throwable?)
    }

    const val LEVEL_DEBUG = 1
    const val LEVEL_INFO = 2
    const val LEVEL_WARN = 3
    const val LEVEL_ERROR = 4

    @JvmStatic
    @JvmOverloads
    fun debug(target: Any?, message: String, throwable: Throwable? = null) {
        emit(LEVEL_DEBUG, target, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun info(target: Any?, message: String, throwable: Throwable? = null) {
        emit(LEVEL_INFO, target, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(target: Any?, message: String, throwable: Throwable? = null) {
        emit(LEVEL_WARN, target, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun error(target: Any?, message: String, throwable: Throwable? = null) {
        emit(LEVEL_ERROR, target, message, throwable)
    }

    private fun emit(level: Int, target: Any?, message: String, throwable: Throwable?) {
        if (!enabled) return
        val tag = tagOf(target)
        try {
            // Read once into a local so a delegate swapped on another thread cannot change between
            // the null check and the call.
            val handler = delegate
            if (handler != null) {
                handler.onLog(level, tag, message, throwable)
            } else {
                // LEVEL_ERROR and any unrecognized level both go to Log.e.
                when (level) {
                    LEVEL_DEBUG -> Log.d(tag, message, throwable)
                    LEVEL_INFO -> Log.i(tag, message, throwable)
                    LEVEL_WARN -> Log.w(tag, message, throwable)
                    else -> Log.e(tag, message, throwable)
                }
            }
        } catch (ignored: Throwable) {
            // 日志输出异常不上抛
        }
    }

    private fun tagOf(target: Any?): String {
        // Strings are used as given unless empty, classes give their simple name, and other
        // objects give their runtime class's simple name. A 31-character name keeps only its first
        // 23 characters.
        val raw = when (target) {
            null -> DEFAULT_TAG
            is String -> target.takeIf { it.isNotEmpty() } ?: DEFAULT_TAG
            is Class<*> -> target.simpleName
            else -> target::class.java.simpleName
        }
        // tag 长度超过 23 时截断
        return if (raw.length > MAX_TAG_LEN) raw.substring(0, MAX_TAG_LEN) else raw
    }
}
