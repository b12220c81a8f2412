/*
 * Shows a single-button information dialog whose content comes entirely from the layout. Tapping
 * the submit button closes it, as does touching outside.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FXYaoQingShouYi2Dialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;

    public FXYaoQingShouYi2Dialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fx_yaoqing_shoyi2);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check limits dismissal to the submit button, and the click is tracked either way.
        if (v.getId() == R.id.submit_btn)
            dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
