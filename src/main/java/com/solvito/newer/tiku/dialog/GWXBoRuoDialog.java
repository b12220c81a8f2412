/*
 * Explains, in a fixed styled sentence, when a knowledge point counts as weak: at least two
 * questions practised under it with accuracy of 50% or less. One button closes the dialog, as does
 * a touch outside.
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

public class GWXBoRuoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private TextView info;


    public GWXBoRuoDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_boruo);
        this.setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }


    private void initView() {
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        info = findViewById(R.id.info);
        // Html.fromHtml turns the font tag into a colour span, so only the threshold part of the
        // sentence is highlighted. The rest keeps the layout's text colour.
        info.setText(Html.fromHtml("考点下<font color='#FF7E00'>刷题>=2道，做题正确率小于等于50%</font>，即为薄弱考点。"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
