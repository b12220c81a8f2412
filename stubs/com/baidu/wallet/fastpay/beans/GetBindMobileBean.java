// Stand-in for the Baidu wallet SDK's GetBindMobileBean: the request for the account's bound number (fails: the wallet is not installed).
package com.baidu.wallet.fastpay.beans;

import com.baidu.wallet.core.beans.BaseBean;

public class GetBindMobileBean extends BaseBean {
	public GetBindMobileBean(int beanId) {
		super(beanId);
	}
}
