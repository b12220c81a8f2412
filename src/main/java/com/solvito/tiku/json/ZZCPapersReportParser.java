/*
 * Turns a paper-report JSON string into a HashMap of parsed parts stored under fixed string keys.
 * When field S is "1" it fills, in order: the answer-card data (one flat list, the ordered group
 * titles and a map from title to list), a PapersReportInfo summary, the capability entries whose
 * star count changed, and a three-level exercise tree. For any other status it stores field Msg
 * for getError and returns null. A JSONException ends parsing, is printed, and the map is returned
 * with whatever it holds so far.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PapersReportInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZZCPapersReportParser {
	private String TAG = "ZZCPapersReportParser";

	/**
	 * Set only when a response's S is not "1" and never reset, so after a failed call followed by
	 * a successful one getError still returns the older message.
	 */
	private String error = null;

	/**
	 * Returns null for null or empty input, for text that is not a JSON object, and for a status
	 * other than "1". Keys read with get* are required, and a missing one stops the parse; keys
	 * read with opt* fall back to 0 or an empty string.
	 */
	public HashMap<String, Object> parser(String json) {
		if (TextUtils.isEmpty(json))
			return null;

		HashMap<String, Object> map = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.optString("S");
			if ("1".equals(status)) {
				map = new HashMap<String, Object>();

				HashMap<String, ArrayList<PaperAnswerCartInfo>> paperAnswerCartInfos = new HashMap<String, ArrayList<PaperAnswerCartInfo>>();
				List<String> ParentList = new ArrayList<String>();
				JSONArray AnswerCardList = jsonObject
						.getJSONArray("AnswerCardList");
				// Each card object is added both to its group's list and to this flat list, so the
				// two views share the same PaperAnswerCartInfo instances in document order.
				ArrayList<PaperAnswerCartInfo> paperAnswerCartListAll = new ArrayList<PaperAnswerCartInfo>();
				for (int i = 0; i < AnswerCardList.length(); i++) {
					JSONObject item = AnswerCardList.getJSONObject(i);
					ParentList.add(item.getString("ShortTitle"));
					JSONArray arr = item.getJSONArray("AnswerCardList");
					ArrayList<PaperAnswerCartInfo> paperAnswerCartList = new ArrayList<PaperAnswerCartInfo>();
					for (int j = 0; j < arr.length(); j++) {
						JSONObject jsonObj = arr.getJSONObject(j);
						PaperAnswerCartInfo info = new PaperAnswerCartInfo();
						info.isAnswered = jsonObj.getInt("QuestionState");
						info.postionInItem = jsonObj.getInt("QuestionNumber");
						info.qustionId = "" + jsonObj.optString("QuestionId");
						paperAnswerCartList.add(info);
						paperAnswerCartListAll.add(info);
					}
					// ParentList keeps every title, duplicates included, but a repeated title
					// replaces the earlier group in the map. For example, two groups titled A with
					// 3 and 2 cards give ParentList [A, A], map A with 2 cards and a flat list of
					// 5.
					paperAnswerCartInfos.put(item.getString("ShortTitle"),
							paperAnswerCartList);
				}
				map.put("PaperAnswerCartInfoList", paperAnswerCartListAll);
				map.put("ParentList", ParentList);
				map.put("PaperAnswerCartMap", paperAnswerCartInfos);

				PapersReportInfo papersReportInfo = new PapersReportInfo();
				papersReportInfo
						.setAnswerQuestions(jsonObject.getInt("AnswerQuestions"));
				papersReportInfo.setAvgScore(jsonObject.getString("AvgScore"));
				papersReportInfo
						.setBeatCount(jsonObject.getString("BeatCount"));
				papersReportInfo
						.setCreateDate(jsonObject.getString("CreateDate"));
				papersReportInfo.setPaperName(jsonObject.getString("PaperName"));
				papersReportInfo.setPaperTotalScore(jsonObject
						.getString("PaperTotalScore"));
				papersReportInfo.setRightAnswerQuestion(jsonObject
						.getInt("RightAnswerQuestion"));
				papersReportInfo.setTotalCount(jsonObject.getInt("TotalCount"));
				papersReportInfo.setUserScore(jsonObject.getString("UserScore"));
				papersReportInfo
						.setRigthRatio(jsonObject.getString("RigthRatio"));
				// The required summary fields above abort the parse if missing, while these three
				// counts default to 0.
				papersReportInfo.MaxRightQuestions = jsonObject
						.optInt("MaxRightQuestions");
				papersReportInfo.AvgRightQuestions = jsonObject
						.optInt("AvgRightQuestions");
				papersReportInfo.UserTotalCount = jsonObject
						.optInt("UserTotalCount");
				map.put("PapersReportInfo", papersReportInfo);
				List<CapabilityReportCompareInfo> capabilityLists = new ArrayList<CapabilityReportCompareInfo>();

				// A JSON null under CapabilityReportList reads back as the text "null", so the
				// loop is skipped and an empty list is stored; a missing key throws instead.
				if (!jsonObject.getString("CapabilityReportList").equals("null")) {
					JSONArray CapabilityReportList = jsonObject
							.getJSONArray("CapabilityReportList");
					int CapabilityReportCount = CapabilityReportList.length();
					for (int i = 0; i < CapabilityReportCount; i++) {
						JSONObject CapabilityReportObject = CapabilityReportList
								.getJSONObject(i);
						CapabilityReportCompareInfo info = new CapabilityReportCompareInfo();
						info.setBeforeStarCount(CapabilityReportObject
								.getInt("BeforeStarCount"));
						info.setCurrentStarCount(CapabilityReportObject
								.getInt("CurrentStarCount"));
						info.setCapabilityName(CapabilityReportObject
								.getString("CapabilityName"));
						// only capabilities whose star count changed are reported
						if (info.getBeforeStarCount() != info
								.getCurrentStarCount()) {
							capabilityLists.add(info);
						}
						// Every entry, kept or not, is marked true here, and after the loop only
						// the final kept entry is switched to false. For example, stars 2→3, 4→4
						// and 1→2 keep the first and third entries, marked true and false.
						info.setIsLastSliding(true);
					}
					// The size check prevents get(-1) when no star count changed.
					if (capabilityLists.size() > 0)
						capabilityLists.get(capabilityLists.size() - 1).setIsLastSliding(false);
				}

				map.put("capabilityReportList", capabilityLists);

				// Builds a tree from nested ExerciseReportList arrays: roots have level 0 and
				// siteLevel 1, children level 1 and siteLevel 2, and leaves level 2 and siteLevel
				// 3. Each node is collapsed and its position is its index among its siblings. Only
				// the roots are stored in the map; deeper nodes are reached through setChildList.
				JSONArray ReportExamTreeInfoListFirst = jsonObject
						.getJSONArray("ExerciseReportList");
				List<TreeElementReportExamInfo> infos = new ArrayList<TreeElementReportExamInfo>();
				int countFirst = ReportExamTreeInfoListFirst.length();
				for (int i = 0; i < countFirst; i++) {
					TreeElementReportExamInfo info = new TreeElementReportExamInfo();
					JSONObject ReportExamTreeInfoListFirstObject = ReportExamTreeInfoListFirst
							.getJSONObject(i);
					info.setAnswerCount(ReportExamTreeInfoListFirstObject
							.getInt("AnswerCount"));
					info.setAnswerDuration(ReportExamTreeInfoListFirstObject
							.getInt("AnswerDuration"));
					info.setExerciseName(ReportExamTreeInfoListFirstObject
							.getString("ExerciseName"));
					info.setTotalCount(ReportExamTreeInfoListFirstObject
							.getInt("TotalCount"));
					info.setRightQuestions(ReportExamTreeInfoListFirstObject
							.getInt("RightQuestions"));
					info.setLevel(0);
					info.setSiteLevel(1);
					info.setPosition(i);
					info.setExpanded(false);
					infos.add(info);

					JSONArray ReportExamTreeInfoListSecond = ReportExamTreeInfoListFirstObject
							.getJSONArray("ExerciseReportList");
					List<TreeElementReportExamInfo> infos_second = new ArrayList<TreeElementReportExamInfo>();
					int countSecond = ReportExamTreeInfoListSecond.length();
					for (int j = 0; j < countSecond; j++) {
						TreeElementReportExamInfo info_second = new TreeElementReportExamInfo();
						JSONObject ReportExamTreeInfoListSecondObject = ReportExamTreeInfoListSecond
								.getJSONObject(j);
						info_second
								.setAnswerCount(ReportExamTreeInfoListSecondObject
										.getInt("AnswerCount"));
						info_second
								.setAnswerDuration(ReportExamTreeInfoListSecondObject
										.getInt("AnswerDuration"));
						info_second
								.setExerciseName(ReportExamTreeInfoListSecondObject
										.getString("ExerciseName"));
						info_second
								.setTotalCount(ReportExamTreeInfoListSecondObject
										.getInt("TotalCount"));
						info_second
								.setRightQuestions(ReportExamTreeInfoListSecondObject
										.getInt("RightQuestions"));
						info_second.setLevel(1);
						info_second.setSiteLevel(2);
						info_second.setExpanded(false);
						info_second.setPosition(j);
						infos_second.add(info_second);

						JSONArray ReportExamTreeInfoListThird = ReportExamTreeInfoListSecondObject
								.getJSONArray("ExerciseReportList");
						List<TreeElementReportExamInfo> infos_thrid = new ArrayList<TreeElementReportExamInfo>();
						int countThird = ReportExamTreeInfoListThird.length();
						for (int k = 0; k < countThird; k++) {
							TreeElementReportExamInfo info_third = new TreeElementReportExamInfo();
							JSONObject ReportExamTreeInfoListThirdObject = ReportExamTreeInfoListThird
									.getJSONObject(k);
							// For leaves the count, duration and name are optional, but TotalCount
							// and RightQuestions remain required.
							info_third
									.setAnswerCount(ReportExamTreeInfoListThirdObject
											.optInt("AnswerCount"));
							info_third
									.setAnswerDuration(ReportExamTreeInfoListThirdObject
											.optInt("AnswerDuration"));
							info_third
									.setExerciseName(ReportExamTreeInfoListThirdObject
											.optString("ExerciseName"));
							info_third
									.setTotalCount(ReportExamTreeInfoListThirdObject
											.getInt("TotalCount"));
							info_third
									.setRightQuestions(ReportExamTreeInfoListThirdObject
											.getInt("RightQuestions"));
							info_third.setLevel(2);
							info_third.setSiteLevel(3);
							info_third.setExpanded(false);
							// Leaves always get hasChild false, lastSibling true and a parent link
							// to their second-level node; nodes on the two upper levels get no
							// parent link here.
							info_third.setHasChild(false);
							info_third.setLastSibling(true);
							info_third.setPosition(k);
							info_third.setParent(info_second);

							infos_thrid.add(info_third);
						}

						// On the upper levels lastSibling just mirrors having no children: with at
						// least one child the node gets its childList, hasChild true and
						// lastSibling false; a childless node gets the reverse and no childList
						// set.
						if (infos_thrid.size() > 0) {
							info_second.setChildList(infos_thrid);
							info_second.setHasChild(true);
							info_second.setLastSibling(false);
						} else {
							info_second.setHasChild(false);
							info_second.setLastSibling(true);
						}
					}
					if (infos_second.size() > 0) {
						info.setChildList(infos_second);
						info.setHasChild(true);
						info.setLastSibling(false);
					} else {
						info.setHasChild(false);
						info.setLastSibling(true);
					}
				}
				map.put("ReportExamTreeInfoListFirst", infos);

			} else {
				error = jsonObject.optString("Msg");
			}

		} catch (JSONException e) {
			// map is null if the failure happened before the status check, and otherwise holds
			// only the entries put before the failing key.
			e.printStackTrace();
		}
		return map;
	}

	public String getError() {
		return error;
	}
}
