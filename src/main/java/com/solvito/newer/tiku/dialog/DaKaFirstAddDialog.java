/*
 * Shows a first-join notice with a close icon and a submit button, both of which only dismiss it;
 * an outside touch dismisses it too.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DaKaFirstAddDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;

    public DaKaFirstAddDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        // The no-title feature must be requested before the content view is set, and setLayout
        // afterwards makes the dialog full width with its height fitted to the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daka_first_add);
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            // Submit carries no action of its own here and behaves like close.
            case R.id.submit_btn:

                dismiss();
                break;
        }
        // Every click on either view is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
