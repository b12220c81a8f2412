// Stand-in for the Baidu wallet SDK's GetBCouponBean: the request to claim a coupon (fails: the wallet is not installed).
package com.baidu.wallet.personal.beans;

import com.baidu.wallet.core.beans.BaseBean;

public class GetBCouponBean extends BaseBean {
	public GetBCouponBean(int beanId) {
		super(beanId);
	}

	public void setCouponActivity(String activityId, String activityType) {
	}
}
