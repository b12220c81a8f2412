package com.solvito.tiku.socketInfo;

/**
 * 登录/退出直播间
 */
public class LoginCommentInfo extends CommentInfo {
	public int UserId;
	public String Token;
	public int ParentSubjectId;
	public int MergeId;
	/** 70 直播, 80 回放 */
	public int CourseType;
	public int CourseId;
	/** 2 Android */
	public int ClientType;
	public String TeacherId;
	public int SubjectId;
}
