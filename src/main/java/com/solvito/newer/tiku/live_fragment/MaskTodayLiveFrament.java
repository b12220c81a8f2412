/*
 * Loads today's live course list from a server endpoint and shows it in a pull-to-refresh list
 * whose rows let the user book, cancel, buy or join a session. LiveCourseListRunnable fetches and
 * parses the JSON through Utils.executeTask, then posts the parsed list to mHandler. The handler
 * refills mLivePlayInfoList, refreshes LivePlayAdapter and chooses between the rows, an empty view
 * and a "see recent lives" footer. Row clicks go through OnPlayStateClick, which changes the
 * LivePlayInfo in memory first and then sends the booking change with OrderCurserRunnable; a
 * failed booking call reloads the whole list. Screens started with request code 273 reload the
 * list when they return RESULT_OK.
 */
package com.solvito.newer.tiku.live_fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.SubscribeActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 面罩今日直播Fragment
 */

public class MaskTodayLiveFrament extends BaseFragment {
    private LayoutInflater inflater;
    /**
     * Shared by the adapter, the handler and the two first-row getters; the handler clears and
     * refills this same object, so the adapter always reads the current content.
     */
    private List<LivePlayInfo> mLivePlayInfoList;
    private MyPullToRefreshListView mPullToRefreshListView;
    private LivePlayAdapter mLivePlayAdapter;
    /**
     * Played on a row's "+1" text after a booking, while mDanimation loads the same resource
     * separately and is played on the "-1" text after a cancel; both instances are shared by all
     * rows.
     */
    private Animation mPanimation;
    private Animation mDanimation;
    /**
     * Set to true when the last load came back empty or finished after the fragment was detached;
     * refreshDataNull only reloads while it is true.
     */
    private boolean bDataCreate = false;
    /**
     * Stays false until the first onResume, which therefore starts no load of its own; every later
     * onResume reloads the list.
     */
    private boolean mIsFrstCreate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.new_fragment_today_live_list, null);
        // The inflated layout is passed to setContentView before the super call, and the view that
        // call returns is what this method gives back.
        setContentView(view);
        initView(view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View itemView) {
        // Only the list view is looked up here; the adapter, listeners and animations are set up
        // later in onFirstUserVisible.
        mPullToRefreshListView = (MyPullToRefreshListView) itemView.findViewById(R.id.list);
    }

    @Override
    public void onFirstUserVisible() {
        // Order matters: initData attaches the list and adapter before the load is started at the
        // end, so the handler doesn't stop early on a null adapter for this first load.
        initData();//初始化数据
        onRefreshScrollViewListener();
        initMember();
        // The loading view stays shown until the handler receives Success or Failed and hides it.
        showHideLoading(true);
        Utils.executeTask(new LiveCourseListRunnable());
    }

    private void initMember() {
        //直播
        mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
        mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
    }

    private void initData() {
        mLivePlayInfoList = new ArrayList<>();
        mLivePlayAdapter = new LivePlayAdapter();
        mPullToRefreshListView.setAdapter(mLivePlayAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("onActivityResult", "onResume()");
        if (mIsFrstCreate) {
            Utils.executeTask(new LiveCourseListRunnable());
        }
        mIsFrstCreate = true;
    }

    private void onRefreshScrollViewListener() {
        // Only pulling down reloads; onPullUpToRefresh is empty, so the list has no paging.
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

    /**
     * The footer that is currently attached, or the last one removed; null until addFooterView
     * first runs.
     */
    private LinearLayout layout;

    /**
     * Builds a one-line clickable footer that leads to recent lives. Any footer added earlier is
     * removed first, so at most one is attached.
     */
    private void addFooterView() {
        if (layout != null) {
            mPullToRefreshListView.getRefreshableView().removeFooterView(layout);
        }
        layout = new LinearLayout(getActivity());
        ColorTextView textView = new ColorTextView(getActivity());
        textView.setPadding(20, 25, 20, 25);
        textView.setColorResource(R.attr.new_wenzi_zhong);
        textView.setGravity(Gravity.CENTER);
        textView.setBackResource(R.attr.new_bg_white);
        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String packageName = Utils.getPackageName();
                // The activity cast depends on the package name. A package that is neither of
                // these two does nothing when clicked.
                if ("wannengku".equalsIgnoreCase(packageName)) {

                    ((WanNengHomeActivity) getActivity()).onLookNearLive();
                    // 万能库首页
                } else if ("wantiku".equalsIgnoreCase(packageName)) {
                    ((MaskHomeActivity) getActivity()).onLookNearLive();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The text fills the footer width and sits 10 dp below the last row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, Utils.dip2px(getActivity(), 10.0F), 0, 0);
        layout.addView(textView, params);
        mPullToRefreshListView.getRefreshableView().addFooterView(layout);
        textView.setText("查看近期直播");
        textView.setClickable(true);
    }

    private void removeFooterView() {
        if (layout != null) {
            mPullToRefreshListView.getRefreshableView().removeFooterView(layout);
        }
    }

    /**
     * Message codes that LiveCourseListRunnable sends to mHandler.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment and handleMessage runs there, not on the thread that sends the messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    // Both branches end the loading view and the pull-to-refresh spinner before
                    // touching the list.
                    showHideLoading(false);
                    mPullToRefreshListView.onRefreshComplete();
                    List<LivePlayInfo> list = (List<LivePlayInfo>) msg.obj;
                    if (mLivePlayInfoList == null) {
                        mLivePlayInfoList = new ArrayList<>();
                    }
                    // The list is cleared and refilled in place so the adapter, which reads
                    // mLivePlayInfoList directly, sees the new rows after notifyDataSetChanged.
                    mLivePlayInfoList.clear();
                    mLivePlayInfoList.addAll(list);
                    if (mLivePlayAdapter == null) {
                        return;
                    }
                    mLivePlayAdapter.notifyDataSetChanged();
                    // The footer appears only when every row is in state 3 (ended). For states [3,
                    // 3] the loop never breaks and isALLOver stays true, so the footer is added;
                    // for [3, 2] it breaks at the second row with false and the footer is removed.
                    boolean isALLOver = true;
                    if (mLivePlayInfoList.size() != 0) {
                        bDataCreate = false;
                        showContentView(true);
                        for (int i = 0; i < mLivePlayInfoList.size(); i++) {
                            LivePlayInfo liveInfo = mLivePlayInfoList.get(i);
                            if (liveInfo.getPlayState() != 3) {
                                isALLOver = false;
                                break;
                            } else {
                                isALLOver = true;
                            }
                        }
                        if (isALLOver) {
                            addFooterView();
                        } else {
                            removeFooterView();
                        }
                    } else {
                        // An empty list shows an empty view whose button, like the footer, calls
                        // onLookNearLive on the host activity that matches the package name.
                        bDataCreate = true;
                        showHideEmpty(true, "今日无直播", "查看近期直播", new OnFragmentClick() {
                            @Override
                            public void onClick() {

                                String packageName = Utils.getPackageName();
                                if ("wannengku".equalsIgnoreCase(packageName)) {

                                    ((WanNengHomeActivity) getActivity()).onLookNearLive();
                                    // 万能库首页
                                } else if ("wantiku".equalsIgnoreCase(packageName)) {

                                    ((MaskHomeActivity) getActivity()).onLookNearLive();
                                }
                            }
                        });
                    }
                    // If the fragment was detached while loading, bDataCreate is set so a later
                    // refreshDataNull reloads, and refreshBtnState is skipped.
                    if (!isAdded() || mLivePlayInfoList == null) {
                        bDataCreate = true;
                        return;
                    }
                    refreshBtnState();
                    break;
                case Failed:
                    showHideLoading(false);
                    mPullToRefreshListView.onRefreshComplete();
                    // A failed load shows an empty view whose click shows the loading view again
                    // and retries the same request.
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

    /**
     * Fetches and parses today's course list. Each run builds a new request, so pull-to-refresh,
     * resume and retries can start several at once, and each ends with its own message.
     */
    class LiveCourseListRunnable implements Runnable {
        @Override
        public void run() {
            // getString below needs the fragment attached, so a detached fragment sends no message
            // at all.
            if (!isAdded()) {
                return;
            }
            Message message = new Message();
            String url = getString(R.string.url_zhibo_getCourseList);
            try {
                HttpDownload hd = new HttpDownload(url);
                String ret = hd.getContent();
                JSONObject retObj = new JSONObject(ret);
                int msgCode = retObj.optInt("MsgCode");
                // Only MsgCode 1 counts as success. Any other code, unparsable JSON, or a missing
                // ZhiboConfig or CourseList (getJSONObject and getJSONArray throw) ends in Failed.
                if (msgCode == 1) {
                    JSONObject objLiveConfig = retObj.getJSONObject("ZhiboConfig");
                    // Stores the config's CompelPush flag in a static field of ExamApplication,
                    // where other code can read it.
                    ExamApplication.RapePushLive = objLiveConfig.optBoolean("CompelPush");
                    JSONArray array = retObj.getJSONArray("CourseList");
                    List<LivePlayInfo> list = new ArrayList<LivePlayInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        LivePlayInfo liveInfo = new LivePlayInfo();
                        JSONObject Object = array.getJSONObject(i);

                        // OpenWebAndroid comes from the shared config, not from the course, so
                        // every row gets the same value; IntentLivePlay uses it to choose the web
                        // page over the native player.
                        liveInfo.setOpenWebAndroid(objLiveConfig.optBoolean("OpenWebAndroid"));
                        // Any non-zero DefauleShowVideo, including values other than 1, becomes
                        // true.
                        if (Object.optInt("DefauleShowVideo") == 0) {
                            liveInfo.setDefauleShowVideo(false);
                        } else {
                            liveInfo.setDefauleShowVideo(true);
                        }

                        liveInfo.setBookingNum(Object.optInt("BookingNum"));
                        // The server sends times in seconds; multiplying by 1000 gives
                        // milliseconds to compare with System.currentTimeMillis(), so a value of
                        // 60 becomes 60000.
                        liveInfo.setDataEndTime(Object.optLong("dataEndTime") * 1000L);
                        liveInfo.setDataStartTime(Object.optLong("dataStartTime") * 1000L);
                        liveInfo.setDomain(Object.optString("domain"));
                        liveInfo.setJoinpwd(Object.optString("JoinPassword"));
                        liveInfo.setLiveUrl(Object.optString("CourseUrl"));
                        liveInfo.setNumber(Object.optString("RoomNumber"));
                        liveInfo.setPlayState(Object.optInt("PlayState"));
                        liveInfo.setPlayTime(Object.optString("PlayTime"));
                        // CourseTitle is read twice, filling both the subject name shown in the
                        // row and the course title.
                        liveInfo.setSubjectName(Object.optString("CourseTitle"));
                        liveInfo.setTeacherName(Object.optString("TeacherName"));
                        liveInfo.setUrlPhoto(Object.optString("TeacherUrl"));
                        liveInfo.setCourseID(Object.optInt("CourseID"));
                        liveInfo.setShortSlogan(Object.optString("ShortTitle"));
                        liveInfo.setTeacherId(Object.optString("TeacherId"));
                        liveInfo.setPassword(Object.optString("Passwrod"));
                        liveInfo.setCourseTitle(Object.optString("CourseTitle"));
                        liveInfo.setWebcastid(Object.optString("GenseeUrl"));

                        liveInfo.setLimitBookingNum(Object.optInt("LimitBookingNum"));
                        liveInfo.setRemainBookingNum(Object.optInt("RemainBookingNum"));
                        liveInfo.setIsShowBookingNum(Object.optInt("IsShowBookingNum"));

                        liveInfo.setIsBookingJoinRoom(Object.optInt("IsBookingJoinRoom"));
                        liveInfo.setIsBooking(Object.optInt("IsBooking")); // 是否已预约
                        // optDouble gives NaN when CoursePrice is absent, and NaN fails every
                        // price > 0 test below, so such a course is handled like a free one.
                        liveInfo.setCoursePrice(Object.optDouble("CoursePrice"));

                        liveInfo.masterId = Object.optInt("HeadMasterId");
                        liveInfo.Kickout = Object.optInt("Kickout");

                        liveInfo.setQQOrWeChat(Object.optInt("QQOrWeChat"));
                        liveInfo.setIsNeedZhuLi(Object.optInt("IsNeedZhuLi"));

                        list.add(liveInfo);
                    }
                    // The parsed list travels to the handler as message.obj and is only copied
                    // into mLivePlayInfoList there.
                    message.what = Success;
                    message.obj = list;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);

            }
        }
    }

    /**
     * Returns the first row as the teacher name followed by the short title in 《》, so teacher A
     * and title B give "A《B》"; an empty or unloaded list gives "".
     */
    public String getFirstCourseMsg() {
        if (mLivePlayInfoList != null && mLivePlayInfoList.size() != 0) {
            return mLivePlayInfoList.get(0).getTeacherName() +
                    "《" +
                    mLivePlayInfoList.get(0).getShortSlogan() +
                    "》";
        }
        return "";
    }

    /**
     * Same first-row lookup, returning only the teacher name, or "" when there are no rows.
     */
    public String getFirstCoureTitcherName() {
        if (mLivePlayInfoList != null && mLivePlayInfoList.size() != 0) {
            return mLivePlayInfoList.get(0).getTeacherName();
        }
        return "";
    }

    /**
     * Renders mLivePlayInfoList directly. The click handlers in each row edit that row's
     * LivePlayInfo and then call notifyDataSetChanged to redraw it.
     */
    class LivePlayAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            // The view type is the row's IsNeedZhuLi value, so 0 and 1 select the two layouts
            // counted by getViewTypeCount.
            return mLivePlayInfoList.get(position).getIsNeedZhuLi();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final LivePlayInfo livePlayInfo = mLivePlayInfoList.get(position);
            ViewHolder viewHolderCahche;

            // Type 1 rows use the zhuli layout and every other value uses the standard layout;
            // because the type matches, a recycled convertView comes from a row of the same type.
            int resId = getItemViewType(position) == 1
                    ? R.layout.new_adpter_live_zhuli_item
                    : R.layout.new_adpter_live_play_item_mask;


            // Views are looked up once per inflated row and kept in a ViewHolder tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(resId, null);
                viewHolderCahche = new ViewHolder();
                viewHolderCahche.llWrapperView = (LinearLayout) convertView.findViewById(R.id.ll_live_wrapper);
                viewHolderCahche.ImHeadPhoto = (CircleImageView) convertView.findViewById(R.id.ImHeadPhone);
                viewHolderCahche.TvSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
                viewHolderCahche.TvPlayTime = (TextView) convertView.findViewById(R.id.tv_play_time);
                viewHolderCahche.ImPlayState = (ImageView) convertView.findViewById(R.id.Im_play_state_name);
                viewHolderCahche.TvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
                viewHolderCahche.ReMain = (RelativeLayout) convertView.findViewById(R.id.re_main);

                viewHolderCahche.LinOrderNumber = (LinearLayout) convertView.findViewById(R.id.lin_order_number);
                viewHolderCahche.TvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                viewHolderCahche.TvAnimationAdd = ((TextView) convertView.findViewById(R.id.live_near_animation_add));
                viewHolderCahche.TvAnimationDifference = ((TextView) convertView.findViewById(R.id.live_near_animation_difference));

                viewHolderCahche.LinOrderLimit = (LinearLayout) convertView.findViewById(R.id.lin_order_Limit);
                viewHolderCahche.TvRemainNumber = (TextView) convertView.findViewById(R.id.tv_remain_number);
                viewHolderCahche.TvUpperLimitNumber = (TextView) convertView.findViewById(R.id.tv_Upper_limit_number);
                viewHolderCahche.ImOrderFull = (ImageView) convertView.findViewById(R.id.im_order_full);

                viewHolderCahche.tv_live_buy = (TextView) convertView.findViewById(R.id.tv_live_buy);
                convertView.setTag(viewHolderCahche);
            } else {
                viewHolderCahche = (ViewHolder) convertView.getTag();
            }

            if (livePlayInfo.getIsNeedZhuLi() == 1) {
                // A lone type-1 row gets no background; with other rows present it gets a white
                // background.
                if(mLivePlayInfoList.size() == 1){
                    viewHolderCahche.llWrapperView.setBackground(null);
                }else{
                    //设置背景 色
                    viewHolderCahche.llWrapperView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                }
                // Two spaces are put before the title and the first one is replaced by the VIP
                // icon span, leaving one space between icon and text; the icon is sized 38 × 14
                // dp.
                SpannableString spannableString = new SpannableString("  " + livePlayInfo.getSubjectName());
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_vip);
                drawable.setBounds(0, 0, PixelsUtil.dip2px(getContext(), 38.0F), PixelsUtil.dip2px(getContext(), 14.0F)); //设置边界
                CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolderCahche.TvSubjectName.setText(spannableString);
            } else {
                viewHolderCahche.TvSubjectName.setText(livePlayInfo.getSubjectName());
            }

            viewHolderCahche.TvPlayTime.setText(livePlayInfo.getPlayTime());
            viewHolderCahche.TvTeacher.setText("主讲：" + livePlayInfo.getTeacherName());
            ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(), viewHolderCahche.ImHeadPhoto, Utils.optionshead);

            // Both booking panels are filled here and the state switch below decides which one is
            // visible.
            viewHolderCahche.TvOrderNumber.setText(livePlayInfo.getBookingNum() + "");
            viewHolderCahche.TvRemainNumber.setText(livePlayInfo.getRemainBookingNum() + "");
            viewHolderCahche.TvUpperLimitNumber.setText(livePlayInfo.getLimitBookingNum() + "");
            // The price is truncated to an int, so 9.9 shows as "9元约".
            viewHolderCahche.tv_live_buy.setText(((int)livePlayInfo.getCoursePrice()) + "元约");
            // State 0 and 1 show the bookable icons, 2 the playing animation, 3 the ended icon and
            // 5 the full badge. A state with no case leaves the views as the recycled row last set
            // them.
            switch (livePlayInfo.getPlayState()) {
                case 0:
                    int unorderZhuliDrawable = R.drawable.new_live_unorder_jp;
                    viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1 ? unorderZhuliDrawable : R.drawable.new_live_unorder);
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);

                    // Any non-zero IsShowBookingNum shows the remaining and limit numbers instead
                    // of the total.
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        //isShowBookingNum 为 0 显示已预约人数
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }

                    break;
                case 1:
                    int orderZhuliDrawable = R.drawable.new_live_order_jp;
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);

                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        //isShowBookingNum 为 0 显示已预约人数
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }

                    viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1 ? orderZhuliDrawable : R.drawable.new_live_order);
                    break;
                case 2:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1 ? R.drawable.new_live_playing_jp : R.drawable.new_live_playing);
                    // The playing drawable is cast to AnimationDrawable and started, so the
                    // new_live_playing resources must be frame animations or this cast throws.
                    AnimationDrawable drawableay = (AnimationDrawable) viewHolderCahche.ImPlayState.getDrawable();
                    drawableay.start();
                    break;
                case 3:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                    viewHolderCahche.LinOrderLimit.setVisibility
                            (View.GONE);
                    viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_over);
                    break;
                case 5:
                    // State 5 shows the full badge, while the icon still reflects whether this
                    // user already booked.
                    viewHolderCahche.ImOrderFull.setVisibility(View.VISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        //isShowBookingNum 为 0 显示已预约人数
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    if (livePlayInfo.getIsBooking() == 0) {//0表示未预约" : "1"表示已预约
                        viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1 ? R.drawable.new_live_unorder_jp : R.drawable.new_live_unorder);
                    } else {
                        viewHolderCahche.ImPlayState.setImageResource(livePlayInfo.getIsNeedZhuLi() == 1 ? R.drawable.new_live_order_jp : R.drawable.new_live_order);
                    }
                    break;
            }
            // The buy button replaces the state icon only for a paid, unbooked, standard course
            // that is neither playing (2) nor ended (3). For example price 20, IsBooking 0, state
            // 0 and IsNeedZhuLi 0 show "20元约".
            if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3 && livePlayInfo.getIsNeedZhuLi() != 1) {
                viewHolderCahche.tv_live_buy.setVisibility(View.VISIBLE);
                viewHolderCahche.ImPlayState.setVisibility(View.GONE);
            } else {
                viewHolderCahche.tv_live_buy.setVisibility(View.GONE);
                viewHolderCahche.ImPlayState.setVisibility(View.VISIBLE);
            }

            // A final copy of the holder so the click listeners below can reach it.
            final ViewHolder viewHolderCahche1 = viewHolderCahche;
            viewHolderCahche.tv_live_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action runs inside TouristManager's callback: a full course only shows a
                    // toast, and a type-1 course does nothing here.
                    TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            if (livePlayInfo.getPlayState() == 5) {
                                CustomToast.show(getActivity(), "预约已满~");
                            } else if (livePlayInfo.getIsNeedZhuLi() != 1) {
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                // Request code 273 is shared with startWebLive and
                                // showCancelDialog; onActivityResult reloads the list when any of
                                // them returns RESULT_OK.
                                startActivityForResult(intent, 273);
                            }
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The icon click changes the row through OnPlayStateClick and then redraws the list,
            // so the new state shows at once.
            viewHolderCahche.ImPlayState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnPlayStateClick(viewHolderCahche1, livePlayInfo);
                    notifyDataSetChanged();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row click opens a purchase flow under the same price, booking and state
                    // test as the buy button, but without the IsNeedZhuLi condition. Type-1 rows
                    // go to SubscribeActivity and others to the course detail screen; rows that
                    // fail the test behave like an icon click.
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
                                    startActivityForResult(intent, 273);
                                }
                            }
                        });
                    } else {
                        OnPlayStateClick(viewHolderCahche1, livePlayInfo);
                        notifyDataSetChanged();
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }

    /**
     * One instance per inflated row, stored as the row view's tag.
     */
    class ViewHolder {

        CircleImageView ImHeadPhoto;//头像
        TextView TvSubjectName;//主题
        TextView TvPlayTime; //播放时间
        ImageView ImPlayState; //直播状态
        TextView TvTeacher; //老师名字
        RelativeLayout ReMain;

        LinearLayout LinOrderNumber;//预约总人数
        TextView TvOrderNumber;    //人数
        TextView TvAnimationAdd;  //加数字动画
        TextView TvAnimationDifference;//减数字动画

        LinearLayout LinOrderLimit; //预约限制
        TextView TvRemainNumber;//预约没有满员剩余位置
        TextView TvUpperLimitNumber;//上限位置
        ImageView ImOrderFull; //是否满了

        TextView tv_live_buy;//预约购买
        LinearLayout llWrapperView;//内容包装view
    }

    private void startPraiseActivity() {
        Uri uri = Uri.parse("market://details?id=" + Utils.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Applies a tap on a row according to its PlayState. It may change the LivePlayInfo in memory,
     * play the +1 or -1 animation, show a toast, open another screen or send a booking request.
     * Most paths run inside a TouristManager callback, and the caller redraws the list as soon as
     * this method returns.
     */
    private void OnPlayStateClick(final ViewHolder viewHolderCahche, final LivePlayInfo livePlayInfo) {
        if (livePlayInfo.getPlayState() == 0) {//未上课,可以预约
            // For state 0 the current time picks the branch: before dataStartTime it books, after
            // dataEndTime it marks the row ended, and in between it treats the live as started and
            // opens the room.
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
                if (livePlayInfo.getIsNeedZhuLi() == 1) {
                    toSubscribeActivity(livePlayInfo);
                } else {
                    TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // The +1 text is shown, animated, and hidden again by a posted
                            // runnable after 1000 ms.
                            viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
                                }
                            }, 1000);
                            MobclickAgent.onEvent(getActivity(), "V3_live_today_order");
                            CustomToast.show(getActivity(), "预约成功");
                            // Counts are updated locally before the server call. For
                            // RemainBookingNum 1 and LimitBookingNum 50, remain becomes 0 and the
                            // state becomes 5 (full); with LimitBookingNum 0 the state becomes 1
                            // whatever the remaining count.
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
                            livePlayInfo.setIsBooking(1);//0表示未预约" : "1"表示已预约
                            if (livePlayInfo.getRemainBookingNum() <= 0) {
                                if (livePlayInfo.getLimitBookingNum() != 0) {
                                    livePlayInfo.setPlayState(5);
                                } else {
                                    livePlayInfo.setPlayState(1);
                                }
                            } else {
                                livePlayInfo.setPlayState(1);
                            }
                            // Flag 0 is the booking request; the cancel paths send 1.
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
                        }
                    }, 4);
                }
            } else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {//直播已结束
                TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        CustomToast.show(getActivity(), "直播已结束,无法为您预约");
                        livePlayInfo.setPlayState(3);
                    }
                }, 4);
            } else {//直播已开播，点击进入直播间
                // IsEnd is true once mLiveNum has reached mTotalLiveNum, for example 3 of 3; it is
                // passed to TouristManager together with the room-entry arguments.
                boolean IsEnd = (TouristManager.mTotalLiveNum <= TouristManager.mLiveNum);
                TouristManager.onClick(getActivity(), 2, 8, IsEnd, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // The row is marked playing before IntentLivePlay checks whether the user
                        // may enter.
                        livePlayInfo.setPlayState(2);
                        IntentLivePlay(livePlayInfo);
                    }
                }, 4);
            }
        } else if (livePlayInfo.getPlayState() == 1) {//预约课程
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    if (livePlayInfo.getIsNeedZhuLi() == 1) {
                        toSubscribeActivity(livePlayInfo);
                    } else {
                        // A paid booking can't be cancelled from the list. Only a free course runs
                        // the -1 animation, reverts the counts and sends flag 1.
                        if (livePlayInfo.getCoursePrice() > 0) {
                            CustomToast.show(getActivity(), "您已预约~");
                        } else {
                            viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                                }
                            }, 1000);
                            CustomToast.show(getActivity(), "预约已取消");
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                            livePlayInfo.setPlayState(0);
                            livePlayInfo.setIsBooking(0);
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                        }
                    }
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 2) {//直播中,点击播放
            // A type-1 course that the user didn't book stops here with a toast, before
            // TouristManager is asked.
            if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsNeedZhuLi() == 1) {
                CustomToast.show(getActivity(), "您未提前集满人情，无法继续观看，下次加油哦！");
                return;
            }
            boolean IsEnd = (TouristManager.mTotalLiveNum <= TouristManager.mLiveNum);
            TouristManager.onClick(getActivity(), 2, 8, IsEnd, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // The end time is checked again when the callback runs, so a row that ended
                    // since loading is marked 3 instead of opened.
                    if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                        CustomToast.show(getActivity(), "直播已结束");
                        livePlayInfo.setPlayState(3);
                    } else {
                        // An unbooked paid live asks the user to book first through
                        // showCancelDialog; otherwise IntentLivePlay applies its own checks.
                        if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
                            showCancelDialog(livePlayInfo);
                        } else {
                            IntentLivePlay(livePlayInfo);
                        }
                    }
                }

            }, 4);
        } else if (livePlayInfo.getPlayState() == 3) {//直播已结束
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    CustomToast.show(getActivity(), "直播已结束");
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 5) {//预约已满
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // In a full course, a booked free standard course can be cancelled, which
                    // frees a place (remain +1) and returns the row to state 0. A booked paid
                    // course only gets a toast, and an unbooked user is told the course is full.
                    if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
                        if (livePlayInfo.getIsNeedZhuLi() == 1) {
                            toSubscribeActivity(livePlayInfo);
                        } else {
                            viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                                }
                            }, 1000);
                            CustomToast.show(getActivity(), "预约已取消");
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                            // As when cancelling from state 1, IsBooking is reset, so the row
                            // drops its booked flag when the state returns to 0.
                            livePlayInfo.setPlayState(0);
                            livePlayInfo.setIsBooking(0);
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                        }
                    } else if (livePlayInfo.getIsBooking() == 1) {//0表示未预约" : "1"表示已预约
                        if (livePlayInfo.getIsNeedZhuLi() == 1) {
                            toSubscribeActivity(livePlayInfo);
                        } else {
                            CustomToast.show(getActivity(), "您已预约~");
                        }
                    } else {
                        CustomToast.show(getActivity(), "预约已满");
                    }
                }
            }, 4);
        }
    }

    /**
     * Opens SubscribeActivity for the course ID and records an analytics event.
     */
    private void toSubscribeActivity(LivePlayInfo livePlayInfo) {
        Intent intent = new Intent(getContext(), SubscribeActivity.class);
        intent.putExtra("CourseId", livePlayInfo.getCourseID());
        getActivity().startActivity(intent);
        MobclickAgent.onEvent(getContext(), "live_list_today_jingpin");
    }

    /**
     * Checks that the row may be entered and opens it: unbooked users are refused when
     * IsBookingJoinRoom is 1, Kickout 1 refuses everyone, and OpenWebAndroid decides between the
     * web page and PlayerLiveActivity.
     */
    private void IntentLivePlay(LivePlayInfo livePlayInfo) {

        if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsBookingJoinRoom() == 1) {
            CustomToast.show(getActivity(), "抱歉，您未预约！");
            return;
        }
        MobclickAgent.onEvent(getActivity(), "V3_live_today_IntentLivePlay");
        if (livePlayInfo.Kickout == 1) {
            CustomToast.show(getActivity(), "抱歉，您无法进入本场直播！");
            return;
        }
        if (livePlayInfo.isOpenWebAndroid()) {
            startWebLive(livePlayInfo);
        } else {
            Intent intent = new Intent();
            intent.putExtra("Flag", true);
            // The whole LivePlayInfo goes as an extra, so that class must be Parcelable or
            // Serializable for putExtra to accept it.
            intent.putExtra("liveinfo", livePlayInfo);
            intent.putExtra("EnterType", 2);
            intent.setClass(getActivity(), PlayerLiveActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sends one booking change for a course, where flag 0 books and 1 cancels as the callers pass
     * it. The list already shows the change, so success only logs, while a MsgCode other than 1 or
     * any exception reloads the list from the server.
     */
    class OrderCurserRunnable implements Runnable {
        LivePlayInfo livePlayInfo;
        int flag;

        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
            this.livePlayInfo = livePlayInfo;
            this.flag = flag;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            // The booking endpoint string is a format filled in order with the course ID and the
            // flag, both as strings.
            String url = String.format(
                    getString(R.string.url_zhibo_booking),
                    livePlayInfo.getCourseID() + "", flag + "");
            try {
                HttpDownload hd = new HttpDownload(url);
                String ret = hd.getContent();
                JSONObject retObj = new JSONObject(ret);
                int msgCode = retObj.optInt("MsgCode");
                if (msgCode == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("OrderCurser", "Success");
                        }
                    });
                } else {
                    // A failed reply reloads the list, so it shows the server's state again.
                    Utils.executeTask(new LiveCourseListRunnable());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.executeTask(new LiveCourseListRunnable());
            }
        }
    }

    protected void refreshBtnState() {
        for (int i = 0; i < mLivePlayInfoList.size(); i++) {
            LivePlayInfo livePlayInfo = mLivePlayInfoList.get(i);
            if (livePlayInfo.getPlayState() != 3 && livePlayInfo.getPlayState() != 5) {
                return;
            }
        }
    }

    /**
     * Opens the live in WebviewActivity with the user's display name appended as the nickName
     * query parameter.
     */
    private void startWebLive(LivePlayInfo liveCourseInfo) {
        String nickName = ExamApplication.getAccountInfo().nickName;
        // An empty nickname falls back to the account's user name.
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        // When Utils.isPhone1 accepts the name, an 11-character value keeps its first 3 and last 4
        // characters around "****". A shorter value makes substring throw, which is caught and
        // leaves the name unmasked.
        if (Utils.isPhone1(nickName)) {
            try {
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent lIntent = new Intent();
        lIntent.putExtra("Type", "Live");
        lIntent.putExtra("Title", liveCourseInfo.getShortSlogan());
        lIntent.putExtra("Url", liveCourseInfo.getLiveUrl() + "?nickName=" + nickName);
        lIntent.setClass(getActivity(), WebviewActivity.class);
        startActivityForResult(lIntent, 273);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 273 with RESULT_OK is handled: it shows a success toast and reloads
        // the list so the new booking state comes from the server.
        if (requestCode == 273) {
            if (resultCode == getActivity().RESULT_OK) {
                Log.v("onActivityResult", "Success--onActivityResult--TodayLive");
                CustomToast.show(getActivity(), "预约成功~");
                Utils.executeTask(new LiveCourseListRunnable());
            }
        }
    }

    // 未预约付费课程时提示预约观看的dialog
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        // The right button opens the course detail screen with request code 273 through
        // TouristManager; the left button does nothing beyond OnDialogListener's own handling.
        new DialogUtils(getActivity(), 2, "您未预约此课程,现在预约马上可观看直播!", new String[]{"遗憾错过", "立即观看"}, false, new OnDialogListener() {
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
                        startActivityForResult(intent, 273);
                    }
                });
            }
        });

    }

    /**
     * Public reload entry. It does nothing until initData has created the adapter, then shows the
     * loading view and fetches again.
     */
    public void initRefresh() {
        if (mLivePlayAdapter == null) {
            return;
        }
        showHideLoading(true);
        Utils.executeTask(new LiveCourseListRunnable());
    }

    /**
     * Reloads only when the last load left the list empty or finished while the fragment was
     * detached, so a filled list isn't fetched again.
     */
    public void refreshDataNull() {
        if (bDataCreate) {
            Log.v("refreshDataNull", "TodayLiveFrament :: ");
            initRefresh();
        }
    }
}
