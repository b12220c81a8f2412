package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

import com.solvito.wantiku.R;

/**
 * The 双12 sale page (the flashing btn_12 on the study and member pages, ad and push type 69): a web
 * page opened with the caller's "source" (where it was entered from), shown like an ad page.
 */
public class WebviewActivityTwo12 extends WebviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String source = getIntent().getStringExtra("source");
        getIntent().putExtra("Type", "Ad");
        getIntent().putExtra("Url", getString(R.string.url_Two12Activity, source == null ? "" : source));
        super.onCreate(savedInstanceState);
    }
}
