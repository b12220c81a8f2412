/*
 * Groups the ExoPlayer core tuning values into one immutable data class: buffer windows, network
 * timeouts, cache size, request identity, and thresholds for weak-network and slow-transfer
 * checks. default() builds the standard set, and callers can change single fields with the data
 * class copy().
 */
package com.lorlanex.android.exoplayer.config

import com.lorlanex.android.player.PlayerConfig

/**
 * ExoPlayer 内核配置
 */
data class PlayerCoreConfig(
    val minBufferMs: Int,
    val maxBufferMs: Int,
    val bufferForPlaybackMs: Int,
    val bufferForPlaybackAfterRebufferMs: Int,
    val backBufferMs: Int,
    val connectTimeoutSec: Int,
    val readTimeoutSec: Int,
    val retryOnConnectionFailure: Boolean,
    val bufferTimeoutMs: Long,
    val cacheSizeBytes: Long,
    val userAgent: String?,
    val headers: Map<String, String>,
    val weakNetworkSpeedThresholdBytesPerSec: Long,
    val weakNetworkSustainedSamples: Int,
    val weakNetworkRecoverySamples: Int,
    val weakNetworkMinRate: Float,
    val slowTransferMinBytesPerSec: Long,
    val slowTransferGraceMs: Long
) {
    /**
     * The companion object lets callers get the standard values as PlayerCoreConfig.default()
     * without an instance.
     */
    companion object {
        /**
         * The units differ by field: buffer values are in milliseconds, timeouts in seconds, and
         * cacheSizeBytes is 200 × 1024 × 1024 bytes. bufferForPlaybackAfterRebufferMs (12000) is
         * higher than bufferForPlaybackMs (2500), and both are below minBufferMs (15000).
         * userAgent and headers are read from PlayerConfig each time default() is called.
         */
        fun default(): PlayerCoreConfig = PlayerCoreConfig(
            minBufferMs = 15000,
            maxBufferMs = 90000,
            bufferForPlaybackMs = 2500,
            bufferForPlaybackAfterRebufferMs = 12000,
            backBufferMs = 30000,
            connectTimeoutSec = 20,
            readTimeoutSec = 30,
            retryOnConnectionFailure = true,
            bufferTimeoutMs = 20000L,
            // 200 MB
            cacheSizeBytes = 209715200L,
            userAgent = PlayerConfig.userAgent,
            headers = PlayerConfig.headers,
            weakNetworkSpeedThresholdBytesPerSec = 100000L,
            weakNetworkSustainedSamples = 8,
            weakNetworkRecoverySamples = 8,
            weakNetworkMinRate = 1.0f,
            slowTransferMinBytesPerSec = 15000L,
            slowTransferGraceMs = 8000L
        )
    }
}
