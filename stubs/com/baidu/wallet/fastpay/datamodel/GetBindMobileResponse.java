// Stand-in for the Baidu wallet SDK's GetBindMobileResponse: the account's bound number, its face values and links.
package com.baidu.wallet.fastpay.datamodel;

public class GetBindMobileResponse {
	public static class Link {
		public String title;
		public String url;
	}

	public String mobile;
	public String total_mobile_msg;
	public String area;
	public String area_operator;
	public String operator;
	public String is_huodong_price;
	public PriceInfo[] price_info;
	public FastPayFacePromotionInfoResponse[] promotion_info;
	public Link mobile_business_hall;
	public Link help_page;

	public String getExpressMobile() {
		return mobile;
	}
}
