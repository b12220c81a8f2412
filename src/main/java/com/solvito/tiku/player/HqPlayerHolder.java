/*
 * Holds playback as process-wide static state and switches between two back ends: an
 * ExoMediaPlayer for online URLs and a Media3 ExoPlayer for local files. sActiveLocal decides
 * which back end start, pause, seek, position and duration go to. prepare(Context) must run first,
 * because it saves the application context that playLocal needs and creates the online player. The
 * source, surface, rate, state and one IVideoListener are shared by both back ends, and events
 * from either player are forwarded to that listener. release() frees both players and resets the
 * state to RELEASED.
 */
package com.solvito.tiku.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import base.IVideoPlayer;

import com.lorlanex.android.exoplayer.ExoMediaPlayer;

public final class HqPlayerHolder {

	/**
	 * Values kept in sState; PLAYING is set only by start(), and the prepared callbacks leave the
	 * state at PREPARING.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_RELEASED = 4;

	/**
	 * One sink for events from both back ends; the boolean from onError is returned to the online
	 * player but ignored for the local one.
	 */
	public interface IVideoListener {
		void onPrepared();
		void onCompletion();
		boolean onError(int code, int extra);
		void onBufferStart();
		void onBufferEnd();
		void onVideoSizeChanged(int width, int height);
		void onSeekComplete();
	}

	private static ExoMediaPlayer sPlayer;
	private static Context sAppContext;
	/**
	 * Last URL given to either back end; a repeat of the same URL resumes playback instead of
	 * loading again.
	 */
	private static String sSource;
	/**
	 * Kept so a player created or switched to later can be given the current surface.
	 */
	private static Surface sSurface;
	private static volatile float sRate = 1f;
	/**
	 * Starts as RELEASED, so every call that checks the state does nothing until prepare() has
	 * run.
	 */
	private static int sState = STATE_RELEASED;
	private static IVideoListener sListener;

	private static ExoPlayer sLocalPlayer;
	private static boolean sActiveLocal;
	/**
	 * Set by playLocal so that only the first READY after loading reports onPrepared; later READY
	 * states report only onBufferEnd.
	 */
	private static boolean sLocalAwaitPrepared;

	private HqPlayerHolder() {}

	/**
	 * Can be called again: later calls only refresh the context and return the same player.
	 */
	public static synchronized ExoMediaPlayer prepare(Context ctx) {
		sAppContext = ctx.getApplicationContext();
		if (sPlayer == null) {
			sPlayer = new ExoMediaPlayer(sAppContext, true);
			sPlayer.setRate(sRate);
			bindInternalListeners();
			sState = STATE_IDLE;
		}
		return sPlayer;
	}

