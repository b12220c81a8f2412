/*
 * Public-field holder of day counts, join counts, a rank and three flags that start false.
 */
package com.solvito.tiku.info;

public class StudyInfo{

	public int ContinuesDays;
	public boolean FinishedToday;
	public boolean IsFinished;
	public boolean IsJoin;
	public int TotalDays;
	public int TotalJoin;
	public int TodayJoin;
	public int RankNum;
}
