package com.solvito.newer.tiku.test_fragment;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;
import com.solvito.lyyCustom.utils.DrawableUtil;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.JpRecyclerAdapter;
import com.solvito.newer.tiku.adapter.VipZhiBoLiveAdapter;
import com.solvito.newer.tiku.bean.ADResponse;
import com.solvito.newer.tiku.bean.HomeGifState;
import com.solvito.newer.tiku.bean.PlanEventBusMsg;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterVedioFragment;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.HaoKeMoreActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.view.StickyLayout;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecoration;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.solvito.wantiku.activity.three_course.CourseIntroductionActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学习页
 */
public class StudyFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer {

	private int VipCouponUserRecordId;
	private ChapterExerciseFragment fragment_exercise;
	private ChapterVedioFragment framgent_tuhao;
	private ChapterHandoutFragment framgent_zuixin;

	private Button mBtnTodayLive;
	private Button mBtnNearLive;
	private Button mBtnExercise;
	private TextView mTvTodayLive;
	private TextView mTvNearLive;
	private TextView mLineExercise;

	private ViewPager mViewPager;

	private RelativeLayout mExerciseLayout;

	private RelativeLayout vip_yhq_layout;
	private TextView yhq_price, yhq_info, yhq_time, vip_yhq_btn;
	private ImageView yhq_close_btn, new_chapter_hot_icon;

	private HomeActivity mainActity;
	private StickyLayout sliding_layout;
	private View mainView;
	private View git_layout;
	private int screenWidth;

	private EnableChildSlideFrameLayout homeHeaderView;
	private LoopViewPager loopViewPager;// 老head的viewpager
	private LinearLayout ll_dots;
	private ArrayList<AdInfo> mAdLists;

	private List<LivePlayInfo> mLivePlayInfoList; // 直播列表

	private LinearLayout more_live;
	private RecyclerView zhibo_recyclerView;
	private LinearLayout zhibo_list_layout;
	private VipZhiBoLiveAdapter mVipZhiBoAdapter;
	private RelativeLayout head_looper_bg;

	View mNewADSection;
	private RecyclerView mNewAdRecycler;
	private NewAdRecyclerAdapter mAdRecyclerAdapter;
	private final List<ADResponse.NewAdInfo> mNewAdList;
	private AdRecyclerDivider mAdRecyclerDivider;
	private LoopViewPager mNewHeadViewPager;//新head的viewPager
	private LinearLayout mNewHomeHeadView_ll_dots;
	private EnableChildSlideFrameLayout mNewHomeHeadView_root;
	private View mJPSanJieKeTitleRoundView;
	private RecyclerView mJpRecyclerView;
	private JpRecyclerAdapter mJPRecyclerAdapter;

	private int mThreeClassId;//三节课id

	View mVipIndexIcon;
	private ObjectAnimator mVipIconAnimator;

	private boolean mIsFirst;

	private boolean mIndexVipShown;

	boolean outFlag;//light隐藏的标识
	boolean inFlag;//light显示的标识

	ViewPagerModify.OnPageChangeListener onPageChangeListener1;
	ViewPagerModify.OnPageChangeListener onPageChangeListener;

