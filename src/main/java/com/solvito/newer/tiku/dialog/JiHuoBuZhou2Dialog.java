/*
 * A step dialog with an activate button, an optional share button and an underlined link that
 * opens a rules dialog. The constructor stores all four arguments before it inflates the layout
 * and calls initView, because initView reads mHasShare to decide whether the share row is shown.
 * The activate and share buttons call the matching Listener method and then dismiss the dialog.
 * The link opens a ZiLiaoGuiZeDialog on top of this one and leaves it open. Every click is then
 * reported to SensorsDataAutoTrackHelper.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class JiHuoBuZhou2Dialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView btn_left;
    private TextView btn_right;
    private TextView bottom_btn;
    private View line1;
    private TextView right_btn_info;
    private Listener mListener;
    private boolean mHasShare;
    /**
     * Not read here except when the rules dialog is built; it is handed on to ZiLiaoGuiZeDialog
     * unchanged.
     */
    private int mExpireMonth;

    public JiHuoBuZhou2Dialog(Context context, int expireMonth, Listener listener, boolean hasShare) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        mHasShare = hasShare;
        mExpireMonth = expireMonth;
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jihuo_buzhou2);
        setCanceledOnTouchOutside(true);
        // Set after the content is attached, so the window spans the screen width and takes only
        // the height its content needs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        line1 = findViewById(R.id.line1);
        right_btn_info = (TextView) findViewById(R.id.right_btn_info);
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_right = (TextView) findViewById(R.id.btn_right);
        bottom_btn = (TextView) findViewById(R.id.bottom_btn);
        // setFlags replaces the whole flag set with just the underline bit, which drops
        // anti-aliasing; the next line turns it back on.
        bottom_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        bottom_btn.getPaint().setAntiAlias(true);//抗锯齿
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        bottom_btn.setOnClickListener(this);
        // The divider, the hint text and the share button are shown or hidden together, so the
        // share row never appears half-built.
        if (mHasShare) {
            line1.setVisibility(View.VISIBLE);
            right_btn_info.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
            right_btn_info.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                if (mListener != null) {
                    mListener.jihuo();
                }
                dismiss();
                break;
            case R.id.btn_right:
                // A null listener is tolerated; the dialog still closes.
                if (mListener != null) {
                    mListener.fenxiang();
                }
                dismiss();
                break;
            // No dismiss here, so closing the rules dialog returns the user to this step.
            case R.id.bottom_btn:
                new ZiLiaoGuiZeDialog(mContext, mExpireMonth).show();
                break;

        }
        // Runs after the switch for any click, including views that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface Listener {

        void jihuo();

        void fenxiang();

    }

}
