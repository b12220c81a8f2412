/*
 * Media3 retry policy that waits longer after each error, up to a cap. TransferAbortException gets
 * shorter waits than other errors, and the minimum retry count is fixed.
 */
package com.lorlanex.android.exoplayer

import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import kotlin.math.min

class BackoffLoadErrorHandlingPolicy : DefaultLoadErrorHandlingPolicy() {
    /**
     * Example: a TransferAbortException with errorCount 3 waits 6000 ms, while errorCount 6 would
     * give 12000 ms and is capped at 10000. The HTTP branch and the else branch give the same
     * result.
     */
    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        // 限速触发的 TransferAbortException 按 2s 线性退避（上限 10s），其它错误按 3s 线性退避（上限 15s）
        return when (loadErrorInfo.exception) {
            is TransferAbortException -> min(loadErrorInfo.errorCount * 2000L, 10_000L)
            is HttpDataSource.HttpDataSourceException -> min(loadErrorInfo.errorCount * 3000L, 15_000L)
            else -> min(loadErrorInfo.errorCount * 3000L, 15_000L)
        }
    }

    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        // 最小重试次数固定为 4
        return 4
    }
}
