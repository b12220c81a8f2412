/*
 * Dialog with a close icon and a submit button: close only dismisses, while submit calls
 * Listener.chashou and then dismisses. The constructor stores the listener, removes the title,
 * sets the dialog_ziliao_chashou layout, allows touch-outside cancelling and widens the window
 * before initView wires both views to onClick. Every click is then passed to
 * SensorsDataAutoTrackHelper.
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

public class ZiLiaoChaShouDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private ImageView close;
    private Listener mListener;

    public ZiLiaoChaShouDialog(Context context,Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // The title must be removed before setContentView, since Android refuses window features
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_ziliao_chashou);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);

        submit_btn =  findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // A null listener means submit just closes the dialog.
                if (mListener != null){
                    mListener.chashou();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener{
        void chashou();
    }
}
