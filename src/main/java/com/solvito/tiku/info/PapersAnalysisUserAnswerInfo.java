/*
 * Bean for one user answer to a question: time taken, state flag, question ids, score and answer
 * text, each stored and returned unchanged.
 */
package com.solvito.tiku.info;

public class PapersAnalysisUserAnswerInfo {

	private int AnswerDuration;
	private int IsState;
	/**
	 * QuestionId defaults to "0" but RealQuesttionId defaults to null, so only the latter needs a
	 * null check on a fresh object.
	 */
	private String QuestionId = "0";
	private int QuestionScore;
	/**
	 * UserAnswer is raw text; no format is checked here.
	 */
	private String UserAnswer;
	private String RealQuesttionId;

	public String getRealQuesttionId() {
		return RealQuesttionId;
	}

	public void setRealQuesttionId(String realQuesttionId) {
		RealQuesttionId = realQuesttionId;
	}

	public int getAnswerDuration() {
		return AnswerDuration;
	}

	public void setAnswerDuration(int answerDuration) {
		AnswerDuration = answerDuration;
	}

	public int getIsState() {
		return IsState;
	}

	public void setIsState(int isState) {
		IsState = isState;
	}

	public String getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}

	public int getQuestionScore() {
		return QuestionScore;
	}

	public void setQuestionScore(int questionScore) {
		QuestionScore = questionScore;
	}

	public String getUserAnswer() {
		return UserAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		UserAnswer = userAnswer;
	}

}
