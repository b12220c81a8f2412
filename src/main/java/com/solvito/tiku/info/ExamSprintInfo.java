/*
 * Serializable exam paper record kept in private fields behind plain getter/setter pairs. Each
 * accessor reads or writes exactly one field, with no checks or conversion. Ids, counts, price and
 * flag-like values such as IsNew, IsRecommend and IsGenerate are ints. Duration, score and
 * difficulty are strings, so callers must parse them if they need numbers.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ExamSprintInfo implements Serializable {

	/**
	 * Fixed stream version. Changing it makes objects serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * ExamDuration, Score and DifficultyFactor are strings, so their format is whatever the setter
	 * was given.
	 */
	private String ExamDuration;
	private int PaperId;
	private String PaperName;
	private int SubjectId;
	private String Score;
	/**
	 * Price is an int, unlike the double prices in other records here, so it cannot hold
	 * fractional amounts.
	 */
	private int Price;
	private int OrderState;
	/**
	 * Unlike the other fields these two start in lowercase. Their accessors are
	 * getEndTime/setEndTime and getBeginTime/setBeginTime.
	 */
	private String endTime;
	private String beginTime;
	private int ExamPaperType;
	private int AreaId;
	private int IsRecommend;
	private String DifficultyFactor;
	private int ExamUserCount;
	private int Average;
	private int IsGenerate;
	private int QuestionsCount;
	/**
	 * FinishCount and UnFinishCount are stored independently; nothing here keeps their sum equal
	 * to QuestionsCount.
	 */
	private int FinishCount;
	private int UnFinishCount;
	private int IsNew;
	private int ContainsVideoParsing;
	private int NonMemberVideoOpen;
	/**
	 * Accessor names follow the field name with its first letter capitalised; for example,
	 * setIsNew writes IsNew.
	 */
	public int getNonMemberVideoOpen() {
		return NonMemberVideoOpen;
	}

	public void setNonMemberVideoOpen(int nonMemberVideoOpen) {
		NonMemberVideoOpen = nonMemberVideoOpen;
	}

	public int getContainsVideoParsing() {
		return ContainsVideoParsing;
	}

	public void setContainsVideoParsing(int containsVideoParsing) {
		ContainsVideoParsing = containsVideoParsing;
	}

	public int getIsNew() {
		return IsNew;
	}

	public void setIsNew(int isNew) {
		IsNew = isNew;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getOrderState() {
		return OrderState;
	}

	public void setOrderState(int orderState) {
		OrderState = orderState;
	}

	public int getExamPaperType() {
		return ExamPaperType;
	}

	public void setExamPaperType(int examPaperType) {
		ExamPaperType = examPaperType;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		Price = price;
	}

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

	public int getSubjectId() {
		return SubjectId;
	}

	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public String getExamDuration() {
		return ExamDuration;
	}

	public void setExamDuration(String examDuration) {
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

	/**
	 * Static accessor for the serialization constant. It always returns 1 and does not depend on
	 * any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
