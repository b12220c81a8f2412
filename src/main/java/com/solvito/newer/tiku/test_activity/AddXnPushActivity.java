package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo2;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

/**
 * 添加专家 (push and ad type 35): the expert's WeChat card, head master type 13 as the video
 * player's consult button asks for it, in the dialog-styled page of AddWeixinPushActivity; the
 * button copies the WeChat id.
 */
public class AddXnPushActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title_name, bt_QRcode;
    private ImageView im_gensee_QRcode;
    private View lin_loading;
    private HeadMasterInfo2 mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTag(3);
        setContentLayout(R.layout.activity_add_weixin_push);
        hideTitleView();
        setLinearContentBg(R.color.xn_black_half);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        bt_QRcode = (TextView) findViewById(R.id.bt_QRcode);
        im_gensee_QRcode = (ImageView) findViewById(R.id.im_gensee_QRcode);
        lin_loading = findViewById(R.id.lin_loading);
        findViewById(R.id.btn_negative).setOnClickListener(this);
        bt_QRcode.setOnClickListener(this);
        lin_loading.setVisibility(View.VISIBLE);
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(new HttpDownload(getString(R.string.url_HeadMaster_masterType, "13")).getContent());
                    if ("1".equals(json.optString("MsgCode"))) {
                        HeadMasterInfo2 info = new HeadMasterInfo2();
                        info.masterName = json.optString("masterName");
                        info.weChat = json.optString("weChat");
                        info.qrCode = json.optString("qrCode");
                        mHandler.obtainMessage(1, info).sendToTarget();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lin_loading.setVisibility(View.GONE);
            if (msg.what != 1) {
                MyToast.show(AddXnPushActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                return;
            }
            mInfo = (HeadMasterInfo2) msg.obj;
            tv_title_name.setText(mInfo.masterName);
            bt_QRcode.setText("复制微信号：" + mInfo.weChat);
            ExamApplication.imageLoader.displayImage(mInfo.qrCode, im_gensee_QRcode);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_negative) {
            finish();
        } else if (v.getId() == R.id.bt_QRcode && mInfo != null) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(mInfo.weChat);
            MyToast.show(this, "微信号已复制", Toast.LENGTH_LONG);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
