package com.solvito.tiku.util;

import android.content.Context;
import android.provider.Settings;

import com.solvito.newer.tiku.ExamApplication;

/**
 * 设备标识
 */
public class DeviceUtil {

	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	/** OAID as stored for this device; empty where the device offers none. */
	public static String getOAID(Context context) {
		String oaid = MySharedPreferences.getOAID(context, "");
		ExamApplication.OAID = oaid;
		return oaid;
	}
}
