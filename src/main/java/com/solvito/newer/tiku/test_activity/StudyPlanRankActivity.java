/*
 * Shows the study plan ranking screen with two tabs, each a fragment in a ViewPager, and keeps the
 * tab colours in step with the shown page. onCreate reads the plan id and the starting tab from
 * the Intent, then initView builds both fragments, sets the adapter and moves to the requested
 * tab. currentTag holds the selected tab, 0 or 1; a button click and a page swipe both update it
 * and call setMode to recolour the tabs.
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
import com.solvito.newer.tiku.colorUi.widget.ColorView;
import com.solvito.newer.tiku.test_fragment.StudyRank1Fragment;
import com.solvito.newer.tiku.test_fragment.StudyRank2Fragment;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 类描述 : 排行榜总界面
 */
public class StudyPlanRankActivity extends BaseFragmentActivity implements
        View.OnClickListener {

	private ColorButton mBtnNearLive;
	private ColorButton mBtnTodayLive;
	private ColorTextView mTvNearLive;
	private ColorTextView mTvTodayLive;
	private ColorView view_line1;
	private MyDialog mMydialog;
	/**
	 * Plan id from the "PlanId" extra, -1 when the extra is missing.
	 */
	private int mMyPlanId;

	private ViewPager mViewPager;
	/**
	 * Selected tab, matching both the ViewPager page index and the position in list.
	 */
	private int currentTag = 0;
	/**
	 * Pages in display order; the adapter reads it directly, so it must be filled before
	 * setAdapter.
	 */
	private ArrayList<Fragment> list = null;
	private StudyRank1Fragment mStudyRank1Fragment;
	private StudyRank2Fragment mStudyRank2Fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_study_plan_rank_list);
        setTitle("学习计划排行榜");
		mMydialog = new MyDialog(this, R.style.dialog);
		Intent intent = getIntent();
		mMyPlanId = intent.getIntExtra("PlanId", -1);
		// The "index" extra picks the starting tab and defaults to 0.
		currentTag = intent.getIntExtra("index",0);
		initView();
	}

	private void initView() {
		mBtnTodayLive = findViewById(R.id.btn_first);
		mBtnNearLive = findViewById(R.id.btn_second);

		mTvTodayLive = findViewById(R.id.tv_first);
		mTvNearLive = findViewById(R.id.tv_second);
		view_line1 =findViewById(R.id.view_line1);
		view_line1.setVisibility(View.GONE);

		mBtnTodayLive.setText("耐力榜");
		mBtnNearLive.setText("连续榜");

		mViewPager = findViewById(R.id.pager);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);

		list = new ArrayList<Fragment>();
		mStudyRank1Fragment = new StudyRank1Fragment();
		mStudyRank2Fragment = new StudyRank2Fragment();
		list.add(mStudyRank1Fragment);
		list.add(mStudyRank2Fragment);

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// A limit of 2 keeps the other page alive as well, so switching tabs does not recreate
		// either fragment's view.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Only pages 0 and 1 exist; any other value would leave currentTag unchanged,
				// though setMode still runs.
				if (arg0 == 0) {
					currentTag = 0;
				} else if (arg0 == 1) {
					currentTag = 1;
				}
				setMode();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Set after the listener so that a start on page 1 is reported to onPageSelected, which
		// runs setMode; for page 0 nothing changes and the colours stay as the layout set them.
		mViewPager.setCurrentItem(currentTag);
	}

	@Override
	public void onClick(View v) {
		// Sets the tab and recolours first, then moves the pager; if the page changes,
		// onPageSelected runs setMode again with the same value.
		switch (v.getId()) {
		case R.id.btn_first:
			currentTag = 0;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		case R.id.btn_second:
			currentTag = 1;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		default:
			break;
		}
		// Every click, including ids not handled above, is reported to the analytics helper.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * The selected tab gets the highlight attribute as its button text colour and as the
	 * background of its indicator; the other gets the plain text colour and the divider attribute.
	 * Values other than 0 and 1 change nothing.
	 */
	private void setMode() {
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
		}
	}

	/**
	 * Serves pages straight from list, so the count is list's size, 2 here, and position n returns
	 * list element n.
	 */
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
