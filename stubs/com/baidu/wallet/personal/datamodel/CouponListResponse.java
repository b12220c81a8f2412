// Stand-in for the Baidu wallet SDK's CouponListResponse: holds the type of a pushed coupon.
package com.baidu.wallet.personal.datamodel;

import java.io.Serializable;

public class CouponListResponse {
	public static class CouponListPushed implements Serializable {
		public String sp_name;
		public String coupon_rule;
		public int coupon_amount;
		public int template_type;
		public String coupon_activity_id;
		public String coupon_activity_type;
	}
}
