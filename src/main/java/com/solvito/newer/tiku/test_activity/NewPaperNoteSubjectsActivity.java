/*
 * Shows a list of exam subjects and, when one is tapped, opens a follow-up screen chosen by the
 * integer extra "SelectIntent", passing it the subject's ID. The list is first filled from a
 * per-user JSON cache in shared preferences, if one is present. A background task then always
 * downloads a fresh copy. Both sources post messages to the main-thread handler, which replaces
 * the adapter's backing list and dismisses the loading dialog. A failed download only dismisses
 * the dialog, so any cached list stays on screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewPaperNoteSubjectsActivity extends BaseActivity {

	private List<ExamSubject> mListInfo;


	private ListView listView;
	private SelectSubjectAdapter mSelectSubjectAdapter;
	private MyDialog mMyDialog;
	/**
	 * Value of the "SelectIntent" extra, 0 when absent; it picks both the title in getTitle and
	 * the target screen in the row click handler.
	 */
	private int flag;
	/**
	 * Message codes shared by the worker and the handler; they must differ because handleMessage
	 * switches on them.
	 */
	private final int SUECESS = 0x111;
	private final int FAILED = 546;
	/**
	 * Last JSON text seen: it comes from the cache first and is later overwritten by the download
	 * on the worker thread.
	 */
	private String mCurrentContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_select_subject);
		listView = (ListView) findViewById(R.id.gridView);
		flag = getIntent().getIntExtra("SelectIntent", 0);

		initData();

	}

	private void initData() {
		mSelectSubjectAdapter = new SelectSubjectAdapter();
		// mListInfo is created before setAdapter because ListView asks the adapter for its count,
		// which reads this list.
		mListInfo = new ArrayList<>();
		listView.setAdapter(mSelectSubjectAdapter);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.show();
		executeControl();
		setTitle(getTitle(flag));


	}

	protected void executeControl() {
		// 考试分类
		mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(
				ExamApplication.getAccountInfo().userId + "_"
						+ VersionConfig.getSubjectParent(), "");
		if (!"".equals(mCurrentContent)) {
			SlidingMenuExamListInfoPare pare = new SlidingMenuExamListInfoPare();
			// Cached JSON is parsed on the calling thread. A non-empty result is also stored in
			// StaticMemberUtils and shown at once. An empty one leaves the list blank and the
			// dialog up until the download reports.
			List<ExamSubject> infos = (List<ExamSubject>) pare.parser(mCurrentContent)
					.get("slidingMenuEaxmList");
			Message msg = new Message();
			if (infos != null && infos.size() > 0) {
				StaticMemberUtils.setSlidingMenuExamList(infos);
				msg.what = SUECESS;
				msg.obj = infos;
				mHandler.sendMessage(msg);

			}
			// The download runs whether or not the cache produced a list, so the screen may be
			// filled twice: first from the cache, then from the network.
			Utils.executeTask(new SlidingMenuExamListRunnable(
					VersionConfig.getSubjectParent()));
		} else {
			Utils.executeTask(new SlidingMenuExamListRunnable(
					VersionConfig.getSubjectParent()));
		}

	}

	class SlidingMenuExamListRunnable implements Runnable {

		int subjectID;

		public SlidingMenuExamListRunnable(int parentID) {
			subjectID = parentID;
		}

		@Override
		public void run() {
			String url;
			try {
				// Any exception from the request or parsing is caught below and reported as
				// FAILED, the same as an empty result.
				url = getExamListInfoListURL();
				HttpDownload download = new HttpDownload(url);
				SlidingMenuExamListInfoPare pare = new SlidingMenuExamListInfoPare();
				mCurrentContent = download.getContent();
				List<ExamSubject> infos = (List<ExamSubject>) pare.parser(mCurrentContent)
						.get("slidingMenuEaxmList");
				Message msg = new Message();
				if (infos == null || infos.size() == 0) {
					msg.what = FAILED;
					mHandler.sendMessage(msg);
				} else {
					msg.what = SUECESS;
					msg.obj = infos;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}
		}

		private String getExamListInfoListURL() {

			// The URL comes straight from a string resource; String.format is given no arguments.
			String url = String
					.format(getString(R.string.url_slidingmenu_subject));
			return url;
		}

	}

	/**
	 * Created on the thread that constructs the activity, so worker messages are handled on the
	 * main thread and may update the adapter and dialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUECESS:
				mMyDialog.dismiss();

				List<ExamSubject> infos = (List<ExamSubject>) msg.obj;
				// The new list replaces the old one wholesale, so a later network result
				// overwrites the cached rows rather than being appended to them.
				mListInfo.clear();
				mListInfo.addAll(infos);
				mSelectSubjectAdapter.notifyDataSetChanged();

				break;
			case FAILED:
				mMyDialog.dismiss();

				break;

			}

		}

	};

	class SelectSubjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListInfo.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the ExamSubject; subjects are read from
			// mListInfo instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Rows are recycled: a freshly inflated view gets a ViewHolder stored as its tag, and
			// a reused view takes it back, so the name TextView is found only once per view.
			if (convertView == null) {
				convertView = LayoutInflater.from(NewPaperNoteSubjectsActivity.this).inflate(
						R.layout.new_select_subjet_item, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.comm_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTvName.setText(mListInfo.get(position).getExamName());
			// The listener is set on every bind, not only when the view is inflated, so a recycled
			// row captures its current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = null;
					// Flags 1, 2 and 4 open RecordsActivity with type 2, 1 and 3 respectively;
					// flag 3 opens NewPaperHistoryActivity without a type; flag 5 logs an
					// analytics event and opens DataReportActivity with type 2.
					switch (flag) {
					case 1:
						intent = new Intent(NewPaperNoteSubjectsActivity.this,
								RecordsActivity.class);
						intent.putExtra("type", 2);
						break;
					case 2:
						intent = new Intent(NewPaperNoteSubjectsActivity.this,
								RecordsActivity.class);
						intent.putExtra("type", 1);
						break;
					case 3:
						intent = new Intent(NewPaperNoteSubjectsActivity.this,
								NewPaperHistoryActivity.class);
						break;
					case 4:
						intent = new Intent(NewPaperNoteSubjectsActivity.this,
								RecordsActivity.class);
						intent.putExtra("type", 3);
						break;
					case 5:
						MobclickAgent.onEvent(NewPaperNoteSubjectsActivity.this, "estimate_score");
						intent = new Intent(NewPaperNoteSubjectsActivity.this,
								DataReportActivity.class);
						intent.putExtra("type", 2);
						break;
						default:
							break;
					}
					// The chosen screen receives the tapped subject's ID under "SubjectId".
					intent.putExtra("SubjectId", mListInfo.get(position)
							.getSubjectID());
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return convertView;
		}
	}

	/**
	 * Maps the same flag values 1 to 5 to fixed title strings; any other value gives an empty
	 * title.
	 */
	private String getTitle(int flag) {
		switch (flag) {
		case 1:
			return "收藏";
		case 2:
			return "错题";
		case 3:
			return "历史";
		case 4:
			return "笔记";
		case 5:
			return "能力评估报告";
		}
		return "";
	}

	
	class ViewHolder {
		TextView mTvName;
	}
}
