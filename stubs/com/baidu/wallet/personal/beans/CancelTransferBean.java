// Stand-in for the Baidu wallet SDK's CancelTransferBean: the request to cancel a transfer (fails: the wallet is not installed).
package com.baidu.wallet.personal.beans;

import com.baidu.wallet.core.beans.BaseBean;

public class CancelTransferBean extends BaseBean {
	public CancelTransferBean(int beanId) {
		super(beanId);
	}

	public void setParams(String orderNo, String token) {
	}
}
