// Stand-in for the Baidu wallet SDK's FastPayBeanFactory: makes the phone top-up requests by id.
package com.baidu.wallet.fastpay.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public class FastPayBeanFactory {
	private static final FastPayBeanFactory INSTANCE = new FastPayBeanFactory();

	public static FastPayBeanFactory getInstance() {
		return INSTANCE;
	}

	public BaseBean getBean(Context context, int beanId, String tag) {
		switch (beanId) {
			case 45313:
				return new QueryLocationBean(beanId);
			case 45315:
				return new GetPromotionInfoBean(beanId);
			case 45316:
				return new GetBindMobileBean(beanId);
			default:
				return new BaseBean(beanId);
		}
	}
}
