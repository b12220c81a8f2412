/*
 * Loads the VIP videos that can be downloaded for the course id in the host activity's intent,
 * lists them, and queues chosen videos for download. When onFirstUserVisible runs, a worker
 * runnable fetches and parses the list and posts message 273 with the result, or 546 on failure,
 * to a Handler that fills mListVIPs and refreshes the adapter. Each row's button shows the video's
 * state in DataSetVadio. A tap passes storage-permission, duplicate, network and mobile-data
 * checks before AddVadioDownloadTask registers the video, starts DownloadChapterService and
 * broadcasts a start signal. onCreateView must run before onActivityCreated, because it sets
 * mainView and inflater, which initData and the adapter use.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.widget.Toast;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.VipVideoDownLoadParser;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.DownloadAnimate;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VIPDownloadVedioFragment  extends BaseFragment {
    private View mainView;
    private MyPullToRefreshListView chapter_folder_list;
    private List<DownloadInfo> mListVIPs;
    private VIPDownloadAdpter mVIPDownloadAdpter;
    /**
     * Replaced in onCreateView by the "webcastcourseid" intent extra, then formatted into the list
     * URL by the runnable.
     */
    private String webcastcourseid="";
    /**
     * Used only as the container for the download animation played on a direct tap; it stays null
     * when the no-argument constructor is used.
     */
    private ViewGroup root;
    private LayoutInflater inflater;
    /**
     * Set to true on the first tap made off WIFI, before the user answers the dialog, so later
     * non-WIFI taps in this fragment instance download without asking, even if the first dialog
     * was cancelled.
     */
    private Boolean isFirstWorning = false;
    public VIPDownloadVedioFragment(){

    }
    public VIPDownloadVedioFragment(ViewGroup mroot) {
        root=mroot;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and handed to BaseFragment through
        // setContentView; the view actually returned comes from super.onCreateView.
        mainView=inflater.inflate(R.layout.fragment_vip_chapter_download, null);
        setContentView(mainView);
        this.inflater=inflater;
        webcastcourseid=getActivity().getIntent().getStringExtra("webcastcourseid");
        return super .onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list view is looked up here because initData attaches the adapter to it straight
        // away.
        chapter_folder_list= (MyPullToRefreshListView) mainView.findViewById(R.id.chapter_folder_list);
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        // The handler clears and refills this same list instead of replacing it, so the adapter,
        // which reads the field directly, always sees the current contents.
        mListVIPs =new ArrayList<DownloadInfo>();
        mVIPDownloadAdpter=new VIPDownloadAdpter();
        chapter_folder_list.setAdapter(mVIPDownloadAdpter);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The loading indicator is hidden again by either handler message, and the runnable always
        // ends by sending one of them.
        showHideLoading(true);
        Utils.executeTask(new VIPDownloadVedioInfoRunnable());

    }

    /**
     * A Handler built with no Looper binds to the thread that constructs the fragment, so
     * handleMessage runs there and may touch the views and mListVIPs.
     */
    Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    showHideLoading(false);
                    showContentView(true);
                    // The runnable puts the parser's List in msg.obj, so this cast matches what it
                    // sends.
                    ArrayList<DownloadInfo> list=(ArrayList<DownloadInfo>)msg.obj;
                    mListVIPs.clear();
                    mListVIPs.addAll(list);
                    // An empty result shows the "暂无下载视频~" empty state and skips the adapter
                    // refresh, for example when the parser returns a list of size 0.
                    if(mListVIPs.size()==0){
                        showHideEmpty(true,"暂无下载视频~",null);
                    }else{
                        mVIPDownloadAdpter.notifyDataSetChanged();
                    }

                    break;
                // Sent when the parser returns null or the fetch throws; the list is left as it
                // was.
                case 546:
                    showHideLoading(false);
                    showHideEmpty(true,"暂无下载视频~",null);
                    break;

            }
        }

        ;
    };
    /**
     * Caches a row's three views in the row's tag, so a recycled row skips the findViewById calls.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_size;
        ColorTextView tv_download_state;
    }


    /**
     * Reads mListVIPs directly, so that list should change only on the handler's thread and be
     * followed by notifyDataSetChanged.
     */
    class VIPDownloadAdpter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListVIPs.size();
        }

        @Override
        public Object getItem(int position) {
            return mListVIPs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A null convertView means a new row must be inflated; otherwise the recycled row's
            // holder is reused.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.vip_chapter_download_item,null);
                holder=new ViewHolder();
                holder.tv_download_state=(ColorTextView)convertView.findViewById(R.id.tv_download_state);
                holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_size=(TextView)convertView.findViewById(R.id.tv_size);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            final DownloadInfo downloadInfo=mListVIPs.get(position);
            holder.tv_size.setText(downloadInfo.getChapterSize()+" M");
            holder.tv_name.setText(downloadInfo.getName());
            // 已下载
            if (DataSetVadio.getDownloadStateById(downloadInfo.getVideoId()) == 400) {
                Log.v("ChapterTreeViewAdapter",
                        "treeElement.getVideoId() 已下载= "
                                + downloadInfo.getVideoId());
                holder.tv_download_state.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                // 改变字体颜色
                holder.tv_download_state.setColorResource( R.attr.new_wenzi_zhong);
                holder.tv_download_state.setText("已下载");
                holder.tv_download_state.setEnabled(false);
            }
            // 未下载
            else if (!DataSetVadio.hasDownloadInfo(downloadInfo.getVideoId())) {
                holder.tv_download_state.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                // 改变字体颜色
                holder.tv_download_state
                        .setColorResource(R.attr.new_wenzi_bai);
                holder.tv_download_state.setText("下载");
                holder.tv_download_state.setEnabled(true);
                Log.v("ChapterTreeViewAdapter", "未下载= " + downloadInfo.getVideoId());
            }
            // 下载中
            else {
                Log.v("ChapterTreeViewAdapter", "下载中= "
                        + downloadInfo.getVideoId());
                holder.tv_download_state.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                // 改变字体颜色
                holder.tv_download_state.setColorResource(R.attr.new_wenzi_zhong);
                holder.tv_download_state.setEnabled(false);
                holder.tv_download_state.setText("下载中");

            }
            // The listener is set again on every bind, so a recycled row captures this position's
            // downloadInfo and holder.
            holder.tv_download_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] PERMISSIONS = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // When storage permission is missing, the dialog's submit opens
                    // PermissionsActivity with request code 0, and this tap ends without queueing
                    // anything, so the user must tap again.
                    if(new PermissionsChecker(getActivity()).lacksPermissions(PERMISSIONS)){
                        new XieYiRWDialog(getActivity(), "下载视频", new XieYiRWDialog.Listener() {

                            @Override
                            public void submit() {
                                PermissionsActivity.startActivityForResult(getActivity(), 0,
                                        PERMISSIONS);
                            }
                        }).show();

                        // Every early return reports the click to the analytics helper first, just
                        // as the normal end of onClick does.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // A video that already has an entry only gets the "已添加至下载列表" toast, so one tap
                    // cannot queue it twice.
                    if(DataSetVadio.hasDownloadInfo(downloadInfo.getVideoId())){
                        MyToast.show(getActivity(), "已添加至下载列表",	Toast.LENGTH_SHORT);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if(!Utils.isNetConnected(getActivity())){
                        MyToast.show(getActivity(),
                                R.string.no_net_work_message, Toast.LENGTH_SHORT);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The network type is compared with "WIFI" ignoring case. The first non-WIFI
                    // tap opens the confirm dialog instead of downloading; that path plays no
                    // animation.
                    if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(getActivity()))&&(!isFirstWorning)) {
                        isFirstWorning = true;
                        showCancelDialog(downloadInfo);
                    } else {
                        // The button's screen position sets where the download animation starts.
                        int[] location = new int[2];
                        holder.tv_download_state.getLocationOnScreen(location);
                        DownloadAnimate.newInstance(root, "", location).play();
                        AddVadioDownloadTask(downloadInfo
                                .getVideoId(), downloadInfo.getChapterCourseId(),
                                downloadInfo.getName(), downloadInfo
                                        .getChapterSize(),
                                downloadInfo.getIntHandoutId(),
                                downloadInfo.getHandoutURL(), downloadInfo
                                        .getSiteId(),
                                downloadInfo.getParentSiteId(), downloadInfo
                                        .getSubjectId(),
                                downloadInfo.getCourseName(), downloadInfo
                                        .getWebcastCourseId(),
                                downloadInfo.getApplicationSubjectId(), downloadInfo
                                        .getHqVideoUrl());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

    }

    /**
     * Utils.executeTask runs this off the handler's thread, so the HTTP call blocks nothing
     * visible and results come back only through mHandler.
     */
    class VIPDownloadVedioInfoRunnable implements Runnable{
        @Override
        public void run() {
            // The URL template is filled with the course id and the fixed second argument "0".
            String strVIPload = String.format(getString(R.string.url_GetVipVideoDownLoadList),webcastcourseid,"0");
            Log.v("VipVideoDownload", "strVIPload = " + strVIPload);
            try {
                HttpDownload hd = new HttpDownload(strVIPload);
                String strJson = hd.getContent();
                List<DownloadInfo> list=null;
                list = VipVideoDownLoadParser.ParserVipVideoList(strJson,true);
                // A null parse result is reported as failure (546), while an empty list goes
                // through 273.
                if (list==null) {

                    mHandler.sendEmptyMessage(546);
                } else {
                    Message msg = new Message();
                    msg.what = 273;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from the fetch or from parsing, also sends 546, so the loading
                // indicator is still hidden.
                mHandler.sendEmptyMessage(546);
            }
        }
    }

    /**
     * Asks before downloading over mobile data. The left button only runs the listener's default
     * handling; the right button queues the same fields as a direct tap, without the animation.
     */
    public void showCancelDialog(final DownloadInfo downloadInfo) {
        DialogUtils mCancelDialog =new DialogUtils(getActivity(),
                2,
                "您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？",new String[]{
                "取消",
                "继续下载"},
                false,new OnDialogListener(){

            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                AddVadioDownloadTask(downloadInfo
                                .getVideoId(), downloadInfo.getChapterCourseId(),
                        downloadInfo.getName(), downloadInfo
                                .getChapterSize(),
                        downloadInfo.getIntHandoutId(),
                        downloadInfo.getHandoutURL(), downloadInfo
                                .getSiteId(),
                        downloadInfo.getParentSiteId(), downloadInfo
                                .getSubjectId(),
                        downloadInfo.getCourseName(), downloadInfo
                                .getWebcastCourseId(),
                        downloadInfo.getApplicationSubjectId(), downloadInfo
                                .getHqVideoUrl());
            }

        });
    }
    /**
     * Arguments are positional: callers pass siteId as industryId, parentSiteId as subjectType,
     * subjectId as level and applicationSubjectId as videoType.
     */
    public void AddVadioDownloadTask(String videoId, int chapterCourseId,
                                     String name, float chapterSize, int intHandOutId,
                                     String handOutURL, int industryId, int subjectType,
                                     int level, String courseName, int webcastCourseId,
                                     int videoType,String hqVideoUrl) {
        // The record starts at progress 0 with a size label of byteToM(0.0) over
        // byteToM(chapterSize * 1024.0); for chapterSize 50 the second call gets 51200.0. The
        // label is stamped with the current time.
        DownloadInfo dl = new DownloadInfo(videoId, 0,
                ParamsUtil.byteToM(0.0) + " M / "
                        + ParamsUtil.byteToM(chapterSize * 1024.0) + " M",
                100, name, chapterCourseId, intHandOutId, handOutURL,
                industryId, chapterSize, subjectType, level,
                new Date().getTime(), courseName, webcastCourseId, videoType);
        dl.setHqVideoUrl(hqVideoUrl);
        // Once this entry is added, hasDownloadInfo is true for the id, so the row redraws as in
        // progress and repeat taps get the toast at the duplicate check.
        DataSetVadio.addDownloadInfo(dl);
        Intent intent = new Intent(getActivity(), DownloadChapterService.class);
        intent.putExtra("videoId", videoId);
        getActivity().startService(intent);
        // Broadcasts the "chapter.chapter.start" action with flag 0 after the service start is
        // requested.
        Intent intent2 = new Intent("chapter.chapter.start");
        intent2.putExtra("flag", 0);
        getActivity().sendBroadcast(intent2);

    }
    /**
     * Re-renders the rows so their buttons match the current DataSetVadio states; the null check
     * covers calls made before initData has created the adapter.
     */
    public void refreshVideoAdapter() {
        if (mVIPDownloadAdpter != null) {
            mVIPDownloadAdpter.notifyDataSetChanged();
        }
    }
}
