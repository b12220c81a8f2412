/*
 * Shows a paged discussion thread for one reply and lets the user post a new message with an
 * optional photo. Pages of replies are fetched on a worker thread, parsed, and passed through
 * mTalkHandler to the list adapter. Page 1 fills the list first, and older pages are fetched when
 * the user drags down at the top, then inserted at the front. A post runs through uploadQuestion,
 * then uploadImg, then upload's AsyncTask, then executeData, which appends the message locally.
 * The attached photo lives in currentPath, which is set in onActivityResult and cleared after a
 * successful post or on delete.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.dialog.XieYiCamDialog;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.img.ImgUpLoader;
import com.solvito.tiku.info.PersonalQuizInfo;
import com.solvito.tiku.util.HttpClientUtil;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTalkActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{
	
	private Context mContext;
	private ListView mListView;
	private LayoutInflater mInflater;
	private RelativeLayout mBottomLayout;
	private TextView mResButton;
	private ImageView mPhotoButton;
	private MyPersonalTalkAdapter mAdapter;
	
	/**
	 * mTalkList is what the adapter renders, oldest first because older pages are prepended;
	 * mTalkListCur holds the page last parsed on the worker thread.
	 */
	private List<PersonalQuizInfo> mTalkList;
	private List<PersonalQuizInfo> mTalkListCur;
	
	private int mAskId;
	private int mUserId;
	private int mAskState;
	private int mReplyUserId;
	private int mReplyId;
	private int mPageCount;
	/**
	 * Sent as the page to request, then overwritten by the server's PageIndex in parserTalkList;
	 * together with mPageCount it decides whether more older pages exist.
	 */
	private int mPageIndex = 1;
	
	/**
	 * Inflated from the load-more layout but added as a list header; it is shown while an older
	 * page loads and hidden when that page arrives or fails.
	 */
	private View mFootView;
	private int mLastItem;
	private int mFirstItem;
	private MyDialog mMyDialog;
	/**
	 * Set by the touch listener on a short downward drag and cleared when a fetch starts, so each
	 * extra page needs a fresh drag.
	 */
	private boolean isLoad;
	private ImageView mIvPhoto = null;
	
	private TextView mBtnSubmit = null;
	/**
	 * File URI string of the image to attach, or null for none; getPhoto, uploadImg and
	 * executeData all branch on it.
	 */
	private String currentPath = null;
	private EditText mEtContent = null;
	
	/**
	 * Request codes matched in onActivityResult; SHOW_PICTURE results carry a "paths" list instead
	 * of image data.
	 */
	private int SELECT_PHOTO = 0x111;
	private int TAKE_PHOTO = 0x222;
	protected int SHOW_PICTURE = 0x333;
	/**
	 * Camera output file chosen in takePic, read back when the TAKE_PHOTO result arrives.
	 */
	private File realFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentLayout(R.layout.new_activity_quiz_list);
		mChecker=new PermissionsChecker(this);
		
		// The launching Intent must carry extras; getInt gives 0 for any key that is absent.
		mReplyId = this.getIntent().getExtras().getInt("ReplyId");
		mAskId = this.getIntent().getExtras().getInt("AskId");
		mUserId = this.getIntent().getExtras().getInt("UserId");
		mAskState = this.getIntent().getExtras().getInt("AskState");
		mReplyUserId = this.getIntent().getExtras().getInt("ReplyUserId");
		
		findViewById(R.id.personal_top_myquiz_source_item).setVisibility(View.GONE);
		findViewById();
		initView();
		initListener();
		
		// First page request; mPageIndex is still 1 here, so the result is handled as
		// CurrentSuccess or CurrentFailed.
		Utils.executeTask(new GetAllTalkRunnable());
		
		RefreshAcceptUI();
	}
	
	/**
	 * mResButton and mBtnSubmit are the same view, as are mPhotoButton and mIvPhoto, so both
	 * registrations set the same listener.
	 */
	private void findViewById() {
		mListView = (ListView)this.findViewById(R.id.personal_quiz_list);
		mBottomLayout = (RelativeLayout)this.findViewById(R.id.personal_quiz_bottom_bar);
		mResButton = (TextView)this.findViewById(R.id.personal_quiz_bar_button);
		
		mPhotoButton = (ImageView)this.findViewById(R.id.personal_quiz_bar_photo);
		mIvPhoto = (ImageView)this.findViewById(R.id.personal_quiz_bar_photo);
		
		mEtContent = (EditText)this.findViewById(R.id.personal_quiz_bar_edit);
		mBtnSubmit = (TextView)this.findViewById(R.id.personal_quiz_bar_button);
		
		mBtnSubmit.setOnClickListener(this);
		mIvPhoto.setOnClickListener(this);
		// The input bar shows only when the logged-in user is the asker or the replier; e.g.
		// logged-in 5, mUserId 7, mReplyUserId 5 keeps it visible.
		if(mUserId != ExamApplication.getAccountInfo().userId &&
				ExamApplication.getAccountInfo().userId != mReplyUserId) {
				mBottomLayout.setVisibility(View.GONE);
		} else {
			mBottomLayout.setVisibility(View.VISIBLE);
		}
	}
	private void initView() {
		
		setTitle("讨论");
		// Both lists are created before any fetch, because the adapter and the worker use them
		// directly.
		mTalkList = new ArrayList<PersonalQuizInfo>();
		mTalkListCur = new ArrayList<PersonalQuizInfo>();
		mInflater = getLayoutInflater();
		mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		
		mAdapter = new MyPersonalTalkAdapter();
		
		/**
		 * 监听滑动条的位置
		 */
		mListView.setOnScrollListener(this);
		// On a downward move, isLoad is set when (endY-startY)/3 is under 40, i.e. under 120
		// pixels with integer division. From a start of 100, an end of 200 gives 33 and sets it,
		// while an end of 250 gives 50 and does not. Returning false lets the list scroll
		// normally.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int endY = (int) event.getY();
					int space = (endY-startY)/3;
					if(space<40&&(endY-startY)>0){
					    Log.d("exam9","滑动监听");
						isLoad = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return false;
			}
		});
		// The header is added before setAdapter, which older platform versions require; the
		// adapter's own positions exclude it.
		mListView.addHeaderView(mFootView);
		mListView.setAdapter(mAdapter);
	}
	private void initListener() {
		mResButton.setOnClickListener(this);
		mPhotoButton.setOnClickListener(this);
	}
	
	/**
	 * 点击事件触发
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.personal_quiz_bar_button:
			uploadQuestion();
			break;
		case R.id.personal_quiz_bar_photo:
			getPhoto();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	/**
	 * 按返回键
	 */
	private void onPressBack() {
    	// Returns result code 100 with mAskState, which becomes 1 after a successful adopt.
    	Intent intentBack = new Intent();
		intentBack.putExtra("AskState", mAskState);
		setResult(100, intentBack);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onPressBack();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * JSON解析
	 */
	public List<PersonalQuizInfo> parserTalkList(String content) {
		if(TextUtils.isEmpty(content))
			return null;
		
		try {
			JSONObject json = new JSONObject(content);
			
			if("1".equals(json.optString("MsgCode"))){
				JSONObject json_pager = json.getJSONObject("Pager");
				// For example, PageIndex 1 and PageCount 3 leave two older pages for
				// onScrollStateChanged to request.
				mPageIndex = json_pager.optInt("PageIndex");
				mPageCount = json_pager.optInt("PageCount");
				JSONArray quizs = json.getJSONArray("Replys");
				ArrayList<PersonalQuizInfo> asks = new ArrayList<PersonalQuizInfo>();
				
				int count = quizs.length(); 
				
				for(int i=0; i<count; ++i) {
					JSONObject quiz = quizs.getJSONObject(i);
					PersonalQuizInfo ask = new PersonalQuizInfo();
					ask.replyId = quiz.optInt("ReplyId");
					ask.userId = quiz.optInt("UserId");
					ask.nick = quiz.optString("NickName");
					ask.faceUrl = quiz.optString("Portrait");
					ask.userExpValue = quiz.optInt("UserExpValue");
					ask.isAccept = quiz.optInt("IsAccept");
					ask.replyContent = quiz.optString("ReplyContent");
					ask.replyDialogCount = quiz.optInt("ReplyDialogCount");
					ask.createDate = quiz.optString("CreateDate");
					ask.createDateFormat = quiz.optString("CreateDateFormat");
					
					// Image URLs are copied in order; the adapter displays and previews only the
					// first.
					JSONArray array = quiz.optJSONArray("ImageList");
					List<String> artTaskList = new ArrayList<String>();
					int length = array.length();
					for (int s = 0; s < length; ++s) {
						artTaskList.add(array.optString(s));
						
					}
					
					ask.imageList.addAll(artTaskList);
					
					asks.add(ask);
				}
				return asks;
			}
		} catch (JSONException e){
		}
		
		return null;
	}
	
	/**
	 * 滑动条的监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An older page loads only when all four hold: scrolling has stopped, more pages remain,
		// the user dragged down, and the first visible row is the top one.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE   
                && mPageIndex < mPageCount && isLoad == true && mFirstItem == 0) {
				refreshLoadMoreList();
        }     
	}
	
	private int startY;
	/**
	 * The page number is advanced before the request; the NextFailed branch steps it back so the
	 * same page is retried.
	 */
	private void refreshLoadMoreList() {
	    mPageIndex++;
	    
		mFootView.setVisibility(View.VISIBLE);
		
		Utils.executeTask(new GetAllTalkRunnable());
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only mFirstItem is read elsewhere in this class.
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}
	
	class GetAllTalkRunnable implements Runnable {
		
		public GetAllTalkRunnable() {
		}
		
		private String getQuizListURL() {
			// The format string receives the user id, the page number and the reply id, in that
			// order.
			String url = String.format(getString(R.string.url_get_talk_list), 
					ExamApplication.getAccountInfo().userId, mPageIndex, mReplyId);
			return url;
		}

		@Override
		public void run() {
			String quizList = getQuizListURL();
			String content;
			try {
				HttpDownload download = new HttpDownload(quizList);
				// Cleared before downloading so drags made during this fetch can start the next
				// one.
				isLoad = false;
				mTalkListCur.clear();
				content = download.getContent();
				mTalkListCur = parserTalkList(content);
				
				Message msg = new Message();
				// After parsing, mPageIndex holds the server's page number. A page-1 response
				// therefore goes to the Current codes, and any other page to the Next codes.
				if(mPageIndex == 1) {
					if(mTalkListCur != null) {
						msg.obj = mTalkListCur;
						msg.what = CurrentSuccess;
						mTalkHandler.sendMessage(msg);
					} else {
						msg.what = CurrentFailed;
						mTalkHandler.sendMessage(msg);
					}
				} else {
					if(mTalkListCur != null) {
						msg.obj = mTalkListCur;
						msg.what = NextSuccess;
						mTalkHandler.sendMessage(msg);
					} else {
						msg.what = NextFailed;
						mTalkHandler.sendMessage(msg);
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Caches the row's child views on the row through setTag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		public ColorLinearLayout mLayout;
		public TextView mContent;
		public ColorImageView mNickFace;
		public ImageView mImage;
	}
	
	class MyPersonalTalkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTalkList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the PersonalQuizInfo, so callers must read
			// mTalkList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			PersonalQuizInfo theTalkInfo;
			theTalkInfo = mTalkList.get(position);
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.view_personal_talk_item, null);
				holder = new ViewHolder();
				holder.mNickFace = (ColorImageView)convertView.findViewById(R.id.tv_personal_talk_face);
				holder.mContent = (TextView)convertView.findViewById(R.id.tv_personal_talk_content_text);
				holder.mImage = (ImageView) convertView.findViewById(R.id.tv_personal_talk_content_image);
				holder.mLayout = (ColorLinearLayout)convertView.findViewById(R.id.tv_personal_talk_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility and images are reset on every bind because rows are recycled. Own
			// messages hide the avatar and use the own-bubble background; others load the avatar
			// URL.
			holder.mNickFace.setVisibility(View.VISIBLE);
			holder.mNickFace.setImageResource(R.attr.new_default_photo);
			if(theTalkInfo.userId ==  ExamApplication.getAccountInfo().userId) {
				holder.mNickFace.setVisibility(View.INVISIBLE);
				holder.mLayout.setBackgroundResource(R.attr.personal_talk_own);
			} else {
				holder.mNickFace.setVisibility(View.VISIBLE);
				ExamApplication.getInstance();
				ExamApplication.imageLoader.displayImage(theTalkInfo.faceUrl, holder.mNickFace, Utils.optionshead);
				holder.mLayout.setBackgroundResource(R.attr.personal_my_evaluation_item_back);
			}
			// A reply that is blank after trimming hides the text view, so a row can show only an
			// image.
			if(theTalkInfo.replyContent.trim().equals("")) {
				holder.mContent.setVisibility(View.GONE);
			} else {
				holder.mContent.setVisibility(View.VISIBLE);
				holder.mContent.setText(theTalkInfo.replyContent);
			}
			
			Log.d("exam8", position+"图片size+"+mTalkList.get(position).imageList.size());
			// The first image URL is shown, and the click listener below previews that same URL
			// through IntentUtil.
			if(mTalkList.get(position).imageList.size() != 0) {
				ExamApplication.getInstance();
				ExamApplication.imageLoader.displayImage(mTalkList.get(position).imageList.get(0), holder.mImage, Utils.options);
				holder.mImage.setVisibility(View.VISIBLE);
			} else {
				holder.mImage.setVisibility(View.GONE);
			}
			holder.mImage.setClickable(true);
			holder.mImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("previewURL", mTalkList.get(position).imageList.get(0));
					IntentUtil.startPreviewPictureActivity(PersonalTalkActivity.this, bundle);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Current codes are for page 1, Next codes for older pages, and Adopt codes for the adopt
	 * request.
	 */
	private final int CurrentSuccess = 0x11;
	private final int CurrentFailed = 0x22;
	private final int NextSuccess = 0x33;
	private final int NextFailed = 0x44;
	private final int AdoptSuccess = 0x55;
	private final int AdoptFailed = 0x66;
	
	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there and may
	 * touch views posted from worker threads.
	 */
	private Handler mTalkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case CurrentSuccess:
				Log.d("exam8","Handler收到成功消息！！！");
				// Page 1 gets a fresh adapter before its items are appended to mTalkList.
				mAdapter = new MyPersonalTalkAdapter();
				mListView.setAdapter(mAdapter);
				mTalkList.addAll((List<PersonalQuizInfo>)msg.obj);
				mListView.setSelection(mListView.getBottom());
				mAdapter.notifyDataSetChanged();
				break;
			case CurrentFailed:
				MyToast.show(mContext, "数据加载失败", Toast.LENGTH_LONG);
				break;
			case NextSuccess:
				// Inserting at index 0 keeps the list oldest first. With 20 rows from page 1, a
				// 20-row page 2 gives 40 rows, page 2's first.
				mTalkList.addAll(0,(List<PersonalQuizInfo>)msg.obj);
				Log.d("exam8","加载第"+mPageIndex+"页数据成功+list总大小"+mTalkList.size());
				mFootView.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				break;
			case NextFailed:
				mFootView.setVisibility(View.GONE);
				Log.d("exam8","加载第"+mPageIndex+"页数据失败");
				// Undoes the increment from refreshLoadMoreList so the next drag requests the same
				// page.
				mPageIndex--;
				break;
			case AdoptSuccess:
				MyToast.show(mContext, "采纳回答成功", Toast.LENGTH_LONG);
				mAskState = 1;
				RefreshAcceptUI();
				break;
			case AdoptFailed:
				MyToast.show(mContext, "采纳回答失败", Toast.LENGTH_LONG);
				break;
				
			}
		}
	};

	/**
	 * Blank text stops here. Otherwise the progress dialog shown here is the one executeData
	 * dismisses on every outcome.
	 */
	private void uploadQuestion() {
		if(mEtContent.getText().toString().trim().equals("")) {
			MyToast.show(getApplicationContext(), "讨论内容不能为空", Toast.LENGTH_SHORT);
			return;
		}
		mMyDialog = new MyDialog(this,R.style.dialog,true);
		mMyDialog.setTextTip("正在提交");
		mMyDialog.show();
		uploadImg(currentPath,mIvPhoto);
	}
	
	
	/**
	 * With no image, the form is sent at once. Otherwise the image loader decodes the URI, the
	 * bitmap is compressed into a timestamped jpg under an "external" folder on external storage,
	 * and that file is uploaded. A decode failure goes straight to executeData(null), which closes
	 * the dialog and reports failure.
	 */
	private void uploadImg(String imgPath,ImageView iv) {
		new ImgUpLoader();
		if(imgPath==null){
			upload(null);
		}else{
			ExamApplication.imageLoader.loadImage(imgPath, Utils.options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					executeData(null);
					
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					File file = new File(Environment.getExternalStorageDirectory(), "external");
					if(!file.exists()) {
						  file.mkdir();
					}
					File file2=new File(file,DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date())+".jpg");
					Utils.compressBmpToFile(arg2, file2);
					upload(file2);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
	}


	/**
	 * Builds a multipart form for url_ask_dialog with an optional ImageFile1 plus the user, reply
	 * and trimmed text fields. doInBackground returns the server response, or null when an
	 * exception is thrown. onPostExecute runs on the UI thread and passes the result to
	 * executeData.
	 */
	public void upload(final File file){
		new AsyncTask<Object, Integer, String>() {
			@Override
			protected String doInBackground(Object... params) {
				try {
					HttpClientUtil uploadFile = new HttpClientUtil();
					HttpClientUtil.MultipartForm form = uploadFile.new MultipartForm();
					form.setAction(getString(R.string.url_ask_dialog));
			        if(file!=null){
			        	form.addFileField("ImageFile1", file);
			        }
			        form.addNormalField("extFormat", "jpg");
			        form.addNormalField("UserId", ""+ ExamApplication.getAccountInfo().userId);
			        form.addNormalField("ReplyId", ""+mReplyId);
			        form.addNormalField("ReplyContent", mEtContent.getText().toString().trim());
					return HttpClientUtil.submitForm(form);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			};
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				executeData(result);
			}
		}.execute();
		
	}
	/**
	 * Dismisses the dialog from uploadQuestion first, so that dialog must exist. A null result, a
	 * MsgCode other than 1, or a response without MsgCode each show the failure toast.
	 */
	protected void executeData(String result) {
		mMyDialog.dismiss();
		if(result == null){
			MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			int msgCode = json.getInt("MsgCode");
			if(msgCode == 1){
				MyToast.show(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT);
					mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.new_icon_take_photo));
				// On success, the message is added locally to the end of mTalkList from the input
				// text and currentPath instead of reloading the thread. The input and the photo
				// choice are then cleared.
				PersonalQuizInfo info = new PersonalQuizInfo();
				if(currentPath != null) {
					info.imageList.add(currentPath);
				}
				info.replyContent = mEtContent.getText().toString();
				info.userId = ExamApplication.getAccountInfo().userId;
				mTalkList.add(info);
				mAdapter.notifyDataSetChanged();
				mEtContent.setText("");
				currentPath = null;
			}else{
				MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
		}
		
	}

	public void getPhoto(){
		//如果currentPath不为空，说明已选过图片，额外提供删除选项
		if(currentPath == null){
			new AlertDialog.Builder(this).setItems(new String[]{"拍照","从相册选取"}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					if(arg1==1){
						selectPic();
					}else {
						takePic();
					}
					arg0.dismiss();
					SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
				}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
				}
			}).show();
		}else{
			new AlertDialog.Builder(this).setItems(new String[]{"拍照","从相册选取","删除该图片"}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					if(arg1==1){
						selectPic();
					} else if(arg1 == 0){
						takePic();
					} else if(arg1 == 2){
						currentPath = null;
						mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.new_icon_take_photo));
					}
					arg0.dismiss();
					SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
				}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
				}
			}).show();
		}
	}
	private PermissionsChecker mChecker;
	/**
	 * When camera or storage permission is missing, a dialog offers to open PermissionsActivity
	 * with request code 0. No photo is taken on that pass, so the user taps again afterwards.
	 */
	protected void takePic(){
		String[] PERMISSIONS={Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if(mChecker.lacksPermissions(PERMISSIONS)){
			XieYiCamDialog dialog=new XieYiCamDialog(this, new XieYiCamDialog.Listener() {
				@Override
				public void submit() {
					PermissionsActivity.startActivityForResult(PersonalTalkActivity.this,0,PERMISSIONS);
				}
			});
			dialog.show();	
		}else {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(Environment.getExternalStorageDirectory(), "external");
				if(!file.exists()) {
					file.mkdir();
				}
				// The grant flags let the camera app write to the content Uri passed as
				// EXTRA_OUTPUT.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// Remembered so onActivityResult can build the file URI once the camera returns.
				realFile = new File(file,DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date())+".jpg");
				Uri realUri = Utils.getUriForFile(this,realFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, realUri);
				startActivityForResult(intent, TAKE_PHOTO);
			}else{
				MyToast.show(this, "SD卡不可用", Toast.LENGTH_LONG);
			}
		}
	}
	
	protected void selectPic(){
		Intent intent = new Intent(Intent.ACTION_PICK,  
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PHOTO);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data!=null){
			Uri photoUri = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(photoUri,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			String path = "file:///"
					+ cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			cursor.close();
			currentPath = path;
			ExamApplication.imageLoader.displayImage(path, mIvPhoto, Utils.options);
		}else if(requestCode == TAKE_PHOTO && resultCode == RESULT_OK){
			// realFile is only set in takePic; when it is null no capture target is known, so the
			// result is ignored.
			if(realFile==null){
				return;
			}
			String path = "file:///";
			path+=realFile.getAbsolutePath();
			currentPath=path;
			ExamApplication.imageLoader.displayImage(path, mIvPhoto, Utils.options);
		}
		else if(resultCode == RESULT_OK && requestCode == SHOW_PICTURE){
			ArrayList<String> urls = data.getStringArrayListExtra("paths");
            if(urls.size() == 0){
            	currentPath = null;
            	mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.new_icon_take_photo));
            }else{
            	currentPath = urls.get(0);
            }
		}
	}
	
	/**
	 * Has an empty body, so its calls from onCreate and AdoptSuccess change nothing on screen.
	 */
	private void RefreshAcceptUI() {
	}
	
	/**
	 * Posts UserId, AskId and ReplyId as key/value maps to the adopt URL. It reports AdoptSuccess
	 * when MsgCode is "1" and AdoptFailed otherwise. Network or JSON exceptions are only printed,
	 * and no message is sent.
	 */
	class AdoptAnswerRunnable implements Runnable {
		
		public AdoptAnswerRunnable() {
		}
		
		private String getQuizListURL() {
			String url = String.format(getString(R.string.url_adopt_answer));
			return url;
		}

		@Override
		public void run() {
			String quizList = getQuizListURL();
			String content;
			try {
				
				List<HashMap<String, String>> postParam = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> hashMap1 = new HashMap<String, String>();
				hashMap1.put("key", "UserId");
				hashMap1.put("value", String.valueOf(ExamApplication.getAccountInfo().userId));
				
				HashMap<String, String> hashMap2 = new HashMap<String, String>();
				hashMap2.put("key", "AskId");
				hashMap2.put("value", String.valueOf(mAskId));
				
				HashMap<String, String> hashMap3 = new HashMap<String, String>();
				hashMap3.put("key", "ReplyId");
				hashMap3.put("value", String.valueOf(mReplyId));
				
				postParam.add(hashMap1);
				postParam.add(hashMap2);
				postParam.add(hashMap3);
				
				content = HttpUtil.post(quizList, postParam);
				Message msg = new Message();
				Log.v("exam8", "Content = " + content);
				JSONObject json = new JSONObject(content);
				if("1".equals(json.optString("MsgCode"))){
					msg.what = AdoptSuccess;
					mTalkHandler.sendMessage(msg);
				} else {
					msg.what = AdoptFailed;
					mTalkHandler.sendMessage(msg);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
