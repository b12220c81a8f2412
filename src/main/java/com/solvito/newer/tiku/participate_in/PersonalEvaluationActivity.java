/*
 * Shows the account's own evaluations in a pull-to-refresh list, loaded one page at a time from a
 * URL built from a string resource, the user id and a page number. Each load runs on a worker
 * through Utils.executeTask, parses the JSON into PersonalEvaluatInfo objects and posts them to a
 * Handler. The Handler replaces or extends the shared list on the main thread and refreshes the
 * adapter. Scroll callbacks track the visible rows, and stopping at the end while pages remain
 * starts the next page. Tapping a row opens a comment screen for that question, and the buy button
 * on a row with a nonzero IsToll opens a payment screen.
 */
package com.solvito.newer.tiku.participate_in;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PersonalEvaluatInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalEvaluationActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	/**
	 * One-based page number sent in the request URL; it is raised before each load-more request
	 * and lowered again if that request fails.
	 */
	private int mPageIndext = 1;
	/**
	 * Total page count from the first load's "PageCount". It stays 0 until that load succeeds, so
	 * no load-more can start before then, and later pages never update it.
	 */
	private int mPageTotalCount = 0;
	/**
	 * True from refreshLoadMoreList until NextSuccess or NextFailed is handled, so only one
	 * load-more request runs at a time.
	 */
	private boolean mLoadingMore = false;
	private Context mContext;

	private SubjectListView mSubjectListView;
	private LayoutInflater mInflater;
	private List<PersonalEvaluatInfo> mPersonalEvaluatInfoList;
	/**
	 * Row whose buy button was pressed last. onActivityResult compares rows against its ExamSiteId
	 * and SubjectId, and it stays null until a button is pressed.
	 */
	private PersonalEvaluatInfo currentPersonalQuizInfo;
	private MyPersonalEvaluationAdapter mAdapter;
	private View mFootView;

	/**
	 * One past the last visible adapter position, counting the list's own header and footer rows,
	 * as set by onScroll.
	 */
	private int mLastItem;
	private int mFirstItem;
	private LinearLayout mEmptyLayout;
	private TextView mEmptyDip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The order matters: initView needs the views found first, and initData runs last because
		// its Handler results use the list and adapter that initView creates.
		setContentLayout(R.layout.new_activity_quiz_list);
		findViewById();
		initView();
		initListener();
		initData();
	}

	private void findViewById() {
		mSubjectListView = (SubjectListView) findViewById(R.id.personal_quiz_list);
		mEmptyLayout = (LinearLayout) findViewById(R.id.personal_empty);
		mEmptyDip = (TextView) findViewById(R.id.EmptyDip);
		// Placeholder text for the empty layout, shown when a load returns no rows or fails.
		mEmptyDip.setText("暂无评价");

	}

	private void initView() {
		mSubjectListView.setOnScrollListener(this);
		mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		// The footer is added before setAdapter, which older ListView versions require. It only
		// becomes visible while a load-more is running.
		mSubjectListView.addFooterView(mFootView);
		setTitle(R.string.personal_my_evaluation);
		mInflater = getLayoutInflater();
		// Backing list for the adapter. It is changed only on the main thread, by the Handler and
		// by onActivityResult.
		mPersonalEvaluatInfoList = new ArrayList<PersonalEvaluatInfo>();
		mAdapter = new MyPersonalEvaluationAdapter();
		mSubjectListView.setAdapter(mAdapter);

	}

	private void initListener() {
		mSubjectListView.setFocusable(true);
		mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				intent.setClass(PersonalEvaluationActivity.this,
						CCPlayCommentActivity.class);
				PaperXiaoTiInfo info = new PaperXiaoTiInfo();
				// Position 0 is the list's header row, so the data index is position - 1. With 10
				// items the footer sits at position 11, and 11 - 1 = 10 is not below the size, so
				// a footer tap does nothing.
				if (position - 1 >= mPersonalEvaluatInfoList.size()) {
					return;
				}
				PersonalEvaluatInfo info1 = mPersonalEvaluatInfoList
						.get(position - 1);
				info.setRealQuestionId(info1.getQuestionId());
				info.setVid(info1.getVId());
				info.setPaperId(info1.getPaperId());
				Bundle mBundle = new Bundle();
				// Only the question id, vid and paper id are set on the object passed to the
				// comment screen.
				mBundle.putSerializable("PaperXiaoTiInfo", info);
				intent.putExtras(mBundle);
				startActivity(intent);
				PersonalEvaluationActivity.this.overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

	}

	private void initData() {
		// Puts the list into its refreshing state. Both CurrentSuccess and CurrentFailed end it
		// with onRefreshComplete.
		mSubjectListView.pullRefreshGoing();
		Utils.executeTask(new PersonalEvaluationRunnable());
	}

	class PersonalEvaluationRunnable implements Runnable {
		public void run() {
			// The URL reads mPageIndext when the task runs, which is 1 for the first load.
			String purl = getPersonnalEvaluation();
			try {
				String content = new HttpDownload(purl).getContent();
				JSONObject jo = new JSONObject(content);
				List<PersonalEvaluatInfo> list = new ArrayList<PersonalEvaluatInfo>();
				// MsgCode 1 means success. Any other code, or any exception from the download or
				// parsing, posts CurrentFailed, so one bad item discards the whole page.
				if (jo.optInt("MsgCode") == 1) {
					JSONArray jsonArray = jo.getJSONArray("UserReviewList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						PersonalEvaluatInfo info = new PersonalEvaluatInfo();
						info.setCreateDateFormat(jsonObject
								.optString("CreateDateFormat"));
						info.setMsgContent(jsonObject.optString("MsgContent"));
						info.setOrderNumber(jsonObject.optInt("OrderNumber"));
						info.setPaperId(jsonObject.optInt("PaperId"));
						info.setPaperName(jsonObject.optString("PaperName"));
						info.setQuestionId(jsonObject.optString("QuestionId"));
						// A StarLevel that is not a number makes parseFloat throw, which fails the
						// whole page.
						info.setStarLevel(Float.parseFloat(jsonObject
								.optString("StarLevel")));
						info.setSubjectName(jsonObject.optString("SubjectName"));
						info.setVId(jsonObject.optString("VId"));
						info.setVideoCommentId(jsonObject
								.optInt("VideoCommentId"));
						JSONObject chapterInfo = jsonObject
								.getJSONObject("ChapterInfo");
						info.setIsToll(chapterInfo.optInt("IsToll"));

						info.setExamSiteId(chapterInfo.optInt("ExamSiteId"));
						info.setSubjectId(chapterInfo.optInt("SubjectId"));

						list.add(info);
					}

					mPageTotalCount = jo.optInt("PageCount");
					Message msg = new Message();
					msg.obj = list;
					msg.what = CurrentSuccess;
					// The Handler was created on the main thread, so the list and views are
					// touched only there.
					mPersonalEvaluHandler.sendMessage(msg);
				} else {
					mPersonalEvaluHandler.sendEmptyMessage(CurrentFailed);
				}
			} catch (Exception e) {
				mPersonalEvaluHandler.sendEmptyMessage(CurrentFailed);
				e.printStackTrace();
			}
		}

		private String getPersonnalEvaluation() {
			// The resource is a format pattern that takes the user id first and the page number
			// second.
			String url = String.format(
					getString(R.string.url_user_evaluation),
					ExamApplication.getAccountInfo().userId, mPageIndext);
			return url;
		}

	}

	/**
	 * 数据加载完
	 */
	private final int CurrentSuccess = 0X11;
	/**
	 * 当前加载数据失败
	 */
	private final int CurrentFailed = 0X22;
	/**
	 * 加载更多数据完成
	 */
	private final int NextSuccess = 0X33;
	/**
	 * 加载更多数据 失败
	 */
	private final int NextFailed = 0X44;
	/**
	 * Runs on the main thread. It is the only place where load results reach the list, the footer
	 * and the empty layout.
	 */
	private Handler mPersonalEvaluHandler = new Handler() {
		// 更新UI
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CurrentSuccess:
					mSubjectListView.onRefreshComplete();
					// A fresh load replaces the list instead of appending to it. An empty page
					// shows the empty layout.
					mPersonalEvaluatInfoList.clear();
					mPersonalEvaluatInfoList.addAll((List<PersonalEvaluatInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
					if (mPersonalEvaluatInfoList.size() == 0) {
						mEmptyLayout.setVisibility(View.VISIBLE);
					} else {
						mEmptyLayout.setVisibility(View.GONE);
					}
					break;
				case CurrentFailed:
					mSubjectListView.onRefreshComplete();
					// The empty layout is shown on failure even if rows are still in the list.
					mEmptyLayout.setVisibility(View.VISIBLE);
					MyToast.show(PersonalEvaluationActivity.this,
							"数据加载失败", Toast.LENGTH_LONG);
					break;
				case NextSuccess:
					// The footer is hidden on success; NextFailed also hides it and steps the
					// page index back.
					mFootView.setVisibility(View.GONE);
					mLoadingMore = false;
					// Appends the new page, so an empty page leaves the list unchanged.
					mPersonalEvaluatInfoList.addAll((List<PersonalEvaluatInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
					break;
				case NextFailed:
					mPageIndext -= 1;
					mLoadingMore = false;
					mFootView.setVisibility(View.GONE);
					MyToast.show(PersonalEvaluationActivity.this,
							"数据加载失败", Toast.LENGTH_LONG);
					break;

			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// For example, with row 5 first and 8 rows on screen, mLastItem is 13.
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The -2 accounts for the header and footer rows. For example, with 10 items the last
		// visible row index is 12 once the footer is on screen. Loading starts only when scrolling
		// stops, pages remain and no page is loading.
		if (!mLoadingMore && mLastItem - 2 == mPersonalEvaluatInfoList.size()
				&& scrollState == SCROLL_STATE_IDLE
				&& mPageIndext < mPageTotalCount) {
			refreshLoadMoreList();
		}
	}

	// 显示加载更多数据
	private void refreshLoadMoreList() {
		// Raised before the request is built, so LoadMoreRunnalbe reads the next page's number. On
		// failure, NextFailed lowers it again so that page is requested the next time.
		mPageIndext += 1;
		// The flag is set before the task starts, so idle events that arrive during the request
		// don't start a second one.
		mLoadingMore = true;
		mFootView.setVisibility(View.VISIBLE);
		Utils.executeTask(new LoadMoreRunnalbe());
	}

	class LoadMoreRunnalbe implements Runnable {
		public void run() {
			// Reads mPageIndext after refreshLoadMoreList has raised it, so this asks for the next
			// page.
			String purl = getPersonnalEvaluation();
			try {
				String content = new HttpDownload(purl).getContent();
				JSONObject jo = new JSONObject(content);
				// The parsing matches the first load, but PageCount is not read here, and any
				// failure posts NextFailed.
				if (jo.optInt("MsgCode") == 1) {
					List<PersonalEvaluatInfo> list = new ArrayList<PersonalEvaluatInfo>();
					JSONArray jsonArray = jo.getJSONArray("UserReviewList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						PersonalEvaluatInfo info = new PersonalEvaluatInfo();
						info.setCreateDateFormat(jsonObject
								.optString("CreateDateFormat"));
						info.setMsgContent(jsonObject.optString("MsgContent"));
						info.setOrderNumber(jsonObject.optInt("OrderNumber"));
						info.setPaperId(jsonObject.optInt("PaperId"));
						info.setPaperName(jsonObject.optString("PaperName"));
						info.setQuestionId(jsonObject.optString("QuestionId"));
						info.setStarLevel(Float.parseFloat(jsonObject
								.optString("StarLevel")));
						info.setSubjectName(jsonObject.optString("SubjectName"));
						info.setVId(jsonObject.optString("VId"));
						info.setVideoCommentId(jsonObject
								.optInt("VideoCommentId"));
						JSONObject chapterInfo = jsonObject
								.getJSONObject("ChapterInfo");
						info.setIsToll(chapterInfo.optInt("IsToll"));

						info.setExamSiteId(chapterInfo.optInt("ExamSiteId"));
						info.setSubjectId(chapterInfo.optInt("SubjectId"));
						list.add(info);
					}
					Message msg = new Message();
					msg.what = NextSuccess;
					msg.obj = list;
					mPersonalEvaluHandler.sendMessage(msg);
				} else {
					mPersonalEvaluHandler.sendEmptyMessage(NextFailed);
				}
			} catch (Exception e) {
				mPersonalEvaluHandler.sendEmptyMessage(NextFailed);
				e.printStackTrace();
			}
		}

		private String getPersonnalEvaluation() {
			String url = String.format(
					getString(R.string.url_user_evaluation),
					ExamApplication.getAccountInfo().userId, mPageIndext);
			return url;
		}
	}

	class MyPersonalEvaluationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count covers only the data rows. The list adds its header and footer positions
			// itself.
			return mPersonalEvaluatInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the PersonalEvaluatInfo. Callers read
			// mPersonalEvaluatInfoList directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final PersonalEvaluatInfo info = mPersonalEvaluatInfoList
					.get(position);
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is given. Its child views are
			// cached in a ViewHolder in the tag, so later binds skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_personal_evaluation_item, null);
				holder = new ViewHolder();
				holder.mTime = (TextView) convertView
						.findViewById(R.id.tv_personal_evaluation_time);
				holder.mContent = (TextView) convertView
						.findViewById(R.id.tv_personal_evaluation_content);
				holder.mScore = (RatingBar) convertView
						.findViewById(R.id.tv_personal_evaluation_score);
				holder.mSource = (TextView) convertView
						.findViewById(R.id.tv_personal_evaluation_source);
				holder.subjectName = (TextView) convertView
						.findViewById(R.id.tv_subject_name);
				holder.mLinBuyService = (LinearLayout) convertView
						.findViewById(R.id.lin_buy_service);
				holder.mBtnBuyService = (Button) convertView
						.findViewById(R.id.btn_buy_service);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTime.setText(info.getCreateDateFormat());
			holder.mContent.setText(info.getMsgContent());
			holder.mScore.setRating(info.getStarLevel());
			// A focusable child usually stops a list row from getting item clicks, so the rating
			// bar is made unfocusable.
			holder.mScore.setFocusable(false);
			// For a paper "P" with OrderNumber 3, this shows "P 第3题".
			holder.mSource.setText(info.getPaperName() + " 第"
					+ info.getOrderNumber() + "题");
			holder.subjectName.setText(info.getSubjectName());
			// Visibility is set in both branches because a recycled row may still carry the last
			// item's state. IsToll 0 hides the buy area, and any other value shows it.
			if (info.getIsToll()==0){
				holder.mLinBuyService.setVisibility(View.GONE);
			}else{
				holder.mLinBuyService.setVisibility(View.VISIBLE);
			}

			// A new listener is set on every bind, so it captures this row's info even when the
			// view is recycled.
			holder.mBtnBuyService.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalEvaluationActivity.this,
							SecurePayInfo2Activity.class);
					// Stored for onActivityResult, which finds the rows to update by this item's
					// ids.
					currentPersonalQuizInfo=info;
					intent.putExtra("ExamSiteId", info.getExamSiteId());
					intent.putExtra("subjectId", info.getSubjectId());
					// Request code 0x111 is the one onActivityResult checks for.
					startActivityForResult(intent, 0x111);
					PersonalEvaluationActivity.this.overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds a row's child views, fetched once when the row is inflated.
	 */
	class ViewHolder {
		TextView mTime;
		TextView mContent;
		RatingBar mScore;
		TextView mSource;
		LinearLayout mLinBuyService;
		Button mBtnBuyService;
		TextView subjectName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK, each row whose ExamSiteId and SubjectId both match the stored item gets
		// IsToll 0, which hides its buy area. If the stored item has ids (4, 7), a row with (4, 7)
		// is cleared and a row with (4, 8) is not.
		if (requestCode==0x111&&resultCode==RESULT_OK){
			for (int i=0;i<mPersonalEvaluatInfoList.size();i++){
				if(mPersonalEvaluatInfoList.get(i).getExamSiteId()==currentPersonalQuizInfo.getExamSiteId()&&mPersonalEvaluatInfoList.get(i).getSubjectId()==currentPersonalQuizInfo.getSubjectId()){
					mPersonalEvaluatInfoList.get(i).setIsToll(0);
					mAdapter.notifyDataSetChanged();
				}
			}

		}
	}
}
