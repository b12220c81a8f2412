/*
 * Serializable report of scores, ranks, counts and usage figures. Every numeric field starts at -1
 * rather than 0, so a reader can tell an unfilled value from a real zero. GeneratorDate starts
 * null.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DataReportInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 最大预测成绩
	 */
	public int PredictScoreMaxUsers = -1;
	/**
	 * 我的预测成绩
	 */
	public int UserPredictScore = -1;
	/**
	 * 科目最高排行
	 */
	public int SubjectScore = -1;
	/**
	 * 科目预测最高分
	 */
	public int UserPredictScoreMax = -1;
	/**
	 * 预测成绩排名
	 */
	public int MyPredictScoreRank = -1;
	/**
	 * 结课考用户总数
	 */
	public int PredictScoreUserCount = -1;
	/**
	 * 我的做题数
	 */
	public int MyTotalAnswerCount = -1;
	/**
	 * 正确率
	 */
	public double RightRatio = -1;
	/**
	 * 总人数
	 */
	public int TotalAnswerUserCount = -1;
	/**
	 * 做题数排名
	 */
	public int MyTotalAnswerCountRank = -1;
	/**
	 * 注册用户
	 */
	public int UserCount = -1;
	/**
	 * 使用天数
	 */
	public int DurationDay = -1;
	/**
	 * 使用时长
	 */
	public int DurationLen = -1;
	/**
	 * ExamCount uses the same -1 default as the fields above.
	 */
	public int ExamCount = -1;
	public String GeneratorDate = null;
}
