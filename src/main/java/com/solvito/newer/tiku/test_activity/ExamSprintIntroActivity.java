/*
 * Decides whether to show the exam-sprint intro before opening ExamSprintActivity. If the flag
 * stored per subject parent says the intro was already shown, the screen forwards at once.
 * Otherwise GetISShowConfig fetches a config off the main thread and posts the result to the
 * handler, which either shows the intro (setting that flag) or forwards. The close and submit
 * buttons, back, and a failed or negative config response all end in gotoExamSprint, which passes
 * the incoming extras on and finishes this screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

/**
 * class：阅后即焚介绍页面
 */
public class ExamSprintIntroActivity extends BaseActivity implements View.OnClickListener {

    private ImageView intro_close;

    private TextView  intro_submit;

    /**
     * Written by the background request just before it posts message 1, and read by the handler
     * when that message arrives on the main thread.
     */
    private boolean State=false;

    /**
     * Built during activity construction on the main thread, so its messages are handled there and
     * may touch views.
     */
    Handler GetISShowConfigHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Back may already have gone on to the sprint screen while the call was pending.
            if (isFinishing()) {
                return;
            }
            // Message 1 means the server returned S == 1; message 2 covers any other status and
            // any exception.
            switch (msg.what) {
                case 1:
                    // A true Data value shows the intro; false skips straight to the sprint
                    // screen.
                    if(State){
                        initView();
                    }else{
                        gotoExamSprint();
                    }
                    break;
                case 2:
                    gotoExamSprint();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_exam_sprint_intro);
        hideTitleView();
        if (MySharedPreferences.getMySharedPreferences(this).
                getbooleanValue("ExamSprintIntroHasShown_" + ExamApplication.subjectParentId, false)){
            gotoExamSprint();
        }else {
            Utils.executeTask(new GetISShowConfig());
        }
    }

    private void initView() {
        ApiConstant.setBurialPoint(1);
        // The flag is set only when the intro is actually displayed, so a failed request lets a
        // later visit try again.
        MySharedPreferences.getMySharedPreferences(this).
                setbooleanValue("ExamSprintIntroHasShown_" + ExamApplication.subjectParentId,true);

        intro_close=(ImageView)findViewById(R.id.intro_close);
        intro_submit=(TextView)findViewById(R.id.intro_submit);
        intro_close.setOnClickListener(this);
        intro_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.intro_close:
                gotoExamSprint();
                break;
            case R.id.intro_submit:
                gotoExamSprint();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        gotoExamSprint();
    }

    private void gotoExamSprint() {
        Intent intent = new Intent();
        Bundle bundle = getIntent().getExtras();
        intent.setClass(this, ExamSprintActivity.class);
        // Forwards the caller's extras unchanged, so ExamSprintActivity receives the same
        // arguments this screen got.
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
        finish();
    }

    class GetISShowConfig implements Runnable{
        @Override
        public void run() {
            String url= getString(R.string.url_ProductActivity,"12");
            try {
                HttpDownload task=new HttpDownload(url);
                String ret=task.getContent();
                JSONObject jsonObject=new JSONObject(ret);
                // optInt yields 0 for a missing "S" and optBoolean yields false for a missing
                // "Data", so a malformed reply leads to skipping the intro.
                if (jsonObject.optInt("S")==1) {
                    State=jsonObject.optBoolean("Data");
                    GetISShowConfigHandler.sendEmptyMessage(1);
                }else{
                    GetISShowConfigHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // Network errors and unparsable responses both forward the user rather than
                // leaving the screen blank.
                GetISShowConfigHandler.sendEmptyMessage(2);
            }
        }
    }
}
