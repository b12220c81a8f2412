package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.wantiku.R;

/**
 * 绑定银行卡, opened from the withdrawal page once the real-name check is done, with whether a card
 * is bound ("isCome"); it returns RESULT_OK so the withdrawal page asks the server again.
 */
public class FXYaoQingRenZheng1Activity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fx_yaoqing_renzheng);
        setTitle("绑定银行卡");
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getBooleanExtra("isCome", false) ? "已绑定银行卡" : "未绑定银行卡");
        setResult(RESULT_OK);
    }
}
