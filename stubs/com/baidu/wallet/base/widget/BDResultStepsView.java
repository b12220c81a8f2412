// Stand-in for the Baidu wallet SDK's BDResultStepsView: three transfer steps, each an icon, a tip and a time.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BDResultStepsView extends LinearLayout {
	public int state;
	public final ImageView mStep3Image;
	private final LinearLayout[] steps = new LinearLayout[3];
	private final TextView[] tips = new TextView[3];
	private final TextView[] times = new TextView[3];

	public BDResultStepsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageView image = null;
		for (int i = 0; i < 3; i++) {
			steps[i] = new LinearLayout(context);
			steps[i].setOrientation(VERTICAL);
			image = new ImageView(context);
			tips[i] = new TextView(context);
			times[i] = new TextView(context);
			steps[i].addView(image);
			steps[i].addView(tips[i]);
			steps[i].addView(times[i]);
			addView(steps[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		mStep3Image = image;
	}

	public void setStepTips(String tip1, String tip2, String tip3) {
		tips[0].setText(tip1);
		tips[1].setText(tip2);
		tips[2].setText(tip3);
	}

	public void setStepTipsTime(String time1, String time2, String time3) {
		times[0].setText(time1);
		times[1].setText(time2);
		times[2].setText(time3);
	}

	public TextView getmTips3() {
		return tips[2];
	}

	public LinearLayout getmStep2Layout() {
		return steps[1];
	}
}
