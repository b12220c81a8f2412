package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Activity rules dialog: shows the rule text it is given and closes on its button.
 */
public class SubscribeActiveDialog extends Dialog implements View.OnClickListener {
    private TextView rule;

    public SubscribeActiveDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_subscribe_active);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        rule = (TextView) findViewById(R.id.rule);
        ((TextView) findViewById(R.id.submit_btn)).setOnClickListener(this);
    }

    public void setRule(String text) {
        rule.setText(text);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
