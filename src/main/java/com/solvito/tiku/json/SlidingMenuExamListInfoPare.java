/*
 * Parses a subject-list response whose MsgCode is "1" into ExamSubject objects, stored under
 * "slidingMenuEaxmList". It also records the number of subjects in the shared static
 * ExamApplication.subjectNum. Which subjects are kept depends on
 * ExamApplication.getSubjectsState(), which is checked for each entry.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingMenuExamListInfoPare {
	public final String TAG = SlidingMenuExamListInfoPare.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	public HashMap<String, Object> parser(String jasonString) {
		if (TextUtils.isEmpty(jasonString)) {
			return null;
		}

		HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(jasonString);

			if ("1".equals(jsonObject.optString("MsgCode"))) {
				JSONArray jsonArray = jsonObject.getJSONArray("SubjectEntities");
				ArrayList<ExamSubject> slidingMenuEaxmList = new ArrayList<ExamSubject>();
				if (jsonArray != null) {
					// Counts every subject in the response before filtering. It is written before
					// any entry is parsed, so it keeps this count even if a later entry throws and
					// the map comes back empty.
					ExamApplication.subjectNum = jsonArray.length();
				}
				JSONObject tmpJSONObject;
				ExamSubject examSubject;// 基本信息
				int arraySize = jsonArray.length();
				for (int index = 0; index < arraySize; index++) {
					examSubject = new ExamSubject();
					tmpJSONObject = jsonArray.getJSONObject(index);
					// position is the index in the response array, not in the filtered list, so
					// the kept positions can skip numbers. If entry 1 is dropped, the kept entries
					// have positions 0 and 2.
					examSubject.position = index;
					examSubject.setExamName(tmpJSONObject.getString("SubjectName")); // @name 显示类别的名称
					examSubject.setSubjectID(tmpJSONObject.getInt("SubjectId"));
					examSubject.setIsOption(tmpJSONObject.getInt("IsOption"));

					boolean addlis = false;

					// When getSubjectsState() is false every subject is kept; when true, only
					// those with IsSelect equal to 1. A missing or non-numeric IsSelect throws and
					// ends the parse.
					if ( tmpJSONObject.getInt("IsSelect") == 1 || !ExamApplication.getSubjectsState()) {
						addlis = true;
					}
					
					if (addlis) {
						// Every kept subject is marked selected, whatever its IsSelect value was.
						examSubject.setSelect(true);
						slidingMenuEaxmList.add(examSubject);
					}

				}
				resultHashMap.put("slidingMenuEaxmList", slidingMenuEaxmList);
			} else {
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultHashMap;
	}
}
