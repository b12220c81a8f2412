/*
 * Shows a mock-exam prompt with one button that logs a Umeng event, hands control to the caller's
 * gotoBaoMing and closes the dialog. The constructor stores its arguments, inflates the layout and
 * calls initView to attach the click listener. mExamFightId and mContext are stored, but onClick
 * reads neither.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class MockSignUpDialog2 extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    Button mButtonOpenNow;
    int mExamFightId;

    private Listener mListener;

    public MockSignUpDialog2(Context context, int examFightId, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mExamFightId = examFightId;
        mListener = listener;

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mRoot = factory.inflate(R.layout.dialog_mokao_signup2, null);
        this.setContentView(mRoot);

        initView(mRoot);
    }

    private void initView(View mRoot) {
        mButtonOpenNow = (Button) findViewById(R.id.button_open_now);
        mButtonOpenNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_open_now:
            // The event is logged before the callback and dismiss. mListener is called without a
            // check, so it must be non-null.
            MobclickAgent.onEvent(getContext(), "mock_alertpop_sucess");
            mListener.gotoBaoMing();
            dismiss();
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        public void gotoBaoMing();
    }
}
