/*
 * Wraps one Media3 ExoPlayer behind the MediaPlayer2 interface. Construction builds the player
 * with buffer limits, a disk cache and an OkHttp client whose interceptor, timeouts and DNS come
 * from PlayerCoreConfig and a stored preference. Each setDataSource overload resets per-source
 * state, builds a progressive source for names ending in ".edu5" or a cached HLS source otherwise,
 * starts loading and fires onOpenVideo. Player and analytics listeners turn ExoPlayer events into
 * listener callbacks and run a buffering timeout. Bandwidth samples drive a weak-network mode that
 * lowers playback speed and later restores the rate kept in playbackRate.
 */
package player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.widget.Toast
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Log
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.player.datasource.EncryptionAwareDataSourceFactory
import app.player.monitor.DiscontinuityHandler
import app.player.monitor.LoadErrorReporter
import app.player.monitor.PlayerErrorReporter
import app.secure.ContextDataSourceFactory
import com.lorlanex.android.exoplayer.BackoffLoadErrorHandlingPolicy
import com.lorlanex.android.exoplayer.CacheManager
import com.lorlanex.android.exoplayer.SpeedLimitInterceptor
import com.lorlanex.android.exoplayer.config.PlayerCoreConfig
import com.lorlanex.android.exoplayer.render.CustomRenderersFactory
import com.lorlanex.android.player.PlayerConfig
import com.lorlanex.android.player.PlayerUriToken
import com.lorlanex.android.player.support.SdkMetrics
import com.lorlanex.android.player.support.SdkNetwork
import com.lorlanex.android.player.support.SdkToast
import com.lorlanex.android.utils.PlayerPref
import okhttp3.Dns
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * setupPlayer runs only from init, so after release the instance has no player and a new instance
 * is needed to play again.
 */
class LocalPlayer(private val context: Context) : MediaPlayer2 {

    /**
     * Null only after release; most calls use ?. and become no-ops then, while the String
     * setDataSource and some listener code use !!.
     */
    private var player: ExoPlayer? = null

    /**
     * Created and initialised in setupPlayer and dropped in release; both HLS branches of
     * setDataSource dereference it with !!, so they need an unreleased instance.
     */
    private var cacheManager: CacheManager? = null

    /**
     * Decides whether a playing transition reports onFirstPlay or onChangeToPlaying; cleared for
     * every new source.
     */
    private var firstPlayStarted = false
    /**
     * Makes onPrepared fire once per source on the first STATE_READY; cleared by stop, release,
     * new sources and media item transitions.
     */
    private var prepared = false

    /**
     * Source of the current playback as a string, attached to error reports; an empty string is
     * sent when it is null.
     */
    private var currentUrl: String? = null

    private val tag = "LocalPlayerStrategy"

    private var callback: MediaPlayer2.PlayerListener? = null

    /**
     * Same value as netSpeed in KiB per second, e.g. 2,048,000 bytes per second gives 2000.0.
     */
    private var speedKb = 0.0

    /**
     * Latest bandwidth sample in bytes per second, returned by getNetSpeed.
     */
    private var netSpeed = 0L

    /**
     * Wall-clock time of a sample, moved forward only when more than one second has passed since
     * the last stored time.
     */
    private var lastSpeedUpdateMs: Long = 0
    /**
     * True only while the weak-network code itself calls setPlaybackSpeed, so
     * onPlaybackParametersChanged leaves playbackRate at the rate chosen outside this mode.
     */
    private var applyingRate = false

    /**
     * While true, speed samples count toward recovery instead of toward entering the mode.
     */
    private var weakNetworkActive = false
    /**
     * Consecutive samples below the threshold; any faster sample resets it to zero.
     */
    private var slowSampleCount = 0
    /**
     * Consecutive samples at or above 1.5 times the threshold while weak-network mode is active.
     */
    private var recoverySampleCount = 0

    /**
     * -1 means no timeout is pending; otherwise the time buffering began, which also blocks a
     * second post of the runnable.
     */
    private var bufferStartTime: Long = -1L
    /**
     * Main-looper handler that runs the buffer timeout and delivers bandwidth meter events, so all
     * of this state is touched on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Rate to restore after weak-network mode; set by setRate and by speed changes the player
     * reports while applyingRate is false.
     */
    private var playbackRate = 1.0f

