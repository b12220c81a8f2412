/*
 * Full-screen dialog with one button that opens MemberActivityNew, passing a fixed source value
 * and the VIP level VipUtils reports for privilege 4, then dismisses itself.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class UnlockVipDialog extends Dialog{

    private Context mContext;
    private String mVipDesc;
    private View mTextUnlock;

    /**
     * Chains to the one-argument constructor, so the views are built before mVipDesc is stored.
     */
    public UnlockVipDialog(Context context, String vipDesc){
        this(context);
        this.mVipDesc = vipDesc;
    }

    public UnlockVipDialog(Context context){
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window fills the screen in both directions, unlike the wrap-content dialogs
        // elsewhere in this package.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_vip_unlock_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mTextUnlock = this.findViewById(R.id.btn_unlock_now);
        // The activity is started from the constructor's Context, and the dialog is dismissed only
        // after the launch call.
        mTextUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击开通VIP
                Intent i = new Intent(mContext, MemberActivityNew.class);
                i.putExtra("source", 11);
                i.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(4));
                mContext.startActivity(i);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
