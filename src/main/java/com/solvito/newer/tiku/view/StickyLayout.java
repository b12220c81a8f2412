package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrolling page that reports every scroll step to its listener: fling gets the signed distance,
 * positive when the content moves up (the user scrolls down).
 */
public class StickyLayout extends ScrollView {
	private Listener mListener;

	public interface Listener {
		void fling(int flags);
	}

	public StickyLayout(Context context) {
		super(context);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.fling(t - oldt);
		}
	}
}
