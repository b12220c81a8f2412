/*
 * Holds two ranking pages in a ViewPager: ContrWeekFragment at index 0 and ContrInTotalFragment at
 * index 1. Swiping calls onPageSelected, and tapping either button sets Select directly. Both
 * paths set Select and call RefreshButom, which moves the pager to that page and swaps the two
 * buttons' backgrounds so the chosen one looks selected. The other lifecycle overrides only
 * forward events to FragmentTrackHelper.
 */
package com.solvito.tiku.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class LiveContrFragment extends Fragment implements View.OnClickListener{
	private ColorButton btn_contr_week; 
	private ColorButton btn_contr_in_total;
	private ViewPager mViewPager;  	
	/**
	 * Index of the current page, 0 or 1. It is shared by the page listener, the button clicks and
	 * RefreshButom.
	 */
	private int Select = 0;
	private ArrayList<Fragment> list;
	private ContrInTotalFragment mContrInTotalFragment;
	private ContrWeekFragment mContrWeekFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_contr, null);
		btn_contr_week = (ColorButton) view.findViewById(R.id.btn_contr_week);
		btn_contr_in_total = (ColorButton) view.findViewById(R.id.btn_contr_in_total);
		btn_contr_week.setOnClickListener(this);
		btn_contr_in_total.setOnClickListener(this);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mContrInTotalFragment = new ContrInTotalFragment();
		mContrWeekFragment = new ContrWeekFragment();

		// The order of this list fixes the page indexes that the button cases and the RefreshButom
		// cases expect.
		list= new ArrayList<Fragment>();
		list.add(mContrWeekFragment);
		list.add(mContrInTotalFragment);
		// The pages are nested inside this fragment, so they are managed by its child
		// FragmentManager.
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
	
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
	        @Override  
	        public void onPageSelected(int arg0) {  
	        	Select = arg0;
	        	RefreshButom();
	        }  
	        @Override  
	        public void onPageScrolled(int arg0, float arg1, int arg2) {  
	              
	        }  
	 
	        @Override  
	        public void onPageScrollStateChanged(int arg0) {  
	              
	        }  
	    });
		// This moves to the stored page without calling RefreshButom, so the buttons keep their
		// layout backgrounds until a swipe or tap.
		mViewPager.setCurrentItem(Select);// 设置当前页
		
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public class MyPagerAdapter extends FragmentPagerAdapter {  
        public MyPagerAdapter(FragmentManager fm) {  
            super(fm);  
        }  
 
        @Override  
        public Fragment getItem(int arg0) {  
            // Returns the instances built in onCreateView, so the pager shows those same fragment
            // objects.
            return list.get(arg0);  
        }  
 
        @Override  
        public int getCount() {  
            return list.size();  
        }  
    } 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_contr_week:
			// Tapping the button for a page that is already showing still reapplies the same
			// backgrounds.
			Select = 0;
			RefreshButom();
			break;
		case R.id.btn_contr_in_total:
			Select = 1;
			RefreshButom();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	private void RefreshButom(){
		// When this actually changes the page, ViewPager calls onPageSelected, which runs
		// RefreshButom again with the same Select. This is harmless because it sets the same page
		// and backgrounds.
		mViewPager.setCurrentItem(Select);// 设置当前页
		// Only 0 and 1 are handled; any other Select would move the pager but leave the
		// backgrounds as they were.
		switch (Select) {
		case 0:
			btn_contr_week.setBackgroundResource(R.attr.contor_week_select);
			btn_contr_in_total.setBackgroundResource(R.attr.contor_total_normal);
			break;
		case 1:
			btn_contr_week.setBackgroundResource(R.attr.contor_week_normal);
			btn_contr_in_total.setBackgroundResource(R.attr.contor_total_select);
			break;
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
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
