/*
 * Reads a user-info response and copies profile, level and delivery-address fields onto the
 * application-wide AccountInfo. It then hands that object back to ExamApplication and triggers its
 * cache save. Returns true only when MsgCode is 1 and each of the UserInfo, UserLevel and
 * ExpressInfo objects supplies every field read; any other outcome returns false.
 */
package com.solvito.tiku.json;

import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {
	
	public static boolean parser(String content) {
		
		try {
			Log.v("PersonalCenter", "getmAccoutInfo--content = " + content);
			JSONObject json = new JSONObject(content);

			// getInt throws when MsgCode is absent or not numeric, which returns false through the
			// catch.
			if (json.getInt("MsgCode") == 1) {
				String picUrl = json.getJSONObject("UserInfo").getString("PicUrl");
				String NickName = json.getJSONObject("UserInfo").getString("NickName");
				int UserExpValue = json.getJSONObject("UserInfo").getInt("UserExpValue");
				int UserScore = json.getJSONObject("UserInfo").getInt("UserScore");
				Log.v("PersonalCenter", "UserScore =  " + UserScore);

				int UserGender = json.getJSONObject("UserInfo").getInt("UserGender");
				
				// Fields are written onto this object as they are read. A missing field in
				// UserLevel or ExpressInfo therefore leaves the fields already set in place, while
				// setAccountInfo and the cache call are skipped.
				AccountInfo accountInfo = ExamApplication.getAccountInfo();
				accountInfo.nickName = NickName;
				accountInfo.userExp = UserExpValue;
				accountInfo.userScore = UserScore;
				accountInfo.picUrl = picUrl;
				accountInfo.userGender = UserGender;
				
				accountInfo.level_expcaps = json.getJSONObject("UserLevel").getInt("ExpCaps");
				accountInfo.level_explimit = json.getJSONObject("UserLevel").getInt("ExpLimit");
				accountInfo.level_number = json.getJSONObject("UserLevel").getInt("Level");
				accountInfo.level_groupName = json.getJSONObject("UserLevel").getString("GroupName");
				accountInfo.level_name = json.getJSONObject("UserLevel").getString("Name");
				accountInfo.VipLevel = json.getJSONObject("UserLevel").getInt("VipLevel");
				
				accountInfo.ReceiveUserTel = json.getJSONObject("ExpressInfo").getString("ReceiveUserTel");
				accountInfo.ReceiveUserName = json.getJSONObject("ExpressInfo").getString("ReceiveUserName");
				accountInfo.AddressDetail = json.getJSONObject("ExpressInfo").getString("AddressDetail");
				accountInfo.CityName = json.getJSONObject("ExpressInfo").getString("CityName");
				accountInfo.ProviceName = json.getJSONObject("ExpressInfo").getString("ProviceName");
				accountInfo.ProviceId = json.getJSONObject("ExpressInfo").getInt("ProviceId");
				accountInfo.CityId = json.getJSONObject("ExpressInfo").getInt("CityId");
				
				ExamApplication.setAccountInfo(accountInfo);
				// 存取用户信息
				ExamApplication.setAccountInfoCach();
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
