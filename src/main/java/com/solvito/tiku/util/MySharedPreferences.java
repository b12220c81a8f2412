package com.solvito.tiku.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置: one SharedPreferences file for the whole app.
 */
public class MySharedPreferences {
	private static final String NAME = "tiku_config";
	private static MySharedPreferences mMySharedPreferences;
	private SharedPreferences mSharedPreferences;

	private MySharedPreferences(Context context) {
		mSharedPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static MySharedPreferences getMySharedPreferences(Context context) {
		synchronized (MySharedPreferences.class) {
			if (mMySharedPreferences == null) {
				mMySharedPreferences = new MySharedPreferences(context);
			}
		}
		return mMySharedPreferences;
	}

	public String getValue(String key, String defValue) {
		return mSharedPreferences.getString(key, defValue);
	}

	/** Stores value and returns the value it replaces (null if there was none). */
	public String setValue(String key, String value) {
		String old = mSharedPreferences.getString(key, null);
		mSharedPreferences.edit().putString(key, value).commit();
		return old;
	}

	public int getIntValue(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}

	public boolean setIntValue(String key, int value) {
		return mSharedPreferences.edit().putInt(key, value).commit();
	}

	public long getLongValue(String key, long defValue) {
		return mSharedPreferences.getLong(key, defValue);
	}

	public boolean setLongValue(String key, long value) {
		return mSharedPreferences.edit().putLong(key, value).commit();
	}

	public boolean getbooleanValue(String key, boolean defValue) {
		return mSharedPreferences.getBoolean(key, defValue);
	}

	public boolean setbooleanValue(String key, boolean value) {
		return mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static String getOAID(Context context, String defValue) {
		return getMySharedPreferences(context).getValue("OAID", defValue);
	}

	public static void setOAID(Context context, String oaid) {
		getMySharedPreferences(context).setValue("OAID", oaid);
	}
}
