/*
 * Dialog that shows three numbers passed by the caller: a sign-in day count, today's points and
 * tomorrow's points. The constructor stores the numbers before initView writes them into three
 * text views. The submit button dismisses the dialog, and outside taps cancel it.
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

public class RenWuSignSucDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private TextView info1;
	private TextView info2;
	private TextView info3;
	private TextView submit_btn;
	private int SignDays;
	private int TodayPoints;
	private int TomorrowPoints;

	public RenWuSignSucDialog(Context context, int signDays, int todayPoints, int tomorrowPoints) {

		super(context, R.style.upgrade_dialog);
		this.mContext = context;
		// The three fields must be assigned before initView runs, because initView reads them only
		// once.
		this.SignDays = signDays;
		this.TodayPoints = todayPoints;
		this.TomorrowPoints = tomorrowPoints;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_renwu_sign_suc);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		info1 = (TextView) findViewById(R.id.info1);
		info2 =  (TextView) findViewById(R.id.info2);
		info3 =  (TextView) findViewById(R.id.info3);
		// The + "" concatenation turns the int into text, so setText treats it as a string rather
		// than a string resource id.
		info1.setText(SignDays + "");
		// Points get a literal plus sign, so 5 shows as "+5" and a negative value such as -3 would
		// show as "+-3".
		info2.setText("+" + TodayPoints);
		info3.setText("+" + TomorrowPoints);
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
		// Click reporting runs after the dismissal.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
