/*
 * Notice dialog telling the user that the 阅后即焚 item is not yet online for the current exam
 * subject. The message is built from the static ExamApplication.currentExamName at construction. A
 * single button dismisses it, and outside taps cancel it as well.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class RenWuDuiHuanToast2Dialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    private TextView info;
    private TextView submit_btn;

    public RenWuDuiHuanToast2Dialog(Context context) {

        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the layout of RenWuDuiHuanToast1Dialog, so that layout must keep both the info
        // and submit_btn ids for this class to work.
        setContentView(R.layout.dialog_renwu_duihuan_toast1);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info = (TextView) findViewById(butterknife.R.id.info);
        // The name is captured once at construction, and a null name is rendered as "null".
        info.setText(ExamApplication.currentExamName + "科目，阅后即焚暂未上线，请上线后再来兑换");
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn: {
                dismiss();
            }
            break;
        }
        // Click reporting runs after the dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
