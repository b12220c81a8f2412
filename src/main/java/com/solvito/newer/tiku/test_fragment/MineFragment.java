/*
 * Builds the user's personal screen: onCreateView inflates the layout, finds each view, sets
 * visibility from the app-wide VIP privilege and stored preference flags, and registers this
 * fragment as the one click listener for nearly every control. onActivityCreated then fills
 * avatar, gender, level and name from ExamApplication's shared account info and starts a
 * background fetch of user info, whose success is posted back to the UI thread to call setData.
 * onStart and onResume re-read the same global state to refresh notification counts, the VIP
 * label, crown and expiry warning, and the one-time marquee animation. onClick dispatches by view
 * id, most branches passing a navigation callback through TouristManager before another activity
 * opens. The nested Runnable classes fetch JSON from URLs held in string resources and update
 * views only through the UI thread or the handler.
 */
package com.solvito.newer.tiku.test_fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.CanYuActivity;
import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.newer.tiku.test_activity.KaBaoActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MemberAreaActivity;
import com.solvito.newer.tiku.test_activity.MineActivity;
import com.solvito.newer.tiku.test_activity.NewPaperHistoryActivity;
import com.solvito.newer.tiku.test_activity.NewPaperNoteSubjectsActivity;
import com.solvito.newer.tiku.test_activity.NewsMessageActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.OrderActivity;
import com.solvito.newer.tiku.test_activity.PersonalInfoActivity;
import com.solvito.newer.tiku.test_activity.RankActivity;
import com.solvito.newer.tiku.test_activity.RealCouponActivity;
import com.solvito.newer.tiku.test_activity.RecordsActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectsActivity;
import com.solvito.newer.tiku.test_activity.SettingDowloadActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.SignInActivity;
import com.solvito.newer.tiku.test_activity.VipAreaZiLiao2Activity;
import com.solvito.newer.tiku.test_activity.WalletAcitivty;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Request code for PersonalInfoActivity; onActivityResult reloads the profile only when a
	 * result arrives with this same code.
	 */
	private int PERSON_INFO = 1638;
	private LayoutInflater inflater;
	private TextView red_point;
	private ColorTextView tv_sign;
	private TextView mBtnNotifyNumber;		//通知个数
	private TextView mBtnMsgNumber;
	private View mainView;
	/**
	 * Request code for the notification screen; that screen is started from the host activity, so
	 * its result goes to the activity and not to this fragment's onActivityResult.
	 */
	private static final int NOTIFY = 0;

	private ColorTextView tv_grade;

	private ColorButton btn_do_statistics;  //我的统计
	private ColorButton btn_do_statistics_icon;
	private ColorButton btn_set_up;
	private ColorButton btn_order;  //订单


	private TextView btn_sign_in;
	private ColorButton btn_kabao;
	private ImageView mImageVipCard;
	private TextView mTextUserName;
	private TextView mRemainVipDay;
	private RelativeLayout mVipRankIcon;
	private ColorButton btn_user_history;  //做题历史
	private ColorButton btn_my_headmaster; //名师
	private ColorButton btn_my_xn; //小能
	private ColorButton btn_vip; //成为会员
	private RelativeLayout layout_result_inquiry;  //成绩查询
	private RelativeLayout rl_notice;  //通知
	private ColorButton btn_wallet; //我的钱包
	private ColorButton btn_coupon; //我的优惠券
	private ColorButton btn_rank;  //排名
	private ImageView mCircleImageView;
	private ImageView mLevelImageView;
	private ColorImageView mSex;
	private ColorTextView tv_participate_in;  //参与
	private RelativeLayout tv_the_news;  //消息
	/**
	 * Host activity, assigned in onActivityCreated; it is null before then, and the click
	 * callbacks and GetUserInfoRunnable read it.
	 */
	private Activity mainActity;
	private TextView tv_shouchang;
	private TextView tv_cuoti;
	private TextView tv_lishi;
	private TextView tv_biji;
	private PermissionsChecker mChecker;
	private ColorButton downloadmanager;

	/**
	 * Crown over the avatar; onResume shows it and picks its image from the VIP level only while
	 * membership is active.
	 */
	private ImageView mVipCrown;
	private View mVipMarqueeView; // 跑马灯容器

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be MineActivity; any other host throws ClassCastException
		// here.
		this.mainActity = (MineActivity)getActivity();
		mChecker = new PermissionsChecker(getActivity());
		// Runs after onCreateView, so every view that initData touches has already been looked up.
		initData();
	}

	/**
	 * Plays the marquee at most once per fragment instance; the flag is set on every call, so
	 * later onResume calls do nothing here.
	 */
	private void showVipFloatView(){
		if(!vipAnimationPlayed){
			mVipMarqueeView.setVisibility(View.VISIBLE);
			startMarqueeAnimation();
		}
		vipAnimationPlayed = true;
	}

	private void startMarqueeAnimation(){
		//组合入袭动画
		mVipMarqueeView.post(new Runnable() {
			@Override
			public void run() {
				// Measuring with unspecified specs (0,0) gives the view's natural content width,
				// which the centering math below needs.
				mVipMarqueeView.measure(0,0);
				int viewWidth = mVipMarqueeView.getMeasuredWidth();
				int screenWidth = UiUtil.getScreenWidth();
				int left = mVipMarqueeView.getLeft();
				// Offset that brings the view to the horizontal center. Example: screen 1080, view
				// 400, left 700 gives (1080-400)/2 = 340, so distance = 700-340 = 360.
				int distance = left - (screenWidth - viewWidth)/2;	//移动距离
				//入袭
				AnimatorSet animatorSet = new AnimatorSet();
				ObjectAnimator inViewXAnimator = ObjectAnimator.ofFloat(mVipMarqueeView,"translationX",0,-distance);
				// Duration scales with distance at 9 ms per pixel; with distance 360 the entry
				// takes 3240 ms.
				inViewXAnimator.setDuration(Math.abs(distance)*9);
				inViewXAnimator.setInterpolator(new OvershootInterpolator(1.2f));

				// Exit runs from the centered offset to -(width+left), which puts the view's right
				// edge at the screen's left edge; with the numbers above, from -360 to -1100.
				ObjectAnimator outViewXAnimator = ObjectAnimator.ofFloat(mVipMarqueeView,"translationX",-distance,-(viewWidth + left));
				// Also proportional to the distance moved: |360-400-700| = 740 px of travel, times
				// 5 gives 3700 ms.
				outViewXAnimator.setDuration(Math.abs(distance - viewWidth - left)*5);
				outViewXAnimator.setInterpolator(new AccelerateInterpolator());
				// Holds the view centered for one second before it leaves.
				outViewXAnimator.setStartDelay(1000);
				outViewXAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// Once the view is off screen it is removed from the layout instead of
						// staying invisible at its translated position.
						mVipMarqueeView.setVisibility(View.GONE);
					}
				});

				// Entry and exit run one after the other, so the start delay counts from the end
				// of the entry.
				animatorSet.playSequentially(inViewXAnimator,outViewXAnimator);
				animatorSet.start();
			}
		});
	}

	/**
	 * Per-instance flag, so a recreated fragment plays the marquee again.
	 */
	private boolean vipAnimationPlayed = false;
	@Override
	public void onUserVisible() {
		super.onUserVisible();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// With a null parent the root's layout_* attributes from the XML are not applied; the
		// container is not used.
		mainView = inflater.inflate(R.layout.new_fragment_mine, null);
		this.inflater = inflater;

		mCircleImageView = (ImageView) mainView.findViewById(R.id.ImHeadPhone);
		// The found view is a ColorImageView, but the field keeps it as a plain ImageView.
		mLevelImageView = (ColorImageView) mainView.findViewById(R.id.image_level);
		mLevelImageView.setOnClickListener(this);
		tv_sign = (ColorTextView) mainView.findViewById(R.id.tv_sign);
		tv_the_news = (RelativeLayout) mainView.findViewById(R.id.rl_news);//消息
		tv_participate_in=(ColorTextView) mainView.findViewById(R.id.tv_participate_in);//参与
		mBtnNotifyNumber = (TextView) mainView.findViewById(R.id.notify_number);
		mBtnMsgNumber = (TextView) mainView.findViewById(R.id.msg_number);
		btn_do_statistics = (ColorButton) mainView.findViewById(R.id.btn_do_statistics);//我的统计
		btn_do_statistics_icon=(ColorButton) mainView.findViewById(R.id.btn_do_statistics_icon);
		btn_set_up = (ColorButton) mainView.findViewById(R.id.btn_set_up);//设置图标
		// Same view id as tv_sign, so both fields point to one view and both listener
		// registrations below install the same listener on it.
		btn_sign_in = (ColorTextView) mainView.findViewById(R.id.tv_sign);//签到图标
		btn_kabao = (ColorButton) mainView.findViewById(R.id.btn_kabao);//卡宝
		// Shown only when a VIP privilege object exists and reports a subject config; a null
		// privilege hides the button.
		if(ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()){
			btn_kabao.setVisibility(View.VISIBLE);
		}else{
			btn_kabao.setVisibility(View.GONE);
		}
		btn_kabao.setOnClickListener(this);
		mImageVipCard = (ImageView)mainView.findViewById(R.id.image_vip_card);//会员卡
		mTextUserName = (TextView)mainView.findViewById(R.id.text_username);	//用户名
		mVipRankIcon = (RelativeLayout)mainView.findViewById(R.id.rl_vip_rank_icon);//卡
		mRemainVipDay = (TextView)mainView.findViewById(R.id.text_expire_day);			//会员倒数天
		mVipMarqueeView = (View)mainView.findViewById(R.id.card_vip_marquee);
		mVipCrown = (ImageView)mainView.findViewById(R.id.image_vip_crown);

		// Starts the endless floating animation as soon as the card view exists, whether it ends
		// up visible or not.
		setVipCardAnimation();
		red_point = (TextView) mainView.findViewById(R.id.red_point);//小红点提示
		btn_user_history = (ColorButton) mainView.findViewById(R.id.btn_user_history);//做题历史记录
		btn_my_headmaster = (ColorButton) mainView.findViewById(R.id.btn_my_headmaster);//名师
		btn_my_xn = (ColorButton) mainView.findViewById(R.id.btn_my_xn);//小能
		btn_vip = (ColorButton) mainView.findViewById(R.id.btn_vip);////视频会员
		layout_result_inquiry = (RelativeLayout) mainView.findViewById(R.id.layout_result_inquiry);//成绩查询结果
		js_btn = (RelativeLayout) mainView.findViewById(R.id.js_btn);//近三年真题
		js_new = (ImageView)mainView.findViewById(R.id.js_new);
		// The entry's "new" marker stays visible until the entry is clicked, when onClick stores
		// isShownJs_New = true.
		if(VipUtils.HasSubjectConfig()){
			js_btn.setVisibility(View.VISIBLE);
			if(!MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("isShownJs_New",false)){
				js_new.setVisibility(View.VISIBLE);
			}else{
				js_new.setVisibility(View.GONE);
			}
		}else
			js_btn.setVisibility(View.GONE);
		rl_notice = (RelativeLayout) mainView.findViewById(R.id.rl_notice);//通知
		btn_order = (ColorButton) mainView.findViewById(R.id.btn_order);//订单
		btn_wallet = (ColorButton) mainView.findViewById(R.id.btn_wallet);//钱包
		btn_coupon = (ColorButton) mainView.findViewById(R.id.btn_coupon);//优惠券
		btn_rank = (ColorButton) mainView.findViewById(R.id.btn_rank);//排行榜


		tv_grade = (ColorTextView) mainView.findViewById(R.id.tv_grade);//等级
		
		tv_shouchang = (TextView) mainView.findViewById(R.id.tv_shouchang);
		tv_cuoti = (TextView) mainView.findViewById(R.id.tv_cuoti);
		tv_lishi = (TextView) mainView.findViewById(R.id.tv_lishi);
		tv_biji = (TextView) mainView.findViewById(R.id.tv_biji);
		data_package = (RelativeLayout) mainView.findViewById(R.id.data_package);
		data_package_new = (ImageView) mainView.findViewById(R.id.data_package_new);
		// Same pattern for the data package entry: the marker hides for good once
		// isClickDataPackage has been stored by a click.
		if(MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("isClickDataPackage",false)){
			data_package_new.setVisibility(View.GONE);
		}else
			data_package_new.setVisibility(View.VISIBLE);

		
		

		downloadmanager = (ColorButton) mainView.findViewById(R.id.downloadmanager);//下载管理
		downloadmanager.setOnClickListener(this);
		
		tv_grade.setOnClickListener(this);
		mSex = (ColorImageView) mainView.findViewById(R.id.sex);
		mSex.setOnClickListener(this);
		mCircleImageView.setOnClickListener(this);
		tv_sign.setOnClickListener(this);
		btn_do_statistics.setOnClickListener(this);
		btn_do_statistics_icon.setOnClickListener(this);
		btn_set_up.setOnClickListener(this);

		btn_user_history.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		btn_wallet.setOnClickListener(this);
		btn_order.setOnClickListener(this);
		btn_sign_in.setOnClickListener(this);
		tv_the_news.setOnClickListener(this);
		tv_participate_in.setOnClickListener(this);
		btn_my_headmaster.setOnClickListener(this);
		btn_my_xn.setOnClickListener(this);
		btn_vip.setOnClickListener(this);
		layout_result_inquiry.setOnClickListener(this);
		js_btn.setOnClickListener(this);
		btn_coupon.setOnClickListener(this);
		btn_rank.setOnClickListener(this);
		tv_shouchang.setOnClickListener(this);
		tv_cuoti.setOnClickListener(this);
		tv_lishi.setOnClickListener(this);
		tv_biji.setOnClickListener(this);
		data_package.setOnClickListener(this);
		// Must come after tv_grade, mSex and btn_my_xn are looked up, because refreshUserMsg
		// writes to all three.
		refreshUserMsg();
		// Binding connects the @OnClick method onVipCardClick to the marquee view; onCreateView
		// returns only after this.
		ButterKnife.bind(this,mainView);
		return mainView;
	}
	
	private RelativeLayout js_btn;
	private ImageView js_new;
	private RelativeLayout data_package;
	private ImageView data_package_new;
	/**
	 * 光环动画
	 */
	private void setVipCardAnimation(){
		// The card moves up 20 px and left 10 px together and back, REVERSE making each repeat
		// alternate direction; the set's 1000 ms duration applies to both animators.
		ObjectAnimator translationY = ObjectAnimator.ofFloat(mImageVipCard,"translationY", 0f, -20);
		translationY.setRepeatCount(ObjectAnimator.INFINITE);
		translationY.setRepeatMode(ObjectAnimator.REVERSE);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(mImageVipCard,"translationX",0f,-10);
		translationX.setRepeatCount(ObjectAnimator.INFINITE);
		translationX.setRepeatMode(ObjectAnimator.REVERSE);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(translationX,translationY);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.setDuration(1000);
		animatorSet.start();
	}

	
	private void initData() {
		// Reads the shared account object, so the avatar shows cached data until the background
		// fetch below completes.
		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		ExamApplication.imageLoader.displayImage(accountInfo.picUrl,mCircleImageView,
				Utils.optionshead);

		if (ExamApplication.getAccountInfo().VipLevel == 0) {
			mLevelImageView.setVisibility(View.GONE);
		} else {
			mLevelImageView.setVisibility(View.GONE);
			// Builds the icon from the numeric level through getVIPLevelIcon; level 3 looks up the
			// drawable named vip_3.
			mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(), "" + ExamApplication
					.getAccountInfo().VipLevel));
		}
		refreshUserMsg();
		mSex.setImageResource(accountInfo.userGender==0?R.drawable.user_nv:R.drawable.user_nan);
		// The fetch runs off the UI thread; refreshUserInfo then shows the cached name right away,
		// and fetched data arrives later through setData.
		Utils.executeTask(new GetUserInfoRunnable());
		refreshUserInfo();
		mTextUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only tourists are sent to the login flow; for a signed-in user this click has no
				// effect besides the tracking call.
				if (ExamApplication.getAccountInfo().isTourist) {
					IntentUtil.startLoginPreActivity(getActivity(),3);
				}
				// Tracked by hand because this anonymous listener bypasses the fragment's onClick,
				// where other clicks are tracked.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		//设置提醒
		setNotifyTag();
	}

	public void refreshUserInfo() {
		// Public and callable from outside, so it returns early when the fragment is not attached
		// instead of touching views.
		if (!isAdded()){
			return;
		}
		if (ExamApplication.getAccountInfo().isTourist) {
			mTextUserName.setText("登录 / 注册");
			mVipRankIcon.setVisibility(View.GONE);
		} else {
			mVipRankIcon.setVisibility(View.VISIBLE);
			// The nickname wins; a null or empty nickname falls back to the account's userName.
			if (ExamApplication.getAccountInfo().nickName == null || ExamApplication
					.getAccountInfo().nickName.equals("")) {
				mTextUserName.setText(ExamApplication.getAccountInfo().userName);
			} else {
				mTextUserName.setText(ExamApplication.getAccountInfo().nickName);
			}
		}
	}

	/**
	 * Resolves a drawable by name at runtime; getIdentifier returns 0 when no such resource
	 * exists, and a null context also yields 0.
	 */
	public int getVIPLevelIcon(Context context, String strLevel) {
		if (context == null){
			return 0;
		}
		String name = "vip_" + strLevel;
        int resid = context.getResources().getIdentifier(name,
                "drawable", context.getPackageName());
        return resid;
	}

	public void onResume() {
		super.onResume();

		// Guards against a call before onCreateView has assigned the view.
		if(mLevelImageView != null){
            if (ExamApplication.getAccountInfo().VipLevel == 0) {
                mLevelImageView.setVisibility(View.GONE);
            } else {
                mLevelImageView.setVisibility(View.GONE);
                mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(),"" + ExamApplication
                        .getAccountInfo().VipLevel));
            }
        }
		refreshVipView();
		refreshUserInfo();

		// Hidden first, so the expiry text shows only when the check below finds 0 to 3 days left.
		mRemainVipDay.setVisibility(View.GONE);
		// Membership counts as active when the level is above 0 and remaining days are not
		// negative; otherwise the crown is hidden.
		if(ExamApplication.VipPrivilege!=null && ExamApplication.VipPrivilege.getUserVipLevel()>0 && ExamApplication.VipPrivilege.getRemainDays() >= 0){
			showVipFloatView();
			// Example: getRemainDays() = 2 shows "会员仅剩2天"; 4 or more leaves the text hidden.
			if(ExamApplication.VipPrivilege.getRemainDays() <= 3 && ExamApplication.VipPrivilege.getRemainDays() >= 0){
				mRemainVipDay.setVisibility(View.VISIBLE);
				mRemainVipDay.setText("会员仅剩"+ExamApplication.VipPrivilege.getRemainDays()+"天");
			}
			mVipCrown.setVisibility(View.VISIBLE);
			// Levels 1, 2, 4 and 8 each pick a crown image; any other level leaves the crown
			// visible with whatever image it already had.
			switch (ExamApplication.VipPrivilege.getUserVipLevel()){
				case 1:
					mVipCrown.setImageResource(R.drawable.user_head_vip_qingxiang);
					break;
				case 2:
					mVipCrown.setImageResource(R.drawable.user_head_vip_gongxun);
					break;
				case 4:
					mVipCrown.setImageResource(R.drawable.user_head_vip_chaoji);
					break;
				case 8:
					mVipCrown.setImageResource(R.drawable.user_head_vip_wanneng);
					break;
			}
		}else{
			mVipCrown.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns early when detached, since it may be called from outside the lifecycle.
	 */
	public void refreshVipView() {
		if (!isAdded()){
			return;
		}
		if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
			// Uses the same active-membership test as onResume and the btn_do_statistics click, so
			// the label and the screen that button opens always agree.
			if(ExamApplication.VipPrivilege!=null && ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.VipPrivilege.getUserVipLevel()>0 && ExamApplication.VipPrivilege.getRemainDays() >= 0){
                btn_do_statistics.setText("我的会员");
            }else
                btn_do_statistics.setText("会员中心");
			btn_do_statistics.setVisibility(View.VISIBLE);
			mImageVipCard.setVisibility(View.VISIBLE);
		} else {
			btn_do_statistics.setVisibility(View.GONE);
			mImageVipCard.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置通知点
	 */
	public void setNotifyTag() {
		// Both counts come from the shared account object; nothing here fetches them.
		int notifyNumber = ExamApplication.getAccountInfo().notify_number;
		int msgNumber = ExamApplication.getAccountInfo().msg_number;
		if (notifyNumber != 0) {
			mBtnNotifyNumber.setVisibility(View.VISIBLE);
			// The notification count is shown as text, while the message view below only shows or
			// hides without a number.
			mBtnNotifyNumber.setText(""+notifyNumber);
		} else {
			mBtnNotifyNumber.setVisibility(View.GONE);
		}
		if(msgNumber != 0){
			mBtnMsgNumber.setVisibility(View.VISIBLE);
		}else if(msgNumber == 0){
			mBtnMsgNumber.setVisibility(View.GONE);
		}
		// The notification count, not the message count, is handed to BadgeUtil.
		BadgeUtil.setBadgeCount(ExamApplication.getInstance(), notifyNumber);
	}

	public void onStart() {
		super.onStart();
		// Recomputed each time the fragment starts, so counts changed on other screens appear on
		// return.
		setNotifyTag();
	}

	/**
	 * Applies refreshed account data: grade text, gender icon and avatar; it uses
	 * Utils.optionNewHead, while initData uses Utils.optionshead.
	 */
	private void setData() {
		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		refreshUserMsg();
		mSex.setImageResource(accountInfo.userGender==0?R.drawable.user_nv:R.drawable.user_nan);
		ExamApplication.imageLoader.displayImage(accountInfo.picUrl, mCircleImageView,
				Utils.optionNewHead);
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves all registered views; each id case either opens a screen directly or
		// hands a callback to TouristManager, which decides whether the callback runs.
		switch (v.getId()) {
		case R.id.btn_rank:
			TouristManager.onClick(getActivity(), 1, 0, false, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MineFragment.this.startActivity(new Intent(MineFragment.this.getActivity(), RankActivity.class));
					MobclickAgent.onEvent(MineFragment.this.getActivity(), "Mine_rankinglist");
				}
			},-1);
			break;
		case R.id.tv_sign:  //签到
			TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可签到领取大礼包。",new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(MineFragment.this.getActivity(), "V3_PersonalSignIn");
					Intent intent1 = new Intent(MineFragment.this.getActivity(), SignInActivity.class);
					// Request code 200 is not handled in onActivityResult, so the result from the
					// sign-in screen causes no refresh here.
					MineFragment.this.startActivityForResult(intent1,200);
				}
			},-1);
			break;
		case R.id.tv_participate_in:   //参与
			TouristManager.onClick(getActivity(), 4, 0, true,"登录/注册后即可参与互动",new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(MineFragment.this.getActivity(), "V3_CanYu");
					Intent intent=new Intent(MineFragment.this.getActivity(),CanYuActivity.class);
					MineFragment.this.startActivity(intent);
				}
			},-1);
		
			break;
		case R.id.btn_wallet:
			TouristManager.onClick(getActivity(), 4, 0, true,"为了你的账号安全，请登录/注册。",new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					// Uses mainActity, which is set in onActivityCreated; clicks arrive only after
					// that, once the view is shown.
					MobclickAgent.onEvent(MineFragment.this.mainActity,"V3_btn_wallet");
					Bundle bundle = new Bundle();
					bundle.putBoolean("bIsMyBonus",true);
					bundle.putInt("Type", 1);
					bundle.putInt("tag", 2);
					bundle.putInt("userid",0);
					Intent intent = new Intent(MineFragment.this.mainActity,WalletAcitivty.class);
					intent.putExtras(bundle);
					MineFragment.this.mainActity.startActivity(intent);
					MineFragment.this.mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},-1);
			break;

		case R.id.btn_coupon:
			
			TouristManager.onClick(getActivity(), 4, 0, true,"登录/注册后即可领取优惠券。",new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(MineFragment.this.getActivity(), "V3_coupon");
					Intent intent=new Intent(MineFragment.this.getActivity(),RealCouponActivity.class);
					MineFragment.this.startActivity(intent);
					MineFragment.this.mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},-1);
			break;
		case R.id.btn_do_statistics:  //会员中心
			// Active members open the member area; everyone else gets the membership screen with
			// source 1, the same extra onVipCardClick sends.
			if(ExamApplication.VipPrivilege!=null && ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.VipPrivilege.getUserVipLevel()>0 && ExamApplication.VipPrivilege.getRemainDays() >= 0){

                startActivity(new Intent(getActivity(), MemberAreaActivity.class));
                MobclickAgent.onEvent(getActivity(),"huiyuan_mine_click");
            }else{
                Intent intent=new Intent(getActivity(),MemberActivityNew.class);
                intent.putExtra("source",1);
                getActivity().startActivity(intent);
            }
			break;
			
		case R.id.btn_do_statistics_icon:
			TouristManager.onClick(getActivity(), 4, 0, true,"登录/注册即可为你智能评估。",new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					Intent intent = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
					intent.putExtra("SelectIntent", 5);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},1);
			break;
			
		case R.id.btn_set_up:  //设置
			TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(MineFragment.this.getActivity(), "Settings");
					Intent intent3 = new Intent(MineFragment.this.getActivity(), SettingsActivity.class);
					// Request code 0 also falls outside onActivityResult's single check.
					intent3.putExtra("number", 300);
					MineFragment.this.startActivityForResult(intent3, 0);
				}
			},-1);
			break;
		case R.id.btn_user_history:  //做题记录
			TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(MineFragment.this.getActivity(), "V3_new_user_history");
					Intent intent=new Intent(MineFragment.this.getActivity(),SelectSubjectsActivity.class);
					intent.putExtra("SelectSubjectName", "收藏 错题 历史 笔记");
					intent.putExtra("SelectIntent", 1);
					MineFragment.this.startActivity(intent);
				}
			},1);
			break;
		case R.id.btn_kabao:
			startActivity(new Intent(getActivity(), KaBaoActivity.class));
			break;
		// Avatar, gender icon, level icon and grade text all open the profile editor; RESULT_OK
		// with PERSON_INFO then triggers setData in onActivityResult.
		case R.id.ImHeadPhone:
		case R.id.sex:
		case R.id.image_level:
		case R.id.tv_grade:
			TouristManager.onClick(getActivity(), 4, 0, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(MineFragment.this.mainActity, "V3_PersonalCenterModify");
					MineFragment.this.startActivityForResult(new Intent(MineFragment.this.mainActity, PersonalInfoActivity.class), PERSON_INFO);
					MineFragment.this.mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
			break;
		case R.id.rl_notice:  //通知
		    TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(MineFragment.this.mainActity, "V3_PersonalCenterNotify");
					Intent intent = new Intent(MineFragment.this.mainActity, NotificationMessageActivity.class);
					intent.putExtra("Flag", "0");
					// Started from the host activity, so the result for NOTIFY reaches
					// MineActivity rather than this fragment.
					MineFragment.this.mainActity.startActivityForResult(intent, NOTIFY);
					MineFragment.this.mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},-1);
			break;
		case R.id.rl_news:
			TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(MineFragment.this.mainActity, "V3_PersonalCenterMessage");
					Intent intent = new Intent(MineFragment.this.mainActity, NewsMessageActivity.class);
					intent.putExtra("Flag", "0");
					// Same for request code 2457: the host activity receives this result.
					MineFragment.this.mainActity.startActivityForResult(intent, 2457);
					MineFragment.this.mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},-1);
			break;
		case R.id.layout_result_inquiry:
			MobclickAgent.onEvent(this.getActivity(), "score_query_entry");
			ScoreInquireActivity.show(this.getActivity());
			break;
		case R.id.downloadmanager:
						
			TouristManager.onClick(getActivity(), 4, 0, true,"登录/注册后即可下载。",new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(MineFragment.this.getActivity(), "V3_mBtnLoadManage");
					// VersionConfig selects the destination: SettingDowloadActivity when
					// getSelectfslevel() is true, otherwise DownloadFolderActivity with the
					// slide-in transition.
					if (VersionConfig.getSelectfslevel()) {
						Intent intentdowloadSetting = new Intent(MineFragment.this.getActivity(), SettingDowloadActivity.class);
						MineFragment.this.startActivity(intentdowloadSetting);
					} else {
						Intent intent = new Intent(MineFragment.this.getActivity(), DownloadFolderActivity.class);
						MineFragment.this.startActivity(intent);
						MineFragment.this.getActivity().overridePendingTransition(
								R.anim.animation_right_in, R.anim.animation);
					}
				}
			},2);
			break;
		case R.id.tv_shouchang:
			TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					// RecordsActivity is opened from three entries with different extras: this one
					// sends type 2 and SelectIntent 1, tv_cuoti sends type 1 and 2, and tv_biji
					// sends type 3 and 4.
					Intent intent = new Intent(MineFragment.this.getActivity(), RecordsActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("SelectIntent", 1);
					MineFragment.this.startActivity(intent);
					MineFragment.this.mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},-1);
			break;
		case R.id.tv_cuoti:
			TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					Intent intent = new Intent(MineFragment.this.getActivity(), RecordsActivity.class);
					intent.putExtra("SelectIntent", 2);
					intent.putExtra("type", 1);
					MineFragment.this.startActivity(intent);
					MineFragment.this.mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},1);

			break;
		case R.id.tv_lishi:
			TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					// This entry goes to NewPaperHistoryActivity instead, passing only
					// SelectIntent 3.
					Intent intent = new Intent(MineFragment.this.getActivity(), NewPaperHistoryActivity.class);
					intent.putExtra("SelectIntent", 3);
					MineFragment.this.startActivity(intent);
					MineFragment.this.mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},1);
			break;

		case R.id.tv_biji:
			TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					Intent intent = new Intent(MineFragment.this.getActivity(), RecordsActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("SelectIntent", 4);
					MineFragment.this.startActivity(intent);
					MineFragment.this.mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

				}
			},1);
			
			break;
			
		case R.id.btn_my_headmaster:
			MobclickAgent.onEvent(getActivity(), "btn_my_headmaster");
			break;
		
		
		case R.id.js_btn:
			// Stored before launching, so the marker stays hidden when the view is created again.
			MySharedPreferences.getMySharedPreferences(MineFragment.this.getActivity()).setbooleanValue("isShownJs_New",true);
		    js_new.setVisibility(View.GONE);
			Intent intent3 = new Intent(getActivity(), JSVipActivity.class);
			startActivity(intent3);
			break;
		case R.id.btn_order:  //我的订单

			TouristManager.onClick(getActivity(), 4, 0, true,"为了你的账号安全，请登录/注册。",new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					Intent intent = new Intent(MineFragment.this.mainActity,OrderActivity.class);
					MineFragment.this.mainActity.startActivity(intent);
					MineFragment.this.mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},-1);
			break;
		case R.id.btn_vip:
			TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(MineFragment.this.getActivity(), "V3_live_btn_openvip");
					Intent vipIntent = new Intent(MineFragment.this.getActivity(), LiveVodMainActivity.class);
					MineFragment.this.startActivity(vipIntent);
				}
			},-1);
			break;
		case R.id.data_package:
			data_package_new.setVisibility(View.GONE);
			MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("isClickDataPackage",true);
			startActivity(new Intent(getActivity(), VipAreaZiLiao2Activity.class));
			break;
		}

		// Runs for every click that reaches this listener, including ids with no matching case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the profile editor is handled; every other request code
		// and result code is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == PERSON_INFO) {
			setData();
			// Only the fallback case is set here; a non-empty nickname appears when onResume,
			// which runs after this callback, calls refreshUserInfo.
			if (ExamApplication.getAccountInfo().nickName == null || ExamApplication
					.getAccountInfo().nickName.equals("")) {
				mTextUserName.setText(ExamApplication.getAccountInfo().userName);
			}
		}
	}

	public void refreshUserMsg() {
		if (ExamApplication.getAccountInfo().isTourist) {
			// For tourists only the grade text changes; the gender icon keeps its previous image.
			tv_grade.setText("未登录");
		} else {
			tv_grade.setVisibility(View.VISIBLE);
			// A level of 0 shows as "学渣 LV1"; otherwise the group name and number are joined, so
			// group "X" with level 5 shows "X LV5".
			if(ExamApplication.getAccountInfo().level_number == 0){
				tv_grade.setText("学渣 LV1");
			}else{
				tv_grade.setText(ExamApplication.getAccountInfo().level_groupName+" LV" + ExamApplication.getAccountInfo().level_number);
			}
			mSex.setImageResource(ExamApplication.getAccountInfo().userGender==0?R.drawable.user_nv:R.drawable.user_nan);
		}

		if(ExamApplication.RapeXiaoNeng){
			btn_my_xn.setVisibility(View.GONE);
		}else
		{
			btn_my_xn.setVisibility(View.GONE);
		}
	}

	/**
	 * Bound by ButterKnife in onCreateView rather than through onClick, so no manual tracking call
	 * is made for it.
	 */
	@OnClick(R.id.card_vip_marquee)
	void onVipCardClick(){
		Intent intent = new Intent(getActivity(),MemberActivityNew.class);
		intent.putExtra("source",1);
		getActivity().startActivity(intent);
	}

	/**
	 * 获取状态配置配置的线程
	 * 
	 */
	class StatusConfigRunnable implements Runnable {

		/**
		 * getString needs the fragment attached; the URL comes from a string resource.
		 */
		private String getExerciseCountURL() {
			return getString(R.string.url_StatusConfig);
		}

		/**
		 * Posts to the UI thread only while an activity is attached; a detached fragment drops the
		 * update.
		 */
		private void runOnUi(Runnable r) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(r);
			}
		}

		public void run() {
			String url = getExerciseCountURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String ret = httpDownload.getContent();
				JSONObject jsonObj = new JSONObject(ret);
				// optInt yields 0 when "S" is missing, so only S == 1 with Data == 1 shows the
				// result entry; every other outcome, a thrown exception included, hides it.
				int status = jsonObj.optInt("S");
				if (status == 1) {
					int data = jsonObj.optInt("Data");
					if (data == 1){
						// Views are touched only on the UI thread, and not once the screen has left.
						runOnUi(new Runnable() {
							@Override
							public void run() {
								// IsResultVisible is written only inside these UI-thread
								// runnables, together with the view's visibility.
								IsResultVisible = true;
								layout_result_inquiry.setVisibility(View.VISIBLE);
							}
						});
					}else{
						runOnUi(new Runnable() {
							@Override
							public void run() {
								IsResultVisible = false;
								layout_result_inquiry.setVisibility(View.GONE);
							}
						});
					}
						
				} else {
					runOnUi(new Runnable() {
						@Override
						public void run() {
							IsResultVisible = false;
							layout_result_inquiry.setVisibility(View.GONE);
						}
					});
				}
				
				
			} catch (Exception e) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						IsResultVisible = false;
						layout_result_inquiry.setVisibility(View.GONE);
					}
				});
				e.printStackTrace();
			}

		}

	}
	/**
	 * Starts true and is changed by StatusConfigRunnable's results.
	 */
	private boolean IsResultVisible = true;

	/**
	 * 获取成绩查询
	 * 
	 */
	class IsGetUserCheckScoreInfoRunnable implements Runnable {

		private String getExerciseCountURL() {
			return getString(R.string.url_IsGetUserCheckScoreInfo);
		}

		public void run() {
			// Checked once at the start; the network call that follows does not re-check
			// attachment.
			if (!isAdded()){
				return;
			}
			String url = getExerciseCountURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String ret = httpDownload.getContent();
				JSONObject jsonObj = new JSONObject(ret);
				int status = jsonObj.optInt("S");
				if (status == 1) {
					int data = jsonObj.optInt("Data");
					// The outcome goes to mHandler as SUCCESS or FAILED instead of touching the
					// red dot from this background thread.
					if (data == 1)
						mHandler.sendEmptyMessage(SUCCESS);
					else
						mHandler.sendEmptyMessage(FAILED);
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
	 * Message codes compared against msg.what in mHandler; both runnable and handler read these
	 * same fields.
	 */
	public int SUCCESS = 0X11;
	public int FAILED = 0X22;

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the fragment, and the red dot is changed on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {
				red_point.setVisibility(View.VISIBLE);
			} else if (msg.what == FAILED) {
				red_point.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * 获取用户信息线程
	 */
	class GetUserInfoRunnable implements Runnable {

		private String getExerciseCountURL() {
			// Fills the user id from the shared account into the URL template held in the string
			// resource.
			return String.format(getString(R.string.url_getuserinfo),
					"" + ExamApplication.getAccountInfo().userId);
		}

		@Override
		public void run() {
			if (!isAdded()){
				return;
			}
			String url = getExerciseCountURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				Log.v("PersonalCenter", "getmAccoutInfo--url = " + url);
				String str = httpDownload.getContent();
				// setData runs only when UserInfoParser.parser returns true; on false nothing on
				// screen changes.
				if (UserInfoParser.parser(str))
					mainActity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setData();
						}
					});
			} catch (Exception e) {
				// Network and parsing failures are only printed; the screen keeps the cached
				// account data.
				e.printStackTrace();
			}

		}

	}
}
