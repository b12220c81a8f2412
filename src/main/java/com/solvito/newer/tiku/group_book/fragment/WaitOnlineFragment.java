package com.solvito.newer.tiku.group_book.fragment;

import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.wantiku.R;

/**
 * Page shown when the group purchase being viewed no longer exists.
 */
public class WaitOnlineFragment extends BaseFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_wait_online;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        ((TextView) root.findViewById(R.id.wait_online_text)).setText("您查看的团购已消失，敬请期待下一次团购活动");
    }
}
