/*
 * A two-button prompt: close only dismisses, and submit calls Listener.submit when a listener
 * exists and then dismisses. Each click is also reported to the analytics helper.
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

public class JieTiFailedDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Here close is a TextView, unlike the image close buttons in the other dialogs, so the cast
     * in initView must match the layout's element type or it throws ClassCastException.
     */
    private TextView close;
    private TextView submit_btn;
    private Listener mListener;

    public JieTiFailedDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jieti_failed);
        // An outside touch cancels the prompt without notifying the listener.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (TextView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // A null listener is allowed; submit then only closes the dialog.
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
        // Tracking runs once per click, after the chosen branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface Listener {

        void submit();
    }


}
