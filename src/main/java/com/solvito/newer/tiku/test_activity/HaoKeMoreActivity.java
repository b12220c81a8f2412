/*
 * Shows a page with today's live classes, a horizontal strip of three-stage courses, a VIP course
 * list and a draggable floating video window. Worker runnables fetch JSON through HttpDownload and
 * post results to Handlers, which fill the lists and switch layouts on the main thread. onCreate
 * starts the floating-config and course-list loads, and every onResume reloads today's list. A tap
 * on a live row goes through OnPlayStateClick, which changes the LivePlayInfo in place and then
 * books or cancels on the server, opens a live room, or asks VodSite for a replay object that
 * onVodObject hands to the player. The floating window appears only after the config reply and
 * today's list have both arrived and no class is live, among other conditions.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.JpRecyclerAdapter;
import com.solvito.newer.tiku.bean.ThreeScoreListData;
import com.solvito.newer.tiku.control.StackControl;
import com.solvito.newer.tiku.dialog.VipInviteDialog;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.activity.CCPlayCommentActivity2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.AllLivePackageListActivity;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.live.vod.TeacheMsgInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MoveLayout1;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.NewsRecyclerView;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件描述：好课页  直播更多
 */
public class HaoKeMoreActivity extends FragmentActivity implements View.OnClickListener, VodSite.OnVodListener{
    private ImageView back;//返回
    private LinearLayout more_live;//更多直播
    private MyListView mMyListView;//今日直播列表
    private NewsRecyclerView mjpRecyclerView;//三结课程
    private VodSite vodSite;//点播回放相关
    /**
     * Read by LivePlayAdapter for every count and position; mLiveHandler clears and refills this
     * same list object, so the adapter sees new rows without being handed a new list.
     */
    private List<LivePlayInfo> mLivePlayInfoList;//今日直播的数据源
    private LivePlayAdapter mLivePlayAdapter;//今日直播的适配器
    private MoveLayout1 vod_layout;//右下方移动布局
    private ImageView float_img;//右下方移动布局中的图片
    private ImageView mClose;//右下方移动布局中的关闭按钮
    private MyScrollView scroll_view;
    private RelativeLayout empty_layout;//空布局
    private LinearLayout zhibo_layout;
    private LinearLayout vip_layout;
    /**
     * Filled only by mHandler on the main thread from the list AllLiveRunnable builds on a worker
     * thread; AllLiveAdapter reads it directly.
     */
    private List<AllLiveVodInfo> mAllLiveList;//vip列表数据源
    private AllLiveAdapter mAllLiveAdapter;//vip列表适配器
    private MyListView mVipListview;//vip列表
    /**
     * mTeacherId, mCourseId, mMasterID and defaultShowVedio carry the row of the latest replay tap
     * over to onVodObject; each replay tap overwrites them, so the newest request wins.
     */
    private String mTeacherId = "";//通过进入直播间要传递
    private String mCourseId = "";//通过进入直播间要传递
    private int mMasterID = -1;//通过进入直播间要传递
    private boolean defaultShowVedio;//通过进入直播间要传递
    /**
     * Shown at the end of onCreate and dismissed only by mLiveHandler, on either its success or
     * its failure message.
     */
    private MyDialog dialog;//加载中弹窗
    private JpRecyclerAdapter mJPRecyclerAdapter;//三结课程的适配器
    /**
     * Set by mLiveHandler to true only when no listed class has play state 2. It starts false, so
     * a floating-config reply that arrives before today's list cannot show the window;
     * mLiveHandler re-sends Floating_Success after setting it.
     */
    private boolean mIsShowLiveDialog = false;
    /**
     * Written by GetFloatingVideoConfigRunnalbe on a worker thread and read on the main thread
     * when the floating window is tapped; a value of -1 makes the runnable report failure.
     */
    private int FloatingVideoConfigId;//悬浮窗配置信息的id
    private String MainVideo;//悬浮窗主视频
    private String ShortVideo;//悬浮窗短视频
    /**
     * Stays empty until a config reply sets it; the floating handler keeps the window hidden while
     * it is empty or holds the text "null".
     */
    private String GIF = "";//悬浮窗图片
    private int TotalCount;//悬浮窗配置返回的数据
    /**
     * Sent as the "qudao" extra when the window is tapped; it keeps 0 unless the reply carries a
     * Position key.
     */
    private int position;//悬浮窗配置返回的数据
    /**
     * Decides whether the close icon appears when the floating window is shown.
     */
    private boolean CloseButton;//悬浮窗是否显示关闭按钮
    private Animation mPanimation;
    private Animation mDanimation;
    /**
     * Stays false unless the config reply has a CanEval key; passed in the player bundle on tap.
     */
    private boolean canEval;
    /**
     * Holds one key per subject, "mIsCloseSet" plus ExamApplication.subjectParentId, added when
     * the user closes the floating window. The floating handler skips showing it for a subject in
     * the set. The set belongs to this instance, so a new instance of the page starts with it
     * empty.
     */
    private HashSet<String> mIsCloseSet = new HashSet<>();//是否关闭集合
    /**
     * Month and day only, so getView compares calendar days by their MM/dd text and the year plays
     * no part.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");//时间格式为月份/天
    private SimpleDateFormat sdflive = new SimpleDateFormat("yyyy-MM-dd");//时间格式为年-月-日
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExamApplication.wanwenTime = 0;
        StatusBarUtil.setTransparent(HaoKeMoreActivity.this);
        StatusBarUtil.setAndroidNativeLightStatusBar(HaoKeMoreActivity.this, true);
        setContentView(R.layout.activity_haoke_more);
        ExamApplication.mActivityList.add(HaoKeMoreActivity.this);
        dialog = new MyDialog(HaoKeMoreActivity.this, R.style.dialog);
        dialog.setTextTip("加载中");
        //多层次课程各种动画
        mPanimation = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);
        // Two separate instances of the same animation resource: mPanimation plays on the booking
        // label and mDanimation on the cancel label, so each label runs its own Animation object.
        mDanimation = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);
        // Views and adapters have to exist before the loads below start, because the handlers
        // write straight into them when replies arrive.
        initView();
        dialog.show();
        //悬浮窗基本信息数据加载
        Utils.executeTask(new GetFloatingVideoConfigRunnalbe());
        //课程列表接口
        Utils.executeTask(new AllLiveRunnable());
    }

    /**
     * Runs after onCreate and again on every return to the page, so the page scrolls back to the
     * top and today's list is fetched anew each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //滚动到顶部
        scroll_view.smoothScrollTo(0, 0);
        //刷新今日直播接口
        Utils.executeTask(new LiveCourseListRunnable());
    }


    /**
     * 初始化控件
     */
    private void initView() {
        //返回
        back = (ImageView) findViewById(R.id.back);
        //更多直播
        more_live = (LinearLayout) findViewById(R.id.more_live);
        //今日直播
        mMyListView = (MyListView) findViewById(R.id.listview);
        //三结课程
        mjpRecyclerView = (NewsRecyclerView) findViewById(R.id.jp_recycler_view);
        //点播
        vodSite = new VodSite(this);
        //点播监听
        vodSite.setVodListener(this);
        // The list and its adapter are created before any load runs, so mLiveHandler can always
        // clear and refill this object.
        mLivePlayInfoList = new ArrayList<>();
        mLivePlayAdapter = new LivePlayAdapter();
        mMyListView.setAdapter(mLivePlayAdapter);
        //右下角弹窗
        vod_layout = (MoveLayout1) findViewById(R.id.vod_layout);
        vod_layout.setMoveBottom(1);
        float_img = (ImageView) findViewById(R.id.float_img);
        mClose = (ImageView) findViewById(R.id.close);
        // Hides the floating window and records the current subject in mIsCloseSet, so later
        // Floating_Success messages keep it hidden for that subject.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(HaoKeMoreActivity.this, "Livebroadcast_Floatingwindow_close");
                vod_layout.setVisibility(View.GONE);
                mIsCloseSet.add("mIsCloseSet" + ExamApplication.subjectParentId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        scroll_view = findViewById(R.id.scroll_view);
        //空布局
        empty_layout = findViewById(R.id.empty_layout);
        //直播布局
        zhibo_layout = findViewById(R.id.zhibo_layout);
        //vip布局
        vip_layout = findViewById(R.id.vip_layout);
        mVipListview = (MyListView) findViewById(R.id.vip_listview);
        mAllLiveList = new ArrayList<>();
        mAllLiveAdapter = new AllLiveAdapter();
        mVipListview.setAdapter(mAllLiveAdapter);
        // The three-stage courses scroll sideways; the adapter starts empty and is filled later by
        // createJPSanJieKeLayout.
        mjpRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mJPRecyclerAdapter = new JpRecyclerAdapter(this);
        mjpRecyclerView.setAdapter(mJPRecyclerAdapter);
        back.setOnClickListener(this);
        more_live.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only back and more_live use this activity as their listener; other views get their own
        // anonymous listeners. The analytics helper is called for every id, including ones the
        // switch ignores.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more_live://进入全部直播页面
                startActivity(new Intent(HaoKeMoreActivity.this, StudyLiveActivity.class));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    protected void onDestroy() {
        // Drops messages already queued on mLiveHandler and FloatingVideoConfigHandler before the
        // activity is destroyed, so those queued replies do not touch this page's views.
        if(mLiveHandler != null){
            mLiveHandler.removeCallbacksAndMessages(null);
        }
        if(FloatingVideoConfigHandler != null){
            FloatingVideoConfigHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

    }

    /**
     * 加载三结课程数据，有开放的课程时刷新列表
     */
    private void createJPSanJieKeLayout() {
        // The callback receives the full three-stage list. openList only decides whether to
        // refresh: when at least one item has status 1, the adapter gets the whole list, open and
        // not open alike. An empty list, or one with no status-1 item, leaves the strip as it was.
        StackControl.getInstance(this).getThreeSourceData(list -> {
            if (!ListUtils.isEmpty(list)) {
                List<ThreeScoreListData> openList = new ArrayList<>();
                for (ThreeScoreListData data : list) {
                    if (data.getStatus() == 1) {
                        openList.add(data);
                    }
                }
                if (!ListUtils.isEmpty(openList)) {
                    mJPRecyclerAdapter.refreshData(list, true);
                }
            }
        });
    }

    /**
     * 加载课程列表数据
     */
    class AllLiveRunnable implements Runnable {
        @Override
        public void run() {
            // The placeholder in the package course-list URL is filled with "1", and the final URL
            // is logged before download.
            String urlString = String.format(getString(R.string.url_webcast_GetCourseList4Package), "1");
            android.util.Log.v("AllLiveFragment", "url :: " + urlString);
            try {
                HttpDownload down = new HttpDownload(urlString);
                String content = down.getContent();
                android.util.Log.v("AllLiveFragment", "content :: " + content);
                JSONObject jsonObject;

                // A parse error, or a key that getJSONArray or getInt cannot find, throws here;
                // the catch turns it into a Failed message for mHandler.
                jsonObject = new JSONObject(content);
                int MsgCode = jsonObject.optInt("MsgCode");
                // Only MsgCode 1 builds a list; any other code, including a missing one that
                // optInt reads as 0, sends Failed.
                if (MsgCode == 1) {
                    //列表
                    List<AllLiveVodInfo> newList = new ArrayList<AllLiveVodInfo>();
                    JSONArray jsonArray = jsonObject.getJSONArray("WebcastCourseList");
                    // Read once per reply and copied into every item below; because getInt throws
                    // when the key is absent, the whole reply then fails.
                    int isShow = jsonObject.getInt("IsShowCollectBuyCount");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
                        JSONObject infoObj = jsonArray.getJSONObject(i);
                        allLiveVodInfo.setBeginCourseDateStr(infoObj.optString("BeginCourseDateStr"));//开课日期
                        allLiveVodInfo.setBuyInfo(infoObj.optString("BuyInfo"));//假购买量
                        allLiveVodInfo.setBuyState(infoObj.optInt("BuyState"));//课程状态
                        allLiveVodInfo.setCourseName(infoObj.optString("CourseName"));//课程名称
                        allLiveVodInfo.setCoursePrice(infoObj.optString("CoursePriceInt"));//现价
                        allLiveVodInfo.setCollectionLowestPrice(infoObj.optDouble("CollectionLowestPrice"));//原价
                        allLiveVodInfo.setCourseQuantityStr(infoObj.optString("CourseQuantityStr"));//开课节数
                        allLiveVodInfo.setEndCourseDateStr(infoObj.optString("EndCourseDateStr"));//结束日期
                        allLiveVodInfo.setEndSaleDateStr(infoObj.optString("EndSaleDateStr"));//停售日期
                        allLiveVodInfo.setIsBuy(infoObj.optInt("IsBuy"));//是否购买
                        allLiveVodInfo.setSaleInfo(infoObj.optString("SaleInfo"));//停售提示语
                        allLiveVodInfo.setTeachers(infoObj.optString("Teachers"));//老师列表
                        allLiveVodInfo.setWebcastCourseId(infoObj.optString("WebcastCourseId"));//课程id
                        allLiveVodInfo.setIsRecommend(infoObj.optInt("IsRecommend"));//是否推荐 1推荐 0不推荐    如果有其他课程推荐 之前推荐的课程此时为0
                        allLiveVodInfo.setBuyInfoColor(infoObj.optString("BuyInfoColor"));//现价提示色值
                        allLiveVodInfo.setEndSaleDateStrColor(infoObj.optString("EndSaleDateStrColor"));//停售提示色值
                        allLiveVodInfo.HasCourseBook = infoObj.optInt("HasCourseBook");//是否有电子书  1有 0没有
                        allLiveVodInfo.HasAgreement = infoObj.optInt("HasAgreement");//是否有协议  1有协议 0没有协议
                        allLiveVodInfo.AgreementTitle = infoObj.optString("AgreementTitle");//协议标题
                        allLiveVodInfo.AgreementUrl = infoObj.optString("AgreementUrl");//协议url
                        allLiveVodInfo.CourseBookPrice = infoObj.optInt("CourseBookPrice");//电子书 价格
                        allLiveVodInfo.CourseNameExt = infoObj.optString("CourseNameExt");
                        allLiveVodInfo.supportBaidu = infoObj.optInt("SupportBaidu");//是否支持百度分期  1是 0增加
                        allLiveVodInfo.MaxPeriod = infoObj.optInt("MaxPeriod");//分期期数
                        allLiveVodInfo.PeriodMoney = (float) infoObj.optDouble("PeriodMoney");//每期多少钱
                        allLiveVodInfo.isTaoCan = infoObj.optInt("IsCollection");//是否是套餐 1不是套餐 2是套餐 3该课程是套餐子课程，不展开
                        allLiveVodInfo.TaoCanName = infoObj.optString("CollectionMark");//套餐 标签文案
                        allLiveVodInfo.IsShowCollectBuyCount = isShow;//该字段只在IsCollection==1 时生效，是否显示集合所有课程的最大数量
                        allLiveVodInfo.PackageType = infoObj.optInt("PackageType");//集合课类型(IsCollection=2时特意传给前端)  2单课 1套课
                        allLiveVodInfo.ShortName = infoObj.optString("ShortName");
                        allLiveVodInfo.QQOrWeChat = infoObj.optInt("QQOrWeChat");

                        // HasPreferential and PreferentialPrice are set only when their keys
                        // exist, so otherwise the item keeps whatever defaults AllLiveVodInfo
                        // gives them.
                        if (infoObj.has("HasPreferential")) {//有无优惠
                            allLiveVodInfo.HasPreferential = infoObj.optInt("HasPreferential");
                        }
                        if (infoObj.has("PreferentialPrice")) {//优惠价格
                            allLiveVodInfo.PreferentialPrice = infoObj.optDouble("PreferentialPrice");
                        }
                        allLiveVodInfo.packageId = infoObj.optInt("WebcastPackageId");


                        allLiveVodInfo.CheckCourseCountLimit = infoObj.optInt("CheckCourseCountLimit");

                        //老师
                        JSONArray jsonTeachers = infoObj.optJSONArray("WebcastTeacherList");
                        List<TeacheMsgInfo> jsonTeacherList = new ArrayList<TeacheMsgInfo>();
                        // optJSONArray gives null when WebcastTeacherList is absent or not an
                        // array; length() then throws, and the catch reports the whole reply as
                        // Failed, not just this course.
                        for (int j = 0; j < jsonTeachers.length(); j++) {
                            JSONObject oj = jsonTeachers.optJSONObject(j);
                            TeacheMsgInfo teacheMsgInfo = new TeacheMsgInfo();
                            teacheMsgInfo.setTeacherName(oj.optString("TeacherName"));
                            teacheMsgInfo.setTeacherUrl(oj.optString("TeacherUrl"));
                            jsonTeacherList.add(teacheMsgInfo);
                        }
                        allLiveVodInfo.setTeacheMsgInfoList(jsonTeacherList);
                        newList.add(allLiveVodInfo);
                        Log.v("webcastCourseIds", "WebcastCourseId : " + allLiveVodInfo.getWebcastCourseId());
                    }
                    // The list is built entirely on the worker thread and handed over as msg.obj;
                    // mHandler copies it into mAllLiveList on the main thread, so the adapter's
                    // list changes only there.
                    Message msg = new Message();
                    msg.what = Success;
                    msg.obj = newList;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Used as message codes by both mHandler and mLiveHandler; each handler has its own queue, so
     * sharing the values causes no clash.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;

    /**
     * 处理今日直播列表成功以及失败的通知
     */
    private Handler mLiveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mLiveHandler runs on the main looper, so the replies of LiveCourseListRunnable
            // update the list, layouts and loading dialog on the UI thread. Both branches dismiss
            // the dialog and show zhibo_layout.
            switch (msg.what) {
                case Success:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    zhibo_layout.setVisibility(View.VISIBLE);
                    // msg.obj is the list LiveCourseListRunnable built. The current list is
                    // cleared and refilled in place, so LivePlayAdapter, which reads
                    // mLivePlayInfoList, sees the new rows.
                    if (mLivePlayInfoList == null) {
                        mLivePlayInfoList = new ArrayList<>();
                    }
                    mLivePlayInfoList.clear();
                    mLivePlayInfoList.addAll((Collection<LivePlayInfo>) msg.obj);
                    if (mLivePlayAdapter == null) {
                        return;
                    }
                    //没有正在直播的课程时才显示悬浮窗
                    boolean noLivePlaying = true;
                    // Looks for any row with play state 2. For example, rows with states 0 and 2
                    // set noLivePlaying to false and keep the floating window hidden, while states
                    // 0 and 3 leave it true.
                    for (int i = 0; i < mLivePlayInfoList.size(); i++) {
                        if (mLivePlayInfoList.get(i).getPlayState() == 2) {
                            noLivePlaying = false;
                            break;
                        }
                    }
                    mIsShowLiveDialog = noLivePlaying;
                    // Re-sends Floating_Success so the window is checked again with the new
                    // mIsShowLiveDialog. It uses whatever config fields have arrived by then, and
                    // the window stays hidden while GIF is still empty.
                    FloatingVideoConfigHandler.sendEmptyMessage(Floating_Success);
                    // An empty reply is turned into a Failed message posted to this same handler.
                    // That message runs after the current one, and the rest of this branch still
                    // loads the three-stage strip.
                    if (mLivePlayInfoList.size() == 0) {
                        mLiveHandler.sendEmptyMessage(Failed);
                    } else {
                        empty_layout.setVisibility(View.GONE);
                        mMyListView.setVisibility(View.VISIBLE);
                        mLivePlayAdapter.notifyDataSetChanged();
                    }
                    createJPSanJieKeLayout();
                    refreshBtnState();
                    break;
                // Hides both the live list and the empty layout, and keeps the three-stage strip
                // visible.
                case Failed:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    zhibo_layout.setVisibility(View.VISIBLE);
                    mMyListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.GONE);
                    mjpRecyclerView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 服务号关注状态返回非1时弹出FuWuDialog3
     */
    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 2 (not followed) opens the dialog; 1 is ignored, and so is a reply
            // that arrives after the user has left the page.
            if (msg.what == 2 && !isFinishing() && !isDestroyed()) {
                new FuWuDialog3(HaoKeMoreActivity.this, 4).show();
            }
        }
    };

    /**
     * 处理课程列表成功以及失败的通知
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles replies for the VIP list. A non-empty list replaces the contents of
            // mAllLiveList and shows vip_layout; an empty list or Failed hides the whole section.
            switch (msg.what) {
                case Success:/*直播列表*/
                    List<AllLiveVodInfo> allVodList = (List<AllLiveVodInfo>) msg.obj;
                    if (allVodList != null && allVodList.size() > 0) {
                        vip_layout.setVisibility(View.VISIBLE);
                        mAllLiveList.clear();
                        mAllLiveList.addAll(allVodList);
                        mAllLiveAdapter.notifyDataSetChanged();
                    }else{
                        vip_layout.setVisibility(View.GONE);
                    }
                    break;
                case Failed:
                    vip_layout.setVisibility(View.GONE);
                    break;
            }

        }
    };


    /**
     * Holds the views of one today-list row; it is stored with setTag on the inflated view and
     * read back when ListView hands a recycled view to getView.
     */
    class ViewHolder {
        TextView TvUpperLimitNumber;
        LinearLayout LinOrderLimit;
        TextView TvRemainNumber;
        LinearLayout LinOrderNumber;
        TextView TvOrderNumber;
        ImageView ImPlayState;
        TextView TvPlayTime;
        RelativeLayout ReMain;
        TextView TvSubjectName;
        ImageView ImHeadPhoto;
        TextView TvTeacher;
        ImageView ImOrderFull;
        TextView TvAnimationAdd;
        TextView TvAnimationDifference;
        TextView free_lable;
        TextView tv_live_buy;
        View top_line;
        LinearLayout llWrapperView;
        View time_line;
    }

    /**
     * Reads mLivePlayInfoList directly, so mLiveHandler must finish refilling that list before it
     * calls notifyDataSetChanged.
     */
    class LivePlayAdapter extends BaseAdapter {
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
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the row's IsNeedZhuLi value. ListView expects a type from 0 to
            // getViewTypeCount() minus 1, so this value has to be 0 or 1.
            return mLivePlayInfoList.get(position).getIsNeedZhuLi();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LivePlayInfo data = mLivePlayInfoList.get(position);
            final ViewHolder viewHolderCahche;

            // A row is inflated only when no recycled view is passed in; otherwise the cached
            // holder is reused. A recycled row keeps the last item's state, so every view below is
            // set again on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(HaoKeMoreActivity.this).inflate(R.layout.new_adpter_live_play_item, null);
                viewHolderCahche = new ViewHolder();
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
                viewHolderCahche.top_line = convertView.findViewById(R.id.top_line);
                viewHolderCahche.free_lable = (TextView) convertView.findViewById(R.id.free_lable);
                viewHolderCahche.time_line = convertView.findViewById(R.id.time_line);
                convertView.setTag(viewHolderCahche);
            } else {
                viewHolderCahche = (ViewHolder) convertView.getTag();
            }

            // Rows with IsNeedZhuLi 1 hide the free label and draw an icon span over the first of
            // two leading spaces. Other rows show free_lable and begin with two transparent
            // characters. Either way the title text starts after a reserved gap.
            if (data.getIsNeedZhuLi() == 1) {
                //需要助力
                viewHolderCahche.free_lable.setVisibility(View.GONE);
                // A lone row of this kind gets no background; when the list has more rows it gets
                // white.
                if (mLivePlayInfoList.size() == 1) {
                    viewHolderCahche.llWrapperView.setBackground(null);
                } else {
                    viewHolderCahche.llWrapperView.setBackgroundColor(getResources().getColor(R.color.white));
                }
                String subjectName = "  " + data.getSubjectName();
                SpannableString spannableString = new SpannableString(subjectName);
                Drawable d = getResources().getDrawable(R.drawable.icon_vip);
                //设置Drawable的尺寸
                d.setBounds(0, 0, PixelsUtil.dip2px(HaoKeMoreActivity.this, 38), PixelsUtil.dip2px(HaoKeMoreActivity.this, 14));
                spannableString.setSpan(new CenterAlignImageSpan(d), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolderCahche.TvSubjectName.setText(spannableString);
            } else {
                //免费学
                viewHolderCahche.free_lable.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + data.getSubjectName());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                builder.setSpan(foregroundColorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolderCahche.TvSubjectName.setText(builder);
            }

            // The start time and the next three days are compared as MM/dd text. Example: it is 5
            // March and the class starts 6 March, so format is 03/06, which matches tommorrow, and
            // the label reads 明天 followed by PlayTime; a class on 9 March shows 03/09 followed by
            // PlayTime.
            String format = sdf.format(new Date(data.getDataStartTime()));
            final String today = sdf.format(new Date());
            // Tomorrow and the day after are found by adding 86,400,000 and 172,800,000 ms to the
            // current time; both sums fit in an int before they are added to the long.
            final String tommorrow = sdf.format(new Date(new Date().getTime() + 24 * 60 * 60 * 1000));
            final String DayAfterTommorrow = sdf.format(new Date(new Date().getTime() + 24 * 60 * 60 * 1000 + 24 * 60 * 60 * 1000));
            if (today.equals(format)) {
                viewHolderCahche.TvPlayTime.setText("今天 " + data.getPlayTime());
            } else if (tommorrow.equals(format)) {
                viewHolderCahche.TvPlayTime.setText("明天 " + data.getPlayTime());
            } else if (DayAfterTommorrow.equals(format)) {
                viewHolderCahche.TvPlayTime.setText("后天 " + data.getPlayTime());
            } else {
                viewHolderCahche.TvPlayTime.setText(format + " " + data.getPlayTime());
            }
            // Each number is joined to an empty string so that setText gets text; a bare int
            // passed to setText would be taken as a resource id.
            viewHolderCahche.TvTeacher.setText("" + data.getTeacherName());
            ExamApplication.imageLoader.displayImage(data.getBigTeacherUrl(), viewHolderCahche.ImHeadPhoto, Utils.optionsheadHaoKe);
            viewHolderCahche.TvOrderNumber.setText("" + data.getBookingNum());
            viewHolderCahche.TvRemainNumber.setText("" + data.getRemainBookingNum());
            viewHolderCahche.TvUpperLimitNumber.setText("" + data.getLimitBookingNum());
            // The price is cast to int before it is shown, so 9.9 appears as 9元约.
            viewHolderCahche.tv_live_buy.setText((int) data.getCoursePrice() + "元约");

            // The play state picks the icon and which booking counter is shown. The existing
            // comments mark 1 as booked, 2 as live and 3 as replay; 5 also shows ImOrderFull. When
            // IsShowBookingNum is 0 the booked count shows, otherwise the remaining and limit
            // pair. A state outside these cases keeps the recycled row's previous icon and
            // counters.
            switch (data.getPlayState()) {
                case 1://已预约
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (data.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);//截为显示
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    viewHolderCahche.ImPlayState.setImageResource(data.getIsNeedZhuLi()==1?R.drawable.new_live_order_jp : R.drawable.new_live_order);//截为已预约
                    break;
                case 2:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);//截为显示
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    viewHolderCahche.ImPlayState.setImageResource(data.getIsNeedZhuLi()==1?R.drawable.new_live_playing_jp :R.drawable.new_live_playing);//截为直播中
                    // The drawable of the playing icon must be an AnimationDrawable, or this cast
                    // throws; the animation is restarted on every bind.
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolderCahche.ImPlayState.getDrawable();
                    animationDrawable.start();
                    break;
                case 3:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);//截为显示
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    // The replay icon depends only on whether ExamApplication.vipUserStatus exists
                    // and has IsValid 1.
                    if (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1) {
                        viewHolderCahche.ImPlayState.setImageResource(R.drawable.video_ic_huifang_vip);//截为回放
                    } else {
                        viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_review);//截为回放
                    }
                    break;
                case 5:
                    viewHolderCahche.ImOrderFull.setVisibility(View.VISIBLE);
                    if (data.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);//截为显示
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    if (data.getIsBooking() == 0) {
                        viewHolderCahche.ImPlayState.setImageResource(data.getIsNeedZhuLi()==1?R.drawable.new_live_unorder_jp :R.drawable.new_live_unorder);//截为未预约
                    } else {
                        viewHolderCahche.ImPlayState.setImageResource(data.getIsNeedZhuLi()==1?R.drawable.new_live_order_jp :R.drawable.new_live_order);//截为已预约
                    }
                    break;
                case 0:
                    viewHolderCahche.ImPlayState.setImageResource(data.getIsNeedZhuLi()==1?R.drawable.new_live_unorder_jp : R.drawable.new_live_unorder);//截为未预约
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (data.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);//截为显示
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // The buy text replaces the state icon only for rows that are priced, not booked, not
            // boosted, and neither live (2) nor replay (3). Example: price 19, not booked, state 0
            // and not boosted shows 19元约; once the same row is booked, the state icon shows again.
            if (data.getCoursePrice() > 0 && (data.getIsBooking() == 0) && data.getPlayState() != 2 && data.getPlayState() != 3 && data.getIsNeedZhuLi() != 1) {
                viewHolderCahche.tv_live_buy.setVisibility(View.VISIBLE);
                viewHolderCahche.ImPlayState.setVisibility(View.GONE);
            } else {
                viewHolderCahche.tv_live_buy.setVisibility(View.GONE);
                viewHolderCahche.ImPlayState.setVisibility(View.VISIBLE);
            }

