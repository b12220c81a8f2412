/*
 * Lets the user pick one or more exam years from a grid and submit them. `onCreate` builds the
 * views, shows a progress dialog and starts a background download of the year list, built from the
 * user id; `parser` turns its JSON into maps holding "Year" and "IsSelect" strings. The
 * main-thread handler dismisses the dialog, swaps the parsed list in and redraws the grid. Tapping
 * a cell flips that map's "IsSelect" flag, and the submit button joins the flagged years and posts
 * them in a second background task, whose outcome comes back through the same handler.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorCheckedBox;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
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

public class SelectExamYearActivity extends BaseActivity{

	private GridView mLvExams;

	/**
	 * Starts at -1 and is overwritten by a grid tap or by the `areaId` match in the handler;
	 * nothing in the adapter reads it.
	 */
	private int currentIndex=-1;
	private ExamAdapter examAdapter;

	/**
	 * The handler replaces this reference wholesale on SUCCESS, and the adapter reads it on every
	 * call, so a new list only shows after `notifyDataSetChanged`.
	 */
	private List<HashMap<String, String>> list = null;

	private LayoutInflater inflater;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_selectctfw);
		// Must run before `execute`, which uses the grid and dialog created here.
		initView();
		execute();
	}

	/**
	 * The list starts empty, so the grid draws nothing until the download arrives; the inflater is
	 * set before the adapter is attached because `getView` needs it.
	 */
	private void execute() {
		list = new ArrayList<HashMap<String, String>>();
		inflater = getLayoutInflater();
		examAdapter = new ExamAdapter();
		mLvExams.setAdapter(examAdapter);
		mLvExams.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex=position;

				examAdapter.notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		mMyDialog.setTextTip("正在获取出题年份");
		mMyDialog.show();
		Utils.executeTask(new GetAllExamsRunnable());
	}

	private void initView() {
		mLvExams=(GridView) findViewById(R.id.lv_selectexam);

		mMyDialog = new MyDialog(this, R.style.dialog);

		setTitle("选择出题年份");
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setText("提交");
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isselect = false;
				// Empty before the download finishes, after a failed download, or when the JSON
				// held no years.
				if (list.size()==0) {
					MyToast.show(getApplicationContext(), "没有任何考试年份", Toast.LENGTH_SHORT);
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
					return;
				}
				String sTemp = "";
				// Every map has "IsSelect", since `parser` always puts it. Example: 2019 flagged
				// "1", 2020 "0", 2021 "1" gives "2019,2021,".
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).get("IsSelect").equals("1")){
						sTemp +=list.get(i).get("Year")+",";
						isselect = true;
					}
				}
				if (isselect==false) {
					MyToast.show(getApplicationContext(), "没有选择任何考试年份", Toast.LENGTH_SHORT);
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
					return;
				}
				// Drops the trailing comma, for example "2019,2021," becomes "2019,2021"; the
				// `isselect` check above guarantees at least one year was appended.
				sTemp = sTemp.substring(0, sTemp.length()-1);
				// 上传
				Utils.executeTask(new UpLoadMyExamsRunnable(sTemp));
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
	}


	class ViewHolder {
		ColorCheckedBox cb_Rel;
	}

	/**
	 * `getItem` returns the position rather than the map; rows read `list` directly.
	 */
	private final class ExamAdapter extends BaseAdapter {
		ViewHolder holder = null;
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
			// A fresh row is inflated once and its holder stored as the tag, so recycled rows skip
			// `findViewById`.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.view_select_ctfwitem, null);
				holder.cb_Rel = (ColorCheckedBox) convertView
						.findViewById(R.id.cb_rel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final HashMap<String, String> hashMap = list.get(position);
			holder.cb_Rel
.setText(hashMap.get("Year") + "");
			// Both the checked state and the text colour attribute follow the string flag, so a
			// recycled row never keeps a previous row's state.
			if (hashMap.get("IsSelect").equals("1")) {
				holder.cb_Rel.setChecked(true);
				holder.cb_Rel.setColorResource(R.attr.new_wenzi_cheng);
			}else {
				holder.cb_Rel.setChecked(false);
				holder.cb_Rel.setColorResource(R.attr.new_wenzi_zhong);
			}

			// A new listener is set on each bind and captures this row's map. It flips the flag,
			// then `notifyDataSetChanged` rebinds the rows so the colour matches.
			holder.cb_Rel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hashMap.get("IsSelect").equals("1")) {
						hashMap.put("IsSelect", "0");
						holder.cb_Rel.setChecked(false);
					}else {
						hashMap.put("IsSelect", "1");
						holder.cb_Rel.setChecked(true);
					}
					notifyDataSetChanged();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return convertView;
		}

	}

	class GetAllExamsRunnable implements Runnable {
		public GetAllExamsRunnable() {

		}

		private String getExerciseCountURL() {

			String url = getString(R.string.url_chuti_year);
			// Fills the URL template's placeholder with the user id; `getAccountInfo()` is not
			// null-checked here.
			url=String.format(url,ExamApplication.getAccountInfo().userId);
			return url;
		}

		@Override
		public void run() {
			String url = getExerciseCountURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String info = httpDownload.getContent();
				// The list is parsed off the main thread. SUCCESS then swaps it in and tells the
				// adapter on the main thread.
				mHandler.obtainMessage(SUCCESS, parser(info)).sendToTarget();
			} catch (Exception e) {
				// Download or handler errors land here. JSON errors are caught inside `parser`, so
				// malformed data still arrives as SUCCESS with an empty or partial list.
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}


	/**
	 * Message codes compared against `msg.what`; all four values differ, so each message takes
	 * exactly one branch.
	 */
	public int SUCCESS = 0x11;
	public int FAILED = 0x22;
	private int UPLOAD_SUCCESS = 0x33;
	private int UPLOAD_FAILED = 0x44;

	/**
	 * Created on the main thread during field initialisation, so the no-argument `Handler` binds
	 * to the main looper and these branches may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including the upload results, which do not show the dialog
			// themselves.
			mMyDialog.dismiss();
			if (msg.what == SUCCESS) {
				list = (List<HashMap<String, String>>) msg.obj;
				// A missing extra defaults to 0, which skips the search.
				int areaId = getIntent().getIntExtra("areaId", 0);
				if (areaId != 0) {
					for (int i = 0; i < list.size(); i++) {
						if ((areaId + "").equals(list.get(i).get("areaid"))) {
							currentIndex = i;
							break;
						}
					}
				}
				examAdapter.notifyDataSetChanged();
			} else if (msg.what == FAILED) {
				MyToast.show(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT);
			} else if (msg.what == UPLOAD_SUCCESS) {
				// The caller receives result code 100 only after the server accepted the years.
				setResult(100);
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			} else if (msg.what == UPLOAD_FAILED) {
				MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
			}
		}

	};

	/**
	 * Each value is read as an int and stored as its decimal string, for example 2020 becomes
	 * "2020". On a JSON error, the maps added before it are still returned.
	 */
	public List<HashMap<String, String>> parser(String info) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(info);
			JSONArray examJSONs = jsonObject.getJSONArray("YearList");
			for (int i = 0; i < examJSONs.length(); i++) {
				JSONObject jsono = examJSONs.getJSONObject(i);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("Year", jsono.getInt("Year")+"");

				hashMap.put("IsSelect", jsono.getInt("IsSelect")+"");
				list.add(hashMap);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Holds the comma-joined years passed in from the submit button.
	 */
	class UpLoadMyExamsRunnable implements Runnable {
		public UpLoadMyExamsRunnable(String sTemp) {
			result = sTemp;
		}

		private String result;

		private String getExerciseCountURL(String code) {
			String url = getString(R.string.url_upload_examrange);
			return url;
		}

		@Override
		public void run() {
			String url = getExerciseCountURL(Utils.buildSecureCode("GK_EditExamRange"));
			try {
				{
					// Form fields are sent as key/value maps, one map per field: the user id and
					// the joined years.
					List<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
					HashMap<String, String> hashMap_UserId=new HashMap<String, String>();
					HashMap<String, String> hashMap_ExamAreaId=new HashMap<String, String>();

					hashMap_UserId.put("key", "UserId");
					hashMap_UserId.put("value", ExamApplication.getAccountInfo().userId+"");
					hashMap_ExamAreaId.put("key", "UserSelectYear");
					hashMap_ExamAreaId.put("value", result);

					list.add(hashMap_UserId);
					list.add(hashMap_ExamAreaId);

					String string = HttpUtil.post(url, list);
				    JSONObject jsonObject = new JSONObject(string);
				    String string2 = jsonObject.getString("MsgCode");
					// Only `MsgCode` "1" counts as success; any other code, or an exception, ends
					// in UPLOAD_FAILED.
					if (string2.equals("1")) {
						mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(UPLOAD_FAILED);
					}

				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(UPLOAD_FAILED);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes without calling `setResult`, so the caller receives the default cancelled result, and
	 * slides out with the same animation as a successful upload.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);
	}
}
