/*
 * An informational dialog whose message lives entirely in its layout. It has one button that only
 * dismisses it. There is no listener, so the caller cannot tell whether the button, an outside
 * touch or the back key closed it.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GWX7NoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;


    /**
     * Only a context is needed, because nothing in the view is filled from data.
     */
    public GWX7NoDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_7_no);
        this.setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }


    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                dismiss();
                break;
        }
        // Reported after dismiss, so the tracker sees the click even though the dialog is already
        // closing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
