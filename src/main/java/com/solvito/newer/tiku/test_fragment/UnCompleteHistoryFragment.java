/*
 * Shows the current user's unfinished exercise papers for one subject as a paged list, with a
 * cached first page, pull-to-refresh completion and load-more on scroll. refreshData shows any
 * cached JSON at once and always starts an ExerciseRunnable on a worker thread; the runnable
 * downloads and parses one page and posts SUCCESS or FAILED to mHandler, which merges the rows
 * into listAll on the main thread. listAll, currentPage, totalPage and mbNextPage are shared
 * between the scroll callbacks, the handler and the runnables, and mbNextPage keeps a second
 * load-more from starting while one is pending. Each row can open a report, resume practice, or
 * start a purchase whose result unlocks matching rows.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.ExamPagerEntity;
import com.solvito.tiku.info.NavigationInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnCompleteHistoryFragment extends BaseFragment implements OnScrollListener{
	private Activity		mActivity;
	private SubjectListView mCustomListView;
    private LayoutInflater mInflater;
    private View			mainView;
    private int				mSubjectId;
    private List<ExamPagerEntity> listAll;
    private MySharedPreferences mMySharedPreferences;
    
    /**
     * Set by a row's buy button so that onActivityResult knows which chapter and subject were
     * bought when the "all" extra is false.
     */
    protected ExamPagerEntity paperEntity;//用于重新购买
    
    private final int SUCCESS = 819;
    
    private final int FAILED = 1092;
    
    /**
     * Page count from the most recent parsed response; onScrollStateChanged stops loading more
     * once currentPage reaches it.
     */
    private int totalPage;
    
    private ExerciseAdapter adapter = null;

    private View mFootView;
    
    private LayoutInflater inflater = null;
    
    /**
     * One past the last visible row position, as updated by onScroll.
     */
    private int mLastItem;
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		initData();
		refreshData(mSubjectId);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The layout's list view is looked up by initView right after this, and it has to be done
		// before onActivityCreated needs it.
		mainView = inflater.inflate(R.layout.new_fragment_execisehistory, null);
		setContentView(mainView);
		this.mSubjectId = ExamApplication.getSubjectID();
		initView();
        return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Runs on the main thread and is the only place network results touch listAll and the adapter.
	 * arg1 carries 11 for a first-page load and 10 for a load-more page; the loading indicator is
	 * hidden for either message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			showHideLoading(false);
			super.handleMessage(msg);
			int type = 10;
			switch (msg.what) {
			case SUCCESS:
				type = msg.arg1;
				// A first-page result replaces the rows, including any shown from the cache by
				// showCache, instead of appending to them.
				if (type == 11) {
					listAll.clear();
				}
				// This local shadows the field; the field is reached through
				// UnCompleteHistoryFragment.this below. A null list means parser saw a status of
				// "0".
				List<ExamPagerEntity> listAll = (List<ExamPagerEntity>) msg.obj;
				if (listAll == null) {
					showHideEmpty(true, "数据异常，加载失败", null);
					return;
				}
				
				UnCompleteHistoryFragment.this.listAll.addAll(listAll);
				adapter.notifyDataSetChanged();
				mCustomListView.onRefreshComplete();
				mFootView.setVisibility(View.GONE);
				// Re-opens paging now that the pending request has finished.
				mbNextPage = true;
				if (UnCompleteHistoryFragment.this.listAll.size() == 0) {
					showHideEmpty(true, "暂无未完成历史记录", null);
					return;
				} else {
					showContentView(true);
				}
				break;
				
			case FAILED:
				// With nothing on screen, the empty view offers a retry that reloads the first
				// page; if rows are already shown, only a toast appears and they stay.
				if (UnCompleteHistoryFragment.this.listAll == null || UnCompleteHistoryFragment.this.listAll.size() == 0) {
					showHideEmpty(true, "", new OnFragmentClick() {

						@Override
						public void onClick() {
							showHideLoading(true);
							Utils.executeTask(new ExerciseRunnable());
						}
					});
				} else {
					MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
				}
				mCustomListView.onRefreshComplete();
				mFootView.setVisibility(View.GONE);
				// Paging is re-opened after a failure; a failed "more" page moves currentPage
				// back, so the same page is requested again.
				if (msg.arg1 == 10) {
					currentPage--;
				}
				mbNextPage = true;
				break;
			}
		}
	};

	  /**
	   * Must run after initView, since it uses mCustomListView. The footer view is added here and
	   * made visible only while a load-more request is running.
	   */
	  private void initData() {
			mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
	        mCustomListView.setOnScrollListener(this);
	        mCustomListView.addFooterView(mFootView);
	            listAll = new ArrayList<ExamPagerEntity>();
	            mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
	            inflater = getActivity().getLayoutInflater();
	            adapter = new ExerciseAdapter();
	            mCustomListView.setAdapter(adapter); 
	    }

    
    /**
     * Parses the stored JSON of an earlier first page and shows its rows before the network reply
     * arrives. A parse failure or a "0" status is reported as FAILED, which leaves the list empty
     * and shows the retry view.
     */
    private void showCache(String value) {
        List<ExamPagerEntity> listExecises = null;
        try {
            listExecises = parser(value);
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        if (null == listExecises) {
        	mHandler.sendEmptyMessage(FAILED);
        } else {
        	listAll.addAll(listExecises);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Holds the cached first-page JSON read by refreshData; an empty string means nothing is
     * cached.
     */
    private String value = "";
    
    private void initView() {
        mCustomListView = (SubjectListView) mainView.findViewById(R.id.lv_execise_history);
    }

    /**
     * Throws JSONException if a required key is missing or has the wrong type; run catches it and
     * reports FAILED. It updates totalPage as a side effect, so a cache parse also sets the page
     * limit.
     */
    public List<ExamPagerEntity> parser(String data) throws JSONException {
        JSONObject root =  new JSONObject(data);
        JSONObject obj = root.getJSONObject("GetUnfinishedExeciseResult");
        // Any status other than the string "0" counts as success.
        boolean success = obj.getString("S").equals("0") ? false : true;
		if (!success) {
		    return null;
		}
		totalPage = obj.getInt("PageCount");
		List<ExamPagerEntity> list = new ArrayList<ExamPagerEntity>();
		JSONArray array = obj.getJSONArray("TKUserExamPaperEntityList");
		
		for (int index = 0; index < array.length(); index++) {
		    JSONObject o = array.getJSONObject(index);
		    ExamPagerEntity paper = new ExamPagerEntity();
		    paper.pagerId = o.getString("PaperId");
		    paper.pagerName = o.getString("PaperName");
		    paper.userExamPagerId = o.getString("UserExamPaperId");
		    paper.isState = o.getString("IsState");
		    paper.userScore = o.getString("UserScore");
		    paper.idGenerate = o.getString("IsGenerate");
		    paper.lastQuestionNumber = o.getString("LastQuestionNumber");
		    paper.tkUserAnswerEntityList = o.getString("TkUserAnswerEntityList");
		    paper.totalQuestionsCount = o.getString("TotalQuestionsCount");
		    paper.rightQuestionsCount = o.getString("RightQuestionsCount");
		    // Keeps only the text before the first space, so "A B" becomes "A".
		    String createDateStr = o.getString("CreateDateStr").split(" ")[0];
		    paper.createDateStr = createDateStr;
		    paper.userQuestionCount = o.getString("UserQuestionCount");
		    // ChapterInfo is optional; without it the entity's chapter, toll and subject fields
		    // are never assigned here.
		    if(o.has("ChapterInfo")){
                JSONObject ChapterInfo = o.getJSONObject("ChapterInfo");
                paper.ChapterExamSiteId = ChapterInfo.getInt("ChapterExamSiteId");
                paper.IsToll = ChapterInfo.getInt("IsToll");
				paper.SubjectId = ChapterInfo.getInt("SubjectId");
            }
		    list.add(paper);
		}
		return list;
	}
    

    /**
     * True when no load-more request is pending; set false in refreshLoadMoreList and back to true
     * by either handler case.
     */
    private boolean mbNextPage = true;
    private int mFirstItem;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Sum of first visible position and visible count, giving the position just past the last
        // row on screen.
        mLastItem= firstVisibleItem + visibleItemCount;
        mFirstItem = firstVisibleItem;
        
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only after scrolling stops with the end of the list in view. The list holds
        // two rows beyond the data, so with 20 papers, firstVisibleItem 15 and 7 visible rows give
        // mLastItem 22, and 22 - 2 == 20 triggers the request.
        if(mLastItem - 2 == listAll.size() 
                && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && mbNextPage
                && currentPage < totalPage) {
            refreshLoadMoreList();
        }
    }
    
    /**
     * Last page requested; starts at 1 for the first page and goes back down in the handler when a
     * load-more fails.
     */
    private int currentPage = 1;
    /**
     * Bumps the page before starting the request and locks paging until the handler answers; e.g.
     * from page 1 this asks for page 2 and marks the message with arg1 10.
     */
    private void refreshLoadMoreList() {
        mFootView.setVisibility(View.VISIBLE);
        currentPage ++;
        mbNextPage = false;
        Utils.executeTask(new ExerciseRunnable("more", currentPage));
    }
    
    /**
     * Fetches one page on a worker thread. The no-argument form loads page 1 as a first-page load,
     * which replaces the list and is written to the cache; the two-argument form loads the given
     * page and appends.
     */
    class ExerciseRunnable implements Runnable {
        
        public int currentPage = 1;
        public boolean tagFirst = true;
        
        public ExerciseRunnable(String tag2, int currentPage2) {
            super();
            // The tag value is not read; any call to this constructor marks a load-more page.
            tagFirst = false;
            currentPage = currentPage2;
        }

        public ExerciseRunnable() {
            super();
        }
        
        /**
         * Fills the subject ID, user ID and page into the string resource's format, in that order,
         * then appends the signed suffix.
         */
        private String getExerciseURL(String path, int page) {
            String url = getString(R.string.url_no_exercise);
            return String.format(url, mSubjectId, ExamApplication.getAccountInfo().userId,
                page) + path;
        }

        @Override
        public void run() {
            String suffix = Utils.buildSecureCode("GetUnfinishedExecise");
            // getString in getExerciseURL needs the fragment to be attached, so a detached
            // fragment returns before any request is made.
            if (!isAdded()) return;
            String url = getExerciseURL(suffix, currentPage);
            try {
                String data = new HttpDownload(url).getContent();
                
                List<ExamPagerEntity> listExecise = parser(data);
                
                // Only first-page data is cached, under a key joined from user ID, subject ID and
                // a fixed name, the same key refreshData reads.
                if(tagFirst){
                    mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId + "#$$#" + "UnCompleteHistory", data);
                }

                Message msg = new Message();
                msg.what = SUCCESS;
                msg.obj = listExecise;                
                msg.arg1 = tagFirst ? 11 : 10;
                
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                // Any failure, whether network, parsing or a missing key, reaches the handler as
                // FAILED with the same first-page or load-more marker as a success would carry.
                mHandler.obtainMessage(FAILED, tagFirst ? 11 : 10, 0).sendToTarget();
                e.printStackTrace();
            }
        }
        
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273 is the request code the buy button uses when it starts the payment screen.
        if ((requestCode == 273) && (getActivity() == this.getActivity())) {
            if (Activity.RESULT_OK == resultCode) {
                // A true "all" extra unlocks every row; otherwise only rows matching paperEntity's
                // chapter site and subject are unlocked. IsToll 0 makes getView hide the buy
                // controls on the next redraw.
                if(data.getBooleanExtra("all", false)){
					for (int j = 0; j < listAll.size(); j++) {
						listAll.get(j).IsToll = 0;
						adapter.notifyDataSetChanged();
					}
            	}else {
					for (int j = 0; j < listAll.size(); j++) {
                        if (listAll.get(j).ChapterExamSiteId == paperEntity.ChapterExamSiteId && listAll.get(j).SubjectId == paperEntity.SubjectId) {
                            listAll.get(j).IsToll = 0;
							adapter.notifyDataSetChanged();
                        }

					}
            	}
            }
        }
    }
    
    private List<NavigationInfo>		mNavigationInfoList;
    
    /**
     * Each row shows the paper name, date and progress, and picks its actions from isState and
     * IsToll.
     */
    private class ExerciseAdapter extends BaseAdapter {
 
        public int getCount() {
            return listAll.size();
        }

        public Object getItem(int position) {
            return position;                                       
        }

        public long getItemId(int position) {

            return position;
        }
        
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View newView;
            if (convertView == null) {
                // Rows are reused, and every listener and visibility below is set again each time
                // so a reused row never keeps settings from another paper.
                newView = inflater.inflate(R.layout.exercise_item, null);
            } else {
                newView = convertView;
            }
            
            final ExamPagerEntity examPagerEntity = listAll.get(position);
            TextView tv_PaperName = (TextView) newView.findViewById(R.id.tv_PaperName);
            TextView tv_time= (TextView) newView.findViewById(R.id.tv_time);
            TextView tv_exercisenum = (TextView) newView.findViewById(R.id.tv_exercisenum);
            TextView tv_exercisenum1 = (TextView) newView.findViewById(R.id.tv_exercisenum1);
            ColorImageView btn_execute = (ColorImageView) newView.findViewById(R.id.btn_execute);
            TextView buy_outdata_dip = (TextView) newView.findViewById(R.id.buy_outdata_dip);
            Button btn_buy = (Button) newView.findViewById(R.id.btn_buy);
            
            tv_PaperName.setText(examPagerEntity.pagerName);
            tv_time.setText(examPagerEntity.createDateStr);
            // A state of "1" makes the button open a report or analysis screen; any other state
            // makes it resume practice.
            if ("1".equals(examPagerEntity.isState)) {
                if (isAdded()) {
                    tv_exercisenum.setText(String.format(getResources().getString(R.string.execise_numcontinue), examPagerEntity.userQuestionCount) + "/");
                    tv_exercisenum1.setText(String.format(getResources().getString(R.string.execise_numcontinue1), examPagerEntity.totalQuestionsCount));
                }
                btn_execute.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SubjectID", "" + mSubjectId);
                        bundle.putString("PaperID", examPagerEntity.pagerId);
                        bundle.putString("ParseMark", "PaperResult");
                        bundle.putString("DisplayTitle", examPagerEntity.pagerName);
                        bundle.putString("UserExamPaperId", examPagerEntity.userExamPagerId);
                        
    					// The server's IsGenerate code maps to an ExamType: "0" gives 2, "1" gives
    					// 1, "2" gives 3, "3" gives 0, and any other value keeps 18.
    					int idGenerate = 18;
    					String title = examPagerEntity.pagerName;
    					if (examPagerEntity.idGenerate.equals("0")) {
							idGenerate = 2;
						}
						else if(examPagerEntity.idGenerate.equals("1")){
							idGenerate = 1;
						}else if (examPagerEntity.idGenerate.equals("2")) {
							idGenerate = 3;
						}else if(examPagerEntity.idGenerate.equals("3")){
							idGenerate = 0;
						}
                        bundle.putInt("ExamType", idGenerate);
                        bundle.putBoolean("IsExercise", true);
                        bundle.putString("ParseMark", "PaperResult");
                        
                        // The title is also written into the shared account info, so the opened
                        // screen can read it from there as well as from the bundle.
                        AccountInfo acountInfo = ExamApplication.getAccountInfo();
                        acountInfo.displayTitle = title;
                        ExamApplication.setAccountInfo(acountInfo);
                        bundle.putString("DisplayTitle", title);
                        
                            // When papers-loaded mode is on, codes "0" and "1" open the papers
                            // report and other codes open the capacity report; otherwise the
                            // analysis screen opens in analysis mode.
                            if (VersionConfig.getPapersLoadedState()) {
                                if (examPagerEntity.idGenerate.equals("0") || examPagerEntity.idGenerate.equals("1")) {
                                    IntentUtil.startPapersReportActivity(getActivity(), bundle);
                                } else {
                                    IntentUtil.startCapacityReportActivity(getActivity(), bundle);
                                }
                            } else {
                                bundle.putBoolean("AnalysisModle", true);
                                bundle.putString("SubjectID", "" + mSubjectId);
                                bundle.putString("PaperID", "" + examPagerEntity.pagerId);
                                IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
                            }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                if (isAdded()) {
                    tv_exercisenum.setText(String.format(getResources().getString(R.string.execise_numcontinue), examPagerEntity.userQuestionCount) + "/");
                    tv_exercisenum1.setText(String.format(getResources().getString(R.string.execise_numcontinue1), examPagerEntity.totalQuestionsCount));
                }
                btn_execute.setImageRes(R.attr.new_btn_practice_disable);
                btn_execute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isMax is true once the used exercise count has reached the total;
                        // TouristManager decides whether the callback below runs.
                        boolean isMax = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        
                        TouristManager.onClick(getActivity(), 1, 5, isMax, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                // Reads the row again by position when the callback fires. PaperId
                                // is parsed as an int here, so a non-numeric pagerId throws
                                // NumberFormatException.
                                ExamPagerEntity examPagerEntity = listAll.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID", mSubjectId);
                                bundle.putInt("PaperId", Integer.parseInt(examPagerEntity.pagerId));
                                
                                String title = examPagerEntity.pagerName;
                                // Same mapping as the report branch, but unknown codes keep 0, and
                                // ExamPaperType 10 or 20 overrides the result with 17 or 16.
                                int idGenerate = 0;
                                if (examPagerEntity.idGenerate.equals("0")) {
                                    idGenerate = 2;
                                    
                                }else if(examPagerEntity.idGenerate.equals("1")){
                                    idGenerate = 1; 
                                }else if (examPagerEntity.idGenerate.equals("2")) {
                                    idGenerate = 3;
                                    
                                }else if(examPagerEntity.idGenerate.equals("3")){
                                    idGenerate = 0; 
                                }
                                
                                if (examPagerEntity.ExamPaperType == 10) {
                                    title = examPagerEntity.pagerName;
                                    idGenerate = 17; 
                                }
                                if (examPagerEntity.ExamPaperType == 20) {
                                    title = examPagerEntity.pagerName;
                                    idGenerate = 16; 
                                }
                                
                                bundle.putInt("ExamType", idGenerate);
                                bundle.putBoolean("IsExercise", true);
                                bundle.putString("ParseMark", "PaperResult");
                                
                                AccountInfo acountInfo = ExamApplication.getAccountInfo();
                                acountInfo.displayTitle = title;
                                ExamApplication.setAccountInfo(acountInfo);
                                bundle.putString("DisplayTitle", title);
                                
                                    IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                            }

                            
                        }, 1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            
            btn_buy.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "V2_5_BuyStart");
                    // Remembers the row before the payment screen starts, so onActivityResult can
                    // match it later.
                    paperEntity = examPagerEntity;
                     Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
                     intent.putExtra("ExamSiteId", examPagerEntity.ChapterExamSiteId);
                     intent.putExtra("subjectId", examPagerEntity.SubjectId);
                     getActivity().startActivityForResult(intent, 273);
                     getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
                     SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
            
            // A free or unlocked row shows the practice button with its normal image; a paid row
            // hides it and shows the buy controls, overriding the image set earlier.
            if(examPagerEntity.IsToll == 0){
				buy_outdata_dip.setVisibility(View.GONE);
				btn_buy.setVisibility(View.GONE);
				btn_execute.setVisibility(View.VISIBLE);
                btn_execute.setImageRes(R.attr.new_btn_practice_normal);
			}else {
                buy_outdata_dip.setVisibility(View.VISIBLE);
                btn_buy.setVisibility(View.VISIBLE);
                btn_execute.setVisibility(View.GONE);
				btn_execute.setImageRes(R.attr.new_btn_practice_disable);
            }



            return newView;
        }
        
    }


    
    /**
     * Called with the current subject; any cached first page is shown at once, and a fresh
     * first-page request always follows. Its result, flagged 11, replaces the cached rows.
     */
    public void refreshData(int subjectId) {
        mSubjectId = subjectId;
        value = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId + "#$$#" + "UnCompleteHistory", "");
        if ("".equals(value)) {
            showHideLoading(true);
            Utils.executeTask(new ExerciseRunnable());
        } else {
            // With a cache this uses the two-argument overload, whose behaviour is defined in
            // BaseFragment.
            showHideLoading(true, 1);
            showCache(value);
            Utils.executeTask(new ExerciseRunnable());
        }
        
    }


	
}
