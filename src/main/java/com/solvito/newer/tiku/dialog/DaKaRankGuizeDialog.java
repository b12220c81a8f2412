/*
 * Displays the ranking rules layout with no controls of its own; it closes on an outside touch or
 * the Back key.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DaKaRankGuizeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;


    public DaKaRankGuizeDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        // The title feature is requested before the content view is set, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daka_guize_rank);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {

    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
