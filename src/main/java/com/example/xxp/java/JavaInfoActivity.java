package com.example.xxp.java;

import android.os.Bundle;

import com.example.xxp.BaseActivity;

public class JavaInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
