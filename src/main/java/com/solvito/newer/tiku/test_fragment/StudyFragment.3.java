package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.BannerAdapterNew;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.NotificationInfoActivity;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class StudyFragment extends BaseFragment implements View.OnClickListener,ViewPagerModify.PageTransformer{
	private BannerAdapterNew mBannerAdapterNew;
	private HomeActivity mainActity;
	private SlidingUpPanelLayout mLayout;
	private MyPagerAdapter myPagerAdapter;

	private ChapterVedioFragment framgent_tuhao;
	private ChapterExerciseFragment fragment_exercise;
	private ChapterHandoutFragment framgent_zuixin;

	// 记录当前的状态
	private int currentTag = 0;
	
	private ViewPager mViewPager;
	private ImageView mReceivingLearning;
	private Button mBtnTodayLive;
	private Button mBtnNearLive;
	private Button mBtnExercise;
	private ViewPager mNewBannerViewPager;
	private LinearLayout mLinearPoints;
	private LayoutInflater inflater;
	private ArrayList<Fragment> list = null;
	private Timer mYHQTimer4;
	private List<SlidingMenuContentInfo> listMockInfoList;
	
	/**
	 * Pages come straight from list, which must be filled before the adapter is created and must
	 * not change size while it is attached.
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

	private void initData() {

		list = new ArrayList<>();

		mBtnExercise.setOnClickListener(this);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);


		// All three pages share the same sliding panel layout, so they must be created after
		// mLayout is assigned.
		framgent_tuhao = new ChapterVedioFragment(mLayout);
		framgent_zuixin = new ChapterHandoutFragment(mLayout);
		fragment_exercise = new ChapterExerciseFragment(mLayout);

		list.add(framgent_tuhao);
		list.add(framgent_zuixin);
		list.add(fragment_exercise);

		Utils.executeTask(new GetAdListRunnable());
		// currentTag is applied before the adapter is set, so a nonzero value has no effect until
		// the adapter is attached; with the initial value of 0 the pager opens on page 0.
		mViewPager.setCurrentItem(currentTag);
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		// A limit of 3 keeps all three chapter pages alive, so their list views and state survive
		// swiping between the outer tabs.
		mViewPager.setOffscreenPageLimit(3);
		mNewBannerViewPager.setOffscreenPageLimit(4);

		// Each page index maps to a currentTag value used by setMode and setScrollableView; adding
		// a page means adding a branch here as well, or currentTag keeps its previous value.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_vedio");
					currentTag = 0;
					setMode();
				} else if(position == 1){
					currentTag = 1;
					setMode();
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_handout");
				
				} else if (position ==2) {
					currentTag = 2;
					setMode();
					// Only the exercise page needs its menu scroll reset when it becomes visible.
					fragment_exercise.setMenuScroll();
					MobclickAgent.onEvent(getActivity(), "V3_study_Slide_exercise");
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		if(ExamApplication.isShowZiLiaoTab == 2) {
			mReceivingLearning.setVisibility(View.VISIBLE);
		} else {
			mReceivingLearning.setVisibility(View.GONE);
		}
		Utils.executeTask(new LiveCourseListRunnable());
	}
//刷新直播列表
	public void refreshLive() {
		Utils.executeTask(new LiveCourseListRunnable());
		createJPSanJieKeLayout();
	}

	public void refreshVipToastDialog() {
	// The pending coupon timer is cancelled before the coupon request is sent again, so an older
	// countdown cannot fire alongside the new one.
	if(mYHQTimer4!=null){
		mYHQTimer4.cancel();
	}
		Utils.executeTask(new GetUserVipCoupon());
	}
	
	private Handler mHandlerAd;
	
	/**
	 * 设置切换页面
	 * @param type 1 视频 2讲义
	 */
	public void setClassTypePage(int type) {
		// Any type other than 2, including 1, opens the video page.
		if (type == 1) {
			mViewPager.setCurrentItem(0);
		} else if (type == 2){
			mViewPager.setCurrentItem(1);
		} else {
			mViewPager.setCurrentItem(0);
		}
	}

	public void setScrollableView() {
		// The 500 ms delay gives the selected page time to build its list view before the sliding
		// panel is pointed at it; mHandlerAd must be set before this is called.
		mHandlerAd.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLayout != null) {
					if (currentTag == 0) {
						mLayout.setScrollableView(framgent_tuhao.mMyListView);
					} else if (currentTag == 1) {
						mLayout.setScrollableView(framgent_zuixin.mMyListView);
					}
				}
			}
		}, 500);
	}

	private void executeControl() {
		mBannerAdapterNew = new BannerAdapterNew(inflater, mainActity, listMockInfoList);
		mNewBannerViewPager.setAdapter(mBannerAdapterNew);
		mNewBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mLinearPoints == null){
					return;
				}
				// The dot at the selected position is highlighted and all others are reset; this
				// assumes there is one dot per banner page, otherwise getChildAt(position) returns
				// null.
				int size = mLinearPoints.getChildCount();
				for (int i = 0; i < size; i++) {
					if (position == i) {
						mLinearPoints.getChildAt(position).setBackgroundResource(R.drawable.head_view_pager_dolt_select_new);
					} else {
						mLinearPoints.getChildAt(i).setBackgroundResource(R.drawable.head_view_pager_dolt_normal_new);
					}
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

//跳转到消息通知页面
	private void jumpToNotifyPage(NotifyMessage msg) {
		if (getActivity() == null || msg == null) {
			return;
		}

		// Mini-program notices open the mini program instead of the notice page and then return,
		// so no notification activity is started.
		if (msg.getJumpMinApp()){

			NoticeMiniProgram(msg.getMinAppNoticeId(),39,msg.getWeChat());

			return;
		}

		AppNotice notice = new AppNotice();
		notice.ID = msg.getNoticeId();
		notice.SubjectParentId = msg.getSubjectParentId();
		// The notice type is fixed at 31 and SourceType at 10 for notices opened from this screen.
		notice.type = 31;
		notice.MsgName  = msg.getMsgName();
		Intent intent = new Intent(getActivity(), NotificationInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("msg", notice);
		intent.putExtras(bundle);
		intent.putExtra("SourceType", 10);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

/*
*跳转到小程序页面
* */
	public void NoticeMiniProgram(int noticeId,int pageType,String url) {
		MobclickAgent.onEvent(mainActity, "v3_find_daka_new");
		CommonUtils.startWxMinApp(requireContext(),url);
	}

}
