// Stand-in for the Baidu wallet SDK's ResultPageStateListener: told when the user confirms a result page.
package com.baidu.wallet.api;

public interface ResultPageStateListener {
	void onConfirm();
}
