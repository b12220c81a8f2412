package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose text has a white outline: the text is drawn once with a wide white stroke, then filled on top.
 */
public class StrokeTextView extends TextView {

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		if (getLayout() != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(Color.WHITE);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + verticalTextOffset());
			getLayout().draw(canvas);
			canvas.restore();
		}
		paint.setStyle(Paint.Style.FILL);
		super.onDraw(canvas);
	}

	private int verticalTextOffset() {
		int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		int boxht = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
		int textht = getLayout().getHeight();
		if (gravity == Gravity.TOP || textht >= boxht) {
			return 0;
		}
		return gravity == Gravity.BOTTOM ? boxht - textht : (boxht - textht) >> 1;
	}
}
