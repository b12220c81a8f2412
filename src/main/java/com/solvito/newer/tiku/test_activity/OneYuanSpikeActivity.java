/*
 * Runs a flash-sale screen with two fragment tabs (a goods list and a purchase list) in a
 * ViewPager inside a sliding-up panel, plus a countdown to local midnight and a WeChat
 * mini-program share. onCreate reads the intent extras, builds everything in initView, then sends
 * a report on a background thread. The selected tab lives in currentTag, which both the page
 * listener and the tab buttons set before setMode restyles the buttons. A Timer thread ticks every
 * 10 ms, splits countDownTime into parts and posts message 0 to mHandler, which writes them to the
 * text views; onDestroy cancels the timer.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_fragment.OneYuanBuyFragment;
import com.solvito.newer.tiku.test_fragment.OneYuanGoodsFragment;
import com.solvito.newer.tiku.util.BaseFragmentActivity;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class OneYuanSpikeActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Default heading, replaced in onCreate by the InfoName extra when it is present.
	 */
	private String title = "秒杀专区";
	private ImageView mBanner;
	private TextView oneyuan_title;
	private ImageView mBack;
	private ImageView mShare;
	private RelativeLayout mHeaderLayout;
	private View mHeaderBg;
	private ViewPager mViewPager;
	private ArrayList<Fragment> list = null;
	private SlidingUpPanelLayout mLayout;
	private OneYuanGoodsFragment mOneYuanGoodsFragment;
	private OneYuanBuyFragment mOneYuanBuyFragment;
	private TextView mGoodsBtn;
	private TextView mBuyBtn;
	private View mGoodsLine;
	private View mBuyLine;
	private TextView hour,min,sec,milisec;
	/**
	 * Selected tab, 0 for goods and 1 for purchases; setMode reads it to style the tab buttons.
	 */
	private int currentTag = 0;
	private Timer timter = new Timer();
	/**
	 * Countdown parts written by the timer thread and read by mHandler on the main thread; milis
	 * holds hundredths of a second.
	 */
	private int h = 0,m = 0,s = 0,milis = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Milliseconds left until the next local midnight; the timer task lowers it by 10 on each
	 * tick.
	 */
	private long countDownTime;
	private int NoticeId = -1;
	private int SourceType = 100; //100 默认操作
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setType(0);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_oneyuan_spike);
		setTitle("");
		if (getIntent().hasExtra("InfoName")) {
			title = getIntent().getStringExtra("InfoName");
		} else {
			title = "秒杀专区";
		}
		if(getIntent().hasExtra("NoticeId")){
			NoticeId = getIntent().getIntExtra("NoticeId",-1);
		}
		if(getIntent().hasExtra("SourceType")){
			SourceType = getIntent().getIntExtra("SourceType",100);
		}
		hidenTitleBar();
		initView();
		// Step type 1 is reported through Utils.executeTask so the network call stays off the UI
		// thread.
		Utils.executeTask(new SaveOnepurchaseReportRunnable(1));
	}

	private void initView() {

		// Creates the API instance that inviteWxFriend sends through, keyed by the third entry of
		// the share id array.
		api = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);
		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		mBanner = (ImageView) findViewById(R.id.banner);
		oneyuan_title = (TextView) findViewById(R.id.oneyuan_title);
		oneyuan_title.setText(title);
		mHeaderLayout = (RelativeLayout) findViewById(R.id.header_layout);
		mHeaderLayout.setOnClickListener(this);
		mHeaderBg = findViewById(R.id.headerbg);
		mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// Fades the header background in as the panel slides: at offset 0 it is
				// transparent and at 1 it is opaque.
				mHeaderBg.setAlpha(slideOffset);
			}

			@Override
			public void onPanelCollapsed(View panel) {
			}

			@Override
			public void onPanelExpanded(View panel) {
			}

			@Override
			public void onPanelAnchored(View panel) {

			}

			@Override
			public void onPanelHidden(View view) {

			}
		});
		mBack = (ImageView) findViewById(R.id.oneyuan_back);
		mShare = (ImageView) findViewById(R.id.oneyuan_share);
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mOneYuanBuyFragment = new OneYuanBuyFragment(mLayout);
		// A refresh of the goods fragment also refreshes the purchase fragment, so both lists stay
		// in step.
		mOneYuanGoodsFragment = new OneYuanGoodsFragment(mLayout,new OneYuanGoodsFragment.Listener() {
			@Override
			public void refresh() {
				if(mOneYuanBuyFragment!=null){
					mOneYuanBuyFragment.refresh();
				}
			}
		});
		list = new ArrayList<Fragment>();
		list.add(mOneYuanGoodsFragment);
		list.add(mOneYuanBuyFragment);
		int browHeigh = BaseUtils.getNavigationBarHeight(this);
		Log.e("====","====NavigationBarHeight : " + browHeigh);
		// Scales the screen width by 764/1080: a 1080 px screen gives 764 px and a 720 px screen
		// gives 509 px.
		int bannerHight = BaseUtils.getScreenWidth() * 764/1080;
		int bottomHight = PixelsUtil.dip2px(this,65.0F);
		// Panel height is screen height plus the bottom offset plus the navigation bar minus the
		// banner; for example 1920 + 195 + 0 - 764 = 1351 px.
		mLayout.setPanelHeight(BaseUtils.getScreenHeight()+bottomHight+browHeigh-bannerHight);
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mViewPager.setAdapter(new MyPagerAdapter(
				getSupportFragmentManager()));
		// A limit of 2 keeps both pages alive, so the list views of both fragments stay available
		// to setScrollableView.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int i, float v, int i2) {

					}

					@Override
					public void onPageSelected(int position) {
						if (position == 0) {
							currentTag = 0;
							// Hands the visible fragment's list to the panel so that scrolling the
							// list and dragging the panel work together.
							mLayout.setScrollableView(mOneYuanGoodsFragment.mListView);
						}else if (position == 1) {
							currentTag = 1;
							mLayout.setScrollableView(mOneYuanBuyFragment.mListView);
						}
						setMode();
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		mViewPager.setCurrentItem(0);
		mGoodsBtn = (TextView) findViewById(R.id.goods_btn);
		mBuyBtn = (TextView) findViewById(R.id.buy_btn);
		mGoodsBtn.setOnClickListener(this);
		mBuyBtn.setOnClickListener(this);
		mGoodsLine = findViewById(R.id.goods_btn_line);
		mBuyLine = findViewById(R.id.buy_btn_line);

		hour = (TextView) findViewById(R.id.hour);
		min = (TextView) findViewById(R.id.min);
		sec = (TextView) findViewById(R.id.sec);
		milisec = (TextView) findViewById(R.id.milisec);
		Date date = new Date();
		long dateLong = date.getTime();
		// time left until the end of the current day
		String current = sdf.format(date);
		// Formatting with the date-only pattern and parsing the result back truncates the time to
		// today's midnight, and adding 24 hours gives the next midnight; at 22:30:00 the result is
		// 5,400,000 ms.
		Date d = null;
		try {
			d = sdf.parse(current);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long tmpTime = d.getTime()+24*60*60*1000-dateLong;
		countDownTime = tmpTime ;
		// Runs with no delay and a 10 ms period on the Timer's own background thread.
		timter.schedule(new TimerTask() {
			@Override
			public void run() {
				if(countDownTime > 0){
					// For 5,025,340 ms: h = 1, the remainder 1,425,340 gives m = 23, the remainder
					// 45,340 gives s = 45, and the remainder 340 gives milis = 34.
					h = (int) (countDownTime/(60*60*1000));
					m = (int) ((countDownTime % (60*60*1000))/(60*1000));
					s = (int) (((countDownTime % (60*60*1000)) % (60*1000))/1000);
					milis = (int) ((((countDownTime % (60*60*1000)) % (60*1000)) % 1000)/10);
					countDownTime = countDownTime-10;
					// Views may be changed only on the main thread, so this thread posts message 0
					// and mHandler copies the fields into the text views.
					mHandler.sendEmptyMessage(0);
				}else{
					// When the count reaches zero it restarts at a full day; no message is posted
					// on this tick, so the display updates on the next one.
					countDownTime = 24*60*60*1000;
				}
			}
		},0,10);

		// Styles the tab buttons for the initial tab 0.
		setMode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.oneyuan_back:
				finish();
				break;
			case R.id.oneyuan_share:

				// This separate instance, built with Keys.APP_ID, is used only for the version
				// check; the share itself goes through api from initView.
				com.tencent.mm.opensdk.openapi.IWXAPI api2 = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(
						ExamApplication.getInstance(), Keys.APP_ID);

				api2.registerApp(Keys.APP_ID);
				// When the reported support level is below this value, the share stops with a
				// toast.
				boolean isInstall = api2.getWXAppSupportAPI() >= 570425345;
				if(!isInstall){
					MyToast.show(OneYuanSpikeActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
					// Click tracking is called here because the early return skips the call at the
					// end of the method.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				Drawable drawable = getResources().getDrawable(
						R.drawable.oneyuan_share_img);
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bmp = bd.getBitmap();

				// Shrinks the bitmap by a factor of 0.4 before it becomes the message thumbnail.
				bmp = Utils.small1(bmp,0.4);
				inviteWxFriend(bmp);

				break;

			case R.id.goods_btn:
				currentTag = 0;
				setMode();
				// If the page changes, onPageSelected also runs, repeating setMode and setting the
				// panel's scrollable view.
				mViewPager.setCurrentItem(currentTag);
				break;
			case R.id.buy_btn:
				currentTag = 1;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * The active tab gets white 14.4sp fake-bold text and a visible underline; the other gets
	 * #FFE8E8 13.4sp regular text and a hidden underline. Any other currentTag value leaves both
	 * buttons unchanged.
	 */
	private void setMode() {
		if (currentTag == 0) {
			mGoodsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4F);
			mGoodsBtn.setTextColor(Color.parseColor("#FFFFFF"));
			mGoodsBtn.getPaint().setFakeBoldText(true);
			mBuyBtn.setTextColor(Color.parseColor("#FFE8E8"));
			mBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.4F);
			mBuyBtn.getPaint().setFakeBoldText(false);
			mGoodsLine.setVisibility(View.VISIBLE);
			mBuyLine.setVisibility(View.GONE);
		} else if (currentTag == 1) {
			mGoodsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.4F);
			mGoodsBtn.setTextColor(Color.parseColor("#FFE8E8"));
			mGoodsBtn.getPaint().setFakeBoldText(false);
			mBuyBtn.setTextColor(Color.parseColor("#FFFFFF"));
			mBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4F);
			mBuyBtn.getPaint().setFakeBoldText(true);
			mGoodsLine.setVisibility(View.GONE);
			mBuyLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Serves the fragments from list in order: goods at position 0 and purchases at position 1.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter{
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * Built without a looper argument during construction, so it handles messages on the thread
	 * that created the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					hour.setText(getStr(h));
					min.setText(getStr(m));
					sec.setText(getStr(s));
					milisec.setText(getStr(milis));
					break;
			}
		}
	};

	/**
	 * Pads to two digits: 7 becomes "07" and 45 stays "45".
	 */
	private String getStr(int a){
		if(a < 10){
			return "0"+a;
		}else{
			return ""+a;
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the 10 ms task so that it no longer posts to mHandler once the activity
		// is destroyed.
		if(timter != null){
			timter.cancel();
		}
	}

	private IWXAPI api; // 注册到微信


	private void inviteWxFriend(final Bitmap bmp) {
		String path;

		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = "http://www.examsite.example"; // 兼容低版本的网页链接
		miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
		miniProgramObj.userName = VersionConfig.getSourceMimAppId();     // 小程序原始id
		int tprovinceId = 0;
		String shiyeDWAreid = "0";
		// Only subject parent 432 sends a province id and only 715 sends an institution area id;
		// any other subject sends 0 and "0".
		if (ExamApplication.subjectParentId == 432) {
			tprovinceId = ExamApplication.getProvinceID();
		} else if(ExamApplication.subjectParentId == 715){
			shiyeDWAreid = ExamApplication.getShiYeDWAreID();
		}

		// The mini-program page path carries IsShare=1 plus the subject names, ids and area values
		// taken from ExamApplication.
		path = "/packageStudyPlan/pages/seckillList/seckillList?IsShare=1"+
				"&SubjectParentId=" + ExamApplication.subjectParentId +
				"&SubjectLevel=" + ExamApplication.getSubjectExamLevel() +
				"&SubjectId=" + ExamApplication.getSubjectID() +
				"&SubjectParentName=" + ExamApplication.subjectParentName +
				"&SubjectName=" + ExamApplication.getExamSubjectName() +
				"&UserAreaId=" + tprovinceId +
				"&InstitutionAreaId=" +shiyeDWAreid;

		miniProgramObj.path = path;            //小程序页面路径
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = ExamApplication.subjectParentName+"vip资源1元疯抢!";                    // 小程序消息title
		msg.thumbData = ShareUtils.bmpToByteArray(bmp, false);  // 小程序消息封面图片
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
		api.sendReq(req);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 0x111 counts as a successful purchase; both lists are
		// then refreshed.
		if (resultCode == RESULT_OK && requestCode == 0x111) {
			showToast("秒杀成功!");
			if(mOneYuanGoodsFragment!=null){
				mOneYuanGoodsFragment.refresh();
			}
			if(mOneYuanBuyFragment!=null){
				mOneYuanBuyFragment.refresh();
			}
		}

	}

	/**
	 * Shows text in a centered, long-duration toast that uses the toast_view4 layout.
	 */
	public void showToast(String toast) {
		Toast mToast1;
		mToast1 = new Toast(OneYuanSpikeActivity.this);
		mToast1.setGravity(Gravity.CENTER, 0, 0);
		View view = LayoutInflater.from(OneYuanSpikeActivity.this).inflate(
				R.layout.toast_view4, null);
		TextView tv_message_toast = (TextView) view
				.findViewById(R.id.tv_message_toast);
		tv_message_toast.setText(toast);
		mToast1.setView(view);
		mToast1.setDuration(Toast.LENGTH_LONG);
		mToast1.show();
	}

	/**
	 * Sends one report for the given step type; the URL is the url_saveonepurchasereport string
	 * formatted with steptype.
	 */
	class SaveOnepurchaseReportRunnable implements Runnable {
		int steptype;

		SaveOnepurchaseReportRunnable(int steptype) {
			this.steptype = steptype;
		}

		@Override
		public void run() {
			String reportUrl = getString(R.string.url_saveonepurchasereport, steptype+"");
			try {
				HttpDownload downloader = new HttpDownload(reportUrl);
				// The response is read but ignored; any failure is only printed, and the screen is
				// not affected.
				downloader.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
