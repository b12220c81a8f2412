package com.example.xxp.ui.transfer;

import android.os.Bundle;

import com.example.xxp.BaseActivity;

public class ExtractColorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
