/*
 * Menu screen whose only entry opens ObserverActivity1, the first of the observer demo screens.
 */
package com.example.xxp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;

public class DesignPatternActivity extends BaseActivity {

	private TextView mObserverPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_design);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the view lookup, click listener and title are set again each
		// time the screen returns.
		initView();
		setTitle("设计模式");
	}

	private void initView() {
		mObserverPattern = (TextView) findViewById(R.id.observer_pattern);
		mObserverPattern.setOnClickListener(mOnclickListener);
	}

	/**
	 * One listener instance, created with the activity, serves the entry.
	 */
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(DesignPatternActivity.this, ObserverActivity1.class));
		}
	};
}
