/*
 * Process-wide wrapper that stores string values in one SharedPreferences file. The first
 * getInstance call fixes the context and file name, and later calls return that same instance
 * whatever name they pass.
 */
package com.mitenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {

	private static SPHelper sph;
	public static String TAG = "SharedPreferencesHelper";
    Context mContext;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    public static synchronized SPHelper getInstance(Context context, String pName) {
        if (sph == null) {
            sph = new SPHelper(context, pName);
        }
        return sph;
    }

    public SPHelper(Context context, String pName) {
        mContext = context;
        sp = mContext.getSharedPreferences(pName, context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void putValue(String key, String value) {
        editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public String getValue(String key) {
        // Returns null when the key was never stored.
        return sp.getString(key, null);
    }

}
