// Stand-in for the Baidu wallet SDK's IBeanResponseCallback: the result of a wallet request (bean).
package com.baidu.apollon.beans;

public interface IBeanResponseCallback {
	void handleResponse(int beanId, Object response, String msg);

	void handleFailure(int beanId, int errorCode, String msg);
}
