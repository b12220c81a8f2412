/*
 * Builds the rows of a download folder list from DataSetVadio's download records and the exam list
 * in StaticMemberUtils. There is one combined "downloading" row (subject id -1) for unfinished
 * chapter-course downloads, then one row per exam subject that totals its finished downloads.
 * LiveAdapter draws these rows, and the bBianji flag switches a tap between toggling selection and
 * opening ChapterDownloadActivity. A receiver registered in onActivityCreated either updates the
 * downloading row's progress and speed in place, through holders cached by subject id, or rebuilds
 * the whole list. Public selection methods let the host activity count, select, clear and delete
 * rows.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.ChapterDownloadActivity;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.info.ChapterFolderInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterFolderFragment extends BaseFragment {
    private LayoutInflater inflater;
    /**
     * Maps a subject id, as a string, to the holder last bound for it. The receiver uses this to
     * reach the "-1" row without rebinding the list. A recycled holder can still be listed under
     * the id it showed before.
     */
    private HashMap<String, ViewHolder> mHashMap;
    private MyPullToRefreshListView chapter_folder_list;
    private LiveAdapter mLiveAdapter;
    /**
     * Shared by the adapter and the selection methods. notifySetDataChapterFolder refills this
     * same instance in place, so the adapter never needs a new list.
     */
    private List<ChapterFolderInfo> mListChapterFolder;
    private View mainView;
    /**
     * Edit mode: when true, rows show check boxes and a tap toggles selection instead of opening
     * the row.
     */
    private boolean bBianji;

    private IntentFilter filter;
    private ChapterFolderReceiver chapterFolderReceiver;

    /**
     * Values stored in each row's downLoadState to tell the downloading row from subject rows.
     */
    private static final int Downlaoding = 273;//正在下载
    private static final int Downlaoded = 546;     //已下载

    private RelativeLayout lin_bottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is handed to BaseFragment through setContentView, and the view returned is
        // the one from the superclass.
        mainView = inflater.inflate(R.layout.activity_folder_manager, null);
        setContentView(mainView);
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lin_bottom = mainView.findViewById(R.id.lin_bottom);
        lin_bottom.setVisibility(View.GONE);
        // findViewbyId must run before initData, because initData sets the adapter on
        // chapter_folder_list and rows put their holders into mHashMap.
        findViewbyId();
        initData();
        // The receiver and filter only exist after initData. On API 33 and up the receiver is
        // registered as not exported; on older versions senders must hold the named permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(chapterFolderReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(chapterFolderReceiver, filter, "com.solvito.custom.permission", null);
        }
        // Sets the baseline for the first speed sample taken in getNetSpeed.
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("LiveFloderFragment", "--Chapter--onResume--");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("LiveFloderFragment", "--Chapter--onPause--");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("LiveFloderFragment", "--Chapter--onDestroy--");
        if(chapterFolderReceiver != null){
            getActivity().unregisterReceiver(chapterFolderReceiver);
        }

    }

    private void initData() {
        chapterFolderReceiver = new ChapterFolderReceiver();
        filter = new IntentFilter();
        filter.addAction("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist");
        mListChapterFolder = new ArrayList<>();
        mLiveAdapter = new LiveAdapter();
        chapter_folder_list.setAdapter(mLiveAdapter);
        notifySetDataChapterFolder();
    }

    private void findViewbyId() {
        chapter_folder_list = mainView.findViewById(R.id.chapter_folder_list);
        mHashMap = new HashMap<>();

    }


    /**
     * Redraws every row so check boxes and back arrows swap. It needs mLiveAdapter, so call it
     * only after onActivityCreated.
     */
    public void notifySetChangeBianji(boolean bBianji) {
        this.bBianji = bBianji;
        mLiveAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the rows whose select state is set. Returns 0 for a null or empty list.
     */
    public int getDelNumber() {
        int selectCount = 0;
        if (mListChapterFolder == null || mListChapterFolder.isEmpty()) {
            return selectCount;
        }
        for (int i = 0; i < mListChapterFolder.size(); i++) {
            if (mListChapterFolder.get(i).isSelectState()) {
                selectCount++;
            }
        }
        return selectCount;
    }

    public boolean isEmptyData() {
        if (mListChapterFolder == null || mListChapterFolder.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * An empty list counts as all selected. The count can never exceed the size, so the test
     * amounts to equality: 3 rows with 3 selected gives true, and 3 rows with 2 selected gives
     * false.
     */
    public boolean isSlelctAll() {
        if (mListChapterFolder == null || mListChapterFolder.isEmpty()) {
            return true;
        }

        if (mListChapterFolder.size() <= getDelNumber()) {
            return true;
        } else {
            return false;

        }
    }

    /**
     * Clears only the flags on the current row objects, then redraws.
     */
    public void cancelAllItem() {
        for (int i = 0; i < mListChapterFolder.size(); i++) {
            mListChapterFolder.get(i).setSelectState(false);
        }
        if (mLiveAdapter != null) {
            mLiveAdapter.notifyDataSetChanged();
        }

    }

    public void selectAllItem() {
        for (int i = 0; i < mListChapterFolder.size(); i++) {
            mListChapterFolder.get(i).setSelectState(true);
        }
        mLiveAdapter.notifyDataSetChanged();
    }

    /**
     * For the downloading row, it removes every unfinished record with a non-zero chapter course
     * id, whatever its subject. For a subject row, it removes only finished records of that
     * subject. It saves once at the end, rebuilds the rows, and broadcasts with flag 0.
     */
    public void delSelectItem() {
        List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
        for (int i = 0; i < mListChapterFolder.size(); i++) {
            ChapterFolderInfo chapterFolderInfo = mListChapterFolder.get(i);
            if (chapterFolderInfo.isSelectState()) {
                if (chapterFolderInfo.getSubjectId() == -1) {
                    for (int j = 0; j < downloadInfos.size(); j++) {
                        DownloadInfo downloadInfo = downloadInfos.get(j);
                        if (downloadInfo.getStatus() != 400) {  //非下载完成才删除文件 ,只要是没下载完就都是删除
                            if (downloadInfo.getChapterCourseId() != 0) { //去除我的vip 点播 下载
                                String videoId = downloadInfo.getVideoId();
                                MediaUtil.delVadioFile(videoId);
                                DataSetVadio.removeDownloadInfo(videoId);
                            }
                        }
                    }
                } else {
                    // A subject row matches records by subject id and status 400 (finished).
                    // Records with chapter course id 0 are kept in both branches.
                    for (int j = 0; j < downloadInfos.size(); j++) {
                        DownloadInfo downloadInfo = downloadInfos.get(j);
                        if (downloadInfo.getStatus() == 400 && downloadInfo.getSubjectId() == chapterFolderInfo.getSubjectId()) {
                            if (downloadInfo.getChapterCourseId() != 0) {   //去除我的vip 点播 下载
                                String videoId = downloadInfo.getVideoId();
                                MediaUtil.delVadioFile(videoId);
                                DataSetVadio.removeDownloadInfo(videoId);
                            }
                        }
                    }
                }
            }
        }
        // Saving happens after all removals, so the rebuild below reads the reduced record list.
        DataSetVadio.saveData();
        notifySetDataChapterFolder();
        Intent intent = new Intent("chapter.chapter.start");
        intent.putExtra("flag", 0);
        getActivity().sendBroadcast(intent); //通知下载试听list 更新
    }

    /**
     * Rebuilds the rows from fresh ChapterFolderInfo objects, so every selection is lost. It then
     * shows the empty view or the list, depending on whether any row was produced.
     */
    private void notifySetDataChapterFolder() {
        mListChapterFolder.clear();
        mListChapterFolder.addAll(getChapterListChapterFolder());
        mLiveAdapter.notifyDataSetChanged();
        showContentView(true);
        if (mListChapterFolder == null || mListChapterFolder.size() == 0) {
            mainView.findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
            chapter_folder_list.setVisibility(View.GONE);
        } else {
            mainView.findViewById(R.id.personal_empty).setVisibility(View.GONE);
            chapter_folder_list.setVisibility(View.VISIBLE);
        }
    }

    //filter我的vip和我的点播视频
    private List<ChapterFolderInfo> getChapterListChapterFolder() {
        // Returns no rows while the exam list is null, even if downloads exist. Otherwise the
        // downloading row comes first (if it counts any file), followed by subject rows in exam
        // list order.
        List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
        List<ChapterFolderInfo> mListChapterFolder = new ArrayList<ChapterFolderInfo>();
        if (StaticMemberUtils.geSlidingMenuExamList() == null)
            return mListChapterFolder;
        Log.v("ChapterFolder", "StaticMemberUtils.geSlidingMenuExamList().size() :: " + StaticMemberUtils.geSlidingMenuExamList().size());
        Log.v("ChapterFolder", "downloadInfos.size() :: " + downloadInfos.size());
        // The -1 subject id is the key that getView, the click handler, delSelectItem and the
        // receiver use to recognise the downloading row.
        ChapterFolderInfo chapterFolderInfo = new ChapterFolderInfo();
        chapterFolderInfo.setDownLoadState(Downlaoding);
        chapterFolderInfo.setSubjectId(-1); //代表正在下载
        float chapterFolderSize = 0;
        int chapterJinduNunmber = 0;
        int chapterFolderNumSize = 0;
        // Sums the size and count of unfinished records that have a non-zero chapter course id. If
        // several are at status 200, the last one seen supplies the row's name and progress.
        for (DownloadInfo courseItem : downloadInfos) {
            if (courseItem.getStatus() != 400) {    //排除已下载  and 考试视频
                if (courseItem.getChapterCourseId() != 0) {
                    Log.v("chapterFolderSize", "downloadInfo.getChapterSize() :: " + courseItem.getChapterSize());
                    chapterFolderSize = chapterFolderSize + courseItem.getChapterSize();
                    chapterFolderNumSize++;
                    if (courseItem.getStatus() == 200) {
                        chapterFolderInfo.setChapterName(courseItem.getName());
                        chapterFolderInfo.setProgress(courseItem.getProgress());
                        chapterJinduNunmber = 1;
                    }
                }
            }
        }
        // With no status 200 record, the name comes from the first record in the whole list, which
        // may be a finished or excluded one.
        if (chapterJinduNunmber == 0 && downloadInfos.size() > 0) {
            chapterFolderInfo.setChapterName(downloadInfos.get(0).getName());
        }
        chapterFolderInfo.setFileLeng(chapterFolderSize);
        chapterFolderInfo.setFileNume(chapterFolderNumSize);
        // Added only with at least one counted file. If every record is finished, the list has no
        // downloading row.
        if (chapterFolderInfo.getFileNume() != 0) {
            mListChapterFolder.add(chapterFolderInfo);
        }
        for (int i = 0; i < StaticMemberUtils.geSlidingMenuExamList().size(); i++) {
            // Each exam list entry is cast to ExamSubject, so any other element type throws
            // ClassCastException.
            ChapterFolderInfo downloadInfo = getChapterInfo(downloadInfos, (ExamSubject) StaticMemberUtils.geSlidingMenuExamList().get(i));
            Log.v("ChapterFolder", "chapterFolderInfo.getFileNume() :: " + chapterFolderInfo.getFileNume());
            if (downloadInfo.getFileNume() != 0) {
                mListChapterFolder.add(downloadInfo);
            }
        }
        return mListChapterFolder;
    }

    //已下载完成的课程按科目汇总
    private ChapterFolderInfo getChapterInfo(List<DownloadInfo> downloadInfos, ExamSubject examSubject) {
        ChapterFolderInfo chapterFolderInfo = new ChapterFolderInfo();
        chapterFolderInfo.setChapterName(examSubject.getExamName());
        chapterFolderInfo.setDownLoadState(Downlaoded);
        chapterFolderInfo.setSubjectId(examSubject.getSubjectID());
        float chapterFolderSize = 0;
        int chapterFolderNumSize = 0;
        for (DownloadInfo courseItem : downloadInfos) {
            if (courseItem.getChapterCourseId() == 0 || courseItem.getSubjectId() != examSubject.getSubjectID()
                    || courseItem.getStatus() != 400) {
                continue;
            }
            chapterFolderSize = chapterFolderSize + courseItem.getChapterSize();
            chapterFolderNumSize++;
        }
        chapterFolderInfo.setFileLeng(chapterFolderSize);
        chapterFolderInfo.setFileNume(chapterFolderNumSize);
        return chapterFolderInfo;
    }

    public class LiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows the shared list directly, so notifyDataSetChanged picks up any
            // in-place refill.
            return mListChapterFolder == null ? 0 : mListChapterFolder.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.live_floder_item, null);
                mHolder = new ViewHolder();
                mHolder.mTvName = (ColorTextView) convertView.findViewById(R.id.live_name);
                mHolder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
                mHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.live_progress);
                mHolder.mTvStateName = (TextView) convertView.findViewById(R.id.live_state);
                mHolder.mIvFloder = (ColorImageView) convertView.findViewById(R.id.iv_floder);
                mHolder.state = (ColorTextView) convertView.findViewById(R.id.state);
                mHolder.downloading_line = convertView.findViewById(R.id.downloading_line);
                mHolder.new_fenge_line = convertView.findViewById(R.id.new_fenge_line);
                mHolder.chapter_loadnumber = (ColorTextView) convertView.findViewById(R.id.chapter_loadnumber);
                mHolder.im_check_select = (ColorImageView) convertView.findViewById(R.id.im_check_select);
                mHolder.iv_back = (ColorImageView) convertView.findViewById(R.id.iv_back);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            final ChapterFolderInfo chapterFolderInfo = mListChapterFolder.get(position);
            // Re-registers the holder under this row's subject id on every bind. This keeps the
            // "-1" entry pointing at the holder now showing the downloading row.
            mHashMap.put("" + chapterFolderInfo.getSubjectId(), mHolder);

            // fileLeng is scaled by 1024 before ParamsUtil.byteToM formats it, and " M" is
            // appended.
            mHolder.mTvSize.setText(ParamsUtil.byteToM(chapterFolderInfo.getFileLeng() * 1024.0) + " M");
            if (chapterFolderInfo.isSelectState()) {
                mHolder.im_check_select.setImageRes(R.attr.new_secure_pay_select_pre);
            } else {
                mHolder.im_check_select.setImageRes(R.attr.new_secure_pay_select_nor);
            }

            // The downloading row shows the progress bar, an animated icon, the current chapter
            // name as its subtitle and a count badge. Its size text is hidden.
            if (chapterFolderInfo.getSubjectId() == -1) {
                mHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
                mHolder.mProgress.setVisibility(View.VISIBLE);
                mHolder.mProgress.setProgress(chapterFolderInfo.getProgress());
                mHolder.mIvFloder.setImageResource(R.drawable.new_downloading);
                // Casting to Animatable requires the new_downloading drawable to implement it;
                // otherwise this throws ClassCastException.
                Animatable animation = (Animatable) mHolder.mIvFloder.getDrawable();
                animation.start();
                mHolder.mTvStateName.setText(chapterFolderInfo.getChapterName());
                mHolder.mTvName.setText("正在下载");
                mHolder.mTvSize.setVisibility(View.INVISIBLE);
                mHolder.state.setVisibility(View.VISIBLE);
                // The state shows the paused label when isAllStop holds. Otherwise it shows
                // "0.0kb" until the receiver writes a measured speed.
                if (isAllStop() != false) {
                    mHolder.state.setText("已暂停");
                    mHolder.state.setColorResource(R.attr.new_wenzi_cheng);
                } else {
                    mHolder.state.setText("0.0kb");
                    mHolder.state.setColorResource(R.attr.new_wenzi_zhong);
                }
                mHolder.downloading_line.setVisibility(View.VISIBLE);
                mHolder.new_fenge_line.setVisibility(View.GONE);
                mHolder.chapter_loadnumber.setVisibility(View.VISIBLE);
                // The badge shows counts up to 99. From 100 up it shows "..".
                if (chapterFolderInfo.getFileNume() < 100) {
                    mHolder.chapter_loadnumber.setText(chapterFolderInfo.getFileNume() + "");
                } else {
                    mHolder.chapter_loadnumber.setText("..");
                }
            } else {
                mHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
                mHolder.mProgress.setVisibility(View.GONE);
                mHolder.mIvFloder.setImageResource(R.drawable.new_yixiazai_icon);
                mHolder.mTvStateName.setText(chapterFolderInfo.getFileNume() + "节课");
                mHolder.mTvName.setText(chapterFolderInfo.getChapterName());
                mHolder.mTvSize.setVisibility(View.VISIBLE);
                mHolder.state.setVisibility(View.GONE);
                mHolder.downloading_line.setVisibility(View.GONE);
                mHolder.new_fenge_line.setVisibility(View.VISIBLE);
                mHolder.chapter_loadnumber.setVisibility(View.GONE);
            }

            // Edit mode swaps the back arrow for the selection check box on every row.
            if (bBianji) {
                mHolder.im_check_select.setVisibility(View.VISIBLE);
                mHolder.iv_back.setVisibility(View.GONE);


            } else {
                mHolder.im_check_select.setVisibility(View.GONE);
                mHolder.iv_back.setVisibility(View.VISIBLE);
            }

            // A new listener is made on each bind and captures this row's item, so a recycled view
            // always acts on the row it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles selection and redraws, then asks the host to refresh its delete
                    // controls. The cast requires the host to be DownloadFolderActivity.
                    if (bBianji) {
                        chapterFolderInfo.setSelectState(!chapterFolderInfo.isSelectState());
                        notifyDataSetChanged();
                        ((DownloadFolderActivity) getActivity()).refreshSelectDelViewState();
                    } else {
                        // Opens the detail screen with a title, isChapterOrVip 1 and the row's
                        // SubjectId, which is -1 for the downloading row.
                        Intent intent = new Intent(getActivity(), ChapterDownloadActivity.class);
                        if (chapterFolderInfo.getSubjectId() == -1) {
                            intent.putExtra("TittleName", "正在下载");
                        } else {
                            intent.putExtra("TittleName", chapterFolderInfo.getChapterName());
                        }
                        intent.putExtra("isChapterOrVip", 1);
                        intent.putExtra("SubjectId", chapterFolderInfo.getSubjectId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }


    class ViewHolder {
        ColorTextView mTvName;
        TextView mTvSize;
        ProgressBar mProgress;
        TextView mTvStateName;
        ColorImageView mIvFloder;
        View downloading_line;
        View new_fenge_line;
        ColorTextView chapter_loadnumber;
        ColorTextView state;
        ColorImageView im_check_select;
        ColorImageView iv_back;
    }

    /**
     * Routes the folder action in one of two ways. A "Downloading" extra updates only the cached
     * downloading row; any other broadcast rebuilds the whole list.
     */
    protected class ChapterFolderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if ("com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist".equals(intent.getAction())) {
                if (intent.getBooleanExtra("Downloading", false)) {
                    //正在下载
                    ViewHolder h1 = mHashMap.get("-1");
                    int progress = intent.getIntExtra("Progress", 0);
                    // Skips the update when no downloading row has been bound or the progress has
                    // not changed. As a result, speed is sampled only when progress moves.
                    if (h1 != null && progress != h1.mProgress.getProgress()) {
                        h1.mProgress.setProgress(progress);
                        String speed = getNetSpeed();
                        // "-1" means under two seconds since the last sample, so the old speed
                        // text is kept.
                        if (!"-1".equals(speed)) {
                            h1.state.setText(speed);
                        }
                        h1.state.setColorResource(R.attr.new_wenzi_zhong);
                    }
                } else {
                    Log.v("ChapterFolder", "notifySetDataChapterFolder");
                    notifySetDataChapterFolder();
                }
            }
        }
    }

    /**
     * Returns true when every record whose subject id is not -2 has status 300 or 400. It stops at
     * the first other status and returns false. An empty list gives true.
     */
    private boolean isAllStop() {
        List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
        boolean isAllStop = true;
        for (DownloadInfo courseItem : downloadInfos) {
            if (courseItem.getSubjectId() != -2) {
                if (courseItem.getStatus() == 300) {
                    isAllStop = true;
                } else if (courseItem.getStatus() == 400) {
                    isAllStop = true;
                } else {
                    isAllStop = false;
                    break;
                }
            }
        }
        return isAllStop;
    }


    /**
     * Speed sampling baseline: received KB and the time in ms. Both move only when getNetSpeed
     * takes a sample.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;


    /**
     * Returns 0 when the per-uid counter reports UNSUPPORTED. Otherwise returns the device-wide
     * received bytes divided by 1024.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    /**
     * Returns "-1" within 2000 ms of the last sample and leaves the baseline alone, so the next
     * delta covers the whole span. For example, 3000 KB over 2500 ms gives 1200; since that is
     * above 1024, it becomes 1200/1024 and prints as "1.17M/s". 800 KB over 2000 ms gives "400
     * k/s".
     */
    private String getNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        if (nowTimeStamp - lastTimeStamp < 2000L) {
            return "-1";
        }
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        if (speed <= 1024)
            return speed + " k/s";

        DecimalFormat df = new DecimalFormat("0.00");
        float fSpeed = ((float) speed) / 1024;
        return df.format(fSpeed) + "M/s";
    }
}
