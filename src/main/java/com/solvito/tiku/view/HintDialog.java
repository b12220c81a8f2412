/*
 * A full-screen tip dialog with an image. It closes when its display_papers_lin area is tapped and
 * then calls an optional Listener, and setImageView swaps the picture.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class HintDialog extends Dialog implements View.OnClickListener {

	private LinearLayout mLin;
	private ImageView mImageView;
	private Listener mListener;
	private String tag = "";

	public HintDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip);
		setCanceledOnTouchOutside(false);
		findViewById();
	}

	/**
	 * Uses the alternate tip layout; the boolean only tells this overload apart from the other
	 * constructor.
	 */
	public HintDialog(Context context, int theme, boolean isFaulTwo) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip1);
		setCanceledOnTouchOutside(false);
		findViewById();
	}

	/**
	 * The calls inside go to Dialog.findViewById(int), so whichever layout was chosen must contain
	 * display_papers_lin and imageView_chapter_tip.
	 */
	private void findViewById() {
		mLin = (LinearLayout) findViewById(R.id.display_papers_lin);
		mImageView = (ImageView) findViewById(R.id.imageView_chapter_tip);
		mLin.setOnClickListener(this);
	}

	public void setImageView(int img) {
		mImageView.setImageResource(img);
	}

	@Override
	public void onClick(View v) {
		// The dialog dismisses before the listener runs, so onDismiss sees it already closed.
		if (v.getId() == R.id.display_papers_lin) {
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
