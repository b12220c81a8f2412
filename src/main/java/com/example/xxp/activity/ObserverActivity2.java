/*
 * Second observer demo screen, behaving like the first except that its entry opens
 * ObserverActivity3 and its title differs. It renders the shared UserInfo on each resume and on
 * each update callback from UserInfoManager.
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

public class ObserverActivity2 extends BaseActivity {

	private TextView mObserver2;
	private TextView mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_observer2);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Views are found again on every resume; update needs mData, so initView must run before
		// any redraw here.
		initView();
		setTitle("监听者2");
	}

	private void initView() {
		mObserver2 = (TextView) findViewById(R.id.observer2);
		mObserver2.setOnClickListener(mOnclickListener);

		mData = (TextView) findViewById(R.id.data);

		update();
	}

	private View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(ObserverActivity2.this, ObserverActivity3.class));
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);

		update();
	}

	/**
	 * Null user info is shown as a fixed message; otherwise name, age and sex are joined into one
	 * line.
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
