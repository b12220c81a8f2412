package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

/**
 * 微社区: the community web page whose address the find/mine pages hand over in "SheQuURL", shown
 * as WebviewActivity's forum page.
 */
public class MicrocommunityActivity extends WebviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("Type", "Forum");
        getIntent().putExtra("Url", getIntent().getStringExtra("SheQuURL"));
        super.onCreate(savedInstanceState);
    }
}
