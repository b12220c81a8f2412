/*
 * Shows the account's own questions as a paged list that supports pull-to-refresh and loading more
 * on scroll. GetAllQuizRunnable runs in the background: it builds the page URL from the account's
 * user id and mPageIndex, downloads and parses the JSON, then posts a success or failure message
 * to mQuizHandler. The handler changes mQuizList on the UI thread and notifies the adapter. Page 1
 * replaces the list, a later page is appended, and a failed later page rolls mPageIndex back. The
 * parser also overwrites mPageIndex and mPageTotalCount from the server's Pager, and
 * onScrollStateChanged reads these to decide whether to ask for another page.
 */
package com.solvito.newer.tiku.participate_in;

import android.widget.Toast;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PersonalQuizInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalQuizActivity extends BaseActivity implements AbsListView.OnScrollListener{
	
	/**
	 * A value of 1 selects the replace path (CurrentSuccess/CurrentFailed) and any other value the
	 * append path; the parser also overwrites it with the server's PageIndex.
	 */
	private int mPageIndex = 1;//当前页号
	private int mCondition = 0;
	private SubjectListView mListView;
	private MyPersonalQuizAdapter mAdapter;
	private LayoutInflater mInflater;
	private List<PersonalQuizInfo>  mQuizList;
	/**
	 * Set in onScroll as firstVisibleItem + visibleItemCount, so it counts header and footer
	 * positions as well as rows.
	 */
	private int mLastItem;//最后一个索引
	private View mFootView;//listview底 更多那部分的view，还来设置隐藏
	private LinearLayout mEmptyLayout;
	/**
	 * Stays 0 until a page has been parsed, so the check mPageIndex < mPageTotalCount blocks
	 * loading more until then.
	 */
	private int mPageTotalCount = 0;//试题总页数
	private Context mContext;

	/**
	 * Remembers the row whose buy button was tapped, so onActivityResult can match rows against
	 * its exam site and subject.
	 */
	protected PersonalQuizInfo currentPersonalQuizInfo;
	/**
	 * Message codes that tell a first-page result (Current) from an appended-page result (Next).
	 */
	private final int CurrentSuccess = 0x11;
	private final int CurrentFailed = 0x22;
	private final int NextSuccess = 0x33;
	private final int NextFailed = 0x44;
	private int mFirstItem;
	private TextView mEmptyDip;
	/**
	 * Blocks a second load-more request while one is running; refreshLoadMoreList sets it, and
	 * only NextSuccess or NextFailed clear it.
	 */
	private boolean mLoadingMore = false;
	
	/**
	 * The Handler is created while the activity is constructed on the main thread and binds to
	 * that looper, so every change to mQuizList made through it runs on the UI thread.
	 */
	private Handler mQuizHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CurrentSuccess:
					mListView.onRefreshComplete();
					// A first-page result replaces everything shown, which is what a
					// pull-to-refresh needs.
					mQuizList.clear();
					mQuizList.addAll((List<PersonalQuizInfo>) msg.obj);
					
					mAdapter.notifyDataSetChanged();
					
					if(mQuizList.size() == 0){
						mEmptyLayout.setVisibility(View.VISIBLE);
					}
					break;
				case NextSuccess:	
					mFootView.setVisibility(View.GONE);
					mLoadingMore = false;
					mQuizList.addAll((List<PersonalQuizInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
					break;
				case CurrentFailed:
					mListView.onRefreshComplete();					
					//默认错误提示图片
					mEmptyLayout.setVisibility(View.VISIBLE);
					MyToast.show(mContext, "数据加载失败", Toast.LENGTH_LONG);
					break;
				case NextFailed:
					mFootView.setVisibility(View.GONE);
					// Undoes the increment from refreshLoadMoreList, so the next scroll to the
					// bottom asks for the same page again.
					mPageIndex--;
					mLoadingMore = false;
					MyToast.show(mContext, "数据加载失败", Toast.LENGTH_LONG);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The order matters: initView adds the footer inflated by findViewById, and initData needs
		// the adapter from initView.
		setContentLayout(R.layout.new_activity_quiz_list);	
		findViewById();
		initView();
		initListener();
		initData();
	}
	
	private void initData(){	
		// Puts the list into its refreshing state; onRefreshComplete in the handler ends it on
		// either outcome.
		mListView.pullRefreshGoing();
		Utils.executeTask(new GetAllQuizRunnable());
	}
	
	private void findViewById(){
		mListView = (SubjectListView)findViewById(R.id.personal_quiz_list);
		mEmptyLayout = (LinearLayout) findViewById(R.id.personal_empty);
		// Inflated without a parent because initView attaches it to the list as a footer.
		mFootView = LayoutInflater.from(this).inflate(R.layout.load_more,null);
		mEmptyDip = ((TextView)findViewById(R.id.EmptyDip));
		mEmptyDip.setText("暂无提问");
	}
	
	private void initView(){
		setTitle(R.string.personal_my_quiz);
		mQuizList = new ArrayList<PersonalQuizInfo>();
		mInflater = this.getLayoutInflater();
		mListView.setOnScrollListener(this);
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(mFootView);
		mAdapter = new MyPersonalQuizAdapter();
		mQuizList = new ArrayList<PersonalQuizInfo>();
		mListView.setAdapter(mAdapter);	
	}
	
	private void initListener(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalQuizDetailActivity.class);
				// The code treats position 0 as a header, so row i of mQuizList sits at position
				// i+1. With 3 quizzes the footer is at position 4, and 4 > 3 returns without
				// opening anything.
				if (position > mQuizList.size()) {
					return;
				}
				intent.putExtra("AskId", mQuizList.get(position - 1).askId);
				intent.putExtra("UserId", mQuizList.get(position - 1).userId);
				intent.putExtra("Nick", mQuizList.get(position - 1).nick);
				intent.putExtra("askState", mQuizList.get(position - 1).askState);
				startActivity(intent);
				PersonalQuizActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	/**刷新下一页*/
	private void refreshLoadMoreList(){
			// The index is raised before the task starts so the URL asks for the next page.
			mPageIndex++;
			mLoadingMore = true;
			mFootView.setVisibility(View.VISIBLE);
			Utils.executeTask(new GetAllQuizRunnable());
	}
	
	class GetAllQuizRunnable implements Runnable{
		private String getQuizListURL(){
			// Fills the URL template from resources with the user id and the current page index.
			return String.format(getString(R.string.url_get_myquiz_list), ExamApplication.getAccountInfo().userId,mPageIndex);
		}
		
		public void run() {
			String strURI = getQuizListURL();
			// The failure code is chosen before the download because parserQuizList may rewrite
			// mPageIndex.
			int failedWhat = mPageIndex == 1 ? CurrentFailed : NextFailed;
			
			try {
				HttpDownload download = new HttpDownload(strURI);
				String pullString = download.getContent();
				List<PersonalQuizInfo> TempQuizList = parserQuizList(pullString);

				Message message = new Message();
				// Checked after parsing, so the choice follows the PageIndex the server returned
				// rather than the one requested.
				if(mPageIndex == 1){
					message.what = CurrentSuccess;
				}else{
					message.what = NextSuccess;
				}
				if(TempQuizList != null){
					message.obj = TempQuizList;
					mQuizHandler.sendMessage(message);
				}else{
					// A null result from the parser is reported as a failure of the page that
					// was being loaded.
					mQuizHandler.sendEmptyMessage(failedWhat);
				}
			} catch (Exception e) {	
				// Any exception while downloading or parsing also takes the failure path of
				// the page that was being loaded.
				mQuizHandler.sendEmptyMessage(failedWhat);
				// Reached for network errors and for runtime exceptions thrown inside the parser,
				// such as a null ImageList.
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Returns null for empty input, for a MsgCode other than "1" or for any JSONException, and
	 * otherwise a list that may be empty. As a side effect it updates the paging fields from the
	 * background thread.
	 */
	public List<PersonalQuizInfo> parserQuizList(String pullString){
		if(TextUtils.isEmpty(pullString)){
			return null;
		}
		
		try {
			JSONObject result = new JSONObject(pullString);
			String msgCode = result.optString("MsgCode");
			if(!"1".equals(msgCode)){
				return null;
			}
			JSONObject Pager = result.getJSONObject("Pager");
			
			//pageindex pagecount
			mPageIndex = Pager.optInt("PageIndex");
			mPageTotalCount = Pager.optInt("PageCount");
			
			JSONArray asks = result.getJSONArray("Asks");
			List<PersonalQuizInfo> currentQuizList = new ArrayList<PersonalQuizInfo>();
			int len = asks.length();
			for (int i = 0; i < len; i++) {
				JSONObject askObject = asks.getJSONObject(i);
				PersonalQuizInfo quizInfo = new PersonalQuizInfo();
				quizInfo.nick = askObject.optString("NickName");
				quizInfo.askId = askObject.optInt("AskId");
				quizInfo.questionId = askObject.optString("QuestionId");
				quizInfo.userId = askObject.optInt("UserId");				
				quizInfo.faceUrl = askObject.optString("Portrait");
				quizInfo.rewardScore = askObject.optInt("RewardScore");
				quizInfo.userScore = askObject.optInt("UserScore");
				quizInfo.userExpValueFormat = askObject.optString("UserExpValueFormat");
				quizInfo.askContent = askObject.optString("AskContent");
				quizInfo.askState = askObject.optInt("AskState");
				quizInfo.replyCount = askObject.optInt("ReplyCount");
				quizInfo.createDate = askObject.optString("CreateDate");
				quizInfo.createDateFormat = askObject.optString("CreateDateFormat");
				
				//imagelist
				JSONArray imageListArray = askObject.optJSONArray("ImageList");
				List<String> picList = new ArrayList<String>();
				int imageLen = imageListArray.length();
				for (int j = 0; j < imageLen; j++) {
					picList.add(imageListArray.optString(j));
				}
				quizInfo.imageList.addAll(picList);
				
				// getJSONObject throws when ChapterInfo is missing, which discards the whole page
				// and returns null.
				JSONObject chapterInfo = askObject.getJSONObject("ChapterInfo");
				quizInfo.IsToll = chapterInfo.optInt("IsToll");
				quizInfo.ExamSiteId = chapterInfo.optInt("ExamSiteId");
				quizInfo.SubjectId = chapterInfo.optInt("SubjectId");
				currentQuizList.add(quizInfo);
			}
			
			return currentQuizList;
		} catch (JSONException e) {
		}
		
		return null;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Header, rows and footer make size + 2 items. With 10 quizzes, a last visible sum of 12
		// gives 12 - 2 == 10, so the footer is in view. The check only runs once scrolling has
		// stopped.
		if (mLastItem - 2 == mQuizList.size() && scrollState == SCROLL_STATE_IDLE) {
				// On page 2 of 3 this loads page 3; on page 3 of 3 nothing more is requested.
				if(!mLoadingMore && mPageIndex < mPageTotalCount){ 
					refreshLoadMoreList();
				}
			}	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An exclusive end position, compared in onScrollStateChanged.
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}
	
	
	class ViewHolder {
		TextView mTime;
		TextView mContent;
		TextView mIsDone;
		TextView mResponseNum;
		TextView mDividerLine;
		RelativeLayout mLayout;
		ImageView mContentImage;
		LinearLayout mLinBuyService;
		Button mBtnBuyService;
	}
	
	class MyPersonalQuizAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mQuizList.size();
		}

		@Override
		public Object getItem(int position) {
			return mQuizList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are reused through the holder stored in the tag, so every field below is set
			// again on each bind to clear what a recycled row showed before.
			final PersonalQuizInfo personalQuizInfo = mQuizList.get(position);
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.view_personal_quiz_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mTime = (TextView)convertView.findViewById(R.id.tv_personal_quiz_time);
				viewHolder.mContent = (TextView)convertView.findViewById(R.id.tv_personal_quiz_content);
				viewHolder.mIsDone = (TextView)convertView.findViewById(R.id.tv_personal_quiz_isdone);
				viewHolder.mResponseNum = (TextView)convertView.findViewById(R.id.tv_personal_quiz_response_num);
				viewHolder.mDividerLine = (TextView)convertView.findViewById(R.id.tv_personal_quiz_line);
				viewHolder.mLayout = (RelativeLayout) convertView.findViewById(R.id.personal_quiz_item);
				viewHolder.mContentImage = (ImageView)convertView.findViewById(R.id.tv_personal_quiz_content_image);
				viewHolder.mLinBuyService = (LinearLayout)convertView.findViewById(R.id.lin_buy_service);
				viewHolder.mBtnBuyService = (Button) convertView.findViewById(R.id.btn_buy_service);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			viewHolder.mResponseNum.setText(mQuizList.get(position).replyCount + " 个回答");
			viewHolder.mTime.setText(mQuizList.get(position).createDateFormat);
			// optString returns an empty string for a missing key, so after parsing askContent is
			// not null.
			if("".equals(mQuizList.get(position).askContent.trim())){
				viewHolder.mContent.setVisibility(View.GONE);
			}else{
				viewHolder.mContent.setVisibility(View.VISIBLE);
				viewHolder.mContent.setText(mQuizList.get(position).askContent);
			}
			
			//0待回答 1已回答
			if(1 == mQuizList.get(position).askState){
				viewHolder.mIsDone.setText("已解决");
			}else{
				viewHolder.mIsDone.setText("待解决");
			}
			
			if(personalQuizInfo.imageList == null || personalQuizInfo.imageList.size() == 0){
				viewHolder.mContentImage.setVisibility(View.GONE);
			}else{
				viewHolder.mContentImage.setVisibility(View.VISIBLE);
				// An empty first URL skips loading, but the image view stays visible.
				if(!"".equals(mQuizList.get(position).imageList.get(0))){
					ExamApplication.getInstance();
					ExamApplication.imageLoader.displayImage(personalQuizInfo.imageList.get(0), viewHolder.mContentImage, Utils.options);
				}
			}
			
			// Any non-zero IsToll shows the buy-service row; onActivityResult sets it to 0 to hide
			// the row.
			if(personalQuizInfo.IsToll == 0){
				viewHolder.mLinBuyService.setVisibility(View.GONE);
			}else{
				viewHolder.mLinBuyService.setVisibility(View.VISIBLE);
			}
			
			
			viewHolder.mContentImage.setClickable(true);												
			// Listeners are set again on every bind so they capture this row's position and item
			// rather than those of the row the view was recycled from.
			viewHolder.mContentImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle pramBundle = new Bundle();
					pramBundle.putString("previewURL", mQuizList.get(position).imageList.get(0));
					IntentUtil.startPreviewPictureActivity(PersonalQuizActivity.this,pramBundle);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});			
			
			viewHolder.mBtnBuyService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalQuizActivity.this, SecurePayInfo2Activity.class);
					currentPersonalQuizInfo = personalQuizInfo;
					intent.putExtra("ExamSiteId", personalQuizInfo.ExamSiteId);
					intent.putExtra("subjectId", personalQuizInfo.SubjectId);
					// Request code 273 is the one onActivityResult checks for.
					startActivityForResult(intent, 273);
					PersonalQuizActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			
			return convertView;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every row with the same exam site and subject is cleared, not only the tapped one. If
		// two questions share site 5 and subject 9, a successful purchase from either hides the
		// buy row on both.
		if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
			for (int i = 0; i < mQuizList.size(); i++) {
				if ((mQuizList.get(i)).ExamSiteId == currentPersonalQuizInfo.ExamSiteId && (mQuizList.get(i)).SubjectId == currentPersonalQuizInfo.SubjectId) {
					mQuizList.get(i).IsToll = 0;
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
