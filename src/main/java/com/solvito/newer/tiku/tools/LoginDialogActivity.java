/*
 * Runs a one-click login on a transparent screen that shows a progress dialog while the "token"
 * extra is exchanged for an account. OneClickLoginRunnable posts the token and stores the returned
 * account in ExamApplication. It then reports the server code to mLoginHandler, and code 1 starts
 * UpdateUserInfo. That step reads the stored userId, so it must run after the first step, and it
 * fetches the account's status list. mUpdateUserInfoHandler routes that status to the phone-info
 * screen, the registration-info screen or the main screen. Both handlers use the main looper, so
 * dialog, toast and activity work stays on the UI thread.
 */
package com.solvito.newer.tiku.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDialogActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * mLoginHandler also switches on raw server MsgCodes, so this local code sits apart from 1 and
	 * -1.
	 */
	private static final int LOGIN_FAILED = 1092;
	private MyDialog mMyDialog;
	private String token = "";
	/**
	 * PhoneInfoUpdate, RegistUserInfo and RegistPhoneUnPerfect are what codes for
	 * mUpdateUserInfoHandler, kept apart from the 1 and -1 it also handles.
	 */
	private static final int PhoneInfoUpdate = 34;
	/**
	 * Both flags go to the next screen as bundle extras; mBphoneUpdate is never changed here,
	 * while mBRegistUserInfo is cleared when the status list holds -10004 or -10002.
	 */
	private boolean mBphoneUpdate = true;
	private boolean mBRegistUserInfo = true;
	private static final int RegistUserInfo = 17;
	private static final int RegistPhoneUnPerfect = 51;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.acticity_login_dialog);
		hideTitleView();
		setLinearContentBg(R.color.transparent);
		token = getIntent().getStringExtra("token");
		initView();
	}

	private void initView() {
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("登录中...");
		mMyDialog.show();
		Utils.executeTask(new OneClickLoginRunnable());
	}

	class OneClickLoginRunnable implements Runnable {
		@Override
		public void run() {
			List<HashMap<String, String>> post = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> tmap = new HashMap<String, String>();
			// The token is sent as a single form field named LoginToken.
			tmap.put("key", "LoginToken");
			tmap.put("value", "" + token);
			post.add(tmap);
			try {
				//是否是游客
				String strContent;
				String uuid = DeviceUuidFactory.getDeviceUuid().toString();
				// When getLogined() is true the device UUID fills the URL's format placeholder;
				// otherwise an empty string does.
				if (ExamApplication.getLogined()) {//游客
					strContent = HttpUtil.post(String.format(getString(R.string.url_OneClickLogin), uuid), post);
				}else{
					strContent = HttpUtil.post(String.format(getString(R.string.url_OneClickLogin),  ""), post);
				}

				JSONObject jsonObject = new JSONObject(strContent);
				Message message = new Message();

				// Both 1 and -12002 store the returned account. Only 1 goes on to UpdateUserInfo;
				// -12002 lands in mLoginHandler's default branch, which shows Msg and opens the
				// login pre screen.
				if (jsonObject.optInt("MsgCode") == 1 || jsonObject.optInt("MsgCode") == -12002) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.userId = jsonObject.optInt("UserID");
					accountInfo.userName = jsonObject.optString("UserName");
					accountInfo.password = jsonObject.optString("Password");
					accountInfo.isRegist = true;
					accountInfo.isTourist = false;
					ExamApplication.setIsLogoutTourist(false);
					//游客登陆保存用户科目
					if (ExamApplication.getLogined()) {
						accountInfo.subjectId = ExamApplication.getSubjectID();
					}

					ExamApplication.setToken(jsonObject.optString("Token"));
					// UpdateUserInfo builds its URL from this userId, so the account must be saved
					// before code 1 is sent.
					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setAccountInfoCach();
					ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject.optString("RegMobile"));
				} else {
					MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_Regist_Erro");
				}
				// optString gives an empty string when Msg is absent, so the default branch's
				// msg.obj.toString() has text to show.
				message.obj = jsonObject.optString("Msg");
				message.what = jsonObject.optInt("MsgCode");
				mLoginHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as a network error or a reply that is not JSON, becomes -1: a
				// toast, then the screen closes.
				mLoginHandler.sendEmptyMessage(-1);
			}
		}
	}

	private Handler mLoginHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				//登录第一步，验证当前是否登录成功
				Utils.executeTask(new UpdateUserInfo());
				break;
			case -1:
				mMyDialog.dismiss();
				MyToast.show(LoginDialogActivity.this, "登录异常!", Toast.LENGTH_LONG);
				finishB();
				break;
			case LOGIN_FAILED:
				mMyDialog.dismiss();
				if(!Utils.isNetConnected(LoginDialogActivity.this)){
					MyToast.show(LoginDialogActivity.this, R.string.no_net_work_message, Toast.LENGTH_LONG);
				}else{
					MyToast.show(LoginDialogActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG);
				}
				mMyDialog.dismiss();
				finishB();
				break;
			// Every other server code shows its message, closes this screen and opens the login
			// pre screen with argument 1.
			default:
				MyToast.show(LoginDialogActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				finishB();
				IntentUtil.startLoginPreActivity(LoginDialogActivity.this, 1);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void finishB(){
		finish();
	}

	/**
	 * Ends the activity as soon as it is no longer visible, so it is not left on the back stack
	 * under the screen a handler opened.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finishB();
	}

	class UpdateUserInfo implements Runnable {

		@Override
		public void run() {
			String strUrl = getUpdateUserUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(strUrl);
				String strContent = httpDownload.getContent();
				JSONObject jsonRegist = new JSONObject(strContent);
				Log.v("infoId", "strContent = " + strContent);
				// Only MsgCode 1 goes on to status routing; any other code sends -1.
				if (jsonRegist.optInt("MsgCode") == 1) {
					// The nickname is saved in its own try, so a missing NickName still lets the
					// status list be routed.
					try {
						// 保存NickName
						AccountInfo accountInfo = ExamApplication.getAccountInfo();
						accountInfo.nickName = jsonRegist.getString("NickName");
						ExamApplication.setAccountInfo(accountInfo);
						ExamApplication.setAccountInfoCach();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 处理关系用户信息数据
					JSONArray statusList = jsonRegist.getJSONArray("StatusList");
					List<Integer> strStatus = new ArrayList<Integer>();
					for (int i = 0; i < statusList.length(); i++) {
						strStatus.add(statusList.getInt(i));
					}
					// 手机号验证 和 手机号验证未完善绑定手机都会显示  手机号未完善界面PhoneInfoUpdate，否则就进入首页
					if (strStatus.contains(-10001) || strStatus.contains(-10002) || strStatus.contains(-10003) || strStatus.contains(-10004)) {
						if (strStatus.contains(-10001)) {
							mUpdateUserInfoHandler.sendEmptyMessage(RegistPhoneUnPerfect);
						} else if (strStatus.contains(-10004) || strStatus.contains(-10002)) {
							mUpdateUserInfoHandler.sendEmptyMessage(RegistUserInfo);
						} else if (strStatus.contains(-10003)) {
							mUpdateUserInfoHandler.sendEmptyMessage(PhoneInfoUpdate);
						}
					}  else {
						mUpdateUserInfoHandler.sendEmptyMessage(1);
					}
					if (strStatus.contains(-10004) || strStatus.contains(-10002)) {
						mBRegistUserInfo = false;
					}
				} else {
					mUpdateUserInfoHandler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Failures here go to mLoginHandler's -1 case, which shows the same toast and
				// finishes.
				mLoginHandler.sendEmptyMessage(-1);
			}
		}

		private String getUpdateUserUrl(){
			// Depends on the userId stored by OneClickLoginRunnable.
			return String.format(getString(R.string.url_phone_perfect), ExamApplication.getAccountInfo().userId);
		}
	}

	private Handler mUpdateUserInfoHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case PhoneInfoUpdate:
				mMyDialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putBoolean("phoneUpdate", mBphoneUpdate);
				bundle.putBoolean("RegistUserInfo", mBRegistUserInfo);
				IntentUtil.startPhoneInforUpdateAcivity(LoginDialogActivity.this, bundle);
				// This branch does not call finishB; onStop finishes the activity once the new
				// screen covers it.
				return;
			case RegistUserInfo:
			case RegistPhoneUnPerfect:
				mMyDialog.dismiss();
				Bundle bundlePhonenUpdate = new Bundle();
				// Both registration-related codes open the same screen with HintPassword set.
				bundlePhonenUpdate.putBoolean("HintPassword", true);
				bundlePhonenUpdate.putBoolean("phoneUpdate", mBphoneUpdate);		
				IntentUtil.startRegistUserInfoActivity(LoginDialogActivity.this,bundlePhonenUpdate);
				return;
			case 1:
				mMyDialog.dismiss();
				// An already logged-in session clears all activities before opening the main
				// screen; otherwise the logged-in flag is set first.
				if (ExamApplication.getLogined()) {
					Utils.destoryAllActivitiys();
					IntentUtil.startMainActivity(LoginDialogActivity.this);
					finishB();
				} else {
					ExamApplication.setLogined(true);
					IntentUtil.startMainActivity(LoginDialogActivity.this);
					finishB();
				}
				return;
			case -1:
				mMyDialog.dismiss();
				MyToast.show(LoginDialogActivity.this, "登录异常!", Toast.LENGTH_LONG);
				finishB();
				return;
			default:
				mMyDialog.dismiss();
				MyToast.show(LoginDialogActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				finishB();
				return;
			}
		}
	};
}
