/*
 * Searches paid VIP courses by keyword and subject and shows the results as a paged
 * pull-to-refresh list. A new search, a pull-down, a pull-up or the empty-view retry each post an
 * AllLiveRunnable through Utils.executeTask. The runnable downloads one page and parses it into
 * AllLiveVodInfo objects. It then writes IsLastPage and mPageIndex and posts a message to
 * mHandler. The handler replaces the list for a first page, appends for a next page, and sets the
 * pull mode so pull-up is offered only while more pages exist. AllLiveAdapter renders
 * mAllLiveList, and tapping a row opens a package list or a course detail screen.
 */
package com.solvito.newer.tiku.wanneng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.AllLivePackageListActivity;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.TeacheMsgInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchVIPFragement extends BaseFragment {

	private MyPullToRefreshListView mPullToRefreshListView;
	private List<AllLiveVodInfo> mAllLiveList;
	/**
	 * Copied from the server's IsLastPage on each successful response. While true, the list allows
	 * pull-down only and onPullUpToRefresh requests nothing.
	 */
	private boolean IsLastPage = false;
	/**
	 * Page number of the last loaded page. It is reset to 1 for a new search or pull-down and
	 * overwritten by the server's PageIndex after each successful page; the retry on the empty
	 * view reuses it.
	 */
	private int mPageIndex = 1;
	/**
	 * Message codes the worker posts: a first page that replaces the list, a failure, and a next
	 * page that is appended. They only need to differ from each other.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Success_Next = 0x333;
	private AllLiveAdapter mAllLiveAdapter;
	/**
	 * Remembered from the last searchVIP call so pull-down, pull-up and retry repeat the same
	 * query.
	 */
	private String subjectID;
	private String keyWord;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is handed to BaseFragment through setContentView, and the view
		// returned is the one super.onCreateView builds around it.
		View contentView = inflater.inflate(R.layout.new_fragment_all_live_vod, null);
		setContentView(contentView);
		initView(contentView);
		// Registered after initView because the listener is attached to mPullToRefreshListView,
		// which initView looks up.
		onRefreshScrollViewListener();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView(View contentView) {
		mPullToRefreshListView = (MyPullToRefreshListView) contentView.findViewById(R.id.list);
		// The adapter reads this list directly, so it must exist before setAdapter; in the shown
		// code it is only changed inside mHandler.
		mAllLiveList = new ArrayList<AllLiveVodInfo>();
		mAllLiveAdapter = new AllLiveAdapter();
		mPullToRefreshListView.setAdapter(mAllLiveAdapter);

	}

	/**
	 * Starts a first-page search and remembers the word and subject. The retry and refresh paths
	 * reuse them later.
	 */
	public void searchVIP(String word, String subjectId) {
		this.keyWord = word;
		this.subjectID = subjectId;
		// A new query always starts from page 1 and its result goes through the Success branch,
		// which replaces the current rows.
		mPageIndex = 1;
		showHideLoading(true);
		Utils.executeTask(new AllLiveRunnable(word, subjectId, mPageIndex, false));
	}

	/**
	 * Created together with the fragment, so messages are handled on that thread's looper; every
	 * message first hides the loading view, whatever its code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			showHideLoading(false);
			switch (msg.what) {
			case Success:
				mPullToRefreshListView.onRefreshComplete();
				List<AllLiveVodInfo> list = (List<AllLiveVodInfo>) msg.obj;
				// A null or empty first page shows the empty-state message instead; mAllLiveList
				// is only cleared when new items arrive.
				if (list != null && list.size() > 0) {
					mAllLiveList.clear();
					mAllLiveList.addAll(list);
					mAllLiveAdapter.notifyDataSetChanged();
					showContentView(true);
				} else {
					showHideEmpty(true, "未搜索到相关VIP课哦~", null);
				}
				// The worker wrote IsLastPage before posting this message, so it describes the
				// page just received; PULL_FROM_START turns pull-up off.
				if (IsLastPage) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mAllLiveAdapter.notifyDataSetChanged();
				break;
			case Failed:
				// With nothing on screen the failure shows an empty view with a retry action; with
				// rows already shown they are kept and only a toast appears.
				if (mAllLiveList == null || mAllLiveList.size() == 0) {
					showHideEmpty(true, "", new OnFragmentClick() {

						@Override
						public void onClick() {
							showHideLoading(true);
							// The retry repeats the stored query as a first-page request, so a
							// success here replaces the list through the Success branch.
							Utils.executeTask(new AllLiveRunnable(keyWord, subjectID, mPageIndex, false));
						}
					});
				} else {// 加载失败
					MyToast.show(getActivity(), "加载数据失败", 100);
				}
				mPullToRefreshListView.onRefreshComplete();
				break;
			case Success_Next:
				mPullToRefreshListView.onRefreshComplete();
				List<AllLiveVodInfo> webcastCourseList = (List<AllLiveVodInfo>) msg.obj;
				// Items are appended in server order. For example, 10 rows plus a page of 10 gives
				// 20 rows.
				mAllLiveList.addAll(webcastCourseList);
				mAllLiveAdapter.notifyDataSetChanged();
				if (IsLastPage) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;
			}
		};
	};

	private void onRefreshScrollViewListener() {
		// OnRefreshListener2 gives separate callbacks for pulling from the top and from the
		// bottom.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {
				// Pull-down restarts at page 1, and the result replaces the list.
				mPageIndex = 1;
				Utils.executeTask(new AllLiveRunnable(keyWord, subjectID, mPageIndex, false));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {
				// The next page is asked for without moving the index. The worker sets it to the
				// server's PageIndex on success, so a failure leaves it on the last page shown.
				if (!IsLastPage) {
					Utils.executeTask(new AllLiveRunnable(keyWord, subjectID, mPageIndex + 1, true));
				}
			}
		});
	}

	/**
	 * One page request for the current query, run off the UI thread by Utils.executeTask.
	 * isPullNext only chooses whether the result is posted as Success_Next (append) or Success
	 * (replace).
	 */
	class AllLiveRunnable implements Runnable {
		String keyWord;
		String SubjectId;
		int pageNumber = 1;
		boolean isPullNext;

		public AllLiveRunnable(String keyWord, String subjectId, int pageNumber, boolean isPullNext) {
			this.pageNumber = pageNumber;
			this.isPullNext = isPullNext;
			SubjectId = subjectId;
			// Every space is removed before the keyword goes into the URL, for example "a b c"
			// becomes "abc".
			this.keyWord = keyWord.replaceAll(" ", "");
		}

		@Override
		public void run() {
			// getString needs the fragment to be attached. A detached fragment returns here
			// without posting any message.
			if(!isAdded())return;
			Log.v("AllLiveFragment", String.format(getString(R.string.url_SearchWebCast), keyWord.trim(),
					SubjectId, pageNumber));
			// The url_SearchWebCast template is filled with the keyword, subject id and page
			// number in that order, and Utils.getURL builds the request address from it.
			String url = Utils.getURL(String.format(getString(R.string.url_SearchWebCast), keyWord.trim(),
					SubjectId, pageNumber));
			Log.v("AllLiveFragment", "url :: " + url);

			try {
				String content = new HttpDownload(url).getContent();
				Log.v("AllLiveFragment", "content :: " + content);
				JSONObject jsonObject = new JSONObject(content);
				// optInt gives 0 when "S" is missing, so only an explicit 1 counts as success. Any
				// other status, a JSON error or a network exception posts Failed.
				int status = jsonObject.optInt("S");
				if (status == 1) {
					List<AllLiveVodInfo> list = new ArrayList<AllLiveVodInfo>();
					// getJSONArray throws when WebcastCourseList is absent, which also ends in the
					// Failed message through the catch.
					JSONArray jsonArray = jsonObject.getJSONArray("WebcastCourseList");
					for (int i = 0; i < jsonArray.length(); i++) {
						AllLiveVodInfo liveInfo = new AllLiveVodInfo();
						JSONObject json = jsonArray.getJSONObject(i);
						liveInfo.setBeginCourseDateStr(json.optString("BeginCourseDateStr"));
						liveInfo.setBuyInfo(json.optString("BuyInfo"));
						liveInfo.setBuyState(json.optInt("BuyState"));
						liveInfo.setCourseName(json.optString("CourseName"));
						liveInfo.setCoursePrice(json.optString("CoursePriceInt"));
						liveInfo.setCourseQuantityStr(json.optString("CourseQuantityStr"));
						liveInfo.setEndCourseDateStr(json.optString("EndCourseDateStr"));
						liveInfo.setEndSaleDateStr(json.optString("EndSaleDateStr"));
						liveInfo.setIsBuy(json.optInt("IsBuy"));
						liveInfo.setSaleInfo(json.optString("SaleInfo"));
						liveInfo.setTeachers(json.optString("Teachers"));
						liveInfo.setWebcastCourseId(json.optString("WebcastCourseId"));
						liveInfo.setIsRecommend(json.optInt("IsRecommend"));
						liveInfo.setBuyInfoColor(json.optString("BuyInfoColor"));
						liveInfo.setEndSaleDateStrColor(json.optString("EndSaleDateStrColor"));
						liveInfo.HasCourseBook = json.optInt("HasCourseBook");
						liveInfo.HasAgreement = json.optInt("HasAgreement");
						liveInfo.AgreementTitle = json.optString("AgreementTitle");
						liveInfo.AgreementUrl = json.optString("AgreementUrl");
						liveInfo.CourseBookPrice = json.optInt("CourseBookPrice");
						liveInfo.CourseNameExt = json.optString("CourseNameExt");
						liveInfo.supportBaidu = json.optInt("SupportBaidu");
						liveInfo.MaxPeriod = json.optInt("MaxPeriod");
						liveInfo.PeriodMoney = (float) json.optDouble("PeriodMoney");

						// IsCollection equal to 1 marks a package. The adapter's layout choices
						// and the click target both branch on this flag.
						liveInfo.isTaoCan = json.optInt("IsCollection");
						liveInfo.TaoCanName = json.optString("CollectionMark");

						JSONArray ar = json.optJSONArray("WebcastTeacherList");
						List<TeacheMsgInfo> infoList = new ArrayList<TeacheMsgInfo>();
						// Teachers are copied in server order; the adapter shows at most the first
						// three.
						for (int j = 0; j < ar.length(); j++) {
							JSONObject js = ar.optJSONObject(j);
							TeacheMsgInfo info = new TeacheMsgInfo();
							info.setTeacherName(js.optString("TeacherName"));
							info.setTeacherUrl(js.optString("TeacherUrl"));
							infoList.add(info);
						}
						liveInfo.setTeacheMsgInfoList(infoList);
						list.add(liveInfo);
						Log.v("webcastCourseIds", "WebcastCourseId : " + liveInfo.getWebcastCourseId());
					}
					// These shared fields are written before the message is sent, so the handler
					// already sees this page's values.
					IsLastPage = jsonObject.optBoolean("IsLastPage");
					// Example: after page 2 loads, mPageIndex is 2 and the next pull-up asks for
					// page 3.
					mPageIndex = jsonObject.optInt("PageIndex");
					Message msg = new Message();
					if (isPullNext) {
						msg.what = Success_Next;
					} else {
						msg.what = Success;
					}
					msg.obj = list;
					mHandler.sendMessage(msg);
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
	 * Binds mAllLiveList to rows; the count and items come straight from that list, and the row id
	 * is the position.
	 */
	class AllLiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAllLiveList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllLiveList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per inflated row and kept in its tag. Recycled rows reuse
			// them, so every branch below sets each view's text and visibility again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_adpter_all_live_item, null);
				holder.liveVodName = (ExamTextView) convertView.findViewById(R.id.live_vod_name);

				holder.tv_course_time = (TextView) convertView.findViewById(R.id.tv_course_time);

				holder.liveVodNumber = (TextView) convertView.findViewById(R.id.live_vod_number);
				holder.liveVodPrice = (TextView) convertView.findViewById(R.id.live_vod_price);
				holder.Lin_live_vod_price = (LinearLayout) convertView.findViewById(R.id.Lin_live_vod_price);
				holder.Lin_live_vod_price_gone = (LinearLayout) convertView.findViewById(R.id.Lin_live_vod_price_gone);
				holder.liveVodPriceGone = (TextView) convertView.findViewById(R.id.live_vod_price_gone);
				holder.liveVodPriceState = (TextView) convertView.findViewById(R.id.live_vod_price_state);
				holder.live_vod_price_state_fenqi = (TextView) convertView
						.findViewById(R.id.live_vod_price_state_fenqi);
				holder.live_vod_recomend = (ImageView) convertView.findViewById(R.id.live_vod_recomend);
				holder.reMain = (RelativeLayout) convertView.findViewById(R.id.re_main);
				holder.lin_teacher_msgs = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msgs);
				holder.lin_teacher_msg1 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg1);
				holder.lin_teacher_msg2 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg2);
				holder.lin_teacher_msg3 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg3);
				holder.tv_teacher_msg1 = (TextView) convertView.findViewById(R.id.tv_teacher_msg1);
				holder.tv_teacher_msg2 = (TextView) convertView.findViewById(R.id.tv_teacher_msg2);
				holder.tv_teacher_msg3 = (TextView) convertView.findViewById(R.id.tv_teacher_msg3);
				holder.Im__teacher_msg1 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg1);
				holder.Im__teacher_msg2 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg2);
				holder.Im__teacher_msg3 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg3);
				holder.tv_baidu_fenqi_gone = (TextView) convertView.findViewById(R.id.tv_baidu_fenqi_gone);
				holder.tv_baidu_fenqi = (TextView) convertView.findViewById(R.id.tv_baidu_fenqi);
				holder.package_lebel = (ColorTextView) convertView.findViewById(R.id.package_lebel);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AllLiveVodInfo allLiveVodInfo = mAllLiveList.get(position);
			// The three teacher slots fill from the front. With two teachers, slots one and two
			// show and slot three is hidden; any teachers after the third are not shown.
			if (allLiveVodInfo.getTeacheMsgInfoList().size() == 0) {
				holder.lin_teacher_msg1.setVisibility(View.GONE);
				holder.lin_teacher_msg2.setVisibility(View.GONE);
				holder.lin_teacher_msg3.setVisibility(View.GONE);
			} else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 1) {
				holder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				holder.lin_teacher_msg2.setVisibility(View.GONE);
				holder.lin_teacher_msg3.setVisibility(View.GONE);
				holder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), holder.Im__teacher_msg1);
			} else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 2) {
				holder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				holder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				holder.lin_teacher_msg3.setVisibility(View.GONE);
				holder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), holder.Im__teacher_msg1);
				holder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), holder.Im__teacher_msg2);
			} else if (allLiveVodInfo.getTeacheMsgInfoList().size() >= 3) {
				holder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				holder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				holder.lin_teacher_msg3.setVisibility(View.VISIBLE);
				holder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());

				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), holder.Im__teacher_msg1);
				holder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), holder.Im__teacher_msg2);
				holder.tv_teacher_msg3.setText(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherName());
				ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherUrl(), holder.Im__teacher_msg3);
			}

			// The label is cleared as well as hidden for non-package rows, so a recycled row does
			// not keep a previous package name.
			if(allLiveVodInfo.isTaoCan == 1){
				holder.package_lebel.setText(allLiveVodInfo.TaoCanName);
				holder.package_lebel.setVisibility(View.VISIBLE);
			}else{
				holder.package_lebel.setText("");
				holder.package_lebel.setVisibility(View.GONE);
			}

			holder.liveVodName.init(getActivity());
			holder.liveVodName.setText(allLiveVodInfo.CourseNameExt);

			// Package rows show only "begin - end", while other rows append the quantity, as in
			// "begin - end (quantity)".
			if(allLiveVodInfo.isTaoCan == 1){ 
				holder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr() + " - "
						+ allLiveVodInfo.getEndCourseDateStr());
			}else{ 
				holder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr() + " - "
						+ allLiveVodInfo.getEndCourseDateStr() + " ("
						+ allLiveVodInfo.getCourseQuantityStr() + ")");
			}
			 
			
			// BuyInfoColor is rendered as HTML. For packages it is shown only when
			// IsShowCollectBuyCount is 1, and otherwise the text is cleared.
			if(allLiveVodInfo.isTaoCan == 1){
				if (allLiveVodInfo.IsShowCollectBuyCount == 1) {
					holder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
				} else {
					holder.liveVodNumber.setText("");
				} 
			}else{
				holder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
			}
			

			// With installments, both price views get the per-period amount and both period labels
			// get the count. For example, PeriodMoney 99.0 and MaxPeriod 12 give "99" and "X12期".
			// Otherwise both views show the full course price. Filling both lets either price
			// layout below be shown.
			if (allLiveVodInfo.supportBaidu == 1) {
				holder.liveVodPriceGone.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
				holder.liveVodPrice.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
				holder.tv_baidu_fenqi_gone.setText("X" + allLiveVodInfo.MaxPeriod + "期");
				holder.tv_baidu_fenqi.setText("X" + allLiveVodInfo.MaxPeriod + "期");
			} else {
				holder.liveVodPriceGone.setText(allLiveVodInfo.getCoursePrice());
				holder.liveVodPrice.setText(allLiveVodInfo.getCoursePrice());
			}

			holder.liveVodPriceState.setText(allLiveVodInfo.getSaleInfo());
			holder.live_vod_price_state_fenqi.setText(allLiveVodInfo.getSaleInfo());

			// A non-empty SaleInfo combined with a BuyState other than 1 switches to the alternate
			// price layout. There the installment flag picks which sale text view is shown and
			// whether the period count appears. Otherwise the regular layout is used, with the
			// period count only for installment courses.
			if (!allLiveVodInfo.getSaleInfo().equals("") && allLiveVodInfo.getBuyState() != 1) {
				holder.Lin_live_vod_price_gone.setVisibility(View.VISIBLE);
				if (allLiveVodInfo.supportBaidu == 1) {
					holder.live_vod_price_state_fenqi.setVisibility(View.VISIBLE);
					holder.liveVodPriceState.setVisibility(View.GONE);
					holder.tv_baidu_fenqi_gone.setVisibility(View.VISIBLE);
				} else {
					holder.liveVodPriceState.setVisibility(View.VISIBLE);
					holder.live_vod_price_state_fenqi.setVisibility(View.GONE);
					holder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
				}

				holder.Lin_live_vod_price.setVisibility(View.GONE);

			} else {
				holder.Lin_live_vod_price_gone.setVisibility(View.GONE);
				holder.liveVodPriceState.setVisibility(View.GONE);
				holder.live_vod_price_state_fenqi.setVisibility(View.GONE);
				holder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
				holder.Lin_live_vod_price.setVisibility(View.VISIBLE);
				if (allLiveVodInfo.supportBaidu == 1) {
					holder.tv_baidu_fenqi.setVisibility(View.VISIBLE);
				} else {
					holder.tv_baidu_fenqi.setVisibility(View.GONE);
				}

			}

			holder.reMain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The tap goes through TouristManager.onClick, which decides whether the
					// callback runs. The callback passes the whole item as a Serializable under
					// "AllLiveVodInfo": to the package list for packages, or to the course detail
					// screen otherwise.
					TouristManager.onClick(getActivity(),2, 8, false, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							if(allLiveVodInfo.isTaoCan == 1){
								Intent intent = new Intent();
								intent.setClass(getActivity(), AllLivePackageListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}else{
								Intent intent = new Intent();
								intent.setClass(getActivity(), LiveCourseDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					},1);
					// Reports the click to the Sensors Data auto-track helper after the
					// TouristManager call returns.
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);

				}
			});
			return convertView;
		}

	}

	/**
	 * Drops the fraction when it is below 0.01: 199.0f gives "199" and 12.004f gives "12", while
	 * 33.5f keeps its float text "33.5".
	 */
	private String getFormatMoney(float lPrice) {
		String tempMoney = "" + lPrice;
		int llFen = (int) lPrice;// integer part
		if ((lPrice - llFen) < 0.01) {// no fractional part worth showing
			tempMoney = llFen + "";
		}
		return tempMoney;
	}

	/**
	 * Holds a row's looked-up views, stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ExamTextView liveVodName;
		TextView tv_course_time;
		TextView liveVodNumber;
		ImageView live_vod_recomend;
		TextView liveVodPrice, liveVodPriceGone;
		LinearLayout Lin_live_vod_price, Lin_live_vod_price_gone;
		TextView liveVodPriceState, live_vod_price_state_fenqi;
		TextView tv_teacher_msg1, tv_teacher_msg2, tv_teacher_msg3;
		CircleImageView Im__teacher_msg1, Im__teacher_msg2, Im__teacher_msg3;
		LinearLayout lin_teacher_msgs, lin_teacher_msg1, lin_teacher_msg2, lin_teacher_msg3;
		RelativeLayout reMain;
		TextView tv_baidu_fenqi_gone,tv_baidu_fenqi;
		ColorTextView package_lebel;

	}

	/**
	 * Lets other code redraw the rows without reloading. It does nothing until initView has
	 * created the adapter.
	 */
	public void notfiyData() {
		if (mAllLiveAdapter != null) {
			mAllLiveAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Treats each image source as an integer drawable resource id. Bounds are set to the intrinsic
	 * size because a Drawable without bounds draws nothing, and a non-numeric source makes
	 * parseInt throw NumberFormatException.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			// 根据id从资源文件中获取图片对象
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

}
