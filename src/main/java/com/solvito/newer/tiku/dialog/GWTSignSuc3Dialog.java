/*
 * Shows a reward dialog with a "+N" amount and two tappable views. The submit view notifies the
 * caller through Listener.submit and then closes. The bottom view only closes. Both clicks are
 * then reported to the click tracker. A touch outside the dialog also dismisses it, with no
 * callback.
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

public class GWTSignSuc3Dialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private TextView fen;
    private Listener mListener;
    private int num1;
    private View bottom;


    public GWTSignSuc3Dialog(Context context, int num1, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.mListener = listener;
        this.num1 = num1;
        // requestWindowFeature must run before setContentView or Android throws. setContentView
        // must run before initView, because initView looks up its views by id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_sign_suc3);
        this.setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }


    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        fen = findViewById(R.id.fen);
        bottom = findViewById(R.id.bottom);
        bottom.setOnClickListener(this);
        // num1 is shown with a plus sign in front, so 5 displays as "+5". A negative value would
        // display as "+-3".
        fen.setText("+" + num1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom:
                dismiss();
                break;
            case R.id.submit_btn:
                // With no listener, tapping submit still closes the dialog. It just tells nobody.
                if (null != mListener) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
        // Runs after the switch for every click, including ids that no case matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface Listener {
        void submit();
    }
}
