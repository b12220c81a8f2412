/*
 * Single-button notice dialog with a fixed layout and no text set from code. Its submit button
 * calls Listener.submit when a listener is set and then dismisses. Tapping outside closes it
 * without calling the listener.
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

public class KaoHouNoLineDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;

    public KaoHouNoLineDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaohou_noline);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // A null listener is allowed, and submit then only closes the dialog. Each click
                // is still sent to the Sensors tracker afterwards.
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        void submit();
    }
}
