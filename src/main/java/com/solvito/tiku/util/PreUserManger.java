/*
 * Keeps per-id exam values in memory for the process: a lazily created singleton holds one HashMap
 * whose keys join the id with a suffix for each value, so one id can hold a predicted score, a
 * subject score, a JSON string and a MoKaoInfo side by side. Nothing is persisted, so values last
 * only as long as the instance.
 */
package com.solvito.tiku.util;

import com.solvito.tiku.info.MoKaoInfo;

import java.util.HashMap;

public class PreUserManger {
	private static PreUserManger mPreUserManger;
	private HashMap<String,Object> mHashMap=new HashMap<String,Object>();
	
	private PreUserManger() {
	}

	public static PreUserManger getPreUserManger() {
		synchronized (MySharedPreferences.class) {
			if (mPreUserManger == null) {
				mPreUserManger = new PreUserManger();
			}
		}
		return mPreUserManger;
	}
	public void setMyPredictScore(String id,int score) {
		mHashMap.put(id+"_MyPredictScore", score);
	}
	public int getMyPredictScore(String id) {
		Object object=mHashMap.get(id+"_MyPredictScore");
		// Getters return a default when the key is absent: -1 here, 100 for the subject score, an
		// empty string for the JSON and null for MoKaoInfo.
		if (object==null) {
			return -1;
		}else {
			return  Integer.parseInt(object.toString());
		}
	}
	public void setSubjectScore(String id,int score) {
		mHashMap.put(id+"_SubjectScore", score);
	}
	public int getSubjectScore(String id) {
		Object object=mHashMap.get(id+"_SubjectScore");
		if (object==null) {
			return 100;
		}else {
			return  Integer.parseInt(object.toString());
		}
	}
	public void setDataJeson(String id,String jeson) {
		mHashMap.put(id+"_DataJeson", jeson);
	}
	public String getDataJeson(String id) {
		Object object=mHashMap.get(id+"_DataJeson");
		if (object==null) {
			return "";
		}else {
			return  (String) object;
		}
	}
	public void setMoKaoInfo(String id,MoKaoInfo info) {
		mHashMap.put(id+"_MoKaoInfo", info);
	}
	public MoKaoInfo getMoKaoInfo(String id) {
		Object object=mHashMap.get(id+"_MoKaoInfo");
		if (object==null) {
			return null;
		}else {
			return  (MoKaoInfo) object;
		}
	}
}
