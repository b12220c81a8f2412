// Stand-in for the Baidu wallet SDK's BaseBean: one wallet request. The wallet service is not installed, so
// execBean answers every request with a failure.
package com.baidu.wallet.core.beans;

import com.baidu.apollon.beans.IBeanResponseCallback;

public class BaseBean {
	private final int beanId;
	private IBeanResponseCallback callback;

	public BaseBean(int beanId) {
		this.beanId = beanId;
	}

	public int getBeanId() {
		return beanId;
	}

	public void setResponseCallback(IBeanResponseCallback callback) {
		this.callback = callback;
	}

	public void execBean() {
		if (callback != null) callback.handleFailure(beanId, -1, "百度钱包服务不可用");
	}
}
