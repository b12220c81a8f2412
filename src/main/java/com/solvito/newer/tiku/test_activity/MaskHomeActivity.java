/*
 * Runs the app's home screen: four bottom tabs (study, live, find, mine) whose fragments are
 * created on first visit and then hidden or shown, plus the startup sequence that registers a
 * tourist or settles the subject category, loads the subject list, and then loads content for the
 * chosen subject. Background Runnables started through Utils.executeTask fetch JSON from URLs held
 * in string resources. They return results to the main thread through mHandler,
 * LogoutTouristHandler, handler1 or runOnUiThread. The subject list and per-subject content are
 * cached in MySharedPreferences: cached data is shown first and is replaced only when the server
 * returns something different. Many results are written to static fields of ExamApplication,
 * TouristManager and PreUserManger for other screens to read. The class also runs the praise and
 * reward prompts, whose outcome onResume judges by how long the user was away, and a date-wheel
 * dialog that saves the exam date and shows a countdown.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.MaskBaseFragmentActivity;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.coupon.CouponFetchActivity;
import com.solvito.newer.tiku.group_book.bean.Group;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.login.SelectAllSubjectTypeActivity;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.login.SelectExamLevelActivity;
import com.solvito.newer.tiku.login.SelectGwyAreaActivity;
import com.solvito.newer.tiku.login.SelectShiyeAreaActivity;
import com.solvito.newer.tiku.login.SelectSingleLevelActivity;
import com.solvito.newer.tiku.login.UpdateDialog;
import com.solvito.newer.tiku.test_fragment.MaskFindNewFragment;
import com.solvito.newer.tiku.test_fragment.MaskLiveFragment;
import com.solvito.newer.tiku.test_fragment.MaskMineFragment;
import com.solvito.newer.tiku.test_fragment.MaskStudyFragment;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TestSubjectParser;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog2;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.alarm.AlarmReceiver;
import com.solvito.tiku.alarm.NumericWheelAdapter;
import com.solvito.tiku.alarm.OnWheelChangedListener;
import com.solvito.tiku.alarm.WheelView;
import com.solvito.tiku.chapter.ChapterMyBuyAcitvity;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.BuyMenusInfo;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.info.PraisePayInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.info.UpdateInfo;
import com.solvito.tiku.json.BuyMenusInfoParse;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.live.vod.ClassCourseListActivity;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.live.vod.MyLiveInfo;
import com.solvito.tiku.service.UpdateService;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.UpdateManager;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.common.GenseeConfig;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnClickListener here handles only the four bottom tab views, which initData registers. The
 * title bar, the left and right buttons and the popup rows get their own anonymous listeners.
 */
