// Small working replacement for the LoopView wheel picker: a looping wheel of text items that scrolls and flings
// with the finger, snaps to the middle row and reports the item it stopped on.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
	private static final int ROWS = 7;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final OverScroller scroller;
	private final int itemHeight;
	private List<String> items = new ArrayList<>();
	private OnItemSelectedListener listener;
	private VelocityTracker velocityTracker;
	private int offset;
	private float lastY;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		itemHeight = (int) (paint.getTextSize() * 2.2f);
	}

	public void setItems(List<String> items) {
		this.items = items;
		invalidate();
	}

	public void setInitPosition(int position) {
		setCurrentPosition(position);
	}

	public void setCurrentPosition(int position) {
		scroller.forceFinished(true);
		offset = position * itemHeight;
		invalidate();
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public int getSelectedItem() {
		return items.isEmpty() ? 0 : Math.floorMod(Math.round((float) offset / itemHeight), items.size());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * ROWS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = items.size();
		float center = getHeight() / 2f;
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		if (n == 0) return;
		int first = Math.floorDiv(offset, itemHeight);
		for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
			float y = center + (first + i) * itemHeight - offset;
			paint.setColor(Math.abs(y - center) < itemHeight / 2f ? Color.BLACK : Color.GRAY);
			canvas.drawText(items.get(Math.floorMod(first + i, n)), getWidth() / 2f,
					y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				offset += (int) (lastY - ev.getY());
				lastY = ev.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) -velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (Math.abs(velocity) > 500) {
					scroller.fling(0, offset, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
					postInvalidateOnAnimation();
				} else {
					settle();
				}
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			offset = scroller.getCurrY();
			postInvalidateOnAnimation();
			if (scroller.isFinished()) settle();
		}
	}

	private void settle() {
		int target = Math.round((float) offset / itemHeight) * itemHeight;
		if (target != offset) {
			scroller.startScroll(0, offset, 0, target - offset, 200);
			postInvalidateOnAnimation();
		} else if (listener != null && !items.isEmpty()) {
			listener.onItemSelected(getSelectedItem());
		}
	}
}
