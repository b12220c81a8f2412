/*
 * Holds one answer option of a question as a key and value, together with that option's display
 * and answering state, all reached through getters and setters.
 */
package com.solvito.tiku.info;

public class PaperQuestionKeyValueInfo {
	private String Key;
	private String Value;
	
	

	/**
	 * The accessors for isExclusions appear before its field, which is declared further down with
	 * a default of false.
	 */
	public boolean isExclusions() {
		return isExclusions;
	}

	public void setExclusions(boolean isExclusions) {
		this.isExclusions = isExclusions;
	}

	private int QuestionType; //题型1单选题2多选题3不定向选4判断题
	private String QuestionID;
	private boolean isSlelected;//是否已答
	/**
	 * Starts at -1, outside the codes listed beside it, so a fresh object can be told apart from
	 * one whose status was set.
	 */
	private int answerStatus = -1; //回答状态，4 代表有况答案，1 代表回答形式不对，2代表替换成纯数字
	
	/**
	 * status and answerStatus are separate fields; setting one never changes the other.
	 */
	private int status = 0;  //状态，是否做过，答题状态 0-没答，1-有答，2-错误答案，3-正确答案
	private boolean isAnswer = false; //是否是答案解析
	
	private boolean isAnswerRight = false; //是否答对

	private boolean isExclusions = false; //是否排除选项
	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public int getQuestionType() {
		return QuestionType;
	}

	public void setQuestionType(int questionType) {
		QuestionType = questionType;
	}

	public String getQuestionID() {
		return QuestionID;
	}

	public void setQuestionID(String questionID) {
		QuestionID = questionID;
	}

	public boolean isSlelected() {
		return isSlelected;
	}

	public void setSlelected(boolean isSlelected) {
		this.isSlelected = isSlelected;
	}
	
	/**
	 * Stores any int as given; nothing restricts it to the listed codes.
	 */
	public void setAnswerStatus(int status){
		answerStatus = status;
	}
	public int getAnswerStatus(){
		return answerStatus;
	}

	public void setStatus(int status){
		this.status = status;
	}
	public int getStatus(){
		return status;
	}
	
	public boolean isAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}
	
	public boolean isAnswerRight() {
		return isAnswerRight;
	}

	public void setIsAnswerRight(boolean isAnswerRight) {
		this.isAnswerRight = isAnswerRight;
	}
}
