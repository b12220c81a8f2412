/*
 * Builds an untitled tip dialog from its own tip layout that ignores touches outside it, and lets
 * callers replace its message text.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class MyDialogWanWen extends Dialog {
    private TextView mTextView;

    /**
     * requestWindowFeature has to run before setContentView, so the title bar is removed first.
     */
    public MyDialogWanWen(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_msg_wanwen);
        setCanceledOnTouchOutside(false);

        mTextView = (TextView) findViewById(R.id.tv_tip_msg);
    }

    public MyDialogWanWen(Context context, int theme, boolean cancelable) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_msg_wanwen);
        setCanceledOnTouchOutside(false);

        mTextView = (TextView) findViewById(R.id.tv_tip_msg);
    }

    /**
     * Does nothing if the layout has no tv_tip_msg view.
     */
    public void setTextTip(String tipString) {
        if (mTextView != null) {
            mTextView.setText(tipString);
        }
    }

}
