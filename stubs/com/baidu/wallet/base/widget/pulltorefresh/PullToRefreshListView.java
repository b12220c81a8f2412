// Stand-in for the Baidu wallet SDK's PullToRefreshListView: a ListView holder; pulling to refresh or load is
// switched off by its only caller, so it keeps just the list.
package com.baidu.wallet.base.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends FrameLayout {
	private final ListView listView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView);
	}

	public void setPullLoadEnabled(boolean enabled) {
	}

	public void setPullRefreshEnabled(boolean enabled) {
	}

	public ListView getRefreshableView() {
		return listView;
	}
}
