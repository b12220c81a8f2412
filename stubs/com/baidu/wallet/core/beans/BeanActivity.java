// Stand-in for the Baidu wallet SDK's BeanActivity: a wallet screen that receives request results.
package com.baidu.wallet.core.beans;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.BaseActivity;

public class BeanActivity extends BaseActivity implements IBeanResponseCallback {
	@Override
	public void handleResponse(int beanId, Object response, String msg) {
	}

	@Override
	public void handleFailure(int beanId, int errorCode, String msg) {
	}

	/** Titles the screen with the named string resource. */
	public void initActionBar(String titleName) {
		setTitle(ResUtils.string(this, titleName));
	}
}
