// Stand-in for the Baidu wallet SDK's NFCUtil: NFC card reading is not part of this build; does nothing.
package com.baidu.wallet.core.utils;

import android.app.Activity;

public class NFCUtil {
	private static final NFCUtil INSTANCE = new NFCUtil();

	public static NFCUtil getInstance() {
		return INSTANCE;
	}

	public void enableForegroundDispatch(Activity activity) {
	}
}
