/*
 * Shows two strings from the caller in a title-less dialog and offers to copy the first one to the
 * clipboard. The constructor keeps both strings, inflates the layout and calls initView. initView
 * puts the strings into text1 and text2 and wires the close icon and the submit button. Submit
 * runs copy and then dismisses; close only dismisses, and tapping outside also closes the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FuWuDownloadDialog extends Dialog implements
        View.OnClickListener {
    private Context mContext;
    private TextView text1,text2;
    private String mStr1,mStr2;
    private ImageView close;
    private TextView submit_btn;

    public FuWuDownloadDialog(Context context, String str1,String str2) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mStr1 = str1;
        mStr2 = str2;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置属性
        setContentView(R.layout.dialog_fuwu_download);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        // setText accepts null, but copy later calls trim on mStr1. So a null first string fails
        // only when submit is tapped.
        text1.setText(mStr1);
        text2.setText(mStr2);

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            case R.id.submit_btn:
                // Copies before dismiss, so the toast is shown while the dialog is closing.
                copy();
                this.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Copies only mStr1, with leading and trailing whitespace removed: "  abc \n" becomes "abc".
     * mStr2 is only displayed. A toast confirms the copy.
     */
    public void copy(){
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(mStr1.trim());
        ToastUtils.showToast(mContext, "复制链接成功", Toast.LENGTH_SHORT);
    }
}
