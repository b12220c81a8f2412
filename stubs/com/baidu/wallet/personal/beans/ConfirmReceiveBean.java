// Stand-in for the Baidu wallet SDK's ConfirmReceiveBean: the request for confirming a received transfer (fails: the wallet is not installed).
package com.baidu.wallet.personal.beans;

import com.baidu.wallet.core.beans.BaseBean;

public class ConfirmReceiveBean extends BaseBean {
	public ConfirmReceiveBean(int beanId) {
		super(beanId);
	}
}
