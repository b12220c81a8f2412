/*
 * Downloads handouts one at a time in the background. onStartCommand reads handoutId and
 * downloadUrl from the intent, picks a target file, builds a DownloaderHandout wired to
 * downloadListener and starts it. The listener's callbacks write status and progress into the
 * matching DataSetHandout record and send broadcasts. On finish or exception they call
 * StartNextTask, which takes the ExamApplication priority item or the first record with status
 * 100, and stops the service when neither exists. Bound clients read progress and control the
 * current downloader through DownloadBinder. onStartCommand, the listener, StartNextTask and the
 * binder all share the fields handoutId, downloadUrl, progress, progressText, stop and downloader.
 */
package com.solvito.tiku.chapter.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.List;

/**
 * 课件后台下载 Service
 */
public class DownloadHandoutService extends Service {
    private final String TAG = DownloadHandoutService.class.getName();

    private String handoutId;
    private String downloadUrl;
    private int progress;
    private String progressText;
    private File file;
    /**
     * Starts true so handleProcess ignores callbacks until a downloader is started;
     * resetDownloadService sets it back to true.
     */
    private boolean stop = true;
    private DownloaderHandout downloader;
    private DownloadBinder binder = new DownloadBinder();
    private String CourseName;


    /**
     * Status codes follow DownloadInfo.getStatusInfo: 100 waiting, 200 downloading, 300 paused,
     * 400 downloaded, anything else failed.
     */
    private DownloaderHandout.DownloadListener downloadListener = new DownloaderHandout.DownloadListener() {

        @Override
        public void handleStatus(String videoId, int status, long chapterSize) {
            Intent intent = new Intent("handout.service.downloading");
            intent.putExtra("status", status);
            intent.putExtra("videoId", videoId);

            Log.v("DownloadHandoutService", "handleStatus--- status= " + status);
            // The record takes the new status before the switch, so codes the switch does not
            // list, such as failures, are still stored and broadcast below.
            updateDownloadInfoByStatus(status);
            switch (status) {
                case 200:
                    sendBroadcast(intent);
                    Log.i(TAG, "download");
                    break;
                case 300:
                    Log.i(TAG, "pause");
                    break;
                case 400:
                    // getDownloadInfo may return null for this id, so the size is set only when
                    // a record still exists, as updateDownloadInfoByStatus also checks.
                    DownloadInfo finishedInfo = DataSetHandout.getDownloadInfo(videoId);
                    if (finishedInfo != null) {
                        finishedInfo.setChapterSize(chapterSize);
                    }
                    // Saves unconditionally, whereas updateDownloadInfoByStatus saves only when
                    // ExamApplication.bActivityIsAction is false, so a finished download is always
                    // persisted.
                    DataSetHandout.saveData();
                    sendBroadcast(new Intent("handout.service.downloaded"));
                    sendBroadcast(intent);
                    // Runs after the broadcasts because it replaces handoutId, downloader and the
                    // progress fields with those of the next task.
                    StartNextTask();
                    Log.i(TAG, "download finished.");
                    break;
            }
            // Sent for every status, including ones the switch ignores.
            sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));
        }

        @Override
        public void handleProcess(long start, long end, String handoutId) {
            if (stop == true) {
                return;
            }

            // Fraction of bytes done as a percentage, e.g. start 512000 and end 1024000 give 0.5 *
            // 100 = 50; the text is rebuilt only while the value is at most 100.
            progress = (int) (start / (double) end * 100);
            if (progress <= 100) {
                progressText = ParamsUtil.byteToKb((double) start).concat(" K").concat(" / ").concat(ParamsUtil.byteToKb((double) end).concat(" K"));
            }

            Log.v("handleProcess", "start = " + start + ",end = " + end + ",progress = " + progress + ",progressText = " + progressText);
        }

        @Override
        public void handleException(Exception e, int status) {
            Log.i("DownloadHandoutService", e.toString() + " : " + handoutId);
            Intent intent = new Intent("handout.service.downloading");
            intent.putExtra("status", status);
            sendBroadcast(intent);
            // The broadcast carries only the status, with no videoId; the record for the current
            // handoutId is then updated and the queue moves on.
            updateDownloadInfoByStatus(status);
            StartNextTask();
        }

        @Override
        public void handleCancel(String handoutId) {
            Log.i(TAG, "cancle download, videoId: " + handoutId);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Only clears state and leaves any running downloader alone; cancel calls downloader.cancel
     * before this.
     */
    public void resetDownloadService() {
        progress = 0;
        progressText = null;
        downloader = null;
        stop = true;
    }

    public class DownloadBinder extends Binder {
        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getHandoutId() {
            return handoutId;
        }

        public int getProgress() {
            return progress;
        }

        public String getProgressText() {
            return progressText;
        }

        public boolean isStop() {
            return stop;
        }

        public void pause() {
            if (downloader == null) {
                return;
            }
            downloader.pause();
        }

        public void download() {
            if (downloader == null) {
                return;
            }
            downloader.start();
        }

        public void cancel() {
            if (downloader == null) {
                return;
            }
            downloader.cancel();
            resetDownloadService();
        }

        /**
         * With no downloader this reports 100, the same code a waiting record uses.
         */
        public int getDownloadStatus() {
            if (downloader == null) {
                return 100;
            }
            return downloader.getStatus();
        }

        /**
         * Stops the service and then clears its state; StartNextTask uses it when no task is left.
         */
        public void resetDowloadService() {
            stopSelf();
            resetDownloadService();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(DownloadHandoutService.this, intent, flags, startId);
        if (intent == null) {
            Log.i(TAG, "intent is null.");
            return START_STICKY;
        }
        // While a downloader exists the new intent's extras are not read, so that request is
        // dropped rather than queued here.
        if (downloader != null) {
            Log.i(TAG, "downloader exists.");
            return START_STICKY;
        }
        if (binder.getDownloadStatus() == 200) {
            Log.i(TAG, "downloader Downloading.");
            return START_STICKY;
        }

        handoutId = intent.getStringExtra("handoutId");
        downloadUrl = intent.getStringExtra("downloadUrl");

        if (handoutId == null) {
            Log.i(TAG, "handoutId is null");
            return START_STICKY;
        }
        if (downloadUrl == null) {
            Log.i(TAG, "downloadUrl is null");
            return START_STICKY;
        }

        //课件下载
        if (downloadUrl.endsWith("pdf"))
            file = MediaUtil.createHandoutFile1(handoutId);
        else
            file = MediaUtil.createHandoutFile(handoutId);

        // With no file no downloader is built and stop keeps its old value.
        if (file == null) {
            Log.i(TAG, "File is null");
            return START_STICKY;
        }

        Log.v("DownloadHandoutService", "file.path = " + file.getAbsolutePath() + " ,downloadUrl = " + downloadUrl);

        downloader = new DownloaderHandout(file, downloadUrl, handoutId);
        downloader.setDownloadListener(downloadListener);
        // Cleared before start so the first progress callbacks are recorded.
        stop = false;
        downloader.start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Looks up the record for the current handoutId and does nothing if none exists. Progress is
     * copied only when above 0 and text only when non-null, so the zeroed values left by
     * resetDownloadService never overwrite stored progress.
     */
    protected void updateDownloadInfoByStatus(int status) {

        DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(handoutId);
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.setStatus(status);

        if (progress > 0) {
            downloadInfo.setProgress(progress);
        }

        if (progressText != null) {
            downloadInfo.setProgressText(progressText);
        }

        DataSetHandout.updateDownloadInfo(downloadInfo);
        if (!ExamApplication.bActivityIsAction)
            DataSetHandout.saveData();
        Intent intent = new Intent("chapter.chapter.start");
        intent.putExtra("flag", 1);
        sendBroadcast(intent);
    }

    /**
     * Clears the finished task's state, then loads the next record's id and URL into the shared
     * fields and starts a fresh downloader for it.
     */
    protected void StartNextTask() {

        DownloadInfo taskInfo = getNextDownloadId();

        if (taskInfo == null) {
            Log.v("DownloadHandoutService", "无任务下载");
            binder.resetDowloadService();
            return;
        }

        resetDownloadService();
        //课件下载
        Log.v("DownloadHandoutService", "downlaod ：：" + taskInfo.getHandoutId());
        handoutId = taskInfo.getHandoutId();
        downloadUrl = taskInfo.getHandoutURL();

        if (downloadUrl.endsWith("pdf"))
            file = MediaUtil.createHandoutFile1(handoutId);
        else
            file = MediaUtil.createHandoutFile(handoutId);

        // After the reset, downloader is null and stop is true, so the chain halts until the next
        // onStartCommand.
        if (file == null) {
            Log.v("DownloadHandoutService", "无创建文件");
            return;
        }
        Log.v("DownloadHandoutService", "file.path = " + file.getAbsolutePath());

        downloader = new DownloaderHandout(file, downloadUrl, handoutId);
        downloader.setDownloadListener(downloadListener);
        stop = false;
        downloader.start();
    }

    //取下一个下载任务：先取优先下载项，否则取第一个等待中的
    private DownloadInfo getNextDownloadId() {
        DownloadInfo downloadInfo = null;
        List<DownloadInfo> downloadInfoList = DataSetHandout.getDownloadInfos();

        if (downloadInfoList == null) {
            return null;
        } else if (downloadInfoList.isEmpty()) {
            return null;
        }

        // The priority item is returned once and then cleared, whatever its status. It is only
        // reached when the list is non-empty.
        if (ExamApplication.getHandoutPriorityDownload() != null) {
            DownloadInfo handoutPriorityDownload = ExamApplication.getHandoutPriorityDownload();
            Log.v("DownloadedHandoutService", "getHandoutPriorityDownload() = " + ExamApplication.getHandoutPriorityDownload());
            ExamApplication.setHandoutPriorityDownload(null);
            return handoutPriorityDownload;
        }

        // Scans in list order and returns the first record with status 100; paused, finished and
        // failed records are skipped.
        for (int i = 0; i < downloadInfoList.size(); i++) {

            downloadInfo = downloadInfoList.get(i);

            switch (downloadInfo.getStatus()) {
                case 100:
                    return downloadInfo;
            }
        }
        return null;
    }

}
