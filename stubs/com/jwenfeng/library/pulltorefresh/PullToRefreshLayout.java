// Small working replacement for jwenfeng PullToRefresh's PullToRefreshLayout: wraps one scrolling child; pulling it
// down past the header's height refreshes, pulling it up past the footer's height loads more.
package com.jwenfeng.library.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.view.HeadView;

public class PullToRefreshLayout extends FrameLayout {
	private final int size = (int) (60 * getResources().getDisplayMetrics().density);
	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private View content;
	private HeadView header;
	private TextView footer;
	private BaseRefreshListener listener;
	private boolean canRefresh = true;
	private boolean canLoadMore = true;
	private boolean busy;
	private float downY;
	private float offset;
	private ValueAnimator animator;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		footer = new TextView(getContext());
		footer.setGravity(Gravity.CENTER);
		footer.setText("加载更多");
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM));
		setOffset(0);
	}

	public void setHeaderView(HeadView headView) {
		if (header != null) removeView(header.getView());
		header = headView;
		addView(headView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.TOP));
		setOffset(offset);
	}

	public void setRefreshListener(BaseRefreshListener listener) {
		this.listener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void autoRefresh() {
		post(new Runnable() {
			@Override
			public void run() {
				if (!busy) startRefresh();
			}
		});
	}

	public void finishRefresh() {
		if (header != null) header.finishing(offset, size);
		finish();
	}

	public void finishLoadMore() {
		finish();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !busy && content != null) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && canRefresh && !content.canScrollVertically(-1)
					|| dy < -touchSlop && canLoadMore && !content.canScrollVertically(1)) {
				downY = ev.getY();
				if (dy > 0 && header != null) header.begin();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (busy) return true;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float y = (ev.getY() - downY) / 2;
				y = y > 0 ? (canRefresh ? Math.min(y, size * 2) : 0) : (canLoadMore ? Math.max(y, -size * 2) : 0);
				setOffset(y);
				if (y > 0 && header != null) header.progress(y, size);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (offset >= size) {
					startRefresh();
				} else if (offset <= -size) {
					busy = true;
					footer.setText("加载中...");
					animateTo(-size);
					if (listener != null) listener.loadMore();
				} else {
					animateTo(0);
				}
				return true;
		}
		return true;
	}

	private void startRefresh() {
		busy = true;
		if (header != null) header.loading();
		animateTo(size);
		if (listener != null) listener.refresh();
	}

	private void finish() {
		busy = false;
		footer.setText("加载更多");
		animateTo(0);
	}

	private void animateTo(final float target) {
		if (animator != null) animator.cancel();
		animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
				if (target == 0 && animation.getAnimatedFraction() == 1 && header != null) header.normal();
			}
		});
		animator.start();
	}

	private void setOffset(float y) {
		offset = y;
		if (content != null) content.setTranslationY(y);
		if (header != null) header.getView().setTranslationY(y - size);
		if (footer != null) footer.setTranslationY(y + size);
	}
}
