/*
 * Static-content dialog whose text lives entirely in its layout. The code only wires the submit
 * button to dismiss it, and outside taps also cancel it.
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

public class RenWuFinishDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private TextView submit_btn;

	public RenWuFinishDialog(Context context) {

		super(context, R.style.upgrade_dialog);
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout supplies all visible text; nothing here fills in views.
		setContentView(R.layout.dialog_renwu_finish);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_btn: {
				// Dismissing is the button's only effect.
				dismiss();
			}
			break;
		}
		// Click reporting runs after the dismissal.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
