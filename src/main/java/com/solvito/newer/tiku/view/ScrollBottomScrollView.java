package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener each time the user scrolls down to the end of the content.
 */
public class ScrollBottomScrollView extends ScrollView {
	private OnScrollBottomListener mListener;
	private boolean mAtBottom;

	public interface OnScrollBottomListener {
		void scrollToBottom();
	}

	public ScrollBottomScrollView(Context context) {
		super(context);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onScrollViewScrollToBottom(OnScrollBottomListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		boolean atBottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
		if (atBottom && !mAtBottom && mListener != null) {
			mListener.scrollToBottom();
		}
		mAtBottom = atBottom;
	}
}
