/*
 * A dialog that can only be left through its single button. Touches outside are ignored and the
 * back key is swallowed. Tapping the button calls Listener.back, when a listener was given, and
 * then dismisses.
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

public class GWTSuccessDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;


    public GWTSuccessDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_success);
        // Together with the empty onBackPressed, this leaves the button as the only way out. It
        // therefore guarantees that back() gets a chance to run.
        this.setCanceledOnTouchOutside(false);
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
                if (null != mListener) {
                    // The callback fires before dismiss, so the caller acts while the dialog is
                    // still showing.
                    mListener.back();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Left empty and without calling super, so the back key neither cancels nor dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed() {

    }


    public interface Listener {
        void back();
    }
}
