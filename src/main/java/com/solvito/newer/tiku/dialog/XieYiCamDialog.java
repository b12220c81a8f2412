/*
 * Confirmation dialog with cancel and submit buttons: cancel just dismisses, while submit calls
 * Listener.submit and then dismisses. The constructor stores the listener, removes the title, sets
 * the layout, allows dismissal by touching outside and stretches the window to full width before
 * initView wires both buttons.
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

public class XieYiCamDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;
    private TextView cacel_btn;

    public XieYiCamDialog(Context context,Listener listener)
    {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_xieyi_cam);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        cacel_btn =  findViewById(R.id.cacel_btn);
        submit_btn =  findViewById(R.id.submit_btn);

        cacel_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cacel_btn:
                dismiss();
                break;
            case R.id.submit_btn:
                // The listener may be null; the dialog still closes after the check.
                if (mListener != null){
                    mListener.submit();
                }
                dismiss();
                break;
        }
        // Every click, on either button, is passed to SensorsDataAutoTrackHelper after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Implemented by the caller; submit is called while the dialog is still showing, just before
     * dismiss.
     */
    public interface Listener{
        void submit();
    }
}
