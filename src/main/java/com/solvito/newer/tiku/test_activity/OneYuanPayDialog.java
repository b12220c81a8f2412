/*
 * Runs the payment step for an order already created elsewhere, shown as a dialog-styled activity.
 * The launching Intent carries a JSON string "post" (order number, name, notify URLs, partner
 * credentials) plus the price and tracking ids. execute() checks that JSON on start, and the user
 * then picks Alipay or WeChat. On submit, the chosen path re-parses "post" on a background thread
 * and copies credentials into the static Keys fields. Alipay signs an order string and runs
 * PayTask, passing the result to mHandler; WeChat asks a server for a prepay order and hands a
 * PayReq to IWXAPI. Leaving the page cancels the order by outNo.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.BaseFragmentActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeiXinUtil;
import com.solvito.tiku.view.MyDialogRed;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
 * 1 元购买后支付页面
 */
public class OneYuanPayDialog extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView mSubmit;
	private RelativeLayout zhifubao_layout, weixin_layout,ContentLayout;
	private ImageView zhifubao_checkbox, weixin_checkbox;

	// 支付方式 1.支付宝支付 2.微信支付
	private int payType = 1;
	/**
	 * Progress dialog shown while the Alipay order is processed; mHandler and the error paths
	 * dismiss it.
	 */
	private MyDialogRed mMyDialog;
	/**
	 * Handler message code that starts the access-token and prepay task chain; it differs from
	 * SDK_PAY_FLAG so handleMessage can tell them apart.
	 */
	private static final int SUCCESS_ORDER = 3;
	protected static final int SDK_PAY_FLAG = 1;
	/**
	 * Raw order JSON from the "post" extra. It is never kept parsed: execute(), both pay paths,
	 * mHandler and genProductArgs each build their own JSONObject from it.
	 */
	protected String post;
	protected String ordername = "";
	/**
	 * outNo is set by execute() and again by payWeixin, and read by OrderCancelRunnable and
	 * genProductArgs. notifyurl is set only in payWeixin, and genProductArgs appends
	 * "?PayType=200" to it.
	 */
	protected String notifyurl, outNo;
	/**
	 * Price from the "Price" extra, 0.0 when absent. Alipay sends it as a decimal string, while
	 * genProductArgs converts it to whole hundredths.
	 */
	private double money;
	/**
	 * NoticeId, Channel and SourceType keep these defaults when the Intent lacks them. They are
	 * passed to every StatisticRunnable and to the result Intent.
	 */
	private int NoticeId = -1;
	private int Channel = -1;
	private int SourceType = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setType(0);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.one_yuan_pay_dialog);
		setTitle("");
		hidenTitleBar();
		if (getIntent().hasExtra("NoticeId")) {
			NoticeId = getIntent().getIntExtra("NoticeId", -1);
		}
		if (getIntent().hasExtra("Channel")) {
			Channel = getIntent().getIntExtra("Channel", -1);
		}
		if (getIntent().hasExtra("SourceType")) {
			SourceType = getIntent().getIntExtra("SourceType", 100);
		}
		setLinearContentBg(R.color.xn_black_half);
		// 保存当前页面到 application
		ExamApplication.payChoiceActivity = this;
		initView();
		// Runs on the UI thread, so the runOnUiThread blocks inside execute() run at once. A bad
		// order finishes the page before any click can use it.
		execute();
	}

	private void initView() {
		// The API object is created and registered with whatever Keys.APP_ID holds now. payWeixin
		// later overwrites that static with the order's AppId, but this object is not re-created.
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		money = getIntent().getDoubleExtra("Price", 0.0);
		mMyDialog = new MyDialogRed(this, R.style.dialog, true);
		ContentLayout=(RelativeLayout) findViewById(R.id.ContentLayout);
		// A tap on the background area counts as leaving the page and cancels the order.
		ContentLayout.setOnClickListener(this);
		// 绑定监听器
		zhifubao_layout = (RelativeLayout) findViewById(R.id.zhifubao_layout);
		weixin_layout = (RelativeLayout) findViewById(R.id.weixin_layout);
		zhifubao_layout.setOnClickListener(this);
		weixin_layout.setOnClickListener(this);

		zhifubao_checkbox = (ImageView) findViewById(R.id.zhifubao_checkbox);
		weixin_checkbox = (ImageView) findViewById(R.id.weixin_checkbox);
		mSubmit = (TextView) findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);

	}

	/**
	 * 点击事件的具体操作方法
	 */
	@Override
	public void onClick(View v) {
		boolean isInstall = true;
		switch (v.getId()) {
		case R.id.zhifubao_layout:
			payType = 1;
			zhifubao_checkbox.setImageResource(R.drawable.oneyuan_ic_selected);
			weixin_checkbox.setImageResource(R.drawable.oneyuan_ic_normal);
			break;
		case R.id.weixin_layout:
			// WeChat can be chosen only if the installed app reports a supported API level at
			// least this value. Otherwise a toast is shown and the method returns early: payType
			// and the check icons stay as they were, so the tracking call must be made here
			// because the one at the end is skipped.
			isInstall = api.getWXAppSupportAPI() >= 570425345;
			if (!isInstall) {
				MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信",
						Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			payType = 2;
			zhifubao_checkbox.setImageResource(R.drawable.oneyuan_ic_normal);
			weixin_checkbox.setImageResource(R.drawable.oneyuan_ic_selected);
			break;
		case R.id.submit:
			// Reports statistic step 5 and one-purchase report step 3 before paying. payType
			// starts at 1, so submitting without choosing uses Alipay.
			Utils.executeTask(new StatisticRunnable(this, Channel, NoticeId,
					5, SourceType));
			Utils.executeTask(new SaveOnepurchaseReportRunnable(3));
			if (payType == 1) {
				payZhifubao();
			} else if (payType == 2) {
				payWeixin();
			}
			break;
		case R.id.ContentLayout:
			onBackTopPressed();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Same steps as onBackPressed: cancellation runs in the background with the current outNo,
	 * which is still null if execute() failed before setting it.
	 */
	public void onBackTopPressed() {
		Utils.executeTask(new OrderCancelRunnable());// 取消订单
		Utils.hideSoftInputFromWindow(this);
		finish();
	}

	@Override
	public void onBackPressed() {
		Utils.executeTask(new OrderCancelRunnable());// 取消订单
		Utils.hideSoftInputFromWindow(this);
		finish();
	}

	/**
	 * 微信支付
	 */
	protected void payWeixin() {
		MyToast.show(this, "支付中，请稍后", 1000);
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {

					// Every getString here throws if its key is missing; the catch below then
					// shows the order-failure toast. The copied credentials are static, so they
					// stay in Keys for any later reader.
					JSONObject json = new JSONObject(post);
					outNo = json.getString("OrderNo");
					ordername = json.getString("OrderName");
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
					// This result Intent is not started here. It is stored in a static field of
					// the application, with type 3 and the tracking ids.
					Intent intent = new Intent(OneYuanPayDialog.this,
							SecurePayResultActivity.class);

					intent.putExtra("ordername", ordername);
					intent.putExtra("duration", json.optString("ExpireDate"));
					intent.putExtra("time", json.optString("ExpireDesc"));
					intent.putExtra("type", 3);
					intent.putExtra("Channel", Channel);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType", SourceType);
					// Statistic step 6 is reported before the prepay request is made, so it counts
					// even when that request fails.
					Utils.executeTask(new StatisticRunnable(
							OneYuanPayDialog.this, Channel, NoticeId,
							6, SourceType));
					ExamApplication.intent = intent;
					String urlWeiXin = getStringWeixin(json.opt("OrderNo"),
							json.optString("NotifyAsync"));
					
					Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
					// 请求生成预支付订单
					HttpDownload httpdown = new HttpDownload(urlWeiXin);
					String conString = httpdown.getContent();
					Log.d("PAY_GET", "conString :: " + conString);
					JSONObject jsonpay = new JSONObject(conString);
					if (1 == jsonpay.optInt("MsgCode")) {
						JSONObject jsonPayPartnerInfoNew = jsonpay
								.optJSONObject("PayPartnerInfoNew");
						if (jsonPayPartnerInfoNew != null) {
							// Each prepay field from the server goes through
							// Utils.getUTF8XMLString before sendReq passes the request to the
							// WeChat app. The payment result does not come back into this method.
							PayReq req = new PayReq();
							req.appId = Utils
									.getUTF8XMLString(jsonPayPartnerInfoNew
											.optString("AppId"));
							req.partnerId = Utils
									.getUTF8XMLString(jsonPayPartnerInfoNew
											.optString("WxPartnerId"));
							req.prepayId = Utils
									.getUTF8XMLString(jsonPayPartnerInfoNew
											.optString("PrePayId"));
							req.nonceStr = Utils
									.getUTF8XMLString(jsonPayPartnerInfoNew
											.optString("NonceStr"));
							req.timeStamp = Utils
									.getUTF8XMLString(jsonPayPartnerInfoNew
											.optString("Timestamp"));
							req.packageValue = Utils
									.getUTF8XMLString(jsonPayPartnerInfoNew
											.optString("Package"));
							req.sign = Utils
									.getUTF8XMLString(jsonPayPartnerInfoNew
											.optString("Sign"));
							api.sendReq(req);
						} else {
							Log.d("PAY_GET", "返回错误");
						}
					}
				} catch (Exception e) {
					// Catches JSON, network and other failures. The toast and dismiss must run on
					// the UI thread because this code is on a worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(OneYuanPayDialog.this, "生成订单失败",
									Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});

	}
	protected String getStringWeixin(Object orderNo, String notifyUrl) {
		// The URL resource is a format string with two placeholders, filled with the order number
		// and then the notify URL.
		return String.format(getString(R.string.url_wxoderSing), orderNo,notifyUrl);
	}
	/**
	 * 支付宝支付
	 */
	protected void payZhifubao() {
		// The dialog is shown before the background work and dismissed by mHandler when the
		// SDK_PAY_FLAG message arrives.
		mMyDialog.setTextTip("正在处理订单，请稍后");
		mMyDialog.show();
		// 生成订单放在后台执行
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(post);

					String orderNo = json.getString("OrderNo");
					Keys.DEFAULT_PARTNER = json.getJSONObject("PayPartnerInfo")
							.getString("PartnerId");
					Keys.DEFAULT_SELLER = json.getJSONObject("PayPartnerInfo")
							.getString("Seller");
					Keys.PRIVATE = json.getJSONObject("PayPartnerInfo")
							.getString("PrivateKey");
					Keys.PUBLIC = json.getJSONObject("PayPartnerInfo")
							.getString("PublicKey");
					ordername = json.getString("OrderName");
					String notifyUrl = json.getString("NotifyAsyncAli");
					// sign
					String orderInfo = getNewOrderInfo(orderNo, ordername,
							notifyUrl, "" + money);
					String sign = SignUtils.sign(orderInfo, Keys.PRIVATE);
					sign = URLEncoder.encode(sign);
					final String payInfo = orderInfo + "&sign=\"" + sign
							+ "\"&" + getSignType();
					PayTask alipay = new PayTask(OneYuanPayDialog.this);

					// pay() blocks until the Alipay flow returns, which is why this runs off the
					// UI thread. Its result string goes to mHandler to be handled on the main
					// thread.
					String strRet = alipay.pay(payInfo, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = strRet;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					MyToast.show(getApplicationContext(), "支付失败",
							Toast.LENGTH_SHORT);
				}
			}

		});

	}

	protected String getNewOrderInfo(String orderNo, String orderName,
			String notifyUrl, String totalFee) {
		// An empty order name falls back to the app name string, so subject and body are never
		// empty. A null name is not replaced.
		if ("".equals(orderName)) {
			orderName = ExamApplication.getInstance().getString(
					R.string.app_in_name);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(Keys.DEFAULT_PARTNER);
		sb.append("\"");
		sb.append("&out_trade_no=\"");
		sb.append(orderNo);
		sb.append("\"");
		sb.append("&subject=\"");
		sb.append(orderName);
		sb.append("\"");
		sb.append("&body=\"");
		sb.append(orderName);
		sb.append("\"");
		// totalFee is passed as "" + money, so a price of 1.0 is sent as total_fee="1.0".
		sb.append("&total_fee=\"");
		sb.append(totalFee);
		sb.append("\"");
		sb.append("&notify_url=\"");

		// 网址需要做URL编码
		sb.append(URLEncoder.encode(notifyUrl + "?PayType=100"));
		sb.append("\"");

		// The remaining pairs are fixed values, except seller_id. Each opening quote is closed by
		// the next append, so the string ends on a closing quote.
		sb.append("&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Keys.DEFAULT_SELLER);
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return sb.toString();

	}

	/**
	 * Validates the order JSON. A MsgCode other than 1 shows a toast and finishes with the
	 * slide-out animation. On success it stores WxPartnerId and OrderNo. A malformed "post"
	 * triggers onBackPressed, which also cancels the order.
	 */
	private void execute() {
		try {
			post = getIntent().getStringExtra("post");
			JSONObject json = new JSONObject(post);
			if (json.getInt("MsgCode") != 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(OneYuanPayDialog.this,
								"未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
						mMyDialog.dismiss();
						finish();
						overridePendingTransition(R.anim.animation,
								R.anim.animation_right_out);
					}
				});
			} else {
				Keys.PARTNER_ID = json.getJSONObject("PayPartnerInfo")
						.getString("WxPartnerId");
				outNo = json.getString("OrderNo");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
					}
				});
			}
		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyToast.show(OneYuanPayDialog.this,
							"未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
					mMyDialog.dismiss();
					onBackPressed();
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there,
	 * even for messages sent from payZhifubao's worker thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			new Result((String) msg.obj);
			switch (msg.what) {

			case SDK_PAY_FLAG: {
				mMyDialog.dismiss();
				String strRet = (String) msg.obj;
				Result resultObj = new Result(strRet);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功
				try {
					// Reads the order name from "post" again; a parse failure is only logged, and
					// ordername keeps its previous value.
					String strtss = post;
					JSONObject json = new JSONObject(strtss);
					ordername = json.getString("OrderName");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Statistic step 6 is reported for every Alipay outcome, whether success, pending
				// or failure.
				Utils.executeTask(new StatisticRunnable(
						OneYuanPayDialog.this, Channel, NoticeId,
						6, SourceType));
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only a "9000" status sets RESULT_OK. The other branch finishes without
					// setting a result, so the caller gets the default RESULT_CANCELED.
					setResult(RESULT_OK);
					OneYuanPayDialog.this.finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000” 代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						MyToast.show(OneYuanPayDialog.this, "支付结果确认中",
								Toast.LENGTH_SHORT);
					} else {
						// 其他值判断为支付失败
						MyToast.show(OneYuanPayDialog.this, "支付失败",
								Toast.LENGTH_SHORT);
					}
					OneYuanPayDialog.this.finish();
				}
				break;
			}
			case SUCCESS_ORDER: {
				// Starts the chain in which GetAccessTokenTask, on success, launches
				// GetPrepayIdTask with the token.
				new GetAccessTokenTask().execute();
				break;
			}
			default:
				break;
			}
		};

	};

	/**
	 * 报告统计
	 */
	class SaveOnepurchaseReportRunnable implements Runnable {
		/**
		 * Step number formatted as a string into the report URL resource.
		 */
		int steptype;

		SaveOnepurchaseReportRunnable(int steptype) {
			this.steptype = steptype;
		}

		@Override
		public void run() {
			String url = OneYuanPayDialog.this.getString(
					R.string.url_saveonepurchasereport, steptype + "");
			try {
				// The response is ignored, and failures are only logged, so reporting never
				// affects the payment.
				new HttpDownload(url).getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取消订单
	 */
	class OrderCancelRunnable implements Runnable {

		@Override
		public void run() {

			try {
				// HttpUtil.post takes a list of maps, each holding one "key" and "value" entry;
				// here the only pair is OrderNo=outNo.
				List<HashMap<String, String>> _maps = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> _params = new HashMap<String, String>();
				_params.put("key", "OrderNo");
				_params.put("value", outNo);
				_maps.add(_params);
				String url = getResources().getString(R.string.url_order_cancel);
				HttpUtil.post(url, _maps);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * packageValue, timeStamp and nonceStr are written by genProductArgs while it builds the
	 * prepay body.
	 */
	private String packageValue;
	private long timeStamp;
	private String nonceStr;
	/**
	 * Created in initView and used by both WeChat paths: sendReq in payWeixin and
	 * UiUtil.sendPayReq after the prepay task.
	 */
	private IWXAPI api;

	private class GetAccessTokenTask extends
			AsyncTask<Void, Void, GetAccessTokenResult> {
		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			// Only ERR_OK continues to the prepay request. Otherwise the user sees a failure toast
			// and the dialog is dismissed.
			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				GetPrepayIdTask task = new GetPrepayIdTask(result.accessToken);
				task.execute();
			} else {
				MyToast.show(OneYuanPayDialog.this, "订单处理失败",
						Toast.LENGTH_LONG);
				mMyDialog.dismiss();
			}

		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			final String url = String
					.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
							Keys.APP_ID, Keys.APP_SECRET);
			// A null or empty response body maps to ERR_HTTP without parsing. Any other body goes
			// to parseFrom.
			byte[] buf = WeiXinUtil.httpGet(url);
			GetAccessTokenResult result = new GetAccessTokenResult();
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
	 * localRetCode starts as ERR_OTHER. parseFrom sets ERR_OK only when "access_token" is present;
	 * empty input, an errcode/errmsg reply or any parse error gives ERR_JSON. For example,
	 * {"errcode":1,"errmsg":"x"} leaves accessToken null with errCode 1.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;
		public String accessToken;
		public int expiresIn;
		public int errCode;
		public String errMsg;

		public void parseFrom(String content) {

			if (content == null || content.length() <= 0) {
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
				MyToast.show(OneYuanPayDialog.this, "订单处理失败",
						Toast.LENGTH_LONG);
			}
			// Dismissed in both outcomes, so the progress dialog never outlives the prepay
			// attempt.
			mMyDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected UiUtil.GetPrepayIdResult doInBackground(Void... params) {
			String url = String.format(
					"https://api.weixin.qq.com/pay/genprepay?access_token=%s",
					accessToken);
			// genProductArgs returns null if building the body throws, and that null is passed on
			// to httpPost unchanged.
			String entity = genProductArgs();
			UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();
			byte[] buf = WeiXinUtil.httpPost(url, entity);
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
	 * Builds the JSON body for the prepay request. It also stores the generated nonce, package and
	 * timestamp in fields, so they match what is signed.
	 */
	private String genProductArgs() {
		JSONObject json = new JSONObject();
		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId(); // traceId
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr(); // 随机串，防重发
			json.put("noncestr", nonceStr);
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));
			try {
				JSONObject json2 = new JSONObject(post);

				ordername = json2.getString("OrderName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Spaces are removed and the result cut to 32 characters. For example, "Math Pack"
			// becomes "MathPack", and a 40-character name keeps its first 32.
			String body = ordername.replaceAll(" ", "");
			body = body.length() > 32 ? body.substring(0, 32) : body;
			packageParams.add(new BasicNameValuePair("body", body));
			packageParams.add(new BasicNameValuePair("fee_type", "1"));
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl
					+ ("?PayType=200")));
			packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
			packageParams.add(new BasicNameValuePair("partner",
					Keys.PARTNER_ID));
			packageParams
					.add(new BasicNameValuePair("spbill_create_ip", "203.0.113.1"));
			// Converts the price to whole hundredths by truncation: 1.0 gives "100" and 0.5 gives
			// "50".
			String totalf = "" + (int) (100 * money);
			packageParams.add(new BasicNameValuePair("total_fee", "" + totalf));
			// The package string is built from the list in the order the pairs were added.
			packageValue = UiUtil.genPackage(packageParams);
			json.put("package", packageValue);
			timeStamp = UiUtil.genTimeStamp(); // 时间戳
			json.put("timestamp", String.valueOf(timeStamp));
			// 签名参数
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
			// Any failure in building the body, including a JSON put error, makes the method
			// return null instead of a partial body.
			return null;
		}

		return json.toString();

	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		// Suffix appended after the signature in payZhifubao's payInfo; it names RSA, the
		// algorithm passed to SignUtils.sign with Keys.PRIVATE.
		return "sign_type=\"RSA\"";
	}

}
