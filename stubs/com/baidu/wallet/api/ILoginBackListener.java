// Stand-in for the Baidu wallet SDK's ILoginBackListener: the result of a wallet sign-in.
package com.baidu.wallet.api;

public interface ILoginBackListener {
	void onSuccess(int loginType, String userName);

	void onFail(int errorCode, String errorMsg);
}
