/*
 * Shows feedback after practising one knowledge point: its name, how many questions were answered
 * and the accuracy. The closing phrase depends on type: 1 congratulates on progress, 2 says
 * results are getting worse. One button dismisses the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GWXFankuiDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private TextView info;
    /**
     * Only 1 and 2 produce text. Any other value leaves the info view showing whatever the layout
     * holds.
     */
    private int type;
    private String name;
    private int anwser;
    /**
     * A fraction, where 1.0 means every answer was right; initView turns it into a percentage.
     */
    private double r;


    public GWXFankuiDialog(Context context, int type, String name, int anwser, double r) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.type = type;
        this.name = name;
        this.anwser = anwser;
        this.r = r;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_fankui);
        this.setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }


    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        info = findViewById(R.id.info);
        // The value is scaled by 100 and later truncated by intValue rather than rounded. For
        // example, r = 0.876 gives 87.6 and displays "87%".
        Double d = r * 100;
        if (type == 1) {
            info.setText(Html.fromHtml("本次你在" + name + "考点下刷题<font color='#FF7E00'>" + anwser + "</font>道，正确率<font color='#FF7E00'>" + d.intValue() + "%</font>，恭喜您进步了~"));
        } else if (type == 2) {
            info.setText(Html.fromHtml("本次你在" + name + "考点下刷题<font color='#FF7E00'>" + anwser + "</font>道，正确率<font color='#FF7E00'>" + d.intValue() + "%</font>，越来越不理想了，加油~"));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                dismiss();
                break;
        }
        // Tracking runs for every click after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
