/*
 * Shows a payment-method chooser for an order created elsewhere and passed in as JSON under the
 * "post" extra, then pays it through Alipay or WeChat. onCreate registers the WeChat API and calls
 * execute to read the order number. initView shows the price and preselects WeChat if the
 * installed client is new enough, otherwise Alipay; currentPayIndex is 0 for WeChat and 1 for
 * Alipay. The submit button calls payWeixin, which fetches prepay fields from a server for the
 * WeChat SDK, or payZhifubao, which signs an Alipay order string on a worker and posts the result
 * to mHandler. Both write credentials from the order JSON into static Keys fields first, and every
 * back press opens a dialog that cancels the order on the server.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.UiUtil.GetPrepayIdResult;
import com.solvito.tiku.util.UiUtil.LocalRetCode;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurePayChoice3Activity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "PAY_Choice";

	private ColorRelativeLayout llZhifubao;
	private ColorRelativeLayout llWeixin;
	private Button mBtnPaySubmit;
	private String nonceStr;
	private long timeStamp;
	private String packageValue;
	private IWXAPI api;
	private String resultInfo = "";
	protected String post;
	protected String ordername;
	protected String notifyurl;
	private int money;
	protected String outNo;
	/**
	 * Message code for the Alipay result that payZhifubao's worker posts to mHandler.
	 */
	protected static final int SDK_PAY_FLAG = 1;
	private MyDialog mMyDialog;
	/**
	 * 0 selects WeChat and 1 selects Alipay; the pay_submit branch treats any value other than 1
	 * as WeChat.
	 */
	private int currentPayIndex = 0;
	private TextView mTvSubjectMoney;
	/**
	 * Checked before the client-version test when the WeChat row is tapped.
	 */
	private boolean supportWeiXin = true;
	/**
	 * mHandler message code that starts the access-token then prepay-id task chain.
	 */
	private static final int SUCCESS_ORDER = 3;
	private ColorImageView secure_pay_select_zhifubao;
	private ColorImageView secure_pay_select_weixin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
  		setContentLayout(R.layout.new_activity_securepay_choice);

  		mMyDialog = new MyDialog(this, R.style.dialog, true);

		// The API is registered with whatever Keys.APP_ID holds at this moment; payWeixin later
		// reassigns Keys.APP_ID but does not register again.
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		api.registerApp(Keys.APP_ID);

		Intent intent2 = getIntent();
		int ItemType = intent2.getIntExtra("ItemType",-1);
		// Publishes this instance through a static field of the application class, so it stays
		// reachable outside this activity.
		ExamApplication.payChoiceActivity = this;

		// Views must be bound before initView attaches listeners and queries api; execute runs
		// last because it may finish the activity.
		findViewById();
		initView();
		execute();
	}
	/**
	 * 解析传入的订单信息
	 */
	private void execute() {
		// A null extra or malformed JSON goes to the catch below. Because onBackPressed is
		// overridden, that path opens the cancel-order dialog instead of closing the screen.
		try {
			Intent intent = getIntent();
			post = intent.getStringExtra("post");
			JSONObject json = new JSONObject(post);
			int code = json.getInt("MsgCode");
			// MsgCode 1 marks a usable order: the WeChat partner id and OrderNo are kept for the
			// cancel request and the prepay arguments; any other code shows a toast and finishes.
			if(code == 1){
				JSONObject jsonObject = new JSONObject(post);
				Keys.PARTNER_ID = jsonObject.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
				outNo = json.getString("OrderNo");
				// Called on the UI thread here, so runOnUiThread runs the dismissal immediately.
				SecurePayChoice3Activity.this.runOnUiThread(new Runnable() {
					public void run() {
						mMyDialog.dismiss();
					}
				});
			}else{
				SecurePayChoice3Activity.this.runOnUiThread(new Runnable() {
					public void run() {
						MyToast.show(SecurePayChoice3Activity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
						mMyDialog.dismiss();
						SecurePayChoice3Activity.this.finish();
						overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
					}
				});
			}
			
		} catch (Exception e1) {
			SecurePayChoice3Activity.this.runOnUiThread(new Runnable() {
				public void run() {
					MyToast.show(SecurePayChoice3Activity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
					mMyDialog.dismiss();
					SecurePayChoice3Activity.this.onBackPressed();
				}
			});
			e1.printStackTrace();
		}
	}

	private void findViewById() {
		llZhifubao = (ColorRelativeLayout)findViewById(R.id.ll_zhifubao);
		llWeixin = (ColorRelativeLayout)findViewById(R.id.ll_weixin);
		mBtnPaySubmit = (Button)findViewById(R.id.pay_submit);
		mTvSubjectMoney = (TextView)findViewById(R.id.tv_money);
		secure_pay_select_zhifubao = (ColorImageView)findViewById(R.id.secure_pay_select_zhifubao);
		secure_pay_select_weixin = (ColorImageView)findViewById(R.id.secure_pay_select_weixin);
		setTitle("安全支付");
	}

	private void initView() {
		llZhifubao.setOnClickListener(this);
		mBtnPaySubmit.setOnClickListener(this);
		llWeixin.setOnClickListener(this);

		Intent intent = getIntent();
		// Price is a whole-unit int defaulting to 0; "0.00" turns 30 into "30.00", so the label
		// reads "￥ 30.00".
		money = intent.getIntExtra("Price", 0);
		DecimalFormat df = new DecimalFormat("0.00");
		String p = df.format(money);
		mTvSubjectMoney.setText("￥ " + p);
		// 微信客户端支持支付所需的最低 API 版本
		boolean b = api.getWXAppSupportAPI() >= 570425345;
		// Preselects WeChat when the client is supported; otherwise Alipay is marked and
		// currentPayIndex becomes 1, so submit never defaults to an unusable channel.
		if(b){
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
		}else{
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zhifubao:
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 1;
			break;
		case R.id.ll_weixin:
			// Re-queried on every tap, so a WeChat client installed after the screen opened is
			// still accepted.
			boolean b = api.getWXAppSupportAPI() >= 570425345;
			if(!supportWeiXin){
				MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

				// Early returns record the click themselves because they skip the tracking call at
				// the end of the method.
				return;
            }else if(!b || !supportWeiXin){
				MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

				return;
            }
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
			currentPayIndex = 0;
			break;
		case R.id.pay_submit:
			// The submit event is logged for both channels, then a channel-specific event before
			// dispatch.
			MobclickAgent.onEvent(SecurePayChoice3Activity.this, "V2_5_BuyZhiFu");
			if (currentPayIndex == 1) {
				MobclickAgent.onEvent(SecurePayChoice3Activity.this, "V2_5_BuyZhiFu_BAO");
				payZhifubao();
			} else {
				MobclickAgent.onEvent(SecurePayChoice3Activity.this, "V2_5_BuyZhiFu_WX");
				payWeixin();
			}
			break;
		}
		// Every path that reaches here records the click exactly once.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}

	protected void payWeixin(){
		MyToast.show(this, "支付中，请稍后", 1000);
		// The runnable does network I/O and moves its failure UI onto the main thread with
		// runOnUiThread.
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(post);
					outNo = json.getString("OrderNo");

					// Example: with money 30 the name is the app_paper string + "    充值元宝    30个".
					ordername = getString(R.string.app_paper)+"    充值元宝    "+money+"个";
					notifyurl = json.getString("NotifyAsync");

					// These static Keys fields are global state; genProductArgs and
					// GetAccessTokenTask read them later, so they must be set before either runs.
					Keys.APP_ID = json.getJSONObject("PayPartnerInfo").getString("AppId");
					Keys.APP_SECRET = json.getJSONObject("PayPartnerInfo").getString("AppSecret");
					Keys.PARTNER_ID = json.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					Keys.APP_KEY = json.getJSONObject("PayPartnerInfo").getString("AppKey");
					Keys.PARTNER_KEY = json.getJSONObject("PayPartnerInfo").getString("PartnerKey");

					// The result screen intent is only stored in a static field here; this method
					// never starts it.
					Intent secureIntent = new Intent(SecurePayChoice3Activity.this,SecurePayResultActivity.class);
					secureIntent.putExtra("ordername", ordername);
					secureIntent.putExtra("duration", "世界末日");
					secureIntent.putExtra("type", 1);
					secureIntent.putExtra("ExpireDesc", "世界末日");
					ExamApplication.intent = secureIntent;

					// The order number and notify URL are filled into the url_wxoderSing format
					// through getStringWeixin.
					String urlWeiXin = getStringWeixin(json.opt("OrderNo"),json.optString("NotifyAsync"));
					Log.d("PAY_GET","urlWeiXin :: "+urlWeiXin);
					HttpDownload httpGet = new HttpDownload(urlWeiXin);
					String conString = httpGet.getContent();
					Log.d("PAY_GET","conString :: "+conString);
					JSONObject jsonObject = new JSONObject(conString);
					int msgCode = jsonObject.optInt("MsgCode");
					// Only MsgCode 1 with a PayPartnerInfoNew object launches WeChat; any other
					// response just ends the runnable.
					if (msgCode == 1) {
						JSONObject payNewInfo = jsonObject.optJSONObject("PayPartnerInfoNew");
						if (payNewInfo != null) {
							// Each field the server returned is passed through
							// Utils.getUTF8XMLString, and the filled request is sent to the WeChat
							// client through api.
							PayReq payReq = new PayReq();
							payReq.appId = Utils.getUTF8XMLString(payNewInfo.optString("AppId"));
							payReq.partnerId = Utils.getUTF8XMLString(payNewInfo.optString("WxPartnerId"));
							payReq.prepayId = Utils.getUTF8XMLString(payNewInfo.optString("PrePayId"));
							payReq.nonceStr = Utils.getUTF8XMLString(payNewInfo.optString("NonceStr"));
							payReq.timeStamp = Utils.getUTF8XMLString(payNewInfo.optString("Timestamp"));
							payReq.packageValue = Utils.getUTF8XMLString(payNewInfo.optString("Package"));
							payReq.sign = Utils.getUTF8XMLString(payNewInfo.optString("Sign"));
							api.sendReq(payReq);
						} else {
							Log.d("PAY_GET","返回错误");
						}
					}
				} catch (Exception e1) {
					SecurePayChoice3Activity.this.runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(SecurePayChoice3Activity.this, "生成订单失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e1.printStackTrace();
				}
			}
		});
	}
	protected String getStringWeixin(Object orderNo, String notifyAsync) {
		// Arguments go into the format in this order: order number first, notify URL second.
		return String.format(getString(R.string.url_wxoderSing),orderNo,notifyAsync);
	}
	/**
	 * call alipay sdk pay. 调用SDK支付
	 */
	protected void payZhifubao() {
		// The progress dialog stays up until mHandler receives the SDK result and dismisses it.
		mMyDialog.setTextTip("正在处理订单，请稍后");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(post);
					String orderInfo = null;

					String outTradeNo = json.getString("OrderNo");
					// Alipay partner, seller and key pair come from the order JSON and replace the
					// static Keys values for this payment.
					Keys.DEFAULT_PARTNER = json.getJSONObject(
							"PayPartnerInfo").getString("PartnerId");

					Keys.DEFAULT_SELLER = json.getJSONObject("PayPartnerInfo")
							.getString("Seller");
					Keys.PRIVATE = json.getJSONObject("PayPartnerInfo")
							.getString("PrivateKey");
					Keys.PUBLIC = json.getJSONObject("PayPartnerInfo")
							.getString("PublicKey");

					ordername = getString(R.string.app_paper)+"    充值元宝    "+money+"个";
					String notifyurl = json.getString("NotifyAsync");

					// 订单
					orderInfo = getNewOrderInfo(outTradeNo, ordername,
							notifyurl, money + "");

					/**
					 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
					 */
					String sign = SignUtils.sign(orderInfo, Keys.PRIVATE);
					// The signature is URL-encoded because it is embedded in the quoted key=value
					// string below; the one-argument encode uses the platform default charset.
					sign = URLEncoder.encode(sign);
					// 完整的符合支付宝参数规范的订单信息
					final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
							+ getSignType();

					// 构造PayTask 对象
					PayTask alipay = new PayTask(
							SecurePayChoice3Activity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo, true);

					// The result goes through mHandler because the dialog, toasts and activity
					// navigation that follow must run on the main thread.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);

				} catch (Exception e1) {
					MyToast.show(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
				}	
			}
		});
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				mMyDialog.dismiss();
				ordername = getString(R.string.app_paper)+"    充值元宝    "+money+"个";
				// On success the result screen is started, RESULT_OK (-1) is returned with the
				// original intent, and this activity finishes.
				if (TextUtils.equals(resultStatus, "9000")) {
					MyToast.show(SecurePayChoice3Activity.this, "支付成功",
							Toast.LENGTH_SHORT);
					Intent secureIntent = new Intent(SecurePayChoice3Activity.this,SecurePayResultActivity.class);
					secureIntent.putExtra("ordername", ordername);
					secureIntent.putExtra("duration","世界末日");
					secureIntent.putExtra("type", 1);
					secureIntent.putExtra("ExpireDesc", "世界末日");
					ExamApplication.intent = secureIntent;
					SecurePayChoice3Activity.this.startActivity(secureIntent);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

					Intent intent = getIntent();
					setResult(-1, intent);
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					MyToast.show(SecurePayChoice3Activity.this, "支付结果确认中",
							Toast.LENGTH_SHORT);

				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					MyToast.show(SecurePayChoice3Activity.this, "支付失败",
							Toast.LENGTH_SHORT);
					// Failure is logged both as a general and as an Alipay-specific event.
					MobclickAgent.onEvent(SecurePayChoice3Activity.this, "V2_5_BuyFAIL");
					MobclickAgent.onEvent(SecurePayChoice3Activity.this, "V2_5_BuyFAIL_BAO");

				}
				break;
			}
			case SUCCESS_ORDER:
				// 再开一个线程生成详细订单信息
				new GetAccessTokenTask().execute();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the parsed access-token response. localRetCode starts as ERR_OTHER and becomes ERR_OK
	 * only when an access_token key is present.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public String accessToken;
		public int expiresIn; // accessToken可使用时长
		public int errCode;
		public String errMsg;

		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

		public void parseFrom(String content) {

			// Null or empty content is reported as ERR_JSON without parsing.
			if (content == null || content.length() <= 0) {
				Log.e(TAG, "parseFrom fail, content is null");

				localRetCode = LocalRetCode.ERR_JSON;

				return;
			}

			try {
				JSONObject json = new JSONObject(content);

				if (json.has("access_token")) { // success case
					accessToken = json.getString("access_token");
					expiresIn = json.getInt("expires_in");

					localRetCode = LocalRetCode.ERR_OK;
				} else {
					// An error body missing errcode or errmsg throws, and the catch still reports
					// ERR_JSON.
					errCode = json.getInt("errcode");
					errMsg = json.getString("errmsg");

					localRetCode = LocalRetCode.ERR_JSON;
				}
			} catch (Exception e) {

				localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}

	/**
	 * Fetches an access token with Keys.APP_ID and Keys.APP_SECRET in doInBackground.
	 * onPostExecute runs on the UI thread and, on success, chains GetPrepayIdTask with the token.
	 */
	private class GetAccessTokenTask extends
			AsyncTask<Void, Void, GetAccessTokenResult> {

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, accessToken received");

				new GetPrepayIdTask(result.accessToken).execute();
			} else {
				// On failure the chain stops here and the progress dialog is closed.
				MyToast.show(SecurePayChoice3Activity.this, "订单处理失败", Toast.LENGTH_LONG);
				mMyDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();

			String url = String
					.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
							Keys.APP_ID, Keys.APP_SECRET);

			Log.d(TAG, "get access token");

			byte[] buf = WeiXinUtil.httpGet(url);
			// A null or empty HTTP body is reported as ERR_HTTP and parsing is skipped.
			if (buf == null || buf.length == 0) {
				result.localRetCode = LocalRetCode.ERR_HTTP;

				return result;
			}

			// Bytes are decoded with the platform default charset.
			String content = new String(buf);
			result.parseFrom(content);

			return result;
		}
	}

	/**
	 * Posts the genProductArgs body to the prepay endpoint with the token from GetAccessTokenTask;
	 * parsing of the reply is delegated to GetPrepayIdResult.
	 */
	private class GetPrepayIdTask extends
			AsyncTask<Void, Void, GetPrepayIdResult> {

		private String accessToken;

		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected void onPostExecute(GetPrepayIdResult result) {
				// The dialog is dismissed on both outcomes, since this is the last step of the
				// chain.
				if (result.localRetCode == LocalRetCode.ERR_OK) {
					// 调起微信支付
					UiUtil.sendPayReq(result,api);
				} else {
					MyToast.show(SecurePayChoice3Activity.this, "订单处理失败", Toast.LENGTH_LONG);
				}
				mMyDialog.dismiss();

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected GetPrepayIdResult doInBackground(Void... params) {

			String url = String
					.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s",
							accessToken);
			// genProductArgs returns null if building the JSON throws.
			String entity = genProductArgs();

			Log.d(TAG, "doInBackground, url = https://api.weixin.qq.com/pay/genprepay");
			Log.d(TAG, "doInBackground, entity = " + entity);

			GetPrepayIdResult result = new GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			if (buf == null || buf.length == 0) {
				result.localRetCode = LocalRetCode.ERR_HTTP;

				return result;
			}

			String content = new String(buf);
			Log.d(TAG, "doInBackground, content = " + content);
			result.parseFrom(content);

			return result;
		}
	}

	/**
	 * Builds the prepay request JSON with fields appid, traceid, noncestr, package, timestamp,
	 * app_signature and sign_method. It also stores nonceStr, timeStamp and packageValue in
	 * fields, so each call overwrites the previous values.
	 */
	private String genProductArgs() {
		JSONObject json = new JSONObject();

		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId();
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);

			// 设置支付参数
			List<NameValuePair> packageParams = new LinkedList<>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));
			ordername = getString(R.string.app_paper)+"    充值元宝    "+money+"个";
			// Spaces are removed, then the name is cut to its first 32 characters.
			String fileName = ordername.replaceAll(" ", "");
			if (fileName.length() > 32) {
				fileName = fileName.substring(0,32);
			}
			packageParams.add(new BasicNameValuePair("body",fileName));
			packageParams.add(new BasicNameValuePair("fee_type","1"));
			packageParams.add(new BasicNameValuePair("input_charset","UTF-8"));

			// The Alipay order uses PayType=100, so the two channels' notify URLs differ only in
			// this parameter.
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl
					+ "?PayType=200"));


			packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
			packageParams.add(new BasicNameValuePair("partner",Keys.PARTNER_ID));//财付通商户号

			packageParams.add(new BasicNameValuePair("spbill_create_ip","203.0.113.1"));
			// Converts whole units to hundredths, e.g. 30 becomes "3000"; a value above 21474836
			// overflows int.
			int roundedPrice = money * 100;
			String total_fee = roundedPrice + ""; // 总金额
			packageParams.add(new BasicNameValuePair("total_fee", total_fee));

			String packageStr = UiUtil.genPackage(packageParams);
			json.put("package", packageStr);

			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));

			// 设置签名参数
			List<NameValuePair> signParams = new LinkedList<>();
			signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
			signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageStr));
			signParams.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
			signParams.add(new BasicNameValuePair("traceid", traceId));

			packageValue = packageStr;

			// 生成签名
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
	 * The body parameter carries the notify URL, while subject fills both the subject and body
	 * fields. An empty subject falls back to app_in_name, and every value is wrapped in double
	 * quotes and joined with &.
	 */
	protected String getNewOrderInfo(String outTradeNo, String subject,
			String body, String price) {
		if ("".equals(subject)) {
			subject = ExamApplication.getInstance().getString(R.string.app_in_name);
		}

		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(Keys.DEFAULT_PARTNER);
		sb.append("\"");
		sb.append("&out_trade_no=\"");
		sb.append(outTradeNo);
		sb.append("\"");
		sb.append("&subject=\"");
		sb.append(subject);
		sb.append("\"");
		sb.append("&body=\"");
		sb.append(subject);
		sb.append("\"");
		sb.append("&total_fee=\"");
		sb.append(price);
		sb.append("\"");
		sb.append("&notify_url=\"");

		// 网址需要做URL编码
		sb.append(URLEncoder.encode(body + "?PayType=100"));
		sb.append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&_input_charset=\"UTF-8\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&seller_id=\"");
		sb.append(Keys.DEFAULT_SELLER);
		sb.append("\"");

		sb.append("&it_b_pay=\"1m\"");
		return sb.toString();
	}

	/**
	 * 禁止返回键返回上一页
	 */
	@Override
	public void onBackTopPressed(){
		// Both back callbacks route to the cancel dialog, so leaving this screen always asks
		// before the order is dropped.
		MobclickAgent.onEvent(this, "BackTop");
		showCancelDialog();
	}
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		showCancelDialog();
	}
	public void showCancelDialog(){
		new DialogUtils(this, 2,"是否取消订单？",new String[]{"取消","确认"},false,new OnDialogListener(){
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}
			@Override
			public void onRightButton() {
				super.onRightButton();
				// The dialog is made non-cancelable while the request runs, so the user cannot
				// dismiss it during cancellation.
				mMyDialog.show();
				mMyDialog.setTextTip("正在取消订单，请稍后");
				mMyDialog.setCancelable(false);
				Utils.executeTask(new Runnable() {
					public void run() {
						try{
							// HttpUtil.post takes parameters as maps with "key" and "value"
							// entries; only OrderNo is sent.
							List<HashMap<String,String>> params = new ArrayList<>();
							HashMap<String,String> map_orderno = new HashMap<>();
							map_orderno.put("key", "OrderNo");
							map_orderno.put("value", outNo);
							params.add(map_orderno);
							// This local post shadows the order-JSON field of the same name.
							final String post = HttpUtil.post(getResources().getString(R.string.url_yuanbao_cancel), params);
							SecurePayChoice3Activity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject json = new JSONObject(post);
										// Only MsgCode 1 closes the screen; any other code or
										// unparsable reply keeps the order screen open with an
										// error toast.
										if(json.getInt("MsgCode") == 1){
											MyToast.show(SecurePayChoice3Activity.this, "订单取消成功",Toast.LENGTH_SHORT);
											finish();
											overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
										}else{
											MyToast.show(SecurePayChoice3Activity.this, "订单取消失败，请联系万能库客服",Toast.LENGTH_SHORT);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										MyToast.show(SecurePayChoice3Activity.this, "订单取消失败，请联系万能库客服",Toast.LENGTH_SHORT);
									}
									mMyDialog.dismiss();
								}
							});
						}catch (Exception e){
							SecurePayChoice3Activity.this.runOnUiThread(new Runnable() {
								public void run() {
									MyToast.show(SecurePayChoice3Activity.this, "取消订单失败，请确保网络连接正确",Toast.LENGTH_SHORT);
									mMyDialog.dismiss();
									// Calling onBackPressed reopens the cancel dialog, letting the
									// user retry after a network failure.
									onBackPressed();
								}
							});
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	class ViewHolder {
		TextView TvTitle;
		ImageView IvGo;
		TextView TextDifficulty;
		CheckedTextView CheckedTextDone;
		Button IvBuy;
	}
	
	/**
	 * 获取支付签名类型
	 */
	private String getSignType() {
		// Appended after the signature in payZhifubao; it is not part of the signed orderInfo.
		return "sign_type=\"RSA\"";
	}



}
