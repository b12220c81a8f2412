/*
 * Lists handout download tasks and drives a bound download service from that list. With Subject -1
 * it shows unfinished tasks; with any other value it shows finished tasks (status 400) of that
 * subject. A one-second timer posts the current handout id to a handler, which reads progress from
 * the binder, stores it in the record and redraws only that row through a soft-reference cache of
 * view holders. A receiver for "handout.service.downloading" rebuilds the list and shows toasts
 * for error codes. Row buttons move tasks between waiting (100), downloading (200), paused (300)
 * and finished (400), and start the next task through the service.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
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
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the shown list, the service binder, the edit flag and the speed sampler for the whole
 * screen. The public methods give the host bulk actions: selecting, deleting, pausing and starting
 * all tasks. Each rebuild of the list casts the host activity to ChapterDownloadActivity, so the
 * fragment can only sit in that activity.
 */
public class JiangyiDownloadFragment extends Fragment {
    private LayoutInflater inflater;

    private MyPullToRefreshListView list;
    private LinearLayout mLinEmpty;

    /**
     * Handout id the service is believed to be downloading. It starts as the activity intent's
     * "videoId" and is taken from the binder by the timer when null. The receiver overwrites it
     * with "handoutId", clears it on status 200, and startNextTask sets it. The timer thread reads
     * and writes it, as does the main thread.
     */
    private String currentDownloadId;
    /**
     * The filtered rows the adapter shows. notfiyDataRefresh replaces it with a new list, so any
     * index into it holds only until the next rebuild.
     */
    private ArrayList<DownloadInfo> downloadingInfos = null;
    /**
     * Null until onServiceConnected runs. The timer checks for null, but the click, delete and
     * bulk methods call it directly, so they need the connection to exist first.
     */
    private DownloadHandoutService.DownloadBinder binder;
    /**
     * Handout id mapped to the holder currently showing it, so progress can update one row without
     * rebinding the list. getView keeps at most one id per holder.
     */
    private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<>();// 记录已创建的viewHolder。
    /**
     * Runs timerTask on its own background thread, never on the UI thread.
     */
    private Timer timter = new Timer();
    private DownloadedReceiver receiver;
    private ShipingDownloadAdapter mShipingDownloadAdapter;
    /**
     * Edit mode: when true, rows show the selection mark, hide their action views, and a row tap
     * toggles selection.
     */
    private boolean bBianji;
    /**
     * Only -1 and other values are told apart. The no-argument constructor leaves it at 0, which
     * shows finished tasks whose subject id is 0.
     */
    private int Subject;
    public JiangyiDownloadFragment() {
        super();
    }

    public JiangyiDownloadFragment(int subject) {
        super();
        this.Subject = subject;
    }

