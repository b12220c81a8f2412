// Stand-in for the Baidu wallet SDK's PayController: hands a changed pay type back to the cashier; no cashier
// runs here, so it hands nothing.
package com.baidu.wallet.base.controllers;

import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;

public class PayController {
	private static final PayController INSTANCE = new PayController();

	public static PayController getInstance() {
		return INSTANCE;
	}

	public void onPrecashierReorder() {
	}

	public void onPreModifiedPayType(PrecashierModifyPayTypeDefaultData data, String cardNo) {
	}
}
