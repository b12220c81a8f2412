/*
 * Builds a full-screen, untitled confirm dialog with an HTML message and one or two buttons, and
 * reports choices through an OnDialogListener. Each constructor inflates its layout, looks up the
 * views, fills them and calls show(), so construction displays the dialog and the color and
 * close-icon setters act on views already on screen. A dialogType of 1 hides the second button and
 * its divider line. The left button calls onLeftButton and the right one onRightButton, each
 * followed by dismiss; a cancel calls onOutCancel.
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

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DialogUtils3 extends Dialog implements View.OnClickListener {

	private OnDialogListener listener;
	TextView tvPositive, tvNegative;
	Activity content;
	private TextView tvMessage;
	private View viewLine;

	private ImageView imClose;

	private TextView tv_titile;

	public DialogUtils3(Context context, int dialogType, String str,
			String[] button, boolean isCanceledWithBack, final OnDialogListener listener) {
		super(context, R.style.upgrade_dialog);
		// Has to run before setContentView, which is why the window is configured first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setContentView(R.layout.new_view_dialog3);
		// Controls outside touches only; the back key still cancels and reaches onOutCancel
		// because a Dialog is cancelable by default.
		this.setCanceledOnTouchOutside(isCanceledWithBack);
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onOutCancel();
			}
		});
		this.listener = listener;
		findView();
		tvMessage.setText(Html.fromHtml(str));
		// button[0] is always read and button[1] only when dialogType is not 1: type 1 with {"OK"}
		// gives one button, while type 2 with that same one-element array throws
		// ArrayIndexOutOfBoundsException.
		tvNegative.setText(button[0]);
		if (dialogType == 1) {
			viewLine.setVisibility(View.GONE);
			tvPositive.setVisibility(View.GONE);
		} else {
			tvPositive.setText(button[1]);
		}
		this.show();
	}
	
	/**
	 * Same flow, but with the new_view_dialog layout and the title line made visible with
	 * titleStr.
	 */
	public DialogUtils3(Context context, int dialogType, String str,String titleStr,
			String[] button, boolean isCanceledWithBack, final OnDialogListener listener) {
		super(context, R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setContentView(R.layout.new_view_dialog);
		this.setCanceledOnTouchOutside(isCanceledWithBack);
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onOutCancel();
			}
		});
		this.listener = listener;
		findView();
		tvMessage.setText(Html.fromHtml(str));
		tv_titile.setText(titleStr);
		tv_titile.setVisibility(View.VISIBLE);
		tvNegative.setText(button[0]);
		if (dialogType == 1) {
			viewLine.setVisibility(View.GONE);
			tvPositive.setVisibility(View.GONE);
		} else {
			tvPositive.setText(button[1]);
		}
		this.show();
	}

	private void findView() {

		tvNegative = (TextView) findViewById(R.id.btn_negative);
		tvPositive = (TextView) findViewById(R.id.btn_positive);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tv_titile = (TextView) findViewById(R.id.tv_titile);
		tvNegative.setOnClickListener(this);
		tvPositive.setOnClickListener(this);
		viewLine = findViewById(R.id.view_line);
		
		imClose = (ImageView) findViewById(R.id.im_close);
		imClose.setOnClickListener(this);
	}
	
	/**
	 * The button must be a ColorTextView in the inflated layout or the cast throws
	 * ClassCastException; setNegativeTextColor has the same requirement.
	 */
	public void setPostiveTextColor(int color){
		((ColorTextView)tvPositive).setColorResource(color);
	}
	public void setNegativeTextColor(int color){
		((ColorTextView)tvNegative).setColorResource(color);
	}
	public void showCloseView(){
		imClose.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			listener.onLeftButton();
			dismiss();
			break;
		case R.id.btn_positive:
			listener.onRightButton();
			dismiss();
			break;
		// dismiss() does not fire the cancel listener, so this path gives no listener callback.
		case R.id.im_close:
			dismiss();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
