/*
 * Lists downloaded and in-progress chapter videos from the DataSetVadio store and lets the user
 * pause, resume, reprioritise, play, select and delete them through a bound
 * DownloadChapterService. Each state change calls notfiyDataRefresh, which rebuilds
 * downloadingInfos from the store, filtered by subject and by the isChapterOrVip extra, and asks
 * the hosting ChapterDownloadActivity to refresh its toolbar. A one-second Timer posts the current
 * video id to a Handler, which copies the binder's progress into the store and into the on-screen
 * row found through progressCache. Status broadcasts from the service update currentDownloadId and
 * trigger a rebuild, while the host activity drives edit mode and bulk actions through the public
 * methods.
 */
package com.solvito.tiku.chapter.download;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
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

public class ShiPingDownloadFragment extends Fragment {
    private MyPullToRefreshListView list;
    /**
     * Rebuilt as a new list by every notfiyDataRefresh, so positions and indexes taken from it are
     * valid only until the next refresh.
     */
    private List<DownloadInfo> downloadingInfos;
    private boolean isBind;
    private DownloadedReceiver receiver;
    /**
     * Id of the video the service is believed to be downloading; it is seeded from the activity's
     * "videoId" extra, replaced by broadcasts and startNextTask, and cleared on a 200 broadcast so
     * the timer reloads it from the binder.
     */
    private String currentDownloadId;

    private LayoutInflater inflater;
    private Timer timter = new Timer();
    private ServiceConnection serviceConnection;
    private Intent service;
    /**
     * Null until onServiceConnected runs; the timer checks for null, but the click handlers and
     * bulk actions call it directly and so expect the service to be connected by then.
     */
    private DownloadChapterService.DownloadBinder binder;
    /**
     * Maps a video id to the holder last bound to it in getView, held softly so the garbage
     * collector may drop holders and setProgress then does nothing.
     */
    private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();
    /**
     * When -1, unfinished downloads of every subject are shown; otherwise only finished downloads
     * whose subject id matches. The no-argument constructor leaves it at 0.
     */
    private int SubjectId;
    private LinearLayout mLinEmpty;
    private ShipingDownloadAdapter mShipingDownloadAdapter;
    /**
     * Edit mode flag set by the host through notifySetChangeShiPing; it shows the check boxes and
     * turns row taps into selection toggles.
     */
    private boolean isBianJiState = false;

    @SuppressLint("ValidFragment")
    public ShiPingDownloadFragment(int subjectId)
    {
        Log.v("ShiPingDownloadFragment", "subjectId = " + subjectId);
        this.SubjectId = subjectId;
    }
    public ShiPingDownloadFragment() {
        super();
    }
    /**
     * The order matters: initMember starts the timer and receiver, bindServer starts the
     * connection that later fills binder, and initData needs list, which onCreateView has already
     * inflated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMember();
        bindServer();
        initData();

    }

    private void initMember() {

        // The launching activity may name a video already in progress, so the timer can post
        // updates for it before any broadcast arrives.
        currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
        // Fires at once and then every 1000 ms on the Timer's own thread; the task posts to the
        // Handler, so list and view work happens on the Handler's looper.
        timter.schedule(timerTask, 0, 1000);
        receiver = new DownloadedReceiver();
        // From API 33 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits this one to broadcasts from the app itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, new IntentFilter("chapter.service.downloading"),Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter("chapter.service.downloading"));
        }
    }

    private void bindServer() {
        service = new Intent(getActivity(), DownloadChapterService.class);
        serviceConnection = new ServiceConnection() {


            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", name + "");
            }


            public void onServiceConnected(ComponentName name, IBinder service) {
                // The only place binder is set; the cast works only while the service returns its
                // DownloadBinder from onBind.
                binder = (DownloadChapterService.DownloadBinder) service;//获取service的中自定义的DownloadBinder的实例binder
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running, so the binder arrives even
        // before any download has started.
        getActivity().bindService(service, serviceConnection,
                Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The adapter is attached to an empty list first, and notfiyDataRefresh then fills it and
     * updates the empty view.
     */
    private void initData() {
        mShipingDownloadAdapter = new ShipingDownloadAdapter();
        downloadingInfos = new ArrayList<>();

        list.setAdapter(mShipingDownloadAdapter);

        notfiyDataRefresh();
    }

