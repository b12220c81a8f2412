package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

import com.solvito.wantiku.R;

/**
 * Web page of one video comment (the row's gotoxiaolian link in PingLunActivity), by its
 * "BCVideoCommentId", shown like an ad page.
 */
public class XiaoLianWebviewActivity extends WebviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("Type", "Ad");
        getIntent().putExtra("Url", getString(R.string.url_XiaoLianComment, getIntent().getIntExtra("BCVideoCommentId", 0) + ""));
        super.onCreate(savedInstanceState);
    }
}
