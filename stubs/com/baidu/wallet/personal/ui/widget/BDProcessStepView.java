// Stand-in for the Baidu wallet SDK's BDProcessStepView: up to four refund steps, each an icon, a tip and a time
// (setColorN colours the time of the step it leads to).
package com.baidu.wallet.personal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BDProcessStepView extends LinearLayout {
	public final ImageView mStep1Image;
	public final ImageView mStep2Image;
	public final ImageView mStep3Image;
	public final ImageView mStep4Image;
	public final TextView mTips2;
	public final TextView mTips3;
	public final TextView mTips4;
	private final TextView[] tips = new TextView[4];
	private final TextView[] times = new TextView[4];
	private final LinearLayout[] steps = new LinearLayout[4];

	public BDProcessStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageView[] images = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			steps[i] = new LinearLayout(context);
			steps[i].setOrientation(VERTICAL);
			images[i] = new ImageView(context);
			tips[i] = new TextView(context);
			times[i] = new TextView(context);
			steps[i].addView(images[i]);
			steps[i].addView(tips[i]);
			steps[i].addView(times[i]);
			addView(steps[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		mStep1Image = images[0];
		mStep2Image = images[1];
		mStep3Image = images[2];
		mStep4Image = images[3];
		mTips2 = tips[1];
		mTips3 = tips[2];
		mTips4 = tips[3];
	}

	/** Three tips fill steps 1, 2 and 4; four fill all. */
	public void setStepTips(String... texts) {
		set(tips, texts);
	}

	public void setStepTipsTime(String... texts) {
		set(times, texts);
	}

	private void set(TextView[] views, String[] texts) {
		for (int i = 0; i < texts.length; i++) views[texts.length == 3 && i == 2 ? 3 : i].setText(texts[i]);
	}

	public void setColor1(int color) {
		times[1].setTextColor(color);
	}

	public void setColor2(int color) {
		times[2].setTextColor(color);
	}

	public void setColor3(int color) {
		times[3].setTextColor(color);
	}

	/** Shows the given number of steps (3 hides the third). */
	public void setPoints(int points) {
		steps[2].setVisibility(points == 3 ? GONE : VISIBLE);
	}
}
