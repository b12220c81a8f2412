/*
 * Shows the comments on a video-on-demand section as a pull-to-refresh list, with the user's own
 * comment in a header above it. The lifecycle sets it up in order: onCreateView inflates the
 * layout, onActivityCreated binds the views and listeners, onStart builds the list and adapter,
 * and onResume starts the first page load. Loads run as SectionEvaluationRunnable tasks through
 * Utils.executeTask and post their results to mHandler. The handler updates the shared mList, the
 * header and the pull mode. The runnable and the handler share mPageModelInfo and
 * mOwerSectionEvaluationInfo.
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
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播评论
 */
public class CommentVodFragment extends Fragment implements View.OnClickListener {
	private FragmentActivity mainActivity;
	
	private View re_evaluation_title;
	private View lin_evaluation_mine;
	private TextView evaluation_user_nick, evaluation_date, evaluation_content;
	private RatingBar rating_course_teacher;
	private ImageView im_evaluation_go;
	private TextView tv_live_no;
	
	private MyPullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Set by the runnable only when a response carries OwnEvaluation. While set, it is drawn in
	 * the header and one is taken off the server total when the handler decides whether more pages
	 * exist.
	 */
	private SectionEvaluationInfo mOwerSectionEvaluationInfo;
	
	private List<SectionEvaluationInfo> mList;
	private SectionEvaluationAdapter mSectionEvaluationAdapter;
	
	/**
	 * Paging state from the last response. Pull-up passes it back so the next request asks for the
	 * following page. A new instance is made on resume and on pull-down to start over.
	 */
	private PageModelInfo mPageModelInfo;
	
