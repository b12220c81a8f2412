/*
 * Dialog that sends the user to the membership page: its button starts MemberActivityNew with
 * source 69 and the VIP level VipUtils returns for privilege 42, then dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

//引导进入会员页的弹窗
public class VipGWXDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    TextView mButtonGo;

    /**
     * Inflates the layout itself and hands the root to initView, so the button is looked up inside
     * that view.
     */
    public VipGWXDialog(Context context) {
        super(context, R.style.gAlertDialogTheme);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_vip_gwx, null);
        setContentView(view);
        initView(view);
    }

    /**
     * Applies only the given theme; it sets no content view, no mContext and no click listener.
     */
    public VipGWXDialog(Context context, int gAlertDialogTheme) {
        super(context, gAlertDialogTheme);
    }

    private void initView(View view) {
        setCanceledOnTouchOutside(true);
        mButtonGo = (TextView) view.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_go) {
            Intent intent = new Intent(mContext, MemberActivityNew.class);
            int source = 69;
            intent.putExtra("source", source);
            int currentPosition = VipUtils.getVipLevelByPrivilege(42);
            intent.putExtra("currentPosition", currentPosition);
            mContext.startActivity(intent);
            dismiss();
        }
        // Tracking runs for any clicked view; for the button it runs after the dialog has been
        // dismissed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
