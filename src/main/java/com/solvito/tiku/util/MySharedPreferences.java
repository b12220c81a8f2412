package com.solvito.tiku.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置: one SharedPreferences file for the whole app. Each set… returns the value it replaces
 * (null, 0 or false when there was none).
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

	public String setValue(String key, String value) {
		String old = mSharedPreferences.getString(key, null);
		mSharedPreferences.edit().putString(key, value).commit();
		return old;
	}

	public int getIntValue(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}

	public int setIntValue(String key, int value) {
		int old = mSharedPreferences.getInt(key, 0);
		mSharedPreferences.edit().putInt(key, value).commit();
		return old;
	}

	public long getLongValue(String key, long defValue) {
		return mSharedPreferences.getLong(key, defValue);
	}

	public long setLongValue(String key, long value) {
		long old = mSharedPreferences.getLong(key, 0);
		mSharedPreferences.edit().putLong(key, value).commit();
		return old;
	}

	public boolean getbooleanValue(String key, boolean defValue) {
		return mSharedPreferences.getBoolean(key, defValue);
	}

	public boolean setbooleanValue(String key, boolean value) {
		boolean old = mSharedPreferences.getBoolean(key, false);
		mSharedPreferences.edit().putBoolean(key, value).commit();
		return old;
	}

	public static String getOAID(Context context, String defValue) {
		return getMySharedPreferences(context).getValue("OAID", defValue);
	}
}
