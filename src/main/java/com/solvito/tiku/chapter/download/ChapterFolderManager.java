/*
 * Activity listing chapter-course download folders. It shows one combined in-progress row,
 * followed by one row for each exam subject that has finished downloads, and both come from the
 * DataSetVadio download list matched against the sliding-menu exam list. A broadcast receiver,
 * registered while setting up the data and unregistered in onDestroy, reacts to each message in
 * one of two ways: it pushes a new progress value straight into the cached holder of the
 * in-progress row, or it rebuilds the whole list. In both cases it then recomputes disk usage on a
 * background thread. Tapping a row opens ChapterDownloadActivity for that subject id, where -1
 * marks the in-progress folder.
 */
package com.solvito.tiku.chapter.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.info.ChapterFolderInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterFolderManager extends BaseActivity {

    /**
     * Row state tags, 273 for the in-progress row and 546 for each subject row, stored on
     * ChapterFolderInfo through setDownLoadState.
     */
    private static final int Downlaoding = 273;
    private static final int Downlaoded = 546;
    private MyPullToRefreshListView chapter_folder_list;
    private TextView mDiskSpace;
    private ProgressBar mProgressBar;
    private List<ChapterFolderInfo> mListChapterFolder;
    /**
     * Maps a subject id, as a string, to the holder last bound for that id in getView; the
     * receiver reads key "-1" to update the in-progress row without rebinding.
     */
    private HashMap<String, ViewHolder> mHashMap;
    private LiveAdapter mLiveAdapter;
    private ChapterFolderReceiver chapterFolderReceiver;
    private IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_folder_manager);
        // Must run before initData, which uses the list view and relies on mHashMap already
        // existing for the adapter's getView.
        findViewbyId();
        initData();
        refreshDiskSpace();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when the package name matches, compared case-insensitively; other packages skip the
        // notify tag reset.
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
            setNotifyTag(0);
        }
    }

    /*
     * 初始化数据
     */
    private void initData() {
        // The notification button on the right is set up only for that package name.
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the click to TouristManager with a listener; when that listener runs,
                    // it logs an analytics event and opens NotificationMessageActivity with Flag
                    // "0" under request code 1638.
                    TouristManager.onClick(ChapterFolderManager.this,
                            1,
                            0,
                            false,
                            new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(ChapterFolderManager.this, "V3_PersonalCenterNotify");
                                    Intent mIntent = new Intent(ChapterFolderManager.this, NotificationMessageActivity.class);
                                    mIntent.putExtra("Flag", "0");
                                    startActivityForResult(mIntent, 1638);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            }, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        chapterFolderReceiver = new ChapterFolderReceiver();
        filter = new IntentFilter();
        filter.addAction("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chapterFolderReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chapterFolderReceiver, filter);
        }
        mListChapterFolder = new ArrayList<ChapterFolderInfo>();
        mLiveAdapter = new LiveAdapter();
        chapter_folder_list.setAdapter(mLiveAdapter);
        notifySetDataChapterFolder();
    }

    private void notifySetDataChapterFolder() {
        // Refills the same list instance the adapter reads directly, so notifyDataSetChanged picks
        // up the new rows.
        mListChapterFolder.clear();
        mListChapterFolder.addAll(getChapterListChapterFolder());
        mLiveAdapter.notifyDataSetChanged();
        // With no rows, the empty view replaces the list.
        if(mListChapterFolder != null && mListChapterFolder.size() != 0) {
            findViewById(R.id.personal_empty).setVisibility(View.GONE);
            chapter_folder_list.setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
            chapter_folder_list.setVisibility(View.GONE);
        }
    }

    /**
     * 方法描述: 获取章节课下载文件夹列表（正在下载 + 各学科已下载）
     */
    private List<ChapterFolderInfo> getChapterListChapterFolder() {
        List<DownloadInfo> downloadLists = DataSetVadio.getDownloadInfos();
        List<ChapterFolderInfo> listChapterFolder = new ArrayList<ChapterFolderInfo>();
        // With no exam list, returns an empty list even when downloads are in progress.
        if(null == StaticMemberUtils.geSlidingMenuExamList()){
            return listChapterFolder;
        }
        Log.v("ChapterFolder", "StaticMemberUtils.geSlidingMenuExamList().size() :: " + StaticMemberUtils.geSlidingMenuExamList().size());
        Log.v("ChapterFolder", "downloadInfos.size() :: " + downloadLists.size());
        // Synthetic in-progress row; its subject id -1 is what getView, the click handler and the
        // receiver's "-1" lookup test for.
        ChapterFolderInfo chapterFolderInfo = new ChapterFolderInfo();
        chapterFolderInfo.setChapterName("\u6b63\u5728\u4e0b\u8f7d");
        chapterFolderInfo.setDownLoadState(Downlaoding);
        chapterFolderInfo.setSubjectId(-1);
        float chapterFolderSize = 0;
        int chapterFoldeNume = 0;
        for (DownloadInfo downloadInfo : downloadLists) {
            // Status 400 entries are left for getChapterInfo to count per subject; every other
            // entry is counted in this in-progress row.
            if (downloadInfo.getStatus() == 400) {
                continue;
            }
            Log.v("chapterFolderSize" , "downloadInfo.getChapterSize() :: " + downloadInfo.getChapterSize());
            chapterFolderSize += downloadInfo.getChapterSize();
            chapterFoldeNume ++;
            // Progress comes from a status 200 entry; if several have that status the last one
            // wins, and if none does the row keeps its default progress.
            if(downloadInfo.getStatus() == 200) {
                chapterFolderInfo.setProgress(downloadInfo.getProgress());
            }
        }
        chapterFolderInfo.setFileLeng(chapterFolderSize);
        chapterFolderInfo.setFileNume(chapterFoldeNume);
        // Added only when at least one non-400 entry exists; for example, statuses 400, 200 and
        // 100 with sizes 3, 5 and 2 give size 7 and count 2.
        if(chapterFolderInfo.getFileNume() != 0) {
            listChapterFolder.add(chapterFolderInfo);
        }
        // Subject rows follow the exam list's order, and subjects with no status 400 entries are
        // left out.
        for(int i = 0; i < StaticMemberUtils.geSlidingMenuExamList().size(); i++) {
            ExamSubject examSubject = StaticMemberUtils.geSlidingMenuExamList().get(i);
            ChapterFolderInfo subjectFolderInfo = getChapterInfo(downloadLists, examSubject);
            Log.v("ChapterFolder", "chapterFolderInfo.getFileNume() :: " + chapterFolderInfo.getFileNume());
            if(subjectFolderInfo.getFileNume() != 0) {
                listChapterFolder.add(subjectFolderInfo);
            }
        }
        return listChapterFolder;
    }

    /**
     * Sums size and count of the entries for one subject, taking only entries with that subject id
     * and status 400.
     */
    private ChapterFolderInfo getChapterInfo(List<DownloadInfo> downloadLists, ExamSubject examSubject) {
        ChapterFolderInfo chapterFolderInfo = new ChapterFolderInfo();
        chapterFolderInfo.setChapterName(examSubject.getExamName());
        chapterFolderInfo.setDownLoadState(Downlaoded);
        chapterFolderInfo.setSubjectId(examSubject.getSubjectID());
        float chapterSize = 0;
        int chapterNum = 0;
        for (DownloadInfo downloadInfo : downloadLists) {
            if(downloadInfo.getSubjectId() != examSubject.getSubjectID()
                    || downloadInfo.getStatus() != 400) {
                continue;
            }
            chapterSize += downloadInfo.getChapterSize();
            chapterNum ++;
        }
        chapterFolderInfo.setFileLeng(chapterSize);
        chapterFolderInfo.setFileNume(chapterNum);
        return chapterFolderInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a null receiver, since the receiver is created only in initData.
        if (chapterFolderReceiver != null) {
            unregisterReceiver(chapterFolderReceiver);
        }
    }

    /**
     * Binds the views, sets the title and creates the holder map.
     */
    private void findViewbyId() {
        chapter_folder_list = (MyPullToRefreshListView) findViewById(R.id.chapter_folder_list);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        setTitle("\u7ae0\u8282\u8bfe\u4e0b\u8f7d\u7ba1\u7406");
        mHashMap = new HashMap<String, ViewHolder>();
    }


    private void refreshDiskSpace() {
        // Walking the directory and querying storage happen off the UI thread; only the text and
        // bar updates are posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Folder under the external storage root whose contents count as downloaded data.
                File appDir = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
                long appSize = getDirSize(appDir);

                // Downloaded total is the folder walk plus the figure Utils reports from its
                // database.
                final long downloadSize = appSize + Utils.getDownloadSizeBySql();
                final long availSdcardDir = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mDiskSpace.setText("\u5df2\u4e0b\u8f7d " + Utils.blockSizeFormat(downloadSize) + " \u5269\u4f59" + Utils.blockSizeFormat(availSdcardDir) + "\u53ef\u7528");
                        // Share of used plus free space taken by downloads, as a percentage; for
                        // example 50 downloaded and 4950 free give 5000 / 5000 = 1.0. If both are
                        // zero the result is NaN, which fails both comparisons below and casts to
                        // 0.
                        double progressSize = downloadSize * 100 / (1.0 * (availSdcardDir + downloadSize));
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        // A nonzero share under one percent is raised to 1 so it stays visible;
                        // for example 2 downloaded and 498 free give 0.4, shown as 1.
                        if (progressSize < 1 && progressSize > 0) {
                            mProgressBar.setProgress(1);
                        } else {
                            mProgressBar.setProgress((int) progressSize);
                        }

                    }
                });

            }
        }).start();
    }


    /**
     * 递归计算文件夹大小
     */
    private long getDirSize(File dir) {
        // Recursive sum of file lengths; a path that does not exist gives 0. An exception at any
        // level sets that level's total to 0, dropping the sizes already added from its children.
        long size = 0;
        if (dir.exists()) {
            try {
                if (dir.isDirectory()) {
                    File[] fList = dir.listFiles();
                    for (File file : fList) {
                        size += getDirSize(file);
                    }
                } else {
                    size = dir.length();
                }
            } catch (Exception e) {
                size = 0;
            }
        }
        return size;
    }


    /**
     * Cached child views of one folder row, stored as the row view's tag.
     */
    class ViewHolder {
        ColorTextView mTvName;
        TextView mTvSize;
        ProgressBar mProgress;
        TextView mTvStateName;

        ColorImageView mIvFloder;
    }

    /**
     * Reads mListChapterFolder directly, so the list must be refilled in place before
     * notifyDataSetChanged.
     */
    public class LiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListChapterFolder == null ? 0 : mListChapterFolder.size();
        }

        /**
         * Get the data item associated with the specified position in the data
         * set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row is inflated and given a holder only when there is no recycled view;
            // otherwise the holder is taken from the recycled view's tag.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.live_floder_item, null);
                holder = new ViewHolder();
                holder.mTvName = (ColorTextView) view.findViewById(R.id.live_name);
                holder.mTvSize = (TextView) view.findViewById(R.id.live_size);
                holder.mProgress = (ProgressBar) view.findViewById(R.id.live_progress);
                holder.mTvStateName = (TextView) view.findViewById(R.id.live_state);
                holder.mIvFloder = (ColorImageView) view.findViewById(R.id.iv_floder);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final ChapterFolderInfo chapterFolderInfo = mListChapterFolder.get(position);
            // Overwrites any holder stored earlier for this subject id, so the map always points
            // at the most recently bound row.
            mHashMap.put(chapterFolderInfo.getSubjectId() + "", holder);
            holder.mTvName.setText(chapterFolderInfo.getChapterName());
            // The stored length is multiplied by 1024.0 before ParamsUtil.byteToM formats it.
            holder.mTvSize.setText(ParamsUtil.byteToM(chapterFolderInfo.getFileLeng() * 1024.0) + " M");
            holder.mTvStateName.setText(chapterFolderInfo.getFileNume() + "\u4e2a\u6587\u4ef6");

            // Only the in-progress row shows the progress bar and the downloading icon; subject
            // rows hide the bar.
            if (chapterFolderInfo.getSubjectId() == -1) {
                holder.mTvName.setColorResource(R.attr.new_wenzi_hong);
                holder.mProgress.setVisibility(View.VISIBLE);
                holder.mProgress.setProgress(chapterFolderInfo.getProgress());
                holder.mIvFloder.setImageRes(R.attr.new_vod_downing);
            } else {
                holder.mTvName.setColorResource(R.attr.new_wenzi_shen);
                holder.mProgress.setVisibility(View.GONE);
                holder.mIvFloder.setImageRes(R.attr.new_vod_down_over);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ChapterFolderManager.this, ChapterDownloadActivity.class);
                    // The in-progress folder gets the same fixed title used for its row, while
                    // subject folders use the subject name.
                    if(chapterFolderInfo.getSubjectId() == -1) {
                        intent.putExtra("TittleName", "\u6b63\u5728\u4e0b\u8f7d");
                    }else {
                        intent.putExtra("TittleName", chapterFolderInfo.getChapterName());
                    }
                    // ChapterDownloadActivity receives the subject id, with -1 for the in-progress
                    // folder.
                    intent.putExtra("SubjectId", chapterFolderInfo.getSubjectId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return view;
        }
    }

    protected class ChapterFolderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes every received broadcast to the analytics helper before the action is
            // checked.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if ("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist".equals(action)) {
                // When Downloading is true only the progress bar is updated; otherwise the whole
                // folder list is rebuilt.
                boolean downloading = intent.getBooleanExtra("Downloading", false);
                if (downloading) {
                    // The holder is null until the in-progress row has been bound at least once,
                    // and in that case nothing is updated.
                    ChapterFolderManager.ViewHolder viewHolder = mHashMap.get("-1");
                    if (viewHolder != null) {
                        viewHolder.mProgress.setProgress(intent.getIntExtra("Progress", 0));
                    }
                } else {
                    Log.v("ChapterFolder", "notifySetDataChapterFolder");
                    notifySetDataChapterFolder();
                }
                // Every matching broadcast starts a new disk usage thread.
                refreshDiskSpace();
            }
        }
    }
}
