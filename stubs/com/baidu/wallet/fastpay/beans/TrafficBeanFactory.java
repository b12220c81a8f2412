// Stand-in for the Baidu wallet SDK's TrafficBeanFactory: makes the data top-up requests.
package com.baidu.wallet.fastpay.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public class TrafficBeanFactory {
	private static final TrafficBeanFactory INSTANCE = new TrafficBeanFactory();

	public static TrafficBeanFactory getInstance() {
		return INSTANCE;
	}

	public BaseBean getBean(Context context, int beanId, String tag) {
		return new GetTrafficFaceBean(beanId);
	}
}
