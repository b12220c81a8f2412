/*
 * Shows a paged list of course chapters found by keyword and subject, and opens the chapter player
 * when a row is tapped. searchVIP stores the query and starts a SearchCouserRunnable for page 1.
 * The runnable fetches and parses the JSON, records IsLastPage and mPageIndex in the fragment, and
 * posts the parsed list to mHandler. The handler replaces the list on Success, appends to it on
 * Success_Next, and on Failed shows a retry view or a toast. Pulling up fetches mPageIndex + 1
 * until IsLastPage is set, while SearchCourseAdapter renders mTreeElementInfos, the list that the
 * handler fills.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCourseFragement extends BaseFragment {
	private SearchCourseAdapter mSearchCourseAdapter;
	private MyPullToRefreshListView mPullToRefreshListView;
	/**
	 * Backing list for the adapter: created in intData, replaced by a first-page result and
	 * appended to by later pages.
	 */
	private List<TreeElementInfo> mTreeElementInfos;
	/**
	 * Set from the response's IsLastPage before the runnable posts to mHandler, so the handler
	 * reads the value for the page it is handling; when true, pull-up stops requesting.
	 */
	private boolean IsLastPage = false;
	/**
	 * Page number last reported in the server's PageIndex, and pull-up asks for this plus one.
	 * optInt yields 0 when the key is absent, so a reply without it makes the next pull-up request
	 * page 1.
	 */
	private int mPageIndex = 1;
	/**
	 * Query of the latest searchVIP call, reused by pull-up and by the retry click, so both need
	 * searchVIP to have run first.
	 */
	private String keyWord;
	private String subjectID;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order below matters: initView finds the list view that intData attaches the adapter to
		// and that onRefreshScrollViewListener registers on.
		View mContentview = inflater.inflate(R.layout.new_fragment_all_live_vod, null);
		setContentView(mContentview);
		initView(mContentview);
		intData();
		onRefreshScrollViewListener();
		// The returned view comes from BaseFragment, which was handed the inflated layout through
		// setContentView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void intData() {
		mTreeElementInfos = new ArrayList<TreeElementInfo>();
		mSearchCourseAdapter = new SearchCourseAdapter();
		mPullToRefreshListView.setAdapter(mSearchCourseAdapter);
	}

	private void initView(View mContentview) {
		mPullToRefreshListView=(MyPullToRefreshListView) mContentview.findViewById(R.id.list);
	}

	/**
	 * A new search starts again from page 1, whatever page the previous search was paged to.
	 */
	public void searchVIP(String keyWord, String subjectID) {
		this.keyWord = keyWord;
		this.subjectID = subjectID;
		mPageIndex = 1;
		showHideLoading(true);
		Utils.executeTask(new SearchCouserRunnable(keyWord, subjectID, mPageIndex, false));
	}
	
	private void onRefreshScrollViewListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Pull-down starts no request; it only closes the refresh indicator after
						// 200 ms, so the list stays as it is.
						mPullToRefreshListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
							}
						}, 200);
					}
					
					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// Reaching the last page also stops further page requests, even if the
						// list mode has not been updated yet. mPageIndex moves only when a page
						// arrives, so a failed pull-up asks for the same page again.
						if (!IsLastPage) {//当没到最后一页的时候才能进行
							Utils.executeTask(new SearchCouserRunnable(keyWord, subjectID,mPageIndex + 1, true));
						}
					}
				});
	}

	/**
	 * Message codes: Success replaces the list with page results, Success_Next appends them, and
	 * Failed carries no data.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Success_Next = 0x333;
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates the fragment, where views are touched; every message first hides the loading
	 * view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showHideLoading(false);
			switch (msg.what) {
			case Success:
				mPullToRefreshListView.onRefreshComplete();
				List<TreeElementInfo> mList = (List<TreeElementInfo>) msg.obj;
				// Only a non-empty page replaces the list; an empty result shows the empty-state
				// text instead.
				if (mList != null && mList.size() > 0) {
					mTreeElementInfos.clear();
					mTreeElementInfos.addAll(mList);
					mSearchCourseAdapter.notifyDataSetChanged();
					showContentView(true);
				}else {
					showHideEmpty(true, "未搜索到相关课程哦~",null);
				}
				// PULL_FROM_START turns off pull-up once the last page has arrived; BOTH keeps it
				// on for the next page.
				if (IsLastPage) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mSearchCourseAdapter.notifyDataSetChanged();
				break;
			case Failed:
				// With nothing shown yet, the failure becomes a full empty view with a retry
				// click; when rows are already on screen they stay, and only a toast appears.
				if (mTreeElementInfos==null || mTreeElementInfos.size() == 0) {
					showHideEmpty(true, "" ,new OnFragmentClick() {
						
						@Override
						public void onClick() {
							showHideLoading(true);
							// A retry reuses mPageIndex, the last page that arrived. It also sends
							// isPullNext false, so its result replaces the list instead of
							// appending.
							Utils.executeTask(new SearchCouserRunnable(keyWord, subjectID,mPageIndex, false));
						}
					});
				}else {
					MyToast.show(getActivity(), "加载数据失败", 100);
				}
				mPullToRefreshListView.onRefreshComplete();
				break;
			case Success_Next:
				mPullToRefreshListView.onRefreshComplete();
				List<TreeElementInfo> mList_Next = (List<TreeElementInfo>) msg.obj;
				// Appends after the existing rows, so rows from earlier pages keep their
				// positions.
				mTreeElementInfos.addAll(mList_Next);
				mSearchCourseAdapter.notifyDataSetChanged();
				if (IsLastPage) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;
			}
		}
	};

	class SearchCourseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTreeElementInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mTreeElementInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_chapter, null);
				mHolder.caption = (TextView) convertView.findViewById(R.id.caption);
				mHolder.user_learning_msg = (TextView) convertView.findViewById(R.id.user_learning_msg);
				mHolder.user_learning_number = (TextView) convertView.findViewById(R.id.user_learning_number);
				mHolder.btn_practice = (TextView) convertView.findViewById(R.id.btn_practice);
				mHolder.tv_no_buy = (TextView) convertView.findViewById(R.id.tv_no_buy);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			final TreeElementInfo treeElementInfo = mTreeElementInfos.get(position);
			mHolder.caption.setText(Html.fromHtml(treeElementInfo.getExamSiteName()));
			// Both values use integer division by 60, so 150 and 3600 display as 2/60 followed by
			// the unit character.
			mHolder.user_learning_msg.setText(treeElementInfo.getUserTotalQuestions() / 60+ "/"+ treeElementInfo.getTotalQuestions() / 60 + "分");
			mHolder.user_learning_number.setText(treeElementInfo.getLearncount()+ "人在学");
			// A paid course shows the study button only when BuyState is 1, otherwise the
			// not-bought label; a price of 0 or less always shows the study button. Every branch
			// sets both views because convertView may be recycled from another row.
			if(treeElementInfo.getRealCoursePrice() > 0){
				if(treeElementInfo.getBuyState() == 1){
					mHolder.btn_practice.setVisibility(View.VISIBLE);
					mHolder.tv_no_buy.setVisibility(View.GONE);
				}else{
					mHolder.btn_practice.setVisibility(View.GONE);
					mHolder.tv_no_buy.setVisibility(View.VISIBLE);
				}
			}else{
				mHolder.btn_practice.setVisibility(View.VISIBLE);
				mHolder.tv_no_buy.setVisibility(View.GONE);
			}
			// A new listener is attached on each bind and captures this row's item, so a recycled
			// view never opens the previous row's course.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// A paid course with BuyState 0 stops here with a toast and opens nothing.
					if(treeElementInfo.getRealCoursePrice() > 0 && treeElementInfo.getBuyState() == 0){
						Toast.makeText(getActivity(), "请去首页购买对应章节！", 1000).show();
						return;
					}
					// The player receives a one-element list describing only the tapped chapter,
					// passed as a parcelable extra.
					ArrayList<DownloadInfo> mList = new ArrayList<DownloadInfo>();
					final DownloadInfo mInfo = new DownloadInfo(
							treeElementInfo.getVideoId(),
							treeElementInfo.getChapterCourseId(),
							treeElementInfo.getLectureId(),
							treeElementInfo.getLectureURL(),
							treeElementInfo.getExamSiteName(),
							treeElementInfo.getExamSiteId(),
							treeElementInfo.getExamParentId(),
							ExamApplication.getSubjectID());
					mInfo.setChapterSiteId(treeElementInfo.getChapterSiteId());
					// setExamSiteId is called with the chapter exam site id after the constructor
					// was given getExamSiteId.
					mInfo.setExamSiteId(treeElementInfo.getChapterExamSiteId());
					mInfo.setChapterSiteName(treeElementInfo.getChapterSiteName());
					mInfo.setExamSiteNameArr(treeElementInfo.getExamSiteNameArr());
					
					mInfo.setIsBuyChapter(treeElementInfo.getIsBuyChapter());
					mInfo.setChapterBuyId(treeElementInfo.getChapterBuyId());
					mList.add(mInfo);
					
					Intent intent = new Intent();
					intent.setClass(getActivity(),CCPlayChapterActivity.class);
					int type = treeElementInfo.getChapterCourseId();
			        intent.putParcelableArrayListExtra("CCDownloadInfoList", mList);
			        // Static fields on ExamApplication are set as shared state, positionChapter
			        // before startActivity and examidchapter after it.
			        ExamApplication.positionChapter = treeElementInfo.getChapterCourseId();
					getActivity().startActivity(intent);
					ExamApplication.examidchapter = treeElementInfo.getExamSiteId();
					// Replaces the default transition with the slide-in animation, right after
					// startActivity.
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
			return convertView;
		}
	}
	
	class ViewHolder {
		private TextView caption;// 标题
		private TextView user_learning_msg;// 课程进度
		private TextView user_learning_number;// 用户在学
		private TextView btn_practice;// 学习
		private TextView tv_no_buy;//未购买
	}

	/**
	 * 按关键字和科目分页搜索课程，结果交给 mHandler
	 */
	class SearchCouserRunnable implements Runnable{
		String keyWord;
		String SubjectId;
		int pageNumber;
		boolean isPullNext;
		
		public SearchCouserRunnable(String keyWord, String SubjectId, int pageNumber, boolean isPullNext) {
			this.pageNumber = pageNumber;
			this.isPullNext = isPullNext;
			this.SubjectId = SubjectId;
			// Removes every space character, so "data base" becomes "database" in the request.
			this.keyWord = keyWord.replaceAll(" ", "");
		}
		
		@Override
		public void run() {
			// Skips the request once the fragment is detached, since getString below needs an
			// attached fragment.
			if (!isAdded())
				return;
			// The trimmed keyword, subject id and page number fill the resource's format
			// placeholders in that order, and the result is passed through Utils.getURL.
			String urlResource = String.format(getString(R.string.url_SearchChapterVedio), keyWord.trim() , SubjectId, pageNumber);
			urlResource = Utils.getURL(urlResource);
			try {
				HttpDownload httpDownload = new HttpDownload(urlResource);
				String resultStr = httpDownload.getContent();
				Log.v("AllLiveFragment", "content :: " + resultStr);
				JSONObject jsonObject = new JSONObject(resultStr);
				// optInt returns 0 for a missing S key, so only an explicit 1 counts as success;
				// any other value posts Failed.
				int state = jsonObject.optInt("S");
				if (state == 1) {
					// A missing CourseSiteList gives null here, and the length call in the loop
					// then throws into the catch, which also posts Failed.
					JSONArray jsonArray = jsonObject.optJSONArray("CourseSiteList");
					List<TreeElementInfo> list = new ArrayList<TreeElementInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						TreeElementInfo info = new TreeElementInfo();
						info.setChapterCourseId(object.optInt("ChapterCourseId"));
						info.setExamSiteName(object.optString("CourseSiteName"));
						// Keys cross over relative to the setter names: ExamSiteId goes into
						// ChapterExamSiteId, ChapterCourseSiteId into ExamSiteId, and
						// ChapterSiteId below is stored as ChapterBuyId.
						info.setChapterExamSiteId(object.optInt("ExamSiteId"));
						info.setExamSiteId(object.optInt("ChapterCourseSiteId"));
						info.setVideoId(object.optString("VideoId"));
						info.setChapterCourseId(object.optInt("ChapterCourseId"));
						info.setLectureId(object.optInt("ChapterLectureId"));
						info.setLectureURL(object.optString("LectureURL"));
						info.setExamParentId(object.optInt("ChapterCourseParentSiteId"));
						info.setExamSiteNameArr(new ArrayList<String>());
						info.setIsBuyChapter(object.optInt("IsBuyChapter"));
						info.setChapterBuyId(object.optInt("ChapterSiteId"));
						// Duration values are kept in the question-count fields, and the adapter
						// divides them by 60 for display.
						info.setTotalQuestions(object.optInt("DurationLen"));
						info.setLearncount(object.optString("LearnUserCount"));
						info.setUserTotalQuestions(object.optInt("LearnDurationLen"));
						info.setBuyState(object.optInt("BuyState"));//0未购买，1已购买
						info.setRealCoursePrice(object.optInt("RealCoursePrice"));
						list.add(info);
					}
					// Both fields are written before sendMessage, so the handler's mode check sees
					// this page's IsLastPage.
					IsLastPage = jsonObject.optBoolean("IsLastPage");
					mPageIndex = jsonObject.optInt("PageIndex");
					Message msg = new Message();
					// isPullNext decides whether the handler appends (pull-up) or replaces (new
					// search or retry).
					if(isPullNext)
						msg.what = Success_Next ;
					else
						msg.what = Success ;
					msg.obj = list;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	}
	
}
