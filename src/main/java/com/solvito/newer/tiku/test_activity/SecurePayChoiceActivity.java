/*
 * Lets the user choose between WeChat Pay and Alipay for an order that arrives as a server JSON
 * string in the "post" intent extra, and then starts the chosen payment. onCreate reads the
 * tracking extras and the order, initView selects WeChat when the installed WeChat API level is
 * high enough and Alipay otherwise, and onClick keeps currentPayIndex in step with the highlighted
 * row. On submit it dispatches to payWeixin or payZhifubao. Both re-parse post on a worker thread
 * and copy partner credentials into static Keys fields before the payment SDK call. Alipay results
 * return through mHandler, and both back actions route to a dialog that can cancel the order on
 * the server using outNo.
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
import com.solvito.tiku.util.StatisticRunnable;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全支付（选择支付方式）
 * 
 */
public class SecurePayChoiceActivity extends BaseActivity implements View.OnClickListener {

	private MyDialog mMyDialog;
	private Button mBtnPaySubmit;
	/**
	 * Raw order JSON from the intent. execute and both pay paths parse it again each time rather
	 * than keeping a parsed object.
	 */
	protected String post;
	protected String duration;
	protected String time;
	protected String ordername;
	/**
	 * Order number, first set by execute. The cancel request and genProductArgs read it, so it
	 * stays null if the order JSON could not be parsed.
	 */
	protected String outNo;

	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result string, and
	 * SDK_CHECK_FLAG is accepted but does nothing.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	protected String notifyurl;
	/**
	 * initView may switch this to 1 before any tap, and the submit branch treats every value other
	 * than 1 as WeChat.
	 */
	private int currentPayIndex = 0; // 0为微信支付 1为支付宝支付
	private ColorRelativeLayout llZhifubao;
	private ColorRelativeLayout llWeixin;
	private TextView mTvSubjectMoney;
	/**
	 * Only read in onClick, and nothing in this class sets it to false, so the WeChat tap is gated
	 * by the API-level check alone.
	 */
	private boolean supportWeiXin = true;
	/**
	 * Tracking values. They keep these defaults unless the matching intent extras are present, and
	 * they go to StatisticRunnable, the static ExamApplication fields and the result Intent.
	 */
	private int NoticeId = -1;
	private int Channel = -1;
	private int SourceType = 100;

