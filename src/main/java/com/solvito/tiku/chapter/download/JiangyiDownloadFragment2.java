/*
 * Shows the entries from DataSetHandout whose status is 400 and whose subject id is -2 in a
 * pull-to-refresh list. It drives DownloadHandoutService through a bound binder to pause, queue,
 * start, cancel and delete handout downloads. Each change follows one path: set the stored
 * DownloadInfo status, rebuild downloadingInfos in notfiyDataRefresh (which also updates the
 * host's buttons and sends a broadcast), then hand the next task to the service through
 * startNextTask. A one-second Timer posts the current handout id to a Handler, which writes the
 * binder's progress straight into that row's cached ViewHolder. A broadcast receiver tracks which
 * handout the service is on and shows error toasts, while the host activity calls the public
 * select, delete, start-all and pause-all methods and reads getViewState, getDelNumber and
 * isSlelctAll.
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
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Must be hosted by ChapterDownloadActivity1, because list refreshes and selection clicks cast
 * getActivity() to it.
 */
public class JiangyiDownloadFragment2 extends Fragment {
    /**
     * Rows read by the adapter. notfiyDataRefresh replaces it with a new list each time, so an
     * index taken from it is only valid until the next refresh.
     */
    private ArrayList<DownloadInfo> downloadingInfos = null;

    private DownloadedReceiver receiver;
    private ShipingDownloadAdapter mShipingDownloadAdapter;
    private Intent service;
    /**
     * Set only in onServiceConnected. The timer task skips its work while this is still null.
     */
    private DownloadHandoutService.DownloadBinder binder;
    /**
     * Handout id the service is taken to be downloading. startNextTask, the receiver and the timer
     * task write it, and both delete methods compare against it to decide whether the running
     * download must be cancelled.
     */
    private String currentDownloadId;
    private ServiceConnection serviceConnection;
    private LayoutInflater inflater;
    private MyPullToRefreshListView list;
    /**
     * Edit mode flag. When true, rows show a selection checkbox and a tap on a row toggles its
     * selection.
     */
    private boolean bBianji;
    private LinearLayout mLinEmpty;
    /**
     * DownloadInfo保存ViewHolder,防止进度更新时调用getView(),提高性能
     */
    private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<>();
    /**
     * Scheduled in initMember with no delay and a 1000 ms period, so timerTask runs on the Timer's
     * own thread rather than the main thread.
     */
    private Timer timter = new Timer();

    /**
     * Set by the one-argument constructor. A fragment recreated by the framework goes through the
     * no-argument constructor and keeps 0.
     */
    private int Subject = 0;

