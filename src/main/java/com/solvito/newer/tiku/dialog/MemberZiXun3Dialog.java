/*
 * Shows a full-width, untitled dialog that asks the user to add a teacher on WeChat, with a button
 * that launches a WeChat mini program and then closes. The constructor sets up the window and
 * calls initView, which fills the fixed label and the teacher view. onClick sends the button to
 * MiniProgram before dismiss. The teacher view and the launch both use the name argument.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 引导加老师微信的弹窗
 */
public class MemberZiXun3Dialog extends Dialog implements View.OnClickListener {

    private String name;
    private String name2;
    private Context mContext;

    private TextView submit_btn;
    private TextView nameTv;
    private TextView teacher;


    public MemberZiXun3Dialog(Context context, String name,String teacherName) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.name = name;
        this.name2 = teacherName;
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_zixun3);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        nameTv = findViewById(R.id.name_tv);
        nameTv.setText("加老师微信");

        teacher = findViewById(R.id.teacher);
        // A null or empty name blanks the teacher view, while MiniProgram still passes that same
        // value to the launch.
        if (TextUtils.isEmpty(name)) {
            teacher.setText("");
        } else {
            teacher.setText(name);
        }

        submit_btn = findViewById(R.id.submit_btn);

        submit_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the submit button gets this listener in initView, so this branch is the only
        // action; the tracking call below still runs for it.
        if (view.getId() == R.id.submit_btn) {
            MiniProgram();
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void MiniProgram() {
        CommonUtils.startWxMinApp(mContext, name);
    }

}
