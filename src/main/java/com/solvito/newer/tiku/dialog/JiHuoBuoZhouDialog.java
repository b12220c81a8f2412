/*
 * A dialog with a close icon and an activate button. The button calls Listener.jihuo when a
 * listener was given and then dismisses the dialog; the close icon only dismisses it. MiniProgram
 * is a separate public entry that callers invoke directly.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class JiHuoBuoZhouDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;
    private Listener mListener;

    public JiHuoBuoZhouDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jihuo_buzhou);
        // A touch outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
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
                // The listener may be null; the dialog closes either way.
                if (mListener != null) {
                    mListener.jihuo();
                }
                dismiss();
                break;
        }
        // Every click is tracked after the switch, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface Listener {

        void jihuo();
    }

    /**
     * None of this dialog's own clicks call this. It passes the stored context and an empty string
     * to CommonUtils.startWxMinApp and leaves the dialog open.
     */
    public void MiniProgram() {
        CommonUtils.startWxMinApp(mContext,"");
    }


}
