/*
 * Lets the user pay for an order whose server reply arrives as the JSON "post" intent extra, along
 * with a "money" amount, using either Alipay or WeChat Pay. onCreate checks that JSON and marks a
 * default method based on whether the installed WeChat supports payment. onClick records the
 * chosen method in currentPayIndex. Submitting runs payZhifubao or payWeixin on a worker through
 * Utils.executeTask; both copy merchant fields from the JSON into static Keys fields before
 * building a request. Alipay results return through mHandler on the main thread, and WeChat
 * requests go to IWXAPI.sendReq. Back presses open CancelDialog, which can cancel the order on the
 * server and close the screen.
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
import android.view.Window;
import android.view.WindowManager;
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

public class SecureOnePayChoiceActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "PAY_Choice";

	/**
	 * WeChat SDK handle, created in onCreate before initView because initView and onClick query
	 * its supported API level through it, and payWeixin and GetPrepayIdTask send requests with it.
	 */
	private IWXAPI api;
	/**
	 * Confirmation dialog that both back handlers show instead of closing the screen.
	 */
	private CancelDialog mCancelDialog;
	/**
	 * Progress dialog shared by the Alipay path, the token chain and order cancellation; each of
	 * those dismisses it on its end states.
	 */
	private MyDialog mMyDialog;
	private ColorRelativeLayout llZhifubao;
	private ColorImageView secure_pay_select_zhifubao;
	private ColorRelativeLayout llWeixin;
	private ColorImageView secure_pay_select_weixin;
	private Button mBtnPaySubmit;
	private TextView mTvSubjectMoney;
	/**
	 * 0 sends a submit to payZhifubao and any other value to payWeixin; onClick sets 0 for the
	 * Alipay row and 1 for the WeChat row.
	 */
	private int currentPayIndex = 0;
	/**
	 * Set together with nonceStr by genProductArgs and reused within the same call, so the values
	 * signed match the values placed in the JSON body.
	 */
	private long timeStamp;
	private String nonceStr;
	/**
	 * When false, tapping the WeChat row only shows a toast and leaves the selection as it is.
	 */
	private boolean supportWeiXin = true;

	/**
	 * Order details read from the post JSON by the payment runnables; outNo is also set in execute
	 * and read by genProductArgs and the cancel request.
	 */
	protected String ordername;
	protected String outNo;
	protected String time;
	protected String notifyurl;
	protected String post;
	protected String duration;
	private String resultInfo;
	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result string, SUCCESS_ORDER
	 * starts the token and prepay-id task chain, and SDK_CHECK_FLAG is ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SUCCESS_ORDER = 3;
	private String packageValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_securepay_choice);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		// Created and registered before initView runs, since initView reads the WeChat API level
		// through it.
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		// Publishes this instance through a static field on ExamApplication.
		ExamApplication.payChoiceActivity = this;
		mCancelDialog = new CancelDialog(this);
		findViewById();
		initView();
		execute();
	}

	/**
	 * Checks the order JSON from the "post" extra: MsgCode 1 keeps the screen open and records the
	 * WeChat partner id and order number; any other code finishes the screen with a toast.
	 */
	private void execute() {
		try {
			post = getIntent().getStringExtra("post");
			JSONObject jsonData = new JSONObject(post);
			int MsgCode = jsonData.getInt("MsgCode");
			if (MsgCode == 1) {
				JSONObject paypartner = jsonData.getJSONObject("PayPartnerInfo");
				// Written into static Keys before any payment starts.
				Keys.PARTNER_ID = paypartner.getString("WxPartnerId");
				outNo = jsonData.getString("OrderNo");
			} else {
				MyToast.show(this, "未知错误发生，请稍后重试",Toast.LENGTH_SHORT);
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			}
		} catch (Exception e) {
			MyToast.show(this, "未知错误发生，请稍后重试",Toast.LENGTH_SHORT);
			onBackPressed();
			e.printStackTrace();
		}
	}

	/**
	 * Must run before initView, which attaches listeners to these views.
	 */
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
		// The money extra is shown as given with a yuan sign; the same string is later sent to
		// Alipay and parsed as the WeChat fee.
		mTvSubjectMoney.setText("￥ "
				+ getIntent().getStringExtra("money"));
		int wxSdkVersion = api.getWXAppSupportAPI();
		// minimum WeChat API level with payment support
		boolean supportWxPay = wxSdkVersion >= 570425345;
		if (supportWxPay) {
			secure_pay_select_weixin
					.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao
					.setImageRes(R.attr.new_secure_pay_select_nor);
		} else {
			secure_pay_select_weixin
					.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao
					.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 1;
		}
	}

	/**
	 * Row clicks only change the selection markers and currentPayIndex; nothing is sent until the
	 * submit button is pressed.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_zhifubao:
			secure_pay_select_weixin
					.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao
					.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 0;
			break;
		case R.id.ll_weixin:
			// The WeChat API level is rechecked on every tap, so installing or updating WeChat
			// while this screen is open takes effect.
			int wxSdkVersion = api.getWXAppSupportAPI();
			boolean supportWxPay = wxSdkVersion >= 570425345;
			if (!supportWeiXin) {
				MyToast.show(getApplicationContext(),"暂时不支持微信支付",Toast.LENGTH_SHORT);
			} else {
				if (supportWxPay) {
					secure_pay_select_weixin
							.setImageRes(R.attr.new_secure_pay_select_pre);
					secure_pay_select_zhifubao
							.setImageRes(R.attr.new_secure_pay_select_nor);
					currentPayIndex = 1;
				} else {
					MyToast.show(getApplicationContext(),"您的手机不支持微信支付,检查是否安装微信",Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.pay_submit:
			// Every submit is counted first, then a per-method event is logged before that payment
			// starts.
			MobclickAgent.onEvent(SecureOnePayChoiceActivity.this,
					"V2_5_BuyZhiFu");
			if (currentPayIndex == 0) {
				MobclickAgent.onEvent(SecureOnePayChoiceActivity.this,
						"V2_5_BuyZhiFu_BAO");
				payZhifubao();
			} else {
				MobclickAgent.onEvent(SecureOnePayChoiceActivity.this,
						"V2_5_BuyZhiFu_WX");
				payWeixin();
			}
			break;
		default:
			break;
		}
		// Runs for every click, including ids the switch ignores.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Shows only a toast, not mMyDialog, at the start; the download and parsing run off the main
	 * thread.
	 */
	private void payWeixin() {
		MyToast.show(SecureOnePayChoiceActivity.this,
				"支付中，请稍后", 1000);
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// Re-parses the order JSON and copies the WeChat credentials into static Keys
					// fields, which genProductArgs and GetAccessTokenTask read later.
					JSONObject jsonData = new JSONObject(post);
					outNo = jsonData.getString("OrderNo");
					ordername = jsonData.getString("OrderName");
					time = jsonData.getString("ExpireDesc");
					duration = jsonData.getString("ExpireDate");
					notifyurl = jsonData.getString("NotifyAsync");

					JSONObject paypartner = jsonData
							.getJSONObject("PayPartnerInfo");
					Keys.APP_ID = paypartner.getString("AppId");
					Keys.APP_SECRET = paypartner.getString("AppSecret");
					Keys.PARTNER_ID = paypartner.getString("WxPartnerId");
					Keys.APP_KEY = paypartner.getString("AppKey");
					Keys.PARTNER_KEY = paypartner.getString("PartnerKey");

					Message msg = new Message();
					// The result-screen intent is built but not started here; it is stored in
					// ExamApplication.intent with type 3 and the order name and expiry fields.
					Intent intent = new Intent(SecureOnePayChoiceActivity.this,
							SecurePayResultActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("ordername", ordername);
					intent.putExtra("time", time);
					intent.putExtra("duration", duration);
					ExamApplication.intent = intent;
					// The order number and notify URL are filled into the url_wxoderSing template
					// and fetched with HttpDownload; the request fields, including the sign, are
					// taken from that reply rather than computed locally.
					String urlWeiXin = getStringWeixin(jsonData
							.opt("OrderNo"), jsonData
							.optString("NotifyAsync"));
					Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
					HttpDownload httpDownload = new HttpDownload(urlWeiXin);
					String conString = httpDownload.getContent();
					Log.d("PAY_GET", "conString :: " + conString);
					JSONObject jsObject = new JSONObject(conString);
					int msgCode = jsObject
							.optInt("MsgCode");
					// Only MsgCode 1 with a PayPartnerInfoNew object produces a request; a missing
					// object only logs, and any other code ends the task without a toast.
					if (msgCode == 1) {
						JSONObject payInfoNew = jsObject.optJSONObject("PayPartnerInfoNew");
						if (payInfoNew != null) {
							// Each field is copied from the reply through Utils.getUTF8XMLString;
							// WeChat checks the sign against these exact values.
							PayReq request = new PayReq();
							request.appId = Utils.getUTF8XMLString(payInfoNew.optString("AppId"));
							request.partnerId = Utils.getUTF8XMLString(payInfoNew.optString("WxPartnerId"));
							request.prepayId = Utils.getUTF8XMLString(payInfoNew.optString("PrePayId"));
							request.nonceStr = Utils.getUTF8XMLString(payInfoNew.optString("NonceStr"));
							request.timeStamp = Utils.getUTF8XMLString(payInfoNew.optString("Timestamp"));
							request.packageValue = Utils.getUTF8XMLString(payInfoNew.optString("Package"));
							request.sign = Utils.getUTF8XMLString(payInfoNew.optString("Sign"));
							api.sendReq(request);
						} else {
							Log.d("PAY_GET", "返回错误");
						}
					}
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(SecureOnePayChoiceActivity.this,"支付失败",Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills the order number and notify URL, in that order, into the url_wxoderSing format string;
	 * outNo is an Object because payWeixin passes it straight from JSONObject.opt.
	 */
	protected String getStringWeixin(Object outNo, String notifyurl) {
		return (String.format(getString(R.string.url_wxoderSing), outNo,
				notifyurl));
	}

	/**
	 * Runs the Alipay SDK on a worker and hands its result string to mHandler.
	 */
	protected void payZhifubao() {
		// Stays visible until mHandler handles SDK_PAY_FLAG or the catch block runs.
		mMyDialog.setTextTip("支付中，请稍后");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonData = new JSONObject(post);
					String orderNo = jsonData.getString("OrderNo");

					// The Alipay merchant id, seller and key pair come from the order JSON; they
					// must be stored in Keys before getNewOrderInfo, which reads DEFAULT_PARTNER
					// and DEFAULT_SELLER.
					JSONObject paypartner = jsonData
							.getJSONObject("PayPartnerInfo");
					Keys.DEFAULT_PARTNER = paypartner.getString("PartnerId");
					Keys.DEFAULT_SELLER = paypartner.getString("Seller");
					Keys.PRIVATE = paypartner.getString("PrivateKey");
					Keys.PUBLIC = paypartner.getString("PublicKey");

					ordername = jsonData.getString("OrderName");
					notifyurl = jsonData.getString("NotifyAsync");
					time = jsonData.getString("ExpireDesc");
					duration = jsonData.getString("ExpireDate");
					String orderInfo = getNewOrderInfo(orderNo, ordername,
							notifyurl, getIntent()
									.getStringExtra("money"));

					// The signature covers orderInfo exactly as built, then is URL-encoded and
					// appended with the sign type; any change to orderInfo after signing would no
					// longer match it.
					String sign = SignUtils.sign(orderInfo, Keys.PRIVATE);
					sign = URLEncoder.encode(sign);
					orderInfo += "&" + "sign=" + "\"" + sign + "\"&"
							+ UiUtil.getSignType();
					// PayTask.pay blocks until the user leaves the Alipay flow, which is why this
					// runs on a worker thread; true asks the SDK to show its loading view.
					PayTask alipay = new PayTask(SecureOnePayChoiceActivity.this);
					String result = alipay.pay(orderInfo, true);
					// Sending through mHandler moves result handling back to the main thread.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);

				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(SecureOnePayChoiceActivity.this,"支付失败",Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the JSON body for the token and prepay requests. It contains a package string of
	 * order fields, a new nonce, a trace id and a timestamp, plus an app_signature over those
	 * values and appkey. It reads outNo, ordername, notifyurl and the static Keys fields, so
	 * payWeixin's parse must run first. It returns null on any failure, including a missing or
	 * non-numeric money extra.
	 */
	private String genProductArgs() {
		JSONObject json = new JSONObject();

		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId();
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);

			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));

			// The app name in parentheses plus the order name, with spaces removed and cut to 32
			// characters; a 40-character result keeps its first 32.
			String name = "(" + getString(com.umeng.umzid.R.string.app_name) + ")" + ordername;
			name = name.replaceAll(" ", "");
			if (name.length() > 32) {
				name = name.substring(0, 32);
			}
			packageParams.add(new BasicNameValuePair("body", name));
			packageParams.add(new BasicNameValuePair("fee_type", "1"));
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			// PayType=200 tags WeChat notifications; the Alipay order string uses 100.
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl + "?PayType=200"));

			packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
			packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));

			packageParams.add(new BasicNameValuePair("spbill_create_ip",
					"196.168.1.1"));

			// Converts yuan to fen by multiplying by 100, and the int cast truncates rather than
			// rounds: "12.50" gives 1250.
			String totalFee = ((int) (100 * Float.parseFloat(getIntent()
					.getStringExtra("money")))) + "";

			packageParams.add(new BasicNameValuePair("total_fee", totalFee));

			packageValue = UiUtil.genPackage(packageParams);

			json.put("package", packageValue);
			// The stored timestamp and nonce feed both the JSON body and the signature list, so
			// the two agree.
			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));

			// Parameters are listed in ascending key order; appkey is signed but never placed in
			// the body.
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
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}

		return json.toString();
	}


	 /**
	  * Builds the Alipay order string as key="value" pairs joined by &, in the fixed order that
	  * payZhifubao signs. An empty order name falls back to app_in_name; null is not replaced.
	  * Only notify_url is URL-encoded. For example, money "12.50" becomes total_fee="12.50".
	  */
	 protected String getNewOrderInfo(String outNo, String ordername,
	 String notifyurl, String money) {
	 String mOrdername = ordername;
	 if ("".equals(ordername)) {
	 mOrdername = ExamApplication.getInstance()
	 .getString(R.string.app_in_name);
	 }
	 StringBuilder sb = new StringBuilder();
	 sb.append("partner=").append("\"").append(Keys.DEFAULT_PARTNER).append("\"").append("&");
	 sb.append("out_trade_no=").append("\"").append(outNo).append("\"").append("&");
	 sb.append("subject=").append("\"").append("(").append(getString(com.umeng.umzid.R.string.app_name)).append(")").append(mOrdername).append("\"").append("&");
	 sb.append("body=").append("\"").append("(").append(getString(com.umeng.umzid.R.string.app_name)).append("  Android手机客户端").append(")").append(mOrdername).append("\"").append("&");
	 sb.append("total_fee=").append("\"").append(money).append("\"").append("&");
	 // Appends to the parameter copy, so the notifyurl field keeps its original value.
	 notifyurl += "?PayType=100";
	 sb.append("notify_url=").append("\"").append(URLEncoder.encode(notifyurl)).append("\"").append("&");
	 sb.append("service=\"mobile.securitypay.pay\"&");
	 sb.append("_input_charset=\"UTF-8\"&");
	 sb.append("payment_type=\"").append("1").append("\"").append("&");
	 sb.append("seller_id=").append("\"").append(Keys.DEFAULT_SELLER).append("\"").append("&");
	 sb.append("it_b_pay=\"1m\"");
	 return sb.toString();
	 }

	/**
	 * Created during field initialisation on the main thread, so its messages run there and may
	 * touch dialogs and finish the activity.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			// Built before the switch for every message type; the pay case builds it again from
			// the same string.
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case SDK_PAY_FLAG:
				mMyDialog.dismiss();
				resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// Status 9000 closes the screen with RESULT_OK, 8000 only shows a pending toast
				// and keeps the screen open, and anything else is logged as an Alipay failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					MyToast.show(SecureOnePayChoiceActivity.this, "支付成功", Toast.LENGTH_SHORT);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
					setResult(RESULT_OK);
					finish();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						MyToast.show(SecureOnePayChoiceActivity.this, "支付结果确认中",Toast.LENGTH_SHORT);
					} else {
						MyToast.show(SecureOnePayChoiceActivity.this,"支付失败", Toast.LENGTH_SHORT);
						MobclickAgent.onEvent(SecureOnePayChoiceActivity.this,
								"V2_5_BuyFAIL");
						MobclickAgent.onEvent(SecureOnePayChoiceActivity.this,
								"V2_5_BuyFAIL_BAO");
					}
				}
				break;
			case SDK_CHECK_FLAG:
				break;
			// Starts the token task, whose success chains into GetPrepayIdTask.
			case SUCCESS_ORDER:
				new GetAccessTokenTask().execute();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * First step of the token chain: posts genProductArgs output to the token URL and parses the
	 * reply; onPostExecute starts GetPrepayIdTask only on ERR_OK, and otherwise dismisses the
	 * dialog with a failure toast.
	 */
	private class GetAccessTokenTask extends
			AsyncTask<Void, Void, GetAccessTokenResult> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, access token received");

				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
						result.accessToken);
				getPrepayId.execute();
			} else {
				MyToast.show(SecureOnePayChoiceActivity.this,"支付失败", Toast.LENGTH_LONG);
				mMyDialog.dismiss();
			}
		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();

			String url = String.format(
					"https://api.weixin.qq.com/cgi-bin/token?"
							+ "grant_type=client_credential&appid=%s&secret=%s",
					Keys.APP_ID, Keys.APP_SECRET);
			Log.d(TAG, "get access token");

			String entity = genProductArgs();

			Log.d(TAG, "doInBackground, token request");
			Log.d(TAG, "doInBackground, entity = " + entity);

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			// A null or empty response counts as an HTTP error and is never parsed.
			if (buf == null || buf.length == 0) {
				result.localRetCode = LocalRetCode.ERR_HTTP;
				return result;
			}

			// Decoded with the platform default charset.
			String content = new String(buf);
			result.parseFrom(content);
			return result;
		}
	}

	/**
	 * Second step of the chain: posts a freshly generated body to genprepay with the access token,
	 * and on ERR_OK passes the parsed result and the WeChat api to UiUtil.sendPayReq; the progress
	 * dialog is dismissed either way.
	 */
	private class GetPrepayIdTask extends
			AsyncTask<Void, Void, GetPrepayIdResult> {
		private String accessToken;

		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetPrepayIdResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				UiUtil.sendPayReq(result, api);
			} else {
				MyToast.show(SecureOnePayChoiceActivity.this,"支付失败", Toast.LENGTH_LONG);
			}
			mMyDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected GetPrepayIdResult doInBackground(Void... params) {
			String url = String.format(
					"https://api.weixin.qq.com/pay/genprepay?access_token=%s",
					accessToken);
			// Calling genProductArgs again overwrites packageValue, nonceStr and timeStamp with
			// new values.
			String entity = genProductArgs();
			Log.d(TAG, "doInBackground, prepay request");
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
	 * Full-screen, title-less confirmation that asks whether to cancel the order and, on yes,
	 * cancels it on the server.
	 */
	class CancelDialog extends Dialog implements View.OnClickListener {
		Activity content;
		TextView tvNegative, tvPositive, tvTitle;

		public CancelDialog(Activity context) {
			super(context, R.style.upgrade_dialog);
			// Must come before setContentView, because Android rejects window features requested
			// after content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window w = this.getWindow();
			w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.new_view_dialog);
			// Outside touches don't close it, so the user has to pick a button.
			setCanceledOnTouchOutside(false);
			this.content = context;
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
				// Dismisses through the outer mCancelDialog field, which holds this same instance
				// because onCreate creates only one.
				mCancelDialog.dismiss();
				break;
			case R.id.btn_positive:
				mCancelDialog.dismiss();
				// Made non-cancelable so back can't hide the progress dialog while the cancel
				// request runs.
				mMyDialog.show();
				mMyDialog.setTextTip("正在取消订单，请稍后");
				mMyDialog.setCancelable(false);
				Utils.executeTask(new Runnable() {
					@Override
					public void run() {
						try {
							// HttpUtil.post takes a list of key/value maps; here it holds only the
							// OrderNo entry with outNo.
							List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
							HashMap<String, String> h1 = new HashMap<String, String>();
							h1.put("key", "OrderNo");
							h1.put("value", outNo);
							list.add(h1);

							final String post = HttpUtil
									.post(getResources()
											.getString(
													R.string.url_Webcast_WebcastOrderCancel),
											list);
							// The reply is parsed on the main thread: MsgCode 1 closes the screen,
							// while other codes or bad JSON show a failure toast and keep it open;
							// the progress dialog is dismissed in every case.
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										JSONObject obj = new JSONObject(post);
										int MsgCode = obj.getInt("MsgCode");
										if (MsgCode == 1) {
											MyToast.show(
													SecureOnePayChoiceActivity.this,
													"订单取消成功", Toast.LENGTH_SHORT);
											finish();
											overridePendingTransition(
													R.anim.animation,
													R.anim.animation_right_out);
										} else {
											MyToast.show(
													SecureOnePayChoiceActivity.this,
													"订单取消失败，请联系题海宝客服", Toast.LENGTH_SHORT);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										MyToast.show(
												SecureOnePayChoiceActivity.this,
												"订单取消失败，请联系题海宝客服", Toast.LENGTH_SHORT);
									}
									mMyDialog.dismiss();
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									MyToast.show(SecureOnePayChoiceActivity.this,
											"取消订单失败，请确保网络连接正确", Toast.LENGTH_SHORT);
									mMyDialog.dismiss();
									onBackPressed();
								}
							});
							e.printStackTrace();
						}
					}
				});
				break;
			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * Both back routes show the cancel dialog; the screen closes only after a successful payment,
	 * a successful cancellation, or a non-1 MsgCode in execute.
	 */
	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(SecureOnePayChoiceActivity.this, "BackTop");
		mCancelDialog.show();
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(SecureOnePayChoiceActivity.this, "BackEvent");
		mCancelDialog.show();
	}

	class ViewHolder {
		TextView TvTitle;
		Button IvBuy;
		CheckedTextView CheckedTextDone;
		TextView TextDifficulty;
		ImageView IvGo;
	}

	/**
	 * Parsed token reply; localRetCode starts at ERR_OTHER and parseFrom always replaces it.
	 */
	private static class GetAccessTokenResult {
		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";
		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;
		public String accessToken;
		public int expiresIn;
		public int errCode;
		public String errMsg;

		public void parseFrom(String content) {
			// Null or empty content is reported as ERR_JSON.
			if (content == null || content.length() <= 0) {
				Log.e(TAG, "parseFrom fail, content is null");
				localRetCode = LocalRetCode.ERR_JSON;
				return;
			}

			try {
				JSONObject json = new JSONObject(content);
				// Success needs both access_token and expires_in; if expires_in is missing, getInt
				// throws and the catch reports ERR_JSON. A reply without access_token reads
				// errcode and errmsg and is also ERR_JSON.
				if (json.has("access_token")) {
					accessToken = json.getString("access_token");
					expiresIn = json.getInt("expires_in");
					localRetCode = LocalRetCode.ERR_OK;
				} else {
					errCode = json.getInt("errcode");
					errMsg = json.getString("errmsg");
					localRetCode = LocalRetCode.ERR_JSON;
				}
			} catch (Exception e) {
				localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}
}
