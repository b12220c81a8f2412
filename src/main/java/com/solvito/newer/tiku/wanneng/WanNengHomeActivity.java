/*
 * Hosts the five-tab home screen (index 0 study, 1 live, 2 exercise, 3 course, 4 mine) and drives
 * its startup. onCreate takes one of three start paths: registering a tourist through
 * postRegistRunnable and LogoutTouristHandler, looking up the parent subject through initParentId,
 * or calling executeControl directly. Each path that succeeds ends in executeControl, which loads
 * the subject list and selects tab 0. Network work runs in the Runnable inner classes on
 * Utils.executeTask or on plain threads, and results return through mHandler, handler,
 * LogoutTouristHandler, handler1 or runOnUiThread. State is shared through ExamApplication statics
 * and MySharedPreferences keys that one runnable writes and another reads. The activity also runs
 * the review-for-gift flow, the update check and an exam-date picker dialog.
 */
package com.solvito.newer.tiku.wanneng;

import com.solvito.tiku.view.TabPageIndicator1;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.login.SelectAllSubjectTypeActivity;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.login.SelectExamLevelActivity;
import com.solvito.newer.tiku.login.SelectGwyAreaActivity;
import com.solvito.newer.tiku.login.SelectShiyeAreaActivity;
import com.solvito.newer.tiku.login.SelectSingleLevelActivity;
import com.solvito.newer.tiku.login.UpdateDialog;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectTypeActivity;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_fragment.LiveFragment;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TestSubjectParser;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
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
 * 万能库首页
 */
