/*
 * Serializable bean for a paper report: answered and right counts, scores, ratio, beat count, date
 * and totals. Private fields go through getters and setters, while AvgRightQuestions,
 * UserTotalCount, MaxRightQuestions and TotalErrorQuestions are public and are read or written
 * directly.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PapersReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int AnswerQuestions;
	/**
	 * AvgScore, BeatCount, PaperTotalScore, RigthRatio and UserScore are Strings, so any
	 * arithmetic or comparison on them needs parsing first; the class does none.
	 */
	private String AvgScore;
	private String BeatCount;
	private String CreateDate;
	private String PaperName;
	private String PaperTotalScore;
	private int RightAnswerQuestion;
	private String RigthRatio;
	private int TotalCount;
	private String UserScore;
	public int AvgRightQuestions;
	public int UserTotalCount; //做过多少道题
	public int MaxRightQuestions; //做对的最大题
	/**
	 * TotalErrorQuestions is a String too, although the other public counts are ints.
	 */
	public String TotalErrorQuestions; //总的错题数
	public int getAnswerQuestions() {
		return AnswerQuestions;
	}

	public void setAnswerQuestions(int answerQuestions) {
		AnswerQuestions = answerQuestions;
	}

	public String getAvgScore() {
		return AvgScore;
	}

	public void setAvgScore(String avgScore) {
		AvgScore = avgScore;
	}

	public String getBeatCount() {
		return BeatCount;
	}

	public void setBeatCount(String beatCount) {
		BeatCount = beatCount;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getPaperName() {
		return PaperName;
	}

	public void setPaperName(String paperName) {
		PaperName = paperName;
	}

	public String getPaperTotalScore() {
		return PaperTotalScore;
	}

	public void setPaperTotalScore(String paperTotalScore) {
		PaperTotalScore = paperTotalScore;
	}

	public int getRightAnswerQuestion() {
		return RightAnswerQuestion;
	}

	public void setRightAnswerQuestion(int rightAnswerQuestion) {
		RightAnswerQuestion = rightAnswerQuestion;
	}

	public String getRigthRatio() {
		return RigthRatio;
	}

	public void setRigthRatio(String rigthRatio) {
		RigthRatio = rigthRatio;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public String getUserScore() {
		return UserScore;
	}

	public void setUserScore(String userScore) {
		UserScore = userScore;
	}

	/**
	 * Static accessor that returns the serialVersionUID constant, 1L; it belongs to the class, not
	 * to any one report.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
