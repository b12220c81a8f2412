/*
 * Turns a JSON paper-list response into a map holding an ArrayList of PastExamInfo under
 * "pastExamInfoList" and a PageModelInfo under "pageModelInfo". Both methods find a wrapper
 * object, require its "S" field to be the string "1", copy each EntityList entry into a
 * PastExamInfo, then read PageModel. parser reads only GetGwyPaperResult and copies video and lock
 * flags. parserTwo also accepts GetGwyRecommendPaperNewResult or an unwrapped object, and copies
 * area and statistics counts. A failure message from the server goes into the error field, which
 * callers read through getError.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.PastExamInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastExamInfoGwyParser {
	public final String TAG = PastExamInfoGwyParser.class.getSimpleName();
	/**
	 * Only assigned, never cleared, so after a successful call it still holds the Msg from an
	 * earlier failed call on the same instance.
	 */
	private String error;

	public String getError() {
		return error;
	}

	/**
	 * Returns null for null or empty input. Otherwise the map stays empty when the wrapper is
	 * absent or a JSONException is thrown, and it can hold the list without the page model if
	 * PageModel is missing.
	 */
	public HashMap<String, Object> parser(String jasonString) {
		if (TextUtils.isEmpty(jasonString)) {
			return null;
		}

		HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(jasonString);
			// optJSONObject gives null for a missing or non-object wrapper; in that case neither
			// branch below runs and error is left unchanged.
			jsonObject = jsonObject.optJSONObject("GetGwyPaperResult");
			if (jsonObject != null && !jsonObject.equals("null") && "1".equals(jsonObject.optString("S"))) {
				JSONArray jsonArray = jsonObject.getJSONArray("EntityList");
				ArrayList<PastExamInfo> pastExamInfoList = new ArrayList<PastExamInfo>();
				JSONObject tmpJSONObject;
				PastExamInfo pastExamInfo;// 基本信息
				int arraySize = jsonArray.length();
				for (int index = 0; index < arraySize; index++) {
					tmpJSONObject = jsonArray.getJSONObject(index);
					pastExamInfo = new PastExamInfo();
					pastExamInfo.setDifficultyFactor(tmpJSONObject.optString("DifficultyFactor"));
					pastExamInfo.setPaperName(tmpJSONObject.optString("PaperName"));
					pastExamInfo.setFinishCount(tmpJSONObject.optInt("FinishCount"));
					pastExamInfo.setUnFinishCount(tmpJSONObject.optInt("UnFinishCount"));
					pastExamInfo.setPaperId(tmpJSONObject.optInt("PaperId"));
					pastExamInfo.setExamUserCount(tmpJSONObject.optInt("ExamUserCount"));
					pastExamInfo.setContainsVideoParsing(tmpJSONObject.optInt("ContainsVideoParsing"));
					pastExamInfo.setNonMemberVideoOpen(tmpJSONObject.optInt("NonMemberVideoOpen"));
					// IsLock and IsNew are set only when present, so absent keys leave the
					// PastExamInfo defaults. A non-numeric IsNew makes getInt throw, which aborts
					// the whole parse before the list is stored.
					if (tmpJSONObject.has("IsLock")) {
						pastExamInfo.setIsLock(tmpJSONObject.optInt("IsLock"));
					}
					if (tmpJSONObject.has("IsNew"))
						pastExamInfo.setIsNew(tmpJSONObject.getInt("IsNew"));
					pastExamInfoList.add(pastExamInfo);
				}
				// Stored before PageModel is read, so a missing PageModel, which makes
				// getJSONObject throw, still leaves this list in the map.
				resultHashMap.put("pastExamInfoList", pastExamInfoList);

				PageModelInfo pageModelInfo = new PageModelInfo();
				// Reassigns jsonObject, so nothing after this line can read the wrapper's other
				// fields.
				jsonObject = jsonObject.getJSONObject("PageModel");
				pageModelInfo.setCurrentPageIndex(jsonObject.optInt("CurrentPageIndex"));
				pageModelInfo.setPageCount(jsonObject.optInt("PageCount"));
				pageModelInfo.setPageSize(jsonObject.optInt("PageSize"));
				pageModelInfo.setTotalSum(jsonObject.optInt("TotalSum"));
				resultHashMap.put("pageModelInfo", pageModelInfo);
			} else if (jsonObject != null && !jsonObject.equals("null")) {
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultHashMap;
	}

	public HashMap<String, Object> parserTwo(String jasonString) {
		if (TextUtils.isEmpty(jasonString)) {
			return null;
		}

		HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObjectTemp = new JSONObject(jasonString);
			JSONObject jsonObject = jsonObjectTemp;
			// Prefers GetGwyRecommendPaperNewResult when both wrappers are present; with neither,
			// S is looked up on the top-level object itself.
			if (jsonObjectTemp.has("GetGwyRecommendPaperNewResult")) {
				jsonObject = jsonObjectTemp.getJSONObject("GetGwyRecommendPaperNewResult");
			} else if (jsonObjectTemp.has("GetGwyPaperResult")) {
				jsonObject = jsonObjectTemp.getJSONObject("GetGwyPaperResult");
			}
			// If the wrapper key maps to a non-object, getJSONObject throws JSONException, which
			// the handler below catches, leaving the map empty.
			if ("1".equals(jsonObject.optString("S"))) {
				JSONArray jsonArray = jsonObject.getJSONArray("EntityList");
				ArrayList<PastExamInfo> pastExamInfoList = new ArrayList<PastExamInfo>();
				JSONObject tmpJSONObject;
				PastExamInfo pastExamInfo;// 基本信息
				int arraySize = jsonArray.length();
				for (int index = 0; index < arraySize; index++) {
					tmpJSONObject = jsonArray.getJSONObject(index);
					pastExamInfo = new PastExamInfo();

					// Statistics are optional per entry. Any exception here, such as a missing
					// AnswerCount, is swallowed, so that entry keeps its default counts and the
					// loop continues. AnswerCount is set before UserExamPaperCount is read, so it
					// survives a failure on the second field.
					try {
						if (tmpJSONObject.has("PaperStatisticsEntity")) {
							pastExamInfo.setAnswerCount(tmpJSONObject.getJSONObject("PaperStatisticsEntity").getInt("AnswerCount"));
							pastExamInfo.setUserExamPaperCount(tmpJSONObject.getJSONObject("PaperStatisticsEntity").getInt("UserExamPaperCount"));
						}
					} catch (Exception e) { }

					pastExamInfo.setDifficultyFactor(tmpJSONObject.optString("DifficultyFactor"));
					pastExamInfo.setAreaId(tmpJSONObject.optInt("AreaId"));
					pastExamInfo.setPaperName(tmpJSONObject.optString("PaperName"));
					pastExamInfo.setFinishCount(tmpJSONObject.optInt("FinishCount"));
					pastExamInfo.setUnFinishCount(tmpJSONObject.optInt("UnFinishCount"));
					pastExamInfo.setPaperId(tmpJSONObject.optInt("PaperId"));
					pastExamInfo.setExamUserCount(tmpJSONObject.optInt("ExamUserCount"));
					pastExamInfoList.add(pastExamInfo);
				}
				resultHashMap.put("pastExamInfoList", pastExamInfoList);

				PageModelInfo pageModelInfo = new PageModelInfo();
				jsonObject = jsonObject.getJSONObject("PageModel");
				pageModelInfo.setCurrentPageIndex(jsonObject.optInt("CurrentPageIndex"));
				pageModelInfo.setPageCount(jsonObject.optInt("PageCount"));
				pageModelInfo.setPageSize(jsonObject.optInt("PageSize"));
				pageModelInfo.setTotalSum(jsonObject.optInt("TotalSum"));
				resultHashMap.put("pageModelInfo", pageModelInfo);

			} else {
				// The fallback object is never null, so this branch records Msg whenever S is not
				// "1", as an empty string if Msg is absent.
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultHashMap;
	}

}
