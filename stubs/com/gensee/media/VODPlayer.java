// Stand-in for the Gensee SDK's VOD player (see GSOLPlayer: it reports that it cannot play).
package com.gensee.media;

public class VODPlayer extends GSOLPlayer {
	public interface OnVodPlayListener extends OnOLPlayListener {
	}
}
