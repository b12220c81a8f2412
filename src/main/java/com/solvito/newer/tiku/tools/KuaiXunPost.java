/*
 * Buffers analytics records in two static JSON arrays, one for detail reports and one for share
 * reports, and posts one of them when run as a Runnable. Callers build records with
 * CreatNewDetailJson or CreatNewShareJson and append them with setNewsDetailJson or
 * setNewsShareJson. They then run a KuaiXunPost whose type picks the array and URL: 1 means
 * detail, 2 means share, and any other value falls back to detail. A reply with S equal to 1
 * empties the posted array; any other result keeps the records for the next post.
 */
package com.solvito.newer.tiku.tools;

import android.content.Context;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuaiXunPost implements Runnable{

	public static int NEWS_list_v = 1;
	public static int NEWS_list_click = 2;
	public static int NEWS_list_push_click = 3;
	public static int NEWS_ding = 4;
	public static int NEWS_cai = 5;
	public static int NEWS_list_share = 6;
	public static int NEWS_list_share_suc = 7;
	public static int NEWS_det_share = 8;
	public static int NEWS_det_share_suc = 9;

	public static int NEWS_share = 10;
	public static int NEWS_share_suc = 11;

	public static int NEWS_SHARE_wx = 1;
	public static int NEWS_SHARE_freind = 2;
	public static int NEWS_SHARE_qq = 3;
	public static int NEWS_SHARE_weibo = 4;
	public static int NEWS_SHARE_xiazai = 5;

	private int type;
	private Context mContext;
	public KuaiXunPost(Context context, int type)
	{
		this.type = type;
		this.mContext = context;
	}

	/**
	 * Static, so records from every caller pile up here across instances until a successful post
	 * replaces the array.
	 */
	public static JSONArray JsonNewsDetail = new JSONArray();
	public static JSONArray JsonNewsShare = new JSONArray();

	@Override
	public void run() {

		String url = getUrl();

		try {
			// getUrl and getJsonString switch on the same type, so the URL and the posted array
			// always belong together; the body is the whole array as JSON text.
			String strContent = HttpUtil.postGetString(url, getJsonString(), "UTF-8");
			JSONObject jsonObject = new JSONObject(strContent);
			int S = jsonObject.optInt("S");
			// Only S == 1 clears the buffer; other replies, or any exception from the network or
			// JSON parsing, leave the records to be sent again.
			if (S == 1){
				switch (type){
					case 1:
						JsonNewsDetail = new JSONArray();
						break;
					case 2:
						JsonNewsShare = new JSONArray();
						break;
					default:
						JsonNewsDetail = new JSONArray();
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getUrl(){
		switch (type){
			case 1:
				return mContext.getString(R.string.url_SaveFastNewsDetailReport);
			case 2:
				return mContext.getString(R.string.url_SaveFastNewsShareReport);
			default:
				return mContext.getString(R.string.url_SaveFastNewsDetailReport);
		}
	}

	private String getJsonString(){
		switch (type){
			case 1:
				return JsonNewsDetail.toString();
			case 2:
				return JsonNewsShare.toString();
			default:
				return JsonNewsDetail.toString();
		}
	}

	public static void setNewsDetailJson(JSONObject jsonObject){
		JsonNewsDetail.put(jsonObject);
	}

	public static void setNewsShareJson(JSONObject jsonObject){
		JsonNewsShare.put(jsonObject);
	}

	/**
	 * All values are stored as strings, and subject and user ids are read from ExamApplication at
	 * call time. A FastNewsID of -1 leaves out the FastNewsId key, so CreatNewDetailJson(2, -1, 4)
	 * gives TypeId "2" and Operation "4" with no FastNewsId.
	 */
	public static JSONObject CreatNewDetailJson(int TypeID, int FastNewsID, int Operation){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("SubjectParentId", ExamApplication.subjectParentId+"");
			jsonObject.put("SubjectLevelId", ExamApplication.SubjectLevel+"");
			jsonObject.put("ClientType", "1");
			jsonObject.put("UserId", ExamApplication.getAccountInfo().userId+"");
			jsonObject.put("TypeId", TypeID+"");
			if (FastNewsID != -1)
			jsonObject.put("FastNewsId", FastNewsID+"");
			jsonObject.put("Operation", Operation+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same common fields as a detail record, without TypeId or FastNewsId.
	 */
	public static JSONObject CreatNewShareJson(int Operation){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("SubjectParentId", ExamApplication.subjectParentId+"");
			jsonObject.put("SubjectLevelId", ExamApplication.SubjectLevel+"");
			jsonObject.put("ClientType", "1");
			jsonObject.put("UserId", ExamApplication.getAccountInfo().userId+"");
			jsonObject.put("Operation", Operation+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
