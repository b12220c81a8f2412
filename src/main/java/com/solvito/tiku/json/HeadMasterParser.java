/*
 * Reads a profile from a response whose MsgCode must be "1" and fills a HeadMasterInfo from
 * optional fields.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.HeadMasterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadMasterParser {
	public final static String TAG = "HeadMasterParser";


	private static String error;

	public static String getError() {
		return error;
	}

	/**
	 * Returns null for empty content or when MsgCode is not "1". If the content is not valid JSON,
	 * the exception is printed and the blank HeadMasterInfo made beforehand is returned, not null.
	 */
	public static HeadMasterInfo parse(String content) {

		if (TextUtils.isEmpty(content)) {
			return null;
		}

		HeadMasterInfo info = null;
		try {
			info = new HeadMasterInfo();

			JSONObject json = new JSONObject(content);
			String msgCode = json.optString("MsgCode");
			if (!"1".equals(msgCode))
				return null;
			// Each field uses opt, so a missing key gives an empty string or 0 rather than an
			// exception.
			info.avatar = json.optString("avatar");
			info.businessCard = json.optString("businessCard");
			info.className = json.optString("className");
			info.instruction = json.optString("instruction");
			info.introduce = json.optString("introduce");
			info.masterId = json.optInt("masterId");
			info.masterName = json.optString("masterName");
			info.qq = json.optString("qq");
			info.qrCode = json.optString("qrCode");
			info.weChat = json.optString("weChat");
			info.QQOrWeChat = json.optInt("QQOrWeChat");

			
			// These two keys are copied only when present; otherwise the fields keep
			// HeadMasterInfo's own defaults.
			if (json.has("tancentTitle")){
				info.tancentTitle =json.optString("tancentTitle");
			}
			if (json.has("tancengButtonTitle")){
				info.tancengButtonTitle =json.optString("tancengButtonTitle");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

}
