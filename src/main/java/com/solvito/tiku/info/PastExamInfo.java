/*
 * Stores one paper's figures as private fields, each reached only through a getter and setter
 * pair, with no logic, validation or links between them. The ints start at 0 and the two Strings
 * at null until a setter runs, so a reader cannot tell an unset count from a real zero.
 */
package com.solvito.tiku.info;

public class PastExamInfo {
	/**
	 * Counts and flags are plain ints; nothing here keeps FinishCount and UnFinishCount consistent
	 * with each other or with any total.
	 */
	private int ExamUserCount;
	private int AreaId;
	private int AnswerCount;
	private int UserExamPaperCount;
	private int IsNew;
	private int PaperId;
	private String PaperName;
	/**
	 * DifficultyFactor is kept as text, so any numeric use needs parsing by the caller.
	 */
	private String DifficultyFactor;
	private int FinishCount;
	private int UnFinishCount;
	/**
	 * isLock is the only lowercase field, which is why its setter needs this to tell the field
	 * from the parameter.
	 */
	private int isLock;
	 private int ContainsVideoParsing;
	public int getNonMemberVideoOpen() {
		return NonMemberVideoOpen;
	}

	public void setNonMemberVideoOpen(int nonMemberVideoOpen) {
		NonMemberVideoOpen = nonMemberVideoOpen;
	}

	/**
	 * Declared after its accessors; Java allows this because field order does not affect method
	 * access.
	 */
	private int NonMemberVideoOpen;

	public int getContainsVideoParsing() {
		return ContainsVideoParsing;
	}

	public void setContainsVideoParsing(int containsVideoParsing) {
		ContainsVideoParsing = containsVideoParsing;
	}

	public int getExamUserCount() {
		return ExamUserCount;
	}

	public void setExamUserCount(int examUserCount) {
		ExamUserCount = examUserCount;
	}

	public int getAreaId() {
		return AreaId;
	}

	public void setAreaId(int areaId) {
		AreaId = areaId;
	}

	public int getAnswerCount() {
		return AnswerCount;
	}

	public void setAnswerCount(int answerCount) {
		AnswerCount = answerCount;
	}

	public int getUserExamPaperCount() {
		return UserExamPaperCount;
	}

	public void setUserExamPaperCount(int userExamPaperCount) {
		UserExamPaperCount = userExamPaperCount;
	}

	public int getIsNew() {
		return IsNew;
	}

	public void setIsNew(int isNew) {
		IsNew = isNew;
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

	public String getDifficultyFactor() {
		return DifficultyFactor;
	}

	public void setDifficultyFactor(String difficultyFactor) {
		DifficultyFactor = difficultyFactor;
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
	
	public void setIsLock(int isLock) {
		this.isLock = isLock;
	}
	
	public int getIsLock() {
		return isLock;
	}

}
