/*
 * Asks for confirmation with a close button and a submit button. Submit calls Listener.submit()
 * and then dismisses, while close only dismisses. Both paths check NO2Click.isFastClick() first,
 * and an outside touch also closes the dialog.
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

public class WanWenClearDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Listener mListener;

    public interface Listener {
        void submit();
    }

    /**
     * The window feature is requested before setContentView, and the window is stretched to full
     * width only after content exists.
     */
    public WanWenClearDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wanwen_clear);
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
     * When isFastClick() returns true, the case breaks early: the dialog stays open and the
     * listener is not called, but the tracking call after the switch still runs.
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
                // The listener is optional; when it is null, submit only dismisses.
                if (mListener != null)
                    mListener.submit();
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
