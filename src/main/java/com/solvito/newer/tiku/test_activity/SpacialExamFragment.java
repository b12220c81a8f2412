/*
 * Shows three tree-shaped category lists in one screen (mShuaTiListView, mZhiNengListView,
 * mJieXiListView), with exactly one visible, picked by the host activity's bShuaTi value 0, 1 or
 * 2. When the view is created, any JSON cached for this user and subject is parsed right away so
 * the lists can fill before the network answers. Three download runnables then fetch fresh data,
 * store the raw text in the same preference keys and post the parsed lists to mHandler. mHandler
 * refills the shared lists, replays the row-expansion state that onStop saved, and re-selects the
 * visible list. A side task loads a configurable small title, and clearList/refreshZDY let the
 * host ask the server to reset or reload.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.adapter.TreeViewAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.SpacialExamInfoParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener only for the sync-book tip image and the reload button, which
 * initView registers; every other view gets an anonymous listener in findViewById.
 */
public class SpacialExamFragment  extends Fragment implements View.OnClickListener {
	private View						mainView;

	private Button						mBtnShuaTi;
	private Button						mBtnZhiNeng;
	private Button						mBtnJieXi;

	private TextView					mTvLineShuaTi;
	private TextView					mTvLineZhiNeng;
	private TextView					mTvLineJieXi;

	private TextView					mTvPlay;
	private TextView					mTvName;

	private ListView					mShuaTiListView;
	private ListView					mZhiNengListView;
	private ListView					mJieXiListView;

	private View 						mInclude;

	private TreeViewAdapter				mShuaTiViewAdapter;
	private TreeViewAdapter				mZhiNengViewAdapter;
	private TreeViewAdapter				mJieXiViewAdapter;

	private boolean						zhinengType;

	/**
	 * These list objects are handed to the three TreeViewAdapters in initData and are changed in
	 * place by mHandler, so each adapter and this fragment keep working on the same instances.
	 */
	private List<TreeElementInfo>		mListShuaTi;
	private List<TreeElementInfo>		mListZhiNeng;
	private List<TreeElementInfo>		mListJieXi;

	/**
	 * Exam-site id taken from the most recent parsed result for each list. A non-zero value makes
	 * selectShuaTi/selectZhiNeng show the continue bar, and the value is passed to beginExam when
	 * the play text is tapped.
	 */
	private int							iShuaTi;
	private int							iZhiNeng;
	private int							iJieXi;

	private LinearLayout				mLinearLastPosition;
	private View						mTitleLayout;
	private View						mViewNetworkErro;

	/**
	 * Site names that go with iShuaTi/iZhiNeng/iJieXi; the first two are shown in the continue bar
	 * text.
	 */
	private String						strShuaTi		= "";
	private String						strZhiNeng		= "";
	private String						strJieXi		= "";

	private MyDialog

										mMyDialog;
	private HintDialog										mHintDialog;

	/**
	 * Message codes for mHandler; they only need to differ from one another.
	 */
	private final int					SUECESS			= 273;
	private final int					SUECESS_ZHINENG	= 819;
	private final int					SUECESS_JIEXI	= 1092;
	private final int					FAILED			= 546;

	private int							mSubjectId;
	/**
	 * Host activity whose bShuaTi field chooses the visible list everywhere in this class. It is
	 * set by the two-argument constructor, or recovered in onCreateView when the framework used
	 * the no-argument one.
	 */
	private SpacialExamActivity 		mMainActivity;

	private MySharedPreferences			mMySharedPreferences;
	private int							mUserId;
	private RelativeLayout				mSyncbookLayout;
	/**
	 * Message codes for mHandler1, which only sets the small title text.
	 */
	private final static int SUCC = 0;
	private final static int FAIL = 1;
	private TextView mSmallTitle;
	/**
	 * Default small title; GetSamllTitle overwrites it with the server value before posting SUCC.
	 */
	private String  smallTitle = "教材刷题更高效";
	/**
	 * Raw cached JSON read in initData; an empty string means nothing is cached for that list.
	 */
	private String valueCapactiy ="";
	private String valueShuati ="";
	private String valueJieXi ="";
	private ImageView mTipSyncBookIm;
	private Button mReLoading;

	/**
	 * The framework needs a public no-argument constructor to recreate a fragment; this instance
	 * then gets its state from getArguments in onCreateView.
	 */
	public SpacialExamFragment() {
	}

