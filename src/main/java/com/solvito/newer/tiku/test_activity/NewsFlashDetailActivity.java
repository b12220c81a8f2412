package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.test_fragment.KuaixunPingLunFragment;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.newer.tiku.bean.PingLunInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 快讯详情: the news item handed over in "KuaiXunInfo" (from the list, search or saved news) and its
 * comments (KuaixunPingLunFragment, loaded by the news id; from a push, an ad or a reply only the id
 * comes, in "fastnewsid", and "reviewReplyId" names the reply to scroll to).
 */
public class NewsFlashDetailActivity extends BaseFragmentActivity {
    private KuaiXunInfo mInfo;
    private TextView mTvPingLun;
    private KuaixunPingLunFragment mPingLunFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_news_flash_detail);
        setTitle("快讯详情");
        Intent intent = getIntent();
        mInfo = (KuaiXunInfo) intent.getSerializableExtra("KuaiXunInfo");
        String fastNewsId = intent.hasExtra("fastnewsid") ? intent.getStringExtra("fastnewsid") : "-1";
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView time = (TextView) findViewById(R.id.tv_time);
        TextView content = (TextView) findViewById(R.id.tv_content);
        mTvPingLun = (TextView) findViewById(R.id.tv_pinglun);
        if (mInfo != null) {
            fastNewsId = "" + mInfo.FastNewsId;
            title.setText(mInfo.Title);
            time.setText(mInfo.CreateTime);
            content.setText(mInfo.NewsContent);
        }
        if (intent.getBooleanExtra("FromPush", false) && !TextUtils.isEmpty(fastNewsId)) {
            try {
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mInfo == null ? 0 : mInfo.TypeId,
                        Integer.parseInt(fastNewsId), KuaiXunPost.NEWS_list_push_click));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        TextView share = (TextView) findViewById(R.id.tv_share);
        share.setVisibility(mInfo == null ? View.GONE : View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewsFlashDetailActivity.this, KuaiXunShareActivity.class);
                i.putExtra("KuaiXunInfo", mInfo);
                i.putExtra("shareOperation", KuaiXunPost.NEWS_det_share_suc);
                startActivity(i);
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mInfo.TypeId, mInfo.FastNewsId, KuaiXunPost.NEWS_det_share));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPingLunFragment = new KuaixunPingLunFragment(fastNewsId, new KuaixunPingLunFragment.Listener() {
            @Override
            public void onClickItem(PingLunInfo pingLunInfo) {
            }
        }, intent.getBooleanExtra("isSearch", false));
        if (intent.hasExtra("reviewReplyId")) {
            mPingLunFragment.setLocation(intent.getIntExtra("reviewReplyId", -1));
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mPingLunFragment).commit();
    }

    /** Called by KuaixunPingLunFragment with the number of comments loaded. */
    public void refreshPingLun(int count) {
        mTvPingLun.setText("评论(" + count + ")");
    }
}
