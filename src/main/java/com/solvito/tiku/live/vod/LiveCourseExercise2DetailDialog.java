/*
 * Sells one course exercise item from a dialog-styled screen and takes its payment through WeChat
 * or Alipay. On creation it reads the item, subject and teacher ids from the launching intent. It
 * then starts two background loads: ExamSprintRunnable for price, discount and purchase state, and
 * GetAllExamsRunnable for the user's balance and red-packet coupon. setMoney recomputes the
 * payable amount whenever a price, coupon or toggle changes. Buying runs createForm, which stores
 * the server's order reply in `post`; execute then reads partner data from `post` and hands off to
 * payWeixin or payZhifubao according to currentPayIndex. Once an order number exists, back opens
 * CancelDialog so the server-side order can be cancelled.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many fields here are written on Utils.executeTask worker threads and read later inside
 * runOnUiThread blocks, so the order in which the loaders finish decides which values setMoney
 * sees.
 */
public class LiveCourseExercise2DetailDialog extends BaseFragmentActivity implements View.OnClickListener {
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Holds the same value as the private Failed constant, which is the one mHandler's switch
     * uses.
     */
    protected static final int FAILED = 546;
    /**
     * mHandler handles this message what by starting the GetAccessTokenTask chain.
     */
    private static final int SUCCESS_ORDER = 3;
    private static final String TAG = "PAY_Choice";
    /**
     * Message what under which payZhifubao posts the raw Alipay result string back to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 0 selects WeChat (the default) and 1 selects Alipay; execute reads it to choose the payment
     * path.
     */
    private int currentPayIndex = 0;
    /**
     * Cleared only in execute, when the order reply carries no usable WeChat partner id; after
     * that the WeChat option refuses clicks.
     */
    private boolean supportWeiXin = true;
    private TextView mTvCoursePrice, mRlMain;

    /**
     * Passed on unchanged as the TeacherType order parameter; stays "-1" when the intent has no
     * such extra.
     */
    private String TeacherType = "-1";
    private String TeacherId = "-1";


    private IWXAPI api;
    /**
     * Raw JSON reply of the create-order request; execute, payWeixin and payZhifubao each parse it
     * again, so it must be set before any of them runs.
     */
    protected String post;
    private double mTotalMoney;
    private float money;
    /**
     * Amount shown as payable after the red packet or balance is taken off; setMoney writes it.
     */
    private double mZhifuMoney;
    private long timeStamp;
    private String nonceStr;
    private String packageValue;
    /**
     * User balance read from UserInfo.UserMoney; GetAllExamsRunnable forces it to 0 when it is
     * below 0.0001 and no coupon applies.
     */
    public double elseMoney;
    private TextView mTitleName;
    private String title = "课程练习";
    /**
     * OrderState from the server; 1 shows the item as bought, and the buy click only acts while it
     * is 0.
     */
    private int IsBuy;
    private TextView mSubjectName;
    private ColorTextView mTvCourseBuy;
    private MyDialog mMyDialog;
    private ColorLinearLayout llZhifubao;
    private RelativeLayout mCouponLayout;
    private ColorLinearLayout llWeixin;
    private TextView mTvElseMoneyName;
    private ColorImageView mIvElseMoney;
    private LinearLayout mllElseMoney;
    /**
     * Amount of the coupon chosen in RealCouponSelectDialog or found by
     * GetTop1CouponForPaperRunnable; setMoney subtracts it from OrderPrice.
     */
    private double couponPrice = 0;
    /**
     * Coupon id sent as the TKCouponId order parameter; 0 means no coupon.
     */
    private int couponId = 0;
    /**
     * Read from the same "type" extra as mExcerciseType but defaults to -1; it picks the coupon
     * category in GetTop1CouponForPaperRunnable and is passed to the coupon picker.
     */
    private int mItemType = -1;
    private TextView mCouponMoneyView;
    private CancelDialog mCancelDialog;
    /**
     * List price from the server; setMoney shows it struck through while the payable amount is
     * lower.
     */
    private double price;
    /**
     * Price after the sale discount and coupon; ExamSprintRunnable sets it first, then setMoney
     * overwrites it with OrderPrice minus couponPrice.
     */
    private double mDacuPrice;
    private TextView mDacu;
    /**
     * Sale factor from the server, for example 0.8 for a 20% cut; 0 and 1 both mean no sale.
     */
    private double mSaleDiscount;
    private ColorTextView mZhifubaoName;
    private ColorTextView mWenxinName;
    private TextView mJianJiangJin;
    private TextView mDacuLineMoney;
    /**
     * Defaults to 2 when the intent has no "type" extra; it picks both the price URL and the order
     * URL.
     */
    private int mExcerciseType = -1;
    private String mBuyInfo = "";
    private TextView mTvExpire;
    private String expireDesc = "";
    /**
     * Amount the server says must be paid (OrderPaymentAmount); it is the Alipay total_fee and,
     * times 100, the WeChat total_fee.
     */
    private double zhifumoney = 0;
    protected String ordername;
    protected String notifyurl;
    protected String time;
    protected String duration;
    /**
     * Order number taken from the order reply; a non-empty value makes buy reuse the order and
     * makes back ask for cancellation.
     */
    protected String outNo;
    /**
     * Sale-discounted price; setMoney, the coupon lookups and the coupon condition in createForm
     * all start from it.
     */
    private double OrderPrice;
    /**
     * Part of the price covered by the balance or red packet; createForm sends it as Deduct.
     */
    private double descMoney;
    private String mNamePath = "";

    /**
     * Red-packet coupon from CouponInfo; setMoney applies it in place of the balance when its
     * minPayment is within the price.
     */
    private Coupon coupon;
    private String mBuySubjectId;
    private String mBuyExerciseId;
    /**
     * Key under which this activity is registered with ExamApplication in onCreate and removed in
     * onDestroy; it stays null if the "message" extra is missing.
     */
    private String key = "";
    /**
     * Serializable holder for price and discount fields, carrying no behaviour of its own.
     */
    public class Prices implements Serializable {
        private static final long serialVersionUID = 1L;
        public float Price;
        public float Discount;
        public String DiscountName;
        public int DiscountType;
        public float TotalPrice;
        public List<QuantityDetails> list;
    }

    /**
     * Serializable holder for one quantity option with its price, discount and selection flag.
     */
    public class QuantityDetails implements Serializable {
        private static final long serialVersionUID = 1L;
        public float Price;
        public float Discount;
        public String QuantityName;
        public int Quantity;
        public float TotalPrice;
        public int QuantityType;
        public int IsSelect;
    }

