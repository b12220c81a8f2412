/*
 * Bootstraps the app process and serves as its shared state store. When the process starts,
 * attachBaseContext installs MultiDex. onCreate then sets up the file downloader, the image
 * loader, the sensitive-word filter, the API base URLs, the player headers and an activity
 * lifecycle counter. The many public static fields are process-wide variables that screens read
 * and write directly. Most static getters and setters are thin wrappers over MySharedPreferences
 * keyed by fixed strings, and they all go through the static `instance`, so they work only after
 * onCreate has assigned it. Account data is loaded lazily from preferences and written back by
 * setAccountInfoCach, and a newest-first dialog stack lets callers refresh or close floating
 * dialog activities by key.
 */
package com.solvito.newer.tiku;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import androidx.multidex.MultiDex;

import com.solvito.newer.tiku.bean.ChapterShiTingInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.bean.VipToastInfo;
import com.solvito.newer.tiku.bean.VipUserStatus;
import com.solvito.newer.tiku.group_book.bean.Group;
import com.solvito.newer.tiku.test_activity.PlayerLiveMoKaoDialog;
import com.solvito.newer.tiku.test_activity.PlayerLiveMoKaoDialogFull;
import com.solvito.newer.tiku.tools.GWTUnlockDialog1;
import com.solvito.newer.tiku.tools.GWTUnlockDialog2;
import com.solvito.newer.tiku.tools.KaoBaUnlockDialog1;
import com.solvito.newer.tiku.tools.KaoBaUnlockDialog2;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.tools.UnlockDialog2;
import com.solvito.newer.tiku.tools.UnlockPastExamDialog1;
import com.solvito.newer.tiku.tools.UnlockPastExamDialog2;
import com.solvito.newer.tiku.tools.ZZCUnlockDialog1;
import com.solvito.newer.tiku.tools.ZZCUnlockDialog2;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.LogParameter;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.info.SubjectDateInfo;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.live.vod.AddWeixinPushActivity;
import com.solvito.tiku.live.vod.AddWeixinPushActivityFull;
import com.solvito.tiku.live.vod.GenseePushActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.LiveCourseDetailDialogFull;
import com.solvito.tiku.live.vod.LiveCourseExercise2DetailDialog;
import com.solvito.tiku.live.vod.LiveCourseExercise2DetailDialogFull;
import com.solvito.tiku.live.vod.LiveCourseExerciseDetailDialog;
import com.solvito.tiku.live.vod.LiveMultPurchasesDialog;
import com.solvito.tiku.live.vod.LiveMultPurchasesDialogFull;
import com.solvito.tiku.live.vod.RealCouponReceiveDialog;
import com.solvito.tiku.util.DeviceUtil;
import com.solvito.tiku.util.EmojiCreate;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.SensitivewordFilter;
import com.example.networkRequest.base.http.ApiConstant;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlanex.android.player.PlayerConfig;
import com.lorlanex.android.player.PlayerUriToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Runs as the process Application object; its onCreate assigns `instance`, which every static
 * preference helper in this class dereferences, so those helpers fail with a null Context if
 * called before onCreate.
 */
public class ExamApplication extends Application {
	public static final String TAG = "ExamApplication";
	public static boolean IsOldPeople = false;
	public static int mSignNum = 0;
	public static int daka_Number = 0;
	public static String ProvinceName;
	public static int mContinuesDays = 0;
	public static int RankNum = 0;
	
	public static boolean hasZiliao = false;
	public static Context LoginPhoneActivity;
	public static Context RegistUserInfoActivity;
	public static int isShowZiLiaoTab = 3;
	public static boolean RenWuFinishTX = false;
	public static boolean RenWuSignTX = false;
	
	
	public static long wanwenTime = 0;
	public static int tg2PaperId = 0;
	public static boolean IsFinished = false;
	public static int ContainsVideoParsing = 0;
	public static int VideoLocation = 1;
	public static int AnalysisVideo = 1;
	public static int NonMemberVideoOpen;
	public static boolean isLive = false;
	public static String Json_TG;
	public static int ReceiveFreeDocumentType = 0;
	public static String mIconName = "资源活动";
	public static long member_countDown = 0;
	public static String ImgUrlXiaoNeng = "";
	public static boolean isUpdate = false;
	public static boolean RapePushLive = false;
	public static int subjectNum = 1;
	public static int SelectTab = -1;
	public static int wankuTab = 0;
	public static int sourceType = 1;
	public static String UserName;
	public static String PicUrl;
	/**
	 * Empty string means not yet loaded: getToken re-reads the "Token" preference while this is
	 * still empty.
	 */
	public static String Token = "";
	/**
	 * Same lazy rule as Token, filled by getOAID through MySharedPreferences.getOAID.
	 */
	public static String OAID = "";
	public static String LuckyWrokName;

	public static int isSingle = -1;
	public static String mLuckyUrl;
	/**
	 * Obtained at class load, but image requests need initImageLoader to have called init on it
	 * first, which onCreate does.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Lazily built by getAccountInfo from preferences; setting it to null through setAccountInfo
	 * makes the next getAccountInfo rebuild it from the stored values.
	 */
	private static AccountInfo accountInfo = null;
	public static boolean bShowLive = false;
	public static boolean bShowChapter = false;
	/**
	 * Null until onCreate creates it; finishActivitys checks for null, so calling it earlier does
	 * nothing.
	 */
	public static List<Activity> mActivityList = null;
	/**
	 * Dialog stack ordered newest first: addDialog inserts at index 0, and finishDialog treats
	 * index 0 as the topmost dialog.
	 */
	public static ArrayList<DialogActivityInfo> mDialogLists = null;
	public static int shengYuTiShu = -1;
	public static int oldShengYuTiShu = -1;

