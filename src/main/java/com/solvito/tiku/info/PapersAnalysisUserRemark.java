/*
 * Serializable remark on a question in a user's paper, with image URL and id lists. The list
 * getters create an empty list on first use and return that same live list, so edits made by
 * callers change this object.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;

public class PapersAnalysisUserRemark implements Serializable{
	private static final long serialVersionUID = 1L;
	private String QuestionId = "0";
	private int ReMarkId;
	private int UserExamPaperId;
	private int PaperId;
	private String Remark;

	private ArrayList<String> listUrls;
	private ArrayList<Integer> listIds;

	public ArrayList<String> getListUrls() {
		if (listUrls == null) {
			listUrls = new ArrayList<String>();
		}
		return listUrls;
	}

	public ArrayList<Integer> getListIds() {
		if (listIds == null) {
			listIds = new ArrayList<Integer>();
		}
		return listIds;
	}

	/**
	 * Clears the old entries, then adds each comma-separated piece: "" yields an empty list, and
	 * "a.png,b.png" yields two entries. str must not be null, because split runs on it first.
	 */
	public void setListUrls(String str) {
		String[] spl = str.split(",");
		if (listUrls == null) {
			listUrls = new ArrayList<String>();
		}
		listUrls.clear();
		if (str.equals("")) {
			return;
		}
		for (int i = 0; i < spl.length; i++) {
			listUrls.add(spl[i]);
		}
	}

	/**
	 * Splits the same way as setListUrls, but each piece goes through Integer.parseInt: "3,7"
	 * gives [3, 7]. A piece such as " 7" throws NumberFormatException after the list has been
	 * cleared and any earlier pieces added.
	 */
	public void setListIds(String str) {
		String[] spl = str.split(",");
		if (listIds == null) {
			listIds = new ArrayList<Integer>();
		}
		listIds.clear();
		if (str.equals("")) {
			return;
		}
		for (int i = 0; i < spl.length; i++) {
			listIds.add(Integer.parseInt(spl[i]));
		}
	}

	public String getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}

	public int getReMarkId() {
		return ReMarkId;
	}

	public void setReMarkId(int reMarkId) {
		ReMarkId = reMarkId;
	}

	public int getUserExamPaperId() {
		return UserExamPaperId;
	}

	public void setUserExamPaperId(int userExamPaperId) {
		UserExamPaperId = userExamPaperId;
	}

	public int getPaperId() {
		return PaperId;
	}

	public void setPaperId(int paperId) {
		PaperId = paperId;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	

}
