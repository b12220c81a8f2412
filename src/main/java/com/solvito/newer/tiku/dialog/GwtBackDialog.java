/*
 * A retention dialog that shows five counts, a close icon and a submit button whose label depends
 * on the teacher-wechat flag and the price. Touches outside are ignored. Close dismisses and then
 * calls Listener.back. Submit calls Listener.submit and then dismisses. The back key calls back
 * without dismissing.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;

public class GwtBackDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private Listener mListener;
    private ImageView close;
    private int UseFullPeopleNum;
    private int ImportNum;
    private int TapNum;
    private int LeaveNum;
    private int NiceNum;
    private boolean IsAddTeacherWechat;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    /**
     * The price in yuan. Zero or less selects the free-join label.
     */
    private double pri=0;


    public GwtBackDialog(Context context, int UseFullPeopleNum, int ImportNum, int TapNum, int LeaveNum, int NiceNum, double pri, boolean IsAddTeacherWechat, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.mListener = listener;
        this.UseFullPeopleNum = UseFullPeopleNum;
        this.ImportNum = ImportNum;
        this.TapNum = TapNum;
        this.LeaveNum = LeaveNum;
        this.NiceNum = NiceNum;
        this.IsAddTeacherWechat = IsAddTeacherWechat;
        this.pri=pri;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_back);
        this.setCanceledOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }


    private void initView() {
        close = findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        // Appending "" turns the int into text. Passing a bare int to setText would be treated as
        // a string resource id.
        tv1.setText(UseFullPeopleNum + "");
        // Each count is wrapped in full-width parentheses with a unit, so 3 displays as "（3个）".
        tv2.setText("（" + ImportNum + "个）");
        tv3.setText("（" + TapNum + "个）");
        tv4.setText("（" + LeaveNum + "个）");
        tv5.setText("（" + NiceNum + "个）");
        // The flag takes precedence: when true, the price is never shown.
        if (IsAddTeacherWechat) {
            submit_btn.setText("免费领取");
        } else {
            if (pri>0){
                // The "0.0" pattern keeps exactly one decimal place, so 19.9 shows "19.9" and 20
                // shows "20.0".
                DecimalFormat decimalFormat=new DecimalFormat("0.0");
                String p=decimalFormat.format(pri);
                submit_btn.setText(p+"元加入");
            }else {
                submit_btn.setText("免费加入");
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // This branch dismisses before calling back, which is the reverse of the submit
                // branch's order.
                dismiss();
                if (null != mListener) {
                    mListener.back();
                }
                break;
            case R.id.submit_btn:
                if (null != mListener) {
                    mListener.submit();
                }
                dismiss();
                break;

        }
        // Reported after either branch has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * super is not called, so the back key never dismisses the dialog. With a null listener,
     * pressing back does nothing at all.
     */
    @Override
    public void onBackPressed() {
        if (null != mListener) {
            mListener.back();
        }
    }


    public interface Listener {
        void submit();

        void back();
    }
}
