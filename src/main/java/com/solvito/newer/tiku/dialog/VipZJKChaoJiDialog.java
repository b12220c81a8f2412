/*
 * Shows a single-button dialog inflated from its own layout. Tapping the button dismisses the
 * dialog and then calls Listener.submit(). Outside touches and the back key do not close it.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipZJKChaoJiDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Listener mListener;

    /**
     * Inflates the layout by hand and passes the root view to initView, which finds the button
     * inside it.
     */
    public VipZJKChaoJiDialog(Context context, Listener listener) {
        super(context, R.style.gAlertDialogTheme);
        mContext = context;
        mListener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contextView = inflater.inflate(R.layout.dialog_vip_zjk_chaoji, null);
        setContentView(contextView);
        this.initView(contextView);
    }

    private void initView(View contextView) {
        this.setCanceledOnTouchOutside(false);
        mButtonGo = contextView.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }

    TextView mButtonGo;

    /**
     * Applies only the given theme: no layout is inflated, no button is wired, and mListener stays
     * null.
     */
    public VipZJKChaoJiDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Dismisses before notifying, so the listener runs while the dialog is already closing; the
     * click is tracked after the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                dismiss();
                if (mListener!=null)
                    mListener.submit();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Consumes the back key without calling super.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    public interface Listener{
        void submit();
    }
}
