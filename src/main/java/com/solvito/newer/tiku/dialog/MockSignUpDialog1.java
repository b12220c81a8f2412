/*
 * Shows a mock-exam sign-up dialog without a callback: its button only closes the dialog, and the
 * underlined link opens mock history. The constructor inflates the layout and calls initView,
 * which makes this dialog the click listener of both views. onClick routes by view id and then
 * passes the click to analytics.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MKHistoryActivity;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class MockSignUpDialog1 extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    TextView mMockHistory;
    Button mButtonOpenNow;
    int mExamFightId;

    public MockSignUpDialog1(Context context, int examFightId) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mExamFightId = examFightId;

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mRoot = factory.inflate(R.layout.dialog_mokao_signup1, null);
        this.setContentView(mRoot);

        initView(mRoot);
    }

    private void initView(View mRoot) {
        mMockHistory = (TextView) findViewById(R.id.text_mock_history);
        mMockHistory.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        mButtonOpenNow = (Button) findViewById(R.id.button_open_now);
        mButtonOpenNow.setOnClickListener(this);
        mMockHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button_open_now:
            // Unlike the history link, this button starts nothing and only closes the dialog.
            dismiss();
            break;
        case R.id.text_mock_history:
            // Requires an Activity context, since the stored context is cast to Activity. This
            // path leaves the dialog open.
            MKHistoryActivity.show((Activity) mContext, mExamFightId, ExamApplication.getSubjectID());
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
