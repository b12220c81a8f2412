/*
 * Builds and immediately shows a full-screen prompt with an HTML message, a left button, an
 * optional right button, an optional title and a close icon. Both constructors bind views through
 * findView and set up the buttons the same way; the titled one also fills in and reveals
 * tv_titile. A button tap reports to the OnDialogListener before dismissing, and the close icon
 * only dismisses. Cancelling by back, or by an outside touch when outSide allows it, reports
 * onOutCancel. The colour setters work after construction because the views are already bound.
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

/**
 * 全屏的提示对话框，带左右两个按钮和可选的标题
 */
public class DialogUtils extends Dialog implements
		View.OnClickListener {

	TextView tvPositive;
	TextView tvNegative;
	private View viewLine;
	private TextView tvMessage;
	private OnDialogListener listener;
	Activity content;
	private ImageView imClose;

	/**
	 * Used only to resolve colour resources in the setters.
	 */
	private Context mContext;
	private TextView tv_titile;

	/**
	 * 
	 * @param mContext
	 *            上下文
	 * @param style
	 *            为 1 时只显示左侧按钮
	 * @param message
	 *            提示内容（HTML）
	 * @param btns
	 *            按钮文本（第一个是左侧按钮，第二个是右侧按钮）
	 * @param outSide
	 *            点击外部是否关闭
	 * @param listener
	 *            按钮回调
	 */
	public DialogUtils(Context mContext, int style, String message,
			String[] btns, boolean outSide,
			OnDialogListener listener) {
		super(mContext, R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setContentView(R.layout.new_view_dialog);
		setCanceledOnTouchOutside(outSide);
		// The anonymous class captures the listener parameter, so it works even though the field
		// is assigned afterwards.
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onOutCancel();
			}
		});
		this.listener = listener;
		this.mContext = mContext;
		findView();
		tvMessage.setText(Html.fromHtml(message));
		// btns needs at least one entry, and two unless style is 1, or the indexing throws
		// ArrayIndexOutOfBoundsException. For example, style 2 with {"加过了","打开微信"} labels both
		// buttons.
		tvNegative.setText(btns[0]);
		// Style 1 hides the divider and the right button; any other value shows both buttons.
		if (style == 1) {
			viewLine.setVisibility(View.GONE);
			tvPositive.setVisibility(View.GONE);
		} else {
			tvPositive.setText(btns[1]);
		}

		// Shown from the constructor, so later setter calls change a dialog that is already
		// visible.
		this.show();
	}

	/**
	 *
	 * @param mContext
	 *            上下文
	 * @param style
	 *            为 1 时只显示左侧按钮
	 * @param message
	 *            提示内容（HTML）
	 * @param title
	 *            标题
	 * @param btns
	 *            按钮文本（第一个是左侧按钮，第二个是右侧按钮）
	 * @param outSide
	 *            点击外部是否关闭
	 * @param listener
	 *            按钮回调
	 */
	public DialogUtils(Context mContext, int style, String message, String title,
					   String[] btns, boolean outSide,
					   OnDialogListener listener) {
		super(mContext, R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setContentView(R.layout.new_view_dialog);
		setCanceledOnTouchOutside(outSide);
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onOutCancel();
			}
		});
		this.listener = listener;
		this.mContext = mContext;
		findView();
		tvMessage.setText(Html.fromHtml(message));
		tv_titile.setText(title);
		// The title view is revealed only by this constructor.
		tv_titile.setVisibility(View.VISIBLE);
		tvNegative.setText(btns[0]);
		if (style == 1) {
			viewLine.setVisibility(View.GONE);
			tvPositive.setVisibility(View.GONE);
		} else {
			tvPositive.setText(btns[1]);
		}

		this.show();
	}

	/**
	 * Must run after setContentView; it binds the views and routes both buttons and the close icon
	 * to onClick.
	 */
	private void findView() {
		tvNegative = (TextView) findViewById(R.id.btn_negative);
		tvPositive = (TextView) findViewById(R.id.btn_positive);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tv_titile = (TextView) findViewById(R.id.tv_titile);
		tvNegative.setOnClickListener(this);
		tvPositive.setOnClickListener(this);
		viewLine = (View) findViewById(R.id.view_line);
		imClose = (ImageView) findViewById(R.id.im_close);
		imClose.setOnClickListener(this);
	}

	/**
	 * 设置右侧按钮文字颜色
	 *
	 */
	public void setPostiveTextColor(int resId) {
		// resId is a colour resource id, resolved through mContext.
		tvPositive.setTextColor(mContext.getResources().getColor(resId));

	}

	/**
	 * 设置左侧按钮文字颜色
	 *
	 */
	public void setNegativeTextColor(int resId) {
		tvNegative.setTextColor(mContext.getResources().getColor(resId));

	}

	/**
	 * Reveals the close icon, whose tap dismisses without any listener callback.
	 */
	public void showCloseView() {
		imClose.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_positive: {
			listener.onRightButton();
			dismiss();
			break;
		}
		case R.id.btn_negative: {
			// The left button reports onLeftButton before dismissing.
			listener.onLeftButton();
			dismiss();
			break;
		}
		case R.id.im_close: {
			// dismiss() does not fire the cancel listener, so onOutCancel is not reported here.
			dismiss();
			break;
		}
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}

}
