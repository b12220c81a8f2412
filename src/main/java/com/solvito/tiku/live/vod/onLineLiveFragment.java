/*
 * Loads a paged list of live course sessions from the server, shows it with pull-to-refresh, and
 * sends a tap either into the live player or into an agreement-signing flow. When the fragment
 * first becomes visible it sets up the list and adapter, then starts an OnLineLiveRunnable on a
 * background task. That task downloads and parses one page and posts the result to mHandler. On
 * the main looper, mHandler either replaces or extends mClassCourseInfos and sets the pull mode.
 * mPageModelInfo is shared state: the worker overwrites it with the parsed paging model, and the
 * handler and the next page request both read it. init must run before the first load, because the
 * request URL is built from mCourseId and SubjectID.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.SignedAgreementInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class onLineLiveFragment extends BaseFragment {
    /**
     * Backing rows for the adapter, created in initData. A first-page result replaces its contents
     * and a next-page result appends to them.
     */
    private List<ClassCourseInfo> mClassCourseInfos;
    private TextView live_tittle;
    /**
     * Paging state. A pull-down replaces it with a fresh model, and each successful parse
     * overwrites it. It supplies the next page index and the total used for the header and the
     * pull mode.
     */
    private PageModelInfo mPageModelInfo;
    private MyPullToRefreshListView mPullToRefreshListView;
    /**
     * -1 means no subject filter. Any other value is added to the request as SelectSubjectId.
     */
    private int SubjectID = -1;
    private OnLineLiveAdapter mOnLineLiveAdapter;
    private SignedAgreementInfo mSignedAgreementInfo = null;
    /**
     * Message codes for mHandler: first page loaded, load failed, and next page loaded.
     */
    private final int Success = 0X111;
    private final int Failed = 0X222;
    private final int Success_Next = 0X333;
    private String mCourseId;
    private int currentTag;
    private boolean defaultShowVedio;

    /**
     * The listener is told through toHuikan when the first page comes back empty.
     */
    public onLineLiveFragment(Listener listener) {
        this.listener = listener;
    }

    public onLineLiveFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and handed to setContentView. The view returned
        // is whatever BaseFragment.onCreateView produces.
        View view = inflater.inflate(R.layout.new_fragment_online_live, null);
        setContentView(view);
        initView(view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View view) {

        live_tittle = (TextView) view.findViewById(R.id.live_tittle);
        mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);


    }

    @Override
    public void onFirstUserVisible() {
        // Order matters here: initData creates the list and adapter before the first task starts,
        // since the handler writes into both.
        onRefreshScrollViewListener();
        initData();
        showHideLoading(true);
        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));

    }


    /**
     * Stores the course id and the subject filter used by every later request, so it must be
     * called before the fragment is first shown.
     */
    public void init(String courseId, int currentTag, int SubjectID) {
        this.mCourseId = courseId;
        this.SubjectID = SubjectID;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mClassCourseInfos = new ArrayList<>();
        mOnLineLiveAdapter = new OnLineLiveAdapter();
        mPullToRefreshListView.setAdapter(mOnLineLiveAdapter);

        // A fresh paging model, so the first request starts from that model's initial index.
        mPageModelInfo = new PageModelInfo();
    }


    /**
     * 设置下拉刷新功能
     */
    private void onRefreshScrollViewListener() {
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ColorListView> refreshView) {
                        // Pull-down drops the current paging and requests the first page as a
                        // non-append load, so its result replaces the list.
                        mPageModelInfo = new PageModelInfo();
                        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ColorListView> refreshView) {

                        // Pull-up reuses the model returned by the previous parse, so the page
                        // asked for is that model's index plus one, and its rows are appended.
                        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo,
                                true));
                    }
                });

    }

    public void setSignedAgreementInfo(SignedAgreementInfo mSignedAgreementInfo) {
        this.mSignedAgreementInfo = mSignedAgreementInfo;
    }

    /**
     * Fetches one page on a worker thread and reports the outcome to mHandler as Success,
     * Success_Next or Failed.
     */
    class OnLineLiveRunnable implements Runnable {

        PageModelInfo pageModelInfo;
        boolean isPullNext;


        public OnLineLiveRunnable(PageModelInfo pageModelInfo, boolean isPullNext) {
            this.pageModelInfo = pageModelInfo;
            this.isPullNext = isPullNext;
        }

        @Override
        public void run() {

            // The fragment may be detached by the time the task runs, and getActivity would then
            // have nothing to build the URL from.
            if (!isAdded()) {
                return;
            }

            // The page number in the URL is one-based. A model index of 0 sends "1".
            final String Url = String.format(getActivity().getString(R.string.url_Webcast_online), (pageModelInfo.getCurrentPageIndex() + 1) + "", mCourseId);
            // For example, a SubjectID of 7 adds "&SelectSubjectId=7" to the URL. A value of -1
            // leaves the URL unchanged.
            final String newUrl = SubjectID != -1 ? Url + "&SelectSubjectId=" + SubjectID : Url;
            try {

                HttpDownload httpDownload = new HttpDownload(newUrl);
                String content = httpDownload.getContent();
                Log.v("onLineLiveFragment", "content :: " + content);
                HashMap<String, Object> map = new ClassCourseLiveParser().parser(content);
                // A null parse result is treated the same as a network failure.
                if (map == null) {
                    mHandler.sendEmptyMessage(Failed);
                    return;
                }

                // Falls back to false when the parsed map has no such key.
                defaultShowVedio = (boolean) map.getOrDefault("defaultShowVedio",false);
                // Replaces the shared paging model from this worker thread. The handler then reads
                // its total.
                mPageModelInfo = (PageModelInfo) map.get("PageModelInfo");
                List<ClassCourseInfo> listClassCourseInfo = (List<ClassCourseInfo>) map.get("listClassCourseInfo");

                Message message = new Message();
                message.obj = listClassCourseInfo;
                // isPullNext decides whether the handler appends the rows or replaces them.
                if (isPullNext) {
                    message.what = Success_Next;
                } else {
                    message.what = Success;
                }

                mHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }


        }
    }


    /**
     * Reads mClassCourseInfos directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class OnLineLiveAdapter extends BaseAdapter {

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
            // A recycled row already carries its ViewHolder in its tag. Only new rows are inflated
            // and looked up.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_online_live_item, null);
                holder = new ViewHolder();

                holder.line = (ColorTextView) convertView.findViewById(R.id.line);

                holder.im_state = (ImageView) convertView.findViewById(R.id.im_state);

                holder.tv_Section_Time = (TextView) convertView.findViewById(R.id.tv_Section_Time);

                holder.Teacher_Section = (TextView) convertView.findViewById(R.id.Teacher_Section);
                holder.re_main = (RelativeLayout) convertView.findViewById(R.id.re_main);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ClassCourseInfo classCourseInfo = mClassCourseInfos.get(position);

            holder.tv_Section_Time.setText(classCourseInfo.getSectionTime());

            holder.Teacher_Section.setText(classCourseInfo.getTeacherName() + " - " + classCourseInfo.getSectionName());


            // The divider is hidden on the last row. With 5 rows, position 4 meets 4 >= 4 and
            // hides it.
            if (position >= mClassCourseInfos.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            if (classCourseInfo.isIsLive()) {
                holder.im_state.setImageResource(R.drawable.new_icon_play1);
            } else {
                holder.im_state.setImageResource(R.drawable.new_chapter_play_icon);

            }
            // The click listener is reattached on every bind, so it always holds the item for the
            // row's current position.
            holder.re_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A kicked-out user is stopped before any other check. The tracking call comes
                    // before the return so the click is still recorded.
                    if (classCourseInfo.Kickout == 1) {
                        CustomToast.show(getActivity(), "抱歉，您无法进入本场直播！");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (classCourseInfo.isIsLive()) {
                        // The agreement gate applies only when agreement info has been set and
                        // shows it unsigned. Without that info, a live row opens the player
                        // directly.
                        if (mSignedAgreementInfo != null && !mSignedAgreementInfo.HadSignedAgreement) {
                            // The trial flag is stored per WebcastCourseId. An unused trial gets
                            // the first dialog, and a used one gets only the signing prompt.
                            if (!ExamApplication.getXiyieState(mSignedAgreementInfo.WebcastCourseId)) {
                                ShowXiyieFirstDialog(classCourseInfo);
                            } else {
                                ShowXiyieQStDialog();
                            }
                        } else {
                            StartAcitivty(classCourseInfo, classCourseInfo.isDefaultShowVedio());
                        }
                    } else {
                        // Rows that are not live only show a toast.
                        CustomToast.show(getActivity(), "直播未开始,还无法进入直播间!");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
            return convertView;
        }
    }

    /*
    未签署协议且未试听过：可试听一次或去签署协议
     */
    private void ShowXiyieFirstDialog(ClassCourseInfo classCourseInfo) {
        // Dialog offering a single trial or signing. The left button is the trial and the right
        // button is signing.
        DialogUtils tempDialog = new DialogUtils(getActivity(), 2, "为保证你的权益请签署协议<br>你有1次试听机会", new String[]{"试听", "签署"}, true, new OnDialogListener() {

            @Override
            public void onLeftButton() {
                // Checks the live state again at the moment the button is pressed.
                if (classCourseInfo.isIsLive()) {
                    StartAcitivty(classCourseInfo, classCourseInfo.isDefaultShowVedio());
                    // The trial is recorded after the player starts, so the next tap on this
                    // course shows ShowXiyieQStDialog instead.
                    ExamApplication.setXiyieState(mSignedAgreementInfo.WebcastCourseId);
                } else {
                    CustomToast.show(getActivity(), "直播未开始,还无法进入直播间!");
                }

            }

            @Override
            public void onRightButton() {
                // Opens the agreement page in WebviewActivity with the type "xieyi", the agreement
                // URL and the course id.
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);
                intent.putExtra("Type", "xieyi");
                intent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                intent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                startActivity(intent);

            }
        });
        tempDialog.setPostiveTextColor(R.color.new_head_bg);
        tempDialog.setNegativeTextColor(R.color.new_color6);
    }

    /*
    已经试听过，提示签署协议
     */
    private void ShowXiyieQStDialog() {
        // Shown once the trial has been used. The only way on is signing.
        DialogUtils tempDialog = new DialogUtils(getActivity(), 2, "试听课程还不错吧<br>签署协议解锁全部课程吧", new String[]{"稍后", "签署"}, true, new OnDialogListener() {

            // "Later" takes no action of its own here.
            @Override
            public void onLeftButton() {

            }

            @Override
            public void onRightButton() {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);
                intent.putExtra("Type", "xieyi");
                intent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                intent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                startActivity(intent);

            }
        });
        tempDialog.setPostiveTextColor(R.color.new_head_bg);
        tempDialog.setNegativeTextColor(R.color.new_color6);
    }

    class ViewHolder {
        RelativeLayout re_main;
        ColorTextView line;

        ImageView im_state;

        TextView tv_Section_Time;

        TextView Teacher_Section;
    }

    /**
     * Copies the connection details of the tapped session into a LivePlayInfo and opens
     * PlayerLiveActivity with it.
     */
    private void StartAcitivty(ClassCourseInfo classCourseInfo, boolean defaultShow) {
        LivePlayInfo livePlayInfo = new LivePlayInfo();
        livePlayInfo.setDomain(classCourseInfo.getDomain());
        livePlayInfo.setNumber(classCourseInfo.getRoomNumber());
        livePlayInfo.setJoinpwd(classCourseInfo.getJoinPassword());
        livePlayInfo.setTeacherId(classCourseInfo.getTeacherId());
        livePlayInfo.setSectionId(classCourseInfo.getSectionId());
        // The caller passes the item's own flag, not the fragment's defaultShowVedio field.
        livePlayInfo.setDefauleShowVideo(defaultShow);
        livePlayInfo.setShortSlogan(classCourseInfo.getSectionName());
        livePlayInfo.setVodLive(true);
        livePlayInfo.setLiveUrl(classCourseInfo.getSectionUrl());

        livePlayInfo.masterId = classCourseInfo.masterId;
        Intent intent = new Intent();
        // These extras and the "liveinfo" key are read by PlayerLiveActivity.
        intent.putExtra("Flag", true);
        intent.putExtra("vip", true);
        intent.putExtra("liveinfo", livePlayInfo);
        intent.setClass(getActivity(), PlayerLiveActivity.class);
        startActivity(intent);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Results posted by the worker are applied there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading view is hidden for every message, whether it reports success or failure.
            showHideLoading(false);
            switch (msg.what) {
                case Success:
                    mPullToRefreshListView.onRefreshComplete();
                    List<ClassCourseInfo> infos = (List<ClassCourseInfo>) msg.obj;
                    // 总共
                    live_tittle.setText(mPageModelInfo.getTotalSum() + "堂直播");

                    // A non-empty first page replaces the rows. An empty one shows the ended state
                    // and lets the listener switch to replays.
                    if (infos != null && infos.size() > 0) {
                        mClassCourseInfos.clear();
                        mClassCourseInfos.addAll(infos);
                        mOnLineLiveAdapter.notifyDataSetChanged();
                        showContentView(true);
                    } else {
                        showHideEmpty(true, "直播已经结束", null);
                        if (listener != null) {
                            listener.toHuikan();
                        }
                    }

                    // Pull-up stays enabled only while more rows remain. For example, 10 of 25
                    // gives PULL_FROM_END, while 20 of 20 disables pulling.
                    if (mClassCourseInfos.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    mOnLineLiveAdapter.notifyDataSetChanged();


                    break;
                case Failed:
                    mPullToRefreshListView.onRefreshComplete();
                    // A failure with no rows shown gives an empty view whose tap retries from the
                    // first page. With rows already shown, only a toast appears and the rows are
                    // kept.
                    if (mClassCourseInfos == null || mClassCourseInfos.size() == 0) {
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                mPageModelInfo = new PageModelInfo();
                                Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
                            }
                        });
                        return;
                    }
                    MyToast.show(getActivity(), "加载数据失败", 100);

                    break;

                case Success_Next:
                    mPullToRefreshListView.onRefreshComplete();
                    List<ClassCourseInfo> moreLiveLectureInfo = (List<ClassCourseInfo>) msg.obj;
                    // Next-page rows are appended after the existing ones, and the pull mode is
                    // then checked again against the total.
                    mClassCourseInfos.addAll(moreLiveLectureInfo);

                    if (mClassCourseInfos.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    mOnLineLiveAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set only by the one-argument constructor, so it may be null, which is why the handler checks
     * it.
     */
    private Listener listener;


    /**
     * Callback for the case where no live sessions are returned.
     */
    public interface Listener {
        void toHuikan();
    }

}
