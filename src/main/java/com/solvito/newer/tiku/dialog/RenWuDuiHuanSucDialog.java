/*
 * Single-message dialog that shows the caller's string in its info view. It closes when the submit
 * button is tapped, or on an outside tap because setCanceledOnTouchOutside is true.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class RenWuDuiHuanSucDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private TextView info;
	private TextView submit_btn;
	/**
	 * Set in the constructor before initView, which copies it into the info view once. Later
	 * changes to it have no effect.
	 */
	private String mStr;

	public RenWuDuiHuanSucDialog(Context context, String str) {

		super(context, R.style.upgrade_dialog);
		this.mContext = context;
		this.mStr = str;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_renwu_duihuan_sec);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		info = (TextView) findViewById(butterknife.R.id.info);
		info.setText(mStr);
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_btn: {
				dismiss();
			}
			break;
		}
		// Click reporting runs after the dismissal for each click.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
