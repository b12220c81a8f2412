/*
 * Runs checkout for one already-created order, letting the user pay it through Alipay or WeChat or
 * cancel it. The order arrives as a JSON string in the "post" intent extra. execute() checks that
 * string once, and each pay method parses it again on a worker thread. The pay methods copy the
 * order's partner credentials into the static Keys fields and fill the outNo, ordername, time,
 * duration and notifyurl fields. The Alipay result, and the alternate WeChat chain
 * (GetAccessTokenTask, then GetPrepayIdTask, then genProductArgs), come back to the main thread
 * through mHandler or AsyncTask callbacks. Back presses and stray touches all lead to
 * showCancelDialog, which cancels the order on the server before closing.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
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

public class SecureOnePayChoiceActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PAY_Choice";
	private ColorLinearLayout llZhifubao;
	private ColorLinearLayout llWeixin;
	private Button mBtnPaySubmit;
	private ImageView back_finsh;
	private TextView mTvSubjectMoney;
	/**
	 * Matches the literal what = 1 that payZhifubao puts on its result message, so mHandler treats
	 * that message as an Alipay result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * When mHandler receives this what value, it starts the access-token request followed by the
	 * prepay-id request.
	 */
	private static final int SUCCESS_ORDER = 3;
	/** 当前支付方式 0:支付宝 1:微信 */
	private int currentPayIndex = 0;
	/**
	 * execute() sets outNo, and each pay method refills the fields from the same JSON.
	 * genProductArgs reads outNo, ordername and notifyurl, so one of the pay methods must run
	 * before it.
	 */
	protected String outNo, ordername, time, duration, notifyurl;
	private MyDialog mMyDialog;
	private IWXAPI api;
	/**
	 * It is checked before the installed-version test when the WeChat row is tapped. When false,
	 * that row can never be selected.
	 */
	private boolean supportWeiXin = true;
	/**
	 * Kept as the raw string so both pay methods can parse it again on their worker threads,
	 * instead of sharing a parsed object across threads.
	 */
	protected String post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView queries api for the installed WeChat version, so api must exist
		// before findViewById() and initView() run.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_securepay_one_choice);

		// One progress dialog is reused by the Alipay, WeChat-chain and cancel flows. Each flow
		// shows it, and each success or failure branch dismisses it.
		mMyDialog = new MyDialog(this, R.style.dialog, true);

		api = WXAPIFactory.createWXAPI(SecureOnePayChoiceActivity.this,
				Keys.APP_ID);
		api.registerApp(Keys.APP_ID);

		// Publishes this instance through a static application field so other components can reach
		// the open checkout screen.
		ExamApplication.payChoiceActivity = this;

		findViewById();
		initView();
		execute();
	}

	/**
	 * Validates the order before the user can pay. MsgCode 1 stores the WeChat partner id and
	 * order number. Any other code shows an error and finishes. A missing or malformed extra, or a
	 * missing key, goes to the catch block, which opens the cancel dialog instead of closing
	 * directly.
	 */
	private void execute() {
		try {
			post = getIntent().getStringExtra("post");
			JSONObject json = new JSONObject(post);
			int code = json.getInt("MsgCode");
			if (code != 1) {
				MyToast.show(
						SecureOnePayChoiceActivity.this,
						"未知错误发生，请稍后重试",
						Toast.LENGTH_SHORT);
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			} else {
				Keys.PARTNER_ID = json.getJSONObject("PayPartnerInfo")
						.getString("WxPartnerId");
				outNo = json.getString("OrderNo");
			}
		} catch (Exception e) {
			MyToast.show(SecureOnePayChoiceActivity.this,
					"未知错误发生，请稍后重试",
					Toast.LENGTH_SHORT);
			onBackPressed();
			e.printStackTrace();
		}
	}

	/**
	 * Must run before initView, which attaches listeners to these views and writes the amount
	 * text.
	 */
	private void findViewById() {
		llZhifubao = (ColorLinearLayout) findViewById(R.id.ll_zhifubao);
		llWeixin = (ColorLinearLayout) findViewById(R.id.ll_weixin);

		mBtnPaySubmit = (Button) findViewById(R.id.pay_submit);
		mTvSubjectMoney = (TextView) findViewById(R.id.tv_money);
	}

	/**
	 * Both rows and the submit button share this activity as their click listener. Alipay stays
	 * the default because currentPayIndex starts at 0.
	 */
	private void initView() {
		llZhifubao.setOnClickListener(this);

		mBtnPaySubmit.setOnClickListener(this);
		llWeixin.setOnClickListener(this);

		// Shows the amount, then a fixed label, then the short title. For example, money "9.9" and
		// title "Math" give "9.9元约 -- Math". A missing extra shows as "null".
		mTvSubjectMoney.setText(getIntent().getStringExtra("money")
				+ "元约"
				+ " -- " + getIntent().getStringExtra("shortTitle"));

		// An older or missing WeChat only greys the two WeChat labels here. onClick is what
		// actually blocks selecting that row.
		int wxSdkVersion = api.getWXAppSupportAPI();
		boolean isPaySupported = wxSdkVersion >= TIMELINE_SUPPORTED_VERSION ? true
				: false;

		if (!isPaySupported) {
			TextView tv_weixin_name = (TextView) this
					.findViewById(R.id.tv_weixin_name);
			tv_weixin_name.setTextColor(Color.parseColor("#c8c8c8"));
			TextView tv_weixin_type = (TextView) this
					.findViewById(R.id.tv_weixin_type);
			tv_weixin_type.setTextColor(Color.parseColor("#d3d3d3"));
		}

	}

	@Override
	public void onClick(View v) {
		// Tapping a row only records the choice and swaps the highlight. Payment starts only from
		// the submit button, and the value of currentPayIndex at that moment decides which flow
		// runs.
		switch (v.getId()) {
			case R.id.pay_submit:
				// 点击确认支付
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");
				if (currentPayIndex == 0) {
					MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");
					payZhifubao();
				} else {
					MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");
					payWeixin();
				}
				break;
			case R.id.ll_zhifubao:
				llWeixin.setBackgroundResource(R.attr.pay_nor);
				llZhifubao.setBackgroundResource(R.attr.pay_select);
				currentPayIndex = 0;
				break;
			case R.id.ll_weixin:
				// Checked again on every tap, so the answer reflects whatever WeChat version is
				// installed when the row is tapped.
				int wxSdkVersion = api.getWXAppSupportAPI();
				boolean isPaySupported = wxSdkVersion >= TIMELINE_SUPPORTED_VERSION ? true
						: false;
				if (!supportWeiXin) {
					MyToast.show(getApplicationContext(),
							"暂时不支持微信支付",
							Toast.LENGTH_SHORT);
					// The early returns skip the tracking call at the end of the method, so each
					// one makes that call itself.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (!isPaySupported) {
					MyToast.show(getApplicationContext(),
							"您的手机不支持微信支付,检查是否安装微信",
							Toast.LENGTH_SHORT);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				llWeixin.setBackgroundResource(R.attr.pay_select);
				llZhifubao.setBackgroundResource(R.attr.pay_nor);
				currentPayIndex = 1;
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Shows only a toast, not the progress dialog, then works on a worker thread. It overwrites
	 * every WeChat key in Keys from PayPartnerInfo, asks the server for a signed payment request,
	 * and hands that request to the WeChat app.
	 */
	private void payWeixin() {
		MyToast.show(SecureOnePayChoiceActivity.this,
				"支付中，请稍后", 1000);
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					final JSONObject json = new JSONObject(post);
					outNo = json.getString("OrderNo");
					ordername = json.getString("OrderName");
					time = json.getString("ExpireDesc");
					duration = json.getString("ExpireDate");
					notifyurl = json.getString("NotifyAsync");
					Keys.APP_ID = json.getJSONObject("PayPartnerInfo")
							.getString("AppId");
					Keys.APP_SECRET = json.getJSONObject("PayPartnerInfo")
							.getString("AppSecret");
					Keys.PARTNER_ID = json.getJSONObject("PayPartnerInfo")
							.getString("WxPartnerId");
					Keys.APP_KEY = json.getJSONObject("PayPartnerInfo")
							.getString("AppKey");
					Keys.PARTNER_KEY = json.getJSONObject("PayPartnerInfo")
							.getString("PartnerKey");

					Message mMessage = new Message();
					Intent resultIntent = new Intent(
							SecureOnePayChoiceActivity.this,
							SecurePayResultActivity.class);
					resultIntent.putExtra("type", 3);
					resultIntent.putExtra("ordername", ordername);
					resultIntent.putExtra("time", time);
					resultIntent.putExtra("duration", duration);
					// The result-screen intent is stored application-wide rather than started
					// here, carrying type 3 and the order's name and expiry details.
					ExamApplication.intent = resultIntent;
					String urlWeiXin = getStringWeixin(
							json.opt("OrderNo"), json.optString("NotifyAsync"));
					Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
					// A blocking network read, which is why this whole method body runs through
					// Utils.executeTask.
					String conString = new HttpDownload(urlWeiXin).getContent();
					Log.d("PAY_GET", "conString :: " + conString);
					JSONObject json2 = new JSONObject(conString);
					int code = json2.optInt("MsgCode");
					// Only MsgCode 1 with a PayPartnerInfoNew object reaches sendReq. Any other
					// reply is logged at most, and the user sees nothing further.
					if (code == 1) {
						JSONObject jsonData = json2
								.optJSONObject("PayPartnerInfoNew");
						if (jsonData != null) {
							PayReq req = new PayReq();
							// Each of the seven server values goes through Utils.getUTF8XMLString
							// before it is set on the PayReq.
							req.appId = Utils.getUTF8XMLString(jsonData
									.optString("AppId"));
							req.partnerId = Utils.getUTF8XMLString(jsonData
									.optString("WxPartnerId"));
							req.prepayId = Utils.getUTF8XMLString(jsonData
									.optString("PrePayId"));
							req.nonceStr = Utils.getUTF8XMLString(jsonData
									.optString("NonceStr"));
							req.timeStamp = Utils.getUTF8XMLString(jsonData
									.optString("Timestamp"));
							req.packageValue = Utils.getUTF8XMLString(jsonData
									.optString("Package"));
							req.sign = Utils.getUTF8XMLString(jsonData
									.optString("Sign"));

							api.sendReq(req);
						} else {
							Log.d("PAY_GET", "返回错误");
						}

					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							MyToast.show(SecureOnePayChoiceActivity.this,
									"支付失败",
									Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills the url_wxoderSing template with the order number first and the notify URL second, so
	 * the template's placeholders must follow that order.
	 */
	protected String getStringWeixin(Object OrderNo, String notifyurl2) {
		return String.format(getString(R.string.url_wxoderSing), OrderNo,
				notifyurl2);
	}

	/**
	 * The dialog is shown on the UI thread before the worker starts. The SUCCESS-flag handler in
	 * mHandler dismisses it on success, and the catch block dismisses it on failure.
	 */
	protected void payZhifubao() {
		mMyDialog.setTextTip("支付中，请稍后");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(post);
					// This local outNo hides the field, so the Alipay flow leaves the field as
					// execute() set it.
					String outNo = json.getString("OrderNo");
					Keys.DEFAULT_PARTNER = json.getJSONObject("PayPartnerInfo")
							.getString("PartnerId");
					Keys.DEFAULT_SELLER = json.getJSONObject("PayPartnerInfo")
							.getString("Seller");
					Keys.PRIVATE = json.getJSONObject("PayPartnerInfo")
							.getString("PrivateKey");
					Keys.PUBLIC = json.getJSONObject("PayPartnerInfo")
							.getString("PublicKey");
					ordername = json.getString("OrderName");
					notifyurl = json.getString("NotifyAsync");
					time = json.getString("ExpireDesc");
					duration = json.getString("ExpireDate");

					// Needs Keys.DEFAULT_PARTNER and Keys.DEFAULT_SELLER set first, which the
					// lines above do. The amount passed in is the raw "money" intent extra.
					String orderInfo = getNewOrderInfo(outNo, ordername,
							notifyurl, getIntent().getStringExtra("money"));

					// 对订单做RSA 签名
					String sign = SignUtils.sign(orderInfo, Keys.PRIVATE);
					// 仅需对sign 做URL编码
					sign = URLEncoder.encode(sign);

					// 完整的符合支付宝参数规范的订单信息
					final String payInfo = orderInfo + "&sign=\"" + sign
							+ "\"&" + UiUtil.getSignType();

					// PayTask.pay blocks until the Alipay flow ends and returns its result string,
					// so it must stay on this worker thread.
					String strret = new PayTask(SecureOnePayChoiceActivity.this)
							.pay(payInfo, true);
					// 处理交易结果

					Message mpay = new Message();
					// The value 1 equals SDK_PAY_FLAG. Sending through mHandler moves the handling
					// of the result back to the main thread.
					mpay.what = 1;
					mpay.obj = strret;
					mHandler.sendMessage(mpay);
				} catch (Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							MyToast.show(SecureOnePayChoiceActivity.this,
									"支付失败",
									Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	/** 支持微信支付所需的最低微信 API 版本 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x22000001;

	/**
	 * result handler 回调结果处理*
	 */
	Handler mHandler = new Handler() {
		// The handler is created during field initialisation, which happens on the main thread, so
		// it runs on the main looper and can touch the UI. Every message's obj is parsed as an
		// Alipay result before the switch checks what.
		@Override
		public void handleMessage(Message msg) {
			com.solvito.alipay.Result result = new com.solvito.alipay.Result(
					(String) msg.obj);
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					mMyDialog.dismiss();
					String num = new com.solvito.alipay.Result((String) msg.obj).resultStatus;
					// Only "9000" closes the screen, with RESULT_OK. "8000" dismisses the dialog
					// but leaves the screen open. Every other status counts as a failure and is
					// recorded in analytics.
					if (TextUtils.equals(num, "9000")) {
						MyToast.show(SecureOnePayChoiceActivity.this,
								"支付成功",
								Toast.LENGTH_SHORT);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
						setResult(Activity.RESULT_OK);
						finish();
						// "9000"代表支付成功, 非"9000"则代表可能支付失败
					} else if (TextUtils.equals(num, "8000")) {
						MyToast.show(SecureOnePayChoiceActivity.this,
								"支付结果确认中",
								Toast.LENGTH_SHORT);
					} else {
						// 其他值就可以判断为支付失败,包括用户主动取消支付,或者系统返回的错误
						MyToast.show(SecureOnePayChoiceActivity.this,
								"支付失败",
								Toast.LENGTH_SHORT);
						MobclickAgent.onEvent(SecureOnePayChoiceActivity.this,
								"V2_5_BuyFAIL");
						MobclickAgent.onEvent(SecureOnePayChoiceActivity.this,
								"V2_5_BuyFAIL_BAO");
					}
					break;
				}
				case SUCCESS_ORDER: {
					// 获取accesskey
					new GetAccessTokenTask().execute();
					break;
				}
				default:
					break;
			}
		};
	};

	/**
	 * create the order info. 创建订单信息
	 */
	protected String getNewOrderInfo(String outTradeNo, String orderName,
			String notifyurl, String price) {
		// Only an exact empty name falls back to the app name. A null name fails this test, so
		// "null" would be written into subject and body.
		if ("".equals(orderName)) {
			orderName = ExamApplication.getInstance().getString(
					R.string.app_in_name);
		}
		// Every value is wrapped in double quotes and the pairs are joined with "&". For example,
		// out_trade_no A1 with price 9.9 yields ...&out_trade_no="A1"&...&total_fee="9.9"....
		String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\""; // 合作者
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\""; // 商户订单号
		orderInfo += "&subject="
				+ "\""
				+ "("
				+ ExamApplication.getInstance().getString(R.string.app_in_name)
				+ ")" + orderName + "\""; // 商品名称
		orderInfo += "&body="
				+ "\""
				+ "("
				+ ExamApplication.getInstance().getString(R.string.app_in_name)
				+ "  Android手机客户端)" + orderName + "\""; // 商品描述

		orderInfo += "&total_fee=" + "\"" + price + "\""; // 商品金额
		orderInfo += "&notify_url="
				+ "\""
				+ URLEncoder.encode(notifyurl + "?PayType=100") + "\"";

		// 回调地址 notifyurl
		orderInfo += "&service=\"mobile.securitypay.pay\""; // 接口名称，
		// 固定值
		orderInfo += "&_input_charset=\"UTF-8\""; // 参数编码， 固定值
		orderInfo += "&payment_type=\"1\""; // 支付类型， 固定值
		orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\""; // 账号ID
		orderInfo += "&it_b_pay=\"1m\""; // 未付款交易的超时时间
		return orderInfo;
	}

	/**
	 * Any touch that no child view consumes opens the cancel dialog. Returning true consumes the
	 * event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		onBackTopPressed();
		return true;
	}

	/**
	 * Holds the outcome of one token request. localRetCode stays ERR_OTHER until the HTTP check or
	 * parseFrom sets it.
	 */
	private static class GetAccessTokenResult {
		private final static String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";
		public String accessToken;
		public int expiresIn;
		public int errCode;

		public String errMsg;

		public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;

		public void parseFrom(String content) {
			// Null or empty content is reported as ERR_JSON, the same as a parse failure, not as
			// ERR_HTTP.
			if (content == null || content.length() <= 0) {
				Log.e(TAG,
						"parseFrom fail, content is null");
				localRetCode = UiUtil.LocalRetCode.ERR_JSON;
				return;
			}
			try {
				JSONObject json = new JSONObject(content);
				// Success is decided only by the presence of access_token. Otherwise errcode and
				// errmsg are read, and if either is missing the catch below still sets ERR_JSON.
				if (json.has("access_token")) {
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
	 * Fetches a WeChat access token using the Keys.APP_ID and Keys.APP_SECRET last written by
	 * payWeixin. On success it starts GetPrepayIdTask; on failure it shows a toast and dismisses
	 * the dialog.
	 */
	private class GetAccessTokenTask extends
			AsyncTask<Void, Void, GetAccessTokenResult> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				Log.d(TAG,
						"onPostExecute, accessToken received");
				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
						result.accessToken);
				getPrepayId.execute();
			} else {
				MyToast.show(SecureOnePayChoiceActivity.this,
						"支付失败", Toast.LENGTH_LONG);
				mMyDialog.dismiss();
			}
		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();

			String url = String
					.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
							Keys.APP_ID, Keys.APP_SECRET);
			Log.d(TAG,
					"get access token");

			// An empty or missing body is reported as ERR_HTTP before any parsing. Non-empty bytes
			// are decoded with the platform default charset.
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
	 * Posts the JSON from genProductArgs together with the token. It hands a successful result to
	 * UiUtil.sendPayReq, and it dismisses the progress dialog whatever the outcome.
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

			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				UiUtil.sendPayReq(result, api);
			} else {
				MyToast.show(SecureOnePayChoiceActivity.this,
						"支付失败", Toast.LENGTH_LONG);
			}

			mMyDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected UiUtil.GetPrepayIdResult doInBackground(Void... params) {

			// genProductArgs runs here on the background thread and writes the nonceStr,
			// packageValue and timeStamp fields.
			String url = String
					.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s",
							accessToken);
			String entity = genProductArgs();

			Log.d(TAG,
					"doInBackground, url = https://api.weixin.qq.com/pay/genprepay");
			Log.d(TAG,
					"doInBackground, entity = " + entity);

			UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			if (buf == null || buf.length == 0) {
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
				return result;
			}

			String content = new String(buf);
			Log.d(TAG,
					"doInBackground, content = " + content);
			result.parseFrom(content);
			return result;
		}
	}

	/**
	 * Written by genProductArgs so the same nonce, package and timestamp go into both the request
	 * JSON and its signature.
	 */
	private String packageValue;
	private String nonceStr;
	private long timeStamp;

	/**
	 * 创建获得预付款ID
	 * */
	private String genProductArgs() {
		// Any exception, such as a money extra that is missing or not numeric, is caught, and then
		// null is returned instead of JSON.
		JSONObject json = new JSONObject();
		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId(); // 获取traceId，供调试用
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);

			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));
			// The body is the bracketed app name followed by the order name, with all spaces
			// removed and cut to 32 characters. For example, "(App) Unit 1" becomes "(App)Unit1".
			String body = "(" + getString(com.umeng.umzid.R.string.app_name) + ")" + ordername;
			body = body.replaceAll(" ","");//去除空格。
			if (body.length() > 32) {
				body = body.substring(0, 32);
			}
			packageParams.add(new BasicNameValuePair("body", body));
			packageParams.add(new BasicNameValuePair("fee_type", "1"));
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			// 通知地址
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl + "?PayType=200"));
			// outNo is the field set by execute() and payWeixin, not the local variable in
			// payZhifubao.
			packageParams.add(new BasicNameValuePair("out_trade_no", outNo)); // 商户订单号
			packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
			packageParams
					.add(new BasicNameValuePair("spbill_create_ip", "203.0.113.1"));
			// 金额以分为单位，四舍五入避免浮点误差
			int price = Math.round(Float.parseFloat(getIntent().getStringExtra(
					"money")) * 100);
			// The amount is in cents. For example, "9.99" gives 9.99f * 100, about 999.0, which
			// rounds to 999; "0.1" gives 10.
			packageParams.add(new BasicNameValuePair("total_fee", price + ""));
			// The generated package string is stored first, so the identical value is placed in
			// the JSON and also in signParams below.
			packageValue = UiUtil.genPackage(packageParams);
			json.put("package", packageValue);
			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));

			// The signed pairs are listed in alphabetical key order, and the same nonce, package,
			// timestamp and trace id are reused from the request body above.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
			signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageValue));
			signParams.add(new BasicNameValuePair("timestamp", String
					.valueOf(timeStamp)));
			signParams.add(new BasicNameValuePair("traceid", traceId));

			json.put("app_signature", UiUtil.genSign(signParams));
			json.put("sign_method", "sha1");
		} catch (Exception e) {
			Log.e(TAG,
					"genProductArgs fail, ex = " + e.getMessage());
			return null;
		}

		return json.toString();
	}

	/**
	 * Both the top back control and the system back key only open the cancel dialog. The screen
	 * closes only after a cancel that succeeds, a successful Alipay payment, or execute()'s
	 * rejection branch.
	 */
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
	 * The left button adds nothing beyond the base listener, so the order stays open. The right
	 * button posts OrderNo to the cancel endpoint on a worker thread and applies the reply on the
	 * UI thread.
	 */
	public void showCancelDialog() {
		new DialogUtils(this, 2, "是否取消订单？", new String[] { "取消", "确认" },
				false, new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						mMyDialog.show();
						mMyDialog.setTextTip("正在取消订单，请稍后");
						// The shared progress dialog stays non-cancelable after this, including
						// later payment attempts that reuse it.
						mMyDialog.setCancelable(false);
						Utils.executeTask(new Runnable() {
							@Override
							public void run() {
								try {
									List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("key", "OrderNo");
									map.put("value", outNo);
									list.add(map);
									// The reply is read into a local named post, which hides the
									// field. The order JSON in the field is left untouched.
									final String post = HttpUtil
											.post(getResources().getString(
													R.string.url_Zhibo_ZhiboOrderCancel),
													list);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {

												JSONObject json = new JSONObject(
														post);
												int code = json
														.getInt("MsgCode");
												// Only MsgCode 1 closes the screen. Any other code,
												// or a reply that is not JSON, shows a failure toast
												// and leaves the order screen open.
												if (code == 1) {
													MyToast.show(
															SecureOnePayChoiceActivity.this,
															"订单取消成功",
															Toast.LENGTH_SHORT);
													finish();
													overridePendingTransition(
															R.anim.animation,
															R.anim.animation_right_out);
												} else {
													MyToast.show(
															SecureOnePayChoiceActivity.this,
															"订单取消失败，请联系题海通客服",
															Toast.LENGTH_SHORT);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												MyToast.show(
														SecureOnePayChoiceActivity.this,
														"订单取消失败，请联系题海通客服",
														Toast.LENGTH_SHORT);
											}
											mMyDialog.dismiss();
										}
									});

								} catch (Exception e) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											MyToast.show(
													SecureOnePayChoiceActivity.this,
													"取消订单失败，请确保网络连接正确",
													Toast.LENGTH_SHORT);
											mMyDialog.dismiss();
											// After a network failure the cancel dialog opens
											// again, so the user can retry the cancel or dismiss
											// it.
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

	/**
	 * Plain holder of list-row view references, with no behavior of its own.
	 */
	class ViewHolder {
		TextView TvTitle, TextDifficulty;
		CheckedTextView CheckedTextDone;
		Button IvBuy;
		ImageView IvGo;

	}

}
