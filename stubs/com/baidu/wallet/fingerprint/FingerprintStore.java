// Stand-in for the Baidu wallet SDK's FingerprintStore: keeps the device fingerprint string in preferences.
package com.baidu.wallet.fingerprint;

import android.content.Context;

public class FingerprintStore {
	private static final String PREFS = "bd_wallet_fp";

	public static String getFingerprint(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("fp", "");
	}

	public static void saveFingerprint(Context context, String fp) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("fp", fp).apply();
	}
}
