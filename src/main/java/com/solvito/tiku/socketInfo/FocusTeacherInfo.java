package com.solvito.tiku.socketInfo;

/**
 * 关注老师
 */
public class FocusTeacherInfo extends CommentInfo {
	public String TeacherId;
	public int Count;
}
