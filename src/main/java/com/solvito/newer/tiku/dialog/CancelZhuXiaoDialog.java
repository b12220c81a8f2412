/*
 * A one-button dialog: pressing submit notifies the caller's listener through back and then closes
 * the dialog, and every click is reported to the analytics helper.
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

public class CancelZhuXiaoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Listener mListener;

    private TextView submit_btn;

    public CancelZhuXiaoDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        // The title feature has to be requested before setContentView, and the window width is set
        // after the content so the dialog spans the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancel_zhuxiao);
        // Touching outside does not close it, though the Back key still can because cancelable
        // keeps its default.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
                // The listener may be null; the dialog still dismisses either way.
                if (mListener != null) {
                    mListener.back();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {

        void back();
    }

}
