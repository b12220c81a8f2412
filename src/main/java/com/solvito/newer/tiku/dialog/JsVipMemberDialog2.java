/*
 * A notice dialog with a close icon and a submit button. Both buttons just dismiss it, and it
 * takes no listener. Outside touches do not close it.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class JsVipMemberDialog2 extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;

    public JsVipMemberDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_js_vip_member_dialog2);
        // Outside touches are ignored, but the back key can still cancel the dialog because
        // setCancelable is never turned off.
        setCanceledOnTouchOutside(false);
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
            // Pressing submit has the same visible effect as close; only the tracked view differs.
            case R.id.submit_btn:

                dismiss();
                break;
        }
        // The tracking call receives the clicked view, so the two buttons remain distinguishable
        // in analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


}
