/*
 * Shows today's live courses in a pull-to-refresh list and lets the user book, cancel, join or
 * replay each one. LiveCourseListRunnable fetches the course list as JSON on a worker thread,
 * builds LivePlayInfo objects and posts them to mHandler. mHandler replaces mLivePlayInfoList,
 * refreshes the adapter and switches between content, empty and retry views. A tap on a row goes
 * through OnPlayStateClick, which branches on PlayState (0 bookable, 1 booked, 2 live, 3 replay, 5
 * full). It changes the item in place at once and then reports the change through
 * OrderCurserRunnable, whose failure reloads the list. Replays go through VodSite, whose
 * onVodObject callback reads course fields stored just before the request, and mType decides
 * whether the host is cast to HomeActivity or StudyLiveActivity.
 */
package com.solvito.newer.tiku.live_fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.dialog.VipInviteDialog;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.StudyLiveActivity;
import com.solvito.newer.tiku.test_activity.SubscribeActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayLiveFrament extends BaseFragment implements VodSite.OnVodListener {

    /**
     * Sends one booking change for one course to the server on a worker thread, after
     * OnPlayStateClick has already updated the item and the row locally. It only reports the
     * change; on success nothing else happens, so the local state stands.
     */
    class OrderCurserRunnable implements Runnable {

        LivePlayInfo livePlayInfo;
        int flag = 0;

        /**
         * flag is the second URL argument: OnPlayStateClick passes 0 when it books and 1 when it
         * cancels.
         */
        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
            this.livePlayInfo = livePlayInfo;
            this.flag = flag;
        }

        @Override
        public void run() {
            // getString needs the fragment to be attached to an activity, so a task that starts
            // after the page has gone does nothing.
            if (!isAdded()) {
                return;
            }
            // The course id and the flag (0 book, 1 cancel) fill the two placeholders of the
            // booking URL. A failed reply reloads the list, so it shows the server's state again.
            String strUrl = String.format(getString(R.string.url_zhibo_booking), "" + livePlayInfo.getCourseID(), "" + flag);
            try {
                HttpDownload down = new HttpDownload(strUrl);
                String content = down.getContent();
                JSONObject json = new JSONObject(content);
                // optInt yields 0 when MsgCode is missing, so a reply without it counts as a
                // failure and the list is reloaded to replace the optimistic local change.
                int MsgCode = json.optInt("MsgCode");
                if (MsgCode != 1) {
                    Utils.executeTask(new LiveCourseListRunnable());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.executeTask(new LiveCourseListRunnable());
            }
        }
    }


    /**
     * What values of messages that LiveCourseListRunnable posts to mHandler; msg.obj carries the
     * parsed list only with Success.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so list
     * and view updates from worker threads run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    // Both outcomes end the loading indicator and the pull-to-refresh animation
                    // before anything else, so neither can stay spinning.
                    showHideLoading(false);
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLivePlayInfoList == null) {
                        mLivePlayInfoList = new ArrayList<LivePlayInfo>();
                    }
                    mLivePlayInfoList.clear();
                    // The cast is unchecked; only LiveCourseListRunnable posts Success, and it
                    // always sets obj to a List of LivePlayInfo.
                    List<LivePlayInfo> lists = (List<LivePlayInfo>) msg.obj;
                    mLivePlayInfoList.addAll(lists);
                    // The adapter is created in initData, so a result that arrives before that
                    // only fills the list and updates no views.
                    if (mLivePlayAdapter == null) {
                        return;
                    } else {
                        // early stays true unless some course has PlayState 2 (live); an empty
                        // list also gives true, and the host is told through mListener.
                        boolean early = true;
                        for (int i = 0; i < mLivePlayInfoList.size(); i++) {
                            if (mLivePlayInfoList.get(i).getPlayState() == 2) {
                                early = false;
                                break;
                            }
                        }
                        if (mListener != null) {
                            mListener.refresh(early);
                        }
                        mLivePlayAdapter.notifyDataSetChanged();
                        // An empty day sets bDataCreate so refreshDataNull will reload later, and
                        // shows an empty view whose button opens the host's nearby-live page.
                        if (mLivePlayInfoList.size() == 0) {
                            bDataCreate = true;
                            showHideEmpty(true, "今日无直播", "查看近期直播", new OnFragmentClick() {
                                @Override
                                public void onClick() {
                                    // mType 1 means the host is HomeActivity, any other value
                                    // StudyLiveActivity; the cast throws if the host activity is
                                    // of the other kind.
                                    if (mType == 1){
                                        ((HomeActivity) getActivity()).onLookNearLive();
                                    }else {
                                        ((StudyLiveActivity) getActivity()).onLookNearLive();
                                    }
                                }
                            });
                        } else {
                            bDataCreate = false;
                            showContentView(true);
                            for (int i = 0; i < mLivePlayInfoList.size(); i++) {
                                if (mLivePlayInfoList.get(i).getPlayState() == 3) {
                                } else {
                                    break;
                                }
                            }
                        }
                        // If the fragment was detached while the result was applied, bDataCreate
                        // is set so the next refreshDataNull call fetches again.
                        if (!isAdded() || mLivePlayInfoList == null) {
                            bDataCreate = true;
                            return;
                        }
                        refreshBtnState();
                        break;
                    }
                // A failed or unparsable fetch shows an empty view with blank text; tapping it
                // shows the loader again and starts a new fetch.
                case Failed:
                    showHideLoading(false);
                    mPullToRefreshListView.onRefreshComplete();
                    showHideEmpty(true, "", new OnFragmentClick() {
                        @Override
                        public void onClick() {
                            showHideLoading(true);
                            Utils.executeTask(new LiveCourseListRunnable());
                        }
                    });
                    break;
            }
        }
    };

    protected void refreshBtnState() {
        for (int i = 0; i < mLivePlayInfoList.size(); i++) {
            LivePlayInfo livePlayInfo = mLivePlayInfoList.get(i);
            if (livePlayInfo.getPlayState() == 3 || livePlayInfo.getPlayState() == 5) {
            } else {
                break;
            }
        }
    }

    /**
     * Receives the result of FuWuIsFollowRunnable on the fragment's thread; any other what value
     * than 2 is ignored.
     */
    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what == 2 opens the dialog; FuWuIsFollowRunnable sends 1 when nothing
                // should be shown. A reply that arrives after the page has gone shows nothing.
                case 2:
                    if (!isAdded()) {
                        break;
                    }
                    // The dialog is built from the activity, which is why the isAdded check above
                    // must come first.
                    FuWuDialog3 mDialog3 = new FuWuDialog3(getActivity(), 4);
                    mDialog3.show();
                    break;
            }
        }
    };

    /**
     * The type chosen here is fixed for the fragment's life and decides which host class
     * onLookNearLive is called on.
     */
    public TodayLiveFrament(int type) {
        this.mType = type;
    }

    /**
     * This and the other empty VodSite callbacks are required by OnVodListener; only onVodObject
     * is acted on.
     */
    @Override
    public void onChatHistory(String arg0, List<ChatMsg> arg1, int arg2, boolean arg3) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept for later use; the layout is inflated without a parent and handed
        // to BaseFragment through setContentView before super builds the view that is returned.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.new_fragment_today_live_list, null);
        setContentView(view);
        initView(view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The checker and the list view must exist before onFirstUserVisible runs, since initData and
     * the refresh listener use the list view.
     */
    private void initView(View view) {
        mChecker = new PermissionsChecker(getActivity());
        mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);
    }

    @Override
    public void onFirstUserVisible() {
        // Order matters: initData creates VodSite, the list and the adapter; the refresh listener
        // and the animations are set before the first fetch, whose result needs the adapter to
        // update the views.
        initData();
        onRefreshScrollViewListener();
        initMember();//创建动画
        showHideLoading(true);
        Utils.executeTask(new LiveCourseListRunnable());
    }

    private void initMember() {
        //加减号动画
        mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
        // Two separate Animation objects are loaded from the same resource, one for the booking +1
        // text and one for the cancel -1 text.
        mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
    }

    private void initData() {
        // The VodSite must exist before any replay tap, because OnPlayStateClick calls
        // getVodObject on it and this fragment receives its callbacks.
        vodSite = new VodSite(getActivity());
        vodSite.setVodListener(this);
        // A fresh list and adapter replace any earlier ones, so the adapter always reads the same
        // list object that mHandler clears and refills.
        mLivePlayInfoList = new ArrayList<LivePlayInfo>();
        mLivePlayAdapter = new LivePlayAdapter();
        mPullToRefreshListView.setAdapter(mLivePlayAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("onActivityResult", "onResume()");
        // The first resume only sets the flag, since onFirstUserVisible does the first fetch;
        // every later resume, such as a return from the player or booking screens, refetches the
        // list.
        if (mIsFrstCreate) {
            Utils.executeTask(new LiveCourseListRunnable());
        }
        mIsFrstCreate = true;
    }

    /**
     * Implemented by the host; refresh receives true when no course in the latest result is live.
     */
    public interface Listener {
        public void refresh(boolean refresh);
    }

    @Override
    public void onQaHistory(String arg0, List<QAMsg> arg1, int arg2, boolean arg3) {
    }

    @Override
    public void onVodDetail(VodObject arg0) {
    }

    @Override
    public void onVodErr(int arg0) {
    }

    /**
     * Called by VodSite after getVodObject succeeds; it posts to the UI thread so the player
     * starts there whatever thread delivers the callback.
     */
    @Override
    public void onVodObject(final String vodid) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), PlayerSingleVodActivity.class);
                intent.putExtra("play_param", vodid);
                intent.putExtra("Sectionid", "");
                // mTeacherId, defaultShowVedio, mMasterID and mCourseId come from the course
                // tapped last, stored by OnPlayStateClick just before getVodObject.
                intent.putExtra("TeacherId", mTeacherId);
                intent.putExtra("LectureUrl", "");
                intent.putExtra("LecturePdfUrl", "");
                intent.putExtra("DefaultShowVedio", defaultShowVedio);
                intent.putExtra("masterId", mMasterID);
                intent.putExtra("islive", true);
                intent.putExtra("courseId", mCourseId);
                intent.putExtra("isPlayBack", true);
                startActivity(intent);
            }
        });
    }


    /**
     * True after an empty result or when the fragment was detached while a result was applied;
     * refreshDataNull reloads only while it is true.
     */
    private boolean bDataCreate = false;
    /**
     * False until the first onResume has passed, so that resume does not duplicate the fetch
     * started in onFirstUserVisible.
     */
    private boolean mIsFrstCreate = false;
    private MyPullToRefreshListView mPullToRefreshListView;
    private List<LivePlayInfo> mLivePlayInfoList;
    private LivePlayAdapter mLivePlayAdapter;
    private Listener mListener;
    private LayoutInflater inflater;
    private PermissionsChecker mChecker;
    private Animation mPanimation, mDanimation;  // 加减号动画
    private VodSite vodSite;
    /**
     * These four fields carry one replay request from OnPlayStateClick to onVodObject; a second
     * replay tap before the callback arrives overwrites them.
     */
    private String mTeacherId = "";
    private String mCourseId = "";
    private int mMasterID = -1;
    private int mType = 1;
    private boolean defaultShowVedio;

    private void onRefreshScrollViewListener() {

        // Only a pull down refetches; pulling up does nothing, as the list has no further pages.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                Utils.executeTask(new LiveCourseListRunnable());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
    }


    private LinearLayout layout;

    /**
     * Any earlier footer is removed first, so repeated calls leave exactly one footer on the list.
     */
    private void addFooterView() {
        if (layout != null)
            mPullToRefreshListView.getRefreshableView().removeFooterView(layout);
        layout = new LinearLayout(getActivity());

        final TextView textView = new TextView(getActivity());
        textView.setPadding(20, 25, 20, 25);
        textView.setTextColor(getResources().getColor(R.color.new_color7));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.new_color));
        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As in the empty view, mType picks which host class receives onLookNearLive.
                if (mType == 1){
                    ((HomeActivity) getActivity()).onLookNearLive();
                }else {
                    ((StudyLiveActivity) getActivity()).onLookNearLive();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 10 dp top margin is converted to pixels for the current screen density before it is
        // applied.
        params.setMargins(0, Utils.dip2px(getActivity(), 10), 0, 0);
        layout.addView(textView, params);
        mPullToRefreshListView.getRefreshableView().addFooterView(layout);
        textView.setText("查看近期直播");
        textView.setClickable(true);
    }

    private void removeFooterView() {
        if (layout != null)
            mPullToRefreshListView.getRefreshableView().removeFooterView(layout);
    }

    /**
     * 课程信息列表对象
     *
     */
    class LiveCourseListRunnable implements Runnable {
        @Override
        public void run() {
            // The task runs on a worker thread; getString below needs the fragment attached, so a
            // detached fragment ends the task without posting anything.
            if (!isAdded()) {
                return;
            }
            String strUrl = getString(R.string.url_zhibo_getCourseList);
            try {
                HttpDownload down = new HttpDownload(strUrl);
                String content = down.getContent();
                JSONObject json = new JSONObject(content);
                Log.e("TodayLiveFragment", content);
                int MsgCode = json.optInt("MsgCode");
                // Any MsgCode other than 1, including a missing one, posts Failed; getJSONObject
                // and getJSONArray throw when ZhiboConfig or CourseList is absent, which also ends
                // in Failed.
                if (MsgCode == 1) {
                    JSONObject ZhiboConfig = json.getJSONObject("ZhiboConfig");
                    // The CompelPush setting is stored in a static field of ExamApplication, so it
                    // outlives this fragment and other code can read it.
                    ExamApplication.RapePushLive = ZhiboConfig.optBoolean("CompelPush");
                    JSONArray arrayList = json.getJSONArray("CourseList");
                    List<LivePlayInfo> lists = new ArrayList<LivePlayInfo>();
                    for (int i = 0; i < arrayList.length(); i++) {
                        LivePlayInfo livePlayInfo = new LivePlayInfo();
                        JSONObject item = arrayList.getJSONObject(i);
                        // OpenWebAndroid comes from the shared config, not from the course, so
                        // every course in one result gets the same value; IntentLivePlay uses it
                        // to choose web or native playback.
                        livePlayInfo.setOpenWebAndroid(ZhiboConfig.optBoolean("OpenWebAndroid"));
                        // Any non-zero value, including a missing key that optInt turns into 0
                        // only when absent, maps to true; only 0 maps to false.
                        if (item.optInt("DefauleShowVideo") == 0) {
                            livePlayInfo.setDefauleShowVideo(false);
                        } else {
                            livePlayInfo.setDefauleShowVideo(true);
                        }
                        livePlayInfo.setBookingNum(item.optInt("BookingNum"));
                        // The server sends times in seconds; multiplying by 1000 gives
                        // milliseconds to compare with System.currentTimeMillis, e.g. 3600 becomes
                        // 3600000.
                        livePlayInfo.setDataEndTime(item.optLong("dataEndTime") * 1000);
                        livePlayInfo.setDataStartTime(item.optLong("dataStartTime") * 1000);
                        livePlayInfo.setDomain(item.optString("domain"));
                        livePlayInfo.setJoinpwd(item.optString("JoinPassword"));
                        livePlayInfo.setLiveUrl(item.optString("CourseUrl"));
                        livePlayInfo.setNumber(item.optString("RoomNumber"));
                        livePlayInfo.setPlayState(item.optInt("PlayState"));
                        livePlayInfo.setPlayTime(item.optString("PlayTime"));
                        livePlayInfo.setSubjectName(item.optString("CourseTitle"));
                        livePlayInfo.setTeacherName(item.optString("TeacherName"));
                        livePlayInfo.setUrlPhoto(item.optString("TeacherUrl"));
                        livePlayInfo.setCourseID(item.optInt("CourseID"));
                        livePlayInfo.setShortSlogan(item.optString("ShortTitle"));
                        livePlayInfo.setTeacherId(item.optString("TeacherId"));
                        livePlayInfo.setSectionId(item.optString("TeacherId"));
                        livePlayInfo.setPassword(item.optString("Passwrod"));
                        livePlayInfo.setCourseTitle(item.optString("CourseTitle"));
                        livePlayInfo.setWebcastid(item.optString("GenseeUrl"));
                        livePlayInfo.setVodId(item.optString("VodId"));
                        livePlayInfo.setBigTeacherUrl(item.optString("BigTeacherUrl"));
                        livePlayInfo.setLimitBookingNum(item.optInt("LimitBookingNum"));
                        livePlayInfo.setRemainBookingNum(item.optInt("RemainBookingNum"));
                        livePlayInfo.setIsShowBookingNum(item.optInt("IsShowBookingNum"));
                        livePlayInfo.setIsBookingJoinRoom(item.optInt("IsBookingJoinRoom"));
                        livePlayInfo.setIsBooking(item.optInt("IsBooking"));
                        livePlayInfo.setCoursePrice(item.optDouble("CoursePrice"));
                        // masterId and Kickout are plain fields, not set through setters; Kickout
                        // 1 later blocks entry in IntentLivePlay.
                        livePlayInfo.masterId = item.optInt("HeadMasterId");
                        livePlayInfo.Kickout = item.optInt("Kickout");
                        livePlayInfo.setQQOrWeChat(item.optInt("QQOrWeChat"));
                        livePlayInfo.setIsNeedZhuLi(item.optInt("IsNeedZhuLi"));
                        lists.add(livePlayInfo);
                    }
                    // The whole list is built before it is posted, so mHandler never sees a
                    // half-filled result.
                    Message msg = new Message();
                    msg.what = Success;
                    msg.obj = lists;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }
    }

    // 列表项控件的持有者
    class ViewHolder {
        /**
         * Caches the views of one row so findViewById runs only when a row view is inflated, not
         * on every bind; both row layouts share this holder.
         */
        ImageView ImHeadPhoto, ImPlayState, ImOrderFull;
        TextView TvSubjectName, TvPlayTime, TvTeacher, TvOrderNumber, TvRemainNumber, TvAnimationAdd, TvAnimationDifference,
                TvUpperLimitNumber, tv_live_buy, free_lable;
        View top_line, time_line;
        RelativeLayout ReMain;
        LinearLayout LinOrderNumber, LinOrderLimit, llWrapperView;
    }

    /**
     * Binds each LivePlayInfo to one of two row layouts and wires the row's taps to booking,
     * buying or playing.
     */
    class LivePlayAdapter extends BaseAdapter {
        @Override
        public int getItemViewType(int position) {
            // IsNeedZhuLi is used as the view type, so it must be 0 or 1 to fit the two types
            // declared below; it keeps recycled rows from mixing the two layouts.
            int isZhuLi = mLivePlayInfoList.get(position).getIsNeedZhuLi();
            return isZhuLi;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return mLivePlayInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLivePlayInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup convertView1) {

            final LivePlayInfo livePlayInfo = mLivePlayInfoList.get(position);
           int itemviewType = getItemViewType(position);
            // Rows with IsNeedZhuLi 1 use the second layout; ListView only passes back a
            // convertView of the same type, so a recycled view always matches resId.
            int resId = R.layout.new_adpter_live_play_item;
            if (itemviewType == 1) {
                resId = R.layout.new_adpter_live_zhuli_item;
            }
            final ViewHolder viewHolderCahche;
            // A new row view is inflated and its holder stored as the tag; a recycled view reuses
            // its tag, so ids looked up once serve every later bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(resId, null);

                // 创建布局控件的持有者，以减少资源查找次数
                viewHolderCahche = new ViewHolder();
                viewHolderCahche.top_line = convertView.findViewById(R.id.top_line);
                viewHolderCahche.llWrapperView = (LinearLayout) convertView.findViewById(R.id.ll_live_wrapper);
                viewHolderCahche.ImHeadPhoto = (ImageView) convertView.findViewById(R.id.ImHeadPhone);
                viewHolderCahche.TvSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
                viewHolderCahche.TvPlayTime = (TextView) convertView.findViewById(R.id.tv_play_time);
                viewHolderCahche.ImPlayState = (ImageView) convertView.findViewById(R.id.Im_play_state_name);
                viewHolderCahche.TvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
                viewHolderCahche.ReMain = (RelativeLayout) convertView.findViewById(R.id.re_main);
                viewHolderCahche.LinOrderNumber = (LinearLayout) convertView.findViewById(R.id.lin_order_number);
                viewHolderCahche.TvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                viewHolderCahche.TvAnimationAdd = (TextView) convertView.findViewById(R.id.live_near_animation_add);
                viewHolderCahche.TvAnimationDifference = (TextView) convertView.findViewById(R.id.live_near_animation_difference);
                viewHolderCahche.LinOrderLimit = (LinearLayout) convertView.findViewById(R.id.lin_order_Limit);
                viewHolderCahche.TvRemainNumber = (TextView) convertView.findViewById(R.id.tv_remain_number);
                viewHolderCahche.TvUpperLimitNumber = (TextView) convertView.findViewById(R.id.tv_Upper_limit_number);
                viewHolderCahche.ImOrderFull = (ImageView) convertView.findViewById(R.id.im_order_full);
                viewHolderCahche.tv_live_buy = (TextView) convertView.findViewById(R.id.tv_live_buy);
                viewHolderCahche.free_lable = (TextView) convertView.findViewById(R.id.free_lable);
                viewHolderCahche.time_line = convertView.findViewById(R.id.time_line);
                convertView.setTag(viewHolderCahche);
            } else {
                viewHolderCahche = (ViewHolder) convertView.getTag();
            }

            // For IsNeedZhuLi rows the free label is hidden and the first of two leading spaces in
            // the title is replaced by a VIP icon sized 38 by 14 dp.
            if (livePlayInfo.getIsNeedZhuLi() == 1) {
                viewHolderCahche.free_lable.setVisibility(View.GONE);

                // A lone row has no background, while rows in a longer list get a white one.
                if (mLivePlayInfoList.size() == 1) {
                    viewHolderCahche.llWrapperView.setBackground(null);
                } else {
                    viewHolderCahche.llWrapperView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                }
                SpannableString spannableString = new SpannableString("  " + livePlayInfo.getSubjectName());
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_vip);
                drawable.setBounds(0, 0, PixelsUtil.dip2px(getContext(), 38), PixelsUtil.dip2px(getContext(), 14));
                CenterAlignImageSpan imageSpan2 = new CenterAlignImageSpan(drawable);
                spannableString.setSpan(imageSpan2, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolderCahche.TvSubjectName.setText(spannableString);
            } else {
                viewHolderCahche.free_lable.setVisibility(View.VISIBLE);
                // The two-character prefix is painted transparent over indices 0 to 2, so it takes
                // space at the start of the title without being seen.
                String text = "缩进" + livePlayInfo.getSubjectName();
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolderCahche.TvSubjectName.setText(style);//设置颜色
            }

            // Only the first row shows the top line; the else branch is needed because recycled
            // rows may have had it visible.
            if (position == 0) {
                viewHolderCahche.top_line.setVisibility(View.VISIBLE);
            } else {
                viewHolderCahche.top_line.setVisibility(View.GONE);
            }
            viewHolderCahche.TvPlayTime.setText(livePlayInfo.getPlayTime());
            viewHolderCahche.TvTeacher.setText("" + livePlayInfo.getTeacherName());
            ExamApplication.imageLoader.displayImage(livePlayInfo.getBigTeacherUrl(), viewHolderCahche.ImHeadPhoto, Utils.optionsheadHaoKe);
            viewHolderCahche.TvOrderNumber.setText("" + livePlayInfo.getBookingNum());
            viewHolderCahche.TvRemainNumber.setText("" + livePlayInfo.getRemainBookingNum());
            viewHolderCahche.TvUpperLimitNumber.setText("" + livePlayInfo.getLimitBookingNum());
            // The price is cast to int, so the fraction is dropped: 9.9 shows as 9.
            viewHolderCahche.tv_live_buy.setText((int)livePlayInfo.getCoursePrice() + "元约");

            switch (livePlayInfo.getPlayState()) {
                //预约
                case 0:
                    // States 0, 1 and 5 use the _jp icon variants for IsNeedZhuLi rows.
                    viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() != 1 ? R.drawable.new_live_unorder : R.drawable.new_live_unorder_jp);
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    // IsShowBookingNum 0 shows the booked count; any other value shows the
                    // remaining and limit counts instead.
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
                //已预约
                case 1:
                    viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() != 1 ? R.drawable.new_live_order : R.drawable.new_live_order_jp);
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
                //直播中
                case 2:
                    viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1? R.drawable.new_live_playing_jp:R.drawable.new_live_playing);
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    // The live icons must be animation-list drawables for this cast to hold;
                    // start() runs their frames while the row is shown.
                    final AnimationDrawable child = (AnimationDrawable) viewHolderCahche.ImPlayState.getDrawable();
                    child.start();
                    break;
                //回放
                case 3:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    // The replay icon has a VIP variant, chosen only when vipUserStatus exists and
                    // its IsValid is 1.
                    if (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1) {
                        viewHolderCahche.ImPlayState.setImageResource(R.drawable.video_ic_huifang_vip);
                    } else {
                        viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_review);
                    }
                    break;
                //预约满额
                case 5:
                    // A full course shows the full badge, and its state icon still tells whether
                    // this user booked it.
                    viewHolderCahche.ImOrderFull.setVisibility(View.VISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    if (livePlayInfo.getIsBooking() == 0) {
                        viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() != 1 ? R.drawable.new_live_unorder : R.drawable.new_live_unorder_jp);

                    } else {
                        viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() != 1 ? R.drawable.new_live_order : R.drawable.new_live_order_jp);
                    }
                    break;
            }

            // A paid course that this user has not booked, is not live or in replay and has
            // IsNeedZhuLi 0 shows the price button in place of the state icon.
            if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3 && livePlayInfo.getIsNeedZhuLi() != 1) {
                viewHolderCahche.tv_live_buy.setVisibility(View.VISIBLE);
                viewHolderCahche.ImPlayState.setVisibility(View.GONE);
            } else {
                viewHolderCahche.tv_live_buy.setVisibility(View.GONE);
                viewHolderCahche.ImPlayState.setVisibility(View.VISIBLE);
            }
            // 给Item内的控件设置点击监听
            viewHolderCahche.tv_live_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // A full course is refused here; otherwise the detail dialog opens for
                            // result 0x111, which onActivityResult handles by reloading.
                            if (livePlayInfo.getPlayState() == 5) {
                                CustomToast.show(getActivity(), "预约已满~");
                            } else {
                                if (livePlayInfo.getIsNeedZhuLi() == 1) {
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                startActivityForResult(intent, 0x111);
                            }
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Listeners are set on every bind because the holder is recycled; each set captures
            // the livePlayInfo of the current position.
            viewHolderCahche.ImPlayState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnPlayStateClick(viewHolderCahche, livePlayInfo);
                    // OnPlayStateClick may change the item's state and counts, so the adapter
                    // redraws at once.
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            viewHolderCahche.ReMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same paid-and-unbooked test as the price button but without the IsNeedZhuLi
                    // check, so such rows open SubscribeActivity instead of the detail dialog.
                    if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {
                        TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                if (livePlayInfo.getIsNeedZhuLi() == 1) {
                                    MobclickAgent.onEvent(getContext(), "live_list_today_jingpin");
                                    Intent intent = new Intent(getContext(), SubscribeActivity.class);
                                    intent.putExtra("CourseId", livePlayInfo.getCourseID());
                                    getActivity().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                    intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                                    intent.putExtra("type", 1);
                                    intent.putExtra("flag", 3);
                                    startActivityForResult(intent, 0x111);
                                }
                            }
                        });
                    } else {
                        // Every other row tap behaves as a tap on the state icon.
                        OnPlayStateClick(viewHolderCahche, livePlayInfo);
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }


    /**
     * Returns the first course's teacher name followed by its short title in 《》 marks, or an empty
     * string when nothing has loaded or the day is empty.
     */
    public String getFirstCourseMsg() {
        if (mLivePlayInfoList == null || mLivePlayInfoList.size() == 0) {
            return "";
        }
        return mLivePlayInfoList.get(0).getTeacherName() + "《" + mLivePlayInfoList.get(0).getShortSlogan() + "》";
    }

    /**
     * Same empty rule as getFirstCourseMsg, returning only the teacher name.
     */
    public String getFirstCoureTitcherName() {
        if (mLivePlayInfoList == null || mLivePlayInfoList.size() == 0) {
            return "";
        }
        return mLivePlayInfoList.get(0).getTeacherName();
    }


    private void toSubscribeActivity(LivePlayInfo livePlayInfo) {
        //跳转到是否需要助力的课程页面
        Intent intent = new Intent(getContext(), SubscribeActivity.class);
        // The course id is passed as an int extra, unlike the string vip_course_id used for the
        // detail dialog.
        intent.putExtra("CourseId", livePlayInfo.getCourseID());
        getActivity().startActivity(intent);
        MobclickAgent.onEvent(getContext(), "live_list_today_jingpin");
    }
    private void startPraiseActivity() {// 跳转到应用商场好评
        Uri uri = Uri.parse("market://details?id=" + Utils.getPackageName());
        Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }

    /**
     * Branches on PlayState and, for most branches, runs the action inside a
     * TouristManager.onClick callback. Booking and cancelling change the item first and report to
     * the server after.
     */
    private void OnPlayStateClick(final ViewHolder viewHolderCahche, final LivePlayInfo livePlayInfo) {
        if (livePlayInfo.getPlayState() == 0) {
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
                if (livePlayInfo.getIsNeedZhuLi() == 1) {
                    toSubscribeActivity(livePlayInfo);
                } else {
                    TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // The +1 text is shown, animated and hidden again after 1000 ms by a
                            // handler posting to the current thread.
                            viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
                                }
                            }, 1000);
                            MobclickAgent.onEvent(getActivity(), "V3_live_today_order");
                            CustomToast.show(getActivity(), "预约成功");
                            //根据是否关注了服务号  显示对话框
                            Utils.executeTask(new FuWuIsFollowRunnable());
                            Set<String> set = new LinkedHashSet<String>();
                            // The push tag names the course, e.g. course 42 gives BookZhibo_42;
                            // cancelling removes the same tag.
                            set.add("BookZhibo_" + livePlayInfo.getCourseID());
                            JPushInterface.addTags(getActivity(), 1, set);
                            // isOrderSuccess is a shared counter: each booking adds one and each
                            // cancel in state 1 or 5 takes one away.
                            ExamApplication.isOrderSuccess++;
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
                            livePlayInfo.setIsBooking(1);
                            // A limit of 0 means no cap. With limit 50 and 1 seat left, the seat
                            // count falls to 0 and the course turns full (5); with limit 0 it
                            // becomes booked (1).
                            if (livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0) {
                                livePlayInfo.setPlayState(5);
                            } else {
                                livePlayInfo.setPlayState(1);
                            }
                            // The server is told only after the local change, and a failed reply
                            // triggers a full reload, which replaces the local guess.
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
                        }
                    }, 4);

                }

            } else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        CustomToast.show(getActivity(), "直播已结束,无法为您预约");
                        // Only the local item changes; the caller's notifyDataSetChanged shows the
                        // replay icon.
                        livePlayInfo.setPlayState(3);
                    }
                }, 4);
            } else {
                TouristManager.onClick(getActivity(), 2, 8, TouristManager.mTotalLiveNum <= TouristManager.mLiveNum, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // The item is marked live before IntentLivePlay, which still refuses entry
                        // when booking is required but missing.
                        livePlayInfo.setPlayState(2);
                        IntentLivePlay(livePlayInfo);
                    }
                }, 4);
            }
        } else if (livePlayInfo.getPlayState() == 1) {
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    if (livePlayInfo.getIsNeedZhuLi() == 1) {
                        toSubscribeActivity(livePlayInfo);
                    } else {
                        // Booked paid courses cannot be cancelled from the list; only free ones
                        // reach the cancel steps below.
                        if (livePlayInfo.getCoursePrice() > 0) {
                            CustomToast.show(getActivity(), "您已预约~");
                            return;
                        }
                        viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                            }
                        }, 1000);
                        CustomToast.show(getActivity(), "预约已取消");
                        Set<String> set = new LinkedHashSet<String>();
                        set.add("BookZhibo_" + livePlayInfo.getCourseID());
                        JPushInterface.deleteTags(getActivity(), 1, set);
                        ExamApplication.isOrderSuccess--;
                        // Cancelling undoes the booking counts and returns the course to state 0
                        // with IsBooking 0, then reports flag 1.
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                        livePlayInfo.setPlayState(0);
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    }
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 2) {
            // A live IsNeedZhuLi course not booked in advance is refused before any TouristManager
            // check.
            if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsNeedZhuLi() == 1) {
                CustomToast.show(getActivity(), "您未提前集满人情，无法继续观看，下次加油哦！");
                return;
            }
            TouristManager.onClick(getActivity(), 2, 8, TouristManager.mTotalLiveNum <= TouristManager.mLiveNum, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // The end time is checked again when the callback runs, since a course can end
                    // while it is still shown as live.
                    if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                        CustomToast.show(getActivity(), "直播已结束");
                        livePlayInfo.setPlayState(3);
                    } else if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
                        showCancelDialog(livePlayInfo);
                    } else {
                        IntentLivePlay(livePlayInfo);
                    }
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 3) {
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    MobclickAgent.onEvent(getActivity(), "v3_live_review");
                    // The replay is gated only when VipPrivilege exists, has subject config and
                    // the level required for privilege 2 is above 0; otherwise it opens directly.
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                        int vipLevel = VipUtils.getVipLevelByPrivilege(2);
                        if (vipLevel > 0) {
                            // With a required level of 2, a user at level 1 gets the invite
                            // dialog; at level 3 the remaining days decide, where a value below 0
                            // also gets the dialog and 0 still plays.
                            if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(2)) {
                                //VIPUSER
                                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                                    //已过期VIP用户
                                    VipInviteDialog mDialog = new VipInviteDialog(getContext());
                                    mDialog.show();
                                } else {
                                    //正常的VIP
                                    mTeacherId = livePlayInfo.getTeacherId();
                                    // These fields must be set before getVodObject, because
                                    // onVodObject reads them to build the player intent.
                                    mCourseId = "" + livePlayInfo.getCourseID();
                                    mMasterID = livePlayInfo.masterId;
                                    defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                                    vodSite.getVodObject(getInitParams(livePlayInfo));
                                }
                            } else {
                                //非VIP 邀请开通VIP
                                VipInviteDialog mDialog = new VipInviteDialog(getContext());
                                mDialog.show();
                            }
                        } else {
                            //普通用户
                            mTeacherId = livePlayInfo.getTeacherId();
                            mCourseId = "" + livePlayInfo.getCourseID();
                            mMasterID = livePlayInfo.masterId;
                            defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                            vodSite.getVodObject(getInitParams(livePlayInfo));
                        }
                    } else {
                        //普通用户
                        mTeacherId = livePlayInfo.getTeacherId();
                        mCourseId = "" + livePlayInfo.getCourseID();
                        mMasterID = livePlayInfo.masterId;
                        defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                        vodSite.getVodObject(getInitParams(livePlayInfo));
                    }
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 5) {
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // A free course that this user booked can be cancelled even while full, with
                    // the same steps as in state 1.
                    if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
                        if (livePlayInfo.getIsNeedZhuLi() == 1) {
                            toSubscribeActivity(livePlayInfo);
                            return;
                        }
                        viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                            }
                        }, 1000);
                        CustomToast.show(getActivity(), "预约已取消");
                        Set<String> set = new LinkedHashSet<String>();
                        set.add("BookZhibo_" + livePlayInfo.getCourseID());
                        JPushInterface.deleteTags(getActivity(), 1, set);
                        ExamApplication.isOrderSuccess--;
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                        // As in the cancel in state 1, IsBooking is reset too.
                        livePlayInfo.setPlayState(0);
                        // Setting state 0 frees the course from the full state locally; the server
                        // reply or the next reload gives the real state.
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    } else {
                        // A paid booked course only shows a notice, and an unbooked full course
                        // shows that booking is full.
                        if (livePlayInfo.getIsBooking() == 1) {
                            if (livePlayInfo.getIsNeedZhuLi() == 1) {
                                toSubscribeActivity(livePlayInfo);
                                return;
                            }
                            CustomToast.show(getActivity(), "您已预约~");
                        } else {
                            CustomToast.show(getActivity(), "预约已满");
                        }
                    }
                }
            }, 4);
        }
    }

    /**
     * Returns true only when VipPrivilege exists and its privilege list contains the live playback
     * value; a missing VipPrivilege gives false.
     */
    public boolean confirmReplayVideoVip() {
        if (ExamApplication.VipPrivilege == null) {
            return false;
        } else {
            if (ExamApplication.VipPrivilege.getPris().contains(VipPrivilegeRes.VipPrivilege.LivePlayback.value())) {
                return true;
            } else {
                return false;
            }
        }
    }


    private void IntentLivePlay(LivePlayInfo livePlayInfo) {
        // Checks run in order: booking required but missing, then Kickout 1, then the
        // OpenWebAndroid choice between web and native player.
        if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsBookingJoinRoom() == 1) {
            CustomToast.show(getActivity(), "抱歉，您未预约！");
        } else {
            MobclickAgent.onEvent(getActivity(), "V3_live_today_IntentLivePlay");
            if (livePlayInfo.Kickout == 1) {
                CustomToast.show(getActivity(), "抱歉，您无法进入本场直播！");
            } else if (livePlayInfo.isOpenWebAndroid()) {
                //web
                startWebLive(livePlayInfo);
            } else {
                //gensee
                Intent intent = new Intent();
                intent.putExtra("Flag", true);
                // LivePlayInfo is passed whole as an extra, so it has to be Serializable or
                // Parcelable for this putExtra overload to compile.
                intent.putExtra("liveinfo", livePlayInfo);
                intent.putExtra("EnterType", 2);
                intent.setClass(getActivity(), PlayerLiveActivity.class);
                startActivity(intent);
            }
        }
    }

    private void startWebLive(LivePlayInfo livePlayInfo) {
        // The display name is the nickname, or the user name when the nickname is empty.
        String Teacher = ExamApplication.getAccountInfo().nickName;
        if ("".equals(Teacher)) {
            Teacher = ExamApplication.getAccountInfo().userName;
        }
        // A name that Utils.isPhone1 accepts keeps its first 3 and last 4 of 11 characters, e.g.
        // 13812345678 becomes 138****5678; a shorter string throws, is caught and stays unmasked.
        if (Utils.isPhone1(Teacher)) {
            try {
                Teacher = Teacher.substring(0, 3) + "****" + Teacher.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("Type", "Live");
        intent.putExtra("Title", livePlayInfo.getShortSlogan());
        intent.putExtra("Url", livePlayInfo.getLiveUrl() + "?nickName=" + Teacher);
        intent.setClass(getActivity(), WebviewActivity.class);
        // Started for result 0x111, so a RESULT_OK from the web page also reloads the list.
        startActivityForResult(intent, 0x111);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0x111 is used by the detail dialog and the web live page; only RESULT_OK shows
        // the success toast and fetches the list again.
        if (requestCode == 0x111 && resultCode == getActivity().RESULT_OK) {
            Log.v("onActivityResult", "Success--onActivityResult--TodayLive");
            CustomToast.show(getActivity(), "预约成功~");
            Utils.executeTask(new LiveCourseListRunnable());
        }
    }

    //预约
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        // Offered when an unbooked paid course is live; the left button only closes, and the right
        // one opens the detail dialog for result 0x111.
        DialogUtils dialogUtils = new DialogUtils(getActivity(),
                2, "您未预约此课程,现在预约马上可观看直播!",
                new String[]{"遗憾错过", "立即观看"}, false, new OnDialogListener() {

            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                TouristManager.onClick(getActivity(), 2, 0, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                        intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                        intent.putExtra("type", 1);
                        intent.putExtra("flag", 3);
                        startActivityForResult(intent, 0x111);
                    }
                });
            }
        });
    }

    /**
     * Does nothing until initData has created the adapter, so a call before the first visible time
     * does not start a fetch.
     */
    public void initRefresh() {
        if (mLivePlayAdapter == null) {
            return;
        }
        showHideLoading(true);
        Utils.executeTask(new LiveCourseListRunnable());

    }

    /**
     * Reloads only when the last result was empty or could not be applied, so a non-empty list is
     * left as it is.
     */
    public void refreshDataNull() {
        if (bDataCreate) {
            Log.v("refreshDataNull", "TodayLiveFrament :: ");
            initRefresh();
        }
    }

    protected InitParam getInitParams(LivePlayInfo livePlayInfo) {
        InitParam iParam = new InitParam();
        // The course's domain, VodId as live id and password identify the recording on the VodSite
        // service.
        iParam.setDomain(livePlayInfo.getDomain());
        iParam.setLiveId(livePlayInfo.getVodId());
        iParam.setVodPwd(livePlayInfo.getPassword());

        // The nickname is chosen and masked the same way as in startWebLive.
        String Teacher = ExamApplication.getAccountInfo().nickName;
        if ("".equals(Teacher)) {
            Teacher = ExamApplication.getAccountInfo().userName;
        }
        if (Utils.isPhone1(Teacher)) {
            try {
                Teacher = Teacher.substring(0, 3) + "****" + Teacher.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        iParam.setNickName(Teacher);

        try {
            // A registered mobile that is not a number leaves the user id unset; the request still
            // goes ahead.
            iParam.setUserId(Long.parseLong(ExamApplication.getRegMobile()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        iParam.setServiceType(ServiceType.ST_CASTLINE);
        return iParam;
    }

    /*添加系统日历事件*/
    private void addCalendar(long beginTime, String courseName) {
        // The reminder is set 5 minutes before the start: 5 * 60 * 1000 = 300000 ms earlier than
        // beginTime.
        CalendarReminderUtils.addCalendarEvent(getActivity(), getString(R.string.app_show_name) + ExamApplication.subjectParentName + "直播提醒: " + courseName, "Hi，您报名的直播马上开始啦~\n" + "课程名称：" + courseName + "\n" + "请及时登录万题库app观看", beginTime - 5 * 60 * 1000L, 0, "");
    }

    /**
     * 取消预约日程
     *
     * @param courseName
     */
    private void removeCalendar(String courseName) {
        // The event is found by its title, so this string must match the one built in addCalendar
        // for the same course.
        CalendarReminderUtils.deleteCalendarEvent(getActivity(), getString(R.string.app_show_name) + ExamApplication.subjectParentName + "直播提醒: " + courseName);
    }

    /**
     * 查询是否关注服务号
     *
     */
    private class FuWuIsFollowRunnable implements Runnable {

        /**
         * Runs after a booking; it posts 1 when MsgCode is 1 and 2 otherwise, and any exception
         * also posts 1, so a failed check never shows the dialog.
         */
        @Override
        public void run() {
            try {
                String strurl = getString(R.string.url_FuWu_IsFollow);
                HttpDownload down = new HttpDownload(strurl);
                String content = down.getContent();
                JSONObject json = new JSONObject(content);
                int MsgCode = json.optInt("MsgCode");
                if (MsgCode == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * The listener is read on each Success in mHandler; until it is set, the live-state result is
     * not reported.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }


}
