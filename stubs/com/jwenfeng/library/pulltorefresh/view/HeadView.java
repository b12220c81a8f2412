// Stand-in for jwenfeng PullToRefresh's HeadView: the header a PullToRefreshLayout shows and drives while pulling down.
package com.jwenfeng.library.pulltorefresh.view;

import android.view.View;

public interface HeadView {
	void begin();

	void progress(float progress, float all);

	void finishing(float progress, float all);

	void loading();

	void normal();

	View getView();
}