    /**
     * Declared before httpClient because property initialisers run in declaration order and the
     * client builder reads it.
     */
    private val config = PlayerCoreConfig.default()

    /**
     * Built before init runs setupPlayer, and shared by the cache-backed default factory and the
     * HLS branch of both setDataSource overloads.
     */
    private val httpClient: OkHttpClient = SdkNetwork.baseClient().newBuilder().apply {
        // Adds the interceptor configured with the slow-transfer minimum bytes per second and
        // grace window from config.
        addInterceptor(
            SpeedLimitInterceptor(
                minBytesPerSecond = config.slowTransferMinBytesPerSec,
                windowMs = config.slowTransferGraceMs
            )
        )
        connectTimeout(config.connectTimeoutSec.toLong(), TimeUnit.SECONDS)
        readTimeout(config.readTimeoutSec.toLong(), TimeUnit.SECONDS)
        retryOnConnectionFailure(config.retryOnConnectionFailure)

        // A resolver chosen from the stored DNS preference is used when one is returned; otherwise
        // lookups go to the system resolver with logging.
        val dns = SdkNetwork.resolveDns(PlayerPref.getUseDns(context))
        if (dns != null) {
            dns(dns)
        } else {
            dns(object : Dns {
                override fun lookup(hostname: String): List<InetAddress> {
                    // Dns.SYSTEM throws UnknownHostException when a name cannot be resolved, and
                    // that propagates to OkHttp unchanged.
                    val systemResult = Dns.SYSTEM.lookup(hostname)
                    val ipString = buildString {
                        systemResult.forEach {
                            append(it.hostAddress).append(",")
                        }
                    }

                    Log.i(tag, "播放器域名：$hostname,系统DNS解析结果：$ipString")
                    return systemResult
                }
            })
        }
    }.build()

    /**
     * Posted on mainHandler when buffering starts and removed by cancelBufferTimeout.
     */
    private val bufferTimeoutRunnable = Runnable {
        onBufferTimeout()
    }

    /**
     * Runs after the properties above are initialised, so setupPlayer can use config, httpClient
     * and mainHandler.
     */
    init {
        setupPlayer()
    }

    override fun setUrl(title: String) {

    }

    override fun getCurrentPosition(): Long {
        return this.player?.currentPosition ?: 0L
    }

    override fun getDuration(): Long {
        // ExoPlayer reports C.TIME_UNSET while the duration is unknown; 0 is returned only when
        // the player is null.
        return this.player?.duration ?: 0L
    }

    override fun getNetSpeed(): Long {
        return netSpeed
    }

    override fun getVideoHeight(): Int {
        return this.player?.videoSize?.height ?: 0
    }

    override fun getVideoWidth(): Int {
        return this.player?.videoSize?.width ?: 0
    }

    override fun isPlaying(): Boolean {
        return this.player?.isPlaying == true
    }

    /**
     * Cancels the timer so a pause during buffering produces no timeout message.
     */
    override fun pause() {
        this.player?.pause()
        cancelBufferTimeout()
    }

    override fun prepare() {
        this.player?.prepare()
    }

    /**
     * Marks the source unprepared, releases the player, then frees the cache and any pending
     * timer; setupPlayer is not called again afterwards.
     */
    override fun release() {

        prepared = false
        player?.release()
        player = null
        // 释放 CacheManager 和缓存资源
        cacheManager?.releaseCache()
        cacheManager = null
        cancelBufferTimeout()
    }


    /**
     * A seek raises onPositionDiscontinuity with the seek reason, where onSeekComplete and
     * onBufferEnd are passed to DiscontinuityHandler.
     */
    override fun seekTo(millisec: Long) {
        Log.i(tag, "seekTo: $millisec")
        player?.seekTo(millisec)
    }

