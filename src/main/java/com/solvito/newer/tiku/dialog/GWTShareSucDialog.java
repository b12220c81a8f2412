/*
 * Shows a title-less dialog that only its button can close, because outside taps are disabled and
 * onBackPressed is overridden to do nothing. The button calls Listener.submit and then dismisses,
 * so a listener, if one was given, is notified before the dialog goes away.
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

public class GWTShareSucDialog extends Dialog implements
        View.OnClickListener {
    private Context mContext;

    public GWTShareSucDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_gwt_share_suc);
        // Together with the empty onBackPressed, this leaves submit_btn as the only way for the
        // user to close the dialog.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private Listener mListener;

    private TextView submit_btn;

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // With a null listener the button still dismisses, so the dialog can still be
                // closed.
                if (mListener != null) {
                    mListener.submit();
                }

                this.dismiss();
                break;
        }

        // Reported after dismiss, for each click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        void submit();
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored; the dialog closes only through its button
    }
}
