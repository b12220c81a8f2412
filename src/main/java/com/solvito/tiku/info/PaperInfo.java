/*
 * Plain bean summarising one exam paper: ids, name, score, duration, difficulty, user counts and
 * finish counts. Each field has a getter and setter that copy the value straight through.
 */
package com.solvito.tiku.info;

public class PaperInfo {
	private int AreaId;
	private int Average;
	/**
	 * DifficultyFactor is kept as a String, while every other field except PaperName is an int, so
	 * any numeric use needs parsing by the caller.
	 */
	private String DifficultyFactor;
	private int ExamDuration;
	private int ExamUserCount;
	/**
	 * FinishCount, UnFinishCount and QuestionsCount are set independently and nothing keeps them
	 * consistent; for example, 10 finished and 5 unfinished can sit beside a QuestionsCount of 12.
	 */
	private int FinishCount;
	/**
	 * IsGenerate and IsRecommend are int flags; the class gives no meaning to their values.
	 */
	private int IsGenerate;
	private int IsRecommend;
	private int PaperId;
	private String PaperName;
	private int QuestionsCount;
	private int Score;
	private int UnFinishCount;

	public int getPaperId() {
		return PaperId;
	}

	public void setPaperId(int paperId) {
		PaperId = paperId;
	}

	public String getPaperName() {
		return PaperName;
	}

	public void setPaperName(String paperName) {
		PaperName = paperName;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public int getExamDuration() {
		return ExamDuration;
	}

	public void setExamDuration(int examDuration) {
		ExamDuration = examDuration;
	}

	public int getAreaId() {
		return AreaId;
	}

	public void setAreaId(int areaId) {
		AreaId = areaId;
	}

	public int getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		IsRecommend = isRecommend;
	}

	public String getDifficultyFactor() {
		return DifficultyFactor;
	}

	public void setDifficultyFactor(String difficultyFactor) {
		DifficultyFactor = difficultyFactor;
	}

	public int getExamUserCount() {
		return ExamUserCount;
	}

	public void setExamUserCount(int examUserCount) {
		ExamUserCount = examUserCount;
	}

	public int getAverage() {
		return Average;
	}

	public void setAverage(int average) {
		Average = average;
	}

	public int getIsGenerate() {
		return IsGenerate;
	}

	public void setIsGenerate(int isGenerate) {
		IsGenerate = isGenerate;
	}

	public int getQuestionsCount() {
		return QuestionsCount;
	}

	public void setQuestionsCount(int questionsCount) {
		QuestionsCount = questionsCount;
	}

	public int getFinishCount() {
		return FinishCount;
	}

	public void setFinishCount(int finishCount) {
		FinishCount = finishCount;
	}

	public int getUnFinishCount() {
		return UnFinishCount;
	}

	public void setUnFinishCount(int unFinishCount) {
		UnFinishCount = unFinishCount;
	}

}