	public static List<TreeElementInfo> treeElementChapter = null;
	public static List<TreeElementInfo> treeElementList = null;
	public static List<TreeElementInfo> treeElementList0 = null;
	public static int currentId0 = -1;

	public static List<SubjectDateInfo> mSubjectDateInfos;
	public static int currentId = -1;
	public static int tag = -1;
	public static Intent intent = null;
	public static boolean isAnalysis = false;
	public static boolean buyState = false;
	public static String startTag = "";
	public static String buyTypeId = "";

	public static int subjectParentId = 0;
	public static String presubjectParentName = "";
	public static String subjectParentName = "";
	public static List<TimerAlarm> listAlarm = null;
	public static List<TimerAlarm> listLaterAlarm = null;
	public static boolean isFromZuoTi = false;
	public static int gwx_shizuo = 0;

	public static TimerAlarm mTalarm = null;
	public static boolean HomeKeyState = false;


	/**
	 * Created eagerly at class load, unlike the lists that onCreate creates, so it is never null.
	 */
	public static ArrayList<DaKaNewInfo> DakaLists = new ArrayList<DaKaNewInfo>();

	public static boolean FinishedToday = false;
	public static int TotalDays = 0;
	public static int TodayJoin = 0;
	public static int TotalJoin = 0;
	public static int ContinuesDays;
	public static int isShowDaka;
	public static int StatisticRunnable_Channel = 0;
	public static int StatisticRunnable_NoticeId = 0;
	public static int StatisticRunnable_SourceType = 0;

	public static DownloadInfo priVadioDownloadInfo = null;
	public static DownloadInfo priHandoutDownloadInfo = null;

	public static boolean bActivityIsAction = true;

	public static boolean JHomeLive = false;
	public static boolean JSelectLive = false;

	public static int currentClassType = -1;

	public static int currentTheme = 0;
	public static String currentExamName;
	public static String currentExamName_temp;
	public static int ziliao_temp_rank = 0;

	public static boolean currentNetState = true;
	public static boolean isVipWanNengShow = true;
	public static String VIP_CourserName = "";
	public static String VIP_CourserId = "";
	public static boolean IsJoin = false;
	public static long dakaTime1 = 0;
	public static long dakaTime2 = 0;

	public static int examidchapter = 0;
	public static int examidchapter1 = 0;
	public static boolean bShowFirst = false;
	public static boolean ZhiBoXiaoNeng = false;


	public static boolean goRefreshVedio = false;
	public static boolean goRefreshCCVedio = false;
	public static boolean goRefreshCCLianxi = false;

	public static boolean goRefreshSyncExercise = false;
	public static boolean goRefreshZhangJieExercise = false;
	public static boolean goRefreshHandout = false;
	public static boolean goRefreshSyncBook = false;
	public static boolean goRefreshWanengExercise = false;

	public static boolean goRefreshWanNengSwitchSubject1 = false;

	public static boolean goRefreshWanNengSwitchSubject2 = false;
	public static boolean goRefreshWanNengSwitchSubject3 = false;
	public static boolean goRefreshPredictScore = false;

	
	public static boolean RapeXiaoNeng = false;


	public static boolean isMaskVersion = true;

	public static Bitmap js_bitmap;

	public static int SubjectLevel = 0;


	public static int YuanbaoNumber = 0;

	public static boolean isRenWuSign = false;

	public static String TeacherId = "";
	public static int CourseType = 70;

	public static String couserID = "0";

	public static boolean isShowRenWu = false;
	public static List<String> mEmoticons = new ArrayList<String>();
	public static Map<String, Integer> mEmoticonsId = new HashMap<String, Integer>();

	public static boolean HadEntry = false;
	public static boolean HadSubmitPager = false;
	public static int ExamFightID = -1;
	public static int ExamFightIDMakeUpBK = -1;

	public static boolean hasYueHou = false;
	public static boolean hasSpecial;

	public static String mExamName = null;

	/**
	 * Bound to the main looper, so anything posted to it runs on the UI thread whatever thread
	 * posts it.
	 */
	public static final Handler mHandle = new Handler(Looper.getMainLooper());

	public static int drmServerPort;

	public static boolean IsInMokaoConutDown = false;
	public static boolean IsInMoKaoPaper = false;
	public static int positionChapter;
	public static boolean chapter_isCurrent = false;
	public static boolean isMakeupMock = false;
	public static ArrayList<LogParameter> maList = new ArrayList<LogParameter>();
	public static int groupInfoId = -1;
	public static Group group = null;
	public static boolean hasGroup = false;
	public static long mUnlockTime = 0;
	public static boolean mUnlockPay = false;
	public static int IsLock = 1;
	public static long reportTime = 0;
	public static long studyTime = 0;

	public static long mZZCUnlockTime = 0;
	public static boolean mZZCUnlockPay = false;

	public static ZZCUnlockDialog1 zccUnlockDialog1;
	public static ZZCUnlockDialog2 zccUnlockDialog2;

	public static String ZZC_Diffgree = "";
	public static String ZZC_PeriodNumber = "";
	public static String ZZC_Banner = "";

	public static GWTUnlockDialog1 gwtUnlockDialog1;
	public static GWTUnlockDialog2 gwtUnlockDialog2;

	public static KaoBaUnlockDialog1 kaobaUnlockDialog1;
	public static KaoBaUnlockDialog2 kaobaUnlockDialog2;

	public static boolean mKaobaUnlockPay = false;
	public static long mKaoBaUnlockTime = 0;

	public static boolean mgwtUnlockPay = false;
	public static long mgwtUnlockTime = 0;

	public static UnlockDialog1 unlockDialog1;
	public static UnlockDialog2 unlockDialog2;

	public static UnlockPastExamDialog1 unlockPastExamDialog1;
	public static UnlockPastExamDialog2 unlockPastExamDialog2;
	public static long mUnlockPastExamTime = 0;
	public static boolean mUnlockPastExamPay = false;
	public static int IsPastExamLock = 1;

