/*
 * Shows a screen whose header title is built from an optional "DisplayTitle" intent extra, falling
 * back to a default title. onCreate sets up the status bar, the layout and the registration in
 * ExamApplication.mActivityList, then resolves TitleName, and only then calls initView, which
 * writes the title and wires the back button.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class JieTiInfoActivity extends FragmentActivity {

	private RelativeLayout header_layout;
    private TextView header_title;
    private ImageView back;

	/**
	 * Default title; onCreate reassigns it on every path, so this value only holds until onCreate
	 * runs.
	 */
	private String TitleName = "高频专练";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
		setContentView(R.layout.new_activity_jieti_info_new);
		ExamApplication.mActivityList.add(JieTiInfoActivity.this);
		if (getIntent().hasExtra("DisplayTitle")) {
			TitleName = getIntent().getStringExtra("DisplayTitle");
			// An empty extra, or the literal text "null", is treated as missing, so a "null" extra
			// still shows the default title.
			if (TextUtils.isEmpty(TitleName) || "null".equals(TitleName)) {
				TitleName = "高频专练";
			}
		}else{
		    TitleName = "高频专练";
        }
		initView();
	}

	private void initView() {

        header_layout =  findViewById(R.id.header_layout);

        header_title = findViewById(R.id.header_title);
        // The header text is a fixed prefix followed by the resolved TitleName.
        header_title.setText("万题库"+TitleName);

        back =  findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this screen, then the click is passed to the analytics tracker.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

	}
}
