// Stand-in for the Baidu wallet SDK's BaiduWallet: the wallet is not installed; nobody is signed in, sign-in,
// authentication and payment fail, wallet pages do not open.
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.Map;

public class BaiduWallet {
	public static final String NOT_INSTALLED = "百度钱包未安装";
	private static final BaiduWallet INSTANCE = new BaiduWallet();

	public static BaiduWallet getInstance() {
		return INSTANCE;
	}

	public boolean isLogin() {
		return false;
	}

	public int getLoginType() {
		return 0;
	}

	public String getLoginToken() {
		return "";
	}

	public void login(ILoginBackListener listener) {
		listener.onFail(-1, NOT_INSTALLED);
	}

	public void doRNAuth(Context context, Map<String, String> params, RNAuthCallBack callBack) {
		callBack.onRNAuthResult(-1, NOT_INSTALLED);
	}

	public void doPay(Context context, String orderInfo, PayCallBack callBack, Map<String, String> extra) {
		if (callBack != null) callBack.onPayResult(2, NOT_INSTALLED);
	}

	public void handlerWalletError(int errorCode) {
	}

	public void openH5Module(Context context, String url) {
	}

	public void accessWalletService(Context context, long service, String params) {
	}
}
