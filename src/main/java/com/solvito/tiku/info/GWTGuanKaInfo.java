/*
 * One task level with ids, index, title, time strings and status. isHasItem starts false and
 * RankNum starts at 1. Every other field keeps its Java default.
 */
package com.solvito.tiku.info;

public class GWTGuanKaInfo {
	public int Id;
	public int UserId;
	public int TaskLevelId;
	public int TaskLevelType;
	public int TaskLevelIndex;
	public int IsPreOnline;
	public String TaskLevelTitle;
	public String TaskLevelDesc;
	public String BeginTime;
	public String EndTime;
	public String CreateTime;
	public String UpdateTime;
	public int Status;
	public int TaskId;
	public int TaskModel;
	public boolean isHasItem = false;
	public int RankNum = 1;
}
