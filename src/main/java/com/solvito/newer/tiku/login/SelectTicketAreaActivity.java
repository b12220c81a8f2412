/*
 * Shows a list of exam areas loaded from the server and returns the one the user taps. The
 * caller's "area" and "areaId" extras set the starting choice; areaId defaults to 1, and the row
 * with that id shows a check mark. GetAllExamsRunnable downloads and parses the areas on a worker
 * thread and sends SUCCESS or FAILED to mHandler. mHandler closes the loading dialog and appends
 * the rows. Tapping a row finishes with RESULT_OK and the row's "area" and "areaId" as extras.
 */
package com.solvito.newer.tiku.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectTicketAreaActivity extends BaseActivity {
	private ListView mAreaList;
	/**
	 * Filled on the UI thread with the rows GetAllExamsRunnable loads on a worker thread;
	 * the adapter is notified as soon as they are added.
	 */
	private List<AreaInfo> list = null;
	private LayoutInflater inflater;
	private String area = "";
	private int areaId = 1;
	/**
	 * "what" codes passed from GetAllExamsRunnable to mHandler.
	 */
	public int SUCCESS = 17;
	public int FAILED = 34;
	private int UPLOAD_SUCCESS = 51;
	private int UPLOAD_FAILED = 68;
	private MyDialog mMyDialog;
	private AreaListAdapter mAreaAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_gwy_area);
		initView();
	}

	private void initView() {
		area = getIntent().getStringExtra("area");
		// Defaults to 1 when the caller sends none; getView compares each row's id with this to
		// draw the check.
		areaId = getIntent().getIntExtra("areaId", 1);
		mAreaList = (ListView) findViewById(R.id.lv_selectexam);
		mMyDialog = new MyDialog(this, R.style.dialog);
		setTitle("选择考区");
		list = new ArrayList<AreaInfo>();
		inflater = getLayoutInflater();
		mAreaAdapter = new AreaListAdapter();
		mAreaList.setAdapter(mAreaAdapter);
		mAreaList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				// The position indexes list directly, the same list the adapter draws.
				AreaInfo info = list.get(position);
				area = info.area;
				areaId = info.areaId;
				Intent data = new Intent();
				data.putExtra("area", area);
				data.putExtra("areaId", areaId);
				setResult(RESULT_OK, data);
				finish();
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
			}
		});

		mMyDialog.setTextTip("正在获取考区");
		mMyDialog.show();
		Utils.executeTask(new GetAllExamsRunnable());
	}

	/**
	 * Dismisses the dialog for any message, then appends rows on SUCCESS or shows a toast on
	 * FAILED.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mMyDialog.dismiss();
			if (msg.what == SUCCESS) {
				// Appends; the download runs once from initView, so the list holds a single load.
				list.addAll((List<AreaInfo>) msg.obj);
				mAreaAdapter.notifyDataSetChanged();
			} else if (msg.what == FAILED) {
				MyToast.show(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT);
			}
		}
	};

	private final class AreaListAdapter extends BaseAdapter {
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position, not the AreaInfo; the click listener reads list itself.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows are reused as-is, so text and check visibility are set on every bind.
			if (view == null)
				view = inflater.inflate(R.layout.view_select_examitem, null);
			AreaInfo info = list.get(position);
			ImageView imgView = (ImageView) view.findViewById(R.id.iv_select);

			TextView textView = (TextView) view.findViewById(R.id.tv_select);
			textView.setText(info.area);
			// With areaId 1, only the row whose ProvinceId is 1 shows the check. INVISIBLE keeps
			// the icon's space so all rows line up.
			if (info.areaId == areaId) {
				imgView.setVisibility(View.VISIBLE);
			} else {
				imgView.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}

	class AreaInfo {
		String area;
		int areaId;
	}

	class GetAllExamsRunnable implements Runnable {
		public GetAllExamsRunnable() {

		}

		private String getExerciseCountURL() {
			String getExamURL = getString(R.string.url_CheckScoreProvince);
			return getExamURL;
		}

		@Override
		public void run() {
			final String exerciseCountURL = getExerciseCountURL();
			try {
				HttpDownload httpDownload = new HttpDownload(exerciseCountURL);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// getString and getInt throw on a missing field. A null Data array or any bad
				// entry therefore ends in the catch and FAILED, not in a partial list.
				if (jsonObject.optInt("S") == 1) {
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					List<AreaInfo> loaded = new ArrayList<AreaInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						AreaInfo areaInfo = new AreaInfo();
						areaInfo.area = jsonObject.getString("ProvinceName");
						areaInfo.areaId = jsonObject.getInt("ProvinceId");
						loaded.add(areaInfo);
					}
					// Sends the parsed rows as msg.obj with what set to SUCCESS.
					mHandler.obtainMessage(SUCCESS, loaded).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}

}
