package com.example.xxp.ui.recyclerview;

import android.os.Bundle;

import com.example.xxp.BaseActivity;

public class RecyclerViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
