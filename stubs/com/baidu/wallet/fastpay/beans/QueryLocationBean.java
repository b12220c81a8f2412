// Stand-in for the Baidu wallet SDK's QueryLocationBean: the request for a number's area and face values (fails: the wallet is not installed).
package com.baidu.wallet.fastpay.beans;

import com.baidu.wallet.core.beans.BaseBean;

public class QueryLocationBean extends BaseBean {
	public QueryLocationBean(int beanId) {
		super(beanId);
	}
}
