/*
 * Shows an error prompt with close and submit buttons. Submit calls Listener.submit() and
 * dismisses, while close only dismisses. Each button first asks NO2Click.isFastClick() and does
 * nothing further when it returns true, and touching outside the window cancels the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.tiku.util.NO2Click;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WanWenError1Dialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Listener mListener;

    public interface Listener {
        void submit();
    }

    /**
     * The listener is stored before initView wires the buttons, and the title feature is requested
     * ahead of setContentView.
     */
    public WanWenError1Dialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wanwen_error1);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private TextView close;

    private TextView submit_btn;

    private void initView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    /**
     * An early break on a fast click skips both dismiss and the listener, but the click is still
     * passed to the tracking helper.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                if (NO2Click.isFastClick())
                    break;
                dismiss();
                break;
            case R.id.submit_btn:
                if (NO2Click.isFastClick())
                    break;
                // A null listener is tolerated, in which case submit just closes the dialog.
                if (mListener != null)
                    mListener.submit();
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
