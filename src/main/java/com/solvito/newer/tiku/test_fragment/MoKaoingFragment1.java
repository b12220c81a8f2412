/*
 * Shows one mock exam contest: its title, time, entrant count, a sign-up button whose label and
 * action follow the contest clock, a row of past contests, a VIP course promotion, an ad banner
 * and head-master contact dialogs. onCreateView builds the views and queues a paper prefetch, and
 * onFirstUserVisible starts the ad-config, history and contest-detail requests. Each request runs
 * as a Runnable through Utils.executeTask and reports back through a Handler message, and the
 * Handler updates the views. mMoKaoSignUpInfo is the shared contest state: ExamFightRunable fills
 * it, and refreshView, refreshSignUpState, onClick and DownloadMoKaoPapers read it. After the
 * first successful load, timeRunnable re-evaluates the button every second until onDestroy.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HisMoKaoAdapter;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.dialog.MockSignUpDialog2;
import com.solvito.newer.tiku.dialog.VipGoExamDialog;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.test_activity.MKHistoryActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.DataReportMokaoInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.MoKaoSignUpInfo;
import com.solvito.tiku.info.VipAreaMoKaoInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.ClassCourseListActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.MyLiveInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick switch serves the sign-up button, the history
 * link and both promotion buttons.
 */
public class MoKaoingFragment1 extends BaseFragment implements View.OnClickListener{
	private AdView adview;
	
	private TextView tv_sign_up, tv_mokao_title, tv_mokao_time, tv_mokao_number;
	/**
	 * Filled by casting the host in onActivityCreated, so this fragment may only be hosted by
	 * MoKaoMatchActivity, or the cast throws.
	 */
	private MoKaoMatchActivity mainActity;
	/**
	 * Loading dialog shown before long requests and dismissed by whichever Handler receives the
	 * result; it is created in onCreateView, which is why the handlers check it for null.
	 */
	private MyDialog myDialog;
	private LinearLayout people_layout;

	/**
	 * The same list instance is handed to HisMoKaoAdapter, so it is cleared and refilled rather
	 * than replaced; GetHistoryMockRunnable fills it and mHandler1 notifies the adapter.
	 */
	private ArrayList<VipAreaMoKaoInfo> mokaoList = new ArrayList<VipAreaMoKaoInfo>();
	private HisMoKaoAdapter mHisMoKaoAdapter;
	
	private RecyclerView mock_recyclerView;
	
	private LinearLayout history_mock_layout;
	private TextView history_more;
	
	private RelativeLayout mokao_9_layout;
	private TextView mokao_9_text1, mokao_9_text2, mokao_9_text3, mokao_9_btn1, mokao_9_btn2;

	private ScrollView mScrollView;
	
	/**
	 * Holds default values (zero ids and dates) until ExamFightRunable parses a successful
	 * response into it.
	 */
	private MoKaoSignUpInfo mMoKaoSignUpInfo = new MoKaoSignUpInfo();
	/**
	 * Cleared in onDestroy so that a timeRunnable pass already in progress does not post itself
	 * again.
	 */
	private boolean isRunning = true;
	/**
	 * Contest id from the two-argument constructor; it keys the detail request, the history
	 * filter, the rank request and the paper cache.
	 */
	private int mExamFightID;
	/**
	 * Paper id compared with the cached paper state in DownloadMoKaoPapers; -1 turns the prefetch
	 * off.
	 */
	private int mExamFightPaperID;
	/**
	 * Becomes true once the score report's last entry has ReportStatus 1, which stops
	 * refreshSignUpState from requesting the report again on each tick.
	 */
	private boolean isHasScore = false;
	private boolean isGuanZhu = false;
	
	private LinearLayout kaike_layout;
	/**
	 * Set only when a contest response contains a non-null CourseModel; while it is null, the buy
	 * button opens the course detail page.
	 */
	private AllLiveVodInfo mAllLiveVodInfo;
	
	private PermissionsChecker mChecker;
	
	VipPrivilegeRes vipPrivilege;
	
	boolean hasMokaoFreePrivilege = false;
    boolean HasVipPrivilege = false;

	/**
	 * Message codes that ExamFightRunable sends to mHandler for success and failure.
	 */
	private final int Sucess = 273;
	private final int Failed = 546;
	
	/**
	 * Public no-argument constructor, which the framework needs to recreate the fragment; both ids
	 * then stay 0.
	 */
	public MoKaoingFragment1(){
	}
	
	public MoKaoingFragment1(int examFightID, int examFightPaperID){
		this.mExamFightID = examFightID;
		this.mExamFightPaperID = examFightPaperID;
	}
	
	/**
	 * Runs the first time the page becomes visible. It relies on onCreateView having already built
	 * myDialog and the views.
	 */
	@Override
	public void onFirstUserVisible() {
		showHideLoading(true);

        ReportMeta.getInstence().execute(getActivity(), 3, 1, 0);
        // Source 3 selects the ad configuration; the result reaches mSuperHandler and, on success,
        // showAd.
        Utils.executeTask(new SuperDistributeRunnable(getActivity(), 3));
        
        Utils.executeTask(new GetHistoryMockRunnable()); 
        
        myDialog.setTextTip("加载中");
        myDialog.show();
		
		// Started last; its Sucess message hides the loading state, fills the page and starts the
		// one-second ticker.
		Utils.executeTask(new ExamFightRunable());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.new_mokaoing_fragment, null);
        setContentView(contentView);
		
        initView(contentView);

        myDialog = new MyDialog(getActivity(), R.style.dialog);
        
