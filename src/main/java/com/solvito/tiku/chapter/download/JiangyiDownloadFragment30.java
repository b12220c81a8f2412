/*
 * Lists handout download entries from DataSetHandout and lets the user drive a bound
 * DownloadHandoutService through its binder: pause, queue, resume, open, select and delete. A
 * one-second timer posts the current handout id to a main-thread Handler, which reads progress
 * from the binder, saves it and repaints the matching row through progressCache. A broadcast
 * receiver for "handout.service.downloading" updates currentDownloadId and reloads the list. The
 * host must be a ChapterDownloadActivity3, which calls the public methods and is told to refresh
 * its buttons after each reload. onCreateView must set list and mLinEmpty before onActivityCreated
 * runs initData, and binder stays null until the service connects.
 */
package com.solvito.tiku.chapter.download;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.LocalDataOut;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each reload replaces downloadingInfos with a new list, so rows are matched to progress updates
 * by handout id rather than by object or position.
 */
public class JiangyiDownloadFragment30 extends Fragment {
	private LayoutInflater inflater;
	private ShipingDownloadAdapter mShipingDownloadAdapter;
	private DownloadHandoutService.DownloadBinder binder;
	/**
	 * Edit mode: when true, rows show a checkbox instead of their action button, and a row tap
	 * toggles selection.
	 */
	private boolean bBianji;
	private Intent service;
	private ServiceConnection serviceConnection;
	private MyPullToRefreshListView list;
	private ArrayList<DownloadInfo> downloadingInfos = null;
	/**
	 * Maps a handout id to the holder of the row now showing it; soft references let the holders
	 * be reclaimed, which makes setProgress skip the update.
	 */
	private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();
	private Timer timter = new Timer();
	private DownloadedReceiver receiver;
	private LinearLayout mLinEmpty;


	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructs the
	 * fragment; that is where the row views may be touched.
	 */
	private Handler handler = new Handler() {
		private int currentPosition = -1;
		// Last progress applied; a tick that reports the same value returns early, so unchanged
		// progress is neither saved again nor repainted.
		private int currentProgress = 0;
		@Override
		public void handleMessage(android.os.Message msg) {
			String videoId = (String) msg.obj;
			if ((videoId != null) && !downloadingInfos.isEmpty()) {
				// currentPosition is -1 if the id is not in the list, so no row is then updated.
				resetHandlingVideoId(videoId);
				int progress = binder.getProgress();
				if (progress > 0 && currentPosition != -1) {
					if (currentProgress == progress) {
						return;
					} else {
						currentProgress = progress;
					}

					if (currentPosition < downloadingInfos.size()) {
						// Removing and re-inserting at the same index replaces the entry in place,
						// so the order of rows stays the same.
						DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
						downloadInfo.setProgress(binder.getProgress());
						downloadInfo.setProgressText(binder
								.getProgressText());
						// Persists the new progress so that the next notfiyDataRefresh, which
						// rereads DataSetHandout, does not revert it.
						DataSetHandout.updateDownloadInfo(downloadInfo);
						downloadingInfos.add(currentPosition, downloadInfo);
						setProgress(downloadInfo);
					} else {
						return;
					}
				}
				super.handleMessage(msg);
				return;
			}
		};

		// Finds the first row whose handout id equals the posted id, compared with equals. If
		// there is no match, currentPosition is -1.
		private void resetHandlingVideoId(String videoId) {
			currentPosition = -1;
			Iterator<DownloadInfo> iter = downloadingInfos.iterator();
			while (iter.hasNext()) {
				DownloadInfo downloadInfo = iter.next();
				if (downloadInfo.getHandoutId().equals(videoId)) {
					currentPosition = downloadingInfos.indexOf(downloadInfo);
					break;
				}
			}
		}
	};
	private String currentDownloadId;
	/**
	 * Runs on the Timer's own thread, so it only posts the id; every list and view change happens
	 * in the handler.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (binder == null || binder.isStop()) {
				return;
			}

			// After the receiver clears the id, the next tick takes the id the service is now
			// handling.
			if (currentDownloadId == null) {
				currentDownloadId = binder.getHandoutId();
			}
			if (currentDownloadId != null
					&& (!downloadingInfos.isEmpty())) {
				Message msg = new Message();
				msg.obj = currentDownloadId;
				handler.sendMessage(msg);
			}
		}
	};
	private int Subject;
	/**
	 * The framework recreates fragments through this public no-argument constructor, so Subject is
	 * 0 after such a recreation.
	 */
	public JiangyiDownloadFragment30(){}

