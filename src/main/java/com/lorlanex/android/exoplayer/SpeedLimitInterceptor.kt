/*
 * OkHttp interceptor that wraps each response body in a byte-counting source. Once at least winMs
 * have passed since the first byte, the source throws TransferAbortException if the average rate
 * is below the minimum. Content type and length pass through unchanged.
 */
package com.lorlanex.android.exoplayer

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

/**
 * 低速监控拦截器：传输时长达到 [windowMs] 后，平均速度 < [minBytesPerSecond] 时中断当前传输。
 */
class SpeedLimitInterceptor(
        private val minBytesPerSecond: Long,
        private val windowMs: Long
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val resp = chain.proceed(req)
        // A response without a body is returned as it is.
        val body = resp.body ?: return resp
        return resp.newBuilder()
                .body(MonitoredResponseBody(body, minBytesPerSecond, windowMs))
                .build()
    }

    class MonitoredResponseBody(
            private val delegate: ResponseBody,
            private val minBps: Long,
            private val winMs: Long
    ) : ResponseBody() {
        /**
         * Lazy, so every source() call returns the same buffered wrapper and all reads add to one
         * byte count.
         */
        private val source: BufferedSource by lazy {
            SpeedCheckingSource(delegate.source(), minBps, winMs).buffer()
        }

        override fun contentLength(): Long = delegate.contentLength()
        override fun contentType(): MediaType? = delegate.contentType()
        override fun source(): BufferedSource = source

        class SpeedCheckingSource(
                delegate: Source,
                private val minBps: Long,
                private val winMs: Long
        ) : ForwardingSource(delegate) {
            /**
             * Stays -1 until the first byte arrives, so the window is measured from the first
             * byte, not from the request.
             */
            private var firstByteAt: Long = -1L
            private var totalBytes: Long = 0L

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                // End of stream returns without a rate check, and the check only runs after a read
                // returns bytes.
                if (read == -1L) return read
                if (firstByteAt < 0) firstByteAt = System.currentTimeMillis()
                totalBytes += read
                val now = System.currentTimeMillis()
                val elapsed = now - firstByteAt
                if (elapsed >= winMs) {
                    // Example: with minBps 50000 and winMs 5000, 200000 bytes after 6000 ms gives
                    // 200000*1000/6000 = 33333 B/s, which is below the minimum, so the read
                    // throws.
                    val avgBps = (totalBytes * 1000) / elapsed
                    if (avgBps < minBps) {
                        val msg = "slow transfer aborted: avg=${avgBps}B/s < min=${minBps}B/s after ${elapsed}ms (total ${totalBytes}B)"
                        throw TransferAbortException(msg)
                    }
                }
                return read
            }
        }
    }
}
