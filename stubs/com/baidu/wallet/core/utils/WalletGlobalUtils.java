// Stand-in for the Baidu wallet SDK's WalletGlobalUtils: shows and dismisses an activity's managed dialogs by id.
package com.baidu.wallet.core.utils;

import android.app.Activity;

public class WalletGlobalUtils {
	public static void safeShowDialog(Activity activity, int id, String msg) {
		try {
			if (!activity.isFinishing()) activity.showDialog(id);
		} catch (Exception ignored) {
		}
	}

	public static void safeDismissDialog(Activity activity, int id) {
		try {
			activity.dismissDialog(id);
		} catch (Exception ignored) {
		}
	}
}
