// Stand-in for the Baidu wallet SDK's SelectNumberDialog: the dialog listing a contact's numbers.
package com.baidu.wallet.base.widget.lightapp;

import android.app.Dialog;
import android.content.Context;

public class SelectNumberDialog extends Dialog {
	public SelectNumberDialog(Context context) {
		super(context);
	}
}
