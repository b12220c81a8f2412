/*
 * I/O exception raised when SpeedCheckingSource aborts a slow transfer.
 * BackoffLoadErrorHandlingPolicy gives it shorter retry delays.
 */
package com.lorlanex.android.exoplayer

import java.io.IOException

class TransferAbortException(message: String) : IOException(message)