    /**
     * The order matters. initMember reads the launch intent and starts the timer and receiver.
     * bindServer only requests the binder, which arrives later. initData needs the list view made
     * in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMember();
        bindServer();
        initData();
    }

    private void initMember() {
        // "videoId" may be absent. The id then stays null until the timer or the receiver fills
        // it.
        currentDownloadId = getActivity().getIntent().getStringExtra("videoId");

        // Delay 0, period 1000 ms: the first run comes at once, usually before the binder exists,
        // and returns early until it does.
        timter.schedule(timerTask, 0, 1000);
        receiver = new DownloadedReceiver();
        // The receiver is registered on the activity, so onDestroy must unregister it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 an explicit export flag is required for runtime receivers.
            getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
        }
    }

    private Intent service;
    private ServiceConnection serviceConnection;

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The binder is delivered
     * asynchronously to onServiceConnected, not when bindService returns.
     */
    private void bindServer() {
        service = new Intent(getActivity(), DownloadHandoutService.class);
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", name + "");

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast needs the service's onBind to return a
                // DownloadHandoutService.DownloadBinder.
                binder = (DownloadHandoutService.DownloadBinder) service;
            }
        };
        getActivity().bindService(service, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }


    /**
     * Only forwards to the superclass. The buy and viewer screens are started through the
     * activity, so their results go there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The list is created before the adapter is attached, so getCount never sees null.
     */
    private void initData() {
        mShipingDownloadAdapter = new ShipingDownloadAdapter();
        downloadingInfos = new ArrayList<>();
        list.setAdapter(mShipingDownloadAdapter);
        notfiyDataRefresh();
    }

    /**
     * Rebuilds the shown list from the stored download records and refreshes every dependent view.
     * It also tells the host to refresh its pause/start and delete controls, and sends
     * "chapter.chapter.start" with flag 1. Each caller that changes a record's status or removes a
     * record calls this afterwards so the row shows the change.
     */
    private void notfiyDataRefresh() {

            downloadingInfos = new ArrayList<>();
            List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
            //按照siteId排序
            downloadInfos.sort(Comparator.comparingInt(DownloadInfo::getSiteId));
            Log.v("jiangyiDownloadFragment","downloadInfos = "+downloadInfos.size());
            for (DownloadInfo downloadInfo : downloadInfos) {
                // Example: with Subject -1, a record with status 300 and subject 5 is shown, but
                // one with status 400, or with subject -2, is not. With Subject 5, only records
                // with status 400 and subject 5 are shown.
                if (Subject == -1) {
                    //未下载完成
                    if (downloadInfo.getStatus() != 400 && downloadInfo.getSubjectId() != -1 && downloadInfo.getSubjectId() != -2) {
                        this.downloadingInfos.add(downloadInfo);
                    }
                } else {
                    //已下载
                    if (downloadInfo.getStatus() == 400 && downloadInfo.getSubjectId() == Subject) {
                        this.downloadingInfos.add(downloadInfo);
                    }
                }
            }
            mShipingDownloadAdapter.notifyDataSetChanged();

            ((ChapterDownloadActivity) getActivity()).refreshPauseStartViewState();
            ((ChapterDownloadActivity) getActivity()).refreshSelectDelViewState();
            Intent intent = new Intent("chapter.chapter.start");
            intent.putExtra("flag", 1);
            getActivity().sendBroadcast(intent);

            // The empty placeholder shows only when the filter kept no rows.
            if (this.downloadingInfos.size() == 0) {
                mLinEmpty.setVisibility(View.VISIBLE);
            } else {
                mLinEmpty.setVisibility(View.GONE);
            }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for the adapter, which inflates rows with it, so getView needs onCreateView to have
        // run.
        this.inflater = inflater;
        View inflate = inflater.inflate(R.layout.activity_shiping_downloaded, null);
        list = inflate.findViewById(R.id.list);
        mLinEmpty = inflate.findViewById(R.id.lin_empty);
        return inflate;
    }

    /**
     * Created with no Looper, so it uses the looper of the thread that builds the fragment. The
     * timer thread only posts messages to it, so row views are touched on that thread.
     */
    private Handler handler = new Handler() {
        // Both fields persist across messages. currentPosition is the row index of the posted id,
        // and currentProgress is the last progress value written.
        private int currentPosition = -1;
        private int currentProgress = 0;

        public void handleMessage(Message msg) {
            String videoId = (String) msg.obj;
            if (videoId == null) {
                return;
            }

            //如果下载信息表为空，直接返回。
            if (downloadingInfos.isEmpty()) {
                return;
            }

            // currentPosition is -1 when videoId is not in the list, and no row is then updated.
            resetHandlingVideoId(videoId);
            // Zero or less means nothing to write, and the row keeps its last value.
            int progress = binder.getProgress();
            if (progress > 0 && currentPosition != -1) {
                //如果当前进度和刷新前进度一致，直接返回。
                if (currentProgress == progress) {
                    return;
                }
                currentProgress = progress;
                // The list may have shrunk after resetHandlingVideoId found the index, so the
                // index is checked again before use.
                if (currentPosition >= downloadingInfos.size()) {
                    return;
                }
                // Removing and re-inserting at the same index swaps the entry in place and keeps
                // the row order. updateDownloadInfo saves the new progress to the stored record.
                DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
                downloadInfo.setProgress(binder.getProgress());
                downloadInfo.setProgressText(binder.getProgressText());
                DataSetHandout.updateDownloadInfo(downloadInfo);

                downloadingInfos.add(currentPosition, downloadInfo);


                // Redraws only the cached row instead of calling notifyDataSetChanged, so the
                // whole list is not rebound every second.
                setProgress(downloadInfo);
            }
            super.handleMessage(msg);
        }

        // Linear search by handout id. The first match wins, and -1 means the id is not shown in
        // this list.
        private void resetHandlingVideoId(String videoId) {
            currentPosition = -1;
            for (DownloadInfo downloadInfo : downloadingInfos) {
                if (downloadInfo.getHandoutId().equals(videoId)) {
                    currentPosition = downloadingInfos.indexOf(downloadInfo);
                    break;
                }
            }
        }

    };
    /**
     * Background tick. It returns while there is no binder or the service is stopped, and it
     * adopts the service's handout id when none is known. It posts a message rather than touching
     * views, since it runs off the UI thread.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (binder == null || binder.isStop()) {
                return;
            }
            if (currentDownloadId == null) {
                currentDownloadId = binder.getHandoutId();
            }
            if (currentDownloadId != null && !downloadingInfos.isEmpty()) {
                Message message = new Message();
                message.obj = currentDownloadId;
                handler.sendMessage(message);
            }
        }
    };

    private class DownloadedReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // The extra is optional, so an update without it keeps the current id.
            if (intent.getStringExtra("handoutId") != null) {
                currentDownloadId = intent.getStringExtra("handoutId");
            }
            int downloadStatus = intent.getIntExtra("status", -1);
            Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
            // Status 200 clears the id, so the next tick takes it from binder.getHandoutId().
            if (downloadStatus == 200) {
                currentDownloadId = null;
            }

            // The list is rebuilt on every broadcast, whatever the status, so each status change
            // the service reports reaches the rows.
            notfiyDataRefresh();
            int errorCode = intent.getIntExtra("errorCode", -1);
            // Only these three SDK error codes show a toast. A missing extra (-1) or any other
            // code shows nothing.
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
     * Undoes the binding and the receiver made in onActivityCreated and stops the tick from
     * posting more messages. It needs the activity to still be attached.
     */
    @Override
    public void onDestroy() {
        getActivity().unbindService(serviceConnection);
        getActivity().unregisterReceiver(receiver);
        timerTask.cancel();
        super.onDestroy();
    }

    /**
     * The handout id is read when the dialog opens, so a list rebuild before confirming cannot
     * change which item is deleted.
     */
    public void showCancelDialog(final int position) {
        final String videoId = downloadingInfos.get(position).getHandoutId();
        new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[]{"取消", "确认"}, false,
                new OnDialogListener() {

                    public void onLeftButton() {
                        super.onLeftButton();
                    }

                    @Override
                    public void onRightButton() {
                        super.onRightButton();
                        delDownlaodTask(videoId);
                    }
                });
    }

    /**
     * Does nothing when no task qualifies. Otherwise it resets the service, records the new
     * current id and starts the service again with the id and URL as extras.
     */
    protected void startNextTask() {
        DownloadInfo nextTask = getNextDownloadId();
        if (nextTask != null) {
            Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: " + nextTask.getHandoutURL());
            binder.resetDowloadService();
            currentDownloadId = nextTask.getHandoutId();
            Intent downloaddingIntent = new Intent(getActivity(), DownloadHandoutService.class);
            downloaddingIntent.putExtra("handoutId", currentDownloadId);
            downloaddingIntent.putExtra("downloadUrl", nextTask.getHandoutURL());
            getActivity().startService(downloaddingIntent);
        }
    }

    /**
     * A running task that is deleted is cancelled and replaced before its file and record are
     * removed. The list is then rebuilt without it.
     */
    public void delDownlaodTask(String downloadId) {
        if (!binder.isStop() && downloadId.equals(currentDownloadId)) {
            //若被删除的下载任务正在下载，取消该任务，然后启动下一个任务。
            binder.cancel();
            startNextTask();
        }
        MediaUtil.delHandoutFile(downloadId);
        DataSetHandout.removeDownloadInfo(downloadId);
        notfiyDataRefresh();
    }

    //获取下一个等待态
    private DownloadInfo getNextDownloadId() {
        if (downloadingInfos.isEmpty()) {
            return null;
        }

        DownloadInfo mDownloadInfo = null;


        if (ExamApplication.getHandoutPriorityDownload() != null) {
            DownloadInfo PriDownload = ExamApplication.getHandoutPriorityDownload();
            Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= " + PriDownload);
            ExamApplication.setHandoutPriorityDownload(null);
            return PriDownload;
        } else {

            for (int i = 0; i < downloadingInfos.size(); i++) {
                DownloadInfo downloadInfo = downloadingInfos.get(i);
                if (downloadInfo.getStatus() == 100) {
                    mDownloadInfo = downloadInfo;
                    break;
                }
            }

            if (mDownloadInfo != null) {
                Log.v("DownloadedHandoutService", "getNextDownloadId（） = " + mDownloadInfo.getHandoutId());
            }
            return mDownloadInfo;
        }
    }

    /**
     * Changes only the stored record, not the shown list. Callers follow with notfiyDataRefresh to
     * show the new status. An unknown id does nothing.
     */
    private void updateDownloadInfoByStatus(int status, String videoId) {
        DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(videoId);

        if (downloadInfo == null) {
            return;
        }
        downloadInfo.setStatus(status);
        DataSetHandout.updateDownloadInfo(downloadInfo);
    }

    /**
     * Rebinding every row applies the edit-mode visibility in getView.
     */
    public void notifySetChangeBianji(boolean b) {
        bBianji = b;
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Row views cached on the row's tag. state shows the download speed and is visible only for
     * status 200.
     */
    class ViewHolder {
        TextView tvName;// 讲义名称
        TextView tvDownloadSize;// 已下载文件大小/文件大小
        ColorTextView tvDownloadState;// 下载状态
        ProgressBar progress;// 下载进度
        ColorTextView btnDownload;// 下载按钮
        ColorImageView imCheckSelect;// 编辑选择标志
        TextView tvBtnBuy;// 购买按钮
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = convertView.findViewById(R.id.tv_name);
                viewHolder.tvDownloadSize = convertView.findViewById(R.id.tv_download_size);
                viewHolder.tvDownloadState = convertView.findViewById(R.id.tv_download_state);
                viewHolder.progress =  convertView.findViewById(R.id.progress);
                viewHolder.btnDownload =  convertView.findViewById(R.id.btn_download);
                viewHolder.imCheckSelect = convertView.findViewById(R.id.im_check_select);
                viewHolder.tvBtnBuy = convertView.findViewById(R.id.btn_buy);
                viewHolder.state = convertView.findViewById(R.id.state);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DownloadInfo downloadInfo = downloadingInfos.get(position);
            viewHolder.tvName.setText(downloadInfo.getName());
            viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
            viewHolder.tvName.setText(downloadInfo.getName());
            viewHolder.progress.setProgress(downloadInfo.getProgress());
            // Finished rows hide the progress views and show the total size from getChapterSize.
            // Other rows show the progress text the handler last saved.
            if (downloadInfo.getStatus() == 400) {
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.tvDownloadState.setVisibility(View.GONE);
                viewHolder.tvDownloadSize.setText(ParamsUtil.byteTo(downloadInfo.getChapterSize()));
            } else {
                viewHolder.progress.setVisibility(View.VISIBLE);
                viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
                viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
            }

            if (downloadInfo.isSelectState()) {
                viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
            } else {
                viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
            }

            // Rows are recycled, so an old id still pointing at this holder is dropped before the
            // holder is mapped to the item it now shows.
            Iterator<SoftReference<ViewHolder>> cached = progressCache.values().iterator();
            while (cached.hasNext()) {
                if (cached.next().get() == viewHolder) {
                    cached.remove();
                }
            }
            progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(viewHolder));
            viewHolder.state.setVisibility(View.GONE);
            // Status colours and icons are set only while the fragment is attached.
            if (JiangyiDownloadFragment.this.isAdded()) {
                // 100 等待，200 下载中，300 暂停，400 已完成
                if (downloadInfo.getStatus() == 100) {
                    viewHolder.btnDownload.setDrawRight(R.attr.chapter_wait);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else if (downloadInfo.getStatus() == 200) {
                    viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
                    viewHolder.state.setVisibility(View.VISIBLE);
                    // getView and setProgress share one speed sampler. A call less than 2 s after
                    // the last sample gets "-1", and the row then shows "0k/s".
                    String netSpeed = getNetSpeed();
                    if (!"-1".equals(netSpeed)) {
                        viewHolder.state.setText(netSpeed);
                    } else {
                        viewHolder.state.setText("0k/s");
                    }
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


            // Edit mode hides the action, state and buy views in favour of the selection mark.
            if (bBianji) {
                viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
                viewHolder.btnDownload.setVisibility(View.INVISIBLE);
                viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.imCheckSelect.setVisibility(View.GONE);
                // A finished task whose parent site has lecture data from LocalDataOut gets the
                // buy button in place of the action button. Other rows get the action button and
                // their normal status text.
                if (downloadInfo.getStatus()
                        == 400
                        && LocalDataOut.getInstance().hasLectureData("" + downloadInfo.getParentSiteId())) {
                    viewHolder.btnDownload.setVisibility(View.INVISIBLE);
                    viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                    viewHolder.tvBtnBuy.setVisibility(View.VISIBLE);
                    viewHolder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.tvDownloadState.setText("已过期");
                } else {
                    viewHolder.btnDownload.setVisibility(View.VISIBLE);
                    if (downloadInfo.getStatus()
                            == 400) {
                        viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
                    viewHolder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
                    viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
                }
            }


            // The request goes through the activity with code 0x111, so the result goes to the
            // activity, not to this fragment.
            viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentSecure = new Intent(getActivity(), SecurePayInfo2Activity.class);
                    intentSecure.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
                    intentSecure.putExtra("chapterType", false);
                    getActivity().startActivityForResult(intentSecure, 0x111);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();


                    ((ChapterDownloadActivity) getActivity()).refreshSelectDelViewState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            // A row tap toggles selection only in edit mode. Otherwise it is only tracked.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bBianji) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((ChapterDownloadActivity) getActivity()).refreshSelectDelViewState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            // Needs MANAGE_EXTERNAL_STORAGE. Without it, a notice dialog is shown first and the
            // permission is requested on submit. The task acts only when every requested
            // permission is granted, and a refusal does nothing. What the tap does depends on the
            // status, in startChapterWebViewActivity.
            viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!XXPermissions.isGranted(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        new XieYiRWDialog(getActivity(), "查看本地讲义", new XieYiRWDialog.Listener() {
                            @Override
                            public void submit() {
                                XXPermissions.with(requireContext())
                                        .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                                        .request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(@NonNull List<String> permissions, boolean all) {
                                                if (all) {
                                                    startChapterWebViewActivity(downloadInfo);
                                                }
                                            }
                                        });

                            }
                        }).show();
                    } else {
                        startChapterWebViewActivity(downloadInfo);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Returning false reports the long press as not consumed. The dialog still opens for
            // the captured position.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showCancelDialog(position);
                    return false;
                }
            });

            return convertView;
        }

        /**
         * Acts on a tapped row by its status. Waiting (100): the service is paused, the tapped
         * task becomes the priority task, the service's task goes back to 100 and the tapped one
         * to 200, so startNextTask picks the tapped one. Downloading (200): the service's current
         * task is marked 300. Paused (300) and others: the task starts at once if the service is
         * not downloading, otherwise it waits as 100. Finished (400): the viewer opens.
         */
        private void startChapterWebViewActivity(DownloadInfo downloadInfo) {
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
                // The status is written to the service's current handout id, not the tapped row's,
                // so the task that was actually running is the one marked paused.
                updateDownloadInfoByStatus(300, binder.getHandoutId());
                notfiyDataRefresh();
                startNextTask();
            } else if (downloadInfo.getStatus() == 300) {
                Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                if (binder.getDownloadStatus() != 200) {
                    updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
                    notfiyDataRefresh();
                    // The status is set before the priority slot. The refresh in between still
                    // shows this row, so getNextDownloadId does not return null early.
                    ExamApplication.setHandoutPriorityDownload(downloadInfo);
                    startNextTask();
                } else {
                    updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
                    notfiyDataRefresh();
                }

            } else if (downloadInfo.getStatus() == 400) {
                // A non-zero chapter course id opens the chapter web view with the whole shown
                // list and no neighbouring items. Otherwise the handout viewer opens with this
                // item's URLs, id and name.
                if (downloadInfo.getChapterCourseId() != 0) {
                    Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
                    intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
                    intent.putExtra("siteId",downloadInfo.getSiteId()+"");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PreDownloadInfo", null);
                    bundle.putSerializable("NextDownloadInfo", null);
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
        }
    }

    /**
     * Redraws the cached row for this handout. It returns quietly when no row is mapped or the
     * holder has been reclaimed.
     */
    protected void setProgress(DownloadInfo downloadInfo) {
        Log.v("progress", "downloadInfo.getHandoutId() = " + downloadInfo.getHandoutId());
        SoftReference<ViewHolder> softReference = progressCache.get(downloadInfo.getHandoutId());
        if (softReference == null) {
            return;
        }

        ViewHolder viewHolder = softReference.get();
        if (viewHolder == null) {
            return;
        }

        viewHolder.progress.setProgress(downloadInfo.getProgress());
        viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
        //设置下载速度
        String netSpeed = getNetSpeed();
        if (!"-1".equals(netSpeed)) {

            viewHolder.state.setText(netSpeed);
        } else {

            viewHolder.state.setText("0k/s");
        }
    }


    /**
     * Counts selected rows. A null or empty list gives 0.
     */
    public int getDelNumber() {
        int nSelectCount = 0;
        if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
            for (int i = 0; i < downloadingInfos.size(); i++) {
                DownloadInfo info = downloadingInfos.get(i);
                if (info.isSelectState()) {
                    nSelectCount++;
                }
            }
        }

        return nSelectCount;
    }

    /**
     * An empty list counts as all selected. Otherwise it compares the row count with getDelNumber.
     */
    public boolean isSlelctAll() {
        if (downloadingInfos == null || downloadingInfos.isEmpty()) {
            return true;
        }

        return downloadingInfos.size() <= getDelNumber();
    }

    /**
     * Summarises the rows for the host's pause/start control: 0 none active, 1 only paused, 2 only
     * downloading, 3 both. Waiting counts as downloading, and also as paused when nothing is
     * actually downloading. Examples: only a waiting row gives 3; downloading plus waiting gives
     * 2; only paused gives 1; an empty list gives 0. The four branches cover every case, so -1 is
     * never returned.
     */
    public int getViewState() {
        int nState = -1;
        boolean bHasWait = false;
        boolean bHasDownload = false;
        boolean bHasPause = false;

        if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
            for (int i = 0; i < downloadingInfos.size(); i++) {
                DownloadInfo info = downloadingInfos.get(i);
                Log.v("refreshPauseStartViewState", "i = " + i + ",size = " + downloadingInfos.size() + ",downloadInfo.getStatus() = " + info.getStatus());
                if (info.getStatus() == 300) {
                    bHasPause = true;
                }

                if (info.getStatus() == 200) {
                    bHasDownload = true;
                }

                if (info.getStatus() == 100) {
                    bHasWait = true;
                }
            }
        }

        bHasPause = bHasPause || (bHasWait && !bHasDownload);
        bHasDownload = bHasDownload || bHasWait;

        if (bHasDownload && bHasPause) {
            nState = 3;
        } else if (!bHasDownload && !bHasPause) {
            nState = 0;
        } else if (bHasDownload && !bHasPause) {
            nState = 2;
        } else if (!bHasDownload && bHasPause) {
            nState = 1;
        }


        return nState;
    }

    /**
     * Marks every stored task as waiting. It starts the first one only if the service is not
     * already downloading, so a running download continues.
     */
    public void notifyAllTaskDownload() {
        DataSetHandout.updateAllDownloadWait();
        notfiyDataRefresh();
        if (binder.getDownloadStatus() != 200) {
            Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个wait的任务");
            startNextTask();
        }
    }

    /**
     * Pauses the service first, then marks every stored task paused so the rows match.
     */
    public void notifyAllTaskPause() {
        binder.pause();
        DataSetHandout.updateAllDownloadPause();
        notfiyDataRefresh();
    }

    /**
     * Deletes each selected task's file and record and cancels the service if the running task is
     * among them. It saves once after the loop. The next task is started only after the rebuild,
     * so it is picked from the rows that remain.
     */
    public void delSelectItem() {
        boolean cancelledCurrent = false;
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo info = downloadingInfos.get(i);
            if (info.isSelectState()) {
                String handoutId = info.getHandoutId();
                MediaUtil.delHandoutFile(handoutId);
                DataSetHandout.removeDownloadInfo(handoutId);
                if (!binder.isStop() && handoutId.equals(currentDownloadId)) {
                    //若被删除的下载任务正在下载，取消该任务，列表刷新后再启动下一个任务。
                    binder.cancel();
                    cancelledCurrent = true;
                }
            }
        }

        DataSetHandout.saveData();
        notfiyDataRefresh();
        if (cancelledCurrent) {
            startNextTask();
        }
        // 通知折叠列表刷新课件数据
        getActivity().sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));
    }

    /**
     * Selects every shown row. Only the records in the shown list change.
     */
    public void selectAllItem() {
        for (int i = 0; i < downloadingInfos.size(); ++i) {
            DownloadInfo info = downloadingInfos.get(i);
            info.setSelectState(true);
        }
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    public boolean isEmptyData() {
        return downloadingInfos == null || downloadingInfos.size() == 0;
    }

    /**
     * Clears the selection on every shown row.
     */
    public void cancelAllItem() {
        for (int i = 0; i < downloadingInfos.size(); ++i) {
            DownloadInfo info = downloadingInfos.get(i);
            info.setSelectState(false);
        }
        mShipingDownloadAdapter.notifyDataSetChanged();

    }

    public void refreshJiangyiAdapter() {
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * The last sample of received kilobytes and its time. Both start at 0, so the first sample
     * spans from the epoch and gives a speed near 0.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;


    /**
     * Returns "-1" if less than 2 s has passed since the last sample. Otherwise it takes the KB
     * received per second since then and starts a new sample. Example: 3000 KB over 2500 ms gives
     * 1200, which is over 1024, so 1200/1024 is shown as "1.17M/s". 800 KB over 2000 ms gives "400
     * k/s".
     */
    private String getNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        if (nowTimeStamp - lastTimeStamp < 1000 * 2) {
            return "-1";
        } else {
            long speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);//毫秒转换

            lastTimeStamp = nowTimeStamp;
            lastTotalRxBytes = nowTotalRxBytes;
            if (speed > 1024) {
                float fSpeed = (float) speed / 1024;
                DecimalFormat df = new DecimalFormat("0.00");//保留两位小数
                return df.format(fSpeed) + "M/s";
            } else {
                return speed + " k/s";
            }
        }

    }

    /**
     * Returns 0 when the app's per-uid counter is TrafficStats.UNSUPPORTED. Otherwise it returns
     * the device-wide received bytes divided by 1024, which is the KB figure getNetSpeed works in.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    /**
     * These lifecycle overrides call the superclass and then report the fragment's pause, resume,
     * view creation, visibility hint and hidden state to the Sensors Data tracker.
     */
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