    /**
     * The timer is cancelled first; a null or empty url then returns without changing anything
     * else.
     */
    override fun setDataSource(url: String?) {
        cancelBufferTimeout()
        if (!url.isNullOrEmpty()) {
            // 重置播放状态
            firstPlayStarted = false
            prepared = false
            // Restores the normal rate if the previous source left weak-network mode active.
            resetWeakNetworkState()

            Log.i(tag, "setDataSource: $url")
            currentUrl = url
            // Names ending in ".edu5" are treated as local file paths and read through
            // ContextDataSourceFactory instead of the network.
            if (url.endsWith(".edu5")) {
                val dataSourceFactory =
                    ContextDataSourceFactory(context)
                val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(File(url))))
                // 重新设置 playWhenReady 和 mediaItem
                player!!.let {
                    it.playWhenReady = true // 重新开始播放
                    it.setMediaSource(mediaSource)
                    it.prepare()
                    it.play()
                }
            } else {
                // Uses PlayerConfig's user agent and headers, not the ones from PlayerCoreConfig
                // used in setupPlayer.
                val baseDataSourceFactory = OkHttpDataSource.Factory(httpClient)
                    .setUserAgent(PlayerConfig.userAgent)
                    .setDefaultRequestProperties(PlayerConfig.headers)

                // 使用封装的缓存管理类，动态创建 DataSource.Factory
                val cacheDataSourceFactory = cacheManager!!.getCacheDataSourceFactory(baseDataSourceFactory)

                // The URL is passed through PlayerUriToken before loading, and failed segment
                // loads follow BackoffLoadErrorHandlingPolicy.
                val mediaSource = HlsMediaSource.Factory(cacheDataSourceFactory)
                    .setLoadErrorHandlingPolicy(BackoffLoadErrorHandlingPolicy())
                    .createMediaSource(MediaItem.fromUri(PlayerUriToken.getMtsHlsUriToken(url)))

                // 重新设置 playWhenReady 和 mediaItem
                player!!.let {
                    it.playWhenReady = true // 重新开始播放
                    it.setMediaSource(mediaSource)
                    it.prepare()
                    it.play()
                }
            }
            // 通知打开视频事件
            callback?.onOpenVideo()
        }
    }
    override fun setDisplay(surfaceHolder: SurfaceHolder?) {
        //播放器设置渲染的view
        player?.setVideoSurfaceHolder(surfaceHolder)
    }

    /**
     * Also applies during weak-network mode; the mode stays active, so recovery later re-applies
     * this new rate.
     */
    override fun setRate(rate: Float) {
        playbackRate = rate
        player?.setPlaybackSpeed(rate)
    }

    override fun setSurface(surface: Surface?){
        //播放器设置渲染的view
        player?.setVideoSurface(surface)
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        // leftVolume is applied as the player volume and rightVolume is ignored.
        player?.volume = leftVolume
    }

    /**
     * Cancelling here means buffering already in progress gets no timeout, since a new one is
     * posted only on a fresh change to STATE_BUFFERING.
     */
    override fun start() {
        player?.setPlayWhenReady(true)
        cancelBufferTimeout()
    }

    /**
     * Clearing prepared makes the next STATE_READY call onPrepared again; the buffer timer is left
     * as it is.
     */
    override fun stop() {
        prepared = false
        player?.stop()
    }

    /**
     * Resetting to -1 lets the next STATE_BUFFERING post the runnable again.
     */
    private fun cancelBufferTimeout() {
        bufferStartTime = -1L
        mainHandler.removeCallbacks(bufferTimeoutRunnable)
    }

    /**
     * Used when a new source loads: restores the rate and notifies without a toast, then clears
     * both sample counters.
     */
    private fun resetWeakNetworkState() {
        if (weakNetworkActive) {
            player?.setPlaybackSpeed(playbackRate)
            callback?.onWeakNetworkRateChanged(playbackRate, false)
        }
        weakNetworkActive = false
        slowSampleCount = 0
        recoverySampleCount = 0
    }

    /**
     * Restores playbackRate, shows a message and notifies with false; only called after enough
     * fast samples.
     */
    private fun recoverWeakNetwork() {
        if (!weakNetworkActive) return
        weakNetworkActive = false
        recoverySampleCount = 0
        val targetRate = playbackRate
        Log.i(tag, "弱网恢复：还原倍速至 ${targetRate}x")
        // applyingRate is cleared in finally so an exception cannot leave the listener ignoring
        // later rate changes.
        try {
            applyingRate = true
            player?.setPlaybackSpeed(targetRate)
        } catch (_: Exception) {
        } finally {
            applyingRate = false
        }
        showToast("网络已恢复，已还原倍速至 ${formatRate(targetRate)}")
        callback?.onWeakNetworkRateChanged(targetRate, false)
    }

    /**
     * Runs on the main thread after config.bufferTimeoutMs of continuous buffering and may enter
     * weak-network mode without waiting for slow samples; the message is always shown.
     */
    private fun onBufferTimeout() {
        Log.w(tag, "缓冲时间过长")
        if (!weakNetworkActive && playbackRate > config.weakNetworkMinRate) {
            enterWeakNetworkMode()
        }
        SdkToast.showMessage(
            context,
            "缓冲时间过长，请检查网络或切换到其他清晰度",
            Toast.LENGTH_LONG
        )
    }

    /**
     * Any exception from showing the message is dropped so rate changes and callbacks still
     * continue.
     */
    private fun showToast(message: String) {
        try {
            SdkToast.showMessage(context, message, Toast.LENGTH_LONG)
        } catch (_: Exception) {
        }
    }

    override fun setListener2(listener: MediaPlayer2.PlayerListener) {
        callback = listener
    }

    /**
     * Non-positive samples return early without touching either counter, so they neither break nor
     * extend a run.
     */
    private fun onSpeedSample(speed: Long) {
        if (speed <= 0) return

        if (weakNetworkActive) {
            // Recovery needs 1.5 times the entry threshold, e.g. 100,000 B/s to enter and 150,000
            // B/s to leave, so speeds near the threshold do not toggle the mode.
            val recoveryThreshold = (config.weakNetworkSpeedThresholdBytesPerSec * 1.5).toLong()
            if (speed >= recoveryThreshold) {
                recoverySampleCount++
                if (recoverySampleCount >= config.weakNetworkRecoverySamples) {
                    recoverySampleCount = 0
                    recoverWeakNetwork()
                }
            } else {
                recoverySampleCount = 0
            }
            return
        }

        // Entry needs weakNetworkSustainedSamples slow samples in a row, e.g. with 3, samples 80k,
        // 90k, 70k below a 100k threshold trigger it, while 80k, 120k, 70k do not.
        if (speed < config.weakNetworkSpeedThresholdBytesPerSec) {
            slowSampleCount++
            if (slowSampleCount >= config.weakNetworkSustainedSamples &&
                playbackRate > config.weakNetworkMinRate
            ) {
                slowSampleCount = 0
                enterWeakNetworkMode()
            }
        } else {
            slowSampleCount = 0
        }
    }

    /**
     * Does nothing when already active or when the current rate is already at or below the
     * minimum, so there is no slower rate to switch to.
     */
    private fun enterWeakNetworkMode() {
        if (weakNetworkActive) return
        if (playbackRate <= config.weakNetworkMinRate) return

        weakNetworkActive = true
        slowSampleCount = 0
        val targetRate = config.weakNetworkMinRate
        Log.i(tag, "弱网保护：自动降速 ${playbackRate}x -> ${targetRate}x 以减少带宽需求")
        try {
            applyingRate = true
            player?.setPlaybackSpeed(targetRate)
        } catch (_: Exception) {
        } finally {
            applyingRate = false
        }
        showToast("当前网络较差，已自动降速至 ${formatRate(targetRate)} 以保证播放流畅")
        callback?.onWeakNetworkRateChanged(targetRate, true)
    }

    /**
     * Produces text like "1.0x" or "1.5x" for the messages.
     */
    private fun formatRate(rate: Float): String {
        return if (rate == 1f) "1.0x" else "${rate}x"
    }

    /**
     * Writes each message on its own line, walking from the exception through each cause until the
     * cause is null; a null message appears as "null".
     */
    private fun formatErrorChain(exception: Exception): String {
        val builder = StringBuilder()
        var currentException: Throwable? = exception

        while (currentException != null) {
            builder.append(currentException.message).append("\n") // 添加当前异常的 message
            currentException = currentException.cause // 获取 cause
        }

        return builder.toString()
    }

    /**
     * Reads a fresh PlayerCoreConfig.default(), separate from the config property, for buffering,
     * cache and request settings.
     */
    private fun setupPlayer() {
        val coreConfig = PlayerCoreConfig.default()
        // The back buffer is kept without being aligned to keyframes, as the false argument
        // selects.
        val loadControl: LoadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                coreConfig.minBufferMs,
                coreConfig.maxBufferMs,
                coreConfig.bufferForPlaybackMs,
                coreConfig.bufferForPlaybackAfterRebufferMs
            )
            .setBackBuffer(coreConfig.backBufferMs, false)
            .build()

        // The cache lives in an exoplayer_cache folder under the app cache directory.
        val cacheSizeInBytes = coreConfig.cacheSizeBytes
        cacheManager = CacheManager(context)
        cacheManager!!.initCache(File(context.cacheDir, "exoplayer_cache"), cacheSizeInBytes)

        val baseDataSourceFactory = OkHttpDataSource.Factory(httpClient)
            .setUserAgent(coreConfig.userAgent)
            .setDefaultRequestProperties(coreConfig.headers)

        val cacheDataSourceFactory = cacheManager!!.getCacheDataSourceFactory(baseDataSourceFactory)
        val contextDataSourceFactory = ContextDataSourceFactory(context)
        // The player's default media source factory reads through this factory, but it only
        // applies to media items added without a ready MediaSource; both setDataSource overloads
        // pass built sources.
        val encryptionAwareDataSourceFactory =
            EncryptionAwareDataSourceFactory(cacheDataSourceFactory, contextDataSourceFactory)

        val mediaSourceFactory = DefaultMediaSourceFactory(encryptionAwareDataSourceFactory)
            .setLoadErrorHandlingPolicy(BackoffLoadErrorHandlingPolicy())

        // Passing true lets ExoPlayer manage audio focus for these media attributes.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        // ExoPlayer 内置网速采样
        val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        // Speed is bytes times 1000 over elapsed milliseconds, e.g. 512,000 bytes in 2000 ms gives
        // 256,000 B/s; zero elapsed time yields 0, which onSpeedSample ignores.
        bandwidthMeter.addEventListener(mainHandler) { elapsedMs: Int, bytesTransferred: Long, _: Long ->
            val speed = if (elapsedMs > 0) {
                (bytesTransferred * 1000) / elapsedMs
            } else {
                0L
            }
            speedKb = speed / 1024.0
            netSpeed = speed
            val now = System.currentTimeMillis()
            if (now - lastSpeedUpdateMs > 1_000L) {
                lastSpeedUpdateMs = now
            }
            val p = player
            // Samples only drive weak-network logic while buffering or ready, not when idle or
            // ended.
            if (p != null && (p.playbackState == Player.STATE_BUFFERING || p.playbackState == Player.STATE_READY)) {
                onSpeedSample(netSpeed)
            }
        }

        // Wake mode network holds wake and Wi-Fi locks while playing streams.
        player = ExoPlayer.Builder(context, CustomRenderersFactory(context))
            .setBandwidthMeter(bandwidthMeter)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .setLoadControl(loadControl)
            .setAudioAttributes(audioAttributes, true)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
            .apply {
                // Pausing at the end of each item gives
                // PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM, which onPlayWhenReadyChanged
                // turns into onCompletion.
                setPauseAtEndOfMediaItems(true)
            }

        // Passes the local coreConfig, so the buffer timeout uses its bufferTimeoutMs.
        attachListeners(coreConfig)
    }

    private fun attachListeners(config: PlayerCoreConfig) {
        // Logs and reports codec and load events without changing playback state.
        player?.addAnalyticsListener(object : AnalyticsListener {
            override fun onAudioCodecError(
                eventTime: AnalyticsListener.EventTime,
                audioCodecError: Exception
            ) {
                super.onAudioCodecError(eventTime, audioCodecError)
                Log.e(tag, "onAudioCodecError: ", audioCodecError)
                // Reports with code -1 and the full cause chain of the codec error.
                SdkMetrics.reportMediaPlayerTrace(-1, "exoplayer onAudioCodecError: ${formatErrorChain(audioCodecError)}", currentUrl ?: "")
            }

            override fun onIsLoadingChanged(
                eventTime: AnalyticsListener.EventTime,
                isLoading: Boolean
            ) {
                super.onIsLoadingChanged(eventTime, isLoading)
                Log.d(tag, "onIsLoadingChanged: $isLoading")
            }

            override fun onLoadCompleted(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData
            ) {
                val latencyMs = loadEventInfo.loadDurationMs
                val bytes = loadEventInfo.bytesLoaded
                Log.d(
                    "player_media_channel",
                    "Load completed: uri=${loadEventInfo.uri}, durationMs=$latencyMs, bytesLoaded=$bytes"
                )
            }

            override fun onLoadError(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData,
                error: IOException,
                wasCanceled: Boolean
            ) {
                super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)

                // needDismissMessage reflects whether playback was running when the load failed.
                LoadErrorReporter.reportLoadError(
                    logTag = tag,
                    context = context,
                    needDismissMessage = player?.isPlaying == true,
                    loadEventInfo = loadEventInfo,
                    mediaLoadData = mediaLoadData,
                    error = error,
                    currentUrl ?: ""
                )
            }

            override fun onLoadStarted(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData
            ) {
                Log.d(tag, "Load started, uri=${loadEventInfo.uri}")
            }

            override fun onPositionDiscontinuity(
                eventTime: AnalyticsListener.EventTime,
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                super.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason)

                // Only seeks trigger these callbacks; other discontinuities such as period
                // transitions are ignored.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    DiscontinuityHandler.instance.runBoth(
                        { callback?.onSeekComplete() },
                        { callback?.onBufferEnd() }
                    )
                }
            }

            override fun onRenderedFirstFrame(
                eventTime: AnalyticsListener.EventTime,
                output: Any,
                renderTimeMs: Long
            ) {
                super.onRenderedFirstFrame(eventTime, output, renderTimeMs)
                Log.d(tag, "onRenderedFirstFrame: ")
            }

            override fun onVideoCodecError(
                eventTime: AnalyticsListener.EventTime,
                videoCodecError: Exception
            ) {
                super.onVideoCodecError(eventTime, videoCodecError)
                Log.e(tag, "onVideoCodecError: ", videoCodecError)
                SdkMetrics.reportMediaPlayerTrace(-1, "exoplayer onVideoCodecError: ${formatErrorChain(videoCodecError)}", currentUrl ?: "")
            }
        })

        player?.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                Log.d(tag, "onIsPlayingChanged: $isPlaying")
                // Only changes to playing are reported; stopping to play sends no callback here.
                if (isPlaying) {
                    if (!firstPlayStarted) {
                        firstPlayStarted = true
                        callback?.onFirstPlay()
                        Log.d(tag, "onIsPlayingChanged: 首次播放开始")
                    } else {
                        callback?.onChangeToPlaying()
                    }
                }
            }

            // Clears prepared so the next READY reports onPrepared; this also fires when
            // setMediaSource replaces the playlist.
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                super.onMediaItemTransition(mediaItem, reason)
                prepared = false
                // With pause-at-end turned on in setupPlayer, this branch is skipped and
                // completion comes from onPlayWhenReadyChanged instead.
                if (!player!!.pauseAtEndOfMediaItems) {
                    if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO ||
                        reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT
                       ) {
                        callback?.onCompletion()
                    }
                }
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                Log.i(
                    "player_media_channel",
                    "onPlayWhenReadyChanged: " + playWhenReady + "/" + reason
                )

                // Other reasons for playWhenReady turning false, such as audio focus loss or a
                // pause call, send no callback.
                if (!playWhenReady) {
                    if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM) {
                        Log.i(
                            tag,
                            "onPlaybackStateChanged: 播放结束"
                        )
                        callback?.onCompletion()
                    }
                }
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                super.onPlaybackParametersChanged(playbackParameters)
                // Rate changes made by the weak-network code are skipped so playbackRate keeps the
                // rate to restore.
                if (!applyingRate) {
                    playbackRate = playbackParameters.speed
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    ExoPlayer.STATE_READY -> {
                        Log.i(
                            tag,
                            "onPlaybackStateChanged: 缓冲结束"
                        )

                        // Sent on every change to READY, while onPrepared below is sent only once
                        // per source.
                        callback?.onBufferEnd()

                        if (!prepared) {
                            prepared = true
                            callback?.onPrepared()
                        }

                        // Ends the pending timeout once buffering has finished.
                        if (bufferStartTime != -1L) {
                            cancelBufferTimeout()
                        }
                    }

                    ExoPlayer.STATE_BUFFERING -> {
                        Log.i(tag, "onPlaybackStateChanged: 开始缓冲 / 缓冲中")
                        callback?.onBufferStart()
                        // Reports the buffered percentage once, at the moment buffering starts.
                        callback?.onBufferingUpdate(player!!.bufferedPercentage)

                        // Posts the timeout once per buffering episode; it stays in place until
                        // READY, pause, start, release or a new source cancels it.
                        if (bufferStartTime == -1L) {
                            bufferStartTime = System.currentTimeMillis()
                            mainHandler.postDelayed(bufferTimeoutRunnable, config.bufferTimeoutMs)
                        }
                    }

                    else -> {}
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // The error code is passed on through a lambda given to PlayerErrorReporter, with
                // -1 as the second value.
                PlayerErrorReporter.logPlayerError(tag, error, currentUrl ?: "") {
                    callback?.onError(error.errorCode, -1)
                }
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                super.onVideoSizeChanged(videoSize)
                callback?.onVideoSizeChanged(videoSize.width, videoSize.height)
            }
        })
    }

    /**
     * Unlike the String overload, it checks for a null player first and resets state even when uri
     * is null, in which case nothing is loaded.
     */
    override fun setDataSource(context: Context?, uri: Uri?, videoTime: Long) {
        cancelBufferTimeout()
        if (player == null) {
            Log.w(
                tag,
                "setDataSource: player is null, cannot set data source"
            )
            return
        }
        firstPlayStarted = false
        prepared = false
        resetWeakNetworkState()
        if (uri != null) {
            Log.i(tag, "setDataSource: $uri")
            currentUrl = uri.toString()

            if (uri.toString().endsWith(".edu5")) {
                // Uses the context argument of this overload, not the one given to the
                // constructor.
                val dataSourceFactory =
                    ContextDataSourceFactory(context)
                val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri))
                // 重新设置 playWhenReady 和 mediaItem
                player?.let {
                    it.setMediaSource(mediaSource)
                    // Seeking before prepare makes loading start at videoTime; playWhenReady alone
                    // starts playback once ready.
                    it.seekTo(videoTime)
                    it.playWhenReady = true // 重新开始播放
                    it.prepare()
                }
            } else {
                val baseDataSourceFactory = OkHttpDataSource.Factory(httpClient)
                    .setUserAgent(PlayerConfig.userAgent)
                    .setDefaultRequestProperties(PlayerConfig.headers)

                // 使用封装的缓存管理类，动态创建 DataSource.Factory
                val cacheDataSourceFactory = cacheManager!!.getCacheDataSourceFactory(baseDataSourceFactory)

                val mediaSource = HlsMediaSource.Factory(cacheDataSourceFactory)
                    .setLoadErrorHandlingPolicy(BackoffLoadErrorHandlingPolicy())
                    .createMediaSource(MediaItem.fromUri(PlayerUriToken.getMtsHlsUriToken(uri)))

                // 重新设置 playWhenReady 和 mediaItem
                player?.let {
                    it.setMediaSource(mediaSource)
                    it.seekTo(videoTime)
                    it.playWhenReady = true // 重新开始播放
                    it.prepare()
                }
            }

            // 通知打开视频事件
            callback?.onOpenVideo()
        }
    }
}
