// Stand-in for the Baidu wallet SDK's FastPayFacePromotionInfoResponse: the promotion badge of one face value.
package com.baidu.wallet.fastpay.datamodel;

import java.io.Serializable;

public class FastPayFacePromotionInfoResponse implements Serializable {
	public String face;
	public String icon;
}
