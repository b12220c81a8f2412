/*
 * Runs a full-screen purchase dialog for a course exercise paper and takes payment for it.
 * onCreate reads the subject, paper, teacher and type from the Intent, then two background
 * runnables fetch the price, sale discount and expiry, and the user's balance and coupon. setMoney
 * recomputes the payable amount whenever either result arrives or a checkbox is toggled. Tapping
 * buy calls createForm, which stores the server's raw order JSON in post; execute then parses post
 * and dispatches to payWeixin or payZhifubao by currentPayIndex. Fields are written on worker
 * threads and read back through runOnUiThread. Once outNo holds an order number, leaving goes
 * through CancelDialog.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCourseExercise2DetailDialogFull extends BaseFragmentActivity implements OnClickListener {
    /**
     * Message codes for mHandler. SDK_PAY_FLAG carries the raw Alipay result string from
     * payZhifubao, and SUCCESS_ORDER starts GetAccessTokenTask.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SUCCESS_ORDER = 3;
    /**
     * Multiplier applied to price once ExamSprintRunnable reads SaleDiscount. A value of 0 or 1
     * means no sale; for example 0.8 with price 100 gives mDacuPrice 80.
     */
    private double mSaleDiscount = 0;
    private String mNamePath = "";

    private ColorRelativeLayout llWeixin, llZhifubao;
    private int currentPayIndex = 0;//0是微信，1是支付宝

    private static final String TAG = "PAY_Choice";
    private boolean supportWeiXin = true;
    private TextView mTitleName, mSubjectName, mDacu, mDacuLineMoney, mJianJiangJin, mTvCoursePrice;
    private ColorImageView mRlMain, mIvElseMoney;
    private ColorTextView mTvCourseBuy, mZhifubaoName, mWenxinName;
    private LinearLayout mllElseMoney;
    private TextView mTvElseMoneyName, mTvExpire;
    private double mTotalMoney;
    /**
     * mZhifuMoney is the amount setMoney shows after the balance or coupon is deducted. mDacuPrice
     * is price after the sale multiplier, and both setMoney and the coupon checks read it.
     */
    private double mZhifuMoney, mDacuPrice;
    /**
     * mBuyExerciseId starts from the Intent but is overwritten with the first entry of Papers when
     * ExamSprintRunnable succeeds. mBuyInfo, when non-empty, replaces the subject label.
     */
    private String mBuySubjectId, mBuyExerciseId, mBuyInfo = "";
    /**
     * Chooses which price URL and which order URL are used: 0, 1, 2 and 3 have their own
     * endpoints. The value comes from the Intent extra "type", which defaults to 2.
     */
    private int mExcerciseType = -1;
    private String title = "课程练习";
    /**
     * price is the list price from the server. zhifumoney is the OrderPaymentAmount returned by
     * createForm, and it is the figure actually charged by both payment paths, separate from the
     * displayed mZhifuMoney.
     */
    private double price = 0, zhifumoney = 0;
    /**
     * Only the value 0 lets the buy callback create or pay an order; the server's OrderState sets
     * it.
     */
    private int IsBuy = 0;// 0未购买 1已购买
    private String expireDesc = "";
    private String TeacherType = "-1";
    private String TeacherId = "-1";

    /**
     * elseMoney is the user's balance, read from UserInfo.UserMoney. descMoney is the deduction
     * setMoney last chose, and createForm sends it as Deduct when no coupon applies.
     */
    public double elseMoney;
    private double descMoney;

    private MyDialog mMyDialog;

    private IWXAPI api;
    private String packageValue;
    private String nonceStr;
    private long timeStamp;
    /**
     * Registration key from the Intent extra "message". onCreate adds this activity to
     * ExamApplication under it and onDestroy removes it with the same key.
     */
    private String key = "";
    protected static final int SUCCESS = 0x111;
    /**
     * An empty or null outNo means no order exists yet. execute sets it from post, and from then
     * on the buy button skips createForm and back press opens the cancel dialog.
     */
    protected String outNo, notifyurl;
    protected String ordername, time, duration;
    /**
     * Raw JSON body returned by the order request in createForm. execute, payWeixin and
     * payZhifubao each parse it again, so createForm must have succeeded before any of them runs.
     */
    protected String post;
    private String resultInfo;

    protected static final int FAILED = 0x222;
    private final int Failed = 0x222;

    private CancelDialog mCancelDialog;

    /**
     * Created by the activity, so its default constructor binds it to the UI thread's looper. That
     * lets worker threads post payment results here and have them handled where views may be
     * touched.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_ORDER:
                    new GetAccessTokenTask().execute();
                    break;
                case FAILED:
                    MyToast.show(LiveCourseExercise2DetailDialogFull.this, "数据加载失败", 1000);
                    break;
                case SDK_PAY_FLAG: {
                    // The progress dialog is dismissed first, so every outcome below leaves it
                    // closed.
                    mMyDialog.dismiss();
                    // Result parses the raw string returned by PayTask.pay, and only its
                    // resultStatus decides the outcome below.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyToast.show(LiveCourseExercise2DetailDialogFull.this, "支付成功", Toast.LENGTH_SHORT);
                        LiveCourseExercise2DetailDialogFull.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        // RESULT_OK tells the launching activity that payment went through before
                        // this screen finishes.
                        setResult(RESULT_OK);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果还在等待确认
                        MyToast.show(LiveCourseExercise2DetailDialogFull.this, "支付结果确认中", Toast.LENGTH_SHORT);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        MyToast.show(LiveCourseExercise2DetailDialogFull.this, "支付失败", Toast.LENGTH_SHORT);
                        // Any status other than 9000 or 8000 counts as failure and is recorded as
                        // two analytics events, the generic one and the Alipay-specific one.
                        MobclickAgent.onEvent(LiveCourseExercise2DetailDialogFull.this, "V2_5_BuyFAIL");
                        MobclickAgent.onEvent(LiveCourseExercise2DetailDialogFull.this, "V2_5_BuyFAIL_BAO");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * currentIndex is flipped between 0 and 1 by the ll_zekou row. currentElseMoney starts at 1,
     * so the balance or coupon deduction is applied by default until the user unticks it.
     */
    private int currentIndex = 0;
    private int currentElseMoney = 1;
    /**
     * Stays null until GetAllExamsRunnable parses a complete CouponInfo. setMoney and createForm
     * use the coupon only while its minPayment is at most mDacuPrice.
     */
    private Coupon coupon;
    private float money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(6);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dialog_live_course_exercise2_detail_full);
        hideTitleView();
        // Shared progress dialog reused for loading, order creation, payment and cancellation.
        // Cancelling it finishes the activity, through the listener set in initData.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        // The WeChat API object is created and registered with the value Keys.APP_ID holds at this
        // moment. payWeixin later overwrites Keys.APP_ID from the order, but that does not
        // re-register api.
        api = WXAPIFactory.createWXAPI(LiveCourseExercise2DetailDialogFull.this, Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // Static reference to this activity, kept in ExamApplication.
        ExamApplication.payChoiceActivity = this;
        mCancelDialog = new CancelDialog(LiveCourseExercise2DetailDialogFull.this);
        mExcerciseType = getIntent().getIntExtra("type", 2);
        if (getIntent().hasExtra("TitleName")) {
            title = getIntent().getStringExtra("TitleName");
        } else {
            title = "课程练习";
        }
        if (getIntent().hasExtra("SubjectId")) {
            mBuySubjectId = getIntent().getStringExtra("SubjectId");
        }
        if (getIntent().hasExtra("ExerciseId")) {
            mBuyExerciseId = getIntent().getStringExtra("ExerciseId");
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

        // A missing "message" extra leaves key null, and null is then both registered here and
        // removed in onDestroy.
        key = getIntent().getStringExtra("message");
        DialogActivityInfo infoxz = new DialogActivityInfo();
        infoxz.key = key;
        infoxz.activity = this;
        ExamApplication.addDialog(infoxz);

        // The order matters. findViewById binds the views, initView sets the payment choice, and
        // initData shows mMyDialog and starts the network tasks, which need both of those to be in
        // place.
        findViewById();
        initView();
        initData();
        setLinearContentBg(R.color.xn_black_half);
    }


    //初始化控件.
    private void findViewById() {
        mWenxinName = (ColorTextView) findViewById(R.id.tv_weixin_name);
        mZhifubaoName = (ColorTextView) findViewById(R.id.tv_zhifubao_name);
        mDacu = (TextView) findViewById(R.id.tv_dacu);
        mJianJiangJin = (TextView) findViewById(R.id.jian_jiangjin);
        mDacuLineMoney = (TextView) findViewById(R.id.tv_huaxian_money);
        mTvCoursePrice = (TextView) findViewById(R.id.tv_course_price);
        mRlMain = (ColorImageView) findViewById(R.id.btn_negative);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        mSubjectName = (TextView) findViewById(R.id.tv_subjectname);
        mTvCourseBuy = (ColorTextView) findViewById(R.id.tv_course_buy);
        llZhifubao = (ColorRelativeLayout) findViewById(R.id.ll_zhifubao);
        llWeixin = (ColorRelativeLayout) findViewById(R.id.ll_weixin);
        mTvElseMoneyName = (TextView) findViewById(R.id.tv_elsemoney_name);
        mIvElseMoney = (ColorImageView) findViewById(R.id.iv_elsemoney);
        mllElseMoney = (LinearLayout) findViewById(R.id.ll_elsemoney);
        mTvExpire = (TextView) findViewById(R.id.tv_expire);
        // Flips currentIndex and swaps the ll_zekou check icon, then recomputes the amounts with
        // setMoney.
        findViewById(R.id.ll_zekou).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentIndex == 0) {
                    ((ColorImageView) findViewById(R.id.iv_zekou)).setImageRes(R.attr.download_checkbox_on);
                    currentIndex = 1;
                } else {
                    ((ColorImageView) findViewById(R.id.iv_zekou)).setImageRes(R.attr.download_checkbox_off);
                    currentIndex = 0;
                }
                setMoney();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Flips currentElseMoney. 1 shows the deduction line and 0 hides it, and setMoney then
        // includes or drops the deduction from the payable amount.
        mllElseMoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentElseMoney == 0) {
                    currentElseMoney = 1;
                    mIvElseMoney.setImageRes(R.attr.download_checkbox_on);
                    mJianJiangJin.setVisibility(View.VISIBLE);
                } else {
                    currentElseMoney = 0;
                    mIvElseMoney.setImageRes(R.attr.download_checkbox_off);
                    mJianJiangJin.setVisibility(View.INVISIBLE);
                }
                setMoney();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Initial state before any network result. IsBuy is still 0 at this point because the
        // fetches start later in onCreate, so the button reads 购买 until ExamSprintRunnable updates
        // it.
        mTvExpire.setText("");
        findViewById(R.id.ll_expire).setVisibility(View.VISIBLE);
        mTitleName.setText(title);
        mSubjectName.setText(title);
        if (IsBuy == 1) {
            mTvCourseBuy.setText("已购买");
            mTvCourseBuy.setBackResource(R.attr.new_wenzi_zhong);
        } else {
            mTvCourseBuy.setText("购买");
            mTvCourseBuy.setBackResource(R.attr.new_wenzi_buy);
        }

    }

    //绑定监听事件
    private void initView() {
        mTvCourseBuy.setOnClickListener(this);
        llZhifubao.setOnClickListener(this);
        llWeixin.setOnClickListener(this);

        //判断微信是否支持支付。
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        // supportWeiXin is still true at this point, since only execute sets it to false. In
        // practice this fallback is driven by isPaySupported alone.
        if (!supportWeiXin) {
            llWeixin.setBackgroundResource(R.attr.buy_btn_nor_land);
            llZhifubao.setBackgroundResource(R.attr.buy_btn_select_land);
            currentPayIndex = 1;
        }

        if (isPaySupported == false) {
            llWeixin.setBackgroundResource(R.attr.buy_btn_nor_land);
            llZhifubao.setBackgroundResource(R.attr.buy_btn_select_land);
            currentPayIndex = 1;
        }
    }

    //免费购买成功框
    protected void zeroBuySuccess() {
        // Reached from createForm when the order's payment amount is below 0.0001. No payment SDK
        // is involved, and outNo stays empty because execute is skipped.
        BuySuccessDialog mBuySuccessDialog = new BuySuccessDialog(this, R.style.dialog);
        mBuySuccessDialog.show();
    }

    //获取价格之类的。
    private void initData() {
        mMyDialog.setTextTip("正在获取数据");
        mMyDialog.show();
        // This listener stays attached for every later use of mMyDialog. Cancelling the dialog
        // during order creation or payment also finishes the activity, unless setCancelable(false)
        // has been called.
        mMyDialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
                LiveCourseExercise2DetailDialogFull.this.overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            }
        });
        mRlMain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both fetches run concurrently on Utils' executor and each ends by calling setMoney on
        // the UI thread. Their completion order is not fixed, so setMoney may first run with
        // coupon null or with mDacuPrice still 0.
        Utils.executeTask(new ExamSprintRunnable());
        Utils.executeTask(new GetAllExamsRunnable());
    }

    /**
     * Repeats the same two fetches as initData, without showing the loading dialog.
     */
    public void refresh() {
        Utils.executeTask(new ExamSprintRunnable());
        Utils.executeTask(new GetAllExamsRunnable());
    }

    //支付类型选择，调相应的支付方式。
    private void execute() {

        try {
            // Parses the order JSON saved by createForm. A MsgCode other than 1 aborts with a
            // toast and finishes the activity.
            JSONObject jsonObject = new JSONObject(post);
            // 判断是否成功获取post地址信息
            if ((jsonObject.getInt("MsgCode")) == 1) {
                JSONObject pay = jsonObject.getJSONObject("PayPartnerInfo");// 得到PayPartnerInfo
                // org.json's getString turns a JSON null into the text "null", which is why the
                // check below compares against that string. A "null" partner id disables WeChat
                // and greys its label.
                Keys.PARTNER_ID = pay.getString("WxPartnerId");
                outNo = jsonObject.getString("OrderNo");
                if (Keys.PARTNER_ID == null || Keys.PARTNER_ID.equals("null")) {
                    supportWeiXin = false;
                    ((TextView) findViewById(R.id.tv_weixin_name)).setTextColor(Color.parseColor("#c8c8c8"));
                }
                MobclickAgent.onEvent(LiveCourseExercise2DetailDialogFull.this, "V2_5_BuyZhiFu");
                // Chooses the payment path from currentPayIndex alone. If WeChat was just found
                // unsupported but index 0 is still selected, payWeixin runs and shows its own "not
                // supported" toast.
                if (currentPayIndex == 1) {
                    MobclickAgent.onEvent(LiveCourseExercise2DetailDialogFull.this, "V2_5_BuyZhiFu_BAO");
                    payZhifubao();
                } else {
                    MobclickAgent.onEvent(LiveCourseExercise2DetailDialogFull.this, "V2_5_BuyZhiFu_WX");
                    payWeixin();
                }
            } else {
                MyToast.show(LiveCourseExercise2DetailDialogFull.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
                finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            }
        } catch (Exception e) {
            MyToast.show(LiveCourseExercise2DetailDialogFull.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
            // Goes through onBackPressed rather than finish, so an order number already read into
            // outNo leads to the cancel dialog.
            onBackPressed();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course_buy:
                // The buy logic runs inside the callback passed to TouristManager.onClick, not
                // directly in this click handler.
                TouristManager.onClick(this, 2, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {

                        if (IsBuy == 0) {

                            // The first tap creates the order. Later taps reuse the saved post via
                            // execute, so switching the payment method and tapping again pays the
                            // same order without creating a new one.
                            if (outNo == null || "".equals(outNo)) {
                                mMyDialog.setTextTip("正在生成订单");
                                mMyDialog.show();
                                createForm();
                            } else {
                                execute();
                            }
                        }

                    }
                });

                break;
            case R.id.ll_zhifubao:
                llWeixin.setBackgroundResource(R.attr.buy_btn_nor_land);
                llZhifubao.setBackgroundResource(R.attr.buy_btn_select_land);
                currentPayIndex = 1;

                break;
            case R.id.ll_weixin:
                // Tapping WeChat is refused when the order reported no WeChat partner or the
                // installed app is too old. Each early return tracks the click itself, because it
                // skips the shared tracking call at the end.
                boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;

                if (!supportWeiXin) {
                    MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isPaySupported == false) {
                    MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                llWeixin.setBackgroundResource(R.attr.buy_btn_select_land);
                llZhifubao.setBackgroundResource(R.attr.buy_btn_nor_land);
                currentPayIndex = 0;
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //微信支付入口。
    private void payWeixin() {
        // The order data is reparsed and the signing request runs on a worker thread. UI updates
        // go back through runOnUiThread.
        MyToast.show(getApplicationContext(), "支付中，请稍后", 1000);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {

                    // Copies the WeChat partner fields from the order into the static Keys fields.
                    // Any code reading Keys after this sees this order's values.
                    JSONObject jsonObject = new JSONObject(post);
                    outNo = jsonObject.getString("OrderNo");
                    ordername = jsonObject.getString("OrderName");
                    time = jsonObject.getString("ExpireDesc");
                    duration = jsonObject.getString("ExpireDate");
                    notifyurl = jsonObject.getString("NotifyAsync");
                    JSONObject wxObject = jsonObject.getJSONObject("PayPartnerInfo");
                    Keys.APP_ID = wxObject.getString("AppId");
                    Keys.APP_SECRET = wxObject.getString("AppSecret");
                    Keys.PARTNER_ID = wxObject.getString("WxPartnerId");
                    Keys.APP_KEY = wxObject.getString("AppKey");
                    Keys.PARTNER_KEY = wxObject.getString("PartnerKey");
                    if (Keys.PARTNER_ID == null || Keys.PARTNER_ID.equals("null")) { // 微信是否支持标志
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MyToast.show(LiveCourseExercise2DetailDialogFull.this, "暂时不支持微信支付", Toast.LENGTH_SHORT);
                                mMyDialog.dismiss();
                            }
                        });

                    } else {
                        Message msg = new Message();
                        // The result-screen Intent is stored in ExamApplication.intent rather than
                        // started here.
                        Intent intent = new Intent(LiveCourseExercise2DetailDialogFull.this, SecurePayResultActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("ordername", ordername);
                        intent.putExtra("time", time);
                        intent.putExtra("duration", duration);
                        ExamApplication.intent = intent;


                        // Asks the server to sign the WeChat order, passing OrderNo and
                        // NotifyAsync. On MsgCode 1 with a PayPartnerInfoNew object, each prepay
                        // field goes through Utils.getUTF8XMLString into a PayReq, and api.sendReq
                        // hands the request to the WeChat app.
                        String urlWeiXin = getStringWeixin(jsonObject.opt("OrderNo"), jsonObject.optString("NotifyAsync"));
                        Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
                        String conString = new HttpDownload(urlWeiXin).getContent();
                        Log.d("PAY_GET", "conString :: " + conString);
                        JSONObject jo = new JSONObject(conString);

                        int isSuccess = jo.optInt("MsgCode");
                        if (isSuccess == 1) {
                            JSONObject jsonWeiXin = jo.optJSONObject("PayPartnerInfoNew");
                            if (jsonWeiXin != null) {
                                PayReq request = new PayReq();
                                request.appId = Utils.getUTF8XMLString(jsonWeiXin.optString("AppId"));
                                request.partnerId = Utils.getUTF8XMLString(jsonWeiXin.optString("WxPartnerId"));
                                request.prepayId = Utils.getUTF8XMLString(jsonWeiXin.optString("PrePayId"));
                                request.nonceStr = Utils.getUTF8XMLString(jsonWeiXin.optString("NonceStr"));
                                request.timeStamp = Utils.getUTF8XMLString(jsonWeiXin.optString("Timestamp"));
                                request.packageValue = Utils.getUTF8XMLString(jsonWeiXin.optString("Package"));
                                request.sign = Utils.getUTF8XMLString(jsonWeiXin.optString("Sign"));
                                api.sendReq(request);
                            } else {
                                Log.d("PAY_GET", "返回错误");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or network exception ends in a failure toast and closes the
                    // progress dialog.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MyToast.show(LiveCourseExercise2DetailDialogFull.this, "支付失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        };

        Utils.executeTask(payRunnable);
    }

    /**
     * Fills the url_wxoderSing format resource with the order number and the notify URL, in that
     * order.
     */
    protected String getStringWeixin(final Object opt, final String string) {
        return String.format(getString(R.string.url_wxoderSing), opt, string);
    }




    /**
     * call alipay sdk pay. 调用SDK支付
     */
    protected void payZhifubao() {

        mMyDialog.setTextTip("支付中，请稍后");

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                try {
                    // Copies the Alipay partner, seller and key pair from the order into the
                    // static Keys fields. SignUtils.sign below signs with Keys.PRIVATE.
                    JSONObject jsonObject = new JSONObject(post);
                    String _orderNo = jsonObject.getString("OrderNo");
                    JSONObject jsonObjectPartner = jsonObject.getJSONObject("PayPartnerInfo");
                    Keys.DEFAULT_PARTNER = jsonObjectPartner.getString("PartnerId");
                    Keys.DEFAULT_SELLER = jsonObjectPartner.getString("Seller");
                    Keys.PRIVATE = jsonObjectPartner.getString("PrivateKey");
                    Keys.PUBLIC = jsonObjectPartner.getString("PublicKey");
                    ordername = jsonObject.getString("OrderName");
                    notifyurl = jsonObject.getString("NotifyAsync");
                    time = jsonObject.getString("ExpireDesc");
                    duration = jsonObject.getString("ExpireDate");
                    // start the pay.
                    // orderInfo
                    String orderInfo = getNewOrderInfo(_orderNo, ordername, notifyurl, zhifumoney + "");

                    // sign
                    String sign = URLEncoder.encode(SignUtils.sign(orderInfo, Keys.PRIVATE));

                    // The signature covers exactly the unsigned orderInfo built above, so nothing
                    // may be appended before signing. The URL-encoded sign and the sign type are
                    // added last. The amount string comes from zhifumoney + "", so 12.5 becomes
                    // "12.5".
                    orderInfo += "&sign=\"" + sign + "\"&" + UiUtil.getSignType();

                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(LiveCourseExercise2DetailDialogFull.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(orderInfo, true);

                    // PayTask.pay blocks until the Alipay flow returns, which is why this runs on
                    // a worker thread. Its result string goes to mHandler as SDK_PAY_FLAG so it is
                    // handled on the UI thread.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MyToast.show(LiveCourseExercise2DetailDialogFull.this, "支付失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        };
        // 必须异步调用
        Utils.executeTask(payRunnable);
    }

    //微信支持的。。
    private String genProductArgs() {
        // Builds the JSON body that GetPrepayIdTask posts. As side effects it sets the nonceStr,
        // packageValue and timeStamp fields, and the same values are both sent and signed. Any
        // exception makes it return null instead of partial JSON.
        JSONObject json = new JSONObject();

        try {
            json.put("appid", Keys.APP_ID); // 公众号id
            String traceId = UiUtil.getTraceId();
            json.put("traceid", traceId);
            nonceStr = UiUtil.genNonceStr();
            json.put("noncestr", nonceStr);

            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();//微信支付用的。
            packageParams.add(new BasicNameValuePair("bank_type", "WX"));
            // The product description is "(app_name)" plus the order name, with all spaces removed
            // and cut to 32 characters. For example, a 40-character result keeps only its first
            // 32.
            String no_Str_Name = "(" + getString(com.umeng.umzid.R.string.app_name) + ")" + ordername;
            String body = no_Str_Name.replaceAll(" ", "");
            if (body.length() > 32) {
                body = body.substring(0, 32);
            }
            packageParams.add(new BasicNameValuePair("body", body));//商品或支付单简要描述
            packageParams.add(new BasicNameValuePair("fee_type", "1"));
            packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));//字符集
            // The WeChat notify URL gets PayType=200, while getNewOrderInfo gives the Alipay one
            // PayType=100.
            packageParams.add(new BasicNameValuePair("notify_url", notifyurl + "?PayType=200"));//通知URL
            packageParams.add(new BasicNameValuePair("out_trade_no", outNo));//商户网站唯一订单
            packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));//商户号,财付通
            packageParams.add(new BasicNameValuePair("spbill_create_ip", "196.168.1.1"));//订单生成的机器IP
            //商品总金额,以分为单位
            int tp = (int) (zhifumoney * 100);

            // Converts yuan to fen by multiplying by 100 and casting to int, which truncates
            // toward zero; 12.5 gives "1250".
            String totalFee = tp + "";
            packageParams.add(new BasicNameValuePair("total_fee", totalFee));//商品总金额,以分为单位

            packageValue = UiUtil.genPackage(packageParams);
            json.put("package", packageValue);
            timeStamp = UiUtil.genTimeStamp();
            json.put("timestamp", String.valueOf(timeStamp));//设置时间戳

            // These signed fields match the ones put into json above, in the same order.
            // UiUtil.genSign computes app_signature from them.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
            signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
            signParams.add(new BasicNameValuePair("noncestr", nonceStr));
            signParams.add(new BasicNameValuePair("package", packageValue));
            signParams.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
            signParams.add(new BasicNameValuePair("traceid", traceId));

            json.put("app_signature", UiUtil.genSign(signParams));//添加签名

            json.put("sign_method", "sha1");
        } catch (Exception e) {
            Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }
        return json.toString();
    }

    /**
     * Builds the unsigned Alipay order string as key="value" pairs joined by &. An empty ordername
     * is replaced with the app_in_name string before it is used in subject and body, and money is
     * inserted verbatim as total_fee.
     */
    protected String getNewOrderInfo(String outNo2, String ordername, String notifyurl, String money) {
        StringBuilder sb = new StringBuilder();
        //合作者身份ID
        sb.append("partner=\"").append(Keys.DEFAULT_PARTNER).append("\"");
        //商户网站唯一订单号
        sb.append("&out_trade_no=\"").append(outNo2).append("\"");
        //商品名称
        ordername = "".equals(ordername) ? ExamApplication.getInstance().getString(R.string.app_in_name) : ordername;
        // subject and body both prefix the order name with the app name in parentheses.
        sb.append("&subject=\"").append("(" + ExamApplication.getInstance().getString(R.string.app_in_name) + ")").append(ordername).append("\"");
        //商品详情
        sb.append("&body=\"").append("(" + ExamApplication.getInstance().getString(R.string.app_in_name) + "  Android手机客户端)").append(ordername).append("\"");
        //商品金额
        sb.append("&total_fee=\"").append(money).append("\"");
        //服务器异步通知页面路径
        sb.append("&notify_url=\"").append(URLEncoder.encode(notifyurl + "?PayType=100")).append("\"");
        //服务接口名称， 固定值
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&_input_charset=\"").append("UTF-8").append("\"");

        //支付类型， 固定值
        sb.append("&payment_type=\"1\"");

        //卖家支付宝账号
        sb.append("&seller_id=\"").append(Keys.DEFAULT_SELLER).append("\"");
        sb.append("&it_b_pay=\"1m\"");
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        // Once an order number exists, back press shows the cancel-order dialog instead of
        // finishing. The user can only leave by cancelling the order or by finishing through a
        // payment or success path.
        if (outNo != null && !"".equals(outNo)) {
            mCancelDialog.show();
        } else {
            finish();
        }
    }

    //设置金额，显示在界面上。
    protected void setMoney() {


        // Two cases. If a coupon exists and its minPayment is at most mDacuPrice, the coupon is
        // offered; otherwise the balance is. Coupon example: mDacuPrice 50, deduct 10, min 30,
        // ticked → shows 40.00, mZhifuMoney 40, descMoney 10. Unticked, descMoney is 0.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (coupon != null && Double.parseDouble(coupon.minPayment) <= mDacuPrice) {
            mTvElseMoneyName.setText("红包￥ " + decimalFormat.format(Double.parseDouble(coupon.deductmoney)));
            mJianJiangJin.setText("-￥" + decimalFormat.format(Double.parseDouble(coupon.deductmoney)));
            if (currentElseMoney == 1) {
                mTvCoursePrice.setText("" + decimalFormat.format(mDacuPrice - Double.parseDouble(coupon.deductmoney)));
                descMoney = Double.parseDouble(coupon.deductmoney);
                mZhifuMoney = mDacuPrice - Double.parseDouble(coupon.deductmoney);
            } else {
                mTvCoursePrice.setText("" + decimalFormat.format(mDacuPrice));
                mZhifuMoney = mDacuPrice;
                descMoney = 0;
            }

        } else {
            mTvElseMoneyName.setText(decimalFormat.format(elseMoney));
            mJianJiangJin.setText("-￥" + decimalFormat.format(elseMoney));
            // The balance is capped at the price. With mDacuPrice 50 and elseMoney 80, the display
            // shows -￥50.00 and 0.00, with descMoney 50. With elseMoney 20, it shows 30.00 and
            // descMoney is 20.
            if (currentElseMoney == 1) {
                mTvElseMoneyName.setText(decimalFormat.format(elseMoney));
                if (mDacuPrice >= elseMoney) {
                    mJianJiangJin.setText("-￥" + decimalFormat.format(elseMoney));
                } else {
                    mJianJiangJin.setText("-￥" + decimalFormat.format(mDacuPrice));
                }
                if (mDacuPrice >= elseMoney) {
                    mTvCoursePrice.setText("" + decimalFormat.format(mDacuPrice - elseMoney));
                    mZhifuMoney = mDacuPrice - elseMoney;
                    descMoney = elseMoney;
                } else {
                    mTvCoursePrice.setText("" + decimalFormat.format(0));
                    mZhifuMoney = 0;
                    descMoney = mDacuPrice;
                }

            } else {
                mTvElseMoneyName.setText(decimalFormat.format(elseMoney));
                mJianJiangJin.setText("-￥" + decimalFormat.format(elseMoney));
                mTvCoursePrice.setText("" + decimalFormat.format(mDacuPrice));
                mZhifuMoney = mDacuPrice;
                descMoney = 0;
            }
        }


        // The struck-through list price appears only when the payable amount is below price. For
        // example, with price 100 and a 0.8 sale it shows ￥100.00 above the 80.00.
        if (mZhifuMoney < price) {
            mDacuLineMoney.setText("￥" + decimalFormat.format(price));
            mDacuLineMoney.setVisibility(View.VISIBLE);
        } else {
            mDacuLineMoney.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the balance or coupon row visible, then recomputes the amounts. The row's visibility
     * is changed only here.
     */
    private void showElseMoney(double elseMoney2) {
        mllElseMoney.setVisibility(View.VISIBLE);
        setMoney();
    }

    private void createForm() {
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        Runnable createRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Each map is one form field holding a "key" and a "value". HttpUtil.post
                    // sends them in the order they are added to list below.
                    DecimalFormat df = new DecimalFormat("0.00");
                    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> userId = new HashMap<String, String>();
                    HashMap<String, String> subjectId = new HashMap<String, String>();
                    HashMap<String, String> exercise = new HashMap<String, String>();
                    HashMap<String, String> elseMoney = new HashMap<String, String>();
                    HashMap<String, String> typeId = new HashMap<String, String>();
                    HashMap<String, String> CouponId = new HashMap<String, String>();
                    HashMap<String, String> OrderSubjectId = new HashMap<String, String>();
                    HashMap<String, String> TeacherTypeName = new HashMap<String, String>();
                    HashMap<String, String> TeacherIdName = new HashMap<String, String>();

                    userId.put("key", "UserId");
                    userId.put("value", ExamApplication.getAccountInfo().userId + "");

                    subjectId.put("key", "SubjectId");
                    subjectId.put("value", mBuySubjectId);

                    exercise.put("key", "PaperId");
                    exercise.put("value", mBuyExerciseId);

                    typeId.put("key", "DiscountType");
                    typeId.put("value", "1");

                    elseMoney.put("key", "Deduct");
                    elseMoney.put("value", df.format(descMoney));

                    // Deduct and CouponId are exclusive, and the same condition as setMoney's
                    // coupon case applies, plus the box must be ticked. With the coupon applied,
                    // Deduct is "0" and CouponId is set. Otherwise Deduct is descMoney in 0.00
                    // form and CouponId is "0".
                    if (coupon != null && Double.parseDouble(coupon.minPayment) <= mDacuPrice && currentElseMoney == 1) {
                        elseMoney.put("key", "Deduct");
                        elseMoney.put("value", "0");
                        CouponId.put("key", "CouponId");
                        CouponId.put("value", coupon.couponid);
                    } else {
                        elseMoney.put("key", "Deduct");
                        elseMoney.put("value", df.format(descMoney));
                        CouponId.put("key", "CouponId");
                        CouponId.put("value", "0");
                    }
                    OrderSubjectId.put("key", "OrderSubjectId");
                    OrderSubjectId.put("value", mBuySubjectId);

                    TeacherTypeName.put("key", "TeacherType");
                    TeacherTypeName.put("value", "" + TeacherType);

                    TeacherIdName.put("key", "TeacherId");
                    TeacherIdName.put("value", "" + TeacherId);


                    list.add(userId);
                    list.add(subjectId);
                    list.add(exercise);
                    list.add(typeId);
                    list.add(elseMoney);
                    list.add(CouponId);
                    list.add(OrderSubjectId);
                    list.add(TeacherTypeName);
                    list.add(TeacherIdName);

                    String result = HttpUtil.post(getOrderInfoURL(), list);
                    // post is saved before MsgCode is checked, but outNo is only read from it in
                    // execute. A failed order therefore leaves outNo empty, and the next buy tap
                    // calls createForm again.
                    post = result;
                    JSONObject jsonObject = new JSONObject(result);
                    if ((jsonObject.getInt("MsgCode")) != 1) {
                        final String msg = jsonObject.getString("Msg");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(LiveCourseExercise2DetailDialogFull.this, msg, Toast.LENGTH_SHORT);
                            }
                        });


                    } else {

                        ordername = jsonObject.getString("OrderName");
                        duration = jsonObject.getString("ExpireDesc");
                        // The charged amount comes from the server's OrderPaymentAmount, not from
                        // the locally computed mZhifuMoney. Both payment paths use this value.
                        zhifumoney = jsonObject.getDouble("OrderPaymentAmount");

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                // Any amount under 0.0001 is treated as free. The success dialog
                                // is shown instead of execute, so no payment SDK runs.
                                if (zhifumoney < 0.0001) {
                                    zeroBuySuccess();
                                } else {
                                    execute();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(LiveCourseExercise2DetailDialogFull.this, "订单生成失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                            // createForm runs only while outNo is empty, and only execute sets
                            // outNo, so this back press finishes the activity.
                            onBackPressed();
                        }
                    });
                    e.printStackTrace();
                }
            }

            // Maps the exercise type 0 to 3 to its order endpoint resource. Any other type gives
            // an empty URL.
            private String getOrderInfoURL() {
                if (mExcerciseType == 0) {
                    return getString(R.string.url_order_info);
                } else if (mExcerciseType == 1) {
                    return getString(R.string.url_order_info1);
                } else if (mExcerciseType == 2) {
                    return getString(R.string.url_order_info4);
                } else if (mExcerciseType == 3) {
                    return getString(R.string.url_order_info_last_paper);
                }
                return "";
            }
        };
        Utils.executeTask(createRunnable);
    }

    @Override
    protected void onDestroy() {
        // Removes the registration made in onCreate under the same key.
        ExamApplication.removeDialog(key);
        super.onDestroy();
    }

    /**
     * Success dialog for a free order. "继续听课" dismisses it and finishes the activity, while the
     * close icon only dismisses it and leaves the purchase screen open.
     */
    class BuySuccessDialog extends Dialog implements View.OnClickListener {
        TextView tv_buy_msg;

        public BuySuccessDialog(Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_pay_success);
            setCanceledOnTouchOutside(false);
            findViewById(R.id.im_close).setOnClickListener(this);
            findViewById(R.id.btn_go_live).setOnClickListener(this);
            ((TextView) findViewById(R.id.btn_go_live)).setText("继续听课");
            tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
            // The message appends the title from the Intent, or its default "课程练习".
            tv_buy_msg.setText("您已经成功" + title);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_go_live:
                    finish();
                    dismiss();
                    break;
                case R.id.im_close:
                    dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    //获取价格、有效期等购买信息。
    class ExamSprintRunnable implements Runnable {

        @Override
        public void run() {
            // Loads price, expiry, purchase state, the first paper id and an optional sale
            // discount. All of them are applied on the UI thread in a single block.
            String url = getExamSprintURL();
            try {
                String content = new HttpDownload(url).getContent();
                JSONObject json = new JSONObject(content);
                // BuyInfo is read before MsgCode is checked, so it is stored even from an
                // unsuccessful response.
                if (json.has("BuyInfo")) {
                    mBuyInfo = json.getString("BuyInfo");
                }

                int msgCode = json.optInt("MsgCode");
                if (msgCode == 1) {
                    if (json.has("OrderState")) {
                        IsBuy = json.getInt("OrderState");// 0未购买 1已购买

                    }

                    price = json.getDouble("Price");

                    expireDesc = json.getString("ExpireDesc");



                    // Only the first paper is used. A missing or empty Papers array throws here,
                    // and the catch below finishes the activity.
                    JSONArray arr = json.optJSONArray("Papers");
                    JSONObject obj = arr.getJSONObject(0);
                    mBuyExerciseId = obj.optInt("PaperId") + "";

                    if (json.has("SaleDiscount")) {

                        mSaleDiscount = json.getDouble("SaleDiscount");
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mMyDialog.dismiss();
                            // This first call still uses the previous mDacuPrice. The call after
                            // the discount block is the one that reflects this response.
                            setMoney();
                            mTvExpire.setText(expireDesc);
                            if (IsBuy == 1) {
                                mTvCourseBuy.setText("已购买");
                                mTvCourseBuy.setBackResource(R.attr.new_wenzi_zhong);
                            } else {
                                mTvCourseBuy.setText("购买");
                                mTvCourseBuy.setBackResource(R.attr.new_wenzi_buy);
                            }
                            // Subject label priority: the server's BuyInfo, then the Intent's
                            // NamePath, otherwise the title set in findViewById.
                            if (!TextUtils.isEmpty(mBuyInfo)) {
                                mSubjectName.setText(mBuyInfo);
                            } else if (!TextUtils.isEmpty(mNamePath)) {
                                mSubjectName.setText(mNamePath);
                            }


                            DecimalFormat df = new DecimalFormat("0.00");
                            DecimalFormat df1 = new DecimalFormat("0.0");
                            // 0 or 1 means no sale: the badge is hidden and mDacuPrice equals
                            // price. Otherwise, with SaleDiscount 0.75 and price 200, the badge
                            // reads "限时7.5折" and mDacuPrice becomes 150.
                            if (mSaleDiscount == 0 || mSaleDiscount == 1) {
                                mDacuPrice = price;
                                mDacu.setVisibility(View.GONE);
                            } else

                            {
                                mDacu.setText("限时" + df1.format(mSaleDiscount * 10) + "折");
                                mDacuPrice = price * mSaleDiscount;
                                mDacu.setVisibility(View.VISIBLE);
                            }

                            setMoney();
                            // Only sets the text and strike-through style. Whether this label is
                            // visible is decided by setMoney's comparison with price.
                            mDacuLineMoney.setText("￥" + df.format(price));
                            mDacuLineMoney.getPaint().setFlags(
                                    Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any download or parse failure closes the loading dialog and finishes the
                // activity.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        MyToast.show(LiveCourseExercise2DetailDialogFull.this, "加载数据失败", 1000);
                        finish();
                    }
                });
            }
        }

        private String getExamSprintURL() {
            String url = "";
            if (mExcerciseType == 0) {
                // Type 0 fills the format with the user id and subject and appends
                // &OrderSubjectId, while types 2 and 3 append ?OrderSubjectId. For type 1 the URL
                // stays "".
                url = String.format(getString(R.string.url_exam_sprint), ExamApplication.getAccountInfo().userId, mBuySubjectId) + "&OrderSubjectId=" + mBuySubjectId;
            } else if (mExcerciseType == 2) {
                url = String.format(getString(R.string.url_exam_upscore)) + "?OrderSubjectId=" + mBuySubjectId;
            } else if (mExcerciseType == 3) {
                url = String.format(getString(R.string.url_exam_lastNPaper)) + "?OrderSubjectId=" + mBuySubjectId;
            }
            return url;
        }
    }

    //该自定义类实现Serializable接口，为自定义传输的类提供版本号
    public class Prices implements Serializable {

        /**
         * 用于存放套餐详情
         */

        public List<QuantityDetails> list;
        public int DiscountType;
        public String DiscountName;
        /**
         * A fixed serialVersionUID keeps Java serialization from computing a new class id whenever
         * the class shape changes.
         */
        private static final long serialVersionUID = 1L;
        public float TotalPrice;
        public float Discount;
        public float Price;


    }

    public class QuantityDetails implements Serializable {
        /**
         * 用于存放套餐信息
         */
        public int QuantityType;
        /**
         * A fixed serialVersionUID, as in Prices.
         */
        private static final long serialVersionUID = 1L;
        public float TotalPrice;
        public int Quantity;
        public String QuantityName;
        public float Discount;
        public float Price;
        public int IsSelect;
    }

    class GetAllExamsRunnable implements Runnable {
        private String getExerciseCountURL() {
            String address = String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId + "");
            return address;
        }

        @Override
        public void run() {
            // Loads the user's balance and an optional coupon from the user-info endpoint. A
            // missing UserInfo or UserMoney aborts the whole task, after only a stack trace,
            // leaving elseMoney and coupon unchanged.
            String url = getExerciseCountURL();
            try {
                String conString = new HttpDownload(url).getContent();
                JSONObject jo = new JSONObject(conString);
                jo = jo.getJSONObject("UserInfo");
                elseMoney = jo.getDouble("UserMoney");

                // The coupon is parsed in its own try block. A missing CouponInfo or any missing
                // field is ignored, and the field is assigned only after every value has been
                // read, so a partly filled coupon is never published.
                try {
                    JSONObject jo2 = new JSONObject(conString);
                    jo2 = jo2.getJSONObject("CouponInfo");
                    Coupon coupon = new Coupon();
                    coupon.couponid = jo2.getString("CouponId");
                    coupon.couponName = jo2.getString("CouponName");
                    coupon.createDateFormat = jo2.getString("CreateDateFormat");
                    coupon.deductmoney = jo2.getString("DeductMoney");
                    coupon.expirationDateFormat = jo2.getString("ExpirationDateFormat");
                    coupon.minPayment = jo2.getString("MinPayment");
                    LiveCourseExercise2DetailDialogFull.this.coupon = coupon;
                } catch (Exception e) {
                    // 没有红包信息时忽略
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A balance below 0.0001 with no usable coupon zeroes elseMoney and leaves
                        // the deduction row hidden. A balance of 5, or a coupon whose minPayment
                        // is at most mDacuPrice, shows the row via showElseMoney.
                        if (elseMoney < 0.0001 && (coupon == null || Double.parseDouble(coupon.minPayment) > mDacuPrice)) {
                            elseMoney = 0;
                            setMoney();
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
     * 取消订单
     */
    class CancelDialog extends Dialog implements View.OnClickListener {
        TextView tvTitle, tvNegative, tvPositive;
        Activity content;

        public CancelDialog(Activity context) {
            super(context, R.style.upgrade_dialog);

            //注意，这句话一定要放在setContentView()之前，否则会报错。

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog fills the screen; the full-screen layout is set right after the feature
            // request and before the content view is set.
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setContentView(R.layout.new_view_dialog);
            setCanceledOnTouchOutside(false);
            content = context;
            findViewById();

        }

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
                case R.id.btn_negative:
                    // "No" only closes this dialog. The order and outNo stay, so the next back
                    // press asks again.
                    mCancelDialog.dismiss();
                    break;
                case R.id.btn_positive:
                    mCancelDialog.dismiss();
                    mMyDialog.show();
                    mMyDialog.setTextTip("正在取消订单，请稍后");
                    // Blocks cancelling the loading dialog, so its finish listener cannot fire
                    // mid-request. Nothing here sets it cancelable again afterwards.
                    mMyDialog.setCancelable(false);
                    Runnable cancelDialogRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {

                                List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                                HashMap<String, String> map_key_value = new HashMap<String, String>();
                                map_key_value.put("key", "OrderNo");
                                // The cancel request sends only the current order number.
                                map_key_value.put("value", outNo);
                                list.add(map_key_value);
                                final String result = HttpUtil.post(getResources().getString(R.string.url_order_cancel), list);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            // On MsgCode 1 the activity finishes. Any other
                                            // response, or unparsable JSON, keeps the screen open
                                            // with the order still recorded.
                                            if (json.getInt("MsgCode") == 1) {
                                                MyToast.show(LiveCourseExercise2DetailDialogFull.this, "订单取消成功", Toast.LENGTH_SHORT);
                                                finish();
                                                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                                            } else {
                                                MyToast.show(LiveCourseExercise2DetailDialogFull.this, "订单取消失败，请联系万能库客服", Toast.LENGTH_SHORT);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            MyToast.show(LiveCourseExercise2DetailDialogFull.this, "订单取消失败，请联系万能库客服", Toast.LENGTH_SHORT);
                                        }
                                        mMyDialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        MyToast.show(LiveCourseExercise2DetailDialogFull.this, "取消订单失败，请确保网络连接正确", Toast.LENGTH_SHORT);
                                        mMyDialog.dismiss();
                                        // After a network failure outNo is still set, so this back
                                        // press opens the cancel dialog again.
                                        onBackPressed();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    };
                    Utils.executeTask(cancelDialogRunnable);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    /**
     * Holds the result of the access-token request. A response containing access_token counts as
     * success. Otherwise errcode and errmsg are read, and empty input or any parse error leaves
     * localRetCode at ERR_JSON.
     */
    private static class GetAccessTokenResult {
        private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

        public String accessToken;
        public int expiresIn;
        public int errCode;
        public String errMsg;
        public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;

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
     * Started when mHandler receives SUCCESS_ORDER. On the background thread it requests an access
     * token with Keys.APP_ID and Keys.APP_SECRET. On ERR_OK it chains to GetPrepayIdTask; any
     * other result shows a failure toast and closes the dialog.
     */
    private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(GetAccessTokenResult result) {
            if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
                Log.d(TAG, "onPostExecute, accessToken received");
                GetPrepayIdTask getPrepayId = new GetPrepayIdTask(result.accessToken);
                getPrepayId.execute();
            } else {
                MyToast.show(LiveCourseExercise2DetailDialogFull.this, "支付失败", Toast.LENGTH_LONG);
                mMyDialog.dismiss();
            }
        }

        @Override
        protected GetAccessTokenResult doInBackground(Void... params) {
            String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", Keys.APP_ID, Keys.APP_SECRET);
            Log.d(TAG, "get access token");

            GetAccessTokenResult result = new GetAccessTokenResult();
            byte[] buf = WeiXinUtil.httpGet(url);
            // A null or empty response is reported as ERR_HTTP and parseFrom is not called.
            if (buf == null || buf.length == 0) {
                result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
                return result;
            }
            // new String(buf) decodes with the platform's default charset, which is UTF-8 on
            // Android.
            String content = new String(buf);
            result.parseFrom(content);
            return result;
        }
    }

    /**
     * Second step of the access-token chain. It posts genProductArgs' JSON to the prepay endpoint
     * with the token, then on ERR_OK hands the parsed result and api to UiUtil.sendPayReq. The
     * progress dialog is dismissed in both outcomes.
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
            if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
                UiUtil.sendPayReq(result, api);
            } else {
                MyToast.show(LiveCourseExercise2DetailDialogFull.this, "支付失败", Toast.LENGTH_LONG);
            }
            mMyDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected UiUtil.GetPrepayIdResult doInBackground(Void... params) {
            String url = String.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s", accessToken);
            // Running genProductArgs here also refreshes nonceStr, packageValue and timeStamp, so
            // those fields describe the request that was just sent.
            String entity = genProductArgs();

            Log.d(TAG, "doInBackground, url = " + url);
            Log.d(TAG, "doInBackground, entity = " + entity);

            UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

            byte[] buf = WeiXinUtil.httpPost(url, entity);
            // As in GetAccessTokenTask, an empty or null body becomes ERR_HTTP without parsing.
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

}
