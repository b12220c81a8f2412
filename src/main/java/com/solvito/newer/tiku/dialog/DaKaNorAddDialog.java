/*
 * Shows a check-in notice with the current sign count from ExamApplication.mSignNum; the close
 * icon and submit button both only dismiss it, and clicks are reported to the analytics helper.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DaKaNorAddDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;
    private TextView num;

    public DaKaNorAddDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        // The no-title request must come before setContentView, and initView runs last because it
        // needs the inflated views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daka_nor_add);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

        num = (TextView) findViewById(R.id.num);
        // The count is read once when the dialog is built, so a later change to mSignNum does not
        // update an open dialog; a value of 3 shows as "3张".
        num.setText(ExamApplication.mSignNum + "张");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
