// Stand-in for the Baidu wallet SDK's BeanManager: releases requests; none is ever pending here.
package com.baidu.wallet.core.beans;

public class BeanManager {
	private static final BeanManager INSTANCE = new BeanManager();

	public static BeanManager getInstance() {
		return INSTANCE;
	}

	public void removeBean(BaseBean bean) {
	}

	public void removeAllBeans(String tag) {
	}
}
