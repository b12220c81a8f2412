package com.mitenia.xnbase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mitenia.bean.CSInfo;
import com.mitenia.bean.UserInfo;
import com.mitenia.menu.XNMethod;
import com.mitenia.utils.XNLog;
import com.mitenia.utils.XNUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 向T2D请求客服：成功后记下客服id、名字和状态，交给LoginTChat，XNTimer随后登录TChat
 */
public class LoginT2D {

	private static LoginT2D instance;
	/** 客服状态：1 在线，2 忙碌，其他 不可用 */
	public static int status = 0;
	public static String userid = null;
	public static String username = null;

	public static synchronized LoginT2D getInstance() {
		if (instance == null) {
			instance = new LoginT2D();
		}
		return instance;
	}

	public void loginT2D(final Context context, final UserInfo userInfo) {
		if (XNUtils.mT2dstatus == null || userInfo == null) {
			return;
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = msg.what == 10 ? JsonpToJson.getT2dStatusJson(msg.obj.toString().trim()) : null;
				if (json == null) {
					ListAllServers.getInstance().connectT2D = false;
					ListAllServers.getInstance().getCSavailable = false;
					return;
				}
				userid = json.optString("uid", userInfo.getUids());
				username = json.optString("name");
				status = json.optInt("status", 1);
				XNLog.i("loginT2D", "客服：" + userid + "," + username + "," + status);
				CSInfo csInfo = new CSInfo();
				csInfo.setUserid(userid);
				LoginTChat.getInstance().getCSInfo(csInfo);
				LoginTChat.getInstance().getUserInfo(userInfo);
				ListAllServers.getInstance().connectT2D = true;
				ListAllServers.getInstance().getCSavailable = status == 1 || status == 2;
			}
		};
		try {
			String url = XNUtils.mT2dstatus + (XNUtils.mT2dstatus.contains("?") ? "&" : "?") + "uids="
					+ URLEncoder.encode(userInfo.getUids(), "UTF-8") + "&siteid=" + XNMethod.runXNInfoEntity.getSiteId()
					+ "&uid=" + URLEncoder.encode(userInfo.getUid(), "UTF-8") + "&ts=" + System.currentTimeMillis();
			XNHttpClient.getInstance().addTask(new XNRunnable(handler), url, handler);
		} catch (Exception e) {
			XNLog.e("loginT2D", e.toString());
		}
	}
}
