/*
 * Runs the payment-method screen for one order the server has already created. The order arrives
 * as a JSON string in the "post" extra; execute() reads the order number and partner data from it,
 * and the user picks WeChat (index 0) or Alipay (index 1) before pressing submit. Each pay path
 * re-parses that JSON on a worker thread and copies credentials into the static Keys fields, which
 * later signing and request-building steps read. The Alipay result comes back through mHandler on
 * the main thread. Both back actions lead to a server-side order cancellation.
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in ExamApplication.payChoiceActivity during onCreate, so other code can reach
 * the live instance.
 */
public class SecurePayChoice2Activity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PAY_Choice";
	/**
	 * The message "what" used to hand the Alipay PayTask result string from the worker thread to
	 * mHandler.
	 */
	protected static final int SDK_PAY_FLAG = 1;
	/**
	 * The message "what" that makes mHandler start the GetAccessTokenTask → GetPrepayIdTask chain.
	 */
	private static final int SUCCESS_ORDER = 3;
	private ColorRelativeLayout llZhifubao;
	private ColorRelativeLayout llWeixin;
	private String resultInfo = "";
	private Button mBtnPaySubmit;
	private TextView mTvSubjectMoney;
	/**
	 * Built inside the pay runnables and handed to the result screen as the "ordername" extra.
	 */
	protected String ordername;
	private MyDialog mMyDialog;
	/**
	 * Order number taken from the "post" JSON; the cancel request and the WeChat package
	 * parameters both rely on it.
	 */
	protected String outNo;
	/**
	 * The selected method: 0 means WeChat and 1 means Alipay. It starts at 0, and initView
	 * switches it to 1 when the installed WeChat fails the pay-support check.
	 */
	private int currentPayIndex = 0;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private ColorImageView secure_pay_select_zhifubao;
	private ColorImageView secure_pay_select_weixin;
	/**
	 * Checked before the WeChat support test in onClick; while false, WeChat can't be selected.
	 */
	private boolean supportWeiXin = true;
	/**
	 * Raw order JSON from the intent, kept as a string and parsed again by each method that needs
	 * it.
	 */
	protected String post;
	/**
	 * Product label appended to the order name and WeChat body; onCreate replaces it according to
	 * ItemType.
	 */
	private String nameTag = "阅后即焚";
	/**
	 * These keep their defaults (-1, -1, 100) unless the matching extra is present. They are sent
	 * to statistics and to the result screen.
	 */
	private int NoticeId = -1,Channel=-1,SourceType=100;
	/**
	 * ItemType 5 and 6 also make payZhifubao read the optional NotifyAsyncAli field instead of
	 * NotifyAsync.
	 */
	private int intExtra;//ItemType
	/**
	 * Set only by payWeixin; genProductArgs appends "?PayType=200" to it.
	 */
	protected String notifyurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.new_activity_securepay_choice);
		
		// The dialog must exist before execute() runs, because every branch there dismisses it.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		// The API object is created and registered with whatever Keys.APP_ID holds now. payWeixin
		// overwrites Keys.APP_ID later, but the object registered here is the one that sends the
		// request.
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		api.registerApp(Keys.APP_ID);

		// A missing ItemType gives -1, which matches no branch, so the default label stays.
		intExtra = getIntent().getIntExtra("ItemType", -1);
		if (intExtra == 0) {
			nameTag = "阅后即焚";
		} else if (intExtra == 1) {
			nameTag = "全真模考";
		} else if (intExtra == 2) {
			nameTag = "提分密卷";
		} else if (intExtra == 3) {
			// Type 3 has no fixed label; it takes the caller's DisplayTitle extra.
			nameTag = getIntent().getStringExtra("DisplayTitle");
		} else if (intExtra == 4) {
			nameTag = "密训宝典";
		} else if (intExtra == 5) {
			nameTag = "名师密押";
		} else if (intExtra == 6) {
			nameTag = "闯关特训";
		}
		// The hasExtra checks let an absent extra keep its field default instead of being
		// overwritten with the getIntExtra fallback.
		if (getIntent().hasExtra("NoticeId")) {
			NoticeId = getIntent().getIntExtra("NoticeId", -1);
		}
		if (getIntent().hasExtra("Channel")) {
			Channel = getIntent().getIntExtra("Channel", -1);
		}
		if (getIntent().hasExtra("SourceType")) {
			SourceType = getIntent().getIntExtra("SourceType",100);
		}
		
		ExamApplication.payChoiceActivity=this;
		
		// Views have to be bound before initView attaches listeners and sets images. execute()
		// comes last, so a bad order JSON can close a screen that is already built.
		findViewById();

		initView();

		execute();
	}

	/**
	 * Called from onCreate on the main thread, so each runOnUiThread block runs at once. MsgCode
	 * other than 1 finishes the screen directly. Any parse failure, such as a missing OrderNo or
	 * PayPartnerInfo, goes through onBackPressed instead, which opens the cancel-order dialog
	 * rather than closing.
	 */
	private void execute() {
		try {
			post = getIntent().getStringExtra("post");
			JSONObject jObj = new JSONObject(post);
			if (jObj.getInt("MsgCode") != 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(SecurePayChoice2Activity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
						mMyDialog.dismiss();
						finish();
						overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
					}
				});
				return;
			} else {
				// Keys.PARTNER_ID is static, so this value stays in place for later screens and
				// for genProductArgs.
				Keys.PARTNER_ID = jObj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
				outNo = jObj.getString("OrderNo");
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
					MyToast.show(SecurePayChoice2Activity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
					mMyDialog.dismiss();
					onBackPressed();
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * find the Views by id 得到相应的控件对象
	 * 
	 */
	private void findViewById() {
		llZhifubao = (ColorRelativeLayout) this.findViewById(R.id.ll_zhifubao);
		llWeixin = (ColorRelativeLayout) this.findViewById(R.id.ll_weixin);
		mBtnPaySubmit = (Button) this.findViewById(R.id.pay_submit);
		mTvSubjectMoney = (TextView) this.findViewById(R.id.tv_money);
		secure_pay_select_zhifubao=(ColorImageView) this.findViewById(R.id.secure_pay_select_zhifubao);
		secure_pay_select_weixin=(ColorImageView) this.findViewById(R.id.secure_pay_select_weixin);
		// Title is set here because this method runs once per onCreate, after the content layout
		// is attached.
		setTitle("安全支付");
	}

	/**
	 * set message and initView show which the message you display to TV
	 * 用传入的数据内容显示到TV里面
	 */
	private void initView() {
		llZhifubao.setOnClickListener(this);
		mBtnPaySubmit.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		// Price is read as a double with 0 as the default and narrowed to float; both
		// getNewOrderInfo and the fee in cents use this float.
		money = (float) getIntent().getDoubleExtra("Price", 0);

		// The format always shows two decimals, e.g. 12.5 is displayed as "￥ 12.50" and 0 as "￥
		// 0.00".
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
		String filesize = df.format(money);// 返回的是String类型的

		mTvSubjectMoney.setText("￥ " + filesize);

		// 判断微信版本是否支持支付功能
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		// Preselects WeChat when the installed app passes the version check, and otherwise falls
		// back to Alipay so a submit never goes to an unusable method.
		if (isPaySupported) {
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
		} else {
			currentPayIndex = 1;	
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_weixin:
			boolean isPaySupported = true;
			// Support is checked again on every tap, because WeChat may have been installed or
			// removed since initView ran.
			isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
			if (!supportWeiXin) {
				MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
				// Each early return has to record the click itself, because it skips the shared
				// tracking call at the end of onClick.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (!isPaySupported || !supportWeiXin) {
				MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
			currentPayIndex = 0;
			break;

		case R.id.ll_zhifubao:
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex = 1;
			break;
		case R.id.pay_submit:
			// Records the submit through StatisticRunnable and then copies Channel, NoticeId and
			// SourceType into ExamApplication, so code outside this activity can report with the
			// same values.
			Utils.executeTask(new StatisticRunnable(this, Channel, NoticeId, 5, SourceType));
			MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");// 确定支付次数（渠道）
			ExamApplication.StatisticRunnable_Channel=Channel;
			ExamApplication.StatisticRunnable_NoticeId=NoticeId;
			ExamApplication.StatisticRunnable_SourceType=SourceType;
			if (currentPayIndex == 1) {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");// 确定支付次数(支付宝)
				payZhifubao();
			} else {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");// 确定支付次数(微信)
				payWeixin();
			}
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * timeStamp, nonceStr and packageValue are filled in by genProductArgs as it builds the signed
	 * prepay request.
	 */
	private long timeStamp;
	private String nonceStr;
	private String packageValue;

	/**
	 * The toast is the only feedback before the worker thread starts. The progress dialog is not
	 * shown on this path, but the failure branch dismisses it anyway.
	 */
	protected void payWeixin() {
		MyToast.show(this, "支付中，请稍后", 1000);

		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jObj = new JSONObject(post);
					outNo = jObj.getString("OrderNo");
					// The exam name comes from global state first; it is replaced from the intent
					// when that is null, empty or the literal text "null".
					if (ExamApplication.currentExamName == null || ExamApplication.currentExamName.equals("")
							|| ExamApplication.currentExamName.equals("null")) {
						ExamApplication.currentExamName = getIntent().getStringExtra("currentExamName");
					}
					ordername = getString(R.string.app_paper) + "    " + ExamApplication.currentExamName + "    "
							+ nameTag;
					// When "ordername_s" is present it replaces both the exam name and the label,
					// and the spacing is dropped.
					if (getIntent().hasExtra("ordername_s")) {
						ordername = getString(R.string.app_paper) + getIntent().getStringExtra("ordername_s");
					}
					notifyurl = jObj.getString("NotifyAsync");
					// Every PayPartnerInfo field is required. A missing one throws here and ends
					// in the "生成订单失败" toast, before any request is sent.
					Keys.APP_ID = jObj.getJSONObject("PayPartnerInfo").getString("AppId");
					Keys.APP_SECRET = jObj.getJSONObject("PayPartnerInfo").getString("AppSecret");
					Keys.PARTNER_ID = jObj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					Keys.APP_KEY = jObj.getJSONObject("PayPartnerInfo").getString("AppKey");
					Keys.PARTNER_KEY = jObj.getJSONObject("PayPartnerInfo").getString("PartnerKey");
					
					// The result intent is not started on this path. It is stored in
					// ExamApplication.intent, with the same extras the Alipay success branch uses.
					Intent intent = new Intent(SecurePayChoice2Activity.this, SecurePayResultActivity.class);
					intent.putExtra("ordername", ordername);

					intent.putExtra("duration", getIntent().getStringExtra("duration"));

					intent.putExtra("type", 1);
					intent.putExtra("ExpireDesc",getIntent().getStringExtra("ExpireDesc"));
					intent.putExtra("Channel", Channel);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType", SourceType);
					
					ExamApplication.intent = intent;

					// The server-side signing URL is built from OrderNo and NotifyAsync, read with
					// opt so a missing value doesn't throw at this step.
					String urlWeiXin = getStringWeixin(jObj.opt("OrderNo"), jObj.optString("NotifyAsync"));
					Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
					// A blocking download, which is why this whole method body runs through
					// Utils.executeTask.
					String conString = new HttpDownload(urlWeiXin).getContent();
					Log.d("PAY_GET", "conString :: " + conString);
					JSONObject jObject = new JSONObject(conString);
					
					// Goes on only when MsgCode is 1 and PayPartnerInfoNew exists. Each field goes
					// through Utils.getUTF8XMLString before being put into PayReq.
					if (jObject.optInt("MsgCode") == 1) {
						JSONObject newsObj = jObject.optJSONObject("PayPartnerInfoNew");
						if (newsObj != null) {
							PayReq req = new PayReq();
							req.appId = Utils.getUTF8XMLString(newsObj.optString("AppId"));
							req.partnerId = Utils.getUTF8XMLString(newsObj.optString("WxPartnerId"));
							req.prepayId = Utils.getUTF8XMLString(newsObj.optString("PrePayId"));
							req.nonceStr = Utils.getUTF8XMLString(newsObj.optString("NonceStr"));
							req.timeStamp = Utils.getUTF8XMLString(newsObj.optString("Timestamp"));
							req.packageValue = Utils.getUTF8XMLString(newsObj.optString("Package"));
							req.sign = Utils.getUTF8XMLString(newsObj.optString("Sign"));
							// Hands the signed request to the WeChat app; the payment outcome does
							// not come back through this method.
							api.sendReq(req);
						} else {
							Log.d("PAY_GET", "返回错误");
						}

					}

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(SecurePayChoice2Activity.this, "生成订单失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The order number and notify URL fill the url_wxoderSing format string in that order, so the
	 * resource's placeholders must follow the same order.
	 */
	protected String getStringWeixin(Object opt, String optString) {
		return String.format(getString(R.string.url_wxoderSing), opt, optString);
	}

	/**
	 * The dialog stays up until mHandler receives the SDK_PAY_FLAG message.
	 */
	protected void payZhifubao() {
		mMyDialog.setTextTip("正在处理订单，请稍后");
		mMyDialog.show();

		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jObj = new JSONObject(post);
					String orderno = jObj.getString("OrderNo");
					// Loads the Alipay partner, seller and key fields into static Keys, where
					// getNewOrderInfo and SignUtils.sign read them.
					Keys.DEFAULT_PARTNER = jObj.getJSONObject("PayPartnerInfo").getString("PartnerId");
					/** 商户收款账号 */
					Keys.DEFAULT_SELLER = jObj.getJSONObject("PayPartnerInfo").getString("Seller");
					/** 商户（RSA）私钥 */
					Keys.PRIVATE = jObj.getJSONObject("PayPartnerInfo").getString("PrivateKey");
					Keys.PUBLIC = jObj.getJSONObject("PayPartnerInfo").getString("PublicKey");

					if (ExamApplication.currentExamName == null || ExamApplication.currentExamName.equals("")
							|| ExamApplication.currentExamName.equals("null")) {
						ExamApplication.currentExamName = getIntent().getStringExtra("currentExamName");
					}
					ordername = getString(R.string.app_paper) + "    " + ExamApplication.currentExamName + "    "
							+ nameTag;
					String notifyurl = "";
					// For ItemType 5 or 6, a missing NotifyAsyncAli leaves the notify URL empty.
					// For other types, NotifyAsync is required, and its absence throws into the
					// catch.
					if (intExtra == 5 || intExtra == 6) {
						if (jObj.has("NotifyAsyncAli")) {
							notifyurl = jObj.getString("NotifyAsyncAli");// 阿里、支付宝
						}
					} else {
						notifyurl = jObj.getString("NotifyAsync");// 其他
					}
					// money + "" uses float-to-string conversion, e.g. 12.5f becomes "12.5".
					String orderInfo = getNewOrderInfo(orderno, ordername, notifyurl, money + "");

					// 对订单做RSA 签名
					String sign = SignUtils.sign(orderInfo, Keys.PRIVATE);
					sign = URLEncoder.encode(sign);

					// 仅需对sign 做URL编码
					final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

					// 构造PayTask 对象
					PayTask alipay = new PayTask(SecurePayChoice2Activity.this);
					// 调用支付接口
					String result = alipay.pay(payInfo, true);

					// mHandler is created when the activity is constructed on the main thread, so
					// the result is handled there.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					MyToast.show(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
				}

			}
		});
	}

	/**
	 * Turns a token response body into fields. localRetCode stays ERR_OTHER until parseFrom runs,
	 * and then becomes ERR_OK only when "access_token" is present.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public String accessToken;
		public int expiresIn;
		public int errCode;
		public String errMsg;
		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

		public void parseFrom(String content) {
			// An empty or null body is treated as a JSON error rather than an HTTP error; the HTTP
			// case is caught earlier by the caller.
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
					// An error body must still carry errcode and errmsg; if either is missing, the
					// catch below sets ERR_JSON as well.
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
	 * Step one of the token → prepay chain. doInBackground fetches a token using Keys.APP_ID and
	 * Keys.APP_SECRET. onPostExecute runs on the main thread and either starts GetPrepayIdTask or
	 * reports failure and dismisses the dialog.
	 */
	private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {
		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, accessToken received");
				new GetPrepayIdTask(result.accessToken).execute();
			} else {
				MyToast.show(SecurePayChoice2Activity.this, "订单处理失败", Toast.LENGTH_LONG);
				mMyDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();

			String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", Keys.APP_ID, Keys.APP_SECRET);
			Log.d(TAG, "get access token");

			byte[] buf = WeiXinUtil.httpGet(url);
			// A null or empty response body is reported as ERR_HTTP without attempting to parse
			// it.
			if (buf == null || buf.length == 0) {
				result.localRetCode = LocalRetCode.ERR_HTTP;
				return result;
			}
			String content = new String(buf);
			result.parseFrom(content);
			return result;
		}
	}

	/**
	 * Step two of the chain. It posts the signed body from genProductArgs together with the token
	 * from step one. On success, UiUtil.sendPayReq sends the request through api. The dialog is
	 * dismissed whatever the result.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, GetPrepayIdResult> {

		private String accessToken;

		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected void onPostExecute(GetPrepayIdResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				UiUtil.sendPayReq(result, api);
			} else {
				MyToast.show(SecurePayChoice2Activity.this, "订单处理失败", Toast.LENGTH_LONG);
			}
			mMyDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected GetPrepayIdResult doInBackground(Void... params) {
			String url = String.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s", accessToken);
			// genProductArgs also refreshes nonceStr, packageValue and timeStamp, so it must run
			// once for each request.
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
	 * Builds the JSON body for the prepay request. The package parameters are turned into
	 * packageValue, and appid, appkey, noncestr, package, timestamp and traceid are signed as
	 * app_signature. Any exception makes it return null.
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
			// The body is app_paper, exam name and nameTag with every space removed and cut to at
			// most 32 characters. For example, "A    Exam    阅后即焚" becomes "AExam阅后即焚".
			String bigparam = getString(R.string.app_paper) + "    " + ExamApplication.currentExamName + "    "
					+ nameTag;
			bigparam = bigparam.replaceAll(" ", "");
			if (bigparam.length() > 32) {
				bigparam = bigparam.substring(0, 32);
			}
			packageParams.add(new BasicNameValuePair("body", bigparam));
			packageParams.add(new BasicNameValuePair("fee_type", "1"));

			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			// PayType=200 marks the WeChat notification, where the Alipay order info uses 100.
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl + "?PayType=200"));

			packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
			packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "196.168.1.1"));

			// The fee in cents is money times 100, cast to int, which truncates any remainder; a
			// Price of 12.5 gives "1250".
			String free = (int) (money * 100) + "";
			packageParams.add(new BasicNameValuePair("total_fee", free));
			packageValue = UiUtil.genPackage(packageParams);
			json.put("package", packageValue);
			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));

			// The entries are listed in ascending key order, and the same nonceStr, packageValue
			// and timeStamp values as in the JSON go into the signature.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
			signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageValue));
			signParams.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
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
	 * Appended after the sign pair when payInfo is assembled.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 * @param orderno
	 *            order number
	 * @param subject
	 *            order title
	 * @param notifyurl
	 *            asynchronous notify url
	 * @param money
	 *            total fee
	 * @return orderInfo ready for pay order info
	 */
	protected String getNewOrderInfo(String orderno, String subject, String notifyurl, String money) {

		// Only an exactly empty subject is replaced with app_in_name. The same subject is used for
		// both subject and body.
		if ("".equals(subject)) {
			subject = ExamApplication.getInstance().getString(R.string.app_in_name);
		}

		// Every value is wrapped in double quotes and the pairs are joined with "&".
		// SignUtils.sign signs this exact string, so the order and quoting must stay the same.
		StringBuilder signannotation = new StringBuilder();
		signannotation.append("partner=" + "\"");
		signannotation.append(Keys.DEFAULT_PARTNER);
		signannotation.append("\"");

		signannotation.append("&out_trade_no=" + "\"");
		signannotation.append(orderno);
		signannotation.append("\"");

		signannotation.append("&subject=" + "\"");
		signannotation.append(subject);
		signannotation.append("\"");

		signannotation.append("&body=" + "\"");
		signannotation.append(subject);
		signannotation.append("\"");

		signannotation.append("&total_fee=" + "\"");
		signannotation.append(money);
		signannotation.append("\"");

		signannotation.append("&notify_url=" + "\"");
		// "?PayType=100" is added before the whole notify URL is URL-encoded, so the "?" and "="
		// are encoded as well.
		notifyurl = URLEncoder.encode(notifyurl + "?PayType=100");
		signannotation.append(notifyurl);
		signannotation.append("\"");

		signannotation.append("&service=\"mobile.securitypay.pay\"");
		signannotation.append("&_input_charset=\"UTF-8\"");
		signannotation.append("&payment_type=\"1\"");

		signannotation.append("&seller_id=" + "\"");
		signannotation.append(Keys.DEFAULT_SELLER);
		signannotation.append("\"");

		signannotation.append("&it_b_pay=\"1m\"");
		return signannotation.toString();
	}

	/**
	 * 获取按键，退出当前界面
	 */
	@Override
	public void onBackTopPressed() {
		// The toolbar back action goes to the same cancel prompt as the hardware key instead of
		// closing the screen.
		MobclickAgent.onEvent(this, "BackTop");// 点击ActionBar左上角返回的次数

		showCancelDialog();
	}

	/**
	 * 重写系统方法，监听返回键
	 */
	@Override
	public void onBackPressed() {
		// Never calls super, so the back key cannot leave the screen directly. Leaving goes
		// through a confirmed cancellation, a successful Alipay payment or execute's MsgCode
		// failure path.
		MobclickAgent.onEvent(this, "BackEvent");// 返回键使用次数

		showCancelDialog();
	}

	/**
	 * The left button only closes the prompt. The right button shows a non-cancellable dialog,
	 * posts OrderNo to url_order_cancel on a worker thread, and handles the reply on the main
	 * thread. The screen finishes only when MsgCode is 1.
	 */
	public void showCancelDialog() {
		new DialogUtils(this, 2, "是否取消订单？", new String[] { "取消", "确认" }, false, new OnDialogListener() {

			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();

				mMyDialog.show();
				mMyDialog.setTextTip("正在取消订单，请稍后");
				mMyDialog.setCancelable(false);

				Utils.executeTask(new Runnable() {
					@Override
					public void run() {
						try {
							List<HashMap<String, String>> arrayParam = new ArrayList<HashMap<String, String>>();
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("key", "OrderNo");
							map1.put("value", outNo);
							arrayParam.add(map1);
							final String post = HttpUtil.post(getResources().getString(R.string.url_order_cancel), arrayParam);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject jObj = new JSONObject(post);
										if (jObj.getInt("MsgCode") == 1) { // 成功
											MyToast.show(SecurePayChoice2Activity.this, "订单取消成功", Toast.LENGTH_SHORT);
											finish();
											overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
										} else {
											// Any other MsgCode, or an unparseable reply, leaves
											// the screen open so the user can try again.
											MyToast.show(SecurePayChoice2Activity.this, "订单取消失败，请联系万能库客服", Toast.LENGTH_SHORT);
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
										MyToast.show(SecurePayChoice2Activity.this, "订单取消失败，请联系万能库客服", Toast.LENGTH_SHORT);
									}
									mMyDialog.dismiss();
								}
							});
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MyToast.show(SecurePayChoice2Activity.this, "取消订单失败，请确保网络连接正确", Toast.LENGTH_SHORT);
									mMyDialog.dismiss();
									// After a network exception, the cancel prompt is shown again
									// through onBackPressed.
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
	 * Price from the intent, set in initView and read by both pay paths.
	 */
	private float money;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result is built from msg.obj before the switch, so this happens for every message
			// type.
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {

			case SDK_PAY_FLAG: {
				mMyDialog.dismiss();
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					MyToast.show(SecurePayChoice2Activity.this, "支付成功", Toast.LENGTH_SHORT);
					Intent intent1 = new Intent(SecurePayChoice2Activity.this, SecurePayResultActivity.class);
					intent1.putExtra("ordername", ordername);

					intent1.putExtra("duration", getIntent().getStringExtra("duration"));

					intent1.putExtra("type", 1);
					intent1.putExtra("ExpireDesc",getIntent().getStringExtra("ExpireDesc"));
					intent1.putExtra("Channel", Channel);
					intent1.putExtra("NoticeId", NoticeId);
					intent1.putExtra("SourceType", SourceType);
					
					ExamApplication.intent = intent1;

					// The result screen is started first, then the original intent is returned
					// with RESULT_OK and this screen finishes, so the caller learns the purchase
					// succeeded.
					SecurePayChoice2Activity.this.startActivity(intent1);
					SecurePayChoice2Activity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					Intent intent2 = SecurePayChoice2Activity.this.getIntent();
					setResult(RESULT_OK,intent2);
					finish();

				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						MyToast.show(SecurePayChoice2Activity.this, "支付结果确认中", Toast.LENGTH_SHORT);
					} else {
						// 其他值判断为支付失败
						MyToast.show(SecurePayChoice2Activity.this, "支付失败", Toast.LENGTH_SHORT);
						// Failure counts are recorded only for Alipay failures, because this
						// branch handles PayTask results only.
						MobclickAgent.onEvent(SecurePayChoice2Activity.this, "V2_5_BuyFAIL");// 支付宝支付失败提示次数

						MobclickAgent.onEvent(SecurePayChoice2Activity.this, "V2_5_BuyFAIL_BAO");
					}
				}
				break;
			}
			case SUCCESS_ORDER: {
				// Message handling runs on the main thread, which is where AsyncTask.execute has
				// to be called.
				new GetAccessTokenTask().execute();
				break;
			}
			default:
				break;
			}
		};
	};

	class ViewHolder {
		CheckedTextView CheckedTextDone;
		Button IvBuy;
		ImageView IvGo;
		TextView TextDifficulty;
		TextView TvTitle;
	}

}
