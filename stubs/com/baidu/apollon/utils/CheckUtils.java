// Stand-in for the Baidu wallet SDK's CheckUtils: tells a second click within half a second.
package com.baidu.apollon.utils;

import android.os.SystemClock;

public class CheckUtils {
	private static long lastClick;

	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = now - lastClick < 500;
		lastClick = now;
		return fast;
	}
}
