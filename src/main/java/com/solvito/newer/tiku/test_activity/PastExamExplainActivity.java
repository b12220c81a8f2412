/*
 * Explanation page for point-specific practice. Tapping the check row or its icon flips a flag,
 * swaps the icon between its selected and unselected images, and stores the flag application-wide
 * through ExamApplication.setBcheckDo. The tv_do text closes the page.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 考点专项联系说明页
 */
public class PastExamExplainActivity extends BaseActivity implements View.OnClickListener{

    private ImageView im_check_do;
    private TextView tv_do;
    /**
     * Starts unchecked on each opening, whatever value ExamApplication already holds.
     */
    private boolean BcheckDo = false;
    private LinearLayout lin_check_do;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(2);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pastexam_ecplain);
       setTitle("考点智能练习");
        findViewById();
    }
    private void findViewById(){

        im_check_do =  (ImageView)findViewById(R.id.im_check_do);
        tv_do = (TextView)findViewById(R.id.tv_do);
        lin_check_do =findViewById(R.id.lin_check_do);
        lin_check_do.setOnClickListener(this);
        im_check_do.setOnClickListener(this);
        tv_do.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The row and the icon share one toggle, so a tap on either flips the state once.
            case  R.id.lin_check_do:
            case  R.id.im_check_do:
                if (!BcheckDo) {
                    BcheckDo = true;
                    im_check_do.setImageResource(R.drawable.new_secure_pay_select_pre);

                } else {
                    BcheckDo = false;
                    im_check_do.setImageResource(R.drawable.new_secure_pay_select_nor);
                }
                // The new state is stored on every toggle, not only when the page closes.
                ExamApplication.setBcheckDo(BcheckDo);
                break;
            case  R.id.tv_do:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
