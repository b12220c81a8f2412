/*
 * Lets the user edit a mailing address (recipient, phone, province and city, street address),
 * prefilled from the cached account info, and save it to the server. onCreate copies the account
 * fields into member strings, binds the views and fills them. The province and city come from a
 * separate picker screen whose result updates the label and IDs. Saving validates the form and
 * then posts it from a background task, which on success writes the new values back into the
 * cached account and finishes with RESULT_OK. Back navigation compares the form with the cached
 * account and asks for confirmation when they differ.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.login.SelectMailAddressAreaActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MailAddressActivity extends BaseActivity {
	private ColorButton mSaveButton;

	private ColorEditText mNameEditText;
	private ColorEditText mPhoneNumberEditText;
	private ColorEditText mAddressEditText;

	private LinearLayout mLinearArea;
	private TextView mTvArea;

	/**
	 * Working copies of the address fields, loaded from the account in initData, overwritten from
	 * the views by save() and back() and by the picker result, then read by AddExpressRunnable on
	 * its background thread.
	 */
	private String mAddress;
	private String mReceiceName;
	private String mPhoneNumber;
	private String mProvice;
	private String mCity;
	private String mArea;
	private int mProviceID;
	private int mCityID;

	private MyDialog mMyDialog;
	/**
	 * Set from the "OrderNo" extra when present; otherwise it stays empty and is still sent to the
	 * server as an empty value.
	 */
	private String OrderNo = "";

	private MySharedPreferences mMySharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		setContentLayout(R.layout.new_activity_mail_address);
		setTitle("邮寄信息");
		// initData must run before setUI, because setUI2 fills the views from the fields initData
		// loads, and initView must run before both because it binds those views.
		initData();
		initView();
		setUI();
	}

	private void initData() {
		if (getIntent().hasExtra("OrderNo")) {
			OrderNo = getIntent().getStringExtra("OrderNo");
		}
		AccountInfo account = ExamApplication.getAccountInfo();
		mAddress = account.AddressDetail;
		mReceiceName = account.ReceiveUserName;
		mPhoneNumber = account.ReceiveUserTel;
		mProvice = account.ProviceName;
		mCity = account.CityName;
		mProviceID = account.ProviceId;
		mCityID = account.CityId;
	}

	private void initView() {
		mAddressEditText = (ColorEditText) findViewById(R.id.addr_edit_text);
		mNameEditText = (ColorEditText) findViewById(R.id.name_edit_text);
		mPhoneNumberEditText = (ColorEditText) findViewById(R.id.phone_edit_text);
		mLinearArea = (LinearLayout) findViewById(R.id.ll_area);
		mLinearArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker only opens through the callback handed to TouristManager.onClick, so
				// that call decides whether it opens at all.
				TouristManager.onClick(MailAddressActivity.this,4,0,false,new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(MailAddressActivity.this,"V3_mLinearArea");
						Intent it = new Intent(MailAddressActivity.this, SelectMailAddressAreaActivity.class);
						it.putExtra("provinceID", mProviceID);
						it.putExtra("cityID", mCityID);
						// The current province and city IDs go along as extras, and request code
						// 0x111 must match the case in onActivityResult.
						startActivityForResult(it, 0x111);
					}
				},-1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mTvArea = (TextView) findViewById(R.id.tv_examarea);
	}

	private void setUI() {
		getbtn_right().setText("保存");
		getbtn_right().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						save();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		setUI2();
	}

	private void setUI2() {
		if (!TextUtils.isEmpty(mAddress)) {
			mAddressEditText.setText(mAddress);
		}

		if (!TextUtils.isEmpty(mReceiceName)) {
			mNameEditText.setText(mReceiceName);
		}

		if (!TextUtils.isEmpty(mPhoneNumber)) {
			mPhoneNumberEditText.setText(mPhoneNumber);
		}

		// Writes the label in the "province city" form that back() compares against to detect
		// unsaved changes.
		if (TextUtils.isEmpty(mProvice) == false || TextUtils.isEmpty(mCity) == false) {
			mTvArea.setText(mProvice + " " + mCity);
		}
	}

	private void save() {
		mAddress = mAddressEditText.getText().toString();
		mReceiceName = mNameEditText.getText().toString();
		mPhoneNumber = mPhoneNumberEditText.getText().toString();
		// The area is validated by the label text, not by the IDs, so it counts as filled once the
		// account had a region or the picker returned one.
		mArea = mTvArea.getText().toString();

		if (TextUtils.isEmpty(mReceiceName) || TextUtils.isEmpty(mPhoneNumber) || TextUtils.isEmpty(mArea) || TextUtils.isEmpty(mAddress)) {
			new DialogUtils(MailAddressActivity.this, 1, "为保证你尽快收到资料，<br>请完善邮寄信息", new String[] { "确定" }, true, new OnDialogListener() {
				@Override
				public void onLeftButton() {
				}
			}).setNegativeTextColor(R.color.new_head_bg);
			return;
		}
		// Only the length is checked: a 10-digit entry such as "1380013800" is rejected, while any
		// text of 11 or more characters passes.
		if (mPhoneNumber.length() < 11) {
			new DialogUtils(MailAddressActivity.this, 1, "输入手机号格式不正确，<br>请重新填写", new String[] { "确定" }, true, new OnDialogListener() {
				@Override
				public void onLeftButton() {
				}
			}).setNegativeTextColor(R.color.new_head_bg);
			return;
		}
		mMyDialog.setTextTip("正在保存信息");
		mMyDialog.show();
		// The progress dialog stays up until the runnable dismisses it on the UI thread in each
		// outcome.
		Utils.executeTask(new AddExpressRunnable());

	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onBackTopPressed() {
		back();
	}

	/**
	 * Also copies the current edits into the member fields, so the saved state is compared against
	 * exactly what is on screen.
	 */
	private void back() {
		mAddress = mAddressEditText.getText().toString();
		mReceiceName = mNameEditText.getText().toString();
		mPhoneNumber = mPhoneNumberEditText.getText().toString();
		String tempArea = mTvArea.getText().toString();
		// Example: an account with province "A" and city "B" expects the label "A B"; if all four
		// values match, the page closes without asking.
		if (mAddress.equals(ExamApplication.getAccountInfo().AddressDetail) && mReceiceName.equals(ExamApplication.getAccountInfo().ReceiveUserName)
				&& mPhoneNumber.equals(ExamApplication.getAccountInfo().ReceiveUserTel)
				&& tempArea.equals(ExamApplication.getAccountInfo().ProviceName + " " + ExamApplication.getAccountInfo().CityName)) {
			finish();
		} else {
			// The two-button dialog only finishes on the right button; the left button leaves the
			// page open with the edits intact.
			DialogUtils dialogUtil = new DialogUtils(MailAddressActivity.this, 2, "你的邮寄地址还未保存，<br>确认返回？", new String[] { "取消", "确定" },
					true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							finish();
						}

						@Override
						public void onLeftButton() {

						}
					});
			dialogUtil.setPostiveTextColor(R.color.new_head_bg);
			dialogUtil.setNegativeTextColor(R.color.new_color7);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x111:
			if (resultCode == RESULT_OK) {
				// The label takes the "cityname" extra, while the province and city names are kept
				// separately for the account update. A missing ID extra becomes -1.
				mTvArea.setText(data.getStringExtra("cityname"));
				mProviceID = data.getIntExtra("provinceID", -1);
				mCityID = data.getIntExtra("CityID", -1);
				mProvice = data.getStringExtra("province");
				mCity = data.getStringExtra("city");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Posts the form fields to the save-address URL off the UI thread, then switches back to the
	 * UI thread to dismiss the dialog and report the result.
	 */
	class AddExpressRunnable implements Runnable {
		public void run() {
			String addExpressURL = getAddExpressURL();

			try {
				// The request body is a list of maps, each holding a "key" and a "value" for one
				// form field. The IDs are sent as decimal strings.
				List<HashMap<String, String>> valuse = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> phoneMap = new HashMap<String, String>();
				HashMap<String, String> receiverMap = new HashMap<String, String>();
				HashMap<String, String> provinceIDMap = new HashMap<String, String>();
				HashMap<String, String> cityIDMap = new HashMap<String, String>();
				HashMap<String, String> addressMap = new HashMap<String, String>();
				HashMap<String, String> orderNumMap = new HashMap<String, String>();

				phoneMap.put("key", "ReceiveUserTel");
				phoneMap.put("value", mPhoneNumber);

				receiverMap.put("key", "ReceiveUserName");
				receiverMap.put("value", mReceiceName);

				provinceIDMap.put("key", "ProviceId");
				provinceIDMap.put("value", mProviceID + "");

				cityIDMap.put("key", "CityId");
				cityIDMap.put("value", mCityID + "");

				addressMap.put("key", "AddressDetail");
				addressMap.put("value", mAddress);
				if (!TextUtils.isEmpty(OrderNo)) {
					orderNumMap.put("key", "OrderNo");
					orderNumMap.put("value", OrderNo);
				} else {
					orderNumMap.put("key", "OrderNo");
					orderNumMap.put("value", "");
				}

				valuse.add(phoneMap);
				valuse.add(receiverMap);
				valuse.add(provinceIDMap);
				valuse.add(cityIDMap);
				valuse.add(addressMap);
				valuse.add(orderNumMap);
				String result = HttpUtil.post(addExpressURL, valuse);
				JSONObject jsonObject = new JSONObject(result);
				// An "S" of 1 means success; any other value shows the server's "Msg" text. A
				// non-JSON reply or a missing key throws into the catch below.
				int S = jsonObject.getInt("S");
				final String msg = jsonObject.getString("Msg");
				if (S != 1) {
					runOnUiThread(new Runnable() {
						public void run() {
							mMyDialog.dismiss();
							MyToast.show(MailAddressActivity.this, msg, 1000);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(MailAddressActivity.this, "保存成功", 1000);
							// The cached account changes only after the server accepts the save,
							// so a failed save leaves it as it was.
							AccountInfo account = ExamApplication.getAccountInfo();
							account.AddressDetail = mAddress;
							account.ReceiveUserName = mReceiceName;
							account.ReceiveUserTel = mPhoneNumber;
							account.ProviceName = mProvice;
							account.CityName = mCity;
							account.ProviceId = mProviceID;
							account.CityId = mCityID;
							ExamApplication.setAccountInfo(account);
							mMyDialog.dismiss();

							// RESULT_OK tells the calling screen that the address was saved.
							setResult(RESULT_OK);
							finish();
						}
					});

				}
			} catch (Exception e) {
				// Any exception, including a network failure, ends with the dialog dismissed and a
				// generic failure toast.
				runOnUiThread(new Runnable() {
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(MailAddressActivity.this, "保存信息失败", 1000);
					}
				});
			}

		}

		private String getAddExpressURL() {
			// No format arguments are passed, so the string resource supplies the URL.
			String url = String.format(getString(R.string.url_save_mail_address));
			return url;
		}
	}

}
