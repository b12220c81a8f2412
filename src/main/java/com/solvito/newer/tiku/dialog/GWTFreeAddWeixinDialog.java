/*
 * Shows a title-less dialog with one button; tapping outside does not close it. The button calls
 * Listener.study and then dismisses. The back key goes to Listener.back and closes the dialog only
 * when a listener was given. The constructor stores the listener before initView wires the button.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GWTFreeAddWeixinDialog extends Dialog implements
        View.OnClickListener {
    private Context mContext;

    public GWTFreeAddWeixinDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_gwt_free_add_weixin);
        // With outside taps disabled and a null listener, submit_btn is the only way to close the
        // dialog.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private Listener mListener;

    private TextView submit_btn;

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // study() runs before dismiss. With a null listener the button still closes the
            // dialog.
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.study();
                }

                this.dismiss();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * back() is called only from onBackPressed, never from a click.
     */
    public interface Listener {
        void back();

        void study();
    }

    @Override
    public void onBackPressed() {
        // Back only closes the dialog when a listener is set
        if (mListener != null) {
            // super.onBackPressed is not called, so the default cancel does not run. The dialog
            // closes through dismiss, so a cancel listener would not fire.
            mListener.back();
            this.dismiss();
        }
    }
}
