// Stand-in for the Baidu wallet SDK's BaseActivity: the base of its screens (mAct is the screen itself).
package com.baidu.wallet.core;

import android.app.Activity;

public class BaseActivity extends Activity {
	protected BaseActivity mAct = this;

	/** Closes every wallet screen; none is kept open here. */
	public static void exitEbpay() {
	}

	public Activity getActivity() {
		return this;
	}

	public void finishWithoutAnim() {
		finish();
		overridePendingTransition(0, 0);
	}
}
