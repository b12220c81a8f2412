package com.mitenia.xnbase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型：0 无网络，1 WIFI，2 移动网络，3 其他
 */
public class XNNetType {

	public static int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return 0;
		if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
		return 3;
	}
}
