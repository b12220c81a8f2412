/*
 * Shows a row of exam tabs above a swipeable pager that holds one MiYaBListFragment per exam, and
 * keeps the two in step. The exam list comes from StaticMemberUtils. If that is empty, it is
 * parsed from a cached preference string, and if it is still empty the activity finishes. The
 * first tab is the exam whose name matches the saved "isSlectExam" preference. Tab clicks and page
 * swipes both update the shared mPosition and the tab highlight. A page change posts a type-2
 * NavEventBusMsg, and a received type-1 message rebuilds the tabs and pages from fresh data.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HeadNavAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.HeadNavSpaceItemDecoration;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiYaBListActivity extends FragmentActivity {
	private RelativeLayout header_layout;
	private ImageView back, head_nav_more_btn;
	private TextView header_title;

	private RecyclerView mRecyclerView;
	private HeadNavAdapter mHeadNavAdapter;
	private List<ExamSubject> mHeadLists;
	private ViewPager mViewPager;
	private MyPagerAdapter1 mMyPagerAdapter;
	/**
	 * Index shared by mHeadLists, the tab adapter and the pager; it stays 0 when no saved exam
	 * name matches.
	 */
	private int mPosition = 0;
	private String mCurrentContent;
	/**
	 * Fragments held in the same order as mHeadLists and read directly by MyPagerAdapter1, so the
	 * two lists must be rebuilt together before notifyDataSetChanged.
	 */
	private ArrayList<Fragment> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
		// Registering before the possible early finish keeps the unregister in onDestroy matched
		// with a registration.
		EventBus.getDefault().register(this);
		setContentView(R.layout.new_activity_exam_sprint_new);
		ExamApplication.mActivityList.add(this);
		mHeadLists = StaticMemberUtils.geSlidingMenuExamList();// 取出目前科目中所有的考试
		if (mHeadLists == null || mHeadLists.size() == 0) { 
			reGetHeadList();
		}
		// Checked again because reGetHeadList leaves the list empty when nothing is cached, or
		// null when the parsed map lacks the key.
		if (mHeadLists == null || mHeadLists.size() == 0) {
			finish();
			return;
		} else {
			// initPosition must run first, because initView ends by selecting mPosition.
			initPosition();
			initView();
		}
	}

	private void initView() {
		header_layout = (RelativeLayout) findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(getResources().getColor(
				R.color.new_head_bg));
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(ExamApplication.subjectParentName + "密押抢分班");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowBackDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
		head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MiYaBListActivity.this,
						SelectExamActivity.class);
				intent.putExtra("RegistLogin", false);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// 1.指定一个线性的layoutManager
		LinearLayoutManager layoutManager = new CenterLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		// 2.设置四边的间距
		HeadNavSpaceItemDecoration itemDecoration=new HeadNavSpaceItemDecoration(Utils.dip2px(this, 14.3f),
				Utils.dip2px(this, 12f));
		mRecyclerView.addItemDecoration(itemDecoration);
		mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(mHeadNavAdapter);
		mHeadNavAdapter
				.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int postion, View v) {
						// Moving the pager fires onPageSelected only when the page really changes,
						// which then repeats the highlight and posts the type-2 message.
						MiYaBListActivity.this.mPosition = postion;
						setRecyclerViewPosition(postion);
						mViewPager.setCurrentItem(postion);
					}
				});

		list = new ArrayList<Fragment>();
		for (int i = 0; i < mHeadLists.size(); i++) {
			ExamSubject examSubject = mHeadLists.get(i);
			MiYaBListFragment mMiYaBListFragment = new MiYaBListFragment(
					MiYaBListActivity.this, examSubject.getSubjectID());
			list.add(mMiYaBListFragment);
		}
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
		mViewPager.setAdapter(mMyPagerAdapter);
		// Keeps up to five pages on each side of the current one alive instead of destroying them.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int i) {
				mPosition = i;
				setRecyclerViewPosition(i);
				// Type 2 carries the new index; onEventMain reacts only to type 1, so this post
				// does not trigger a refresh here.
				EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
			}
		});

		setRecyclerViewPosition(mPosition);
		mViewPager.setCurrentItem(mPosition);
	}

	private void setRecyclerViewPosition(int i) {
		mHeadNavAdapter.setCurrentPosition(i);
		mRecyclerView.smoothScrollToPosition(i);// 自动选中位置居中
	}

	@Override
	public void onBackPressed() {
		ShowBackDialog();
	}

	/**
	 * Only finishes, so both the header back icon and the system back key close the screen at
	 * once.
	 */
	private void ShowBackDialog() {
		finish();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(NavEventBusMsg msg) {
		int type = msg.getType();
		if (type == 1) {
			refresh();
		}
	}

	// 重新加载
	private void refresh() {
		mHeadLists.clear();
		// The list is replaced, not refilled, so the tab adapter gets the new reference through
		// setList.
		mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
		mHeadNavAdapter.setList(mHeadLists);
		list.clear();
		for (int i = 0; i < mHeadLists.size(); i++) {
			ExamSubject examSubject = mHeadLists.get(i);
			MiYaBListFragment mMiYaBListFragment = new MiYaBListFragment(
					MiYaBListActivity.this, examSubject.getSubjectID());
			list.add(mMiYaBListFragment);
		}
		// Because getItemPosition returns POSITION_NONE, this makes the pager drop every page and
		// request all of them again from the rebuilt list.
		mMyPagerAdapter.notifyDataSetChanged();

		// Runs after the adapter update so that setCurrentItem targets an index within the new
		// page count.
		reSetPosition();
	}

	// 设置初始选择哪个考试
	private void initPosition() { // 在onCreat中调用
		MySharedPreferences msp = MySharedPreferences
				.getMySharedPreferences(this);
		// Matched by exact exam name. If the saved name equals the third entry's name, mPosition
		// becomes 2; with no match the earlier value stays.
		String custExamName = msp.getValue("isSlectExam", "");
		for (int i = 0; i < mHeadLists.size(); i++) {
			if (mHeadLists.get(i).getExamName().equals(custExamName)) {
				mPosition = i;
				break;
			}
		}
	}

	// 刷新后重新设置选中的考试
	private void reSetPosition() {
		MySharedPreferences msp = MySharedPreferences
				.getMySharedPreferences(this);
		String custExamName = msp.getValue("isSlectExam", "");
		boolean isChange = false;
		for (int i = 0; i < mHeadLists.size(); i++) {
			if (mHeadLists.get(i).getExamName().equals(custExamName)) {
				mPosition = i;
				isChange = true;
				break;
			}
		}
		// When the saved exam is no longer in the refreshed list, selection falls back to the
		// first tab.
		if (isChange) {
			setRecyclerViewPosition(mPosition);
		} else {
			mPosition = 0;
			setRecyclerViewPosition(mPosition);
		}
		mViewPager.setCurrentItem(mPosition);
	}

	// 获取课程列表
	private void reGetHeadList() {
		// The cache key is the user id, "_" and the subject parent; an empty value means nothing
		// is cached and mHeadLists is left as it was.
		mCurrentContent = MySharedPreferences
				.getMySharedPreferences(MiYaBListActivity.this).getValue(
						ExamApplication.getAccountInfo().userId + "_"
								+ VersionConfig.getSubjectParent(), "");
		if (!"".equals(mCurrentContent)) {
			Map map = new SlidingMenuExamListInfoPare()
					.parser(mCurrentContent);
			// Unchecked cast of the parser's result; a missing key yields null, which onCreate
			// treats as no exams.
			mHeadLists = (List<ExamSubject>) map
					.get("slidingMenuEaxmList");
		}
	}

	public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

		public MyPagerAdapter1(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance from list rather than creating a page, so pages always
			// reflect the last rebuild.
			return list.get(position);
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// 最简单的解决方案 ，这是PagerAdapter给我们提供用于刷新数据的方法
			return POSITION_NONE;
		}
	}

}
