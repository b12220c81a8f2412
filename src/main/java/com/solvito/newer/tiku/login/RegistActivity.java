/*
 * Runs a phone-number sign-up screen: the user types a phone number, password and verification
 * code, asks the server to send the code, then submits the registration. Text watchers keep the
 * register and code buttons enabled only when the needed fields are filled. A background thread
 * started in onCreate ticks a 60-second countdown on the code button through the shared fields
 * mContDown, mStartContDown and mTimer. Network calls run through Utils.executeTask and post their
 * results as Messages to mHandler (code requests) or mPhoneRegistHandler (registration), which
 * store the returned account in ExamApplication and then finish or open the next screen. Two inner
 * dialogs report an invalid phone or code and an already-registered phone.
 */
package com.solvito.newer.tiku.login;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.newer.tiku.util.UmengEvent;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.SoftKeyboardStateHelper;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Server results travel as Message.what values taken from the response's MsgCode, where 1 is
 * success; the negative codes each pick a distinct dialog, toast or screen in the two handlers.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	//输入
	private EditText mEditPhone;
	private EditText mEditPassword;
	private EditText mEditVerCode;

	private ImageView mImageDelPhone;
	private ImageView mImagePsdShow;

	private TextView user_xieyi;// 用户协议
	private TextView yinsi;// 隐私条约
	
	private ColorButton mBtnRegist;
	private ColorTextView mBtnVerCode;
	private MyDialog mMyDialog; 
	private ColorTextView mLine1, mLine2, mLine3;
	private ImageView tv_welecom_logo;
	/**
	 * Both statistics fields are read from intent extras with -1 as the default. They are reported
	 * in an analytics event after a successful registration and forwarded to
	 * RegistUserInfoActivity.
	 */
	private int statisticsType1;//统计来源类型
	private int statisticsType2;//统计来源类型




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(5);
		super.onCreate(savedInstanceState);
		 setContentLayout(R.layout.new_activity_regist);
		// findViewById must run first, because initView and eiditInputListener dereference the
		// view fields it assigns. timerSechedule starts the countdown thread, which keeps looping
		// until onDestroy clears mTimer.
		findViewById();
		initView();
		timerSechedule();
		eiditInputListener();
		// Records this analytics event only when ExamApplication already reports a login in place.
		if (ExamApplication.getLogined()) {
			MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_Regist");
		}
		addKeyBoardListener();
	}
	/**
	 * Watches the root view re_main. When the keyboard opens, the logo is hidden and the title is
	 * shown to make room for the inputs; when it closes, the logo returns and the title is
	 * cleared.
	 */
	private void addKeyBoardListener(){
		SoftKeyboardStateHelper softKeyboardStateHelper=new SoftKeyboardStateHelper(findViewById(R.id.re_main));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				Log.e("onLayoutChange", "onSoftKeyboardOpened");
				tv_welecom_logo.setVisibility(View.GONE);
				setTitle1("新用户注册");
			}

			@Override
			public void onSoftKeyboardClosed() {
				Log.e("onLayoutChange", "onSoftKeyboardClosed");
				tv_welecom_logo.setVisibility(View.VISIBLE);
				setTitle1("");
			}
		});;
	}

	/**
	 * Ties each input's focus to its underline: mLine1, mLine2 and mLine3 switch to one colour
	 * attribute while their field is focused and back to the other when focus leaves.
	 */
	private void onChangeFouceListener(){
		mEditPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus){
					mLine1.setBackResource(R.attr.new_wenzi_cheng);
				}else {
					mLine1.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});

		mEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus){
					mLine2.setBackResource(R.attr.new_wenzi_cheng);
				}else {
					mLine2.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});

		mEditVerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus){
					mLine3.setBackResource(R.attr.new_wenzi_cheng);
				}else {
					mLine3.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
	}

	public Handler smsHandler = new Handler() {
	};

	/**
	 * 从最近十分钟的短信中读取六位验证码
	 */
	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body" };

		// The cutoff is the current time minus 10 * 60000 = 600000 ms, so only messages from the
		// last ten minutes match.
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60000);
		Cursor cur = cr.query(Uri.parse("content://sms"), projection, where,
				null, "date desc");
		if (null == cur) {

			return;
		}
		// Rows are sorted newest first, so only the newest message is examined. If it holds no
		// six-digit run, older messages are not searched and the code field is left as it is.
		if (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("body"));
			// find() needs no word boundaries, so in a body such as "code 4821937" the match is
			// the first six digits, 482193.
			Pattern p = Pattern.compile("\\d{6}");
			Matcher m = p.matcher(number);
			if (m.find()) {
				String body = m.group();
				mEditVerCode.setText(body);
			}

		}
	}

	/**
	 * This no-argument private method overloads Activity.findViewById(int). Most views are looked
	 * up under getContentView(), but user_xieyi and yinsi go through the activity's own lookup.
	 */
	private void findViewById() {

		mEditPhone = (EditText) getContentView().findViewById(R.id.Edit_phone);
		mEditPassword = (EditText) getContentView().findViewById(
				R.id.Edit_password);
		mEditVerCode = (EditText) getContentView().findViewById(
				R.id.Edit_verification_code);
		mImageDelPhone = (ImageView) getContentView().findViewById(
				R.id.image_delete_phone);
		mImagePsdShow = (ImageView) getContentView().findViewById(
				R.id.image_password_show);
		 user_xieyi = (TextView)findViewById(R.id.user_xieyi);
		 yinsi = (TextView)findViewById(R.id.yinsi);
		mBtnRegist = (ColorButton) getContentView().findViewById(
				R.id.btn_Regist);
		mBtnVerCode = (ColorTextView) getContentView().findViewById(
				R.id.btn_verification_code);
		mLine1 = (ColorTextView) getContentView().findViewById(
				R.id.line1);
		mLine2 = (ColorTextView) getContentView().findViewById(
				R.id.line2);
		mLine3 = (ColorTextView) getContentView().findViewById(
				R.id.line3);
		tv_welecom_logo = (ImageView)getContentView(). findViewById(R.id.tv_welecom_logo);
	}

	/**
	 * Makes this activity the click listener for every tappable view and builds the two error
	 * dialogs and the progress dialog. The click and result paths call show() on these fields, so
	 * they must exist before any click. It also hides the base title bar and reads the statistics
	 * extras.
	 */
	private void initView() {

		mImageDelPhone.setOnClickListener(this);
		mImagePsdShow.setOnClickListener(this);
		mBtnRegist.setOnClickListener(this);
		mBtnVerCode.setOnClickListener(this);
		user_xieyi.setOnClickListener(this);
		yinsi.setOnClickListener(this);
		mRegistErroDialog = new RegistErroDialog(this, R.style.dialog);
		mPhoneRegistdeDialog = new PhoneRegistdeDialog(this, R.style.dialog);
		mMyDialog = new MyDialog(this,R.style.dialog);
		mMyDialog.setTextTip("正在提交注册");

		hidebtn_left();
		show_left3();
		getTitleView().setVisibility(View.GONE);
		setHeadLine(View.GONE);
		statisticsType1=getIntent().getIntExtra("statisticsType1", -1);
		statisticsType2=getIntent().getIntExtra("statisticsType2", -1);
	}

	/**
	 * All three watchers call RefreshRegistBtn on every text change, so the button states always
	 * follow the current contents of the three fields.
	 */
	private void eiditInputListener() {
		mEditPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				RefreshRegistBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEditPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				RefreshRegistBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEditVerCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				RefreshRegistBtn();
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
	 * Loop flag for the countdown thread. onDestroy sets it false, and the thread then exits after
	 * finishing its current one-second sleep.
	 */
	private boolean mTimer = true;

	@Override
	protected void onDestroy() {

		super.onDestroy();

		mTimer = false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_Regist:
			onClickRegist();
			break;
		case R.id.btn_verification_code:
			onClickBtnVerCode();
			break;
		case R.id.image_delete_phone:

			mEditPhone.setText("");
			break;
		case R.id.image_password_show:

			// Compares against the shared PasswordTransformationMethod instance to tell whether
			// the password is masked, then switches to the other mode and swaps the eye icon to
			// match.
			if (mEditPassword.getTransformationMethod() == PasswordTransformationMethod
					.getInstance()) {
				mEditPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				// Puts the cursor after the trimmed text so editing continues at the end after the
				// display mode changes.
				mEditPassword.setSelection(mEditPassword.getText().toString()
						.trim().length());
				mImagePsdShow
						.setImageResource(R.drawable.new_btn_password_see_focus);
			} else {
				mEditPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mEditPassword.setSelection(mEditPassword.getText().toString()
						.trim().length());
				mImagePsdShow
						.setImageResource(R.drawable.new_btn_password_see_normal);
			}
			break;
		// Each of the two links builds a Bundle with "Type" and "Url" keys and hands it to
		// IntentUtil.startWebViewActivity to show the page.
		case R.id.user_xieyi:
			Bundle bundle =  new Bundle();
			bundle.putString("Type", "user_xieyi");
			bundle.putString("Url",  "http://www.exam-app.example/app/agreement.html");
			IntentUtil.startWebViewActivity(this, bundle);
			break;
		case R.id.yinsi:
			Bundle bundle1 =  new Bundle();
			bundle1.putString("Type", "yinsi");
			bundle1.putString("Url", "http://www.exam-app.example/app/privacy.html");
			IntentUtil.startWebViewActivity(this, bundle1);
			break;

		default:
			break;
		}
		// Runs after the switch, so every click is tracked, including clicks that fall to the
		// default case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);


	}

	/**
	 * 按钮变化
	 */
	private void RefreshRegistBtn() {

		// The register button is enabled only when the phone, password and code fields are all
		// non-empty after trimming. Example: phone filled, password filled, code empty gives a
		// disabled button with the normal text colour.
		if (mEditPhone.getText().toString().trim().equals("")
				|| mEditPassword.getText().toString().trim().equals("")
				|| mEditVerCode.getText().toString().trim().equals("")) {
			mBtnRegist.setEnabled(false);
			mBtnRegist.setBackgroundResource(R.attr.login_btn_disable);
			mBtnRegist.setTextColor(getResources()
					.getColor(R.color.new_login_btn_color_nomal));
		} else {
			mBtnRegist.setEnabled(true);
			mBtnRegist.setBackgroundResource(R.attr.login_new_selector_button_orange);
			mBtnRegist.setTextColor(getResources()
					.getColor(R.color.new_login_btn_color_focus));
		}

		// mStartContDown false means a countdown is running. While it runs, typing in the phone
		// field cannot re-enable the code button, even with a valid number.
		if (mEditPhone.getText().toString().trim().equals("") || !mStartContDown) {
			mBtnVerCode.setEnabled(false);
			mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
		} else {
			mBtnVerCode.setEnabled(true);
			mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
		}
		// The clear icon for the phone field and the eye icon for the password field appear only
		// while their field has non-whitespace text.
		if (mEditPhone.getText().toString().trim().equals("")) {
			mImageDelPhone.setVisibility(View.GONE);
		} else {
			mImageDelPhone.setVisibility(View.VISIBLE);
		}
		if (mEditPassword.getText().toString().trim().equals("")) {
			mImagePsdShow.setVisibility(View.GONE);
		} else {
			mImagePsdShow.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 注册失败对话框
	 * 
	 */
	class RegistErroDialog extends Dialog implements View.OnClickListener {

		private TextView btnPositive;
		private TextView textTip;
		private TextView textContent;

		/**
		 * requestWindowFeature has to come before setContentView, as Android requires. The views
		 * are looked up only after the layout is set so that they exist.
		 */
		public RegistErroDialog(Context context, int theme) {

			super(context, theme);

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.view_regist_erro_dialog);
			setCanceledOnTouchOutside(false);
			findViewById();
		}

		private void findViewById() {

			// These lookups resolve inside the dialog's own content view, not the activity's.
			textTip = (TextView) findViewById(R.id.text_tip);
			textContent = (TextView) findViewById(R.id.text_Content);
			btnPositive = (TextView) findViewById(R.id.btn_positive);
			btnPositive.setOnClickListener(this);
		}

		/**
		 * Callers set the title and message before show(), so one dialog instance serves both the
		 * bad-phone case and the bad-code cases.
		 */
		public void setTextTip(String strTip) {

			textTip.setText(strTip);
		}
		
		public void setTextContent(String strContent) {
			textContent.setText(strContent);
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

	/**
	 * 手机号已经注册，跳转登录对话框
	 * 
	 */
	class PhoneRegistdeDialog extends Dialog implements View.OnClickListener {

		private TextView btnPositive;
		private TextView btnCancel;

		/**
		 * Built the same way as RegistErroDialog: no title bar, not cancelable by touching
		 * outside, with its views bound right after the layout is set.
		 */
		public PhoneRegistdeDialog(Context context, int theme) {

			super(context, theme);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_phone_registed_dialog);
			setCanceledOnTouchOutside(false);

			findViewById();
		}

		private void findViewById() {

			btnPositive = (TextView) findViewById(R.id.btn_positive);
			btnCancel = (TextView) findViewById(R.id.btn_cancel);

			btnPositive.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// The positive button only closes the dialog and leaves the user on this screen. The
			// cancel button closes it and opens the phone login screen.
			case R.id.btn_positive:
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
			
				IntentUtil.startLoginPhoneActivity(RegistActivity.this);
				break;

			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	}

	private RegistErroDialog mRegistErroDialog;
	private PhoneRegistdeDialog mPhoneRegistdeDialog;

	/**
	 * Handles replies to the verification-code request. A Handler created during field
	 * initialisation binds to the thread building the activity, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// On success the countdown keeps running, so the user cannot request another code
			// until it ends.
			case 1:

				break;
			// Stops the countdown so the code button is usable again, then offers the dialog for
			// an already-registered phone.
			case -12001:// 手机号重复，跳转登录
				resetVerCodeBtn();
				mPhoneRegistdeDialog.show();
				break;
			// ExceptionCode is a final int with a constant initialiser, so it is legal as a case
			// label. It gets its own branch because the empty message sent for failures has no
			// obj, and the default branch calls msg.obj.toString().
			case ExceptionCode:
				MyToast.show(RegistActivity.this, "数据异常！", Toast.LENGTH_LONG);
				resetVerCodeBtn();
				break;
			default:
				resetVerCodeBtn();
				MyToast.show(RegistActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG);
				break;
			}
		}
	};

	/**
	 * true means no countdown is running and the code button may be enabled; StartCountdownVerCode
	 * sets it false and the timer thread sets it back when the count reaches zero.
	 */
	private boolean mStartContDown = true;
	/** 验证码倒计时 倒数60秒 **/
	private int mContDown = 60;

	/**
	 * Ends any running countdown at once. It restores the full 60 seconds for the next request and
	 * re-enables the button with its retry label.
	 */
	private void resetVerCodeBtn() {

		mContDown = 60;
		mStartContDown = true;
		mBtnVerCode.setEnabled(true);
		mBtnVerCode.setText("重新获取");
		mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
	}

	/**
	 * 判断输入信息是否正确，进行注册
	 */
	private void onClickRegist() {
		// Only the phone format is checked here. The other fields cannot be empty because
		// RefreshRegistBtn keeps this button disabled until all three have text.
		if (!Utils.isPhone(mEditPhone.getText().toString().trim())) {
			mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
			mRegistErroDialog.setTextTip("手机号码错误");
			mRegistErroDialog.show();
			return;
		}
		// The progress dialog stays up until mPhoneRegistHandler handles the result and calls
		// dismiss.
		mMyDialog.show();
		Utils.executeTask(new postRegistRunnable());
	}

	private void onClickBtnVerCode() {

		String phoneNum = mEditPhone.getText().toString().trim();
		if (!Utils.isPhone(phoneNum)) {
			mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
			mRegistErroDialog.setTextTip("手机号码错误");
			mRegistErroDialog.show();
			return;
		}
		// The countdown starts before the request is sent, so the button locks right away. Any
		// failure later unlocks it through resetVerCodeBtn in mHandler.
		StartCountdownVerCode();

		Utils.executeTask(new Runnable() {
			public void run() {

				String mobileUrl = getMobileUrl();
				try {
					HttpDownload httpDown = new HttpDownload(mobileUrl);
					String msg = httpDown.getContent();
					JSONObject jsonobj = new JSONObject(msg);
					/**** json数据解析 *****/
					android.os.Message ms = new android.os.Message();
					// optInt gives 0 when MsgCode is missing, so such a reply falls to the default
					// branch and shows the Msg text.
					ms.what = jsonobj.optInt("MsgCode");
					ms.obj = jsonobj.optString("Msg");
					mHandler.sendMessage(ms);

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, whether network or JSON parsing, is reported with
					// ExceptionCode (17) and no text.
					mHandler.sendEmptyMessage(ExceptionCode);
				}
			}

			private String getMobileUrl() {

				// Substitutes the trimmed phone number into the url_phone_vercode format string.
				return String.format(getString(R.string.url_phone_vercode),
						mEditPhone.getText().toString().trim());
			}
		});
	}

	/**
	 * 开始验证码倒计时
	 *
	 */
	protected void StartCountdownVerCode() {

		// Only resets the counter and flips the flag. The already-running timer thread begins
		// decrementing at its next one-second tick.
		mBtnVerCode.setEnabled(false);
		mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
		mContDown = 60;
		mStartContDown = false;
	}

	/**
	 * 计时
	 */
	private void timerSechedule() {

		// One thread per activity instance. It wakes every 1000 ms and does nothing while
		// mStartContDown is true. Example: after a request mContDown is 60; the first tick shows
		// "(59)", and the sixtieth tick reaches 0, restores the flag and re-enables the button,
		// about 60 seconds in all.
		Thread threadDown = new Thread(new Runnable() {
			public void run() {

				while (mTimer) {
					Utils.sleep(1000);
					if (!mStartContDown) {
						mContDown--;
						// The decrement happens on this thread, but the label update is posted to
						// the UI thread, because views may only be changed there.
						runOnUiThread(new Runnable() {
							public void run() {

								mBtnVerCode.setText("(" + mContDown
										+ ")重新获取");
								if (mContDown <= 0) {
									mStartContDown = true;
									mBtnVerCode.setEnabled(true);
									mBtnVerCode.setText("重新获取");
									mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
								}
							};
						});
					}
				}
			}
		});
		threadDown.start();
	}

	/**
	 * 0X111 is 273 decimal, which is why mPhoneRegistHandler handles success under case 273. 0X222
	 * is 546.
	 */
	private final int UpdateUserInfoSuccess = 0X111;
	private final int UpdateUserInfoFailed = 0X222;
	/**
	 * Posts the user's city, province, chosen exam subjects, user id and subject level to
	 * url_user_msg_ok. It reports UpdateUserInfoSuccess only when MsgCode is 1; a non-1 MsgCode or
	 * any exception reports UpdateUserInfoFailed.
	 */
	class postUserMsgRunnable implements Runnable {
		public postUserMsgRunnable() {
		}

		@Override
		public void run() {
			List<HashMap<String, String>> parm = new ArrayList<HashMap<String, String>>();
			android.os.Message message = new android.os.Message();
			String exam = "";
			List<ExamSubject> list = StaticMemberUtils.geSlidingMenuExamList();
			if (list != null) {
				// Joins the subject IDs with commas and no trailing comma. Example: IDs 3, 7 and
				// 12 give "3,7,12". A null list leaves the value as an empty string.
				for (int i = 0; i < list.size(); i++) {
					exam += ((ExamSubject) StaticMemberUtils.geSlidingMenuExamList().get(i))
							.getSubjectID();
					if (i != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
						exam += ",";
					}
				}

			}
			int province = ExamApplication.getProvinceID();
			int city = ExamApplication.getCityID();

			HashMap<String, String> spMap = null;

			spMap = new HashMap<String, String>();
			spMap.put("key", "UserId");
			spMap.put("value",
					ExamApplication.getAccountInfo().userId + "");
			HashMap<String, String> spMap3 = new HashMap<String, String>();
			spMap3.put("key", "EnterAreaId");
			spMap3.put("value", province + "");

			HashMap<String, String> spMap5 = new HashMap<String, String>();
			spMap5.put("key", "CityID");
			spMap5.put("value", city + "");

			HashMap<String, String> spMap1 = new HashMap<String, String>();
			spMap1.put("key", "ExamSubjects");
			spMap1.put("value", exam);

			HashMap<String, String> spMap2 = new HashMap<String, String>();
			spMap2.put("key", "SubjectLevel");
			spMap2.put("value", ConfigExam.subject_exam_level + "");

			// Each parameter is a map holding a "key" and a "value" entry, and they are sent in
			// this order: CityID, EnterAreaId, ExamSubjects, UserId, SubjectLevel.
			parm.add(spMap5);
			parm.add(spMap3);
			parm.add(spMap1);
			parm.add(spMap);
			parm.add(spMap2);
			try {
				String s = HttpUtil.post(getString(R.string.url_user_msg_ok),
						parm);
				JSONObject jsonobj = new JSONObject(s);
				if (jsonobj.getInt("MsgCode") == 1) {
					mPhoneRegistHandler.sendEmptyMessage(UpdateUserInfoSuccess);
				} else {
					mPhoneRegistHandler.sendEmptyMessage(UpdateUserInfoFailed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mPhoneRegistHandler.sendEmptyMessage(UpdateUserInfoFailed);
			}

		}
	}

	/**
	 * 注册请求
	 *
	 */
	class postRegistRunnable implements Runnable {

		@Override
		public void run() {

			// Sends the trimmed phone as UserName with the trimmed password and code, plus IsOAuth
			// "0" and an empty InfoType.
			List<HashMap<String, String>> parm = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> spMap = new HashMap<String, String>();
			spMap.put("key", "UserName");
			spMap.put("value", mEditPhone.getText().toString().trim() + "");
			HashMap<String, String> spMap1 = new HashMap<String, String>();
			spMap1.put("key", "Password");
			spMap1.put("value", mEditPassword.getText().toString().trim() + "");
			HashMap<String, String> spMap2 = new HashMap<String, String>();
			spMap2.put("key", "VerCode");
			spMap2.put("value", mEditVerCode.getText().toString().trim() + "");

			HashMap<String, String> spMap3 = new HashMap<String, String>();
			spMap3.put("key", "IsOAuth");
			spMap3.put("value", "0");

			HashMap<String, String> spMap4 = new HashMap<String, String>();
			spMap4.put("key", "InfoType");
			spMap4.put("value", "");

			parm.add(spMap);
			parm.add(spMap1);
			parm.add(spMap2);
			parm.add(spMap3);
			parm.add(spMap4);
			try {
				String uuid = DeviceUuidFactory.getDeviceUuid().toString();
				String s = "";
				// The device UUID is placed in the url_Login_RegV3 format string only when
				// ExamApplication reports a login; otherwise an empty string is used.
				if (ExamApplication.getLogined()) {
					s = HttpUtil.post(String.format(
							getString(R.string.url_Login_RegV3), uuid), parm);
				} else {
					s = HttpUtil.post(String.format(
							getString(R.string.url_Login_RegV3), ""), parm);
				}

				JSONObject jsonobj = new JSONObject(s);
				android.os.Message ms = new android.os.Message();
				// Both 1 and -12002 save the returned account, token, portrait and mobile fields.
				// For -12002 this happens before the handler opens RegistPhoneExist.
				if (jsonobj.optInt("MsgCode") == 1
						|| jsonobj.optInt("MsgCode") == -12002) {
					AccountInfo accountInfo = new AccountInfo();

					accountInfo.userId = jsonobj.optInt("UserID");
					accountInfo.userName = jsonobj.optString("UserName");
					accountInfo.password = jsonobj.optString("Password");
					accountInfo.isRegist = true;
					accountInfo.isTourist = false;
					ExamApplication.setIsLogoutTourist(false);
					// The current subject is copied into the new account only when a login was
					// already in place.
					if (ExamApplication.getLogined()) {
						accountInfo.subjectId = ExamApplication.getSubjectID();
					}
					ExamApplication.setToken(jsonobj.optString("Token"));
					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setAccountInfoCach();
					ExamApplication.setMobileContext(jsonobj
							.optString("MobileContext"));
					ExamApplication.setPortrait(jsonobj.optString("Portrait"));
					ExamApplication
							.setRegMobile(jsonobj.optString("RegMobile"));
					UmengEvent.onEnent(statisticsType1, statisticsType2, 1);
					MobclickAgent.onEvent(ExamApplication.getInstance(), "Regist_Sucesss");

				} else {
					MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_Regist_Erro");
				}
				// Every parsed reply forwards its Msg and MsgCode to the handler, whatever the
				// code. A failure to post or parse sends -1 with no text.
				ms.obj = jsonobj.optString("Msg");
				ms.what = jsonobj.optInt("MsgCode");
				mPhoneRegistHandler.sendMessage(ms);
			} catch (Exception e) {

				e.printStackTrace();
				mPhoneRegistHandler.sendEmptyMessage(-1);
			}

		}
	}

	/**
	 * Used by the code-request worker as the what value for any failure. It must not match a code
	 * the handler expects from the server.
	 */
	private final int ExceptionCode = 17;

	/**
	 * 注册结果处理
	 */

	private Handler mPhoneRegistHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
				// 273 is UpdateUserInfoSuccess. With a login in place and an unregistered account,
				// every activity is destroyed and the main screen starts. With a registered
				// account, the login and user-info screens and this one are finished. Without a
				// login, the main screen starts and the logged-in flag is set.
				case 273:
					if (ExamApplication.getLogined()) {
						if (!ExamApplication.getAccountInfo().isRegist) {
							Utils.destoryAllActivitiys();
							IntentUtil.startMainActivity(RegistActivity.this);
						} else {
							if (ExamApplication.LoginPhoneActivity != null) {
								((LoginPhoneActivity) ExamApplication.LoginPhoneActivity)
										.finish();
							}
							if (ExamApplication.RegistUserInfoActivity!= null) {
								((RegistUserInfoActivity) ExamApplication.RegistUserInfoActivity).finish();
							}
							RegistActivity.this.finish();

						}
					} else {
						IntentUtil.startMainActivity(RegistActivity.this);
						ExamApplication.setLogined(true);
					}

					mMyDialog.dismiss();
					break;
				case UpdateUserInfoFailed:
					mMyDialog.dismiss();
					break;
			// -1 comes only from the worker's catch block, which carries no message text, so a
			// fixed toast is shown.
			case -1:
				mMyDialog.dismiss();
				MyToast.show(RegistActivity.this, "注册异常！", Toast.LENGTH_LONG);
				break;
			// Codes 0 and -200 show the server's Msg text as a toast.
			case 0:
			case -200:
				mMyDialog.dismiss();
				MyToast.show(RegistActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG);
				break;
			// With a login in place, the login and user-info screens are finished along with this
			// one. Otherwise the boolean extra RegistUserInfo decides the next step.
			case 1:
				if (ExamApplication.getLogined()) {
					if (ExamApplication.LoginPhoneActivity != null) {
						((LoginPhoneActivity) ExamApplication.LoginPhoneActivity)
								.finish();
					}
					if (ExamApplication.RegistUserInfoActivity!= null) {
						((RegistUserInfoActivity) ExamApplication.RegistUserInfoActivity).finish();
					}




					RegistActivity.this.finish();
				}else {
					// With RegistUserInfo true, the handler sends UpdateUserInfoSuccess to itself.
					// Because no login is in place, case 273 then starts the main screen and sets
					// the logged-in flag.
					if (getIntent().getExtras().getBoolean("RegistUserInfo")) {
						mPhoneRegistHandler.sendEmptyMessage(UpdateUserInfoSuccess);
					}else {
						// Otherwise the user continues to RegistUserInfoActivity, which receives
						// the same statistics types this screen got.
						mMyDialog.dismiss();
						Intent intent = new Intent(RegistActivity.this,
								RegistUserInfoActivity.class);
						intent.putExtra("statisticsType1", statisticsType1);
						intent.putExtra("statisticsType2", statisticsType2);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
					}

				}


				break;
			// By this point the worker has already stored the account from the reply; this branch
			// only opens RegistPhoneExist.
			case -12002:// 手机号已经注册
				mMyDialog.dismiss();
				Intent intent = new Intent(RegistActivity.this,
						RegistPhoneExist.class);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				break;
			// The three codes -11001, -11002 and -11003 all show the same code-error dialog,
			// filled with the server's own message.
			case -11001:
				mMyDialog.dismiss();
				mRegistErroDialog.setTextContent(msg.obj.toString());
				mRegistErroDialog.setTextTip("验证码错误");
				mRegistErroDialog.show();
				break;
			case -11002:
				mMyDialog.dismiss();
				mRegistErroDialog.setTextContent(msg.obj.toString());
				mRegistErroDialog.setTextTip("验证码错误");
				mRegistErroDialog.show();
				break;
			case -11003:
				mMyDialog.dismiss();
				mRegistErroDialog.setTextContent(msg.obj.toString());
				mRegistErroDialog.setTextTip("验证码错误");
				mRegistErroDialog.show();
				break;
			case -12001:// 手机号重复
				mMyDialog.dismiss();
				mPhoneRegistdeDialog.show();
				break;
			// Any other code is ignored here.
			default:
				break;
			}
		}
	};

	class SmsObserver extends ContentObserver {

		/**
		 * The context argument is not stored. Change callbacks are delivered on the given handler.
		 */
		public SmsObserver(Context context, Handler handler) {

			super(handler);

		}

		@Override
		public void onChange(boolean selfChange) {

			super.onChange(selfChange);
		}

	}

}
