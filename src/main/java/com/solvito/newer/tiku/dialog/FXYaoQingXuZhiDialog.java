/*
 * Shows a full-width, title-less dialog with one line of text built from an agent name and a rate
 * passed to the constructor, and one button that closes it. The constructor sets up the window and
 * content, then calls initView, which fills the text and wires the button to onClick.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FXYaoQingXuZhiDialog extends Dialog implements
        View.OnClickListener {
    private Context mContext;
    private TextView info;
    private TextView submit_btn;

    private String mAgentName;
    private String mKickbackRate;

    public FXYaoQingXuZhiDialog(Context context, String agentName, String kickbackRate) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mKickbackRate = kickbackRate;
        mAgentName = agentName;
        // Window features have to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_fx_yaoqing_xuzhi);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    /**
     * Must run after setContentView, because findViewById finds nothing until the layout is
     * inflated.
     */
    private void initView() {
        info = (TextView) findViewById(R.id.info);
        // Both values are joined into a fixed sentence only once. A null argument shows as the
        // text "null", and the view does not change if the fields change later.
        info.setText("3、若一个月内未邀请好友，将降级到" + mAgentName + "，佣金固定为" + mKickbackRate + "，邀请一人即可原有等级 ");

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                this.dismiss();
                break;
        }

        // Runs after the switch on every click, so the click is reported even after dismiss.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
