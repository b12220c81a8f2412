/*
 * A fragment that shows one of two tree-shaped exercise lists: a synchronous-exercise list and a
 * chapter list. Each list has its own header, footer, adapter, loader runnable and Handler. On
 * first visibility both lists are built, and then getSwitchState asks the server which one to
 * display, stores the answer in exerciseType and starts the matching load. Loaders download and
 * parse on a worker thread, write counts and site ids into shared fields, and pass the parsed rows
 * to handler or handler2. Those handlers fill the adapter, replay the saved expansion state and
 * update the header and footer. exerciseType then decides which list onStop saves, onUserVisible
 * refreshes and the parent scroll containers receive.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.HomeGifState;
import com.solvito.newer.tiku.chapter_activity.ChapterLoadActivity;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.MyScrollView;
import com.solvito.tiku.adapter.SyncBookTreeViewAdapter2;
import com.solvito.tiku.adapter.TreeViewAdapter2;
import com.solvito.tiku.chapter.RoundProgressBar;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.SpacialExamInfoParser;
import com.solvito.tiku.json.SyncBuyParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds two parallel sets of views and data. Members ending in 1 serve the chapter list and the
 * unsuffixed ones the synchronous-exercise list. At most one list is visible at a time, chosen by
 * exerciseType.
 */
public class ChapterExerciseFragment extends BaseFragment{
	private View MyView;
	public ListView mMyListView;
	public ListView mMyListView1;
	private TreeViewAdapter2 mShuaTiViewAdapter1;
	private SyncBookTreeViewAdapter2 mShuaTiViewAdapter;
	private LayoutInflater inflater,inflater1;
	private View mRlHead,mRlHead1;
	/**
	 * Only checked for null when the header is rebuilt: addHeadView shows the continue-practice
	 * row only while this is non-null.
	 */
	public List<TreeElementInfo> SpecialFirstList;
	public List<TreeElementInfo> SpecialFirstList1;
	private List<TreeElementInfo> mListShuaTi,mListShuaTi1;
	private TextView mTvChapterName,mTvChapterName1;
	private TextView mTvChapterOver,mTvChapterOver1;
	private TextView mTvChapterAll,mTvChapterAll1;
	private TextView mZongXueshi,mZongXueshi1;
	private TextView mYiXue;
	/**
	 * Flattened tree that getListDownloadInfo walks, so it has to be assigned before that method
	 * is called.
	 */
	protected List<TreeElementInfo> treeElementList0;
	protected List<TreeElementInfo> treeElementList01;
	private LinearLayout mLinearLayout;
	
	private RelativeLayout ll_bottom,ll_bottom1;
	private TextView tv_name,tv_name1;

	private ImageView mImDataEmptyDip;
	private ImageView Im_chapter_download,Im_chapter_download1;
	private RoundProgressBar mRoundProgressBar3,mRoundProgressBar31;
	private MySharedPreferences mMySharedPreferences;
	private int iShuaTi;
	private TextView footerView,footerView1;
	/**
	 * Chooses the parser in the first list's load paths: true uses SyncBuyParser, false uses
	 * SpacialExamInfoParser.
	 */
	private boolean mMyBuy = false;
	CurrentLocation location = null;
	CurrentLocation location1 = null;
	
	private PullToRefreshListView pullToRefreshListView,pullToRefreshListView1; 
	private Intent service;
	private int mSubjecId;
	private int mUserID;
	private int SubjectId;
	private int mTotalQuestion,mTotalQuestion1;
	private int mUserTotalQuestion,mUserTotalQuestion1;
	/**
	 * Set through setOriginBuy. While true, the first list hides its continue-practice row and its
	 * loader does not cache the downloaded JSON.
	 */
	private boolean bMyBuy = false; 
	
	/**
	 * Theme that each list's header and footer were last built with; onUserVisible rebuilds them
	 * when ExamApplication.currentTheme differs.
	 */
	private int currentTheme = 0;
	private int currentTheme1 = 0;
	/**
	 * When true, the shown exam name comes from ExamApplication.currentExamName and the URL
	 * builders refresh SubjectId from ExamApplication. When false, the constructor's ExamName and
	 * SubjectId are used as given.
	 */
	private boolean flag = true;
	private String ExamName,ExamSiteName;
	/**
	 * Enables pull-from-start refreshing on both lists; otherwise pulling is disabled.
	 */
	private boolean pullToRefrsh = false;
	private MyScrollView scrollView;
	private SlidingUpPanelLayout mLayout;
	/**
	 * Message codes for handler and handler2. The copies ending in 1 hold the same values, so both
	 * handlers switch on Success and Failed.
	 */
	private final int Success = 273;
	private final int Failed = 546;
	private final int SHOT = 819;
	private final int ReFreshItem = 0;
	private final int Success1 = 273;
	private final int Failed1 = 546;
	private final int SHOT1 = 819;
	private final int ReFreshItem1 = 0;
	
	// 构造方法
	public ChapterExerciseFragment(){
	}
	
	/**
	 * Used when the list sits inside a MyScrollView, which receives the list through setListView.
	 * With flag false, the header shows ExamName and the URLs use SubjectId as passed.
	 */
	public ChapterExerciseFragment(MyScrollView scrollView,String ExamName,int SubjectId, boolean flag){
		this.ExamName = ExamName;
		this.SubjectId = SubjectId;
		this.flag = flag;
		this.scrollView = scrollView;
	}
	
	/**
	 * No scroll container is kept here, so setScroll and setMenuScroll do nothing for instances
	 * built this way.
	 */
	public ChapterExerciseFragment(int SubjectId, boolean flag, boolean pullToRefrsh){
		this.SubjectId = SubjectId;
		this.flag = flag;
		this.pullToRefrsh = pullToRefrsh;
	}
	
	/**
	 * Only the sliding panel is kept; flag stays true, so names and subject ids come from
	 * ExamApplication.
	 */
	public ChapterExerciseFragment(SlidingUpPanelLayout mLayout){
		this.mLayout = mLayout;
	}
	
	@Override
	public void onFirstUserVisible() {
		// Recorded first so that the next onUserVisible does not rebuild the first list's header
		// straight away.
		currentTheme = ExamApplication.currentTheme;
		setLoadingHeight();
		// Views are created before data because initData and initData1 set adapters on the lists.
		// switchLoad comes last because it returns early while mMyListView is still null.
		initView();
		initData();
		initView1();
		initData1();
		switchLoad();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Only the list currently shown has its expansion state saved; while exerciseType is still
		// 0, nothing is written.
		if(exerciseType==1){
			saveStatus();
		}else if(exerciseType==2){
			saveStatus1();
		}
	}
	
