/*
 * Runs a keyword search over questions, filtered by a category chosen from tabs or a grid, and
 * shows paged results in a pull-refresh list. On creation a background NavRunnable builds the
 * category list, and mHandler turns it into tab views and grid entries, defaulting mSearchID to
 * the first entry. Each search or load-more task runs off the UI thread and tags its Message with
 * the category ID in arg1, plus arg2 = 1 for load-more. mSearchHandler ignores replies whose ID no
 * longer matches mSearchID. Results are mirrored in mSearchInfoList and copied into a
 * per-category-and-keyword cache, and scrolling to the bottom requests the next page while fewer
 * rows than TotalCount are loaded.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.chengrenGK.R;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.colorUi.widget.ColorView;
import com.solvito.tiku.adapter.SearchAdapter;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.NavigationInfo;
import com.solvito.tiku.info.SearchSubjectInfo;
import com.solvito.tiku.json.SearchSubjectInfoParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.SearchSubjectInfoView;
import com.solvito.tiku.view.SubjectListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSubjectActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {
	private TextView mBtnCancle;
	private SearchAdapter mAdapterSearch;
	private List<SearchSubjectInfo> mSearchInfoList;
	/**
	 * Keyed by the search ID joined with the trimmed keyword, e.g. ID 12 and "math" give "12math";
	 * the values are snapshot copies made by mSearchHandler.
	 */
	private HashMap<String, List<SearchSubjectInfo>> mHashListCache;
	private SubjectListView mCustomListView;
	private EditText mSearchInput;
	/**
	 * True while the input has text; it decides whether the cancel button searches or closes the
	 * screen.
	 */
	private boolean mbSearch;
	private MyDialog mMyDialog;
	private int mCurrentPage;
	/**
	 * Tab views keyed by each NavigationInfo's toString(), so the tab loops can find the view for
	 * an entry and repaint it.
	 */
	private HashMap<String, LinearLayout> mHashTextView;
	private LinearLayout mNav;
	private List<NavigationInfo> mNavigationInfoList;
	/**
	 * Category ID of the active search. Every request carries it in arg1, and replies for any
	 * other ID are dropped. It stays 0 until the category list arrives.
	 */
	private int mSearchID;
	private View mFootView;
	/**
	 * Last page requested per search ID, under a string key. search() resets it to 1, load-more
	 * adds one, and a failed load-more subtracts one.
	 */
	private HashMap<String, Integer> mNextpageMap;
	/**
	 * First visible row per search ID, restored when switching back to a cached category.
	 */
	private HashMap<Integer, Integer> mHashSelectionCache;
	private int mFirstItem;
	private int mLastItem;
	/**
	 * TotalCount from the first page of each search ID, compared with the loaded row count to
	 * decide whether another page exists.
	 */
	private HashMap<String, Integer> mTotaolPageCountMap;
	private ImageView mDeleteAllInput;
	private LinearLayout mDataEmptyLin;
	private TextView mTextEmptyTip;
	/**
	 * Index of the highlighted tab; the tab whose tag equals it is drawn selected.
	 */
	private int currentTag = 0;
	private TextView tv_select_key;
	private GridView GridView_search;
	private GridViewAdapter gridViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_search);
		// Order matters here. Views are bound before listeners use them, the maps exist before the
		// category task can post to mHandler, and initView attaches the footer before initData
		// sets the adapter.
		findViewById();
		initMember();
		initView();
		initPopupView();
		initData();
		searchInputLisener();
		onEditorActionListener();
		CustomListLisonListener();
		hideTitleView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repaints every tab for currentTag when the screen becomes visible again. For an entry
		// whose tab view is not yet in the map, the lookup yields null, and the exception this
		// causes is caught and printed.
		for (int i = 0, size = mNavigationInfoList.size(); i < size; i++) {
			NavigationInfo nav = mNavigationInfoList.get(i);
			if (mHashTextView != null) {
				LinearLayout textView = mHashTextView.get(nav.toString());
				try {
					// The outer layout's tag is the tab's index, set by mHandler when the tabs are
					// built.
					resetBackground(textView, (Integer) textView.getTag());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (mAdapterSearch != null) {
			mAdapterSearch.notifyDataSetChanged();
		}
	}

	/**
	 * 根据是否为当前选中项，刷新导航项的文字颜色和下划线
	 */
	private void resetBackground(LinearLayout linearLayout, int tag) {
		// The tag is the tab's index in the category list. Only the tab matching currentTag gets
		// the highlight colour and a visible underline. The others are dimmed, and their underline
		// is hidden but keeps its space (INVISIBLE rather than GONE).
		ColorTextView textView = (ColorTextView) linearLayout
				.findViewById(R.id.tv_name);
		ColorView line = (ColorView) linearLayout.findViewById(R.id.tv_line);
		if (currentTag == tag) {
			textView.setColorResource(R.attr.new_wenzi_cheng);
			line.setBackgroundResource(R.attr.new_wenzi_cheng);
			line.setVisibility(View.VISIBLE);
		} else {
			textView.setColorResource(R.attr.new_wenzi_shen);
			line.setBackgroundResource(R.attr.new_wenzi_bai);
			line.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapterSearch != null) {
			mAdapterSearch.notifyDataSetChanged();
		}
	}

	private void findViewById() {
		mBtnCancle = (TextView) getContentView().findViewById(R.id.btn_cancel);
		mNav = (LinearLayout) getContentView().findViewById(R.id.nav);
		mDeleteAllInput = (ImageView) getContentView().findViewById(
				R.id.image_delete_all);
		tv_select_key = (TextView) findViewById(R.id.tv_select_key);
		mSearchInput = (EditText) getContentView()
				.findViewById(R.id.edit_text);
		// First of two watchers on this field. It only shows the clear-all icon while the text is
		// non-empty; searchInputLisener adds the second watcher, which drives mbSearch.
		mSearchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (arg0.length() == 0) {
					mDeleteAllInput.setVisibility(View.INVISIBLE);
				} else {
					mDeleteAllInput.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		mCustomListView = (SubjectListView) getContentView().findViewById(
				R.id.detail_list);
		// Inflated without a parent. initView attaches it as the list footer, where it shows while
		// a next page loads.
		mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		mDataEmptyLin = (LinearLayout) getContentView().findViewById(
				R.id.data_empty_lin);
		mTextEmptyTip = (TextView) getContentView().findViewById(
				R.id.text_empty_tip);
		GridView_search = (GridView) findViewById(R.id.GridView_search);
		gridViewAdapter = new GridViewAdapter();
		GridView_search.setAdapter(gridViewAdapter);
		// Tapping the selected-category label reopens the category grid. The grid hides again when
		// a new category is picked or a search starts.
		tv_select_key.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GridView_search.setVisibility(View.VISIBLE);
			}
		});
	}

	private void initView() {
		mBtnCancle.setOnClickListener(this);
		mDeleteAllInput.setOnClickListener(this);
		mCustomListView.setOnScrollListener(this);
		mCustomListView.addFooterView(mFootView);
		// The list stays hidden until search() shows it.
		mCustomListView.setVisibility(View.GONE);
	}

	private void initPopupView() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
	}

	private void initData() {
		mSearchInfoList = new ArrayList<SearchSubjectInfo>();
		// The adapter starts on mSearchInfoList, but each search result later hands it a separate
		// copy through setSearchInfoList.
		mAdapterSearch = new SearchAdapter(mSearchInfoList, this);
		mCustomListView.setAdapter(mAdapterSearch);
		mNavigationInfoList = new ArrayList<NavigationInfo>();
		// The category list is built off the UI thread and delivered through mHandler.
		Utils.executeTask(new NavRunnable());
	}

	private void initMember() {
		mHashTextView = new HashMap<String, LinearLayout>();
		mHashListCache = new HashMap<String, List<SearchSubjectInfo>>();
		mHashSelectionCache = new HashMap<Integer, Integer>();
		mNextpageMap = new HashMap<String, Integer>();
		mTotaolPageCountMap = new HashMap<String, Integer>();
		mbSearch = false;
	}

	private void CustomListLisonListener() {
		mCustomListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The row view is cast to SearchSubjectInfoView to recover its question. The
				// detail screen gets the account's subject ID, a fixed ExamType and parse mark,
				// and this question's ID.
				SearchSubjectInfoView searchSubjectInfoView = (SearchSubjectInfoView) view;
				SearchSubjectInfo searchSubjectInfo = searchSubjectInfoView
						.getMockInfo();
				Bundle bundle = new Bundle();
				bundle.putString(
						"SubjectID",
						""
								+ ExamApplication.getAccountInfo().subjectId);
				bundle.putInt("ExamType", 13);
				bundle.putString("ParseMark", "GetSearchQuestionInfoResult");
				bundle.putString("QuestionID",
						searchSubjectInfo.getQuestionId());
				bundle.putString("DisplayTitle",
						getString(R.string.search_quesiton));
				IntentUtil.startDisplayAnalysisActivity(
						SearchSubjectActivity.this, bundle);
			}
		});
	}

	private void onEditorActionListener() {
		mSearchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action triggers a search; returning false
						// leaves the default editor handling in place.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							search();
						}
						return false;
					}
				});
	}

	private void searchInputLisener() {
		mSearchInput.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// temp holds the text from the latest onTextChanged, so its length can be checked
				// here. Non-empty text turns the button into a search button, and empty text turns
				// it back into cancel.
				if (temp.length() > 0) {
					mbSearch = true;
					mBtnCancle.setText(getString(R.string.search));
				} else {
					mbSearch = false;
					mBtnCancle.setText(getString(R.string.cancel));
				}
			}
		});
	}

	protected LinearLayout getTextView(String textViewName, int tag) {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.new_searchnav_item, null);
		// Each tab is wrap_content wide and fixed at 35dp high, converted to pixels for the
		// current density.
		linearLayout
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(
								getApplicationContext(), 35)));
		ColorTextView textView = (ColorTextView) linearLayout
				.findViewById(R.id.tv_name);
		ColorView line = (ColorView) linearLayout.findViewById(R.id.tv_line);
		// Same highlight rule as resetBackground, applied once at creation.
		if (currentTag == tag) {
			textView.setColorResource(R.attr.new_wenzi_cheng);
			line.setBackgroundResource(R.attr.new_wenzi_cheng);
			line.setVisibility(View.VISIBLE);
		} else {
			textView.setColorResource(R.attr.new_wenzi_shen);
			line.setBackgroundResource(R.attr.new_wenzi_bai);
			line.setVisibility(View.INVISIBLE);
		}
		textView.setText(textViewName);
		// This tag sits on the inner text view. mHandler separately tags the outer layout with the
		// same index, and that is the tag onStart reads.
		textView.setTag(tag);
		return linearLayout;
	}

	private void deletAll() {
		mbSearch = false;
		// Clearing the text also fires both watchers, which hide the clear icon and also reset
		// mbSearch and the button label.
		mSearchInput.setText("");
		mBtnCancle.setText(getString(R.string.cancel));
	}

	class NavRunnable implements Runnable {
		@Override
		public void run() {
			// Runs on a worker thread and replaces mNavigationInfoList with a fresh list. Its
			// first entry is the all-categories item under the parent subject ID from
			// VersionConfig, followed by one entry per cached exam subject in cached order.
			mNavigationInfoList = new ArrayList<NavigationInfo>();
			List<ExamSubject> listInfoCache = StaticMemberUtils
					.geSlidingMenuExamList();
			// A null subject cache reports FAILED, which only dismisses the dialog. An empty cache
			// still yields the single all-categories entry.
			if (listInfoCache != null) {

				NavigationInfo navigationInfo = new NavigationInfo();
				navigationInfo.setNavID(VersionConfig.getSubjectParent());
				navigationInfo.setNavName("全部");
				mNavigationInfoList.add(navigationInfo);
				for (int i = 0, size = listInfoCache.size(); i < size; i++) {
					ExamSubject slidingMenuEaxmListInfo = listInfoCache.get(i);
					NavigationInfo navSlidingMenuInfo = new NavigationInfo();
					navSlidingMenuInfo.setNavID(slidingMenuEaxmListInfo
							.getSubjectID());
					navSlidingMenuInfo.setNavName(slidingMenuEaxmListInfo
							.getExamName());
					mNavigationInfoList.add(navSlidingMenuInfo);
				}
				// The list itself travels in msg.obj, so the handler and later tab clicks read the
				// same NavigationInfo objects.
				Message msg = new Message();
				msg.what = SUECESS;
				msg.obj = mNavigationInfoList;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(FAILED);
			}
		}
	}

	private void search() {
		// Starting a search hides the category grid and the empty-result panel, and shows the
		// list.
		GridView_search.setVisibility(View.GONE);
		mDataEmptyLin.setVisibility(View.GONE);
		mCustomListView.setVisibility(View.VISIBLE);
		String strTargSearch = mSearchInput.getText().toString().trim();
		// An empty keyword never reaches the network. This SEARCH_FAILED message, with arg2 left
		// at 0, makes mSearchHandler show the list with an empty adapter.
		if (strTargSearch.equals("")) {
			Message msg = new Message();
			msg.what = SEARCH_FAILED;
			msg.arg1 = mSearchID;
			mSearchHandler.sendMessage(msg);
			// 为空的话就直接停了
		} else {
			// Clears the rows on screen and resets this category's page counter to 1. It then
			// starts the first-page request with the category ID fixed at this moment, so a later
			// category switch makes the reply stale.
			mAdapterSearch.setSearchInfoList(new ArrayList<SearchSubjectInfo>());
			mCurrentPage = 1;
			mNextpageMap.put("" + mSearchID, mCurrentPage);
			Utils.hideSoftInputFromWindow(this);
			mCustomListView.pullRefreshGoing();
			Utils.executeTask(new SearchRunnnable(mSearchID, strTargSearch,
					mCurrentPage));
		}
	}

	class SearchRunnnable implements Runnable {
		private int searchID;
		private String searchText;
		private int currentPage;

		public SearchRunnnable(int searchID, String searchText, int currentPage) {
			this.searchID = searchID;
			this.searchText = searchText;
			this.currentPage = currentPage;
		}

		@Override
		public void run() {
			// The request URL fills the search URL resource with category ID, keyword and page,
			// appends the secure code and passes the result through Utils.getURL.
			String Md5 = Utils.buildSecureCode("GetSearch");
			String url = getGetSearchURL(Md5);
			Message msg = new Message();
			// Only arg1 is set. arg2 stays 0, which tells mSearchHandler this is a first page that
			// replaces the list.
			msg.arg1 = searchID;
			try {
				HttpDownload downloader = new HttpDownload(url);
				Log.v("SearchSubject", "SearchSubjectUrl = " + url);
				SearchSubjectInfoParser searchSubjectInfoParser = new SearchSubjectInfoParser();
				HashMap<String, Object> hashMap = searchSubjectInfoParser
						.parser(downloader.getContent());
				// A null parse result, a missing result list or any exception all end as
				// SEARCH_FAILED for this ID.
				if (hashMap == null) {
					msg.what = SEARCH_FAILED;
					mSearchHandler.sendMessage(msg);
					return;
				}

				List<SearchSubjectInfo> searchInfoList = (List<SearchSubjectInfo>) hashMap
						.get("SearchInfoList");
				if (searchInfoList == null) {
					msg.what = SEARCH_FAILED;
					mSearchHandler.sendMessage(msg);
					return;
				}

				// A missing TotalCount unboxes null and throws, so it too is reported through the
				// catch block. The total is stored before the message is posted, so it is present
				// when the handler runs.
				int totalCount = (Integer) hashMap.get("TotalCount");
				mTotaolPageCountMap.put("" + searchID, totalCount);
				// The first page replaces the shared list in the handler, on the UI thread.
				msg.what = SEARCH_SUCCESS;
				msg.obj = searchInfoList;
				mSearchHandler.sendMessage(msg);

			} catch (Exception e) {
				msg.what = SEARCH_FAILED;
				mSearchHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}

		/**
		 * Same URL building as the load-more task, with this task's own page.
		 */
		private String getGetSearchURL(String md5) {
			String Url = String.format(
					getString(R.string.url_papers_search), searchID, searchText,
					currentPage)
					+ md5;
			Url = Utils.getURL(Url);
			return Url;
		}
	}

	class SearchLoadMoreRunnnable implements Runnable {
		private int searchID;
		private String searchText;
		private int currentPage;

		public SearchLoadMoreRunnnable(int searchID, String searchText,
				int currentPage) {
			this.searchID = searchID;
			this.searchText = searchText;
			this.currentPage = currentPage;
		}

		@Override
		public void run() {
			Message msg = new Message();
			msg.arg1 = searchID;
			// arg2 = 1 marks a load-more reply. On success the handler appends instead of
			// replacing; on failure it rolls the page counter back.
			msg.arg2 = 1;
			String Md5 = Utils.buildSecureCode("GetSearch");
			String url = getGetSearchURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				SearchSubjectInfoParser searchSubjectInfoParser = new SearchSubjectInfoParser();
				HashMap<String, Object> hashMap = searchSubjectInfoParser
						.parser(downloader.getContent());
				// Unlike the first-page task, this one leaves the stored TotalCount unchanged.
				if (hashMap == null) {
					msg.what = SEARCH_FAILED;
					mSearchHandler.sendMessage(msg);
					return;
				}
				List<SearchSubjectInfo> searchInfoList = (List<SearchSubjectInfo>) hashMap
						.get("SearchInfoList");
				if (searchInfoList == null) {
					msg.what = SEARCH_FAILED;
					mSearchHandler.sendMessage(msg);
					return;
				}
				// Load-more sends only the new page; the handler appends it to the shared list
				// on the UI thread, so it shows every loaded row.
				msg.what = SEARCH_SUCCESS;
				msg.obj = searchInfoList;
				mSearchHandler.sendMessage(msg);

			} catch (Exception e) {
				msg.what = SEARCH_FAILED;
				mSearchHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}

		private String getGetSearchURL(String md5) {
			String Url = String.format(
					getString(R.string.url_papers_search), searchID, searchText,
					currentPage)
					+ md5;
			Url = Utils.getURL(Url);
			return Url;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_delete_all:
			deletAll();
			break;
		case R.id.btn_cancel:
			// The button doubles as search and cancel depending on mbSearch; cancel hides the
			// keyboard and closes the screen.
			if (mbSearch) {
				search();
			} else {
				Utils.hideSoftInputFromWindow(this);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重新从NavigationBar上获取数据（点击NavigationBar后执行）
	 */
	private void searchOnClickNav() {
		// Runs after a tab tap. It ends any pull-refresh state and looks up this category with the
		// current keyword in the cache.
		mCustomListView.onRefreshComplete();
		String strTargCache = mSearchID
				+ mSearchInput.getText().toString().trim();
		List<SearchSubjectInfo> searchInfoList = mHashListCache
				.get(strTargCache);
		// On a cache hit, mSearchInfoList is refilled too, because the load-more check compares
		// its size with TotalCount. The saved first visible row for this category is restored if
		// one exists. A miss starts a fresh first-page search.
		if (searchInfoList != null) {
			mSearchInfoList.clear();
			mSearchInfoList.addAll(searchInfoList);
			if (mSearchInfoList.size() == 0) {
				mDataEmptyLin.setVisibility(View.VISIBLE);
			} else {
				mDataEmptyLin.setVisibility(View.GONE);
			}
			mAdapterSearch.setSearchInfoList(searchInfoList);
			Integer selection = mHashSelectionCache.get(mSearchID);
			if (selection != null) {
				mCustomListView.setSelection(selection);
			}
		} else {
			search();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records one past the last visible position and the first visible one, for use when the
		// scroll state changes.
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll state change first needs a network connection; without it a toast is shown
		// and nothing else happens.
		if (mSearchInfoList != null) {
			if (!Utils.isNetConnected(this)) {
				CustomToast.show(this, "请检查您的网络!");
			} else {
				Log.v("ScrollDown", "mLastItem = " + mLastItem
						+ ",mFirstItem = " + mFirstItem
						+ ",mSearchInfoList.size() = "
						+ mSearchInfoList.size());
				// Saves the first visible position for this category so searchOnClickNav can
				// restore it.
				mHashSelectionCache.put(mSearchID,
						mCustomListView.getFirstVisiblePosition());
				Integer totalCount = mTotaolPageCountMap.get("" + mSearchID);
				Log.v("TotalCount", "totalCount = " + totalCount
						+ ",mSearchInfoList.size() = "
						+ mSearchInfoList.size());
				boolean nextPage = false;
				if (totalCount == null) {
					nextPage = false;
				}
				// More pages exist only once a TotalCount is known and fewer rows are loaded, e.g.
				// a total of 45 with 20 rows loaded.
				if (totalCount != null && mSearchInfoList.size() < totalCount) {
					nextPage = true;
				}
				// 可见项计数包含列表的头部和底部加载视图
				if (mLastItem - 2 == mSearchInfoList.size()
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& nextPage) {
					// With 20 rows plus header and footer, scrolling to the very end gives
					// mLastItem 22, and 22 - 2 equals 20. The load fires only once scrolling has
					// stopped.
					refreshLoadMoreList();
				} else if (mFirstItem == 0) {
				}
			}
		}
	}

	private void refreshLoadMoreList() {
		int Nextpage;
		// Nothing loads for an empty keyword. A category with a TotalCount also has a page entry,
		// since search() writes the page before starting the task that stores the total, so the
		// unboxing here finds a value.
		String searchText = mSearchInput.getText().toString().trim();
		if (!searchText.equals("")) {
			Nextpage = mNextpageMap.get("" + mSearchID);
			// Page 1 becomes 2 and is saved before the request starts; a failed reply subtracts it
			// again.
			Nextpage = Nextpage + 1;
			mNextpageMap.put("" + mSearchID, Nextpage);
			mFootView.setVisibility(View.VISIBLE);
			Utils.executeTask(new SearchLoadMoreRunnnable(mSearchID, searchText,
					Nextpage));
		}
	}

	/**
	 * Result codes for the category task. mHandler is created with the activity, so its
	 * handleMessage runs on the main thread.
	 */
	private final int SUECESS = 0x111;
	private final int FAILED = 0x222;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUECESS:
				mMyDialog.dismiss();
				List<NavigationInfo> infoList = (List<NavigationInfo>) msg.obj;
				if (infoList != null) {
					int size = infoList.size();
					// Tabs are built only when the child count differs from the list size, so a
					// repeated delivery of the same list adds no duplicates.
					if (size != mNav.getChildCount()) {
						// 批量添加NavigationBar的View
						for (int i = 0; i < size; i++) {
							// current captures the loop index for the click listener; it is the
							// same index used as the tab tag and as currentTag.
							final int current = i;
							NavigationInfo nav = infoList.get(i);
							LinearLayout navTextView = getTextView(infoList.get(i).getNavName(), i);
							mNav.addView(navTextView);
							//将navTextView与索引相绑定。然后存入Map，方便选择状态的改变
							mHashTextView.put(nav.toString(), navTextView);
							navTextView.setTag(i);
							//设置NavigationBar的-选择状态-监听方法
							navTextView
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// A tap makes this tab's index current, switches
											// mSearchID to its category and repaints every tab. It
											// then shows the cached or freshly searched rows.
											final int targ = current;
											currentTag = current;
											mSearchID = mNavigationInfoList
													.get(targ).getNavID();
											for (int i = 0, size = mNavigationInfoList.size(); i < size; i++) {
												NavigationInfo nav = mNavigationInfoList.get(i);
												LinearLayout navTextView = mHashTextView
														.get(nav.toString());
												resetBackground(navTextView, i);
											}
											searchOnClickNav();
										}
									});
						}
						// 传递SearchID

						mSearchID = infoList.get(0).getNavID();
						// Defaults to the first, all-categories entry. Its ID is already
						// mSearchID; here it is flagged selected for the grid, its name goes on
						// the label and the grid is opened for picking.
						infoList.get(0).setbSelect(true);
						tv_select_key.setText(infoList.get(0).getNavName());
						gridViewAdapter.setSearchInfoList(infoList);
						gridViewAdapter.notifyDataSetChanged();
						GridView_search.setVisibility(View.VISIBLE);
					}
				}
				break;
			case FAILED:
				// A failed category load only dismisses the dialog; no tabs are built.
				mMyDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	class GridViewAdapter extends BaseAdapter {
		/**
		 * After setSearchInfoList this holds the same NavigationInfo objects as the tabs, and
		 * selection lives in each entry's bSelect flag.
		 */
		List<NavigationInfo> infoList = new ArrayList<NavigationInfo>();

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return infoList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewChildGridHolder viewChildGridHolder = null;
			// Rows are recycled. A new view is inflated and its holder stored as the tag; a
			// recycled view reuses that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchSubjectActivity.this)
						.inflate(R.layout.view_search_child_item, null);
				viewChildGridHolder = new ViewChildGridHolder();
				viewChildGridHolder.textview = (ColorTextView) convertView
						.findViewById(R.id.textchild);
				viewChildGridHolder.lin = (LinearLayout) convertView
						.findViewById(R.id.lin);
				convertView.setTag(viewChildGridHolder);
			} else {
				viewChildGridHolder = (ViewChildGridHolder) convertView.getTag();
			}
			final NavigationInfo navigationInfo = infoList.get(position);
			viewChildGridHolder.textview.setText(navigationInfo.getNavName());
			if (navigationInfo.isbSelect()) {
				viewChildGridHolder.textview
						.setColorResource(R.attr.new_wenzi_cheng);
			} else {
				viewChildGridHolder.textview
						.setColorResource(R.attr.new_wenzi_shen);
			}
			// A new listener is set on each bind, capturing this row's entry.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Picking an unselected entry clears every flag, selects this one, updates the
					// label and mSearchID, and hides the grid. It neither searches nor changes the
					// tab highlight, so the next search uses the new ID. Tapping the already
					// selected entry does nothing.
					if (!navigationInfo.isbSelect()) {
						for (int i = 0; i < infoList.size(); i++) {
							infoList.get(i).setbSelect(false);
						}
						navigationInfo.setbSelect(true);
						tv_select_key.setText(navigationInfo.getNavName());
						mSearchID = navigationInfo.getNavID();
						GridView_search.setVisibility(View.GONE);
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		public void setSearchInfoList(List<NavigationInfo> infoList) {
			// Keeps the given list by reference, without copying.
			this.infoList = infoList;
		}

		class ViewChildGridHolder {
			ColorTextView textview;
			LinearLayout lin;
		}
	}

	private final int SEARCH_SUCCESS = 0x333;
	private final int SEARCH_FAILED = 0x444;
	private Handler mSearchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEARCH_SUCCESS:
				// Replies for another category are ignored, e.g. a first page for ID 12 that
				// arrives after the user switched to ID 15.
				if (msg.arg1 == mSearchID) {
					mCustomListView.onRefreshComplete();
					mFootView.setVisibility(View.GONE);
					List<SearchSubjectInfo> infoList = (List<SearchSubjectInfo>) msg.obj;
					// arg2 is 1 only for load-more. First pages clear the list first, so page 2
					// appends after page 1's rows.
					if (msg.arg2 != 1) {
						mSearchInfoList.clear();
					}
					mSearchInfoList.addAll(infoList);
					// The adapter and the cache get their own copy, so later clear() and addAll()
					// calls on mSearchInfoList do not change what is shown or cached.
					List<SearchSubjectInfo> infoCache = new ArrayList<SearchSubjectInfo>();
					infoCache.addAll(mSearchInfoList);
					// cache
					String strTargCache = "" + mSearchID
							+ mSearchInput.getText().toString().trim();
					// The cache key uses the keyword now in the input field, not the one the
					// request was sent with.
					mHashListCache.put(strTargCache, infoCache);
					mAdapterSearch.setSearchInfoList(infoCache);
					mCustomListView.setVisibility(View.VISIBLE);
					// An empty result hides the list and shows the empty panel, with the trimmed
					// keyword wrapped in red font markup rendered by Html.fromHtml.
					if (infoCache == null || infoCache.size() == 0) {
						mDataEmptyLin.setVisibility(View.VISIBLE);
						String strHtml = "没有找到与<font color='#ff0000'>"
								+ mSearchInput.getText().toString().trim()
								+ "</font>相关的题目";
						mTextEmptyTip.setText(Html.fromHtml(strHtml));
						mCustomListView.setVisibility(View.GONE);
					} else {
						mDataEmptyLin.setVisibility(View.GONE);
					}
				}
				break;
			case SEARCH_FAILED:
				Log.v("SearchID", "msg.arg1 = " + msg.arg1 + " ,mSearchID = "
						+ mSearchID);
				if (msg.arg1 == mSearchID) {
					// A failed load-more only hides the footer and steps the page counter back,
					// e.g. 3 back to 2, so the next scroll end asks for the same page again. The
					// rows already shown stay.
					if (msg.arg2 == 1) {
						mFootView.setVisibility(View.GONE);
						mNextpageMap.put("" + mSearchID,
								mNextpageMap.get("" + mSearchID) - 1);
						break;
					}
					// A failed first page with a keyword shows the empty panel instead of the
					// list. With no keyword, which is how search() reports empty input, the list
					// is shown with an empty adapter.
					if (!mSearchInput.getText().toString().trim().equals("")) {
						mDataEmptyLin.setVisibility(View.VISIBLE);
						mCustomListView.setVisibility(View.GONE);
					} else {
						mCustomListView.setVisibility(View.VISIBLE);
						mAdapterSearch
								.setSearchInfoList(new ArrayList<SearchSubjectInfo>());
					}
					mCustomListView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};

}
