/*
 * Runs the Gensee VodDownLoader in the background. At creation it restarts unfinished downloads
 * and registers a receiver for add, delete, begin, stop and refresh requests sent as broadcasts.
 * The downloader reports progress through the OnDownloadListener callbacks, and each callback
 * writes the new status into the database row for that vod id through DatabaseUtil. Every request
 * and callback except add ends in notifyData, which takes a snapshot of the downloader's whole
 * list and broadcasts it, so listeners get the full list each time rather than only what changed.
 * mVodDownLoader is created in onCreate, then released and set to null in onDestroy.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.gensee.rtlib.ChatResource;
import com.gensee.utils.GenseeLog;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveDownloadService extends Service implements
        VodDownLoader.OnDownloadListener {
    private final static String TAG = "DownloadService";
    private DatabaseUtil baseUtil;
    private LiveReceiver receiver;
    private IntentFilter filter;
    private String currentVodId;
    private VodDownLoader mVodDownLoader;
    private static final int DURTIME = 2 * 1000;
    /**
     * Static counter put into each list broadcast as the "index" extra and then incremented, so
     * successive broadcasts carry 0, 1, 2 and so on; because it is static it keeps counting across
     * service instances in the same process.
     */
    private static int index = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseUtil = new DatabaseUtil(LiveDownloadService.this);
        ChatResource.initChatResource(LiveDownloadService.this);
        // The service is passed as both the context and the download listener, so every On...
        // callback below runs on this instance.
        mVodDownLoader = VodDownLoader.instance(LiveDownloadService.this,
                LiveDownloadService.this, null);
        // Auto-download-next is switched on before any download is restarted below, and download()
        // sets it again on each add request.
        mVodDownLoader.setAutoDownloadNext(true);
        List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();
        // Restarts every entry left in START, BEGIN, WAIT or DENY state; entries in any other
        // state, for example FINISH or STOP, stay as they are.
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getnStatus() == VodDownLoadStatus.START
                    .getStatus()
                    || downloadList.get(i).getnStatus() == VodDownLoadStatus.BEGIN
                    .getStatus()
                    || downloadList.get(i).getnStatus() == VodDownLoadStatus.WAIT
                    .getStatus()
                    || downloadList.get(i).getnStatus() == VodDownLoadStatus.DENY
                    .getStatus())
                mVodDownLoader.download(downloadList.get(i).getDownLoadId());
        }
        receiver = new LiveReceiver();
        filter = new IntentFilter();
        filter.addAction("com.solvito.chengrenGK.tiku.live.vod.add");
        filter.addAction("com.solvito.chengrenGK.tiku.live.vod.delete");
        filter.addAction("com.solvito.chengrenGK.tiku.live.vod.begin");
        filter.addAction("com.solvito.chengrenGK.tiku.live.vod.stop");
        filter.addAction("com.solvito.chengrenGK.tiku.live.vod.notifylist.service");
        // From Android 13 (API 33) the receiver is registered as not exported; on older versions a
        // sender must hold the custom permission named here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
        }
    }

    /**
     * Maps each broadcast action to one downloader call followed by a list broadcast; the add
     * action goes through download() instead, which shows a toast for failure codes and does not
     * call notifyData itself.
     */
    protected class LiveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            Log.v("LiveLoad", "action: " + action);
            if ("com.solvito.chengrenGK.tiku.live.vod.add".equals(action)) {
                String vodId = intent.getStringExtra("vodId");
                download(vodId);
            } else if ("com.solvito.chengrenGK.tiku.live.vod.delete".equals(action)) {
                // The "vodlist" extra holds several download ids, and all of them are deleted in
                // one call.
                mVodDownLoader.delete(intent
                        .getStringArrayListExtra("vodlist"));
                notifyData(1);
            } else if ("com.solvito.chengrenGK.tiku.live.vod.begin".equals(action)) {
                // Begin calls the downloader directly, so its result code is ignored and no toast
                // is shown.
                mVodDownLoader.download(intent.getStringExtra("vodId"));
                notifyData(2);
            } else if ("com.solvito.chengrenGK.tiku.live.vod.stop".equals(action)) {
                mVodDownLoader.stop(intent.getStringExtra("vodId"));
                notifyData(3);
            } else if ("com.solvito.chengrenGK.tiku.live.vod.notifylist.service"
                    .equals(action)) {
                notifyData(4);
            }

        }
    }

    /**
     * arg0 is the download id and arg1 the local path of the finished file; the FINISH status and
     * the path are both saved to that id's database row before the list is broadcast.
     */
    @Override
    public void onDLFinish(String arg0, String arg1) {
        LiveVod vodBean = baseUtil.queryByVodId(arg0);
        vodBean.status = VodDownLoadStatus.FINISH.getStatus() + "";
        vodBean.localPath = arg1;
        baseUtil.UpdateVodId(vodBean, arg0);
        notifyData(5);
        Log.v("LiveLoad", "vodBean.status -- " + vodBean.status
                + ", localPath= " + arg1);
    }

    @Override
    public void onDLPosition(String arg0, int arg1) {
        // The position value arg1 is not stored; each position report just triggers a full list
        // broadcast, which carries the percent read from the downloader.
        notifyData(6);
    }

    @Override
    public void onDLPrepare(String arg0) {
        GenseeLog.i(TAG, "onDLPrepare downLoadId = " + arg0);
        currentVodId = arg0;
        LiveVod vodBean = baseUtil.queryByVodId(arg0);
        // Unlike the other callbacks, the status saved here is the fixed string "100", not a
        // VodDownLoadStatus code.
        vodBean.status = "100";
        baseUtil.UpdateVodId(vodBean, arg0);
        notifyData(7);
    }

    @Override
    public void onDLStart(String arg0) {
        GenseeLog.i(TAG, "onDLStart downLoadId = " + arg0);

        LiveVod vodBean = baseUtil.queryByVodId(arg0);
        vodBean.status = VodDownLoadStatus.START.getStatus() + "";
        baseUtil.UpdateVodId(vodBean, arg0);

        notifyData(8);
    }

    @Override
    public void onDLStop(String arg0) {
        LiveVod vodBean = baseUtil.queryByVodId(arg0);
        // A record whose stored status is the empty string is left unchanged, and no list
        // broadcast is sent.
        if (!"".equals(vodBean.status)) {
            vodBean.status = VodDownLoadStatus.STOP.getStatus() + "";
            baseUtil.UpdateVodId(vodBean, arg0);
            notifyData(9);
        }
    }

    @Override
    public void onDLError(String arg0, int arg1) {
        LiveVod vodBean = baseUtil.queryByVodId(arg0);
        // The error code arg1 is not kept; the row is only marked FAILED.
        vodBean.status = VodDownLoadStatus.FAILED.getStatus() + "";
        baseUtil.UpdateVodId(vodBean, arg0);
        notifyData(10);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first so that no broadcast reaches mVodDownLoader after it
        // has been released and set to null.
        unregisterReceiver(receiver);
        mVodDownLoader.release();
        mVodDownLoader = null;
        super.onDestroy();
    }

    /**
     * Queues one vod id and turns the downloader's integer result into feedback for the user.
     * Results 0 and 2 show nothing. Results 1, 3, 4, 5 and 6 each show a Chinese toast: for
     * example, 1 says the recording is already in the download queue and 3 reports an SD card
     * problem. Any other value is ignored.
     */
    private void download(String vodId) {
        int result;
        mVodDownLoader.setAutoDownloadNext(true);
        synchronized (this) {
            result = mVodDownLoader.download(vodId);
        }

        switch (result) {
            case 0:
                break;
            case 1:
                Toast.makeText(this, "录制件已在下载队列中", DURTIME).show();
                break;
            case 2:
                break;
            case 3:
                Toast.makeText(this, "SD卡异常", DURTIME).show();
                break;
            case 4:
                Toast.makeText(this, "目标不存在", DURTIME).show();
                break;
            case 5:
                Toast.makeText(this, "传入参数为空", DURTIME).show();
                break;
            case 6:
                Toast.makeText(this, "下载地址为空", DURTIME).show();
            default:
                break;
        }
    }

    /**
     * Builds a VodDownEntity for each downloader entry, copying its status, subject, percent, id
     * and length, and broadcasts the list with the "index" counter. The flag argument only decides
     * whether the list is logged first (value 5, from onDLFinish); the broadcast's own "flag"
     * extra is always 0.
     */
    private void notifyData(int flag) {
        List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();

        VodDownEntity downEntity;
        List<VodDownEntity> datalist = new ArrayList<VodDownEntity>();

        if (flag == 5) {
            Log.v("LiveLoad", "downloadList : " + downloadList.size());
            for (int i = 0; i < downloadList.size(); i++) {
                Log.e("LiveLoadDownload",
                        "downloadList : " + downloadList.get(i).getNickName()
                );
            }
        }

        for (int i = 0; i < downloadList.size(); i++) {
            downEntity = new VodDownEntity();

            Log.e("LiveLoadDownload",
                    "downloadList : " + downloadList.get(i).getNickName()
            );
            downEntity.getnStatus = downloadList.get(i).getnStatus();
            downEntity.getVodSubject = downloadList.get(i).getVodSubject();
            downEntity.getnPercent = downloadList.get(i).getnPercent();
            downEntity.getDownloadId = downloadList.get(i).getDownLoadId();
            downEntity.getnLength = downloadList.get(i).getnLength();
            datalist.add(downEntity);
        }
        Intent intent = new Intent("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist");
        intent.putExtra("vodentity", (Serializable) datalist);
        intent.putExtra("flag", 0);

        intent.putExtra("index", index++);
        sendBroadcast(intent);

    }
}