	/**
	 * Stores which rows of the adapter's flattened tree are expanded, as semicolon-separated
	 * indices under one key per subject. Example: rows 0 and 3 expanded give "0;3;", and the
	 * trailing separator is cut to "0;3". With nothing expanded an empty string is stored, which
	 * the handler treats as nothing to restore.
	 */
	public void saveStatus(){
		StringBuilder builder = new StringBuilder("");
		if(mShuaTiViewAdapter==null){
			return;
		}
		if(mShuaTiViewAdapter.treeElementList==null){
			return;
		}
		for(int i = 0;i<mShuaTiViewAdapter.treeElementList.size();i++){
			if(mShuaTiViewAdapter.treeElementList.get(i).isExpanded()){
				builder.append(i+";");
			}
		}
		String value = builder.toString();
		// The length check skips the trim for an empty value; any non-empty value has at least two
		// characters, an index plus its separator.
		if(value.length()>1){
			value = value.substring(0, value.length()-1);
		}
		MySharedPreferences.getMySharedPreferences(getActivity()).setValue("chapter_exercise_state_"+ExamApplication.getSubjectID(), value);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The layout is handed to BaseFragment through setContentView, and the view returned is
		// the one super builds. The inflater is kept because addHeadView and addHeadView1 inflate
		// headers with it later.
		MyView = inflater.inflate(R.layout.new_fragment_chapter, null);
		setContentView(MyView);
		this.inflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void initView(){
		pullToRefreshListView = (PullToRefreshListView) MyView.findViewById(R.id.capacity_report_exam_content_list);
		mMyListView = pullToRefreshListView.getRefreshableView();
		
		if(pullToRefrsh){
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		// Header and footer are attached before initData sets the adapter; on Android versions
		// before 4.4, ListView rejects headers added after setAdapter.
		addHeadView();
		addFooterView();
		
		// initView1 runs afterwards and points both containers at the second list. getSwitchState
		// later retargets the sliding panel, and setScroll retargets the scroll view.
		if(mLayout!=null){
			mLayout.setScrollableView(mMyListView);
		}
		
		if(scrollView!=null){
			scrollView.setListView(mMyListView);
		}
		
		mMyListView.setFocusable(false);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reloads only this list, using mSubjecId and mUserID as last set by
				// initData or switchLoad.
				SpacialExamRunnalbe mSpacialExamRunnalbe = new SpacialExamRunnalbe(mSubjecId, mUserID);
				Utils.executeTask(mSpacialExamRunnalbe);
			}
		});

