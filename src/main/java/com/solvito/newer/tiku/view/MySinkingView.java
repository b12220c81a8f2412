package com.solvito.newer.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round gauge filled with moving water up to a fraction (0 to 1), the percentage written in the
 * middle. The water rises to the fraction after setPercent; clear empties it.
 */
public class MySinkingView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float mPercent;
	private float mLevel;
	private float mWaveShift;

	public MySinkingView(Context context) {
		super(context);
	}

	public MySinkingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Size of the percentage text, in sp. */
	public void setTextSize(float size) {
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics()));
		invalidate();
	}

	public void setPercent(float percent) {
		mPercent = Float.isNaN(percent) ? 0 : Math.max(0, Math.min(1, percent));
		invalidate();
	}

	public void clear() {
		mPercent = 0;
		mLevel = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = Math.min(w, h) / 2;
		canvas.save();
		mPath.reset();
		mPath.addCircle(w / 2, h / 2, r, Path.Direction.CW);
		canvas.clipPath(mPath);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#E0F7FA"));
		canvas.drawCircle(w / 2, h / 2, r, mPaint);
		// The water: a sine wave whose surface sits at the current level and moves sideways.
		float surface = h / 2 + r - 2 * r * mLevel;
		float amplitude = r / 12;
		mPath.reset();
		mPath.moveTo(0, h);
		for (float x = 0; x <= w; x += 4) {
			mPath.lineTo(x, surface + amplitude * (float) Math.sin(2 * Math.PI * x / w + mWaveShift));
		}
		mPath.lineTo(w, h);
		mPath.close();
		mPaint.setColor(Color.parseColor("#00BCD4"));
		canvas.drawPath(mPath, mPaint);
		canvas.restore();
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		String text = Math.round(mPercent * 100) + "%";
		canvas.drawText(text, w / 2, h / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		mWaveShift += 0.15f;
		if (mLevel < mPercent) {
			mLevel = Math.min(mPercent, mLevel + 0.01f);
		}
		if (isShown()) {
			postInvalidateOnAnimation();
		}
	}
}
