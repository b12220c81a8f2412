/*
 * Shows a bottom-sheet answer card for a paper. It reads the question list and answer map held in
 * StaticMemberUtils at construction time, groups them through a Utils helper and shows the result
 * in a fully expanded ExpandableListView. The submit button reads "查看成绩单"; tapping it dismisses
 * the dialog and calls Listener.btn1. Cancel and the adapter's back callback only dismiss. The
 * caller must call show.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KaoHouDatikaDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private Button mBtnSubmit;
    private Button mBtnSubmitCancle;
    private MyDialog mMyDialog;
    private TextView mTvCartName;
    private boolean isKaiJuan = false;
    private int mPaperID;
    private int mSavePaperQueueId;
    private int mExamType;
    private String mSourcePName;//试卷名称
    private int mUserID;
    private int mUserExamPaperID;//用户试卷Id
    private int mStudyPlanId;
    private boolean mbAnalysis;
    private Listener mListener;
    private String siteId;
    private boolean isbaogao = true;
    private int mUrlTager = 0;
    private int examPaperType = -1;
    private int QueueCount = 1;
    private ExpandableListView mExpandableListView = null;
    private PaperAnswerCartAdapter mPaperAnswerCartAdapter = null;


    /**
     * examType controls whether the submit button is hidden and is passed on to the grouping
     * helper and the adapter. sourcePName becomes the card title.
     */
    public KaoHouDatikaDialog(Activity context,  int examType, String sourcePName, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        this.mExamType = examType;
        this.mSourcePName = sourcePName;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaohou_datika);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mTvCartName = (TextView) findViewById(R.id.tv_cart_name);
        mBtnSubmitCancle = (Button) findViewById(R.id.btn_submit_cancle);
        mExpandableListView = (ExpandableListView) findViewById(R.id.answer_cart_list);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setText("查看成绩单");
        mBtnSubmit.setOnClickListener(this);
        mBtnSubmitCancle.setOnClickListener(this);

        // These fix the dialog in answer mode. With mbAnalysis false, the checks below take the
        // answer-card path, and the adapter receives true as its first argument.
        mbAnalysis = false;
        isKaiJuan = true;

        //获取试卷名称
        mTvCartName.setText(Utils.ToDBC(mSourcePName));
        if (mbAnalysis) {
            mBtnSubmit.setVisibility(View.GONE);
        }

        //这些类型不显示提交按钮
        if (mExamType == 500 || mExamType == 501 || mExamType == 502
                || mExamType == 503 || mExamType == 504) {
            // Exam types 500 to 504 hide the submit button. For these types, the dialog closes
            // only through cancel, an outside tap or the adapter's back callback.
            mBtnSubmit.setVisibility(View.GONE);
        }

        List<PaperXiaoTiInfo> mSubmitPaperXiaoTiInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
        // The cast requires that getPaperMap return a HashMap at runtime; any other Map type
        // throws ClassCastException here.
        HashMap<String, Object> mSubmitHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
        // Both containers start empty and are passed to the Utils call and then to the adapter.
        // The list shows whatever that call puts into them.
        ArrayList<String> tempArrayListType = new ArrayList<String>();
        HashMap<String, List<PaperAnswerCartInfo>> tempHashMapInfo = new HashMap<String, List<PaperAnswerCartInfo>>();
        if (mbAnalysis) {
            Utils.initPaperAnalysisCartMember(mSubmitPaperXiaoTiInfoList, tempArrayListType, tempHashMapInfo, mSubmitHashMap, mExamType);
        } else {
            Utils.initPaperAnswerCartMember(mSubmitPaperXiaoTiInfoList, tempArrayListType, tempHashMapInfo, mSubmitHashMap, mExamType);
        }
        // The back callback lets a row inside the adapter close this dialog.
        mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(!mbAnalysis, tempArrayListType, tempHashMapInfo, mExamType, mContext, isKaiJuan, new PaperAnswerCartAdapter.Listener() {
            @Override
            public void back() {
                KaoHouDatikaDialog.this.dismiss();
            }
        });
        mExpandableListView.setAdapter(mPaperAnswerCartAdapter);

        // The count is read once, before anything is expanded, when it equals the number of
        // groups. Reading it inside the loop would include children as they appear.
        int count = mExpandableListView.getCount();
        for (int position = 0; position < count; position++) {
            mExpandableListView.expandGroup(position);
        }

        // Returning true consumes every group click, so the groups stay expanded.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                return true;
            }
        });

        // Setting the selector to white replaces the default pressed highlight on rows.
        mExpandableListView.setSelector(android.R.color.white);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_cancle:
               this.dismiss();
                break;
            case R.id.btn_submit:
                // The dialog is dismissed before btn1 runs, so the listener acts after the card is
                // closed.
                dismiss();
                if (mListener != null) {
                    mListener.btn1();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    public interface Listener {
        void btn1();

    }
}
