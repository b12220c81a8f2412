/*
 * Shows a Toast using the application context. It returns silently when disabled, when the context
 * is null, or when the text is null or empty. Calls made off the main thread are posted to a
 * lazily created main-Looper Handler, and failures in makeText or show are swallowed.
 */
package com.lorlanex.android.player.support

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * SDK 内部 Toast 统一入口。
 *
 * 使用约束：
 *  - 仅在 context 非空、文本非空且 [enabled] 时展示；任何异常一律吞掉。
 *  - 非主线程调用时会 post 到主 Looper 执行。
 */
object SdkToast {

    /** 全局开关，置 false 时不弹 Toast。 */
    @Volatile
    @JvmStatic
    var enabled: Boolean = true

    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    @JvmStatic
    @JvmOverloads
    fun showMessage(context: Context?, sequence: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (!enabled || context == null || sequence.isNullOrEmpty()) return
        // Falls back to the given context when it has no application context.
        val appContext = context.applicationContext ?: context
        runOnMain {
            try {
                Toast.makeText(appContext, sequence, duration).show()
            } catch (ignored: Throwable) {
            }
        }
    }

    private fun runOnMain(block: () -> Unit) {
        // On the main thread the toast is shown before this call returns; otherwise it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post { block() }
        }
    }
}