public class WanNengHomeActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Time of the last back press that showed the exit toast; onBackPressed exits only when a
	 * second press arrives within 2000 ms of this value.
	 */
	private long exitTime = 0;
	private String mOldContent;
	private String mCurrentContent;
	/**
	 * Replaced by mHandler on each SUECESS message with the parsed subject list. The same list
	 * object is handed to the study and exercise fragments and read by the subject popup adapter,
	 * so its choice flags mark the current subject for all of them.
	 */
	private List<ExamSubject> mListInfo;// 试卷科目信息列表
	private WanNengHomeFragment mStudyFragment;
	private LiveFragment mLiveFragment;
	private WanNengKeFragment mWanNengKeFragment;
	private WanNengExerciseFragment mWanNengExerciseFragment;
	private WanNengExercisesFragment mWanNengExercisesFragment;
	private WanNengMineFragment mWanNengMineFragment;
	private WanNengStudyFragment mWanNengStudyFragment;
	/**
	 * Set in initData; setTabSelection begins its transactions on it, so initData has to run
	 * before executeControl or any tab switch.
	 */
	private FragmentManager fragmentManager;
	// 模块
	private RelativeLayout mViewHome;
	private RelativeLayout mViewExercise;
	private RelativeLayout mViewLive;
	private RelativeLayout mViewKe;
	private RelativeLayout mViewMine;
	/**
	 * Its height is passed to the study and exercise fragments when they are first created in
	 * setTabSelection.
	 */
	private View mViewContent;
	// 按钮提醒
	private TextView mBtnMsgNumber;
	/**
	 * Notice-count badge, shown with the number from AccountInfo.notify_number when that count is
	 * non-zero.
	 */
	private TextView mBtnNotifyNumber;
	private TextView mRankLine;
	private FragmentTransaction transaction;
	private ProgressDialog pBar;

	/**
	 * Message codes for mHandler. SUECESS carries a parsed subject list in msg.obj, SUCESS reports
	 * that a subject's content loaded and triggers the purchase and ad refresh, and FAILED is sent
	 * when a parsed list comes back empty.
	 */
	private final int SUECESS = 0x111;
	private final int SUCESS = 0x333;
	private final int FAILED = 0x222;

	private DateWheelDialog alarmWheelDialog;
	/**
	 * Static, but only assigned in onCreate, so the static helpers getShengYuDays and getIntDays
	 * depend on this activity having been created first.
	 */
	private static SimpleDateFormat sdf;
	/**
	 * Static handle to the live instance, assigned in onCreate after initView and initData so that
	 * holders of it see a fully set-up activity.
	 */
	public static WanNengHomeActivity SActivity;
	private MyDialog mMyDialog;
	private UpdateInfo info;
	private LayoutInflater inflater;

	private PopupWindow popupWindow;

	/**
	 * Title text for the study tab; switchContent overwrites it with the exam name of the subject
	 * being opened.
	 */
	private String fristNameTag = "学习";
	/**
	 * Title of the course tab. handler sets it from the first fetched course type and falls back
	 * to the default text when there are no types, the first name is blank, or the fetch fails.
	 */
	private String keNameTag = "章节课";

	/**
	 * Index of the visible tab, written only by setTabSelection; the title, right-button and
	 * right2-button click handlers branch on it.
	 */
	public int currentPage = 0;
	private boolean isShowChapterDown = false;// 是否显示切换网课的popupwindow

	/**
	 * Becomes true when initPraiseDialog learns from the server that the user has not reviewed
	 * yet; cleared once the user goes to the store from PraiseDialog.
	 */
	private boolean bPraiseDialog = false;
	/**
	 * Threshold handed to Utils.prasieDialog; it holds this default until initPraiseDialog
	 * replaces it with the server's Interval value.
	 */
	private int mCountNumber = 100000;
	/**
	 * True while the review prompt is open, so that praiseDialogShow, called on every onResume,
	 * does not open a second one on top.
	 */
	private boolean bHomeDialog = false;
	private LinearLayout mNav;

	private boolean mPraisePay = false;// 标志是否点击评价确定过，如果是的话进行参与是否成功的提示
	/**
	 * Timestamp taken when the user leaves for the app store; praisePurchaseResult compares it
	 * with the return time to decide whether the review counts.
	 */
	private long mPariseTime = 0;
	/**
	 * One shared instance overwritten by each PraisePayRunnable run and read by the gift dialogs,
	 * SavePrizeRunable and startTargetActivity, so those all see the most recent server answer.
	 */
	private PraisePayInfo mPraisePayInfo = new PraisePayInfo();

	/**
	 * True when the server's current prize id differs from the one recorded as already claimed;
	 * refreshThumbPiase shows the gift button on the study tab when it is set.
	 */
	private boolean mPraiseShow = false;
	/**
	 * Set when the server reports prize id 0; refreshThumbPiase then shows the gift button as long
	 * as no thumb prize has been recorded yet.
	 */
	private boolean mPraiseNull = false;

	private int offset = 0;
	private int scrollViewWidth = 0;

	private HintDialog mHintDialog;

	/**
	 * The soft-input mode is set before super.onCreate. initData creates mMyDialog and
	 * fragmentManager, so it has to run before any branch below shows the loading dialog or
	 * reaches executeControl through setTabSelection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		inflater = getLayoutInflater();
		setContentLayout(R.layout.new_activity_wanneng_home);
		initView();
		initData();
		// Static reference published after the views and data are set up; onDestroy clears
		// JHomeLive again but leaves this field as it is.
		SActivity = this;
		ExamApplication.JHomeLive = true;

		GenseeConfig.thirdCertificationAuth = false;// 不使用第三方认证
		// Schedules the repeating broadcast to AlarmReceiver; initPraiseDialog then starts the
		// background check for whether the review prompt may appear.
		startAlarmService();
		initPraiseDialog();
		// A tourist who logged out needs a fresh tourist account first. The gift button is hidden
		// and a loading dialog covers the screen until LogoutTouristHandler either finishes the
		// chain or reports failure.
		if (ExamApplication.getLogoutTourist()) {
			hidebtn_left();
			mMyDialog.setTextTip("正在加载数据...");
			mMyDialog.show();
			Utils.executeTask(new postRegistRunnable());
		} else {
			// With no parent subject known yet in a merged build, the parent is fetched from the
			// server before the tabs are built; otherwise the home screen is built at once and the
			// prize info is refreshed.
			if (ExamApplication.subjectParentId == 0 && VersionConfig.getMergerState()) {
				mMyDialog.setTextTip("正在初始化，请稍后");
				mMyDialog.show();
				initParentId();
			} else {
				executeControl();
				mPraiseShow = false;
				Utils.executeTask(new PraisePayRunnable());

			}
		}

		// The version check runs on a plain thread because UpdateManager does network work.
		// handler1 only receives a message when update info was obtained, and it decides on the
		// main thread whether to prompt.
		if (!ExamApplication.isUpdate) {

			new Thread() {
				@Override
				public void run() {
					try {
						UpdateManager manager = new UpdateManager(
								WanNengHomeActivity.this);
						info = manager.getUpDateInfo();
						if (info != null) {
							handler1.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();

		}

		// These fetches start whichever start path was taken: notice counts, tourist quotas, the
		// user profile and the start-page ad.
		Utils.executeTask(new TotalNotify());
		Utils.executeTask(new APPModeSwitchRunnable());
		Utils.executeTask(new GetUserInfoRunnable());
		initCustomExamSetSubjects();
		Utils.executeTask(new GetStartPageAdRunnable());
	}

	/**
	 * 自定义考试的特殊版本不显示科目选择
	 */
	private void initCustomExamSetSubjects() {
		// A custom-exam build that is also the special variant turns the subject switch off, so
		// showPopupWindow falls back to its layout without the subject list.
		if (VersionConfig.getCustomExamState() && VersionConfig.getSpecial()) {
			ExamApplication.setSubjects( false);
		}
	}

	/**
	 * Re-checks the review prompt and any pending store-return result each time the screen comes
	 * back. SelectTab is a one-shot request from elsewhere: it switches tabs once and is reset to
	 * -1 so later resumes leave the current tab alone.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		praiseDialogShow();
		praisePurchaseResult();// 赞的跳转结果显示

		Utils.executeTask(new PredictScoreRunnable());
		Utils.executeTask(new ExamFightBySubjecRunnable());
		initTouristMsg();
		Log.v("AndroidCallback", "ExamApplication.SelectTab == " + ExamApplication.SelectTab);
		if (ExamApplication.SelectTab != -1) {
			OnAdLiveClick(ExamApplication.SelectTab);
			ExamApplication.SelectTab = -1;
		}
		if (mWanNengMineFragment != null)
			mWanNengMineFragment.refresh();
	}

	/**
	 * 初始化游客信息
	 */
	private void initTouristMsg() {
		refreshMineTittle();
		if (mWanNengMineFragment != null) {
			mWanNengMineFragment.refreshUserMsg();
		}
	}

	/**
	 * 刷新头部信息
	 */
	private void refreshMineTittle() {
		// Only the mine tab shows the user name, so the name is refreshed just when that tab is
		// visible.
		if (currentPage == 4) {
			if (mWanNengMineFragment != null) {
				mWanNengMineFragment.refreshName();
			}
		}
	}

	/**
	 * Needs info to be non-null, which holds because handler1 only calls this after isNeedUpdate
	 * confirmed it. The download URL and version code go to UpdateService; without mounted
	 * external storage only a toast is shown.
	 */
	private void showUpdateDialog() {
		UpdateDialog dialog = new UpdateDialog(WanNengHomeActivity.this,
				info.getDescription());
		dialog.setListener(new UpdateDialog.Listener() {
			@Override
			public void update() {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(WanNengHomeActivity.this,
							UpdateService.class);
					intent.putExtra("downloadUrl", info.getUrl());
					intent.putExtra("versioncode", info.getVersionCode());
					startService(intent);
				} else {
					MyToast.show(WanNengHomeActivity.this,
							"SD卡不可用，请插入SD卡", 1000);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 服务器版本号是否高于当前版本
	 */
	private boolean isNeedUpdate() {
		// Compares integer version codes: a server code of 12 against an installed 11 returns
		// true. With no update info it returns false.
		if (info != null) {
			return info.getVersionCode() > getVersion();
		}
		return false;
	}

	/**
	 * 当前应用版本号
	 */
	private int getVersion() {
		// Returns 0 when the package lookup fails, so any positive server version code then counts
		// as newer.
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 更新
	private Handler handler1 = new Handler() {
		// Created as a field on the main thread, so this runs on the UI thread and can show the
		// update dialog that the background check cannot.
		@Override
		public void handleMessage(Message msg) {
			if (isNeedUpdate()) {
				showUpdateDialog();
			}
		}
	};

	/**
	 * 去评价后返回，提示领取礼包的结果
	 */
	private void praisePurchaseResult() {
		// mPraisePay is set only when the user leaves for the store from a gift dialog; clearing
		// it here makes each store trip produce at most one result dialog.
		if (!mPraisePay) {
			Log.v("praisePurchase", "mPraisePay");
			return;
		}
		mPraisePay = false;
		// Coming back less than 10 seconds after leaving is treated as not having reviewed:
		// leaving at time t and returning at t + 4 s gives 4000 ms, under 10000, so the retry
		// dialog appears instead of the gift being saved.
		if (System.currentTimeMillis() - mPariseTime < 10 * 1000) {
			Log.v("praisePurchase", "System.currentTimeMillis() - mPariseTime < 10 *1000");
			praisePurchaseAgin(true);
			return;
		}
		Log.v("praisePurchase", "System.currentTimeMillis() - mPariseTime > 10 *1000");
		// On success the prize is saved on the server, recorded locally through SetThumbPiase and
		// setThumbId so it counts as claimed, and the gift button is hidden before the success
		// dialog opens.
		Utils.executeTask(new SavePrizeRunable());
		ExamApplication.SetThumbPiase();
		ExamApplication.setThumbId(mPraisePayInfo.getPrizeId());
		mPraiseShow = false;
		refreshThumbPiase();
		praisePurchaseAgin(false);
	}

	/**
	 * 显示领取礼包结果的对话框
	 *
	 * @param b 是否领取失败，需要再试一次
	 */
	private void praisePurchaseAgin(final boolean b) {
		// With b true the dialog shows the server's failure title and message and offers a retry.
		// With b false it shows success when the prize belongs to the current subject; otherwise
		// it asks the user to switch to the prize's subject, named in red HTML.
		String storeInformationTip = "", txttitle = "";
		String clickTip = "";
		if (b) {
			storeInformationTip = mPraisePayInfo.getFaultMsg();
			txttitle = mPraisePayInfo.getFaultTitle();

			clickTip = "再试一次";
		} else {
			if (ExamApplication.getAccountInfo().subjectId == mPraisePayInfo.getSubjectId()) {
				storeInformationTip = mPraisePayInfo.getSuccessMsg();
				txttitle = mPraisePayInfo.getSuccessTitle();
				clickTip = "打开礼包";
			} else {
				storeInformationTip = "请切换到" + "<font color='#ff0000'>" + mPraisePayInfo.getSubjectName()
						+ "</font>查看";
				clickTip = "确定";
				txttitle = "恭喜! 礼品赠送成功";
			}
		}

		DialogUtils utils = new DialogUtils(WanNengHomeActivity.this, 1, storeInformationTip,
				txttitle, new String[]{clickTip, ""}, true, new OnDialogListener() {

			@Override
			public void onLeftButton() {
				// Retry sends the user back to the store and restarts the 10-second clock; the
				// success button opens the prize screen only when the user is still on the prize's
				// subject.
				if (b) {
					mPraisePay = true;
					mPariseTime = System.currentTimeMillis();
					startPraiseActivity();
				} else {
					Log.v("praisePurchase", "goToTarget");
					if (ExamApplication.getAccountInfo().subjectId == mPraisePayInfo.getSubjectId())
						startTargetActivity(mPraisePayInfo.getPrizeType());

				}

			}

		});
		utils.setNegativeTextColor(R.color.new_head_bg);
		utils.showCloseView();

	}

	/**
	 * 评分dialog显示
	 */
	private void praiseDialogShow() {
		// Skips while a prompt is already showing; otherwise the prompt appears when the
		// Utils.prasieDialog check against mCountNumber passes and the server said the user has
		// not reviewed.
		if (bHomeDialog) {
			return;
		}
		if (Utils.prasieDialog(mCountNumber)) {
			if (bPraiseDialog) {
				PraiseDialog();
				bHomeDialog = true;
				MobclickAgent.onEvent(this, "V3_praiseDialogShow");
			}
		}
	}

	/**
	 * Runs in the background and only sets fields; the prompt itself is opened later by
	 * praiseDialogShow on resume. A failed request or bad JSON leaves both fields at their
	 * defaults.
	 */
	private void initPraiseDialog() {
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				String path = getPraiseUrl();
				try {
					HttpDownload download = new HttpDownload(path);
					String content = download.getContent();
					JSONObject object = new JSONObject(content);
					// S equal to 1 marks a valid answer; IsPraise 0 allows the prompt, and
					// Interval replaces the default threshold.
					if (object.getInt("S") == 1) {
						int praise = object.getInt("IsPraise");
						if (praise == 0)
							bPraiseDialog = true;
						mCountNumber = object.getInt("Interval");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private String getPraiseUrl() {
				return String.format(getString(R.string.url_user_praise), ExamApplication.getAccountInfo().userId);
			}
		});
	}

	/**
	 * 获取科目信息
	 */
	private void initParentId() {
		// Background lookup of the user's parent subject that decides how the first start
		// continues; each UI step goes through runOnUiThread because this runs off the main
		// thread.
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				String path = getPraiseUrl();
				int parentId;
				try {
					HttpDownload download = new HttpDownload(path);
					String content = download.getContent();
					System.out.println("contentId:" + content);
					JSONObject object = new JSONObject(content);
					// SubjectParentId 0 means the user has not chosen a category, so a selection
					// screen opens with request code 0X124, and onActivityResult resumes the start
					// once it returns RESULT_OK.
					if (object.getInt("S") == 1) {
						parentId = object.getInt("SubjectParentId");
						if (parentId == 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (VersionConfig.getParentMergerState()) {
										startActivityForResult(new Intent(WanNengHomeActivity.this,
												SelectAllSubjectTypeActivity.class), 0X124);
									} else {
										startActivityForResult(new Intent(WanNengHomeActivity.this,
												SelectSubjectTypeActivity.class), 0X124);
									}
								}
							});
						} else {
							// A known parent is stored in ExamApplication; IsNeed equal to 1 turns
							// on subject selection before the tabs are built and the loading
							// dialog closes.
							ExamApplication.subjectParentId = parentId;
							ExamApplication.SubjectLevel = object.optInt("SubjectLevel");
							ExamApplication.subjectParentName = object.optString("SubjectName");

							int IsNeed = object.getInt("IsNeed");
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ExamApplication.setSubjects(IsNeed == 1);
									executeControl();
									mPraiseShow = false;
									Utils.executeTask(new PraisePayRunnable());
									mMyDialog.dismiss();

								}
							});
						}

					} else {
						// When the server answers without S equal to 1, a fixed fallback parent id
						// and name are used, subject selection is turned off, and startup
						// continues as usual.
						ExamApplication.subjectParentId = 422;
						ExamApplication.subjectParentName = "会计从业";

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ExamApplication.setSubjects( false);
								executeControl();
								mPraiseShow = false;
								Utils.executeTask(new PraisePayRunnable());
								mMyDialog.dismiss();

							}
						});
					}

				} catch (Exception e) {
					//初始化异常
					ExamApplication.subjectParentId = 422;
					ExamApplication.subjectParentName = "会计从业";

					// A network or parse failure takes the same fallback as a non-success answer,
					// so the loading dialog is always closed and the home screen still gets built.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ExamApplication.setSubjects( false);
							executeControl();
							mPraiseShow = false;
							Utils.executeTask(new PraisePayRunnable());
							mMyDialog.dismiss();

						}
					});
					e.printStackTrace();
				}
			}

			// Builds the parent-subject lookup URL from the current user id.
			private String getPraiseUrl() {
				return String.format(getString(R.string.url_getParentId), ExamApplication.getAccountInfo().userId);
			}
		});
	}

	/**
	 * Each of the three outcomes clears bHomeDialog and the praise counter so the prompt can come
	 * back later; only the right button also opens the store, stops further prompts and reports
	 * the review to the server.
	 */
	public void PraiseDialog() {
		new DialogUtils(WanNengHomeActivity.this, 2, getResources().getString(R.string.view_praise_tip), new String[]
				{"下次再说", "给个好评：)"}, true, new OnDialogListener() {

			@Override
			public void onOutCancel() {
				bHomeDialog = false;
				Utils.clearPraiseNumber();
			}

			@Override
			public void onLeftButton() {
				MobclickAgent.onEvent(WanNengHomeActivity.this, "praiseClose");
				bHomeDialog = false;
				Utils.clearPraiseNumber();

			}

			@Override
			public void onRightButton() {
				MobclickAgent.onEvent(WanNengHomeActivity.this, "praiseGoing");
				startPraiseActivity();
				bPraiseDialog = false;
				postUserPraise();
				bHomeDialog = false;
				Utils.clearPraiseNumber();

			}

		});

	}

	/**
	 * 跳到评分市场
	 */
	private void startPraiseActivity() {
		// Opens this app's own store listing through the market scheme, taking the package name at
		// run time.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 用户评论完毕调此接口
	 */
	public void postUserPraise() {
		// Posts the user id as one key/value pair in the background; a failure is only printed.
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", "UserId");
				map.put("value", "" + ExamApplication.getAccountInfo().userId);
				maPlist.add(map);

				try {
					String url = getString(R.string.url_praised_over);
					HttpUtil.post(url, maPlist);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Broadcasts to AlarmReceiver through a PendingIntent with request code 0, so calling this
	 * again targets the same PendingIntent rather than adding a second one.
	 */
	private void startAlarmService() {
		// 每秒触发一次闹钟广播
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);

		PendingIntent pi = null;
		// From Android 12 on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
		// passed there; older releases get flags 0. The hook calls around getBroadcast feed the
		// analytics library.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			PushAutoTrackHelper.hookIntentGetBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			pi = PendingIntent.getBroadcast(
					this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			PushAutoTrackHelper.hookPendingIntentGetBroadcast(pi, this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			PushAutoTrackHelper.hookIntentGetBroadcast(this, 0, intent, 0);
			pi = PendingIntent.getBroadcast(
					this, 0, intent, 0);
			PushAutoTrackHelper.hookPendingIntentGetBroadcast(pi, this, 0, intent, 0);
		}

		// RTC with trigger time 0 lies in the past, so the first broadcast is due at once, and the
		// interval asked for is 1000 ms.
		am.setRepeating(AlarmManager.RTC, 0, 1000, pi);
	}

	/**
	 * Refreshes the notice badge whenever the activity becomes visible, using the counts that
	 * TotalNotify last stored.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		setNotifyTag1();
	}

	/**
	 * Shared end point of every start path and of area changes: it reloads subject data, wires the
	 * title click, and selects the study tab. It relies on fragmentManager from initData.
	 */
	protected void executeControl() {
		subjectData();
		getTitleView().setClickable(true);
		getTitleView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the course tab the title opens the course-type popup, unless one is already
				// open or there is only one type (isShowArrow false). On the mine tab it sends
				// tourists to the login screen.
				if (currentPage == 3) {
					if (popupWindow != null && popupWindow.isShowing()) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					if (isShowArrow) {
						MobclickAgent.onEvent(WanNengHomeActivity.this, "V3_Switching_Course");

						showPopupWindow2(getTitleView());
						((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_up);
					}

				} else if (currentPage == 4) {
					if (ExamApplication.getAccountInfo().isTourist) {
						IntentUtil.startLoginPreActivity(WanNengHomeActivity.this, 3);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(this);
		boolean first = prefs.getbooleanValue("LoginHomeFirst", true);
		// Tab 0 is selected first; a pending JSelectLive request may then move to another tab, and
		// the flag is cleared so the move happens once.
		setTabSelection(0);
		if (ExamApplication.JSelectLive) {
			String FLAVOR = Utils.getPackageName();
			if ("wannengku".equalsIgnoreCase(FLAVOR))
				setTabSelection(2);
			else if ("wannengku".equalsIgnoreCase(FLAVOR))
				setTabSelection(1);

			ExamApplication.JSelectLive = false;
		}
	}

	/**
	 * 切换用户或者科目时更新url相关信息
	 */
	protected void subjectData() {
		// Subject list cache key: user id and subject parent joined by an underscore. CreatBasJson
		// writes the same key after each network fetch, so a later start can show the list before
		// the network answers.
		mCurrentContent = MySharedPreferences.getMySharedPreferences(this)
				.getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
		Log.v("CurrentContent", "CurrentContent = " + mCurrentContent);
		mOldContent = mCurrentContent;
		// A non-empty cache is parsed and posted to mHandler at once; either way
		// SlidingMenuExamListRunnable then fetches a fresh list, which posts SUECESS again when it
		// succeeds.
		if (!"".equals(mOldContent)) {
			HashMap<String, Object> map = new SlidingMenuExamListInfoPare().parser(mOldContent);
			List<ExamSubject> listMenuInfo = (List<ExamSubject>) map.get("slidingMenuEaxmList");
			Message msg = new Message();
			if (listMenuInfo != null && listMenuInfo.size() > 0) {
				StaticMemberUtils.setSlidingMenuExamList(listMenuInfo);
				msg.what = SUECESS;
				msg.obj = listMenuInfo;
				mHandler.sendMessage(msg);
			}

			Utils.executeTask(new SlidingMenuExamListRunnable(VersionConfig.getSubjectParent()));
		} else {

			Utils.executeTask(new SlidingMenuExamListRunnable(VersionConfig.getSubjectParent()));

		}

		// Also prepares the MaskHomeActivity list and refreshes the prize info for the reloaded
		// subject.
		MaskHomeActivity.initList(this);
		Utils.executeTask(new PraisePayRunnable());
	}

	/**
	 * Serializes the subject list into the JSON form that subjectData later parses back, with
	 * MsgCode 1 and IsSelect written as 1 or 0. A JSONException only skips the remaining fields;
	 * the partial object is still stored under the user and parent key.
	 */
	public void CreatBasJson(List<ExamSubject> list) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgCode", "1");
			jo.put("Msg", "成功");
			JSONArray ja = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				ExamSubject info = list.get(i);
				JSONObject infojo = new JSONObject();
				infojo.put("SubjectId", info.getSubjectID());
				infojo.put("SubjectName", info.getExamName());
				infojo.put("IsOption", info.getIsOption());
				if (info.isSelect()) {
					infojo.put("IsSelect", 1);
				} else {
					infojo.put("IsSelect", 0);
				}
				ja.put(infojo);
			}
			jo.put("SubjectEntities", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MySharedPreferences.getMySharedPreferences(this)
				.setValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(),
						jo.toString());

	}

	/**
	 * 模考大赛报名提示，每个用户只提示一次
	 */
	protected void initMokaoBaoMingTip() {
		// Shows the mock-exam sign-up prompt at most once per user: it is skipped once the tip
		// flag is set, when there is no stored info, when the user already signed up, when the
		// server disabled the tip, or when sign-up has closed.
		if (ExamApplication.getMokaoBaoMingTip()) {
			return;
		}
		MoKaoInfo moKaoInfo = PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID());
		if (moKaoInfo == null || moKaoInfo.HadEntry || !moKaoInfo.IsIndexTip) {
			return;
		}
		// EndDate is compared in seconds: with the clock at 1,000,000,000,000 ms the cutoff is
		// 1,000,000,000, and any EndDate below that skips the tip.
		if (moKaoInfo.EndDate < System.currentTimeMillis() / 1000) {
			return;
		}
		// The flag is written before the dialog opens, so dismissing it without choosing still
		// counts as shown.
		ExamApplication.setMokaoBaoMingTip();
		DialogUtils utils = new DialogUtils(WanNengHomeActivity.this, 2,
				"考试时间:" + moKaoInfo.ExamTimeTip, moKaoInfo.ExamName,
				new String[]{"稍后再说", "立即报名"}, true, new OnDialogListener() {

			@Override
			public void onRightButton() {
				super.onRightButton();
				Intent iMoKao = new Intent(WanNengHomeActivity.this, MoKaoMatchActivity.class);
				iMoKao.putExtra("SubjectID", ExamApplication.getSubjectID());
				iMoKao.putExtra("ExamFightID", ExamApplication.ExamFightID);
				iMoKao.putExtra("DisplayTitle", "模考大赛");
				startActivity(iMoKao);
			}
		});
		utils.setPostiveTextColor(R.color.new_head_bg);
		utils.setNegativeTextColor(R.color.new_color6);
	}

	/**
	 * Opens the gift dialog: the left button leads to the suggestion screen, the right one to the
	 * store with mPraisePay armed so the next onResume judges the result.
	 */
	public void OnBtnThumbClick() {
		MobclickAgent.onEvent(WanNengHomeActivity.this, "V3_thumb_piarse");
		mMyDialog.dismiss();
		DialogUtils utils = new DialogUtils(WanNengHomeActivity.this, 2,
				mPraisePayInfo.getPrizeName(), mPraisePayInfo.getPrizeTitle(),
				new String[]{"吐个槽", "必须好评"}, true, new OnDialogListener() {

			@Override
			public void onLeftButton() {
				MobclickAgent.onEvent(WanNengHomeActivity.this, "V3_Home_mBtnFeed");
				Intent iSuggestion = new Intent(WanNengHomeActivity.this, SuggestionActivity.class);
				iSuggestion.putExtra("Suggestion", 1);
				startActivity(iSuggestion);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}

			@Override
			public void onRightButton() {
				MobclickAgent.onEvent(WanNengHomeActivity.this, "V3_Home_praise");
				// Arming the flag and timestamp before leaving lets praisePurchaseResult apply the
				// 10-second rule on return.
				mPraisePay = true;
				mPariseTime = System.currentTimeMillis();
				startPraiseActivity();
			}
		});
		utils.setPostiveTextColor(R.color.new_head_bg);
		utils.setNegativeTextColor(R.color.new_color6);
	}

	/**
	 * Main-thread handler for subject-list and content-loaded messages that worker threads and
	 * runnables send.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUECESS:
					mListInfo = (List<ExamSubject>) msg.obj;
					if (mListInfo == null || mListInfo.size() == 0) {
						return;
					}
					// The first entry is selected and stored as the current subject by default;
					// the loop then moves the choice to an entry whose name matches the saved exam
					// name, ignoring case. For a list A, B, C with saved name b, nCurTab becomes 1
					// and B becomes the chosen subject.
					int nCurTab = 0;
					String examName = ExamApplication.getExamName();

					ExamApplication.currentExamName = mListInfo.get(0).getExamName();
					AccountInfo accountInfo = ExamApplication.getAccountInfo();
					accountInfo.subjectId = mListInfo.get(0).getSubjectID();
					ExamApplication.setSubjectID(accountInfo.subjectId);
					mListInfo.get(0).setChoice(true);
					ExamApplication.setAccountInfo(accountInfo);

					for (int i = 0; i < mListInfo.size(); i++) {
						if (examName.equalsIgnoreCase(mListInfo.get(i).getExamName())) {
							nCurTab = i;
							ExamApplication.currentExamName = mListInfo.get(i).getExamName();
							AccountInfo info = ExamApplication.getAccountInfo();
							info.subjectId = mListInfo.get(i).getSubjectID();
							ExamApplication.setSubjectID(info.subjectId);
							ExamApplication.setAccountInfo(info);
							mListInfo.get(0).setChoice(false);
							mListInfo.get(i).setChoice(true);
							break;
						}
					}
					// The new list and chosen index go to the study and exercise fragments, and
					// the course fragment reloads; each is skipped if its tab has not been created
					// yet.
					if (mWanNengStudyFragment != null) {
						mWanNengStudyFragment.refresh(mListInfo, nCurTab);
					}
					if (mWanNengExercisesFragment != null) {
						mWanNengExercisesFragment.refresh(mListInfo, nCurTab);
					}
					if (mWanNengKeFragment != null) {
						mWanNengKeFragment.refresh();
					}
					Utils.executeTask(new XiaoNengRunuable());
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
						}
					}, 500);
					break;
				// After a subject's content loads, purchase flags are rebuilt from cache and
				// network, and the start-page ad is fetched again.
				case SUCESS:
					initBuyString();
					Utils.executeTask(new GetStartPageAdRunnable());
					break;
			}
		}

	};

	/**
	 * 设置已经选中的tab
	 */
	private void signSelectStatus(List<ExamSubject> mListInfo) {
		String examName = ExamApplication.getExamName();
		if (examName.equals("")) {
			resetHashMap(0);// 重置赋值
			if (mWanNengStudyFragment != null) {
				mWanNengStudyFragment.changeTabAbility(0);
			}
			switchContent(mListInfo.get(0));
			return;
		}
		boolean found = false;
		for (int i = 0; i < mListInfo.size(); i++) {
			ExamSubject info = mListInfo.get(i);
			if (info.getExamName().equals(examName)) {
				resetHashMap(i);// 重置赋值
				if (mWanNengStudyFragment != null) {
					mWanNengStudyFragment.changeTabAbility(i);
				}
				switchContent(info);
				currentTab = i;
				found = true;
			}
		}
		if (!found) {
			resetHashMap(0);// 重置赋值
			if (mWanNengStudyFragment != null) {
				mWanNengStudyFragment.changeTabAbility(0);
			}
			switchContent(mListInfo.get(0));
		}
	}

	private void resetHashMap(int i) {
		for (int j = 0; j < mListInfo.size(); j++) {
			if (j == i) {
				mListInfo.get(j).setChoice(true);
			} else {
				mListInfo.get(j).setChoice(false);
			}
		}

	}

	/**
	 * 初始化数据信息
	 */
	protected void initData() {
		// Prepares the video, handout and offline-player stores and the shared loading dialog
		// before the top-bar buttons and bottom tabs get their listeners; it finishes by starting
		// the exam-date fetch.
		DataSetVadio.init(this);
		DataSetHandout.init(this);
		DataOfflinePlayer.init(this);
		mMyDialog = new MyDialog(this, R.style.dialog);
		// Right title button: the tourist gate runs first; then the live tab shares the live-room
		// link built from the subject parent, and the mine tab opens search behind a second login
		// gate.
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(WanNengHomeActivity.this,
						1, 0, false,
						new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						if (currentPage == 1) {
							TouristManager.onClick(WanNengHomeActivity.this,
									2, 0, false,
									new TouristManager.ClickListener() {
										@Override
										public void onClick() {
											MobclickAgent.onEvent(
													WanNengHomeActivity.this,
													"V3_live_share");
											String url = String
													.format(getString(R.string.url_zhibo_ke_share),
															VersionConfig
																	.getSubjectParent());
											new ShareUtils(
													WanNengHomeActivity.this,
													getString(R.string.live_share_title),
													BitmapFactory
															.decodeResource(
																	getResources(),
																	R.drawable.share_img),
													url,
													"万能库直播间", false)
													.share();
										}
									}, -1);
						} else if (currentPage == 4) {
							TouristManager.onClick(WanNengHomeActivity.this,
									1,
									5, true,
									"登录/注册后使用智能搜索！",
									new TouristManager.ClickListener() {
										@Override
										public void onClick() {
											Intent iSearch = new Intent(
													WanNengHomeActivity.this,
													WanNengSearchActivity.class);
											startActivity(iSearch);
											overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation);
										}
									}, -1);
						}
					}
				}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Second right button: search on the study tab and the same live-room share on the live
		// tab, each behind its own tourist gate.
		getbtn_right2().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPage == 0) {
					TouristManager.onClick(WanNengHomeActivity.this,
							1,
							5, true,
							"登录/注册后使用智能搜索！",
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									Intent iSearch = new Intent(
											WanNengHomeActivity.this,
											WanNengSearchActivity.class);
									startActivity(iSearch);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}
							}, -1);
				} else if (currentPage == 1) {
					TouristManager.onClick(WanNengHomeActivity.this,
							2, 0, false,
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									MobclickAgent.onEvent(
											WanNengHomeActivity.this,
											"V3_live_share");
									String url = String
											.format(getString(R.string.url_zhibo_ke_share),
													VersionConfig
															.getSubjectParent());
									new ShareUtils(
											WanNengHomeActivity.this,
											getString(R.string.live_share_title),
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.share_img), url,
											"万能库直播间", false).share();
								}
							}, -1);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Left button: the gift dialog, reached only after the tourist gate allows it; it acts the
		// same as OnBtnThumbClick.
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(WanNengHomeActivity.this,
						1,
						5, true,
						"登录/注册后即可领取学习大礼包！",
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								MobclickAgent.onEvent(WanNengHomeActivity.this,
										"V3_thumb_piarse");
								mMyDialog.dismiss();
								DialogUtils utils = new DialogUtils(
										WanNengHomeActivity.this,
										2,
										mPraisePayInfo.getPrizeName(),
										mPraisePayInfo.getPrizeTitle(),
										new String[]{"吐个槽", "必须好评"},
										true, new OnDialogListener() {

											@Override
											public void onLeftButton() {
												MobclickAgent.onEvent(
														WanNengHomeActivity.this,
														"V3_Home_mBtnFeed");
												Intent iSuggestion = new Intent(
														WanNengHomeActivity.this,
														SuggestionActivity.class);
												iSuggestion.putExtra(
														"Suggestion", 1);
												startActivity(iSuggestion);
												overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);

											}

											@Override
											public void onRightButton() {
												MobclickAgent.onEvent(
														WanNengHomeActivity.this,
														"V3_Home_praise");
												mPraisePay = true;
												mPariseTime = System
														.currentTimeMillis();
												startPraiseActivity();

											}
										});
								utils.setPostiveTextColor(R.color.new_head_bg);
								utils.setNegativeTextColor(R.color.new_color6);
							}
						}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Starts empty so popups and the exercise tab can read its size before the first SUECESS
		// message replaces it.
		mListInfo = new ArrayList<ExamSubject>();
		fragmentManager = getSupportFragmentManager();
		mViewHome.setOnClickListener(this);
		mViewExercise.setOnClickListener(this);
		mViewLive.setOnClickListener(this);
		mViewKe.setOnClickListener(this);
		mViewMine.setOnClickListener(this);
		mWannengHomeMenu.setOnClickListener(this);

		Utils.executeTask(new ExamTimeRunnable());
	}

	private boolean isShowArrow = false;// 只有一个课程类型时不显示切换箭头
	public int currentTab = 0;
	/**
	 * Index of the current subject in mListInfo, found when the exercise tab is first created; if
	 * no entry matches, it keeps its previous value, which starts at 0.
	 */
	int position = 0;

	/**
	 * 设置tab选中状态
	 *
	 * @param index tab选中状态的下标
	 */
	private void setTabSelection(int index) {
		// Each switch hides all existing fragments and resets every tab icon and label, then shows
		// or lazily creates the fragment for index and highlights its tab. Fragments are added
		// once and only shown afterwards, so their state survives tab changes; an index outside 0
		// to 4 just commits the hide.
		currentPage = index;
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		initRelativeLayout();
		switch (index) {
			case 0:
				// 学习
				hideTitleView();
				((ColorTextView) getTitleView()).setDrawRight(-1);
				getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
				((ColorImageView) getbtn_left()).setImageRes(R.attr.new_praise_icon);
				getbtn_right().setVisibility(View.GONE);

				getbtn_right2().setImageRes(R.attr.new_wanneng_search);
				getbtn_right2().setVisibility(View.GONE);

				mNavScroll.setVisibility(View.VISIBLE);
				refreshThumbPiase();
				setHeadLine(View.GONE);
				setTitle(fristNameTag);
				// The study fragment is built once with a listener that pushes a tab change to the
				// exercise, course and mine fragments, keeping their subject in step.
				if (mWanNengStudyFragment == null) {
					mWanNengStudyFragment =
							new WanNengStudyFragment(mTabIndicator, mViewContent.getHeight(),
									new WanNengStudyFragment.RefreshListener() {
										@Override
										public void refresh(int pos) {
											if (mWanNengExercisesFragment != null) {
												mWanNengExercisesFragment.setPosition(pos);
											}
											if (mWanNengKeFragment != null) {
												mWanNengKeFragment.refresh();
											}
											if (mWanNengMineFragment != null) {
												mWanNengMineFragment.refresh();
											}
										}
									});
					transaction.add(R.id.content, mWanNengStudyFragment);
				} else {
					transaction.show(mWanNengStudyFragment);
				}

				setTitle(ExamApplication.getInstance().getString(R.string.app_in_name));
				showImWanengName();
				((ColorTextView) findViewById(R.id.tv_study)).setColorResource(R.attr.new_wenzi_cheng);
				((ColorImageView) findViewById(R.id.iv_study))
						.setImageResource(R.drawable.wanneng_tab_home_select);

				break;
			case 1:
				// 直播

				showTitleView();
				((ColorTextView) getTitleView()).setDrawRight(-1);
				getbtn_right().setDrawRight(R.attr.new_share_icon);
				getbtn_right().setVisibility(View.VISIBLE);

				mNavScroll.setVisibility(View.GONE);
				setHeadLine(View.GONE);
				setTitle("直播");
				hintImWanengName();
				// Live tab: the right button becomes share and the subject nav bar is hidden.
				if (mLiveFragment == null) {
					mLiveFragment = new LiveFragment();
					transaction.add(R.id.content, mLiveFragment);
				} else {
					transaction.show(mLiveFragment);
				}
				((ColorTextView) findViewById(R.id.tv_live)).setColorResource(R.attr.new_wenzi_cheng);
				((ColorImageView) findViewById(R.id.iv_live))
						.setImageResource(R.drawable.wanneng_tab_live_select);
				break;
			case 2:
				// 练习
				hideTitleView();
				((ColorTextView) getTitleView()).setDrawRight(-1);
				getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
				getbtn_right().setVisibility(View.GONE);
				getbtn_right2().setVisibility(View.GONE);

				mNavScroll.setVisibility(View.VISIBLE);
				setHeadLine(View.GONE);
				setTitle("练习");
				hintImWanengName();
				// The exercise fragment's page listener moves the study fragment's tab, which
				// assumes the study fragment already exists; it is created on the first
				// setTabSelection(0) in executeControl.
				if (mWanNengExercisesFragment == null) {
					mWanNengExercisesFragment =
							new WanNengExercisesFragment(mTabIndicator, mViewContent.getHeight(),
									new WanNengExercisesFragment.PageChangeListener() {
										@Override
										public void onSelect(int pos) {
											mWanNengStudyFragment.changeTabAbility(pos);
										}
									});
					transaction.add(R.id.content, mWanNengExercisesFragment);
					if (mWanNengExercisesFragment != null) {
						// Finds the current subject's position by id; the refresh is delayed 1000
						// ms so that the newly added fragment has time to attach before it
						// receives the list.
						for (int i = 0; i < mListInfo.size(); i++) {
							ExamSubject info = mListInfo.get(i);
							if (ExamApplication.getSubjectID() == info.getSubjectID()) {
								position = i;
								break;
							}
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mWanNengExercisesFragment.refresh(mListInfo, position);
							}
						}, 1000);
					}
				} else {
					transaction.show(mWanNengExercisesFragment);
				}
				((ColorTextView) findViewById(R.id.tv_excercise)).setColorResource(R.attr.new_wenzi_cheng);
				((ColorImageView) findViewById(R.id.iv_excercise))
						.setImageResource(R.drawable.wanneng_tab_excercise_select);
				break;
			case 3:
				// 课
				hideTitleView();
				// A down arrow next to the title marks that more than one course type can be
				// picked.
				if (isShowArrow) {
					((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down);
				} else {
					((ColorTextView) getTitleView()).setDrawRight(-1);
				}
				getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
				getbtn_right().setVisibility(View.GONE);
				getbtn_right2().setVisibility(View.GONE);

				mNavScroll.setVisibility(View.VISIBLE);
				setHeadLine(View.GONE);
				setTitle(keNameTag);
				hintImWanengName();
				if (mWanNengKeFragment == null) {
					mWanNengKeFragment = new WanNengKeFragment();
					transaction.add(R.id.content, mWanNengKeFragment);
				} else {
					transaction.show(mWanNengKeFragment);
				}
				((ColorTextView) findViewById(R.id.tv_ke)).setColorResource(R.attr.new_wenzi_cheng);
				((ColorImageView) findViewById(R.id.iv_ke))
						.setImageResource(R.drawable.wanneng_tab_ke_select);
				if (mWanNengKeFragment != null) {
					// A pending subject-switch flag is consumed here so the course fragment
					// reloads once on the next visit.
					if (ExamApplication.goRefreshWanNengSwitchSubject2) {
						ExamApplication.goRefreshWanNengSwitchSubject2 = false;
						mWanNengKeFragment.refresh();
					}
				}
				// Each visit to the course tab also refreshes the XiaoNeng display flags in
				// ExamApplication.
				Utils.executeTask(new XiaoNengRunuable());
				break;
			case 4:
				// 我的
				showTitleView();
				// The gift button belongs to the study tab, so it is hidden on the mine tab.
				hidebtn_left();
				((ColorTextView) getTitleView()).setDrawRight(-1);
				getbtn_right().setDrawRight(R.attr.new_wanneng_search);
				getbtn_right().setVisibility(View.VISIBLE);

				mNavScroll.setVisibility(View.GONE);
				setHeadLine(View.GONE);
				setTitle("");
				hintImWanengName();
				getbtn_right2().setVisibility(View.GONE);

				if (mWanNengMineFragment == null) {
					mWanNengMineFragment = new WanNengMineFragment();
					transaction.add(R.id.content, mWanNengMineFragment);
				} else {
					transaction.show(mWanNengMineFragment);
				}
				((ColorTextView) findViewById(R.id.tv_mine)).setColorResource(R.attr.new_wenzi_cheng);
				((ColorImageView) findViewById(R.id.iv_mine))
						.setImageResource(R.drawable.wanneng_tab_mine_select);
				if (mWanNengMineFragment != null) {
					// Same one-shot refresh as on the course tab, using the flag for the mine
					// fragment.
					if (ExamApplication.goRefreshWanNengSwitchSubject3) {
						ExamApplication.goRefreshWanNengSwitchSubject3 = false;
						mWanNengMineFragment.refresh();
					}
				}
				break;
		}
		// A single commit applies the hides and the show or add together.
		transaction.commit();
	}

	/**
	 * The gift button appears only on the study tab. If no thumb prize is recorded yet, it shows
	 * when the server had no prize (mPraiseNull) or a new one (mPraiseShow); once a prize is
	 * recorded, only mPraiseShow shows it.
	 */
	private void refreshThumbPiase() {
		if (currentPage != 0) {
			hidebtn_left();
			return;
		}
		if (!ExamApplication.getThumbPiase()) {
			if (mPraiseNull) {
				getbtn_left().setVisibility(View.VISIBLE);
			} else {
				if (mPraiseShow) {
					getbtn_left().setVisibility(View.VISIBLE);
				} else {
					hidebtn_left();
				}
			}
		} else {
			if (mPraiseShow) {
				getbtn_left().setVisibility(View.VISIBLE);
			} else {
				hidebtn_left();
			}
		}
	}

	/**
	 * 页面切换，选中位置处理
	 *
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Hides every fragment that has been created; setTabSelection then shows the one that is
		// wanted.
		if (mStudyFragment != null) {
			transaction.hide(mStudyFragment);
		}
		if (mWanNengExercisesFragment != null) {
			transaction.hide(mWanNengExercisesFragment);
		}
		if (mLiveFragment != null) {
			transaction.hide(mLiveFragment);
		}
		if (mWanNengKeFragment != null) {
			transaction.hide(mWanNengKeFragment);
		}
		if (mWanNengMineFragment != null) {
			transaction.hide(mWanNengMineFragment);
		}
		if (mWanNengStudyFragment != null) {
			transaction.hide(mWanNengStudyFragment);
		}
	}

	/**
	 * 初始化控件
	 */
	protected void initView() {
		// Looks up the bottom tabs, badges, nav bar and tab indicator; initData attaches listeners
		// to several of these, so this has to run first.
		mViewHome = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_study);
		mViewExercise = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_excercise);
		mViewLive = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_live);
		mViewKe = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_ke);
		mViewMine = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_mine);
		mViewContent = getContentView().findViewById(R.id.ll_content);

		mBtnMsgNumber = (TextView) findViewById(R.id.msg_number);
		mBtnNotifyNumber = (TextView) findViewById(R.id.notify_number);

		mNav = (LinearLayout) findViewById(R.id.nav);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mNavScroll = (LinearLayout) findViewById(R.id.nav_scroll);
		mWannengHomeMenu = (ImageView) findViewById(R.id.wanneng_home_menu);
		mWannengHomeNavLeft = (ImageView) findViewById(R.id.wanneng_home_nav_left);
		mWannengHomeNavRight = (ImageView) findViewById(R.id.wanneng_home_nav_right);

		mTabIndicator = (TabPageIndicator1) findViewById(R.id.indicator);
	}

	public void setNotifyTag1() {
		// The mine fragment's tag is refreshed too. The notice badge shows the count when
		// non-zero; with a count of 0 both badges stay hidden.
		int count = ExamApplication.getAccountInfo().notify_number;
		HideMsgBg();
		if (mWanNengMineFragment != null)
			mWanNengMineFragment.setNotifyTag();

		if (0 != count) {
			mBtnMsgNumber.setVisibility(View.GONE);
			mBtnNotifyNumber.setVisibility(View.VISIBLE);
			mBtnNotifyNumber.setText(count + "");
		} else {
			mBtnNotifyNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * 标签背景色复位
	 */
	private void initRelativeLayout() {
		((ColorTextView) findViewById(R.id.tv_study)).setColorResource(R.attr.new_wenzi_shen);
		((ColorTextView) findViewById(R.id.tv_excercise)).setColorResource(R.attr.new_wenzi_shen);
		((ColorTextView) findViewById(R.id.tv_live)).setColorResource(R.attr.new_wenzi_shen);
		((ColorTextView) findViewById(R.id.tv_ke)).setColorResource(R.attr.new_wenzi_shen);
		((ColorTextView) findViewById(R.id.tv_mine)).setColorResource(R.attr.new_wenzi_shen);

		((ColorImageView) findViewById(R.id.iv_study))
				.setImageResource(R.drawable.wanneng_tab_home);
		((ColorImageView) findViewById(R.id.iv_excercise))
				.setImageResource(R.drawable.wanneng_tab_excercise);
		((ColorImageView) findViewById(R.id.iv_live))
				.setImageResource(R.drawable.wanneng_tab_live);
		((ColorImageView) findViewById(R.id.iv_ke))
				.setImageResource(R.drawable.wanneng_tab_ke);
		((ColorImageView) findViewById(R.id.iv_mine))
				.setImageResource(R.drawable.wanneng_tab_mine);

	}

	@Override
	public void onClick(View v) {

		// Tab ids map onto setTabSelection indices: study 0, live 1, exercise 2, course 3, mine 4.
		// The menu icon opens the subject popup.
		switch (v.getId()) {
			case R.id.home_it_ke:
				// 设置首页标签图片
				MobclickAgent.onEvent(WanNengHomeActivity.this, "V3_home_it_ke");
				setTabSelection(3);
				break;
			case R.id.home_it_excercise:
				// 设置练习标签图片
				setTabSelection(2);
				break;
			case R.id.home_it_study:
				// 设置学习标签图片
				MobclickAgent.onEvent(WanNengHomeActivity.this, "V3_home_it_study");
				setTabSelection(0);

				break;
			case R.id.home_it_live:
				MobclickAgent.onEvent(WanNengHomeActivity.this, "V3_home_it_live");
				setTabSelection(1);
				break;
			case R.id.home_it_mine:
				MobclickAgent.onEvent(WanNengHomeActivity.this, "V3_home_it_mine");
				setTabSelection(4);
				break;
			case R.id.wanneng_home_menu:
				// A second tap while the popup is open is only tracked, so no second popup is
				// stacked.
				if (null != popupWindow && popupWindow.isShowing()) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				MobclickAgent.onEvent(WanNengHomeActivity.this, "V3_Switching_Course");

				showPopupWindow(mNavScroll);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onBackPressed() {
		// The first press shows a toast and records the time; a press within 2000 ms of it closes
		// every activity through ExamApplication.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			ExamApplication.finishActivitys();

		}
	}

	private ImageView mWannengHomeMenu;
	private ImageView mWannengHomeNavLeft;
	private ImageView mWannengHomeNavRight;

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mNavScroll;
	private TabPageIndicator1 mTabIndicator;

	private void showPopupWindow(View view) {
		// The menu icon rotates while the popup is open and rotates back when it is dismissed.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.wanneng_home_menu_rotate);
		operatingAnim.setFillAfter(true);
		mWannengHomeMenu.startAnimation(operatingAnim);

		View contentView = null;
		// Layout choice: with subjects enabled and fewer than 7 entries the compact layout is
		// used, from 7 entries up the larger one, and with subjects disabled the layout without
		// the list.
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
		// 创建弹出式窗口对象
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		// Any touch on the content view dismisses the popup; returning false lets the touch still
		// reach the list and rows beneath it.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				popupWindow.dismiss();
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation operatingAnim = AnimationUtils.loadAnimation(WanNengHomeActivity.this, R.anim.wanneng_home_menu_rotate_back);
				operatingAnim.setFillAfter(true);
				mWannengHomeMenu.startAnimation(operatingAnim);
			}
		});
		ListView ll_Subject_ExamType = (ListView) contentView
				.findViewById(R.id.gridView);
		ll_Subject_ExamType
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> adapterView,
							final View view, final int pos, final long l) {
						// Picking a subject closes the popup and moves the study fragment's tab to
						// that position; the fragment listener then passes the change on to the
						// other tabs.
						ExamSubject info = mListInfo.get(pos);
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

						if (mWanNengStudyFragment != null) {
							mWanNengStudyFragment.changeTabAbility(pos);
						}
						SensorsDataAutoTrackHelper.trackListView(adapterView, view, pos);
					}
				});

		LinearLayout ll_more_subjects = (LinearLayout) contentView
				.findViewById(R.id.ll_more_subjects);
		LinearLayout ll_more_class = (LinearLayout) contentView
				.findViewById(R.id.ll_more_class);
		LinearLayout ll_more_exam_are = (LinearLayout) contentView
				.findViewById(R.id.ll_more_exam_are);

		// The exam-area row appears only in builds that offer civil-service or public-institution
		// area selection.
		if (VersionConfig.getSelectGWY()
				|| VersionConfig.getSelectShiyeDW()) {
			ll_more_exam_are.setVisibility(View.VISIBLE);
		}

		// The change-category row is hidden unless the build is merged or uses custom exams.
		if (!VersionConfig.getMergerState()
				&& !VersionConfig.getCustomExamState()) {

			ll_more_class.setVisibility(View.GONE);

		}

		ll_more_exam_are.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Area selection returns with request code 0x888, which makes onActivityResult
				// rebuild the home screen through executeControl.
				if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
					Intent iShiye = new Intent(WanNengHomeActivity.this, SelectShiyeAreaActivity.class);
					startActivityForResult(iShiye, 0x888);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
				} else {
					startActivityForResult(new Intent(WanNengHomeActivity.this,
							SelectGwyAreaActivity.class), 0x888);

				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		ll_more_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Changing category returns with 0X666, which reloads subject data and notice
				// counts in onActivityResult.
				if (VersionConfig.getParentMergerState()) {
					startActivityForResult(new Intent(WanNengHomeActivity.this,
							SelectAllSubjectTypeActivity.class), 0X666);
				} else {
					startActivityForResult(new Intent(WanNengHomeActivity.this,
							SelectSubjectTypeActivity.class), 0X666);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		ll_more_subjects.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Picks a single-level, double-level or plain exam selection screen from the build
				// configuration; these start without a result code.
				if (VersionConfig.getIsSingleleLevel()) {
					startActivity(new Intent(WanNengHomeActivity.this,
							SelectSingleLevelActivity.class));
				} else {
					if (VersionConfig
							.getIsDoubleLevel(WanNengHomeActivity.this)) {
						startActivity(new Intent(WanNengHomeActivity.this,
								SelectExamLevelActivity.class));
					} else {
						startActivity(new Intent(WanNengHomeActivity.this,
								SelectExamActivity.class));
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// In merged or custom-exam builds the more-subjects row follows the subject switch;
		// otherwise it is hidden when the build's fixed exam selection is on.
		if (VersionConfig.getMergerState() || VersionConfig.getCustomExamState()) {

			ll_more_subjects
					.setVisibility(ExamApplication.getSubjectsState() ? View.VISIBLE
							: View.GONE);
		} else {
			ll_more_subjects.setVisibility(VersionConfig.getSelectExamState() ? View.GONE
					: View.VISIBLE);
		}

		// Rows show the exam name and are enabled only for the chosen subject, so the current one
		// stands out; getCount reads mListInfo each time.
		ll_Subject_ExamType.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, final View convertView,
								final ViewGroup parent) {
				ViewHolder holder = null;
				View view = convertView;
				if (view == null) {
					view = inflater.inflate(R.layout.new_item_text, null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) view.findViewById(R.id.comm_name);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				holder.mTvName.setText(mListInfo.get(position).getExamName());
				holder.mTvName.setEnabled(mListInfo.get(position).isChoice());
				return view;
			}

			@Override
			public long getItemId(final int position) {
				return position;
			}

			@Override
			public Object getItem(final int position) {
				return position;
			}

			@Override
			public int getCount() {
				return mListInfo.size();
			}
		});
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view);
	}

	/**
	 * Course types filled by GetChapterTypeRunnable and read by handler and the course-type popup;
	 * the first entry starts as the chosen one.
	 */
	ArrayList<WannengChapterTypeBean> mWannengChapterTypeList = new ArrayList<WannengChapterTypeBean>();

	private PopupWindow popupWindow1;

	/**
	 * Course-type picker shown under the title on the course tab; dismissing it turns the title
	 * arrow back down.
	 */
	private void showPopupWindow2(View view) {
		View contentView = null;
		contentView = LayoutInflater.from(this).inflate(
				R.layout.new_item_subject_wanneng_ke, null);

		popupWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				popupWindow1.dismiss();
				return false;
			}
		});
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down);
			}
		});

		ListView ll_Subject_ExamType = (ListView) contentView
				.findViewById(R.id.gridView);
		ll_Subject_ExamType
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						// Marks only the tapped type as chosen, makes it the title and the current
						// class type, and reloads the course fragment for it.
						for (int i = 0; i < mWannengChapterTypeList.size(); i++) {
							mWannengChapterTypeList.get(i).isChoice = false;
						}
						mWannengChapterTypeList.get(position).isChoice = true;
						keNameTag = mWannengChapterTypeList.get(position).ClassName;

						ExamApplication.currentClassType = mWannengChapterTypeList.get(position).ClassID;
						if (currentPage == 3) {
							setTitle(keNameTag);
						}
						popupWindow1.dismiss();
						mWanNengKeFragment.refresh();
						SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
					}
				});

		ll_Subject_ExamType.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, final View convertView,
								final ViewGroup parent) {
				ViewHolder holder = null;
				View view = convertView;
				if (view == null) {
					view = inflater.inflate(R.layout.new_item_text, null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) view.findViewById(R.id.comm_name);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				holder.mTvName.setText(mWannengChapterTypeList.get(position).ClassName);
				holder.mTvName.setEnabled(mWannengChapterTypeList.get(position).isChoice);
				return view;
			}

			@Override
			public long getItemId(final int position) {
				return position;
			}

			@Override
			public Object getItem(final int position) {
				return mWannengChapterTypeList.get(position);
			}

			@Override
			public int getCount() {
				return mWannengChapterTypeList.size();
			}
		});
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAsDropDown(view);
	}

	/**
	 * Main-thread handler for the course-type fetch. Success with types picks the first as current
	 * and shows the switch arrow only when there is more than one: with 3 types isShowArrow
	 * becomes true.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case CHAPTERTYPE_SUCCESS:
					// An empty result behaves like a failure for the title and arrow, but the
					// course fragment is still reloaded.
					if (mWannengChapterTypeList == null || mWannengChapterTypeList.size() == 0) {
						isShowArrow = false;
						keNameTag = "章节课";
					} else {
						ExamApplication.currentClassType = mWannengChapterTypeList.get(0).ClassID;
						keNameTag = mWannengChapterTypeList.get(0).ClassName;
						if (TextUtils.isEmpty(keNameTag)) {
							keNameTag = "章节课";
						}

						if (mWannengChapterTypeList.size() > 1) {
							isShowArrow = true;
							((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down);
						} else {
							isShowArrow = false;
						}

					}
					if (currentPage == 3) {

						setTitle(keNameTag);

					}
					if (mWanNengKeFragment != null) {
						mWanNengKeFragment.refresh();
					}
					break;
				// Failures and unknown codes reset to the default title without an arrow; the
				// title changes only while the course tab is visible.
				case CHAPTERTYPE_FAILED:
					isShowArrow = false;
					keNameTag = "章节课";
					((ColorTextView) getTitleView()).setDrawRight(-1);
					if (currentPage == 3) {

						setTitle(keNameTag);

					}
					break;
				default:
					isShowArrow = false;
					keNameTag = "章节课";
					((ColorTextView) getTitleView()).setDrawRight(-1);
					if (currentPage == 3) {

						setTitle(keNameTag);

					}

					break;
			}
		}

		;
	};

	class ViewHolder {
		TextView mTvName;
	}

	/**
	 * Takes JSON text in the subject-list format rather than an id, parses it and posts a
	 * non-empty list to mHandler as SUECESS, just as subjectData does with its cache.
	 */
	public void switchSubjectExam(String subjectId) {
		HashMap<String, Object> map = new SlidingMenuExamListInfoPare().parser(subjectId);
		List<ExamSubject> listMenuInfo = (List<ExamSubject>) map.get("slidingMenuEaxmList");
		Message msg = new Message();
		if (listMenuInfo != null && listMenuInfo.size() > 0) {
			StaticMemberUtils.setSlidingMenuExamList(listMenuInfo);
			msg.what = SUECESS;
			msg.obj = listMenuInfo;
			mHandler.sendMessage(msg);
		}
	}

	private static final int CHAPTERTYPE_SUCCESS = 20;
	private static final int CHAPTERTYPE_FAILED = 21;

	/**
	 * Makes the subject current right away, then on a worker thread replays any cached content for
	 * it through mHandler. ContentTypeRunnable is started as well, so a network answer can follow
	 * the cached one.
	 */
	public void switchContent(final ExamSubject examSubject) {
		fristNameTag = examSubject.getExamName();
		getbtn_right().setVisibility(View.VISIBLE);// 确保按钮显示
		new Thread() {
			public void run() {
				if (mStudyFragment != null) {
					mStudyFragment.saveStatus();
				}

				long oldSubjectID = System.currentTimeMillis();
				ExamApplication.setExamName(examSubject.getExamName());
				ExamApplication.currentExamName = examSubject.getExamName();
				AccountInfo info = ExamApplication.getAccountInfo();
				info.subjectId = examSubject.getSubjectID();

				ExamApplication.setSubjectID(info.subjectId);
				ExamApplication.setAccountInfo(info);
				// The content cache key is the subject id written twice around a colon, matching
				// what ContentTypeRunnable stores.
				String jsonData = MySharedPreferences.getMySharedPreferences(
						WanNengHomeActivity.this).getValue(
						examSubject.getSubjectID() + ":"
								+ examSubject.getSubjectID(), "");

				if (!"".equals(jsonData)) {
					HashMap<String, Object> map = new TestSubjectParser()
							.parser(jsonData, examSubject.getSubjectID());
					// A cache entry the parser cannot read starts one more network fetch on top of
					// the one started below.
					if (map == null) {
						Utils.executeTask(new ContentTypeRunnable(examSubject.getSubjectID()));
						return;
					}
					List<ExamSubject> listMenuInfo = (List<ExamSubject>) map
							.get("slidingMenuEaxmList");

					Message msg = new Message();

					if (listMenuInfo == null || listMenuInfo.size() == 0) {
						msg.what = FAILED;
						mHandler.sendMessage(msg);
						return;
					}
					msg.what = SUCESS;
					// arg1 is 1 when the chapter flag is true. arg2 encodes live in the tens digit
					// and livevod in the units digit: live and livevod both true give 11, only
					// livevod true gives 1. A key that is present but false leaves the digit at 0.
					if (!map.containsKey("chapter")) {
						msg.arg1 = 0;
					} else if ((Boolean) map.get("chapter")) {
						msg.arg1 = 1;
					}

					if (!map.containsKey("live")) {
						msg.arg2 = 0;
					} else if ((Boolean) map.get("live")) {
						msg.arg2 = 1;

					}

					if (!map.containsKey("livevod")) {
						msg.arg2 = msg.arg2 * 10 + 0;
					} else if ((Boolean) map.get("livevod")) {
						msg.arg2 = msg.arg2 * 10 + 1;
					}
					msg.obj = listMenuInfo;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
		// Always fetches fresh content, even when the cache was replayed.
		Utils.executeTask(new ContentTypeRunnable(examSubject.getSubjectID()));
	}

	/**
	 * 跟新左侧滑抽屉切换科目后的栏目信息
	 *
	 * @param list
	 */
	public void refreshMenuContent(List<SlidingMenuContentInfo> list) {
		// When the course fragment exists, course types are fetched again for the new subject.
		if (mStudyFragment != null) {
			mStudyFragment.setList(list, mViewContent.getHeight(), this);
		}
		if (mWanNengKeFragment != null) {
			Utils.executeTask(new GetChapterTypeRunnable());
		}
	}

	public void showChapterDown(boolean b) {
		isShowChapterDown = b;
	}

	public void onLookNearLive() {
		if (mLiveFragment != null) {
			mLiveFragment.switchNearLive();
		}
	}

	/**
	 * Downloads a subject's content, caches the raw text under the id:id key read by
	 * switchContent, and posts SUECESS or FAILED with the same flag encoding.
	 */
	class ContentTypeRunnable implements Runnable {
		int SubjectID;

		public ContentTypeRunnable(int mSubjectID) {
			SubjectID = mSubjectID;
		}

		public void run() {

			String examListInfoListURL = getExamListInfoListURL();
			try {
				HttpDownload httpDownload = new HttpDownload(examListInfoListURL);
				TestSubjectParser testPaperParser = new TestSubjectParser();
				String content = httpDownload.getContent();
				Log.v("ContentTypeRunnable", "content == " + content);
				// The raw text is cached before it is parsed, so content that fails to parse is
				// still stored, and switchContent's parse of it then returns null and fetches
				// again.
				MySharedPreferences.getMySharedPreferences(
						WanNengHomeActivity.this).setValue(
						SubjectID + ":" + SubjectID, content);
				HashMap<String, Object> map = testPaperParser.parser(content,
						SubjectID);

				List<ExamSubject> listMenuInfo = (List<ExamSubject>) map
						.get("slidingMenuEaxmList");

				Message msg = new Message();
				if (listMenuInfo == null || listMenuInfo.size() == 0) {
					msg.what = FAILED;
					mHandler.sendMessage(msg);
					return;
				}

				msg.what = SUCESS;
				if (!map.containsKey("chapter")) {
					msg.arg1 = 0;
				} else if ((Boolean) map.get("chapter")) {
					msg.arg1 = 1;
				}

				if (!map.containsKey("live")) {
					msg.arg2 = 0;
				} else if ((Boolean) map.get("live")) {
					msg.arg2 = 1;
				}

				if (!map.containsKey("livevod")) {
					msg.arg2 = msg.arg2 * 10 + 0;
				} else if ((Boolean) map.get("livevod")) {
					msg.arg2 = msg.arg2 * 10 + 1;
				}
				msg.obj = listMenuInfo;

				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getExamListInfoListURL() {
			return String.format(getString(R.string.url_slidingmenu_content),
					SubjectID);
		}

	}

	/**
	 * 先用缓存的购买信息，再从服务器刷新
	 */
	private void initBuyString() {
		// Purchase flags come from the cached menu first so that they are usable at once, then
		// BuyMenusRunnable fetches fresh ones; a cache that fails to parse is skipped.
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(WanNengHomeActivity.this);
		String oldBuyMenuStr = prefs.getValue(
				"BuyMenuString" + ExamApplication.getAccountInfo().subjectId, "");
		if (!"".equals(oldBuyMenuStr)) {
			try {
				BuyMenusInfoParse parser = new BuyMenusInfoParse();
				List<BuyMenusInfo> mBuyInfoList = parser.parser(oldBuyMenuStr);
				if (mBuyInfoList == null) {
					return;
				}

				String buyTag = "";
				boolean buyState = false;
				BuyMenusInfo info;
				for (int i = 0; i < mBuyInfoList.size(); i++) {
					info = mBuyInfoList.get(i);
					// Any item of type 20 sets buyState. Each item of type 30 appends its id
					// wrapped in commas, so ids 5 and 9 give ",5,,9,".
					if (info.getItemType() == 20) {
						buyState = true;
					}

					if (info.getItemType() == 30) {
						buyTag += "," + info.getItemId() + ",";
					}
				}
				ExamApplication.buyState = buyState;
				ExamApplication.startTag = buyTag;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Utils.executeTask(new BuyMenusRunnable());
	}

	/**
	 * Same flag rules as initBuyString, applied to the server answer, which then replaces the
	 * per-subject cache so the next initBuyString starts from it.
	 */
	class BuyMenusRunnable implements Runnable {
		@Override
		public void run() {
			String path = getBuyMenusUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(path);
				BuyMenusInfoParse parser = new BuyMenusInfoParse();
				String httpContent = httpDownload.getContent();
				List<BuyMenusInfo> mBuyInfoList = parser.parser(httpContent);
				if (mBuyInfoList == null) {
					return;
				}

				String buyTag = "";
				boolean buyState = false;
				BuyMenusInfo info;
				for (int i = 0; i < mBuyInfoList.size(); i++) {
					info = mBuyInfoList.get(i);
					if (info.getItemType() == 20) {
						buyState = true;
					}

					if (info.getItemType() == 30) {
						buyTag += "," + info.getItemId() + ",";
					}
				}
				ExamApplication.buyState = buyState;
				ExamApplication.startTag = buyTag;
				MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(WanNengHomeActivity.this);
				prefs.setValue("BuyMenuString" + ExamApplication.getAccountInfo().subjectId, httpContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getBuyMenusUrl() {
			return String.format(getString(R.string.url_buy_menus), ExamApplication.getAccountInfo().subjectId);
		}

	}

	/**
	 * Fetches the course types, marks the first as chosen, and reports success or failure to
	 * handler on the main thread.
	 */
	class GetChapterTypeRunnable implements Runnable {
		@Override
		public void run() {

			final String getExerciseCountURL = getString(R.string.url_GetExercise_Type);
			try {
				HttpDownload mHttpDownload = new HttpDownload(getExerciseCountURL);
				JSONObject mJSONArray = new JSONObject(mHttpDownload.getContent());

				// The list is emptied before parsing, so a failure after this point leaves it
				// empty and handler shows the default title.
				mWannengChapterTypeList.clear();

				if (mJSONArray.getInt("S") == 1) {
					JSONArray mArray = mJSONArray.optJSONArray("result");
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject jsonTemp = mArray.getJSONObject(i);
						WannengChapterTypeBean mWannengChapterTypeBean = new WannengChapterTypeBean();
						mWannengChapterTypeBean.ClassID = jsonTemp.optInt("ClassID");
						mWannengChapterTypeBean.ClassName = jsonTemp.optString("ClassName");
						mWannengChapterTypeBean.OrderNum = jsonTemp.optInt("OrderNum");
						if (i == 0) {
							mWannengChapterTypeBean.isChoice = true;
						} else {
							mWannengChapterTypeBean.isChoice = false;
						}
						mWannengChapterTypeList.add(mWannengChapterTypeBean);
					}
					handler.sendEmptyMessage(CHAPTERTYPE_SUCCESS);
				} else {
					handler.sendEmptyMessage(CHAPTERTYPE_FAILED);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(CHAPTERTYPE_FAILED);
				e.printStackTrace();
			}

		}

	}

	/**
	 * 0X888 (area chosen) rebuilds the home screen. 0X124 (first category chosen) finishes the
	 * start that initParentId paused. 0X666 (category changed) reloads subject data and notice
	 * counts. Other codes and cancels do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0X888 && resultCode == RESULT_OK) {
			executeControl();

		} else if (requestCode == 0X124 && resultCode == RESULT_OK) {
			executeControl();
			mPraiseShow = false;
			Utils.executeTask(new PraisePayRunnable());
			mMyDialog.dismiss();

		} else if (requestCode == 0X666 && resultCode == RESULT_OK) {
			subjectData();
			Utils.executeTask(new TotalNotify());
			Log.v("TotalNotify", "0x666");
		}
	}

	/**
	 * Opens the screen for the prize type: 1 high-frequency questions, 2 sync book, 3 purchased
	 * chapters with a video refresh flag, 4 the live course list. Other values open nothing.
	 */
	protected void startTargetActivity(int PrizeType) {
		switch (PrizeType) {
			case 1:
				Intent itHighFrenquency = new Intent(WanNengHomeActivity.this,
						HighFrequencyFragmentActivity.class);
				startActivity(itHighFrenquency);
				break;
			case 2:
				Intent it = new Intent(WanNengHomeActivity.this,
						SyncBookActivity.class);
				startActivity(it);
				break;
			case 3:
				Intent itCM = new Intent(WanNengHomeActivity.this,
						ChapterMyBuyAcitvity.class);
				itCM.putExtra("currentTag", 0);
				ExamApplication.goRefreshVedio = true;
				startActivity(itCM);
				break;
			case 4:
				Intent itVOD = new Intent(WanNengHomeActivity.this,
						LiveVodMainActivity.class);
				// The live main screen opens first, and the course list for the prize course on
				// top of it; currentTag is 1 when the course state is 3 and 0 otherwise.
				itVOD.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(itVOD);
				Intent itCourse = new Intent(WanNengHomeActivity.this, ClassCourseListActivity.class);
				Bundle buCourse = new Bundle();
				buCourse.putSerializable("MyLiveInfo", mPraisePayInfo.getMyLiveInfo());
				if (mPraisePayInfo.getMyLiveInfo().getState() == 3) {
					buCourse.putInt("currentTag", 1);
				} else {
					buCourse.putInt("currentTag", 0);
				}
				itCourse.putExtras(buCourse);
				startActivity(itCourse);
				break;

		}
	}

	/**
	 * Tourist usage counters are stored so their quotas last across runs, account and subject
	 * caches and media data are saved, and JHomeLive is cleared to match the true set in onCreate.
	 */
	@Override
	protected void onDestroy() {
		if (ExamApplication.getAccountInfo().isTourist) {
			MySharedPreferences.getMySharedPreferences(this).setIntValue("mExerciseNum",
					TouristManager.mExerciseNum);
			MySharedPreferences.getMySharedPreferences(this).setIntValue("mVideoNum",
					TouristManager.mVideoNum);
			MySharedPreferences.getMySharedPreferences(this).setIntValue("mLectureNum",
					TouristManager.mLectureNum);
			MySharedPreferences.getMySharedPreferences(this).setIntValue("mLiveNum",
					TouristManager.mLiveNum);
		}
		ExamApplication.setAccountInfoCach();
		ExamApplication.setSubjectIdCach();
		ExamApplication.setExamNameCach();
		DataSetVadio.saveData();
		DataSetHandout.saveData();
		ExamApplication.JHomeLive = false;
		super.onDestroy();
	}

	/**
	 * Reloads subject data for a new category, refreshes the live tab if it exists, and clears
	 * mPraiseShow so the gift button waits for the new prize info.
	 */
	public void changeSubjectType() {
		subjectData();
		if (mLiveFragment != null) {
			mLiveFragment.refresh();
		}
		mPraiseShow = false;
	}

	/**
	 * 考试选择时间dialog
	 *
	 * @param bCancel 是否可取消
	 * @param str 当前考试时间，为空时取今天
	 * @param btn_examtime 显示倒计时的按钮，可为空
	 */
	public void showDateDialog(boolean bCancel, String str, Button btn_examtime) {

		// Clearing the first-date flag stops the delayed prompts from ExamTimeRunnable from
		// opening the picker again.
		ExamApplication.setFirstDate(false);
		// A dialog that is showing is dismissed and then reused with its original button;
		// otherwise a new dialog is built from the arguments given here. setCurrent then sets the
		// wheels and the show call reopens it.
		if (null != alarmWheelDialog && alarmWheelDialog.isShowing()) {
			alarmWheelDialog.dismiss();

		} else {
			alarmWheelDialog = new DateWheelDialog(WanNengHomeActivity.this,
					R.style.dialog, bCancel, btn_examtime);
		}
		alarmWheelDialog.setCancelable(bCancel);
		// An empty date falls back to today, formatted yyyy-MM-dd.
		if ("".equals(str)) {
			alarmWheelDialog.setCurrent(sdf.format(new Date()));
		} else {
			alarmWheelDialog.setCurrent(str);
		}

		alarmWheelDialog.show();
	}

	public void saveTime(String str) {
		Utils.executeTask(new ExamSaveTimeRunnable(str));
	}

	/**
	 * Days from today until strTime as a zero-padded string. Today is formatted and parsed back to
	 * drop the time of day, so an exam 30 days ahead gives 30 days of milliseconds divided by
	 * 86,400,000, which pars turns into "030".
	 */
	public static String getShengYuDays(String strTime) {
		String days = "";
		if (!"".equals(strTime)) {
			long parse;
			try {
				parse = sdf.parse(strTime).getTime();
				long currentTimer = sdf.parse(sdf.format(new Date()))
						.getTime();
				// Integer division drops partial days, and a past date gives a negative count that
				// pars shows as "000".
				int day = (int) ((parse - currentTimer) / (1000 * 60 * 60 * 24));
				days = pars(day);
			} catch (ParseException e) {
				e.printStackTrace();
				days = "000";
			}
		} else {
			days = "000";
		}
		return days;
	}

	/**
	 * Same day count as getShengYuDays but as an int, returning 0 for an empty or unparsable date.
	 */
	public static int getIntDays(String strTime) {
		long day = 0;
		if (!"".equals(strTime)) {
			try {
				long parse = sdf.parse(strTime).getTime();
				long currentTimer = sdf.parse(sdf.format(new Date()))
						.getTime();
				day = ((parse - currentTimer) / (1000 * 60 * 60 * 24));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return (int) day;
	}

	/**
	 * 天数规范
	 *
	 * @param day
	 * @return
	 */
	private static String pars(int day) {
		// Pads to three digits: 5 gives "005", 42 gives "042", 150 stays "150", and any negative
		// day gives "000".
		String strDay = "";
		if (day >= 100) {
			strDay = day + "";
		} else if (day < 100 && day >= 10) {
			strDay = "0" + day;
		} else if (day < 10 && day >= 0) {
			strDay = "00" + day;
		} else {
			strDay = "000";
		}

		return strDay;
	}

	/**
	 * Registers a tourist account with empty credentials; the device UUID is put into the
	 * registration URL. On success the account is stored and message 0x111 asks
	 * LogoutTouristHandler to continue.
	 */
	class postRegistRunnable implements Runnable {

		@Override
		public void run() {
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("key", "UserName");
			mHashMap.put("value", "");

			HashMap<String, String> mHashMapPass = new HashMap<String, String>();
			mHashMapPass.put("key", "Password");
			mHashMapPass.put("value", "");

			HashMap<String, String> mHashMapVerCode = new HashMap<String, String>();
			mHashMapVerCode.put("key", "VerCode");
			mHashMapVerCode.put("value", "");

			HashMap<String, String> mHashMapIsOAuth = new HashMap<String, String>();
			mHashMapIsOAuth.put("key", "IsOAuth");
			mHashMapIsOAuth.put("value", "0");

			HashMap<String, String> mHashMapInfoType = new HashMap<String, String>();
			mHashMapInfoType.put("key", "InfoType");
			mHashMapInfoType.put("value", "");

			maPlist.add(mHashMap);
			maPlist.add(mHashMapPass);
			maPlist.add(mHashMapVerCode);
			maPlist.add(mHashMapIsOAuth);
			maPlist.add(mHashMapInfoType);
			try {
				String udid = DeviceUuidFactory.getDeviceUuid().toString();
				final String strRegv3 = String.format(getString(R.string.url_Login_RegV3), udid);
				Log.v("Tourist", "strRegv3 :: " + strRegv3);
				String registJson = HttpUtil.post(strRegv3, maPlist);
				Log.v("Tourist", "result :: " + registJson);
				JSONObject jsonObject = new JSONObject(registJson);
				Message message = new Message();
				// MsgCode 1 and -12002 are both taken as success, and either one yields a tourist
				// AccountInfo built from the returned id, name and password.
				if (jsonObject.optInt("MsgCode") == 1 || jsonObject.optInt("MsgCode") == -12002) {
					AccountInfo info = new AccountInfo();
					info.userId = jsonObject.optInt("UserID");
					info.userName = jsonObject.optString("UserName");
					info.password = jsonObject.optString("Password");
					info.isTourist = true;
					ExamApplication.setLogined(true);
					ExamApplication.setIsLogoutTourist(false);
					ExamApplication.setToken(jsonObject.optString("Token"));
					ExamApplication.setAccountInfo(info);
					ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject.optString("RegMobile"));
					message.obj = jsonObject.optString("Msg");
					message.what = 0x111;
					LogoutTouristHandler.sendMessage(message);

				} else {

					LogoutTouristHandler.sendEmptyMessage(-1);
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogoutTouristHandler.sendEmptyMessage(-1);
			}
		}

	}

	/**
	 * Second step of the tourist start: posts the user's province, city, subjects and level;
	 * MsgCode 1 sends 0x222, anything else or an exception sends -1.
	 */
	class postUserMsgRunnable implements Runnable {

		@Override
		public void run() {
			int provinceId = ExamApplication.getProvinceID();
			int cityId = ExamApplication.getCityID();
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("key", "UserId");
			mHashMap.put("value", "" + ExamApplication.getAccountInfo().userId);

			HashMap<String, String> mHashMap1 = new HashMap<String, String>();
			mHashMap1.put("key", "EnterAreaId");
			mHashMap1.put("value", "" + provinceId);

			HashMap<String, String> mHashMap2 = new HashMap<String, String>();
			mHashMap2.put("key", "CityID");
			mHashMap2.put("value", "" + cityId);

			HashMap<String, String> mHashMap3 = new HashMap<String, String>();
			mHashMap3.put("key", "ExamSubjects");
			mHashMap3.put("value", "" + ExamApplication.getExamSubjects());

			HashMap<String, String> mHashMap4 = new HashMap<String, String>();
			mHashMap4.put("key", "SubjectLevel");
			mHashMap4.put("value", "" +
					ExamApplication.getSubjectExamLevel());

			maPlist.add(mHashMap2);
			maPlist.add(mHashMap1);
			maPlist.add(mHashMap3);
			maPlist.add(mHashMap);
			maPlist.add(mHashMap4);

			try {
				final String requUrlStr = getString(R.string.url_user_msg_ok);
				String registJson = HttpUtil.post(requUrlStr, maPlist);
				JSONObject jsonObject = new JSONObject(registJson);

				if (jsonObject.getInt("MsgCode") == 1) {
					LogoutTouristHandler.sendEmptyMessage(0x222);
				} else {

					LogoutTouristHandler.sendEmptyMessage(-1);

				}
			} catch (Exception e) {
				e.printStackTrace();
				LogoutTouristHandler.sendEmptyMessage(-1);
			}

		}

	}

	/**
	 * Chains the tourist start on the main thread: 0x111 starts postUserMsgRunnable, 0x222 closes
	 * the loading dialog and builds the home screen, and -1 shows a failure toast and closes the
	 * dialog.
	 */
	private Handler LogoutTouristHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0x111:
					Utils.executeTask(new postUserMsgRunnable());
					break;
				case 0x222:
					mMyDialog.dismiss();
					executeControl();
					break;
				case -1:
					Toast.makeText(WanNengHomeActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
							.show();
					mMyDialog.dismiss();
					break;
			}
		}
	};

	/**
	 * Exam-date picker built from three wheels. Despite their names, hour holds the year, mins the
	 * month and seconds the day; strTime keeps the date as yyyy-MM-dd.
	 */
	public class DateWheelDialog extends Dialog implements View.OnClickListener {
		private WheelView hour;
		private WheelView mins;
		private WheelView seconds;
		TextView btnPositive;
		private TimerAlarm timerAlarm = null;

		private TextView tvInfo;
		private TextView mIvDelete;
		private TextView tvTag;
		private String strTime;
		boolean bValue;
		private Button btn_examtime;
		private boolean bCancel = true;

		/**
		 * The dialog is built in the constructor. Passing a countdown button hides the info text
		 * and shows the close control, and the wheels are set up last.
		 */
		public DateWheelDialog(Context context, int theme, boolean bCancel, Button btn_examtime) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_data_wheel_dialog);
			setCanceledOnTouchOutside(false);
			findViewById();

			this.bCancel = bCancel;
			this.btn_examtime = btn_examtime;
			if (null != btn_examtime) {
				tvInfo.setVisibility(View.GONE);
				mIvDelete.setVisibility(View.VISIBLE);
			}
			mIvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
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

		/**
		 * Text size is 80 on displays at least 1080 px wide and 40 on others.
		 */
		private void inittimeWheelDialog() {
			int textsize = 40;
			if (getWindowManager().getDefaultDisplay().getWidth() >= 1080) {
				textsize = 80;
			} else {
				textsize = 40;
			}

			// The year wheel runs from the current year to two years later; an item index plus the
			// current year gives the year.
			hour.setAdapter(new NumericWheelAdapter(Calendar.getInstance().get(
					Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 2));
			hour.setLabel("");
			hour.TEXT_SIZE = textsize;
			hour.setVisibleItems(3);
			hour.setCyclic(true);

			// The month wheel holds 1 to 12, so an index plus 1 gives the month.
			mins.setAdapter(new NumericWheelAdapter(1, 12));
			mins.setLabel("");
			mins.TEXT_SIZE = textsize;
			mins.setCyclic(true);
			mins.setVisibleItems(3);

			// A year or month change rebuilds the day wheel with BaseUtils.get2Days for that year
			// and month as its upper bound. A day index past the new end is moved to the last day:
			// index 30 with a new count of 30 becomes 29.
			hour.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int old = seconds.getCurrentItem();
					seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils.get2Days(hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1)));
					if (old >= seconds.getAdapter().getItemsCount()) {
						seconds.setCurrentItem(seconds.getAdapter()
								.getItemsCount() - 1);
						seconds.invalidate();
					}
					strTime = getStrSetText(hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1, seconds.getCurrentItem() + 1, tvTag);
				}

			});

			mins.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int old = seconds.getCurrentItem();
					seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils.get2Days(hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1)));
					if (old >= seconds.getAdapter().getItemsCount()) {
						seconds.setCurrentItem(seconds.getAdapter()
								.getItemsCount() - 1);
						seconds.invalidate();
					}
					strTime = getStrSetText(hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1, seconds.getCurrentItem() + 1, tvTag);
				}

			});
			// A day change only rebuilds the date text and countdown from the three wheel
			// positions.
			seconds.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					strTime = getStrSetText(hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1, seconds.getCurrentItem() + 1, tvTag);
				}
			});

			// The day wheel is first built from the starting year and month positions; setCurrent
			// later moves all three wheels.
			seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils.get2Days(hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1)));
			seconds.setLabel("");
			seconds.TEXT_SIZE = textsize;
			seconds.setCyclic(true);
			seconds.setVisibleItems(3);

		}

		public void setHour(int curHour) {
			hour.setCurrentItem(curHour);
		}

		public void setMins(int curMins) {
			mins.setCurrentItem(curMins);
		}

		public void setSeconds(int curSeconds) {
			seconds.setCurrentItem(curSeconds);
		}

		public void setTimerAlarm(TimerAlarm timeralarm) {
			timerAlarm = timeralarm;
			bValue = timeralarm.state;
		}

		/**
		 * Confirm only accepts a date of today or later, compared at day precision; it then shows
		 * the saving dialog, updates any countdown button, posts the date and closes.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_positive:
					try {
						// strTime comes from setCurrent or a wheel change; an unparsable value
						// just prints and leaves the dialog open.
						long parse = sdf.parse(strTime).getTime();
						long currentTimer = sdf.parse(sdf.format(new Date()))
								.getTime();
						boolean b = (parse - currentTimer) >= 0;
						if (b) {
							mMyDialog.setTextTip("正在保存,请稍后...");
							mMyDialog.show();
							if (null != btn_examtime) {
								btn_examtime.setText("距考试倒计时" + getShengYuDays(strTime) + "天");
							}
							saveTime(strTime);

							dismiss();
						} else {
							MyToast.show(WanNengHomeActivity.this, "您选择的考试时间已过，请重新选择",
									Toast.LENGTH_SHORT);
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		/**
		 * Builds yyyy-MM-dd with getStr padding, then writes the countdown into tvTag as HTML with
		 * the day count enlarged and coloured to match the current theme.
		 */
		public String getStrSetText(int y, int M, int d, TextView tvTag) {
			String strTime = y + "-" + getStr(M) + "-" + getStr(d);
			System.out.println("strTime:" + strTime);

			String strTimes = "";
			if (ExamApplication.currentTheme == 0) {
				strTimes = "<font color= " + ExamApplication.getInstance().getString(R.string.new_bg) + "><big><big><big><strong>";
			} else {
				strTimes = "<font color= " + ExamApplication.getInstance().getString(R.string.new_bg_night) + "><big><big><big><strong>";

			}

			String strTag = "距考试倒计时" + "  " +
					strTimes + getShengYuDays(strTime) +
					"</strong></big></big></big></font>" +
					"  天";
			tvTag.setText(Html.fromHtml(strTag));
			return strTime;
		}

		/**
		 * Pads single digits: 3 gives "03" and 12 stays "12".
		 */
		private String getStr(int mins) {
			if (mins < 10) {
				return 0 + "" + mins;
			} else {
				return mins + "";
			}
		}

		/**
		 * Moves the wheels to examTime, a yyyy-MM-dd string: a date one year ahead in month 3, day
		 * 15 gives year index 1, month index 2 and day index 14. It also stores the date and shows
		 * its countdown.
		 */
		public void setCurrent(String examTime) {
			String[] date = examTime.split("-");
			int nY = Integer.parseInt(date[0]);
			int nY2 = Calendar.getInstance().get(Calendar.YEAR);
			nY = nY - nY2;
			setHour(nY);

			int nM = Integer.parseInt(date[1]);
			setMins(nM - 1);

			int nD = Integer.parseInt(date[2]);
			setSeconds(nD - 1);
			strTime = examTime;
			String strTimes = "";
			if (ExamApplication.currentTheme == 0) {
				strTimes = "<font color= " + ExamApplication.getInstance().getString(R.string.new_bg) + "><big><big><big><strong>";
			} else {
				strTimes = "<font color= " + ExamApplication.getInstance().getString(R.string.new_bg_night) + "><big><big><big><strong>";
			}

			String strTag = "距考试倒计时" + "  " +
					strTimes + getShengYuDays(examTime) +
					"</strong></big></big></big></font>" +
					"  天";
			tvTag.setText(Html.fromHtml(strTag));
		}

	}

	/**
	 * Fetches the predicted and full scores; on MsgCode 1 it hands them and the raw JSON to the
	 * study fragment on the main thread if that fragment exists.
	 */
	class PredictScoreRunnable implements Runnable {
		@Override
		public void run() {

			final String getExerciseCountURL = getString(R.string.url_data_report);
			try {
				HttpDownload mHttpDownload = new HttpDownload(getExerciseCountURL);
				String content = mHttpDownload.getContent();
				Log.v("PredictScore", "content::" + content);
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("MsgCode") == 1) {


					final int MyPredictScore = jsonObject.optInt("UserPredictScore");
					final int SubjectScore = jsonObject.optInt("SubjectScore");

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mStudyFragment != null) {
								mStudyFragment.setMyPredictScore(MyPredictScore);
								mStudyFragment.setSubjectScore(SubjectScore);
								mStudyFragment.setDataJson(content);
							}
						}
					});

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Fetches notice and system-message counts for the user and subject parent, stores them in the
	 * account, and refreshes the badge on the main thread.
	 */
	class TotalNotify implements Runnable {
		public TotalNotify() {
		}

		@Override
		public void run() {

			try {
				String requUrlStr = getPaperAllFastList();
				HttpDownload httpDownload = new HttpDownload(requUrlStr);
				JSONObject jsonObject = new JSONObject(httpDownload.getContent());
				int NoticeNum = jsonObject.getInt("NoticeNum");
				int SysMesNum = jsonObject.getInt("SysMesNum");
				AccountInfo accountInfo = ExamApplication.getAccountInfo();
				accountInfo.msg_number = SysMesNum;
				accountInfo.notify_number = NoticeNum;
				ExamApplication.setAccountInfo(accountInfo);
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
		 * 获取通知数量的地址
		 *
		 * @return
		 */
		private String getPaperAllFastList() {
			return String.format(getString(R.string.url_noticeaccount_download),
					ExamApplication.getAccountInfo().userId, VersionConfig.getSubjectParent());
		}
	}

	/**
	 * Downloads the subject list, publishes it to StaticMemberUtils, caches it through
	 * CreatBasJson for the next start, and posts SUECESS; an empty list posts FAILED instead.
	 */
	class SlidingMenuExamListRunnable implements Runnable {
		int subjectID;

		public SlidingMenuExamListRunnable(int mSubjectID) {
			subjectID = mSubjectID;
		}

		@Override
		public void run() {
			try {
				String path = getExamListInfoListURL();
				Log.v("CurrentContent", "url = " + path);

				HttpDownload httpDownload = new HttpDownload(path);
				SlidingMenuExamListInfoPare parser = new SlidingMenuExamListInfoPare();
				HashMap<String, Object> map = parser.parser(httpDownload.getContent());
				mCurrentContent = httpDownload.getContent();

				List<ExamSubject> listMenuInfo = (List<ExamSubject>) map.get("slidingMenuEaxmList");

				Message msg = new Message();
				if (listMenuInfo == null || listMenuInfo.size() == 0) {
					msg.what = FAILED;
					mHandler.sendMessage(msg);
					return;
				}

				StaticMemberUtils.setSlidingMenuExamList(listMenuInfo);

				CreatBasJson(listMenuInfo);

				msg.what = SUECESS;
				msg.obj = listMenuInfo;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getExamListInfoListURL() {
			return String.format(getString(R.string.url_slidingmenu_subject));
		}

	}

	/**
	 * Stores the two display flags and the image URL from the server in ExamApplication when
	 * MsgCode is 1; other answers leave them as they were.
	 */
	class XiaoNengRunuable implements Runnable {
		@Override
		public void run() {

			final String getExerciseCountURL = getString(R.string.url_Webcast_resource_XiaoNeng);
			try {
				HttpDownload mHttpDownload = new HttpDownload(getExerciseCountURL);
				String content = mHttpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("MsgCode") == 1) {
					if (jsonObject.optInt("IsDisplay") == 1) {
						ExamApplication.RapeXiaoNeng = true;
					} else {
						ExamApplication.RapeXiaoNeng = false;
					}
					if (jsonObject.optInt("IsZhiboDisplay") == 1) {
						ExamApplication.ZhiBoXiaoNeng = true;
					} else {
						ExamApplication.ZhiBoXiaoNeng = false;
					}
					ExamApplication.ImgUrlXiaoNeng = jsonObject.optString("ImgUrl");
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	class SalePromoteRunuable implements Runnable {
		@Override
		public void run() {

			final String chapterConfigURL = getString(R.string.url_Webcast_resource_ChapterConfig);
			try {
				HttpDownload mHttpDownload = new HttpDownload(chapterConfigURL);
				String content = mHttpDownload.getContent();
				Log.v("SalePromoteRunuable", "httpContent == " + content);
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("MsgCode") == 1) {
					if (jsonObject.optInt("IsSaleDiscount") == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mStudyFragment != null) {
									mStudyFragment.setSalsePromote();
								}
								if (mWanNengKeFragment != null) {
									mWanNengKeFragment.setSalsePromote();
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
								if (mWanNengKeFragment != null) {
									mWanNengKeFragment.setNewIcon();
								}
							}
						});
					} else {
						if (mStudyFragment != null) {
							mStudyFragment.setSalseNewGone();
						}
						if (mWanNengKeFragment != null) {
							mWanNengKeFragment.setSalseNewGone();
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

			final String userTagsURL = getString(R.string.url_jpush_usertags);
			try {
				HttpDownload mHttpDownload = new HttpDownload(userTagsURL);
				String content = mHttpDownload.getContent();
				Log.v("setAliasAndTags", "httpContent = " + content);
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("MsgCode") == 1) {
					JSONArray tagArray = jsonObject.getJSONArray("UserTags");
					Set<String> tags = new LinkedHashSet<String>();
					for (int i = 0; i < tagArray.length(); i++) {
						tags.add(tagArray.getString(i));
					}
					JPushInterface.setAliasAndTags(WanNengHomeActivity.this,
							"" + ExamApplication.getAccountInfo().userId, tags, new TagAliasCallback() {
								@Override
								public void gotResult(int code, String alias, Set<String> tagSet) {
									Log.v("setAliasAndTags", "arg0 = " + code + " ,arg1 = " + alias + ",arg2 = " + tagSet.size());
								}
							});
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Loads the app mode and the tourist quotas for exercises, lectures, videos and live classes
	 * into TouristManager; the tourist gates read these values.
	 */
	class APPModeSwitchRunnable implements Runnable {
		@Override
		public void run() {

			final String getExerciseCountURL = String.format(getString(R.string.url_APPModeSet));
			try {
				HttpDownload mHttpDownload = new HttpDownload(getExerciseCountURL);
				String content = mHttpDownload.getContent();
				Log.v("APPModeSwitchRunnable", "getmAccoutInfo--url = " + content);
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("MsgCode") == 1) {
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

	/**
	 * Fills the shared mPraisePayInfo from the server, then decides on the main thread whether the
	 * gift button should show.
	 */
	class PraisePayRunnable implements Runnable {

		@Override
		public void run() {

			final String path = getPraisePayUrl();

			try {
				HttpDownload httpDownload = new HttpDownload(path);
				String content = httpDownload.getContent();

				JSONObject jsonObject = new JSONObject(content);
				Log.v("praisePurchase", "PraisePayRunnable = " + content);
				if (jsonObject.optInt("MsgCode") == 1) {
					mPraisePayInfo.setFaultMsg(jsonObject.optString("FaultMsg"));
					mPraisePayInfo.setItemId(jsonObject.optInt("ItemId"));
					mPraisePayInfo.setPrizeDays(jsonObject.optInt("PrizeDays"));
					mPraisePayInfo.setPrizeName(jsonObject.optString("PrizeName"));
					mPraisePayInfo.setPrizeType(jsonObject.optInt("PrizeType"));
					mPraisePayInfo.setSubjectId(jsonObject.optInt("SubjectId"));
					mPraisePayInfo.setSubjectName(jsonObject.optString("SubjectName"));
					mPraisePayInfo.setSuccessMsg(jsonObject.optString("SuccessMsg"));
					mPraisePayInfo.setFaultTitle(jsonObject.optString("FaultTitle"));
					mPraisePayInfo.setSuccessTitle(jsonObject.optString("SuccessTitle"));
					mPraisePayInfo.setPrizeTitle(jsonObject.optString("PrizeTitle"));
					mPraisePayInfo.setPrizeId(jsonObject.optInt("PrizeId"));

					MyLiveInfo mlive = new MyLiveInfo();
					// When WebcastOwnCourse is missing this is null, and the live info stays
					// empty.
					JSONObject jsonAboutLive = jsonObject.optJSONObject("WebcastOwnCourse");
					if (jsonAboutLive != null) {
						mlive.setCurseName(jsonAboutLive.optString("CourseName"));
						mlive.setCourseId(jsonAboutLive.optString("WebcastCourseId"));
						mlive.setDataTime(jsonAboutLive.optString("AvaliableDateStr"));
						mlive.setState(jsonAboutLive.optInt("CourseState"));
						mlive.setTeacherName(jsonAboutLive.optString("TeacherNames"));
					}
					mPraisePayInfo.setMyLiveInfo(mlive);

					Log.v("praisePurchase", "mPraisePayInfo.id = " + mPraisePayInfo.getPrizeId() + ",ExamApplication.getThumbId() = " + ExamApplication.getThumbId());
					// Prize id 0 marks that no prize is offered. A prize id different from the
					// stored thumb id is a prize not yet claimed, so the button is shown; a
					// matching id changes nothing.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mPraisePayInfo.getPrizeId() == 0) {
								mPraiseNull = true;
							} else {
								if (mPraisePayInfo.getPrizeId() != ExamApplication.getThumbId()) {
									mPraiseShow = true;
									refreshThumbPiase();
								}
							}
						}
					});
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		private String getPraisePayUrl() {
			return String.format(getString(R.string.url_PraisePay));
		}

	}

	/**
	 * Reports the claimed prize's item id, type, days and prize id.
	 */
	class SavePrizeRunable implements Runnable {

		@Override
		public void run() {
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> mHashMap0 = new HashMap<String, String>();
			mHashMap0.put("key", "ItemId");
			mHashMap0.put("value", "" + mPraisePayInfo.getItemId());

			HashMap<String, String> mHashMap1 = new HashMap<String, String>();
			mHashMap1.put("key", "PrizeType");
			mHashMap1.put("value", "" + mPraisePayInfo.getPrizeType());

			HashMap<String, String> mHashMap2 = new HashMap<String, String>();
			mHashMap2.put("key", "PrizeDays");
			mHashMap2.put("value", "" + mPraisePayInfo.getPrizeDays());

			HashMap<String, String> mHashMap3 = new HashMap<String, String>();
			mHashMap3.put("key", "PrizeId");
			mHashMap3.put("value", "" + mPraisePayInfo.getPrizeId());

			maPlist.add(mHashMap0);
			maPlist.add(mHashMap1);
			maPlist.add(mHashMap2);
			maPlist.add(mHashMap3);

			try {
				String url = getString(R.string.url_SavePrize);
				String json = HttpUtil.post(url, maPlist);
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.optInt("MsgCode") == 1) {
					Log.v("praisePurchase", "praisePurchase :: Success,mPraisePayInfo.getPrizeType() = " + mPraisePayInfo.getPrizeType());
					// A type-3 prize sets the refresh flags for videos, handouts and sync
					// exercises so those screens reload on their next visit.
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
	 * Fetches the exam date and stores it under the subject-parent key. When no date is set, or
	 * the date is more than 7 days away, the picker opens 15000 ms later unless it has been shown
	 * in the meantime.
	 */
	class ExamTimeRunnable implements Runnable {

		public void run() {

			String examListInfoListURL = getExamListInfoListURL();
			try {
				HttpDownload httpDownload = new HttpDownload(examListInfoListURL);
				final String content = httpDownload.getContent();

				JSONObject json = new JSONObject(content);
				final String strTime = json.optString("ExamDate");
				System.out.println("optString:" + strTime);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MySharedPreferences.getMySharedPreferences(WanNengHomeActivity.this).setValue("ExamTime_" + VersionConfig.getSubjectParent(), strTime);
						if ("".equals(strTime)) {
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									try {
										Log.v("FirstDate", "FirstDate = " + ExamApplication.getFirstDate());
										if (ExamApplication.getFirstDate()) {
											showDateDialog(false, strTime, null);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 15000);
						} else {
							// With the exam 5 days away nothing is scheduled; at 8 days the
							// delayed picker is scheduled.
							if (getIntDays(strTime) > 7) {
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										try {
											Log.v("FirstDate", "FirstDate = " + ExamApplication.getFirstDate());
											if (ExamApplication.getFirstDate()) {
												showDateDialog(false, strTime, null);
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 15000);
							}
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getExamListInfoListURL() {
			return getString(R.string.url_getExamTime);
		}

	}

	/**
	 * Posts the chosen date; the loading dialog closes whatever the outcome, and only MsgCode 1
	 * shows the toast and writes the same ExamTime key that ExamTimeRunnable uses.
	 */
	class ExamSaveTimeRunnable implements Runnable {
		String strTime;

		private List<HashMap<String, String>> maPlist;

		public ExamSaveTimeRunnable(String examTime) {
			strTime = examTime;
		}

		public void run() {

			String path = getString(R.string.url_SaveExamTime);
			try {
				maPlist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> mHasMap = new HashMap<String, String>();
				mHasMap.put("key", "ExamDate");
				mHasMap.put("value", strTime);
				maPlist.add(mHasMap);

				String json = HttpUtil.post(path, maPlist);
				final JSONObject jsonObject = new JSONObject(json);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						try {
							if (jsonObject.getInt("MsgCode") == 1) {
								MyToast.show(WanNengHomeActivity.this, "提交成功", Toast.LENGTH_SHORT);
								MySharedPreferences.getMySharedPreferences(WanNengHomeActivity.this).setValue("ExamTime_" + VersionConfig.getSubjectParent(), strTime);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			} catch (Exception e) {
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

	/**
	 * Entry point used by onResume for a requested tab; it takes the same indices as
	 * setTabSelection.
	 */
	public void OnAdLiveClick(int index) {
		setTabSelection(index);
	}

	/**
	 * Fetches the mock-exam info for the current subject and stores it in PreUserManger, where
	 * initMokaoBaoMingTip reads it.
	 */
	class ExamFightBySubjecRunnable implements Runnable {
		@Override
		public void run() {

			// Reset before the request, so a failed fetch, or an answer without MoKaoInfo that
			// ends in the catch block, leaves ExamFightID at -1.
			ExamApplication.ExamFightID = -1;

			final String url = getString(R.string.url_MKExamFight_GetExamFightBySubjec);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String strResult = httpDownload.getContent();
				Log.v("ExamFightBySubjecRunnable", "content::" + strResult);
				JSONObject jsonObject = new JSONObject(strResult);

				JSONObject jsonObjectAboutMoKao = jsonObject.optJSONObject("MoKaoInfo");
				MoKaoInfo moKaoInfo = new MoKaoInfo();
				moKaoInfo.BeginDate = jsonObjectAboutMoKao.optLong("BeginDate");
				moKaoInfo.EndDate = jsonObjectAboutMoKao.optLong("EndDate");
				moKaoInfo.ExamName = jsonObjectAboutMoKao.optString("ExamName");
				moKaoInfo.ExamFightID = jsonObjectAboutMoKao.optInt("ExamFightID");
				moKaoInfo.SubjectId = jsonObjectAboutMoKao.optInt("SubjectId");
				moKaoInfo.HadEntry = jsonObjectAboutMoKao.optBoolean("HadEntry");
				moKaoInfo.HadSubmitPager = jsonObjectAboutMoKao.optBoolean("HadSubmitPager");
				moKaoInfo.IsIndexTip = jsonObjectAboutMoKao.optBoolean("IsIndexTip");
				moKaoInfo.PaperId = jsonObjectAboutMoKao.optInt("PaperId");
				moKaoInfo.ExamTimeTip = jsonObjectAboutMoKao.optString("ExamTimeTip");
				ExamApplication.HadEntry = moKaoInfo.HadEntry;
				ExamApplication.ExamFightID = moKaoInfo.ExamFightID;
				ExamApplication.HadSubmitPager = moKaoInfo.HadSubmitPager;
				String subkey = ExamApplication.getSubjectID() + "";
				PreUserManger.getPreUserManger().setMoKaoInfo(subkey, moKaoInfo);
			} catch (final Exception e) {

				e.printStackTrace();

			}

		}

	}

	/**
	 * When S is 1, the raw start-page ad JSON is kept in ExamApplication; the Ad fields are read
	 * into an AdInfo here.
	 */
	class GetStartPageAdRunnable implements Runnable {
		@Override
		public void run() {
			try {
				String path = getString(R.string.url_GetStartPageAd);
				Log.v("GetStartPageAdRunnable", "url :: " + path);
				HttpDownload httpDownload = new HttpDownload(path);
				String content = httpDownload.getContent();
				Log.v("GetStartPageAdRunnable", "content :: " + content);
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {
					ExamApplication.setStartPageAd(content);
					JSONObject adJSONObject = jsonObject.optJSONObject("Ad");
					AdInfo info = new AdInfo();
					info.adId = adJSONObject.optInt("ADId");
					info.adTitle = adJSONObject.optString("ADTitle");
					info.isDel = adJSONObject.optInt("IsDel");
					info.adUrl = adJSONObject.optString("Url");
					info.adIntentType = adJSONObject.optInt("ADType");
					Log.v("GetStartPageAdRunnable", "info.adUrl :: " + info.adTitle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Downloads the current user's profile and passes the text to UserInfoParser.
	 */
	class GetUserInfoRunnable implements Runnable {

		@Override
		public void run() {

			final String getExerciseCountURL = getExerciseCountURL();

			try {
				HttpDownload httpDownload = new HttpDownload(
						getExerciseCountURL);
				Log.v("PersonalCenter",
						"getmAccoutInfo--url = " + getExerciseCountURL);
				String reslutStr = httpDownload.getContent();
				UserInfoParser.parser(reslutStr);
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		/**
		 * 获取用户信息的地址
		 *
		 * @return
		 */
		private String getExerciseCountURL() {
			return String.format(getString(R.string.url_getuserinfo),
					ExamApplication.getAccountInfo().userId);
		}

	}
}
