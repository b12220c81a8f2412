package com.solvito.tiku.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 屏幕尺寸, and the client side of WeChat pay (v2): package, signature and the pay request.
 */
public class UiUtil {
	/** the last values made for an order, used by sendPayReq */
	private static String nonceStr;
	private static long timeStamp;
	private static String packageValue;

	public enum LocalRetCode {
		ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
	}

	public static class GetPrepayIdResult {
		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;
		public String prepayId;

		public void parseFrom(String content) {
			if (content == null || content.length() <= 0) {
				localRetCode = LocalRetCode.ERR_JSON;
				return;
			}
			try {
				JSONObject json = new JSONObject(content);
				if (json.has("prepayid")) {
					prepayId = json.getString("prepayid");
					localRetCode = LocalRetCode.ERR_OK;
				} else {
					localRetCode = LocalRetCode.ERR_JSON;
				}
			} catch (Exception e) {
				localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}

	public static int getScreenWidth() {
		return getScreenWidth(ExamApplication.getInstance());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return ExamApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕高度减去状态栏 */
	public static int getFullActivityHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels - StatusBarUtil.getStatusBarHeight(context);
	}

	/** 支付宝签名方式 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public static String genNonceStr() {
		nonceStr = md5(String.valueOf(new Random().nextInt(10000)));
		return nonceStr;
	}

	public static long genTimeStamp() {
		timeStamp = System.currentTimeMillis() / 1000;
		return timeStamp;
	}

	public static String getTraceId() {
		return "crestxu_" + System.currentTimeMillis() / 1000;
	}

	/** 订单详情: the url-encoded parameters and their MD5 sign made with the partner key */
	public static String genPackage(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		StringBuilder encoded = new StringBuilder();
		try {
			for (NameValuePair p : params) {
				sb.append(p.getName()).append('=').append(p.getValue()).append('&');
				encoded.append(p.getName()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8")).append('&');
			}
		} catch (Exception e) {
			return null;
		}
		sb.append("key=").append(Keys.PARTNER_KEY);
		packageValue = encoded.append("sign=").append(md5(sb.toString()).toUpperCase()).toString();
		return packageValue;
	}

	/** SHA1 of the parameters "k=v&k=v" */
	public static String genSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(params.get(i).getName()).append('=').append(params.get(i).getValue());
		}
		return digest("SHA-1", sb.toString());
	}

	public static void sendPayReq(GetPrepayIdResult result, IWXAPI api) {
		PayReq req = new PayReq();
		req.appId = Keys.APP_ID;
		req.partnerId = Keys.PARTNER_ID;
		req.prepayId = result.prepayId;
		req.nonceStr = nonceStr;
		req.timeStamp = String.valueOf(timeStamp);
		req.packageValue = "Sign=" + packageValue;
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genSign(signParams);
		api.sendReq(req);
	}

	private static String md5(String s) {
		return digest("MD5", s);
	}

	private static String digest(String algorithm, String s) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
