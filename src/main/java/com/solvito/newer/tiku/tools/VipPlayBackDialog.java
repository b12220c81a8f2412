/*
 * Shows a full-screen VIP prompt as soon as it is constructed. Its button opens the member screen,
 * with source 4 and the VIP level that VipUtils maps to privilege 2, and then dismisses the
 * dialog.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipPlayBackDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView button;

    public VipPlayBackDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_vip_playback);
        setCanceledOnTouchOutside(true);
        initView();
        // Shown from the constructor, so callers only need to create it.
        show();
    }

    private void initView() {
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the button id starts the member screen; any other clicked view is just tracked.
        if (v.getId() == R.id.button) {
            Intent intent = new Intent(mContext, MemberActivityNew.class);
            intent.putExtra("source", 4);
            intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(2));
            mContext.startActivity(intent);
            // Dismisses after startActivity, so the prompt is not left behind the new screen.
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
