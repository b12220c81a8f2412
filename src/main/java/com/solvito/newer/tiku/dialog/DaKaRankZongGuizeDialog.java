/*
 * Shows a rules dialog with no title bar that fills the screen width, wraps its height to the
 * layout and closes on an outside touch. It binds no buttons, so it closes only by an outside
 * touch, the back key or a dismiss from the caller.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DaKaRankZongGuizeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    public DaKaRankZongGuizeDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daka_guize_rank_zong);
        setCanceledOnTouchOutside(true);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
    }


    @Override
    public void onClick(View v) {
        // Only reports the click for analytics, since nothing in initView registers this listener
        // on any view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
