// Stand-in for the Baidu wallet SDK's RNAuthCallBack: the result of real-name authentication (0 passed).
package com.baidu.wallet.rnauth;

public interface RNAuthCallBack {
	void onRNAuthResult(int resultCode, String msg);
}
