// Stand-in for the Baidu wallet SDK's PayBeanFactory: makes the payment requests by id.
package com.baidu.wallet.paysdk.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public class PayBeanFactory {
	private static final PayBeanFactory INSTANCE = new PayBeanFactory();

	public static PayBeanFactory getInstance() {
		return INSTANCE;
	}

	public BaseBean getBean(Context context, int beanId, String tag) {
		return beanId == 16 ? new CalcCouponBean(beanId) : new BaseBean(beanId);
	}
}
