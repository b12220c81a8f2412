package com.solvito.tiku.chapter.util;

/**
 * CC 点播账号 (user id and API key) of the video groups; placeholders as elsewhere in the code.
 */
public class CCUtil {
	/** 闯关视频 */
	public static final String CC_CG_USERID = "YOUR_CC_USER_ID";
	public static final String CC_CG_KEY = "YOUR_CC_API_KEY";
	/** 考霸讲堂 */
	public static final String CC_KAO_BA_USERID = "YOUR_CC_USER_ID";
	public static final String CC_KAO_BA_KEY = "YOUR_CC_API_KEY";
}
