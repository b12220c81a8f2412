/*
 * Shows one subject's completed practice papers as a list, with a ring progress widget on each
 * row, and opens a report screen when a row is tapped. onCreateView inflates the layout and finds
 * the list and scroll view; onActivityCreated and onFirstUserVisible then bind a fresh list and
 * adapter. Each time the page becomes visible, a CompleteHistoryRunnable goes to
 * Utils.executeTask. It builds a URL from mPageIndex and mSubjectId, downloads and parses the
 * JSON, and sends Success, Success_Next or Failed to mHandler. The handler replaces or extends the
 * shared mNewPaperHistoryInfosList, refreshes the adapter and hands mMyScrollView to the sliding
 * panel.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.chapter.RoundProgressBar2;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.NewPaperHistoryInfo;
import com.solvito.tiku.json.NewPaperHistoryParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCompleteHistoryFragment extends BaseFragment {
	private View mainView;
	private ListView mPullToRefreshListView;
	private Activity mActivity;
	/**
	 * Page number formatted into the request URL, starting at the first page.
	 */
	private int mPageIndex = 1;
	/**
	 * Filled from the parsed "PageCount" entry by the download task.
	 */
	private int mPageCount;
	public MyScrollView mMyScrollView;
	private LayoutInflater mInflater;
	private int mSubjectId;
	private List<NewPaperHistoryInfo> mNewPaperHistoryInfosList = null;
	private HistoryExerciseAdpter mHistoryExerciseAdpter = null;
	/**
	 * Message codes for mHandler: Success_Next appends a page, Success replaces the list, Failed
	 * reports an error.
	 */
	private final int Success_Next = 819;
	private final int Success = 0x111;
	private final int Failed = 0x222;
    /**
     * Panel that receives mMyScrollView as its scrollable view after each load; it is null when
     * the fragment was built with the no-argument constructor, so every use checks it.
     */
    private SlidingUpPanelLayout mLayout;

    /**
     * Leaves mSubjectId at 0 and mLayout null; onCreateView then reads the subject id back from
     * the arguments.
     */
    public NewCompleteHistoryFragment() {
        super();
    }

	/**
	 * The subject id is also kept in the arguments, from which a page the system rebuilds takes
	 * it in onCreateView.
	 */
	public NewCompleteHistoryFragment(int subjectId, SlidingUpPanelLayout mLayout) {
		super();
		mSubjectId = subjectId;
        this.mLayout = mLayout;
		Bundle arguments = new Bundle();
		arguments.putInt("SubjectID", subjectId);
		setArguments(arguments);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		initData();

        // Posted through mHandler to run 500 ms later, after the views exist; skipped when no
        // panel was supplied.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLayout != null) {
                    mLayout.setScrollableView(mMyScrollView);
                }
            }
        }, 500);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mainView = inflater.inflate(R.layout.new_paper_history_fragment, null);
		// A zero id means the two-argument constructor did not run, so the id comes from the
		// arguments Bundle instead.
		if (mSubjectId == 0) {
			mSubjectId = getArguments().getInt("SubjectID");
		}
		setContentView(mainView);
		initView();
		// BaseFragment builds the returned view from mainView, which it received through
		// setContentView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Needs initView to have run first, since it uses mPullToRefreshListView. Each call drops the
	 * old rows, binds a new adapter and adds one more empty ViewStub footer. It runs from both
	 * onActivityCreated and onFirstUserVisible.
	 */
	private void initData() {
		mNewPaperHistoryInfosList = new ArrayList<NewPaperHistoryInfo>();
		mHistoryExerciseAdpter = new HistoryExerciseAdpter();
		mPullToRefreshListView.setAdapter(mHistoryExerciseAdpter);
		mPullToRefreshListView.addFooterView(new ViewStub(getActivity()));
	}

	private void initView() {
		mPullToRefreshListView = (ListView) mainView.findViewById(R.id.list);
		mMyScrollView = (MyScrollView) mainView.findViewById(R.id.scrollView);
	}





	/**
	 * 初始化handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Appends a further page. An empty page only shows a toast and leaves the current rows
			// as they are.
			case Success_Next:
				List<NewPaperHistoryInfo> infos = (List<NewPaperHistoryInfo>) msg.obj;
				if (infos == null || infos.size() == 0) {
					MyToast.show(getActivity(), "没有更多数据~", Toast.LENGTH_LONG);
				} else {
					mNewPaperHistoryInfosList.addAll(infos);
					mHistoryExerciseAdpter.notifyDataSetChanged();
                    if(mLayout!=null)
                    mLayout.setScrollableView(mMyScrollView);
				}
				break;
			// First or refreshed load: hides the loader, then shows the empty state or replaces
			// every row with the new page.
			case Success:
				showHideLoading(false);
				List<NewPaperHistoryInfo> list = (List<NewPaperHistoryInfo>) msg.obj;
				if (list == null || list.size() == 0) {
					showHideEmpty(true, "暂无已完成练习~",null);
				} else {
					showContentView(true);
					mNewPaperHistoryInfosList.clear();
					mNewPaperHistoryInfosList.addAll(list);
					mHistoryExerciseAdpter.notifyDataSetChanged();
                    if(mLayout!=null)
                        mLayout.setScrollableView(mMyScrollView);
				}
				break;
			// With no rows shown, the network empty state appears; otherwise the old rows stay and
			// a toast reports the failure.
			case Failed:
				showHideLoading(false);
				if (mNewPaperHistoryInfosList.size() == 0) {
					showHideEmpty(true, "检查你的网络~",null);
				} else {
					MyToast.show(getActivity(), "数据加载失败~", Toast.LENGTH_LONG);
				}
                if(mLayout!=null)
                    mLayout.setScrollableView(mMyScrollView);
				break;
			}
		}

	};

	/**
	 * Caches a row's subviews in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RoundProgressBar2 roundProgressBar_history;
		TextView tv_name;
		TextView tv_excercise_time;
		TextView tv_user_time;
		TextView tv_number;
	}

	class HistoryExerciseAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNewPaperHistoryInfosList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewPaperHistoryInfosList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Inflates only when the ListView offers no recycled row to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_new_history_practice, null);
				holder.roundProgressBar_history = (RoundProgressBar2) view
						.findViewById(R.id.roundProgressBar_history);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_excercise_time = (TextView) view
						.findViewById(R.id.tv_excercise_time);
				holder.tv_user_time = (TextView) view
						.findViewById(R.id.tv_user_time);
				holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			final NewPaperHistoryInfo newPaperHistoryInfo = mNewPaperHistoryInfosList.get(position);
			holder.tv_name.setText(newPaperHistoryInfo.Title);
			holder.tv_excercise_time.setText(newPaperHistoryInfo.DateFormatStr);
			holder.tv_number.setText("共" + newPaperHistoryInfo.TotalQuestionsCount + "道");
			holder.tv_user_time.setText(getTimeFormat(newPaperHistoryInfo.ElapsedTime));
			holder.roundProgressBar_history
					.setStrRoundName(newPaperHistoryInfo.Label);
			holder.roundProgressBar_history
					.SetIntegerPercent((int) (newPaperHistoryInfo.Progress * 100));
			// Type 3 rows show a score. The maximum is Rate divided by Progress, so Rate fills the
			// ring by the Progress fraction: Rate "60" with Progress 0.75 gives max 80, and 60 of
			// 80 fills 75%. Math.max keeps the maximum at least 1, and a Progress of 0 makes the
			// int cast clamp the infinite quotient to Integer.MAX_VALUE.
			if (newPaperHistoryInfo.Type == 3) {
				holder.roundProgressBar_history.setPercentName("");
				holder.roundProgressBar_history
						.setStartColor(Color.parseColor(getActivity().getString(R.string.new_hsitory_roundscore_start)));
				holder.roundProgressBar_history
						.setEndColor(Color.parseColor(getActivity().getString(R.string.new_hsitory_roundscore_end)));
				holder.roundProgressBar_history
						.setMax(Math.max(
								(int) (Integer.parseInt(newPaperHistoryInfo.Rate) * 1.0 / newPaperHistoryInfo.Progress),
								1));
				holder.roundProgressBar_history.setProgress(Integer.parseInt(newPaperHistoryInfo.Rate));
			}else{
				holder.roundProgressBar_history.setPercentName("%");
				holder.roundProgressBar_history
						.setStartColor(Color.parseColor(getActivity().getString(R.string.new_bg)));
				holder.roundProgressBar_history
						.setEndColor(Color.parseColor(getActivity().getString(R.string.new_bg)));
				holder.roundProgressBar_history.setMax(Math.max(
						newPaperHistoryInfo.TotalQuestionsCount, 1));
				holder.roundProgressBar_history
						.setProgress(newPaperHistoryInfo.RightQuestionsCount);
			}
			// A new listener is set on each bind, so a recycled row always opens the paper it
			// currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("SubjectID", mSubjectId + "");//科目id
					bundle.putString("PaperID", newPaperHistoryInfo.PaperId
							+ "");//试卷id
					bundle.putString("ParseMark", "PaperResult");//练习的标志
					bundle.putString("DisplayTitle", newPaperHistoryInfo.Title);
					bundle.putString("UserExamPaperId",
							newPaperHistoryInfo.UserExamPaperId + "");//用户的试卷id
					String tname = newPaperHistoryInfo.Title;
					bundle.putInt("ExamType", 0);
					bundle.putBoolean("IsExercise", true);//是否是练习题
					bundle.putString("ParseMark", "PaperResult");
					// Stores the title in the shared AccountInfo, where the opened screen can find
					// it.
					AccountInfo accountInfo = ExamApplication.getAccountInfo();
					accountInfo.displayTitle = tname;
					ExamApplication.setAccountInfo(accountInfo);
					bundle.putString("DisplayTitle", tname);
					// If papers are not marked as loaded, the analysis screen opens with
					// AnalysisModle set. Otherwise IsGenerate 0 or 1 opens the paper report, and
					// any other value opens the capacity report.
					if (!VersionConfig.getPapersLoadedState()) {
						bundle.putBoolean("AnalysisModle", true);
						bundle.putString("SubjectID", mSubjectId + "");//科目id
						bundle.putString("PaperID",
								newPaperHistoryInfo.PaperId + "");
						IntentUtil.startDisplayAnalysisActivity(getActivity(),
								bundle);
					} else {
						if (newPaperHistoryInfo.IsGenerate == 0
								|| newPaperHistoryInfo.IsGenerate == 1) {
							IntentUtil.startPapersReportActivity(getActivity(),
									bundle);

						} else {
							IntentUtil.startCapacityReportActivity(
									getActivity(), bundle);
						}
					}
					// Reports the click to the Sensors Data auto-tracking helper.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return view;
		}

	}

	/**
	 * Resets the list and adapter and shows the loader before the first fetch; false routes the
	 * result to the Success case.
	 */
	@Override
	public void onFirstUserVisible() {
		initData();
		showHideLoading(true);
		Utils.executeTask(new CompleteHistoryRunnable(false));
	}

	/**
	 * Later visits fetch the same page again without a loader, and the Success case replaces the
	 * rows.
	 */
	@Override
	public void onUserVisible() {
		Log.v("onUserVisible", "------");
		Utils.executeTask(new CompleteHistoryRunnable(false));
	}

	/**
	 * 已完成数据加载
	 * 
	 */
	class CompleteHistoryRunnable implements Runnable {
		/**
		 * Chooses Success_Next when true and Success when false.
		 */
		private boolean Bloadmore;

		public CompleteHistoryRunnable(boolean bloadmore) {
			super();
			Bloadmore = bloadmore;
		}

		@Override
		public void run() {
			// getString needs an attached fragment; when the fragment is detached, the task ends
			// without sending any message.
			if (!isAdded()) {
				return;
			}
			// The format string takes the page index first and the subject id second, both as
			// strings.
			String str = String.format(
					getString(R.string.url_new_finished),
					"" + mPageIndex, mSubjectId + "");
			Log.v("HistoryPractice", "url = " + str);
			String json;
			try {
				HttpDownload httpDown = new HttpDownload(str);
				json = httpDown.getContent();
				Log.v("HistoryPractice", "content = " + json);
				HashMap<String, Object> mDatas = NewPaperHistoryParser
						.parse(json);
				// After the attach check, each path sends exactly one message: a null parse result
				// or any exception in download, parse or casts ends in Failed.
				if (mDatas == null) {
					mHandler.sendEmptyMessage(Failed);
					return;
				} else {
					List<NewPaperHistoryInfo> NewPaperHistoryInfosList = (List<NewPaperHistoryInfo>) mDatas
							.get("NewPaperHistoryInfosList");
					// Unboxing a missing PageCount throws, which the catch turns into Failed.
					mPageCount = (Integer) mDatas
							.get("PageCount");
					Message message = new Message();
					if (Bloadmore) {
						message.what = Success_Next;
					} else {
						message.what = Success;
					}
					message.obj = NewPaperHistoryInfosList;
					mHandler.sendMessage(message);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Formats elapsed seconds with hour, minute and second units. Up to 60 shows seconds only, so
	 * 60 stays as 60 seconds. Up to 3600 shows minutes and seconds: 125 gives 2 minutes 5 seconds,
	 * and 3600 gives 60 minutes 0 seconds. Above that, hours and minutes are shown and seconds are
	 * dropped: 3725 gives 1 hour 2 minutes.
	 */
	private String getTimeFormat(long time){
		if (time <= 60){
			return time + "秒";
		}else if (time <= 60*60){
			return time / 60 + "分" + time % 60 + "秒";
		}else {
			return time/60/60 + "时" + (time/60)%60 + "分";
		}
	}
}
