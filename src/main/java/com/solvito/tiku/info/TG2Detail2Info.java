/*
 * Practice result summary: question, error and favorite counts, right ratio, answer duration and a
 * review flag.
 */
package com.solvito.tiku.info;

public class TG2Detail2Info {
	public int QuestionCount;
	public int UniqueQuestionCount ;
	public int ErrorCount ;
	public int FavorCount;
	public double RightRatio ;
	public int QuestionTime;//答题时长
	public int UserId;
	public int PaperId;
	public String BGImg;
    public boolean IsReview;//班级内是否可查看这次练习
}
