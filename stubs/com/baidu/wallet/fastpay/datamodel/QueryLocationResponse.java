// Stand-in for the Baidu wallet SDK's QueryLocationResponse: a number's area, operator and face values.
package com.baidu.wallet.fastpay.datamodel;

public class QueryLocationResponse {
	public String area;
	public String area_operator;
	public String operator;
	public String is_huodong_price;
	public String mobile_msg;
	public PriceInfo[] price_info;
	public FastPayFacePromotionInfoResponse[] promotion_info;
}
