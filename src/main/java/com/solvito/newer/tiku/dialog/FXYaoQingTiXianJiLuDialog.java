/*
 * Shows an audit remark passed in by the caller, with one button that closes the dialog. The text
 * is set once during construction, and the dialog offers no way to update it afterwards.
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

public class FXYaoQingTiXianJiLuDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Displayed as given, with no formatting or trimming.
     */
    private String mAuditRemark;
    private TextView info;
    private TextView submit_btn;

    public FXYaoQingTiXianJiLuDialog(Context context, String auditRemark) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mAuditRemark = auditRemark;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fx_yaoqing_tixina_jilu);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info = findViewById(butterknife.R.id.info);
        info.setText(mAuditRemark);
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button dismisses the dialog; the click is then tracked.
        if (v.getId() == R.id.submit_btn)
            dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
