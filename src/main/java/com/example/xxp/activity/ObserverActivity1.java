/*
 * First observer demo screen: it shows the user info held by the shared UserInfoManager and links
 * to the second screen. The text is redrawn on every resume and on every observer callback, so it
 * is current on return even if no notification arrived while the screen was hidden.
 */
package com.example.xxp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;
import com.example.xxp.info.UserInfo;

import java.util.Observable;

public class ObserverActivity1 extends BaseActivity {

	private TextView mObserver1;
	private TextView mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_observer1);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView runs on each resume, looking the views up and attaching the listener again
		// before update reads mData.
		initView();
		setTitle("监听者1");
	}

	private void initView() {
		mObserver1 = (TextView) findViewById(R.id.observer1);
		mObserver1.setOnClickListener(mOnclickListener);

		mData = (TextView) findViewById(R.id.data);

		update();
	}

	private View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			startActivity(new Intent(ObserverActivity1.this, ObserverActivity2.class));
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);

		update();
	}

	/**
	 * Both redraw paths end here; a null UserInfo shows a fixed message instead of the fields.
	 */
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