	public static String sMingtianToken = "";
	public static String sMingtianUrl = "";
	public static String sMingdomain = ".partner-site.example";

	public static int expire_time = 0;

	public static boolean mSurveyFlag = false;

	public static int isOrderSuccess = 0;
	public static boolean isMokaoRegistrationSuccess = false;
	public static boolean isHadGoMokao = false;

	public static boolean mIsChecked = false;
	public static int wanwen_jieda_count = 0;
	public static boolean isHasZZCShangXin = false;
	public static boolean isHasZZCIcon = false;

	public static boolean isHasGWXIcon = false;
	public static boolean isHasGWTIcon = false;
	public static boolean isHasWanWen = false;
	public static boolean isHasKaoHou = false;

	public static boolean isHasJieTi = false;
	public static StudyInfo mStudyInfo = new StudyInfo();

	public static boolean AnimeStatus = false;

	public static HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();

	public static String QRCode = "";
	public static String FastNewsConfig = "";

	public static boolean zhenti_is_open = false;
	public static boolean isKaijuanBtnOpen = true;
	public static boolean isBijuanBtnOpen = true;
	public static int ExamDateRemind = 0;

	public static String chapterInfoVideoId = "CEB075DA3749E30C9C33DC5901307461";
	public static boolean hasMingShi = false;
	public static boolean hasTongGuanBtn = false;
	public static boolean IsShiTing = false;
	public static ChapterShiTingInfo mChapterShiTingInfo = new ChapterShiTingInfo();
	public static List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();

	public static boolean OnClickLive = false;

	public static VipUserStatus vipUserStatus = null;
	public static VipPrivilegeRes VipPrivilege = null;

	public static MediaPlayer mediaPlayer;
	public static boolean UserInPlay = false;

	public static VipToastInfo mVipToastInfo = null;
	public static boolean isMingTianAvilible = false;

	public static Activity payChoiceActivity;

	public static Vibrator mVibrator = null;

	public static final String permission = "com.solvito.custom.permission";
	/**
	 * Built-in default host; onCreate replaces it with the value stored under "url_api566" and
	 * falls back to this same string when nothing is stored.
	 */
	public static String url_api566 = "http://api.exam-bank.example";
	/**
	 * Same pattern as url_api566, using the "url_weixin566" preference key.
	 */
	public static String url_weixin566 = "http://weixin.exam-bank.example";

	public static boolean BANNER_AD_VIEW_SELECT = true;
	public static final String BAIDU_WALLET_CHANNEL_NO = "wantiku";
	/**
	 * Asset file name handed to SensitivewordFilter on the background thread started in onCreate.
	 */
	private static final String SENSITIVE_ASSET_PATH = "sensitive_words.txt";
	/**
	 * Per-instance rather than static state, so callers reach it through getInstance(); it starts
	 * false and starts at -1 for the activity id until the setters change them.
	 */
	private boolean openCouponPage = false;
	private int couponActivityId = -1;

	public boolean isOpenCouponPage() {
		return openCouponPage;
	}

	public void setOpenCouponPage(boolean openCouponPage) {
		this.openCouponPage = openCouponPage;
	}

	public int getCouponActivityId() {
		return couponActivityId;
	}

	public void setCouponActivityId(int couponActivityId) {
		this.couponActivityId = couponActivityId;
	}

	public static Handler getMainHandle() {
		return mHandle;
	}

	/**
	 * Builds the account object once from about thirty preference keys and then returns the same
	 * object. Missing keys fall back to -1 for userId, userGender, CityId and ProviceId, to a
	 * fixed group name for level_groupName, and to 0, "" or false elsewhere. The lock on the class
	 * keeps two threads from each building a separate object, and it is the same monitor that
	 * getInstance uses.
	 */
	public static synchronized AccountInfo getAccountInfo() {
		if (accountInfo == null) {
			accountInfo = new AccountInfo();
			accountInfo.userId = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue("userId", -1);
			accountInfo.userName = MySharedPreferences
					.getMySharedPreferences(instance).getValue("userName", "");

			accountInfo.password = MySharedPreferences
					.getMySharedPreferences(instance).getValue("password", "");
			accountInfo.picUrl = MySharedPreferences
					.getMySharedPreferences(instance).getValue("picUrl", "");

			accountInfo.nickName = MySharedPreferences
					.getMySharedPreferences(instance).getValue("nickName", "");

			accountInfo.province = MySharedPreferences
					.getMySharedPreferences(instance).getValue("province", "");

			accountInfo.level_groupName = MySharedPreferences
					.getMySharedPreferences(instance).getValue(
							"level_groupName", "学渣");

			accountInfo.level_name = MySharedPreferences
					.getMySharedPreferences(instance).getValue("level_name", "");

			accountInfo.groupID = MySharedPreferences.getMySharedPreferences(
					instance).getIntValue("groupID", 0);

			accountInfo.userExp = MySharedPreferences.getMySharedPreferences(
					instance).getIntValue("userExp", 0);

			accountInfo.userScore = MySharedPreferences.getMySharedPreferences(
					instance).getIntValue("userScore", 0);

			accountInfo.userGender = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue("userGender",
							-1);

			accountInfo.level_expcaps = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue(
							"level_expcaps", 0);

			accountInfo.level_explimit = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue(
							"level_explimit", 0);
			accountInfo.level_number = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue(
							"level_number", 0);

			accountInfo.notify_number = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue(
							"notify_number", 0);
			accountInfo.msg_number = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue("msg_number",
							0);
			accountInfo.subjectId = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue("subject_id",
							0);

			accountInfo.displayTitle = MySharedPreferences
					.getMySharedPreferences(instance).getValue("display_title",
							"");
			accountInfo.isTourist = MySharedPreferences
					.getMySharedPreferences(instance).getbooleanValue(
							"isTourist", false);

			accountInfo.ReceiveUserTel = MySharedPreferences
					.getMySharedPreferences(instance).getValue("ReceiveUserTel",
							"");
			accountInfo.ReceiveUserName = MySharedPreferences
					.getMySharedPreferences(instance).getValue("ReceiveUserName",
							"");
			accountInfo.CityId = MySharedPreferences.getMySharedPreferences(
					instance).getIntValue("add_CityId", -1);

			accountInfo.CityName = MySharedPreferences.getMySharedPreferences(
					instance).getValue("add_CityName", "");

			accountInfo.ProviceId = MySharedPreferences.getMySharedPreferences(
					instance).getIntValue("add_ProviceId", -1);

			accountInfo.ProviceName = MySharedPreferences
					.getMySharedPreferences(instance).getValue("add_ProviceName",
							"");

			accountInfo.AddressDetail = MySharedPreferences
					.getMySharedPreferences(instance).getValue("AddressDetail",
							"");
			accountInfo.VipLevel = MySharedPreferences.getMySharedPreferences(
					instance).getIntValue("VipLevel", 0);
		}
		return accountInfo;
	}

