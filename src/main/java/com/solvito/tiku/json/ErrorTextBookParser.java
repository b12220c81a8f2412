/*
 * Turns a server response into a three-level tree of NoteTreeElementInfo nodes for an expandable
 * list. The constructor's tag is the JSON key of the top array and also of every nested child
 * array, so all three levels share one key. parse checks MsgCode and then walks the arrays depth
 * first, linking each node to its children. It returns a map with the top-level list plus one
 * entry per parent node, mapping that node's toString() to its child list. On failure getError
 * holds the server's Msg.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.NoteTreeElementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorTextBookParser {
	public final String TAG = "ErrorTextBookParser";
	/**
	 * Set only when MsgCode is not "1"; a later successful parse does not clear it, so it can
	 * still hold an earlier message.
	 */
	private String error;
	private String tag;
	
	public ErrorTextBookParser(String tag){
		this.tag = tag;
	}

	public String getError() {
		return error;
	}
	
	/**
	 * Returns null for empty content or when MsgCode is not "1". A missing required key or wrong
	 * type throws JSONException, which is printed, and the map built so far is returned, so a
	 * caller may get a partial tree; if the top array itself is missing the map is empty.
	 */
	public HashMap<String, Object> parse(String content) {
		if(TextUtils.isEmpty(content)){
			return null;
		}
		HashMap<String, Object> data = null;
		List<NoteTreeElementInfo> mList = null;
		try {
			JSONObject json = new JSONObject(content);
			String msgCode = json.optString("MsgCode");
			JSONObject object = null;
			NoteTreeElementInfo item = null;
			if (!"1".equals(msgCode)){
				error = json.optString("Msg");
				return data;
			}
			data = new HashMap<String, Object>();
			JSONArray errorTextBookArr = json.getJSONArray(tag); 
			mList = new ArrayList<NoteTreeElementInfo>(); 
			NoteTreeElementInfo itemObj = null;
			for (int i = 0, count = errorTextBookArr.length(); i < count; i++) {
				//第一层
				object = errorTextBookArr.getJSONObject(i);
				item = new NoteTreeElementInfo();
				item.ExamFrequency = object.getInt("ExamFrequency");
				item.ExamParentId = object.getInt("ExamParentId");
				item.ExamSiteId = object.getInt("ExamSiteId");
				item.ExamSiteName = object.getString("ExamSiteName");
				item.SiteLevel = object.getInt("SiteLevel");
				item.SubjectId = object.getInt("SubjectId");
				item.TotalQuestions = object.getInt("TotalQuestions");
				item.UserTotalQuestions = object.getInt("UserTotalQuestions");
				item.BuyState = object.getInt("BuyState");
				item.IsFree = object.getInt("IsFree");
				// Only the first present of IsRemark, IsFavor and ErrorCount is read; for example
				// a node holding both IsFavor and ErrorCount gets IsFavor set and ErrorCount left
				// at its default.
				if(object.has("IsRemark")){
					item.IsRemark=object.getInt("IsRemark");
				}
				else if(object.has("IsFavor")){
					item.IsFavor=object.getInt("IsFavor");
				}
				else if(object.has("ErrorCount")){
					item.ErrorCount=object.getInt("ErrorCount");
				}
				item.setExpanded(false);
				item.setLevel(0);
				// Position is the index within the parent's array, not across the whole tree.
				item.setPosition(i);
				
				//第二层
				JSONArray firstArr = object.getJSONArray(tag);
				List<NoteTreeElementInfo>  fList = new ArrayList<NoteTreeElementInfo>();
				for(int j = 0, size = firstArr.length(); j < size; j++){
					object = firstArr.getJSONObject(j);
					
					
					itemObj = new NoteTreeElementInfo();
					itemObj.ExamFrequency = object.getInt("ExamFrequency");
					itemObj.ExamParentId = object.getInt("ExamParentId");
					itemObj.ExamSiteId = object.getInt("ExamSiteId");
					itemObj.ExamSiteName = object.getString("ExamSiteName");
					itemObj.SiteLevel = object.getInt("SiteLevel");
					itemObj.SubjectId = object.getInt("SubjectId");
					itemObj.TotalQuestions = object.getInt("TotalQuestions");
					itemObj.UserTotalQuestions = object.getInt("UserTotalQuestions");
					itemObj.BuyState = object.getInt("BuyState");
					itemObj.IsFree = object.getInt("IsFree");
					
					if(object.has("IsRemark")){
						itemObj.IsRemark=object.getInt("IsRemark");
					}
					else if(object.has("IsFavor")){
						itemObj.IsFavor=object.getInt("IsFavor");
					}
					else if(object.has("ErrorCount")){
						itemObj.ErrorCount=object.getInt("ErrorCount");
					}
					itemObj.setExpanded(false);
					itemObj.setLevel(1);
					itemObj.setPosition(j);
					
					//第三层
					JSONArray secondArr = object.getJSONArray(tag);
					List<NoteTreeElementInfo> sList = new ArrayList<NoteTreeElementInfo>();
					for(int k = 0, jsonSize = secondArr.length(); k < jsonSize; k++){
						object = secondArr.getJSONObject(k);
						NoteTreeElementInfo info = new NoteTreeElementInfo();
						info.ExamFrequency = object.getInt("ExamFrequency");
						info.ExamParentId = object.getInt("ExamParentId");
						info.ExamSiteId = object.getInt("ExamSiteId");
						info.ExamSiteName = object.getString("ExamSiteName");
						info.SiteLevel = object.getInt("SiteLevel");
						info.SubjectId = object.getInt("SubjectId");
						info.TotalQuestions = object.getInt("TotalQuestions");
						info.UserTotalQuestions = object.getInt("UserTotalQuestions");
						info.BuyState = object.getInt("BuyState");
						info.IsFree = object.getInt("IsFree");
						
						if(object.has("IsRemark")){
							info.IsRemark=object.getInt("IsRemark");
						}
						else if(object.has("IsFavor")){
							info.IsFavor=object.getInt("IsFavor");
						}
						else if(object.has("ErrorCount")){
							info.ErrorCount=object.getInt("ErrorCount");
						}
						info.setExpanded(false);
						info.setLevel(2);
						info.setPosition(k);
						
						info.setHasChild(false);
						info.setLastSibling(true);
					
						// Leaves point back to their level-1 parent; level-1 nodes get no parent
						// link here.
						info.setParent(itemObj);
						sList.add(info);
					}
					
					// lastSibling is set from whether the node has children, not from its place
					// among its siblings: false with children, true without.
					if(sList.size() > 0){
						itemObj.setHasChild(true);
						itemObj.setChildList(sList);
						itemObj.setLastSibling(false);
					}else{
						itemObj.setHasChild(false);
						itemObj.setLastSibling(true);
					}
					
					fList.add(itemObj);
					// Each level-1 node's children are also reachable from the map through its
					// toString() key, even when the list is empty.
					data.put(itemObj.toString(), sList);
				}
				
				if(fList.size() > 0){
					item.setChildList(fList);
					item.setHasChild(true);
					item.setLastSibling(false);
				}else{
					item.setHasChild(false);
					item.setLastSibling(true);
				}
				mList.add(item);
				data.put(item.toString(), fList);
			}
			
			data.put("ErrorTextBook", mList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
