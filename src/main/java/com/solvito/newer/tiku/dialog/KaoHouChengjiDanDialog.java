/*
 * Confirmation dialog showing how many questions the user has not scored yet, with a warning that
 * they will not count. Only the submit button reaches the caller, through Listener.submit. Close
 * and submit both dismiss, and a null listener makes submit simply close.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class KaoHouChengjiDanDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView close;
    private TextView submit_btn;
    private Listener mListener;
    private int mQuestionNum;
    private TextView info;

    public KaoHouChengjiDanDialog(Context context, int questionNum, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mQuestionNum = questionNum;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaohou_chengjidan);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (TextView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        info = findViewById(R.id.info);
        // The count is shown as given; zero or negative values are not filtered here.
        info.setText("您还有" + mQuestionNum + "道题目没有估分，将不计入分数");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // The listener runs before dismiss, so the caller acts while the dialog is still
                // showing. Tapping outside cancels it without any callback.
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        void submit();
    }
}
