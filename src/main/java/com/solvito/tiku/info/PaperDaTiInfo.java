/*
 * Plain bean describing a paper section: paper, subject and question-type ids, names, quantity and
 * flags, each read and written only through its own getter and setter.
 */
package com.solvito.tiku.info;

public class PaperDaTiInfo {
	/**
	 * IsGenerate and IsRandom are stored as int rather than boolean, so callers compare them
	 * against numbers; the class itself gives no value any meaning.
	 */
	private int IsGenerate;
	private int IsRandom;
	private int PaperId;
	private String PaperName;
	
	/**
	 * Quantity is kept as given; nothing here checks it against any list of questions or stops it
	 * going negative.
	 */
	private int Quantity;
	private int QuestionBasicId;
	private String QuestionDescription;
	private String QuestionTitle;
	private int QuestionTypeId;
	
	private int SubjectId;
	private String SubjectName;
	
	/**
	 * ShortTitle's accessors sit above its field, which is declared just below; Java allows this,
	 * so moving them changes nothing.
	 */
	public String getShortTitle() {
		return ShortTitle;
	}
	public void setShortTitle(String shortTitle) {
		ShortTitle = shortTitle;
	}
	private String ShortTitle;
	

	public int getIsGenerate() {
		return IsGenerate;
	}

	public void setIsGenerate(int isGenerate) {
		IsGenerate = isGenerate;
	}

	public int getIsRandom() {
		return IsRandom;
	}

	public void setIsRandom(int isRandom) {
		IsRandom = isRandom;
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

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public int getQuestionBasicId() {
		return QuestionBasicId;
	}

	public void setQuestionBasicId(int questionBasicId) {
		QuestionBasicId = questionBasicId;
	}

	public String getQuestionDescription() {
		return QuestionDescription;
	}

	public void setQuestionDescription(String questionDescription) {
		QuestionDescription = questionDescription;
	}

	public String getQuestionTitle() {
		return QuestionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		QuestionTitle = questionTitle;
	}

	public int getQuestionTypeId() {
		return QuestionTypeId;
	}

	public void setQuestionTypeId(int questionTypeId) {
		QuestionTypeId = questionTypeId;
	}

	public int getSubjectId() {
		return SubjectId;
	}

	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}

	

}
