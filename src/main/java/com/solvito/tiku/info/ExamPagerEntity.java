/*
 * Serializable paper record for an exam list. Most values, counts and ids included, are strings.
 * Only ChapterExamSiteId, ExamPaperType, IsToll and SubjectId are ints.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

/**
 * 功能：考试中心试卷Info
 * 
 */
public class ExamPagerEntity implements Serializable {

	/**
	 * Empty no-arg constructor, so every field keeps its Java default.
	 */
	public ExamPagerEntity() {
	}

	public int ChapterExamSiteId;
	public String idGenerate;
	public String lastQuestionNumber;
	public String rightQuestionsCount;
	public String totalQuestionsCount;
	public String userQuestionCount;
	public String userExamPagerId;
	public String userScore;
	public String pagerId;
	public String pagerName;
	public String isState;
	public String createDateStr;
	public String tkUserAnswerEntityList;
	public int ExamPaperType;
	public int IsToll;
	public int SubjectId;
	private static final long serialVersionUID = 1L;

}
