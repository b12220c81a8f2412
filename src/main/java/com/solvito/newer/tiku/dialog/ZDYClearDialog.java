/*
 * Asks the user to confirm clearing all question records for a named subject. The constructor
 * stores the subject name and listener, then sets up the untitled full-width window; initView
 * inserts the name into the question and wires the close and submit views. Close only dismisses,
 * while submit calls Listener.submit and then dismisses, so the clearing itself is left to the
 * caller.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ZDYClearDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;
    private TextView close;
    private TextView info;
    private String mSubjectName;

    public ZDYClearDialog(Context context,String subjectName, Listener listener)
    {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        mSubjectName = subjectName;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_zdy_clear);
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
        info = (TextView) findViewById(R.id.info);
        // Html.fromHtml renders the name in dark grey (#333333) inside the question; a null name
        // would appear as the word null.
        info.setText(Html.fromHtml("确定清空<font color='#333333'>"+ mSubjectName +"</font>所有做题记录？"));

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
                // The callback runs before dismiss, while the dialog is still attached.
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
