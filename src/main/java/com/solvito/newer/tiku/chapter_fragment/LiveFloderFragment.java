/*
 * Shows the user's downloaded videos as folder rows plus one combined "in progress" row, and lets
 * the host screen select and delete them. The list is rebuilt only when a broadcast carrying a
 * serialized list of VodDownEntity arrives, so the receiver is registered in onResume and removed
 * in onPause. Each rebuild merges two sources: database rows looked up through DatabaseUtil, and
 * the DownloadInfo entries held by DataSetVadio. Finished items are grouped by parent or course
 * id, and all unfinished ones share the row whose siteId is "-1". Public methods toggle edit mode,
 * query and change the selection, and delete the selected folders.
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
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.download.LiveDownload2Activity;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.FloderVodDownEntity;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.solvito.tiku.service.LiveDownloadService;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.gensee.download.VodDownLoadStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频下载
 */
public class LiveFloderFragment extends BaseFragment {

    /**
     * Inflated root layout, kept so onActivityCreated and notifyData can look up child views such
     * as the empty-state view.
     */
    private View mainView;
    /**
     * Kept from onCreateView so the adapter can inflate row layouts later.
     */
    private LayoutInflater inflater;
    /**
     * Created in initData; notifySetChangeBianji and selectAllItem use it without a null check, so
     * they must not run before onActivityCreated.
     */
    private LiveAdapter liveAdapter = null;
    private LinearLayout lin_bottom;//删除按钮布局
    /**
     * 是否处于编辑（可选择删除）状态
     */
    private boolean bBianji;
    /**
     * Created in initData and used by notifyData, delSelectItem, isAllStop and
     * getDownloadFinishNumber, so none of them may run before onActivityCreated.
     */
    private DatabaseUtil baseUtil;


    private Handler mHandler = new Handler() {
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is handed to BaseFragment's setContentView, and the view returned is whatever
        // the BaseFragment call produces rather than mainView itself.
        mainView = inflater.inflate(R.layout.activity_live_floder, null);
        setContentView(mainView);
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bottom delete bar starts hidden here; nothing in this fragment shows it again.
        lin_bottom = (LinearLayout) mainView.findViewById(R.id.lin_bottom);
        lin_bottom.setVisibility(View.GONE);
        mPullToRefreshListView = (com.solvito.newer.tiku.view.MyPullToRefreshListView) mainView.findViewById(R.id.list);
        // Pull-to-refresh is disabled, so the widget behaves as a plain list. initData must run
        // after this lookup because it sets the adapter on mPullToRefreshListView.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("LiveFloderFragment", "--onResume--");
        // The receiver is registered on every resume and unregistered on every pause, so list
        // updates arrive only while the fragment is visible. From API 33 the RECEIVER_NOT_EXPORTED
        // flag keeps other apps' broadcasts out. Older versions instead require senders to hold
        // the custom permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//注册接收下载百分比广播
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
        }
        // This broadcast uses a different action from the one the receiver listens for; the rows
        // change only when a notifyWTKlist broadcast comes back.
        Intent i = new Intent("com.solvito.chengrenGK.tiku.live.vod.notifylist.service");
        getActivity().sendBroadcast(i);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("LiveFloderFragment", "--onPause--");
        // receiver is assigned in initData, which runs in onActivityCreated before any onResume,
        // so the receiver registered in onResume is the one removed here.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Built in initData with the single notifyWTKlist action. It must exist before onResume passes
     * it to registerReceiver.
     */
    private IntentFilter filter;

    /**
     * Sets up the database helper, the empty backing list and its adapter, starts
     * LiveDownloadService, and prepares the receiver and filter that onResume will register.
     */
    private void initData() {
        baseUtil = new DatabaseUtil(getActivity());
        list = new ArrayList<FloderVodDownEntity>();
        liveAdapter = new LiveAdapter();
        mPullToRefreshListView.setAdapter(liveAdapter);
        Intent mIntent = new Intent(getActivity(), LiveDownloadService.class);
        getActivity().startService(mIntent);
        receiver = new LiveReceiver();
        filter = new IntentFilter();
        filter.addAction("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist");
    }

