/*
 * Shows a full-screen dialog with no title bar, a text label and a star rating bar, filled in
 * through setKaoDianText and setRating. A tap on the root container or outside the content
 * dismisses it.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 评价对话框
 */
public class ExamSitesDialog extends Dialog implements View.OnClickListener
{
	private TextView mTvKaodian;

	private RatingBar mRatingBar;

	private LinearLayout mExamSitesLin;

	private RelativeLayout mRel;

	private Context mContext;

	public ExamSitesDialog(Context context)
	{
		super(context, R.style.upgrade_dialog);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		@SuppressWarnings("deprecation")
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.getWindow().setLayout(params.width, params.height);

		this.setContentView(R.layout.view_examsites_dialog);
		this.setCanceledOnTouchOutside(true);

		mContext = context;

		// The content view must be set before this call. The no-argument findViewById is this
		// class's own method, and the calls inside it that pass an id use Dialog's lookup.
		findViewById();
		initView();
	}

	private void findViewById()
	{
		mRel = (RelativeLayout) this.findViewById(R.id.container_root);
		mTvKaodian = (TextView) findViewById(R.id.tv_kaodian);
		mRatingBar = (RatingBar) findViewById(R.id.rating);
		mExamSitesLin = (LinearLayout) findViewById(R.id.exam_sites_lin);
	}

	private void initView()
	{
		mRel.setOnClickListener(this);
	}

	public void setKaoDianText(String text)
	{
		mTvKaodian.setText(text);
	}

	public void setRating(int num)
	{
		mRatingBar.setRating(num);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.container_root:
				dismiss();
				break;
		}
		// Every click, whatever its view, is reported to the SensorsData tracker after the switch.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
