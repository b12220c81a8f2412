package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.newer.tiku.dialog.VipZiliaoDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 资料详情 of one material ("info"): title, summary and readers; its file opens in
 * ZiLiaoPdfActivity, for members only where the material is members-only (VipZiliaoDialog).
 */
public class ZiLiaoDetaileActivity extends BaseActivity {
    private ZiliaoListContentInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ziliao_detaile);
        mInfo = (ZiliaoListContentInfo) getIntent().getSerializableExtra("info");
        setTitle(mInfo.ShortTitle);
        ((TextView) findViewById(R.id.tv_title)).setText(mInfo.LongTitle);
        ((TextView) findViewById(R.id.tv_summary)).setText(mInfo.Summary);
        ((TextView) findViewById(R.id.read_num)).setText(mInfo.ViewCount + "人已读");
        findViewById(R.id.btn_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean member = ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() > 0
                        && ExamApplication.VipPrivilege.getRemainDays() >= 0;
                if (mInfo.IsVipZhuanShu && !member) {
                    new VipZiliaoDialog(ZiLiaoDetaileActivity.this, new VipZiliaoDialog.Listener() {
                        @Override
                        public void close() {
                        }
                    }).show();
                } else {
                    Intent intent = new Intent(ZiLiaoDetaileActivity.this, ZiLiaoPdfActivity.class);
                    intent.putExtra("info", mInfo);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
