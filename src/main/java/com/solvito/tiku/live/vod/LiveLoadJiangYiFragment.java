/*
 * Shows a paged list of lecture handouts for a course's replays and lets the user queue a handout
 * download per row. A worker runnable fetches one page from a URL built from the intent's course
 * id and page index, parses it, stores the returned paging info in the shared mPageModelInfo field
 * and posts the rows to mHandler. The handler fills the shared list, sets which pull directions
 * are allowed and refreshes LiveAdapter. Each row's button reads the download state from
 * DataSetHandout, checks storage permissions and network, then calls AddHandoutDownloadTask.
 * Broadcasts keep other screens in step with the download list.
 */
package com.solvito.tiku.live.vod;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solvito.tiku.chapter.download.DownloadHandoutService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.live.LiveVodBean;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.DownloadAnimate;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LiveLoadJiangYiFragment extends BaseFragment
		implements View.OnClickListener, VodSite.OnVodListener {

	/**
	 * Distinct message codes for mHandler; the worker sends Success or Success_Next depending on
	 * whether it loaded a first page or a following page, and Failed on any error.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Success_Next = 0x333;
	private final int Failed_Next = 0x444;

	private LayoutInflater inflater;
	private MyPullToRefreshListView mPullToRefreshListView;
	private LiveAdapter liveAdapter = null;
	/**
	 * Rows shown by LiveAdapter; created in initData and changed only inside mHandler.
	 */
	private List<LiveVodBean> list;
	private VodSite vodSite;
	private View include_network;
	private Button reLoading;
	/**
	 * Paging state shared by the worker and the handler; the worker replaces it with the parsed
	 * value, and the handler compares list size with its total.
	 */
	private PageModelInfo mPageModelInfo;
	private MyDialog mMyDialog;
	private String mCourseId;
	private View mainView;
	private DatabaseUtil baseUtil;
	private ViewGroup root;

	public LiveLoadJiangYiFragment() {

	}

	/**
	 * root is only used as the container passed to DownloadAnimate when a download starts; the
	 * no-argument constructor leaves it null.
	 */
	public LiveLoadJiangYiFragment(ViewGroup root) {
		this.root = root;
	}

	/**
	 * Builds the view, reads CourseId from the host activity's intent before initData needs it,
	 * and returns the base class view after setContentView has been given mainView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		mainView = inflater.inflate(R.layout.new_activity_topic_live1, null);
		setContentView(mainView);
		mCourseId = getActivity().getIntent().getStringExtra("CourseId");
		findViewById();
		initData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/******发送广播通知下载列表*********/
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent("com.solvito.chengrenGK.tiku.live.vod.notifylist.service");
				getActivity().sendBroadcast(intent);
			}
		}, 500);
	}

	private void findViewById() {
		mPullToRefreshListView = (MyPullToRefreshListView) mainView
				.findViewById(R.id.list);
		// Starts with only pull-up enabled; the handler changes the mode once the first page
		// reports its total.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		inflater = getActivity().getLayoutInflater();
		include_network = mainView.findViewById(R.id.include_network);
		reLoading = (Button) mainView.findViewById(R.id.reLoading);
		reLoading.setOnClickListener(this);
	}

	/**
	 * Also runs again from the reload button; without a connection it only shows the network
	 * placeholder and leaves the adapter, VodSite and paging state as they were.
	 */
	private void initData() {
		if (!Utils.isNetConnected(getActivity())) {
			include_network.setVisibility(View.VISIBLE);
			return;
		}
		include_network.setVisibility(View.GONE);
		baseUtil = new DatabaseUtil(getActivity());
		vodSite = new VodSite(getActivity());
		vodSite.setVodListener(this);
		mPullToRefreshListView.setAdapter(liveAdapter);

		onRefreshScrollViewListener();
		list = new ArrayList<LiveVodBean>();
		// A new adapter and a fresh PageModelInfo on each call, so a reload starts from the first
		// page again.
		liveAdapter = new LiveAdapter();
		mPullToRefreshListView.setAdapter(liveAdapter);
		mPageModelInfo = new PageModelInfo();
		mMyDialog = new MyDialog(getActivity(), R.style.dialog);
		mMyDialog.setTextTip("正在加载数据");
		mMyDialog.show();
		// Runs the first-page fetch off the UI thread; the dialog shown above is dismissed by
		// whichever handler case the fetch ends in.
		Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reLoading:
				initData();
				break;
			case R.id.chapter_loadnumber_lin:
				Intent intent = new Intent(getActivity(), DownloadFolderActivity.class);
				intent.putExtra("currentTag", 2);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Receives results posted by OnLineLiveRunnable and handles them on the thread of the looper
	 * it was created with, where the views are touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case Success:
					mMyDialog.dismiss();
					mPullToRefreshListView.onRefreshComplete();
					List<LiveVodBean> list1 = (List<LiveVodBean>) msg.obj;
					// An empty or null first page keeps any rows already shown; only a non-empty
					// result replaces them.
					if (list1 != null && list1.size() > 0) {
						list.clear();
						list.addAll(list1);
						liveAdapter.notifyDataSetChanged();
					}

					// Once all rows are loaded only pull-down refresh stays; for example 20 of 35
					// rows allows both directions, 35 of 35 allows only refresh.
					if (list.size() >= mPageModelInfo.getTotalSum()) {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}

					if (list.size() == 0) {
						showHideEmpty(true, "暂无VIP回放下载数据",null);
					} else {
						showContentView(true);
					}
					liveAdapter.notifyDataSetChanged();
					break;
				// Shows the empty state and a toast regardless of how many rows are already in the
				// list.
				case Failed:
					mMyDialog.dismiss();
					mPullToRefreshListView.onRefreshComplete();
					showHideEmpty(true, "暂无VIP回放下载数据",null);
					MyToast.show(getActivity(), "加载数据失败", 100);
					break;
				case Success_Next:
					mMyDialog.dismiss();
					mPullToRefreshListView.onRefreshComplete();
					List<LiveVodBean> list2 = (List<LiveVodBean>) msg.obj;
					// A following page is appended to the current rows rather than replacing them.
					list.addAll(list2);

					if (list.size() >= mPageModelInfo.getTotalSum()) {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}

					if (list.size() == 0) {
						showHideEmpty(true, "暂无VIP回放下载数据",null);
					} else {
						showContentView(true);
					}
					liveAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	/**
	 * isPullNext only chooses which success code is sent; the page requested comes from the
	 * PageModelInfo passed in.
	 */
	class OnLineLiveRunnable implements Runnable {

		PageModelInfo mPageModelInfo;
		boolean isPullNext;

		public OnLineLiveRunnable(PageModelInfo mPageModelInfo, boolean isPullNext) {
			this.mPageModelInfo = mPageModelInfo;
			this.isPullNext = isPullNext;
		}

		@Override
		public void run() {

			// The fragment may already be detached when the task runs, in which case nothing is
			// fetched or posted.
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			// The page number is the current index plus one, so an index of 0 requests page 1; the
			// course id fills the second placeholder.
			String UrlCourseList = String.format(activity.getString(R.string.url_WebcastUserReplaySectionListLectureNotNull), (mPageModelInfo.getCurrentPageIndex() + 1) + "",mCourseId);

			// When the host intent has fromTrainBook set, the second URL template is used with the
			// same two arguments.
			boolean fromTrainBook=activity.getIntent().getBooleanExtra("fromTrainBook", false);
			if(fromTrainBook){
				UrlCourseList = String.format(activity.getString(R.string.url_MXBDReplaySectionListLecture), (mPageModelInfo.getCurrentPageIndex() + 1) + "",mCourseId);
			}


			String url = UrlCourseList;
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("onLineLiveFragment", "content :: " + content);
				LiveVedioLoadParser liveVedioParser = new LiveVedioLoadParser(baseUtil, getActivity());
				// A null map from the parser counts as a failure and posts Failed.
				HashMap<String, Object> hashMap = liveVedioParser.parser(content,2);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(Failed);
					return;
				}
				// Writes the outer field from this worker thread before the message is sent, so
				// the handler sees the new total when it compares sizes.
				LiveLoadJiangYiFragment.this.mPageModelInfo = (PageModelInfo) hashMap.get("PageModelInfo");
				List<LiveVodBean> listClassCourseInfo = (List<LiveVodBean>) hashMap
						.get("listClassCourseInfo");

				Message msg = new Message();
				msg.obj = listClassCourseInfo;
				if (isPullNext) {
					msg.what = Success_Next;
				} else {
					msg.what = Success;
				}
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}

		}

	}

	private void onRefreshScrollViewListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ColorListView> refreshView) {
						// A pull-down restarts paging from a new PageModelInfo and sends a
						// first-page result, which replaces the rows.
						mPageModelInfo = new PageModelInfo();
						Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ColorListView> refreshView) {
						// A pull-up reuses the paging info last stored by the worker, so the next
						// page number follows from the server's reply.
						Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, true));
					}

				});
	}


	/**
	 * 添加讲义下载
	 */
	protected void AddHandoutDownloadTask(String vodId, int chapterCourseId,
										  String sectionName, float fileSize, int sectionId,
										  String fileName, int siteId, int parentSiteId, int type,String CourseName,
										  int webCourseId,int mSubjectId) {
		// Builds the progress text from two byteToKb results; the fileSize argument is scaled by
		// 1024 first, and the callers here pass 0, so both sides come from byteToKb(0.0).
		String totalSize = ParamsUtil.byteToKb(0.0);
		String UnitSize = ParamsUtil.byteToKb(fileSize * 1024.0);
		String progress = totalSize + " K / " + UnitSize + " K";
		DownloadInfo downloadInfo = new DownloadInfo(vodId, 0, progress, 100, sectionName,
				chapterCourseId, sectionId, fileName, siteId, fileSize, parentSiteId, type,
				new Date().getTime(),CourseName,webCourseId,mSubjectId);
		// Registered in DataSetHandout before the service starts, so a second click on the same
		// row finds it through hasDownloadInfo and is rejected.
		DataSetHandout.addDownloadInfo(downloadInfo);

		// The service receives the section id as a string under handoutId and the file name as
		// downloadUrl.
		Intent intent = new Intent(getActivity(), DownloadHandoutService.class);
		intent.putExtra("handoutId", "" + sectionId);
		intent.putExtra("downloadUrl", fileName);
		getActivity().startService(intent);

		/*****************通知讲义下载状态******************/
		Intent intents = new Intent("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist");
		intents.putExtra("flag", 1);
		getActivity().sendBroadcast(intents);
	}

	/**
	 * Builds the VodSite parameters for a row from its domain, vod id and join password; used by
	 * NetWorkWorningDialog before queuing a download.
	 */
	protected InitParam getInitParams(LiveVodBean liveVodBean) {
		InitParam initParam = new InitParam();

		initParam.setDomain(liveVodBean.domain);// 点播域名
		initParam.setLiveId(liveVodBean.vodId);// 点播编号
		initParam.setLoginAccount("account");
		initParam.setLoginPwd("pwd");
		initParam.setVodPwd(liveVodBean.joinpwd);
		initParam.setNickName("nickname");
		initParam.setServiceType(ServiceType.ST_CASTLINE);
		return initParam;
	}

	/**
	 * Forwards the vod id from VodSite as an add broadcast to other receivers.
	 */
	@Override
	public void onVodObject(final String vodId) {
		Intent intent = new Intent("com.solvito.chengrenGK.tiku.live.vod.add");
		intent.putExtra("vodId", vodId);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Moves the toast to the UI thread; codes that getErrMsg does not know give an empty string
	 * and no toast.
	 */
	@Override
	public void onVodErr(final int errCode) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String errorMsg = getErrMsg(errCode);
				if (!"".equals(errorMsg))
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT)
							.show();
			}
		});
	}

	@Override
	public void onVodDetail(VodObject vodObject) {

	}

	@Override
	public void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int pageIndex,
							  boolean more) {

	}

	@Override
	public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex,
							boolean more) {

	}

	class ViewHolder {
		public LinearLayout mLinear;
		TextView mTvName;
		TextView mTvSize;
		ProgressBar mProgress;
		ColorTextView mTvState;
	}

	/**
	 * Reads rows from the shared list; each row's button label depends only on the state
	 * DataSetHandout reports for its section id, so refreshing the adapter updates every label.
	 */
	public class LiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row object; rows are read straight from the
			// list in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a row only when none is recycled and keeps its child views in a ViewHolder
			// tag for reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.live_down_item, null);
				viewHolder.mTvName = (TextView) convertView
						.findViewById(R.id.live_name);
				viewHolder.mTvSize = (TextView) convertView
						.findViewById(R.id.live_size);
				viewHolder.mTvState = (ColorTextView) convertView
						.findViewById(R.id.live_btn_state);
				viewHolder.mProgress = (ProgressBar) convertView
						.findViewById(R.id.live_progress);
				viewHolder.mLinear = (LinearLayout) convertView.findViewById(R.id.fram_control);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final LiveVodBean liveVodBean = list.get(position);
			viewHolder.mTvName.setText(liveVodBean.sectionname);
			// The size text is hidden and filled with a fixed placeholder.
			viewHolder.mTvSize.setVisibility(View.INVISIBLE);
			viewHolder.mTvSize.setText("0.0k");

			// State 400 shows the finished label with a disabled grey button.
			if (DataSetHandout.getDownloadStateById("" + liveVodBean.sectionid) == 400) {
				viewHolder.mTvState.setText("已下载");
				viewHolder.mTvState.setEnabled(false);
				viewHolder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
				viewHolder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
			}else{
				// States 200, 100 and 300 show the in-progress label; any other state, including a
				// section with no entry, shows an enabled download button.
				if (DataSetHandout.getDownloadStateById("" + liveVodBean.sectionid) == 200
						|| DataSetHandout.getDownloadStateById("" + liveVodBean.sectionid) == 100
						|| DataSetHandout.getDownloadStateById("" + liveVodBean.sectionid) == 300) {
					viewHolder.mTvState.setText("下载中");
					viewHolder.mTvState.setEnabled(false);
					viewHolder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
					viewHolder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
				}else {
					viewHolder.mTvState.setText("下载");
					viewHolder.mTvState.setEnabled(true);
					viewHolder.mTvState.setBackgroundResource(R.drawable.new_btn_green_download_bg);
					viewHolder.mTvState.setColorResource(R.attr.new_wenzi_bai);
				}
			}

			final ViewHolder finalViewHolder = viewHolder;
			viewHolder.mTvState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] PERMISSIONS = new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					};
					PermissionsChecker mPermissionsChecker = new PermissionsChecker(getActivity());

					// Without both storage permissions the click only shows a dialog whose confirm
					// opens PermissionsActivity with request code 0; no download is queued on this
					// click.
					if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
						new XieYiRWDialog(getActivity(), "下载讲义", new XieYiRWDialog.Listener() {
							@Override
							public void submit() {
								PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
							}
						}).show();
					} else {
						// A section already in DataSetHandout is not queued twice; tracking is
						// recorded here because this return skips the call at the end.
						if (DataSetHandout.hasDownloadInfo("" + liveVodBean.sectionid)) {
							MyToast.show(getActivity(), "已添加至下载列表", Toast.LENGTH_SHORT);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}

						if (!Utils.isNetConnected(getActivity())) {
							MyToast.show(getActivity(), R.string.no_net_work_message, Toast.LENGTH_SHORT);
						} else {
							// fileName ends up as LecturePdfUrl when that is non-empty and as an
							// empty string otherwise.
							String fileName = "";
							if (TextUtils.isEmpty(liveVodBean.LecturePdfUrl)) {
								if (!TextUtils.isEmpty(liveVodBean.LecturePdfUrl))
									fileName = liveVodBean.LecturePdfUrl;
							} else {
								fileName = liveVodBean.LecturePdfUrl;
							}

							// Switches the button to the grey waiting state at once; the next
							// adapter refresh replaces it with the label for the state
							// DataSetHandout then reports.
							finalViewHolder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
							finalViewHolder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
							finalViewHolder.mTvState.setText("等待中");
							finalViewHolder.mTvState.setEnabled(false);

							// The button's screen position is passed to DownloadAnimate together
							// with root.
							int[] location = new int[2];
							finalViewHolder.mTvState.getLocationOnScreen(location);
							DownloadAnimate.newInstance(root, "", location).play();
							// Queued with file size 0 and type -1.
							AddHandoutDownloadTask(liveVodBean.vodId, liveVodBean.ChapterCourseId,
									liveVodBean.sectionname, 0, liveVodBean.sectionid,
									fileName, liveVodBean.siteId, liveVodBean.parentSiteId,
									-1,liveVodBean.CourseName,liveVodBean.WebcastCourseId,liveVodBean.applicationSubjectId);
						}

					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// Clicking the row's container only records the click.
			viewHolder.mLinear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}

	}

	/**
	 * 广播更新列表
	 */
	public void notifyData(List<VodDownEntity> list) {
		// The list argument is not read; refreshing the adapter makes every row re-read its state
		// from DataSetHandout.
		liveAdapter.notifyDataSetChanged();
	}

	/**
	 * 广播接收
	 */
	protected class LiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String action = intent.getAction();
			// Only notifyWTKlist broadcasts that carry a vodentity extra trigger a refresh; ones
			// carrying only the flag extra, like the one AddHandoutDownloadTask sends, are
			// skipped.
			if ("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist".equals(action)) {
				Log.v("LiveLoad", "LiveReceiver -- action: " + action);
				if (intent.hasExtra("vodentity")) {
					notifyData((List<VodDownEntity>) intent.getSerializableExtra("vodentity"));
				}
			}

		}

	}

	public void refreshVideoAdapter() {
		// liveAdapter stays null until initData runs with a connection, hence the check.
		if (liveAdapter != null)
			liveAdapter.notifyDataSetChanged();
	}


	/**
	 * Maps VodSite error codes to messages; codes not listed give an empty string.
	 */
	private String getErrMsg(int errCode) {
		String errMsg = "";
		switch (errCode) {
			case -100:
				errMsg = "domain 不正确";
				break;
			case -101:
				errMsg = "超时";
				break;
			case -201:
				errMsg = "请先调用getVodObject";
				break;
			case -103:
				errMsg = "站点不可用";
				break;
			case -104:
				errMsg = "无网络请检查网络连接";
				break;
			case -105:
				errMsg = "数据过期";
				break;
			case -106:
				errMsg = "请检查填写的serviceType";
				break;
			case -107:
				errMsg = "请检查参数";
				break;
			case 14:
				errMsg = "调用getVodObject失败";
				break;
			case 15:
				errMsg = "点播编号不存在或点播不存在";
				break;
			case 16:
				errMsg = "点播密码错误";
				break;
			case 17:
				errMsg = "登录帐号或登录密码错误";
				break;
			case 18:
				errMsg = "不支持移动设备";
				break;
			default:
				break;
		}
		return errMsg;
	}

	/**
	 * Asks for confirmation before a download over a mobile connection; the string argument
	 * decides whether confirming queues anything.
	 */
	class NetWorkWorningDialog extends Dialog implements
			View.OnClickListener {

		TextView tvNegative;
		TextView tvPositive;
		Activity content;
		private LiveVodBean liveVodBean;
		private String string;
		private ViewHolder viewHolder;

		public NetWorkWorningDialog(Activity context, LiveVodBean liveVodBean, String string, ViewHolder viewHolder)  {
			super(context,R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.new_view_dialog);
			TextView tv_message = (TextView) findViewById(R.id.tv_message);
			tv_message.setText("您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？");

			setCanceledOnTouchOutside(false);
			this.content = context;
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
			// The negative button carries the continue label and the positive one the cancel
			// label, so btn_negative is the path that starts the download.
			tvNegative.setText("继续下载");
			tvPositive.setText("取消");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_negative:
					NetWorkWorningDialog.this.dismiss();

					// Only an empty string queues the download; any other value just closes the
					// dialog.
					if ("".equals(string)) {
						// Uses the outer vodSite, which is only created by initData when a
						// connection was found; the VodSite result arrives through onVodObject or
						// onVodErr.
						vodSite.getVodObject(getInitParams(liveVodBean));
						viewHolder.mTvState.setText("等待中");
						viewHolder.mTvState.setEnabled(false);

						String fileName = "";
						if (TextUtils.isEmpty(liveVodBean.LecturePdfUrl)) {
							if (!TextUtils.isEmpty(liveVodBean.LecturePdfUrl))
								fileName = liveVodBean.LecturePdfUrl;
						} else {
							fileName = liveVodBean.LecturePdfUrl;
						}
						AddHandoutDownloadTask(liveVodBean.vodId, liveVodBean.ChapterCourseId,
								liveVodBean.sectionname, 0, liveVodBean.sectionid,
								fileName, liveVodBean.siteId, liveVodBean.parentSiteId,
								-1,liveVodBean.CourseName,liveVodBean.WebcastCourseId,liveVodBean.applicationSubjectId);
					}
					break;
				case R.id.btn_positive:
					dismiss();
					break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
}
