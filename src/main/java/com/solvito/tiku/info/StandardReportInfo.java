/*
 * Holds one report row, with counts, averages and ranks as ints and the date and ratio as text.
 * Each value sits behind a getter and setter that copy it with no checks.
 */
package com.solvito.tiku.info;

public class StandardReportInfo {
	 /**表格名*/
	private String CreateDate;
	/**开放数量*/
	private int AnswerQuestions;
	/**开放名次*/
	private int AnswerQuestionRank;
	/**平均数量*/
	private int AvgAnswerQuestions;
	/**开放正确*/
	private int RightQuestions;
	/**平均正确*/
	private int AvgRightrQuestions;
	/**开放正确错误率*/
	private String RightRatio;
	/**开放正确名次*/
	private int AnswerRightQuestionRank;
	public int getAnswerRightQuestionRank() {
		return AnswerRightQuestionRank;
	}
	public void setAnswerRightQuestionRank(int answerRightQuestionRank) {
		AnswerRightQuestionRank = answerRightQuestionRank;
	}
	/**
	 * Returns the stored text as is; no ratio is computed here from RightQuestions and
	 * AnswerQuestions.
	 */
	public String getRightRatio() {
		return RightRatio;
	}
	public void setRightRatio(String rightRatio) {
		RightRatio = rightRatio;
	}
	public int getAvgRightrQuestions() {
		return AvgRightrQuestions;
	}
	public void setAvgRightrQuestions(int avgRightrQuestions) {
		AvgRightrQuestions = avgRightrQuestions;
	}
	public int getRightQuestions() {
		return RightQuestions;
	}
	public void setRightQuestions(int rightQuestions) {
		RightQuestions = rightQuestions;
	}
	public int getAnswerQuestionRank() {
		return AnswerQuestionRank;
	}
	public void setAnswerQuestionRank(int answerQuestionRank) {
		AnswerQuestionRank = answerQuestionRank;
	}
	public int getAnswerQuestions() {
		return AnswerQuestions;
	}
	public void setAnswerQuestions(int answerQuestions) {
		AnswerQuestions = answerQuestions;
	}
	/**
	 * The averages are ints, so any fractional part must be dropped before they are set.
	 */
	public int getAvgAnswerQuestions() {
		return AvgAnswerQuestions;
	}
	public void setAvgAnswerQuestions(int avgAnswerQuestions) {
		AvgAnswerQuestions = avgAnswerQuestions;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	
}
