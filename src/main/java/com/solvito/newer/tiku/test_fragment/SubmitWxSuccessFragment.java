/*
 * Names the layout for the page shown after a WeChat account is submitted; it adds no behavior.
 */
package com.solvito.newer.tiku.test_fragment;

import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.wantiku.R;

/**
 * 提交微信号成功
 */
public class SubmitWxSuccessFragment extends BaseFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_submit_wx_success;
    }
}