        // The prefetch task waits one second before it reads mMoKaoSignUpInfo, and it returns
        // early unless the user has entered the contest.
        DownloadMoKaoPapers();
        

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActity = (MoKaoMatchActivity) getActivity();
	}
	
	/**
	 * Looks up every view, wires the click targets, and sets the scroll listener that slides the
	 * ad and the horizontal history list.
	 */
	private void initView(View contentView) {
		mScrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // isShow is true only after showAd placed an ad and the user has not closed it,
                // and the slide runs only when the app-wide animation flag is on.
                if (!isShow)
                {
                    return;
                }
                if (!ExamApplication.AnimeStatus) {
                    return;
                }
                // Scroll delta in pixels: moving from 100 to 112 gives 12, which is above 5, so
                // the ad slides off; moving back to 100 gives -12, which brings it in. A delta of
                // 5 or less either way does nothing.
                int Y = scrollY - oldScrollY;
                if (Y > 5 && isAdShow) {
                    adview.off();
                    isAdShow = false;
                }
                if (Y < -5 && !isAdShow) {
                    adview.in();
                    isAdShow = true;
                }
            }
        });
        adview = (AdView)contentView.findViewById(R.id.adview);
        adview.setOnClose(new AdView.Listener1() {
            @Override
            public void onClose() {
                // After the user closes the ad, scrolling no longer animates it.
                isShow = false;
            }
        });
        
        mChecker = new PermissionsChecker(getActivity());
        
        kaike_layout = (LinearLayout)contentView.findViewById(R.id.kaike_layout);
		tv_sign_up = (TextView)contentView.findViewById(R.id.tv_sign_up);
		tv_mokao_title = (TextView)contentView.findViewById(R.id.tv_mokao_title);
		tv_mokao_time = (TextView)contentView.findViewById(R.id.tv_mokao_time);
		tv_mokao_number = (TextView)contentView.findViewById(R.id.tv_mokao_number);
		
		mokao_9_layout = (RelativeLayout)contentView.findViewById(R.id.moako_9_layout);
		mokao_9_text1 = (TextView)contentView.findViewById(R.id.mokao_9_text1);
		mokao_9_text2 = (TextView)contentView.findViewById(R.id.mokao_9_text2);
		mokao_9_text3 = (TextView)contentView.findViewById(R.id.mokao_9_text3);
		mokao_9_btn1 = (TextView)contentView.findViewById(R.id.mokao_9_btn1);
		mokao_9_btn2 = (TextView)contentView.findViewById(R.id.mokao_9_btn2);
        people_layout = (LinearLayout)contentView.findViewById(R.id.people_layout);
		tv_sign_up.setOnClickListener(this);
		kaike_layout.setOnClickListener(this);
		
		history_mock_layout = (LinearLayout)contentView.findViewById(R.id.history_mock_layout);
		history_more = (TextView)contentView.findViewById(R.id.history_more);
		
		history_more.setOnClickListener(this);

		mHisMoKaoAdapter = new HisMoKaoAdapter(mokaoList);
		mock_recyclerView = (RecyclerView)contentView.findViewById(R.id.mock_recyclerView);
		mock_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		// Item spacing of 14.4 dp converted to pixels for the current screen density.
		mock_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(getActivity(), 14.4f)));
		mock_recyclerView.setItemAnimator(new DefaultItemAnimator());
		mock_recyclerView.setAdapter(mHisMoKaoAdapter);
		mHisMoKaoAdapter.setOnItemClickListener(new HisMoKaoAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos, View view1) {
				VipAreaMoKaoInfo info = mokaoList.get(pos);
				// A negative score marks a past contest the user has not sat. Score comes from
				// optDouble cast to int, so a missing score (NaN) becomes 0 and opens the analysis
				// instead.
				if(info.Score < 0){
					// Privilege 7 gates the make-up exam; the dialog is given zero begin and end
					// dates, and users without the privilege see the VIP info dialog for 7.
					if (VipUtils.hasPrivilege(7)) {
						new VipGoExamDialog(getActivity()).setBeginDate(0).setEndDate(0).setExamFightId(info.Id).setPaperId(info.PaperId).show();
					} else {
						new VipInfoDialog(getActivity(), 7).show();
					}
				} else {
					MobclickAgent.onEvent(getActivity(), "text_parsing");

					// Same analysis bundle as the scored sign-up button in onClick, but keyed by
					// the tapped history item's id and paper.
					Bundle bundle = new Bundle();
					bundle.putInt("ExamType", 37);
					bundle.putInt("ExamFightId", info.Id);
					bundle.putString("PaperID", "" + info.PaperId);
					bundle.putString("SubjectID", "" + ExamApplication.getSubjectID());
					bundle.putString("ParseMark", "PaperResult");
					bundle.putString("DisplayTitle", "模考大赛");
					bundle.putBoolean("IsExercise", true);
					bundle.putBoolean("AnalysisAll", false);
					IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
				}
			}
		});
	}
	
	@Override
    public void onResume() {
        super.onResume();
		
		// Takes a fresh copy of the app-wide privilege object each time the page returns to the
		// foreground.
		vipPrivilege = ExamApplication.VipPrivilege;
    }



	/**
	 * Copies a CourseModel object field by field. optString yields an empty string and optInt
	 * yields 0 for absent keys, so a missing IsBuy counts as not bought.
	 */
	private AllLiveVodInfo parseJsonAllLiveVod(JSONObject json) {
		AllLiveVodInfo mInfo = new AllLiveVodInfo();
		mInfo.setBeginCourseDateStr(json.optString("BeginCourseDateStr"));
		mInfo.setBuyInfo(json.optString("BuyInfo"));
		mInfo.setIsBuy(json.optInt("IsBuy"));
		mInfo.setCourseName(json.optString("CourseName"));
		mInfo.setCoursePrice(json.optString("CoursePrice"));
		mInfo.setCourseQuantityStr(json.optString("CourseQuantityStr"));
		mInfo.setEndCourseDateStr(json.optString("EndCourseDateStr"));
		mInfo.setEndSaleDateStr(json.optString("EndSaleDateStr"));
		mInfo.setSaleInfo(json.optString("SaleInfo"));
		mInfo.setWebcastCourseId(json.optString("WebcastCourseId"));
		mInfo.setBuyInfoColor(json.optString("BuyInfoColor"));
		mInfo.setEndSaleDateStrColor(json.optString("EndSaleDateStrColor"));
		return mInfo;
	}
	
	/**
	 * Fills the header from mMoKaoSignUpInfo, sets up the VIP course block, attaches the promotion
	 * button listeners and then sets the sign-up button.
	 */
	private void refreshView() {
		tv_mokao_title.setText(mMoKaoSignUpInfo.ExamName);
		// Server dates are epoch seconds; multiplying by 1000L gives the milliseconds Date
		// expects.
		Date date1 = new Date(mMoKaoSignUpInfo.BeginDate * 1000L);
		Date date2 = new Date(mMoKaoSignUpInfo.EndDate * 1000L);
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日 (EE) HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("-HH:mm");
        // The start uses month, day, weekday and time, and only the end's hour and minute are
        // appended after a dash; both use the device's default locale and time zone.
        tv_mokao_time.setText(sdf1.format(date1) + sdf2.format(date2));
        
        tv_mokao_number.setText(mMoKaoSignUpInfo.TotalEntryCount + "");

        // A HasVipCourse of 0 hides the whole course promotion; any other value shows it.
        if(mMoKaoSignUpInfo.HasVipCourse==0){
        	mokao_9_layout.setVisibility(View.GONE);
        }else {
            // VipSale is split on single spaces: the first token goes to text1 and the second, if
            // present, to text2, and extra tokens are dropped. An empty VipSale splits to one
            // empty string, so text1 is blanked.
            String[] sale = mMoKaoSignUpInfo.VipSale.split(" ");

            mokao_9_text1.setText("" + sale[0]);
            if (sale.length > 1) {
                mokao_9_text2.setText("" + sale[1]);
            }

            mokao_9_text3.setText(mMoKaoSignUpInfo.VipLecture);
            mokao_9_layout.setVisibility(View.VISIBLE);

            // The free-gift button is shown only when the contest's FreeGift flag is true.
            if(mMoKaoSignUpInfo.FreeGift){
            	mokao_9_btn1.setVisibility(View.VISIBLE);
            } else{
            	mokao_9_btn1.setVisibility(View.GONE);
            }
            
			// Privilege 6 or a bought course gives the watch style; everything else gives the buy
			// style. refresh() repeats this choice for later privilege changes.
			if (VipUtils.hasPrivilege(6)) {
				mokao_9_btn2.setText("立即观看");
				mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn3_bg);
				mokao_9_btn2.setTextColor(Color.parseColor("#EBA128"));
			} else {
				if (mAllLiveVodInfo != null && mAllLiveVodInfo.getIsBuy() == 1) {
					mokao_9_btn2.setText("立即观看");
					mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn3_bg);
					mokao_9_btn2.setTextColor(Color.parseColor("#EBA128"));
				} else {
					mokao_9_btn2.setText("立即购买");
					mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn2_bg);
					mokao_9_btn2.setTextColor(Color.parseColor("#FF7E00"));
				}
			}
        }
		
		// Listeners are attached here rather than in initView, so the promotion buttons do nothing
		// until the first successful load.
		mokao_9_btn1.setOnClickListener(this);
		mokao_9_btn2.setOnClickListener(this);

		// Sets the button immediately, so the correct label shows before the first tick of
		// timeRunnable.
		refreshSignUpState();

	}
	
	/**
	 * Chooses the sign-up button's label and background from the app-wide HadSubmitPager and
	 * HadEntry flags and the current time, all in epoch seconds; onClick later dispatches on that
	 * label. The registration flag is reset on every pass and set again only in the
	 * registered-and-waiting branch.
	 */
	private void refreshSignUpState() {
		ExamApplication.isMokaoRegistrationSuccess = false;
		// Computed only for the log lines below.
		long timeConutDown = mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis()/1000;
		Log.v("timeConutDown", "mMoKaoSignUpInfo.BeginDate :: " + mMoKaoSignUpInfo.BeginDate);
		Log.v("timeConutDown", "System.currentTimeMillis() / 1000 :: " + System.currentTimeMillis()/1000);
		Log.v("timeConutDown", "timeConutDown :: " + timeConutDown);
		if (ExamApplication.HadSubmitPager) {
			// Scores are requested only once at least 600 seconds have passed since EndDate. Until
			// a report with ReportStatus 1 arrives, every one-second tick starts another
			// ExamMineRunable.
			if (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate >= 600) {
				if (!isHasScore) {
					Utils.executeTask(new ExamMineRunable());
				} else {
					if(myDialog != null){
						myDialog.dismiss();
					}
				}
			} else {
				if(myDialog != null){
					myDialog.dismiss();
				}
				tv_sign_up.setText("考试结束10分钟后出成绩");
				tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
			}
		} else {

			if (myDialog != null) {
				myDialog.dismiss();
			}
			if (ExamApplication.HadEntry) {
			    // The entry window opens 600 seconds before BeginDate and lasts until EndDate.
			    // With BeginDate T: at T-300 the difference is 300, which is under 600, so the
			    // enter label shows; at T-900 the registered label with the start time shows; at
			    // or after EndDate the make-up label shows.
			    if (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000<600&&System.currentTimeMillis()/1000 - mMoKaoSignUpInfo.EndDate<0) {
                    tv_sign_up.setText("进入考场");
                    tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
                } else
				if (mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000 >= 600) {
					// stampToDate expects milliseconds, so the seconds value is scaled by 1000.
					tv_sign_up.setText("已报名 " + stampToDate(mMoKaoSignUpInfo.BeginDate * 1000) + "开考");
					tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
                    ExamApplication.isMokaoRegistrationSuccess = true;

					String[] mPermissions = {
							android.Manifest.permission.READ_CALENDAR,
							android.Manifest.permission.WRITE_CALENDAR
					};
					
					// Once registration is confirmed and the start is still more than ten minutes
					// away, the participant and course blocks are hidden.
					people_layout.setVisibility(View.GONE);
					kaike_layout.setVisibility(View.GONE);
					
				} else if (System.currentTimeMillis() / 1000 - mMoKaoSignUpInfo.EndDate >= 0) {
					tv_sign_up.setText("立即补考");
					tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
				}
			} else {
				// Not entered: before BeginDate the user can sign up; between BeginDate and
				// EndDate only a notice shows; after EndDate a make-up exam is offered.
				if ((mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000) > 0) {
					tv_sign_up.setText("报名");
					tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
				} else if ((mMoKaoSignUpInfo.BeginDate - System.currentTimeMillis() / 1000) <= 0 && (System.currentTimeMillis()/1000 - mMoKaoSignUpInfo.EndDate < 0)) {
					tv_sign_up.setText("您未报名，考试结束后可参与补考");
					tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
				} else if (System.currentTimeMillis()/1000 - mMoKaoSignUpInfo.EndDate >= 0) {
					tv_sign_up.setText("立即补考");
					tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
	    Log.v("Destroy","Destroy");
		// Removes any queued tick; clearing isRunning also stops a tick that is already running
		// from rescheduling itself.
		mHandler.removeCallbacks(timeRunnable);
		isRunning = false;
		super.onDestroy();
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.history_more:
				MobclickAgent.onEvent(getContext(), "mock_history");
				goMKHistory();
				break;
			case R.id.mokao_9_btn1:
				myDialog.setTextTip("加载中");
				myDialog.show();
				// Head master 31 is fetched for the free gift; the answer goes to
				// mHeadMasterHandler, which dismisses the loading dialog shown just above.
				Utils.executeTask(new HeadMasterJiexiRunnable(31));
				break;
			case R.id.mokao_9_btn2:
	
					// One intent is built for three destinations: the course list for privilege-6
					// users, the course list for buyers, or the course detail page for everyone
					// else.
					Intent intent = new Intent();
					
				// The privilege branch is taken only when CourseModel was present in the last
				// ExamFightRunable response.
				if (VipUtils.hasPrivilege(6) && mAllLiveVodInfo != null) {
					intent.setClass(getActivity(), ClassCourseListActivity.class);
					intent.putExtra("currentTag", 1);
					MyLiveInfo mMyLiveInfo = new MyLiveInfo();
					mMyLiveInfo.setCourseId(mAllLiveVodInfo.getWebcastCourseId());
			    	mMyLiveInfo.setCurseName(mAllLiveVodInfo.getCourseName());
			    	mMyLiveInfo.setHasVideo(mAllLiveVodInfo.hasVideo);
			    	mMyLiveInfo.setShowPractice(mAllLiveVodInfo.ShowPractice);
			    	mMyLiveInfo.QQOrWeChat = mAllLiveVodInfo.QQOrWeChat;
			    	mMyLiveInfo.HeadMasterId = mAllLiveVodInfo.HeadMasterId;
			    	Bundle b = new Bundle();
			    	b.putSerializable("MyLiveInfo", mMyLiveInfo);
			    	b.putInt("currentTag", 0);
			    	intent.putExtras(b);
				} else if (mAllLiveVodInfo != null && mAllLiveVodInfo.getIsBuy() == 1) {
					intent.setClass(getActivity(), ClassCourseListActivity.class);
					MyLiveInfo mMyLiveInfo = new MyLiveInfo();
					mMyLiveInfo.setCourseId(mAllLiveVodInfo.getWebcastCourseId());
			    	mMyLiveInfo.setCurseName(mAllLiveVodInfo.getCourseName());
			    	mMyLiveInfo.setHasVideo(mAllLiveVodInfo.hasVideo);
			    	mMyLiveInfo.setShowPractice(mAllLiveVodInfo.ShowPractice);
			    	mMyLiveInfo.QQOrWeChat = mAllLiveVodInfo.QQOrWeChat;
			    	mMyLiveInfo.HeadMasterId = mAllLiveVodInfo.HeadMasterId;
			    	Bundle b = new Bundle();
			    	b.putSerializable("MyLiveInfo", mMyLiveInfo);
			    	b.putInt("currentTag", 0);
			    	intent.putExtras(b);
				} else {
					// Fallback when the course is neither covered nor bought; mAllLiveVodInfo is
					// passed as is and may be null when no CourseModel arrived.
					intent.setClass(getActivity(), LiveCourseDetailActivity.class);
					Bundle b = new Bundle();
					b.putBoolean("IsMoKaoVip", hasMokaoFreePrivilege);
					b.putSerializable("AllLiveVodInfo", mAllLiveVodInfo);
					intent.putExtras(b);
				}
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				break;
			case R.id.tv_sign_up:
	            // Cleared before any branch, so each tap starts as a regular (non make-up)
	            // attempt.
	            ExamApplication.isMakeupMock = false;
				// Dispatches on the visible label, so the texts set by refreshSignUpState and
				// mHandlerScore must match these comparisons exactly.
				if (tv_sign_up.getText().toString().equals("进入考场")) {
					// A stored alternate contest id (-1 means none) replaces the app-wide
					// ExamFightID once, and is then reset so it is used only one time.
					if (ExamApplication.ExamFightIDMakeUpBK != -1) {
						ExamApplication.ExamFightID = ExamApplication.ExamFightIDMakeUpBK;
						ExamApplication.ExamFightIDMakeUpBK = -1;
					}
					Utils.executeTask(new JoinCountRecordRunnable(mMoKaoSignUpInfo.ExamFightID));
					// If the start time has passed, the paper opens directly; otherwise a
					// countdown screen gets the ids and both dates. In both cases the host
					// activity is finished afterwards.
					if ((System.currentTimeMillis() / 1000) - mMoKaoSignUpInfo.BeginDate > 0) {
						Bundle bundle = new Bundle();
						bundle.putInt("SubjectID", ExamApplication.getSubjectID());
						bundle.putString("DisplayTitle", "模考大赛");
						bundle.putInt("PaperId", mMoKaoSignUpInfo.PaperId);
						bundle.putInt("ExamType", 37);
						bundle.putString("ParseMark", "PaperResult");
						IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
					} else {
						Intent intent2 = new Intent();
				        intent2.setClass(getActivity(), MokaoCountDownActivity.class);
				        intent2.putExtra("ExamFightID", mMoKaoSignUpInfo.ExamFightID);
				        intent2.putExtra("PaperId", mMoKaoSignUpInfo.PaperId);
				        intent2.putExtra("BeginDate", mMoKaoSignUpInfo.BeginDate);
				        intent2.putExtra("EndDate", mMoKaoSignUpInfo.EndDate);
				        startActivity(intent2);
				        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
					getActivity().finish();
				} else if (tv_sign_up.getText().toString().equals("报名")) {

					// TouristManager decides whether the action may go ahead; only if it calls
					// back is the registration done.
					TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(getActivity(), "mock-sign-up");
							
							// The label switches to registered before the server answers;
							// ExamFightIdRunnable then confirms the entry or, on an exception,
							// resets the label through refreshSignUpState.
							tv_sign_up.setText("已报名 " + stampToDate(mMoKaoSignUpInfo.BeginDate * 1000) + "开考");
							tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
							
							ExamApplication.isMokaoRegistrationSuccess = true;
							
							Utils.executeTask(new ExamFightIdRunnable());
							// The prefetch is queued again; because it checks
							// ExamApplication.HadEntry one second later, it downloads only if the
							// entry has been confirmed by then.
							DownloadMoKaoPapers();
	
						}
					});
						
				} else if (tv_sign_up.getText().toString().equals("立即补考")) {

					if (VipUtils.hasPrivilege(7)) {
						new VipGoExamDialog(getActivity()).setBeginDate(0).setEndDate(0).setExamFightId(mMoKaoSignUpInfo.ExamFightID).setPaperId(mMoKaoSignUpInfo.PaperId).show();
					} else {
						new VipInfoDialog(getActivity(), 7).show();
					}

				} else if(tv_sign_up.getText().toString().contains("分") && !tv_sign_up.getText().toString().contains("钟")){
					MobclickAgent.onEvent(getActivity(), "text_parsing");

					Bundle bundle = new Bundle();
					bundle.putInt("ExamType", 37);
					bundle.putInt("ExamFightId", mMoKaoSignUpInfo.ExamFightID);
					bundle.putString("PaperID", "" + mMoKaoSignUpInfo.PaperId);
					bundle.putString("SubjectID", "" + ExamApplication.getSubjectID());
					bundle.putString("ParseMark", "PaperResult");
					bundle.putString("DisplayTitle", "模考大赛");
					bundle.putBoolean("IsExercise", true);
					bundle.putBoolean("AnalysisAll", false);
					IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
				}
				break;
			default:
				break;
		}
		
		// Click tracking runs after every branch, including ids that match no case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Opens the history screen for this contest, marked as reached from the "more" link, and
	 * expects a result.
	 */
	private void goMKHistory() {
		Intent intent = new Intent(getActivity(), MKHistoryActivity.class);
		intent.putExtra("examFightId", mExamFightID);
		intent.putExtra("fromMore", true);
		startActivityForResult(intent, 546);
		getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}
	
	/**
	 * Loads past contests, drops the one this page shows, keeps at most five, and tells mHandler1
	 * whether to show the history row.
	 */
	private class GetHistoryMockRunnable implements Runnable {
		@Override
		public void run() {
			if(!isAdded()){
                return;
            }
			try {
                // The -1 argument is formatted into the history URL.
                String url = getString(R.string.url_GetMKHistory, -1);
                String jsonContent = new HttpDownload(url).getContent();
                JSONObject json = new JSONObject(jsonContent);
                if(json.optInt("S")==1){
                	// The list is cleared before parsing. If Data is absent, optJSONArray returns
                	// null and array.length() throws, so message 2 then hides the row and the list
                	// stays empty.
                	mokaoList.clear();
                	ArrayList<VipAreaMoKaoInfo> mokaoLists = new ArrayList<VipAreaMoKaoInfo>();
                	JSONArray array = json.optJSONArray("Data");
    				for (int i = 0; i < array.length(); i++) {
    					VipAreaMoKaoInfo mMoKaoInfo = new VipAreaMoKaoInfo();
    					JSONObject object = array.getJSONObject(i);
    					mMoKaoInfo.Id = object.optInt("ExamFightID");
    					mMoKaoInfo.WebcastCourseId = object.optInt("WebcastCourseId");
    					mMoKaoInfo.MockName = object.optString("ExamName");
    					// The double score is truncated, so 87.5 becomes 87.
    					mMoKaoInfo.Score = (int) object.optDouble("Score");
    					mMoKaoInfo.PaperId = object.optInt("PaperId");
    					mMoKaoInfo.BeginDate = object.optString("BeginDate");
						if (mMoKaoInfo.Id!=mExamFightID){
							mokaoLists.add(mMoKaoInfo);
						}

    				}
    				// Keeps the first five remaining entries: seven results, one of which is the
    				// current contest, leave six candidates, and five are kept.
    				for (int i=0;i<mokaoLists.size()&&i<5;i++){
						VipAreaMoKaoInfo info = mokaoLists.get(i);
						mokaoList.add( info );
					}
    				mHandler1.sendEmptyMessage(1);
                } else{
                	mHandler1.sendEmptyMessage(2);
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	mHandler1.sendEmptyMessage(2);
            }
		}
	}
	
	/**
	 * Receives ExamFightRunable's result. On success it shows the content, fills the views and
	 * starts the ticker; on failure it only closes the dialogs, and the content view is not shown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				showHideLoading(false);
				showContentView(true);
				refreshView();
				// Hands timeRunnable to the queue; from then on it reposts itself every second
				// while isRunning holds.
				mHandler.postAtTime(timeRunnable, 1000);
				break;
			case Failed:
				myDialog.dismiss();
				showHideLoading(false);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * History result: 1 shows the row and refreshes the adapter if anything was kept, and 2 hides
	 * the row.
	 */
	Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(mokaoList!=null&&mokaoList.size()>0){
					history_mock_layout.setVisibility(View.VISIBLE);
					 mHisMoKaoAdapter.notifyDataSetChanged();
				} else {
					history_mock_layout.setVisibility(View.GONE);
				}
				break;
			case 2:
				history_mock_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * One-second ticker that keeps the sign-up button in step with the clock.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			refreshSignUpState();
			if (isRunning) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	
	/**
	 * Fetches the contest for the current user and mExamFightID and copies the response into
	 * mMoKaoSignUpInfo. A missing MkExamFight object makes optJSONObject return null, and the
	 * resulting exception is reported as Failed.
	 */
	class ExamFightRunable implements Runnable {
		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String url = String.format(getString(R.string.url_MKExamFight), ExamApplication.getAccountInfo().userId + "", mExamFightID + "");
			Log.v("ExamFight", "ExamFightUrl = " + url);
			try {
				HttpDownload hd = new HttpDownload(url);
				String strContent = hd.getContent();
				Log.v("ExamFight", "strContent = " + strContent);
				JSONObject json = new JSONObject(strContent);
				if (json.optInt("S") == 1) {
					// isNull is true for both an absent key and a JSON null; in either case
					// mAllLiveVodInfo keeps its previous value.
					if (!json.isNull("CourseModel")) {
						mAllLiveVodInfo = parseJsonAllLiveVod(json.optJSONObject("CourseModel"));
					}
					
					// Stored on mMoKaoSignUpInfo; refreshSignUpState and DownloadMoKaoPapers read
					// the ExamApplication flags of the same names instead.
					mMoKaoSignUpInfo.HadEntry = json.optBoolean("HadEntry");
					mMoKaoSignUpInfo.HadSubmitPager = json.optBoolean("HadSubmitPager");
					JSONObject object = json.optJSONObject("MkExamFight");
					mMoKaoSignUpInfo.AnalysisRemark = object.optString("AnalysisRemark");
					mMoKaoSignUpInfo.BeginDate = object.optLong("BeginDate");
					mMoKaoSignUpInfo.EndDate = object.optLong("EndDate");
					mMoKaoSignUpInfo.ExamFightID = object.optInt("ExamFightID");
					mMoKaoSignUpInfo.ExamName = object.optString("ExamName");
					mMoKaoSignUpInfo.ExamRemark = object.optString("ExamRemark");
					mMoKaoSignUpInfo.ExamTimeTip = object.optString("ExamTimeTip");
					mMoKaoSignUpInfo.HasRemark1 = object.optInt("HasRemark1");
					mMoKaoSignUpInfo.HasVipCourse = object.optInt("HasVipCourse");
					mMoKaoSignUpInfo.PaperId = object.optInt("PaperId");
					mMoKaoSignUpInfo.RemarkContent1 = object.optString("RemarkContent1");
					mMoKaoSignUpInfo.RemarkTitle1 = object.optString("RemarkTitle1");
					mMoKaoSignUpInfo.TotalEntryCount = object.optInt("TotalEntryCount");
					mMoKaoSignUpInfo.VipLecture = object.optString("VipLecture");
					mMoKaoSignUpInfo.VipSale = object.optString("VipSale");
					mMoKaoSignUpInfo.VipToast = object.optString("VipToast");
					mMoKaoSignUpInfo.VipButton = object.optString("VipButton");
					mMoKaoSignUpInfo.FreeGift = object.optBoolean("FreeGift");

					// All fields are written on the worker thread before this message is posted,
					// so the handler sees the complete contest.
					mHandler.sendEmptyMessage(Sucess);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts the sign-up for the current contest id as a form parameter. On S == 1 it updates the
	 * page; when S is not 1 nothing happens and the optimistic label stays.
	 */
	class ExamFightIdRunnable implements Runnable {
		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String url = getString(R.string.url_EntryExamFight);
			List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("key", "examFightId");
			param.put("value", "" + mMoKaoSignUpInfo.ExamFightID);
			params.add(param);
			
			try {
				String strContent = HttpUtil.post(url, params);
				JSONObject json = new JSONObject(strContent);
				if(json.optInt("S")==1){
					// The fragment may have been detached while the request ran, so the activity
					// is checked before posting to the UI thread.
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
	                activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ExamApplication.HadEntry = true;
							// The entrant count is raised locally by one instead of being fetched
							// again.
							tv_mokao_number.setText((mMoKaoSignUpInfo.TotalEntryCount + 1)+ "");
			                refreshSignUpState();
			                ToastUtils.showToast(getActivity(), "报名成功", Toast.LENGTH_SHORT);
			                // After a successful sign-up, a follow check may open a follow dialog
			                // through mFuWuHandler.
			                Utils.executeTask(new FuWuIsFollowRunnable());
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Because HadEntry stayed false, this usually restores the sign-up label
						// if the start time is still ahead.
						refreshSignUpState();
					}
				});
			}
		}
	}
	
	/**
	 * 将时间戳转换为时间
	 */
	public static String stampToDate(long s) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
		Date date = new Date(s);
		res = simpleDateFormat.format(date);
		return res;
	}
	
	/**
	 * Reports that the user entered the contest; the response status is parsed but does not change
	 * anything.
	 */
	class JoinCountRecordRunnable implements Runnable {
		int examFightId;

		JoinCountRecordRunnable(int examFightId) {
			this.examFightId = examFightId;
		}

		private String getExerciseCountURL() {
			String url = ExamApplication.getInstance().getString(R.string.url_JoinCountRecord);
			// The id is appended as a query string to the configured URL, which is read through
			// the application instance rather than the fragment.
			url += "?examFightId=" + examFightId;
			return url;
		}

		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String url = getExerciseCountURL();
			try {
				HttpDownload hd = new HttpDownload(url);
				String strContent = hd.getContent();

				JSONObject json = new JSONObject(strContent);
				int s = json.optInt("S");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches head master masterId into mHeadMasterInfoJiexi. Message 1 is sent when a real name
	 * came back; an empty name or the literal text "null" sends message 2.
	 */
	class HeadMasterJiexiRunnable implements Runnable {
		int masterId;

		public HeadMasterJiexiRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload hd = new HttpDownload(url);
				String strContent = hd.getContent();
				Log.v("HeadMaster", "content = " + strContent);
				mHeadMasterInfoJiexi = HeadMasterParser.parse(strContent);
				// Parsing the body as JSON makes a non-JSON reply throw, which sends message 2 as
				// well.
				JSONObject json = new JSONObject(strContent);
				if (mHeadMasterInfoJiexi != null) {
					if (!"null".equals(mHeadMasterInfoJiexi.masterName) && !TextUtils.isEmpty(mHeadMasterInfoJiexi.masterName)) {
						mHeadMasterHandler.sendEmptyMessage(1);
					} else {
						mHeadMasterHandler.sendEmptyMessage(2);
					}
				} else {
					mHeadMasterHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHeadMasterHandler.sendEmptyMessage(2);
			}
		}
	}
	
	/**
	 * Same lookup as HeadMasterJiexiRunnable, but it fills mHeadMasterInfo and reports to
	 * mSuperHandler as Super_Success1 or Super_Failed1.
	 */
	class HeadMasterRunnable implements Runnable {
		int masterId;

		public HeadMasterRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload hd = new HttpDownload(url);
				String strContent = hd.getContent();
				Log.v("HeadMaster", "content = " + strContent);
				mHeadMasterInfo = HeadMasterParser.parse(strContent);
				JSONObject json = new JSONObject(strContent);
				if (mHeadMasterInfo != null) {
					if (!"null".equals(mHeadMasterInfo.masterName) && !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
						mSuperHandler.sendEmptyMessage(Super_Success1);
					} else {
						mSuperHandler.sendEmptyMessage(Super_Failed1);
					}
				} else {
					mSuperHandler.sendEmptyMessage(Super_Failed1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mSuperHandler.sendEmptyMessage(Super_Failed1);
			}
		}
	}
	
	private MyLoadingDialog mMyLoadingDialog;
	private MyLoadingDialog mMyLoadingDialog1;
	
	/**
	 * Codes 1 and 2 come from SuperDistributeRunnable, and 3 and 4 from HeadMasterRunnable.
	 * mHeadMasterHandler has its own 1 and 2 on a separate Handler, so they do not clash.
	 */
	private static final int Super_Success = 1;
	private static final int Super_Failed = 2;
	private static final int Super_Success1 = 3;
	private static final int Super_Failed1 = 4;
	/**
	 * Ad flow: a loaded config shows the ad; a head master found through the ad's contact button
	 * builds the report dialog; a lookup failure shows the QR code dialog.
	 */
	Handler mSuperHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Super_Success:
				showAd();
				break;
			case Super_Failed:
				break;
			case Super_Success1:
				if(myDialog != null){
					myDialog.dismiss();
				}
				WeChatStatisticsUtils.getInstence().execute(getActivity(), 18, 1);
				ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				
				// Reading the first "top1" entry here holds because HeadMasterRunnable(20) is
				// started only from the ad that showAd placed, and showAd places it only when
				// "top1" is non-empty.
				AddWeiXinReportDialog mAddWeiXinReportDialog = new AddWeiXinReportDialog(getActivity(), 
						mHeadMasterInfo, 
						((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle, 
						((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton, 18,
						new AddWeiXinReportDialog.Listener() {
					
					@Override
					public void onAddWeiXin() {
						callback();
					}
				});
				
				
				break;
			case Super_Failed1:
				if(myDialog != null){
					myDialog.dismiss();
				}
				HeadMasterQrCodeDialog mHeadMasterQrCodeDialog = new HeadMasterQrCodeDialog(getActivity());
				mHeadMasterQrCodeDialog.show();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Ad configuration, written by SuperDistributeRunnable on a worker thread before Super_Success
	 * is posted.
	 */
	HashMap<String, Object> hashMap;
	/**
	 * isShow means an ad is placed and not closed; isAdShow means it is currently slid in.
	 */
	public boolean isShow = false;
	public boolean isAdShow = false;
	private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
	/**
	 * Gift contact flow: 1 copies the head master's WeChat id to the clipboard and builds the
	 * report dialog with the contest's VipToast and VipButton texts; 2 shows the QR code dialog.
	 */
	private Handler mHeadMasterHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(myDialog != null){
					myDialog.dismiss();
				}
				WeChatStatisticsUtils.getInstence().execute(getActivity(), 29, 1);
				ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(mHeadMasterInfoJiexi.weChat);
				
				AddWeiXinReportDialog mAddWeiXinReportDialog = new AddWeiXinReportDialog(getActivity(), 
						mHeadMasterInfoJiexi, 
						mMoKaoSignUpInfo.VipToast, 
						mMoKaoSignUpInfo.VipButton, 29,
						new AddWeiXinReportDialog.Listener() {
					
					@Override
					public void onAddWeiXin() {
						callback1();
					}
				});
				break;
			case 2:
				if(myDialog != null){
					myDialog.dismiss();
				}
				HeadMasterQrCodeDialog mHeadMasterQrCodeDialog = new HeadMasterQrCodeDialog(getActivity());
				mHeadMasterQrCodeDialog.show();
				break;
			default:
				break;
			}
		};
	};
	private HeadMasterInfo mHeadMasterInfoJiexi = new HeadMasterInfo();
	
	/**
	 * Fetches the ad configuration for the given source; the URL template is resolved through the
	 * application context. On any exception Super_Failed is sent, which shows nothing.
	 */
	public class SuperDistributeRunnable implements Runnable {
		Context mContext;
		int source;

		public SuperDistributeRunnable(Context context, int source) {
			mContext = context;
			this.source = source;
		}

		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String url = mContext.getApplicationContext().getString(R.string.url_SuperDistributeConfig, source + "");
			try {
				HttpDownload hd = new HttpDownload(url);
				String strContent = hd.getContent();
				hashMap = SuperDistributeParse.parse(strContent);
				mSuperHandler.sendEmptyMessage(Super_Success);
			} catch (Exception e) {
				mSuperHandler.sendEmptyMessage(Super_Failed);
			}
		}
	}

	public void onResult(int result) {
	}
	
	/**
	 * A result of 0 opens the sign-up dialog for this contest and shows the participant block in
	 * place of the course block; any other result is ignored.
	 */
	public void onResult1(int result) {
		if (result == 0) {
			MockSignUpDialog2 mx = new MockSignUpDialog2(getActivity(), mExamFightID, new MockSignUpDialog2.Listener() {
				@Override
				public void gotoBaoMing() {
				}
			});
			mx.show();
			
			people_layout.setVisibility(View.VISIBLE);
			kaike_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * IsMakeUp and rankNum come from GetMyRankRunable; mInfos holds the report entries from
	 * ExamMineRunable.
	 */
	private boolean IsMakeUp = false;
	private int rankNum = 0;
	private ArrayList<DataReportMokaoInfo> mInfos = new ArrayList<DataReportMokaoInfo>();
	
	/**
	 * Loads the score report list and decides from its last entry whether scores are out:
	 * ReportStatus 1 sends message 1, which goes on to the rank; anything else, an empty list or
	 * an error sends message 2.
	 */
	class ExamMineRunable implements Runnable {
		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String url = getString(R.string.url_Mokao_Exam_report);
			Log.v("ExamFight", "ExamFightUrl = " + url);
			try {
				HttpDownload hd = new HttpDownload(url);
				String strContent = hd.getContent();
				Log.v("ExamFight", "strContent = " + strContent);
				JSONObject json = new JSONObject(strContent);
				if (json.optInt("S") == 1) {
					if(json.has("result")){
						JSONArray array = json.optJSONArray("result");
						mInfos.clear();
						
						for (int i = 0; i < array.length(); i++) {
							DataReportMokaoInfo info = new DataReportMokaoInfo();
							JSONObject obj = array.getJSONObject(i);
							// Each key is copied only if present, so absent keys keep
							// DataReportMokaoInfo's defaults.
							if (obj.has("ExamFightId")) {
								info.ExamFightId = obj.optInt("ExamFightId");
							}
							if (obj.has("FightName")) {
								info.FightName = obj.optString("FightName");
							}
							if (obj.has("PaperId")) {
								info.PaperId = obj.optInt("PaperId");
							}
							if (obj.has("PaperName")) {
								info.PaperName = obj.optString("PaperName");
							}
							if (obj.has("ExamUserCount")) {
								info.ExamUserCount = obj.optInt("ExamUserCount");
							}
							if (obj.has("MaxScore")) {
								info.MaxScore = obj.optDouble("MaxScore");
							}
							if (obj.has("AvgScore")) {
								info.AvgScore = obj.optDouble("AvgScore");
							}
							if (obj.has("UserScore")) {
								info.UserScore = obj.optDouble("UserScore");
							}
							if (obj.has("ScoreOfMaxUsers")) {
								info.ScoreOfMaxUsers = obj.optDouble("ScoreOfMaxUsers");
							}
							if (obj.has("PaperScore")) {
								info.PaperScore = obj.optDouble("PaperScore");
							}
							if (obj.has("DefeatRate")) {
								info.DefeatRate = obj.optDouble("DefeatRate");
							}
							if (obj.has("ExamDate")) {
								info.ExamDate = obj.optString("ExamDate");
							}
							if (obj.has("ShowDate")) {
								info.ShowDate = obj.optString("ShowDate");
							}
							if (obj.has("ReportStatus")) {
								info.ReportStatus = obj.optInt("ReportStatus");
							}
							if (obj.has("ExamEndDate")) {
								info.EaxmEndDate = obj.optString("ExamEndDate");
							}
							// Pending entries (ReportStatus 0) get placeholder scores: the first
							// takes half of PaperScore, and each later one copies the previous
							// entry. With PaperScore 100, a pending first entry gets 50 and 50,
							// and a pending second entry copies those.
							if(i==0){
								if(info.ReportStatus==0){
									info.UserScore = info.PaperScore / 2;
									info.AvgScore = info.PaperScore / 2;
								}
							}else{
								if(info.ReportStatus==0){
									info.UserScore = mInfos.get(i-1).UserScore;
									info.AvgScore = mInfos.get(i-1).AvgScore;
								}
							}
							
							mInfos.add(info);
							
						}
						
						if (mInfos.size() == 0) {
							mHandlerScore.sendEmptyMessage(2);
							return;
						}
						if (mInfos.get(mInfos.size() - 1).ReportStatus == 1){
							mHandlerScore.sendEmptyMessage(1);
							return;
						} else {
							mHandlerScore.sendEmptyMessage(2);
						}
					} else {
						mHandlerScore.sendEmptyMessage(2);
					}
					
				} else {
					mHandlerScore.sendEmptyMessage(2);
				}
				
				
			} catch (Exception e) {
				mHandlerScore.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks up the user's rank in mExamFightID. A positive rank sends 3 (score with rank); no user
	 * object, a rank of 0 or below, a failed status or an error sends 4 (score only).
	 */
	class GetMyRankRunable implements Runnable {
		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String url = getString(R.string.url_GetMKRank, mExamFightID);
			try {
				String jsonContent = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(jsonContent);
				if (json.optInt("S") == 1) {
					JSONObject j = json.optJSONObject("User");
					if (j != null) {
						IsMakeUp = j.optBoolean("IsMakeUp");
						rankNum = j.optInt("Rank");
						if (rankNum <= 0) {
							mHandlerScore.sendEmptyMessage(4);
						} else {
							mHandlerScore.sendEmptyMessage(3);
						}
					} else {
						mHandlerScore.sendEmptyMessage(4);
					}
				} else {
					mHandlerScore.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				mHandlerScore.sendEmptyMessage(4);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Score flow: 1 marks the score as available and starts the rank request; 2 shows the
	 * wait-ten-minutes label; 3 and 4 show the last report entry's score.
	 */
	Handler mHandlerScore = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				isHasScore = true;
				Utils.executeTask(new GetMyRankRunable());
				break;
			case 2:
				if(myDialog != null){
					myDialog.dismiss();
				}
				isHasScore = false;
				tv_sign_up.setText("考试结束10分钟后出成绩");
				tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
				break;
			case 3:
				if(myDialog != null){
					myDialog.dismiss();
				}
				if (mInfos.size() != 0) {
					if (IsMakeUp) {
						tv_sign_up.setText(mInfos.get(mInfos.size() - 1).UserScore + "分");
					} else {
						// The double is concatenated as is: UserScore 72.5 with rank 15 reads
						// "72.5分 15名", and 72.0 shows as "72.0". Make-up takers get the score
						// without a rank.
						tv_sign_up.setText(mInfos.get(mInfos.size() - 1).UserScore + "分 " + rankNum + "名");
					}
					tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);

				} else {
					isHasScore = false;
					tv_sign_up.setText("考试结束10分钟后出成绩");
					tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
				}
				break;
			case 4:
				if(myDialog != null){
					myDialog.dismiss();
				}
				if (mInfos.size() != 0) {
					tv_sign_up.setText(mInfos.get(mInfos.size() - 1).UserScore + "分");
					tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_focus);
				} else {
					isHasScore = false;
					tv_sign_up.setText("考试结束10分钟后出成绩");
					tv_sign_up.setBackgroundResource(R.drawable.mokao_sign_up_btn_bg_normal);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Prefetches the contest paper into the application cache, keyed by mExamFightID, so the exam
	 * can open from cache.
	 */
	private void DownloadMoKaoPapers() {

		Utils.executeTask(new Runnable() {

			public void run() {
				
				if(!isAdded()){
					return;
				}
				
				// Waits one second, then checks again that the fragment is attached, since it may
				// have been removed during the sleep.
				Utils.sleep(1000);
				
				if(!isAdded()){
					return;
				}
				
				// A generated code is appended after the formatted URL.
				String codeStr = Utils.buildSecureCode("GetArticleList");
				String strUrl = String.format(getString(R.string.url_past_MoKaoGame), ExamApplication.getSubjectID() + "",
						ExamApplication.getAccountInfo().userId + "", mMoKaoSignUpInfo.PaperId + "")
						+ codeStr;
				Log.v("DownloadMoKaoPapers", "url = " + strUrl);
				try {
					Log.v("DownloadMoKaoPapers", "PaperId = " + mMoKaoSignUpInfo.PaperId + ",mExamFightPaperID = " + mExamFightPaperID + ",ExamApplication.HadEntry = " + ExamApplication.HadEntry);
					// Downloads only for users who have entered, when a paper id was given, and
					// when the cache does not already hold this paper with non-empty content.
					if (!ExamApplication.HadEntry) {
						return;
					}
					if (mExamFightPaperID == -1) {
						return;
					}
					Log.v("DownloadMoKaoPapers", "ExamApplication.getMonitorPaperState = " + ExamApplication.getMonitorPaperState(mExamFightID + ""));
					if (ExamApplication.getMonitorPaperState(mExamFightID + "") == mExamFightPaperID && !ExamApplication.getMokaoPapersCach(mExamFightID + "").equals("")) {
						return;
					}

					// Download the paper and cache it
					HttpDownload hd = new HttpDownload(strUrl);
					String jsonContent = hd.getContent();
					Log.v("DownloadMoKaoPapers", "jsonContent = " + jsonContent);
					JSONObject objPaper = new JSONObject(jsonContent);
					String strResult;
					// Only a PaperResult.S of "1" stores the paper; a missing PaperResult throws
					// into the catch, and nothing is cached.
					if ("1".equals((strResult = objPaper.optJSONObject("PaperResult").optString("S")))) {
						// successful
						ExamApplication.setMonitorPaperState(mExamFightID + "", mExamFightPaperID);
						ExamApplication.setMokaoPapersCach(mExamFightID + "", jsonContent);
						Log.v("DownloadMoKaoPapers", "SUCESS = " + ExamApplication.getMokaoPapersCach(mExamFightID + ""));

					}

				} catch (Exception ex) {
					ex.printStackTrace();
					// failed
				}
			}
		});

	}
	
	/**
	 * beginTime is in seconds; the reminder starts five minutes earlier in milliseconds, so a
	 * start of B seconds gives (B - 300) * 1000. It is created with an end of 0 and an empty
	 * recurrence rule.
	 */
	private void addCalendar(long beginTime, String xwTitle) {
		String title = getString(R.string.app_show_name) + ExamApplication.subjectParentName + "模考大赛提醒：" + xwTitle;
		String describe = "Hi，您报名的模考大赛马上开始啦~\n大赛名称：" + xwTitle;
		long start = (beginTime - 5 * 60) * 1000;
		int end = 0;
		String rrule = "";

		CalendarReminderUtils.addCalendarEvent(getActivity(), title, describe, start, end, rrule);
	}
	
	/**
	 * Deletes by title alone, so the title must be built exactly as in addCalendar.
	 */
	private void removeCalendar(String xwTitle) {
		String title = getString(R.string.app_show_name) + ExamApplication.subjectParentName + "模考大赛提醒：" + xwTitle;
		CalendarReminderUtils.deleteCalendarEvent(getActivity(), title);
	}
	
	/**
	 * Logs the ad view, then places the first "top1" ad unless the per-subject preference already
	 * holds today's date (yyyy-MM-dd), which limits the ad to once a day.
	 */
	public void showAd() {
		MobclickAgent.onEvent(getActivity(), "block_report_pay_pv");
		MobclickAgent.onEvent(getActivity(), "block_mock_source_pv");
        ReportMeta.getInstence().execute(getActivity(), 3,2,1);

		String keyString = "3ad_isClose_or_click" + ExamApplication.subjectParentId;
		String string = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(keyString, "");
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String format = simpleDateFormat.format(date);
		if (!string.equals(format)) {
			// 可以展示
			if (hashMap.containsKey("top1") && ((ArrayList<Ad2Info>) hashMap.get("top1")).size() > 0) {
				isShow = true;
				isAdShow = true;
				adview.setAd(3, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), 0d,
						new AdView.Listener() {
							@Override
							public void addWeixin() {
								
								myDialog.setTextTip("加载中");
								myDialog.show();
								// The ad's contact button looks up head master 20; the answer goes
								// to mSuperHandler.
								Utils.executeTask(new HeadMasterRunnable(20));
								
								
							}
						});
			}
		}
	}
	
	/**
	 * Shows a loading dialog for 1500 ms, then opens WeChat with the ad's head master and closes
	 * the dialog.
	 */
	private void callback(){
		mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
		mMyLoadingDialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin();
				mMyLoadingDialog.dismiss();
			}
		}, 1500);
	}
	
	/**
	 * Logs the open, registers the app with the WeChat SDK, and stops with a toast if the reported
	 * support level is below the threshold; otherwise it opens the mini program with
	 * mHeadMasterInfo's WeChat id.
	 */
	private void openWeixin() {
		WeChatStatisticsUtils.getInstence().execute(getActivity(), 18, 2);
		ReportMeta.getInstence().execute(getActivity(), 3, 4, 1);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

		if (!isPaySupported) {
			MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}

		MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
		CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfo.weChat);
	}
	
	/**
	 * Same delayed open as callback, but for the gift flow's head master.
	 */
	private void callback1(){
		mMyLoadingDialog1 = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
		mMyLoadingDialog1.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin1();
				mMyLoadingDialog1.dismiss();
			}
		}, 1500);
	}
	
	/**
	 * Gift-flow variant of openWeixin: it logs with code 29, skips the ReportMeta call and uses
	 * mHeadMasterInfoJiexi's WeChat id.
	 */
	private void openWeixin1() {
		WeChatStatisticsUtils.getInstence().execute(getActivity(), 29, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}

		MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
		CommonUtils.startWxMinApp(requireContext(), mHeadMasterInfoJiexi.weChat);
	}
	
	/**
	 *
	 *  刷新历史模考
	 */
	public void refreshHis(){
		 // Reloads the past-contest row.
		 Utils.executeTask(new GetHistoryMockRunnable()); 
	}

	/**
	 * Asks whether the user already follows; MsgCode 1 means nothing to show. Errors are also
	 * reported as 1, so a failed check never opens the dialog.
	 */
	private class FuWuIsFollowRunnable implements Runnable {

		@Override
		public void run() {
			try {
				String url = getString(R.string.url_FuWu_IsFollow);

				HttpDownload hd = new HttpDownload(url);
				String jsonContent = hd.getContent();

				JSONObject json = new JSONObject(jsonContent);
				if (json.optInt("MsgCode") == 1) {
					mFuWuHandler.sendEmptyMessage(1);
				} else {
					mFuWuHandler.sendEmptyMessage(2);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mFuWuHandler.sendEmptyMessage(1);
			}
		}
	}

	private Handler mFuWuHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					break;
				// Not following: the follow dialog opens with type 3.
				case 2:
					FuWuDialog3 fuWuDialog3 = new FuWuDialog3(getActivity(), 3);
					fuWuDialog3.show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Re-applies the watch or buy style to the course button, with the same rules as refreshView,
	 * without reloading the contest.
	 */
	public void refresh() {
		if (VipUtils.hasPrivilege(6)) {
			mokao_9_btn2.setText("立即观看");
			mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn3_bg);
			mokao_9_btn2.setTextColor(Color.parseColor("#EBA128"));
		} else {
			if (mAllLiveVodInfo != null && mAllLiveVodInfo.getIsBuy() == 1) {
				mokao_9_btn2.setText("立即观看");
				mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn3_bg);
				mokao_9_btn2.setTextColor(Color.parseColor("#EBA128"));
			} else {
				mokao_9_btn2.setText("立即购买");
				mokao_9_btn2.setBackgroundResource(R.drawable.mokao_9_btn2_bg);
				mokao_9_btn2.setTextColor(Color.parseColor("#FF7E00"));
			}
		}
	}

}
