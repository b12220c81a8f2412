// Stand-in for the Baidu wallet SDK's PromotionInfoResponse: a promotion's text.
package com.baidu.wallet.fastpay.datamodel;

public class PromotionInfoResponse {
	public String promotion_txt;
}
