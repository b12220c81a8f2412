/*
 * Shows the result report for a finished practice paper or study-plan task, then decides which
 * promotional panel to float below it. initData reads the launch extras and starts
 * CaptacityReportRunnable on a worker thread. That runnable parses the report into mCapacityMap
 * and posts to CaptacityReportHanlder, which fills the score ring, the weak-point and comparison
 * lists and the answer card. A success then starts a chain of background requests, each handing
 * off through its own Handler: ad config, then distribution config, then today's question count,
 * then showAd, which picks the top1, top2 or top3 panel. A panel's WeChat action looks up contact
 * info, shows a dialog and opens a WeChat mini program, and onResume uses the time spent away to
 * mark that step done for the subject.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GWXEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.adapter.CapacityCompareTreeViewAdapter;
import com.solvito.tiku.adapter.CapacityReportTreeViewAdapter;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.tiku.info.CapacityReportInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.tiku.json.CapacityReportParser;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.RenWuToast;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.CircleBarView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyExpanbleListView;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CapacityReportActivity extends BaseActivity implements
    View.OnClickListener
{
	/**
	 * Message codes for mSuperHandler. Only Super_Success and Super_Success1 have cases there, so
	 * the two failure codes are posted but end the ad chain silently.
	 */
	private static final int Super_Success = 1;
	private static final int Super_Failed = 2;
	private static final int Super_Success1 = 3;
	private static final int Super_Failed1 = 4;
    private CircleBarView circleBarView;
    private ScrollView mScrollView;
    private RelativeLayout mReprotLL;
    private RelativeLayout mTitleLayout;
    private MyExpanbleListView mMyExapanbleListView;
    private PaperAnswerCartAdapter mPaperAnswerCartAdapter;
    /** 展示能力报告 */
    private MyListView mCapacityReportList;
    /**
     * Made visible and animated by initData only in the type 44 branch, where it tells how many
     * plan tasks remain or that all are done.
     */
    private TextView study_plan_qipao;
    /** 展示能力对比 */
    private MyListView mCapacityCompareList;
    private RunningTextView mTvCapactityRight;
    private TextView mTvCapactityTotal;
    private TextView mExamContain;
    /** 能力变化 */
    private TextView mCapacityChange;
    /** 数据统计 */
    private CheckedTextView mCheckedDataStatistics;
    private Button mBtnSolutionWrong;
    private Button mBtnSolutionAll;
    private CapacityReportTreeViewAdapter mCapacityReportTreeViewAdapter;
    private CapacityCompareTreeViewAdapter mCapacityCompareTreeViewAdapter;

    private LinearLayout mContentRoot;
    /**
     * Receives focus at the end of refreshPaperAnswerCart, which sets where the scroll view
     * settles.
     */
    private TextView dadui;
    private LinearLayout mContainLin;
    /**
     * Loading dialog shared by the report request and the head-master lookups; the success and
     * failure handlers each dismiss it.
     */
    private MyDialog mMyDialog;

    /**
     * Exam type from the launch extras. It selects the report URL, the button labels, which extra
     * error-count request runs and whether ads are shown at all.
     */
    private int mExamType;
    private String mExamSiteId;
    private String mPaperID;
    private String mSubjectID;
    private String mParseMark;
    /**
     * Identifies the finished paper attempt; it appears in every report URL and is forwarded to
     * the analysis screen.
     */
    private String mUserExamPaperId;
    private boolean mIsExercise;
    private int mUserId;
    private String mDisplayTitle;
    /**
     * 判断购买
     */
    @SuppressWarnings("unused")
    private boolean mMyBuy;
    private Bitmap bitmap;
    private Bitmap viewBitmap;
    private String contentStr;
    private String appStr;
    private LinearLayout mLinCapacityCompare;
    /**
     * Set by CaptacityReportRunnable on a worker thread from mCapacityMap, then read on the main
     * thread once the Success message arrives.
     */
    private List<TreeElementReportExamInfo> mReportExamTreeInfoListFirst;
    private List<CapabilityReportCompareInfo> mCapabilityCompareList;
    private CapacityReportInfo mCapacityReportInfo;
    /**
     * Parsed report. Besides the three entries copied into the fields above, its
     * PaperAnswerCartInfoList entry feeds the answer card and the all-right check in onClick.
     */
    private Map<String, Object> mCapacityMap;
    /**
     * Stays -1 unless the exam type is 14 or 19. For those types the Success handler resets it to
     * 0, and a background request may replace it with the server's ErrorCount; whatever value it
     * holds when analysis opens is sent as shengyuCount.
     */
    private int shengyuCount = -1;
    /**
     * Filled by GetPaperAdConfig. mGetPaperAdConfigHandler and showAd run only after that request
     * posts message 1, so the config is already present when they read it.
     */
    PaperAdConfig mPaperAdConfig;
    /**
     * Computed once in onCreate from ExamApplication.shengYuTiShu and attached to every analysis
     * intent as the shengyu extra.
     */
    private int remainQuesiton;
    /**
     * Holder for the ad config response. Each Question* and Paper* field comes from the key of the
     * same name, except that the two times fields are read from QuestionShowTimes and
     * PaperShowTimes.
     */
    class PaperAdConfig
    {
    	String QuestionPicUrl;
    	int QuestionTimes;
    	/**
    	 * Percent threshold that mGetPaperAdConfigHandler and showAd compare against the integer
    	 * score percentage.
    	 */
    	int QuestionShowPercentage;
    	String QuestionTitle;
    	String QuestionButton;
    	int QuestionStatus;
    	
    	String PaperPicUrl;
    	int PaperTimes;
    	int PaperShowPercentage;
    	String PaperTitle;
    	String PaperButton;
    	int PaperStatus;
    }
    private String examSiteName;
    /**
     * Index in ExamApplication.mSubjectDateInfos of the task just finished. It stays 0 when no
     * entry matches mSubjectID.
     */
    private int currentPosition;
    /**
     * Index of the next pending plan task, or -1 when none is found.
     */
    private int nextPosition=-1;
    private boolean hasNext = false;//没有下一个任务可做

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	setTag(7);
    	
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_capacity_report);
        contentStr = getResources().getString(R.string.share_text);
        appStr = getResources().getString(com.umeng.umzid.R.string.app_name);
        mMyDialog = new MyDialog(this, R.style.dialog,true);
        mMyDialog.setTextTip(getString(R.string.tip_report));
        // The order matters here: views must be bound before initView attaches listeners, and
        // before initData writes the button labels and the bubble text.
        findViewById();
        initView();
        initData();
        setHeadLine(8);
        remainQuesiton = Utils.getRemainQuesiton(ExamApplication.shengYuTiShu); 
        // 这些题型做完后标记为刚完成做题
        		if (mExamType == 0 || mExamType == 3 || mExamType == 22 || 
        				mExamType == 17 || mExamType == 18){
        			// Exam types 0, 3, 22, 17 and 18 raise the app-wide isFromZuoTi marker; other
        			// types leave it unchanged.
        			ExamApplication.isFromZuoTi = true;
        		}
        		
        		new RenWuToast().shotToast(this,11);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // reportTime is stamped by openWeixin just before leaving for WeChat, and it is cleared on
        // the first resume after that.
        if(ExamApplication.reportTime!=0){
        	long time = System.currentTimeMillis()-ExamApplication.reportTime;
        	// Being away more than 10 seconds is treated as success. For example, returning 12 000
        	// ms later stores isPaperAddSuccess = true under the subject key, while returning
        	// after 4 000 ms only clears the timer. showAd later reads that flag and skips the
        	// top1 panel.
        	if(time>10*1000){
        		ExamApplication.reportTime = 0;
        		MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue(ExamApplication.subjectParentId+ "isPaperAddSuccess",true);
        	}else {
        		ExamApplication.reportTime = 0;
        	}
        
        }
        // Redraws the three lists on return. Each adapter stays null until the report has loaded,
        // hence the checks.
        if (mPaperAnswerCartAdapter != null)
            mPaperAnswerCartAdapter.notifyDataSetChanged();
        if (mCapacityReportTreeViewAdapter != null)
            mCapacityReportTreeViewAdapter.notifyDataSetChanged();
        if (mCapacityCompareTreeViewAdapter != null)
            mCapacityCompareTreeViewAdapter.notifyDataSetChanged();
    }

    private MyLoadingDialog mMyLoadingDialog;
    private AdView adview;
    private ImageView banner;
    private ColorImageView im_user_result;
    private TextView tx_exam_contain;
    private LinearLayout Linear_list;
    private void findViewById()
    {
    	mScrollView = (ScrollView) findViewById(R.id.scrollView);
    	// Hides the floating ad while the page scrolls down and brings it back on scroll up. This
    	// happens only while the app's animation switch is on, the type isn't 44 and the ad hasn't
    	// been closed.
    	mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				Log.e("=======", "scrollY:" + scrollY + ", oldScrollX:" + oldScrollY);
				if (ExamApplication.AnimeStatus && mExamType != 44) {
					if(isShow){
						// v1 is the scroll delta. Moving from 290 to 300 gives 10, which is above
						// 5, so the ad slides out; moving from 300 to 290 gives -10 and it slides
						// back. isHasAd holds the current state so each direction fires once, and
						// moves within ±5 pixels are ignored.
						int v1 = scrollY - oldScrollY;
						if (v1 > 5 && isHasAd) {
							adview.off();
							isHasAd = false;
						}
						if (v1 < -5 && !isHasAd) {
							adview.in();
							isHasAd = true;
						}
					}
				}
			}
		});
    	adview = (AdView) findViewById(R.id.adview);
    	// Once the user closes the ad, isShow stays false and the scroll listener stops toggling
    	// it.
    	adview.setOnClose(new AdView.Listener1() {
			@Override
			public void onClose() {
				isShow = false;
			}
		});
    	study_plan_qipao = (TextView) findViewById(R.id.study_plan_qipao);
    	banner = (ImageView) findViewById(R.id.banner);
    	banner.setOnClickListener(this);
    	dadui = (TextView) findViewById(R.id.dadui);
       
        circleBarView = (CircleBarView)findViewById(R.id.circle_view);
        mContentRoot = (LinearLayout) getContentView().findViewById(
            R.id.container_root);
        mReprotLL = (RelativeLayout) getContentView().findViewById(
            R.id.papers_report_bg_ll);
        mTitleLayout = (RelativeLayout) getContentView().findViewById(
            R.id.title_layout);

        mMyExapanbleListView = (MyExpanbleListView) getContentView()
            .findViewById(R.id.report_cart_list);

        mTvCapactityTotal = (TextView) getContentView().findViewById(
            R.id.tv_capactity_total);

        mTvCapactityRight = (RunningTextView) getContentView().findViewById(
            R.id.tv_capactity_right);
        mTvCapactityRight.setFormat("0");
        mExamContain = (TextView) getContentView().findViewById(
            R.id.tx_exam_contain);

        mCapacityChange = (TextView) getContentView().findViewById(
            R.id.tx_capacity_change);
        mCheckedDataStatistics = (CheckedTextView) getContentView().findViewById(
            R.id.checked_data_statistics);

        mBtnSolutionWrong = (Button) getContentView().findViewById(
            R.id.btn_solution_wrong);

        mBtnSolutionAll = (Button) getContentView().findViewById(
            R.id.btn_solution_all);

        mCapacityReportList = (MyListView) getContentView().findViewById(
            R.id.capacity_report_exam_content_list);

        mCapacityCompareList = (MyListView) getContentView().findViewById(
            R.id.capacity_report_compare_list);

        mLinCapacityCompare = (LinearLayout) getContentView().findViewById(
            R.id.lin_capacity_compare);
        mContainLin = (LinearLayout) getContentView().findViewById(
            R.id.contain_lin);
        im_user_result = (ColorImageView) findViewById(R.id.im_user_result);
       tx_exam_contain = (TextView) findViewById(R.id.tx_exam_contain);
       Linear_list = (LinearLayout) findViewById(R.id.Linear_list);
       // The title-bar back button goes through the same tourist check as the system back key.
       getbtn_left().setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackTopPressed();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	});
    }

    private void initView()
    {

        // Both buttons are routed to onClick, whose action depends on the exam type.
        mBtnSolutionWrong.setOnClickListener(this);
        mBtnSolutionAll.setOnClickListener(this);
      

    }

    private void initData()
    {
        // Requires the launch intent to carry an extras bundle; every report identifier below
        // comes from it.
        Bundle bundle = getIntent().getExtras();
        mExamType = bundle.getInt("ExamType");
        mExamSiteId = bundle.getString("ExamSiteId");
        mPaperID = bundle.getString("PaperID");
        examSiteName = bundle.getString("examSiteName");
        mSubjectID = bundle.getString("SubjectID");
        mParseMark = bundle.getString("ParseMark");
        mUserExamPaperId = bundle.getString("UserExamPaperId");

        // The user id comes from the logged-in account, not from the extras.
        mUserId = ExamApplication.getAccountInfo().userId;
        mDisplayTitle = bundle.getString("DisplayTitle");
        mIsExercise = bundle.getBoolean("IsExercise");
        mMyBuy = bundle.getBoolean("MyBuy");
                
        
        // Type 44 reports on a study-plan task. This branch marks the current subject finished
        // (State 2), counts the tasks still at State 1 and picks the next one.
        if (mExamType == 44){
        	setTitle("今日任务报告");
        	for(int i=0; i<ExamApplication.mSubjectDateInfos.size();i++){
				if (mSubjectID.equals(""+ExamApplication.mSubjectDateInfos.get(i).SubjectId)){
					ExamApplication.mSubjectDateInfos.get(i).State = 2;
					currentPosition = i;
					break;
				}
			}
        	// Every entry still at State 1 counts as remaining. For example, states [2,1,1] give
        	// count 2 and set hasNext.
        	int count = 0;
        	for(int i=0; i<ExamApplication.mSubjectDateInfos.size();i++){
				if (ExamApplication.mSubjectDateInfos.get(i).State == 1){
					hasNext = true;
					count++;
				}
			}
        	if (hasNext){
        		mBtnSolutionWrong.setText("下一任务");
        // Searches forward from the task after the current one, then wraps to the start. With
        // states [1,2,2] and currentPosition 1, the forward pass finds nothing and the wrap-around
        // pass picks index 0.
        for(int i=currentPosition+1; i<ExamApplication.mSubjectDateInfos.size();i++){
					if (ExamApplication.mSubjectDateInfos.get(i).State == 1){
						nextPosition = i;
						break;
					}
				}
        if (nextPosition == -1){
        	for(int i=0; i<currentPosition;i++){
    			if (ExamApplication.mSubjectDateInfos.get(i).State == 1){
    				nextPosition = i;
    				break;
    			}
    		}
        }
        study_plan_qipao.setText("加油！只剩"+count+"个任务啦！");

		}else{
		mBtnSolutionWrong.setText("返回任务列表");
		study_plan_qipao.setText("太棒啦！今日任务全部完成！");
		}
		study_plan_qipao.setVisibility(View.VISIBLE);
		Animation anim = (Animation) AnimationUtils.loadAnimation(this, R.anim.scale_list1);
		study_plan_qipao.setAnimation(anim);
		// In type 44 the second button opens the wrong-answer analysis; onClick gives it the same
		// path the first button has for other types.
		mBtnSolutionAll.setText("查看错题解析");
        }else{
        	setTitle("练习报告");
        	mBtnSolutionAll.setText("查看全部解析");
        	mBtnSolutionWrong.setText("查看错题解析");
        }
        // The dialog stays up until CaptacityReportHanlder handles Success or Failed.
        mMyDialog.show();
        Utils.executeTask(new CaptacityReportRunnable(mSubjectID, mUserId,
            mUserExamPaperId));

    }

    private void refreshPaperAnswerCart()
    {
        // The answer card is built as one group, under the empty-string key, that holds every
        // PaperAnswerCartInfo from the report.
        List<String> questionHeaderList = new ArrayList<String>();
        questionHeaderList.add("");
        List<PaperAnswerCartInfo> paperAnswerCartInfoList = (List<PaperAnswerCartInfo>)mCapacityMap.get("PaperAnswerCartInfoList");
        Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = new HashMap<String, List<PaperAnswerCartInfo>>();
        paperAnswerCartMap.put("", paperAnswerCartInfoList);
        
        
        
          mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(false,
          questionHeaderList, paperAnswerCartMap, mExamType,this, false,null);
          mMyExapanbleListView.setAdapter(mPaperAnswerCartAdapter);
          // All groups are expanded up front, and the group click listener returns true so that a
          // tap never collapses them.
          int groupCount = mMyExapanbleListView.getCount();
          for (int i = 0; i < groupCount; i++)
          {
              mMyExapanbleListView.expandGroup(i);
          }
    
          mMyExapanbleListView
              .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
              {
                  @Override
                  public boolean onGroupClick(ExpandableListView parent, View v,
                      int groupPosition, long id)
                  {
                	  SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                      return true;
                  }
              });
          mMyExapanbleListView.setSelector(android.R.color.white);
