/*
 * Screen that loads the activity_ui_zhizhu layout through the base activity, sets its title, then
 * runs initView once at creation.
 */
package com.example.xxp.ui.zhizhu;

import android.os.Bundle;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;

public class ZhiZhuActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ui_zhizhu);
        setTitle("蜘蛛图");
        initView();
    }

    private void initView() {

    }
}
