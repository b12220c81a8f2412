/*
 * Dialog whose submit button calls MiniProgram, which delegates to CommonUtils.startWxMinApp with
 * the dialog's context, and then dismisses; the close icon only dismisses. The constructor sets up
 * the untitled full-width window and calls initView to wire both views, and every click is
 * reported to SensorsDataAutoTrackHelper.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ZiLiaoFuwuDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private ImageView close;

    public ZiLiaoFuwuDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_ziliao_fuwu);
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
                // MiniProgram runs before dismiss, so mContext is used while the dialog is still
                // showing.
                MiniProgram();
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Public, so callers can start the same launch without showing the dialog; it needs only
     * mContext, set in the constructor.
     */
    public void MiniProgram(){
        CommonUtils.startWxMinApp(mContext,"");
    }


}
