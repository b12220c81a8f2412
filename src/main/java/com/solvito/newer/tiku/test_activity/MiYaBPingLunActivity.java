/*
 * Shows a paged list of evaluations, fetched on background threads and handed to the main thread.
 * initView sets up the adapter and starts the first-page download. Each download task parses the
 * JSON, filters the entries and posts the list to mTongGuanHandler, which appends it to
 * mEvaluationInfoLists and refreshes the adapter. Stopping a scroll on the last row requests the
 * next page unless one is already in flight. The tasks and the handler share page, listLength,
 * isFirst and isLoading.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.EvaluationInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiYaBPingLunActivity extends BaseFragmentActivity {
	private TextView btn;
	private ListView listview;
	private TG2PingLunAdapter mEvaluationmAdapter;
	private ArrayList<EvaluationInfo> mEvaluationInfoLists = new ArrayList<>();
	private int page = 0;
	private View footerView;
	private int listLength;
	private boolean isFirst = false;
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the tag is already set when the base class's onCreate
		// runs.
		setTag(7);
		super.onCreate(savedInstanceState);
		setTitle("已购评价");
		setContentLayout(R.layout.activity_miya_b_pingjia);
		initView();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		// The adapter reads mEvaluationInfoLists directly, so rows appear only after the handler
		// appends to that list and calls notifyDataSetChanged.
		mEvaluationmAdapter = new TG2PingLunAdapter ();
		listview.setAdapter(mEvaluationmAdapter);
		
		btn = (TextView) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once a footer is added, the ListView wraps the adapter and getCount includes the
				// footer, so this compares against the footer row.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&
						view.getLastVisiblePosition()==view.getCount()-1){
					// listLength is the size of the last raw "Data" array, counted before star
					// filtering; fewer than 10 rows means a short page, treated as the end of the
					// list. For example, a page of 7 shows "暂无更多".
					if(listLength<10){
						// The first-page task sets isFirst to true, so a short first page adds no
						// footer. Starting a more-page load clears it, so a later short page does
						// get "暂无更多".
						if(!isFirst){
							addFooterView("暂无更多");
						}
					}else if(!isLoading){
						// Set before the task starts and cleared by the handler on SUCCESS2 or
						// FAILED, so only one more-page request runs at a time.
						isLoading = true;
						isFirst = false;
						addFooterView("加载中");
						Utils.executeTask(new GetTongGuanBiShuaEvaluationList2());
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The first page is requested once, here; later pages come only from scrolling.
		Utils.executeTask(new GetTongGuanBiShuaEvaluationList());
	}

	/**
	 * Replaces any existing footer with a newly inflated one, so the list never shows more than
	 * one footer.
	 */
	private void addFooterView(String str){
		if(footerView!=null){
			listview.removeFooterView(footerView);
		}
		footerView = LayoutInflater.from(this).inflate(R.layout.ziliao_footer_view, null);
		TextView tv = (TextView) footerView.findViewById(R.id.tv);
		tv.setText(str);
		listview.addFooterView(footerView);
	}
	
	
	/**
	 * Created by the no-argument Handler constructor on the thread that builds the activity, so
	 * handleMessage runs on the main thread and list changes stay there.
	 */
	private Handler mTongGuanHandler = new Handler() {

		 @Override
		 public void handleMessage(Message msg) {
		 super.handleMessage(msg);

		 switch (msg.what) {
		case SUCCESS:
			mEvaluationInfoLists.addAll((ArrayList<EvaluationInfo>) msg.obj);
			// The first page used index 0, so the next request asks for index 1.
			page = 1;
			mEvaluationmAdapter.notifyDataSetChanged();
			break;
		case SUCCESS2:
			mEvaluationInfoLists.addAll((ArrayList<EvaluationInfo>) msg.obj);
			mEvaluationmAdapter.notifyDataSetChanged();
			// Moves to the next page index after each successful load, e.g. 1 becomes 2 once the
			// second page arrives.
			page++;
			isLoading = false;
			break;
		case FAILED:
			// The footer keeps its text, but because isLoading is false, another idle scroll at
			// the bottom retries the request.
			isLoading = false;
			break;
		}
		 }
		 };
	
	/**
	 * Message codes the download tasks send to mTongGuanHandler.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private static final int SUCCESS2 = 3;
	private static final int FAILED2 = 4;
	/**
	 * 评论列表（第一页）
	 */
	class GetTongGuanBiShuaEvaluationList implements Runnable{

		@Override
		public void run() {
				// getString fills the URL resource with subjectParentId, page index 0 and page
				// size 10.
				String url = getString(R.string.url_miyaqiangfen_GetMiYaQiangFenEvaluationList,ExamApplication.subjectParentId+"",0+"",10+"");
				ArrayList<EvaluationInfo> items = new ArrayList<>();
				
				try {
					HttpDownload httpdown = new HttpDownload(url);
					String content = httpdown.getContent();
					JSONObject jsonObject = new JSONObject(content);
					// Any MsgCode other than 1 is reported as FAILED.
					int result = jsonObject.optInt("MsgCode");
					if (result == 1) {
						JSONArray jsonArray = jsonObject.optJSONArray("Data");
						// Stored before filtering, so the scroll listener sees how many rows the
						// server sent, not how many are kept.
						listLength = jsonArray.length();
						for (int i = 0; i < jsonArray.length(); i++) {
							EvaluationInfo info = new EvaluationInfo();
							JSONObject jsonobject = jsonArray.optJSONObject(i);
							info.EvaluationId = jsonobject.optInt("EvaluationId");
							info.UserName = jsonobject.optString("UserName");
							info.UserId = jsonobject.optInt("UserId");
							info.Stars = jsonobject.optDouble("Stars");
							info.Content = jsonobject.optString("Content");
							info.CreateDate = jsonobject.optString("CreateDate");
							info.PicUrl = jsonobject.optString("PicUrl");
							// Keeps reviews rated above 3, and lower-rated ones only when written
							// by the current account. For example, a 3.0 from another user is
							// dropped, while a 2.5 from the current user is kept.
							if(info.Stars>3){
								items.add(info);
							}else{
								if(info.UserId==ExamApplication.getAccountInfo().userId){
									items.add(info);
								}
							}
						}
						// Set only after a successful first page.
						isFirst = true;
						mTongGuanHandler.obtainMessage(SUCCESS, items).sendToTarget();
					}else{
						mTongGuanHandler.sendEmptyMessage(FAILED);
					}
					
				} catch (Exception e) {
					// Any exception, including a NullPointerException when "Data" is missing and
					// optJSONArray returns null, is reported as FAILED.
					mTongGuanHandler.sendEmptyMessage(FAILED);
					e.printStackTrace();
				}
		}
		
	}
	
	/**
	 * 评论列表（加载更多）
	 */
	class GetTongGuanBiShuaEvaluationList2 implements Runnable{

		@Override
		public void run() {
				// Same request as the first page, except the page index comes from the page field
				// that the handler advances.
				String url = getString(R.string.url_miyaqiangfen_GetMiYaQiangFenEvaluationList,ExamApplication.subjectParentId+"",page+"",10+"");
				ArrayList<EvaluationInfo> items = new ArrayList<>();
				
				try {
					HttpDownload httpdown = new HttpDownload(url);
					String content = httpdown.getContent();
					JSONObject jsonObject = new JSONObject(content);
					int result = jsonObject.optInt("MsgCode");
					if (result == 1) {
						JSONArray jsonArray = jsonObject.optJSONArray("Data");
						listLength = jsonArray.length();
						for (int i = 0; i < jsonArray.length(); i++) {
							EvaluationInfo info = new EvaluationInfo();
							JSONObject jsonobject = jsonArray.optJSONObject(i);
							info.EvaluationId = jsonobject.optInt("EvaluationId");
							info.UserName = jsonobject.optString("UserName");
							info.UserId = jsonobject.optInt("UserId");
							info.Stars = jsonobject.optDouble("Stars");
							info.Content = jsonobject.optString("Content");
							info.CreateDate = jsonobject.optString("CreateDate");
							info.PicUrl = jsonobject.optString("PicUrl");
							
							if(info.Stars>3){
								items.add(info);
							}else{
								if(info.UserId==ExamApplication.getAccountInfo().userId){
									items.add(info);
								}
							}
						}
						// SUCCESS2 makes the handler append the items, increment page and clear
						// isLoading.
						mTongGuanHandler.obtainMessage(SUCCESS2, items).sendToTarget();
					}else{
						mTongGuanHandler.sendEmptyMessage(FAILED);
					}
					
				} catch (Exception e) {
					mTongGuanHandler.sendEmptyMessage(FAILED);
					e.printStackTrace();
				}
		}
		
	}
	
	
	class TG2PingLunAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mEvaluationInfoLists.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mEvaluationInfoLists.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The row views are looked up once per inflated row and cached in a ViewHolder stored
			// as the view's tag.
			if(convertView==null){
				holder =new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_tg2_pinglun_list, null);
				
				holder.line = convertView.findViewById(R.id.line); 
				holder.head_space = convertView.findViewById(R.id.head_space);
				holder.head_icon= (CircleImageView) convertView.findViewById(R.id.head_icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			EvaluationInfo pl_info = mEvaluationInfoLists.get(position);
			// Hides the divider on the first row only.
			if(position==0){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.head_space.setVisibility(View.VISIBLE);
			ExamApplication.imageLoader.displayImage(pl_info.PicUrl, holder.head_icon, Utils.optionshead);
			
			
			// Shows "匿名用户" when the name is null or empty.
			if(TextUtils.isEmpty(pl_info.UserName)){
				holder.name.setText("匿名用户");
			}else{
				holder.name.setText(pl_info.UserName);
			}
			holder.info.setText(pl_info.Content);
			Double lf = pl_info.Stars;
			// intValue truncates the rating, so 4.5 stars shows as 4.
			holder.rating_bar.setRating(lf.intValue());
			// CreateDate has no zone part, so it is parsed in the device's default time zone. If
			// parsing fails, date stays null and the time view is not set for this row.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			Date date =null;
			try {
				date = sdf.parse(pl_info.CreateDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(date!=null){
				long k = date.getTime();
				String tv = "";
				// Elapsed-time ladder. For example, 90 minutes is 5,400,000 ms: that is not under
				// one hour, but is under 24 hours, so it shows 5400000/1000/60/60 = 1, giving
				// "1小时前". From 24 to 48 hours shows "1天前", and older items show yyyy-MM-dd.
				if ((System.currentTimeMillis() - k)<1000 * 60) {//1分钟内
					tv = "刚刚";
					holder.time.setText(tv);
				}else if(System.currentTimeMillis() - k<1000 * 60 * 60){//1小时内
					tv = (System.currentTimeMillis() - k)/1000/60+"分钟前";
					holder.time.setText(tv);
				}else if(System.currentTimeMillis() - k<1000 * 60 * 60 * 24){//24小时内
					tv = (System.currentTimeMillis() - k)/1000/60/60+"小时前";
					holder.time.setText(tv);
				}else if(System.currentTimeMillis() - k<1000 * 60 * 60 * 24 * 2){//2天内
					tv = 1+"天前";
					holder.time.setText(tv);
				}else{
					tv = sdf2.format(date);
					holder.time.setText(tv);
				}
			}
			return convertView;
		}
		
		class ViewHolder{
			View line,head_space;
			CircleImageView head_icon; 
			TextView name,info, time;
			RatingBar rating_bar; 
			
		}
	}

}
