/*
 * Fragment that lists recorded-video download tasks and lets the user pause, resume, play, select
 * and delete them. After the view is built, initData registers LiveReceiver and broadcasts a
 * request. Task lists then arrive only through that receiver. notifyData filters each list against
 * database rows by subjectId into the shared list that LiveAdapter draws, reading every row's
 * status from DatabaseUtil. Row clicks and the bulk methods write a new status to the database and
 * broadcast begin, stop or delete actions. The host LiveDownload2Activity drives edit mode and
 * selection through the public methods, and notifyData and the checkbox clicks call back into it
 * so it can refresh its buttons.
 */
package com.solvito.tiku.chapter.download;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.download.VodDownLoadStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LiveDownloading1 extends Fragment{
	private IntentFilter filter;
	private LiveReceiver receiver;
	private LiveAdapter liveAdapter = null;
	private MyPullToRefreshListView mPullToRefreshListView;
	private View mainView;
	private DatabaseUtil baseUtil;
	/**
	 * Rows drawn by LiveAdapter and read by every selection and bulk method; null until the first
	 * list broadcast, then cleared and refilled in place by notifyData, with each entity's
	 * bChecked flag holding the selection.
	 */
	private List<VodDownEntity> list;
	private String siteid;
	private String parentName ="";
	private LinearLayout mLinEmpty;
	private LayoutInflater inflater;
	/**
	 * Edit-mode flag set by notifySetChangeShiPing; when true, rows show the checkbox instead of
	 * the state button, and tapping a row toggles its selection.
	 */
	private boolean bBianji;
	/**
	 * -1 selects unfinished tasks; any other value selects finished tasks whose database parentId
	 * equals this number as text.
	 */
	private int subjectId;

	public LiveDownloading1() {
	}

	/**
	 * Stores subjectId in the arguments as well as the field, so an instance recreated through the
	 * empty constructor gets it back in onCreateView.
	 */
	public LiveDownloading1(int subjectId) {
		super(); 
		this.subjectId = subjectId;
		Bundle arguments = new Bundle();
		arguments.putInt("subjectId", subjectId);
		setArguments(arguments);
	}

	//刷新网速数据
	private long lastTotalRxBytes = 0;
	/**
	 * Sample kept between getNetSpeed calls; both start at 0, so the first call always passes the
	 * 2000 ms check and measures from a zero baseline.
	 */
	private long lastTimeStamp = 0;

	/**
	 * Returns KB per second since the last sample, taken at most once every 2000 ms; calls inside
	 * that window return "-1" and leave the sample untouched. Example: 3000 ms after the last
	 * sample with 6144 KB more received, 6144 * 1000 / 3000 = 2048, above 1024, so "2.00M/s"; 900
	 * KB over 2000 ms gives 450 and " k/s".
	 */
	private String getNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		long currUid;

		if (nowTimeStamp - lastTimeStamp >= 2000) {
			currUid = nowTotalRxBytes - lastTotalRxBytes;
			currUid = currUid * 1000 / (nowTimeStamp - lastTimeStamp);
			lastTimeStamp = nowTimeStamp;
			lastTotalRxBytes = nowTotalRxBytes;

			if (currUid > 1024) {
				DecimalFormat df = new DecimalFormat("0.00");
				return df.format(currUid / 1024.0f) + "M/s";
			} else {
				return Long.toString(currUid) + " k/s";
			}
		} else {
			return "-1";
		}


	}

	/**
	 * The support check uses this app's uid, but the value returned counts bytes received by the
	 * whole device.
	 */
	private long getTotalRxBytes() {
		//不支持流量统计时返回0
		return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_activity_live_download1, null);
		// An argument value replaces the field, so the value from the arguments wins over one set
		// directly.
		if (getArguments() != null) {
			subjectId = getArguments().getInt("subjectId");
		}
		this.inflater = inflater;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: initData sets the adapter on the list view that initView looks
		// up.
		initView();
		initData();
	}

	private void initView() {
		mPullToRefreshListView = (MyPullToRefreshListView) mainView.findViewById(R.id.list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mLinEmpty = (LinearLayout) mainView.findViewById(R.id.lin_empty);
	}

	private void initData() {
		receiver = new LiveReceiver();
		filter = new IntentFilter();
		filter.addAction("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist");
		// From Android 13 a receiver must declare whether other apps may reach it;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver,filter, Context.RECEIVER_NOT_EXPORTED);
		}else {
			getActivity().registerReceiver(receiver,filter);
		}

		baseUtil = new DatabaseUtil(getActivity());
		liveAdapter = new LiveAdapter();
		mPullToRefreshListView.setAdapter(liveAdapter);
		// Nothing is loaded here; the list arrives only when a notifyWTKlist broadcast reaches
		// LiveReceiver.
		Intent is = new Intent("com.solvito.chengrenGK.tiku.live.vod.notifylist.service");
		getActivity().sendBroadcast(is);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData; the receiver stays registered until the
		// fragment is destroyed, not just its view.
		getActivity().unregisterReceiver(receiver);
	}

	protected class LiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if ("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist".equals(intent.getAction())) {
				if (intent.hasExtra("vodentity")) {
					// The sender must put a serializable List of VodDownEntity under "vodentity";
					// anything else fails at the cast.
					List<VodDownEntity> downLists = (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
					notifyData(downLists);
				}
			}

		}

	}

	/**
	 * Rebuilds the shown list from a broadcast list in three steps: keep the selection, filter,
	 * and refresh the adapter, empty view and host activity.
	 */
	private void notifyData(List<VodDownEntity> downLists) {
		if (list == null) {
			list = new ArrayList<VodDownEntity>();
		}
		// Copies each old entity's bChecked flag onto the matching incoming one, matched through
		// VodDownEntity equality; with duplicates, only the first match from indexOf receives it.
		for(int i = 0;i<list.size();i++){
			if(downLists.contains(list.get(i))){
				downLists.get(downLists.indexOf(list.get(i))).bChecked = list.get(i).bChecked;
			}
		}

		// Cleared and refilled rather than replaced, because the adapter and selection methods
		// read this same list object.
		list.clear();
		for (int i = 0; i < downLists.size(); i++) {
			VodDownEntity entity = downLists.get(i);
			LiveVod vodentity = baseUtil.queryByVodId(entity.getDownloadId);
			// Skips an entity with no database row. Later entities are still added, and the
			// adapter, empty view and host activity are refreshed for this broadcast.
			if (vodentity == null) {
				continue;
			}
			// Example: with subjectId -1, an entity whose getnStatus is not FINISH is kept; with
			// subjectId 12, only FINISH entities whose row has parentId "12" are kept.
			if (-1 == subjectId && entity.getnStatus != VodDownLoadStatus.FINISH.getStatus()) {
				list.add(entity);
			} else if (-1 != subjectId && entity.getnStatus == VodDownLoadStatus.FINISH.getStatus() && vodentity.parentId.equals("" + subjectId)) {
				list.add(entity);
			}

		}
		liveAdapter.notifyDataSetChanged();
		// The host refreshes after this must be a LiveDownload2Activity; other hosts fail at the
		// cast.
		if (list.size() == 0) {
			mLinEmpty.setVisibility(View.VISIBLE);
		} else {
			mLinEmpty.setVisibility(View.GONE);
		}
		((LiveDownload2Activity)getActivity()).refreshPauseStartViewState();
		((LiveDownload2Activity)getActivity()).refreshSelectDelViewState();
	}

	/**
	 * Converts bytes to whole KB first, then to MB only when above 1024 KB. Example: 5,242,880
	 * bytes gives 5120 KB and "5M"; 512,000 bytes gives "500K"; exactly 1024 KB stays "1024K".
	 */
	public String getSize(long size) {
		long nKbSize = (size / 1024);
		if (nKbSize > 1024) {
			DecimalFormat df = new DecimalFormat("##.##");
			double nMbSize = (double) nKbSize / (double) 1024;

			return df.format(nMbSize) + "M";
		} else {
			return nKbSize + "K";
		}

	}

	/**
	 * Cached on each row view as its tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ColorTextView state;
		TextView mTvName;
		TextView mTvSize;
		ColorTextView mTvState;
		ColorTextView mTvStateName;
		ProgressBar mProgress;
		ColorImageView imCheckSelect;
		public LinearLayout mLinear;
	}

	public class LiveAdapter extends BaseAdapter {

		public LiveAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entity; callers needing data read list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.live_downing_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mTvName = (TextView) convertView.findViewById(R.id.live_name);
				viewHolder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
				viewHolder.mTvState = (ColorTextView) convertView.findViewById(R.id.live_btn_state);
				viewHolder.mProgress = ((ProgressBar) convertView.findViewById(R.id.live_progress));
				viewHolder.mLinear = ((LinearLayout) convertView.findViewById(R.id.fram_control));
				viewHolder.imCheckSelect = (ColorImageView) convertView.findViewById(R.id.im_check_select);
				viewHolder.mTvStateName = (ColorTextView) convertView.findViewById(R.id.live_state);
				viewHolder.state= (ColorTextView) convertView.findViewById(R.id.state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final VodDownEntity liveVodBean = list.get(position);
			viewHolder.mTvName.setText(liveVodBean.getVodSubject);
			// Database size is a byte count stored as text; downloaded bytes are size * percent /
			// 100. Example: "10485760" at 30 percent gives 3145728 bytes, drawn as "3M/10M". The
			// row must exist, which notifyData ensures when it builds the list.
			viewHolder.mTvSize.setText(getSize(Long.parseLong(baseUtil.queryByVodId(liveVodBean.getDownloadId).size) *
					liveVodBean.getnPercent / 100) + "/" + getSize(Long.parseLong(baseUtil.queryByVodId(liveVodBean.getDownloadId).size)));
			viewHolder.mProgress.setVisibility(View.VISIBLE);
			viewHolder.mProgress.setProgress(liveVodBean.getnPercent);
			// The checkbox image follows bChecked on every bind, since recycled views keep the
			// previous row's image.
			if (liveVodBean.bChecked) {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			} else {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}
			viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the flag on the shared entity, then redraws and lets the host refresh
					// its delete controls.
					liveVodBean.bChecked = !liveVodBean.bChecked;
					notifyDataSetChanged();
					((LiveDownload2Activity)getActivity()).refreshSelectDelViewState();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			//处理状态条判断
			final String vodid = liveVodBean.getDownloadId;
			// Status and path are read at bind time and captured by the click listener below, so a
			// click acts on this value until the row is drawn again.
			final String status = baseUtil.queryByVodId(vodid).status;
			final String localPath = baseUtil.queryByVodId(vodid).localPath;
			viewHolder.state.setVisibility(View.GONE);
			// An empty status is drawn as waiting; numeric statuses are matched against
			// VodDownLoadStatus codes below.
			if ("".equals(status)) {
				viewHolder.mTvState.setText("");
				viewHolder.mTvState.setDrawRight(R.attr.chapter_wait);
				viewHolder.mTvStateName.setColorResource(R.attr.new_wenzi_qian);
				viewHolder.mTvStateName.setVisibility(View.VISIBLE);
				viewHolder.mTvStateName.setText("等待中");
			} else {
				// A non-empty status must be numeric text, or parseInt throws.
				int state = Integer.parseInt(status);
				if (state == VodDownLoadStatus.FINISH.getStatus()) { // 下载完毕，描述为已下载
					viewHolder.mTvStateName.setText("已下载");
					viewHolder.mTvStateName.setVisibility(View.INVISIBLE);
					viewHolder.mProgress.setVisibility(View.GONE);
					viewHolder.mTvState.setDrawRight(R.attr.new_chapter_play_icon);
					viewHolder.mTvStateName.setColorResource(R.attr.new_wenzi_qian);
					viewHolder.mTvStateName.setVisibility(View.GONE);
				} else if (state == VodDownLoadStatus.FAILED.getStatus() || state == VodDownLoadStatus.STOP.getStatus()
						|| state == VodDownLoadStatus.DENY.getStatus()) { // 错误信息、暂停下载
					viewHolder.mTvStateName.setVisibility(View.VISIBLE);
					viewHolder.mTvStateName.setText("已暂停");
					viewHolder.mTvState.setDrawRight(R.attr.chapter_pause);
					viewHolder.mTvStateName.setColorResource(R.attr.new_wenzi_qian);
				} else if (state == VodDownLoadStatus.BEGIN.getStatus() ||state == VodDownLoadStatus.START.getStatus()) {
					viewHolder.mTvStateName.setText("下载中");
					viewHolder.mTvStateName.setVisibility(View.VISIBLE);
					viewHolder.mTvState.setDrawRight(R.attr.chapter_download);
					viewHolder.mTvStateName.setColorResource(R.attr.new_wenzi_cheng);
					//刷新网速
					viewHolder.state.setVisibility(View.VISIBLE);
					// One speed sampler serves every downloading row, so rows drawn within 2000 ms
					// of the last sample get "-1" and show "0k/s".
					String str = getNetSpeed();
					if (!"-1".equals(str)) {
						viewHolder.state.setText(str);
					}else {
						viewHolder.state.setText("0k/s");
					}
				}else if (state == VodDownLoadStatus.WAIT.getStatus()) {
					//修改 等待中
					viewHolder.mTvStateName.setText("等待中");
					viewHolder.mTvStateName.setVisibility(View.VISIBLE);
					viewHolder.mTvState.setDrawRight(R.attr.chapter_wait);
					viewHolder.mTvStateName.setColorResource(R.attr.new_wenzi_qian);
				} else if (state == 100) {
					viewHolder.mTvStateName.setText("加载中");
					viewHolder.mTvStateName.setVisibility(View.VISIBLE);
					viewHolder.mTvState.setDrawRight(R.attr.chapter_pause);
					viewHolder.mTvStateName.setColorResource(R.attr.new_wenzi_qian);
				}

			}
			//是否是编辑状态 编辑状态看不到 状态条
			if (bBianji) {
				// Edit mode overrides the visibility chosen by the status branches above.
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				viewHolder.mTvState.setVisibility(View.INVISIBLE);
				viewHolder.mTvStateName.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.imCheckSelect.setVisibility(View.GONE);
				viewHolder.mTvState.setVisibility(View.VISIBLE);
				// 下载完则看不到名称
				if (!TextUtils.isEmpty(status)) {
					// Outside edit mode only finished rows hide the status name; empty and other
					// statuses show it.
					if (Integer.parseInt(status) == VodDownLoadStatus.FINISH.getStatus()) {
						viewHolder.mTvStateName.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.mTvStateName.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.mTvStateName.setVisibility(View.VISIBLE);
				}
			}
			//点击状态
			viewHolder.mTvState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A task with empty status does nothing on click except tracking.
					if ("".equals(status)) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					int state = Integer.parseInt(status);
					if (state == VodDownLoadStatus.FINISH.getStatus()) { // 下载完毕
						// 跳转到播放页面
						final String PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
						PermissionsChecker permissionchecker = new PermissionsChecker(getActivity());
						if (permissionchecker.lacksPermissions(PERMISSIONS)) {
							XieYiRWDialog rwDialog = new XieYiRWDialog(getActivity(), "播放本地视频", new XieYiRWDialog.Listener() {

								@Override
								public void submit() {
									PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
								}
							});
							rwDialog.show();
						} else {
							String url = localPath;
							File file = new File(url);
							//判断本地回放是否存在
							if (!file.exists()) {
								// When the local file is gone, the row's status and path are
								// cleared in the database and its id is broadcast with the delete
								// action, as in delSelectItem.
								List<String> list = new ArrayList<String>();
								MyToast.show(getActivity().getApplicationContext(), "本地视频不存在", Toast.LENGTH_SHORT);
								LiveVod vod = baseUtil.queryByVodId(vodid);
								if (vod != null) {
									vod.status = "";
									vod.localPath = "";
									baseUtil.UpdateVodId(vod, vodid);
								}
								list.add(vodid);
								Intent is = new Intent("com.solvito.chengrenGK.tiku.live.vod.delete");
								is.putStringArrayListExtra("vodlist", (ArrayList<String>) list);
								getActivity().sendBroadcast(is);
								liveAdapter.notifyDataSetChanged();
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							}
							Intent intent = new Intent(getActivity(), PlayerSingleVodActivity.class);
							intent.putExtra("play_path", url);
							startActivity(intent);
						}
					} else if (state == VodDownLoadStatus.FAILED.getStatus() || state == VodDownLoadStatus.STOP.getStatus()
							|| state == VodDownLoadStatus.DENY.getStatus()) { // 错误信息、// 暂停下载
						// The label and icon change at once; the next bind redraws them from the
						// WAIT status written below.
						viewHolder.mTvStateName.setText("等待中");
						viewHolder.mTvStateName.setColorResource(R.attr.new_wenzi_zhong);
						viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(R.drawable.chapter_wait1), null);

						// Assumes the row still exists; a missing row fails on the status
						// assignment.
						LiveVod vod = baseUtil.queryByVodId(vodid);
						vod.status = "" + VodDownLoadStatus.WAIT.getStatus();
						baseUtil.UpdateVodId(vod, vodid);
						Intent is = new Intent("com.solvito.chengrenGK.tiku.live.vod.begin");
						is.putExtra("vodId", vodid);
						getActivity().sendBroadcast(is);
					}
					else if (state == VodDownLoadStatus.BEGIN.getStatus() ||state == VodDownLoadStatus.START.getStatus() || state == 100) {
						// Only broadcasts stop; the database status is not changed here, unlike
						// the WAIT branch below.
						Intent is = new Intent("com.solvito.chengrenGK.tiku.live.vod.stop");
						is.putExtra("vodId", liveVodBean.getDownloadId);
						getActivity().sendBroadcast(is);
					}
					else if (state == VodDownLoadStatus.WAIT.getStatus()) {
						//修改 暂停
						viewHolder.mTvStateName.setText("已暂停");
						// A waiting task is set to STOP in the database before the stop broadcast,
						// so a redraw shows it paused.
						viewHolder.mTvStateName.setColorResource(R.attr.new_wenzi_zhong);
						viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(R.drawable.chapter_pause), null);

						LiveVod vod = baseUtil.queryByVodId(vodid);
						vod.status = "" + VodDownLoadStatus.STOP.getStatus();
						baseUtil.UpdateVodId(vod, vodid);
						Intent is = new Intent("com.solvito.chengrenGK.tiku.live.vod.stop");
						is.putExtra("vodId", liveVodBean.getDownloadId);
						getActivity().sendBroadcast(is);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// 点击条目
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside edit mode a row tap only records the tracking event.
					if (bBianji) {
						liveVodBean.bChecked = !liveVodBean.bChecked;
						notifyDataSetChanged();
						((LiveDownload2Activity)getActivity()).refreshSelectDelViewState();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					} else {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
				}
			});

			return convertView;
		}
	}

	// 编辑态 视频删除
	public void notifySetChangeShiPing(boolean bBianji) {
		// Redraws every row so the checkbox and state button swap visibility.
		this.bBianji = bBianji;
		liveAdapter.notifyDataSetChanged();
	}

	//删除已选
	public void delSelectItem() {
		// Collects the ids of selected rows, clears their database status and path, and broadcasts
		// them in one delete intent; the in-memory list is not changed here.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < this.list.size(); i++) {
			if (this.list.get(i).bChecked) {
				list.add(this.list.get(i).getDownloadId);
				LiveVod vod = baseUtil.queryByVodId(this.list.get(i).getDownloadId);
				if (vod != null) {
					vod.status = "";
					vod.localPath = "";
					baseUtil.UpdateVodId(vod, this.list.get(i).getDownloadId);
				}
			}
		}
		//通知删除
		Intent intent = new Intent("com.solvito.chengrenGK.tiku.live.vod.delete");
		intent.putStringArrayListExtra("vodlist", list);
		getActivity().sendBroadcast(intent);
	}
	// 判断全选
	public boolean isSlelctAll() {
		// Returns false when no list has arrived, but true for an empty list, since the loop then
		// finds no unchecked entry.
		if (list == null) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).bChecked == true) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}
	// 取消全选
	public void cancelAllItem() {
		// Needs a list to have arrived; list is null before the first broadcast.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).bChecked = false;
		}
		liveAdapter.notifyDataSetChanged();
	}

	// 全选
	public void selectAllItem() {
		// Needs a list to have arrived; list is null before the first broadcast.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).bChecked = true;
		}
		liveAdapter.notifyDataSetChanged();
	}

	// 已选数量
	public int getDelNumber() {
		// Counts entries with bChecked set; 0 before any list arrives.
		if (list == null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).bChecked == true) {
				count++;
			}

		}
		return count;
	}

	// 判断列表是否为空
	public boolean isEmptyData() {
		// True both before the first broadcast and after a broadcast that left no matching tasks.
		if (list == null) {
			return true;
		} else if (list.size() == 0) {
			return true;
		}
		return false;
	}
/**
 * 获得全部下载的状态
 * */
