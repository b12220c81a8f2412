/*
 * Shows the user's downloaded recorded lectures as folder rows: one per parent course for finished
 * downloads, plus one shared row for everything still downloading. onCreate wires the views, sets
 * the adapter, starts LiveDownloadService and builds the receiver and filter. onResume registers
 * that receiver and, 500 ms later, broadcasts a request. Any broadcast with the notifyWTKlist
 * action and a "vodentity" list goes to notifyData, which rebuilds the shared `list` field that
 * LiveAdapter reads. The receiver is registered in onResume and unregistered in onPause, so rows
 * only update while the screen is in the foreground.
 */
package com.solvito.tiku.live.vod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.service.LiveDownloadService;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.gensee.download.VodDownLoadStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveFloderActivity extends BaseActivity {
    private LayoutInflater inflater;
    private MyPullToRefreshListView mPullToRefreshListView;
    private LiveAdapter liveAdapter = null;
    /**
     * Folder rows rebuilt by notifyData and read by LiveAdapter; stays null until the first
     * broadcast arrives, which getCount handles.
     */
    private List<FloderVodDownEntity> list;
    private DatabaseUtil baseUtil;
    private TextView mTvDownloadNumber;
    private ProgressBar mProgressBar;
    private TextView mDiskSpace;
    /**
     * Only used to delay the request broadcast in onResume; a no-argument Handler binds to the
     * Looper of the thread that creates the activity, so the posted runnable runs on the main
     * thread.
     */
    private Handler mHandler = new Handler() {
    };

    /**
     * Both receiver and filter are created in initData, which onCreate runs before any onResume
     * registers them.
     */
    private LiveReceiver receiver;
    private IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_live_floder);
        // Must run before initData, which sets the adapter on mPullToRefreshListView and so needs
        // it already looked up.
        findViewById();
        initData();
        refreshDiskSpace();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pairs with the registration in onResume, so each resume registers the receiver exactly
        // once more.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName()))
            setNotifyTag(0);
        // From API 33 the receiver is registered as not exported; on older versions only senders
        // holding the custom permission can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
        }
        // Asks for the current download list; the rows only fill in once a reply broadcast with
        // the notifyWTKlist action reaches LiveReceiver.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.solvito.chengrenGK.tiku.live.vod.notifylist.service");
                sendBroadcast(intent);
            }
        }, 500);
    }

    private void findViewById() {
        mTvDownloadNumber = (TextView) findViewById(R.id.tv_download_number);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        setTitle("下载管理");
        mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
        // Pull-to-refresh is disabled, so broadcasts are the only way the list refreshes.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        inflater = this.getLayoutInflater();
    }

    /**
     * Walks the folder and queries sizes on a background thread, then posts the text and progress
     * bar update back with runOnUiThread.
     */
    private void refreshDiskSpace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
                long downloadSizeLocal = getDirSize(folder);
                // Used space is the GSVod folder on disk plus the size reported by
                // Utils.getDownloadSizeBySql.
                long downloadSize = downloadSizeLocal + Utils.getDownloadSizeBySql();
                final long freeSpace = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(downloadSize) + " " + "剩余" + Utils.blockSizeFormat(freeSpace) + "可用");
                        // Percent of used plus free space taken by downloads, e.g. 200 MB used and
                        // 19,800 MB free gives 20000/20000 = 1.0. A value such as 0.05 is raised
                        // to 1 so any nonzero usage still shows. If both sizes are 0 the result is
                        // NaN, the comparisons fail, and (int) NaN sets 0.
                        double a = downloadSize * 100;
                        double c = (double) downloadSize + freeSpace;
                        double progressSize = a / (c * 1.00);
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        if (progressSize < 1 && progressSize > 0) {
                            mProgressBar.setProgress(1);

                        } else
                            mProgressBar.setProgress((int) progressSize);
                    }
                });
            }
        }).start();
    }

    /**
     * Recursive byte count of a file or directory tree. A missing path gives 0, and any exception
     * while listing gives 0 for that subtree, including the null that listFiles returns on an I/O
     * error.
     */
    private long getDirSize(File dir) {
        // 先判断文件夹是否存在
        if (dir.exists()) {
            try {
                // 如果是一个文件夹，则递归查询其中文件的大小
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    long dirSize = 0;
                    int len = files.length;
                    for (int i = 0; i < len; i++) {
                        dirSize += getDirSize(files[i]);
                    }
                    return dirSize;
                } else {
                    return dir.length();
                }
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    private void initData() {

        // Only for this package name: the right title button opens the notification screen, gated
        // through TouristManager, whose listener performs the navigation.
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TouristManager.onClick(LiveFloderActivity.this, 1, 0, false, new TouristManager.ClickListener() {

                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(LiveFloderActivity.this, "V3_PersonalCenterNotify");
                            Intent vodIntent = new Intent(LiveFloderActivity.this, NotificationMessageActivity.class);
                            vodIntent.putExtra("Flag", "0");
                            startActivityForResult(vodIntent, 1638);
                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        baseUtil = new DatabaseUtil(this);
        liveAdapter = new LiveAdapter();
        mPullToRefreshListView.setAdapter(liveAdapter);
        //启动直播下载服务
        startService(new Intent(this, LiveDownloadService.class));

        receiver = new LiveReceiver();
        filter = new IntentFilter();
        filter.addAction("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist");
    }

    /**
     * Groups download entities into folder rows. Entities with no database record, or with an
     * empty status, are skipped. Finished ones are grouped by parentId; all others share the
     * single "-1" row titled 正在下载. For example, three finished lectures of one course with sizes
     * 10, 20 and 30 give one row with number 3 and getnLength 60. The "-1" row keeps only the
     * percent of the first unfinished entity. The size must parse as a long, or
     * NumberFormatException propagates.
     */
    public void notifyData(List<VodDownEntity> myList) {
        Log.v("notifyData", "mylist : " + myList.size());
        if (list == null)
            list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < myList.size(); i++) {
            VodDownEntity entity = myList.get(i);
            LiveVod mLiveVod = baseUtil.queryByVodId(entity.getDownloadId);
            if (mLiveVod != null && !"".equals(mLiveVod.status)) {
                if (entity.getnStatus == VodDownLoadStatus.FINISH.getStatus()) {
                    // Lookups use a probe entity built from the id, so they depend on
                    // FloderVodDownEntity's equality.
                    if (!list.contains(new FloderVodDownEntity(mLiveVod.parentId))) {
                        FloderVodDownEntity floder = new FloderVodDownEntity();
                        floder.getVodSubject = mLiveVod.parentName;
                        floder.siteId = mLiveVod.parentId;
                        floder.number = 1;
                        floder.getnLength = Long.parseLong(mLiveVod.size);
                        list.add(floder);
                    } else {
                        int index = list.indexOf(new FloderVodDownEntity(mLiveVod.parentId));
                        list.get(index).number += 1;
                        list.get(index).getnLength += Long.parseLong(mLiveVod.size);
                    }
                } else {
                    if (!list.contains(new FloderVodDownEntity("-1"))) {
                        FloderVodDownEntity floder = new FloderVodDownEntity();
                        floder.getVodSubject = "正在下载";
                        floder.siteId = "-1";
                        floder.number = 1;
                        floder.getnLength = Long.parseLong(mLiveVod.size);
                        floder.getnPercent = entity.getnPercent;
                        list.add(floder);
                    } else {
                        int index = list.indexOf(new FloderVodDownEntity("-1"));
                        list.get(index).number += 1;
                        list.get(index).getnLength += Long.parseLong(mLiveVod.size);
                    }
                }
            }
        }
        // Order comes from FloderVodDownEntity's natural ordering.
        Collections.sort(list);
        refreshDiskSpace();
        liveAdapter.notifyDataSetChanged();
        // Swaps between the empty placeholder and the list depending on whether any rows survived
        // grouping.
        if (list == null || list.size() == 0) {
            findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
            mPullToRefreshListView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.personal_empty).setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    public class LiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 before the first broadcast, while list is still null.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row; callers read rows from `list` directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convert, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Inflates a row only when there is no recycled view; otherwise it reuses the cached
            // ViewHolder from the tag.
            if (convert == null) {
                convert = inflater.inflate(R.layout.live_floder_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvName = (ColorTextView) convert.findViewById(R.id.live_name);
                viewHolder.mTvSize = (TextView) convert.findViewById(R.id.live_size);
                viewHolder.mProgress = (ProgressBar) convert.findViewById(R.id.live_progress);
                viewHolder.mTvStateName = (TextView) convert.findViewById(R.id.live_state);
                viewHolder.mIvFloder = ((ImageView) convert.findViewById(R.id.iv_floder));
                convert.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convert.getTag();
            }
            final FloderVodDownEntity liveVodBean = list.get(position);
            viewHolder.mTvName.setText(liveVodBean.getVodSubject);
            viewHolder.mTvSize.setText(Utils.blockSizeFormat(liveVodBean.getnLength));
            viewHolder.mTvStateName.setText(liveVodBean.number + "个文件");
            // The "-1" row is the in-progress folder: it shows red text, a visible progress bar
            // with its percent, and the downloading icon. Every other row is a finished course
            // folder.
            if ("-1".equals(liveVodBean.siteId)) {
                viewHolder.mTvName.setColorResource(R.attr.new_wenzi_hong);
                viewHolder.mProgress.setVisibility(View.VISIBLE);
                viewHolder.mProgress.setProgress(liveVodBean.getnPercent);
                viewHolder.mIvFloder.setImageResource(R.drawable.vod_downing);
            } else {
                viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
                viewHolder.mProgress.setVisibility(View.GONE);
                viewHolder.mIvFloder.setImageResource(R.drawable.vod_down_over);
            }
            // Opens LiveDownloadActivity with the row's siteId as "id", either a parent course id
            // or "-1" for in-progress items.
            convert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LiveFloderActivity.this, LiveDownloadActivity.class);
                    intent.putExtra("id", liveVodBean.siteId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convert;
        }

    }

    /**
     * Formats bytes as whole kilobytes, switching to megabytes with up to two decimals only above
     * 1024 K. For example, 3,670,016 bytes gives m = 3584 and "3.5M", while 1,048,576 bytes gives
     * "1024K" because the test is strict.
     */
    public String getSize(long size) {
        long m = size / 1024;
        if (m > 1024) {
            DecimalFormat format = new DecimalFormat("##.##");
            double ms = (double) m / 1024;
            return format.format(ms) + "M"; // 保留2位小数
        } else {
            return m + "K";
        }
    }

    protected class LiveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Ignores other actions and broadcasts without a "vodentity" extra; the extra is cast
            // unchecked to a list of VodDownEntity.
            if ("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist".equals(intent.getAction())) {
                if (intent.hasExtra("vodentity")) {
                    List<VodDownEntity> entities = (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
                    notifyData(entities);
                }
            }
        }

    }

    /**
     * Caches one row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ColorTextView mTvName;
        ImageView mIvFloder;
        TextView mTvSize;
        ProgressBar mProgress;
        TextView mTvStateName;
    }
}