    /**
     * Scratch list that notifyData fills and sorts before copying it into list, so the adapter's
     * list changes in one clear-and-addAll step.
     */
    List<FloderVodDownEntity> listCach = null;

    /**
     * 提示数据发生变化
     */
    private void notifyData(List<VodDownEntity> vdlist) {
        // Rows are matched by building a probe FloderVodDownEntity from an id and calling contains
        // or indexOf, so merging depends on that class's equality. For example, two finished
        // videos with parentId "7" and sizes "100" and "200" become one row: siteId "7", number 2,
        // getnLength 300.
        Log.v("notifyData","mylist : "+vdlist.size());
        if (listCach == null) {
            listCach = new ArrayList<FloderVodDownEntity>();
        }
        // Clearing first makes each broadcast a full rebuild; without it, counts and sizes would
        // pile up across broadcasts.
        listCach.clear();

        for (int j = 0; j < vdlist.size(); j++) {
            VodDownEntity vodEntity = vdlist.get(j);
            // Videos with no database row, or whose row has an empty status, are skipped entirely.
            LiveVod liveVodBean = baseUtil.queryByVodId(vodEntity.getDownloadId);
            if (liveVodBean != null && !"".equals(liveVodBean.status)) {
                // Finished videos are grouped per parentId, but only when EsubjectId equals the
                // current ExamApplication.subjectParentId. Every other status goes into the shared
                // "-1" row, whatever its subject.
                if (vodEntity.getnStatus == VodDownLoadStatus.FINISH.getStatus()) {

                    if (liveVodBean.EsubjectId == ExamApplication.subjectParentId) {
                        if (!listCach.contains(new FloderVodDownEntity(liveVodBean.parentId))) {
                            FloderVodDownEntity entity = new FloderVodDownEntity();
                            entity.getVodSubject = liveVodBean.parentName;
                            entity.siteId = liveVodBean.parentId;
                            entity.number = 1;
                            // The stored size must be a decimal string; Long.parseLong throws
                            // otherwise, and nothing here catches it.
                            entity.getnLength = Long.parseLong(liveVodBean.size);
                            listCach.add(entity);
                        } else {
                            int position = listCach.indexOf(new FloderVodDownEntity(liveVodBean.parentId));
                            listCach.get(position).number++;
                            listCach.get(position).getnLength = listCach.get(position).getnLength + Long.parseLong(liveVodBean.size);
                        }
                    }
                } else {
                    // The first unfinished video creates the "-1" row with its subject and
                    // percent. Later ones add to its count and size. The subject is replaced only
                    // by items in START or BEGIN status, and the percent stays that of the first
                    // item.
                    if (!listCach.contains(new FloderVodDownEntity("-1"))) {
                        FloderVodDownEntity entity = new FloderVodDownEntity();
                        if (vodEntity.getnStatus == (VodDownLoadStatus.START.getStatus()) || vodEntity.getnStatus == (VodDownLoadStatus.BEGIN.getStatus())) {
                            entity.getVodSubject = vodEntity.getVodSubject;
                        } else {
                            entity.getVodSubject = vodEntity.getVodSubject;
                        }
                        entity.siteId = "-1";
                        entity.number = 1;
                        entity.getnLength = Long.parseLong(liveVodBean.size);
                        entity.getnPercent = vodEntity.getnPercent;
                        listCach.add(entity);
                    } else {
                        int position = listCach.indexOf(new FloderVodDownEntity("-1"));
                        listCach.get(position).number++;
                        listCach.get(position).getnLength = listCach.get(position).getnLength + Long.parseLong(liveVodBean.size);
                        if (vodEntity.getnStatus == (VodDownLoadStatus.START.getStatus()) || vodEntity.getnStatus == (VodDownLoadStatus.BEGIN.getStatus())) {
                            listCach.get(position).getVodSubject = vodEntity.getVodSubject;
                        }
                    }
                }
            }
        }

        // Second source: only DownloadInfo entries whose subjectId is -2 affect rows. Status 400
        // entries of the current subject go into per-course folders keyed by the webcast course
        // id. Entries with any other status join the "-1" row, with no subject check.
        for(DownloadInfo info:DataSetVadio.getDownloadInfos()){
            if(info.getStatus()==400){
                if(info.getApplicationSubjectId()==ExamApplication.subjectParentId
                        &&info.getSubjectId()==-2) {
                    if(!listCach.contains(new FloderVodDownEntity(info.getWebcastCourseId()+""))){
                        FloderVodDownEntity entity = new FloderVodDownEntity();
                        entity.getVodSubject = info.getCourseName();
                        entity.siteId = info.getWebcastCourseId()+"";
                        entity.number = 1;
                        // Chapter size is scaled by 1024×1024 here; for example, a chapter size of
                        // 3 gives 3145728, which blockSizeFormat later shows.
                        entity.getnLength = (long) (info.getChapterSize()*1024l*1024l);
                        listCach.add(entity);
                    }else{
                        int position = listCach.indexOf(new FloderVodDownEntity(info.getWebcastCourseId()+""));
                        listCach.get(position).number++;
                        listCach.get(position).getnLength = (long) (listCach.get(position).getnLength + info.getChapterSize()*1024l*1024l);
                    }
                }
            }else{
                if(info.getSubjectId()==-2){
                    if(!listCach.contains(new FloderVodDownEntity("-1"))){
                        FloderVodDownEntity entity = new FloderVodDownEntity();
                        if(info.getStatus()==200){
                            entity.getVodSubject = info.getName();
                        }else{
                            entity.getVodSubject = info.getName();
                        }
                        entity.siteId = "-1";
                        entity.number = 1;
                        // In this branch the chapter size is added without scaling. The percent
                        // comes from this entry only when no database item created the "-1" row
                        // earlier in the same rebuild.
                        entity.getnLength = (long) info.getChapterSize();
                        entity.getnPercent = info.getProgress();
                        listCach.add(entity);
                    }else{
                        int position = listCach.indexOf(new FloderVodDownEntity("-1"));
                        listCach.get(position).number++;
                        listCach.get(position).getnLength = (long) (listCach.get(position).getnLength + info.getChapterSize());
                        if(info.getStatus()==200){
                            listCach.get(position).getVodSubject = info.getName();
                        }
                    }
                }
            }
        }

        // Row order comes from FloderVodDownEntity's own compareTo. Each rebuild creates fresh
        // entities, so isSelect flags on earlier rows are not copied over.
        Collections.sort(listCach);
        list.clear();
        list.addAll(listCach);
        showContentView(true);
        Log.v("LiveFloderFragment", "list.size = " + list.size());
        liveAdapter.notifyDataSetChanged();
        // list is always non-null by this point, so only its size decides whether the empty-state
        // view shows.
        if (list == null || list.size() == 0) {
            mainView.findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
        } else {
            Log.v("LiveFloderFragment", "getVodSubject = " + list.get(0).getVodSubject);
            mainView.findViewById(R.id.personal_empty).setVisibility(View.GONE);
        }

    }

