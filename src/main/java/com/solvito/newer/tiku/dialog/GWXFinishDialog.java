/*
 * Tells the user that all num questions under a knowledge point have been done, and offers two
 * buttons. The left one only dismisses. The right one calls Listener.submit when a listener is set
 * and then dismisses. A touch outside also closes the dialog, without any callback.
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

public class GWXFinishDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private TextView submit_btn_left;
    private Listener mListener;
    private int num;
    private TextView title;


    public GWXFinishDialog(Context context, int num, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.mListener = listener;
        this.num = num;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_finish);
        this.setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }


    private void initView() {
        title = findViewById(R.id.title);
        // num is placed straight into the sentence, so 30 reads as 30 questions finished. Zero or
        // negative values are shown as given.
        title.setText("该考点下" + num + "题已刷完");
        submit_btn_left = (TextView) findViewById(R.id.submit_btn_left);
        submit_btn_left.setOnClickListener(this);
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn_left:
                dismiss();
                break;
            case R.id.submit_btn:
                // A missing listener only skips the callback; dismiss still follows.
                if (null != mListener) {
                    mListener.submit();
                }
                dismiss();
                break;

        }
        // Reported for both buttons after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface Listener {
        void submit();
    }
}
