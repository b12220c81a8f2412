// Stand-in for the Baidu wallet SDK's FastPayCallBackManager: holds the payment state type of a top-up.
package com.baidu.wallet.fastpay;

public class FastPayCallBackManager {
	public static class PayStateModle {
		public int statecode;
	}
}
