/*
 * Shows a membership promotion with its original price, promoted price and unit, and date range.
 * setVipToast fills the texts and keeps the toast. show() returns without showing unless a toast
 * is set and its flag in MySharedPreferences is still false. dismiss() writes that flag. The calls
 * must go construct, then setVipToast, then show. The go button starts MemberActivityNew with
 * VipReportType as the source and dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipToast;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipPromotionDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Start of the preference key, followed by subjectParentId, the toast start, "_" and the toast
	 * end; for example subject 5, start "a" and end "b" give "KEY5a_b".
	 */
	public static final String LOCAL_PROMOTION_VIP_DIALOG_KEY="KEY";

	Button mButtonGo;
	TextView mTextPromotionDate;
	TextView mTextOriginPrice;
	TextView mTextPromotionPrice;
	TextView mTextUnit;
	VipToast mVipToast;

	private Context mContext;
	
	/**
	 * Defaults to 9 unless setVipReportType is called before the user taps go.
	 */
	private int VipReportType =9;

	public void setVipReportType(int vipReportType){
	    this.VipReportType=vipReportType;
    }

	public VipPromotionDialog(Context context) {
		super(context, R.style.gAlertDialogTheme);
		mContext = context;
		View dialogView = (View) LayoutInflater.from(context).inflate(R.layout.dialog_vip_promotion, null);
		setContentView(dialogView);
		initView(dialogView);
	}

	public VipPromotionDialog(Context context, int theme) {
		super(context, theme);
	}

	private void initView(View parent) {
		setCanceledOnTouchOutside(true);
		mButtonGo = (Button) parent.findViewById(R.id.button_go);
		mTextPromotionDate=(TextView)parent.findViewById(R.id.text_promotion_date);
		mTextOriginPrice=(TextView)parent.findViewById(R.id.text_origin_price);
		mTextPromotionPrice=(TextView)parent.findViewById(R.id.text_promotion_price);
		// setFlags replaces the paint's whole flag set with the strike-through flag, which draws
		// the original price crossed out.
		mTextOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mTextUnit=(TextView)parent.findViewById(R.id.text_unit);
		mButtonGo.setOnClickListener(this);
	}


	@Override
	public void show() {
		// Callers can call show unconditionally, since it does nothing when no toast is set or
		// this promotion's key is already marked.
		if(!validateShouldShow()){
			return;
		}
		super.show();
	}

	public void setVipToast(VipToast vipToast){
		this.mVipToast=vipToast;

		// A null toast is still stored, so a later show is suppressed; the texts keep whatever
		// they held before.
		if(vipToast==null)return;

		// An empty or null original price clears the view instead of showing the prefix alone.
		String oriPrice = TextUtils.isEmpty(vipToast.getOriPrice()) ? "" : ("原价" + vipToast.getOriPrice());
		mTextOriginPrice.setText(oriPrice);

		if(!TextUtils.isEmpty(vipToast.getCurPrice())){
			// The current price must be "amount/unit": "99/年" gives "99" and "年". Any other number
			// of parts leaves both views unchanged.
			String[] strings = vipToast.getCurPrice().split("/");
			if(strings.length==2){
				mTextPromotionPrice.setText(strings[0]);
				mTextUnit.setText(strings[1]);
			}
		}

		// Start and end are joined with "~", for example "a" and "b" give "a~b".
		String dateText = vipToast.getStart() + "~" + vipToast.getEnd();
		mTextPromotionDate.setText(dateText);
	}

	// shown only once per subject and promotion period
	private  boolean validateShouldShow(){
		if(mVipToast==null){
			return false;
		}
		MySharedPreferences preferences = MySharedPreferences.getMySharedPreferences(getContext());
		// The false default means a promotion with no stored flag counts as not yet seen.
		return !preferences.getbooleanValue(LOCAL_PROMOTION_VIP_DIALOG_KEY + ExamApplication.subjectParentId + mVipToast.getStart() +"_"+mVipToast.getEnd(),false);
	}

	@Override
	public void dismiss() {
		// The parent dismiss runs first and the flag is written afterwards, using the same key
		// built in validateShouldShow.
		super.dismiss();
		MySharedPreferences preferences = MySharedPreferences.getMySharedPreferences(getContext());
		// Every dismiss marks this promotion as seen, whether the user tapped go or closed it,
		// when a toast is set.
		if (mVipToast != null) {
			preferences.setbooleanValue(LOCAL_PROMOTION_VIP_DIALOG_KEY + ExamApplication.subjectParentId + mVipToast.getStart() +"_"+mVipToast.getEnd(),true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_go:
			Intent intent = new Intent(mContext, MemberActivityNew.class);
			// Unlike the sibling dialogs, no currentPosition extra is added, only the source.
			intent.putExtra("source", VipReportType);
			mContext.startActivity(intent);
			// Dismissing here also goes through the overridden dismiss, so opening the membership
			// screen marks this promotion as seen.
			dismiss();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
