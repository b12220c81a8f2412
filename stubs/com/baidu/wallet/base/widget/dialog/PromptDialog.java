// Stand-in for the Baidu wallet SDK's PromptDialog: a message with a positive and a negative button.
package com.baidu.wallet.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class PromptDialog extends AlertDialog {
	public PromptDialog(Context context) {
		super(context);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	public void setMessage(String message) {
		super.setMessage(message);
	}

	public void setPositiveBtn(View.OnClickListener listener) {
		setPositiveBtn(null, listener);
	}

	public void setPositiveBtn(final String text, final View.OnClickListener listener) {
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button button = getButton(BUTTON_POSITIVE);
				if (text != null) button.setText(text);
				button.setOnClickListener(listener);
			}
		});
	}

	public void hideNegativeButton() {
		setButton(BUTTON_NEGATIVE, null, (DialogInterface.OnClickListener) null);
	}
}
