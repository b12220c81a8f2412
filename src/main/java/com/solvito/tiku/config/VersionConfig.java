package com.solvito.tiku.config;

import android.content.Context;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.MySharedPreferences;

/**
 * 版本配置: the values of this build's flavor (WTK_z_chengrenGK, 成人高考), sent in the request headers
 * and used to switch the flavor's features.
 */
public class VersionConfig {
	/** 包名后缀 (ExamApplication.initPageName sets it). */
	public static String packageName = "chengrenGK";
	/** 成人高考的科目父id */
	private static final int SUBJECT_PARENT_ID = 550;
	private static final int APP_PACKAGE_ID = 52;
	private static final String SUBJECT_PARENT_NAME = "成人高考";
	/** QQ appId, QQ appKey, 微信 appId, 微信 appSecret */
	private static final String[] SHARE_IDS = {"1100000000", "qqappkey0000000", "wx0000000000000000", "wxsecret00000000000000000000000"};

	public static int getSubjectParent() {
		if ((getMergerState() || getCustomExamState()) && ExamApplication.subjectParentId != 0) {
			return ExamApplication.subjectParentId;
		}
		return SUBJECT_PARENT_ID;
	}

	public static String getSubjectParentName() {
		return SUBJECT_PARENT_NAME;
	}

	/** 自选考试版: the exam the user chose; otherwise the flavor's own */
	public static int FakesubjectParentId(Context context) {
		if (!getCustomExamState()) {
			return SUBJECT_PARENT_ID;
		}
		return MySharedPreferences.getMySharedPreferences(context).getIntValue("subjectParentId", SUBJECT_PARENT_ID);
	}

	/** 登录后按服务端的 SubjectParentId 记下包名 */
	public static void setPageName(int subjectParentId) {
		if (getMergeState(ExamApplication.getInstance()) && subjectParentId > 0) {
			ExamApplication.initPageName(packageName);
		}
	}

	public static int getSubjectMergerId() {
		return 0;
	}

	public static int getWNKSubjectParentId() {
		return 0;
	}

	public static int getAppPackageId() {
		return APP_PACKAGE_ID;
	}

	/** 1 万题库 */
	public static int geTikuType() {
		return 1;
	}

	public static String[] getShareIds() {
		return SHARE_IDS;
	}

	/** 小程序原始id */
	public static String getSourceMimAppId() {
		return "gh_000000000000";
	}

	public static String getWxMinAppId() {
		return getSourceMimAppId();
	}

	public static int getScene() {
		return 1000;
	}

	public static String getTemplateID() {
		return "";
	}

	public static String getDengjiURL(Context context) {
		return "https://www.examprep.example/app/dengji_" + packageName + ".html";
	}

	/** 多考试合并版 */
	public static boolean getMergerState() {
		return false;
	}

	public static boolean getMergeState(Context context) {
		return getMergerState();
	}

	public static boolean getParentMergerState() {
		return false;
	}

	/** 自选考试版 */
	public static boolean getCustomExamState() {
		return false;
	}

	public static boolean getSpecial() {
		return false;
	}

	public static boolean getSelectExamState() {
		return false;
	}

	public static boolean getSelectGWY() {
		return false;
	}

	public static boolean getSelectShiyeDW() {
		return false;
	}

	public static boolean getSelectJiaoshiZP() {
		return false;
	}

	public static boolean getSelectfslevel() {
		return false;
	}

	public static boolean getGWyuanState() {
		return false;
	}

	public static boolean getWeiShengState(Context context) {
		return false;
	}

	/** 成考分高起专、专升本等层次 */
	public static boolean getIsDoubleLevel(Context context) {
		return true;
	}

	public static boolean getIsSingleleLevel() {
		return !getIsDoubleLevel(ExamApplication.getInstance());
	}

	public static int getSingleLevel(Context context) {
		return getIsSingleleLevel() ? 1 : 0;
	}

	/** 试卷不随安装包内置 */
	public static boolean getPapersLoadedState() {
		return false;
	}

	public static boolean getListenerViewState(Context context) {
		return false;
	}
}
