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
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares one news item ("KuaiXunInfo") as a card picture to a WeChat chat or the timeline, as
 * JSShareActivity shares its poster; the share is reported with the caller's "shareOperation".
 */
public class KuaiXunShareActivity extends BaseFragmentActivity implements View.OnClickListener {
    private KuaiXunInfo mInfo;
    private View mPoster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_kuaixun_share);
        setTitle("分享快讯");
        mInfo = (KuaiXunInfo) getIntent().getSerializableExtra("KuaiXunInfo");
        mPoster = findViewById(R.id.poster);
        if (mInfo != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(mInfo.Title);
            ((TextView) findViewById(R.id.tv_content)).setText(mInfo.NewsContent);
        }
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.share_circle_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean timeline = v.getId() == R.id.share_circle_btn;
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        if (api.getWXAppSupportAPI() >= 0x22000001) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mPoster.getWidth()), Math.max(1, mPoster.getHeight()), Bitmap.Config.ARGB_8888);
            mPoster.draw(new Canvas(bitmap));
            ShareUtils.shareImageToWx(timeline ? 1 : 0, bitmap);
            if (mInfo != null) {
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mInfo.TypeId, mInfo.FastNewsId,
                        getIntent().getIntExtra("shareOperation", KuaiXunPost.NEWS_share_suc)));
            }
            KuaiXunPost.setNewsShareJson(KuaiXunPost.CreatNewShareJson(timeline ? KuaiXunPost.NEWS_SHARE_freind : KuaiXunPost.NEWS_SHARE_wx));
        } else {
            ToastUtils.showToast(this, "检查是否安装微信", Toast.LENGTH_LONG);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
