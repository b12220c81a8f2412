/*
 * Bean of per-question answer statistics: counts of answers, errors, right and wrong answers, asks
 * and the total, plus an error item string, each stored and returned unchanged.
 */
package com.solvito.tiku.info;

public class PapersAnalysisStatisticInfo {
	private int AnswerCount;
	private int AnswerErrorCount;
	/**
	 * ErrorItem starts as an empty string and QuestionId as "0", so neither getter returns null on
	 * a fresh object.
	 */
	private String ErrorItem = "";
	private String QuestionId = "0";
	private int QuestionStatisticId;
	/**
	 * The counts are set separately and nothing ties them together; a RightCount of 3 and a
	 * WrongCount of 2 can sit beside any TotalCount.
	 */
	private int RightCount;
	private int TotalCount;
	private int WrongCount;

	public int getAskCount() {
		return AskCount;
	}

	public void setAskCount(int askCount) {
		AskCount = askCount;
	}

	/**
	 * AskCount's field is declared after its accessors; the order has no effect.
	 */
	private int AskCount;

	public int getAnswerCount() {
		return AnswerCount;
	}

	public void setAnswerCount(int answerCount) {
		AnswerCount = answerCount;
	}

	public int getAnswerErrorCount() {
		return AnswerErrorCount;
	}

	public void setAnswerErrorCount(int answerErrorCount) {
		AnswerErrorCount = answerErrorCount;
	}

	public String getErrorItem() {
		return ErrorItem;
	}

	public void setErrorItem(String errorItem) {
		ErrorItem = errorItem;
	}

	public String getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}

	public int getQuestionStatisticId() {
		return QuestionStatisticId;
	}

	public void setQuestionStatisticId(int questionStatisticId) {
		QuestionStatisticId = questionStatisticId;
	}

	public int getRightCount() {
		return RightCount;
	}

	public void setRightCount(int rightCount) {
		RightCount = rightCount;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public int getWrongCount() {
		return WrongCount;
	}

	public void setWrongCount(int wrongCount) {
		WrongCount = wrongCount;
	}

}
