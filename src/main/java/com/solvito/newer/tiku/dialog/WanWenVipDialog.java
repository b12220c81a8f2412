/*
 * Tells the user that today's question allowance is used up, formatting the count given to the
 * constructor into an HTML message. The single button and outside touches close it, and there is
 * no callback.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WanWenVipDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private int mTimes;

    /**
     * mTimes is assigned before initView, which formats it into the text.
     */
    public WanWenVipDialog(Context context,int times) {
        super(context, R.style.gAlertDialogTheme);
        mContext = context;
        mTimes = times;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contextView = inflater.inflate(R.layout.dialog_vip_wanwen, null);
        setContentView(contextView);
        this.initView(contextView);
    }

    private void initView(View contextView) {
        this.setCanceledOnTouchOutside(true);
        content = contextView.findViewById(R.id.content);
        // Html.fromHtml renders the font tag, so with times = 5 the count 5 appears inside the red
        // part of the sentence.
        content.setText(Html.fromHtml("尊敬的超级会员用户，<font color='#FF5757'>您今日"+mTimes+"次提问已经用尽</font>，明日再来吧～"));
        mButtonGo = contextView.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }

    TextView mButtonGo;

    private TextView content;

    /**
     * The button only dismisses, and the tracking call runs after the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
