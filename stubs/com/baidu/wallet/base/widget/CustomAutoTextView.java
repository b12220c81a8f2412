// Stand-in for the Baidu wallet SDK's CustomAutoTextView: the phone number input with suggestions.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CustomAutoTextView extends AutoCompleteTextView {
	public CustomAutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
