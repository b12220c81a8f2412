/*
 * Adapts a MediaPlayer2 engine to the IVideoPlayer API, and most calls pass straight through to
 * the engine. One relay object forwards engine events to the inherited listener fields and to the
 * two extra listeners set here. useSessionBridge picks either ServicePlayerStrategy or LocalPlayer
 * as the engine. reset swaps in a fresh engine and attaches the same relay, so listeners set on
 * this wrapper keep working across resets.
 */
package com.lorlanex.android.exoplayer

import android.content.Context
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder
import base.IVideoPlayer
import player.LocalPlayer
import player.MediaPlayer2
import player.ServicePlayerStrategy

/**
 * 对 player 内核的薄封装。
 */
class ExoMediaPlayer(
    val context: Context,
    val useSessionBridge: Boolean = true
): IVideoPlayer() {
    private val logTag = "ExoMediaPlayer"

    /**
     * The engine kind is chosen once at construction and cannot be switched later.
     */
    private var engine: MediaPlayer2 = createEngine()

    /**
     * Called both for the first engine and from reset, so both engines are of the kind chosen by
     * useSessionBridge.
     */
    private fun createEngine(): MediaPlayer2 = if (useSessionBridge) {
        ServicePlayerStrategy(context)
    } else {
        LocalPlayer(context)
    }

    private var weakNetworkRateListener: OnWeakNetworkRateListener? = null
    private var playlistActionListener: OnPlaylistActionListener? = null
    /**
     * Assigned in init; reset uses it to attach the same relay to each new engine.
     */
    private lateinit var engineListener: MediaPlayer2.PlayerListener

    /**
     * Runs after the engine property initializer above, so engine already exists when the relay is
     * attached.
     */
    init {
        engineListener = object : MediaPlayer2.PlayerListener {
            // Each callback uses a safe call, so an event is dropped while its listener is null.
            // The player-style callbacks pass this wrapper as the source, not the engine.
            override fun onBufferStart() { mOnBufferingUpdateListener?.onBufferStart() }
            override fun onBufferEnd() { mOnBufferingUpdateListener?.onBufferEnd() }
            override fun onBufferingUpdate(percent: Int) { mOnBufferingUpdateListener?.onBufferingUpdate(this@ExoMediaPlayer, percent) }
            override fun onWeakNetworkRateChanged(rate: Float, weak: Boolean) { weakNetworkRateListener?.onWeakNetworkRateChanged(rate, weak) }
            override fun onCompletion() { mOnCompletionListener?.onCompletion(this@ExoMediaPlayer) }
            override fun onError(what: Int, extra: Int) { mOnErrorListener?.onError(this@ExoMediaPlayer, what, extra) }
            override fun onPrepared() { mOnPreparedListener?.onPrepared(this@ExoMediaPlayer) }
            override fun onSeekComplete() { mOnSeekCompleteListener?.onSeekComplete(this@ExoMediaPlayer) }
            override fun onVideoSizeChanged(width: Int, height: Int) { mOnVideoSizeChangedListener?.onVideoSizeChanged(this@ExoMediaPlayer, width, height) }
            override fun onOpenVideo() { mOnPlayStateChangeListener?.onOpenVideo() }
            override fun onFirstPlay() { mOnPlayStateChangeListener?.onFirstPlay() }
            override fun onPlayNext() { playlistActionListener?.onPlayNext() }
            override fun onPlayPrevious() { playlistActionListener?.onPlayPrevious() }
            override fun onChangeToPlaying() { playlistActionListener?.onChangeToPlaying() }
        }
        engine.setListener2(engineListener)
    }

    override fun prepare() {
        engine.prepare()
    }

    override fun setDataSource(path: String?) {
        engine.setDataSource(path)
    }

    override fun getDuration(): Long = engine.getDuration()

    override fun getCurrentPosition(): Long = engine.getCurrentPosition()

    /**
     * Makes the same engine.prepare call as prepare, so the two behave the same.
     */
    override fun prepareAsync() {
        engine.prepare()
    }

    override fun setRate(rate: Float) {
        engine.setRate(rate)
    }

    override fun getVideoHeight(): Int = engine.getVideoHeight()

    override fun release() {
        engine.release()
    }

    /**
     * Reset stops and then releases the engine, then creates a fresh engine of the same kind so
     * this wrapper can take a new data source.
     */
    override fun reset() {
        engine.stop()
        engine.release()
        engine = createEngine()
        // Without this the new engine would have no listener, and no events would reach this
        // wrapper's listeners.
        engine.setListener2(engineListener)
    }

    override fun isPlaying(): Boolean = engine.isPlaying()

    override fun start() {
        engine.start()
    }

    override fun getVideoWidth(): Int = engine.getVideoWidth()

    /**
     * Always returns 0 and does not ask the engine.
     */
    override fun getVideoAspectRatio(): Float = 0.0f

    override fun setDisplay(surfaceHolder: SurfaceHolder?) {
        engine.setDisplay(surfaceHolder)
    }

    override fun pause() {
        engine.pause()
    }

    override fun stop() {
        engine.stop()
    }

    override fun setSurface(surface: Surface?) {
        engine.setSurface(surface)
    }

    override fun setDataSource(context: Context?, uri: Uri?) {
        // Starts from position 0.
        setDataSource(context, uri, 0L)
    }

    override fun setDataSource(context: Context?, uri: Uri?, startPositionMs: Long) {
        engine.setDataSource(context, uri, startPositionMs)
    }

    override fun setVolume(left: Float, right: Float) {
        engine.setVolume(left, right)
    }

    /**
     * Widens the Int to the Long that the engine takes.
     */
    override fun seekTo(time: Int) {
        engine.seekTo(time.toLong())
    }

    /**
     * Does the same as release.
     */
    override fun safeRelease() {
        engine.release()
    }

    fun setVideoTitle(videoTitle: String) {
        // Passes the title to the engine's setUrl.
        engine.setUrl(videoTitle)
    }

    override fun getNetSpeed(): Long {
        return engine.getNetSpeed()
    }

    /**
     * Setting null stops weak-network events from being relayed.
     */
    fun setOnWeakNetworkRateListener(listener: OnWeakNetworkRateListener?) {
        this.weakNetworkRateListener = listener
    }

    fun setOnPlaylistActionListener(listener: OnPlaylistActionListener?) {
        this.playlistActionListener = listener
    }

    /**
     * Playlist events relayed from the engine: next, previous, and switching to playing.
     */
    interface OnPlaylistActionListener {
        fun onPlayNext()
        fun onPlayPrevious()
        fun onChangeToPlaying()
    }

    /**
     * 弱网状态变化时通知上层
     *
     * @param rate 测速结果
     * @param isNetWeak 是否为弱网
     */
    interface OnWeakNetworkRateListener {
        fun onWeakNetworkRateChanged(rate: Float, isNetWeak: Boolean)
    }
}
