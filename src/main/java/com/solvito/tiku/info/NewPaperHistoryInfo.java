/*
 * History entry with question counts, a float progress and score, a string rate, the last question
 * number and the elapsed time as a long.
 */
package com.solvito.tiku.info;

public class NewPaperHistoryInfo {

	public int Type;	// 0试卷 1章节练习
	public int UserExamPaperId;
	public int PaperId;
	public String PaperName;
	public String Title;
	public int SubjectId;
	public String Label;
	public int ExamPaperType;
	public int TotalQuestionsCount;
	public int RightQuestionsCount;
	public float Progress;
	public String Rate;
	public float UserScore;
	public int UserQuestionCount;
	public int LastQuestionNumber;
	public String DateFormatStr;
	public long ElapsedTime;
	public int IsGenerate;
}
