/*
 * Shows the user's completed exercise papers for the current subject as a paged list. After the
 * activity is created it wires up the list, shows any cached first-page JSON from shared
 * preferences, and then starts an `ExerciseRunnable` to fetch page one. The runnable parses the
 * response, caches it only for page one, and posts `SUCCESS` or `FAILED` to `mHandler`. There,
 * arg1 11 marks a first-page load, which replaces the rows, and 10 marks a further page. Scrolling
 * to the footer and stopping requests the next page, and a successful purchase (request code 273)
 * clears `IsToll` on the matching rows.
 */
package com.solvito.newer.tiku.test_fragment;

import android.widget.Toast;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.ExamPagerEntity;
import com.solvito.tiku.info.NavigationInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成历史Tab
 * 
 */
public class CompleteHistoryFragment extends BaseFragment implements
		OnScrollListener {

	private View mainView;
	private LayoutInflater mInflater;
	private List<NavigationInfo> mNavigationInfoList;

	/**
	 * Message codes for `mHandler`; each message also carries arg1 11 for a first-page load, 10
	 * for a further page, or 0 when sent by `showCache`.
	 */
	private final int SUCCESS = 0x333;
	private final int FAILED = 0x444;

	private Activity mActivity;
	private View mFootView;// 加载更多视图
	private int mFirstItem;
	/**
	 * Set in `onScroll` to first visible position plus visible count, then compared with the row
	 * count in `onScrollStateChanged`.
	 */
	private int mLastItem;
	private SubjectListView mCustomListView;

	private ExerciseAdapter adapter = null;
	private LayoutInflater inflater = null;

	/* 网络数据处理 */
	private List<ExamPagerEntity> listAll;// 全部的练习记录
	/**
	 * False while a further page is in flight, so scrolling cannot start a second one; every
	 * `SUCCESS` and `FAILED` outcome sets it back to true.
	 */
	private boolean mbNextPage = true;
	/**
	 * Page number of the last further page requested; page one comes from the no-argument
	 * runnable, so this starts at 1.
	 */
	private int currentPage = 1;
	/**
	 * Filled from `PageCount` by `parser`; until a response parses, it stays 0, so no further page
	 * is requested.
	 */
	private int totalPage;
	private String value = "";
	private MySharedPreferences mMySharedPreferences;
	private int mSubjectId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		initData();
		refreshData(mSubjectId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mainView = mInflater.inflate(R.layout.new_fragment_execisehistory, null);
		this.setContentView(mainView);
		initView();
		// The subject id read here is what `onActivityCreated` passes to `refreshData`.
		mSubjectId = ExamApplication.getSubjectID();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initData() {
		// The footer is added before `setAdapter`, which older `ListView` versions require for
		// footers to show.
		mFootView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.load_more, null);
		mCustomListView.setOnScrollListener(this);
		mCustomListView.addFooterView(mFootView);
		listAll = new ArrayList<ExamPagerEntity>();
		mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(getActivity());
		// Inflater used by `ExerciseAdapter` to create row views.
		inflater = getActivity().getLayoutInflater();
		adapter = new ExerciseAdapter();
		mCustomListView.setAdapter(adapter);
	}

	/**
	 * 显示缓存数据
	 * 
	 * @param value
	 */
	private void showCache(String value) {
		// A null result means either `S` was "0" or the JSON failed to parse. Both send `FAILED`
		// with arg1 0, which does not change `currentPage`, and with no rows the empty view offers
		// a retry.
		List<ExamPagerEntity> list = null;
		try {
			list = parser(value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (list == null) {
			mHandler.sendEmptyMessage(FAILED);
			return;
		}
		// Cached rows are only a preview: the network `SUCCESS` with arg1 11 clears the list
		// before adding fresh rows, so nothing is shown twice.
		listAll.addAll(list);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		mCustomListView = (SubjectListView) mainView
				.findViewById(R.id.lv_execise_history);
	}

	public List<ExamPagerEntity> parser(String result) throws JSONException {
		// Returns null when `S` is "0". A missing required key throws `JSONException`. As a side
		// effect it overwrites `totalPage`, so a later page's `PageCount` replaces the earlier
		// value.
		JSONObject jsonObject = new JSONObject(result);
		JSONObject jobject = jsonObject.getJSONObject("GetMyExeciseResult");
		String mResult = jobject.getString("S");

		if ("0".equals(mResult)) {
			return null;
		}
		totalPage = jobject.getInt("PageCount");
		
		List<ExamPagerEntity> list = new ArrayList<ExamPagerEntity>();
		JSONArray array = jobject.getJSONArray("TKUserExamPaperEntityList");
		for (int i = 0; i < array.length(); i++) {
			ExamPagerEntity bean = new ExamPagerEntity();
			JSONObject object = array.getJSONObject(i);
			bean.pagerId = object.getString("PaperId");
			bean.pagerName = object.getString("PaperName");
			bean.userExamPagerId = object.getString("UserExamPaperId");
			bean.isState = object.getString("IsState");
			bean.userScore = object.getString("UserScore");
			bean.idGenerate = object.getString("IsGenerate");
			bean.lastQuestionNumber = object.getString("LastQuestionNumber");
			bean.tkUserAnswerEntityList = object
					.getString("TkUserAnswerEntityList");
			bean.totalQuestionsCount = object.getString("TotalQuestionsCount");
			bean.rightQuestionsCount = object.getString("RightQuestionsCount");
			// Keeps only the text before the first space, so "A B" becomes "A".
			bean.createDateStr = object.getString("CreateDateStr").split(" ")[0];
			bean.userQuestionCount = object.getString("UserQuestionCount");
			// `ChapterInfo` is optional; without it the three chapter fields keep whatever values
			// the entity starts with.
			if (object.has("ChapterInfo")){
				JSONObject chapterInfoObject = object.getJSONObject("ChapterInfo");
				bean.ChapterExamSiteId = chapterInfoObject.getInt("ChapterExamSiteId");
				bean.IsToll = chapterInfoObject.getInt("IsToll");
				bean.SubjectId = chapterInfoObject.getInt("SubjectId");
			}
			list.add(bean);
		}
		return list;
	}

	/* 网络请求数据的类 */
	class ExerciseRunnable implements Runnable {

		/**
		 * `tagFirst` true marks a first-page load, which caches the raw response and reports arg1
		 * 11; the two-argument constructor makes a further-page load for the given page with arg1
		 * 10.
		 */
		public int currentPage = 1;
		public boolean tagFirst = true;

		public ExerciseRunnable() {
			super();
		}

		public ExerciseRunnable(String tag, int page) {
			super();
			tagFirst = false;
			currentPage = page;
		}

		private String getExerciseURL(String secureCode, int currentPage) {
			// Fills the URL template with subject id, user id and page, then appends the secure
			// code.
			String tempUrl = String.format(getString(R.string.url_exercise),
					mSubjectId, ExamApplication.getAccountInfo().userId,
					currentPage);
			return tempUrl + secureCode;
		}

		@Override
		public void run() {
			String secureCode = Utils.buildSecureCode("GetMyExecise");
			// If the fragment is no longer attached, no request is made and no message is posted.
			if (!CompleteHistoryFragment.this.isAdded())
				return;
			String url = getExerciseURL(secureCode, currentPage);

			try {
				String value = new HttpDownload(url).getContent();
				List<ExamPagerEntity> list = null;
				// `parser` may return null for a response whose `S` is "0"; that still goes out as
				// `SUCCESS` with a null list, and for page one the raw response is still cached.
				list = parser(value);
				if (tagFirst)
					mMySharedPreferences.setValue(
							ExamApplication.getAccountInfo().userId
									+ "#$$#" + mSubjectId
									+ "#$$#ExerciseHistroyActivity", value);
				Message message = new Message();
				message.what = SUCCESS;
				message.obj = list;
				message.arg1  = tagFirst?11:10;
				mHandler.sendMessage(message);
			} catch (Exception e) {
				// Any exception, network or JSON, becomes `FAILED` with the same 11/10 marker so
				// the handler can tell which load failed.
				mHandler.obtainMessage(FAILED, tagFirst ? 11 : 10, 0).sendToTarget();
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message hides the loading indicator first, whatever its outcome.
			showHideLoading(false);
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// A first-page result replaces everything, including rows shown from cache or
				// earlier pages.
				if (msg.arg1 == 11) {
					listAll.clear();
				}
				List<ExamPagerEntity> list = (List<ExamPagerEntity>) msg.obj;
				// A null list shows the data-error empty state even when earlier rows were
				// displayed, and resets the footer and paging flag as a normal success does.
				if (list == null){
					adapter.notifyDataSetChanged();
					mCustomListView.onRefreshComplete();
					mFootView.setVisibility(View.GONE);
					mbNextPage = true;
					showHideEmpty(true, "数据异常，加载失败", null);
					return;
				}
				listAll.addAll(list);
				adapter.notifyDataSetChanged();
				mCustomListView.onRefreshComplete();
				mFootView.setVisibility(View.GONE);
				mbNextPage = true;
				// An empty parsed list on page one leads to the "no history" empty state instead
				// of the content view.
				if (listAll.size() == 0){
					showHideEmpty(true, "暂无完成历史记录", null);
				}else
					showContentView(true);
				break;
			case FAILED:
				// A failed further page gives its page number back so the next scroll asks for it
				// again.
				if (msg.arg1 == 10)
					currentPage--;
				// When rows are already showing, a failure only toasts; with none, the empty
				// view's click shows loading and starts a fresh page-one runnable.
				if (listAll!=null&&listAll.size()!=0)
					MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
				else
					showHideEmpty(true, "", new OnFragmentClick() {
						@Override
						public void onClick() {
							showHideLoading(true);
							Utils.executeTask(new ExerciseRunnable());
						}
					});
				mCustomListView.onRefreshComplete();
				mFootView.setVisibility(View.GONE);
				mbNextPage = true;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when `mLastItem` exceeds the row count by exactly 2 and scrolling has
		// stopped. For example, with 20 rows, first visible 15 and 7 visible gives 22, which loads
		// more; 21 would not.
		if ((mLastItem - 2) == listAll.size()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// With `totalPage` 3, pages 2 and 3 are fetched in turn, then `currentPage` 3 stops
			// further requests.
			if (mbNextPage && currentPage < totalPage)
				refreshLoadMoreList();
		}
	}

	/**
	 * 加载更多数据刷新
	 */
	private void refreshLoadMoreList() {
		mFootView.setVisibility(View.VISIBLE);
		// The page number goes up before the request is sent, and a failed load rolls it back, so
		// the next scroll asks for the same page again.
		currentPage++;
		mbNextPage = false;
		Utils.executeTask(new ExerciseRunnable("more", currentPage));
	}


	/**
	 * Rows come straight from `listAll`; `getItem` returns the position, not the entity.
	 */
	private class ExerciseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listAll.size();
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
		public View getView(int position, View view, ViewGroup arg2) {
			// Row views are reused, so every branch below sets listeners, texts and visibility
			// again rather than relying on earlier values.
			if (view == null)
				view = inflater.inflate(R.layout.exercise_item, null);
			final ExamPagerEntity examPagerEntity = listAll.get(position);
			TextView tvPaperName = (TextView) view
					.findViewById(R.id.tv_PaperName);
			TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
			TextView tvExerciseNum = (TextView) view
					.findViewById(R.id.tv_exercisenum);
			TextView tvExerciseNum1 = (TextView) view
					.findViewById(R.id.tv_exercisenum1);
			ColorImageView ivExecute = (ColorImageView) view
					.findViewById(R.id.btn_execute);
			TextView tv_buy_outdata_dip = (TextView) view.findViewById(R.id.buy_outdata_dip);
			Button btn_buy = (Button) view.findViewById(R.id.btn_buy);

			tvPaperName.setText(examPagerEntity.pagerName);
			tvTime.setText(examPagerEntity.createDateStr);

			// `isState` "1" opens a report or analysis of the finished paper; any other value
			// reopens the paper to continue practising.
			if ("1".equals(examPagerEntity.isState))
			{
				if (isAdded()) {
					tvExerciseNum
							.setText(String.format(getResources().getString(R.string.execise_numcontinue), examPagerEntity.userQuestionCount)
									+ "/");
					tvExerciseNum1.setText(String.format(getResources().getString(R.string.execise_numcontinue1), examPagerEntity.totalQuestionsCount));
				}
				ivExecute.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("SubjectID", "" + mSubjectId);
						bundle.putString("PaperID", examPagerEntity.pagerId);
						bundle.putString("ParseMark", "PaperResult");
						bundle.putString("DisplayTitle", examPagerEntity.pagerName);
						bundle.putString("UserExamPaperId", examPagerEntity.userExamPagerId);
						// `idGenerate` maps "0"→2, "1"→1, "2"→3, "3"→0; any other value keeps 18.
						int examType=18;
						if (examPagerEntity.idGenerate.equals("0")) {
							examType = 2;
						}else if (examPagerEntity.idGenerate.equals("1")) {
							examType = 1;
						}else if (examPagerEntity.idGenerate.equals("2")) {
							examType = 3;
						}else if (examPagerEntity.idGenerate.equals("3")) {
							examType = 0;
						}
						String paperTitle = examPagerEntity.pagerName;
						bundle.putInt("ExamType", examType);
						bundle.putBoolean("IsExercise", true);
						bundle.putString("ParseMark", "PaperResult");
						// The title is also stored on the shared account info before the screen is
						// launched.
						AccountInfo accountInfo=ExamApplication.getAccountInfo();
						accountInfo.displayTitle=paperTitle;
						ExamApplication.setAccountInfo(accountInfo);
						bundle.putString("DisplayTitle",paperTitle);
						// `VersionConfig` decides between report screens, split by `idGenerate`
						// "0"/"1" versus the rest, and the analysis screen in analysis mode.
						if(VersionConfig.getPapersLoadedState()){
							if (examPagerEntity.idGenerate.equals("0") || examPagerEntity.idGenerate.equals("1")) {
								IntentUtil.startPapersReportActivity(getActivity(), bundle);
							}else{
								IntentUtil.startCapacityReportActivity(getActivity(), bundle);
							}
						}else{
							bundle.putBoolean("AnalysisModle", true);
							bundle.putString("SubjectID", "" + mSubjectId);
							bundle.putString("PaperID", "" + examPagerEntity.pagerId);
							IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
			} else {
				if (isAdded()) {
					tvExerciseNum
							.setText(String.format(getResources().getString(R.string.execise_numcontinue), examPagerEntity.userQuestionCount)
									+ "/");
					tvExerciseNum1.setText(String.format(getResources().getString(R.string.execise_numcontinue1), examPagerEntity.totalQuestionsCount));
				}
				// This image is always replaced by the `IsToll` block at the end of `getView`.
				ivExecute.setImageRes(R.attr.new_btn_practice_disable);
				ivExecute.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// `tag` is true once the exercise count has reached the total, and is
						// passed to `TouristManager`; the paper is only launched inside its
						// callback.
						boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
						TouristManager.onClick(getActivity(), 1, 5, tag, new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", mSubjectId);
								// `Integer.parseInt` throws `NumberFormatException` if `pagerId`
								// is not numeric.
								bundle.putInt("PaperId", Integer.parseInt(examPagerEntity.pagerId));
								int examType;
								// Unlike the finished-paper branch, every unmatched `idGenerate`
								// here maps to 0.
								if (examPagerEntity.idGenerate.equals("0")) {
									examType = 2;
								}else if (examPagerEntity.idGenerate.equals("1")) {
									examType = 1;
								}else if (examPagerEntity.idGenerate.equals("2")) {
									examType = 3;
								}else {
									examType = 0;
								}
								bundle.putInt("ExamType", examType);
								bundle.putBoolean("IsExercise", true);
								bundle.putString("ParseMark", "PaperResult");
								bundle.putString("DisplayTitle", examPagerEntity.pagerName);
								IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
							}
						}, 1);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
			}
			
			btn_buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "V2_5_BuyStart");
					// Remembers the tapped row so `onActivityResult` can match rows by chapter
					// site and subject after the purchase returns under request code 273.
					paperEntity = examPagerEntity;
					Intent it = new Intent(getActivity(),
							SecurePayInfo2Activity.class);
					it.putExtra("ExamSiteId", paperEntity.ChapterExamSiteId);
					it.putExtra("subjectId", paperEntity.SubjectId);
					getActivity().startActivityForResult(it, 273);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			// `IsToll` 0 shows the execute button with the normal image; any other value hides it
			// and shows the buy hint and button.
			if (examPagerEntity.IsToll == 0) {
				tv_buy_outdata_dip.setVisibility(View.GONE);
				btn_buy.setVisibility(View.GONE);
				ivExecute.setVisibility(View.VISIBLE);
				ivExecute.setImageRes(R.attr.new_btn_analytical_normal);
			}else {
				tv_buy_outdata_dip.setVisibility(View.VISIBLE);
				btn_buy.setVisibility(View.VISIBLE);
				ivExecute.setVisibility(View.GONE);
				ivExecute.setImageRes(R.attr.new_btn_analytical_disable);
			}
			return view;
		}
	}

	/**
	 * Set only by a buy click; read in `onActivityResult` when a purchase returns.
	 */
	protected ExamPagerEntity paperEntity;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With `RESULT_OK`, an `"all"` extra of true clears `IsToll` on every row; otherwise only
		// rows with the same `ChapterExamSiteId` and `SubjectId` as `paperEntity` are cleared.
		if (requestCode == 273) {
			if (resultCode == getActivity().RESULT_OK) 
			{
				boolean isAll = data.getBooleanExtra("all", false);
				if(isAll){
					for (int i = 0; i < listAll.size(); i++) {
						listAll.get(i).IsToll = 0;
						adapter.notifyDataSetChanged();
					}
				}else{
					for (int i = 0; i < listAll.size(); i++) {
						if (listAll.get(i).ChapterExamSiteId == paperEntity.ChapterExamSiteId
								&& listAll.get(i).SubjectId == paperEntity.SubjectId) {
							listAll.get(i).IsToll = 0;
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	public void refreshData(int subjectId) {
		mSubjectId = subjectId;

		// The cache key is user id, subject id and a fixed suffix joined by "#$$#", the same key
		// `ExerciseRunnable` writes page one under.
		value = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId
				+ "#$$#" + mSubjectId + "#$$#ExerciseHistroyActivity", "");
		// Without a cache it shows the plain loading state; with one it shows cached rows under
		// the other loading mode, and in both cases it always fetches page one again.
		if ("".equals(value)){
			showHideLoading(true);
			Utils.executeTask(new ExerciseRunnable());
		}else{
			showHideLoading(true, 1);
			showCache(value);
			Utils.executeTask(new ExerciseRunnable());
		}
	}
}
