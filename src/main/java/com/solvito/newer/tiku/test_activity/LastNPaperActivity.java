/*
 * Shows one page per exam subject in a ViewPager, with a horizontal tab strip in a RecyclerView
 * that follows the current page. The subject list comes from StaticMemberUtils. If that is empty,
 * it falls back to JSON saved in shared preferences, and with neither the activity finishes. Tabs,
 * pages and the fragment list are all indexed by the same subject order, and mPosition is the one
 * index shared between them. An EventBus message of type 1 rebuilds the subjects and pages, and
 * each page change posts a type 2 message. Back presses and activity results go to the fragment at
 * mPosition.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.HeadNavSpaceItemDecoration;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LastNPaperActivity extends FragmentActivity
{
	private ImageView back;
	private TextView header_title;
	private List<ExamSubject> mHeadLists;
	/**
	 * Index into mHeadLists and list at the same time. It stays at 0 when no saved exam name
	 * matches at start-up.
	 */
	private int mPosition = 0;
	private HeadNavAdapter mHeadNavAdapter;
	private ImageView head_nav_more_btn;//更多考试
	/**
	 * One LastNPaperFragment per subject, in mHeadLists order. The pager adapter swaps in restored
	 * pages, so entries may be replaced after creation.
	 */
	private ArrayList<Fragment> list = null;
	private RecyclerView mRecyclerView;
	private MyPagerAdapter1 mMyPagerAdapter;
	private ViewPager mViewPager;
	private String mCurrentContent;
	private RelativeLayout header_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTransparent(LastNPaperActivity.this);
		StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
		// Paired with the unregister in onDestroy, so type 1 messages reach onEventMain while the
		// activity lives.
		EventBus.getDefault().register(this);
		setContentView(R.layout.new_activity_exam_sprint_new);
		ExamApplication.mActivityList.add(this);
		mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
		if (mHeadLists == null || mHeadLists.size() == 0) {
			reGetHeadList();
		}
		// Checked again because reGetHeadList may still leave the list null or empty. In that case
		// initPosition and initView are skipped, since both read mHeadLists.
		if (mHeadLists == null || mHeadLists.size() == 0) {
			finish();
		}else{
			initPosition();
			initView();
		}
	}

	private void initView() {
		ApiConstant.setBurialPoint(1);
		header_layout = (RelativeLayout) findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
		header_title = (TextView) findViewById(R.id.header_title);
		// A "DisplayTitle" extra overrides the default title.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DisplayTitle")) {
			String DisplayTitle = getIntent().getExtras().getString("DisplayTitle");
			header_title.setText(DisplayTitle + "");
		} else {
			header_title.setText("精华3套卷");
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowBackDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
		head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开更多考试
				Intent intent = new Intent(LastNPaperActivity.this, SelectExamActivity.class);
				intent.putExtra("RegistLogin", false);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		CenterLayoutManager mLinearLayoutManager = new CenterLayoutManager(LastNPaperActivity.this, RecyclerView.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		// Both spacings are given in dp and converted to pixels before the decoration uses them.
		mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(LastNPaperActivity.this, 14.3f), Utils.dip2px(LastNPaperActivity.this, 12f)));
		mHeadNavAdapter = new HeadNavAdapter(LastNPaperActivity.this, mHeadLists);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(mHeadNavAdapter);
		mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View mcurrentView) {
				// mPosition is set before the pager moves, so ShowBackDialog and onActivityResult
				// target the tapped subject.
				mPosition = position;
				setRecyclerViewPosition(position);
				mViewPager.setCurrentItem(position);
			}
		});
		list = new ArrayList<>();
		// Pages are built in the same order as the tabs, so tab i and page i refer to the same
		// subject.
		for (int i = 0; i < mHeadLists.size(); i++) {
			ExamSubject examSubject = mHeadLists.get(i);
			list.add(new LastNPaperFragment(this, examSubject.getSubjectID()));
		}
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
		mViewPager.setAdapter(mMyPagerAdapter);
		// Keeps up to five pages on each side of the current one alive instead of destroying them.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				mPosition = i;
				setRecyclerViewPosition(mPosition);
				EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		// Applies the index chosen by initPosition to both the tabs and the pager once both exist.
		setRecyclerViewPosition(mPosition);
		mViewPager.setCurrentItem(mPosition);
	}

	private void setRecyclerViewPosition(int position){
		mHeadNavAdapter.setCurrentPosition(position);
		mRecyclerView.smoothScrollToPosition(position);
	}

	@Override
	public void onBackPressed()
	{
		ShowBackDialog();
	}

	private void ShowBackDialog() {
		// Assumes mPosition is a valid index into list. Because super.onBackPressed is never
		// called, back is handled by the current fragment only.
		LastNPaperFragment lastNPaperFragment = (LastNPaperFragment) list.get(mPosition);
		lastNPaperFragment.back();
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(NavEventBusMsg msg)
	{
		if(msg.getType() == 1){
			refresh();
		}
	}

	private void refresh(){
		// The old entries are cleared before the reference is replaced by a fresh lookup.
		mHeadLists.clear();
		mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
		if (mHeadLists == null || mHeadLists.size() == 0) {
			reGetHeadList();
		}
		// A missing list becomes empty instead of finishing, so the tab adapter and pager simply
		// show nothing.
		if (mHeadLists == null) {
			mHeadLists = new ArrayList<ExamSubject>();
		}
		mHeadNavAdapter.setList(mHeadLists);
		list.clear();
		for (int i = 0; i < mHeadLists.size(); i++) {
			ExamSubject examSubject = mHeadLists.get(i);
			list.add(new LastNPaperFragment(this, examSubject.getSubjectID()));
		}
		// Since getItemPosition returns POSITION_NONE, every existing page is dropped and rebuilt
		// from the new list.
		mMyPagerAdapter.notifyDataSetChanged();
		reSetPosition();
	}

	private void initPosition(){
		// The "isSlectExam" preference holds an exam name, which is compared with getExamName.
		// With subjects A, B, C and "B" saved, mPosition becomes 1.
		String subjectName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
		for (int i = 0; i < mHeadLists.size(); i++) {
			ExamSubject examSubject = mHeadLists.get(i);
			if (examSubject.getExamName().equals(subjectName)) {
				mPosition = i;
				break;
			}
		}
	}

	/**
	 * Unlike initPosition, this falls back to 0 when no name matches. For example, if mPosition
	 * was 3 and the new list has two unmatched subjects, it becomes 0, which keeps the index
	 * inside the shorter list.
	 */
	private void reSetPosition(){
		boolean isContain = false;
		String subjectName = MySharedPreferences.getMySharedPreferences(LastNPaperActivity.this).getValue("isSlectExam", "");
		for (int i = 0; i < mHeadLists.size(); i++) {
			ExamSubject examSubject = mHeadLists.get(i);
			if (examSubject.getExamName().equals(subjectName)) {
				isContain = true;
				mPosition = i;
				break;
			}
		}
		if(isContain){
			setRecyclerViewPosition(mPosition);
		}else{
			mPosition = 0;
			setRecyclerViewPosition(0);
		}
		// Moves the pager only after the tab highlight is set, using the same index.
		mViewPager.setCurrentItem(mPosition);
	}

	public class MyPagerAdapter1 extends FragmentStatePagerAdapter {
		public MyPagerAdapter1(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int position) {
			return list.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a recreation the adapter hands back the page it restored, not list's new one, so
			// list takes that page and calls into list reach the page on screen.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			list.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Treats every page as changed, so notifyDataSetChanged recreates all fragments rather
			// than keeping stale subjects.
			return POSITION_NONE;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the fragment at mPosition receives the result.
		LastNPaperFragment lastNPaperFragment = (LastNPaperFragment) list.get(mPosition);
		lastNPaperFragment.onActivityResult(requestCode, resultCode, data);
	}

	private void reGetHeadList() {
		//先找以前保存的指定考试
		mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(
				ExamApplication.getAccountInfo().
						userId + "_" + VersionConfig.getSubjectParent(), "");
		// An empty string means nothing was saved, so mHeadLists keeps its current value.
		if (!"".equals(mCurrentContent)) {
			// The parser returns a map, and the subject list is read from its
			// "slidingMenuEaxmList" entry and cast.
			mHeadLists = (List<ExamSubject>)
					new SlidingMenuExamListInfoPare().parser(mCurrentContent).get("slidingMenuEaxmList");
		}
	}
}
