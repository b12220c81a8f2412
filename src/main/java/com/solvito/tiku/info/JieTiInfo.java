/*
 * Practice unit with lock and unlock flags, question counts and a star count. ChapterQuestionIds
 * and ExamQuestionIds keep their ids in single strings, not lists.
 */
package com.solvito.tiku.info;

public class JieTiInfo {
	public boolean IsLock;
	public boolean IsFree;
	public int Id;
	public String ChapterQuestionIds;
	public int ExamFrequencyType;
	public int ExamSiteId;
	public int TotalQuestionsCount;
	public int UserQuestionCount;
	public int UserRightCount;
	public int ChapterExamSiteId;
	public String ExamQuestionIds;
	public int SubjectId;
	public String ExamSiteName;
	public int UserErrorCount;
	public boolean IsUnLock;
	public int StarCount;

}
