// Stand-in for the Baidu wallet SDK's FastPayTabSwitchView: the phone / data tab switch.
package com.baidu.wallet.fastpay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FastPayTabSwitchView extends LinearLayout {
	public interface OnTabChangedListener {
		void onTab1Click();

		void onTab2Click();
	}

	private final TextView tab1;
	private final TextView tab2;

	public FastPayTabSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tab1 = new TextView(context);
		tab1.setText("话费充值");
		tab2 = new TextView(context);
		tab2.setText("流量充值");
		addView(tab1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(tab2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setOnTabChangedListener(final OnTabChangedListener listener) {
		tab1.setOnClickListener(v -> listener.onTab1Click());
		tab2.setOnClickListener(v -> listener.onTab2Click());
	}
}
