/*
 * Shows the handout downloads held by DataSetHandout, filtered to entries with status 400 and
 * subject id -1, in a list whose rows let the user open, queue, pause or select them, and drives
 * DownloadHandoutService through its bound binder. On activity creation it registers a broadcast
 * receiver, binds the service and builds the list. Each refresh rebuilds downloadingInfos from
 * DataSetHandout, redraws the adapter and asks the host ChapterDownloadActivity1 to update its
 * controls. Row buttons and bulk actions from the host write statuses to DataSetHandout and then
 * call startNextTask, which takes a one-shot priority entry from ExamApplication or else the first
 * status-100 entry. Progress messages to the handler update entries in place and patch visible
 * rows through soft-referenced view holders.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Several methods cast getActivity() to ChapterDownloadActivity1, so the fragment must be hosted
 * by that activity or those calls throw ClassCastException.
 */
public class JiangyiDownloadFragment1 extends Fragment
{
    private LayoutInflater inflater;
    private MyPullToRefreshListView list;
    private ShipingDownloadAdapter mShipingDownloadAdapter;
    /**
     * Holds only the entries that passed the filter in notfiyDataRefresh, as a list separate from
     * DataSetHandout's own. It is null until initData runs, which is why the counting methods
     * check for null.
     */
    private ArrayList<DownloadInfo> downloadingInfos = null;
    private DownloadedReceiver receiver;
    /**
     * Seeded from the activity's videoId extra, replaced by startNextTask and by receiver
     * broadcasts, and cleared when a broadcast reports status 200. Deletes compare against it to
     * decide whether the service must be cancelled.
     */
    private String currentDownloadId;
    /**
     * Null until onServiceConnected runs after bindService, so any binder call made before the
     * connection completes throws NullPointerException.
     */
    private DownloadHandoutService.DownloadBinder binder;
    private Intent service;
    private ServiceConnection serviceConnection;
    /**
     * Maps a handout id to the view holder last bound to that id in getView. Soft references let
     * the collector drop holders under memory pressure, and setProgress skips when a reference is
     * absent or cleared.
     */
    private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap();
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. Each message carries a handout id in obj and triggers a
     * progress read from the binder.
     */
    private Handler handler = new Handler()
    {
        // Index into downloadingInfos of the entry being updated. It is -1 until the first id
        // match and keeps its previous value when a later id is not found.
        private int currentPosition = -1;
        // Last progress value applied, so repeated identical readings are dropped without touching
        // the list or the views.
        private int currentProgress = 0;

        public void handleMessage(Message msg){
            String handoutId = (String)msg.obj;
            if (handoutId == null)
                return;
            // An empty list ends handling before the search, including right after a refresh has
            // emptied it.
            if (downloadingInfos.isEmpty())
                return;
            resetHandlingVideoId(handoutId);
            int progress = binder.getProgress();
            // Example: currentProgress is 40, the binder reports 55 and the id matched index 2. 55
            // is stored, the entry at index 2 is updated with 55 and the binder's text, saved, and
            // put back at index 2. A second message still at 55 returns at the equality check. A
            // reading of 0 is never applied.
            if ((progress > 0) && (currentPosition != -1)) {
                if (currentProgress != progress)
                    currentProgress = progress;
                else {
                    return;
                }
                // currentPosition can outlive a rebuilt, shorter list, so this bound check keeps
                // remove() from throwing IndexOutOfBoundsException.
                if (currentPosition >= downloadingInfos.size())
                    return;
                // Removing and reinserting at the same index leaves the list order unchanged.
                // setProgress then patches only the row on screen instead of redrawing the whole
                // adapter.
                DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
                downloadInfo.setProgress(binder.getProgress());
                downloadInfo.setProgressText(binder.getProgressText());
                DataSetVadio.updateDownloadInfo(downloadInfo);
                downloadingInfos.add(currentPosition, downloadInfo);
                setProgress(downloadInfo);
            }

            super.handleMessage(msg);
        }

        // Linear search by handout id that records the index of the first match. When no entry
        // matches, currentPosition keeps its old value.
        private void resetHandlingVideoId(String handoutId)
        {
            for (DownloadInfo downloadInfo : downloadingInfos) {
                if (downloadInfo.getHandoutId().equals(handoutId)) {
                    this.currentPosition = downloadingInfos.indexOf(downloadInfo);
                    break;
                }
            }
        }
    };
    private LinearLayout mLinEmpty;
    private int Subject;
    private boolean bBianji;

