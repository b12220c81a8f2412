/*
 * Shows a course's evaluations: a header with average star ratings and a pull-to-refresh list of
 * individual comments. Once the fragment first becomes visible, it finds its views, attaches the
 * adapter, starts a fetch through Utils.executeTask and adds the header. EvaluationListRunnable
 * downloads one page of JSON and writes the averages and pager fields into this fragment. It then
 * posts a message to mHandler, which replaces or appends the list, sets which pull directions are
 * allowed and redraws the header. onCreateView must run before onFirstUserVisible, and the course
 * id should be set through initChapterCourseId before the first fetch.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.ChapterPingjiaAcitvity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.PlayCommentInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingjiaFragment extends BaseFragment implements View.OnClickListener{

	private Button btnPingjiaAssess;
	private MyPullToRefreshListView mPullToRefreshListView;
	private PageModelInfo mPageModelInfo;
	private LayoutInflater inflater;
	private String mCurrentCorserId;
	private List<PlayCommentInfo> mPlayCommentInfoList;
	private PlayCommentAdapter mPlayCommentAdapter;
	private ListView mListView;
	private TextView mPingjiaCommentScroe;// 课程总评分
	private TextView mTvCommentNumber;// 评论人数
	private RatingBar mRatingCommentResult;// 课程评论总星级
	private RatingBar mRatingZyNengliResult;// 专业能力总星级
	private RatingBar mRatingKtFengCaiResult;// 课堂风采总星级
	private RatingBar mRatingZlTiGongResult;// 资料提供总星级
	private float AvgInformationStar;// 资料提供
	private float AvgStyleStar;// 课程风采
	private float AvgProfessionalStar;// 专业能力
	private float AvgEvaluationStar;// 评价总分
	private int EvaluationCount;// 评价次数
	private TextView mTvKtFengCaiScore;
	private TextView mTvZyNengliScore;
	private TextView mTvZlTiGongScore;
	private TextView mTvKtFengCaiDip;
	private TextView mTvZyNengliDip;
	private TextView mTvZlTiGongDip;
	private View view;
	/**
	 * Values of Message.what passed from EvaluationListRunnable to mHandler: first page loaded,
	 * next page loaded, or failure.
	 */
	private final int SUCCESS = 17;
	private final int SuCCESS_Next = 34;
	private final int Erro = 546;

	/**
	 * initView must come first because initAdapter and initHeadView use mPullToRefreshListView.
	 * The fetch result comes back through mHandler, so the header views exist by the time it is
	 * shown.
	 */
	@Override
	public void onFirstUserVisible() {
		// 初始化控件
		initView();
		// 初始化adapter
		initAdapter();
		
		initData();
		initHeadView();
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down starts over with a fresh PageModelInfo and requests its starting
				// index, so the handler replaces the list.
				mPageModelInfo = new PageModelInfo();
				Utils.executeTask(new EvaluationListRunnable(false, mPageModelInfo.getCurrentPageIndex(), mCurrentCorserId));
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up asks for the page after the one the last response reported; for example,
				// if the last PageIndex was 2, this requests 3 and the handler appends the result.
				Utils.executeTask(new EvaluationListRunnable(true,  mPageModelInfo.getCurrentPageIndex() + 1 , mCurrentCorserId));
				
			}
		});
	}
	
	
	private void initView() {
		btnPingjiaAssess = (Button) view.findViewById(R.id.btn_pingjia_assess);
		mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);
		btnPingjiaAssess.setOnClickListener(this);
	}

	
	private void initAdapter() {
		mPlayCommentInfoList = new ArrayList<PlayCommentInfo>();
		mPlayCommentAdapter = new PlayCommentAdapter();
		mPullToRefreshListView.setAdapter(mPlayCommentAdapter);

	}

	private void initHeadView() {
		mListView = mPullToRefreshListView.getRefreshableView();
		// The header is inflated with the inflater saved in onCreateView and added above the
		// comment rows.
		View inflate = inflater.inflate(R.layout.new_item_pingjia_ringbar_head, null);
		mListView.addHeaderView(inflate);
		//初始化控件
		mPingjiaCommentScroe = (TextView) inflate.findViewById(R.id.pingjia_comment_scroe);
		mTvCommentNumber = (TextView) inflate.findViewById(R.id.tv_comment_number);
		mRatingCommentResult = (RatingBar) inflate.findViewById(R.id.rating_comment_result);
		mRatingZyNengliResult = (RatingBar) inflate.findViewById(R.id.rating_zyNengli_result);
		mRatingKtFengCaiResult = (RatingBar) inflate.findViewById(R.id.rating_ktFengCai_result);
		mRatingZlTiGongResult = (RatingBar) inflate.findViewById(R.id.rating_zlTiGong_result);
		mTvZyNengliScore = (TextView) inflate.findViewById(R.id.tv_zyNengli_score);
		mTvZyNengliDip = (TextView) inflate.findViewById(R.id.tv_zyNengli_dip);
		mTvKtFengCaiScore = (TextView) inflate.findViewById(R.id.tv_ktFengCai_score);
		mTvKtFengCaiDip = (TextView) inflate.findViewById(R.id.tv_ktFengCai_dip);
		mTvZlTiGongScore = (TextView) inflate.findViewById(R.id.tv_zlTiGong_score);
		mTvZlTiGongDip = (TextView) inflate.findViewById(R.id.tv_zlTiGong_dip);
	}
	
	
	/**
	 * Copies the averages parsed by the last successful fetch into the header. For example, with
	 * AvgProfessionalStar 4.5 the bar shows 4.5 stars and the text "4.5分", but the label uses
	 * (int) 4.5 = 4, so it reads "推荐"; the cast truncates, so 4.9 also gives 4.
	 */
	protected void reFreshHeadView() {
		mPingjiaCommentScroe.setText("" + AvgEvaluationStar);
		
		mRatingCommentResult.setRating(AvgEvaluationStar);
		mRatingZyNengliResult.setRating(AvgProfessionalStar);
		mRatingKtFengCaiResult.setRating(AvgStyleStar);
		mRatingZlTiGongResult.setRating(AvgInformationStar);
		
		mTvCommentNumber.setText("共" + EvaluationCount + "次");
		
		mTvZyNengliScore.setText(AvgProfessionalStar + "分");
		mTvKtFengCaiScore.setText(AvgStyleStar + "分");
		mTvZlTiGongScore.setText(AvgInformationStar + "分");
		
		mTvZyNengliDip.setText(getTextDip((int) AvgProfessionalStar));
		mTvKtFengCaiDip.setText(getTextDip((int) AvgStyleStar));
		mTvZlTiGongDip.setText(getTextDip((int) AvgInformationStar));
	}

	
	
	
	/**
	 * Shows the loading state, resets paging and requests the first page; it is also reused for
	 * retry and after a new evaluation is submitted.
	 */
	private void initData() {
		showHideLoading(true);
		mPageModelInfo = new PageModelInfo();
		Utils.executeTask(new EvaluationListRunnable(false, mPageModelInfo.getCurrentPageIndex(), mCurrentCorserId));
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater is kept because initHeadView and the adapter's getView inflate with it
		// later.
		this.inflater = inflater;
		view = inflater.inflate(R.layout.new_fragment_pingjia, null);
		setContentView(view);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// TouristManager decides whether the user may go on; if so, the evaluation screen opens
		// with the course id under request code 273, which onActivityResult checks.
		case R.id.btn_pingjia_assess://我要评价
			TouristManager.onClick(getActivity(), 1, 5, true, "登录/注册即可发表评价。", new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChapterPingjiaAcitvity.class);
					intent.putExtra("ChapterCourseId", mCurrentCorserId);
					startActivityForResult(intent, 273);
                }
            }, Activity.RESULT_OK);
			break;

		default:
			break;
		}
		// Runs after the switch, so every click on this listener is reported, not only the
		// evaluate button.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Fetches one page of evaluations plus the course averages; NextEvaluation decides whether the
	 * handler appends the page or replaces the list.
	 */
	class EvaluationListRunnable implements Runnable {

		int pageIndex;
		String CorserId;
		boolean NextEvaluation;

		/** @param NextEvaluation true时加载下一页评价，false时重新加载第一页
		 	@param pageIndex 页码
		 	@param CorserId  课程ID
		 */
		public EvaluationListRunnable(boolean NextEvaluation, int pageIndex, String CorserId) {
			this.NextEvaluation = NextEvaluation;
			this.pageIndex = pageIndex;
			this.CorserId = CorserId;
		}

		@Override
		public void run() {
			// getString in getEnvaluationUrl needs the fragment to be attached, so a detached
			// fragment returns without fetching or posting anything.
			if(!isAdded())
				return;
			String urlEnvaluation = getEnvaluationUrl();//评价列表url地址
			Log.v("PingjiaFragment", "urlEnvaluation = " + urlEnvaluation);
			try {
				HttpDownload httpUtil = new HttpDownload(urlEnvaluation);
				String content = httpUtil.getContent();//得到json
				Log.v("PingjiaFragment", "content = " + content);
				JSONObject json = new JSONObject(content);
				// Only MsgCode 1 counts as success; any other code, or a missing key (optInt gives
				// 0), posts Erro.
				if (json.optInt("MsgCode") == 1) {// 获取评价列表及评价次数及评价星级和分数成功
					List<PlayCommentInfo> tempList = new ArrayList<>();// 临时list，保存评论列表
					JSONArray arr = json.getJSONArray("EvaluationList");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item = arr.getJSONObject(i);
						PlayCommentInfo commentInfo = new PlayCommentInfo();
						commentInfo.setCommentContent(item.optString("EvaluationContent"));
						commentInfo.setCommentData(item.optString("DateCreateStr"));
						commentInfo.setUserheadURL(item.optString("PicUrl"));
						commentInfo.setUsername(item.optString("NickName"));
						tempList.add(commentInfo);
					}
					Message msg = new Message();
					msg.obj = tempList;
					// The message code is chosen here, but the message is sent only after the
					// averages and pager have been parsed.
					if(NextEvaluation){
						msg.what = SuCCESS_Next;
					}else{
						msg.what = SUCCESS;
					}
					
					//解析平均星级部分
					JSONObject courseData = json.getJSONObject("AvgEvaluation");
					// These fields are written on the fetching thread and read by reFreshHeadView.
					// A missing average makes optDouble return NaN, which getTextDip receives as
					// (int) NaN = 0.
					EvaluationCount = courseData.optInt("EvaluationCount");//评价次数
					AvgEvaluationStar = (float) courseData.optDouble("AvgEvaluationStar");// 评论平均星级
					AvgProfessionalStar = (float) courseData.optDouble("AvgProfessionalStar");// 专业能力平均星级
					AvgStyleStar = (float) courseData.optDouble("AvgStyleStar");// 课程风采平均星级
					AvgInformationStar = (float) courseData.optDouble("AvgInformationStar");// 资料提供平均星级
					
					// getJSONObject throws if "Pager" or "AvgEvaluation" is absent, so the catch
					// below posts Erro instead of the list message.
					JSONObject pager = json.getJSONObject("Pager");
					// The page index is stored before the message is sent, so the next pull-up
					// adds 1 to the page this response reported.
					mPageModelInfo.setCurrentPageIndex(pager.optInt("PageIndex"));
					mPageModelInfo.setPageCount(pager.optInt("PageCount"));
					mHandler.sendMessage(msg);
				} else {// 获取失败
					mHandler.sendEmptyMessage(Erro);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Erro);
			}
		}

		
		/**
		 * Fills the string-resource template with the page index first and the course id second.
		 */
		private String getEnvaluationUrl() {
			String url = getString(R.string.url_chapterCourse_getEvaluationList);
			return String.format(url, pageIndex, CorserId);
		}
	}
	
	/**
	 * Created with no Looper argument, so handleMessage runs on the thread that built the
	 * fragment; that is where the list and views are changed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				showHideLoading(false);
				mPullToRefreshListView.onRefreshComplete();
				
				List<PlayCommentInfo> tempList = (List<PlayCommentInfo>) msg.obj;
				// An empty first page shows the clickable empty state only when the server
				// reported zero evaluations. Otherwise only the content view is shown, with the
				// header and no rows.
				if (tempList == null || tempList.size() == 0) {
					if (EvaluationCount == 0) {
						String message = "暂无任何评价  ,<font color=" + getResources().getString(R.string.new_bg) + ">我要评价</font>";
						showHideEmpty(true, message, new OnFragmentClick() {
							@Override
							public void onClick() {
								TouristManager.onClick(getActivity(), 1, 5, true, "登录/注册即可发表评价。", new TouristManager.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), ChapterPingjiaAcitvity.class);
                                        intent.putExtra("ChapterCourseId", mCurrentCorserId);
                                        startActivityForResult(intent, 273);
                                    }
                                }, Activity.RESULT_OK);
							}
						});
					}else{
						showContentView(true);
						showHideEmpty(false);
					}
				} else {
					// A first-page load replaces the old rows, so a refresh never duplicates
					// comments.
					mPlayCommentInfoList.clear();
					mPlayCommentInfoList.addAll(tempList);
					showContentView(true);
					showHideEmpty(false);
				}
				
				// Pull-up is disabled once the loaded rows reach the total that mPageModelInfo
				// reports, and re-enabled otherwise.
				if (mPlayCommentInfoList.size() >= mPageModelInfo.getTotalSum()) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// The header is redrawn only on a first-page load, since appending a page does not
				// change the displayed averages.
				reFreshHeadView();
				mPlayCommentAdapter.notifyDataSetChanged();
				break;
				
			// A next-page load appends to the existing rows; a null list adds nothing, but the
			// refresh indicator is still stopped.
			case SuCCESS_Next:
				showHideLoading(false);
				mPullToRefreshListView.onRefreshComplete();
				
				List<PlayCommentInfo> tempList2 = (List<PlayCommentInfo>) msg.obj;
				if (tempList2 != null) {
					mPlayCommentInfoList.addAll(tempList2);
				}
				if (mPlayCommentInfoList.size() >= mPageModelInfo.getTotalSum()) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				
				mPlayCommentAdapter.notifyDataSetChanged();
				break;

			// The retry empty state appears only while the last known EvaluationCount is 0. If
			// earlier content was loaded, it stays on screen.
			case Erro:
				showHideLoading(false);
				mPullToRefreshListView.onRefreshComplete();
				if(EvaluationCount == 0){
					showHideEmpty(true, "", new OnFragmentClick(){

						@Override
						public void onClick() {
							// Retrying re-runs the whole first-page load, including the loading
							// indicator.
							initData();
						}
					});
				}
				break;

			}
		};
	};
	
	
	/**
	 * Only stores the id as a string; the fetch happens later in onFirstUserVisible.
	 */
	public void initChapterCourseId(int chaptercourseId) {
		Log.v("PingjiaFragment", "initChapterCourseId = " + chaptercourseId);
		mCurrentCorserId = chaptercourseId + "";
	}
	
	
	/**
	 * Reloads only after onFirstUserVisible has created the list. Before then, this call changes
	 * nothing, not even the stored id.
	 */
	public void loadData(int chaptercourseId){
		if(mPullToRefreshListView != null){
			mCurrentCorserId = chaptercourseId + "";
			initData();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a submitted evaluation returns RESULT_OK, the first page and averages are fetched
		// again so the new entry appears.
		if(requestCode == 273){
			if (resultCode == getActivity().RESULT_OK) {
				initData();
			}
		}
	}
	
	/**
	 * Reads mPlayCommentInfoList directly, so the list must be changed only in mHandler, followed
	 * by notifyDataSetChanged.
	 */
	class PlayCommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPlayCommentInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlayCommentInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder saved in the tag instead of searching for the
			// views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.new_adapter_paly_comment_item, null);
				//头像
				holder.imageHeader = (CircleImageView) convertView.findViewById(R.id.user_header);
				//姓名
				holder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
				//评论内容
				holder.tvCommentContent = (TextView) convertView.findViewById(R.id.comment_content);
				//评论日期
				holder.tvCommentData = (TextView) convertView.findViewById(R.id.comment_data);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			PlayCommentInfo playCommentInfo = mPlayCommentInfoList.get(position);
			//赋值
			holder.tvUserName.setText(playCommentInfo.getUsername());
			holder.tvCommentContent.setText(playCommentInfo.getCommentContent());
			holder.tvCommentData.setText(playCommentInfo.getCommentData());
			
			// The avatar is loaded through the shared image loader with Utils.optionshead.
			ExamApplication.imageLoader.displayImage(playCommentInfo.getUserheadURL(), holder.imageHeader,Utils.optionshead);
			
			return convertView;
		}
		
		
	}
	
	/**
	 * Maps a truncated average from 0 to 5 to a label, where 0 gives "评价"; any value outside that
	 * range returns an empty string.
	 */
	protected String getTextDip(int avgIndex){
		String text = "";
		switch (avgIndex) {
		case 1:
			text = "很差";
			break;
		case 2:
			text = "较差";
			break;
		case 3:
			text = "还行";
			break;
		case 4:
			text = "推荐";
			break;
		case 5:
			text = "力荐";
			break;
		case 0:
			text = "评价";
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * Holds a row's views so getView can find them again after the row is recycled.
	 */
	class ViewHolder{
		
		CircleImageView imageHeader;
		TextView tvUserName;
		TextView tvCommentContent;
		TextView tvCommentData;
			
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops messages still queued for mHandler so that results arriving late do not touch the
		// views of a destroyed fragment.
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}
	
	
}
