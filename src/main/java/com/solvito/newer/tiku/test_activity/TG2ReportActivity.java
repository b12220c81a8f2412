package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通关必刷 report: submits the answers of the finished paper ("strJson", built by
 * Utils.TgGuanPapersJeson) with url_SaveUserPaperWithQueue and tells how many questions were
 * answered; the project page (TG2DetailActivity) then shows the updated statistics.
 */
public class TG2ReportActivity extends BaseActivity {
    private TextView mTvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_tg2_report);
        setTitle("练习报告");
        mTvResult = (TextView) findViewById(R.id.tv_result);
        mTvResult.setText("正在提交…");
        findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TG2ReportActivity.this, TG2DetailActivity.class));
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final String strJson = getIntent().getStringExtra("strJson");
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtil.postGetString(getString(R.string.url_SaveUserPaperWithQueue), strJson, "UTF-8");
                    JSONArray answers = new JSONObject(strJson).optJSONArray("Answers");
                    mHandler.sendEmptyMessage(answers == null ? 0 : answers.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(-1);
                }
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mTvResult.setText(msg.what < 0 ? "提交失败，请检查网络" : "提交成功，本次共作答" + msg.what + "题");
        }
    };
}
