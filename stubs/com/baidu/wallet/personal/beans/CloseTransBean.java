// Stand-in for the Baidu wallet SDK's CloseTransBean: the request to close an order (fails: the wallet is not installed).
package com.baidu.wallet.personal.beans;

import com.baidu.wallet.core.beans.BaseBean;

public class CloseTransBean extends BaseBean {
	public CloseTransBean(int beanId) {
		super(beanId);
	}

	public void setParams(String orderNo, String token) {
	}
}
