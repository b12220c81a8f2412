/*
 * Shows a variant of the print-limit dialog for members: only the count printed today and a single
 * close button. The count is formatted into an HTML message once, in initView, and nothing changes
 * after construction.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DayinDialog2 extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView btn_left;
    private TextView dayinInfo;
    /**
     * Number of prints made today; for example, 2 renders the sentence with "2" in the highlight
     * colour set by the font tag.
     */
    private int mTimes;

    public DayinDialog2(Context context, int times) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mTimes = times;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dayin2);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        dayinInfo = findViewById(R.id.dayinInfo);
        btn_left = findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        // The font tag is interpreted by Html.fromHtml, so only the number is coloured.
        dayinInfo.setText(Html.fromHtml("尊敬的会员用户，您今日已经打印<font color='#FF5757'>" + mTimes + "</font>次；今日打印次数已用完，明日再来吧～"));
    }


    @Override
    public void onClick(View v) {
        // Every click is tracked, but only the left button closes the dialog.
        if (v.getId() == R.id.btn_left)
            dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
