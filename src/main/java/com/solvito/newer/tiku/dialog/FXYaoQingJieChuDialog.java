/*
 * Shows a confirmation dialog with cancel and confirm buttons. Confirm closes the dialog and then
 * notifies the optional Listener, while cancel only closes it. Every click is reported to
 * analytics after it is handled.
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

public class FXYaoQingJieChuDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Listener mListener;
    private TextView submit_btn;
    private TextView cancel;

    public FXYaoQingJieChuDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fx_yaoqing_renzheng);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.submit_btn:
                // dismiss comes before the callback, so the listener's work happens with this
                // dialog already closed.
                dismiss();
                // A null listener is allowed, in which case confirm only closes the dialog.
                if (mListener != null) {
                    mListener.submit();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Hook for the caller on the confirm button; cancel has no callback.
     */
    public interface Listener {
        void submit();
    }
}
