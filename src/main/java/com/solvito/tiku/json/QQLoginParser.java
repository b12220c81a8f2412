/*
 * Extracts the nickname and one path segment of the avatar URL from a QQ user-info JSON object,
 * returning both in a two-element array.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class QQLoginParser {
	public static final String TAG = QQLoginParser.class.getSimpleName();
	private static String error;

	public static String getError() {
		return error;
	}

	// Returns the nickname and the avatar URL path segment that follows the app id.
	public static String[] parse(JSONObject returnData) {
		String[] result = new String[2];
		if (TextUtils.isEmpty(returnData.toString())) {
			return null;
		}
		try {
			Log.i(TAG, "LoginParser>>>>>>>>>>returnData>>>>>" + returnData);
			result[0] = returnData.optString("nickname");
			String url = returnData.optString("figureurl_qq_1"); // QQ头像URL
            // If the marker is absent, lastIndexOf gives -1, substring throws, and the catch
            // returns null. Otherwise split("/")[1] takes the segment right after the marker, e.g.
            // "MARKER/abc/40" gives "abc". With no "/" after the marker, indexing throws and the
            // result is also null.
            int temp = url.lastIndexOf("YOUR_QQ_APP_ID");
            url = url.substring(temp, url.length());
            url = url.split("/")[1];
			result[1] = url;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
