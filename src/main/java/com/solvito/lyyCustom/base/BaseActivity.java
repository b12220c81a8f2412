package com.solvito.lyyCustom.base;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

/**
 * Base for data-bound activities: the content view comes from getContentViewId and its binding is
 * in dataBinding before initView runs.
 */
public abstract class BaseActivity<DB extends ViewDataBinding> extends FragmentActivity {

    public FragmentActivity activity;
    protected DB dataBinding;

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected void getIntentData() {
    }

    protected void initData() {
    }

    protected void onClickListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Intent extras are read first so initView and initData can use them.
        getIntentData();
        dataBinding = DataBindingUtil.setContentView(this, getContentViewId());
        initView();
        initData();
        onClickListener();
    }

    public int getDimens(int id) {
        return getResources().getDimensionPixelSize(id);
    }
}
