/*
 * Shows a list of exam subjects for the user to pick from. The list comes first from a per-user
 * cached JSON string in shared preferences, then from a download run as a background task. Both
 * sources are parsed with SlidingMenuExamListInfoPare and posted to mHandler. On the main thread,
 * mHandler dismisses the loading dialog, copies the list into mListInfo and refreshes the adapter.
 * Tapping a row opens UserHistoryActivity only when the launching intent's "SelectIntent" extra is
 * 1.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择科目
 */
public class SelectSubjectsActivity extends BaseActivity {
	private ListView listView;
	private List<ExamSubject> mListInfo;
	private SelectSubjectAdapter mSelectSubjectAdapter;
	/**
	 * Message codes for the handler: SUECESS carries a non-empty parsed list in obj, and FAILED
	 * carries nothing.
	 */
	private final int SUECESS = 273;
	private final int FAILED = 546;

	private String mCurrentContent;
	private MyDialog mMyDialog;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_select_subject);
		listView = (ListView) findViewById(R.id.gridView);
		setTitle(getIntent().getStringExtra("SelectSubjectName"));
		// A missing "SelectIntent" extra defaults to 0, and with that value tapping a row starts
		// nothing.
		flag = getIntent().getIntExtra("SelectIntent", 0);
		initData();
	}

	private void initData() {
		mSelectSubjectAdapter = new SelectSubjectAdapter();
		mListInfo = new ArrayList<ExamSubject>();
		// The adapter is attached to the still-empty list before loading, and the dialog shown
		// below is dismissed by either handler case.
		listView.setAdapter(mSelectSubjectAdapter);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.show();
		executeControl();
	}

	protected void executeControl() {
		// The cache key is the user id joined by "_" to the subject parent, so user 12 with parent
		// 5 reads key "12_5"; an empty result means nothing is cached.
		mCurrentContent = MySharedPreferences.getMySharedPreferences(this)
				.getValue(
						ExamApplication.getAccountInfo().userId+"_"+VersionConfig.getSubjectParent(), "");
		if (!"".equals(mCurrentContent)) {
			SlidingMenuExamListInfoPare toatileListInfoPare = new SlidingMenuExamListInfoPare();
			HashMap<String, List<ExamSubject>> map = (HashMap) toatileListInfoPare
					.parser(mCurrentContent);
			List<ExamSubject> list = map.get("slidingMenuEaxmList");
			Message msg = new Message();
			// A non-empty cached list is shown at once and also stored through StaticMemberUtils,
			// and the download below still runs, so the downloaded list can later replace it.
			if (null != list && list.size() > 0) {
				StaticMemberUtils.setSlidingMenuExamList(list);
				msg.what = SUECESS;
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
			Utils.executeTask(new SlidingMenuExamListRunnable(
					VersionConfig.getSubjectParent()));
		}else
			Utils.executeTask(new SlidingMenuExamListRunnable(
					VersionConfig.getSubjectParent()));
	}

	class ViewHolder {
		TextView mTvName;
	}

	class SelectSubjectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListInfo.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the subject, so click code reads mListInfo
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are recycled, and the ViewHolder kept in the tag means findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectSubjectsActivity.this)
						.inflate(R.layout.new_select_subjet_item, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.comm_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTvName.setText(mListInfo.get(position).getExamName());
			// A fresh listener is set on every bind so that it captures the current position, and
			// a recycled view opens the subject it now shows.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (flag == 1) {
						Intent intent = new Intent(SelectSubjectsActivity.this,
								UserHistoryActivity.class);
						intent.putExtra("SubjectID", mListInfo.get(position)
								.getSubjectID());
						intent.putExtra("SelectSubjectName", mListInfo.get(position)
								.getExamName());
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
					// The tracking call runs on every tap, whatever the flag.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}

	}

	/**
	 * Runs off the main thread, so all results go back through mHandler rather than touching views
	 * here.
	 */
	class SlidingMenuExamListRunnable implements Runnable {
		private int subjectID;

		public SlidingMenuExamListRunnable(int subjectId) {
			this.subjectID = subjectId;
		}

		@Override
		public void run() {
			try {
				String url = getExamListInfoListURL();
				HttpDownload httpDown = new HttpDownload(url);
				SlidingMenuExamListInfoPare page = new SlidingMenuExamListInfoPare();

				mCurrentContent = httpDown.getContent();
				HashMap<String, List<ExamSubject>> map = (HashMap) page
						.parser(mCurrentContent);
				List<ExamSubject> list = map.get("slidingMenuEaxmList");
				Message msg = new Message();
				// A missing or empty list is sent as FAILED, which only dismisses the dialog and
				// leaves any cached list on screen.
				if (null == list || list.size() == 0) {
					msg.what = FAILED;
					mHandler.sendMessage(msg);
				} else {
					msg.what = SUECESS;
					msg.obj = list;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any download or parse exception also ends in FAILED, so the dialog is still
				// dismissed.
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}
		}

		private String getExamListInfoListURL() {
			String url = String
					.format(getString(R.string.url_slidingmenu_subject));
			return url;
		}

	}

	private int flag = 0;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUECESS:
				mMyDialog.dismiss();
				@SuppressWarnings("unchecked")
				List<ExamSubject> list = (List<ExamSubject>) msg.obj;
				// Clearing and refilling the existing list keeps the same object the adapter reads
				// from.
				mListInfo.clear();
				mListInfo.addAll(list);
				mSelectSubjectAdapter.notifyDataSetChanged();
				break;
			case FAILED:
				mMyDialog.dismiss();
				break;
			}
		}

	};

}
