/*
 * Runs a paged question search and shows the results in a pull-to-refresh list. searchByTarg
 * stores the search id and text, resets the page to 1 and hands a SearchRunnnable to
 * Utils.executeTask. The runnable downloads and parses one page, writes the server total into
 * mTotalCount and posts one message to mSearchHandler. The handler replaces the list on a first
 * page, appends on a later page, and sets which pull directions stay enabled. Pulling up asks for
 * the next page while mTotalCount is larger than the loaded count. The page counter, the total and
 * the stored keyword are shared between these parts.
 */
package com.solvito.newer.tiku.wanneng;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.adapter.SearchAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SearchSubjectInfo;
import com.solvito.tiku.json.SearchSubjectInfoParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.SearchSubjectInfoView;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchTestFragement extends BaseFragment {

	private int mSearchID = 0;
	/**
	 * Kept so that the retry button and later pages reuse the last keyword.
	 */
	private String mSearchText;
	/**
	 * The same list instance is handed to the adapter in initView, so the handler only clears and
	 * refills it and never replaces it.
	 */
	private List<SearchSubjectInfo> mSearchInfoList;
	private SearchAdapter mAdapterSearch;
	private MyPullToRefreshListView mMyPullToRefreshListView;
	private ListView mListView;

	// 搜索页码
	private int mCurrentPage, mTotalCount;

	/**
	 * Message codes: one success code and one failure code for a first page, and another pair for
	 * a later page.
	 */
	private final int SEARCH_SUCCESS = 0x333, SEARCH_SUCCESS_Next = 0x444,
			SEARCH_FAILED = 0x555, SEARCH_FAILED_Next = 0x666;



	// 搜索一页结束之后的回调处理
	private Handler mSearchHandler = new Handler() {
		// Runs on the looper of the thread that created the fragment, because the Handler was
		// built with the no-argument constructor.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEARCH_SUCCESS:
				showHideLoading(false);
				@SuppressWarnings("unchecked")
				List<SearchSubjectInfo> newsInfoList = (List<SearchSubjectInfo>) msg.obj;
				// An empty or null first page shows the empty view and leaves the old rows in the
				// list.
				if (newsInfoList == null || newsInfoList.size() == 0) {
					showHideEmpty(true, "未搜索到相关试题哦~", null);
					return;
				}
				showContentView(true);
				// Clearing before addAll makes a new search replace the old rows instead of adding
				// to them.
				mSearchInfoList.clear();
				mSearchInfoList.addAll(newsInfoList);
				mAdapterSearch.setSearchInfoList(mSearchInfoList);
				// Only when the loaded count goes past the total is pull-up turned off; for
				// example, with total 25 and 20 loaded, 25 < 20 is false, so BOTH stays on.
				if (mTotalCount < mSearchInfoList.size())
					mMyPullToRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				else
					mMyPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				break;
			case SEARCH_SUCCESS_Next:
				// Stops the pull-up indicator that started this page request.
				mMyPullToRefreshListView.onRefreshComplete();
				@SuppressWarnings("unchecked")
				List<SearchSubjectInfo> newsInfoListNext = (List<SearchSubjectInfo>) msg.obj;
				mSearchInfoList.addAll(newsInfoListNext);
				mAdapterSearch.setSearchInfoList(mSearchInfoList);
				if (mTotalCount < mSearchInfoList.size())
					mMyPullToRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				else
					mMyPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				break;
			case SEARCH_FAILED:
				showHideLoading(false);
				mMyPullToRefreshListView.onRefreshComplete();
				// The retry click reruns page 1 with the stored id and text.
				showHideEmpty(true, "", new OnFragmentClick() {
					@Override
					public void onClick() {
						// 查询数据时隐藏错误页面
						showHideLoading(true);
						Utils.executeTask(new SearchRunnnable(mSearchID,
								mSearchText, 1, false));
					}
				});
				break;
			case SEARCH_FAILED_Next:
				mMyPullToRefreshListView.onRefreshComplete();
				// Undoes the increment made in onPullUpToRefresh; for example, the counter went
				// from 2 to 3, fails back to 2, and the next pull asks for page 3 again.
				mCurrentPage--;
				// The fragment may be detached by the time the message arrives.
				if (getActivity() != null)
					Toast.makeText(getActivity(),
							"数据加载失败", 1000).show();
				break;
			}
		};
	};

	
	// 搜索子程序
	class SearchRunnnable implements Runnable {
		private int searchID;
		private String searchText;
		private int currentPage;
		private boolean isNextPage;

		/**
		 * Takes a copy of the query values, so a later change to the fragment fields does not
		 * alter a request already queued.
		 */
		public SearchRunnnable(int targetID, String searchText, int currentPage,
				boolean isNextPage) {
			this.searchID = targetID;
			// Removes ASCII spaces only; a null searchText throws NullPointerException here,
			// before the task is scheduled.
			this.searchText = searchText.replaceAll(" ", "");// 删除所有空格
			this.currentPage = currentPage;
			this.isNextPage = isNextPage;
		}

		public void run() {
			
			// getString, used while building the URL, needs an attached fragment, so a detached
			// fragment sends no request and no message.
			if (isAdded() == false)
				return;
			// The secure code built for "GetSearch" is appended to the formatted search path.
			String searchUrl = getGetSearchURL(Utils.buildSecureCode("GetSearch"));
			Message msg = new Message();
			try {
				HttpDownload http = new HttpDownload(searchUrl);
				SearchSubjectInfoParser parser = new SearchSubjectInfoParser();
				String strJSONResult = http.getContent();
				HashMap<String, Object> resultMap = parser.parser(strJSONResult);
				// A missing parse result is reported with the first-page failure code, whatever
				// the value of isNextPage.
				if (resultMap == null) {
					msg.what = SEARCH_FAILED;
					mSearchHandler.sendMessage(msg);
					return;
				}
				@SuppressWarnings("unchecked")
				List<SearchSubjectInfo> newsInfoList = (List<SearchSubjectInfo>) resultMap
						.get("SearchInfoList");
				if (newsInfoList == null) {
					msg.what = SEARCH_FAILED;
					mSearchHandler.sendMessage(msg);
					return;
				}
				// This is written on the task's thread before the message is sent. A missing
				// "TotalCount" unboxes null, throws, and ends in the catch below.
				mTotalCount = (Integer) resultMap
						.get("TotalCount");
				if (isNextPage == false) {
					msg.what = SEARCH_SUCCESS;
				} else {
					msg.what = SEARCH_SUCCESS_Next;
				}
				msg.obj = newsInfoList;
				mSearchHandler.sendMessage(msg);
			} catch (Exception e) {
				// Any exception from download, parsing or casting is mapped to a failure code by
				// isNextPage.
				if (isNextPage == false) {
					msg.what = SEARCH_FAILED;
				} else {
					msg.what = SEARCH_FAILED_Next;
				}
				mSearchHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}

		// 获取SearchURL
		private String getGetSearchURL(String secureCode) {
			// For example, id 5, text "a b" and page 2 become the format arguments 5, "ab" and 2,
			// with the secure code appended before Utils.getURL.
			String getSearchURL = Utils.getURL(String.format(
					getString(R.string.url_papers_search), searchID,
					searchText.trim(), currentPage)
					+ secureCode);
			return getSearchURL;
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_test, null);
		// The inflated layout goes to BaseFragment, and the view returned comes from
		// super.onCreateView.
		setContentView(view);
		// initView must run before the two listener setups, because both use
		// mMyPullToRefreshListView.
		initView(view);
		onRefreshScrollViewListener();
		CustomListLisonListener();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void initView(View view) {
		mMyPullToRefreshListView = (MyPullToRefreshListView) view
				.findViewById(R.id.list);
		mListView = mMyPullToRefreshListView.getRefreshableView();
		// 搜索ListView数据源部分
		mSearchInfoList = new ArrayList<SearchSubjectInfo>();
		mAdapterSearch = new SearchAdapter(mSearchInfoList, getActivity());
		mListView.setAdapter(mAdapterSearch);
		
	}
	
	private void CustomListLisonListener()
	{
		mMyPullToRefreshListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Relies on the adapter producing SearchSubjectInfoView rows. The question id of
				// the tapped row goes into the bundle for the analysis screen.
				SearchSubjectInfoView searchView = (SearchSubjectInfoView) view;
				SearchSubjectInfo info = searchView.getMockInfo();

				Bundle bundle = new Bundle();
				bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId+"");
				bundle.putInt("ExamType", 13);
				bundle.putString("ParseMark",
						"GetSearchQuestionInfoResult");
				bundle.putString("QuestionID", info.getQuestionId());

				bundle.putString("DisplayTitle",
						getString(R.string.search_quesiton));
				IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	/**
	 * Entry point for a new search. It saves the keyword so that paging and retry reuse it.
	 */
	public void searchByTarg(int searchID, String searchText) {
		showHideLoading(true);
		// 保存此次查询的关键字
		this.mSearchID = searchID;
		this.mSearchText = searchText;
		// 重置页码
		mCurrentPage = 1;
		Utils.executeTask(new SearchRunnnable(mSearchID, mSearchText,
				mCurrentPage, false));

	}
	
	// 监听滚动栏事件，滑到底部时 or 轻推时产生的一系列操作
	private void onRefreshScrollViewListener() {
		// Pull-down does not reload. It only ends the refresh animation after 200 ms.
		mMyPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				Log.v("PullUpToRefresh", "onPullDownToRefresh");
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMyPullToRefreshListView.onRefreshComplete();
					}
				}, 200);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				Log.v("PullUpToRefresh", "PullUpToRefresh :: "+mTotalCount+"-mSearchInfoList.size()-"+mSearchInfoList.size());
				// Moves to the next page only while the server total is larger than the number
				// loaded. The page counter goes up before the request and is rolled back if
				// that request fails.
				if (mTotalCount > mSearchInfoList.size()) {
				    mCurrentPage++;
		            Utils.executeTask(new SearchRunnnable(mSearchID, mSearchText, mCurrentPage, true));
				} else {
					// With nothing more to load, a toast is shown and the pull is ended after 200
					// ms.
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "没有更多了",
									1000).show();
							mMyPullToRefreshListView.onRefreshComplete();
						}
					}, 200);
				}
			}
		});
	}
	
}
