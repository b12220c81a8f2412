package com.lorlanex.android.exoplayer.service

import android.net.Uri
import android.os.Bundle
import android.view.Surface
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import app.secure.ContextDataSourceFactory
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.lorlanex.android.exoplayer.BackoffLoadErrorHandlingPolicy
import com.lorlanex.android.player.PlayerConfig
import com.lorlanex.android.player.PlayerUriToken
import com.lorlanex.android.player.support.SdkNetwork

/**
 * 播放服务：持有 ExoPlayer 和 MediaSession，执行 ServicePlayerStrategy 发来的命令（数据源、画面），
 * 并把播放事件以自定义命令发回控制端。
 */
class MediaService : MediaSessionService() {
    private var player: ExoPlayer? = null
    private var session: MediaSession? = null
    private var prepared = false
    private var firstPlay = false

    override fun onCreate() {
        super.onCreate()
        val p = ExoPlayer.Builder(this).build()
        p.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> send("BUFFER_START_EVENT")
                    Player.STATE_READY -> {
                        send("BUFFER_END_EVENT")
                        if (!prepared) {
                            prepared = true
                            send("PREPARED_EVENT")
                        }
                    }
                    Player.STATE_ENDED -> send("COMPLETION_EVENT")
                }
                send("BUFFER_PROGRESS_EVENT", Bundle().apply { putInt("percent", p.bufferedPercentage) })
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) send("CHANGE_TO_PLAYING")
            }

            override fun onRenderedFirstFrame() {
                if (!firstPlay) {
                    firstPlay = true
                    send("FIRST_PLAY_EVENT")
                }
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                send("VIDEO_SIZE_CHANGED_EVENT", Bundle().apply {
                    putInt("width", videoSize.width)
                    putInt("height", videoSize.height)
                })
            }

            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) send("SEEK_COMPLETE_EVENT")
            }

            override fun onPlayerError(error: PlaybackException) {
                send("PLAYBACK_ERROR_EVENT", Bundle().apply { putInt("errorCode", error.errorCode) })
            }
        })
        player = p
        session = MediaSession.Builder(this, p).setCallback(object : MediaSession.Callback {
            override fun onConnect(session: MediaSession, controller: MediaSession.ControllerInfo): MediaSession.ConnectionResult {
                val commands = MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                for (action in arrayOf("SET_PLAYLIST", "SET_EDU5_SOURCE", "SET_HLS_SOURCE", "SET_SURFACE", "CLEAR_SURFACE")) {
                    commands.add(SessionCommand(PREFIX + action, Bundle.EMPTY))
                }
                return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                    .setAvailableSessionCommands(commands.build()).build()
            }

            override fun onCustomCommand(
                session: MediaSession,
                controller: MediaSession.ControllerInfo,
                customCommand: SessionCommand,
                args: Bundle
            ): ListenableFuture<SessionResult> {
                when (customCommand.customAction) {
                    PREFIX + "SET_EDU5_SOURCE" -> open(args, true)
                    PREFIX + "SET_HLS_SOURCE" -> open(args, false)
                    PREFIX + "SET_SURFACE" -> p.setVideoSurface(args.getParcelable<Surface>("surface"))
                    PREFIX + "CLEAR_SURFACE" -> p.clearVideoSurface()
                }
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
        }).build()
    }

    private fun open(args: Bundle, edu5: Boolean) {
        val p = player ?: return
        val uri = args.getString("uri") ?: return
        prepared = false
        firstPlay = false
        val source = if (edu5) {
            ProgressiveMediaSource.Factory(ContextDataSourceFactory(this))
                .createMediaSource(MediaItem.fromUri(Uri.parse(uri)))
        } else {
            val factory = OkHttpDataSource.Factory(SdkNetwork.baseClient())
                .setUserAgent(PlayerConfig.userAgent)
                .setDefaultRequestProperties(PlayerConfig.headers)
            HlsMediaSource.Factory(factory)
                .setLoadErrorHandlingPolicy(BackoffLoadErrorHandlingPolicy())
                .createMediaSource(MediaItem.fromUri(PlayerUriToken.getMtsHlsUriToken(Uri.parse(uri))))
        }
        p.setMediaSource(source, args.getLong("seekPosition", 0L))
        p.prepare()
    }

    private fun send(action: String, args: Bundle = Bundle.EMPTY) {
        session?.broadcastCustomCommand(SessionCommand(PREFIX + action, Bundle.EMPTY), args)
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    /** media3's default notification needs androidx.core 1.7+ (the build has 1.6.0): played without one. */
    override fun onUpdateNotification(session: MediaSession, startInForegroundRequired: Boolean) {}

    override fun onDestroy() {
        session?.release()
        player?.release()
        session = null
        player = null
        super.onDestroy()
    }

    companion object {
        private const val PREFIX = "com.lorlanex.session."
    }
}
