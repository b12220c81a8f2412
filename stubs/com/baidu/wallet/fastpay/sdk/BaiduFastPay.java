// Stand-in for the Baidu wallet SDK's BaiduFastPay (phone top-up): checks numbers; the wallet is not installed, so
// every lookup and order fails.
package com.baidu.wallet.fastpay.sdk;

import android.content.Context;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.Map;

public class BaiduFastPay {
	public static class FailResult {
		public int errorCode;
		public String errorMsg;

		public FailResult(int errorCode, String errorMsg) {
			this.errorCode = errorCode;
			this.errorMsg = errorMsg;
		}
	}

	public interface FastPayCallback {
		void onFastPaySuccess(int requestId, int subId, Object response);

		void onFastPayFail(int requestId, int subId, FailResult failResult);
	}

	private static final BaiduFastPay INSTANCE = new BaiduFastPay();

	public static BaiduFastPay getInstance() {
		return INSTANCE;
	}

	public void init(Context context, boolean debug, int env) {
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public boolean checkMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	public void requestOrder(int requestId, Map<String, String> args, FastPayCallback callback) {
		callback.onFastPayFail(requestId, 0, new FailResult(-1, BaiduWallet.NOT_INSTALLED));
	}

	public void sendBeanRequest(BaseBean bean, int requestId, String mobile, FastPayCallback callback) {
		callback.onFastPayFail(requestId, 0, new FailResult(-1, BaiduWallet.NOT_INSTALLED));
	}
}