    /**
     * Order matters here. initMember starts the timer and the receiver, bindServer only requests
     * the binder, which arrives later, and initData needs the list view that onCreateView has
     * already inflated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMember();
        bindServer();
        initData();
    }

    public JiangyiDownloadFragment2() {

    }

    public JiangyiDownloadFragment2(int subjectId) {
        this.Subject = subjectId;
    }

    private void initMember() {
        // Seeds the current id from the launching intent's videoId extra, which may be null. The
        // timer task then falls back to the binder's handout id.
        currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
        timter.schedule(timerTask, 0, 1000);
        receiver = new DownloadedReceiver();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            //android13 需要指定接收广播时的导出标志
            getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"),Context.RECEIVER_NOT_EXPORTED);
        }else{
            getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
        }
    }


    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The same connection object is
     * unbound in onDestroy.
     */
    private void bindServer() {
        service = new Intent(getActivity(), DownloadHandoutService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", "" + name);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes the service runs in this process and hands back its
                // DownloadBinder directly.
                binder = (DownloadHandoutService.DownloadBinder) service;
            }
        };
        getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);//Activity 绑定下载 Service
    }


    /**
     * Only delegates. The buy and chapter screens are started through the activity, so their
     * results do not arrive here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //初始化适配器和列表数据
    private void initData() {
        // The adapter reads downloadingInfos directly, so both must exist before the list asks for
        // its first getCount.
        mShipingDownloadAdapter = new ShipingDownloadAdapter();
        downloadingInfos = new ArrayList<DownloadInfo>();
        list.setAdapter(mShipingDownloadAdapter);
        notfiyDataRefresh();
    }

    /**
     * 标题： 数据刷新
     * 内容： 从下载数据中取出 状态为400且科目为-2的数据
     */
    private void notfiyDataRefresh() {
        downloadingInfos = new ArrayList<DownloadInfo>();
        List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();//下载数据
        Log.v("jiangyiDownloadFragment","downloadInfos = " +downloadInfos.size());
        // Example: stored entries with (status, subject) of (400, -2), (200, -2) and (400, 5)
        // leave only the first one in the list.
        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo.getStatus() == 400 && downloadInfo.getSubjectId() == -2) {
                downloadingInfos.add(downloadInfo);
            }
        }

        // Redraws every row. Per-second progress bypasses this and goes through setProgress
        // instead.
        mShipingDownloadAdapter.notifyDataSetChanged();

        ((ChapterDownloadActivity1) getActivity()).refreshPauseStartViewState();//暂停/开始
        ((ChapterDownloadActivity1) getActivity()).refreshSelectDelViewState();//全选/删除
        // The activity casts above require ChapterDownloadActivity1 as host. This broadcast then
        // announces the refresh to receivers of chapter.chapter.start with flag 1.
        Intent intent = new Intent("chapter.chapter.start");
        intent.putExtra("flag", 1);
        getActivity().sendBroadcast(intent);

        // Shows the empty placeholder whenever no entry passed the filter.
        if (downloadingInfos.size() == 0) {
            mLinEmpty.setVisibility(View.VISIBLE);
        } else {
            mLinEmpty.setVisibility(View.GONE);

        }
    }

    /**
     * 标题： 下载 视频笔记 Fragment布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the adapter can inflate row views with it.
        this.inflater = inflater;
        // Inflated with a null parent, so the layout params of the XML root are not applied.
        View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
        list = (MyPullToRefreshListView) view.findViewById(R.id.list);
        mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
        return view;
    }

    @Override
    public void onDestroy() {
        // Undoes bindServer and initMember. Cancelling timerTask stops further posts to the
        // handler.
        getActivity().unbindService(serviceConnection);
        getActivity().unregisterReceiver(receiver);
        timerTask.cancel();
        super.onDestroy();
    }

    /**
     * 标题： 下载 适配器（内部类）
     */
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
            // The row id is just the position, so ids are not stable across refreshes.
            return position;
        }

        /**
         * 标题： 下载适配器的布局
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the visibility, text and listeners of whatever entry it last
            // showed. Every widget is therefore rebound below, whichever branch created the
            // holder.
            ViewHolder viewHolder = null;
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
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            final DownloadInfo downloadInfo = downloadingInfos.get(position);

            // The progress bar is hidden in every row, although setProgress still writes to it.
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.tvName.setText(downloadInfo.getName());
            viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
            viewHolder.tvName.setText(downloadInfo.getName());
            // Status 400 rows show the total chapter size formatted by ParamsUtil.byteTo. Other
            // rows show the progress text.
            if (downloadInfo.getStatus() == 400) {
                viewHolder.tvDownloadState.setVisibility(View.GONE);
                viewHolder.tvDownloadSize.setText(ParamsUtil.byteTo(downloadInfo.getChapterSize()));
            } else {
                viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
                viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
            }

            if (downloadInfo.isSelectState()) {
                viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);//已选中
            } else {
                viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);//未选中
            }

            // Maps this handout id to the holder so setProgress can reach the row without a
            // rebind. A recycled holder stays mapped under each id it has shown.
            progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(viewHolder));
            // The status styling reads theme attributes and runs only while the fragment is
            // attached. Any status other than 100, 200, 300 and 400 gets the same icon and colour
            // as 200.
            if (isAdded()) {//当Fragment被添加进FragmentManager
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

            // Edit mode hides the action, state and buy controls with INVISIBLE, which keeps their
            // space in the row.
            if (bBianji) {

                viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
                viewHolder.btnDownload.setVisibility(View.INVISIBLE);
                viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.imCheckSelect.setVisibility(View.GONE);
                // A status 400 entry whose parent site id LocalDataOut reports lecture data for
                // shows only the buy button.
                if (downloadInfo.getStatus() == 400&&LocalDataOut.getInstance().hasLectureData("" + downloadInfo.getParentSiteId())) {
                    //已过期，只显示购买按钮
                    viewHolder.btnDownload.setVisibility(View.INVISIBLE);
                    viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                    viewHolder.tvBtnBuy.setVisibility(View.VISIBLE);
                    viewHolder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.tvDownloadState.setText("已过期");
                } else {
                    viewHolder.btnDownload.setVisibility(View.VISIBLE);
                    if (downloadInfo.getStatus() == 400) {
                        viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
                    // Restores the normal colour and status text, because a recycled row may still
                    // carry the expired label.
                    viewHolder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
                    viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
                }

            }


            // Listeners are created anew on every bind, so each one captures this binding's
            // downloadInfo and position.
            viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
                    intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
                    intent.putExtra("chapterType", false);

                    // Started from the activity, so the 0x111 result goes to the activity's
                    // onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(intent, 0x111);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the flag on the shared DownloadInfo lets getDelNumber and
                    // isSlelctAll count it. The activity then redraws its select-all and delete
                    // buttons.
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();//当进行选中或不选中操作时，刷新适配器的数据
                    ((ChapterDownloadActivity1) getActivity()).refreshSelectDelViewState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bBianji) {//当不是编辑状态的时候，直接返回。
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((ChapterDownloadActivity1) getActivity()).refreshSelectDelViewState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 100 row: pauses the running download, marks the binder's handout 100
                    // and this entry 200, and queues this entry as priority so getNextDownloadId
                    // returns it first. Example: the service is on A and B is tapped, so A becomes
                    // 100, B becomes 200, and the service restarts with B's URL.
                    if (downloadInfo.getStatus() == 100) {
                        binder.pause();
                        ExamApplication.setHandoutPriorityDownload(downloadInfo);//优先下载任务

                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());


                        updateDownloadInfoByStatus(100, binder.getHandoutId());


                        updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
                        notfiyDataRefresh();
                        startNextTask();


                    } else if (downloadInfo.getStatus() == 200) {
                        // Status 200 row: pauses whatever the binder is downloading, marks that
                        // handout 300, then starts whatever getNextDownloadId returns.
                        binder.pause();


                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        updateDownloadInfoByStatus(300, binder.getHandoutId());
                        notfiyDataRefresh();
                        startNextTask();


                    } else if (downloadInfo.getStatus() == 300) {

                        // Status 300 row: if the service does not report status 200, the entry is
                        // set to 200, queued as priority and started. Otherwise it is set to 100
                        // and waits.
                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        if (binder.getDownloadStatus() != 200) {
                            updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                            ExamApplication.setHandoutPriorityDownload(downloadInfo);//优先下载任务
                            startNextTask();
                        } else {
                            updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                        }

                    } else if (downloadInfo.getStatus() == 400) {
                        // Status 400 row opens the saved content. A nonzero chapter course id
                        // opens the chapter web view with the whole list and no previous or next
                        // entry. Otherwise the handout viewer gets this entry's URLs, id and name.
                        if (downloadInfo.getChapterCourseId() != 0) {//下载笔记-章节
                            Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
                            intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
                            intent.putExtra("siteId", "" + downloadInfo.getSiteId());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PreDownloadInfo", null);
                            bundle.putSerializable("NextDownloadInfo", null);
                            intent.putExtra("PreHandoutCount", 0);
                            intent.putExtra("ToatalHandoutCount", downloadingInfos.size());

                            intent.putExtras(bundle);
                            // Started from the activity, so the 0x222 result goes to the activity.
                            getActivity().startActivityForResult(intent, 0x222);
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }else {
                            //下载笔记
                            Intent intent = new Intent(getActivity(), HandoutLookActivity.class);
                            intent.putExtra("HandloutUrl", downloadInfo.getHandoutURL());
                            intent.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
                            intent.putExtra("LectureId", downloadInfo.getHandoutId());
                            intent.putExtra("Tittle", downloadInfo.getName());


                            startActivity(intent);
                        }
                    } else {

                        // Any other status is handled like 300: it starts now if the service does
                        // not report 200, else it is set to 100.
                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        if (binder.getDownloadStatus() != 200) {
                            updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                            ExamApplication.setHandoutPriorityDownload(downloadInfo);//优先下载任务
                            startNextTask();
                        } else {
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
                    // Returning false leaves the long press unconsumed, so Android may also
                    // deliver the row click afterwards, which acts only in edit mode.
                    showCancelDialog(position);
                    return false;
                }
            });
            return convertView;
        }

    }

    /**
     * Asks for confirmation before deleting the entry at this position. The left button only
     * closes the dialog.
     */
    public void showCancelDialog(final int position) {
        final String handoutId = downloadingInfos.get(position).getHandoutId();
        new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[]{"取消", "确认"},
                false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                // The handout id is taken when the dialog is shown, so a list rebuilt by
                // notfiyDataRefresh meanwhile does not change which entry is deleted.
                delDownlaodTask(handoutId);
            }

        });
    }

    /**
     * Resets the service through the binder, records the chosen id as current, and restarts the
     * service with that handout's id and URL. Does nothing when getNextDownloadId returns null.
     */
    protected void startNextTask() {//开始下载下一个笔记
        DownloadInfo downloadInfo = getNextDownloadId();
        if (downloadInfo != null) {
            Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: " + downloadInfo.getHandoutURL());
            binder.resetDowloadService();
            currentDownloadId = downloadInfo.getHandoutId();//获取handoutId
            Intent intent = new Intent(getActivity(), DownloadHandoutService.class);
            intent.putExtra("handoutId", currentDownloadId);//下载笔记的时候传入handoutId
            intent.putExtra("downloadUrl", downloadInfo.getHandoutURL());//和传入下载笔记的链接
            getActivity().startService(intent);//启动下载
        }
    }

    /**
     * 标题： 删除下载任务
     */
    public void delDownlaodTask(String handoutId) {

        // Cancels only when the service is running and busy with this very handout, and moves on
        // to the next task before the entry is removed. The file and stored entry are deleted in
        // every case.
        if (!binder.isStop() && handoutId.equals(currentDownloadId)) {
            binder.cancel();
            startNextTask();
        }
        MediaUtil.delHandoutFile(handoutId);
        DataSetHandout.removeDownloadInfo(handoutId);
        notfiyDataRefresh();//刷新列表数据和状态
    }

    /**
     * Picks the next task in three steps. An empty list returns null and leaves any priority entry
     * pending. Otherwise the priority entry from ExamApplication wins and is cleared so it is used
     * only once. Failing that, it takes the first row with status 100 in list order.
     */
    private DownloadInfo getNextDownloadId() {//获取下一个下载对象
        if (downloadingInfos.isEmpty())//为空，返回为null
            return null;
        if (ExamApplication.getHandoutPriorityDownload() != null) {
            DownloadInfo PriDownload = ExamApplication.getHandoutPriorityDownload();
            Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= " + PriDownload);
            ExamApplication.setHandoutPriorityDownload(null);
            return PriDownload;
        }
        DownloadInfo downloadInfo = null;
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo temp = downloadingInfos.get(i);//创建临时获取当前数据
            if (temp.getStatus() == 100) {//取第一个状态为100的任务
                downloadInfo = temp;
                break;
            }
        }

        if (downloadInfo != null) {
            Log.v("DownloadedHandoutService", "getNextDownloadId（） = " + downloadInfo.getHandoutId());
        }
        return downloadInfo;
    }

    /**
     * 标题：更新下载状态
     */
    private void updateDownloadInfoByStatus(int status, String handoutId) {
        // Looks up the stored entry rather than the row object, so the new status reaches
        // DataSetHandout. An unknown id is ignored, and the rows show the change only after
        // notfiyDataRefresh.
        DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(handoutId);
        if (downloadInfo == null)
            return;
        downloadInfo.setStatus(status);//根据传进来的status值设置下载状态
        DataSetHandout.updateDownloadInfo(downloadInfo);//然后更新信息

    }

    /**
     * 标题： 列表项的控件
     */
    class ViewHolder {
        TextView tvName;
        TextView tvDownloadSize;
        ColorTextView tvDownloadState;
        ProgressBar progress;
        ColorTextView btnDownload;
        ColorImageView imCheckSelect;
        TextView tvBtnBuy;
    }

    /**
     * Switches edit mode and redraws the rows so the checkboxes appear or disappear.
     */
    public void notifySetChangeBianji(boolean bBianji) {
        this.bBianji = bBianji;
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Updates one row through its cached holder. Returns silently if the id was never bound or the
     * soft reference has been cleared; the next getView then shows the stored values.
     */
    protected void setProgress(DownloadInfo downloadInfo) {
        Log.v("progress", "downloadInfo.getHandoutId() = " + downloadInfo.getHandoutId());
        //根据获取到的id取出当前的ViewHolder
        SoftReference<ViewHolder> softReference = progressCache.get(downloadInfo.getHandoutId());
        if (softReference == null)
            return;
        ViewHolder tag = softReference.get();
        if (tag == null)
            return;

        tag.progress.setProgress(downloadInfo.getProgress());//设置holder的percent
        tag.tvDownloadSize.setText(downloadInfo.getProgressText());//设置holder的文本

    }

    /**
     * 标题: 监听下载service
     */
    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent.getStringExtra("handoutId") != null)
                currentDownloadId = intent.getStringExtra("handoutId");//是下载的字符串id
            int downloadStatus = intent.getIntExtra("status", -1);//下载状态，默认为-1
            Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
            if (downloadStatus == 200) {
                currentDownloadId = null;
            }
            // The list is refreshed on every broadcast, whether or not an error code follows.
            notfiyDataRefresh();//刷新列表数据和状态

            int errorCode = intent.getIntExtra("errorCode", -1);//错误代码，默认为-1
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
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the fragment. Timer ticks posted here are therefore handled on that thread rather
     * than the Timer's thread.
     */
    private Handler handler = new Handler() {
        // Both fields persist between messages. currentPosition is recomputed for each message,
        // while currentProgress filters out ticks whose progress has not changed.
        private int currentPosition = -1;//开始创建全局int 为-1
        private int currentProgress = 0;//开始创建全局int 为0

        @Override
        public void handleMessage(Message msg) {
            String videoId = (String) msg.obj;
            if (videoId == null || downloadingInfos.isEmpty())//为空则结束
                return;
            // If the id is not in the list, currentPosition is reset to -1.
            resetHandlingVideoId(videoId);//找到当前下载项在列表中的位置
            int progress = binder.getProgress();//下载当前的进度
            // Zero or negative progress, or an id missing from the list, ends here without
            // touching any row.
            if (progress <= 0 || currentPosition == -1) {
                super.handleMessage(msg);
                return;
            }
            // Example: ticks reporting 35, 35 and 40 update the row twice, on 35 and on 40.
            if (currentProgress == progress) {//下载进度没有变化则直接停止处理后面的
                return;
            }
            currentProgress = progress;//新的进度
            // Guards against the list having shrunk since the position was found.
            if (currentPosition >= downloadingInfos.size()) {
                return;
            }

            // The entry is removed and reinserted at the same index, so list order is unchanged.
            // It is written back through DataSetVadio before the row is redrawn.
            DownloadInfo temp = downloadingInfos.remove(currentPosition);//当前下载的信息
            temp.setProgress(binder.getProgress());//设置进度
            temp.setProgressText(binder.getProgressText());//设置进度文字
            DataSetVadio.updateDownloadInfo(temp);//更新下载信息
            downloadingInfos.add(currentPosition, temp);//放回原来的位置
            setProgress(temp);
            super.handleMessage(msg);
        }


        // Leaves currentPosition at -1 when no row has this handout id.
        private void resetHandlingVideoId(String videoId) {
            currentPosition = -1;
            for (DownloadInfo temp : downloadingInfos) {//如果下载列表中的id等于当前下载的（videoId）
                if (temp.getHandoutId().equals(videoId)) {
                    currentPosition = downloadingInfos.indexOf(temp);//currentPosition为当前下载项索引
                    return;
                }
            }
        }

    };

    private TimerTask timerTask = new TimerTask() {
        // Each tick returns early while the binder is unbound or stopped. It falls back to the
        // binder's handout id when none is known, then posts that id to the handler.
        @Override
        public void run() {
            if (binder == null || binder.isStop())
                return;
            if (currentDownloadId == null) {
                currentDownloadId = binder.getHandoutId();
            }

            if (currentDownloadId == null || downloadingInfos.isEmpty()) {
                return;
            }
            Message msg = new Message();
            msg.obj = currentDownloadId;
            handler.sendMessage(msg);
        }

    };


    /**
     * Marks every stored download as waiting and refreshes. It starts the next task only when the
     * binder does not report status 200.
     */
    public void notifyAllTaskDownload() {
        DataSetHandout.updateAllDownloadWait();
        notfiyDataRefresh();

        if (binder.getDownloadStatus() != 200) {
            Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
            startNextTask();//开始下一个任务
        }
    }

    public void notifyAllTaskPause() {

        // Pauses the running download first, then marks every stored entry paused and refreshes.
        binder.pause();//暂停当前下载
        DataSetHandout.updateAllDownloadPause();//全部暂停
        notfiyDataRefresh();
    }

    public void delSelectItem() {

        // Deletes each selected row's file and stored entry. downloadingInfos is rebuilt only
        // after the loop, so its indices stay valid while DataSetHandout shrinks. A selected entry
        // that the running service is handling is cancelled and the next task started.
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo temp = downloadingInfos.get(i);
            if (temp.isSelectState()) {

                String handoutId = temp.getHandoutId();
                MediaUtil.delHandoutFile(handoutId);
                DataSetHandout.removeDownloadInfo(handoutId);
                if (binder.isStop() || !handoutId.equals(currentDownloadId))
                    continue;
                binder.cancel();
                startNextTask();
            }
        }
        // Saves once after all removals. The broadcast afterwards tells other lists to reload.
        DataSetHandout.saveData();
        notfiyDataRefresh();

        getActivity().sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist"));

    }

    public void selectAllItem() {
        // Selects every row and redraws. The host reads the resulting count through getDelNumber.
        for (int i = 0; i < downloadingInfos.size(); i++) {
            downloadingInfos.get(i).setSelectState(true);
        }
        mShipingDownloadAdapter.notifyDataSetChanged();

    }

    public int getDelNumber() {
        // Counts selected rows, and returns 0 for a null or empty list.
        int number = 0;
        if (downloadingInfos == null || downloadingInfos.isEmpty())
            return 0;
        for (int i = 0; i < downloadingInfos.size(); i++) {
            if (downloadingInfos.get(i).isSelectState()) {
                number++;
            }
        }
        return number;
    }

    public boolean isEmptyData() {
        // Also true before initData has created the list.
        if (downloadingInfos == null || downloadingInfos.size() == 0) {
            return true;
        }
        return false;
    }

    public void cancelAllItem() {
        for (int i = 0; i < downloadingInfos.size(); i++) {
            downloadingInfos.get(i).setSelectState(false);
        }
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    public boolean isSlelctAll() {
        // An empty list counts as all selected. Example: 3 rows with 3 selected returns true, and
        // with 2 selected returns false.
        if (downloadingInfos == null || downloadingInfos.isEmpty())
            return true;
        if (downloadingInfos.size() <= getDelNumber())
            return true;
        return false;
    }

    /**
     * @return 0：开始和暂停都不显示
     * 1：只有暂停状态可见
     * 2：只有开始状态可见
     * 3：开始和暂停都可见
     */
    public int getViewState() {
        if (downloadingInfos == null || downloadingInfos.isEmpty()) {
            return 0;
        }
        // Records which of the statuses 100, 200 and 300 appear among the rows. Other statuses do
        // not affect the result.
        boolean isAwait = false;
        boolean isDownloading = false;
        boolean isPuase = false;
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo downloadInfo = downloadingInfos.get(i);
            Log.v("refreshPauseStartViewState", "i = " + i + ",size = " + downloadingInfos.size() + ",downloadInfo.getStatus() = " + downloadInfo.getStatus());
            if (downloadInfo.getStatus() == 300) {
                isPuase = true;
            }
            if (downloadInfo.getStatus() == 200) {
                isDownloading = true;
            }
            if (downloadInfo.getStatus() == 100) {
                isAwait = true;
            }

        }
        // Example: rows with status {200} set start only and return 2, {300} set pause only and
        // return 1, {100} alone sets both and returns 3, and {400} sets neither and returns 0.
        boolean finalIsStartVisible = false;//开始状态
        boolean finalIsPauseVisible = false;//暂停状态

        if (isAwait || isDownloading) {
            finalIsStartVisible = true;
        }

        //1 存在暂停  2 存在等待 不存在下载中
        if (isPuase || (isAwait && !isDownloading)) {

            finalIsPauseVisible = true;
        }

        if (finalIsStartVisible && finalIsPauseVisible) {
            return 3;
        } else if (!finalIsStartVisible && !finalIsPauseVisible) {
            return 0;
        } else if (finalIsStartVisible && !finalIsPauseVisible) {
            return 2;
        } else if (!finalIsStartVisible && finalIsPauseVisible) {
            return 1;
        }

        return -1;
    }

    public void refreshJiangyiAdapter() {
        // Lets the host redraw the rows without rebuilding the list.
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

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
