/*
 * Reads login responses, keeping the session token through ExamApplication.setToken whenever
 * MsgCode is "1".
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {
	public final static String TAG = "LoginParser";

	private static String error;

	public static String getError() {
		return error;
	}

	/**
	 * On MsgCode "1" returns an AccountInfo with UserID, UserName, GroupID and the password passed
	 * in, and stores Token; any other code, empty content or invalid JSON returns null.
	 */
	public static AccountInfo parse(String content, String password) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}

		AccountInfo info = null;
		try {
			info = new AccountInfo();

			JSONObject json = new JSONObject(content);
			String msgCode=json.optString("MsgCode");
			if ("1".equals(msgCode)) {
				info.userId = json.optInt("UserID");
				info.userName = json.optString("UserName");
				info.password=password;
				info.groupID= json.optInt("GroupID");
				ExamApplication.setToken(json.optString("Token"));
			}else {
				info.userId= -1;
				info.userName=json.optString("Msg");
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

    /**
     * Only refreshes the stored token: when MsgCode is "1" the Token is saved, and for any other
     * code or for empty or invalid content nothing changes.
     */
    public static void  parse(String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(content);
            String msgCode = json.optString("MsgCode");
            if ("1".equals(msgCode)) {
                ExamApplication.setToken(json.optString("Token"));
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }
}
