/*
 * Confirmation dialog with close and submit buttons that reports the choice to an optional
 * Listener. Outside touches do not cancel it, and the empty onBackPressed makes the back key do
 * nothing, so only the two buttons close it.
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

public class HuangJinShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private int type;
    private TextView info;
    private TextView close;
    private TextView submit_btn;
    private Listener mListener;

    public HuangJinShareDialog(Context context, int type, Listener listener) {
        super(context, R.style.upgrade_dialog);

        mContext = context;
        this.type = type;
        mListener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_huangjin_share);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info = (TextView) findViewById(R.id.info);
        close = (TextView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    /**
     * Left empty so the back key does nothing and the caller always gets a button choice.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Close dismisses before calling the listener, while submit calls the listener before
     * dismissing. Both calls are skipped when no listener was given.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();

                if (mListener != null) {
                    mListener.close();
                }
                break;
            case R.id.submit_btn:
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

        void close();
    }
}
