/*
 * Asks the user to confirm a clear action: the clear button calls Listener.clear() and then
 * dismisses, while the cancel button only dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

//清空确认弹窗
public class TG2DetailClearDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Listener mListener;
    private RelativeLayout cancel;
    private RelativeLayout clear;

    /**
     * The listener may be null; clear then only closes the dialog.
     */
    public TG2DetailClearDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tg2_detail_clear);
        // Touching outside closes the dialog without calling the listener, the same result as the
        // cancel button.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        cancel =  findViewById(R.id.cancel);
        clear =  findViewById(R.id.clear);
        cancel.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss; click tracking below runs for every clicked view, including any
        // id matched by neither case.
        switch (v.getId()) {
            case R.id.cancel: {
                dismiss();
                break;
            }
            case R.id.clear: {
                if (mListener != null) {
                    mListener.clear();
                }
                dismiss();
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        void clear();
    }
}
