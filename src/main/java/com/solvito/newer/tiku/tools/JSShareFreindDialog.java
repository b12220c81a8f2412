/*
 * Bottom sheet that offers three fixed share texts promoting membership, and a refresh control
 * cycles through them. The right button copies the shown text to the clipboard, calls
 * Listener.submit and dismisses. The left button calls submitLeft and dismisses, and the close
 * icon only dismisses. An outside touch also cancels the sheet.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class JSShareFreindDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private ImageView close;
    private TextView info;
    private LinearLayout refresh;
    private TextView submit_btn;
    private TextView submit_btn_left;
    /**
     * Which text is shown, 1 to 3; it starts at 1 to match str1, which initView puts on screen.
     */
    private int flag = 1;
    /**
     * The text the submit button copies; every place that sets info also sets this, so the two
     * stay in step.
     */
    private String currentStr;
    private String str1 = "有了万题库会员，学习效率大大提高，从此爱上了刷题！ " +
            "你也快来扫码领取会员时长试试吧！";
    private String str2 = "万题库会员，考证必备通关伴侣，考证有TA就够了！我已加入会员，" +
            "你也快来扫码领取会员时长试试吧！";
    private String str3 = "现在注册万题库，最高可得30天会员时长，享17+会员特权！" +
            "你也快来扫码领取会员时长试试吧！";
    private Listener mListener;

    /**
     * Both callbacks run before dismiss, and submit runs after the clipboard has been set.
     */
    public interface Listener {
        void submit();

        void submitLeft();
    }

    /**
     * The listener may be null; each call is guarded.
     */
    public JSShareFreindDialog(Activity context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_js_share_freind);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        info = (TextView) findViewById(butterknife.R.id.info);
        info.setText(str1);
        currentStr = str1;
        refresh = (LinearLayout) findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        submit_btn_left = (TextView) findViewById(R.id.submit_btn_left);
        submit_btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.refresh:
                // Refresh cycles 1 to 2 to 3 and back to 1, so three taps from the start land on
                // str1 again. Only these three values are ever assigned to flag.
                if (flag == 1) {
                    flag = 2;
                    info.setText(str2);
                    currentStr = str2;
                } else if (flag == 2) {
                    flag = 3;
                    info.setText(str3);
                    currentStr = str3;
                } else if (flag == 3) {
                    flag = 1;
                    info.setText(str1);
                    currentStr = str1;
                }
                break;
            case R.id.submit_btn:
                /**设置剪切板*/
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(currentStr);
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
            case R.id.submit_btn_left:
                if (mListener != null) {
                    mListener.submitLeft();
                }
                dismiss();
                break;
        }
        // Reports every click to Sensors Data after the chosen branch has run, including refresh
        // taps that keep the sheet open.
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
