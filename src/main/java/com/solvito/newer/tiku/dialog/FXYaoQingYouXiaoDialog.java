/*
 * Shows a full-width, title-less dialog from a fixed layout with a single button that dismisses
 * it. Tapping outside also closes it. The constructor sets up the window, then calls initView to
 * wire the button to onClick.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FXYaoQingYouXiaoDialog extends Dialog implements
        View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;

    public FXYaoQingYouXiaoDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        // This must come before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_fx_yaoqing_youxiao);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    /**
     * Runs after setContentView, so the button can be found in the inflated layout.
     */
    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only submit_btn is registered, so this is the only case that can be reached.
        switch (v.getId()) {
            case R.id.submit_btn:
                this.dismiss();
                break;
        }

        // Reported after the click is handled, for every click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
