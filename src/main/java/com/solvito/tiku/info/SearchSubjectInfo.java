/*
 * Holds one search result's question and paper data behind plain getters and setters that copy
 * values without checks.
 */
package com.solvito.tiku.info;

public class SearchSubjectInfo {
	private int ExamSiteId;
	private String QuestionTitle;
	private int PaperId;
	private String QuestionContent;
	/**
	 * Date holds a String, not a java.util.Date, so no date arithmetic happens here.
	 */
	private String Date;
	private String PaperName;
	/**
	 * Starts as the string "0", not null, so it can be read before any setter; the int fields
	 * default to 0.
	 */
	private String QuestionId  = "0";
	private int QuestionTypeId;
	private int OrderNumber;
	/**
	 * An int, while QuestionId is a String; nothing here converts between them or keeps them
	 * aligned.
	 */
	private int BasicQuestionId;
	public int getExamSiteId() {
		return ExamSiteId;
	}
	public void setExamSiteId(int examSiteId) {
		ExamSiteId = examSiteId;
	}
	public String getQuestionTitle() {
		return QuestionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		QuestionTitle = questionTitle;
	}
	public int getPaperId() {
		return PaperId;
	}
	public void setPaperId(int paperId) {
		PaperId = paperId;
	}
	public String getQuestionContent() {
		return QuestionContent;
	}
	public void setQuestionContent(String questionContent) {
		QuestionContent = questionContent;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getPaperName() {
		return PaperName;
	}
	public void setPaperName(String paperName) {
		PaperName = paperName;
	}
	public String getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}
	public int getQuestionTypeId() {
		return QuestionTypeId;
	}
	public void setQuestionTypeId(int questionTypeId) {
		QuestionTypeId = questionTypeId;
	}
	public int getOrderNumber() {
		return OrderNumber;
	}
	public void setOrderNumber(int orderNumber) {
		OrderNumber = orderNumber;
	}
	public int getBasicQuestionId() {
		return BasicQuestionId;
	}
	public void setBasicQuestionId(int basicQuestionId) {
		BasicQuestionId = basicQuestionId;
	}
	
	
}
