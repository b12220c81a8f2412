/*
 * Summary of one practice report: paper name, creation date as text, and counts of total, answered
 * and correctly answered questions.
 */
package com.solvito.tiku.info;

public class CapacityReportInfo {
	/**
	 * These counts are independent ints, so nothing enforces right ≤ answered ≤ total; a caller
	 * computing a rate must guard against a zero denominator.
	 */
	private int AnswerQuestions;
	private int RightAnswerQuestion;
	private String PaperName;
	private String CreateDate;
	private int TotalQuestions;

	public int getTotalQuestions() {
		return TotalQuestions;
	}

	public void setTotalQuestions(int totalQuestions) {
		TotalQuestions = totalQuestions;
	}

	public int getAnswerQuestions() {
		return AnswerQuestions;
	}

	public void setAnswerQuestions(int answerQuestions) {
		AnswerQuestions = answerQuestions;
	}

	public int getRightAnswerQuestion() {
		return RightAnswerQuestion;
	}

	public void setRightAnswerQuestion(int rightAnswerQuestion) {
		RightAnswerQuestion = rightAnswerQuestion;
	}

	public String getPaperName() {
		return PaperName;
	}

	public void setPaperName(String paperName) {
		PaperName = paperName;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
}
