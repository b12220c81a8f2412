/*
 * Checks a paper-submission response: returns true only when the SaveUserPaperResult object has S
 * equal to "1", and otherwise false, keeping its Msg in error.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交试卷
 */
public class SubmitPapersParser {
	public static final String TAG = "LoginParser";
	/**
	 * Static, so one message is shared by every caller of parse.
	 */
	private static String error;

	public static String getError() {
		return error;
	}

	public static boolean parse(String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(content);
			JSONObject mJson = json.getJSONObject("SaveUserPaperResult");
			String S = mJson.optString("S");
			if ("1".equals(S)) {
				return true;
			} else {
				error = mJson.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
