/*
 * Shows a title-less dialog with a close icon and a submit button; tapping outside does not close
 * it. Close tells the caller through Listener.back and then dismisses. Submit calls MiniProgram,
 * which passes mContext and a path to CommonUtils.startWxMinApp, and then dismisses. The listener
 * may be null, and then close only dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FuWuDaTongDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    /**
     * The listener is stored before initView wires the clicks, so it is in place before onClick
     * can run.
     */
    public FuWuDaTongDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_fuwu_datong);
        // With outside taps disabled, the visible controls are the close icon and the button. The
        // system back key still uses Dialog's default handling.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private Listener mListener;

    private ImageView close;
    private TextView submit_btn;

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // back() runs before dismiss, so the caller reacts while the dialog is still
                // showing.
                if (mListener != null) {
                    mListener.back();
                }
                this.dismiss();
                break;
            case R.id.submit_btn:
                MiniProgram();
                this.dismiss();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only the close icon triggers back(). The system back key does not call it.
     */
    public interface Listener {
        void back();
    }

    /**
     * Public, so it can also be called without a click on submit_btn.
     */
    public void MiniProgram() {
        String path;
        path = "";
        CommonUtils.startWxMinApp(mContext, path);
    }
}
