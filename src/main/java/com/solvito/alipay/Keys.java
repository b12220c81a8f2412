/*
 * Holds payment configuration as mutable static fields shared across the app. All fields except
 * APP_ID start null, so any code reading them must run after they are assigned.
 */
package com.solvito.alipay;

public final class Keys {
	// 合作身份者id
	public static String DEFAULT_PARTNER;
	// 收款支付宝账号
	public static String DEFAULT_SELLER;
	// 商户私钥
	public static String PRIVATE;
	// 支付宝公钥
	public static String PUBLIC;
	
	/**===========================wx keys===========================**/
	//商家id
	public static String PARTNER_ID;
	//商家密钥key
	public static String PARTNER_KEY;

	//wx 开放平台申请到的 app_id
	public static String APP_ID = "YOUR_WX_APP_ID";

	// App 密钥
	public static String APP_KEY;
	//支付密钥
	public static String APP_SECRET;
}
