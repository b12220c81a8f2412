/*
 * Offers a makeup attempt for a mock exam contest. Callers set the paper id, begin and end times
 * and contest id through the chained setters before the user taps go. goMakeup then either opens a
 * countdown screen or starts the paper at once, and finishes the host activity. Button and icon
 * styling depend on whether ExamApplication holds a valid VIP status.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class VipGoExamDialog extends Dialog {

    /**
     * Held as an Activity because goMakeup calls overridePendingTransition and finish on it.
     */
    private Activity mContext;
    private String mVipDesc;
    private Button mButtonGoExam;
    private Button mButtonCancel;
    private ImageView icon;

    private int mPaperId;
    /**
     * Compared with System.currentTimeMillis() / 1000 in goMakeup, so it is expected in seconds
     * since the epoch.
     */
    private long mBeginDate;
    private long mEndDate;
    private int mExamFightId;

    /**
     * Chains to the one-argument constructor, so the views are built before the description is
     * stored.
     */
    public VipGoExamDialog(Activity context, String vipDesc) {
        this(context);
        this.mVipDesc = vipDesc;
    }

    public VipGoExamDialog(Activity context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_vip_go_exam_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        icon = (ImageView) findViewById(R.id.icon);
        mButtonGoExam = (Button) findViewById(R.id.button_go_exam);
        mButtonGoExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入补考
               goMakeup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        mButtonCancel = (Button) findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A null status and any isValid value other than 1 both take the standard style.
        if (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1) {
            icon.setImageResource(R.drawable.popup_bukao_vip);
            mButtonGoExam.setBackgroundResource(R.drawable.new_btn_bg_corner_vip);
            mButtonGoExam.setTextColor(Color.parseColor("#884E02"));
            mButtonCancel.setTextColor(Color.parseColor("#FEBE53"));
            mButtonCancel.setBackgroundResource(R.drawable.shape_go_cancel_vip);
        } else {
            icon.setImageResource(R.drawable.popup_bukao);
            mButtonGoExam.setBackgroundResource(R.drawable.new_btn_bg_corner3);
            mButtonGoExam.setTextColor(Color.parseColor("#FFFFFF"));
            mButtonCancel.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            mButtonCancel.setBackgroundResource(R.drawable.shape_go_cancel);
        }
    }


    /**
     * Each setter returns this, so calls chain, e.g. new
     * VipGoExamDialog(a).setPaperId(p).setExamFightId(f).show(); any value left unset stays 0.
     */
    public VipGoExamDialog setPaperId(int mPaperId) {
        this.mPaperId = mPaperId;
        return this;
    }

    public VipGoExamDialog setBeginDate(long mBeginDate) {
        this.mBeginDate = mBeginDate;
        return this;
    }

    public VipGoExamDialog setEndDate(long mEndDate) {
        this.mEndDate = mEndDate;
        return this;
    }

    public VipGoExamDialog setExamFightId(int mExamFightId) {
        this.mExamFightId = mExamFightId;
        return this;
    }

    private void goMakeup() {
        MobclickAgent.onEvent(mContext, "join_makeup_exam");
        long time = System.currentTimeMillis();
        // At or before the begin second the countdown screen gets all four values plus
        // makeup=true; e.g. begin 1000 and now 999,500 ms gives 999 − 1000 = −1, so the countdown
        // opens.
        if ((time / 1000) - mBeginDate <= 0) {
            //未到开始时间则进入倒计时界面，已开始则直接进入答题界面
            Intent intent = new Intent();
            intent.setClass(mContext, MokaoCountDownActivity.class);
            intent.putExtra("ExamFightID", mExamFightId);
            intent.putExtra("PaperId", mPaperId);
            intent.putExtra("BeginDate", mBeginDate);
            intent.putExtra("EndDate", mEndDate);
            intent.putExtra("makeup", true);
            mContext.startActivity(intent);
        } else {
            // The previous global ExamFightID is kept in ExamFightIDMakeUpBK before this contest's
            // id replaces it, and isMakeupMock marks the shared state as a makeup.
            ExamApplication.ExamFightIDMakeUpBK = ExamApplication.ExamFightID;
            ExamApplication.ExamFightID = mExamFightId;
            ExamApplication.isMakeupMock = true;
            Bundle bundle = new Bundle();
            bundle.putInt("SubjectID",
                    ExamApplication.getSubjectID());
            bundle.putString("DisplayTitle", "模考大赛");
            bundle.putInt("PaperId", mPaperId);
            bundle.putInt("ExamType", 37);
            bundle.putString("ParseMark", "PaperResult");
            bundle.putBoolean("makeup", true);
            IntentUtil.startDisplayPapersForAcitvity(mContext, bundle);

        }
        // Runs after either branch: the host activity slides out with the given animations and is
        // finished.
        if (mContext instanceof Activity) {
            mContext.overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation);
            mContext.finish();
        }

    }

}
