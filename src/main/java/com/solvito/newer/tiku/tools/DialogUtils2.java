/*
 * Shows a full-screen, untitled dialog with an HTML-formatted message and a single button, and
 * reports what the user does through an OnDialogListener. The constructor inflates the layout,
 * wires the views, fills them and calls show(), so creating the object displays it. The button
 * calls onLeftButton and then dismisses, the close icon only dismisses, and a cancel calls
 * onOutCancel.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DialogUtils2 extends Dialog implements View.OnClickListener {

	private OnDialogListener listener;
	TextView tvNegative;
	Activity content;
	private TextView tvMessage;
	private ImageView imClose;

	public DialogUtils2(Context context, String message, String buttonText,
			boolean isCanceledWithBack, final OnDialogListener listener) {
		super(context, R.style.upgrade_dialog);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setContentView(R.layout.new_view_dialog2);
		// The flag governs outside touches only; the back key still cancels and reaches
		// onOutCancel because a Dialog is cancelable by default.
		this.setCanceledOnTouchOutside(isCanceledWithBack);
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onOutCancel();
			}
		});
		this.listener = listener;
		findView();
		// The message is parsed as HTML, so markup such as line-break tags is rendered rather than
		// shown as text.
		tvMessage.setText(Html.fromHtml(message));
		tvNegative.setText(buttonText);
		this.show();
	}
	
	private void findView() {
		tvNegative = (TextView) findViewById(R.id.btn_negative);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvNegative.setOnClickListener(this);		
		imClose = (ImageView) findViewById(R.id.im_close);
		imClose.setOnClickListener(this);
	}

	/**
	 * dismiss() alone does not fire the cancel listener, so closing with the icon ends the dialog
	 * without any listener callback.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			listener.onLeftButton();
			dismiss();
			break;
		case R.id.im_close:
			dismiss();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
