/*
 * Reports whether the caller runs on the main Looper's thread.
 */
package com.solvito.newer.tiku.util

import android.os.Looper

object ThreadUtil {

    /** 是否在主线程 */
    fun checkIfMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }
}
