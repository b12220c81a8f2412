// Small working replacement for the SlidingMenu library's SlidingMenu: holds the activity's content above a menu
// view; when sliding is enabled a horizontal drag (anywhere, or from the edge) opens the menu from the left or right.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private View above;
	private View behind;
	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private int behindOffset;
	private boolean slidingEnabled = true;
	private boolean open;
	private boolean dragging;
	private boolean allowed;
	private float downX;
	private float downY;
	private float startOffset;
	private OnOpenedListener onOpenedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Moves the activity's content view into this menu's upper layer. */
	public void attachToActivity(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		above = content.getChildAt(0);
		content.removeView(above);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		if (behind != null) removeView(behind);
		behind = view;
		behind.setVisibility(INVISIBLE);
		addView(behind, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setMode(mode);
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (behind != null) ((LayoutParams) behind.getLayoutParams()).gravity = mode == RIGHT ? Gravity.END : Gravity.START;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void showContent() {
		slideTo(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (behind != null) behind.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) - behindOffset;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (above == null || behind == null) return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			startOffset = above.getTranslationX();
			dragging = false;
			float edge = 48 * getResources().getDisplayMetrics().density;
			allowed = open || slidingEnabled && (touchMode == TOUCHMODE_FULLSCREEN
					|| touchMode == TOUCHMODE_MARGIN && (mode == RIGHT ? downX > getWidth() - edge : downX < edge));
			return open && isOverAbove(downX);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && allowed) {
			float dx = ev.getX() - downX;
			boolean opening = mode == RIGHT ? dx < 0 : dx > 0;
			dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && opening != open;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (above == null || behind == null || !allowed) return false;
		float width = behind.getWidth();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float x = startOffset + ev.getX() - downX;
				dragging |= Math.abs(ev.getX() - downX) > touchSlop;
				setOffset(mode == RIGHT ? Math.max(-width, Math.min(0, x)) : Math.min(width, Math.max(0, x)));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				slideTo(dragging && Math.abs(above.getTranslationX()) > width / 2);
				dragging = false;
				return true;
		}
		return true;
	}

	private boolean isOverAbove(float x) {
		return x >= above.getTranslationX() && x <= above.getTranslationX() + above.getWidth();
	}

	private void setOffset(float x) {
		above.setTranslationX(x);
		behind.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
	}

	private void slideTo(final boolean toOpen) {
		if (above == null || behind == null) return;
		behind.setVisibility(VISIBLE);
		float target = toOpen ? (mode == RIGHT ? -behind.getWidth() : behind.getWidth()) : 0;
		above.animate().translationX(target).setDuration(200).withEndAction(new Runnable() {
			@Override
			public void run() {
				boolean wasOpen = open;
				open = toOpen;
				setOffset(above.getTranslationX());
				if (toOpen && !wasOpen && onOpenedListener != null) onOpenedListener.onOpened();
			}
		});
	}
}
