/*
 * Parses purchase and exam-site tree responses into a HashMap of TreeElementInfo trees. Each
 * method checks a status code, copies the trimmed ExamSiteName and ExamSiteId, then builds one
 * tree per array entry with parseNodeRecursive. It stores the roots under "SpecialFirstList" and
 * each root's children under that root's toString() key. parserAsyncShuaTi reads "MsgCode" and the
 * "MyPurchaseList" array and stamps every node with its root's BuyState, IsFree and ExpireDate;
 * parser reads a "GetSpecialIntelligenceTreeResult" wrapper and parserS the top level, both
 * without purchase fields. A non-"1" code yields a null map and stores Msg in error.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.TreeElementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncBuyParser {
	public final String TAG = "SyncBuyParser";
	/**
	 * Msg from the latest failed response; a later success does not clear it.
	 */
	private String error;
	
	public String getError() {
		return error;
	}
	
	public SyncBuyParser() {
		super();
	}
	
	/**
	 * No TotalQuestionCount or TotalUserQuestionCount keys are produced by any method here; the
	 * result holds only the site header and the trees.
	 */
	public HashMap<String, Object> parserAsyncShuaTi(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			JSONObject json = new JSONObject(content);
			String code = json.optString("MsgCode");
			
			if ("1".equals(code)) {
				map = new HashMap<String, Object>();
				if (json.has("ExamSiteId")) {
					String ExamSiteName = json.getString("ExamSiteName");
					// Shorter names leave out both site keys. The steps below drop the first and
					// last characters, delete double quotes and turn each comma into "  >  ", so
					// ["A","B"] becomes A  >  B.
					if (ExamSiteName.length() >= 2) {
						ExamSiteName = ExamSiteName.substring(1,
								ExamSiteName.length() - 1);
						ExamSiteName = ExamSiteName
								.replaceAll("\"", "");
						ExamSiteName = ExamSiteName
								.replaceAll(",", "  >  ");
						map.put("ExamSiteId", json.getInt("ExamSiteId"));
						map.put("ExamSiteName", ExamSiteName);
					}
				}
				
				// A missing MyPurchaseList throws, leaving the map with only the header keys.
				JSONArray jsonarr = json.getJSONArray("MyPurchaseList");
				
				List<TreeElementInfo> mList = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject item = jsonarr.getJSONObject(i);
					TreeElementInfo info = null;
					int BuyState = item.optInt("BuyState");
					int IsFree = item.optInt("IsFree");
					// optString gives "" when ExpireDate is absent; like BuyState and IsFree, it
					// is taken from the top-level entry and copied to every descendant.
					String ExpireDate = item.optString("ExpireDate"); // 过期时间
					
					// No price-based override of BuyState is applied here, so nodes keep the value
					// as sent.
					info = parseNodeRecursive(item, 0, null, BuyState, IsFree, ExpireDate, true, i);
					mList.add(info);
					
					// An empty list stands in for a root without children.
					map.put(info.toString(), info.getChildList() != null ? info.getChildList() : new ArrayList<TreeElementInfo>());
				}
				map.put("SpecialFirstList", mList);
			} else {
				error = json.optString("Msg");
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
			// Takes only the GetSpecialIntelligenceTreeResult wrapper. If it is missing, mJson is
			// null and null is returned.
			mJson = json.optJSONObject("GetSpecialIntelligenceTreeResult");
			if (mJson == null) {
				return null;
			}
			// Status key is "S" inside the wrapper.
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
				JSONArray mSiteQuestionUserList = mJson
						.getJSONArray("SiteQuestionUserList");
				List<TreeElementInfo> mList = new ArrayList<TreeElementInfo>();
				int leng = mSiteQuestionUserList.length();
				for (int i = 0; i < leng; i++) {
					JSONObject item = mSiteQuestionUserList.getJSONObject(i);
					TreeElementInfo info = null;
					// Empty ExpireDate and false: no purchase fields are set anywhere in the tree.
					info = parseNodeRecursive(item, 0, null, 0, 0, "", false, i);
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
	 * Reads "S" and "SpecialTreeList" straight from the top-level object.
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
				
				JSONArray mSiteQuestionUserList = mJson.getJSONArray("SpecialTreeList");
				
				List<TreeElementInfo> mList = new ArrayList<TreeElementInfo>();
				int leng = mSiteQuestionUserList.length();
				for (int i = 0; i < leng; i++) {
					JSONObject item = mSiteQuestionUserList.getJSONObject(i);
					TreeElementInfo info = null;
					info = parseNodeRecursive(item, 0, null, 0, 0, "", false, i);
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
	 * @param ExpireDate 过期时间
	 * @param isSpacialExam 是否设置购买信息
	 * @param position 在同级中的位置
	 * @throws JSONException
	 */
	private TreeElementInfo parseNodeRecursive(JSONObject o, int siteLevel, 
			TreeElementInfo parent, int BuyState, int IsFree, String ExpireDate, boolean isSpacialExam, int position)
			throws JSONException {
		// Missing or mistyped required fields throw JSONException, which ends the calling parse.
		// That parse then returns null or the partly filled map.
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
		// Depth from the roots, independent of the SiteLevel field read above.
		info.setLevel(siteLevel);
		info.setPosition(position);
		
		if(parent != null)
		info.setParent(parent);
		
		info.parentSiteName = parent == null ? "" : parent.getExamSiteName();
		// Grandparent name, which is "" for roots and their direct children.
		info.PreparentSiteName = (parent == null || parent.getParent() == null) ? "" : parent.getParent().getExamSiteName();
		
		if(isSpacialExam){
			info.setBuyState(BuyState);
			info.setIsFree(IsFree);
			// ExpireDate is the same string for a whole tree, passed down from its root entry.
			info.setExpireDate(ExpireDate);
		}
		JSONArray jsonArr = o.optJSONArray("SiteQuestionUserList");
		List<TreeElementInfo> ChildList = new ArrayList<TreeElementInfo>();
		TreeElementInfo ChildInfo;
		// 包含子节
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.length(); i++) {
				// Non-object entries are skipped while i keeps counting them, so positions can
				// skip numbers.
				JSONObject item = jsonArr.optJSONObject(i);
				if (item != null) {
					ChildInfo = parseNodeRecursive(item, siteLevel + 1, info, BuyState, IsFree, ExpireDate, isSpacialExam, i);
					ChildList.add(ChildInfo);
				}
			}
		}

		// setChildList is called only when at least one child was built.
		if (ChildList.size() > 0) {
			info.setHasChild(true);
			info.setChildList(ChildList);
		} else {
			info.setHasChild(false);
		}

		// 标记最后一个子节点
		int size = ChildList.size();
		// Marks only the final child of this node as last sibling; roots are not marked by this
		// class.
		for (int i = 0; i < size; i++) {
			ChildList.get(i).setLastSibling(i == size - 1);
		}

		return info;

	}
}
