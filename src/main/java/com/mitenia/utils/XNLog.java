package com.mitenia.utils;

import android.util.Log;

/**
 * 小能SDK日志，标签前加"XN"
 */
public class XNLog {

	public static boolean debug = true;

	public static void i(String tag, String msg) {
		if (debug) Log.i("XN" + tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e("XN" + tag, String.valueOf(msg));
	}
}
