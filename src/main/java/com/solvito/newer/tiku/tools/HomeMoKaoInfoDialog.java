/*
 * Full-screen popup announcing a mock-exam contest for the current subject. The constructor also
 * shows it, so callers only need to create it. The exam-time line is built from the MoKaoInfo
 * cached in PreUserManger under the subject id as a string. The button starts MoKaoMatchActivity
 * with subject, fight and paper extras and then dismisses; touching outside cancels it as well.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class HomeMoKaoInfoDialog extends Dialog implements View.OnClickListener {


    private Activity mContext;
    private TextView title;
    private ImageView image;
    private TextView info;
    private TextView info2;
    private TextView button;

    public HomeMoKaoInfoDialog(Activity context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(R.layout.dialog_home_mokao_info);
        this.setCanceledOnTouchOutside(true);
        initView();
        // show() is the last step of construction, after the views are bound and filled, so
        // creating the dialog displays it right away.
        show();
    }

    private void initView() {
        title = (TextView) findViewById(butterknife.R.id.title);
        image = (ImageView) findViewById(R.id.image);
        info = (TextView) findViewById(butterknife.R.id.info);
        info2 = (TextView) findViewById(R.id.info2);
        // BeginDate is formatted as MM.dd HH:mm and EndDate as -HH:mm, so together they read
        // "MM.dd HH:mm-HH:mm". Only the start's day appears, and the end contributes just its
        // time.
        String beginTime=Utils.timeStamp2Date(PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").BeginDate+"","MM.dd HH:mm");
        String endTime=Utils.timeStamp2Date(PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").EndDate+"","-HH:mm");
        info.setText("考试时间:"+beginTime+endTime);
        button = (TextView) findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                Intent intent = new Intent(mContext, MoKaoMatchActivity.class);
                intent.putExtra("SubjectID", ExamApplication.getSubjectID());
                intent.putExtra("ExamFightID", ExamApplication.ExamFightID);
                // The cache is looked up again at click time rather than reused from initView.
                MoKaoInfo moKaoInfo = PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "");
                // When no info is cached for the subject, -1 goes out as ExamFightPaperID;
                // otherwise the PaperUpdateDate value is sent under that key.
                if (moKaoInfo != null) {
                    intent.putExtra("ExamFightPaperID", moKaoInfo.PaperUpdateDate);
                } else {
                    intent.putExtra("ExamFightPaperID", -1);
                }
                intent.putExtra("DisplayTitle", "模考大赛");
                mContext.startActivity(intent);
                dismiss();
                break;
        }
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
