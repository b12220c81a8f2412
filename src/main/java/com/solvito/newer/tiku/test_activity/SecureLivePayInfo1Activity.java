package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.SecureLivePayChoiceActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 确认订单 of a subscribed live course (SubscribeActivity): shows the course and its price, places
 * the order with rul_Webcast_WebcastOrderConfirm as LiveCourseDetailDialog does, and hands the
 * order to SecureLivePayChoiceActivity to pay.
 */
public class SecureLivePayInfo1Activity extends BaseActivity {
    private AllLiveVodInfo mInfo;

    public static void show(Context context, AllLiveVodInfo info) {
        Intent intent = new Intent(context, SecureLivePayInfo1Activity.class);
        intent.putExtra("AllLiveVodInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_secure_live_pay_info1);
        setTitle("确认订单");
        mInfo = (AllLiveVodInfo) getIntent().getSerializableExtra("AllLiveVodInfo");
        ((TextView) findViewById(R.id.tv_course_name)).setText(mInfo.getCourseName());
        ((TextView) findViewById(R.id.tv_course_price)).setText("￥" + mInfo.getCoursePrice());
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                Utils.executeTask(new OrderConfirmRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private static HashMap<String, String> field(String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("key", key);
        map.put("value", value);
        return map;
    }

    class OrderConfirmRunnable implements Runnable {
        @Override
        public void run() {
            List<HashMap<String, String>> postData = new ArrayList<HashMap<String, String>>();
            postData.add(field("WebcastCourseId", mInfo.getWebcastCourseId()));
            postData.add(field("TeacherType", "-1"));
            postData.add(field("TeacherId", "-1"));
            postData.add(field("Deduct", "0.00"));
            postData.add(field("NeedInvoice", "0"));
            postData.add(field("NeedBook", "0"));
            postData.add(field("ZhiboCourseId", ExamApplication.couserID + ""));
            postData.add(field("CourseType", ExamApplication.CourseType + ""));
            postData.add(field("TKCouponId", "0"));
            try {
                mHandler.obtainMessage(1, HttpUtil.post(getString(R.string.rul_Webcast_WebcastOrderConfirm), postData)).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            findViewById(R.id.btn_pay).setEnabled(true);
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                if (json.optInt("MsgCode") != 1) {
                    MyToast.show(SecureLivePayInfo1Activity.this, json.optString("Msg"), 1000);
                    return;
                }
                Intent intent = new Intent(SecureLivePayInfo1Activity.this, SecureLivePayChoiceActivity.class);
                intent.putExtra("post", (String) msg.obj);
                intent.putExtra("money", json.optDouble("OrderPaymentAmount") + "");
                startActivity(intent);
                finish();
            } catch (Exception e) {
                MyToast.show(SecureLivePayInfo1Activity.this, "订单生成异常", 1000);
            }
        }
    };
}