	/**
	 * Puts the subject id into the arguments as well, so a fragment recreated through the empty
	 * constructor can read it back. The cast throws ClassCastException if the activity is not a
	 * SpacialExamActivity.
	 */
	public SpacialExamFragment(Activity activity,int subjectId) {
		mMainActivity = (SpacialExamActivity)activity;
 		mSubjectId = subjectId;
		Bundle arguments = new Bundle();
		arguments.putInt("SubjectID", subjectId);
		setArguments(arguments);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_activity_syncspac_book, null);
		// A null activity reference means the no-argument constructor ran, so the activity and
		// subject id are taken again from getActivity and from the "SubjectID" argument that the
		// other constructor stored.
		if (mMainActivity == null) {
			mMainActivity = (SpacialExamActivity) getActivity();
			mSubjectId = getArguments().getInt("SubjectID");
		}
		// Order matters here. findViewById must run before initView, which registers listeners on
		// mTipSyncBookIm and mReLoading. initPopupView must run before initData, which may call
		// mMyDialog.show.
		findViewById();
		initView();
		initPopupView();
		initData();
		return mainView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The adapters are created in initData during onCreateView, which runs before onStart, so
		// they are non-null here. This redraws rows whose data changed while the fragment was
		// stopped.
		mShuaTiViewAdapter.notifyDataSetChanged();
		mZhiNengViewAdapter.notifyDataSetChanged();
		mJieXiViewAdapter.notifyDataSetChanged();
	}

	private void initPopupView() {
		// Loading dialog. initData or onReLoading shows it, and the next SUECESS*,
		// SUECESS_ZHINENG, SUECESS_JIEXI or FAILED message dismisses it.
		mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
		mHintDialog = new HintDialog(getActivity(), R.style.dialog);
		mHintDialog.setCancelable(true);
		mHintDialog.setCanceledOnTouchOutside(true);
	}

	private void findViewById() {
		mSmallTitle = (TextView)mainView.findViewById(R.id.small_title);
		mSyncbookLayout = (RelativeLayout)mainView.findViewById(R.id.syncbook);
		// Logs a MobclickAgent event and opens SyncBookActivity.
		mSyncbookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 教材同步 同步图书 按钮
				MobclickAgent.onEvent(getActivity(), "spacialexam_syncbook_btn");
				Intent syncbookIntent = new Intent(getActivity(),SyncBookActivity.class);
				startActivity(syncbookIntent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mTipSyncBookIm = (ImageView)mainView.findViewById(R.id.tip_sync_book_im);

		mShuaTiListView = (ListView) mainView.findViewById(R.id.detail_list_shuati);
		mZhiNengListView = (ListView) mainView.findViewById(R.id.detail_list_zhineng);
		mJieXiListView = (ListView) mainView.findViewById(R.id.detail_list_jiexi);

		mTitleLayout = mainView.findViewById(R.id.title_layout);
		mLinearLastPosition = (LinearLayout) mainView.findViewById(R.id.ll_bottom);
		mTvName = (TextView) mainView.findViewById(R.id.tv_name);

		mTvPlay = (TextView) mainView.findViewById(R.id.tv_play);
		mTvPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLoign is true once mTotalExerciseNum is no larger than mExerciseNum.
				// TouristManager decides whether to run the callback, which starts an exam from
				// the visible list with that list's last site id. For example, bShuaTi 1 calls
				// mZhiNengViewAdapter.beginExam(1, iZhiNeng).
				boolean isLoign = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
				TouristManager.onClick(getActivity(), 1, 5,  isLoign, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						if (mMainActivity.bShuaTi == 0) {
							mShuaTiViewAdapter.beginExam(mMainActivity.bShuaTi, iShuaTi);
						} else if (mMainActivity.bShuaTi == 1) {
							mZhiNengViewAdapter.beginExam(mMainActivity.bShuaTi, iZhiNeng);
						} else if (mMainActivity.bShuaTi == 2) {
							mJieXiViewAdapter.beginExam(mMainActivity.bShuaTi, iJieXi);
						}
					}
				}, 1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mBtnShuaTi = (Button) mainView.findViewById(R.id.btn_shuati);
		mBtnZhiNeng = (Button) mainView.findViewById(R.id.btn_zhineng);
		mBtnJieXi = (Button) mainView.findViewById(R.id.btn_jiexi);

		mInclude = mainView.findViewById(R.id.inclue_layout);

		mTvLineShuaTi = (TextView) mainView.findViewById(R.id.line_shuati);
		mTvLineZhiNeng = (TextView) mainView.findViewById(R.id.line_zhineng);
		mTvLineJieXi = (TextView) mainView.findViewById(R.id.line_jiexi);

		// The three tab buttons only switch which list is visible. They do not change
		// mMainActivity.bShuaTi, which mHandler still uses to choose the list after each load.
		mBtnShuaTi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectShuaTi();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mBtnZhiNeng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectZhiNeng();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mBtnJieXi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectJieXi();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		//数据加载
		mViewNetworkErro = mainView.findViewById(R.id.include_network);
		mReLoading = (Button)mainView.findViewById(R.id.reLoading);
	}

	/**
	 * The null checks let the activity call this before onCreateView has bound the views. The
	 * continue bar is hidden first and shown again only when iShuaTi is non-zero; with iShuaTi 0
	 * it stays hidden.
	 */
	public void selectShuaTi() {
		if (mMainActivity == null) {
			return;
		}
		if (mLinearLastPosition == null) {
			return;
		}
		mLinearLastPosition.setVisibility(View.GONE);
		mShuaTiListView.setVisibility(View.VISIBLE);
		mZhiNengListView.setVisibility(View.GONE);
		mJieXiListView.setVisibility(View.GONE);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to the drawable's minimum size first.
		Drawable nav_up=mMainActivity.getResources().getDrawable(R.drawable.new_practice_white);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		mTvPlay.setCompoundDrawables(null,null, nav_up, null);

		if (iShuaTi != 0) {
			mLinearLastPosition.setVisibility(View.VISIBLE);
			mTvName.setText("继续上次学习：" + strShuaTi);
		}
	}

	public void selectZhiNeng() {
		if (mMainActivity == null) {
			return;
		}
		if (mLinearLastPosition == null) {
			return;
		}

		mLinearLastPosition.setVisibility(View.GONE);

		mShuaTiListView.setVisibility(View.GONE);
		mZhiNengListView.setVisibility(View.VISIBLE);
		mJieXiListView.setVisibility(View.GONE);
		Drawable nav_up = mMainActivity.getResources().getDrawable(R.drawable.new_practice_white);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		mTvPlay.setCompoundDrawables(null,null, nav_up, null);

		if (iZhiNeng != 0) {
			mLinearLastPosition.setVisibility(View.VISIBLE);
			mTvName.setText("继续上次学习：" + strZhiNeng);
		}
	}

	/**
	 * Unlike the other two selectors, this one uses the analysis icon and leaves the continue bar
	 * hidden whatever iJieXi holds.
	 */
	public void selectJieXi() {
		if (mMainActivity == null) {
			return;
		}
		if (mLinearLastPosition == null) {
			return;
		}
		mLinearLastPosition.setVisibility(View.GONE);


		mShuaTiListView.setVisibility(View.GONE);
		mZhiNengListView.setVisibility(View.GONE);
		mJieXiListView.setVisibility(View.VISIBLE);

		Drawable nav_up = mMainActivity.getResources().getDrawable(R.drawable.new_analytical_white);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		mTvPlay.setCompoundDrawables(null, null, nav_up, null);
		mLinearLastPosition.setVisibility(View.GONE);

	}

	private void initView() {
		mMySharedPreferences =MySharedPreferences.getMySharedPreferences(getActivity());
		mTipSyncBookIm.setOnClickListener(this);
		mReLoading.setOnClickListener(this);
	}

	private void initData() {
		mUserId = ExamApplication.getAccountInfo().userId;
		// Keys are user id, subject id and a suffix joined by "#$$#"; for example, user 15 and
		// subject 3 give "15#$$#3#$$#SpacialExamActivity_cache_version". If the stored marker is
		// not "2", the three cached bodies and the three saved expansion states are cleared and
		// "2" is written, so this reset runs once per user and subject.
		String curCacheVersionKey = mUserId + "#$$#" + mSubjectId + "#$$#" + "SpacialExamActivity_cache_version";
		if (!"2".equals(mMySharedPreferences.getValue(curCacheVersionKey, "")))
		{
			mMySharedPreferences.setValue(mUserId + "#$$#" + mSubjectId
					+ "#$$#SpacialExamActivity_capacity", "");
			mMySharedPreferences.setValue(mUserId + "#$$#" + mSubjectId
					+ "#$$#SpacialExamActivity_shuati", "");
			mMySharedPreferences.setValue(mUserId + "#$$#" + mSubjectId
					+ "#$$#SpacialExamActivity_Jiexi","");
			//并清除之前保存的全局变量中的值
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue(
					"spacial_state", "");
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue(
					"spacial_state1", "");
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue(
					"spacial_state2", "");

			mMySharedPreferences.setValue(curCacheVersionKey ,"2");
		}

		// The lists and adapters must exist before the cache display below posts messages, because
		// mHandler fills these lists and calls setList on these adapters.
		mListZhiNeng = new ArrayList<TreeElementInfo>();
		mListShuaTi = new ArrayList<TreeElementInfo>();
		mListJieXi = new ArrayList<TreeElementInfo>();

		mShuaTiViewAdapter = new TreeViewAdapter(getActivity(), R.layout.adapter_category_item, mListShuaTi, true, 0);
		mZhiNengViewAdapter = new TreeViewAdapter(getActivity(), R.layout.adapter_category_item, mListZhiNeng, true, 1);
		mJieXiViewAdapter = new TreeViewAdapter(getActivity(), R.layout.adapter_category_item, mListJieXi, true, 2);
		mShuaTiListView.setAdapter(mShuaTiViewAdapter);
		mZhiNengListView.setAdapter(mZhiNengViewAdapter);
		mJieXiListView.setAdapter(mJieXiViewAdapter);


		// Initial visibility; the select call further down sets the final state from bShuaTi.
		mShuaTiListView.setVisibility(View.GONE);
		mZhiNengListView.setVisibility(View.VISIBLE);
		mJieXiListView.setVisibility(View.GONE);
		valueCapactiy = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"
				+ mSubjectId
				+ "#$$#SpacialExamActivity_capacity","");
		valueShuati = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"
				+ mSubjectId
				+ "#$$#SpacialExamActivity_shuati","");
		valueJieXi = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"
				+ mSubjectId
				+ "#$$#SpacialExamActivity_Jiexi","");
		// && binds tighter than ||, so each bShuaTi test pairs with its own cache. The dialog
		// opens only when the currently chosen list has nothing cached; for example, bShuaTi 2
		// with an empty valueJieXi shows it.
		if (mMainActivity.bShuaTi==0&&valueShuati.equals("")||mMainActivity.bShuaTi==1&&valueCapactiy.equals("")||mMainActivity.bShuaTi==2&&valueJieXi.equals("")) {
			mMyDialog.show();
		}
		// Cached bodies are parsed here on the calling thread. Each show*Cache method posts its
		// list to mHandler, so the lists fill only after onCreateView returns.
		if (!valueCapactiy.equals("")){
			showCapactiyCache(valueCapactiy);
		}
		if (!valueShuati.equals("")) {
			showShuatiCache(valueShuati);
		}
		if (!valueJieXi.equals("")) {
			showJiexiCache(valueJieXi);
		}


		// All three lists are fetched again whatever bShuaTi is, and each runnable overwrites its
		// cache key on success.
		Utils.executeTask(new SpacialExamRunnalbe(mSubjectId, mUserId));

		Utils.executeTask(new SpacialExamRunnalbe1(mSubjectId, mUserId));

		Utils.executeTask(new SpacialExamRunnalbe2(mSubjectId, mUserId));
		// The show*Cache calls above have already set iShuaTi/iZhiNeng from the cache, so the
		// continue bar can show at once.
		if (mMainActivity.bShuaTi==0) {
			selectShuaTi();
		}else if (mMainActivity.bShuaTi==1) {
			selectZhiNeng();
		}else if (mMainActivity.bShuaTi==2) {	
			selectJieXi();
		}

		//过去小标题显示，若没有则显示默认
		Utils.executeTask(new GetSamllTitle());
	}

	/**
	 * Saves which rows of each flattened list are expanded as ';'-joined indices under
	 * "spacial_state", "spacial_state1" and "spacial_state2". For example, rows 0 and 3 expanded
	 * give "0;3;", which is trimmed to "0;3". No expanded rows give "". mHandler replays these in
	 * ascending order, and expanding earlier rows first rebuilds the positions that later indices
	 * were recorded against.
	 */
	@Override
	public void onStop() {
		super.onStop();
		//添加保存值
		StringBuilder sb = new StringBuilder("");
		StringBuilder sb1 = new StringBuilder("");
		StringBuilder sb2 = new StringBuilder("");
		// onStop can run when the adapters or their lists were never created, so nothing is saved
		// in that case.
		if(mShuaTiViewAdapter != null && mZhiNengViewAdapter != null && mJieXiViewAdapter != null
				&& mShuaTiViewAdapter.treeElementList != null
				&& mZhiNengViewAdapter.treeElementList != null
				&& mJieXiViewAdapter.treeElementList != null){


			for (int i = 0; i < mShuaTiViewAdapter.treeElementList.size(); i++) {
				if 	(mShuaTiViewAdapter.treeElementList.get(i).isExpanded()){
					sb.append(i).append(";");
				}
			}
			for (int i = 0; i < mZhiNengViewAdapter.treeElementList.size(); i++) {
				if 	(mZhiNengViewAdapter.treeElementList.get(i).isExpanded()){
					sb1.append(i).append(";");
				}
			}
			for (int i = 0; i < mJieXiViewAdapter.treeElementList.size(); i++) {
				if 	(mJieXiViewAdapter.treeElementList.get(i).isExpanded()){
					sb2.append(i).append(";");
				}
			}
			String str = sb.toString();
			if (str.length() > 1)
				str = str.substring(0, str.length() - 1);
			String str1 = sb1.toString();
			if (str1.length() > 1)
				str1 = str1.substring(0, str1.length() - 1);
			String str2 = sb2.toString();
			if (str2.length() > 1)
				str2 = str2.substring(0, str2.length() - 1);
			//保存的状态
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue(
					"spacial_state", str);
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue(
					"spacial_state1", str1);
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue(
					"spacial_state2", str2);
		}
	}

	/**
	 * A null parse result posts FAILED instead of a list. Id and name are replaced only when the
	 * parsed map has "ExamSiteId"; otherwise the previous values stay.
	 */
	private void showShuatiCache(String content) {
		SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
		HashMap<String, Object> hashMap = spacialExamInfoParser.parserS(content);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
			return;
		}
		if (hashMap.containsKey("ExamSiteId")) {
			strShuaTi = (String) hashMap.get("ExamSiteName");
			iShuaTi = (Integer) hashMap.get("ExamSiteId");
		}
		List<TreeElementInfo> list = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
		Message msg = new Message();
		msg.what = SUECESS;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}
	private void showJiexiCache(String content) {
		SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
		HashMap<String, Object> hashMap = spacialExamInfoParser.parserS(content);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
			return;
		}
		if (hashMap.containsKey("ExamSiteId")) {
			strJieXi = (String) hashMap.get("ExamSiteName");
			iJieXi = (Integer) hashMap.get("ExamSiteId");
		}
		List<TreeElementInfo> list = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
		Message msg = new Message();
		msg.what = SUECESS_JIEXI;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}
	/**
	 * Parses with parser(), the same parser SpacialExamRunnalbe1 uses on the body it stores under
	 * the capacity key.
	 */
	private void showCapactiyCache(String content) {
		SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
		HashMap<String, Object> hashMap = spacialExamInfoParser.parser(content);
		if (hashMap.containsKey("ExamSiteId")) {
			strZhiNeng = (String) hashMap.get("ExamSiteName");
			iZhiNeng = (Integer) hashMap.get("ExamSiteId");
		}
		List<TreeElementInfo> list = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
		Message msg = new Message();
		msg.what = SUECESS_ZHINENG;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	/**
	 * Receives every list result and failure from the cache methods and the three runnables. A
	 * Handler built with no Looper argument is bound to the thread that constructs the fragment,
	 * so all view and list changes happen there.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<TreeElementInfo> list;
			switch (msg.what) {
			// Replaces the contents of mListShuaTi, re-expands the rows saved by onStop, gives the
			// list to the adapter with mode 0, and re-applies the selection from bShuaTi so the
			// continue bar reflects the new iShuaTi.
			case SUECESS:
				mViewNetworkErro.setVisibility(View.GONE);
				//缓存数据放这里
				mMyDialog.dismiss();
					list = (List<TreeElementInfo>) msg.obj;
					mListShuaTi.clear();
					mListShuaTi.addAll(list);
					String spacial_state = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("spacial_state", "");
					if (!"".equals(spacial_state)) {
						// Each saved index is expanded in order. notifyExapanded ignores an index
						// at or past the list's end.
						String[] strs = spacial_state.split(";");
						for (int i = 0; i < strs.length; i++) {
							int num = Integer.parseInt(strs[i]);
							try {
								notifyExapanded(mListShuaTi, num);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					mShuaTiViewAdapter.setList(mListShuaTi, 0);
					mShuaTiViewAdapter.notifyDataSetChanged();
				if (mMainActivity.bShuaTi==0) {
					selectShuaTi();
				}else if (mMainActivity.bShuaTi==1) {
					selectZhiNeng();
				}else if (mMainActivity.bShuaTi==2) {
					selectJieXi();
				}

				break;
			case SUECESS_ZHINENG:
				mViewNetworkErro.setVisibility(View.GONE);
				//缓存数据放这里
				mMyDialog.dismiss();
				//若是首次展示tip
				if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
					mTipSyncBookIm.setVisibility(View.VISIBLE);
					mMySharedPreferences.setbooleanValue("Is_Sepecial_First", false);
				}
				list = (List<TreeElementInfo>) msg.obj;
				mListZhiNeng.addAll(list);
				mListZhiNeng.clear();
				mListZhiNeng.addAll(list);
				String spacial_state1 = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("spacial_state1", "");
				if (!"".equals(spacial_state1)) {
					String[] strs = spacial_state1.split(";");
					for (int i = 0; i < strs.length; i++) {
						int num = Integer.parseInt(strs[i]);
						try {
							notifyExapanded(mListZhiNeng, num);
						} catch (Exception e) {
						}
					}
				}
				mZhiNengViewAdapter.setList(mListZhiNeng, 1);
				mZhiNengViewAdapter.notifyDataSetChanged();
				if (mMainActivity.bShuaTi==0) {
					selectShuaTi();
				}else if (mMainActivity.bShuaTi==1) {
					selectZhiNeng();
				}else if (mMainActivity.bShuaTi==2) {
					selectJieXi();
				}
				break;
			case SUECESS_JIEXI:
				mViewNetworkErro.setVisibility(View.GONE);
				//缓存数据放这里
				mMyDialog.dismiss();
				//若是首次展示tip
				if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
					mTipSyncBookIm.setVisibility(View.VISIBLE);
					mMySharedPreferences.setbooleanValue("Is_Sepecial_First", false);
				}
				list = (List<TreeElementInfo>) msg.obj;
				mListJieXi.addAll(list);
				mListJieXi.clear();
				mListJieXi.addAll(list);
				String spacial_state2 = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("spacial_state2", "");
				if (!"".equals(spacial_state2)) {
					String[] strs = spacial_state2.split(";");
					for (int i = 0; i < strs.length; i++) {
						int num = Integer.parseInt(strs[i]);
						try {
							notifyExapanded(mListJieXi, num);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				mJieXiViewAdapter.setList(mListJieXi, 2);
				mJieXiViewAdapter.notifyDataSetChanged();

				if (mMainActivity.bShuaTi==0) {
					selectShuaTi();
				}else if (mMainActivity.bShuaTi==1) {
					selectZhiNeng();
				}else if (mMainActivity.bShuaTi==2) {
					selectJieXi();
				}

				break;
			// The error view appears only when both mListShuaTi and mListZhiNeng are empty. For
			// example, if the cache already filled mListShuaTi, a failed download leaves the error
			// view hidden.
			case FAILED:
				mMyDialog.dismiss();
				if ((mListShuaTi == null || mListShuaTi.size() == 0)
						&& (mListZhiNeng == null || mListZhiNeng.size() == 0)) {
					mViewNetworkErro.setVisibility(View.VISIBLE);
				} else {
					mViewNetworkErro.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Applies the small title fetched by GetSamllTitle; an empty fetched value, or FAIL, falls
	 * back to the default text.
	 */
	Handler mHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCC:
					if(!TextUtils.isEmpty(smallTitle)) {
						mSmallTitle.setText(smallTitle);
					}else {
						mSmallTitle.setText("教材刷题更高效");
					}
					break;
				case FAIL:
					mSmallTitle.setText("教材刷题更高效");
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Fetches the first list. If the fragment is not attached when run() starts, it returns
	 * without work. On success it sets strShuaTi/iShuaTi, stores the raw response under the shuati
	 * cache key and posts SUECESS. A null parse posts FAILED, and any exception also posts FAILED.
	 */
	class SpacialExamRunnalbe implements Runnable {
		int		SubjectID;
		int		UserID;

		public SpacialExamRunnalbe(int subjectId, int userId) {
			SubjectID = subjectId;
			UserID = userId;

		}

		@Override
		public void run() {
			// 检查是否被回收
			if (!isAdded()) {
				return;
			}
			String secureCode = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String url = getSpacialExamURL(secureCode);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
				String content = httpDownload.getContent();
				HashMap<String, Object> hashMap = spacialExamInfoParser.parserS(content);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
					return;
				}
				strShuaTi = (String) hashMap.get("ExamSiteName");
				iShuaTi = (Integer) hashMap.get("ExamSiteId");
				List<TreeElementInfo> list = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
				Message msg = new Message();
				msg.what = SUECESS;
				mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"
						+ mSubjectId
						+ "#$$#SpacialExamActivity_shuati",content);
				msg.obj = list;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);

				e.printStackTrace();
			}
		}

		/**
		 * Fills the format string with UserID first and SubjectID second; the order must match the
		 * placeholders in url_spacial_exam_shuati.
		 */
		private String getSpacialExamURL(String secureCode) {
			String url = getString(R.string.url_spacial_exam_shuati);
			return String.format(url, UserID + "", SubjectID + "");
		}

	}

	/**
	 * Same flow as the first runnable, but it uses parser(), caches under the capacity key and
	 * posts SUECESS_ZHINENG.
	 */
	class SpacialExamRunnalbe1 implements Runnable {
		int		SubjectID;
		int		UserID;

		public SpacialExamRunnalbe1(int subjectId, int userId) {
			SubjectID = subjectId;
			UserID = userId;
		}

		@Override
		public void run() {
			// 检查是否被回收
			if (!isAdded()) {
				return;
			}
			String secureCode = Utils.buildSecureCode("GetSpecialIntelligenceTreeClearModel");
			String url = getSpacialExamURL(secureCode);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
				String content = httpDownload.getContent();
				HashMap<String, Object> hashMap = spacialExamInfoParser.parser(content);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
					return;
				}
				strZhiNeng = (String) hashMap.get("ExamSiteName");
				iZhiNeng = (Integer) hashMap.get("ExamSiteId");
				List<TreeElementInfo> list = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
				Message msg = new Message();
				msg.what = SUECESS_ZHINENG;
				mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"
						+ mSubjectId
						+ "#$$#SpacialExamActivity_capacity",content );
				msg.obj = list;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * Here SubjectID comes first and UserID second, and the secure code is appended after
		 * formatting.
		 */
		private String getSpacialExamURL(String secureCode) {
			String url = getString(R.string.url_spacial_exam_new);
			return String.format(url, SubjectID + "", "" + UserID) + secureCode;
		}

	}
	/**
	 * Same flow again, with parserAsyncShuaTi. It caches the raw body under the Jiexi key before
	 * posting SUECESS_JIEXI.
	 */
	class SpacialExamRunnalbe2 implements Runnable {
		int		SubjectID;
		int		UserID;

		public SpacialExamRunnalbe2(int subjectId, int userId) {
			SubjectID = subjectId;
			UserID = userId;
		}

		@Override
		public void run() {
			// 检查是否被回收
			if (!isAdded()) {
				return;
			}
			String secureCode = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String url = getSpacialExamURL(secureCode);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
				String content  = httpDownload.getContent();
				HashMap<String, Object> hashMap = spacialExamInfoParser.parserAsyncShuaTi(content);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
					return;
				}
				strJieXi = (String) hashMap.get("ExamSiteName");
				iJieXi = (Integer) hashMap.get("ExamSiteId");
				List<TreeElementInfo> list = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
				mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"
						+ mSubjectId
						+ "#$$#SpacialExamActivity_Jiexi", content);
				Message msg = new Message();
				msg.what = SUECESS_JIEXI;
				msg.obj = list;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * Formats url_spacial_exam_zdy with UserID first and SubjectID second.
		 */
		private String getSpacialExamURL(String secureCode) {
			String url = getString(R.string.url_spacial_exam_zdy);
			return String.format(url, UserID + "", SubjectID + "");
		}

	}
	/**
	 * 获取小标题
	 */
	private class GetSamllTitle implements Runnable {

		/**
		 * Treats the response as a success only when MsgCode is 1 and a "Data" object exists. In
		 * that case it stores DocZhangejieLianxi into smallTitle before posting SUCC, so mHandler1
		 * reads the new value. Any other response, or any exception, posts FAIL.
		 */
		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			try {
				String url = getString(R.string.url_OperationConfig_CommonConfig);
				HttpDownload hd = new HttpDownload(url);
				String datas = hd.getContent();
				JSONObject object = new JSONObject(datas);
				if (object.optInt("MsgCode") == 1) {
					JSONObject object1 = object.optJSONObject("Data");
					if (object1 != null) {
						smallTitle = object1.optString("DocZhangejieLianxi");
						mHandler1.sendEmptyMessage(SUCC);
					} else {
						mHandler1.sendEmptyMessage(FAIL);
					}

				} else {
					mHandler1.sendEmptyMessage(FAIL);
				}
			} catch (Exception e) {
				mHandler1.sendEmptyMessage(FAIL);
			}

		}

	}

	/**
	 * Handles only the two views registered in initView. The tip image simply hides itself, and
	 * the reload button restarts all loads.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tip_sync_book_im:
				mTipSyncBookIm.setVisibility(View.GONE);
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
	 * 重新点击刷新
	 */
	private void onReLoading() {
		// Hides the error view, shows the loading dialog and restarts all three downloads; the
		// first SUECESS*, SUECESS_ZHINENG, SUECESS_JIEXI or FAILED message closes the dialog.
		mViewNetworkErro.setVisibility(View.GONE);
		mMyDialog.show();

		Utils.executeTask(new SpacialExamRunnalbe(mSubjectId, mUserId));

		Utils.executeTask(new SpacialExamRunnalbe1(mSubjectId, mUserId));

		Utils.executeTask(new SpacialExamRunnalbe2(mSubjectId, mUserId));
	}

	public void onActivityResult1() {
		// Reads the user id from the current account instead of the mUserId field, so the reloads
		// use whichever account is active now; the field itself is left unchanged.
		int mUserId = ExamApplication.getAccountInfo().userId;
		Utils.executeTask(new SpacialExamRunnalbe(mSubjectId, mUserId));

		Utils.executeTask(new SpacialExamRunnalbe1(mSubjectId, mUserId));

		Utils.executeTask(new SpacialExamRunnalbe2(mSubjectId, mUserId));
		//标识Activity从刷题返回
		ExamApplication.goRefreshZhangJieExercise = true;
	}

	/**
	 * Toggles one row of a flattened tree list in place. A collapse removes the contiguous run
	 * after the row whose level is deeper than the row's own. An expand inserts getChildList right
	 * after the row, at one level deeper and collapsed. For example, [A0, B0] with A's children
	 * c1, c2 becomes [A0, c1 1, c2 1, B0]; collapsing A then collects c1 and c2 and stops at B,
	 * whose level is not deeper. Rows after the toggled row are renumbered with setPosition.
	 */
	public void notifyExapanded(List<TreeElementInfo> list, int position) {
		if (list.size() <= position) {
			return;
		}
		if (list.get(position).isExpanded()) {
			list.get(position).setExpanded(false);
			TreeElementInfo treeElement = list.get(position);
			int level = treeElement.getLevel();
			List<TreeElementInfo> children = new ArrayList<TreeElementInfo>();
			int i = 0;
			for (int j = position + 1; j < list.size() && level < list.get(j).getLevel(); j++,i++) {
				children.add(list.get(j));
			}
			// removeAll matches by equals, so it removes the collected descendants wherever equal
			// elements occur in the list.
			list.removeAll(children);
			for (i = position + 1; i < list.size(); i++) {
				list.get(i).setPosition(i);
			}
		} else {
			TreeElementInfo treeElement = list.get(position);
			ArrayList<TreeElementInfo> childList = (ArrayList<TreeElementInfo>) treeElement.getChildList();
			// A row with a null child list is never marked expanded, so nothing is inserted for
			// it.
			if (childList != null) {
				treeElement.setExpanded(true);
				int level = treeElement.getLevel() + 1;
				for (int j = 0; j < childList.size(); j++) {
					TreeElementInfo temp = childList.get(j);
					temp.setLevel(level);
					temp.setExpanded(false);
					list.add((position + j + 1), temp);
				}
			}
			for (int i = position + 1; i < list.size(); i++) {
				list.get(i).setPosition(i);
			}
		}
	}

	/**
	 * Asks the server to clear user questions for pageModel, with a fixed second argument of 1.
	 * Success means "S" is 1 or, failing that, "Data" is true; the result goes to
	 * mClearUserQuestionsHandler as 1 or 2, and any exception sends 2.
	 */
	private class ClearUserQuestions implements Runnable {
		private int	pageModel;

		public ClearUserQuestions(int pageModel) {
			super();
			this.pageModel = pageModel;
		}

		@Override
		public void run() {
			// 检查是否被回收
			if (!isAdded()) {
				return;
			}
			try {
				String url = getString(R.string.url_zdy_ClearUserQuestions, "" + pageModel, 1 + "");
				HttpDownload httpDownload = new HttpDownload(url);
				JSONObject obj = new JSONObject(httpDownload.getContent());
				int code = obj.optInt("S");
				if (code != 1) {
					code = obj.optBoolean("Data")==true?1:0;
				}
				if (code == 1) {
					mClearUserQuestionsHandler.sendEmptyMessage(1);
				}else {
					mClearUserQuestionsHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mClearUserQuestionsHandler.sendEmptyMessage(2);
			}

		}
	}

	/**
	 * On success (1) it reloads all three lists with the current account's user id; a failure (2)
	 * changes nothing.
	 */
	private Handler	mClearUserQuestionsHandler	= new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Utils.executeTask(new SpacialExamRunnalbe(mSubjectId, ExamApplication.getAccountInfo().userId));

				Utils.executeTask(new SpacialExamRunnalbe1(mSubjectId, ExamApplication.getAccountInfo().userId));

				Utils.executeTask(new SpacialExamRunnalbe2(mSubjectId, ExamApplication.getAccountInfo().userId));
			}
		};
	};

	/**
	 * Maps the selection to the page model sent to the server: bShuaTi 0 sends 1, 1 sends 0, and
	 * any other value sends 200. For example, bShuaTi 2 sends 200.
	 */
	public void clearList() {
		int type = 0;
		if (mMainActivity.bShuaTi == 0) {
			type = 1;
		} else if (mMainActivity.bShuaTi == 1) {
			type = 0;
		} else {
			type = 200;
		}
		Utils.executeTask(new ClearUserQuestions(type));
	}

	/**
	 * Reloads only the third list, using the user id captured in initData.
	 */
	public void refreshZDY() {
		Utils.executeTask(new SpacialExamRunnalbe2(mSubjectId, mUserId));
	}

	/**
	 * These lifecycle overrides only forward each event to FragmentTrackHelper after the
	 * superclass call, so page tracking sees hide/show, pause/resume, view creation and
	 * visibility-hint changes.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
