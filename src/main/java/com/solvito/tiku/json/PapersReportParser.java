/*
 * Turns a "GetPaperReportResult" response into a map holding the answer card, the score summary,
 * the capability ratings that changed, and a three-level exercise tree. parser checks the status
 * first, then fills each section in turn. A missing required field throws JSONException, which is
 * caught and yields null.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PapersReportInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PapersReportParser {
	 
	private String TAG = "PapersReportParser";
	/**
	 * Set from "Msg" when the status is not "1", the case in which parser returns null.
	 */
	private String error;
	public String getError() {
		return error;
	}
	/**
	 * Returns null for empty input, a rejected status or a JSONException. Otherwise returns a map
	 * with keys "PaperAnswerCartInfoList", "ParentList", "PaperAnswerCartMap", "PapersReportInfo",
	 * "capabilityReportList" and "ReportExamTreeInfoListFirst".
	 */
	public HashMap<String, Object> parser(String result) {
		if(TextUtils.isEmpty(result))
			return null;
		try {
			JSONObject notesObject = new JSONObject(result);
			notesObject = notesObject.optJSONObject("GetPaperReportResult");
			if(!"1".equals(notesObject.optString("S")))
				 {
				error = notesObject.optString("Msg");
					return null;
				}
			HashMap<String, Object>	hashMap = new HashMap<String, Object>();

				JSONArray cardsInfoArray = notesObject.getJSONArray("AnswerCardList");
				HashMap<String, List<PaperAnswerCartInfo>> map = new HashMap<String, List<PaperAnswerCartInfo>>();
				List<String> parentList = new ArrayList<String>();
				
				List<PaperAnswerCartInfo> paperAnswerCartInfos = new ArrayList<PaperAnswerCartInfo>();
				//answerIDS 放所有题的id，用于去重
				Set<String> answerIDS = new HashSet<String>();
				// answerIDS spans all groups, so a QuestionId already seen is dropped from later
				// groups: if groups A and B both list "5", it appears only under A and once in the
				// flat list.
				for(int i = 0; i < cardsInfoArray.length();i++) {
					JSONObject cardsObject = cardsInfoArray.getJSONObject(i);
					parentList.add(cardsObject.getString("ShortTitle"));
					JSONArray cardsArray = cardsObject.getJSONArray("AnswerCardList");
					List<PaperAnswerCartInfo> paperAnswerItem = new ArrayList<PaperAnswerCartInfo>();
					
					for(int j = 0; j< cardsArray.length(); j++) {
						JSONObject cardObject = cardsArray.getJSONObject(j);
						PaperAnswerCartInfo info= new PaperAnswerCartInfo();
						info.isAnswered = cardObject.getInt("QuestionState");
						info.postionInItem = cardObject.getInt("QuestionNumber");
						info.qustionId = cardObject.optString("QuestionId");
						if(answerIDS.contains(info.qustionId))
							continue;
						answerIDS.add(info.qustionId);
						paperAnswerItem.add(info);
						paperAnswerCartInfos.add(info);
					}
					// Groups sharing a ShortTitle overwrite each other in the map, while
					// parentList keeps both titles.
					map.put(cardsObject.getString("ShortTitle"), paperAnswerItem);
				}

				hashMap.put("PaperAnswerCartInfoList",paperAnswerCartInfos);
				// parentList的元素个数是Map的key个数
				hashMap.put("ParentList",parentList);
				hashMap.put("PaperAnswerCartMap", map);
				
				
				PapersReportInfo report = new PapersReportInfo();
				report.setAnswerQuestions(notesObject.getInt("AnswerQuestions"));
				report.setAvgScore(notesObject.getString("AvgScore"));
				report.setBeatCount(notesObject.getString("BeatCount"));
				report.setCreateDate(notesObject.getString("CreateDate"));
				report.setPaperName(notesObject.getString("PaperName"));
				report.setPaperTotalScore(notesObject.getString("PaperTotalScore"));
				report.setRightAnswerQuestion(notesObject.getInt("RightAnswerQuestion"));
				report.setTotalCount(notesObject.getInt("TotalCount"));
				report.setUserScore(notesObject.getString("UserScore"));
				report.setRigthRatio(notesObject.getString("RigthRatio"));
				hashMap.put("PapersReportInfo", report); 

				// 解析能力评测
				List<CapabilityReportCompareInfo> capabilityInfos = new ArrayList<CapabilityReportCompareInfo>();
				if (!notesObject.getString("CapabilityReportList").equals("null")) {
					JSONArray jsonArray = notesObject
							.getJSONArray("CapabilityReportList");
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						CapabilityReportCompareInfo info = new CapabilityReportCompareInfo();
						info.setBeforeStarCount(item
								.getInt("BeforeStarCount"));
						info.setCurrentStarCount(item
								.getInt("CurrentStarCount"));
						info.setCapabilityName(item
								.getString("CapabilityName"));
						// Only ratings whose star count changed are kept; the flag set after the
						// add still reaches the kept object because the list holds the same
						// reference.
						if(info.getBeforeStarCount() != info.getCurrentStarCount())
							capabilityInfos.add(info);
						info.setIsLastSliding(true);
					}
					// The last kept item has the flag cleared: with star pairs (2,3), (1,1),
					// (4,2), the first and third are kept, the first flagged true and the third
					// false.
					if(capabilityInfos.size() >0)
						capabilityInfos.get(capabilityInfos.size()-1).setIsLastSliding(false);
				}
				hashMap.put("capabilityReportList", capabilityInfos); 

				// 解析 答题时间，答题数量等
				JSONArray jsonArray = notesObject.getJSONArray("ExerciseReportList");
				List<TreeElementReportExamInfo> listItems = new ArrayList<TreeElementReportExamInfo>();
				int length = jsonArray.length();

				// Builds the tree top-down: level 0 with siteLevel 1, level 1 with siteLevel 2.
				// Position is the index among siblings, and only the top level is stored in the
				// map; deeper nodes are reached through child lists.
				for (int i = 0; i < length; i++) {
					TreeElementReportExamInfo item =  new TreeElementReportExamInfo();
					JSONObject jsonBook = jsonArray.getJSONObject(i);
					item.setAnswerCount(jsonBook.getInt("AnswerCount"));
					item.setAnswerDuration(jsonBook.getInt("AnswerDuration"));
					item.setExerciseName(jsonBook.getString("ExerciseName"));
					item.setTotalCount(jsonBook.getInt("TotalCount"));
					item.setRightQuestions(jsonBook.getInt("RightQuestions"));
					item.setLevel(0);
					item.setSiteLevel(1);
					item.setPosition(i);
					item.setExpanded(false);
					

					listItems.add(item);
					
					JSONArray ceptAarray = jsonBook.getJSONArray("ExerciseReportList");
					List<TreeElementReportExamInfo> kptList = new ArrayList<TreeElementReportExamInfo>();
					for(int j=0,slen=ceptAarray.length();j<slen;j++)
					{
						TreeElementReportExamInfo entity = new TreeElementReportExamInfo();
						JSONObject cept = ceptAarray.getJSONObject(j);
						entity.setAnswerCount(cept.getInt("AnswerCount"));
						entity.setAnswerDuration(cept.getInt("AnswerDuration"));
						entity.setExerciseName(cept.getString("ExerciseName"));
						entity.setTotalCount(cept.getInt("TotalCount"));
						entity.setRightQuestions(cept.getInt("RightQuestions"));
						entity.setLevel(1);
						entity.setSiteLevel(2);
						entity.setExpanded(false);
						entity.setPosition(j);
						
						kptList.add(entity);
						JSONArray exerciseReportList = cept.getJSONArray("ExerciseReportList");
						List<TreeElementReportExamInfo> turnList = new ArrayList<TreeElementReportExamInfo>();
						// Level-2 nodes are always leaves and get their level-1 parent set;
						// level-1 and level-0 nodes get no parent here.
						for(int k=0,turnLen=exerciseReportList.length();k<turnLen;k++)
						{
							JSONObject turn = exerciseReportList.getJSONObject(k);
							TreeElementReportExamInfo entity2 = new TreeElementReportExamInfo();
							// Name, answer count and duration are optional at this depth, but
							// TotalCount and RightQuestions are still required.
							entity2.setAnswerCount(turn.optInt("AnswerCount"));
							entity2.setAnswerDuration(turn.optInt("AnswerDuration"));
							entity2.setExerciseName(turn.optString("ExerciseName"));
							entity2.setTotalCount(turn.getInt("TotalCount"));
							entity2.setRightQuestions(turn.getInt("RightQuestions"));
							entity2.setLevel(2);
							// Level-2 nodes get siteLevel 3; the level-1 parent keeps 2.
							entity2.setSiteLevel(3);
							entity2.setExpanded(false);
							entity2.setHasChild(false);
							entity2.setLastSibling(true);
							entity2.setPosition(k);
							entity2.setParent(entity);
							
							turnList.add(entity2);
						}
						// A node with children is marked hasChild and not last sibling; an empty
						// child list marks it as a leaf and a last sibling.
						if(turnList.size()>0) {
							entity.setChildList(turnList);
							entity.setHasChild(true);
							entity.setLastSibling(false);
						}else {
							entity.setHasChild(false);
							entity.setLastSibling(true);
						}
						
					}
					// The same rule applies to a top-level node, driven by its level-1 children.
					if(kptList.size()>0) {
						item.setChildList(kptList);
						item.setHasChild(true);
						item.setLastSibling(false);
					}else {
						item.setHasChild(false);
						item.setLastSibling(true);
					}
				}
				hashMap.put("ReportExamTreeInfoListFirst", listItems); // 保存章节练习
			
			return hashMap;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
