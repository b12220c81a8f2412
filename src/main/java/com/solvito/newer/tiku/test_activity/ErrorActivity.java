/*
 * Shows a user's wrong-answer lists for one subject in three tabs, selected by currentTag 0, 1 and
 * 2. Each tab is drawn first from a cached copy in SharedPreferences, keyed by user and subject,
 * and is then refreshed from the network on a background task. The worker runnables download and
 * parse the data, store the raw response as the new cache, and post a message to mHandler on the
 * main thread. mHandler rebuilds the tab's list and adapter only if that tab is still current, and
 * otherwise shows the network-error panel when no data is held. A title popup built from a cached
 * subject list switches subjects, and a separate purchase-menu download builds
 * ExamApplication.startTag, which refreshView uses to hide tabs.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.adapter.ErrorTreeViewAdapter;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.BuyMenusInfo;
import com.solvito.tiku.info.NoteTreeElementInfo;
import com.solvito.tiku.json.BuyMenusInfoParse;
import com.solvito.tiku.json.ErrorTextBookParser;
import com.solvito.tiku.json.NoteTopicParser;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the three tab buttons and the reload button; all four are routed
 * through the switch in onClick.
 */
public class ErrorActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private ColorButton mZhentiBtn;
	private ColorButton mJiaocaiBtn;
	private ColorButton mMoniBtn;
	private ColorTextView mHeaderLineZhenti;
	private ColorTextView mHeaderLineJiaocai;
	private ColorTextView mHeaderLineMoni;

	/**
	 * Network-error panel. The failure cases of mHandler show it only when the tab has no data;
	 * success, reload and tab change hide it.
	 */
	private View mIncludeNetwork;

	private Button mReLoading;
	/**
	 * Comes from the "SubjectID" intent extra, falling back to ExamApplication.getSubjectID(). The
	 * title popup changes it, and it feeds every cache key and request URL.
	 */
	private int mSubjectID;

	/**
	 * Raw cached JSON for each tab as last read by initData; an empty string means no cache, so a
	 * blocking dialog is shown while fetching.
	 */
	private String valueZhenti = "";
	private String valueJiaocai = "";
	private String valueMoni = "";

	private MySharedPreferences mMySharedPreferences;
	private MyDialog mMyDialog;

	private PopupWindow popupWindow;
	private ArrayList<ExamSubject> mListInfo;

	private LinearLayout mEmpty;
	private TextView mEmptyDip;

	private int currentTag = 0; // 当前栏目， 0：真题，1:教材，2:模考

	/**
	 * Each list is replaced with a fresh copy on every success message and stays null until the
	 * first one; the failure cases use null or empty to choose between the error panel and keeping
	 * the list.
	 */
	private List<NoteTreeElementInfo> mListZhenti;

	private List<NoteTreeElementInfo> mListJiaocai;
	private List<NoteTreeElementInfo> mListMoni;
	/**
	 * Replaced on each success message; onActivityResult pushes updated textbook entries into
	 * whichever adapter is current.
	 */
	private ErrorTreeViewAdapter mTreeViewAdapter;

	private View lin_buttom;

	/**
	 * Message codes used as Handler what values. SUECESS is also the request code checked in
	 * onActivityResult, and SUECESS_TEXT2 is the request code for the notification screen, so
	 * changing a value affects both uses.
	 */
	private final int SUECESS = 273;

	private final int FAILED = 546;

	private final int SUECESS_TEXT = 819;

	private final int FAILED_TEXT = 1092;

	private final int SUECESS2 = 1365;

	private final int SUECESS_TEXT2 = 1638;

	private final int SUCCESS_MONI = 1911;

	private final int FAILED_MONI = 2184;

	private final int SUCCESS_MONI2 = 2457;

	/**
	 * Cached subject-list JSON, keyed by userId + "_" + the subject parent; when it is empty, the
	 * title popup is disabled.
	 */
	private String mCurrentContent;

	private TextView ll_tv_regist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: findViewById binds the views and reads mSubjectID before the
		// listeners and texts are set, and initPopupView creates mMyDialog before initData may
		// show it. executeControl runs before initData so that getTitleName can mark the current
		// subject as chosen.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_error_collection);
		findViewById();
		initListener();
		initView();
		initPopupView();
		executeControl();
		initData();
		Utils.executeTask(new BuyMenusRunnable());
	}

	/***
	 * 根据缓存的科目列表设置标题及科目选择
	 */

	protected void executeControl() {

		mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(
				ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");

		mListInfo = new ArrayList<ExamSubject>();

		// 有缓存时解析科目列表
		if (!"".equals(mCurrentContent)) {
			SlidingMenuExamListInfoPare pare1 = new SlidingMenuExamListInfoPare();
			// The parser returns a map; the subject list sits under "slidingMenuEaxmList" and is
			// cast without a check.
			List<ExamSubject> mlist = (List<ExamSubject>) pare1.parser(mCurrentContent).get("slidingMenuEaxmList");
			Message m = new Message();
			if (mlist != null) {
				if (mlist != null && mlist.size() > 0) {
					mListInfo.addAll(mlist);
					// The title is replaced only when the cached list is non-empty; otherwise the
					// "SelectSubjectName" extra set in findViewById stays.
					setTitle(getTitleName(mListInfo));
				}
			}
			((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down);
			getTitleView().setClickable(true);
			getTitleView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the popup only if none is showing, so repeated taps cannot stack
					// popups; the arrow flips up until onDismiss restores it.
					if (popupWindow == null || !popupWindow.isShowing()) {
						showPopupWindow(getTitleView());
						((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_up);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} else {
			// 无缓存时标题不可点击
			getTitleView().setClickable(false);
			((ColorTextView) getTitleView()).setDrawRight(-1);
		}

	}

	/**
	 * 返回当前科目名称，未找到时返回默认标题
	 * 
	 * @param mListInfo
	 * @return
	 */
	private String getTitleName(ArrayList<ExamSubject> mListInfo) {
		String ret = "错题练习";
		for (int i = 0; i < mListInfo.size(); i++)
			if (mListInfo.get(i).getSubjectID() == mSubjectID) {
				resetHashMap(i);
				ret = mListInfo.get(i).getExamName();
				break;
			}
		return ret;
	}

	/**
	 * 显示款型选择列表
	 * 
	 * @param titleView
	 */
	private void showPopupWindow(View titleView) {
		// A new full-screen, focusable popup is built on each call. Touching its root view
		// dismisses it, and dismissal resets the title arrow.
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;

		View view = LayoutInflater.from(this).inflate(R.layout.new_item_exam, null);
		popupWindow = new PopupWindow(view, width, height, true);

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				// Returning false leaves the touch unconsumed after dismissing.
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down);
			}
		});
		ListView gridView = (ListView) view.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExamSubject type = mListInfo.get(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (!type.isChoice()) {
					mSubjectID = type.getSubjectID();
					setTitle(type.getExamName());

					resetHashMap(position);
					initData();
				}

				SensorsDataAutoTrackHelper.trackListView(parent,view,position);

			}
		});
		// The adapter reads mListInfo live and reuses rows through ViewHolder, so choice flags
		// changed by resetHashMap show the next time rows are drawn.
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.new_item_text, null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) convertView.findViewById(R.id.comm_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mTvName.setText(mListInfo.get(position).getExamName());
				// The chosen subject is drawn enabled and the others disabled, so the current one
				// stands out, as in the other subject popups.
				holder.mTvName.setEnabled(mListInfo.get(position).isChoice());
				return convertView;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				return mListInfo.size();
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

		});

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchors the popup directly below the title view.
		popupWindow.showAsDropDown(titleView);
	}

	class ViewHolder {
		TextView mTvName;
	}

	/**
	 * 仅将指定位置的科目设为选中
	 */
	private void resetHashMap(int position) {
		for (int i = 0; i < mListInfo.size(); i++)
			if (i == position)
				mListInfo.get(i).setChoice(true);
			else
				mListInfo.get(i).setChoice(false);
	}

	@Override
	protected void onResume() {
		// The tourist flag is checked on every resume, so the register bar hides once the user
		// returns logged in.
		super.onResume();
		// 游客显示底部注册入口
		if (ExamApplication.getAccountInfo().isTourist) {
			lin_buttom.setVisibility(View.VISIBLE);
		} else {
			lin_buttom.setVisibility(View.GONE);
		}
		if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
			setNotifyTag(0);
		}
	}

	/**
	 * Needs findViewById to have bound the buttons first, or these calls fail on null.
	 */
	private void initListener() {
		mZhentiBtn.setOnClickListener(this);
		mJiaocaiBtn.setOnClickListener(this);
		mMoniBtn.setOnClickListener(this);
	}

	private void initPopupView() {
		// Created here so that initData can show it while a tab with no cache is fetched.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
	}

	private void findViewById() {
		mListView = (ListView) getContentView().findViewById(R.id.detail_list);
		mZhentiBtn = (ColorButton) getContentView().findViewById(R.id.btn_zhenti);
		mJiaocaiBtn = (ColorButton) getContentView().findViewById(R.id.btn_jiaocai);
		mMoniBtn = (ColorButton) getContentView().findViewById(R.id.btn_moni);
		mHeaderLineZhenti = (ColorTextView) getContentView().findViewById(R.id.tv_zhenti);
		mHeaderLineJiaocai = (ColorTextView) getContentView().findViewById(R.id.tv_jiocai);
		mHeaderLineMoni = (ColorTextView) getContentView().findViewById(R.id.tv_moni);

		mEmpty = (LinearLayout) getContentView().findViewById(R.id.personal_empty);
		mEmptyDip = (TextView) getContentView().findViewById(R.id.EmptyDip);
		mEmptyDip.setText("暂无错题");

		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);

		mIncludeNetwork = getContentView().findViewById(R.id.include_network);
		mReLoading = (Button) getContentView().findViewById(R.id.reLoading);
		// The subject ID and title come from the launching intent; executeControl may later
		// replace the title with the cached subject name.
		mSubjectID = getIntent().getIntExtra("SubjectID", ExamApplication.getSubjectID());
		setTitle(getIntent().getStringExtra("SelectSubjectName"));

		lin_buttom = getContentView().findViewById(R.id.lin_buttom);
		ll_tv_regist = (TextView) getContentView().findViewById(R.id.ll_tv_regist);
		ll_tv_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.startLoginPreActivity(ErrorActivity.this,3);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}

	private void initView() {
		mZhentiBtn.setText("真题错题");
		mJiaocaiBtn.setText("教材错题");
		mMoniBtn.setText("模考错题");
		mReLoading.setOnClickListener(this);
	}

	/**
	 * startTag holds IDs each wrapped in commas, so matching on ",300," cannot hit an ID such as
	 * 3000. Example: ",300,,310," keeps the real-exam and mock tabs, hides the textbook tab, and
	 * keeps error_real_text_item because 310 is present.
	 */
	private void refreshView() {
		String stringExtra = ExamApplication.startTag;
		Log.v("stringExtra", "stringExtra == " + stringExtra);
		if (!stringExtra.contains(",300,")) {
			getContentView().findViewById(R.id.rl_zhenti).setVisibility(View.GONE);
		}
		if (!stringExtra.contains(",306,")) {
			getContentView().findViewById(R.id.rl_jiaocai).setVisibility(View.GONE);
		}
		if (!stringExtra.contains(",310,")) {
			getContentView().findViewById(R.id.rl_moni).setVisibility(View.GONE);
		}

		if (!stringExtra.contains(",306,") && !stringExtra.contains(",310,")) {
			getContentView().findViewById(R.id.error_real_text_item).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		setMode();
	}

	/**
	 * Highlights the selected tab's text and underline and greys the other two; a currentTag
	 * outside 0 to 2 changes nothing.
	 */
	private void setMode() {
		if (currentTag == 0) {
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mJiaocaiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
			mHeaderLineJiaocai.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mJiaocaiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
			mHeaderLineJiaocai.setBackResource(R.attr.new_wenzi_cheng);
		} else if (currentTag == 2) {
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mJiaocaiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
			mHeaderLineJiaocai.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);
		}
	}

	private void initData() {// 先显示缓存，再从网络刷新当前栏目
		// The cache key is userId#$$#subjectId#$$#ErrorActivity plus the tab name. With no cache,
		// the dialog blocks until the fetch reports back. With a cache, the cached list is posted
		// first and the fresh one later, so the adapter is rebuilt twice.
		if (currentTag == 0) {
			valueZhenti = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectID
					+ "#$$#ErrorActivityZhenti", "");

			if ("".equals(valueZhenti)) {
				mMyDialog.show();
				Utils.executeTask(new SpacialExamRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
			} else {
				showCacheZhenti(valueZhenti);
				Utils.executeTask(new SpacialExamRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
			}
		} else if (currentTag == 1) {
			valueJiaocai = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectID
					+ "#$$#ErrorActivityJiaocai", "");
			if ("".equals(valueJiaocai)) {
				try {
					mMyDialog.show();
					Utils.executeTask(new GetTextBookRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
				} catch (Exception e) {
					mMyDialog.dismiss();
				}

			} else {
				Log.d("exam8", "显示right的cache：" + valueJiaocai);
				showCacheJiaocai(valueJiaocai);
				Utils.executeTask(new GetTextBookRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
			}
		} else if (currentTag == 2) {
			valueMoni = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectID
					+ "#$$#ErrorActivityMoni", "");
			if ("".equals(valueMoni)) {

				try {
					mMyDialog.show();
					Utils.executeTask(new GetMoniRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
				} catch (Exception e) {
					mMyDialog.dismiss();
				}

			} else {
				showCacheMoni(valueMoni);
				Utils.executeTask(new GetMoniRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
			}
		}
		// The right-hand notice button is set up again on every initData call for the package
		// compared here, so its listener is replaced each time.
		if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// TouristManager decides whether to proceed. When it does, the notification
					// screen opens with Flag "0" under request code SUECESS_TEXT2, which
					// onActivityResult does not act on.
					TouristManager.onClick(ErrorActivity.this, 1, 0, false, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(ErrorActivity.this, "V3_PersonalCenterNotify");
							Intent messageIntent = new Intent(ErrorActivity.this, NotificationMessageActivity.class);
							messageIntent.putExtra("Flag", "0");
							startActivityForResult(messageIntent, SUECESS_TEXT2);
							overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
					}, -1);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	/**
	 * 显示真题缓存
	 */
	private void showCacheZhenti(String content) {
		NoteTopicParser pare = new NoteTopicParser("GetErrorResult", "ErrorList");
		HashMap<String, Object> parser = pare.parser(content);

		if (parser == null) {
			mHandler.sendEmptyMessage(FAILED);
			return;
		}
		List<NoteTreeElementInfo> noteList = (List<NoteTreeElementInfo>) parser.get("SpecialFirstList");

		Message msg = new Message();
		msg.what = SUECESS;
		msg.obj = noteList;
		mHandler.sendMessage(msg);
	}

	/**
	 * Cached counterpart of GetTextBookRunnalbe: same parser and the same "ErrorTextBook" key,
	 * posting SUECESS_TEXT or FAILED_TEXT.
	 */
	private void showCacheJiaocai(String content) {

		ErrorTextBookParser parse = new ErrorTextBookParser("ErrorList");
		HashMap<String, Object> hashMap = parse.parse(content);

		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
			return;
		}
		List<NoteTreeElementInfo> textBooklist = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");

		Message msg = new Message();
		msg.what = SUECESS_TEXT;
		msg.obj = textBooklist;
		mHandler.sendMessage(msg);
	}

	/**
	 * Parses mock-exam data with the textbook parser and key; only the message codes differ, so
	 * the result reaches the mock-exam handler cases.
	 */
	private void showCacheMoni(String content) {
		ErrorTextBookParser parse = new ErrorTextBookParser("ErrorList");
		HashMap<String, Object> hashMap = parse.parse(content);

		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED_MONI);
			return;
		}
		List<NoteTreeElementInfo> moniList = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");

		Message msg = new Message();
		msg.what = SUCCESS_MONI;
		msg.obj = moniList;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhenti:
			if (currentTag != 0) {
				currentTag = 0;
				doChange(currentTag);
				setMode();
			} else {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			break;
		case R.id.btn_jiaocai:
			if (currentTag != 1) {
				currentTag = 1;
				doChange(currentTag);
				setMode();
			} else {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			break;
		case R.id.btn_moni:
			if (currentTag != 2) {
				currentTag = 2;
				doChange(currentTag);
				setMode();
			} else {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			break;
		case R.id.reLoading:
			onReLoading();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Hides the error panel and reruns initData for whichever tab is current.
	 */
	private void onReLoading() {
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}

	/**
	 * The selected tab's underline gets height 2 in pixels and the other two get 1. The error
	 * panel is then hidden and the new tab is loaded from cache and network.
	 */
	private void doChange(int currentTag2) {
		setMode();
		if (currentTag2 == 0) {
			ViewGroup.LayoutParams layoutParams = mHeaderLineZhenti.getLayoutParams();
			layoutParams.height = 2;
			mHeaderLineZhenti.setLayoutParams(layoutParams);

			ViewGroup.LayoutParams layoutParams2 = mHeaderLineJiaocai.getLayoutParams();
			layoutParams2.height = 1;
			mHeaderLineJiaocai.setLayoutParams(layoutParams2);

			ViewGroup.LayoutParams layoutParams3 = mHeaderLineMoni.getLayoutParams();
			layoutParams3.height = 1;
			mHeaderLineMoni.setLayoutParams(layoutParams3);
		} else if (currentTag2 == 1) {
			ViewGroup.LayoutParams layoutParams = mHeaderLineZhenti.getLayoutParams();
			layoutParams.height = 1;
			mHeaderLineZhenti.setLayoutParams(layoutParams);

			ViewGroup.LayoutParams layoutParams2 = mHeaderLineMoni.getLayoutParams();
			layoutParams2.height = 1;
			mHeaderLineMoni.setLayoutParams(layoutParams2);

			ViewGroup.LayoutParams layoutParams3 = mHeaderLineJiaocai.getLayoutParams();
			layoutParams3.height = 2;
			mHeaderLineJiaocai.setLayoutParams(layoutParams3);
		} else if (currentTag2 == 2) {
			ViewGroup.LayoutParams layoutParams = mHeaderLineZhenti.getLayoutParams();
			layoutParams.height = 1;
			mHeaderLineZhenti.setLayoutParams(layoutParams);

			ViewGroup.LayoutParams layoutParams2 = mHeaderLineJiaocai.getLayoutParams();
			layoutParams2.height = 1;
			mHeaderLineJiaocai.setLayoutParams(layoutParams2);

			ViewGroup.LayoutParams layoutParams3 = mHeaderLineMoni.getLayoutParams();
			layoutParams3.height = 2;
			mHeaderLineMoni.setLayoutParams(layoutParams3);
		}
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread while the
	 * runnables post from worker threads. Success cases drop results for a tab that is no longer
	 * current, so a late response cannot overwrite the visible tab. Failure cases do not check the
	 * tab.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Copies the list, treating null as empty, then shows either the empty view or a new
			// adapter tagged with tab index 0 and the subject.
			case SUECESS:// 显示真题
				if(currentTag != 0){
					return;
					}
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				List<NoteTreeElementInfo> noteList = (List<NoteTreeElementInfo>) msg.obj;
				mListZhenti = new ArrayList<NoteTreeElementInfo>();
				if (noteList != null) {
					mListZhenti.addAll(noteList);
				}
				if (mListZhenti.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mTreeViewAdapter = new ErrorTreeViewAdapter(ErrorActivity.this, R.layout.new_adapter_error_item,
							mListZhenti, 0, mSubjectID);
					mListView.setAdapter(mTreeViewAdapter);

				}
				break;
			// If an earlier success or the cache already filled the list, that list stays visible;
			// otherwise the reload panel replaces the hidden empty view.
			case FAILED:
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if (mListZhenti == null || mListZhenti.size() == 0) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case SUECESS_TEXT:// 显示教材
				if(currentTag != 1){
					return;
					}
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				List<NoteTreeElementInfo> textBooklist = (List<NoteTreeElementInfo>) msg.obj;
				mListJiaocai = new ArrayList<NoteTreeElementInfo>();
				if (textBooklist != null) {
					mListJiaocai.addAll(textBooklist);
				}
				if (mListJiaocai.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mTreeViewAdapter = new ErrorTreeViewAdapter(ErrorActivity.this, R.layout.new_adapter_error_item,
							mListJiaocai, 1, mSubjectID);
					mListView.setAdapter(mTreeViewAdapter);
				}
				break;
			case FAILED_TEXT:
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if (mListJiaocai == null || mListJiaocai.size() == 0) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			// These codes only dismiss the dialog and hide the error panel; no list is touched.
			case SUECESS2:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			case SUECESS_TEXT2:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			case SUCCESS_MONI:// 显示模考
				if (currentTag != 2) {
					return;
				}
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				List<NoteTreeElementInfo> moniList = (List<NoteTreeElementInfo>) msg.obj;
				mListMoni = new ArrayList<NoteTreeElementInfo>();
				if (moniList != null) {
					mListMoni.addAll(moniList);
				}
				if (mListMoni.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mTreeViewAdapter = new ErrorTreeViewAdapter(ErrorActivity.this, R.layout.new_adapter_error_item,
							mListMoni, 2, mSubjectID);
					mListView.setAdapter(mTreeViewAdapter);
				}
				break;
			case FAILED_MONI:
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if (mListMoni == null || mListMoni.size() == 0) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case SUCCESS_MONI2:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Takes the subject and user at creation, so a later subject switch does not alter this
	 * request. On success the raw response is cached before SUECESS is posted; a null parse or any
	 * exception posts FAILED.
	 */
	class SpacialExamRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe(int SubjectID, int UserID) {
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {
			String authorization = Utils.buildSecureCode("GetError");
			String noteEntryURL = getNoteURL(authorization);

			try {
				HttpDownload downLoad = new HttpDownload(noteEntryURL);
				NoteTopicParser parse = new NoteTopicParser("GetErrorResult", "ErrorList");
				String content = downLoad.getContent();
				HashMap<String, Object> parser = parse.parser(content);

				if (parser == null) {
					mHandler.sendEmptyMessage(FAILED);
					return;
				}
				Log.d("exam8", "ErrorUrl+" + noteEntryURL);
				Log.d("exam8", "ErrorContent+" + content);
				List<NoteTreeElementInfo> noteList = (List<NoteTreeElementInfo>) parser.get("SpecialFirstList");

				Message msg = new Message();
				// The cache key uses the captured SubjectID but the current account's userId at
				// the time of writing.
				mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID
						+ "#$$#ErrorActivityZhenti", content);
				msg.what = SUECESS;
				msg.obj = noteList;
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}

		}

		private String getNoteURL(String authorization) {
			// Fills the url_error string resource with the subject ID and then the user ID, in
			// that order.
			return String.format(getString(R.string.url_error), SubjectID, UserID);
		}
	}

	/**
	 * Same flow as SpacialExamRunnalbe for the textbook tab: fetch, parse, cache under
	 * ErrorActivityJiaocai, then post SUECESS_TEXT; a null parse or any exception posts
	 * FAILED_TEXT.
	 */
	class GetTextBookRunnalbe implements Runnable {

		int SubjectID;
		int UserID;

		public GetTextBookRunnalbe(int SubjectID, int UserID) {
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {
			String noteEntryURL = getTextBookURL();
			try {
				HttpDownload downLoad = new HttpDownload(noteEntryURL);
				ErrorTextBookParser parse = new ErrorTextBookParser("ErrorList");
				Log.d("exam8", "ErrorTextUrl+" + noteEntryURL);
				String content = downLoad.getContent();
				HashMap<String, Object> hashMap = parse.parse(content);

				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED_TEXT);
					return;
				}

				List<NoteTreeElementInfo> textBooklist = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");

				Message msg = new Message();
				mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID
						+ "#$$#ErrorActivityJiaocai", content);
				msg.what = SUECESS_TEXT;
				msg.obj = textBooklist;
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_TEXT);
				e.printStackTrace();
			}

		}

		private String getTextBookURL() {
			return String.format(getString(R.string.url_error_textbook), SubjectID, UserID);
		}

	}

	/**
	 * Same flow for the mock-exam tab, using the url_error_moni resource, the ErrorActivityMoni
	 * cache key and the MONI message codes.
	 */
	class GetMoniRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public GetMoniRunnalbe(int SubjectID, int UserID) {
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {
			String noteEntryURL = getTextBookURL();
			try {
				HttpDownload downLoad = new HttpDownload(noteEntryURL);
				ErrorTextBookParser parse = new ErrorTextBookParser("ErrorList");
				Log.d("exam8", "ErrorTextUrl+" + noteEntryURL);
				String content = downLoad.getContent();
				HashMap<String, Object> hashMap = parse.parse(content);

				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED_MONI);
					return;
				}

				List<NoteTreeElementInfo> moniList = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");

				Message msg = new Message();
				mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID
						+ "#$$#ErrorActivityMoni", content);
				msg.what = SUCCESS_MONI;
				msg.obj = moniList;
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_MONI);
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			return String.format(getString(R.string.url_error_moni), SubjectID, UserID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SUECESS && resultCode == RESULT_OK) {
			boolean flag = data.getBooleanExtra("all", true);
			if (flag) {
				int ExamSiteId = data.getIntExtra("ExamSiteId", -1);
				for (int i = 0; i < mListJiaocai.size(); i++) {
					if (mListJiaocai.get(i).ExamSiteId == ExamSiteId) {
						mListJiaocai.get(i).BuyState = 1;
					}
				}
			} else {
				for (int i = 0; i < mListJiaocai.size(); i++) {
					mListJiaocai.get(i).BuyState = 1;
				}
			}
			mTreeViewAdapter.setList(mListJiaocai, true);
			mTreeViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches the purchase menus for the current subject and joins the IDs of items with item type
	 * 30 into startTag, then applies refreshView on the UI thread. A null parse returns early,
	 * leaving startTag and the tabs unchanged; exceptions are only printed.
	 */
	class BuyMenusRunnable implements Runnable {

		@Override
		public void run() {
			String buyMenusUrl = getBuyMenusUrl();
			try {
				HttpDownload downLoad = new HttpDownload(buyMenusUrl);
				BuyMenusInfoParse buyMenusInfoParse = new BuyMenusInfoParse();
				List<BuyMenusInfo> parser = buyMenusInfoParse.parser(downLoad.getContent());
				if (parser == null)
					return;
				// Each ID is wrapped in its own commas. Example: IDs 300 then 310 give
				// ",300,,310,", the format refreshView matches against.
				String temp = "";
				for (BuyMenusInfo buyMenusInfo : parser) {
					if (buyMenusInfo.getItemType() == 30) {
						temp = temp + "," + buyMenusInfo.getItemId() + ",";
					}
				}
				ExamApplication.startTag = temp;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						refreshView();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getBuyMenusUrl() {
			// mSubjectID is read when the task runs rather than captured, and is passed as a
			// string.
			return String.format(getString(R.string.url_buy_menus), mSubjectID + "");
		}
	}

}
