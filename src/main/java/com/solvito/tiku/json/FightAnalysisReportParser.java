/*
 * Parses an analysis report response into a map holding three views: answer cards grouped by
 * section, a summary PapersReportInfo with the capability entries whose star count changed, and a
 * three-level exercise tree. Everything is read from inside the GetFightAnalysisReportResult
 * object in that order, so a JSONException partway leaves only the entries put before it. Deeper
 * tree levels are reached through each node's child list rather than through separate map keys.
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

public class FightAnalysisReportParser {

	/**
	 * Holds Msg from the last response whose S was not "1"; a successful parse does not clear it.
	 */
	private String error;
    private String TAG = "FightAnalysisReportParser";
	public String getError() {
		return error;
	}
	
	/**
	 * Returns null for empty content and also when S is not "1" (then getError holds Msg). A
	 * missing GetFightAnalysisReportResult throws a JSONException, which is caught, and null is
	 * returned. A JSONException returns the partly filled map.
	 */
	public HashMap<String, Object> parser(String content) {
		if(TextUtils.isEmpty(content)){
			return null;
		}
		HashMap<String, Object> data = null;
		try {
			JSONObject json = new JSONObject(content);
			json = json.getJSONObject("GetFightAnalysisReportResult");
			if(!"1".equals(json.optString("S"))){
				error = json.optString("Msg");
				return data;
			}else{
				data = new HashMap<String, Object>();
				// ShortTitle maps to that section's cards; if two sections share a ShortTitle the
				// later list replaces the earlier one in this map, while parentList and the flat
				// list keep both.
				Map<String, List<PaperAnswerCartInfo>> mapInfoList = new HashMap<String, List<PaperAnswerCartInfo>>();
				List<String> parentList = new ArrayList<String>();
				JSONObject temp = null;
				JSONArray jsons = json.getJSONArray("AnswerCardList");
				JSONObject child = null;
				// Flat list of every card across all sections, in section order, sharing the same
				// objects as the per-section lists.
				List<PaperAnswerCartInfo> infos = new ArrayList<PaperAnswerCartInfo>();
				List<PaperAnswerCartInfo> infoss = null;
			 	for(int i = 0; i < jsons.length(); i++){
					temp = jsons.getJSONObject(i);
					parentList.add(temp.getString("ShortTitle"));
					JSONArray childArr = temp.getJSONArray("AnswerCardList");
					infoss = new ArrayList<PaperAnswerCartInfo>();
					for(int j = 0; j < childArr.length(); j++){
						child = childArr.getJSONObject(j);
						PaperAnswerCartInfo item = new PaperAnswerCartInfo();
						// QuestionState goes to isAnswered and QuestionNumber to postionInItem;
						// QuestionId is optional and defaults to an empty string.
						item.isAnswered = child.getInt("QuestionState");
						item.postionInItem = child.getInt("QuestionNumber");
						item.qustionId = child.optString("QuestionId");
						infoss.add(item);
						infos.add(item);
					}
					mapInfoList.put(temp.getString("ShortTitle"), infoss);
				}
				data.put("PaperAnswerCartInfoList", infos);
				data.put("ParentList", parentList);
				data.put("PaperAnswerCartMap", mapInfoList);
				
				PapersReportInfo pInfo = new PapersReportInfo();
				pInfo.setAnswerQuestions(json.getInt("AnswerQuestions"));
				pInfo.setAvgScore(json.getString("AvgScore"));
				pInfo.setBeatCount(json.getString("BeatCount"));
				pInfo.setCreateDate(json.getString("CreateDate"));
				pInfo.setPaperName(json.getString("PaperName"));
				pInfo.setPaperTotalScore(json.getString("PaperTotalScore"));
				pInfo.setRightAnswerQuestion(json.getInt("RightAnswerQuestion"));
				pInfo.setTotalCount(json.getInt("TotalCount"));
				pInfo.setUserScore(json.getString("UserScore"));
				pInfo.setRigthRatio(json.getString("RigthRatio"));
				pInfo.TotalErrorQuestions=json.getString("TotalErrorQuestions");
				
				data.put("PapersReportInfo", pInfo);
				
				List<CapabilityReportCompareInfo> mList = new ArrayList<CapabilityReportCompareInfo>();
				// getString yields "null" when the value is JSON null, so that case gives an empty
				// list; a missing key throws and ends the parse.
				if(!json.getString("CapabilityReportList").equals("null")){
					JSONArray capabilityReportList =  json.getJSONArray("CapabilityReportList");
					int len = capabilityReportList.length();
					for(int i = 0; i < len; i++){
						JSONObject obj = capabilityReportList.getJSONObject(i);
						CapabilityReportCompareInfo item = new CapabilityReportCompareInfo();
						item.setBeforeStarCount(obj.getInt("BeforeStarCount"));
						item.setCurrentStarCount(obj.getInt("CurrentStarCount"));
						item.setCapabilityName(obj.getString("CapabilityName"));
						// Only entries whose star count changed are kept; for example with pairs
						// (2,3), (3,3) and (1,2) the list holds the first and third.
						if(item.getBeforeStarCount() != item.getCurrentStarCount()){
							mList.add(item);
						}
						// Every entry gets true here, including those not kept; the next step then
						// sets false on the last kept entry only, so in the example above the
						// first stays true and the third becomes false.
						item.setIsLastSliding(true); 
					}
					if(mList.size() > 0){
						mList.get(mList.size() - 1).setIsLastSliding(false);
					}
					
				}
				data.put("capabilityReportList", mList);
				
				JSONObject exerciseReportItem = null;
				JSONArray jsonArray = json.getJSONArray("ExerciseReportList");
				List<TreeElementReportExamInfo> tmpList1 = new ArrayList<TreeElementReportExamInfo>();
				for(int i = 0, size = jsonArray.length(); i < size; i++){
					TreeElementReportExamInfo item = new TreeElementReportExamInfo();
					exerciseReportItem = jsonArray.getJSONObject(i);
					
					item.setAnswerCount(exerciseReportItem.getInt("AnswerCount"));
					item.setAnswerDuration(exerciseReportItem.getInt("AnswerDuration"));
					item.setExerciseName(exerciseReportItem.getString("ExerciseName"));
					item.setTotalCount(exerciseReportItem.getInt("TotalCount"));
					item.setRightQuestions(exerciseReportItem.getInt("RightQuestions"));
					// Level is zero-based depth while siteLevel is one-based, so top nodes get 0
					// and 1, then 1 and 2, then 2 and 3.
					item.setLevel(0);
					item.setSiteLevel(1);
					item.setPosition(i);
					item.setExpanded(false);
					// Added before its children are parsed; the list holds the same object, so the
					// child links set below still show through it.
					tmpList1.add(item);
					
					//第二层
					JSONArray secondArr = exerciseReportItem.getJSONArray("ExerciseReportList");
					List<TreeElementReportExamInfo> tmpList2 = new ArrayList<TreeElementReportExamInfo>();
					for(int j = 0, length = secondArr.length(); j < length; j++){
						TreeElementReportExamInfo object1 = new TreeElementReportExamInfo();
						JSONObject obj = secondArr.getJSONObject(j);
						
						object1.setAnswerCount(obj.getInt("AnswerCount"));
						object1.setAnswerDuration(obj.getInt("AnswerDuration"));
						object1.setExerciseName(obj.getString("ExerciseName"));
						object1.setTotalCount(obj.getInt("TotalCount"));
						object1.setRightQuestions(obj.getInt("RightQuestions"));
						object1.setLevel(1);
						object1.setSiteLevel(2);
						object1.setExpanded(false);
						object1.setPosition(j);
					
						tmpList2.add(object1);
						
						JSONArray thirdArr = obj.getJSONArray("ExerciseReportList");
						List<TreeElementReportExamInfo> tmpList3 = new ArrayList<TreeElementReportExamInfo>();
						for(int a = 0, len3 = thirdArr.length(); a < len3; a++){
							TreeElementReportExamInfo item1 = new TreeElementReportExamInfo();
							JSONObject jsonObj = thirdArr.getJSONObject(a);
							
							// At the third level AnswerCount, AnswerDuration and ExerciseName may
							// be missing and default to 0 or an empty string, while TotalCount and
							// RightQuestions are still required.
							item1.setAnswerCount(jsonObj.optInt("AnswerCount"));
							item1.setAnswerDuration(jsonObj.optInt("AnswerDuration"));
							item1.setExerciseName(jsonObj.optString("ExerciseName"));
							item1.setTotalCount(jsonObj.getInt("TotalCount"));
							item1.setRightQuestions(jsonObj.getInt("RightQuestions"));
							item1.setLevel(2);
							item1.setSiteLevel(3);
							item1.setExpanded(false);
							item1.setHasChild(false);
							item1.setLastSibling(true);
							item1.setPosition(a);
							// Leaves link back to their level-1 parent; level-1 nodes get no
							// parent link.
							item1.setParent(object1);
							tmpList3.add(item1);
						}
						
						// lastSibling follows whether the node has children, not its place among
						// its siblings.
						if(tmpList3.size() > 0){
							object1.setChildList(tmpList3);
							object1.setHasChild(true);
							object1.setLastSibling(false);
						} else {
							object1.setHasChild(false);
							object1.setLastSibling(true);
						}
					}
					
					if(tmpList2.size() > 0){
						item.setChildList(tmpList2);
						item.setHasChild(true);
						item.setLastSibling(false); 
					}else{
						item.setHasChild(false);
						item.setLastSibling(true);
					}
				}
				// Only the top list is stored, and it is put last, so any earlier exception leaves
				// it out.
				data.put("ReportExamTreeInfoListFirst", tmpList1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

}
