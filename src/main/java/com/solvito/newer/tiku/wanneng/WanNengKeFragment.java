/*
 * Shows three pages for video, handout and exercise in a ViewPager, with a button and an underline
 * for each page. onCreateView finds the views, and onActivityCreated then builds or recovers the
 * three child fragments and binds them to the pager. currentTag is set both by button clicks and
 * by swipes, and setMode recolors every button and underline from it. refresh asks each child page
 * to reload, and the badge methods switch one shared icon between two images or hide it.
 */
package com.solvito.newer.tiku.wanneng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class WanNengKeFragment extends BaseFragment implements View.OnClickListener {
	private ColorButton mBtnExercise, mBtnTodayLive, mBtnNearLive;
	private ColorImageView new_chapter_hot_icon;
	private View mainView;
	/**
	 * 0 is video, 1 is handout and 2 is exercise, matching the button labels and the page order in
	 * list.
	 */
	private int currentTag = 0;
	private ColorTextView mLineExercise, mTvTodayLive, mTvNearLive;
	private RelativeLayout mExerciseLayout;
	/**
	 * The order of this list defines the pager positions used by currentTag.
	 */
	private ArrayList<Fragment> list = null;
	private ViewPager mViewPager;
	private MyPagerAdapter myPagerAdapter;
	private ChapterExerciseFragment fragment_exercise;
	private ChapterVedioFragment framgent_tuhao;
	private ChapterHandoutFragment framgent_zuixin;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_wanneng_ke, null);
		initView();
		return mainView;
	}

	private void initView() {
		mExerciseLayout = (RelativeLayout) mainView
				.findViewById(R.id.rl_exercise);
		mExerciseLayout.setVisibility(View.VISIBLE);
		mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
		mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);
		mBtnExercise = (ColorButton) mainView.findViewById(R.id.btn_third);
		mTvTodayLive = (ColorTextView) mainView.findViewById(R.id.tv_first);
		new_chapter_hot_icon = (ColorImageView) mainView
				.findViewById(R.id.new_chapter_hot_icon);
		mTvNearLive = (ColorTextView) mainView.findViewById(R.id.tv_second);
		mLineExercise = (ColorTextView) mainView.findViewById(R.id.tv_third);
		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);

		mBtnTodayLive.setText("视频");
		mBtnNearLive.setText("讲义");
		mBtnExercise.setText("练习");
	}

	/**
	 * Looks up a page by the tag FragmentPagerAdapter gives its items, "android:switcher:<pager
	 * id>:<position>", to recover fragments the child manager restored after recreation.
	 */
	private Fragment findPage(int position) {
		return getChildFragmentManager().findFragmentByTag(
				"android:switcher:" + mViewPager.getId() + ":" + position);
	}

	private void initData() {

		mBtnExercise.setOnClickListener(this);

		mBtnTodayLive.setOnClickListener(this);

		mBtnNearLive.setOnClickListener(this);

		// 视频
		Fragment restored = findPage(0);
		// instanceof is false for null too, so a page that was never created gets a new instance.
		framgent_tuhao = restored instanceof ChapterVedioFragment ? (ChapterVedioFragment) restored
				: new ChapterVedioFragment("", ExamApplication.getSubjectID(), true, true);
		// 讲义
		restored = findPage(1);
		framgent_zuixin = restored instanceof ChapterHandoutFragment ? (ChapterHandoutFragment) restored
				: new ChapterHandoutFragment("", ExamApplication.getSubjectID(),true,true);
		restored = findPage(2);
		fragment_exercise = restored instanceof ChapterExerciseFragment ? (ChapterExerciseFragment) restored
				: new ChapterExerciseFragment(ExamApplication.getSubjectID(),true,true);
		// 页面列表
		list = new ArrayList<Fragment>();
		list.add(framgent_tuhao);
		list.add(framgent_zuixin);
		list.add(fragment_exercise);
		mViewPager.setCurrentItem(currentTag);
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		// With only three pages, a limit of 3 keeps every page alive, so refresh reaches fragments
		// that already exist.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Any position outside 0 to 2 leaves currentTag and the colors unchanged.
				if (position == 0) {
					currentTag = 0;
					setMode();
				} else if (position == 1) {
					currentTag = 1;
					setMode();
				}  else if (position == 2) {
					currentTag = 2;
					setMode();
				} 
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * The selected tab gets new_wenzi_cheng for its text and underline, while the other two get
	 * new_wenzi_shen text and a new_fenge_line underline. Any other value changes nothing.
	 */
	void setMode() {
		if (currentTag == 0) {
			// 讲义文字
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			// 视频文字
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			// 视频底线
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			// 讲义底线
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
			// 练习文字
			mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
			// 练习底线
			mLineExercise.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			// 讲义文字
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			// 视频文字
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			// 视频底线
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			// 讲义底线
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
			// 练习文字
			mBtnExercise.setTextColorResource(R.attr.new_wenzi_shen);
			// 练习底线
			mLineExercise.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 2) {
			// 讲义文字
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			// 视频文字
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			// 视频底线
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			// 讲义底线
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
			// 练习文字
			mBtnExercise.setTextColorResource(R.attr.new_wenzi_cheng);
			// 练习底线
			mLineExercise.setBackResource(R.attr.new_wenzi_cheng);
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the instances set in initData, so the pager and refresh() work on the
			// same fragment objects.
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void onClick(View v) {
		// Each button sets the tag and colors first, then moves the pager, and the pager's
		// onPageSelected sets the same tag again.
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
		case R.id.btn_third:
			currentTag = 2;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		default:
			break;
		}
		// Runs for every click, including ids that no case matches.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void setNewIcon() {
		// new UI 更新资讯ICON
		new_chapter_hot_icon
				.setImageRes(R.attr.new_chapter_hot_icon);
		// Both badge images share one view, so the last call decides which one shows.
		new_chapter_hot_icon.setVisibility(View.VISIBLE);
	}

	public void setSalsePromote() {
		// new UI 设置销售促销ICON
		new_chapter_hot_icon
				.setImageRes(R.attr.new_sales_promotion_icon);
		new_chapter_hot_icon.setVisibility(View.VISIBLE);
	}

	public void setSalseNewGone() {
		// new UI 设置新资讯与销售促销的隐藏
		new_chapter_hot_icon.setVisibility(View.INVISIBLE);
	}
	public void refresh(){
		// The fields stay null until initData has run, so a call that early does nothing.
		if(framgent_tuhao!=null){
			framgent_tuhao.switchLoad();
		}
		if(framgent_zuixin!=null){
			framgent_zuixin.switchLoad();
		}
		if(fragment_exercise!=null){
			fragment_exercise.switchLoad();
		}
	}
}