    public JiangyiDownloadFragment1()
    {
    }

    /**
     * A fragment re-created by the framework goes through the no-argument constructor, which
     * leaves Subject at 0.
     */
    public JiangyiDownloadFragment1(int Subject)
    {
        this.Subject = Subject;
    }

    /**
     * Runs after onCreateView, so list and mLinEmpty exist before initData sets the adapter and
     * notfiyDataRefresh toggles the empty view. The receiver and the service binding made here are
     * released in onDestroy.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initMember();
        bindServer();
        initData();
    }

    private void initMember() {
        currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
        receiver = new DownloadedReceiver();
        // From Android 13 (TIRAMISU) a runtime receiver takes an export flag, and
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Older releases use
        // the two-argument overload, which has no such flag.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
        }
    }

    /**
     * Binding is asynchronous: bindService returns before onServiceConnected assigns binder.
     * BIND_AUTO_CREATE creates the service if it isn't running, and the connection is kept in a
     * field so onDestroy can unbind the same one.
     */
    private void bindServer() {
        service = new Intent(getActivity(), DownloadHandoutService.class);
        serviceConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", name + "");
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast requires the service's onBind to return a
                // DownloadHandoutService.DownloadBinder.
                binder = ((DownloadHandoutService.DownloadBinder)service);
            }
        };
        getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The adapter is created before the refresh so that notfiyDataRefresh can notify it.
     */
    private void initData()
    {
        this.mShipingDownloadAdapter = new ShipingDownloadAdapter();
        this.downloadingInfos = new ArrayList();
        this.list.setAdapter(mShipingDownloadAdapter);

        notfiyDataRefresh();
    }

    /**
     * Rebuilds downloadingInfos from DataSetHandout, then updates everything that depends on it:
     * the adapter, the host's pause/start and select/delete controls, the chapter.chapter.start
     * broadcast and the empty view. It touches views, so it has to run on the main thread.
     */
    private void notfiyDataRefresh()
    {
        // The list is replaced rather than cleared, so positions held elsewhere (the handler's
        // currentPosition) may point into a list that has since changed.
        this.downloadingInfos = new ArrayList();
        List downloadInfos = DataSetHandout.getDownloadInfos();
        Log.v("jiangyiDownloadFragment", "downloadInfos = " + downloadInfos.size());
        Iterator it = downloadInfos.iterator();
        while (it.hasNext()) {
            DownloadInfo di = (DownloadInfo) it.next();
            // Keeps an entry only when its status is 400 and its subject id is -1. For example, an
            // entry with status 400 and subject id 5 is skipped, and so is one with status 200 and
            // subject id -1.
            if ((di.getStatus() != 400) || (di.getSubjectId() != -1))
                continue;
            downloadingInfos.add(di);
        }
        // The adapter is notified first. The two host calls that follow cast getActivity() to
        // ChapterDownloadActivity1.
        mShipingDownloadAdapter.notifyDataSetChanged();
        ((ChapterDownloadActivity1)getActivity()).refreshPauseStartViewState();
        ((ChapterDownloadActivity1)getActivity()).refreshSelectDelViewState();
        // Sent on every refresh, including refreshes caused by this fragment's own receiver.
        Intent intent2 = new Intent("chapter.chapter.start");
        intent2.putExtra("flag", 1);
        getActivity().sendBroadcast(intent2);
        if (downloadingInfos.size() == 0)
            mLinEmpty.setVisibility(View.VISIBLE);
        else
            mLinEmpty.setVisibility(View.GONE);
    }

    /**
     * Inflates with a null parent, so the container does not apply the layout root's layout
     * parameters. The inflater is saved for the adapter's rows.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
        list = (MyPullToRefreshListView)view.findViewById(R.id.list);
        mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
        return view;
    }

    /**
     * Undoes the binding and receiver registration made in onActivityCreated before the superclass
     * destroys the fragment.
     */
    public void onDestroy()
    {
        getActivity().unbindService(serviceConnection);
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Reads the handout id at the given position when the dialog is built, so the position must be
     * valid in downloadingInfos at the moment of the long press.
     */
    public void showCancelDialog(final int position)
    {
        final String videoId = downloadingInfos.get(position).getHandoutId();
        new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[] { "取消", "确认" }, false, new OnDialogListener()
        {
            public void onLeftButton() {
                super.onLeftButton();
            }

            public void onRightButton() {
                super.onRightButton();
                // The handout id was taken when the dialog was shown, so a rebuilt list does not
                // change which entry is deleted.
                delDownlaodTask(videoId);
            }
        });
    }

    /**
     * Does nothing when getNextDownloadId returns null. Otherwise it resets the service through
     * the binder, records the new current id and sends a start command carrying the handout id and
     * URL. For a service that is already running, startService delivers the intent to its
     * onStartCommand.
     */
    protected void startNextTask()
    {
        DownloadInfo downloadInfo = getNextDownloadId();
        if (downloadInfo != null) {
            Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: " + downloadInfo.getHandoutURL());
            binder.resetDowloadService();
            currentDownloadId = downloadInfo.getHandoutId();
            Intent service = new Intent(getActivity(), DownloadHandoutService.class);
            service.putExtra("handoutId", currentDownloadId);
            service.putExtra("downloadUrl", downloadInfo.getHandoutURL());
            getActivity().startService(service);
        }
    }

    /**
     * Cancels the service and moves on only when the binder isn't stopped and the id is the
     * current download. Other deletions leave the running task alone. The file and the record are
     * removed afterwards, then the list is rebuilt.
     */
    public void delDownlaodTask(String videoId)
    {
        if ((!binder.isStop()) && (videoId.equals(currentDownloadId))) {
            binder.cancel();
            startNextTask();
        }

        MediaUtil.delHandoutFile(videoId);
        DataSetHandout.removeDownloadInfo(videoId);
        notfiyDataRefresh();
    }

    /**
     * The empty check comes first, so a pending priority entry is neither returned nor cleared
     * while the list is empty. A priority entry set by a row button wins and is cleared as it is
     * taken, making it one-shot. Otherwise the first status-100 entry in list order is chosen, or
     * null if there is none.
     */
    private DownloadInfo getNextDownloadId()
    {
        if (downloadingInfos.isEmpty()) {
            return null;
        }

        DownloadInfo downloadInfo = null;
        if (ExamApplication.getHandoutPriorityDownload() != null) {
            DownloadInfo PriDownload = ExamApplication.getHandoutPriorityDownload();
            Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= " + PriDownload);
            ExamApplication.setHandoutPriorityDownload(null);
            return PriDownload;
        }

        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo dInfo = this.downloadingInfos.get(i);
            if (dInfo.getStatus() != 100) {
                continue;
            }
            downloadInfo = dInfo;
            break;
        }

        if (downloadInfo != null) {
            Log.v("DownloadedHandoutService", "getNextDownloadId（） = " + downloadInfo.getHandoutId());
        }
        return downloadInfo;
    }

    /**
     * Writes the status through to DataSetHandout, not to downloadingInfos, so callers follow it
     * with notfiyDataRefresh to pick up the change. An id with no stored record is ignored.
     */
    private void updateDownloadInfoByStatus(int status, String HandoutId)
    {
        DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(HandoutId);
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.setStatus(status);
        DataSetHandout.updateDownloadInfo(downloadInfo);
    }

    /**
     * getView reads bBianji to swap each row's download button for a selection check box.
     */
    public void notifySetChangeBianji(boolean isBianji)
    {
        this.bBianji = isBianji;
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Updates only the row whose holder is cached for this id. Nothing happens when no holder was
     * cached or the collector has cleared it.
     */
    protected void setProgress(DownloadInfo downloadInfo) {
        SoftReference reference = null;
        Log.v("progress", "downloadInfo.getHandoutId() = " + downloadInfo.getHandoutId());
        reference = (SoftReference)progressCache.get(downloadInfo.getHandoutId());
        if (reference == null) {
            return;
        }

        ViewHolder viewHolder = (ViewHolder)reference.get();
        if (viewHolder == null) {
            return;
        }
        viewHolder.progress.setProgress(downloadInfo.getProgress());
        viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
    }

    /**
     * Counts entries whose select flag is set, and returns 0 for a null or empty list.
     */
    public int getDelNumber()
    {
        int delNum = 0;
        if ((this.downloadingInfos == null) || (this.downloadingInfos.isEmpty())) {
            return 0;
        }
        for (int i = 0; i < this.downloadingInfos.size(); ++i) {
            DownloadInfo dInfo = this.downloadingInfos.get(i);
            if (!dInfo.isSelectState()) {
                continue;
            }
            ++delNum;
        }
        return delNum;
    }

    /**
     * A null or empty list counts as all selected. Otherwise every entry must be selected: 3
     * entries with 3 selected gives true, and with 2 selected gives false.
     */
    public boolean isSlelctAll()
    {
        if ((this.downloadingInfos == null) || (this.downloadingInfos.isEmpty()))
            return true;

        return this.downloadingInfos.size() <= getDelNumber();
    }

    /**
     * Scans the statuses into three flags (any 100, any 200, any 300) and maps the start/pause
     * visibility pair to a code: 3 both, 2 start only, 1 pause only, 0 neither. An empty list
     * gives 0. Example: statuses {100, 200} give start_show true and pause_show false || (true &&
     * false) = false, so 2. {100} alone gives 3 and {300} gives 1.
     */
    public int getViewState()
    {
        boolean downloadStatus = false;
        boolean waitStatus = false;
        boolean startStatus = false;
        if ((this.downloadingInfos == null) || (this.downloadingInfos.isEmpty()))
            downloadStatus = false;
        else {
            for (int i = 0; i < this.downloadingInfos.size(); ++i) {
                DownloadInfo dInfo = this.downloadingInfos.get(i);
                Log.v("refreshPauseStartViewState", "i = " + i + ",size = " + this.downloadingInfos.size() + ",downloadInfo.getStatus() = " + dInfo.getStatus());
                if (dInfo.getStatus() == 300)
                    startStatus = true;
                if (dInfo.getStatus() == 200)
                    waitStatus = true;
                if (dInfo.getStatus() != 100)
                    continue;
                downloadStatus = true;
            }

        }

        boolean start_show = (downloadStatus) || (waitStatus);
        boolean pause_show = (startStatus) || ((downloadStatus) && (!waitStatus));
        int viewState = -1;
        if ((start_show) && (pause_show)) {
            viewState = 3;
        } else if ((!start_show) && (!pause_show)) {
            viewState = 0;
        } else if ((start_show) && (!pause_show)) {
            viewState = 2;
        } else if ((!start_show) && (pause_show))
            viewState = 1;
        else {
            viewState = -1;
        }
        return viewState;
    }

    /**
     * Calls DataSetHandout.updateAllDownloadWait and rebuilds the list. A task is started only
     * when the binder reports a status other than 200, so a binder already at 200 keeps its
     * current task.
     */
    public void notifyAllTaskDownload() {
        DataSetHandout.updateAllDownloadWait();
        notfiyDataRefresh();

        if (binder.getDownloadStatus() != 200) {
            Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
            startNextTask();
        }
    }

    /**
     * Pauses the service before the stored statuses change, then rebuilds the list.
     */
    public void notifyAllTaskPause() {
        binder.pause();
        DataSetHandout.updateAllDownloadPause();
        notfiyDataRefresh();
    }

    /**
     * downloadingInfos is a separate ArrayList built in notfiyDataRefresh, so removing records
     * from DataSetHandout inside the loop doesn't shift its indices. The list is rebuilt only
     * after the loop. When a selected entry is the current download and the binder isn't stopped,
     * the service is cancelled and the next task started before the loop continues.
     */
    public void delSelectItem()
    {
        for (int i = 0; i < this.downloadingInfos.size(); ++i) {
            DownloadInfo dInfo = this.downloadingInfos.get(i);
            if (!dInfo.isSelectState()) {
                continue;
            }
            String handoutId = dInfo.getHandoutId();
            MediaUtil.delHandoutFile(handoutId);
            DataSetHandout.removeDownloadInfo(handoutId);

            if ((binder.isStop()) || (!handoutId.equals(currentDownloadId))) continue;
            binder.cancel();
            startNextTask();
        }

        // Persists all removals in one call after the loop, then notifies other screens through
        // the notifyKJlist broadcast.
        DataSetHandout.saveData();
        notfiyDataRefresh();
        Intent intent = new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Sets every listed entry's select flag and redraws, after which getDelNumber equals the list
     * size.
     */
    public void selectAllItem()
    {
        for (int i = 0; i < this.downloadingInfos.size(); ++i) {
            DownloadInfo dInfo = this.downloadingInfos.get(i);
            dInfo.setSelectState(true);
        }
        this.mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for null as well as empty, so a call before initData returns true instead of
     * throwing.
     */
    public boolean isEmptyData()
    {
        return (this.downloadingInfos == null) || (this.downloadingInfos.size() == 0);
    }

    /**
     * Clears every select flag and redraws, after which getDelNumber returns 0.
     */
    public void cancelAllItem()
    {
        for (int i = 0; i < this.downloadingInfos.size(); ++i) {
            DownloadInfo dInfo = this.downloadingInfos.get(i);
            dInfo.setSelectState(false);
        }
        this.mShipingDownloadAdapter.notifyDataSetChanged();
    }

    public void refreshJiangyiAdapter()
    {
        this.mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * This override and the lifecycle overrides below call the superclass, then report the event
     * to the Sensors Data tracking helper. They add no other behaviour.
     */
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void onPause()
    {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    public void onResume()
    {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Handles the service's handout.service.downloading broadcasts. A missing status or errorCode
     * extra reads as -1, which matches none of the branches below.
     */
    private class DownloadedReceiver extends BroadcastReceiver
    {
        private DownloadedReceiver()
        {
        }

        public void onReceive(Context context, Intent intent)
        {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent.getStringExtra("handoutId") != null)
                currentDownloadId = intent.getStringExtra("handoutId");
            int downloadStatus = intent.getIntExtra("status", -1);
            Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
            // Status 200 clears the id even when the same broadcast has just supplied one, so
            // after it no delete matches currentDownloadId.
            if (downloadStatus == 200) {
                currentDownloadId = null;
            }
            // The list is rebuilt before the error check, so it shows the new status even when a
            // toast follows.
            notfiyDataRefresh();

            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value())
                Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
            else if (errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value())
                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            else if (errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value())
                Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the fragment's downloadingInfos field directly, so it sees a rebuilt list once
     * notifyDataSetChanged is called.
     */
    class ShipingDownloadAdapter extends BaseAdapter
    {
        ShipingDownloadAdapter()
        {
        }

        /**
         * Reuses the row's ViewHolder from its tag when the list recycles a view. Every visible
         * property is set on each call, because a recycled row still shows the previous entry's
         * state.
         */
        public View getView(final int position, View rowView, ViewGroup arg2)
        {
            ViewHolder holder = null;
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
                holder.tvName = ((TextView)rowView.findViewById(R.id.tv_name));
                holder.tvDownloadSize = ((TextView)rowView.findViewById(R.id.tv_download_size));
                holder.tvDownloadState = ((ColorTextView)rowView.findViewById(R.id.tv_download_state));
                holder.progress = ((ProgressBar)rowView.findViewById(R.id.progress));
                holder.btnDownload = ((ColorTextView)rowView.findViewById(R.id.btn_download));
                holder.imCheckSelect = ((ColorImageView) rowView.findViewById(R.id.im_check_select));
                holder.tvBtnBuy = ((TextView) rowView.findViewById(R.id.btn_buy));
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder)rowView.getTag();
            }
            final DownloadInfo downloadInfo = downloadingInfos.get(position);
            // The progress bar is hidden on every bind.
            holder.progress.setVisibility(View.GONE);
            holder.tvName.setText(downloadInfo.getName());
            holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
            holder.tvName.setText(downloadInfo.getName());
            // Status 400 shows the chapter size formatted by ParamsUtil.byteTo in place of the
            // progress text.
            if (downloadInfo.getStatus() == 400) {
                holder.tvDownloadState.setVisibility(View.GONE);
                holder.tvDownloadSize.setText(ParamsUtil.byteTo(downloadInfo.getChapterSize()));
            } else {
                holder.tvDownloadState.setVisibility(View.VISIBLE);
                holder.tvDownloadSize.setText(downloadInfo.getProgressText());
            }
            if (downloadInfo.isSelectState()) {
                holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
            } else {
                holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
            }
            // Registers this holder under the entry's id so setProgress can reach the row. With
            // recycled rows, an id bound earlier may still map to this same holder.
            progressCache.put(downloadInfo.getHandoutId(), new SoftReference(holder));
            // The theme-attribute styling below runs only while the fragment is attached to its
            // activity.
            if (JiangyiDownloadFragment1.this.isAdded()) {
                if (downloadInfo.getStatus() == 100) {
                    holder.btnDownload.setDrawRight(R.attr.chapter_wait);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else if (downloadInfo.getStatus() == 200) {
                    holder.btnDownload.setDrawRight(R.attr.chapter_download);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
                } else if (downloadInfo.getStatus() == 300) {
                    holder.btnDownload.setDrawRight(R.attr.chapter_pause);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else if (downloadInfo.getStatus() == 400) {
                    holder.btnDownload.setDrawRight(R.attr.new_chapter_see_icon);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else {
                    holder.btnDownload.setDrawRight(R.attr.chapter_download);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
                }
            }
            // Edit mode shows only the check box. Outside it, a status-400 entry whose parent site
            // has lecture data in LocalDataOut shows the buy button instead of the download
            // button.
            if (bBianji) {
                holder.imCheckSelect.setVisibility(View.VISIBLE);
                holder.btnDownload.setVisibility(View.INVISIBLE);
                holder.tvDownloadState.setVisibility(View.INVISIBLE);
                holder.tvBtnBuy.setVisibility(View.INVISIBLE);
            } else {
                holder.imCheckSelect.setVisibility(View.GONE);
                if ((downloadInfo.getStatus() == 400) && (LocalDataOut.getInstance().hasLectureData("" + downloadInfo.getParentSiteId()))) {
                    holder.btnDownload.setVisibility(View.INVISIBLE);
                    holder.tvDownloadState.setVisibility(View.INVISIBLE);
                    holder.tvBtnBuy.setVisibility(View.VISIBLE);
                    holder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
                    holder.tvDownloadState.setText("已过期");
                } else {
                    holder.btnDownload.setVisibility(View.VISIBLE);
                    if (downloadInfo.getStatus() == 400)
                        holder.tvDownloadState.setVisibility(View.INVISIBLE);
                    else
                        holder.tvDownloadState.setVisibility(View.VISIBLE);
                    holder.tvBtnBuy.setVisibility(View.INVISIBLE);
                    holder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
                    holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
                }
            }

            // Launched through the activity, so the result for request 273 goes to the activity's
            // onActivityResult rather than this fragment's.
            holder.tvBtnBuy.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
                    intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
                    intent.putExtra("chapterType", false);
                    getActivity().startActivityForResult(intent, 273);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            // Toggles the flag on the entry object that downloadingInfos holds, then redraws and
            // updates the host's delete controls.
            holder.imCheckSelect.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((ChapterDownloadActivity1)getActivity()).refreshSelectDelViewState();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Outside edit mode a row tap only records the click for tracking. In edit mode it
            // toggles selection the same way the check box does.
            rowView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    if (!bBianji) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((ChapterDownloadActivity1)getActivity()).refreshSelectDelViewState();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Branches on the entry's status at tap time. Each branch writes statuses to
            // DataSetHandout, rebuilds the list and may start the next task.
            holder.btnDownload.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Status 100: the service is paused, this entry becomes the priority, the
                    // binder's handout goes back to 100 and this one goes to 200, then
                    // startNextTask takes the priority entry if the list isn't empty. Example:
                    // binder on A and a tap on B, so A becomes 100, B becomes 200 and B is
                    // started.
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
                        // Entries with a non-zero chapter course id open the web view with the
                        // whole list and null neighbour entries. Other entries open the handout
                        // viewer with their own URLs and name.
                        if (downloadInfo.getChapterCourseId() != 0) {
                            Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
                            // putParcelableArrayListExtra needs DownloadInfo to be Parcelable, and
                            // the putSerializable calls below need it to be Serializable as well.
                            intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
                            intent.putExtra("siteId", "" + downloadInfo.getSiteId());
                            Bundle bundle = new Bundle();
                            DownloadInfo preDownloadInfo = null;
                            DownloadInfo nextDownloadInfo = null;
                            bundle.putSerializable("PreDownloadInfo", preDownloadInfo);
                            bundle.putSerializable("NextDownloadInfo", nextDownloadInfo);
                            intent.putExtra("PreHandoutCount", 0);
                            intent.putExtra("ToatalHandoutCount", downloadingInfos.size());
                            intent.putExtras(bundle);
                            getActivity().startActivityForResult(intent, 546);
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        } else {
                            Intent intent = new Intent(getActivity(), HandoutLookActivity.class);
                            intent.putExtra("HandloutUrl", downloadInfo.getHandoutURL());
                            intent.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
                            intent.putExtra("LectureId", downloadInfo.getHandoutId());
                            intent.putExtra("Tittle", downloadInfo.getName());
                            startActivity(intent);
                        }
                    } else {
                        // Any other status is handled the same way as 300.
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
            // Uses the position bound in this getView call. Returning false reports the long press
            // as not consumed.
            rowView.setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View v) {
                    showCancelDialog(position);
                    return false;
                }
            });
            return rowView;
        }

        /**
         * The row id is the position, so ids are not stable across refreshes.
         */
        public long getItemId(int arg0) {
            return arg0;
        }

        public int getCount() {
            return downloadingInfos.size();
        }

        public Object getItem(int arg0) {
            return downloadingInfos.get(arg0);
        }
    }

    /**
     * Caches a row's child views. getView stores it as the row's tag, and progressCache holds soft
     * references to it.
     */
    class ViewHolder
    {
        TextView tvName;
        TextView tvDownloadSize;
        ColorTextView tvDownloadState;
        ProgressBar progress;
        ColorTextView btnDownload;
        ColorImageView imCheckSelect;
        TextView tvBtnBuy;

        ViewHolder()
        {
        }
    }
}
