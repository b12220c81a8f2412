/*
 * Adapts the MediaPlayer2 interface to a Media3 MediaController connected to MediaService, so
 * playback runs inside the service rather than in this object. Construction starts an asynchronous
 * controller build. Every command goes through withController, which runs at once when the
 * controller exists or waits for the build future otherwise. The setDataSource overloads bundle
 * the URI, seek position, title and the MediaPlaylistStore start values, send the playlist if one
 * exists, send the source command, then report onOpenVideo. Service events come back as custom
 * commands and are forwarded to the registered PlayerListener. Getters read the controller
 * directly and return 0 or false while it is null.
 */
package player

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.lorlanex.android.exoplayer.MediaPlaylistStore
import com.lorlanex.android.exoplayer.service.MediaService
import java.io.File

/**
 * Player strategy that proxies playback to MediaService through Media3 MediaController.
 * Sends custom session commands for .edu5 and HLS sources.
 */
class ServicePlayerStrategy(private val context: Context) : MediaPlayer2 {

    private val tag = "ServicePlayerStrategy"
    /**
     * Null until the build future completes and again after release; the getters fall back to 0 or
     * false while it is null.
     */
    private var controller: MediaController? = null
    /**
     * The pending or completed build; withController attaches to it whenever controller is still
     * null.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Every dispatch uses a safe call, so service events that arrive before setListener2 are
     * dropped without error.
     */
    private var callback: MediaPlayer2.PlayerListener? = null
    /**
     * Set by setUrl and copied into each source bundle when setDataSource runs, so setUrl must
     * come first to take effect.
     */
    private var title: String? = null
    /**
     * Last value pushed by NET_SPEED_UPDATE, or 0 if that event carried no value.
     */
    private var netSpeed: Long = 0

    init {
        // Started in init so that commands issued right after construction can queue on the
        // future.
        buildController()
    }

