/*
 * Shows a title-less dialog with a close text and a submit button. Submit calls Listener.study and
 * then dismisses; close and outside taps only dismiss. The Listener has only study, and the back
 * key keeps Dialog's default handling. The constructor stores the listener before initView wires
 * both controls.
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

public class GWTFreeAddWeixinDialog2 extends Dialog implements
        View.OnClickListener {
    private Context mContext;

    public GWTFreeAddWeixinDialog2(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_gwt_free_add_weixin2);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private Listener mListener;

    private TextView close;

    private TextView submit_btn;

    private void initView() {
        // Cast to TextView, so the view with this id in the layout has to be a TextView or the
        // cast throws.
        close = (TextView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            case R.id.submit_btn:
                // A null listener is allowed. The button then only closes the dialog.
                if (mListener != null) {
                    mListener.study();
                }

                this.dismiss();
                break;
        }

        // Reported after the switch, for both controls.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        void study();
    }
}
