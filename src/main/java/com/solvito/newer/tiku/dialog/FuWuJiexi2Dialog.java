/*
 * Shows a title-less dialog with a line naming the current subject, a close icon and a submit
 * button. Both controls only dismiss it, and tapping outside does not close it. initView fills the
 * line from the static ExamApplication.subjectParentName while the dialog is being constructed.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FuWuJiexi2Dialog extends Dialog implements
        View.OnClickListener {
    private Context mContext;
    private TextView info1;
    private ImageView close;
    private TextView submit_btn;

    public FuWuJiexi2Dialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_fuwu_jiexi2);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info1 = (TextView) findViewById(R.id.info1);
        // The static value is read once, here. If it changes later the text stays the same, and a
        // null value is shown as "null".
        info1.setText("官方公众号：“" + ExamApplication.subjectParentName + "万题库”");
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both cases do the same thing: either control closes the dialog and sends no callback to
        // the caller.
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            case R.id.submit_btn:
                this.dismiss();
                break;
        }
        // Reported after dismiss, for every click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
