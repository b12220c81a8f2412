// Stand-in for the Baidu wallet SDK's BaiduPay: the wallet is not installed, so payments are not paid and cards
// are not bound.
package com.baidu.wallet.paysdk.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;

import java.util.Map;

public class BaiduPay {
	public interface IBindCardCallback {
		void onChangeSucceed(String cardNo);

		void onChangeFailed(String errMsg);
	}

	private static final BaiduPay INSTANCE = new BaiduPay();

	public static BaiduPay getInstance() {
		return INSTANCE;
	}

	public PayCallBack getPayBack() {
		return null;
	}

	public void doPay(Context context, String payUrl, PayCallBack callBack, Map<String, String> extra) {
		BaiduWallet.getInstance().doPay(context, payUrl, callBack, extra);
	}

	public void doBindCard4Firm(Context context, IBindCardCallback callback, String spNo) {
		callback.onChangeFailed(BaiduWallet.NOT_INSTALLED);
	}
}
