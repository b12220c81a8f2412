/*
 * Shows the user's notes for one subject in three tabs (Zhenti, Jiaocai, Moni). Each tab first
 * loads a copy cached in SharedPreferences and then refreshes from the network on a background
 * task. Workers parse the responses and post Messages to mHandler, which runs on the main thread
 * and is the only place that swaps the list adapter, the empty view and the network-error view. A
 * popup on the title switches the subject among those saved for the account, which reloads the
 * current tab. A separate request fills ExamApplication.startTag, and that value decides which tab
 * rows stay visible.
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
import com.solvito.tiku.adapter.NoteTreeViewAdapter;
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

public class NoteTopicActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private ColorButton mZhentiBtn, mJiaocaiBtn, mMoniBtn;
	private ColorTextView mHeaderLineZhenti;
	private ColorTextView mHeaderLineJiaocai;
	private ColorTextView mHeaderLineMoni;
	private LinearLayout mEmpty;
	private TextView mEmptyDip;
	private MyDialog mMyDialog;
	private MySharedPreferences mMySharedPreferences;
	/**
	 * Last loaded notes for each tab. Each is null until its tab first loads successfully. The
	 * FAILED cases read these lists to choose between keeping the old list and showing the retry
	 * view.
	 */
	private List<NoteTreeElementInfo> mListZhenti, mListJiaocai, mListMoni;
	private String valueZhenti = "", valueJiaocai = "", valueMoni = "";
	/**
	 * Index of the visible tab: 0 is Zhenti, 1 is Jiaocai and 2 is Moni. mHandler uses it to drop
	 * results that arrive for a tab the user has already left.
	 */
	private int currentTag = 0;
	/**
	 * Message codes for mHandler. SUECESS is also the only request code that onActivityResult acts
	 * on.
	 */
	private final int SUECESS = 0x111;
	private final int FAILED = 0x222;
	private final int SUECESS_TEXT = 0x333;
	private final int SUECESS_MONI = 0x999;
	private final int FAILED_TEXT = 0x444;
	private final int FAILED_MONI = 0x777;
	private View mIncludeNetwork;
	private int mSubjectID;
	private Button mReLoading;
	private NoteTreeViewAdapter mTreeViewAdapter;
	/**
	 * In mHandler these codes only dismiss the loading dialog and hide the network view.
	 */
	private final int SUECESS2 = 0x555;
	private final int SUECESS_TEXT2 = 0x666;
	private final int SUECESS_MONI2 = 0x888;
	private PopupWindow popupWindow;
	private String mCurrentContent;
	/**
	 * 放置考试科目列表
	 */
	private ArrayList<ExamSubject> mListInfo;
	/**
	 * Bottom bar holding the register/login link. onResume shows it only for tourist accounts.
	 */
	private View lin_buttom;
	private TextView ll_tv_regist;

	/**
	 * The order of these calls matters. findViewById must run first, because every later step uses
	 * the view fields and the mSubjectID it reads from the intent. initPopupView must create
	 * mMyDialog before initData, which may show it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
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

	/**
	 * startTag is a chain of ",id," tokens, so the check ",306," matches only the whole id 306.
	 * Example: for ",300,,310," the code hides rl_jiaocai only, and it keeps error_real_text_item
	 * because 310 is present. An empty tag hides all three rows and that item.
	 */
	private void refreshView() {
		String startTag = ExamApplication.startTag;
		if (!startTag.contains(",300,")) {
			getContentView().findViewById(R.id.rl_zhenti).setVisibility(View.GONE);
		}
		if (!startTag.contains(",306,")) {
			getContentView().findViewById(R.id.rl_jiaocai).setVisibility(View.GONE);
		}
		if (!startTag.contains(",310,")) {
			getContentView().findViewById(R.id.rl_moni).setVisibility(View.GONE);
		}
		if (startTag.contains(",306,") || startTag.contains(",310,")) {

		} else {
			getContentView().findViewById(R.id.error_real_text_item).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on a worker thread. It rebuilds startTag from the purchase menu for the current subject
	 * and then asks the main thread to re-apply row visibility. A null parse result leaves the old
	 * startTag in place. Exceptions are printed and otherwise ignored.
	 */
	class BuyMenusRunnable implements Runnable {

		public void run() {
			String strUrl = getBuyMenusUrl();
			try {
				HttpDownload httpThread = new HttpDownload(strUrl);
				String strResult = httpThread.getContent();
				BuyMenusInfoParse infoParse = new BuyMenusInfoParse();
				List<BuyMenusInfo> listMenus = infoParse.parser(strResult);

				if (null == listMenus) {
					return;
				}

				String startTag = "";
				for (int i = 0; i < listMenus.size(); i++) {
					BuyMenusInfo buyMenusInfo = listMenus.get(i);
					if (buyMenusInfo.getItemType() == 30) {
						// Only items of type 30 add a token. Example: ids 300 and 310 give
						// ",300,,310,", one comma-wrapped token per id.
						startTag = startTag + "," + buyMenusInfo.getItemId() + ",";
					}
				}
				ExamApplication.startTag = startTag;
				// refreshView touches views, so it is posted to the UI thread instead of being
				// called from this worker.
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
			// mSubjectID is read when the task runs, not when it was queued.
			return String.format(getString(R.string.url_buy_menus), mSubjectID + "");
		}
	}

	protected void executeControl() {
		// The subject list is stored as raw JSON under the key "userId_subjectParent". If nothing
		// is stored, the title stays a plain label with no arrow and no popup.
		mCurrentContent = MySharedPreferences.getMySharedPreferences(NoteTopicActivity.this).getValue(
				ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
		mListInfo = new ArrayList<ExamSubject>();
		SlidingMenuExamListInfoPare infoPare;
		HashMap<String, Object> hashMap;
		if (!"".equals(mCurrentContent)) {
			infoPare = new SlidingMenuExamListInfoPare();
			hashMap = infoPare.parser(mCurrentContent);
			// A missing key yields null, which the size check below guards before the list is
			// copied.
			List<ExamSubject> mList = (List<ExamSubject>) hashMap.get("slidingMenuEaxmList");
			Message msg = new Message();
			if (mList != null && mList.size() > 0) {
				mListInfo.addAll(mList);
				// Apart from returning the name, getTitleName also marks the matching subject as
				// the chosen one.
				setTitle(getTitleName(mListInfo));
			}

			((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down);
			getTitleView().setClickable(true);
			getTitleView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click while the popup is already showing does nothing. Otherwise a new
					// popup opens and the arrow flips up.
					if (popupWindow != null && popupWindow.isShowing()) {
					} else {
						showPopupWindow(getTitleView());
						((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_up);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} else {
			getTitleView().setClickable(false);
			((ColorTextView) getTitleView()).setDrawRight(-1);
		}
	}

	/**
	 * 获取界面title条name
	 * 
	 * @param mList
	 *            考试科目集合
	 * @return 当前科目的名称，找不到时返回"笔记"
	 */
	private String getTitleName(ArrayList<ExamSubject> mList) {
		// This is a linear search on subject ID, and the first match wins. Example: for IDs [5, 8,
		// 9] and mSubjectID 8, index 1 becomes the only chosen entry and its name is returned.
		// With no match the fallback title is returned and the choice flags are left unchanged.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getSubjectID() == mSubjectID) {
				resetHashMap(i);
				return mList.get(i).getExamName();
			}
		}
		return "笔记";
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param v
	 *            popupWindow的锚点
	 */
	private void showPopupWindow(View v) {
		// A new full-screen, focusable popup is built on each call. Touching its content dismisses
		// it, and the dismiss listener restores the down arrow.
		View subView = LayoutInflater.from(this).inflate(R.layout.new_item_exam, null);
		popupWindow = new PopupWindow(subView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		subView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down);
			}
		});

		ListView gv = (ListView) subView.findViewById(R.id.gridView);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> mListView, View v, int position, long id) {
				// The adapter indexes mListInfo directly, so the click position maps straight to a
				// subject. Picking the subject that is already chosen only closes the popup.
				ExamSubject mExamSubject = (ExamSubject) mListInfo.get(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (!mExamSubject.isChoice()) {
					mSubjectID = mExamSubject.getSubjectID();
					setTitle(mExamSubject.getExamName());
					resetHashMap(position);
					// Only the current tab is reloaded. The other tabs fetch data for the new
					// subject when they are next selected, because switching tabs also calls
					// initData.
					initData();
				}
				SensorsDataAutoTrackHelper.trackListView(mListView, v, position);

			}
		});

		// getItem returns the position, not a subject, so callers must use mListInfo.
		gv.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View v, ViewGroup parent) {
				ViewHolder mHolder;
				// Rows are reused through a ViewHolder so that findViewById runs only when a row
				// is first inflated.
				if (v == null) {
					v = getLayoutInflater().inflate(R.layout.new_item_text, null);
					mHolder = new ViewHolder();
					mHolder.mTvName = (TextView) v.findViewById(R.id.comm_name);
					v.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) v.getTag();
				}
				mHolder.mTvName.setText(mListInfo.get(position).getExamName());
				// Only the chosen subject's row is enabled, which lets state-based styling mark
				// the current subject.
				mHolder.mTvName.setEnabled(mListInfo.get(position).isChoice());
				return v;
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
		popupWindow.showAsDropDown(v);
	}

	/**
	 * Exactly one index ends up chosen. An index outside the list, such as -1, clears every flag.
	 */
	private void resetHashMap(int statusPosition) {
		for (int i = 0; i < mListInfo.size(); i++) {
			if (i == statusPosition) {
				mListInfo.get(i).setChoice(true);
			} else {
				mListInfo.get(i).setChoice(false);
			}
		}
	}

	class ViewHolder {
		TextView mTvName;
	}

	private void initListener() {
		mZhentiBtn.setOnClickListener(this);
		mJiaocaiBtn.setOnClickListener(this);
		mMoniBtn.setOnClickListener(this);
	}

	private void initPopupView() {
		// Created here because initData and the subject switch both show this dialog while a
		// request is running.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
	}

	private void findViewById() {
		mListView = (ListView)getContentView().findViewById(R.id.detail_list);
		mZhentiBtn = (ColorButton)getContentView().findViewById(R.id.btn_zhenti);
		mJiaocaiBtn =(ColorButton) getContentView().findViewById(R.id.btn_jiaocai);
		mMoniBtn =(ColorButton) getContentView().findViewById(R.id.btn_moni);
		mHeaderLineZhenti =(ColorTextView) getContentView().findViewById(R.id.tv_zhenti);
		mHeaderLineJiaocai =(ColorTextView) getContentView().findViewById(R.id.tv_jiocai);
		mHeaderLineMoni = (ColorTextView) getContentView().findViewById(R.id.tv_moni);
		mEmpty = (LinearLayout) getContentView().findViewById(R.id.personal_empty);
		mEmptyDip = (TextView)getContentView().findViewById(R.id.EmptyDip);
		mEmptyDip.setText("暂无笔记");
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
		mIncludeNetwork =getContentView().findViewById(R.id.include_network);
		mReLoading = (Button)getContentView().findViewById(R.id.reLoading);

		// The "SubjectID" extra falls back to the application's subject. The title set from
		// "SelectSubjectName" may be replaced later by executeControl.
		mSubjectID = getIntent().getIntExtra("SubjectID", ExamApplication.getSubjectID());
		setTitle(getIntent().getStringExtra("SelectSubjectName"));

		lin_buttom = getContentView().findViewById(R.id.lin_buttom);
		ll_tv_regist = (TextView)getContentView().findViewById(R.id.ll_tv_regist);
		ll_tv_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the login entry activity with the argument 3.
				IntentUtil.startLoginPreActivity(NoteTopicActivity.this, 3);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void initView() {
		mZhentiBtn.setText("真题笔记");
		mJiaocaiBtn.setText("教材笔记");
		mMoniBtn.setText("模考笔记");
		mReLoading.setOnClickListener(this);
	}

	protected void onStart() {
		super.onStart();
		// Re-applies the tab colours each time the activity becomes visible.
		setMode();
	}

	/**
	 * 根据当前标签设置按钮文字和下划线颜色
	 */
	private void setMode() {
		// The active tab gets the highlight colour on its text and underline, and the other two
		// get the muted text and separator colours. Any value outside 0–2 leaves the colours
		// unchanged.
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

	private void initData() {
		if (currentTag == 0) {
			// 先在SharedPreferences里找，如果找不到再去网络上找
			valueZhenti = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectID + "#$$#NoteTopicActivityZhenti", "");
			if ("".equals(valueZhenti)) {
				mMyDialog.show();
				Utils.executeTask(new SpacialExamRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
			} else {
				// 显示缓存后继续请求网络
				showCacheZhenti(valueZhenti);
				// The cached list is shown at once. When the network result arrives it replaces
				// that list through the same handler path.
				Utils.executeTask(new SpacialExamRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
			}

		} else if (currentTag == 1) {
			// 先在SharedPreferences里找，如果找不到再去网络上找
			valueJiaocai = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectID + "#$$#NoteTopicActivityJiaocai", "");

			if ("".equals(valueJiaocai)) {
				// The catch covers only showing the dialog and submitting the task. If either
				// throws, the dialog is closed so it is not left on screen.
				try {
					mMyDialog.show();
					Utils.executeTask(new GetTextBookRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
				} catch (Exception e) {
					mMyDialog.dismiss();
				}
			} else {
				Log.d("exam8", "显示right的cache：" + valueJiaocai);
				// 显示缓存后继续请求网络
				showCacheJiaocai(valueJiaocai);
				Utils.executeTask(new GetTextBookRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));

			}
		} else if (currentTag == 2) {
			// 先在SharedPreferences里找，如果找不到再去网络上找
			valueMoni = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectID + "#$$#NoteTopicActivityMoni", "");

			if ("".equals(valueMoni)) {
				try {
					mMyDialog.show();
					Utils.executeTask(new GetMoniRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
				} catch (Exception e) {
					mMyDialog.dismiss();
				}
			} else {
				Log.d("exam8", "显示right的cache：" + valueMoni);
				// 显示缓存后继续请求网络
				showCacheMoni(valueMoni);
				Utils.executeTask(new GetMoniRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));

			}
		}

		// For one specific package name, the right-hand title button opens the notification screen
		// behind the TouristManager check. The listener is set again on each initData call and
		// replaces the previous one.
		if("wannengku".equalsIgnoreCase(Utils.getPackageName())){
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					TouristManager.onClick(NoteTopicActivity.this, 1, 0, false, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(NoteTopicActivity.this, "V3_PersonalCenterNotify");
							Intent intent = new Intent(NoteTopicActivity.this, NotificationMessageActivity.class);
							intent.putExtra("Flag", "0");
							startActivityForResult(intent, SUECESS_TEXT2);
							overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}

					}, -1);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

	}

	/**
	 * 展示SharedPreferences里缓存的真题笔记。
	 * 
	 * @param strResult
	 *            缓存的接口返回内容
	 */
	private void showCacheZhenti(String strResult) {
		// Parsing runs on the calling thread. The result still goes through mHandler, so cached
		// data and network data share one display path. A null parse result is treated as a
		// failure.
		NoteTopicParser infoParser = new NoteTopicParser("GetNoteResult", "NoteList");
		HashMap<String, Object> hashMap = infoParser.parser(strResult);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
			return;
		}
		List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) hashMap.get("SpecialFirstList");
		Message msg = new Message();
		msg.what = SUECESS;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	/**
	 * 展示SharedPreferences里缓存的教材笔记。
	 *
	 * @param strResult
	 *            缓存的接口返回内容
	 */
	private void showCacheJiaocai(String strResult) {
		// Works like showCacheZhenti, but uses the parser for the "NoteList" array and reads the
		// notes from the "ErrorTextBook" key.
		ErrorTextBookParser errorTextBookParser = new ErrorTextBookParser("NoteList");
		HashMap<String, Object> hashMap = errorTextBookParser.parse(strResult);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
			return;
		}
		List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) hashMap
				.get("ErrorTextBook");
		Message msg = new Message();
		msg.what = SUECESS_TEXT;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	/**
	 * 展示SharedPreferences里缓存的模考笔记。
	 *
	 * @param strResult
	 *            缓存的接口返回内容
	 */
	private void showCacheMoni(String strResult) {
		ErrorTextBookParser errorTextBookParser = new ErrorTextBookParser("NoteList");
		HashMap<String, Object> hashMap = errorTextBookParser.parse(strResult);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
			return;
		}
		List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) hashMap
				.get("ErrorTextBook");
		Message msg = new Message();
		msg.what = SUECESS_MONI;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	/**
	 * Handler() binds to the Looper of the thread that builds the activity, which is the main
	 * thread. Each case below therefore runs on the UI thread, even though the workers send the
	 * messages.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUECESS:
				// Drops a result when the user has switched away from this tab since the request
				// started.
				if (currentTag != 0) return;
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) msg.obj;
				// A new list is built for each result, and a null list counts as empty.
				mListZhenti = new ArrayList<NoteTreeElementInfo>();
				if (list != null) {
					mListZhenti.addAll(list);
				}
				// With no notes the empty view is shown and the list is hidden. The old adapter
				// stays attached but cannot be seen.
				if (mListZhenti.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					return;
				}
				mEmpty.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// The adapter receives the tab index (0 here) and "note", so it knows which kind
				// of rows to build.
				mTreeViewAdapter = new NoteTreeViewAdapter(NoteTopicActivity.this,
						R.layout.new_adapter_notetopic_item, mListZhenti, 0,"note",mSubjectID);
				mListView.setAdapter(mTreeViewAdapter);
				break;
			case SUECESS2:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			case SUECESS_TEXT:
				if (currentTag != 1) return;
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				List<NoteTreeElementInfo> list1 = (List<NoteTreeElementInfo>) msg.obj;
				mListJiaocai = new ArrayList<NoteTreeElementInfo>();
				if (list1 != null) {
					mListJiaocai.addAll(list1);
				}
				if (mListJiaocai.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					return;
				}
				mEmpty.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mTreeViewAdapter = new NoteTreeViewAdapter(NoteTopicActivity.this,
						R.layout.new_adapter_notetopic_item, mListJiaocai, 1,"note",mSubjectID);
				mListView.setAdapter(mTreeViewAdapter);
				break;
			case SUECESS_MONI:
				if (currentTag != 2) return;
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				List<NoteTreeElementInfo> list2 = (List<NoteTreeElementInfo>) msg.obj;
				mListMoni = new ArrayList<NoteTreeElementInfo>();
				if (list2 != null) {
					mListMoni.addAll(list2);
				}
				if (mListMoni.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					return;
				}
				mEmpty.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mTreeViewAdapter = new NoteTreeViewAdapter(NoteTopicActivity.this,
						R.layout.new_adapter_notetopic_item, mListMoni, 2,"note",mSubjectID);
				mListView.setAdapter(mTreeViewAdapter);
				break;
			// No tab check is made here. If this tab has never loaded data, the retry view
			// replaces the list. Otherwise the earlier list stays visible.
			case FAILED:
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if ((null == mListZhenti) || (0 == mListZhenti.size())) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case FAILED_TEXT:
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if ((null == mListJiaocai) || (0 == mListJiaocai.size())) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case FAILED_MONI:
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if ((null == mListMoni) || (0 == mListMoni.size())) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case SUECESS_TEXT2:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			case SUECESS_MONI2:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * The subject and user are captured when the task is created, so the request and the cache key
	 * match the subject that was selected at that moment.
	 */
	class SpacialExamRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe(int subjectId, int UserId) {
			this.SubjectID = subjectId;
			this.UserID = UserId;
		}

		public void run() {
			String strUrl = getNoteURL(Utils.buildSecureCode("GetNote"));
			try {
				HttpDownload httpThread = new HttpDownload(strUrl);
				NoteTopicParser infoParser = new NoteTopicParser("GetNoteResult", "NoteList");
				String strResult = httpThread.getContent();
				HashMap<String, Object> hashMap = null;
				hashMap = infoParser.parser(strResult);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
					return;
				}
				List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) hashMap.get("SpecialFirstList");
				Message msg = new Message();
				// The raw response is cached only after it parses into a non-null map, so a failed
				// parse never replaces a good cache entry. The key uses the SubjectID field, so the
				// result is stored under the subject it was requested for.
				mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID
						+ "#$$#NoteTopicActivityZhenti", strResult);
				// mSubjectID is read again on this worker thread. Example: a request made for
				// subject 7 after which the user switches to 9 is cached under 7 but not shown.
				if (SubjectID != mSubjectID) {
					return;
				}
				msg.what = SUECESS;
				msg.obj = list;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				// Any exception, including a network failure or a parse error, is reported as
				// FAILED.
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}

		}

		private String getNoteURL(String secureCode) {
			return String.format(getString(R.string.url_note_topic), SubjectID, UserID);
		}
	}

	// 根据userID 获取用户教材笔记
	class GetTextBookRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public GetTextBookRunnalbe(int subjectId, int UserId) {
			this.SubjectID = subjectId;
			this.UserID = UserId;
		}

		/**
		 * Follows the same steps as SpacialExamRunnalbe for the Jiaocai tab: fetch, parse, cache
		 * under this subject, drop the result if the subject changed, then post SUECESS_TEXT.
		 * Failures post FAILED_TEXT.
		 */
		public void run() {
			String strUrl = getTextBookURL();
			try {
				HttpDownload httpThread = new HttpDownload(strUrl);
				ErrorTextBookParser errorTextBookParser = new ErrorTextBookParser("NoteList");
				Log.d("exam8", "ErrorTextUrl+" + strUrl);
				String strResult = httpThread.getContent();
				HashMap<String, Object> hashMap = errorTextBookParser.parse(strResult);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED_TEXT);
					return;
				}
				List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");
				Message msg = new Message();
				// Same rule as the exam-question tab: the textbook response is stored only after a
				// successful parse, keyed by the requested SubjectID.
				mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID
						+ "#$$#NoteTopicActivityJiaocai", strResult);
				if (SubjectID != mSubjectID) {
					return;
				}
				msg.what = SUECESS_TEXT;
				msg.obj = list;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_TEXT);
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			return String.format(getString(R.string.url_note_textbook), SubjectID, UserID);
		}
	}

	//根据userID 获取用户模拟笔记
	class GetMoniRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public GetMoniRunnalbe(int subjectId, int UserId) {
			this.SubjectID = subjectId;
			this.UserID = UserId;
		}

		/**
		 * Follows the same steps for the Moni tab. It caches under the NoteTopicActivityMoni key
		 * and reports errors with FAILED_MONI.
		 */
		public void run() {
			String strUrl = getTextBookURL();
			try {
				HttpDownload httpThread = new HttpDownload(strUrl);
				ErrorTextBookParser errorTextBookParser = new ErrorTextBookParser("NoteList");
				Log.d("exam8", "ErrorTextUrl+" + strUrl);
				String strResult = httpThread.getContent();

				HashMap<String, Object> hashMap = errorTextBookParser.parse(strResult);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED_MONI);
					return;
				}
				List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");
				Message msg = new Message();
				mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID
						+ "#$$#NoteTopicActivityMoni", strResult);
				if (SubjectID != mSubjectID) {
					return;
				}
				msg.what = SUECESS_MONI;
				msg.obj = list;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_MONI);
				e.printStackTrace();
			}
		}

		/**
		 * Builds the URL from the url_note_moni resource, using the subject and user captured for
		 * this task.
		 */
		private String getTextBookURL() {
			return String.format(getString(R.string.url_note_moni), SubjectID, UserID);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhenti:
			if (currentTag == 0) {
				// This early return skips the tracking call at the end of the method, so the click
				// is tracked here.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			currentTag = 0;
			doChange(currentTag);
			setMode();
			break;

		case R.id.btn_jiaocai:
			if (currentTag == 1) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			currentTag = 1;
			doChange(currentTag);
			setMode();
			break;

		case R.id.btn_moni:
			if (currentTag == 2) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			currentTag = 2;
			doChange(currentTag);
			setMode();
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
	 * Hides the retry view and reloads only the current tab for the current subject.
	 */
	private void onReLoading() {
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}

	/**
	 * The parameter shadows the field but always carries the same value. The active underline is
	 * set 2 pixels tall and the others 1, then the tab's data loads.
	 */
	private void doChange(int currentTag) {
		setMode();
		if (currentTag == 0) {
			ViewGroup.LayoutParams linearParams = mHeaderLineZhenti.getLayoutParams();
			linearParams.height = 2;
			mHeaderLineZhenti.setLayoutParams(linearParams);

			ViewGroup.LayoutParams linearParams1 = mHeaderLineJiaocai.getLayoutParams();
			linearParams1.height = 1;
			mHeaderLineJiaocai.setLayoutParams(linearParams1);

			ViewGroup.LayoutParams linearParams2 = mHeaderLineMoni.getLayoutParams();
			linearParams2.height = 1;
			mHeaderLineMoni.setLayoutParams(linearParams2);

		} else if (currentTag == 1) {
			ViewGroup.LayoutParams linearParams = mHeaderLineZhenti.getLayoutParams();
			linearParams.height = 1;
			mHeaderLineZhenti.setLayoutParams(linearParams);

			ViewGroup.LayoutParams linearParams1 = mHeaderLineMoni.getLayoutParams();
			linearParams1.height = 1;
			mHeaderLineMoni.setLayoutParams(linearParams1);

			ViewGroup.LayoutParams linearParams2 = mHeaderLineJiaocai.getLayoutParams();
			linearParams2.height = 2;
			mHeaderLineJiaocai.setLayoutParams(linearParams2);
		} else if (currentTag == 2) {
			ViewGroup.LayoutParams linearParams = mHeaderLineZhenti.getLayoutParams();
			linearParams.height = 1;
			mHeaderLineZhenti.setLayoutParams(linearParams);

			ViewGroup.LayoutParams linearParams1 = mHeaderLineJiaocai.getLayoutParams();
			linearParams1.height = 1;
			mHeaderLineJiaocai.setLayoutParams(linearParams1);

			ViewGroup.LayoutParams linearParams2 = mHeaderLineMoni.getLayoutParams();
			linearParams2.height = 2;
			mHeaderLineMoni.setLayoutParams(linearParams2);
		}
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the adapter's current list whenever the activity comes back to the
		// front.
		if (mTreeViewAdapter != null) {
			mTreeViewAdapter.notifyDataSetChanged();
		}
		// Tourists see the bottom bar with the register/login link, and other accounts do not.
		if(ExamApplication.getAccountInfo().isTourist){
			lin_buttom.setVisibility(View.VISIBLE);
		}
		else{
			lin_buttom.setVisibility(View.GONE);
		}

		if("wannengku".equalsIgnoreCase(Utils.getPackageName())){
			setNotifyTag(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles request code SUECESS with RESULT_OK. This assumes that data is present and that
		// the Jiaocai list and mTreeViewAdapter have already been loaded.
		if (requestCode == SUECESS) {

			if (resultCode == RESULT_OK) {
				// 刷新右侧的书籍
				boolean isAll = data.getBooleanExtra("all", true);
				if (isAll) {
					int buyExamSiteId = data.getIntExtra("ExamSiteId", -1);
					for (int k = 0; k < mListJiaocai.size(); k++) {
						if (mListJiaocai.get(k).ExamSiteId == buyExamSiteId) {
							mListJiaocai.get(k).BuyState = 1;
						}
					}
				} else {
					for (int k = 0; k < mListJiaocai.size(); k++) {
						mListJiaocai.get(k).BuyState = 1;
					}
				}
				// The adapter is pointed at the updated Jiaocai list before it is redrawn.
				mTreeViewAdapter.setList(mListJiaocai, true);
				mTreeViewAdapter.notifyDataSetChanged();
			}
		}
	}
}
