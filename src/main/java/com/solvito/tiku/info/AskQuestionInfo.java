/*
 * Bean for one asked question: its id and number, date, text and photo, the asker's name, header
 * image and id, a reward score and an accept value. Getters and setters only store and return
 * fields and perform no validation.
 */
package com.solvito.tiku.info;

public class AskQuestionInfo {
	private int askID;
	/**
	 * The question number is held as a String, not an int.
	 */
	private String askQuestinoNumber;
	private String askData;
	private String askContent;
	private String askContentPhoto;
	private String askUserName;
	private String askUserHeader;
	private int RewardScore;
	/**
	 * Stored as an int; callers decide what each value means.
	 */
	private int questionAccept;

    /**
     * Starts at 0 until a setter assigns it.
     */
    private int userId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAskContentPhoto() {
		return askContentPhoto;
	}

	public void setAskContentPhoto(String askContentPhoto) {
		this.askContentPhoto = askContentPhoto;
	}

	public int getRewardScore() {
		return RewardScore;
	}

	public void setRewardScore(int rewardScore) {
		RewardScore = rewardScore;
	}

	public int getAskID() {
		return askID;
	}

	public void setAskID(int askID) {
		this.askID = askID;
	}

	public int getQuestionAccept() {
		return questionAccept;
	}

	public void setQuestionAccept(int questionAccept) {
		this.questionAccept = questionAccept;
	}

	public String getAskData() {
		return askData;
	}

	public void setAskData(String askData) {
		this.askData = askData;
	}

	public String getAskContent() {
		return askContent;
	}

	public void setAskContent(String askContent) {
		this.askContent = askContent;
	}

	public String getAskUserHeader() {
		return askUserHeader;
	}

	public void setAskUserHeader(String askUserHeader) {
		this.askUserHeader = askUserHeader;
	}

	public String getAskUserName() {
		return askUserName;
	}

	public void setAskUserName(String askUserName) {
		this.askUserName = askUserName;
	}

	public String getAskQuestinoNumber() {
		return askQuestinoNumber;
	}

	public void setAskQuestinoNumber(String askQuestinoNumber) {
		this.askQuestinoNumber = askQuestinoNumber;
	}
}
