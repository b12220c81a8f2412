// Stand-in for ijkplayer's IMediaPlayer: only the listener types the app implements.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
	int MEDIA_ERROR_UNKNOWN = 1;

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}
}
