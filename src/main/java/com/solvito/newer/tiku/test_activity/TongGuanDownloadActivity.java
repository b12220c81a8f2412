/*
 * Lists the videos passed in the "Videos" intent extra, queues their downloads through
 * DataSetVadio and DownloadChapterService, and lets the user pause, resume, play, select and
 * delete them. The rows shown are the DataSetVadio entries whose chapter course id is -10, and
 * notfiyDataRefresh rebuilds them into downloadingInfos after each status change. A Timer posts
 * the current video id once a second to a Handler, which copies the bound service's progress into
 * the matching row. A receiver for "chapter.service.downloading" tracks the current video id and
 * shows download errors. Status clicks and the bulk buttons write statuses into DataSetVadio and
 * then call startNextTask, which starts a priority entry kept in ExamApplication or else the first
 * row with status 100.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.TongGuanDownloadAdapter;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.info.MiJuanVedioInfo;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter is built on the "Videos" list, and both item click listeners read that list at the
 * clicked position. Many methods here call binder without a null check, so they assume the service
 * connection from bindServer is already up.
 */
public class TongGuanDownloadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values that getViewState returns as plain literals and that refreshPauseStartViewState
     * switches on to set the bulk Pause and Start buttons.
     */
    public static final int VIEW_STATE_ENABLE_ALL = 0;
    public static final int VIEW_STATE_ENABLE_NULL = 3;
    public static final int VIEW_STATE_ENABLE_PAUSE = 1;
    public static final int VIEW_STATE_ENABLE_Start = 2;
    private RelativeLayout Re_download_btn_state;
    /**
     * Set only in onServiceConnected, so it is null from onCreate until the bind completes.
     */
    private DownloadChapterService.DownloadBinder binder;
    /**
     * Id of the video the service is taken to be downloading. startNextTask and the receiver set
     * it, the receiver clears it on status 200, and the timer task refills it from the binder
     * while it is null.
     */
    private String currentDownloadId;
    /**
     * Holds this screen's rows only. notfiyDataRefresh replaces it with a fresh list of
     * DataSetVadio entries whose chapter course id is -10, and hands each new list to the adapter.
     */
    private List<DownloadInfo> downloadingInfos;
    private boolean isBind;
    /**
     * Set by the first download requested off WIFI, so the mobile network warning shows once per
     * activity instance, even when that first dialog is cancelled.
     */
    private boolean isFirstWorning;
    private TongGuanDownloadAdapter mAdapter;
    private ColorButton mBtnAllDel;
    private ColorButton mBtnAllPause;
    private ColorButton mBtnAllSelect;
    private ColorButton mBtnAllStart;
    private PermissionsChecker mChecker;
    private LinearLayout mLinControl;
    private RecyclerView mVedioList;
    private List<MiJuanVedioInfo> mVideos;
    private DownloadedReceiver receiver;
    private Intent service;
    private ServiceConnection serviceConnection;
    /**
     * Times of the last accepted Start All and Pause All clicks, used to drop repeat clicks within
     * one second. Starting at 0 lets the first click through.
     */
    private long timeDiffStart = 0;
    private long timeDiffPause = 0;
    /**
     * The Timer runs its task on its own background thread, so the task only reads state and hands
     * the update to the handler.
     */
    private Timer timter = new Timer();
    private TimerTask timerTask = new TimerTask() {
        // Scheduled from onCreate to run every second. It does nothing until the binder exists,
        // takes the current id from the binder when none is known, and posts only when an id
        // exists and the list has rows.
        @Override
        public void run() {
            if (TongGuanDownloadActivity.this.binder == null) {
                return;
            }
            if (TongGuanDownloadActivity.this.currentDownloadId == null) {
                TongGuanDownloadActivity.this.currentDownloadId = TongGuanDownloadActivity.this.binder.getVideoId();
            }
            if (TongGuanDownloadActivity.this.currentDownloadId != null && !TongGuanDownloadActivity.this.downloadingInfos.isEmpty()) {
                Message message = new Message();
                message.obj = TongGuanDownloadActivity.this.currentDownloadId;
                TongGuanDownloadActivity.this.handler.sendMessage(message);
            }
        }
    };
    /**
     * Created in a field initializer, so it uses the looper of the thread that builds the
     * activity. The timer's messages are therefore handled on that thread, which is where the list
     * and adapter are touched.
     */
    private Handler handler = new Handler() {
        // Index in downloadingInfos of the message's video, or -1 when it has no row. It is found
        // again on each tick because each refresh replaces the list.
        private int currentPosition = -1;
        private String handlingVideoId = null;
        // Last progress value written into a row, so a tick with the same value is skipped. It
        // carries across videos and is stored before the later checks, so a tick those checks drop
        // is not retried for the same value.
        private int currentProgress = 0;
        // Remembers the last video/status pair refreshed while stopped, to avoid repeated refreshes
        private String lastStopRefreshKey = null;

        // While the service reports stopped, this only refreshes the list, and only when the row's
        // status is not 200 and the video and status pair has changed. For example, key "v1_300"
        // refreshes once, and later ticks with that key return until the status or video changes.
        // While running, it copies the binder's progress and progress text into the row, saves the
        // row and updates that adapter item.
        @Override
        public void handleMessage(Message message) {
            String videoId = (String) message.obj;
            if (videoId != null && !TongGuanDownloadActivity.this.downloadingInfos.isEmpty()) {
                if (TongGuanDownloadActivity.this.binder.isStop()) {
                    DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(videoId);
                    if (downloadInfo != null && downloadInfo.getStatus() != 200) {
                        String key = videoId + "_" + downloadInfo.getStatus();
                        if (!key.equals(this.lastStopRefreshKey)) {
                            this.lastStopRefreshKey = key;
                            TongGuanDownloadActivity.this.notfiyDataRefresh();
                        }
                        return;
                    }
                    return;
                }
                // Clearing the key lets the next stop refresh again, even for the same video and
                // status as before.
                this.lastStopRefreshKey = null;
                resetHandlingVideoId(videoId);
                int progress = TongGuanDownloadActivity.this.binder.getProgress();
                int position = this.currentPosition;
                // -1 means the video has no row on this screen, so no row is updated.
                if (position != -1) {
                    if (this.currentProgress == progress) {
                        return;
                    }
                    this.currentProgress = progress;
                    if (position >= TongGuanDownloadActivity.this.downloadingInfos.size()) {
                        return;
                    }
                    // Drops the tick when the id the binder reports progress for differs from the
                    // id it is downloading, so one video's progress is not written into another
                    // video's row.
                    if (!TongGuanDownloadActivity.this.binder.getHandVideoIdProgess().equals(TongGuanDownloadActivity.this.binder.getVideoId())) {
                        Log.v("Handler", "handleProcess--- progress= " + progress + " , -- getHandVideoIdProgess = " + TongGuanDownloadActivity.this.binder.getHandVideoIdProgess() + ",binderID = " + TongGuanDownloadActivity.this.binder.getVideoId() + ",binder is 不同，屏蔽");
                        return;
                    }
                    // The row is removed, updated and put back at the same index, so list order
                    // and size stay the same while DataSetVadio gets the new progress.
                    DownloadInfo downloadInfo2 = TongGuanDownloadActivity.this.downloadingInfos.remove(this.currentPosition);
                    downloadInfo2.setProgress(TongGuanDownloadActivity.this.binder.getProgress());
                    downloadInfo2.setProgressText(TongGuanDownloadActivity.this.binder.getProgressText());
                    DataSetVadio.updateDownloadInfo(downloadInfo2);
                    TongGuanDownloadActivity.this.downloadingInfos.add(this.currentPosition, downloadInfo2);
                    TongGuanDownloadActivity.this.setProgress(downloadInfo2);
                }
                super.handleMessage(message);
            }
        }

        // Walks the rows in order, and the first row whose video id matches gives currentPosition
        // through indexOf. When nothing matches, currentPosition stays -1.
        private void resetHandlingVideoId(String videoId) {
            this.currentPosition = -1;
            for (DownloadInfo downloadInfo : TongGuanDownloadActivity.this.downloadingInfos) {
                if (downloadInfo.getVideoId().equals(videoId)) {
                    this.handlingVideoId = videoId;
                    this.currentPosition = TongGuanDownloadActivity.this.downloadingInfos.indexOf(downloadInfo);
                    return;
                }
            }
        }
    };

    /**
     * Order matters here. The receiver and the list exist before the bind starts, and initView
     * assigns the buttons before notfiyDataRefresh uses them. The timer starts last, and its first
     * tick, at delay 0, returns while the binder is still null.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.new_activity_tongguandownload);
        setHeadLine(8);
        this.mChecker = new PermissionsChecker(this);
        setTitle("名师密押视频下载");
        getbtn_right().setText("编辑");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TongGuanDownloadActivity.this.onClickBianJi();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.receiver = new DownloadedReceiver();
        // On API 33 and above, dynamic receivers must declare whether they are exported. Older
        // versions restrict senders with a custom permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.receiver, new IntentFilter("chapter.service.downloading"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.receiver, new IntentFilter("chapter.service.downloading"), "com.solvito.custom.permission", null);
        }
        // Created here so the timer and the refresh code never see null. initView then replaces it
        // through notfiyDataRefresh.
        this.downloadingInfos = new ArrayList();
        bindServer();
        initView();
        // First run at once, then every 1000 ms, until onDestroy cancels the task.
        this.timter.schedule(this.timerTask, 0L, 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        this.mBtnAllPause = (ColorButton) findViewById(R.id.btn_all_stop);
        this.mBtnAllStart = (ColorButton) findViewById(R.id.btn_all_start);
        this.mBtnAllSelect = (ColorButton) findViewById(R.id.btn_all_select);
        this.mBtnAllDel = (ColorButton) findViewById(R.id.btn_all_del);
        this.mBtnAllPause.setOnClickListener(this);
        this.mBtnAllStart.setOnClickListener(this);
        this.mBtnAllSelect.setOnClickListener(this);
        this.mBtnAllDel.setOnClickListener(this);
        this.Re_download_btn_state = (RelativeLayout) findViewById(R.id.Re_download_btn_state);
        this.mLinControl = (LinearLayout) findViewById(R.id.lin_control);
        // Runs before the adapter exists. notfiyDataRefresh skips the adapter while mAdapter is
        // null, and the adapter gets the rebuilt list a few lines below.
        notfiyDataRefresh();
        // Read with an unchecked cast. handleDownloadClick and the status click index this list by
        // the adapter position.
        this.mVideos = (List) getIntent().getSerializableExtra("Videos");
        this.mVedioList = (RecyclerView) findViewById(R.id.Vlist);
        this.mVedioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.mAdapter = new TongGuanDownloadAdapter(this, this.mVideos);
        this.mAdapter.setDownloadInfo(this.downloadingInfos);
        this.mVedioList.setItemAnimator(new DefaultItemAnimator());
        this.mVedioList.setAdapter(this.mAdapter);
        this.mAdapter.setOnItemClickListener(new TongGuanDownloadAdapter.OnItemClickListener() {
            // Download click. Without MANAGE_EXTERNAL_STORAGE it shows XieYiRWDialog first and
            // requests the permission only when the user submits. The download runs only once the
            // permission is granted.
            @Override
            public void onItemClick(View view, final int position) {
                if (!XXPermissions.isGranted(TongGuanDownloadActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    XieYiRWDialog.Listener listener = new XieYiRWDialog.Listener() {
                        @Override
                        public void submit() {
                            XXPermissions.with(TongGuanDownloadActivity.this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> list, boolean allGranted) {
                                    // allGranted is true only when every requested permission was granted.
                                    // A partial grant shows a retry toast and does not download.
                                    if (!allGranted) {
                                        ToastUtils.showToast(TongGuanDownloadActivity.this, "存储权限未完全授予，请重试", Toast.LENGTH_SHORT);
                                    } else {
                                        handleDownloadClick(position);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> list, boolean doNotAskAgain) {
                                    // doNotAskAgain is true when the denial is permanent. In that case the
                                    // system settings page is opened so the user can grant it by
                                    // hand.
                                    if (doNotAskAgain) {
                                        ToastUtils.showToast(TongGuanDownloadActivity.this, "存储权限被拒绝，请在设置中手动开启", Toast.LENGTH_SHORT);
                                        XXPermissions.startPermissionActivity(TongGuanDownloadActivity.this, list);
                                        return;
                                    }
                                    // A denial that can still be asked again only shows a toast,
                                    // and the click is not retried.
                                    ToastUtils.showToast(TongGuanDownloadActivity.this, "需要存储权限才能下载视频", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    };
                    new XieYiRWDialog(TongGuanDownloadActivity.this, "下载视频", listener).show();
                } else {
                    handleDownloadClick(position);
                }
            }

            // Queues the clicked video unless DataSetVadio already has it or there is no network.
            // For example, off WIFI with isFirstWorning false, the flag is set and the cost dialog
            // decides. Any later click in this activity goes straight to AddVadioDownloadTask with
            // chapter course id -10.
            private void handleDownloadClick(int i) {
                if (DataSetVadio.hasDownloadInfo(TongGuanDownloadActivity.this.mVideos.get(i).VideoId)) {
                    MyToast.show(TongGuanDownloadActivity.this, "已添加至下载列表", Toast.LENGTH_SHORT);
                    return;
                }
                if (Utils.isNetConnected(TongGuanDownloadActivity.this)) {
                    if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(TongGuanDownloadActivity.this)) && !TongGuanDownloadActivity.this.isFirstWorning) {
                        TongGuanDownloadActivity.this.isFirstWorning = true;
                        TongGuanDownloadActivity.this.showCancelDialog(TongGuanDownloadActivity.this.mVideos.get(i).VideoId, TongGuanDownloadActivity.this.mVideos.get(i).VideoName, TongGuanDownloadActivity.this.mVideos.get(i).CourseSize);
                    } else {
                        TongGuanDownloadActivity.this.AddVadioDownloadTask(TongGuanDownloadActivity.this.mVideos.get(i).VideoId, -10, TongGuanDownloadActivity.this.mVideos.get(i).VideoName, (float) TongGuanDownloadActivity.this.mVideos.get(i).CourseSize, 0, "", 0, 0, 0, null);
                    }
                    // Also runs right after the cost dialog is shown. In that case the new row
                    // appears only when the dialog's right button refreshes again.
                    TongGuanDownloadActivity.this.notfiyDataRefresh();
                    return;
                }
                MyToast.show(TongGuanDownloadActivity.this, R.string.no_net_work_message, Toast.LENGTH_SHORT);
            }
        }, new TongGuanDownloadAdapter.OnItemClickListener() {
            // Status click. The row's saved status chooses the action: 400 leads to local
            // playback, and every other status changes the download queue. It returns at once when
            // DataSetVadio has no entry for the video.
            @Override
            public void onItemClick(View view, final int position) {
                final DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(TongGuanDownloadActivity.this.mVideos.get(position).VideoId);
                if (downloadInfo == null) {
                    return;
                }
                // Makes this video the priority entry, pauses the service, marks the service's
                // current video as 100 and this one as 200, then calls startNextTask, which takes
                // the priority entry first.
                if (downloadInfo.getStatus() == 100) {
                    TongGuanDownloadActivity.this.binder.pause();
                    ExamApplication.setVadioPriorityDownload(downloadInfo);
                    Log.v("DownloadChapterService", "handleStatus--- status= " + TongGuanDownloadActivity.this.binder.getDownloadStatus());
                    TongGuanDownloadActivity.this.updateDownloadInfoByStatus(100, TongGuanDownloadActivity.this.binder.getVideoId());
                    TongGuanDownloadActivity.this.updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
                    TongGuanDownloadActivity.this.notfiyDataRefresh();
                    TongGuanDownloadActivity.this.startNextTask();
                    return;
                }
                // Pauses the service and marks the service's current video, looked up by binder
                // id, as 300 before starting the next candidate.
                if (downloadInfo.getStatus() == 200) {
                    TongGuanDownloadActivity.this.binder.pause();
                    Log.v("DownloadChapterService", "handleStatus--- status= " + TongGuanDownloadActivity.this.binder.getDownloadStatus());
                    TongGuanDownloadActivity.this.updateDownloadInfoByStatus(300, TongGuanDownloadActivity.this.binder.getVideoId());
                    TongGuanDownloadActivity.this.notfiyDataRefresh();
                    TongGuanDownloadActivity.this.startNextTask();
                    return;
                }
                if (downloadInfo.getStatus() == 300) {
                    Log.v("DownloadChapterService", "handleStatus--- status= " + TongGuanDownloadActivity.this.binder.getDownloadStatus());
                    // When the service status is not 200, this row becomes the priority entry at
                    // status 200 and is started. Otherwise it is only marked 100 so
                    // getNextDownloadId can pick it later.
                    if (TongGuanDownloadActivity.this.binder.getDownloadStatus() != 200) {
                        TongGuanDownloadActivity.this.updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
                        TongGuanDownloadActivity.this.notfiyDataRefresh();
                        ExamApplication.setVadioPriorityDownload(downloadInfo);
                        TongGuanDownloadActivity.this.startNextTask();
                        return;
                    }
                    TongGuanDownloadActivity.this.updateDownloadInfoByStatus(100, downloadInfo.getVideoId());
                    TongGuanDownloadActivity.this.notfiyDataRefresh();
                    return;
                }
                // Any status not handled above, other than 400, is treated the same way as 300.
                if (downloadInfo.getStatus() != 400) {
                    Log.v("DownloadChapterService", "handleStatus--- status= " + TongGuanDownloadActivity.this.binder.getDownloadStatus());
                    if (TongGuanDownloadActivity.this.binder.getDownloadStatus() != 200) {
                        TongGuanDownloadActivity.this.updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
                        TongGuanDownloadActivity.this.notfiyDataRefresh();
                        ExamApplication.setVadioPriorityDownload(downloadInfo);
                        TongGuanDownloadActivity.this.startNextTask();
                        return;
                    }
                    TongGuanDownloadActivity.this.updateDownloadInfoByStatus(100, downloadInfo.getVideoId());
                    TongGuanDownloadActivity.this.notfiyDataRefresh();
                    return;
                }
                // Status 400: plays the local file, asking for MANAGE_EXTERNAL_STORAGE through
                // XieYiRWDialog first when it is missing.
                if (!XXPermissions.isGranted(TongGuanDownloadActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    XieYiRWDialog.Listener listener = new XieYiRWDialog.Listener() {
                        @Override
                        public void submit() {
                            XXPermissions.with(TongGuanDownloadActivity.this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> list, boolean allGranted) {
                                    if (!allGranted) {
                                        ToastUtils.showToast(TongGuanDownloadActivity.this, "存储权限未完全授予，请重试", Toast.LENGTH_SHORT);
                                    } else {
                                        TongGuanDownloadActivity.this.playDownloadedVideo(downloadInfo);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> list, boolean doNotAskAgain) {
                                    if (doNotAskAgain) {
                                        ToastUtils.showToast(TongGuanDownloadActivity.this, "存储权限被拒绝，请在设置中手动开启", Toast.LENGTH_SHORT);
                                        XXPermissions.startPermissionActivity(TongGuanDownloadActivity.this, list);
                                        return;
                                    }
                                    ToastUtils.showToast(TongGuanDownloadActivity.this, "需要存储权限才能播放本地视频", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    };
                    new XieYiRWDialog(TongGuanDownloadActivity.this, "播放本地视频", listener).show();
                } else {
                    TongGuanDownloadActivity.this.playDownloadedVideo(downloadInfo);
                }
            }
        });
    }

    /**
     * Opens CCPlayChapterActivity with a one-item list holding this row under
     * "CCDownloadInfoList", with both isTongguan and download set to true.
     */
    private void playDownloadedVideo(DownloadInfo downloadInfo) {
        Intent intent = new Intent();
        ArrayList arrayList = new ArrayList();
        arrayList.add(downloadInfo);
        intent.putExtra("isTongguan", true);
        intent.putExtra("download", true);
        intent.putParcelableArrayListExtra("CCDownloadInfoList", arrayList);
        intent.setClass(this, CCPlayChapterActivity.class);
        startActivity(intent);
    }

    /**
     * Mobile network warning. The left button only closes the dialog. The right button queues the
     * video with chapter course id -10 and refreshes the list.
     */
    public void showCancelDialog(final String vedioId, final String name, final double size) {
        new DialogUtils(this, 2, "您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？", new String[]{"取消", "继续下载"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                TongGuanDownloadActivity.this.AddVadioDownloadTask(vedioId, -10, name, (float) size, 0, "", 0, 0, 0, null);
                TongGuanDownloadActivity.this.notfiyDataRefresh();
            }
        });
    }

    /**
     * Builds the progress text by pairing byteToM(0) with byteToM(size * 1024), each followed by "
     * M". It then saves a new DownloadInfo in DataSetVadio and either broadcasts or starts the
     * service.
     */
    public void AddVadioDownloadTask(String videoId, int chapterCourseId, String videoName, float size, int courseId, String courseName, int lessonId, int sortId, int downloadType, String hqVideoUrl) {
        String progressText = ParamsUtil.byteToM(0.0d).concat(" M / ").concat(ParamsUtil.byteToM(size * 1024.0d).concat(" M"));
        // Each new task is written with progress 0, status 200 and the creation time. The -10
        // course id that callers pass is what puts the row on this screen.
        DownloadInfo downloadInfo = new DownloadInfo(videoId, 0, progressText, 200, videoName, chapterCourseId, courseId, courseName, lessonId, size, sortId, downloadType, new Date().getTime());
        downloadInfo.setHqVideoUrl(hqVideoUrl);
        DataSetVadio.addDownloadInfo(downloadInfo);
        // When the bound service is not stopped and its status is 200, the service is not started
        // again. Instead, a broadcast with the new id and status 100 is sent on the action this
        // activity's receiver is registered for.
        if (this.binder != null && !this.binder.isStop() && this.binder.getDownloadStatus() == 200) {
            Intent intent = new Intent("chapter.service.downloading");
            intent.putExtra("videoId", videoId);
            intent.putExtra("status", 100);
            sendBroadcast(intent);
            return;
        }
        // Otherwise the service is started with only the new video id.
        Intent intent2 = new Intent(this, DownloadChapterService.class);
        intent2.putExtra("videoId", videoId);
        startService(intent2);
    }

    /**
     * Releases the service connection and receiver set up in onCreate, and cancels the timer task
     * so no more ticks reach the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.serviceConnection != null) {
            unbindService(this.serviceConnection);
        }
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
        this.isBind = false;
        this.timerTask.cancel();
    }

    /**
     * Builds a new list on each call instead of clearing the old one, so the adapter's previous
     * list stays unchanged until setDownloadInfo runs. Both button groups are then recomputed from
     * the new rows.
     */
    private void notfiyDataRefresh() {
        this.downloadingInfos = new ArrayList();
        for (DownloadInfo downloadInfo : DataSetVadio.getDownloadInfos()) {
            if (downloadInfo.getChapterCourseId() == -10) {
                this.downloadingInfos.add(downloadInfo);
            }
        }
        if (this.mAdapter != null) {
            this.mAdapter.setDownloadInfo(this.downloadingInfos);
        }
        refreshPauseStartViewState();
        refreshSelectDelViewState();
    }

    /**
     * Changes only the saved status, and does nothing when DataSetVadio has no entry for the id.
     * Callers refresh the list afterwards.
     */
    private void updateDownloadInfoByStatus(int status, String videoId) {
        DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(videoId);
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.setStatus(status);
        DataSetVadio.updateDownloadInfo(downloadInfo);
    }

    /**
     * Needs a connected binder. It resets the service, records the chosen id as current, and
     * starts the service with that id and the row's saved progress. It does nothing when
     * getNextDownloadId returns null.
     */
    protected void startNextTask() {
        DownloadInfo nextDownloadInfo = getNextDownloadId();
        if (nextDownloadInfo != null) {
            this.binder.resetDowloadService();
            this.currentDownloadId = nextDownloadInfo.getVideoId();
            Intent intent = new Intent(this, DownloadChapterService.class);
            intent.putExtra("videoId", this.currentDownloadId);
            intent.putExtra("progress", nextDownloadInfo.getProgress());
            startService(intent);
        }
    }

    /**
     * An empty list gives null and leaves any priority entry in place. Otherwise, the priority
     * entry from ExamApplication wins and is cleared so it is used once. Failing that, the first
     * row with status 100 in list order is used: statuses [300, 100, 100] give the row at index 1,
     * and [300, 400] give null.
     */
    public DownloadInfo getNextDownloadId() {
        if (this.downloadingInfos.isEmpty()) {
            return null;
        }
        if (ExamApplication.getVadioPriorityDownload() != null) {
            DownloadInfo vadioPriorityDownload = ExamApplication.getVadioPriorityDownload();
            ExamApplication.setVadioPriorityDownload(null);
            return vadioPriorityDownload;
        }
        DownloadInfo downloadInfo = null;
        for (int i = 0; i < this.downloadingInfos.size(); i++) {
            downloadInfo = this.downloadingInfos.get(i);
            if (downloadInfo.getStatus() == 100) {
                break;
            }
            // Reset so that the result is null when no row matches.
            downloadInfo = null;
        }
        if (downloadInfo != null) {
            Log.v("DownloadedReceiver", "getNextDownloadId（） = " + downloadInfo.getVideoId());
        }
        return downloadInfo;
    }

    private void onClickBianJi() {
        // Toggling the control bar also switches the adapter's select mode.
        if (this.mLinControl.getVisibility() == View.GONE) {
            this.mLinControl.setVisibility(View.VISIBLE);
            getbtn_right().setText("取消");
            this.mAdapter.notifySetChangeV(true);
        } else {
            this.mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            this.mAdapter.notifySetChangeV(false);
        }
        refreshPauseStartViewState();
        refreshSelectDelViewState();
    }

    /**
     * Reduces row statuses to a button state. Rows at 100 or 200 count as active, and rows at 300,
     * or at 100 when none is at 200, count as startable. Examples: {200} gives 2, {100} and {200,
     * 300} give 3, {300} gives 1, and {400} or an empty list gives 0.
     */
    private int getViewState() {
        boolean hasStatus300 = false;
        boolean hasStatus200 = false;
        boolean hasStatus100 = false;
        if (this.downloadingInfos != null && !this.downloadingInfos.isEmpty()) {
            for (int i = 0; i < this.downloadingInfos.size(); i++) {
                DownloadInfo downloadInfo = this.downloadingInfos.get(i);
                if (downloadInfo.getStatus() == 300) {
                    hasStatus300 = true;
                }
                if (downloadInfo.getStatus() == 200) {
                    hasStatus200 = true;
                }
                if (downloadInfo.getStatus() == 100) {
                    hasStatus100 = true;
                }
            }
        }
        boolean hasActive = hasStatus100 || hasStatus200;
        boolean hasStartable = hasStatus300 || (hasStatus100 && !hasStatus200);
        if (hasActive && hasStartable) {
            return 3;
        }
        if (!hasActive && !hasStartable) {
            return 0;
        }
        if (hasActive && !hasStartable) {
            return 2;
        }
        if (hasActive || !hasStartable) {
            return -1;
        }
        return 1;
    }

    /**
     * Shows the bulk bar, then sets enabled state and text colour for Pause All and Start All: 0
     * disables both, 1 and 3 enable only Start, and 2 enables only Pause.
     */
    public void refreshPauseStartViewState() {
        this.Re_download_btn_state.setVisibility(View.VISIBLE);
        int viewState = getViewState();
        if (viewState != 0) {
            if (viewState != 1) {
                if (viewState != 2) {
                    if (viewState == 3) {
                        this.mBtnAllPause.setEnabled(false);
                        this.mBtnAllStart.setEnabled(true);
                        this.mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                        this.mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                        return;
                    }
                    return;
                }
                this.mBtnAllPause.setEnabled(true);
                this.mBtnAllStart.setEnabled(false);
                this.mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
                this.mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                return;
            }
            this.mBtnAllPause.setEnabled(false);
            this.mBtnAllStart.setEnabled(true);
            this.mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
            this.mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
            return;
        }
        this.mBtnAllPause.setEnabled(false);
        this.mBtnAllStart.setEnabled(false);
        this.mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
        this.mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
    }

    /**
     * Delete shows the selected count and is disabled at zero; three selected rows give "删除 ( 3
     * )". Empty data is checked before isSlelctAll, because isSlelctAll is true for an empty list
     * and would otherwise bring up the deselect label.
     */
    public void refreshSelectDelViewState() {
        int delNumber = getDelNumber();
        if (delNumber > 0) {
            this.mBtnAllDel.setEnabled(true);
            this.mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
            this.mBtnAllDel.setText("删除 ( " + delNumber + " )");
        } else {
            this.mBtnAllDel.setEnabled(false);
            this.mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
            this.mBtnAllDel.setText("删除");
        }
        if (isEmptyData()) {
            this.mBtnAllSelect.setText("全选");
            this.mBtnAllSelect.setEnabled(false);
            this.mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
        } else if (isSlelctAll()) {
            this.mBtnAllSelect.setText("取消全选");
            this.mBtnAllSelect.setEnabled(true);
            this.mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
        } else {
            this.mBtnAllSelect.setText("全选");
            this.mBtnAllSelect.setEnabled(true);
            this.mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
        }
    }

    /**
     * Counts rows whose own select flag is set. A null or empty list gives 0.
     */
    public int getDelNumber() {
        int count = 0;
        if (this.downloadingInfos != null && !this.downloadingInfos.isEmpty()) {
            for (int i = 0; i < this.downloadingInfos.size(); i++) {
                if (this.downloadingInfos.get(i).isSelectState()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * True for a null or empty list, or when the selected count reaches the row count, for example
     * 4 rows with 4 selected.
     */
    public boolean isSlelctAll() {
        return this.downloadingInfos == null || this.downloadingInfos.isEmpty() || this.downloadingInfos.size() <= getDelNumber();
    }

    public boolean isEmptyData() {
        return this.downloadingInfos == null || this.downloadingInfos.size() == 0;
    }

    /**
     * Marks every row selected and redraws the adapter. Unlike cancelAllItem, it needs mAdapter to
     * exist.
     */
    public void selectAllItem() {
        for (int i = 0; i < this.downloadingInfos.size(); i++) {
            this.downloadingInfos.get(i).setSelectState(true);
        }
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes each selected row's file and DataSetVadio entry, saves DataSetVadio once after the
     * loop, then rebuilds the list. startNextTask runs only after the rebuild, so it picks from
     * the rows that remain.
     */
    public void delSelectItem() {
        boolean cancelledCurrent = false;
        for (int i = 0; i < this.downloadingInfos.size(); i++) {
            DownloadInfo downloadInfo = this.downloadingInfos.get(i);
            if (downloadInfo.isSelectState()) {
                String videoId = downloadInfo.getVideoId();
                MediaUtil.delVadioFile(videoId);
                DataSetVadio.removeDownloadInfo(videoId);
                // Deleting the item the service is downloading cancels it. The next queued row is
                // started after the list is rebuilt. The list is still being walked here, because
                // DataSetVadio and not downloadingInfos is the one being changed.
                if (!this.binder.isStop() && videoId.equals(this.currentDownloadId)) {
                    this.binder.cancel();
                    cancelledCurrent = true;
                }
            }
        }
        DataSetVadio.saveData();
        notfiyDataRefresh();
        if (cancelledCurrent) {
            startNextTask();
        }
    }

    /**
     * Recomputes the select and delete buttons once the deleted rows are gone.
     */
    private void onBtnAllDel() {
        delSelectItem();
        refreshSelectDelViewState();
    }

    /**
     * Clears every row's select flag and redraws the adapter if it exists.
     */
    public void cancelAllItem() {
        for (int i = 0; i < this.downloadingInfos.size(); i++) {
            this.downloadingInfos.get(i).setSelectState(false);
        }
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works as a toggle: when every row is selected it clears them all, otherwise it selects all.
     */
    private void onBtnAllSelect() {
        if (isSlelctAll()) {
            cancelAllItem();
        } else {
            selectAllItem();
        }
        refreshSelectDelViewState();
    }

    /**
     * Ignores clicks within 1000 ms of the last accepted one. For example, a click at 5000 ms
     * followed by one at 5600 ms leaves a 600 ms gap, so the second click does nothing.
     */
    private void onBtnAllStart() {
        if (System.currentTimeMillis() - this.timeDiffStart > 1000) {
            this.timeDiffStart = System.currentTimeMillis();
            notifyAllTaskDownload();
        }
    }

    private void onBtnAllPause() {
        if (System.currentTimeMillis() - this.timeDiffPause > 1000) {
            this.timeDiffPause = System.currentTimeMillis();
            notifyAllTaskPause();
        }
    }

    /**
     * Writes the paused state to DataSetVadio and refreshes before pausing the service, so the
     * rows change even before the service reacts. Needs a connected binder.
     */
    public void notifyAllTaskPause() {
        DataSetVadio.updateAllDownloadPause();
        notfiyDataRefresh();
        this.binder.pause();
    }

    /**
     * Marks rows as waiting and refreshes. It starts the first candidate only when the service
     * status is not 200, so the service is not reset while it holds that status.
     */
    public void notifyAllTaskDownload() {
        DataSetVadio.updateAllDownloadWait();
        notfiyDataRefresh();
        if (this.binder.getDownloadStatus() != 200) {
            Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个wait的任务");
            startNextTask();
        }
    }

    /**
     * Delete goes through CommonUtils.checkPermissionAndDelete with onBtnAllDel as the callback.
     * Every click is also reported to SensorsDataAutoTrackHelper.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_all_del) {
            CommonUtils.checkPermissionAndDelete(activity, this::onBtnAllDel);
        } else if (id == R.id.btn_all_select) {
            onBtnAllSelect();
        } else if (id == R.id.btn_all_start) {
            onBtnAllStart();
        } else if (id == R.id.btn_all_stop) {
            onBtnAllPause();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Back first leaves edit mode, doing what the hide branch of onClickBianJi does. Only a press
     * while the bar is hidden leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.mLinControl.getVisibility() != View.GONE) {
            this.mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            this.mAdapter.notifySetChangeV(false);
            refreshPauseStartViewState();
            refreshSelectDelViewState();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Keeps currentDownloadId in step with the broadcast's videoId. It clears the id on status 200
     * so the timer re-reads it from the binder, refreshes the list, and shows a toast for the
     * three handled error codes.
     */
    private class DownloadedReceiver extends BroadcastReceiver {
        private DownloadedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TongGuanDownloadActivity.this.isBind) {
                TongGuanDownloadActivity.this.bindServer();
            }
            if (intent.getStringExtra("videoId") != null) {
                TongGuanDownloadActivity.this.currentDownloadId = intent.getStringExtra("videoId");
            }
            // -1 when the broadcast carries no status. Only 200 clears the current id.
            int status = intent.getIntExtra("status", -1);
            Log.v("DownloadedReceiver", "downloadStatus = " + status);
            if (status == 200) {
                TongGuanDownloadActivity.this.currentDownloadId = null;
            }
            TongGuanDownloadActivity.this.notfiyDataRefresh();
            // -1 when no error code is attached. The response code error returns early after its
            // toast.
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value()) {
                Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
                return;
            }
            if (errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value()) {
                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            } else if (errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()) {
                Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates a new connection on each call and binds with BIND_AUTO_CREATE, which creates the
     * service if it is not running. onServiceDisconnected only logs, so binder keeps its last
     * value.
     */
    private void bindServer() {
        this.service = new Intent(this, DownloadChapterService.class);
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.i("service disconnected", "" + componentName);
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                TongGuanDownloadActivity.this.binder = (DownloadChapterService.DownloadBinder) iBinder;
            }
        };
        // The binder stays null until onServiceConnected runs, so the timer and handler wait
        // until then.
        bindService(this.service, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Hands the row to the adapter along with the video id to update. When the binder reports
     * progress for a different video, that binder id is passed instead of the row's.
     */
    public void setProgress(DownloadInfo downloadInfo) {
        String videoId = downloadInfo.getVideoId();
        if (!this.binder.getHandVideoIdProgess().equals(downloadInfo.getVideoId())) {
            videoId = this.binder.getHandVideoIdProgess();
        }
        this.mAdapter.setProgress(downloadInfo, videoId);
    }
}
