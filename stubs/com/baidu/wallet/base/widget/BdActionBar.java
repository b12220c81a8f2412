// Stand-in for the Baidu wallet SDK's BdActionBar: a title bar with a back zone and a right-hand text button.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BdActionBar extends LinearLayout {
	private final TextView back;
	private final TextView title;
	private final TextView right;

	public BdActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		back = new TextView(context);
		back.setText("<");
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		right = new TextView(context);
		right.setVisibility(GONE);
		addView(back);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(right);
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setLeftZoneOnClickListener(OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setRightImgZone2NotifyVisibility(int visibility) {
		right.setVisibility(visibility);
	}

	public void setRightImgZone2NotifyText(String text) {
		right.setText(text);
	}

	public void setRightImgZone2NotifyClickListener(OnClickListener listener) {
		right.setOnClickListener(listener);
	}
}
