/*
 * Shows a paged list of replay videos for one course and lets the user queue each one for download
 * through the VodSite SDK. initData builds the SDK object, the list and its adapter, then runs
 * OnLineLiveRunnable on a worker; it fetches and parses one page and posts Success, Success_Next
 * or Failed to mHandler. On the UI thread, mHandler replaces or extends the shared list and picks
 * the pull mode by comparing the list size with the server's total. Each row's button comes from a
 * download status stored in DatabaseUtil under the video's vodId. mPageModelInfo is written by the
 * worker and read by the handler and the pull-up listener.
 */
package com.solvito.tiku.live.vod;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.LiveVodBean;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.DownloadAnimate;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveLoadFragment extends BaseFragment implements  OnClickListener, VodSite.OnVodListener {

	private MyPullToRefreshListView mPullToRefreshListView;// 下拉刷新
	private LiveAdapter liveAdapter = null;
	private PageModelInfo mPageModelInfo;

	/**
	 * Message codes sent from OnLineLiveRunnable to mHandler: Success replaces the list after a
	 * first load or refresh, Success_Next appends a further page, and Failed shows the empty
	 * state.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Success_Next = 0x333;
	private final int Failed_Next = 0x444;
	private MyDialog mMyDialog;

	private View mainView;
	private LayoutInflater inflater;

	/**
	 * Backing data for LiveAdapter; it is changed only inside mHandler on the UI thread and is
	 * created in initData only after the network check passes.
	 */
	private List<LiveVodBean> list;

	/**
	 * Download-status table keyed by vodId; getView reads it on every bind and the download
	 * buttons write a WAIT status into it.
	 */
	private DatabaseUtil baseUtil;

	private View include_network;
	private Button reLoading;

	/**
	 * SDK entry point; this fragment registers itself as its listener, so onVodObject and onVodErr
	 * arrive here.
	 */
	private VodSite vodSite;
	private String mCourseId;
	/**
	 * Container that DownloadAnimate plays in; only the one-argument constructor sets it.
	 */
	private ViewGroup root;

	public LiveLoadFragment() {

	}

	/**
	 * When the system recreates a fragment it uses the no-argument constructor, so root is set
	 * only when the app builds the fragment with this one.
	 */
	@SuppressLint("ValidFragment")
	public LiveLoadFragment(ViewGroup root) {

		this.root = root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mainView = inflater.inflate(R.layout.new_activity_topic_live1, null);
		setContentView(mainView);
		// Read before initData because the first request formats the course id into its URL.
		mCourseId = getActivity().getIntent().getStringExtra("CourseId");
		findViewById();
		initData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Sends the notifylist broadcast half a second after the activity is created; mHandler
		// serves here only as a main-thread timer.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(
						"com.solvito.chengrenGK.tiku.live.vod.notifylist.service");
				getActivity().sendBroadcast(intent);

			}
		}, 500);
	}

	private void findViewById() {
		mPullToRefreshListView = (MyPullToRefreshListView) mainView.findViewById(R.id.list);
		// Initial mode allows only pulling from the end; mHandler replaces it after the first
		// result arrives.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		// The activity's inflater replaces the one passed to onCreateView; LiveAdapter.getView
		// inflates rows with it.
		inflater = getActivity().getLayoutInflater();

		include_network = mainView.findViewById(R.id.include_network);
		reLoading = (Button) mainView.findViewById(R.id.reLoading);
		reLoading.setOnClickListener(this);
	}

	private void initData() {

		// Offline, only the network panel is shown and the method returns before vodSite, list and
		// adapter exist; the reLoading button calls initData again, which then rebuilds everything
		// from scratch.
		if (!Utils.isNetConnected(getActivity())) {
			include_network.setVisibility(View.VISIBLE);
			return;
		} else {
			include_network.setVisibility(View.GONE);
		}
		baseUtil = new DatabaseUtil(getActivity());
		vodSite = new VodSite(getActivity());
		vodSite.setVodListener(this);

		mPullToRefreshListView.setAdapter(liveAdapter);

		onRefreshScrollViewListener();
		// The list must exist before the adapter is attached, because getCount reads list.size().
		list = new ArrayList<>();
		liveAdapter = new LiveAdapter();
		mPullToRefreshListView.setAdapter(liveAdapter);
		mPageModelInfo = new PageModelInfo();

		// Each case in mHandler dismisses this loading dialog.
		mMyDialog = new MyDialog(getActivity(),R.style.dialog);
		mMyDialog.setTextTip("正在加载数据");
		mMyDialog.show();
		// false selects the replace path, so the reply arrives as Success rather than
		// Success_Next.
		Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));

	}

	@Override
	public void onClick(View v) {
		// chapter_loadnumber_lin opens the download folder screen with currentTag 2; reLoading
		// retries the whole initial load.
		switch (v.getId()) {
			case R.id.chapter_loadnumber_lin:
				Intent intent = new Intent(getActivity(),
						DownloadFolderActivity.class);
				intent.putExtra("currentTag", 2);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				break;

			case R.id.reLoading:
				initData();
				break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	/**
	 * Pull-down starts again with a fresh PageModelInfo; pull-up reuses mPageModelInfo, which the
	 * worker replaced with the server's paging data, so the URL's page number moves one past the
	 * last page fetched.
	 */
	private void onRefreshScrollViewListener() {
		// 下拉重新加载首页，上拉加载下一页
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ColorListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {

						mPageModelInfo = new PageModelInfo();
						Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, true));
					}

				});
	}


	/**
	 * A Handler created without a Looper binds to the constructing thread's looper; handleMessage
	 * touches views, so the fragment must be built on the main thread.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Success:
					mMyDialog.dismiss();
					mPullToRefreshListView.onRefreshComplete();

					List<LiveVodBean> listClassCoourse = (List<LiveVodBean>) msg.obj;
					// A null or empty result leaves the old rows in place; the list is cleared
					// only when a non-empty page arrives.
					if (listClassCoourse != null && listClassCoourse.size() > 0) {
						list.clear();
						list.addAll(listClassCoourse);
						liveAdapter.notifyDataSetChanged();
					}
					// getTotalSum comes from the PageModelInfo the worker stored just before
					// posting. For example, with a total of 25 and pages of 10 rows, the first
					// page gives 10 < 25 and mode BOTH; after the third page 25 >= 25, so only
					// pull-to-refresh remains.
					if (list.size() >= mPageModelInfo.getTotalSum()) {
						mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
					} else {
						// 设置上拉刷新模式
						mPullToRefreshListView.setMode(Mode.BOTH);
					}

					if (list.size() == 0) {
						showHideEmpty(true, "暂无VIP回放下载数据", null);
					} else {
						showContentView(true);
					}
					liveAdapter.notifyDataSetChanged();
					break;
				case Failed:
					mMyDialog.dismiss();
					mPullToRefreshListView.onRefreshComplete();
					// Failure shows the empty view and a toast but leaves list untouched.
					showHideEmpty(true, "暂无VIP回放下载数据", null);
					MyToast.show(getActivity(), "加载数据失败", 100);

					break;

				case Success_Next:
					mMyDialog.dismiss();
					mPullToRefreshListView.onRefreshComplete();

					List<LiveVodBean> listClassCoourseNext = (List<LiveVodBean>) msg.obj;

					// Pages are appended as they come; no check removes rows already present.
					list.addAll(listClassCoourseNext);
					if (list.size() >= mPageModelInfo.getTotalSum()) {
						mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
					} else {
						// 设置上拉刷新模式
						mPullToRefreshListView.setMode(Mode.BOTH);
					}

					if (list.size() == 0) {
						showHideEmpty(true, "暂无VIP回放下载数据", null);
					} else {
						showContentView(true);
					}
					liveAdapter.notifyDataSetChanged();
					break;
			}
		}

		;
	};

	/**
	 * 直播
	 */
	class OnLineLiveRunnable implements Runnable {

		PageModelInfo pageModelInfo;
		boolean isPullNext;

		public OnLineLiveRunnable(PageModelInfo pageModelInfo, boolean isPullNext) {
			super();
			this.pageModelInfo = pageModelInfo;
			this.isPullNext = isPullNext;
		}

		@Override
		public void run() {
			Activity activity = getActivity();
			// A detached fragment has no activity; the task then returns without posting any
			// message.
			if (activity == null) {
				return;
			}
			// The page number in the URL is currentPageIndex + 1, formatted as a string with the
			// course id; when the host intent has fromTrainBook set, a different URL resource
			// takes the same two arguments.
			String webcast_url = String
					.format(activity.getString(R.string.url_Webcast_offline), "" + (pageModelInfo.getCurrentPageIndex() + 1), mCourseId);
			if(activity.getIntent().getBooleanExtra("fromTrainBook",false)){
				webcast_url = String.format(activity.getString(R.string.url_MXBDReplaySectionList), "" + (pageModelInfo.getCurrentPageIndex() + 1), mCourseId);

			}
			try {

				HttpDownload download = new HttpDownload(webcast_url);
				String info;
				try {
					info = download.getContent();
					Log.v("onLineLiveFragment", "content :: " + info);
					// The parser gets the database helper as well; a null map means the reply
					// could not be parsed and is reported as Failed.
					HashMap<String, Object> returnData = new LiveVedioLoadParser(baseUtil, getActivity())
							.parser(info, 1);
					if (returnData == null) {
						mHandler.sendEmptyMessage(Failed);
						return;
					}
					// Stored before the message is posted, so the handler's total check and the
					// next pull-up both see the server's paging data.
					mPageModelInfo = (PageModelInfo) returnData
							.get("PageModelInfo");
					List<LiveVodBean> list = (List<LiveVodBean>) returnData
							.get("listClassCourseInfo");
					Message message = new Message();
					message.obj = list;
					// isPullNext decides whether the handler appends (Success_Next) or replaces
					// (Success).
					if (isPullNext) {
						message.what = Success_Next;
					} else {
						message.what = Success;
					}
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(Failed);
				}

			} catch (Exception e2) {
				e2.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}
	}

	public class LiveAdapter extends BaseAdapter {

		public LiveAdapter() {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the bean; getView reads beans from list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse views through ViewHolder, and the button state is rebuilt from the database
		 * on every bind, so notifyDataSetChanged alone is enough to show new download states.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.live_down_item, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.live_name);
				holder.mTvSize = (TextView) convertView
						.findViewById(R.id.live_size);
				holder.mTvState = (ColorTextView) convertView
						.findViewById(R.id.live_btn_state);
				holder.mProgress = (ProgressBar) convertView
						.findViewById(R.id.live_progress);
				holder.mLinear = (LinearLayout) convertView.findViewById(R.id.fram_control);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final LiveVodBean liveVodBean = list.get(position);
			holder.mTvName.setText(liveVodBean.sectionname);
			holder.mTvSize.setText(liveVodBean.vediosize);
			LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);
			Log.v("erroVodId","liveVod :: "+liveVod+",number = "+liveVodBean.number);
			String status = "";
			// No database row means an empty status, which is the only state with an enabled
			// download button.
			if (liveVod != null) {
				status = liveVod.status;
			}
			if ("".equals(status)) {
				holder.mTvState.setText("下载");
				holder.mTvState
						.setBackgroundResource(R.drawable.new_btn_green_download_bg);
				holder.mTvState.setColorResource(R.attr.new_wenzi_bai);
				holder.mTvState.setEnabled(true);
			} else {
				// A non-empty status must be a decimal integer string, since Integer.parseInt
				// throws otherwise. FINISH shows downloaded; FAILED, STOP and DENY show paused;
				// BEGIN and START show downloading; WAIT shows waiting; 100 shows loading. Each of
				// these is a disabled grey button.
				int i = Integer.parseInt(status);
				if (i == VodDownLoadStatus.FINISH.getStatus()) {
					holder.mTvState.setText("已下载");
					holder.mTvState.setEnabled(false);
					holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
					holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
				} else if (i == VodDownLoadStatus.FAILED.getStatus()
						|| i == VodDownLoadStatus.STOP.getStatus()
						|| i == VodDownLoadStatus.DENY.getStatus()) {
					holder.mTvState.setText("暂停中");
					holder.mTvState.setEnabled(false);
					holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
					holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
				} else if (i == VodDownLoadStatus.BEGIN.getStatus()
						|| i == VodDownLoadStatus.START.getStatus()) {
					holder.mTvState.setText("下载中");
					holder.mTvState.setEnabled(false);
					holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
					holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
				} else if (i == VodDownLoadStatus.WAIT.getStatus()) {
					holder.mTvState.setText("等待中");
					holder.mTvState.setEnabled(false);
					holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
					holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
				} else if (i == 100) {
					holder.mTvState.setText("加载中");
					holder.mTvState.setEnabled(false);
					holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
					holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
				}
			}

			// Final copies for the listener; the click acts on the status read at the last bind,
			// not on the database at click time.
			final String string = status;
			final ViewHolder viewHolder = holder;
			holder.mTvState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String[] PERMISSIONS = new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					};

					// Checks run in order: missing storage permission shows a consent dialog that
					// then requests permissions; otherwise a non-WIFI network shows the data-cost
					// dialog; only on WIFI is the download queued here.
					if (new PermissionsChecker(getActivity()).lacksPermissions(PERMISSIONS)){
						new XieYiRWDialog(getActivity(),"下载视频",new XieYiRWDialog.Listener(){
							@Override
							public void submit() {
								PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
							}
						}).show();
					}else if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(getActivity()))) {
						new NetWorkWorningDialog(getActivity(), liveVodBean,
								string, viewHolder).show();
					} else {
						Log.v("LiveLoad", "string -- " + string);
						// With a non-empty status a click does nothing beyond tracking; such
						// buttons are disabled at bind time anyway.
						if ("".equals(string)) {
							// getVodObject answers through onVodObject; the button is set to
							// waiting right away instead of waiting for a rebind.
							vodSite.getVodObject(getInitParams(liveVodBean));
							viewHolder.mTvState.setText("等待中");
							viewHolder.mTvState.setEnabled(false);
							viewHolder.mTvState
									.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
							viewHolder.mTvState
									.setColorResource(R.attr.new_wenzi_zhong);

							// The button's screen position is the start point DownloadAnimate uses
							// inside root.
							int[] location = new int[2];
							viewHolder.mTvState.getLocationOnScreen(location);
							DownloadAnimate animate = DownloadAnimate
									.newInstance(root, "", location);
							animate.play();
							Log.v("LiveLoad", "vodId -- " + liveVodBean.vodId + "sectionname = " + liveVodBean.sectionname);
							// queryByVodId may return null right after getVodObject, since the row
							// is registered later. The status update is then skipped.
							LiveVod liveVod = baseUtil
									.queryByVodId(liveVodBean.vodId);
							if (liveVod != null) {
								liveVod.status = ""
										+ VodDownLoadStatus.WAIT.getStatus();
								baseUtil.UpdateVodId(liveVod, liveVodBean.vodId);
							}
						}
					}

					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// This listener only records the click for analytics; it queues nothing.
			holder.mLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		TextView mTvName, mTvSize;
		ColorTextView mTvState;
		ProgressBar mProgress;
		public LinearLayout mLinear;
	}

	/**
	 * Data-cost warning shown when not on WIFI, holding the row's bean, bound status and holder so
	 * it can queue the same download as the WIFI path, without the animation.
	 */
	class NetWorkWorningDialog extends Dialog implements OnClickListener {

		TextView tvNegative, tvPositive;
		Activity content;
		private LiveVodBean liveVodBean;
		private String string;
		private ViewHolder viewHolder;

		public NetWorkWorningDialog(Activity content,
				LiveVodBean liveVodBean,String string,ViewHolder viewHolder) {
			super(content, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			setContentView(R.layout.new_view_dialog);
			TextView message = (TextView) findViewById(R.id.tv_message);
			// The message warns that the mobile network will incur data charges and asks whether
			// to continue.
			String messageStr = "您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？";

			message.setText(messageStr);
			setCanceledOnTouchOutside(false);
			this.content = content;
			this.liveVodBean = liveVodBean;
			this.string = string;
			this.viewHolder = viewHolder;
			findViewById();
		}

		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
			// The negative button is labelled continue download and the positive one cancel, so
			// btn_negative is the one that queues the download.
			tvNegative.setText("继续下载");
			tvPositive.setText("取消");
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_negative:
				dismiss();
				// Same steps as the WIFI branch: request the VOD object, show waiting, and write
				// WAIT into the existing database row if there is one.
				if ("".equals(string)) {
					vodSite.getVodObject(getInitParams(liveVodBean));
					viewHolder.mTvState.setText("等待中");
					viewHolder.mTvState.setEnabled(false);
					viewHolder.mTvState
							.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
					viewHolder.mTvState
							.setColorResource(R.attr.new_wenzi_zhong);
					LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);
					if (liveVod != null) {
						liveVod.status = ""
								+ VodDownLoadStatus.WAIT.getStatus();
						baseUtil.UpdateVodId(liveVod, liveVodBean.vodId);
					}
				}
				break;

			case R.id.btn_positive:
				dismiss();
				break;

			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);

		}
	}


	/**
	 * Builds SDK parameters from the row: the bean's domain, vodId as the live id and joinpwd as
	 * the VOD password, fixed login and nickname strings, and the ST_CASTLINE service type.
	 */
	protected InitParam getInitParams(LiveVodBean liveVodBean) {
		final InitParam initParam = new InitParam();
		initParam.setDomain(liveVodBean.domain);
		initParam.setLiveId(liveVodBean.vodId);
		initParam.setLoginAccount("account");
		initParam.setLoginPwd("pwd");
		initParam.setVodPwd(liveVodBean.joinpwd);
		initParam.setNickName("nickname");
		initParam.setServiceType(ServiceType.ST_CASTLINE);
		return initParam;
	}

	@Override
	public void onVodErr(final int errCode) {
		// The toast is posted to the UI thread so it does not depend on the thread the SDK calls
		// back on.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String msg = getErrMsg(errCode);
				// Codes getErrMsg does not map give an empty string and no toast.
				if (!"".equals(msg)) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onVodObject(final String vodId) {
		// Passes the vodId from getVodObject on in the add broadcast; the row's status here
		// changes only through the database.
		Intent i = new Intent("com.solvito.chengrenGK.tiku.live.vod.add");
		i.putExtra("vodId", vodId);
		getActivity().sendBroadcast(i);

	}

	/**
	 * These VodSite callbacks are required by the listener interface; this screen has no use for
	 * chat, Q&A or detail data.
	 */
	@Override
	public void onChatHistory(String vodId, List<ChatMsg> chatMsgs,
			int pageIndex, boolean isEnd) {

	}

	@Override
	public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex,
			boolean isEnd) {

	}

	@Override
	public void onVodDetail(VodObject vodObj) {

	}

	/**
	 * Rebinding re-reads each row's status from the database; the passed list is not read.
	 */
	public void notifyData(List<VodDownEntity> lis) {
		liveAdapter.notifyDataSetChanged();
	}

	public void refreshVideoAdapter() {
		// The adapter is created in initData only when the network is available, hence the null
		// check.
		if (liveAdapter != null) {
			liveAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * On the notifyWTKlist action, and only when the intent carries a vodentity extra, refreshes
	 * every row; PushAutoTrackHelper records the broadcast first.
	 */
	protected class LiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String action = intent.getAction();
			if ("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist"
					.equals(action)) {
				Log.v("LiveLoad", "LiveReceiver -- action: " + action);
				List<VodDownEntity> lis = null;
				if (intent.hasExtra("vodentity")) {
					lis = (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
					notifyData(lis);
				}
			}

		}
	}

	/**
	 * Turns SDK error codes into user text; any code missing from the switch returns an empty
	 * string.
	 */
	private String getErrMsg(int errCode) {
//		-100 domain 不正确；
//		-101 超时 ；
//		-103 站点不可用 ；
//		-104 无网络请检查网络连接 ；
//		-105 数据过期 ；
//		-106 请检查填写的serviceType ；
//		-107 请检查参数；
//		-201 请先调用getVodObject ；
//		14 调用getVodObject失败 ；
//		15 点播编号不存在或点播不存在 ；
//		16 点播密码错误 ；
//		17 登录帐号或登录密码错误 ；
//		18 不支持移动设备 ；

		String msg = "";
		switch (errCode) {
			case -100:
				msg = "domain 不正确";
				break;
			case -101:
				msg = "超时";
				break;
			case -103:
				msg = "站点不可用";
				break;
			case -104:
				msg = "无网络请检查网络连接";
				break;
			case -105:
				msg = "数据过期";
				break;
			case -106:
				msg = "请检查填写的serviceType";
				break;
			case -107:
				msg = "请检查参数";
				break;
			case -201:
				msg = "请先调用getVodObject";
				break;
			case 14:
				msg = "调用getVodObject失败";
				break;
			case 15:
				msg = "点播编号不存在或点播不存在";
				break;
			case 16:
				msg = "点播密码错误";
				break;
			case 17:
				msg = "登录帐号或登录密码错误";
				break;
			case 18:
				msg = "不支持移动设备";
				break;
		}

		return msg;
	}
}
