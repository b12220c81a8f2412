/*
 * Parses a server JSON reply that lists subject functions into a map of menu entries plus flags.
 * As a side effect it raises global feature switches in ExamApplication and stores exam-event data
 * per subject. A reply with MsgCode 1 yields the map. Any other code records the server message in
 * error and returns null. Empty input also returns null.
 */
package com.solvito.newer.tiku.tools;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.util.PreUserManger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSubjectParser{
/**
 * Set only when MsgCode is not 1. It is never cleared, so a later successful parse leaves an
 * earlier message in place.
 */
private String error;
	public TestSubjectParser(){
	}
	public String getError(){
		return this.error;
	}
	public final String TAG="TestSubjectParser";
	 /**
	  * Each entry of Funcs becomes a SlidingMenuContentInfo tagged with subjectID. The result
	  * holds the list under slidingMenuEaxmList and true under live, chapter or livevod when
	  * ExamType 14, 13 or 15 appears. If a JSONException occurs inside the loop, the partly filled
	  * map is returned without the list key.
	  */
	 public  HashMap<String, Object> parser(String con,int subjectID)
	{
		 if(TextUtils.isEmpty(con)){
			 return null;
		 }
		 HashMap<String , Object> rs = null;
		
		try {
			JSONObject jsonObject=new JSONObject(con);
			// optInt yields 0 when MsgCode is missing or not numeric, so such replies go to the
			// error branch.
			int code=jsonObject.optInt("MsgCode");

			if(1==code)
			{

				// getJSONArray throws when Funcs is missing, and the catch then returns null
				// because rs is still unset.
				JSONArray funcs = jsonObject.getJSONArray("Funcs");   //功能列表项
				rs = new HashMap< String , Object>();
				ArrayList<SlidingMenuContentInfo> slidingMenuList = new ArrayList<SlidingMenuContentInfo>();
				for(int i = 0 , len = funcs.length(); i<len; i++)
				{
					SlidingMenuContentInfo info=new SlidingMenuContentInfo();
					JSONObject object=funcs.getJSONObject(i);
					info.setName(object.optString("ExamTypeName"));
					info.setType(object.optInt("ExamType"));
					info.setSubjectID(subjectID);

					// The two optional fields are set only when present, so entries without them
					// keep whatever defaults SlidingMenuContentInfo has.
					if (object.has("IsSaleDiscount")) {
						info.setSalesPromotionState(object.optInt("IsSaleDiscount"));
					}
					if (object.has("ExamIconUrl")) {
						info.setExamIconUrl(object.optString("ExamIconUrl"));
					}
					slidingMenuList.add(info);
					// These checks only ever set values to true. A map key that is absent means no
					// entry had that type. The static ExamApplication switches are never reset
					// here, so they stay true across later parses.
					if(object.optInt("ExamType") == 14) {
						rs.put("live", true);
					}
					if(object.optInt("ExamType") == 13) {
						rs.put("chapter", true);
					}
					if(object.optInt("ExamType") == 15) {
						rs.put("livevod", true);
					}
					if(object.optInt("ExamType") == 600) {
						ExamApplication.isHasZZCIcon = true;
					}
					if(object.optInt("ExamType") == 700) {
						ExamApplication.isHasGWXIcon = true;
					}
					if(object.optInt("ExamType") == 800) {
						ExamApplication.isHasGWTIcon = true;
					}
					if(object.optInt("ExamType") == 1000) {
						ExamApplication.isHasWanWen = true;
					}
					if(object.optInt("ExamType") == 1200) {
						ExamApplication.isHasKaoHou = true;
					}
					if(object.optInt("ExamType") == 1100) {
						ExamApplication.isHasJieTi = true;
					}
					if(object.optInt("ExamType") == 500) {
						ExamApplication.hasTongGuanBtn = true;
					}
					if(object.optInt("ExamType") == 7) {
						ExamApplication.hasYueHou = true;
					}
					if(object.optInt("ExamType") == 22) {
						ExamApplication.hasMingShi = true;
					}


                    // A MoKaoInfo is attached to every entry. Entries without a usable ExtParam
                    // object get one with default field values.
                    MoKaoInfo moKaoInfo = new MoKaoInfo();
					if(!object.isNull("ExtParam") && object.optJSONObject("ExtParam") != null){
						JSONObject extraKey = object.optJSONObject("ExtParam");
						moKaoInfo.BeginDate =extraKey.optLong("BeginDate");
						moKaoInfo.EndDate = extraKey.optLong("EndDate");
						moKaoInfo.ExamName = extraKey.optString("ExamName");
						moKaoInfo.ExamFightID = extraKey.optInt("ExamFightID");
						moKaoInfo.SubjectId = extraKey.optInt("SubjectId");
						moKaoInfo.HadEntry = extraKey.optBoolean("HadEntry");
						moKaoInfo.HadSubmitPager = extraKey.optBoolean("HadSubmitPager");
						moKaoInfo.IsIndexTip = extraKey.optBoolean("IsIndexTip");
						moKaoInfo.PaperId = extraKey.optInt("PaperId");
						moKaoInfo.ExamTimeTip = extraKey.optString("ExamTimeTip");
						moKaoInfo.PaperUpdateDate = extraKey.optInt("PaperUpdateDate");
						// These globals are overwritten by each entry that has ExtParam, so the
						// last such entry in Funcs decides them.
						ExamApplication.HadEntry = moKaoInfo.HadEntry;
						ExamApplication.ExamFightID = moKaoInfo.ExamFightID;
						ExamApplication.HadSubmitPager = moKaoInfo.HadSubmitPager;
						// Stored under the SubjectId from ExtParam turned into a string, for
						// example 12 becomes "12", not under the subjectID argument.
						PreUserManger.getPreUserManger().setMoKaoInfo(moKaoInfo.SubjectId+"", moKaoInfo);
					}
					info.setMoKaoInfo(moKaoInfo);

				}
				// Callers must read the list with this exact key spelling.
				rs.put("slidingMenuEaxmList", slidingMenuList);
			}else{
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v("ContentTypeRunnable", "e.toString :: " + e.toString());
		}
		return rs;
	}
	
}