public class MaskHomeActivity extends MaskBaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Kept so showDateDialog can dismiss the dialog already on screen, or build a new one when
	 * none is showing.
	 */
	private DateWheelDialog alarmWheelDialog;
	/**
	 * Assigned to the newest instance at the end of onCreate, so static callers reach whichever
	 * home activity was created last.
	 */
	public static MaskHomeActivity SActivity;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * always show the toast, because now minus 0 is far above 2000 ms.
	 */
	private long exitTime = 0;
	// 组件模块
	private RelativeLayout mViewHome, mViewOrder, mViewProfile, mViewMessage;
	public static final String SHOW_CLASS_TYPE = "SHOW_TAB_TYPE";
	public static final String SHOW_TAB_TYPE = "SHOW_TAB_TYPE";
	/**
	 * Class type taken from a new intent and passed on to the study fragment by onNewIntent.
	 */
	private int mClassType;
	// 底部4个Fragment模块
	private MaskStudyFragment mStudyFragment;
	private MaskLiveFragment mLiveFragment;
	private MaskFindNewFragment mFindNewFragment;
	private MaskMineFragment mMineNewStyleFragment;
	private UpdateInfo info;
	private ProgressDialog pBar;
	/**
	 * What-codes shared by the two handlers. mHandler uses SUECESS for a non-empty subject list
	 * and SUCESS for per-subject content. LogoutTouristHandler uses SUECESS to mean registration
	 * finished.
	 */
	private final int SUECESS = 273;
	private final int SUCESS = 819;
	/**
	 * Posted to mHandler by the content loaders when a parsed list is empty. mHandler has no case
	 * for it, so nothing happens. LogoutTouristHandler reads the same value as the final step of
	 * tourist setup.
	 */
	private final int FAILED = 546;
	private FragmentManager fragmentManager;
	/**
	 * Replaced by a fresh transaction on every setTabSelection call and committed at the end of
	 * that call.
	 */
	private FragmentTransaction transaction;

	/**
	 * Title shown on the study tab. switchContent overwrites it with the chosen subject's name,
	 * and setTabSelection(0) reapplies it.
	 */
	protected String fristNameTag = "学习";
	/**
	 * Index of the visible tab, 0 to 3. The title click, the right button, refreshThumbPiase and
	 * refreshMineTittle all branch on it, so setTabSelection sets it before anything else.
	 */
	public int currentPage = 0;
	private boolean isShowChapterDown = false;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	// 是否显示消息推送数量标签
	private TextView mBtnMsgNumber;
	// 是否显示教学推送消息标签
	private TextView mBtnNotifyNumber;
	/**
	 * Subject list used by the popup and by resetHashMap, both by position. initData sets it to an
	 * empty list, and mHandler replaces it when a SUECESS message arrives.
	 */
	private List<ExamSubject> mListInfo;
	private HintDialog mHintDialog;

	/**
	 * Raw subject-list JSON. subjectData sets it from the cache on the main thread.
	 * SlidingMenuExamListRunnable later overwrites it with the server response on a worker thread.
	 */
	private String mCurrentContent;
	/**
	 * Snapshot of the cache taken when subjectData ran. SlidingMenuExamListRunnable compares it
	 * with the rebuilt cache to decide whether to post the list again.
	 */
	private String mOldContent;// 记录上次显示科目，校验是否展示新的科目数据
	/**
	 * Passed to Utils.prasieDialog. This starting value applies until initPraiseDialog's request
	 * returns the server's Interval.
	 */
	private int mCountNumber = 100000;// 好评弹框显示的间隔
	/**
	 * True while the praise dialog is on screen, so later onResume calls do not open a second one.
	 * Each button and the outside-cancel callback in PraiseDialog set it back to false.
	 */
	private boolean bHomeDialog = false;// 好评弹框标记
	private TextView mRankLine;
	/**
	 * Set to true just before the app store is opened. The next onResume consumes it in
	 * praisePurchaseResult and compares the elapsed time with mPariseTime.
	 */
	private boolean mPraisePay = false;
	private long mPariseTime = 0;
	/**
	 * Filled by PraisePayRunnable on a worker thread. The reward dialogs, startTargetActivity and
	 * SavePrizeRunable read it later.
	 */
	private PraisePayInfo mPraisePayInfo = new PraisePayInfo();
	private boolean mPraiseShow = false;// 设置红点是否展示
	private boolean mPraiseNull = false;// 确定是否加载到数据，没有数据不展示红点
	private MyDialog mMyDialog;
	/**
	 * False until the first onResume finishes. The first resume therefore skips
	 * PredictScoreRunnable, which mHandler's SUCESS branch also starts once content has loaded.
	 */
	private boolean mIsFirstCreate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the value is already set when the base class runs its
		// own onCreate.
		setTag(7);
		super.onCreate(savedInstanceState);
		ConfigExam.LoginOutKited = false;
		// The static sdf is assigned here. getShengYuDays, getIntDays and the date dialog all
		// parse with it, so those static helpers work only after some instance has run onCreate.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		inflater = getLayoutInflater();
		setContentLayout(R.layout.new_activity_home_mask);
		// initView must run first because initData attaches listeners to the tab views it finds.
		// initData also creates mMyDialog, which the branches below show.
		initView();
		initData();
		SActivity = this;
		ExamApplication.JHomeLive = true;
		GenseeConfig.thirdCertificationAuth = false;
		// Schedules the repeating broadcast to AlarmReceiver on every creation. Because the
		// PendingIntent is the same each time, the earlier schedule is replaced rather than added
		// to.
		startAlarmService();
		initPraiseDialog();
		// Lets the content draw under a translucent status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// Tourist-logout path. The loading dialog stays up while postRegistRunnable and
		// postUserMsgRunnable run in turn, and LogoutTouristHandler dismisses it on -1 or FAILED.
		if (ExamApplication.getLogoutTourist() == true) {
			hidebtn_left();
			mMyDialog.setTextTip("正在加载数据...");
			mMyDialog.show();
			Utils.executeTask(new postRegistRunnable());
		} else {
			// Merged build with no cached parent category: the server is asked for one in
			// initParentId before any subject data loads. Otherwise the data loads straight away.
			if (ExamApplication.subjectParentId == 0 && VersionConfig.getMergerState()) {
				// 当前需要展示合并版 并且缓存中没有subjectParentId时进行强制切换
				mMyDialog.setTextTip("正在初始化，请稍后");
				mMyDialog.show();
				initParentId();
			}else{
				executeControl();
				mPraiseShow = false;
			}
		}
		// The update check runs on a plain thread because UpdateManager does network I/O. handler1
		// brings the result back to the main thread, and any exception is only printed.
		if (!ExamApplication.isUpdate) {
			new Thread() {
				@Override
				public void run() {
					try {
						UpdateManager updateManager = new UpdateManager(
								MaskHomeActivity.this);
						info = updateManager.getUpDateInfo();
						if (info != null) {
							// The message carries no data. handler1 reads the info field that this
							// thread has just set.
							handler1.sendEmptyMessage(0);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}.start();
		}
		// Mode, user info and start-page ad requests are started without waiting; each writes its
		// result to static state when it finishes.
		Utils.executeTask(new APPModeSwitchRunnable());
		Utils.executeTask(new GetUserInfoRunnable());
		Utils.executeTask(new GetStartPageAdRunnable());
		//初始化自定义考试时的科目
		initCustomExamSetSubjects();

		/*根据服务器信息为新游客分配优惠券，把优惠券金额在第一页展示*/
		if ( ExamApplication.getAccountInfo().isTourist){
			// Only tourist accounts ask for a new-user coupon. The amount is shown on the study
			// fragment if it already exists.
			Utils.executeTask(new GetNewUserCoupon());
		}
		//极光推送：上报缓存的推送信息
		jsonString = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue("PushInfo", "");
		if(!TextUtils.isEmpty(jsonString)){
			Utils.executeTask(new ToLiveRoomRunnable());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras may be absent. Without a bundle, the new intent changes nothing.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// -1 is the default when the extra is missing and means no tab was asked for. Only in
			// the other case is the class type read and the study tab forced.
			mShowTabIndex = bundle.getInt(SHOW_TAB_TYPE,-1);
			if(mShowTabIndex!=-1){
				mClassType = bundle.getInt(SHOW_CLASS_TYPE,-1);
				// setTabSelection(0) creates and adds mStudyFragment when it is null, so the next
				// line always has a fragment to call.
				setTabSelection(0);
				mStudyFragment.setClassTypePage(mClassType);
			}
		}
	}

	// 自定义考试且为特殊版本时使用未合并的科目
	private void initCustomExamSetSubjects() {
		if (VersionConfig.getCustomExamState() && VersionConfig.getSpecial()) {
			ExamApplication.setSubjects(false);
		}
	}

	/**
	 * Builds the intent whose extras onNewIntent reads when an existing home activity receives it.
	 */
	public static void showHomeStudyWithType(Context context, int showType,int classType) {
		Intent i = new Intent(context, MaskHomeActivity.class);
		i.putExtra(SHOW_TAB_TYPE, showType);
		i.putExtra(SHOW_TAB_TYPE, classType);
		context.startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The praise and unlock checks run first because they look at what happened while the user
		// was in another app.
		praiseDialogShow();
		praisePurchaseResult();
		UnlockDialogseResult();
		// Skipped on the first resume after creation. Later resumes refresh the predicted score.
		if(mIsFirstCreate){
			Utils.executeTask(new PredictScoreRunnable());
		}
		mIsFirstCreate = true;
		Utils.executeTask(new ExamFightBySubjecRunnable());
		initTouristMsg();
		Log.v("AndroidCallback","ExamApplication.SelectTab == "+ExamApplication.SelectTab);
		// -1 means no tab switch is pending. The value is set back to -1 after use so the request
		// is applied once.
		if(ExamApplication.SelectTab!=-1){
			OnAdLiveClick(ExamApplication.SelectTab);
			ExamApplication.SelectTab = -1;
		}
		// Logged-in users only. The open-coupon flag is cleared even when the id is -1, so the
		// coupon page opens at most once per request.
		if (!ExamApplication.getAccountInfo().isTourist && ExamApplication.getInstance().isOpenCouponPage()) {
			int couponId = ExamApplication.getInstance().getCouponActivityId();
			if (couponId != -1) {
				CouponFetchActivity.show(this, couponId);
			}
			ExamApplication.getInstance().setOpenCouponPage(false);
		}
	}

	private void initTouristMsg() {
		// Resets the title when the mine tab is showing, then lets the mine fragment reload the
		// user data.
		refreshMineTittle();
		if (mMineNewStyleFragment != null) {
			mMineNewStyleFragment.refreshUserMsg();
		}
	}

	private void refreshMineTittle() {
		// On the mine tab the title bar shows an empty title.
		if (currentPage == 3) {
			setTitle("");
		}
	}

	private void showUpdateDialog() {
		// Needs info to be non-null. The only caller is handler1, which first checks isNeedUpdate.
		UpdateDialog dialog = new UpdateDialog(MaskHomeActivity.this,
				info.getDescription());
		dialog.setListener(new UpdateDialog.Listener() {
			@Override
			public void update() {
				// 下载apk更新
				// 查看sd卡是否可用
				String sdcardStatus = Environment.getExternalStorageState();
				// The download service runs only when external storage is mounted. Otherwise a
				// toast asks for an SD card and nothing is started.
				if (sdcardStatus.equals(Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(MaskHomeActivity.this,
							UpdateService.class);
					intent.putExtra("downloadUrl", info.getUrl());
					intent.putExtra("versioncode", info.getVersionCode());
					startService(intent);
				} else {
					MyToast.show(MaskHomeActivity.this, "SD卡不可用，请插入SD卡", 1000);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs on the
	 * main looper and may show a dialog.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isNeedUpdate()) {
				showUpdateDialog();
			}
		}

	};

	private boolean isNeedUpdate() {
		if (info != null) {
			// Example: server version 12 against installed 11 gives true; equal codes give false.
			return info.getVersionCode() > getVersion();
		}
		return false;
	}

	private int getVersion() {
		try {
			// If the package lookup fails, 0 is returned, so any positive server version counts as
			// newer.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private void UnlockDialogseResult() {
		// Runs only when an unlock dialog exists and a payment step was started, and mUnlockPay is
		// cleared right away so one return is handled once.
		if (ExamApplication.unlockDialog1 != null) {
			if (ExamApplication.mUnlockPay) {
				ExamApplication.mUnlockPay = false;
				ExamApplication.unlockDialog1.dismiss();
				if (ExamApplication.unlockDialog2 != null) {
					ExamApplication.unlockDialog2.dismiss();
				}
				// 10 * 1000 is 10000 ms. Returning 8 s after mUnlockTime shows a new
				// UnlockDialog2; returning after 12 s calls unLockSucess on the first dialog.
				if (System.currentTimeMillis() - ExamApplication.mUnlockTime < 10 * 1000) {
					ExamApplication.unlockDialog2 = new UnlockDialog2(
							MaskHomeActivity.this, ExamApplication.mHeadMasterInfo);
					ExamApplication.unlockDialog2.show();
				} else {
					ExamApplication.unlockDialog1.unLockSucess();
				}
			}
		}
	}

	private void praisePurchaseResult() {
		// mPraisePay is cleared first so this result is handled for only one resume.
		if (mPraisePay) {
			mPraisePay = false;
			// Example: store opened at t and user back at t+6 s gives under 10000 ms, so the retry
			// dialog appears. Back at t+15 s goes to the reward branch.
			if (System.currentTimeMillis() - mPariseTime < 10 * 1000) {
				Log.v("praisePurchase",
						"System.currentTimeMillis() - mPariseTime < 10 *1000");
				praisePurchaseAgin(true);
			} else {
				Log.v("praisePurchase",
						"System.currentTimeMillis() - mPariseTime > 10 *1000");
				// Reward order: save the prize on the server, mark the praise as done, remember
				// the prize id so later PraisePayRunnable checks see it as claimed, hide the red
				// dot, then show the success dialog.
				Utils.executeTask(new SavePrizeRunable());
				ExamApplication.SetThumbPiase();
				ExamApplication.setThumbId(mPraisePayInfo.getPrizeId());
				mPraiseShow = false;
				refreshThumbPiase();
				praisePurchaseAgin(false);
			}
		} else {
			Log.v("praisePurchase", "mPraisePay");
		}
	}

	/**
	 * mBoolean true shows the failure text with a retry button. False shows the success text when
	 * the current subject matches the prize's subject. Otherwise it shows an HTML message with the
	 * prize subject's name in red.
	 */
	private void praisePurchaseAgin(final boolean mBoolean) {
		String title = "";
		String tagMsg = "";
		String goToTag = "";
			if (mBoolean) {
				tagMsg = (mPraisePayInfo.getFaultMsg());
				title = (mPraisePayInfo.getFaultTitle());
				goToTag = "再试一次";
			} else {
				if (ExamApplication.getAccountInfo().subjectId == mPraisePayInfo
						.getSubjectId()) {
					tagMsg = (mPraisePayInfo.getSuccessMsg());
					title = (mPraisePayInfo.getSuccessTitle());
					goToTag = "打开礼包";
				} else {
					tagMsg = ("请切换到"
							+ "<font color='#ff0000'>"
							+ mPraisePayInfo.getSubjectName() + "</font>查看");
					title = ("恭喜! 礼品赠送成功");
					goToTag = "确定";
				}
			}
			// Only the first entry of the button array has a label, and only onLeftButton is
			// overridden.
			DialogUtils dialogUtils = new DialogUtils(MaskHomeActivity.this,
					1, tagMsg, title, new String[] { goToTag, "" }, true,
					new OnDialogListener() {

						@Override
						public void onLeftButton() {
							// Retry sets the flag and timestamp again before reopening the store,
							// so the next onResume applies the same 10-second rule.
							if (mBoolean) {
								mPraisePay = true;
								mPariseTime = System.currentTimeMillis();
								startPraiseActivity();
							} else {
								Log.v("praisePurchase", "goToTarget");

								// The subject id is checked again when the button is pressed, so
								// the jump to the prize's screen happens only while that subject
								// is still selected.
								if (ExamApplication.getAccountInfo()
										.subjectId == mPraisePayInfo
										.getSubjectId()) {
									// 达到条件时，跳转到对应的位置
									startTargetActivity(mPraisePayInfo
											.getPrizeType());
								}
							}
						}
					});
			dialogUtils.setNegativeTextColor(R.color.new_head_bg);
			dialogUtils.showCloseView();
	}

	/**
	 * False until initPraiseDialog's request reports IsPraise 0. PraiseDialog's right button sets
	 * it back to false so the prompt is not shown again in this process.
	 */
	private boolean bPraiseDialog = false;// 好评弹框标记

	private void praiseDialogShow() {
		if (bHomeDialog) {
			return;
		}
		// Two conditions must both hold: Utils.prasieDialog, given the interval, and the server
		// permission flag. The dialog then opens and bHomeDialog blocks repeats.
		if (Utils.prasieDialog(mCountNumber) && bPraiseDialog) {// 判断是否满足好评条件
			PraiseDialog();
			bHomeDialog = true;
			MobclickAgent.onEvent(MaskHomeActivity.this, "V3_praiseDialogShow");
		}
	}

	private void initPraiseDialog() {
		// Runs off the main thread. bPraiseDialog and mCountNumber are written here and read later
		// in onResume on the main thread.
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				String praiseUrl = (getPraiseUrl());
				try {
					HttpDownload httpDownload = new HttpDownload(praiseUrl);
					String content = httpDownload.getContent();
					JSONObject json = new JSONObject(content);
					int status = json.getInt("S");
					// Both fields change only when S is 1. A failed request or bad JSON leaves the
					// defaults, so the prompt stays off.
					if (status == 1) {
						int isPraise = json.getInt("IsPraise");
						if (isPraise == 0) {
							bPraiseDialog = true;
						}
						mCountNumber = json.getInt("Interval");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Puts the current userId into the url_user_praise template.
			private String getPraiseUrl() {
				// 获取好评状态接口
				return String.format(getString(R.string.url_user_praise), ""
						+ ExamApplication.getAccountInfo().userId);
			}

		});
	}

	private void initParentId() {
		// Decides the subject category when none is cached. Every outcome except the 0 branch ends
		// on the main thread with executeControl and dismissal of the loading dialog.
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				String praiseUrl = (getPraiseUrl());
				try {
					HttpDownload httpDownload = new HttpDownload(praiseUrl);
					String content = httpDownload.getContent();
					System.out.println("contentId:" + content);
					JSONObject json = new JSONObject(content);
					int status = json.getInt("S");
					if (status == 1) {
						final int prentId = json.getInt("SubjectParentId");
						// A parent id of 0 means the user has no category yet. A selection screen
						// opens with request code 292, and onActivityResult finishes the setup
						// when it returns RESULT_OK.
						if (0 == prentId) {
							// 展示科目大类
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The flag chooses which of the two category screens to open.
									// Both use the same request code.
									if (VersionConfig.getParentMergerState()) {
										Intent intent = new Intent(
												MaskHomeActivity.this,
												SelectAllSubjectTypeActivity.class);
										startActivityForResult(intent, 292);
									} else {
										Intent intent = new Intent(
												MaskHomeActivity.this,
												SelectSubjectTypeActivity.class);
										startActivityForResult(intent, 292);
									}

								}
							});
						} else {
							// 强制切换科目
							ExamApplication.subjectParentId = prentId;
							ExamApplication.SubjectLevel = json.optInt("SubjectLevel");
							ExamApplication.subjectParentName = json.optString("SubjectName");
							// IsNeed 1 loads subjects through setSubjects(true); any other value
							// uses setSubjects(false).
							final int mIsNeed = json.getInt("IsNeed");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mIsNeed == 1) {
										ExamApplication.setSubjects(true);
									} else {
										ExamApplication.setSubjects(false);
									}
									// Runs on the main thread after the static category fields are
									// set, so executeControl builds the subject cache key from the
									// new parent.
									executeControl();
									mPraiseShow = false;
									Utils.executeTask(new PraiseRunnable());// 重新刷新好评红点
									mMyDialog.dismiss();
								}
							});
						}
					} else {
						// 默认进入会计从业
						ExamApplication.subjectParentId = 422;
						// Used when S is not 1: a fixed parent id and name are stored, and the
						// rest is the same as the success branch with setSubjects(false).
						ExamApplication.subjectParentName = "会计从业";
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ExamApplication.setSubjects(false);
								executeControl();
								mPraiseShow = false;
								Utils.executeTask(new PraiseRunnable());// 重新刷新好评红点
								mMyDialog.dismiss();
							}
						});
					}
				} catch (Exception e) {
					// Any exception, including a network or JSON failure, takes the same fixed
					// fallback, so the loading dialog is never left open by an error here.
					ExamApplication.subjectParentId = 422;
					ExamApplication.subjectParentName = "会计从业";
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ExamApplication.setSubjects(false);
							executeControl();
							mPraiseShow = false;
							Utils.executeTask(new PraiseRunnable());// 重新刷新好评红点
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}

			private String getPraiseUrl() {
				// 获取类别的接口
				return String.format(getString(R.string.url_getParentId));
			}

		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Senders post SUECESS only with a non-empty list, which signSelectStatus needs
			// because it may read index 0. The lock-status requests then run for the newly
			// selected subject.
			case SUECESS:
				mListInfo = (List<ExamSubject>) msg.obj;// 科目数据
				signSelectStatus(mListInfo);
				Utils.executeTask(new VerifyRunnable());
				Utils.executeTask(new IsUnlockPapersRunnable());
				break;
			// Sent after content for the chosen subject loads, from the cache or the server. It
			// refreshes the study fragment and starts the requests that depend on the current
			// subject.
			case SUCESS:
				if(mStudyFragment != null)
					mStudyFragment.requestAd();
				if (mStudyFragment != null)
					mStudyFragment.setScrollableView();
				Utils.executeTask(new PredictScoreRunnable());
				// Applies the cached purchase data at once, then starts BuyMenusRunnable to
				// refresh it from the server.
				initBuyString();
				Log.v("refreshLoadSUCESS", "SUCESS -- ");
				Utils.executeTask(new GetStartPageAdRunnable());
				refreshMenuContent((List<SlidingMenuContentInfo>) msg.obj);
				Utils.executeTask(new SalePromoteRunuable());
				Utils.executeTask(new JpushTagAliseRunnable());
				//根据科目查询模考大赛信息
				Utils.executeTask(new ExamFightBySubjecRunnable());
				// Group-buy data is requested only for accounts that are not tourists.
				if (!ExamApplication.getAccountInfo().isTourist) {
					Utils.executeTask(new GetGroupOnRunnable());
				}
				if (mStudyFragment != null)
					mStudyFragment.getNotifyMessage();
				// Runs last so the contest data stored by an earlier ExamFightBySubjecRunnable can
				// be checked.
				initMokaoBaoMingTip();
				break;
			}
		}
	};
	/**
	 * Tourist-registration steps. -1 means a step failed: the load-failed toast shows and the
	 * dialog closes. SUECESS goes on to post the user's details. FAILED ends setup and loads the
	 * home data.
	 */
	private Handler LogoutTouristHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(MaskHomeActivity.this, "数据加载失败", Toast.LENGTH_LONG)
						.show();
				mMyDialog.dismiss();
				break;
			case SUECESS:
				Utils.executeTask(new postUserMsgRunnable());
				break;
			case FAILED:
				mMyDialog.dismiss();
				executeControl();
				break;
			}
		}

	};

	/**
	 * 游客注册
	 */
	class postRegistRunnable implements Runnable {

		@Override
		public void run() {
			// HttpUtil.post takes a list of maps, each holding one key entry and one value entry.
			// Name, password and code are sent empty, and IsOAuth is sent as 0.
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> maTag0 = new HashMap<String, String>();
			maTag0.put("key", "UserName");
			maTag0.put("value", "");
			HashMap<String, String> maTag1 = new HashMap<String, String>();
			maTag1.put("key", "Password");
			maTag1.put("value", "");
			HashMap<String, String> maTag2 = new HashMap<String, String>();
			maTag2.put("key", "VerCode");
			maTag2.put("value", "");
			HashMap<String, String> maTag3 = new HashMap<String, String>();
			maTag3.put("key", "IsOAuth");
			maTag3.put("value", "0");
			HashMap<String, String> maTag4 = new HashMap<String, String>();
			maTag4.put("key", "InfoType");
			maTag4.put("value", "");
			maPlist.add(maTag0);
			maPlist.add(maTag1);
			maPlist.add(maTag2);
			maPlist.add(maTag3);
			maPlist.add(maTag4);
			try {
				// The device UUID is placed into the url_Login_RegV3 template, and the empty form
				// is posted to that URL.
				String uuid = DeviceUuidFactory.getDeviceUuid().toString();
				String strRegv3 = String.format(
						getString(R.string.url_Login_RegV3), uuid);
				Log.v("Tourist", "strRegv3 :: " + strRegv3);
				String result = HttpUtil.post(strRegv3, maPlist);
				JSONObject object = new JSONObject(result);
				Message message = new Message();
				// A MsgCode of 1 or -12002 is taken as a usable account. The response's id, name,
				// password, token and profile fields then become the logged-in tourist account in
				// ExamApplication.
				if (object.optInt("MsgCode") == 1
						|| object.optInt("MsgCode") == -12002) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.userId = object.optInt("UserID");
					accountInfo.userName = object.optString("UserName");
					accountInfo.password = object.optString("Password");
					accountInfo.isTourist = true;
					ExamApplication.setLogined(true);
					ExamApplication.setIsLogoutTourist(false);
					ExamApplication.setToken(object.optString("Token"));
					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setMobileContext(object
							.optString("MobileContext"));
					ExamApplication.setPortrait(object.optString("Portrait"));
					ExamApplication.setRegMobile(object.optString("RegMobile"));
				}
				// SUECESS is sent whatever MsgCode was, so the next step runs unless the request
				// or the JSON parse throws, which sends -1.
				message.obj = object.optString("Msg");
				message.what = SUECESS;
				LogoutTouristHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				LogoutTouristHandler.sendEmptyMessage(-1);
			}
		}
	}

	class postUserMsgRunnable implements Runnable {

		@Override
		public void run() {
			// Sends the stored province, city, chosen subjects and level for the new account.
			// MsgCode 1 sends FAILED, which ends setup; anything else, including an exception,
			// sends -1.
			int privince = ExamApplication.getProvinceID();
			int city = ExamApplication.getCityID();
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> maTag0 = new HashMap<String, String>();
			maTag0.put("key", "UserId");
			maTag0.put("value", "" + ExamApplication.getAccountInfo().userId);
			HashMap<String, String> maTag1 = new HashMap<String, String>();
			maTag1.put("key", "EnterAreaId");
			maTag1.put("value", "" + privince);
			HashMap<String, String> maTag2 = new HashMap<String, String>();
			maTag2.put("key", "CityID");
			maTag2.put("value", "" + city);
			HashMap<String, String> maTag3 = new HashMap<String, String>();
			maTag3.put("key", "ExamSubjects");
			maTag3.put("value", "" + ExamApplication.getExamSubjects());
			HashMap<String, String> maTag4 = new HashMap<String, String>();
			maTag4.put("key", "SubjectLevel");
			maTag4.put("value", "" + ExamApplication.getSubjectExamLevel());
			maPlist.add(maTag2);
			maPlist.add(maTag1);
			maPlist.add(maTag3);
			maPlist.add(maTag0);
			maPlist.add(maTag4);
			try {
				String httpResult = HttpUtil.post(
						getString(R.string.url_user_msg_ok), maPlist);
				JSONObject json = new JSONObject(httpResult);
				if (json.getInt("MsgCode") == 1) {
					LogoutTouristHandler.sendEmptyMessage(FAILED);
				} else {
					LogoutTouristHandler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogoutTouristHandler.sendEmptyMessage(-1);
			}
		}

	}

	protected void executeControl() {
		Log.v("refreshLoadSUCESS", " from -- executeControl -- ");
		// Loads the subject list first, then sets up the title bar and tabs; the list arrives
		// later through mHandler.
		subjectData();
		getTitleView().setClickable(true);
		getTitleView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the study tab the title opens the subject popup unless it is already showing.
				// The arrow turns up here, and the popup's dismiss listener turns it back down.
				if (currentPage == 0) {
					if (popupWindow != null && popupWindow.isShowing()) {
					} else {
						MobclickAgent.onEvent(MaskHomeActivity.this, "V3_Switching_Course");
						showPopupWindow(getTitleView());
						((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_up);
					}
				} else if (currentPage == 3) {
					// On the mine tab a tourist tapping the title goes to the login entry screen;
					// logged-in users get no action.
					if (ExamApplication.getAccountInfo().isTourist) {
						IntentUtil.startLoginPreActivity(MaskHomeActivity.this,3);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// The hint dialog shows only on the first run. The flag is cleared right after showing, so
		// it never appears twice.
		if (MySharedPreferences.getMySharedPreferences(this).getbooleanValue(
				"LoginHomeFirst", true)) {
			mHintDialog = new HintDialog(MaskHomeActivity.this, R.style.dialog);
			mHintDialog.setCancelable(true);
			mHintDialog.setCanceledOnTouchOutside(true);
			mHintDialog.show();
			MySharedPreferences.getMySharedPreferences(this).setbooleanValue(
					"LoginHomeFirst", false);
		}
		// The study tab is selected first. JSelectLive then switches to the live tab once and is
		// cleared.
		setTabSelection(0);
		if (ExamApplication.JSelectLive) {
			setTabSelection(1);
			ExamApplication.JSelectLive = false;
		}
	}

	protected void subjectData() {
		// Cache key is the userId, an underscore and the parent subject. Example: user 1001 with
		// parent 5 reads key 1001_5.
		mCurrentContent = MySharedPreferences.getMySharedPreferences(this)
				.getValue(
						ExamApplication.getAccountInfo().userId + "_"
								+ VersionConfig.getSubjectParent(), "");
		Log.v("CurrentContent", "CurrentContent = " + mCurrentContent);
		mOldContent = mCurrentContent;
		Log.v("refreshLoadSUCESS", "subjectData -- ");
		// With a cache, the cached list goes to mHandler at once for a quick first render. Both
		// branches then start SlidingMenuExamListRunnable to fetch the server copy.
		if (!"".equals(mCurrentContent)) {

			SlidingMenuExamListInfoPare spare = new SlidingMenuExamListInfoPare();
			HashMap<String, Object> map = spare.parser(mCurrentContent);
			List<ExamSubject> data = (List<ExamSubject>) map
					.get("slidingMenuEaxmList");
			Message message = new Message();
			// An empty or unparsable cached list posts nothing, and the network result decides
			// what shows.
			if (data == null || data.size() == 0) {
			} else {
				StaticMemberUtils.setSlidingMenuExamList(data);
				message.what = SUECESS;
				message.obj = data;
				mHandler.sendMessage(message);
			}
			Utils.executeTask(new SlidingMenuExamListRunnable(
					VersionConfig.getSubjectParent()));
		} else {
			Utils.executeTask(new SlidingMenuExamListRunnable(
					VersionConfig.getSubjectParent()));
		}
		// Alarm lists, notice counts, service flags and the praise dot are reloaded on every
		// subjectData call, including subject-type changes.
		initList(this);
		Utils.executeTask(new TotalNotify());
		Utils.executeTask(new XiaoNengRunuable());
		Utils.executeTask(new PraiseRunnable());// 好评红点
	}

	/**
	 * Loads the saved reminder times into ExamApplication.listAlarm and listLaterAlarm; the
	 * wanneng home uses it too.
	 */
	public static void initList(Context context) {
		// The default is one entry meaning 22:30 with both flags false. Entries are separated by
		// commas and each is Hour:Minute:isAlarm:state; for example 7:05:true:false gives Hour 7,
		// Minute 5, isAlarm true, state false.
		String strAlarmValue = MySharedPreferences.getMySharedPreferences(context)
				.getValue("alarm", "22:30:" + false + ":" + false);
		// The default is never empty, so this branch always clears listAlarm and refills it from
		// the stored text.
		if (!"".equals(strAlarmValue)) {
			ExamApplication.listAlarm.clear();
			String[] str = strAlarmValue.split(",");
			for (int i = 0; i < str.length; i++) {
				TimerAlarm timer = new TimerAlarm();
				// Each entry is split on colons. An entry with fewer than four parts, or with
				// non-numeric hours or minutes, throws out of initList.
				timer.Hour = Integer.parseInt(str[i].split(":")[0]);
				timer.Minute = Integer.parseInt(str[i].split(":")[1]);
				timer.isAlarm = Boolean.parseBoolean(str[i].split(":")[2]);
				timer.state = Boolean.parseBoolean(str[i].split(":")[3]);
				ExamApplication.listAlarm.add(timer);
			}
		}

		String alarmTime = MySharedPreferences.getMySharedPreferences(context)
				.getValue("alarmlater", "");
		// With no stored alarmlater value, listLaterAlarm keeps its current contents.
		if (!"".equals(alarmTime)) {
			ExamApplication.listLaterAlarm.clear();
			String[] str = alarmTime.split(",");
			for (int i = 0; i < str.length; i++) {
				TimerAlarm timer = new TimerAlarm();
				timer.Hour = Integer.parseInt(str[i].split(":")[0]);
				timer.Minute = Integer.parseInt(str[i].split(":")[1]);
				timer.isAlarm = Boolean.parseBoolean(str[i].split(":")[2]);
				timer.state = Boolean.parseBoolean(str[i].split(":")[3]);
				ExamApplication.listLaterAlarm.add(timer);
			}
		}
	}

	/**
	 * Rebuilds a response-shaped JSON from the parsed list and stores it under the same
	 * userId_parent key that subjectData reads. S and MsgCode are written as strings.
	 */
	public void CreatBasJson(List<ExamSubject> mListInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("S", "1");
			json.put("MsgCode", "1");
			json.put("Msg", "成功");
			JSONArray array = new JSONArray();
			for (int i = 0; i < mListInfo.size(); i++) {
				ExamSubject data = mListInfo.get(i);
				JSONObject json2 = new JSONObject();
				json2.put("SubjectId", data.getSubjectID());
				json2.put("SubjectName", data.getExamName());
				json2.put("IsOption", data.getIsOption());
				// Each entry keeps its selection as 1 or 0 so the cached copy restores it.
				if (data.isSelect()) {
					json2.put("IsSelect", 1);
				} else {
					json2.put("IsSelect", 0);
				}
				array.put(json2);
			}
			json.put("SubjectEntities", array);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// SlidingMenuExamListRunnable reads this key right after this write to compare it with
		// mOldContent.
		MySharedPreferences.getMySharedPreferences(this).setValue(
				ExamApplication.getAccountInfo().userId + "_"
						+ VersionConfig.getSubjectParent(), json.toString());

	}

	protected void initMokaoBaoMingTip() {
		Log.v("initMokaoBaoMingTip",
				"MokaoBaoMingTip : " + ExamApplication.getMokaoBaoMingTip());
		// Contest data is stored by ExamFightBySubjecRunnable under the current subject id as a
		// string and read back here with the same key.
		if (PreUserManger.getPreUserManger().getMoKaoInfo(
				"" + ExamApplication.getSubjectID()) != null) {
			Log.v("initMokaoBaoMingTip", "HadEntry : "
					+ PreUserManger.getPreUserManger()
							.getMoKaoInfo(
									"" + ExamApplication.getSubjectID()).HadEntry);
			Log.v("initMokaoBaoMingTip", "IsIndexTip : "
					+ PreUserManger.getPreUserManger()
							.getMoKaoInfo(
									"" + ExamApplication.getSubjectID()).IsIndexTip);
			Log.v("initMokaoBaoMingTip", "EndDate : "
					+ PreUserManger.getPreUserManger()
							.getMoKaoInfo(
									"" + ExamApplication.getSubjectID()).EndDate);
			Log.v("initMokaoBaoMingTip",
					"System.currentTimeMillis: "
							+ System.currentTimeMillis());
		}
		// Four conditions: the prompt has not been shown yet, contest data exists, the user has
		// not entered, and the server wants the index tip.
		if (!ExamApplication.getMokaoBaoMingTip()
				&& PreUserManger.getPreUserManger().getMoKaoInfo(
						"" + ExamApplication.getSubjectID()) != null
				&& !PreUserManger.getPreUserManger()
						.getMoKaoInfo("" + ExamApplication.getSubjectID()).HadEntry
				&& PreUserManger.getPreUserManger()
						.getMoKaoInfo("" + ExamApplication.getSubjectID()).IsIndexTip) {
			Log.v("initMokaoBaoMingTip", "IsIndexTip : "
					+ PreUserManger.getPreUserManger()
							.getMoKaoInfo(
									"" + ExamApplication.getSubjectID()).IsIndexTip);
			// EndDate is compared with the current time in whole seconds, since currentTimeMillis
			// is divided by 1000. An end time already past shows nothing.
			if (PreUserManger.getPreUserManger()
					.getMoKaoInfo("" + ExamApplication.getSubjectID()).EndDate < System
					.currentTimeMillis() / 1000) {
			} else {
				// The flag is set before the dialog is built, so this prompt appears at most once
				// even if SUCESS arrives again.
				ExamApplication.setMokaoBaoMingTip();
				DialogUtils dialogUtils = new DialogUtils(
						MaskHomeActivity.this,
						2,
						"考试时间:"
								+ PreUserManger
										.getPreUserManger()
										.getMoKaoInfo(
												""
														+ ExamApplication
																.getSubjectID()).ExamTimeTip,
						PreUserManger
								.getPreUserManger()
								.getMoKaoInfo(
										"" + ExamApplication.getSubjectID()).ExamName,
						new String[] { "稍后再说", "立即报名" }, true,
						new OnDialogListener() {
							@Override
							public void onRightButton() {
								super.onRightButton();
								Intent intent;
								intent = new Intent(MaskHomeActivity.this,
										MoKaoMatchActivity.class);
								intent.putExtra("SubjectID",
										ExamApplication.getSubjectID());
								intent.putExtra("ExamFightID",
										ExamApplication.ExamFightID);
								// PaperUpdateDate from the contest data is sent under the
								// ExamFightPaperID extra, and ExamFightID comes from
								// ExamApplication.
								intent.putExtra(
										"ExamFightPaperID",
										PreUserManger
												.getPreUserManger()
												.getMoKaoInfo(
														""
																+ ExamApplication
																		.getSubjectID()).PaperUpdateDate);
								intent.putExtra("DisplayTitle", "模考大赛");
								startActivity(intent);
							}
						});
				dialogUtils.setPostiveTextColor(R.color.new_head_bg);
				dialogUtils.setNegativeTextColor(R.color.new_color6);
			}

		}
	}

	/**
	 * 点击点赞
	 */
	public void OnBtnThumbClick() {
		// The same reward dialog as the left title button's handler in initData, opened without
		// the TouristManager check.
		MobclickAgent.onEvent(this, "V3_thumb_piarse");
		mMyDialog.dismiss();
		DialogUtils dialogUtils = new DialogUtils(MaskHomeActivity.this, 2,
				mPraisePayInfo.getPrizeName(), mPraisePayInfo.getPrizeTitle(),
				new String[] { "吐个槽", "必须好评" }, true, new OnDialogListener() {
					@Override
					public void onLeftButton() {
						// 吐个槽
						MobclickAgent.onEvent(MaskHomeActivity.this, "V3_Home_mBtnFeed");
						Intent intent = new Intent(MaskHomeActivity.this,
								SuggestionActivity.class);
						intent.putExtra("Suggestion", 1);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
					}

					@Override
					public void onRightButton() {
						// 应用市场
						MobclickAgent.onEvent(MaskHomeActivity.this, "V3_Home_praise");
						// Sets the 10-second return check that praisePurchaseResult uses on the
						// next onResume.
						mPraisePay = true;
						mPariseTime = System.currentTimeMillis();
						startPraiseActivity();
					}
				});
		dialogUtils.setPostiveTextColor(R.color.new_head_bg);
		dialogUtils.setNegativeTextColor(R.color.new_color6);
	}

	private void signSelectStatus(List<ExamSubject> mListInfo) {
		// The saved value is the subject name written by switchContent, so subjects are matched by
		// name, not by id.
		String type = MySharedPreferences.getMySharedPreferences(this)
				.getValue("isSlectExam", "");
		// Nothing saved yet: the first subject is marked and loaded.
		if (type.equals("")) {
			resetHashMap(0);
			switchContent(mListInfo.get(0));
		} else {
			for (int i = 0; i < mListInfo.size(); i++) {
				ExamSubject data = mListInfo.get(i);
				// The first subject whose name matches wins, and the method returns at once.
				if (data.getExamName().equals(type)) {
					resetHashMap(i);
					switchContent(data);
					Log.v("refreshLoad", "isSelect");
					return;
				}
			}
			// A saved name that is no longer in the list falls back to index 0.
			resetHashMap(0);
			Log.v("refreshLoad", "!isSelect -- ");
			switchContent(mListInfo.get(0));
		}
	}

	private void resetHashMap(int index) {
		// 只标记选中的科目
		for (int i = 0; i < mListInfo.size(); i++) {
			if (i == index) {
				mListInfo.get(i).setChoice(true);
			} else {
				mListInfo.get(i).setChoice(false);
			}
		}
	}

	protected void initData() {
		// Data helpers are set up with the activity context before any screen needs them.
		DataSetVadio.init(this);
		DataSetHandout.init(this);
		DataOfflinePlayer.init(this);
		mMyDialog = new MyDialog(this, R.style.dialog);
		// The right button acts by tab: page 0 opens the ranking, page 1 shares the live page,
		// page 3 opens sign-in, and page 2 is only tracked. Each action runs through
		// TouristManager.onClick as a callback.
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("JPush", "rid = " + JPushInterface
						.getRegistrationID(getApplicationContext()));
				if (currentPage == 0) {
					TouristManager.onClick(MaskHomeActivity.this, 1,
							0, false,
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									Intent intent = new Intent(
											MaskHomeActivity.this,
											RankActivity.class);
									startActivity(intent);
									MobclickAgent.onEvent(MaskHomeActivity.this,
											"V3_study_Rank");
								}
							}, -1);
				} else if (currentPage == 1) {
					TouristManager.onClick(MaskHomeActivity.this, 2,
							0, false,
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {

									MobclickAgent.onEvent(MaskHomeActivity.this,
											"V3_live_share");
									String url = String.format(
											getString(R.string.url_zhibo_ke_share),
											"" + VersionConfig.getSubjectParent());
									String title;
									String content;
									// The share text names the first live course and its teacher
									// when the live fragment has one. Otherwise fixed text is
									// used.
									if (mLiveFragment != null
											&& !mLiveFragment.getFirstCourseMsg()
											.equals("")) {
										title = "我在学习" + mLiveFragment.getFirstCourseMsg()
												+ "直播课，你也来吧！超级赞！";
										String temp = mLiveFragment.getFirstCoureTitcherName();
										content = temp + "免费直播，快来一起听课吧！";
									} else {
										title = "职场同事能人多？升职加薪有秘诀！";
										content = "科学通关，懒人必备，快来跟我一起学习吧！";
									}
									Bitmap bitmap = BitmapFactory.decodeResource(
											getResources(), R.drawable.share_img);
									ShareUtils shareUtils = new ShareUtils(
											MaskHomeActivity.this, title, bitmap, url,
											content, false);
									shareUtils.shareWithMini(new ShareUtils.MiniCallback() {
										@Override
										public void onClick() {
											// The mini-program share uses a screenshot scaled by
											// 0.4 as its image.
											Bitmap map = Utils.captureScreen(MaskHomeActivity.this);
											Bitmap mapSmall = Utils.small(map, 0.4);
											CommonUtils.shareMiniProgram(MaskHomeActivity.this,
													"/pages/live/liveVideo/liveVideo",
													"&selectLiveState=0",
													"职场同事能人多？升职加薪有秘诀！", mapSmall, "");
										}
									});
								}
							}, -1);

				} else if (currentPage == 3) {

					TouristManager.onClick(MaskHomeActivity.this, 4,
							0, true,
							"登录/注册后即可签到领取大礼包。", new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									// 跳转签到页
									Intent intent = new Intent(
											MaskHomeActivity.this,
											SignInActivity.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}
							}, -1);

				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The left title button opens the reward dialog through TouristManager, whose prompt asks
		// guests to log in or register.
		getbtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TouristManager.onClick(MaskHomeActivity.this, 1,
						5,true,
						"登录/注册后即可领取学习大礼包！",
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {

								MobclickAgent.onEvent(MaskHomeActivity.this,
										"V3_thumb_piarse");
								mMyDialog.dismiss();
								DialogUtils dialogUtils = new DialogUtils(
										MaskHomeActivity.this,
										2,
										mPraisePayInfo.getPrizeName(),
										mPraisePayInfo.getPrizeTitle(),
										new String[] { "吐个槽", "必须好评" },
										true,
										new OnDialogListener() {
											@Override
											public void onLeftButton() {
												// 吐个槽
												MobclickAgent
														.onEvent(MaskHomeActivity.this,
																"V3_Home_mBtnFeed");
												Intent intent = new Intent(
														MaskHomeActivity.this,
														SuggestionActivity.class);
												intent.putExtra("Suggestion", 1);
												startActivity(intent);
												overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);
											}

											@Override
											public void onRightButton() {
												// 应用市场
												MobclickAgent
														.onEvent(MaskHomeActivity.this,
																"V3_Home_praise");
												mPraisePay = true;
												mPariseTime = System
														.currentTimeMillis();
												startPraiseActivity();
											}
										});
								dialogUtils.setPostiveTextColor(R.color.new_head_bg);
								dialogUtils.setNegativeTextColor(R.color.new_color6);

							}
						}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Starts empty so the popup and adapter never meet null before the first subject list
		// arrives.
		mListInfo = new ArrayList<ExamSubject>();
		fragmentManager = getSupportFragmentManager();
		mViewHome.setOnClickListener(this);
		mViewProfile.setOnClickListener(this);
		mViewOrder.setOnClickListener(this);
		mViewMessage.setOnClickListener(this);
		// Starts the exam-date check, which may open the date dialog 15 s later.
		Utils.executeTask(new ExamTimeRunnable());
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 */
	protected void setTabSelection(int index) {
		// Set first, because refreshThumbPiase and the title logic below read it.
		currentPage = index;
		// 每次选中之前先清楚掉上次的选中状态
		transaction = fragmentManager.beginTransaction();
		// Every fragment that exists is hidden first, so only the selected one is visible after
		// commit.
		hideFragments(transaction);

		// All four tab labels and icons are reset to normal before the selected tab is
		// highlighted.
		initRelativeLayout();
		switch (index) {
		case 0:
			hidebtn_left2();
			hidebtn_left();
			((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down_mask);
			getbtn_right().setDrawRight(R.attr.new_rank_icon_mask);

			((ColorImageView) getbtn_left()).setImageRes(R.attr.new_praise_icon);
			getbtn_right().setVisibility(View.GONE);
			// Decides whether the praise button shows on the study tab. It runs after the
			// hidebtn_left call above, so it can show the button again.
			refreshThumbPiase();
			setHeadLine(View.GONE);
			setTitle(fristNameTag);
			// Fragments are added on first visit and only shown afterwards, so each keeps its
			// state across tab switches.
			if (mStudyFragment == null) {
				mStudyFragment = new MaskStudyFragment();
				transaction.add(R.id.content, mStudyFragment);
			} else {
				transaction.show(mStudyFragment);
			}
			((ColorTextView) findViewById(R.id.tv_study)).setColorResource(R.attr.new_wenzi_cheng);
			((ColorImageView) findViewById(R.id.iv_study)).setImageRes(R.attr.new_home_study_select);
			break;
		case 1:
			hidebtn_left2();
			hidebtn_left();
			((ColorTextView) getTitleView()).setDrawRight(-1);

			getbtn_right().setDrawRight(R.attr.new_share_icon_mask);
			getbtn_right().setVisibility(View.GONE);
			setHeadLine(View.GONE);
			setTitle("直播");
			if (mLiveFragment == null) {
				mLiveFragment = new MaskLiveFragment();
				transaction.add(R.id.content, mLiveFragment);
			} else {
				transaction.show(mLiveFragment);
			}
			((ColorTextView) findViewById(R.id.tv_live)).setColorResource(R.attr.new_wenzi_cheng);
			((ColorImageView) findViewById(R.id.iv_live)).setImageRes(R.attr.new_home_live_select);
			break;
		case 2:
			hidebtn_left2();
			hidebtn_left();
			((ColorTextView) getTitleView()).setDrawRight(-1);
			getbtn_right().setVisibility(View.GONE);
			setHeadLine(View.GONE);
			setTitle("发现");

			if (mFindNewFragment == null) {
				mFindNewFragment = new MaskFindNewFragment();
				transaction.add(R.id.content, mFindNewFragment);
			} else {
				transaction.show(mFindNewFragment);
			}
			((ColorTextView) findViewById(R.id.tv_find)).setColorResource(R.attr.new_wenzi_cheng);
			((ColorImageView) findViewById(R.id.iv_find)).setImageRes(R.attr.new_home_find_select);
			break;
		case 3:
			// 我的相关设置
			getbtn_left2().setVisibility(View.VISIBLE);
			getbtn_left2().setImageResource(R.drawable.new_singn_icon_mask);
			getbtn_left2().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TouristManager.onClick(MaskHomeActivity.this, 2,
							8,false,
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									// 跳转签到页
									Intent intent = new Intent(MaskHomeActivity.this,
											SignInActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation);
								}
							}, -1);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			hidebtn_left();
			hidebtn_right();
			((ColorTextView) getTitleView()).setDrawRight(-1);
			setHeadLine(View.GONE);
			// Every branch sets an empty title on the mine tab.
			if (ExamApplication.getAccountInfo().isTourist) {
				setTitle("");
			} else {
				if (ExamApplication.getAccountInfo().nickName != null
						&& !ExamApplication.getAccountInfo().nickName
								.equals("")) {
					setTitle("");
				} else {
					setTitle("");
				}
			}
			if (mMineNewStyleFragment == null) {
				mMineNewStyleFragment = new MaskMineFragment();
				transaction.add(R.id.content, mMineNewStyleFragment);
			} else {
				transaction.show(mMineNewStyleFragment);
			}
			((ColorTextView) findViewById(R.id.tv_mine)).setColorResource(R.attr.new_wenzi_cheng);
			((ColorImageView) findViewById(R.id.iv_mine)).setImageRes(R.attr.new_home_mine_select);
			break;
		}
		// commitAllowingStateLoss does not throw when called after the activity state is saved,
		// which can happen because this runs from onResume, onNewIntent and handler callbacks.
		transaction.commitAllowingStateLoss();
	}

	protected void refreshThumbPiase() {
		// The praise button belongs to the study tab only; other tabs hide it and return.
		if (currentPage != 0) {
			hidebtn_left();
			return;
		}
		// Shows when the praise is not yet done and the server had no prize (mPraiseNull), or when
		// an unclaimed prize was found (mPraiseShow). Otherwise it is hidden.
		if (ExamApplication.getThumbPiase() == false && mPraiseNull) {
			getbtn_left().setVisibility(View.VISIBLE);
		} else if (mPraiseShow) {
			getbtn_left().setVisibility(View.VISIBLE);
		} else {
			hidebtn_left();
		}
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each fragment is null until its tab is first visited, so only existing ones are hidden.
		if (mStudyFragment != null) {
			transaction.hide(mStudyFragment);
		}
		if (mLiveFragment != null) {
			transaction.hide(mLiveFragment);
		}
		if (mFindNewFragment != null) {
			transaction.hide(mFindNewFragment);
		}
		if (mMineNewStyleFragment != null) {
			transaction.hide(mMineNewStyleFragment);
		}
	}

	protected void initView() {
		mViewHome = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_study);
		mViewOrder = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_live);
		mViewProfile = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_find);
		mViewMessage = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_mine);
		// Its height is passed to the study fragment when the menu content is refreshed.
		mViewContent = getContentView().findViewById(R.id.ll_content);
		// 是否显示消息推流数量标签
		mBtnMsgNumber = (TextView) findViewById(R.id.msg_number);
		mBtnNotifyNumber = (TextView) findViewById(R.id.notify_number);
	}

	public void setNotifyTag1() {
		Log.v("setNotifyTag", "setNotifyTag::");
		// Example: 3 notices and 5 messages show the notice badge with 3 and hide the message dot.
		// 0 notices and 5 messages show only the message dot, which has no number.
		int notify_number = ExamApplication.getAccountInfo().notify_number;
		int msg_number = ExamApplication.getAccountInfo().msg_number;
		if (notify_number != 0) {
			mBtnMsgNumber.setVisibility(View.GONE);
			mBtnNotifyNumber.setVisibility(View.VISIBLE);
			mBtnNotifyNumber.setText(notify_number + "");
		} else if (notify_number == 0 && msg_number != 0) {
			mBtnNotifyNumber.setVisibility(View.GONE);
			mBtnMsgNumber.setVisibility(View.VISIBLE);
		} else if (notify_number == 0 && msg_number == 0) {
			mBtnNotifyNumber.setVisibility(View.GONE);
			mBtnMsgNumber.setVisibility(View.GONE);
		}
		// The mine fragment gets the same counts so its own badges stay in step.
		if (mMineNewStyleFragment != null) {
			mMineNewStyleFragment.setNotifyTag();
		}
	}

	/**
	 * Puts every tab's text colour and icon back to normal; setTabSelection then highlights one
	 * tab.
	 */
	protected void initRelativeLayout() {
		((ColorTextView) findViewById(R.id.tv_study)).setColorResource(R.attr.new_wenzi_zhong);
		((ColorTextView) findViewById(R.id.tv_live)).setColorResource(R.attr.new_wenzi_zhong);
		((ColorTextView) findViewById(R.id.tv_find)).setColorResource(R.attr.new_wenzi_zhong);
		((ColorTextView) findViewById(R.id.tv_mine)).setColorResource(R.attr.new_wenzi_zhong);
		((ColorImageView) findViewById(R.id.iv_study)).setImageResource(R.drawable.new_home_study_normal);
		((ColorImageView) findViewById(R.id.iv_live)).setImageResource(R.drawable.new_home_live_normal);
		((ColorImageView) findViewById(R.id.iv_find)).setImageResource(R.drawable.new_home_find_normal);
		((ColorImageView) findViewById(R.id.iv_mine)).setImageResource(R.drawable.new_home_mine_normal);
	}

	@Override
	public void onClick(View v) {
		// Each tab tap is logged to analytics before the switch.
		switch (v.getId()) {
		case R.id.home_it_study:
			MobclickAgent.onEvent(this, "V3_home_it_study");
			setTabSelection(0);
			break;
		case R.id.home_it_live:
			MobclickAgent.onEvent(this, "V3_home_it_live");
			setTabSelection(1);
			break;
		case R.id.home_it_find:
			MobclickAgent.onEvent(this, "V3_home_it_find");
			setTabSelection(2);
			break;
		case R.id.home_it_mine:
			MobclickAgent.onEvent(this, "V3_home_it_mine");
			setTabSelection(3);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onBackPressed() {

		// Example: a first press at t shows the toast and stores t. A second press at t+1.5 s
		// closes all activities; at t+2.5 s the toast shows again and the window restarts.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			ExamApplication.finishActivitys();
		}

	}

	private void showPopupWindow(View view) {
		View contentView;
		// A list of fewer than 7 subjects uses a shorter layout when getSubjectsState is on.
		// Otherwise a third layout is used.
		if (ExamApplication.getSubjectsState()) {
			if (mListInfo.size() < 7) {
				contentView = LayoutInflater.from(this).inflate(
						R.layout.new_item_subject3, null);
			} else {
				contentView = LayoutInflater.from(this).inflate(
						R.layout.new_item_subject, null);
			}
		} else {
			contentView = LayoutInflater.from(this).inflate(
					R.layout.new_item_subject2, null);
		}
		// The window fills the screen and takes focus.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Any touch on the content dismisses the window. Returning false lets the list still
		// receive the tap, so onItemClick runs after dismissal.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down_mask);
			}
		});
		ListView gridView = (ListView) contentView.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ExamSubject examSubject = (ExamSubject) mListInfo
						.get(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Tapping the subject that is already chosen only closes the popup.
				if (!examSubject.isChoice()) {
					cacheShowLoading(); // 保存当前科目
					resetHashMap(position);
					switchContent(examSubject);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		final LinearLayout llMoreSubjects = (LinearLayout) contentView
				.findViewById(R.id.ll_more_subjects);
		final LinearLayout llMoreClass = (LinearLayout) contentView
				.findViewById(R.id.ll_more_class);
		final LinearLayout llMoreExamAre = (LinearLayout) contentView
				.findViewById(R.id.ll_more_exam_are);
		// The exam-area row shows for any of the three area flags. Both of its screens return
		// through request code 2184.
		if (VersionConfig.getSelectGWY()
				|| VersionConfig.getSelectShiyeDW()
				|| VersionConfig.getSelectJiaoshiZP()) {
			llMoreExamAre.setVisibility(View.VISIBLE);
		}
		// The category row is hidden unless the build is merged, custom-exam or single-level.
		if (!VersionConfig.getMergerState()
				&& !VersionConfig.getCustomExamState()
				&& !VersionConfig.getIsSingleleLevel()) {
			llMoreClass.setVisibility(View.GONE);
		}
		llMoreExamAre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
					Intent mIntent = new Intent(MaskHomeActivity.this,
							SelectShiyeAreaActivity.class);
					startActivityForResult(mIntent, 2184);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
				} else {
					Intent mIntent = new Intent(MaskHomeActivity.this,
							SelectGwyAreaActivity.class);
					startActivityForResult(mIntent, 2184);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		llMoreClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Single-level builds open their level screen without a result. The other two
				// category screens return through request code 1638.
				if (VersionConfig.getIsSingleleLevel()) {
					// 单类考试
					Intent intent = new Intent(MaskHomeActivity.this,
							SelectSingleLevelActivity.class);
					startActivity(intent);
				} else {
					if(VersionConfig.getParentMergerState()){
						Intent intent = new Intent(MaskHomeActivity.this,
								SelectAllSubjectTypeActivity.class);
						startActivityForResult(intent, 1638);
					}else{
						Intent intent = new Intent(MaskHomeActivity.this,
								SelectSubjectTypeActivity.class);
						startActivityForResult(intent, 1638);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		llMoreSubjects.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (VersionConfig.getIsDoubleLevel(MaskHomeActivity.this)) {
					Intent intent = new Intent(MaskHomeActivity.this,
							SelectExamLevelActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MaskHomeActivity.this,
							SelectExamActivity.class);
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// For merged or custom builds the more-subjects row follows the subjects state. Otherwise
		// it hides when either flag is set; the single | evaluates both flags.
		if (VersionConfig.getMergerState()
				|| VersionConfig.getCustomExamState()) {
			llMoreSubjects.setVisibility(ExamApplication.getSubjectsState() ? View.VISIBLE
					: View.GONE);
		} else {
			llMoreSubjects
					.setVisibility(VersionConfig.getSelectExamState()
							| VersionConfig.getIsSingleleLevel() ? View.GONE
							: View.VISIBLE);
		}
		// The adapter reads mListInfo each time it draws, so it shows the list current at that
		// moment. getItem returns the position, not a subject.
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.new_item_text, null);
					viewHolder = new ViewHolder();
					viewHolder.mTvName = (TextView) convertView
							.findViewById(R.id.comm_name);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.mTvName.setText(mListInfo.get(position).getExamName());
				// Only the chosen subject's text view is enabled, which sets it apart from the
				// others.
				viewHolder.mTvName.setEnabled(mListInfo.get(position).isChoice());
				return convertView;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				return mListInfo.size();
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view);
	}

	/**
	 * Parses the given subject-list JSON and posts it to mHandler as SUECESS when non-empty, so
	 * the selection logic reruns. An empty list changes nothing.
	 */
	public void switchSubjectExam(String currentContent) {
		SlidingMenuExamListInfoPare spare = new SlidingMenuExamListInfoPare();
		HashMap<String, Object> map = spare.parser(currentContent);
		List<ExamSubject> data = (List<ExamSubject>) map
				.get("slidingMenuEaxmList");
		Message message = new Message();
		if (data == null || data.size() == 0) {
		} else {
			StaticMemberUtils.setSlidingMenuExamList(data);
			message.what = SUECESS;
			message.obj = data;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Fetches content for one subject. It posts only when the response differs from the cached
	 * copy, because switchContent has usually posted the cached version already.
	 */
	class ContentTypeRunnable implements Runnable {
		int SubjectID;

		public ContentTypeRunnable(int SubjectID) {
			this.SubjectID = SubjectID;
		}

		/**
		 * 获取侧滑菜单有无章节数据接口请求URL
		 * 
		 * @return
		 */
		private String getExamListInfoListURL() {
			// 获取侧滑菜单有无章节数据接口
			return String.format(getString(R.string.url_slidingmenu_content),
					"" + SubjectID);
		}

		@Override
		public void run() {
			String url = getExamListInfoListURL();

			HttpDownload httpDownload;
			try {
				httpDownload = new HttpDownload(url);
				TestSubjectParser spare = new TestSubjectParser();

				String content = httpDownload.getContent();
				// The cache key repeats the id around a colon. Example: subject 35 uses key 35:35,
				// the same key switchContent reads.
				String contentCach = MySharedPreferences.getMySharedPreferences(
						MaskHomeActivity.this).getValue(
						SubjectID + ":" + SubjectID, "");
				// Unchanged content ends the task without a message, so the screen is not rebuilt
				// a second time.
				if (!"".equals(contentCach) && contentCach.equals(content)) {
					// 缓存和本次获取的数据相同，不更新数据
					Log.v("refreshLoadSUCESS", "contentCach == content");
					return;
				}
				Log.v("ContentTypeRunnable", "content == " + content);
				// The new content is cached before parsing, so the next switch to this subject can
				// show it at once.
				MySharedPreferences.getMySharedPreferences(MaskHomeActivity.this)
						.setValue(SubjectID + ":" + SubjectID, content);
				HashMap<String, Object> map = spare.parser(content, SubjectID);
				List<ExamSubject> data = (List<ExamSubject>) map
						.get("slidingMenuEaxmList");
				Message message = new Message();
				// An empty list posts FAILED, which mHandler ignores.
				if (data == null || data.size() == 0) {
					message.what = FAILED;
					mHandler.sendMessage(message);
					return;
				}
				// arg1 is 1 when chapter is true. arg2 packs live and livevod as two decimal
				// digits. Example: both true gives 11; live true with no livevod key gives 10;
				// neither key gives 0.
				message.what = SUCESS;
				if (map.containsKey("chapter") == false) {
					message.arg1 = 0;
				} else {
					if ((Boolean) map.get("chapter") == true) {
						message.arg1 = 1;
					}
				}
				if (map.containsKey("live") == false) {
					message.arg2 = 0;
				} else {
					if ((Boolean) map.get("live") == true) {
						message.arg2 = 1;
					}
				}
				if (map.containsKey("livevod") == false) {
					message.arg2 = message.arg2 * 10 + 0;
				} else {
					if ((Boolean) map.get("livevod") == true) {
						message.arg2 = message.arg2 * 10 + 1;
					}
				}
				message.obj = data;
				mHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 切换科目
	 */
	private void switchContent(final ExamSubject mData) {
		// The title changes only while the study tab is showing. Otherwise setTabSelection(0)
		// applies fristNameTag later.
		fristNameTag = mData.getExamName();
		getbtn_right().setVisibility(View.GONE);
		if (currentPage == 0) {
			// 状态变为未选择
			((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down_mask);
			setTitle(fristNameTag);
		}
		// Preference, cache and parse work runs on a worker thread. Results reach the screen only
		// through mHandler.
		new Thread() {
			@Override
			public void run() {
				// 学习fragment保存状态
				if (mStudyFragment != null)
					mStudyFragment.saveStatus();
				Long startTime = System.currentTimeMillis();
				// The saved name is what signSelectStatus matches on the next list load.
				MySharedPreferences.getMySharedPreferences(MaskHomeActivity.this)
						.setValue("isSlectExam", mData.getExamName());
				String type = mData.getExamName();
				ExamApplication.currentExamName = type;
				// The account's subject id changes before content loads, so requests started by
				// the SUCESS branch use the new subject.
				AccountInfo info = ExamApplication.getAccountInfo();
				info.subjectId = mData.getSubjectID();
				ExamApplication.setSubjectID(info.subjectId);
				ExamApplication.setAccountInfo(info);
				String contentCach = MySharedPreferences.getMySharedPreferences(
						MaskHomeActivity.this).getValue(
						mData.getSubjectID() + ":" + mData.getSubjectID(), "");
				// Cached content is parsed and posted right away. A null parse result queues a
				// fresh fetch and stops.
				if (!"".equals(contentCach)) {
					// 缓存存在先取缓存数据
					TestSubjectParser spare = new TestSubjectParser();
					HashMap<String, Object> map = spare.parser(contentCach,
							mData.getSubjectID());
					if (map == null) {
						Utils.executeTask(new ContentTypeRunnable(mData
								.getSubjectID()));
						return;
					}
					List<ExamSubject> data = (List<ExamSubject>) map
							.get("slidingMenuEaxmList");
					Message message = new Message();
					if (data == null || data.size() == 0) {
						message.what = FAILED;
						mHandler.sendMessage(message);
					} else {
						message.what = SUCESS;
						if (map.containsKey("chapter") == false) {
							message.arg1 = 0;
						} else {
							if ((Boolean) map.get("chapter") == true) {
								message.arg1 = 1;
							}
						}
						if (map.containsKey("live") == false) {
							message.arg2 = 0;
						} else {
							if ((Boolean) map.get("live") == true) {
								message.arg2 = 1;
							}
						}
						if (map.containsKey("livevod") == false) {
							message.arg2 = message.arg2 * 10 + 0;
						} else {
							if ((Boolean) map.get("livevod") == true) {
								message.arg2 = message.arg2 * 10 + 1;
							}
						}
						message.obj = data;
						mHandler.sendMessage(message);
					}
				}
			}
		}.start();
		// A server fetch always runs alongside the thread above. ContentTypeRunnable posts only if
		// the server copy differs from the cache.
		Utils.executeTask(new ContentTypeRunnable(mData.getSubjectID()));
	}

	// 刷新菜单
	protected void refreshMenuContent(List<SlidingMenuContentInfo> mListInfo) {
		// Passes the list and the content view's current height; nothing happens before the study
		// fragment exists.
		if (mStudyFragment != null) {
			mStudyFragment.setList(mListInfo, mViewContent.getHeight(),
					MaskHomeActivity.this);
		}
	}

	public void showChapterDown(boolean showAndHide1) {
		// Only stores the flag.
		this.isShowChapterDown = showAndHide1;
	}

	private View mViewContent;

	public void onLookNearLive() {
		// Does nothing until the live tab has been visited once.
		if (mLiveFragment != null) {
			mLiveFragment.switchNearLive();
		}
	}

	private void initBuyString() {
		// Cached purchase data is keyed by the subject id. The loop finds whether any item has
		// type 20 and joins every type-30 item id as ,id,.
		String buyMenuString = MySharedPreferences.getMySharedPreferences(this)
				.getValue(
						"BuyMenuString"
								+ ExamApplication.getAccountInfo()
										.subjectId, "");
		if (!"".equals(buyMenuString)) {
			try {
				List<BuyMenusInfo> mListInfo = new BuyMenusInfoParse()
						.parser(buyMenuString);
				if (mListInfo == null) {
					return;
				}
				String startTag = "";
				boolean buyState = false;
				for (int i = 0; i < mListInfo.size(); i++) {
					BuyMenusInfo info = mListInfo.get(i);
					if (info.getItemType() == 20) {
						buyState = true;
					}
					if (info.getItemType() == 30) {
						// Example: type-30 items with ids 5 and 9 give the string ,5,,9,, so every
						// id is wrapped in commas on both sides.
						startTag += "," + info.getItemId() + ",";
					}
				}
				ExamApplication.buyState = buyState;
				ExamApplication.startTag = startTag;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Utils.executeTask(new BuyMenusRunnable());
	}

	class BuyMenusRunnable implements Runnable {
		/**
		 * 获取已购买菜单接口请求URL
		 * 
		 * @return
		 */
		private String getBuyMenusUrl() {
			// 获取已购买菜单接口
			return String.format(getString(R.string.url_buy_menus),
					"" + ExamApplication.getAccountInfo().subjectId);
		}

		@Override
		public void run() {
			// Same scan as initBuyString, on the server response. The cache is overwritten only
			// after the loop finishes without an exception.
			String url = getBuyMenusUrl();
			HttpDownload httpDownload;
			try {
				httpDownload = new HttpDownload(url);
				BuyMenusInfoParse parser = new BuyMenusInfoParse();
				String content = httpDownload.getContent();
				List<BuyMenusInfo> mListInfo = parser.parser(content);
				if (mListInfo == null) {

					return;
				}
				String startTag = "";
				boolean buyState = false;
				for (int i = 0; i < mListInfo.size(); i++) {
					BuyMenusInfo info = mListInfo.get(i);
					if (info.getItemType() == 20) {
						buyState = true;
					}
					if (info.getItemType() == 30) {
						startTag += "," + info.getItemId() + ",";
					}
				}
				ExamApplication.buyState = buyState;
				ExamApplication.startTag = startTag;
				MySharedPreferences.getMySharedPreferences(MaskHomeActivity.this)
						.setValue(
								"BuyMenuString"
										+ ExamApplication.getAccountInfo()
												.subjectId, content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	protected void startTargetActivity(int prizeType) {

		// Opens the screen matching the prize type. Types outside 1 to 4 do nothing.
		switch (prizeType) {
		case 1:
			// 高频考点
			startActivity(new Intent(this, HighFrequencyFragmentActivity.class));
			break;
		case 2:
			// 同步练习
			startActivity(new Intent(this, SyncBookActivity.class));
			break;
		case 3:
			// 视频
			Intent intent = new Intent(this, ChapterMyBuyAcitvity.class);
			intent.putExtra("currentTag", 0);
			ExamApplication.goRefreshVedio = true;
			startActivity(intent);
			break;
		case 4:
			// 直播课
			Intent intent1 = new Intent(this, LiveVodMainActivity.class);
			// The live main screen starts with NEW_TASK and CLEAR_TOP, and the course list for the
			// prize's course starts on top of it.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			Intent intent3 = new Intent(this, ClassCourseListActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("MyLiveInfo",
					mPraisePayInfo.getMyLiveInfo());
			// A course state of 3 opens the list with currentTag 1. Every other state uses 0.
			if (mPraisePayInfo.getMyLiveInfo().getState() == 3) {
				bundle2.putInt("currentTag", 1);
			} else {
				bundle2.putInt("currentTag", 0);
			}
			intent3.putExtras(bundle2);
			startActivity(intent3);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. 2184 reloads after an area change; 292 ends the initParentId
		// category setup and closes its loading dialog; 1638 clears group state and reloads
		// subjects.
		if (requestCode == 2184 && resultCode == RESULT_OK) {
			// 切换考试地区
			executeControl();
		} else if (requestCode == 292 && resultCode == RESULT_OK) {
			mPraiseShow = false;
			executeControl();
			mMyDialog.dismiss();
		}else if(requestCode == 1638 && resultCode == RESULT_OK){
			if(mStudyFragment!=null){
				mStudyFragment.hideNotifyHeader();
				mStudyFragment.setGroupVisible(false);
				ExamApplication.hasGroup = false;
			}
			subjectData();
		}
	}

	/**
	 * Activity 销毁时调用
	 */
	@Override
	protected void onDestroy() {
		// Tourist usage counters are saved to preferences so they carry over to the next launch.
		if (ExamApplication.getAccountInfo().isTourist) {
			// 保存数据
			MySharedPreferences.getMySharedPreferences(MaskHomeActivity.this).setIntValue("mExerciseNum", TouristManager.mExerciseNum);
			MySharedPreferences.getMySharedPreferences(MaskHomeActivity.this).setIntValue("mVideoNum", TouristManager.mVideoNum);
			MySharedPreferences.getMySharedPreferences(MaskHomeActivity.this).setIntValue("mLectureNum", TouristManager.mLectureNum);
			MySharedPreferences.getMySharedPreferences(MaskHomeActivity.this).setIntValue("mLiveNum", TouristManager.mLiveNum);
		}
		DataSetVadio.saveData();
		DataSetHandout.saveData();
		ExamApplication.JHomeLive = false;
		// The loading dialog is dismissed before super.onDestroy so no dialog window is left
		// attached to a destroyed activity.
		if (mMyDialog != null && mMyDialog.isShowing()) {
			mMyDialog.dismiss();
		}
		super.onDestroy();
	}

	// 切换科目类型是调用的方法
	public void changeSubjectType() {
		// Reloads subjects for the new type and refreshes the live and find fragments if they
		// exist. The praise dot is reset until PraiseRunnable decides again.
		Log.v("refreshLoadSUCESS", " from -- changeSubjectType -- ");
		subjectData();
		if (mLiveFragment != null) {
			mLiveFragment.refresh();
		}
		if (mFindNewFragment != null) {
			mFindNewFragment.refresh();
		}
		mPraiseShow = false;
	}

	public static String getShengYuDays(String date) {
		// An empty date returns 000, and a parse failure also returns 000.
		if (!"".equals(date)) {
			Date d;
			try {
				d = sdf.parse(date);
				long dateMillis = d.getTime();

				// Formatting and reparsing today drops the time of day, so both values are
				// midnight.
				String today = sdf.format(new Date());
				Date todayDate = sdf.parse(today);
				long todayMillis = todayDate.getTime();
				long diffMillis = dateMillis - todayMillis;

				// 24*60*60*1000 is 86400000 ms. Example: a date three days after today gives
				// 259200000, which is 3, padded to 003.
				long day = diffMillis / (24 * 60 * 60 * 1000);
				return padDays((int) day);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return "000";
	}

	public static int getIntDays(String date) {
		// Counts from the date up to today, the reverse sign of getShengYuDays. Example: a date 10
		// days ago gives 10, a future date gives a negative number, and an empty or unparsable
		// date gives 0.
		if (!"".equals(date)) {
			Date d;
			try {
				d = sdf.parse(date);
				long dateMillis = d.getTime();

				String today = sdf.format(new Date());
				Date todayDate = sdf.parse(today);
				long todayMillis = todayDate.getTime();
				long diffMillis = todayMillis - dateMillis;

				long day = diffMillis / (24 * 60 * 60 * 1000);
				return (int) day;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 不足3位补0
	 */
	private static String padDays(int num) {
		String days;
		// Examples: 123 stays 123, 42 becomes 042, 5 becomes 005, and any negative value becomes
		// 000.
		if (num >= 100) {
			days = num + "";
		} else if (num < 100 && num >= 10) {
			days = "0" + num;
		} else if (num < 10 && num >= 0) {
			days = "00" + num;
		} else {
			days = "000";
		}
		return days;

	}

	public void showDateDialog(boolean cancel, String examTime, Button v) {
		// Clears the first-date flag so the delayed prompt in ExamTimeRunnable does not open the
		// dialog again.
		ExamApplication.setFirstDate(false);
		// A dialog on screen is dismissed and reused; the cancel and button values it was built
		// with stay. In every other case a new dialog is built.
		if ((alarmWheelDialog != null) && (alarmWheelDialog.isShowing())) {
			alarmWheelDialog.dismiss();
		} else {
			alarmWheelDialog = new DateWheelDialog(MaskHomeActivity.this,
					R.style.dialog, cancel, v);
		}
		alarmWheelDialog.setCancelable(cancel);
		// With no stored exam date the wheels start on today.
		if ("".equals(examTime)) {
			alarmWheelDialog.setCurrent(sdf.format(new Date()));
		} else {
			alarmWheelDialog.setCurrent(examTime);
		}
		alarmWheelDialog.show();
	}

	private static SimpleDateFormat sdf;
	private int mShowTabIndex;

	/**
	 * Three wheels pick a date: the hour wheel lists years, mins lists months, and seconds lists
	 * days. Every change rebuilds the countdown text, and the confirm button saves only dates from
	 * today on.
	 */
	public class DateWheelDialog extends Dialog implements View.OnClickListener {
		private TextView btnPositive;

		/**
		 * Set only through setTimerAlarm, which also copies its state into bValue.
		 */
		private TimerAlarm timerAlarm = null;

		private boolean bValue;
		private String strTime;

		/**
		 * Stored from the constructor. showDateDialog applies cancelability separately with
		 * setCancelable.
		 */
		private boolean bCancel;
		private Button btn_examtime;
		private TextView tvInfo;
		WheelView hour;
		WheelView mins;
		WheelView seconds;
		TextView tvTag;
		private TextView mIvDelete;

		public DateWheelDialog(Context context, int theme, boolean cancel,
				Button sss) {
			// The layout and views must exist before the fields are looked up and the wheels are
			// set up, so these steps keep this order.
			super(context, theme);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_data_wheel_dialog);
			setCanceledOnTouchOutside(false);
			findViewById();
			bCancel = cancel;
			btn_examtime = sss;
			// With a target button the info text is hidden and the delete control is shown. The
			// button's text is later set to the countdown on confirm.
			if (sss != null) {
				tvInfo.setVisibility(View.GONE);
				mIvDelete.setVisibility(View.VISIBLE);
			}
			mIvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DateWheelDialog.this.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			inittimeWheelDialog();
		}

		private void findViewById() {
			hour = (WheelView) findViewById(R.id.hour);
			mins = (WheelView) findViewById(R.id.mins);
			seconds = (WheelView) findViewById(R.id.seconds);
			btnPositive = (TextView) findViewById(R.id.btn_positive);
			tvTag = (TextView) findViewById(R.id.text_download_tip);
			btnPositive.setOnClickListener(this);
			tvInfo = (TextView) findViewById(R.id.tv_info);
			mIvDelete = (TextView) findViewById(R.id.iv_delete);
			mIvDelete.setClickable(true);
		}

		private void inittimeWheelDialog() {

			Display display = getWindowManager().getDefaultDisplay();
			int textSize = 0;
			// Displays 1080 px wide or more get text size 70; narrower ones get 35.
			if (display.getWidth() >= 1080) {
				textSize = 35 * 2;
			} else {
				textSize = 35;
			}
			// The year wheel runs from the current year to two years later. Its index plus the
			// current year gives the chosen year.
			hour.setAdapter(new NumericWheelAdapter(Calendar.getInstance().get(
					Calendar.YEAR), Calendar.getInstance()
					.get(Calendar.YEAR) + 2));
			hour.setLabel("");
			hour.TEXT_SIZE = textSize;
			hour.setVisibleItems(3);
			hour.setCyclic(true);

			// Months 1 to 12 sit at indexes 0 to 11, so the month is the index plus 1.
			NumericWheelAdapter mAdapter = new NumericWheelAdapter(1, 12);
			mins.setAdapter(mAdapter);
			mins.setLabel("");
			mins.TEXT_SIZE = textSize;
			mins.setCyclic(true);
			mins.setVisibleItems(3);
			// A new year rebuilds the day wheel with the upper bound that BaseUtils.get2Days gives
			// for that year and month.
			hour.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int sHour = seconds.getCurrentItem();
					seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils
							.get2Days(hour.getCurrentItem()
									+ Calendar.getInstance().get(
											Calendar.YEAR), mins
									.getCurrentItem() + 1)));
					// Keeps the day inside the new range. Example: index 30 with a new adapter of
					// 30 items moves to 29, the last day.
					if (sHour >= seconds.getAdapter().getItemsCount()) {
						seconds.setCurrentItem(seconds.getAdapter()
								.getItemsCount() - 1);
						seconds.invalidate();
					}
					// strTime is recomputed after every wheel change, so the confirm button always
					// reads the date on screen.
					strTime = getStrSetText(
							hour.getCurrentItem()
									+ Calendar.getInstance().get(Calendar.YEAR),
							mins.getCurrentItem() + 1,
							seconds.getCurrentItem() + 1, tvTag);

				}
			});
			mins.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int sHour = seconds.getCurrentItem();
					seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils
							.get2Days(hour.getCurrentItem()
									+ Calendar.getInstance().get(
											Calendar.YEAR), mins
									.getCurrentItem() + 1)));
					if (sHour >= seconds.getAdapter().getItemsCount()) {
						seconds.setCurrentItem(seconds.getAdapter()
								.getItemsCount() - 1);
						seconds.invalidate();
					}
					strTime = getStrSetText(
							hour.getCurrentItem()
									+ Calendar.getInstance().get(Calendar.YEAR),
							mins.getCurrentItem() + 1,
							seconds.getCurrentItem() + 1, tvTag);
				}
			});
			seconds.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					strTime = getStrSetText(
							hour.getCurrentItem()
									+ Calendar.getInstance().get(Calendar.YEAR),
							mins.getCurrentItem() + 1,
							seconds.getCurrentItem() + 1, tvTag);

				}
			});
			// Initial day range for the starting year and month. It must be set before setCurrent
			// picks a day index.
			seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils.get2Days(
					hour.getCurrentItem()
							+ Calendar.getInstance().get(Calendar.YEAR),
					mins.getCurrentItem() + 1)));
			seconds.setLabel("");
			seconds.TEXT_SIZE = textSize;
			seconds.setCyclic(true);
			seconds.setVisibleItems(3);
		}

		public void setHour(int h) {
			// Takes a wheel index, not a year; setCurrent turns a year into its index.
			hour.setCurrentItem(h);
		}

		public void setMins(int m) {
			mins.setCurrentItem(m);
		}

		public void setSeconds(int s) {
			seconds.setCurrentItem(s);
		}

		public void setTimerAlarm(TimerAlarm timerAlarm) {
			this.timerAlarm = timerAlarm;
			// A null timerAlarm throws here.
			bValue = timerAlarm.state;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_positive) {
				// 考试时间不早于今天才保存
				try {
					// Both sides are midnight of their day, so choosing today gives 0 and is
					// accepted. An earlier date shows a toast and the dialog stays open.
					if (sdf.parse(strTime).getTime()
							- sdf.parse(sdf.format(new Date())).getTime() >= 0) {
						mMyDialog.setTextTip("正在保存,请稍后...");
						mMyDialog.show();
						// The button's countdown updates at once, before the server save finishes.
						if (btn_examtime != null)
							btn_examtime.setText("距考试倒计时" + getShengYuDays(strTime)
									+ "天");
						saveTime(strTime);
						dismiss();
					} else {
						MyToast.show(MaskHomeActivity.this,
								"您选择的考试时间已过，请重新选择", Toast.LENGTH_SHORT);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		public String getStrSetText(int y, int m, int s, TextView tvTag) {
			// Month and day are padded to two digits. Example: y, 3 and 7 give y-03-07, which sdf
			// can parse.
			String time = y + "-" + getStr(m) + "-" + getStr(s);
			System.out.println("strTime:"+time);
			// The countdown number comes from getShengYuDays, so past dates show 000.
			tvTag.setText(Html
					.fromHtml("距考试倒计时  <font color= "
							+ ExamApplication.getInstance().getString(
									R.string.new_bg)
							+ "><big><big><big><strong>"
							+ getShengYuDays(time)
							+ "</strong></big></big></big></font>  天"));
			return time;

		}

		private String getStr(int mins2) {
			// Pads single-digit values: 7 becomes 07, and 12 stays 12.
			if (mins2 < 10) {
				return "0" + mins2;
			}
			return mins2 + "";
		}

		public void setCurrent(String string) {
			// Expects year-month-day. The year must lie within the wheel range, and a string
			// without three parts throws.
			String[] split = string.split("-");
			setHour(Integer.parseInt(split[0])
					- Calendar.getInstance().get(Calendar.YEAR));
			setMins(Integer.parseInt(split[1]) - 1);
			setSeconds(Integer.parseInt(split[2]) - 1);
			// strTime is set directly, so confirming without moving a wheel saves this date.
			strTime = string;
			tvTag.setText(Html.fromHtml("距考试倒计时  <font color= "
					+ ExamApplication.getInstance().getString(R.string.new_bg)
					+ "><big><big><big><strong>" + getShengYuDays(string)
					+ "</strong></big></big></big></font>  天"));
		}

	}

	public void saveTime(String strTime) {
		// The POST runs on a worker thread. The loading dialog shown by the confirm button is
		// dismissed when the request finishes.
		Utils.executeTask(new ExamSaveTimeRunnable(strTime));
	}

	class ExamSaveTimeRunnable implements Runnable {
		private String strTime;
		private List<HashMap<String, String>> maPlist;

		public ExamSaveTimeRunnable(String strTime) {
			this.strTime = strTime;
		}

		@Override
		public void run() {
			String strPaperDetailURL = getString(R.string.url_SaveExamTime);
			try {
				maPlist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> maTag1 = new HashMap<String, String>();
				maTag1.put("key", "ExamDate");
				maTag1.put("value", strTime);
				maPlist.add(maTag1);

				// Posts ExamDate as a single key/value form entry.
				String httpResult = HttpUtil.post(strPaperDetailURL, maPlist);
				JSONObject json = new JSONObject(httpResult);
				// Results are handled on the main thread because the dialog, toast and fragment
				// refresh touch views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						try {
							// On MsgCode 1 the date is cached under ExamTime_ plus the parent
							// subject, the same key ExamTimeRunnable writes, and the find tab
							// refreshes. Other codes only close the dialog.
							if (json.getInt("MsgCode") == 1) {
								MyToast.show(MaskHomeActivity.this, "提交成功", Toast.LENGTH_SHORT);
								MySharedPreferences
										.getMySharedPreferences(
												MaskHomeActivity.this)
										.setValue(
												"ExamTime_"
														+ VersionConfig
																.getSubjectParent(),
												strTime);

								if (mFindNewFragment != null) {
									mFindNewFragment.refresh();
								}
							}
						} catch (JSONException v) {
							v.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				// A failed request or bad JSON still dismisses the loading dialog on the main
				// thread.
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();

					}
				});
			}
		}
	}

	private void startAlarmService() {
		AlarmManager am;
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent sender;
		// From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is passed
		// there and 0 below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// The analytics push helper hooks are called before and after getBroadcast with the
			// same arguments.
			PushAutoTrackHelper.hookIntentGetBroadcast(MaskHomeActivity.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			sender = PendingIntent.getBroadcast(
					MaskHomeActivity.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			PushAutoTrackHelper.hookPendingIntentGetBroadcast(sender, MaskHomeActivity.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			PushAutoTrackHelper.hookIntentGetBroadcast(MaskHomeActivity.this, 0, intent, 0);
			sender = PendingIntent.getBroadcast(
					MaskHomeActivity.this, 0, intent, 0);
			PushAutoTrackHelper.hookPendingIntentGetBroadcast(sender, MaskHomeActivity.this, 0, intent, 0);
		}
		// An RTC alarm with trigger time 0 is already due, so it fires at once and then repeats at
		// 1000 ms intervals to AlarmReceiver.
		am.setRepeating(AlarmManager.RTC, 0, 1000, sender);
	}

	/**
	 * Row holder for the subject popup list, kept in each row's tag so the text view is looked up
	 * once.
	 */
	class ViewHolder {
		TextView mTvName;
	}

	class ExamTimeRunnable implements Runnable {
		@Override
		public void run() {
			String examTime = getString(R.string.url_getExamTime);
			HttpDownload download;
			try {
				download = new HttpDownload(examTime);
				String httpContent = download.getContent();
				JSONObject object = new JSONObject(httpContent);
				// An empty ExamDate is also cached, replacing any earlier value for this parent
				// subject.
				final String optString = object.optString("ExamDate");
				System.out.println("optString:" + optString);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MySharedPreferences
								.getMySharedPreferences(MaskHomeActivity.this)
								.setValue(
										"ExamTime_"
												+ VersionConfig
														.getSubjectParent(),
										optString);
						// The prompt is scheduled when there is no date, or when the stored date
						// is more than 7 days past. Example: a date 10 days ago gives 10, so it is
						// scheduled; any future date gives a negative number, so it is not.
						if ("".equals(optString)
								|| getIntDays(optString) > 7) {

							// Runs 15 s later on the main looper. It opens the dialog only if
							// getFirstDate is still true, and showDateDialog clears that flag.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										Log.v("FirstDate", "FirstDate = "+ExamApplication.getFirstDate());
										if (ExamApplication.getFirstDate()) {
											showDateDialog(false, optString, null);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 15 * 1000);

						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class XiaoNengRunuable implements Runnable {
		@Override
		public void run() {
			String httpUrl = getString(R.string.url_Webcast_resource_XiaoNeng);
			HttpDownload download;
			try {
				download = new HttpDownload(httpUrl);
				String httpContent = download.getContent();
				JSONObject json = new JSONObject(httpContent);
				// Both display flags and the image URL change only when MsgCode is 1. Otherwise
				// the earlier values stay.
				int optInt = json.optInt("MsgCode");
				if (optInt == 1) {
					if (json.optInt("IsDisplay") == 1) {
						ExamApplication.RapeXiaoNeng = true;
					} else {
						ExamApplication.RapeXiaoNeng = false;
					}
					if (json.optInt("IsZhiboDisplay") == 1) {
						ExamApplication.ZhiBoXiaoNeng = true;
					} else {
						ExamApplication.ZhiBoXiaoNeng = false;
					}
					ExamApplication.ImgUrlXiaoNeng = json.optString("ImgUrl");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class GetUserInfoRunnable implements Runnable {
		/**
		 * 获取用户信息接口请求URL
		 * 
		 * @return
		 */
		private String getExerciseCountURL() {
			return String
					.format(getString(R.string.url_getuserinfo), ""
							+ ExamApplication.getAccountInfo().userId);
		}

		@Override
		public void run() {
			// Puts the userId into the url_getuserinfo template. UserInfoParser.parser handles the
			// response, and this class reads nothing back from it.
			String url = getExerciseCountURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				Log.v("PersonalCenter", "getmAccoutInfo--url = " + url);
				String httpReuslt = httpDownload.getContent();
				UserInfoParser.parser(httpReuslt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class SalePromoteRunuable implements Runnable {
		@Override
		public void run() {
			String httpUrl = getString(R.string.url_Webcast_resource_ChapterConfig);
			HttpDownload download;
			try {
				download = new HttpDownload(httpUrl);
				String content = download.getContent();
				Log.v("SalePromoteRunuable", "httpContent == " + content);
				JSONObject jsonObject = new JSONObject(content);
				int optInt = jsonObject.optInt("MsgCode");
				// The sale discount takes priority over the new icon. Neither flag set hides both
				// markers.
				if (optInt == 1) {
					if (jsonObject.optInt("IsSaleDiscount") == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mStudyFragment != null) {
									mStudyFragment.setSalsePromote();
								}
							}
						});
					} else if (jsonObject.optInt("IsNew") == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mStudyFragment != null) {
									mStudyFragment.setNewIcon();
								}
							}
						});
					} else {
						if (mStudyFragment != null) {
							mStudyFragment.setSalseNewGone();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	class JpushTagAliseRunnable implements Runnable {
		@Override
		public void run() {
			String url = getString(R.string.url_jpush_usertags);
			HttpDownload download;
			try {
				download = new HttpDownload(url);
				String httpContent = download.getContent();
				Log.v("setAliasAndTags", "httpContent = " + httpContent);
				JSONObject jsonObject = new JSONObject(httpContent);
				int code = jsonObject.optInt("MsgCode");
				if (code == 1) {
					JSONArray array = jsonObject.getJSONArray("UserTags");
					// A LinkedHashSet keeps the server order and drops duplicate tags before they
					// are given to JPush.
					Set<String> set = new LinkedHashSet<>();
					for (int i = 0; i < array.length(); i++) {
						set.add(array.getString(i));
					}
					Log.d("lyy", "设置极光tag");
					// The alias is the userId as text. The callback only logs the result code,
					// alias and tag count.
					JPushInterface.setAliasAndTags(MaskHomeActivity.this,
							ExamApplication.getAccountInfo().userId + "",
							set, new TagAliasCallback() {
								@Override
								public void gotResult(int index, String alias,
										Set<String> tags) {

									Log.d("lyy", "setAliasAndTags");
									Log.v("setAliasAndTags", "arg0 = " + index
											+ " ,arg1 = " + alias + ",arg2 = "
											+ tags.size());
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取侧滑菜单考试科目列表接口
	 * 
	 */
	class SlidingMenuExamListRunnable implements Runnable {
		int subjectID;

		public SlidingMenuExamListRunnable(int subjectID) {
			this.subjectID = subjectID;
		}

		/**
		 * 获取侧滑菜单考试科目列表接口请求URL
		 * 
		 * @return
		 */
		private String getExamListInfoListURL() {
			// 获取侧滑菜单考试科目列表接口
			return String.format(getString(R.string.url_slidingmenu_subject));
		}

		@Override
		public void run() {
			// Fetches the category's subject list. It caches it through CreatBasJson and posts it
			// only when the rebuilt cache differs from what subjectData showed.
			try {
				String url = getExamListInfoListURL();
				Log.v("CurrentContent", "url = " + url);
				HttpDownload httpDownload = new HttpDownload(url);
				SlidingMenuExamListInfoPare spare = new SlidingMenuExamListInfoPare();
				// Overwrites the shared field with the raw response on this worker thread.
				mCurrentContent = httpDownload.getContent();
				HashMap<String, Object> map = spare.parser(mCurrentContent);
				List<ExamSubject> data = (List<ExamSubject>) map
						.get("slidingMenuEaxmList");
				Message message = new Message();
				if (data == null || data.size() == 0) {
					message.what = FAILED;
					mHandler.sendMessage(message);
					return;
				}
				// The list is published to StaticMemberUtils and written to the cache before the
				// comparison below reads that cache.
				StaticMemberUtils.setSlidingMenuExamList(data);
				CreatBasJson(data);
				String currentContentCach = MySharedPreferences
						.getMySharedPreferences(MaskHomeActivity.this).getValue(
								ExamApplication.getAccountInfo().userId
										+ "_"
										+ VersionConfig.getSubjectParent(), "");
				// 没有获取到新的数据时不刷新
				if ("".equals(mOldContent) || !mOldContent.equals(currentContentCach)) {
					// Posted when nothing was cached before, or when the new cache differs from
					// the old one. Identical data leaves the screen as rendered from the cache.
					message.what = SUECESS;
					message.obj = data;
					mHandler.sendMessage(message);
				}else{
					Log.v("refreshLoad", "mOldContent == currentContentCach");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	class PraiseRunnable implements Runnable {

		@Override
		public void run() {
			// An already claimed thumb prize hides the left button on the main thread. Otherwise
			// PraisePayRunnable checks for a new prize.
			if (ExamApplication.getThumbPiase()) {// 点赞领取过
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hidebtn_left();
					}
				});
			} else {
				Utils.executeTask(new PraisePayRunnable());
			}
		}
	}

	class TotalNotify implements Runnable {
		@Override
		public void run() {
			try {
				String url = getPaperAllFastList();
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject json = new JSONObject(content);
				// Both counts must be present, or getInt throws and the badges stay as they were.
				final int notice_number = json.getInt("NoticeNum");
				final int msg_number = json.getInt("SysMesNum");
				AccountInfo info = ExamApplication.getAccountInfo();
				info.msg_number = msg_number;
				info.notify_number = notice_number;
				ExamApplication.setAccountInfo(info);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setNotifyTag1();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Puts the userId and the parent subject into the url_noticeaccount_download template.
		 */
		private String getPaperAllFastList() {
			// 用户消息总数的接口
			return String.format(
					getString(R.string.url_noticeaccount_download),
					"" + ExamApplication.getAccountInfo().userId, ""
							+ VersionConfig.getSubjectParent());
		}
	}

	/**
	 * 点赞红点
	 */
	class PraisePayRunnable implements Runnable {

		@Override
		public void run() {
			String url = getPraisePayUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject json = new JSONObject(content);
				Log.v("praisePurchase", "PraisePayRunnable = " + content);
				// MsgCode 1 copies every prize field into mPraisePayInfo. Any other code, or an
				// exception, clears mPraiseShow and hides the button.
				if (json.optInt("MsgCode") == 1) {
					mPraisePayInfo.setFaultMsg(json.optString("FaultMsg"));
					mPraisePayInfo.setItemId(json.optInt("ItemId"));
					mPraisePayInfo.setPrizeDays(json.optInt("PrizeDays"));
					mPraisePayInfo.setPrizeName(json.optString("PrizeName"));
					mPraisePayInfo.setPrizeType(json.optInt("PrizeType"));
					mPraisePayInfo.setSubjectId(json.optInt("SubjectId"));
					mPraisePayInfo.setSubjectName(json.optString("SubjectName"));
					mPraisePayInfo.setSuccessMsg(json.optString("SuccessMsg"));
					mPraisePayInfo.setFaultTitle(json.optString("FaultTitle"));
					mPraisePayInfo.setSuccessTitle(json
							.optString("SuccessTitle"));
					mPraisePayInfo.setPrizeTitle(json.optString("PrizeTitle"));
					mPraisePayInfo.setPrizeId(json.optInt("PrizeId"));
					// 直播实体
					MyLiveInfo myLiveInfo = new MyLiveInfo();
					// WebcastOwnCourse is missing for prizes that are not live courses; the live
					// info then stays empty.
					JSONObject liveJson = json
							.optJSONObject("WebcastOwnCourse");
					if (liveJson != null) {
						myLiveInfo.setCurseName(liveJson.optString("CourseName"));
						myLiveInfo.setCourseId(liveJson
								.optString("WebcastCourseId"));
						myLiveInfo.setDataTime(liveJson
								.optString("AvaliableDateStr"));
						myLiveInfo.setState(liveJson.optInt("CourseState"));
						myLiveInfo.setTeacherName(liveJson
								.optString("TeacherNames"));
					}
					mPraisePayInfo.setMyLiveInfo(myLiveInfo);
					Log.v("praisePurchase",
							"mPraisePayInfo.id = " + mPraisePayInfo.getPrizeId()
									+ ",ExamApplication.getThumbId() = "
									+ ExamApplication.getThumbId());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A prize id of 0 sets mPraiseNull. An id different from the last
							// claimed one turns the red dot on. A match changes nothing.
							if (mPraisePayInfo.getPrizeId() == 0) {
								// 没有红点
								mPraiseNull = true;
							} else if (mPraisePayInfo.getPrizeId() != ExamApplication
									.getThumbId()) {
								mPraiseShow = true;
								refreshThumbPiase();
							}
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPraiseShow = false;
							hidebtn_left();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPraiseShow = false;
						hidebtn_left();
					}
				});
			}
		}

		private String getPraisePayUrl() {
			return String.format(getString(R.string.url_PraisePay));
		}

	}

	/**
	 * 领取奖品：
	 * 
	 */
	class SavePrizeRunable implements Runnable {

		@Override
		public void run() {
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> maTag0 = new HashMap<String, String>();
			maTag0.put("key", "ItemId");
			// Sends the item, prize type, days and prize id from the latest PraisePayRunnable
			// result.
			maTag0.put("value", "" + mPraisePayInfo.getItemId());
			HashMap<String, String> maTag1 = new HashMap<String, String>();
			maTag1.put("key", "PrizeType");
			maTag1.put("value", "" + mPraisePayInfo.getPrizeType());
			HashMap<String, String> maTag2 = new HashMap<String, String>();
			maTag2.put("key", "PrizeDays");
			maTag2.put("value", "" + mPraisePayInfo.getPrizeDays());
			HashMap<String, String> maTag3 = new HashMap<String, String>();
			maTag3.put("key", "PrizeId");
			maTag3.put("value", "" + mPraisePayInfo.getPrizeId());
			maPlist.add(maTag0);
			maPlist.add(maTag1);
			maPlist.add(maTag2);
			maPlist.add(maTag3);
			try {
				String httpResult = HttpUtil.post(
						getString(R.string.url_SavePrize), maPlist);
				JSONObject json = new JSONObject(httpResult);
				if (json.optInt("MsgCode") == 1) {
					Log.v("praisePurchase",
							"praisePurchase :: Success,mPraisePayInfo.getPrizeType() = "
									+ mPraisePayInfo.getPrizeType());
					// For prize type 3 the video, handout and sync-exercise screens are flagged to
					// reload. Other types only log success.
					if (mPraisePayInfo.getPrizeType() == 3) {
						ExamApplication.goRefreshVedio = true;
						ExamApplication.goRefreshHandout = true;
						ExamApplication.goRefreshSyncExercise = true;
					}
				} else {
					Log.v("praisePurchase", "praisePurchase :: Erro");
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("praisePurchase", "praisePurchase :: Exception");
			}

		}
	}

	/**
	 * Push data read in onCreate and posted by ToLiveRoomRunnable.
	 */
	private String jsonString = "";
	/**
	 * -1 means no coupon. It is set from CouponMoney only when the server returns a non-zero
	 * CouponID.
	 */
	private double mCouponMoney = -1;

	private class GetNewUserCoupon implements Runnable {

		@Override
		public void run() {
			
			try {
				String path = getString(R.string.url_GetNewUserCoupon);
				HttpDownload httpDownload = new HttpDownload(path);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int msgCode = jsonObject.optInt("MsgCode");
				if (msgCode == 1){
					if (jsonObject.has("Data")){
						JSONObject objTempData = jsonObject.optJSONObject("Data");
						if (objTempData != null){
							int tempId = objTempData.optInt("CouponID");
							// A CouponID of 0 leaves no coupon, the same as a missing Data object
							// or a MsgCode other than 1.
							if (tempId != 0) {
								mCouponMoney = objTempData.optDouble("CouponMoney");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mStudyFragment != null) {
											// The amount is shown as an int, which drops the
											// fraction; for example 9.9 shows as 9.
											mStudyFragment.setnewCouponVisible(true, (int)mCouponMoney);
										}
									}
								});
							} else {
								// 获取过并且数据为0
								mCouponMoney = -1;
							}
						}else{
							// 获取过并且数据为0
							mCouponMoney = -1;
						}
					}else{
						// 获取过并且数据为0
						mCouponMoney = -1;
					}
					// GroupInfoId is stored whenever MsgCode is 1, whether or not a coupon was
					// found.
					ExamApplication.groupInfoId = jsonObject.optInt("GroupInfoId");
				} else {
					// 获取过并且数据为0
					mCouponMoney = -1;
				}
			} catch (Exception e) {
				Log.e("HomeActivity", e.toString());
				e.printStackTrace();
			}
		}
	}

	private class GetGroupOnRunnable implements Runnable {
		@Override
		public void run() {
			try {
				String path = getString(R.string.url_group_is_on);
				HttpDownload httpDownload = new HttpDownload(path);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int msgCode = jsonObject.optInt("MsgCode");
				if (msgCode == 1){
					// HasGroupon is passed on to GetGroupInfoRunnable; that request runs only when
					// a Groupon object is present.
					final boolean hasGroupOn =jsonObject.optBoolean("HasGroupon");
					JSONObject object = jsonObject.optJSONObject("Groupon");
					if (object != null){
						Group group = new Group();
						group.setGroupOnId(object.optInt("Id"));
						group.setGoodsName(object.optString("GoodsName"));
						group.setGroupOnPrice(object.optInt("GrouponPrice"));
						group.setGroupSuccessNum(object.optInt("GrouponSuccessNum"));
						group.setGroupSuccessPrice((float) object.optDouble("GrouponSuccessPrice"));
						group.setReceivePageGoodsName(object.optString("ReceivePageGoodsName"));
						group.setReceivePageText(object.optString("ReceivePageText"));
						group.setShareImageUrl(object.optString("ShareImageUrl"));
						group.setShareText(object.optString("ShareText"));
						ExamApplication.group = group;
						// Starts the follow-up lookup with the group id just stored in
						// ExamApplication.group.
						Utils.executeTask(new GetGroupInfoRunnable(ExamApplication.group.getGroupOnId(),hasGroupOn));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取这个新用户所在分配状态的拼团id
	 */
	private class GetGroupInfoRunnable implements Runnable {
		private int grouponId;
		private boolean hasGroupOn;
		public GetGroupInfoRunnable(int id, boolean hasGroupon) {
			this.grouponId = id;
			this.hasGroupOn = hasGroupon;
		}

		@Override
		public void run() {
			try {
				String pathFormat = MaskHomeActivity.this.getString(R.string.url_group_get_group_id);
				// Puts the group id into the url_group_get_group_id template.
				String path = String.format(pathFormat, grouponId);
				HttpDownload httpDownload = new HttpDownload(path);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int msgCode = jsonObject.optInt("MsgCode");
				if (msgCode == 1) {
					// GroupInfoId is updated only on MsgCode 1, but the main-thread step below
					// runs in either case.
					ExamApplication.groupInfoId = jsonObject.optInt("GroupInfoId");
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The group entry visibility and ExamApplication.hasGroup change only when
						// the study fragment exists.
						if (mStudyFragment != null) {
							mStudyFragment.setGroupVisible(hasGroupOn);
							ExamApplication.hasGroup = hasGroupOn;
						}
					}
				});
			} catch (Exception e) {
				Log.e("HomeActivity", e.toString());
				e.printStackTrace();
			}
		}
	}

	class ToLiveRoomRunnable implements Runnable {
		@Override
		public void run() {
			String path = getToLiveRoomRunnable();
			try {
				// Posts the cached push JSON as a UTF-8 string body.
				String formatResultPush = HttpUtil.postGetString(path, jsonString, "UTF-8");
				JSONObject jsonObject = new JSONObject(formatResultPush);
                int msgCode = jsonObject.optInt("MsgCode");
                // The cached push data is cleared only on MsgCode 1; on failure it stays and is
                // sent again on a later creation.
                if (msgCode == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue("PushInfo", "");
							Log.v("ToLiveRoom","Success");
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getToLiveRoomRunnable() {
			return getString(R.string.url_postLive_message);
		}
	}

	private void startPraiseActivity() {
		try{
			// Opens this package's page through a market URI. If no app can handle it, the
			// exception is caught and nothing opens.
			Uri uri = Uri.parse("market://details?id="+this.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 好评弹框
	 */
	public void PraiseDialog() {
		// Every exit path, including the outside cancel, clears bHomeDialog and calls
		// Utils.clearPraiseNumber, so the prompt can come back later.
		DialogUtils dialog = new DialogUtils(
				MaskHomeActivity.this, 2,
				getResources().getString(R.string.view_praise_tip),
		    new String[] { "下次再说", "给个好评：)"}, true,
				new OnDialogListener() {
					@Override
					public void onOutCancel() {
                        bHomeDialog = false;
                        Utils.clearPraiseNumber();
					}

					@Override
					public void onLeftButton() {
						MobclickAgent.onEvent(MaskHomeActivity.this, "praiseClose");
						bHomeDialog = false;
                        Utils.clearPraiseNumber();
					}

					@Override
					public void onRightButton() {
						MobclickAgent.onEvent(MaskHomeActivity.this, "praiseGoing");
						startPraiseActivity();
						// Choosing to praise also turns bPraiseDialog off and reports the praise
						// to the server, so this process does not prompt again.
						bPraiseDialog = false;
						postUserPraise();
						bHomeDialog = false;
                        Utils.clearPraiseNumber();
					}
				});
    }

	public void postUserPraise(){
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				// Posts only the userId. The response is read and nothing else is done with it.
				List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> maTag0 = new HashMap<String, String>();
				maTag0.put("key", "UserId");
				maTag0.put("value", "" + ExamApplication.getAccountInfo().userId);
				maPlist.add(maTag0);
				String httpResult = null;
				try {
					httpResult = HttpUtil.post(getString(R.string.url_praised_over), maPlist);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	//模考大赛信息接口
	class ExamFightBySubjecRunnable implements Runnable{

		@Override
		public void run() {
			// Set to -1 before the request, so a failed request leaves no contest id for screens
			// that read it.
			ExamApplication.ExamFightID=-1;
			try {
				String path = getString(R.string.url_MKExamFight_GetExamFightBySubjec);
				HttpDownload download = new HttpDownload(path);
				String content = download.getContent();
				JSONObject json = new JSONObject(content);
				// A response without MoKaoInfo makes mKInfo null. The next line then throws, and
				// the catch below skips the rest.
				JSONObject mKInfo = json.optJSONObject("MoKaoInfo");
				MoKaoInfo info = new MoKaoInfo();
				info.BeginDate = mKInfo.optLong("BeginDate");
				info.EndDate = mKInfo.optLong("EndDate");
				info.ExamName = mKInfo.optString("ExamName");
				info.ExamFightID = mKInfo.optInt("ExamFightID");
				info.SubjectId = mKInfo.optInt("SubjectId");
				info.HadEntry = mKInfo.optBoolean("HadEntry");
				info.HadSubmitPager = mKInfo.optBoolean("HadSubmitPager");
				info.IsIndexTip = mKInfo.optBoolean("IsIndexTip");
				info.PaperId = mKInfo.optInt("PaperId");
				info.ExamTimeTip = mKInfo.optString("ExamTimeTip");
				info.PaperUpdateDate = mKInfo.optInt("PaperUpdateDate");
				ExamApplication.HadEntry = info.HadEntry;
				ExamApplication.ExamFightID = info.ExamFightID;
				ExamApplication.HadSubmitPager = info.HadSubmitPager;
				// Stored under the subject id from the response, as a string, the key
				// initMokaoBaoMingTip reads for the current subject.
				PreUserManger.getPreUserManger().setMoKaoInfo(
						"" + info.SubjectId, info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class IsUnlockPapersRunnable implements Runnable {
		@Override
		public void run() {
			String filepath = getString(R.string.url_IsUnlockPapers);
			try {
				HttpDownload httpDownload = new HttpDownload(filepath);
				String content = httpDownload.getContent();
				JSONObject json = new JSONObject(content);
				// IsPastExamLock changes only on MsgCode 1. Otherwise it keeps its earlier value.
				if (json.optInt("MsgCode") == 1) {
					ExamApplication.IsPastExamLock = json.optInt("IsUnlock");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否锁定章节等信息
	 *
	 */
	class VerifyRunnable implements Runnable {

		@Override
		public void run() {
			String filepath = getString(R.string.url_IsUnlockChapter);
			try {
				HttpDownload httpDownload = new HttpDownload(filepath);
				String content = httpDownload.getContent();
				JSONObject json = new JSONObject(content);
				// The same pattern for ExamApplication.IsLock, from the url_IsUnlockChapter
				// endpoint.
				if (json.optInt("MsgCode") == 1) {
					ExamApplication.IsLock = json.optInt("IsUnlock");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 切换到指定的tab页
	 */
	public void OnAdLiveClick(int tag) {
		// Called from onResume with ExamApplication.SelectTab; only indexes 0 to 3 pick a tab.
		setTabSelection(tag);
	}

	class APPModeSwitchRunnable implements Runnable {

		@Override
		public void run() {
			String httpUrl = String
					.format(getString(R.string.url_APPModeSet));
			HttpDownload download;
			try {
				download = new HttpDownload(httpUrl);
				String httpContent = download.getContent();
				Log.v("APPModeSwitchRunnable", "getmAccoutInfo--url = " + httpContent);
				JSONObject jsonObject = new JSONObject(httpContent);
				int code = jsonObject.optInt("MsgCode");
				// TouristManager's mode and its four totals change only on MsgCode 1.
				// TouristManager uses them to gate guest actions.
				if (code == 1) {
					TouristManager.mProgramme = jsonObject.optInt("APPMode");
					TouristManager.mTotalExerciseNum = jsonObject.optInt("ExerciseCount");
					TouristManager.mTotalLectureNum = jsonObject.optInt("LectureCount");
					TouristManager.mTotalVideoNum = jsonObject.optInt("VideoCount");
					TouristManager.mTotalLiveNum = jsonObject.optInt("ZhiBoCount");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class PredictScoreRunnable implements Runnable {
		@Override
		public void run() {
			String httpUrl = (getString(R.string.url_data_PredictScore));
			HttpDownload download;
			try {
				download = new HttpDownload(httpUrl);
				String content = download.getContent();
				Log.v("PredictScore", "content::" + content);
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("MsgCode") == 1) {
					final int MyPredictScore = jsonObject
							.optInt("MyPredictScore");
					final int SubjectScore = jsonObject.optInt("SubjectScore");
				// Both scores are applied on the main thread, and only once the study fragment
				// exists.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mStudyFragment != null) {
							mStudyFragment.setMyPredictScore(MyPredictScore);
							mStudyFragment.setSubjectScore(SubjectScore);
						}
					}
				});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class GetStartPageAdRunnable implements Runnable {
		@Override
		public void run() {
			try {
				String path = getString(R.string.url_GetStartPageAd);
				Log.v("GetStartPageAdRunnable","url :: "+path);
				HttpDownload httpDownload = new HttpDownload(path);
				String content = httpDownload.getContent();
				Log.v("GetStartPageAdRunnable","content :: "+content);
				JSONObject jsonObject = new JSONObject(content);
				int msgCode = jsonObject.optInt("S");
				if (msgCode == 1) {
					// The whole response is cached when S is 1. The AdInfo below reads the Ad
					// object's fields, and a missing Ad object throws into the catch.
					ExamApplication.setStartPageAd(content);
					jsonObject = jsonObject.optJSONObject("Ad");
					AdInfo info = new AdInfo();
					info.adId = jsonObject.optInt("ADId");
					info.adTitle = jsonObject.optString("ADTitle");
					info.isDel = jsonObject.optInt("IsDel");
					info.adUrl = jsonObject.optString("Url");
					info.adIntentType = jsonObject.optInt("ADType");
					info.CourseId = jsonObject.optString("CourseId");
					Log.v("GetStartPageAdRunnable","info.adUrl :: "+info.adTitle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
