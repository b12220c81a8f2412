package com.example.xxp.ui.cardview;

import android.os.Bundle;

import com.example.xxp.BaseActivity;

public class CardViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
