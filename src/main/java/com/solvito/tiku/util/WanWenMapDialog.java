/*
 * A text input dialog, anchored to the bottom of the screen, for sending a comment. The
 * constructor takes a hint, an initial text and a SendBackListener. onCreateDialog builds a
 * full-width dialog and fills in the initial text. It swaps the send button's background as the
 * text turns empty or non-empty, and on click it checks the text before calling sendBack.
 * onDismiss hands any unsent text back through setInput, then hides the keyboard after a delay.
 * The lifecycle overrides pass events to the Sensors analytics tracking helper.
 */
package com.solvito.tiku.util;

import android.widget.Toast;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WanWenMapDialog extends DialogFragment {
    private EditText inputDlg;
	private MyDialog mMyDialog;
	/**
	 * Set by a valid send. onDismiss reads and clears it to tell a send apart from a closed draft.
	 */
	private boolean sendFlag=false;
	private int numconut=300;
	private Dialog dialog;
	private String tag=null;
	/**
	 * Bound to the looper of the thread that constructs the fragment; it runs the delayed keyboard
	 * hide.
	 */
	Handler hanler=new Handler();
	private String texthint;
	private String mTextStr;
	/**
	 * This constructor leaves the hint, the text and the listener null, so the dialog shows no
	 * hint and reports nothing back.
	 */
	public WanWenMapDialog() {
		super();
	}

	@SuppressLint("ValidFragment")
	public WanWenMapDialog(String texthint,String mTextStr, final SendBackListener sendBackListener) {
		super();
		this.texthint=texthint;
		this.mTextStr=mTextStr;
		this.sendBackListener = sendBackListener;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(), R.style.wanwen_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		// ADJUST_RESIZE lets the window shrink above the soft keyboard so the input field stays
		// visible.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View layout = View.inflate(getActivity(), R.layout.wanwen_keymap_layout, null);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.alpha = 1f;
		lp.dimAmount = 0.5f;
		// 以下这两句是为了保证按钮可以水平满屏
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		window.setAttributes(lp);
		// FLAG_DIM_BEHIND makes the dimAmount of 0.5 take effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		inputDlg = (EditText) layout.findViewById(R.id.dialog_comment_content);
		final RelativeLayout tv_send = (RelativeLayout) layout.findViewById(R.id.dialog_comment_send);
		inputDlg.setHint(texthint);
		// The starting background matches what afterTextChanged would pick, so the button looks
		// right before any typing.
		if (TextUtils.isEmpty(mTextStr))
		{
			tv_send.setBackgroundResource(R.drawable.wanwen_send_bg1);
		}
		else
		{
			tv_send.setBackgroundResource(R.drawable.wanwen_send_bg);
			inputDlg.setText(mTextStr);
		}
		inputDlg.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Length counts whitespace, so text made only of spaces shows the active
				// background even though the click handler rejects it.
				if (s.length() > 0) {
					tv_send.setBackgroundResource(R.drawable.wanwen_send_bg);
				} else {
					tv_send.setBackgroundResource(R.drawable.wanwen_send_bg1);
				}
			}
		});

		tv_send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// First rejects text that is empty after trimming, then text whose untrimmed
				// length is 200 or more, so at most 199 characters are accepted. A valid click
				// does not close the dialog.
				if (TextUtils.isEmpty(inputDlg.getText().toString().trim()))
				{
					ToastUtils.showToast(getActivity(), "输入内容不能为空", Toast.LENGTH_LONG);
				}else if(inputDlg.getText().length()>=200){
					ToastUtils.showToast(getActivity(), "评论内容不能超过200字", Toast.LENGTH_LONG);
				}
				else
				{
					sendFlag = true;
					if (sendBackListener != null) {
						// The text is passed on untrimmed.
						sendBackListener.sendBack(inputDlg.getText().toString());
					}
				}
				// Runs on every click, whether the text was valid or not.
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		inputDlg.setFocusable(true);
		inputDlg.setFocusableInTouchMode(true);
		inputDlg.requestFocus();
		return dialog;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		// After a send, the flag is reset and no draft is reported. Otherwise the trimmed text,
		// which may be empty, goes to setInput. This relies on onCreateDialog having set inputDlg.
		if(sendBackListener!=null) {
			if (sendFlag) {
				sendFlag = false;
			} else {
				sendBackListener.setInput(inputDlg.getText().toString().trim());
			}
		}

		// The 200 ms delay runs hideSoftkeyboard after the dialog has closed.
		hanler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSoftkeyboard();
			}
		},200);

		super.onDismiss(dialog);
	}
	public void hideSoftkeyboard() {
		// Catching NullPointerException covers a fragment with no activity or an activity with no
		// focused view.
		try{
			((InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE ))
					.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(), 2);
		}catch (NullPointerException e){

		}

	}
	public void hideProgressdialog(){

	}
	public SendBackListener sendBackListener;
	/**
	 * sendBack receives the text from a valid send, and setInput receives the trimmed text left
	 * when the dialog closes without a send.
	 */
	public interface SendBackListener{
		void sendBack(String text);
		void setInput(String text);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}
	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
