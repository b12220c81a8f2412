/*
 * Result of a task level attempt: scores, ranking, answer and right counts, elapsed time, step and
 * file details, and a list of video ids.
 */
package com.solvito.tiku.info;

import java.util.ArrayList;

public class GWTRenWuInfo {

	public int UserExamPaperId;
	public int TaskLevelType;
	public int PaperId;
	public double UserScore;
	public double PaperScore;
	public double UserPredictScore;
	public int RankingTotalNo;
	public int UserRankingNo;
	public int UserAnswerCount;
	public int UserRightCount;
	/**
	 * RightRate is an int, so any fraction must be rounded before it is stored.
	 */
	public int RightRate;
	public int  UserElapsedTime;
	public int TaskLevelId;
	public int TaskId;
	public int JoinTaskDays;
	public int IsGetFiles = 0;
	public String StepTitle;
	public String LevelFileWord;
	public String LevelFilePath;
	public int Status;
	public int Step;
	public ArrayList<String> VideoCCIDs;
	public int IsShowWechatLock;
}
