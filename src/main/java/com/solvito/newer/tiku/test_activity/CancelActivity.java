/*
 * First step of account cancellation: the user must tick the agreement box before the button opens
 * Cancel2Activity. The agreement link opens a web view page. When Cancel2Activity comes back with
 * RESULT_OK, this screen closes too, so the user does not return to it after a successful
 * cancellation.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CancelActivity extends BaseActivity implements View.OnClickListener {

    private ImageView check_box;
    private TextView btn_xieyi;
    private TextView btn;
    /**
     * Starts false, so the button only shows a toast until the box has been tapped an odd number
     * of times.
     */
    private boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_cancel);
        setTitle("注销账号");
        getTitleView().setTextColor(Color.parseColor("#333333"));
        getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
        getTitleView().setMaxLines(1);
        initView();
    }

    private void initView() {
        check_box = findViewById(R.id.check_box);
        check_box.setOnClickListener(this);
        btn_xieyi = findViewById(R.id.btn_xieyi);
        btn_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn = findViewById(R.id.btn);
        btn_xieyi.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_xieyi:
                Bundle bundle = new Bundle();
                bundle.putString("Type","cancel_xieyi");
                bundle.putString("Url","http://mobile.app.example/html/Unsubscribe.html");
                IntentUtil.startWebViewActivity(this, bundle);
                break;
            case R.id.check_box:
                // Each tap flips the flag and switches both the button background and the box
                // image to match.
                if (isCheck) {
                    isCheck = false;
                    btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg_n);
                    check_box.setImageResource(R.drawable.cancel_choose_n);
                } else {
                    isCheck = true;
                    btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg);
                    check_box.setImageResource(R.drawable.cancel_choose_s);
                }
                break;
            case R.id.btn:
                if (isCheck) {
                    // The request code is not checked on return; only the result code decides.
                    startActivityForResult(new Intent(this, Cancel2Activity.class), 547);
                } else {
                    ToastUtils.showToast(CancelActivity.this, "未勾选注销协议", 1000);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel2Activity sets RESULT_OK only from its success dialog, so backing out of
        // verification keeps this screen open.
        if (resultCode == RESULT_OK){
            finish();
        }
    }
}
