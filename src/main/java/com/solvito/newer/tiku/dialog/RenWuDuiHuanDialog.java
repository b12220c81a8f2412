/*
 * Confirmation dialog that shows a caller-given title and body with a close icon and a confirm
 * button. Close only dismisses. Confirm first calls the Listener's exchange callback and then
 * dismisses, so the callback runs while the dialog is still showing. A null listener is accepted
 * and simply skips the callback.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class RenWuDuiHuanDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    private String s_title;
    private String s_info;
    private TextView title;
    private TextView info;
    private ImageView close;
    private TextView submit_btn;
    /**
     * Optional callback, read only when confirm is tapped.
     */
    private Listener mListener;

    public RenWuDuiHuanDialog(Context context, String s_title, String s_info, Listener listener) {

        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.s_title = s_title;
        this.s_info = s_info;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_renwu_duihuan);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(butterknife.R.id.title);
        info = (TextView) findViewById(butterknife.R.id.info);
        close = (ImageView) findViewById(R.id.close);
        // Both strings were stored by the constructor before initView ran, so they are already set
        // here.
        title.setText(s_title);
        info.setText(s_info);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    /**
     * Called only from the confirm button. The close icon, outside taps and the back key never
     * reach it.
     */
    public interface Listener {
        void exchange();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                dismiss();
            }
            break;
            case R.id.submit_btn: {
                if (mListener != null) {
                    mListener.exchange();
                }
                // Dismissal follows the callback whether or not a listener was given.
                dismiss();
            }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
