// Stand-in for the Baidu wallet SDK's QueryPayResponse: holds the coupon offer shown after a payment.
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.personal.datamodel.CouponListResponse;

import java.io.Serializable;

public class QueryPayResponse {
	public static class BBZDetail implements Serializable {
		public CouponListResponse.CouponListPushed[] coupon_list_pushed;
		public String txt_pay_result_page_promot;
	}
}
