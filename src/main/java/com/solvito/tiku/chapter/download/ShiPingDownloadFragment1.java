/*
 * Lists a subject's chapter-video downloads from the DataSetVadio store and drives them through
 * DownloadChapterService. The fragment binds the service for its binder and registers a receiver
 * for the service's "chapter.service.downloading" broadcasts. A one-second Timer posts the current
 * video id to a main-thread Handler, which copies the binder's progress into the matching row. Row
 * buttons and the host LiveDownload2Activity change item statuses in the store and rebuild the
 * list with notfiyDataRefresh; startNextTask then hands the next video to the service. The row
 * status codes 100, 200, 300 and 400 choose each row's icon, text and click action.
 */
package com.solvito.tiku.chapter.download;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.LocalDataOut;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Handler below is an anonymous inner subclass that holds a reference to this fragment, which
 * lint reports as a possible leak; the annotation suppresses that warning for the class.
 */
@SuppressLint("HandlerLeak")
public class ShiPingDownloadFragment1 extends Fragment {

    /**
     * Null until onServiceConnected runs. The timer task checks for null, but the click handlers
     * and the bulk pause, start and delete methods call it directly, so they require the service
     * connection to have completed.
     */
    private DownloadChapterService.DownloadBinder binder;
    /**
     * Id of the video the service is taken to be working on. It starts from the host activity's
     * "videoId" extra and is then set by the receiver, the timer task and startNextTask. The
     * receiver clears it on status 200.
     */
    private String currentDownloadId;
    private MyPullToRefreshListView list;
    private ShipingDownloadAdapter mShipingDownloadAdapter;
    private Intent service;
    private ServiceConnection serviceConnection;
    /**
     * One Timer thread runs timerTask every 1000 ms for the fragment's lifetime.
     */
    private Timer timter = new Timer();
    private DownloadedReceiver receiver;
    /**
     * Maps a videoId to the soft-referenced holder last bound for that video, so setProgress can
     * update one row without rebinding the whole list. A recycled holder can sit under several
     * ids; the latest bind wins.
     */
    private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();
    private LayoutInflater inflater;
    /**
     * The filtered list the adapter shows. notfiyDataRefresh replaces it with a fresh list on each
     * call. The timer thread also reads it.
     */
    private List<DownloadInfo> downloadingInfos;
    /**
     * Only ever assigned false in this class; the receiver rebinds the service when it is true.
     */
    private boolean isBind;
    private LinearLayout mLinEmpty;
    /**
     * Edit mode, set through notifySetChangeShiPing. While true, rows show a selection check box
     * and no action buttons.
     */
    private boolean isBianJiState = false;
    /**
     * -1 lists the items whose status is not 400; any other value lists the items with status 400.
     */
    private int SubjectId;
    /**
     * The id is also put in the arguments, so that when the framework recreates the fragment with
     * the no-argument constructor, onCreateView reads it back.
     */
    public ShiPingDownloadFragment1(int subjectId) {
        Log.v("ShiPingDownloadFragment", "subjectId = " + subjectId);
        SubjectId = subjectId;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectId", subjectId);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the fragment; SubjectId then comes only from the saved
     * arguments.
     */
    public ShiPingDownloadFragment1() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMember();
        bindServer();
        initData();
    }