	private IWXAPI api;
	private ColorImageView secure_pay_select_weixin;
	private ColorImageView secure_pay_select_zhifubao;
	/**
	 * When mHandler receives this code, it starts the GetAccessTokenTask then GetPrepayIdTask
	 * chain.
	 */
	private static final int SUCCESS_ORDER = 3;
	private static final String TAG = "PAY_Choice";
	/**
	 * Written by genProductArgs as it builds the prepay request, so they hold the values of the
	 * most recent request.
	 */
	private String packageValue;
	private String nonceStr;
	private long timeStamp;
	private String resultInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_securepay_choice);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		// Created before execute parses the order, so it registers with whatever Keys.APP_ID holds
		// at this moment; payWeixin later overwrites Keys.APP_ID but does not recreate api.
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		// Publishes this instance through a static field on ExamApplication so that code outside
		// this class can reach the activity.
		ExamApplication.payChoiceActivity=this;
		if (getIntent().hasExtra("NoticeId")) {
			NoticeId = getIntent().getIntExtra("NoticeId", -1);
		}
		if (getIntent().hasExtra("Channel")) {
			Channel = getIntent().getIntExtra("Channel", -1);
		}
		if(getIntent().hasExtra("SourceType")){
			SourceType = getIntent().getIntExtra("SourceType", 100);
		}
		// The order matters: views must be looked up before initView attaches listeners and reads
		// the API level, and execute runs last so it may finish the activity after the UI is
		// built.
		findViewById();
		initView();
		execute();
	}

	/**
	 * Extracts the WeChat partner id and the order number from post when MsgCode is 1; any other
	 * code shows an error and closes the screen.
	 */
	private void execute() {
		try {
			post = getIntent().getStringExtra("post");
			JSONObject jsonPost = new JSONObject(post);
			int MsgCode = jsonPost.getInt("MsgCode");
			if (MsgCode == 1) {
				JSONObject objPay = jsonPost.getJSONObject("PayPartnerInfo");
				Keys.PARTNER_ID = objPay.getString("WxPartnerId");
				outNo = jsonPost.getString("OrderNo");
			} else {
				MyToast.show(SecurePayChoiceActivity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			}
		} catch (Exception e) {
			MyToast.show(SecurePayChoiceActivity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
			onBackPressed();
			e.printStackTrace();
		}
	}

	private void findViewById() {
		llZhifubao = (ColorRelativeLayout) findViewById(R.id.ll_zhifubao);
		llWeixin = (ColorRelativeLayout) findViewById(R.id.ll_weixin);

		mBtnPaySubmit = (Button) findViewById(R.id.pay_submit);
		mTvSubjectMoney = (TextView) findViewById(R.id.tv_money);

		secure_pay_select_zhifubao = (ColorImageView) findViewById(R.id.secure_pay_select_zhifubao);
		secure_pay_select_weixin = (ColorImageView) findViewById(R.id.secure_pay_select_weixin);

		setTitle("安全支付");
	}

	private void initView() {
		llZhifubao.setOnClickListener(this);
		mBtnPaySubmit.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		mTvSubjectMoney.setText("￥ " + getIntent().getStringExtra("money"));

		// Compares the installed WeChat app's reported API level with a fixed minimum; below it,
		// Alipay is preselected and currentPayIndex becomes 1.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

		if (isPaySupported) {
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
		} else {
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_zhifubao: {
				secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
				secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
				currentPayIndex = 1;
				break;
			}
			case R.id.ll_weixin: {
				// The API level is checked again on every tap instead of reusing initView's
				// result, so a change in the installed app is picked up.
				boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
				if (!supportWeiXin) {
					MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
					// The early returns skip the trackViewOnClick call at the end of onClick, so
					// each one logs the click itself first.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (!isPaySupported) {
					MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else {
					secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
					secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
					currentPayIndex = 0;
				}
				break;
			}
			case R.id.pay_submit: {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");
				// Records payment step 5 for this channel and notice on a worker thread, then
				// mirrors the tracking values into static ExamApplication fields for later
				// screens.
				Utils.executeTask(new StatisticRunnable(this, Channel, NoticeId, 5, SourceType));
				ExamApplication.StatisticRunnable_Channel =Channel;
				ExamApplication.StatisticRunnable_NoticeId =NoticeId;
				ExamApplication.StatisticRunnable_SourceType =SourceType;
				if (1 == currentPayIndex) {
					MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");
					payZhifubao();
				} else {
					MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");
					payWeixin();
				}
				break;
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Unlike the Alipay path, this shows only a toast and no progress dialog, yet the failure
	 * handler still dismisses mMyDialog.
	 */
	private void payWeixin() {
		MyToast.show(this, "支付中，请稍后", 1000);
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs on a worker thread because HttpDownload.getContent blocks. Any missing
					// key in post throws and ends in the "payment failed" toast.
					JSONObject jsonPost = new JSONObject(post);
					outNo = jsonPost.getString("OrderNo");
					ordername = jsonPost.getString("OrderName");
					time = jsonPost.getString("ExpireDesc");
					duration = jsonPost.getString("ExpireDate");
					notifyurl = jsonPost.getString("NotifyAsync");
					Keys.APP_ID = jsonPost.getJSONObject("PayPartnerInfo").getString("AppId");
					Keys.APP_SECRET = jsonPost.getJSONObject("PayPartnerInfo").getString("AppSecret");
					Keys.PARTNER_ID = jsonPost.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					Keys.APP_KEY = jsonPost.getJSONObject("PayPartnerInfo").getString("AppKey");
					Keys.PARTNER_KEY = jsonPost.getJSONObject("PayPartnerInfo").getString("PartnerKey");
					Message msg = new Message();
					// Builds the result-screen Intent now and stores it in ExamApplication.intent
					// without starting it; the WeChat outcome is not handled in this class.
					Intent intent = new Intent(SecurePayChoiceActivity.this,
							SecurePayResultActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("ordername", ordername);
					intent.putExtra("time", time);
					intent.putExtra("duration", duration);
					intent.putExtra("Channel", Channel);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType", SourceType);
					ExamApplication.intent = intent;
					// The order number goes through as an Object from opt, and the notify URL as
					// an optString, which falls back to an empty string if the key is absent.
					String urlWeiXin = getStringWeixin(jsonPost.opt("OrderNo"), jsonPost.optString("NotifyAsync"));
					Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
					HttpDownload httpDownload = new HttpDownload(urlWeiXin);
					String conString = httpDownload.getContent();
					Log.d("PAY_GET", "conString :: " + conString);
					JSONObject jsonObject = new JSONObject(conString);
					// Only MsgCode 1 with a PayPartnerInfoNew object produces a PayReq; other
					// replies are at most logged and show no message.
					if (jsonObject.optInt("MsgCode") == 1) {
						JSONObject objPay = jsonObject.optJSONObject("PayPartnerInfoNew");
						if (objPay != null) {
							// Every field is taken from the server reply, including the signature,
							// so the app only forwards a request the server has already signed.
							PayReq req = new PayReq();
							req.appId = Utils.getUTF8XMLString(objPay.optString("AppId"));
							req.partnerId = Utils.getUTF8XMLString(objPay.optString("WxPartnerId"));
							req.prepayId = Utils.getUTF8XMLString(objPay.optString("PrePayId"));
							req.nonceStr = Utils.getUTF8XMLString(objPay.optString("NonceStr"));
							req.timeStamp = Utils.getUTF8XMLString(objPay.optString("Timestamp"));
							req.packageValue = Utils.getUTF8XMLString(objPay.optString("Package"));
							req.sign = Utils.getUTF8XMLString(objPay.optString("Sign"));
							api.sendReq(req);
						} else {
							Log.d("PAY_GET", "返回错误");
						}
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(SecurePayChoiceActivity.this, "支付失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills the url_wxoderSing string resource's format placeholders with the order number first
	 * and the async notify URL second.
	 */
	protected String getStringWeixin(Object ordeerSn, String notityAsy) {
		String format = String.format(getString(R.string.url_wxoderSing), ordeerSn, notityAsy);
		return format;
	}

	/**
	 * The progress dialog is shown on the UI thread before the worker starts, and the handler or
	 * the failure branch dismisses it.
	 */
	protected void payZhifubao() {
		mMyDialog.setTextTip("支付中，请稍后");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonPost = new JSONObject(post);
					String orderno = jsonPost.getString("OrderNo");
					// The Keys fields must be filled before getNewOrderInfo, which reads
					// DEFAULT_PARTNER and DEFAULT_SELLER, and before signing, which uses PRIVATE.
					Keys.DEFAULT_PARTNER = jsonPost.getJSONObject("PayPartnerInfo").getString("PartnerId");
					Keys.DEFAULT_SELLER = jsonPost.getJSONObject("PayPartnerInfo").getString("Seller");
					Keys.PRIVATE = jsonPost.getJSONObject("PayPartnerInfo").getString("PrivateKey");
					Keys.PUBLIC = jsonPost.getJSONObject("PayPartnerInfo").getString("PublicKey");
					ordername = jsonPost.getString("OrderName");
					notifyurl = jsonPost.getString("NotifyAsync");
					time = jsonPost.getString("ExpireDesc");
					duration = jsonPost.getString("ExpireDate");
					String orderInfo = getNewOrderInfo(orderno, ordername, notifyurl,
							getIntent().getStringExtra("money"));

					String sign = URLEncoder.encode(SignUtils.sign(orderInfo, Keys.PRIVATE)); // 对订单签名
					// The final string is orderInfo, then &sign="…" with the URL-encoded
					// signature, then the sign-type pair that UiUtil.getSignType returns.
					String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
							+ UiUtil.getSignType(); // 仅需对sign 做URL编码

					// PayTask.pay blocks until the user finishes in the Alipay UI, so it runs on
					// this worker thread, and its result is handed to mHandler on the main thread.
					PayTask alipay = new PayTask(SecurePayChoiceActivity.this);
					String result = alipay.pay(payInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(SecurePayChoiceActivity.this, "支付失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	protected String getNewOrderInfo(String orderno, String ordername2, String notifyurl2,
			String money) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"";
		// Builds key="value" pairs joined by "&". For example, order number A1 and money 12.50
		// give …&out_trade_no="A1"&…&total_fee="12.50"&…, with the money string copied unchanged.
		orderInfo += Keys.DEFAULT_PARTNER;
		orderInfo += "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"";
		orderInfo += orderno;
		orderInfo += "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"";
		// Only an empty name is replaced by the app_in_name resource; a null name is appended as
		// the text "null".
		if ("".equals(ordername2)) {
			ordername2 = ExamApplication.getInstance().getString(R.string.app_in_name);
		}
		orderInfo += "(" + getString(com.umeng.umzid.R.string.app_name)+")"+ordername2;
		orderInfo += "\"";

		// 商品详情
		orderInfo += "&body=" + "\"";
		orderInfo += "("+getString(com.umeng.umzid.R.string.app_name)+"  Android手机客户端)"+ordername2;
		orderInfo += "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"";
		orderInfo += money;
		orderInfo += "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"";
		// The suffix is added before encoding, so notify URL n becomes n%3FPayType%3D100, and
		// PayType=100 tags the Alipay path (the WeChat package uses 200).
		orderInfo += URLEncoder.encode(notifyurl2 + "?PayType=100");
		orderInfo += "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"UTF-8\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 卖家支付宝帐号
		orderInfo += "&seller_id=" + "\"";
		orderInfo += Keys.DEFAULT_SELLER;
		orderInfo += "\"";

		// 设置未付款交易的超时时间，一旦超时，该笔交易就会自动被关闭。
		orderInfo += "&it_b_pay=\"1m\"";

		return orderInfo;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so the dialog and UI calls below are made on it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			new Result((String) msg.obj);
			switch (msg.what) {
				case SDK_PAY_FLAG:
					Result resultObj = new Result((String) msg.obj);
					// The dialog is dismissed for every Alipay outcome, including the 8000
					// "confirming" case, in which the screen stays open with only a toast.
					mMyDialog.dismiss();
					String resultStatus = resultObj.resultStatus;
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						MyToast.show(SecurePayChoiceActivity.this, "支付成功", Toast.LENGTH_SHORT);
						Intent intent = new Intent(SecurePayChoiceActivity.this,
								SecurePayResultActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("ordername", ordername);
						intent.putExtra("time", time);
						intent.putExtra("duration", duration);
						intent.putExtra("Channel", Channel);
						intent.putExtra("NoticeId", NoticeId);
						intent.putExtra("SourceType", SourceType);
						// On success the Intent is both stored in ExamApplication.intent and
						// started, then RESULT_OK is returned to the caller and this screen
						// finishes.
						ExamApplication.intent = intent;
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						setResult(RESULT_OK);
						finish();
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						if (TextUtils.equals(resultStatus, "8000")) {
							MyToast.show(SecurePayChoiceActivity.this, "支付结果确认中", Toast.LENGTH_SHORT);
						} else {
							// 该笔订单支付失败
							MyToast.show(SecurePayChoiceActivity.this, "支付失败", Toast.LENGTH_SHORT);
							// Only outright failures log the two failure analytics events; the
							// pending 8000 status does not.
							MobclickAgent.onEvent(SecurePayChoiceActivity.this , "V2_5_BuyFAIL");
							MobclickAgent.onEvent(SecurePayChoiceActivity.this , "V2_5_BuyFAIL_BAO");
						}
					}
					break;
				case SDK_CHECK_FLAG: {
					break;
				}
				
				case SUCCESS_ORDER: {
					GetAccessTokenTask getTokenTask = new GetAccessTokenTask();
					getTokenTask.execute();
					
					break;
				}
				default:
					break;
			}
		};
	};

	/**
	 * 获取accessToken的结果
	 * 
	 */
	private static class GetAccessTokenResult{

		/**
		 * Parses a token-endpoint reply and sets localRetCode: ERR_OK only when access_token is
		 * present, ERR_JSON for empty, error or unparsable content; it stays ERR_OTHER until
		 * parseFrom runs.
		 */
		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";
		public String accessToken;
		public int expiresIn;
		public int errCode;
		public String errMsg;
		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

		public void parseFrom(String content) {
			if (content == null || content.length() <= 0) {
				Log.e(TAG, "parseFrom fail, content is null");
				localRetCode = LocalRetCode.ERR_JSON;
				return;
			}

			try {
				JSONObject json = new JSONObject(content);
				if (json.has("access_token")) {
					// 解析正确处理
					accessToken = json.getString("access_token");
					expiresIn = json.getInt("expires_in");
					localRetCode = LocalRetCode.ERR_OK;
				} else {
					// An error reply without errcode or errmsg throws, and the catch below still
					// turns it into ERR_JSON.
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
	 * 获取accessToken任务
	 * 
	 */
	private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();

			// The query uses Keys.APP_ID and APP_SECRET as set by the most recent payWeixin run,
			// so the token matches those credentials.
			String url = String.format(
					"https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
					Keys.APP_ID, Keys.APP_SECRET);
			Log.d(TAG, "get access token");

			byte[] buf = WeiXinUtil.httpGet(url);
			// A null or empty body is reported as ERR_HTTP and never reaches parseFrom.
			if (buf == null || buf.length == 0) {
				result.localRetCode = LocalRetCode.ERR_HTTP;
				return result;
			}

			// Decodes the bytes with the platform default charset.
			String content = new String(buf);
			result.parseFrom(content);
			return result;
		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, accessToken received");
				// Chains the second step: the token is passed into GetPrepayIdTask, which must run
				// after this one because its URL needs the token.
				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(result.accessToken);
				getPrepayId.execute();
			} else {
				MyToast.show(SecurePayChoiceActivity.this, "支付失败", Toast.LENGTH_LONG);
				mMyDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}

	/**
	 * 获取预支付ID任务
	 * 
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, GetPrepayIdResult> {

		private String accessToken;

		/**
		 * Keeps the access token from GetAccessTokenTask for the prepay URL.
		 */
		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(GetPrepayIdResult result) {
			// Success hands the parsed prepay result and the shared api to UiUtil.sendPayReq; in
			// either case the progress dialog is dismissed afterwards.
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				UiUtil.sendPayReq(result, api);
			} else {
				MyToast.show(SecurePayChoiceActivity.this, "支付失败", Toast.LENGTH_LONG);
			}
			mMyDialog.dismiss();
		}

		@Override
		protected GetPrepayIdResult doInBackground(Void... params) {
			String url = String
					.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s", accessToken);
			// The request body comes from genProductArgs, which returns null if building the JSON
			// failed.
			String entity = genProductArgs();

			Log.d(TAG, "doInBackground, url = https://api.weixin.qq.com/pay/genprepay");
			Log.d(TAG, "doInBackground, entity = " + entity);

			GetPrepayIdResult result = new GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			// As with the token step, an empty HTTP reply becomes ERR_HTTP without parsing.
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
	 * Builds the prepay JSON body and, as side effects, stores nonceStr, packageValue and
	 * timeStamp in fields. Any exception is logged and yields null.
	 */
	private String genProductArgs() {
		JSONObject json = new JSONObject();

        try {
            json.put("appid", Keys.APP_ID);
            String traceId = UiUtil.getTraceId(); // 获取traceId
            json.put("traceid", traceId);
            // 生成随机串noncestr
            nonceStr = UiUtil.genNonceStr();
            json.put("noncestr", nonceStr); 

            // 生成package
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("bank_type", "WX"));
            // The title uses ordername, so one of the pay paths must already have parsed post;
            // spaces are removed before the 32-character cut.
            final String ORDER_TITLE = "(" + getString(com.umeng.umzid.R.string.app_name) + ")"
                    + ordername;
            String body = ORDER_TITLE.replaceAll(" ", "");
            if (body.length() > 32) {
                body = body.substring(0, 32); // body字段长度不能超过32
            }
            packageParams.add(new BasicNameValuePair("body", body));
            packageParams.add(new BasicNameValuePair("fee_type", "1")); // 币种，1表示人民币
            packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
            packageParams.add(new BasicNameValuePair("notify_url", notifyurl + "?PayType=200"));
            packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
            packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
            packageParams.add(new BasicNameValuePair("spbill_create_ip",
                    "196.168.1.1"));
            final String SELL_PRICE = getIntent().getStringExtra("money");
            // Converts the yuan string to whole fen by scaling by 100 and truncating: "12.5" gives
            // 1250. A null or non-numeric money extra throws and makes the method return null.
            int total_fee = (int) (Float.parseFloat(SELL_PRICE) * 100);

            String fee = "" + total_fee;
            packageParams.add(new BasicNameValuePair("total_fee", fee));

            // packageValue must be produced before the signature list, because the signature
            // covers this exact package string.
            packageValue = UiUtil.genPackage(packageParams);
            json.put("package", packageValue);

            // 生成时间戳timestamp
            timeStamp = UiUtil.genTimeStamp();
            json.put("timestamp", String.valueOf(timeStamp));

            // 生成签名app_signature
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
            signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
            signParams.add(new BasicNameValuePair("noncestr", nonceStr));
            signParams.add(new BasicNameValuePair("package", packageValue));
            signParams.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
            signParams.add(new BasicNameValuePair("traceid", traceId));
            json.put("app_signature", UiUtil.genSign(signParams));

            // add signType field
            json.put("sign_method", "sha1");
        } catch (Exception e) {
            Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }

        return json.toString();
	}
	
	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		showCancelDialog();
		
	}
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		showCancelDialog();
	}


	/**
	 * 取消订单对话框
	 */
	public void showCancelDialog(){
		// The left button only closes the dialog. The right button posts OrderNo to the
		// url_order_cancel endpoint on a worker thread, then reads MsgCode on the UI thread.
		new DialogUtils(this, 2, "是否取消订单？", new String[]{"取消", "确认"}, false,
				new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						//去取消订单
						mMyDialog.show();
						mMyDialog.setTextTip("正在取消订单，请稍后");
						// The progress dialog cannot be dismissed by the user during the request;
						// each result branch below dismisses it itself.
						mMyDialog.setCancelable(false);

						Utils.executeTask(new Runnable() {
							@Override
							public void run() {
								try {
									List<HashMap<String, String>>	parms = new ArrayList<HashMap<String, String>>();
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("key", "OrderNo");
									hashMap.put("value", outNo);
									parms.add(hashMap);
									final String post = HttpUtil
											.post(getResources().getString(R.string.url_order_cancel),
													parms);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												JSONObject json = new JSONObject(post);
												// Only MsgCode 1 closes the screen; a failed cancel
												// or an unreadable reply keeps the user here with an
												// error toast.
												if (json.getInt("MsgCode") == 1) {
													MyToast.show(SecurePayChoiceActivity.this, "订单取消成功", Toast.LENGTH_SHORT);
													finish();
													overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
												} else {
													MyToast.show(SecurePayChoiceActivity.this, "订单取消失败，请联系万能库客服", Toast.LENGTH_SHORT);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												MyToast.show(SecurePayChoiceActivity.this, "订单取消失败，请联系万能库客服", Toast.LENGTH_SHORT);
											}
											mMyDialog.dismiss();
										}
									});

								} catch (Exception e) {
									// A network or request failure opens the cancel dialog again
									// through onBackPressed so the user can retry.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											MyToast.show(SecurePayChoiceActivity.this, "取消订单失败，请确保网络连接正确", Toast.LENGTH_SHORT);
											mMyDialog.dismiss();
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
		CheckedTextView CheckedTextDone;
		Button IvBuy;
		ImageView IvGo;
		TextView TextDifficulty, TvTitle;
	}
	
}
