/*
 * Offers a single go button that opens MemberActivityNew, passing a fixed source code and a
 * position that VipUtils derives for privilege 10, and then dismisses. The layout is inflated by
 * hand, and initView wires the button. Unlike the sibling dialogs it has no listener, and an
 * outside touch or the back key also closes it.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipZoneDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    public VipZoneDialog(Context context) {
        super(context, R.style.gAlertDialogTheme);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contextView = inflater.inflate(R.layout.view_vip_zone_dialog, null);
        setContentView(contextView);
        this.initView(contextView);
    }

    private int VipReportType = 53;
    public void setVipReportType(int vipType){
        VipReportType = vipType;
    }

    private void initView(View contextView) {
        // Outside touches cancel this dialog.
        this.setCanceledOnTouchOutside(true);
        mButtonGo = contextView.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }

    Button mButtonGo;

    /**
     * Theme-only constructor: no layout is set, no button is wired, and mContext stays null.
     */
    public VipZoneDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds the intent from mContext, starts it, then dismisses; the click is tracked after the
     * switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                Intent intent1 = new Intent(mContext,MemberActivityNew.class);
                intent1.putExtra("source",17);
                intent1.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(10));
                mContext.startActivity(intent1);
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