	private String mSectionid;
	private String mTeacherId;
	private View mainView;
	/**
	 * Message codes from the runnable to mHandler. A first-page load sends Success, a pull-up
	 * sends Success_Next, and any failure in either sends Failed. Failed_Next is not sent by the
	 * code shown.
	 */
	private final int Success = 0x111;  
    private final int Failed = 0x222;  
    private final int Success_Next = 0x333;  
    private final int Failed_Next = 0x444; 
	/**
	 * Receives every result posted by SectionEvaluationRunnable. It reads mList, the adapter and
	 * the views, so initData must have run before any message arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mPullToRefreshListView.onRefreshComplete();
				int totalSum;
				List<SectionEvaluationInfo> list = (List<SectionEvaluationInfo>)msg.obj;
				// An empty first page does not clear mList. It only shows the empty-state text, so
				// rows from an earlier load stay in the list.
				if (list != null && list.size() > 0) {
					mList.clear();
					mList.addAll(list);
					tv_live_no.setVisibility(View.GONE);
					mSectionEvaluationAdapter.notifyDataSetChanged();
				} else {
					tv_live_no.setVisibility(View.VISIBLE);
				}
				totalSum = mPageModelInfo.getTotalSum();
				// The user's own comment is counted in TotalSum but is left out of the list. For
				// example, if TotalSum is 21, an own comment exists and mList holds 20, then 20 >=
				// 20, and pull-up is turned off by switching to PULL_FROM_START.
				if (mOwerSectionEvaluationInfo != null) totalSum -= 1;
				if (mList.size() >= totalSum) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mSectionEvaluationAdapter.notifyDataSetChanged();
				refreshTitleView();
				break;
				
			case Failed:
				MyToast.show(mainActivity, "加载数据失败", 100);
				mPullToRefreshListView.onRefreshComplete();
				break;
				
			case Success_Next:
				mPullToRefreshListView.onRefreshComplete();
				// Appends without checking for duplicates, so each pull-up must ask for a later
				// page than the last one.
				List<SectionEvaluationInfo> mListNext = (List<SectionEvaluationInfo>)msg.obj;			
				mList.addAll(mListNext);
				totalSum = mPageModelInfo.getTotalSum();
				if (mOwerSectionEvaluationInfo != null) totalSum -= 1;
				if (mList.size() >= totalSum) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mSectionEvaluationAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViewById reads mainView, so this must run after onCreateView.
		mainActivity = getActivity();
		
		findViewById();
    	
		initView();

		onRefreshScrollViewListener();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs before onResume, so mList and the adapter exist before the first load posts its
		// result.
		initData();
	}
	@Override
	public void onResume() {
		super.onResume();
		mPageModelInfo  = new PageModelInfo();
		// Runs on every resume, for example when returning from the evaluation screen. Each time
		// it restarts from a new PageModelInfo so a new own comment shows up.
		Utils.executeTask(new SectionEvaluationRunnable(mSectionid, mPageModelInfo, false));
		FragmentTrackHelper.trackFragmentResume(CommentVodFragment.this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the fragment's container does not apply root layout
		// params.
		mainView = inflater.inflate(R.layout.fragment_section_evaluation_list, null);

        return mainView;
	}
	
	private void findViewById() {
		re_evaluation_title = mainView.findViewById(R.id.re_evaluation_title);	
		lin_evaluation_mine = mainView.findViewById(R.id.lin_evaluation_mine);
		evaluation_user_nick = (TextView) mainView.findViewById(R.id.evaluation_user_nick);
		evaluation_date = (TextView) mainView.findViewById(R.id.evaluation_date);
		evaluation_content = (TextView) mainView.findViewById(R.id.evaluation_content);
		rating_course_teacher = (RatingBar) mainView.findViewById(R.id.rating_course_teacher);
		im_evaluation_go = (ImageView) mainView.findViewById(R.id.im_evaluation_go);
		mPullToRefreshListView = (MyPullToRefreshListView) mainView.findViewById(R.id.list);
		tv_live_no = (TextView) mainView.findViewById(R.id.tv_live_no);
	}
	 
	 /**
	  * Shows either the user's own comment or the button that opens the evaluation screen, never
	  * both. The content line is hidden when the text is empty. optString gives an empty string
	  * rather than null for a missing field, so the equals check is reached safely.
	  */
	 protected void refreshTitleView() {
		if (mOwerSectionEvaluationInfo == null) {
			lin_evaluation_mine.setVisibility(View.GONE);
			im_evaluation_go.setVisibility(View.VISIBLE);
		} else {
			lin_evaluation_mine.setVisibility(View.VISIBLE);
			im_evaluation_go.setVisibility(View.GONE);
			evaluation_user_nick.setText(mOwerSectionEvaluationInfo.NickName);
			evaluation_date.setText(mOwerSectionEvaluationInfo.CreateDateStr);
			evaluation_content.setText(mOwerSectionEvaluationInfo.EvaluationContent);
			rating_course_teacher.setRating(mOwerSectionEvaluationInfo.StarNum);
			if (mOwerSectionEvaluationInfo.EvaluationContent.equals("")) {
				evaluation_content.setVisibility(View.GONE);
			} else {
				evaluation_content.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initView() {
		im_evaluation_go.setOnClickListener(this);
	}

	/**
	 * Sets up mList, the adapter and the ids even when offline, so a later resume or pull finds
	 * them; only the paging reset is skipped offline.
	 */
	private void initData() {
		Intent intent = mainActivity.getIntent();
		mSectionid = intent.getStringExtra("Sectionid");	
		mTeacherId = intent.getStringExtra("TeacherId");	
		
		// Replaces the list and adapter on every call, including from onStart after each return to
		// the fragment and from the reLoading click.
		mList = new ArrayList<SectionEvaluationInfo>();
		mSectionEvaluationAdapter = new SectionEvaluationAdapter();
		mPullToRefreshListView.setAdapter(mSectionEvaluationAdapter);

		if (!Utils.isNetConnected(mainActivity)) return;
		mPageModelInfo  = new PageModelInfo();
	}

	private void onRefreshScrollViewListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down throws away the paging state and reloads the first page. The result
				// comes back as Success, which replaces mList.
				mPageModelInfo = new PageModelInfo();
				Utils.executeTask(new SectionEvaluationRunnable(mSectionid, mPageModelInfo, false));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up reuses mPageModelInfo, which the last response filled in, so the request
				// asks for that page index plus one.
				Utils.executeTask(new SectionEvaluationRunnable(mSectionid, mPageModelInfo, true));
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_evaluation_go:
			// Passes the ids under the same keys that initData reads from the activity's intent.
			Intent intent = new Intent(mainActivity, LiveVodEvaluationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Sectionid", mSectionid);
			bundle.putString("TeacherId", mTeacherId);
			intent.putExtras(bundle);
            startActivity(intent);
			break;
		case R.id.reLoading:
			initData();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);


	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// These lifecycle overrides forward to the Sensors Analytics helpers so that fragment
		// views and visibility are tracked.
		FragmentTrackHelper.trackOnHiddenChanged(CommentVodFragment.this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(CommentVodFragment.this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(CommentVodFragment.this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(CommentVodFragment.this, isVisibleToUser);
	}


	/**
	 * One comment row from the response. StarNum is read with optLong, so only the whole-number
	 * part of the star value reaches the float used by the RatingBar.
	 */
	class SectionEvaluationInfo {
		String UserId;
		String NickName;
		String CreateDateStr;
		String EvaluationContent;
		float StarNum;
		String StarVal;
	}
	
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
			// Every row reports id 0, so list code cannot tell rows apart by id.
			return 0;
		}

		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern. A new row view is inflated only when no recycled view
			// is given, and a recycled view's child views come from its tag.
			ViewHolder holder = null;  
			
			if (convertView == null) {  
				convertView = LayoutInflater.from(mainActivity).inflate(R.layout.adapter_section_evaluation_item, null);  
	            holder = new ViewHolder(); 
	            holder.evaluation_user_nick = (TextView) convertView.findViewById(R.id.evaluation_user_nick);
	            holder.rating_course_teacher = (RatingBar) convertView.findViewById(R.id.rating_course_teacher);
	            holder.evaluation_date = (TextView) convertView.findViewById(R.id.evaluation_date);
	            holder.evaluation_content = (TextView) convertView.findViewById(R.id.evaluation_content);

	            convertView.setTag(holder);
	        } 
			else {  
	            holder = (ViewHolder) convertView.getTag();  
	        } 
			
			SectionEvaluationInfo mSectionEvaluationInfo = mList.get(position);

            holder.evaluation_user_nick.setText(mSectionEvaluationInfo.NickName);
            holder.rating_course_teacher.setRating(mSectionEvaluationInfo.StarNum);
            holder.evaluation_date.setText(mSectionEvaluationInfo.CreateDateStr);
            holder.evaluation_content.setText(mSectionEvaluationInfo.EvaluationContent);
            // Visibility is set in both branches because a recycled row may keep the GONE state
            // from an earlier row.
            if (mSectionEvaluationInfo.EvaluationContent.equals("")) {
				holder.evaluation_content.setVisibility(View.GONE);
			} else {
				holder.evaluation_content.setVisibility(View.VISIBLE);
			}
			
            return convertView;
        }

		class ViewHolder {  
			TextView evaluation_user_nick, evaluation_date, evaluation_content;
			RatingBar rating_course_teacher;
	    }  
    }
	

	class SectionEvaluationRunnable implements Runnable {
		String SectionId;
		PageModelInfo pageModelInfo;
		boolean isPullNext;
		/**
		 * pageModelInfo is only read to build the page number. The response's paging is written
		 * into the field mPageModelInfo, not into this reference.
		 */
		public SectionEvaluationRunnable(String SectionId, PageModelInfo pageModelInfo, boolean isPullNext) {
			this.SectionId = SectionId;
			this.pageModelInfo = pageModelInfo;
			this.isPullNext = isPullNext;
		}
		@Override 
		public void run() {
			// getString needs the fragment to be attached, so a task that runs after detaching
			// does nothing and posts no message.
			if(!isAdded()) return;
			String httpUrl = String.format(getString(R.string.url_Webcast_WebcastGetSectionEvaluationList), SectionId, pageModelInfo.getCurrentPageIndex() + 1);
			try {
				String content = new HttpDownload(httpUrl).getContent();
				JSONObject json = new JSONObject(content);
				
				Log.v("SectionEvaluationRunnable", "httpUrl :: " + httpUrl);
		    	Log.v("SectionEvaluationRunnable", "content :: " + content);
				
				// Only MsgCode 1 is treated as success. A missing EvaluationList or Pager throws a
				// NullPointerException, which the catch below also turns into Failed.
				if (json.optInt("MsgCode") == 1) {
					JSONObject OwnEvaluationJson = json.optJSONObject("OwnEvaluation");
					Log.v("SectionEvaluationRunnable", "OwnEvaluationJson :: " + OwnEvaluationJson);
					if (OwnEvaluationJson != null) {
						mOwerSectionEvaluationInfo = new SectionEvaluationInfo();
						mOwerSectionEvaluationInfo.CreateDateStr = OwnEvaluationJson.optString("CreateDateStr");
						mOwerSectionEvaluationInfo.EvaluationContent = OwnEvaluationJson.optString("EvaluationContent");
						mOwerSectionEvaluationInfo.NickName = OwnEvaluationJson.optString("NickName");
						mOwerSectionEvaluationInfo.StarNum = OwnEvaluationJson.optLong("StarNum");
						mOwerSectionEvaluationInfo.StarVal = OwnEvaluationJson.optString("StarVal");
					}
					
					List<SectionEvaluationInfo> list = new ArrayList<SectionEvaluationInfo>();
					
					JSONArray jsonArray = json.optJSONArray("EvaluationList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						SectionEvaluationInfo mSectionEvaluationInfo = new SectionEvaluationInfo();
						mSectionEvaluationInfo.CreateDateStr = jsonObject.optString("CreateDateStr");
						mSectionEvaluationInfo.EvaluationContent = jsonObject.optString("EvaluationContent");
						mSectionEvaluationInfo.NickName = jsonObject.optString("NickName");
						mSectionEvaluationInfo.StarNum = jsonObject.optLong("StarNum");
						mSectionEvaluationInfo.StarVal = jsonObject.optString("StarVal");
						list.add(mSectionEvaluationInfo);
					}
					
					Message msg = new Message();
					if (isPullNext) msg.what = Success_Next;
					else msg.what = Success;
					msg.obj = list;
					
					// Paging is updated before the message is sent, so the handler sees the new
					// TotalSum when it chooses the pull mode.
					JSONObject Pager = json.optJSONObject("Pager");
					mPageModelInfo.setCurrentPageIndex(Pager.optInt("PageIndex"));
					mPageModelInfo.setTotalSum(Pager.optInt("TotalSum"));
					mPageModelInfo.setPageCount(Pager.optInt("PageCount"));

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
}
