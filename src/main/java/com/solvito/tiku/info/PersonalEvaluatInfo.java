/*
 * Holds one evaluation entry in fields with no access modifier, so code in the same package can
 * read and write them directly and bypass the accessors, which only copy values in and out.
 */
package com.solvito.tiku.info;

public class PersonalEvaluatInfo {
	int SubjectId;
	int ExamSiteId;
	String SubjectName;
	String PaperName;
	/**
	 * Starts as the string "0" rather than null, so callers can read it before any setter without
	 * a null check; a setter can still store null.
	 */
	String QuestionId = "0";
	int PaperId;
	String CreateDateFormat;
	int VideoCommentId;
	int IsToll;
	int OrderNumber;
	/**
	 * VId is held as text, unlike the int ids around it.
	 */
	String VId;
	String MsgContent;
	/**
	 * A float, so fractional levels such as 4.5 fit without rounding.
	 */
	float StarLevel;
	public int getSubjectId() {
		return SubjectId;
	}
	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}
	public int getIsToll() {
		return IsToll;
	}
	public void setIsToll(int isToll) {
		IsToll = isToll;
	}
	public int getExamSiteId() {
		return ExamSiteId;
	}
	public void setExamSiteId(int examSiteId) {
		ExamSiteId = examSiteId;
	}
	public String getPaperName() {
		return PaperName;
	}
	public void setPaperName(String paperName) {
		PaperName = paperName;
	}
	public String getSubjectName() {
		return SubjectName;
	}
	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}
	public int getOrderNumber() {
		return OrderNumber;
	}
	public void setOrderNumber(int orderNumber) {
		OrderNumber = orderNumber;
	}
	public int getPaperId() {
		return PaperId;
	}
	public void setPaperId(int paperId) {
		PaperId = paperId;
	}
	public String getVId() {
		return VId;
	}
	public void setVId(String vId) {
		VId = vId;
	}
	public int getVideoCommentId() {
		return VideoCommentId;
	}
	public void setVideoCommentId(int videoCommentId) {
		VideoCommentId = videoCommentId;
	}
	public String getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}
	public String getMsgContent() {
		return MsgContent;
	}
	public void setMsgContent(String msgContent) {
		MsgContent = msgContent;
	}
	public float getStarLevel() {
		return StarLevel;
	}
	public void setStarLevel(float starLevel) {
		StarLevel = starLevel;
	}
	public String getCreateDateFormat() {
		return CreateDateFormat;
	}
	public void setCreateDateFormat(String createDateFormat) {
		CreateDateFormat = createDateFormat;
	}

	
}
