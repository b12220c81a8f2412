/*
 * The fragment shows a horizontal strip of news-flash categories above a vertical pull-to-refresh
 * feed, plus a dismissible service-entry banner and a tap zone for an exam countdown reminder.
 * onActivityCreated runs GetFastNewsType on a worker thread through Utils.executeTask. Its result
 * replaces mList through mHandler, whose message 1 runs GetFastNews for type 0. Pull-to-refresh
 * and load-more run GetFastNews and GetFastNews2 for the selected category, and these hand parsed
 * items back to the main thread through mKuaiXunHandler and mKuaiXunHandler2. IsRefresh keeps a
 * second pull from starting while one is pending, and EventBus messages from the detail and share
 * screens update counters on feed items.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.NewsFlashAdapter;
import com.solvito.newer.tiku.adapter.NewsFlashAdapter2;
import com.solvito.newer.tiku.adapter.NewsFlashItemDecoration;
import com.solvito.newer.tiku.bean.KaoShiTimeInfo;
import com.solvito.newer.tiku.bean.KuaiXunEventBusMsg;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.bean.KuaiXunTitleInfo;
import com.solvito.newer.tiku.bean.PlanEventBusMsg;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.KuaiXunShareActivity;
import com.solvito.newer.tiku.test_activity.NewsFlashDetailActivity;
import com.solvito.newer.tiku.tools.FuWuDialog2;
import com.solvito.newer.tiku.tools.KaoShiTingXingDialog;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.HeadRefreshView1;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.NewsRecyclerView;
import com.solvito.wantiku.R;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFlashFragment extends BaseFragment {
	private View mainView ;
	private RecyclerView mRecyclerView;
	private List<KuaiXunTitleInfo> mList;
	private NewsFlashAdapter mAdapter;
	/**
	 * Index into mList of the selected category. Refresh and load-more read its FastNewsTypeId,
	 * and mKuaiXunHandler stores that category's newest seen time in its lastTime; refreshTitle
	 * resets it to 0.
	 */
	private int mPosition = 0;
	/**
	 * -1 until a feed item is opened, so type-1 like, reply and collect events are ignored before
	 * any click.
	 */
	private int mClickPosition = -1;//程功能能的快讯点击的position
	private int mShareClickPosition = -1;//分享功能的快讯点击的position
	private RelativeLayout empty_layout;
	//刷新
	private PullToRefreshLayout pullToRefreshLayout;
	private NewsRecyclerView mRecyclerView2;
	private NewsFlashAdapter2 mAdapter2;
	private List<KuaiXunInfo> mList2;

	private LayoutInflater inflater;
	private TextView refresh_toast;//刷新提示

	/**
	 * Load-more uses this page number: refresh sets it to 1 and loadMore increments it before
	 * GetFastNews2 reads it, while GetFastNews always requests page 1.
	 */
	private int page = 1;
	/**
	 * Number of items requested per page in both feed requests.
	 */
	private int pagesize = 40;
	private MyDialog mMyDialog;
	private MyLoadingDialog mMyLoadingDialog;
	/**
	 * Set by the refresh and load-more listeners and cleared by the handlers' result messages, so
	 * a second pull while a request is pending starts no new fetch.
	 */
	private boolean IsRefresh =false;
	private Activity mainActity;

	//服务入口
	LinearLayout mFuwuLyaout;
	private ImageView fuwu_icon;
	ImageView mfuwuClose;//关闭按钮
	/**
	 * False while the banner's fade-in or fade-out runs, so scroll events arriving meanwhile
	 * cannot start another animation on the same view.
	 */
	private boolean isFuWuOutAnimEnd = true;//服务入口隐藏显示动画结束判断
	/**
	 * True once the user has closed the banner today; it then stays hidden on scroll and after the
	 * subscription check.
	 */
	private boolean isClickFuwu = false;//点击服务入口按钮
	/**
	 * Set by mFuWuHandler from the subscription check; while true the scroll listener leaves the
	 * banner alone.
	 */
	private boolean isDingYue = false;

	/**
	 * Main-thread handler for refresh results. setFeedList posts its list swap to this same
	 * handler before the worker sends message 1, so the swap runs first and notifyDataSetChanged
	 * sees the new items.
	 */
	Handler mKuaiXunHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://添加新数据  并计算上次阅读到的位置之下
				mMyDialog.dismiss();
				empty_layout.setVisibility(View.GONE);
				mRecyclerView2.setVisibility(View.VISIBLE);
				mAdapter2.notifyDataSetChanged();
				mRecyclerView2.scrollToPosition(0);
				pullToRefreshLayout.finishRefresh();

				IsRefresh = false;
				//计算数据
				if( mList!=null&&mList.size()>0){
					if( 0==mList.get(mPosition).lastTime){
						if(mList2!=null&&mList2.size()>0){
							SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							try {
								Date date =  sdf2.parse(mList2.get(0).CreateTime);
								mList.get(mPosition).lastTime = date.getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}else if(mList2!=null&&mList2.size()>0){
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						int num = 0;
						try {
							// Counts only the leading run of items newer than lastTime and stops
							// at the first older one. Example: lastTime at 10:00 with items at
							// 10:05, 10:02 and 09:58 gives num 2, so the banner reads "有2条新快讯内容",
							// and lastTime then moves to 10:05.
							for (int i = 0; i < mList2.size(); i++) {
								Date date =  sdf2.parse(mList2.get(i).CreateTime);
								if(date.getTime()>mList.get(mPosition).lastTime)
									num++;
								else
									break;
							}
							// The count is shown before lastTime is advanced, because the count is
							// measured against the previous value.
							shwoRefreshToast(num);
							Date date =  sdf2.parse(mList2.get(0).CreateTime);
							mList.get(mPosition).lastTime = date.getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			// Message 2 comes from a failed request, a non-1 status or an empty Data array, which
			// setFeedList has already swapped in as an empty list.
			case 2://获取失败
				mMyDialog.dismiss();
				IsRefresh =false;
				empty_layout.setVisibility(View.VISIBLE);
				pullToRefreshLayout.finishRefresh();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Main-thread handler for load-more results: 1 means a page was appended, 2 means failure, 3
	 * means the server returned an empty page, which also shows the "all loaded" toast.
	 */
	Handler mKuaiXunHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://添加新数据
				empty_layout.setVisibility(View.GONE);
				mRecyclerView2.setVisibility(View.VISIBLE);
				pullToRefreshLayout.finishLoadMore();
				mAdapter2.notifyDataSetChanged();
				
				IsRefresh = false;
				break;
			case 2://获取失败
				IsRefresh =false;
				empty_layout.setVisibility(View.VISIBLE);
				pullToRefreshLayout.finishLoadMore();
				break;
			case 3://没有更多数据
				empty_layout.setVisibility(View.GONE);
				mRecyclerView2.setVisibility(View.VISIBLE);
				pullToRefreshLayout.finishLoadMore();
				
				mAdapter2.notifyDataSetChanged();
				IsRefresh = false;
				
				MyToast.show(getActivity(), "已加载全部内容", Toast.LENGTH_LONG);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Handles the category request. Message 1 loads the feed for type 0, which matches the "全部"
	 * entry inserted at index 0. The loading dialog stays up until mKuaiXunHandler dismisses it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://获取来消息
				mRecyclerView.setVisibility(View.VISIBLE);
				empty_layout.setVisibility(View.GONE);
				
				mAdapter.notifyDataSetChanged();

				// Resets paging so later load-more calls continue from page 2 of the newly loaded
				// feed.
				page = 1;
				Utils.executeTask(new GetFastNews(0));
				break;
			case 2://获取失败
	
				mMyDialog.dismiss();

				empty_layout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Supplied by HomeActivity through setKaoShiTimeInfo; while null, the countdown tap zone
	 * ignores ACTION_UP.
	 */
	private KaoShiTimeInfo mKaoShiTimeInfo;
	private boolean mIsSet =false;
	/**
	 * Written each time openWeixin runs.
	 */
	private long startWXTime = 0;
	@Override
	public void onResume() {
		super.onResume();
		Utils.executeTask(new FuWuIsFollowRunnable());
	}
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater =inflater;
		EventBus.getDefault().register(this);
		mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
		mMyDialog.setTextTip("加载中");
		mList=new ArrayList<KuaiXunTitleInfo>();
		mainView=inflater.inflate(R.layout.fragment_news_flash, null);
		//服务入口部分
		mFuwuLyaout = (LinearLayout) mainView.findViewById(R.id.fuwu_lyaout);
		fuwu_icon = (ImageView)mainView.findViewById(R.id.fuwu_icon);
		mFuwuLyaout.setLongClickable(true);
		mfuwuClose = mainView.findViewById(R.id.fuwu_close);
		// Must run after mfuwuClose and fuwu_icon are looked up, because it attaches a listener to
		// one and starts the drawable of the other.
		initFuWuLayout();
		
		empty_layout=mainView.findViewById(R.id.empty_layout);
		refresh_toast = (TextView) mainView.findViewById(R.id.refresh_toast);
		mRecyclerView=mainView.findViewById(R.id.recyclerView);
		// Horizontal category strip backed by mList.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mAdapter=new NewsFlashAdapter(getActivity(),mList);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new NewsFlashAdapter.OnItemClickListener() {
			//接口回调
			@Override
			public void onItemClick(View view, int postion, View v) {

				// Moves the isSelect flag from the old index to the new one, then autoRefresh
				// fires the refresh listener, which fetches page 1 of the new category. Tapping
				// the selected category does nothing.
				if(mPosition!=postion){
					mList.get(mPosition).isSelect = false;
					mList.get(postion).isSelect = true;
					mPosition = postion;
					mAdapter.notifyDataSetChanged();
					pullToRefreshLayout.autoRefresh();
				}
			}
		});
		mList2=new ArrayList<KuaiXunInfo>();
		pullToRefreshLayout = mainView.findViewById(R.id.activity_main);
		pullToRefreshLayout.setHeaderView(new HeadRefreshView1(getActivity()));


		mRecyclerView2=mainView.findViewById(R.id.recyclerView2);
		mRecyclerView2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mAdapter2=new NewsFlashAdapter2(getActivity(),mList2);
		mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView2.setAdapter(mAdapter2);

		//加上分割线
		NewsFlashItemDecoration itemDecoration = new NewsFlashItemDecoration(getActivity());
		mRecyclerView2.addItemDecoration(itemDecoration);
		//接口回调
		mAdapter2.setOnItemClickListener(new NewsFlashAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int postion, View v, int type) {
				// Both positions are stored, so later type-1 events for like, reply, collect and
				// share all target this item.
				mClickPosition = postion;
				mShareClickPosition =postion;
				Intent i = new Intent(getActivity(), NewsFlashDetailActivity.class);
				i.putExtra("KuaiXunInfo",mList2.get(postion));
				i.putExtra("type",type);
				startActivity(i);
				//数据埋点
				int postName =KuaiXunPost.NEWS_list_click;
				// Analytics record built from the item's type id, news id and the list-click event
				// code, then handed to KuaiXunPost.
				JSONObject msg =KuaiXunPost.CreatNewDetailJson(mList2.get(postion).TypeId,mList2.get(postion).FastNewsId,postName);
				KuaiXunPost.setNewsDetailJson(msg);
			}
		},new NewsFlashAdapter2.OnItemClickListener1() {
			//分享按钮
			@Override
			public void onItemClick(View view, int postion, View v) {
				// Only the share position changes here, so type-1 share-count events land on this
				// item while like and reply events keep targeting the last opened item.
				mShareClickPosition =postion;
				Intent i = new Intent(getActivity(), KuaiXunShareActivity.class);
				i.putExtra("KuaiXunInfo",mList2.get(postion));
				i.putExtra("shareOperation",KuaiXunPost.NEWS_list_share_suc);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
				//数据埋点
				int postName =KuaiXunPost.NEWS_list_share;
				JSONObject msg =KuaiXunPost.CreatNewDetailJson(mList2.get(postion).TypeId,mList2.get(postion).FastNewsId,postName);
				KuaiXunPost.setNewsDetailJson(msg);
			}
		});
		//快讯列表的滚动监听
		mRecyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// A scroll of more than 5 pixels in either direction posts PlanEventBusMsg(3,1) or
				// (3,2) and hides or shows the banner. Moves between -5 and 5 pixels do nothing.
				if( dy>5){
					EventBus.getDefault().post(new PlanEventBusMsg(3,1));
					
					if(!isDingYue){
							// Hides only when the banner was not closed today, is on screen and no
							// animation is running.
							if(!isClickFuwu&&mFuwuLyaout.isShown()&&isFuWuOutAnimEnd){
								isFuWuOutAnimEnd = false;
								Animation animation = AnimationUtils.loadAnimation(getActivity(),
										R.anim.ad_anim_out);
								animation.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										// Visibility changes only at the end, so the fade-out
										// stays visible while it plays.
										mFuwuLyaout.setVisibility(View.GONE);
										isFuWuOutAnimEnd = true;
									}
								});
								mFuwuLyaout.startAnimation(animation);
							}
					}
				}
				if(dy<-5){
					EventBus.getDefault().post(new PlanEventBusMsg(3,2));
					
					if(!isDingYue){
							if( !isClickFuwu&&!mFuwuLyaout.isShown()&&isFuWuOutAnimEnd ){
								isFuWuOutAnimEnd = false;
								// The entry is made visible before the fade-in animation plays.
								mFuwuLyaout.setVisibility(View.VISIBLE);
								Animation animation = AnimationUtils.loadAnimation(getActivity(),
										R.anim.ad_anim_in);
								animation.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										isFuWuOutAnimEnd = true;
									}
								});
								mFuwuLyaout.startAnimation(animation);
							}
					}
				}
			}
		});
		//---------------------------------------------------------------
		//添加监听
		mRecyclerView2.setOnTouchListener(new View.OnTouchListener() {
			boolean isclick = false;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(MotionEvent.ACTION_UP==event.getAction()){
					if(isclick){
						isclick = false;
						float x = event.getX();
						float y = event.getY();
						//输出触摸点的坐标  
						Log.e("aaa", "点击的坐标范围: [X:" + x+ ";Y:" + y + "]");
						// Compares the lift point with the same zone as the press, so a press that
						// slides out of the zone opens nothing.
						if( mKaoShiTimeInfo!=null&&isClickedBT1(Float.valueOf(x).intValue(),Float.valueOf(y).intValue())){
							//点击考试入口
							MobclickAgent.onEvent(getActivity(), "kx_exam_countdown");
							// Taps are ignored while mKaoShiTimeInfo is null, as when the host activity
							// is not HomeActivity. A nonzero ResourceState fetches head-master 33 first.
							// Otherwise the reminder dialog opens without a WeChat id.
							if(mKaoShiTimeInfo.ResourceState!=0){
								mMyDialog.setTextTip("加载中");
								mMyDialog.show();
								Utils.executeTask(new HeadMasterRunnable(33));
							}else{
								KaoShiTingXingDialog dialog = new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
									@Override
									public void onAddWeiXin() {
										
									}
								},mKaoShiTimeInfo,"");
								dialog.show();
							}
							return true;
						}
					}
				}else if(event.getAction()==MotionEvent.ACTION_DOWN){
					float x = event.getX();
					float y = event.getY();
					//输出触摸点的坐标
					Log.e("aaa", "点击的坐标范围: [X:" + x+ ";Y:" + y + "]");
					// 考试入口 
					if( isClickedBT1(Float.valueOf(x).intValue(),Float.valueOf(y).intValue())){
						isclick = true;
						return  true;
					}	
				}
				return false;
			}

			private boolean  isClickedBT1(int x,int y){
				// The zone is the rightmost 72 dp of the screen width and the top 50 dp of the
				// list. If dip2px gives 216 and 150 on a 1080-pixel-wide screen, a tap at (900,
				// 100) counts, while (800, 100) or (900, 160) do not.
				return x > UiUtil.getScreenWidth()-Utils.dip2px(ExamApplication.getInstance(), 72) &&
						x < UiUtil.getScreenWidth() &&
						y > 0&&
						y < Utils.dip2px(ExamApplication.getInstance(), 50);
			}

		});
		//---------------------------------------------------------------
		pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {

				// Both callbacks wait 100 ms on the main thread before starting the task;
				// mList.get(mPosition) is read when the delayed runnable runs, so a category
				// change in between is picked up.
				if(!IsRefresh){
					IsRefresh = true;
					page = 1;
					//refresh data here
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Utils.executeTask(new GetFastNews(mList.get(mPosition).FastNewsTypeId));
						}
					}, 100);
				}
			}
			@Override
			public void loadMore() {
				if(!IsRefresh){
					IsRefresh = true;
					// page is incremented before GetFastNews2 reads it, so the first load-more
					// after a refresh asks for page 2.
					page++;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Utils.executeTask(new GetFastNews2(mList.get(mPosition).FastNewsTypeId));

						}
					}, 100);

				}
			}
		});
		// Counts one exposure event and one list-view record each time the view is created.
		MobclickAgent.onEvent(getActivity(), "Tab_Kuaixun_baoguang");
        KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(-1,-1,KuaiXunPost.NEWS_list_v));
		return mainView;

	}


	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//传递
		if( getActivity() instanceof HomeActivity) {
			mainActity = (HomeActivity) getActivity();

			KaoShiTimeInfo info = ((HomeActivity)mainActity).getKaoshiTimeInfo();
			if(info != null && info.ExamDateId != 0)
				setKaoShiTimeInfo(info,true);
			else
				setKaoShiTimeInfo(info,false);
		}
		// Dismissed by mHandler on category failure or by mKuaiXunHandler once the first feed
		// request finishes.
		mMyDialog.show();
		Utils.executeTask(new GetFastNewsType());
	}

	/**
	 * A num of 0 or below shows "无最新内容". The banner is hidden when its animation ends, so it stays
	 * on screen for exactly the animation's duration.
	 */
	private void shwoRefreshToast(int num){
		if(num<=0)
			refresh_toast.setText("无最新内容");
		else
			refresh_toast.setText("有"+num+"条新快讯内容");
		refresh_toast.setVisibility(View.VISIBLE);
		//提示出现动画
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.kuaixun_refresh_toast_anim_in);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				refresh_toast.setVisibility(View.GONE);
			}
		});
		refresh_toast.startAnimation(animation);
	}
	//务必完成如下事情
	//（1）添加注解  
	//（2）注册  
	//（3）反注册
	//接收到分发到事件  
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(KuaiXunEventBusMsg event){
		//获取信息
		int btn =event.getBtnType();
		int type = event.getType();
		switch (btn) {
		case 1://喜欢按钮
			if(type == 1 ){//1是点击按钮发送，2是详情发出来的通用
				if(mClickPosition>=0){
					mList2.get(mClickPosition).UserLikeStatus = event.getMessgae();
					mList2.get(mClickPosition).LikeCount = event.getNum();
					mAdapter2.notifyDataSetChanged();
				}
			}else if( type == 2){
				if(mList2!=null){
					for (int i = 0; i < mList2.size(); i++) {
						if( mList2.get(i).FastNewsId== event.getNewsId()){
							mList2.get(i).UserLikeStatus = event.getMessgae();
							mList2.get(i).LikeCount = event.getNum();
							mAdapter2.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;
		case 2://回复的那个按钮
			if(type == 1 ){//1是点击按钮发送，2是详情发出来的通用
				if(mClickPosition>=0){
					mList2.get(mClickPosition).ReplyCount = event.getNum();;
					mAdapter2.notifyDataSetChanged();
				}
			}else if( type == 2){
				if(mList2!=null){
					for (int i = 0; i < mList2.size(); i++) {
						if( mList2.get(i).FastNewsId== event.getNewsId()){
							mList2.get(i).ReplyCount = event.getNum();
							mAdapter2.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;
		case 3://收藏
			if(type == 1 ){//1是点击按钮发送，2是详情发出来的通用
				if(mClickPosition>=0){
					mList2.get(mClickPosition).FastNewsSaveId = event.getMessgae();
					// A positive message is a save id, meaning the item was collected, so the
					// count rises by one; otherwise it falls by one. Example: count 7 with message
					// 12 gives 8, and message 0 gives 6.
					if(event.getMessgae()>0)
						mList2.get(mClickPosition).CollectionCount = mList2.get(mClickPosition).CollectionCount+1;
					else
						mList2.get(mClickPosition).CollectionCount = mList2.get(mClickPosition).CollectionCount-1;
					mAdapter2.notifyDataSetChanged();
				}
			}else if( type == 2){
				if(mList2!=null){
					for (int i = 0; i < mList2.size(); i++) {
						if( mList2.get(i).FastNewsId== event.getNewsId()){
							mList2.get(i).FastNewsSaveId = event.getMessgae();
							if(event.getMessgae()>0)
								mList2.get(i).CollectionCount = mList2.get(i).CollectionCount+1;
							else
								mList2.get(i).CollectionCount = mList2.get(i).CollectionCount-1;
							mAdapter2.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;
		case 4://分享
			if(type == 1 ){//1是点击按钮发送，2是详情发出来的通用
				// Share events use mShareClickPosition, which both the item click and the share
				// button set.
				if(mShareClickPosition>=0){
					mList2.get(mShareClickPosition).ShareCount = event.getNum();
					mAdapter2.notifyDataSetChanged();
	
				}
			}else if( type == 2){
				if(mList2!=null){
					for (int i = 0; i < mList2.size(); i++) {
						if( mList2.get(i).FastNewsId== event.getNewsId()){
							mList2.get(i).ShareCount = event.getNum();
							mAdapter2.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;
		default:
			break;
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		EventBus.getDefault().unregister( this);
	}
	
	/**
	 * Returns to the first category, clears the opened-item index so stale type-1 events are
	 * ignored, hides both lists and reloads categories. mHandler then fetches type 0.
	 */
	public void refreshTitle(){
		mPosition  = 0;
		mClickPosition = -1;
		mRecyclerView.setVisibility(View.GONE);
		mRecyclerView2.setVisibility(View.GONE);
		Utils.executeTask(new GetFastNewsType());
	}
	
	public void refresh(){
		// autoRefresh fires the refresh listener, so the IsRefresh gate applies here too.
		pullToRefreshLayout.autoRefresh();
	}
	
	
	public void refreshCountDown(){
		// Re-binds every feed row without fetching anything.
		if(mAdapter2!=null){
			mAdapter2.notifyDataSetChanged();
		}
	}
	public void setKaoShiTimeInfo(KaoShiTimeInfo info,boolean isSet){
		// The flag is stored alongside the info; HomeActivity can call this again later to replace
		// the countdown data.
		mKaoShiTimeInfo = info;
		mIsSet = isSet;
	}

	/**
	 * Called from a worker thread. The swap is posted to the main thread so mList and its adapter
	 * change together, and it is queued before mHandler's result message.
	 */
	private void setTitleList(final List<KuaiXunTitleInfo> list){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Same main-thread swap for the feed. Because this runs on the same handler that later
	 * receives message 1, the count in message 1 reads the new items.
	 */
	private void setFeedList(final List<KuaiXunInfo> list){
		mKuaiXunHandler.post(new Runnable() {
			@Override
			public void run() {
				mList2.clear();
				mList2.addAll(list);
				mAdapter2.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shows a loading dialog for 1500 ms, then opens WeChat and dismisses the dialog.
	 */
	private void callback( final int postion) {
		mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
		mMyLoadingDialog.setTextTip("规划老师已分配好，正在为您唤起微信");
		mMyLoadingDialog.show();
		 new Handler().postDelayed(new Runnable() {
	            public void run() {
	            	openWeixin(postion);
	            	mMyLoadingDialog.dismiss();
	            	
	            }
	        }, 1500);
	} 
	/**
	 * Records the statistic, registers with the WeChat SDK and compares the supported API level
	 * with a fixed minimum. Below it, a toast asks the user to check WeChat; otherwise the
	 * mini-program opens with the head master's weChat value from HeadMasterRunnable.
	 */
	private void openWeixin(int postion){
		WeChatStatisticsUtils.getInstence().execute(getActivity(),postion,2);
		final IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		startWXTime = System.currentTimeMillis();

		api.registerApp(Keys.APP_ID);

		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if(!isPaySupported){
			MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
		}else{
			//数据埋点
			MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
            CommonUtils.startWxMinApp(requireContext(),mHeadMasterInfo.weChat);
		}
	}
	
	/**
	 * 获取快讯分类
	 */
	private class GetFastNewsType implements Runnable{
		@Override
        public void run() {
			final List<KuaiXunTitleInfo> list = new ArrayList<KuaiXunTitleInfo>();
			try {
				// getString needs an attached fragment, so a task finishing after detach stops
				// here.
				if(!isAdded())
					return ;
				String url = getString(R.string.url_GetFastNewsType);
				// The new list is built on the worker thread, and every path adds "全部" at index
				// 0 before it replaces the shared list on the main thread.
				String content = new HttpDownload(url).getContent();
				final JSONObject jsonObject = new JSONObject(content);
				int S = jsonObject.optInt("S");
				
				// S equal to 1 means success. Any other status or an exception still publishes a
				// list holding only "全部", followed by message 2.
				if( 1 == S ){
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						KuaiXunTitleInfo info = new KuaiXunTitleInfo();
						JSONObject json = jsonArray.getJSONObject(i);
						info.FastNewsTypeId=json.optInt("FastNewsTypeId");
						info.TypeName = json.optString("TypeName");
						info.OrderNum = json.optInt("OrderNum");
						info.Operator = json.optString("Operator") ;
						info.isSelect = false;
						list.add(info);
					}
					// Inserted with id 0 and selected, which keeps mPosition 0 consistent with the
					// type-0 request that mHandler starts.
					list.add(0 ,new KuaiXunTitleInfo(0 ,"全部",true));
					setTitleList(list);
					mHandler.sendEmptyMessage(1);
				}else {
					list.add(0 ,new KuaiXunTitleInfo(0 ,"全部",true));
					setTitleList(list);
					mHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				list.add(0 ,new KuaiXunTitleInfo(0 ,"全部",true));
				setTitleList(list);
				mHandler.sendEmptyMessage(2);
			}

		}	
	}
	
	/**
	 * 获取快讯消息,刷新type  
	 */
	private class GetFastNews implements Runnable{
		/**
		 * Each task owns its formatters, so no SimpleDateFormat is shared between threads. sdf2
		 * parses the server time, and sdf and sdf1 build the date header and clock text.
		 */
		int typeid = 0;
		SimpleDateFormat sdf2  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
		SimpleDateFormat sdf  = new SimpleDateFormat("MM月dd日  EEEE");  
		SimpleDateFormat sdf1  = new SimpleDateFormat("HH:mm");  
		GetFastNews( int typeid){
			this.typeid = typeid;
		}
		@Override
        public void run() {
			try {
				if(!isAdded())
					return ;
				// The page argument is fixed at "1", so a refresh always replaces the feed with
				// the first page.
				String url = getString(R.string.url_GetFastNews,""+typeid,"1","" + pagesize);
				String content = new HttpDownload(url).getContent();
				final JSONObject jsonObject = new JSONObject(content);
				int S = jsonObject.optInt("S");
				if( 1 == S ){
					if(jsonObject.has("QRCode")){
						String qr= jsonObject.optString("QRCode");
						//获取二维吗给全局变量
						if(!TextUtils.isEmpty(qr)&&!"null".equals(qr)){
							if(TextUtils.isEmpty( ExamApplication.QRCode)||"null".equals(ExamApplication.QRCode)){
								ExamApplication.QRCode = qr;
							}
						}
					}
					if(jsonObject.has("Title")){
						// Overwritten on every refresh that carries a Title key.
						ExamApplication.FastNewsConfig = jsonObject.optString("Title");
					}
					final List<KuaiXunInfo> list = new ArrayList<KuaiXunInfo>();
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						KuaiXunInfo info = new KuaiXunInfo();
						JSONObject json = jsonArray.getJSONObject(i);
						info.FastNewsId=json.optInt("FastNewsId");
						//跳转数据埋点用
						info.TagId = json.optInt("TagId");
						info.TypeId = json.optInt("TypeId");
						if(json.has("InitCount"))
							info.InitCount = json.optInt("InitCount");
						info.CreateTime = json.optString("CreateTime") ;
						// A CreateTime that fails to parse throws, so the whole page falls to the
						// catch block and is reported as failure.
						Date date = sdf2.parse(info.CreateTime);
						info.date = sdf.format(date);
						info.time = sdf1.format(date);
						info.OriLink = json.optString("OriLink") ;
						info.Important = json.optBoolean("Important") ;
						info.Title = json.optString("Title") ;
						info.NewsContent = json.optString("NewsContent") ;
						info.ShareCount = json.optInt("ShareCount");
						info.LikeCount = json.optInt("LikeCount");
						info.DislikeCount = json.optInt("DislikeCount");
						info.UserLikeStatus = json.optInt("UserLikeStatus");
						info.TagUrl = json.optString("TagUrl");
						// The literal "null" string from the server is stored as empty.
						if("null".equals(info.TagUrl))
							info.TagUrl = "";
						info.PicList = new ArrayList<>();
						// optJSONArray returns null when PicList is missing, which also ends in
						// the catch block. Blank picture entries are skipped.
						JSONArray jsonArrayPic = json.optJSONArray("PicList");
						for (int j = 0; j < jsonArrayPic.length(); j++) {
							if(!TextUtils.isEmpty(jsonArrayPic.getString(j)))
							info.PicList.add(jsonArrayPic.getString(j));
						}
						info.TagName = json.optString("TagName");
						info.TypeName=json.optString("TypeName");
						info.FastNewsSaveId = json.optInt("FastNewsSaveId");
						//评论数和点赞数
						info.ReplyCount = json.optInt("ReplyCount");
						info.CollectionCount = json.optInt("SaveCount");
						list.add(i,info);
					}
					setFeedList(list);
					// An empty Data array counts as failure, so the empty layout is shown.
					if(list.size()>0 ){
						mKuaiXunHandler.sendEmptyMessage(1);
					}else{
						mKuaiXunHandler.sendEmptyMessage(2);
					}
				}else {
					mKuaiXunHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mKuaiXunHandler.sendEmptyMessage(2);
			}
		}
	}
	/**
	 * 获取快讯消息加载更多使用
	 */
	private class GetFastNews2 implements Runnable{
		/**
		 * Same parsing as GetFastNews, but it requests the current page, appends instead of
		 * replacing, and leaves FastNewsConfig unchanged.
		 */
		int typeid = 0;
		SimpleDateFormat sdf2  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
		SimpleDateFormat sdf  = new SimpleDateFormat("MM月dd日  EEEE");  
		SimpleDateFormat sdf1  = new SimpleDateFormat("HH:mm");  
		GetFastNews2( int typeid){
			this.typeid = typeid;
		}
		@Override
        public void run() {
			if(!isAdded())
				return ;
			try {
				String url = getString(R.string.url_GetFastNews,""+typeid,""+page,"" + pagesize);
				String content = new HttpDownload(url).getContent();
				final JSONObject jsonObject = new JSONObject(content);
				int S = jsonObject.optInt("S");
				if( 1 == S ){
					if(jsonObject.has("QRCode")){
						String qr= jsonObject.optString("QRCode");
						//获取二维吗给全局变量
						if(!TextUtils.isEmpty(qr)){
							if(TextUtils.isEmpty( ExamApplication.QRCode)){
								ExamApplication.QRCode = qr;
							}

						}
					}
					final List<KuaiXunInfo> list = new ArrayList<KuaiXunInfo>();
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						KuaiXunInfo info = new KuaiXunInfo();
						JSONObject json = jsonArray.getJSONObject(i);
						info.FastNewsId=json.optInt("FastNewsId");
						//跳转数据埋点用
						info.TagId = json.optInt("TagId");
						info.TypeId = json.optInt("TypeId");
						if(json.has("InitCount"))
							info.InitCount = json.optInt("InitCount");
						info.CreateTime = json.optString("CreateTime") ;
						Date date = sdf2.parse(info.CreateTime);
						info.date = sdf.format(date);
						info.time = sdf1.format(date);
						info.OriLink = json.optString("OriLink") ;
						info.Important = json.optBoolean("Important") ;
						info.Title = json.optString("Title") ;
						info.NewsContent = json.optString("NewsContent") ;
						info.ShareCount = json.optInt("ShareCount");
						info.LikeCount = json.optInt("LikeCount");
						info.DislikeCount = json.optInt("DislikeCount");
						info.UserLikeStatus = json.optInt("UserLikeStatus");
						info.TagUrl = json.optString("TagUrl");
						if("null".equals(info.TagUrl))
							info.TagUrl = "";
						info.PicList = new ArrayList<>();
						JSONArray jsonArrayPic = json.optJSONArray("PicList");
						for (int j = 0; j < jsonArrayPic.length(); j++) {
							if(!TextUtils.isEmpty(jsonArrayPic.getString(j)))
							info.PicList.add(jsonArrayPic.getString(j));
						}
						info.TagName = json.optString("TagName");
						info.TypeName=json.optString("TypeName");
						info.FastNewsSaveId = json.optInt("FastNewsSaveId");
						//评论数和点赞数
						info.ReplyCount = json.optInt("ReplyCount");
						info.CollectionCount = json.optInt("SaveCount");
						list.add(info);
					}
					// The append is posted to the main thread so mList2 changes only there.
					mKuaiXunHandler2.post(new Runnable() {
						@Override
						public void run() {
							mList2.addAll(list);
						}
					});
					// An empty page is reported as the end of the feed only if some items exist.
					// Example: 40 items loaded and page 2 returns none gives 40+0>0 with length 0,
					// so message 3; nothing at all gives message 2.
					if(mList2.size()+list.size()>0 ){
						if(jsonArray.length()==0){
							mKuaiXunHandler2.sendEmptyMessage(3);
						}else
							mKuaiXunHandler2.sendEmptyMessage(1);
					}else{
						mKuaiXunHandler2.sendEmptyMessage(2);
					}
				}else {
					mKuaiXunHandler2.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mKuaiXunHandler2.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Replaced by HeadMasterRunnable on a worker thread and read on the main thread by the dialog
	 * callbacks and openWeixin.
	 */
	private HeadMasterInfo mHeadMasterInfo= new HeadMasterInfo();
	/** 考试倒计时提醒入口数据*/
	private final static int Super_Failed1 = 4;
	private final static int Super_Success1 = 3;
	/**
	 * Success shows the reminder dialog with the head master's WeChat id; its add-WeChat button
	 * counts the master id and calls callback(30). Failure shows the dialog with an empty id and a
	 * no-op button.
	 */
	Handler mSuperHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Super_Success1:
				if(mMyDialog!=null){
					mMyDialog.dismiss();
				}
				WeChatStatisticsUtils.getInstence().execute(getActivity(),30,1);
				KaoShiTingXingDialog dialog = new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
					@Override
					public void onAddWeiXin() {
						Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,1));
						ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						callback(30);
					}
				},mKaoShiTimeInfo,mHeadMasterInfo.weChat);
				dialog.show();
				break;
			case Super_Failed1:
				if(mMyDialog!=null){
					mMyDialog.dismiss();
				}
				dialog = new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
					@Override
					public void onAddWeiXin() {
					}
				},mKaoShiTimeInfo,"");
				dialog.show();
				break;
			default:
				break;
			}
		};
	};
	//---------------------------------------------------------
	//服务入口 
	private Handler mFuWuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				
				isDingYue = true;
				mFuwuLyaout.setVisibility(View.GONE);
				
				break;
			case 2://没订阅
				
				isDingYue = false;
				if(!isClickFuwu){
					mFuwuLyaout.setVisibility(View.VISIBLE);
					//埋点
					MobclickAgent.onEvent(getActivity(), "attention_enter_kuaixun_pv");
				}
				
				break;
			default:
				break;
			}
		}
	};
	/** 查询当前课程是否关注了公众号*/
	private class FuWuIsFollowRunnable implements Runnable{
		@Override
		public void run() {
			try {
				if(!isAdded())
					return ;
				String url = getString(R.string.url_FuWu_IsFollow);
				String content = new HttpDownload(url).getContent();
				final JSONObject jsonObject = new JSONObject(content);
				int msgCode = jsonObject.optInt("MsgCode");
				if( msgCode == 1 ){//已经订阅，有权限
					mFuWuHandler.sendEmptyMessage(1);
				}else{//未订阅
					mFuWuHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				//请求失败，不显示服务入口
				mFuWuHandler.sendEmptyMessage(1);
			}
		}
	}
	//考试倒计时入口：获取班主任信息
	class HeadMasterRunnable implements Runnable{
		int masterId = 0;
		public HeadMasterRunnable(int masterId){
			this.masterId = masterId;
		}
		@Override
		public void run() {
			if(!isAdded())
				return ;
			String url = String.format(getString(R.string.url_GetHeadMaster),""+masterId);
			try {
				String content = new HttpDownload(url).getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				final JSONObject jsonObject = new JSONObject(content);
				if(mHeadMasterInfo!=null){
					if(!"null".equals(mHeadMasterInfo.weChat)&&!TextUtils.isEmpty(mHeadMasterInfo.weChat)){
						mSuperHandler.sendEmptyMessage(Super_Success1);
					}else{
						mSuperHandler.sendEmptyMessage(Super_Failed1);
					}
				}else {
					mSuperHandler.sendEmptyMessage(Super_Failed1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mSuperHandler.sendEmptyMessage(Super_Failed1);
			}
		}
	}
	// 初始化服务入口
	private void initFuWuLayout(){
		// The close state is stored per subject as the day's yyyy-MM-dd string, so the banner
		// stays hidden only while the stored day equals today and returns the next day.
		final SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");

		// Read under the same key that the close button writes.
		String isClickFuwu = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("isClickFuwu_kuaixun"+ExamApplication.subjectParentId, "");
		final String currentDate = sdf.format(new Date());
		//当天已关闭过服务入口
		if(!TextUtils.isEmpty(isClickFuwu)&& currentDate.equals(isClickFuwu))
			this.isClickFuwu = true;
		mfuwuClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NewsFlashFragment.this.isClickFuwu = true;
				MySharedPreferences.getMySharedPreferences(getActivity()).setValue("isClickFuwu_kuaixun"+ExamApplication.subjectParentId, currentDate);
				mFuwuLyaout.setVisibility(View.GONE);
			}
		});
		//增加点击事件
		mFuwuLyaout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new FuWuDialog2(getActivity(),2).show();

			}
		});
		//设置动画
		AnimationDrawable animDrawable =  (AnimationDrawable) fuwu_icon.getDrawable();
		animDrawable.start();
	}
	
}
