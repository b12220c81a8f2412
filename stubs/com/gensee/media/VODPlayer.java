// Stand-in for the Gensee SDK's VOD player (see GSOLPlayer: it draws no picture; it plays a recording the
// Gensee site, the stand-in server, knows on app time, and fails one it does not know).
package com.gensee.media;

public class VODPlayer extends GSOLPlayer {
	public interface OnVodPlayListener extends OnOLPlayListener {
	}
}
