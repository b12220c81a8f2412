/*
 * Binds to DownloadHandoutService, loads a chapter handout tree over HTTP on a background task,
 * and shows it in a pull-to-refresh list through ChapterDownTreeAdapter. onCreateView finds the
 * list and onActivityCreated starts the binding. onFirstUserVisible builds the adapter and its
 * state, then runs StandardReportRunnable, which posts Success or Failed to the handler. The
 * handler fills mList or shows an empty or retry view. The binder can arrive before or after the
 * adapter is built, so both paths hand it to the adapter.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterDownTreeAdapter;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.chapter.download.DownloadHandoutService;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.CourseProgress;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterDownHandoutFragment extends BaseFragment {
	public CurrentLocation location;

	private int bDownload;

	private ViewGroup root;
	private CourseProgress progress;

	private View mainView;
	private LayoutInflater inflater;

	/**
	 * Separate copy of the last successfully loaded top-level list, rebuilt on each Success.
	 */
	protected ArrayList<TreeElementInfo> treeElementList0;
	private ChapterDownTreeAdapter mTreeViewAdapter;
	private List<TreeElementInfo> mList;
	private ListView mMyListView;
	private String value = "";
	private int mSubjecId;
	private int mUserID;
	private MySharedPreferences mMySharedPreferences;
	private StandardReportInfo mStandardReportInfo;
	private ColorTextView footerView;
	protected boolean hasFooter;

	public ChapterDownHandoutFragment(){}

	/**
	 * root is later passed to the adapter's constructor in initData.
	 */
	public ChapterDownHandoutFragment(ViewGroup root){
		this.root = root;
	}

	private DownloadHandoutService.DownloadBinder binder;
	private Intent service;
	/**
	 * Binding is asynchronous, so the binder is stored here; if the adapter already exists it gets
	 * the binder now, otherwise initData passes it on creation.
	 */
	private ServiceConnection serviceConnection=new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("service disconnected",""+name );
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder locBinder) {
			binder = (DownloadHandoutService.DownloadBinder) locBinder;
			if (mTreeViewAdapter!=null) {
				mTreeViewAdapter.setHandoutBinder(binder);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initBinder();
	}

	@Override
	public void onFirstUserVisible() {
		initData();
		showHideLoading(true);
		Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later through
	 * serviceConnection.
	 */
	private void initBinder() {
		service=new Intent(getActivity(), DownloadHandoutService.class);
		getActivity().bindService(service,serviceConnection,Context.BIND_AUTO_CREATE);

		if (mTreeViewAdapter!=null) {
			mTreeViewAdapter.setHandoutBinder(binder);
		}
	}

	/**
	 * Releases the binding made in onActivityCreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (serviceConnection!=null) {
			getActivity().unbindService(serviceConnection);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent and handed to the base class through
		// setContentView; the view returned comes from the base onCreateView.
		mainView = inflater.inflate(R.layout.new_fragment_chapter, null);
		this.inflater = inflater;
		setContentView(mainView);
		initView();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView() {
		PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) mainView.findViewById(R.id.capacity_report_exam_content_list);
		mMyListView = mPullToRefreshListView.getRefreshableView();
		mMyListView.setFocusable(false);
	}

	/**
	 * Runs on first visibility and needs mMyListView from initView; it also sets the ids that
	 * refreshLoad reuses.
	 */
	private void initData() {

		footerView = new ColorTextView(getActivity());
		footerView.setPadding(20, 20, 20, 20);
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackResource(R.attr.new_fenge_line);
		footerView.setClickable(true);
		// Tapping the footer opens OnLineTimeActivity with type 1 and a slide-in transition.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OnLineTimeActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
		// The ids are read once here, so refreshLoad uses the account values from first
		// visibility.
		mSubjecId = ExamApplication.getAccountInfo().subjectId;
		mUserID = ExamApplication.getAccountInfo().userId;
		mList = new ArrayList<>();
		location = new CurrentLocation();

		mTreeViewAdapter = new ChapterDownTreeAdapter(getActivity(), mList, false,root);
		if (binder!=null) {
			mTreeViewAdapter.setHandoutBinder(binder);
		}


		mMyListView.setAdapter(mTreeViewAdapter);
		progress = new CourseProgress();
	}

	/**
	 * 刷新adapter
	 */
	public void refreshVideoAdapter() {
		if (mTreeViewAdapter!=null) {
			mTreeViewAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 加载数据
	 */
	public void refreshLoad() {
		Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
	}

	class StandardReportRunnable implements Runnable {
		int SubjectId;
		int UserId;

		public StandardReportRunnable(int subjectId, int userId) {
			this.SubjectId = subjectId;
			this.UserId = userId;
		}

		@Override
		public void run() {
			// Stops if the fragment is detached, since getString and the handler's views need an
			// attached fragment.
			if (!isAdded()) {
				return;
			}
			String url = getStandardReportURL();
			try {
				// Any exception from download or parsing is reported to the handler as Failed, the
				// same as a null parse result.
				HttpDownload httpdown = new HttpDownload(url);
				StandardReportParser parser = new StandardReportParser();
				HashMap<String, Object> result = parser.parserDownloadCapter(httpdown.getContent(), true);
				if (result == null) {
					handler.sendEmptyMessage(Failed);
					return;
				}
				// The top-level nodes are read from the "SpecialFirstList" entry of the parser's
				// map and sent to the main thread in msg.obj.
				List<TreeElementInfo> list = (List<TreeElementInfo>) result.get("SpecialFirstList");
				Message msg = new Message();
				msg.what = Success;
				msg.obj = list;
				handler.sendMessage(msg);
			} catch (Exception e) {
				handler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}

		/**
		 * Searches up to three tree levels for lectureId and records in location the courseid and
		 * the parent index path: "" for a top node, "i" for a second-level node, "i,j" for a
		 * third-level one. For example, a match at list1[2], child 0, child 5 gives index "2,0".
		 * It returns true at the first match whose buyState is 1; unbought matches keep the search
		 * going and leave location at the last one found, and false means no bought match.
		 */
		protected boolean getBuyState(int courseid, int lectureId, List<TreeElementInfo> list1) {
			int size1 = list1.size();
			for (int i = 0; i < size1; i++) {
				if (lectureId == list1.get(i).getLectureId()) {
					location.index = "";
					location.courseid = courseid;
					if (list1.get(i).getBuyState() == 1) {
						return true;
					}
				}
				List<TreeElementInfo> list2 = list1.get(i).getChildList();
				if (list2 == null || list2.size() == 0) {
					continue;
				}
				int size2 = list2.size();
				for (int j = 0; j < size2; j++) {
					if (lectureId == list2.get(j).getLectureId()) {
						location.index = i + "";
						location.courseid = courseid;
						if (list2.get(j).getBuyState() == 1) {
							return true;
						}
					}
					List<TreeElementInfo> list3 = list2.get(j).getChildList();
					if (list3 == null || list3.size() == 0) {
						continue;
					}
					int size3 = list3.size();
					for (int k = 0; k < size3; k++) {
						if (lectureId == list3.get(k).getLectureId()) {
							location.index = i + "," + j;
							location.courseid = courseid;
							if (list3.get(k).getBuyState() == 1) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}

		private String getStandardReportURL() {
			String packageName = Utils.getPackageName();
			String url = null;
			// The URL template depends on the package name: "wannengku" also fills in
			// currentClassType and "wantiku" uses only the first argument, while any other name
			// leaves the URL null.
			if ("wannengku".equalsIgnoreCase(packageName)) {
				url = String.format(getString(R.string.url_chapter_vedio_wanneng), String.valueOf(2), ExamApplication.currentClassType);
			} else if ("wantiku".equalsIgnoreCase(packageName)) {
				url = String.format(getString(R.string.url_chapter_vedio), String.valueOf(2));
			}
			return url;
		}

	};

	/**
	 * what codes posted by StandardReportRunnable and switched on in handleMessage.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int SHOT = 0x333;
	/**
	 * Checked on Success: a value ending in "完成" makes the footer unclickable, any other non-empty
	 * value makes it clickable, and an empty value leaves it unchanged.
	 */
	protected String ChapterInfo = "";

	/**
	 * The no-argument Handler uses the Looper of the thread that creates the fragment, so the list
	 * and views are updated on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loading indicator is hidden for every message, success or failure.
			showHideLoading(false);
			super.handleMessage(msg);
			switch (msg.what) {
				case Success:
					List<TreeElementInfo> treeElementList = (List<TreeElementInfo>) msg.obj;
					mMyListView.setVisibility(View.VISIBLE);
					treeElementList0 = new ArrayList<>();
					for (int i = 0; i < treeElementList.size(); i++) {
						treeElementList0.add(treeElementList.get(i));
					}
					// mList is cleared and refilled in place, so the adapter keeps the same list
					// object it was built with.
					mList.clear();
					mList.addAll(treeElementList);
					mTreeViewAdapter.setList(mList, false);
					mTreeViewAdapter.notifyDataSetChanged();
					// An empty result shows the empty view with a fixed message and no retry
					// action.
					if (mList.size() == 0) {
						showHideEmpty(true,"暂无章节课讲义下载数据",null);
					}else{
						showContentView(true);
					}
					if (ChapterInfo.endsWith("完成")) {
						footerView.setClickable(false);
					} else if (!"".equals(ChapterInfo)) {
						footerView.setClickable(true);
					}
					break;
				case Failed:
					// A failure replaces the screen with a retry view only when nothing is loaded;
					// an earlier list stays visible after a failed refresh. Retrying shows the
					// loading indicator and runs the request again.
					if (mList == null || mList.size() == 0) {
						showHideEmpty(true,"", new OnFragmentClick() {
							@Override
							public void onClick() {
								showHideLoading(true);
								Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
							}
						});
					}
					break;
				default:
					break;
			}
		}
	};

}
