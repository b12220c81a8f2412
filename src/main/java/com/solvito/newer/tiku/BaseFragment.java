package com.solvito.newer.tiku;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.inter.OnFragmentClick;

/**
 * Base of the app's list/content fragments. The subclass hands its view to setContentView and
 * returns super.onCreateView, which wraps it with a loading view and an empty/error view. The
 * first time the fragment is both created and visible to the user onFirstUserVisible runs; each
 * later time it becomes visible again onUserVisible runs.
 */
public class BaseFragment extends Fragment {
	private FrameLayout mRootView;
	private View mContentView;
	private ProgressBar mLoadingView;
	private TextView mEmptyView;
	private boolean mActivityCreated;
	private boolean mFirstVisibleDone;
	/** The subclass's own view, as handed to setContentView. */
	protected View mainView;

	public void setContentView(View view) {
		mContentView = view;
		mainView = view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = new FrameLayout(inflater.getContext());
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (mContentView != null) {
			if (mContentView.getParent() != null) {
				((ViewGroup) mContentView.getParent()).removeView(mContentView);
			}
			mRootView.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mLoadingView = new ProgressBar(inflater.getContext());
		mLoadingView.setVisibility(View.GONE);
		mRootView.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mEmptyView = new TextView(inflater.getContext());
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyView.setTextColor(Color.GRAY);
		mEmptyView.setText("暂无数据");
		mEmptyView.setVisibility(View.GONE);
		mRootView.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivityCreated = true;
		if (getUserVisibleHint()) {
			dispatchVisible();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mActivityCreated) {
			dispatchVisible();
		}
	}

	private void dispatchVisible() {
		if (mFirstVisibleDone) {
			onUserVisible();
		} else {
			mFirstVisibleDone = true;
			onFirstUserVisible();
		}
	}

	/** The first time the fragment is shown to the user, once its activity exists. */
	public void onFirstUserVisible() {
	}

	/** Each later time the fragment is shown to the user again. */
	public void onUserVisible() {
	}

	public void showHideLoading(boolean show) {
		showHideLoading(show, 0);
	}

	/**
	 * type 0 hides the content while loading; type 1 keeps the content (e.g. cached data) visible
	 * under the loading view.
	 */
	public void showHideLoading(boolean show, int type) {
		if (mLoadingView == null) {
			return;
		}
		mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			mEmptyView.setVisibility(View.GONE);
			setContentVisible(type == 1);
		}
	}

	public void showContentView(boolean show) {
		if (mLoadingView == null) {
			return;
		}
		setContentVisible(show);
		if (show) {
			mLoadingView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	public void showHideEmpty(boolean show) {
		if (mEmptyView == null) {
			return;
		}
		mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			mLoadingView.setVisibility(View.GONE);
			setContentVisible(false);
		}
	}

	/**
	 * Shows msg (HTML, e.g. a <font> or <br>) in place of the content; a tap on it runs click (e.g. a retry) when given.
	 */
	public void showHideEmpty(boolean show, String msg, final OnFragmentClick click) {
		if (mEmptyView == null) {
			return;
		}
		mEmptyView.setText(Html.fromHtml(msg));
		mEmptyView.setOnClickListener(click == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onClick();
			}
		});
		mEmptyView.setClickable(click != null);
		showHideEmpty(show);
	}

	/** As above, with btnText under msg naming what a tap does. */
	public void showHideEmpty(boolean show, String msg, String btnText, OnFragmentClick click) {
		showHideEmpty(show, btnText == null ? msg : msg + "<br>" + btnText, click);
	}

	/**
	 * Makes the wrapper at least as tall as the rest of the screen below its top, so the loading
	 * and empty views sit in the middle of the visible area even inside a scrolling parent.
	 */
	public void setLoadingHeight() {
		if (mRootView == null || getActivity() == null) {
			return;
		}
		View content = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
		int[] contentTop = new int[2];
		int[] rootTop = new int[2];
		content.getLocationInWindow(contentTop);
		mRootView.getLocationInWindow(rootTop);
		int height = content.getHeight() - Math.max(0, rootTop[1] - contentTop[1]);
		if (height > 0) {
			mRootView.setMinimumHeight(height);
		}
	}

	private void setContentVisible(boolean show) {
		if (mContentView != null) {
			mContentView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
