/*
 * Shows the evaluation list for one lecture section, with the current user's own evaluation in a
 * header bar. A SectionEvaluationRunnable run through Utils.executeTask fetches one page over HTTP
 * and parses the JSON into SectionEvaluationInfo objects. It stores the own evaluation and the
 * pager totals in activity fields, then posts the page to mHandler. The handler updates mList, the
 * pull mode and the title. A fresh PageModelInfo requests the first page on resume, pull-down and
 * retry, while pull-up reuses the current one to request the next page. initData runs in onCreate
 * before onResume starts any fetch, so mSectionid and mList already exist when results arrive.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讲座评价列表
 * 
 */
public class SectionEvaluationListActivity extends BaseActivity implements
		View.OnClickListener {

	/** "正在加载数据" */
	private MyDialog mMyDialog;
	/**
	 * Section id from the launching Intent; it goes into every request URL and is forwarded to the
	 * evaluation page.
	 */
	private String mSectionid;
	/**
	 * Read from the Intent only to forward it to LiveVodEvaluationActivity; no request here uses
	 * it.
	 */
	private String mTeacherId;
	/**
	 * Paging state shared by every fetch: runnables overwrite its index and totals from the
	 * server's Pager object, and the handler reads TotalSum from it.
	 */
	private PageModelInfo mPageModelInfo;
	/**
	 * Set by a fetch whose response contains OwnEvaluation; a later response without it leaves the
	 * earlier value in place.
	 */
	private SectionEvaluationInfo mOwerSectionEvaluationInfo;
	/**
	 * Items behind the adapter: replaced by a non-empty first-page result and extended by each
	 * next-page result.
	 */
	private List<SectionEvaluationInfo> mList;

	/** 评价列表 */
	private MyPullToRefreshListView mPullToRefreshListView;

	/** 评论适配器 */
	private SectionEvaluationAdapter mSectionEvaluationAdapter;
	/**
	 * Empty-list notice, shown when a first-page result has no items.
	 */
	private TextView tv_live_no;

	/** 评价标题(我的评价，递评价) */
	private View re_evaluation_title;
	private View lin_evaluation_mine;
	private TextView evaluation_user_nick;
	private TextView evaluation_date;
	private TextView evaluation_content;
	private RatingBar rating_course_teacher;
	private ImageView im_evaluation_go;

	/**
	 * Message codes posted to mHandler: first-page success and failure, then next-page success and
	 * failure.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Success_Next = 0x333;
	private final int Failed_Next = 0x444;
	/**
	 * Network notice shown by initData when there is no connection; its reLoading button retries.
	 */
	private View include_network;
	private Button reLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById must fill the view fields first, because initView and initData use them.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_section_evaluation_list);
		findViewById();
		initView();
		initData();
		onRefreshScrollViewListener();
	}

	/**
	 * This no-argument overload binds each view field from the layout; the inherited
	 * findViewById(int) is still used for each lookup.
	 */
	private void findViewById() {
		re_evaluation_title = findViewById(R.id.re_evaluation_title);
		lin_evaluation_mine = findViewById(R.id.lin_evaluation_mine);
		evaluation_user_nick = (TextView) findViewById(R.id.evaluation_user_nick);
		evaluation_date = (TextView) findViewById(R.id.evaluation_date);
		evaluation_content = (TextView) findViewById(R.id.evaluation_content);
		rating_course_teacher = (RatingBar) findViewById(R.id.rating_course_teacher);
		im_evaluation_go = (ImageView) findViewById(R.id.im_evaluation_go);
		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		tv_live_no = ((TextView) findViewById(R.id.tv_live_no));
		include_network = findViewById(R.id.include_network);
		reLoading = (Button) findViewById(R.id.reLoading);

	}

	/** 评价标题栏,(显示我的评价,点击后跳转评价页面,跳转到相应科目讲座下的) */
	protected void refreshTitleView() {

		if (mOwerSectionEvaluationInfo == null) {// 没有我的评价,则隐藏我的评价栏，显示去评价按钮

			lin_evaluation_mine.setVisibility(View.GONE);
			im_evaluation_go.setVisibility(View.VISIBLE);
		} else {
			lin_evaluation_mine.setVisibility(View.VISIBLE);
			im_evaluation_go.setVisibility(View.GONE);

			evaluation_user_nick.setText(mOwerSectionEvaluationInfo.NickName);
			evaluation_date.setText(mOwerSectionEvaluationInfo.CreateDateStr);
			evaluation_content
					.setText(mOwerSectionEvaluationInfo.EvaluationContent);
			rating_course_teacher.setRating(mOwerSectionEvaluationInfo.StarNum);

			// optString returns an empty string for a missing key, so an absent content also hides
			// the text view.
			if (mOwerSectionEvaluationInfo.EvaluationContent.equals("")) {
				evaluation_content.setVisibility(View.GONE);
			} else {
				evaluation_content.setVisibility(View.VISIBLE);
			}

		}

		// Reads totals from mPageModelInfo, so it is called only after a first-page result has
		// filled them.
		if (mPageModelInfo.getTotalSum() > 0) {// 设置标题(有评论时标题显示评价人数)
			setTitle("评价(" + mPageModelInfo.getTotalSum() + "人)");
		} else {
			setTitle("评价");
		}
	}

	private void initView() {
		im_evaluation_go.setOnClickListener(this);
		reLoading.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh paging object makes the request start again at the first page each time the
		// activity returns to the front.
		mPageModelInfo = new PageModelInfo();// 分页参数
		Utils.executeTask(new SectionEvaluationRunnable(mSectionid,
				mPageModelInfo, false));

	}

	private void initData() {
		// The Sectionid and TeacherId extras are read on every call. The
		// reLoading button calls initData again to retry.
		mSectionid = getIntent().getExtras().getString("Sectionid");
		mTeacherId = getIntent().getExtras().getString("TeacherId");

		// The dialog, list and adapter are rebuilt on each call, so a retry starts from an empty
		// list.
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在加载数据");
		mList = new ArrayList<SectionEvaluationInfo>();
		mSectionEvaluationAdapter = new SectionEvaluationAdapter();
		mPullToRefreshListView.setAdapter(mSectionEvaluationAdapter);
		// The dialog shows only when a network is present; the fetch itself is started by onResume
		// or the retry click either way.
		if (!Utils.isNetConnected(this)) {
			include_network.setVisibility(View.VISIBLE);
		} else {
			include_network.setVisibility(View.GONE);
			mMyDialog.show();
		}

	}

	private void onRefreshScrollViewListener() {
		// PullToRefresh刷新监听
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// 下拉刷新业务代码

						mPageModelInfo = new PageModelInfo();
						// Pull-down resets paging, so the result comes back as Success and
						// replaces the list.
						Utils.executeTask(new SectionEvaluationRunnable(
								mSectionid, mPageModelInfo, false));
					}

					// Pull-up keeps the shared paging object, so the runnable requests the page
					// after its current index, and the result comes back as Success_Next to be
					// appended.
					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// 上拉加载更多业务代码
						Utils.executeTask(new SectionEvaluationRunnable(
								mSectionid, mPageModelInfo, true));
					}
				});
	}

	/**
	 * Bound to the thread that creates the activity, so results parsed on the worker thread reach
	 * the views through these messages.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:

				mMyDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();// 结束下拉刷新
				// A first-page result replaces mList only when it is non-empty; an empty result
				// keeps the old items and shows the empty notice.
				List<SectionEvaluationInfo> list = (List<SectionEvaluationInfo>) msg.obj;

				if (list != null && list.size() > 0) {
					mList.clear();
					mList.addAll(list);
					tv_live_no.setVisibility(View.GONE);
					mSectionEvaluationAdapter.notifyDataSetChanged();
				} else {
					tv_live_no.setVisibility(View.VISIBLE);
				}

				// Example: TotalSum 21 with an own evaluation and 20 items loaded gives 20 >= 20,
				// so only pull-down stays enabled; with 10 items loaded the mode is BOTH and
				// pull-up can load more.
				int totalSum = mPageModelInfo.getTotalSum();
				if (mOwerSectionEvaluationInfo != null)// 当前分页总数刨除自己的评论
					totalSum -= 1;

				if (mList.size() >= totalSum) {// 全部加载完毕

					mPullToRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {// 还有更多

					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				mSectionEvaluationAdapter.notifyDataSetChanged();
				refreshTitleView();
				break;

			// The list and the title keep their previous state; only the dialog and the refresh
			// indicator are cleared.
			case Failed:
				mMyDialog.dismiss();
				MyToast.show(SectionEvaluationListActivity.this, "加载数据失败", 100);
				mPullToRefreshListView.onRefreshComplete();// 结束下拉刷新
				break;

			// Appends the page to what is loaded, and the title is not refreshed on this path.
			case Success_Next:

				mPullToRefreshListView.onRefreshComplete();// 结束上拉加载
				List<SectionEvaluationInfo> list_More = (List<SectionEvaluationInfo>) msg.obj;
				// The runnable always sends a list, possibly empty, so this is never null.
				mList.addAll(list_More);
				int totalSum_next = mPageModelInfo.getTotalSum();
				if (mOwerSectionEvaluationInfo != null)// 当前分页总数刨除自己的评论
					totalSum_next -= 1;

				if (mList.size() >= totalSum_next) {// 全部加载完毕

					mPullToRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {// 还有更多

					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				mSectionEvaluationAdapter.notifyDataSetChanged();
				break;

			// The runnable posts Failed for both kinds of request, so a failed pull-up is handled
			// by the Failed case, with the toast and the end of the refresh indicator.
			case Failed_Next:
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.im_evaluation_go) {// 去评论(跳转到对应科目讲座评论页面)
			// Passes the same section and teacher ids on to the evaluation page.
			Intent intent = new Intent(SectionEvaluationListActivity.this,
					LiveVodEvaluationActivity.class);
			Bundle b = new Bundle();
			b.putString("Sectionid", mSectionid);
			b.putString("TeacherId", mTeacherId);
			intent.putExtras(b);
			startActivity(intent);
		} else if (id == R.id.reLoading) {
			// Rebuilds the list, dialog and adapter, then starts a first-page fetch with fresh
			// paging.
			initData();
			mPageModelInfo = new PageModelInfo();
			Utils.executeTask(new SectionEvaluationRunnable(mSectionid,
					mPageModelInfo, false));
		}

		// Every click is reported to the analytics helper after it has been handled.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/*************************************************************
	 * 讲座评价列表页面，数据获取
	 *********************************************************************/
	class SectionEvaluationRunnable implements Runnable {

		/**
		 * Supplies only the page index for the URL; parsed Pager values are written into
		 * mPageModelInfo, which is this same object unless a newer fetch has replaced it.
		 */
		PageModelInfo pageModelInfo;
		String SectionId;
		/** 是否是加载下一页 */
		boolean isPullNext;

		public SectionEvaluationRunnable(String sectionId,
				PageModelInfo pageModelInfo, boolean isPullNext) {
			this.SectionId = sectionId;
			this.pageModelInfo = pageModelInfo;
			this.isPullNext = isPullNext;
		}

		@Override
		public void run() {

			// Requests the page one past the held index: if the last load set PageIndex to 2, a
			// pull-up asks for page 3.
			String httpUrl = String
					.format(getString(R.string.url_Webcast_WebcastGetSectionEvaluationList),
							SectionId,
							pageModelInfo.getCurrentPageIndex() + 1);

			try {
				String content = new HttpDownload(httpUrl).getContent();

				JSONObject obj = new JSONObject(content);
				Log.v("SectionEvaluationRunnable", "httpUrl :: " + httpUrl);
				Log.v("SectionEvaluationRunnable", "content :: " + content);

				// Any MsgCode other than 1, including a missing one that optInt reads as 0, is
				// reported as Failed.
				if (obj.optInt("MsgCode") == 1) {

					// OwnEvaluation
					JSONObject OwnEvaluationJson = obj
							.optJSONObject("OwnEvaluation");
					Log.v("SectionEvaluationRunnable", "OwnEvaluationJson :: "
							+ OwnEvaluationJson);
					if (OwnEvaluationJson != null) {
						mOwerSectionEvaluationInfo = new SectionEvaluationInfo();
						mOwerSectionEvaluationInfo.CreateDateStr = OwnEvaluationJson
								.optString("CreateDateStr");
						mOwerSectionEvaluationInfo.EvaluationContent = OwnEvaluationJson
								.optString("EvaluationContent");
						mOwerSectionEvaluationInfo.NickName = OwnEvaluationJson
								.optString("NickName");
						// The long from optLong is widened into the float field that
						// RatingBar.setRating takes.
						mOwerSectionEvaluationInfo.StarNum = OwnEvaluationJson
								.optLong("StarNum");
						mOwerSectionEvaluationInfo.StarVal = OwnEvaluationJson
								.optString("StarVal");
					}

					// EvaluationList==>List<SectionEvaluationInfo>
					List<SectionEvaluationInfo> list = new ArrayList<SectionEvaluationInfo>();
					JSONArray EvaluationListArray = obj
							.optJSONArray("EvaluationList");

					// If EvaluationList is missing, optJSONArray gives null, the length call
					// throws, and the catch below reports Failed.
					for (int i = 0; i < EvaluationListArray.length(); i++) {
						JSONObject itemJosn = EvaluationListArray
								.getJSONObject(i);
						SectionEvaluationInfo item = new SectionEvaluationInfo();
						item.CreateDateStr = itemJosn.optString("CreateDateStr");
						item.EvaluationContent = itemJosn
								.optString("EvaluationContent");
						item.NickName = itemJosn.optString("NickName");
						item.StarNum = itemJosn.optLong("StarNum");
						item.StarVal = itemJosn.optString("StarVal");

						list.add(item);
					}

					// 保存数据==>handler
					Message message = new Message();
					if (isPullNext) {
						message.what = Success_Next;
					} else {
						message.what = Success;
					}

					message.obj = list;

					// Pager
					JSONObject pageJsonobj = obj.optJSONObject("Pager");

					// Totals are stored before the message is sent, so the handler compares list
					// size against the new TotalSum; a missing Pager throws and also ends in
					// Failed.
					mPageModelInfo.setCurrentPageIndex((pageJsonobj
							.optInt("PageIndex")));// 当前页
					mPageModelInfo.setTotalSum(pageJsonobj.optInt("TotalSum"));// 总条数
					mPageModelInfo.setPageCount(pageJsonobj.optInt("PageCount"));// 总页数

					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}

		}
	}

	/**
	 * 评论对应的bean
	 */
	class SectionEvaluationInfo {
		String UserId;// 评论人userId
		String NickName;// 评论人昵称
		String CreateDateStr;// 评论时间
		String EvaluationContent;// 评论内容
		/**
		 * Kept as a float so it can go straight into RatingBar.setRating.
		 */
		float StarNum;// 星级
		String StarVal;// 星级描述
	}

	/**
	 * 评价列表适配器
	 * 
	 */
	class SectionEvaluationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Rows are inflated only when no recycled view is given; the holder on the tag keeps
			// the child views so recycled rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SectionEvaluationListActivity.this).inflate(
						R.layout.adapter_section_evaluation_item, null);

				holder = new ViewHolder();
				holder.evaluation_user_nick = (TextView) convertView
						.findViewById(R.id.evaluation_user_nick);
				holder.rating_course_teacher = (RatingBar) convertView
						.findViewById(R.id.rating_course_teacher);
				holder.evaluation_date = (TextView) convertView
						.findViewById(R.id.evaluation_date);
				holder.evaluation_content = (TextView) convertView
						.findViewById(R.id.evaluation_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SectionEvaluationInfo item = mList.get(position);
			holder.evaluation_user_nick.setText(item.NickName);
			holder.rating_course_teacher.setRating(item.StarNum);
			holder.evaluation_date.setText(item.CreateDateStr);
			holder.evaluation_content.setText(item.EvaluationContent);

			// Visibility is set both ways because a recycled row may have hidden the view for an
			// earlier item.
			if (item.EvaluationContent.equals("")) {
				holder.evaluation_content.setVisibility(View.GONE);
			} else {
				holder.evaluation_content.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView evaluation_user_nick;
			TextView evaluation_date;
			TextView evaluation_content;
			RatingBar rating_course_teacher;
		}

	}

}
