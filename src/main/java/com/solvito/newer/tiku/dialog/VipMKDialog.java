/*
 * Shows the dialog_vip_mokao upsell. Its go button starts MemberActivityNew with the fixed source
 * 13 and the level VipUtils gives for privilege 7, then dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipMKDialog extends Dialog implements android.view.View.OnClickListener {
	
	Button mButtonGo;
	private Context mContext;

	
	public VipMKDialog(Context context) {
		super(context, R.style.gAlertDialogTheme);
		mContext = context;
		View dialogView = (View) LayoutInflater.from(context).inflate(R.layout.dialog_vip_mokao, null);
		setContentView(dialogView);
		// initView reads the button from the inflated view itself, so it must run after inflation.
		initView(dialogView);
	}

	/**
	 * Only passes the theme to Dialog; no layout, button or mContext is set, so the go-button flow
	 * needs the one-argument constructor.
	 */
	public VipMKDialog(Context context, int theme) {
		super(context, theme);
	}

	private void initView(View parent) {
		setCanceledOnTouchOutside(true);
		mButtonGo = (Button) parent.findViewById(R.id.button_go);
		mButtonGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_go:
			Intent intent = new Intent(mContext, MemberActivityNew.class);
			intent.putExtra("source", 13);
			// The level is looked up on each click, not stored when the dialog is built.
			int level = VipUtils.getVipLevelByPrivilege(7);
			intent.putExtra("currentPosition", level);
			mContext.startActivity(intent);
			dismiss();
			break;

		default:
			break;
		}
		// Reports the click to the auto-track helper after the switch, for any view routed to this
		// listener.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