    /**
     * Order matters here: the content view must be set before the view lookups, and MyDialog and
     * the WeChat API must exist before initView queries WeChat support and initData shows the
     * loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTag(3);
        setContentLayout(R.layout.dialog_live_course_exercise2_detail);
        hideTitleView();
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
        // 将该app注册到微信
        api.registerApp(Keys.APP_ID);
        // Stores this activity in a static field so other code can reach it through
        // ExamApplication.
        ExamApplication.payChoiceActivity = this;

        mCancelDialog = new CancelDialog(this);

        // Both fields come from the same "type" extra but with different defaults: 2 for the URL
        // choice and -1 for the coupon category.
        mExcerciseType = getIntent().getIntExtra("type", 2);
        mItemType = getIntent().getIntExtra("type", -1);

        if (getIntent().hasExtra("TitleName"))
            title = getIntent().getStringExtra("TitleName");
        else
            title = "课程练习";

        if (getIntent().hasExtra("SubjectId"))
            mBuySubjectId = getIntent().getStringExtra("SubjectId");

        if (getIntent().hasExtra("ExerciseId"))
            mBuyExerciseId = getIntent().getStringExtra("ExerciseId");

        if (getIntent().hasExtra("NamePath"))
            mNamePath = getIntent().getStringExtra("NamePath");
        else
            mNamePath = "";

        if (getIntent().hasExtra("TeacherType"))
            TeacherType = getIntent().getStringExtra("TeacherType");
        else
            TeacherType = "-1";

        if (getIntent().hasExtra("TeacherId"))
            TeacherId = getIntent().getStringExtra("TeacherId");
        else
            TeacherId = "-1";

        key = getIntent().getStringExtra("message");

        // Registers this screen under `key`; onDestroy removes the same entry.
        DialogActivityInfo info = new DialogActivityInfo();
        info.key = key;
        info.activity = this;
        ExamApplication.addDialog(info);

        // Calls this class's private no-argument lookup method, not Activity.findViewById(int);
        // initView relies on the views it assigns.
        findViewById();
        initView();
        initData();
        setLinearContentBg(R.color.xn_black_half);
    }

    /**
     * Private overload with no arguments that looks up the views and wires the discount, balance
     * and coupon rows; inside it, calls that take an id go to Activity.findViewById(int).
     */
    private void findViewById() {
        mWenxinName = (ColorTextView) findViewById(R.id.tv_weixin_name);
        mZhifubaoName = (ColorTextView) findViewById(R.id.tv_zhifubao_name);
        mDacu = (TextView) findViewById(R.id.tv_dacu);
        mJianJiangJin = (TextView) findViewById(R.id.jian_jiangjin);
        mDacuLineMoney = (TextView) findViewById(R.id.tv_huaxian_money);
        mTvCoursePrice = (TextView) findViewById(R.id.tv_subjectmoney);
        mRlMain = (TextView) findViewById(R.id.btn_negative);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        mSubjectName = (TextView) findViewById(R.id.tv_subjectname);
        mTvCourseBuy = (ColorTextView) findViewById(R.id.tv_course_buy);
        llZhifubao = (ColorLinearLayout) findViewById(R.id.ll_zhifubao);
        llWeixin = (ColorLinearLayout) findViewById(R.id.ll_weixin);

        mTvElseMoneyName = (TextView) findViewById(R.id.tv_elsemoney_name);
        mIvElseMoney = (ColorImageView) findViewById(R.id.iv_elsemoney);
        mllElseMoney = (LinearLayout) findViewById(R.id.ll_elsemoney);

        mTvExpire = (TextView) findViewById(R.id.tv_expire);

        // Toggles currentIndex between 0 and 1, swaps the check icon to match, and recomputes the
        // shown price.
        findViewById(R.id.ll_zekou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //折扣
                if (currentIndex == 0) {
                    ColorImageView imageView = (ColorImageView) findViewById(R.id.iv_zekou);
                    imageView.setImageRes(R.attr.new_secure_pay_select_pre);
                    currentIndex = 1;
                } else {
                    ColorImageView imageView = (ColorImageView) findViewById(R.id.iv_zekou);
                    imageView.setImageRes(R.attr.new_secure_pay_select_nor);
                    currentIndex = 0;
                }
                setMoney();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // currentElseMoney starts at 1, so the first tap deselects the balance; setMoney subtracts
        // the balance or red packet only while it is 1.
        mllElseMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //余额点击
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
        // The expire row is made visible now with empty text; ExamSprintRunnable fills in the text
        // once the server replies.
        mTvExpire.setText("");
        findViewById(R.id.ll_expire).setVisibility(View.VISIBLE);
        mTitleName.setText(title);
        mSubjectName.setText(title);
        // IsBuy is still 0 here because the loaders have not started yet, so this always shows the
        // buy label; ExamSprintRunnable redraws it after loading.
        if (IsBuy == 1) {
            mTvCourseBuy.setText("已购买");
            mTvCourseBuy.setBackResource(R.attr.new_wenzi_zhong);
        } else {
            mTvCourseBuy.setText("购买");
            mTvCourseBuy.setBackResource(R.attr.new_wenzi_buy);
        }

        mCouponLayout = (RelativeLayout) findViewById(R.id.coupon_layout);
        // Opens the coupon picker with request code 2; onActivityResult reads the chosen coupon
        // back under that code.
        mCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveCourseExercise2DetailDialog.this, RealCouponSelectDialog.class);
                intent.putExtra("RealCouponID", couponId);
                intent.putExtra("type", 1);
                intent.putExtra("ItemType", mItemType);
                // OrderPrice is sent as its Java double string, for example "90.0".
                intent.putExtra("OrderPrice", "" + OrderPrice);
                startActivityForResult(intent, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mCouponMoneyView = (TextView) findViewById(R.id.coupon_money);
    }

    /**
     * Wires the payment options and falls back to Alipay when WeChat cannot be used.
     */
    private void initView() {
        mTvCourseBuy.setOnClickListener(this);
        llZhifubao.setOnClickListener(this);
        llWeixin.setOnClickListener(this);
        int wxSupportedAPI = api.getWXAppSupportAPI();
        // Compares the installed WeChat API level with a fixed threshold; a lower level, or no
        // WeChat installed, makes this false.
        boolean isSupportWeiXin = wxSupportedAPI >= 0x22000001;

        // supportWeiXin still has its initial true value during onCreate, so in practice only the
        // installed-app check below can switch the default to Alipay here.
        if (supportWeiXin == false) {
            llWeixin.setBackgroundResource(R.attr.pay_nor);
            llZhifubao.setBackgroundResource(R.attr.buy_btn_select);
            mWenxinName.setColorResource(R.attr.new_wenzi_zhong);
            mZhifubaoName.setColorResource(R.attr.new_wenzi_cheng);
            currentPayIndex = 1;
        }

        if (isSupportWeiXin == false) {
            llWeixin.setBackgroundResource(R.attr.pay_nor);
            llZhifubao.setBackgroundResource(R.attr.buy_btn_select);
            mWenxinName.setColorResource(R.attr.new_wenzi_zhong);
            mZhifubaoName.setColorResource(R.attr.new_wenzi_cheng);
            currentPayIndex = 1;
        }
    }

    /**
     * 0元购购买成功
     */
    protected void zeroBuySuccess() {
        // Reached only from createForm, when the server's payable amount is below 0.0001; no
        // payment SDK is called.
        new BuySuccessDialog(this, R.style.dialog).show();
    }

    /**
     * Shows the loading dialog, binds the close button to onBackPressed, and starts both loaders,
     * which run at the same time; ExamSprintRunnable dismisses the dialog.
     */
    private void initData() {
        mMyDialog.setTextTip("正在获取数据");
        mMyDialog.show();
        // Cancelling the loading dialog closes the whole screen, so it must be made non-cancelable
        // during steps that must finish, as CancelDialog does.
        mMyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LiveCourseExercise2DetailDialog.this.finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            }
        });
        mRlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Utils.executeTask(new ExamSprintRunnable());
        Utils.executeTask(new GetAllExamsRunnable());
    }

    /**
     * Runs both loaders again; the loading dialog is not shown again.
     */
    public void refresh() {
        Utils.executeTask(new ExamSprintRunnable());
        Utils.executeTask(new GetAllExamsRunnable());
    }


    /**
     * Needs `post` to hold the create-order reply; it is called after createForm when an amount is
     * due, and directly from the buy button when outNo already exists, which reuses the stored
     * reply.
     */
    private void execute() {
        try {
            // Any parse error or missing field jumps to the catch below.
            JSONObject resultObject = new JSONObject(post);
            int nMsgCode = resultObject.getInt("MsgCode");
            if (nMsgCode != 1) {
                MyToast.show(this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
                this.finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                return;
            }
            JSONObject PayPartnerInfo = resultObject.getJSONObject("PayPartnerInfo");
            // Overwrites the static Keys.PARTNER_ID, which other payment code reads as well.
            Keys.PARTNER_ID = PayPartnerInfo.getString("WxPartnerId");

            // outNo is set before the payment path is chosen, so back now offers order
            // cancellation even if a later step fails.
            outNo = resultObject.getString("OrderNo");

            // org.json's getString returns the text "null" for a JSON null, so both forms count as
            // no WeChat partner id.
            if (Keys.PARTNER_ID == null || Keys.PARTNER_ID.equals("null")) {
                supportWeiXin = false;
                TextView mWenxinName = (TextView) findViewById(R.id.tv_weixin_name);
                mWenxinName.setTextColor(Color.parseColor("#c8c8c8"));
            }
            MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");
            // Uses currentPayIndex as chosen earlier on screen; if WeChat was just disabled but is
            // still selected, payWeixin shows the unsupported message itself.
            if (currentPayIndex == 1) {
                MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");
                payZhifubao();
            } else {
                MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");
                payWeixin();
            }
        } catch (Exception e) {
            MyToast.show(this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
            onBackPressed();
            e.printStackTrace();
        }
    }

    /**
     * Handles the three payment-row and buy taps; the other rows have their own listeners set in
     * findViewById.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zhifubao://支付宝支付
                llWeixin.setBackgroundResource(R.attr.pay_nor);
                llZhifubao.setBackgroundResource(R.attr.buy_btn_select);
                mWenxinName.setColorResource(R.attr.new_wenzi_zhong);
                mZhifubaoName.setColorResource(R.attr.new_wenzi_cheng);
                currentPayIndex = 1;
                break;
            case R.id.ll_weixin://微信支付
                // WeChat can be selected only if the server-side flag allows it and the installed
                // app passes the version check; either failure leaves the current choice as it is.
                int wxSupportedAPI = api.getWXAppSupportAPI();
                boolean isSupportWeiXin = wxSupportedAPI >= 0x22000001;

                // Early returns skip the tracking call at the end of onClick, so it is made here
                // instead.
                if (supportWeiXin == false) {
                    MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (isSupportWeiXin == false) {
                    MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }


                llWeixin.setBackgroundResource(R.attr.buy_btn_select);
                llZhifubao.setBackgroundResource(R.attr.pay_nor);
                currentPayIndex = 0;
                mWenxinName.setColorResource(R.attr.new_wenzi_cheng);
                mZhifubaoName.setColorResource(R.attr.new_wenzi_zhong);
                break;
            case R.id.tv_course_buy://购买
                // TouristManager decides whether the listener runs; the arguments 2 and 10 are
                // passed on as they stand.
                TouristManager.onClick(this, 2, 10, new TouristManager.ClickListener() {

                    @Override
                    public void onClick() {
                        // Only unbought items proceed; with IsBuy at 1 the tap does nothing.
                        if (LiveCourseExercise2DetailDialog.this.IsBuy == 0) {
                            // An existing order is paid again from the stored `post` rather than
                            // creating a second one.
                            if (outNo != null && !"".equals(outNo))
                                execute();
                            else {
                                mMyDialog.setTextTip("正在生成订单");
                                mMyDialog.show();
                                createForm();
                            }
                        }
                    }
                });
                break;
        }
        // Click tracking for every handled id, except the early returns above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 微信支付
     */
    private void payWeixin() {
        // Does its network work on a worker thread: it parses `post`, stores the partner keys,
        // gets a signed payment request from the server and passes it to the WeChat SDK.
        MyToast.show(getApplicationContext(), "支付中，请稍后", 1000);
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order fields are read again from `post`, which createForm stored, so
                    // execute must already have run.
                    JSONObject resultObject = new JSONObject(post);

                    outNo = resultObject.getString("OrderNo");
                    ordername = resultObject.getString("OrderName");
                    time = resultObject.getString("ExpireDesc");
                    duration = resultObject.getString("ExpireDate");
                    notifyurl = resultObject.getString("NotifyAsync");


                    // Copies the server's WeChat partner data into static Keys fields for later
                    // reads.
                    Keys.APP_ID = resultObject.getJSONObject("PayPartnerInfo").getString("AppId");
                    Keys.APP_SECRET = resultObject.getJSONObject("PayPartnerInfo").getString("AppSecret");
                    Keys.PARTNER_ID = resultObject.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
                    Keys.APP_KEY = resultObject.getJSONObject("PayPartnerInfo").getString("AppKey");
                    Keys.PARTNER_KEY = resultObject.getJSONObject("PayPartnerInfo").getString("PartnerKey");

                    // With no partner id, only a message is shown and the loading dialog is
                    // dismissed.
                    if (Keys.PARTNER_ID == null || Keys.PARTNER_ID.equals("null")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.show(LiveCourseExercise2DetailDialog.this, "暂时不支持微信支付", Toast.LENGTH_SHORT);
                                mMyDialog.dismiss();
                            }
                        });
                    } else {
                        Message msg = new Message();
                        // Parks the result-screen intent on ExamApplication with type 3, the order
                        // name and the expiry text, so the payment result can be shown once WeChat
                        // reports back.
                        Intent mIntent = new Intent(LiveCourseExercise2DetailDialog.this, SecurePayResultActivity.class);
                        mIntent.putExtra("type", 3);
                        mIntent.putExtra("ordername", ordername);
                        mIntent.putExtra("time", time);
                        mIntent.putExtra("duration", duration);
                        ExamApplication.intent = mIntent;
                        // Builds the signing URL from the order number and notify URL; see
                        // getStringWeixin.
                        String url = getStringWeixin(resultObject.opt("OrderNo"), resultObject.optString("NotifyAsync"));
                        Log.d("PAY_GET", "urlWeiXin :: " + url);
                        String conString = new HttpDownload(url).getContent();
                        Log.d("PAY_GET", "conString :: " + conString);
                        JSONObject sResp = new JSONObject(conString);
                        // Any MsgCode other than 1 ends the attempt with no message to the user.
                        int MsgCode = sResp.optInt("MsgCode");
                        boolean IsSuccess;
                        if (MsgCode == 1) {
                            IsSuccess = true;
                        } else {
                            IsSuccess = false;
                        }

                        if (!IsSuccess)
                            return;

                        // The request fields come only from PayPartnerInfoNew; without it the
                        // attempt is only logged.
                        JSONObject PayPartnerInfoNew = sResp.optJSONObject("PayPartnerInfoNew");
                        if (PayPartnerInfoNew != null) {
                            PayReq req = new PayReq();
                            // Each field goes through Utils.getUTF8XMLString before being set on
                            // the PayReq.
                            req.appId = Utils.getUTF8XMLString(PayPartnerInfoNew.optString("AppId"));
                            req.partnerId = Utils.getUTF8XMLString(PayPartnerInfoNew.optString("WxPartnerId"));

                            req.prepayId = Utils.getUTF8XMLString(PayPartnerInfoNew.optString("PrePayId"));
                            req.nonceStr = Utils.getUTF8XMLString(PayPartnerInfoNew.optString("NonceStr"));
                            req.timeStamp = Utils.getUTF8XMLString(PayPartnerInfoNew.optString("Timestamp"));
                            req.packageValue = Utils.getUTF8XMLString(PayPartnerInfoNew.optString("Package"));
                            req.sign = Utils.getUTF8XMLString(PayPartnerInfoNew.optString("Sign"));
                            // Hands the request to WeChat; the result arrives through WeChat's
                            // callback, not through this class.
                            api.sendReq(req);
                        } else {
                            Log.d("PAY_GET", "返回错误");
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or download show a failure message on the UI thread
                    // and hide the loading dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(LiveCourseExercise2DetailDialog.this, "支付失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the url_wxoderSing format string with the order number and then the notify URL, in
     * that order; protected so a subclass can supply another URL.
     */
    protected String getStringWeixin(Object OrderNo, String NotifyAsync) {
        return String.format(getString(R.string.url_wxoderSing), OrderNo, NotifyAsync);
    }

    /**
     * 支付宝支付
     */

    protected void payZhifubao() {
        // The whole Alipay flow runs on a worker thread because PayTask.pay blocks until the user
        // finishes or leaves the payment UI.
        mMyDialog.setTextTip("支付中，请稍后");
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultObject = new JSONObject(post);
                    // This local order number shadows the outNo field; the field is left as
                    // execute set it.
                    String outNo = resultObject.getString("OrderNo");
                    // Alipay partner, seller and both keys are copied into static Keys fields
                    // before the order string is built and signed.
                    Keys.DEFAULT_PARTNER = resultObject.getJSONObject("PayPartnerInfo").getString("PartnerId");
                    Keys.DEFAULT_SELLER = resultObject.getJSONObject("PayPartnerInfo").getString("Seller");
                    Keys.PRIVATE = resultObject.getJSONObject("PayPartnerInfo").getString("PrivateKey");
                    Keys.PUBLIC = resultObject.getJSONObject("PayPartnerInfo").getString("PublicKey");

                    ordername = resultObject.getString("OrderName");
                    notifyurl = resultObject.getString("NotifyAsync");
                    time = resultObject.getString("ExpireDesc");
                    duration = resultObject.getString("ExpireDate");
                    // The amount is sent as Java's double text, for example 12.5 becomes "12.5".
                    String orderInfo = getNewOrderInfo(outNo, ordername, notifyurl, "" + zhifumoney);

                    // The order string is signed with Keys.PRIVATE; only the signature is
                    // URL-encoded, then appended as sign="…" together with UiUtil.getSignType() to
                    // form payInfo.
                    String sign = SignUtils.sign(orderInfo, Keys.PRIVATE);
                    // 仅需对sign 做URL编码
                    sign = URLEncoder.encode(sign);

                    /**
                     * 完整的符合支付宝参数规范的订单信息
                     */
                    final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + UiUtil.getSignType();


                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(LiveCourseExercise2DetailDialog.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo, true);

                    // The result string is posted to mHandler so it is read on the main thread
                    // under SDK_PAY_FLAG.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Failures before or during the pay call show a failure message and hide the
                    // loading dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(LiveCourseExercise2DetailDialog.this, "支付失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * mHandler handles this value as a no-op.
     */
    protected static final int SUCCESS = 273;
    private String resultInfo;
    /**
     * State of the discount toggle: 0 is not selected and 1 is selected.
     */
    private int currentIndex = 0;
    /**
     * Starts at 1, so the balance or red packet is applied to the price by default.
     */
    private int currentElseMoney = 1;

    /**
     * Builds the JSON body for the genprepay request: appid, traceid, noncestr, an encoded
     * package, a timestamp and a signature over six of them, with sha1 as the method. It also
     * stores nonceStr, packageValue and timeStamp in fields, and returns null if any step throws.
     */
    private String genProductArgs() {
        JSONObject json = new JSONObject();

        try {
            json.put("appid", Keys.APP_ID);
            String traceId = UiUtil.getTraceId();
            json.put("traceid", traceId);
            nonceStr = UiUtil.genNonceStr();
            json.put("noncestr", nonceStr);

            // Parameters for the package string; UiUtil.genPackage turns this ordered list into
            // one value.
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("bank_type", "WX"));

            // 商品描述
            String bodyTemp = "(" + getString(com.umeng.umzid.R.string.app_name) + ")" + ordername;
            // Spaces are removed before the 32-character limit, so a 40-character body keeps its
            // first 32 characters.
            bodyTemp = bodyTemp.replaceAll(" ", "");
            String bodyString;
            if (bodyTemp.length() > 32) {
                bodyString = bodyTemp.substring(0, 32);
            } else {
                bodyString = bodyTemp;
            }
            packageParams.add(new BasicNameValuePair("body", bodyString));
            // 标价币种
            packageParams.add(new BasicNameValuePair("fee_type", "1"));
            // 字符编码
            packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
            // notify_url, 商户系统后台的一个异步接收通知的接口
            packageParams.add(new BasicNameValuePair("notify_url", notifyurl
                    + "?PayType=200"));
            // 商户订单号
            packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
            // Uses the static Keys.PARTNER_ID as set by execute or payWeixin.
            packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
            packageParams.add(new BasicNameValuePair("spbill_create_ip",
                    "196.168.1.1"));
            // 价格,单位 分
            int price = (int) (zhifumoney * 100);

            // total_fee is in fen: zhifumoney is multiplied by 100 and cast to int, which
            // truncates toward zero, so 12.345 yuan becomes 1234.
            packageParams.add(new BasicNameValuePair("total_fee", price + ""));

            // The same packageValue goes into both the JSON body and the signature list, so the
            // two must stay in step.
            packageValue = UiUtil.genPackage(packageParams);

            json.put("package", packageValue);

            timeStamp = UiUtil.genTimeStamp();
            json.put("timestamp", String.valueOf(timeStamp));

            // The signature covers appid, appkey, noncestr, package, timestamp and traceid; appkey
            // is signed but not put into the JSON body.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
            signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
            signParams.add(new BasicNameValuePair("noncestr", nonceStr));
            signParams.add(new BasicNameValuePair("package", packageValue));
            signParams
                    .add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
            signParams.add(new BasicNameValuePair("traceid", traceId));

            json.put("app_signature", UiUtil.genSign(signParams));
            json.put("sign_method", "sha1");
        } catch (Exception e) {
            // A null return becomes the request entity in GetPrepayIdTask.
            Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }

        return json.toString();
    }


    /**
     * Second step of the token chain: it posts genProductArgs output to genprepay with the access
     * token and, on success, sends the pay request through the WeChat API.
     */
    private class GetPrepayIdTask extends
            AsyncTask<Void, Void, UiUtil.GetPrepayIdResult> {

        private String accessToken;

        public GetPrepayIdTask(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(UiUtil.GetPrepayIdResult result) {
            // Only ERR_OK continues to payment; every other code shows a failure message.
            if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
                UiUtil.sendPayReq(result, LiveCourseExercise2DetailDialog.this.api);
            } else {
                MyToast.show(LiveCourseExercise2DetailDialog.this, "支付失败", Toast.LENGTH_LONG);
            }
            // The loading dialog is dismissed on success and on failure alike.
            mMyDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected UiUtil.GetPrepayIdResult doInBackground(Void... params) {
            // The access token is put straight into the query string.
            String url = String
                    .format("https://api.weixin.qq.com/pay/genprepay?access_token=%s",
                            accessToken);
            // genProductArgs must run off the main thread here, since it is called from
            // doInBackground.
            String entity = genProductArgs();

            // the url carries the access token, so it is not logged
            Log.d(TAG, "doInBackground, genprepay request");
            Log.d(TAG, "doInBackground, entity = " + entity);

            UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

            // A null or empty reply is reported as ERR_HTTP without trying to parse it.
            byte[] buf = WeiXinUtil.httpPost(url, entity);
            if (buf == null || buf.length == 0) {
                result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
                return result;
            }

            // Decodes the bytes with the platform default charset.
            String content = new String(buf);
            Log.d(TAG, "doInBackground, content = " + content);
            result.parseFrom(content);
            return result;
        }
    }

    /**
     * First step of the token chain, started only by a SUCCESS_ORDER message; on ERR_OK it starts
     * GetPrepayIdTask with the token, otherwise it shows a failure message and hides the loading
     * dialog.
     */
    private class GetAccessTokenTask
            extends
            AsyncTask<Void, Void, LiveCourseExercise2DetailDialog.GetAccessTokenResult> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(LiveCourseExercise2DetailDialog.GetAccessTokenResult result) {
            // The token itself is not logged, only that one was received.
            if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
                Log.d(TAG, "onPostExecute, accessToken received");
                GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
                        result.accessToken);
                getPrepayId.execute();
            } else {
                MyToast.show(LiveCourseExercise2DetailDialog.this, "支付失败", Toast.LENGTH_LONG);
                mMyDialog.dismiss();
            }
        }

        @Override
        protected LiveCourseExercise2DetailDialog.GetAccessTokenResult doInBackground(Void... params) {
            // The result starts as ERR_OTHER and is changed only by the checks below or by
            // parseFrom.
            LiveCourseExercise2DetailDialog.GetAccessTokenResult result = new LiveCourseExercise2DetailDialog.GetAccessTokenResult();
            String url = String
                    .format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
                            Keys.APP_ID, Keys.APP_SECRET);
            // the url carries the app secret, so it is not logged
            Log.d(TAG, "get access token");

            // A null or empty reply is reported as ERR_HTTP.
            byte[] buf = WeiXinUtil.httpGet(url);
            if (buf == null || buf.length == 0) {
                result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
                return result;
            }

            String content = new String(buf);
            result.parseFrom(content);
            return result;
        }
    }


    /**
     * Parses the token endpoint reply into either a token with its lifetime or an error code and
     * message.
     */
    private static class GetAccessTokenResult {

        private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

        /**
         * Stays ERR_OTHER until parseFrom or the caller sets a value.
         */
        public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;
        public String accessToken;
        public int expiresIn; // accessToken 有效期
        public int errCode;
        public String errMsg;

        /**
         * Empty or null content and any parsing exception all end as ERR_JSON; only a reply
         * containing access_token ends as ERR_OK.
         */
        public void parseFrom(String content) {
            if (content == null || content.length() <= 0) {
                Log.e(TAG,
                        "parseFrom fail, content is null");
                localRetCode = UiUtil.LocalRetCode.ERR_JSON;
                return;
            }

            try {
                JSONObject json = new JSONObject(content);
                // The presence of access_token alone marks success; expires_in must then be an
                // int, or the catch sets ERR_JSON.
                if (json.has("access_token")) { // success case
                    accessToken = json.getString("access_token");
                    expiresIn = json.getInt("expires_in");
                    localRetCode = UiUtil.LocalRetCode.ERR_OK;
                } else {
                    // Error replies are expected to carry errcode and errmsg; without them the
                    // catch sets ERR_JSON.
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
     * create the order info. 创建订单信息
     */
    protected String getNewOrderInfo(String outNo, String ordername, String notifyurl, String zhifumoney) {
        // Only an empty string is replaced by the app name; a null order name is concatenated as
        // the text "null".
        if ("".equals(ordername)) {
            ordername = ExamApplication.getInstance().getString(R.string.app_in_name);
        }

        String orderInfo;
        // Builds key="value" pairs joined by &; the order of the pairs is the order of the text
        // that gets signed.
        orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";
        orderInfo += "&out_trade_no=" + "\"" + outNo + "\"";
        orderInfo += "&subject=" + "\"" + "(" + ExamApplication.getInstance().getString(R.string.app_in_name) + ")" + ordername + "\"";
        orderInfo += "&body=" + "\"" + "(" + ExamApplication.getInstance().getString(R.string.app_in_name) + "  " + "Android手机客户端)" + ordername + "\"";
        orderInfo += "&total_fee=" + "\"" + zhifumoney + "\"";

        // The notify URL gets PayType=100 appended and is URL-encoded inside its quotes; the
        // WeChat package uses PayType=200 instead.
        orderInfo += "&notify_url=" + "\"" + URLEncoder.encode(notifyurl + "?PayType=100") + "\"";

        orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";
        orderInfo += "&_input_charset=" + "\"" + "UTF-8" + "\"";
        orderInfo += "&payment_type=" + "\"" + "1" + "\"";
        orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";
        // it_b_pay is the fixed value "1m".
        orderInfo += "&it_b_pay=" + "\"" + "1m" + "\"";
        return orderInfo;
    }

    /**
     * Value that mHandler matches against; it equals FAILED.
     */
    private final int Failed = 546;

    /**
     * A Handler created in a field initializer uses the looper of the thread that constructs the
     * activity, the main thread, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SUCCESS is a no-op, SUCCESS_ORDER starts the WeChat token chain, and SDK_PAY_FLAG
            // interprets an Alipay result.
            switch (msg.what) {
                case Failed:
                    MyToast.show(LiveCourseExercise2DetailDialog.this, "数据加载失败", 1000);
                    break;
                case SUCCESS:
                    break;
                // Starts GetAccessTokenTask, whose onPostExecute then starts GetPrepayIdTask.
                case SUCCESS_ORDER:
                    new GetAccessTokenTask().execute();
                    break;
                // The loading dialog is dismissed first; then the resultStatus field of the parsed
                // result string picks the outcome.
                case SDK_PAY_FLAG:// sdk 支付
                    mMyDialog.dismiss();
                    com.solvito.alipay.Result payResult = new com.solvito.alipay.Result((String) msg.obj);
                    String resultStatus = payResult.resultStatus;

                    // For "9000" the screen shows success, returns RESULT_OK to its caller and
                    // closes.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyToast.show(LiveCourseExercise2DetailDialog.this, "支付成功", Toast.LENGTH_SHORT);
                        LiveCourseExercise2DetailDialog.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        LiveCourseExercise2DetailDialog.this.setResult(RESULT_OK);
                        LiveCourseExercise2DetailDialog.this.finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // For "8000" only a pending message is shown and the screen stays open.
                        MyToast.show(LiveCourseExercise2DetailDialog.this, "支付结果确认中", Toast.LENGTH_SHORT);
                    } else {
                        // Every other status counts as failure and logs two analytics events.
                        MyToast.show(LiveCourseExercise2DetailDialog.this, "支付失败", Toast.LENGTH_SHORT);
                        MobclickAgent.onEvent(LiveCourseExercise2DetailDialog.this, "V2_5_BuyFAIL");
                        MobclickAgent.onEvent(LiveCourseExercise2DetailDialog.this, "V2_5_BuyFAIL_BAO");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does not call super: without an order the screen simply finishes, and with one the user must
     * confirm cancellation first.
     */
    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        // Both null and empty count as no order.
        if (this.outNo == null || "".equals(this.outNo)) {
            finish();
        } else {
            mCancelDialog.show();
        }
    }

    /**
     * Recomputes the payable amount from OrderPrice, couponPrice, the red packet or balance and
     * the balance toggle, then updates the price labels and sets mZhifuMoney and descMoney for
     * createForm.
     */
    protected void setMoney() {
        DecimalFormat df = new DecimalFormat("0.00");
        // Example: OrderPrice 100 and couponPrice 10 give mDacuPrice 90, the base for everything
        // below.
        mDacuPrice = OrderPrice - couponPrice;
        // The red packet is used when present and its minPayment is at most mDacuPrice; it then
        // takes the place of the balance in the balance row.
        if (coupon != null && Double.parseDouble(coupon.minPayment) <= mDacuPrice) {
            mTvElseMoneyName.setText("红包￥ " + df.format(Double.parseDouble(coupon.deductmoney)));
            mJianJiangJin.setText("-￥" + df.format(Double.parseDouble(coupon.deductmoney)));
            // Example: deductmoney 20 with the toggle on gives payable 90 - 20 = 70 and descMoney
            // 20.
            if (currentElseMoney == 1) {
                mTvCoursePrice.setText("￥ " + df.format(mDacuPrice - Double.parseDouble(coupon.deductmoney)));
                descMoney = Double.parseDouble(coupon.deductmoney);
                mZhifuMoney = mDacuPrice - Double.parseDouble(coupon.deductmoney);
            } else {
                mTvCoursePrice.setText("￥ " + df.format(mDacuPrice));
                mZhifuMoney = mDacuPrice;
                descMoney = 0;
            }
        } else {
            mTvElseMoneyName.setText(df.format(elseMoney));
            mJianJiangJin.setText("-￥" + df.format(elseMoney));
            // With the toggle on, the balance covers at most the whole price.
            if (currentElseMoney == 1) {
                mTvElseMoneyName.setText(df.format(elseMoney));

                // The label shows the smaller of balance and price, for example balance 120
                // against price 90 shows -90.
                if (mDacuPrice >= elseMoney) {
                    mJianJiangJin.setText("-￥" + df.format(elseMoney));
                } else {
                    mJianJiangJin.setText("-￥" + df.format(mDacuPrice));
                }

                // Example: balance 30 and price 90 give payable 60 and descMoney 30; balance 120
                // gives payable 0 and descMoney 90.
                if (mDacuPrice >= elseMoney) {
                    mTvCoursePrice.setText("￥ " + df.format(mDacuPrice - elseMoney));
                    mZhifuMoney = mDacuPrice - elseMoney;
                    descMoney = elseMoney;
                } else {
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

        // The struck-through list price appears only while the payable amount is below it;
        // otherwise its space is kept but it is not visible.
        if (mZhifuMoney < price) {
            mDacuLineMoney.setText("￥" + df.format(price));
            mDacuLineMoney.setVisibility(View.VISIBLE);
        } else {
            mDacuLineMoney.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Shows the balance row and recomputes the price; the elseMoney field, not the parameter, is
     * what setMoney reads.
     */
    private void showElseMoney(double elseMoney) {
        mllElseMoney.setVisibility(View.VISIBLE);
        setMoney();
    }

    /**
     * Shows a dialog, posts the order request on a worker thread, and on success either completes
     * a free purchase or continues with execute on the UI thread.
     */
    private void createForm() {
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            // Maps mExcerciseType 0 to 3 to their order URLs; any other value gives an empty URL,
            // which fails in the request and lands in the catch.
            private String getOrderInfoURL() {
                if (mExcerciseType == 0)
                    return getString(R.string.url_order_info);
                else if (mExcerciseType == 1)
                    return getString(R.string.url_order_info1);
                else if (mExcerciseType == 2)
                    return getString(R.string.url_order_info4);
                else if (mExcerciseType == 3)
                    return getString(R.string.url_order_info_last_paper);
                else
                    return "";
            }

            @Override
            public void run() {

                // Everything in the request and reply handling is inside this try, so any failure
                // shows the order-failed message.
                try {
                    String result2;
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Each parameter is its own map with a "key" and a "value" entry, in the list
                    // form HttpUtil.post takes.
                    List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> map = new HashMap<String, String>();
                    HashMap<String, String> subjectID = new HashMap<String, String>();
                    HashMap<String, String> paperID = new HashMap<String, String>();
                    HashMap<String, String> DiscountType = new HashMap<String, String>();
                    HashMap<String, String> Deduct = new HashMap<String, String>();
                    HashMap<String, String> TKCouponId = new HashMap<String, String>();
                    HashMap<String, String> OrderSubjectId = new HashMap<String, String>();
                    HashMap<String, String> teacherType = new HashMap<String, String>();
                    HashMap<String, String> teacheId = new HashMap<String, String>();

                    HashMap<String, String> TKRealCouponId = new HashMap<String, String>();
                    map.put("key", "UserId");
                    map.put("value", "" + ExamApplication.getAccountInfo().userId);
                    subjectID.put("key", "SubjectId");
                    subjectID.put("value", mBuySubjectId);
                    paperID.put("key", "PaperId");
                    paperID.put("value", mBuyExerciseId);
                    DiscountType.put("key", "DiscountType");
                    DiscountType.put("value", "1");
                    Deduct.put("key", "Deduct");
                    Deduct.put("value", "" + df.format(descMoney));
                    // Uses the same rule as setMoney (minPayment at most OrderPrice minus
                    // couponPrice): with the red packet, Deduct is 0 and CouponId is its id;
                    // otherwise Deduct is descMoney to two decimals and CouponId is 0.
                    if(coupon!=null&&Double.parseDouble(coupon.minPayment) <= OrderPrice - couponPrice){
                        Deduct.put("key", "Deduct");
                        Deduct.put("value", "0");
                        TKRealCouponId.put("key", "CouponId");
                        TKRealCouponId.put("value", coupon.couponid);
                    }else {
                        Deduct.put("key", "Deduct");
                        Deduct.put("value", "" + df.format(descMoney));
                        TKRealCouponId.put("key", "CouponId");
                        TKRealCouponId.put("value", "0");
                    }

                    OrderSubjectId.put("key", "OrderSubjectId");
                    OrderSubjectId.put("value", mBuySubjectId);

                    teacherType.put("key", "TeacherType");
                    teacherType.put("value", "" + TeacherType);

                    teacheId.put("key", "TeacherId");
                    teacheId.put("value", "" + TeacherId);

                    // The coupon picked in the picker or found by the lookup goes out separately
                    // as TKCouponId.
                    TKCouponId.put("key", "TKCouponId");
                    TKCouponId.put("value", "" + couponId);

                    params.add(map);
                    params.add(subjectID);
                    params.add(paperID);
                    params.add(DiscountType);
                    params.add(Deduct);
                    params.add(TKRealCouponId);
                    params.add(OrderSubjectId);
                    params.add(teacherType);
                    params.add(teacheId);
                    params.add(TKCouponId);
                    // Parameters go out in the order they were added to the list.
                    String orderInfoUrl = getOrderInfoURL();
                    result2 = HttpUtil.post(orderInfoUrl, params);
                    // The raw reply is stored before it is checked, so execute and the pay methods
                    // parse this same text later.
                    post = result2;


                    JSONObject resultObject = new JSONObject(post);
                    int nMsgCode = resultObject.getInt("MsgCode");
                    // A non-1 MsgCode shows the server's own Msg text and leaves the screen open.
                    if (nMsgCode != 1) {
                        String msg = resultObject.getString("Msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(LiveCourseExercise2DetailDialog.this, msg, Toast.LENGTH_SHORT);
                            }
                        });
                    } else {
                        // Success stores the order name, the expiry text (in duration) and the
                        // payable amount; outNo is set only later in execute.
                        ordername = resultObject.getString("OrderName");
                        duration = resultObject.getString("ExpireDesc");
                        zhifumoney = resultObject.getDouble("OrderPaymentAmount");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                // Amounts below 0.0001 count as free: the success dialog is shown
                                // and no payment SDK is used, so outNo stays empty.
                                if (zhifumoney < 0.0001) {
                                    zeroBuySuccess();
                                } else
                                    execute();
                            }
                        });

                    }

                } catch (final Exception e) {
                    // Calls onBackPressed after the message, which finishes the screen unless an
                    // earlier order number is still set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(LiveCourseExercise2DetailDialog.this, "订单生成失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                            onBackPressed();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Full-screen confirmation for cancelling the current order; a confirmed cancel posts OrderNo
     * to the cancel URL and closes the screen if the server agrees.
     */
    class CancelDialog extends Dialog implements View.OnClickListener {
        TextView tvTitle;
        TextView tvNegative;
        TextView tvPositive;
        Activity content;

        /**
         * The window features and layout are set in the constructor, before setContentView, as
         * Dialog needs.
         */
        public CancelDialog(Activity context) {
            super(context, R.style.upgrade_dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setContentView(R.layout.new_view_dialog);
            // Touching outside does not close it, so only the two buttons end the prompt.
            setCanceledOnTouchOutside(false);
            content = context;
            findViewById();
        }

        /**
         * Private lookup that also sets the prompt text and makes this dialog the click listener
         * for both buttons.
         */
        private void findViewById() {
            tvNegative = (TextView) findViewById(R.id.btn_negative);
            tvPositive = (TextView) findViewById(R.id.btn_positive);
            tvTitle = (TextView) findViewById(R.id.tv_message);

            tvTitle.setText("是否取消订单？");

            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);
        }

        /**
         * Positive runs the cancel request; negative only closes the prompt.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_positive:
                    // The loading dialog is made non-cancelable so its cancel listener, which
                    // finishes the screen, cannot fire while the request runs.
                    mCancelDialog.dismiss();
                    mMyDialog.show();
                    mMyDialog.setTextTip("正在取消订单，请稍后");
                    mMyDialog.setCancelable(false);
                    Utils.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
                                HashMap<String, String> mapOrderNo = new HashMap<String, String>();
                                mapOrderNo.put("key", "OrderNo");
                                mapOrderNo.put("value", outNo);
                                params.add(mapOrderNo);

                                // Posts only the order number, read from the outer outNo field.
                                String orderInfoUrl = getResources().getString(R.string.url_order_cancel);
                                final String result = HttpUtil.post(orderInfoUrl, params);

                                LiveCourseExercise2DetailDialog.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject msgObj = new JSONObject(result);
                                            // Only MsgCode 1 closes the screen; other codes and
                                            // parse errors show a failure message and leave the
                                            // order in place.
                                            if (msgObj.getInt("MsgCode") == 1) {
                                                MyToast.show(LiveCourseExercise2DetailDialog.this, "订单取消成功", Toast.LENGTH_SHORT);
                                                LiveCourseExercise2DetailDialog.this.finish();
                                                LiveCourseExercise2DetailDialog.this.overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                                            } else {
                                                MyToast.show(LiveCourseExercise2DetailDialog.this, "订单取消失败，请联系星辰学堂客服", Toast.LENGTH_SHORT);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            MyToast.show(LiveCourseExercise2DetailDialog.this, "订单取消失败，请联系星辰学堂客服", Toast.LENGTH_SHORT);
                                        }
                                        mMyDialog.dismiss();
                                    }
                                });
                            } catch (final Exception e) {
                                // Network failures call onBackPressed, which opens this dialog
                                // again because outNo is still set.
                                LiveCourseExercise2DetailDialog.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        MyToast.show(LiveCourseExercise2DetailDialog.this, "取消订单失败，请确保网络连接正确", Toast.LENGTH_SHORT);
                                        mMyDialog.dismiss();
                                        onBackPressed();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case R.id.btn_negative:
                    mCancelDialog.dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * Removes the entry that onCreate registered under the same key.
     */
    @Override
    protected void onDestroy() {
        ExamApplication.removeDialog(key);
        super.onDestroy();
    }

    /**
     * Only request code 2, the coupon picker, is handled; results with any other code are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // Both extras arrive as strings; a missing or non-numeric value throws here.
                    couponPrice = Double.parseDouble(data.getStringExtra("realCouponPrice"));
                    couponId = Integer.parseInt(data.getStringExtra("realCouponID"));
                    // A zero coupon clears the label; otherwise the double is appended as it
                    // stands, for example 5.0 shows as -￥5.0.
                    if (couponPrice == 0)
                        mCouponMoneyView.setText("");
                    else
                        mCouponMoneyView.setText("-￥" + couponPrice);
                    setMoney();
                }
                break;
        }
    }

    /**
     * Gives OrderPrice as Java's double text, for example 90.0 becomes "90.0".
     */
    private String getOrderPrice() {
        return (OrderPrice + "");
    }

    /**
     * Fetches the best coupon for the current price and item type, stores its amount and id, and
     * recomputes the price on the UI thread.
     */
    class GetTop1CouponForPaperRunnable implements Runnable {
        private String getExerciseCountURL() {
            String mURL = "";
            // Item types 2, 0 and 3 pass the category values "4", "8" and "2"; type 1 and any
            // other value leave the URL empty.
            switch (mItemType) {
                case 2:
                    mURL = String.format(getString(R.string.url_GetTop1CouponForPaper),
                            getOrderPrice(), "4");
                    break;
                case 0:
                    mURL = String.format(getString(R.string.url_GetTop1CouponForPaper),
                            getOrderPrice(), "8");
                    break;
                case 3:
                    mURL = String.format(getString(R.string.url_GetTop1CouponForPaper),
                            getOrderPrice(), "2");
                    break;
                case 1:
                    break;
                default:
                    break;
            }
            return mURL;
        }

        /**
         * Any exception, including one from an empty URL, is only printed, and the coupon fields
         * keep their earlier values.
         */
        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                String conString = new HttpDownload(url).getContent();
                JSONObject resultObject = new JSONObject(conString);
                // Only S equal to 1 updates anything; a missing Data object resets the coupon to
                // none.
                int code = resultObject.optInt("S");
                if (code == 1) {
                    JSONObject dataObject = resultObject.optJSONObject("Data");
                    if (dataObject != null && !dataObject.equals("null")) {
                        couponPrice = dataObject.optDouble("CouponMoney");
                        couponId = dataObject.optInt("CouponID");
                    } else {
                        couponPrice = 0;
                        couponId = 0;
                    }

                    // The label and price are updated on the UI thread after couponPrice and
                    // couponId are set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (couponPrice == 0)
                                mCouponMoneyView.setText("");
                            else
                                mCouponMoneyView.setText("-￥" + couponPrice);
                            setMoney();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads price, discount, purchase state, expiry and the first paper id for the chosen exercise
     * type, then fills in the screen and starts the coupon lookup.
     */
    class ExamSprintRunnable implements Runnable {
        private String getExamSprintURL() {
            String mURL = "";
            // Type 1 gets an empty URL; types 2 and 3 start their query with ?, while type 0
            // appends with & after its formatted parameters.
            if (mExcerciseType == 0) {
                mURL = String.format(getString(R.string.url_exam_sprint), ExamApplication.getAccountInfo().userId, mBuySubjectId);
                mURL += "&OrderSubjectId=" + mBuySubjectId;
            } else if (mExcerciseType == 1) {

            } else if (mExcerciseType == 2) {

                mURL = String.format(getString(R.string.url_exam_upscore));
                mURL += "?OrderSubjectId=" + mBuySubjectId;
            } else if (mExcerciseType == 3) {
                mURL = String.format(getString(R.string.url_exam_lastNPaper));
                mURL += "?OrderSubjectId=" + mBuySubjectId;
            }
            return mURL;
        }

        @Override
        public void run() {
            String url = getExamSprintURL();
            try {
                String conString = new HttpDownload(url).getContent();
                JSONObject resultObject = new JSONObject(conString);
                // BuyInfo is optional; when present it replaces the subject line below.
                if (resultObject.has("BuyInfo"))
                    mBuyInfo = resultObject.getString("BuyInfo");
                int MsgCode = resultObject.optInt("MsgCode");
                boolean IsSuccess;
                if (MsgCode == 1) {
                    IsSuccess = true;
                } else {
                    IsSuccess = false;
                }
                if (IsSuccess == true) {
                    // Price and ExpireDesc are required, so a reply without them goes to the catch
                    // and closes the screen.
                    if (resultObject.has("OrderState"))
                        IsBuy = resultObject.getInt("OrderState");
                    price = resultObject.getDouble("Price");
                    expireDesc = resultObject.getString("ExpireDesc");

                    // Papers must hold at least one entry; a missing or empty array throws and
                    // closes the screen.
                    JSONArray jsonData = resultObject.optJSONArray("Papers");
                    JSONObject strdata = jsonData.getJSONObject(0);
                    mBuyExerciseId = "" + strdata.optInt("PaperId");
                    // SaleDiscount is optional and keeps its previous value when missing.
                    if (resultObject.has("SaleDiscount"))
                        mSaleDiscount = resultObject.getDouble("SaleDiscount");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMyDialog.dismiss();
                            // This first setMoney still uses the old OrderPrice; the call after
                            // OrderPrice is set below gives the correct total.
                            setMoney();
                            mTvExpire.setText(expireDesc);
                            if (IsBuy == 1) {
                                mTvCourseBuy.setText("已购买");
                                mTvCourseBuy.setBackResource(R.attr.new_wenzi_zhong);
                            } else {
                                mTvCourseBuy.setText("购买");
                                mTvCourseBuy.setBackResource(R.attr.new_wenzi_buy);
                            }
                            if (!TextUtils.isEmpty(mBuyInfo)) {
                                mSubjectName.setText(mBuyInfo);
                            } else if (!TextUtils.isEmpty(mNamePath)) {
                                mSubjectName.setText(mNamePath);
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            DecimalFormat df2 = new DecimalFormat("0.0");
                            // Example: price 200 and SaleDiscount 0.75 show the label "限时7.5折" and
                            // set mDacuPrice to 150.
                            if (mSaleDiscount == 0 || mSaleDiscount == 1) {
                                mDacuPrice = price;
                                mDacu.setVisibility(View.GONE);
                            } else {
                                mDacu.setText("限时" + df2.format(mSaleDiscount * 10) + "折");
                                mDacuPrice = (price * mSaleDiscount);
                                mDacu.setVisibility(View.VISIBLE);
                            }
                            // OrderPrice must be set before the coupon lookup starts, because that
                            // lookup puts the price into its URL.
                            OrderPrice = mDacuPrice;
                            setMoney();
                            mDacuLineMoney.setText("￥" + df.format(price));
                            mDacuLineMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            // Starting the coupon lookup here ensures it runs only after the price
                            // is known.
                            Utils.executeTask(new GetTop1CouponForPaperRunnable());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure dismisses the loading dialog, shows a message and closes the screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        MyToast.show(LiveCourseExercise2DetailDialog.this, "加载数据失败", 1000);
                        LiveCourseExercise2DetailDialog.this.finish();
                    }
                });
            }
        }
    }

    /**
     * Loads the user's balance and optional red-packet coupon, then either hides the balance
     * effect or shows the balance row.
     */
    class GetAllExamsRunnable implements Runnable {

        private String getExerciseCountURL() {
            // The URL is built from the logged-in user's id.
            String mURL = String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId);
            return mURL;
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                String conString = download.getContent();
                JSONObject resultObject = new JSONObject(conString);

                JSONObject data = resultObject.getJSONObject("UserInfo");
                // UserInfo.UserMoney is required; without it the outer catch only prints the error
                // and nothing is updated.
                elseMoney = data.getDouble("UserMoney");
                // CouponInfo is optional: the coupon is stored only after every field was read, so
                // a partial object leaves coupon null.
                try {
                    JSONObject couponInfo = resultObject.getJSONObject("CouponInfo");
                    Coupon coupon = new Coupon();
                    coupon.couponid = couponInfo.getString("CouponId");
                    coupon.couponName = couponInfo.getString("CouponName");
                    coupon.createDateFormat = couponInfo.getString("CreateDateFormat");
                    coupon.deductmoney = couponInfo.getString("DeductMoney");
                    coupon.expirationDateFormat = couponInfo.getString("ExpirationDateFormat");
                    coupon.minPayment = couponInfo.getString("MinPayment");
                    LiveCourseExercise2DetailDialog.this.coupon = coupon;
                }catch (Exception e){
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the balance is below 0.0001 and no coupon qualifies, the balance is
                        // set to 0 and the row is not revealed. mDacuPrice stays 0 until
                        // ExamSprintRunnable has finished, so a coupon with a positive minPayment
                        // counts as unusable if this runs first.
                        if(elseMoney < 0.0001&&(coupon==null||Double.parseDouble(coupon.minPayment) > mDacuPrice)){
                            elseMoney = 0;
                            setMoney();
                        }else {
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
     * 购买成功弹窗
     */
    class BuySuccessDialog extends Dialog implements View.OnClickListener {
        /**
         * Message line that names the bought item using the outer title.
         */
        TextView tv_buy_msg;

        /**
         * Built in the constructor with no title bar; it ignores touches outside and wires the
         * close and continue buttons.
         */
        public BuySuccessDialog(Context context, int theme) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_pay_success);
            setCanceledOnTouchOutside(false);
            findViewById(R.id.im_close).setOnClickListener(this);
            findViewById(R.id.btn_go_live).setOnClickListener(this);
            ((TextView) findViewById(R.id.btn_go_live)).setText("继续听课");
            tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
            tv_buy_msg.setText("您已经成功" + title);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Continue closes the whole screen and then this dialog.
                case R.id.btn_go_live:
                    finish();
                    dismiss();
                    break;
                // Close dismisses only this dialog and leaves the purchase screen open.
                case R.id.im_close:
                    dismiss();

                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
