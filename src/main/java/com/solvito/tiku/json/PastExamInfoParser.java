/*
 * Turns a JSON paper-list response into a map holding an ArrayList of PastExamInfo under
 * "pastExamInfoList" and a PageModelInfo under "pageModelInfo". Each method finds a wrapper
 * object, requires its "S" field to be "1", copies every EntityList entry, then reads PageModel.
 * parser handles GetPapersByPageSizeResult or GetPapersResult and copies video and lock flags.
 * parserTwo handles the recommend or Gwy paper wrappers, or an unwrapped object, and copies area
 * and statistics counts. A server failure message is kept in error for getError.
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

public class PastExamInfoParser {
	public final String TAG = PastExamInfoParser.class.getSimpleName();
	/**
	 * Only assigned, never cleared, so it can still hold the Msg from an earlier failed call after
	 * a later success.
	 */
	private String error;

	public String getError() {
		return error;
	}

	/**
	 * Returns null for null or empty input. Otherwise the map is empty when parsing fails before
	 * the list is stored.
	 */
	public HashMap<String, Object> parser(String jasonString) {
		if (TextUtils.isEmpty(jasonString)) {
			return null;
		}

		HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
		try {
			JSONObject topJSONObject = new JSONObject(jasonString);
			JSONObject jsonObject = null;
			// isNull is true both for an absent key and for a JSON null, so GetPapersResult is
			// used in either case. For example,
			// {"GetPapersByPageSizeResult":null,"GetPapersResult":{...}} reads the second wrapper.
			if (!topJSONObject.isNull("GetPapersByPageSizeResult")) {
				jsonObject = topJSONObject.getJSONObject("GetPapersByPageSizeResult");
			} else {
				jsonObject = topJSONObject.getJSONObject("GetPapersResult");
			}
			// A missing or non-object wrapper throws JSONException, which the handler below
			// catches.
			if ("1".equals(jsonObject.optString("S"))) {
				// A missing EntityList throws JSONException, which leaves the map empty because
				// nothing has been put yet.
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
					// Absent IsLock or IsNew keys leave the PastExamInfo defaults. A non-numeric
					// IsNew makes getInt throw and ends the parse with an empty map.
					if (tmpJSONObject.has("IsLock")) {
						pastExamInfo.setIsLock(tmpJSONObject.optInt("IsLock"));
					}
					if (tmpJSONObject.has("IsNew"))
						pastExamInfo.setIsNew(tmpJSONObject.getInt("IsNew"));
					pastExamInfoList.add(pastExamInfo);
				}
				// Put before PageModel is read, so a missing PageModel leaves the list in the map
				// with no pageModelInfo.
				resultHashMap.put("pastExamInfoList", pastExamInfoList);

				PageModelInfo pageModelInfo = new PageModelInfo();
				jsonObject = jsonObject.getJSONObject("PageModel");
				pageModelInfo.setCurrentPageIndex(jsonObject.optInt("CurrentPageIndex"));
				pageModelInfo.setPageCount(jsonObject.optInt("PageCount"));
				pageModelInfo.setPageSize(jsonObject.optInt("PageSize"));
				pageModelInfo.setTotalSum(jsonObject.optInt("TotalSum"));
				resultHashMap.put("pageModelInfo", pageModelInfo);
			} else {
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultHashMap;
	}

	/**
	 * Reads the same wrapper keys as parserTwo in PastExamInfoGwyParser and returns the same map
	 * layout. The wrappers that parser reads are not recognised here.
	 */
	public HashMap<String, Object> parserTwo(String jasonString) {
		if (TextUtils.isEmpty(jasonString)) {
			return null;
		}

		HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObjectTemp = new JSONObject(jasonString);
			JSONObject jsonObject = jsonObjectTemp;
			// With neither wrapper present, the top-level object is used as is. Input wrapped in
			// GetPapersResult therefore finds no S and falls to the else branch.
			if (jsonObjectTemp.has("GetGwyRecommendPaperNewResult")) {
				jsonObject = jsonObjectTemp.getJSONObject("GetGwyRecommendPaperNewResult");
			} else if (jsonObjectTemp.has("GetGwyPaperResult")) {
				jsonObject = jsonObjectTemp.getJSONObject("GetGwyPaperResult");
			}
			// In that fallback case the else branch stores the top-level Msg, which is an empty
			// string when absent.
			if ("1".equals(jsonObject.optString("S"))) {
				JSONArray jsonArray = jsonObject.getJSONArray("EntityList");
				ArrayList<PastExamInfo> pastExamInfoList = new ArrayList<PastExamInfo>();
				JSONObject tmpJSONObject;
				PastExamInfo pastExamInfo;// 基本信息
				int arraySize = jsonArray.length();
				for (int index = 0; index < arraySize; index++) {
					tmpJSONObject = jsonArray.getJSONObject(index);
					pastExamInfo = new PastExamInfo();
					
					// Per-entry statistics failures are swallowed, so the entry keeps default
					// counts. AnswerCount is set before UserExamPaperCount is read, so it survives
					// a failure on the second field.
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
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultHashMap;
	}

}
