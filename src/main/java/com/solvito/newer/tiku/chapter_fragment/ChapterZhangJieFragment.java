/*
 * Shows a subject's chapter exercise tree in a ListView, with a header (exam name, total and
 * finished question counts, a round progress bar and an optional continue row) and a footer with
 * the update status. On first visibility it builds the views, creates the adapter over
 * mListShuaTi1, then calls refreshLoad2. refreshLoad2 parses any cached JSON at once and starts
 * SpacialExamRunnalbe1 in the background to download fresh JSON, which it caches under the same
 * key. Both paths set the shared count, status and site-id fields and post Success1 or Failed1 to
 * handler2. handler2 refills the list, re-expands the node indices that saveStatus1 stored in
 * onStop, and refreshes the header and footer.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.chengrenGK.R;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.ChapterLoadActivity;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.adapter.TreeViewAdapter2;
import com.solvito.tiku.chapter.RoundProgressBar;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.SpacialExamInfoParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 做题二级界面
 *
 */
@SuppressLint("ValidFragment") 
public class ChapterZhangJieFragment extends BaseFragment {

	CurrentLocation location1 = null;
	private View MyView1;

	public ListView mMyListView1;

	/**
	 * Built in initData1, so any method that calls it without a null check (notifyDataChanged1,
	 * the continue-row callbacks) needs onFirstUserVisible to have run first.
	 */
	private TreeViewAdapter2 mShuaTiViewAdapter1;

	/**
	 * Only read by addHeadView1; while it is null the continue row in the header stays hidden.
	 */
	public List<TreeElementInfo> SpecialFirstList1;
	/**
	 * One list object for the whole fragment life: the adapter is built over it and handler2
	 * clears and refills it in place, so the adapter and the fragment always see the same rows.
	 */
	private List<TreeElementInfo> mListShuaTi1;
	protected List<TreeElementInfo> treeElementList01;

	private int mSubjecId;
	private int mUserID;
	private RoundProgressBar mRoundProgressBar31;

	private ImageView Im_chapter_download1;
	private TextView mTvChapterName1;
	private TextView mTvChapterAll1;
	private TextView mTvChapterOver1;

	/**
	 * Set from TotalQuestionCount by parser1 or the background runnable, then read in handler2 and
	 * addHeadView1 to fill the header.
	 */
	private int mTotalQuestion1;

	private int mUserTotalQuestion1;

	private LayoutInflater inflater1;

	private View mRlHead1;
	
	private LinearLayout ll_bottom1;
	private ColorTextView tv_name1;
	

	/**
	 * Theme seen when the header and footer were last built; onUserVisible compares it with
	 * ExamApplication.currentTheme to decide whether to rebuild them.
	 */
	private int currentTheme1=0;


	/**
	 * handler2 dispatches on these codes. Success1 carries the parsed top-level node list in
	 * msg.obj, and Failed1 carries nothing.
	 */
	private final int Success1 = 273;
	private final int Failed1 = 546;
	private final int SHOT1 = 273 + 546;
	private ColorTextView mZongXueshi1;

	
	/**
	 * Passed as the second argument of the adapter's setList on every successful load.
	 */
	private final int ReFreshItem1=0;
	/**
	 * Footer text. It stays empty until a parse succeeds; afterwards it is always "全N题已更新完成", so
	 * the footer becomes non-clickable status text.
	 */
	public String ChapterInfo1="";
	/**
	 * -1 until ExamSiteId has been read. Both -1 and 0 keep the continue row hidden in
	 * addHeadView1; any other value is passed to beginExam.
	 */
	public  int siteid1=-1;
	private ColorTextView footerView1;
	private ImageView mImDataEmptyDip1; //数据为空时显示的图片
	private SlidingUpPanelLayout mLayout1;
	
	@SuppressLint("ValidFragment") 
	public ChapterZhangJieFragment(){
	}
	
	/**
	 * Stores the sliding panel so initView1 can register the list as the panel's scrollable view;
	 * with the no-argument constructor that step is skipped.
	 */
	@SuppressLint("ValidFragment") 
	public ChapterZhangJieFragment(SlidingUpPanelLayout mLayout){
		mLayout1=mLayout;
	}
	

