/*
 * Blocking prompt that can only be left through its two buttons: outside touches are disabled and
 * onBackPressed is overridden empty. Its text depends on mType. Each button reports to Listener,
 * close after dismissing and submit before it.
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

public class KaoQianShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Listener mListener;
    private TextView info;
    private TextView submit_btn;
    private TextView close;
    private int mType;

    public KaoQianShareDialog(Context context, int type, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mType = type;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaoqian_share);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info = findViewById(R.id.info);
        // mType 1 selects the first text; every other value, including 0 and negatives, gets the
        // second.
        if (mType == 1) {
            info.setText("继续阅读查看");
        } else {
            info.setText("继续进行估分");
        }
        close = (TextView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close dismisses first and then notifies, while submit notifies first. A listener
            // reacting to close therefore runs after the dialog is already gone.
            case R.id.close:
                dismiss();
                if (mListener != null) {
                    mListener.close();
                }
                break;
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
    }

    public interface Listener {
        void submit();

        void close();
    }
}
