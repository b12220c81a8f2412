/*
 * Lists purchasable exam papers and topic links from one server call, and manages the buy button,
 * an expiry or count line, an image banner and a membership entrance with a coupon countdown.
 * onCreate binds views and extras, then initData shows a loading dialog and runs
 * ExamSprintRunnable, which parses the JSON into activity fields and posts Sucess or Failed to
 * mHandler, which fills both adapters and sets visibility. orderState (starts at -1, 0 blocks with
 * a buy-first toast, 1 unlocks) and VipUtils.hasPrivilege(21) together gate clicks, row styling
 * and buttons. Each load also queries a coupon whose handler picks the entrance layout and may
 * start a one-second countdown Timer.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精品三套卷
 */
public class LastNPaperActivity1 extends BaseActivity implements View.OnClickListener {
    private MyListView mSubjectListView;
    /**
     * Papers shown by mSubjectListView; replaced only on the main thread in mHandler's Sucess
     * case, and read by both the row click and the buy button (which uses the first entry's
     * PaperId).
     */
    private List<ExamSprintInfo> mList;
    /**
     * Topic links shown by mSubjectListView2; refilled from mList2Cache on the main thread so the
     * adapter never sees a list being built.
     */
    private List<ExamData> mList2;
    /**
     * Built on the worker thread by ExamSprintRunnable from TopicAds and copied into mList2 by
     * mHandler.
     */
    private List<ExamData> mList2Cache;
    private ScrollView mScrollView;
    private ExamPrintAdapter mExamPrintAdapter;
    private ExamAdapter mExamPrintAdapter2;
    private MyListView mSubjectListView2;
    private MyDialog mMyDialog;
    /**
     * Paper last opened from a row or a practice button; set just before the bundle is built from
     * it.
     */
    private ExamSprintInfo mExamSprintInfo;
    /**
     * Starts at -1 and is overwritten by OrderState from each successful load. Paper clicks treat
     * 0 as a buy-first toast and -1 as a silent no-op, while the topic list only blocks on 0.
     */
    private int orderState = -1;
    private ColorTextView mBtnBuy;
    /**
     * Set from LimitCount; when it is not -1 and the intent has no "buy" extra, StrHtml is put
     * into mTvCount.
     */
    public int totalNumber;
    /**
     * Set from RemainCount; 0 turns the buy button into the sold-out state and makes the buy
     * callback stop with a toast.
     */
    public int remainNumber;
    /**
     * Stays -1 until the first successful load sets it from Price; passed unchanged to the payment
     * screen.
     */
    private double price = -1;
    public String explan;
    private String strHtml;
    public String expireDesc;
    /**
     * Banner image address from TipUrl; null until loaded, and the literal text "null" is treated
     * as absent by UrlCallBack.
     */
    private String tipUrl = null;
    /**
     * Banner click target; used as a MessageFormat pattern and only followed when it contains
     * "http".
     */
    private String tipHref = "";
    /**
     * Keeps its previous value (0.0 at start) when a response has no SaleDiscount key.
     */
    private double saleDiscount = 0.0;
    private ImageView mIvTip;
    private TextView mTvCount; // 卷数、剩余卷数等
    private View mViewNetworkErro;
    private Button mReLoading;
    /**
     * Filled in ExamPrintAdapter.getView from the row being bound, so both dates reflect the last
     * row rendered; the buy flow only proceeds when both are non-null.
     */
    private Date endDate;
    private Date beginDate;
    /**
     * Page title from the DisplayTitle extra or a fixed default; also forwarded to the paper and
     * payment screens.
     */
    private String DisplayTitle = "";
    /**
     * Defaults to -1 and SourceType to 100 when the extras lack these keys; both go to the payment
     * intent and the statistics task.
     */
    private int NoticeId = -1;
    private int SourceType = 100;
    /**
     * TipCCId of the first VideoTopicAds entry, or empty when there is none; empty hides the video
     * button in the banner area.
     */
    private String yingxiaoId = "";

    private VipToastMewView mVipToastView;

    private TextView vip_btn;
    private RelativeLayout vip_layout;
    private TextView vip_level_text;
    /**
     * Set once the membership guide dialog has been shown, so the next back press finishes instead
     * of showing it again.
     */
    private boolean isShowDialog = false;
    /**
     * Set on any buy-button click; from then on back presses finish directly and skip every coupon
     * and guide step.
     */
    private boolean isClickGouMai = false;


    private TextView vip_yhq_text;
    private int MinPayPrice;
    private int CouponPrice;
    private String CouponTypeName;
    private String CouponTitle;
    private LinearLayout vip_yhq_btn;
    private RelativeLayout vip_layout2;
    private TextView vip_level_text2;
    private TextView vip_btn2;
    private LinearLayout vip_yhq_btn2;
    private TextView vip_yhq_text2;
    private RelativeLayout yingxiao_layout;
    private LinearLayout yingxiao_btn;

