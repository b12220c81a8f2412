// Stand-in for the Baidu wallet SDK's GetPromotionInfoBean: the request for the top-up promotion (fails: the wallet is not installed).
package com.baidu.wallet.fastpay.beans;

import com.baidu.wallet.core.beans.BaseBean;

public class GetPromotionInfoBean extends BaseBean {
	public GetPromotionInfoBean(int beanId) {
		super(beanId);
	}
}
