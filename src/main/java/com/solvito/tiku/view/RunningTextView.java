package com.solvito.tiku.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * TextView that counts up from 0 to a number, formatted with a DecimalFormat pattern
 * (e.g. "00" pads to two digits).
 */
public class RunningTextView extends TextView {
	private DecimalFormat mFormat = new DecimalFormat("#");
	private ValueAnimator mAnimator;

	public RunningTextView(Context context) {
		super(context);
	}

	public RunningTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RunningTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFormat(String pattern) {
		mFormat = new DecimalFormat(pattern);
	}

	public void playNumber(double number) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, (float) number);
		mAnimator.setDuration(1000);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(mFormat.format((Float) animation.getAnimatedValue()));
			}
		});
		// The last frame shows the exact number, not its float approximation.
		final double target = number;
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setText(mFormat.format(target));
			}
		});
		mAnimator.start();
	}
}
