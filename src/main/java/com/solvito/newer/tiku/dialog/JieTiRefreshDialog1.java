/*
 * A two-button prompt with an image close button: close dismisses, and submit calls
 * Listener.submit when a listener is set and then dismisses. The view lookups and listener wiring
 * all happen in initView, which runs inside the constructor after the layout is inflated.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class JieTiRefreshDialog1 extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;
    private Listener mListener;

    public JieTiRefreshDialog1(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jieti_refresh1);
        // An outside touch closes the prompt but does not call the listener.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        // The casts assume the layout's close view is an ImageView and submit_btn is a TextView.
        close = (ImageView) findViewById(R.id.close);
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
                // With no listener, submit behaves the same as close.
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
        // Reached after every branch, so both buttons are tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface Listener {

        void submit();
    }


}
