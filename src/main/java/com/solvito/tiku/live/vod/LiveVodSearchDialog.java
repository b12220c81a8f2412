/*
 * A full-screen dialog pinned to the top of the screen that searches courses by typed text and
 * shows the matches in a list that loads more pages on pull-up. Typing switches the action button
 * between search and cancel. Submitting from that button or from the keyboard's search action
 * resets paging and runs a LiveVodSearchRunnable through Utils.executeTask. The runnable downloads
 * and parses one JSON page, updates the shared mPageModelInfo and posts one of four message codes
 * to mHandler, which updates mAllLiveList and the views. MyLiveAdapter draws each row from
 * mAllLiveList with up to three teachers and a state icon, which imageGetter resolves from an html
 * img tag.
 */
package com.solvito.tiku.live.vod;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVodSearchDialog extends Dialog implements View.OnClickListener {
	private TextView mBtnCancle;
	private EditText mSearchInput;
	private ImageView mDeleteAllInput;
	private MyPullToRefreshListView mPullToRefreshListView;
	private MyLiveAdapter mMyLiveAdapter;
	private List<MyLiveInfo> mAllLiveList;
	private MyDialog myDialog;
	private RelativeLayout mLin;
	private Context context;
	private boolean mbSearch;
	private TextView mTvSearchErro, mTvInit, mTvRefreshBg;
	/**
	 * The four codes are distinct multiples of 273 (273, 546, 819, 1092). Success and Failed
	 * answer a fresh search, while the _Next pair answers a pull-up page load.
	 */
	private final int Success = 273;
	private final int Failed = Success * 2;
	private final int Success_Next = Success * 3;
	private final int Failed_Next = Success * 4;
	private PageModelInfo mPageModelInfo;
	private String mSearchText = "";
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the dialog. Runnable results are handled on that thread, which is what allows
	 * this code to touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				myDialog.dismiss();
				mTvSearchErro.setVisibility(View.GONE);
				mTvInit.setVisibility(View.GONE);
				// Re-arms searching, so the next tap on the button or the keyboard's search action
				// runs a new query instead of dismissing the dialog.
				mbSearch = true;
				mPullToRefreshListView.onRefreshComplete();
				List<MyLiveInfo> list = (List<MyLiveInfo>) msg.obj;
				// A fresh search replaces the list rather than appending to it, so an empty
				// response leaves the list empty.
				mAllLiveList.clear();
				if (list != null && list.size() > 0) {
					mAllLiveList.addAll(list);				
					mTvSearchErro.setVisibility(View.GONE);
					ColorRelativeLayout layout = (ColorRelativeLayout) findViewById( R.id.lin_vod_searche );
					layout.setBackgroundResource( R.attr.new_main_bg );
					mTvRefreshBg.setVisibility( View.VISIBLE );			
				} else {
					mTvSearchErro.setVisibility( View.VISIBLE );
					ColorRelativeLayout layout = (ColorRelativeLayout) findViewById( R.id.lin_vod_searche );
					layout.setBackgroundResource( R.attr.new_transparent );
					mTvRefreshBg.setVisibility( View.GONE );
				}
				// Stops paging once every row is loaded. For example, TotalSum 25 with 25 rows
				// disables pulling, but with 20 rows pull-from-end stays on. An empty result gives
				// 0 >= 0, which disables it.
				if (mAllLiveList.size() >= mPageModelInfo.getTotalSum()) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				} else {
					mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
				}
				mMyLiveAdapter.notifyDataSetChanged();
				break;
			case Failed:
				myDialog.dismiss();
				// The list contents and refresh mode are left as they were; only the error text
				// and a toast are shown.
				mTvInit.setVisibility(View.GONE);
				mTvSearchErro.setVisibility(View.VISIBLE);
				MyToast.show(context, "加载数据失败", 100);
				break;
			case Success_Next:
				mPullToRefreshListView.onRefreshComplete();
				List<MyLiveInfo> NextList = (List<MyLiveInfo>) msg.obj;
				// Appends the next page to the rows already shown. run only sends this code with a
				// list it has just built, never with null.
				mAllLiveList.addAll(NextList);
				if (mAllLiveList.size() >= mPageModelInfo.getTotalSum()) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				} else {
					mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
				}
				mMyLiveAdapter.notifyDataSetChanged();
				break;
			// A failed next-page load ends the pull-up refresh and keeps the rows already loaded.
			case Failed_Next:
				mPullToRefreshListView.onRefreshComplete();
				MyToast.show(context, "加载数据失败", 100);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Order matters here: findViewById must run first because every later step dereferences its
	 * fields. initData must create mAllLiveList and the adapter before any search can post to
	 * mHandler.
	 */
	public LiveVodSearchDialog(Context context) {
		super(context,R.style.dialog);
		this.context = context;
		setContentView(R.layout.new_view_search_live_vod_dialog);
		findViewById();
		initView();
		initSearchDialog();
		initData();
		onRefreshScrollViewListener();
		searchInputLisener();
		searchEditLister();
	}

	/**
	 * Mirrors the search path of the btn_cancel click. When mbSearch is false it returns false, so
	 * the keyboard's default handling goes on.
	 */
	private void searchEditLister() {

		mSearchInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.v("searchEditLister", "searcher");
					if (mbSearch) {
						hideSoftWindow();
						mTvSearchErro.setVisibility(View.GONE);
						myDialog.show();
						// A new PageModelInfo resets paging for the fresh query; the request asks
						// for getCurrentPageIndex() + 1.
						mPageModelInfo = new PageModelInfo();
						Utils.executeTask(new LiveVodSearchRunnable(
								mPageModelInfo, false));
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Sizes the window to the full display width and height, anchored at the top. ADJUST_RESIZE
	 * shrinks the layout above the keyboard, and STATE_VISIBLE opens the keyboard when the dialog
	 * shows.
	 */
	private void initSearchDialog() {
		this.setCanceledOnTouchOutside(true);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.width = wm.getDefaultDisplay().getWidth();
		lp.height = wm.getDefaultDisplay().getHeight();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE|LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void initData() {
		mMyLiveAdapter = new MyLiveAdapter();
		mAllLiveList = new ArrayList<MyLiveInfo>();
		mPullToRefreshListView.setAdapter(mMyLiveAdapter);
		// Gives pull-up a non-null page model even before the first search has run.
		mPageModelInfo = new PageModelInfo();
	}

	/**
	 * mbSearch tracks whether the input is non-empty. The watcher relabels the button between
	 * search and cancel and shows or hides the clear icon to match.
	 */
	private void searchInputLisener() {
		mSearchInput.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// temp is set in onTextChanged, which the framework calls before afterTextChanged,
				// so it is non-null here.
				Log.v("Search", "temp.length() = " + temp.length());
				if (temp.length() > 0) {
					mbSearch = true;
					mBtnCancle.setText(context.getString( R.string.search ));
					mDeleteAllInput.setVisibility( View.VISIBLE );
				} else {
					mbSearch = false;
					mBtnCancle.setText( context.getString( R.string.cancel ) );
					mDeleteAllInput.setVisibility( View.INVISIBLE );
				}
			}

		});
	}

	/**
	 * Only pull-up does work. It reuses mPageModelInfo, whose current index was set by the last
	 * response, so the runnable requests the page after it.
	 */
	private void onRefreshScrollViewListener() {
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ColorListView>() {			

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ColorListView> refreshView) {
				Utils.executeTask(new LiveVodSearchRunnable(mPageModelInfo, true));
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ColorListView> refreshView) {

			}
		});
	}

	/**
	 * Besides binding views, this builds the progress dialog shown during fresh searches.
	 */
	private void findViewById() {
		mBtnCancle = (TextView) findViewById(R.id.btn_cancel);
		mSearchInput = (EditText) findViewById(R.id.edit_text);
		mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);
		myDialog = new MyDialog(context, R.style.dialog);
		myDialog.setTextTip( "正在搜索...");
		mTvSearchErro = (TextView) findViewById(R.id.tv_search_erro);
		mTvInit = (TextView) findViewById(R.id.tv_init);
		mTvRefreshBg = (TextView) findViewById( R.id.tv_refresh_bg );
		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		mLin = (RelativeLayout) findViewById( R.id.lin_vod_searche );
		mTvInit.setOnTouchListener( new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 // Touching mTvInit closes the whole dialog. Returning false leaves the touch
				 // unconsumed, so other handlers still see it.
				 dismiss();
				 return false;
			}
		} );
		// mTvSearchErro is routed to onClick, where no case matches its id, so only the click
		// tracking runs.
		mTvSearchErro.setOnClickListener( this );
	}

	private void initView() {
		mBtnCancle.setOnClickListener( this );
		mDeleteAllInput.setOnClickListener( this );		
	}
	
	private void hideSoftWindow(){
		InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// mLin sits in this dialog's window, so its token targets the keyboard opened for the
		// search box.
		imm.hideSoftInputFromWindow( mLin.getWindowToken(), 0);
	}

	@Override
	public void dismiss() {
		// Hides the keyboard on every dismiss path: the cancel button, the mTvInit touch and
		// outside taps.
		hideSoftWindow();
		super.dismiss();
	}
	@Override
	public void onClick(View v) {
		// btn_cancel searches or closes depending on mbSearch. image_delete_all clears the text;
		// the text watcher then sets the same button label and icon state again.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (mbSearch) {
				hideSoftWindow();
				mTvSearchErro.setVisibility(View.GONE);
				myDialog.show();
				mPageModelInfo = new PageModelInfo();
				Utils.executeTask(new LiveVodSearchRunnable(mPageModelInfo,
						false));
			} else{
				dismiss();
			}
			break;
		case R.id.image_delete_all:
			mSearchInput.setText( "" );
			mbSearch = false;
			mBtnCancle.setText( context.getString( R.string.cancel ) );
			mDeleteAllInput.setVisibility( View.INVISIBLE ); 
			break;
		default:
			break;
		}
		// Runs for every clicked view, including those that match no case above.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Runs off the UI thread and only reaches views through mHandler. A new search takes the query
	 * text from mSearchInput when it is created, and a next-page load reuses that query.
	 */
	class LiveVodSearchRunnable implements Runnable {
		/**
		 * The page model whose current index decides which page this request asks for.
		 */
		PageModelInfo pageModelInfo;
		boolean isPullNext;
		String query;

		public LiveVodSearchRunnable(PageModelInfo mPageModelInfo,
				boolean isPullNext) {
			this.pageModelInfo = mPageModelInfo;
			this.isPullNext = isPullNext;
			// A fresh search copies the input box into mSearchText. This happens in the
			// constructor, on the caller's thread, before the task is handed off. A pull-up load
			// reuses mSearchText, so text edited without searching does not change the next page's
			// query.
			if (!isPullNext) {
				mSearchText = mSearchInput.getText().toString();
			}
			this.query = mSearchText;
		}

		@Override
		public void run() {
			try {
				// The page argument is 1 plus the stored index. For example, after a response
				// reports PageIndex 2, the next pull requests page 3. The query is URL-encoded as
				// UTF-8.
				String url = String.format(context.getString(R.string.url_Webcast_WebcastSearchUserCourseList),
						pageModelInfo.getCurrentPageIndex() + 1, URLEncoder.encode(query, "UTF-8"));
				HttpDownload myLiveDownload = new HttpDownload(url);
				String content = myLiveDownload.getContent();
				Log.v("MyLiveRunnable", "myLiveUrl :: " + url);
				Log.v("MyLiveRunnable", "content :: " + content);
				JSONObject root = new JSONObject(content);
				int MsgCode = root.optInt("MsgCode");
				// Any MsgCode other than 1 is treated like a network error and reported as a failure.
				if (MsgCode == 1) {
					JSONArray jsonArray = root.getJSONArray("WebcastOwnCourseList");
					List<MyLiveInfo> list = new ArrayList<MyLiveInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						MyLiveInfo myliveInfo = new MyLiveInfo();
						JSONObject jsonObject = jsonArray.getJSONObject( i );
						myliveInfo.setCurseName(jsonObject .optString("CourseName"));
						myliveInfo.setCourseId(jsonObject.optString("WebcastCourseId"));
						myliveInfo.setDataTime(jsonObject.optString("AvaliableDateStr"));
						myliveInfo.setState(jsonObject.optInt("CourseState"));
						myliveInfo.setTeacherName(jsonObject .optString("TeacherNames"));
						// These two fields are set only when the key is present; otherwise
						// MyLiveInfo keeps whatever value it already holds.
						if (jsonObject.has("IsDashujuDisplay")) {
							myliveInfo.setShowPractice(jsonObject.optInt("IsDashujuDisplay"));
						}
						if (jsonObject.has("hasVideo")) {
							myliveInfo.setHasVideo(jsonObject.optInt("hasVideo"));
						}						
						myliveInfo.setCourseQuantityStr( jsonObject.optString("CourseQuantityStr") );
						JSONArray Teachers = jsonObject .optJSONArray("WebcastTeacherList");
						// Every teacher in the response is kept, though the adapter shows at most
						// the first three.
						List<TeacheMsgInfo> teacheMsgInfoList = new ArrayList<TeacheMsgInfo>();
						for (int j = 0; j < Teachers.length(); j++) {
							JSONObject mTeacher = Teachers.optJSONObject(j);
							TeacheMsgInfo mTeacheMsgInfo = new TeacheMsgInfo();
							mTeacheMsgInfo.setTeacherName( mTeacher.optString("TeacherName"));
							mTeacheMsgInfo.setTeacherUrl(mTeacher.optString("TeacherUrl"));
							teacheMsgInfoList.add(mTeacheMsgInfo);
						}
						myliveInfo.setTeacheMsgInfoList( teacheMsgInfoList );
						list.add(myliveInfo);
					}
					// Pager values are written into the outer mPageModelInfo before the message is
					// sent, so the handler compares against the new TotalSum. Both fresh and
					// pull-up tasks are built with that same object.
					JSONObject mPager = root.getJSONObject("Pager");
					mPageModelInfo.setCurrentPageIndex(mPager.optInt("PageIndex"));
					mPageModelInfo.setPageCount( mPager.optInt("PageCount"));
					mPageModelInfo.setTotalSum( mPager.optInt("TotalSum"));
					Message msg = new Message();
					if (isPullNext) {
						msg.what = Success_Next;
					} else {
						msg.what = Success;
					}
					msg.obj = list;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(isPullNext ? Failed_Next : Failed);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(isPullNext ? Failed_Next : Failed);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Stored as the row view's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView LiveVodDate, LiveVodName;
		ColorImageView imLiveVodState;
		RelativeLayout re_my_live_main;
		LinearLayout lin_teacher_msgs, lin_teacher_msg1, lin_teacher_msg2,
				lin_teacher_msg3;
		TextView tv_teacher_msg1, tv_teacher_msg2, tv_teacher_msg3;
		CircleImageView Im__teacher_msg1, Im__teacher_msg2, Im__teacher_msg3;
	}

	/**
	 * Reads mAllLiveList directly. That list changes only inside mHandler, always followed by
	 * notifyDataSetChanged.
	 */
	class MyLiveAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.new_adpter_my_live_item, null);
				holder = new ViewHolder();
				holder.LiveVodDate = (TextView) convertView
						.findViewById(R.id.my_live_vod_date);
				holder.LiveVodName = (TextView) convertView
						.findViewById(R.id.my_live_vod_name);
				holder.imLiveVodState = (ColorImageView) convertView
						.findViewById(R.id.im_live_vod_state);
				holder.re_my_live_main = (RelativeLayout) convertView.findViewById( R.id.re_my_live_main );
				holder.lin_teacher_msgs = (LinearLayout) convertView
						.findViewById(R.id.lin_teacher_msgs);
				holder.lin_teacher_msg1 = (LinearLayout) convertView
						.findViewById(R.id.lin_teacher_msg1);
				holder.lin_teacher_msg2 = (LinearLayout) convertView
						.findViewById(R.id.lin_teacher_msg2);
				holder.lin_teacher_msg3 = (LinearLayout) convertView
						.findViewById(R.id.lin_teacher_msg3);
				holder.tv_teacher_msg1 = (TextView) convertView
						.findViewById(R.id.tv_teacher_msg1);
				holder.tv_teacher_msg2 = (TextView) convertView
						.findViewById(R.id.tv_teacher_msg2);
				holder.tv_teacher_msg3 = (TextView) convertView
						.findViewById(R.id.tv_teacher_msg3);
				holder.Im__teacher_msg1 = (CircleImageView) convertView
						.findViewById(R.id.Im__teacher_msg1);
				holder.Im__teacher_msg2 = (CircleImageView) convertView
						.findViewById(R.id.Im__teacher_msg2);
				holder.Im__teacher_msg3 = (CircleImageView) convertView
						.findViewById(R.id.Im__teacher_msg3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MyLiveInfo myLiveInfo = mAllLiveList.get(position);

			// Shows the date followed by the quantity string in parentheses.
			holder.LiveVodDate.setText(myLiveInfo.getDataTime()+" ("+myLiveInfo.getCourseQuantityStr()+")");

			// Fills up to three teacher slots and hides the unused ones, so a recycled row never
			// keeps a previous course's teachers. A course with four or more teachers shows only
			// the first three.
			if (myLiveInfo.getTeacheMsgInfoList().size() == 0) {
				holder.lin_teacher_msg1.setVisibility(View.GONE);
				holder.lin_teacher_msg2.setVisibility(View.GONE);
				holder.lin_teacher_msg3.setVisibility(View.GONE);
			} else if (myLiveInfo.getTeacheMsgInfoList().size() == 1) {
				holder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				holder.lin_teacher_msg2.setVisibility(View.GONE);
				holder.lin_teacher_msg3.setVisibility(View.GONE);

				holder.tv_teacher_msg1.setText(myLiveInfo
						.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(
						myLiveInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),
			    		holder.Im__teacher_msg1);
			} else if (myLiveInfo.getTeacheMsgInfoList().size() == 2) {
				holder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				holder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				holder.lin_teacher_msg3.setVisibility(View.GONE);

				holder.tv_teacher_msg1.setText(myLiveInfo
						.getTeacheMsgInfoList().get(0).getTeacherName());
				
				ExamApplication.imageLoader.displayImage(
						myLiveInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),
			    		holder.Im__teacher_msg1);

				holder.tv_teacher_msg2.setText(myLiveInfo
						.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(
						myLiveInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(),
			    		holder.Im__teacher_msg2);

			} else if (myLiveInfo.getTeacheMsgInfoList().size() >= 3) {
				holder.lin_teacher_msg1.setVisibility(View.VISIBLE);
				holder.lin_teacher_msg2.setVisibility(View.VISIBLE);
				holder.lin_teacher_msg3.setVisibility(View.VISIBLE);

				holder.tv_teacher_msg1.setText(myLiveInfo
						.getTeacheMsgInfoList().get(0).getTeacherName());
				ExamApplication.imageLoader.displayImage(
						myLiveInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(),
			    		holder.Im__teacher_msg1);
				holder.tv_teacher_msg2.setText(myLiveInfo
						.getTeacheMsgInfoList().get(1).getTeacherName());
				ExamApplication.imageLoader.displayImage(
						myLiveInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(),
			    		holder.Im__teacher_msg2);
				holder.tv_teacher_msg3.setText(myLiveInfo
						.getTeacheMsgInfoList().get(2).getTeacherName());
				ExamApplication.imageLoader.displayImage(
						myLiveInfo.getTeacheMsgInfoList().get(2).getTeacherUrl(),
			    		holder.Im__teacher_msg3);
			}
			// Course states 1 to 4 each pick an icon, with one variant for theme 0 and another for
			// any other theme. The icon's resource id becomes the decimal src of an img tag. Any
			// other state gets no icon.
			String sImg = "";
			if (myLiveInfo.getState() == 1) {
				if (ExamApplication.currentTheme == 0) {
					sImg = "<img  src='"+R.drawable.live_colour+"'/>";
				} else {
					sImg = "<img src='"+R.drawable.live_black+"'/>";
				}
			} else if (myLiveInfo.getState() == 2) {							
				if (ExamApplication.currentTheme == 0) {
					sImg = "<img  src='"+R.drawable.playback+"'/>";
				} else {
					sImg = "<img src='"+R.drawable.black_playback+"'/>";
				}
			} else if (myLiveInfo.getState() == 3) {				
				if (ExamApplication.currentTheme == 0) {
					sImg = "<img  src='"+R.drawable.up_coming+"'/>";
				} else {
					sImg = "<img src='"+R.drawable.black_up_coming+"'/>";
				}				
			} else if (myLiveInfo.getState() == 4) {				
				if (ExamApplication.currentTheme == 0) {
					sImg = "<img  src='"+R.drawable.overtime+"'/>";
				} else {
					sImg = "<img src='"+R.drawable.black_overtime+"'/>";
				}				
			}
			// ToDBC is applied to the whole string, img tag included. imageGetter then turns the
			// src back into a drawable while Html.fromHtml parses it.
			holder.LiveVodName.setText(Html.fromHtml(Utils .ToDBC(sImg += myLiveInfo.getCurseName()), imageGetter, null));
			holder.re_my_live_main.setOnClickListener( new View.OnClickListener() {				
				@Override
				public void onClick( View v) {
					// State 4 only shows a toast. Any other state opens the course list with the
					// item serialized into the bundle; currentTag is 1 for state 3 and 0
					// otherwise.
					if (myLiveInfo.getState() == 4) {
						MyToast.show(context, "课程已过期", 1000);
					} else{
						Intent intent = new Intent(context, ClassCourseListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("MyLiveInfo", myLiveInfo);
						Log.v("DDDDDD",  "getView :: myLiveInfo.getCourseId() == "+ myLiveInfo.getCourseId());
						if (myLiveInfo.getState() == 3) {
							bundle.putInt("currentTag", 1);
						} else {
							bundle.putInt("currentTag", 0);
						}
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			} );
			return convertView;
		}
	}

	// Resolves the resource ids embedded in the <img> tags of the course name
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			// The src is a resource id written as decimal text, so parseInt turns it back into the
			// id. Bounds are set to the intrinsic size because a drawable with empty bounds draws
			// nothing inline.
			int id = Integer.parseInt(source);
			Drawable d = ExamApplication.getInstance().getResources()
					.getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
}
