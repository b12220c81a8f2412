/*
 * Shows the same two-number layout pattern from dialog_gwt_sign_suc1: num1 as plain text in tian
 * and num2 with a plus sign in fen. submit_btn calls Listener.submit and then dismisses; the
 * bottom view and outside taps only dismiss. The numbers and listener are stored in the
 * constructor before initView reads them and wires the clicks.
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

public class GWTSignSuc1Dialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    public GWTSignSuc1Dialog(Context context, int num1, int num2, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // Has to be set before initView below, which turns both numbers into text.
        this.num1 = num1;
        this.num2 = num2;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_gwt_sign_suc1);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private Listener mListener;
    private int num1;
    private int num2;

    private TextView submit_btn;
    private TextView tian;
    private TextView fen;
    /**
     * Typed as View, so the cast-free lookup works for any view type with this id.
     */
    private View bottom;

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        tian=(TextView) findViewById(R.id.tian);
        fen=(TextView) findViewById(R.id.fen);
        bottom=findViewById(R.id.bottom);
        submit_btn.setOnClickListener(this);
        bottom.setOnClickListener(this);
        // An empty-string prefix makes the int text, which avoids the resource-id overload of
        // setText. num1 = 12 shows "12".
        tian.setText(""+num1);
        // The plus sign is added whatever the sign of num2: 0 gives "+0" and -1 gives "+-1".
        fen.setText("+"+num2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Only submit_btn reaches the listener; the bottom view closes the dialog without
                // a callback.
                if (mListener != null) {
                    mListener.submit();
                }
                this.dismiss();
                break;
            case R.id.bottom:
                this.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        void submit();
    }
}
