/*
 * Serializable result of one mock exam contest: the paper, dates, participant count, average and
 * top score, and the user's own score and defeat rate.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

/**
 * 数据报告
 * */
public class DataReportMokaoInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * These string fields start as empty strings rather than null. ExamDate is the only string
	 * left null.
	 */
	public String FightName = "";
	public int ReportStatus;
	public String ExamDate;
	public int PaperId;
	public String PaperName = "";
	public String EaxmBeginDate = "";
	public String EaxmEndDate = "";// 考试截止时间
	public String ShowDate = "";// 当前日期
	public int ExamUserCount;// 模考大赛总人数
	public double AvgScore;// 模考大赛平均分
	public int ExamFightId;// 模考大赛Id
	public double PaperScore;// 模考大赛总分
	public double UserScore;// 我的成绩
	public double ScoreOfMaxUsers;// 最高得分人数
	public double MaxScore;// 最高分数
	public double DefeatRate;// 战胜同类比率
}
