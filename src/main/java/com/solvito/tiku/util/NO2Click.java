/*
 * Debounces clicks: isFastClick returns true for any call within 600 ms of the last accepted
 * click.
 */
package com.solvito.tiku.util;

public class NO2Click {

	// 防止过快点击
	private static final int CLICK_TIME = 600;
	private static long lastClickTime;

	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < CLICK_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