	/**
	 * Order matters: initView1 finds the list and header views, initData1 reads the IDs and
	 * attaches the adapter to that list, and refreshLoad2 then needs both the IDs and the adapter.
	 */
	@Override
	public void onFirstUserVisible() {
		currentTheme1 = ExamApplication.currentTheme;

		setLoadingHeight();
		this.initView1();
		this.initData1();
		refreshLoad2();
	}

	/**
	 * Persists which tree nodes are open each time the fragment stops, so the next Success1 can
	 * reopen them.
	 */
	@Override
	public void onStop() {
		super.onStop();
		saveStatus1();
	}

	/**
	 * 
	* @Description: 保存已展开节点的位置
	 */
	public void saveStatus1() {
		StringBuilder sb = new StringBuilder("");
		if (mShuaTiViewAdapter1 != null
				&& mShuaTiViewAdapter1.treeElementList != null) {
			for (int i = 0; i < mShuaTiViewAdapter1.treeElementList.size(); i++) {
				boolean expanded = mShuaTiViewAdapter1.treeElementList.get(i).isExpanded();
				if (expanded) {
					sb.append(i);
					sb.append(";");
				}
			}
			// Drops the trailing separator. For example, expanded rows 0 and 3 give "0;3;", which
			// becomes "0;3". With nothing expanded the string stays empty, because every appended
			// entry is at least two characters long.
			String string = sb.toString();
			if (string.length() > 1) {
				string = string.substring(0, string.length() - 1);
			}
			// Keyed by subject, so each subject keeps its own expansion state. The indices are
			// positions in the flattened visible list, with children that were already expanded
			// counted in.
			MySharedPreferences
					.getMySharedPreferences(getActivity())
					.setValue(
							"chapter_zhangjie_exercise_state_"
									+ ExamApplication.getSubjectID(), string);
		}
	}

	/**
	 * Keeps the inflater for addHeadView1 and hands the inflated layout to the base class through
	 * setContentView rather than returning it directly.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		MyView1 = inflater.inflate(R.layout.new_fragment_chapter, null);
		setContentView(MyView1);
		inflater1 = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The empty-state image comes from the base class's mainView, while the list comes from this
	 * fragment's own layout. The header and footer are added here, before initData1 sets the
	 * adapter.
	 */
	private void initView1() {
		mImDataEmptyDip1 = (ColorImageView)mainView.findViewById(R.id.im_data_empty_dip);
		mImDataEmptyDip1.setImageResource(R.attr.new_null_excercise);
		mMyListView1 = (ListView)  MyView1.findViewById(R.id.capacity_report_exam_content_list);
		this.addHeadView1();
		addFooterView1();
		if(mLayout1!=null)
		{
			mLayout1.setScrollableView(mMyListView1);
		}
		mMyListView1.setFocusable(false);
	}

