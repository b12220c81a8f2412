// Stand-in for the Baidu wallet SDK's PayDataCache: the data of the payment in progress; the wallet is not
// installed, so there is no card, no balance, no credit and no payment.
package com.baidu.wallet.paysdk.storage;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;

public class PayDataCache {
	private static final PayDataCache INSTANCE = new PayDataCache();

	public static PayDataCache getInstance() {
		return INSTANCE;
	}

	public boolean needCalcPayment() {
		return false;
	}

	public boolean isFromPreCashier() {
		return false;
	}

	public CardData.BondCard[] getBondCards() {
		return null;
	}

	public boolean isBalanceSupport() {
		return false;
	}

	public String getBalanceUnSupportReason() {
		return "百度钱包未安装";
	}

	public boolean isShowCreditPay() {
		return false;
	}

	public DirectPayContentResponse getPayResponse() {
		return null;
	}

	public boolean enableAddBondCards() {
		return false;
	}

	public String getCanAmount() {
		return "";
	}

	public PayData.DirectPayBalance getBalance() {
		return new PayData.DirectPayBalance();
	}
}
