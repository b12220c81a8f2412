/*
 * Confirms leaving a check-in: cancel just dismisses, while submit first calls the caller's
 * Listener.submit and then dismisses, so the caller carries out the exit itself. Clicks are
 * reported to the analytics helper after they are handled.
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

public class DaKaExitInfoDialog extends Dialog implements View.OnClickListener {

    private TextView cancel_btn;
    private TextView submit_btn;
    private Context mContext;
    /**
     * Supplied by the caller and may be null, in which case submit only closes the dialog.
     */
    Listener mListener;

    public DaKaExitInfoDialog(Context context, Listener mListener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = mListener;
        // Requesting no title has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daka_exit);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        cancel_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
        // Runs for every click, after any dismiss in the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Implemented by the caller to act on confirmation; it is called from the click handler on the
     * main thread.
     */
    public interface Listener {

        void submit();
    }

}
