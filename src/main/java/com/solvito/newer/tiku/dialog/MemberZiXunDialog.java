/*
 * Shows a full-width, untitled dialog that prompts the user to add a named teacher, with a close
 * icon and a button that launches a WeChat mini program. initView is called from the constructor
 * after the layout is set. It fills the texts and makes this dialog the click listener of both
 * views, and onClick tells them apart by view id. name goes only to the launch, and teacherName
 * only to the texts.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 引导加老师的弹窗
 */
public class MemberZiXunDialog extends Dialog implements View.OnClickListener {

    private String name;
    private String name2;
    private Context mContext;

    private TextView submit_btn;
    private TextView nameTv;
    private TextView teacher;
    private ImageView close;


    public MemberZiXunDialog(Context context, String name,String teacherName) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.name = name;
        this.name2 = teacherName;
        // Has to precede setContentView; window features cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_zixun);
        // Touching outside the dialog closes it, with the same result as the close icon.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);

        nameTv = findViewById(R.id.name_tv);
        // The prompt uses teacherName directly, so it is filled even when the teacher view below
        // is left blank.
        nameTv.setText("请加" + name2);

        teacher = findViewById(R.id.teacher);
        if (TextUtils.isEmpty(name2)) {
            teacher.setText("");
        } else {
            teacher.setText(name2);
        }

        submit_btn = findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // close only dismisses, while submit_btn launches first and then dismisses. Any other id
        // does nothing here but still reaches the tracking call.
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                MiniProgram();
                dismiss();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void MiniProgram() {
        CommonUtils.startWxMinApp(mContext, name);
    }

}
