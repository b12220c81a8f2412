/*
 * Dialog with three text views: the underlined close text dismisses, the xieyi text opens
 * WebviewActivityWanWenXieYi, and the submit button calls Listener.submit before closing. The
 * constructor stores the listener, sets up the window and calls initView to find and wire the
 * three views. Each branch of onClick is gated by NO2Click.isFastClick(), and every click is
 * reported to SensorsDataAutoTrackHelper.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.WebviewActivityWanWenXieYi;
import com.solvito.tiku.util.NO2Click;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WanWenXieYiDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;
    private TextView xieyi;
    private TextView close;

    public WanWenXieYiDialog(Context context,Listener listener)
    {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_wanwen_xieyi);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (TextView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        xieyi = (TextView) findViewById(R.id.xieyi);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        // setFlags replaces the whole paint flag set with the underline flag, clearing
        // anti-aliasing, so the next line turns it back on.
        close.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
        close.getPaint().setAntiAlias(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                if (!NO2Click.isFastClick()) {
                    dismiss();
                }
                break;
            case R.id.xieyi:
                // The dialog is not dismissed here, so it is still showing when the user returns
                // from the web screen.
                if (!NO2Click.isFastClick()){
                    Intent intent = new Intent(mContext, WebviewActivityWanWenXieYi.class);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.submit_btn:
                if (!NO2Click.isFastClick()) {
                    // submit runs before dismiss; a null listener still lets the dialog close.
                    if (mListener != null){
                        mListener.submit();
                    }
                    dismiss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener{
        void submit();
    }
}
