/*
 * Turns server JSON replies into a three-level tree of TreeElementInfo nodes (levels 0, 1 and 2)
 * and returns them in a HashMap. Each parse method first checks the status field S. When S is not
 * "1" it stores Msg in the error field and returns null. Otherwise it walks nested arrays three
 * deep and sets each node's level, position, parent link, child list, hasChild and lastSibling
 * flags. On success the map holds a StandardReportInfo under "StandardReportInfo", the kept
 * level-0 nodes under "SpecialFirstList", and one entry per level-0 and level-1 node, keyed by
 * that node's toString() and holding its child list.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.VipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardReportParser {
	/**
	 * Holds the Msg of the most recent rejected reply. A later successful parse does not clear it,
	 * so it can still hold an older message.
	 */
	private String error;
	/**
	 * Used as the log tag. The two-argument download parser adds a level suffix to it for its
	 * filter debug logs, and the three-argument one passes it to LogUtil.throwable.
	 */
	private String TAG = "StandardReportParser";

	/**
	 * Returns null until some reply has been rejected, because the field starts unset. Empty input
	 * makes the parsers return null without touching this field, so a null result with a stale or
	 * null error can mean either case.
	 */
	public String getError() {
		return error;
	}

	/**
	 * Parses a study-report reply whose payload sits under "GetReportResult". Every report and
	 * node field is read with getInt or getString, so a missing or mistyped key throws
	 * JSONException. That exception is printed, and the method returns the map built so far, or
	 * null if the failure came before the status check passed.
	 */
	public HashMap<String, Object> parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The status, message, report counters and node array are all read from this nested
			// object, not from the root.
			jsonObject = jsonObject.optJSONObject("GetReportResult");
			String s = jsonObject.getString("S");
			// Only the exact string "1" counts as success. Any other status stores Msg for
			// getError() and yields null, not an empty map.
			if (!"1".equals(s)) {
				error = jsonObject.getString("Msg");
				return null;
			}
			map = new HashMap<>();
			StandardReportInfo reportInfo = new StandardReportInfo();
			// All seven counters and CreateDate are required; a missing one aborts parsing before
			// the report reaches the map.
			reportInfo.setAnswerQuestionRank(jsonObject
					.getInt("AnswerQuestionRank"));
			reportInfo.setAnswerRightQuestionRank(jsonObject
					.getInt("AnswerRightQuestionRank"));
			reportInfo.setAnswerQuestions(jsonObject.getInt("AnswerQuestions"));
			reportInfo.setAvgAnswerQuestions(jsonObject
					.getInt("AvgAnswerQuestions"));
			reportInfo.setCreateDate(jsonObject.getString("CreateDate"));
			reportInfo.setRightQuestions(jsonObject.getInt("RightQuestions"));
			reportInfo.setAvgRightrQuestions(jsonObject
					.getInt("AvgRightrQuestions"));

			// Integer percentage, truncated: 7 right of 9 answered gives 700 / 9 = 77, stored as
			// "77%". The product is done in long so that RightQuestions * 100 cannot overflow int.
			// When AnswerQuestions is 0 the ratio is stored as "0%".
			reportInfo.setRightRatio((reportInfo.getAnswerQuestions() == 0 ? 0 : (int) (reportInfo.getRightQuestions()*100L/reportInfo.getAnswerQuestions())) + "%");

			// Stored before the node arrays are read, so a failure inside the tree loops still
			// leaves the report in the returned map.
			map.put("StandardReportInfo", reportInfo);

			// Level-0 nodes. Each one, and each of its level-1 children, must carry its own
			// SiteQuestionUserList array, even if empty; level-2 objects are not asked for one.
			JSONArray array1 = jsonObject.getJSONArray("SiteQuestionUserList");
			List<TreeElementInfo> treeElementInfoList = new ArrayList<>();
			for (int i = 0; i < array1.length(); i++) {
				JSONObject jsonObject1 = array1.getJSONObject(i);
				TreeElementInfo treeElementInfo = new TreeElementInfo();
				treeElementInfo
						.setExamFrequency(jsonObject1.getInt("ExamFrequency"));
				treeElementInfo.setExamParentId(jsonObject1
						.getInt("ExamParentId"));
				treeElementInfo.setExamSiteId(jsonObject1.getInt("ExamSiteId"));
				treeElementInfo.setExamSiteName(jsonObject1
						.getString("ExamSiteName"));
				treeElementInfo.setRealCount(jsonObject1.getInt("RealCount"));
				treeElementInfo
						.setSiteLevel(jsonObject1.getInt("SiteLevel"));
				treeElementInfo.setSubjectId(jsonObject1.getInt("SubjectId"));
				treeElementInfo.setTotalQuestions(jsonObject1
						.getInt("TotalQuestions"));
				// The JSON key is StarCount; its value is stored through setStartCount.
				treeElementInfo.setStartCount(jsonObject1.getInt("StarCount"));
				treeElementInfo.setUserRightCount(jsonObject1
						.getInt("UserRightCount"));
				treeElementInfo.setUserTotalQuestions(jsonObject1
						.getInt("UserTotalQuestions"));
				// Nodes start collapsed. Position is the index in the JSON array, which matches
				// the node's index in its parent's list because this method filters nothing.
				treeElementInfo.setExpanded(false);
				treeElementInfo.setLevel(0);
				treeElementInfo.setPosition(i);

				JSONArray jsonArray2 = jsonObject1
						.getJSONArray("SiteQuestionUserList");
				List<TreeElementInfo> treeElementInfoList2 = new ArrayList<>();
				// Level-1 nodes take exactly the same fields as level 0, with level 1 and position
				// j. In this method they are not linked to their level-0 parent.
				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
					TreeElementInfo treeElementInfo2 = new TreeElementInfo();
					treeElementInfo2.setExamFrequency(jsonObject2
							.getInt("ExamFrequency"));
					treeElementInfo2.setExamParentId(jsonObject2
							.getInt("ExamParentId"));
					treeElementInfo2.setExamSiteId(jsonObject2
							.getInt("ExamSiteId"));
					treeElementInfo2.setExamSiteName(jsonObject2
							.getString("ExamSiteName"));
					treeElementInfo2
							.setRealCount(jsonObject2.getInt("RealCount"));
					treeElementInfo2.setSiteLevel(jsonObject2
							.getInt("SiteLevel"));
					treeElementInfo2
							.setSubjectId(jsonObject2.getInt("SubjectId"));
					treeElementInfo2.setTotalQuestions(jsonObject2
							.getInt("TotalQuestions"));
					treeElementInfo2.setUserRightCount(jsonObject2
							.getInt("UserRightCount"));
					treeElementInfo2.setUserTotalQuestions(jsonObject2
							.getInt("UserTotalQuestions"));
					treeElementInfo2.setStartCount(jsonObject2
							.getInt("StarCount"));
					treeElementInfo2.setExpanded(false);
					treeElementInfo2.setLevel(1);
					treeElementInfo2.setPosition(j);

					JSONArray jsonArray3 = jsonObject2
							.getJSONArray("SiteQuestionUserList");
					List<TreeElementInfo> treeElementInfoList3 = new ArrayList<>();
					// Level-2 nodes are leaves: hasChild is false, lastSibling is true, and each
					// is linked to its level-1 node through setParent.
					for (int k = 0; k < jsonArray3.length(); k++) {
						JSONObject jsonObject3 = jsonArray3.getJSONObject(k);
						TreeElementInfo treeElementInfo3 = new TreeElementInfo();
						treeElementInfo3.setExamFrequency(jsonObject3
								.getInt("ExamFrequency"));
						treeElementInfo3.setExamParentId(jsonObject3
								.getInt("ExamParentId"));
						treeElementInfo3.setExamSiteId(jsonObject3
								.getInt("ExamSiteId"));
						treeElementInfo3.setExamSiteName(jsonObject3
								.getString("ExamSiteName"));
						treeElementInfo3.setRealCount(jsonObject3
								.getInt("RealCount"));
						treeElementInfo3.setSiteLevel(jsonObject3
								.getInt("SiteLevel"));
						treeElementInfo3.setSubjectId(jsonObject3
								.getInt("SubjectId"));
						treeElementInfo3.setTotalQuestions(jsonObject3
								.getInt("TotalQuestions"));
						treeElementInfo3.setUserRightCount(jsonObject3
								.getInt("UserRightCount"));
						treeElementInfo3.setUserTotalQuestions(jsonObject3
								.getInt("UserTotalQuestions"));
						treeElementInfo3.setStartCount(jsonObject3
								.getInt("StarCount"));
						treeElementInfo3.setExpanded(false);
						treeElementInfo3.setLevel(2);
						treeElementInfo3.setPosition(k);
						treeElementInfo3.setHasChild(false);
						treeElementInfo3.setLastSibling(true);
						treeElementInfo3.setParent(treeElementInfo2);
						treeElementInfoList3.add(treeElementInfo3);
					}
					// hasChild and lastSibling follow only from whether any children were read. A
					// node with children gets lastSibling false and one without gets true,
					// regardless of where it sits among its siblings.
					if (treeElementInfoList3.size() > 0) {
						treeElementInfo2.setHasChild(true);
						treeElementInfo2.setChildList(treeElementInfoList3);
						treeElementInfo2.setLastSibling(false);
					} else {
						treeElementInfo2.setHasChild(false);
						treeElementInfo2.setLastSibling(true);
					}
					treeElementInfoList2.add(treeElementInfo2);
					// The child list is stored under the level-1 node's toString() key even when
					// it is empty.
					map.put(treeElementInfo2.toString(), treeElementInfoList3);
				}

				if (treeElementInfoList2.size() > 0) {
					treeElementInfo.setHasChild(true);
					treeElementInfo.setChildList(treeElementInfoList2);
					treeElementInfo.setLastSibling(false);
				} else {
					treeElementInfo.setHasChild(false);
					treeElementInfo.setLastSibling(true);
				}
				treeElementInfoList.add(treeElementInfo);
				map.put(treeElementInfo.toString(), treeElementInfoList2);
			}
			// Put last, so it is missing from the returned map if any node failed to parse.
			map.put("SpecialFirstList", treeElementInfoList);
		} catch (JSONException e) {
			// Parse errors are only printed. The partial map, which may hold the report and some
			// node entries but no "SpecialFirstList", still goes back to the caller.
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses a chapter-course listing whose S, Msg and CourseSiteList sit at the root. The
	 * StandardReportInfo put in the map is a fresh, unfilled instance. isFilterPurchased trims
	 * only the level-0 list; level-1 and level-2 nodes are kept as read.
	 */
	public HashMap<String,Object> parserCapter(String json,boolean isFilterPurchased){
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String s = jsonObject.getString("S");
			if(!"1".equals(s)){
				error = jsonObject.getString("Msg");
				return null;
			}
			map = new HashMap<>();
			StandardReportInfo reportInfo = new StandardReportInfo();
			map.put("StandardReportInfo", reportInfo);
			// All three levels use the key CourseSiteList. ChapterCourseSiteId and
			// ChapterCourseParentSiteId are stored as the site id and parent id.
			JSONArray array1 = jsonObject.getJSONArray("CourseSiteList");
			List<TreeElementInfo> treeElementInfoList = new ArrayList<>();
			for(int i = 0; i < array1.length(); i++){
				JSONObject jsonObject1 = array1.getJSONObject(i);
				TreeElementInfo treeElementInfo = new TreeElementInfo();
				treeElementInfo.setExamParentId(jsonObject1.getInt("ChapterCourseParentSiteId"));
				treeElementInfo.setExamSiteId(jsonObject1.getInt("ChapterCourseSiteId"));
				treeElementInfo.setExamSiteName(jsonObject1.getString("CourseSiteName"));
				treeElementInfo.setSiteLevel(jsonObject1.getInt("SiteLevel"));
				treeElementInfo.setIsGuide(jsonObject1.getInt("IsGuide"));
				treeElementInfo.setIsUpload(jsonObject1.getInt("IsUpload"));
				// LearnUserCount is optional and read as a string. When it is absent its setter is
				// never called.
				if(jsonObject1.has("LearnUserCount"))
					treeElementInfo.setLearncount(jsonObject1.getString("LearnUserCount"));
				treeElementInfo.setExpireDate(jsonObject1.getString("ExpireDateStr"));
				treeElementInfo.setBuyState(jsonObject1.getInt("BuyState"));
				// RealCoursePrice wins when present; otherwise RealLecturePrice is required. The
				// double is narrowed to float.
				if(!jsonObject1.has("RealCoursePrice")) {
					treeElementInfo.setChapterPrice((float) jsonObject1.getDouble("RealLecturePrice"));
				}else{
					treeElementInfo.setChapterPrice((float) jsonObject1.getDouble("RealCoursePrice"));
				}
				// Size prefers LectureSize and falls back to CourseSize, so one of the two must
				// exist.
				if(!jsonObject1.has("LectureSize"))
					treeElementInfo.setChapterSize((float) jsonObject1.getDouble("CourseSize"));
				else
					treeElementInfo.setChapterSize((float) jsonObject1.getDouble("LectureSize"));
				// optString does not throw when CourseUrl is missing, unlike the getString calls
				// around it.
				treeElementInfo.setCourseUrl(jsonObject1.optString("CourseUrl"));
				// A price within 0.0001 of zero marks the course bought (BuyState 1) whatever the
				// server sent; for example, RealCoursePrice 0.00 turns BuyState 0 into 1. This
				// runs before the children are read, so the level-1 and level-2 nodes, which copy
				// this node's BuyState, inherit the override.
				float price = 0.00f;
				if(Math.abs(price - treeElementInfo.getChapterPrice()) < 0.0001){
					treeElementInfo.setBuyState(1);
				}
				if(jsonObject1.has("LectureURL")) {
					treeElementInfo.setLectureURL(jsonObject1.getString("LectureURL"));
				}
				if(jsonObject1.has("VideoId")) {
					treeElementInfo.setVideoId(jsonObject1.getString("VideoId"));
				}
				if(jsonObject1.has("ChapterCourseId"))
					treeElementInfo.setChapterCourseId(jsonObject1.getInt("ChapterCourseId"));
				if(jsonObject1.has("ChapterLectureId"))
					treeElementInfo.setLectureId(jsonObject1.getInt("ChapterLectureId"));
				// Progress comes in one of two shapes: lecture counts (LearnLectureCount with
				// LectureCount) or durations (LearnDurationLen with DurationLen). Either way the
				// learned value goes to UserTotalQuestions and the total to TotalQuestions. When
				// LearnLectureCount is present, LectureCount is required too.
				if(jsonObject1.has("LearnLectureCount")){
					
					treeElementInfo.setUserTotalQuestions(jsonObject1.getInt("LearnLectureCount"));
				treeElementInfo.setTotalQuestions(jsonObject1.getInt("LectureCount"));
				}else{
					
					treeElementInfo.setUserTotalQuestions(jsonObject1.getInt("LearnDurationLen"));
					treeElementInfo.setTotalQuestions(jsonObject1.getInt("DurationLen"));
				}
				
				// Position is set to the JSON index here but overwritten further down, once the
				// filter decides the node's slot.
				treeElementInfo.setExpanded(false);
				treeElementInfo.setLevel(0);
				treeElementInfo.setPosition(i);

				JSONArray jsonArray2 = jsonObject1
						.getJSONArray("CourseSiteList");
				List<TreeElementInfo> treeElementInfoList2 = new ArrayList<>();
				
				// Level-1 nodes read no BuyState, LearnUserCount or ExpireDateStr of their own,
				// and are not linked to the level-0 parent.
				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
					TreeElementInfo treeElementInfo2 = new TreeElementInfo();
					treeElementInfo2.setExamParentId(jsonObject2
							.getInt("ChapterCourseParentSiteId"));
					treeElementInfo2.setExamSiteId(jsonObject2
							.getInt("ChapterCourseSiteId"));
					treeElementInfo2.setExamSiteName(jsonObject2
							.getString("CourseSiteName"));
					treeElementInfo2.setSiteLevel(jsonObject2
							.getInt("SiteLevel"));
					treeElementInfo2.setIsUpload(jsonObject2.getInt("IsUpload"));
					
					if(jsonObject2.has("LectureSize"))
						treeElementInfo2.setChapterSize((float) jsonObject2.getDouble("LectureSize"));
					else
						treeElementInfo2.setChapterSize((float) jsonObject2.getDouble("CourseSize"));
					
					treeElementInfo2.setCourseUrl(jsonObject2.optString("CourseUrl"));
					treeElementInfo2.setIsGuide(jsonObject2.getInt("IsGuide"));
					
					if(jsonObject2.has("LectureURL")){
						treeElementInfo2.setLectureURL(jsonObject2.getString("LectureURL"));
					}
					
					if(jsonObject2.has("VideoId")){
						treeElementInfo2.setVideoId(jsonObject2.getString("VideoId"));
					}
					if(jsonObject2.has("ChapterCourseId")){
						treeElementInfo2.setChapterCourseId(jsonObject2.getInt("ChapterCourseId"));
					}
					
					// Copies the level-0 node's BuyState, after that node's zero-price override,
					// instead of reading one from the child's JSON.
					treeElementInfo2.setBuyState(treeElementInfo.getBuyState());
					if(jsonObject2.has("RealCoursePrice")) {
						treeElementInfo2.setChapterPrice((float) jsonObject2.getDouble("RealCoursePrice"));
					}else{
						treeElementInfo2.setChapterPrice((float) jsonObject2.getDouble("RealLecturePrice"));
					}
					
					if(jsonObject2.has("ChapterLectureId")){
						treeElementInfo2.setLectureId(jsonObject2.getInt("ChapterLectureId"));
					}

					if(jsonObject2.has("LearnLectureCount")){
						treeElementInfo2.setUserTotalQuestions(jsonObject2.getInt("LearnLectureCount"));
					treeElementInfo2.setTotalQuestions(jsonObject2.getInt("LectureCount"));
					}else{
						treeElementInfo2.setUserTotalQuestions(jsonObject2.getInt("LearnDurationLen"));
						treeElementInfo2.setTotalQuestions(jsonObject2.getInt("DurationLen"));
					}
					
					
					treeElementInfo2.setExpanded(false);
					treeElementInfo2.setLevel(1);
					treeElementInfo2.setPosition(j);

					JSONArray jsonArray3 = jsonObject2
							.getJSONArray("CourseSiteList");
					List<TreeElementInfo> treeElementInfoList3 = new ArrayList<>();
					// Level-2 nodes are leaves linked to their level-1 parent. Like level 1, they
					// take the level-0 BuyState rather than their parent's.
					for (int k = 0; k < jsonArray3.length(); k++) {
						JSONObject jsonObject3 = jsonArray3.getJSONObject(k);
						TreeElementInfo treeElementInfo3 = new TreeElementInfo();
						treeElementInfo3.setExamParentId(jsonObject3
								.getInt("ChapterCourseParentSiteId"));
						treeElementInfo3.setExamSiteId(jsonObject3
								.getInt("ChapterCourseSiteId"));
						treeElementInfo3.setExamSiteName(jsonObject3
								.getString("CourseSiteName"));
						treeElementInfo3.setSiteLevel(jsonObject3
								.getInt("SiteLevel"));
						treeElementInfo3.setIsGuide(jsonObject3.getInt("IsGuide"));
						treeElementInfo3.setIsUpload(jsonObject3.getInt("IsUpload"));
						
						if(jsonObject3.has("LectureURL")){
							treeElementInfo3.setLectureURL(jsonObject3.getString("LectureURL"));
						}
						
						if(jsonObject3.has("VideoId")){
							treeElementInfo3.setVideoId(jsonObject3.getString("VideoId"));
						}
						if(jsonObject3.has("ChapterCourseId")){
							treeElementInfo3.setChapterCourseId(jsonObject3.getInt("ChapterCourseId"));
						}
						
						if(jsonObject3.has("LectureSize"))
							treeElementInfo3.setChapterSize((float) jsonObject3.getDouble("LectureSize"));
						else
							treeElementInfo3.setChapterSize((float) jsonObject3.getDouble("CourseSize"));
						
						treeElementInfo3.setCourseUrl(jsonObject3.optString("CourseUrl"));
						
						treeElementInfo3.setBuyState(treeElementInfo.getBuyState());
						if(jsonObject3.has("RealCoursePrice")) {
							treeElementInfo3.setChapterPrice((float) jsonObject3.getDouble("RealCoursePrice"));
						}else{
							treeElementInfo3.setChapterPrice((float) jsonObject3.getDouble("RealLecturePrice"));
						}
						
						if(jsonObject3.has("ChapterLectureId")){
							treeElementInfo3.setLectureId(jsonObject3.getInt("ChapterLectureId"));
						}

						if(jsonObject3.has("LearnLectureCount")){
							treeElementInfo3.setUserTotalQuestions(jsonObject3.getInt("LearnLectureCount"));
							treeElementInfo3.setTotalQuestions(jsonObject3.getInt("LectureCount"));
						}else{
							treeElementInfo3.setUserTotalQuestions(jsonObject3.getInt("LearnDurationLen"));
							treeElementInfo3.setTotalQuestions(jsonObject3.getInt("DurationLen"));
						}
						
						treeElementInfo3.setExpanded(false);
						treeElementInfo3.setLevel(2);
						treeElementInfo3.setPosition(k);
						treeElementInfo3.setHasChild(false);
						treeElementInfo3.setLastSibling(true);
						treeElementInfo3.setParent(treeElementInfo2);
						treeElementInfoList3.add(treeElementInfo3);
					}
					// Same child flags as in parser(): lastSibling is true exactly when no
					// children were read.
					if (treeElementInfoList3.size() > 0) {
						treeElementInfo2.setHasChild(true);
						treeElementInfo2.setChildList(treeElementInfoList3);
						treeElementInfo2.setLastSibling(false);
					} else {
						treeElementInfo2.setHasChild(false);
						treeElementInfo2.setLastSibling(true);
					}
					treeElementInfoList2.add(treeElementInfo2);
					map.put(treeElementInfo2.toString(), treeElementInfoList3);
				}

				if (treeElementInfoList2.size() > 0) {
					treeElementInfo.setHasChild(true);
					treeElementInfo.setChildList(treeElementInfoList2);
					treeElementInfo.setLastSibling(false);
				} else {
					treeElementInfo.setHasChild(false);
					treeElementInfo.setLastSibling(true);
				}
				// Reset to the size of the kept list just before the filter, so kept level-0 nodes
				// are numbered 0, 1, 2… with no gaps. For example, if the first of three nodes is
				// dropped, the other two get positions 0 and 1.
				treeElementInfo.setPosition(treeElementInfoList.size());
				// With filtering on, a node is kept only if its BuyState is 1 or -1 and its
				// IsGuide is not 1. With filtering off every node is kept. For example, BuyState 0
				// with isFilterPurchased true is dropped, and BuyState -1 with IsGuide 0 is kept.
				if(treeElementInfo.getBuyState() == 1 || treeElementInfo.getBuyState() == -1){
					if(isFilterPurchased){//只过滤已经购买的课程
						if(treeElementInfo.getIsGuide() != 1){
							treeElementInfoList.add(treeElementInfo);
						}
					}else{
						treeElementInfoList.add(treeElementInfo);
					}
				}else{
					if(!isFilterPurchased){
						treeElementInfoList.add(treeElementInfo);
					}
				}
				
				// The level-1 list is stored under the node's key even when the filter left the
				// node out of "SpecialFirstList".
				map.put(treeElementInfo.toString(), treeElementInfoList2);
			}
			map.put("SpecialFirstList", treeElementInfoList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses the same CourseSiteList shape as parserCapter, plus download fields such as lock
	 * flags, IsCurrent, chapter ids, a PDF URL, PaperId and TaskLevelNo. It also rolls prices up
	 * from leaves to parents and applies the purchase filter at every level. Unlike parserCapter,
	 * each node reads its own BuyState. Level-0 and level-1 nodes enter their lists through
	 * ParamsUtil.getTreeElementInfoList; leaves are added directly.
	 */
	public HashMap<String, Object> parserDownloadCapter(String json, boolean isFilterPurchased) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String s = jsonObject.getString("S");
			if (!"1".equals(s)) {
				error = jsonObject.getString("Msg");
				return null;
			}
			map = new HashMap<>();
			StandardReportInfo reportInfo = new StandardReportInfo();
			map.put("StandardReportInfo", reportInfo);
			JSONArray array1 = jsonObject.getJSONArray("CourseSiteList");
			List<TreeElementInfo> treeElementInfoList = new ArrayList<>();
			for (int i = 0; i < array1.length(); i++) {
				JSONObject jsonObject1 = array1.getJSONObject(i);
				TreeElementInfo treeElementInfo = new TreeElementInfo();
				// chapterBuyId comes from the level-0 node's ChapterSiteId, or -1 if that is
				// absent. It is handed down to every descendant that has its own ChapterSiteId; a
				// descendant without ChapterSiteId gets neither field set.
				int chapterBuyId = -1;
				if (jsonObject1.has("ChapterSiteId")) {
					chapterBuyId = jsonObject1.getInt("ChapterSiteId");
					treeElementInfo.setChapterSiteId(jsonObject1.getInt("ChapterSiteId"));
					treeElementInfo.setChapterBuyId(chapterBuyId);
				}
				if (jsonObject1.has("ExamSiteId")) {
					treeElementInfo.setChapterExamSiteId(jsonObject1.getInt("ExamSiteId"));
				}
				if (jsonObject1.has("ChapterSiteName")) {
					// Each element is cast to String. A non-string element throws
					// ClassCastException, which the JSONException handler below does not catch.
					JSONArray siteNameArr = jsonObject1.getJSONArray("ChapterSiteName");
					List<String> siteNameList = new ArrayList<>();
					for (int j = 0; j < siteNameArr.length(); j++) {
						siteNameList.add((String) siteNameArr.get(j));
					}
					treeElementInfo.setChapterSiteName(siteNameList);
				}
				if (jsonObject1.has("ExamSiteNameArr")) {
					JSONArray siteNameArr = jsonObject1.getJSONArray("ExamSiteNameArr");
					List<String> siteNameList = new ArrayList<>();
					for (int j = 0; j < siteNameArr.length(); j++) {
						siteNameList.add((String) siteNameArr.get(j));
					}
					treeElementInfo.setExamSiteNameArr(siteNameList);
				}

				// Lock flags, IsCurrent, IsBuyChapter, PaperId and TaskLevelNo are optional and
				// keep the node's defaults when absent. The filters below compare each lock flag
				// with 1.
				if (jsonObject1.has("IsLockVideo")) {
					treeElementInfo.setIsLockVideo(jsonObject1.getInt("IsLockVideo"));
				}
				if (jsonObject1.has("IsLockLecture")) {
					treeElementInfo.setIsLockLecture(jsonObject1.getInt("IsLockLecture"));
				}
				if (jsonObject1.has("IsCurrent")) {
					treeElementInfo.setIsCurrent(jsonObject1.getBoolean("IsCurrent"));
				}

				if (jsonObject1.has("IsBuyChapter")) {
					treeElementInfo.setIsBuyChapter(jsonObject1.getInt("IsBuyChapter"));
				}
				if (jsonObject1.has("PaperId")) {
					treeElementInfo.setPaperId(jsonObject1.getInt("PaperId"));
				}
				if (jsonObject1.has("TaskLevelNo")) {
					treeElementInfo.setTaskLevelNo(jsonObject1.getInt("TaskLevelNo"));
				}

				treeElementInfo.setExamParentId(jsonObject1
						.getInt("ChapterCourseParentSiteId"));
				treeElementInfo.setExamSiteId(jsonObject1
						.getInt("ChapterCourseSiteId"));
				treeElementInfo.setExamSiteName(jsonObject1
						.getString("CourseSiteName"));
				LogUtil.d("Str", "Str: " + jsonObject1
						.getString("CourseSiteName"));
				treeElementInfo.setSiteLevel(jsonObject1.getInt("SiteLevel"));
				treeElementInfo.setIsGuide(jsonObject1.getInt("IsGuide"));
				treeElementInfo.setIsUpload(jsonObject1.getInt("IsUpload"));
				if (jsonObject1.has("LearnUserCount"))
					treeElementInfo.setLearncount(jsonObject1
							.getString("LearnUserCount"));
				treeElementInfo.setExpireDate(jsonObject1
						.getString("ExpireDateStr"));
				treeElementInfo.setBuyState(jsonObject1.getInt("BuyState"));
				// Same price and size preference as in parserCapter. This level-0 price is later
				// replaced by the rolled-up sum when any level-1 child is kept.
				if (!jsonObject1.has("RealCoursePrice")) {
					treeElementInfo.setChapterPrice((float) jsonObject1
							.getDouble("RealLecturePrice"));
				} else {
					treeElementInfo.setChapterPrice((float) jsonObject1
							.getDouble("RealCoursePrice"));
				}
				if (!jsonObject1.has("LectureSize"))
					treeElementInfo.setChapterSize((float) jsonObject1
							.getDouble("CourseSize"));
				else
					treeElementInfo.setChapterSize((float) jsonObject1
							.getDouble("LectureSize"));

				treeElementInfo.setCourseUrl(jsonObject1
						.optString("CourseUrl"));


				if (jsonObject1.has("LectureURL")) {
					treeElementInfo.setLectureURL(jsonObject1
							.getString("LectureURL"));
				}
				if (jsonObject1.has("LecturePdfURL")) {
					treeElementInfo.setLecturePdfUrl(jsonObject1
							.getString("LecturePdfURL"));
				}
				if (jsonObject1.has("VideoId")) {
					treeElementInfo
							.setVideoId(jsonObject1.getString("VideoId"));
				}
				if (jsonObject1.has("ChapterCourseId"))
					treeElementInfo.setChapterCourseId(jsonObject1
							.getInt("ChapterCourseId"));
				if (jsonObject1.has("ChapterLectureId"))
					treeElementInfo.setLectureId(jsonObject1
							.getInt("ChapterLectureId"));
				if (jsonObject1.has("LearnLectureCount")) {

					treeElementInfo.setUserTotalQuestions(jsonObject1
							.getInt("LearnLectureCount"));
					treeElementInfo.setTotalQuestions(jsonObject1
							.getInt("LectureCount"));
				} else {

					treeElementInfo.setUserTotalQuestions(jsonObject1
							.getInt("LearnDurationLen"));
					treeElementInfo.setTotalQuestions(jsonObject1
							.getInt("DurationLen"));
				}

				treeElementInfo.setExpanded(false);
				treeElementInfo.setLevel(0);
				treeElementInfo.setPosition(i);

				JSONArray jsonArray2 = jsonObject1
						.getJSONArray("CourseSiteList");
				List<TreeElementInfo> treeElementInfoList2 = new ArrayList<>();

				// Sums the rolled-up price of every level-1 child that was read, including those
				// the filter later drops.
				float fatherPrice = 0;

				// Level-1 nodes read their own BuyState and are linked to their level-0 parent,
				// unlike in parserCapter.
				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
					TreeElementInfo treeElementInfo2 = new TreeElementInfo();
					if (jsonObject2.has("ChapterSiteId")) {
						treeElementInfo2.setChapterSiteId(jsonObject2.getInt("ChapterSiteId"));
						treeElementInfo2.setChapterBuyId(chapterBuyId);
					}
					if (jsonObject2.has("ExamSiteId")) {
						treeElementInfo2.setChapterExamSiteId(jsonObject2.getInt("ExamSiteId"));
					}
					if (jsonObject2.has("IsLockVideo")) {
						treeElementInfo2.setIsLockVideo(jsonObject2.getInt("IsLockVideo"));
					}
					if (jsonObject2.has("IsLockLecture")) {
						treeElementInfo2.setIsLockLecture(jsonObject2.getInt("IsLockLecture"));
					}
					if (jsonObject2.has("IsCurrent")) {
						treeElementInfo2.setIsCurrent(jsonObject2.getBoolean("IsCurrent"));
					}

					if (jsonObject2.has("ChapterSiteName")) {
						JSONArray siteNameArr = jsonObject2.getJSONArray("ChapterSiteName");
						List<String> siteNameList = new ArrayList<>();
						for (int k = 0; k < siteNameArr.length(); k++) {
							siteNameList.add((String) siteNameArr.get(k));
						}
						treeElementInfo2.setChapterSiteName(siteNameList);
					}
					if (jsonObject2.has("ExamSiteNameArr")) {
						JSONArray siteNameArr = jsonObject2.getJSONArray("ExamSiteNameArr");
						List<String> siteNameList = new ArrayList<>();
						for (int k = 0; k < siteNameArr.length(); k++) {
							siteNameList.add((String) siteNameArr.get(k));
						}
						treeElementInfo2.setExamSiteNameArr(siteNameList);
					}

					if (jsonObject2.has("IsBuyChapter")) {
						treeElementInfo2.setIsBuyChapter(jsonObject2.getInt("IsBuyChapter"));
					}

					treeElementInfo2.setExamParentId(jsonObject2
							.getInt("ChapterCourseParentSiteId"));
					treeElementInfo2.setExamSiteId(jsonObject2
							.getInt("ChapterCourseSiteId"));
					treeElementInfo2.setExamSiteName(jsonObject2
							.getString("CourseSiteName"));
					treeElementInfo2.setSiteLevel(jsonObject2
							.getInt("SiteLevel"));
					treeElementInfo2.setIsUpload(jsonObject2.getInt("IsUpload"));
					if (jsonObject2.has("LectureSize"))
						treeElementInfo2.setChapterSize((float) jsonObject2.getDouble("LectureSize"));
					else
						treeElementInfo2.setChapterSize((float) jsonObject2.getDouble("CourseSize"));

					treeElementInfo2.setCourseUrl(jsonObject2.optString("CourseUrl"));
					treeElementInfo2.setIsGuide(jsonObject2.getInt("IsGuide"));

					if (jsonObject2.has("LectureURL")) {
						treeElementInfo2.setLectureURL(jsonObject2.getString("LectureURL"));
					}
					if (jsonObject2.has("LecturePdfURL")) {
						treeElementInfo2.setLecturePdfUrl(jsonObject2.getString("LecturePdfURL"));
					}
					if (jsonObject2.has("VideoId")) {
						treeElementInfo2.setVideoId(jsonObject2.getString("VideoId"));
					}
					if (jsonObject2.has("ChapterCourseId")) {
						treeElementInfo2.setChapterCourseId(jsonObject2.getInt("ChapterCourseId"));
					}

					// The JSON BuyState can be overridden to 1 further down, once the rolled-up
					// price is known.
					treeElementInfo2.setBuyState(jsonObject2.getInt("BuyState"));
					if (jsonObject2.has("RealCoursePrice")) {
						treeElementInfo2.setChapterPrice((float) jsonObject2.getDouble("RealCoursePrice"));
					} else {
						treeElementInfo2.setChapterPrice((float) jsonObject2.getDouble("RealLecturePrice"));
					}
					if (jsonObject2.has("PaperId")) {
						treeElementInfo2.setPaperId(jsonObject2.getInt("PaperId"));
					}
					if (jsonObject2.has("TaskLevelNo")) {
						treeElementInfo2.setTaskLevelNo(jsonObject2.getInt("TaskLevelNo"));
					}
					if (jsonObject2.has("ChapterLectureId")) {
						treeElementInfo2.setLectureId(jsonObject2.getInt("ChapterLectureId"));
					}

					if (jsonObject2.has("LearnLectureCount")) {
						treeElementInfo2.setUserTotalQuestions(jsonObject2.getInt("LearnLectureCount"));
						treeElementInfo2.setTotalQuestions(jsonObject2.getInt("LectureCount"));
					} else {
						treeElementInfo2.setUserTotalQuestions(jsonObject2.getInt("LearnDurationLen"));
						treeElementInfo2.setTotalQuestions(jsonObject2.getInt("DurationLen"));
					}

					treeElementInfo2.setExpanded(false);
					treeElementInfo2.setLevel(1);
					treeElementInfo2.setPosition(j);
					treeElementInfo2.setParent(treeElementInfo);

					JSONArray jsonArray3 = jsonObject2
							.getJSONArray("CourseSiteList");
					List<TreeElementInfo> treeElementInfoList3 = new ArrayList<>();

					// Sums the prices of all leaves after each leaf's own zero check and before
					// the filter decides which leaves are kept.
					float childPrice = 0;

					for (int k = 0; k < jsonArray3.length(); k++) {
						JSONObject jsonObject3 = jsonArray3.getJSONObject(k);
						TreeElementInfo treeElementInfo3 = new TreeElementInfo();
						if (jsonObject3.has("ChapterSiteId")) {
							treeElementInfo3.setChapterSiteId(jsonObject3.getInt("ChapterSiteId"));
							treeElementInfo3.setChapterBuyId(chapterBuyId);
						}
						if (jsonObject3.has("ExamSiteId")) {
							treeElementInfo3.setChapterExamSiteId(jsonObject3.getInt("ExamSiteId"));
						}

						if (jsonObject3.has("IsLockVideo")) {
							treeElementInfo3.setIsLockVideo(jsonObject3.getInt("IsLockVideo"));
						}
						if (jsonObject3.has("IsLockLecture")) {
							treeElementInfo3.setIsLockLecture(jsonObject3.getInt("IsLockLecture"));
						}
						if (jsonObject3.has("IsCurrent")) {
							treeElementInfo3.setIsCurrent(jsonObject3.getBoolean("IsCurrent"));
						}

						if (jsonObject3.has("ChapterSiteName")) {
							JSONArray siteNameArr = jsonObject3.getJSONArray("ChapterSiteName");
							List<String> siteNameList = new ArrayList<>();
							for (int m = 0; m < siteNameArr.length(); m++) {
								siteNameList.add((String) siteNameArr.get(m));
							}
							treeElementInfo3.setChapterSiteName(siteNameList);
						}
						if (jsonObject3.has("ExamSiteNameArr")) {
							JSONArray siteNameArr = jsonObject3.getJSONArray("ExamSiteNameArr");
							List<String> siteNameList = new ArrayList<>();
							for (int m = 0; m < siteNameArr.length(); m++) {
								siteNameList.add((String) siteNameArr.get(m));
							}
							treeElementInfo3.setExamSiteNameArr(siteNameList);
						}

						if (jsonObject3.has("IsBuyChapter")) {
							treeElementInfo3.setIsBuyChapter(jsonObject3.getInt("IsBuyChapter"));
						}


						treeElementInfo3.setExamParentId(jsonObject3
								.getInt("ChapterCourseParentSiteId"));

						treeElementInfo3.setExamSiteId(jsonObject3
								.getInt("ChapterCourseSiteId"));
						treeElementInfo3.setExamSiteName(jsonObject3
								.getString("CourseSiteName"));
						treeElementInfo3.setSiteLevel(jsonObject3
								.getInt("SiteLevel"));
						treeElementInfo3.setIsGuide(jsonObject3.getInt("IsGuide"));
						treeElementInfo3.setIsUpload(jsonObject3.getInt("IsUpload"));

						if (jsonObject3.has("LectureURL")) {
							treeElementInfo3.setLectureURL(jsonObject3.getString("LectureURL"));
						}
						if (jsonObject3.has("LecturePdfURL")) {
							treeElementInfo3.setLecturePdfUrl(jsonObject3.getString("LecturePdfURL"));
						}

						if (jsonObject3.has("VideoId")) {
							treeElementInfo3.setVideoId(jsonObject3.getString("VideoId"));
						}
						if (jsonObject3.has("ChapterCourseId")) {
							treeElementInfo3.setChapterCourseId(jsonObject3.getInt("ChapterCourseId"));
						}
						if (jsonObject3.has("PaperId")) {
							treeElementInfo3.setPaperId(jsonObject3.getInt("PaperId"));
						}
						if (jsonObject3.has("TaskLevelNo")) {
							treeElementInfo3.setTaskLevelNo(jsonObject3.getInt("TaskLevelNo"));
						}


						if (jsonObject3.has("LectureSize"))
							treeElementInfo3.setChapterSize((float) jsonObject3.getDouble("LectureSize"));
						else
							treeElementInfo3.setChapterSize((float) jsonObject3.getDouble("CourseSize"));

						treeElementInfo3.setCourseUrl(jsonObject3.optString("CourseUrl"));

						// The leaf's own BuyState, forced to 1 just below when its price is zero.
						treeElementInfo3.setBuyState(jsonObject3.getInt("BuyState"));
						if (jsonObject3.has("RealCoursePrice")) {
							treeElementInfo3.setChapterPrice((float) jsonObject3.getDouble("RealCoursePrice"));
						} else {
							treeElementInfo3.setChapterPrice((float) jsonObject3.getDouble("RealLecturePrice"));
						}

						float price = 0.00f;
						if (Math.abs(price - treeElementInfo3.getChapterPrice()) < 0.0001) {
							treeElementInfo3.setBuyState(1);
						}

						// Added before filtering, so dropped leaves still count toward the
						// parent's price. For example, leaves priced 10.0 and 0.0 under filtering
						// without privilege keep only the free leaf, yet childPrice is 10.0.
						childPrice += treeElementInfo3.getChapterPrice();
						if (jsonObject3.has("ChapterLectureId")) {
							treeElementInfo3.setLectureId(jsonObject3.getInt("ChapterLectureId"));
						}

						if (jsonObject3.has("LearnLectureCount")) {
							treeElementInfo3.setUserTotalQuestions(jsonObject3.getInt("LearnLectureCount"));
							treeElementInfo3.setTotalQuestions(jsonObject3.getInt("LectureCount"));
						} else {
							treeElementInfo3.setUserTotalQuestions(jsonObject3.getInt("LearnDurationLen"));
							treeElementInfo3.setTotalQuestions(jsonObject3.getInt("DurationLen"));
						}

						treeElementInfo3.setExpanded(false);
						treeElementInfo3.setLevel(2);
						treeElementInfo3.setPosition(k);
						treeElementInfo3.setHasChild(false);
						treeElementInfo3.setLastSibling(true);
						treeElementInfo3.setParent(treeElementInfo2);

						// With filtering on and no privilege 19, only leaves whose stored price is
						// exactly 0 are kept. A leaf with both IsLockVideo and IsLockLecture equal
						// to 1 is kept only while ExamApplication.IsLock is 1. With privilege 19,
						// or with filtering off, every leaf is kept.
						if (isFilterPurchased) {
							if (VipUtils.hasPrivilege(19)) {
								treeElementInfoList3.add(treeElementInfo3);
							} else {
								// p repeats the raw JSON price only for the debug log. The
								// decision below uses the stored chapter price, which for a leaf
								// is the same value.
								float p = jsonObject3.has("RealCoursePrice") ? (float) jsonObject3.getDouble("RealCoursePrice") : (float) jsonObject3.getDouble("RealLecturePrice");
								LogUtil.d(TAG + "level==3", "getExamSiteName: " + treeElementInfo3.getExamSiteName() + " getChapterPrice: " + p + " getIsLockVideo: " + treeElementInfo3.getIsLockVideo() + "getIsLockLecture: " + treeElementInfo3.getIsLockLecture());
								if (treeElementInfo3.getChapterPrice() == 0) {
									if (treeElementInfo3.getIsLockVideo() == 1 && treeElementInfo3.getIsLockLecture() == 1) {
										if (ExamApplication.IsLock == 1) {
											treeElementInfoList3.add(treeElementInfo3);
										}
									} else {
										treeElementInfoList3.add(treeElementInfo3);
									}
								}
							}
						} else {
							treeElementInfoList3.add(treeElementInfo3);
						}
					}

					// When any leaf was kept, the level-1 price becomes the sum over all its
					// leaves. When none was kept, childPrice falls back to the node's own JSON
					// price, so the level-0 sum still includes this node. For example, own price
					// 30 with leaves 10 and 5 gives 15 if a leaf survives, and 30 if none does.
					if (treeElementInfoList3.size() > 0) {
						treeElementInfo2.setHasChild(true);
						treeElementInfo2.setLastSibling(false);
						treeElementInfo2.setChildList(treeElementInfoList3);
						treeElementInfo2.setChapterPrice(childPrice);
					} else {
						treeElementInfo2.setHasChild(false);
						treeElementInfo2.setLastSibling(true);
						childPrice = treeElementInfo2.getChapterPrice();
					}
					fatherPrice += childPrice;

					// The zero check uses the rolled-up price, so a level-1 node whose leaves all
					// cost 0 is marked bought even if its own JSON price was not 0.
					float price = 0.00f;
					if (Math.abs(price - treeElementInfo2.getChapterPrice()) < 0.0001) {
						treeElementInfo2.setBuyState(1);
					}

					// Privilege 19 keeps every level-1 node. Otherwise the test uses the raw JSON
					// price p, not the rolled-up one, so a node with a nonzero own price is
					// dropped even when its leaves sum to 0. The lock rule is the same as for
					// leaves. A dropped node has still been added into fatherPrice.
					if (isFilterPurchased) {
						if (VipUtils.hasPrivilege(19)) {
							treeElementInfoList2.add(ParamsUtil.getTreeElementInfoList(treeElementInfo2));
						} else {
							float p = jsonObject2.has("RealCoursePrice") ? (float) jsonObject2.getDouble("RealCoursePrice") : (float) jsonObject2.getDouble("RealLecturePrice");
							double size = jsonObject2.has("LectureSize") ? jsonObject2.getDouble("LectureSize") : jsonObject2.getDouble("CourseSize");
							LogUtil.d(TAG + "level==2", "getExamSiteName: " + treeElementInfo2.getExamSiteName() + " getChapterPrice: " + p + " getIsLockVideo: " + treeElementInfo2.getIsLockVideo() + "getIsLockLecture: " + treeElementInfo2.getIsLockLecture() + " getChapterSize: " + size);
							if (p == 0) {
								if (treeElementInfo2.getIsLockVideo() == 1 && treeElementInfo2.getIsLockLecture() == 1) {
									if (ExamApplication.IsLock == 1) {
										treeElementInfoList2.add(ParamsUtil.getTreeElementInfoList(treeElementInfo2));
									}
								} else {
									treeElementInfoList2.add(ParamsUtil.getTreeElementInfoList(treeElementInfo2));
								}
							}
						}
					} else {
						treeElementInfoList2.add(ParamsUtil.getTreeElementInfoList(treeElementInfo2));
					}
					// Stored under the level-1 node's key whether or not the node was kept; the
					// value is the filtered leaf list.
					map.put(treeElementInfo2.toString(), treeElementInfoList3);
				}

				// The level-0 price becomes fatherPrice only when some level-1 child survived;
				// otherwise its JSON price stays. For example, level-1 nodes rolled up to 15 and
				// 30 give 45 even if only one of them is kept.
				if (treeElementInfoList2.size() > 0) {
					treeElementInfo.setHasChild(true);
					treeElementInfo.setChildList(treeElementInfoList2);
					treeElementInfo.setLastSibling(false);
					treeElementInfo.setChapterPrice(fatherPrice);
				} else {
					treeElementInfo.setHasChild(false);
					treeElementInfo.setLastSibling(true);
				}
				float f = 0.00f;
				// Applied to the possibly rolled-up price; a level-0 node that totals zero is
				// marked bought.
				if (Math.abs(f - treeElementInfo.getChapterPrice()) < 0.0001) {
					treeElementInfo.setBuyState(1);
				}
				// Mirrors the level-1 filter: privilege 19 keeps all nodes, otherwise only a raw
				// JSON price of 0 passes, with the IsLock rule for fully locked nodes. Position
				// stays the JSON index, so kept nodes can have gaps in their positions, unlike in
				// parserCapter.
				if (isFilterPurchased) {
					if (VipUtils.hasPrivilege(19)) {
						treeElementInfoList.add(ParamsUtil.getTreeElementInfoList(treeElementInfo));
					} else {
						float p = jsonObject1.has("RealCoursePrice") ? (float) jsonObject1.getDouble("RealCoursePrice") : (float) jsonObject1.getDouble("RealLecturePrice");
						LogUtil.d(TAG + "level==1", "getExamSiteName: " + treeElementInfo.getExamSiteName() + " getChapterPrice: " + p + " getIsLockVideo: " + treeElementInfo.getIsLockVideo() + "getIsLockLecture: " + treeElementInfo.getIsLockLecture());
						LogUtil.d(TAG + "level==1", "ExamApplication.IsLock: =============================================" + ExamApplication.IsLock);
						if (p == 0) {
							if (treeElementInfo.getIsLockVideo() == 1 && treeElementInfo.getIsLockLecture() == 1) {
								if (ExamApplication.IsLock == 1) {
									treeElementInfoList.add(ParamsUtil.getTreeElementInfoList(treeElementInfo));
								}
							} else {
								treeElementInfoList.add(ParamsUtil.getTreeElementInfoList(treeElementInfo));
							}
						}
					}
				} else {
					treeElementInfoList.add(ParamsUtil.getTreeElementInfoList(treeElementInfo));
				}
				// Stored under the level-0 node's key even when the filter left that node out of
				// "SpecialFirstList".
				map.put(treeElementInfo.toString(), treeElementInfoList2);
			}
			map.put("SpecialFirstList", treeElementInfoList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Variant of the download parser that keeps every leaf, skips the ParamsUtil step, and filters
	 * levels 0 and 1 by IsCurrent: a node is kept only when its IsCurrent equals isDownload.
	 * isFilterPurchased adds a lock rule at both levels and, at level 0, a bought-or-guide rule.
	 * Parse errors go to LogUtil.throwable rather than printStackTrace.
	 */
	public HashMap<String, Object> parserDownloadCapter(String json, boolean isFilterPurchased, boolean isDownload) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String s = jsonObject.getString("S");
			if (!"1".equals(s)) {
				error = jsonObject.getString("Msg");
				return null;
			}
			map = new HashMap<>();
			StandardReportInfo reportInfo = new StandardReportInfo();
			map.put("StandardReportInfo", reportInfo);
			JSONArray array1 = jsonObject.getJSONArray("CourseSiteList");
			List<TreeElementInfo> treeElementInfoList = new ArrayList<>();
			for (int i = 0; i < array1.length(); i++) {
				JSONObject jsonObject1 = array1.getJSONObject(i);
				TreeElementInfo treeElementInfo = new TreeElementInfo();
				// Same chapterBuyId handling as in the two-argument variant: -1 unless the level-0
				// node has ChapterSiteId, then passed to descendants that have their own.
				int chapterBuyId = -1;
				if (jsonObject1.has("ChapterSiteId")) {
					chapterBuyId = jsonObject1.getInt("ChapterSiteId");
					treeElementInfo.setChapterSiteId(jsonObject1.getInt("ChapterSiteId"));
					treeElementInfo.setChapterBuyId(chapterBuyId);
				}
				if (jsonObject1.has("ExamSiteId")) {
					treeElementInfo.setChapterExamSiteId(jsonObject1.getInt("ExamSiteId"));
				}
				if (jsonObject1.has("ChapterSiteName")) {
					JSONArray siteNameArr = jsonObject1.getJSONArray("ChapterSiteName");
					List<String> siteNameList = new ArrayList<>();
					for (int j = 0; j < siteNameArr.length(); j++) {
						siteNameList.add((String) siteNameArr.get(j));
					}
					treeElementInfo.setChapterSiteName(siteNameList);
				}
				if (jsonObject1.has("ExamSiteNameArr")) {
					JSONArray siteNameArr = jsonObject1.getJSONArray("ExamSiteNameArr");
					List<String> siteNameList = new ArrayList<>();
					for (int j = 0; j < siteNameArr.length(); j++) {
						siteNameList.add((String) siteNameArr.get(j));
					}
					treeElementInfo.setExamSiteNameArr(siteNameList);
				}

				if (jsonObject1.has("IsLockVideo")) {
					treeElementInfo.setIsLockVideo(jsonObject1.getInt("IsLockVideo"));
				}
				if (jsonObject1.has("PaperId")) {
					treeElementInfo.setPaperId(jsonObject1.getInt("PaperId"));
				}
				if (jsonObject1.has("TaskLevelNo")) {
					treeElementInfo.setTaskLevelNo(jsonObject1.getInt("TaskLevelNo"));
				}
				if (jsonObject1.has("IsLockLecture")) {
					treeElementInfo.setIsLockLecture(jsonObject1.getInt("IsLockLecture"));
				}
				if (jsonObject1.has("IsCurrent")) {
					treeElementInfo.setIsCurrent(jsonObject1.getBoolean("IsCurrent"));
				}

				if (jsonObject1.has("IsBuyChapter")) {
					treeElementInfo.setIsBuyChapter(jsonObject1.getInt("IsBuyChapter"));
				}

				treeElementInfo.setExamParentId(jsonObject1
						.getInt("ChapterCourseParentSiteId"));
				treeElementInfo.setExamSiteId(jsonObject1
						.getInt("ChapterCourseSiteId"));
				treeElementInfo.setExamSiteName(jsonObject1
						.getString("CourseSiteName"));
				LogUtil.d("Str", "Str: " + jsonObject1
						.getString("CourseSiteName"));
				treeElementInfo.setSiteLevel(jsonObject1.getInt("SiteLevel"));
				treeElementInfo.setIsGuide(jsonObject1.getInt("IsGuide"));
				treeElementInfo.setIsUpload(jsonObject1.getInt("IsUpload"));
				if (jsonObject1.has("LearnUserCount"))
					treeElementInfo.setLearncount(jsonObject1
							.getString("LearnUserCount"));
				treeElementInfo.setExpireDate(jsonObject1
						.getString("ExpireDateStr"));
				treeElementInfo.setBuyState(jsonObject1.getInt("BuyState"));
				if (!jsonObject1.has("RealCoursePrice")) {
					treeElementInfo.setChapterPrice((float) jsonObject1
							.getDouble("RealLecturePrice"));
				} else {
					treeElementInfo.setChapterPrice((float) jsonObject1
							.getDouble("RealCoursePrice"));
				}
				if (!jsonObject1.has("LectureSize"))
					treeElementInfo.setChapterSize((float) jsonObject1
							.getDouble("CourseSize"));
				else
					treeElementInfo.setChapterSize((float) jsonObject1
							.getDouble("LectureSize"));

				treeElementInfo.setCourseUrl(jsonObject1
						.optString("CourseUrl"));


				if (jsonObject1.has("LectureURL")) {
					treeElementInfo.setLectureURL(jsonObject1
							.getString("LectureURL"));
				}
				if (jsonObject1.has("LecturePdfURL")) {
					treeElementInfo.setLecturePdfUrl(jsonObject1
							.getString("LecturePdfURL"));
				}
				if (jsonObject1.has("VideoId")) {
					treeElementInfo
							.setVideoId(jsonObject1.getString("VideoId"));
				}
				if (jsonObject1.has("ChapterCourseId"))
					treeElementInfo.setChapterCourseId(jsonObject1
							.getInt("ChapterCourseId"));
				if (jsonObject1.has("ChapterLectureId"))
					treeElementInfo.setLectureId(jsonObject1
							.getInt("ChapterLectureId"));
				if (jsonObject1.has("LearnLectureCount")) {

					treeElementInfo.setUserTotalQuestions(jsonObject1
							.getInt("LearnLectureCount"));
					treeElementInfo.setTotalQuestions(jsonObject1
							.getInt("LectureCount"));
				} else {

					treeElementInfo.setUserTotalQuestions(jsonObject1
							.getInt("LearnDurationLen"));
					treeElementInfo.setTotalQuestions(jsonObject1
							.getInt("DurationLen"));
				}

				treeElementInfo.setExpanded(false);
				treeElementInfo.setLevel(0);
				// The JSON index is kept as the position even if the IsCurrent filter later drops
				// nodes before this one.
				treeElementInfo.setPosition(i);

				JSONArray jsonArray2 = jsonObject1
						.getJSONArray("CourseSiteList");
				List<TreeElementInfo> treeElementInfoList2 = new ArrayList<>();

				// Sums childPrice for every level-1 node read, whether or not it passes the
				// filter.
				float fatherPrice = 0;

				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
					TreeElementInfo treeElementInfo2 = new TreeElementInfo();
					if (jsonObject2.has("ChapterSiteId")) {
						treeElementInfo2.setChapterSiteId(jsonObject2.getInt("ChapterSiteId"));
						treeElementInfo2.setChapterBuyId(chapterBuyId);
					}
					if (jsonObject2.has("ExamSiteId")) {
						treeElementInfo2.setChapterExamSiteId(jsonObject2.getInt("ExamSiteId"));
					}
					if (jsonObject2.has("IsLockVideo")) {
						treeElementInfo2.setIsLockVideo(jsonObject2.getInt("IsLockVideo"));
					}
					if (jsonObject2.has("IsLockLecture")) {
						treeElementInfo2.setIsLockLecture(jsonObject2.getInt("IsLockLecture"));
					}
					if (jsonObject2.has("IsCurrent")) {
						treeElementInfo2.setIsCurrent(jsonObject2.getBoolean("IsCurrent"));
					}
					if (jsonObject2.has("PaperId")) {
						treeElementInfo2.setPaperId(jsonObject2.getInt("PaperId"));
					}
					if (jsonObject2.has("TaskLevelNo")) {
						treeElementInfo2.setTaskLevelNo(jsonObject2.getInt("TaskLevelNo"));
					}

					if (jsonObject2.has("ChapterSiteName")) {
						JSONArray siteNameArr = jsonObject2.getJSONArray("ChapterSiteName");
						List<String> siteNameList = new ArrayList<>();
						for (int k = 0; k < siteNameArr.length(); k++) {
							siteNameList.add((String) siteNameArr.get(k));
						}
						treeElementInfo2.setChapterSiteName(siteNameList);
					}
					if (jsonObject2.has("ExamSiteNameArr")) {
						JSONArray siteNameArr = jsonObject2.getJSONArray("ExamSiteNameArr");
						List<String> siteNameList = new ArrayList<>();
						for (int k = 0; k < siteNameArr.length(); k++) {
							siteNameList.add((String) siteNameArr.get(k));
						}
						treeElementInfo2.setExamSiteNameArr(siteNameList);
					}

					if (jsonObject2.has("IsBuyChapter")) {
						treeElementInfo2.setIsBuyChapter(jsonObject2.getInt("IsBuyChapter"));
					}

					treeElementInfo2.setExamParentId(jsonObject2
							.getInt("ChapterCourseParentSiteId"));
					treeElementInfo2.setExamSiteId(jsonObject2
							.getInt("ChapterCourseSiteId"));
					treeElementInfo2.setExamSiteName(jsonObject2
							.getString("CourseSiteName"));
					treeElementInfo2.setSiteLevel(jsonObject2
							.getInt("SiteLevel"));
					treeElementInfo2.setIsUpload(jsonObject2.getInt("IsUpload"));
					if (jsonObject2.has("LectureSize"))
						treeElementInfo2.setChapterSize((float) jsonObject2.getDouble("LectureSize"));
					else
						treeElementInfo2.setChapterSize((float) jsonObject2.getDouble("CourseSize"));

					treeElementInfo2.setCourseUrl(jsonObject2.optString("CourseUrl"));
					treeElementInfo2.setIsGuide(jsonObject2.getInt("IsGuide"));

					if (jsonObject2.has("LectureURL")) {
						treeElementInfo2.setLectureURL(jsonObject2.getString("LectureURL"));
					}
					if (jsonObject2.has("LecturePdfURL")) {
						treeElementInfo2.setLecturePdfUrl(jsonObject2.getString("LecturePdfURL"));
					}
					if (jsonObject2.has("VideoId")) {
						treeElementInfo2.setVideoId(jsonObject2.getString("VideoId"));
					}
					if (jsonObject2.has("ChapterCourseId")) {
						treeElementInfo2.setChapterCourseId(jsonObject2.getInt("ChapterCourseId"));
					}

					// Each level reads its own BuyState here, as in the two-argument variant, not
					// the parent's as in parserCapter.
					treeElementInfo2.setBuyState(jsonObject2.getInt("BuyState"));
					if (jsonObject2.has("RealCoursePrice")) {
						treeElementInfo2.setChapterPrice((float) jsonObject2.getDouble("RealCoursePrice"));
					} else {
						treeElementInfo2.setChapterPrice((float) jsonObject2.getDouble("RealLecturePrice"));
					}
					if (jsonObject2.has("ChapterLectureId")) {
						treeElementInfo2.setLectureId(jsonObject2.getInt("ChapterLectureId"));
					}

					if (jsonObject2.has("LearnLectureCount")) {
						treeElementInfo2.setUserTotalQuestions(jsonObject2.getInt("LearnLectureCount"));
						treeElementInfo2.setTotalQuestions(jsonObject2.getInt("LectureCount"));
					} else {
						treeElementInfo2.setUserTotalQuestions(jsonObject2.getInt("LearnDurationLen"));
						treeElementInfo2.setTotalQuestions(jsonObject2.getInt("DurationLen"));
					}

					treeElementInfo2.setExpanded(false);
					treeElementInfo2.setLevel(1);
					treeElementInfo2.setPosition(j);
					treeElementInfo2.setParent(treeElementInfo);

					JSONArray jsonArray3 = jsonObject2
							.getJSONArray("CourseSiteList");
					List<TreeElementInfo> treeElementInfoList3 = new ArrayList<>();

					// Every leaf is kept in this variant, so childPrice is the sum over exactly
					// the leaves in the list.
					float childPrice = 0;

					for (int k = 0; k < jsonArray3.length(); k++) {
						JSONObject jsonObject3 = jsonArray3.getJSONObject(k);
						TreeElementInfo treeElementInfo3 = new TreeElementInfo();
						if (jsonObject3.has("ChapterSiteId")) {
							treeElementInfo3.setChapterSiteId(jsonObject3.getInt("ChapterSiteId"));
							treeElementInfo3.setChapterBuyId(chapterBuyId);
						}
						if (jsonObject3.has("ExamSiteId")) {
							treeElementInfo3.setChapterExamSiteId(jsonObject3.getInt("ExamSiteId"));
						}
						if (jsonObject3.has("IsLockVideo")) {
							treeElementInfo3.setIsLockVideo(jsonObject3.getInt("IsLockVideo"));
						}
						if (jsonObject3.has("IsLockLecture")) {
							treeElementInfo3.setIsLockLecture(jsonObject3.getInt("IsLockLecture"));
						}
						if (jsonObject3.has("IsCurrent")) {
							treeElementInfo3.setIsCurrent(jsonObject3.getBoolean("IsCurrent"));
						}

						if (jsonObject3.has("ChapterSiteName")) {
							JSONArray siteNameArr = jsonObject3.getJSONArray("ChapterSiteName");
							List<String> siteNameList = new ArrayList<>();
							for (int m = 0; m < siteNameArr.length(); m++) {
								siteNameList.add((String) siteNameArr.get(m));
							}
							treeElementInfo3.setChapterSiteName(siteNameList);
						}
						if (jsonObject3.has("ExamSiteNameArr")) {
							JSONArray siteNameArr = jsonObject3.getJSONArray("ExamSiteNameArr");
							List<String> siteNameList = new ArrayList<>();
							for (int m = 0; m < siteNameArr.length(); m++) {
								siteNameList.add((String) siteNameArr.get(m));
							}
							treeElementInfo3.setExamSiteNameArr(siteNameList);
						}

						if (jsonObject3.has("IsBuyChapter")) {
							treeElementInfo3.setIsBuyChapter(jsonObject3.getInt("IsBuyChapter"));
						}


						treeElementInfo3.setExamParentId(jsonObject3
								.getInt("ChapterCourseParentSiteId"));
						treeElementInfo3.setExamSiteId(jsonObject3
								.getInt("ChapterCourseSiteId"));
						treeElementInfo3.setExamSiteName(jsonObject3
								.getString("CourseSiteName"));
						treeElementInfo3.setSiteLevel(jsonObject3
								.getInt("SiteLevel"));
						treeElementInfo3.setIsGuide(jsonObject3.getInt("IsGuide"));
						treeElementInfo3.setIsUpload(jsonObject3.getInt("IsUpload"));

						if (jsonObject3.has("LectureURL")) {
							treeElementInfo3.setLectureURL(jsonObject3.getString("LectureURL"));
						}
						if (jsonObject3.has("LecturePdfURL")) {
							treeElementInfo3.setLecturePdfUrl(jsonObject3.getString("LecturePdfURL"));
						}
						if (jsonObject3.has("VideoId")) {
							treeElementInfo3.setVideoId(jsonObject3.getString("VideoId"));
						}
						if (jsonObject3.has("ChapterCourseId")) {
							treeElementInfo3.setChapterCourseId(jsonObject3.getInt("ChapterCourseId"));
						}


						if (jsonObject3.has("LectureSize"))
							treeElementInfo3.setChapterSize((float) jsonObject3.getDouble("LectureSize"));
						else
							treeElementInfo3.setChapterSize((float) jsonObject3.getDouble("CourseSize"));

						treeElementInfo3.setCourseUrl(jsonObject3.optString("CourseUrl"));

						treeElementInfo3.setBuyState(jsonObject3.getInt("BuyState"));
						if (jsonObject3.has("RealCoursePrice")) {
							treeElementInfo3.setChapterPrice((float) jsonObject3.getDouble("RealCoursePrice"));
						} else {
							treeElementInfo3.setChapterPrice((float) jsonObject3.getDouble("RealLecturePrice"));
						}

						// A free leaf, priced within 0.0001 of zero, is marked bought.
						float price = 0.00f;
						if (Math.abs(price - treeElementInfo3.getChapterPrice()) < 0.0001) {
							treeElementInfo3.setBuyState(1);
						}

						childPrice += treeElementInfo3.getChapterPrice();
						if (jsonObject3.has("ChapterLectureId")) {
							treeElementInfo3.setLectureId(jsonObject3.getInt("ChapterLectureId"));
						}

						if (jsonObject3.has("LearnLectureCount")) {
							treeElementInfo3.setUserTotalQuestions(jsonObject3.getInt("LearnLectureCount"));
							treeElementInfo3.setTotalQuestions(jsonObject3.getInt("LectureCount"));
						} else {
							treeElementInfo3.setUserTotalQuestions(jsonObject3.getInt("LearnDurationLen"));
							treeElementInfo3.setTotalQuestions(jsonObject3.getInt("DurationLen"));
						}
						if (jsonObject3.has("PaperId")) {
							treeElementInfo3.setPaperId(jsonObject3.getInt("PaperId"));
						}
						if (jsonObject3.has("TaskLevelNo")) {
							treeElementInfo3.setTaskLevelNo(jsonObject3.getInt("TaskLevelNo"));
						}

						treeElementInfo3.setExpanded(false);
						treeElementInfo3.setLevel(2);
						treeElementInfo3.setPosition(k);
						treeElementInfo3.setHasChild(false);
						treeElementInfo3.setLastSibling(true);
						treeElementInfo3.setParent(treeElementInfo2);
						// Leaves are added unconditionally; the filters here apply only to levels
						// 1 and 0.
						treeElementInfoList3.add(treeElementInfo3);
					}

					// With any leaves present, the level-1 price becomes their total. Otherwise
					// childPrice takes the node's own price so that fatherPrice still counts it.
					if (treeElementInfoList3.size() > 0) {
						treeElementInfo2.setHasChild(true);
						treeElementInfo2.setLastSibling(false);
						treeElementInfo2.setChildList(treeElementInfoList3);
						treeElementInfo2.setChapterPrice(childPrice);
					} else {
						treeElementInfo2.setHasChild(false);
						treeElementInfo2.setLastSibling(true);
						childPrice = treeElementInfo2.getChapterPrice();
					}
					fatherPrice += childPrice;

					// The zero check uses the rolled-up price, so level-1 nodes whose leaves all
					// cost 0 become BuyState 1.
					float price = 0.00f;
					if (Math.abs(price - treeElementInfo2.getChapterPrice()) < 0.0001) {
						treeElementInfo2.setBuyState(1);
					}

					//只保留 IsCurrent 与 isDownload 相同的节点
					if (isFilterPurchased) {
						// Unless ExamApplication.IsLock is 1, a node is dropped if either lock
						// flag is 1, not only when both are as in the two-argument variant. Price
						// is not tested at this level. For example, IsLockVideo 1, IsLockLecture 0
						// and IsLock 0 drops the node.
						if (ExamApplication.IsLock == 1 || (treeElementInfo2.getIsLockVideo() != 1 && treeElementInfo2.getIsLockLecture() != 1)) {
							if (treeElementInfo2.getIsCurrent() == isDownload) {
								treeElementInfoList2.add(treeElementInfo2);
							}
						}
					} else {
						if (treeElementInfo2.getIsCurrent() == isDownload) {
							treeElementInfoList2.add(treeElementInfo2);
						}
					}
					// The leaf list is stored under this node's key even when the node itself was
					// dropped.
					map.put(treeElementInfo2.toString(), treeElementInfoList3);


				}

				if (treeElementInfoList2.size() > 0) {
					treeElementInfo.setHasChild(true);
					treeElementInfo.setChildList(treeElementInfoList2);
					treeElementInfo.setLastSibling(false);
					// fatherPrice also includes level-1 nodes that failed the IsCurrent or lock
					// test.
					treeElementInfo.setChapterPrice(fatherPrice);
				} else {
					treeElementInfo.setHasChild(false);
					treeElementInfo.setLastSibling(true);
				}
				float f = 0.00f;
				// Runs before the level-0 filter, so a course that totals zero passes the BuyState
				// 1 test below.
				if (Math.abs(f - treeElementInfo.getChapterPrice()) < 0.0001) {
					treeElementInfo.setBuyState(1);
				}
				// With filtering on, a level-0 node must be bought (BuyState 1) or a guide
				// (IsGuide 1), pass the same lock rule as level 1, and match isDownload. With
				// filtering off only the IsCurrent match is needed. For example, BuyState 0 and
				// IsGuide 0 with filtering on is dropped whatever its IsCurrent.
				if ((treeElementInfo.getBuyState() == 1 || treeElementInfo.getIsGuide() == 1) && isFilterPurchased) {
					if (ExamApplication.IsLock == 1 || (treeElementInfo.getIsLockVideo() != 1 && treeElementInfo.getIsLockLecture() != 1)) {
						if (treeElementInfo.getIsCurrent() == isDownload) {
							treeElementInfoList.add(treeElementInfo);
						}
					}
				} else if (!isFilterPurchased) {
					if (treeElementInfo.getIsCurrent() == isDownload) {
						treeElementInfoList.add(treeElementInfo);
					}
				}
				map.put(treeElementInfo.toString(), treeElementInfoList2);
			}
			map.put("SpecialFirstList", treeElementInfoList);
		} catch (JSONException e) {
			// As in the other parsers, the partly built map, or null, is returned after logging.
			LogUtil.throwable(TAG, e);
		}
		return map;
	}
}
