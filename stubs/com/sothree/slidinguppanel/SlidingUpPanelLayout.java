// Stand-in for SlidingUpPanelLayout of the modified SlidingUpPanel build the app used (replaces the served library,
// which lacks processMoveListener): the second child is a panel over the first, dragged up from its collapsed height
// (68dp unless set) to fully expanded and settled to the nearer end or the fling's side. Only the members the app
// calls; processMoveListener takes drag steps made on a view outside the panel and moves the panel as a drag would.
package com.sothree.slidinguppanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);
		void onPanelCollapsed(View panel);
		void onPanelExpanded(View panel);
		void onPanelAnchored(View panel);
		void onPanelHidden(View panel);
	}

	private int mPanelHeight;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private View mSlideableView;
	private View mScrollableView;
	private PanelSlideListener mPanelSlideListener;
	/** 0 collapsed, 1 expanded. */
	private float mSlideOffset;
	private int mSlideRange;
	/** -1 collapsed, 1 expanded, 0 between. */
	private int mState = -1;
	private float mDownX, mDownY, mLastY;
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;
	private ValueAnimator mSettle;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mPanelHeight = (int) (68 * density + 0.5f);
		mMinFlingVelocity = (int) (400 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPanelHeight(int val) {
		mPanelHeight = val;
		requestLayout();
	}

	public void setScrollableView(View scrollableView) {
		mScrollableView = scrollableView;
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mPanelSlideListener = listener;
	}

	/** One touch step from outside the panel: a move drags the panel by info.dy, an up or cancel settles it. */
	public void processMoveListener(MotionEventInfo info) {
		if (info.action == MotionEvent.ACTION_MOVE) {
			stopSettle();
			moveBy(info.dy);
		} else if (info.action == MotionEvent.ACTION_UP || info.action == MotionEvent.ACTION_CANCEL) {
			settle(0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() != 2) {
			throw new IllegalStateException("SlidingUpPanelLayout must have exactly 2 children");
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int innerWidth = width - getPaddingLeft() - getPaddingRight();
		int innerHeight = height - getPaddingTop() - getPaddingBottom();
		mSlideableView = getChildAt(1);
		for (int i = 0; i < 2; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int h = i == 0 ? innerHeight - mPanelHeight : innerHeight;
			child.measure(childSpec(lp.width, innerWidth), childSpec(lp.height, h));
		}
		mSlideRange = mSlideableView.getMeasuredHeight() - mPanelHeight;
		setMeasuredDimension(width, height);
	}

	private static int childSpec(int size, int available) {
		if (size == LayoutParams.WRAP_CONTENT) {
			return MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST);
		}
		return MeasureSpec.makeMeasureSpec(size == LayoutParams.MATCH_PARENT ? Math.max(available, 0) : size, MeasureSpec.EXACTLY);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		View main = getChildAt(0);
		main.layout(left, getPaddingTop(), left + main.getMeasuredWidth(), getPaddingTop() + main.getMeasuredHeight());
		int top = panelTop(mSlideOffset);
		mSlideableView.layout(left, top, left + mSlideableView.getMeasuredWidth(), top + mSlideableView.getMeasuredHeight());
	}

	private int panelTop(float offset) {
		return getMeasuredHeight() - getPaddingBottom() - mPanelHeight - (int) (offset * mSlideRange);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mSlideableView == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			stopSettle();
			mDragging = false;
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// When expanded, an upward drag or one over a list not at its top scrolls the list instead.
			boolean listScrolls = mSlideOffset >= 1f && (dy < 0 || mScrollableView != null && mScrollableView.canScrollVertically(-1));
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && isOnPanel(mDownX, mDownY) && !listScrolls) {
				mDragging = true;
				mLastY = ev.getY();
			}
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mSlideableView == null) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopSettle();
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			return isOnPanel(mDownX, mDownY);
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = ev.getY();
			}
			if (mDragging) {
				int dy = (int) (ev.getY() - mLastY);
				mLastY += dy;
				moveBy(dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mDragging) {
				settle(velocity);
			}
			mDragging = false;
			return true;
		}
		return true;
	}

	private boolean isOnPanel(float x, float y) {
		return x >= mSlideableView.getLeft() && x < mSlideableView.getRight() && y >= mSlideableView.getTop() && y < mSlideableView.getBottom();
	}

	private void moveBy(int dy) {
		if (mSlideRange > 0) {
			setSlideOffset(Math.max(0f, Math.min(1f, mSlideOffset - dy / (float) mSlideRange)));
		}
	}

	/** Runs to expanded on an upward fling, collapsed on a downward one, else to the nearer end. */
	private void settle(float velocityY) {
		float target = velocityY < -mMinFlingVelocity ? 1f : velocityY > mMinFlingVelocity ? 0f : Math.round(mSlideOffset);
		stopSettle();
		mSettle = ValueAnimator.ofFloat(mSlideOffset, target);
		mSettle.addUpdateListener(a -> setSlideOffset((Float) a.getAnimatedValue()));
		mSettle.start();
	}

	private void stopSettle() {
		if (mSettle != null) {
			mSettle.cancel();
			mSettle = null;
		}
	}

	private void setSlideOffset(float offset) {
		mSlideOffset = offset;
		if (mSlideableView == null) {
			return;
		}
		mSlideableView.offsetTopAndBottom(panelTop(offset) - mSlideableView.getTop());
		invalidate();
		int state = offset >= 1f ? 1 : offset <= 0f ? -1 : 0;
		boolean changed = state != mState;
		mState = state;
		if (mPanelSlideListener == null) {
			return;
		}
		mPanelSlideListener.onPanelSlide(mSlideableView, offset);
		if (changed && state == 1) {
			mPanelSlideListener.onPanelExpanded(mSlideableView);
		} else if (changed && state == -1) {
			mPanelSlideListener.onPanelCollapsed(mSlideableView);
		}
	}
}