	public JiangyiDownloadFragment30(int Subject){
		this.Subject = Subject;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMember();
		bindServer();
		initData();
	}

	private void initMember() {
		// Seeds the current id from the host activity's intent extra; it is null if the extra is
		// absent.
		currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
		// First run immediately, then every 1000 ms until onDestroy cancels the task.
		timter.schedule(timerTask, 0, 1000);
		receiver = new DownloadedReceiver();
		// API 33 and later use the overload with RECEIVER_NOT_EXPORTED; older versions only have
		// the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"), Context.RECEIVER_NOT_EXPORTED);
		}else {
			getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
		}
	}

	private void bindServer() {
		service = new Intent(getActivity(), DownloadHandoutService.class);
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i("service disconnected", name + "");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Until this callback runs, binder is null; the timer task checks for that, but
				// clicks and the public task methods call it directly.
				binder = (DownloadHandoutService.DownloadBinder) service;
			}
		};
		// BIND_AUTO_CREATE starts the service for this binding if it is not already running.
		getActivity().bindService(service, serviceConnection, getActivity().BIND_AUTO_CREATE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData() {
		mShipingDownloadAdapter = new ShipingDownloadAdapter();
		downloadingInfos = new ArrayList<DownloadInfo>();
		// The adapter is attached before the list is filled; notfiyDataRefresh then loads the
		// entries and notifies it.
		list.setAdapter(mShipingDownloadAdapter);
		notfiyDataRefresh();
	}

	/**
	 * Rebuilds the visible list from every stored entry except those with status 400, then
	 * refreshes the adapter, the host's pause/start and select/delete controls, a
	 * "chapter.chapter.start" broadcast with flag 1, and the empty view.
	 */
	private void notfiyDataRefresh() {
		downloadingInfos = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
		Log.v("jiangyiDownloadFragment","downloadInfos = "+downloadInfos.size());
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (downloadInfo.getStatus() == 400) {
				continue;
			}
			downloadingInfos.add(downloadInfo);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
		((ChapterDownloadActivity3)getActivity()).refreshPauseStartViewState();
		((ChapterDownloadActivity3)getActivity()).refreshSelectDelViewState();
		Intent intent = new Intent("chapter.chapter.start");
		intent.putExtra("flag", 1);
		getActivity().sendBroadcast(intent);
		if (downloadingInfos.size() == 0) {
			mLinEmpty.setVisibility(View.VISIBLE);
		}else {
			mLinEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated without a parent, so the root's layout parameters from XML are not applied.
		View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
		list = (MyPullToRefreshListView) view.findViewById(R.id.list);
		mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
		return view;
	}

	@Override
	public void onDestroy() {
		// Unbinds and unregisters before super.onDestroy while getActivity() is still set;
		// cancelling the task stops further progress ticks.
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
		timerTask.cancel();
		super.onDestroy();
	}

	/**
	 * Caches the row's views so a recycled convertView is rebound without new findViewById calls.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvDownloadSize;
		ColorTextView tvDownloadState;
		ProgressBar progress;
		ColorTextView btnDownload;
		ColorImageView imCheckSelect;
		TextView tvBtnBuy;
		ColorTextView state;

	}

	class ShipingDownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloadingInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadingInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rebinds a row from its entry: texts, progress, selection mark, edit-mode visibility,
		 * status icon and listeners, then records the holder in progressCache under the entry's
		 * handout id.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvDownloadSize = (TextView) convertView.findViewById(R.id.tv_download_size);
				holder.tvDownloadState = (ColorTextView) convertView.findViewById(R.id.tv_download_state);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.btnDownload = (ColorTextView) convertView.findViewById(R.id.btn_download);
				holder.imCheckSelect = (ColorImageView) convertView.findViewById(R.id.im_check_select);
				holder.tvBtnBuy = (TextView) convertView.findViewById(R.id.btn_buy);

				holder.state = (ColorTextView) convertView.findViewById(R.id.state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DownloadInfo downloadInfo = downloadingInfos.get(position);
			holder.tvName.setText(downloadInfo.getName());
			holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
			holder.tvName.setText(downloadInfo.getName());
			holder.progress.setProgress(downloadInfo.getProgress());
			if (downloadInfo.getStatus() == 400) {
				holder.tvDownloadState.setVisibility(View.GONE);
				// Status 400 shows the stored chapter size through ParamsUtil.byteToKb; other
				// statuses show the service's progress text.
				holder.tvDownloadSize.setText(ParamsUtil.byteToKb(downloadInfo.getChapterSize()*1024.0) +" K");
			}else {
				holder.tvDownloadState.setVisibility(View.VISIBLE);
				holder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}
			if (downloadInfo.isSelectState()) {
				holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			}else {
				holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);

			}
			if (bBianji) {
				holder.imCheckSelect.setVisibility(View.VISIBLE);
				holder.btnDownload.setVisibility(View.INVISIBLE);
				holder.tvDownloadState.setVisibility(View.INVISIBLE);
				holder.tvBtnBuy.setVisibility(View.INVISIBLE);
			}else {
				holder.imCheckSelect.setVisibility(View.GONE);
				// A status 400 entry whose parent site has lecture data in LocalDataOut gets the
				// buy button instead of the action button, with its status text in white.
				if (downloadInfo.getStatus() == 400
						&& (LocalDataOut.getInstance().hasLectureData(downloadInfo.getParentSiteId() + ""))) {
					holder.btnDownload.setVisibility(View.INVISIBLE);
					holder.tvDownloadState.setVisibility(View.INVISIBLE);
					holder.tvBtnBuy.setVisibility(View.VISIBLE);
					holder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
					holder.tvDownloadState.setText("已过期");
				}else {
					holder.btnDownload.setVisibility(View.VISIBLE);
					if (downloadInfo.getStatus() == 400) {
						holder.tvDownloadState.setVisibility(View.INVISIBLE);
					}else {
						holder.tvDownloadState.setVisibility(View.VISIBLE);
					}
					holder.tvBtnBuy.setVisibility(View.INVISIBLE);
					holder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
					holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
				}
			}

			// Registers this row for setProgress. A recycled holder is first dropped from the old
			// key that still points at it.
			Iterator<SoftReference<ViewHolder>> cached = progressCache.values().iterator();
			while (cached.hasNext()) {
				if (cached.next().get() == holder) {
					cached.remove();
				}
			}
			progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(holder));
			holder.state.setVisibility(View.GONE);
			// getNetSpeed reads getActivity(), which is null when the fragment is detached, so the
			// status styling is skipped then.
			if(isAdded()){
				// Status 100 shows the wait icon, 200 the download icon plus the current speed,
				// 300 the pause icon, and 400 the view icon; any other value falls back to the
				// download icon.
				if (downloadInfo.getStatus() == 100) {
					holder.btnDownload.setDrawRight(R.attr.chapter_wait);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else if (downloadInfo.getStatus() == 200) {
					holder.btnDownload.setDrawRight(R.attr.chapter_download);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);


					holder.state.setVisibility(View.VISIBLE);
					String netSpeed = getNetSpeed();
					if (!"-1".equals(netSpeed)) {
						holder.state.setText(netSpeed);
					}else {
						holder.state.setText("0k/s");
					}

				} else if (downloadInfo.getStatus() == 300) {
					holder.btnDownload.setDrawRight(R.attr.chapter_pause);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				}else if(downloadInfo.getStatus() == 400){
					holder.btnDownload.setDrawRight(R.attr.new_chapter_see_icon);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else {
					holder.btnDownload.setDrawRight(R.attr.chapter_download);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				}
			}

			holder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
					intent.putExtra("chapterType", false);
					// Started from the activity with request code 273, so the result goes to the
					// activity, not to this fragment.
					getActivity().startActivityForResult(intent, 273);
					getActivity ().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			holder.imCheckSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					((ChapterDownloadActivity3)getActivity()).refreshSelectDelViewState();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside edit mode a row tap only records the analytics click.
					if (!bBianji) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}

					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					((ChapterDownloadActivity3)getActivity()).refreshSelectDelViewState();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			holder.btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status 100: pause the running download, make this entry the priority, put
					// the paused one back to 100 and this one to 200, then startNextTask, which
					// takes the priority entry first.
					if (downloadInfo.getStatus() == 100) {
						binder.pause();
						ExamApplication.setHandoutPriorityDownload(downloadInfo);
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(100, binder.getHandoutId());
						updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 200) {
						binder.pause();
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(300, binder.getHandoutId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 300) {
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						if (binder.getDownloadStatus() != 200) {
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();
						} else {
							updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
							notfiyDataRefresh();
						}
					} else if (downloadInfo.getStatus() == 400) {

						// Opening needs READ_EXTERNAL_STORAGE; without it a dialog is shown whose
						// submit asks for it through PermissionsActivity with request code 0.
						String[]PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
						PermissionsChecker mPermissionsChecker = new PermissionsChecker(getActivity());
						boolean lacksPermission = mPermissionsChecker.lacksPermissions(PERMISSIONS);
						if (lacksPermission){
							new XieYiRWDialog(getActivity(),"查看本地讲义", new XieYiRWDialog.Listener() {
								@Override
								public void submit() {
									PermissionsActivity.startActivityForResult(getActivity(),0,PERMISSIONS);
								}
							}).show();

						}else {
							// Entries with a nonzero chapter course id open in
							// ChapterWebViewActivity with the whole visible list and no previous
							// or next entry; others open in HandoutLookActivity with their handout
							// and PDF URLs.
							if (downloadInfo.getChapterCourseId() != 0) {
								Intent mIntent = new Intent(getActivity(), ChapterWebViewActivity.class);
								mIntent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
								mIntent.putExtra("siteId",""+downloadInfo.getSiteId());
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("PreDownloadInfo", null);
								mBundle.putSerializable("NextDownloadInfo", null);
								mIntent.putExtra("PreHandoutCount",0);
								mIntent.putExtra("ToatalHandoutCount", downloadingInfos.size());
								mIntent.putExtras(mBundle);
								getActivity().startActivityForResult(mIntent, 546);
								getActivity ().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);

							} else {
								Intent intent = new Intent(getActivity(),HandoutLookActivity.class);
								intent.putExtra("HandloutUrl", downloadInfo.getHandoutURL());
								intent.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
								intent.putExtra("LectureId", downloadInfo.getHandoutId());
								intent.putExtra("Tittle", downloadInfo.getName());
								startActivity(intent);
							}
						}
					} else {
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						if (binder.getDownloadStatus() != 200) {
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();
						} else {
							updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
							notfiyDataRefresh();
						}
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showCancelDialog(position);
					return false;
				}
			});
			return convertView;
		}

	}


	/**
	 * Asks for confirmation and, on the right-hand button, deletes the entry at position; the
	 * left-hand button only closes the dialog.
	 */
	public void showCancelDialog(final int position) {
		final String handoutId = downloadingInfos.get(position).getHandoutId();
		new DialogUtils(getActivity (), 2, "您确定要删除下载文件吗？", new String[]{"取消", "确认"},false,new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();
				// The handout id was taken at the long press, so the entry shown then is deleted.
				delDownlaodTask(handoutId);
			}
		});
	}


	/**
	 * Resets the service, then starts it again with the next entry's id and URL; currentDownloadId
	 * is set first so the following timer tick reports the new download. Nothing happens when
	 * getNextDownloadId returns null.
	 */
	protected void startNextTask() {
		DownloadInfo nextDownloadInfo = getNextDownloadId();
		if (nextDownloadInfo != null) {
			Log.v(DownloadHandoutService.class.getSimpleName(), "startNextTask -- HandoutURL :: " + nextDownloadInfo.getHandoutURL());
			binder.resetDowloadService();
			currentDownloadId = nextDownloadInfo.getHandoutId();
			Intent intent = new Intent(getActivity(), DownloadHandoutService.class);
			intent.putExtra("handoutId", currentDownloadId);
			intent.putExtra("downloadUrl", nextDownloadInfo.getHandoutURL());
			getActivity().startService(intent);
		}
	}

	/**
	 * If the service is running this entry, it is cancelled and the next task started before the
	 * file and the stored record are removed and the list reloaded.
	 */
	public void delDownlaodTask(String handoutId) {
		if (!binder.isStop() && handoutId.equals(currentDownloadId)) {
			binder.cancel();
			startNextTask();
		}
		MediaUtil.delHandoutFile(handoutId);
		DataSetHandout.removeDownloadInfo(handoutId);
		notfiyDataRefresh();
	}

	/**
	 * Returns null on an empty list. Otherwise a priority entry set in ExamApplication wins and is
	 * cleared so it is used only once; failing that, the first status 100 entry in list order, or
	 * null.
	 */
	private DownloadInfo getNextDownloadId() {
		if (downloadingInfos.isEmpty()) {
			return null;
		}
		DownloadInfo nextDownloadId = null;
		if (ExamApplication.getHandoutPriorityDownload()!=null) {
			DownloadInfo PriDownload = ExamApplication.getHandoutPriorityDownload();
			Log.v("DownloadHandoutService","getNextDownloadId PriDownload= "+PriDownload);
			ExamApplication.setHandoutPriorityDownload(null);
			return PriDownload;
		}
		for (int i=0;i<downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.getStatus() == 100) {
				nextDownloadId= downloadInfo;
				break;
			}
		}
		if (nextDownloadId !=null){
			Log.v("DownloadedHandoutService", "getNextDownloadId（） = "+ nextDownloadId.getHandoutId());
		}

		return nextDownloadId;
	}

	/**
	 * Changes the stored entry, not the visible list; the list shows the change only after
	 * notfiyDataRefresh. An id with no stored entry is ignored.
	 */
	private void updateDownloadInfoByStatus(int downloadState, String videoId) {
		DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(videoId);
		if (downloadInfo == null) {
			return;
		} else {
			downloadInfo.setStatus(downloadState);
		}
		DataSetHandout.updateDownloadInfo(downloadInfo);
	}

	/**
	 * Called by the host to enter or leave edit mode; the adapter rebind applies the new
	 * visibility to every row.
	 */
	public void notifySetChangeBianji(boolean bBianji) {
		this.bBianji = bBianji;
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * Repaints only the row cached under this handout id; if the row was never bound or its holder
	 * was reclaimed, the update is dropped until the next getView.
	 */
	protected void setProgress(DownloadInfo downloadInfo) {
		Log.v("progress","downloadInfo.getHandoutId() = "+downloadInfo.getHandoutId());
		SoftReference<ViewHolder> softReference = progressCache.get(downloadInfo.getHandoutId());
		if (softReference == null) {
			return;
		}
		ViewHolder viewHolder = softReference.get();
		if (viewHolder == null) {
			return;
		} else {
			viewHolder.progress.setProgress(downloadInfo.getProgress());
			viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());

			String netSpeed = getNetSpeed();
			if (!"-1".equals(netSpeed)) {
				viewHolder.state.setText(netSpeed);
			}else 	{
				viewHolder.state.setText("0k/s");
			}

		}
	}

	/**
	 * Counts selected entries; 0 for a null or empty list.
	 */
	public int getDelNumber(){
		int number = 0;
		if (downloadingInfos ==null || downloadingInfos.isEmpty()){
			return number;
		}
		for (int i=0; i<downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.isSelectState()) {
				number++;
			}
		}
		return number;
	}

	/**
	 * An empty or null list counts as all selected; otherwise true when every visible entry is
	 * selected.
	 */
	public boolean isSlelctAll(){
		if (downloadingInfos !=null && !downloadingInfos.isEmpty()){
			return downloadingInfos.size()<=getDelNumber();
		}
		return true;
	}

	/**
	 * Returns 0 when nothing can be paused or started, 1 for start only, 2 for pause only and 3
	 * for both. For example, one 200 and one 100 entry give canPause true and canStart false, so
	 * 2; a single 100 entry gives 3.
	 */
	public int getViewState() {
		boolean hasPause = false;
		boolean hasDownloading = false;
		boolean hasWaiting = false;
		if (downloadingInfos !=null && !downloadingInfos.isEmpty()){
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				Log.v("refreshPauseStartViewState","i = "+i+",size = "+downloadingInfos.size()+",downloadInfo.getStatus() = "+downloadInfo.getStatus());
				if (downloadInfo.getStatus() == 300) {
					hasPause = true;
				}

				if (downloadInfo.getStatus() == 200) {
					hasDownloading = true;
				}

				if (downloadInfo.getStatus() == 100) {
					hasWaiting = true;
				}
			}
		}
		// waiting or running tasks can be paused; paused tasks, or waiting ones with nothing running, can be started
		boolean canPause = hasWaiting || hasDownloading;
		boolean canStart = hasPause || (hasWaiting && !hasDownloading);
		if (canStart && canPause) {
			return 3;
		} else if (!canStart && !canPause) {
			return 0;
		} else if (canPause && !canStart) {
			return 2;
		} else if (canStart && !canPause) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Marks every stored entry as waiting and reloads; a download is started only when the service
	 * is not at status 200, so a running one keeps going.
	 */
	public void notifyAllTaskDownload() {
		DataSetHandout.updateAllDownloadWait();
		notfiyDataRefresh();
		if (binder.getDownloadStatus() != 200) {
			Log.v(DownloadedReceiver.class.getSimpleName(), "getDownloadStatus -- No Download:启动第一个await的任务");
			startNextTask();
		}
	}

	/**
	 * Pauses the service first, then marks every stored entry paused and reloads the list.
	 */
	public void notifyAllTaskPause (){
		binder.pause();
		DataSetHandout.updateAllDownloadPause();
		notfiyDataRefresh();
	}

	/**
	 * Deletes the file and record of each selected entry and cancels the service if it was running
	 * one of them. startNextTask runs only after the reload, so getNextDownloadId scans the
	 * rebuilt list without the deleted entries.
	 */
	public void delSelectItem() {
		boolean cancelled = false;
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.isSelectState()) {
				String videoId = downloadInfo.getHandoutId();
				MediaUtil.delHandoutFile(videoId);
				DataSetHandout.removeDownloadInfo(videoId);
				if (!binder.isStop() && videoId.equals(currentDownloadId)) {
					binder.cancel();
					cancelled = true;
				}
			}
		}
		DataSetHandout.saveData();
		notfiyDataRefresh();
		if (cancelled) {
			startNextTask();
		}
		// Tells other screens listening for this action that downloaded files changed.
		getActivity().sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));
	}

	/**
	 * Only sets the flags on the visible entries and rebinds the rows; the host reads the count
	 * through getDelNumber.
	 */
	public void selectAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(true);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	public boolean isEmptyData() {
		return downloadingInfos == null || downloadingInfos.size() == 0;
	}

	public void cancelAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(false);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();

	}

	/**
	 * Handles the service's progress broadcasts: adopts any reported handout id, clears it on
	 * status 200 so the timer asks the binder again, reloads the list and shows a toast for the
	 * three known error codes.
	 */
	private class DownloadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String downloadInfoId = intent.getStringExtra("handoutId");
			if (downloadInfoId !=null) {
				currentDownloadId = downloadInfoId;
			}
			// A missing status defaults to -1, which leaves currentDownloadId as set above.
			int downloadStatus = intent.getIntExtra("status", -1);
			Log.v(DownloadedReceiver.class.getSimpleName(), "downloadStatus = "+downloadStatus);
			if (downloadStatus == 200) {
				currentDownloadId=null;
			}
			notfiyDataRefresh();
			// A missing error code defaults to -1; no toast is shown unless it equals one of the
			// three ErrorCode values.
			int errorCode = intent.getIntExtra("errorCode", -1);
			if (errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value()) {
				Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
			}else if(errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value()) {
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			}else if(errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()) {
				Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void refreshJiangyiAdapter() {
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	private long lastTimeStamp=0;
	private long lastTotalRxBytes=0;
	/**
	 * Returns 0 when per-app traffic counting is unsupported; otherwise the device-wide received
	 * total, divided by 1024 with integer division.
	 */
	private long getTotalRxBytes() {      //获得总接收量（KB）
		return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
	}
	/**
	 * Returns "-1" if under 2000 ms have passed since the last sample; callers then show "0k/s".
	 * For example, 3000 units over 2500 ms give 3000*1000/2500 = 1200, over 1024, so "1.17M/s";
	 * 500 over 2000 ms gives "250 k/s". Each successful call moves the baseline, and getView and
	 * setProgress share it.
	 */
	private String getNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		if (nowTimeStamp - lastTimeStamp < 2000) {
			return "-1";
		}else {
			long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
			lastTimeStamp = nowTimeStamp;
			lastTotalRxBytes = nowTotalRxBytes;
			if (speed > 1024){
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				// The cast to float before dividing keeps the fraction, so 1200 becomes 1.171875
				// and formats as "1.17".
				return decimalFormat.format((float) speed/1024)+"M/s";
			}else {
				return String.valueOf(speed)+" k/s";
			}
		}


	}

	/**
	 * These overrides only forward lifecycle and visibility events to the FragmentTrackHelper
	 * analytics hooks after the framework call.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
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
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	}
