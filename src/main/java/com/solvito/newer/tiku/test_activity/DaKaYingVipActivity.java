/*
 * Shows one check-in camp screen: a header card with the camp's name, member counts and three
 * member avatars, the current theme to practise, and a paged feed of members' check-in logs.
 * onCreate reads the camp id and flags from the Intent, then initView wires the views and starts
 * three network tasks (camp detail, current theme, first log page), plus a sign-card grant on a
 * first visit. Each task parses JSON into activity fields and posts to its own Handler, which
 * reads those fields back and updates views on the main thread. The mThemeId filled in by the
 * theme task is reused later by the click handlers, the share path and the check-in event.
 * Scrolling to the bottom loads further log pages, and an EventBus event marks the theme as
 * checked in when the user comes back from practice.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaLogAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaFirstAddDialog;
import com.solvito.newer.tiku.dialog.DaKaYaoQingDialog;
import com.solvito.newer.tiku.dialog.VipInfoDialogGuoqi;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.newer.tiku.view.ScrollBottomScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaCheckInLogInfo;
import com.solvito.tiku.info.DaKaCheckInLogUserInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

//打卡营 vip
public class DaKaYingVipActivity extends FragmentActivity implements View.OnClickListener{


	private FrameLayout back;
	private TextView header_title;
	private LinearLayout daka_more;
	//  打卡营详情
	private TextView title,total_num,today_num;
	private CircleImageView head_icon_1,head_icon_2,head_icon_3;
	private String headIcon1,headIcon2,headIcon3;
	private LinearLayout yaoqing_L,shoucang_layout,shezhi_layout;
	// 打卡营
	private RelativeLayout daka_tu;
	private View daka_tu1;
	private ImageView lianxi_bg;
	private TextView day_title,xiaoti_num,lianxi_btn;
	private IWXAPI mIWXApi;
	private TextView mSubmit;
	private TextView daka_info;
	private TextView yaoqing_qipao;

	private DaKaLogAdapter mDaKaLogAdapter;
	
	/**
	 * Backing list shared with mDaKaLogAdapter; pages are only ever appended to it, on the main
	 * thread, by mLogHandler.
	 */
	private ArrayList<DaKaCheckInLogInfo> mDakaLogList = new ArrayList<>();
	private MyListView mDakaLogListView;
	private ScrollBottomScrollView mScrollView;
	private MyDialog mMyDialog;

	/**
	 * Camp id from the Intent extra "CircleID"; -1 when the extra is absent, and it is passed
	 * unchanged into every request URL and every Intent this screen starts.
	 */
	private int mCircleID = -1;
	/**
	 * Stays -1 until GetCheckInTheme succeeds, so a click or share made before then sends -1 as
	 * the theme id.
	 */
	private int mThemeId = -1;
	private String mSubTitle = "";
	private boolean mShowPrice;
	/**
	 * Drives the button texts and which screen a practice click opens; it starts from the Intent
	 * and only onEventMain changes it, while the server's IsCheckIn below is stored but not read
	 * for this.
	 */
	private boolean mIsCheckIn;

	private RelativeLayout rank_layout;

	private static final int SUCESS = 1;
	private static final int FAILED = 2;
	private static final int SUCESS3 = 3;
	
	private int CircleId;
	private String CircleName;
	private String CirclePicture,CoverPicture;
	private int CircleUserCount;
	private int TodayCheckInCount;
	private boolean IsJoin;
	/**
	 * Filled from the camp detail response; the UI and click routing use mIsCheckIn instead.
	 */
	private boolean IsCheckIn;
	private String Introduction;
	private boolean IsRecommend;
	private boolean HasWechatGroup;
	private int HeadMasterId;
	private boolean ShowShareRewardIcon;
	private int ShareRewardId;
	private int QualityType;

	//主题名称
	private String ThemeTitle;
	//主题封面
	private String Cover;
	private int TotalQuestionNum = 0;
	/**
	 * True when the server reports this theme as the last one, which swaps the practice card for
	 * the waiting layout and disables the submit button.
	 */
	private boolean IsLast;

	private TextView bottom;
	private MyScrollView scroll_view;
	private ImageView headerbg;
	private ImageView icon;
	/**
	 * Set from the Intent; when true, initView requests three sign cards before any other request.
	 */
	private boolean IsFirstTime = false;

	private boolean isDakaInfoVisible = false;//是否显示累计打卡的气泡
	/**
	 * Set when a check-in event earns an extra sign card, and consumed by the next onResume to
	 * show the reward toast once.
	 */
	private boolean isDaka = false;//是否是刚打过卡

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("万题库打卡营");
		setContentView(R.layout.new_activity_daka_ying_vip);

		// Registration is paired with the unregister in onDestroy; without it onEventMain would
		// never receive check-in or close events.
		EventBus.getDefault().register(this);

		// Lets the custom header sit under the status bar, where its alpha is driven by scrolling.
		StatusBarUtil.setTransparent(this);
		
		mCircleID = getIntent().getIntExtra("CircleID", -1);
		mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);
		mIsCheckIn = getIntent().getBooleanExtra("isCheckIn", false);
		IsFirstTime = getIntent().getBooleanExtra("IsFirstTime", false);
		
		// The third entry of the share id array is used as the app id for the WeChat API that
		// inviteWxFriend sends through.
		mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag before the toast makes the reward message appear only once, even if
		// the screen resumes again.
		if (isDaka){
			isDaka = false;
			ToastUtils.showToast(DaKaYingVipActivity.this,"今日连续打卡，奖励你1张打卡券",1000);
		}
	}

	private void initView(){
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		bottom = findViewById(R.id.bottom);
		scroll_view = findViewById(R.id.scroll_view);
		headerbg = findViewById(R.id.headerbg);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		header_title = findViewById(R.id.header_title);
		rank_layout = findViewById(R.id.rank_layout);
		// Opens the ranking screen with the camp name and member count loaded by
		// GetCheckInCircleDetail; before that response arrives these are still null and 0.
		rank_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DaKaYingVipActivity.this,DaKaRankActivity.class);
				intent.putExtra("CircleID", mCircleID);
				intent.putExtra("CircleName", CircleName);
				intent.putExtra("CircleUserCount", CircleUserCount);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View view, int i, int scrollY, int i1, int i3) {
				//滑动超过该高度后标题栏完全不透明
				int height = Utils.dip2px(DaKaYingVipActivity.this,162.73f);
				// The header background and title fade in over the first height pixels of scroll:
				// at a density of 3, height is about 488 px, so scrollY 244 gives an alpha near
				// 0.5, and anything past 488 is fully opaque.
				if(scrollY <= 0) {   //设置标题的背景颜色
					headerbg.setAlpha(0);
					header_title.setAlpha(0);
				} else if(scrollY > 0 && scrollY <=height) { //滑动距离小于banner图的高度时，设置背景和字体颜色透明度渐变
					// Multiplying by 1.0f keeps this a float division; plain int division would
					// snap the alpha to 0 until scrollY reached height.
					float scale = (float) scrollY*1.0f/height;
					headerbg.setAlpha(scale);
					header_title.setAlpha(scale);
				} else {    //滑动到banner下面设置普通颜色
					headerbg.setAlpha(1f);
					header_title.setAlpha(1f);
				}

				View contentView = scroll_view.getChildAt(0);
				// Counts consecutive scroll callbacks made while at the bottom, so one page load
				// starts per arrival there. Scrolling away resets calCount to 0, and the next
				// arrival can load again once no load is pending.
				if(scroll_view.getHeight()+scroll_view.getScrollY() == contentView.getHeight()){//到底了
					calCount++;
					if (calCount == 1) {
						// After an empty page has set isLastPage, reaching the bottom only flashes
						// the no-more-content text for one second and starts no request.
						if (isLastPage) {
							bottom.setText("无更多内容");
							bottom.setVisibility(View.VISIBLE);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									bottom.setVisibility(View.GONE);
								}
							},1000);
						}else if (!isLoadingLog) {
							isLoadingLog = true;
							bottom.setText("加载中...");
							bottom.setVisibility(View.VISIBLE);
							Utils.executeTask(new GetCheckInLog());
						}
					}
				}else{
					calCount = 0;
				}
			}
		});
		icon = findViewById(butterknife.R.id.icon);
		title = findViewById(butterknife.R.id.title);
		total_num = findViewById(R.id.total_num);
		today_num = findViewById(R.id.today_num);
		yaoqing_L = findViewById(R.id.yaoqing_L);
		shoucang_layout = findViewById(R.id.shoucang_layout);
		shezhi_layout = findViewById(R.id.shezhi_layout);
		daka_more = findViewById(R.id.daka_more);

		daka_tu1 = findViewById(R.id.daka_tu1);
		daka_tu = findViewById(R.id.daka_tu);
		lianxi_bg = findViewById(R.id.lianxi_bg);
		day_title = findViewById(R.id.day_title);
		xiaoti_num = findViewById(R.id.xiaoti_num);
		lianxi_btn = findViewById(R.id.lianxi_btn);
		yaoqing_qipao = findViewById(R.id.yaoqing_qipao);
		// The invite bubble starts its looping animation here and keeps it for the life of the
		// view.
		Animation animation= AnimationUtils.loadAnimation(this, R.anim.qipao_daka);
		yaoqing_qipao.startAnimation(animation);

		yaoqing_L.setOnClickListener(this);
		shoucang_layout.setOnClickListener(this);
		shezhi_layout.setOnClickListener(this);
		daka_more.setOnClickListener(this);
		lianxi_btn.setOnClickListener(this);


		mDakaLogListView = findViewById(R.id.daka_log_list);
		// The adapter receives mShowPrice once at creation, and its row click callback is left
		// empty.
		mDaKaLogAdapter = new DaKaLogAdapter(this, mDakaLogList, mShowPrice, new DaKaLogAdapter.Listener() {
			@Override
			public void click(int position) {

			}
		});
		mDakaLogListView.setAdapter(mDaKaLogAdapter);

		mSubmit = findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);
		// Kept disabled until mThemeHandler has a theme; if the theme request fails it stays
		// disabled.
		mSubmit.setEnabled(false);

		daka_info = findViewById(R.id.daka_info);

		head_icon_1 = findViewById(R.id.head_icon_1);
		head_icon_2 = findViewById(R.id.head_icon_2);
		head_icon_3 = findViewById(R.id.head_icon_3);

		// This grant of three cards is the only AddSignCard(3) call, and its success is what shows
		// the first-visit dialog in mAddSignCardHandler.
		if (IsFirstTime){//打开APP后第一次进入
			Utils.executeTask(new AddSignCard(3));//增加打卡券
		}

		// Only mHandler, which handles the camp detail result, dismisses this dialog, on both
		// success and failure.
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		Utils.executeTask(new GetCheckInCircleDetail());
		Utils.executeTask(new GetCheckInTheme());
		// Setting the flag before the first page request stops the scroll listener from starting a
		// duplicate request for page 1.
		isLoadingLog = true;
		Utils.executeTask(new GetCheckInLog());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.yaoqing_L:
			new DaKaYaoQingDialog(this, new DaKaYaoQingDialog.Listener() {
				@Override
				public void submit() {
					// The share thumbnail is built from a bundled drawable passed through
					// Utils.small1 with a factor of 0.4, not from any loaded cover image.
					Bitmap bitmap = Utils.small1(((BitmapDrawable) getResources().getDrawable(R.drawable.daka_share_img_icon)).getBitmap(), 0.4);
					inviteWxFriend(bitmap);
				}
			}).show();
			break;
			case R.id.shoucang_layout:
				Intent intent3 = new Intent(DaKaYingVipActivity.this, DaKaShouCangActivity.class);
				intent3.putExtra("CircleID", mCircleID);
				intent3.putExtra("themeId", mThemeId);
				startActivity(intent3);
				break;
			case R.id.shezhi_layout:
				Intent intent1 = new Intent(DaKaYingVipActivity.this, DakaSettingActivity.class);
				intent1.putExtra("CircleID", mCircleID);
				intent1.putExtra("IsCheckIn", mIsCheckIn);
				// Request code 1638 is matched in onActivityResult, where an OK result from the
				// settings screen closes this activity.
				startActivityForResult(intent1,1638);
				break;
			case R.id.daka_more:
				Intent intent = new Intent(this, DaKaAllCardActivity.class);
				intent.putExtra("CircleID", mCircleID);
				intent.putExtra("themeId", mThemeId);
				startActivity(intent);
				break;
			// Both the practice button on the theme card and the bottom submit button share this
			// routing.
			case R.id.lianxi_btn:
			case R.id.submit:
				// Without privilege 8 the VIP dialog is shown instead; with it, a checked-in user
				// opens the report and anyone else opens the practice paper for the current theme.
				if (VipUtils.hasPrivilege(8)) {
					if (mIsCheckIn) {
						Intent intent5 = new Intent(DaKaYingVipActivity.this, DaKaReportActivity.class);
						intent5.putExtra("themeId", mThemeId);
						intent5.putExtra("CircleID", mCircleID);
						startActivity(intent5);
					} else {
						Intent intent2 = new Intent(this, DaKaPaperActivity.class);
						intent2.putExtra("themeId", mThemeId);
						intent2.putExtra("CircleID", mCircleID);
						intent2.putExtra("isShowHeadToast", 3);
						intent2.putExtra("useCard", 100);
						startActivity(intent2);
					}
				}else{
					new VipInfoDialogGuoqi(this,8).show();
				}
				break;
			default:
				break;
		}
		// Reached for every click routed through this listener, including the back button, since
		// the switch only breaks.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);

		// Clearing all four Handlers drops results already queued, so no queued message updates
		// views or shows dialogs after the activity is destroyed.
		if (mThemeHandler != null) {
			mThemeHandler.removeCallbacksAndMessages(null);
		}
		if (mLogHandler != null) {
			mLogHandler.removeCallbacksAndMessages(null);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mAddSignCardHandler != null) {
			mAddSignCardHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Handles the camp detail result; Handlers built with no arguments here bind to the main
	 * looper, since field initialisers run during construction on the main thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				mMyDialog.dismiss();
				RequestOptions options2 = new RequestOptions();
				options2.centerCrop();
				RequestOptions requestOption = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaYingVipActivity.this,4.8f)));
				// Glide is given the application context, so this load is not tied to the
				// activity's lifecycle.
				Glide.with(ExamApplication.getInstance()).load(CoverPicture).apply(requestOption).into(icon);
				title.setText(CircleName);
				header_title.setText(CircleName);
				total_num.setText(CircleUserCount+"");
				today_num.setText(TodayCheckInCount+"");

				// The three avatar slots take the first three users from the detail response;
				// slots beyond the number of users get a null url.
				ExamApplication.imageLoader.displayImage(headIcon1,head_icon_1, Utils.optionshead1); // 头像
				ExamApplication.imageLoader.displayImage(headIcon2,head_icon_2, Utils.optionshead1); // 头像
				ExamApplication.imageLoader.displayImage(headIcon3,head_icon_3, Utils.optionshead1); // 头像
				break;
			case FAILED:
				mMyDialog.dismiss();
				break;
			}
		}
	};


	/**
	 * Receives each log page; msg.obj holds the page list built by GetCheckInLog.
	 */
	Handler mLogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				isLoadingLog = false;
				// Appending rather than replacing keeps earlier pages, so the feed grows as the
				// user scrolls.
				mDakaLogList.addAll((ArrayList<DaKaCheckInLogInfo>) msg.obj);
				mDakaLogListView.setVisibility(View.VISIBLE);
				mDaKaLogAdapter.notifyDataSetChanged();
				// The page number only advances after a successful response, so a failed page is
				// requested again at the same number on the next bottom arrival.
				pageCount++;
				// The footer is only visible for loads started by scrolling, so the initial page
				// load shows no completion text.
				if (bottom.isShown()) {
					bottom.setText("加载完成");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							bottom.setVisibility(View.GONE);
						}
					},1000);
				}
				break;
			case FAILED:
				isLoadingLog = false;
				// The list is hidden only when nothing has loaded yet; a failed later page leaves
				// earlier rows in place.
				if (mDakaLogList.isEmpty()) {
					mDakaLogListView.setVisibility(View.GONE);
				}
				bottom.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Fetches one page of check-in logs for the camp at the current pageCount and reports it to
	 * mLogHandler as SUCESS with the list, or FAILED.
	 */
	class GetCheckInLog implements Runnable {
		@Override
		public void run() {
			// The second argument is always the string 0, and the page number is read from
			// pageCount at the moment the task runs.
			String url = DaKaYingVipActivity.this
					.getString(R.string.url_GetCheckInLog,
							mCircleID+"",
							"0",
							pageCount+"");
			try {
				HttpDownload http = new HttpDownload(url);
				String content = http.getContent();
				JSONObject json = new JSONObject(content);
				int s = json.optInt("S");
				// Only S equal to 1 counts as success; any other value, an unparsable body or a
				// thrown exception all end in FAILED.
				if (s == 1) {
					JSONArray array = json.optJSONArray("CheckInLog");
					ArrayList<DaKaCheckInLogInfo> page = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						DaKaCheckInLogInfo info = new DaKaCheckInLogInfo();
						info.Id = jsonObject.optInt("Id");
						info.UserId = jsonObject.optInt("UserId");
						info.User = new DaKaCheckInLogUserInfo();
						// Each log entry carries a nested User object whose fields are copied into
						// a separate DaKaCheckInLogUserInfo.
						JSONObject userJsonObject = jsonObject.optJSONObject("User");
						info.User.UserId = userJsonObject.optInt("UserId");
						info.User.UserName = userJsonObject.optString("UserName");
						info.User.UserPicture = userJsonObject.optString("UserPicture");
						info.User.ContiniousDay = userJsonObject.optInt("ContiniousDay");
						info.User.MinnappPicture = userJsonObject.optString("MinnappPicture");
						info.CheckInTime = jsonObject.optString("CheckInTime");
						info.LogPictures = jsonObject.optString("LogPictures");
						info.LikeCount = jsonObject.optInt("LikeCount");
						info.SubjectName = jsonObject.optString("SubjectName");
						info.Message = jsonObject.optString("Message");

						// Message may itself hold a JSON object; it is parsed for practice time,
						// question count and right rate only when the text contains
						// PracticeSeconds, and other messages stay plain text.
						if (!TextUtils.isEmpty(info.Message)) {
							if (info.Message.contains("PracticeSeconds")) {
								JSONObject jsonMessageObject = new JSONObject(info.Message);
								info.PracticeSeconds = jsonMessageObject.optInt("PracticeSeconds");
								info.TotalQuestionNum = jsonMessageObject.optInt("TotalQuestionNum");
								info.RightRate = jsonMessageObject.optDouble("RightRate");
							}
						}

						info.PictureCount = jsonObject.optInt("PictureCount");
						info.ThemeId = jsonObject.optInt("ThemeId");
						info.IsLike = jsonObject.optBoolean("IsLike");

						info.SignDateStatus = jsonObject.optString("SignDateStatus");
						info.SignType = jsonObject.optInt("SignType");

						page.add(info);
					}

					// An empty page marks the end of the feed, but it is still posted as success,
					// so pageCount still advances and the empty list is appended.
					if (array.length() ==  0) {
						isLastPage = true;
					}

					mLogHandler.obtainMessage(SUCESS, page).sendToTarget();
				} else {
					mLogHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mLogHandler.sendEmptyMessage(FAILED);
			}
		}
	}

	/**
	 * Paging state shared by the scroll listener, GetCheckInLog and mLogHandler: pages start at 1
	 * and advance once per successful response.
	 */
	private int pageCount = 1;
	/**
	 * Set only by GetCheckInLog on an empty page and never reset, so once reached no further pages
	 * load on this screen.
	 */
	private boolean isLastPage = false;
	/**
	 * True while a log request is pending; it keeps the scroll listener from starting overlapping
	 * requests.
	 */
	private boolean isLoadingLog = false;
	/**
	 * Counts consecutive scroll callbacks at the bottom edge; only the first of a run, when it is
	 * 1, may trigger a load.
	 */
	private int calCount = 0;

	/*
	 * 打卡营的基本信息详情
	 */
	class GetCheckInCircleDetail implements Runnable {
		@Override
		public void run() {
			// Loads the camp's header details into the activity fields, then signals mHandler,
			// which reads them on the main thread.
			String url = DaKaYingVipActivity.this
					.getString(R.string.url_GetCheckInCircleDetail,
							mCircleID+"");
			try {
				HttpDownload http = new HttpDownload(url);
				String content = http.getContent();
				JSONObject json = new JSONObject(content);
				int s = json.optInt("S");
				if (s == 1) {
					CircleId = json.optInt("CircleId");
					CircleName = json.optString("CircleName");
					CirclePicture = json.optString("CirclePicture");
					CoverPicture = json.optString("CoverPicture");
					CircleUserCount = json.optInt("CircleUserCount");
					TodayCheckInCount = json.optInt("TodayCheckInCount");
					IsJoin = json.optBoolean("IsJoin");
					IsCheckIn = json.optBoolean("IsCheckIn");
					Introduction = json.optString("Introduction");
					IsRecommend = json.optBoolean("IsRecommend");
					HasWechatGroup = json.optBoolean("HasWechatGroup");
					HeadMasterId = json.optInt("HeadMasterId");

					JSONArray array = json.optJSONArray("Users");
					// Resetting first means a response with fewer than three users leaves the
					// unused slots null instead of keeping old urls.
					headIcon1 = null;
					headIcon2 = null;
					headIcon3 = null;
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						if (i == 0) {
							headIcon1 = jsonObject.optString("UserPicture");
						}
						if (i == 1) {
							headIcon2 = jsonObject.optString("UserPicture");
						}
						if (i == 2) {
							headIcon3 = jsonObject.optString("UserPicture");
						}
					}

					// These three values are stored here, but this class never reads them again.
					ShowShareRewardIcon = json.optBoolean("ShowShareRewardIcon");
					ShareRewardId = json.optInt("ShareRewardId");
					QualityType = json.optInt("QualityType");


					mHandler.sendEmptyMessage(SUCESS);
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}
		}
	}

	/**
	 * Applies the theme loaded by GetCheckInTheme; a FAILED message is ignored, leaving the card
	 * and the disabled submit button as they were.
	 */
	Handler mThemeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCESS) {
				RequestOptions requestOptions = new RequestOptions();
				requestOptions.centerCrop();
				RequestOptions requestOption = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaYingVipActivity.this,6.7f)));
				Glide.with(ExamApplication.getInstance()).load(Cover).apply(requestOption).into(lianxi_bg);
				day_title.setText(ThemeTitle);
				xiaoti_num.setText(TotalQuestionNum+"道");


				// The last theme switches to the waiting layout with a disabled button; otherwise
				// the card is shown and the button reflects mIsCheckIn.
				if (IsLast){//最后一节课
					mSubmit.setText("打卡营更新中，耐心等待哦～");
					mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
					mSubmit.setEnabled(false);
					daka_tu.setVisibility(View.GONE);
					daka_tu1.setVisibility(View.VISIBLE);
				}else {
					daka_tu.setVisibility(View.VISIBLE);
					daka_tu1.setVisibility(View.GONE);
					if (mIsCheckIn) {
						mSubmit.setText("已打卡");
						mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
						mSubmit.setTextColor(Color.parseColor("#FFFFFF"));
						mSubmit.setEnabled(true);
						lianxi_btn.setText("查看报告");
					} else {
						mSubmit.setText("打卡");
						mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg2);
						mSubmit.setTextColor(Color.parseColor("#333333"));
						mSubmit.setEnabled(true);
						lianxi_btn.setText("开始练习");
						//显示累计气泡
						if (ExamApplication.mContinuesDays > 0){
							// The bubble shows when the user has a running streak and the check-in
							// date saved by onEventMain is not today's yyyy-MM-dd string, for
							// example when the last saved check-in was yesterday.
							String dateStr = MySharedPreferences.getMySharedPreferences(DaKaYingVipActivity.this).getValue("daka_first_check_in", "");
							Date date = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String curDate = sdf.format(date);
							if (!dateStr.equals(curDate)){
								// isDakaInfoVisible records whether the bubble is up, so
								// onEventMain can tell whether this check-in earns the extra sign
								// card.
								isDakaInfoVisible = true;
								daka_info.setVisibility(View.VISIBLE);
							}else {
								isDakaInfoVisible = false;
								daka_info.setVisibility(View.GONE);
							}
						}else {
							isDakaInfoVisible = false;
							daka_info.setVisibility(View.GONE);
						}

					}

				}


			}
		}
	};
	/**
	 * Only SUCESS, which AddSignCard posts for the three-card grant, is handled; SUCESS3 from the
	 * one-card grant and FAILED are ignored here.
	 */
	Handler mAddSignCardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == SUCESS) {
				new DaKaFirstAddDialog(DaKaYingVipActivity.this).show();
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String firstTimeDate = sdf.format(d);
				// Stores today's date under daka_IsFirstTime; this class only writes that key and
				// never reads it back.
				MySharedPreferences.getMySharedPreferences(DaKaYingVipActivity.this).setValue("daka_IsFirstTime",firstTimeDate);
			}
		}
	};

	/*
	 * 获取打卡主题
	 */
	class GetCheckInTheme implements Runnable {
		@Override
		public void run() {
			// Loads the current theme for the camp; mThemeId set here is what later clicks, the
			// share path and the check-in event compare or send.
			String url = DaKaYingVipActivity.this
					.getString(R.string.url_GetCheckInTheme,
							mCircleID+"");
			try {
				HttpDownload http = new HttpDownload(url);
				String content = http.getContent();
				JSONObject json = new JSONObject(content);
				int s = json.optInt("S");
				if (s == 1) {
					mThemeId = json.optInt("Id");
					mSubTitle = json.optString("SubTitle");

					ThemeTitle = json.optString("ThemeTitle");
					Cover = json.optString("Cover");
					TotalQuestionNum = json.optInt("TotalQuestionNum");
					IsLast = json.optBoolean("IsLast");


					// On any failure mThemeId keeps its previous value, which is -1 on first load.
					mThemeHandler.sendEmptyMessage(SUCESS);
				} else {
					mThemeHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mThemeHandler.sendEmptyMessage(FAILED);
			}
		}
	}

	/*
	 * 增加打卡券
	 */
	class AddSignCard implements Runnable {

		/**
		 * Number of sign cards to request; 3 is the first-visit grant and 1 is the extra card for
		 * checking in while the streak bubble is shown.
		 */
		int num;
		AddSignCard(int num) {
			this.num = num;
		}
		@Override
		public void run() {
			String url = getString(R.string.url_AddSignCard,"" +num);
			try {
				HttpDownload http = new HttpDownload(url);
				String content = http.getContent();
				JSONObject json = new JSONObject(content);
				int s = json.optInt("S");
				if (s == 1) {
					// The card count returned by the server is stored application-wide for other
					// screens to read.
					ExamApplication.mSignNum = json.optInt("SignCardCount");
					if (num == 3) {
						mAddSignCardHandler.sendEmptyMessage(SUCESS);
					}else {
						mAddSignCardHandler.sendEmptyMessage(SUCESS3);
					}
				} else {
					mAddSignCardHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAddSignCardHandler.sendEmptyMessage(FAILED);
			}
		}
	}

	/**
	 * Runs on the main thread, so it can change views directly; type 1 with message 2 reports a
	 * finished check-in and type 3 closes this screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(DaKaEventBusMsg daKaMsg) {
		int type = daKaMsg.getType();
		if (type == 1) {//打卡后回来
			if (daKaMsg.getMessgae() == 2){
				int themeId = daKaMsg.getMessage2();
				// Only a check-in for the theme currently shown changes this screen; events for
				// other theme ids are ignored.
				if (mThemeId == themeId) {
					mIsCheckIn = true;
					IsCheckIn = true;
					mSubmit.setText("已打卡");
					mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg3);
					mSubmit.setTextColor(Color.parseColor("#FFFFFF"));
					lianxi_btn.setText("查看报告");
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String curDate = sdf.format(date);
					// Saving today's date here is what keeps the streak bubble hidden on later
					// visits the same day, through the check in mThemeHandler.
					MySharedPreferences.getMySharedPreferences(this).setValue("daka_first_check_in", curDate);
					// The extra card is granted only if the bubble was visible, and hiding it
					// first means a repeated event on the same screen grants nothing more.
					if (isDakaInfoVisible) {
						isDakaInfoVisible = false;
						daka_info.setVisibility(View.GONE);
						//增加打卡券
						Utils.executeTask(new AddSignCard(1));//增加打卡券
						// Set right after the grant request starts; the toast is shown in onResume
						// when the user comes back to this screen.
						isDaka = true;
					}
				}
			}
		}else if (type == 3) {
			finish();
		}
	}

	/**
	 * Shares a WeChat mini program card to a chat; the mini program path carries the camp, theme,
	 * sharer and subject context as query parameters.
	 */
	private void inviteWxFriend(Bitmap bitmap){
		MobclickAgent.onEvent(this,"daka_app_share");
		WXMiniProgramObject miniProgram = new WXMiniProgramObject();
		miniProgram.webpageUrl = "http://www.quizbank.example";
		miniProgram.miniprogramType = 0;
		miniProgram.userName = VersionConfig.getSourceMimAppId();     // 小程序原始id
		int provinceID = 0;
		String institutionAreaId = "0";
		// Province id is filled only for subject parent 432 and the institution area only for 715;
		// every other subject sends 0 for both.
		if (ExamApplication.subjectParentId == 432){
			provinceID = ExamApplication.getProvinceID();
		}else if (ExamApplication.subjectParentId == 715) {
			institutionAreaId = ExamApplication.getShiYeDWAreID();
		}
		String tokenAbout = "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";
		tokenAbout += "&CircleId=" + mCircleID;//打卡营id
		tokenAbout += "&themeId=" + mThemeId;//主题id
		// Parameter values are appended as they are, so ThemeTitle and the subject names go into
		// the path without any encoding.
		tokenAbout += "&ThemeTitle=" + ThemeTitle;//主题标题
		tokenAbout += "&from=" + ExamApplication.getAccountInfo().userId;//分享者id
		tokenAbout += "&SubjectParentId=" + ExamApplication.subjectParentId;//专业id
		tokenAbout += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
		tokenAbout += "&SubjectId=" + ExamApplication.getSubjectID();
		tokenAbout += "&SubjectParentName=" + ExamApplication.subjectParentName;
		tokenAbout += "&SubjectName=" + ExamApplication.getExamSubjectName();
		tokenAbout += "&UserAreaId=" + provinceID;//省份id
		tokenAbout += "&InstitutionAreaId=" + institutionAreaId;//事业所属地
		miniProgram.path = tokenAbout;        // 小程序页面路径
		WXMediaMessage msg = new WXMediaMessage(miniProgram);
		// The title always shows at least one day: with daka_Number at 0 the message still reads
		// one day.
		int dakaDays = 1;
		if (ExamApplication.daka_Number > 0){
			dakaDays = ExamApplication.daka_Number;
		}
		msg.title = ExamApplication.subjectParentName+"我已坚持打卡"+dakaDays+"天，随时随地学习刷题";                    // 小程序消息title
		// The thumbnail bytes come from the bitmap passed in by the invite dialog's submit
		// callback.
		msg.thumbData = ShareUtils.bmpToByteArray(bitmap, false);                      // 小程序消息封面图片

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
		mIWXApi.sendReq(req);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 1638, from the settings screen, closes this activity;
		// other results and requests are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1638) {
				finish();
			}
		}
	}
}
