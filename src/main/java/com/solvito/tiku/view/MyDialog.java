package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * Loading/tip dialog: a message under a progress indicator.
 */
public class MyDialog extends Dialog {
    private TextView mTextView;

    public MyDialog(Context context) {
        this(context, R.style.dialog, false);
    }

    public MyDialog(Context context, int theme) {
        this(context, theme, false);
    }

    /**
     * cancelable decides whether a touch outside closes the dialog.
     */
    public MyDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_msg);
        setCanceledOnTouchOutside(cancelable);
        mTextView = (TextView) findViewById(R.id.tv_tip_msg);
    }

    public void setTextTip(String tipString) {
        if (mTextView != null) {
            mTextView.setText(tipString);
        }
    }
}
