package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;

/**
 * ListView that reports its full content height, so it can sit inside a scrolling parent without
 * its own scroll.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Divider from a theme attribute (R.attr.*); the divider height is kept.
	 */
	public void setDividerColor(int attr) {
		int height = getDividerHeight();
		setDivider(ColorUiUtil.getDrawable(this, getContext().getTheme(), attr));
		setDividerHeight(height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
