/*
 * Shows a screen with a header image loaded from the server, a bless button with a cooldown, a
 * tribute panel, drifting cloud animations and a scrolling message ticker. Each network call is a
 * Runnable run off the main thread through Utils.executeTask. It writes its results into the
 * activity's fields and then posts a `what` code to mHandler, which updates the views on the main
 * thread. The header fetch (ExamGodRunnable) must succeed first: its SUCCESS branch sets the
 * cooldown state and starts the message fetch. Each ticker pass then schedules the next
 * SUCCESS_MESSAGE through the AutoScrollTextView listener, so the ticker runs as a loop.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.GiftPanelParse;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.AutoScrollTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.TributeView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestGodActivity extends FragmentActivity {

	private ImageView mBack;
	private ProgressBar mLight;
	private ImageView mIncense;
	private LinearLayout mCanBai;
	private LinearLayout mQiFu;
	private RelativeLayout mEmptyLayout;
	private LinearLayout mRefreshLayout;
	private ImageView mBackNull;
	private FrameLayout mTestGodLayout;
	private ImageView mTestGodImgView;
	private String mTestGodImg = "";
	/**
	 * Cooldown length in hours, filled by ExamGodRunnable from the "frequency" field. The code
	 * turns it into milliseconds as mFrequency * 3,600,000, so a value of 2 gives 7,200,000 ms.
	 */
	private double mFrequency = -1;
	private FragmentManager mFragmentManager;
	/**
	 * Last bless time as "yyyy-MM-dd HH:mm:ss". It comes from the server, is overwritten locally
	 * after a successful bless, and is parsed by both the SUCCESS branch and canBai.
	 */
	private String mLastBlessTime = "";
	private boolean isCanbai = false;
	private TributeView tribute_view;
	private AutoScrollTextView mTestGodMessage;
	/**
	 * Ticker delay bounds in seconds, from the message response. They are written on a worker
	 * thread and read by the ticker listener on the main thread.
	 */
	private int mMin;
	private int mMax;
	/**
	 * Ticker queue shared by the worker threads and the handler. The handler takes entries from
	 * index 0, and addMessage inserts there, so a locally added entry is shown next.
	 */
	private ArrayList<String> mLists = new ArrayList<String>();
	private String mMessage = "";
	private int mPrize;
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private static final int SUCCESS_BLESS = 3;
	private static final int FAILED_BLESS = 4;
	private static final int CANCEL = 5;
	private static final int SUCCESS_MESSAGE = 6;
	private static final int FAILED_MESSAGE = 7;
	private TextView mAnimationAdd; //动画
	private ImageView mCloud1;
	private ImageView mCloud2;
	private ImageView mCloud3;
	private ImageView mCloud4;
	private ImageView mCloud5;

	int screenWight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and requestWindowFeature both run before setContentView, because the window
		// feature cannot be requested once content has been set.
		setTheme(R.style.theme_1);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		//状态栏透明
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// The layout extends under the status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
		// the transparent status bar color below take effect.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);

		mFragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_test_god);
		// Views are bound before initDate starts the header fetch, because the handler branches it
		// triggers dereference those view fields.
		initView();
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every return to the foreground, so the tribute view re-reads its count after
		// other screens have changed it.
		if(tribute_view!=null)
			tribute_view.refrshYuanbao();
	}

	private void initView() {
		tribute_view = (TributeView) findViewById(R.id.tribute_view);
		// tribute_view is assigned just above this call, and the task's UI-thread callback uses
		// that field.
		Utils.executeTask(new GiftPanelInfoRunnable());//获取贡品列表
		//云朵动画
		mCloud1 = (ImageView) findViewById(R.id.cloud1);
		mCloud2 = (ImageView) findViewById(R.id.cloud2);
		mCloud3 = (ImageView) findViewById(R.id.cloud3);
		mCloud4 = (ImageView) findViewById(R.id.cloud4);
		mCloud5 = (ImageView) findViewById(R.id.cloud5);
		mAnimationAdd = (TextView) findViewById(R.id.animation_add);

		screenWight = UiUtil.getScreenWidth();

		// Each cloud first makes one shorter pass from a staggered pixel offset to -430. Its
		// listener then replaces it with an endless pass from the right edge. On a 1080-px screen,
		// cloud1 moves from 540 to -430 in 9 s, then loops from 1080 to -430 every 18 s.
		TranslateAnimation animation1 = new TranslateAnimation(screenWight/2, -430, 0, 0);
		animation1.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation animation1 = new TranslateAnimation(screenWight, -430, 0, 0);
				animation1.setDuration(18000);
				// A repeat count of -1 is Animation.INFINITE, so the follow-up pass never ends on
				// its own.
				animation1.setRepeatCount(-1);
				mCloud1.startAnimation(animation1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation1.setDuration(9000);
		mCloud1.startAnimation(animation1);

		TranslateAnimation animation2 = new TranslateAnimation(20, -430, 0, 0);
		animation2.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation animation1 = new TranslateAnimation(screenWight, -430, 0, 0);
				animation1.setDuration(17000);
				animation1.setRepeatCount(-1);
				mCloud2.startAnimation(animation1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation2.setDuration(4000);
		mCloud2.startAnimation(animation2);

		TranslateAnimation animation5 = new TranslateAnimation(screenWight/3, -430, 0, 0);
		animation5.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation animation1 = new TranslateAnimation(screenWight, -430, 0, 0);
				animation1.setDuration(11000);
				animation1.setRepeatCount(-1);
				mCloud3.startAnimation(animation1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation5.setDuration(6000);
		mCloud3.startAnimation(animation5);

		TranslateAnimation animation4 = new TranslateAnimation(screenWight*2/3, -430, 0, 0);
		animation4.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation animation1 = new TranslateAnimation(screenWight, -430, 0, 0);
				animation1.setDuration(15000);
				animation1.setRepeatCount(-1);
				mCloud4.startAnimation(animation1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation4.setDuration(9000);
		mCloud4.startAnimation(animation4);

		TranslateAnimation animation3 = new TranslateAnimation(screenWight-230, -430, 0, 0);
		animation3.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation animation1 = new TranslateAnimation(screenWight, -430, 0, 0);
				animation1.setDuration(12000);
				animation1.setRepeatCount(-1);
				mCloud5.startAnimation(animation1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation3.setDuration(10000);
		mCloud5.startAnimation(animation3);


		mCanBai = (LinearLayout) findViewById(R.id.canbai);
		mCanBai.setOnClickListener(onClickListener);
		mQiFu = (LinearLayout) findViewById(R.id.qifu);
		mQiFu.setOnClickListener(onClickListener);
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(onClickListener);
		mIncense = (ImageView) findViewById(R.id.incense);
		mLight = (ProgressBar) findViewById(R.id.light);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_null);
		mRefreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnClickListener(onClickListener);
		mBackNull = (ImageView) findViewById(R.id.back_null);
		mBackNull.setOnClickListener(onClickListener);
		mTestGodLayout = (FrameLayout) findViewById(R.id.test_god_layout);
		// Any touch on the root frame closes an open tribute panel and shows the incense again.
		// Returning false leaves the event unconsumed, so child views and click listeners still
		// receive it.
		findViewById(R.id.frameLayout_main).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(tribute_view.getVisibility()==View.VISIBLE)
				{
					tribute_view.setTributeGone();
					mIncense.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		mTestGodMessage = (AutoScrollTextView) findViewById(R.id.test_god_message);
		mTestGodMessage.setListener(new AutoScrollTextView.Listener() {
			@Override
			public void next() {
				// Without this rescheduling the ticker would stop after one message. The delayed
				// SUCCESS_MESSAGE pops the next queued entry or triggers a refetch.
				Random random = new Random();
				// nextInt needs a positive bound, so it is only used when mMax is greater than mMin.
				// When they are equal, or both are still 0 because the message response has not
				// arrived, the delay is mMin seconds. With min=5 and max=10 the
				// delay is 5 to 9 seconds, because the upper bound is exclusive.
				mHandler.sendEmptyMessageDelayed(SUCCESS_MESSAGE,
						(mMax > mMin ? random.nextInt(mMax- mMin)+mMin : mMin)*1000);
			}
		});
		mTestGodImgView = (ImageView) findViewById(R.id.test_god_img);

	}

	private void initDate() {
		// Only the header fetch starts here. The ticker fetch starts from the handler's SUCCESS
		// branch, so ticker messages appear only after the header loaded.
		Utils.executeTask(new ExamGodRunnable());//获取头部数据接口
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending CANCEL, ticker tick, retry and label-hide runnable, so none of them
		// touches views after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open tribute panel. It leaves only when the panel is not visible,
		// and then plays a slide-out transition.
		if(tribute_view.getVisibility()==View.VISIBLE){
			tribute_view.setTributeGone();
			mIncense.setVisibility(View.VISIBLE);
		}else{
			finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
		}

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				if(tribute_view.getVisibility()==View.VISIBLE){
					tribute_view.setTributeGone();
					mIncense.setVisibility(View.VISIBLE);
				}else{
					finish();
				}
				break;
			case R.id.back_null:
				if(tribute_view.getVisibility()==View.VISIBLE){
					tribute_view.setTributeGone();
					mIncense.setVisibility(View.VISIBLE);
				}else{
					finish();
				}
				break;
			case R.id.canbai:
				// The bless action runs inside the ClickListener callback passed to
				// TouristManager.onClick, not directly. The network check happens there before the
				// cooldown check in canBai.
				TouristManager.onClick(TestGodActivity.this, 3, 0, true,"登录/注册后即可参拜考神。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(TestGodActivity.this,"godhome_canbai");
						if (Utils.isNetConnected(TestGodActivity.this)) {
							canBai();
						} else {
							MyToast.show(TestGodActivity.this, "请检查网络是否连接！", 2000);
						}
					}
				},-1);
				break;
			case R.id.qifu:
				TouristManager.onClick(TestGodActivity.this, 3, 0, true,"登录/注册后即可祈福。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(TestGodActivity.this,"godhome_qifu");
						// Opening the panel hides the incense image. Every path that hides the
						// panel shows the incense again.
						tribute_view.setTributeVisible();
						mIncense.setVisibility(View.GONE);
					}
				},-1);
				break;
			case R.id.refresh_layout:
				// Retries both fetches. A successful header fetch hides the empty layout again
				// through the SUCCESS branch.
				Utils.executeTask(new ExamGodRunnable());
				Utils.executeTask(new GiftPanelInfoRunnable());//获取贡品列表
				break;
			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);

		}
	};

	/**
	 * Created with the no-argument constructor while the activity object is built, so it is bound
	 * to the main looper. Every worker result therefore reaches the views on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				mTestGodLayout.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				ExamApplication.imageLoader.displayImage(mTestGodImg, mTestGodImgView, Utils.optionTestGod);
				try {
					Date date = formatter.parse(mLastBlessTime);
					long blesstime = date.getTime();
					// Example: frequency 2 and a last bless 30 minutes ago leaves 5,400,000 ms.
					// The else branch starts the burning incense and schedules CANCEL after that
					// delay to restore the idle burner. When the time is up, the idle burner is
					// shown at once.
					if((System.currentTimeMillis() - blesstime) >= (mFrequency * 60 * 60 * 1000)){
						mIncense.setImageResource(R.drawable.burner2);
						mLight.setVisibility(View.GONE);
						mCanBai.setClickable(true);
						mQiFu.setClickable(true);
					}else {
						int blessremainingtime = (int) (mFrequency * 60 * 60 * 1000 - (System.currentTimeMillis() - blesstime));
						mHandler.sendEmptyMessageDelayed(CANCEL, blessremainingtime);
						mIncense.setImageResource(R.drawable.test_god_burner_list);
						// The burner resource must be an animated drawable for this cast. A
						// failure here, or in parsing mLastBlessTime, is caught, which skips the
						// setClickable calls but still starts the message fetch below.
						Animatable animationDrawable = (Animatable) mIncense.getDrawable();
						animationDrawable.start();
						mLight.setVisibility(View.VISIBLE);
						mCanBai.setClickable(true);
						mQiFu.setClickable(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed outside the try, so the ticker starts even when the bless time cannot be
				// parsed.
				Utils.executeTask(new MessageRunnable());//获取滚动数据接口
				break;
			case FAILED:
				mTestGodLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				break;
			case SUCCESS_BLESS:
				if(mPrize>0)
					MyToast.show(TestGodActivity.this, "参拜成功，考神送你" + mPrize+ "万票，距下次参拜还有" + minFormatStr((int)(mFrequency * 60)), 2000);
				else
					MyToast.show(TestGodActivity.this, "参拜成功，距下次参拜还有" + minFormatStr((int)(mFrequency * 60)), 2000);
//				初始化屏幕上的香火
				mIncense.setImageResource(R.drawable.test_god_burner_list);
				mLight.setVisibility(View.VISIBLE);
				// A fresh bless restarts the full cooldown timer. With frequency 2, the burner
				// returns to idle after 7,200,000 ms unless the activity is destroyed first.
				mHandler.sendEmptyMessageDelayed(CANCEL, (int) (mFrequency * 60 * 60 * 1000));
//				获得的奖励
				if(mPrize > 0){
					Animation amp = AnimationUtils.loadAnimation(TestGodActivity.this, R.anim.applaud_animation);
					mAnimationAdd.setText("+" + mPrize + "万票");
					mAnimationAdd.setVisibility(View.VISIBLE);
					mAnimationAdd.startAnimation(amp);
					// Hides the "+N" label one second after its applaud animation starts.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mAnimationAdd.setVisibility(View.GONE);
						}
					}, 1000);
					addMessage(ExamApplication.getAccountInfo().nickName + " 参拜考神，获得" + mPrize + "万票");
					// Adds the prize to the application-wide counter directly, without a refetch.
					ExamApplication.YuanbaoNumber += mPrize;
				}else
					addMessage(ExamApplication.getAccountInfo().nickName + " 参拜考神成功");
//				更新上一次参拜时间
				SimpleDateFormat updatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Updating mLastBlessTime lets canBai enforce the new cooldown without another
				// header fetch. The time is also stored per subject in ExamApplication.
				mLastBlessTime = updatetime.format(new Date(System.currentTimeMillis()));
				ExamApplication.setLastBlessTime(ExamApplication.getSubjectID(), System.currentTimeMillis());
				ExamApplication.setFrequency(ExamApplication.getSubjectID(), "" + mFrequency);
				break;
			case FAILED_BLESS:
				if(!TextUtils.isEmpty(mMessage)) {
					MyToast.show(TestGodActivity.this, mMessage, 2000);
					// Clearing the message keeps this server text from being shown again on a
					// later failure that carries no message.
					mMessage = "";
				}else {
					MyToast.show(TestGodActivity.this, "参拜失败，请重新尝试", 2000);
				}
				break;
			case SUCCESS_MESSAGE:
				if(mLists.size()>0){
					mTestGodMessage.setVisibility(View.VISIBLE);
					String tempMessage =  mLists.remove(0);
					// The "ffffffff" marker is the one prepended by addMessage. Those entries are
					// stripped of it and drawn in opaque yellow (0xFFFFFF00), while server entries
					// are drawn in opaque white.
					if(tempMessage.startsWith("ffffffff")){
						String message = tempMessage.replaceFirst("ffffffff", "");
						mTestGodMessage.setText(message);
						mTestGodMessage.init(getWindowManager(), 0xFFFFFF00);
						mTestGodMessage.startScroll();
					}else{
						mTestGodMessage.setText(tempMessage);
						mTestGodMessage.init(getWindowManager(), 0xFFFFFFFF);
						mTestGodMessage.startScroll();
					}
				}else {
					// An empty queue triggers a refetch instead of a display. The refetch's
					// SUCCESS_MESSAGE then continues the loop.
					Utils.executeTask(new MessageRunnable());//获取滚动数据接口
				}
				break;
			case FAILED_MESSAGE:
				boolean isNetConnected = Utils.isNetConnected(TestGodActivity.this);
				// A retry is scheduled ten minutes later only while a network connection exists.
				// When offline, nothing restarts the ticker until another SUCCESS branch runs the
				// fetch.
				if(isNetConnected){
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Utils.executeTask(new MessageRunnable());

						}
					}, 10*60*1000);
				}
				break;
			case CANCEL:
				mIncense.setImageResource(R.drawable.burner2);
				mLight.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 换算时分
	 */
	private String minFormatStr(int minute) {
		// Converts minutes to display text. 0 or less becomes "1分钟", 1 to 60 stay in minutes
		// ("60分钟"), and above 60 splits into hours and minutes, so 90 gives "1时30分".
		String result = minute + "分钟";
		if (minute <= 0) {
			result = "1分钟";
		} else if (minute > 60) {
			result = (minute / 60) + "时" + (minute % 60) + "分";
		}
		return result;
	}

	/**
	 * Public wrapper around addMessage, so the entry is shown next in the ticker in yellow.
	 */
	public void AddCliffordMsg(String str) {
		this.addMessage(str);
	}

	@SuppressLint("SimpleDateFormat")
	private void canBai() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date date = formatter.parse(mLastBlessTime);
			long blesstime = date.getTime();
			// The same cooldown rule as the handler's SUCCESS branch. The bless request is sent
			// only once the full interval has passed since mLastBlessTime.
			if((System.currentTimeMillis() - blesstime) >= (mFrequency*60*60*1000)){
				Utils.executeTask(new ExamGodBlessRunnable());//点击参拜接口
			}else {
				long remaintime = (long) (mFrequency*60*60*1000 - (System.currentTimeMillis() - blesstime));
				// Remaining time is floored to whole minutes and clamped to at least 1. With
				// 59,000 ms left, the toast shows "1分钟" instead of 0.
				int minute = (int)(remaintime/60000);
				MyToast.show(
						TestGodActivity.this,
						"距下次参拜还有" + minFormatStr(minute <=0?1:minute),
						2000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addMessage(String message) {

		// The marker prefix tells the SUCCESS_MESSAGE branch to draw this entry in yellow. A later
		// successful message fetch clears the list, including entries added here that have not
		// been shown yet.
		mLists.add(0, "ffffffff" + message);


	}

	/**
	 * 获取贡品信息
	 */
	class GiftPanelInfoRunnable implements Runnable{

		@Override
		public void run() {
			String url = getString(R.string.url_tribute_list);
			HttpDownload httpDownload;
			try {
				httpDownload = new HttpDownload(url);
				String jsonString = httpDownload.getContent();
				// The list is parsed on the worker thread and handed to the tribute view on the UI
				// thread. On any exception the panel keeps whatever data it had.
				final List giftPanelInfos =  GiftPanelParse.parser(jsonString);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tribute_view.initData(giftPanelInfos, getSupportFragmentManager());

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	class MessageRunnable implements Runnable {
		@Override
		public void run() {
			String httpUrl = getMessageUrl();
			try {
				HttpDownload http = new HttpDownload(httpUrl);
				String jsonString = http.getContent();
				JSONObject jsonObject = new JSONObject(jsonString);
				// Only status 1 replaces the delay bounds and the queue. Any other status, or a
				// parse or network exception, posts FAILED_MESSAGE, which leads to the ten-minute
				// retry.
				if (jsonObject.optInt("status") == 1) {
					mMin = jsonObject.optInt("min");
					mMax = jsonObject.optInt("max");
					JSONArray jsonArray = jsonObject.optJSONArray("list");
						// The queue is cleared before refilling, so an empty server list leaves it
						// empty. The next SUCCESS_MESSAGE then fetches again at once.
						mLists.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							String message = jsonArray.getString(i);
							mLists.add(message);
						}
					mHandler.sendEmptyMessage(SUCCESS_MESSAGE);
				}else{
					mHandler.sendEmptyMessage(FAILED_MESSAGE);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_MESSAGE);
			}
		}
		private String getMessageUrl() {
			return TestGodActivity.this.getString(R.string.url_Exam_God_Message);
		}
	}

	class ExamGodBlessRunnable implements Runnable {
		@Override
		public void run() {

			String httpUrl = getExamGodBlessUrl();
			try {
				HttpDownload http = new HttpDownload(httpUrl);
				String jsonString = http.getContent();
				JSONObject jsonObject = new JSONObject(jsonString);
				// Status 1 and status 0 both record message and prize. Status 0 posts FAILED_BLESS
				// with the server's text, while any other status or an exception falls back to the
				// generic failure toast.
				if (jsonObject.optInt("status") == 1) {
					mMessage = jsonObject.optString("message");
					mPrize = jsonObject.optInt("prize");
					mHandler.sendEmptyMessage(SUCCESS_BLESS);
				} else if(jsonObject.optInt("status") == 0) {
					mMessage = jsonObject.optString("message");
					mPrize = jsonObject.optInt("prize");
					mHandler.sendEmptyMessage(FAILED_BLESS);
				}else{
					mHandler.sendEmptyMessage(FAILED_BLESS);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_BLESS);
			}
		}
		private String getExamGodBlessUrl() {
			return TestGodActivity.this.getString(R.string.url_Exam_God_Bless);
		}
	}

	class ExamGodRunnable implements Runnable {
		@Override
		public void run() {

			String httpUrl = getExamGodUrl();
			try {
				HttpDownload http = new HttpDownload(httpUrl);
				String jsonString = http.getContent();
				JSONObject jsonObject = new JSONObject(jsonString);
				// All three fields are written before SUCCESS is posted, so the handler reads a
				// complete set. On failure they keep their previous values and the empty layout is
				// shown.
				if (jsonObject.optInt("status") == 1) {
					mTestGodImg = jsonObject.optString("PicUrl");
					mFrequency = jsonObject.optDouble("frequency");
					mLastBlessTime = jsonObject.optString("lastBlessTime");
					mHandler.sendEmptyMessage(SUCCESS);
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
			}
		}
		private String getExamGodUrl() {
			return TestGodActivity.this
					.getString(R.string.url_Exam_God);
		}
	}

}