	/**
	 * Swaps the cached object in memory only; nothing is persisted until setAccountInfoCach runs.
	 */
	public static synchronized void setAccountInfo(AccountInfo info) {
		accountInfo = info;
	}

	/**
	 * Writes every account field back under the same keys that getAccountInfo reads, so a later
	 * rebuild from preferences reproduces the object. Does nothing while no account object has
	 * been cached.
	 */
	public static void setAccountInfoCach() {
		if (accountInfo == null)
			return;

		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"userId", accountInfo.userId);

		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"userName", accountInfo.userName);

		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"password", accountInfo.password);

		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"picUrl", accountInfo.picUrl);

		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"nickName", accountInfo.nickName);

		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"province", accountInfo.province);

		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"level_groupName", accountInfo.level_groupName);

		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"level_name", accountInfo.level_name);

		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"userId", accountInfo.userId);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"groupID", accountInfo.groupID);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"userExp", accountInfo.userExp);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"userScore", accountInfo.userScore);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"userGender", accountInfo.userGender);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"level_expcaps", accountInfo.level_expcaps);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"level_explimit", accountInfo.level_explimit);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"level_number", accountInfo.level_number);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"notify_number", accountInfo.notify_number);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"msg_number", accountInfo.msg_number);
		// Uses the same "subject_id" key as getSubjectID and setSubjectIdCach, so this write
		// changes what getSubjectID loads the next time its cache is 0.
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"subject_id", accountInfo.subjectId);
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"display_title", accountInfo.displayTitle);
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				"isTourist", accountInfo.isTourist);
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"ReceiveUserTel", accountInfo.ReceiveUserTel);
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"ReceiveUserName", accountInfo.ReceiveUserName);

		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"add_ProviceName", accountInfo.ProviceName);

		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"add_CityName", accountInfo.CityName);

		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"add_CityId", accountInfo.CityId);

		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"add_ProviceId", accountInfo.ProviceId);

		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"AddressDetail", accountInfo.AddressDetail);

		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"VipLevel", accountInfo.VipLevel);
	}

	/**
	 * A flag kept only in preferences with a false default, separate from accountInfo.isTourist.
	 */
	public static boolean getLogoutTourist() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue("isLogoutTourist", false);
	}

	public static void setIsLogoutTourist(boolean isLoutTourist) {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				"isLogoutTourist", isLoutTourist);
	}


	/**
	 * In-memory cache for getSubjectID; 0 doubles as "not loaded", so a stored subject id of 0 is
	 * re-read from preferences on every call.
	 */
	private static int subjectId = 0;
	/**
	 * Last activity reported to onActivityResumed; the pause and destroy callbacks leave it alone,
	 * so it still refers to that activity after it stops.
	 */
	private Activity activityInstance;
	private boolean isActivityRunning;
	/**
	 * Counts activities that are started and not yet stopped. For example, A starts (1), B starts
	 * (2) and A stops (1), which leaves isActivityRunning true; only a drop to 0 makes it false.
	 */
	private int startedActivityCount;

	public static int getSubjectID() {
		if (subjectId == 0) {
			subjectId = MySharedPreferences.getMySharedPreferences(instance)
					.getIntValue("subject_id", 0);
		}

		return subjectId;
	}

	/**
	 * Changes the in-memory value only; call setSubjectIdCach afterwards to persist it.
	 */
	public static void setSubjectID(int id) {
		subjectId = id;
	}

	/**
	 * Null means not loaded. The stored "isSlectExam" value, or "" when absent, becomes non-null
	 * after the first call, so later calls skip preferences until setExamName(null) clears the
	 * cache.
	 */
	public static String getExamName() {
		if (mExamName == null) {
			mExamName = MySharedPreferences.getMySharedPreferences(instance)
					.getValue("isSlectExam", "");

		}
		return mExamName;
	}

	public static void setExamName(String id) {
		mExamName = id;
	}

	/**
	 * Persists whatever the static field currently holds, including 0 if getSubjectID or
	 * setSubjectID has never run.
	 */
	public static void setSubjectIdCach() {
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"subject_id", subjectId);
	}

	/**
	 * Writes mExamName as it stands, which may still be null if neither getExamName nor
	 * setExamName has run.
	 */
	public static void setExamNameCach() {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"isSlectExam", mExamName);
	}

	/**
	 * Changes only the stored "userId", not the cached accountInfo. The player uid provider set in
	 * initPlayer reads this key, so after this call it reports 0, because -1 is not greater than
	 * 0.
	 */
	public static void ClearUserId() {
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"userId", -1);
	}

	/**
	 * Assigned in onCreate and never reset, so it is null only before onCreate.
	 */
	private static ExamApplication instance;

	public static ExamApplication getInstance() {
		synchronized (ExamApplication.class) {
			return instance;
		}
	}

	/**
	 * Goes back to preferences on each call while both the field and the stored token are empty,
	 * and returns "" in that case.
	 */
	public static String getToken() {
		if ("".equals(Token)) {

			Token = MySharedPreferences.getMySharedPreferences(instance)
					.getValue("Token", "");
		}
		return Token;
	}

	public static String getOAID() {
		if ("".equals(OAID)) {

			OAID = MySharedPreferences.getOAID(instance,"");
		}
		return OAID;
	}

	/**
	 * Built on first use by getGsonInstance and then reused.
	 */
	private static Gson gson;



	/**
	 * MultiDex must be installed here, before onCreate, so classes from secondary dex files can be
	 * loaded when onCreate first touches them.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Configures the downloader's default URL connection with 15,000 ms connect and read
		// timeouts; commit applies the setup.
		FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection
				.Creator(new FileDownloadUrlConnection.Configuration()
				.connectTimeout(15_000)
				.readTimeout(15_000)
		)).commit();

		EmojiCreate.initEmoji();
		// Must be assigned before any static preference helper runs; from this point on
		// getSubjectLevel and the TouristManager restores rely on it.
		instance = ExamApplication.this;
		// These lists are created only here, so code that uses them before the Application is
		// created sees null.
		mActivityList = new ArrayList<Activity>();
		mDialogLists = new ArrayList<DialogActivityInfo>();
		initImageLoader(getApplicationContext());
		listAlarm = new ArrayList<TimerAlarm>();
		listLaterAlarm = new ArrayList<TimerAlarm>();
		currentTheme = MySharedPreferences.getMySharedPreferences(this)
				.getIntValue("theme", 0);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Restores the tourist usage counters from their preferences, using keys that match the
		// field names and defaulting to 0.
		TouristManager.mExerciseNum = MySharedPreferences.getMySharedPreferences(instance).getIntValue("mExerciseNum", 0);
		TouristManager.mVideoNum = MySharedPreferences.getMySharedPreferences(instance).getIntValue("mVideoNum", 0);
		TouristManager.mLectureNum = MySharedPreferences.getMySharedPreferences(instance).getIntValue("mLectureNum", 0);
		TouristManager.mLiveNum = MySharedPreferences.getMySharedPreferences(instance).getIntValue("mLiveNum", 0);
		SubjectLevel = getSubjectLevel();

		// The word list is loaded off the main thread so onCreate does not wait for the asset
		// read; the asset path is registered before initWords builds the filter.
		new Thread(){
			@Override
			public void run() {
				SensitivewordFilter.getInstance().addSensitiveWordsAssetsPath(SENSITIVE_ASSET_PATH);
				SensitivewordFilter.getInstance().initWords();
			}
		}
		.start();

		mSubjectDateInfos = new ArrayList<SubjectDateInfo>();
		url_api566 = MySharedPreferences.getMySharedPreferences(this)
				.getValue("url_api566", "http://api.exam-bank.example");
		url_weixin566 = MySharedPreferences.getMySharedPreferences(this)
				.getValue("url_weixin566", "http://weixin.exam-bank.example");

		// Only start, stop and resume are tracked. They feed startedActivityCount,
		// isActivityRunning and activityInstance.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				startedActivityCount++;
				isActivityRunning = true;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				activityInstance = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedActivityCount--;
				isActivityRunning = startedActivityCount > 0;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});


		// Runs before initPlayer because initPlayer copies ApiConstant.BASE_URL into the player's
		// Referer header; reversing the order would send the previous base URL.
		switchInterface(0);
		// The device identifier library is registered only after the stored "isAgreeXieYi" flag is
		// true; until then getOAID can return only what preferences already hold.
		if(MySharedPreferences.getMySharedPreferences(this).getbooleanValue("isAgreeXieYi",false)){
			DeviceIdentifier.register(this);
		}
		initPlayer();
	}



	/**
	 * Resets both base URLs on every call and then picks the active one: type 0 selects
	 * APP_BASE_URL, and any other value selects MIN_APP_BASE_URL.
	 */
	private void switchInterface(int type) {

		ApiConstant.APP_BASE_URL = "https://api.exam-bank.example/api/";
		ApiConstant.MIN_APP_BASE_URL = "https://weixin.exam-bank.example/";

		ApiConstant.BASE_URL = type == 0 ? ApiConstant.APP_BASE_URL : ApiConstant.MIN_APP_BASE_URL;
	}

	/**
	 * Sets a user agent that includes the Android release, fixed Referer and X-Gray headers, and a
	 * device id taken from the Android id. The uid provider reads the stored "userId" each time it
	 * is invoked, so a later login is picked up without calling this again. Ids of 0 or less,
	 * including the -1 default, become 0L.
	 */
	private void initPlayer() {
		PlayerConfig.INSTANCE.setUserAgent("wantiku (Android " + android.os.Build.VERSION.RELEASE + ")");
		PlayerConfig.INSTANCE.getHeaders().put("Referer", ApiConstant.BASE_URL);
		PlayerConfig.INSTANCE.getHeaders().put("X-Gray", "v2");
		PlayerUriToken.setDeviceId(DeviceUtil.getAndroidId(this));
		PlayerUriToken.setUidProvider(new Function0<Long>() {
			@Override
			public Long invoke() {
				int userId = MySharedPreferences.getMySharedPreferences(ExamApplication.this)
						.getIntValue("userId", 0);
				return userId > 0 ? (long) userId : 0L;
			}
		});
	}


	/**
	 * Calls finish on every registered activity; the list itself is left unchanged, so entries
	 * remain until removed elsewhere.
	 */
	public static void finishActivitys() {
		if (mActivityList != null)
			for (int i = 0; i < mActivityList.size(); i++) {
				mActivityList.get(i).finish();
			}
	}

	// Refreshes the dialog for the key if it is the topmost one, otherwise removes and finishes it.
	public static boolean finishDialog(String key, boolean isFullscreen){
		// Looks only at the first entry whose key matches. It returns true when that entry is the
		// top dialog and was refreshed in place, and false when nothing matched or when a matching
		// entry lower in the stack was closed. Example with stack [C, B, A]: finishDialog("B")
		// removes and finishes B and returns false, while finishDialog("C") refreshes C and
		// returns true.
		for(int i = 0;i < mDialogLists.size();i++){
			if(key.equals(mDialogLists.get(i).key)){
				if(i == 0){
					// The batch-purchase key is checked first because it contains the
					// single-course key text. Checked later, a batch key would take the next
					// branch and be cast to the single-course dialog class, which throws
					// ClassCastException.
					if(key.contains("批量购买VIP课")){
						// The key chooses the dialog class and isFullscreen chooses between its
						// normal and Full variants, so the caller's flag must match the activity
						// that was actually registered.
						if(isFullscreen){
							((LiveMultPurchasesDialogFull)mDialogLists.get(i).activity).refresh();
						}else{
							((LiveMultPurchasesDialog)mDialogLists.get(i).activity).refresh();
						}
					}else if(key.contains("购买VIP课") || key.contains("购买直播课")){
						if(isFullscreen){
							((LiveCourseDetailDialogFull)mDialogLists.get(i).activity).refresh();
						}else{
							((LiveCourseDetailDialog)mDialogLists.get(i).activity).refresh();
						}
					}else if(key.contains("微信公众号") || key.contains("加入QQ群") || key.contains("下载App")){
						((GenseePushActivity)mDialogLists.get(i).activity).refresh();
					}else if(key.contains("微信群")){
						if(isFullscreen){
							((AddWeixinPushActivityFull)mDialogLists.get(i).activity).refresh();
						}else{
							((AddWeixinPushActivity)mDialogLists.get(i).activity).refresh();
						}
					}else if(key.contains("购买讲义") || key.contains("购买章节课") || key.contains("购买高频考点") || key.contains("购买高频错题") || key.contains("购买教材同步")){
						((LiveCourseExerciseDetailDialog)mDialogLists.get(i).activity).refresh();
					}else if(key.contains("购买阅后即焚") || key.contains("购买全真模考") || key.contains("购买提分密卷") || key.contains("购买精华3套卷")){
						if(isFullscreen){
							((LiveCourseExercise2DetailDialogFull)mDialogLists.get(i).activity).refresh();
						}else{
							((LiveCourseExercise2DetailDialog)mDialogLists.get(i).activity).refresh();
						}
					}else if(key.contains("模考报名")){
						if(isFullscreen) {
							((PlayerLiveMoKaoDialogFull)mDialogLists.get(i).activity).refresh();
						}else {
							((PlayerLiveMoKaoDialog) mDialogLists.get(i).activity).refresh();
						}
					}else if(key.contains("领取优惠券")) {
						((RealCouponReceiveDialog)mDialogLists.get(i).activity).refresh();
					}
					// Returns true once the top entry matches, even when its key fits none of the
					// texts above and nothing is refreshed.
					return true;
				}else{
					// remove returns the removed entry, so the dialog leaves the stack and its
					// activity is finished in one step.
					mDialogLists.remove(i).activity.finish();
					return false;
				}
			}
		}
		return false;
	}
	/**
	 * Drops only the first (newest) entry with this key, without finishing its activity; a null
	 * key is ignored.
	 */
	public static void removeDialog(String key){
		if(key != null) {
			for (int i = 0; i < mDialogLists.size(); i++) {
				if (key.equals(mDialogLists.get(i).key)) {
					mDialogLists.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * Puts the new dialog at index 0 so it becomes the top entry that finishDialog refreshes.
	 * Duplicate keys are allowed, and the lookups act on the newest one. Calls made before
	 * onCreate are dropped.
	 */
	public static void addDialog(DialogActivityInfo dialosInfo){
		if(mDialogLists != null)
		mDialogLists.add(0, dialosInfo);
	}

	public static void initImageLoader(Context context) {
		StorageUtils.getOwnCacheDirectory(context,
				"imageloader/Cache");

		// Uses five loader threads at priority 8, keeps one size per image in the memory cache,
		// and names disc cache files by MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(8)
				.threadPoolSize(5)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
		imageLoader.init(config);
	}

	/**
	 * Updates memory and preferences together, so getToken returns this value without reading
	 * preferences again.
	 */
	public static void setToken(String mToken) {
		Token = mToken;
		MySharedPreferences.getMySharedPreferences(instance).setValue("Token",
				Token);
	}

	public static void setMobileContext(String context) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"MobileContext", context);
	}

	public static String getMobileContext() {
		String mobileContext = MySharedPreferences.getMySharedPreferences(
				instance).getValue("MobileContext", "");
		return mobileContext;
	}

	public static void setPortrait(String portrait) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"Portrait", portrait);
	}

	public static String getPortrait() {
		String portrait = MySharedPreferences
				.getMySharedPreferences(instance).getValue("Portrait", "");
		return portrait;
	}

	public static void setRegMobile(String context) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"RegMobile", context);
	}

	public static String getRegMobile() {
		String mobileContext = MySharedPreferences.getMySharedPreferences(
				instance).getValue("RegMobile", "");
		return mobileContext;
	}

	public static void setLogined(boolean islogined) {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				"PhoneLogin", islogined);
	}

	/**
	 * Reads the "PhoneLogin" flag written by setLogined, defaulting to false.
	 */
	public static boolean getLogined() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue("PhoneLogin", false);
	}

	public static void setTutorial(boolean hasTutorial) {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				"Tutorial_new", hasTutorial);
	}

	/**
	 * Defaults to true, so the tutorial flag reads as set until setTutorial(false) is stored.
	 */
	public static boolean getTutorial() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue("Tutorial_new", true);
	}

	/**
	 * These location keys ("CityID", "ProvinceID" and so on) are distinct from the account address
	 * keys such as "add_CityId", so the two sets never share values.
	 */
	public static void setCityID(int cityID) {
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"CityID", cityID);
	}

	public static void setCityName(String cityName) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"CityName", cityName);
	}

	public static void setProvinceID(int provinceID) {
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"ProvinceID", provinceID);
	}

	public static void setProvince(String province) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"Province", province);
	}

	public static String getProvince() {
		String Province = MySharedPreferences.getMySharedPreferences(instance)
				.getValue("Province", "");
		return Province;
	}

	public static int getProvinceID() {
		int ProvinceID = MySharedPreferences.getMySharedPreferences(instance)
				.getIntValue("ProvinceID", 0);
		return ProvinceID;
	}

	/**
	 * The "_guy" keys form a second, independent province record next to the plain Province and
	 * ProvinceID keys.
	 */
	public static void setProvinceID_guy(int ProvinceID_guy) {
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"ProvinceID_guy", ProvinceID_guy);
	}

	public static void setProvince_guy(String province_guy) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"Province_guy", province_guy);
	}

	public static String getProvince_guy() {
		String Province_guy = MySharedPreferences.getMySharedPreferences(
				instance).getValue("Province_guy", "");
		return Province_guy;

	}

	public static int getProvinceID_guy() {
		int ProvinceID_guy = MySharedPreferences.getMySharedPreferences(
				instance).getIntValue("ProvinceID_guy", 0);
		return ProvinceID_guy;

	}

	public static String getCityName() {
		String CityName = MySharedPreferences.getMySharedPreferences(instance)
				.getValue("CityName", "");
		return CityName;
	}

	public static int getCityID() {
		int CityID = MySharedPreferences.getMySharedPreferences(instance)
				.getIntValue("CityID", 0);
		return CityID;
	}

	public static int getSubjectLevel() {
		int SubjectLevel = MySharedPreferences.getMySharedPreferences(instance)
				.getIntValue("SubjectLevel", 0);
		return SubjectLevel;
	}

	/**
	 * Persists the level and returns whatever MySharedPreferences.setIntValue returns; the static
	 * SubjectLevel field, copied once in onCreate, is not updated here.
	 */
	public static int setSubjectLevel(int SubjectLevel) {
		return MySharedPreferences.getMySharedPreferences(instance)
				.setIntValue("SubjectLevel", SubjectLevel);
	}

	public static void setPhoneAreaContent(String ContentStr) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"PhoneAreaContent", ContentStr);
	}

	public static String getPhoneAreaContent() {
		String PhoneAreaContent = MySharedPreferences
				.getMySharedPreferences(instance).getValue("PhoneAreaContent",
						"");
		return PhoneAreaContent;
	}

	/**
	 * Kept in memory only; the alarm is lost when the process ends.
	 */
	public static void settAlarm(TimerAlarm alarm) {
		mTalarm = alarm;
	}

	public static TimerAlarm getTimerAlarm() {
		return mTalarm;
	}

	public static void setHomeKey(boolean isHomeKey) {
		HomeKeyState = isHomeKey;
	}

	/**
	 * Reads the same "notify_number" key that setAccountInfoCach writes, so it reflects the last
	 * persisted account, not unsaved changes to accountInfo.
	 */
	public static int getNOtifyNumber() {
		int num = MySharedPreferences.getMySharedPreferences(instance)
				.getIntValue("notify_number", 0);

		return num;
	}

	public static void setExamAreaId(int ID) {
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"AreaID", ID);
	}

	public static int getExamAreaId() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getIntValue("AreaID", 0);
	}

	public static void setMergerExamName(String examNames) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"MergerExamName", examNames);
	}

	public static String getMergerExamName() {
		return MySharedPreferences.getMySharedPreferences(instance).getValue(
				"MergerExamName", "");
	}

	/**
	 * When the merge state is false, the argument is replaced by the package name with
	 * "com.solvito." removed; for example, package "com.solvito.abc" gives "abc". The result goes
	 * both into VersionConfig.packageName and into the preference that getPageName reads.
	 */
	public static void initPageName(String mPageName) {
		if (!(VersionConfig.getMergeState(instance))) {
			mPageName = instance.getPackageName().replace("com.solvito.", "");
		}
		VersionConfig.packageName = mPageName;
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"packageName", mPageName);
	}

	public static String getPageName() {
		return MySharedPreferences.getMySharedPreferences(instance).getValue(
				"packageName", "");
	}

	/**
	 * Returns the stored "LevelName" only when the double-level check is true and the WeiSheng
	 * check is false; otherwise it returns the fixed label.
	 */
	public static String getExamSubjectName() {
		String examName = MySharedPreferences.getMySharedPreferences(instance)
				.getValue("LevelName", "");
		if (!VersionConfig.getIsDoubleLevel(instance)) {
			examName = "已选择";
		}
		if (VersionConfig.getWeiShengState(instance)) {
			examName = "已选择";
		}
		return examName;
	}
	/**
	 * These priority download slots are held in memory only and return null until they are set.
	 */
	public static void setVadioPriorityDownload(DownloadInfo info) {
		priVadioDownloadInfo = info;
	}

	public static DownloadInfo getVadioPriorityDownload() {
		return priVadioDownloadInfo;
	}

	public static void setHandoutPriorityDownload(DownloadInfo info) {
		priHandoutDownloadInfo = info;
	}

	public static DownloadInfo getHandoutPriorityDownload() {
		return priHandoutDownloadInfo;
	}

	/**
	 * The key is prefixed with VersionConfig.getSubjectParent(), so each subject parent keeps its
	 * own flag; SetThumbPiase can only set it to true.
	 */
	public static boolean getThumbPiase() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue(VersionConfig.getSubjectParent()
						+ "thumbPiase_302", false);
	}

	public static boolean SetThumbPiase() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.setbooleanValue(
						VersionConfig.getSubjectParent() + "thumbPiase_302",
						true);
	}

	public static void setThumbId(int thumbId) {
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"PrizeId", thumbId);
	}

	/**
	 * Returns -1 when no prize id has been stored.
	 */
	public static int getThumbId() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getIntValue("PrizeId", -1);
	}

	public static void setSubjects(boolean hassubjects) {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				"Subjects", hassubjects);
	}

	public static boolean getSubjectsState() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue("Subjects", true);
	}

	public static void setFirstDate(boolean HasFirstDate) {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				"FirstDate", HasFirstDate);
	}

	public static boolean getFirstDate() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue("FirstDate", true);
	}

	public static void setSubjectExamLevel(int ExamLevel) {
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"exam_level", ExamLevel);
	}

	public static int getSubjectExamLevel() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getIntValue("exam_level", -1);
	}

	public static void setExamSubjects(String ExamName) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"examSubjects", ExamName);
	}

	public static String getExamSubjects() {
		return MySharedPreferences.getMySharedPreferences(instance).getValue(
				"examSubjects", "");
	}

	/**
	 * The key includes the current ExamFightID, so each mock exam has its own flag; while
	 * ExamFightID is still -1, the key is "-1_MokaoBaoMingTip".
	 */
	public static void setMokaoBaoMingTip() {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				ExamFightID + "_MokaoBaoMingTip", true);
	}

	public static boolean getMokaoBaoMingTip() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue(ExamFightID + "_MokaoBaoMingTip", false);
	}

	public static void setHandoutDay(boolean data) {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				"HandoutDay", data);
	}

	public static boolean getHandoutDay() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue("HandoutDay", false);
	}

	public static void setPaperDay(boolean data) {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				"PaperDay", data);
	}

	public static boolean getPaperDay() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue("PaperDay", false);
	}

	public static void setStartPageAd(String data) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"StartPageAd", data);
	}

	public static String getStartPageAd() {
		return MySharedPreferences.getMySharedPreferences(instance).getValue(
				"StartPageAd", "");
	}

	public static void setShiYeDWAreName(String value) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"ShiYeDWAreName", value);
	}

	public static String getShiYeDWAreName() {
		return MySharedPreferences.getMySharedPreferences(instance).getValue(
				"ShiYeDWAreName", "");
	}

	public static void setShiYeDWAreID(String value) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"ShiYeDWAreID", value);
	}

	public static String getShiYeDWAreID() {
		return MySharedPreferences.getMySharedPreferences(instance).getValue(
				"ShiYeDWAreID", "0");
	}

	public static boolean getBcheckDo() {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue("BcheckDo_PastExamExplain", false);
	}

	public static void setBcheckDo(boolean isMonitor) {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				"BcheckDo_PastExamExplain", isMonitor);
	}

	/**
	 * One entry per log id; getMonitorPaperState returns -1 for ids never stored.
	 */
	public static void setMonitorPaperState(String LogId, int paperState) {
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"MonitorPaperState_" + LogId, paperState);
	}

	public static int getMonitorPaperState(String LogId) {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getIntValue("MonitorPaperState_" + LogId, -1);
	}

	public static void setMokaoPapersCach(String Key, String papers) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"MokaoPapers_" + Key, papers);
	}

	public static String getMokaoPapersCach(String Key) {
		return MySharedPreferences.getMySharedPreferences(instance).getValue(
				"MokaoPapers_" + Key, "");
	}

	/**
	 * The long time is stored as a decimal string, and getLastBlessTime returns it as a string
	 * ("0" when absent), so callers must parse it.
	 */
	public static void setLastBlessTime(int type, long time) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"LastBlessTime_" + type, time + "");
	}

	public static String getLastBlessTime(int type) {
		return MySharedPreferences.getMySharedPreferences(instance).getValue(
				"LastBlessTime_" + type, "0");
	}

	/**
	 * Stored per paper id as a string; getFrequency returns "0" for papers never set.
	 */
	public static void setFrequency(int paperId, String Frequency) {
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"Frequency_" + paperId, Frequency + "");
	}

	public static String getFrequency(int paperId) {
		return MySharedPreferences.getMySharedPreferences(instance).getValue(
				"Frequency_" + paperId, "0");
	}

	/**
	 * Stored per user name and only ever set to true, so once a name is recorded it stays true.
	 */
	public static boolean getXiyieState(String UserName) {
		return MySharedPreferences.getMySharedPreferences(instance)
				.getbooleanValue("XiyieQS_" + UserName, false);
	}

	public static void setXiyieState(String UserName) {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
				"XiyieQS_" + UserName, true);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Checks all-files access on Android 11 (R) and later. Earlier versions return true without
	 * checking any storage permission.
	 */
	public static boolean hasManageExternalStoragePermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return Environment.isExternalStorageManager();
		}
		return true;
	}

	/**
	 * Opens the system all-files-access settings page for this package on Android 11 and later; it
	 * does nothing on earlier versions.
	 */
	public static void requestManageExternalStoragePermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
			context.startActivity(intent);
		}
	}

	/**
	 * Returns the last resumed activity, or null if none has resumed yet.
	 */
	public Activity getActivity() {
		return activityInstance;
	}

	/**
	 * True while at least one activity is between start and stop, as counted by
	 * startedActivityCount.
	 */
	public boolean isActivityRunning() {
		return isActivityRunning;
	}

	/**
	 * Built once on first call. HTML escaping is off, so characters such as < and = are written
	 * literally, and null fields are written as JSON null instead of being left out.
	 */
	public static Gson getGsonInstance() {
		if (gson == null) {
			gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
		}
		return gson;
	}

	public void releaseVodeSite() {
	}


}
