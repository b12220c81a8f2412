/*
 * Third observer demo screen, where the user info is edited: clicking the save entry builds a
 * UserInfo from the typed name and stores it in the shared UserInfoManager. Like the other two
 * screens, it redraws the stored info on resume and on each observer callback.
 */
package com.example.xxp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;
import com.example.xxp.info.UserInfo;

import java.util.Observable;

public class ObserverActivity3 extends BaseActivity {

	private TextView mObserver3;
	private EditText mEditName;
	private TextView mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_observer3);
		setTitle("监听者3");
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	private void initView() {
		mObserver3 = (TextView) findViewById(R.id.observer3);
		mObserver3.setOnClickListener(mOnclickListener);

		mData = (TextView) findViewById(R.id.data);

		mEditName = (EditText) findViewById(R.id.edit_name);

		update();
	}

	private View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onSave();
		}
	};

	/**
	 * Only the name comes from input; age 10 and sex "男" are fixed, and an empty field yields a
	 * UserInfo with an empty name rather than none.
	 */
	private void onSave() {
		String userName = mEditName.getText().toString();
		UserInfo userInfo = new UserInfo(userName, 10, "男");
		userInfoManager.setUserInfo(userInfo);
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);

		update();
	}

	private void update() {
		UserInfo userInfo = userInfoManager.getUserInfo();
		if (userInfo == null) {
			mData.setText("UserInfo is null.");
		} else {
			mData.setText("UserName=" + userInfo.getName()
					+ ", UserAge=" + userInfo.getAge()
					+ ", UserSex=" + userInfo.getSex());
		}
	}

}
