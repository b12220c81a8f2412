// Stand-in for the Baidu wallet SDK's DirectPayContentResponse: the payment's options, here the credit pay entry.
package com.baidu.wallet.paysdk.datamodel;

public class DirectPayContentResponse {
	public static class CreditPay {
		public String display_name;
		public String disable_msg;
	}

	public static class Pay {
		public CreditPay credit_pay;
	}

	public Pay pay;
}
