package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solvito.tiku.view.CustomViewPager;

/**
 * ViewPager whose swiping can be switched off with setNoScroll(true).
 */
public class NoScrollViewPager extends CustomViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		setScanScroll(!noScroll);
	}
}
