/*
 * Shows an activation-code rules text whose third line states how many days a code stays valid,
 * with a worked expiry example computed from a fixed sample day. The constructor stores the day
 * count before initView, which builds that text and wires the submit button to dismiss.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZiLiaoGuiZeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private int mExpireMonth;
    private TextView info1;

    public ZiLiaoGuiZeDialog(Context context,int month) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mExpireMonth = month;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        setContentView(R.layout.dialog_ziliao_guize);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        // The fixed sample day is parsed with this pattern; if parsing fails, date keeps the
        // current time from new Date().
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月dd号");
        Date date = new Date();
        try {
             date = sdf.parse("2021年1月23号");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // mExpireMonth is added as a number of days: with 30 it adds 30 × 86,400,000 =
        // 2,592,000,000 ms, and the sum is formatted back with the same pattern.
        long after = date.getTime()+(mExpireMonth*24*60*60*1000L);
        String afterDate = sdf.format(new Date(after));
        info1 = findViewById(R.id.info1);
        info1.setText("3、激活码将在你获得当天起的第"+mExpireMonth+"天后到期。如2021年1月23号20:00激活，将在"+afterDate+"24:00过期失效。");
        submit_btn =  findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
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
