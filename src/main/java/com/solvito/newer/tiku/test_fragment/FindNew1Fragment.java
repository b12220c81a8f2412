/*
 * Builds the discovery screen hosted by FindActivity. It inflates a layout of entry tiles, shows
 * or hides each tile from app-wide flags in ExamApplication, and wires clicks that log analytics
 * events and start other activities. Several network fetches run as background tasks through
 * Utils.executeTask and hand their results back through Handler fields, which update the
 * countdown, result-inquiry, study-plan and head-teacher dialog views. onCreateView must run
 * before onActivityCreated and the refresh methods, because it looks up the views they touch and
 * binds the annotated fields at its end. onResume re-fetches status and score data and redraws the
 * membership banner each time the fragment returns.
 */
package com.solvito.newer.tiku.test_fragment;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoShiTimeInfo;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.DaKaZongRankActivity;
import com.solvito.newer.tiku.test_activity.FindActivity;
import com.solvito.newer.tiku.test_activity.GWTActivity;
import com.solvito.newer.tiku.test_activity.GWXFirstActivity;
import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.newer.tiku.test_activity.JieTiActivity;
import com.solvito.newer.tiku.test_activity.KaoHouActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanRankActivity;
import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.test_activity.ZZCActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoActivity;
import com.solvito.newer.tiku.tools.KaoShiTingXingDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.wanneng.WanNengSearchActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindNew1Fragment extends BaseFragment implements OnClickListener {
	private LinearLayout btn_search, layout_wanwen,layout_result_inquiry,layout_gufen;
	private RelativeLayout jieti_layout,layout_wanwen1,layout_gufen1,yaoqing_layout;
	private ImageView jieti_new_icon;
	private Button btn_community;
	private Button btn_app_extension;
	private FrameLayout find_vip_top_btn;
	private TextView find_vip_top_title,find_vip_top_info,find_vip_top_btn_tv,find_vip_top_text1,find_vip_top_text2,find_vip_top_text3,find_vip_top_text4;
	private RelativeLayout find_vip_top_layout;
	private ImageView find_vip_top_img1,find_vip_top_img2,find_vip_top_img3,find_vip_top_img4;
	private TextView find_meihao_btn;
	@BindView(R.id.countdown_layout)
	RelativeLayout countdown_layout;
	private LinearLayout panel4_layout,panel3_layout;
	private RelativeLayout kaoba_layout,zzc_layout,gwx_layout,gwt_layout;
	private TextView zzc_tv;
	private View  panel3_line1,panel3_line2;
	private LinearLayout daka_rank,study_rank;
	private LayoutInflater inflater;
	/**
	 * Last outcome of the status fetch. statusHandler writes it and refreshWanWen reads it to
	 * decide whether study_rank may be hidden; it starts true, so before the first reply
	 * refreshWanWen behaves as after a success.
	 */
	private boolean IsResultVisible = true;
	@BindView(R.id.daka_study_layout)
	LinearLayout mDakaStudyLayout;
	@BindView(R.id.rate_layout)
	LinearLayout mRateLayout;
	@BindView(R.id.study_plan_big_layout)
	RelativeLayout mStudyPlanBigLayout;
	@BindView(R.id.top_open_start_plan)
	LinearLayout mTopOpenStartPlan;
	@BindView(R.id.top_big_rate_layout)
	LinearLayout mTopBigRateLayout;
	@BindView(R.id.top_big_study_days_layout)
	LinearLayout mTopBigStudyDaysLayout;
	@BindView(R.id.top_big_open_start_plan)
	TextView mTopBigOpenStartPlan;
	/**
	 * Written by GetUserPlanRunnable on a worker thread just before it posts message 1, then read
	 * by mPlanHandler when it builds the rank intent.
	 */
	private int PlanId;
	private int StudyDays;
	private int TotalDays;
	private double RightRate;
	@BindView(R.id.top_StudyDays)
	TextView mTopStudyDays;
	@BindView(R.id.jianchi)
	LinearLayout mJianChi;
	@BindView(R.id.top_rate)
	TextView mTopRate;
	@BindView(R.id.study_text1)
	TextView study_text1;
	@BindView(R.id.daka_jiaru)
	ImageView daka_jiaru;
	@BindView(R.id.daka_danwei1)
	TextView daka_danwei1;
	@BindView(R.id.daka_danwei2)
	TextView daka_danwei2;
	@BindView(R.id.daka_text1)
	TextView daka_text1;
	@BindView(R.id.total_daka_num)
	TextView mTotalDakaNum;
	@BindView(R.id.daka_text2)
	TextView daka_text2;
	@BindView(R.id.today_daka_num)
	TextView mTodayDakaNum;
	@BindView(R.id.lingjiang)
	ImageView lingjiang;
	@BindView(R.id.study_text2)
	TextView study_text2;
	@BindView(R.id.study_danwei1)
	TextView study_danwei1;
	@BindView(R.id.study_danwei2)
	TextView study_danwei2;
	@BindView(R.id.study_jiaru)
	ImageView study_jiaru;
	@BindView(R.id.top_big_study_days)
	TextView mTopBigStudyDays;
	@BindView(R.id.study_big_danwei1)
	TextView study_big_danwei1;
	@BindView(R.id.top_big_rate)
	TextView mTopBigRate;
	@BindView(R.id.study_big_danwei2)
	TextView study_big_danwei2;
	@BindView(R.id.study_big_text1)
	TextView study_big_text1;
	@BindView(R.id.study_big_text2)
	TextView study_big_text2;
	@BindView(R.id.nazheng)
	ImageView nazheng;
	@BindView(R.id.not_finish_img)
	ImageView not_finish_img;
	@BindView(R.id.djs1)
	TextView djs1;
	@BindView(R.id.djs2)
	TextView djs2;
	@BindView(R.id.djs3)
	TextView djs3;
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Filled by GetUserCheckScoreInfoRunnable before it posts User_SUCCESS; mUserCheckScoreHandler
	 * and setDakaStudyLayout read it, so they must only run after a successful fetch.
	 */
	private StudyInfo mStudyInfo;
	/**
	 * Created with the no-argument constructor, so it delivers messages on the looper of the
	 * thread that constructs the fragment. status_SUCCESS shows the result-inquiry tile and hides
	 * study_rank only when the AI tile is present; status_FAILED hides the tile and always shows
	 * study_rank.
	 */
	Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case status_SUCCESS:
				IsResultVisible = true;
				layout_result_inquiry.setVisibility(View.VISIBLE);
				if(ExamApplication.isHasWanWen){
					study_rank.setVisibility(View.GONE);
				}else{
					study_rank.setVisibility(View.VISIBLE);
				}
				break;
			case status_FAILED:
				IsResultVisible = false;
				layout_result_inquiry.setVisibility(View.GONE);
				study_rank.setVisibility(View.VISIBLE);
				break;
			}

		}
	};

	private MyLoadingDialog mMyLoadingDialog;
	@BindView(R.id.daojishi_logo)
	ImageView daojishi_logo;
	private MyDialog mMyDialog;
	/**
	 * Exam date data. GetExamDateConfig replaces it on each fetch, setCountDownLayout overwrites
	 * it with the instance passed in, and the countdown click listener and the reminder dialogs
	 * read it.
	 */
	private KaoShiTimeInfo mKaoShiTimeInfo;
	/**
	 * Host activity cast to FindActivity in onActivityCreated; the cast throws ClassCastException
	 * if the fragment sits in any other activity.
	 */
	private Activity mainActity;
	private View mainView;
	/**
	 * What-codes for mUserCheckScoreHandler. They share values with the status codes below, which
	 * does not clash because each set is posted to a different Handler.
	 */
	private static final int User_SUCCESS = 1;
	private static final int User_FAILED = 2;

	private static final int status_SUCCESS = 1;
	private static final int status_FAILED = 2;
	
	/**
	 * What-codes for mSuperHandler, posted by HeadMasterRunnable.
	 */
	private static final int Super_Success1 = 3;
	private static final int Super_Failed1 = 4;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActity = (FindActivity) getActivity();
		mMyDialog = new MyDialog(getActivity(), R.style.dialog);

		initLuckyShow();
		refreshDakaView(mainActity);

		refreshKaoHou();
		refreshJieTi();
		refreshKaoBa();
		Utils.executeTask(new GetExamDateConfig());
		MobclickAgent.onEvent(getActivity(), "faxian_exposure");
	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
	}
	
	/**
	 * Chooses between the compact daka panel and the large study-plan panel from
	 * FindActivity.dakaInfo. The isAdded check lets FindActivity call this before or after
	 * attachment without touching views.
	 */
	public void refreshDakaView(Activity activity){
		if((activity instanceof FindActivity) && isAdded()){
			FindActivity findAct = (FindActivity)activity;
			// A null dakaInfo or a TotalJoin of 0 shows only the large panel. Otherwise a joined
			// user sees consecutive and total days with the reward icon. A user who has not joined
			// sees participant counts with the join icon; for example, TotalJoin 1200 and
			// TodayJoin 35 show as 1200 and 35 with the 人 unit.
			if(findAct.dakaInfo!=null && findAct.dakaInfo.TotalJoin!=0){
				mStudyPlanBigLayout.setVisibility(View.GONE);
				mDakaStudyLayout.setVisibility(View.VISIBLE);
				if(findAct.dakaInfo.IsJoin){
					mTotalDakaNum.setText(""+findAct.dakaInfo.ContinuesDays);
					mTodayDakaNum.setText(""+findAct.dakaInfo.TotalDays);
					
					daka_text1.setText("连续打卡");
					daka_text2.setText("已打卡");
					
					lingjiang.setVisibility(View.VISIBLE);
					daka_jiaru.setVisibility(View.GONE);
					daka_danwei1.setText("天");
					daka_danwei2.setText("天");
					
				}else{
					mTotalDakaNum.setText(""+findAct.dakaInfo.TotalJoin);
					mTodayDakaNum.setText(""+findAct.dakaInfo.TodayJoin);
					
					daka_text1.setText("参与人数");
					daka_text2.setText("今日加入");
					
					lingjiang.setVisibility(View.GONE);
					daka_jiaru.setVisibility(View.VISIBLE);
					daka_danwei1.setText("人");
					daka_danwei2.setText("人");
				}
			}else{
				mStudyPlanBigLayout.setVisibility(View.VISIBLE);
				mDakaStudyLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters fall back to defaults
		// instead of coming from the container.
		mainView = inflater.inflate(R.layout.new_fragment_find, null);
		this.inflater = inflater;
		btn_search = (LinearLayout) mainView.findViewById(R.id.btn_search);
		btn_community = (Button) mainView.findViewById(R.id.btn_community);
		find_vip_top_layout = (RelativeLayout) mainView.findViewById(R.id.find_vip_top_layout);
		find_vip_top_title = (TextView) mainView.findViewById(R.id.find_vip_top_title);
		find_vip_top_info = (TextView) mainView.findViewById(R.id.find_vip_top_info);
		find_vip_top_btn = (FrameLayout) mainView.findViewById(R.id.find_vip_top_btn);
		find_vip_top_btn_tv = (TextView) mainView.findViewById(R.id.find_vip_top_btn_tv);
		find_vip_top_img1 = (ImageView) mainView.findViewById(R.id.find_vip_top_img1);
		find_vip_top_img2 = (ImageView) mainView.findViewById(R.id.find_vip_top_img2);
		find_vip_top_img3 = (ImageView) mainView.findViewById(R.id.find_vip_top_img3);
		find_vip_top_img4 = (ImageView) mainView.findViewById(R.id.find_vip_top_img4);
		find_vip_top_text1 = (TextView) mainView.findViewById(R.id.find_vip_top_text1);
		find_vip_top_text2 = (TextView) mainView.findViewById(R.id.find_vip_top_text2);
		find_vip_top_text3 = (TextView) mainView.findViewById(R.id.find_vip_top_text3);
		find_vip_top_text4 = (TextView) mainView.findViewById(R.id.find_vip_top_text4);

		layout_wanwen = (LinearLayout) mainView.findViewById(R.id.layout_wanwen);
		layout_wanwen1 = (RelativeLayout) mainView.findViewById(R.id.layout_wanwen1);
		jieti_layout = (RelativeLayout) mainView.findViewById(R.id.jieti_layout);
		jieti_new_icon = (ImageView) mainView.findViewById(R.id.jieti_new_icon);
		layout_gufen1 = (RelativeLayout) mainView.findViewById(R.id.layout_gufen1);
		layout_gufen = (LinearLayout) mainView.findViewById(R.id.layout_gufen);
		daka_rank = (LinearLayout) mainView.findViewById(R.id.daka_rank);
		study_rank = (LinearLayout) mainView.findViewById(R.id.study_rank);
		yaoqing_layout = (RelativeLayout) mainView.findViewById(R.id.yaoqing_layout);
		// Inline listener; this tile is not routed through onClick(View).
		yaoqing_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),JSVipActivity.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		panel3_line1 = mainView.findViewById(R.id.panel3_line1);
		panel3_line2 = mainView.findViewById(R.id.panel3_line2);
		find_meihao_btn = (TextView) mainView.findViewById(R.id.find_meihao_btn);
		panel4_layout = (LinearLayout) mainView.findViewById(R.id.panel4_layout);
		kaoba_layout = (RelativeLayout) mainView.findViewById(R.id.kaoba_layout);
		zzc_layout = (RelativeLayout) mainView.findViewById(R.id.zzc_layout);
		zzc_tv = (TextView) mainView.findViewById(R.id.zzc_tv);
			// The label depends on the build's package name or on subjectParentId 549. refreshZZC
			// and refreshKaobaZZC repeat the same choice.
			if ("zikao".equals(VersionConfig.packageName) || ExamApplication.subjectParentId == 549) {
				zzc_tv.setText("套卷密训");
			}else{
				zzc_tv.setText("周周测");
			}
		zzc_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "tab_faxian_zhouce_click");
					Intent it = new Intent(getActivity(), ZZCActivity.class);
					startActivity(it);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// Called at this point because the views it uses (panel4_layout, kaoba_layout, zzc_layout,
		// panel3_line2, zzc_tv) are already looked up above.
		refreshKaobaZZC();
		panel3_layout = (LinearLayout) mainView.findViewById(R.id.panel3_layout);
		gwx_layout = (RelativeLayout) mainView.findViewById(R.id.gwx_layout);
		gwx_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mainActity, "tab_faxian_genxue_click");
				startActivity(new Intent(getActivity(), GWXFirstActivity.class));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		gwt_layout = (RelativeLayout) mainView.findViewById(R.id.gwt_layout);
		gwt_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mainActity, "faxian_genwotexun_click");
				startActivity(new Intent(getActivity(), GWTActivity.class));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Runs after panel3_layout, gwx_layout and gwt_layout are assigned; before that, its null
		// check on panel3_layout would make it skip all work.
		refreshGWTGWT();
		btn_app_extension = (Button) mainView.findViewById(R.id.btn_app_extension);
		
		// These views send their clicks to onClick(View) below, which switches on the view id.
		btn_search.setOnClickListener(this);
		btn_community.setOnClickListener(this);
		btn_app_extension.setOnClickListener(this);

		layout_result_inquiry=(LinearLayout) mainView.findViewById(R.id.layout_result_inquiry);
		layout_result_inquiry.setOnClickListener(this);
		
		layout_wanwen.setOnClickListener(this);
		jieti_layout.setOnClickListener(this);
		layout_gufen.setOnClickListener(this);
		daka_rank.setOnClickListener(this);
		study_rank.setOnClickListener(this);
		// Must follow the btn_app_extension lookup, because it may hide that button.
		disallowAppExtensionMarkets();
		// Binding last means the @BindView fields and @OnClick methods are not yet available to
		// the code above in this method.
		ButterKnife.bind(this, mainView);
		return mainView;
	}

	//推广按钮在 Vivo、near、Oppo 渠道不显示
	private void disallowAppExtensionMarkets() {
		// Reads the UMENG_CHANNEL meta-data value and compares it with each listed name, ignoring
		// case; a missing value leaves the button as inflated.
		String channelName = Utils.getMetaValue(getContext(), "UMENG_CHANNEL");
		String[] markets = {"Vivo", "near", "Oppo"};
		if (channelName != null) {
			for (int i = 0; i < markets.length; i++) {
				if (channelName.equalsIgnoreCase(markets[i])) {
					btn_app_extension.setVisibility(View.GONE);
				}
			}
		}
	}


	/**
	 * Starts DaKaActivity when the join icon on the daka panel is tapped, then logs the event.
	 */
	@OnClick(R.id.daka_jiaru)
	public void dakaMiniProgram(){
		startActivity(new Intent(getActivity(), DaKaActivity.class));
		MobclickAgent.onEvent(mainActity, "daka_app_faxian");
	}
	
	/**
	 * Started through the host activity's startActivityForResult, so the result with request code
	 * 1110 goes to the activity's onActivityResult, not to this fragment's.
	 */
	@OnClick(R.id.top_open_start_plan)
	void openStudyActivity(){
		MobclickAgent.onEvent(getActivity(), "plan-find-top");
		Intent intent = new Intent(getActivity(),
				StudyPlanActivity.class);
		getActivity()
		.startActivityForResult(intent, 1110);
	}
	/**
	 * Same action as openStudyActivity, bound to the text button in the large study-plan panel.
	 */
	@OnClick(R.id.top_big_open_start_plan)
	void openStudyActivity1(){
		MobclickAgent.onEvent(getActivity(), "plan-find-top");
		Intent intent = new Intent(getActivity(),
				StudyPlanActivity.class);
		getActivity()
		.startActivityForResult(intent, 1110);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(ExamApplication.isHasWanWen){
			layout_wanwen1.setVisibility(View.VISIBLE);
		}else{
			layout_wanwen1.setVisibility(View.GONE);
		}
		Utils.executeTask(new StatusConfigRunnable());
		Utils.executeTask(new GetUserCheckScoreInfoRunnable());
		ExamApplication.isMingTianAvilible = Utils.isAvilible(getActivity(), "com.betterfuture.app.account");
		if(ExamApplication.isMingTianAvilible){
			// When the package is installed, the button opens it directly.
			find_meihao_btn.setText("打开");
			find_meihao_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "tab_faxian_app_click");
					Utils.openPackage(getActivity(), "com.betterfuture.app.account");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}else{
			// When it is not installed, the button sends a market link to one specific store
			// activity if Utils.isMobile_spExist reports it; a failed start, such as a missing
			// activity, is caught and printed. Otherwise the button shows a toast for 1000 ms.
			find_meihao_btn.setText("下载");
			find_meihao_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "tab_faxian_app_click");
					if (Utils.isMobile_spExist(getActivity())) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse("market://details?id=" + "com.betterfuture.app.account");
						try {
							intent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity");
							intent.setData(content_url);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showToast(getActivity(), "请安装应用宝", 1000);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		// Redrawn on every resume, so a purchase or an expiry made on another screen shows up
		// here.
		refreshVipView();
	}

	/**
	 * 加载功能配置：先读缓存，再联网更新
	 */
	private void initLuckyShow() {
		// The cached config is keyed per subject, so changing subjectParentId reads a different
		// entry; an absent entry returns the given default and parsing is skipped.
		String guaguaContent = MySharedPreferences.getMySharedPreferences(mainActity).getValue("guagua_"+ExamApplication.subjectParentId, "");
		if (!"".equals(guaguaContent)) {
			try {
				parserGuaGua(guaguaContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The network fetch runs off the UI thread. parserGuaGua runs before the cache write, so
		// content that fails to parse throws, skips setValue and never replaces the cached copy.
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					HttpDownload http = new HttpDownload(getLuckyShowURL());
					String content = http.getContent();
					
					parserGuaGua(content);
					MySharedPreferences.getMySharedPreferences(mainActity).setValue("guagua_"+ExamApplication.subjectParentId, content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private String getLuckyShowURL() {
				return getString(R.string.url_lucky_funcs);
			}
		});

	}

	/**
	 * Parses the function config and drives the community button from it. Malformed JSON, or a
	 * MsgCode of 1 without a Funcs array, throws to the caller before any visibility change is
	 * posted.
	 */
	protected void parserGuaGua(String content) throws Exception {
		System.out.println("shequ:" + content);
		boolean hasShequ = false;
		JSONObject jsonObject = new JSONObject(content);
		// Only MsgCode 1 is scanned. Every Funcs entry with FuncType 200 posts a runnable that
		// shows the button and tags it with FuncHref; those runnables run in order, so with
		// several matches the last href wins.
		if (jsonObject.optInt("MsgCode") == 1) {
			JSONArray jsonArray = jsonObject.getJSONArray("Funcs");
			for (int i = 0; i < jsonArray.length(); i++) {
				final JSONObject jsonFuncs = jsonArray.getJSONObject(i);
				if (jsonFuncs.optInt("FuncType") == 200) {
					mainActity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn_community.setVisibility(View.VISIBLE);
							btn_community.setTag(jsonFuncs.optString("FuncHref"));
						}
					});
					hasShequ = true;
				}
			}
		}
		// This hide is also posted through runOnUiThread, since it may be called from the worker
		// thread.
		if (!hasShequ) {
			mainActity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					btn_community.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// The search, community and extension cases pass their launch to TouristManager.onClick as
		// a ClickListener instead of starting it directly; the other cases start their screen at
		// once. The Sensors tracking call at the end runs for every click.
		switch (v.getId()) {
		case R.id.btn_search:
			TouristManager.onClick(getActivity(), 3, 0, true,
					"登录/注册后即可搜索题目。", new ClickListener() {

						@Override
						public void onClick() {
							MobclickAgent.onEvent(getActivity(), "V3_TopicSearch");
							startActivity(new Intent(mainActity, WanNengSearchActivity.class));
						}
					}, -1);
			break;
		case R.id.btn_community:// 微社区
			TouristManager.onClick(getActivity(), 3, 0, false,
					new ClickListener() {

						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity, "V3_XYWeiSheQu");
							Bundle bundle = new Bundle();
							// The community URL is read from the button tag that parserGuaGua set.
							bundle.putString("SheQuURL", (String) btn_community.getTag());
							Intent intent = new Intent(mainActity,
									MicrocommunityActivity.class);
							intent.putExtras(bundle);
							mainActity.startActivity(intent);
							mainActity.overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation);
						}
					}, -1);

			break;
		case R.id.btn_app_extension:
			TouristManager.onClick(getActivity(), 3, 0, false,
					new ClickListener() {

						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity, "V3_btn_app_extension");
							Intent intent = new Intent(mainActity, AppRecommmedActivity.class);
							startActivity(intent);
						}
					}, -1);
			break;
		
		case R.id.layout_result_inquiry:
			MobclickAgent.onEvent(getActivity(), "score_query_entry");
			ScoreInquireActivity.show(getActivity());

			break;
		case R.id.jieti_layout:
			// Hides the new badge at once and records the click in preferences, so refreshJieTi
			// keeps the badge hidden later.
			jieti_new_icon.setVisibility(View.GONE);
			MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("is_jieti_find_click", true);
			startActivity(new Intent(getActivity(), JieTiActivity.class));
			break;
		case R.id.daka_rank:
			MobclickAgent.onEvent(getActivity(), "tab_faxian_daka_paihang_click");
			startActivity(new Intent(getActivity(), DaKaZongRankActivity.class));
			break;
		case R.id.study_rank:
			MobclickAgent.onEvent(getActivity(), "tab_faxian_jihua_paihang_click");
			// Disabling the tile until mPlanHandler re-enables it stops repeated taps from
			// queueing several plan fetches and opening several rank screens.
			Utils.executeTask(new GetUserPlanRunnable());
			study_rank.setClickable(false);
			break;
		case R.id.layout_gufen:
			startActivity(new Intent(getActivity(), KaoHouActivity.class));
			break;
		case R.id.layout_wanwen:
			MobclickAgent.onEvent(getActivity(), "faxian_AIwanwen_click");
			startActivity(new Intent(getActivity(),WanWenActivity.class));
			break;
		case R.id.btn_get_wx_study_info:
			MobclickAgent.onEvent(getActivity(), "kaodian_faxian");
			startActivity(new Intent(getActivity(), ZiLiaoActivity.class));
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Only re-reads the function config; each other tile is refreshed by its own method.
	 */
	public void refresh() {
		if(!isAdded()){
			return;
		}
		initLuckyShow();
	}

	/**
	 * Hides the banner when there is no privilege object or no subject config. Otherwise remaining
	 * days below 0 take priority over the level; then levels 0 or below, 1 or 2, 4, and 8 each set
	 * the icons, title, info text and button. Any other level only makes the banner visible and
	 * leaves its texts unchanged.
	 */
	public void refreshVipView() {
		if(!isAdded()){
			return;
		}
		if(ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
			find_vip_top_layout.setVisibility(View.VISIBLE);
			int expirydate = ExamApplication.VipPrivilege.getRemainDays();
			if(expirydate<0){//过期--》购买
				find_vip_top_img1.setImageResource(R.drawable.find_vip_shipin_icon);
				find_vip_top_text1.setText("视频讲解");
				find_vip_top_img2.setImageResource(R.drawable.find_vip_daka_icon);
				find_vip_top_text2.setText("精品打卡");
				find_vip_top_img3.setImageResource(R.drawable.find_vip_tg_icon);
				find_vip_top_text3.setText("通关必刷");

				find_vip_top_img4.setImageResource(R.drawable.find_vip_chapter_icon);
				find_vip_top_text4.setText("章节课");
				find_vip_top_title.setText("超级会员");

				List<VipNewInfo> vipLevelConfig = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
				// Default privilege count, used when no config has level id 4. For example, a
				// level-4 config with 20 privileges makes the info read 20+会员特权服务.
				int levelNum = 17;
				for (int i = 0; i < vipLevelConfig.size(); i++) {
					if (vipLevelConfig.get(i).getLevelId() == 4) {
						levelNum = vipLevelConfig.get(i).getPris().size();
						break;
					}
				}

				find_vip_top_info.setText(levelNum+"+会员特权服务");
				find_vip_top_btn_tv.setText("立即开通");
				find_vip_top_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), MemberActivityNew.class);
						// Every branch passes the same extras, except level 8, which passes
						// currentPosition 8 instead of 4.
						intent.putExtra("source", 37);
				        intent.putExtra("currentPosition", 4);

						startActivity(intent);
						MobclickAgent.onEvent(getActivity(), "tab_faxian_huiyuan_click");
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}else {
				// Reached only when remaining days are 0 or more, so an expired paid user always
				// gets the purchase variant above, whatever the level.
				if(ExamApplication.VipPrivilege.getUserVipLevel() <= 0) {//免费--》开通
					find_vip_top_img1.setImageResource(R.drawable.find_vip_shipin_icon);
					find_vip_top_text1.setText("视频讲解");
					find_vip_top_img2.setImageResource(R.drawable.find_vip_daka_icon);
					find_vip_top_text2.setText("精品打卡");
					find_vip_top_img3.setImageResource(R.drawable.find_vip_tg_icon);
					find_vip_top_text3.setText("通关必刷");

					find_vip_top_img4.setImageResource(R.drawable.find_vip_chapter_icon);
					find_vip_top_text4.setText("章节课");
					find_vip_top_title.setText("超级会员");

					List<VipNewInfo> vipLevelConfig = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
					int levelNum = 17;
					for (int i = 0; i < vipLevelConfig.size(); i++) {
						if (vipLevelConfig.get(i).getLevelId() == 4) {
							levelNum = vipLevelConfig.get(i).getPris().size();
							break;
						}
					}
					find_vip_top_info.setText(levelNum+"+会员特权服务");
					find_vip_top_btn_tv.setText("立即开通");
					find_vip_top_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("source", 37);
							intent.putExtra("currentPosition", 4);

							startActivity(intent);
							MobclickAgent.onEvent(getActivity(), "tab_faxian_huiyuan_click");
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 1 || ExamApplication.VipPrivilege.getUserVipLevel() == 2) {//普通高级会员--》升级
					find_vip_top_img1.setImageResource(R.drawable.find_vip_shipin_icon);
					find_vip_top_text1.setText("视频讲解");
					find_vip_top_img2.setImageResource(R.drawable.find_vip_daka_icon);
					find_vip_top_text2.setText("精品打卡");
					find_vip_top_img3.setImageResource(R.drawable.find_vip_tg_icon);
					find_vip_top_text3.setText("通关必刷");

					find_vip_top_img4.setImageResource(R.drawable.find_vip_chapter_icon);
					find_vip_top_text4.setText("章节课");
					find_vip_top_title.setText("超级会员");

					List<VipNewInfo> vipLevelConfig = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
					int levelNum = 17;
					for (int i = 0; i < vipLevelConfig.size(); i++) {
						if (vipLevelConfig.get(i).getLevelId() == 4) {
							levelNum = vipLevelConfig.get(i).getPris().size();
							break;
						}
					}

					find_vip_top_info.setText(levelNum+"+会员特权服务");
					find_vip_top_btn_tv.setText("立即升级");
					find_vip_top_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("source", 37);
							intent.putExtra("currentPosition", 4);

							startActivity(intent);
							MobclickAgent.onEvent(getActivity(), "tab_faxian_huiyuan_click");
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 4){//超级会员--》续费
					find_vip_top_img1.setImageResource(R.drawable.find_vip_shipin_icon);
					find_vip_top_text1.setText("视频讲解");
					find_vip_top_img2.setImageResource(R.drawable.find_vip_daka_icon);
					find_vip_top_text2.setText("精品打卡");
					find_vip_top_img3.setImageResource(R.drawable.find_vip_tg_icon);
					find_vip_top_text3.setText("通关必刷");

					find_vip_top_img4.setImageResource(R.drawable.find_vip_chapter_icon);
					find_vip_top_text4.setText("章节课");
					find_vip_top_title.setText("超级会员");

					// Parses the server timestamp with the yyyy-MM-dd'T'HH:mm:ss pattern and
					// reformats it as yyyy.MM.dd. A ParseException leaves time empty, and the info
					// text is then cleared instead of showing a partial date.
					String expireTime = ExamApplication.VipPrivilege.getExpireTime();
					SimpleDateFormat viptime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					SimpleDateFormat noyeartime = new SimpleDateFormat("yyyy.MM.dd");
					String time = "";
					try {
						Date date = viptime.parse(expireTime);
						time = noyeartime.format(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(time)) {
						find_vip_top_info.setText("");
					}else{
						find_vip_top_info.setText(time+"到期");
					}
					find_vip_top_btn_tv.setText("立即续费");
					find_vip_top_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("source", 37);
							intent.putExtra("currentPosition", 4);

							startActivity(intent);
							MobclickAgent.onEvent(getActivity(), "tab_faxian_huiyuan_click");
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}else if(ExamApplication.VipPrivilege.getUserVipLevel() == 8){//万能会员
					find_vip_top_img1.setImageResource(R.drawable.find_vip_shipin_icon);
					find_vip_top_text1.setText("视频讲解");
					find_vip_top_img2.setImageResource(R.drawable.find_vip_chapter_icon);
					find_vip_top_text2.setText("章节课");
					find_vip_top_img3.setImageResource(R.drawable.find_vip_tg_icon);
					find_vip_top_text3.setText("通关必刷");

					find_vip_top_img4.setImageResource(R.drawable.find_vip_live_icon);
					find_vip_top_text4.setText("直播系统班");
					find_vip_top_title.setText("万能会员");

					String expireTime = ExamApplication.VipPrivilege.getExpireTime();
					SimpleDateFormat viptime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					SimpleDateFormat noyeartime = new SimpleDateFormat("yyyy.MM.dd");
					String time = "";
					try {
						Date date = viptime.parse(expireTime);
						time = noyeartime.format(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(time)) {
						find_vip_top_info.setText("");
					}else{
						find_vip_top_info.setText(time+"到期");
					}

					find_vip_top_btn_tv.setText("立即续费");
					find_vip_top_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("source", 37);

					        intent.putExtra("currentPosition", 8);
							startActivity(intent);

							MobclickAgent.onEvent(getActivity(), "tab_faxian_huiyuan_click");
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}
			}
		}else{
			find_vip_top_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fetches the exam date config on a worker thread. A response with S equal to 1 fills
	 * mKaoShiTimeInfo and copies ExamDateRemind into ExamApplication. A non-zero ExamDateId posts
	 * 1; every other outcome, including an exception, posts 2.
	 */
	private class GetExamDateConfig implements Runnable {
			@Override
			public void run() {
				try {
					// A fresh object is assigned before the request, so after a failed fetch
					// mKaoShiTimeInfo is still non-null but holds only default values.
					mKaoShiTimeInfo = new KaoShiTimeInfo();
					String url_GetExamDateConfig = getString(R.string.url_GetExamDateConfig);
					HttpDownload http = new HttpDownload(url_GetExamDateConfig);
					String content = http.getContent();
					JSONObject jsonObject = new JSONObject(content);
					int S = jsonObject.optInt("S");
					
					if (S == 1) {
						mKaoShiTimeInfo.SubjectParentId = jsonObject.optInt("SubjectParentId");
						mKaoShiTimeInfo.SubjectLevelId = jsonObject.optInt("SubjectLevelId");
						mKaoShiTimeInfo.ExamDateId = jsonObject.optInt("ExamDateId");
						mKaoShiTimeInfo.ExamDate = jsonObject.optString("ExamDate");
						mKaoShiTimeInfo.ExamDateComment = jsonObject.optString("ExamDateComment");
						mKaoShiTimeInfo.ExamDateResourceId = jsonObject.optInt("ExamDateResourceId");
						mKaoShiTimeInfo.ResourceState = jsonObject.optInt("ResourceState");
						mKaoShiTimeInfo.GuideText = jsonObject.optString("GuideText");
						mKaoShiTimeInfo.ButtonText = jsonObject.optString("ButtonText");
						mKaoShiTimeInfo.TabText = jsonObject.optString("TabText");
						mKaoShiTimeInfo.TabVersion = jsonObject.optInt("TabVersion");
						mKaoShiTimeInfo.RemindPic = jsonObject.optString("RemindPic");
						mKaoShiTimeInfo.ExamDateRemind = jsonObject.optInt("ExamDateRemind");
						ExamApplication.ExamDateRemind = mKaoShiTimeInfo.ExamDateRemind;
						if(mKaoShiTimeInfo.ExamDateId != 0){//有考试日期
							ExamDateConfigHandler.sendEmptyMessage(1);
						}else{
							ExamDateConfigHandler.sendEmptyMessage(2);
						}
						
					}else{
						ExamDateConfigHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ExamDateConfigHandler.sendEmptyMessage(2);
				}
			}
		}
	
	/**
	 * Only message 1 is handled. Message 2 falls through the switch and leaves the countdown views
	 * as they were.
	 */
	Handler ExamDateConfigHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(mKaoShiTimeInfo !=null && mKaoShiTimeInfo.ExamDateId != 0){
					setCountDownLayout(mKaoShiTimeInfo,true);
					
				}else{
					setCountDownLayout(mKaoShiTimeInfo,false);
				}
				break;
			}
		}
	};
	
	/**
	 * Decides whether the result-inquiry tile is shown. The isAdded check comes first because
	 * getString needs an attached fragment.
	 */
	class StatusConfigRunnable implements Runnable {
		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			try {
				String content = new HttpDownload(getString(R.string.url_StatusConfig)).getContent();
				JSONObject JSON = new JSONObject(content);
				// Success needs both S and Data equal to 1; a reply with S 1 but Data 0 posts
				// status_FAILED, the same as an exception.
				if (JSON.optInt("S") == 1 && JSON.optInt("Data") == 1) {
					statusHandler.sendEmptyMessage(status_SUCCESS);
				} else {
					statusHandler.sendEmptyMessage(status_FAILED);
				}
			} catch(Exception e) {
				e.printStackTrace();
				statusHandler.sendEmptyMessage(status_FAILED);
			}
		}
	}

	/**
	 * Looks up the user's plan before opening the rank screen. Both outcomes open
	 * StudyPlanRankActivity; a failed lookup passes PlanId -1.
	 */
	class GetUserPlanRunnable implements Runnable {
		@Override
		public void run() {
			String url_GetUserPlan = getString(R.string.url_GetUserPlan);
			try {
				HttpDownload http = new HttpDownload(url_GetUserPlan);
				String content = http.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int S = jsonObject.optInt("S");
				if (S == 1) {
					PlanId = jsonObject.optInt("PlanId");
					mPlanHandler.sendEmptyMessage(1);
				} else {
					mPlanHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mPlanHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Re-enables study_rank in both cases, undoing the setClickable(false) done in onClick.
	 */
	private Handler mPlanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(getActivity(), StudyPlanRankActivity.class);
				intent.putExtra("PlanId", PlanId);
				intent.putExtra("index", 0);
				startActivity(intent);
				study_rank.setClickable(true);
				break;
			case 2:
				Intent rankIntent = new Intent(getActivity(), StudyPlanRankActivity.class);
				rankIntent.putExtra("PlanId", -1);
				rankIntent.putExtra("index", 0);
				startActivity(rankIntent);
				study_rank.setClickable(true);
				break;
			}
		}
	};
	
	/**
	 * When S equals 1, copies the Data object into mStudyInfo and into static ExamApplication
	 * fields, then posts User_SUCCESS. Any exception, including one thrown when Data is absent, is
	 * only printed and no message is posted.
	 */
	class GetUserCheckScoreInfoRunnable implements Runnable {
		private String getExerciseCountURL() {
			return getString(R.string.url_Getrank2);
		}

		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String dayExerciseURL = getExerciseCountURL();
			try {
				HttpDownload http = new HttpDownload(dayExerciseURL);
				String content = http.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int S = jsonObject.optInt("S");
				if (S == 1) {
					JSONObject latestInfo = jsonObject.optJSONObject("Data");
					mStudyInfo = new StudyInfo();
					mStudyInfo.TotalJoin = latestInfo.optInt("TotalJoin");
					mStudyInfo.TodayJoin = latestInfo.optInt("TodayJoin");
					mStudyInfo.ContinuesDays= latestInfo.optInt("ContinuesDays");
					mStudyInfo.TotalDays = latestInfo.optInt("TotalDays");
					mStudyInfo.FinishedToday= latestInfo.optBoolean("FinishedToday");
					mStudyInfo.IsFinished= latestInfo.optBoolean("IsFinished");
					mStudyInfo.RankNum= latestInfo.optInt("RankNum");
					mStudyInfo.IsJoin= latestInfo.optBoolean("IsJoin");
					
					ExamApplication.TotalJoin = mStudyInfo.TotalJoin;
					ExamApplication.TodayJoin = mStudyInfo.TodayJoin;
					ExamApplication.ContinuesDays = mStudyInfo.ContinuesDays;
					ExamApplication.TotalDays = mStudyInfo.TotalDays;
					ExamApplication.FinishedToday = mStudyInfo.FinishedToday;
					ExamApplication.RankNum = mStudyInfo.RankNum;
					ExamApplication.IsJoin = mStudyInfo.IsJoin;
					ExamApplication.UserName = latestInfo.optString("UserName");
					ExamApplication.PicUrl = latestInfo.optString("PicUrl");
					ExamApplication.ProvinceName = latestInfo.optString("ProvinceName");
					mUserCheckScoreHandler.sendEmptyMessage(1);
					
				} else {
					mUserCheckScoreHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For a joined user, shows consecutive and total study days in whichever panel refreshDakaView
	 * chose, using the same dakaInfo test. Users who have not joined get participant counts
	 * through setDakaStudyLayout, and User_FAILED changes nothing.
	 */
	Handler mUserCheckScoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case User_SUCCESS:
				if (mStudyInfo.IsJoin) {
					if((mainActity instanceof FindActivity)  && isAdded()){
						FindActivity findAct = (FindActivity)mainActity;
						DecimalFormat df = new DecimalFormat("0.0");
						if(findAct.dakaInfo!=null && findAct.dakaInfo.TotalJoin!=0){
							mTopOpenStartPlan.setVisibility(View.GONE);
							mJianChi.setVisibility(View.VISIBLE);
							mRateLayout.setVisibility(View.VISIBLE);
							study_text1.setText("连续学习");
							mTopStudyDays.setText(mStudyInfo.ContinuesDays+"");
							study_text2.setText("已学习");
							mTopRate.setText(mStudyInfo.TotalDays+"");
							
							// The finished stamp depends on the static flags IsFinished and
							// FinishedToday, not on mStudyInfo; the incomplete marker shows
							// otherwise.
							if (ExamApplication.IsFinished || ExamApplication.FinishedToday) {// 该科目已经完成
								nazheng.setVisibility(View.VISIBLE);
								not_finish_img.setVisibility(View.GONE);
							}else{
								nazheng.setVisibility(View.GONE);
								not_finish_img.setVisibility(View.VISIBLE);
							}
							study_jiaru.setVisibility(View.GONE);
							study_danwei1.setText("天");
							study_danwei2.setText("天");
						}else{
							study_big_text1.setText("连续学习");
							study_big_text2.setText("已学习");
							study_big_danwei1.setText("天");
							mTopBigStudyDays.setText(mStudyInfo.ContinuesDays+"");
							mTopBigRate.setText(mStudyInfo.TotalDays+"");
							study_big_danwei2.setText("天");
							mTopBigStudyDaysLayout.setVisibility(View.VISIBLE);
							mTopBigRateLayout.setVisibility(View.VISIBLE);
							mTopBigOpenStartPlan.setVisibility(View.GONE);
						}
						
					}
					
					
				} else {
					setDakaStudyLayout();
				}
				break;
			case User_FAILED:
				break;
			}
		}
	};

	/**
	 * Mirrors the not-joined branch of refreshDakaView for the study panel. When dakaInfo has
	 * participants it fills the compact layout with TotalJoin, TodayJoin and the join icon;
	 * otherwise it fills the large panel with the same counts. It reads mStudyInfo, so it may only
	 * run after a successful score fetch.
	 */
	private void setDakaStudyLayout() {
		if((mainActity instanceof FindActivity)  && isAdded()){
			FindActivity findAct = (FindActivity)mainActity;
			if(findAct.dakaInfo!=null && findAct.dakaInfo.TotalJoin!=0){
				mTopOpenStartPlan.setVisibility(View.GONE);
				mJianChi.setVisibility(View.VISIBLE);
				mRateLayout.setVisibility(View.VISIBLE);
				study_text1.setText("参与人数");
				mTopStudyDays.setText(mStudyInfo.TotalJoin+"");
				study_text2.setText("今日加入");
				mTopRate.setText(mStudyInfo.TodayJoin+"");
				
				nazheng.setVisibility(View.GONE);
				not_finish_img.setVisibility(View.GONE);
				study_jiaru.setVisibility(View.VISIBLE);
				study_danwei1.setText("人");
				study_danwei2.setText("人");
			}else{
				study_big_text1.setText("参与人数");
				study_big_text2.setText("今日加入");
				study_big_danwei1.setText("人");
				mTopBigStudyDays.setText(mStudyInfo.TotalJoin+"");
				mTopBigRate.setText(mStudyInfo.TodayJoin+"");
				study_big_danwei2.setText("人");
				mTopBigStudyDaysLayout.setVisibility(View.VISIBLE);
				mTopBigRateLayout.setVisibility(View.VISIBLE);
				mTopBigOpenStartPlan.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Same request flow as the status check but against url_IsGetUserCheckScoreInfo. S and Data
	 * both equal to 1 post SUCCESS to mHandler; any other reply, or an exception, posts FAILED.
	 */
	class IsGetUserCheckScoreInfoRunnable implements Runnable {
		private String getExerciseCountURL() {
			return getString(R.string.url_IsGetUserCheckScoreInfo);
		}

		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String dayExerciseURL = getExerciseCountURL();
			try {
				HttpDownload http = new HttpDownload(dayExerciseURL);
				String content = http.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int S = jsonObject.optInt("S");
				if (S == 1) {
					int Data = jsonObject.optInt("Data");
					if (Data == 1) {
						mHandler.sendEmptyMessage(SUCCESS);
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}

	/**
	 * What-codes posted to mHandler by IsGetUserCheckScoreInfoRunnable; unlike the other codes
	 * here, they are public and not final.
	 */
	public int SUCCESS = 17;
	public int FAILED = 34;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	public void refreshKaoHou() {
		if(ExamApplication.isHasKaoHou){
			layout_gufen1.setVisibility(View.VISIBLE);
		}else{
			layout_gufen1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Applies the two icon flags. Both set shows both tiles with the divider between them, one set
	 * shows only that tile without the divider, and neither hides the whole row. The null check
	 * lets callers run this before onCreateView without touching views.
	 */
	public void refreshGWTGWT(){
		if ( ExamApplication.isHasGWXIcon ) {
			if (ExamApplication.isHasGWTIcon) {
				if (panel3_layout != null) {
					panel3_layout.setVisibility(View.VISIBLE);
					gwx_layout.setVisibility(View.VISIBLE);
					panel3_line1.setVisibility(View.VISIBLE);
					gwt_layout.setVisibility(View.VISIBLE);
				}
			}else{
				if (panel3_layout != null) {
					panel3_layout.setVisibility(View.VISIBLE);
					gwx_layout.setVisibility(View.VISIBLE);
					panel3_line1.setVisibility(View.GONE);
					gwt_layout.setVisibility(View.GONE);
				}
			}
		}else{
			if(ExamApplication.isHasGWTIcon){
				if (panel3_layout != null) {
					panel3_layout.setVisibility(View.VISIBLE);
					gwx_layout.setVisibility(View.GONE);
					panel3_line1.setVisibility(View.GONE);
					gwt_layout.setVisibility(View.VISIBLE);
				}
				
			}else{
				if (panel3_layout != null) {
					panel3_layout.setVisibility(View.GONE);
				}
				
			}
		}
	}
	
	/**
	 * Hides the kaoba tile and its divider in both branches; the null check skips calls made
	 * before the views exist.
	 */
	public void refreshKaoBa() {
		if(ExamApplication.hasZiliao){
				if(kaoba_layout != null){
					kaoba_layout.setVisibility(View.GONE);
					panel3_line2.setVisibility(View.GONE);
				}
		}else{
			if(kaoba_layout != null){
				kaoba_layout.setVisibility(View.GONE);
				panel3_line2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Toggles only the weekly-test tile and its label; panel4_layout and the divider are left to
	 * refreshKaobaZZC.
	 */
	public void refreshZZC() {
		if (ExamApplication.isHasZZCIcon) {
			if(zzc_layout != null){
				zzc_layout.setVisibility(View.VISIBLE);
				if (zzc_tv != null) {
					if ("zikao".equals(VersionConfig.packageName) || ExamApplication.subjectParentId == 549) {
						zzc_tv.setText("套卷密训");
					}else{
						zzc_tv.setText("周周测");
					}
				}
			}
		}else{
			if(zzc_layout != null){
				zzc_layout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same pattern as refreshGWTGWT, for the kaoba and weekly-test tiles in panel4_layout. The
	 * divider panel3_line2 appears only when both tiles show, and the row is hidden when neither
	 * flag is set.
	 */
	public void refreshKaobaZZC() {
		if ( ExamApplication.hasZiliao ) {
			if (ExamApplication.isHasZZCIcon) {
				if (panel4_layout != null) {
					panel4_layout.setVisibility(View.VISIBLE);
					kaoba_layout.setVisibility(View.VISIBLE);
					panel3_line2.setVisibility(View.VISIBLE);
					zzc_layout.setVisibility(View.VISIBLE);
					if (zzc_tv != null) {
						if ("zikao".equals(VersionConfig.packageName) || ExamApplication.subjectParentId == 549) {
							zzc_tv.setText("套卷密训");
						}else{
							zzc_tv.setText("周周测");
						}
					}
				}
			}else{
				if (panel4_layout != null) {
					panel4_layout.setVisibility(View.VISIBLE);
					kaoba_layout.setVisibility(View.VISIBLE);
					panel3_line2.setVisibility(View.GONE);
					zzc_layout.setVisibility(View.GONE);
				}
			}
		}else{
			if(ExamApplication.isHasZZCIcon){
				if (panel4_layout != null) {
					panel4_layout.setVisibility(View.VISIBLE);
					kaoba_layout.setVisibility(View.GONE);
					panel3_line2.setVisibility(View.GONE);
					zzc_layout.setVisibility(View.VISIBLE);
					if (zzc_tv != null) {
						if ("zikao".equals(VersionConfig.packageName) || ExamApplication.subjectParentId == 549) {
							zzc_tv.setText("套卷密训");
						}else{
							zzc_tv.setText("周周测");
						}
					}
				}				
			}else{
				if (panel4_layout != null) {
					panel4_layout.setVisibility(View.GONE);
				}				
			}
		}
	}
	
	/**
	 * study_rank is hidden only when the result-inquiry tile is showing and the AI tile is
	 * present, the same rule statusHandler applies.
	 */
	public void refreshWanWen() {
		if(IsResultVisible){
			if(ExamApplication.isHasWanWen){
				layout_wanwen1.setVisibility(View.VISIBLE);
				study_rank.setVisibility(View.GONE);
			}else{
				layout_wanwen1.setVisibility(View.GONE);
				study_rank.setVisibility(View.VISIBLE);
			}
		}
		else{
			if(ExamApplication.isHasWanWen){
				layout_wanwen1.setVisibility(View.VISIBLE);
			}else{
				layout_wanwen1.setVisibility(View.GONE);
			}
			study_rank.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The new badge shows until the tile has been clicked once, as recorded by onClick under
	 * is_jieti_find_click.
	 */
	public void refreshJieTi() {
		if(ExamApplication.isHasJieTi){
			jieti_layout.setVisibility(View.VISIBLE);
			if (MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("is_jieti_find_click", false)) {
				jieti_new_icon.setVisibility(View.GONE);
			}else{
				jieti_new_icon.setVisibility(View.VISIBLE);
			}
		}else{
			jieti_layout.setVisibility(View.GONE);
		}
	}

	public void hideVipTime(){
	}
	
	public void refreshVipTime(String expiryTime){
	}
	
	/**
	 * The null check skips everything, including storing the info, until ButterKnife has bound the
	 * countdown digits. With isShow, ExamDateRemind is split into hundreds, tens and units across
	 * djs1 to djs3 and the layout becomes clickable. Without it, a single 0 is shown and clicks
	 * are turned off.
	 */
	public void setCountDownLayout(KaoShiTimeInfo mKaoShiTimeInfo,boolean isShow){
		if(djs1 !=null && djs2 != null && djs3 != null){
		this.mKaoShiTimeInfo = mKaoShiTimeInfo;
		if (isShow) {
			// For example, 125 gives 1, 2 and 5 in all three views; 47 hides djs1 and shows 4 and
			// 7; 5 shows only 5; and 0 or less shows 0. For 1234 the first view gets 12, because
			// the division keeps all the higher digits.
			int timeBigNum = mKaoShiTimeInfo.ExamDateRemind / 100;
			int timeMidNum = (mKaoShiTimeInfo.ExamDateRemind % 100) / 10;
			int timeSmallNum = mKaoShiTimeInfo.ExamDateRemind % 10;
			
			if (mKaoShiTimeInfo.ExamDateRemind >= 100) {
				djs1.setVisibility(View.VISIBLE);
				djs2.setVisibility(View.VISIBLE);
				djs3.setVisibility(View.VISIBLE);
				djs1.setText(timeBigNum+"");
				djs2.setText(timeMidNum+"");
				djs3.setText(timeSmallNum+"");
			}else if(mKaoShiTimeInfo.ExamDateRemind >= 10){
				djs1.setVisibility(View.GONE);
				djs2.setVisibility(View.VISIBLE);
				djs3.setVisibility(View.VISIBLE);
				djs2.setText(timeMidNum+"");
				djs3.setText(timeSmallNum+"");
			}else if(mKaoShiTimeInfo.ExamDateRemind > 0){
				djs1.setVisibility(View.GONE);
				djs2.setVisibility(View.GONE);
				djs3.setVisibility(View.VISIBLE);
				djs3.setText(timeSmallNum+"");
			}else {
				djs1.setVisibility(View.GONE);
				djs2.setVisibility(View.GONE);
				djs3.setVisibility(View.VISIBLE);
				djs3.setText("0");
			}
			
			// A ResourceState of 0 hides the logo. Otherwise the logo shows only when RemindPic is
			// non-empty and not the literal string "null", and it is loaded through the shared
			// image loader.
			if(mKaoShiTimeInfo.ResourceState == 0){//无
				daojishi_logo.setVisibility(View.GONE);
			}else{//有
				if(!TextUtils.isEmpty(mKaoShiTimeInfo.RemindPic) && !"null".equals(mKaoShiTimeInfo.RemindPic)){
					daojishi_logo.setVisibility(View.VISIBLE);
					ExamApplication.imageLoader.displayImage(mKaoShiTimeInfo.RemindPic,daojishi_logo,Utils.optionAd);
				}else{
					daojishi_logo.setVisibility(View.GONE);
				}
			}
			
			countdown_layout.setClickable(true);
			// With a resource, a click shows the loading dialog and fetches head-teacher info for
			// id 33, continuing in mSuperHandler. Without one, it opens the reminder dialog with
			// an empty contact and a listener that does nothing.
			countdown_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "find_exam_countdown");
					if(mKaoShiTimeInfo.ResourceState != 0){
						mMyDialog.setTextTip("加载中");
						mMyDialog.show();
						Utils.executeTask(new HeadMasterRunnable(33));
					}else{
						new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
							@Override
							public void onAddWeiXin() {
							}
						},mKaoShiTimeInfo,"").show();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}else{
			djs1.setVisibility(View.GONE);
			djs2.setVisibility(View.GONE);
			djs3.setVisibility(View.VISIBLE);
			djs3.setText("0");
			daojishi_logo.setVisibility(View.GONE);
			countdown_layout.setClickable(false);
		}
		}
	}
	
	/**
	 * Fetches head-teacher info for the given id, formatted into the URL resource. Once past the
	 * isAdded check, every path posts exactly one message, so mSuperHandler can dismiss the
	 * loading dialog.
	 */
	class HeadMasterRunnable implements Runnable {
		int masterId = 0;
		public HeadMasterRunnable(int id) {
			masterId = id;
		}
		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String url_GetHeadMaster = getString(R.string.url_GetHeadMaster);
			url_GetHeadMaster = String.format(url_GetHeadMaster, "" + (masterId));
			try {
				HttpDownload http = new HttpDownload(url_GetHeadMaster);
				String content = http.getContent();
				Log.v("HeadMaster", "content = " + content);
				// The parsed result replaces the initial empty HeadMasterInfo; the dialog listener
				// and openWeixin read it later.
				mHeadMasterInfo = HeadMasterParser.parse(content);
				JSONObject jsonObject = new JSONObject(content);
				if (mHeadMasterInfo != null) {
					// Success needs a weChat value that is non-empty and not the literal string
					// "null"; a null parse result or any exception posts Super_Failed1.
					if (!"null".equals(mHeadMasterInfo.weChat) && !TextUtils.isEmpty(mHeadMasterInfo.weChat)) {
						mSuperHandler.sendEmptyMessage(Super_Success1);
					}else{
						mSuperHandler.sendEmptyMessage(Super_Failed1);
					}
				}else{
					mSuperHandler.sendEmptyMessage(Super_Failed1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mSuperHandler.sendEmptyMessage(Super_Failed1);
			}
		}
	}
	/**
	 * Both outcomes dismiss the loading dialog and show KaoShiTingXingDialog. Only success passes
	 * the contact and a listener that counts the add through MasterIdCountRunnable and then opens
	 * WeChat through callback(30).
	 */
	Handler mSuperHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Super_Success1:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				WeChatStatisticsUtils.getInstence().execute(getActivity(), 30, 1);
				new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
					@Override
					public void onAddWeiXin() {
						Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
						callback(30);
					}
				},mKaoShiTimeInfo,mHeadMasterInfo.weChat).show();
				break;
			case Super_Failed1:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
					@Override
					public void onAddWeiXin() {
					}
				},mKaoShiTimeInfo,"").show();
				break;
			}
		}
	};
	private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
	/**
	 * Shows a loading dialog, then after 1500 ms on the calling thread's looper opens WeChat and
	 * dismisses the dialog, so the message stays on screen that long before the switch.
	 */
	private void callback(final int from) {
		mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
		mMyLoadingDialog.setTextTip("规划老师已分配好，正在为您唤起微信");
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				openWeixin(from);
				mMyLoadingDialog.dismiss();
			}
		}, 1500);
	}

	/**
	 * Set by openWeixin each time it runs; nothing else in this file reads it.
	 */
	private long startWXTime = 0;

	/**
	 * Logs the open attempt and registers the app id with the WeChat SDK.
	 */
	private void openWeixin(int from) {
		WeChatStatisticsUtils.getInstence().execute(getActivity(), from, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		startWXTime = System.currentTimeMillis();
		
		api.registerApp(Keys.APP_ID);
		// A supported API level below 0x22000001 only shows a toast. Otherwise
		// CommonUtils.startWxMinApp gets the head teacher's weChat value. requireContext throws if
		// the fragment is detached when the delayed callback fires.
		boolean isReg = api.getWXAppSupportAPI() >= 0x22000001;
		if(!isReg){
			MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}
		MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
		CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);
	}

}
