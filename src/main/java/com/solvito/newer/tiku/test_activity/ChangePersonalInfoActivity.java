/*
 * Lets the signed-in user change either the nickname or the password, chosen once from the "type"
 * intent extra, by showing one set of input fields and hiding the other. The title-bar submit
 * button checks the visible fields on the main thread and shows a progress dialog. It then hands a
 * Runnable to Utils.executeTask, which sends the request and reads a JSON reply in which a MsgCode
 * of 1 means success. Results come back through runOnUiThread, which dismisses the progress dialog
 * and either updates the shared account from ExamApplication and finishes, or reports the server's
 * Msg text. Password failures appear in a nested modal dialog that onDestroy releases.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.TripleDES;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the four clear icons; the submit button uses its own anonymous
 * listener instead.
 */
public class ChangePersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Each input has a clear icon and an underline view. The unsuffixed trio serves nickname mode,
	 * and the Old, New and New2 trios serve password mode.
	 */
	private EditText mNickInput;
	private ImageView mNickDelete;

	private EditText mNickInputOld;
	private ImageView mNickDeleteOld;

	private EditText mNickInputNew;
	private ImageView mNickDeleteNew;

	private EditText mNickInputNew2;
	private ImageView mNickDeleteNew2;

	/**
	 * Shows the account name and is visible only in password mode.
	 */
	private TextView mTvAccount;
	
	private ColorTextView mTvLine;
	private ColorTextView mTvLineOld;
	private ColorTextView mTvLineNew;
	private ColorTextView mTvLineNew2;

	/**
	 * Shown just before each request starts and dismissed on every result path, including
	 * exceptions.
	 */
	private MyDialog mMyDialog;

	/**
	 * Built once in onCreate and set to null in onDestroy, so pending password callbacks can tell
	 * that the screen is gone.
	 */
	private ChangePwdErroDialog mChangePwdErroDialog;
	/**
	 * Set from the intent in findViewById and read by the submit listener to pick the nickname
	 * path or the password path.
	 */
	boolean bNick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_nickpassword);
		// The dialogs are created before the views are bound, so the submit listener can rely on
		// them.
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在修改");
		mChangePwdErroDialog = new ChangePwdErroDialog(this, R.style.dialog);

		// initView must run after findViewById, because it attaches listeners to the fields that
		// findViewById assigns.
		findViewById();
		initView();
	}

	private void findViewById() {
		// The starting intent must carry a "type" extra. "nick" selects nickname mode and any
		// other value selects password mode.
		if (getIntent().getStringExtra("type").equals("nick")) {
			setTitle("修改昵称");
			bNick = true;
		} else {
			setTitle("修改密码");
			bNick = false;
		}

		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setText("提交");
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bNick) {
					// The nickname is trimmed before validation, so surrounding spaces count
					// neither toward emptiness nor toward length.
					final String strNick = mNickInput.getText().toString()
							.trim();
					// 判断是否为空

					if ("".equals(strNick)) {
						MyToast.show(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT);
						// Each early return records the click first, so the analytics call fires
						// exactly once on every path.
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					// Length is checked on the trimmed text: "abc" (3) is rejected, while "ab c"
					// (4) and a 16-character name pass.
					if (strNick.length() < 4 || strNick.length() > 16) {
						MyToast.show(getApplicationContext(), "4~16个字符", Toast.LENGTH_SHORT);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					// The progress dialog goes up before the task is queued, and the task's UI
					// callbacks are what close it.
					mMyDialog.show();
					Utils.executeTask(new ChangeNickName());
				} else {
					// Password mode runs its own validation chain and starts its own task.
					onBtnRegister();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mTvAccount=(TextView) findViewById(R.id.tv_account);
		// Reads the shared account at bind time, so the label shows the user name as it stood when
		// the screen opened.
		mTvAccount.setText("账户:"+ExamApplication.getAccountInfo().userName);
		mNickDelete = (ImageView) findViewById(R.id.image_delete_all);
		mNickInput = (EditText) findViewById(R.id.edit_text);
		mTvLine=(ColorTextView) findViewById(R.id.title_line);

		mNickDeleteOld = (ImageView) findViewById(R.id.image_delete_all_oldpwd);
		mNickInputOld = (EditText) findViewById(R.id.edit_text_oldpwd);
		mTvLineOld=(ColorTextView) findViewById(R.id.title_line_oldpwd);

		mNickDeleteNew = (ImageView) findViewById(R.id.image_delete_all_newpwd);
		mNickInputNew = (EditText) findViewById(R.id.edit_text_newpwd);
		mTvLineNew=(ColorTextView) findViewById(R.id.title_line_newpwd);

		mNickDeleteNew2 = (ImageView) findViewById(R.id.image_delete_all_newpwd2);
		mNickInputNew2 = (EditText) findViewById(R.id.edit_text_newpwd2);
		mTvLineNew2=(ColorTextView) findViewById(R.id.title_line_newpwd2);

		// 密码规则
		mNickInputNew.setHint(CommonUtils.getPasswordRuleData());
		mNickInputNew2.setHint(CommonUtils.getPasswordRuleData());
		// The branch hides every view that belongs to the other mode; the ll_nick container is
		// hidden only in password mode.
		if (getIntent().getStringExtra("type").equals("nick")) {
			mNickInput.setVisibility(View.VISIBLE);
			mTvLine.setVisibility(View.VISIBLE);
			mNickInputOld.setVisibility(View.GONE);
			mTvLineOld.setVisibility(View.GONE);
			mNickInputNew.setVisibility(View.GONE);
			mTvLineNew.setVisibility(View.GONE);
			mNickInputNew2.setVisibility(View.GONE);
			mTvLineNew2.setVisibility(View.GONE);
			mTvAccount.setVisibility(View.GONE);
		} else {
			((LinearLayout) findViewById(R.id.ll_nick)).setVisibility(View.GONE);
			mTvAccount.setVisibility(View.VISIBLE);
			mNickInput.setVisibility(View.GONE);
			mTvLine.setVisibility(View.GONE);
			mNickInputOld.setVisibility(View.VISIBLE);
			mTvLineOld.setVisibility(View.VISIBLE);
			mNickInputNew.setVisibility(View.VISIBLE);
			mTvLineNew.setVisibility(View.VISIBLE);
			mNickInputNew2.setVisibility(View.VISIBLE);
			mTvLineNew2.setVisibility(View.VISIBLE);
		}
	}

	// 修改昵称
	class ChangeNickName implements Runnable {

		/**
		 * Posts the nickname and user id as a list of key/value maps, in the order NickName then
		 * UserId. The nickname is read again from the field here, not taken from the validated
		 * local.
		 */
		@Override
		public void run() {
			String strUrl = buildSubmitPapersURL();
			List<HashMap<String, String>> postParams = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> prams_userid = new HashMap<String, String>();
			prams_userid.put("key", "UserId");
			prams_userid.put("value", "" + ExamApplication.getAccountInfo().userId);
			HashMap<String, String> prams_nickname = new HashMap<String, String>();
			prams_nickname.put("key", "NickName");
			prams_nickname.put("value", ""
					+ mNickInput.getText().toString());
			postParams.add(prams_nickname);
			postParams.add(prams_userid);

			try {
				String httpPost = HttpUtil.post(strUrl, postParams);
				// Declared final so the failure callback below can still read Msg from it.
				final JSONObject jobj = new JSONObject(httpPost);
				int MsgCode = jobj.getInt("MsgCode");
				// Only a MsgCode of 1 counts as success; any other code goes to the failure
				// branch.
				if (MsgCode == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							mMyDialog.dismiss();
							// Writes the new nickname into the shared account and stores it back
							// before finishing, so later screens read the updated name.
							AccountInfo accountInfo = ExamApplication
									.getAccountInfo();
							accountInfo.nickName = ""
									+ mNickInput.getText().toString();
							ExamApplication.setAccountInfo(accountInfo);
							// RESULT_OK tells the calling screen that the nickname changed.
							setResult(Activity.RESULT_OK);
							MyToast.show(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT);
							finish();
							overridePendingTransition(R.anim.animation,
									R.anim.animation_right_out);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMyDialog.dismiss();
							// Falls back to the generic failure text when the reply has no Msg.
							String strMsg = "";
							try {
								strMsg = jobj.getString("Msg");
							} catch (JSONException e) {
								e.printStackTrace();
								strMsg = "修改失败";
							}
							MyToast.show(getApplicationContext(), strMsg, Toast.LENGTH_SHORT);
						}
					});
				}
			} catch (Exception e) {
				// Any exception in posting or parsing, such as a network error or a non-JSON body,
				// ends in the same generic failure toast.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT);
					}
				});
			}
		}

		/**
		 * Uses the string resource as the complete address; String.format is given no arguments to
		 * substitute.
		 */
		private String buildSubmitPapersURL() {
			String strUrl = String
					.format(getString(R.string.url_changenickname));
			return strUrl;
		}
	}

	/**
	 * Wires focus and text listeners for all four inputs, including the hidden ones, so either
	 * mode works without extra setup.
	 */
	public void initView() {
		// A focused field gets the new_wenzi_cheng underline and an unfocused one gets
		// new_wenzi_qian; the other three fields follow the same pattern.
		mNickInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTvLine.setBackResource(R.attr.new_wenzi_cheng);
				} else {
					mTvLine.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
		mNickInputOld.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTvLineOld.setBackResource(R.attr.new_wenzi_cheng);
				} else {
					mTvLineOld.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
		
		
		mNickInputNew.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTvLineNew.setBackResource(R.attr.new_wenzi_cheng);
				} else {
					mTvLineNew.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
		
		mNickInputNew2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTvLineNew2.setBackResource(R.attr.new_wenzi_cheng);
				} else {
					mTvLineNew2.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
		
		// The clear icon is hidden while the field is empty. INVISIBLE keeps its space, so the
		// layout does not shift as the user types.
		mNickInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0)
					mNickDelete.setVisibility(View.INVISIBLE);
				else
					mNickDelete.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Clicks land in onClick, which picks the field to clear by view id.
		mNickDelete.setOnClickListener(this);
		mNickDelete.setImageResource(R.drawable.colse_gray);

		mNickInputOld.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0)
					mNickDeleteOld.setVisibility(View.INVISIBLE);
				else
					mNickDeleteOld.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mNickDeleteOld.setOnClickListener(this);
		mNickDeleteOld.setImageResource(R.drawable.colse_gray);

		mNickInputNew.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0)
					mNickDeleteNew.setVisibility(View.INVISIBLE);
				else
					mNickDeleteNew.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mNickDeleteNew.setOnClickListener(this);
		mNickDeleteNew.setImageResource(R.drawable.colse_gray);

		mNickInputNew2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0)
					mNickDeleteNew2.setVisibility(View.INVISIBLE);
				else
					mNickDeleteNew2.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mNickDeleteNew2.setOnClickListener(this);
		mNickDeleteNew2.setImageResource(R.drawable.colse_gray);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Clearing a field sets its length to 0, so its TextWatcher then hides the matching clear
		// icon.
		switch (v.getId()) {
		// 清空按钮
		case R.id.image_delete_all:
			mNickInput.setText("");
			break;
		case R.id.image_delete_all_oldpwd:
			mNickInputOld.setText("");
			break;
		case R.id.image_delete_all_newpwd:
			mNickInputNew.setText("");
			break;
		case R.id.image_delete_all_newpwd2:
			mNickInputNew2.setText("");
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/** 修改密码 **/
	private void onBtnRegister() {
		// The checks run in a fixed order: old password, new password, length, confirmation, then
		// match. Only the first failure is reported, and every value is trimmed first.
		String userName = ExamApplication.getAccountInfo().userName;
		String strPassword = mNickInputNew.getText().toString().trim();
		String strConfirmPwd = mNickInputNew2.getText().toString().trim();
		String strPasswordOld = mNickInputOld.getText().toString().trim();

		// 判断是否为原密码为空
		if (strPasswordOld.equals("")) {
			MyToast.show(this, getString(R.string.tip_password_empty_old), Toast.LENGTH_SHORT);
			return;
		}

		// 判断是否为新密码为空
		if (strPassword.equals("")) {
			MyToast.show(this, getString(R.string.tip_password_empty_new), Toast.LENGTH_SHORT);
			return;
		}

		// The minimum applies to the trimmed new password, so "abc12" (5) is rejected and "abc123"
		// (6) passes; no upper limit is checked here.
		if (strPassword.length() < 6) {
			MyToast.show(this, getString(R.string.tip_password), Toast.LENGTH_SHORT);
			return;
		}

		// 判断是否为确认密码为空
		if (strConfirmPwd.equals("")) {
			MyToast.show(this, getString(R.string.tip_password_empty_confirm),
					Toast.LENGTH_SHORT);
			return;
		}

		// 密码是否一致
		if (!strPassword.equals(strConfirmPwd)) {
			MyToast.show(this, getString(R.string.tip_password_inconformity), Toast.LENGTH_SHORT);
			return;
		}

		// Reached only when every check passes; unlike the nickname path, these returns are not
		// tracked individually.
		mMyDialog.show();

		// The user name comes from the shared account rather than from an input field.
		Utils.executeTask(new RegistEmailRunnable(userName, strPassword,
				strPasswordOld));

	}

	// 修改密码
	class RegistEmailRunnable implements Runnable {
		/**
		 * Holds values captured on the main thread, so the worker does not read the views for the
		 * password request.
		 */
		private String userName = "";
		private String userPassword = "";
		private AccountInfo account;

		private String strPasswordOld = "";

		public RegistEmailRunnable(String name, String psw, String pwdOld) {
			userName = name;
			userPassword = psw;
			strPasswordOld = pwdOld;
		}

		@Override
		public void run() {
			new Message();
			try {
				// Builds the signed text from the client name, "Reg", the user name and the new
				// password twice, with each part followed by "$". For user "u1" and password
				// "abc123" this gives exam8(566)_android$Reg$u1$abc123$abc123$.
				String clientName = "exam8(566)_android";
				String str = clientName + "$" + "Reg" + "$" + userName.trim() + "$"
						+ userPassword.trim() + "$" + userPassword.trim() + "$";

				String md5Str = Utils.md5EncryptStr(str, true);

				// The query carries the signature, the action, the user name, the new password,
				// the old password and the confirmation, which reuses the new password.
				StringBuilder params = new StringBuilder("Md5str=");
				params.append(md5Str);
				params.append("&Action=ModifyPass");
				params.append("&UserName=");
				params.append(userName.trim());
				params.append("&Password=");
				params.append(userPassword.trim());
				params.append("&OldPassword=");
				params.append(strPasswordOld.trim());

				params.append("&PwdConfirm=");
				params.append(userPassword.trim());

				// The whole query is URL-encoded and then passed through TripleDES.keyEncrypt, and
				// the result is inserted into the url_regesit pattern.
				String url = String.format(
						getString(R.string.url_regesit),
						TripleDES.keyEncrypt(URLEncoder
								.encode(params.toString())));

				HttpDownload httpDown = new HttpDownload(url);
				// The response body is URL-decoded as GBK before it is parsed as JSON.
				final String returnData = URLDecoder.decode(httpDown.getContent(), "GBK");
				JSONObject jsonObj = new JSONObject(returnData);
				int result = jsonObj.getInt("MsgCode");

				if (result == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT);

							AccountInfo accountInfo = ExamApplication
									.getAccountInfo();
							// The account stores the new password in its TripleDES.keyEncrypt
							// form, not as typed.
							accountInfo.password = TripleDES
									.keyEncrypt(userPassword.trim());
							mMyDialog.dismiss();
							ExamApplication.setAccountInfo(accountInfo);
							finish();
							overridePendingTransition(R.anim.animation,
									R.anim.animation_right_out);
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMyDialog.dismiss();
							String strMsg = "";
							try {
								// Parses the reply again because only the raw string is final and
								// visible to this callback.
								JSONObject json = new JSONObject(returnData);
								strMsg = json.getString("Msg");
							} catch (JSONException e) {
								e.printStackTrace();
								strMsg = "修改失败";
							}
							// This is skipped when the screen was destroyed before the reply
							// arrived, because onDestroy nulls the dialog.
							if (mChangePwdErroDialog == null) {
								return;
							}
							mChangePwdErroDialog.setTextContent(strMsg);
							mChangePwdErroDialog.setTextTip("提示");
							mChangePwdErroDialog.show();
						}
					});

				}
			} catch (Exception e) {
				// Any failure while building, sending or parsing the request is reported as a
				// connection problem.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(getApplicationContext(),
								"修改失败,请检查网络连接", Toast.LENGTH_SHORT);
					}
				});

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the error dialog before the activity goes away, then nulls it so late
		// callbacks from the worker return early.
		mChangePwdErroDialog.dismiss();
		mChangePwdErroDialog = null;
		super.onDestroy();
	}

	/**
	 * Being static, it holds no implicit reference to the activity, only the context it is given.
	 * It shows a title and a message with a single confirm button.
	 */
	static class ChangePwdErroDialog extends Dialog implements View.OnClickListener {
		private TextView btnPositive;
		private TextView textContent;
		private TextView textTip;

		public ChangePwdErroDialog(Context context, int theme) {
			super(context, theme);
			// The window feature must be requested before setContentView, and the views can be
			// looked up only after the layout is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_regist_erro_dialog);
			// Touches outside do not close it, so the user closes it with the confirm button.
			this.setCanceledOnTouchOutside(false);
			findViewById();
		}

		private void findViewById() {
			textTip = ((TextView) findViewById(R.id.text_tip));
			textContent = ((TextView) findViewById(R.id.text_Content));
			btnPositive = ((TextView) findViewById(R.id.btn_positive));
			btnPositive.setOnClickListener(this);
		}

		public void setTextTip(String msg) {
			textTip.setText(msg);
		}

		public void setTextContent(String msg) {
			textContent.setText(msg);
		}

		/**
		 * Only the confirm button closes the dialog; every click is still tracked.
		 */
		public void onClick(View v) {
			if (v.getId() == R.id.btn_positive) {
				dismiss();
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
}
