package com.solvito.tiku.util;

import android.util.ArrayMap;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;

/**
 * 接口地址 (fetched through HttpDownload, so the api host is rewritten by setDebugUrl) and the common
 * parameters of the Retrofit calls.
 */
public class ApiConstant {
	private static final String API = "https://api.quizhost.example/";

	public static final String APP_API_THREECOURSE_GETLIST = API + "ThreeCourse_GetList";
	public static final String APP_API_THREECOURSE_GETDETAIL = API + "ThreeCourse_GetDetail?id=%s";
	public static final String APP_API_THREECOURSE_JOINTHREECOURSE = API + "ThreeCourse_JoinThreeCourse?id=%s";
	public static final String APP_API_THREECOURSE_UPDATEUSERWATCHTIMES = API + "ThreeCourse_UpdateUserWatchTimes?courseId=%s";
	public static final String APP_API_THREECOURSE_USERWATCHZHIBOCOURSE = API + "ThreeCourse_UserWatchZhiboCourse?liveId=%s";
	public static final String APP_API_THREECOURSE_userStopWatch = API + "ThreeCourse_UserStopWatch?courseId=%s";
	public static final String APP_API_THREECOURSE_getCouponRule = API + "ThreeCourse_GetCouponRule?token=%s&productId=%s";
	public static final String APP_API_THREECOURSE_exchangeCoupon = API + "ThreeCourse_ExchangeCoupon?token=%s&quanId=%s&liveId=%s";
	public static final String APP_THREECOURSEENTRANCE_GETTHREECOURSEENTRANCEBYID = API + "ThreeCourseEntrance_GetThreeCourseEntranceById";
	public static final String API_AGENT_MEMBER_REGISTERUSERAGENT = API + "AgentMember_RegisterUserAgent";
	public static final String API_AGENT_MEMBER_SAVEAGENTMEMBERENTRYMETA = API + "AgentMember_SaveAgentMemberEntryMeta?entryType=%s&vType=%s";
	public static final String API_AGENT_MEMBER_GETSWITCHCONFIG = API + "AgentMember_GetSwitchConfig?configId=%s";

	/** 咨询老师、规划师图片 */
	public static final String zixunlaoshi = "https://images.example/app/zixunlaoshi.png";
	public static final String guihuashijihuo = "https://images.example/app/guihuashijihuo.png";

	/** 埋点来源: 1 做题, 2 会员 */
	private static int burialPoint = 0;

	public static void setBurialPoint(int point) {
		burialPoint = point;
	}

	public static ArrayMap<String, Object> getCommonParams() {
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("UserId", ExamApplication.getAccountInfo().userId);
		params.put("SubjectId", ExamApplication.getAccountInfo().subjectId);
		params.put("SubjectParentId", VersionConfig.getSubjectParent());
		params.put("BurialPoint", burialPoint);
		return params;
	}
}
