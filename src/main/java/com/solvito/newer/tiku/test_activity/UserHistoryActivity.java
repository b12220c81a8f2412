/*
 * Shows four buttons, each opening a per-subject screen: collection, errors, history or notes. The
 * subject id and name it received are passed along to that screen. findViewById reads the extras
 * once, and SubjectID falls back to the account's subjectId when the intent lacks it. onClick sets
 * the target of one Intent by button id, logs a Umeng event for three of the buttons and uses the
 * same slide-in transition for all of them.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户历史Activity
 */
public class UserHistoryActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_user_history;// 做题历史
	private Button btn_user_erro;// 做题错题
	private Button btn_user_collection;// 做题收藏
	private Button btn__user_notes;// 做题笔记

	private int SubjectID;
	private String SelectSubjectName;// 科目名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_user_history);
		findViewById();
	}

	/**
	 * Takes no arguments, so it overloads Activity.findViewById(int) rather than overriding it; it
	 * runs once from onCreate after the layout is set.
	 */
	private void findViewById() {
		btn_user_collection = (Button) getContentView().findViewById(R.id.btn_user_collection);
		btn_user_erro = (Button) getContentView().findViewById(R.id.btn_user_erro);
		btn_user_history = (Button) getContentView().findViewById(R.id.btn_user_history);
		btn__user_notes = (Button) getContentView().findViewById(R.id.btn__user_notes);
		btn_user_collection.setOnClickListener(this);
		btn_user_erro.setOnClickListener(this);
		btn_user_history.setOnClickListener(this);
		btn__user_notes.setOnClickListener(this);
		SelectSubjectName = getIntent().getStringExtra("SelectSubjectName");
		// The account's subjectId is used only when the intent carries no "SubjectID" extra.
		SubjectID = getIntent().getIntExtra("SubjectID", ExamApplication.getAccountInfo().subjectId);
		setTitle(SelectSubjectName);
		Log.v("SubjectID", "SubjectID :: " + SubjectID);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		// An id that matches no case starts nothing, but the click is still tracked below.
		switch (arg0.getId()) {
		case R.id.btn_user_collection:// 做题收藏
			MobclickAgent.onEvent(this, "V3_ExerciseCollect");
			intent.setClass(UserHistoryActivity.this, CollectActivity.class);
			// Only the collection and notes screens get the empty "data" extra.
			intent.putExtra("data", "");
			intent.putExtra("SubjectID", SubjectID);
			intent.putExtra("SelectSubjectName", SelectSubjectName);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			break;
		case R.id.btn_user_erro:// 做题错题
			// Unlike the other three buttons, no Umeng event is logged for errors.
			intent.setClass(UserHistoryActivity.this, ErrorActivity.class);
			intent.putExtra("SubjectID", SubjectID);
			intent.putExtra("SelectSubjectName", SelectSubjectName);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			break;
		case R.id.btn_user_history:// 做题历史
			MobclickAgent.onEvent(this, "V3_new_user_history");
			intent.setClass(UserHistoryActivity.this, PaperHistoryActivity.class);
			intent.putExtra("SubjectID", SubjectID);
			intent.putExtra("SelectSubjectName", SelectSubjectName);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			break;
		case R.id.btn__user_notes:// 做题笔记
			MobclickAgent.onEvent(this, "V3_ExerciseNote");
			intent.setClass(UserHistoryActivity.this, NoteTopicActivity.class);
			intent.putExtra("data", "");
			intent.putExtra("SubjectID", SubjectID);
			intent.putExtra("SelectSubjectName", SelectSubjectName);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			break;
		}
		// Runs after the switch for every click, whichever button was pressed.
		SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
	}

}