public int getViewState() {
	// Returns the code for the host's start and pause buttons: 0 none, 1 show start, 2 show pause,
	// 3 the case with both flags set. The three flags record whether any row is paused or failed,
	// running (including status 100), or waiting.
	boolean bWaitOrStart = false;
	boolean bWaitOrPause = false;
	boolean bPause = false;
	boolean bStart = false;
	boolean bWait = false;
	if (list == null || list.isEmpty()) {
		bPause = false;
		bStart = false;
		bWait = false;
	} else {
		// 刷新开始暂停按钮状态
		bPause = false;
		bStart = false;
		bWait = false;
		for (int i = 0; i < list.size(); i++) {
			VodDownEntity entity = list.get(i);
			LiveVod vod = baseUtil.queryByVodId(entity.getDownloadId);
			String status = vod.status;
			if (!TextUtils.isEmpty(status)) {
				int state = Integer.parseInt(status);
				if (state == VodDownLoadStatus.FAILED.getStatus() || state == VodDownLoadStatus.STOP.getStatus()
						|| state == VodDownLoadStatus.DENY.getStatus()) {
					bPause = true;
				}
				if (state == VodDownLoadStatus.BEGIN.getStatus() ||  state == VodDownLoadStatus.START.getStatus()  || state == 100) {
					bStart = true;
				}
				if(state == VodDownLoadStatus.WAIT.getStatus()) {
					bWait = true;
				}
			} else {
				bPause = false;
				bStart = false;
				bWait = false;
			}
		}
	}
	// Example: one WAIT row gives bWait only, so both combined flags are true and the result is 3;
	// one START row gives 2; one STOP row gives 1.
	if (bWait || bStart) {
		bWaitOrStart = true;
	}
	// Waiting counts toward the pause side only when nothing is running: WAIT plus START sets both
	// flags through bStart and bWait, giving 3 only if something is paused as well... otherwise
	// bWaitOrPause stays false and the result is 2.
	if (bPause || (bWait && !bStart)) {
		bWaitOrPause = true;
	}
	// Each pair of combined flags matches one branch below, so -1 is never returned from the final
	// else.
	int state = -1;
	if (bWaitOrStart && bWaitOrPause) {
		//隐藏开始 显示暂停
		state = 3;
	} else if (!bWaitOrStart && !bWaitOrPause) {
		//不显示 开始 和暂停
		state = 0;
	} else if (bWaitOrStart && !bWaitOrPause) {
		// 显示暂停
		state = 2;
	} else if (!bWaitOrStart && bWaitOrPause) {
		// 显示开始
		state = 1;
	} else {
		state = -1;
	}
return state;
}

	/**
	 * 开始全部下载
	 */
	public void notifyAllTaskDownload() {
		// Starts every task with an empty status or a FAILED, STOP or DENY status by writing WAIT
		// to its row and broadcasting begin with its id; running and waiting tasks are left alone.
		for (int i = 0; i < list.size(); i++) {
			VodDownEntity entity = list.get(i);
			LiveVod vod = baseUtil.queryByVodId(entity.getDownloadId);
			String status = vod.status;
			// The row must exist for each listed entity, and a non-empty status must be numeric
			// text.
			if ("".equals(status)) {
				//修改状态为等待中
				LiveVod vod1 = baseUtil.queryByVodId(vod.vodid);
				vod1.status = "" + VodDownLoadStatus.WAIT.getStatus();
				baseUtil.UpdateVodId(vod1, vod.vodid);
				Intent is = new Intent("com.solvito.chengrenGK.tiku.live.vod.begin");
				is.putExtra("vodId", vod.vodid);
				getActivity().sendBroadcast(is);
			} else {
				int state = Integer.parseInt(status);
				if (state == VodDownLoadStatus.FAILED.getStatus() || state == VodDownLoadStatus.STOP.getStatus()
						|| state == VodDownLoadStatus.DENY.getStatus()) {
					LiveVod vod1= baseUtil.queryByVodId(vod.vodid);
					vod1.status = "" + VodDownLoadStatus.WAIT.getStatus();
					baseUtil.UpdateVodId(vod1, vod.vodid);
					Intent is = new Intent("com.solvito.chengrenGK.tiku.live.vod.begin");
					is.putExtra("vodId", vod.vodid);
					getActivity().sendBroadcast(is);
				}
			}
		}
	}

	// 暂停全部任务
	public void notifyAllTaskPause() {
		// Pauses each running, status-100 or waiting task by writing STOP and broadcasting stop
		// with its id; empty, paused and finished tasks are skipped.
		for (int i = 0; i < list.size(); i++) {
			VodDownEntity entity = list.get(i);
			LiveVod vod = baseUtil.queryByVodId(entity.getDownloadId);
			String status = vod.status;
			if (!"".equals(status)) {
				int state = Integer.parseInt(status);
				if (state == VodDownLoadStatus.BEGIN.getStatus() ||  state == VodDownLoadStatus.START.getStatus()  || state == 100 || state == VodDownLoadStatus.WAIT.getStatus()) {
					//修改为暂停
					LiveVod vod1 = baseUtil.queryByVodId(vod.vodid);
					vod1.status = "" + VodDownLoadStatus.STOP.getStatus();
					baseUtil.UpdateVodId(vod1, vod.vodid);
					Intent is = new Intent("com.solvito.chengrenGK.tiku.live.vod.stop");
					is.putExtra("vodId", vod.vodid);
					getActivity().sendBroadcast(is);
				}
			}
		}

	}

	/**
	 * This override and the lifecycle overrides below it call the superclass first, then forward
	 * the event to the analytics fragment tracker.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
	}
}