//        相当于停留一个View
        dadui.setFocusable(true);
        dadui.setFocusableInTouchMode(true);
        // ScrollView scrolls a newly focused child into view, so focusing dadui decides where the
        // page rests once the expanded list is laid out.
        dadui.requestFocus();
    }

    private void ToursitRegistDialog()
    {
        // Dialog type 2 with a decline button and a sign-in button. Declining only closes it;
        // sign-in opens the login flow with code 3 if the account is still a tourist.
        new DialogUtils(this, 2,
            "你已经完成一次联系，建议立即注册，你的数据将永久保存。",
            new String[] { "不用了", "登录/注册" }, false, new OnDialogListener(){
				@Override
				public void onLeftButton() {
					super.onLeftButton();
				}
				@Override
				public void onRightButton() {
					super.onRightButton();
                    if (ExamApplication.getAccountInfo().isTourist)
                    {
                        // 去登录
                        IntentUtil.startLoginPreActivity(CapacityReportActivity.this, 3);
                    }
				}
        	
        }).setPostiveTextColor(R.color.new_head_bg);
    }

    @Override
    public void onBackTopPressed()
    {
        // A tourist's first exit is intercepted once. The ReportTourist flag is saved before the
        // register prompt appears, so the next back press leaves normally.
        if ((!MySharedPreferences.getMySharedPreferences(this)
            .getbooleanValue("ReportTourist", false))
            && ExamApplication.getAccountInfo().isTourist)
        {
            MySharedPreferences.getMySharedPreferences(this).setbooleanValue(
                "ReportTourist", true);
            ToursitRegistDialog();
        }
        else
        {
        	// Leaving clears the cached papers before finishing with the slide-out animation.
        	Utils.ClearPapersCache();
        	finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            
        }
    }

    @Override
    public void onBackPressed()
    {
        // Same logic as onBackTopPressed, so the system back key and the title-bar button behave
        // alike.
        if ((!MySharedPreferences.getMySharedPreferences(this)
            .getbooleanValue("ReportTourist", false))
            && ExamApplication.getAccountInfo().isTourist)
        {
            MySharedPreferences.getMySharedPreferences(this).setbooleanValue(
                "ReportTourist", true);
            ToursitRegistDialog();
        }
        else
        {
        	Utils.ClearPapersCache();
        	finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            
            
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.banner:
                MobclickAgent.onEvent(this, "exam_report_TG_click");
                startActivity(new Intent(this, TG2Activity.class));
                break;
            case R.id.btn_solution_wrong:
            	// In type 44 this button moves to the next pending plan task, or goes back through
            	// onBackTopPressed when none remains. For other types it opens the wrong-answer
            	// analysis.
            	if (mExamType == 44){
            		if (hasNext){
            			// Opens the next task's paper with that task's subject, count and plan id,
            			// then finishes so this report is not left on the back stack.
            			Bundle bundle = new Bundle();
            			bundle.putInt("SubjectID", ExamApplication.mSubjectDateInfos.get(nextPosition).SubjectId);
            			bundle.putInt("StudyPlan_Count", ExamApplication.mSubjectDateInfos.get(nextPosition).TotalNum);
            			bundle.putInt("StudyPlan_PlanId", ExamApplication.mSubjectDateInfos.get(nextPosition).PlanId);
            			bundle.putString("DisplayTitle", "今日学习任务");
            			bundle.putInt("ExamType", 44);
            			bundle.putString("ParseMark", "PaperResult");
            			IntentUtil.startDisplayPapersForAcitvity(this, bundle);
            			finish();
            		}else{
            			onBackTopPressed();
            		}
            		
            		
            		
            		
            	}else{
                MobclickAgent.onEvent(this, "V3_btn_solution_wrong");
                List<PaperAnswerCartInfo> listTemp = null;
                // When every answer is right there is nothing to analyse, so a toast replaces
                // navigation. The click is tracked here because the return skips the tracking call
                // at the end of onClick.
                if (mCapacityMap != null
                    && mCapacityMap.get("PaperAnswerCartInfoList") != null)
                {
                    listTemp = (List<PaperAnswerCartInfo>)mCapacityMap.get("PaperAnswerCartInfoList");
                }
                if (listTemp != null && Utils.isAllRight(listTemp))
                {
                    MyToast.show(this, "亲，你全对了，没错题~", Toast.LENGTH_LONG);
                	SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                startDisplayAnalysis(true);
            	}
                break;
            case R.id.btn_solution_all:
            	// Type 44 repeats the wrong-answer path on this button, matching the label
            	// initData gave it.
            	if (mExamType == 44){
            		MobclickAgent.onEvent(this, "V3_btn_solution_wrong");
                    List<PaperAnswerCartInfo> listTemp = null;
                    if (mCapacityMap != null
                        && mCapacityMap.get("PaperAnswerCartInfoList") != null)
                    {
                        listTemp = (List<PaperAnswerCartInfo>)mCapacityMap.get("PaperAnswerCartInfoList");
                    }
                    if (listTemp != null && Utils.isAllRight(listTemp))
                    {
                        MyToast.show(this, "亲，你全对了，没错题~", Toast.LENGTH_LONG);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    startDisplayAnalysis(true);
            	}else{
                MobclickAgent.onEvent(this, "V3_btn_solution_all");
                startDisplayAnalysis(false);
            	}
                break;
             default:
                break;
        }
        // Every branch that doesn't return early reaches this tracking call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void startDisplayAnalysis(boolean isError)
    {
        // Forwards this report's identifiers to DisplayAnalysisActivity. isError is stored under
        // AnalysisAll: the wrong-answer paths pass true and the view-all path passes false.
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);

        bundle.putString("DisplayTitle", mDisplayTitle);
        bundle.putBoolean("AnalysisAll", isError);
        bundle.putBoolean("IsExercise", mIsExercise);
        bundle.putInt("shengyuCount", shengyuCount);
        bundle.putString("examSiteName", examSiteName);
        Intent intent = new Intent(this, DisplayAnalysisActivity.class);
        // The remaining-question count is put on the intent directly, while the rest travels in
        // the bundle.
        intent.putExtra("shengyu", remainQuesiton);
        intent.putExtras(bundle);
        // Started for a result so that a RESULT_OK from analysis also closes this report; see
        // onActivityResult.
        startActivityForResult(intent, RESULT_ASALYSIS);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, is passed back to this activity's caller
        // before finishing, so both screens close together.
        if (resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.animation,
                R.anim.animation_right_out);

        }
        // The result is then offered to the Umeng SSO handler registered for this request code, if
        // there is one.
        UMSsoHandler ssoHandler = UMServiceFactory
            .getUMSocialService("com.umeng.share").getConfig().getSsoHandler(
            requestCode);
        if (ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    protected void refreshView()
    {
        // Runs on the main thread after Success, so mCapacityReportInfo and mCapabilityCompareList
        // are non-null here. The weak-point list can be null only for type 44, and it is replaced
        // by an empty list.
        int tempRightQuestion = mCapacityReportInfo
            .getRightAnswerQuestion();
        int tempTotalquestion = mCapacityReportInfo
            .getTotalQuestions();

        mTvCapactityTotal.setText("共" + mCapacityReportInfo.getTotalQuestions()
            + "题");
        if (mReportExamTreeInfoListFirst == null)
            mReportExamTreeInfoListFirst = new ArrayList<TreeElementReportExamInfo>();
        mCapacityReportTreeViewAdapter = new CapacityReportTreeViewAdapter(this,
            R.layout.adapter_capacity_report_tree_item,
            mReportExamTreeInfoListFirst);
        mCapacityReportList.setAdapter(mCapacityReportTreeViewAdapter);
        mCheckedDataStatistics.setText(mCapacityReportInfo.getCreateDate());
       if(mReportExamTreeInfoListFirst.size() > 0){ //隐藏错题列表标题
    	   tx_exam_contain.setVisibility(View.VISIBLE);
    	   Linear_list.setVisibility(View.VISIBLE);
       }else {
    	   tx_exam_contain.setVisibility(View.GONE);
    	   Linear_list.setVisibility(View.GONE);
       } 
        // The comparison section appears only when the server returned at least one comparison
        // row.
        if (mCapabilityCompareList.size() > 0)
        {
            mLinCapacityCompare.setVisibility(View.VISIBLE);
            mCapacityCompareTreeViewAdapter = new CapacityCompareTreeViewAdapter(this,
                R.layout.adapter_capacity_compare_tree, mCapabilityCompareList);
            mCapacityCompareList.setAdapter(mCapacityCompareTreeViewAdapter);
        }
        else
        {
            mLinCapacityCompare.setVisibility(View.GONE);
        }
		// rate is the share of right answers. progress stays at 1000 for rates up to 0.25 and is
		// floor(rate*1000)+1000 above that, so 8 right of 10 gives 1800 while 2 of 10 stays at
		// 1000. v scales the rate to 0..360, giving 288 for 8 of 10 and 72 for 2 of 10; both
		// values go to the circle view.
		double rate = tempRightQuestion * 1.0 / tempTotalquestion;
        int progress = 1000;
        if (rate >0.25){
        	progress = (int)(Math.floor(rate*1000)+1000);
        }
        mTvCapactityRight.setText("" + mCapacityReportInfo.getRightAnswerQuestion());
        // Types 46 and 47 post the right and answered counts on the EventBus with leading
        // arguments 2 and 1; onDestroy posts arguments 1 and 1 with zero counts for the same
        // types.
        if(mExamType == 46 || mExamType == 47){
            EventBus.getDefault().post(new GWXEventBusMsg(2, 1,examSiteName, mCapacityReportInfo.getRightAnswerQuestion(),mCapacityReportInfo.getAnswerQuestions()));
        }
        int v =  (int)Math.floor(rate*360);
        circleBarView.setProgressNum(v,progress);
    }

    public void startAsynsisPapers(PaperAnswerCartInfo paperAnswerCartInfo)
    {
        // Opens analysis positioned on the one question named by paperAnswerCartInfo.qustionId; no
        // AnalysisAll value is sent.
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("QuestionID", paperAnswerCartInfo.qustionId);

        bundle.putString("DisplayTitle", mDisplayTitle);
        bundle.putBoolean("IsExercise", mIsExercise);
        bundle.putInt("shengyuCount", shengyuCount);
        Intent mIntent = new Intent(this, DisplayAnalysisActivity.class);
        mIntent.putExtra("shengyu", remainQuesiton);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, RESULT_ASALYSIS);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }
    public void startAsynsisPapers(PaperAnswerCartInfo paperAnswerCartInfo,boolean flag)
    {
        // Same as the one-argument form, plus examSiteName and a flag extra fixed at true.
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", mExamType);
        bundle.putString("ExamSiteId", mExamSiteId);
        bundle.putString("PaperID", mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("UserExamPaperId", mUserExamPaperId);
        bundle.putString("ParseMark", mParseMark);
        bundle.putString("QuestionID", paperAnswerCartInfo.qustionId);

        bundle.putString("DisplayTitle", mDisplayTitle);
        bundle.putBoolean("IsExercise", mIsExercise);
        bundle.putString("examSiteName", examSiteName);
        
        bundle.putBoolean("flag", true);
        bundle.putInt("shengyuCount", shengyuCount);
        Intent mIntent = new Intent(this, DisplayAnalysisActivity.class);
        mIntent.putExtra("shengyu", remainQuesiton);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, RESULT_ASALYSIS);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Request code for every analysis launch; onActivityResult checks only the result code.
     */
    private int RESULT_ASALYSIS = 273;

    // 获取能力报告
    class CaptacityReportRunnable implements Runnable
    {
        String SubjectId;
        int UserId;
        String UserExamPaperId;

        /**
         * Holds the subject, user and paper-attempt ids used to build the request URL.
         */
        public CaptacityReportRunnable(String SubjectId, int UserId,
            String UserExamPaperId)
        {
            this.SubjectId = SubjectId;
            this.UserId = UserId;
            this.UserExamPaperId = UserExamPaperId;
        }

        private String getCapactityReportURL(String secureCode)
        {
            String capactityReportURLTemp = "";
                // Types 17, 18 and 19 use the synbook report URL, and type 44 the study-plan URL
                // keyed only by the attempt id. Every other type uses the capacity URL with the
                // secure code appended, which is the only form that uses secureCode.
                if (mExamType == 17 || mExamType == 18
                    || mExamType == 19){
                    capactityReportURLTemp = String.format(
                        getString(R.string.url_synbook_report),
                        SubjectId, "" + UserId, UserExamPaperId);
                }else if(mExamType == 44){
                	capactityReportURLTemp = getString(R.string.url_StudyPlanGetFastReport, UserExamPaperId);
                }else{
                    capactityReportURLTemp = String.format(
                        getString(R.string.url_capcity_report),
                        SubjectId, "" + UserId, UserExamPaperId);
                    capactityReportURLTemp += secureCode;
                }

            return capactityReportURLTemp;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run()
        {
            // 1.1获取安全码
            String secureCode = Utils.buildSecureCode("GetFastReport");
            // 1.2获取能力报告URL
            String capactityReportURL = getCapactityReportURL(secureCode);
            // 1.3获取能力报告
            try
            {
                // Runs on a worker thread via Utils.executeTask and touches no views; the result
                // goes into activity fields that the handler reads after the message arrives.
                HttpDownload httpDownload = new HttpDownload(
                    capactityReportURL);

                CapacityReportParser capacityReportParser = new CapacityReportParser();
                mCapacityMap = capacityReportParser.parser(httpDownload.getContent());
                // Failed is sent for a null parse, a missing report or comparison list, or
                // (outside type 44) a missing weak-point list. Any exception from the download or
                // the parsing does the same.
                if(mCapacityMap == null){
                	CaptacityReportHanlder.sendEmptyMessage(Failed);
                	 return;
                }
                mCapacityReportInfo = (CapacityReportInfo)mCapacityMap.get("CapacityReportInfo");
                mCapabilityCompareList = (List<CapabilityReportCompareInfo>)mCapacityMap.get("capabilityReportList");
                mReportExamTreeInfoListFirst = (List<TreeElementReportExamInfo>)mCapacityMap.get("ReportExamTreeInfoListFirst");

                if (mCapacityReportInfo == null)
                {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                    return;
                }
                if (mCapabilityCompareList == null)
                {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                    return;
                }
                if (mExamType != 44 && mReportExamTreeInfoListFirst == null){
                	 CaptacityReportHanlder.sendEmptyMessage(Failed);
                     return;
                }
                // Success is sent only after every required entry has been copied into the fields,
                // so the main thread sees a complete result.
                CaptacityReportHanlder.sendEmptyMessage(Success);
            }
            catch (Exception e)
            {
                CaptacityReportHanlder.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * What-codes that separate the two outcomes in CaptacityReportHanlder.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;

    @SuppressWarnings("unchecked")
    Handler CaptacityReportHanlder = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case Success:
                	// Types 14 and 19 fetch the remaining error count from different URLs.
                	// shengyuCount is set to 0 first and is replaced by ErrorCount only when the
                	// response has S equal to 1; any exception leaves the 0 in place.
                	if (mExamType == 14){
    					shengyuCount = 0;
    					Utils.executeTask(new Runnable() {
    						@Override
    						public void run() {
    							try {
    								String url = String.format(getString(R.string.url_error_count), mSubjectID,""+mUserId,mExamSiteId);
    								String content = new HttpDownload(url).getContent();
    								JSONObject jsonObject = new JSONObject(content);
    								int isSuccess = jsonObject.getInt("S");
    								if (isSuccess==1){
    									shengyuCount = jsonObject.getInt("ErrorCount");
    								}
    							} catch (Exception e) {
    								e.printStackTrace();
    							}
    						}
    					});
    				}
                	if (mExamType == 19){
    					shengyuCount = 0;
    					Utils.executeTask(new Runnable() {
    						@Override
    						public void run() {
    							try {
    								String url = String.format(getString(R.string.url_errorsync_count), mSubjectID,""+mUserId,mExamSiteId);
    								String content = new HttpDownload(url).getContent();
    								JSONObject jsonObject = new JSONObject(content);
    								int isSuccess = jsonObject.getInt("S");
    								if (isSuccess==1){
    									shengyuCount = jsonObject.getInt("ErrorCount");
    								}
    							} catch (Exception e) {
    								e.printStackTrace();
    							}
    						}
    					});
    				} 
                    // 4.展示列表：成绩报告+答案解说
                    if(!isFinishing() && mMyDialog != null){
                    	// Dismissal is skipped when the activity is already finishing.
                    	mMyDialog.dismiss();
                    }
                    refreshView();
                    refreshPaperAnswerCart();
                    // Starts the ad chain: GetPaperAdConfig, then mGetPaperAdConfigHandler, then
                    // SuperDistributeRunnable, then mSuperHandler and TodayQuestionCountRunnable,
                    // and finally showAd.
                    Utils.executeTask(new GetPaperAdConfig());
               	 	// The banner image request runs only when ExamApplication.hasTongGuanBtn is
               	 	// true.
               	 	if (ExamApplication.hasTongGuanBtn){
               		Utils.executeTask(new GetPaperAdConfigAdImage());
               	 	}

                    break;
                // On failure the dialog closes and a toast appears. The report stays empty and no
                // ad request starts.
                case Failed:
                	if(!isFinishing() && mMyDialog != null){
                    	mMyDialog.dismiss();
                    }
                	MyToast.show(CapacityReportActivity.this
                        , getString(R.string.collect_failed),
                        Toast.LENGTH_LONG);
                    break;
            }
        };
    };




    /**
     * Filled by HeadMasterRunnable on a worker thread and read by mHandler1.
     */
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
    /**
     * Receives HeadMasterRunnable results. Message 2 shows the QR-code dialog as a fallback;
     * message 1 records statistic 14 and builds the add-WeChat dialog from mPaperAdConfig's
     * question title and button.
     */
    private Handler mHandler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 2:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				new HeadMasterQrCodeDialog(CapacityReportActivity.this).show();
				break;
			case 1:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				
				WeChatStatisticsUtils.getInstence().execute(CapacityReportActivity.this, 14,1);
				
				final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
     			
     			AddWeiXinReportDialog dialog = new AddWeiXinReportDialog(CapacityReportActivity.this,mHeadMasterInfo,mPaperAdConfig.QuestionTitle,mPaperAdConfig.QuestionButton,14,new AddWeiXinReportDialog.Listener(){

					@Override
					public void onAddWeiXin() {
						// Tapping the add action runs callback with pop id 14 and this info.
						callback(14,mHeadMasterInfo);
					}
     				
     			});
				break;
			}
		}
    };
    /**
     * Filled by HeadMasterRunnable1. openWeixin reads its weChat field whichever pop id led there.
     */
    private HeadMasterInfo mHeadMasterInfo1 = new HeadMasterInfo();
    /**
     * Receives HeadMasterRunnable1 results: 1 for master 21, 3 for master 27 and 2 for any
     * failure. Cases 1 and 3 rely on hashMap's top1 list being non-empty, which holds because only
     * showAd's top1 branch starts those lookups.
     */
    private Handler mHandler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 2:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// Fallback shown when the master lookup fails or returns no name.
				new HeadMasterQrCodeDialog(CapacityReportActivity.this).show();
				break;
				case 1:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// Master 21 path: logs statistic 16, copies the WeChat id to the clipboard and
				// builds the dialog from the first top1 entry's ToastTitle and ToastButton.
				WeChatStatisticsUtils.getInstence().execute(CapacityReportActivity.this, 16 ,1);
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(mHeadMasterInfo1.weChat);
				AddWeiXinReportDialog dialog = new AddWeiXinReportDialog(CapacityReportActivity.this,mHeadMasterInfo1,
							((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle,((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton
		 				,16,new AddWeiXinReportDialog.Listener(){
		 				
		 				@Override
						public void onAddWeiXin() {
		 				callback(16,mHeadMasterInfo1);
		 				}
			 			});
				break;
				case 3:
					if (mMyDialog != null) {
						mMyDialog.dismiss();
					}
					// Master 27 path: the same steps with statistic 25 and
					// ToastTitle2/ToastButton2 from the first top1 entry.
					WeChatStatisticsUtils.getInstence().execute(CapacityReportActivity.this,25 ,1);
					clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(mHeadMasterInfo1.weChat);
					dialog = new AddWeiXinReportDialog(CapacityReportActivity.this, mHeadMasterInfo1,
								 ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle2,
								 ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton2,
								25,new AddWeiXinReportDialog.Listener(){

						@Override
						public void onAddWeiXin() {
							callback(25,mHeadMasterInfo1);
						}
						
					});
					break;

			}
		}
    };

    private void callback(final int popId, final HeadMasterInfo info) {
        // Shows a loading dialog, then after 1.5 seconds opens WeChat and dismisses the dialog.
        // The Handler is created on the calling main thread, so the delayed run happens there too.
        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
      mMyLoadingDialog.show();
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
          public void run() {
		openWeixin(popId);
              mMyLoadingDialog.dismiss();
          }
      }, 1500);
  }

    private void openWeixin(final int popId){
	 	// Records step 2 for this pop id before checking WeChat, so the statistic is sent even
	 	// when the check below stops the launch.
	 	WeChatStatisticsUtils.getInstence().execute(this, popId, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
    	api.registerApp(Keys.APP_ID);
    	// A support-API level below the fixed threshold stops here with a toast.
    	boolean hasInstalled = api.getWXAppSupportAPI() >= 570425345;
     	if(!hasInstalled){
     		MyToast.show(this ,"检查是否安装微信",Toast.LENGTH_LONG);
     		return;
     	}
	 	// Stamped only after the check passes, so onResume measures time away only when WeChat was
	 	// actually launched.
	 	ExamApplication.reportTime = System.currentTimeMillis();
      	MobclickAgent.onEvent(CapacityReportActivity.this, "V4_open_wexin");
	 	// ReportMeta maps the pop id to its own id before logging.
	 	int id = ReportMeta.resetData(popId);
	    ReportMeta.getInstence().execute(this,id,4,1);
        CommonUtils.startWxMinApp(this,mHeadMasterInfo1.weChat);
	 	
	}
    /**
     * Worker that loads head-master info for masterId and answers mHandler1 with 1 when a usable
     * name came back, otherwise with 2.
     */
    class HeadMasterRunnable implements Runnable{
	    int masterId;

	    public HeadMasterRunnable(int masterId) {
		    this.masterId = masterId;
	    }
	    
		@Override
		public void run() {
			String url = String.format(getString(R.string.url_GetHeadMaster),""+masterId);
			Log.v("HeadMaster","url = "+ url);
			try{
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster","content = "+content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				JSONObject jsonObject = new JSONObject(content);
				if(mHeadMasterInfo != null){
					// A masterName that is empty or the literal text null counts as a failed
					// lookup.
					if ("null".equals(mHeadMasterInfo.masterName) || TextUtils.isEmpty(mHeadMasterInfo.masterName)){
						mHandler1.sendEmptyMessage(2);
						return;
					}
					mHandler1.sendEmptyMessage(1);
				}else{
					mHandler1.sendEmptyMessage(2);
				}
			}catch(Exception e){
				e.printStackTrace();
				mHandler1.sendEmptyMessage(2);
			}
			
		}	
    }

	/**
	 * Only message 1 is acted on; message 2, from a failed or rejected config request, ends the ad
	 * chain.
	 */
	Handler mGetPaperAdConfigHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
			    // content is an integer percentage because the division is done in int before
			    // widening: 7 right of 9 gives 700/9 = 77, not 77.8. A total of 0 leaves it at 0.
			    double content = 0;
                if (mCapacityReportInfo.getTotalQuestions() != 0) {
                    content = mCapacityReportInfo.getRightAnswerQuestion() * 100 / mCapacityReportInfo.getTotalQuestions();
                }
                boolean isPaperSuccess = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getbooleanValue(ExamApplication.subjectParentId+ "isPaperAddSuccess",false);
                Log.e("content","content : "+content);
                // Below the configured percentage, with no recorded WeChat success for the
                // subject, metric 1 is logged; otherwise metric 8. Types 17, 18, 24, 25, 16, 35
                // and 44 log neither, the same set of types that showAd skips.
                if(content < mPaperAdConfig.QuestionShowPercentage && !isPaperSuccess){
                    String date  = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue(ExamApplication.subjectParentId+ "reportConfigDate","0");
                    SimpleDateFormat formats_4 = new SimpleDateFormat("yyyy-MM-dd");
                	long currentMillTime =System.currentTimeMillis();
                	String currentDate = formats_4.format(new Date(currentMillTime));
                	int times = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getIntValue(ExamApplication.subjectParentId+ "paperShowTimes",0);
                    Log.e("content","content : "+currentDate);
                    Log.e("content","content times: "+times);
                	if(mExamType != 17 && mExamType != 18 && mExamType != 24 && mExamType != 25 && mExamType != 16 && mExamType != 35 && mExamType != 44){
                	    ReportMeta.getInstence().execute(CapacityReportActivity.this, 1,1,0);
                	    Utils.executeTask(new StatisticRunnable(CapacityReportActivity.this ,0 , -1 , 7, 18));
                	}
            	}else{
            		if(mExamType != 17 && mExamType != 18 && mExamType != 24 && mExamType != 25 && mExamType != 16 && mExamType != 35 && mExamType != 44){
            	    ReportMeta.getInstence().execute(CapacityReportActivity.this, 8,1,0);
            	    Utils.executeTask(new StatisticRunnable(CapacityReportActivity.this ,0 , -1 , 7, 18));
            	}
            }
            // The distribution config is requested with source 1 for every type, including those
            // that log nothing.
            Utils.executeTask(new SuperDistributeRunnable(CapacityReportActivity.this,1));
		  }
		}
	};
	/**
	 * Distribution config keyed top1, top2 and top3, each value an ArrayList of Ad2Info. It is set
	 * by SuperDistributeRunnable before Super_Success is sent.
	 */
	HashMap<String, Object> hashMap;
	
	/**
	 * Super_Success starts the today-count request and Super_Success1 shows the ad. showAd is
	 * called only here, so hashMap and mTodayFinishedQuestions are always set before it runs.
	 */
	Handler mSuperHandler = new Handler(){
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case Super_Success:
			Utils.executeTask(new TodayQuestionCountRunnable());
			break;
		case Super_Success1:
		    showAd();
		    break;
		}
		}
	};
	/**
	 * Questions finished today, as reported by the server; it is passed to AdView for the top2 and
	 * top3 panels.
	 */
	private int mTodayFinishedQuestions = 0;
	
	/**
	 * When S is not 1 no message is sent, so no ad appears. An exception sends Super_Failed1,
	 * which mSuperHandler has no case for.
	 */
	public class TodayQuestionCountRunnable implements Runnable{
		@Override
		public void run() {
			String mApiUrl = getApplicationContext().getString(R.string.url_TodayQuestionCount);
			
			try {
				HttpDownload httpDownload = new HttpDownload(mApiUrl);
				String content = httpDownload.getContent();
				JSONObject object = new JSONObject(content);
				if (object.optInt("S") == 1) {
					mTodayFinishedQuestions = object.optInt("TodayFinishedQuestions");
					mSuperHandler.sendEmptyMessage(Super_Success1);
				}
			}catch (Exception e) {
				mSuperHandler.sendEmptyMessage(Super_Failed1);
			}
		}
		
	}
	
	/**
	 * Loads the distribution config for source and stores the parsed map in hashMap before
	 * signalling. Any failure sends Super_Failed, which ends the chain.
	 */
	public class SuperDistributeRunnable implements Runnable {
		Context mContext;
		int source;

		public SuperDistributeRunnable(Context context,int source) {
			mContext = context;
			this.source = source;
		}

		@Override
		public void run() {
			String mApiUrl = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, ""+source);
			try {
				HttpDownload httpDownload = new HttpDownload(mApiUrl);
				String content = httpDownload.getContent();
				hashMap = SuperDistributeParse.parse(content);
				mSuperHandler.sendEmptyMessage(Super_Success);
			} catch (Exception e) {
			    mSuperHandler.sendEmptyMessage(Super_Failed);
			}
		}
	} 

    
    /**
     * True while a floating ad is up and not closed by the user; the scroll listener toggles the
     * ad only while this holds.
     */
    private boolean isShow = false;
    /**
     * Fetches the banner image URL into ADImage, then posts 1 when S equals 1 and 2 otherwise,
     * including on exceptions.
     */
    class GetPaperAdConfigAdImage implements Runnable{
        @SuppressWarnings("unused")
 		@Override
     	public void run() {
      		String mApiUrl = getString(R.string.url_GetPaperAdConfigAdImage);
     			
      		try {
     				HttpDownload httpDownload = new HttpDownload(mApiUrl);
     				String content = httpDownload.getContent();
     				JSONObject object = new JSONObject(content);
     				if (object.optInt("S") == 1) {
     					ADImage = object.optString("Data");
     					mAdImageHandler.sendEmptyMessage(1);
     				}else {
     					mAdImageHandler.sendEmptyMessage(2);
     				}
     			}catch (Exception e) {
     				e.printStackTrace();
     				mAdImageHandler.sendEmptyMessage(2);
     			}
     		}
    }
    /**
     * Case 1 with an empty URL hides the banner, just as case 2 does. Otherwise the banner is
     * shown, an exposure event is logged and Glide loads the image.
     */
    private Handler mAdImageHandler = new Handler(){
 		@Override
 		public void handleMessage(Message msg) {
 			super.handleMessage(msg);
     		switch (msg.what) {
     			case 1:
    	        if (TextUtils.isEmpty(ADImage)) {
    	        	banner.setVisibility(View.GONE);
    	        	break;
    	        }
     			MobclickAgent.onEvent(CapacityReportActivity.this ,"exam_report_exposure");
     			banner.setVisibility(View.VISIBLE);
              	RequestOptions option = new RequestOptions()
 				.placeholder(R.drawable.alpha) /* 加载成功之前占位图 */
 				.error(R.drawable.alpha);/* 加载错误之后的错误图 */
 				// Glide loads through the application context, with the alpha drawable as both the
 				// placeholder and the error image.
 				Glide.with(ExamApplication.getInstance()).load(ADImage).apply(option).into(banner);
 				break;
         	case 2:
 				banner.setVisibility(View.GONE);
 				break;
     			}
     		}
    	};
	/**
	 * Requires MsgCode to be present and equal to 1. Only then is a fresh PaperAdConfig built and
	 * message 1 sent, so mPaperAdConfig is non-null whenever message 1 arrives.
	 */
	class GetPaperAdConfig implements Runnable{

		@Override
		public void run() {
			String mApiUrl = getString(R.string.url_GetPaperAdConfig);
			Log.v("HeadMaster","url = "+ mApiUrl);
			try {
				HttpDownload httpDownload = new HttpDownload(mApiUrl);
				String content = httpDownload.getContent();
				Log.v("HeadMaster","content = "+content);
				JSONObject object = new JSONObject(content);
				if (object.has("MsgCode")  && object.optInt("MsgCode") == 1) {
					mPaperAdConfig = new PaperAdConfig();
					mPaperAdConfig.QuestionPicUrl = object.optString("QuestionPicUrl");
					mPaperAdConfig.QuestionTimes = object.optInt("QuestionShowTimes");
					mPaperAdConfig.QuestionShowPercentage = object.optInt("QuestionShowPercentage");
					mPaperAdConfig.QuestionTitle = object.optString("QuestionTitle");
					mPaperAdConfig.QuestionButton = object.optString("QuestionButton");
					mPaperAdConfig.QuestionStatus = object.optInt("QuestionStatus");
					
					mPaperAdConfig.PaperPicUrl = object.optString("PaperPicUrl");
					mPaperAdConfig.PaperTimes = object.optInt("PaperShowTimes");
					mPaperAdConfig.PaperShowPercentage = object.optInt("PaperShowPercentage");
					mPaperAdConfig.PaperTitle = object.optString("PaperTitle");
					mPaperAdConfig.PaperButton = object.optString("PaperButton");
					mPaperAdConfig.PaperStatus = object.optInt("PaperStatus");
					mGetPaperAdConfigHandler.sendEmptyMessage(1);
				}else {
					mGetPaperAdConfigHandler.sendEmptyMessage(2);
				}
			}catch (Exception e) {
				e.printStackTrace();
				mGetPaperAdConfigHandler.sendEmptyMessage(2);
			}
		}
		
	}
	/**
	 * Whether the ad is currently slid in. It is set true whenever showAd, top2 or top3 puts a
	 * panel up, and the scroll listener flips it.
	 */
	private boolean isHasAd = false;

	private String ADImage;
	/**
	 * Picks at most one panel. top1 wins when the subject has no recorded WeChat success, the
	 * panel wasn't dismissed today and top1 has entries; otherwise top2 is tried, then top3.
	 */
	private void showAd(){
		if(mExamType == 17 || mExamType == 18 || mExamType == 24 || mExamType == 25 || mExamType == 16 || mExamType == 35 || mExamType == 44){
			return;
		}
		MobclickAgent.onEvent(this ,"block_data_total_pv");
		double content = 0;
        if (mCapacityReportInfo.getTotalQuestions() != 0) {
            content = mCapacityReportInfo.getRightAnswerQuestion() * 100 / mCapacityReportInfo.getTotalQuestions();
        }
		int realTimes = 1;
		boolean isPaperSuccess = MySharedPreferences.getMySharedPreferences(this).getbooleanValue(ExamApplication.subjectParentId+"isPaperAddSuccess", false);
		// Dates are stored as yyyy-MM-dd, so a stored value equal to today's formatted date means
		// the panel was dismissed today. The empty default never matches a formatted date.
		String mTempDate = MySharedPreferences.getMySharedPreferences(this).getValue("1ad_isClose_or_click"+ExamApplication.subjectParentId,"");
		SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
		Date temp = new Date();
		String tempDate = formats.format(temp);
		boolean isSameDay = mTempDate.equals(tempDate);
		if(!isPaperSuccess && !isSameDay && hashMap.containsKey("top1") && ((ArrayList) hashMap.get("top1")).size()>0){
			isHasAd = true;
			isShow = true;
			MobclickAgent.onEvent(this ,"bk_report_source_pv");
			realTimes = 1;
			// Scores below QuestionShowPercentage attach a listener that looks up master 21 and
			// log metric 1. Other scores use master 27, pass true as the last setAd argument and
			// log metric 8. Either listener shows the loading dialog before the lookup.
			if(content<mPaperAdConfig.QuestionShowPercentage){
				adview.setAd(1, realTimes, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0), content,new AdView.Listener(){
					@Override
					public void addWeixin() {
						mMyDialog.setTextTip("加载中");
						mMyDialog.show();
						Utils.executeTask(new HeadMasterRunnable1(21));
					}
				},false);
				ReportMeta.getInstence().execute(CapacityReportActivity.this, 1,2,1);
			}else{
				adview.setAd(1, realTimes, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0), content,new AdView.Listener(){
					@Override
					public void addWeixin() {
						mMyDialog.setTextTip("加载中");
						mMyDialog.show();
						Utils.executeTask(new HeadMasterRunnable1(27));
					}
				},true);
				ReportMeta.getInstence().execute(CapacityReportActivity.this, 8,2,1);
			}
		}else{
			// 有科目VIP权限的用户不展示ConfigType为4的广告
			if(hashMap.containsKey("top2") && ((ArrayList) hashMap.get("top2")).size()>0){
				// Only the first top2 entry is checked. For a user with subject VIP access, a
				// ConfigType 4 entry sends the choice to top3 instead of top2.
				if (((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 4) {
					if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
						top3();
						return;
					}
				}
				top2();
			}else{
				top3();
			}
		}
	}

	private void top2(){
		// If the top2 panel was dismissed today, top3 is tried instead.
		String mTempDate1 = MySharedPreferences.getMySharedPreferences(CapacityReportActivity.this).getValue("1ad_isClose_or_click_top2"+ExamApplication.subjectParentId,"");
		SimpleDateFormat formats1 = new SimpleDateFormat("yyyy-MM-dd");
		Date temp1 = new Date();
		String tempDate1 = formats1.format(temp1);
		boolean isSameDay1 = mTempDate1.equals(tempDate1);
		if(!isSameDay1){
			//欧哟，压根就没有通关按钮，不显示
			if(((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 11 && !ExamApplication.hasTongGuanBtn){
				return;
			}
			isHasAd = true;
			isShow = true;
			MobclickAgent.onEvent(this ,"block_report_pay_pv");
			// A statistic derived from the ConfigType is sent before the panel appears with
			// today's finished count.
			Utils.executeTask(new StatisticRunnable(this ,StatisticRunnable.setData(((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType), -1, 1, 18));
			adview.setAd(1, ((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType, (Ad2Info) ((ArrayList) hashMap.get("top2")).get(0), mTodayFinishedQuestions,null);
		}else{
			top3();
		}
	}
	@SuppressWarnings("unchecked")
	private void top3(){
		if(hashMap.containsKey("top3") && ((ArrayList) hashMap.get("top3")).size() > 0){
			ArrayList<Ad2Info> infos = (ArrayList<Ad2Info>) hashMap.get("top3");
			Ad2Info info1 = null;
			Ad2Info info2 = null;
			// The last entry of ConfigType 2 becomes info1 and the last of ConfigType 3 becomes
			// info2; entries of any other type are ignored.
			for(int i=0;i<infos.size();i++){
				Ad2Info info3 = infos.get(i);
				if(info3.ConfigType==2){
					info1 = info3;
				}
				if(info3.ConfigType==3){
					info2 = info3;
				}
			}
			String mTempDate2 = MySharedPreferences.getMySharedPreferences(CapacityReportActivity.this).getValue("1ad_isClose_or_click_top3_study"+ExamApplication.subjectParentId,"");
			SimpleDateFormat formats2 = new SimpleDateFormat("yyyy-MM-dd");
			Date temp2 = new Date();
			String tempDate2 = formats2.format(temp2);
			boolean isSameDay2 = mTempDate2.equals(tempDate2);
			
			// Each of the two panels has its own dismissed-today key, compared against today's
			// date in the same way.
			String mTempDate3 = MySharedPreferences.getMySharedPreferences(CapacityReportActivity.this).getValue("1ad_isClose_or_click_top3_daka"+ExamApplication.subjectParentId,"");
			SimpleDateFormat formats3 = new SimpleDateFormat("yyyy-MM-dd");
			Date temp3 = new Date();
			String tempDate3 = formats3.format(temp3);
			boolean isSameDay3 = mTempDate3.equals(tempDate3);
			// pre_show records which panel was shown last when both were eligible, so they
			// alternate: a stored 0 or 2 shows info1 and stores 1, and a stored 1 shows info2 and
			// stores 2.
			int pre_show = MySharedPreferences.getMySharedPreferences(CapacityReportActivity.this).getIntValue("1pre_show"+ ExamApplication.subjectParentId,0);
			if(info1!=null && info2!=null){
				if(!isSameDay2 &&!isSameDay3){
					if(pre_show != 1){
						MobclickAgent.onEvent(CapacityReportActivity.this ,"block_report_plan_pv");
						ReportMeta.getInstence().execute(CapacityReportActivity.this, 1,2,2);
						isHasAd = true;
						isShow = true;
						adview.setAd(1, info1.ConfigType, info1, mTodayFinishedQuestions,null);
						MySharedPreferences.getMySharedPreferences(CapacityReportActivity.this).setIntValue("1pre_show"+ ExamApplication.subjectParentId,1);
					}else{
						MobclickAgent.onEvent(CapacityReportActivity.this ,"block_report_daka_pv");
						ReportMeta.getInstence().execute(CapacityReportActivity.this, 1,2,3);
						isHasAd = true;
						isShow = true;
						adview.setAd(1, info2.ConfigType, info2, mTodayFinishedQuestions,null);
						MySharedPreferences.getMySharedPreferences(CapacityReportActivity.this).setIntValue("1pre_show"+ ExamApplication.subjectParentId,2);
					}
				}else if(!isSameDay2){
					MobclickAgent.onEvent(CapacityReportActivity.this ,"block_report_plan_pv");
					ReportMeta.getInstence().execute(CapacityReportActivity.this, 1,2,2);
					isHasAd = true;
					isShow = true;
					adview.setAd(1, info1.ConfigType, info1, mTodayFinishedQuestions,null);
				}else if(!isSameDay3){
					MobclickAgent.onEvent(CapacityReportActivity.this ,"block_report_daka_pv");
					ReportMeta.getInstence().execute(CapacityReportActivity.this, 1,2,3);
					isHasAd = true;
					isShow = true;
					adview.setAd(1, info2.ConfigType, info2, mTodayFinishedQuestions,null);
				}
			}else if(info1!=null){
				if(!isSameDay2){
					MobclickAgent.onEvent(CapacityReportActivity.this ,"block_report_plan_pv");
					ReportMeta.getInstence().execute(CapacityReportActivity.this, 1,2,2);
					isHasAd = true;
					isShow = true;
					adview.setAd(1, info1.ConfigType, info1, mTodayFinishedQuestions,null);
				}
			}else if(info2!=null){
				MobclickAgent.onEvent(CapacityReportActivity.this ,"block_report_daka_pv");
				ReportMeta.getInstence().execute(CapacityReportActivity.this, 1,2,3);
				isHasAd = true;
				isShow = true;
				adview.setAd(1, info2.ConfigType, info2, mTodayFinishedQuestions,null);
			}
		}
	}

    @Override
    protected void onDestroy()
    {
        // Types 46 and 47 post a final EventBus message with zero counts.
        if(mExamType == 46 || mExamType == 47){
            EventBus.getDefault().post(new GWXEventBusMsg(1, 1, examSiteName, 0, 0));
        }
        // 移除所有未处理的消息
        if (CaptacityReportHanlder != null)
            CaptacityReportHanlder.removeCallbacksAndMessages(null);
        if (mHandler1 != null)
            mHandler1.removeCallbacksAndMessages(null);
        if (mHandler2 != null)
            mHandler2.removeCallbacksAndMessages(null);
        if (mGetPaperAdConfigHandler != null)
            mGetPaperAdConfigHandler.removeCallbacksAndMessages(null);
        if (mSuperHandler != null)
            mSuperHandler.removeCallbacksAndMessages(null);
        if (mAdImageHandler != null)
            mAdImageHandler.removeCallbacksAndMessages(null);
        // super.onDestroy runs last, after the messages already queued on every handler have been
        // dropped.
        super.onDestroy();
    }

    private void onClickShare()
    {
    }
	
	/**
	 * Same lookup as HeadMasterRunnable, but it answers mHandler2: master 21 maps to 1, master 27
	 * to 3 and any other id to 2.
	 */
	class HeadMasterRunnable1 implements Runnable{
		int masterId;

		public HeadMasterRunnable1(int masterId) {
			this.masterId = masterId;
		}
		
		@Override
		public void run() {
			String url = String.format(getString(R.string.url_GetHeadMaster),""+masterId);
			Log.v("HeadMaster","url = "+ url);
			try{
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster","content = "+content);
				mHeadMasterInfo1 = HeadMasterParser.parse(content);
				JSONObject jsonObject = new JSONObject(content);
				
				if(mHeadMasterInfo1 != null){
					// An empty name or the literal text null counts as failure and leads to the
					// QR-code fallback.
					if ("null".equals(mHeadMasterInfo1.masterName) || TextUtils.isEmpty(mHeadMasterInfo1.masterName)){
						mHandler2.sendEmptyMessage(2);
						return;
					}
					if (masterId == 21) {
						mHandler2.sendEmptyMessage(1);
					}else if(masterId == 27){
						mHandler2.sendEmptyMessage(3);
					}else{
						mHandler2.sendEmptyMessage(2);
					}
				}else{
					mHandler2.sendEmptyMessage(2);
				}
			}catch(Exception e){
				e.printStackTrace();
				mHandler2.sendEmptyMessage(2);
			}
		}
	}	
}
