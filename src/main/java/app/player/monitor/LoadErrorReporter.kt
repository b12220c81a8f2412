/*
 * Turns player load failures into a user toast, network notifications, a log line and a metrics
 * trace. reportLoadError shows the toast through showLoadErrorMessage before reporting.
 * showLoadErrorMessage maps the error to one toast text, or uses connectivity state when the error
 * is null, and drops every toast when needDismissMessage is true. The two connectivity helpers
 * read the active network's capabilities from ConnectivityManager.
 */
package app.player.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.media3.common.ParserException
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import app.network.findInvalidResponseCode
import app.network.hasConnectException
import app.network.hasInvalidResponseCode
import app.network.hasSocketTimeout
import app.network.hasUnknownHost
import app.network.isNetworkUnreachable
import com.lorlanex.android.exoplayer.TransferAbortException
import com.lorlanex.android.player.support.SdkMetrics
import com.lorlanex.android.player.support.SdkNetwork
import com.lorlanex.android.player.support.SdkToast
import java.io.IOException

/**
 * 负责播放器加载异常和 UI 提示的统一处理。
 */
object LoadErrorReporter {

    fun reportLoadError(
        logTag: String,
        context: Context,
        needDismissMessage: Boolean,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        reportUrl: String,
    ) {
        showLoadErrorMessage(context, needDismissMessage, error)
        val uri = loadEventInfo.uri
        val host = uri.host
        // These are separate ifs, not else-if, so an error that matches both checks triggers both
        // notifications.
        if (error.hasUnknownHost()) {
            SdkNetwork.notifyUnknownHost(host)
        }
        if (error.isNetworkUnreachable()) {
            SdkNetwork.notifyNetworkUnreachable(host)
        }
        Log.e(
            logTag,
            "onLoadError: LoadEventInfo=${loadEventInfo.uri}/" +
                "${loadEventInfo.loadDurationMs}/" +
                "${loadEventInfo.bytesLoaded} " +
                "，MediaLoadData=${mediaLoadData.mediaStartTimeMs}/" +
                "${mediaLoadData.mediaEndTimeMs}",
            error,
        )
        // Load errors carry no player error code, so the trace uses -1, and the message appends
        // the full cause chain from collectErrorMessages.
        SdkMetrics.reportMediaPlayerTrace(
            -1,
            "exoplayer onLoadError: ${loadEventInfo.uri}/" +
                "${loadEventInfo.loadDurationMs}/" +
                "${loadEventInfo.bytesLoaded} ，MediaLoadData=" +
                "${mediaLoadData.mediaStartTimeMs}/${mediaLoadData.mediaEndTimeMs} " +
                ", Error: ${PlayerErrorReporter.collectErrorMessages(error)}",
            reportUrl,
        )
    }

    fun isCellularConnected(context: Context): Boolean {
        val cm = context.getSystemService(
            Context.CONNECTIVITY_SERVICE,
        ) as ConnectivityManager
        // Having no active network, or no capabilities for it, counts as not cellular.
        val activeNetwork = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    fun showLoadErrorMessage(
        context: Context,
        needDismissMessage: Boolean,
        error: IOException?,
    ) {
        // With no exception to classify, the text comes from connectivity: no internet capability
        // gives the no-connection message, cellular gives the slow-network one, and anything else
        // gives the unstable-network one.
        if (error == null) {
            if (!hasInternetCapability(context)) {
                showToast(context, needDismissMessage, "无网络连接")
            } else if (isCellularConnected(context)) {
                showToast(context, needDismissMessage, "当前网络较慢")
            } else {
                showToast(context, needDismissMessage, "网络不稳定")
            }
            return
        }
        when {
            // Branches are tested in order, so an error that has a socket timeout and also an
            // invalid response code gets the timeout message.
            error.hasSocketTimeout() || error.hasConnectException() -> {
                showToast(context, needDismissMessage, "视频连接超时, 请稍后重试")
            }

            error.hasInvalidResponseCode() -> {
                val invalidResponseCodeException = error.findInvalidResponseCode()
                if (invalidResponseCodeException != null) {
                    // 401 and 403 show the expired-video message, 404 shows the not-found one, and
                    // any other code shows the generic connection message.
                    when (invalidResponseCodeException.responseCode) {
                        401, 403 -> {
                            showToast(context, needDismissMessage, "视频已过期")
                        }

                        404 -> {
                            showToast(context, needDismissMessage, "视频不存在")
                        }

                        else -> {
                            showToast(context, needDismissMessage, "视频连接异常, 请稍后重试")
                        }
                    }
                } else {
                    // hasInvalidResponseCode matched but no exception came back, so this falls
                    // back to the generic connection message.
                    showToast(context, needDismissMessage, "视频连接异常, 请稍后重试")
                }
            }

            // Only the top-level error is checked here, unlike the abort branch below, which also
            // looks one level into cause.
            error is ParserException -> {
                showToast(context, needDismissMessage, "视频格式不支持或已损坏")
            }

            error is TransferAbortException || error.cause is TransferAbortException -> {
                showToast(context, needDismissMessage, "视频加载缓慢, 请稍后重试")
            }

            else -> {
                showToast(context, needDismissMessage, "播放异常，请检查网络")
            }
        }
    }

    private fun showToast(
        context: Context,
        needDismissMessage: Boolean,
        message: String,
    ) {
        // When needDismissMessage is true nothing is shown, but the reporting in reportLoadError
        // still happens.
        if (!needDismissMessage) {
            SdkToast.showMessage(context, message)
        }
    }

    private fun hasInternetCapability(context: Context): Boolean {
        val cm = context.getSystemService(
            Context.CONNECTIVITY_SERVICE,
        ) as ConnectivityManager
        val activeNetwork = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false
        // Checks only that the network declares internet capability, not that the capability has
        // been validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
