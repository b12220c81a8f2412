// Stand-in for the Baidu wallet SDK's StringUtils: amounts in fen and phone number formatting.
package com.baidu.wallet.core.utils;

import java.math.BigDecimal;

public class StringUtils {
	/** "1234" fen gives "12.34"; text that is no number gives "0.00". */
	public static String fen2Yuan(String fen) {
		try {
			return new BigDecimal(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	public static boolean isAmountMoreThanZero(String amount) {
		try {
			return new BigDecimal(amount).signum() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** "13812345678" gives "138 1234 5678". */
	public static String formatPhoneNumber(String mobile) {
		String digits = mobile == null ? "" : mobile.replace(" ", "");
		if (digits.length() != 11) return digits;
		return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
	}
}
