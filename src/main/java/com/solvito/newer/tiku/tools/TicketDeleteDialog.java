/*
 * Shows a full-screen confirmation dialog as soon as it is built; cancel simply closes it, while
 * submit closes it and then runs the caller's Listener.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 删除确认提示框
 */
public class TicketDeleteDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView cacel, submit;
    Listener listener;

    public interface Listener{
        void submit();
    }

    /**
     * Outside taps are disabled, so only the two buttons can close the dialog; it is displayed at
     * the end of construction.
     */
    public TicketDeleteDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_ticket_delete);
        setCanceledOnTouchOutside(false);
        initView();
        this.show();
    }

    private void initView(){
        cacel = (TextView) findViewById(R.id.cacel);
        cacel.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cacel:

                dismiss();

                break;
            case R.id.submit:

                // The dialog is dismissed before submit runs, and the listener is called without a
                // null check, so a non-null listener is required.
                dismiss();

                listener.submit();

                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
