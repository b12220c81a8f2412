/*
 * Shows the handout download rows whose status is not 400 and whose subject id is -2, and lets the
 * user queue, pause, resume, open, select and delete them. notfiyDataRefresh rebuilds
 * downloadingInfos from DataSetHandout, and the row adapter reads that field directly. A bound
 * DownloadHandoutService binder does the downloading. A one-second timer posts the current id to
 * the handler, which writes the binder's progress back to the store and straight into the cached
 * row views. A receiver for "handout.service.downloading" rebuilds the list on service updates,
 * and onActivityCreated runs initMember, bindServer and initData in that order, while several
 * public methods call binder without a null check and so rely on the service connection having
 * completed.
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

public class JiangyiDownloadFragment22 extends Fragment {
    private int Subject;
    private MyPullToRefreshListView list;
    /**
     * Scheduled in initMember; its single task ticks once a second for the life of the fragment.
     */
    private Timer timter = new Timer();
    /**
     * Replaced by a new list on every notfiyDataRefresh; the adapter, handler and selection
     * methods read whichever list the field holds at the time.
     */
    private ArrayList<DownloadInfo> downloadingInfos = null;
    private LayoutInflater inflater;
    /**
     * Edit mode: when true, rows show selection checkboxes instead of action buttons, and a row
     * click toggles selection.
     */
    private boolean bBianji;
    private ShipingDownloadAdapter mShipingDownloadAdapter;
    /**
     * Null until onServiceConnected runs; timer ticks do nothing while it is null.
     */
    private DownloadHandoutService.DownloadBinder binder;
    private Intent service;
    private ServiceConnection serviceConnection;
    /**
     * Maps a handout id to the holder of the row showing it, so a progress tick can redraw one row
     * without notifyDataSetChanged. Soft references let holders be reclaimed, in which case that
     * tick is skipped.
     */
    private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();
    /**
     * Id of the download the timer polls. It is set from the intent, from the binder, from
     * receiver broadcasts and by startNextTask, and cleared when a broadcast reports status 200.
     */
    private String currentDownloadId;
    private LinearLayout mLinEmpty;
    /**
     * Receives the ids posted by timerTask and applies progress on the handler's thread instead of
     * the timer thread.
     */
    private Handler handler = new Handler() {
        // Index of the tracked download in downloadingInfos, or -1 until resetHandlingVideoId
        // finds it. It goes back to -1 if the id is no longer in the list.
        private int currentPosition = -1;
        // Last progress value applied, used to skip ticks that bring no change.
        private int currentProgress = 0;

        @Override
        public void handleMessage(Message msg) {

            String videoId = (String) msg.obj;
            // Nothing to update without an id or without rows.
            if (videoId == null || downloadingInfos.isEmpty()) {
                return;

            }
            // 重置当前处理任务的id
            resetHandlingVideoId(videoId);

            // 获取下载任务的进度信息
            int progress = binder.getProgress();
            // Only positive progress for an id still in the list is applied. A value equal to the
            // last applied one is skipped, so an idle download does not rewrite the store every
            // second.
            if (progress > 0 && currentPosition != -1) {
                // 进度未发生变化时，不作处理
                if (currentProgress == progress)
                    return;
                currentProgress = progress;
                if (currentPosition >= downloadingInfos.size())
                    return;
                // The entry is taken out and put back at the same index, so row order holds; with
                // the id at index 2, remove(2) then add(2, info) leaves every other row in place.
                DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
                downloadInfo.setProgress(binder.getProgress());
                downloadInfo.setProgressText(binder.getProgressText());
                // Progress is saved through DataSetHandout, so it survives the next refresh that
                // reloads from it.
                DataSetHandout.updateDownloadInfo(downloadInfo);
                downloadingInfos.add(currentPosition, downloadInfo);
                // Redraws only the row cached for this id instead of rebuilding the whole list.
                setProgress(downloadInfo);
            }

            super.handleMessage(msg);
        }

        // 遍历下载列表中的任务，找到当前下载的任务位置
        private void resetHandlingVideoId(String videoId) {
            currentPosition = -1;
            for (DownloadInfo temp : downloadingInfos)
                if (temp.getHandoutId().equals(videoId)) {
                    currentPosition = downloadingInfos.indexOf(temp);
                    break;
                }
        }
    };
    // 定时任务， 定时去检查下载任务的进度
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Skips the tick until the service is bound and while it reports itself stopped.
            if (binder == null || binder.isStop())
                return;

            // With no tracked id yet, adopts the one the service is working on; after a status 200
            // broadcast clears the id, this re-reads it.
            if (currentDownloadId == null)
                currentDownloadId = binder.getHandoutId();
            if (currentDownloadId == null || downloadingInfos.isEmpty())
                return;

            Message msg = new Message();
            msg.obj = currentDownloadId;
            handler.sendMessage(msg);
        }
    };
    private DownloadedReceiver receiver;

    /**
     * With this constructor Subject stays 0.
     */
    public JiangyiDownloadFragment22() {

    }

    public JiangyiDownloadFragment22(int subject) {
        Subject = subject;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already set list and mLinEmpty by this callback. The binding from
        // bindServer completes later, so binder may still be null when initData runs.
        initMember();
        bindServer();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initMember() {
        // The hosting activity's "videoId" extra seeds the id the timer polls; it may be null, in
        // which case the first ticks take it from the binder.
        currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
        // First tick at once, then every 1000 ms.
        timter.schedule(timerTask, 0, 1000);
        receiver = new DownloadedReceiver();
        // From API 33, dynamic receivers must declare whether they are exported. Not exported,
        // so only this app's broadcasts are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
        }
    }

    /**
     * 绑定服务
     */
    private void bindServer() {
        // BIND_AUTO_CREATE creates the service if it is not running; binder is only set when
        // onServiceConnected is called back.
        service = new Intent(getActivity(), DownloadHandoutService.class);
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", name + "");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast requires the service's onBind to return a DownloadBinder.
                binder = (DownloadHandoutService.DownloadBinder) service;
            }
        };
        getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        mShipingDownloadAdapter = new ShipingDownloadAdapter();
        // The list exists before the adapter is attached so getCount never reads null;
        // notfiyDataRefresh then replaces it with the filtered rows.
        downloadingInfos = new ArrayList<DownloadInfo>();
        list.setAdapter(mShipingDownloadAdapter);
        notfiyDataRefresh();
    }

    private void notfiyDataRefresh() {
        // Keeps store entries in store order when status is not 400 and subject id is -2; three
        // entries at subject -2 with statuses 200, 400 and 100 give two rows, the 200 and the 100.
        downloadingInfos = new ArrayList<DownloadInfo>();
        List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
        Log.v("jiangyiDownloadFragment", "downloadInfos = " + downloadInfos.size());
        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo.getStatus() != 400) {
                if (downloadInfo.getSubjectId() == -2) {
                    downloadingInfos.add(downloadInfo);
                }
            }
        }
        // After the swap, the adapter redraws and the host, which must be a
        // ChapterDownloadActivity2, updates its pause/start and select/delete controls.
        mShipingDownloadAdapter.notifyDataSetChanged();
        ((ChapterDownloadActivity2) getActivity()).refreshPauseStartViewState();
        ((ChapterDownloadActivity2) getActivity()).refreshSelectDelViewState();

        // Every rebuild also sends the "chapter.chapter.start" broadcast with flag 1.
        Intent intent1 = new Intent("chapter.chapter.start");
        intent1.putExtra("flag", 1);
        getActivity().sendBroadcast(intent1);
        // The empty view is shown exactly when no row passed the filter.
        if (downloadingInfos.size() == 0) {
            mLinEmpty.setVisibility(View.VISIBLE);
        }else{
            mLinEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View convertView = inflater.inflate(R.layout.activity_shiping_downloaded, null);
        list = (MyPullToRefreshListView) convertView.findViewById(R.id.list);

        mLinEmpty = (LinearLayout) convertView.findViewById(R.id.lin_empty);
        return convertView;
    }

    @Override
    public void onDestroy() {
        // Releases the binding, the receiver and the timer task set up in initMember; cancelling
        // the task stops further ticks from posting into handler.
        getActivity().unbindService(serviceConnection);
        getActivity().unregisterReceiver(receiver);
        timerTask.cancel();
        super.onDestroy();
    }

    /**
     * position is an index into downloadingInfos when the dialog is built. The handout id is
     * taken then, so a refresh before confirm does not change which item is deleted.
     */
    public void showCancelDialog(final int position) {
        final String videoId = downloadingInfos.get(position).getHandoutId();

        new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[]{"取消", "确认"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                // Only the confirm button deletes; the other button does nothing beyond the
                // dialog's default handling.
                delDownlaodTask(videoId);
            }
        });
    }

    /**
     * Picks the next entry through getNextDownloadId, resets the service through the binder,
     * records the id so the timer polls it, and starts DownloadHandoutService with "handoutId" and
     * "downloadUrl" extras. When nothing is eligible, the service is left as it is.
     */
    protected void startNextTask() {
        DownloadInfo downloadInfo = getNextDownloadId();
        if (downloadInfo != null) {
            Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: " + downloadInfo.getHandoutURL());
            binder.resetDowloadService();
            currentDownloadId = downloadInfo.getHandoutId();
            Intent intent = new Intent(getActivity(), DownloadHandoutService.class);
            intent.putExtra("handoutId", currentDownloadId);
            intent.putExtra("downloadUrl", downloadInfo.getHandoutURL());
            getActivity().startService(intent);
        }
    }

    public void delDownlaodTask(String handoutId) {
        // The service is cancelled and the next task started only when it is running this very
        // handout; deleting a waiting or paused entry just removes its file and record. The next
        // task is chosen from the list as it stands before the refresh below.
        if (!binder.isStop() && handoutId.equals(currentDownloadId)) {
            binder.cancel();

            startNextTask();
        }

        MediaUtil.delHandoutFile(handoutId);
        DataSetHandout.removeDownloadInfo(handoutId);

        // Rebuilding from the store drops the deleted row.
        notfiyDataRefresh();
    }

    /**
     * // 寻找下一个任务， 启动下一个下载任务 优先下载“优先下载任务”
     */
    private DownloadInfo getNextDownloadId() {
        DownloadInfo downloadInfo = null;

        // 列表为空，则下载结束
        if (downloadingInfos.isEmpty())
            return null;

        // A priority entry set from a row click wins and is cleared as it is returned, so it is
        // used once; it is not checked against the list. With an empty list the method has already
        // returned, leaving any priority entry in place.
        if (ExamApplication.getHandoutPriorityDownload() != null) {
            DownloadInfo PriDownload = ExamApplication.getHandoutPriorityDownload();
            Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= " + PriDownload);
            ExamApplication.setHandoutPriorityDownload(null);
            return PriDownload;
        }

        // Otherwise the first status-100 entry in list order is chosen; statuses 300, 100, 100
        // give the entry at index 1, and no status-100 entry gives null.
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo temp = downloadingInfos.get(i);
            if (temp.getStatus() == 100) {
                downloadInfo = temp;
                break;
            }

        }
        if (downloadInfo != null) {
            Log.v("DownloadedHandoutService", "getNextDownloadId（） = " + downloadInfo.getHandoutId());
        }
        return downloadInfo;
    }

    /* 按id更新已保存的下载信息的状态 */
    private void updateDownloadInfoByStatus(int status, String videoId) {
        // Changes the stored record, not the list entry, so the row shows the new status only
        // after notfiyDataRefresh; an unknown id is ignored.
        DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(videoId);
        if (downloadInfo == null)
            return;
        downloadInfo.setStatus(status);
        DataSetHandout.updateDownloadInfo(downloadInfo);
    }

    /**
     * Redraws every row so getView applies the new mode.
     */
    public void notifySetChangeBianji(boolean bBianji) {
        this.bBianji = bBianji;
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新视频进度
     *
     * @param downloadInfo
     */
    protected void setProgress(DownloadInfo downloadInfo) {
        Log.v("progress", "downloadInfo.getHandoutId() = " + downloadInfo.getHandoutId());
        // Without a cached holder, or once its soft reference is cleared, the redraw is dropped;
        // the row still shows the new value when getView next draws it from the list.
        SoftReference<ViewHolder> sr = progressCache.get(downloadInfo.getHandoutId());
        if (sr == null)
            return;
        ViewHolder vh = sr.get();
        if (vh == null)
            return;
        vh.progress.setProgress(downloadInfo.getProgress());
        vh.tvDownloadSize.setText(downloadInfo.getProgressText());
    }

    public int getDelNumber() {
        int nDelNumber = 0;
        // A null or empty list counts as zero selected.
        if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
            for (int i = 0; i < downloadingInfos.size(); i++) {
                if (downloadingInfos.get(i).isSelectState()) {
                    nDelNumber++;
                }
            }
        }
        return nDelNumber;
    }

    public boolean isSlelctAll() {
        boolean bIsSlelctAll = true;
        if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
            // A null or empty list counts as all selected; otherwise all are selected when the
            // selected count reaches the list size.
            bIsSlelctAll = downloadingInfos.size() <= getDelNumber();
        }
        return bIsSlelctAll;
    }

    /**
     * Summarises the rows for the host's controls from three flags: any status 300, any status 200
     * and any status 100.
     */
    public int getViewState() {
        int nViewState = -1;
        boolean isHavingDownLoaded = false;
        boolean isHavingPause = false;
        boolean isHavingDownLoading = false;

        if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
            for (int i = 0; i < downloadingInfos.size(); i++) {
                DownloadInfo downloadInfo = downloadingInfos.get(i);
                Log.v("refreshPauseStartViewState", "i = " + i + ",size = " + downloadingInfos.size() + ",downloadInfo.getStatus() = " + downloadInfo.getStatus());
                if (downloadInfo.getStatus() == 300) {
                    isHavingPause = true;
                }
                if (downloadInfo.getStatus() == 200) {
                    isHavingDownLoading = true;
                }
                if (downloadInfo.getStatus() == 100) {
                    isHavingDownLoaded = true;
                }
            }

        }
        // The first flag is any waiting or downloading row; the second is any paused row, or
        // waiting rows with nothing downloading. One downloading and one waiting row give true and
        // false, so 2; a single paused row gives false and true, so 1; waiting rows alone give 3;
        // no rows give 0.
        boolean bHasWaitOrLoading = isHavingDownLoaded || isHavingDownLoading;
        boolean bHasPuaseOrWaiting = isHavingPause || (isHavingDownLoaded && !isHavingDownLoading);
        // The four branches cover every combination of the two flags, so -1 is never returned.
        if (bHasWaitOrLoading && bHasPuaseOrWaiting) {
            nViewState = 3;
        } else if (!bHasWaitOrLoading && !bHasPuaseOrWaiting) {
            nViewState = 0;
        } else if (bHasWaitOrLoading && !bHasPuaseOrWaiting) {
            nViewState = 2;
        } else if (!bHasWaitOrLoading && bHasPuaseOrWaiting) {
            nViewState = 1;
        }
        return nViewState;
    }

    public void notifyAllTaskDownload() {

        // Marks every stored task as waiting through DataSetHandout before rebuilding, so
        // startNextTask can find a status-100 entry.
        DataSetHandout.updateAllDownloadWait();
        notfiyDataRefresh();
        // Starts a task only when the service is not at status 200; otherwise the running download
        // continues and the rest wait.
        if (binder.getDownloadStatus() != 200) {
            Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:" + "启动第一个wait的任务");
            startNextTask();

        }

    }

    public void notifyAllTaskPause() {
        // Pauses the service first, then marks every stored task paused and rebuilds the list.
        binder.pause();
        DataSetHandout.updateAllDownloadPause();
        notfiyDataRefresh();
    }

    public void delSelectItem() {
        boolean bStartNext = false;
        // Removes only from the store while looping, so the list and its indices stay unchanged
        // until the rebuild.
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo temp = downloadingInfos.get(i);
            if (temp.isSelectState()) {
                String videoId = temp.getHandoutId();
                MediaUtil.delHandoutFile(videoId);
                DataSetHandout.removeDownloadInfo(videoId);

                // The file and record are removed first. If this was the running task, it is then
                // cancelled and the next one is started after the list is rebuilt.
                if (!binder.isStop() && videoId.equals(currentDownloadId)) {
                    binder.cancel();
                    bStartNext = true;
                }
            }

        }
        // Saves once after all removals, then rebuilds; the next task is started after the
        // rebuild, so it is chosen from the list without the deleted entries.
        DataSetHandout.saveData();
        notfiyDataRefresh();
        if (bStartNext) {
            startNextTask();
        }
        // Sends a list-change broadcast after every bulk delete, even when nothing was selected.
        getActivity().sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));
    }

    public void selectAllItem() {
        // Sets the flag on the list entries in memory and redraws; nothing is written to the
        // store.
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo temp = downloadingInfos.get(i);
            temp.setSelectState(true);
        }
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    public boolean isEmptyData() {
        boolean bIsEmpty = true;
        // A list not yet built counts as empty.
        if (downloadingInfos == null || downloadingInfos.size() == 0) {
            bIsEmpty = true;
        } else {
            bIsEmpty = false;
        }
        return bIsEmpty;
    }

    public void cancelAllItem() {
        // Clears the flag on every list entry in memory and redraws.
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo temp = downloadingInfos.get(i);
            temp.setSelectState(false);
        }
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    public void refreshJiangyiAdapter() {
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Each lifecycle override here forwards to the Sensors Analytics FragmentTrackHelper after the
     * super call.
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

    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // A broadcast carrying a handout id makes it the tracked one; status 200 then clears
            // it so the next timer tick reads the id from the binder.
            if (intent.getStringExtra("handoutId") != null) {
                currentDownloadId = intent.getStringExtra("handoutId");
            }
            int downloadStatus = intent.getIntExtra("status", -1);
            Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
            if (downloadStatus == 200) {
                currentDownloadId = null;
            }

            // Every broadcast rebuilds the list, whether or not it carries an error.
            notfiyDataRefresh();

            // A missing errorCode reads as -1; only the three listed download error codes raise a
            // toast.
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value()) {
                Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
            } else if (errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value()) {
                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            } else if (errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()) {
                Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Keeps a row's views so recycled rows skip findViewById; the same object is what
     * progressCache points to.
     */
    class ViewHolder {
        TextView tvName, tvDownloadSize;
        ProgressBar progress;
        ColorTextView btnDownload;
        ColorImageView imCheckSelect;
        TextView tvBtnBuy;
        ColorTextView tvDownloadState;
    }

    /**
     * Reads downloadingInfos at each call, so count and items follow whichever list the field
     * holds at draw time.
     */
    class ShipingDownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return downloadingInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return downloadingInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A fresh row inflates the item layout and stores its holder as the view tag; a
            // recycled row reuses the holder from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvDownloadSize = (TextView) convertView.findViewById(R.id.tv_download_size);
                viewHolder.tvDownloadState = (ColorTextView) convertView.findViewById(R.id.tv_download_state);
                viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
                viewHolder.btnDownload = (ColorTextView) convertView.findViewById(R.id.btn_download);
                viewHolder.imCheckSelect = (ColorImageView) convertView.findViewById(R.id.im_check_select);
                viewHolder.tvBtnBuy = (TextView) convertView.findViewById(R.id.btn_buy);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            final DownloadInfo downloadInfo = downloadingInfos.get(i);
            // 设置标题
            viewHolder.tvName.setText(downloadInfo.getName());
            viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
            viewHolder.tvName.setText(downloadInfo.getName());
            viewHolder.progress.setProgress(downloadInfo.getProgress());
            // Status 400 rows hide the state label and show the chapter size, scaled by 1024
            // before ParamsUtil.byteToKb, with " K"; other rows show the progress text.
            if (downloadInfo.getStatus() == 400) {
                viewHolder.tvDownloadState.setVisibility(View.GONE);
                viewHolder.tvDownloadSize.setText(ParamsUtil.byteToKb(downloadInfo.getChapterSize() * 1024.) + " K");

            } else {
                viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
                viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
            }

            if (downloadInfo.isSelectState()) {
                viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);

            } else {
                viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
            }
            // In edit mode only the checkbox stays visible; otherwise the checkbox is removed from
            // the layout.
            if (bBianji) {
                viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
                viewHolder.btnDownload.setVisibility(View.INVISIBLE);
                viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.imCheckSelect.setVisibility(View.GONE);

                // A status 400 row whose parent site id has lecture data in LocalDataOut shows the
                // buy button in place of the action button.
                if (downloadInfo.getStatus() == 400 && (LocalDataOut.getInstance().hasLectureData(downloadInfo.getParentSiteId() + ""))) {
                    viewHolder.btnDownload.setVisibility(View.INVISIBLE);
                    viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                    viewHolder.tvBtnBuy.setVisibility(View.VISIBLE);
                    viewHolder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.tvDownloadState.setText("已过期");
                } else {
                    viewHolder.btnDownload.setVisibility(View.VISIBLE);
                    if (downloadInfo.getStatus() == 400){
                        viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                    }else{
                        viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
                    viewHolder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
                    viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
                }
            }

            // Re-keys the cache for this id. A recycled view is first dropped from the id it
            // showed before, so a tick for that old id cannot draw into the row that now shows
            // another item.
            Iterator<SoftReference<ViewHolder>> cached = progressCache.values().iterator();
            while (cached.hasNext()) {
                if (cached.next().get() == viewHolder) {
                    cached.remove();
                }
            }
            progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(viewHolder));

            // Theme-attribute icons and colours are set only while the fragment is attached;
            // otherwise the row keeps the ones it had.
            if (isAdded()) {
                if (downloadInfo.getStatus() == 100) {
                    viewHolder.btnDownload.setDrawRight(R.attr.chapter_wait);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else if (downloadInfo.getStatus() == 200) {
                    viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
                } else if (downloadInfo.getStatus() == 300) {
                    viewHolder.btnDownload.setDrawRight(R.attr.chapter_pause);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else if (downloadInfo.getStatus() == 400) {
                    viewHolder.btnDownload.setDrawRight(R.attr.new_chapter_see_icon);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else {
                    viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
                }
            }

            viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the purchase screen for the row's parent site with request code 273,
                    // started from the host activity.
                    Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
                    intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
                    intent.putExtra("chapterType", false);
                    getActivity().startActivityForResult(intent, 273);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles selection on the list entry, redraws, and lets the host update its
                    // select/delete controls.
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((ChapterDownloadActivity2) getActivity()).refreshSelectDelViewState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Outside edit mode a row click is only tracked; selection changes only in
                    // edit mode.
                    if (!bBianji) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((ChapterDownloadActivity2) getActivity()).refreshSelectDelViewState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Waiting row: the service is paused, this row becomes the priority entry, the
                    // handout the binder held goes back to waiting and this one is marked
                    // downloading, so startNextTask starts this row.
                    if (downloadInfo.getStatus() == 100) {
                        // 暂停当前下载任务
                        binder.pause();
                        // 将当前任务设置为 最高优先下载
                        ExamApplication.setHandoutPriorityDownload(downloadInfo);
                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        updateDownloadInfoByStatus(100, binder.getHandoutId());
                        // 点击的任务改为下载中
                        updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
                        notfiyDataRefresh();
                        startNextTask();
                    } else if (downloadInfo.getStatus() == 200) {
                        // 下载状态改为 pause, 调用下载服务的pause方法
                        binder.pause();
                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        // The status is written for the id the binder holds, the one just paused,
                        // and startNextTask then moves on to the first waiting row.
                        updateDownloadInfoByStatus(300, binder.getHandoutId());
                        notfiyDataRefresh();
                        startNextTask();
                    } else if (downloadInfo.getStatus() == 300) {
                        // If the service is not downloading, this row is marked downloading and
                        // made the priority entry so startNextTask starts it; otherwise it is
                        // marked waiting and queued behind the running task.
                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        if (binder.getDownloadStatus() != 200) {
                            // 当前下载任务暂停
                            // 下载状态改为 downloading
                            updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
                            // 重置当前下载信息
                            notfiyDataRefresh();
                            // 将当前下载任务 设置为优先下载
                            ExamApplication.setHandoutPriorityDownload(downloadInfo);
                            startNextTask();
                        } else {
                            // 下载状态改为 等待，下载任务处于下载状态
                            updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                        }
                    } else if (downloadInfo.getStatus() == 400) {
                        // A non-zero chapter course id opens the web view with the whole list,
                        // null previous and next entries, a preceding count of 0 and the list size
                        // as total, using request code 546.
                        if (downloadInfo.getChapterCourseId() != 0) {
                            Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
                            intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
                            intent.putExtra("siteId", downloadInfo.getSiteId() + "");

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PreDownloadInfo", null);
                            bundle.putSerializable("NextDownloadInfo", null);
                            intent.putExtra("PreHandoutCount", 0);
                            intent.putExtra("ToatalHandoutCount", downloadingInfos.size());
                            intent.putExtras(bundle);
                            getActivity().startActivityForResult(intent, 546);
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        } else {
                            // Otherwise the handout viewer opens with the row's handout and PDF
                            // urls, id and name.
                            Intent intent = new Intent(getActivity(), HandoutLookActivity.class);
                            intent.putExtra("HandloutUrl", downloadInfo.getHandoutURL());
                            intent.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
                            intent.putExtra("LectureId", downloadInfo.getHandoutId());
                            intent.putExtra("Tittle", downloadInfo.getName());
                            startActivity(intent);
                        }
                    } else {
                        // Any other status is handled like a paused row.
                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        if (binder.getDownloadStatus() != 200) {
                            // 当前下载任务暂停
                            // 下载状态改为 downloading
                            updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
                            // 重置当前下载信息
                            notfiyDataRefresh();
                            // 将当前下载任务 设置为优先下载
                            ExamApplication.setHandoutPriorityDownload(downloadInfo);
                            startNextTask();
                        } else {
                            // 下载状态改为 等待，下载任务处于下载状态
                            updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Long press asks before deleting the handout at position i; returning false leaves
            // the long press unconsumed, so the row's click listener can still run on release.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCancelDialog(i);
                    return false;
                }
            });
            return convertView;
        }

    }
}
