/*
 * A prompt whose submit button opens JSVipActivity with no extras and then dismisses the dialog.
 * The close icon only dismisses it. Outside touches are ignored, so the user has to pick a button
 * or use back.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 跳转 JSVipActivity
 */
public class JsVipMemberDialog1 extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;

    public JsVipMemberDialog1(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_js_vip_member_dialog1);
        // Only outside touches are blocked; the dialog stays cancelable, so the back key still
        // closes it.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // No extras are attached, so JSVipActivity starts in whatever state it takes by
                // default.
                Intent intent = new Intent(mContext, JSVipActivity.class);
                mContext.startActivity(intent);
                dismiss();
                break;
        }
        // Runs for both buttons after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
