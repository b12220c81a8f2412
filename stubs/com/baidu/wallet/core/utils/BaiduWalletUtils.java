// Stand-in for the Baidu wallet SDK's BaiduWalletUtils: the closing animation of a wallet screen.
package com.baidu.wallet.core.utils;

import android.app.Activity;

public class BaiduWalletUtils {
	public static void finishActivityAnim(Activity activity) {
		activity.overridePendingTransition(0, 0);
	}
}
