/*
 * Shows an untitled loading dialog that the Back key cannot close; outside touches close it only
 * when the second constructor is given true.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class MyLoadingDialog extends Dialog {
    private TextView mTextView;

    public MyLoadingDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mydialog_loading);
        setCanceledOnTouchOutside(false);

        mTextView = (TextView) findViewById(R.id.tv_tip_msg);
    }

    /**
     * Unlike the first constructor, this one passes cancelable to setCanceledOnTouchOutside.
     */
    public MyLoadingDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mydialog_loading);
        setCanceledOnTouchOutside(cancelable);

        mTextView = (TextView) findViewById(R.id.tv_tip_msg);
    }

    public void setTextTip(String tipString) {
    }

    @Override
    public void onBackPressed() {

    }
}
