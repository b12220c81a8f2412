// Stand-in for the Baidu wallet SDK's BaiduTraffic (data top-up): checks numbers; the wallet is not installed, so
// every lookup and order fails.
package com.baidu.wallet.fastpay.sdk;

import android.content.Context;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.Map;

public class BaiduTraffic {
	public interface TrafficCallback {
		void onTrafficSuccess(int requestId, int subId, Object response);

		void onTrafficFail(int requestId, int subId, BaiduFastPay.FailResult failResult);
	}

	public static class PayStateTrafficModle {
		public int statecode;
	}

	private static final BaiduTraffic INSTANCE = new BaiduTraffic();

	public static BaiduTraffic getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}

	public boolean checkMobile(String mobile) {
		return BaiduFastPay.getInstance().checkMobile(mobile);
	}

	public void requestOrder(int requestId, Map<String, String> args, TrafficCallback callback) {
		callback.onTrafficFail(requestId, 0, new BaiduFastPay.FailResult(-1, BaiduWallet.NOT_INSTALLED));
	}

	public void sendBeanRequest(BaseBean bean, int requestId, String mobile, TrafficCallback callback) {
		callback.onTrafficFail(requestId, 0, new BaiduFastPay.FailResult(-1, BaiduWallet.NOT_INSTALLED));
	}
}
