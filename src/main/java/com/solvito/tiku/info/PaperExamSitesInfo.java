/*
 * Plain bean for one exam site: id, name, parent id and frequency, each stored and returned
 * unchanged.
 */
package com.solvito.tiku.info;

public class PaperExamSitesInfo {
	private int ExamFrequency;
	/**
	 * ExamParentId is a bare int; this class does not check that it matches any other site's
	 * ExamSiteId.
	 */
	private int ExamParentId;
	private int ExamSiteId;
	private String ExamSiteName;

	public int getExamFrequency() {
		return ExamFrequency;
	}

	public void setExamFrequency(int examFrequency) {
		ExamFrequency = examFrequency;
	}

	public int getExamParentId() {
		return ExamParentId;
	}

	public void setExamParentId(int examParentId) {
		ExamParentId = examParentId;
	}

	public int getExamSiteId() {
		return ExamSiteId;
	}

	public void setExamSiteId(int examSiteId) {
		ExamSiteId = examSiteId;
	}

	public String getExamSiteName() {
		return ExamSiteName;
	}

	public void setExamSiteName(String examSiteName) {
		ExamSiteName = examSiteName;
	}

}
