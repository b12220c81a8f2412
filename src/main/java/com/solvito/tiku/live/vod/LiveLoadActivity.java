/*
 * Shows a paged list of recorded lessons for one course, fetched from the server, and lets the
 * user queue each lesson for download through the Gensee VodSite SDK. A background
 * OnLineLiveRunnable loads one page, parses it and posts the rows to mHandler. The handler fills
 * list and switches the pull-to-refresh mode, and LiveAdapter draws each row with the download
 * status it reads from the database. Tapping a row's state asks VodSite for the vod object, after
 * a mobile-data warning when not on Wi-Fi, and marks the row waiting. While resumed, LiveReceiver
 * listens for list-update broadcasts that redraw the rows and recompute the disk-usage bar.
 * Network-dependent setup happens only in initData, so after an offline start most fields stay
 * null until the reload button runs it again.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.LiveVodBean;
import com.solvito.tiku.util.Utils;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts both as the click listener for the header row and the reload button and as the VodSite
 * callback target, so SDK results arrive in this activity.
 */
public class LiveLoadActivity extends BaseActivity implements View.OnClickListener, VodSite.OnVodListener {

	private DatabaseUtil baseUtil;
	private VodSite vodSite;
	/**
	 * Null until initData runs with a network; receiverRegistered records whether it is
	 * registered, so registerLiveReceiver and onPause never register or unregister it twice.
	 */
	private LiveLoadActivity.LiveReceiver receiver;
	private IntentFilter filter;
	private boolean receiverRegistered;
	private LiveAdapter liveAdapter = null;
	private LayoutInflater inflater;
	private Button reLoading;
	private View include_network;
	/**
	 * Rows shown by LiveAdapter; changed only inside mHandler on the UI thread, where a first-page
	 * result replaces them and a next-page result appends.
	 */
	private List<LiveVodBean> list;
	private TextView mChapterLoadNumber;
	private LinearLayout mChapterLoadnumberLin;
	/** 当前磁盘占用大小 **/
	private TextView mDiskSpace;
	/** ProgressBar进度条 **/
	private ProgressBar mProgressBar;
	private MyPullToRefreshListView mPullToRefreshListView;
	private MyDialog mMyDialog;
	private String mCourseId;
	/**
	 * Paging state of the last loaded page; pull-down replaces it with a fresh one, and the loader
	 * thread overwrites it with the parser's result before posting to mHandler.
	 */
	private PageModelInfo mPageModelInfo;
	/**
	 * Message codes sent from OnLineLiveRunnable to mHandler; the Next variant marks an appended
	 * page rather than a first page.
	 */
	private final int Success = 273;
	private final int Failed = 546;
	private final int Success_Next = 819;
	private final int Failed_Next = 1092;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_topic_live);
		mCourseId = getIntent().getStringExtra("CourseId");
		// Views must be looked up before initData, which shows or hides them and attaches the
		// adapter.
		findViewById();
		initData();

		refreshDiskSpace();
	}

	/**
	 * 刷新磁盘空间(这里统计所有下载)
	 */
	private void refreshDiskSpace() {
		// Walking the directory and querying sizes run on a plain background thread; only the text
		// and bar updates go back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Adds the SDK's GSVod folder on external storage to the download total the
				// database reports, so the figure covers both kinds of download.
				File fileVod = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
				long gsLiveVodSize = getDirSize(fileVod);

				//统计sqLite总共的的大小
				long alldownload = Utils.getDownloadSizeBySql();

				final long totalSize = gsLiveVodSize + alldownload;

				final long sdcardDir = Utils.getAvailSdcardDir();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(totalSize) + " 剩余" + Utils.blockSizeFormat(sdcardDir) + "可用");

						// Downloaded bytes as a percent of downloaded plus free space; e.g. 1 GB
						// downloaded and 3 GB free gives 100 / 4 = 25. When both are zero the
						// division is 0 / 0.0, which is NaN, fails the next test and casts to 0.
						double progressSize = totalSize * 100 / ((sdcardDir + totalSize) * 1.0);
						Log.v("SDcardDir", "progressSize = " + progressSize);

						// A nonzero share under 1%, such as 0.4, would truncate to 0, so it is
						// raised to 1 to keep some usage visible.
						if (progressSize < 1 && progressSize > 0) {
							int i = 1;
							mProgressBar.setProgress(i);
						} else {
							mProgressBar.setProgress((int) progressSize);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 递归获取缓存文件夹的大小
	 */
	private long getDirSize(File fileVod) {
		long size = 0;
		// A missing path counts as 0 bytes, and a plain file returns its own length.
		if (fileVod.exists()) {
			try {
				if (fileVod.isDirectory()) {
					File[] fileList = fileVod.listFiles();
					// listFiles gives null for a directory it cannot read; that exception, like
					// any other here, makes this whole level report 0 instead of a partial sum.
					for (File file: fileList) {
						//如果下面还有文件
						if (file.isDirectory()) {
							// Recurses into subfolders, so the depth of the walk follows the
							// folder tree.
							size= size + getDirSize(file);
						} else {
							size = size + file.length();
						}
					}
				} else {
					size = fileVod.length();
				}
			} catch (Exception e) {
				size = 0;
			}
		}
		return size;
	}

	private void findViewById() {
		mChapterLoadNumber = (TextView) findViewById(R.id.chapter_loadnumber);
		mChapterLoadnumberLin = (LinearLayout) findViewById(R.id.chapter_loadnumber_lin);
		mChapterLoadnumberLin.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mDiskSpace = (TextView) findViewById(R.id.disk_space);
		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		// Only pull-up is enabled until the first page arrives; mHandler then picks the mode from
		// the loaded count.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		inflater = getLayoutInflater();
		include_network = findViewById(R.id.include_network);
		reLoading = (Button) findViewById(R.id.reLoading);
		reLoading.setOnClickListener(this);
	}

	private void initData() {
		setTitle(getIntent().getStringExtra("TeacherName"));
		// Without a network only the error panel is shown; the database, VodSite, receiver and
		// adapter stay null until the reload button calls this again.
		if (!Utils.isNetConnected(this)) {
			include_network.setVisibility(View.VISIBLE);
		} else {
			include_network.setVisibility(View.GONE);
			baseUtil = new DatabaseUtil(this);
			// The activity receives the SDK callbacks onVodObject, onVodErr and the history and
			// detail methods.
			vodSite = new VodSite(LiveLoadActivity.this);
			vodSite.setVodListener(this);
			mPullToRefreshListView.setAdapter(liveAdapter);
			receiver = new LiveLoadActivity.LiveReceiver();
			filter = new IntentFilter();
			// Only list-update broadcasts are accepted; registration itself happens in
			// registerLiveReceiver.
			filter.addAction("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist");

			//设置下拉刷新和上拉加载的功能
			onRefreshScrollViewListener();

			list = new ArrayList<LiveVodBean>();
			liveAdapter = new LiveAdapter();
			mPullToRefreshListView.setAdapter(liveAdapter);

			mPageModelInfo = new PageModelInfo();
			mMyDialog = new MyDialog(this, R.style.dialog);
			mMyDialog.setTextTip("正在加载数据");
			// mHandler dismisses this dialog on both success and failure.
			mMyDialog.show();
			// First load: a fresh PageModelInfo with isPullNext false, so the result replaces the
			// rows.
			Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chapter_loadnumber_lin:
			Intent mDownloadFolderIntent = new Intent(LiveLoadActivity.this, DownloadFolderActivity.class);
			mDownloadFolderIntent.putExtra("currentTag", 2);
			startActivity(mDownloadFolderIntent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			break;
		case R.id.reLoading:
			// Reruns the whole setup, which builds a new list, adapter, VodSite and receiver if
			// the network is now up.
			initData();
			// A screen opened without a network gets its receiver only now, after onResume.
			registerLiveReceiver();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 下拉刷新和上拉加载监听器
	 */
	private void onRefreshScrollViewListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts paging from a new PageModelInfo and replaces the rows.
				mPageModelInfo = new PageModelInfo();
				Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up reuses the paging state from the last load, so the runnable asks for the
				// following page and its rows are appended.
				Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, true));
			}

		});
	}

	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(LiveLoadActivity.this, "BackTop");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(LiveLoadActivity.this, "BackEvent");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// flag guards the call.
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Does nothing while the receiver is null, so a screen opened offline starts listening
		// only after a successful reload.
		registerLiveReceiver();

		// Half a second after resuming, a broadcast asks the download service for its current
		// state; any reply on the notifyWTKlist action is handled by LiveReceiver.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				//延迟500ms向service查询一次下载状态
				Intent updateIntent = new Intent("com.solvito.chengrenGK.tiku.live.vod.notifylist.service");
				sendBroadcast(updateIntent);
			}
		}, 500);

	}

	private void registerLiveReceiver() {
		if (receiver != null && !receiverRegistered) {
			// On Android 13 and later the receiver is marked not exported; on older releases a
			// broadcast is delivered only if its sender holds the custom permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
			}
			receiverRegistered = true;
		}
	}

	/**
	 * Builds the SDK login parameters from the row's domain, vod id and join password, with the
	 * service type fixed to ST_CASTLINE.
	 */
	protected InitParam getInitParams(LiveVodBean liveVodBean) {
		InitParam initParam = new InitParam();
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
		// Posts to the UI thread before showing a toast; codes that getErrMsg does not know map to
		// an empty string and show nothing.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String errString = getErrMsg(errCode);
				if (!"".equals(errString)) {
					Toast.makeText(LiveLoadActivity.this, errString, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onVodObject(String id) {
		// Called by the SDK after a getVodObject request succeeds; the id is rebroadcast on the
		// add action.
		Intent addIntent = new Intent("com.solvito.chengrenGK.tiku.live.vod.add");
		addIntent.putExtra("vodId", id);
		sendBroadcast(addIntent);
	}

	/**
	 * 将点播错误码转换为提示文字，未知错误码返回空字符串
	 */
	private String getErrMsg(int errCode) {
		String msg;
		switch (errCode) {
		case -201:
			msg = "请先调用getVodObject";
			break;
		case -101:
			msg = "超时";
			break;
		case -100:
			msg = "domain 不正确";
			break;
		case -107:
			msg = "请检查参数";
			break;
		case -106:
			msg = "请检查填写的serviceType";
			break;
		case -105:
			msg = "数据过期";
			break;
		case -104:
			msg = "无网络请检查网络连接";
			break;
		case -103:
			msg = "站点不可用";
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
		default:
			msg = "";
			break;
		}
		return msg;
	}

	/**
	 * The chat, Q&A and detail callbacks are required by OnVodListener and ignore their data here.
	 */
	@Override
	public void onChatHistory(String id, List<ChatMsg> list, int index, boolean badNetwork) {
	}

	@Override
	public void onQaHistory(String id, List<QAMsg> list, int index, boolean badNetwork) {
	}

	@Override
	public void onVodDetail(VodObject vodObject) {
	}

	protected class LiveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String action = intent.getAction();
			if ("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist".equals(action)) {
				Log.v("LiveLoad", "LiveReceiver -- action: "+ action);
				// Only broadcasts that carry a vodentity extra trigger a redraw; the list is cast
				// from the serializable extra without a type check.
				if (intent.hasExtra("vodentity")) {
					@SuppressWarnings("unchecked")
					List<VodDownEntity> entityList = (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
					notifyData(entityList);
				}
			}
		}
	}

	/**
	 * entityList is not read; every row is redrawn, with getView reading each row's status from
	 * the database again, and then disk usage is recomputed.
	 */
	public void notifyData(List<VodDownEntity> entityList) {
		// 本界面全部刷新——千万小心啊
		liveAdapter.notifyDataSetChanged();
		//更新本界面的磁盘
		refreshDiskSpace();
	}

	public class LiveAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused through the ViewHolder stored in the tag, so each
			// branch below resets the state text and drawable that a reused view may still hold.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.live_down_item, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView.findViewById(R.id.live_name);
				holder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
				holder.mTvState = (ColorTextView) convertView.findViewById(R.id.live_btn_state);
				holder.mProgress = (ProgressBar) convertView.findViewById(R.id.live_progress);
				holder.mLinear = (LinearLayout) convertView.findViewById(R.id.fram_control);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final LiveVodBean liveVodBean = list.get(position);
			holder.mTvName.setText(liveVodBean.sectionname);
			holder.mTvSize.setText(liveVodBean.vediosize);

			final String string;
			String status = "";
			// One database lookup on each bind; an empty status means there is no record or no
			// status, and it shows the download icon.
			LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);
			Log.v("erroVodId", "liveVod :: "+liveVod+",number = "+liveVodBean.number);
			if (liveVod != null) {
				status = liveVod.status;
			}

			if ("".equals(status)) {
				holder.mTvState.setText("");
				holder.mTvState.setDrawRight(R.attr.chapter_download);
			} else if (Integer.parseInt(status) == VodDownLoadStatus.FINISH.getStatus()) {
				holder.mTvState.setText("已完成");
				holder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else if (Integer.parseInt(status) == VodDownLoadStatus.FAILED.getStatus() || Integer.parseInt(status) == VodDownLoadStatus.STOP.getStatus() || Integer.parseInt(status) == VodDownLoadStatus.DENY.getStatus()) {
				holder.mTvState.setText("暂停中");
				holder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else if (Integer.parseInt(status) == VodDownLoadStatus.BEGIN.getStatus() || Integer.parseInt(status) == VodDownLoadStatus.START.getStatus()) {
				holder.mTvState.setText("下载中");
				holder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else if (Integer.parseInt(status) == VodDownLoadStatus.WAIT.getStatus()) {
				holder.mTvState.setText("等待中");
				holder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else if (Integer.parseInt(status) == 100) {
				holder.mTvState.setText("加载中");
				holder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			// The status is captured at bind time, so the click handlers act on the value shown,
			// not on the database's current value.
			string = status;
			final ViewHolder viewHolder = holder;
			holder.mTvState.setOnClickListener(new View.OnClickListener() { //开始等待下载
				@Override
				public void onClick(View v) {
					// On Wi-Fi the download is queued at once; on any other connection the warning
					// dialog asks first and then takes the same steps.
					if ("WIFI".equalsIgnoreCase(Utils.getNetworkType(LiveLoadActivity.this))) {
						Log.v("LiveLoad", "string -- "+string);
						
						// Only a row with no recorded status starts a download; a tap on a row in
						// any other state does nothing.
						if ("".equals(string)) {
							// getVodObject answers later through onVodObject or onVodErr, but the
							// row is marked waiting in the view and in the database right away.
							vodSite.getVodObject(getInitParams(liveVodBean));
							viewHolder.mTvState.setText("等待中");
							viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

							Log.v("LiveLoad", "vodId -- "+liveVodBean.vodId + "sectionname = "+liveVodBean.sectionname);
							
							LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);
							liveVod.status = "" + VodDownLoadStatus.WAIT.getStatus();
							baseUtil.UpdateVodId(liveVod, liveVodBean.vodId);
						}
					} else {
						new NetWorkWorningDialog(LiveLoadActivity.this, liveVodBean, string, viewHolder).show();
					}

					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// Taps on the control area are only tracked.
			holder.mLinear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvSize;
		ColorTextView mTvState;
		ProgressBar mProgress;
		public LinearLayout mLinear;
	}

	/**
	 * Full-screen confirmation shown before downloading over mobile data; it keeps the row's bean,
	 * its bind-time status and its holder so that continuing repeats the Wi-Fi steps.
	 */
	@SuppressWarnings("deprecation")
	class NetWorkWorningDialog extends Dialog implements View.OnClickListener {
		/** 取消按钮 **/
		TextView tvPositive;
		/** 继续下载按钮 **/
		TextView tvNegative;
		Activity content;
		private ViewHolder viewHolder;
		private LiveVodBean liveVodBean;
		private String string;

		@SuppressWarnings("deprecation")
		public NetWorkWorningDialog(Activity context, LiveVodBean liveVodBean, String string, ViewHolder viewHolder) {
			super(context, R.style.upgrade_dialog);

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			this.setContentView(R.layout.new_view_dialog);
			TextView textView = (TextView) findViewById(R.id.tv_message);
			textView.setText("您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？");
			// Touching outside does not close it, so the user has to pick a button.
			this.setCanceledOnTouchOutside(false);
			content = context;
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

			// The button with the negative id is labelled continue and the one with the positive
			// id cancel; onClick branches on the ids.
			tvNegative.setText("继续下载");
			tvPositive.setText("取消");
		}

		/**
		 * 复写该方法，监听按钮被点击
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 继续下载
			case R.id.btn_negative:
				dismiss();
				// Same start-download steps as the Wi-Fi path, again only for a row with no
				// status.
				if ("".equals(string)) {
					vodSite.getVodObject(getInitParams(liveVodBean));
					viewHolder.mTvState.setText("等待中");
					viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);
					liveVod.status = "" + VodDownLoadStatus.WAIT.getStatus();
					baseUtil.UpdateVodId(liveVod, liveVodBean.vodId);
				}
				break;
			// 取消
			case R.id.btn_positive:
				dismiss();
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * 获取在线直播课程
	 */
	class OnLineLiveRunnable implements Runnable {
		PageModelInfo pageModelInfo;
		boolean isPullNext;

		public OnLineLiveRunnable(PageModelInfo mPageModelInfo, boolean isPullNext) {
			this.pageModelInfo = mPageModelInfo;
			this.isPullNext = isPullNext;
		}

		@Override
		public void run() {
			// Requests the stored page index plus one, e.g. index 2 asks for page 3, together with
			// this course's id.
			String url = String.format(getString(R.string.url_Webcast_offline), "" + (this.pageModelInfo.getCurrentPageIndex() + 1), mCourseId);
			try {
				HttpDownload http = new HttpDownload(url);
				String content = http.getContent();
				Log.v("onLineLiveFragment", "content :: "+content);
				LiveVedioLoadParser erJiCaiJiParser = new LiveVedioLoadParser(baseUtil, LiveLoadActivity.this);
				HashMap<String, Object> map = erJiCaiJiParser.parser(content, 1);
				// A null parse result and any exception from the download or the parse both end as
				// Failed.
				if (map == null) {
					mHandler.sendEmptyMessage(Failed);
					return;
				}
				// The new paging state is stored on the activity before the message is sent, so
				// mHandler compares against the new total.
				mPageModelInfo = (PageModelInfo) map.get("PageModelInfo");
				@SuppressWarnings("unchecked")
				List<LiveVodBean> listClassCourseInfo = (List<LiveVodBean>) map.get("listClassCourseInfo");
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

	/**
	 * Created on the UI thread, so this Handler runs on the main looper and may touch the views
	 * and list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success: // 加载首页数据
				mMyDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				@SuppressWarnings("unchecked")
				List<LiveVodBean> listClassCourseInfo = (List<LiveVodBean>) msg.obj;
				// An empty or null first page leaves the current rows in place.
				if (listClassCourseInfo != null && listClassCourseInfo.size() > 0) {
					list.clear();
					list.addAll(listClassCourseInfo);
					liveAdapter.notifyDataSetChanged();
				}
				// Once the rows reach the total, e.g. 25 of 25, only pull-down remains; with 20 of
				// 25, pull-up stays on for the next page.
				if (list.size() >= mPageModelInfo.getTotalSum()) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				liveAdapter.notifyDataSetChanged();
				break;
			case Failed: // 加载数据失败
				mMyDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				MyToast.show(LiveLoadActivity.this, "加载数据失败", 100);
				break;
			case Success_Next: // 加载下一页
				mMyDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				@SuppressWarnings("unchecked")
				List<LiveVodBean> listClassCourseInfo_Next = (List<LiveVodBean>) msg.obj;
				// Appends the next page's rows after the rows already shown, then applies the same
				// total check as a first load.
				list.addAll(listClassCourseInfo_Next);
				if (list.size() >= mPageModelInfo.getTotalSum()) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				liveAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
