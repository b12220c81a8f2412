/*
 * A notice dialog whose close icon and submit button both only dismiss it; a touch outside closes
 * it as well, and each click is reported to the analytics helper.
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

public class DaKaAllCardShareDialog2 extends Dialog implements View.OnClickListener {

    private Context mContext;

    private ImageView close;
    private TextView submit_btn;

    public DaKaAllCardShareDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        // The title feature is requested before setContentView as the platform requires, and the
        // window is widened to full screen width only after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_daka_all_daka_share2);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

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
                dismiss();
                break;
            // Submit does no more than close, the same as the close icon.
            case R.id.submit_btn:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
