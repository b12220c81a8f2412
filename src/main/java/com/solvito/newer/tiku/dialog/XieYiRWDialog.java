/*
 * Confirmation dialog that shows a caller-supplied message in its info view, with cancel and
 * submit buttons. The constructor stores the message and listener, then sets up the untitled
 * full-width window and calls initView, which must run after setContentView because it looks the
 * views up in that layout. Cancel only dismisses; submit calls Listener.submit, then dismisses.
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

public class XieYiRWDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;
    private TextView cacel_btn;
    private String mStr;
    private TextView info;
    public XieYiRWDialog(Context context,String str,Listener listener)
    {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mStr = str;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_xieyi_rw);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info =  findViewById(R.id.info);
        // The message is set once here; mStr is not read again, so changing it later has no
        // effect.
        info.setText(mStr);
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
                // A null listener is skipped, and the dialog closes either way.
                if (mListener != null){
                    mListener.submit();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener{
        void submit();
    }
}
