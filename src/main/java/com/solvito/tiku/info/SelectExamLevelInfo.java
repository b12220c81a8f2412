package com.solvito.tiku.info;

/**
 * 考试层次 (the first level of SubjectEntities); ItemSelect is the choice on the screen.
 */
public class SelectExamLevelInfo {
	public boolean ItemSelect;

	private int SubjectId;
	private String SubjectName;
	private int SubjectLevel;
	private int IsOption;
	private int IsSelect;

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

	public int getSubjectLevel() {
		return SubjectLevel;
	}

	public void setSubjectLevel(int subjectLevel) {
		SubjectLevel = subjectLevel;
	}

	public void setIsOption(int isOption) {
		IsOption = isOption;
	}

	public void setIsSelect(int isSelect) {
		IsSelect = isSelect;
	}
}
