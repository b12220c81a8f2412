/*
 * Lists exam areas fetched from the network, records the tapped area in ExamApplication and opens
 * SelectExamActivity for it. execute builds the adapter and click handler, shows a loading dialog
 * and runs GetAllExamsRunnable, which downloads and parses the list and posts it to mHandler. The
 * handler dismisses the dialog, adopts the list and preselects the row matching a known area ID.
 * That ID comes from ExamApplication when either VersionConfig flag is set, and from the "areaId"
 * intent extra otherwise.
 */
package com.solvito.newer.tiku.login;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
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

public class SelectShiyeAreaActivity extends BaseActivity {

	public static SelectShiyeAreaActivity shiyeAreaActivity = null;
	private ListView mLvExams;
	private LayoutInflater inflater;
	/**
	 * -1 means no row has been selected yet.
	 */
	private int currentIndex = -1;
	private MyDialog mMyDialog;
    private boolean RegistLogin;
	private ExamAdapter examAdapter;// 考试列表适配器
	private List<HashMap<String, String>> list = null;
    /**
     * SUCCESS and FAILED are 17 and 34, and the upload codes work out to 51 and 68, so each
     * handler branch has its own value.
     */
    public int SUCCESS = 17;
    public int FAILED = 34;
    private int UPLOAD_SUCCESS = 17 + 34;
    private int UPLOAD_FAILED = 17 * 2 + 34;
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			// The dialog is dismissed for every message type.
			mMyDialog.dismiss();
			if (msg.what == SUCCESS)// 获得成功
			{
			    list = (List<HashMap<String, String>>) msg.obj;
			    String countstr = "";
	            // 获取考区ID
	            Intent intent = getIntent();
				if(VersionConfig.getSelectShiyeDW()||VersionConfig.getSelectJiaoshiZP()){
		            countstr = ExamApplication.getShiYeDWAreID();
				}else{
					 // Appending the int to "" gives its decimal text: an areaId of 12 gives "12",
					 // and a missing extra gives "0", which skips the search below.
					 countstr += intent.getIntExtra("areaId", 0);
				}
	            if(countstr.equals("0")||countstr.equals("")){
	            }else{
	            	for (int i = 0; i < list.size(); i++) {
	                     // This is a string match, so "012" would not select ID 12 here, although
	                     // getView compares numerically.
	                     if (list.get(i).get("areaid").equals(countstr + "")) {
	                         currentIndex = i;
	                         break;
	                     }
	                 }
	            }
	            examAdapter.notifyDataSetChanged();

            } else if (msg.what == FAILED) {
                MyToast.show(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT);
            } else if (msg.what == UPLOAD_SUCCESS) {

                setResult(Activity.RESULT_OK);
                finish();
    			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);

            } else if (msg.what == UPLOAD_FAILED) {
                MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
            }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_gwy_area);

		initView();
		execute();
		// The static reference is set after the load has started.
		shiyeAreaActivity = this;
		onCompleteBtn();

	}

	private void onCompleteBtn() {
		getbtn_right().setText("完成");
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackTopPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void execute() {
		// Forwarded unchanged to SelectExamActivity.
		RegistLogin = getIntent().getBooleanExtra("RegistLogin", false);
		// An empty list is set before the adapter is attached, so getCount returns 0 until data
		// arrives.
		list = new ArrayList<HashMap<String, String>>();

		inflater = getLayoutInflater();

		examAdapter = new ExamAdapter();
		mLvExams.setAdapter(examAdapter);

		mLvExams.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tapped area globally before opening the next screen.
				currentIndex = position;
				examAdapter.notifyDataSetChanged();
				ExamApplication.setShiYeDWAreName(list.get(position).get(
						"locationname"));
				ExamApplication.setShiYeDWAreID(list.get(position).get(
						"areaid"));
				
				Intent intent = new Intent(SelectShiyeAreaActivity.this,
						SelectExamActivity.class);
				intent.putExtra("RegistLogin", RegistLogin);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		// 请求网络，获取考区
		mMyDialog.setTextTip("正在获取考区");
		mMyDialog.show();
		Utils.executeTask(new GetAllExamsRunnable());

	}

	private void initView() {
		mLvExams = (ListView) findViewById(R.id.lv_selectexam);
		mMyDialog = new MyDialog(SelectShiyeAreaActivity.this, R.style.dialog);
		setTitle("选择考区");
	}
    /**
     * Maps each AreaList entry to "locationname" and "areaid" strings. getString also turns a
     * numeric ProvinceID into text. On a JSON error, the entries parsed so far are returned, and a
     * missing AreaList gives an empty list.
     */
    public List<HashMap<String, String>> parser(String json) {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = null;
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("AreaList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject lObj = array.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("locationname", lObj.getString("Province"));
				map.put("areaid", lObj.getString("ProvinceID"));
				data.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	// 网络获取考区
	class GetAllExamsRunnable implements Runnable {

		public GetAllExamsRunnable() {
		}

		private String getExerciseCountURL() {
			String url = getString(R.string.url_user_enterArea);
			return url;
		}

		@Override
		public void run() {
			String url = getExerciseCountURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				// The parsed list travels with the SUCCESS message, and the handler assigns it to
				// the list field on the main thread, where the adapter reads it.
				mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, parser(content)));
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// No result is set, so the caller receives Android's default RESULT_CANCELED.
		finish();
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);
	}

	// 考试列表数据适配器
	private final class ExamAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the map; click handling reads list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = inflater.inflate(R.layout.view_select_examitem, null);
			} else {
				view = convertView;
			}
			HashMap<String, String> p = list.get(position);
			ImageView goIcon = (ImageView) view.findViewById(R.id.iv_go);
			ImageView checkedImageView = (ImageView) view
					.findViewById(R.id.iv_select);
			ColorTextView textView = (ColorTextView) view.findViewById(R.id.tv_select);
			textView.setText(p.get("locationname"));
			// Compares areas numerically, so "012" matches 12. A non-numeric ID in the response or
			// in the stored string throws here while the row is being drawn; an empty stored
			// string counts as no selection.
			Integer provinceID = Integer.parseInt(list.get(position).get("areaid"));
			Integer positionture = 0;
			// 按数值比较考区ID
			if (provinceID.intValue() == (VersionConfig.getSelectShiyeDW()|| VersionConfig.getSelectJiaoshiZP() ? ("".equals(ExamApplication
					.getShiYeDWAreID()) ? 0 : Integer.parseInt(ExamApplication
					.getShiYeDWAreID())) : ExamApplication
					.getProvinceID())) {
				checkedImageView.setVisibility(View.VISIBLE);
				textView.setColorResource(R.attr.new_wenzi_buy);
			} else {
				textView.setColorResource(R.attr.new_wenzi_shen);
				checkedImageView.setVisibility(View.INVISIBLE);
			}
			// Every row shows the forward arrow.
			goIcon.setVisibility(View.VISIBLE);
			return view;
		}

	}
}
