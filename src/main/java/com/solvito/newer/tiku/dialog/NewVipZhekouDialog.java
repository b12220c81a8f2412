/*
 * Shows a discount pop-up that greets the user by phone number, shows a deduction amount and
 * counts the privileges of the last VIP config entry next to a caller-given savings note. All of
 * this text comes from static state on ExamApplication (mVipToastInfo and VipPrivilege), which has
 * to be filled before the constructor runs. Construction logs a page-view analytics event. Tapping
 * submit logs a click event, opens MemberActivityNew with three extras and dismisses the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MediumBoldTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

public class NewVipZhekouDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	/**
	 * Savings text from the caller, placed as-is before the trailing "+！" in the info line.
	 */
	private String showNote;
	private TextView user_phone;
	private MediumBoldTextView dixian_money;
	private TextView info;
	private TextView submit_btn;

	public NewVipZhekouDialog(Context context, String showNote) {

		super(context, R.style.upgrade_dialog);
		this.mContext = context;
		this.showNote = showNote;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_vip_zhekou);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Runs after setContentView because findViewById can only find views once the layout is
		// inflated.
		initView();
		MobclickAgent.onEvent(mContext, "pop_dixian_pv");
	}

	private void initView() {
		user_phone = (TextView) findViewById(R.id.user_phone);
		user_phone.setText("亲爱的" + ExamApplication.mVipToastInfo.UserMobile + "：");
		dixian_money = (MediumBoldTextView) findViewById(R.id.dixian_money);
		// one decimal place
		DecimalFormat decimalFormat=new DecimalFormat("0.0");
		// The "0.0" pattern always prints one decimal, so a Deduct of 12 shows as "抵现12.0" and
		// 9.96 rounds to "抵现10.0".
		dixian_money.setText("抵现" + decimalFormat.format(ExamApplication.mVipToastInfo.Deduct));
		List<VipNewInfo> mVipNewInfoList = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
		info = (TextView) findViewById(butterknife.R.id.info);
		// Only the last config entry's privilege count is used, so an empty config list makes
		// get(size - 1) throw. For example, 8 privileges and showNote "300" give
		// "附赠8+特权伴学，立省300+！".
		info.setText("附赠" + mVipNewInfoList.get(mVipNewInfoList.size() - 1).getPris().size() + "+特权伴学，立省" + showNote + "+！");
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_btn: {
				MobclickAgent.onEvent(mContext, "pop_dixian_click");
				Intent intent = new Intent(mContext, MemberActivityNew.class);
				// The member screen gets a position from VipUtils.getVipLevelByPrivilege(19),
				// source code 59 and an isVipToast flag.
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
				intent.putExtra("source", 59);
				intent.putExtra("isVipToast", true);
				mContext.startActivity(intent);
				dismiss();
			}
			break;
		}
		// Runs after the switch, so every click routed here is reported, including ids with no
		// case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
