/*
 * Shows one check-in camp: the circle's header, its current practice theme, and a paged feed of
 * members' check-in logs. From here the user can start practice or view the report, invite WeChat
 * friends, or open the rank, favourites, settings and all-cards screens. onCreate reads the circle
 * id and flags from the Intent. initView then binds the views and starts three background
 * Runnables through Utils.executeTask. Each Runnable parses its JSON into activity fields on a
 * worker thread and posts SUCESS or FAILED to its own Handler, which updates the views on the main
 * thread. EventBus events can switch the buttons to the checked-in state or close the screen, and
 * onDestroy unregisters and clears the handlers' queued messages.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaLogAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaFirstAddDialog;
import com.solvito.newer.tiku.dialog.DaKaNorAddDialog;
import com.solvito.newer.tiku.dialog.DaKaYaoQingDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.ScrollBottomScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaCheckInLogInfo;
import com.solvito.tiku.info.DaKaCheckInLogUserInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves the invite, practice, submit, favourites, settings and more-cards views;
 * rank_layout gets its own anonymous listener in initView.
 */
public class DaKaYingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView title;
    private TextView day_title, bottom;
    private TextView total_num, today_num, xiaoti_num, lianxi_btn;
    private ImageView icon;
    private LinearLayout yaoqing_L, shoucang_layout, shezhi_layout, daka_more;
    private TextView yaoqing_qipao;
    private RelativeLayout daka_tu;
    private View daka_tu1;
    private ArrayList<DaKaCheckInLogInfo> mDakaLogList = new ArrayList<>();
    private ImageView lianxi_bg;
    private MyListView mDakaLogListView;
    private DaKaLogAdapter mDaKaLogAdapter;
    private MyDialog mMyDialog;
    /**
     * mCircleID falls back to -1 when the Intent lacks "CircleID". mThemeId stays -1 until
     * GetCheckInTheme succeeds. That value goes into every Intent that carries themeId, into the
     * share path, and into the theme comparison in onEventMain.
     */
    private int mCircleID = -1, mThemeId = -1;
    private String mSubTitle = "";
    private int TotalQuestionNum = 0;
    private String ThemeTitle, Cover, CirclePicture, CoverPicture, headIcon1, headIcon2, headIcon3;
    private IWXAPI mIWXApi;
    private CircleImageView head_icon_1, head_icon_2, head_icon_3;
    /**
     * mIsCheckIn starts from the "isCheckIn" extra, is set true by onEventMain after practice, and
     * decides in onClick whether the report or the practice screen opens.
     */
    private boolean mIsCheckIn;
    /**
     * IsLast comes from the theme response; while it is true, clicks on the practice and submit
     * buttons do nothing.
     */
    private boolean IsLast, IsCheckIn;
    private ScrollBottomScrollView mScrollView;
    private TextView daka_info;
    private boolean isDakaInfoVisible = false;
    private RelativeLayout rank_layout;
    // 点击完打卡后，提示
    private boolean isDaka = false;

    /**
     * The flag is cleared before the toast is shown, so each check-in event produces the toast on
     * at most one resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isDaka) {
            isDaka = false;
            ToastUtils.showToast(DaKaYingActivity.this, "今日连续打卡，奖励你1张打卡券", 1000);
        }
    }

    /**
     * GetCheckInCircleDetail writes these fields on its worker thread before it posts SUCESS.
     * mHandler then shows CircleUserCount and TodayCheckInCount, and the rank click also passes
     * CircleUserCount on.
     */
    private int CircleId, CircleUserCount, TodayCheckInCount;
    private boolean IsJoin, IsRecommend, HasWechatGroup;
    private String Introduction;
    private int HeadMasterId;

    private boolean mShowPrice;

    private int ShareRewardId, QualityType;
    private boolean ShowShareRewardIcon;

    /**
     * These codes are the msg.what values for all four handlers. SUCESS3 is sent only by
     * AddSignCard when num is not 3. mAddSignCardHandler has no case for SUCESS3 or FAILED, so
     * those results end there without UI.
     */
    private static final int SUCESS = 1;
    private static final int SUCESS3 = 3;
    private static final int FAILED = 2;
    /**
     * Taken from the "IsFirstTime" extra. A value of 1 starts AddSignCard(3) and 2 shows
     * DaKaNorAddDialog after a second; -1 or any other value does neither.
     */
    private int IsFirstTime = -1;

    /**
     * The no-argument Handler is created while the activity's fields are initialised, so it uses
     * the main looper and its handleMessage runs on the UI thread. It receives the circle-detail
     * result. Both outcomes dismiss the loading dialog shown in initView, so that dialog closes
     * when the detail request ends, whatever the theme and log requests are doing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();
                    RequestOptions options1 = new RequestOptions().centerCrop();
                    // The options passed to Glide are the ones built on this line, so the cover is
                    // drawn with corners rounded by the pixel value Utils.dip2px returns for 4.8.
                    options1 = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaYingActivity.this, 4.8f)));
                    Glide.with(ExamApplication.getInstance()).load(CoverPicture).apply(options1).into(icon);
                    title.setText(CircleName);
                    total_num.setText("" + CircleUserCount);
                    today_num.setText("" + TodayCheckInCount);
                    // headIcon fields are null for positions beyond the number of users returned,
                    // and they are passed to the image loader as they are.
                    ExamApplication.imageLoader.displayImage(headIcon1, head_icon_1, Utils.optionshead1);
                    ExamApplication.imageLoader.displayImage(headIcon2, head_icon_2, Utils.optionshead1);
                    ExamApplication.imageLoader.displayImage(headIcon3, head_icon_3, Utils.optionshead1);
                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Handles each GetCheckInLog page. On success the page number advances, so the next
     * scroll-to-bottom fetches the following page. A failed request leaves pageCount unchanged, so
     * the same page is retried, and the entries already shown stay visible.
     */
    Handler mLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    isLoadingLog = false;
                    // msg.obj is the page list that GetCheckInLog built on its worker thread.
                    // Appending it here keeps every change to the adapter's list on the main
                    // thread.
                    mDakaLogList.addAll((ArrayList<DaKaCheckInLogInfo>) msg.obj);
                    mDakaLogListView.setVisibility(View.VISIBLE);
                    mDaKaLogAdapter.notifyDataSetChanged();
                    // The increment happens only on success, so GetCheckInLog builds its next URL
                    // with the following page number. An empty last page still increments it.
                    pageCount++;

                    // The label is visible only when the load came from a scroll to the bottom.
                    // The first load started by initView never shows it, so no completion text
                    // appears for that load.
                    if (bottom.isShown()) {
                        bottom.setText("加载完成");
                        // A new Handler made on the main thread hides the label 1000 ms after the
                        // completion text appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottom.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                    break;
                case FAILED:
                    isLoadingLog = false;
                    // The list view is hidden only if no page has loaded yet; after earlier pages
                    // have loaded, a failure only hides the bottom label.
                    if (mDakaLogList.isEmpty()) {
                        mDakaLogListView.setVisibility(View.GONE);
                    }
                    bottom.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * pageCount starts at the first page. GetCheckInLog sets isLastPage on its worker thread when
     * a page comes back with zero logs. isLoadingLog is set true before each log request starts
     * and is cleared in both mLogHandler branches, so only one log request runs at a time.
     */
    private int pageCount = 1;
    private boolean isLastPage = false;
    private boolean isLoadingLog = false;
    /**
     * Applies the current theme. After filling the cover, title and question count, it puts the
     * bottom button into one of three states: camp updating (IsLast), already checked in, or ready
     * to check in. FAILED has no case here, so both buttons stay disabled as initView left them.
     */
    Handler mThemeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    RequestOptions options1 = new RequestOptions().centerCrop();
                    options1 = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaYingActivity.this, 6.7f)));
                    Glide.with(ExamApplication.getInstance()).load(Cover).apply(options1).into(lianxi_bg);
                    day_title.setText(ThemeTitle);
                    xiaoti_num.setText(TotalQuestionNum + "道");
                    lianxi_btn.setEnabled(true);

                    // In this branch lianxi_btn is still enabled, but onClick ignores it because
                    // IsLast is true.
                    if (IsLast) {
                        mSubmit.setText("打卡营更新中，耐心等待哦～");
                        mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
                        mSubmit.setEnabled(false);
                        daka_tu.setVisibility(View.GONE);
                        daka_tu1.setVisibility(View.VISIBLE);
                    } else {// 今天是否打过卡
                        daka_tu.setVisibility(View.VISIBLE);
                        daka_tu1.setVisibility(View.GONE);
                        if (mIsCheckIn) {
                            mSubmit.setText("已打卡");
                            mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
                            mSubmit.setEnabled(true);
                            lianxi_btn.setText("查看报告");
                        } else {
                            mSubmit.setText("打卡");
                            mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg1);
                            lianxi_btn.setText("开始练习");
                            mSubmit.setEnabled(true);

                            // The check-in tip appears only when ExamApplication.mContinuesDays is
                            // positive and the date stored under "daka_first_check_in" differs
                            // from today's yyyy-MM-dd string. onEventMain writes today's date to
                            // that key after a check-in, so later loads on the same day hide the
                            // tip.
                            if (ExamApplication.mContinuesDays > 0) {
                                String daka_IsFirstTime = MySharedPreferences.getMySharedPreferences(DaKaYingActivity.this).getValue("daka_first_check_in", "");
                                Date date = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String S = simpleDateFormat.format(date);
                                if (!daka_IsFirstTime.equals(S)) {// 今日不出现过提示，需要出现一次
                                    // isDakaInfoVisible mirrors the tip's visibility. onEventMain
                                    // reads it to decide whether this check-in earns a sign card.
                                    isDakaInfoVisible = true;
                                    daka_info.setVisibility(View.VISIBLE);
                                } else {
                                    isDakaInfoVisible = false;
                                    daka_info.setVisibility(View.GONE);
                                }
                            } else {
                                isDakaInfoVisible = false;
                                daka_info.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    };
    private TextView mSubmit; // 最底部打卡文字

    /**
     * Only SUCESS is handled, and only AddSignCard(3) sends it. The first-add dialog is shown and
     * today's date is stored under "daka_IsFirstTime".
     */
    Handler mAddSignCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    new DaKaFirstAddDialog(DaKaYingActivity.this).show();

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    String firstTime = simpleDateFormat.format(date);
                    MySharedPreferences.getMySharedPreferences(DaKaYingActivity.this).setValue("daka_IsFirstTime", firstTime);
                    break;
            }
        }
    };

    /**
     * The extras are read before initView because initView passes mShowPrice to the adapter and
     * branches on IsFirstTime, and the request Runnables it starts read mCircleID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("学习打卡营");
        setContentLayout(R.layout.new_activity_daka_ying);
        // Registering here pairs with the unregister in onDestroy, and it lets events that arrive
        // while other screens are on top still update the buttons.
        EventBus.getDefault().register(this);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);
        mIsCheckIn = getIntent().getBooleanExtra("isCheckIn", false);
        IsFirstTime = getIntent().getIntExtra("IsFirstTime", -1);

        // 注册到微信openAPI
        mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);

        initView();
    }

    /**
     * Views are bound and listeners attached first. Then the loading dialog is shown, the
     * IsFirstTime card handling runs, and the three requests start. isLoadingLog is set before the
     * first log request, so a scroll to the bottom during that load does not start a duplicate.
     */
    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        bottom = (TextView) findViewById(R.id.bottom);
        mScrollView = (ScrollBottomScrollView) findViewById(R.id.scroll_view);
        // Each scroll to the bottom starts a new log request, unless one is already in flight.
        mScrollView.onScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void scrollToBottom() {
                // Once a page has come back empty, scrolling to the bottom only shows the end
                // message for a second and sends no request.
                if (isLastPage) {
                    bottom.setText("无更多内容");
                    bottom.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottom.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else if (!isLoadingLog) {
                    isLoadingLog = true;
                    bottom.setText("加载中...");
                    bottom.setVisibility(View.VISIBLE);
                    Utils.executeTask(new GetCheckInLog());
                }
            }
        });

        rank_layout = (RelativeLayout) findViewById(R.id.rank_layout);
        rank_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CircleName and CircleUserCount are whatever the detail request has stored by the
                // time of the click; before it succeeds they are still unset.
                Intent intent = new Intent(DaKaYingActivity.this, DaKaRankActivity.class);
                intent.putExtra("CircleID", mCircleID);
                intent.putExtra("CircleName", CircleName);
                intent.putExtra("CircleUserCount", CircleUserCount);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        total_num = (TextView) findViewById(R.id.total_num);
        today_num = (TextView) findViewById(R.id.today_num);
        yaoqing_L = (LinearLayout) findViewById(R.id.yaoqing_L);
        shoucang_layout = (LinearLayout) findViewById(R.id.shoucang_layout);
        shezhi_layout = (LinearLayout) findViewById(R.id.shezhi_layout);
        daka_more = (LinearLayout) findViewById(R.id.daka_more);
        daka_tu1 = (View) findViewById(R.id.daka_tu1);
        daka_tu = (RelativeLayout) findViewById(R.id.daka_tu);
        lianxi_bg = (ImageView) findViewById(R.id.lianxi_bg);
        day_title = (TextView) findViewById(R.id.day_title);
        xiaoti_num = (TextView) findViewById(R.id.xiaoti_num);
        lianxi_btn = (TextView) findViewById(R.id.lianxi_btn);
        yaoqing_qipao = (TextView) findViewById(R.id.yaoqing_qipao);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.qipao_daka);
        // The invite bubble animation starts once here and is not restarted anywhere else in this
        // screen.
        yaoqing_qipao.startAnimation(animation);
        yaoqing_L.setOnClickListener(this);
        shoucang_layout.setOnClickListener(this);
        shezhi_layout.setOnClickListener(this);
        daka_more.setOnClickListener(this);
        lianxi_btn.setOnClickListener(this);
        mDakaLogListView = (MyListView) findViewById(R.id.daka_log_list);

        // The adapter keeps a reference to mDakaLogList. GetCheckInLog collects each page on a
        // worker thread, and mLogHandler appends it to that list on the main thread.
        mDaKaLogAdapter = new DaKaLogAdapter(this, mDakaLogList, mShowPrice, new DaKaLogAdapter.Listener() {
            @Override
            public void click(int type) {

            }
        });
        mDakaLogListView.setAdapter(mDaKaLogAdapter);

        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        // The buttons stay disabled until mThemeHandler learns the theme state. Clicking earlier
        // would send a themeId of -1.
        mSubmit.setEnabled(false);
        lianxi_btn.setEnabled(false);

        daka_info = findViewById(R.id.daka_info);

        // Only mHandler dismisses this dialog, on either detail result.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();

        // 1: 赠送打卡券  2: 提示更新打卡券
        if (IsFirstTime == 1) {
            // AddSignCard(3) is the only call that makes mAddSignCardHandler show
            // DaKaFirstAddDialog.
            Utils.executeTask(new AddSignCard(3));
        } else if (IsFirstTime == 2) {
            // The dialog is delayed by 1000 ms on a fresh main-thread Handler instead of being
            // shown during onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new DaKaNorAddDialog(DaKaYingActivity.this).show();
                }
            }, 1000);
        }

        head_icon_1 = (CircleImageView) findViewById(R.id.head_icon_1);
        head_icon_2 = (CircleImageView) findViewById(R.id.head_icon_2);
        head_icon_3 = (CircleImageView) findViewById(R.id.head_icon_3);

        // Each request posts to its own handler, so the header, the theme and the log feed fill in
        // independently, in whatever order their responses finish.
        Utils.executeTask(new GetCheckInCircleDetail());
        Utils.executeTask(new GetCheckInTheme());
        isLoadingLog = true;
        Utils.executeTask(new GetCheckInLog());
    }

    /**
     * Every click ends with the analytics tracking call, including ids that match no case.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.yaoqing_L:
                new DaKaYaoQingDialog(this, new DaKaYaoQingDialog.Listener() {
                    @Override
                    public void submit() {
                        // The drawable's bitmap goes through Utils.small1 with 0.4 before it
                        // becomes the message thumbnail, because WXMediaMessage limits thumbData
                        // size.
                        Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.daka_share_img_icon)).getBitmap();
                        bm = Utils.small1(bm, 0.4);
                        inviteWxFriend(bm);
                    }
                }).show();
                break;
            case R.id.lianxi_btn:
            // Both buttons share this branch, and mIsCheckIn decides whether they open the report
            // or the practice paper.
            case R.id.submit:
                if (IsLast) {// 打卡营到期了

                } else {
                    if (mIsCheckIn) {// 点击 查看报告 跳转按钮
                        intent = new Intent(DaKaYingActivity.this, DaKaReportActivity.class);
                        intent.putExtra("themeId", mThemeId);
                        intent.putExtra("CircleID", mCircleID);
                        startActivity(intent);
                    } else {// 开始练习
                        intent = new Intent(DaKaYingActivity.this, DaKaPaperActivity.class);
                        intent.putExtra("themeId", mThemeId);
                        intent.putExtra("CircleID", mCircleID);
                        // The VipUtils.hasPrivilege(8) check chooses which extras the practice
                        // screen receives; without it only useCard 2 is sent.
                        if (VipUtils.hasPrivilege(8)) {
                            intent.putExtra("isShowHeadToast", 2); // 不显示，消息头部
                            intent.putExtra("useCard", 100);
                        } else {
                            intent.putExtra("useCard", 2);
                        }
                        startActivity(intent);
                    }
                }
                break;
            case R.id.shoucang_layout:
                intent = new Intent(DaKaYingActivity.this, DaKaShouCangActivity.class);
                intent.putExtra("CircleID", mCircleID);
                intent.putExtra("themeId", mThemeId);
                startActivity(intent);
                break;
            case R.id.shezhi_layout:
                intent = new Intent(DaKaYingActivity.this, DakaSettingActivity.class);
                intent.putExtra("CircleID", mCircleID);
                intent.putExtra("IsCheckIn", mIsCheckIn);
                // The settings screen is opened for a result; onActivityResult finishes this
                // screen when it returns RESULT_OK with request code 1638.
                startActivityForResult(intent, 1638);
                break;
            case R.id.daka_more:
                intent = new Intent(DaKaYingActivity.this, DaKaAllCardActivity.class);
                intent.putExtra("CircleID", mCircleID);
                intent.putExtra("themeId", mThemeId);
                startActivity(intent);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Messages already queued are removed, but a Runnable that is still running can post its
     * result after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mThemeHandler != null) mThemeHandler.removeCallbacksAndMessages(null);
        if (mLogHandler != null) mLogHandler.removeCallbacksAndMessages(null);
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mAddSignCardHandler != null) mAddSignCardHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Type 1 with message 2 for the current theme marks today's check-in. Type 1 with message 1
     * does nothing, and type 3 closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEventMain(DaKaEventBusMsg msg) {
        switch (msg.getType()) {
            case 1:
                if (msg.getMessgae() == 1) {

                } else if (msg.getMessgae() == 2) {
                    // The event's theme is compared with mThemeId, so a completion event for
                    // another theme, or one that arrives before the theme has loaded (mThemeId -1
                    // against a real id), changes nothing.
                    if (mThemeId == msg.getMessage2()) {// 练习完成后，将按钮换成查看报告
                        mIsCheckIn = true;
                        IsCheckIn = true;
                        mSubmit.setText("已打卡");
                        mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
                        lianxi_btn.setText("查看报告");

                        Date date = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String S = simpleDateFormat.format(date);
                        // Storing today's date makes mThemeHandler keep the tip hidden for any
                        // later load on the same day.
                        MySharedPreferences.getMySharedPreferences(DaKaYingActivity.this).setValue("daka_first_check_in", S);
                        // 今日首次打卡，隐藏提示并领取打卡券
                        if (isDakaInfoVisible) {
                            isDakaInfoVisible = false;
                            daka_info.setVisibility(View.GONE);
                            // AddSignCard(1) takes the non-3 path and posts SUCESS3, which
                            // mAddSignCardHandler ignores; only ExamApplication.mSignNum is
                            // updated from the response.
                            Utils.executeTask(new AddSignCard(1));
                            isDaka = true; // 用于打卡成功后提示

                        }
                    }
                }
                break;
            case 3:
                finish();
                break;
        }

    }

    /**
     * Builds a WeChat mini-program share from the current circle, theme and subject fields, with
     * the bitmap as its thumbnail, and sends it with mIWXApi. ExamApplication.dakaTime1 records
     * the time the share started.
     */
    private void inviteWxFriend(Bitmap bitmap) {
        MobclickAgent.onEvent(this, "daka_app_share");

        ExamApplication.dakaTime1 = System.currentTimeMillis();
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.quizapp.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        // 该userName就是原始ID
        miniProgramObj.userName = VersionConfig.getSourceMimAppId();
        int provinceID;
        String shiyedwID;
        // Both area values start at 0. At most one is replaced according to subjectParentId: with
        // 432 UserAreaId takes the province id while InstitutionAreaId stays 0, with 715 only
        // InstitutionAreaId changes, and any other parent sends both as 0.
        provinceID = 0;
        shiyedwID = "0";
        if (ExamApplication.subjectParentId == 432) {
            provinceID = ExamApplication.getProvinceID();
        } else if (ExamApplication.subjectParentId == 715) { // 事业单位
            shiyedwID = ExamApplication.getShiYeDWAreID();
        }
        // Query values are concatenated as raw strings, so ThemeTitle and the subject names enter
        // the path exactly as they are stored.
        String s = "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";
        s += "&from=" + ExamApplication.getAccountInfo().userId;
        s += "&CircleId=" + mCircleID;
        s += "&themeId=" + mThemeId;
        s += "&ThemeTitle=" + ThemeTitle;
        s += "&SubjectParentId=" + ExamApplication.subjectParentId;
        s += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        s += "&SubjectId=" + ExamApplication.getSubjectID();
        s += "&SubjectParentName=" + ExamApplication.subjectParentName;
        s += "&SubjectName=" + ExamApplication.getExamSubjectName();
        s += "&UserAreaId=" + provinceID; // 用户地区id
        s += "&InstitutionAreaId=" + shiyedwID; // 事业地区id
        miniProgramObj.path = s;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        int num;
        // A non-positive day count is shown as 1. For example, with daka_Number 0 the title reads
        // the parent subject name followed by "我已坚持打卡1天".
        if (ExamApplication.daka_Number > 0) {
            num = ExamApplication.daka_Number;
        } else {
            num = 1;// 天数未获取到时按1天
        }
        msg.title = ExamApplication.subjectParentName + "我已坚持打卡" + num + "天，随时随地学习刷题";

        byte[] bytes = ShareUtils.bmpToByteArray(bitmap, false);
        msg.thumbData = bytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends the card to a chat session rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXApi.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so backing out of settings leaves this
        // screen open.
        if (resultCode == RESULT_OK && requestCode == 1638) {
            finish();
        }
    }

    /**
     * Written on the detail worker thread and read by mHandler and the rank click.
     */
    private String CircleName;

    // 获取详情
    class GetCheckInCircleDetail implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetCheckInCircleDetail, "" + mCircleID);

            try {
                HttpDownload mHttpDownload = new HttpDownload(url);
                String content = mHttpDownload.getContent();
                JSONObject result = new JSONObject(content);
                int success = result.optInt("S");
                if (success == 1) {
                    CircleId = result.optInt("CircleId");
                    CircleName = result.optString("CircleName");
                    CirclePicture = result.optString("CirclePicture");
                    CoverPicture = result.optString("CoverPicture");
                    CircleUserCount = result.optInt("CircleUserCount");
                    TodayCheckInCount = result.optInt("TodayCheckInCount");
                    IsJoin = result.optBoolean("IsJoin");
                    IsCheckIn = result.optBoolean("IsCheckIn");// 是否在当前时间打过
                    Introduction = result.optString("Introduction");
                    IsRecommend = result.optBoolean("IsRecommend");
                    HasWechatGroup = result.optBoolean("HasWechatGroup");
                    HeadMasterId = result.optInt("HeadMasterId");
                    JSONArray Users = result.optJSONArray("Users"); // 头像
                    // The icons are reset before the loop, so a response with fewer than three
                    // users leaves the rest null. For example, two users leave headIcon3 null.
                    headIcon1 = null;
                    headIcon2 = null;
                    headIcon3 = null;
                    for (int i = 0; i < Users.length(); i++) { // 只取前三个头像
                        JSONObject Users1 = Users.getJSONObject(i);
                        if (i == 0) {
                            headIcon1 = Users1.optString("UserPicture");
                        }
                        if (i == 1) {
                            headIcon2 = Users1.optString("UserPicture");
                        }
                        if (i == 2) {
                            headIcon3 = Users1.optString("UserPicture");
                        }
                    }

                    ShowShareRewardIcon = result.optBoolean("ShowShareRewardIcon");
                    ShareRewardId = result.optInt("ShareRewardId");
                    QualityType = result.optInt("QualityType");
                    mHandler.sendEmptyMessage(SUCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    // 获取打卡营主题
    class GetCheckInTheme implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetCheckInTheme, "" + mCircleID);
            try {
                HttpDownload mHttpDownload = new HttpDownload(url);
                String content = mHttpDownload.getContent();
                JSONObject result = new JSONObject(content);
                int success = result.optInt("S");
                if (success == 1) {
                    mThemeId = result.optInt("Id");
                    mSubTitle = result.optString("SubTitle");
                    ThemeTitle = result.optString("ThemeTitle");
                    Cover = result.optString("Cover");
                    TotalQuestionNum = result.optInt("TotalQuestionNum");
                    IsLast = result.optBoolean("IsLast");

                    mThemeHandler.sendEmptyMessage(SUCESS);
                } else {
                    mThemeHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mThemeHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    // 获取打卡日志
    class GetCheckInLog implements Runnable {
        @Override
        public void run() {
            // pageCount is read when the Runnable runs, so it uses the page number left by the
            // last successful load.
            String url = getString(R.string.url_GetCheckInLog, "" + mCircleID, "0", "" + pageCount);
            try {
                HttpDownload mHttpDownload = new HttpDownload(url);
                String content = mHttpDownload.getContent();
                JSONObject result = new JSONObject(content);
                int success = result.optInt("S");
                if (success == 1) {
                    JSONArray CheckInLogs = result.optJSONArray("CheckInLog");
                    DaKaCheckInLogInfo info = null;
                    // Each page goes into a fresh list that no other code can see until it reaches
                    // mLogHandler in the message.
                    ArrayList<DaKaCheckInLogInfo> page = new ArrayList<>();
                    for (int i = 0; i < CheckInLogs.length(); i++) {
                        JSONObject CheckInLogs1 = CheckInLogs.getJSONObject(i);
                        info = new DaKaCheckInLogInfo();
                        info.Id = CheckInLogs1.optInt("Id");
                        info.UserId = CheckInLogs1.optInt("UserId");
                        info.User = new DaKaCheckInLogUserInfo();
                        // Each log is expected to carry a User object. If it is missing, this
                        // throws, and the whole page is reported as FAILED, and none of its
                        // entries are added to the list.
                        JSONObject User = CheckInLogs1.optJSONObject("User");
                        info.User.UserId = User.optInt("UserId");
                        info.User.UserName = User.optString("UserName");
                        info.User.UserPicture = User.optString("UserPicture");
                        info.User.ContiniousDay = User.optInt("ContiniousDay");
                        info.User.MinnappPicture = User.optString("MinnappPicture");
                        info.CheckInTime = CheckInLogs1.optString("CheckInTime");
                        info.LogPictures = CheckInLogs1.optString("LogPictures");
                        info.LikeCount = CheckInLogs1.optInt("LikeCount");
                        info.SubjectName = CheckInLogs1.optString("SubjectName");
                        info.Message = CheckInLogs1.optString("Message");
                        // Message is parsed as JSON only when it mentions PracticeSeconds;
                        // otherwise the practice seconds, question count and right rate keep their
                        // defaults. If it mentions that key but is not valid JSON, the exception
                        // reports the whole page as FAILED.
                        if (!TextUtils.isEmpty(info.Message) && info.Message.contains("PracticeSeconds")) {
                            JSONObject object = new JSONObject(info.Message);
                            info.PracticeSeconds = object.optInt("PracticeSeconds");
                            info.TotalQuestionNum = object.optInt("TotalQuestionNum");
                            info.RightRate = object.optDouble("RightRate");
                        }
                        info.PictureCount = CheckInLogs1.optInt("PictureCount");
                        info.ThemeId = CheckInLogs1.optInt("ThemeId");
                        info.IsLike = CheckInLogs1.optBoolean("IsLike");
                        info.SignDateStatus = CheckInLogs1.optString("SignDateStatus");
                        info.SignType = CheckInLogs1.optInt("SignType");
                        page.add(info);
                    }

                    // An empty page still goes out as SUCESS with an empty list, which hides the
                    // bottom label and ends paging.
                    if (CheckInLogs.length() == 0) {
                        isLastPage = true;
                    }
                    mLogHandler.obtainMessage(SUCESS, page).sendToTarget();
                } else {
                    mLogHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLogHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    // 增加打卡券，参数为张数
    class AddSignCard implements Runnable {
        int num;

        AddSignCard(int num) {
            this.num = num;
        }

        @Override
        public void run() {
            String url = getString(R.string.url_AddSignCard, num + "");
            try {
                HttpDownload mHttpDownload = new HttpDownload(url);
                String content = mHttpDownload.getContent();
                JSONObject result = new JSONObject(content);
                int success = result.optInt("S");
                if (success == 1) {
                    ExamApplication.mSignNum = result.optInt("SignCardCount");// 设置打卡券个数
                    if (num == 3) {
                        mAddSignCardHandler.sendEmptyMessage(SUCESS);
                    } else {
                        mAddSignCardHandler.sendEmptyMessage(SUCESS3);
                    }
                } else {
                    mAddSignCardHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAddSignCardHandler.sendEmptyMessage(FAILED);
            }
        }
    }
}