		// Reports scroll activity through EventBus. Any non-idle state posts HomeGifState(1) at
		// once. An idle state must last through three 200 ms ticks, about 600 ms, before
		// HomeGifState(0) is posted.
		mMyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int idleCount = 0;
			private Runnable idleCountIncrementRunnable;
			private static final int IDLE_CONFIRM_COUNT = 3;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// A repeated idle report while a countdown is pending does not start a second
					// countdown.
					if (idleCountIncrementRunnable == null) {
						idleCountIncrementRunnable = () -> {
							idleCount++;
							if (idleCount >= IDLE_CONFIRM_COUNT) {
								EventBus.getDefault().post(new HomeGifState(0));
								idleCount = 0;
								handler.removeCallbacks(idleCountIncrementRunnable);
								idleCountIncrementRunnable = null;
							} else {
								// Ticks 1 and 2 reschedule themselves; tick 3 reaches
								// IDLE_CONFIRM_COUNT, posts the idle event and resets.
								handler.postDelayed(idleCountIncrementRunnable, 200);
							}
						};
						handler.postDelayed(idleCountIncrementRunnable, 200);
					}
				} else {
					EventBus.getDefault().post(new HomeGifState(1));
					// Scrolling again cancels a pending countdown, so a pause shorter than three
					// ticks never reports idle.
					idleCount = 0;
					if (idleCountIncrementRunnable != null) {
						handler.removeCallbacks(idleCountIncrementRunnable);
						idleCountIncrementRunnable = null;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
			}
		});
	}
	
	private void addFooterView(){
		// Repeated calls, such as after a theme change, replace the old footer instead of stacking
		// a second one.
		if(footerView!=null)
			mMyListView.removeFooterView(footerView);
		footerView = new TextView(getActivity());
		footerView.setPadding(20, 20, 20, 20);
		footerView.setTextColor(getResources().getColor(R.color.new_color7));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundColor(getResources().getColor(R.color.new_color));
		footerView.setClickable(true);
		// Opens OnLineTimeActivity; the click is switched off once ChapterInfo carries the
		// completed suffix.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OnLineTimeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mMyListView.addFooterView(footerView);
		
		// ChapterInfo is empty before the first successful load, so neither branch runs and the
		// footer stays blank but clickable. The loaders set it to a text ending in the completed
		// suffix, which makes the footer plain and unclickable.
		if(ChapterInfo.endsWith("完成")){
			footerView.setText(ChapterInfo);
			footerView.setClickable(false);
		}else{
			if(!"".equals(ChapterInfo)){
				footerView.setText(Html.fromHtml(ChapterInfo + "        <font color='#4380DB'>上线时间  ></font>"));
				footerView.setClickable(true);
			}
		}
	}

	private void addHeadView() {
		// Rebuilding from scratch lets a theme change reload colours and drawables from resources;
		// the old header is removed first so that only one stays attached.
		if(mRlHead!=null)
			mMyListView.removeHeaderView(mRlHead);
		mRlHead = inflater.inflate(R.layout.new_fragment_chapter_head, null);
		
		mLinearLayout = (LinearLayout) mRlHead.findViewById(R.id.ll_content);
		mTvChapterOver = (TextView) mRlHead.findViewById(R.id.chapter_tv_over);
		mZongXueshi = (TextView) mRlHead.findViewById(R.id.zong_xue_shi);
		mZongXueshi.setText("总习题");
		mTvChapterAll = (TextView) mRlHead.findViewById(R.id.chapter_tv_all);
		mTvChapterName = (TextView) mRlHead.findViewById(R.id.chapter_tv_name);
		Im_chapter_download = (ImageView) mRlHead.findViewById(R.id.Im_chapter_download);
		// The download icon is hidden, but its listener stays wired. The tourist check decides
		// whether ChapterLoadActivity opens.
		Im_chapter_download.setVisibility(View.GONE);
		mRoundProgressBar3 = (RoundProgressBar) mRlHead.findViewById(R.id.roundProgressBar3);
		Im_chapter_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(getActivity(), 1, 0,
						true,
						"登录/注册后即可下载。", new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								MobclickAgent.onEvent(getActivity(),"V3_study_vedio_download");
								Intent intent=new Intent(getActivity(),ChapterLoadActivity.class);
								intent.putExtra("currentTag", 0);
			        			startActivity(intent);
								getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
						},-1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		ll_bottom = (RelativeLayout)mRlHead.findViewById(R.id.ll_bottom);
		tv_name = (TextView) mRlHead.findViewById(R.id.tv_name);
		// Compound drawables need explicit bounds; the drawable's own minimum size is used.
		Drawable rightDrawable = getResources().getDrawable(R.drawable.new_con3);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		tv_name.setCompoundDrawables(null, null, rightDrawable, null);
		
		mMyListView.addHeaderView(mRlHead);
		
		if(flag){
			mTvChapterName.setText(ExamApplication.currentExamName);
		}else{
			mTvChapterName.setText(ExamName);
		}
		// These are the counts from the last load, 0 before any load.
		mTvChapterAll.setText(mTotalQuestion + "道");
		mTvChapterOver.setText(mUserTotalQuestion + "道");
		// The ring is only configured for more than one question; with 0 or 1 it keeps its
		// previous state.
		if(mTotalQuestion > 1){
			mRoundProgressBar3.setMax(mTotalQuestion);
			mRoundProgressBar3.setProgress(mUserTotalQuestion);
		}
		
		// siteid is -1 until a response is parsed. The row stays hidden for -1, for 0, when bMyBuy
		// is set, or when SpecialFirstList is null.
		if(siteid!=0 && !bMyBuy&&siteid!=-1&&SpecialFirstList!=null){
			ll_bottom.setVisibility(View.VISIBLE);
			tv_name.setEnabled(true);
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean canUse = false;
					// Example: mTotalExerciseNum 20 against mExerciseNum 20 gives canUse true,
					// while 21 against 20 gives false.
					if(TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum){
						canUse = true;
					}
					TouristManager.onClick(getActivity(), 1, 5, canUse,
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									MobclickAgent.onEvent(getActivity(),"V3_sync_exercise_siteid_Continue");
									mShuaTiViewAdapter.beginExam(0, siteid);
								}
							},1);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}else{
			ll_bottom.setVisibility(View.GONE);
		}
	}

	private void initData() {
		mSubjecId = ExamApplication.getAccountInfo().subjectId;
		mUserID = ExamApplication.getAccountInfo().userId;
		// location receives the path that getBuyState writes.
		location = new CurrentLocation();
		// The handler later clears and refills this same list object before passing it back
		// through setList.
		mListShuaTi = new ArrayList<TreeElementInfo>();
		mShuaTiViewAdapter = new SyncBookTreeViewAdapter2(getActivity(), R.layout.adapter_category_item, mListShuaTi, true,0);
		mMyListView.setAdapter(mShuaTiViewAdapter);
		if(flag){
			mTvChapterName.setText(ExamApplication.currentExamName);
		}else{
			mTvChapterName.setText(ExamName);
		}
	}

	/**
	 * Searches up to three levels for nodes whose chapter course id equals VideoId, and returns
	 * true at the first such node whose buy state is IS_BUY. Each match writes id into
	 * location.courseid and its path into location.index: "" for a top-level node, "i" for a child
	 * of top-level i, and "i,j" for a grandchild under mList[i].child[j]. Example: a grandchild
	 * under mList[2].child[1] stores "2,1". Unbought matches keep the search going, so on false
	 * location holds the last match.
	 */
	protected boolean getBuyState(int id, int VideoId,
			List<TreeElementInfo> mList) {
		for (int i = 0; i < mList.size(); i++) {
			if(VideoId == mList.get(i).getChapterCourseId()){
				location.index = "";
				location.courseid = id;
				if(mList.get(i).getBuyState()==IS_BUY)
					return true;
			}
			List<TreeElementInfo> mList2 = mList.get(i).getChildList();
			if (mList2 != null && mList2.size() != 0) {
				for (int j = 0; j < mList2.size(); j++) {
					if(VideoId == mList2.get(j).getChapterCourseId()){
						location.index = i+"";
						location.courseid = id;
						if(mList2.get(j).getBuyState()==IS_BUY)
							return true;
					}
					List<TreeElementInfo> mList3 = mList2.get(j)
							.getChildList();
					if (mList3 != null && mList3.size() != 0) {
						for (int k = 0; k < mList3.size(); k++) {
							if(VideoId == mList3.get(k).getChapterCourseId()){
								location.index = i+","+j;
								location.courseid = id;
								if(mList3.get(k).getBuyState()==IS_BUY)
									return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Null-safe redraw, so callers may use it before initData has created the adapter.
	 */
	public void refreshVideoAdapter(){
		if(mShuaTiViewAdapter!=null){
			mShuaTiViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects download entries from the node whose chapter course id matches, continuing
	 * depth-first to the end of that node's top-level subtree; the next non-matching top-level
	 * node ends the walk. A matching top-level guide node yields only itself. Example: top-level A
	 * with children a1 and a2, and the id matching a1, gives a1, its children, a2 and a2's
	 * children, then stops. With no match, an empty list is returned.
	 */
	protected ArrayList<DownloadInfo> getListDownloadInfo(int child_course_id) {
		ArrayList<DownloadInfo> mList = new ArrayList<DownloadInfo>();
		DownloadInfo mDownloadInfo = new DownloadInfo();
		boolean falg = false;
		for (int i = 0; i < treeElementList0.size(); i++) {
			if(child_course_id == treeElementList0.get(i).getChapterCourseId()){
				falg = true;
				if(treeElementList0.get(i).getIsGuide()==TYPE_GUIDE){
					mList.add(new DownloadInfo(treeElementList0.get(i).getVideoId(),
							treeElementList0.get(i).getChapterCourseId(),treeElementList0.get(i).getLectureId(),
							treeElementList0.get(i).getLectureURL(), treeElementList0.get(i).getExamSiteName(),
							treeElementList0.get(i).getExamSiteId(),getParentSiteId(treeElementList0.get(i)),
							ExamApplication.getSubjectID()));
					break;
				}
				// For a non-guide top-level match, its own entry is added, and because falg is
				// set, every child and grandchild below it follows.
				mList.add(new DownloadInfo(treeElementList0.get(i).getVideoId(),treeElementList0.get(i).getChapterCourseId(),						
						treeElementList0.get(i).getLectureId(), treeElementList0.get(i).getLectureURL(),
						treeElementList0.get(i).getExamSiteName(),treeElementList0.get(i).getExamSiteId(),getParentSiteId(treeElementList0.get(i)),
						ExamApplication.getSubjectID()));
			}else{
				if(falg){
					break;
				}
			}
			List<TreeElementInfo> mList2 = treeElementList0.get(i).getChildList();
			if (mList2 != null && mList2.size() != 0) {
				for (int j = 0; j < mList2.size(); j++) {
					if(child_course_id == mList2.get(j).getChapterCourseId()){
						falg = true;
					}
					mDownloadInfo = new DownloadInfo(mList2.get(j).getVideoId(),
							mList2.get(j).getChapterCourseId(),mList2.get(j).getLectureId(),
							mList2.get(j).getLectureURL(), mList2.get(j).getExamSiteName(),
							mList2.get(j).getExamSiteId(),getParentSiteId(mList2.get(j)),
							ExamApplication.getSubjectID());
					if(falg){
						mList.add(mDownloadInfo);
					}
					
					List<TreeElementInfo> mList3 = mList2.get(j)
							.getChildList();
					if (mList3 != null && mList3.size() != 0) {
						for (int k = 0; k < mList3.size(); k++) {
							if(child_course_id == mList3.get(k).getChapterCourseId()){
								falg = true;
							}
							mDownloadInfo = new DownloadInfo(mList3.get(k).getVideoId(),
									mList3.get(k).getChapterCourseId(),mList3.get(k).getLectureId(),
									mList3.get(k).getLectureURL(), mList3.get(k).getExamSiteName(),
									mList3.get(k).getExamSiteId(),getParentSiteId(mList3.get(k)),
									ExamApplication.getSubjectID());
							if(falg){
								mList.add(mDownloadInfo);
							}
						}
					}
				}
			}
		}
		return mList;
	}
	
	
	/**
	 * Returns the exam site id of the node's top-level ancestor: its own for a root, its parent's
	 * for a child and its grandparent's for a grandchild. Nothing above two levels up is
	 * consulted.
	 */
	private int getParentSiteId(TreeElementInfo treeElementInfo){
		if (treeElementInfo.getParent() == null) {
			return  treeElementInfo.getExamSiteId();
		}else{
			if(treeElementInfo.getParent().getParent() == null){
				return treeElementInfo.getParent().getExamSiteId();
			}else{
				return treeElementInfo.getParent().getParent().getExamSiteId();
			}
		}
	}

	/**
	 * Toggles one row of the flattened tree in place. Collapsing removes the unbroken run of
	 * following rows with a deeper level, which are its visible descendants. Expanding inserts its
	 * direct children right after it, each collapsed and one level deeper. Positions after the row
	 * are then renumbered. Example: row 2 at level 0 with three children expands to rows 3 to 5 at
	 * level 1, and the former row 3 becomes row 6. Positions past the end are ignored.
	 */
	public void notifyExapanded(List<TreeElementInfo> mListNew, int position) {
		if (mListNew.size() <= position) {
			return;
		}
		if (mListNew.get(position).isExpanded()) {
			mListNew.get(position).setExpanded(false);
			TreeElementInfo mTreeElementInfo = mListNew.get(position);
			ArrayList<TreeElementInfo> mListTemp = new ArrayList<TreeElementInfo>();
			int j = position + 1;
			for (int i = j; i < mListNew.size(); i++) {
				if (mTreeElementInfo.getLevel() < mListNew.get(i).getLevel()) {
					mListTemp.add((TreeElementInfo)mListNew.get(i));
				} else {
					break;
				}
			}
			mListNew.removeAll(mListTemp);
			for (int i = j; i < mListNew.size(); i++) {
				mListNew.get(i).setPosition(i);
			}
		} else {
			TreeElementInfo mTreeElementInfo = mListNew.get(position);
			// 转换一次
			ArrayList<TreeElementInfo> mList = (ArrayList<TreeElementInfo>) mTreeElementInfo
					.getChildList();

			// A node without a child list is not marked expanded, yet the positions after it are
			// still renumbered.
			if (mList != null) {
				mTreeElementInfo.setExpanded(true);
				int level = mTreeElementInfo.getLevel() + 1;
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setLevel(level);
					mList.get(i).setExpanded(false);
					mListNew.add(position + i + 1, mList.get(i));
				}
			}
			for (int i = position + 1; i < mListNew.size(); i++) {
				mListNew.get(i).setPosition(i);
			}
		}
	}

	/**
	 * Unlike refreshVideoAdapter, this needs initData to have run first.
	 */
	public void notifyDataChanged() {
		mShuaTiViewAdapter.notifyDataSetChanged();
	}

	private static final int IS_BUY = 1;

	/**
	 * handler hides the loading overlay again on either Success or Failed.
	 */
	public void refreshLoad(){
		showHideLoading(true);
		SpacialExamRunnalbe mSpacialExamRunnalbe = new SpacialExamRunnalbe(mSubjecId, mUserID);
		Utils.executeTask(mSpacialExamRunnalbe);
	}

	/**
	 * Footer text for the first list; it stays empty until a load succeeds.
	 */
	public String ChapterInfo = "";
	/**
	 * Stays -1 until a response supplies ExamSiteId.
	 */
	public int siteid = -1;
	private static final int TYPE_GUIDE = 1;
	/**
	 * Stays 0 until getSwitchState reads Display. A value of 1 selects the first list and 2 the
	 * second for onStop, onUserVisible, setMenuScroll and setScroll.
	 */
	private int exerciseType = 0;
	/**
	 * Parses a response the same way SpacialExamRunnalbe does, but without caching. A null parse
	 * result or a missing count field sends Failed, while a missing ExamSiteId is only logged, so
	 * the rows are still delivered with Success.
	 */
	private void parser(String response) {
		try {
			HashMap<String, Object> mHashMap = null;
			if(mMyBuy){
				SyncBuyParser mSpecialExamInfoParser = new SyncBuyParser();
				mHashMap = mSpecialExamInfoParser.parserAsyncShuaTi(response);
			}else{
				SpacialExamInfoParser mSpecialExamInfoParser = new SpacialExamInfoParser();
				mHashMap = mSpecialExamInfoParser.parserAsyncShuaTi(response);
			}
			if (mHashMap == null) {
				handler.sendEmptyMessage(Failed);
				return;
			}
			List<TreeElementInfo> mList = (List<TreeElementInfo>) mHashMap
					.get("SpecialFirstList");
			// TotalQuestionCount and TotalUserQuestionCount are required; if either is missing,
			// the outer catch handles it.
			mTotalQuestion = new JSONObject(response).getInt("TotalQuestionCount");
			mUserTotalQuestion = new JSONObject(response).getInt("TotalUserQuestionCount");
			ChapterInfo = "全"+mTotalQuestion+"题已更新完成";
			try {
				siteid = new JSONObject(response).getInt("ExamSiteId");
				if (siteid != 0 &&!bMyBuy ) {
					// View changes are posted to the UI thread, and isAdded is checked there
					// because the fragment may have been detached by the time the post runs.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (!isAdded()) {
								return;
							}
							ll_bottom.setVisibility(View.VISIBLE);
							tv_name.setEnabled(true);
							tv_name.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									boolean canUse = false;
									if(TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum){
										canUse = true;
									}
									TouristManager.onClick(getActivity(), 1, 5, canUse,
											new TouristManager.ClickListener() {
												@Override
												public void onClick() {
													mShuaTiViewAdapter.beginExam(0, siteid);
												}
											},1);
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
						}
					});
				} else {
					ll_bottom.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			long l = System.currentTimeMillis();
			Message msg = new Message();
			msg.what = Success;
			msg.obj = mList;
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(Failed);
			e.printStackTrace();
		}
	}

	/**
	 * Applies the first list's load results on the looper of the thread that created the fragment.
	 * Success fills mListShuaTi, replays the saved expansion indices, pushes the rows to the
	 * adapter and refreshes the header counts, progress ring and footer. Failed hides both lists
	 * and shows the empty page with a retry.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				if (flag) {
					mTvChapterName.setText(ExamApplication.currentExamName);
				} else {
					mTvChapterName.setText(ExamName);
				}
				showHideLoading(false);
				List<TreeElementInfo> mList = (List<TreeElementInfo>) msg.obj;
				mMyListView.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				pullToRefreshListView.onRefreshComplete();
				// A null row list keeps the rows from the previous load.
				if (mList != null) {
					mListShuaTi.clear();
					mListShuaTi.addAll(mList);
				}
				String value = MySharedPreferences.getMySharedPreferences(getActivity())
						.getValue("chapter_exercise_state_"+ExamApplication.getSubjectID(), "");
				// Indices are replayed in their stored ascending order, so each one applies to the
				// list as already widened by the earlier expansions, which is how saveStatus read
				// them. An index past the end is skipped by notifyExapanded, and a failure on one
				// index is logged while the rest still run.
				if(!"".equals(value)){
					String[] split = value.split(";");
					for (int i = 0; i < split.length; i++) {
						int position = Integer.parseInt(split[i]);
						try {
							notifyExapanded(mListShuaTi, position);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				mShuaTiViewAdapter.setList(mListShuaTi,0);
				mShuaTiViewAdapter.notifyDataSetChanged();
				// 数据为空时,显示无数据图标
				if (mListShuaTi.size() == 0) {
					showHideEmpty(true, "同步练习即将上线<br>可以去做其他的试题哦", null);
				} else {
					showContentView(true);
				}
				
				mTvChapterAll.setText(mTotalQuestion+"道");
				mTvChapterOver.setText(mUserTotalQuestion+"道");
				
				if(mTotalQuestion > 1){
					mRoundProgressBar3.setMax(mTotalQuestion);
					mRoundProgressBar3.setProgress(mUserTotalQuestion);
				}
				if(ChapterInfo.endsWith("完成")){
					footerView.setText(ChapterInfo);
					footerView.setClickable(false);
				}else{
					if(!"".equals(ChapterInfo)){
						footerView.setText(Html.fromHtml(ChapterInfo + "        <font color='#4380DB'>上线时间  ></font>"));
						footerView.setClickable(true);
					}
				}
				break;
			case Failed:
				if(pullToRefreshListView!=null){
					pullToRefreshListView.onRefreshComplete();
					pullToRefreshListView.setVisibility(android.view.View.GONE);
				}
				if(pullToRefreshListView1!=null){
					pullToRefreshListView1.onRefreshComplete();
					pullToRefreshListView1.setVisibility(android.view.View.GONE);
				}
				if (mMyListView != null) {
					mMyListView.setVisibility(View.GONE);
				}
				if(mMyListView1!=null){
					mMyListView1.setVisibility(View.GONE);
				}
				// Retrying goes back through switchLoad, so the display mode is fetched again
				// before reloading.
				showHideEmpty(true, "同步练习即将上线<br>可以去做其他的试题哦", new OnFragmentClick() {
					@Override
					public void onClick() {
						switchLoad();
					}
				});
				showHideLoading(false);
				// 隐藏缓冲界面
				try {
					((HomeActivity) getActivity()).cacheStopLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}

	};

	/**
	 * mMyListView is null until onFirstUserVisible has run initView, so earlier calls do nothing.
	 * The subject id is refreshed from the account before the mode request.
	 */
	public void switchLoad() {
		if (mMyListView == null)
			return;

		mSubjecId = ExamApplication.getAccountInfo().subjectId;
		
		getSwitchState();
	}
	
	@Override
	public void onUserVisible() {
		// Later visits rebuild the shown list only after a theme change. They reload when
		// ExamApplication's refresh flag for that list is set, clearing the flag so the reload
		// happens once. With exerciseType still 0, the failure page is shown.
		if(exerciseType==1){
			if(currentTheme != ExamApplication.currentTheme){
				addHeadView();
				addFooterView();
				currentTheme = ExamApplication.currentTheme;
			}
			if(ExamApplication.goRefreshSyncExercise){
				SpacialExamRunnalbe mSpacialExamRunnalbe = new SpacialExamRunnalbe(mSubjecId, mUserID);
				Utils.executeTask(mSpacialExamRunnalbe);
				ExamApplication.goRefreshSyncExercise = false;
			}
		}else if(exerciseType==2){
			if(currentTheme1 != ExamApplication.currentTheme){
				addHeadView1();
				addFooterView1();
				currentTheme1 = ExamApplication.currentTheme;
			}
			if(ExamApplication.goRefreshZhangJieExercise){
				SpacialExamRunnalbe1 mSpacialExamRunnalbe1 = new SpacialExamRunnalbe1(mSubjecId, mUserID);
				Utils.executeTask(mSpacialExamRunnalbe1);
				ExamApplication.goRefreshZhangJieExercise = false;
			}
		}else{
			handler.sendEmptyMessage(Failed);
		}
	}
	
	/**
	 * Takes effect at the first list's next header rebuild or load.
	 */
	public void setOriginBuy(boolean b){
		this.bMyBuy = b;
	}
	
	/**
	 * 获取同步练习，专项练习切换状态
	 */
	private void getSwitchState(){
		// Runs on a worker thread. Display=1 selects the synchronous-exercise list and Display=2
		// the chapter list; any other value, or no Display key, ends in Failed. Any exception,
		// including a failed download, also ends in Failed.
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				// The task may start after the fragment is detached, and the fragment's getString
				// below requires it to be attached.
				if(!isAdded()) return ;
				String packName = Utils.getPackageName();
				// This early return sends no message, so the loading and empty states stay as they
				// are.
				if ("wannengku".equalsIgnoreCase(packName) && ExamApplication.currentClassType == -1){
					return;
				}
				
				String urlString = null;
				if("wannengku".equalsIgnoreCase(packName)){
					if(flag){
						SubjectId = ExamApplication.getSubjectID();
					}
					urlString = ExamApplication.getInstance().getString(R.string.url_chapter_Exercise_wanneng, ExamApplication.currentClassType);
					urlString += ("&SubjectId="+SubjectId);
				}else if("wantiku".equalsIgnoreCase(packName)){
					urlString = getString(R.string.url_chapter_Exercise);
				}

				try {
					HttpDownload httpDownload = new HttpDownload(urlString);
					String content = httpDownload.getContent();
					Log.e("exam8", "aaaaaaaaa" +"+"+content);
					JSONObject jsonObject = new JSONObject(content);
					// Without a Display key, exerciseType keeps its earlier value.
					if(jsonObject.has("Display")){
						exerciseType = jsonObject.getInt("Display");
					}
					// View updates go through handler1, a plain Handler on the fragment's creating
					// thread.
					handler1.post(new Runnable() {
						@Override
						public void run() {
							if(exerciseType==1){// 同步练习
								mMyListView.setVisibility(View.VISIBLE);
								mMyListView1.setVisibility(View.GONE);
								pullToRefreshListView.setVisibility(android.view.View.VISIBLE);
								pullToRefreshListView1.setVisibility(android.view.View.GONE);
								pullToRefreshListView.onRefreshComplete();
								pullToRefreshListView1.onRefreshComplete();
								// The sliding panel is pointed at whichever list becomes visible.
								if(mLayout!=null){
									mLayout.setScrollableView(mMyListView);
								}
								refreshLoad();
							}else if(exerciseType==2){
								mMyListView1.setVisibility(View.VISIBLE);
								mMyListView.setVisibility(View.GONE);
								pullToRefreshListView1.setVisibility(android.view.View.VISIBLE);
								pullToRefreshListView.setVisibility(android.view.View.GONE);
								pullToRefreshListView.onRefreshComplete();
								pullToRefreshListView1.onRefreshComplete();
								if(mLayout!=null){
									mLayout.setScrollableView(mMyListView1);
								}
								refreshLoad2();
								
							}else{
								handler.sendEmptyMessage(Failed);
							}
						}
					});
				} catch (Exception e) {
					handler.sendEmptyMessage(Failed);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 父ScrollView设置，上移菜单
	 */
	public void setMenuScroll(){
		// Does nothing while exerciseType is 0 or when no sliding panel was passed in.
		if(exerciseType==1){
			if(mLayout!=null){
				mLayout.setScrollableView(mMyListView);
			}
		}else if(exerciseType==2){
			if(mLayout!=null){
				mLayout.setScrollableView(mMyListView1);
			}
		}
	}
	
	/**
	 * 父ScrollView设置
	 */
	public void setScroll(){
		// Needed because initView1 leaves the scroll view on the second list even when the first
		// list is the one shown.
		if(exerciseType==1){
			if(scrollView!=null){
				scrollView.setListView(mMyListView);
			}
		}else if(exerciseType==2){
			if(scrollView!=null){
				scrollView.setListView(mMyListView1);
			}
		}
	}
	
	 /**
	  * Uses the same encoding as saveStatus, under a separate per-subject key that handler2 reads
	  * back.
	  */
	 public void saveStatus1(){
			StringBuilder builder = new StringBuilder("");
			if(mShuaTiViewAdapter1==null){
				return;
			}
			if(mShuaTiViewAdapter1.treeElementList==null){
				return;
			}
			for(int i = 0;i<mShuaTiViewAdapter1.treeElementList.size();i++){
				if(mShuaTiViewAdapter1.treeElementList.get(i).isExpanded()){
					builder.append(i+";");
				}
			}
			String value = builder.toString();
			if(value.length()>1){
				value = value.substring(0, value.length()-1);
			}
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue("chapter_zhangjie_exercise_state_"+ExamApplication.getSubjectID(), value);
	 }
    
				
	/**
	 * Mirrors initView for the second list. Because it is called after initView, its container
	 * assignments are the ones left in place.
	 */
	private void initView1(){
		pullToRefreshListView1 = (PullToRefreshListView) MyView.findViewById(R.id.capacity_report_exam_content_list1);
		mMyListView1 = pullToRefreshListView1.getRefreshableView();
		
		if(pullToRefrsh){
			pullToRefreshListView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			pullToRefreshListView1.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		addHeadView1();
		addFooterView1();
		if(mLayout!=null){
			mLayout.setScrollableView(mMyListView1);
		}
		if(scrollView!=null){
			scrollView.setListView(mMyListView1);
		}
		mMyListView1.setFocusable(false);
		pullToRefreshListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
				SpacialExamRunnalbe1 mSpacialExamRunnalbe1 = new SpacialExamRunnalbe1(mSubjecId, mUserID);
				Utils.executeTask(mSpacialExamRunnalbe1);
			}
		});
	}
	
	/**
	 * Mirrors addFooterView, driven by ChapterInfo1.
	 */
	private void addFooterView1(){
		if(footerView1!=null)
			mMyListView1.removeFooterView(footerView1);
		footerView1 = new TextView(getActivity());
		footerView1.setPadding(20, 20, 20, 20);
		footerView1.setTextColor(getResources().getColor(R.color.new_color7));
		footerView1.setGravity(Gravity.CENTER);
		footerView1.setBackgroundColor(getResources().getColor(R.color.new_color));
		footerView1.setClickable(true);
		footerView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OnLineTimeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mMyListView1.addFooterView(footerView1);
		
		if(ChapterInfo1.endsWith("完成")){
			footerView1.setText(ChapterInfo1);
			footerView1.setClickable(false);
		}else{
			if(!"".equals(ChapterInfo1)){
				footerView1.setText(Html.fromHtml(ChapterInfo1 + "        <font color='#4380DB'>上线时间  ></font>"));
				footerView1.setClickable(true);
			}
		}
	}

	/**
	 * Mirrors addHeadView for the second list, except that the continue-practice row ignores
	 * bMyBuy and the download icon uses the four-argument TouristManager.onClick.
	 */
	private void addHeadView1() {
		if(mRlHead1!=null)
			mMyListView1.removeHeaderView(mRlHead1);
		mRlHead1 = inflater.inflate(R.layout.new_fragment_chapter_head, null);
		
		mTvChapterOver1 = (TextView) mRlHead1.findViewById(R.id.chapter_tv_over);
		mZongXueshi1 = (TextView) mRlHead1.findViewById(R.id.zong_xue_shi);
		mZongXueshi1.setText("总习题");
		mTvChapterAll1 = (TextView) mRlHead1.findViewById(R.id.chapter_tv_all);
		mTvChapterName1 = (TextView) mRlHead1.findViewById(R.id.chapter_tv_name);
		Im_chapter_download1 = (ImageView) mRlHead1.findViewById(R.id.Im_chapter_download);
		Im_chapter_download1.setVisibility(View.GONE);
		mRoundProgressBar31 = (RoundProgressBar) mRlHead1.findViewById(R.id.roundProgressBar3);
		Im_chapter_download1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(getActivity(), 1, 0,
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								MobclickAgent.onEvent(getActivity(),"V3_study_vedio_download");
								Intent intent=new Intent(getActivity(),ChapterLoadActivity.class);
								intent.putExtra("currentTag", 0);
			        			startActivity(intent);
								getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
						});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		ll_bottom1 = (RelativeLayout)mRlHead1.findViewById(R.id.ll_bottom);
		tv_name1 = (TextView) mRlHead1.findViewById(R.id.tv_name);
		Drawable rightDrawable = getResources().getDrawable(R.drawable.new_con3);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		tv_name1.setCompoundDrawables(null, null, rightDrawable, null);
		
		mMyListView1.addHeaderView(mRlHead1);
		
		if(flag){
			mTvChapterName1.setText(ExamApplication.currentExamName);
		}else{
			mTvChapterName1.setText(ExamName);
		}
		mTvChapterAll1.setText(mTotalQuestion1 + "道");
		mTvChapterOver1.setText(mUserTotalQuestion1 + "道");
		if(mTotalQuestion1 > 1){
			mRoundProgressBar31.setMax(mTotalQuestion1);
			mRoundProgressBar31.setProgress(mUserTotalQuestion1);
		}
		// Shown only once siteid1 has been read as neither 0 nor -1 and SpecialFirstList1 is
		// non-null.
		if(siteid1!=0&&siteid1!=-1&&SpecialFirstList1!=null){
			ll_bottom1.setVisibility(View.VISIBLE);
			tv_name1.setEnabled(true);
			tv_name1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean canUse = false;
					if(TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum){
						canUse = true;
					}
					TouristManager.onClick(getActivity(), 1, 5, canUse,
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									MobclickAgent.onEvent(getActivity(),"V3_sync_exercise_siteid_Continue");
									mShuaTiViewAdapter1.beginExam(0, siteid1);
								}
							},1);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}else{
			ll_bottom1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The second list uses TreeViewAdapter2 over mListShuaTi1, which handler2 refills in place.
	 */
	private void initData1() {
		mSubjecId = ExamApplication.getAccountInfo().subjectId;
		mUserID = ExamApplication.getAccountInfo().userId;
		location1 = new CurrentLocation();
		mListShuaTi1 = new ArrayList<TreeElementInfo>();
		mShuaTiViewAdapter1 = new TreeViewAdapter2(getActivity(), R.layout.adapter_category_item, mListShuaTi1, true,0);
		mMyListView1.setAdapter(mShuaTiViewAdapter1);
		if(flag){
			mTvChapterName1.setText(ExamApplication.currentExamName);
		}else{
			mTvChapterName1.setText(ExamName);
		}
	}
	
	public void refreshVideoAdapter1(){
		if(mShuaTiViewAdapter1!=null){
			mShuaTiViewAdapter1.notifyDataSetChanged();
		}
	}
	
	public void notifyDataChanged1() {
		mShuaTiViewAdapter1.notifyDataSetChanged();
	}
	
	/**
	 * handler2 hides the loading overlay again on Success or Failed.
	 */
	public void refreshLoad2(){
		showHideLoading(true);
		SpacialExamRunnalbe1 mSpacialExamRunnalbe1 = new SpacialExamRunnalbe1(mSubjecId, mUserID);
		Utils.executeTask(mSpacialExamRunnalbe1);
	}
	
	public String ChapterInfo1 = "";
	public int siteid1 = -1;
	/**
	 * Counterpart of parser for the second list. Parsing goes through parserS, results go to
	 * handler2, and the continue-practice row shows whenever siteid1 is non-zero.
	 */
	private void parser1(String response) {
		try {
			HashMap<String, Object> mHashMap = null;
			SpacialExamInfoParser mSpecialExamInfoParser = new SpacialExamInfoParser();
			mHashMap = mSpecialExamInfoParser.parserS(response);
			if (mHashMap == null) {
				handler2.sendEmptyMessage(Failed);
				return;
			}
			List<TreeElementInfo> mList = (List<TreeElementInfo>) mHashMap
					.get("SpecialFirstList");
			mTotalQuestion1 = new JSONObject(response).getInt("TotalQuestionCount");
			mUserTotalQuestion1 = new JSONObject(response).getInt("TotalUserQuestionCount");
			ChapterInfo1 = "全"+mTotalQuestion1+"题已更新完成";
			try {
				siteid1 = new JSONObject(response).getInt("ExamSiteId");
				if (siteid1 != 0 ) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (!isAdded()) {
								return;
							}
							ll_bottom1.setVisibility(View.VISIBLE);
							tv_name1.setEnabled(true);
							tv_name1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									boolean canUse = false;
									if(TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum){
										canUse = true;
									}
									TouristManager.onClick(getActivity(), 1, 5, canUse,
											new TouristManager.ClickListener() {
												@Override
												public void onClick() {
													mShuaTiViewAdapter1.beginExam(0, siteid1);
												}
											},1);
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
						}
					});
				} else {
					ll_bottom1.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			long l = System.currentTimeMillis();
			Message msg = new Message();
			msg.what = Success;
			msg.obj = mList;
			handler2.sendMessage(msg);
		} catch (Exception e) {
			handler2.sendEmptyMessage(Failed);
			e.printStackTrace();
		}
	}
	
	/**
	 * Same toggle as notifyExapanded; handler2 uses this copy when restoring the second list.
	 */
	public void notifyExapanded1(List<TreeElementInfo> mListNew, int position) {
		if (mListNew.size() <= position) {
			return;
		}
		if (mListNew.get(position).isExpanded()) {
			mListNew.get(position).setExpanded(false);
			TreeElementInfo mTreeElementInfo = mListNew.get(position);
			ArrayList<TreeElementInfo> mListTemp = new ArrayList<TreeElementInfo>();
			int j = position + 1;
			for (int i = j; i < mListNew.size(); i++) {
				if (mTreeElementInfo.getLevel() < mListNew.get(i).getLevel()) {
					mListTemp.add((TreeElementInfo)mListNew.get(i));
				} else {
					break;
				}
			}
			mListNew.removeAll(mListTemp);
			for (int i = j; i < mListNew.size(); i++) {
				mListNew.get(i).setPosition(i);
			}
		} else {
			TreeElementInfo mTreeElementInfo = mListNew.get(position);
			// 转换一次
			ArrayList<TreeElementInfo> mList = (ArrayList<TreeElementInfo>) mTreeElementInfo
					.getChildList();

			if (mList != null) {
				mTreeElementInfo.setExpanded(true);
				int level = mTreeElementInfo.getLevel() + 1;
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setLevel(level);
					mList.get(i).setExpanded(false);
					mListNew.add(position + i + 1, mList.get(i));
				}
			}
			for (int i = position + 1; i < mListNew.size(); i++) {
				mListNew.get(i).setPosition(i);
			}
		}
	}
	
	/**
	 * Used only to post the mode switch from getSwitchState's worker thread.
	 */
	Handler handler1 = new Handler();
	/**
	 * The second list's counterpart of handler, with its own preference key and empty-page text.
	 * Its Failed branch touches both lists directly, so it relies on initView and initView1 having
	 * run.
	 */
	Handler handler2 = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				if (flag) {
					mTvChapterName1.setText(ExamApplication.currentExamName);
				} else {
					mTvChapterName1.setText(ExamName);
				}
				showHideLoading(false);
				List<TreeElementInfo> mList = (List<TreeElementInfo>) msg.obj;
				mMyListView1.setVisibility(View.VISIBLE);
				pullToRefreshListView1.setVisibility(View.VISIBLE);
				pullToRefreshListView1.onRefreshComplete();
				// A null row list keeps the previous rows.
				if (mList != null) {
					mListShuaTi1.clear();
					mListShuaTi1.addAll(mList);
				}
				String value = MySharedPreferences.getMySharedPreferences(getActivity())
						.getValue("chapter_zhangjie_exercise_state_"+ExamApplication.getSubjectID(), "");
				// Same ascending replay as in handler, using notifyExapanded1.
				if(!"".equals(value)){
					String[] split = value.split(";");
					for (int i = 0; i < split.length; i++) {
						int position = Integer.parseInt(split[i]);
						try {
							notifyExapanded1(mListShuaTi1, position);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				mShuaTiViewAdapter1.setList(mListShuaTi1,0);
				mShuaTiViewAdapter1.notifyDataSetChanged();
				// 数据为空时,显示无数据图标
				if (mListShuaTi1.size() == 0) {
					showHideEmpty(true, "同步练习，即将上线！", null);
				} else {
					showContentView(true);
				}
				mTvChapterAll1.setText(mTotalQuestion1+"道");
				mTvChapterOver1.setText(mUserTotalQuestion1+"道");
				
				if(mTotalQuestion1 > 1){
					mRoundProgressBar31.setMax(mTotalQuestion1);
					mRoundProgressBar31.setProgress(mUserTotalQuestion1);
				}
				
				if(ChapterInfo1.endsWith("完成")){
					footerView1.setText(ChapterInfo1);
					footerView1.setClickable(false);
				}else{
					if(!"".equals(ChapterInfo1)){
						footerView1.setText(Html.fromHtml(ChapterInfo1 + "        <font color='#4380DB'>上线时间  ></font>"));
						footerView1.setClickable(true);
					}
				}
				break;
			case Failed:
				mMyListView.setVisibility(View.GONE);
				mMyListView1.setVisibility(View.GONE);
				pullToRefreshListView1.onRefreshComplete();
				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.setVisibility(android.view.View.GONE);
				pullToRefreshListView1.setVisibility(android.view.View.GONE);
				showHideEmpty(true, "同步练习，即将上线！", new OnFragmentClick() {
					@Override
					public void onClick() {
						switchLoad();
					}
				});
				showHideLoading(false);
				// 隐藏缓冲界面
				try {
					((HomeActivity) getActivity()).cacheStopLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Worker task for the first list. It downloads the tree, parses it with the parser chosen by
	 * mMyBuy, stores the counts, ChapterInfo and siteid in the fragment's fields, and sends the
	 * rows to handler. The wannengku early return sends nothing, leaving the loading state as it
	 * is.
	 */
	class SpacialExamRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe(int subjectID, int UserID) {
			this.SubjectID = subjectID;
			this.UserID = UserID;
		}
		
		@Override
		public void run() {
			String packageName = Utils.getPackageName();
			if ("wannengku".equalsIgnoreCase(packageName) && ExamApplication.currentClassType == -1){
				return;
			}
				
			String buffer = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String mSpacialExamURL = getSpacialExamURL(buffer);
			final HttpDownload httpDownload;
			try {
				httpDownload = new HttpDownload(mSpacialExamURL);
				String json;
				json = httpDownload.getContent();
				HashMap<String, Object> mHashMap = null;
				if(mMyBuy){
					SyncBuyParser mSpecialExamInfoParser = new SyncBuyParser();
					mHashMap = mSpecialExamInfoParser.parserAsyncShuaTi(json);
				}else{
					SpacialExamInfoParser mSpecialExamInfoParser = new SpacialExamInfoParser();
					mHashMap = mSpecialExamInfoParser.parserAsyncShuaTi(json);
				}
				if (mHashMap == null) {
					handler.sendEmptyMessage(Failed);
					return;
				}
				// If either count is missing, the outer catch ends the load in Failed. Both counts
				// are written before the message is sent, so handler sees the new values.
				mTotalQuestion = new JSONObject(json).getInt("TotalQuestionCount");
				mUserTotalQuestion = new JSONObject(json).getInt("TotalUserQuestionCount");
				ChapterInfo = "全"+mTotalQuestion+"题已更新完成";
				// A missing ExamSiteId is only logged, so the rows still arrive.
				try {
					siteid = new JSONObject(json).getInt("ExamSiteId");
					if (siteid != 0 && !bMyBuy ) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								if (!isAdded()) {
									return;
								}
								ll_bottom.setVisibility(View.VISIBLE);
								tv_name.setEnabled(true);
								tv_name.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										boolean canUse = false;
										if(TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum){
											canUse = true;
										}
										TouristManager.onClick(getActivity(), 1, 5, canUse,
												new TouristManager.ClickListener() {
													@Override
													public void onClick() {
														mShuaTiViewAdapter.beginExam(0, siteid);
													}
												},1);
										SensorsDataAutoTrackHelper.trackViewOnClick(v);
									}
								});
							}
						});
					} else {
						ll_bottom.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				List<TreeElementInfo> mList = (List<TreeElementInfo>) mHashMap
						.get("SpecialFirstList");
				Message msg = new Message();
				msg.what = Success;
				// The raw JSON is kept under new_chapter_exercise_ plus the subject id, unless
				// bMyBuy is set.
				if(!bMyBuy){
					MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_chapter_exercise_"+ExamApplication.getSubjectID(), json);
				}
				msg.obj = mList;
				handler.sendMessage(msg);
			} catch (Exception e) {
				handler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}

		/**
		 * wannengku URLs are formatted with currentClassType and then get SubjectId appended;
		 * SubjectId is refreshed from ExamApplication when flag is true. wantiku URLs use the
		 * account's user and subject ids, and any other package name yields null.
		 */
		private String getSpacialExamURL(String buffer) {
			String packageName = Utils.getPackageName();
			String urlString = null;
			if("wannengku".equalsIgnoreCase(packageName)){
				if(flag){
					SubjectId = ExamApplication.getSubjectID();
				}
				
				urlString = String.format(ExamApplication.getInstance().getString(R.string.url_asyncbook_shuati_wanneng), 
						ExamApplication.currentClassType);
				urlString += ("&SubjectId="+SubjectId);
			}else if("wantiku".equalsIgnoreCase(packageName)){
				urlString = String.format(ExamApplication.getInstance().getString(R.string.url_asyncbook_shuati),
						ExamApplication.getAccountInfo().userId, ExamApplication.getAccountInfo().subjectId);
			}
			
			return urlString;
		}
	};
	
	
	/**
	 * Worker task for the second list. It always parses with parserS, ignores both buy flags,
	 * caches the JSON under its own key on every success and reports to handler2.
	 */
	class SpacialExamRunnalbe1 implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe1(int subjectID, int UserID) {
			this.SubjectID = subjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {
			String packageName = Utils.getPackageName();
			if ("wannengku".equalsIgnoreCase(packageName) && ExamApplication.currentClassType == -1){
				return;
			}
			String buffer = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String mSpacialExamURL = getSpacialExamURL(buffer);
			final HttpDownload httpDownload;
			try {
				httpDownload = new HttpDownload(mSpacialExamURL);
				String json;
					SpacialExamInfoParser mSpecialExamInfoParser = new SpacialExamInfoParser();
					json = httpDownload.getContent();
					HashMap<String, Object> mHashMap = null;
					mHashMap = mSpecialExamInfoParser.parserS(json);
				if (mHashMap == null) {
					handler2.sendEmptyMessage(Failed);
					return;
				}
				
				mTotalQuestion1 = new JSONObject(json).getInt("TotalQuestionCount");
				mUserTotalQuestion1 = new JSONObject(json).getInt("TotalUserQuestionCount");
				ChapterInfo1 = "全"+mTotalQuestion1+"题已更新完成";
				
				try {
					siteid1 = new JSONObject(json).getInt("ExamSiteId");
					if (siteid1 != 0) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								if (!isAdded()) {
									return;
								}
								ll_bottom1.setVisibility(View.VISIBLE);
								tv_name1.setEnabled(true);
								tv_name1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										boolean canUse = false;
										if(TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum){
											canUse = true;
										}
										TouristManager.onClick(getActivity(), 1, 5, canUse,
												new TouristManager.ClickListener() {
													@Override
													public void onClick() {
														mShuaTiViewAdapter1.beginExam(0, siteid1);
													}
												},1);
										SensorsDataAutoTrackHelper.trackViewOnClick(v);
									}
								});
							}
						});
					} else {
						ll_bottom1.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				List<TreeElementInfo> mList = (List<TreeElementInfo>) mHashMap.get("SpecialFirstList");
				Message msg = new Message();
				msg.what = Success;
				MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_chapter_zhangjie_exercise_"+ExamApplication.getSubjectID(), json);
				msg.obj = mList;
				handler2.sendMessage(msg);
			} catch (Exception e) {
				handler2.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
		/**
		 * Unlike the first task's builder, the wantiku URL here uses the UserID and SubjectID
		 * passed to this task.
		 */
		private String getSpacialExamURL(String buffer) {
			String packageName = Utils.getPackageName();
			String urlString = null;
			if("wannengku".equalsIgnoreCase(packageName)){
				if(flag){
					SubjectId = ExamApplication.getSubjectID();
				}
				
				urlString = String.format(ExamApplication.getInstance().getString(R.string.url_spacial_exam_shuati_wanneng), 
						ExamApplication.currentClassType);
				urlString += ("&SubjectId="+SubjectId);
			}else if("wantiku".equalsIgnoreCase(packageName)){
				urlString = String.format(ExamApplication.getInstance().getString(R.string.url_spacial_exam_shuati),
						UserID, SubjectID);
			}
			return urlString;
		}
	};
}
