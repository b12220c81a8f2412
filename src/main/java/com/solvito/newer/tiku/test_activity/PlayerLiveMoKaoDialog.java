/*
 * Shows a sign-up card for one mock exam and lets the user enter it. onCreate registers the
 * activity with ExamApplication under the "message" extra, binds the views, then starts
 * ExamFightRunable. That task downloads the exam for the current user and the "ExamFightID" extra,
 * fills mMoKaoSignUpInfo and reports through mHandler: success runs refreshView, failure shows a
 * toast and closes the dialog. A tap on the sign-up button marks the entry on screen at once, then
 * ExamFightIdRunnable posts it. If the post fails, refreshView rolls the screen back to the loaded
 * data. onDestroy removes the registration by the same key.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.info.MoKaoSignUpInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PlayerLiveMoKaoDialog extends BaseActivity implements View.OnClickListener {

	private TextView btn_negative;
	private Button btn_baoming;
	private TextView tv_mokao_title;
	private TextView tv_mokao_time;
	private TextView tv_mokao_number;
	/**
	 * Written by ExamFightRunable and read by refreshView, onClick and ExamFightIdRunnable; until
	 * a load succeeds it holds whatever a new MoKaoSignUpInfo holds.
	 */
	private MoKaoSignUpInfo mMoKaoSignUpInfo = new MoKaoSignUpInfo();
	private String mExamFightID;
	/**
	 * Key used both for ExamApplication.addDialog in onCreate and for removeDialog in onDestroy;
	 * it is null if the intent has no "message" extra.
	 */
	private String key = "";
	/**
	 * Message codes that ExamFightRunable sends to mHandler; they only need to differ from each
	 * other.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0x222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_playerlive_mokao_dialog);
		key = getIntent().getStringExtra("message");
		DialogActivityInfo dialogActivityInfo = new DialogActivityInfo();
		dialogActivityInfo.key = key;
		dialogActivityInfo.activity = this;
		ExamApplication.addDialog(dialogActivityInfo);

		findViewById();
		// initData must come after findViewById, because a successful load ends in refreshView,
		// which writes to the views bound there.
		initData();

	}

	private void findViewById() {
		btn_negative = (TextView) findViewById(R.id.btn_negative);
		btn_baoming = (Button) findViewById(R.id.btn_baoming);
		tv_mokao_title = (TextView) findViewById(R.id.tv_mokao_title);
		tv_mokao_time = (TextView) findViewById(R.id.tv_mokao_time);
		tv_mokao_number = (TextView) findViewById(R.id.tv_mokao_number);

		hideTitleView();

		btn_negative.setOnClickListener(this);
		btn_baoming.setOnClickListener(this);

		setLinearContentBg(R.color.xn_black_half);

		// Read before initData starts the load, which formats this id into the request URL.
		mExamFightID = getIntent().getStringExtra("ExamFightID");
		Log.v("ExamFightID", "mExamFightID = " + mExamFightID);

	}

	private void refreshView() {
		tv_mokao_title.setText(mMoKaoSignUpInfo.ExamName);
		tv_mokao_time.setText(mMoKaoSignUpInfo.ExamTimeTip);
		tv_mokao_number.setText("" + mMoKaoSignUpInfo.TotalEntryCount);
		btn_baoming.setVisibility(View.VISIBLE);
		// BeginDate is in seconds, so the clock is divided by 1000. With BeginDate 500 and a clock
		// of 600,000 ms (600 s), 500 < 600 and the button shows the ended state. The deadline is
		// tested before HadEntry, so it wins even when the user has already entered.
		if (mMoKaoSignUpInfo.BeginDate < System.currentTimeMillis() / 1000) {
			btn_baoming.setText("报名已结束");
			btn_baoming.setEnabled(false);
			btn_baoming.setBackgroundResource(R.drawable.new_selector_button_orange_dissable);
			btn_baoming.setTextColor(Color.parseColor("#cccccc"));
		} else if (mMoKaoSignUpInfo.HadEntry) {
			btn_baoming.setText("已报名");
			btn_baoming.setEnabled(false);
			btn_baoming.setBackgroundResource(R.drawable.new_selector_button_orange_dissable);
			btn_baoming.setTextColor(Color.parseColor("#cccccc"));
		} else {
			btn_baoming.setText("免费报名");
			btn_baoming.setEnabled(true);
			btn_baoming.setBackgroundResource(R.drawable.new_selector_button_orange);
			btn_baoming.setTextColor(Color.parseColor("#FFFFFF"));
		}

	}

	private void initData() {
		Utils.executeTask(new ExamFightRunable());
	}

	public void refresh() {
		Utils.executeTask(new ExamFightRunable());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			finish();
			break;
		case R.id.btn_baoming:
			// The network check comes first, so an offline tap changes nothing on screen.
			if (!Utils.isNetConnected(PlayerLiveMoKaoDialog.this)) {
				MyToast.show(PlayerLiveMoKaoDialog.this, "请检查您的网络！", Toast.LENGTH_LONG);
				break;
			}

			// The deadline is checked again at tap time, because the dialog may have stayed open
			// past BeginDate since the last refreshView. In that case the button is locked and no
			// request is sent.
			if (mMoKaoSignUpInfo.BeginDate < System.currentTimeMillis() / 1000) {
				btn_baoming.setText("报名已结束");
				btn_baoming.setEnabled(false);
				btn_baoming.setBackgroundResource(R.drawable.new_selector_button_orange_dissable);
				btn_baoming.setTextColor(Color.parseColor("#cccccc"));
				MyToast.show(PlayerLiveMoKaoDialog.this, "模考报名已结束！", Toast.LENGTH_LONG);
				break;
			}

			// The button is disabled and the count raised by one before the request is sent, so a
			// double tap cannot send two entries; a failed request restores the loaded state.
			btn_baoming.setEnabled(false);
			btn_baoming.setBackgroundResource(R.drawable.new_selector_button_orange_dissable);
			btn_baoming.setTextColor(Color.parseColor("#cccccc"));
			btn_baoming.setText("已报名");
			// Only the text shows one more; TotalEntryCount stays as loaded, so refreshView can
			// put the loaded number back after a failure.
			tv_mokao_number.setText("" + (mMoKaoSignUpInfo.TotalEntryCount + 1));
			Utils.executeTask(new ExamFightIdRunnable());
			break;
		default:
			break;
		}
		// Runs for every click, including finish and the early breaks, because break only leaves
		// the switch.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate added under the same key.
		ExamApplication.removeDialog(key);
	}

	// 报名
	class ExamFightIdRunnable implements Runnable {
		@Override
		public void run() {
			// The request carries one key/value pair. Its id is the ExamFightID parsed from the
			// loaded reply, not the mExamFightID extra.
			List<HashMap<String, String>> pairs = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key", "examFightId");
			map.put("value", "" + mMoKaoSignUpInfo.ExamFightID);
			pairs.add(map);

			try {
				String result = HttpUtil.post(getString(R.string.url_EntryExamFight), pairs);
				JSONObject json = new JSONObject(result);
				int status = json.optInt("S");
				// Only S equal to 1 counts as success. Any other value goes to showEntryFailed,
				// including a missing S, for which optInt gives 0. So do a reply that is not JSON
				// and a post that throws.
				if (status == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only the app-wide flag is set. mMoKaoSignUpInfo keeps its loaded
							// HadEntry and count, and the button stays as onClick left it.
							ExamApplication.HadEntry = true;
							MyToast.show(PlayerLiveMoKaoDialog.this, "恭喜报名成功！", Toast.LENGTH_LONG);
						}
					});

				} else {
					showEntryFailed();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showEntryFailed();
			}

		}

		/**
		 * Switches to the UI thread because it touches views; refreshView rebuilds the button and
		 * count from the loaded info, undoing the change made in onClick.
		 */
		private void showEntryFailed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshView();
					MyToast.show(PlayerLiveMoKaoDialog.this, "报名失败，请重试！", Toast.LENGTH_LONG);
				}
			});
		}
	}

	class ExamFightRunable implements Runnable {

		@Override
		public void run() {
			String ExamFightUrl = String.format(getString(R.string.url_MKExamFight), "" + ExamApplication.getAccountInfo().userId, mExamFightID);
			Log.v("ExamFight", "ExamFightUrl = " + ExamFightUrl);
			try {
				HttpDownload httpDownload = new HttpDownload(ExamFightUrl);
				String strContent = httpDownload.getContent();
				Log.v("ExamFight", "strContent = " + strContent);
				// parseData
				JSONObject jsonObject = new JSONObject(strContent);
				// Any S other than 1 sends Failed and returns early, so Sucess is never sent for
				// the same run.
				int ret = jsonObject.optInt("S");
				if (ret == 1) {
					if (!jsonObject.isNull("CourseModel")) {
					}
					mMoKaoSignUpInfo.HadEntry = jsonObject.optBoolean("HadEntry");
					// optJSONObject gives null when MkExamFight is missing or is not an object.
					// The next line then throws, and the catch sends Failed.
					JSONObject mJsonObjectMkExamFight = jsonObject.optJSONObject("MkExamFight");
					mMoKaoSignUpInfo.AnalysisRemark = mJsonObjectMkExamFight.optString("AnalysisRemark");
					mMoKaoSignUpInfo.BeginDate = mJsonObjectMkExamFight.optLong("BeginDate");
					mMoKaoSignUpInfo.EndDate = mJsonObjectMkExamFight.optLong("EndDate");
					mMoKaoSignUpInfo.ExamFightID = mJsonObjectMkExamFight.optInt("ExamFightID");
					mMoKaoSignUpInfo.ExamName = mJsonObjectMkExamFight.optString("ExamName");
					mMoKaoSignUpInfo.ExamRemark = mJsonObjectMkExamFight.optString("ExamRemark");
					mMoKaoSignUpInfo.ExamTimeTip = mJsonObjectMkExamFight.optString("ExamTimeTip");
					mMoKaoSignUpInfo.HasRemark1 = mJsonObjectMkExamFight.optInt("HasRemark1");
					mMoKaoSignUpInfo.HasVipCourse = mJsonObjectMkExamFight.optInt("HasVipCourse");
					mMoKaoSignUpInfo.PaperId = mJsonObjectMkExamFight.optInt("PaperId");
					mMoKaoSignUpInfo.RemarkContent1 = mJsonObjectMkExamFight.optString("RemarkContent1");
					mMoKaoSignUpInfo.RemarkTitle1 = mJsonObjectMkExamFight.optString("RemarkTitle1");
					mMoKaoSignUpInfo.TotalEntryCount = mJsonObjectMkExamFight.optInt("TotalEntryCount");

				} else {
					mHandler.sendEmptyMessage(Failed);
					return;
				}

				// Sent only after all fields are copied, so refreshView reads a complete set from
				// this load.
				mHandler.sendEmptyMessage(Sucess);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built with the no-argument constructor while the activity's fields are set up, so it is
	 * bound to that thread's looper, and handleMessage runs there whatever thread sent the
	 * message.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				refreshView();
				break;
			// A failed load closes the dialog instead of leaving it with empty texts and a hidden
			// or stale button.
			case Failed:
				MyToast.show(PlayerLiveMoKaoDialog.this, "数据加载失败", Toast.LENGTH_LONG);
				finish();
				break;
			default:
				break;
			}
		}

	};

}
