/*
 * Shows a course's recorded videos as a paged pull-to-refresh list, and opens playback, handouts
 * or the bulk download screen from it. Loading begins in onFirstUserVisible. VodRunnable builds a
 * page URL from currentIndex, parses the JSON reply into ChapterVodInfo items and posts them to
 * mHandler. The handler then replaces or extends mClassCourseInfos, rebuilds the parallel
 * DownloadInfo list and sets the pull mode from totalNum. init must set the course id before the
 * first load, and row taps pass an agreement check fed by setSignedAgreementInfo before the player
 * opens.
 */
package com.solvito.tiku.live.vod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.chapter_activity.VIPChapterDownloadActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.ChapterVodInfo;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.SignedAgreementInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Vod1Fragment extends BaseFragment {

    private MyPullToRefreshListView mPullToRefreshListView;
    private String mCourseId;
    private String title;
    private TextView live_tittle;
    private MyDialog dialog;
    private LinearLayout live_download;
    private PageModelInfo mPageModelInfo;
    private VodAdapter mOnLineLiveAdapter;
    /**
     * Items shown by VodAdapter, in list order. The list is created in initData, so the adapter
     * and the handler need initData to have run first.
     */
    private List<ChapterVodInfo> mClassCourseInfos;
    /**
     * Message codes for mHandler: Success replaces the list, Success_Next appends to it and Failed
     * reports an error. Success is also reused as the request code when the player is started.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;
    /**
     * DownloadInfo copies of mClassCourseInfos, rebuilt in full after each successful load so that
     * index i here matches row i. startVodVideo passes the whole list along with the tapped
     * position.
     */
    private ArrayList<DownloadInfo> lists = new ArrayList<DownloadInfo>();

    private int SubjectID = -1;//如果是-1，就是获取全部

    /**
     * 1-based number of the next page to request. It is reset to 1 on a reload and incremented
     * after each request is built, then moved back when the request fails.
     */
    private int currentIndex = 1;


    /**
     * Total video count from the latest response. It is compared with the loaded count to decide
     * whether pulling up for more stays enabled.
     */
    private int totalNum;
    /**
     * When this is null there is no agreement check and rows play directly. When it is set and the
     * agreement is unsigned, taps go to the agreement dialogs.
     */
    private SignedAgreementInfo mSignedAgreementInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, then handed to BaseFragment through setContentView; the
        // method returns what the base class builds.
        View viewRoot = inflater.inflate(R.layout.new_fragment_online_live, null);

        setContentView(viewRoot);
        initView(viewRoot);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View view) {
        live_tittle = (TextView) view.findViewById(R.id.live_tittle);
        mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);
        dialog = new MyDialog(getActivity(), R.style.dialog);
        dialog.setTextTip("正在进入，请稍后...");

        live_download = (LinearLayout) view.findViewById(R.id.live_download);
        // The download entry is forced visible here, and its click handler is attached later in
        // initData.
        live_download.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFirstUserVisible() {
        // Order matters: initData creates the list and adapter that the refresh listener and the
        // handler use. The first load is a full reload with isPullNext false, so it starts at page
        // 1.
        initData();
        onRefreshScrollViewListener();
        showHideLoading(true);
        Utils.executeTask(new VodRunnable(mPageModelInfo, false));
    }

    /**
     * Stores the course id, title and subject filter used to build request URLs, so it must be
     * called before the fragment first becomes visible. courseType is not stored.
     */
    public void init(String courseId, int courseType, String title,int SubjectID) {
        mCourseId = courseId;
        this.title = title;
        this.SubjectID = SubjectID;
    }

    private void initData() {
        mClassCourseInfos = new ArrayList<ChapterVodInfo>();
        mOnLineLiveAdapter = new VodAdapter();
        mPullToRefreshListView.setAdapter(mOnLineLiveAdapter);
        mPageModelInfo = new PageModelInfo();
        // Opening the download screen needs a network connection and at least one loaded video. If
        // either is missing, a toast is shown and the method stops, but every exit still records
        // the click for analytics.
        live_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isNetConnected(getActivity())) {
                    CustomToast.show(getActivity(), "请检查您的网络 ~");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (mClassCourseInfos.size() == 0) {
                    CustomToast.show(getActivity(), "暂无视频数据 ~");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Intent intent = new Intent(getActivity(), VIPChapterDownloadActivity.class);
                intent.putExtra("webcastcourseid", mCourseId);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 通过手势下拉刷新列表
     */
    private void onRefreshScrollViewListener() {
        // 设置下拉刷新和上拉更多事件
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ColorListView> refreshView) {
                        // A pull-down starts over: VodRunnable with isPullNext false resets
                        // currentIndex to 1, and its result replaces the list.
                        mPageModelInfo = new PageModelInfo();
                        Utils.executeTask(new VodRunnable(mPageModelInfo, false));

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ColorListView> refreshView) {
                        // A pull-up continues from currentIndex, and its result is appended to the
                        // list.
                        Utils.executeTask(new VodRunnable(mPageModelInfo, true));
                    }
                });
    }

    /**
     * Fetches one page of videos and parses it. Results and errors reach the UI only through
     * mHandler messages; run itself never touches views.
     */
    class VodRunnable implements Runnable {
        PageModelInfo pageModelInfo;
        boolean isPullNext;

        public VodRunnable(PageModelInfo pageModelInfo, boolean isPullNext) {
            this.pageModelInfo = pageModelInfo;
            this.isPullNext = isPullNext;
        }

        @Override
        public void run() {
            // Stops when the fragment is not attached, because the URL format below is read
            // through getActivity().
            if (!isAdded()) {
                return;
            }
            // 非加载更多时从第一页重新获取
            if (!isPullNext) {
                currentIndex = 1;
            }
            // Post-increment: the request uses the current page, and currentIndex already points
            // at the next one. For example, page 2 is requested and currentIndex becomes 3. The
            // page number and course id fill the url_Webcast_Vod format.
            String url = String.format(getActivity().getString(R.string.url_Webcast_Vod), currentIndex++ + "", mCourseId);


            if (SubjectID != -1) {
                url += "&SelectSubjectId=" + SubjectID;//添加下选中的subjectid
            }

            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                //解析数据
                JSONObject jsonObject = new JSONObject(content);
                // Saved on every response, whether reload or next page, and read by mHandler for
                // the title and the pull mode.
                totalNum = jsonObject.optInt("TotalNum");

                List<ChapterVodInfo> classCourseInfos = new ArrayList<ChapterVodInfo>();
                // optJSONArray returns null when VipVideoList is absent, and length() then throws.
                // Like any parse error, this falls into the catch and is reported as Failed.
                JSONArray jsonArray = jsonObject.optJSONArray("VipVideoList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ChapterVodInfo classCourseInfo = new ChapterVodInfo();
                    JSONObject jsonObjectTemp = jsonArray.optJSONObject(i);
                    classCourseInfo.SectionId = jsonObjectTemp.optInt("SectionId");
                    classCourseInfo.SubjectId = jsonObjectTemp.optInt("SubjectId");
                    classCourseInfo.SubjectParentId = jsonObjectTemp.optInt("SubjectParentId");
                    classCourseInfo.VipTeacherId = jsonObjectTemp.optInt("VipTeacherId");
                    classCourseInfo.SectionName = jsonObjectTemp.optString("SectionName");
                    classCourseInfo.VideoUrl = jsonObjectTemp.optString("VideoUrl");
                    classCourseInfo.VideoId = jsonObjectTemp.optString("VideoId");
                    classCourseInfo.VideoDuration = jsonObjectTemp.optInt("VideoDuration");
                    classCourseInfo.VideoSize = jsonObjectTemp.optInt("VideoSize");
                    classCourseInfo.LectureSize = jsonObjectTemp.optInt("LectureSize");
                    classCourseInfo.OrderNum = jsonObjectTemp.optInt("OrderNum");
                    classCourseInfo.State = jsonObjectTemp.optInt("State");
                    classCourseInfo.LectureUrl = jsonObjectTemp.optString("LectureUrl");
                    classCourseInfo.LecturePdfUrl = jsonObjectTemp.optString("LecturePdfUrl");
                    classCourseInfo.ModifiedDate = jsonObjectTemp.optString("ModifiedDate");
                    classCourseInfo.TeacherName = jsonObjectTemp.optString("TeacherName");


                    classCourseInfos.add(classCourseInfo);
                }

                // The page, possibly empty, goes out as msg.obj. isPullNext picks the code, so the
                // handler appends rather than replaces.
                Message msg = new Message();
                msg.obj = classCourseInfos;
                if (isPullNext) {
                    msg.what = Success_Next;
                } else {
                    msg.what = Success;
                }
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // Undoes the increment made while building the URL, so the same page is requested
                // again. For example, currentIndex 4 after requesting page 3 goes back to 3.
                currentIndex--;
                mHandler.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * Applies loader results to the list and views. Every message first hides the loading
     * indicator, and each branch ends the pull-to-refresh animation.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showHideLoading(false);

            switch (msg.what) {
                case Success_Next:
                    mPullToRefreshListView.onRefreshComplete();

                    // Appends the next page, then rebuilds lists from the whole combined list so
                    // that its indices keep matching the adapter rows.
                    List<ChapterVodInfo> INfoStest = (List<ChapterVodInfo>) msg.obj;
                    mClassCourseInfos.addAll(INfoStest);
                    lists.clear();
                    for (int i = 0; i < mClassCourseInfos.size(); i++) {
                        ChapterVodInfo f = mClassCourseInfos.get(i);
                        // VideoSize is scaled by 1024 for the DownloadInfo size, so 2048 becomes
                        // 2097152. SectionId fills two arguments, and both arguments of 1 are
                        // fixed.
                        DownloadInfo add = new DownloadInfo(f.VideoId, f.SectionId, 1, f.LectureUrl, f.SectionName, f.SectionId, 1, f.SubjectId, f.VideoSize * 1024);
                        add.TeacherName = f.TeacherName;
                        add.setPdfUrl(f.LecturePdfUrl);
                        lists.add(add);
                    }
                    // Pull-up stays enabled only while fewer items are loaded than totalNum. For
                    // example, with totalNum 25 and pages of 10, having 10 or 20 loaded keeps
                    // BOTH, and having 25 loaded switches to PULL_FROM_START.
                    if (mClassCourseInfos.size() >= totalNum)
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    else
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    mOnLineLiveAdapter.notifyDataSetChanged();
                    break;
                case Success:
                    mPullToRefreshListView.onRefreshComplete();

                    List<ChapterVodInfo> INfoS = (List<ChapterVodInfo>) msg.obj;
                    // The title shows the server's total, not the number loaded so far.
                    live_tittle.setText(totalNum + "节视频");
                    // A non-empty page replaces the list and rebuilds lists as in Success_Next. An
                    // empty or null page shows the empty view instead.
                    if (INfoS != null && INfoS.size() > 0) {
                        mClassCourseInfos.clear();
                        mClassCourseInfos.addAll(INfoS);
                        mOnLineLiveAdapter.notifyDataSetChanged();
                        showContentView(true);
                        lists.clear();
                        for (int i = 0; i < mClassCourseInfos.size(); i++) {
                            ChapterVodInfo f = mClassCourseInfos.get(i);
                            DownloadInfo add = new DownloadInfo(f.VideoId, f.SectionId, 1, f.LectureUrl, f.SectionName, f.SectionId, 1, f.SubjectId, f.VideoSize * 1024);
                            add.TeacherName = f.TeacherName;
                            add.setPdfUrl(f.LecturePdfUrl);
                            lists.add(add);
                        }

                    } else {
                        showHideEmpty(true, "暂无视频列表", null);
                    }
                    if (mClassCourseInfos.size() >= totalNum)
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    else
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    mOnLineLiveAdapter.notifyDataSetChanged();
                    break;
                // With nothing loaded, the empty view offers a retry that runs a full reload from
                // page 1. With items already shown, they stay and a toast reports the failure.
                case Failed:
                    mPullToRefreshListView.onRefreshComplete();

                    if (mClassCourseInfos == null || mClassCourseInfos.size() == 0) {
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                mPageModelInfo = new PageModelInfo();
                                Utils.executeTask(new VodRunnable(mPageModelInfo, false));
                            }
                        });
                    } else {
                        MyToast.show(getActivity(), "加载数据失败", 100);
                    }
                    break;
            }
        }
    };

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView im_state;
        TextView Section;
        TextView Teacher;
        RelativeLayout rl_main;
        TextView tv_jiangyi;
        LinearLayout lin_evaluation_go;
        ColorTextView line;
    }

    /**
     * Adapter over mClassCourseInfos that uses the position as the item id.
     */
    class VodAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mClassCourseInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mClassCourseInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A null convertView means a new row is inflated and its holder is stored as the tag.
            // Otherwise the recycled row's holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_vod_live_item, null);
                holder = new ViewHolder();
                holder.im_state = (ImageView) convertView.findViewById(R.id.im_state);
                holder.Section = (TextView) convertView.findViewById(R.id.Section);
                holder.Teacher = (TextView) convertView.findViewById(R.id.Teacher);
                holder.tv_jiangyi = (TextView) convertView.findViewById(R.id.tv_jiangyi);
                holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.re_main);
                holder.lin_evaluation_go = (LinearLayout) convertView.findViewById(R.id.lin_evaluation_go);
                holder.line = (ColorTextView) convertView.findViewById(R.id.line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hides the divider on the last row only. For example, with 5 items, position 4 hides
            // it and positions 0 to 3 show it.
            if (position >= mClassCourseInfos.size() - 1){
                holder.line.setVisibility(View.GONE);
            }else {
                holder.line.setVisibility(View.VISIBLE);
            }

            final ChapterVodInfo classCourseInfo = mClassCourseInfos.get(position);
            holder.Section.setText(classCourseInfo.SectionName);
            holder.Teacher.setText(classCourseInfo.TeacherName);
            // Listeners are set on every bind because a recycled row may now show a different
            // position. Each listener captures this call's position and item.
            holder.lin_evaluation_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Opens HandoutLookActivity with both handout URLs and the section name, after a
            // network check.
            holder.tv_jiangyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isNetConnected(getActivity())) {
                        CustomToast.show(getActivity(), "请检查您的网络 ~");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), HandoutLookActivity.class);
                    intent.putExtra("HandloutUrl", classCourseInfo.LectureUrl);
                    intent.putExtra("LecturePdfUrl", classCourseInfo.LecturePdfUrl);
                    intent.putExtra("Tittle", classCourseInfo.SectionName);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The handout button appears when either URL is non-empty.
            if (TextUtils.isEmpty(classCourseInfo.LectureUrl) && TextUtils.isEmpty(classCourseInfo.LecturePdfUrl)) {
                holder.tv_jiangyi.setVisibility(View.GONE);
            } else {
                holder.tv_jiangyi.setVisibility(View.VISIBLE);
            }

            // Plays directly when no agreement info is set or when the agreement is already
            // signed. Otherwise the state stored in ExamApplication for the course picks the
            // dialog: false gives ShowXiyieFirstDialog with its one trial, and true gives
            // ShowXiyieQStDialog without playback.
            holder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //协议判断
                    if (mSignedAgreementInfo != null && !mSignedAgreementInfo.HadSignedAgreement) {
                        boolean isFirst = ExamApplication.getXiyieState(mSignedAgreementInfo.WebcastCourseId);
                        if (!isFirst) {
                            ShowXiyieFirstDialog(position);
                        } else {
                            ShowXiyieQStDialog();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    startVodVideo(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }


    /**
     * Opens the player with the full DownloadInfo list and the row position as the start index.
     * This relies on lists having been rebuilt in step with mClassCourseInfos.
     */
    private void startVodVideo(int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CCPlayChapterActivity.class);
        intent.putParcelableArrayListExtra("CCDownloadInfoList", lists);
        intent.putExtra("isVipChapter", true);
        intent.putExtra("position", position);
        startActivityForResult(intent, Success);
    }

    /**
     * Agreement dialog that still allows a trial. The left button plays the tapped video and then
     * records the trial in ExamApplication, so later taps get ShowXiyieQStDialog. The right button
     * opens WebviewActivity with the agreement URL and the course id.
     */
    private void ShowXiyieFirstDialog(final int position) {
        final DialogUtils xiyieDialog = new DialogUtils(getActivity(), 2, "为保证你的权益请签署协议<br>你有1次试听机会", new String[]{"试听", "签署"}, true,
                new OnDialogListener() {
                    @Override
                    public void onRightButton() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebviewActivity.class);
                        intent.putExtra("Type", "xieyi");
                        intent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                        intent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                        startActivity(intent);
                    }

                    @Override
                    public void onLeftButton() {
                        startVodVideo(position);
                        ExamApplication.setXiyieState(mSignedAgreementInfo.WebcastCourseId);
                    }
                });
        xiyieDialog.setPostiveTextColor(R.color.new_head_bg);
        xiyieDialog.setNegativeTextColor(R.color.new_color6);
    }

    /**
     * Agreement dialog shown after the trial is used. Only the right button acts, opening the
     * agreement page as in ShowXiyieFirstDialog; the left button does nothing.
     */
    private void ShowXiyieQStDialog() {
        final DialogUtils xiyieDialog = new DialogUtils(getActivity(), 2, "试听课程还不错吧<br>签署协议解锁全部课程吧", new String[]{"稍后", "签署"}, true,
                new OnDialogListener() {
                    @Override
                    public void onRightButton() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebviewActivity.class);
                        intent.putExtra("Type", "xieyi");
                        intent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                        intent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                        startActivity(intent);
                    }

                    @Override
                    public void onLeftButton() {

                    }
                });
        xiyieDialog.setPostiveTextColor(R.color.new_head_bg);
        xiyieDialog.setNegativeTextColor(R.color.new_color6);
    }

    /**
     * May be set at any time, and each row tap reads the current value.
     */
    public void setSignedAgreementInfo(SignedAgreementInfo info) {
        mSignedAgreementInfo = info;
    }
}
