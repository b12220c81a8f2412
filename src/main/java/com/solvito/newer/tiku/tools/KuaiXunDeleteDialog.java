/*
 * Shows a bottom-anchored confirmation with delete and cancel options. Delete calls
 * Listener.delete and then dismisses; cancel only dismisses.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class KuaiXunDeleteDialog extends Dialog implements View.OnClickListener {
    private TextView delete, cancel;
    private Activity mContext;
    Listener mListener;

    public KuaiXunDeleteDialog(Activity context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kuaixun_delete);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(true);
        initView();
        // The dialog shows itself at construction, so creating it is enough to display it.
        this.show();
    }


    private void initView() {
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // With a null listener, delete just closes the dialog, like cancel.
                if (mListener != null) {
                    mListener.delete();
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface Listener {
        void delete();
    }
}
