// Stand-in for the Baidu wallet SDK's PersonalBeanFactory: makes the order, transfer and coupon requests by id.
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public class PersonalBeanFactory {
	private static final PersonalBeanFactory INSTANCE = new PersonalBeanFactory();

	public static PersonalBeanFactory getInstance() {
		return INSTANCE;
	}

	public BaseBean getBean(Context context, int beanId, String tag) {
		switch (beanId) {
			case 2:
				return new CloseTransBean(beanId);
			case 3:
				return new CancelTransferBean(beanId);
			case 9:
				return new ConfirmReceiveBean(beanId);
			case 519:
				return new GetBCouponBean(beanId);
			default:
				return new BaseBean(beanId);
		}
	}
}
