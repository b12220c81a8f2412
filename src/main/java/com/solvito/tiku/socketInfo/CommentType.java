package com.solvito.tiku.socketInfo;

/**
 * 直播间 socket 指令 (lower case, as the frames are compared after toLowerCase).
 */
public class CommentType {
	public static final String login = "login";
	public static final String loginOut = "loginout";
	public static final String giftBroadcast = "giftbroadcast";
	public static final String respose = "response";
	public static final String teacherGift = "teachergift";
	public static final String focusTeacher = "focusteacher";
	public static final String KickOutUser = "kickoutuser";
	public static final String KickOutLiveRoom = "kickoutliveroom";
	public static final String Gag = "gag";
	public static final String UserManager = "usermanager";
}
