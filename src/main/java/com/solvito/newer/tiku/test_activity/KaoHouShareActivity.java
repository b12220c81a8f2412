package com.solvito.newer.tiku.test_activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares the 考后 score sheet (exam name "titleStr", estimated score "point") as a picture to a
 * WeChat chat or the timeline.
 */
public class KaoHouShareActivity extends BaseFragmentActivity implements View.OnClickListener {
    private View mPoster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_kuaixun_share);
        setTitle("分享成绩单");
        mPoster = findViewById(R.id.poster);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("titleStr"));
        ((TextView) findViewById(R.id.tv_content)).setText("估分：" + getIntent().getExtras().get("point") + "分");
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.share_circle_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        if (api.getWXAppSupportAPI() >= 0x22000001) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mPoster.getWidth()), Math.max(1, mPoster.getHeight()), Bitmap.Config.ARGB_8888);
            mPoster.draw(new Canvas(bitmap));
            ShareUtils.shareImageToWx(v.getId() == R.id.share_circle_btn ? 1 : 0, bitmap);
        } else {
            ToastUtils.showToast(this, "检查是否安装微信", Toast.LENGTH_LONG);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