    private fun buildController() {
        // Addresses MediaService by component name; the controller reaches the player only through
        // this session.
        val token = SessionToken(context, ComponentName(context, MediaService::class.java))
        val builder = MediaController.Builder(context, token)
            .setListener(object : MediaController.Listener {
                override fun onCustomCommand(
                    controller: MediaController,
                    command: SessionCommand,
                    args: Bundle
                ): ListenableFuture<SessionResult> {
                    // Each recognised action is forwarded to callback and answered with
                    // RESULT_SUCCESS even when no callback is set.
                    when (command.customAction) {
                        "com.lorlanex.session.PREPARED_EVENT" -> {
                            callback?.onPrepared()
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.COMPLETION_EVENT" -> {
                            callback?.onCompletion()
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.PLAYBACK_ERROR_EVENT" -> {
                            // A missing errorCode key yields -1, and the second argument is always
                            // -1.
                            val errorCode = args.getInt("errorCode", -1)
                            callback?.onError(errorCode, -1)
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.BUFFER_START_EVENT" -> {
                            // onBufferStart is reported only while the controller is not playing,
                            // so buffer-start events during active playback are swallowed.
                            val isPlaying = controller.isPlaying
                            if (!isPlaying) {
                                callback?.onBufferStart()
                            }
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.BUFFER_END_EVENT" -> {
                            callback?.onBufferEnd()
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.FIRST_PLAY_EVENT" -> {
                            callback?.onFirstPlay()
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.PLAY_PREV_ACTION" -> {
                            callback?.onPlayPrevious()
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.PLAY_NEXT_ACTION" -> {
                            callback?.onPlayNext()
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.CHANGE_TO_PLAYING" -> {
                            callback?.onChangeToPlaying()
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.BUFFER_PROGRESS_EVENT" -> {
                            // If the service omits percent, the controller's own
                            // bufferedPercentage is used instead.
                            val percent = args.getInt("percent", controller.bufferedPercentage)
                            callback?.onBufferingUpdate(percent)
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.SEEK_COMPLETE_EVENT" -> {
                            callback?.onSeekComplete()
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.VIDEO_SIZE_CHANGED_EVENT" -> {
                            // Each dimension falls back to the controller's videoSize and then to
                            // 0, so an event with no extras and no known size reports 0 x 0.
                            val width = args.getInt("width", controller.videoSize?.width ?: 0)
                            val height = args.getInt("height", controller.videoSize?.height ?: 0)
                            callback?.onVideoSizeChanged(width, height)
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                        "com.lorlanex.session.NET_SPEED_UPDATE" -> {
                            // The speed is stored, not forwarded; getNetSpeed returns it on
                            // demand.
                            netSpeed = args.getLong("netSpeed", 0)
                            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                        }
                    }

                    // Any other action goes to the default Media3 listener handling.
                    return super.onCustomCommand(controller, command, args)
                }
            })
        // Connecting to the session is asynchronous, so controller stays null until this future
        // completes.
        controllerFuture = builder.buildAsync()
        controllerFuture?.let { future ->
            whenBuilt(future) { ctrl ->
                controller = ctrl
            }
        }
    }

    private fun whenBuilt(future: ListenableFuture<MediaController>, block: (MediaController) -> Unit) {
        // With the direct executor the block runs on whichever thread completes the future, or at
        // once on the caller's thread if the future is already done.
        future.addListener({
            try {
                // get does not block here because the listener runs only after completion; a
                // failed or cancelled build throws, is logged, and the block is skipped, so the
                // command it carried is lost.
                val ctrl = future.get()
                block(ctrl)
            } catch (e: Exception) {
                Log.e(tag, "MediaController build failed", e)
            }
        }, MoreExecutors.directExecutor())
    }

    private fun withController(block: (MediaController) -> Unit) {
        val existing = controller
        // Fast path: the controller is already connected.
        if (existing != null) {
            block(existing)
            return
        }
        val future = controllerFuture
        // Not connected yet, so the command is deferred until the build completes, and the
        // controller is cached for later calls.
        if (future != null) {
            whenBuilt(future) { ctrl ->
                controller = ctrl
                block(ctrl)
            }
        } else {
            Log.w(tag, "Controller future is null")
        }
    }

    /**
     * All getters are non-blocking and report 0 or false until the controller is connected.
     */
    override fun getCurrentPosition(): Long = controller?.currentPosition ?: 0L

    override fun getDuration(): Long = controller?.duration ?: 0L

    override fun getNetSpeed(): Long = netSpeed

    override fun getVideoHeight(): Int = controller?.videoSize?.height ?: 0

    override fun getVideoWidth(): Int = controller?.videoSize?.width ?: 0

    /**
     * Comparing with true maps a null controller to false.
     */
    override fun isPlaying(): Boolean = controller?.isPlaying == true

    override fun pause() {
        withController { ctrl ->
            ctrl.pause()
        }
    }

    override fun prepare() {
        withController { ctrl ->
            ctrl.prepare()
        }
    }

    /**
     * The built controller is released, and a build still in progress is cancelled. controllerFuture
     * is kept, so a later withController call attaches to the already-completed future.
     */
    override fun release() {
        controller?.release()
        controllerFuture?.let { MediaController.releaseFuture(it) }
        // Clearing the field makes the getters report defaults again immediately.
        controller = null
    }

    override fun seekTo(msec: Long) {
        withController { ctrl ->
            ctrl.seekTo(msec)
        }
    }

    override fun setDataSource(source: String?) {
        // A null or empty source is ignored without any callback.
        if (!source.isNullOrEmpty()) {
            if (source.endsWith(".edu5")) {
                val args = Bundle().apply {
                    putString("uri", Uri.fromFile(File(source)).toString())
                    // This overload always starts at 0. The store values are read now, when the
                    // bundle is built, not when a deferred command finally runs.
                    putLong("seekPosition", 0L)
                    putString("title", title)
                    putInt("startIndex", MediaPlaylistStore.startIndex)
                    putLong("startPositionMs", MediaPlaylistStore.startPositionMs)
                }
                withController { ctrl ->
                    openEdu5SourceNow(ctrl, args)
                }
            } else {
                // Every other string is sent unchanged to the HLS command.
                val args = Bundle().apply {
                    putString("uri", source)
                    putLong("seekPosition", 0L)
                    putString("title", title)
                    putInt("startIndex", MediaPlaylistStore.startIndex)
                    putLong("startPositionMs", MediaPlaylistStore.startPositionMs)
                }
                withController { ctrl ->
                    openHlsSource(ctrl, args)
                }
            }
        }
    }

    /**
     * Sends the playlist first when the store has items, then the .edu5 source; an empty store
     * skips the playlist command.
     */
    private fun openEdu5SourceNow(ctrl: MediaController, args: Bundle) {
        val playlist = MediaPlaylistStore.items
        if (playlist.isNotEmpty()) {
            ctrl.sendCustomCommand(
                SessionCommand("com.lorlanex.session.SET_PLAYLIST", Bundle.EMPTY),
                Bundle().apply {
                    putParcelableArrayList("items", playlist)
                }
            )
        }
        ctrl.sendCustomCommand(
            SessionCommand("com.lorlanex.session.SET_EDU5_SOURCE", Bundle.EMPTY),
            args
        )
        // Reported right after sending, without waiting for the service's results.
        callback?.onOpenVideo()
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        // A null holder or surface is ignored and does not clear the current surface.
        holder?.surface?.let { setSurface(it) }
    }

    override fun setRate(rate: Float) {
        withController { ctrl ->
            ctrl.setPlaybackSpeed(rate)
        }
    }

    override fun setSurface(surface: Surface?) {
        // The surface is parcelled into the command bundle; passing null sends CLEAR_SURFACE
        // instead.
        withController { ctrl ->
            if (surface != null) {
                val args = Bundle().apply {
                    putParcelable("surface", surface)
                }
                ctrl.sendCustomCommand(
                    SessionCommand("com.lorlanex.session.SET_SURFACE", Bundle.EMPTY),
                    args
                )
            } else {
                ctrl.sendCustomCommand(
                    SessionCommand("com.lorlanex.session.CLEAR_SURFACE", Bundle.EMPTY),
                    Bundle()
                )
            }
        }
    }

    override fun start() {
        withController { ctrl ->
            ctrl.playWhenReady = true
            ctrl.play()
        }
    }

    override fun stop() {
        withController { ctrl ->
            ctrl.stop()
        }
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
    }

    override fun setDataSource(context: Context?, uri: Uri?, seekTo: Long) {
        // A null URI is ignored; the context argument is not read.
        if (uri == null) return
        val uriStr = uri.toString()
        // Unlike the String overload, the URI string is sent as it is, without going through File.
        if (uriStr.endsWith(".edu5")) {
            val args = Bundle().apply {
                putString("uri", uri.toString())
                // The caller's seekTo value is passed here, whereas the String overload always
                // sends 0.
                putLong("seekPosition", seekTo)
                putString("title", title)
                putInt("startIndex", MediaPlaylistStore.startIndex)
                putLong("startPositionMs", MediaPlaylistStore.startPositionMs)
            }
            withController { ctrl ->
                openEdu5Source(ctrl, args)
            }
        } else {
            val args = Bundle().apply {
                putString("uri", uri.toString())
                putLong("seekPosition", seekTo)
                putString("title", title)
                putInt("startIndex", MediaPlaylistStore.startIndex)
                putLong("startPositionMs", MediaPlaylistStore.startPositionMs)
            }
            withController { ctrl ->
                openHlsSourceCopy(ctrl, args)
            }
        }
    }

    /**
     * Sends the store's playlist if it is non-empty, then SET_EDU5_SOURCE with the prepared
     * bundle, then reports onOpenVideo.
     */
    private fun openEdu5Source(ctrl: MediaController, args: Bundle) {
        val playlist = MediaPlaylistStore.items
        if (playlist.isNotEmpty()) {
            ctrl.sendCustomCommand(
                SessionCommand("com.lorlanex.session.SET_PLAYLIST", Bundle.EMPTY),
                Bundle().apply {
                    putParcelableArrayList("items", playlist)
                }
            )
        }
        ctrl.sendCustomCommand(
            SessionCommand("com.lorlanex.session.SET_EDU5_SOURCE", Bundle.EMPTY),
            args
        )
        callback?.onOpenVideo()
    }

    /**
     * Sends the playlist and then SET_HLS_SOURCE, in the same order as the .edu5 path.
     */
    private fun openHlsSource(ctrl: MediaController, args: Bundle) {
        val playlist = MediaPlaylistStore.items
        if (playlist.isNotEmpty()) {
            ctrl.sendCustomCommand(
                SessionCommand("com.lorlanex.session.SET_PLAYLIST", Bundle.EMPTY),
                Bundle().apply {
                    putParcelableArrayList("items", playlist)
                }
            )
        }
        ctrl.sendCustomCommand(
            SessionCommand("com.lorlanex.session.SET_HLS_SOURCE", Bundle.EMPTY),
            args
        )
        callback?.onOpenVideo()
    }

    /**
     * Runs the same command sequence as openHlsSource, for the URI overload of setDataSource.
     */
    private fun openHlsSourceCopy(ctrl: MediaController, args: Bundle) {
        val playlist = MediaPlaylistStore.items
        if (playlist.isNotEmpty()) {
            ctrl.sendCustomCommand(
                SessionCommand("com.lorlanex.session.SET_PLAYLIST", Bundle.EMPTY),
                Bundle().apply {
                    putParcelableArrayList("items", playlist)
                }
            )
        }
        ctrl.sendCustomCommand(
            SessionCommand("com.lorlanex.session.SET_HLS_SOURCE", Bundle.EMPTY),
            args
        )
        callback?.onOpenVideo()
    }

    /**
     * Replaces any earlier listener, so only one receives events.
     */
    override fun setListener2(callback: MediaPlayer2.PlayerListener) {
        this.callback = callback
    }

    /**
     * Stores the argument as title, which later setDataSource calls copy into their bundles.
     */
    override fun setUrl(title: String) {
        this.title = title
    }
}
