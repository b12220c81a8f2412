/*
 * Shows a full-width, untitled dialog that asks the user to add a teacher. Its title depends on a
 * flag, and its one button launches a WeChat mini program and then closes the dialog. The
 * constructor stores its arguments, sets up the window and then calls initView, which fills the
 * views. onClick sends the button to MiniProgram and then to dismiss. The name argument is used
 * only for the launch, and teacherName only feeds the two text views.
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
 * 万能会员开通或领课后引导加老师的弹窗
 */
public class MemberZiXun2Dialog extends Dialog implements View.OnClickListener {

    private String name;
    private String name2;
    private Context mContext;

    private TextView submit_btn;
    private TextView nameTv;
    private TextView teacher;
    private TextView title;
    private int mFlag;

    public MemberZiXun2Dialog(Context context, String name,String teacherName, int flag) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.name = name;
        this.name2 = teacherName;
        mFlag = flag;
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_zixun2);
        setCanceledOnTouchOutside(true);
        // Runs after setContentView so the dialog spans the full screen width while its height
        // follows its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        title = findViewById(R.id.title);
        // Flag 1 selects the course-claim title; any other value, such as 0 or 2, gives the
        // membership-opened title.
        if (mFlag == 1) {
            title.setText("万能会员课程领取");
        } else {
            title.setText("恭喜万能会员开通成功");
        }

        nameTv = findViewById(R.id.name_tv);
        // The prompt is built straight from teacherName, so it is filled even when the teacher
        // view below is left blank.
        nameTv.setText("请尽快加" + name2);

        teacher = findViewById(R.id.teacher);
        // TextUtils.isEmpty is true for both null and an empty teacher name, so either case leaves
        // this view blank.
        if (TextUtils.isEmpty(name2)) {
            teacher.setText("");
        } else {
            teacher.setText(name2);
        }

        submit_btn = findViewById(R.id.submit_btn);

        submit_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_btn) {
            MiniProgram();
            dismiss();
        }
        // Runs after the launch and dismiss, so the click is passed to the analytics hook for
        // whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void MiniProgram() {
        CommonUtils.startWxMinApp(mContext, name);
    }

}