            // Listeners are attached again on every bind, so each one captures this position's
            // data and not the data a recycled row was last bound to.
            viewHolderCahche.tv_live_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TouristManager.onClick(HaoKeMoreActivity.this, 2, 10, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // Runs inside the tourist check. A full class (state 5) only shows a
                            // toast, a boosted row does nothing, and any other row opens
                            // LiveCourseDetailDialog with request code 273.
                            if (data.getPlayState() == 5) {
                                CustomToast.show(HaoKeMoreActivity.this, "预约已满~");
                                return;
                            }
                            if(data.getIsNeedZhuLi() == 1){//助力直播
                                return;
                            }
                            Intent intent2 = new Intent(HaoKeMoreActivity.this, LiveCourseDetailDialog.class);
                            intent2.putExtra("vip_course_id", "" + data.getCourseID());
                            intent2.putExtra("type", 1);
                            intent2.putExtra("flag", 3);
                            startActivityForResult(intent2, 273);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            viewHolderCahche.ImPlayState.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged follows OnPlayStateClick, so the list redraws with any
                    // state change that the click has already made.
                    OnPlayStateClick(viewHolderCahche, data);
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same test as the buy text but without the boosted check. Such
                    // priced rows open the booking flow, which is SubscribeActivity for boosted
                    // rows and the detail dialog for the rest; every other row acts as if its
                    // state icon had been tapped.
                    if (data.getCoursePrice() > 0 && (data.getIsBooking() == 0) && data.getPlayState() != 2 && data.getPlayState() != 3) {
                        TouristManager.onClick(HaoKeMoreActivity.this, 2, 10, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                if(data.getIsNeedZhuLi() == 1){//助力直播
                                    MobclickAgent.onEvent(HaoKeMoreActivity.this,"live_list_today_jingpin");
                                    Intent intent = new Intent(HaoKeMoreActivity.this, SubscribeActivity.class);
                                    intent.putExtra("CourseId",data.getCourseID());
                                    startActivity(intent);
                                    return;
                                }
                                Intent intent2 = new Intent(HaoKeMoreActivity.this, LiveCourseDetailDialog.class);
                                intent2.putExtra("vip_course_id", "" + data.getCourseID());
                                intent2.putExtra("type", 1);
                                intent2.putExtra("flag", 3);
                                startActivityForResult(intent2, 273);
                            }
                        });
                    } else {
                        OnPlayStateClick(viewHolderCahche, data);
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }
    }

    /**
     * 对今日直播预约状态的不同情况做不同响应
     *
     * @param livePlayInfo 今日直播信息
     */
    private void OnPlayStateClick(final ViewHolder viewHolderCahche, final LivePlayInfo livePlayInfo) {
        // Chooses an action by the row's play state and changes livePlayInfo in place. The adapter
        // redraws from this same object, so these setter calls decide what the list shows next.
        // Server calls run afterwards through OrderCurserRunnable.
        if (livePlayInfo.getPlayState() == 0) {
            // State 0 is split by the clock. Before the start time the class is booked; after the
            // end time it is marked as replay (3); in between it is marked live (2) and the room
            // opens. A time exactly equal to the start or the end falls into the last branch.
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
                // Boosted classes are not booked here; they open SubscribeActivity instead.
                if(livePlayInfo.getIsNeedZhuLi() == 1){
                    toSubscribeActivity(livePlayInfo);
                    return;
                }
                TouristManager.onClick(HaoKeMoreActivity.this, 2, 0, true,new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
                            }
                        }, 1000);
                        MobclickAgent.onEvent(HaoKeMoreActivity.this, "V3_live_today_order");
                        CustomToast.show(HaoKeMoreActivity.this, "预约成功");
                        Utils.executeTask(new FuWuIsFollowRunnable());
                        Set<String> tag = new LinkedHashSet<String>();
                        tag.add("BookZhibo_" + livePlayInfo.getCourseID());
                        JPushInterface.addTags(HaoKeMoreActivity.this, 1, tag);
                        // The shared counter ExamApplication.isOrderSuccess goes up with each
                        // booking here and down with each cancel in state 1.
                        ExamApplication.isOrderSuccess++;
                        // The counts change locally before the server request. Example: limit 50,
                        // remaining 1 and booked 49 become remaining 0 and booked 50, so the state
                        // turns to 5. With limit 0 the state always becomes 1, whatever the
                        // remaining count.
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
                        livePlayInfo.setIsBooking(1);
                        if(livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0){
                            livePlayInfo.setPlayState(5);
                        }else{
                            livePlayInfo.setPlayState(1);
                        }
                        // Flag 0 books the class; if the server rejects it, OrderCurserRunnable
                        // reloads today's list, which replaces these local changes.
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
                    }
                }, 4);
            } else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                TouristManager.onClick(HaoKeMoreActivity.this, 2, 0, true,new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        CustomToast.show(HaoKeMoreActivity.this, "直播已结束,无法为您预约");
                        livePlayInfo.setPlayState(3);
                    }
                }, 4);
            } else {
                TouristManager.onClick(this, 2, 8, TouristManager.mTotalLiveNum <= TouristManager.mLiveNum, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        livePlayInfo.setPlayState(2);
                        IntentLivePlay(livePlayInfo);
                    }
                }, 4);
            }
        } else if (livePlayInfo.getPlayState() == 1) {
            TouristManager.onClick(HaoKeMoreActivity.this, 2, 0, true,new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    if(livePlayInfo.getIsNeedZhuLi() == 1){
                        toSubscribeActivity(livePlayInfo);
                        return;
                    }
                    // Only free classes can be cancelled here; a priced booking (price above 0)
                    // just shows 您已预约~.
                    if (livePlayInfo.getCoursePrice() > 0) {
                        CustomToast.show(HaoKeMoreActivity.this, "您已预约~");
                    } else {
                        viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                            }
                        }, 1000);
                        CustomToast.show(HaoKeMoreActivity.this, "预约已取消");
                        Set<String> tag = new LinkedHashSet<String>();
                        tag.add("BookZhibo_" + livePlayInfo.getCourseID());
                        JPushInterface.deleteTags(HaoKeMoreActivity.this, 1, tag);
                        ExamApplication.isOrderSuccess--;
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                        livePlayInfo.setPlayState(0);
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    }
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 2)// 直播
        {
            // A boosted class that was not booked cannot be watched; this returns before any
            // tourist check.
            if(livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsNeedZhuLi() == 1){
                CustomToast.show(HaoKeMoreActivity.this, "您未提前集满人情，无法继续观看，下次加油哦！");
                return;
            }
            TouristManager.onClick(this, 2, 8, TouristManager.mTotalLiveNum <= TouristManager.mLiveNum, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // The end time is checked again when the callback runs, because the row may
                    // have stayed on screen past the end. A live class that is not booked and has
                    // a price goes to showCancelDialog; otherwise the room opens.
                    if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                        CustomToast.show(HaoKeMoreActivity.this, "直播已结束");
                        livePlayInfo.setPlayState(3);
                    } else if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
                        showCancelDialog(livePlayInfo);
                    } else {
                        IntentLivePlay(livePlayInfo);
                    }
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 3)// 回放
        {
            TouristManager.onClick(HaoKeMoreActivity.this, 2, 0, true,new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    MobclickAgent.onEvent(HaoKeMoreActivity.this, "v3_live_review");
                    // Replay is gated by VIP only when a privilege config exists and the level
                    // required for privilege 2 is above 0. In that case the user needs at least
                    // that level and RemainDays of 0 or more, or VipInviteDialog opens. In every
                    // other case the replay request goes ahead.
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                        if (VipUtils.getVipLevelByPrivilege(2) > 0) {
                            if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(2)) {
                                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                                    new VipInviteDialog(HaoKeMoreActivity.this).show();
                                    return;
                                } else {
                                    // These fields must be set before getVodObject, because
                                    // onVodObject reads them when VodSite returns the replay
                                    // object.
                                    mTeacherId = livePlayInfo.getTeacherId();
                                    mCourseId = "" + livePlayInfo.getCourseID();
                                    mMasterID = livePlayInfo.masterId;
                                    defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                                    vodSite.getVodObject(getInitParams(livePlayInfo));
                                }
                            } else {
                                new VipInviteDialog(HaoKeMoreActivity.this).show();
                            }
                        } else {
                            mTeacherId = livePlayInfo.getTeacherId();
                            mCourseId = "" + livePlayInfo.getCourseID();
                            mMasterID = livePlayInfo.masterId;
                            defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                            vodSite.getVodObject(getInitParams(livePlayInfo));
                        }
                    } else {
                        mTeacherId = livePlayInfo.getTeacherId();
                        mCourseId = "" + livePlayInfo.getCourseID();
                        mMasterID = livePlayInfo.masterId;
                        defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                        vodSite.getVodObject(getInitParams(livePlayInfo));
                    }
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 5) {
            TouristManager.onClick(HaoKeMoreActivity.this, 2, 0, true,new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // In state 5, a free booked class can be cancelled, a priced booked class only
                    // reports that it is booked, and an unbooked one reports that the class is
                    // full. Boosted booked rows open SubscribeActivity instead.
                    if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
                        if(livePlayInfo.getIsNeedZhuLi() == 1){//助力直播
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
                        CustomToast.show(HaoKeMoreActivity.this, "预约已取消");
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                        livePlayInfo.setPlayState(0);
                        // Flag 1 cancels the booking on the server.
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    } else if (livePlayInfo.getIsBooking() == 1) {
                        if(livePlayInfo.getIsNeedZhuLi() == 1){//助力直播
                            toSubscribeActivity(livePlayInfo);
                            return;
                        }
                        CustomToast.show(HaoKeMoreActivity.this, "您已预约~");
                    } else {
                        CustomToast.show(HaoKeMoreActivity.this, "预约已满");
                    }
                }
            }, 4);
        }
    }

    /**
     * Opens SubscribeActivity for the course id, then logs the same event that the row click logs
     * for boosted classes.
     */
    private void toSubscribeActivity(LivePlayInfo livePlayInfo) {
        Intent intent = new Intent(HaoKeMoreActivity.this, SubscribeActivity.class);
        intent.putExtra("CourseId",livePlayInfo.getCourseID());
        startActivity(intent);
        MobclickAgent.onEvent(HaoKeMoreActivity.this,"live_list_today_jingpin");
    }


    protected void refreshBtnState() {
        for (int i = 0; i < mLivePlayInfoList.size(); i++) {
            LivePlayInfo infoData = mLivePlayInfoList.get(i);
            int playState = infoData.getPlayState();
            if (playState == 3 || playState == 5) {
                continue;
            } else {
                break;
            }
        }

    }


    /**
     * 立即获得弹窗
     */
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        // The left button only closes the dialog. The right button goes through the tourist check
        // and opens LiveCourseDetailDialog with the same extras and request code 273 as the row
        // click.
        new DialogUtils(HaoKeMoreActivity.this, 2, "您未预约此课程,现在预约马上可观看直播!", new String[]{"遗憾错过", "立即观看"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                TouristManager.onClick(HaoKeMoreActivity.this, 2, 0, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent2 = new Intent(HaoKeMoreActivity.this, LiveCourseDetailDialog.class);
                        intent2.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                        intent2.putExtra("type", 1);
                        intent2.putExtra("flag", 3);
                        startActivityForResult(intent2, 273);
                    }
                });
            }
        });
    }

    /**
     * 根据今日直播的课程信息,决定跳转至那个页面(WebView/原生)
     *
     * @param data
     */
    private void IntentLivePlay(LivePlayInfo data) {
        // The booking rule is checked before Kickout and before the analytics event, so a user
        // turned away here logs no entry event.
        if (data.getIsBooking() == 0 && data.getIsBookingJoinRoom() == 1) {// 没有预约并且预约才可进入直播
            CustomToast.show(HaoKeMoreActivity.this, "抱歉，您未预约！");
            return;
        }
        MobclickAgent.onEvent(HaoKeMoreActivity.this, "V3_live_today_IntentLivePlay");
        if (data.Kickout == 1) {
            CustomToast.show(HaoKeMoreActivity.this, "抱歉，您无法进入本场直播！");
            return;
        }
        // OpenWebAndroid comes from ZhiboConfig and is copied to every row, so all rows of one
        // reply take the same route: WebviewActivity, or PlayerLiveActivity with the whole
        // LivePlayInfo passed as an extra.
        if (data.isOpenWebAndroid()) {//展示Web版直播
            startWebLive(data);
        } else {//展示Android原生直播
            Intent intent = new Intent();
            intent.putExtra("Flag", true);
            intent.putExtra("liveinfo", data);
            intent.putExtra("EnterType", 2);// 表示从其它页面跳转过去
            intent.setClass(HaoKeMoreActivity.this, PlayerLiveActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 通过WebView的形式进入直播
     *
     * @param data
     */
    private void startWebLive(LivePlayInfo data) {
        // The display name falls back to userName when nickName is empty. For a name that
        // Utils.isPhone1 accepts, the first three characters and characters 7 to 10 are kept, with
        // four asterisks in between, so an 11-character value keeps 7 of its characters. If the
        // string is shorter, substring throws and the catch leaves the name as it was.
        String nickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        if (Utils.isPhone1(nickName)) {
            try {
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent it = new Intent();
        it.putExtra("Type", "Live");
        it.putExtra("Title", data.getShortSlogan());
        // The name is added to the course URL as a nickName query parameter; the result uses
        // request code 273, like the detail dialog.
        it.putExtra("Url", data.getLiveUrl()+"?nickName="+nickName);
        it.setClass(this, WebviewActivity.class);
        startActivityForResult(it, 273);
    }

    /**
     * Message codes for FloatingVideoConfigHandler only; that handler has its own queue, so the
     * values do not clash with Success and Failed.
     */
    private static final int Floating_Success = 1;
    private static final int Floating_Failed = 2;
    /**
     * 逻辑控制悬浮窗的显示与隐藏
     */
    Handler FloatingVideoConfigHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Floating_Success reads the is_live_dialog_show preference (default true) into
            // ExamApplication.mIsChecked on every message. The window shows only if no class is
            // live, the preference is on, the user has not closed it for the current subject, and
            // GIF holds a URL; if any check fails, the window hides.
            switch (msg.what) {
                case Floating_Success:
                    ExamApplication.mIsChecked = MySharedPreferences.getMySharedPreferences(HaoKeMoreActivity.this).getbooleanValue("is_live_dialog_show", true);
                    if( mIsShowLiveDialog && ExamApplication.mIsChecked && !mIsCloseSet.contains("mIsCloseSet" + ExamApplication.subjectParentId)
                            && !TextUtils.isEmpty(GIF) && !"null".equals(GIF)) {
                        MobclickAgent.onEvent(HaoKeMoreActivity.this, "Livebroadcast_Floatingwindow_pageview");
                        // The layout is made visible here, then the image is loaded and the
                        // listener is bound.
                        vod_layout.setVisibility(View.VISIBLE);
                        Glide.with(HaoKeMoreActivity.this).load(GIF).into(float_img);
                        if (CloseButton) {
                            mClose.setVisibility(View.VISIBLE);
                        } else {
                            mClose.setVisibility(View.GONE);
                        }
                        // The tap listener is set again each time the window is shown. goPlay puts
                        // MainVideo, canEval and the config id in a bundle and sends TotalCount
                        // and position as extras, reading the fields at the moment of the tap.
                        vod_layout.setListener(new MoveLayout1.Listener() {

                            @Override
                            public void goPlay() {
                                MobclickAgent.onEvent(HaoKeMoreActivity.this, "Livebroadcast_Floatingwindow_click");
                                Intent intentHost = new Intent();
                                intentHost.setClass(HaoKeMoreActivity.this, CCPlayCommentActivity2.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("MainVideo", MainVideo);
                                bundle.putBoolean("canEval", canEval);
                                bundle.putInt("FloatingVideoConfigId", FloatingVideoConfigId);
                                intentHost.putExtra("TotalCount", TotalCount);
                                intentHost.putExtra("qudao", position);
                                intentHost.putExtras(bundle);
                                startActivity(intentHost);
                            }
                        });

                    } else {
                        vod_layout.setVisibility(View.GONE);
                    }

                    break;

                // Sent by the config runnable on an exception or an unusable reply; it hides the
                // window even if an earlier success had shown it.
                case Floating_Failed:
                    vod_layout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 获取悬浮窗的基本信息，包括ShortVideo（悬浮窗短视频）、MainVideo（悬浮窗主视频）等数据
     */
    class GetFloatingVideoConfigRunnalbe implements Runnable {

        @Override
        public void run() {
            // Runs on a worker thread and writes the activity's fields directly; the handler reads
            // them later on the main thread.
            String urlString = getStringURL();
            try {
                HttpDownload httpDownload = new HttpDownload(urlString);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                Log.e("msg", "getFloating: " + content);
                int iRet = jsonObject.optInt("MsgCode");
                // When MsgCode is not 1, no message is sent, so the floating layout keeps whatever
                // visibility it already had.
                if (iRet == 1) {
                    FloatingVideoConfigId = jsonObject.optInt("FloatingVideoConfigId");
                    Status = jsonObject.optBoolean("Status");
                    CloseButton = jsonObject.optBoolean("CloseButton");
                    ShortVideo = jsonObject.optString("ShortVideo");
                    MainVideo = jsonObject.optString("MainVideo");
                    TotalCount = jsonObject.optInt("TotalCount");
                    PraiseCount = jsonObject.optInt("PraiseCount");
                    GIF = jsonObject.optString("GIF");
                    EvalRatio = jsonObject.optInt("EvalRatio");
                    // CanEval and Position overwrite their fields only when the keys are present;
                    // otherwise the earlier value or the default stays.
                    if(jsonObject.has("CanEval")){
                        canEval = jsonObject.optBoolean("CanEval");
                    }
                    if(jsonObject.has("Position")){
                        position = jsonObject.optInt("Position");
                    }
                    // Success needs a non-empty ShortVideo and an id other than -1; a missing
                    // FloatingVideoConfigId reads as 0 through optInt and passes. Even after
                    // success, the handler still needs GIF and mIsShowLiveDialog before it shows
                    // anything.
                    if (!TextUtils.isEmpty(ShortVideo) && FloatingVideoConfigId != -1) {
                        FloatingVideoConfigHandler.sendEmptyMessage(Floating_Success);
                    } else {
                        FloatingVideoConfigHandler.sendEmptyMessage(Floating_Failed);
                    }
                }
            } catch (Exception e) {
                FloatingVideoConfigHandler.sendEmptyMessage(Floating_Failed);
                e.printStackTrace();
            }
        }

        private String getStringURL() {
            return (getString(R.string.url_GetFloatingVideoConfig));
        }

    }

    private boolean Status;

    /**
     * 预约或取消预约直播课程，flag 0预约 1取消
     */
    class OrderCurserRunnable implements Runnable {
        /**
         * The same row object the adapter shows; only its course id is read here.
         */
        LivePlayInfo livePlayInfo;
        int flag;

        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
            this.livePlayInfo = livePlayInfo;
            this.flag = flag;
        }

        @Override
        public void run() {
            // The course id and the flag fill the two placeholders of the booking URL as strings;
            // flag 0 comes from booking and 1 from cancelling.
            String urlString = String.format(getString(R.string.url_zhibo_booking), "" + livePlayInfo.getCourseID(), "" + flag);
            try {
                HttpDownload down = new HttpDownload(urlString);
                String content = down.getContent();
                // A failed reply reloads the today list, so it shows the server's state again.
                if (new JSONObject(content).optInt("MsgCode") != 1) {
                    Utils.executeTask(new LiveCourseListRunnable());
                }
            } catch (Exception e) {
                // An exception, for example a network error, leads to the same reload of today's
                // list.
                e.printStackTrace();
                Utils.executeTask(new LiveCourseListRunnable());
            }
        }
    }

    /**
     * 查询服务号关注状态
     */
    private class FuWuIsFollowRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String urlString = getString(R.string.url_FuWu_IsFollow);
                String content = new HttpDownload(urlString).getContent();
                // MsgCode 1 sends message 1 and any other code sends 2, which opens FuWuDialog3.
                // An exception also sends 1, so a network error never opens the dialog.
                if (new JSONObject(content).optInt("MsgCode") == 1) {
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
     * 加载今日直播列表数据
     */
    class LiveCourseListRunnable implements Runnable {
        @Override
        public void run() {
            String urlString = getString(R.string.url_GetHomeCourseList);
            try {
                HttpDownload down = new HttpDownload(urlString);
                String content = down.getContent();
                JSONObject jsonObject = new JSONObject(content);
                Log.e("TodayLiveFragment", content);
                if (jsonObject.optInt("MsgCode") == 1) {
                    // ZhiboConfig is read with getJSONObject, so a reply without it throws and is
                    // reported as Failed; its CompelPush flag is stored in
                    // ExamApplication.RapePushLive.
                    JSONObject zhiboConfig = jsonObject.getJSONObject("ZhiboConfig");
                    ExamApplication.RapePushLive = zhiboConfig.optBoolean("CompelPush");
                    JSONArray courseArray = jsonObject.getJSONArray("CourseList");
                    List<LivePlayInfo> liveList = new ArrayList<>();
                    for (int i = 0; i < courseArray.length(); i++) {
                        LivePlayInfo info = new LivePlayInfo();
                        JSONObject courseObj = courseArray.getJSONObject(i);
                        info.setOpenWebAndroid(zhiboConfig.optBoolean("OpenWebAndroid"));
                        // DefauleShowVideo 0 maps to false and any other value to true.
                        if (courseObj.optInt("DefauleShowVideo") == 0) {
                            info.setDefauleShowVideo(false);
                        } else {
                            info.setDefauleShowVideo(true);
                        }
                        info.setBookingNum(courseObj.optInt("BookingNum"));
                        // The server's start and end times are multiplied by 1000, from seconds to
                        // milliseconds, so they compare directly with System.currentTimeMillis and
                        // Date.
                        info.setDataEndTime(courseObj.optLong("dataEndTime") * 1000L);
                        info.setDataStartTime(courseObj.optLong("dataStartTime") * 1000L);
                        info.setDomain(courseObj.optString("domain"));
                        info.setJoinpwd(courseObj.optString("JoinPassword"));
                        info.setLiveUrl(courseObj.optString("CourseUrl"));
                        info.setNumber(courseObj.optString("RoomNumber"));
                        info.setPlayState(courseObj.optInt("PlayState"));
                        info.setPlayTime(courseObj.optString("PlayTime"));
                        info.setSubjectName(courseObj.optString("CourseTitle"));
                        info.setTeacherName(courseObj.optString("TeacherName"));
                        info.setUrlPhoto(courseObj.optString("TeacherUrl"));
                        info.setCourseID(courseObj.optInt("CourseID"));
                        info.setShortSlogan(courseObj.optString("ShortTitle"));
                        info.setTeacherId(courseObj.optString("TeacherId"));
                        info.setSectionId(courseObj.optString("TeacherId"));
                        info.setBigTeacherUrl(courseObj.optString("BigTeacherUrl"));
                        info.setPassword(courseObj.optString("Passwrod"));
                        info.setCourseTitle(courseObj.optString("CourseTitle"));
                        info.setWebcastid(courseObj.optString("GenseeUrl"));
                        info.setVodId(courseObj.optString("VodId"));
                        info.setLimitBookingNum(courseObj.optInt("LimitBookingNum"));
                        info.setRemainBookingNum(courseObj.optInt("RemainBookingNum"));
                        info.setIsShowBookingNum(courseObj.optInt("IsShowBookingNum"));
                        info.setIsBookingJoinRoom(courseObj.optInt("IsBookingJoinRoom"));
                        info.setIsBooking(courseObj.optInt("IsBooking"));
                        info.setCoursePrice(courseObj.optDouble("CoursePrice"));
                        info.masterId = courseObj.optInt("HeadMasterId");
                        info.Kickout = courseObj.optInt("Kickout");
                        info.setQQOrWeChat(courseObj.optInt("QQOrWeChat"));
                        info.setIsNeedZhuLi(courseObj.optInt("IsNeedZhuLi"));
                        liveList.add(info);
                        //最多取两条
                        if (i == 1) {
                            break;
                        }
                    }
                    Message msg = new Message();
                    msg.what = Success;
                    msg.obj = liveList;
                    mLiveHandler.sendMessage(msg);
                    // return skips the Failed message below, which is sent for any MsgCode other
                    // than 1.
                    return;
                }
                mLiveHandler.sendEmptyMessage(Failed);
            } catch (Exception e) {
                e.printStackTrace();
                mLiveHandler.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * vip课程列表适配器
     */
    class AllLiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAllLiveList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllLiveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated from new_adpter_all_live_item_new and recycled through a
            // ViewHolder1 kept in the tag, so every visibility below is set again on each bind.
            ViewHolder1 viewHlder = null;
            if (convertView == null) {
                viewHlder = new ViewHolder1();
                convertView = LayoutInflater.from(HaoKeMoreActivity.this).inflate(R.layout.new_adpter_all_live_item_new, null);
                viewHlder.liveVodName = (ExamTextView) convertView.findViewById(R.id.live_vod_name);//课程名称
                viewHlder.tv_course_time = (TextView) convertView.findViewById(R.id.tv_course_time);//  时间
                viewHlder.liveVodNumber = (TextView) convertView.findViewById(R.id.live_vod_number);//购买人数
                viewHlder.liveVodPrice = (TextView) convertView.findViewById(R.id.live_vod_price);//原价 有分期
                viewHlder.Lin_live_vod_price = (LinearLayout) convertView.findViewById(R.id.Lin_live_vod_price);//显示分期的布局
                viewHlder.Lin_live_vod_price_gone = (LinearLayout) convertView.findViewById(R.id.Lin_live_vod_price_gone); //不显示分期的布局
                viewHlder.liveVodPriceGone = (TextView) convertView.findViewById(R.id.live_vod_price_gone);//原价 无分期
                viewHlder.liveVodPriceState = (TextView) convertView.findViewById(R.id.live_vod_price_state);// 停售显示
                viewHlder.live_vod_price_state_fenqi = (TextView) convertView.findViewById(R.id.live_vod_price_state_fenqi);//停售显示 随布局显示隐藏
                viewHlder.live_vod_recomend = (ImageView) convertView.findViewById(R.id.live_vod_recomend);// 推荐
                viewHlder.reMain = (LinearLayout) convertView.findViewById(R.id.re_main);//总布局
                viewHlder.lin_teacher_msgs = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msgs);// 老师集合布局
                viewHlder.lin_teacher_msg1 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg1);// 老师1布局
                viewHlder.lin_teacher_msg2 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg2);// 老师2布局
                viewHlder.lin_teacher_msg3 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg3);// 老师3布局
                viewHlder.tv_teacher_msg1 = (TextView) convertView.findViewById(R.id.tv_teacher_msg1);// 老师1
                viewHlder.tv_teacher_msg2 = (TextView) convertView.findViewById(R.id.tv_teacher_msg2);// 老师2
                viewHlder.tv_teacher_msg3 = (TextView) convertView.findViewById(R.id.tv_teacher_msg3);// 老师3
                viewHlder.Im__teacher_msg1 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg1);// 老师1头像
                viewHlder.Im__teacher_msg2 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg2);// 老师2头像
                viewHlder.Im__teacher_msg3 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg3);// 老师3头像
                viewHlder.tv_baidu_fenqi_gone = (TextView) convertView.findViewById(R.id.tv_baidu_fenqi_gone);//分期X几期 随布局显示
                viewHlder.tv_baidu_fenqi = (TextView) convertView.findViewById(R.id.tv_baidu_fenqi);//分期X几期 随布局显示

                viewHlder.package_lebel = (TextView) convertView.findViewById(R.id.package_lebel);//标签
                viewHlder.line_yuanjia = convertView.findViewById(R.id.line_yuanjia);//原价
                viewHlder.yuanjia = convertView.findViewById(R.id.yuanjia);//原价布局
                viewHlder.jihe_label = convertView.findViewById(R.id.jihe_label);//集合
                convertView.setTag(viewHlder);
            } else {
                viewHlder = (ViewHolder1) convertView.getTag();
            }
            final AllLiveVodInfo allLiveVodInfo = mAllLiveList.get(position);
            // 老师
            if (allLiveVodInfo.getTeacheMsgInfoList().size() == 0) {
                viewHlder.lin_teacher_msg1.setVisibility(View.GONE);
                viewHlder.lin_teacher_msg2.setVisibility(View.GONE);
                viewHlder.lin_teacher_msg3.setVisibility(View.GONE);
            } else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 1) {
                viewHlder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                viewHlder.lin_teacher_msg2.setVisibility(View.GONE);
                viewHlder.lin_teacher_msg3.setVisibility(View.GONE);

                viewHlder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());//老师1的名字
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHlder.Im__teacher_msg1);//老师1的头像
            } else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 2) {
                viewHlder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                viewHlder.lin_teacher_msg2.setVisibility(View.VISIBLE);
                viewHlder.lin_teacher_msg3.setVisibility(View.GONE);

                viewHlder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());//老师1的名字
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHlder.Im__teacher_msg1);//老师1的头像

                viewHlder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());//老师2的名字
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), viewHlder.Im__teacher_msg2);//老师2的头像
            } else if (allLiveVodInfo.getTeacheMsgInfoList().size() >= 3) {
                viewHlder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                viewHlder.lin_teacher_msg2.setVisibility(View.VISIBLE);
                viewHlder.lin_teacher_msg3.setVisibility(View.VISIBLE);

                viewHlder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHlder.Im__teacher_msg1);//老师1的头像

                viewHlder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), viewHlder.Im__teacher_msg2);//老师2的头像

                viewHlder.tv_teacher_msg3.setText(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherUrl(), viewHlder.Im__teacher_msg3);//老师3的头像
            }


            // isTaoCan 1 shows the 集合 tag and, when CollectionMark is set, the package label; 2
            // shows only the package label; any other value clears both.
            if (allLiveVodInfo.isTaoCan == 1) {//如果是套餐的话    先判断是否显示集合所有课程信息
                if (TextUtils.isEmpty(allLiveVodInfo.TaoCanName)) {
                    viewHlder.package_lebel.setVisibility(View.GONE);
                } else {
                    viewHlder.package_lebel.setText(allLiveVodInfo.TaoCanName);
                    viewHlder.package_lebel.setVisibility(View.VISIBLE);
                }
                viewHlder.jihe_label.setVisibility(View.VISIBLE);
                viewHlder.jihe_label.setText("集合");
            } else if (allLiveVodInfo.isTaoCan == 2) {
                if (TextUtils.isEmpty(allLiveVodInfo.TaoCanName)) {
                    viewHlder.package_lebel.setVisibility(View.GONE);
                } else {
                    viewHlder.package_lebel.setText(allLiveVodInfo.TaoCanName);
                    viewHlder.package_lebel.setVisibility(View.VISIBLE);
                }
                viewHlder.jihe_label.setVisibility(View.GONE);
            } else {//单课 套课
                viewHlder.package_lebel.setText("");
                viewHlder.package_lebel.setVisibility(View.GONE);
                viewHlder.jihe_label.setVisibility(View.GONE);
            }


            // init runs on every bind before setText; the text shown is CourseNameExt, not
            // CourseName.
            viewHlder.liveVodName.init(HaoKeMoreActivity.this);
            viewHlder.liveVodName.setText(allLiveVodInfo.CourseNameExt);//课程名

            // Only rows whose isTaoCan is neither 1 nor 2 add the lesson count in brackets after
            // the date range.
            if (allLiveVodInfo.isTaoCan == 1) {//如果是套餐的话
                viewHlder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr() + " - " + allLiveVodInfo.getEndCourseDateStr());
            } else if (allLiveVodInfo.isTaoCan == 2) {//点课或者全课
                viewHlder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr() + " - " + allLiveVodInfo.getEndCourseDateStr());
            } else {
                viewHlder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr() + " - " + allLiveVodInfo.getEndCourseDateStr() + " (" + allLiveVodInfo.getCourseQuantityStr() + ")");
            }

            // A type-1 row shows the buy text only when IsShowCollectBuyCount is 1; the text is
            // parsed as HTML so that its color markup applies.
            if (allLiveVodInfo.isTaoCan == 1) {//如果是套餐的话
                if (allLiveVodInfo.IsShowCollectBuyCount == 1) {//合集的最大购买取大的
                    viewHlder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
                } else {//如果没有勾选集合所有课程的最大数量
                    viewHlder.liveVodNumber.setText("");
                }
            } else if (allLiveVodInfo.isTaoCan == 2) {//点课或者全课
                viewHlder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
            } else {
                viewHlder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
            }
            //原价
            if (allLiveVodInfo.supportBaidu == 1) {//是否是百度分期
                if (allLiveVodInfo.isTaoCan == 1) {
                    if (CommonUtils.toBigDecimal(allLiveVodInfo.getCollectionLowestPrice()).compareTo(CommonUtils.toBigDecimal(allLiveVodInfo.PreferentialPrice)) >= 0) {
                        viewHlder.liveVodPriceGone.setText("" + allLiveVodInfo.PreferentialPrice);
                        viewHlder.liveVodPrice.setText("" + allLiveVodInfo.PreferentialPrice);
                    } else {
                        viewHlder.liveVodPriceGone.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                        viewHlder.liveVodPrice.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                    }
                } else if (allLiveVodInfo.isTaoCan == 2) {//是套课
                    if (allLiveVodInfo.PackageType == 1) {//套餐
                        if (CommonUtils.toBigDecimal(allLiveVodInfo.getCollectionLowestPrice()).compareTo(CommonUtils.toBigDecimal(allLiveVodInfo.PreferentialPrice)) >= 0) {
                            viewHlder.liveVodPriceGone.setText("" + allLiveVodInfo.PreferentialPrice);
                            viewHlder.liveVodPrice.setText("" + allLiveVodInfo.PreferentialPrice);
                        } else {
                            viewHlder.liveVodPriceGone.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                            viewHlder.liveVodPrice.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                        }

                    } else if (allLiveVodInfo.PackageType == 2) {//点课
                        // getFormatMoney drops the fraction of whole amounts, and the period count
                        // reads X, then MaxPeriod, then 期, so 12 periods gives X12期.
                        viewHlder.liveVodPriceGone.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));//仅显示优惠后的价格
                        viewHlder.liveVodPrice.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));//仅显示优惠后的价格
                        viewHlder.tv_baidu_fenqi_gone.setText("X" + allLiveVodInfo.MaxPeriod + "期");//分期期数
                        viewHlder.tv_baidu_fenqi.setText("X" + allLiveVodInfo.MaxPeriod + "期");//分期期数
                    }
                } else {//单课 分期的
                    viewHlder.liveVodPriceGone.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));//仅显示优惠后的价格
                    viewHlder.liveVodPrice.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));//仅显示优惠后的价格
                    viewHlder.tv_baidu_fenqi_gone.setText("X" + allLiveVodInfo.MaxPeriod + "期");//分期期数
                    viewHlder.tv_baidu_fenqi.setText("X" + allLiveVodInfo.MaxPeriod + "期");//分期期数
                }
            } else {
                if (allLiveVodInfo.isTaoCan == 1) {
                    if (CommonUtils.toBigDecimal(allLiveVodInfo.getCollectionLowestPrice()).compareTo(CommonUtils.toBigDecimal(allLiveVodInfo.PreferentialPrice)) >= 0) {
                        viewHlder.liveVodPriceGone.setText("" + allLiveVodInfo.PreferentialPrice);
                        viewHlder.liveVodPrice.setText("" + allLiveVodInfo.PreferentialPrice);
                    } else {
                        viewHlder.liveVodPriceGone.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                        viewHlder.liveVodPrice.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                    }

                } else if (allLiveVodInfo.isTaoCan == 2) {//是套课
                    if (allLiveVodInfo.PackageType == 1) {//套餐
                        if (CommonUtils.toBigDecimal(allLiveVodInfo.getCollectionLowestPrice()).compareTo(CommonUtils.toBigDecimal(allLiveVodInfo.PreferentialPrice)) >= 0) {
                            viewHlder.liveVodPriceGone.setText("" + allLiveVodInfo.PreferentialPrice);
                            viewHlder.liveVodPrice.setText("" + allLiveVodInfo.PreferentialPrice);
                        } else {
                            viewHlder.liveVodPriceGone.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                            viewHlder.liveVodPrice.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                        }
                    } else if (allLiveVodInfo.PackageType == 2) {//点课
                        viewHlder.liveVodPriceGone.setText("" + allLiveVodInfo.PreferentialPrice);
                        viewHlder.liveVodPrice.setText("" + allLiveVodInfo.PreferentialPrice);
                    }

                } else {
                    viewHlder.liveVodPriceGone.setText("" + allLiveVodInfo.PreferentialPrice);
                    viewHlder.liveVodPrice.setText("" + allLiveVodInfo.PreferentialPrice);
                }
            }
            viewHlder.liveVodPriceState.setText(allLiveVodInfo.getSaleInfo());
            viewHlder.live_vod_price_state_fenqi.setText(allLiveVodInfo.getSaleInfo());
            // The normal layout and the stop-sale layout each have their own price and period
            // views, which is why every price above is written into both. The stop-sale layout
            // then shows SaleInfo in its instalment or plain form, chosen by supportBaidu.
            if (allLiveVodInfo.getSaleInfo().equals("") || allLiveVodInfo.getBuyState() == 1) {//无停售提示或已购买时显示正常价格布局
                viewHlder.Lin_live_vod_price_gone.setVisibility(View.GONE);
                viewHlder.liveVodPriceState.setVisibility(View.GONE);
                viewHlder.live_vod_price_state_fenqi.setVisibility(View.GONE);
                viewHlder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
                viewHlder.Lin_live_vod_price.setVisibility(View.VISIBLE);


                // In the normal layout, the period count shows only for instalment rows that are
                // single courses, or type-2 rows whose PackageType is not 1.
                if (allLiveVodInfo.supportBaidu == 1) {//是否是百度分期
                    if (allLiveVodInfo.isTaoCan == 2) {//是套课
                        if (allLiveVodInfo.PackageType == 1) {//套餐
                            viewHlder.tv_baidu_fenqi.setVisibility(View.GONE);
                        } else {//点课
                            viewHlder.tv_baidu_fenqi.setVisibility(View.VISIBLE);
                        }
                    } else if (allLiveVodInfo.isTaoCan == 1) {//是集合
                        viewHlder.tv_baidu_fenqi.setVisibility(View.GONE);
                    } else {//单课
                        viewHlder.tv_baidu_fenqi.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHlder.tv_baidu_fenqi.setVisibility(View.GONE);
                }


            } else {
                viewHlder.Lin_live_vod_price_gone.setVisibility(View.VISIBLE);
                if (allLiveVodInfo.supportBaidu == 1) {//是否是百度分期
                    viewHlder.live_vod_price_state_fenqi.setVisibility(View.VISIBLE);
                    viewHlder.liveVodPriceState.setVisibility(View.GONE);

                    //显示X几期
                    if (allLiveVodInfo.isTaoCan == 2) {//是套课
                        if (allLiveVodInfo.PackageType == 1) {//套餐
                            viewHlder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
                        } else {
                            viewHlder.tv_baidu_fenqi_gone.setVisibility(View.VISIBLE);
                        }
                    } else if (allLiveVodInfo.isTaoCan == 1) {//是集合
                        viewHlder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
                    } else {//单课
                        viewHlder.tv_baidu_fenqi_gone.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHlder.liveVodPriceState.setVisibility(View.VISIBLE);
                    viewHlder.live_vod_price_state_fenqi.setVisibility(View.GONE);

                    viewHlder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
                }
                viewHlder.Lin_live_vod_price.setVisibility(View.GONE);


            }
            //判断是否显示原价 有优惠   0没有优惠   1有优惠
            if (allLiveVodInfo.HasPreferential == 1) {
                if (allLiveVodInfo.isTaoCan == 1) {
                    if (CommonUtils.toBigDecimal(allLiveVodInfo.getCollectionLowestPrice()).compareTo(CommonUtils.toBigDecimal(allLiveVodInfo.PreferentialPrice)) >= 0) {
                        viewHlder.yuanjia.setVisibility(View.VISIBLE);
                        viewHlder.line_yuanjia.setText("￥" + allLiveVodInfo.PreferentialPrice);
                        viewHlder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        viewHlder.yuanjia.setVisibility(View.GONE);
                    }

                } else if (allLiveVodInfo.isTaoCan == 2) {//是套课
                    if (allLiveVodInfo.PackageType == 1) {
                        if (CommonUtils.toBigDecimal(allLiveVodInfo.getCollectionLowestPrice()).compareTo(CommonUtils.toBigDecimal(allLiveVodInfo.PreferentialPrice)) >= 0) {
                            viewHlder.yuanjia.setVisibility(View.VISIBLE);
                            viewHlder.line_yuanjia.setText("￥" + allLiveVodInfo.PreferentialPrice);
                            viewHlder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            viewHlder.yuanjia.setVisibility(View.GONE);
                        }
                    } else {
                        viewHlder.yuanjia.setVisibility(View.VISIBLE);
                        viewHlder.line_yuanjia.setText("￥" + allLiveVodInfo.PreferentialPrice);
                        viewHlder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    viewHlder.yuanjia.setVisibility(View.VISIBLE);
                    viewHlder.line_yuanjia.setText("￥" + allLiveVodInfo.PreferentialPrice);
                    viewHlder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                viewHlder.yuanjia.setVisibility(View.GONE);
            }

            viewHlder.reMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row goes through the tourist check with flag false and a last argument
                    // of -1. Type-1 rows open the package list and all others open
                    // LiveCourseDetailActivity, with the item passed as a Serializable; type-2
                    // rows also log an event chosen by PackageType.
                    TouristManager.onClick(HaoKeMoreActivity.this, 2, 8, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            if (allLiveVodInfo.isTaoCan == 1) {//如果是套餐
                                Intent intent = new Intent();
                                intent.setClass(HaoKeMoreActivity.this, AllLivePackageListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (allLiveVodInfo.isTaoCan == 2) {//全课和单课类型
                                if (allLiveVodInfo.PackageType == 1) {
                                    MobclickAgent.onEvent(HaoKeMoreActivity.this, "Live_Vod_all_danke");
                                } else {
                                    MobclickAgent.onEvent(HaoKeMoreActivity.this, "Live_Vod_all_quanke");
                                }
                                Intent intent = new Intent();
                                intent.setClass(HaoKeMoreActivity.this, LiveCourseDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {//全课和单课类型
                                Intent intent = new Intent();
                                intent.setClass(HaoKeMoreActivity.this, LiveCourseDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }

    /**
     * Views of one VIP row; the price, period and stop-sale views exist twice, once for each price
     * layout.
     */
    class ViewHolder1 {
        TextView jihe_label;
        LinearLayout yuanjia;
        TextView line_yuanjia;
        TextView package_lebel;
        LinearLayout lin_teacher_msgs;
        LinearLayout lin_teacher_msg1;
        LinearLayout lin_teacher_msg2;
        LinearLayout lin_teacher_msg3;
        TextView tv_teacher_msg1;
        TextView tv_teacher_msg2;
        TextView tv_teacher_msg3;
        CircleImageView Im__teacher_msg1;
        CircleImageView Im__teacher_msg2;
        CircleImageView Im__teacher_msg3;


        ExamTextView liveVodName;
        TextView tv_course_time;
        TextView liveVodNumber;
        TextView liveVodPrice;
        LinearLayout Lin_live_vod_price;
        LinearLayout Lin_live_vod_price_gone;
        TextView liveVodPriceGone;
        TextView liveVodPriceState;
        ImageView live_vod_recomend;
        LinearLayout reMain;
        TextView live_vod_price_state_fenqi;
        TextView tv_baidu_fenqi_gone;
        TextView tv_baidu_fenqi;
    }

    /**
     * Shows a float without decimals when its fraction is below 0.01: 99.0 and 99.005 give "99",
     * while 99.5 gives "99.5", Java's usual text for the float.
     */
    private String getFormatMoney(float money) {
        String str = "" + money;
        int intmoney = (int) money;
        if (money - intmoney < 0.01) {
            str = "" + intmoney;
        }
        return str;
    }


    private int PraiseCount;//点赞个数
    //评价赢免费听
    private int EvalRatio;

    /**
     * Required by VodSite.OnVodListener; this page acts only on onVodObject.
     */
    @Override
    public void onVodDetail(VodObject vodObject) {

    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {

    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {

    }

    @Override
    public void onVodObject(final String vodobject) {
        // The player launch is posted to the UI thread, whichever thread VodSite calls from. The
        // teacher, course, master and video flag come from the fields the replay branch set before
        // getVodObject.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent launcher = new Intent(HaoKeMoreActivity.this, PlayerSingleVodActivity.class);
                launcher.putExtra("play_param", vodobject);
                launcher.putExtra("Sectionid", "");
                launcher.putExtra("TeacherId", mTeacherId);
                launcher.putExtra("LectureUrl", "");
                launcher.putExtra("LecturePdfUrl", "");
                launcher.putExtra("DefaultShowVedio", defaultShowVedio);
                launcher.putExtra("masterId", mMasterID);
                launcher.putExtra("islive", true);
                launcher.putExtra("courseId", mCourseId);
                launcher.putExtra("isPlayBack", true);
                startActivity(launcher);
            }
        });

    }

    @Override
    public void onVodErr(int i) {

    }

    /**
     * 将教室信息转换成网校直播初始化参数
     *
     * @param data
     * @return
     */
    protected InitParam getInitParams(LivePlayInfo data) {
        // Builds the VodSite request from the row's domain, VodId and password, names the user the
        // same way startWebLive does, and selects the ST_CASTLINE service.
        InitParam param = new InitParam();
        param.setDomain(data.getDomain());// 站点域名
        param.setLiveId(data.getVodId());// 直播ID 一个域名下的唯一编号标识,必须为整型字符串
        param.setVodPwd(data.getPassword());// 点播密码
        String mNickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(mNickName)) {
            mNickName = ExamApplication.getAccountInfo().userName;
        }
        if (Utils.isPhone1(mNickName)) {
            try {
                mNickName = mNickName.substring(0, 3) + "****" + mNickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        param.setNickName(mNickName);
        // 参会人的ID,合作方支持长整型数字的ID，点播服务采用chatid来标识用户,该ID不能与其他用户的ID相同
        // 请保证此值为大于0的整数值，否则点播问答、聊天、评论功能无法正常使用
        try {
            // A registration mobile that does not parse as a long leaves the user id unset; the
            // exception is only printed.
            long userId = Long.parseLong(ExamApplication.getRegMobile());
            param.setUserId(userId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // ServiceType.ST_ONCAST 为随看直播服务
        // ServiceType.ST_CASTLINE 为网校直播服务
        // ServiceType.ST_MEETCAST 表示会议点播服务
        param.setServiceType(ServiceType.ST_CASTLINE);

        return param;
    }
}
