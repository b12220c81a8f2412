/*
 * Reports whether a SaveFavorResult response carries S equal to "1", storing the server's Msg in
 * error otherwise.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SingleQuestionCollectParser {
	private String TAG = SingleQuestionCollectParser.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	/**
	 * Empty input, bad JSON or a missing wrapper all return false without touching error; only an
	 * S other than "1" sets it.
	 */
	public boolean parser(String jsonString) {
		HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
		if (TextUtils.isEmpty(jsonString)) {
			return false;
		}
		try {
			JSONObject jsonObjectTemp = new JSONObject(jsonString);
			JSONObject topObject = jsonObjectTemp.optJSONObject("SaveFavorResult");
			if ("1".equals(topObject.optString("S"))) {
				return true;
			} else {
				error = topObject.optString("Msg");
			}
		} catch (Exception e) {
		}
		return false;
	}

}
