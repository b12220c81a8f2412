// Stand-in for the Baidu wallet SDK's PayCallBack: the result of a wallet payment (0 paid, 1 paying, else not paid).
package com.baidu.android.pay;

public interface PayCallBack {
	void onPayResult(int resultCode, String resultDesc);

	boolean isHideLoadingDialog();
}
