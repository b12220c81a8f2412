/*
 * Shows the amount of an existing order and lets the user pay it through WeChat or Alipay, or
 * cancel it. Everything comes from the JSON string in the "post" intent extra. execute reads it in
 * onCreate, and then payWeixin, payZhifubao, the handler and genProductArgs each parse it again
 * and copy partner settings into static Keys fields before signing or sending. Alipay runs PayTask
 * on a worker thread and posts its result string to mHandler on the main thread, while WeChat
 * fetches signed parameters from the server and hands a PayReq to the WeChat app. Back presses
 * lead to a dialog that cancels the order on the server.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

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
 * 选择支付方式界面（微信 / 支付宝）
 */
public class SecurePayChoice4Activity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PAY_Choice";
	// 支付结果信息
	private String resultInfo = "";
	// 支付商品名称
	protected String ordername = "";
	//支付宝 原生
	protected static final int SDK_PAY_FLAG = 1;
	// 通过access_token方式发起微信支付
	private static final int SUCCESS_ORDER = 3;
	// 0代表微信 1代表支付宝
	private int currentPayIndex = 0;
	/**
	 * Checked before the WeChat row can be selected; it starts true and is not reassigned in this
	 * class.
	 */
	private boolean supportWeiXin = true;
	// 统计用参数，未传则为默认值
	private int NoticeId = -1;
	private int Channel = -1;
	private int SourceType = 100;
	
	private Button mBtnPaySubmit;
	private ColorRelativeLayout llZhifubao;
	private ColorRelativeLayout llWeixin;
	private TextView mTvSubjectMoney;
	private ColorImageView secure_pay_select_zhifubao,secure_pay_select_weixin;
	private MyDialog mMyDialog;

	private IWXAPI api;
	/**
	 * Order number from the post JSON, set by execute and again by payWeixin; used as out_trade_no
	 * and as the OrderNo sent when cancelling.
	 */
	protected String outNo;
	/**
	 * Price extra in yuan. It is displayed with two decimals, sent to Alipay as its plain string
	 * form (12.5 becomes "12.5"), and sent to WeChat as whole cents.
	 */
	private double money;
	/**
	 * Raw JSON order payload from the intent; every payment path parses it again rather than
	 * keeping a parsed object.
	 */
	protected String post;
	/**
	 * Asynchronous notify URL, assigned only in payWeixin and read by genProductArgs.
	 */
	protected String notifyurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_securepay_choice);
		// Progress dialog shared by all paths; each success or failure branch is responsible for
		// dismissing it.
		mMyDialog = new MyDialog(this, R.style.dialog,true);
		//注册WX
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		// Registration uses Keys.APP_ID as it stands at creation; payWeixin later overwrites
		// Keys.APP_ID from the order JSON.
		api.registerApp(Keys.APP_ID);
		getIntent().getIntExtra("ItemType", -1);
		// Stores this instance in a static field of the application.
		ExamApplication.payChoiceActivity = this;
		// 统计用参数
		if (getIntent().hasExtra("NoticeId"))
			NoticeId = getIntent().getIntExtra("NoticeId", -1);
		if (getIntent().hasExtra("Channel"))
			Channel = getIntent().getIntExtra("Channel", -1);
		if (getIntent().hasExtra("SourceType"))
			SourceType = getIntent().getIntExtra("SourceType", 100);

		// Order matters: views must be found before initView attaches listeners and checks WeChat
		// support, and execute then validates the order payload.
		findViewById();
		initView();
		execute();
	}

	/**
	 * Validates the post payload synchronously during onCreate. MsgCode 1 stores the WeChat
	 * partner id and the order number. Any other code closes the screen with an error toast. A
	 * parse error or missing key shows the toast and goes through onBackPressed, which opens the
	 * cancel dialog rather than closing directly.
	 */
	private void execute() {
		try {
			//服务端获取订单需要信息
			post = getIntent().getStringExtra("post");
			JSONObject json = new JSONObject(post);
			if (json.getInt("MsgCode") == 1) {
				Keys.PARTNER_ID = json.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
				outNo = json.getString("OrderNo");
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mMyDialog.dismiss();
					}
				});
			} else {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						MyToast.show(SecurePayChoice4Activity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
						mMyDialog.dismiss();
						finish();
						overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
					}
				});
			}
		} catch (Exception e) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					MyToast.show(SecurePayChoice4Activity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
					mMyDialog.dismiss();
					onBackPressed();
				}
			});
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

	/**
	 * Falls back to Alipay (index 1) when the installed WeChat reports an API level below the
	 * pay-supported constant; otherwise WeChat stays selected as index 0.
	 */
	private void initView() {
		llZhifubao.setOnClickListener(this);
		mBtnPaySubmit.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		money=getIntent().getDoubleExtra("Price", 0.0);
		// Two fixed decimals: 9.9 shows as "￥ 9.90", and a missing Price extra shows "￥ 0.00".
		DecimalFormat df = new DecimalFormat("0.00");
		String moneyStr = df.format(money);
		mTvSubjectMoney.setText("￥ "+moneyStr);
		boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
		//判断是否支持微信支付
		if(isPaySupported){
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
		}else{
			secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
			secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
			currentPayIndex=1;
		}
	}

	/**
	 * Tapping a row only changes the selection and the icons; the submit button reads
	 * currentPayIndex to choose the payment path. Every click, including ids not listed, is
	 * reported to the auto-track helper at the end.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_zhifubao:
				secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_pre);
				secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_nor);
				currentPayIndex=1;
				break;
			case R.id.ll_weixin:
				// WeChat can be selected only if supportWeiXin is set and the WeChat app's API
				// level reaches the pay threshold; otherwise a toast explains and the previous
				// choice stays.
				final boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
				//是微信支付 可用
				if(!supportWeiXin){
					MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
					break;
				}
				if(!isPaySupported||!supportWeiXin){
					MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
				}else{
					secure_pay_select_weixin.setImageRes(R.attr.new_secure_pay_select_pre);
					secure_pay_select_zhifubao.setImageRes(R.attr.new_secure_pay_select_nor);
					currentPayIndex=0;
				}
				break;
			case R.id.pay_submit:
				MobclickAgent.onEvent(SecurePayChoice4Activity.this, "V2_5_BuyZhiFu");
				// Records a statistic of type 5 with the tracking extras, and copies the same
				// extras into application statics, which hold them beyond this activity.
				Utils.executeTask(new StatisticRunnable(this, Channel, NoticeId,
						5, SourceType));
				ExamApplication.StatisticRunnable_Channel = Channel;
				ExamApplication.StatisticRunnable_NoticeId = NoticeId;
				ExamApplication.StatisticRunnable_SourceType = SourceType;

				if(currentPayIndex==1){
					//支付宝
					MobclickAgent.onEvent(SecurePayChoice4Activity.this, "V2_5_BuyZhiFu_BAO");
					payZhifubao();
				}else{
					//微信
					MobclickAgent.onEvent(SecurePayChoice4Activity.this, "V2_5_BuyZhiFu_WX");
					payWeixin();
				}
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/*通过服务端接口获取微信支付参数，并调起微信支付
	* */
	protected void payWeixin(){
		MyToast.show(this, "支付中，请稍后", 1000);
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				// 请求服务端，获取调起微信支付所需的参数
				try {
					JSONObject json = new JSONObject(SecurePayChoice4Activity.this.post);
					outNo = json.getString("OrderNo");
					ordername=json.getString("OrderName");
					notifyurl = json.getString("NotifyAsync");
					//从服务器获取支付配置
					Keys.APP_ID=json.getJSONObject("PayPartnerInfo").getString("AppId");
					Keys.APP_SECRET=json.getJSONObject("PayPartnerInfo").getString("AppSecret");
					Keys.PARTNER_ID=json.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					Keys.APP_KEY=json.getJSONObject("PayPartnerInfo").getString("AppKey");
					Keys.PARTNER_KEY=json.getJSONObject("PayPartnerInfo").getString("PartnerKey");

					Intent intent = new Intent(SecurePayChoice4Activity.this,
							SecurePayResultActivity.class);
					intent.putExtra(  "ordername",ordername );
					intent.putExtra(  "duration",json.optString("ExpireDate") );
					intent.putExtra(  "time", json.optString("ExpireDesc") );
					intent.putExtra(  "type",2 );
					intent.putExtra(  "ExpireDesc", json.optString("ExpireDesc") );
					intent.putExtra("Channel", Channel);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType", SourceType);
					ExamApplication.intent = intent;
					// Uses opt for OrderNo, so the value is passed as whatever JSON type it holds
					// and is formatted through its string form.
					String urlWeiXin = getStringWeixin(json.opt("OrderNo"), json.optString("NotifyAsync"));
					Log.d("PAY_GET", "urlWeiXin :: "+urlWeiXin);
					String conString = new HttpDownload(urlWeiXin).getContent();
					Log.d("PAY_GET", "conString :: "+conString);

					JSONObject jsonWX = new JSONObject(conString);
					int MsgCode = jsonWX.optInt("MsgCode");
					if(MsgCode == 1){
						JSONObject JsonWeiXin = jsonWX.optJSONObject("PayPartnerInfoNew");
						if(JsonWeiXin !=null){
							// Each field goes through Utils.getUTF8XMLString before being placed
							// in the request, which is sent through the api registered in
							// onCreate.
							PayReq req = new PayReq();
							req.appId			= Utils.getUTF8XMLString( JsonWeiXin.optString("AppId") );
							req.partnerId		= Utils.getUTF8XMLString( JsonWeiXin.optString("WxPartnerId") );
							req.prepayId		= Utils.getUTF8XMLString( JsonWeiXin.optString("PrePayId") );
							req.nonceStr		= Utils.getUTF8XMLString( JsonWeiXin.optString("NonceStr") );
							req.timeStamp		= Utils.getUTF8XMLString( JsonWeiXin.optString("Timestamp") );
							req.packageValue	= Utils.getUTF8XMLString( JsonWeiXin.optString("Package") );
							req.sign			= Utils.getUTF8XMLString( JsonWeiXin.optString("Sign") );
							api.sendReq(req);
						}else{
							Log.d("PAY_GET", "返回错误");
						}
					}
				}catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(SecurePayChoice4Activity.this, "生成订单失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}
	//获取微信商品信息
	protected String getStringWeixin(Object outNo2,String NotifyAsync){
		// Fills the url_wxoderSing string resource with the order number and the notify URL, in
		// that argument order.
		String formatStr = getString(R.string.url_wxoderSing);
		return String.format(formatStr, outNo2,NotifyAsync);
	}

	//支付宝支付
	protected void payZhifubao() {
		// Shows the progress dialog. On a worker thread it then loads the Alipay partner, seller
		// and key values from post into Keys, builds the quoted order string and signs it with the
		// private key. It then calls PayTask.pay, which blocks until the Alipay flow returns. The
		// result goes to mHandler under SDK_PAY_FLAG, so it is handled on the main thread, where
		// the dialog is dismissed.
		mMyDialog.setTextTip("正在处理订单，请稍后");
		mMyDialog.show();

		final Runnable SubmitOrder =new Runnable() {
			public void run() {
				try {
					JSONObject json = new JSONObject(post);
					String orderNo = json.getString("OrderNo");
					Keys.DEFAULT_PARTNER = json.getJSONObject("PayPartnerInfo").getString("PartnerId");
					Keys.DEFAULT_SELLER = json.getJSONObject("PayPartnerInfo").getString("Seller");
					Keys.PRIVATE = json.getJSONObject("PayPartnerInfo").getString("PrivateKey");
					Keys.PUBLIC = json.getJSONObject("PayPartnerInfo").getString("PublicKey");
					ordername=json.getString("OrderName");
					String notifyUrlAli = json.getString("NotifyAsyncAli");
					// 订单
					String orderInfo = getNewOrderInfo(orderNo,ordername,notifyUrlAli,""+money);

					// 对订单做RSA 签名，仅需对sign 做URL编码
					String sign = URLEncoder.encode(SignUtils.sign(orderInfo, Keys.PRIVATE));

					// 完整的符合支付宝参数规范的订单信息
					final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
							+ getSignType();
					// 调用客户端支付
					PayTask alipay = new PayTask(SecurePayChoice4Activity.this);

					// 调用客户端返回支付结果
					String result = alipay.pay(payInfo, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					MyToast.show(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
				}
			}
		};
		Utils.executeTask(SubmitOrder);
	}

	/**
	 * Created on the main thread along with the activity, so its messages run there. For every
	 * message type, msg.obj is cast to String and wrapped in a Result before the switch.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Result payResult = new Result((String) msg.obj);

			switch (msg.what) {
				case SDK_PAY_FLAG: {
					mMyDialog.dismiss();
					JSONObject JsonOrderInfo2 = null;
					// 支付结果状态码
					String resultStatus = payResult.resultStatus;
					try {
						JsonOrderInfo2=new JSONObject(post);
						// 订单名称
						ordername=JsonOrderInfo2.getString("OrderName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						MyToast.show(SecurePayChoice4Activity.this, "支付成功", Toast.LENGTH_SHORT);
						Intent intent22 = new Intent(SecurePayChoice4Activity.this,
								SecurePayResultActivity.class);
						intent22.putExtra(  "ordername",ordername );
						intent22.putExtra(  "duration",JsonOrderInfo2.optString("ExpireDate") );
						intent22.putExtra(  "type",2 );
						intent22.putExtra(  "time", JsonOrderInfo2.optString("ExpireDesc") );
						intent22.putExtra(  "ExpireDesc", JsonOrderInfo2.optString("ExpireDesc") );
						intent22.putExtra("Channel", Channel);
						intent22.putExtra("NoticeId", NoticeId);
						intent22.putExtra("SourceType", SourceType);
						ExamApplication.intent = intent22;
						startActivity(intent22);
						SecurePayChoice4Activity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

						// Returns the launching intent with RESULT_OK and then closes, so the
						// caller sees success only for status 9000.
						Intent activityResultIntent = getIntent();
						setResult(RESULT_OK, activityResultIntent);
						finish();
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
						//最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							MyToast.show(SecurePayChoice4Activity.this, "支付结果确认中", Toast.LENGTH_SHORT);
						} else {
							// 其他值就可以判断为支付失败
							MyToast.show(SecurePayChoice4Activity.this, "支付失败", Toast.LENGTH_SHORT);

							MobclickAgent.onEvent(SecurePayChoice4Activity.this,"V2_5_BuyFAIL");
							MobclickAgent.onEvent(SecurePayChoice4Activity.this,"V2_5_BuyFAIL_BAO");
						}
					}
					break;
				}
				// Starts the WeChat chain: GetAccessTokenTask fetches a token, then
				// GetPrepayIdTask requests a prepay id and sends the pay request.
				case SUCCESS_ORDER:
					new GetAccessTokenTask().execute();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 微信支付获取预付id
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, UiUtil.GetPrepayIdResult> {

		/**
		 * Token from GetAccessTokenTask, placed in the genprepay query string.
		 */
		private String accessToken;

		public GetPrepayIdTask(String token) {
			super();
			this.accessToken = token;
		}

		@Override
		protected void onPreExecute() {
		}


		@Override
		protected void onPostExecute(UiUtil.GetPrepayIdResult result) {
			if(result.localRetCode == UiUtil.LocalRetCode.ERR_OK){
				UiUtil.sendPayReq(result, api);
			}else{
				MyToast.show(SecurePayChoice4Activity.this, "订单处理失败", Toast.LENGTH_LONG);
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
			String entity = genProductArgs();

			Log.d("PAY_Choice", "doInBackground, url = https://api.weixin.qq.com/pay/genprepay");
			Log.d("PAY_Choice", "doInBackground, entity = " + entity);

			UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			if (buf == null || buf.length == 0) {
				//服务数据为空，返回出错
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
				return result;
			}

			String content = new String(buf);
			Log.d("PAY_Choice", "doInBackground, content = " + content);
			result.parseFrom(content);
			return result;
		}
	}

	/**
	 * 微信支付获取access_token
	 */
	private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if(result.localRetCode == UiUtil.LocalRetCode.ERR_OK){
				Log.d("PAY_Choice", "onPostExecute, accessToken received");
				GetPrepayIdTask getPrepayIdTask = new GetPrepayIdTask(result.accessToken);
				getPrepayIdTask.execute();
			}else{
				MyToast.show(SecurePayChoice4Activity.this, "订单处理失败", Toast.LENGTH_LONG);
				mMyDialog.dismiss();
			}
		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();
			String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", Keys.APP_ID,Keys.APP_SECRET);

			Log.d("PAY_Choice", "get access token, appid = " + Keys.APP_ID);

			byte[] buf = WeiXinUtil.httpGet(url);
			if (buf == null || buf.length == 0) {
				//服务数据为空，返回出错
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
				return result;
			}

			String content = new String(buf);
			result.parseFrom(content);
			return result;
		}
	}

	/**
	 * Values generated by genProductArgs, kept as fields after each call.
	 */
	private String nonceStr;
	private long timeStamp;
	private String packageValue;
	/**
	 * Builds the genprepay request body. The package string is made from order parameters such as
	 * body, notify_url with PayType=200, out_trade_no, partner and total_fee. The app signature is
	 * then computed over appid, appkey, noncestr, package, timestamp and traceid, so the nonce,
	 * package and timestamp placed in the JSON must be the same values that were signed. Any
	 * exception returns null.
	 */
	private String genProductArgs() {
		JSONObject json = new JSONObject();

		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId(); // traceId 可用于订单的查询与跟踪
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);

			List<NameValuePair> packageParams = new LinkedList<>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));

			// 订单名称
			try {
				JSONObject json2=new JSONObject(post);
				ordername=json2.getString("OrderName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Spaces are removed first, and the result is then cut to 32 characters, so a
			// 40-character name keeps its first 32.
			String ordernameNew=ordername.replaceAll(" ", "");
			String ordernameStr=ordernameNew;
			if(ordernameNew.length()>32){
				ordernameStr=ordernameNew.substring(0, 32);
			}

			packageParams.add(new BasicNameValuePair("body", ordernameStr));
			packageParams.add(new BasicNameValuePair("fee_type", "1"));
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			// notifyurl is the value payWeixin last read from NotifyAsync.
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl+"?PayType=200"));

			packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
			packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "196.168.1.1"));


			// Converts yuan to integer cents by truncation: 12.5 becomes 1250.
			String totalFee=(int)(money*100)+"";
			packageParams.add(new BasicNameValuePair("total_fee", totalFee));

			packageValue = UiUtil.genPackage(packageParams);

			json.put("package", packageValue);
			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));

			List<NameValuePair> signParams = new LinkedList<>();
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
	 * Holds the outcome of the token request; localRetCode stays ERR_OTHER until parseFrom runs.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;
		public String accessToken;
		public int expiresIn; // in seconds
		public int errCode;
		public String errMsg;

		/**
		 * The presence of access_token alone selects success; otherwise errcode and errmsg are
		 * read. Null or empty content, a missing key or malformed JSON all end as ERR_JSON.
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
	 * Builds Alipay's key="value" order string joined with &. Each value gets its closing quote
	 * appended up front, giving
	 * partner="P"&out_trade_no="O"&subject="N"&body="N"&total_fee="12.5"&notify_url="…". The
	 * notify URL gets ?PayType=100 and is then URL-encoded as a whole. An empty order name is
	 * replaced by the app_in_name string. Reassigning the parameters leaves the callers' strings
	 * unchanged.
	 */
	protected String getNewOrderInfo(String outNo,String ordername,String notifyurl,String money) {
		if("".equals(ordername)){
			ordername=ExamApplication.getInstance().getString(R.string.app_in_name);
		}
		StringBuilder sb = new StringBuilder();
		String DEFAULT_PARTNER=Keys.DEFAULT_PARTNER+"\"";

		outNo+="\"";
		ordername+="\"";

		money+="\"";
		String fullUrl=notifyurl+"?PayType=100";
		fullUrl=URLEncoder.encode(fullUrl)+"\"";

		String DEFAULT_SELLER=Keys.DEFAULT_SELLER+"\"";

		sb.append("partner=\"");
		sb.append(DEFAULT_PARTNER);
		sb.append("&out_trade_no=\"");
		sb.append(outNo);
		sb.append("&subject=\"");
		sb.append(ordername);
		sb.append("&body=\"");
		sb.append(ordername);
		sb.append("&total_fee=\"");
		sb.append(money);
		sb.append("&notify_url=\"");
		sb.append(fullUrl);

		sb.append("&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		//支付宝收款账号
		sb.append(DEFAULT_SELLER);
		// Closes the string with the it_b_pay pair and its final quote.
		sb.append("&it_b_pay=\"1m");
		sb.append("\"");
		return new String(sb);
	}
	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		showCancelDialog();
	}
	/**
	 * Like the top back button, it logs an event and opens the cancel dialog instead of closing.
	 */
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		showCancelDialog();
	}

	/**
	 * The left button only dismisses the dialog. The right button shows a non-cancelable progress
	 * dialog and posts OrderNo to the cancel URL on a worker thread. The reply is parsed on the UI
	 * thread, and only MsgCode 1 finishes the activity. A network exception shows a toast and
	 * calls onBackPressed, which opens this dialog again.
	 */
	public void showCancelDialog(){
		new DialogUtils(this,2,
				"是否取消订单？", new String[]{"取消","确认"},false,
				new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
						//点击取消按钮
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
									List<HashMap<String, String>> httpParams = new ArrayList<HashMap<String, String>>();
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("key", "OrderNo");
									hashMap.put("value", outNo);
									httpParams.add(hashMap);
									final String post = HttpUtil.post(getResources().getString(R.string.url_order_cancel), httpParams);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												JSONObject jsonObject = new JSONObject(post);
												if (jsonObject.getInt("MsgCode") == 1) {
													MyToast.show(SecurePayChoice4Activity.this, "订单取消成功", Toast.LENGTH_SHORT);
													finish();
													overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
												} else {
													MyToast.show(SecurePayChoice4Activity.this, "订单取消失败，请联系万能库客服", Toast.LENGTH_SHORT);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												MyToast.show(SecurePayChoice4Activity.this, "订单取消失败，请联系万能库客服", Toast.LENGTH_SHORT);
											}
											mMyDialog.dismiss();
										}
									});
								} catch (Exception e) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											MyToast.show(SecurePayChoice4Activity.this, "取消订单失败，请确保网络连接正确", Toast.LENGTH_SHORT);
											mMyDialog.dismiss();
											onBackPressed();
										}
									});
									e.printStackTrace();
								}
							}
						});
					}
				}
		);
	}


	/**
	 * Supplies the sign_type pair that payZhifubao appends after the signature.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Groups one CheckedTextView, one Button, one ImageView and two TextViews as a holder of view
	 * references.
	 */
	class ViewHolder {
		CheckedTextView CheckedTextDone;
		Button IvBuy;
		ImageView IvGo;
		TextView TextDifficulty;
		TextView TvTitle;
	}

}