	private void initView() {
		mLivePlayInfoList = new ArrayList<>();

		sliding_layout = (StickyLayout) mainView.findViewById(R.id.sliding_layout);
		//初始化动画
		git_layout = mainView.findViewById(R.id.gif_layout);
		// Slides the gif layout 200 px to the right over 200 ms. start() moves it out, and
		// reverse() brings it back.
		inAnimator = ObjectAnimator.ofFloat(
				git_layout,//宿主对象
				"translationX",//要改变属性的名字
				0f, 200);//属性的起止值
		inAnimator.setDuration(200);
		inAnimator.setInterpolator(new LinearInterpolator());
		sliding_layout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			private int previousScrollY = 0;
			private boolean isScrolling = false;
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// 计算滚动方向
				int dy = scrollY - oldScrollY;
				// Only scroll steps larger than 5 px in either direction are posted, so small
				// jitters don't flip the state. Message (3, 1) means scrolling down and (3, 2)
				// means scrolling up.
				if (dy > 5) { // 滚动距离超过一定阈值才发送
					EventBus.getDefault().post(new PlanEventBusMsg(3, 1));
				}
				if (dy < -5) { // 滚动距离超过一定阈值才发送
					EventBus.getDefault().post(new PlanEventBusMsg(3, 2));
				}
			}
		});

		// 直播列表
		zhibo_list_layout = (LinearLayout) mainView.findViewById(R.id.zhibo_list_layout);
		more_live = (LinearLayout) mainView.findViewById(R.id.more_live);
		more_live.setOnClickListener(this);
		vip_yhq_layout = (RelativeLayout) mainView.findViewById(R.id.vip_yhq_layout);
		yhq_price = (TextView) mainView.findViewById(R.id.yhq_price);
		yhq_info = (TextView) mainView.findViewById(R.id.yhq_info);
		yhq_time = (TextView) mainView.findViewById(R.id.yhq_time);
		vip_yhq_btn = (TextView) mainView.findViewById(R.id.vip_yhq_btn);
		yhq_close_btn = (ImageView) mainView.findViewById(R.id.yhq_close_btn);
		vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		yhq_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vip_yhq_layout.setVisibility(View.GONE);
				mainActity.setkaobaLayout(false);
				// The coupon record id is stored under a key per subject, so a coupon closed for
				// this record can be told apart from a later one.
				MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue(ExamApplication.subjectParentId + "vip_yhq_isclose",
																					  VipCouponUserRecordId);

				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		zhibo_recyclerView = (RecyclerView) mainView.findViewById(R.id.zhibo_recyclerView);
		zhibo_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
																	false));
		zhibo_recyclerView.addItemDecoration(new VipAreaSpaceItemDecoration(Utils.dip2px(getActivity(), 6.4f)));
		mVipZhiBoAdapter = new VipZhiBoLiveAdapter(getActivity(), mLivePlayInfoList);
		zhibo_recyclerView.setItemAnimator(new DefaultItemAnimator());
		zhibo_recyclerView.setAdapter(mVipZhiBoAdapter);
		mVipZhiBoAdapter.setOnItemClickListener(new VipZhiBoLiveAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position, View lineView) {

			}

			@Override
			public void onPlayStateClick(View view, int position, View lineView) {

			}
		});

		mExerciseLayout = (RelativeLayout) mainView.findViewById(R.id.rl_exercise);
		mExerciseLayout.setVisibility(View.VISIBLE);

		mBtnTodayLive = (Button) mainView.findViewById(R.id.btn_first);
		mBtnNearLive = (Button) mainView.findViewById(R.id.btn_second);
		mBtnExercise = (Button) mainView.findViewById(R.id.btn_third);

		mTvTodayLive = (TextView) mainView.findViewById(R.id.tv_first);
		new_chapter_hot_icon = (ImageView) mainView.findViewById(R.id.new_chapter_hot_icon);
		mTvNearLive = (TextView) mainView.findViewById(R.id.tv_second);
		mLineExercise = (TextView) mainView.findViewById(R.id.tv_third);

		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
		mBtnTodayLive.setText("章节课");
		mBtnNearLive.setText("讲义");
		mBtnExercise.setText("练习");

		initDragBtn();

		initNewCoupon();// 优惠券领取
		initReceivingLearningBtn();// 预约领取

		ll_dots = (LinearLayout) mainView.findViewById(R.id.home_dot_ll);
		homeHeaderView = (EnableChildSlideFrameLayout) mainView.findViewById(R.id.root);
		homeHeaderView.setDisableLoop(false);
		loopViewPager = (LoopViewPager) mainView.findViewById(R.id.pager_container);
		loopViewPager.setPageTransformer(false, this);
		loopViewPager.setOnPageChangeListener(onPageChangeListener);
		// Keeps up to three pages on each side in memory, so the looping banner doesn't rebuild
		// pages while swiping.
		loopViewPager.setOffscreenPageLimit(3);// 预加载3页

		mNewHomeHeadView_ll_dots = (LinearLayout) mainView.findViewById(R.id.new_head_view_pager_dot_ll);
		mNewHomeHeadView_root = (EnableChildSlideFrameLayout) mainView.findViewById(R.id.new_head_view_pager_root);
		mNewHomeHeadView_root.setDisableLoop(false);
		head_looper_bg = (RelativeLayout) mainView.findViewById(R.id.head_looper_bg);
		mNewHeadViewPager = (LoopViewPager) mainView.findViewById(R.id.head_view_pager);
		mNewHeadViewPager.setPageTransformer(false, this);
		mNewHeadViewPager.setOnPageChangeListener(onPageChangeListener1);
		mNewHeadViewPager.setOffscreenPageLimit(3);

		headRefresh();

		mNewAdRecycler = (RecyclerView) mainView.findViewById(R.id.new_recycler_ad);
		mAdRecyclerAdapter = new NewAdRecyclerAdapter(getContext(), mNewAdList);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mNewAdRecycler.setLayoutManager(linearLayoutManager);
		mAdRecyclerDivider = new AdRecyclerDivider(getActivity());
		mNewAdRecycler.addItemDecoration(mAdRecyclerDivider);

		mNewAdRecycler.setAdapter(mAdRecyclerAdapter);

		mJPSanJieKeTitleRoundView.setBackground(DrawableUtil.setRoundBgColor(99,
																			 ContextCompat.getColor(getActivity(),
																									R.color.color_6fce29)));

		mJpRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mJPRecyclerAdapter = new JpRecyclerAdapter(requireActivity());
		mJpRecyclerView.setAdapter(mJPRecyclerAdapter);
		// The adapter only records the chosen course id here. onResume opens the course page.
		mJPRecyclerAdapter.setJpThreeCourseInterface(threeClassId -> mThreeClassId = threeClassId);
		Log.d("lyy", "setAlias: ");
		JPushInterface.setAlias(requireContext(), 0, ExamApplication.getAccountInfo().userId + "");

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(HomeGifState model) {
		// A gone gif layout is never animated, so the events are ignored.
		if (git_layout.getVisibility() == View.GONE) return;
		
		// State 0 means scrolling stopped. The layout slides back in after a 200 ms delay, and
		// only if it isn't already in and no animation is running.
		if (model.getScrollStopState() == 0) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!outFlag && !inAnimator.isRunning()) {
						inAnimator.reverse();
						// outFlag and inFlag are kept opposite, so each direction runs at most
						// once until the other one has run.
						outFlag = true;
						inFlag = false;
					}
				}
			}, 200);
		} else if (model.getScrollStopState() == 1) {
			// State 1 means scrolling. The slide-out starts only if the layout isn't already out
			// and no animation is in progress, so repeated scroll events don't restart it.
			if (inFlag) return;
			if (inAnimator.isRunning()) return;
			inAnimator.start();
			inFlag = true;
			outFlag = false;
		}
	}

	/**
	 * Pads view so that a short ad list sits centred horizontally. It also sets the divider width,
	 * 20 for two items and 10 otherwise, so the divider matches dip1px.
	 */
	private void setAncestralRecyclerCenterHor(int size, int dipWidth, View view) {
		Utils.dip2px(getActivity(), 10);
		int dip1px;

		if (size == 2) {
			dip1px = Utils.dip2px(getActivity(), 20);
			mAdRecyclerDivider.setDividerHeight(20);
		} else {
			dip1px = Utils.dip2px(getActivity(), 10);
			mAdRecyclerDivider.setDividerHeight(10);
		}

		// This is the space left over after laying out size items, each one item width plus one
		// divider. dipWidth is already in pixels, since the caller passes it through dip2px. For
		// example, with screenWidth 1080, two items of 447 px and a 60 px divider: i = 1080 - 2 *
		// (447 + 60) = 66.
		int i = screenWidth - (size * (dipWidth + dip1px));
		if (i > 0) {
			// The spare space is split into a left and a right pad, and the left side gives up one
			// divider's width. With i = 66 and dip1px = 60, left = (66 - 60) / 2 = 3 and right =
			// 33.
			view.setPadding((i - dip1px) / 2, Utils.dip2px(getActivity(), 6), i / 2, Utils.dip2px(getActivity(), 11));
		} else {
			view.setPadding(Utils.dip2px(getActivity(), 4.4f), Utils.dip2px(getActivity(), 6), Utils.dip2px(getActivity(), 14.4f), Utils.dip2px(getActivity(), 11));
		}
	}

	public void requestAd(List<SlidingMenuContentInfo> menuList, int ad_h, Activity activity) {
		// Resets the tracked banner position before new ad data arrives.
		mCurrentItem = 0;
		NetWorkUtils.getInstance().getNewADInfo(new NetWorkUtils.HttpObserverImpl<ADResponse>() {
			@Override
			public void onNext(ADResponse response) {
				// The old list is emptied on every response, so stale ads never mix with new ones.
				mAdLists.clear();
				List<ADResponse.NewAdInfo> newVerAdList = response.getNewVerAdList();
				if (newVerAdList != null && newVerAdList.size() > 0) {
					// 会员用户把类型61的广告移到第一位
					for (int i = 0; i < newVerAdList.size(); i++) {
						if (newVerAdList.get(i).getADType() == 61
								&& ExamApplication.VipPrivilege != null
								&& ExamApplication.VipPrivilege.getUserVipLevel() > 0
								&& ExamApplication.VipPrivilege.getRemainDays() >= 0) {
							// Among active VIP users (level above 0 and remaining days not
							// negative), the first type 61 ad moves to the front. remove(i)
							// followed by add(0, ...) keeps the other ads in their order. The
							// break means only the first matching ad moves.
							newVerAdList.add(0, newVerAdList.remove(i));
							break;
						}
					}
					mNewADSection.setVisibility(View.VISIBLE);
					// Only exactly two ads are centred. Any other count is passed as 12, so the
					// leftover width normally goes negative and the fixed padding is used.
					if (newVerAdList.size() == 2)
						setAncestralRecyclerCenterHor(2, Utils.dip2px(getActivity(), 149), mNewAdRecycler);
					else setAncestralRecyclerCenterHor(12, Utils.dip2px(getActivity(), 149), mNewAdRecycler);

					mAdRecyclerAdapter.replace(newVerAdList);
					// The last argument tells setList whether the new ad section is shown: 1 when
					// there are ads, 0 when there are none.
					setList(menuList, ad_h, activity, 1);
				} else {//如果没有广告的情况
					mNewADSection.setVisibility(View.GONE);
					setList(menuList, ad_h, activity, 0);
				}
				refresh();
			}

			@Override
			public void onError(Throwable e) {
				if (homeHeaderView != null) {
					homeHeaderView.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * This adapter has a single view type. The layout id is used as the view type, and every item
	 * is bound by AdViewHolder.
	 */
	private static class NewAdRecyclerAdapter extends RecyclerAdapter<ADResponse.NewAdInfo> {

		public NewAdRecyclerAdapter(Context mContext, List<ADResponse.NewAdInfo> mData) {
			super(mContext, mData);
		}

		@Override
		protected RecyclerAdapter.CustomViewHolder<ADResponse.NewAdInfo> onCreateViewHolder(View itemView, int viewType) {
			return new AdViewHolder(itemView, mContext);
		}

		@Override
		protected int getItemViewType(int position, ADResponse.NewAdInfo newAdInfo) {
			return R.layout.layout_ad_item;
		}
	}

	private void showIndexVipIcon() {
		// The icon shows only when the subject has VIP configuration and the user isn't an active
		// VIP. Every other case hides it.
		if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
			if (ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
				mVipIndexIcon.setVisibility(View.GONE);
			} else {
				mVipIndexIcon.setVisibility(View.VISIBLE);
				if (mVipIconAnimator == null)
					mVipIconAnimator = ObjectAnimator.ofFloat(mVipIndexIcon, "translationX", 0f, 30f);
				// The nudge animation runs only when refreshAdapter has marked the icon as shown,
				// mIsFirst is set, and no animation is already running.
				if (mIndexVipShown && mIsFirst && !mVipIconAnimator.isRunning()) {
					mVipIndexIcon.setVisibility(View.VISIBLE);
					mVipIconAnimator.setRepeatMode(ObjectAnimator.REVERSE);
					mVipIconAnimator.setDuration(800);
					mVipIconAnimator.setInterpolator(new AccelerateInterpolator());
					// REVERSE with one repeat moves the icon 30 px out and back once, 800 ms each
					// way.
					mVipIconAnimator.setRepeatCount(1);
					mVipIconAnimator.start();
					mVipIndexIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("source", 12);
							getActivity().startActivity(intent);

							MobclickAgent.onEvent(StudyFragment.this.getActivity(), "huiyuan_home_click");
							SensorsDataAutoTrackHelper.trackViewOnClick(view);
						}
					});
				} else mVipIndexIcon.setVisibility(View.GONE);
			}
		} else mVipIndexIcon.setVisibility(View.GONE);
	}

	private ObjectAnimator inAnimator;

	@Override
	public void onPause() {
		super.onPause();
		// Stops the icon animation while the fragment isn't in front.
		if (mVipIconAnimator != null) mVipIconAnimator.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// -1 means no course is pending. The id is reset after launching, so each choice opens the
		// page once.
		if (mThreeClassId != -1) {
			Intent intent = new Intent(getActivity(), CourseIntroductionActivity.class);
			intent.putExtra("ThreeClassId", mThreeClassId);
			startActivity(intent);
			mThreeClassId = -1;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showIndexVipIcon();
		} else {
			// When hidden, the icon animation is cancelled. When shown again, showIndexVipIcon
			// re-evaluates visibility.
			if (mVipIconAnimator != null) mVipIconAnimator.cancel();
		}
	}

	private int mCurrentItem;

	public void refreshAdapter() {
		// Skips the refresh until the fragment is attached, since the child fragments and
		// resources need it.
		if (!isAdded()) return;

		framgent_tuhao.refreshVideoAdapter();
		fragment_exercise.refreshVideoAdapter();
		framgent_zuixin.refreshHandoutAdapter();

		// Records whether the subject has VIP configuration, which showIndexVipIcon requires
		// before animating.
		if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig())
			mIndexVipShown = true;
		else mIndexVipShown = false;

		showIndexVipIcon();
	}

	private int currentTag = 0;

	@Override
	public void onClick(View v) {
		// currentTag values 0, 1 and 2 match the pager pages for chapter lessons, handouts and
		// exercises, in that order.
		switch (v.getId()) {
			case R.id.btn_first:
				MobclickAgent.onEvent(getActivity(), "V3_study_click_vadio");
				currentTag = 0;
				// Tab colours are updated before the page switch, so the highlighted tab always
				// matches currentTag.
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;
			case R.id.btn_second:
				MobclickAgent.onEvent(getActivity(), "V3_study_click_handout");
				currentTag = 1;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;
			case R.id.btn_third:
				MobclickAgent.onEvent(getActivity(), "V3_study_click_exercise");
				currentTag = 2;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;
			case R.id.more_live:
			case R.id.more_Btn: // 更多直播
				Intent intent = new Intent(getActivity(), HaoKeMoreActivity.class);
				startActivity(intent);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Highlights the tab at currentTag with the header colour and greys the other two. Values
	 * outside 0 to 2 change nothing.
	 */
	void setMode() {
		if (currentTag == 0) {
			mBtnTodayLive.setTextColor(getResources().getColor(R.color.new_head_bg));
			mTvTodayLive.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
			mBtnNearLive.setTextColor(getResources().getColor(R.color.new_color8));
			mTvNearLive.setBackgroundColor(getResources().getColor(R.color.new_color12));
			mBtnExercise.setTextColor(getResources().getColor(R.color.new_color8));
			mLineExercise.setBackgroundColor(getResources().getColor(R.color.new_color12));
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColor(getResources().getColor(R.color.new_head_bg));
			mBtnTodayLive.setTextColor(getResources().getColor(R.color.new_color8));
			mTvTodayLive.setBackgroundColor(getResources().getColor(R.color.new_color12));
			mTvNearLive.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
			mBtnExercise.setTextColor(getResources().getColor(R.color.new_color8));
			mLineExercise.setBackgroundColor(getResources().getColor(R.color.new_color12));
		} else if (currentTag == 2) {
			mBtnNearLive.setTextColor(getResources().getColor(R.color.new_color8));
			mBtnTodayLive.setTextColor(getResources().getColor(R.color.new_color8));
			mTvTodayLive.setBackgroundColor(getResources().getColor(R.color.new_color12));
			mTvNearLive.setBackgroundColor(getResources().getColor(R.color.new_color12));
			mBtnExercise.setTextColor(getResources().getColor(R.color.new_head_bg));
			mLineExercise.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
		}
	}

}
