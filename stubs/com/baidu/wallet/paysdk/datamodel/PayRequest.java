// Stand-in for the Baidu wallet SDK's PayRequest: one payment in progress and how its price splits over balance,
// credit and card. No payment is made here, so it only keeps what is set on it.
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.paysdk.ui.widget.PayTypeItemView;

public class PayRequest {
	public static class PayPrice {
		public boolean easypayIsEnable;
		public String easyTipFromCalc;
		public boolean balanceIsEnable;
		public String balanceTotalAmount;
		public String balanceTransAmount;
		public String balancePayAmount;
		public String balanceTip;
		public String balanceJumpUrl;
		public boolean creditIsEnable;
		public String availableCredit;
		public String creditPayAmount;
		public String creditTip;
	}

	public String mParams;
	public CardData.BondCard mBondCard;
	private String payFrom;
	private String orderPrice;
	private PayPrice payPrice;

	public PayPrice getPayPrice() {
		return payPrice;
	}

	public String getPayFrom() {
		return payFrom;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setCalcPayment(CalcPaymentResponse response) {
	}

	public void calcPayPriceByLocal(PayTypeItemView.PayTypeItemViewData viewData) {
		mBondCard = viewData.card;
	}

	public void calcPayPriceByRemote(CalcPaymentResponse response) {
	}
}
