/*
 * Tells the user how many questions are still unanswered and offers one button that closes the
 * dialog. The count is fixed at construction and written into the message once, in initView.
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

public class DaKaSubmitTiXingDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Count of unanswered questions, shown as given; zero or negative values are not checked.
     */
    private int mXiaoTiLastNum;
    private TextView num;
    private TextView submit_btn;

    public DaKaSubmitTiXingDialog(Context context, int xiaoTiLastNum) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mXiaoTiLastNum = xiaoTiLastNum;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daka_submit_tixing);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        num = findViewById(R.id.num);
        // The count is joined into the fixed sentence, so a value of 3 produces "还有3道题未作答，请全部作答后".
        num.setText("还有" + mXiaoTiLastNum + "道题未作答，请全部作答后");
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check limits dismissal to the submit button, and every click is still tracked
        // afterwards.
        if (v.getId() == R.id.submit_btn)
            dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
