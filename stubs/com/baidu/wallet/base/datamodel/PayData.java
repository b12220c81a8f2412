// Stand-in for the Baidu wallet SDK's PayData: holds the type of the wallet balance offered for a payment.
package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

public class PayData {
	public static class DirectPayBalance implements Serializable {
		public int status;
		public String balance_amount;
		public String disabled_msg;
		public String balance_jump_url;
	}
}
