/*
 * Lets the user choose one exam area from a list and saves it to the account. A background task
 * downloads every area for the account's subject; `parser` reads
 * "GetGwyUserAreaAllResult"."EntityList" into maps of "locationname" and "areaid", which the
 * main-thread handler swaps in. Tapping a row stores that area's id and name in `ExamApplication`,
 * under both the plain and "_guy" setters, and sets the "AreaS" preference. The check mark follows
 * `getProvinceID_guy()`. Leaving through save, back or the top back button starts an upload of the
 * stored province id, then returns RESULT_OK and finishes at once without waiting for the upload's
 * answer.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGwyAreaActivity extends BaseActivity {

	private ListView mLvExams;

	private ExamAdapter examAdapter;

	private List<HashMap<String, String>> list = null;

	private LayoutInflater inflater;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_gwy_area);
		initView();
		execute();
		// Called after `initView` and `execute`, so the title bar and list exist before the save
		// button is wired.
		onCompleteBtn();
		Log.v("GwyAreaActivity", "onCreate areaId = "+ExamApplication.getProvinceID());
	}

	private void execute() {
		list = new ArrayList<HashMap<String, String>>();
		inflater = getLayoutInflater();
		examAdapter = new ExamAdapter();
		mLvExams.setAdapter(examAdapter);
		mLvExams.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// `notifyDataSetChanged` only schedules a redraw. The rows are rebound after this
				// callback returns, so they already see the new `ExamApplication` ids set below.
				examAdapter.notifyDataSetChanged();
				MySharedPreferences.getMySharedPreferences(SelectGwyAreaActivity.this).setbooleanValue("AreaS", true);

				// `parseInt` throws if the server's "AreaID" is not numeric, because `parser`
				// keeps it as the raw string.
				int areaId=Integer.parseInt(list.get(position).get("areaid"));
				ExamApplication.setProvinceID(areaId);
				Log.v("GwyAreaActivity", "areaId = "+areaId);
				ExamApplication.setProvince(list.get(position).get("locationname"));
				ExamApplication.setProvinceID_guy(areaId);
				ExamApplication.setProvince_guy(list.get(position).get("locationname"));
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		mMyDialog.setTextTip("正在获取考区");
		mMyDialog.show();
		Utils.executeTask(new GetAllExamsRunnable());
	}

	private void initView() {
		mLvExams = (ListView) findViewById(R.id.lv_selectexam);
		mMyDialog = new MyDialog(this, R.style.dialog);
		setTitle("选择考区");
	}

	private void onCompleteBtn() {
		getbtn_right().setText("保存");
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save reuses the back path, so all three exits upload and finish the same way.
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	@Override
	public void onBackTopPressed() {
		// Same sequence as `onBackPressed`: the upload runs in the background while the activity
		// is already finishing.
		Utils.executeTask(new UpLoadMyExamsRunnable());
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		Utils.executeTask(new UpLoadMyExamsRunnable());
		setResult(RESULT_OK);
		finish();
	}
	private final class ExamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No view holder: the two child views are looked up again on every bind.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.view_select_examitem, null);
			}
			HashMap<String, String> hashMap = list.get(position);
			ImageView iv_normal = (ImageView) convertView
					.findViewById(R.id.iv_select);
			TextView name = (TextView) convertView.findViewById(R.id.tv_select);
			name.setText(hashMap.get("locationname"));
			// Only the row whose "areaid" equals the stored `_guy` province id shows its check
			// mark. Every other row is hidden, including recycled ones.
			if (Integer.valueOf(Integer.parseInt(hashMap.get("areaid"))) == ExamApplication
					.getProvinceID_guy()) {
				iv_normal.setVisibility(View.VISIBLE);
			} else {
				iv_normal.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	class GetAllExamsRunnable implements Runnable {
		public GetAllExamsRunnable() {

		}

		/**
		 * Falls back to subject id 0 when there is no account; the secure code is appended after
		 * the formatted URL.
		 */
		private String getExerciseCountURL(String code) {
			int subjectIdint = 0;
			if (ExamApplication.getAccountInfo() != null) {
				subjectIdint = ExamApplication.getAccountInfo().subjectId;
			}
			String url = getString(R.string.url_all_exams);
			url = String.format(url, subjectIdint);
			return url + code;
		}

		@Override
		public void run() {
			String url = getExerciseCountURL(Utils
					.buildSecureCode("GetGwyUserAreaAll"));
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String info = httpDownload.getContent();
				// The list is parsed off the main thread. SUCCESS then swaps it in and triggers
				// the adapter refresh on the main thread.
				mHandler.obtainMessage(SUCCESS, parser(info)).sendToTarget();
			} catch (Exception e) {
				// Network or handler errors show "获取失败". JSON errors inside `parser` instead
				// arrive as SUCCESS with an empty or partial list.
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compared against `msg.what`; the four values differ, so each message takes exactly one
	 * branch.
	 */
	public int SUCCESS = 0x11;
	public int FAILED = 0x22;
	private int UPLOAD_SUCCESS = 0x33;
	private int UPLOAD_FAILED = 0x44;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so any message closes the progress dialog shown by
			// `execute`.
			mMyDialog.dismiss();
			if (msg.what == SUCCESS) {
				list = (List<HashMap<String, String>>) msg.obj;
				examAdapter.notifyDataSetChanged();
			} else if (msg.what == FAILED) {
				MyToast.show(getApplicationContext(), "获取失败",
						Toast.LENGTH_SHORT);
			} else if (msg.what == UPLOAD_SUCCESS) {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			} else if (msg.what == UPLOAD_FAILED) {
				MyToast.show(getApplicationContext(), "提交失败",
						Toast.LENGTH_SHORT);
			}
		}

	};

	/**
	 * Both fields are kept as strings exactly as the server sent them; on a JSON error, the maps
	 * parsed so far are returned.
	 */
	public List<HashMap<String, String>> parser(String info) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(info);
			JSONObject jsonObject2 = jsonObject
					.getJSONObject("GetGwyUserAreaAllResult");
			JSONArray examJSONs = jsonObject2.getJSONArray("EntityList");
			for (int i = 0; i < examJSONs.length(); i++) {
				JSONObject jsono = examJSONs.getJSONObject(i);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("locationname", jsono.getString("LocationName"));

				hashMap.put("areaid", jsono.getString("AreaID"));
				list.add(hashMap);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	class UpLoadMyExamsRunnable implements Runnable {
		public UpLoadMyExamsRunnable() {
		}

		/**
		 * Reads the province id at the moment the upload runs, so it sends whatever the last row
		 * tap stored. Only `run` calls this, after its account null check.
		 */
		private String getExerciseCountURL(String code) {
			String url = getString(R.string.url_upload_exam);
			url = String.format(url, ExamApplication.getAccountInfo().subjectId,
					ExamApplication.getAccountInfo().userId,
					ExamApplication.getProvinceID());
			return url + code;
		}

		@Override
		public void run() {
			// Without an account, nothing is sent and no message is posted.
			if (ExamApplication.getAccountInfo() == null) {
				return;
			}
			String url = getExerciseCountURL(Utils
					.buildSecureCode("EditUserArea"));
			Log.v("GwyAreaActivity", "url = "+url);
			try {
				String string = HttpUtil.postGetString(url, "", "UTF-8");
				JSONObject jsonObject = new JSONObject(string);
				JSONObject jsonObject2 = jsonObject
						.getJSONObject("EditUserAreaResult");
				String string2 = jsonObject2.getString("S");
				Log.v("GwyAreaActivity", "string = "+string2);
				// Whatever "S" holds, nothing is posted; only an exception sends UPLOAD_FAILED.
				if (string2.equals("1")) {
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(UPLOAD_FAILED);
				e.printStackTrace();
			}
		}
	}
}
