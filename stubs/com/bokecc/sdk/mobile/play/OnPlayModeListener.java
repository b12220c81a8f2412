// Stand-in for the CC video SDK's play-mode callback.
package com.bokecc.sdk.mobile.play;

public interface OnPlayModeListener {
	void onPlayMode(MediaMode mode);
}
