/*
 * Loads the upcoming live-course schedule on a background task and shows it as an expandable list.
 * The list is grouped by a month-plus-day key, and every group is kept open. NearLiveDataRunnable
 * parses the server reply into a key list and a key-to-courses map, then posts both to mHandler.
 * mHandler swaps them into mParentList and mHashMap, which the adapter reads on every bind. A
 * click on a row or its state icon goes through TouristManager and then onStateClick, which
 * changes the LivePlayInfo locally first. OrderCurserRunnable then sends the booking or
 * cancellation, and a failed reply reloads the list. onFirstUserVisible must build the adapter
 * before initRefresh, because initRefresh does nothing while the adapter is null.
 */
package com.solvito.newer.tiku.live_fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.SubscribeActivity;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearLiveFrament extends BaseFragment{
	/**
	 * True only after a successful load that produced no groups; refreshDataNull reloads only in
	 * that case.
	 */
	private boolean bDataCreate = false;
	private PermissionsChecker mChecker;
	/**
	 * Null until initData runs; initRefresh treats null as "not set up yet" and returns without
	 * loading.
	 */
	private NearLiveBaseAdapber mNearLiveBaseAdapber;
	/**
	 * Both fields are loaded from the same animation resource, giving separate instances for the
	 * "+" view and the cancel view.
	 */
	private Animation mPanimation;
	private Animation mDanimation;
	private View view;
	private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
	private ExpandableListView mExpandableListView;
	/**
	 * Group keys in display order; each key must also be in mHashMap, because the adapter looks
	 * children up by key with no null check.
	 */
	private List<String> mParentList;
	private HashMap<String, List<LivePlayInfo>> mHashMap;
	/**
	 * Success is also the request code for the course dialogs opened with startActivityForResult,
	 * and onActivityResult matches on it.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private TextView mTvLiveNo;
	
	/**
	 * Created on the thread that builds the fragment, so background loaders post their results
	 * here before any view is touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				showHideLoading(false);
				@SuppressWarnings("unchecked")
				HashMap<String, Object> containerHashMap = (HashMap<String, Object>) msg.obj;
				// Runs before the early return below, so the pull-to-refresh header closes on
				// every successful reply.
				mPullToRefreshExpandableListView.onRefreshComplete();
				if (containerHashMap != null) {
					if (mParentList == null
							|| mHashMap == null) {
						mTvLiveNo.setVisibility(View.VISIBLE);
						return;
					}
					// mParentList keeps the object the adapter reads and is refilled in place,
					// while mHashMap is replaced by the map the background task built.
					mParentList.clear();
					mHashMap.clear();
					List<String> parentList = (List<String>) containerHashMap
							.get("ParentList");
					mHashMap = (HashMap<String, List<LivePlayInfo>>) containerHashMap
							.get("HashMap");
					if (parentList != null && mHashMap != null) {
						mTvLiveNo.setVisibility(View.GONE);
						mParentList.addAll(parentList);
						/*↓↓↓展开所有二级列表项↓↓↓*/
						for (int i = 0; i < mNearLiveBaseAdapber.getGroupCount(); i++) {
							mExpandableListView.expandGroup(i);
						}
						/*↑↑↑展开所有二级列表项↑↑↑*/
					} else {
						mTvLiveNo.setVisibility(View.VISIBLE);
					}
				} else {
					mTvLiveNo.setVisibility(View.VISIBLE);
				}
				// An empty result shows the empty page and sets bDataCreate, so a later
				// refreshDataNull call can retry.
				mNearLiveBaseAdapber.notifyDataSetChanged();
				if (mParentList.size() == 0) {
					bDataCreate = true;
					showHideEmpty(true, "近期暂无直播",null);
				} else {
					bDataCreate = false;
					showContentView(true);
				}
				break;
			case Failed:
				showHideLoading(false);
				// A failure shows the retry page only when nothing is on screen; otherwise the old
				// list stays visible.
				if(mParentList==null||mParentList.size()==0){
					showHideEmpty(true, "", new OnFragmentClick() {
						@Override
						public void onClick() {
							showHideLoading(true);
							initRefresh();
						}
					});
				}
				mPullToRefreshExpandableListView.onRefreshComplete();
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent and handed to the base fragment, whose
		// onCreateView returns the final view.
		view = inflater.inflate(R.layout.new_fragment_near_live_list, null);
		setContentView(view);
		initView();
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView() {
		mChecker=new PermissionsChecker(getActivity());			//检测权限
		mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) view
				.findViewById(R.id.expandable_listView);
		mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
		// A null indicator removes the expand arrow, since groups cannot be collapsed anyway.
		mExpandableListView.setGroupIndicator(null);				//父item展开无指示器
		mTvLiveNo = (TextView) view.findViewById(R.id.tv_live_no);
	}
	
	@Override
	public void onFirstUserVisible() {
		initData();
		initMember();
		onRefreshScrollViewListener();
		expandableListViewClick();
		initRefresh();
	}
	
	/**
	 * Shows the loading state, gives both fields fresh empty containers, then starts the loader;
	 * the reply fills them through mHandler.
	 */
	public void initRefresh(){
		// 获取近期直播的信息
		if(mNearLiveBaseAdapber == null){
			return;
		}
		showHideLoading(true);
		mParentList = new ArrayList<String>();
		mHashMap = new HashMap<String, List<LivePlayInfo>>();
		Utils.executeTask(new NearLiveDataRunnable());
	}
	
	/**
	 * Returning true consumes the click, so a group never collapses after mHandler has expanded
	 * it.
	 */
	private void expandableListViewClick(){
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
				return true;
			}
		});
	}
	
	/**
	 * A pull refresh only reruns the loader and does not reset the lists, so the current rows stay
	 * until the reply arrives.
	 */
	private void onRefreshScrollViewListener() {
		mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				Utils.executeTask(new NearLiveDataRunnable());
			}
		});
		
	}
	
	private void initMember() {
		mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
		mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
	}

	private void initData() {
		mParentList = new ArrayList<String>();
		mHashMap = new HashMap<String, List<LivePlayInfo>>();
		mNearLiveBaseAdapber = new NearLiveBaseAdapber();
		mExpandableListView.setAdapter(mNearLiveBaseAdapber);
	}

	//跳转应用市场评分
	private void startPraiseActivity() {
		// A market URI for this app's package opens its store page; the new-task flag lets the
		// intent start outside the current task stack.
		Uri uri = Uri.parse("market://details?id=" + Utils.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	


	
	/**
	 * Click state machine on LivePlayInfo.playState: 0 bookable, 1 booked, 2 live, 3 ended, 5
	 * full. Counts and state change locally first, the server call follows, and the caller redraws
	 * with notifyDataSetChanged.
	 */
	private void onStateClick(ViewHolder viewHolderCahche, LivePlayInfo  livePlayInfo){
		if (livePlayInfo.getPlayState() == 0) {
			// Before the start time the course is booked. After the end time it becomes state 3.
			// Between the two it becomes state 2 and an error toast is shown.
			if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
				//需要助力课
				if(livePlayInfo.getIsNeedZhuLi() == 1){
					//进入助力课详情
					toSubscribeActivity(livePlayInfo);
					return;
				}
				
				// The "+" view is shown and hidden again 1000 ms later by a handler on the main
				// thread.
				viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
				viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
					}
				}, 1000);
				CustomToast.show(getActivity(), "预约成功");
				// Asks the server about the follow status; only reply code 2 opens the dialog, in
				// mFuWuHandler.
				Utils.executeTask(new FuWuIsFollowRunnable());
				
				Set<String> set = new LinkedHashSet<String>();
				// The push tag is "BookZhibo_" plus the course id, for example "BookZhibo_42";
				// cancelling deletes the same tag.
				set.add("BookZhibo_" + livePlayInfo.getCourseID());
				JPushInterface.addTags(getActivity(), 1, set);
				
				// This app-wide counter goes up here and down on every cancel path.
				ExamApplication.isOrderSuccess++;
				MobclickAgent.onEvent(getActivity(),"V3_live_today_order");
				
				//未满
				livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
				livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
				livePlayInfo.setIsBooking(1);
				if(livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0){
					livePlayInfo.setPlayState(5);
				} else {
					livePlayInfo.setPlayState(1);
				}
				// Flag 0 books; if the server rejects the booking, OrderCurserRunnable reloads the
				// list and the local change is replaced.
				Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
			} else {
				if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
					CustomToast.show(getActivity(), "直播已结束,无法为您预约");
					livePlayInfo.setPlayState(3);
				}else{
					livePlayInfo.setPlayState(2);
					CustomToast.show(getActivity(), "服务器错误");
				}
				
			}
		} else if (livePlayInfo.getPlayState() == 1) {
			//需要助力课
			if(livePlayInfo.getIsNeedZhuLi() == 1){
				//进入助力课详情
				toSubscribeActivity(livePlayInfo);
				return;
			}
			// A priced course in state 1 cannot be cancelled here; the click only shows a toast.
			if(livePlayInfo.getCoursePrice() > 0){
				//购买课程点击事件
				CustomToast.show(getActivity(), "您已预约~");
			} else {
				viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
				viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
					}
				}, 1000);
				CustomToast.show(getActivity(), "预约已取消");
				
				Set<String> set = new LinkedHashSet<String>();
				set.add("BookZhibo_" + livePlayInfo.getCourseID());
				JPushInterface.deleteTags(getActivity(), 1, set);
				
				ExamApplication.isOrderSuccess--;
				// Reverses the counts changed at booking time and returns the course to bookable
				// state 0.
				livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
				livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
				// 可以预约
				livePlayInfo.setPlayState(0);
				livePlayInfo.setIsBooking(0);
				
				Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
			}
		} else if (livePlayInfo.getPlayState() == 2) {
			// An IsNeedZhuLi course that was not booked is refused before the live check.
			if (livePlayInfo.getIsBooking() == 0) {
				if(livePlayInfo.getIsNeedZhuLi() == 1){
					CustomToast.show(getActivity(), "您未提前集满人情，无法继续观看，下次加油哦！");
					return ;
				}
			}
			
			// A click during state 2 moves the course to state 3 once the end time has passed;
			// otherwise it only shows an error toast.
			if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
				// 直播已结束
				CustomToast.show(getActivity(), "直播已结束");
				livePlayInfo.setPlayState(3);
			}else {
				CustomToast.show(getActivity(), "服务器错误");
			}
		} else if (livePlayInfo.getPlayState() == 3) {
			// 直播已结束
			CustomToast.show(getActivity(), "直播已结束");
		} else if(livePlayInfo.getPlayState() == 5){
			// In state 5, a booked free course is cancelled the same way as in state 1, a booked
			// priced course only gets a toast, and an unbooked course is reported full.
			if(livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0){
				//取消预约
				if(livePlayInfo.getIsNeedZhuLi() == 1){
					//进入助力课详情
					toSubscribeActivity(livePlayInfo);
					return;
				}
				viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
				viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
					}
				}, 1000);
				CustomToast.show(getActivity(), "预约已取消");
				
				Set<String> set = new LinkedHashSet<String>();
				set.add("BookZhibo_" + livePlayInfo.getCourseID());
				JPushInterface.deleteTags(getActivity(), 1, set);
				ExamApplication.isOrderSuccess--;
				livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
				livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
				livePlayInfo.setPlayState(0);
				livePlayInfo.setIsBooking(0);
				Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
			} else if(livePlayInfo.getIsBooking() == 1){
				//已经预约
				if(livePlayInfo.getIsNeedZhuLi() == 1){
					//进入助力课详情
					toSubscribeActivity(livePlayInfo);
					return;
				}
				CustomToast.show(getActivity(), "您已预约~");
			} else {
				//预约已满
				CustomToast.show(getActivity(), "预约已满");
			}
			
		}
	}
	
	/**
	 * Opens SubscribeActivity with the course id and records an analytics event.
	 */
	private void toSubscribeActivity(LivePlayInfo livePlayInfo){
		Intent intent = new Intent(getContext(), SubscribeActivity.class);
		intent.putExtra("CourseId",livePlayInfo.getCourseID());
		getActivity().startActivity(intent);
		MobclickAgent.onEvent(getContext(), "live_list_near_jingpin");
		
	}
	
	/**
	 * ExpandableListView的Adapter
	 */
	class NearLiveBaseAdapber extends BaseExpandableListAdapter{
		/**
		 * Binds one course row, choosing its layout, text, state icon and counters, and attaching
		 * three click handlers.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The course is found through its group key, then by position within that group's
			// list.
			final LivePlayInfo livePlayInfo = mHashMap.get(mParentList.get(groupPosition)).get(childPosition);
			int layout;
			// The two layouts line up with getChildTypeCount 2 and getChildType, so a recycled
			// view always has the layout this row needs.
			if(livePlayInfo.getIsNeedZhuLi() == 1){
				layout = R.layout.new_adpter_live_near_zhuli_item;
			} else {
				layout = R.layout.new_adpter_live_near_item;
			}
			final ViewHolder viewHolderCahche;
			// The first inflation caches the looked-up views in a ViewHolder tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(layout, null);
				viewHolderCahche = new ViewHolder();
				viewHolderCahche.ImHeadPhoto = (ImageView) convertView.findViewById(R.id.ImHeadPhone);
				viewHolderCahche.TvSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
				viewHolderCahche.TvPlayTime = (TextView) convertView.findViewById(R.id.tv_play_time);
				viewHolderCahche.ImPlayState = (ImageView) convertView.findViewById(R.id.Im_play_state_name);
				viewHolderCahche.TvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
				viewHolderCahche.ReMain = (LinearLayout) convertView.findViewById(R.id.re_main);
				viewHolderCahche.LinOrderNumber = (LinearLayout) convertView.findViewById(R.id.lin_order_number);
				viewHolderCahche.TvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
				viewHolderCahche.TvAnimationAdd = (TextView)convertView.findViewById(R.id.live_near_animation_add);
				viewHolderCahche.TvAnimationDifference = (TextView)convertView.findViewById(R.id.live_near_animation_difference);
				viewHolderCahche.LinOrderLimit = (LinearLayout)convertView.findViewById(R.id.lin_order_Limit);
				viewHolderCahche.TvRemainNumber = (TextView)convertView.findViewById(R.id.tv_remain_number);
				viewHolderCahche.TvUpperLimitNumber = (TextView)convertView.findViewById(R.id.tv_Upper_limit_number);
				viewHolderCahche.ImOrderFull = (ImageView) convertView.findViewById(R.id.im_order_full);
				viewHolderCahche.tv_live_buy = (TextView) convertView.findViewById(R.id.tv_live_buy);
				viewHolderCahche.free_lable = (TextView) convertView.findViewById(R.id.free_lable);
				viewHolderCahche.time_line = (View) convertView.findViewById(R.id.time_line);
				convertView.setTag(viewHolderCahche);
			} else {
				viewHolderCahche = (ViewHolder) convertView.getTag();
			}
			
			// The title gets a two-space prefix, and its first character is covered by a 38x14 dp
			// icon span. The time line shows the start date as "MM月dd日" followed by the play time.
			if(livePlayInfo.getIsNeedZhuLi() == 1){
				viewHolderCahche.free_lable.setVisibility(View.GONE);
				String s = ("  " + livePlayInfo.getSubjectName());
				SpannableString ss = new SpannableString(s);
				Drawable d = getContext().getResources().getDrawable(R.drawable.icon_vip);
				d.setBounds(0, 0, PixelsUtil.dip2px(getContext(), 38),PixelsUtil.dip2px(getContext(), 14));
				ss.setSpan(new CenterAlignImageSpan(d), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				viewHolderCahche.TvSubjectName.setText(ss);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
				String date = simpleDateFormat.format(new Date(livePlayInfo.getDataStartTime()));
				viewHolderCahche.TvPlayTime.setText(date + " " + livePlayInfo.getPlayTime());
			} else {
				viewHolderCahche.free_lable.setVisibility(View.VISIBLE);
				// A two-character prefix is painted transparent, so it holds space before the
				// title without showing.
				SpannableStringBuilder builder = new SpannableStringBuilder("缩进"+livePlayInfo.getSubjectName()); 
				//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色  
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT); 
				builder.setSpan(foregroundColorSpan, 0, 2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
				viewHolderCahche.TvSubjectName.setText(builder);
				viewHolderCahche.TvPlayTime.setText(livePlayInfo.getPlayTime());
			}
			viewHolderCahche.TvTeacher.setText("" + livePlayInfo.getTeacherName());
			com.solvito.newer.tiku.ExamApplication.imageLoader.displayImage(livePlayInfo.getBigTeacherUrl(), viewHolderCahche.ImHeadPhoto, Utils.optionsheadHaoKe);
			viewHolderCahche.TvOrderNumber.setText("" + livePlayInfo.getBookingNum());
			viewHolderCahche.TvRemainNumber.setText("" + livePlayInfo.getRemainBookingNum());
			viewHolderCahche.TvUpperLimitNumber.setText("" + livePlayInfo.getLimitBookingNum());
			
			// The int cast drops the fraction, so a price of 9.9 shows as "9元约".
			viewHolderCahche.tv_live_buy.setText((int) livePlayInfo.getCoursePrice() + "元约");
			//设置状态
			switch (livePlayInfo.getPlayState()) {
			case 0:
				viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1?R.drawable.new_live_unorder_jp : R.drawable.new_live_unorder);
				viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
				if(livePlayInfo.getIsShowBookingNum() == 0){
					viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
				} else {
					viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
				if(livePlayInfo.getIsShowBookingNum() == 0){
					viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
				} else { 
					viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);	
				}
				viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1?R.drawable.new_live_order_jp:R.drawable.new_live_order);
				break;
			case 2:
				viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
				viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
				viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
				viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1?R.drawable.new_live_playing_jp:R.drawable.new_live_playing);
				break;
			case 3:
				viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
				viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
				viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
				viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_over);
				break;
			case 5:
				viewHolderCahche.ImOrderFull.setVisibility(View.VISIBLE);
				if(livePlayInfo.getIsShowBookingNum() == 0){
					viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
				} else {
					viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
					viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);	
				}
				if (livePlayInfo.getIsBooking() == 0) {
					viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1?R.drawable.new_live_unorder_jp : R.drawable.new_live_unorder);
				} else {
					viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1?R.drawable.new_live_order_jp:R.drawable.new_live_order);
				}
				break;
			default:
				break;
			}
			// The buy label replaces the state icon only for priced, unbooked, non-IsNeedZhuLi
			// courses that are neither live nor ended.
			if(livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3 && livePlayInfo.getIsNeedZhuLi() != 1){
				viewHolderCahche.tv_live_buy.setVisibility(View.VISIBLE);
				viewHolderCahche.ImPlayState.setVisibility(View.GONE);
			} else {
				viewHolderCahche.tv_live_buy.setVisibility(View.GONE);
				viewHolderCahche.ImPlayState.setVisibility(View.VISIBLE);
			}
			
			// Listeners are set again on every bind, so a recycled row's handlers always refer to
			// the course it currently shows.
			viewHolderCahche.tv_live_buy.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
						
						@Override
						public void onClick() {
							// A full course only shows a toast. Otherwise the detail dialog opens
							// for a result, and RESULT_OK triggers a reload in onActivityResult.
							if (livePlayInfo.getPlayState() == 5) {
								CustomToast.show(getActivity(), "预约已满~");
							} else {
								if (livePlayInfo.getIsNeedZhuLi() == 1) {
									return;
								}
								Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
								intent.putExtra("vip_course_id", ""
										+ livePlayInfo.getCourseID());
								intent.putExtra("type", 1);
								intent.putExtra("flag", 3);
								startActivityForResult(intent, Success);
							}
						}
					});
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			
			// The icon click passes through TouristManager to onStateClick, then redraws the list
			// so the new state appears.
			viewHolderCahche.ImPlayState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							onStateClick(viewHolderCahche, livePlayInfo);
							notifyDataSetChanged();
						}
					}, 4);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row click uses the same priced-and-unbooked test as the buy label, minus
					// the IsNeedZhuLi part; an IsNeedZhuLi course goes to SubscribeActivity
					// instead.
					if(livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3){
						TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
							
							@Override
							public void onClick() {
								if(livePlayInfo.getIsNeedZhuLi() == 1){
									MobclickAgent.onEvent(getContext(), "live_list_near_jingpin");
									Intent intent = new Intent(getContext(), SubscribeActivity.class);
									intent.putExtra("CourseId",livePlayInfo.getCourseID());
									getActivity().startActivity(intent);
								} else {
									//购买课程点击事件
									Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
									intent.putExtra("vip_course_id", ""+livePlayInfo.getCourseID());
									intent.putExtra("type", 1);
									intent.putExtra("flag", 3);
									startActivityForResult(intent, Success);
								}
							}
						});
					} else {
						// Any other row click acts like a click on the state icon.
						TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								onStateClick(viewHolderCahche, livePlayInfo);
								notifyDataSetChanged();
							}
						}, 4);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Throws if the key at this position is missing from mHashMap.
			return mHashMap.get(mParentList.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mParentList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mParentList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adpter_near_live_group, null);
			}
			// A group whose key contains "精品" is drawn as an empty FrameLayout, so that group has
			// no visible header.
			if(mParentList.get(groupPosition).contains("精品")){
				return new FrameLayout(getContext());
			}
			TextView tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			tv_month.setText(mParentList.get(groupPosition));

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public Object getChild(int arg0, int arg1) {
			return null;
		}

		@Override
		public long getChildId(int arg0, int arg1) {
			return 0;
		}

		@Override
		public int getChildTypeCount() {
			return 2;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// Returns 1 for IsNeedZhuLi rows, matching the layout chosen in getChildView.
			return mHashMap.get(mParentList.get(groupPosition)).get(childPosition).getIsNeedZhuLi() == 1 ? 1 : 0;
		}
	}
	
	class ViewHolder {
		TextView TvAnimationDifference;		//差值
		TextView TvAnimationAdd;			//加1
		TextView TvSubjectName;				//课程名称
		TextView TvPlayTime;				//课程开始时间
		ImageView ImPlayState;				//课程状态
		TextView TvOrderNumber;				//已经预约数量
		LinearLayout LinOrderNumber;		//显示预约成功后的人数
		LinearLayout LinOrderLimit;			//进度条的布局
		TextView TvUpperLimitNumber;		//总预约人数
		TextView TvRemainNumber;			//剩余预约人数
		ImageView ImHeadPhoto;
		ImageView ImOrderFull;
		TextView TvTeacher;					
		LinearLayout ReMain;
		TextView tv_live_buy;
		TextView free_lable;
		View time_line;
	}
	
	
	/**
	 * The reminder is set 5*60*1000 = 300000 ms before the given time. Its title joins the app
	 * name, the parent subject name and the course name.
	 */
	private void addCalendar(long time,String coursename){
		CalendarReminderUtils.addCalendarEvent(getActivity(),getString(R.string.app_show_name)+ 
				ExamApplication.subjectParentName +"直播提醒: "+coursename, 
				"Hi，您报名的直播马上开始啦~\n课程名称："+coursename+"\n请及时登录学途app观看", time-5*60*1000,0, "");
	}
	/**
	 * Deletes by title, so the title must be built exactly as in addCalendar.
	 */
	private void removeCalendar(String coursename){
		CalendarReminderUtils.deleteCalendarEvent(getActivity(),getString(R.string.app_show_name)+ 
				ExamApplication.subjectParentName +"直播提醒: "+coursename);
	}

	/**
	 * 查询当前用户是否关注公众号
	 */
	private class FuWuIsFollowRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// The follow-status reply carries MsgCode; 1 means following, and anything else
				// sends code 2.
				String url = getString(R.string.url_FuWu_IsFollow);
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int msgCode = jsonObject.optInt("MsgCode");
				
				if (msgCode == 1) {
					//已关注公众号
					mFuWuHandler.sendEmptyMessage(1);
				} else {
					//未关注公众号
					mFuWuHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request sends code 1, which mFuWuHandler ignores, so no dialog opens.
				mFuWuHandler.sendEmptyMessage(1);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the course dialog returns RESULT_OK, the lists are emptied and the adapter
		// notified, so the old rows disappear before the reload.
		if (requestCode == Success) {
			if (resultCode == Activity.RESULT_OK) {
				Log.v("onActivityResult", "refresh -- ");
				mParentList = new ArrayList<String>();
				mHashMap = new HashMap<String, List<LivePlayInfo>>();
				mNearLiveBaseAdapber.notifyDataSetChanged();
				Utils.executeTask(new NearLiveDataRunnable());
			}
		}
	}
	
	/**
	 * Reloads only when the last successful load returned no groups.
	 */
	public void refreshDataNull() {
		if (bDataCreate) {
			Log.v("refreshDataNull", "NearLiveFrament :: ");
			initRefresh();
		}
	}
	

	/**
	 * 跳转到关注微信公众号弹框
	 */
	private Handler mFuWuHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Only code 2, meaning not following, opens the dialog; code 1 is ignored, and so is a
			// reply that arrives after the page has gone.
			case 2:
				//未关注公众号
				if (!isAdded()) {
					break;
				}
				FuWuDialog3 serviceDialog = new FuWuDialog3(getActivity(),4);
				serviceDialog.show();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 直播预约接口 Flag :0预约 ,1取消预约
	 */
	class OrderCurserRunnable implements Runnable {
		int flag;
		LivePlayInfo livePlayInfo;
		public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
			this.livePlayInfo = livePlayInfo;
			this.flag = flag;
		}
		
		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			// Fills the course id and the flag, both as strings, into the booking URL template.
			String url = String.format(getString(R.string.url_zhibo_booking),
					livePlayInfo.getCourseID()+"",flag+"");
			
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				
				JSONObject jsonObject = new JSONObject(content);
				int msgCode = jsonObject.optInt("MsgCode");
				if(msgCode == 1){
					// A successful reply is only logged, on the UI thread; the local state was
					// already changed by onStateClick.
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Log.v("OrderCurser","Success");
						}
					});
				} else {
					// A failed reply reloads the list, so it shows the server's state again.
					Utils.executeTask(new NearLiveDataRunnable());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.executeTask(new NearLiveDataRunnable());
			}
		}
	}
	
	class NearLiveDataRunnable implements Runnable {

		@Override
		public void run() {
			// Returns before getString, which needs the fragment to be attached to an activity.
			if(!isAdded()){
				return;
			}
			
			String url = getString(R.string.url_zhibo_getYuGaoList);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				System.out.println("content:" + content);
				JSONObject jsonObject = new JSONObject(content);
				// getInt throws when MsgCode is missing, and the catch below then posts Failed.
				int msgState = jsonObject.getInt("MsgCode");
				if (msgState == 1) {
					JSONObject jsonobject;
					JSONObject jsonobject2;
					List<String> parentList = new ArrayList<String>();
					HashMap<String, List<LivePlayInfo>> hashMap = new HashMap<String, List<LivePlayInfo>>();
					HashMap<String, Object> containerHashMap = new HashMap<String, Object>();

					// The reply nests months in CourseList, days in each month's DayList, and
					// courses in each day's CourseList.
					JSONArray jsonArray = jsonObject.getJSONArray("CourseList");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonobject = jsonArray.getJSONObject(i);
						JSONArray jsonArray2 = jsonobject.getJSONArray("DayList");
						for (int j = 0; j < jsonArray2.length(); j++) {
							jsonobject2 = jsonArray2.getJSONObject(j);
							List<LivePlayInfo> livePlayInfos = new ArrayList<LivePlayInfo>();
							JSONArray jrr = jsonobject2.getJSONArray("CourseList");
							for (int k = 0; k < jrr.length(); k++) {
								LivePlayInfo livePlayInfo = new LivePlayInfo();
								JSONObject courseJsonObject = jrr
										.getJSONObject(k);
								// Only the first course of a day carries the day label. Every
								// course of the last day in a month is flagged as the last line.
								if(k == 0){
									livePlayInfo.setOrderDay(jsonobject2.optString("day"));
								}
								if(j == jsonArray2.length() - 1){
									livePlayInfo.setLastLine(true);
								}
								livePlayInfo.setBookingNum(courseJsonObject
										.optInt("BookingNum"));
								// Server times are in seconds and become milliseconds here, for
								// example 60 becomes 60000, to compare with
								// System.currentTimeMillis.
								livePlayInfo.setDataEndTime(courseJsonObject
										.optLong("dataEndTime") * 1000);
								livePlayInfo.setDataStartTime(courseJsonObject
										.optLong("dataStartTime") * 1000);
								livePlayInfo.setDomain(courseJsonObject
										.optString("domain"));
								livePlayInfo.setJoinpwd(courseJsonObject
										.optString("JoinPassword"));
								livePlayInfo.setLiveUrl(courseJsonObject
										.optString("CourseUrl"));
								livePlayInfo.setNumber(courseJsonObject
										.optString("RoomNumber"));
								livePlayInfo.setPlayState(courseJsonObject
										.optInt("PlayState"));
								livePlayInfo.setPlayTime(courseJsonObject
										.optString("PlayTime"));
								livePlayInfo.setSubjectName(courseJsonObject
										.optString("CourseTitle"));
								livePlayInfo.setTeacherName(courseJsonObject
										.optString("TeacherName"));
								livePlayInfo.setUrlPhoto(courseJsonObject
										.optString("TeacherUrl"));
								livePlayInfo.setCourseID(courseJsonObject
										.optInt("CourseID"));
								livePlayInfo.setShortSlogan(courseJsonObject
										.optString("ShortTitle"));
								livePlayInfo.setPassword(courseJsonObject
										.optString("Passwrod"));
								livePlayInfo.setCourseTitle(courseJsonObject
										.optString("CourseTitle"));
								livePlayInfo.setWebcastid(courseJsonObject
										.optString("GenseeUrl"));
								livePlayInfo.setBigTeacherUrl(courseJsonObject.optString("BigTeacherUrl"));
								livePlayInfo.setLimitBookingNum(courseJsonObject.optInt("LimitBookingNum"));
								livePlayInfo.setRemainBookingNum(courseJsonObject.optInt("RemainBookingNum"));
								livePlayInfo.setIsShowBookingNum(courseJsonObject.optInt("IsShowBookingNum"));
								livePlayInfo.setIsBookingJoinRoom(courseJsonObject.optInt("IsBookingJoinRoom"));
								livePlayInfo.setIsBooking(courseJsonObject.optInt("IsBooking"));
								livePlayInfo.setQQOrWeChat(courseJsonObject.optInt("QQOrWeChat"));
								livePlayInfo.setCoursePrice(courseJsonObject.optDouble("CoursePrice"));
								livePlayInfo.setIsNeedZhuLi(courseJsonObject.optInt("IsNeedZhuLi"));
								livePlayInfos.add(livePlayInfo);
							}
							// The group key is month plus day. If two days give the same key, the
							// list holds it twice while the map keeps the later day's courses.
							parentList.add(jsonobject.optString("month")+jsonobject2.optString("day"));
							hashMap.put(jsonobject.optString("month")+jsonobject2.optString("day"), livePlayInfos);
						}
					}
					containerHashMap.put("ParentList", parentList);
					containerHashMap.put("HashMap", hashMap);
					// The parsed key list and map travel together in one map, under "ParentList"
					// and "HashMap", which mHandler reads back.
					Message message = new Message();
					message.what = Success;
					message.obj = containerHashMap;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				// Any parse or network exception posts Failed, so the loading state and the
				// refresh header are always closed.
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();

			}
		}
	}
}
