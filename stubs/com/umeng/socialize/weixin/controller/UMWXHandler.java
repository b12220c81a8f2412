// Stand-in for the old Umeng share SDK's WeChat handler: holds a served WeChat open SDK API
// for the app id, through which the app sends its own requests.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private final IWXAPI api;

	public UMWXHandler(Context context, String appId, String appSecret) {
		api = WXAPIFactory.createWXAPI(context, appId);
	}

	public void setToCircle(boolean toCircle) {
	}

	public IWXAPI getWXApi() {
		return api;
	}
}
