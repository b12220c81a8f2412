package com.mitenia.xnbase;

import com.mitenia.menu.XNMethod;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装发往TChat的消息参数；会话id和客户端id由loginTChat成功后设置
 */
public class XNSendMsg {

	private static XNSendMsg instance;
	private String sessionid;
	private String clientid;

	public static synchronized XNSendMsg getInstance() {
		if (instance == null) {
			instance = new XNSendMsg();
		}
		return instance;
	}

	public void getSessionId(String sessionid) {
		this.sessionid = sessionid;
	}

	public void getClientId(String clientid) {
		this.clientid = clientid;
	}

	public List<NameValuePair> getParam(String customerid, String msg, String msgtype) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "remoteSendMessage"));
		param.add(new BasicNameValuePair("cid", clientid));
		param.add(new BasicNameValuePair("sid", sessionid));
		param.add(new BasicNameValuePair("siteid", XNMethod.runXNInfoEntity.getSiteId()));
		param.add(new BasicNameValuePair("uid", customerid));
		param.add(new BasicNameValuePair("msgtype", msgtype));
		param.add(new BasicNameValuePair("msg", msg));
		param.add(new BasicNameValuePair("callbackname", "__NTKF_TCHAT__cometd_onSuccess"));
		param.add(new BasicNameValuePair("ts", "" + System.currentTimeMillis()));
		return param;
	}
}
