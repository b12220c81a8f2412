/*
 * Turns a paged mock-exam history reply into a map holding paging numbers and a list of
 * NewPaperHistoryInfo. Each list entry is built from one item of the Data array, with that item's
 * nested UserExamPaper fields copied onto the same object. Callers get null when the text is
 * empty, is not valid JSON, or its S field is not "1".
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.NewPaperHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析模考历史记录
 * 
 */
public class NewPaperHistoryParser {
	public final static String TAG = "NewPaperHistoryParser";
	
	/**
	 * Static, so every caller of this class reads the same value through getError.
	 */
	private static String error;

	public static String getError() {
		return error;
	}

	public static  HashMap<String,Object> parse(String result) {
		HashMap<String,Object> map = null;
		
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(result);

			String S = jsonObject.optString("S");
			// Any S other than the string "1" means failure and yields null rather than an empty
			// map; a missing S reads as "" through optString, so it fails too.
			if (!"1".equals(S)) {
				return null;
			}
			
			map = new HashMap<String, Object>();
			List<NewPaperHistoryInfo> newPaperHistoryInfos = new ArrayList<NewPaperHistoryInfo>();
			
			JSONArray jsonArray = jsonObject.optJSONArray("Data");
			// A missing Data array leaves the list empty instead of failing, and the map is still
			// filled with the paging values.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				NewPaperHistoryInfo info = new NewPaperHistoryInfo();
				
				JSONObject jsonObject2 = jsonArray.optJSONObject(i);
				info.ElapsedTime = jsonObject2.optLong("ElapsedTime");
				info.DateFormatStr = jsonObject2.optString("DateFormatStr");
				info.Label = jsonObject2.optString("Label");
				// optDouble returns NaN when Progress is absent, so the float becomes NaN rather
				// than 0; UserScore below behaves the same way.
				info.Progress = (float) jsonObject2.optDouble("Progress");
				info.Rate = jsonObject2.optString("Rate");
				info.Title = jsonObject2.optString("Title");
				info.Type = jsonObject2.optInt("Type");
				
				JSONObject userExamPaper = jsonObject2.optJSONObject("UserExamPaper");
				info.ExamPaperType = userExamPaper.optInt("ExamPaperType");
				info.IsGenerate = userExamPaper.optInt("IsGenerate");
				info.LastQuestionNumber = userExamPaper.optInt("LastQuestionNumber");
				info.PaperId = userExamPaper.optInt("PaperId");
				info.PaperName = userExamPaper.optString("PaperName");
				info.RightQuestionsCount = userExamPaper.optInt("RightQuestionsCount");
				info.SubjectId = userExamPaper.optInt("SubjectId");
				info.TotalQuestionsCount = userExamPaper.optInt("TotalQuestionsCount");
				info.UserExamPaperId = userExamPaper.optInt("UserExamPaperId");
				info.UserQuestionCount = userExamPaper.optInt("UserQuestionCount");
				info.UserScore = (float) userExamPaper.optDouble("UserScore");
				
				newPaperHistoryInfos.add(info);
			}	
			
			// PageCount and PageIndex default to 0 when absent, and NewPaperHistoryInfosList holds
			// the parsed entries in response order.
			map.put("PageCount", jsonObject.optInt("PageCount"));
			map.put("PageIndex", jsonObject.optInt("PageIndex"));
			map.put("NewPaperHistoryInfosList", newPaperHistoryInfos);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return map;
	}

}
