// Stand-in for the Baidu wallet SDK's CalcCouponBean: the request for the price after a pay-type change (fails: the wallet is not installed).
package com.baidu.wallet.paysdk.beans;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.paysdk.ui.widget.PayTypeItemView;

public class CalcCouponBean extends BaseBean {
	public CalcCouponBean(int beanId) {
		super(beanId);
	}

	public void setViewData(PayTypeItemView.PayTypeItemViewData viewData) {
	}
}
