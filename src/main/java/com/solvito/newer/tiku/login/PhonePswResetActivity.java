/*
 * A password-reset screen. Two password fields enable the submit button only while both hold
 * non-blank text. Submitting checks the first password's length and that both entries match, then
 * a background task posts the stored mobile number, the mobile context value and the new password.
 * The JSON reply's MsgCode and Msg travel as a Message to mHandler, which shows a success dialog
 * on code 1 and a toast otherwise. Pressing back asks for confirmation instead of leaving at once.
 */
package com.solvito.newer.tiku.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PhonePswResetActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shown by onBackPressed; its positive button finishes this activity.
	 */
	private CancelBackDialog mCancelBackDialog;
	private EditText mEditPsw;
	private EditText mEditPswConfirm;
	private ColorTextView mLine1;
	private ColorTextView mLine2;
	/**
	 * Shared by both local validation failures in OnBtnResetPsw; its tip and content text are
	 * overwritten before each show.
	 */
	private RegistErroDialog mRegistErroDialog;
	/**
	 * Progress dialog shown just before the reset task starts and dismissed by mHandler for every
	 * reply code.
	 */
	private MyDialog mMyDialog;
	/**
	 * Shown only when the server returns MsgCode 1; closing it opens phone login.
	 */
	private ResetPswSuccessDialog mResetPswSuccessDialog;
	private ColorButton mBtnResetPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(5);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_psw_reset);
		// Must run before initView and eiditInputListener, which attach listeners to these views
		// and would fail on null fields.
		findViewById();

		initView();
		eiditInputListener();
	}

	private void onChangeFouceListener() {
		mEditPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mLine1.setBackResource(R.attr.new_wenzi_cheng);
				} else {
					mLine1.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
		mEditPswConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mLine2.setBackResource(R.attr.new_wenzi_cheng);
				} else {
					mLine2.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
	}

	private void findViewById() {
		mEditPsw = (EditText) findViewById(R.id.Edit_psw);
		mEditPswConfirm = (EditText) findViewById(R.id.Edit_psw_confirm);
		mBtnResetPsw = (ColorButton) findViewById(R.id.btn_reset_psw);
		// The underline views are looked up through getContentView() rather than the activity
		// root.
		mLine1 = (ColorTextView)getContentView().findViewById(R.id.line1);
		mLine2 = (ColorTextView)getContentView().findViewById(R.id.line2);
		setHeadLine(View.GONE);
	}

	private void initView() {
		mBtnResetPsw.setOnClickListener(this);
		mRegistErroDialog = new RegistErroDialog(this, R.style.dialog);
		mCancelBackDialog = new CancelBackDialog(this, R.style.dialog);
		mResetPswSuccessDialog = new ResetPswSuccessDialog(this, R.style.dialog);
		mMyDialog = new MyDialog(this, R.style.dialog);
		// The progress text is set once here because the same dialog instance is reused for every
		// submit.
		mMyDialog.setTextTip("正在提交数据");
		hidebtn_left();
		show_left3();
		getTitleView().setVisibility(View.GONE);
		setTitle1("填写密码");

	}

	/**
	 * Both fields re-evaluate the button on every keystroke, so it tracks the combined state of
	 * the two inputs.
	 */
	private void eiditInputListener() {
		mEditPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				RefreshResetBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEditPswConfirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				RefreshResetBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Inputs are trimmed first, so whitespace-only text counts as empty: "  " and "abc" leave the
	 * button disabled, while "a" and "b" enable it even though they differ; length and match are
	 * checked only on click.
	 */
	protected void RefreshResetBtn() {
		String pswString = mEditPsw.getText().toString().trim();
		String pswConfirm = mEditPswConfirm.getText().toString().trim();
		if (!pswString.equals("") && !pswConfirm.equals("")) {
			mBtnResetPsw.setEnabled(true);
			mBtnResetPsw.setBackgroundResource(R.attr.login_new_selector_button_orange);
			mBtnResetPsw.setTextColor(getResources().getColor(
					R.color.new_login_btn_color_focus));
		} else {
			mBtnResetPsw.setEnabled(false);
			mBtnResetPsw.setBackgroundResource(R.attr.login_btn_disable);
			mBtnResetPsw.setTextColor(getResources().getColor(
					R.color.new_login_btn_color_nomal));
		}
	}

	class CancelBackDialog extends Dialog implements View.OnClickListener {
		private TextView btnPositive;
		private TextView btnCancel;
		private TextView textContent;

		public CancelBackDialog(Context context, int theme) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_banding_back_dialog);
			// Outside touches are ignored so the user must pick an explicit option.
			setCanceledOnTouchOutside(false);
			findViewById();
		}

		private void findViewById() {
			btnPositive = (TextView) this.findViewById(R.id.btn_positive);
			btnCancel = (TextView) this.findViewById(R.id.btn_cancel);
			textContent = (TextView) this.findViewById(R.id.text_Content);
			btnPositive.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			btnPositive.setText("放弃修改");
			btnCancel.setText("不放弃");
			textContent.setText("是否放弃重置密码");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_positive:
				// Finishing the activity and dismissing here means no further confirmation is
				// asked.
				PhonePswResetActivity.this.finish();
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;

			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	class RegistErroDialog extends Dialog implements View.OnClickListener {
		private TextView btnPositive;
		private TextView textTip;
		private TextView textContent;
		public RegistErroDialog(Context context, int theme) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_regist_erro_dialog);
			setCanceledOnTouchOutside(false);
			findViewById();
		}

		private void findViewById() {
			textTip = (TextView) this.findViewById(R.id.text_tip);
			textContent = (TextView) this.findViewById(R.id.text_Content);
			btnPositive = (TextView) this.findViewById(R.id.btn_positive);
			btnPositive.setOnClickListener(this);
		}
		/**
		 * Lets one dialog instance report different errors; callers set both texts before show().
		 */
		public void setTextTip(String tip){
			textTip.setText(tip);
		}
		public void setTextContent(String content){
			textContent.setText(content);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_positive:
				dismiss();
				break;

			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	class ResetPswSuccessDialog extends Dialog implements View.OnClickListener {
		private TextView btnPositive;
		private TextView textTip;
		private TextView textContent;
		public ResetPswSuccessDialog(Context context, int theme) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_reset_psw_dialog);
			setCanceledOnTouchOutside(false);
			findViewById();
		}

		private void findViewById() {
			textTip = (TextView) this.findViewById(R.id.text_tip);
			textContent = (TextView) this.findViewById(R.id.text_Content);
			btnPositive = (TextView) this.findViewById(R.id.btn_positive);
			btnPositive.setOnClickListener(this);
		}
		public void setTextTip(String tip){
			textTip.setText(tip);
		}
		public void setTextContent(String content){
			textContent.setText(content);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_positive:
				dismiss();
				// The dialog is dismissed before navigating so it does not stay attached to this
				// activity.
				IntentUtil.startLoginPhoneActivity(PhonePswResetActivity.this);
				break;
			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_psw:
			OnBtnResetPsw();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onBackPressed() {
		// Overrides the default back behaviour entirely; the activity closes only through the
		// dialog's positive button.
		mCancelBackDialog.show();
	}

	private void OnBtnResetPsw() {
		String pswString = mEditPsw.getText().toString().trim();
		String pswConfirm = mEditPswConfirm.getText().toString().trim();
		// Only the trimmed first field is length-checked; e.g. "abc12" has length 5 and is
		// rejected, while a 21-character entry is also rejected. The confirm field needs no
		// separate check because it must equal this one.
		if (pswString.length() < 6 || pswString.length() > 20) {
			mRegistErroDialog.setTextContent("密码必需由6-20位英文字母.数字或特殊符号组成");
			mRegistErroDialog.setTextTip("密码错误");
			mRegistErroDialog.show();
			return;
		} else if (!pswString.equals(pswConfirm)) {
			mRegistErroDialog.setTextContent("两次填写密码不一致");
			mRegistErroDialog.setTextTip("密码错误");
			mRegistErroDialog.show();
			return;
		} else {
			// The progress dialog is shown before the task is queued so it is visible while the
			// request runs off the main thread.
			mMyDialog.show();
			Utils.executeTask(new ResetPswRunnable());
		}
	}
	/**
	 * Builds the request as a list of key/value maps, posts it, and always sends exactly one
	 * Message back to mHandler, either the parsed reply or a failure.
	 */
	class ResetPswRunnable implements Runnable {

		@Override
		public void run() {
			// Each parameter is a separate map holding "key" and "value" entries rather than one
			// map from names to values.
			List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("key", "Mobile");
			param.put("value", ExamApplication.getRegMobile());
			params.add(param);

			HashMap<String, String> param2 = new HashMap<String, String>();
			param2.put("key", "MobileContext");
			param2.put("value", ExamApplication.getMobileContext());
			params.add(param2);

			HashMap<String, String> param3 = new HashMap<String, String>();
			param3.put("key", "Password");
			// The password is read again here instead of being passed in, so it reflects the field
			// contents at the time the task runs.
			param3.put("value", mEditPsw.getText().toString().trim());
			params.add(param3);
			Message msg = new Message();
			try {
				String result = HttpUtil.post(getString(R.string.url_phone_reset_psw),
						params);
				JSONObject jsonObject = new JSONObject(result);
				// optInt yields 0 when MsgCode is absent, which mHandler treats like any other
				// non-success code; optString likewise yields an empty string for a missing Msg.
				msg.what = jsonObject.optInt("MsgCode");
				msg.obj = jsonObject.optString("Msg");
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				msg.what = -1;
				msg.obj = "提交数据异常!";
				e.printStackTrace();
				mHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * Created with the no-argument constructor while the activity is being built, so messages from
	 * the worker task are handled on the main thread, where dialogs and toasts may be shown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 数据返回处理成功
				mMyDialog.dismiss();
				mResetPswSuccessDialog.show();
				break;
			// Codes 0, -1 and any other value share one path that shows the server or error text
			// from msg.obj as a long toast.
			case 0:
			case -1:
			default:
				mMyDialog.dismiss();
				MyToast.show(PhonePswResetActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			}

		}
	};
}
