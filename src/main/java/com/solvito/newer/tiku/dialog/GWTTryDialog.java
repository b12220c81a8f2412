/*
 * A prompt with a close icon and a submit button. Close only dismisses. Submit calls
 * Listener.submit when a listener is set and then dismisses. A touch outside also cancels the
 * dialog without a callback, so the caller only ever hears about the submit path.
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

public class GWTTryDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;
    private ImageView close;


    public GWTTryDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_try);
        this.setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }


    private void initView() {
        // Both ids must exist in the layout. Otherwise findViewById returns null and
        // setOnClickListener throws during construction.
        close = findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // A null listener is tolerated; the dialog still dismisses.
                if (null != mListener) {
                    mListener.submit();
                }
                dismiss();
                break;

        }
        // Every click is reported after the switch, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface Listener {
        void submit();
    }
}
