/*
 * Reports whether a given Media3 or java.net network exception appears anywhere in a throwable's
 * chain of causes, so a wrapped failure is recognised at any depth. Each function tests the
 * receiver, then follows cause outward-in until a link has none; they share no state.
 */
package app.network

import androidx.media3.datasource.HttpDataSource
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal fun Throwable.hasInvalidResponseCode(): Boolean {
    if (this is HttpDataSource.InvalidResponseCodeException) return true

    var current: Throwable = this
    while (current.cause != null) {
        if (current.cause is HttpDataSource.InvalidResponseCodeException) return true
        current = current.cause!!
    }

    return false
}

/**
 * Returns the outermost matching exception so the caller can read its details, or null when no
 * link matches.
 */
internal fun Throwable.findInvalidResponseCode(): HttpDataSource.InvalidResponseCodeException? {
    if (this is HttpDataSource.InvalidResponseCodeException) return this

    var current: Throwable = this
    // The receiver was already tested, so each step checks the next cause before moving onto it.
    while (current.cause != null) {
        if (current.cause is HttpDataSource.InvalidResponseCodeException) {
            return current.cause as HttpDataSource.InvalidResponseCodeException
        }
        current = current.cause!!
    }

    return null
}

internal fun Throwable.hasSocketTimeout(): Boolean {
    if (this is SocketTimeoutException) return true

    var current: Throwable = this
    while (current.cause != null) {
        if (current.cause is SocketTimeoutException) return true
        current = current.cause!!
    }

    return false
}

internal fun Throwable.hasUnknownHost(): Boolean {
    if (this is UnknownHostException) return true

    var current: Throwable = this
    while (current.cause != null) {
        if (current.cause is UnknownHostException) return true
        current = current.cause!!
    }

    return false
}

internal fun Throwable.hasConnectException(): Boolean {
    if (this is ConnectException) return true

    var current: Throwable = this
    while (current.cause != null) {
        if (current.cause is ConnectException) return true
        current = current.cause!!
    }

    return false
}

internal fun Throwable.isNetworkUnreachable(): Boolean {
    // Only a ConnectException whose message contains this text counts. A null message gives false
    // through the == true comparison instead of throwing.
    if (this is ConnectException && this.message?.contains("Network is unreachable") == true) {
        return true
    }

    var current: Throwable = this
    while (current.cause != null) {
        // A ConnectException with a different message does not end the search; the walk goes on to
        // deeper causes.
        if (current.cause is ConnectException) {
            val cause = current.cause!!
            if (cause.message?.contains("Network is unreachable") == true) {
                return true
            }
        }
        current = current.cause!!
    }

    return false
}
