/*
 * Lets the user pay for a live or video-on-demand order by Alipay or WeChat Pay, using an order
 * JSON string passed in the "post" extra. onCreate reads the intent extras and parses that JSON
 * (execute), copying partner data into static Keys fields and deciding whether WeChat is offered.
 * It then picks a default channel from the installed WeChat API level. The submit button
 * dispatches on currentPayIndex. Alipay signs an order string on a worker thread and posts the SDK
 * result to mHandler, while WeChat fetches a server-signed request and hands it to IWXAPI. Every
 * back press opens a dialog that cancels the order on the server.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.tiku.http.HttpDownload;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全支付选择页面
 * 支付宝、微信
 **/

public class SecureLivePayChoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the same "￥ money" text as mKechengMoney; both are filled in initView from the raw
     * "money" extra.
     */
    private TextView mTvSubjectMoney;
    private static final String TAG = "PAY_Choice";

    /**
     * Selected channel: 0 is WeChat, 1 is Alipay and 2 routes to payBaidufenqi. It starts at 0,
     * and initView switches it to 1 when the installed WeChat is too old.
     */
    private int currentPayIndex = 0;

    /**
     * Cleared by execute when the order JSON has no usable WxPartnerId. It is only checked when
     * the WeChat row is tapped, which then refuses the selection with a toast.
     */
    private boolean supportWeiXin = true;
    private ColorRelativeLayout llZhifubao, llWeixin;
    private ColorImageView secure_pay_select_zhifubao;
    private ColorImageView secure_pay_select_weixin;
    private Button mBtnPaySubmit;
    /**
     * Raw order JSON from the intent. execute, payWeixin and payZhifubao each parse it again
     * rather than sharing a parsed object.
     */
    protected String post;

    /**
     * Holds the JSON's ExpireDesc (time) and ExpireDate (duration), filled by both pay paths. The
     * WeChat path forwards them to SecurePayResultActivity.
     */
    protected String time;
    protected String duration;

    protected String ordername;
    /**
     * Created and registered with Keys.APP_ID in onCreate before initView runs, because initView
     * needs it for the WeChat version check.
     */
    private IWXAPI api;

    private TextView mKechengMoney;

    // 微信支付参数变量
    private String nonceStr;
    /**
     * Like nonceStr above, these are written by genProductArgs while it builds the request. The
     * signature list then reuses exactly the values placed in the JSON body.
     */
    private long timeStamp;
    private String packageValue;
    private String resultInfo;

    /**
     * Set first by execute, then overwritten from the same JSON by each pay path. It is read by
     * OrderNoRunnable, genProductArgs and the cancel request.
     */
    protected String orderNo;
    /**
     * Base asynchronous notify URL. Alipay appends "?PayType=100" and the WeChat package appends
     * "?PayType=200", so one endpoint can tell the channels apart.
     */
    protected String notifyurl;

    /**
     * Progress dialog shown by payZhifubao and by order cancel. It is dismissed by mHandler, the
     * AsyncTasks and every failure branch.
     */
    private MyDialog mMyDialog;
    /**
     * Shown by both back handlers in place of closing the screen.
     */
    private CancelDialog mCancelDialog;


    private int InvoicePrice = 0;
    /**
     * When true, submitting also starts OrderNoRunnable before the chosen payment begins.
     */
    private boolean isHasFapiao = false;//是否开具发票


    // 判断 是单科还是全科
    private int taocanType = 0;

    /**
     * The order of steps matters. mMyDialog, api and mCancelDialog must exist before findViewById,
     * initView and execute, because initView queries api and a failing execute calls
     * onBackPressed, which shows mCancelDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_securepay_choice);
        mMyDialog = new MyDialog(SecureLivePayChoiceActivity.this, R.style.dialog, true);
        api = WXAPIFactory.createWXAPI(SecureLivePayChoiceActivity.this, Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // Publishes this instance through a static field on ExamApplication.
        ExamApplication.payChoiceActivity = this;
        mCancelDialog = new CancelDialog(SecureLivePayChoiceActivity.this);
        // Both invoice extras default to false and 0 when the caller omits them.
        isHasFapiao = getIntent().getBooleanExtra("isHasInvoice", false);
        InvoicePrice = getIntent().getIntExtra("invoicePrice", 0);

        // 判断 是单科还是全科
        if (getIntent().hasExtra("taocanType")) {
            // A value of 1 or 2 selects which Umeng event the submit button logs; any other value
            // logs neither.
            taocanType = getIntent().getIntExtra("taocanType", 0);
        }

        findViewById();
        initView();
        execute();
        // The "money" extra must be present and numeric or this line throws. For example, "68.50"
        // becomes 68.5, which later feeds the Alipay total_fee and the WeChat fen amount.
        mTotalMoney = Double.parseDouble(getIntent().getStringExtra("money"));

    }

    /**
     * 支付依赖参数
     **/
    private void execute() {
        // Only MsgCode 1 counts as a valid order. It stores WxPartnerId in the static
        // Keys.PARTNER_ID and keeps OrderNo. A missing extra, malformed JSON or missing keys land
        // in the catch block.
        try {
            post = getIntent().getStringExtra("post");
            JSONObject message = new JSONObject(post);
            int msgCode = message.getInt("MsgCode");
            if (msgCode == 1) {
                Keys.PARTNER_ID = message.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
                orderNo = message.getString("OrderNo");

                // The literal "null" is checked because a JSON null read through getString comes
                // back as that text, not as Java null.
                if (Keys.PARTNER_ID == null || Keys.PARTNER_ID.equals("null")) {
                    supportWeiXin = false;
                }
            } else {
                // A non-1 code closes the screen directly with the slide-out animation, skipping
                // the cancel dialog.
                MyToast.show(SecureLivePayChoiceActivity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
                finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                return;
            }
        } catch (Exception e) {
            MyToast.show(SecureLivePayChoiceActivity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
            // Unlike the branch above, this only opens the cancel dialog, since onBackPressed is
            // overridden; the screen stays open.
            onBackPressed();
            e.printStackTrace();
        }
    }


    /**
     * A no-argument helper that caches the views this screen needs. It sits beside the inherited
     * findViewById(int) it calls.
     */
    private void findViewById() {
        mKechengMoney = (TextView) findViewById(R.id.kecheng_money);
        llZhifubao = (ColorRelativeLayout) findViewById(R.id.ll_zhifubao);
        llWeixin = (ColorRelativeLayout) findViewById(R.id.ll_weixin);
        mBtnPaySubmit = (Button) findViewById(R.id.pay_submit);
        mTvSubjectMoney = (TextView) findViewById(R.id.tv_money);

        secure_pay_select_zhifubao = (ColorImageView) findViewById(R.id.secure_pay_select_zhifubao);
        secure_pay_select_weixin = (ColorImageView) findViewById(R.id.secure_pay_select_weixin);

        setTitle("安全支付");
    }

    private void initView() {
        // Shows the "money" extra exactly as passed, not the parsed mTotalMoney.
        mKechengMoney.setText("￥ " + getIntent().getStringExtra("money"));
        llZhifubao.setOnClickListener(this);
        mBtnPaySubmit.setOnClickListener(this);
        llWeixin.setOnClickListener(this);

        mTvSubjectMoney.setText("￥ " + getIntent().getStringExtra("money"));

        // 微信支付所需的最低 API 版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        // If WeChat meets the version threshold, WeChat is preselected and currentPayIndex keeps
        // its 0. Otherwise Alipay is highlighted and the index becomes 1.
        if (isPaySupported) {
            secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
            secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
        } else {
            secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
            secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
            currentPayIndex = 1;//如果不支持微信支付，默认选择支付宝
        }

    }

    /**
     * The two channel rows only move the highlight and currentPayIndex. Only pay_submit starts a
     * payment, and every path that reaches the end logs the click to Sensors Data.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // 支付宝支付
            case R.id.ll_zhifubao:
                // Alipay is always selectable, with no capability check.
                secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
                secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
                currentPayIndex = 1;

                break;

            // 微信支付
            case R.id.ll_weixin:

                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

                // The server-side partner check runs before the device check. Each early return
                // must log the click itself, because returning skips the tracking call at the end.
                if (!supportWeiXin) {
                    MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (!isPaySupported) {
                    MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
                secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);

                currentPayIndex = 0;

                break;

            // 支付按钮点击
            case R.id.pay_submit:

                // Course-type analytics come first, then the invoice request, then the generic and
                // channel-specific purchase events.
                if (taocanType == 1) {
                    MobclickAgent.onEvent(this, "Live_Vod_all_danke_buy_pay");
                } else if (taocanType == 2) {
                    MobclickAgent.onEvent(this, "Live_Vod_all_quanke_buy_pay");
                }
                //发票增值
                if (isHasFapiao) {
                    // Runs on a worker thread on its own. The payment below starts straight away
                    // and never reads its outcome.
                    Utils.executeTask(new OrderNoRunnable());
                }

                MobclickAgent.onEvent(SecureLivePayChoiceActivity.this, "V2_5_BuyZhiFu");
                // Dispatches on the index set by initView or the row taps. With the default 0, a
                // user who taps nothing pays by WeChat.
                if (currentPayIndex == 1) {

                    MobclickAgent.onEvent(SecureLivePayChoiceActivity.this, "V2_5_BuyZhiFu_BAO");
                    payZhifubao();
                } else if (currentPayIndex == 0) {

                    MobclickAgent.onEvent(SecureLivePayChoiceActivity.this, "V2_5_BuyZhiFu_WX");


                    payWeixin();
                } else if (currentPayIndex == 2) {
                    payBaidufenqi();
                }
                break;
            default:
                break;
        }
        // Reached after every break, so each handled click is logged exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 微信支付操作
    private void payWeixin() {
        // Shows a timed toast rather than the progress dialog; all network work happens in the
        // runnable below.
        MyToast.show(this, "支付中，请稍后", 1000);
        Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                // Reparses the order and refreshes all WeChat fields in the static Keys from
                // PayPartnerInfo. A missing key throws into the catch block, which shows "支付失败" on
                // the UI thread.
                try {
                    JSONObject message = new JSONObject(
                            post);
                    orderNo = message.getString("OrderNo");
                    ordername = message.getString("OrderName");
                    time = message.getString("ExpireDesc");

                    duration = message.getString("ExpireDate");
                    notifyurl = message.getString("NotifyAsync");

                    Keys.APP_ID = message.getJSONObject("PayPartnerInfo").getString("AppId");
                    Keys.APP_SECRET = message
                            .getJSONObject("PayPartnerInfo").getString("AppSecret");
                    Keys.PARTNER_ID = message.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
                    Keys.APP_KEY = message
                            .getJSONObject("PayPartnerInfo").getString("AppKey");
                    Keys.PARTNER_KEY = message.getJSONObject("PayPartnerInfo").getString("PartnerKey");


                    // Repeats execute's partner check on freshly parsed data, reporting on the UI
                    // thread because this code runs on a worker.
                    if (Keys.PARTNER_ID == null || Keys.PARTNER_ID.equals("null")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.show(SecureLivePayChoiceActivity.this, "暂时不支持微信支付", Toast.LENGTH_SHORT);
                                mMyDialog.dismiss();
                            }
                        });
                    } else {
                        final Message msg = new Message();
                        // Builds the result-screen intent with type 3 and the order details. It is
                        // stored in the static ExamApplication.intent and never started here.
                        Intent intent = new Intent(SecureLivePayChoiceActivity.this,
                                SecurePayResultActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("ordername", ordername);
                        intent.putExtra("time", time);
                        intent.putExtra("duration", duration);
                        ExamApplication.intent = intent;

                        // Formats the server signing URL from OrderNo and NotifyAsync, then
                        // downloads it synchronously on this worker thread.
                        String urlWeiXin = getStringWeixin(message.opt("OrderNo"), message.optString("NotifyAsync"));
                        Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);

                        String conString = new HttpDownload(urlWeiXin).getContent();

                        Log.d("PAY_GET", "conString :: " + conString);

                        JSONObject messageWeiXin = new JSONObject(conString);
                        // Only MsgCode 1 with a PayPartnerInfoNew object produces a request. Other
                        // replies end with at most a log line, with no toast and no dialog change.
                        if (messageWeiXin.optInt("MsgCode") == 1) {
                            JSONObject payInfoNew = messageWeiXin.optJSONObject("PayPartnerInfoNew");
                            if (payInfoNew != null) {
                                // Every PayReq field, including the signature, comes from the
                                // server reply after passing through Utils.getUTF8XMLString. The
                                // client signs nothing on this path.
                                PayReq req = new PayReq();
                                req.appId = Utils.getUTF8XMLString(payInfoNew
                                        .optString("AppId"));
                                req.partnerId = Utils.getUTF8XMLString(payInfoNew
                                        .optString("WxPartnerId"));
                                req.prepayId = Utils.getUTF8XMLString(payInfoNew
                                        .optString("PrePayId"));
                                req.nonceStr = Utils.getUTF8XMLString(payInfoNew
                                        .optString("NonceStr"));
                                req.timeStamp = Utils.getUTF8XMLString(payInfoNew
                                        .optString("Timestamp"));
                                req.packageValue = Utils.getUTF8XMLString(payInfoNew
                                        .optString("Package"));
                                req.sign = Utils.getUTF8XMLString(payInfoNew
                                        .optString("Sign"));

                                // Hands the request to the WeChat app; this method does not wait
                                // for the payment outcome.
                                api.sendReq(req);
                            } else {
                                Log.d("PAY_GET", "返回错误");
                            }
                        }
                    }

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(SecureLivePayChoiceActivity.this, "支付失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();

                }

            }
        });


    }

    /**
     * Fills the url_wxoderSing template with the order number and notify URL. Since the order
     * number arrives as Object, String.format uses its toString, and a null prints as "null".
     */
    protected String getStringWeixin(Object orderNostr, String notifyurl) {
        String temp = getString(R.string.url_wxoderSing);
        return String.format(temp, orderNostr, notifyurl);
    }


    // 支付宝支付操作
    protected void payZhifubao() {
        // The dialog is shown before the worker starts. It is closed either by mHandler on
        // SDK_PAY_FLAG or by the catch block below.
        mMyDialog.setTextTip("支付中，请稍后");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            public void run() {


                try {
                    JSONObject message = new JSONObject(
                            post);

                    // Copies the Alipay partner, seller and both keys into static Keys fields,
                    // then builds the order with mTotalMoney as text. For example, 68.5 gives
                    // "68.5" and 100.0 gives "100.0".
                    String orderNoZhifu = message.getString("OrderNo");
                    Keys.DEFAULT_PARTNER = message.getJSONObject("PayPartnerInfo").getString("PartnerId");
                    Keys.DEFAULT_SELLER = message.getJSONObject("PayPartnerInfo").getString(
                            "Seller");
                    Keys.PRIVATE = message.getJSONObject("PayPartnerInfo").getString("PrivateKey");
                    Keys.PUBLIC = message.getJSONObject("PayPartnerInfo").getString("PublicKey");
                    ordername = message.getString("OrderName");
                    notifyurl = message.getString("NotifyAsync");

                    time = message.getString("ExpireDesc");
                    duration = message.getString("ExpireDate");

                    String orderInfo = getNewOrderInfo(orderNoZhifu, ordername,
                            notifyurl, mTotalMoney + "");

                    // 对订单做签名
                    String sign = SignUtils.sign(orderInfo,
                            Keys.PRIVATE);
                    // 仅需对sign 做URL编码
                    sign = URLEncoder.encode(sign);

                    // 完整的符合支付宝参数规范的订单信息
                    final String payInfo = orderInfo + "&sign=\"" + sign
                            + "\"&" + UiUtil.getSignType();


                    final Message msg = new Message();

                    // PayTask.pay blocks until the Alipay flow returns, which is why the whole
                    // sequence runs inside Utils.executeTask rather than on the UI thread.
                    PayTask alipay = new PayTask(SecureLivePayChoiceActivity.this);

                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo, true);


                    // The result string goes through mHandler so that toasts, setResult and finish
                    // happen on the main thread.
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                } catch (final Exception e) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(SecureLivePayChoiceActivity.this, "支付失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Message codes for mHandler. SDK_PAY_FLAG carries the Alipay result string and SUCCESS_ORDER
     * starts the access-token chain.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;
    private static final int SUCCESS_ORDER = 3;

    /**
     * 订单总金额
     */
    private double mTotalMoney;

    /**
     * <p/>
     * 微信 支付获取 param
     */
    private String genProductArgs() {
        // Builds the JSON body for the WeChat prepay request: appid, traceid, noncestr, package,
        // timestamp, app_signature and sign_method. Any exception makes it return null, and that
        // null becomes the POST entity in GetPrepayIdTask.
        JSONObject json = new JSONObject();

        try {
            json.put("appid", Keys.APP_ID);
            String traceId = UiUtil.getTraceId(); // 获取traceId，用于追踪一次支付流程中的连续的操作
            json.put("traceid", traceId);
            nonceStr = UiUtil.genNonceStr();
            json.put("noncestr", nonceStr);

            // 生成支付请求
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("bank_type", "WX"));
            // The product name is "(" + app name + ")" + ordername with all spaces removed, then
            // cut to its first 32 characters.
            String productName = "(" + getString(com.umeng.umzid.R.string.app_name) + ")" + ordername;
            productName = productName.replaceAll(" ", "");
            // 最多保留32个字符
            if (productName.length() > 32) {
                productName = productName.substring(0, 32);
            }
            packageParams.add(new BasicNameValuePair("body", productName));
            packageParams.add(new BasicNameValuePair("fee_type", "1"));
            packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
            packageParams.add(new BasicNameValuePair("notify_url", notifyurl + "?PayType=200"));
            packageParams.add(new BasicNameValuePair("out_trade_no", orderNo));
            packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
            packageParams.add(new BasicNameValuePair("spbill_create_ip", "196.168.1.1"));
            // The amount is sent in fen as an int: 68.5 gives 6850. The cast drops any fraction of
            // a fen instead of rounding.
            String totalFee = "" + ((int) (mTotalMoney * 100));
            packageParams.add(new BasicNameValuePair("total_fee", totalFee));
            packageValue = UiUtil.genPackage(packageParams);
            json.put("package", packageValue);
            timeStamp = UiUtil.genTimeStamp();
            json.put("timestamp", String.valueOf(timeStamp));

            // 生成签名
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            // The signature list repeats appid, noncestr, package, timestamp and traceid from the
            // body, adds appkey, and keeps the keys in alphabetical order.
            signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
            signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
            signParams.add(new BasicNameValuePair("noncestr", nonceStr));
            signParams.add(new BasicNameValuePair("package", packageValue));
            signParams.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
            signParams.add(new BasicNameValuePair("traceid", traceId));
            String sign = UiUtil.genSign(signParams);
            json.put("app_signature", sign);
            json.put("sign_method", "sha1");
        } catch (Exception e) {
            Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }

        return json.toString();
    }

    /**
     * 支付宝支付订单详情
     *
     * @param orderNoZhifu 订单号
     * @param outTrade     订单名称
     * @param notifyUrl    异步通知地址
     * @param nowPrice     金额
     * @return 订单信息
     */
    protected String getNewOrderInfo(String orderNoZhifu, String outTrade,
                                     String notifyUrl, String nowPrice) {

        // Only an empty name is replaced by app_in_name; a null name is appended as the text
        // "null".
        if ("".equals(outTrade)) {
            outTrade = ExamApplication.getInstance().getString(R.string.app_in_name);
        }

        // Produces key="value" pairs joined by "&", in the form
        // partner="…"&out_trade_no="…"&subject="(app)name"… . Only notify_url is URL-encoded; the
        // other values go in as they are.
        StringBuilder sb = new StringBuilder();

        sb.append("partner=\"");
        sb.append(Keys.DEFAULT_PARTNER);
        sb.append("\"");
        sb.append("&out_trade_no=\"");
        sb.append(orderNoZhifu);
        sb.append("\"");
        sb.append("&subject=\"(");
        sb.append(getString(com.umeng.umzid.R.string.app_name));
        sb.append(")");
        sb.append(outTrade);
        sb.append("\"");
        sb.append("&body=\"(");
        sb.append(getString(com.umeng.umzid.R.string.app_name));
        sb.append("  Android手机客户端)");
        sb.append(outTrade);
        sb.append("\"");
        sb.append("&total_fee=\"");
        sb.append(nowPrice);
        sb.append("\"");
        sb.append("&notify_url=\"");
        sb.append(URLEncoder.encode(notifyUrl + "?PayType=100"));
        sb.append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&_input_charset=\"UTF-8\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&seller_id=\"");
        sb.append(Keys.DEFAULT_SELLER);
        sb.append("\"&it_b_pay=\"1m\"");

        return sb.toString();
    }


    // 获取access token
    private static class GetAccessTokenResult {
        /**
         * Holds the outcome of one token request. localRetCode stays ERR_OTHER until parseFrom or
         * the task sets it.
         */
        private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

        public String accessToken;
        public int expiresIn;
        public int errCode;
        public String errMsg;

        public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;


        public void parseFrom(String content) {

            // Null or empty content is reported as ERR_JSON, the same code as a bad reply, not
            // ERR_HTTP.
            if (content == null || content.length() <= 0) {
                Log.e(TAG, "parseFrom fail, content is null");
                localRetCode = UiUtil.LocalRetCode.ERR_JSON;
                return;
            }

            try {
                JSONObject json = new JSONObject(content);
                // A reply containing access_token counts as success. Otherwise errcode and errmsg
                // are read and the result is ERR_JSON; a missing field in either branch also ends
                // as ERR_JSON.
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
     * The first step of a two-request WeChat chain, started only from mHandler's SUCCESS_ORDER
     * case. It fetches a token with Keys.APP_ID and APP_SECRET, and on success onPostExecute
     * starts GetPrepayIdTask with that token.
     */
    private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(GetAccessTokenResult result) {

            if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
                Log.d(TAG, "onPostExecute, accessToken received");
                new GetPrepayIdTask(result.accessToken).execute();
            } else {
                MyToast.show(SecureLivePayChoiceActivity.this, "支付失败", Toast.LENGTH_LONG);
                mMyDialog.dismiss();
            }
        }

        @Override
        protected GetAccessTokenResult doInBackground(Void... params) {
            GetAccessTokenResult result = new GetAccessTokenResult();

            String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
                    Keys.APP_ID, Keys.APP_SECRET);
            Log.d(TAG, "get access token");

            byte[] buf = WeiXinUtil.httpGet(url);
            // A null or empty body is classed as ERR_HTTP before any parsing is tried.
            if (buf == null || buf.length == 0) {
                result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
                return result;
            }

            // The bytes are decoded with the platform default charset.
            String content = new String(buf);
            result.parseFrom(content);
            return result;
        }
    }

    // 获取预支付订单信息

    private class GetPrepayIdTask extends AsyncTask<Void, Void, UiUtil.GetPrepayIdResult> {

        /**
         * The token comes from the finished GetAccessTokenTask and goes into the genprepay URL.
         */
        private String accessToken;

        public GetPrepayIdTask(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(UiUtil.GetPrepayIdResult result) {
            // On ERR_OK, UiUtil.sendPayReq forwards the prepay result through this activity's api.
            // In both outcomes the progress dialog is dismissed afterwards.
            if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
                UiUtil.sendPayReq(result, api);
            } else {
                MyToast.show(SecureLivePayChoiceActivity.this, "支付失败", Toast.LENGTH_LONG);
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
            // genProductArgs runs here on the background thread; it also overwrites nonceStr,
            // packageValue and timeStamp.
            String entity = genProductArgs();

            Log.d(TAG, "doInBackground, requesting prepay id");
            Log.d(TAG, "doInBackground, entity = " + entity);

            UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

            byte[] buf = WeiXinUtil.httpPost(url, entity);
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
     * Created during construction on the UI thread, so handleMessage runs on the main thread even
     * when messages come from workers.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            Result resultInfo = new Result((String) msg.obj);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    mMyDialog.dismiss();
                    // "9000" is success: the user gets a toast, the caller gets RESULT_OK and the
                    // screen closes. "8000" only shows a pending toast and leaves the screen open.
                    // Any other status is a failure and logs two Umeng failure events.
                    String resultStatus = new Result((String) msg.obj).resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyToast.show(SecureLivePayChoiceActivity.this, "支付成功", Toast.LENGTH_SHORT);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);


                        // Tells an activity that started this one for a result that the payment
                        // succeeded.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            MyToast.show(SecureLivePayChoiceActivity.this, "支付结果确认中", Toast.LENGTH_SHORT);

                        } else {
                            // 其他值就当做支付失败
                            MyToast.show(SecureLivePayChoiceActivity.this, "支付失败", Toast.LENGTH_SHORT);
                            MobclickAgent.onEvent(SecureLivePayChoiceActivity.this, "V2_5_BuyFAIL");
                            MobclickAgent.onEvent(SecureLivePayChoiceActivity.this, "V2_5_BuyFAIL_BAO");

                        }
                    }
                    break;
                case SUCCESS_ORDER:
                    // The only place the WeChat access-token and prepay chain begins.
                    new GetAccessTokenTask().execute();
                    break;
                default:
                    break;
            }
        }

    };

    // 通知服务器需要开具发票
    class OrderNoRunnable implements Runnable {

        /**
         * On a worker thread, requests the invoice URL for the current orderNo; any network or
         * JSON error is swallowed.
         */
        @Override
        public void run() {
            String url = getSecurePayInfoURL();
            try {
                String resultStr = new HttpDownload(url).getContent();
                JSONObject json = new JSONObject(resultStr);
                int msgCode = json.getInt("MsgCode");
            } catch (Exception e) {
            }
        }

        private String getSecurePayInfoURL() {
            // Fills the url_user_need_invoice template with orderNo, so orderNo must already be
            // set by execute.
            String temp = getString(R.string.url_user_need_invoice);
            return String.format(temp, orderNo);
        }
    }


    /**
     * The toolbar back action and the system back key behave the same way: both log an event and
     * open the cancel-order dialog.
     */
    @Override
    public void onBackTopPressed() {
        MobclickAgent.onEvent(this, "BackTop");
        mCancelDialog.show();
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        mCancelDialog.show();
    }

    class ViewHolder {
        TextView TvTitle, TextDifficulty;
        CheckedTextView CheckedTextDone;
        Button IvBuy;
        ImageView IvGo;
    }

    /**
     * Full-screen confirmation for cancelling the order. The positive button posts OrderNo to the
     * cancel endpoint and closes the activity when MsgCode is 1. The negative button only hides
     * the dialog.
     */
    class CancelDialog extends Dialog implements View.OnClickListener {

        TextView tvPositive, tvNegative, tvTitle;
        Activity content;

        public CancelDialog(Activity context) {
            super(context, R.style.upgrade_dialog);
            // The window feature must be requested before setContentView, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setContentView(R.layout.new_view_dialog);
            // Touching outside does not close it, so the user must pick one of the two buttons.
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
                case R.id.btn_positive:
                    // The confirmation is swapped for a progress dialog. setCancelable(false)
                    // stops back from closing it while the request is in flight.
                    mCancelDialog.dismiss();
                    mMyDialog.show();
                    mMyDialog.setTextTip("正在取消订单，请稍后");
                    mMyDialog.setCancelable(false);
                    Utils.executeTask(new Runnable() {
                        public void run() {
                            try {
                                // The request parameters are a list of maps, each holding one
                                // "key" and one "value" entry.
                                List<HashMap<String, String>> Params = new ArrayList<HashMap<String, String>>();
                                HashMap<String, String> hashmap = new HashMap<String, String>();
                                hashmap.put("key", "OrderNo");
                                hashmap.put("value", orderNo);
                                Params.add(hashmap);
                                // This local post holds the cancel reply and hides the order JSON
                                // field of the same name.
                                final String post = HttpUtil
                                        .post(getResources()
                                                .getString(
                                                        R.string.url_Webcast_WebcastOrderCancel),
                                                Params);

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            // MsgCode 1 closes the screen with the slide-out
                                            // animation. Any other code or unparsable JSON only
                                            // shows a failure toast and leaves the order screen
                                            // open.
                                            JSONObject ret = new JSONObject(post);
                                            int msgCode = ret.getInt("MsgCode");
                                            if (msgCode == 1) {
                                                MyToast.show(SecureLivePayChoiceActivity.this, "订单取消成功", Toast.LENGTH_SHORT);
                                                finish();
                                                overridePendingTransition(R.anim.animation,
                                                        R.anim.animation_right_out);
                                            } else {
                                                MyToast.show(SecureLivePayChoiceActivity.this, "订单取消失败，请联系学易通客服", Toast.LENGTH_SHORT);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            MyToast.show(SecureLivePayChoiceActivity.this, "订单取消失败，请联系学易通客服", Toast.LENGTH_SHORT);
                                        }
                                        // Runs after both the success and failure branches, so the
                                        // progress dialog never stays up once a reply is handled.
                                        mMyDialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        MyToast.show(SecureLivePayChoiceActivity.this, "取消订单失败，请确保网络连接正确", Toast.LENGTH_SHORT);
                                        mMyDialog.dismiss();
                                        // After a network failure, onBackPressed shows the
                                        // confirmation again so the user can retry the cancel.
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


    /***
     * 百度分期
     ***/
    private void payBaidufenqi() {
    }
}
