package com.solvito.newer.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;

/**
 * Pull-to-refresh list whose list is a day/night themed ColorListView.
 */
public class MyPullToRefreshListView extends PullToRefreshAdapterViewBase<ColorListView> {

	public MyPullToRefreshListView(Context context) {
		super(context);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ColorListView createRefreshableView(Context context, AttributeSet attrs) {
		ColorListView listView = new ColorListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}
}
