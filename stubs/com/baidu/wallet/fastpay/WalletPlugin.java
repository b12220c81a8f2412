// Stand-in for the Baidu wallet SDK's WalletPlugin: told which wallet screen is in front; no wallet plug-in runs here.
package com.baidu.wallet.fastpay;

public class WalletPlugin {
	public interface CurrentActivityCallback {
	}

	public static void setCurrentActivityCallback(CurrentActivityCallback callback) {
	}
}
