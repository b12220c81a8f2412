/*
 * Shows a small dialog with a close icon and a go button. Go calls the caller's Listener.submit,
 * if one was given, and then dismisses; close only dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipJieTiDialog extends Dialog implements android.view.View.OnClickListener {
	
	TextView mButtonGo;
	private Context mContext;
	private ImageView close;
	/**
	 * May be null; onClick checks it before calling submit.
	 */
	private Listener mListener;
	
	public VipJieTiDialog(Context context,Listener listener) {
		super(context, R.style.gAlertDialogTheme);
		mContext = context;
		mListener=listener;
		View dialogView = (View) LayoutInflater.from(context).inflate(R.layout.dialog_vip_jieti, null);
		setContentView(dialogView);
		initView(dialogView);
	}

	/**
	 * Only passes the theme to Dialog; no layout or listeners are set, so the close and go
	 * handling needs the other constructor.
	 */
	public VipJieTiDialog(Context context, int theme) {
		super(context, theme);
	}

	private void initView(View parent) {
		setCanceledOnTouchOutside(true);
		close=(ImageView) parent.findViewById(R.id.close);
		close.setOnClickListener(this);
		mButtonGo = (TextView) parent.findViewById(R.id.button_go);
		mButtonGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_go:
			if(mListener!=null){
				// submit runs before dismiss, while the dialog is still on screen.
				mListener.submit();
			}
			dismiss();
			break;
			// This case has no break and falls into default, which only breaks, so it ends the
			// same way.
			case R.id.close:
			dismiss();
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	public interface Listener{
		void submit();
	}

}
