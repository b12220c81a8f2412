/*
 * Shows the check-in report for one finished theme: the score, the time spent, a grid of question
 * numbers and a pager of per-question explanations. Each server call runs as a Runnable through
 * Utils.executeTask on a worker thread, writes this activity's fields, and then sends a code to
 * its own Handler, which updates the views on the main thread. initView decides from the "useCard"
 * extra, VIP privilege, the stored check-in card count and a shared-preferences list whether the
 * explanations are unlocked in the static isUnLock flag. It also finds the next unfinished circle
 * and loads an ad configuration, from which showAd picks one of the "top1", "top2" or "top3"
 * slots. A WeChat share stamps ExamApplication.dakaTime2, and onResume uses that stamp to unlock
 * the explanations when the user returns.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaReportQustionNumAdapter;
import com.solvito.newer.tiku.adapter.DaKaXiaoTiReportAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.DakaHaiBaoShareDialog;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.SpaceItemDecorationMemberNew;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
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
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DaKaReportActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * SUCESS and FAILED are the two message codes every result handler here switches on;
     * Super_Success and Super_Failed share the same values but are only sent to mSuperHandler, so
     * they never collide.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private static final int Super_Success = 1;
    private static final int Super_Failed = 2;

    /**
     * Static, so the value outlives this screen and is visible to any other class reading it;
     * initView sets it from the card rules and onResume turns it on after a long enough share.
     */
    public static boolean isUnLock;

    private RelativeLayout haibao_layout;
    private RelativeLayout shoucang_layout;
    private ImageView shoucang_img;
    private TextView shoucang_tv;
    private TextView min, sec, ti_num, rate;
    private RecyclerView mRecyclerView;
    private DaKaReportQustionNumAdapter mAdapter;
    private ViewPager mViewPager;
    private DaKaXiaoTiReportAdapter mDaKaXiaoTiReportAdapter;
    private TextView submit_left;
    private TextView submit_right;
    /**
     * Stays -1 when every circle is already checked in; otherwise initView sets it to the first
     * unfinished circle, and GetCheckInTheme later fills next_ThemeID for that circle.
     */
    private int next_CircleID = -1;
    /**
     * Filled on a worker thread by GetCheckInTheme; if that call fails or has not returned when
     * "下一个任务" is tapped, -1 is passed on as the theme id.
     */
    private int next_ThemeID = -1;

    private int mCircleID = -1;
    private int mThemeId = -1;
    private ArrayList<DaKaQuestionInfo> mQuestions = new ArrayList<>();
    private boolean IsFavorite = false;
    /**
     * These defaults are replaced by the server result and only reach the views when
     * mResultHandler receives SUCESS.
     */
    private int PraticeSeconds = 10;
    private double RightRate = 0;
    private int TotalQuestionNum = 5;
    private MyDialog mMyDialog;
    /**
     * Kept by setArrow so the arrow position and the selected question always match.
     */
    private int mXiaoTiCurrrentPosition = 0;//当前小题
    private ImageView mXiaotiArrow;
    private int mScreenWidth;
    /**
     * Read from the "useCard" intent extra, -1 when it is absent; initView branches on 1000, 1,
     * 100 and 2, and any other value falls through to the VIP and card-list check.
     */
    private int mUseCard = -1;
    /**
     * Stays true unless the scan in initView finds an unfinished circle; it then picks both button
     * labels and what each button does.
     */
    private boolean isCompleteAll = true;
    /**
     * An empty value means the poster data has not been loaded yet, so a tap on the poster button
     * fetches it first instead of opening the dialog.
     */
    private String haibao_img1 = "";
    private String haibao_img2 = "";
    //海报分享
    private IWXAPI mIWXApi;
    private boolean mShowPrice;
    private int ContiniousDay = 0;
    private boolean mIsCheckIn;
    private AdView adview;

    /**
     * Receives the result of GetCheckInCircleDetail; either outcome only closes the loading
     * dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();
                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Runs on the main thread after GetChecinQuestionResult has written every field, so the reads
     * below see the parsed values; a failure only closes the loading dialog and leaves the default
     * numbers in the views.
     */
    Handler mResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();
                    if (IsFavorite) {
                        shoucang_img.setImageResource(R.drawable.daka_shoucang_icon_foc);
                        shoucang_tv.setText("已收藏");
                        shoucang_tv.setTextColor(Color.parseColor("#FFBD33"));
                    } else {
                        shoucang_img.setImageResource(R.drawable.daka_shoucang_icon_nor);
                        shoucang_tv.setText("收藏");
                        shoucang_tv.setTextColor(Color.parseColor("#9A9A9A"));
                    }
                    // The seconds are split for display, e.g. PraticeSeconds = 135 gives 135 / 60
                    // = 2 minutes and 135 % 60 = 15 seconds.
                    int min2 = PraticeSeconds / 60;
                    int sec2 = PraticeSeconds % 60;
                    min.setText(min2 + "");
                    sec.setText(sec2 + "");

                    ti_num.setText(TotalQuestionNum + "");
                    // The cast drops the fraction rather than rounding, so a RightRate of 87.9 is
                    // shown as 87.
                    int rateINT = (int) RightRate;
                    rate.setText(rateINT + "");
                    // Both adapters get the same question list and the user-answer map, so the
                    // number grid and the pages show the same answers.
                    mAdapter.setList(mQuestions, map);

                    // A new pager adapter is built on each successful load; the offscreen limit of
                    // 5 keeps up to five pages on each side of the current one alive.
                    mDaKaXiaoTiReportAdapter = new DaKaXiaoTiReportAdapter(mQuestions, map, DaKaReportActivity.this);
                    mViewPager.setAdapter(mDaKaXiaoTiReportAdapter);
                    mViewPager.setOffscreenPageLimit(5);

                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    break;
            }
        }
    };


    /**
     * A successful add flips IsFavorite, so the next tap on the same button removes the favorite
     * instead; the DaKaEventBusMsg lets other EventBus subscribers update for this theme, and a
     * failure leaves the state unchanged.
     */
    Handler AddUserFavoritesHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    IsFavorite = true;
                    shoucang_img.setImageResource(R.drawable.daka_shoucang_icon_foc);
                    shoucang_tv.setText("已收藏");
                    shoucang_tv.setTextColor(Color.parseColor("#FFBD33"));
                    ToastUtils.showToast(DaKaReportActivity.this, "收藏成功", 1000);
                    EventBus.getDefault().post(new DaKaEventBusMsg(2, 1, mThemeId));
                    break;
                case FAILED:
                    ToastUtils.showToast(DaKaReportActivity.this, "收藏失败", 1000);
                    break;
            }

        }
    };
    /**
     * Mirrors AddUserFavoritesHandler: success clears IsFavorite and posts type 2 with second
     * value 2 for this theme, and failure only shows a toast.
     */
    Handler RemoveUserFavoritesHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    IsFavorite = false;
                    shoucang_img.setImageResource(R.drawable.daka_shoucang_icon_nor);
                    shoucang_tv.setText("收藏");
                    shoucang_tv.setTextColor(Color.parseColor("#9A9A9A"));
                    ToastUtils.showToast(DaKaReportActivity.this, "取消收藏成功", 1000);
                    EventBus.getDefault().post(new DaKaEventBusMsg(2, 2, mThemeId));
                    break;
                case FAILED:
                    ToastUtils.showToast(DaKaReportActivity.this, "取消收藏失败", 1000);
                    break;
            }

        }
    };
    //打卡卷
    Handler mAddSignCardHandler = new Handler() {
        // ExamApplication.mSignNum has already been overwritten by AddSignCard with the server's
        // remaining count, so the toast shows the balance after this use; a failure shows nothing.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCESS) {
                ToastUtils.showToast(DaKaReportActivity.this, "打卡解析已使用1张打卡券，还余" + ExamApplication.mSignNum + "张", 1000);
            }
        }
    };
    /**
     * Reached both from the launch-time fetch when useCard is positive and from the first tap on
     * the poster button, so the poster dialog can open on its own once the screen loads.
     */
    Handler CheckInCardInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCESS) {
                // Only a successful card-info fetch opens the poster dialog; a failure does
                // nothing visible, and a reply that arrives after the user left shows nothing.
                if (!isFinishing())
                    showSharedialog();
            }
        }
    };
    //广告
    Handler mSuperHandler = new Handler() {
        // SuperDistributeRunnable stores hashMap before it sends Super_Success, so showAd can read
        // it here; on failure no ad is placed, isShow stays false and the scroll listener does
        // nothing.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Super_Success:
                    showAd();
                    break;
                case Super_Failed:
                    break;
            }
        }
    };
    private MyScrollView scroll_view;
    /**
     * isShow means an ad has been placed in adview; isAdShow tracks whether it is currently slid
     * in, so the scroll listener only calls in or off on a real change.
     */
    private boolean isShow = false;
    public boolean isAdShow = false;
    private MyLoadingDialog mMyLoadingDialog;
    /**
     * Replaced by HeadMasterRunnable1 with the parsed reply; mHandler2 and openWeixin read its
     * weChat value.
     */
    private HeadMasterInfo mHeadMasterInfo1 = new HeadMasterInfo();


    /**
     * Handles HeadMasterRunnable1: on success it logs the statistic, copies the WeChat id to the
     * clipboard and opens AddWeiXinReportDialog with the title and button text of the first "top1"
     * ad, whose add button leads to callback(22); on failure it shows the QR-code dialog instead.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:

                    if (mMyDialog != null)
                        mMyDialog.dismiss();
                    WeChatStatisticsUtils.getInstence().execute(DaKaReportActivity.this, 22, 1);
                    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(mHeadMasterInfo1.weChat);
                    // Reading hashMap "top1" here relies on this path starting from the top1 ad's
                    // addWeixin button, which showAd only sets up when that slot has at least one
                    // entry.
                    if (!isFinishing())
                        new AddWeiXinReportDialog(DaKaReportActivity.this, mHeadMasterInfo1, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle, ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton, 22, new AddWeiXinReportDialog.Listener() {

                            @Override
                            public void onAddWeiXin() {
                                callback(22);
                            }
                        });
                    break;
                case FAILED:
                    if (mMyDialog != null)
                        mMyDialog.dismiss();
                    if (!isFinishing())
                        new HeadMasterQrCodeDialog(DaKaReportActivity.this).show();
                    break;
            }

        }
    };

    /**
     * Raw Map parsed from the response's UserAnswers string; its keys and values are whatever that
     * JSON holds, and both adapters receive it unchanged.
     */
    private Map map;
    /**
     * Filled from the optional ReportAd object of the result response; they keep their defaults
     * when the response has none.
     */
    private int AdId;
    private int CircleId_AD;
    private int PositionType;
    private int ContentType;
    private String Title;
    private String Detail;
    private String ImageUrl;
    private int RedirectType;
    private String RedirectParam;
    /**
     * These circle fields are written by GetCheckInCircleDetail on its worker thread.
     */
    private int CircleId;
    private String CircleName;
    private String CirclePicture;
    private String CoverPicture;
    private int CircleUserCount;
    private int TodayCheckInCount;
    private boolean IsJoin;
    private boolean IsCheckIn;
    private String Introduction;
    private boolean IsRecommend;
    private boolean HasWechatGroup;
    private int HeadMasterId;
    /**
     * Hold the pictures of the first three users in the circle detail reply; a slot stays null
     * when fewer users are returned.
     */
    private String headIcon1;
    private String headIcon2;
    private String headIcon3;
    private boolean ShowShareRewardIcon;
    private int ShareRewardId;
    private int QualityType;
    /**
     * Ad slot configuration keyed "top1", "top2" and "top3", each an ArrayList of Ad2Info; it is
     * null until SuperDistributeRunnable succeeds, and mSuperHandler only calls showAd after that.
     */
    HashMap<String, Object> hashMap;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clearing the share stamp here keeps a share started from an earlier report from
        // unlocking this one in onResume.
        ExamApplication.dakaTime2 = 0;
        setTitle("打卡报告");
        // Registered before anything else so onEventMain can close this screen; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.new_activity_daka_report);
        setHeadLine(8);
        mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);
        mScreenWidth = UiUtil.getScreenWidth();
        // The extras are read before initView because its next-task scan and unlock decision
        // depend on them.
        mThemeId = getIntent().getIntExtra("themeId", -1);
        mUseCard = getIntent().getIntExtra("useCard", -1);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);
        mIsCheckIn = getIntent().getBooleanExtra("isCheckIn", false);
        initView();
    }

    /**
     * A share sets dakaTime2; when the user comes back at least 6000 ms later the explanations are
     * unlocked, e.g. a share at time t and a return at t + 7000 unlocks, but a return at t + 3000
     * does not.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ExamApplication.dakaTime2 > 0) {
            if (System.currentTimeMillis() - ExamApplication.dakaTime2 >= 6000) {
                // isUnLock is set even when the pager adapter does not exist yet; the refresh,
                // toast and list cleanup only run once the result has loaded.
                isUnLock = true;
                if (mDaKaXiaoTiReportAdapter != null) {
                    mDaKaXiaoTiReportAdapter.refreshJiexi();
                    ToastUtils.showToast(this, "分享成功，打卡解析已解锁", 1000);
                    String strCardList = MySharedPreferences.getMySharedPreferences(this).getValue("Daka_no_card_list", "");
                    //不使用打卡券
                    strCardList = strCardList.replace(mCircleID + "_" + mThemeId + ",", "");
                    MySharedPreferences.getMySharedPreferences(DaKaReportActivity.this).setValue("Daka_no_card_list", strCardList);
                }
            }
            // Reset on every return, so one share unlocks at most once and a short absence needs a
            // new share.
            ExamApplication.dakaTime2 = 0;
        }
    }

    /**
     * Sets up the views, scans for the next task, starts the ad and next-theme fetches, sets up
     * the grid and pager, decides the unlock state and finally starts the report fetch behind a
     * loading dialog.
     */
    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        adview = findViewById(R.id.adview);
        // Closing the ad clears isShow, which stops the scroll listener from sliding it back in.
        adview.setOnClose(new AdView.Listener1() {
            @Override
            public void onClose() {
                isShow = false;
            }
        });
        scroll_view = findViewById(R.id.scroll_view);
        // Scrolling down by more than 5 px hides the ad and scrolling up by more than 5 px shows
        // it again, e.g. scrollY going from 100 to 108 gives offset 8 and hides it; smaller moves
        // are ignored, and nothing happens unless an ad is placed and ExamApplication.AnimeStatus
        // is true.
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isShow && ExamApplication.AnimeStatus) {
                    int offset = scrollY - oldScrollY;
                    if (offset > 5) {
                        if (isAdShow) {
                            adview.off();
                            isAdShow = false;
                        }
                    } else if (offset < -5) {
                        if (!isAdShow) {
                            adview.in();
                            isAdShow = true;
                        }
                    }
                }
            }
        });
        haibao_layout = findViewById(R.id.haibao_layout);
        haibao_layout.setOnClickListener(this);
        shoucang_layout = findViewById(R.id.shoucang_layout);
        shoucang_layout.setOnClickListener(this);
        shoucang_img = findViewById(R.id.shoucang_img);
        shoucang_tv = findViewById(R.id.shoucang_tv);
        min = findViewById(R.id.min);
        sec = findViewById(R.id.sec);
        ti_num = findViewById(R.id.ti_num);
        rate = findViewById(R.id.rate);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        
        submit_left = (TextView) findViewById(R.id.submit_left);
        submit_right = (TextView) findViewById(R.id.submit_right);
        // Finds the first circle in ExamApplication.DakaLists that is not checked in; for useCard
        // 100 or 2 the circle of this report is also skipped, and an empty list leaves
        // isCompleteAll true.
        for (int i = 0; i < ExamApplication.DakaLists.size(); i++) {
            if (mUseCard == 1000 || mUseCard == 1) {
                if (!ExamApplication.DakaLists.get(i).IsCheckIn) {
                    isCompleteAll = false;
                    next_CircleID = ExamApplication.DakaLists.get(i).CircleID;
                    break;
                }
            } else if (mUseCard == 100 || mUseCard == 2) {
                if (ExamApplication.DakaLists.get(i).CircleID != mCircleID && !ExamApplication.DakaLists.get(i).IsCheckIn) {
                    isCompleteAll = false;
                    next_CircleID = ExamApplication.DakaLists.get(i).CircleID;
                    break;
                }
            } else {
                if (!ExamApplication.DakaLists.get(i).IsCheckIn) {
                    isCompleteAll = false;
                    next_CircleID = ExamApplication.DakaLists.get(i).CircleID;
                    break;
                }
            }
        }
        // Fetches the ad configuration for source 7; the result arrives through mSuperHandler.
        Utils.executeTask(new SuperDistributeRunnable(this, 7));
        if (isCompleteAll) {
            submit_left.setText("返回");
            submit_right.setText("更多关卡");
            // The "all done" toast is shown only for useCard 100 or 2, with the count taken from
            // the size of DakaLists.
            if (mUseCard == 100 || mUseCard == 2) {
                ToastUtils.showToast(this, "今日" + ExamApplication.DakaLists.size() + "个任务全部完成！", 1000);
            }
        } else {
            // Loads the theme id of the next circle in the background so "下一个任务" can pass it on.
            Utils.executeTask(new GetCheckInTheme(next_CircleID));
            submit_left.setText("更多关卡");
            submit_right.setText("下一个任务");
        }
        submit_left.setOnClickListener(this);
        submit_right.setOnClickListener(this);


        mXiaotiArrow = findViewById(R.id.xiaoti_arrow);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Placed on question 0 before the data arrives, matching the isFocus flag that the parser
        // sets on the first question.
        setArrow(0);
        mXiaotiArrow.setVisibility(View.VISIBLE);
        // Five columns, which matches setArrow's math of splitting the screen width into five
        // equal cells.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.addItemDecoration(new SpaceItemDecorationMemberNew(Utils.dip2px(this, 0), Utils.dip2px(this, 0)));
        mAdapter = new DaKaReportQustionNumAdapter(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DaKaReportQustionNumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击题号
                if (position >= mQuestions.size())
                    return;
                mViewPager.setCurrentItem(position);
                setArrow(position);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the arrow under the number of the page being shown when the user swipes.
                if (position >= mQuestions.size())
                    return;
                setArrow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // useCard 100, 1000 and 1 unlock directly; 2 spends a check-in card if one is left and
        // otherwise records the theme and locks; other values unlock with VIP privilege 8, or
        // spend a card for a recorded theme, or unlock themes that are not recorded.
        if (mUseCard == 100) {
            //开通打卡vip
            isUnLock = true;
        } else if (mUseCard == 1000) {
            isUnLock = true;
        } else if (mUseCard == 1) {
            isUnLock = true;
        } else if (mUseCard == 2) {
            if (ExamApplication.mSignNum > 0) {
                // The card is charged asynchronously while isUnLock is set at once;
                // mAddSignCardHandler later shows the remaining balance.
                Utils.executeTask(new AddSignCard(-1));
                isUnLock = true;
            } else {
                //开通VIP或分享后解锁
                String strCardList = MySharedPreferences.getMySharedPreferences(DaKaReportActivity.this).getValue("Daka_no_card_list", "");
                // Appends this circle and theme as "<CircleID>_<themeId>," so a later share or
                // card can clear it.
                strCardList += mCircleID + "_" + mThemeId + ",";
                MySharedPreferences.getMySharedPreferences(DaKaReportActivity.this).setValue("Daka_no_card_list", strCardList);
                // Stored with the same yyyy-MM-dd pattern that the ad checks compare against
                // today.
                String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());//取时间
                MySharedPreferences.getMySharedPreferences(DaKaReportActivity.this).setValue("Daka_no_card_list_date", todayDate);

                isUnLock = false;
            }
        } else {
            if (VipUtils.hasPrivilege(8)) {
                //开通打卡vip
                isUnLock = true;
            } else {
                //开通VIP或分享后解锁
                String strCardList = MySharedPreferences.getMySharedPreferences(DaKaReportActivity.this).getValue("Daka_no_card_list", "");
                // Only themes recorded earlier as locked need a card; any other theme opens
                // without one.
                if (strCardList.contains(mCircleID + "_" + mThemeId + ",")) {
                    //使用打卡券
                    if (ExamApplication.mSignNum > 0) {
                        isUnLock = true;
                        Utils.executeTask(new AddSignCard(-1));
                        strCardList = strCardList.replace(mCircleID + "_" + mThemeId + ",", "");
                        MySharedPreferences.getMySharedPreferences(DaKaReportActivity.this).setValue("Daka_no_card_list", strCardList);
                    } else {
                        isUnLock = false;
                    }
                } else {
                    isUnLock = true;
                }
            }
        }

        // With a positive useCard the poster data is fetched at launch, and a successful reply
        // opens the poster dialog through CheckInCardInfoHandler.
        if (mUseCard > 0) {
            Utils.executeTask(new GetCheckInCardInfo());
        }
        // mResultHandler closes this dialog on both success and failure.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetChecinQuestionResult());
    }

    @Override
    public void onClick(View v) {
        // The poster button fetches data on its first use; the favorite button calls add or remove
        // according to the current IsFavorite; the two bottom buttons act on isCompleteAll as set
        // by initView.
        switch (v.getId()) {
            case R.id.haibao_layout:
                if (TextUtils.isEmpty(haibao_img1))
                    Utils.executeTask(new GetCheckInCardInfo());
                else
                    showSharedialog();
                break;
            case R.id.shoucang_layout:
                if (IsFavorite) {
                    Utils.executeTask(new RemoveUserFavoritesRunnable());
                } else {
                    Utils.executeTask(new AddUserFavoritesRunnable());
                }
                break;
            case R.id.submit_left:
                if (isCompleteAll)
                    finish();
                else {
                    Intent intent = new Intent(DaKaReportActivity.this, DaKaAllCardActivity.class);
                    intent.putExtra("CircleID", mCircleID);
                    intent.putExtra("themeId", mThemeId);
                    startActivity(intent);
                    DaKaReportActivity.this.finish();
                }
                break;
            case R.id.submit_right:
                // When every task is done, the right button opens the card list; otherwise it
                // opens the next paper with useCard 100 for VIP privilege 8 and 2 otherwise, and
                // this screen closes in both cases.
                if (isCompleteAll) {
                    Intent intent = new Intent(DaKaReportActivity.this, DaKaAllCardActivity.class);
                    intent.putExtra("CircleID", mCircleID);
                    intent.putExtra("themeId", mThemeId);
                    startActivity(intent);
                    DaKaReportActivity.this.finish();
                } else {
                    Intent intent = new Intent(DaKaReportActivity.this, DaKaPaperActivity.class);
                    intent.putExtra("themeId", next_ThemeID);

                    intent.putExtra("CircleID", next_CircleID);
                    if (VipUtils.hasPrivilege(8))
                        intent.putExtra("useCard", 100);
                    else
                        intent.putExtra("useCard", 2);
                    startActivity(intent);
                    DaKaReportActivity.this.finish();
                }
                break;
        }
        // Reports every click handled here to the Sensors Data auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Centres the arrow under column position of a five-cell row: width / 10 * (2p + 1) is the
     * centre of cell p, minus 6.5 dp; e.g. width 1080 and p = 2 give 108 * 5 = 540 px minus 6.5
     * dp.
     */
    private void setArrow(int position) {
        mXiaoTiCurrrentPosition = position;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) ((double) mScreenWidth / (double) 10 * (mXiaoTiCurrrentPosition * 2 + 1) - Utils.dip2px(DaKaReportActivity.this, 6.5f)), 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mXiaotiArrow.setLayoutParams(params);
    }

    /**
     * Only type 3 closes the screen; other types are ignored, including the type 2 messages this
     * activity posts itself after a favorite change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg msg) {
        switch (msg.getType()) {
            case 3:
                finish();
                break;
        }
    }

    /**
     * Removes pending messages from the five handlers listed, so late replies from worker threads
     * do not reach those handlers after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mResultHandler != null)
            mResultHandler.removeCallbacksAndMessages(null);
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (AddUserFavoritesHandler != null)
            AddUserFavoritesHandler.removeCallbacksAndMessages(null);
        if (RemoveUserFavoritesHandler != null)
            RemoveUserFavoritesHandler.removeCallbacksAndMessages(null);
        if (mAddSignCardHandler != null)
            mAddSignCardHandler.removeCallbacksAndMessages(null);
    }

    /*打卡结果*/
    class GetChecinQuestionResult implements Runnable {
        /**
         * Downloads the report for mThemeId and parses it into mQuestions and the summary fields;
         * a server flag S other than 1 or any exception sends FAILED, and a question missing one
         * of the image, option or answer arrays makes optJSONArray return null and length() throw,
         * failing the whole report.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_GetChecinQuestionResult, "" + mThemeId);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject obj = new JSONObject(content);
                if (obj.optInt("S") == 1) {
                    JSONArray questions = obj.getJSONArray("Questions");
                    DaKaQuestionInfo info;
                    for (int i = 0; i < questions.length(); i++) {
                        JSONObject json = questions.getJSONObject(i);
                        info = new DaKaQuestionInfo();
                        info.QuestionId = json.optInt("QuestionId");
                        info.QuestionTitle = json.optString("QuestionTitle");
                        info.QuestionType = json.optInt("QuestionType");
                        info.TitleFormatImages = new ArrayList<String>();
                        JSONArray QuestionImages = json.optJSONArray("TitleFormatImages");
                        String QuestionImage;
                        for (int j = 0; j < QuestionImages.length(); j++) {
                            QuestionImage = QuestionImages.getString(j);
                            info.TitleFormatImages.add(QuestionImage);
                        }

                        info.QuestionOptions = new ArrayList<DaKaOptionInfo>();
                        JSONArray QuestionOptions = json.optJSONArray("QuestionOptions");
                        DaKaOptionInfo QuestionOption;
                        for (int j = 0; j < QuestionOptions.length(); j++) {
                            JSONObject QuestionO = QuestionOptions.getJSONObject(j);
                            QuestionOption = new DaKaOptionInfo();
                            QuestionOption.Key = QuestionO.optString("Key");
                            QuestionOption.Value = QuestionO.optString("Value");
                            info.QuestionOptions.add(QuestionOption);
                        }
                        info.QuestionAnswer = new ArrayList<String>();
                        JSONArray QuestionAnswers = json.optJSONArray("QuestionAnswer");
                        for (int j = 0; j < QuestionAnswers.length(); j++) {
                            String QuestionAnswer = QuestionAnswers.getString(j);
                            info.QuestionAnswer.add(QuestionAnswer);
                        }
                        info.AnalysisVideoId = json.optString("AnalysisVideoId");
                        info.AnalysisContentFormat = json.optString("AnalysisContentFormat");


                        info.AnalysisFormatImages = new ArrayList<String>();
                        JSONArray AnalysisFormatImages = json.optJSONArray("AnalysisFormatImages");
                        String AnalysisFormatImage;
                        for (int j = 0; j < AnalysisFormatImages.length(); j++) {
                            AnalysisFormatImage = AnalysisFormatImages.getString(j);
                            info.AnalysisFormatImages.add(AnalysisFormatImage);
                        }
                        info.StatisticTotalCount = json.optInt("StatisticTotalCount");
                        info.StatisticRightRatio = json.optDouble("StatisticRightRatio");
                        info.StatisticErrorItem = json.optString("StatisticErrorItem");
                        // The first question starts focused, matching the arrow that initView
                        // places at position 0.
                        if (i == 0) {
                            info.isFocus = true;
                        }
                        // The list is filled on the worker thread; the views only read it after
                        // the message below arrives.
                        mQuestions.add(info);
                    }
                    IsFavorite = obj.optBoolean("IsFavorite");
                    PraticeSeconds = obj.optInt("PraticeSeconds");
                    RightRate = obj.optDouble("RightRate");
                    TotalQuestionNum = obj.optInt("TotalQuestionNum");

                    String UserAnswers = obj.optString("UserAnswers");
                    // UserAnswers comes as a JSON string and is parsed with fastjson into a plain
                    // Map.
                    map = JSON.parseObject(UserAnswers, Map.class);

                    JSONObject ReportAd = obj.optJSONObject("ReportAd");
                    if (ReportAd != null) {
                        AdId = ReportAd.optInt("AdId");
                        CircleId_AD = ReportAd.optInt("CircleId");
                        PositionType = ReportAd.optInt("PositionType");
                        ContentType = ReportAd.optInt("ContentType");
                        Title = ReportAd.optString("Title");
                        Detail = ReportAd.optString("Detail");
                        ImageUrl = ReportAd.optString("ImageUrl");
                        RedirectType = ReportAd.optInt("RedirectType");
                        RedirectParam = ReportAd.optString("RedirectParam");
                    }
                    // Sent only after every field is written, so the handler never sees a
                    // half-parsed report.
                    mResultHandler.sendEmptyMessage(SUCESS);
                } else {
                    mResultHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mResultHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /*圈子详情*/
    class GetCheckInCircleDetail implements Runnable {

        /**
         * Loads the circle detail for mCircleID into the circle fields; S other than 1, a missing
         * Users array or any other exception sends FAILED to mHandler.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_GetCheckInCircleDetail, "" + mCircleID);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject obj = new JSONObject(content);
                if (obj.optInt("S") == 1) {
                    CircleId = obj.optInt("CircleId");
                    CircleName = obj.optString("CircleName");
                    CirclePicture = obj.optString("CirclePicture");
                    CoverPicture = obj.optString("CoverPicture");
                    CircleUserCount = obj.optInt("CircleUserCount");

                    TodayCheckInCount = obj.optInt("TodayCheckInCount");
                    IsJoin = obj.optBoolean("IsJoin");
                    IsCheckIn = obj.optBoolean("IsCheckIn");
                    Introduction = obj.optString("Introduction");
                    IsRecommend = obj.optBoolean("IsRecommend");
                    HasWechatGroup = obj.optBoolean("HasWechatGroup");
                    HeadMasterId = obj.optInt("HeadMasterId");

                    JSONArray Users = obj.optJSONArray("Users");
                    // Cleared first so a reply with fewer than three users does not keep pictures
                    // from an earlier call.
                    headIcon1 = null;
                    headIcon2 = null;
                    headIcon3 = null;
                    for (int i = 0; i < Users.length(); i++) {
                        JSONObject orderObj = Users.getJSONObject(i);
                        if (i == 0) {
                            headIcon1 = orderObj.optString("UserPicture");
                        }
                        if (i == 1) {
                            headIcon2 = orderObj.optString("UserPicture");
                        }
                        if (i == 2) {
                            headIcon3 = orderObj.optString("UserPicture");
                        }
                    }
                    ShowShareRewardIcon = obj.optBoolean("ShowShareRewardIcon");
                    ShareRewardId = obj.optInt("ShareRewardId");
                    QualityType = obj.optInt("QualityType");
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

    /*下一个圈子的打卡主题*/
    class GetCheckInTheme implements Runnable {

        /**
         * The circle to look up, fixed when the task is created so a later change to next_CircleID
         * does not affect it.
         */
        int circleID;

        GetCheckInTheme(int circleID) {
            this.circleID = circleID;
        }

        @Override
        public void run() {
            // Only a reply with S equal to 1 sets next_ThemeID; any failure is logged and leaves
            // it at -1 without telling the user.
            String url = getString(R.string.url_GetCheckInTheme, "" + circleID);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject obj = new JSONObject(content);
                if (obj.optInt("S") == 1) {
                    next_ThemeID = obj.optInt("Id");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*添加收藏*/
    class AddUserFavoritesRunnable implements Runnable {
        /**
         * Adds this theme to favorites; only S equal to 1 counts as success, and errors and
         * exceptions both send FAILED.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_AddUserFavorites, "" + mThemeId);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject obj = new JSONObject(content);
                if (obj.optInt("S") == 1) {
                    AddUserFavoritesHandler.sendEmptyMessage(SUCESS);
                } else {
                    AddUserFavoritesHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AddUserFavoritesHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /*取消收藏*/
    class RemoveUserFavoritesRunnable implements Runnable {
        /**
         * Removes this theme from favorites with the same success rule as
         * AddUserFavoritesRunnable.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_RemoveUserFavorites, "" + mThemeId);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject obj = new JSONObject(content);
                if (obj.optInt("S") == 1) {
                    RemoveUserFavoritesHandler.sendEmptyMessage(SUCESS);
                } else {
                    RemoveUserFavoritesHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                RemoveUserFavoritesHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /*使用打卡券*/
    class AddSignCard implements Runnable {
        /**
         * Sent as the request parameter; this screen always passes -1.
         */
        int num;

        AddSignCard(int num) {
            this.num = num;
        }

        @Override
        public void run() {
            String url = getString(R.string.url_AddSignCard, "" + num);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject obj = new JSONObject(content);
                if (obj.optInt("S") == 1) {
                    // The server's remaining card count replaces the local one before the handler
                    // shows it.
                    ExamApplication.mSignNum = obj.optInt("SignCardCount");
                    mAddSignCardHandler.sendEmptyMessage(SUCESS);
                } else {
                    mAddSignCardHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAddSignCardHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Loads the poster background image, the quote image and the continuous-day count for
     * mCircleID; only S equal to 1 stores them and sends SUCESS, so haibao_img1 stays empty after
     * a failure and the next poster tap fetches again.
     */
    class GetCheckInCardInfo implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetCheckInCardInfo, "" + mCircleID);
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject obj = new JSONObject(content);
                if (obj.optInt("S") == 1) {
                    haibao_img1 = obj.optString("BackgroundImage");
                    haibao_img2 = obj.optString("FamousRemarkImage");
                    ContiniousDay = obj.optInt("ContiniousDay");
                    CheckInCardInfoHandler.sendEmptyMessage(SUCESS);
                } else {
                    CheckInCardInfoHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CheckInCardInfoHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Stamps ExamApplication.dakaTime2 first so onResume can time the trip out to WeChat, then
     * sends a mini-program card to a chat with the subject and area ids in the page path.
     */
    public void inviteWxFriend(Bitmap bitmap) {
        MobclickAgent.onEvent(this, "daka_app_share");
        ExamApplication.dakaTime2 = System.currentTimeMillis();
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.question-bank.example"; // 兼容低版本的网页链接

        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2

        miniProgramObj.userName = VersionConfig.getSourceMimAppId();

        int parentID = ExamApplication.subjectParentId;
        int provinceID = 0;
        String sectorID = "0";
        // Only subject parent 432 sends a province id and only 715 sends a sector id; any other
        // subject sends 0 and "0".
        if (parentID == 432) {
            provinceID = ExamApplication.getProvinceID();
        } else if (parentID == 715) {
            sectorID = ExamApplication.getShiYeDWAreID();
        }
        String path = "";
        // The shared path carries no token, for logged-in users and tourists alike: anyone who
        // gets the card could act as the user with it.
        if (!ExamApplication.getAccountInfo().isTourist) {
            path += "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";
        } else {
            path += "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";
        }
        path += "&from=" + ExamApplication.getAccountInfo().userId;

        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + provinceID;
        path += "&InstitutionAreaId=" + sectorID;
        miniProgramObj.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // The day count shown in the title is at least 1, so a daka_Number of 0 or less reads as 1
        // day.
        int daka_day = 1;
        if (ExamApplication.daka_Number > 0)
            daka_day = ExamApplication.daka_Number;
        msg.title = ExamApplication.subjectParentName + "我已坚持打卡" + daka_day + "天，随时随地学习刷题";                    // 小程序消息title
        // The thumbnail bytes come from the bitmap passed in; the inline note gives the size limit
        // the card cover must stay under.
        msg.thumbData = ShareUtils.bmpToByteArray(bitmap, false);      // 小程序消息封面图片，小于128k
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXApi.sendReq(req);
    }

    /**
     * Builds the QR-code image request from nine comma-separated values (the literal 1, parent id,
     * level, subject id, province, sector, the literals 11 and 1, user id), then opens the poster
     * dialog over a blurred snapshot of this screen.
     */
    private void showSharedialog() {
        MobclickAgent.onEvent(this, "daka_app_share");
        int parentID = ExamApplication.subjectParentId;
        String sectorID = "0";
        int provinceID = 0;
        if (parentID == 432) {
            provinceID = ExamApplication.getProvinceID();
        } else if (parentID == 715) {
            sectorID = ExamApplication.getShiYeDWAreID();
        }
        String strDomain1 = "https://share.checkin-api.example/api/checkin/GetMinAppCodeImage";
        String pathParams = "";
        pathParams = "1"
                + "," + ExamApplication.subjectParentId
                + "," + ExamApplication.getSubjectExamLevel()
                + "," + ExamApplication.getSubjectID()
                + "," + provinceID
                + "," + sectorID
                + "," + "11"
                + "," + "1"
                + "," + ExamApplication.getAccountInfo().userId;
        String QR_url = strDomain1 + "?scene=" + pathParams + "&page=packageClock/pages/clockThemeList/clockThemeList&" + "packageId=1";
        Log.e("QR", "QR : " + QR_url);
        DakaHaiBaoShareDialog haiBaoShare = new DakaHaiBaoShareDialog(this, haibao_img1, haibao_img2, QR_url, ContiniousDay);
        Window window = haiBaoShare.getWindow();
        Bitmap finalBlurBg = null;
        if (window != null) {
            View dView = getWindow().getDecorView();
            // The cache is destroyed and rebuilt so the snapshot shows the screen as it is now;
            // the source bitmap is recycled after blurring and the blurred one when the dialog
            // closes.
            dView.setDrawingCacheEnabled(true);
            dView.destroyDrawingCache();
            dView.buildDrawingCache();
            Bitmap bgBitmap = dView.getDrawingCache();
            finalBlurBg = Utils.blur(this, bgBitmap);
            window.setBackgroundDrawable(new BitmapDrawable(getResources(), finalBlurBg));
            bgBitmap.recycle();
        }
        // Copied into a variable assigned once so the anonymous dismiss listener can capture it.
        Bitmap finalBlurBg1 = finalBlurBg;
        haiBaoShare.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finalBlurBg1 != null && !finalBlurBg1.isRecycled()) {
                    finalBlurBg1.recycle();
                }
            }
        });
        haiBaoShare.show();
    }

    //展示广告
    public void showAd() {
        // Picks one ad slot: "top1" when the user has not added WeChat, has not closed or clicked
        // it today and the slot has entries; else "top2" if present; else "top3".
        MobclickAgent.onEvent(this, "block_report_pay_pv");
        boolean isAddWeixin = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("7ad_isAddWeixin" + ExamApplication.subjectParentId, false);
        String isClose_or_click_top1 = MySharedPreferences.getMySharedPreferences(this).getValue("7ad_isClose_or_click" + ExamApplication.subjectParentId, "");
        Date dt = new Date();
        // The stored value is a yyyy-MM-dd date, so a close or click recorded today hides the slot
        // until the date changes; the key ends with the subject parent id, so each subject keeps
        // its own flag.
        boolean isClose_or_click_top1_1 = isClose_or_click_top1.equals(new SimpleDateFormat("yyyy-MM-dd").format(dt));
        if (!isAddWeixin && !isClose_or_click_top1_1 && hashMap.containsKey("top1") && ((ArrayList) hashMap.get("top1")).size() > 0) {
            MobclickAgent.onEvent(this, "block_chapter_source_pv");
            ReportMeta.getInstence().execute(DaKaReportActivity.this, 7, 2, 1);
            isShow = true;
            isAdShow = true;
            // The ad's add button shows the loading dialog and fetches head master 30, whose
            // result goes to mHandler2.
            adview.setAd(7, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0), 0, new AdView.Listener() {
                @Override
                public void addWeixin() {
                    mMyDialog.setTextTip("加载中");
                    mMyDialog.show();
                    Utils.executeTask(new HeadMasterRunnable1(30));
                }
            });

        } else if (hashMap.containsKey("top2") && ((ArrayList) hashMap.get("top2")).size() > 0) {
            // A top2 entry with ConfigType 4 is replaced by top3 when the VIP privilege reports a
            // subject config; otherwise top2 is shown.
            if (((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 4) {
                if (ExamApplication.VipPrivilege != null) {
                    if (ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                        top3(0);
                    } else {
                        top2(0);
                    }
                } else {
                    top2(0);
                }
            } else {
                top2(0);
            }
        } else {
            top3(0);
        }
    }

    /**
     * Falls back to top3 when top2 was closed or clicked today; a ConfigType 11 entry without
     * ExamApplication.hasTongGuanBtn returns without showing any ad, top3 included.
     */
    private void top2(int i) {
        String isClose_or_click_top2 = MySharedPreferences.getMySharedPreferences(this).getValue("7ad_isClose_or_click_top2" + ExamApplication.subjectParentId, "");
        Date dt1 = new Date();
        boolean isClose_or_click_top2_2 = isClose_or_click_top2.equals(new SimpleDateFormat("yyyy-MM-dd").format(dt1));
        if (!isClose_or_click_top2_2) {
            if (((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 11 && !ExamApplication.hasTongGuanBtn) {
                return;
            }
            isShow = true;
            isAdShow = true;
            MobclickAgent.onEvent(this, "block_plan_pay_pv");
            // Counts the impression through StatisticRunnable before the ad is placed.
            Utils.executeTask(new StatisticRunnable(DaKaReportActivity.this, StatisticRunnable.setData(((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType), -1, 1, 23));
            adview.setAd(7, ((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType, (Ad2Info) ((ArrayList) hashMap.get("top2")).get(0), i, null);
        } else {
            top3(i);
        }
    }

    /**
     * Shows the first top3 entry only when the slot has entries and was not closed or clicked
     * today; otherwise nothing is shown and isShow stays false.
     */
    private void top3(int i) {
        if (hashMap.containsKey("top3") && ((ArrayList) hashMap.get("top3")).size() > 0) {
            String closed_top3 = MySharedPreferences.getMySharedPreferences(this).getValue("7ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, "");
            Date dt2 = new Date();
            boolean isClose_or_click_top3 = closed_top3.equals(new SimpleDateFormat("yyyy-MM-dd").format(dt2));
            if (!isClose_or_click_top3) {
                isShow = true;
                isAdShow = true;
                MobclickAgent.onEvent(this, "block_plan_daka_pv");
                ReportMeta.getInstence().execute(DaKaReportActivity.this, 7, 2, 3);
                adview.setAd(7, ((Ad2Info) ((ArrayList) hashMap.get("top3")).get(0)).ConfigType, (Ad2Info) ((ArrayList) hashMap.get("top3")).get(0), i, null);
            }
        }

    }

    /**
     * Downloads the ad configuration for the given source and parses it into hashMap; any
     * exception, including a parse error, sends Super_Failed.
     */
    public class SuperDistributeRunnable implements Runnable {
        Context mContext;
        int source;

        public SuperDistributeRunnable(Context context, int source) {
            this.mContext = context;
            this.source = source;
        }

        @Override
        public void run() {
            // Uses the application context only to read the URL string resource.
            String url = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, source + "");

            try {
                String result = new HttpDownload(url).getContent();
                hashMap = SuperDistributeParse.parse(result);
                mSuperHandler.sendEmptyMessage(Super_Success);
            } catch (Exception e) {
                mSuperHandler.sendEmptyMessage(Super_Failed);
            }
        }
    }


    /**
     * Shows a loading dialog for 1500 ms on the main thread, then opens WeChat and closes the
     * dialog; where is passed through to the statistics.
     */
    private void callback(int where) {
        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(where);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }


    /**
     * Stamps the global unlock time and pay flag before anything else, so they are set even when
     * WeChat cannot be opened, then logs the statistics and opens the WeChat mini program with the
     * id from mHeadMasterInfo1.
     */
    private void openWeixin(int where) {
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;
        if (where == 22) {
            ReportMeta.getInstence().execute(this, 7, 4, 1);
        }
        //加粉引导统计
        WeChatStatisticsUtils.getInstence().execute(DaKaReportActivity.this, where, 2);
        final com.tencent.mm.opensdk.openapi.IWXAPI wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        wxApi.registerApp(Keys.APP_ID);
        // The installed WeChat must report an API level of at least this constant; below it a
        // toast asks the user to check the install and nothing is opened.
        boolean isWXAppSupported = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!isWXAppSupported) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        //打开微信
        MobclickAgent.onEvent(DaKaReportActivity.this, "V4_open_wexin");
        // The count goes to the master id held in ExamApplication.mHeadMasterInfo, while the mini
        // program opens with mHeadMasterInfo1.weChat.
        Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
        CommonUtils.startWxMinApp(DaKaReportActivity.this, mHeadMasterInfo1.weChat);
    }

    //获取微信号
    class HeadMasterRunnable1 implements Runnable {
        /**
         * The head master to look up; the top1 ad passes 30.
         */
        int masterId;

        public HeadMasterRunnable1(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload http = new HttpDownload(url);
                String result = http.getContent();
                Log.v("HeadMaster", "content = " + result);
                // The parsed info replaces mHeadMasterInfo1 before the check, so mHandler2 reads
                // the new weChat value.
                mHeadMasterInfo1 = HeadMasterParser.parse(result);

                JSONObject obj = new JSONObject(result);
                if (mHeadMasterInfo1 != null) {
                    // Success needs a master name that is neither empty nor the literal text
                    // "null"; a null parse result, an empty name or any exception sends FAILED and
                    // the QR-code dialog.
                    if (!"null".equals(mHeadMasterInfo1.masterName) && !TextUtils.isEmpty(mHeadMasterInfo1.masterName)) {
                        mHandler2.sendEmptyMessage(SUCESS);
                    } else {
                        mHandler2.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler2.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(FAILED);
            }
        }
    }
}
