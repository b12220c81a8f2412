/*
 * Parses a GetSearchResult search response into a map with TotalCount, TotalPageCount and, under
 * "SearchInfoList", a List of SearchSubjectInfo. The first try validates the wrapper and its S
 * flag and returns null on any failure. The second fills the map and swallows errors, so a partly
 * filled map can come back.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.SearchSubjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSubjectInfoParser {
	private String TAG = SearchSubjectInfoParser.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	/**
	 * Returns null for empty input, bad JSON, a missing wrapper or an S other than "1". Any
	 * non-null result was created only after S was "1".
	 */
	public HashMap<String, Object> parser(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		HashMap<String, Object> hashMap = null;
		JSONObject topObject;
		try {
			JSONObject jsonObjectTemp = new JSONObject(jsonString);
			topObject = jsonObjectTemp.optJSONObject("GetSearchResult");
			if ("1".equals(topObject.optString("S"))) {
				hashMap = new HashMap<String, Object>();
			} else {
				error = topObject.optString("Msg");
				return null;
			}
		} catch (Exception e1) {
			return null;
		}

		// Errors here are swallowed after earlier puts. A missing TotalPageCount returns a map
		// holding only TotalCount, and any entry lacking a required field drops the whole list.
		try {
			hashMap.put("TotalCount", topObject.getInt("TotalCount"));
			hashMap.put("TotalPageCount", topObject.getInt("TotalPageCount"));
			JSONArray jsonArray = topObject.getJSONArray("SearchQuestionEntityList");
			List<SearchSubjectInfo> InfoList = new ArrayList<SearchSubjectInfo>();
			JSONObject tmpJSONObject;
			SearchSubjectInfo searchSubjectInfo;
			int arraySize = jsonArray.length();
			for (int index = 0; index < arraySize; index++) {
				tmpJSONObject = jsonArray.getJSONObject(index);
				searchSubjectInfo = new SearchSubjectInfo();
				searchSubjectInfo.setBasicQuestionId(tmpJSONObject.getInt("BasicQuestionId"));
				searchSubjectInfo.setQuestionContent(tmpJSONObject.getString("QuestionContent"));
				searchSubjectInfo.setOrderNumber(tmpJSONObject.getInt("OrderNumber"));
				searchSubjectInfo.setPaperId(tmpJSONObject.getInt("PaperId"));
				searchSubjectInfo.setPaperName(tmpJSONObject.getString("PaperName"));
				// QuestionId is the only optional field; optString gives an empty string when it
				// is missing, while every other getter here throws.
				searchSubjectInfo.setQuestionId(tmpJSONObject.optString("QuestionId"));
				searchSubjectInfo.setQuestionTitle(tmpJSONObject.getString("QuestionTitle"));
				searchSubjectInfo.setQuestionTypeId(tmpJSONObject.getInt("QuestionTypeId"));
				searchSubjectInfo.setExamSiteId(tmpJSONObject.getInt("ExamSiteId"));
				InfoList.add(searchSubjectInfo);
			}
			hashMap.put("SearchInfoList", InfoList);
		} catch (Exception e) {
		}
		return hashMap;
	}

}
