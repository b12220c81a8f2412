// Stand-in for the Baidu wallet SDK's CardData: holds the type of a bound bank card.
package com.baidu.wallet.base.datamodel;

import android.content.Context;

import java.io.Serializable;

public class CardData {
	public static class BondCard implements Serializable {
		public String card_state;
		public String bank_name;
		public String bank_code;
		public String account_no;
		public String bank_url;
		public String bank_card_msg;
		public String quota_show_msg;
		public String channelDiscountDesc;

		/** The bank's name and the card number's last four digits. */
		public String getCardDesc(Context context) {
			String no = account_no == null ? "" : account_no;
			return bank_name + " (" + no.substring(Math.max(0, no.length() - 4)) + ")";
		}
	}
}
