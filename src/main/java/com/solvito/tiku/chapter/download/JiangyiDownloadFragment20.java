/*
 * Shows the handout download tasks that are not finished and lets the user pause, resume,
 * prioritise, open, buy or delete them. notfiyDataRefresh rebuilds the list from DataSetHandout,
 * and the ShipingDownloadAdapter draws it. DownloadHandoutService is bound and driven through its
 * DownloadBinder; startNextTask chooses the next task, taking ExamApplication's priority slot
 * first. Each second, timerTask posts the current handout id to the Handler, which reads progress
 * from the binder and writes it into the item and its cached row. The host activity must be a
 * ChapterDownloadActivity2, and onCreateView must run before onActivityCreated because initData
 * uses the list view.
 */
package com.solvito.tiku.chapter.download;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class JiangyiDownloadFragment20 extends Fragment {
    /**
     * Set in onCreateView and read in initData, so it is null until the view has been created.
     */
    private MyPullToRefreshListView list;

    /**
     * Replaced by a new list on each notfiyDataRefresh; the adapter, the Handler, the timer task
     * and the selection methods all read it, and it is null until initData runs.
     */
    private ArrayList<DownloadInfo> downloadingInfos=null;
    private ServiceConnection serviceConnection;
    private DownloadedReceiver receiver;
    private LayoutInflater inflater;
    private ShipingDownloadAdapter mShipingDownloadAdapter;
    private LinearLayout mLinEmpty;
    /**
     * Edit-mode flag set through notifySetChangeBianji. In edit mode rows show the check box, hide
     * the action controls, and a row click toggles selection.
     */
    private boolean bBianji;
    /**
     * Maps a handout id to the soft-referenced ViewHolder last bound for it, so setProgress can
     * update one row without rebinding the whole list.
     */
    private Map<String,SoftReference<ViewHolder>>progressCache = new HashMap<String, SoftReference<ViewHolder>>();

    public JiangyiDownloadFragment20() {
    }

    private int Subject;
    /**
     * Stores the subject number; the no-argument constructor leaves Subject at 0.
     */
    public JiangyiDownloadFragment20(int subject){
        Subject=subject;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the receiver and timer start first, then the service bind, then data
        // loading, which needs the list from onCreateView.
        super.onActivityCreated(savedInstanceState);      	
        initMember();
        bindServer();
        initData();
    }

    /**
     * Id of the task taken to be downloading. It is seeded from the host intent's "videoId" extra,
     * replaced by broadcasts and startNextTask, cleared by a status-200 broadcast, and refilled
     * from the binder by the timer when null.
     */
    private String currentDownloadId;
    /**
     * Null until onServiceConnected runs, so every call through it needs the service to be
     * connected first.
     */
    private DownloadHandoutService.DownloadBinder binder;
    private Timer timter = new Timer();
    private void initMember() {   
    	currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
    	// Runs timerTask at once and then every 1000 ms on the Timer's own background thread.
    	timter.schedule(timerTask, 0, 1000);
	    	receiver = new DownloadedReceiver();
		// Listens for "handout.service.downloading" broadcasts until onDestroy unregisters the
		// receiver.
		getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
    } 
    
    
    private Intent service; 
    private void bindServer() {
    	service = new Intent(getActivity(), DownloadHandoutService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", ""+name);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast throws ClassCastException unless the service's onBind returns a
                // DownloadHandoutService.DownloadBinder.
                binder = (DownloadHandoutService.DownloadBinder) service;
            }
        };
        // BIND_AUTO_CREATE creates the service if needed; the connection arrives asynchronously,
        // so binder is still null when initData runs right after.
        getActivity().bindService(service, serviceConnection,getActivity().BIND_AUTO_CREATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }

    
    private void initData() {    		            	        
    	// The adapter and an empty list exist before setAdapter, so getCount works even before the
    	// first refresh fills the list.
    	mShipingDownloadAdapter = new ShipingDownloadAdapter();
    	downloadingInfos = new ArrayList<DownloadInfo>();
    	list.setAdapter(mShipingDownloadAdapter);            
    	notfiyDataRefresh();
    }
    
	/**
	 * Rebuilds the visible list, skipping items with status 400 or a subject id of -1 or -2. For
	 * example, items with status 100, 400 and 300 and subject ids 5, 5 and -1 leave one item, so
	 * the empty view is hidden.
	 */
	private void notfiyDataRefresh() {
		// A new list is made on every call, so the Handler looks the current index up again on
		// each message instead of keeping it.
		downloadingInfos = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloads = DataSetHandout.getDownloadInfos();
		Log.v("jiangyiDownloadFragment", "downloadInfos = "+downloads.size());
		for (DownloadInfo d:downloads) {
			if (d.getStatus()==400 || d.getSubjectId() == -1 || d.getSubjectId() == -2) {
			}else{
				downloadingInfos.add(d);
			}
		}
		// Refreshes the rows, asks the host to refresh its pause/start and select/delete controls,
		// and sends "chapter.chapter.start" with flag 1. The casts throw ClassCastException under
		// any other host activity.
		mShipingDownloadAdapter.notifyDataSetChanged();
        ((ChapterDownloadActivity2)getActivity()).refreshPauseStartViewState();
        ((ChapterDownloadActivity2)getActivity()).refreshSelectDelViewState();
        Intent intent = new Intent("chapter.chapter.start");
      intent.putExtra("flag", 1);
      getActivity().sendBroadcast(intent);
		// The empty-state layout shows only when nothing passed the filter.
		if (downloadingInfos.size()==0) {
			mLinEmpty.setVisibility(View.VISIBLE);
		}else {
			mLinEmpty.setVisibility(View.GONE);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied.
        View v = inflater.inflate(R.layout.activity_shiping_downloaded, null);
        list = (MyPullToRefreshListView) v.findViewById(R.id.list);
        mLinEmpty = (LinearLayout) v.findViewById(R.id.lin_empty);
        return v;
    }
    
    @Override
	public void onDestroy() {
		// Undoes the bind and registration made in bindServer and initMember.
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
        // Cancelling the task stops further messages to the Handler.
        timerTask.cancel();
		super.onDestroy();
	}
    
    /**
     * Reacts to service broadcasts by updating currentDownloadId, reloading the list, and showing
     * a toast for three known download error codes.
     */
    private class DownloadedReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			// The id is replaced only when the broadcast carries a "handoutId" extra.
			if(intent.getStringExtra("handoutId")!=null){
				currentDownloadId = intent.getStringExtra("handoutId");
			}
            int status =intent.getIntExtra("status", -1);
            Log.v("DownloadedReceiver", "downloadStatus = "+status);
            // Status 200 clears the id, so the next timer tick takes it from binder.getHandoutId()
            // instead.
            if (status == 200) {
                currentDownloadId = null;
            }
            // The list reloads on every broadcast, whatever the status.
            notfiyDataRefresh();
			// A missing errorCode reads as -1; codes that match none of the three ErrorCode values
			// show no toast.
			int errorCode =intent.getIntExtra("errorCode", -1);
			if(errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value()){
				Toast.makeText(context,"网络异常，请检查",Toast.LENGTH_SHORT).show();
			}else if(errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value()){
				Toast.makeText(context,"下载失败，请重试",Toast.LENGTH_SHORT).show();			
			}else if(errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()){
				Toast.makeText(context,"下载失败，请检查帐户信息",Toast.LENGTH_SHORT).show();
			}
		}
    	
    }
    
    /**
     * pos is an adapter position in the current list; the left button only calls super, and the
     * right button deletes.
     */
    public void showCancelDialog(final int pos){
    	final String handoutId = downloadingInfos.get(pos).getHandoutId();
    	new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[]{"取消", "确认"}, false, new OnDialogListener(){
			@Override
			public void onLeftButton() {	
				super.onLeftButton();					
			}
			
			@Override
			public void onRightButton() {	
				super.onRightButton();		
				// The id is taken at long-press time, so a list rebuilt before the user confirms
				// does not change which task is deleted.
            	delDownlaodTask(handoutId);
			}
			
			 
		});
    }

    /**
     * Does nothing when getNextDownloadId finds no task. Otherwise it resets the service through
     * the binder, records the new current id, and starts the service with the "handoutId" and
     * "downloadUrl" extras.
     */
    protected void startNextTask() {
        DownloadInfo info = getNextDownloadId();
        if (info != null) {
            Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: "+info.getHandoutURL());
            binder.resetDowloadService();
            currentDownloadId = info.getHandoutId();
            Intent startServiceIntent = new Intent(getActivity(), DownloadHandoutService.class);
            startServiceIntent.putExtra("handoutId", currentDownloadId);
            startServiceIntent.putExtra("downloadUrl", info.getHandoutURL());
            getActivity().startService(startServiceIntent);
        }

    }
    
    /**
     * The running download is cancelled only when the service is not stopped and this id is the
     * current one; the next task is started before the file and record are removed and the list
     * reloads.
     */
    public void delDownlaodTask(String handoutId){
    	if (binder.isStop()) {
		}else{
        	if (handoutId.equals(currentDownloadId)) {
        		binder.cancel();
        		startNextTask();
        	}
		}
    	MediaUtil.delHandoutFile(handoutId);
    	DataSetHandout.removeDownloadInfo(handoutId);
    	notfiyDataRefresh();
    }
    
    /**
     * An empty list returns null even if a priority task is set. Otherwise the priority slot wins
     * and is cleared, so it is used once; without it, the first status-100 item is taken, e.g.
     * statuses 300, 100, 100 give index 1.
     */
    private DownloadInfo getNextDownloadId() {
    	if (downloadingInfos.isEmpty()) {
			return null;
		}
        DownloadInfo target = null;
        DownloadInfo PriDownload = ExamApplication.getHandoutPriorityDownload();
        if(PriDownload != null){
        	Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= "+PriDownload);
        	ExamApplication.setHandoutPriorityDownload(null);
        	return PriDownload;
        }
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo info = downloadingInfos.get(i);
            if (info.getStatus() == 100) {
                target = info;
                break;
            }
        }
        if (target != null) {
            Log.v("DownloadedHandoutService", "getNextDownloadId（） = " +target.getHandoutId());
        }
        return target;
    }

    /**
     * Changes only the stored record in DataSetHandout and ignores unknown ids; callers call
     * notfiyDataRefresh afterwards so the list shows the change.
     */
    private void updateDownloadInfoByStatus(int status, String handoutId) {
        DownloadInfo info = DataSetHandout.getDownloadInfo(handoutId);
        if(info == null){
            return;
        }
        info.setStatus(status);
        DataSetHandout.updateDownloadInfo(info);
    }

    /**
     * Binds downloadingInfos to rows, reusing row views through the ViewHolder kept in each view's
     * tag.
     */
    class ShipingDownloadAdapter extends BaseAdapter{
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
			// The id is the position, so it changes whenever the list is rebuilt.
			return position;
		}
		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A row is inflated and its views looked up only once; recycled rows reuse the holder
			// from the tag.
			if (convertView==null) {
				convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
				holder = new ViewHolder();
				holder.tvName  = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvDownloadSize = (TextView) convertView.findViewById(R.id.tv_download_size);
				holder.tvDownloadState = (ColorTextView) convertView.findViewById(R.id.tv_download_state);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.btnDownload = (ColorTextView) convertView.findViewById(R.id.btn_download);
				holder.imCheckSelect = (ColorImageView) convertView.findViewById(R.id.im_check_select);
				holder.tvBtnBuy = (TextView) convertView.findViewById(R.id.btn_buy);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
    		final DownloadInfo downloadInfo = downloadingInfos.get(position);
    		holder.tvName.setText(downloadInfo.getName());
    		holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
    		holder.tvName.setText(downloadInfo.getName());
    		holder.progress.setProgress(downloadInfo.getProgress());
    		// Status 400 shows a size built from getChapterSize() times 1024 through
    		// ParamsUtil.byteToKb, e.g. 2 gives 2048.0 before formatting; other statuses show the
    		// progress text.
    		if(downloadInfo.getStatus() == 400){
                holder.tvDownloadState.setVisibility(View.GONE);
                holder.tvDownloadSize.setText(ParamsUtil.byteToKb((((double) (downloadInfo).getChapterSize())*1024)) + " K");
            }else {
                holder.tvDownloadState.setVisibility(View.VISIBLE);
                holder.tvDownloadSize.setText(downloadInfo.getProgressText());
            }

			if (downloadInfo.isSelectState()) {
				 holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			}else {
				 holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}
			// Edit mode hides the action button, state and buy controls but keeps their listeners
			// attached.
			if (bBianji) {//编辑模式
				holder.imCheckSelect.setVisibility(View.VISIBLE);
				holder.btnDownload.setVisibility(View.INVISIBLE);
				holder.tvDownloadState.setVisibility(View.INVISIBLE);
				holder.tvBtnBuy.setVisibility(View.INVISIBLE);
			}else {
				holder.imCheckSelect.setVisibility(View.GONE);
				// A status-400 item with lecture data stored for its parent site id shows the buy
				// button instead of the action button.
				if (downloadInfo.getStatus() == 400 && LocalDataOut.getInstance().hasLectureData(""+downloadInfo.getParentSiteId())) {

					holder.btnDownload.setVisibility(View.INVISIBLE);
					holder.tvDownloadState.setVisibility(View.INVISIBLE);
					holder.tvBtnBuy.setVisibility(View.VISIBLE);
					holder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
					holder.tvDownloadState.setText("已过期");
				}else {
					holder.btnDownload.setVisibility(View.VISIBLE);
					if(downloadInfo.getStatus() == 400){
                        holder.tvDownloadState.setVisibility(View.INVISIBLE);
                    }else {
                        holder.tvDownloadState.setVisibility(View.VISIBLE);
                    }
					holder.tvBtnBuy.setVisibility(View.INVISIBLE);
					holder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
					holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
				}
			}
			
			// The entry is keyed by handout id and points at the last holder bound for that id. A
			// recycled holder is first dropped from the id it showed before, and soft references
			// let setProgress skip cleared entries.
			Iterator<SoftReference<JiangyiDownloadFragment20.ViewHolder>> cached = progressCache.values().iterator();
			while (cached.hasNext()) {
				if (cached.next().get() == holder) {
					cached.remove();
				}
			}
			progressCache.put(downloadInfo.getHandoutId(), new SoftReference<JiangyiDownloadFragment20.ViewHolder>(holder));
			// Icons and colours are set only while the fragment is attached; a detached fragment
			// leaves a recycled row's previous look.
			if(isAdded()){
				if (downloadInfo.getStatus() == 100) {//等待中
					holder.btnDownload.setDrawRight(R.attr.chapter_wait);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				}else if (downloadInfo.getStatus() == 200) {//下载中
					holder.btnDownload.setDrawRight(R.attr.chapter_download);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				}else if (downloadInfo.getStatus() == 300) {//暂停中
					holder.btnDownload.setDrawRight(R.attr.chapter_pause);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				}else if (downloadInfo.getStatus() == 400) {
					holder.btnDownload.setDrawRight(R.attr.new_chapter_see_icon);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				}else {
					holder.btnDownload.setDrawRight(R.attr.chapter_download);
					holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				}
			}
			

			// Started from the activity with request code 273, so the result goes to the
			// activity's onActivityResult.
			holder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
	            	intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
	            	intent.putExtra("chapterType", false);
	            	getActivity().startActivityForResult(intent, 273);
	    			getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			
			
			// Toggles selection on the item, rebinds every row, then lets the host update its
			// delete controls.
			holder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadInfo.setSelectState(!(downloadInfo.isSelectState()));
    	    		notifyDataSetChanged();
    	    		((ChapterDownloadActivity2)getActivity()).refreshSelectDelViewState();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside edit mode a row click only records the tracking event.
					if (!bBianji) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}else {
						downloadInfo.setSelectState(!(downloadInfo.isSelectState()));
						notifyDataSetChanged();
						((ChapterDownloadActivity2)getActivity()).refreshSelectDelViewState();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}
			});
	    	
			holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Waiting item: pause the binder's task, make this item the priority one, mark
                    // the binder's task back to waiting and this item downloading, then start it.
                    // For example, with A downloading and B waiting, a click on B restarts the
                    // service for B with A waiting.
                    if(downloadInfo.getStatus() ==100){
                        binder.pause();

                        ExamApplication.setHandoutPriorityDownload(downloadInfo);
                        Log.v("DownloadHandoutService", "handleStatus--- status= "+binder.getDownloadStatus());
                        updateDownloadInfoByStatus(100,binder.getHandoutId());
                        updateDownloadInfoByStatus(200,downloadInfo.getHandoutId());
                        notfiyDataRefresh();
                        startNextTask();
                    }else if (downloadInfo.getStatus() ==200) {//下载中,点击将其暂停
                        binder.pause();
                        Log.v("DownloadHandoutService", "handleStatus--- status= "+binder.getDownloadStatus());
                        updateDownloadInfoByStatus(300,binder.getHandoutId());
                        notfiyDataRefresh();
                        startNextTask();
                    }else if (downloadInfo.getStatus() ==300) {//暂停中
                        Log.v("DownloadHandoutService", "handleStatus--- status= "+binder.getDownloadStatus());
                        // Resume starts this item at once when the service is not downloading;
                        // otherwise it is only queued as waiting.
                        if(binder.getDownloadStatus() != 200){
                            updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                            ExamApplication.setHandoutPriorityDownload(downloadInfo);
                            startNextTask();
                        }else {
                            updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                        }

					}else if (downloadInfo.getStatus() ==400) {//观看
						// A nonzero course id opens the web view with the whole list and its size;
						// otherwise HandoutLookActivity gets this item's URLs, id and title.
						if(downloadInfo.getChapterCourseId() != 0){
							Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
							
							intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
			                intent.putExtra("siteId", "" + (downloadInfo).getSiteId());
			                Bundle b = new Bundle();
			                b.putSerializable("PreDownloadInfo", null);
			                b.putSerializable("NextDownloadInfo", null);
			                intent.putExtra("PreHandoutCount", 0);
			                intent.putExtra("ToatalHandoutCount", downloadingInfos.size());
			                intent.putExtras(b);
			                getActivity().startActivityForResult(intent, 546);
			                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}else{
							Intent intent = new Intent(getActivity(),
									HandoutLookActivity.class);
							intent.putExtra("HandloutUrl",downloadInfo.getHandoutURL());
							intent.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
							intent.putExtra("LectureId", downloadInfo.getHandoutId());
							intent.putExtra("Tittle", downloadInfo.getName());
							startActivity(intent);
						}
					}else {//开启/等待下载
						// Any other status takes the same start-or-queue path as a paused item.
						Log.v("DownloadHandoutService", "handleStatus--- status= "+binder.getDownloadStatus());
						if(binder.getDownloadStatus() != 200){
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();
						}else {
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
					// Returning false leaves the long press unconsumed.
					showCancelDialog(position);
					return false;
				}
			});
			return convertView;
		}
    }
    
    /**
     * Row views cached in each row's tag; progressCache points at these holders.
     */
    class ViewHolder{
    	TextView tvName;//大标题
    	ColorTextView tvDownloadState;//状态，下载中，暂停，等待下载
    	TextView tvDownloadSize;//已经下载的大小
    	ProgressBar progress;
    	ColorTextView btnDownload;//是否要更新，是否暂停下载
    	TextView tvBtnBuy;
    	ColorImageView imCheckSelect;
    }

    public void notifySetChangeBianji(boolean bBianji) {
		this.bBianji = bBianji;
		// Rebinding applies the new mode to every visible row.
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

    //进度条进度改变
    protected void setProgress(DownloadInfo info) {
        Log.v("progress", "downloadInfo.getHandoutId() = "+info.getHandoutId());
        SoftReference<ViewHolder> sr = progressCache.get(info.getHandoutId());
        if(sr == null){
            return;
        }
        ViewHolder vh = sr.get();
        if(vh == null){
            return;
        }
        vh.progress.setProgress(info.getProgress());
        vh.tvDownloadSize.setText(info.getProgressText());

    }

    /**
     * Created without a Looper argument, so it uses the Looper of the thread that builds the
     * fragment; timerTask posts to it from the Timer thread.
     */
    private Handler handler = new Handler(){
    // currentPosition is -1 when the id is not found, and no progress is then written.
    private int currentPosition = -1;
    // Last progress written; an equal reading skips the update, e.g. 40 then 40 again does
    // nothing.
    private int currentProgress = 0;
        @Override
        public void handleMessage(Message msg) {
            String currentDownLoadHandoutId = (String) msg.obj;
            if(currentDownLoadHandoutId == null || downloadingInfos.isEmpty()){
                return;
            }
            resetHandlingVideoId(currentDownLoadHandoutId);
            int progress = binder.getProgress();
            // No update when progress is 0 or less, or when the id is not in the list;
            // currentProgress then keeps its old value.
            if(progress > 0 && currentPosition != -1){
                if (currentProgress == progress) {
                    return;
                }else{
                    currentProgress = progress;
                }
                // Guards the index before the remove and re-insert below.
                if (currentPosition >= downloadingInfos.size()) {
                	return;
                }
                // The item is removed and put back at the same index, so the list order stays the
                // same. The update goes to DataSetHandout.
                DownloadInfo info=downloadingInfos.remove(currentPosition);
                info.setProgress(binder.getProgress());
                info.setProgressText(binder.getProgressText());
                DataSetHandout.updateDownloadInfo(info);
                downloadingInfos.add(currentPosition, info);
                setProgress(info);
                
            }
            super.handleMessage(msg);
        }
        
        // Sets currentPosition to the index of the first item with this handout id, or -1 when
        // none matches.
        private void resetHandlingVideoId(String currentDownLoadHandoutId){
            currentPosition = -1;
            for (DownloadInfo downloadInfo : downloadingInfos) {
                if(downloadInfo.getHandoutId().equals(currentDownLoadHandoutId)){
                    currentPosition = downloadingInfos.indexOf(downloadInfo);
                    break;
                }
            }
        }
        
    };

    /**
     * Runs each second on the Timer thread. It posts only while the binder is connected and not
     * stopped, and fills a null currentDownloadId from the binder first.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message m;
            if(binder != null && !binder.isStop()){
                if(currentDownloadId == null){
                    currentDownloadId = binder.getHandoutId();
                }
                if(currentDownloadId != null && !downloadingInfos.isEmpty()){
                    m = new Message();
                    m.obj = currentDownloadId;
                    handler.sendMessage(m);
                }
            }

        }
    };
    
    /**
     * 获取被选中的item个数
     * @return   被选中的item个数
     */
    public int getDelNumber() {
		// A null or empty list gives 0.
		int num = 0;
		if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
			for (int i = 0; i < downloadingInfos.size(); i++) {
				if (downloadingInfos.get(i).isSelectState()) {
					num++;
				}
			}
		}
		return num;
	}

	/**true全选或无数据  false未全选*/
	public boolean isSlelctAll() {
		if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
			// For example, three items with three selected give true, and with two selected give
			// false.
			if (downloadingInfos.size() <= getDelNumber()) {
				return true;
			}else {
				return false;
			}
		}
		return true;
	}
	
	/**全部开始、全部暂停按钮的状态*/
	public int getViewState() {
		//0 既不能全部开始，也不能全部暂停
		//1 只能全部开始
		//2 只能全部暂停
		//3 全部开始、全部暂停都可以
		boolean bStart = false;//全部开始
		// Any waiting or downloading item enables pause-all. Start-all is enabled by a paused
		// item, or by waiting items with none downloading: statuses 200, 100 give 2, 300 alone
		// gives 1, and 100 alone gives 3.
		boolean bPause = false;//全部暂停

		boolean bWait = false;
		boolean bDownloading = false;
		boolean bPauseing = false;
		if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				Log.v("refreshPauseStartViewState", "i = "+i+",size = "+downloadingInfos.size()+",downloadInfo.getStatus() = "+downloadInfo.getStatus());
				if (downloadInfo.getStatus() == 300) {//暂停中
					bPauseing = true;
				}				
				if (downloadInfo.getStatus() == 200) {//下载中
					bDownloading = true;
				}				
				if (downloadInfo.getStatus() == 100) {//等待中
					bWait = true;
				}				
			}
		}
		bPause = bWait||bDownloading;
		bStart = bPauseing||(bWait&&!bDownloading);
		if (bStart&&bPause) {
			return 3;
		}else if (!bStart&&!bPause) {
			return 0;
		}else if (bStart&&!bPause) {
			return 1;
		}else if (!bStart&&bPause) {
			return 2;
		}else {
			return -1;
		}
	}

	/**
	 * Marks every task waiting, reloads, and starts the first waiting task only when the service
	 * is not already downloading.
	 */
	public void notifyAllTaskDownload() {
		DataSetHandout.updateAllDownloadWait();//将所有任务置为wait
		notfiyDataRefresh();
        
        if(binder.getDownloadStatus() != 200){
        	Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
            startNextTask();
        }
	}

	/**
	 * Pauses the service before marking every task paused in DataSetHandout.
	 */
	public void notifyAllTaskPause() {
		binder.pause();
		DataSetHandout.updateAllDownloadPause();
		notfiyDataRefresh();
	}
	
	/**
	 * Deletes the file and record of each selected item and cancels the service if the current
	 * task is among them. The data is saved and reloaded before the next task is picked, so the
	 * choice comes only from the items left.
	 */
	public void delSelectItem() {
		boolean cancelledCurrent = false;
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.isSelectState()) {
				String handoutId = downloadInfo.getHandoutId();
				MediaUtil.delHandoutFile(handoutId);
				DataSetHandout.removeDownloadInfo(handoutId);
				if (binder.isStop()) {
				}else{
		        	if (handoutId.equals(currentDownloadId)) {
		        		binder.cancel();
		        		cancelledCurrent = true;
		        	}
				}
			}
		}
		DataSetHandout.saveData();
		notfiyDataRefresh();
		if (cancelledCurrent) {
			startNextTask();
		}
		// Tells other screens that the lecture list changed.
		Intent intent = new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist");
        getActivity().sendBroadcast(intent);
	}

	public void selectAllItem() {
		// Only changes the flags and rebinds the rows.
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(true);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
	
	public boolean isEmptyData() {
		// Also true before initData has created the list.
		if (downloadingInfos ==null || downloadingInfos.size()==0) {
			return true;
		}else {
			return false;
		}
	}

	public void cancelAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(false);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	public void refreshJiangyiAdapter() {
		// Rebinds rows without reloading from DataSetHandout.
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the overrides below forward each lifecycle event to FragmentTrackHelper after
        // calling super.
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
