/*
 * Reads the gift list for a panel, stores the user's balance from UserAccount in
 * ExamApplication.YuanbaoNumber, and returns the gifts with the first one marked selected.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.GiftPanelInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPanelParse {

	public final String TAG = "PastExamInfoParser";

	private String error;

	public GiftPanelParse() {
	}

	public String getError() {
		return error;
	}

	/**
	 * Returns null for empty content or when S is not "1". A missing GiftList or bad item throws
	 * JSONException, which is printed, and the list built so far, possibly empty, is returned.
	 */
	public static List<GiftPanelInfo> parser(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		List<GiftPanelInfo> giftlist = null;
		try {
			JSONObject json = new JSONObject(content);
			Log.v("GiftPanelParse", "returnData :: " + content);
			JSONObject obj = null;
			GiftPanelInfo tempGiftInfo = null;
			String msgCode = json.optString("S");
			if (!"1".equals(msgCode)) {
				return giftlist;
			}
			
			// Set before the gift list is read, so it changes even when parsing fails below; a
			// missing UserAccount gives 0.
			ExamApplication.YuanbaoNumber = json.optInt("UserAccount");
			giftlist = new ArrayList<GiftPanelInfo>();
			JSONArray examInfoArr = json.getJSONArray("GiftList");
			for (int i = 0, count = examInfoArr.length(); i < count; i++) {
				obj = examInfoArr.getJSONObject(i);

				tempGiftInfo = new GiftPanelInfo();
				tempGiftInfo.GiftImgUrl = obj.optString("GiftImgUrl");
				tempGiftInfo.GiftName = obj.optString("GiftName");
				// A missing GiftPrice gives NaN, while the int fields default to 0.
				tempGiftInfo.GiftPrice = obj.optDouble("GiftPrice");
				tempGiftInfo.LiveGiftId = obj.optInt("LiveGiftId");
				tempGiftInfo.GiftDisplayPrice   = obj.optInt("GiftDisplayPrice");
				if (i ==0)
					tempGiftInfo.IsSelect=true;
				giftlist.add(tempGiftInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return giftlist;
	}
}
