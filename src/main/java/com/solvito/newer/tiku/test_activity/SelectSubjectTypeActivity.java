/*
 * Lets the user choose an exam category. A worker thread loads the categories, and the handler
 * copies them into the list that backs the adapter. A tap stores the choice in ExamApplication
 * statics and in preferences, and opens a further screen for categories that need subjects.
 * onCreate must call findViewById() before initView(), because initView attaches the adapter to
 * mLvSubjectType.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.login.SelectShiyeAreaActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SubjectTypeInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectSubjectTypeActivity extends BaseActivity {
	/**
	 * True when started with "RegistUserInfo"; it is forwarded as "RegistLogin" and controls
	 * whether the cached exam menu is cleared.
	 */
	private boolean mRegistInfo;
	private int currentParentId;
	private List<SubjectTypeInfo> mSubjectTypeInfoList;
	private ListView mLvSubjectType;
	private LayoutInflater mInflater;
	private MyDialog mMyDialog;
	private SubjectTypeAdapter mSubjectTypeAdapter;
	/**
	 * Success and Failed are the message codes shared by SubjectsRunnable and mHandler.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	/**
	 * Success replaces the list contents only when obj is not null; Failed reveals the empty view,
	 * which retries the request when tapped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Success:
					mMyDialog.dismiss();
					// The cast holds because SubjectsRunnable always sends an ArrayList of
					// SubjectTypeInfo with Success.
					List<SubjectTypeInfo> list = (List<SubjectTypeInfo>) msg.obj;
					if (list != null) {
						mSubjectTypeInfoList.clear();
						mSubjectTypeInfoList.addAll(list);
						mSubjectTypeAdapter.notifyDataSetChanged();
					}
					break;
				case Failed:
					mMyDialog.dismiss();
					findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_selectsubject);
		// Keeps the category that was last saved, so a tap can tell whether the user
		// actually switched categories.
		currentParentId = ExamApplication.subjectParentId;
		// The listener setup comes after initView() so that mSubjectTypeInfoList and the adapter
		// exist before any tap.
		findViewById();
		initView();
		onListViewClick();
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

	private void onListViewClick() {
		mLvSubjectType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The statics change before notifyDataSetChanged, so getView highlights the tapped
				// row by its new name.
				ExamApplication.subjectParentId = mSubjectTypeInfoList.get(position).subjectParentId;
				ExamApplication.subjectParentName = mSubjectTypeInfoList.get(position).subjectName;

				mSubjectTypeAdapter.notifyDataSetChanged();

				// The new category is saved to preferences only when it differs from the one last
				// saved; the cached exam menu is cleared only during registration.
				if (currentParentId != ExamApplication.subjectParentId) {
					if (mRegistInfo) {
						//当切换分类时 登录界面的数据跟着初始化
						StaticMemberUtils.clearMenuExamList();
					}
					MySharedPreferences.getMySharedPreferences(SelectSubjectTypeActivity.this).setIntValue("subjectParentId", ExamApplication.subjectParentId);
					MySharedPreferences.getMySharedPreferences(SelectSubjectTypeActivity.this).setValue("subjectParentName", ExamApplication.subjectParentName);
					currentParentId = ExamApplication.subjectParentId;

				}

				// Subjects and level are set on every tap, even when the category is unchanged.
				ExamApplication.setSubjects(mSubjectTypeInfoList.get(position).bSubjects);
				ExamApplication.SubjectLevel = mSubjectTypeInfoList.get(position).SubjectLevel;
				// Only entries whose IsNeed was 1 open another screen; other taps just select and
				// stay here.
				if (mSubjectTypeInfoList.get(position).bSubjects) {
					// The VersionConfig flags choose the area screen, started for result with
					// request code 100, over the exam screen.
					if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
						Intent intent = new Intent(SelectSubjectTypeActivity.this, SelectShiyeAreaActivity.class);
						intent.putExtra("RegistLogin", mRegistInfo);
						startActivityForResult(intent, 100);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					} else {
						Intent intent = new Intent(SelectSubjectTypeActivity.this, SelectExamActivity.class);
						intent.putExtra("RegistLogin", mRegistInfo);
						startActivity(intent);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);

			}

		});
	}

	@Override
	public void onBackTopPressed() {

		// Both exits report RESULT_OK, whether or not the selection changed.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void findViewById() {
		mLvSubjectType = (ListView) getContentView().findViewById(R.id.lv_provice);
		// Read here, before onListViewClick installs the listener that uses it.
		mRegistInfo = getIntent().getBooleanExtra("RegistUserInfo", false);

		findViewById(R.id.personal_empty).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry path: shows the loading dialog again and reruns the same request.
				mMyDialog.show();//正在加载
				Utils.executeTask(new SubjectsRunnable());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void initView() {
		mSubjectTypeInfoList = new ArrayList<>();
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在加载");
		// 选择考试分类
		setTitle("参加的考试");
		mInflater = getLayoutInflater();
		mSubjectTypeAdapter = new SubjectTypeAdapter();
		mLvSubjectType.setAdapter(mSubjectTypeAdapter);
		mMyDialog.show();
		Utils.executeTask(new SubjectsRunnable());
	}

	class SubjectTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSubjectTypeInfoList.size();
		}

		/**
		 * getItem returns the position, not the SubjectTypeInfo; callers index
		 * mSubjectTypeInfoList directly.
		 */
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
			View view = null;
			// Reuses convertView when given; otherwise inflates the row without a parent.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.view_select_examitem, null);
			} else {
				view = convertView;
			}
			ColorRelativeLayout main_rl = (ColorRelativeLayout) view.findViewById(R.id.re_main);
			ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
			ImageView iv_go = (ImageView) view.findViewById(R.id.iv_go);
			ColorTextView tv_select = (ColorTextView) view.findViewById(R.id.tv_select);
			SubjectTypeInfo item = mSubjectTypeInfoList.get(position);
			tv_select.setText(item.subjectName);
			// The selected row is matched by name rather than id, so subjectParentName must not be
			// null here, and two entries with the same name would both be highlighted.
			if (ExamApplication.subjectParentName.equals(item.subjectName)) {
				iv_select.setVisibility(View.VISIBLE);
				tv_select.setColorResource(R.attr.new_wenzi_cheng);//orange
			} else {
				iv_select.setVisibility(View.GONE);
				tv_select.setColorResource(R.attr.new_wenzi_shen);
			}
			// The arrow is shown only for categories that lead to another screen.
			if (!item.bSubjects) {
				iv_go.setVisibility(View.INVISIBLE);
			} else {
				iv_go.setVisibility(View.VISIBLE);
			}
			return view;
		}

	}


	/**
	 * Runs on a worker thread and never touches views; it reports only through mHandler.
	 */
	class SubjectsRunnable implements Runnable {
		@Override
		public void run() {
			String sUrl = getString(R.string.url_ExamSubject_GetSubjects);
			try {
				HttpDownload mHttpDownload = new HttpDownload(sUrl);
				String str = mHttpDownload.getContent();
				JSONObject json = new JSONObject(str);
				if (json.optInt("MsgCode") == 1) {
					Message msg = new Message();
					msg.what = Success;
					List<SubjectTypeInfo> listInfo = new ArrayList<SubjectTypeInfo>();
					// If "SubjectEntities" is missing, optJSONArray returns null, the length()
					// call throws, and the catch sends Failed.
					JSONArray subjectsArray = json.optJSONArray("SubjectEntities");
					for (int i = 0; i < subjectsArray.length(); i++) {
						SubjectTypeInfo info = new SubjectTypeInfo();
						JSONObject subObject = subjectsArray.getJSONObject(i);
						// optInt returns 0 for a missing key, so an absent IsNeed counts the same
						// as any value other than 1, giving false.
						if (subObject.optInt("IsNeed") == 1) {
							info.bSubjects = true;
						}
						else {
							info.bSubjects = false;
						}
						// A missing SubjectName becomes "" and a missing id or level becomes 0
						// rather than an error.
						info.subjectName = subObject.optString("SubjectName");
						info.subjectParentId = subObject.optInt("SubjectParentId");
						info.SubjectLevel = subObject.optInt("SubjectLevel");
						listInfo.add(info);
					}
					msg.obj = listInfo;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				// Any exception, from download or parsing, ends in Failed, so the loading dialog
				// is always dismissed.
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	}

}
