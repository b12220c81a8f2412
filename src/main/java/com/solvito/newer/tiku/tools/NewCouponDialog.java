package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * New-user coupon notice; shows itself on construction. "Use" opens the membership purchase
 * screen, where the server applies the coupon.
 */
public class NewCouponDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    public NewCouponDialog(Context context, int couponMoney) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_coupon);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.money)).setText("" + couponMoney);
        ((ImageView) findViewById(R.id.close)).setOnClickListener(this);
        ((TextView) findViewById(R.id.submit_btn)).setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            mContext.startActivity(new Intent(mContext, MemberActivityNew.class));
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
