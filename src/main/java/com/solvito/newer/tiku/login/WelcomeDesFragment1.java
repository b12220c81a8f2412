/*
 * Builds the first introduction page: it inflates the page layout, sets its two text lines
 * according to the app's package name, and starts a frame animation on its image. The host
 * activity calls reStartAnimation when this page is selected again, which reuses the drawable
 * stored at creation. The lifecycle and visibility overrides call the superclass and then report
 * the same event to the Sensors Data fragment tracker.
 */
package com.solvito.newer.tiku.login;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

/**
 * 引导页第一页Fragment
 * 
 */
public class WelcomeDesFragment1 extends Fragment {
	private ImageView Im_content ;
	private TextView tv_start_page_introduce1;
	private TextView tv_start_page_introduce2;
	/**
	 * Set in onCreateView and null until then, which is why reStartAnimation checks it.
	 */
	AnimationDrawable drawable = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflating with a null parent means the root's layout attributes from the XML are not
		// applied; the container supplies layout parameters when the view is added.
		View view = inflater.inflate(R.layout.new_wel_des_fragment, null);
		Im_content = (ImageView) view.findViewById(R.id.Im_content);
		
		
		tv_start_page_introduce1 = (TextView) view.findViewById(R.id.tv_start_page_introduce1);
		tv_start_page_introduce2 = (TextView) view.findViewById(R.id.tv_start_page_introduce2);
		// Only three package names get custom text; for any other name the two views keep what the
		// layout gives them.
		if("wannengku".equals(Utils.getPackageName1())){
			tv_start_page_introduce1.setText(ExamApplication.getInstance().getString(R.string.app_in_name));
			tv_start_page_introduce2.setText("专业、便捷、高效、准");
		}else if("wantiku".equals(Utils.getPackageName1())){
			tv_start_page_introduce1.setText("考证通关大杀器");
			tv_start_page_introduce2.setText("科学通关 懒人必备");
		} else if("kaoshiba".equals(Utils.getPackageName1())){
			tv_start_page_introduce1.setText("学，直播押题");
			tv_start_page_introduce2.setText("离线课程专题冲刺");
		}
		
		Im_content.setImageResource(R.drawable.new_wel_one_loading);
		// The cast requires new_wel_one_loading to be an animation-list drawable; any other
		// drawable type throws ClassCastException here.
		drawable = (AnimationDrawable) Im_content.getDrawable();
		drawable.start();
		return view;
	}
	public void reStartAnimation(){
		if (drawable!=null) {
			// Stopping first makes start begin again from the first frame; start on a running
			// animation is ignored.
			drawable.stop();
			drawable.start();
		}
	
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each tracking override calls super first, then forwards the event to
		// FragmentTrackHelper.
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
