/*
 * Builds the personal-center tab. onCreateView inflates the layout, binds the avatar, VIP badge,
 * level label, gender icon, notice count and shortcut buttons, and registers the fragment as their
 * one click listener. onActivityCreated then picks the host activity by package name and runs
 * initData. initData fills those views from ExamApplication's shared AccountInfo and queues
 * GetUserInfoRunnable to fetch fresh user data; a parse that reports success calls setData on the
 * UI thread. Most clicks go through TouristManager.onClick, whose callback opens the target
 * screen, and an OK return from the profile screen re-reads the account into the views.
 */
package com.solvito.tiku.newstyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.NewPaperNoteSubjectsActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.PersonalInfoActivity;
import com.solvito.newer.tiku.test_activity.RealCouponActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectsActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.WalletAcitivty;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class MineNewStyleFragment extends BaseFragment implements View.OnClickListener{

	private View mainView;
	private ImageView mCircleImageView, mLevelImageView;
	private TextView mBtnNotifyNumber;

	/**
	 * Host activity, cast by package name in onActivityCreated; the click callbacks use it for
	 * analytics events, launching screens and transition animations.
	 */
	private Activity mainActity;
	private LayoutInflater inflater;

	/**
	 * Request code for the profile screen; onActivityResult acts only when that screen returns
	 * RESULT_OK under this code.
	 */
	private int PERSON_INFO = 1638;
	/**
	 * Request code shared by the settings and notification screens; onActivityResult has no branch
	 * for it.
	 */
	private static final int NOTIFY = 0x00;

	private PermissionsChecker mChecker;// 检查权限管理类

	private ColorTextView tv_grade;

	private ColorImageView mSex;

	private ColorButton btn_do_statistics;
	private ColorButton btn_set_up;
	private ColorButton btn_user_history;
	private ColorButton btn_my_headmaster;
	private ColorButton btn_my_xn;
	private ColorButton btn_wallet;
	private ColorButton btn_coupon;
	private RelativeLayout rl_notice;

	private ColorTextView tv_unLogin ;
	private TextView tv_shouchang,tv_cuoti,tv_lishi,tv_biji;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String appName = Utils.getPackageName();
		// The package name chooses the host class for the cast: "wannengku" expects
		// WanNengHomeActivity and "wantiku" expects HomeActivity.
		if ("wannengku".equalsIgnoreCase(appName)) {
			mainActity = (WanNengHomeActivity) getActivity();
		} else if ("wantiku".equalsIgnoreCase(appName)) {
			mainActity = (HomeActivity) getActivity();
		}
		mChecker = new PermissionsChecker(getActivity());
		// The views already exist here because onCreateView runs before onActivityCreated, so
		// initData can write into them directly.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_style_fragment_mine, null);
		this.inflater = inflater;

		mCircleImageView = (ImageView) mainView
				.findViewById(R.id.ImHeadPhone);

		mLevelImageView = (ColorImageView) mainView
				.findViewById(R.id.image_level);
		mLevelImageView.setOnClickListener(this);

		mBtnNotifyNumber = (TextView) mainView .findViewById(R.id.notify_number);

		btn_do_statistics = (ColorButton) mainView.findViewById(R.id.btn_do_statistics);
		btn_set_up = (ColorButton) mainView.findViewById(R.id.btn_set_up);
		btn_user_history = (ColorButton) mainView.findViewById(R.id.btn_user_history);
		btn_my_headmaster = (ColorButton) mainView.findViewById(R.id.btn_my_headmaster);
		btn_my_xn = (ColorButton) mainView.findViewById(R.id.btn_my_xn);
		rl_notice = (RelativeLayout) mainView.findViewById(R.id.rl_notice);
		btn_wallet= (ColorButton) mainView.findViewById(R.id.btn_wallet);
		btn_coupon= (ColorButton) mainView.findViewById(R.id.btn_coupon);

		tv_grade = (ColorTextView) mainView.findViewById(R.id.tv_grade);
		tv_shouchang =  (TextView) mainView.findViewById(R.id.tv_shouchang);
		tv_cuoti =  (TextView) mainView.findViewById(R.id.tv_cuoti);
		tv_lishi =  (TextView) mainView.findViewById(R.id.tv_lishi);
		tv_biji =  (TextView) mainView.findViewById(R.id.tv_biji);

		tv_grade.setOnClickListener(this);
		mSex = (ColorImageView) mainView.findViewById(R.id.sex);
		mSex.setOnClickListener(this);

		// Every bound control shares this fragment as its listener, and onClick tells them apart
		// by view id.
		mCircleImageView.setOnClickListener(this);
		btn_do_statistics.setOnClickListener(this);
		btn_set_up.setOnClickListener(this);
		btn_user_history.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		btn_wallet.setOnClickListener(this);
		btn_my_headmaster.setOnClickListener(this);
		btn_my_xn.setOnClickListener(this);
		btn_coupon.setOnClickListener(this);
		tv_shouchang.setOnClickListener(this);
		tv_cuoti.setOnClickListener(this);
		tv_lishi.setOnClickListener(this);
		tv_biji.setOnClickListener(this);
		// Fills the level label and btn_my_xn visibility as soon as the views exist; initData
		// repeats this once onActivityCreated runs.
		refreshUserMsg();
		return mainView;
	}

	/**
	 * Loads the avatar with Utils.optionNewHead display options, sets the badge, label and gender
	 * icon from AccountInfo, starts the remote refresh and updates the notice count.
	 */
	private void initData() {
		AccountInfo info = ExamApplication.getAccountInfo();
		ExamApplication.imageLoader.displayImage(info.picUrl, mCircleImageView, Utils.optionNewHead);
		// VIP level 0 hides the badge; any other level shows the drawable that getVIPLevelIcon
		// resolves, so level 2 loads "vip_2".
		if(ExamApplication.getAccountInfo().VipLevel == 0){
			mLevelImageView.setVisibility(View.GONE);
		}else{
			mLevelImageView.setVisibility(View.VISIBLE);
			mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(), "" + ExamApplication.getAccountInfo().VipLevel));
		}
		refreshUserMsg();
		// Gender 0 selects the new_mine_tv_grade_mm attribute, and any other value selects the gg
		// one.
		mSex.setImageRes(info.userGender==0?R.attr.new_mine_tv_grade_mm:R.attr.new_mine_tv_grade_gg);
		// Runs the user-info request through Utils.executeTask; its result reaches the views only
		// later, through setData.
		Utils.executeTask(new GetUserInfoRunnable());
		setNotifyTag();
	}

	/** 根据 VIP 级别选择对应的图片 */
	public int getVIPLevelIcon(Context context, String vipLevel) {
		if (context == null) {
			return 0;
		}
		int res = 0;
		// Looks up a drawable named "vip_" plus the level string in this app's package, so level 5
		// resolves "vip_5". getIdentifier returns 0 when no such drawable exists, the same value
		// returned for a null context.
		res = context.getResources().getIdentifier("vip_" + vipLevel, "drawable", context.getPackageName());
		return res;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("======aaaa", "======aaaa");
		// Repeats initData's badge logic on every resume, so the badge follows the current
		// AccountInfo.VipLevel.
		if (mLevelImageView != null) {
			if(ExamApplication.getAccountInfo().VipLevel == 0){
				mLevelImageView.setVisibility(View.GONE);
			}else{
				mLevelImageView.setVisibility(View.VISIBLE);
				mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(), "" + ExamApplication.getAccountInfo().VipLevel));
			}
		}
	}

	// 设置消息提示
	public void setNotifyTag() {

		// A nonzero notify_number such as 5 shows the text "5"; zero hides the count view.
		int notfiy_number = ExamApplication.getAccountInfo().notify_number;
		int msg_number = ExamApplication.getAccountInfo().msg_number;

		if(notfiy_number!=0){
			mBtnNotifyNumber.setVisibility(View.VISIBLE);
			mBtnNotifyNumber.setText(""+notfiy_number);
		}else{
			mBtnNotifyNumber.setVisibility(View.GONE);
		}

		// The launcher badge is set in both branches, so a zero count passes 0 to BadgeUtil.
		BadgeUtil.setBadgeCount(ExamApplication.getInstance(), notfiy_number);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the count on every start, so it follows notify_number after the user returns
		// from other screens.
		setNotifyTag();
	}

	/**
	 * Re-reads AccountInfo into the level label, gender icon and avatar. It is called after a
	 * successful user-info fetch and after the profile screen returns OK.
	 */
	private void setData() {
		AccountInfo info = ExamApplication.getAccountInfo();
		refreshUserMsg();
		mSex.setImageRes(info.userGender==0?R.attr.new_mine_tv_grade_mm:R.attr.new_mine_tv_grade_gg);
		ExamApplication.imageLoader.displayImage(info.picUrl, mCircleImageView, Utils.optionNewHead);
	}

	@Override
	public void onClick(final View v) {

		// The four profile views share one case. An id with no case skips the switch and reaches
		// only the click tracking at the end.
		switch (v.getId()) {
		case R.id.ImHeadPhone:
		case R.id.image_level:
		case R.id.tv_grade:
		case R.id.sex:
			// The screen opens inside the ClickListener handed to TouristManager.onClick rather
			// than directly. The numeric arguments and prompt strings pass through as given.
			TouristManager.onClick(getActivity(), 4, 0,new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(mainActity,"V3_PersonalCenterModify");
					Intent intentImg = new Intent(mainActity,PersonalInfoActivity.class);
					// Started from the fragment, so the result returns to this fragment's
					// onActivityResult under PERSON_INFO.
					startActivityForResult(intentImg, PERSON_INFO);
					mainActity.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
				}
			});
			break;
		case R.id.btn_coupon:
			TouristManager.onClick(getActivity(), 4, 0,true,"登录/注册后即可领取优惠券。",new TouristManager.ClickListener() {
				@Override
				public void onClick() {

					MobclickAgent.onEvent(getActivity(), "V3_coupon");
					Intent intentCoupon =  new Intent(getActivity(), RealCouponActivity.class);
					startActivity(intentCoupon);

					mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

				}
			},-1);
			break;
		case R.id.btn_do_statistics:
			TouristManager.onClick(getActivity(), 4, 0,true,"登录/注册即可为你智能评估。",new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(getActivity(),"estimate_score");
					Intent it =  new Intent(getActivity(),DataReportActivity.class);
					// Passes the stored predicted score, subject score and data-report JSON for
					// the current subject, each looked up with the subject ID as a string.
					it.putExtra("estimateScore", PreUserManger.getPreUserManger().getMyPredictScore(String.valueOf(ExamApplication
							.getSubjectID())));
					it.putExtra("totalScore", PreUserManger.getPreUserManger().getSubjectScore(String.valueOf(ExamApplication
							.getSubjectID())));
					it.putExtra("dataReportJson", PreUserManger.getPreUserManger().getDataJeson(String.valueOf(ExamApplication
							.getSubjectID())));
					getActivity().startActivity(it);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},1);
			break;
		case R.id.btn_my_headmaster:
			// Only records the analytics event; no screen is opened.
			MobclickAgent.onEvent(getActivity(),"btn_my_headmaster");
			break;
		case R.id.btn_set_up:
			TouristManager.onClick(getActivity(), 4, 0,false,new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(getActivity(),"Settings");
					Intent intentSeting = new Intent(getActivity(),SettingsActivity.class);
					intentSeting.putExtra("number", 300);
					// The result returns under NOTIFY, which onActivityResult does not handle.
					startActivityForResult(intentSeting, NOTIFY);

				}
			},-1);
			break;
		case R.id.btn_user_history:
			TouristManager.onClick(getActivity(), 4, 0,false,new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(getActivity(),"V3_new_user_history");

					Intent intent = new Intent(getActivity(),SelectSubjectsActivity.class);
					intent.putExtra("SelectSubjectName", "收藏 错题 历史 笔记");
					intent.putExtra("SelectIntent", 1);
					startActivity(intent);
				}
			},1);
			break;
		case R.id.btn_wallet:
			TouristManager.onClick(getActivity(), 4, 0,true,"为了你的账号安全，请登录/注册。",new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(mainActity,"V3_btn_wallet");
					Bundle bundle = new Bundle();
					bundle.putBoolean("bIsMyBonus", true);
					bundle.putInt("Type", 1);
					bundle.putInt("tag", 2);
					bundle.putInt("userid", 0);
					Intent intent = new Intent(mainActity, WalletAcitivty.class);
					intent.putExtras(bundle);
					mainActity.startActivity(intent);
					mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},-1);
			break;
		case R.id.rl_notice:
			TouristManager.onClick(getActivity(), 4, 0,false,new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(mainActity,"V3_PersonalCenterNotify");
					Intent intentNoti = new Intent(mainActity,NotificationMessageActivity.class);
					intentNoti.putExtra("Flag","0");
					// Launched through the host activity, so the result goes to the activity's
					// onActivityResult rather than this fragment's.
					mainActity.startActivityForResult(intentNoti, NOTIFY);
					mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},-1);
			break;

		// The four shortcut texts open the same subject list and differ only in SelectIntent:
		// shouchang 1, cuoti 2, lishi 3, biji 4.
		case R.id.tv_biji:
			TouristManager.onClick(getActivity(), 4, 0,true,new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					Intent intent = new Intent(getActivity(),NewPaperNoteSubjectsActivity.class);
					intent.putExtra("SelectIntent", 4);
					startActivity(intent);
					mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},1);
			break;

		case R.id.tv_cuoti:
			TouristManager.onClick(getActivity(), 4, 0,true,new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					Intent intent = new Intent(getActivity(),NewPaperNoteSubjectsActivity.class);
					intent.putExtra("SelectIntent", 2);
					startActivity(intent);
					mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},1);
			break;
		case 	R.id.tv_lishi:
			TouristManager.onClick(getActivity(), 4, 0,true,new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					Intent intent = new Intent(getActivity(),NewPaperNoteSubjectsActivity.class);
					intent.putExtra("SelectIntent",3);
					startActivity(intent);
					mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},1);
			break;
		case R.id.tv_shouchang:
			TouristManager.onClick(getActivity(), 4, 0,true,new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					Intent intent = new Intent(getActivity(),NewPaperNoteSubjectsActivity.class);
					intent.putExtra("SelectIntent", 1);
					startActivity(intent);
					mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			},1);
			break;
		}
		// Runs after the switch on every click, including ids with no case, whatever
		// TouristManager then does with the callback.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the profile screen refreshes the views.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PERSON_INFO) {
				setData();
				// When the host's currentPage is 3, the host title is replaced with the account's
				// nickName.
				if(((HomeActivity) mainActity).currentPage == 3){
					mainActity.setTitle(ExamApplication.getAccountInfo().nickName);
				}
			} 
		}
	}

	/**
	 * Called once the views are bound (onCreateView, initData, setData); tourists see the logged-out
	 * label and keep the gender icon already shown.
	 */
	public void refreshUserMsg(){

		// Tourists get the logged-out label, and the visibility of tv_grade is left unchanged.
		if(ExamApplication.getAccountInfo().isTourist){
			tv_grade.setText("未登录");
		} else {
			tv_grade.setVisibility(View.VISIBLE);
			// Level 0 shows a fixed LV1 label. Otherwise the group name and number are joined, so
			// level_number 7 gives level_groupName followed by " LV7".
			if(ExamApplication.getAccountInfo().level_number==0){ 
				tv_grade.setText("学渣 LV1");
			}else{
				tv_grade.setText(ExamApplication.getAccountInfo().level_groupName+" LV"+ExamApplication.getAccountInfo().level_number);
			}
			mSex.setImageRes(ExamApplication.getAccountInfo().userGender==0?R.attr.new_mine_tv_grade_mm:R.attr.new_mine_tv_grade_gg);
		}

		// The visibility of btn_my_xn follows the ExamApplication.RapeXiaoNeng flag on each call,
		// for tourists too.
		if(ExamApplication.RapeXiaoNeng){
			btn_my_xn.setVisibility(View.VISIBLE);
		}else{
			btn_my_xn.setVisibility(View.GONE);
		}
	}
	/**
	 * Fetches the user's info by ID and, if the parser accepts it, repaints the views on the UI
	 * thread.
	 */
	class GetUserInfoRunnable implements Runnable {

		private String getExerciseCountURL() {
			// Fills the url_getuserinfo format string with the numeric userId converted to text.
			return String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId + "");
		}

		@Override
		public void run() {
			// getString needs an attached fragment, so a detached fragment returns before the URL
			// is built.
			if (!isAdded()) {
				return;
			}
			String url = getExerciseCountURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				Log.v("PersonalCenter", "getmAccoutInfo--url = " + url);
				String jsonStr = httpDownload.getContent();
				// UserInfoParser.parser reports success as a boolean. Only true triggers setData,
				// which reads the account back from ExamApplication rather than from this
				// response.
				boolean bResult = UserInfoParser.parser(jsonStr);
				if (bResult) {
					mainActity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setData();
						}
					});
				}
			} catch (Exception e) {
				// Any failure in download or parsing is printed, and the views keep their current
				// values.
				e.printStackTrace();
			}
		}
	}
}
