/*
 * Reads the edit-note reply and returns true when EditNoteResult.S is "1"; otherwise it returns
 * false and keeps the server Msg in a static error for getError.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析编辑笔记返回的结果
 * 
 */
public class NoteEditParser {
	public final static String TAG = "NoteEditParser";

	private static String error;

	public static String getError() {
		return error;
	}

	public static boolean parse(String result) {

		if (TextUtils.isEmpty(result)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);

			// getJSONObject throws if EditNoteResult is missing, and the catch then returns false
			// with error left at its previous value.
			jsonObject = jsonObject.getJSONObject("EditNoteResult");
			
			String S = jsonObject.optString("S");
			if ("1".equals(S)) {
				return true;
			} else {
				String Msg = jsonObject.optString("Msg");
				error = Msg;
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
