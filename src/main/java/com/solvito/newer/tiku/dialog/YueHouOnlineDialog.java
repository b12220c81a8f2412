/*
 * Shows a date passed in by the caller in the online_date view, with a close icon and a submit
 * button that both just dismiss the dialog. No listener is involved, so the caller learns of the
 * closing only through the standard Dialog callbacks, and every click is reported to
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

public class YueHouOnlineDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private ImageView close;
    private String mOnlineDate;
    private TextView online_date;

    public YueHouOnlineDialog(Context context,String date) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mOnlineDate = date;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_yuehou_online);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        online_date = findViewById(R.id.online_date);
        // String concatenation turns a null date into the four letters null, which is what the
        // view would then show.
        online_date.setText(""+mOnlineDate);
        close = findViewById(R.id.close);

        submit_btn =  findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Both branches only dismiss; they differ only in which view was tapped, which the
                // tracking call below records.
                dismiss();
                break;
            case R.id.submit_btn:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
