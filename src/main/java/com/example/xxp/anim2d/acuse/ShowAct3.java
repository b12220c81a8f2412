package com.example.xxp.anim2d.acuse;

import android.os.Bundle;

import com.example.xxp.BaseActivity;

public class ShowAct3 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
