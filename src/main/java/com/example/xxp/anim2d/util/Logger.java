package com.example.xxp.anim2d.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "anim2d";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String msg, Throwable tr) {
		Log.d(TAG, msg, tr);
	}
}
