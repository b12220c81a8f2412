package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.wantiku.R;

/**
 * 实名认证 done: the verified name ("IDCardName") and ID number ("IDCardNo", shown with its middle
 * hidden); it returns RESULT_OK so the withdrawal page reloads them.
 */
public class FXYaoQingRenZhengSuccessActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fx_yaoqing_renzheng);
        setTitle("实名认证");
        String no = getIntent().getStringExtra("IDCardNo");
        if (no != null && no.length() > 8) {
            no = no.substring(0, 4) + "**********" + no.substring(no.length() - 4);
        }
        ((TextView) findViewById(R.id.tv_name)).setText("已实名认证\n" + getIntent().getStringExtra("IDCardName") + "\n" + no);
        setResult(RESULT_OK);
    }
}
