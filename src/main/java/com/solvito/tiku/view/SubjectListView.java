package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView whose first row is a refresh header: shown by pullRefreshGoing while a load runs,
 * collapsed again by onRefreshComplete. Data rows therefore start at position 1.
 */
public class SubjectListView extends ListView {
	private LinearLayout mHeader;
	private LinearLayout mRefreshing;

	public SubjectListView(Context context) {
		this(context, null);
	}

	public SubjectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new LinearLayout(context);
		mRefreshing = new LinearLayout(context);
		mRefreshing.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mRefreshing.setPadding(0, padding, 0, padding);
		mRefreshing.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText("正在刷新...");
		text.setPadding(padding, 0, 0, 0);
		mRefreshing.addView(text);
		mRefreshing.setVisibility(GONE);
		mHeader.addView(mRefreshing, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addHeaderView(mHeader, null, false);
	}

	public void pullRefreshGoing() {
		mRefreshing.setVisibility(VISIBLE);
		setSelection(0);
	}

	public void onRefreshComplete() {
		mRefreshing.setVisibility(GONE);
	}
}
