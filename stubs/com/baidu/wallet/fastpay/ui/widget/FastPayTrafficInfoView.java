// Stand-in for the Baidu wallet SDK's FastPayTrafficInfoView: one data package's prices and terms with a buy button.
package com.baidu.wallet.fastpay.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FastPayTrafficInfoView extends LinearLayout {
	private final TextView original;
	private final TextView actual;
	private final TextView province;
	private final TextView discount;
	private final TextView period;
	private final TextView huiDesc;
	private final Button buy;

	public FastPayTrafficInfoView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		original = add(new TextView(context));
		original.setPaintFlags(original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		actual = add(new TextView(context));
		province = add(new TextView(context));
		discount = add(new TextView(context));
		period = add(new TextView(context));
		huiDesc = add(new TextView(context));
		buy = add(new Button(context));
		buy.setText("购买");
	}

	private <T extends TextView> T add(T view) {
		addView(view);
		return view;
	}

	public void setOriginalmalPrice(CharSequence price) {
		original.setText(price);
	}

	public void setActualPrice(CharSequence price) {
		actual.setText(price);
	}

	public void setUseProvince(String text) {
		province.setText(text);
	}

	public void setDiscountInfo(String text) {
		discount.setText(text);
	}

	public void setUsePeriod(String text) {
		period.setText(text);
	}

	public void setHuiDes(String text) {
		huiDesc.setText(text);
	}

	public void setOnBuyClickListener(OnClickListener listener) {
		buy.setOnClickListener(listener);
	}
}
