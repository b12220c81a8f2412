package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

/**
 * 邀请好友得会员时长: shows the days an invited friend's membership brings (url_GetVipInviteConfig);
 * the poster is drawn into ExamApplication.js_bitmap and shared from JSShareActivity, and the
 * invitations made are listed in JSYaoQJLActivity.
 */
public class JSVipActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView mTvReward;
    private View mPoster;
    private int ThreeMonth, SixMonth, OneYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_js_vip);
        setTitle("邀请好友得会员");
        mPoster = findViewById(R.id.poster);
        mTvReward = (TextView) findViewById(R.id.tv_reward);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.record_btn).setOnClickListener(this);
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(new HttpDownload(getString(R.string.url_GetVipInviteConfig)).getContent());
                    if (json.optInt("MsgCode") == 1) {
                        ThreeMonth = json.optInt("ThreeMonth");
                        SixMonth = json.optInt("SixMonth");
                        OneYear = json.optInt("OneYear");
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mTvReward.setText("好友开通会员，赠送会员时长：\n3个月会员 " + ThreeMonth + "天\n6个月会员 " + SixMonth
                    + "天\n1年会员 " + OneYear + "天");
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_btn) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mPoster.getWidth()), Math.max(1, mPoster.getHeight()), Bitmap.Config.ARGB_8888);
            mPoster.draw(new Canvas(bitmap));
            ExamApplication.js_bitmap = bitmap;
            startActivity(new Intent(this, JSShareActivity.class));
        } else if (v.getId() == R.id.record_btn) {
            startActivity(new Intent(this, JSYaoQJLActivity.class));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
