/*
 * Downloads and installs an app update APK when the service is started with "downloadUrl" and
 * "versioncode" extras. onStartCommand prepares a progress notification and its channel, then
 * starts AppUpgradeThread. The thread either installs an already saved APK that passes the
 * signature check or hands the URL to DownloadUtils together with downloadListener. The listener
 * updates notification 100 with the percent and, when the download ends, posts DOWNLOAD_SUCCESS to
 * mHandler only if the saved file is signed like this app; mHandler shows the toasts and launches
 * the system installer. destDir and destFile are shared by the command, the thread and the
 * listener.
 */
package com.solvito.tiku.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.DownloadUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.Arrays;

/**
 * 自动更新service
 *
 */

public class UpdateService extends Service {

    /**
     * Used for both the notification builder and the channel created in createNotificationChannel;
     * on Android 8.0 and later the two must match for the notification to appear.
     */
    private static final String CHANNEL_ID = "0x111";
    public static final int APP_VERSION_LATEST = 0;
    /**
     * 当前版本需要更新
     */
    public static final int APP_VERSION_OLDER = 1;

    // 下载成功
    private final static int DOWNLOAD_SUCCESS = 0;
    // 下载失败
    private final static int DOWNLOAD_FAIL = -1;

    private String mDownloadUrl = null;
    /**
     * Read from the "versioncode" extra (0 when absent) and used in the APK file name, so each
     * version gets its own file.
     */
    private int mVersionCode = 0;

    public static final int mNotificationId = 100;

    private NotificationCompat.Builder builder;
    private NotificationManagerCompat notificationManager;

    private PendingIntent mPendingIntent = null;
    private File destDir = null;

    private File destFile = null;

    @SuppressLint("Override")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // A null intent, which the system can pass when it restarts the service, skips all the
        // work.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String url = intent.getStringExtra("downloadUrl");
        mDownloadUrl = url;
        mVersionCode = intent.getIntExtra("versioncode", 0);

        destDir = new File(Environment.getExternalStorageDirectory(), "external");
        // When the folder exists, a saved APK for this version that passes checkApkFile is deleted
        // before the thread starts; a file that fails the check is kept.
        if (destDir.exists()) {
            File file = new File(destDir.getPath() + "/"
                    + ExamApplication.getPageName() + mVersionCode + ".apk");
            if (file.exists() && file.isFile()) {
                if (checkApkFile(file.getPath())) {
                    file.delete();
                }
            }
        }
        // Built on the application context with the shared channel id; downloadListener reuses
        // this builder for every progress update.
        builder = new NotificationCompat.Builder(ExamApplication.getInstance(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在下载")
                .setContentText("初始化")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // The channel is created before any notify call, so the first progress update already has
        // a channel to post to.
        createNotificationChannel();
        notificationManager = NotificationManagerCompat.from(UpdateService.this);
        new AppUpgradeThread().start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns true only when the archive can be parsed and carries the same signatures as the
     * installed app; a missing file, an archive that cannot be parsed, or any exception gives
     * false.
     */
    public boolean checkApkFile(String apkFilePath) {
        boolean result = false;
        try {
            PackageManager pManager = this.getPackageManager();
            PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFilePath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (pInfo != null && hasSameSignatures(pInfo)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean hasSameSignatures(PackageInfo archiveInfo)
            throws PackageManager.NameNotFoundException {
        PackageInfo ownInfo = getPackageManager().getPackageInfo(getPackageName(),
                PackageManager.GET_SIGNATURES);
        // An archive without signatures fails even if the installed app also has none;
        // Arrays.equals compares the two arrays element by element, in order.
        return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                && Arrays.equals(archiveInfo.signatures, ownInfo.signatures);
    }

    // 安装窗口
    public void install(File file) {
        String action = "android.intent.action.VIEW";
        UpdateAPK(this, file, new Intent(action));
    }

    private static void UpdateAPK(Context presentContext, File file,
                                  Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service rather
        // than an activity; the read grant lets the installer open the URI returned by
        // Utils.getUriForFile.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Utils.getUriForFile(presentContext, file),
                "application/vnd.android.package-archive");
        presentContext.startActivity(intent);
    }

    class AppUpgradeThread extends Thread {

        public void run() {
            // Set here and cleared only in downloadListener.downloaded().
            ExamApplication.isUpdate = true;
            if (destDir == null)
                destDir = new File(Environment.getExternalStorageDirectory(),
                        "external");
            // Goes ahead when the folder exists or can be created; if mkdirs fails, nothing is
            // downloaded and the service just stops.
            if (destDir.exists() || !destDir.exists() && destDir.mkdirs()) {
                destFile = new File(destDir.getPath() + "/"
                        + ExamApplication.getPageName() + mVersionCode + ".apk");
                if (destFile.exists() && destFile.isFile()) {
                    // A saved file that passes the signature check is installed without
                    // downloading; a file that fails the check is downloaded over.
                    if (checkApkFile(destFile.getPath())) {
                        install(destFile);
                    } else {
                        try {
                            DownloadUtils.download(mDownloadUrl, destFile, false,
                                    downloadListener);

                        } catch (Exception e) {
                            // A thrown exception is reported through mHandler, so the toast and
                            // the notification cancel run on the handler's thread, not on this
                            // worker.
                            Message msg = mHandler.obtainMessage();
                            msg.what = DOWNLOAD_FAIL;
                            mHandler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        DownloadUtils.download(mDownloadUrl, destFile, false,
                                downloadListener);

                    } catch (Exception e) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_FAIL;
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }
            UpdateService.this.stopSelf();
        }
    }

    /**
     * Created with the no-argument Handler constructor while the service object is being built, so
     * it handles messages on that thread's looper, where the toasts and the installer launch run.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    MyToast.show(getApplicationContext(), "新版本下载成功,开始安装.",
                            1000);
                    // destFile was set by AppUpgradeThread before the download began.
                    install(destFile);
                    break;
                case DOWNLOAD_FAIL:
                    MyToast.show(getApplicationContext(), "新版本下载失败，请稍后再试.", 1000);
                    // Removes the progress notification; the id 100 matches the one
                    // downloadListener posts under.
                    notificationManager.cancel(100);
                    break;
                default:
                    break;
            }
        }
    };

    private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {
        @Override
        public void downloading(int progress) {
            builder.setContentTitle("下载中");
            // progress is treated as a percent, so the bar's maximum is 100; for example, 42 draws
            // the bar at 42 of 100 with the text "42%".
            builder.setProgress(100, progress, false);
            builder.setContentText(progress + "%");

            notificationManager.notify(100, builder.build());
        }

        @Override
        public void downloaded() {
            builder.setContentTitle("下载完成");
            notificationManager.notify(100, builder.build());
            // Installation is requested only when the downloaded file passes checkApkFile;
            // otherwise no message is sent and no toast appears.
            if (destFile.exists() && destFile.isFile()) {
                if (checkApkFile(destFile.getPath())) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = DOWNLOAD_SUCCESS;
                    mHandler.sendMessage(msg);
                }
            }
            // The notification is removed whether or not the file passed the check, and
            // ExamApplication.isUpdate is cleared.
            notificationManager.cancel(100);
            ExamApplication.isUpdate = false;
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private void createNotificationChannel() {
        // 在 Android 8.0 (API 级别 26) 及更高版本上，需要设置 NotificationChannel 的重要性
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name =  "万题库";
            String description = "考试通关大杀器";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Passing null for the sound keeps progress updates on this channel silent.
            channel.setSound(null,null);

            // 注册通道，使其在用户的设备上可用
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


}
