/*
 * Builds a full-screen notice dialog that closes when its "know" button or the area outside it is
 * tapped; unlike the other dialogs here it does not show itself, so the caller must call show().
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 提示弹窗，点击“知道了”关闭
 */
public class TicketToastDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout btn_know;

    /**
     * Construction only prepares the view; nothing appears until show() is called on the instance.
     */
    public TicketToastDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.ticket_toast_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView(){
        btn_know = (RelativeLayout) findViewById(R.id.btn_know);
        btn_know.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_know:
                dismiss();
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
