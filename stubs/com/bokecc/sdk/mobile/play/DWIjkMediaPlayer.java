// Stand-in for the CC video SDK's DRM player: it has no decoder and no CC service, so it never
// prepares; prepareAsync() reports MEDIA_ERROR_UNKNOWN to the error listener on the main thread.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DWIjkMediaPlayer implements IMediaPlayer {
	private OnErrorListener onError;
	private float speed = 1f;

	public void setVideoPlayInfo(String videoId, String userId, String apiKey, String verificationCode, Context context) {
	}

	public void setOfflineVideoPath(String path, Context context) throws IOException {
	}

	public void setDRMServerPort(int port) {
	}

	public void setDefaultPlayMode(MediaMode mode, OnPlayModeListener listener) {
	}

	public void setAudioStreamType(int streamType) {
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onError = listener;
	}

	public void prepareAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onError != null) {
					onError.onError(DWIjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
				}
			}
		});
	}

	public Map<String, Integer> getDefinitions() {
		return new HashMap<String, Integer>();
	}

	public int getDefinitionCode() {
		return 0;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getSpeed(float defaultSpeed) {
		return speed;
	}

	public boolean isPlaying() {
		return false;
	}

	public long getCurrentPosition() {
		return 0;
	}

	public long getDuration() {
		return 0;
	}

	public void seekTo(long position) {
	}

	public void start() {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void reset() {
	}

	public void release() {
	}
}
