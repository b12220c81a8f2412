// Stand-in for the CC video SDK's play modes.
package com.bokecc.sdk.mobile.play;

public enum MediaMode {
	VIDEOAUDIO
}
