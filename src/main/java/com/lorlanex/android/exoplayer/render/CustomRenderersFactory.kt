/*
 * Builds the player's renderer list so FFmpeg software renderers come before platform MediaCodec
 * ones. buildAudioRenderers puts an FfmpegAudioRenderer at the head of the list before super
 * appends the default audio renderers. buildVideoRenderers adds an
 * ExperimentalFfmpegVideoRenderer, then a MediaCodecVideoRenderer whose adapter factory is
 * synchronous on devices isMediaTekDevice flags, then the super defaults. The player picks, per
 * track, the first renderer in list order that supports the format, so this order decides which
 * decoder wins.
 */
package com.lorlanex.android.exoplayer.render

import android.content.Context
import android.os.Build
import android.os.Handler
import androidx.media3.decoder.ffmpeg.ExperimentalFfmpegVideoRenderer
import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.exoplayer.video.VideoRendererEventListener
import java.util.ArrayList

/**
 * 自定义Renderer工厂
 */
class CustomRenderersFactory(context: Context) : DefaultRenderersFactory(context) {

    private var useHardwareDecoder = true

    /**
     * Mode ON makes super also add extension renderers after its built-in ones. Decoder fallback
     * lets a decoder that fails to initialize be replaced by the next matching one instead of
     * ending playback.
     */
    init {
        // 允许使用扩展 renderers（例如 FfmpegAudioRenderer）
        setExtensionRendererMode(EXTENSION_RENDERER_MODE_ON)
        // 开启解码器失败时自动降级,允许硬解码器失败时回退到软件解码
        setEnableDecoderFallback(true)
    }

    /**
     * 检测当前设备是否为 MediaTek 平台
     */
    private fun isMediaTekDevice(): Boolean {
        // True when the lowercased Build.HARDWARE or Build.BOARD contains "mt" anywhere. Any
        // exception while reading them yields false, so asynchronous decoding stays enabled.
        return try {
            val hardware = Build.HARDWARE.lowercase()
            val board = Build.BOARD.lowercase()
            hardware.contains("mt") || board.contains("mt")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 创建音频 renderers 的扩展逻辑：
     * - 保持调用 super 来构建默认 renderers
     */
    override fun buildAudioRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        audioSink: AudioSink,
        eventHandler: Handler,
        eventListener: AudioRendererEventListener,
        out: ArrayList<Renderer>
    ) {
        // 前置添加 FFmpeg 音频 renderer
        out.add(
            FfmpegAudioRenderer()
        )
        // 再调用 super 添加默认的音频 renderers（可能包含 MediaCodec 音频 renderer）
        super.buildAudioRenderers(
            context,
            extensionRendererMode,
            mediaCodecSelector,
            enableDecoderFallback,
            audioSink,
            eventHandler,
            eventListener,
            out
        )
    }

    /**
     * 依次添加 FFmpeg 视频 renderer、MediaCodec 视频 renderer，再由 super 添加默认 renderers。
     */
    override fun buildVideoRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        allowedVideoJoiningTimeMs: Long,
        out: ArrayList<Renderer>
    ) {
        // 优先添加 FFmpeg 扩展视频 renderer
        out.add(
            ExperimentalFfmpegVideoRenderer(
                allowedVideoJoiningTimeMs, eventHandler, eventListener, 50
            )
        )

        // Only the renderer added below gets this adapter factory; the video renderers super
        // appends build their own.
        var factory = DefaultMediaCodecAdapterFactory(context)
        // MTK 平台禁用异步硬解，避免 queueFeedEvent 问题
        if (isMediaTekDevice()) {
            // On flagged devices the factory is set to drive the codec synchronously; elsewhere it
            // keeps its default mode choice.
            factory = factory.forceDisableAsynchronous()
        }

        // 添加使用自定义工厂的 MediaCodec 视频 renderer
        out.add(
            MediaCodecVideoRenderer(
                context,
                factory,  // 自定义的 MediaCodecAdapter 工厂
                mediaCodecSelector,
                allowedVideoJoiningTimeMs,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                50 // maxDroppedFramesToNotify
            )
        )

        // Super's default video renderers go after the two above, so they are reached only when
        // neither earlier renderer supports a track's format.
        super.buildVideoRenderers(
            context, extensionRendererMode, mediaCodecSelector,
            enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out
        )
    }

    /**
     * 保留 createRenderers 的覆盖（以便可做额外后处理时使用）
     * - 大部分情况下不需要修改，直接返回 super 的结果即可。
     */
    override fun createRenderers(
        eventHandler: Handler,
        videoRendererEventListener: VideoRendererEventListener,
        audioRendererEventListener: AudioRendererEventListener,
        textRendererOutput: TextOutput,
        metadataRendererOutput: MetadataOutput
    ): Array<Renderer> {
        // 先通过 super 构建默认的 renderers（包括扩展 renderer、视频/音频 renderers）
        val renderers = super.createRenderers(
            eventHandler, videoRendererEventListener, audioRendererEventListener,
            textRendererOutput, metadataRendererOutput
        )

        // The array is returned unchanged, so its order is exactly what the build methods above
        // produced.
        return renderers
    }

    /**
     * 设置是否启用硬件解码（仅记录该标志）
     */
    fun setUseHardwareDecoder(enable: Boolean) {
        useHardwareDecoder = enable
    }
}
