/*
 * Parses a fast-report JSON reply into a map of four results: the answer card entries, summary
 * counts for the paper, the capability entries whose star count changed, and a three-level
 * exercise tree. The reply may come bare or wrapped in a GetFastReportResult object. On a
 * non-success status the server message is kept in error and null is returned, so getError is read
 * afterwards. Once the status passes the map is created, so a JSONException later still returns
 * the map holding only the keys put before the failure.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.tiku.info.CapacityReportInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapacityReportParser {
	private String TAG = "CapacityReportParser";
	/**
	 * Server Msg text from the last non-success reply; successful or failing calls do not reset
	 * it.
	 */
	private String error;

	public CapacityReportParser() {

	}

	public String getError() {
		return error;
	}

	/**
	 * 解析报告的所有对象信息。
	 * 
	 * @param jsonString
	 * @return map.get("PaperAnswerCartInfoList") ArrayList<PaperAnswerCartInfo>
	 *         map.get("CapacityReportInfo") CapacityReportInfo
	 *         map.get("capabilityReportList") ArrayList<CapabilityReportCompareInfo>
	 *         map.get("ReportExamTreeInfoListFirst") ArrayList<TreeElementReportExamInfo>
	 *         输入为空或结果失败时返回 null
	 */
	public HashMap<String, Object> parser(String jsonString) {
		// Empty or null input returns null without touching error.
		if (TextUtils.isEmpty(jsonString))
			return null;
		HashMap<String, Object> map = null;
		try {
			JSONObject json = new JSONObject(jsonString);

			// A reply without a top-level MsgCode is treated as wrapped, and the inner
			// GetFastReportResult object is parsed instead.
			if (json.isNull("MsgCode"))
				json = json.optJSONObject("GetFastReportResult");
			// Comparing through optString accepts S sent either as the number 1 or the string "1".
			if ("1".equals(json.optString("S"))) {
				map = new HashMap<String, Object>();
				
				// AnswerCardList is required: a missing key throws and returns the still-empty
				// map. QuestionState and QuestionNumber must be integers, while QuestionId
				// defaults to an empty string.
				JSONArray array = json.getJSONArray("AnswerCardList");
				List<PaperAnswerCartInfo> infos = new ArrayList<PaperAnswerCartInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					PaperAnswerCartInfo info = new PaperAnswerCartInfo();
					info.isAnswered = item.getInt("QuestionState");
					info.postionInItem = item.getInt("QuestionNumber");
					info.qustionId = item.optString("QuestionId");
					infos.add(info);
				}
				map.put("PaperAnswerCartInfoList", infos);

				CapacityReportInfo capacityInfo = new CapacityReportInfo();

				// Summary fields use the opt getters, so absent values become 0 or an empty string
				// instead of stopping the parse.
				capacityInfo.setAnswerQuestions(json.optInt("AnswerQuestions"));
				capacityInfo.setCreateDate(json.optString("CreateDate"));
				capacityInfo.setPaperName(json.optString("PaperName"));
				capacityInfo.setRightAnswerQuestion(json
						.optInt("RightAnswerQuestion"));
				capacityInfo.setTotalQuestions(json.optInt("TotalQuestions"));
				map.put("CapacityReportInfo", capacityInfo);

				// 得到CapabilityReportList的列表
				List<CapabilityReportCompareInfo> capabilityReportList = new ArrayList<CapabilityReportCompareInfo>();
				// getString renders a JSON null as the text "null", so the capability list is
				// skipped then; a missing key still throws.
				if (!json.getString("CapabilityReportList").equals("null")) {
					// 此段判断用来排除 null

					JSONArray capabilityArray = json
							.getJSONArray("CapabilityReportList");
					int len = capabilityArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject object = capabilityArray.getJSONObject(i);
						CapabilityReportCompareInfo capabilityReport = new CapabilityReportCompareInfo();
						capabilityReport.setBeforeStarCount(object
								.getInt("BeforeStarCount"));
						capabilityReport.setCurrentStarCount(object
								.getInt("CurrentStarCount"));
						capabilityReport.setCapabilityName(object
								.getString("CapabilityName"));
						// Entries whose star count is unchanged are dropped: before 3 and current
						// 3 is skipped, before 2 and current 4 is kept.
						if (capabilityReport.getBeforeStarCount() != capabilityReport
								.getCurrentStarCount())
							capabilityReportList.add(capabilityReport);
						// Every entry gets the flag set to true, then the last kept entry is
						// switched to false below, so in a kept list of three only the third is
						// false.
						capabilityReport.setIsLastSliding(true);
					}
					if (capabilityReportList.size() > 0)
						capabilityReportList.get(capabilityReportList.size() - 1).setIsLastSliding(false);
				}
				map.put("capabilityReportList", capabilityReportList);
				

				List<TreeElementReportExamInfo> ReportExamTreeInfoListFirst = new ArrayList<TreeElementReportExamInfo>();
 				// ExerciseReportList is optional at the top, but each nested element must carry
 				// its own ExerciseReportList array, even an empty one, or parsing stops there.
 				if (json.has("ExerciseReportList")) {
					JSONArray jsonArray = json.getJSONArray("ExerciseReportList");
					int count = jsonArray.length();
					for (int i = 0; i < count; i++) {
						TreeElementReportExamInfo treeElement = new TreeElementReportExamInfo();
						JSONObject thisObject = jsonArray.getJSONObject(i);
						treeElement.setAnswerCount(thisObject.getInt("AnswerCount"));
						treeElement.setAnswerDuration(thisObject.getInt("AnswerDuration"));
						treeElement.setExerciseName(thisObject.getString("ExerciseName"));
						treeElement.setTotalCount(thisObject.getInt("TotalCount"));
						treeElement.setRightQuestions(thisObject.getInt("RightQuestions"));
						// Level is the zero-based depth and site level is depth plus one; position
						// is the index within the parent's array.
						treeElement.setLevel(0);
						treeElement.setSiteLevel(1);
						treeElement.setPosition(i);
						treeElement.setExpanded(false);
						ReportExamTreeInfoListFirst.add(treeElement);

						JSONArray jsonChildArray = thisObject.getJSONArray("ExerciseReportList");
						List<TreeElementReportExamInfo> childrenList = new ArrayList<TreeElementReportExamInfo>();
						int childCount = jsonChildArray.length();
						for (int k = 0; k < childCount; k++) {
							TreeElementReportExamInfo childTreeElement = new TreeElementReportExamInfo();
							JSONObject childObject = jsonChildArray.getJSONObject(k);
							childTreeElement.setAnswerCount(childObject.getInt("AnswerCount"));
							childTreeElement.setAnswerDuration(childObject.getInt("AnswerDuration"));
							childTreeElement.setExerciseName(childObject.getString("ExerciseName"));
							childTreeElement.setTotalCount(childObject.getInt("TotalCount"));
							childTreeElement.setRightQuestions(childObject.getInt("RightQuestions"));
							childTreeElement.setLevel(1);
							childTreeElement.setSiteLevel(2);
							childTreeElement.setExpanded(false);
							childTreeElement.setPosition(k);
							childrenList.add(childTreeElement);

							JSONArray jsonSubChildArray = childObject.getJSONArray("ExerciseReportList");
							List<TreeElementReportExamInfo> subChildTreeElementList = new ArrayList<TreeElementReportExamInfo>();

							int subChildLen = jsonSubChildArray.length();
							for (int m = 0; m < subChildLen; m++) {
								TreeElementReportExamInfo subChildTreeExamEle = new TreeElementReportExamInfo();
								JSONObject subChildObject = jsonSubChildArray.getJSONObject(m);
								// At the deepest level answer count, duration and name fall back
								// to 0 or an empty string, while total and right counts are still
								// required.
								subChildTreeExamEle.setAnswerCount(subChildObject.optInt("AnswerCount"));
								subChildTreeExamEle.setAnswerDuration(subChildObject.optInt("AnswerDuration"));
								subChildTreeExamEle.setExerciseName(subChildObject.optString("ExerciseName"));
								subChildTreeExamEle.setTotalCount(subChildObject.getInt("TotalCount"));
								subChildTreeExamEle.setRightQuestions(subChildObject.getInt("RightQuestions"));
								subChildTreeExamEle.setLevel(2);
								subChildTreeExamEle.setSiteLevel(3);
								subChildTreeExamEle.setExpanded(false);
								subChildTreeExamEle.setHasChild(false);
								subChildTreeExamEle.setLastSibling(true);
								subChildTreeExamEle.setPosition(m);
								// Only the deepest nodes record their parent; middle and top nodes
								// are not linked upward in this method.
								subChildTreeExamEle.setParent(childTreeElement);
								subChildTreeElementList.add(subChildTreeExamEle);
							}
							// The last-sibling flag tracks whether a node has children, not its
							// place among siblings: a node with sub-children gets hasChild true
							// and lastSibling false, a node with none gets the reverse.
							if (subChildTreeElementList.size() > 0) {
								childTreeElement.setChildList(subChildTreeElementList);
								childTreeElement.setHasChild(true);
								childTreeElement.setLastSibling(false);
							} else {
								childTreeElement.setHasChild(false);
								childTreeElement.setLastSibling(true);
							}
						}
						// Top nodes follow the same rule, applied after all their children are
						// parsed so the child list is complete.
						if (childrenList.size() > 0) {
							treeElement.setChildList(childrenList);
							treeElement.setHasChild(true);
							treeElement.setLastSibling(false);
						} else {
							treeElement.setHasChild(false);
							treeElement.setLastSibling(true);
						}
					}
				}
 				map.put("ReportExamTreeInfoListFirst", ReportExamTreeInfoListFirst);
			} else {
				// The map stays null on this path, so callers get null and read the reason from
				// getError.
				error = json.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
