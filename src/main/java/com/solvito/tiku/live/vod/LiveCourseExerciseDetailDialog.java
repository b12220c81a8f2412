/*
 * Runs the purchase screen for a course exercise package, drawn over a half-black backdrop. It
 * loads the price tiers and the user's balance and coupon from the server. It lets the user pick a
 * discount option, a duration tier, a balance or coupon deduction, a platform coupon and a pay
 * channel, then posts an order and pays through Alipay or WeChat, or shows a success dialog when
 * nothing is left to pay. onCreate reads the intent extras, initData starts SecurePayInfoRunnable
 * and GetAllExamsRunnable, and their results meet in list, elseMoney and coupon, from which
 * setMoney computes every displayed amount. The buy button calls createForm, which stores the
 * order response in post. execute and the pay methods then re-read post, so they must run after
 * createForm succeeds.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.json.Coupon;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeiXinUtil;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCourseExerciseDetailDialog extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Message codes that SecurePayInfoRunnable sends to handler; mHandler also handles FAILED.
     */
    protected static final int FAILED = 546;
    protected static final int SUCCESS = 273;

    /**
     * Log tag used by genProductArgs and the WeChat token and prepay tasks.
     */
    private static final String TAG = "PAY_Choice";

    /**
     * What-code that payZhifubao uses to post the PayTask result string to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Handled by mHandler without any action.
     */
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Selected pay channel: 0 is WeChat (the default) and 1 is Alipay; execute reads it to choose
     * payWeixin or payZhifubao.
     */
    private int currentPayIndex = 0;
    /**
     * Cleared by execute when the order response carries no WeChat partner id; after that the
     * WeChat option click only shows a toast.
     */
    private boolean supportWeiXin = true;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * The order fields below are filled from the order JSON by payWeixin and payZhifubao;
     * ordername and notifyurl also feed genProductArgs.
     */
    protected String ordername;
    protected String notifyurl;
    protected String time;
    protected String duration;
    /**
     * Raw response body of the order request made in createForm; execute, payWeixin and
     * payZhifubao each parse it again instead of keeping a parsed object.
     */
    protected String post;
    /**
     * Order number set by execute and payWeixin; a non-empty value means an open order exists, so
     * back presses ask to cancel it and the buy button cancels it before creating a new one.
     */
    protected String outNo;

    /**
     * OrderPaymentAmount returned by the order request; a value below 0.0001 is treated as a
     * zero-price purchase, and payZhifubao passes it as total_fee.
     */
    private double zhifumoney = 0;
    /**
     * Amount deducted by balance or coupon, as last computed by setMoney; createForm sends it as
     * Deduct when the user coupon does not qualify.
     */
    private double descMoney;
    /**
     * Teacher values from the intent, "-1" when absent, sent unchanged with the order.
     */
    private String TeacherType = "-1";
    private String TeacherId = "-1";

    /**
     * Price after the sale discount but before coupons, set by setMoney; createForm compares it
     * with the coupon's minimum payment.
     */
    private double OrderPrice;

    // 订单状态
    private static final int SUCCESS_ORDER = 3;

    /**
     * Values generated by genProductArgs for the prepay request body.
     */
    private long timeStamp;
    private String packageValue;
    private String nonceStr;
    /**
     * SaleDiscount from the pay-info response; 0 and 1 both mean no sale, any other value is a
     * multiplier, e.g. 0.8 makes a TotalPrice of 100 cost 80.
     */
    private double mSaleDiscount = 0;

    /**
     * Loading dialog shown while the best coupon is re-queried after a tier or discount change; it
     * is separate from mMyDialog, which covers loading and ordering.
     */
    private MyDialog mDialog;

    /**
     * Value of the "message" intent extra, used to register this screen with ExamApplication and
     * to remove it in onDestroy.
     */
    private String key = "";
    private String resultInfo;

    private ColorTextView mWenxinName;
    private ColorTextView mZhifubaoName;
    private TextView mTvExpire;
    private TextView mJianJiangJin;
    private TextView mTvCourseName;
    private TextView mTvCoursePrice;
    private TextView mRlMain;
    private TextView mTitleName;
    private TextView mDacuLineMoney;
    private ColorTextView mTvCourseBuy;
    private ColorLinearLayout llZhifubao;
    private ColorLinearLayout llWeixin;
    private TextView mTvElseMoneyName;
    private ColorImageView mIvElseMoney;
    private CancelDialog mCancelDialog;
    private LinearLayout mllElseMoney;
    /**
     * Main-thread receiver for SecurePayInfoRunnable; by the time SUCCESS arrives, parser has
     * filled list and set currentIndex1 and IsBuy.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS: {
                    mMyDialog.dismiss();
                    // Shows the discount toggle if any price entry has a nonzero DiscountType. The
                    // toggle switches between entries 0 and 1, so its label is taken from entry 1.
                    boolean hasDiscount = false;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).DiscountType != 0) {
                            hasDiscount = true;
                        }
                    }
                    if (hasDiscount) {
                        findViewById(R.id.ll_zekou).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_zekou_name)).setText(list.get(1).DiscountName);
                    } else {
                        findViewById(R.id.ll_zekou).setVisibility(View.GONE);
                    }
                    // Order matters: setUI and setData draw the default entry, setMoney computes
                    // the amounts, and the coupon query then updates couponPrice and calls
                    // setMoney again.
                    setUI();
                    setData(list.get(0));
                    setMoney();
                    Utils.executeTask(new GetTop1CouponForPaperRunnable());
                    break;
                }
                // A failed or unparseable pay-info load closes the screen with a toast.
                case FAILED: {
                    mMyDialog.dismiss();
                    MyToast.show(LiveCourseExerciseDetailDialog.this, "数据错误，请稍后再试", Toast.LENGTH_SHORT);
                    finish();
                    overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                    break;
                }
            }
        }
    };
    /**
     * Main progress dialog for loading, ordering and cancelling. Its cancel listener, set in
     * initData, finishes the activity.
     */
    private MyDialog mMyDialog;
    /**
     * Four fixed tier slots; setData writes one slot per QuantityDetails entry, so an entry can
     * show at most four tiers.
     */
    private ColorLinearLayout[] ll = new ColorLinearLayout[4];
    private TextView[] month = new TextView[4];
    private TextView[] zekou = new TextView[4];
    /**
     * Price entries in server order, filled by parser; entry 0 is the plain option and entry 1 the
     * one reached through the discount toggle.
     */
    private List<Prices> list = null;
    /**
     * Index into list chosen by the discount toggle, always 0 or 1.
     */
    private int currentIndex = 0;
    /**
     * Index of the chosen duration tier inside the current entry; parser sets it from IsSelect,
     * and the four tier clicks set it to 0..3.
     */
    private int currentIndex1 = 0;
    /**
     * 1 applies the balance or coupon deduction (the default), 0 skips it; flipped by the balance
     * row.
     */
    private int currentElseMoney = 1;
    /**
     * User balance (UserMoney) loaded by GetAllExamsRunnable; setMoney deducts up to this much.
     */
    public double elseMoney = 0;
    /**
     * 1 means the package is already bought: setUI labels the button accordingly and the buy click
     * does nothing.
     */
    private int IsBuy = 0;

    // 实际支付金额
    private double mZhifuMoney;
    /**
     * OrderPrice minus the platform coupon amount couponPrice; setMoney applies the user coupon or
     * balance to this value.
     */
    private double mDacuPrice;
    /**
     * Both type fields come from the same "type" extra (default 3). This one picks the order and
     * pay-info URLs, the id key and BuyType; mItemType picks the coupon query and the coupon
     * dialog extras.
     */
    private int mExcerciseType = -1;
    private RelativeLayout mCouponLayout;
    private TextView mCouponMoneyView;
    /**
     * Platform coupon amount and id, set by GetTop1CouponForPaperRunnable or by the coupon picker
     * result; couponId is sent as TKCouponId and 0 means none.
     */
    private double couponPrice = 0.0;
    private int couponId = 0;
    /**
     * One pricing option from the pay-info response; when it is not entry 0, its Discount
     * multiplies the tier price, and list holds its duration tiers.
     */
    public class Prices implements Serializable {
        private static final long serialVersionUID = 1L;
        public int DiscountType;
        public String DiscountName;
        public float Discount;
        public float Price;
        public float TotalPrice;
        public List<QuantityDetails> list;
    }

    /**
     * One duration tier: Quantity is the number of months added for the expiry shown, IsSelect 1
     * marks the default tier, Price is charged without a sale and TotalPrice is the struck-through
     * list price and the base under a sale.
     */
    public class QuantityDetails implements Serializable {
        private static final long serialVersionUID = 1L;
        public int QuantityType;
        public int Quantity;
        public String QuantityName;
        public int IsSelect;
        public float Discount;
        public float Price;
        public float TotalPrice;
    }

    /**
     * Title from the TitleName extra; also used as the course name fallback and in the success
     * message.
     */
    private String title = "课程练习";
    /**
     * BuyInfo text from the pay-info response; when non-empty, setUI shows it as the course name
     * ahead of mNamePath and title.
     */
    private String mBuyInfo = "";
    private String mBuySubjectId;
    private String mBuyExerciseId;
    private String mNamePath = "";
    /**
     * Tier price before the sale discount, as last computed by setMoney; GetAllExamsRunnable
     * checks the coupon minimum against it.
     */
    private float money;
    /**
     * User coupon parsed by GetAllExamsRunnable; null until that request returns one, and setMoney
     * applies it only when its minPayment is at most mDacuPrice.
     */
    private Coupon coupon;
    private int mItemType = -1;
    private final int Failed = 546;
    /**
     * Main-thread receiver for payment outcomes and the WeChat token chain.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    // The Alipay result string is wrapped in Result; only its resultStatus decides
                    // the outcome.
                    mMyDialog.dismiss();
                    Result result = new Result((String) msg.obj);
                    String resultStatus = result.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {

                        MyToast.show(LiveCourseExerciseDetailDialog.this, "支付成功", Toast.LENGTH_SHORT);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                        // RESULT_OK tells the caller the purchase succeeded before the screen
                        // closes.
                        setResult(RESULT_OK);
                        LiveCourseExerciseDetailDialog.this.finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            MyToast.show(LiveCourseExerciseDetailDialog.this, "支付结果确认中", Toast.LENGTH_SHORT);

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            MyToast.show(LiveCourseExerciseDetailDialog.this, "支付失败", Toast.LENGTH_SHORT);
                            // Failure events are reported to the analytics agent for every status
                            // other than the two handled above.
                            MobclickAgent.onEvent(LiveCourseExerciseDetailDialog.this,
                                    "V2_5_BuyFAIL");
                            MobclickAgent.onEvent(LiveCourseExerciseDetailDialog.this,
                                    "V2_5_BuyFAIL_BAO");

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {

                    break;
                }

                // Starts the access-token request, whose success in turn starts GetPrepayIdTask.
                case SUCCESS_ORDER: {
                    new GetAccessTokenTask().execute();
                    break;
                }
                // Shows a load-failure toast and leaves the screen open.
                case FAILED: {
                    MyToast.show(LiveCourseExerciseDetailDialog.this, "数据加载失败", 1000);
                }
                break;
            }
        }

        ;
    };

    public LiveCourseExerciseDetailDialog() {
        super();
    }

    /**
     * The steps run in a fixed order: dialogs and the WeChat API come first because initView and
     * initData use them, and the extras come before findViewById because it shows title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTag(3);
        setContentLayout(R.layout.dialog_live_course_exercise_detail);
        hideTitleView();
        // Created before initData, which shows it and attaches a cancel listener to it.
        this.mMyDialog = new MyDialog(this, R.style.dialog, true);
        // 注册APP到微信
        api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
        // Registering with Keys.APP_ID lets later sendReq calls on api reach WeChat.
        api.registerApp(Keys.APP_ID);
        // Exposes this instance through a static field on ExamApplication.
        ExamApplication.payChoiceActivity = this;
        // Created once and reused by onBackPressed whenever an order is open.
        mCancelDialog = new CancelDialog(this);
        // Both type fields read the same extra; 3 is the fallback when it is missing.
        mExcerciseType = getIntent().getIntExtra("type", 3);
        mItemType = getIntent().getIntExtra("type", 3);
        if (getIntent().hasExtra("TitleName")) {
            title = getIntent().getStringExtra("TitleName");
        } else {
            title = "课程练习";
        }
        // Fixed fallback ids are used when SubjectId or ExerciseId is missing, so the URLs and
        // order fields never receive null ids.
        if (getIntent().hasExtra("SubjectId")) {
            mBuySubjectId = getIntent().getStringExtra("SubjectId");
        } else {
            mBuySubjectId = "423";
        }
        if (getIntent().hasExtra("ExerciseId")) {
            mBuyExerciseId = getIntent().getStringExtra("ExerciseId");
        } else {
            mBuyExerciseId = "80001";
        }
        if (getIntent().hasExtra("NamePath")) {
            mNamePath = getIntent().getStringExtra("NamePath");
        } else {
            mNamePath = "";
        }
        if (getIntent().hasExtra("TeacherType")) {
            TeacherType = getIntent().getStringExtra("TeacherType");
        } else {
            TeacherType = "-1";
        }
        if (getIntent().hasExtra("TeacherId")) {
            TeacherId = getIntent().getStringExtra("TeacherId");
        } else {
            TeacherId = "-1";
        }
        key = getIntent().getStringExtra("message");
        // Registers this screen under key with ExamApplication; onDestroy removes the same key.
        DialogActivityInfo info = new DialogActivityInfo();
        info.key = key;
        info.activity = this;
        ExamApplication.addDialog(info);

        // View binding has to come before initView, which adds listeners to the bound views, and
        // before initData, whose callbacks write to them.
        findViewById();
        initView();
        initData();

        setLinearContentBg(R.color.xn_black_half);

    }

    /**
     * Overloads the Activity's findViewById with a no-argument version that binds every view of
     * this layout and attaches the selection listeners.
     */
    private void findViewById() {
        // Loading dialog for coupon refreshes, shown by showDialog and dismissed by
        // GetTop1CouponForPaperRunnable.
        mDialog = new MyDialog(this, R.style.dialog);
        mDialog.setTextTip("加载中");
        mWenxinName = (ColorTextView) findViewById(R.id.tv_weixin_name);
        mZhifubaoName = (ColorTextView) findViewById(R.id.tv_zhifubao_name);
        mTvExpire = (TextView) findViewById(R.id.tv_expire);
        mJianJiangJin = (TextView) findViewById(R.id.jian_jiangjin);
        mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
        mTvCourseName.setText(title);
        mTvCoursePrice = (TextView) findViewById(R.id.tv_subjectmoney);
        mRlMain = (TextView) findViewById(R.id.btn_negative);

        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        mDacuLineMoney = (TextView) findViewById(R.id.tv_huaxian_money);

        mTvCourseBuy = (ColorTextView) findViewById(R.id.tv_course_buy);
        llZhifubao = (ColorLinearLayout) findViewById(R.id.ll_zhifubao);
        llWeixin = (ColorLinearLayout) findViewById(R.id.ll_weixin);

        mTvElseMoneyName = (TextView) findViewById(R.id.tv_elsemoney_name);
        mIvElseMoney = (ColorImageView) findViewById(R.id.iv_elsemoney);
        mllElseMoney = (LinearLayout) findViewById(R.id.ll_elsemoney);

        // The four tier slots share this activity as click listener; onClick maps each id to a
        // tier index.
        ll[0] = (ColorLinearLayout) findViewById(R.id.ll_month1);
        ll[1] = (ColorLinearLayout) findViewById(R.id.ll_month2);
        ll[2] = (ColorLinearLayout) findViewById(R.id.ll_month3);
        ll[3] = (ColorLinearLayout) findViewById(R.id.ll_month4);

        for (int i = 0; i < this.ll.length; i++) {
            ll[i].setOnClickListener(this);
        }

        month[0] = (TextView) findViewById(R.id.tv_monthname1);
        month[1] = (TextView) findViewById(R.id.tv_monthname2);
        month[2] = (TextView) findViewById(R.id.tv_monthname3);
        month[3] = (TextView) findViewById(R.id.tv_monthname4);

        zekou[0] = (TextView) findViewById(R.id.tv_monthzekou1);
        zekou[1] = (TextView) findViewById(R.id.tv_monthzekou2);
        zekou[2] = (TextView) findViewById(R.id.tv_monthzekou3);
        zekou[3] = (TextView) findViewById(R.id.tv_monthzekou4);

        // The discount toggle flips currentIndex between 0 and 1, swaps the check icon and redraws
        // the tiers of the chosen entry.
        this.findViewById(R.id.ll_zekou).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (currentIndex == 0) {
                            ((ColorImageView) findViewById(R.id.iv_zekou))
                                    .setImageRes(R.attr.new_secure_pay_select_pre);
                            currentIndex = 1;
                            setData(list.get(1));
                        } else {
                            ((ColorImageView) findViewById(R.id.iv_zekou))
                                    .setImageRes(R.attr.new_secure_pay_select_nor);
                            currentIndex = 0;
                            setData(list.get(0));
                        }
                        // Amounts are not recomputed here; showDialog queries the coupon for the
                        // new price, and setMoney runs only when that query returns S equal to 1.
                        showDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        // The balance row flips currentElseMoney, shows or hides the deduction text, and
        // recomputes the price at once.
        mllElseMoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentElseMoney == 0) {
                    currentElseMoney = 1;
                    mIvElseMoney.setImageRes(R.attr.new_secure_pay_select_pre);
                    mJianJiangJin.setVisibility(View.VISIBLE);
                } else {
                    currentElseMoney = 0;
                    mIvElseMoney.setImageRes(R.attr.new_secure_pay_select_nor);
                    mJianJiangJin.setVisibility(View.INVISIBLE);
                }
                setMoney();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // Opens the coupon picker with request code 2, which onActivityResult matches to read the
        // chosen coupon.
        mCouponLayout = (RelativeLayout) findViewById(R.id.coupon_layout);
        mCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialogIntent = new Intent(LiveCourseExerciseDetailDialog.this, RealCouponSelectDialog.class);
                dialogIntent.putExtra("RealCouponID", couponId);
                // Passes the price before platform coupons, as formatted by getOrderPrice, so the
                // picker can check coupon thresholds.
                dialogIntent.putExtra("OrderPrice", getOrderPrice());
                // Maps mItemType to the picker's type and ItemType extras, e.g. 3 or 4 gives type
                // 1 and ItemType 4; other values send neither extra.
                if (mItemType == 1) {
                    dialogIntent.putExtra("type", 2);
                    dialogIntent.putExtra("ItemType", 2);
                } else if (mItemType == 2) {
                    dialogIntent.putExtra("type", 2);
                    dialogIntent.putExtra("ItemType", 1);
                } else if (mItemType == 3 || mItemType == 4) {
                    dialogIntent.putExtra("type", 1);
                    dialogIntent.putExtra("ItemType", 4);
                } else if (mItemType == 5) {
                    dialogIntent.putExtra("type", 1);
                    dialogIntent.putExtra("ItemType", 5);
                }
                startActivityForResult(dialogIntent, 2);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mCouponMoneyView = (TextView) findViewById(R.id.coupon_money);
    }

    /**
     * Attaches the buy and channel listeners, then moves the default selection to Alipay when the
     * installed WeChat reports an API level below the required one.
     */
    private void initView() {
        this.mTvCourseBuy.setOnClickListener(this);
        this.llZhifubao.setOnClickListener(this);
        llWeixin.setOnClickListener(this);
        boolean isInstall = true;

        // 微信支付所需的最低微信版本
        if (api.getWXAppSupportAPI() >= 570425345) {
            isInstall = true;
        } else {
            isInstall = false;
        }

        // Same switch to Alipay as below, for when WeChat pay has been turned off.
        if (!supportWeiXin) {
            llWeixin.setBackgroundResource(R.attr.pay_nor);
            this.llZhifubao.setBackgroundResource(R.attr.buy_btn_select);
            mWenxinName.setColorResource(R.attr.new_wenzi_zhong);
            mZhifubaoName.setColorResource(R.attr.new_wenzi_cheng);
            currentPayIndex = 1;
        }
        if (isInstall == false) {
            llWeixin.setBackgroundResource(R.attr.pay_nor);
            this.llZhifubao.setBackgroundResource(R.attr.buy_btn_select);
            mWenxinName.setColorResource(R.attr.new_wenzi_zhong);
            mZhifubaoName.setColorResource(R.attr.new_wenzi_cheng);
            currentPayIndex = 1;
        }

    }

    /**
     * Posts the order on a worker thread and decides on the main thread whether to pay or just
     * report a zero-price success; mMyDialog must already be showing, because every outcome
     * dismisses it.
     */
    private void createForm() {
        Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                // The order URL follows the same type mapping as the pay-info URL: 1 or 2, 3 or 4,
                // everything else.
                String urlString = getOrderInfoURL();

                try {
                    // Each HashMap holds one form field as a "key" and "value" pair; the list
                    // order gives the field order.
                    DecimalFormat df = new DecimalFormat("0.00");
                    List<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();

                    HashMap<String, String> pair_111 = new HashMap<String, String>();
                    HashMap<String, String> pair_1 = new HashMap<String, String>();
                    HashMap<String, String> pair_2 = new HashMap<String, String>();
                    HashMap<String, String> pair_3 = new HashMap<String, String>();
                    HashMap<String, String> pair_4 = new HashMap<String, String>();
                    HashMap<String, String> pair_5 = new HashMap<String, String>();
                    HashMap<String, String> pair_6 = new HashMap<String, String>();
                    HashMap<String, String> pair_7 = new HashMap<String, String>();
                    HashMap<String, String> pair_8 = new HashMap<String, String>();
                    HashMap<String, String> pair_9 = new HashMap<String, String>();
                    HashMap<String, String> pair_10 = new HashMap<String, String>();
                    HashMap<String, String> pair_11 = new HashMap<String, String>();

                    pair_111.put("key", "UserId");
                    pair_111.put("value", ExamApplication.getAccountInfo().userId + "");

                    pair_1.put("key", "SubjectId");
                    pair_1.put("value", mBuySubjectId);

                    // The exercise id is sent under a key that depends on type: 1 or 2 use
                    // ChapterCourseSiteId, 3 or 4 FrequencyId, others ExamSiteId.
                    if (mExcerciseType == 1 || mExcerciseType == 2) {
                        pair_2.put("key", "ChapterCourseSiteId");
                    } else if (mExcerciseType == 3 || mExcerciseType == 4) {
                        pair_2.put("key", "FrequencyId");
                    } else {
                        pair_2.put("key", "ExamSiteId");
                    }
                    pair_2.put("value", mBuyExerciseId + "");

                    pair_3.put("key", "DiscountType");
                    pair_3.put("value", list.get(currentIndex).DiscountType + "");// 折扣类型(0 原价 ,1 折扣)

                    // The tier type comes from the current entry and tier, so list must be loaded
                    // before the buy button can order.
                    pair_4.put("key", "QuantityType");
                    pair_4.put("value", list.get(currentIndex).list.get(currentIndex1).QuantityType + "");

                    // The user coupon is sent when it meets its minimum against OrderPrice minus
                    // couponPrice, e.g. OrderPrice 100, couponPrice 10 and minPayment 80 gives 80
                    // ≤ 90, so Deduct is 0 and CouponId is the coupon's id. Otherwise Deduct
                    // carries descMoney with two decimals and CouponId is 0.
                    if (coupon != null && Double.parseDouble(coupon.minPayment) <= OrderPrice - couponPrice) {
                        pair_5.put("key", "Deduct");
                        pair_5.put("value", 0 + "");// 减免(红包)
                        pair_6.put("key", "CouponId");
                        pair_6.put("value", coupon.couponid);// 优惠券id
                    } else {
                        pair_5.put("key", "Deduct");
                        pair_5.put("value", df.format(descMoney) + "");// 减免(红包)
                        pair_6.put("key", "CouponId");
                        pair_6.put("value", 0 + "");// 优惠券id
                    }

                    // BuyType 60 for type 1 and 50 otherwise, matching getSecurePayInfoURL.
                    int buyType = 50;

                    if (mExcerciseType == 1) {
                        buyType = 60;
                    }
                    pair_7.put("key", "BuyType");
                    pair_7.put("value", buyType + "");

                    pair_8.put("key", "OrderSubjectId");
                    pair_8.put("value", mBuySubjectId);

                    pair_9.put("key", "TeacherType");
                    pair_9.put("value", TeacherType + "");

                    pair_10.put("key", "TeacherId");
                    pair_10.put("value", TeacherId + "");

                    pair_11.put("key", "TKCouponId");
                    pair_11.put("value", couponId + "");

                    values.add(pair_111);
                    values.add(pair_1);
                    values.add(pair_2);
                    values.add(pair_3);
                    values.add(pair_4);
                    values.add(pair_5);
                    values.add(pair_6);
                    values.add(pair_7);
                    values.add(pair_8);
                    values.add(pair_9);
                    values.add(pair_10);
                    values.add(pair_11);

                    // Blocking network call; this is why createForm runs through
                    // Utils.executeTask.
                    String response = HttpUtil.post(urlString, values);

                    // Kept in post so that execute, payWeixin and payZhifubao can read the order
                    // number and partner details from the same response.
                    post = response;
                    JSONObject json = new JSONObject(post);
                    int nMsgCode = json.getInt("MsgCode");
                    // Any MsgCode other than 1 shows the server's Msg and leaves the screen open,
                    // so the user can retry.
                    if (nMsgCode != 1) {
                        final String msg = json.getString("Msg");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(LiveCourseExerciseDetailDialog.this, msg, Toast.LENGTH_SHORT);
                            }
                        });

                    } else {
                        // The server's payable amount decides the next step; the local mZhifuMoney
                        // is not used for this.
                        zhifumoney = json.getDouble("OrderPaymentAmount");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                // Amounts below 0.0001 count as zero, so a double that is only
                                // close to zero still takes the free path and skips both pay SDKs.
                                if (zhifumoney < 0.0001d) {
                                    zeroBuySuccess();
                                } else {
                                    execute();
                                }
                            }

                        });

                    }
                } catch (Exception e) {
                    // Any failure, including bad JSON or a missing key, ends in onBackPressed: it
                    // finishes the screen, or shows the cancel prompt if outNo still holds an
                    // earlier order.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MyToast.show(LiveCourseExerciseDetailDialog.this, "订单生成失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                            onBackPressed();
                        }

                    });

                    e.printStackTrace();
                }
            }

            // Chooses the order endpoint from mExcerciseType, as in the field mapping above.
            private String getOrderInfoURL() {
                if (mExcerciseType == 1 || mExcerciseType == 2) {
                    return getString(R.string.url_order_info5);
                } else if (mExcerciseType == 3 || mExcerciseType == 4) {
                    return getString(R.string.url_order_info3);
                } else {
                    return getString(R.string.url_order_info2);
                }
            }
        });

    }

    /**
     * 1、0元购买直接成功
     */
    protected void zeroBuySuccess() {
        // The free path needs no pay SDK; the order posted by createForm is taken as complete, and
        // the dialog offers to leave the screen.
        BuySuccessDialog buySuccessDialog = new BuySuccessDialog(this, R.style.dialog);
        buySuccessDialog.show();

    }

    private void initData() {
        // A fresh list is assigned before the fetches start; parser appends to it and handler
        // reads it.
        list = new ArrayList<Prices>();

        mMyDialog.setTextTip("正在获取数据");
        mMyDialog.show();

        // Cancelling the progress dialog closes the whole screen, which lets the user back out of
        // a slow load.
        mMyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            }
        });
        // The negative button acts as back, so an open order still goes through the cancel prompt.
        mRlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The two fetches run in parallel with no fixed order; the balance callback checks that
        // list is non-empty before calling setMoney.
        Utils.executeTask(new SecurePayInfoRunnable());
        Utils.executeTask(new GetAllExamsRunnable());
    }

    /**
     * Re-runs both fetches without showing the progress dialog and without assigning a new list.
     */
    public void refresh() {
        Utils.executeTask(new SecurePayInfoRunnable());
        Utils.executeTask(new GetAllExamsRunnable());
    }

    /**
     * Runs on the main thread after a paid order: it records the order number and WeChat support,
     * then starts the selected channel.
     */
    private void execute() {
        try {
            JSONObject json = new JSONObject(post);

            int nMsgCode = json.getInt("MsgCode");
            if (nMsgCode == 1) {
                // Writes the WeChat partner id into the static Keys field, which payWeixin
                // overwrites again from the same response.
                Keys.PARTNER_ID = json.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
                outNo = json.getString("OrderNo");
                // A missing partner id, or the literal text "null", marks WeChat as unsupported
                // and greys its label. If WeChat is still selected, payWeixin then shows the
                // not-supported toast.
                if ((Keys.PARTNER_ID == null) || (Keys.PARTNER_ID.equals("null"))) {
                    supportWeiXin = false;
                    // 如果不支持微信支付，先设置为灰色
                    TextView mTvWeiXin = (TextView) findViewById(R.id.tv_weixin_name);
                    mTvWeiXin.setTextColor(Color.parseColor("#c8c8c8"));
                }
                MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");
                // currentPayIndex 1 sends the order to Alipay; 0 sends it to WeChat.
                if (currentPayIndex == 1) {
                    MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");
                    payZhifubao();
                } else {
                    MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");
                    payWeixin();
                }
            } else {
                // createForm only calls this method after MsgCode 1, so this branch is reached
                // only if post no longer holds that reply.
                MyToast.show(this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
                LiveCourseExerciseDetailDialog.this.finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            }
        } catch (Exception e) {
            MyToast.show(this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
            onBackPressed();
            e.printStackTrace();
        }
    }

    /**
     * Shared click handler for the buy button, the two channel options and the four tier slots.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_course_buy: {
                // The purchase runs inside the listener passed to TouristManager.onClick.
                TouristManager.onClick(this, 2, 0x0a, new TouristManager.ClickListener() {

                    @Override
                    public void onClick() {

                        // An already-bought package ignores the buy button.
                        if (IsBuy == 0) {
                            // When an order is still open, it is cancelled first and a new one is
                            // created only if the cancel reply has MsgCode 1. Any other reply or
                            // error leaves the screen unchanged without a message.
                            if (outNo != null && !"".equals(outNo)) {
                                Utils.executeTask(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            List<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();

                                            HashMap<String, String> pair_1 = new HashMap<String, String>();

                                            pair_1.put("key", "OrderNo");
                                            pair_1.put("value", outNo);

                                            values.add(pair_1);

                                            Resources res = getResources();
                                            // Local post holds only the cancel reply; the field
                                            // post is replaced later by createForm.
                                            final String post = HttpUtil.post(
                                                    res.getString(R.string.url_order_cancel), values);
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        JSONObject json = new JSONObject(post);
                                                        int nMsgCode = json.getInt("MsgCode");
                                                        if (nMsgCode == 1) {

                                                            mMyDialog.setTextTip("正在生成订单");
                                                            mMyDialog.show();
                                                            createForm();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                }
                                            });
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else {
                                // With no open order, the new order is posted directly.
                                mMyDialog.setTextTip("正在生成订单");
                                mMyDialog.show();
                                createForm();
                            }
                        }
                    }
                });
            }
            break;
            // Choosing Alipay always succeeds; only the highlight and currentPayIndex change.
            case R.id.ll_zhifubao: {

                this.llWeixin.setBackgroundResource(R.attr.pay_nor);
                this.llZhifubao.setBackgroundResource(R.attr.buy_btn_select);
                currentPayIndex = 1;

                mWenxinName.setColorResource(R.attr.new_wenzi_zhong);
                mZhifubaoName.setColorResource(R.attr.new_wenzi_cheng);
            }
            break;
            // Each tier slot selects its index in the current entry, redraws the slots and
            // refreshes the coupon, which then recomputes the price.
            case R.id.ll_month1:
                currentIndex1 = 0;
                setData(list.get(currentIndex));
                showDialog();
                break;
            case R.id.ll_month2:
                currentIndex1 = 1;
                setData(list.get(currentIndex));
                showDialog();
                break;
            case R.id.ll_month3:
                currentIndex1 = 2;
                setData(list.get(currentIndex));
                showDialog();
                break;
            case R.id.ll_month4:
                currentIndex1 = 3;
                setData(list.get(currentIndex));
                showDialog();
                break;
            // Choosing WeChat is refused while the partner id is missing or the installed WeChat
            // reports too low an API level, and the current selection stays.
            case R.id.ll_weixin: {
                boolean isInstall = true;
                if (api.getWXAppSupportAPI() >= 570425345) {
                    isInstall = true;
                } else {
                    isInstall = false;
                }
                if (!supportWeiXin) {
                    MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
                    // The early returns skip the shared tracking call at the end, so they make it
                    // themselves.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isInstall == false) {
                    MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                llWeixin.setBackgroundResource(R.attr.buy_btn_select);
                this.llZhifubao.setBackgroundResource(R.attr.pay_nor);
                currentPayIndex = 0;
                mWenxinName.setColorResource(R.attr.new_wenzi_cheng);
                mZhifubaoName.setColorResource(R.attr.new_wenzi_zhong);
            }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * WeChat payment: the server signs the request, the client copies the signed fields into a
     * PayReq and hands it to the WeChat SDK.
     */
    private void payWeixin() {
        // 支持微信支付
        MyToast.show(getApplicationContext(), "支付中，请稍后", 1000);

        // Both the order parse and the signing request run off the main thread; failures come back
        // through runOnUiThread.
        Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                try {

                    JSONObject json = new JSONObject(post);

                    // Every key here is read with getString, so a missing field throws and ends in
                    // the payment-failed toast.
                    outNo = json.getString("OrderNo");
                    ordername = json.getString("OrderName");
                    time = json.getString("ExpireDesc");
                    duration = json.getString("ExpireDate");
                    notifyurl = json.getString("NotifyAsync");

                    // Overwrites the static Keys values shared with GetAccessTokenTask and
                    // genProductArgs.
                    Keys.APP_ID = json.getJSONObject("PayPartnerInfo").getString("AppId");
                    Keys.APP_SECRET = json.getJSONObject("PayPartnerInfo").getString("AppSecret");
                    Keys.PARTNER_ID = json.getJSONObject("PayPartnerInfo").getString("WxPartnerId");

                    Keys.APP_KEY = json.getJSONObject("PayPartnerInfo").getString("AppKey");
                    Keys.PARTNER_KEY = json.getJSONObject("PayPartnerInfo").getString("PartnerKey");

                    // The same "null" text check as in execute; without a partner id the user gets
                    // the not-supported toast.
                    if ((Keys.PARTNER_ID != null) && (!Keys.PARTNER_ID.equals("null"))) {
                        Message msg = new Message();
                        Intent payResultActivity = new Intent(LiveCourseExerciseDetailDialog.this,
                                SecurePayResultActivity.class);
                        payResultActivity.putExtra("type", 3);
                        payResultActivity.putExtra("ordername", ordername);
                        payResultActivity.putExtra("time", time);
                        payResultActivity.putExtra("duration", duration);

                        // Asks the server to sign a prepay for this order number and async notify
                        // URL; the signed fields come back in PayPartnerInfoNew.
                        String urlWeiXin = getStringWeixin(json.opt("OrderNo"),
                                json.optString("NotifyAsync"));

                        Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
                        String conString = new HttpDownload(urlWeiXin).getContent();

                        Log.d("PAY_GET", "conString :: " + conString);
                        // A reply whose MsgCode is not 1, or that lacks PayPartnerInfoNew, is only
                        // logged, and no toast is shown.
                        JSONObject obj = new JSONObject(conString);
                        int nMsgCode = obj.optInt("MsgCode");
                        if (nMsgCode == 1) {
                            JSONObject PayPartnerInfoNew = obj.optJSONObject("PayPartnerInfoNew");
                            if (PayPartnerInfoNew != null) {
                                // Every PayReq field is copied from the server reply after
                                // Utils.getUTF8XMLString; the client computes no signature here.
                                PayReq req = new PayReq();
                                req.appId = Utils.getUTF8XMLString(PayPartnerInfoNew
                                        .optString("AppId"));
                                req.partnerId = Utils.getUTF8XMLString(PayPartnerInfoNew
                                        .optString("WxPartnerId"));
                                req.prepayId = Utils.getUTF8XMLString(PayPartnerInfoNew
                                        .optString("PrePayId"));
                                req.nonceStr = Utils.getUTF8XMLString(PayPartnerInfoNew
                                        .optString("NonceStr"));
                                req.timeStamp = Utils.getUTF8XMLString(PayPartnerInfoNew
                                        .optString("Timestamp"));
                                req.packageValue = Utils.getUTF8XMLString(PayPartnerInfoNew
                                        .optString("Package"));
                                req.sign = Utils.getUTF8XMLString(PayPartnerInfoNew
                                        .optString("Sign"));
                                api.sendReq(req);

                            } else {
                                Log.d("PAY_GET", "返回错误");
                            }
                        }

                    } else {
                        // Reached when the partner id is missing or "null".
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MyToast.show(LiveCourseExerciseDetailDialog.this, "暂时不支持微信支付", Toast.LENGTH_SHORT);
                                mMyDialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MyToast.show(LiveCourseExerciseDetailDialog.this, "支付失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the two placeholders of url_wxoderSing with the order number and the notify URL, in
     * that order.
     */
    protected String getStringWeixin(Object orderNo, String notifyAsync) {
        return String.format(getString(R.string.url_wxoderSing), orderNo, notifyAsync);
    }

    /**
     * Alipay payment: builds and signs the order string on a worker thread, runs the blocking
     * PayTask.pay, and posts the result to mHandler.
     */
    protected void payZhifubao() {
        mMyDialog.setTextTip("支付中，请稍后");
        /**
         * 创建订单信息
         */
        Utils.executeTask(new Runnable() {

            @Override
            public void run() {

                try {

                    // Local outNo shadows the field; it feeds only the order string built here.
                    JSONObject json = new JSONObject(post);

                    String outNo = json.getString("OrderNo");
                    // Partner, seller and key pair are written into static Keys fields before
                    // getNewOrderInfo reads them.
                    Keys.DEFAULT_PARTNER = json.getJSONObject("PayPartnerInfo").getString(
                            "PartnerId");
                    Keys.DEFAULT_SELLER = json.getJSONObject("PayPartnerInfo").getString("Seller");
                    Keys.PRIVATE = json.getJSONObject("PayPartnerInfo").getString("PrivateKey");
                    Keys.PUBLIC = json.getJSONObject("PayPartnerInfo").getString("PublicKey");

                    ordername = json.getString("OrderName");
                    notifyurl = json.getString("NotifyAsync");
                    time = json.getString("ExpireDesc");
                    duration = json.getString("ExpireDate");

                    // zhifumoney, the amount returned by the server, is used as the fee, not the
                    // locally computed price.
                    String orderInfo = getNewOrderInfo(outNo, ordername, notifyurl, zhifumoney + "");
                    // 对订单做签名
                    String sign = SignUtils.sign(orderInfo, Keys.PRIVATE);
                    // 仅需对sign 做URL编码
                    sign = URLEncoder.encode(sign);

                    // 完整的符合支付宝参数规范的订单信息
                    final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                            + UiUtil.getSignType();

                    // 构造PayTask 对象
                    PayTask aliPay = new PayTask(LiveCourseExerciseDetailDialog.this);
                    // 调用支付接口，获取支付结果
                    String result = aliPay.pay(payInfo, true);

                    // The result goes through mHandler because PayTask.pay returns on this worker
                    // thread while the toast and finish must run on the main thread.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MyToast.show(LiveCourseExerciseDetailDialog.this, "支付失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds the JSON body for the genprepay request in GetPrepayIdTask and stores nonceStr,
     * packageValue and timeStamp in fields; it returns null if any step throws.
     */
    private String genProductArgs() {
        JSONObject json = new JSONObject();

        try {
            String appId = Keys.APP_ID;
            json.put("appid", appId);
            String traceId = UiUtil.getTraceId(); // 获取traceId，用于追踪一次支付过程
            json.put("traceid", traceId);
            nonceStr = UiUtil.genNonceStr();
            json.put("noncestr", nonceStr);

            // Package fields are listed in alphabetical key order before UiUtil.genPackage encodes
            // them.
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();

            packageParams.add(new BasicNameValuePair("bank_type", "WX"));
            // The item description is the app name in brackets followed by the order name, with
            // spaces removed and cut to 32 characters.
            String body = ("(" + getString(com.umeng.umzid.R.string.app_name) + ")" + ordername).replaceAll(" ", "");// 商品描述
            if (body.length() > 32) {
                body = body.substring(0, 32);
            }

            packageParams.add(new BasicNameValuePair("body", body));
            packageParams.add(new BasicNameValuePair("fee_type", "1"));
            packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
            // PayType=200 marks the WeChat notification; the Alipay order uses PayType=100.
            packageParams.add(new BasicNameValuePair("notify_url", notifyurl + "?PayType=200"));
            packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
            packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
            packageParams.add(new BasicNameValuePair("spbill_create_ip", "196.168.1.1"));
            // The fee is sent in cents and truncated by the int cast, e.g. 12.5 becomes "1250".
            String totalFee = "" + (int) (zhifumoney * 100);// 商品价格
            packageParams.add(new BasicNameValuePair("total_fee", totalFee));

            packageValue = UiUtil.genPackage(packageParams);

            json.put("package", packageValue);
            timeStamp = UiUtil.genTimeStamp();
            json.put("timestamp", String.valueOf(timeStamp));

            // Signature fields are also in alphabetical key order, and they include appkey, which
            // the body itself does not.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", appId));
            signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
            signParams.add(new BasicNameValuePair("noncestr", nonceStr));
            signParams.add(new BasicNameValuePair("package", packageValue));
            signParams.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
            signParams.add(new BasicNameValuePair("traceid", traceId));

            // The body carries both the signature and its method name.
            json.put("app_signature", UiUtil.genSign(signParams));

            json.put("sign_method", "sha1");

        } catch (Exception e) {
            Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }

        return json.toString();

    }

    /**
     * create the order info. 创建订单信息
     */
    protected String getNewOrderInfo(String outNo, String orderName, String notifyurl, String money) {

        // Only an empty order name falls back to the app name; the subject and body then add the
        // app name in brackets in front of it.
        if ("".equals(orderName))
            orderName = ExamApplication.getInstance().getString(R.string.app_in_name);

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"";
        // Each field is written as key="value" and joined with &, using the static partner and
        // seller values set by payZhifubao.
        orderInfo += Keys.DEFAULT_PARTNER;
        orderInfo += "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"";
        orderInfo += outNo;
        orderInfo += "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"";
        orderInfo += "(" + ExamApplication.getInstance().getString(R.string.app_in_name) + ")"
                + orderName;
        orderInfo += "\"";

        // 商品详情
        orderInfo += "&body=" + "\"";
        orderInfo += "(" + ExamApplication.getInstance().getString(R.string.app_in_name)
                + "  Android手机客户端)" + orderName;
        orderInfo += "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"";
        orderInfo += money;
        orderInfo += "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"";
        // The notify URL gets PayType=100 and is URL-encoded, so its own ? and = do not split the
        // order string.
        orderInfo += URLEncoder.encode(notifyurl + "?PayType=100");
        orderInfo += "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"UTF-8\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        orderInfo += "&seller_id=\"" + Keys.DEFAULT_SELLER;
        orderInfo += "\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"1m\"";

        // payZhifubao appends the sign and sign type to this string before passing it to PayTask.
        return orderInfo;

    }

    /**
     * Back closes the screen directly only when no order is open; otherwise the user must confirm
     * or decline cancelling it.
     */
    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        if (outNo != null && !"".equals(outNo)) {
            mCancelDialog.show();
        } else {
            finish();
        }
    }

    /**
     * 设置UI界面相关数据
     */
    private void setUI() {
        // Draws the header from entry 0 and the current tier. In the SUCCESS path, setMoney
        // overwrites the price text right after this.
        Prices prices = list.get(0);

        mTitleName.setText(title);

        // Course name priority: BuyInfo from the server, then the NamePath extra, then title.
        if (!TextUtils.isEmpty(mBuyInfo)) {
            mTvCourseName.setText(mBuyInfo);
        } else if (!TextUtils.isEmpty(mNamePath)) {
            mTvCourseName.setText(mNamePath);
        } else {
            mTvCourseName.setText(title);
        }

        if (prices != null) {
            QuantityDetails q = prices.list.get(currentIndex1);

            // IsBuy 1 relabels the buy button and greys it; the click handler checks IsBuy
            // separately.
            if (IsBuy == 1) {
                mTvCourseBuy.setText("已购买");
                mTvCourseBuy.setBackResource(R.attr.new_wenzi_zhong);
            } else {
                mTvCourseBuy.setText("购买");
                mTvCourseBuy.setBackResource(R.attr.new_wenzi_buy);
            }

            if (q != null) {
                mTvCoursePrice.setText("￥" + q.Price);
            }
        }

    }

    /**
     * Redraws the tier slots of one price entry and the expiry that follows from the current tier;
     * the parameter's list shadows the field list.
     */
    public void setData(Prices price) {

        DecimalFormat df = new DecimalFormat("0.0");
        List<QuantityDetails> list = price.list;

        // ll ,month,zekou
        for (int i = 0; i < list.size(); i++) {
            month[i].setText(list.get(i).QuantityName);
            // During a sale every slot shows the sale multiplier times ten with one decimal, e.g.
            // 0.85 gives "限时8.5折". Otherwise each slot shows its own Discount times ten and is
            // hidden when that Discount equals 1 within 1e-5.
            if (mSaleDiscount != 0 && mSaleDiscount != 1) {
                zekou[i].setText("限时" + df.format((mSaleDiscount * 10)) + "折");
            } else {
                zekou[i].setText(list.get(i).Discount * 10 + " 折");
                if (Math.abs(list.get(i).Discount - 1) < 1e-5) {
                    zekou[i].setVisibility(View.GONE);
                } else {
                    zekou[i].setVisibility(View.VISIBLE);
                }
            }
            // Only the slot at currentIndex1 is highlighted. Slots beyond this entry's tier count
            // keep their previous text.
            if (i == currentIndex1) {
                ll[i].setBackgroundResource(R.attr.buy_btn_select);
            } else {
                ll[i].setBackgroundResource(R.attr.buy_btn_nor);
            }
        }

        // 按所选时长计算到期时间
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Expiry is now plus the tier's Quantity in months, e.g. Quantity 12 adds twelve months,
        // shown as yyyy-MM-dd HH:mm.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, list.get(currentIndex1).Quantity);
        String afterDate = sf.format(c.getTime());
        mTvExpire.setText(afterDate);

    }

    /**
     * Single place that computes every amount from list, currentIndex, currentIndex1,
     * mSaleDiscount, couponPrice, coupon, elseMoney and currentElseMoney; list must be non-empty.
     */
    protected void setMoney() {

        // The base is TotalPrice during a sale and Price otherwise, times the entry's Discount
        // when entry 1 is chosen, e.g. Price 100 and Discount 0.9 give 90.
        if (mSaleDiscount != 0 && mSaleDiscount != 1) {
            if (currentIndex == 0) {
                money = list.get(currentIndex).list.get(currentIndex1).TotalPrice;
            } else {
                money = list.get(currentIndex).list.get(currentIndex1).TotalPrice
                        * list.get(currentIndex).Discount;
            }
        } else {
            if (currentIndex == 0) {
                money = list.get(currentIndex).list.get(currentIndex1).Price;
            } else {
                money = list.get(currentIndex).list.get(currentIndex1).Price
                        * list.get(currentIndex).Discount;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // The sale multiplier is applied after the entry discount, e.g. TotalPrice 200 and
        // SaleDiscount 0.5 give OrderPrice 100.
        if (mSaleDiscount != 0 && mSaleDiscount != 1) {
            OrderPrice = money * mSaleDiscount;
        } else {
            OrderPrice = money;
        }

        // The platform coupon comes off before the user coupon or balance are considered.
        mDacuPrice = OrderPrice - couponPrice;
        // The struck-through figure is always the tier's TotalPrice, whichever entry is chosen.
        mDacuLineMoney.setText("￥" + df.format(list.get(currentIndex).list
                .get(currentIndex1).TotalPrice));
        mDacuLineMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线

        // The user coupon takes precedence over the balance when its minPayment is at most the
        // price left; with the deduction on, its full deductmoney is subtracted.
        if (coupon != null && Double.parseDouble(coupon.minPayment) <= mDacuPrice) {

            mTvElseMoneyName.setText("红包￥"
                    + df.format(Double.parseDouble(coupon.deductmoney)));
            mJianJiangJin.setText("-￥"
                    + df.format(Double.parseDouble(coupon.deductmoney)));
            if (currentElseMoney == 1) {
                mTvCoursePrice.setText("￥ "
                        + df.format(mDacuPrice
                        - Double.parseDouble(coupon.deductmoney)));
                mZhifuMoney = mDacuPrice - Double.parseDouble(coupon.deductmoney);
                descMoney = Double.parseDouble(coupon.deductmoney);
            } else {
                mTvCoursePrice.setText("￥ " + df.format(mDacuPrice));
                mZhifuMoney = mDacuPrice;
                descMoney = 0;
            }

        } else {
            // Without a usable coupon the balance row shows elseMoney, and the deduction is capped
            // at the price left.
            mTvElseMoneyName.setText(df.format(elseMoney));
            mJianJiangJin.setText("-￥" + df.format(elseMoney));

            if (currentElseMoney == 1) {
                mTvElseMoneyName.setText(df.format(elseMoney));

                // Example: mDacuPrice 90 and balance 30 give a price of 60.00 and descMoney 30; a
                // balance of 120 gives 0.00 and descMoney 90.
                if (mDacuPrice >= elseMoney) {
                    mJianJiangJin.setText("-￥" + df.format(elseMoney));
                } else {
                    mJianJiangJin.setText("-￥" + df.format(mDacuPrice));
                }

                if (mDacuPrice >= elseMoney) {
                    mTvCoursePrice.setText("￥ " + df.format(mDacuPrice - elseMoney));
                    mZhifuMoney = mDacuPrice - elseMoney;
                    descMoney = elseMoney;
                } else {
                    // The payable figure never goes negative; descMoney takes the whole remaining
                    // price instead.
                    mTvCoursePrice.setText("￥ " + df.format(0));
                    mZhifuMoney = 0;
                    descMoney = mDacuPrice;
                }
            } else {

                mTvElseMoneyName.setText(df.format(elseMoney));
                mJianJiangJin.setText("-￥" + df.format(elseMoney));
                mTvCoursePrice.setText("￥ " + df.format(mDacuPrice));
                mZhifuMoney = mDacuPrice;
                descMoney = 0;
            }
        }

        // The list price is shown struck through only when the final amount is below it.
        if (mZhifuMoney < list.get(currentIndex).list.get(currentIndex1).TotalPrice)
            mDacuLineMoney.setVisibility(View.VISIBLE);
        else
            mDacuLineMoney.setVisibility(View.INVISIBLE);

    }

    /**
     * Reveals the balance row and recomputes if the prices have already arrived; the balance fetch
     * can finish before the price fetch.
     */
    private void showElseMoney(double elseMoney2) {

        mllElseMoney.setVisibility(View.VISIBLE);

        // Guards against the balance reply arriving before parser has filled list.
        if (list != null && list.size() != 0) {
            setMoney();
        }

    }

    /**
     * Appends one Prices per "Prices" element. Every key except IsBuy is read with a getter that
     * throws JSONException when missing, and SecurePayInfoRunnable turns that into FAILED.
     */
    public void parser(JSONObject root) throws JSONException {

        // IsBuy is optional and keeps its value of 0 when absent.
        if (root.has("IsBuy")) {
            IsBuy = root.getInt("IsBuy");
        }

        JSONArray array = root.getJSONArray("Prices");
        for (int i = 0; i < array.length(); i++) {
            Prices p = new Prices();

            JSONObject obj = array.getJSONObject(i);

            // Numbers are narrowed from double to float when stored.
            p.DiscountType = obj.getInt("DiscountType");
            p.DiscountName = obj.getString("DiscountName");
            p.Discount = (float) obj.getDouble("Discount");
            p.Price = (float) obj.getDouble("Price");
            p.TotalPrice = (float) obj.getDouble("TotalPrice");

            JSONArray listQuantity = obj.getJSONArray("QuantityDetails");

            p.list = new ArrayList<QuantityDetails>();
            for (int j = 0; j < listQuantity.length(); j++) {
                QuantityDetails q = new QuantityDetails();
                JSONObject objQuan = listQuantity.getJSONObject(j);
                q.QuantityType = objQuan.getInt("QuantityType");
                q.Quantity = objQuan.getInt("Quantity");
                q.QuantityName = objQuan.getString("QuantityName");
                q.IsSelect = objQuan.getInt("IsSelect");
                // currentIndex1 ends at the last tier flagged IsSelect across all entries, so a
                // later entry's flag overrides an earlier one.
                if (q.IsSelect == 1) {
                    currentIndex1 = j;
                }
                q.Discount = (float) objQuan.getDouble("Discount");
                q.Price = (float) objQuan.getDouble("Price");
                q.TotalPrice = (float) objQuan.getDouble("TotalPrice");
                p.list.add(q);
            }

            this.list.add(p);
        }

    }

    /**
     * Fetches the price table on a worker thread and reports to handler with SUCCESS or FAILED.
     */
    class SecurePayInfoRunnable implements Runnable {

        @Override
        public void run() {
            String urlString = getSecurePayInfoURL();

            try {
                // Blocking download of the pay-info JSON.
                String content = new HttpDownload(urlString).getContent();

                JSONObject jObject = new JSONObject(content);

                int msgCode = jObject.getInt("MsgCode");

                // BuyInfo and SaleDiscount are taken even when MsgCode is not 1.
                if (jObject.has("BuyInfo")) {
                    mBuyInfo = jObject.getString("BuyInfo");
                }

                if (jObject.has("SaleDiscount")) {
                    mSaleDiscount = jObject.getDouble("SaleDiscount");
                }

                // Only MsgCode 1 is parsed; any other code or exception sends FAILED, which closes
                // the screen.
                if (msgCode != 1) {
                    handler.sendEmptyMessage(FAILED);
                } else {
                    LiveCourseExerciseDetailDialog.this.parser(jObject);
                    handler.sendEmptyMessage(SUCCESS);

                }

            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAILED);
            }

        }

        /**
         * Chooses the pay-info endpoint by mExcerciseType; for types outside 1 to 5 the base stays
         * empty and only the OrderSubjectId suffix remains.
         */
        private String getSecurePayInfoURL() {
            String url = "";
            // Types 1 and 2 also set two refresh flags on ExamApplication and use the same BuyType
            // rule as createForm.
            if (mExcerciseType == 1 || mExcerciseType == 2) {
                ExamApplication.goRefreshVedio = true;
                ExamApplication.goRefreshHandout = true;

                String buyType = "50";

                if (mExcerciseType == 1) {
                    buyType = "60";
                }
                url = String.format(getString(R.string.url_securepay_info4), mBuyExerciseId, buyType);

            } else if (mExcerciseType == 3 || mExcerciseType == 4) {
                // Types 3, 4 and 5 fill the user id, subject id and exercise id, in that order,
                // into different endpoints.
                url = String.format(getString(R.string.url_securepay_info3),
                        ExamApplication.getAccountInfo().userId + "", mBuySubjectId, mBuyExerciseId);

            } else if (mExcerciseType == 5) {
                url = String.format(getString(R.string.url_securepay_info2),
                        ExamApplication.getAccountInfo().userId + "", mBuySubjectId, mBuyExerciseId);

            }
            // The subject id is always added as OrderSubjectId, on top of any placeholders.
            url += "&OrderSubjectId=" + mBuySubjectId;
            return url;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate registered under the same key.
        ExamApplication.removeDialog(this.key);
    }

    /**
     * Recomputes the price before platform coupons the same way setMoney does, without touching
     * any field, and returns it as plain double text, e.g. Price 100 gives "100.0".
     */
    private String getOrderPrice() {
        float trueMoney;
        // The float result is widened to double before the optional sale multiplier.
        if (mSaleDiscount != 0 && mSaleDiscount != 1) {
            if (currentIndex == 0) {
                trueMoney = list.get(currentIndex).list.get(currentIndex1).TotalPrice;
            } else {
                trueMoney = list.get(currentIndex).list.get(currentIndex1).TotalPrice
                        * list.get(currentIndex).Discount;
            }
        } else {
            if (currentIndex == 0) {
                trueMoney = list.get(currentIndex).list.get(currentIndex1).Price;
            } else {
                trueMoney = list.get(currentIndex).list.get(currentIndex1).Price
                        * list.get(currentIndex).Discount;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        double orderPrice = trueMoney;
        if (mSaleDiscount != 0 && mSaleDiscount != 1) {
            orderPrice = trueMoney * mSaleDiscount;
        }
        return orderPrice + "";
    }

    /**
     * Called after each tier or discount change: it shows the loading dialog and asks the server
     * for the best platform coupon at the new price.
     */
    private void showDialog() {
        if (this.mDialog != null) {
            mDialog.show();
        }
        Utils.executeTask(new GetTop1CouponForPaperRunnable());
    }

    /**
     * Fetches the best platform coupon for the current price and, on S equal to 1, stores it in
     * couponPrice and couponId and recomputes.
     */
    class GetTop1CouponForPaperRunnable implements Runnable {

        @Override
        public void run() {
            String urlString = getExerciseCountURL();
            try {

                String content = new HttpDownload(urlString).getContent();

                JSONObject jObject = new JSONObject(content);
                // Only S equal to 1 updates the coupon and dismisses mDialog; other values leave
                // both unchanged.
                int s = jObject.optInt("S");
                if (s == 1) {
                    // A missing Data object resets the coupon to none (0 and 0).
                    JSONObject couponObject = jObject.optJSONObject("Data");
                    if (couponObject != null && !couponObject.equals("null")) {
                        couponPrice = couponObject.optDouble("CouponMoney");
                        couponId = couponObject.optInt("CouponID");
                    } else {
                        couponPrice = 0;
                        couponId = 0;
                    }

                    // The label and setMoney run on the main thread, since they touch views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            // A zero coupon clears the label rather than showing "-￥0.0".
                            if (couponPrice == 0) {
                                mCouponMoneyView.setText("");
                            } else {
                                mCouponMoneyView.setText("-￥" + couponPrice);
                            }
                            setMoney();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                // On failure the loading dialog is closed and the coupon values keep their last
                // state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                });
            }

        }

        /**
         * Builds the coupon URL from getOrderPrice and a code per mItemType: 1 gives chapter URL
         * with "2", 2 gives chapter URL with "1", 3 or 4 give paper URL with "1", 5 gives paper
         * URL with "16", and others give "".
         */
        private String getExerciseCountURL() {
            String url = "";
            if (mItemType == 1) {
                url = String.format(getString(R.string.url_GetTop1CouponForChapter), getOrderPrice(), "2");
            } else if (mItemType == 2) {
                url = String.format(getString(R.string.url_GetTop1CouponForChapter), getOrderPrice(), "1");
            } else if (mItemType == 3 || mItemType == 4) {
                url = String.format(getString(R.string.url_GetTop1CouponForPaper), getOrderPrice(), "1");
            } else if (mItemType == 5) {
                url = String.format(getString(R.string.url_GetTop1CouponForPaper), getOrderPrice(), "16");
            }
            return url;
        }
    }

    /**
     * Loads the user's balance and optional coupon, then either recomputes or reveals the balance
     * row.
     */
    class GetAllExamsRunnable implements Runnable {
        /**
         * Fills the user id into url_getuserinfo.
         */
        private String getExerciseCountURL() {

            return String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId + "");
        }

        @Override
        public void run() {
            String urlString = getExerciseCountURL();
            try {

                String content = new HttpDownload(urlString).getContent();

                JSONObject jObject = new JSONObject(content);
                // UserInfo and UserMoney are required; if either is missing the exception is only
                // logged and the UI stays unchanged.
                JSONObject userInfo = jObject.getJSONObject("UserInfo");
                elseMoney = userInfo.getDouble("UserMoney");

                // CouponInfo is optional: any missing key leaves the coupon field as it was.
                try {
                    jObject = new JSONObject(content);
                    JSONObject couponInfo = jObject.getJSONObject("CouponInfo");
                    Coupon coupon = new Coupon();
                    coupon.couponid = couponInfo.getString("CouponId");
                    coupon.couponName = couponInfo.getString("CouponName");
                    coupon.createDateFormat = couponInfo.getString("CreateDateFormat");
                    coupon.deductmoney = couponInfo.getString("DeductMoney");
                    coupon.expirationDateFormat = couponInfo.getString("ExpirationDateFormat");
                    coupon.minPayment = couponInfo.getString("MinPayment");
                    // The coupon is published only after all of its fields are read.
                    LiveCourseExerciseDetailDialog.this.coupon = coupon;
                } catch (Exception e) {

                }

                // The UI callback decides whether the balance row is worth showing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a balance below 0.0001 and no coupon that fits the current pre-sale
                        // money, the balance is zeroed and the row stays hidden. Otherwise
                        // showElseMoney reveals it.
                        if (elseMoney < 0.0001d && (coupon == null || Double.parseDouble(coupon.minPayment) > money)) {
                            elseMoney = 0;
                            if (list.size() != 0) {

                                setMoney();

                            }

                        } else {
                            showElseMoney(elseMoney);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Confirmation dialog for cancelling the open order outNo; only a cancel reply with MsgCode 1
     * closes the screen.
     */
    class CancelDialog extends Dialog implements View.OnClickListener {
        Activity content;
        TextView tvNegative;
        TextView tvPositive;
        TextView tvTitle;

        public CancelDialog(Activity ctx) {
            super(ctx, R.style.upgrade_dialog);
            // The window feature must be requested before setContentView, which follows.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            setContentView(R.layout.new_view_dialog);
            // Touching outside does not close the prompt; only its two buttons do.
            setCanceledOnTouchOutside(false);
            this.content = ctx;
            findViewById();

        }

        /**
         * Binds the dialog's own views; this is separate from the activity's method of the same
         * name.
         */
        private void findViewById() {
            tvNegative = (TextView) findViewById(R.id.btn_negative);
            tvPositive = (TextView) findViewById(R.id.btn_positive);
            tvTitle = (TextView) findViewById(R.id.tv_message);
            tvTitle.setText("是否取消订单？");

            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The positive button posts the cancel for outNo on a worker thread under the
                // progress dialog.
                case R.id.btn_positive:

                    mCancelDialog.dismiss();
                    mMyDialog.show();
                    mMyDialog.setTextTip("正在取消订单，请稍后");
                    // Makes mMyDialog non-cancelable so back cannot trigger its cancel listener,
                    // which would finish the activity before the cancel reply arrives.
                    mMyDialog.setCancelable(false);
                    Utils.executeTask(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                List<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();

                                HashMap<String, String> pair_1 = new HashMap<String, String>();

                                pair_1.put("key", "OrderNo");
                                pair_1.put("value", outNo);

                                values.add(pair_1);
                                Resources res = getResources();
                                final String post = HttpUtil.post(res.getString(R.string.url_order_cancel), values);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject json = new JSONObject(post);
                                            int nMsgCode = json.getInt("MsgCode");
                                            // MsgCode 1 closes the screen; any other code or bad
                                            // JSON shows a toast and leaves the order open.
                                            if (nMsgCode == 1) {
                                                MyToast.show(LiveCourseExerciseDetailDialog.this, "订单取消成功", Toast.LENGTH_SHORT);
                                                LiveCourseExerciseDetailDialog.this.finish();
                                                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                                            } else {
                                                MyToast.show(LiveCourseExerciseDetailDialog.this, "订单取消失败，请联系云学客服", Toast.LENGTH_SHORT);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            MyToast.show(LiveCourseExerciseDetailDialog.this, "订单取消失败，请联系云学客服", Toast.LENGTH_SHORT);
                                        }
                                        mMyDialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                // A network failure shows a toast, then calls onBackPressed. outNo
                                // is still set, so that reopens this prompt.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        MyToast.show(LiveCourseExerciseDetailDialog.this, "取消订单失败，请确保网络连接正确", Toast.LENGTH_SHORT);
                                        mMyDialog.dismiss();
                                        onBackPressed();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }

                    });
                    break;
                // The negative button only closes the prompt; the order stays open.
                case R.id.btn_negative:
                    mCancelDialog.dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Parse result of the WeChat access-token reply; localRetCode stays ERR_OTHER until parseFrom
     * sets it.
     */
    private static class GetAccessTokenResult {
        private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

        public String accessToken;
        public int errCode;
        public String errMsg;
        public int expiresIn;
        public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;

        /**
         * Sets ERR_OK only when access_token is present; empty input, an error object or a parse
         * exception all give ERR_JSON.
         */
        public void parseFrom(String content) {
            if (content == null || content.length() <= 0) {
                Log.e(TAG, "parseFrom fail, content is null");
                localRetCode = UiUtil.LocalRetCode.ERR_JSON;
                return;
            }

            try {
                JSONObject json = new JSONObject(content);
                if (json.has("access_token")) { // success case
                    accessToken = json.getString("access_token");
                    expiresIn = json.getInt("expires_in");
                    localRetCode = UiUtil.LocalRetCode.ERR_OK;
                } else {
                    // The error code and message are kept, but the result is still ERR_JSON.
                    errCode = json.getInt("errcode");
                    errMsg = json.getString("errmsg");
                    localRetCode = UiUtil.LocalRetCode.ERR_JSON;
                }
            } catch (Exception e) {
                localRetCode = UiUtil.LocalRetCode.ERR_JSON;
            }
        }
    }

    /**
     * First step of the chain started by a SUCCESS_ORDER message: it fetches an access token with
     * the static APP_ID and APP_SECRET.
     */
    private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * On success it hands the token to GetPrepayIdTask; otherwise it shows a toast and closes
         * the progress dialog.
         */
        @Override
        protected void onPostExecute(GetAccessTokenResult result) {
            if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
                Log.d(TAG, "onPostExecute, accessToken received");
                new GetPrepayIdTask(result.accessToken).execute();
            } else {
                MyToast.show(LiveCourseExerciseDetailDialog.this, "支付失败",
                        Toast.LENGTH_LONG);
                mMyDialog.dismiss();
            }
        }

        /**
         * Runs on a background thread; an empty or null reply gives ERR_HTTP without parsing.
         */
        @Override
        protected GetAccessTokenResult doInBackground(Void... params) {
            GetAccessTokenResult result = new GetAccessTokenResult();
            String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
                    Keys.APP_ID,
                    Keys.APP_SECRET);
            Log.d(TAG, "get access token");
            byte[] buf = WeiXinUtil.httpGet(url);
            if (buf == null || buf.length == 0) {
                result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
                return result;
            }
            result.parseFrom(new String(buf));
            return result;
        }

    }

    /**
     * Second step: it posts the genProductArgs body with the token, parses the reply and, on
     * success, lets UiUtil.sendPayReq send the request through api.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, UiUtil.GetPrepayIdResult> {
        private String accessToken;

        public GetPrepayIdTask(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(UiUtil.GetPrepayIdResult result) {
            // The progress dialog is closed on both outcomes; only ERR_OK sends the pay request.
            if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
                UiUtil.sendPayReq(result, api);
            } else {
                MyToast.show(LiveCourseExerciseDetailDialog.this, "支付失败",
                        Toast.LENGTH_LONG);
            }
            mMyDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * The body is built here on the background thread, which also sets nonceStr, packageValue
         * and timeStamp.
         */
        @Override
        protected UiUtil.GetPrepayIdResult doInBackground(Void... params) {
            String url = String.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s", accessToken);
            String entity = genProductArgs();

            Log.d(TAG, "doInBackground, url = https://api.weixin.qq.com/pay/genprepay");
            Log.d(TAG, "doInBackground, entity = " + entity);

            UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

            byte[] buf = WeiXinUtil.httpPost(url, entity);
            // An empty or null reply gives ERR_HTTP before parsing.
            if (buf == null || buf.length == 0) {
                result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
                return result;
            }

            String content = new String(buf);
            Log.d(TAG, "doInBackground, content = " + content);
            result.parseFrom(content);
            return result;
        }
    }

    /**
     * Reads the coupon picker's result for request code 2 and recomputes the price with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK && requestCode == 2) {
            // Both extras must be numeric strings; parseDouble and parseInt throw on null or on
            // other text.
            couponPrice = Double.parseDouble(intent.getStringExtra("realCouponPrice"));
            couponId = Integer.parseInt(intent.getStringExtra("realCouponID"));
            if (couponPrice == 0) {
                mCouponMoneyView.setText("");
            } else {
                mCouponMoneyView.setText("-￥" + couponPrice);
            }
            setMoney();
        }
    }

    /**
     * Success dialog for a zero-price order.
     */
    class BuySuccessDialog extends Dialog implements View.OnClickListener {
        TextView tv_buy_msg;

        public BuySuccessDialog(Context context, int theme) {
            super(context, theme);
            // The window feature is requested before setContentView, which the Dialog requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_pay_success);
            setCanceledOnTouchOutside(false);

            findViewById(R.id.im_close).setOnClickListener(this);
            findViewById(R.id.btn_go_live).setOnClickListener(this);
            ((TextView) findViewById(R.id.btn_go_live)).setText("继续听课");
            tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
            // The message is built from title, e.g. the default title gives "您已经成功课程练习".
            tv_buy_msg.setText("您已经成功" + title);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 继续听课
                case R.id.btn_go_live:
                    // The continue button closes the whole purchase screen, not just this dialog.
                    LiveCourseExerciseDetailDialog.this.finish();
                    this.dismiss();
                    break;
                // 关闭
                case R.id.im_close:
                    // Closing with the icon leaves the purchase screen open.
                    this.dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
