package com.solvito.tiku.socketInfo;

/**
 * 老师奖励
 */
public class TeacherGiftInfo {
	public String Label;
	public String Count;
}
