/*
 * Shows two record pages, recharge records and prize records, in a ViewPager with two title
 * buttons above underline views. currentTag holds the selected page. Button taps set it and move
 * the pager, while swipes set it in onPageSelected, and both paths then call setMode to colour the
 * active button and its underline. Each switch also logs a click or slide event. For one package
 * name, a title-bar button is added that leads to the notification screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.RechargeListFragment;
import com.solvito.newer.tiku.test_fragment.RecordListFragment;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

 @SuppressWarnings("unused")
public class RechargeListActivity extends BaseFragmentActivity implements View.OnClickListener{
	 
     private ColorButton mBtnYuanBaoList;
     private ColorButton mBtnHuoJiangList;
 	private ColorTextView mYuanBaoList;
 	private ColorTextView mHuoJiangList;
     /**
      * 0 for recharge records, 1 for prize records. It starts at 0, and setMode does not run until
      * the first switch, so the tabs keep the styling they were inflated with.
      */
     private int        currentTag;
 	
 	private RechargeListFragment mYuanBaoListFragment;
 	private RecordListFragment mHuoJiangListFragment;
     private ViewPager mViewPager;

 	 
 	/**
 	 * Holds the two fragments in page order, 0 for recharge and 1 for prize, matching the indexes
 	 * the buttons pass to setCurrentItem.
 	 */
 	private ArrayList<Fragment> list = null;
 	 

 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentLayout(R.layout.new_activity_rechargelist);
        setTitle("充值记录");
 		initView();
 		initData();

 	}
 	
 	
  private void initView() {
 	 mBtnYuanBaoList = (ColorButton) findViewById(R.id.btn_first);
 	 mBtnHuoJiangList = (ColorButton) findViewById(R.id.btn_second);
 	 mYuanBaoList = (ColorTextView) findViewById(R.id.tv_first);
 	 mHuoJiangList = (ColorTextView) findViewById(R.id.tv_second);
 	 mBtnYuanBaoList.setText("充值记录");
	 mBtnHuoJiangList.setText("获奖记录");
     mViewPager = (ViewPager) findViewById(R.id.pager);
 	 mBtnYuanBaoList.setOnClickListener(this);
 	 mBtnHuoJiangList.setOnClickListener(this);   
  }
  
  private void initData() {        
			list = new ArrayList<Fragment>();
			mYuanBaoListFragment = new RechargeListFragment();
			mHuoJiangListFragment = new RecordListFragment();			
			list.add(mYuanBaoListFragment);
			list.add(mHuoJiangListFragment);	

	 		
	 		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
			// A limit of 2 covers both pages, so neither fragment is torn down while the other is
			// shown.
			mViewPager.setOffscreenPageLimit(2);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
                 
				// Both swipes and setCurrentItem calls that change the page land here, so a button
				// tap can log its click event and then this slide event too.
				public void onPageSelected(int arg0) {
					
					if(arg0 == 0){	
						MobclickAgent.onEvent(RechargeListActivity.this, "V3_slide_my_wallet");
						currentTag = 0;
					}else if(arg0 == 1){
						MobclickAgent.onEvent(RechargeListActivity.this, "V3_slide_my_shopping");
						currentTag = 1;
					}
					setMode();
				}
			});
			
		     // The notification button is added only when Utils.getPackageName() matches, ignoring
		     // case; otherwise the right title button is left untouched.
		     if("wannengku".equalsIgnoreCase(Utils.getPackageName())){
					getbtn_right().setVisibility(View.VISIBLE);
					getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
					getbtn_right().setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// TouristManager.onClick decides whether the inner callback runs; only
							// then is the event logged and the notification screen opened for a
							// result with Flag "0".
							TouristManager.onClick(RechargeListActivity.this, 4, 0, false, new TouristManager.ClickListener() {					
								@Override
								public void onClick() {
									MobclickAgent.onEvent(
											RechargeListActivity.this,
											"V3_PersonalCenterNotify");
									Intent intent = new Intent(
											RechargeListActivity.this,
											NotificationMessageActivity.class);
									intent.putExtra("Flag", "0");
									startActivityForResult(intent,
											1638);
									overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation);
								}
							}, -1);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
						
					});
			 }
		}		

  @Override
  protected void onResume() {
 	super.onResume();
 	if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
 	}	
  }
  
  
   /**
    * Example: currentTag 1 gives the prize button and its underline the highlight attribute, and
    * the recharge side the plain text and divider attributes; other values change nothing.
    */
   private  void  setMode(){
		if(currentTag == 0){         
		    mBtnHuoJiangList.setTextColorResource(R.attr.new_wenzi_shen);
		    mBtnYuanBaoList.setTextColorResource(R.attr.new_wenzi_cheng);
		    mYuanBaoList.setBackResource(R.attr.new_wenzi_cheng);
		    mHuoJiangList.setBackResource(R.attr.new_fenge_line);
		}else if(currentTag == 1){
			mBtnHuoJiangList.setTextColorResource(R.attr.new_wenzi_cheng);
		    mBtnYuanBaoList.setTextColorResource(R.attr.new_wenzi_shen);
		    mYuanBaoList.setBackResource(R.attr.new_fenge_line);
		    mHuoJiangList.setBackResource(R.attr.new_wenzi_cheng);
		}
 }

@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_first:
			 MobclickAgent.onEvent(this, "V3_click_my_wallet");	
		     currentTag = 0;
			setMode();
			// Button taps reuse currentTag as the pager index, so the tab order and the page order
			// must match.
			mViewPager.setCurrentItem(currentTag);			
			break;

		case R.id.btn_second:
			 MobclickAgent.onEvent(this, "V3_click_my_shopping");	   
		     currentTag = 1;
			setMode();
			mViewPager.setCurrentItem(currentTag);	
			
			break;

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	} 
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}	
}
