/*
 * Shows a full-screen message that the membership period has grown by a given number of days, with
 * one button to close it. Outside touches and the back key do nothing, so the button is the only
 * way out. The constructor shows the dialog itself.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CardPackageSucDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView info;
	private TextView button;

	/**
	 * grantDay is only placed into the message text; for 30 the text reads "现有会员有限期已增加30天".
	 */
	public CardPackageSucDialog(Context context, int grantDay) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		init(grantDay);
	}

	private void init(int grantDay) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window mWindow = getWindow();
		mWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setContentView(R.layout.dialog_card_package_suc);
		// Together with the empty onBackPressed, this keeps the dialog open until the button is
		// tapped.
		this.setCanceledOnTouchOutside(false);
		initView(grantDay);
		this.show();
	}

	private void initView(int grantDay) {
		info = findViewById(R.id.info);
		info.setText("现有会员有限期已增加" + grantDay + "天");
		button = findViewById(R.id.button);
		button.setOnClickListener(this);
	}

	/**
	 * Left empty so the back key does not close the dialog.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button:
				dismiss();
				break;
		}

		// Reports the click to analytics after the switch, for any view routed here.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);

	}
}
