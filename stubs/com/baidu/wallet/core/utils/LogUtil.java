// Stand-in for the Baidu wallet SDK's LogUtil: writes to android.util.Log.
package com.baidu.wallet.core.utils;

import android.util.Log;

public class LogUtil {
	public static void d(String msg) {
		Log.d("BaiduWallet", msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