	/**
	 * Forwards each online player event to sListener and skips it when no listener is set;
	 * buffering percentages are dropped.
	 */
	private static void bindInternalListeners() {
		sPlayer.setOnPreparedListener(new IVideoPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IVideoPlayer mp) {
				sState = STATE_PREPARING;
				if (sListener != null) sListener.onPrepared();
			}
		});
		sPlayer.setOnCompletionListener(new IVideoPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IVideoPlayer mp) {
				if (sListener != null) sListener.onCompletion();
			}
		});
		sPlayer.setOnErrorListener(new IVideoPlayer.OnErrorListener() {
			@Override
			public boolean onError(IVideoPlayer mp, int code, int extra) {
				// With no listener, the error is reported as not handled.
				return sListener != null && sListener.onError(code, extra);
			}
		});
		sPlayer.setOnBufferingUpdateListener(new IVideoPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferStart() {
				if (sListener != null) sListener.onBufferStart();
			}
			@Override
			public void onBufferEnd() {
				if (sListener != null) sListener.onBufferEnd();
			}
			@Override
			public void onBufferingUpdate(IVideoPlayer mp, int percent) {}
		});
		sPlayer.setOnVideoSizeChangedListener(new IVideoPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(IVideoPlayer mp, int w, int h) {
				if (sListener != null) sListener.onVideoSizeChanged(w, h);
			}
		});
		sPlayer.setOnSeekCompleteListener(new IVideoPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(IVideoPlayer mp) {
				if (sListener != null) sListener.onSeekComplete();
			}
		});
	}

	/**
	 * An empty URL is ignored. The local player is paused but kept, so switching back to a local
	 * file can reuse it. If prepare() never ran, control is still switched to the online side but
	 * nothing is loaded. Example: the same URL while PAUSED calls start(); a new URL sets the data
	 * source and the state becomes PREPARING.
	 */
	public static synchronized void playOnline(String url, String title) {
		if (TextUtils.isEmpty(url)) return;
		if (sActiveLocal && sLocalPlayer != null) {
			sLocalPlayer.pause();
		}
		sActiveLocal = false;
		if (sPlayer == null) return;
		// Attaches the surface here because setSurface skips the online player while local
		// playback is active.
		if (sSurface != null && sSurface.isValid()) {
			sPlayer.setSurface(sSurface);
		}
		if (url.equals(sSource) && sState != STATE_RELEASED) {
			// 同一源：确保播放态
			if (sState != STATE_PLAYING) {
				start();
			}
			return;
		}
		sSource = url;
		sPlayer.setVideoTitle(title == null ? "" : title);
		sPlayer.setDataSource(url);
		sState = STATE_PREPARING;
	}

	/**
	 * Returns early without prepare(), because the local player is built from the saved context.
	 * The online player is paused only when its state is PLAYING. Reuse of the same source needs
	 * an existing local player.
	 */
	public static synchronized void playLocal(String localUrl, String title) {
		if (TextUtils.isEmpty(localUrl) || sAppContext == null) return;
		if (!sActiveLocal && sPlayer != null && sState == STATE_PLAYING) {
			sPlayer.pause();
		}
		sActiveLocal = true;
		if (localUrl.equals(sSource) && sLocalPlayer != null && sState != STATE_RELEASED) {
			if (sState != STATE_PLAYING) {
				start();
			}
			return;
		}
		sSource = localUrl;
		ensureLocalPlayer();
		String u = localUrl;
		if (!u.startsWith("file://")) {
			u = "file://" + u;
		}
		Uri uri = Uri.parse(u);
		sLocalPlayer.setMediaItem(MediaItem.fromUri(uri));
		sLocalAwaitPrepared = true;
		sState = STATE_PREPARING;
		sLocalPlayer.prepare();
		// Playback begins right away, yet sState stays PREPARING until start() is called.
		sLocalPlayer.play();
	}

	/**
	 * Creates the local player once and lets it handle audio focus (the true flag). It copies the
	 * current surface and rate, so settings made earlier carry over.
	 */
	private static void ensureLocalPlayer() {
		if (sLocalPlayer != null) return;
		ExoPlayer p = new ExoPlayer.Builder(sAppContext).build();
		p.setAudioAttributes(AudioAttributes.DEFAULT, true);
		if (sSurface != null && sSurface.isValid()) {
			p.setVideoSurface(sSurface);
		}
		p.setPlaybackParameters(new PlaybackParameters(sRate));
		p.addListener(sLocalListener);
		sLocalPlayer = p;
	}

	/**
	 * Maps Media3 states to listener calls: BUFFERING gives onBufferStart, READY gives onBufferEnd
	 * (plus a single onPrepared after a load), and ENDED gives onCompletion.
	 */
	private static final Player.Listener sLocalListener = new Player.Listener() {
		@Override
		public void onPlaybackStateChanged(int playbackState) {
			if (playbackState == Player.STATE_BUFFERING) {
				if (sListener != null) sListener.onBufferStart();
			} else if (playbackState == Player.STATE_READY) {
				if (sLocalAwaitPrepared) {
					sLocalAwaitPrepared = false;
					sState = STATE_PREPARING;
					if (sListener != null) sListener.onPrepared();
				}
				if (sListener != null) sListener.onBufferEnd();
			} else if (playbackState == Player.STATE_ENDED) {
				if (sListener != null) sListener.onCompletion();
			}
		}

		@Override
		public void onPlayerError(PlaybackException error) {
			// Media3 has no extra code, so 0 is passed.
			if (sListener != null) sListener.onError(error.errorCode, 0);
		}

		@Override
		public void onVideoSizeChanged(VideoSize videoSize) {
			if (sListener != null) {
				sListener.onVideoSizeChanged(videoSize.width, videoSize.height);
			}
		}
	};

	/**
	 * The local player always gets the surface; the online player gets it only while it is the
	 * active back end.
	 */
	public static synchronized void setSurface(Surface surface) {
		sSurface = surface;
		if (!sActiveLocal && sPlayer != null) {
			sPlayer.setSurface(surface);
		}
		if (sLocalPlayer != null) {
			sLocalPlayer.setVideoSurface(surface);
		}
	}

	public static synchronized void start() {
		if (sActiveLocal) {
			if (sLocalPlayer != null) {
				sLocalPlayer.play();
				sState = STATE_PLAYING;
			}
			return;
		}
		// A released or missing online player ignores start, so the state stays RELEASED.
		if (sPlayer == null || sState == STATE_RELEASED) return;
		sPlayer.start();
		sState = STATE_PLAYING;
	}

	public static synchronized void pause() {
		if (sActiveLocal) {
			if (sLocalPlayer != null) {
				sLocalPlayer.pause();
				sState = STATE_PAUSED;
			}
			return;
		}
		if (sPlayer == null) return;
		// Pausing the online player during PREPARING does nothing, which leaves the state
		// unchanged.
		if (sState == STATE_PLAYING) {
			sPlayer.pause();
			sState = STATE_PAUSED;
		}
	}

	/**
	 * @return true 表示本次切换后为播放态，false 表示暂停态
	 */
	public static synchronized boolean togglePlayPause() {
		if (sPlayer == null && sLocalPlayer == null) return false;
		// Decides from the player's real playing flag, not from sState, so this stays right even
		// when sState was left at PREPARING.
		if (isPlaying()) {
			pause();
			return false;
		}
		start();
		return true;
	}

	public static synchronized boolean isPlaying() {
		if (sActiveLocal) {
			return sLocalPlayer != null && sLocalPlayer.isPlaying();
		}
		return sPlayer != null && sState != STATE_RELEASED && sPlayer.isPlaying();
	}

	public static synchronized long getCurrentPosition() {
		if (sActiveLocal) {
			return sLocalPlayer != null ? sLocalPlayer.getCurrentPosition() : 0;
		}
		return sPlayer != null && sState != STATE_RELEASED
				? sPlayer.getCurrentPosition() : 0;
	}

	public static synchronized long getDuration() {
		if (sActiveLocal) {
			if (sLocalPlayer == null) return 0;
			long d = sLocalPlayer.getDuration();
			// Media3 reports TIME_UNSET until the length is known; callers get 0 in that case.
			return d == C.TIME_UNSET ? 0 : d;
		}
		return sPlayer != null && sState != STATE_RELEASED
				? sPlayer.getDuration() : 0;
	}

	public static synchronized void seekTo(int ms) {
		if (sActiveLocal) {
			if (sLocalPlayer != null) {
				sLocalPlayer.seekTo(ms);
			}
			return;
		}
		if (sPlayer == null || sState == STATE_RELEASED) return;
		sPlayer.seekTo(ms);
	}

	public static synchronized void setRate(float rate) {
		// Saved even when no player is active, so players created later start at this rate.
		sRate = rate;
		if (!sActiveLocal && sPlayer != null && sState != STATE_RELEASED) {
			sPlayer.setRate(rate);
		}
		if (sLocalPlayer != null) {
			sLocalPlayer.setPlaybackParameters(new PlaybackParameters(rate));
		}
	}

	public static synchronized float getRate() {
		return sRate;
	}

	/**
	 * Reads without the class lock.
	 */
	public static int getState() {
		return sState;
	}

	/**
	 * Replaces the single listener; passing null silences all forwarded events.
	 */
	public static void setListener(IVideoListener listener) {
		sListener = listener;
	}

	/**
	 * Keeps sAppContext and sListener. As a result, playLocal can rebuild the local player
	 * afterwards, while online playback needs prepare() to run again.
	 */
	public static synchronized void release() {
		if (sPlayer != null) {
			sPlayer.release();
			sPlayer = null;
		}
		if (sLocalPlayer != null) {
			sLocalPlayer.release();
			sLocalPlayer = null;
		}
		sSource = null;
		sSurface = null;
		sActiveLocal = false;
		sLocalAwaitPrepared = false;
		sState = STATE_RELEASED;
	}
}
