// Stand-in for the CC video SDK's DRM player: it draws no picture. prepareAsync() asks CC's play-info
// service for the video given to setVideoPlayInfo, played by the stand-in server at the address the host
// gives in the system property "standin.vendor": GET <vendor>/CCPlayInfo/<videoId>?userid=<userId> answers
// the video's Duration (ms), or MsgCode 0 for a video it does not know. A known video is prepared
// (onPrepared on the main thread); an unknown one, an offline path (no decoder) or no service at all
// reports MEDIA_ERROR_UNKNOWN to the error listener on the main thread. A prepared video plays on app
// time (android.os.SystemClock, a Handler on the main looper): start, pause, seekTo, setSpeed, and
// onCompletion at its end.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DWIjkMediaPlayer implements IMediaPlayer {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnErrorListener onError;
	private OnPreparedListener onPrepared;
	private OnCompletionListener onCompletion;
	private float speed = 1f;
	private String videoId;
	private String userId;
	private long duration;
	private long position;
	private long startedAt = -1;

	private final Runnable end = new Runnable() {
		@Override
		public void run() {
			playing(false);
			if (onCompletion != null) {
				onCompletion.onCompletion(DWIjkMediaPlayer.this);
			}
		}
	};

	public void setVideoPlayInfo(String videoId, String userId, String apiKey, String verificationCode, Context context) {
		this.videoId = videoId;
		this.userId = userId;
	}

	public void setOfflineVideoPath(String path, Context context) throws IOException {
		videoId = null;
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
		onPrepared = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletion = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onError = listener;
	}

	public void prepareAsync() {
		final String id = videoId;
		final String user = userId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject info = lookup(id, user);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (info == null || info.optInt("MsgCode") != 1 || info.optLong("Duration") <= 0) {
							if (onError != null) {
								onError.onError(DWIjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
							}
							return;
						}
						duration = info.optLong("Duration");
						position = 0;
						if (onPrepared != null) {
							onPrepared.onPrepared(DWIjkMediaPlayer.this);
						}
					}
				});
			}
		}, "DWIjkMediaPlayer").start();
	}

	private static JSONObject lookup(String videoId, String userId) {
		String vendor = System.getProperty("standin.vendor");
		if (vendor == null || videoId == null || videoId.isEmpty()) {
			return null;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(vendor + "/CCPlayInfo/" + URLEncoder.encode(videoId, "UTF-8")
					+ "?userid=" + URLEncoder.encode(String.valueOf(userId), "UTF-8")).openConnection();
			try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				return new JSONObject(s.hasNext() ? s.next() : "{}");
			}
		} catch (Exception e) {
			return null;
		}
	}

	private void playing(boolean on) {
		position = getCurrentPosition();
		main.removeCallbacks(end);
		startedAt = on ? SystemClock.uptimeMillis() : -1;
		if (on) {
			main.postDelayed(end, (long) Math.ceil((duration - position) / speed));
		}
	}

	public Map<String, Integer> getDefinitions() {
		return new HashMap<String, Integer>();
	}

	public int getDefinitionCode() {
		return 0;
	}

	public void setSpeed(float speed) {
		boolean on = isPlaying();
		playing(false);
		this.speed = speed;
		playing(on);
	}

	public float getSpeed(float defaultSpeed) {
		return speed;
	}

	public boolean isPlaying() {
		return startedAt >= 0;
	}

	public long getCurrentPosition() {
		if (startedAt < 0) {
			return position;
		}
		return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
	}

	public long getDuration() {
		return duration;
	}

	public void seekTo(long position) {
		if (duration <= 0) {
			return;
		}
		boolean on = isPlaying();
		startedAt = -1;
		this.position = Math.max(0, Math.min(duration, position));
		playing(on);
	}

	public void start() {
		if (duration > 0 && !isPlaying()) {
			playing(true);
		}
	}

	public void pause() {
		playing(false);
	}

	public void stop() {
		playing(false);
	}

	public void reset() {
		playing(false);
		duration = 0;
		position = 0;
	}

	public void release() {
		reset();
		onPrepared = null;
		onCompletion = null;
		onError = null;
	}
}
