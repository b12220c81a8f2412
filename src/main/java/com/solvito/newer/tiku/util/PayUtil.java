/*
 * Helpers for app payment through the Alipay SDK. getAliPayOrderInfo assembles order parameters
 * into one &-joined string whose biz_content is JSON. alipayPayment hands a finished order string
 * to PayTask on a new thread and returns the SDK's result through PayUtilInterface.
 */
package com.solvito.newer.tiku.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.alipay.sdk.app.PayTask;
import com.network.common_http.util.CommonUtil;

import java.net.URLEncoder;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class PayUtil {
    public interface PayUtilInterface {

        void payResult(String result);
    }

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs off the caller's thread;
     * payResult is therefore called on that new thread, not the main thread, and must switch
     * threads before touching views.
     */
    public static void alipayPayment(Activity activity, String orderStr, PayUtilInterface payUtilInterface) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderStr, true);
                payUtilInterface.payResult(result);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Each parameter is appended with a leading '&', so the result also starts with '&';
     * notify_url is URL-encoded while biz_content is appended as raw JSON.
     */
    public static String getAliPayOrderInfo(String orderNo, String detail, String host, String price, String partner) {
        //新API的订单字符串组装
        StringBuilder sb = new StringBuilder();
        sb.append("&charset=");
        sb.append("UTF-8");
        sb.append("&version=1.0");

        // getTimestamp relies on java.time, available from API level O, so older devices send no
        // timestamp parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String format = getTimestamp();
            sb.append("&timestamp=");
            sb.append(format);
        }
        sb.append("&method=");
        sb.append("alipay.trade.app.pay");//交易类型
        sb.append("&notify_url=");
        // PayType=100 is appended as a query parameter before the whole URL is encoded, so host h
        // becomes h?PayType=100 and is then encoded as one value.
        sb.append(URLEncoder.encode(host + "?PayType=" + 100));
        sb.append("&sign_type=");
        sb.append("RSA2");
        sb.append("&biz_content=");
        Map<String, Object> bizContentMap = new HashMap<>();
        bizContentMap.put("out_trade_no", orderNo);
        bizContentMap.put("subject", detail);
        bizContentMap.put("product_code", "QUICK_MSECURITY_PAY");
        bizContentMap.put("total_amount", price);
        Map<String, String> extendParamsMap = new HashMap<>();
        extendParamsMap.put("sys_service_provider_id", partner);
        // extend_params is serialized to a JSON string first, so inside biz_content it appears as
        // an escaped string value rather than a nested object.
        bizContentMap.put("extend_params", CommonUtil.getGsonInstance().toJson(extendParamsMap));
        bizContentMap.put("body", detail);
        bizContentMap.put("timeout_express", "24h");
        String biz_content = CommonUtil.getGsonInstance().toJson(bizContentMap);
        sb.append(biz_content);
        return sb.toString();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static String getTimestamp() {
        long timeStamp = System.currentTimeMillis();
        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(timeStamp), ZoneId.systemDefault());
        return localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
