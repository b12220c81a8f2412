/*
 * Shows an invite-to-membership dialog from dialog_vip_invite. It logs a Umeng exposure event as
 * soon as it is constructed. The go button starts MemberActivityNew with VipReportType as the
 * source and the level VipUtils gives for privilege 2, then dismisses and logs a click event.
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
import com.umeng.analytics.MobclickAgent;

public class VipInviteDialog extends Dialog implements android.view.View.OnClickListener {

	
	Button mButtonGo;
	private Context mContext;
	/**
	 * Defaults to 4; setVipReportType has to be called before the user taps go for a different
	 * source to be sent.
	 */
	private int VipReportType =4;



	public void setVipReportType(int vipReportType){
		this.VipReportType=vipReportType;
	}

	public VipInviteDialog(Context context) {
		super(context, R.style.gAlertDialogTheme);
		mContext = context;
		View dialogView = (View) LayoutInflater.from(context).inflate(R.layout.dialog_vip_invite, null);
		setContentView(dialogView);
		initView(dialogView);
		// Logged in the constructor, so building the dialog counts as an exposure even if it is
		// never shown.
		MobclickAgent.onEvent(mContext, "huiyuan_huifang_tankuang_exposure");
	}

	/**
	 * Only passes the theme to Dialog: no content view, no button listener, and mContext stays
	 * null, so the go-button flow depends on the one-argument constructor.
	 */
	public VipInviteDialog(Context context, int theme) {
		super(context, theme);
	}

	private void initView(View dialogView) {
		setCanceledOnTouchOutside(true);
		mButtonGo = (Button) dialogView.findViewById(R.id.button_go);
		mButtonGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_go:
			Intent intent = new Intent(mContext, MemberActivityNew.class);
			intent.putExtra("source", VipReportType);
			// The level is looked up on every click instead of being stored when the dialog is
			// built.
			int level = VipUtils.getVipLevelByPrivilege(2);
			intent.putExtra("currentPosition",level);
			mContext.startActivity(intent);
			dismiss();
			MobclickAgent.onEvent(mContext, "huiyuan_huifang_tankuang_click");
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
