/*
 * Builds a map from each RealQuestionId to its IsFavor flag, read from the List array of a
 * DynamicDataResult response.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionCollectMapParser {
	private String TAG = QuestionCollectMapParser.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	/**
	 * Never returns null. Empty input, bad JSON, or a missing wrapper (calling optString on the
	 * null result throws, and the catch swallows it) all yield the map as filled so far. An entry
	 * missing either field stops the loop there. A repeated RealQuestionId keeps the later
	 * IsFavor.
	 */
	public HashMap<String, Integer> parser(String jsonString) {
		HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
		if (TextUtils.isEmpty(jsonString)) {
			return hashMap;
		}
		try {
			JSONObject jsonObjectTemp = new JSONObject(jsonString);
			JSONObject topObject = jsonObjectTemp.optJSONObject("DynamicDataResult");
			if ("1".equals(topObject.optString("S"))) {
				JSONArray jsonArray = topObject.getJSONArray("List");
				JSONObject tmpJSONObject;
				int arraySize = jsonArray.length();
				for (int index = 0; index < arraySize; index++) {
					tmpJSONObject = jsonArray.getJSONObject(index);
					hashMap.put(tmpJSONObject.getString("RealQuestionId"), tmpJSONObject.getInt("IsFavor"));
				}

			} else {
				error = topObject.optString("Msg");
			}
		} catch (Exception e) {
		}
		return hashMap;
	}

}
