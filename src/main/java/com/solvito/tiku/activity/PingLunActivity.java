/*
 * Shows a paged list of comments for one question, fetched from a server as JSON. Network work
 * runs in background runnables handed to Utils.executeTask. Each one posts a message code and its
 * parsed list to mAskQuestionHandler, which changes the shared list and refreshes the adapter on
 * the main thread. The first load and a pull-down reload page 1 and replace the list, while a
 * pull-up requests the next page and appends it. mPageIndext is the shared page cursor: the reload
 * runnable resets it to 1, the load-more runnable advances it, and a failed load-more steps it
 * back.
 */
package com.solvito.tiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.test_activity.XiaoLianWebviewActivity;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PlayCommentInfo;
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

public class PingLunActivity extends BaseActivity {
	private MyPullToRefreshListView mPullToRefreshListView;
	private PlayCommentAdapter mMyLiveAdapter;
	private List<PlayCommentInfo> mPlayCommentInfoList;
	private MyDialog mMyDialog;
	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	/**
	 * Message codes for the handler: the Current ones answer a reload of page 1 and the Next ones
	 * answer a load-more request. The values only need to be distinct.
	 */
	private final int CurrentSuccess = 17;
	private final int CurrentFailed = 34;
	private final int NextSuccess = 51;
	private final int NextFailed = 68;
	private RelativeLayout null_layout;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there. The runnables post here instead of touching views from their
	 * worker threads.
	 */
	private Handler mAskQuestionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CurrentSuccess:
					// A reload replaces the whole list, so pages appended earlier are dropped and
					// the list matches the cursor, which was reset to 1.
					mPlayCommentInfoList.clear();
					mPlayCommentInfoList.addAll((List<PlayCommentInfo>) msg.obj);
					mPullToRefreshListView.onRefreshComplete();
					mMyLiveAdapter.notifyDataSetChanged();
					// Both pull directions are enabled from here on, so pull-up (load more) is
					// offered once a first page has arrived.
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					if (mPlayCommentInfoList.size() == 0) {
						null_layout.setVisibility(View.VISIBLE);
					} else {
						null_layout.setVisibility(View.GONE);
					}
					break;
				case CurrentFailed:
					// On a failed reload the old entries stay in the list, but the placeholder
					// layout is still made visible.
					mPullToRefreshListView.onRefreshComplete();
					null_layout.setVisibility(View.VISIBLE);
					break;
				case NextSuccess:
					mPullToRefreshListView.onRefreshComplete();
					// Appends without checking for duplicates, and an empty page leaves the list
					// unchanged.
					mPlayCommentInfoList.addAll((List<PlayCommentInfo>) msg.obj);
					mMyLiveAdapter.notifyDataSetChanged();
					break;
				// The pull-up indicator is completed and the page index stepped back, so the next
				// pull-up asks for the same page again.
				case NextFailed:
					mPullToRefreshListView.onRefreshComplete();
					mPageIndext--;
					MyToast.show(PingLunActivity.this, "数据加载失败", Toast.LENGTH_LONG);
					break;
				default:
					break;
			}
		}

	};
	/**
	 * Page cursor read and written by both runnables on worker threads and by the handler; 1 is
	 * the first page.
	 */
	private int mPageIndext = 1;
	private int mPageTotalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_ping_lun2);
		setTitle("试题评论");
		initView();
	}

	private void initView() {
		// The launching intent must carry extras holding a PaperXiaoTiInfo under this key, and
		// both URL builders read its question id.
		mPaperXiaoTiInfo = (PaperXiaoTiInfo) getIntent().getExtras().get("PaperXiaoTiInfo");
		mPullToRefreshListView = (com.solvito.newer.tiku.view.MyPullToRefreshListView) findViewById(R.id.list);
		mPlayCommentInfoList = new ArrayList<>();
		mMyLiveAdapter = new PlayCommentAdapter();
		mPullToRefreshListView.setAdapter(mMyLiveAdapter);
		// OnRefreshListener2 gives a separate callback for each pull direction, and each callback
		// starts a fresh runnable in the background.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {
				Utils.executeTask(new VideoParsingRunnable());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {
				Utils.executeTask(new LoadMoreRunnalbe());
			}

		});
		null_layout = (RelativeLayout) findViewById(R.id.null_layout);

		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在加载中");
		// The first load takes the same path as a pull-down, so page 1 is fetched as soon as the
		// views exist.
		Utils.executeTask(new VideoParsingRunnable());
	}

	/**
	 * Reads mPlayCommentInfoList directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the main thread, as the handler does.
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
			ViewHolder viewHolder;
			// Inflates a row only when no recycled one is passed in, and keeps its child views in
			// a ViewHolder tag so recycled rows skip the lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(PingLunActivity.this).inflate(R.layout.adapter_paly_comment_item, null);
				viewHolder.imageHeader = (CircleImageView) convertView.findViewById(R.id.user_header);
				viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
				viewHolder.tvCommentContent = (TextView) convertView.findViewById(R.id.comment_content);
				viewHolder.tvCommentData = (TextView) convertView.findViewById(R.id.comment_data);
				viewHolder.rating = (ColorRatingBar) convertView.findViewById(R.id.rating);
				viewHolder.gotoxiaolian = (LinearLayout) convertView.findViewById(R.id.gotoxiaolian);
				viewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final PlayCommentInfo playCommentInfo = mPlayCommentInfoList.get(position);
			viewHolder.tvUserName.setText(playCommentInfo.getUsername());
			viewHolder.tvCommentContent.setText(playCommentInfo.getCommentContent());
			viewHolder.tvCommentData.setText(playCommentInfo.getCommentData());
			ExamApplication.imageLoader.displayImage(playCommentInfo.getUserheadURL(), viewHolder.imageHeader, Utils.optionshead);
			// A new listener is set on every bind so it captures this position's comment and not
			// the one a recycled row showed before.
			viewHolder.gotoxiaolian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PingLunActivity.this, XiaoLianWebviewActivity.class);
					intent.putExtra("BCVideoCommentId", playCommentInfo.getBCVideoCommentId());
					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// The rating comes from StarLevel when the server sent it; otherwise the object's own
			// default is shown.
			viewHolder.rating.setRating((float) playCommentInfo.getStar());
			viewHolder.gotoxiaolian.setVisibility(View.GONE);
			// Both branches are needed because rows are recycled. The divider is hidden only under
			// the last entry: with 10 comments, only position 9 loses it.
			if (position == mPlayCommentInfoList.size() - 1) {
				viewHolder.bottom_line.setVisibility(View.GONE);
			} else {
				viewHolder.bottom_line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			CircleImageView imageHeader;
			TextView tvUserName, tvCommentContent, tvCommentData;
			ColorRatingBar rating;
			LinearLayout gotoxiaolian;
			View bottom_line;
		}

	}

	/**
	 * Reloads page 1. It builds one PlayCommentInfo per entry of VideoParsing.VideoCommentList and
	 * posts CurrentSuccess with the list, or CurrentFailed.
	 */
	class VideoParsingRunnable implements Runnable {
		@Override
		public void run() {
			String urlString = getStringURL();
			try {
				HttpDownload httpDownload = new HttpDownload(urlString);
				String responseText = httpDownload.getContent();
				JSONObject json = new JSONObject(responseText);
				// optInt yields 0 when MsgCode is missing or not a number, so such replies take
				// the failure branch like any code other than 1.
				int code = json.optInt("MsgCode");
				if (code == 1) {
					JSONObject videoParsing = json.getJSONObject("VideoParsing");
					JSONArray mVideoCommentList = videoParsing.getJSONArray("VideoCommentList");
					List<PlayCommentInfo> endHandleList = new ArrayList<>();
					for (int i = 0; i < mVideoCommentList.length(); i++) {
						PlayCommentInfo playCommentInfo = new PlayCommentInfo();
						JSONObject jsontemp = mVideoCommentList.getJSONObject(i);
						// getString throws when a field is missing, which sends the whole page to
						// the catch block. StarLevel and BCVideoCommentId are optional and are
						// checked with has first.
						playCommentInfo.setCommentContent(jsontemp.getString("MsgContent"));
						playCommentInfo.setCommentData(jsontemp.getString("CreateDateFormat"));
						playCommentInfo.setUserheadURL(jsontemp.getString("PicUrl"));
						playCommentInfo.setUsername(jsontemp.getString("NickName"));
						if (jsontemp.has("StarLevel")) {
							playCommentInfo.setStar(jsontemp.getDouble("StarLevel"));
						}
						if (jsontemp.has("BCVideoCommentId")) {
							playCommentInfo.setBCVideoCommentId(jsontemp.getInt("BCVideoCommentId"));
						}
						endHandleList.add(playCommentInfo);
					}
					// A missing Pager object throws here, so the reload fails even though the
					// comments were already parsed.
					JSONObject pager = json.getJSONObject("Pager");
					mPageTotalCount = pager.optInt("PageCount");
					Message msg = new Message();
					msg.what = CurrentSuccess;
					msg.obj = endHandleList;
					mAskQuestionHandler.sendMessage(msg);
				} else {
					mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
			}
		}

		private String getStringURL() {
			String realQuestionId = mPaperXiaoTiInfo.getRealQuestionId();
			// Resetting here puts the cursor back to 1 on every reload, so the next pull-up asks
			// for page 2. The user id, the page and the question id are passed to String.format in
			// that order, and &PageSize=10 is appended.
			mPageIndext = 1;
			String format = String.format(getString(R.string.url_video_parsing), ExamApplication.getAccountInfo().userId + "",
					+mPageIndext + "", realQuestionId + "") + "&PageSize=10";
			return format;
		}

	}

	/**
	 * Loads the next page for a pull-up, posted as NextSuccess so it is appended. Example: after a
	 * reload the cursor is 1, and two pull-ups request pages 2 and 3. If page 3 fails, the cursor
	 * returns to 2 and the next pull-up asks for 3 again.
	 */
	class LoadMoreRunnalbe implements Runnable {
		@Override
		public void run() {
			String urlString = getStringURL();
			try {
				HttpDownload httpDownload = new HttpDownload(urlString);
				String responseText = httpDownload.getContent();
				JSONObject json = new JSONObject(responseText);
				int code = json.optInt("MsgCode");
				if (code == 1) {
					JSONObject videoParsing = json.getJSONObject("VideoParsing");
					List<PlayCommentInfo> endHandleList = new ArrayList<>();
					JSONArray mVideoCommentList = videoParsing.getJSONArray("VideoCommentList");
					for (int i = 0; i < mVideoCommentList.length(); i++) {
						PlayCommentInfo playCommentInfo = new PlayCommentInfo();
						JSONObject jsontemp = mVideoCommentList.getJSONObject(i);
						playCommentInfo.setCommentContent(jsontemp.getString("MsgContent"));
						playCommentInfo.setCommentData(jsontemp.getString("CreateDateFormat"));
						playCommentInfo.setUserheadURL(jsontemp.getString("PicUrl"));
						playCommentInfo.setUsername(jsontemp.getString("NickName"));
						if (jsontemp.has("StarLevel")) {
							playCommentInfo.setStar(jsontemp.getDouble("StarLevel"));
						}
						if (jsontemp.has("BCVideoCommentId")) {
							playCommentInfo.setBCVideoCommentId(jsontemp.getInt("BCVideoCommentId"));
						}
						endHandleList.add(playCommentInfo);
					}
					Message msg = new Message();
					msg.obj = endHandleList;
					msg.what = NextSuccess;
					mAskQuestionHandler.sendMessage(msg);
				} else {
					mAskQuestionHandler.sendEmptyMessage(NextFailed);
				}
			} catch (Exception e) {
				// Any exception, including one missing field in a single entry, discards the whole
				// page and posts NextFailed.
				mAskQuestionHandler.sendEmptyMessage(NextFailed);
				e.printStackTrace();
			}

		}

		private String getStringURL() {
			String realQuestionId = mPaperXiaoTiInfo.getRealQuestionId();
			// The index is incremented before the request. NextFailed steps it back, so a retry
			// asks for the same page.
			mPageIndext++;
			String format = String.format(getString(R.string.url_video_parsing), ExamApplication.getAccountInfo().userId + "",
					+mPageIndext + "", realQuestionId + "") + "&PageSize=10";
			return format;
		}

	}
}
