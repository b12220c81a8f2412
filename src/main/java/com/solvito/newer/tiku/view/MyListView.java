package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView showing all its rows inside a scrolling parent; the same view as
 * com.solvito.tiku.view.MyListView.
 */
public class MyListView extends com.solvito.tiku.view.MyListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
