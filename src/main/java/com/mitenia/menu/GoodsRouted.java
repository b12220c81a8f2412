/*
 * Builds a "save" request describing a user and an order and posts it to userinfo.php on
 * XNUtils.mTrailserver. No request is sent when that server address is null. Device, site and
 * customer fields are read from XNMethod.runXNInfoEntity before that check. The url, sid and ts
 * fields each call XNUtils.getTime() separately.
 */
package com.mitenia.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsRouted {
	private static GoodsRouted goodsRouted = null;

	public static GoodsRouted getInstance() {
		if (goodsRouted == null) {
			goodsRouted = new GoodsRouted();
		}

		return goodsRouted;
	}

	ArrayList<String> li;

	public void getmReceivechat(Context context, String title, String sellerid,
			String uname, String userlevel, String orderid,
			String orderprice, String ref, String ntalkerparam)
			throws ParseException {

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "save"));
		param.add(new BasicNameValuePair("url", "app://" + title + "/"
				+ XNMethod.runXNInfoEntity.getDiviceID() + "/"
				+ XNUtils.getTime()));
		param.add(new BasicNameValuePair("siteid", XNMethod.runXNInfoEntity
				.getSiteId()));
		param.add(new BasicNameValuePair("sellerid", sellerid));
		param.add(new BasicNameValuePair("uid", XNMethod.runXNInfoEntity
				.getCustomerId()));
		// The uname sent is the customer name from runXNInfoEntity, not the uname argument.
		param.add(new BasicNameValuePair("uname", XNMethod.runXNInfoEntity
				.getCustomerName()));
		param.add(new BasicNameValuePair("userlevel", userlevel));
		param.add(new BasicNameValuePair("cid", XNMethod.runXNInfoEntity
				.getDiviceID()));
		param.add(new BasicNameValuePair("sid", XNUtils.getTime()));
		param.add(new BasicNameValuePair("log", "1"));
		param.add(new BasicNameValuePair("orderid", orderid));
		param.add(new BasicNameValuePair("orderprice", orderprice));
		param.add(new BasicNameValuePair("ref", ref));
		param.add(new BasicNameValuePair("ts", XNUtils.getTime()));
		param.add(new BasicNameValuePair("ntalkerparam", ntalkerparam));
		param.add(new BasicNameValuePair("device", "5"));
		// Created on the calling thread, which must have a Looper. It handles no message types, so
		// replies are ignored.
		Handler gHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				}
			};
		};
		// The null check guards only the post. The parameter list is always built first, so
		// runXNInfoEntity must already be set.
		if (XNUtils.mTrailserver != null) {
			XNHttpClient.getInstance().addTaskpost(
					new XNRunnable(gHandler),
					XNUtils.mTrailserver + "/userinfo.php", gHandler, param);
		}

	}

}
