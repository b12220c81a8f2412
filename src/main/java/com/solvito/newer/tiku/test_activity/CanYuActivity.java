/*
 * Acts as a menu screen whose three buttons open the user's own questions, answers and
 * evaluations. Each tap logs a Umeng event, starts the matching Personal activity with a
 * right-to-left slide, and reports the click to Sensors analytics.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.participate_in.PersonalEvaluationActivity;
import com.solvito.newer.tiku.participate_in.PersonalQuizActivity;
import com.solvito.newer.tiku.participate_in.PersonalResponseActivity;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class CanYuActivity extends BaseActivity {

    private Button mBtnAsk;
    private Button mBtnAnswer;
    private Button mBtnComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_canyu);
        setTitle("参与");

        // initView has to run first, since executeControl sets listeners on the buttons it looks
        // up and would hit null fields otherwise.
        initView();
        executeControl();
    }

    private void executeControl() {

        mBtnAsk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each button logs its own Umeng event id before its screen is started.
                MobclickAgent.onEvent(CanYuActivity.this, "V2_PersonalMyQuiz");
                Intent intent = new Intent();
                intent.setClass(CanYuActivity.this, PersonalQuizActivity.class);
                CanYuActivity.this.startActivity(intent);
                // The transition override comes right after startActivity, so it applies to the
                // activity that was just launched.
                CanYuActivity.this.overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBtnAnswer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(CanYuActivity.this, "V2_PersonalMyResponse");
                Intent intent = new Intent();
                intent.setClass(CanYuActivity.this, PersonalResponseActivity.class);
                CanYuActivity.this.startActivity(intent);
                CanYuActivity.this.overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBtnComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(CanYuActivity.this, "V2_PersonalMyEvaluation");
                Intent intent = new Intent();
                intent.setClass(CanYuActivity.this, PersonalEvaluationActivity.class);
                CanYuActivity.this.startActivity(intent);
                CanYuActivity.this.overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initView() {
        // The buttons are looked up under getContentView(), the view set by setContentLayout in
        // onCreate, so this only works after that call.
        mBtnAsk = (Button) getContentView().findViewById(R.id.my_ask);
        mBtnAnswer = (Button) getContentView().findViewById(R.id.my_answer);
        mBtnComment = (Button) getContentView().findViewById(R.id.my_comment);

    }
}
