/*
 * Shows the handout downloads that are not yet finished and lets the user start, pause, queue,
 * open, select and delete them. Each time data changes or DownloadHandoutService broadcasts, the
 * list is rebuilt from DataSetHandout, keeping entries whose status is not 400 and whose subject
 * id is -1. Clicks write new statuses into DataSetHandout, refresh the list, then call
 * startNextTask. startNextTask hands the next item to the service through startService, taking the
 * priority item held in ExamApplication before the first waiting one. The bound binder is the
 * shared link to the running download. The host must be ChapterDownloadActivity2, which the
 * fragment calls back to refresh its pause and delete controls.
 */
package com.solvito.tiku.chapter.download;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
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
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.LocalDataOut;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiangyiDownloadFragment21 extends Fragment{
	/**
	 * Set only by the one-argument constructor. The system re-creates fragments through the
	 * no-argument constructor, which leaves this at 0.
	 */
	private int Subject;

	public JiangyiDownloadFragment21()
	{
		
	}

	public JiangyiDownloadFragment21(int subject)
	{
		Subject = subject;
	}

	/**
	 * Kept from onCreateView so the adapter can inflate rows.
	 */
	private LayoutInflater inflater;
	private MyPullToRefreshListView list;
	private ShipingDownloadAdapter mShipingDownloadAdapter;
	private LinearLayout mLinEmpty;
	
	private DownloadedReceiver receiver;
	/**
	 * Handout id the service is taken to be downloading. It is seeded from the activity intent and
	 * updated by startNextTask and by broadcasts. The delete paths compare against it to decide
	 * whether the running download must be cancelled.
	 */
	private String currentDownloadId;
	/**
	 * Null until onServiceConnected runs; every click handler and bulk action that calls it
	 * assumes the connection is already made.
	 */
	private DownloadHandoutService.DownloadBinder binder;
	private Intent service;
	/**
	 * Replaced by a new list on every refresh, so a position taken from it is only valid until the
	 * next notfiyDataRefresh.
	 */
	private ArrayList<DownloadInfo> downloadingInfos = null;
	private ServiceConnection serviceConnection;
	/**
	 * Maps a handout id to the row holder last bound for it, so progress can be drawn without
	 * rebinding the list. Soft references let the holders be reclaimed.
	 */
	private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();
	/**
	 * Applies a progress update for the handout id carried in msg.obj, reading the numbers from
	 * the binder rather than from the message.
	 */
	private Handler handler = new Handler()
	{
		// Index in downloadingInfos of the handout being updated; -1 until a first match is found.
		private int currentPosition = -1;
		// Last progress applied, so a repeated value causes no list or storage write.
		private int currentProgress = 0;
		public void handleMessage(Message msg)
		{
			String handoutId = (String)msg.obj;
			if (null == handoutId || downloadingInfos.isEmpty())
			{
				return;
			}
			resetHandlingVideoId(handoutId);
			int progress = binder.getProgress();
			// Zero progress is never written, and nothing is written before a matching entry has
			// been found.
			if (progress > 0 && currentPosition != -1)
			{
				if (currentProgress == progress)
				{
					return;
				}
				currentProgress = progress;
				if (currentPosition >= downloadingInfos.size())
				{//这里容易出现IndexOutOfBoundsException
					return;
				}
				// The entry is taken out and put back at the same index, so list order is kept.
				// Its new progress is stored through DataSetVadio.
				DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
				downloadInfo.setProgress(binder.getProgress());
				downloadInfo.setProgressText(binder.getProgressText());
				DataSetVadio.updateDownloadInfo(downloadInfo);
				downloadingInfos.add(currentPosition, downloadInfo);
				// Only that row's bar and size text change; the adapter is not notified.
				setProgress(downloadInfo);
			}
			super.handleMessage(msg);
		};

		//获取当前下载讲义id在downloadingInfos中的索引
		private void resetHandlingVideoId(String handoutId)
		{
			// If no entry has this id, currentPosition keeps whatever value it had before.
			for (DownloadInfo info : downloadingInfos)
			{
				if (info.getHandoutId().equals(handoutId))
				{
					currentPosition = downloadingInfos.indexOf(info);
					break;
				}
			}
		}
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By now onCreateView has set list and mLinEmpty, which initData and the refresh need.
		initMember();
		bindServer();
		initData();
	}
	private void initMember()
	{
		// The "videoId" extra of the host's intent seeds the current id before any broadcast
		// arrives.
		currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
		receiver = new DownloadedReceiver();
		// From Android 13, context-registered receivers take an export flag; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver,new IntentFilter("handout.service.downloading"),Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			getActivity().registerReceiver(receiver,new IntentFilter("handout.service.downloading"));
		}
	}

	private void bindServer()
	{//获取binder
		service = new Intent(getActivity(), DownloadHandoutService.class);
		serviceConnection = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				Log.i("service disconnected", name+"");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				binder = (DownloadHandoutService.DownloadBinder)service;//通过回调啊，能保证service不会为空，所以这里binder不用判空
			}
		};
		// BIND_AUTO_CREATE creates the service if it is not running. The binder only arrives
		// later, through onServiceConnected.
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	@Override
	public void onActivityResult(int requestCode,
								 int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};
	private void initData()
	{//列表数据初始化
		// The adapter must exist before notfiyDataRefresh, which notifies it.
		mShipingDownloadAdapter = new ShipingDownloadAdapter();

		// An empty list first, so getCount works when setAdapter queries the adapter.
		downloadingInfos = new ArrayList<DownloadInfo>();
		list.setAdapter(mShipingDownloadAdapter);
		notfiyDataRefresh();
	}

	private void notfiyDataRefresh()
	{//重新获取数据，来自DataSetHandout类的downloadInfos
		// A fresh list each time, so an index taken before this call can point at a different item
		// afterwards.
		downloadingInfos = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
		Log.v("jiangyiDownloadFragment","downloadInfos = "+downloadInfos.size());
		for (DownloadInfo info : downloadInfos)
		{
			// Example: statuses 100, 300 and 400, all with subject id -1, keep the first two. Any
			// entry with another subject id is dropped.
			if (info.getStatus() != 400 && info.getSubjectId() == -1)
			{
				//筛选出未下载完成的
				downloadingInfos.add(info);
			}
		}
		mShipingDownloadAdapter.notifyDataSetChanged();

		((ChapterDownloadActivity2)getActivity()).refreshPauseStartViewState();//更新“全部暂停”文本以及点击回调
		((ChapterDownloadActivity2)getActivity()).refreshSelectDelViewState();

		//通知不分页的列表  数据源发生改变了,不管那个界面,只要用到这个类的列表就都会通知并且刷新
		Intent intent = new Intent("chapter.chapter.start");
		// Flag 1 tells receivers of "chapter.chapter.start" which change happened; other lists
		// listening for this action reload.
		intent.putExtra("flag", 1);
		getActivity().sendBroadcast(intent);
		//没有数据源的时候的样式
		if(downloadingInfos.size()==0)
		{
			// The empty-state layout is shown only when no unfinished entry remains.
			mLinEmpty.setVisibility(View.VISIBLE);
		}
		else
		{
			mLinEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// No parent is passed, so the root's layout parameters from the XML are not applied.
		View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
		list = (MyPullToRefreshListView)view.findViewById(R.id.list);
		mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
		return view;
	}

	@Override
	public void onDestroy() {
		// Undoes the binding and the receiver registration from bindServer and initMember; both
		// must be undone on the same activity.
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
	/**
	 * Binds downloadingInfos to rows, choosing visibility and icons from status and edit mode, and
	 * wires the row's buttons.
	 */
	class ShipingDownloadAdapter extends BaseAdapter 
	{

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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows get a ViewHolder stored as the tag; recycled rows reuse it, so every view
			// state must be set again below.
			if(convertView == null) {
				
				convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvDownloadSize = (TextView) convertView.findViewById(R.id.tv_download_size);
				holder.tvDownloadState = (ColorTextView) convertView.findViewById(R.id.tv_download_state);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.btnDownload = (ColorTextView) convertView.findViewById(R.id.btn_download);
				holder.imCheckSelect = (ColorImageView) convertView.findViewById(R.id.im_check_select);

				holder.tvBtnBuy = (TextView) convertView.findViewById(R.id.btn_buy);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}

			// Final so the click listeners act on the entry bound at this moment.
			final DownloadInfo downloadInfo = downloadingInfos.get(position);
			holder.tvName.setText(downloadInfo.getName());

			holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
			holder.tvName.setText(downloadInfo.getName());
			holder.progress.setProgress(downloadInfo.getProgress());

			// A finished entry shows its size: getChapterSize() 5 becomes 5120 before
			// ParamsUtil.byteToKb formats it, followed by " K".
			if(downloadInfo.getStatus()==400)
			{
				holder.tvDownloadState.setVisibility(View.GONE);
				holder.tvDownloadSize.setText(ParamsUtil.byteToKb(downloadInfo.getChapterSize()*1024d) +" K");
			}
			else
			{
				holder.tvDownloadState.setVisibility(View.VISIBLE);
				holder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}

			if(downloadInfo.isSelectState())
			{
				holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			}
			else
			{
				holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}

			// In edit mode only the selection box shows; the action buttons are hidden whatever
			// the status.
			if(bBianji==true)
			{
				holder.imCheckSelect.setVisibility(View.VISIBLE);

				holder.btnDownload.setVisibility(View.INVISIBLE);
				holder.tvDownloadState.setVisibility(View.INVISIBLE);
				holder.tvBtnBuy.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.imCheckSelect.setVisibility(View.GONE);
				// The parent site id is turned into a string for the lookup, for example 12
				// becomes "12". When this check passes, the buy button replaces the download
				// button.
				if(downloadInfo.getStatus() == 400 && LocalDataOut.getInstance().
						hasLectureData("" + downloadInfo.getParentSiteId()))
				{
					holder.btnDownload.setVisibility(View.INVISIBLE);
					holder.tvDownloadState.setVisibility(View.INVISIBLE);
					holder.tvBtnBuy.setVisibility(View.VISIBLE);
					holder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
					holder.tvDownloadState.setText("已过期");
				}
				else
				{
					holder.btnDownload.setVisibility(View.VISIBLE);
					if(downloadInfo.getStatus() == 400)
					{
						holder.tvDownloadState.setVisibility(View.INVISIBLE);
					}
					else
					{
						holder.tvDownloadState.setVisibility(View.VISIBLE);
					}

					holder.tvBtnBuy.setVisibility(View.INVISIBLE);
					holder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
					holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
				}


			}
			// A recycled holder stays registered under earlier ids as well, since old keys are
			// never removed.
			progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(holder));

			// Status icons and colours are theme attributes, so they are only applied while the
			// fragment is attached.
			if (isAdded()) {
				if (downloadInfo.getStatus() == 100) {
					holder.btnDownload.setDrawRight(R.attr.chapter_wait);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else if (downloadInfo.getStatus() == 200) {
					holder.btnDownload.setDrawRight(R.attr.chapter_download);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				} else if (downloadInfo.getStatus() == 300) {
					holder.btnDownload.setDrawRight(R.attr.chapter_pause);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else if(downloadInfo.getStatus() == 400) {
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
					//跳转到购买详情界面
					Intent intent = new Intent(getActivity(),SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
					intent.putExtra("chapterType", false);
					// Started on the activity, so request code 273 comes back to the activity's
					// onActivityResult, not to this fragment's.
					getActivity().startActivityForResult(intent, 273);
					getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			holder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// After the toggle the list is redrawn and the host recounts the selection for
					// its delete control.
					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					((ChapterDownloadActivity2)getActivity()).refreshSelectDelViewState();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Outside edit mode a row click is only tracked.
					if(bBianji==false)
					{

						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
	
					}
					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					((ChapterDownloadActivity2)getActivity()).refreshSelectDelViewState();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			holder.btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a waiting item jumps the queue. The service is paused, and the item
					// it was handling goes back to waiting. This one becomes downloading and the
					// priority item. For example, with A downloading and B waiting, tapping B
					// makes A 100 and B 200, and startNextTask then starts B.
					if (downloadInfo.getStatus() == 100) {
						binder.pause();
						//记录最高优先级下载
						ExamApplication.setHandoutPriorityDownload(downloadInfo);
						Log.v("DownloadHandoutService","handleStatus--- status= "+binder.getDownloadStatus());
						//更新数据源
						updateDownloadInfoByStatus(100, binder.getHandoutId());
						updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
						//通知列表数据更新
						notfiyDataRefresh();
						//binder.pause()后，下载已被停止，所以可直接调用
						startNextTask();
					}else if(downloadInfo.getStatus() == 200) {
						binder.pause();
						Log.v("DownloadHandoutService","handleStatus--- status= "+binder.getDownloadStatus());
						//更新数据源
						updateDownloadInfoByStatus(300, binder.getHandoutId());
						//通知列表数据更新
						notfiyDataRefresh();
						startNextTask();
					}else if (downloadInfo.getStatus()==300)
					{//判断是否正在下载，是则置为等待，否则即下载
						Log.v("DownloadHandoutService","handleStatus--- status= "+binder.getDownloadStatus());
						// Example: C paused while another item downloads becomes waiting (100). If
						// the service is idle, C becomes 200, is set as priority and starts at
						// once.
						if (binder.getDownloadStatus() == 200) {
							//暂停-》等待
							updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
							//通知列表数据更新
							notfiyDataRefresh();
						} else {
							//暂停-》下载
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							//这里需要加最高优先级中
							ExamApplication.setHandoutPriorityDownload(downloadInfo);

							startNextTask();
						}
					} else if (downloadInfo.getStatus() == 400) {
						//跳转到新浏览
                        if(downloadInfo.getChapterCourseId() != 0) {
                            Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
                            intent.putParcelableArrayListExtra("CCDownloadInfoList",downloadingInfos);
                            intent.putExtra("siteId", ""+downloadInfo.getSiteId());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PreDownloadInfo", null);
                            bundle.putSerializable("NextDownloadInfo",null);
                            intent.putExtra("PreHandoutCount", 0);//上一节数量
                            intent.putExtra("ToatalHandoutCount", downloadingInfos.size());//总共数量
                            intent.putExtras(bundle);
                            getActivity().startActivityForResult(intent,546);
                            getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
                        } else {
                            Intent intent = new Intent(getActivity(), HandoutLookActivity.class);
                            intent.putExtra("HandloutUrl", downloadInfo.getHandoutURL());
                            intent.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
                            intent.putExtra("LectureId", downloadInfo.getHandoutId());
                            intent.putExtra("Tittle", downloadInfo.getName());
                            startActivity(intent);
                        }

					} else {
						Log.v("DownloadHandoutService","handleStatus--- status= "+binder.getDownloadStatus());
						if (binder.getDownloadStatus() == 200) {
							//置为等待
							updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
							notfiyDataRefresh();
						} else {
							//置为下载
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							//这里需要加最高优先级中
							ExamApplication.setHandoutPriorityDownload(downloadInfo);

							startNextTask();
						}
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					showCancelDialog(position);
					// Returning false leaves the event unconsumed, so the row's click handler may
					// also run after the long press.
					return false;
				}
			});
			return convertView;
		}
	}
	/**
	 * Row view references reused across recycled rows; also referenced from progressCache.
	 */
	class ViewHolder{
		TextView  tvName;
		TextView tvDownloadSize;
		ColorTextView  tvDownloadState;
		ProgressBar progress;
		ColorTextView  btnDownload;
		
		ColorImageView imCheckSelect;
		TextView  tvBtnBuy;
	}
	//删除单个下载
	public void showCancelDialog(final int position) 
    {
		final String targetHandoutId = downloadingInfos.get(position).getHandoutId();
		// Dialog type 2 with cancel on the left and confirm on the right; only confirm deletes.
		new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[]{"取消","确认"},false, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();
				// The handout id was taken when the dialog was opened, so a list rebuilt since
				// then does not change which item is deleted.
				String videoId = targetHandoutId;
				delDownlaodTask(videoId);
			}
        });
    }
	/**
	 * Does nothing when getNextDownloadId finds nothing. Otherwise the binder's state is reset,
	 * and the new id and URL go to the service as "handoutId" and "downloadUrl".
	 */
	protected void startNextTask()
	{
		DownloadInfo downloadInfo = getNextDownloadId();
		if (null != downloadInfo)
		{
			Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: " + downloadInfo.getHandoutURL());
			binder.resetDowloadService();
			currentDownloadId = downloadInfo.getHandoutId();
			Intent intent = new Intent(getActivity(), DownloadHandoutService.class);
			intent.putExtra("handoutId", currentDownloadId);
			intent.putExtra("downloadUrl", downloadInfo.getHandoutURL());
			getActivity().startService(intent);
		}
	}
	
	 /**
     * 删除下载，并移除下载列表中对应的条目
     * @param currentId 要删除的handoutId
     */
    public void delDownlaodTask(String currentId)
    {
    	// The service is cancelled only if it is running and busy with this id. startNextTask runs
    	// before the entry is removed, so it chooses from the list as it was before this deletion.
    	if (!binder.isStop() && currentId.equals(currentDownloadId))
    	{
			binder.cancel();
			startNextTask();
		}
		// The file and the stored entry are removed for any id, running or not.
		MediaUtil.delHandoutFile(currentId);
		DataSetHandout.removeDownloadInfo(currentId);
        notfiyDataRefresh();
    }

	/**
	 * An empty list returns null even when a priority item is set. A priority item is returned
	 * once and cleared, so a later call falls back to the list.
	 */
	private DownloadInfo getNextDownloadId()
	{
		if (downloadingInfos.isEmpty())
		{
			return null;
		}
		DownloadInfo downloadInfo = null;
		//最高优先级下载
		DownloadInfo PriDownload = ExamApplication.getHandoutPriorityDownload();
		if (PriDownload != null) {
			Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= " + PriDownload);
			ExamApplication.setHandoutPriorityDownload(null);
			return PriDownload;
		}

		// Otherwise the first waiting entry in list order wins. For statuses 300, 100, 100, index
		// 1 is returned.
		For:for (int i = 0; i < downloadingInfos.size(); i++)
		{
			DownloadInfo temp  = downloadingInfos.get(i);
			if (temp.getStatus() == 100)
			{
				downloadInfo = temp;
				break For;
			}
		}

		if (null != downloadInfo) {
			Log.v("DownloadedHandoutService", "getNextDownloadId\uff08\uff09 = " + downloadInfo.getHandoutId());
		}
		return downloadInfo;
	}
	/**
	 * Writes into DataSetHandout, not into downloadingInfos. The list shows the new status only
	 * after notfiyDataRefresh, and an unknown id changes nothing.
	 */
	private void updateDownloadInfoByStatus(int status, String handoutId)
	{
		DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(handoutId);
		if (null == downloadInfo)
		{
			return;
		}
		downloadInfo.setStatus(status);
		DataSetHandout.updateDownloadInfo(downloadInfo);
	}

	/**
	 * Receives the service's "handout.service.downloading" broadcasts and keeps currentDownloadId
	 * and the list in step with them.
	 */
	private class DownloadedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if (null != intent.getStringExtra("handoutId"))
			{
				// A broadcast without a handoutId keeps the current id. Status 400 (finished) or 500
				// (failed), after which the service moves on by itself, then clears it.
				currentDownloadId = intent.getStringExtra("handoutId");
			}
			// A broadcast without a status reads as -1, which leaves the current id alone.
			int downloadStatus = intent.getIntExtra("status", -1);
			Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
			if (downloadStatus == 400 || downloadStatus == 500)
			{
				currentDownloadId = null;
			}

			// Every broadcast rebuilds the list and calls the host back, whatever its status.
			notfiyDataRefresh();
			int errorCode = intent.getIntExtra("errorCode", -1);

			// Three error codes each show their own message; any other value, including a missing
			// one (-1), shows nothing.
			if (errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value())
			{//下载过程中返回错误码
				Toast.makeText(context, "网络异常，请检查" , Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value())
			{//下载过程中获取片段文件失败
				Toast.makeText(context, "下载失败，请重试" , Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value())
			{//点播服务无效
				Toast.makeText(context, "下载失败，请检查帐户信息" , Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Draws progress into the row registered for this id. If the holder was never bound or has
	 * been reclaimed, nothing happens.
	 */
	protected void setProgress(DownloadInfo downloadInfo)
	{
		Log.v("progress", "downloadInfo.getHandoutId() = " + downloadInfo.getHandoutId());
		SoftReference<ViewHolder> reference = progressCache.get(downloadInfo.getHandoutId());
		if (null == reference)
		{
			return;
		}
		ViewHolder holder = reference.get();
		if (null == holder)
		{
			return;
		}
		holder.progress.setProgress(downloadInfo.getProgress());
		holder.tvDownloadSize.setText(downloadInfo.getProgressText());
	}

	/**
	 * Counts selected entries in the current list; null or empty gives 0.
	 */
	public int getDelNumber()
	{
		int cChooseNumber = 0;
		if(downloadingInfos !=null && !downloadingInfos.isEmpty())
		{
			for(int i = 0; i< downloadingInfos.size(); i++)
			{
				if(downloadingInfos.get(i).isSelectState())
				{
					cChooseNumber++;
				}
			}
		}
		return cChooseNumber;
	}

	/**
	 * An empty or null list counts as all selected. Three entries with two selected give false.
	 */
	public boolean isSlelctAll()
	{
		boolean bSelectAll = true;

		if(downloadingInfos !=null && !downloadingInfos.isEmpty())
		{
			if(downloadingInfos.size() > getDelNumber())
			{
				bSelectAll = false;
			}
			else
			{
				bSelectAll = true;
			}
		}

		return bSelectAll;
	}

	/**
	 * Summarises the list for the host's pause and start control. It returns 3, 0, 2 or 1 from two
	 * flags.
	 */
	public int getViewState()
	{
		int iReturnState = -1;
		boolean waitExist = false;
		boolean downloadingExist = false;
		boolean pausedExist = false;

		if(downloadingInfos !=null && !downloadingInfos.isEmpty())
		{
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				Log.v("refreshPauseStartViewState","i = "+i+",size = "+downloadingInfos.size()+",downloadInfo.getStatus() = "+downloadInfo.getStatus());
				if (downloadInfo.getStatus() == 300) {
					pausedExist = true;
				}
				if (downloadInfo.getStatus() == 200) {
					downloadingExist = true;
				}
				if (downloadInfo.getStatus() == 100) {
					waitExist = true;
				}
			}
		}

		// && binds tighter than ||, so pausing counts as possible when something is paused, or
		// something waits while nothing downloads.
		boolean startStatus = waitExist || downloadingExist;
		boolean pauseStatus = pausedExist || waitExist && !downloadingExist;
		// Examples: only waiting gives both flags and 3. Waiting plus downloading gives 2. Only
		// paused gives 1. An empty list, or one with no 100, 200 or 300, gives 0.
		if (startStatus && pauseStatus)
			iReturnState = 3;//部分开始，部分暂停
		else if (!startStatus && !pauseStatus)
			iReturnState = 0;//全部开始
		else if (startStatus && !pauseStatus)
			iReturnState = 2;//全部暂停
		else if (!startStatus && pauseStatus)
			iReturnState = 1;//全部开始

		return iReturnState;
	}

	/**
	 * Marks all stored entries through DataSetHandout.updateAllDownloadWait, then refreshes.
	 */
	public void notifyAllTaskDownload() {
		//更新数据源
		DataSetHandout.updateAllDownloadWait();
		notfiyDataRefresh();

		// A download that is already running keeps going; only an idle service gets the first
		// waiting item.
		if (binder.getDownloadStatus() != 200)
		{
			Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
			startNextTask();
		}
	}

	public void notifyAllTaskPause() {
		// The service is paused before the stored statuses change, so no later broadcast reports
		// it as downloading. No next task is started.
		binder.pause();
		//停止下载，将全部下载任务状态置于暂停
		DataSetHandout.updateAllDownloadPause();
		notfiyDataRefresh();
	}

	/**
	 * Deletes every selected entry, then persists the store once.
	 */
	public void delSelectItem()
	{
		boolean needNextTask = false;
		// downloadingInfos is not changed inside the loop, since removal goes to DataSetHandout,
		// so the indices stay valid.
		for(int i = 0;i < downloadingInfos.size();i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);

			if(downloadInfo.isSelectState() == true) {
				String videoId = downloadInfo.getHandoutId();
				MediaUtil.delHandoutFile(videoId);
				DataSetHandout.removeDownloadInfo(videoId);

				// Cancelling is recorded rather than acted on at once, so the next task is chosen
				// after the deleted entries are gone.
				if (!binder.isStop() && videoId.equals(currentDownloadId))
				{
					binder.cancel();
					needNextTask = true;
				}
			}
		}

		DataSetHandout.saveData();
		notfiyDataRefresh();
		if (needNextTask)
		{
			startNextTask();
		}

		// Tells the folder list that handouts were removed.
		getActivity().sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));
	}

	/**
	 * Changes only the entries' flags and the rows; unlike a row tap, the host is not called back.
	 */
	public void selectAllItem()
	{
		for(int i = 0;i < downloadingInfos.size();i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);

			downloadInfo.setSelectState(true);
		}

		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * True before initData has run as well as for an empty list.
	 */
	public boolean isEmptyData()
	{
		return (downloadingInfos ==null || downloadingInfos.size() == 0);
	}

	public void cancelAllItem()
	{
		for(int i = 0;i < downloadingInfos.size();i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(false);
		}

		mShipingDownloadAdapter.notifyDataSetChanged();
	}
	/**
	 * This override and the lifecycle overrides below only forward to the Sensors Data tracking
	 * helper after the normal call.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
	}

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

	/**
	 * Edit mode; getView reads it to show selection boxes, and a row click only toggles selection
	 * while it is true.
	 */
	private boolean bBianji = false;

	public void notifySetChangeBianji(boolean bOperationState)
	{
		// The rows are redrawn without reloading the data.
		bBianji = bOperationState;
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
	/**
	 * Redraws the rows from the current list without refetching from DataSetHandout.
	 */
	public void refreshJiangyiAdapter()
	{
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

}
