/*
 * Shows a mock-exam sign-up dialog with an underlined link to mock history and a button that hands
 * sign-up to the caller. The constructor inflates the layout, sets it as content and calls
 * initView, which attaches this dialog to both views. onClick then routes by view id. The history
 * link opens MKHistoryActivity with the stored exam id and the current subject id and leaves the
 * dialog open, while the button calls Listener.gotoBaoMing and dismisses.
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

public class MockSignUpDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    TextView mMockHistory;
    Button mButtonOpenNow;
    int mExamFightId;

    private Listener mListener;

    public MockSignUpDialog(Context context, int examFightId, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        mExamFightId = examFightId;

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mRoot = factory.inflate(R.layout.dialog_mokao_signup, null);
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
            // mListener is called without a null check, so the constructor must receive a non-null
            // listener for this button.
            mListener.gotoBaoMing();
            dismiss();
            break;
        case R.id.text_mock_history:
            // The stored context is cast to Activity, so the dialog must be built with an Activity
            // context for the history link to work. The dialog is not dismissed on this path.
            MKHistoryActivity.show((Activity) mContext, mExamFightId, ExamApplication.getSubjectID());
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface Listener {
        public void gotoBaoMing();
    }
}
