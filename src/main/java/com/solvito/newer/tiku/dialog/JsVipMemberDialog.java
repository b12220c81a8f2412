/*
 * A prompt whose submit button opens MemberActivityNew and then closes the dialog. The close icon
 * only dismisses it. No listener is involved, so the caller learns nothing about which button was
 * pressed.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 跳转会员页
 */
public class JsVipMemberDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;

    public JsVipMemberDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_js_vip_member_dialog);
        // An outside touch closes the dialog, as the close icon does.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // These extra keys and values must match what MemberActivityNew reads.
                // currentPosition is taken from VipUtils.getVipLevelByPrivilege for the fixed
                // argument, and source is fixed at 0.
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
                intent.putExtra("source", 0);
                // The intent carries no new-task flag, so mContext is expected to be an Activity
                // context. The dialog is dismissed only after the start is requested.
                mContext.startActivity(intent);
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