    /**
     * Backing list for the adapter and for every selection method; it stays null until initData
     * runs.
     */
    List<FloderVodDownEntity> list;

    private MyPullToRefreshListView mPullToRefreshListView;

    /**
     * Last sample used by getNetSpeed. Starting at 0 makes the first sample span the whole epoch,
     * so the first speed shown is about zero.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * getItem returns the position rather than the entity; rows read list directly by position.
     */
    private class LiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (list != null) {
                Log.v("LiveFloderFragment", "getCount()= " + list.size());
            }
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Standard holder reuse: a new row is inflated only when convertView is null; otherwise
         * the holder is read back from the view's tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.v("LiveFloderFragment", "convertView ---");

            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.live_floder_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvName = (ColorTextView) convertView.findViewById(R.id.live_name);
                viewHolder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
                viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.live_progress);
                viewHolder.mTvStateName = (TextView) convertView.findViewById(R.id.live_state);
                viewHolder.mIvFloder = (ImageView) convertView.findViewById(R.id.iv_floder);
                viewHolder.state = (ColorTextView) convertView.findViewById(R.id.state);
                viewHolder.downloading_line = convertView.findViewById(R.id.downloading_line);
                viewHolder.new_fenge_line = convertView.findViewById(R.id.new_fenge_line);
                viewHolder.chapter_loadnumber = (ColorTextView) convertView.findViewById(R.id.chapter_loadnumber);
                viewHolder.im_check_select = (ColorImageView) convertView.findViewById(R.id.im_check_select);
                viewHolder.iv_back = (ColorImageView) convertView.findViewById(R.id.iv_back);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final FloderVodDownEntity liveVodBean = list.get(position);


            viewHolder.mTvSize.setText(Utils.blockSizeFormat(liveVodBean.getnLength));
            Log.v("LiveFloderFragment", "viewHolder.mTvName = " + viewHolder.mTvName);

            // The "-1" row shows overall progress with an animated icon. The cast to Animatable
            // relies on new_downloading being an animatable drawable, and it throws otherwise.
            if("-1".equals(liveVodBean.siteId)){
                viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
                viewHolder.mProgress.setVisibility(View.VISIBLE);
                viewHolder.mProgress.setProgress(liveVodBean.getnPercent);
                viewHolder.mIvFloder.setImageResource(R.drawable.new_downloading);
                ((Animatable) (viewHolder.mIvFloder.getDrawable())).start();
                viewHolder.mTvStateName.setText(liveVodBean.getVodSubject);
                viewHolder.mTvName.setText("正在下载");
                viewHolder.mTvSize.setVisibility(View.INVISIBLE);
                viewHolder.state.setVisibility(View.VISIBLE);
                // Speed is shown only while some download is active. getNetSpeed returns "-1" if
                // less than 2 s has passed since the last sample, and that case shows "0k/s".
                if (!isAllStop()) {
                    String speed = getNetSpeed();
                    if(!"-1".equals(speed)){
                        viewHolder.state.setText(speed);
                    }else{
                        viewHolder.state.setText("0k/s");
                    }
                    viewHolder.state.setColorResource(R.attr.new_wenzi_zhong);
                } else {
                    viewHolder.state.setText("已暂停");
                    viewHolder.state.setColorResource(R.attr.new_wenzi_cheng);
                }
                viewHolder.downloading_line.setVisibility(View.VISIBLE);
                viewHolder.new_fenge_line.setVisibility(View.GONE);

                viewHolder.chapter_loadnumber.setVisibility(View.VISIBLE);
                // The badge shows the item count up to 99; for example, 120 items show "..".
                if(liveVodBean.number<100){
                    viewHolder.chapter_loadnumber.setText("" + liveVodBean.number);
                }else{
                    viewHolder.chapter_loadnumber.setText("..");
                }

            }else{
                // Finished-folder rows swap the roles of the two text views: the name shows the
                // folder title and the state text shows the lesson count, such as "3节课".
                viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
                viewHolder.mProgress.setVisibility(View.GONE);
                viewHolder.mIvFloder.setImageResource(R.drawable.new_yixiazai_icon);
                viewHolder.mTvStateName.setText("" + liveVodBean.number + "节课");
                viewHolder.mTvName.setText(liveVodBean.getVodSubject);
                viewHolder.mTvSize.setVisibility(View.VISIBLE);

                viewHolder.state.setVisibility(View.GONE);
                viewHolder.downloading_line.setVisibility(View.GONE);
                viewHolder.new_fenge_line.setVisibility(View.VISIBLE);

                viewHolder.chapter_loadnumber.setVisibility(View.GONE);
            }
            // The check image follows isSelect on every bind. In edit mode the check box replaces
            // the arrow.
            if (liveVodBean.isSelect) {
                viewHolder.im_check_select.setImageRes(R.attr.new_secure_pay_select_pre);
            } else {
                viewHolder.im_check_select.setImageRes(R.attr.new_secure_pay_select_nor);
            }
            if (bBianji) {
                viewHolder.im_check_select.setVisibility(View.VISIBLE);
                viewHolder.iv_back.setVisibility(View.GONE);
            } else {
                viewHolder.im_check_select.setVisibility(View.GONE);
                viewHolder.iv_back.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind so it captures the entity now shown in the
            // recycled view.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a click only toggles selection. It then asks the host to
                    // refresh its delete controls, which assumes the host is a
                    // DownloadFolderActivity.
                    if (bBianji) {
                        liveVodBean.isSelect = !liveVodBean.isSelect;
                        notifyDataSetChanged();
                        ((DownloadFolderActivity) getActivity()).refreshSelectDelViewState();
                    } else {
                        Intent intent = new Intent(getActivity(), LiveDownload2Activity.class);
                        // siteId must be an integer string (a course id or "-1"), or parseInt
                        // throws. The "-1" row gets the fixed "downloading" title instead of a
                        // subject.
                        int id = Integer.parseInt(liveVodBean.siteId);
                        intent.putExtra("id", id);
                        if(id==-1){
                            intent.putExtra("TittleName", "正在下载");
                        }else{
                            intent.putExtra("TittleName", liveVodBean.getVodSubject);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    // Click tracking runs for both branches, after the click is handled.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the row's child views in the row's tag, so views are looked up once per inflated row.
     */
    class ViewHolder {
        ColorTextView mTvName;// 章节名
        TextView mTvSize;// 文件大小

        ProgressBar mProgress;
        TextView mTvStateName;
        ImageView mIvFloder;

        ColorTextView state;
        View downloading_line;
        View new_fenge_line;
        ColorTextView chapter_loadnumber;

        ColorImageView im_check_select;
        ColorImageView iv_back;
    }

    /**
     * Created in initData and registered or unregistered with the fragment's resume and pause.
     */
    private LiveReceiver receiver;

    protected class LiveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcast tracking runs first, for every delivery, before the action is checked.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Only the notifyWTKlist action carrying a "vodentity" extra triggers a rebuild. The
            // serializable extra is cast to List<VodDownEntity> without a check, so a different
            // payload would fail at the first get.
            if ("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist".equals(intent.getAction()) && intent.hasExtra("vodentity")) {
                @SuppressWarnings("unchecked")
                List<VodDownEntity> vdlist = (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
                notifyData(vdlist);
            }

        }
    }

    /**
     * Switches check boxes on or off for all rows without touching any isSelect flags.
     */
    public void notifySetChangeBianji(boolean bBianji) {
        this.bBianji = bBianji;
        liveAdapter.notifyDataSetChanged();
    }

    public String getSize(long byteCount) {
        // Integer division to kilobytes happens first. Above 1024 KB the value is shown in
        // megabytes with up to two decimals: 3,500,000 bytes gives 3417 KB and then "3.34M".
        // Exactly 1024 KB stays "1024K".
        long fileSize = byteCount / 1024;
        String strSize = null;
        if (fileSize > 1024) {
            DecimalFormat df = new DecimalFormat("##.##");
            strSize = df.format(fileSize / 1024.0) + "M";
        } else {
            strSize = fileSize + "K";
        }
        return strSize;
    }

    /**
     * 获取文件或文件夹大小
     */
    public static long getDirSize(File dir) {
        // Sums file sizes recursively; a path that does not exist counts as 0. Any exception at
        // one level, including a null from listFiles, makes that whole subtree count 0.
        if (!dir.exists()) {
            return 0;
        }
        try {
            if (dir.isDirectory()) {
                //取得文件夹中所有文件的大小
                File[] files = dir.listFiles();
                long totalSize = 0;
                for (File file : files) {
                    totalSize += getDirSize(file);
                }
                return totalSize;
            }
            return dir.length();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取被选中的item个数
     */
    public int getDelNumber() {
        int selectNumber = 0;
        // A null or empty list gives 0.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelect) {
                    selectNumber++;
                }
            }
        }
        return selectNumber;
    }

    /**
     * 判断是不是存在已经缓存下来的视频
     *
     * @return true:没有数据,false:有数据
     */
    public boolean isEmptyData() {
        // Returns true when list is null or has no rows.
        boolean bSelect = false;
        if (list == null || list.size() == 0) {
            bSelect = true;
        }
        return bSelect;
    }

    /**
     * 是否全选中了?
     */
    public boolean isSlelctAll() {
        // A null or empty list counts as all selected and returns true. Otherwise the result is
        // true only when every row is selected; for example, 3 rows with 3 selected returns true.
        int selectNum = 0;
        if (list != null && !list.isEmpty()) {
            selectNum = getDelNumber();
            if (list.size() > selectNum) {
                return false;
            }
        }
        return true;
    }

    /**
     * 取消全选
     */
    public void cancelAllItem() {
        // list is used without a null check, so this must run after initData; the adapter check
        // only guards the redraw.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isSelect = false;
        }
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 全选
     */
    public void selectAllItem() {
        // Unlike cancelAllItem, both list and liveAdapter are used without checks, so this must
        // run after onActivityCreated.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isSelect = true;
        }
        liveAdapter.notifyDataSetChanged();
    }

    /**
     * 删除选中项
     */
    public void delSelectItem() {
        // First pass over the database. A selected "-1" row resets every stored video whose status
        // is empty or not FINISH. A selected folder resets the videos with a matching parentId.
        // Each reset clears status and localPath and collects the vodid for the broadcasts below.
        // The empty-status test comes first so parseInt never sees "".
        List<String> vodlist = new ArrayList<String>();
        List<LiveVod> dvlist = baseUtil.queryAll();
        for (int i = 0; i < list.size(); i++) {
            FloderVodDownEntity entity = list.get(i);
            if (entity.isSelect) {
                if("-1".equals(entity.siteId)){
                    for (int j = 0; j < dvlist.size(); j++) {
                        LiveVod vod = dvlist.get(j);
                        if ("".equals(vod.status) || VodDownLoadStatus.FINISH.getStatus() != Integer.parseInt(vod.status)) {
                            vodlist.add(vod.vodid);
                            vod.status = "";
                            vod.localPath = "";
                            baseUtil.UpdateVodId(vod, vod.vodid);
                        }
                    }
                }else{
                    for (int j = 0; j < dvlist.size(); j++) {
                        LiveVod vod = dvlist.get(j);
                        if ((entity.siteId).equals(vod.parentId)) {
                            vodlist.add(vod.vodid);
                            vod.status = "";
                            vod.localPath = "";
                            baseUtil.UpdateVodId(vod, vod.vodid);
                        }
                    }
                }
            }
        }
        // Second pass over DataSetVadio, using the same status-400 and subjectId -2 split as
        // notifyData. Each match has its media file deleted and its info removed by video id.
        List<DownloadInfo> infos = DataSetVadio.getDownloadInfos();
        for(int i = 0; i < list.size(); i++) {
            FloderVodDownEntity entity = list.get(i);
            if (entity.isSelect) {
                if("-1".equals(entity.siteId)){
                    for (int j = 0; j <infos.size(); j++) {
                        DownloadInfo info = infos.get(j);
                        if (info.getStatus() !=400) {
                            if(info.getSubjectId()==-2){
                                String videoId = info.getVideoId();
                                MediaUtil.delVadioFile(videoId);
                                DataSetVadio.removeDownloadInfo(videoId);
                            }
                        }
                    }
                }else{
                    for (int j = 0; j <infos.size(); j++) {
                        DownloadInfo info = infos.get(j);
                        if (info.getStatus() ==400
                            &&entity.siteId.equals(info.getWebcastCourseId()+"")){
                            if(info.getSubjectId()==-2){
                                String videoId = info.getVideoId();
                                MediaUtil.delVadioFile(videoId);
                                DataSetVadio.removeDownloadInfo(videoId);
                            }
                        }
                    }
                }
            }
        }
        // Saved once after both passes, so every removal from the loop above is persisted
        // together.
        DataSetVadio.saveData();

        // The collected ids go out under two actions. The cast holds because vodlist was built as
        // an ArrayList. list is not changed here; the rows stay until notifyData runs again.
        Intent intent = new Intent("com.solvito.chengrenGK.tiku.live.vod.delete");
        intent.putStringArrayListExtra("vodlist", (ArrayList<String>) vodlist);
        getActivity().sendBroadcast(intent);

        Intent intent2 = new Intent("chapter.chapter.start");
        intent2.putStringArrayListExtra("vodlist", (ArrayList<String>) vodlist);
        getActivity().sendBroadcast(intent2);
    }

    /**
     * 是否有未删除的视频缓存
     */
    public int getDownloadFinishNumber() {
        // Counts every stored database row, whatever its status.
        return baseUtil.queryAll().size();
    }

    /**
     * 所有视频的状态是不是暂停
     */
    private boolean isAllStop() {

        // The first pass finds any subjectId -2 entry whose status is neither 300 nor 400, and
        // that means not stopped. Only if none is found are database rows checked. Rows that are
        // empty or FINISH are skipped, and BEGIN, START, WAIT or 100 mean not stopped. Every other
        // status counts as stopped.
        boolean bAllStop = true;

        for(DownloadInfo info:DataSetVadio.getDownloadInfos()){
            if(info.getSubjectId()==-2
                    &&info.getStatus()!=300
                    &&info.getStatus()!=400){
                bAllStop = false;
                break;
            }
        }
        if (bAllStop) {
            List<LiveVod> dvlist = baseUtil.queryAll();
            for (int j = 0; j < dvlist.size(); j++) {
                LiveVod vod = dvlist.get(j);
                if (!"".equals(vod.status)) {
                    int status = Integer.parseInt(vod.status);
                    if (status == VodDownLoadStatus.FINISH.getStatus()) {
                        continue;
                    }
                    if (status == VodDownLoadStatus.BEGIN.getStatus() || status == VodDownLoadStatus.START.getStatus()
                            || status == 100 || status == VodDownLoadStatus.WAIT.getStatus()) {
                        bAllStop = false;
                        break;
                    }
                }
            }
        }
        return bAllStop;
    }

    private long getTotalRxBytes() {
        // The UNSUPPORTED test uses the app's own UID counter, while the value returned is the
        // device-wide received total in kilobytes, or 0 when unsupported.
        return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    private String getNetSpeed() {
        String netSpeed = "-1";
        long currentTotalRxBytes = getTotalRxBytes();
        long currentTimeStamp = System.currentTimeMillis();
        // The speed is sampled at most once every 2 s; calls in between return "-1" and leave the
        // last sample unchanged. Example: 600 KB over 2000 ms gives 300, so "300 kB/s" and then
        // "300 k/s"; 3072 KB over 2000 ms gives 1536, which shows as "1.50M/s".
        if ((currentTimeStamp - lastTimeStamp) >= (1000 * 2)) {
            netSpeed = (((currentTotalRxBytes - lastTotalRxBytes) * 1000) / (currentTimeStamp - lastTimeStamp)) + " kB/s";
            lastTotalRxBytes = currentTotalRxBytes;
            lastTimeStamp = currentTimeStamp;

            // The five characters removed are " kB/s", leaving only the whole-number count for
            // parsing.
            String speedValue = netSpeed.substring(0, netSpeed.length() - 5);
            if (Long.parseLong(speedValue) > 1024) {
                DecimalFormat df = new DecimalFormat("0.00");
                netSpeed = df.format(Float.parseFloat(speedValue) / 1024) + "M/s";
            } else {
                netSpeed = (speedValue) + " k/s";
            }
            return netSpeed;
        }
        return "-1";
    }
}
