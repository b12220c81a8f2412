/*
 * Logs and reports player errors, flattening an exception's cause chain into one string for the
 * metrics trace.
 */
package app.player.monitor

import android.util.Log
import androidx.media3.common.PlaybackException
import com.lorlanex.android.player.support.SdkMetrics

object PlayerErrorReporter {

    fun logPlayerError(
        logTag: String,
        error: PlaybackException,
        reportUrl: String,
        onShowErrorMessage: (() -> Unit)? = null,
    ) {
        Log.e(
            logTag,
            "onPlayerError: ${error.errorCode}-${error.errorCodeName}",
            error,
        )
        // The UI callback runs after logging and before the trace report; a null callback is
        // skipped.
        onShowErrorMessage?.invoke()
        SdkMetrics.reportMediaPlayerTrace(
            error.errorCode,
            "exoplayer onPlayerError:${error.errorCodeName}/${collectErrorMessages(error)}",
            reportUrl,
        )
    }

    fun collectErrorMessages(e: Exception): String {
        var current: Throwable? = e
        val builder = StringBuilder()
        // Walks the cause links down to the root, writing one message per line, and a null message
        // appears as "null". For example, IOException("a") caused by X("b") gives "a\nb\n".
        while (current != null) {
            builder.append(current.message).append("\n")
            current = current.cause
        }
        return builder.toString()
    }
}
