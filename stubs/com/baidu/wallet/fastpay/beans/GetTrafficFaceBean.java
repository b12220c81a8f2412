// Stand-in for the Baidu wallet SDK's GetTrafficFaceBean: the request for a number's data packages (fails: the wallet is not installed).
package com.baidu.wallet.fastpay.beans;

import com.baidu.wallet.core.beans.BaseBean;

public class GetTrafficFaceBean extends BaseBean {
	public GetTrafficFaceBean(int beanId) {
		super(beanId);
	}
}
