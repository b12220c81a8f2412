package com.solvito.newer.tiku.chapter_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public
class
CCPlayChapterActivity
extends BaseFragmentActivity
implements View.OnClickListener,
           IMediaPlayer.OnPreparedListener,
           IMediaPlayer.OnBufferingUpdateListener,
           SurfaceHolder.Callback
{
	private DownloadInfo                            mCurrentDownnloadInfo;
	private boolean                                 isShow;
	private AdView adview;

	private CheckedTextView                         mCheckedTitle,mCheckedLeft;
	private ListView                                mMyListView,mXuanke2ListView;
	private RelativeLayout                          empty;
	private TextView                                mEmptyDip;
	private ImageView                               mImPlayStart,mXiaonengIconBtn;
	private ProgressBar                             mProgressWaiting;
	private ColorButton mBtnXuanke,mBtnJiangyi,mBtnLianxi,mBtnPingjia;
	private ColorTextView mTvXuankeButtom,mTvJiangyiButtom,mTvLianxiButton,mTvPingjiaButtom;
	private ViewPager                               mViewPager;
	private ColorTextView footerView;
	private ColorTextView btn_jy_tv,btn_xk_tv;
	private View                                    include_root,mRlTitle;
	private TextView videoDuration,playDuration,
			liji_buy,dandu_buy,mianfei_study;
	private SeekBar skbProgress;
	private View xuanke_outside_view,xuanke_outside_view2,outside_view;
	private ImageView mImPlay; // 播放
	private ImageView mImPlayNext;
	private RelativeLayout playerBottomLayout, mBrightnessLayout, mVolumeLayout;
	private RelativeLayout mSpeedLayout;
	private ImageView mVolumeIcon;
	private ImageView mSpeedIcon;
	private ProgressBar mProgressBar1,mProgressBar2,mProgressBar3;
	private GestureDetector mGestureDetector;
	private Handler mQipaoHandler = new Handler();
	private TextView mSpeedText, mSpeedText2;
	private TextView tv_double_play;
	private ImageView mImPlaySize;
	private LinearLayout mNetWorkErro,jy_xk_layout;
	private LinearLayout WifiPlayerBtn;
	private TextView WifiPlaySize;
	GestureDetector.SimpleOnGestureListener onGestureListener;
	private ColorRelativeLayout xuanke_layout,xuanke_layout2,webView_layout;
	private View mVipZoneTeacher;
	private boolean mIsVipZone = false;
	private TextView mVipTeacherName;
	private TextView mVipTeacherDesc;
	private ImageView mImageTeacherPortrait;
	private Context                                 mContext;
	private ImageView im_xiaoneng_zhixun;
	private ImageView mAddWeiXinIconBtn;
	private TextView mQipao;
	private boolean miyaB;
	private MyDialog mMyDialog;

	private VipToastMewView mVipToastView;

	/**
	 * Binds every view and listener for the player screen and, at most once per calendar day per
	 * subject, shows a VIP toast. onGestureListener, miyaB and mIsVipZone are read here, so they
	 * must already be set before this runs.
	 */
	private void findViewById()
	{
		mVipToastView = findViewById(R.id.vip_toast_new_view);
		// An "isVIPLock" extra selects the unlock toast; without it, the paid-chapter toast is
		// shown instead. Only one of the two can appear per call.
		if (getIntent().hasExtra("isVIPLock"))
		{
			if (VipUtils.hasPrivilege(4)
					&& ExamApplication.VipPrivilege != null &&
					ExamApplication.VipPrivilege.getToasts() != null &&
					ExamApplication.VipPrivilege.getToasts().contains(2))
			{
				// The preference key is prefixed with subjectParentId, so each subject has its own
				// once-a-day record. The default "" never equals a formatted date, so the first
				// run always shows the toast.
				String s = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video_unlock", "");
				Date date=new Date();//取时间
				// Only the day is compared. For example, "2024-05-01" stored and "2024-05-01" now
				// means the toast is skipped, and the next day it shows again. The device's
				// default time zone decides where the day boundary falls.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String time_dd_mm_yy = format.format(date);
				if (!s.equals(time_dd_mm_yy))
				{
					mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，正在享受免解锁特权", 2, 1, 1, 1);
					mVipToastView.in();
					// Hides the toast after 4 seconds (4 * 1000 ms). The runnable runs on the
					// thread that created this Handler.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mVipToastView.off();
						}
					}, 4 * 1000);

					// The date is saved only after the toast is shown, so an ineligible user never
					// consumes the day's slot.
					MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video_unlock", time_dd_mm_yy);
				}
			}
		}
		else
		{
			// This branch calls VipPrivilege.getUserVipLevel() without the null checks used above.
			// It relies on hasPrivilege(19) being true only when VipPrivilege is set.
			if (VipUtils.hasPrivilege(19))
			{
				String s = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video1", "");
				Date date=new Date();//取时间
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String time_dd_mm_yy = format.format(date);
				if (!s.equals(time_dd_mm_yy))
				{
					mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，付费章节已向您全面开放", 2, 1, 1, 1);
					mVipToastView.in();
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mVipToastView.off();
						}
					}, 4 * 1000);

					MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video1", time_dd_mm_yy);
				}
			}
		}

		// The VIP-zone toast is independent of the two above. It uses its own key, so on the same
		// day it can appear together with one of them.
		if (mIsVipZone)
		{
			if (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1)
			{
				String s = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_area", "");
				Date date=new Date();//取时间
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String time_dd_mm_yy = format.format(date);
				if (!s.equals(time_dd_mm_yy))
				{
					// This dereferences VipPrivilege, although only vipUserStatus was checked
					// above.
					mVipToastView.setInfo("您是" + ExamApplication.VipPrivilege.getVipType() + "会员，正在享受专属视频特权", 1, 1, 1, 1);
					mVipToastView.in();
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mVipToastView.off();
						}
					}, 4 * 1000);

					MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_area", time_dd_mm_yy);
				}
			}
		}

		adview= (AdView) findViewById(R.id.adview);

		// The ad view's close callback clears isShow, so other code can tell the ad is no longer
		// on screen.
		adview.setOnClose(new AdView.Listener1() {
			@Override
			public void onClose() {
				isShow=false;
			}
		});


		tv_double_play= (TextView) findViewById(R.id.tv_double_play);
		tv_double_play.setOnClickListener(this);
		empty = (RelativeLayout) findViewById(R.id.empty);
		// The list inside the pull-to-refresh wrapper is used directly. Making it non-focusable
		// keeps it from taking focus on layout.
		mMyListView = ((PullToRefreshListView) findViewById(R.id.capacity_report_exam_content_list)).getRefreshableView();
		mMyListView.setFocusable(false);
		mXuanke2ListView = (ListView) findViewById(R.id.capacity_report_exam_content_list2);

		// This footer is built in code rather than in XML; it is only created here. Its padding of
		// 20 is in pixels because setPadding takes raw pixels.
		footerView = new ColorTextView(this);
		int padding_desc = 20;
		footerView.setPadding(padding_desc, padding_desc, padding_desc, padding_desc);
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackResource(R.attr.new_fenge_line);
		footerView.setClickable(true);
		// A tap on the footer opens OnLineTimeActivity with type 0.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent live_activity = new Intent(CCPlayChapterActivity.this, OnLineTimeActivity.class);
				live_activity.putExtra("type", 0);
				startActivity(live_activity);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		outside_view=findViewById(R.id.outside_view);
		xuanke_outside_view=findViewById(R.id.xuanke_outside_view);
		xuanke_outside_view2=findViewById(R.id.xuanke_outside_view2);
		webView_layout=(ColorRelativeLayout)findViewById(R.id.webView_layout);
		xuanke_layout=(ColorRelativeLayout)findViewById(R.id.xuanke_layout);
		xuanke_layout2=(ColorRelativeLayout)findViewById(R.id.xuanke_layout2);
		mVipZoneTeacher = findViewById(R.id.ll_vip_zone_teacher);

		jy_xk_layout=(LinearLayout)findViewById(R.id.jy_xk_layout);
		btn_jy_tv=(ColorTextView)findViewById(R.id.btn_jy_tv);
		btn_xk_tv=(ColorTextView)findViewById(R.id.btn_xk_tv);


		mImPlayNext = (ImageView) findViewById(R.id.im_playNext);
		mImPlay = (ImageView) findViewById(R.id.ImagePlay);

		mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left1);
		mCheckedTitle = (CheckedTextView) findViewById(R.id.title_bar);

		mEmptyDip = (TextView) findViewById(R.id.empty_dip);
		mNetWorkErro = (LinearLayout) findViewById(R.id.net_work_erro);
		mImPlayStart = (ImageView) findViewById(R.id.im_play_start);
		mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);

		mRlTitle = findViewById(R.id.include);
		include_root = findViewById(R.id.include_viewpager);

		mBtnXuanke = (ColorButton) findViewById(R.id.btn_xuanke);
		mBtnJiangyi = (ColorButton) findViewById(R.id.btn_jiangyi);
		mBtnLianxi = (ColorButton) findViewById(R.id.btn_lianxi);
		mBtnPingjia = (ColorButton) findViewById(R.id.btn_pingjia);
		mTvXuankeButtom = (ColorTextView) findViewById(R.id.tv_xuanke);
		mTvJiangyiButtom = (ColorTextView) findViewById(R.id.tv_jiangyi);
		mTvLianxiButton = (ColorTextView) findViewById(R.id.tv_lianxi);
		mTvPingjiaButtom = (ColorTextView) findViewById(R.id.tv_pingjia);
		mViewPager = (ViewPager) findViewById(R.id.pager);


		im_xiaoneng_zhixun= (ImageView) findViewById(R.id.im_xiaoneng_zhixun);
		mViewPager.getLayoutParams();
		// GestureDetector needs a non-null listener, so onGestureListener must be assigned before
		// this method is called.
		mGestureDetector = new GestureDetector(this, onGestureListener);
		mSpeedLayout = (RelativeLayout) findViewById(R.id.speed_layout);
		mSpeedIcon = (ImageView) findViewById(R.id.speed_icon);

		mSpeedText = (TextView) findViewById(R.id.speed_text);
		mSpeedText2 = (TextView) findViewById(R.id.speed_text2);
		mProgressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		mProgressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		mProgressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
		mBrightnessLayout = (RelativeLayout) findViewById(R.id.brightness_layout);
		mVolumeLayout = (RelativeLayout) findViewById(R.id.volume_layout);
		mVolumeIcon = (ImageView) findViewById(R.id.volume_icon);

		mXiaonengIconBtn = (ImageView) findViewById(R.id.xiaoneng_icon_btn);
		mXiaonengIconBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

		mAddWeiXinIconBtn = (ImageView) findViewById(R.id.add_weixin_icon_btn);
		mQipao = (TextView) findViewById(R.id.qipao);

		// mMyDialog is used on tap, so it must be created before the user can press this button.
		// HeadMasterRunnable runs through Utils.executeTask while the "loading" dialog is shown.
		mAddWeiXinIconBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyDialog.setTextTip("加载中");
				mMyDialog.show();
				Utils.executeTask(new HeadMasterRunnable());

				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

		// The bubble appears 3 seconds after setup only when miyaB is false. It posts on
		// mQipaoHandler so that handler can cancel it.
		if (!miyaB) {
			mQipaoHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mQipao.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(CCPlayChapterActivity.this, R.anim.qipao);
					mQipao.setAnimation(animation);
				}
			}, 3000);
		}

		// Both branches hide the button, so RapeXiaoNeng currently has no visible effect here.
		if (ExamApplication.RapeXiaoNeng)
		{
			mXiaonengIconBtn.setVisibility(View.GONE);
		}
		else
		{
			mXiaonengIconBtn.setVisibility(View.GONE);
		}

		WifiPlayerBtn = (LinearLayout)findViewById(R.id.wifi_play_btn);
		WifiPlaySize = (TextView)findViewById(R.id.wifi_play_size);
		mVipTeacherName = (TextView)findViewById(R.id.text_teacher_name);
		mVipTeacherDesc = (TextView)findViewById(R.id.text_vip_teacher_desc);
		mImageTeacherPortrait = (ImageView)findViewById(R.id.teacher_portrait);

		mianfei_study=(TextView)findViewById(R.id.mianfei_study);
		dandu_buy=(TextView)findViewById(R.id.dandu_buy);
		liji_buy=(TextView)findViewById(R.id.liji_buy);

		// The free-trial button opens the membership page preselected to the VIP level that grants
		// privilege 19. The value 61 is passed as "source".
		mianfei_study.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,"trying_vip_click");

				Intent intent = new Intent(mContext, MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
				intent.putExtra("source",61);
				mContext.startActivity(intent);

				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

		dandu_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TouristManager decides whether the inner callback runs; the purchase only starts
				// from inside it.
				TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener()
				{
					@Override
					public void onClick()
					{
						MobclickAgent.onEvent(mContext,"trying_vip_click");

						Intent payIntent = new Intent(mContext, SecurePayInfo2Activity.class);
						// mCurrentDownnloadInfo must be set before this callback fires, or this
						// line throws.
						payIntent.putExtra("ExamSiteId",mCurrentDownnloadInfo.getExamSiteId());

						payIntent.putExtra("chapterType", true);
						payIntent.putExtra("Channel", 50);
						payIntent.putExtra("NoticeId",-1);
						payIntent.putExtra("SourceType",1);

						Utils.executeTask(new StatisticRunnable(mContext,50,-1,3,1));
						// Request code 273 must match the code handled when the payment screen
						// returns.
						startActivityForResult(payIntent, 273);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						// These flags are raised before the result is known, so video, handout and
						// exercise screens reload on their next visit whether or not payment
						// completed.
						ExamApplication.goRefreshVedio = true;
						ExamApplication.goRefreshHandout = true;
						ExamApplication.goRefreshSyncExercise = true;
					}
				});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

		// Same purchase flow as the single-buy button above; only the analytics event name
		// differs.
		liji_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener()
				{
					@Override
					public void onClick()
					{
						MobclickAgent.onEvent(mContext, "trying_buy_click");

						Intent payIntent = new Intent(mContext, SecurePayInfo2Activity.class);
						payIntent.putExtra("ExamSiteId",mCurrentDownnloadInfo.getExamSiteId());

						payIntent.putExtra("chapterType", true);
						payIntent.putExtra("Channel", 50);
						payIntent.putExtra("NoticeId",-1);
						payIntent.putExtra("SourceType",1);

						Utils.executeTask(new StatisticRunnable(mContext,50,-1,3,1));
						startActivityForResult(payIntent, 273);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						ExamApplication.goRefreshVedio = true;
						ExamApplication.goRefreshHandout = true;
						ExamApplication.goRefreshSyncExercise = true;
					}
				});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}
		});

	}


	private Bitmap bm;
	/**
	 * Downloads an image and scales it to 150x150 pixels, without keeping its aspect ratio. This
	 * opens a network connection, so it must run off the main thread; on the main thread Android
	 * throws, the catch swallows it, and null is returned. Any failure returns null.
	 */
	private Bitmap getBitmap(String url) {
		URL imgUrl = null;
		Bitmap bitmap = null;
		try {
			imgUrl = new URL(url);
			URLConnection conn = imgUrl.openConnection();
			// getContentLength() is -1 when the length is unknown. BufferedInputStream rejects a
			// size of 0 or less, so that case also ends in the catch and returns null. A large
			// length makes the buffer just as large.
			int fileSize = ((HttpURLConnection) conn).getContentLength();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, fileSize);
			// The full-size image is kept in the field bm after scaling. decodeStream returns null
			// for data it cannot decode, which then fails in createScaledBitmap and also returns
			// null.
			bm = BitmapFactory.decodeStream(bis);
			bitmap = Bitmap.createScaledBitmap(bm,150,150,true);
			// The streams are closed only on success; if anything throws first, they stay open.
			bis.close();
			is.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
