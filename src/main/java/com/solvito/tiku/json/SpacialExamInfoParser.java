/*
 * Turns exam-site tree responses into a HashMap for the UI. Each public method checks a status
 * code, copies the header fields, then builds one TreeElementInfo tree per top-level array entry
 * through parseNodeRecursive. The map holds the root list under "SpecialFirstList" and each root's
 * children under a key taken from that root's toString(). parserAsyncShuaTi reads "MsgCode" and
 * "SpecialTreeList" and also stamps buy state, free flag and price on every node; parser unwraps a
 * result object and reads "SiteQuestionUserList"; parserS reads "SpecialTreeList" from the top
 * level. On a non-"1" code the map stays null and the response's Msg is kept in error.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.tiku.info.TreeElementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpacialExamInfoParser {
	public final String TAG = "SpacialExamInfoParser";
	/**
	 * Msg of the most recent response whose code was not "1"; a later successful parse leaves it
	 * as it was.
	 */
	private String error;
	
	public String getError() {
		return error;
	}
	
	public SpacialExamInfoParser() {
		super();
	}
	
	/**
	 * Returns null for empty input or a non-"1" MsgCode. A JSONException thrown after the map
	 * exists returns the map filled so far, so callers can get a map without "SpecialFirstList".
	 */
	public HashMap<String, Object> parserAsyncShuaTi(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			JSONObject mJson = new JSONObject(content);
			String code = mJson.optString("MsgCode");
			if ("1".equals(code)) {
				map = new HashMap<String, Object>();
				if (mJson.has("ExamSiteId")) {
					// getString throws when ExamSiteId is present without ExamSiteName, which ends
					// the parse through the catch below.
					String ExamSiteName = mJson.getString("ExamSiteName");
					// Names shorter than two characters skip both ExamSiteName and ExamSiteId. The
					// steps below drop the first and last characters, delete double quotes and
					// turn each comma into a spaced arrow, so ["A","B"] becomes "A","B", then A,B,
					// then A  >  B.
					if (ExamSiteName.length() >= 2) {
						ExamSiteName = ExamSiteName.substring(1,
								ExamSiteName.length() - 1);
						ExamSiteName = ExamSiteName.replaceAll("\"", "");
						ExamSiteName = ExamSiteName
								.replaceAll(",", "  >  ");
						map.put("ExamSiteId", mJson.getInt("ExamSiteId"));
						map.put("ExamSiteName", ExamSiteName);
					}
				}
				// optInt yields 0 when a count is absent or not numeric.
				int TotalQuestionCount = mJson.optInt("TotalQuestionCount");
				map.put("TotalQuestionCount", TotalQuestionCount);
				int TotalUserQuestionCount = mJson.optInt("TotalUserQuestionCount");
				map.put("TotalUserQuestionCount", TotalUserQuestionCount);
				
				Log.v("selectJieXi", "mTotalParser = " + map.get("TotalQuestionCount") + " ,mUserQuestionPaser = " + map.get("TotalUserQuestionCount"));
				
				// getJSONArray throws if the list is missing, so the header and count keys are
				// kept but no "SpecialFirstList" is added.
				JSONArray mSiteQuestionUserList = mJson
						.getJSONArray("SpecialTreeList");
				List<TreeElementInfo> mList = new ArrayList<TreeElementInfo>();
				int leng = mSiteQuestionUserList.length();
				for (int i = 0; i < leng; i++) {
					JSONObject item = mSiteQuestionUserList.getJSONObject(i);
					TreeElementInfo info = null;
					// BuyState and IsFree are read from the top-level entry only and passed down,
					// so every descendant carries its root's values; ChapterPrice, by contrast, is
					// read again on each node.
					int BuyState = item.optInt("BuyState");
					int IsFree = item.optInt("IsFree");
					double Price_Double = item.optDouble("ChapterPrice", 0);
					float ChapterPrice = (float) Price_Double; // 购买价格
					// Depth 0, no parent, and i as the node's position among the roots.
					info = parseNodeRecursive(item, 0, null, BuyState, IsFree, true, i);
					// 免费且价格为 0 时视为已购买
					if(IsFree == 1 && Math.abs(0 - ChapterPrice) < 0.0001){
						// Only the root is changed here; its descendants were already built with
						// the entry's original BuyState.
						info.setBuyState(1);
					}
					mList.add(info);
					
					// Stores the root's children, or an empty list when it has none, under the key
					// produced by the root's toString().
					map.put(info.toString(), info.getChildList() != null ? info.getChildList() : new ArrayList<TreeElementInfo>());
				}
				map.put("SpecialFirstList", mList);
			} else {
				error = mJson.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public HashMap<String, Object> parser(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			JSONObject json = new JSONObject(content);
			JSONObject mJson;
			// The "ClearModel" wrapper wins when both are present. If neither is present, mJson is
			// null and the method returns null.
			if (json.has("GetSpecialIntelligenceTreeClearModelResult")) {
				mJson = json.optJSONObject("GetSpecialIntelligenceTreeClearModelResult");
			} else {
				mJson = json.optJSONObject("GetSpecialIntelligenceTreeResult");
			}
			if (mJson == null) {
				return null;
			}
			// Status is "S" inside the wrapper here, not "MsgCode" as in parserAsyncShuaTi.
			String code = mJson.optString("S");
			if ("1".equals(code)) {
				map = new HashMap<String, Object>();
				if (mJson.has("ExamSiteId")) {
					String ExamSiteName = mJson.getString("ExamSiteName");
					if (ExamSiteName.length() >= 2) {
						ExamSiteName = ExamSiteName.substring(1,
								ExamSiteName.length() - 1);
						ExamSiteName = ExamSiteName.replaceAll("\"", "");
						ExamSiteName = ExamSiteName.replaceAll(",", "  >  ");
						map.put("ExamSiteId", mJson.getInt("ExamSiteId"));
						map.put("ExamSiteName", ExamSiteName);
					}
				}
				int TotalQuestionCount = mJson.optInt("TotalQuestionCount");
				map.put("TotalQuestionCount", TotalQuestionCount);
				int TotalUserQuestionCount = mJson.optInt("TotalUserQuestionCount");
				map.put("TotalUserQuestionCount", TotalUserQuestionCount);
				
				Log.v("selectZhiNeng", "mTotalParser = " + map.get("TotalQuestionCount") + " ,mUserQuestionPaser = " + map.get("TotalUserQuestionCount"));
				
				JSONArray mSiteQuestionUserList = mJson.getJSONArray("SiteQuestionUserList");
				
				List<TreeElementInfo> mList = new ArrayList<TreeElementInfo>();
				int leng = mSiteQuestionUserList.length();
				for (int i = 0; i < leng; i++) {
					JSONObject item = mSiteQuestionUserList.getJSONObject(i);
					TreeElementInfo info = null;
					// Zeros and false mean no buy state, free flag or price is set on any node in
					// this tree.
					info = parseNodeRecursive(item, 0, null, 0, 0, false, i);
					mList.add(info);
					
					map.put(info.toString(), info.getChildList() != null ? info.getChildList() : new ArrayList<TreeElementInfo>());
				}
				map.put("SpecialFirstList", mList);
			} else {
				error = mJson.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;

	}

	/**
	 * Same flow as parser, but "S" and "SpecialTreeList" are read from the top-level object, with
	 * no wrapper and no buy fields.
	 */
	public HashMap<String, Object> parserS(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			JSONObject mJson = new JSONObject(content);
			String code = mJson.optString("S");
			if ("1".equals(code)) {
				map = new HashMap<String, Object>();
				if (mJson.has("ExamSiteId")) {
					String ExamSiteName = mJson.getString("ExamSiteName");
					if (ExamSiteName.length() >= 2) {
						ExamSiteName = ExamSiteName.substring(1,
								ExamSiteName.length() - 1);
						ExamSiteName = ExamSiteName
								.replaceAll("\"", "");
						ExamSiteName = ExamSiteName
								.replaceAll(",", "  >  ");
						map.put("ExamSiteId", mJson.getInt("ExamSiteId"));
						map.put("ExamSiteName", ExamSiteName);
					}
				}
				int TotalQuestionCount = mJson.optInt("TotalQuestionCount");
				map.put("TotalQuestionCount", TotalQuestionCount);
				int TotalUserQuestionCount = mJson.optInt("TotalUserQuestionCount");
				map.put("TotalUserQuestionCount", TotalUserQuestionCount);
				
				Log.v("selectShuaTi", "mTotalParser = " + map.get("TotalQuestionCount") + " ,mUserQuestionPaser = " + map.get("TotalUserQuestionCount"));
				
				JSONArray mSiteQuestionUserList = mJson.getJSONArray("SpecialTreeList");
				
				List<TreeElementInfo> mList = new ArrayList<TreeElementInfo>();
				int leng = mSiteQuestionUserList.length();
				for (int i = 0; i < leng; i++) {
					JSONObject item = mSiteQuestionUserList.getJSONObject(i);
					TreeElementInfo info = null;
					info = parseNodeRecursive(item, 0, null, 0, 0, false, i);
					mList.add(info);
					
					map.put(info.toString(), info.getChildList() != null ? info.getChildList() : new ArrayList<TreeElementInfo>());
				}
				map.put("SpecialFirstList", mList);
			} else {
				error = mJson.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 递归遍历
	 * @param o 节点数据
	 * @param siteLevel 层级
	 * @param parent 父节点
	 * @param BuyState 购买状态
	 * @param IsFree 是否免费
	 * @param isSpacialExam 是否设置购买信息
	 * @param position 在同级中的位置
	 * @throws JSONException
	 */
	private TreeElementInfo parseNodeRecursive(JSONObject o, int siteLevel, 
			TreeElementInfo parent, int BuyState, int IsFree, boolean isSpacialExam, int position)
			throws JSONException {
		// Any field below read with getInt or getString that is missing or of the wrong type
		// throws JSONException, which aborts the whole calling parse rather than only this node.
		TreeElementInfo info = new TreeElementInfo();
		info.setExamFrequency(o.getInt("ExamFrequency"));
		info.setExamParentId(o.getInt("ExamParentId"));
		info.setExamSiteId(o.getInt("ExamSiteId"));
		info.setExamSiteName(o.getString("ExamSiteName"));
		info.setRealCount(o.getInt("RealCount"));
		info.setSiteLevel(o.getInt("SiteLevel"));
		info.setSubjectId(o.getInt("SubjectId"));
		info.setTotalQuestions(o.getInt("TotalQuestions"));
		info.setUserRightCount(o.getInt("UserRightCount"));
		info.setUserTotalQuestions(o.getInt("UserTotalQuestions"));
		info.setStartCount(o.getInt("StarCount"));
		info.setExpanded(false);
		// Level is the recursion depth, counted from 0 at the roots, and is kept apart from the
		// SiteLevel value read above.
		info.setLevel(siteLevel);
		info.setPosition(position);
		
		if(parent != null)
		info.setParent(parent);
		
		// Parent and grandparent names are copied as plain strings; both are "" at depth 0, and
		// the grandparent name is also "" at depth 1.
		info.parentSiteName = parent == null ? "" : parent.getExamSiteName();
		info.PreparentSiteName = (parent == null || parent.getParent() == null) ? "" : parent.getParent().getExamSiteName();
		
		if(isSpacialExam){
			info.setBuyState(BuyState);
			info.setIsFree(IsFree);
			// Each node's own ChapterPrice, or 0 when absent.
			info.setChapterPrice((float)o.optDouble("ChapterPrice", 0));
		}
		JSONArray jsonArr = o.optJSONArray("SiteQuestionUserList");
		List<TreeElementInfo> ChildList = new ArrayList<TreeElementInfo>();
		TreeElementInfo ChildInfo;
		// 包含子节
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.length(); i++) {
				// Entries that are not JSON objects are skipped, yet position i still counts them,
				// so sibling positions can have gaps.
				JSONObject item = jsonArr.optJSONObject(i);
				if (item != null) {
					// Each child gets this node as parent, depth plus one, and the same buy
					// values.
					ChildInfo = parseNodeRecursive(item, siteLevel + 1, info, BuyState, IsFree, isSpacialExam, i);
					ChildList.add(ChildInfo);
				}
			}
		}

		// With no children the child list is not set on the node; the parse methods fall back to
		// an empty list when getChildList() is null.
		if (ChildList.size() > 0) {
			info.setHasChild(true);
			info.setChildList(ChildList);
		} else {
			info.setHasChild(false);
		}

		// 标记最后一个子节点
		int size = ChildList.size();
		// Only children are marked; the roots returned to the parse methods get no setLastSibling
		// call in this class.
		for (int i = 0; i < size; i++) {
			ChildList.get(i).setLastSibling(i == size - 1);
		}

		return info;

	}
}
