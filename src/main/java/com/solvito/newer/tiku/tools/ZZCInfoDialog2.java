/*
 * Shows a full-screen informational dialog as soon as it is constructed, and closes it when its
 * single button is tapped.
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

public class ZZCInfoDialog2 extends Dialog implements View.OnClickListener {

    private TextView btn_add_wenxin;
    private Context mContext;
    /**
     * The constructor calls show() itself, so the dialog is visible before the caller gets the
     * object back.
     */
    public ZZCInfoDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.zzc_view_info_dialog2);
        // Tapping outside also closes it; neither way of closing runs a callback.
        setCanceledOnTouchOutside(true);
        initView();
        show();
    }

    private void initView() {
        btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
              dismiss();
                break;
        }
        // Click tracking runs after the switch for every click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
