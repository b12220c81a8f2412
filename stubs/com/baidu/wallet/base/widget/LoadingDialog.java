// Stand-in for the Baidu wallet SDK's LoadingDialog: a progress dialog with a message.
package com.baidu.wallet.base.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context) {
		super(context);
	}

	public void setMessage(String message) {
		super.setMessage(message);
	}
}
