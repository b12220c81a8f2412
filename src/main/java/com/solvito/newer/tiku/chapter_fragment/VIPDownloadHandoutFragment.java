/*
 * Lists the handouts available for one course and lets the user queue each one for download. When
 * the fragment first becomes visible, a task builds a URL from the course id in the host
 * activity's intent, fetches and parses the list, and passes the result to mHandler, which fills
 * mListVIPs and refreshes the adapter. Each row's button reads the shared DataSetHandout registry
 * to show finished, in-progress or available. A click checks storage permissions and the network,
 * then registers a DownloadInfo, starts DownloadHandoutService and broadcasts a start event.
 * onCreateView must run before onActivityCreated, which builds the list and adapter that later
 * calls rely on.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.widget.Toast;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.DownloadHandoutService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetHandout;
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

public class VIPDownloadHandoutFragment extends BaseFragment {

    /**
     * Root of the inflated layout, kept so onActivityCreated can look up the list view after
     * onCreateView has returned.
     */
    private View mainView;
    private MyPullToRefreshListView chapter_folder_list;
    private VIPDownloadAdpter mVIPDownloadAdpter;
    /**
     * Rows shown by the adapter; mHandler replaces its contents in place rather than reassigning
     * it, so the adapter keeps reading the same list.
     */
    private List<DownloadInfo> mListVIPs;
    /**
     * Overwritten in onCreateView from the host activity's intent and used as the first argument
     * of the list URL.
     */
    private String webcastcourseid = "";
    /**
     * Saved in onCreateView so the adapter can inflate row views later.
     */
    private LayoutInflater inflater;
    /**
     * Container the download animation plays in; only the one-argument constructor sets it.
     */
    private ViewGroup root;

    public VIPDownloadHandoutFragment() {
    }

    public VIPDownloadHandoutFragment(ViewGroup root) {
        this.root = root;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_vip_chapter_download, null);
        setContentView(mainView);
        this.inflater = inflater;
        Intent intent = getActivity().getIntent();
        // The course id comes from the activity's intent, not from fragment arguments, so it is
        // whatever the host activity was started with.
        webcastcourseid = intent.getStringExtra("webcastcourseid");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        chapter_folder_list = (MyPullToRefreshListView) mainView.findViewById(R.id.chapter_folder_list);
        // Runs here, after the list view is found, because initData hands the new adapter to it.
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        mListVIPs = new ArrayList<DownloadInfo>();
        mVIPDownloadAdpter = new VIPDownloadAdpter();
        chapter_folder_list.setAdapter(mVIPDownloadAdpter);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The loading indicator stays until mHandler receives a result or an error message; the
        // fetch runs once, on the first visible, inside the runnable handed to Utils.executeTask.
        showHideLoading(true);
        Utils.executeTask(new VIPDownloadVedioInfoRunnable());
    }

    // 新建讲义下载任务
    protected void AddHandoutDownloadTask(String webcourseid, int wareId, String name, float size, int handoutId, String handoutUrl, int classId, int zhuanyeId, int subJectId,
                                          String courseName, int coursetype, int isanxianghua) {
        // The size is multiplied by 1024 before byteToKb, the same conversion getView uses for the
        // size column, so a size of 2 is formatted from 2048; the downloaded part always starts
        // from 0.
        String indicatorText = ParamsUtil.byteToKb((double) (0)).concat(" K / ").concat(ParamsUtil.byteToKb(size * 1024.0) + " K");
        // The new record starts with progress 0 and this indicator text, and is stamped with the
        // current time in milliseconds.
        DownloadInfo mDownloadInfo = new DownloadInfo(webcourseid, 0, indicatorText, 100, name, wareId, handoutId, handoutUrl, classId, size, zhuanyeId, subJectId, (new java.util.Date()).getTime(), courseName,
                coursetype, isanxianghua);
        // Registered before the service starts, so hasDownloadInfo already reports the handout and
        // its row shows the in-progress state on the next redraw.
        DataSetHandout.addDownloadInfo(mDownloadInfo);
        Intent intent = new Intent(getActivity(), DownloadHandoutService.class);
        // The service receives the id as a string, matching the string keys used with
        // DataSetHandout.
        intent.putExtra("handoutId", handoutId + "");
        intent.putExtra("downloadUrl", handoutUrl);
        getActivity().startService(intent);

        // 发送开始下载的broadcast
        Intent intent3 = new Intent("chapter.chapter.start");
        intent3.putExtra("flag", 1);
        getActivity().sendBroadcast(intent3);
    }

    /**
     * A Handler created without a looper argument binds to the looper of the thread that
     * constructs the fragment, so results posted from the background task update views and
     * mListVIPs on that thread. 0x111 carries the parsed list; 0x222 signals a failed fetch or
     * parse.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x222:// 数据错误
                    showHideLoading(false);
                    showHideEmpty(true, "暂无下载讲义~", null);
                    break;
                case 0x111:
                    showHideLoading(false);
                    showContentView(true);
                    ArrayList<DownloadInfo> list = (ArrayList<DownloadInfo>) msg.obj;
                    // Clearing and refilling keeps the same list object the adapter reads, so
                    // notifyDataSetChanged picks up the new rows.
                    mListVIPs.clear();
                    mListVIPs.addAll(list);

                    // An empty result shows the same empty message as the error case instead of an
                    // empty list.
                    if (mListVIPs.size() == 0) {
                        showHideEmpty(true, "暂无下载讲义~", null);
                    } else {
                        mVIPDownloadAdpter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;

            }
        }
    };

    class VIPDownloadVedioInfoRunnable implements Runnable {

        @Override
        public void run() {
            // Fills the URL template with the course id and a fixed "0" as the second argument.
            String strVIPload = String.format(getString(R.string.url_GetVipVideoDownLoadList), webcastcourseid, "0");
            Log.v("VipVideoDownload", "strVIPload = " + strVIPload);
            try {
                HttpDownload http = new HttpDownload(strVIPload);
                String content = http.getContent();
                List<DownloadInfo> data = VipVideoDownLoadParser.ParserVipVideoList(content, false);
                // A null parse result is reported as 0x222, and so is any exception thrown while
                // fetching or parsing.
                if (data == null) {
                    mHandler.sendEmptyMessage(0x222);
                } else {
                    Message msg = new Message();
                    msg.what = 0x111;
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(0x222);
            }

        }

    }

    /**
     * Holds a row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ColorTextView tv_download_state;
        TextView tv_name;
        TextView tv_size;
    }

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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.vip_chapter_download_item, null);
                holder = new ViewHolder();
                holder.tv_download_state = (ColorTextView) convertView.findViewById(R.id.tv_download_state);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DownloadInfo downloadInfo = mListVIPs.get(position);
            holder.tv_size.setText(ParamsUtil.byteToKb((double) downloadInfo.getChapterSize() * 1024) + " K");
            holder.tv_name.setText(downloadInfo.getName());

            // Registry state 400 marks a finished handout; its button turns grey, reads downloaded
            // and is disabled.
            if (DataSetHandout.getDownloadStateById(downloadInfo.getHandoutId() + "") == 400) {
                holder.tv_download_state.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                holder.tv_download_state.setColorResource(R.attr.new_wenzi_zhong);
                holder.tv_download_state.setText("已下载");
                holder.tv_download_state.setEnabled(false);
            } else {
                // A handout that is in the registry but not finished counts as in progress; one
                // not in the registry gets the green, enabled download button.
                if (!DataSetHandout.hasDownloadInfo(downloadInfo.getHandoutId() + "")) {

                    holder.tv_download_state.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                    holder.tv_download_state.setColorResource(R.attr.new_wenzi_bai);
                    holder.tv_download_state.setText("下载");
                    holder.tv_download_state.setEnabled(true);
                } else {

                    holder.tv_download_state.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                    holder.tv_download_state.setColorResource(R.attr.new_wenzi_zhong);
                    holder.tv_download_state.setEnabled(false);
                    holder.tv_download_state.setText("下载中");
                }
            }
            // A new listener is attached on every bind, replacing the one from the row's previous
            // position, so a click always acts on the handout now shown.
            holder.tv_download_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String[] PERMISSIONS = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    PermissionsChecker mPermissionsChecker = new PermissionsChecker(getActivity());
                    // Without both storage permissions, the click only shows a dialog whose submit
                    // opens PermissionsActivity with request code 0. Nothing is queued, so the
                    // user must tap again after granting.
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        new XieYiRWDialog(getActivity(), "下载讲义", new XieYiRWDialog.Listener() {
                            @Override
                            public void submit() {
                                PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
                            }
                        }).show();
                    } else {
                        // Stops the same handout from being queued twice, for example when the row
                        // has not yet been redrawn after an earlier click.
                        if (DataSetHandout.hasDownloadInfo(downloadInfo.getIntHandoutId() + "")) {
                            MyToast.show(getActivity(), "已添加至下载列表", Toast.LENGTH_SHORT);

                        } else {
                            if (!Utils.isNetConnected(getActivity())) {
                                MyToast.show(getActivity(), R.string.no_net_work_message, Toast.LENGTH_SHORT);
                            } else {
                                String url = "";
                                // The PDF URL is used when present, otherwise the handout URL. If
                                // both are empty, the task is created with an empty URL.
                                if (TextUtils.isEmpty(downloadInfo.getPdfUrl())) {
                                    if (!TextUtils.isEmpty(downloadInfo.getHandoutURL())) {
                                        url = downloadInfo.getHandoutURL();
                                    }
                                } else {
                                    url = downloadInfo.getPdfUrl();
                                }
                                int[] location = new int[2];
                                // The animation starts from the button's position on screen.
                                holder.tv_download_state.getLocationOnScreen(location);
                                DownloadAnimate.newInstance(root, "", location).play();
                                // Maps the listed record onto task parameters: video id becomes
                                // webcourseid, chapter course id the ware id, site and parent site
                                // ids the classId and zhuanyeId, webcast course id the coursetype,
                                // and application subject id the isanxianghua parameter.
                                AddHandoutDownloadTask(downloadInfo.getVideoId(), downloadInfo.getChapterCourseId(), downloadInfo.getName(), downloadInfo.getChapterSize(),
                                        downloadInfo.getIntHandoutId(), url, downloadInfo.getSiteId(), downloadInfo.getParentSiteId(), downloadInfo.getSubjectId(), downloadInfo.getCourseName(),
                                        downloadInfo.getWebcastCourseId(), downloadInfo.getApplicationSubjectId());
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);//sensorsdata: 插入代码
                }
            });
            return convertView;
        }
    }

    public void refreshVideoAdapter() {
        // The null check is needed because the adapter exists only after onActivityCreated.
        // Redrawing rebinds the rows, so each button re-reads its state from DataSetHandout.
        if (mVIPDownloadAdpter != null) {
            mVIPDownloadAdpter.notifyDataSetChanged();
        }

    }
}