	/**
	 * Removes any earlier footer first, so a rebuild after a theme change does not stack two
	 * footers.
	 */
	private void addFooterView1() {
		if(footerView1 != null)
			mMyListView1.removeFooterView(footerView1);
		
		footerView1 = new ColorTextView(getActivity());
		footerView1.setPadding(20, 20, 20, 20);
		footerView1.setColorResource(R.attr.new_wenzi_zhong);
		footerView1.setGravity(Gravity.CENTER);
		footerView1.setBackResource(R.attr.new_fenge_line);
		footerView1.setClickable(true);
		footerView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), OnLineTimeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
			}
		});
		mMyListView1.addFooterView(footerView1);		
		
		
		// A status ending in "完成" is shown as plain, non-clickable text. Any other non-empty
		// status gets a link colored for the current theme that opens OnLineTimeActivity. An empty
		// status leaves the footer blank but clickable.
		if (ChapterInfo1.endsWith("完成")) {
			footerView1.setText(ChapterInfo1);
			footerView1.setClickable(false);
		} else {
			if (!"".equals(ChapterInfo1)) {
				if(ExamApplication.currentTheme==0)
					footerView1.setText(Html.fromHtml(ChapterInfo1+"        <font color='#4380DB'>上线时间  ></font>"));
				else
					footerView1.setText(Html.fromHtml(ChapterInfo1+"        <font color='#31507F'>上线时间  ></font>"));
				footerView1.setClickable(true);
			}
		}
	}

	/**
	 * Called again on theme change, so the old header is removed and every header view reference
	 * is re-bound to the new layout before the texts are refilled from the current fields.
	 */
	private void addHeadView1() {
		if(mRlHead1 != null)
			mMyListView1.removeHeaderView(mRlHead1);
		mRlHead1 = inflater1.inflate(R.layout.new_fragment_chapter_head, null);
		mTvChapterOver1 = (TextView) mRlHead1.findViewById(R.id.chapter_tv_over);
		mZongXueshi1=(ColorTextView)mRlHead1.findViewById(R.id.zong_xue_shi);
		mZongXueshi1.setText("总习题");
		mTvChapterAll1 = (TextView) mRlHead1.findViewById(R.id.chapter_tv_all);
		mTvChapterName1 = (TextView) mRlHead1.findViewById(R.id.chapter_tv_name);

		Im_chapter_download1 = (ImageView) mRlHead1.findViewById(R.id.Im_chapter_download);
		Im_chapter_download1.setVisibility(View.GONE);
		mRoundProgressBar31 = (RoundProgressBar) mRlHead1.findViewById(R.id.roundProgressBar3);

		Im_chapter_download1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TouristManager.onClick(getActivity(), 1, 0, true, "登录/注册后即可下载。", new ClickListener() {
					
					@Override
					public void onClick() {
						MobclickAgent.onEvent(getActivity(), "V3_study_vedio_download");
						Intent intent = new Intent(getActivity(), ChapterLoadActivity.class);
						intent.putExtra("currentTag", 0);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
					}
				}, TouristManager.TYPE_OTHER);
				
			}
		});
		ll_bottom1 = (LinearLayout) mRlHead1.findViewById(R.id.ll_bottom);
		tv_name1 = (ColorTextView) mRlHead1.findViewById(R.id.tv_name);
		tv_name1.setDrawRight(R.attr.new_icon1);
		mMyListView1.addHeaderView(mRlHead1);

		mTvChapterName1.setText(ExamApplication.currentExamName);
		mTvChapterAll1.setText(mTotalQuestion1 + "道");
		mTvChapterOver1.setText(mUserTotalQuestion1 + "道");

		// The bar is only updated when there is more than one question. For example, 120 total
		// with 30 done sets max 120 and progress 30, while a total of 0 or 1 leaves the bar as it
		// is.
		if (mTotalQuestion1 > 1) {
			mRoundProgressBar31.setMax(mTotalQuestion1);
			mRoundProgressBar31.setProgress(mUserTotalQuestion1);
		} 
		
		// The continue row needs a real site id and a non-null SpecialFirstList1; otherwise it is
		// hidden.
		if(siteid1 == 0||siteid1 == -1||SpecialFirstList1==null){
			ll_bottom1.setVisibility(View.GONE);
		}else{

			ll_bottom1.setVisibility(View.VISIBLE);
			tv_name1.setEnabled(true);
			tv_name1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// clickAble is true only when the total exercise count is no greater than the
					// done count, and TouristManager decides from it whether the callback runs.
					// siteid1 is read at click time, so a later refresh changes which site is
					// started.
					boolean clickAble = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
					TouristManager.onClick(getActivity(), 1, 5, clickAble, new ClickListener() {
						
						@Override
						public void onClick() {
							MobclickAgent.onEvent(getActivity(), "V3_sync_exercise_siteid_Continue");
							mShuaTiViewAdapter1.beginExam(0, siteid1);
						}
					}, TouristManager.TYPE_EXERCISE);
				}
			});
		
		}
	}
	
	/**
	 * The account's subject and user IDs are read here once, and later every SpacialExamRunnalbe1
	 * is built from these copies.
	 */
	private void initData1() {
		mSubjecId = ExamApplication.getAccountInfo().subjectId;
		mUserID = ExamApplication.getAccountInfo().userId;
		location1 = new CurrentLocation();	
	
		mListShuaTi1 = new ArrayList<TreeElementInfo>();
		mShuaTiViewAdapter1 = new TreeViewAdapter2(getActivity(), R.layout.adapter_category_item, mListShuaTi1,true,0);
		mMyListView1.setAdapter(mShuaTiViewAdapter1);
		mTvChapterName1.setText(ExamApplication.currentExamName);

	}

	public void refreshVideoAdapter1() {
		if (mShuaTiViewAdapter1 != null) {
			mShuaTiViewAdapter1 .notifyDataSetChanged();
		}
		
	}

	/**
	 * Has no null check, unlike refreshVideoAdapter1, so it must not be called before initData1.
	 */
	public void notifyDataChanged1(){
				mShuaTiViewAdapter1.notifyDataSetChanged();
	}
	
	
	/**
	 * A Handler built with no arguments uses the looper of the thread that created the fragment,
	 * so results posted from the background runnable are applied to the views on that thread.
	 */
	Handler handler2 =new Handler(){


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case Success1:
				
				mTvChapterName1.setText(ExamApplication.currentExamName);
				showHideLoading(false);
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;;
			
			
				mMyListView1.setVisibility(View.VISIBLE);

				// A null obj keeps the rows already shown instead of clearing them.
				if (SpecialFirstList != null) {
					mListShuaTi1.clear();
					mListShuaTi1.addAll(SpecialFirstList);
				}
				String str= MySharedPreferences
                        .getMySharedPreferences(getActivity())
                        .getValue("chapter_zhangjie_exercise_state_" + ExamApplication.getSubjectID(), "");


				// Saved indices are replayed in ascending order. Each index was recorded with the
				// earlier expansions already in the list, so expanding in the same order rebuilds
				// the same layout. An index beyond the current size is ignored by
				// notifyExapanded1.
				if(!"".equals(str)){
					String[] split = str.split(";");

					for (int i = 0; i < split.length; i++) {
						int m = Integer.parseInt(split[i]);
						try {
							notifyExapanded1(mListShuaTi1, m);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
				mShuaTiViewAdapter1.setList(mListShuaTi1, ReFreshItem1);
				mShuaTiViewAdapter1.notifyDataSetChanged();
			
				// An empty tree shows the empty state with the text "无数据"; any rows show the
				// content view.
				if(mListShuaTi1.size()==0){
					showHideEmpty(true, "无数据", null);
				}else{
					showContentView(true);
				}
				
				mTvChapterAll1.setText(mTotalQuestion1 + "道");
				mTvChapterOver1.setText(mUserTotalQuestion1 + "道");

				if (mTotalQuestion1 > 1) {
					mRoundProgressBar31.setMax(mTotalQuestion1);
					mRoundProgressBar31.setProgress(mUserTotalQuestion1);
				} 

				if (ChapterInfo1.endsWith("完成")) {

					footerView1.setText(ChapterInfo1);
					footerView1.setClickable(false);
				} else {
					if (!"".equals(ChapterInfo1)) {
						if(ExamApplication.currentTheme==0)
							footerView1.setText(Html.fromHtml(ChapterInfo1+"        <font color='#4380DB'>上线时间  ></font>"));
						else
							footerView1.setText(Html.fromHtml(ChapterInfo1+"        <font color='#31507F'>上线时间  ></font>"));
						footerView1.setClickable(true);
					}
				}

				break;
			case Failed1:
				// A failure with nothing on screen shows an empty state whose click retries
				// refreshLoad2. If cached rows are already shown, only the loading indicator is
				// hidden and the rows stay.
				if(mListShuaTi1==null||mListShuaTi1.size()==0)
				{
					showHideEmpty(true, "", new OnFragmentClick() {
						
						@Override
						public void onClick() {
							refreshLoad2();
						}
					});
				}
				else
				{
					showHideLoading(false);
				}
				// The cast fails if the host activity is not a BaseFragmentActivity; the exception
				// is caught so the failure path still finishes.
				try {
					((BaseFragmentActivity)getActivity()).cacheStopLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		
					break;
			default:
				break;
			}
		}



		private boolean hasFooter;

	};

	/**
	 * 
	* @Description: 2级页刷新
	 */
	public void refreshLoad2() {
		// 本地缓存
		String value = MySharedPreferences
				.getMySharedPreferences(getActivity())
				.getValue("new_chapter_zhangjie_exercise_" + ExamApplication.getSubjectID(), "");
		// Cached JSON is parsed at once so rows appear before the network answers. The loading
		// indicator is shown only when there is no cache.
		if(!"".equals(value)){
			parser1(value);
		}
		if("".equals(value)){
			showHideLoading(true);
		}
		// The download always runs, even when a cache was found; its Success1 replaces the cached
		// rows.
		Utils.executeTask(new SpacialExamRunnalbe1(mSubjecId,mUserID));
	}
	
	/**
	* @Description: 解析智能导学树
	 */
	private void parser1(String str){
		
		// Runs on the calling thread and reaches the UI through handler2. If the parser returns
		// null or a required count is missing, the outer catch posts Failed1.
		try {
			SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
			HashMap<String, Object> hashMap = spacialExamInfoParser.parserS(str);
			if (hashMap == null) {
				handler2.sendEmptyMessage(Failed1);
			} else {
				List<TreeElementInfo> SpecialFirstList;
				SpecialFirstList = (List<TreeElementInfo>) hashMap
						.get("SpecialFirstList");
				// The raw string is parsed again for each top-level field, separately from the
				// tree parser. A missing TotalQuestionCount or TotalUserQuestionCount jumps to the
				// outer catch.
				mTotalQuestion1 = new JSONObject(str).getInt(
						"TotalQuestionCount");
				mUserTotalQuestion1 = new JSONObject(str).getInt(
						"TotalUserQuestionCount");

				// For example, 120 questions give "全120题已更新完成", and that ending makes the footer
				// non-clickable.
				ChapterInfo1 = "全" + mTotalQuestion1 + "题已更新完成";
				
				
				// ExamSiteId has its own try: if it is missing, siteid1 keeps its previous value
				// and Success1 is still posted.
				try {
					siteid1 = new JSONObject(str).getInt(
							"ExamSiteId");
					if(siteid1!=0)
					{
						
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The runnable may run after the fragment has been detached, so it
								// stops before touching the header views.
								if(!isAdded()){
									return;
								}
								ll_bottom1.setVisibility(View.VISIBLE);
								tv_name1.setEnabled(true);
								tv_name1.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										boolean clickAble = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
										TouristManager.onClick(getActivity(), 1, 5, clickAble, new ClickListener() {
											
											@Override
											public void onClick() {
												mShuaTiViewAdapter1.beginExam(0, siteid1);
											}
										}, TouristManager.TYPE_EXERCISE);
									}
								});
							}
						});
					}else
					{
						ll_bottom1.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				long public_time = System.currentTimeMillis();
				Message msg = new Message();
				msg.what = Success1;
				msg.obj = SpecialFirstList;
				handler2.sendMessage(msg);

			}
		} catch (Exception e) {
			handler2.sendEmptyMessage(Failed1);
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	* @Description: 切换2级页刷新显示题量信息
	 */
	public void switchLoad2() {
		// A null list means onFirstUserVisible has not built the views yet, so there is nothing to
		// refresh.
		if (mMyListView1 != null ) {
			refreshLoad2();
		}
	}
	
	/**
	 * 
	* @Description: 展开或折叠指定位置的节点
	 */
	public void notifyExapanded1(List<TreeElementInfo> treeElementList, int position ) {
		// Toggles one node in the flattened list: an open node is collapsed, a closed one is
		// expanded. A position at or beyond the size does nothing.
		if (treeElementList.size() > position) {
			// 如果此节点已经展开,折叠子节点
			if (treeElementList.get(position).isExpanded()) {
				treeElementList.get(position).setExpanded(false);
				TreeElementInfo element = treeElementList.get(position);
				ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
				// Collects every following row with a deeper level, which are the node's visible
				// descendants. For example, node 2 at level 1 with rows 3 and 4 at level 2 and row
				// 5 at level 1 removes rows 3 and 4.
				int i = position + 1;
				for (; i < treeElementList.size()
						&& element.getLevel() < treeElementList.get(i)
								.getLevel(); i++) {
					temp.add(treeElementList.get(i));
				}
				treeElementList.removeAll(temp);
				for (i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}

			}
			// 展开节点
			else {
				TreeElementInfo obj = treeElementList.get(position);
				ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj
						.getChildList();
				if (tempList != null) {
					obj.setExpanded(true);
					// Children are inserted directly after the parent, one level deeper and
					// closed. For example, a level-0 parent at index 2 with three children puts
					// them at indices 3, 4 and 5 with level 1. A null child list leaves the node
					// closed.
					int level = obj.getLevel() + 1;
					for (int i = 0; i < tempList.size(); i++) {
						TreeElementInfo element = tempList.get(i);
						element.setLevel(level);
						element.setExpanded(false);
						treeElementList.add(position + i + 1, element);
					}
				}
				// Inserting or removing rows shifts everything after the node, so each later row's
				// stored position is renumbered to match its index.
				for (int i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
			}

		}
	}
	
	@Override
	public void onUserVisible() {
		// A theme change since the last build rebuilds the header and footer with the new colors.
		if(currentTheme1 != ExamApplication.currentTheme){
			addHeadView1();
			addFooterView1();
			currentTheme1 = ExamApplication.currentTheme;
		}
		// When the global refresh flag is set, only a network reload runs (no cache parse, no
		// spinner), and the flag is cleared so the reload happens once.
		if(ExamApplication.goRefreshZhangJieExercise){
			Utils.executeTask(new SpacialExamRunnalbe1(mSubjecId,mUserID));
			ExamApplication.goRefreshZhangJieExercise = false;
		}
	}
	
	
	/**
	 * Runs on the executor used by Utils.executeTask. It downloads the tree JSON, writes the
	 * shared count, status and site-id fields, caches the raw response and posts the result to
	 * handler2.
	 */
	class SpacialExamRunnalbe1 implements Runnable {

		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe1(int subjectID, int userID) {
			SubjectID = subjectID;
			UserID = userID;
		}

		public void run() 
		{
			// The secure code is built from the service method name and then passed into
			// getSpacialExamURL.
			String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");

			String url = getSpacialExamURL(Md5);
			try 
			{
				HttpDownload downloader = new HttpDownload(url);
				SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
				String str = downloader.getContent();
				HashMap<String, Object> hashMap = spacialExamInfoParser
						.parserS(str);
				// A null parse result or any exception during the download or parse posts Failed1,
				// so cached rows on screen stay in place.
				if (hashMap == null) {
					handler2.sendEmptyMessage(Failed1);
				} else {

					List<TreeElementInfo> SpecialFirstList;

					mTotalQuestion1 = new JSONObject(str).getInt(
							"TotalQuestionCount");
					mUserTotalQuestion1 = new JSONObject(str).getInt(
							"TotalUserQuestionCount");

					ChapterInfo1 = "全" + mTotalQuestion1 + "题已更新完成";
					
					
					try {
						siteid1 = new JSONObject(str).getInt(
								"ExamSiteId");
						if(siteid1!=0)
						{
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(!isAdded()){
										return;
									}
									ll_bottom1.setVisibility(View.VISIBLE);
									tv_name1.setEnabled(true);
									tv_name1.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											boolean clickAble = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
											TouristManager.onClick(getActivity(), 1, 5, clickAble, new ClickListener() {
												
												@Override
												public void onClick() {
													mShuaTiViewAdapter1.beginExam(0, siteid1);
													
												}
											}, TouristManager.TYPE_EXERCISE);
										}
									});
								}
							});
						}else
						{
							ll_bottom1.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				

					SpecialFirstList = (List<TreeElementInfo>) hashMap
							.get("SpecialFirstList");
					// The raw response is cached before Success1 is sent, under the same key
					// refreshLoad2 reads, so the next open starts from this data.
					Message msg = new Message();
	
					msg.what = Success1;
					//缓存2级页面数据
					MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_chapter_zhangjie_exercise_" + ExamApplication.getSubjectID(), str);
					msg.obj = SpecialFirstList;
					handler2.sendMessage(msg);

				
				}

			} catch (Exception e) {
				handler2.sendEmptyMessage(Failed1);
				e.printStackTrace();
			}
		}

		/**
		 * The URL template from resources is filled with the user ID first and the subject ID
		 * second.
		 */
		private String getSpacialExamURL(String md5) {
			String url = String.format(
					getString(R.string.url_spacial_exam_shuati), UserID,
					SubjectID);
			return url;
		}
	}	
}
