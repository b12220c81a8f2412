/*
 * Shows one question together with its paged replies, lets the question's owner adopt a reply, and
 * lets other users post a reply with an optional photo. onCreate reads AskId, UserId and Nick from
 * the launching intent, wires the views, then initData queues GetQuizDetailRunnable through
 * Utils.executeTask. That runnable downloads JSON, parses it with parserQuizList into the shared
 * field hashMap, and posts a result code to mQuizHandler, which updates mQuizList, the header and
 * the adapter. Scrolling to the footer loads further pages the same way. Replies go through
 * uploadQuestion, uploadImg, upload and executeData, and adoption goes through
 * AdoptAnswerRunnable; parsing also writes mPageIndext, mPageTotalCount and mAskState as a side
 * effect.
 */
package com.solvito.newer.tiku.participate_in;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.XieYiCamDialog;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.img.ImgUpLoader;
import com.solvito.tiku.info.PersonalQuestionSourceInfo;
import com.solvito.tiku.info.PersonalQuizInfo;
import com.solvito.tiku.util.HttpClientUtil;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalQuizDetailActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private Context mContext;
	private TextView mAskTime, mAskSubject, mAskTopic, mReward, mAskContent;
	private ImageView mAskContentImage;
	private MyDialog mMyDialog;

	private PersonalQuizInfo mOwnInfo, mPersonalQuizInfo;
	private PersonalQuestionSourceInfo mSourceInfo;

	private List<PersonalQuizInfo> mQuizList;
	private String mNick;
	private MyPersonalQuizDetailAdapter mAdapter;
	private View mFootView;
	/**
	 * 1-based page to request next. refreshLoadMoreList raises it, the NextFailed branch lowers it
	 * again, and parserQuizList overwrites it with the server's PageIndex.
	 */
	private int mPageIndext = 1;
	/**
	 * Stops a second next-page request from starting while one is in flight; the handler clears it
	 * on NextSuccess and NextFailed.
	 */
	private boolean mLoadingMore = false;
	private int mCondition = 0;
	/**
	 * Set in onScroll to firstVisibleItem + visibleItemCount, which is one past the last visible
	 * row, header and footer rows included.
	 */
	private int mLastItem;
	private LayoutInflater mInflater;
	private SubjectListView mListView;
	private LinearLayout mListviewTopItem, mEmptyLayout,mSourceLayout;
	private RelativeLayout mListviewBottomItem,mBottomLayout;
	private int mFirstItem;
	/**
	 * Pager.PageCount from the last parse; further pages are requested only while mPageIndext is
	 * below it.
	 */
	private int mPageTotalCount = 0;
	/**
	 * Latest parse result, keyed "Replys", "Ask" and "QuestionSource". The runnable writes it and
	 * the handler reads this field directly rather than msg.obj.
	 */
	private HashMap<String, Object> hashMap;
	/**
	 * Id of the user who asked the question, taken from the intent. Matching it against the
	 * logged-in user selects the owner view: the reply bar is hidden and adopt controls are shown.
	 */
	private int mUserId;
	private int mAskId;
	/**
	 * AskState of the question. The value 1 disables adopting in every row, and it is set to 1
	 * after a successful adoption.
	 */
	private int mAskState;

	private ImageView mIvPhoto = null;
	private EditText mEtContent = null;
	private TextView mBtnSubmit = null;
	/**
	 * File URI string of the photo attached to the next reply, or null when there is none; it
	 * decides whether an image is uploaded and which photo menu appears.
	 */
	private String currentPath = null;
	/**
	 * Request codes told apart in onActivityResult.
	 */
	private int SELECT_PHOTO = 0x111;
	private int TAKE_PHOTO = 0x222 ;
	protected int SHOW_PICTURE = 0x333;
	/**
	 * File the camera app is told to write to; onActivityResult reads it back for TAKE_PHOTO.
	 */
	private File realFile;
	private PermissionsChecker mChecker; // 权限检测器

	/**
	 * Message codes for mQuizHandler; the Current codes refer to page 1 and the Next codes to
	 * later pages.
	 */
	private final int CurrentSuccess = 17, CurrentFailed = 34, NextSuccess = 51,
			NextFailed = 68, AdoptSuccess = 85, AdoptFailed = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentLayout(R.layout.new_activity_quiz_list);
		mChecker = new PermissionsChecker(this);
		// The order of the init calls matters: initView creates mQuizList and the adapter that
		// initData then clears and fills.
		mAskId = getIntent().getExtras().getInt("AskId");
		mUserId = getIntent().getExtras().getInt("UserId");
		mNick = getIntent().getExtras().getString("Nick");
		findViewById();
		initView();
		initListener();
		initData();
	}

	/**
	 * Restarts from page 1. pullRefreshGoing shows the refreshing state, and the handler ends it
	 * with onRefreshComplete on CurrentSuccess or CurrentFailed.
	 */
	private void initData() {
		mPageIndext = 1;
		mQuizList.clear();
		mListView.pullRefreshGoing();
		Utils.executeTask(new GetQuizDetailRunnable());

	}

	private void findViewById() {
		mIvPhoto = (ImageView) findViewById(R.id.personal_quiz_bar_photo);
		mEtContent = (EditText) findViewById(R.id.personal_quiz_bar_edit);
		mBtnSubmit = (TextView) findViewById(R.id.personal_quiz_bar_button);
		mBtnSubmit.setOnClickListener(this);
		mIvPhoto.setOnClickListener(this);
		mListviewTopItem = (LinearLayout) findViewById(R.id.personal_listview_top_item);
		// This looks up the same id as mBottomLayout below, so both fields point to one view; the
		// visibility chosen at the end of initView is the one that shows.
		mListviewBottomItem = (RelativeLayout) findViewById(R.id.personal_quiz_bottom_bar);
		mListView = (SubjectListView) findViewById(R.id.personal_quiz_list);
		mReward = (TextView) findViewById(R.id.personal_top_myquiz_reward);
		mAskContent = (TextView) findViewById(R.id.personal_top_myquiz_content);
		mAskTime = (TextView) findViewById(R.id.personal_top_myquiz_time);
		mAskSubject = (TextView) findViewById(R.id.personal_top_source_subject);
		mAskTopic = (TextView) findViewById(R.id.personal_top_source_topic);
		// Inflated without a parent and added as the list footer; it is shown while a next page
		// loads.
		mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		mBottomLayout = (RelativeLayout) findViewById(R.id.personal_quiz_bottom_bar);
		mEmptyLayout = (LinearLayout) findViewById(R.id.personal_empty);
		mAskContentImage = (ImageView) findViewById(R.id.personal_top_myquiz_content_image);
		mSourceLayout = (LinearLayout) findViewById(R.id.personal_top_myquiz_source_item);
	}

	private void initView() {
		// The header stays hidden until the first page arrives and CurrentSuccess makes it
		// visible.
		mListviewTopItem.setVisibility(View.GONE);
		mListviewBottomItem.setVisibility(View.GONE);
		mSourceInfo = new PersonalQuestionSourceInfo();
		mOwnInfo = new PersonalQuizInfo();
		mQuizList = new ArrayList<PersonalQuizInfo>();
		hashMap = new HashMap<String, Object>();
		mListView.setOnScrollListener(this);
		mListView.addFooterView(mFootView);
		mAdapter = new MyPersonalQuizDetailAdapter();
		mQuizList = new ArrayList<PersonalQuizInfo>();
		mListView.setAdapter(mAdapter);
		// 查看自己的提问时隐藏回复栏
		if(mUserId==ExamApplication.getAccountInfo().userId){
			mBottomLayout.setVisibility(View.GONE);
		}else{
			mBottomLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		mSourceLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are shifted by one against mQuizList. With 3 replies, positions 1
				// to 3 map to indices 0 to 2, and the footer at position 4 is rejected here.
				if (position > mQuizList.size()) {
					return;
				}
				// Kept in a field so that onActivityResult can mark this reply as accepted when
				// the talk screen reports a new AskState.
				mPersonalQuizInfo = mQuizList.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(mContext,
						PersonalTalkActivity.class);
				intent.putExtra("AskId", mOwnInfo.askId);
				intent.putExtra("ReplyId", mPersonalQuizInfo.replyId);
				intent.putExtra("UserId", mUserId);
				intent.putExtra("AskState", mAskState);
				intent.putExtra("ReplyUserId", mPersonalQuizInfo.userId);
				// Request code 100 pairs with the resultCode 100 branch in onActivityResult.
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personal_quiz_bar_photo:
				getPhoto();
				break;
			case R.id.personal_quiz_bar_button:
				com.umeng.analytics.MobclickAgent.onEvent(mContext,
						"V2_PersonalQuizDetailReply");
				uploadQuestion();
				break;
			// This branch only records an analytics event.
			case R.id.personal_top_myquiz_source_item:
				com.umeng.analytics.MobclickAgent.onEvent(mContext,
						"V2_PersonalQuizDetailSource");
				boolean isAnalysis = ExamApplication.isAnalysis;
				break;

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Builds the bundle for the analysis screen: the logged-in user's subject, the question id of
	 * the current ask, and fixed ExamType and ParseMark values.
	 */
	private void goToPapersDetail() {
		Bundle bundle = new Bundle();
		bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId
				+ "");
		bundle.putInt("ExamType", 15);
		bundle.putString("ParseMark", "GetSearchQuestionInfoResult");
		bundle.putString("QuestionID", mOwnInfo.questionId);
		bundle.putString("DisplayTitle", "查看原题");
		bundle.putBoolean("QuizDetail", true);
		IntentUtil.startDisplayAnalysisActivity(this, bundle);
	}

	/**
	 * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView mNick;
		TextView mTime;
		TextView mContent;
		TextView mAcceptText1, mAcceptText2;
		TextView mAcceptImage1, mAcceptImage2;
		ImageView mFace;
		ImageView mContentImage;
		ImageView mLevel;
		RelativeLayout mItemBottom;
	}

	class MyPersonalQuizDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mQuizList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the PersonalQuizInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			final PersonalQuizInfo personalQuizInfo = mQuizList.get(position);
			// A new row is inflated only when there is no recycled view; otherwise the holder is
			// taken from the tag and every field below is reset, so no stale data from the
			// previous row shows.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_personal_quiz_detail_item, null);
				holder = new ViewHolder();
				holder.mNick = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_nick);
				holder.mTime = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_time);
				holder.mContent = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_content);
				holder.mAcceptText1 = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_accept_text1);
				holder.mAcceptText2 = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_accept_text2);
				holder.mAcceptImage1 = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_accept_image1);
				holder.mAcceptImage2 = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_accept_image2);
				holder.mFace = (ImageView) convertView.findViewById(R.id.tv_personal_quiz_detail_face);
				holder.mLevel = (ImageView) convertView.findViewById(R.id.tv_personal_quiz_detail_level);
				holder.mItemBottom = (RelativeLayout) convertView.findViewById(R.id.tv_personal_quiz_detail_item_bottom);
				holder.mContentImage = (ImageView) convertView.findViewById(R.id.tv_personal_quiz_detail_content_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mNick.setText(mQuizList.get(position).nick);
			holder.mTime.setText(mQuizList.get(position).createDateFormat);
			holder.mLevel
					.setImageResource(Utils
							.getDrawable(mQuizList.get(position).userExpValueFormat));
			ExamApplication.getInstance().imageLoader.displayImage(mQuizList.get(position).faceUrl,
					holder.mFace, Utils.optionshead);

			// Only the first image of a reply is shown. The row image is hidden when the list is
			// empty, so the preview click below can only fire when an image exists.
			if (mQuizList.get(position).imageList.size() != 0) {
				holder.mContentImage.setVisibility(View.VISIBLE);
				ExamApplication.getInstance().imageLoader.displayImage(
						mQuizList.get(position).imageList.get(0),
						holder.mContentImage, Utils.options);
			} else {
				holder.mContentImage.setVisibility(View.GONE);
			}
			holder.mContentImage.setClickable(true);
			holder.mContentImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("previewURL", mQuizList.get(position).imageList.get(0));
					IntentUtil.startPreviewPictureActivity(PersonalQuizDetailActivity.this,bundle);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// Trimmed blank content is shown as an empty string rather than as the whitespace
			// itself.
			if (!"".equals(mQuizList.get(position).replyContent.trim())) {
				holder.mContent.setText(mQuizList.get(position).replyContent);
			} else {
				holder.mContent.setText("");
			}

			// The owner sees the adopt bar. An accepted reply shows the accepted label and badge,
			// and any other reply shows the "采纳" button.
			if (mUserId == ExamApplication.getAccountInfo().userId) {
				holder.mItemBottom.setVisibility(View.VISIBLE);
				if (personalQuizInfo.isAccept == 1) {
					holder.mAcceptText2.setText("已采纳");
					holder.mAcceptImage2.setVisibility(View.GONE);
					holder.mAcceptImage1.setVisibility(View.VISIBLE);
					holder.mAcceptText1.setVisibility(View.VISIBLE);
				} else {
					holder.mAcceptText2.setText("采纳");
					holder.mAcceptImage2.setVisibility(View.VISIBLE);
					holder.mAcceptImage1.setVisibility(View.GONE);
					holder.mAcceptText1.setVisibility(View.GONE);
				}
				// Once the question is adopted (mAskState 1), unaccepted replies lose the bar. The
				// accepted reply keeps it visible but disabled, so only the badge remains
				// meaningful.
				if (mAskState == 1 && personalQuizInfo.isAccept == 0) {
					holder.mItemBottom.setVisibility(View.GONE);
				} else {
					holder.mItemBottom.setVisibility(View.VISIBLE);
				}
				if (mAskState == 1) {
					holder.mAcceptText2.setEnabled(false);
					holder.mItemBottom.setEnabled(false);
				} else {
					holder.mAcceptText2.setEnabled(true);
					holder.mItemBottom.setEnabled(true);
				}
				holder.mItemBottom.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// isAccept is read again at click time, so a reply already marked accepted
						// does not send a second request.
						if (mQuizList.get(position).isAccept == 0) {
							com.umeng.analytics.MobclickAgent.onEvent(mContext,
									"V2_PersonalQuizDetailAdopt");
							Utils.executeTask(new AdoptAnswerRunnable(
									mOwnInfo.askId, mQuizList.get(position)));
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				holder.mAcceptText2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mQuizList.get(position).isAccept == 0) {
							com.umeng.analytics.MobclickAgent.onEvent(mContext,
									"V2_PersonalQuizDetailAdopt");
							Utils.executeTask(new AdoptAnswerRunnable(
									mOwnInfo.askId, mQuizList.get(position)));
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			} else {
				// Non-owners see only the accepted badge, never the adopt bar.
				if (personalQuizInfo.isAccept == 1) {
					holder.mAcceptImage1.setVisibility(View.VISIBLE);
					holder.mAcceptText1.setVisibility(View.VISIBLE);
				} else {
					holder.mAcceptImage1.setVisibility(View.GONE);
					holder.mAcceptText1.setVisibility(View.GONE);
				}
				holder.mItemBottom.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * The page is raised before the request because the URL is built from mPageIndext; NextFailed
	 * undoes the increment.
	 */
	private void refreshLoadMoreList() {
		if (mLoadingMore) {
			return;
		}
		mLoadingMore = true;
		mPageIndext++;
		mFootView.setVisibility(View.VISIBLE);
		Utils.executeTask(new GetQuizDetailRunnable());
	}

	private void refreshTopItem() {

		// All header updates are skipped when the parse left out Ask or QuestionSource, since the
		// handler then stored null from the map.
		if (mSourceInfo != null && mOwnInfo != null) {
			if (mOwnInfo.askContent.equals("")) {
				mAskContent.setVisibility(View.GONE);
			}
			mAskContent.setText(mOwnInfo.askContent);
			mAskTime.setText(mOwnInfo.createDateFormat);
			mAskSubject.setText(mSourceInfo.subjectName);
			// The title is chosen by comparing the nick passed in the intent with the logged-in
			// user's nickname.
			if(mNick.equals(ExamApplication.getAccountInfo().nickName)){
				setTitle("我的提问");
			}else{
				setTitle(mNick+"的提问");
			}
			// The question image is shown only when the first entry is non-empty, and hidden when
			// the list is null or empty.
			if (mOwnInfo.imageList != null && mOwnInfo.imageList.size() != 0) {
				if (!"".equals(mOwnInfo.imageList.get(0))) {
					ExamApplication.getInstance().imageLoader.displayImage(mOwnInfo.imageList.get(0),
							mAskContentImage, Utils.options);
				}
			} else {
				mAskContentImage.setVisibility(View.GONE);
			}
			mAskContentImage.setClickable(true);
			mAskContentImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("previewURL", mOwnInfo.imageList.get(0));
					IntentUtil.startPreviewPictureActivity(PersonalQuizDetailActivity.this,bundle);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// Builds the source line from paper name and order; for example, paper "X" with order
			// 3 becomes "X  第3题".
			mAskTopic.setText(mSourceInfo.paperName + "  " + "第"
					+ mSourceInfo.orderNumber + "题");

			// A reward of 0 hides the badge; any other value picks its background through
			// Utils.getRewardDrawable.
			if (mOwnInfo.rewardScore == 0) {
				mReward.setVisibility(View.GONE);
			} else {
				mReward.setVisibility(View.VISIBLE);
				mReward.setBackgroundResource(Utils
						.getRewardDrawable(mOwnInfo.rewardScore));
			}
		}

	}

	class GetQuizDetailRunnable implements Runnable {

		@Override
		public void run() {
			// The URL uses the current mPageIndext, so for a next page it must be raised before
			// this runs.
			String urlString = getQuizListURL();
			try {
				HttpDownload httpDownload = new HttpDownload(urlString);
				hashMap = parserQuizList(httpDownload.getContent());
				// A null result means empty content, a MsgCode other than "1", or a parse error.
				// A failure message for the requested page is sent in that case.
				if (hashMap == null) {
					mQuizHandler.sendEmptyMessage(mPageIndext == 1 ? CurrentFailed : NextFailed);
					return;
				}
				Message msg = new Message();
				// By now parserQuizList has replaced mPageIndext with the server's PageIndex, so
				// the choice between Current and Next follows the page the server reports.
				if (mPageIndext == 1) {
					msg.what = CurrentSuccess;
				} else {
					msg.what = NextSuccess;
				}
				if (mQuizList != null) {
					msg.obj = hashMap;
					mQuizHandler.sendMessage(msg);
				} else {
					mQuizHandler.sendEmptyMessage(CurrentFailed);
				}

			} catch (Exception e) {
				// Any exception, including a network failure, is reported as a failed load of the
				// requested page so that the handler can reset the spinner or footer.
				mQuizHandler.sendEmptyMessage(mPageIndext == 1 ? CurrentFailed : NextFailed);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts an adoption of one reply and reports the result to mQuizHandler, carrying the reply
	 * object so the handler can mark that exact instance.
	 */
	class AdoptAnswerRunnable implements Runnable {

		private int askId;
		private int replyId;
		private PersonalQuizInfo personalQuizInfo;

		public AdoptAnswerRunnable(int askId, PersonalQuizInfo personalQuizInfo) {
			this.personalQuizInfo = personalQuizInfo;
			this.askId = askId;
			this.replyId = personalQuizInfo.replyId;
		}

		private String getQuizListURL() {
			// Formats the adopt URL resource with no arguments, so the resource text is returned
			// with its format escapes resolved.
			return String.format(getString(R.string.url_adopt_answer));
		}

		@Override
		public void run() {
			String urlString = getQuizListURL();
			try {
				// The form body is a list of key/value maps: the logged-in user's id, the ask id
				// and the reply id.
				List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> settings1 = new HashMap<String, String>();
				settings1.put("key", "UserId");
				settings1.put("value", String.valueOf(ExamApplication
						.getAccountInfo().userId));
				HashMap<String, String> settings2 = new HashMap<String, String>();
				settings2.put("key", "AskId");
				settings2.put("value", String.valueOf(askId));
				HashMap<String, String> settings3 = new HashMap<String, String>();
				settings3.put("key", "ReplyId");
				settings3.put("value", String.valueOf(replyId));
				params.add(settings1);
				params.add(settings2);
				params.add(settings3);
				String strResult = HttpUtil.post(urlString, params);
				Message msg = new Message();
				Log.v("exam8", "Content = " + strResult);
				JSONObject root = new JSONObject(strResult);
				String msgCode = root.optString("MsgCode");
				// Only MsgCode "1" counts as success, and the message then carries the reply
				// object.
				if ("1".equals(msgCode)) {
					msg.what = AdoptSuccess;
					msg.obj = personalQuizInfo;
					mQuizHandler.sendMessage(msg);
				} else {
					msg.what = AdoptFailed;
					mQuizHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				// On an exception no message is sent, so the user sees no toast.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper;
	 * every UI change from the worker results happens here.
	 */
	private Handler mQuizHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CurrentSuccess:
				mListView.onRefreshComplete();
				Log.d("exam8", "Handler收到成功消息！！！");
				mQuizList.clear();
				// Page 1 replaces the whole list, header data included; later pages only append
				// replies, in NextSuccess.
				mQuizList.addAll((List<PersonalQuizInfo>) hashMap.get("Replys"));
				mOwnInfo = (PersonalQuizInfo) hashMap.get("Ask");
				mSourceInfo = (PersonalQuestionSourceInfo) hashMap
						.get("QuestionSource");
				mListviewTopItem.setVisibility(View.VISIBLE);
				refreshTopItem();
				mAdapter.notifyDataSetChanged();
				break;
			case CurrentFailed:
				mListView.onRefreshComplete();
				mListviewTopItem.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				MyToast.show(mContext, "数据加载失败", Toast.LENGTH_LONG);
				break;
			case NextSuccess:
				mLoadingMore = false;
				mFootView.setVisibility(View.GONE);
				mQuizList.addAll((List<PersonalQuizInfo>) hashMap.get("Replys"));
				mAdapter.notifyDataSetChanged();
				break;
			case NextFailed:
				mLoadingMore = false;
				// Undoes the increment from refreshLoadMoreList so that the same page is requested
				// again on the next scroll.
				mPageIndext--;
				mFootView.setVisibility(View.GONE);
				MyToast.show(mContext, "数据加载失败", Toast.LENGTH_LONG);
				break;
			case AdoptSuccess:
				MyToast.show(mContext, "采纳回答成功", Toast.LENGTH_LONG);
				((PersonalQuizInfo) msg.obj).isAccept = 1;
				mAskState = 1;
				mAdapter.notifyDataSetChanged();
				break;
			case AdoptFailed:
				MyToast.show(mContext, "采纳回答失败", Toast.LENGTH_LONG);
				break;
			}
		}
	};

	private String getQuizListURL() {
		// Fills the detail URL resource with the logged-in user's id, the page and the ask id, in
		// that order.
		String strUrl = String.format(getString(R.string.url_get_quiz_detail),
				ExamApplication.getAccountInfo().userId, mPageIndext, mAskId);
		return strUrl;
	}

	public HashMap<String, Object> parserQuizList(String content) {
		// Returns null for empty content, for any MsgCode other than "1", and when a JSONException
		// is thrown.
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			JSONObject root = new JSONObject(content);
			String msgCode = root.optString("MsgCode");
			if ("1".equals(msgCode)) {
				HashMap<String, Object> info = new HashMap<String, Object>();
				// A JSON null read through getString becomes the text "null", so an absent source
				// or ask is left out of the map instead of being parsed.
				if (!root.getString("QuestionSource").equals("null")) {
					JSONObject dataQuestionSource = root
							.getJSONObject("QuestionSource");
					PersonalQuestionSourceInfo replySource = new PersonalQuestionSourceInfo();
					replySource.subjectId = dataQuestionSource.optInt("SubjectId");
					replySource.paperId = dataQuestionSource.optInt("PaperId");
					replySource.questionId = dataQuestionSource.optString("QuestionId");
					replySource.orderNumber = dataQuestionSource.optInt("OrderNumber");
					replySource.subjectName = dataQuestionSource.optString("SubjectName");
					replySource.paperName = dataQuestionSource.optString("PaperName");
					info.put("QuestionSource", replySource);
				}
				if (!root.getString("Ask").equals("null")) {
					JSONObject dataAsk = root.getJSONObject("Ask");
					PersonalQuizInfo replyAsk = new PersonalQuizInfo();
					replyAsk.nick = dataAsk.optString("NickName");
					replyAsk.askId = dataAsk.optInt("AskId");
					replyAsk.questionId = dataAsk.optString("QuestionId");
					replyAsk.userId = dataAsk.optInt("UserId");
					replyAsk.faceUrl = dataAsk.optString("Portrait");
					replyAsk.rewardScore = dataAsk.optInt("RewardScore");
					replyAsk.replyCount = dataAsk.optInt("replyCount");
					replyAsk.userExpValueFormat = dataAsk.optString("UserExpValueFormat");
					replyAsk.askContent = dataAsk.optString("AskContent");
					replyAsk.askState = dataAsk.optInt("AskState");
					replyAsk.createDateFormat = dataAsk.optString("CreateDateFormat");
					JSONArray imageArray = dataAsk.optJSONArray("ImageList");
					List<String> imageList = new ArrayList<String>();
					for (int i = 0; i < imageArray.length(); i++) {
						imageList.add(imageArray.getString(i));
					}
					replyAsk.imageList.addAll(imageList);
					// Side effect: mAskState is updated here, on the thread that runs the parse.
					mAskState = replyAsk.askState;
					info.put("Ask", replyAsk);
				}

				// Pager and Replys are required; if either is missing, getJSONObject or
				// getJSONArray throws and the whole result becomes null.
				JSONObject dataPage = root.getJSONObject("Pager");
				// Overwrites the requested page and the page count with the server's values, which
				// later drive the Current/Next choice and the load-more check.
				mPageIndext = dataPage.optInt("PageIndex");
				mPageTotalCount = dataPage.optInt("PageCount");
				JSONArray dataReplys = root.getJSONArray("Replys");
				ArrayList<PersonalQuizInfo> list = new ArrayList<PersonalQuizInfo>();
				int len = dataReplys.length();
				for (int i = 0; i < len; i++) {
					JSONObject personalQuiz = dataReplys.getJSONObject(i);
					PersonalQuizInfo personalQuizInfo = new PersonalQuizInfo();
					personalQuizInfo.nick = personalQuiz
							.optString("NickName");
					personalQuizInfo.replyId = personalQuiz
							.optInt("ReplyId");
					personalQuizInfo.userId = personalQuiz
							.optInt("UserId");
					personalQuizInfo.faceUrl = personalQuiz
							.optString("Portrait");
					personalQuizInfo.userExpValueFormat = personalQuiz
							.optString("UserExpValueFormat");
					personalQuizInfo.isAccept = personalQuiz
							.optInt("IsAccept");
					personalQuizInfo.replyContent = personalQuiz
							.optString("ReplyContent");
					personalQuizInfo.replyDialogCount = personalQuiz
							.optInt("ReplyDialogCount");
					personalQuizInfo.createDateFormat = personalQuiz
							.optString("CreateDateFormat");
					JSONArray imageArray = personalQuiz.optJSONArray("ImageList");
					List<String> imageList = new ArrayList<String>();
					for (int i1 = 0; i1 < imageArray.length(); i1++) {
						imageList.add(imageArray.getString(i1));
					}

					personalQuizInfo.imageList.addAll(imageList);
					list.add(personalQuizInfo);
				}
				info.put("Replys", list);
				return info;
			}
		} catch (JSONException e) {
		}
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Subtracting 2 removes the header and footer rows. With 10 replies there are 12 rows, so
		// when first visible is 4 and 8 rows are visible, mLastItem is 12 and 12 - 2 matches 10.
		if (mLastItem - 2 == mQuizList.size()
				&& scrollState == SCROLL_STATE_IDLE) {
			// More is loaded only when the list has stopped scrolling, the footer is reached, and
			// pages remain.
			if (mPageIndext < mPageTotalCount) {
				refreshLoadMoreList();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}

	private void uploadQuestion() {
		// A reply needs text, a photo, or both. Otherwise nothing is sent and no dialog appears.
		if ("".equals(mEtContent.getText().toString().trim()) && currentPath == null) {
			MyToast.show(getApplicationContext(), "数据不能为空",
					Toast.LENGTH_SHORT);
			return;
		}
		// The progress dialog is dismissed in executeData, which every upload path reaches except
		// a cancelled image load.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在提交");
		mMyDialog.show();
		uploadImg(currentPath, mIvPhoto);
	}

	private void uploadImg(String path, ImageView imgView) {
		ImgUpLoader imgUpLoader = new ImgUpLoader();
		// With no photo, a text-only reply is sent at once.
		if (path == null) {
			upload(null);
		} else {
			ExamApplication.imageLoader.loadImage(path, Utils.options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// A failed image load goes straight to executeData(null), which
							// dismisses the dialog and shows the failure toast.
							executeData(null);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap loadedImage) {
							// The loaded bitmap is compressed into an "external" folder on
							// external storage under a timestamp name, and that file is uploaded.
							File sdcardTempFile = new File(Environment
									.getExternalStorageDirectory(), "external");
							if (!sdcardTempFile.exists()) {
								sdcardTempFile.mkdir();
							}
							sdcardTempFile = new File(sdcardTempFile, DateFormat
									.format("yyyy-MM-dd-hh-mm-ss", new Date())
									+ ".jpg");
							Utils.compressBmpToFile(loadedImage, sdcardTempFile);
							upload(sdcardTempFile);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
	}

	public void upload(final File file) {
		// The multipart submission runs in doInBackground; onPostExecute then hands the response,
		// or null after an exception, to executeData.
		new AsyncTask<Object, Integer, String>() {

			protected String doInBackground(Object... params) {
				try {
					HttpClientUtil h = new HttpClientUtil();
					HttpClientUtil.MultipartForm form = h.new MultipartForm();
					form.setAction(getString(R.string.url_ask_reply));
					// The image field is added only when a file exists. extFormat is always sent
					// as "jpg", even for text-only replies.
					if (file != null) {
						form.addFileField("ImageFile1", file);
					}
					form.addNormalField("extFormat", "jpg");
					form.addNormalField("UserId", ExamApplication.getAccountInfo().userId + "");
					form.addNormalField("AskId", mAskId + "");
					form.addNormalField("ReplyContent", mEtContent.getText().toString().trim());
					return HttpClientUtil.submitForm(form);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				executeData(result);
			}
		}.execute();
	}

	/**
	 * Dismisses the progress dialog, then shows success or failure. A null result, a MsgCode other
	 * than 1, or a JSONException all count as failure.
	 */
	protected void executeData(String result) {
		mMyDialog.dismiss();
		if (result == null) {
			MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
			return;
		}
		try {
			JSONObject root = new JSONObject(result);
			// org.json's getInt also accepts a numeric string, so both 1 and "1" count as success.
			int msgCode = root.getInt("MsgCode");
			if (msgCode == 1) {
				MyToast.show(getApplicationContext(), "提交成功",
						Toast.LENGTH_SHORT);
				// On success the new reply is built locally from the account data and the server's
				// ReplyId, and inserted at index 0 instead of reloading the list. Its image is the
				// local file URI and its time is a fixed label.
				PersonalQuizInfo personalQuiz = new PersonalQuizInfo();
				personalQuiz.userId = ExamApplication.getAccountInfo().userId;
				personalQuiz.faceUrl = ExamApplication.getAccountInfo().picUrl;
				personalQuiz.nick = ExamApplication.getAccountInfo().nickName;
				personalQuiz.userExpValueFormat = ExamApplication
						.getAccountInfo().level_name;
				personalQuiz.replyContent = mEtContent.getText()
						.toString();
				personalQuiz.askId = mAskId;
				personalQuiz.askState = 0;
				personalQuiz.replyId = root.getInt("ReplyId");
				if (currentPath != null) {
					personalQuiz.imageList.add(currentPath);
				}
				personalQuiz.createDateFormat = "10秒前";
				mQuizList.add(0, personalQuiz);
				mAdapter.notifyDataSetChanged();
				// Clears the text, the photo path and the thumbnail so the next reply starts
				// empty.
				mEtContent.setText("");
				currentPath = null;
				mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.new_icon_take_photo));
			} else {
				MyToast.show(getApplicationContext(), "提交失败",
						Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
		}
	}

	// 【取图片的】
	public void getPhoto() {
		// Without a photo the menu is take (0) or pick (1); with a photo, delete (2) is added,
		// which clears currentPath and restores the camera icon.
		if (currentPath == null) {
			new AlertDialog.Builder(this).setItems(
					new String[] { "拍照", "从相册选取" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 1) {
								selectPic();
							} else {
								takePic();
							}
							dialog.dismiss();
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			}).show();
		} else {
			new AlertDialog.Builder(this).setItems(
					new String[] { "拍照", "从相册选取", "删除该图片" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 1) {
								selectPic();
							} else if (which == 0) {
								takePic();
							} else if (which == 2) {
								currentPath = null;
								mIvPhoto.setImageBitmap(BitmapFactory
										.decodeResource(getResources(),
												R.drawable.new_icon_take_photo));
							}
							dialog.dismiss();
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			}).show();
		}
	}

	protected void takePic() {
		// Both camera and storage permissions are needed because the camera writes a file to
		// external storage.
		final String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// When either permission is missing, a notice dialog is shown first, and only its submit
		// starts PermissionsActivity with request code 0.
		if(mChecker.lacksPermissions(PERMISSIONS)){ //未授权
			XieYiCamDialog xieYiCamDialog = new XieYiCamDialog(this, new XieYiCamDialog.Listener() {
				@Override
				public void submit() {
					//申请权限
					PermissionsActivity.startActivityForResult(PersonalQuizDetailActivity.this, 0, PERMISSIONS);
				}
			});
			xieYiCamDialog.show();
		} else {
			// The capture goes ahead only when external storage is mounted; otherwise a toast is
			// shown.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent();
				getImageByCamera
						.setAction("android.media.action.IMAGE_CAPTURE");
				File sdcardTempFile = new File(Environment
						.getExternalStorageDirectory(), "external");
				if (!sdcardTempFile.exists()) {
					sdcardTempFile.mkdir();
				}
				// The read and write grants let the camera app write to the URI from
				// Utils.getUriForFile.
				getImageByCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				// realFile is kept so that onActivityResult can find the capture, since the camera
				// gets only the URI.
				realFile = new File(sdcardTempFile, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
				getImageByCamera.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Utils.getUriForFile(this,realFile));
				startActivityForResult(getImageByCamera, TAKE_PHOTO);
			} else {
				MyToast.show(PersonalQuizDetailActivity.this, "SD卡不可用", Toast.LENGTH_LONG);
			}
		}
	}

	protected void selectPic() {
		Intent getImage = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Picks from the media store; onActivityResult turns the returned content URI into a file
		// path.
		startActivityForResult(getImage, SELECT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// 通过媒体库查询所选图片的文件路径
			Cursor cursor = getContentResolver()
					.query(uri, proj, null, null, null);
			cursor.moveToFirst();
			currentPath = "file:///" + cursor.getString(cursor.getColumnIndex(proj[0]));
			cursor.close();
			ExamApplication.imageLoader.displayImage(currentPath, mIvPhoto,
					Utils.options);
		} else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
			// Returns without change when realFile is missing, for example when no capture was
			// started in this activity instance.
			if(realFile == null)
				return ;
			this.currentPath = "file:///" + realFile.getAbsolutePath();
			ExamApplication.imageLoader.displayImage(currentPath, mIvPhoto,
					Utils.options);
		} else if (resultCode == RESULT_OK && requestCode == SHOW_PICTURE) {
			// An empty path list clears the photo; otherwise its first path becomes the
			// attachment.
			ArrayList<String> pathList = data.getStringArrayListExtra("paths");
			if (pathList.size() == 0) {
				currentPath = null;
				mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.new_icon_take_photo));
			} else {
				currentPath = pathList.get(0);
			}
		} else if (resultCode == 100 && requestCode == 100) {
			// The talk screen returns its AskState. If it differs from the local one, the reply
			// that was opened is marked accepted and the list redrawn; for example, local 0 and
			// returned 1 flags that reply and disables adopting everywhere.
			if (mAskState != data.getIntExtra("AskState", -1)) {
				mPersonalQuizInfo.isAccept = 1;
				mAskState = data.getIntExtra("AskState", -1);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
