package com.example.xxp.pattern;

import android.os.Bundle;

import com.example.xxp.BaseActivity;

public class PatternUMLActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
