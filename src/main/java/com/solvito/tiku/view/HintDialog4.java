/*
 * A tip dialog that closes when its display_papers_lin area is tapped and then calls an optional
 * Listener. Both constructors load the same layout.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class HintDialog4 extends Dialog implements View.OnClickListener {

	private RelativeLayout mLin;
	private Listener mListener;

	public HintDialog4(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip4);
		setCanceledOnTouchOutside(false);
		findViewById();
	}

	/**
	 * Same setup as the other constructor; the boolean only tells the overloads apart.
	 */
	public HintDialog4(Context context, int theme, boolean isFaulTwo) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip4);
		setCanceledOnTouchOutside(false);
		findViewById();
	}

	private void findViewById() {
		// The layout's display_papers_lin must be a RelativeLayout to satisfy this cast.
		mLin = (RelativeLayout) findViewById(R.id.display_papers_lin);
		mLin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.display_papers_lin) {
			// The dialog dismisses first, then the listener is notified, if one was set.
			this.dismiss();
			if (mListener != null) {
				mListener.onDismiss();
			}
		}
		/**
		 * --------统计代码-------------
		 */
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public interface Listener {
		void onDismiss();
	}

	public void setmListener(Listener listener) {
		mListener = listener;
	}

}
