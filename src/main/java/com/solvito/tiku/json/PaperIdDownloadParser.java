/*
 * Extracts paper ids from the GetPapersByPageSizeResult reply into a list of PaperDownloadIdInfo,
 * stored under "listPaperId". Each entry is tagged with the wrapper's SubjectId.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.PaperDownloadIdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperIdDownloadParser {
	public final String TAG = "PaperIdDownloadParser";
	private String error;

	public String getError() {
		return error;
	}

	public HashMap<String, Object> parser(String result) {
		HashMap<String, Object> infoList = null;
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			// The map exists before parsing starts, so any failure after the empty-input check
			// yields an empty map rather than null.
			infoList = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject(result);
			jsonObject = jsonObject.optJSONObject("GetPapersByPageSizeResult");
			String S = jsonObject.optString("S");
			// A status other than "1" leaves the map empty and does not set error.
			if ("1".equals(S)) {
				int subjectId = jsonObject.optInt("SubjectId");
				JSONArray jsonArray = jsonObject.getJSONArray("EntityList");
				List<PaperDownloadIdInfo> list_id = new ArrayList<PaperDownloadIdInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					PaperDownloadIdInfo info_id = new PaperDownloadIdInfo();
					JSONObject json = jsonArray.getJSONObject(i);
					info_id.setPaperId(json.optInt("PaperId"));
					// Every entry takes the SubjectId read once from the wrapper, not a value from
					// its own item.
					info_id.setSubjectId(subjectId);
					list_id.add(info_id);
				}
				infoList.put("listPaperId", list_id);
			}
		} catch (Exception e) {
		}

		// Exceptions of any kind, a missing wrapper object among them, end parsing silently, and
		// the map then lacks listPaperId.
		return infoList;
	}

}