    /**
     * Order matters: findViewById creates mMyDialog and binds the list views and buttons that
     * initView, initData and onItemClickListener then use.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_upscore);
        // view_width holds the screen width in pixels and is the target width when UrlCallBack
        // scales the banner bitmap.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        view_width = dm.widthPixels;
        // Registered here and unregistered in onDestroy; only MemberEventBusMsg type 2 is acted
        // on, by refresh().
        EventBus.getDefault().register(this);
        findViewById();
        initView();
        initData();
        onItemClickListener();
    }

    // 查询会员优惠券后刷新会员入口
    private void setViplayout() {
        // The task's handler always ends in setViplayout2, whether or not a coupon came back.
        Utils.executeTask(new GetUserVipCoupon());
    }

    // 按购买状态和优惠券切换会员入口
    private void setViplayout2() {
        // Without a coupon the owned branch hides everything, while the other branch may still
        // show the plain entrance.
        if (orderState == 1 || VipUtils.hasPrivilege(21)) {
            vip_layout.setVisibility(View.GONE);
            if (isHasVipCoupon) {
                if (CouponType == 1 || CouponVipLevel > 2) {
                    setLastViplayout4();
                } else {
                    if (CouponType == 2) {
                        setLastViplayout3();
                    } else {
                        setLastViplayout3();
                    }
                }
            } else {
                setLastViplayout4();
            }
        } else {
            vip_layout2.setVisibility(View.GONE);
            if (isHasVipCoupon) {
                if (CouponType == 1 || CouponVipLevel > 2) {
                    setLastViplayout2();
                } else {
                    if (CouponType == 2) {
                        setLastViplayout();
                    } else {
                        setLastViplayout();
                    }
                }
            } else {
                setLastViplayout2();
            }
        }
    }

    // 未购买 有优惠券
    private void setLastViplayout() {
        vip_layout.setVisibility(View.VISIBLE);
        vip_level_text.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(21)) + "");
        vip_btn.setVisibility(View.GONE);
        vip_yhq_btn.setVisibility(View.VISIBLE);

        vip_yhq_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LastNPaperActivity1.this, MemberActivityNew.class);
                // Current position is the lowest level that carries privilege 21, so the member
                // page opens on that level.
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));
                intent.putExtra("current4_price_p_flag", 3);
                intent.putExtra("source", 41);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // The old timer is cancelled first; two live timers would each decrement
        // ExpireCountdownSecond and the countdown would drop two seconds per tick.
        if (mYHQTimer4 != null) {
            mYHQTimer4.cancel();
        }
        mYHQTimer4 = createNewTimer4();
    }

    // 未购买 无优惠券
    private void setLastViplayout2() {
        if (orderState == 1) {
            vip_layout.setVisibility(View.GONE);
        } else {
            if (ExamApplication.VipPrivilege == null) {
                vip_layout.setVisibility(View.GONE);
            } else {
                if (ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                    if (VipUtils.getVipLevelByPrivilege(21) > 0) {
                        if (VipUtils.hasPrivilege(21)) {
                            vip_layout.setVisibility(View.GONE);
                        } else {
                            // Exposure event is logged only when the entrance actually becomes
                            // visible.
                            MobclickAgent.onEvent(this, "jingsan_list_vipenter_pv");
                            vip_level_text.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(21)) + "");

                            vip_layout.setVisibility(View.VISIBLE);
                            vip_btn.setVisibility(View.VISIBLE);
                            vip_yhq_btn.setVisibility(View.GONE);
                            vip_btn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(LastNPaperActivity1.this, "jingsan_list_vipenter_click");
                                    Intent intent = new Intent(LastNPaperActivity1.this, MemberActivityNew.class);
                                    intent.putExtra("currentPosition", (VipUtils.getVipLevelByPrivilege(21)));
                                    intent.putExtra("source", 41);
                                    startActivity(intent);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    } else {
                        vip_layout.setVisibility(View.GONE);
                    }
                } else {
                    vip_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    // 已购买或已有特权 有优惠券
    private void setLastViplayout3() {
        vip_layout2.setVisibility(View.VISIBLE);
        vip_level_text2.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(21)) + "");
        vip_btn2.setVisibility(View.GONE);
        vip_yhq_btn2.setVisibility(View.VISIBLE);

        vip_yhq_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LastNPaperActivity1.this, MemberActivityNew.class);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));
                intent.putExtra("current4_price_p_flag", 3);
                intent.putExtra("source", 41);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Cancelled before restarting for the same reason as in setLastViplayout.
        if (mYHQTimer4 != null) {
            mYHQTimer4.cancel();
        }
        mYHQTimer4 = createNewTimer4();
    }

    // 隐藏会员入口
    private void setLastViplayout4() {
        vip_layout.setVisibility(View.GONE);
        vip_layout2.setVisibility(View.GONE);
    }

    private void findViewById() {
        // Loading dialog shown by initData and onReLoading and dismissed by mHandler in both the
        // success and failure cases.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("正在加载,请稍后...");
        vip_layout = (RelativeLayout) findViewById(R.id.vip_layout);
        vip_level_text = (TextView) findViewById(R.id.vip_level_text);

        vip_btn = (TextView) findViewById(R.id.vip_btn);

        vip_yhq_btn = (LinearLayout) findViewById(R.id.vip_yhq_btn);
        vip_yhq_text = (TextView) findViewById(R.id.vip_yhq_text);

        vip_layout2 = (RelativeLayout) findViewById(R.id.vip_layout2);
        vip_level_text2 = (TextView) findViewById(R.id.vip_level_text2);
        vip_btn2 = (TextView) findViewById(R.id.vip_btn2);
        vip_yhq_btn2 = (LinearLayout) findViewById(R.id.vip_yhq_btn2);
        vip_yhq_text2 = (TextView) findViewById(R.id.vip_yhq_text2);

        mSubjectListView = (MyListView) findViewById(R.id.subject_list_view);
        mSubjectListView2 = (MyListView) findViewById(R.id.subject_list_view2);
        mScrollView = (ScrollView) findViewById(R.id.ll_content);
        mTvCount = (TextView) findViewById(R.id.tip_outdata);
        mBtnBuy = (ColorTextView) findViewById(R.id.btn_test_buy);
        mIvTip = (ImageView) findViewById(R.id.iv_tip);
        // Extras may be null when the activity is opened without a bundle, so each key is checked
        // before reading.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DisplayTitle")) {
            DisplayTitle = getIntent().getExtras().getString("DisplayTitle");
        } else {
            DisplayTitle = "精品三套卷";
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("NoticeId")) {
            NoticeId = bundle.getInt("NoticeId");
        }
        if (bundle != null && bundle.containsKey("SourceType")) {
            SourceType = bundle.getInt("SourceType");
        }

        setTitle(DisplayTitle);

        mViewNetworkErro = findViewById(R.id.include_network);
        mReLoading = (Button) findViewById(R.id.reLoading);
        // The reload button lives in the network error include and reaches onClick, which restarts
        // the fetch.
        mReLoading.setOnClickListener(this);
        yingxiao_layout = (RelativeLayout) findViewById(R.id.yingxiao_layout);
        yingxiao_btn = (LinearLayout) findViewById(R.id.yingxiao_btn);
    }

    @Override
    protected void onStart() {
        // Rows recompute their style from orderState and the privilege on every bind, so notifying
        // redraws them with current membership state after returning from another screen.
        if (mExamPrintAdapter != null) {
            mExamPrintAdapter.notifyDataSetChanged();
        }
        super.onStart();
    }

    /**
     * Shows a four-second privilege toast at most once per calendar day per subjectParentId. It
     * requires a subject config, a level that grants privilege 21, a user level at least that high
     * and remaining days of zero or more. The day is stored as "yyyy-MM-dd" under a key prefixed
     * by subjectParentId, and an equal stored value skips the toast.
     */
    private void initView() {
        mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
        if (VipUtils.HasSubjectConfig()
                && VipUtils.getVipLevelByPrivilege(21) > 0
                && ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(21)
                && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
            String is_vip_toast_new_last = MySharedPreferences.getMySharedPreferences(this).getValue(
                    ExamApplication.subjectParentId + "is_vip_toast_new_last", "");
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = sdf.format(dt);
            if (!is_vip_toast_new_last.equals(dateString)) {
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在使用精品3套卷特权", 2, 2, 2, 2);
                mVipToastView.in();
                // Hides the toast after 4000 ms; the shared-preference write below happens right
                // away, so a second opening the same day shows nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_new_last", dateString);
            }
        }
        mBtnBuy.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the paper rows restyle after a purchase or
        // membership change made on another screen.
        mExamPrintAdapter.notifyDataSetChanged();
    }

