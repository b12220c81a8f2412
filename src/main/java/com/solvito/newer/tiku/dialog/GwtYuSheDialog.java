/*
 * Shows a caller-supplied text in a notice dialog with one button. The dialog closes on that
 * button or on a touch outside.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GwtYuSheDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String info_text;

    private TextView info;
    private TextView submit_btn;

    public GwtYuSheDialog(Context context, String info_text) {
        super(context, R.style.upgrade_dialog);

        mContext = context;
        this.info_text = info_text;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_yushe);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info = (TextView) findViewById(R.id.info);
        // The text is set once, at construction, and is not refreshed afterwards.
        info.setText(info_text);

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only submit_btn has this listener, yet the ID check keeps other views from dismissing.
        // Tracking runs for every click.
        int id = v.getId();
        if (id == R.id.submit_btn) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