    /**
     * The timer starts at once with a zero delay. The receiver is registered on the host activity,
     * which onDestroy must unregister.
     */
    private void initMember() {
        currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
        timter.schedule(timerTask, 0, 1000);
        receiver = new DownloadedReceiver();
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // this app's own process reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, new IntentFilter("chapter.service.downloading"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter("chapter.service.downloading"));
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. The binder arrives asynchronously
     * in onServiceConnected, so code that runs right after this call cannot rely on it.
     */
    private void bindServer() {
        service = new Intent(getActivity(), DownloadChapterService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", "" + name);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DownloadChapterService.DownloadBinder) service;
            }
        };
        getActivity().bindService(service, serviceConnection, android.content.Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The adapter is attached before the first refresh, because notfiyDataRefresh calls
     * notifyDataSetChanged on it.
     */
    private void initData() {
        mShipingDownloadAdapter = new ShipingDownloadAdapter();
        downloadingInfos = new ArrayList<>();
        list.setAdapter(mShipingDownloadAdapter);
        notfiyDataRefresh();
    }

    /**
     * Rebuilds downloadingInfos from every item in DataSetVadio. It then redraws the rows, asks
     * the host to refresh its pause/start and delete controls, broadcasts "chapter.chapter.start"
     * with flag 1, and shows the empty view when nothing matched. The host activity must be a
     * LiveDownload2Activity, because it is cast to that type.
     */
    private void notfiyDataRefresh() {
        downloadingInfos = new ArrayList<>();
        for (DownloadInfo dInfo : DataSetVadio.getDownloadInfos()) {
            // Items whose subject id is not -2 are never listed. For example, an item with status
            // 200 and subject id -2 appears when SubjectId is -1, but not when SubjectId is 5. An
            // item with status 400 shows the reverse.
            if (SubjectId == -1) {
                if (dInfo.getStatus() != 400) {
                    if (dInfo.getSubjectId() == -2) {
                        downloadingInfos.add(dInfo);
                    }
                }
            } else {
                if (dInfo.getStatus() == 400) {
                    if (dInfo.getSubjectId() == -2) {
                        downloadingInfos.add(dInfo);
                    }
                }
            }
        }
        // The adapter reads the field directly, so replacing the list and then notifying is enough
        // to redraw it.
        mShipingDownloadAdapter.notifyDataSetChanged();
        ((LiveDownload2Activity) getActivity()).refreshPauseStartViewState();
        ((LiveDownload2Activity) getActivity()).refreshSelectDelViewState();
        Intent intent_notify_picast = new Intent("chapter.chapter.start");
        intent_notify_picast.putExtra("flag", 1);
        getActivity().sendBroadcast(intent_notify_picast);

        if (downloadingInfos.size() == 0) {
            mLinEmpty.setVisibility(View.VISIBLE);
        } else {
            mLinEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
        if (getArguments() != null) {
            SubjectId = getArguments().getInt("SubjectId");
        }
        list = (MyPullToRefreshListView) view.findViewById(R.id.list);
        mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
        return view;
    }

    @Override
    public void onDestroy() {
        // Undoes the set-up steps in reverse: it unbinds the service, removes the receiver and
        // cancels the periodic task. The service, receiver and task were all set up through the
        // activity, so the activity must still be available here.
        getActivity().unbindService(serviceConnection);
        getActivity().unregisterReceiver(receiver);
        timerTask.cancel();
        isBind = false;
        super.onDestroy();
    }

    /**
     * Runs on the Timer thread, so it does no UI work itself. It only posts the id to the handler,
     * which runs on the main thread. When no id is known yet, it adopts the service's current
     * video id. Ticks are skipped while the binder is missing or reports that it has stopped.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (binder != null && !binder.isStop()) {
                if (currentDownloadId == null) {
                    currentDownloadId = binder.getVideoId();
                }
                if (currentDownloadId != null && !downloadingInfos.isEmpty()) {
                    Message msg = new Message();
                    msg.obj = currentDownloadId;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Receives the service's status broadcasts, which carry optional "videoId", "status" and
     * "errorCode" extras.
     */
    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (isBind) bindServer();
            if (intent.getStringExtra("videoId") != null)
                currentDownloadId = intent.getStringExtra("videoId");
            int downloadStatus = intent.getIntExtra("status", -1);
            Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
            // Clearing the id on status 200 makes the next timer tick take the id again from the
            // binder.
            if (downloadStatus == 200)
                currentDownloadId = null;
            // The list is rebuilt before any error toast, so the rows already show the new status
            // when the message appears.
            notfiyDataRefresh();

            // A missing errorCode defaults to -1. Each of the three SDK error codes shows its own
            // toast; any other value shows nothing.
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
     * Created on the thread that constructs the fragment, normally the main thread, so
     * handleMessage may touch views. Its three fields carry state from one tick to the next.
     */
    private Handler handler = new Handler() {
        private String handlingVideoId = null;
        // Stays -1 until an id is found in the list. After that it keeps the last index found,
        // even when a later id has no match.
        private int currentPosition = -1;
        // The last progress value applied. A tick that reports the same value returns early, so
        // the row is not rewritten every second.
        private int currentProgress = 0;

        @Override
        public void handleMessage(Message msg) {
            String id = (String) msg.obj;
            if (id == null || downloadingInfos.isEmpty())
                return;
            resetHandlingVideoId(id);
            int progress = binder.getProgress();
            // For example, if the binder reports 35 on two ticks in a row, the second tick stops
            // here. A progress of 0 or less never updates a row.
            if (progress <= 0 || currentPosition == -1 || currentProgress == progress)
                return;
            else
                currentProgress = progress;
            // The list may have been rebuilt with fewer items since the index was recorded. An
            // index past its end is skipped so that remove cannot throw.
            if (currentPosition >= downloadingInfos.size())
                return;
            // The row is updated only when the video whose progress the service reports is the
            // same as its current video. This keeps one video's progress from being written onto
            // another video's row.
            if (binder.getHandVideoIdProgess().equals(binder.getVideoId())) {
                // The item is removed and reinserted at the same index, so the list order stays
                // the same while the stored item gets the new progress and text.
                DownloadInfo info = downloadingInfos.remove(currentPosition);
                info.setProgress(binder.getProgress());
                info.setProgressText(binder.getProgressText());
                DataSetVadio.updateDownloadInfo(info);
                downloadingInfos.add(currentPosition, info);
                setProgress(info);
            } else {
                Log.v("Handler", "handleProcess--- progress= " + progress + " , -- getHandVideoIdProgess = " + binder.getHandVideoIdProgess() + ",binderID = " + binder.getVideoId() + ",binder is 不同，屏蔽");
            }
            super.handleMessage(msg);
        }

        // A linear scan that stops at the first item with the given id. When no item matches, both
        // fields keep their previous values.
        private void resetHandlingVideoId(String enqueueId) {
            for (DownloadInfo info : downloadingInfos) {
                if (info.getVideoId().equals(enqueueId)) {
                    handlingVideoId = enqueueId;
                    currentPosition = downloadingInfos.indexOf(info);
                    break;
                }
            }
        }

    };
    /**
     * The received-kilobyte count and time of the last sample that getNetSpeed uses to work out a
     * rate.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    /**
     * Resets the service and starts it again with the chosen video's id and saved progress as
     * extras. The service may therefore resume from that progress. When getNextDownloadId finds
     * nothing, nothing happens.
     */
    protected void startNextTask() {
        DownloadInfo downloadInfo = getNextDownloadId();
        if (downloadInfo != null) {
            binder.resetDowloadService();
            currentDownloadId = downloadInfo.getVideoId();
            Intent startIntent = new Intent(getActivity(), DownloadChapterService.class);
            startIntent.putExtra("videoId", currentDownloadId);
            startIntent.putExtra("progress", downloadInfo.getProgress());
            getActivity().startService(startIntent);
        }
    }

    /**
     * The views of one row, kept as the row view's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        ProgressBar progress;
        TextView tvDownloadSize, tvName,tvBtnBuy;
        ColorTextView tvDownloadState, btnDownload,state ;
        ColorImageView imCheckSelect ;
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
         * A recycled convertView brings its holder along through the tag. Every visibility, text
         * and listener below is set again on each bind, so no state from the row's previous item
         * remains.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tvDownloadSize = (TextView) convertView
                        .findViewById(R.id.tv_download_size);
                holder.tvDownloadState = (ColorTextView) convertView
                        .findViewById(R.id.tv_download_state);
                holder.progress = (ProgressBar) convertView
                        .findViewById(R.id.progress);
                holder.btnDownload = (ColorTextView) convertView
                        .findViewById(R.id.btn_download);
                holder.imCheckSelect = (ColorImageView) convertView
                        .findViewById(R.id.im_check_select);
                holder.tvBtnBuy = (TextView) convertView
                        .findViewById(R.id.btn_buy);
                holder.state = (ColorTextView) convertView
                        .findViewById(R.id.state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DownloadInfo downloadInfo = downloadingInfos
                    .get(position);
            // Records the row index so that setProgress can check whether this item is currently
            // on screen.
            downloadInfo.setItemPosition(position);
            holder.progress.setProgress(downloadInfo.getProgress());
            holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
            holder.tvName.setText(downloadInfo.getName());
            // Rows with status 400 hide the progress bar and state text, and show the chapter size
            // in place of the progress text.
            if (downloadInfo.getStatus() == 400) {
                holder.progress.setVisibility(View.GONE);
                holder.tvDownloadState.setVisibility(View.GONE);
                holder.tvDownloadSize.setText(downloadInfo.getChapterSize() + " M");
            } else {
                holder.progress.setVisibility(View.VISIBLE);
                holder.tvDownloadState.setVisibility(View.VISIBLE);
                holder.tvDownloadSize.setText(downloadInfo.getProgressText());
            }
            Log.v("Handler", "Handler:: " + downloadInfo.getVideoId());

            if (downloadInfo.isSelectState()) {
                holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
            } else {
                holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
            }

            // Edit mode hides the action controls and shows only the check box. The else branch
            // then chooses between the buy button and the download button.
            if (isBianJiState) {
                holder.imCheckSelect.setVisibility(View.VISIBLE);
                holder.btnDownload.setVisibility(View.INVISIBLE);
                holder.tvDownloadState.setVisibility(View.INVISIBLE);
                holder.tvBtnBuy.setVisibility(View.INVISIBLE);
            } else {
                holder.imCheckSelect.setVisibility(View.GONE);
                // A status-400 item whose parent site id has course data in LocalDataOut shows the
                // buy button and the "已过期" state text in place of its download button.
                if (downloadInfo.getStatus() == 400 && LocalDataOut.getInstance().hasCourerData("" + downloadInfo.getParentSiteId())) {
                    holder.btnDownload.setVisibility(View.INVISIBLE);
                    holder.tvDownloadState.setVisibility(View.INVISIBLE);
                    holder.tvBtnBuy.setVisibility(View.VISIBLE);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_bai);
                    holder.tvDownloadState.setText("已过期");
                } else {
                    holder.btnDownload.setVisibility(View.VISIBLE);
                    if (downloadInfo.getStatus() == 400) {
                        holder.tvDownloadState.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tvDownloadState.setVisibility(View.VISIBLE);
                    }
                    holder.tvBtnBuy.setVisibility(View.INVISIBLE);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                    holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
                }
            }

            Log.v("convertView", "downloadInfo.getVideoId() = "
                    + downloadInfo.getVideoId() + " ,position = " + position);
            // The cache entry is written on every bind, so the holder now showing this video is
            // the one that setProgress finds.
            progressCache.put(
                    downloadInfo.getVideoId(), new SoftReference<ViewHolder>(
                            holder));
            holder.state.setVisibility(View.GONE);
            // The status-200 branch calls getNetSpeed, which uses getActivity(), so the whole
            // branch needs the fragment to be attached.
            if (isAdded()) {
                if (downloadInfo.getStatus() == 100) {
                    holder.btnDownload.setDrawRight(R.attr.chapter_wait);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else if (downloadInfo.getStatus() == 200) {
                    holder.btnDownload.setDrawRight(R.attr.chapter_download);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
                    holder.state.setVisibility(View.VISIBLE);
                    // getNetSpeed returns "-1" when less than two seconds have passed since its
                    // last sample, and the row then shows "0k/s".
                    String str = getNetSpeed();
                    if (!"-1".equals(str)) {
                        holder.state.setText(str);
                    } else {
                        holder.state.setText("0k/s");
                    }
                } else if (downloadInfo.getStatus() == 300) {
                    holder.btnDownload.setDrawRight(R.attr.chapter_pause);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else if (downloadInfo.getStatus() == 400) {
                    holder.btnDownload.setDrawRight(R.attr.new_chapter_play_icon);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else {
                    holder.btnDownload.setDrawRight(R.attr.chapter_download);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
                }
            }
            // Toggling the check box redraws the list and lets the host update its delete
            // controls, which read getDelNumber and isSlelctAll.
            holder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((LiveDownload2Activity) getActivity()).refreshSelectDelViewState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Outside edit mode a plain row click changes nothing and is only reported to
            // analytics.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isBianJiState) {
                        downloadInfo.setSelectState(!downloadInfo.isSelectState());
                        notifyDataSetChanged();
                        ((LiveDownload2Activity) getActivity()).refreshSelectDelViewState();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The activity starts the purchase screen with request code 273, so the activity's
            // onActivityResult receives the result, not this fragment's.
            holder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resetIntent = new Intent(getActivity(), SecurePayInfo2Activity.class);
                    resetIntent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
                    resetIntent.putExtra("chapterType", true);
                    getActivity().startActivityForResult(resetIntent, 273);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 100 tapped: the running video is paused and set back to 100, this
                    // item is marked 200 and made the priority task. startNextTask then picks it,
                    // because getNextDownloadId returns the priority item first.
                    if (downloadInfo.getStatus() == 100) {
                        binder.pause();
                        ExamApplication.setVadioPriorityDownload(downloadInfo);// 设置优先下载任务
                        Log.v("DownloadChapterService", "handleStatus--- status= "
                                + binder.getDownloadStatus());
                        updateDownloadInfoByStatus(
                                100,
                                binder.getVideoId());
                        updateDownloadInfoByStatus(
                                200,
                                downloadInfo.getVideoId());// 设置等待下载任务选中
                        notfiyDataRefresh();
                        startNextTask();
                    } else if (downloadInfo.getStatus() == 200) {
                        binder.pause();
                        Log.v("DownloadChapterService",
                                "handleStatus--- status= "
                                        + binder.getDownloadStatus());
                        updateDownloadInfoByStatus(
                                300,
                                binder.getVideoId());
                        notfiyDataRefresh();
                        startNextTask();
                    } else if (downloadInfo.getStatus() == 300) {
                        Log.v("DownloadChapterService",
                                "handleStatus--- status= "
                                        + binder.getDownloadStatus());
                        if (binder.getDownloadStatus() == 200) {
                            updateDownloadInfoByStatus(
                                    100,
                                    downloadInfo.getVideoId());
                            notfiyDataRefresh();
                        } else {
                            updateDownloadInfoByStatus(
                                    200,
                                    downloadInfo.getVideoId());// 设置等待下载任务选中
                            notfiyDataRefresh();
                            ExamApplication
                                    .setVadioPriorityDownload(downloadInfo);// 设置优先下载任务
                            startNextTask();
                        }
                    } else if (downloadInfo.getStatus() == 400) {
                        String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionsChecker mPermissionsChecker = new PermissionsChecker(getActivity());
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            new XieYiRWDialog(getActivity(), "播放本地视频", new XieYiRWDialog.Listener() {

                                @Override
                                public void submit() {
                                    PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
                                }
                            }).show();
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
                            downloadInfos.add(downloadInfo);
                            intent.putExtra("download", true);
                            intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfos);
                            intent.setClass(getActivity(), CCPlayChapterActivity.class);
                            getActivity().startActivity(intent);

                        }
                    } else {
                        Log.v("DownloadChapterService",
                                "handleStatus--- status= "
                                        + binder.getDownloadStatus());
                        if (binder.getDownloadStatus() == 200) {
                            updateDownloadInfoByStatus(
                                    100,
                                    downloadInfo.getVideoId());
                            notfiyDataRefresh();
                        } else {
                            updateDownloadInfoByStatus(
                                    200,
                                    downloadInfo.getVideoId());// 设置等待下载任务选中
                            notfiyDataRefresh();
                            ExamApplication
                                    .setVadioPriorityDownload(downloadInfo);// 设置优先下载任务
                            startNextTask();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Returning false leaves the long press unconsumed, so the row's click listener can
            // still run when the finger lifts.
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
     * Uses dialog type 2 with the buttons "取消" and "确认". The left button only calls the base
     * handler, so only the right button deletes.
     */
    public void showCancelDialog(final int position) {
        final String id = downloadingInfos.get(position).getVideoId();
        new DialogUtils(getActivity(), 2,
                "您确定要删除下载文件吗？", new String[]{"取消", "确认"}, false,
                new OnDialogListener() {
                    @Override
                    public void onLeftButton() {
                        super.onLeftButton();
                    }

                    @Override
                    public void onRightButton() {
                        super.onRightButton();
                        // The id was taken at the long press, so a list rebuilt since then does
                        // not change which video is deleted.
                        delDownlaodTask(id);
                    }
                });
    }

    /**
     * The service is cancelled only when it is active and working on this very id. The next task
     * is started before the record is removed. The file and the store record are deleted in either
     * case, and then the list is rebuilt.
     */
    private void delDownlaodTask(String downloadId) {
        if (!binder.isStop() && downloadId.equals(currentDownloadId)) {
            binder.cancel();
            startNextTask();
        }
        MediaUtil.delVadioFile(downloadId);
        DataSetVadio.removeDownloadInfo(downloadId);
        notfiyDataRefresh();
    }

    /**
     * An empty list returns null before the priority task is looked at. A priority task is cleared
     * as soon as it is returned, even if this list does not hold it. Otherwise the first item with
     * status 100 in list order is chosen. For example, with statuses 300, 100, 100 and no priority
     * task, index 1 is returned.
     */
    public DownloadInfo getNextDownloadId() {
        if (downloadingInfos.isEmpty()) {
            return null;
        }

        DownloadInfo downloadInfo = null;
        if (ExamApplication.getVadioPriorityDownload() != null) {
            downloadInfo = ExamApplication.getVadioPriorityDownload();// 获取优先下载任务
            ExamApplication.setVadioPriorityDownload(null);// 清除优先下载任务
            return downloadInfo;
        }
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo info = downloadingInfos.get(i);
            if (info.getStatus() == 100) {
                downloadInfo = info;
                break;
            }
        }
        if (downloadInfo != null)
            Log.v("DownloadedReceiver", "getNextDownloadId（） = "
                    + downloadInfo.getVideoId());
        return downloadInfo;
    }

    /**
     * Changes the stored record, not the row in downloadingInfos, so callers must run
     * notfiyDataRefresh to show the change. An id that the store does not know is ignored.
     */
    private void updateDownloadInfoByStatus(int status, String videoId) {
        DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(videoId);
        if (downloadInfo == null)
            return;
        downloadInfo.setStatus(status);
        DataSetVadio.updateDownloadInfo(downloadInfo);
    }

    /**
     * When the service reports progress for a different id, that id's cached holder is looked up
     * in its place. The row is not written when the holder has been collected or the item's
     * position lies outside the visible range. For example, position 3 is written while rows 0 to
     * 7 are visible.
     */
    public void setProgress(DownloadInfo downloadInfo) {
        String id = downloadInfo.getVideoId();
        if (!binder.getHandVideoIdProgess().equals(
                downloadInfo.getVideoId())) {
            Log.v("handleProcess",
                    "setProgress-----binder.getHandVideoIdProgess() :: "
                            + binder.getHandVideoIdProgess()
                            + ",downloadInfo.getVideoId()::"
                            + downloadInfo.getVideoId());
            id = binder.getHandVideoIdProgess();
        }
        SoftReference<ViewHolder> ref = progressCache.get(id);
        if (ref == null) {
            return;
        }
        ViewHolder holder = ref.get();
        if (holder == null) {
            return;
        }
        if (downloadInfo.getItemPosition() >= list.getRefreshableView().getFirstVisiblePosition()
                && downloadInfo.getItemPosition() <= list.getRefreshableView().getLastVisiblePosition()) {
            if (downloadInfo.getProgress() != holder.progress.getProgress()) {
                holder.progress.setProgress(downloadInfo.getProgress());
                holder.tvDownloadSize.setText(downloadInfo.getProgressText());
            }
            String str = getNetSpeed();
            if (!"-1".equals(str)) {
                holder.state.setText(str);
            } else {
                holder.state.setText("0k/s");
            }

        }
    }

    /**
     * Only redraws the rows; the list contents stay the same.
     */
    public void notifySetChangeShiPing(boolean flag) {
        isBianJiState = flag;
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * 暂停所有任务，更新下载状态
     */
    public void notifyAllTaskPause() {
        // The store is updated first so that the rebuilt list shows the new statuses, and then the
        // service is paused.
        DataSetVadio.updateAllDownloadPause();
        notfiyDataRefresh();
        binder.pause();
    }

    /**
     * 设置第一个暂停任务开始
     */
    public void notifyAllTaskDownload() {
        // The next task starts only when the service does not report status 200, so a running
        // download keeps going.
        DataSetVadio.updateAllDownloadWait();
        notfiyDataRefresh();
        if (binder.getDownloadStatus() != 200) {
            Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
            startNextTask();
        }
    }

    /**
     * Returns 0 for no active items, 1 for pause-only, 2 for start-only and 3 for both. For
     * example, items with statuses 100 and 200 give start only, so 2. Statuses 100 alone give
     * start and stop, so 3. Status 300 alone gives 1.
     */
    public int getViewState() {
        boolean isShowWaitting = false;
        boolean isShowStopping = false;
        boolean isShowDownloading = false;
        if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
            for (int i = 0; i < downloadingInfos.size(); i++) {
                DownloadInfo info = downloadingInfos.get(i);
                if (info.getStatus() == 300) {
                    isShowStopping = true;
                }
                if (info.getStatus() == 200) {
                    isShowDownloading = true;
                }
                if (info.getStatus() == 100) {
                    isShowWaitting = true;
                }
            }
        }
        int state = -1;
        boolean isShowStart = false;
        boolean isShowStop = false;
        if (isShowWaitting || isShowDownloading) {
            isShowStart = true;
        }
        if (isShowStopping || (isShowWaitting && !isShowDownloading)) {
            isShowStop = true;
        }

        if (isShowStart && isShowStop) {
            state = 3;// 混杂
        } else {
            if (!isShowStart && !isShowStop) {
                state = 0;// 空
            } else {
                if (isShowStart && !isShowStop) {
                    state = 2;// 只显示开始按钮
                } else if (!isShowStart && isShowStop) {
                    state = 1;// 只显示暂停按钮
                }
            }
        }
        return state;
    }

    /**
     * Counts the items in the current list whose selection flag is set.
     */
    public int getDelNumber() {
        int num = 0;
        if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
            for (int i = 0; i < downloadingInfos.size(); i++) {
                DownloadInfo info = downloadingInfos.get(i);
                if (info.isSelectState()) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * An empty list counts as all selected. Otherwise the list is all selected when the selected
     * count reaches its size.
     */
    public boolean isSlelctAll() {
        if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
            return downloadingInfos.size() <= getDelNumber();
        }
        return true;
    }

    public void selectAllItem() {
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo info = downloadingInfos.get(i);
            info.setSelectState(true);
        }
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes every selected item's file and store record. downloadingInfos itself only changes at
     * the refresh, so the loop indices stay valid. The next task starts after the refresh, so the
     * deleted items are not chosen. Two more broadcasts, one with flag 1, go to the app's other
     * download lists.
     */
    public void delSelectItem() {
        boolean cancelledCurrent = false;
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo info = downloadingInfos.get(i);
            if (info.isSelectState()) {
                String videoId = info.getVideoId();
                MediaUtil.delVadioFile(videoId);
                DataSetVadio.removeDownloadInfo(videoId);
                if (!binder.isStop() && videoId.equals(currentDownloadId)) {
                    binder.cancel();
                    cancelledCurrent = true;
                }
            }
        }
        // The store is saved once after the loop, not once for each removal.
        DataSetVadio.saveData();
        notfiyDataRefresh();
        if (cancelledCurrent) {
            startNextTask();
        }
        // 发送广播
        Intent intent_notify_kj = new Intent(
                "com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist");
        getActivity().sendBroadcast(intent_notify_kj);
        Intent intent_notify_wtk = new Intent(
                "com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist");
        intent_notify_wtk.putExtra("flag", 1);
        getActivity().sendBroadcast(intent_notify_wtk);
    }

    public boolean isEmptyData() {
        if (downloadingInfos == null || downloadingInfos.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Clears every selection flag. The adapter check allows a call before initData has created the
     * adapter.
     */
    public void cancelAllItem() {
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo info = downloadingInfos.get(i);
            info.setSelectState(false);
        }
        if (mShipingDownloadAdapter != null) {
            mShipingDownloadAdapter.notifyDataSetChanged();
        }
    }

    public void refreshShiPingAdapter() {
        if (mShipingDownloadAdapter != null) {
            mShipingDownloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 when per-uid receive statistics are unsupported. Otherwise it returns the
     * device-wide received bytes divided by 1024.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes() / 1024);
    }

    /**
     * Samples no more often than every 2000 ms. Integer kilobytes per second come from the count
     * difference times 1000 divided by the elapsed time. For example, 5120 KB over 2000 ms is
     * 2560, shown as "2.50M/s"; 800 KB over 2000 ms is "400 k/s". The first call measures from a
     * zero baseline.
     */
    private String getNetSpeed() {
        String str = "-1";
        long tempTotalRxBytes = getTotalRxBytes();
        long tempTimeStamp = System.currentTimeMillis();
        if (tempTimeStamp - lastTimeStamp >= 2000) {
            long tempBytesCount = (tempTotalRxBytes - lastTotalRxBytes) * 1000
                    / (tempTimeStamp - lastTimeStamp);
            lastTimeStamp = tempTimeStamp;
            lastTotalRxBytes = tempTotalRxBytes;

            if (tempBytesCount > 1024) {
                DecimalFormat df = new DecimalFormat("0.00");
                str = df.format(tempBytesCount / 1024f) + "M/s";
            } else {
                str = tempBytesCount + " k/s";
            }
        }
        return str;
    }


    /**
     * These lifecycle overrides call the base method and then report the event to the Sensors Data
     * FragmentTrackHelper for page tracking.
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
