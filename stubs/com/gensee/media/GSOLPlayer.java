// Stand-in for the Gensee SDK's recording player: it draws no picture. play() asks the Gensee site for the
// recording (vodId), played by the stand-in server at the address the host gives in the system property
// "standin.vendor": GET <vendor>/GenseeVod/<vodId> answers the recording's Duration (ms) and HaveVideo, or
// MsgCode 0 for a recording it does not know, which (like no site at all) reports error 1 (play failed).
// A known recording is reported by onInit with its duration (then onVideoStart when it has video) and plays
// on app time (android.os.SystemClock, a Handler on the main looper): onPosition every second, pause/resume,
// seekTo (onSeek), setSpeed, and onPlayStop at its end. stop() and release() halt it without callbacks.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class GSOLPlayer {
	public interface OnOLPlayListener {
		void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

		void onPlayStop();

		void onPlayPause();

		void onPlayResume();

		void onPosition(int position);

		void onSeek(int position);

		void onCaching(boolean caching);

		void onAudioLevel(int level);

		void onVideoSize(int width, int height, int type);

		void onPageSize(int page, int width, int height);

		void onDocInfo(List<DocInfo> docInfos);

		void onVideoStart();

		void onChat(List<ChatMsg> msgs);

		void onChatCensor(String type, String id);

		void onError(int errCode);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnOLPlayListener listener;
	private int duration;
	private int position;
	private long startedAt = -1;
	private float speed = 1f;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			int pos = position();
			if (listener == null || startedAt < 0) {
				return;
			}
			if (pos >= duration) {
				halt();
				listener.onPlayStop();
				return;
			}
			listener.onPosition(pos);
			main.postDelayed(this, 1000);
		}
	};

	public void play(final String vodIdOrPath, final OnOLPlayListener listener, String recordId, boolean isLive) {
		this.listener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject vod = lookup(vodIdOrPath);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (GSOLPlayer.this.listener != listener) {
							return;
						}
						if (vod == null || vod.optInt("MsgCode") != 1 || vod.optInt("Duration") <= 0) {
							listener.onError(1);
							return;
						}
						duration = vod.optInt("Duration");
						position = 0;
						listener.onInit(0, vod.optBoolean("HaveVideo"), duration, new ArrayList<DocInfo>());
						playing(true);
						if (vod.optBoolean("HaveVideo")) {
							listener.onVideoStart();
						}
					}
				});
			}
		}, "GSOLPlayer").start();
	}

	private static JSONObject lookup(String vodId) {
		String vendor = System.getProperty("standin.vendor");
		if (vendor == null || vodId == null) {
			return null;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(vendor + "/GenseeVod/" + URLEncoder.encode(vodId, "UTF-8")).openConnection();
			try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				return new JSONObject(s.hasNext() ? s.next() : "{}");
			}
		} catch (Exception e) {
			return null;
		}
	}

	private int position() {
		if (startedAt < 0) {
			return position;
		}
		return (int) Math.min(duration, position + (SystemClock.uptimeMillis() - startedAt) * speed);
	}

	private void playing(boolean on) {
		position = position();
		main.removeCallbacks(tick);
		startedAt = on ? SystemClock.uptimeMillis() : -1;
		if (on) {
			main.postDelayed(tick, 1000);
		}
	}

	private void halt() {
		if (duration > 0) {
			playing(false);
		}
	}

	public void setGSVideoView(GSVideoView view) {
	}

	public void setGSDocViewGx(GSDocViewGx view) {
	}

	public void pause() {
		if (listener != null && startedAt >= 0) {
			playing(false);
			listener.onPlayPause();
		}
	}

	public void resume() {
		if (listener != null && duration > 0 && startedAt < 0) {
			playing(true);
			listener.onPlayResume();
		}
	}

	public void seekTo(int position) {
		if (listener == null || duration <= 0) {
			return;
		}
		boolean playing = startedAt >= 0;
		this.position = Math.max(0, Math.min(duration, position));
		startedAt = -1;
		playing(playing);
		listener.onSeek(this.position);
	}

	public void setSpeed(PlaySpeed speed, OnTaskRet ret) {
		boolean playing = startedAt >= 0;
		playing(false);
		this.speed = speed == PlaySpeed.SPEED_NORMAL ? 1f : Integer.parseInt(speed.name().substring(6)) / 100f;
		playing(playing && duration > 0);
		if (ret != null) {
			ret.onTaskRet(true, 0, "");
		}
	}

	public void stop() {
		halt();
	}

	public void release() {
		halt();
		listener = null;
	}

	protected void audioDataPlay(byte[] data, int length) {
	}

	protected void audioQueueClear() {
	}

	protected void audioStop() {
	}

	protected void audioRelease() {
	}
}