    /**
     * A new list is built each time instead of clearing the old one. Two branches pick entries:
     * with SubjectId -1 any unfinished entry passes, and otherwise a finished entry passes when
     * its subject matches. Then the isChapterOrVip extra (default 2) decides the type: 1 keeps
     * entries with a non-zero chapterCourseId and any other value keeps those with 0. For example,
     * with SubjectId 5 and extra 1, a finished entry of subject 5 with chapterCourseId 12 is kept,
     * and an unfinished one is dropped.
     */
    private void notfiyDataRefresh() {
        downloadingInfos = new ArrayList<>();

        List<DownloadInfo> dataSets = DataSetVadio.getDownloadInfos();
        for (int i = 0; i < dataSets.size(); i++) {
            DownloadInfo downloadInfo = dataSets.get(i);
            if (downloadInfo.getStatus() != 400 && SubjectId == -1)
            {
                if (getActivity().getIntent().getIntExtra("isChapterOrVip", 2) == 1)
                {
                    if (downloadInfo.getChapterCourseId() != 0)
                    {
                        downloadingInfos.add(downloadInfo);
                    }
                }else {
                    if (downloadInfo.getChapterCourseId() == 0)
                    {
                        downloadingInfos.add(downloadInfo);
                    }
                }

            } else if (downloadInfo.getStatus() == 400 && downloadInfo.getSubjectId() == SubjectId)//下载完成
            {
                if (getActivity().getIntent().getIntExtra("isChapterOrVip", 2) == 1)
                {
                    if (downloadInfo.getChapterCourseId() != 0)
                    {
                        downloadingInfos.add(downloadInfo);
                    }
                }else {
                    if (downloadInfo.getChapterCourseId() == 0)
                    {
                        downloadingInfos.add(downloadInfo);
                    }
                }
            }
        }
        // The host casts assume this fragment sits in a ChapterDownloadActivity; the pause/start
        // and select/delete buttons there read getViewState and getDelNumber, so they must run
        // after the new list is in place.
        mShipingDownloadAdapter.notifyDataSetChanged();
        ((ChapterDownloadActivity)getActivity()).refreshPauseStartViewState();
        ((ChapterDownloadActivity)getActivity()).refreshSelectDelViewState();
        // Sends a "chapter.chapter.start" broadcast with flag 0 after every rebuild, so listeners
        // hear of each refresh, including those caused by progress-free actions such as deletes.
        Intent resultIntent = new Intent("chapter.chapter.start");
        resultIntent.putExtra("flag", 0);
        getActivity().sendBroadcast(resultIntent);
        if (downloadingInfos.size() == 0)
        {
            mLinEmpty.setVisibility(View.VISIBLE);
        }else {
            mLinEmpty.setVisibility(View.GONE);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        // The view is inflated with a null parent, so layout parameters from the root of the
        // layout file are not applied against the container.
        View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
        list = (MyPullToRefreshListView) view.findViewById(R.id.list);

        mLinEmpty = (LinearLayout)view.findViewById(R.id.lin_empty);




        return view;
    }

    /**
     * Undoes what onActivityCreated set up: the service binding, the receiver and the timer task.
     * The calls need a live activity, which holds during onDestroy.
     */
    @Override
    public void onDestroy() {
        getActivity().unbindService(serviceConnection);
        getActivity().unregisterReceiver(receiver);
        timerTask.cancel();
        this.isBind = false;
        super.onDestroy();
    }




    /**
     * Plays at once when storage access is already granted; otherwise it first shows an
     * explanation dialog and requests the permission only when the user submits it.
     */
    private void checkPermissionAndPlayLocalVideo(final DownloadInfo downloadInfo)
    {
        Activity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        if (hasLocalVideoPermission())
        {
            playLocalVideo(downloadInfo);
        } else {
            XieYiRWDialog xieyiRWDialog = new XieYiRWDialog(getActivity(), "播放本地视频", new XieYiRWDialog.Listener() {
                @Override
                public void submit() {
                    requestLocalVideoPermission(downloadInfo);
                }
            });
            xieyiRWDialog.show();
        }

    }

    /**
     * From API 30 (R) playback needs MANAGE_EXTERNAL_STORAGE, checked through XXPermissions; on
     * older versions it needs READ_EXTERNAL_STORAGE, checked through PermissionsChecker. A
     * detached fragment reports no permission.
     */
    private boolean hasLocalVideoPermission()
    {
        Activity ctx = getActivity();
        if (ctx == null)
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
           return XXPermissions.isGranted(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        } else {
            String[] permissios = {Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionsChecker checker = new PermissionsChecker(getActivity());
            boolean needLocalVideoPermis = checker.lacksPermissions(permissios);
            return !needLocalVideoPermis;
        }
    }

    /**
     * On API 30+ the grant callback starts playback only when every requested permission was
     * granted. A permanent denial opens the system settings page, and a plain denial asks the user
     * to tap play again.
     */
    private void requestLocalVideoPermission(final DownloadInfo downloadInfo) {
        Activity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            XXPermissions.with(getActivity())
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                playLocalVideo(downloadInfo);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                ToastUtils.showToast(getActivity(),"存储权限被拒绝，请在设置中手动开启", Toast.LENGTH_SHORT);
                                XXPermissions.startPermissionActivity(getActivity(), permissions);
                            } else {
                                ToastUtils.showToast(getActivity(),"需要存储权限才能播放本地视频，请重新点击播放", Toast.LENGTH_SHORT);
                            }
                        }
                    });
        } else {
            // Older versions hand the request to PermissionsActivity with request code 0; this
            // fragment's onActivityResult only calls super, so playback does not start on return
            // and the user taps again.
            final String[] permissios = {Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionsActivity.startActivityForResult(getActivity(), 0, permissios);
        }
    }

    /**
     * Hands the player a one-element list under "CCDownloadInfoList" with the "download" flag set,
     * so CCPlayChapterActivity plays the local file for this entry.
     */
    private void playLocalVideo(DownloadInfo downloadInfo)
    {
        Activity ctx = getActivity();
        if (ctx == null)
        {
            return;
        }

        Intent intent = new Intent();
        Bundle data = new Bundle();


        ArrayList<DownloadInfo> downloadInfoList=new ArrayList<DownloadInfo>();
        downloadInfoList.add(downloadInfo);
        intent.putExtra("download", true);
        intent.putParcelableArrayListExtra("CCDownloadInfoList",
                downloadInfoList);



        intent.setClass(getActivity(), CCPlayChapterActivity.class);
        getActivity().startActivity(intent);

    }


    /**
     * Does nothing when no next entry exists. Otherwise it resets the service's current stream
     * before starting the next video, and passes the saved progress so the service can resume from
     * where that video stopped.
     */
    protected void startNextTask() {
        DownloadInfo nextInfo=getNextDownloadId();
        if (nextInfo != null) {

            binder.resetDowloadService();//流进行断开
            currentDownloadId = nextInfo.getVideoId();
            Intent it = new Intent(getActivity(), DownloadChapterService.class);
            it.putExtra("videoId", currentDownloadId);
            it.putExtra("progress", nextInfo.getProgress());//断点续传，从上次下载结束的地方进行另一个下载

            getActivity().startService(it);
        }

    }

    /**
     * Runs on the Handler's thread for each progress change. When the binder reports a different
     * id as the owner of the progress, that id is used for the cache lookup, so the row updated is
     * the one the service is working on. The row is touched only while downloadInfo's item
     * position is inside the list's visible range, and the size text is rewritten only when the
     * progress value changed.
     */
    public void setProgress(DownloadInfo downloadInfo) {
        String videoid=downloadInfo.getVideoId();
        if(!binder.getHandVideoIdProgess().equals(downloadInfo.getVideoId())){
            Log.v("handleProcess","setProgress-----binder.getHandVideoIdProgess() :: "+binder.getHandVideoIdProgess()+",downloadInfo.getVideoId()::"+downloadInfo.getVideoId());
            videoid=binder.getHandVideoIdProgess()     ;
        }

        SoftReference<ViewHolder> softReference = progressCache.get(videoid);
        if (softReference == null)
        {
            return;
        }
        ViewHolder viewHolder = softReference.get();
        if (viewHolder == null)
        {
            return;
        }
        if (downloadInfo.getItemPosition() >= list.getRefreshableView().getFirstVisiblePosition()
                && downloadInfo.getItemPosition() <= list.getRefreshableView().getLastVisiblePosition())
        {
            if (downloadInfo.getProgress() != viewHolder.progress.getProgress())
            {
                viewHolder.progress.setProgress(downloadInfo.getProgress());
                viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
            }

            // getNetSpeed gives "-1" when called within two seconds of its last measurement, so
            // the label then falls back to a zero speed.
            String netSpeed = getNetSpeed();
            if (!"-1".equals(netSpeed))
            {
                viewHolder.state.setText(netSpeed);
            }else {
                viewHolder.state.setText("0k/s");
            }
        }
    }



    /**
     * Device-wide received kilobytes at the last speed sample; getNetSpeed uses it as the baseline
     * for the next one.
     */
    private long lastTotalRxBytes = 0;


    /**
     * Time of the last speed sample in milliseconds; at 0 the first sample spans the whole epoch
     * and yields a near-zero speed.
     */
    private long lastTimeStamp = 0;

    /**
     * Row views are cached in the row's tag so recycled rows skip findViewById; state holds the
     * download speed text.
     */
    class ViewHolder {

        TextView tvName;
        TextView tvDownloadSize;
        ColorTextView tvDownloadState;
        ProgressBar progress;
        ColorTextView state;

        ColorTextView btnDownload;
        ColorImageView imCheckSelect;
        TextView tvBtnBuy;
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
         * Binds one entry and rewires all listeners on each call, since a recycled row may have
         * shown another entry. It stores the row position in the entry for setProgress's
         * visibility check, and records the holder in progressCache under the entry's video id.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tvDownloadSize=(TextView)convertView.findViewById(R.id.tv_download_size);
                holder.tvDownloadState=(ColorTextView)convertView.findViewById(R.id.tv_download_state);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
                holder.btnDownload = (ColorTextView) convertView.findViewById(R.id.btn_download);
                holder.imCheckSelect = (ColorImageView) convertView.findViewById(R.id.im_check_select);

                holder.tvBtnBuy= (TextView) convertView.findViewById(R.id.btn_buy);

                holder.state=(ColorTextView) convertView.findViewById(R.id.state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DownloadInfo downloadInfo = downloadingInfos.get(position);//拿到了适配器的类，每一下变化带动了，数据的变化
            downloadInfo.setItemPosition(position);
            holder.progress.setProgress(downloadInfo.getProgress());
            holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
            holder.tvName.setText(downloadInfo.getName());
            // 状态：100 等待，200 下载中，300 暂停，400 下载完成
            if (downloadInfo.getStatus() == 400)//下载完成
            {
                holder.progress.setVisibility(View.GONE);
                holder.tvDownloadState.setVisibility(View.GONE);
                // Finished rows show the total size instead of progress; getChapterSize is
                // multiplied by 1024 before ParamsUtil.byteToM turns it into megabytes.
                holder.tvDownloadSize.setText(ParamsUtil.byteToM(downloadInfo.getChapterSize()*1024d)+" M");
            }else {
                holder.progress.setVisibility(View.VISIBLE);
                holder.tvDownloadState.setVisibility(View.VISIBLE);
                holder.tvDownloadSize.setText(downloadInfo.getProgressText());
            }

            Log.v("Handler", "Handler:: "+downloadInfo.getVideoId());

             if (downloadInfo.isSelectState()) {
                holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
            } else {
                holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
            }

            // In edit mode every row shows only its check box, whatever its status, so a tap can
            // select it.
            if (isBianJiState) //编辑
            {
                holder.imCheckSelect.setVisibility(View.VISIBLE);
                holder.btnDownload.setVisibility(View.INVISIBLE);
                holder.tvDownloadState.setVisibility(View.INVISIBLE);
                holder.tvBtnBuy.setVisibility(View.INVISIBLE);
            }else {
                holder.imCheckSelect.setVisibility(View.GONE);

                // A finished video whose parent site id has course data in LocalDataOut is treated
                // as expired: the download button is hidden, the buy button is shown, and the
                // state text is set to the expired label.
                if (downloadInfo.getStatus() == 400
                        && LocalDataOut.getInstance().hasCourerData(downloadInfo.getParentSiteId() + "")) {

                    holder.btnDownload.setVisibility(View.INVISIBLE);
                    holder.tvDownloadState.setVisibility(View.INVISIBLE);

                    holder.tvBtnBuy.setVisibility(View.VISIBLE);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_bai);
                    holder.tvDownloadState.setText("已过期");
                }else
                {
                    holder.btnDownload.setVisibility(View.VISIBLE);
                    if (downloadInfo.getStatus() == 400)
                    {
                        holder.tvDownloadState.setVisibility(View.INVISIBLE);
                    }else {
                        holder.tvDownloadState.setVisibility(View.VISIBLE);
                    }

                    holder.tvBtnBuy.setVisibility(View.INVISIBLE);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                    holder.tvDownloadState.setText(downloadInfo.getStatusInfo());
                }
            }


            Log.v("convertView", "downloadInfo.getVideoId() = "+downloadInfo.getVideoId() + " ,position = " + position);
            // A recycled holder can stay mapped under earlier video ids too; each put only makes
            // this id point to the holder now showing it.
            progressCache.put(downloadInfo.getVideoId(),
                    new SoftReference<ViewHolder>(holder));// 缓存进度条
            // Hidden by default and shown again below only for status 200, so recycled rows never
            // keep an old speed label.
            holder.state.setVisibility(View.GONE);

            // Theme attribute lookups in setDrawRight and setColorResource need the fragment
            // attached, so the icon and colour are left as they were while it is detached.
            if (isAdded()) {
                if (downloadInfo.getStatus() == 100) {
                    holder.btnDownload.setDrawRight(R.attr.chapter_wait);//下载状态
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                }


                else if (downloadInfo.getStatus() == 200) {
                    holder.btnDownload.setDrawRight(R.attr.chapter_download);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);



                    holder.state.setVisibility(View.VISIBLE);

                    String netSpeed = getNetSpeed();
                    if (!"-1".equals(netSpeed))
                    {
                        holder.state.setText(netSpeed);
                    }else {
                        holder.state.setText("0k/s");
                    }


                }

                else if (downloadInfo.getStatus() == 300) {
                    holder.btnDownload.setDrawRight(R.attr.chapter_pause);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                }
                else if (downloadInfo.getStatus() == 400) {
                    holder.btnDownload.setDrawRight(R.attr.new_chapter_play_icon);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                }
                else {
                    holder.btnDownload.setDrawRight(R.attr.chapter_download);
                    holder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
                }


            }


            // Toggles selection of this entry, redraws the rows, and asks the host to refresh its
            // delete count, which reads getDelNumber.
            holder.imCheckSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((ChapterDownloadActivity)getActivity()).refreshSelectDelViewState();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Outside edit mode a row tap is only tracked for analytics; in edit mode it toggles
            // selection like the check box.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isBianJiState) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((ChapterDownloadActivity)getActivity()).refreshSelectDelViewState();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Starts the purchase screen for the entry's parent site through the activity, so
            // result code 273 is delivered to the activity, not to this fragment.
            holder.tvBtnBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
                    intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
                    intent.putExtra("chapterType", true);
                    getActivity().startActivityForResult(intent, 273);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.btnDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a waiting item moves it to the front: the service is paused, the
                    // item is made the priority download, the video the binder was working on goes
                    // back to waiting (100), the tapped one is marked 200, and startNextTask then
                    // picks the priority item.
                    if (downloadInfo.getStatus() == 100)//点等待的时候,下载当前点击的按钮
                    {
                        binder.pause();
                        ExamApplication.setVadioPriorityDownload(downloadInfo);
                        Log.v("DownloadChapterService", "handleStatus--- status= "
                                + binder.getDownloadStatus());
                        updateDownloadInfoByStatus(100, binder.getVideoId());
                        updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
                        notfiyDataRefresh();
                        startNextTask();

                    }
                    else if (downloadInfo.getStatus() == 200)
                    {
                        // Pausing marks the binder's current video as paused (300) and then starts
                        // the first waiting item, if any, so the queue keeps running.
                        binder.pause();
                        Log.v("DownloadChapterService", "handleStatus--- status= "
                                + binder.getDownloadStatus());
                        updateDownloadInfoByStatus(300, binder.getVideoId());
                        notfiyDataRefresh();
                        startNextTask();
                    }
                    else if (downloadInfo.getStatus() == 300)
                    {
                        Log.v("DownloadChapterService", "handleStatus--- status= "+ binder.getDownloadStatus());
                        // When the service is already downloading something, the resumed item
                        // joins the queue as waiting; otherwise it becomes the priority item and
                        // starts at once.
                        if (binder.getDownloadStatus() == 200)
                        {
                            updateDownloadInfoByStatus(100, downloadInfo.getVideoId());
                            notfiyDataRefresh();
                        } else
                        {
                            updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
                            notfiyDataRefresh();
                            ExamApplication.setVadioPriorityDownload(downloadInfo);
                            startNextTask();
                        }
                    }
                    else if (downloadInfo.getStatus() == 400)
                    {
                        // A finished item is played from local storage once the storage permission
                        // is granted.
                        checkPermissionAndPlayLocalVideo(downloadInfo);
                    }
                    else {

                        // Any other status, such as one left by a failure, is handled like a
                        // resume of a paused item.
                        Log.v("DownloadChapterService", "handleStatus--- status= "
                                + binder.getDownloadStatus());
                        if (binder.getDownloadStatus() == 200)
                        {
                            updateDownloadInfoByStatus(100, downloadInfo.getVideoId());
                            notfiyDataRefresh();
                        } else
                        {
                            updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
                            notfiyDataRefresh();
                            ExamApplication.setVadioPriorityDownload(downloadInfo);
                            startNextTask();
                        }
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Returns false, so the long press is not marked as consumed; the confirm dialog is
            // shown either way.
            convertView.setOnLongClickListener(new OnLongClickListener() {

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
     * position must be a valid index into the current downloadingInfos; the video id is read at
     * once so the dialog deletes by id.
     */
    public void showCancelDialog(int position) {
        final String videoid = downloadingInfos.get(position).getVideoId();
        new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？",
                new String[]{"取消", "确认"}, false,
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
                        delDownlaodTask(videoid);
                    }
                });
    }

    /**
     * When the service is working on this video, it is cancelled and the next waiting item started
     * before the file and the store record are removed. The list is rebuilt from the store
     * afterwards.
     */
    private void delDownlaodTask(String videoId) {

        if (!binder.isStop() && videoId.equals(currentDownloadId)) {//正在下载的
            binder.cancel();
            startNextTask();
        }

        MediaUtil.delVadioFile(videoId);
        DataSetVadio.removeDownloadInfo(videoId);

        notfiyDataRefresh();


    }

    /**
     * Returns null on an empty list, and in that case a pending priority item stays set. Otherwise
     * a priority item wins and is cleared so it is used once; failing that, the first waiting
     * (100) entry in list order is returned. For example, with statuses [300, 100, 100] and no
     * priority, the entry at index 1 is chosen.
     */
    public DownloadInfo getNextDownloadId()// 开启一段状态为VIDEO_WAIT的等待下载视频
    {
        DownloadInfo downloadInfo=null;
        if (downloadingInfos.isEmpty()) {
            return null;
        }
        if(ExamApplication.getVadioPriorityDownload()!=null){
            downloadInfo=ExamApplication.getVadioPriorityDownload();
            ExamApplication.setVadioPriorityDownload(null);
        }else {
            for (int i = 0; i < downloadingInfos.size(); i++) {
                DownloadInfo info = downloadingInfos.get(i);
                if (info.getStatus() == 100) {
                    downloadInfo=info;
                    break;
                }
            }
        }

        if(downloadInfo!=null){
            Log.v("DownloadedReceiver", "getNextDownloadId（） = " + downloadInfo.getVideoId());
        }
        return downloadInfo;

    }

    /**
     * Changes the status in the DataSetVadio store only; the list shows it after the next
     * notfiyDataRefresh. An unknown id is ignored.
     */
    private void updateDownloadInfoByStatus(int status, String videoid)//改变状态
    {
        DownloadInfo info = DataSetVadio.getDownloadInfo(videoid);
        if (info == null)
        {
            return;
        }
        info.setStatus(status);
        DataSetVadio.updateDownloadInfo(info);
    }

    /**
     * Only redraws the rows; the list itself is not rebuilt, so selection flags stay as they were.
     */
    public void notifySetChangeShiPing(boolean isBianji)
    {
        isBianJiState = isBianji;
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * The store is marked paused and the list rebuilt before the service is paused.
     */
    public void notifyAllTaskPause()//全部暂停
    {
        DataSetVadio.updateAllDownloadPause();
        notfiyDataRefresh();
        binder.pause();
    }

    /**
     * Every item is set to waiting, and a download is started only when the service is not already
     * downloading, so a running download is not interrupted.
     */
    public void notifyAllTaskDownload() {
        DataSetVadio.updateAllDownloadWait();
        notfiyDataRefresh();
        if (binder.getDownloadStatus() != 200)
        {
            Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");//开启状态为VIDEO_WAIT的第一个视频进行下载
            startNextTask();
        }
    }

    /**
     * Returns 0 (nothing to start or stop), 1 (stop only), 2 (start only) or 3 (both). "Start"
     * holds when any item is downloading or waiting; "stop" holds when any item is paused, or when
     * items wait and none downloads. For example, one downloading and one paused item give 3, only
     * paused items give 1, and only a downloading item gives 2.
     */
    public int getViewState() {
        //0 显示置灰，  1 全部开始显示，  2 全部暂停显示
        boolean isHasStopState = false;
        boolean isHasDownloadingState = false;
        boolean isHasWaitState = false;

        if (downloadingInfos != null) {
            for (int i = 0; i < downloadingInfos.size(); i++) {
                DownloadInfo downloadInfo = downloadingInfos.get(i);
                Log.v("refreshPauseStartViewState", "i = "+i+",size = " +downloadingInfos.size()+",downloadInfo.getStatus() = "+downloadInfo.getStatus());
                if (downloadInfo.getStatus() == 300) {
                    isHasStopState = true;
                }

                if (downloadInfo.getStatus() == 200) {
                    isHasDownloadingState = true;
                }

                if (downloadInfo.getStatus() == 100) {
                    isHasWaitState = true;
                }

            }
        }
        boolean isHasShowStart = isHasDownloadingState || isHasWaitState;
        boolean isHasShowStop = isHasStopState || (isHasWaitState && !isHasDownloadingState);
        if (isHasShowStart && isHasShowStop) {
            return 3;
        } else if (!isHasShowStart && !isHasShowStop) {
            return 0;
        } else if (isHasShowStart && !isHasShowStop) {
            return 2;
        } else if (!isHasShowStart && isHasShowStop) {
            return 1;
        }
        return -1;
    }

    /**
     * Counts the selected entries; a null or empty list gives 0.
     */
    public int getDelNumber() {
        int num = 0;
        if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
            for (int i = 0; i < downloadingInfos.size(); i++) {
                DownloadInfo downloadInfo = downloadingInfos.get(i);
                if (downloadInfo .isSelectState()) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * An empty or null list counts as fully selected; otherwise every entry must be selected,
     * since the selected count can't exceed the size.
     */
    public boolean isSlelctAll() {
        if (downloadingInfos == null || downloadingInfos.isEmpty()) {
            return true;
        } else {
            if (downloadingInfos.size() <= getDelNumber()) {
                return true;
            }
        }
        return false;
    }

    public void selectAllItem() {
        for (int i = 0; i < downloadingInfos.size(); i++) {
            downloadingInfos.get(i).setSelectState(true);
        }
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Each selected entry's file and store record are removed. If one of them is the video the
     * service is downloading, that download is cancelled. The store is saved and the list rebuilt
     * before the next task starts, so a deleted entry can't be picked; a broadcast then tells
     * other lists to reload.
     */
    public void delSelectItem() {
        boolean cancelledCurrent = false;
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo downloadInfo = downloadingInfos.get(i);
            if (downloadInfo.isSelectState()) {

                String videoid = downloadInfo.getVideoId();
                MediaUtil.delVadioFile(videoid);
                DataSetVadio.removeDownloadInfo(videoid);

                if (binder.isStop() == false && videoid.equals(currentDownloadId)) {
                    binder.cancel();
                    cancelledCurrent = true;

                }
            }
        }
        DataSetVadio.saveData();
        notfiyDataRefresh();
        if (cancelledCurrent) {
            startNextTask();
        }
        getActivity().sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));
    }

    public boolean isEmptyData() {
        if (downloadingInfos == null || downloadingInfos.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Clears every selection flag; the adapter check lets the host call this before initData has
     * run.
     */
    public void cancelAllItem() {

        for (int i = 0; i < downloadingInfos.size(); i++)
        {
            downloadingInfos.get(i).setSelectState(false);
        }
        if (mShipingDownloadAdapter != null)
        {
            mShipingDownloadAdapter.notifyDataSetChanged();
        }

    }

    public void refreshShiPingAdapter()
    {
        if (mShipingDownloadAdapter != null)
        {
            mShipingDownloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created at construction with no looper argument, so it runs on the thread that constructed
     * the fragment. It keeps the last list index and last progress it saw between messages.
     */
    private Handler handler = new Handler() {
        private String handingVideoId = null;
        private int handingId = -1;
        private int crrentProgress = 0;

        @Override
        public void handleMessage(Message msg) {

            String videoId = (String) msg.obj;
            if (videoId == null || downloadingInfos.isEmpty())
                return;

            // When the id is not found, handingId keeps its previous value, which is -1 until a
            // match is first found.
            resetHandingVideoId(videoId);
            int progress = binder.getProgress();
            if (progress > 0 && handingId != -1) {

                // Skips work when the service reports the same progress as the last message, so
                // rows and the store are written only on change.
                if (crrentProgress == progress)
                    return;

                crrentProgress = progress;

                if (handingId >= downloadingInfos.size())
                    return;

                // Progress from the binder belongs to another video while its progress owner and
                // current video differ, so this message is dropped.
                if(!binder.getHandVideoIdProgess().equals(binder.getVideoId())){
                    Log.v("Handler","handleProcess--- progress= "+progress+" , -- getHandVideoIdProgess = "+binder.getHandVideoIdProgess()+",binderID = "+binder.getVideoId()+",binder is 不同，屏蔽");
                    return;
                }


                // Removing and re-inserting at the same index keeps the entry's position while its
                // progress is updated and written back to the store.
                DownloadInfo downloadInfo = downloadingInfos.remove(handingId);
                downloadInfo.setProgress(binder.getProgress());
                downloadInfo.setProgressText(binder.getProgressText());
                DataSetVadio.updateDownloadInfo(downloadInfo);
                downloadingInfos.add(handingId, downloadInfo);

                setProgress(downloadInfo);
            }
            super.handleMessage(msg);
        }

        // Finds the index of the first entry with this video id; the index is valid only until the
        // list is rebuilt or reordered.
        private void resetHandingVideoId(String videoid) {
            for (DownloadInfo downloadInfo : downloadingInfos) {

                if (downloadInfo.getVideoId().equals(videoid)) {
                    handingVideoId = videoid;
                    handingId = downloadingInfos.indexOf(downloadInfo);//找到是第几个当前的下载，位置的变化
                    break;
                }
// 用来定位一个类型在集合中的索引值，所以容器在排序之后，这个索引值会发生改变

            }
        }

    };
    /**
     * Runs on the Timer thread every second, and only when the service is connected and not
     * stopped. It falls back to the binder's video id when no current id is known, and posts a
     * message only when an id exists and the list has entries.
     */
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {

            if (binder != null && !binder.isStop()) {

                if(currentDownloadId==null)
                {
                    currentDownloadId=binder.getVideoId();//安卓 DownloadChapterService 的ID
                }
                if (currentDownloadId != null && !downloadingInfos.isEmpty())
                {
                    android.os.Message message = new android.os.Message();
                    message.obj = currentDownloadId;
                    handler.sendMessage(message);
                }

            }

        }
    };
    //获取网络速度
    private long getTotalRxBytes() {
        // The per-uid count is read only to check that traffic stats are supported; the value
        // returned is the device-wide received total in kilobytes. Any failure, such as a detached
        // fragment in requireActivity, gives 0.
        try{
            if (TrafficStats.getUidRxBytes(requireActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) {
                return 0;
            } else {
                return (TrafficStats.getTotalRxBytes() / 1024);//转为KB
            }
        }catch (Exception e){
            LogUtil.throwable("DownloadedReceiver","getTotalRxBytes",e);
            return 0;
        }

    }

    /**
     * Measures at most once every two seconds: speed is the change in kilobytes times 1000 over
     * the elapsed milliseconds. For example, 3000 KB over 2000 ms gives 1500 KB/s, which is above
     * 1024 and so shows as "1.46M/s"; 600 KB over 2000 ms gives "300 k/s". Calls within the window
     * return "-1" and leave the baseline unchanged.
     */
    private String getNetSpeed() {
        String netSpeed = "0 k/s";

        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();//距 1970 年 1 月 1 日的毫秒数
        long speed = 0;
        if ((nowTimeStamp - lastTimeStamp) >= 2000) {
            speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换

            lastTimeStamp = nowTimeStamp;
            lastTotalRxBytes = nowTotalRxBytes;
            if (speed> 1024){
                netSpeed = (new DecimalFormat("0.00"))
                        .format((float) speed / 1024) + "M/s";

            }else {
                netSpeed = speed + " k/s";
            }
            return netSpeed;
        }else {
            return "-1";
        }

    }

    /**
     * Listens for status broadcasts from DownloadChapterService on "chapter.service.downloading".
     */
    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) { //监听的是downService
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            // Binds the service again only while isBind is true.
            if (isBind) {
                bindServer();
            }
            if (intent.getStringExtra("videoId") != null) {
                currentDownloadId = intent.getStringExtra("videoId");
            }

            int statusCode = intent.getIntExtra("status", -1);
            Log.v("DownloadedReceiver", "downloadStatus = " + statusCode);

            // A status of 200 clears the remembered id, so the timer takes the service's own video
            // id on its next tick.
            if (statusCode == 200)
            {
                currentDownloadId = null;

            }
            notfiyDataRefresh();
            // Only three SDK error codes show a toast; any other code, or a missing one (-1),
            // shows nothing after the list is rebuilt.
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
     * This and the lifecycle overrides below only add the analytics library's fragment tracking to
     * the default behaviour.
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
