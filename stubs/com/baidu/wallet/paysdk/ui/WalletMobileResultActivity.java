// Stand-in for the Baidu wallet SDK's WalletMobileResultActivity: the top-up result page; the wallet is not
// installed, so no page opens.
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.content.Context;

import com.baidu.wallet.api.ResultPageStateListener;

public class WalletMobileResultActivity extends Activity {
	public static void gotoBusniessResultPage(Context context, boolean isMobile, String orderNo, String payDesc,
			ResultPageStateListener listener) {
	}
}
