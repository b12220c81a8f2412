// Stand-in for the Baidu wallet SDK's TransferRecvManager: the receive-money flow; the wallet is not installed,
// so it ends at once without receiving.
package com.baidu.wallet.personal.transfer;

import android.content.Context;

public class TransferRecvManager {
	public interface TransferRecvListener {
		void onReceiveExit(boolean success);
	}

	private static final TransferRecvManager INSTANCE = new TransferRecvManager();

	public static TransferRecvManager getInstance() {
		return INSTANCE;
	}

	public void startSmsVerify(Context context, TransferRecvListener listener) {
		listener.onReceiveExit(false);
	}

	public void showReceiveResult(Context context, TransferRecvListener listener) {
		listener.onReceiveExit(false);
	}
}