    private void onItemClickListener() {
        mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gating applies only without privilege 21: footer rows are ignored, orderState 0
                // shows the buy-first toast, and -1 (not loaded) does nothing.
                if (!VipUtils.hasPrivilege(21)) {

                    if ("Footer".equals(view.getTag())) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }

                    if (orderState == 0) {
                        MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    } else if (orderState == -1) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                }

                // Position indexes mList directly, relying on the adapter showing mList in order
                // with no header rows.
                mExamSprintInfo = mList.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                bundle.putString("DisplayTitle", DisplayTitle);
                bundle.putInt("ExamType", 35);
                bundle.putString("ParseMark", "PaperResult");
                // Subject 1 always opens the analysis screen; other subjects open the paper screen
                // when VersionConfig reports papers as loaded and fall back to analysis otherwise.
                // The analysis path adds the ids again as strings under SubjectID and PaperID.
                if (Utils.getCurrentSubjectId() == 1) {
                    bundle.putBoolean("AnalysisModle", true);
                    bundle.putString("SubjectID", "" + ExamApplication.getAccountInfo().subjectId);
                    bundle.putString("PaperID", "" + mExamSprintInfo.getPaperId());
                    IntentUtil.startDisplayAnalysisActivity(LastNPaperActivity1.this, bundle);
                } else if (VersionConfig.getPapersLoadedState()) {
                    IntentUtil.startDisplayPapersAcitvity(LastNPaperActivity1.this, bundle);
                } else {
                    bundle.putBoolean("AnalysisModle", true);
                    bundle.putString("SubjectID", "" + ExamApplication.getAccountInfo().subjectId);
                    bundle.putString("PaperID", "" + mExamSprintInfo.getPaperId());
                    IntentUtil.startDisplayAnalysisActivity(LastNPaperActivity1.this, bundle);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });


        mSubjectListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only orderState 0 blocks here, so links open while the first load is still
                // pending (-1).
                if (VipUtils.hasPrivilege(21)
                        || orderState != 0) {
                    startWeb(mList2.get(position).nameTag, mList2.get(position).urlTag);
                } else {
                    MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Adapters are bound to empty lists before the fetch so the list views are valid at once;
     * mHandler later replaces the contents in place.
     */
    private void initData() {
        mList = new ArrayList<ExamSprintInfo>();
        mExamPrintAdapter = new ExamPrintAdapter();
        mSubjectListView.setAdapter(mExamPrintAdapter);
        mList2 = new ArrayList<ExamData>();
        mList2Cache = new ArrayList<ExamData>();
        mExamPrintAdapter2 = new ExamAdapter();
        mSubjectListView2.setAdapter(mExamPrintAdapter2);
        mMyDialog.show();
        Utils.executeTask(new ExamSprintRunnable());
    }

    /**
     * The second parameter carries the link address (callers pass urlTag); request code 273 makes
     * onActivityResult reload the data when the web page closes.
     */
    protected void startWeb(String title, String nameTag) {
        Intent intent = new Intent();
        intent.putExtra("Type", "ExamSprint");
        intent.putExtra("Title", title);
        intent.putExtra("Url", nameTag);
        intent.setClass(this, WebviewActivity.class);
        this.startActivityForResult(intent, 273);
    }


    /**
     * The banner's visibility and the image request both come from the tipUrl field. A blank or
     * "null" value hides yingxiao_layout; otherwise the layout is shown first and then hidden
     * again if the image fails or yields no bitmap.
     */
    private void UrlCallBack(ImageView imageview, String url) {
        if (!TextUtils.isEmpty(tipUrl) && !"null".equals(tipUrl)) {
            yingxiao_layout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(yingxiaoId) || "null".equals(yingxiaoId)) {
                yingxiao_btn.setVisibility(View.GONE);
            } else {
                // The video button background shows the unlocked style for privileged or bought
                // users and the locked style otherwise; its click opens the player with yingxiaoId
                // regardless of state.
                if (VipUtils.hasPrivilege(21)) {
                    yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jingpin_buy_bg);
                } else {
                    if (orderState == 1) {
                        yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jingpin_buy_bg);
                    } else {
                        yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jingpin_not_buy_bg);
                    }
                }
                yingxiao_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(LastNPaperActivity1.this, "video_material_synchro");
                    Intent intent = new Intent(LastNPaperActivity1.this, CCPlayCommentActivity3.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("MainVideo", yingxiaoId);
                        intent.putExtras(bundle);
                    startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                yingxiao_btn.setVisibility(View.VISIBLE);
            }
            ExamApplication.imageLoader.loadImage(tipUrl, Utils.optionsnull, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason fr) {
                    yingxiao_layout.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String pUrl, View view, Bitmap bitmap) {
                    if (bitmap == null) {
                        yingxiao_layout.setVisibility(View.GONE);
                        return;
                    }
                    int bitmap_width = bitmap.getWidth();
                    int bitmap_height = bitmap.getHeight();
                    int result_width = view_width;
                    // Height keeps the bitmap's aspect ratio at full screen width. Example: a
                    // 750×300 bitmap with view_width 1080 gives 300×1080 = 324000, divided by 750
                    // = 432 pixels.
                    int result_heigth = (int) (((float) (bitmap_height * view_width)) / bitmap_width);
                    imageview.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para = mIvTip.getLayoutParams();
                    para.width = result_width;
                    para.height = result_heigth;
                    Drawable dra = new BitmapDrawable(bitmap);
                    Rect rect = new Rect(0, 0, view_width, result_heigth);
                    dra.setBounds(rect);
                    imageview.setBackgroundDrawable(dra);
                    imageview.setLayoutParams(para);
                    mIvTip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Privileged or bought users get no action on the banner; it only
                            // links out for users still able to buy.
                            if (VipUtils.hasPrivilege(21)) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            if (orderState == 1) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }

                            if (tipHref == null || !tipHref.contains("http")) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            } else {
                                AdIntentType adIntentType = new AdIntentType();
                                // tipHref is a MessageFormat pattern: {0} becomes the subject id,
                                // {1} the user name and {2} an empty string. MessageFormat formats
                                // numbers with locale grouping, so subject id 12345 appears as
                                // 12,345 in a locale that groups digits, and single quotes in the
                                // pattern act as quoting.
                                adIntentType.adUrl =
                                        MessageFormat.format(tipHref,
                                                ExamApplication.getAccountInfo().subjectId,
                                                ExamApplication.getAccountInfo().userName,
                                                "");

                                adIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                                adIntentType.subjectId = ExamApplication.getAccountInfo().subjectId;
                                Intent intent = new Intent();
                                intent.putExtra("Type", "BigData");
                                intent.putExtra("Url", adIntentType.adUrl);
                                intent.setClass(LastNPaperActivity1.this, WebviewActivity.class);
                                startActivityForResult(intent, 273);
                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }
                    });
                    mIvTip.setFocusable(true);
                    // Scrolls back to the top once the resized banner is laid out.
                    mScrollView.smoothScrollTo(0, 0);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
        }else{
            yingxiao_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Returns 1 as soon as any paper has OrderState 1, else 0; an empty list gives 0.
     */
    private int getOrderPaperState() {
        int orderState = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getOrderState() == 1) {
                orderState = 1;
                break;
            }
        }
        return orderState;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test_buy:
                // Recorded before the tourist check, so even a blocked or sold-out attempt makes
                // later back presses finish directly.
                isClickGouMai = true;
                // The payment flow runs only in this callback, after TouristManager lets the click
                // through.
                TouristManager.onClick(this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(LastNPaperActivity1.this, "lastpaper_buy");
                        if (remainNumber == 0) {
                            MyToast.show(getApplicationContext(), "已售罄", Toast.LENGTH_SHORT);
                            return;
                        }
                        // Needs at least one paper (its id is the PaperId sent) and both dates
                        // parsed during row binding; otherwise the click does nothing beyond the
                        // event log.
                        if ((mList != null)
                                && (mList.size() != 0)) {
                            Intent intent = new Intent(LastNPaperActivity1.this, SecurePayInfoActivity.class);
                            intent.putExtra("Price", price);
                            intent.putExtra("PaperId", mList.get(0).getPaperId());
                            intent.putExtra("ItemType", 3);
                            intent.putExtra("DisplayTitle", DisplayTitle);
                            intent.putExtra("Explan", explan);
                            intent.putExtra("ExpireDesc", expireDesc);
                            intent.putExtra("SaleDiscount", saleDiscount);
                            if (endDate != null && beginDate != null) {
                                // The duration shown to the buyer runs from today to the bound
                                // row's end date, e.g. today through endDate, both formatted as
                                // year, month and day in Chinese.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                                String beginTime = formatter.format(new Date());
                                String endTime = formatter.format(endDate);
                                String duration = beginTime + " 至 " + endTime;
                                intent.putExtra("duration", duration);
                                if (getIntent().getExtras() != null) {
                                    // Reads currentExamName from the extras, which yields null
                                    // when the bundle exists but lacks that key; the fixed name is
                                    // used only when there is no bundle.
                                    intent.putExtra("currentExamName", getIntent().getExtras().getString("currentExamName"));
                                } else {
                                    intent.putExtra("currentExamName", "精品3套卷");
                                }
                                intent.putExtra("Channel", 45);
                                intent.putExtra("NoticeId", NoticeId);
                                intent.putExtra("SourceType", SourceType);
                                int noticeId = NoticeId;
                                int sourceType = SourceType;

                                // The statistics task is queued before the payment screen opens,
                                // using the same notice and source values put into the intent.
                                Utils.executeTask(new StatisticRunnable(LastNPaperActivity1.this, 45, noticeId, 3, sourceType));

                                startActivityForResult(intent, 273);
                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }
                    }
                });

                break;

            case R.id.reLoading:
                onReLoading();
                break;
        }
        // Logged for every click reaching this listener, including reloads and buy clicks the
        // tourist check blocks.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hides the error view, shows the loading dialog and fetches again; mHandler resolves both.
     */
    private void onReLoading() {
        mViewNetworkErro.setVisibility(View.GONE);
        mMyDialog.show();
        Utils.executeTask(new ExamSprintRunnable());

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273 is used for the payment screen and both web screens; any return from them reloads
        // the list whatever the resultCode, broadcasts a type 12 member message (not type 2, so
        // this activity's own refresh is not triggered) and sets IsOldPeople.
        if (requestCode == 273) {
            Utils.executeTask(new ExamSprintRunnable());
            EventBus.getDefault().post(new MemberEventBusMsg(12, 1));

            ExamApplication.IsOldPeople = true;
        }
    }


    public void onBackPressed() {
        back();
    }

    @Override
    public void onBackTopPressed() {
        back();
    }

    /**
     * Debounced by NO2Click. A buy click finishes at once. With a coupon already shown, an
     * accepted coupon finishes and otherwise back2 decides. Without a coupon, the first press
     * fetches AcceptUserVipCoupon instead of leaving; its handler sets isAcceptUserVipCoupon, so
     * the next press finishes. Example: first back → dialog offered; second back → finish.
     */
    private void back() {
        if (!NO2Click.isFastClick()) {
            if(isClickGouMai){
                finish();
            } else {
                if (isHasVipCoupon) {
                    if (isAcceptUserVipCoupon) {
                        finish();
                    } else {
                        back2();
                    }
                } else {
                    if (isAcceptUserVipCoupon) {
                        finish();
                    } else {
                        Utils.executeTask(new AcceptUserVipCoupon());
                    }
                }
            }

        }
    }

    /**
     * Bought users and users who already saw the guide dialog or clicked buy leave at once.
     * Otherwise the guide dialog is shown once, only if the subject has a config and some level
     * grants privilege 21 that the user lacks, and closing it finishes the activity.
     */
    private void back2() {
        if (orderState == 1) {
            finish();
        } else {
            if (isShowDialog || isClickGouMai) {
                finish();
            } else {
                if (VipUtils.HasSubjectConfig()) {
                    if (VipUtils.getVipLevelByPrivilege(21) > 0
                            && !VipUtils.hasPrivilege(21)) {
                        isShowDialog = true;
                        new MemberNewYinDaoDialog(this, 21, new MemberNewYinDaoDialog.Listener() {

                            @Override
                            public void close() {
                                finish();
                            }
                        }).show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mYHQTimer4 != null) {
            mYHQTimer4.cancel();
        }
        if (mGetUserVipCouponHandler != null) {
            mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
        }
        if (mAcceptUserVipCouponHandler != null) {
            mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg msgEvent) {
        if (msgEvent.getType() == 2) {
            refresh();
        }
    }

    /**
     * Called on membership change: restyles both lists, hides the buy area when privilege 21 is
     * now held and re-queries the coupon to rebuild the entrance.
     */
    private void refresh() {
        mExamPrintAdapter.notifyDataSetChanged();
        mExamPrintAdapter2.notifyDataSetChanged();
        if (VipUtils.hasPrivilege(21)) {
            findViewById(R.id.totallayout).setVisibility(View.GONE);
            mTvCount.setVisibility(View.GONE);
            mBtnBuy.setVisibility(View.INVISIBLE);
        }
        setViplayout();
    }

    class ViewHolder {
        ColorTextView TvTitle;   //套卷名
        TextView TextDifficulty; //难度
        ColorTextView TvExcise;  //练习
    }

    class ViewHolder2 {
        TextView TvTitle;   //套卷名
        TextView TvExcise;  //练习
    }

    /**
     * Paper rows; the practice button in each row opens the paper screen under the same gating as
     * the row click.
     */
    class ExamPrintAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            ExamSprintInfo info = mList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(LastNPaperActivity1.this).inflate(R.layout.new_adapter_simulation_item, null);
                holder.TvTitle = (ColorTextView) view.findViewById(R.id.text_title);
                holder.TextDifficulty = (TextView) view.findViewById(R.id.text_difficulty);
                holder.TvExcise = (ColorTextView) view.findViewById(R.id.tv_excise);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            int finishCount = info.getFinishCount();
            int unFinishCount = info.getUnFinishCount();
            // Privilege gives the member practice icon; otherwise orderState 1 gives the normal
            // icon and any other value the disabled icon with a lighter title colour.
            if (VipUtils.hasPrivilege(21)) {
                holder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal_member);
                holder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
            } else {
                if (orderState == 1) {
                    holder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal);
                    holder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
                } else {
                    holder.TvExcise.setDrawTop(R.attr.new_btn_practice_disable);
                    holder.TvTitle.setColorResource(R.attr.new_wenzi_zhong);
                }
            }
            // Parses the row's show and expiry times into the activity fields. On a ParseException
            // the failed field and any later one keep their previous values; endDate is assigned
            // first, so it can change while beginDate does not.
            SimpleDateFormat dtdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                endDate = dtdf.parse(info.getEndTime());
                beginDate = dtdf.parse(info.getBeginTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String textDifficulty = "难度:" + info.getDifficultyFactor();
            holder.TvTitle.setText(info.getPaperName());
            holder.TextDifficulty.setText(textDifficulty);
            // A new listener is set on each bind so a recycled view always acts on its current
            // row's paper.
            holder.TvExcise.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!VipUtils.hasPrivilege(21)) {

                        if (orderState == 0) {
                            MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        } else if (orderState == -1) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    mExamSprintInfo = info;
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                    bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                    bundle.putString("DisplayTitle", DisplayTitle);
                    bundle.putInt("ExamType", 35);
                    bundle.putString("ParseMark", "PaperResult");
                    // Unlike the row click, this always opens the paper screen without checking
                    // subject or loaded state.
                    IntentUtil.startDisplayPapersAcitvity(LastNPaperActivity1.this, bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return view;
        }

    }

    class ExamAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList2.size();
        }

        @Override
        public Object getItem(int position) {
            return mList2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            View view;
            ExamData data = mList2.get(position);
            if (convertView == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(LastNPaperActivity1.this).inflate(R.layout.new_adapter_sprint_item, null);
                holder.TvTitle = (TextView) view.findViewById(R.id.text_title);
                holder.TvExcise = (TextView) view.findViewById(R.id.tv_excise);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            }

            // Orange for privileged users and for every orderState other than 0 (including the -1
            // pre-load state); grey only when orderState is 0.
            if (VipUtils.hasPrivilege(21)) {
                holder.TvTitle.setTextColor(Color.parseColor("#FF7E00"));
            } else {
                if (orderState == 0) {
                    holder.TvTitle.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.TvTitle.setTextColor(Color.parseColor("#FF7E00"));
                }
            }
            holder.TvTitle.setText(data.nameTag);
            return view;
        }

    }

    /**
     * One topic link: nameTag from TipText is the shown title and urlTag from TipHref the address
     * handed to startWeb.
     */
    class ExamData {
        public String nameTag;
        public String urlTag;
    }

    /**
     * Runs through Utils.executeTask and talks to the UI only through mHandler messages; the
     * scalar fields it writes are read once Sucess is handled.
     */
    class ExamSprintRunnable implements Runnable {

        @Override
        public void run() {
            String URL = getExamSprintURL();
            try {
                String jsonString = new HttpDownload(URL).getContent();
                JSONObject jsonObject = new JSONObject(jsonString);
                int msgCode = jsonObject.optInt("MsgCode");
                // Any MsgCode other than 1 is a failure.
                if (msgCode == 1) {
                    ExamSprintInfo info = null;
                    // getInt, getDouble and getString throw when a key is missing, and the catch
                    // below turns that into Failed, so these keys must all be present;
                    // SaleDiscount alone is optional.
                    totalNumber = jsonObject.getInt("LimitCount");
                    remainNumber = jsonObject.getInt("RemainCount");
                    orderState = jsonObject.getInt("OrderState");
                    price = jsonObject.getDouble("Price");
                    explan = jsonObject.getString("Explan");
                    tipHref = jsonObject.getString("TipHref");
                    expireDesc = jsonObject.getString("ExpireDesc");
                    if(jsonObject.has("SaleDiscount")){
                        saleDiscount = jsonObject.getDouble("SaleDiscount");
                    }
                    tipUrl = jsonObject.getString("TipUrl");
                    strHtml = jsonObject.getString("StrHtml");
                    // Papers and TopicAds must both be arrays: a missing one makes length() throw
                    // in the loop, and the response ends in the Failed path.
                    JSONArray jsonArray = jsonObject.optJSONArray("Papers");
                    JSONObject jo = null;
                    List<ExamSprintInfo> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        info = new ExamSprintInfo();
                        jo = jsonArray.getJSONObject(i);
                        info.setAreaId(jo.optInt("AreaId"));
                        info.setAverage(jo.optInt("Average"));
                        info.setDifficultyFactor(jo.optString("DifficultyFactor"));
                        info.setExamDuration(jo.optString("ExamDuration"));
                        info.setExamUserCount(jo.optInt("ExamUserCount"));
                        info.setFinishCount(jo.optInt("FinishCount"));
                        info.setIsGenerate(jo.optInt("IsGenerate"));
                        info.setIsRecommend(jo.optInt("IsRecommend"));
                        info.setPaperId(jo.optInt("PaperId"));
                        info.setPrice(jo.optInt("Price"));
                        info.setQuestionsCount(jo.optInt("QuestionsCount"));
                        info.setScore(jo.optString("Score"));
                        info.setSubjectId(jo.optInt("SubjectId"));
                        info.setUnFinishCount(jo.optInt("UnFinishCount"));
                        info.setPaperName(jo.optString("PaperName"));
                        info.setOrderState(jo.optInt("OrderState"));
                        info.setExamPaperType(jo.optInt("ExamPaperType"));
                        // The show and expiry strings stored here are later parsed with
                        // "yyyy-MM-dd HH:mm:ss" during row binding.
                        info.setBeginTime(jo.optString("ShowDateFormat"));
                        info.setEndTime(jo.optString("ExpireDateFormat"));
                        list.add(info);
                    }
                    JSONArray jsonArray2 = jsonObject.optJSONArray("TopicAds");
                    JSONObject jo2 = null;
                    // A fresh list is assigned rather than cleared, so the main thread's earlier
                    // copy into mList2 is never touched while this loop runs.
                    mList2Cache = new ArrayList<>();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        jo2 = jsonArray2.getJSONObject(i);
                        ExamData data = new ExamData();
                        data.nameTag = jo2.getString("TipText");
                        data.urlTag = jo2.getString("TipHref");
                        mList2Cache.add(data);
                    }

                    JSONArray videoTopicAds = jsonObject.optJSONArray("VideoTopicAds");
                    // Only the first video entry is used; an absent or empty array resets
                    // yingxiaoId so a previous load's video button disappears.
                    if(videoTopicAds != null && videoTopicAds.length() > 0) {
                        JSONObject jsonObject2 = videoTopicAds.getJSONObject(0);
                        yingxiaoId = jsonObject2.optString("TipCCId");
                    } else {
                        yingxiaoId = "";
                    }


                    Message msg = new Message();
                    msg.what = Sucess;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }

        private String getExamSprintURL() {
            // With no arguments, String.format returns the resource text as is, unless it holds %
            // sequences.
            String url = String.format(getString(R.string.url_exam_lastNPaper));
            return url;
        }
    }

    /**
     * 处理数据
     */
    private final int Sucess = 0x111;
    private final int Failed = 0x222;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Applies one successful load. An empty paper list shows lin_empty and hides the
                // content; mList then keeps its earlier contents. The later blocks run in order
                // and override each other's visibility settings, so only the last write per view
                // counts.
                case Sucess:
                    mMyDialog.dismiss();
                    findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                    mViewNetworkErro.setVisibility(View.GONE);
                    List<ExamSprintInfo> list = (List<ExamSprintInfo>) msg.obj;
                    if (list == null || list.size() == 0) {
                        mSubjectListView.setVisibility(View.GONE);
                    } else {
                        mSubjectListView.setVisibility(View.VISIBLE);
                    }
                    mList2.clear();
                    mList2.addAll(mList2Cache);
                    mExamPrintAdapter2.notifyDataSetChanged();

                    if (list == null || list.size() == 0) {
                        findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                        findViewById(R.id.content_layout).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.lin_empty).setVisibility(View.GONE);
                        findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                        mList.clear();
                        mList.addAll(list);
                        mExamPrintAdapter.notifyDataSetChanged();
                        mList2.clear();
                        mList2.addAll(mList2Cache);
                        mExamPrintAdapter2.notifyDataSetChanged();
                    }

                    // totallayout stays visible only for users without privilege who have not
                    // bought, or when the intent carries the "buy" flag.
                    if (VipUtils.hasPrivilege(21)) {
                        mTvCount.setVisibility(View.GONE);
                        findViewById(R.id.totallayout).setVisibility(View.GONE);
                    } else {
                        if (orderState == 1
                                && !getIntent().getBooleanExtra("buy", false)) {
                            mTvCount.setVisibility(View.GONE);
                            findViewById(R.id.totallayout).setVisibility(View.GONE);
                        } else {
                            mTvCount.setVisibility(View.VISIBLE);
                            findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
                        }
                    }

                    // Sets the HTML count text when a limit exists and the intent has no "buy"
                    // flag; the visibility set here is overridden below.
                    if (totalNumber != -1 && !getIntent().getBooleanExtra("buy", false)) {
                        if (strHtml != null) {
                            mTvCount.setVisibility(View.GONE);
                            String html = strHtml;
                            mTvCount.setText(Html.fromHtml(html));
                        }
                    }
                    // The buy button shows only for orderState 0, in the sold-out unclickable form
                    // when remainNumber is 0; privileged users and any other orderState leave it
                    // invisible but still laid out.
                    if (VipUtils.hasPrivilege(21)) {
                        mBtnBuy.setVisibility(View.INVISIBLE);
                    } else {
                        if (orderState == 0) {
                            mBtnBuy.setVisibility(View.VISIBLE);
                            if (remainNumber == 0) {
                                mBtnBuy.setBackgroundResource(R.drawable.securepay_info_buy_btn_bg_nor);
                                mBtnBuy.setClickable(false);
                                mBtnBuy.setText("已售罄");
                            } else {
                                mBtnBuy.setBackgroundResource(R.drawable.securepay_info_buy_btn_bg);
                                mBtnBuy.setClickable(true);
                                mBtnBuy.setText("购买");
                            }
                        } else {
                            mBtnBuy.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Each branch leaves mTvCount visible; privileged or bought users see the
                    // expiry text, others keep whatever text was set earlier, such as the StrHtml
                    // count.
                    if (VipUtils.hasPrivilege(21)) {
                        mTvCount.setVisibility(View.VISIBLE);
                        mTvCount.setText("有效期至：" + expireDesc);
                    } else {
                        if (orderState == 1) {
                            mTvCount.setVisibility(View.VISIBLE);
                            mTvCount.setText("有效期至：" + expireDesc);
                        } else {
                            mTvCount.setVisibility(View.VISIBLE);
                        }
                    }

                    if (getIntent().getBooleanExtra("buy", false)) {
                        mTvCount.setVisibility(View.VISIBLE);
                    }

                    // A literal "null" passes this check, and UrlCallBack then hides the banner
                    // layout for it.
                    if (tipUrl != null && !"".equals(tipUrl)) {
                        UrlCallBack(mIvTip, tipUrl);
                    }

                    if (expireDesc != null) {
                        "".equals(expireDesc);
                    }

                    // Each successful load re-queries the coupon, so the entrance follows the new
                    // orderState.
                    setViplayout();
                    break;
                case Failed:
                    // Hides the content and shows the error view, whose reload button calls
                    // onReLoading.
                    findViewById(R.id.content_layout).setVisibility(View.GONE);
                    mSubjectListView.setVisibility(View.GONE);
                    mViewNetworkErro.setVisibility(View.VISIBLE);
                    mMyDialog.dismiss();
                    MyToast.show(LastNPaperActivity1.this, "列表加载失败", Toast.LENGTH_LONG);
                    break;
            }
        }

    ;
    };
    private int view_width;

    /**
     * Wraps a number in red font HTML and pads values below 10 with a 0: 7 gives "07" and 12 stays
     * "12". Negative values also get the 0 prefix, e.g. -3 gives "0-3".
     */
    public String getStr(long a) {
        return a < 10 ? "<font color='#FF0000'>0" + a + "</font>" : "<font color='#FF0000'>" + a + "</font>";
    }

    /**
     * True while a coupon from either coupon request is active; cleared when a request returns no
     * data or when the countdown runs out.
     */
    private boolean isHasVipCoupon = false;
    /**
     * Created as a field on the main thread, so ticks posted from the Timer thread are handled on
     * the UI thread where views may be changed.
     */
    Handler NewYHQTimerHandler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x00:
                    // Each tick shows the remaining seconds and then decrements them. Example: a
                    // value of 2 displays 2, 1 and 0 over three ticks, and the fourth tick at -1
                    // stops the timer and clears the coupon state.
                    if (ExpireCountdownSecond >= 0) {
                        String vip_yhq_str = "";
                        // Type 2 and type 4 select different coupon labels; other types show the
                        // countdown without a prefix.
                        if (CouponType == 2) {
                            vip_yhq_str = CouponPrice + "元升级券待使用 ";

                        } else if (CouponType == 4) {
                            vip_yhq_str = CouponPrice + "元续费券待使用 ";
                        }
                        // Writes to the same layout that setViplayout2 chose, using the same
                        // bought-or-privileged test.
                        if (orderState == 1 || VipUtils.hasPrivilege(21)) {
                            vip_yhq_text2.setText(vip_yhq_str + Utils.getCountDown2(ExpireCountdownSecond));
                        } else {
                            vip_yhq_text.setText(vip_yhq_str + Utils.getCountDown2(ExpireCountdownSecond));
                        }
                        ExpireCountdownSecond--;

                    } else {
                        // setViplayout2 then runs with no coupon, hiding the countdown entrance or
                        // falling back to the plain button.
                        mYHQTimer4.cancel();
                        isHasVipCoupon = false;
                        setViplayout2();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private Timer mYHQTimer4;

    // 每秒刷新一次优惠券倒计时
    private Timer createNewTimer4() {
        // First tick fires immediately (delay 0), then every 1000 ms on the Timer's own thread;
        // the handler performs the actual UI work.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NewYHQTimerHandler4.sendEmptyMessage(0x00);
            }
        }, 0, 1000);
        return timer;
    }

    private int UserVipExpireDays;
    private String GetTime;
    private int CouponVipLevel;
    private int CouponType;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle;
    /**
     * Seconds left on the coupon, taken from the response and decremented once per timer tick.
     */
    private int ExpireCountdownSecond;
    private int UserId;
    private int VipCouponUserRecordId;
    /**
     * Set by either result of AcceptUserVipCoupon, so back() makes at most one accept request
     * before finishing.
     */
    private boolean isAcceptUserVipCoupon = false;

    /**
     * Reads the user's current coupon; S equal to 1 with a Data object counts as having one, and
     * every other outcome, exceptions included, sends message 2.
     */
    private class GetUserVipCoupon implements Runnable {
        @Override
        public void run() {
            try {
                String URL = getString(R.string.Url_GetUserVipCoupon);
                String jsonString = new HttpDownload(URL).getContent();
                JSONObject jsonObject = new JSONObject(jsonString);
                int msgCode = jsonObject.optInt("S");
                if (msgCode == 1) {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("Data");
                    if (dataJsonObject != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = dataJsonObject.optInt("VipCouponUserRecordId");
                        UserId = dataJsonObject.optInt("UserId");
                        CouponType = dataJsonObject.optInt("CouponType");
                        CouponTypeName = dataJsonObject.optString("CouponTypeName");
                        CouponTitle = dataJsonObject.optString("CouponTitle");
                        CouponPrice = dataJsonObject.optInt("CouponPrice");
                        MinPayPrice = dataJsonObject.optInt("MinPayPrice");
                        GetTime = dataJsonObject.optString("GetTime");
                        ExpireBeginTimeTitle = dataJsonObject.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = dataJsonObject.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = dataJsonObject.optInt("ExpireCountdownSecond");
                        mGetUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mGetUserVipCouponHandler.sendEmptyMessage(2);
                    }
                } else {
                    mGetUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Both outcomes rebuild the entrance through setViplayout2; the no-coupon case clears the flag
     * first so a coupon from an earlier response is not shown.
     */
    private Handler mGetUserVipCouponHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setViplayout2();
                    break;
                case 2:
                    isHasVipCoupon = false;
                    setViplayout2();
                    break;
            }
        }

    ;
    };

    /**
     * Requests a coupon when leaving the page; unlike GetUserVipCoupon it also stores
     * CouponVipLevel, which setViplayout2 uses to pick between the coupon and plain layouts.
     */
    private class AcceptUserVipCoupon implements Runnable {
        @Override
        public void run() {
            try {
                // The two "2" arguments fill the placeholders in the Url_AcceptUserVipCoupon
                // resource.
                String URL = getString(R.string.Url_AcceptUserVipCoupon, "2", "2");
                String jsonString = new HttpDownload(URL).getContent();
                JSONObject jsonObject = new JSONObject(jsonString);
                int msgCode = jsonObject.optInt("S");
                if (msgCode == 1) {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("Data");
                    if (dataJsonObject != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = dataJsonObject.optInt("VipCouponUserRecordId");
                        UserId = dataJsonObject.optInt("UserId");
                        CouponVipLevel = dataJsonObject.optInt("CouponVipLevel");
                        UserVipExpireDays = dataJsonObject.optInt("UserVipExpireDays");
                        CouponType = dataJsonObject.optInt("CouponType");
                        CouponTypeName = dataJsonObject.optString("CouponTypeName");
                        CouponTitle = dataJsonObject.optString("CouponTitle");
                        CouponPrice = dataJsonObject.optInt("CouponPrice");
                        MinPayPrice = dataJsonObject.optInt("MinPayPrice");
                        GetTime = dataJsonObject.optString("GetTime");
                        ExpireBeginTimeTitle = dataJsonObject.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = dataJsonObject.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = dataJsonObject.optInt("ExpireCountdownSecond");
                        mAcceptUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                    }
                } else {
                    mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAcceptUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Main-thread result of the accept request, reached only from back().
     */
    private Handler mAcceptUserVipCouponHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The activity stays open here: the upgrade dialog is shown with the coupon's
                    // prices and period, its back callback opens the member page, and
                    // setViplayout2 starts the coupon countdown entrance.
                    isAcceptUserVipCoupon = true;
                    new VipShengJiDialog(LastNPaperActivity1.this, MinPayPrice, CouponPrice,
                            ExpireBeginTimeTitle, ExpireEndTimeTitle, 2, new VipShengJiDialog.Listener() {

                        @Override
                        public void back() {
                            Intent intent = new Intent(LastNPaperActivity1.this, MemberActivityNew.class);
                            intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));
                            intent.putExtra("current4_price_p_flag", 3);
                            intent.putExtra("source", 41);
                            startActivity(intent);
                        }
                    }).show();
                    setViplayout2();
                    break;
                case 2:
                    // No coupon was granted, so the exit continues through back2, which may still
                    // show the guide dialog.
                    isAcceptUserVipCoupon = true;
                    back2();
                    break;
            }
        }

    ;
    };
}
