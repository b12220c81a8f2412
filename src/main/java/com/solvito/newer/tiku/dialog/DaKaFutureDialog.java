/*
 * A single-button notice: the submit layout is the only view given a click listener, and clicking
 * it dismisses the dialog; outside touches also dismiss it.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DaKaFutureDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    /**
     * A layout, not a button, acts as the submit control.
     */
    private RelativeLayout submit_btn;

    public DaKaFutureDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        // No title is requested ahead of setContentView, which the platform requires to come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daka_future);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (RelativeLayout) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The only handled id; any other view passed in just reaches the analytics call.
            case R.id.submit_btn:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
