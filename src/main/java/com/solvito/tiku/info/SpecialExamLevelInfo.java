/*
 * Holds one exam-site level entry in public fields that also have getters and setters. Callers may
 * use either path, since both touch the same field, and neither path checks values. ExpireDate is
 * the only private field, so it can be reached only through its accessors. parentSiteName and
 * PreparentSiteName have no accessors and are read directly.
 */
package com.solvito.tiku.info;

public class SpecialExamLevelInfo implements java.io.Serializable {
	/*
		TotalQuestions	2	int	题库数量
		UserRightCount	3	int	做对数量
		UserTotalQuestions	4	int	练习过数量
		ChapterPrice	5	float	99.0  挖矿价格
		IsFree	6	int	ChapterPrice为0时价格为免费
		BuyState	7	int	BuyState为1时为已购买
		StartCount	8	int	4.5	用户星级
		ExamFrequency	9	int	1234	该题库练习次数

		ExamParentId	1	int	29	题库id
		ExamSiteId	2	int	357349	考点id
		ExamSiteName	3	String	533557	默认展示内容
		RealCount	4	int	0	0
		SiteLevel	5	int	3	题库级别
		SubjectId	6	int	233528	科目id
	 */
	public int ExamParentId;
	public int ExamSiteId;
	public int RealCount;
	public int SiteLevel;
	public int SubjectId;
	public String ExamSiteName;
	
	
	public int TotalQuestions;
	public int UserRightCount;
	public int UserTotalQuestions;
	/**
	 * A float, so a whole price such as 99.0 is stored exactly, but amounts with cents may not be.
	 */
	public float ChapterPrice;
	/**
	 * IsFree and BuyState are separate ints; nothing here derives IsFree from ChapterPrice, so
	 * callers must keep the two consistent.
	 */
	public int IsFree;
	public int BuyState;
	public int StartCount;
	public int ExamFrequency;
	public String parentSiteName;
	/**
	 * Both heights start at -1 rather than 0, so -1 marks a value never set, as long as no setter
	 * stores -1.
	 */
	public int height = -1;
	public int height0 = -1;
	public String PreparentSiteName;
	private String ExpireDate;
	
	public String getExpireDate() {
		return ExpireDate;
	}
	public void setExpireDate(String expireDate) {
		ExpireDate = expireDate;
	}
	public int getHeight0() {
		return height0;
	}
	public void setHeight0(int height0) {
		this.height0 = height0;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public float getChapterPrice() {
		return ChapterPrice;
	}
	public void setChapterPrice(float chapterPrice) {
		ChapterPrice = chapterPrice;
	}
	public int getIsFree() {
		return IsFree;
	}
	public void setIsFree(int isFree) {
		IsFree = isFree;
	}
	public int getBuyState() {
		return BuyState;
	}
	public void setBuyState(int buyState) {
		BuyState = buyState;
	}
	public int getStartCount() {
		return StartCount;
	}
	public void setStartCount(int startCount) {
		StartCount = startCount;
	}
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
	public int getRealCount() {
		return RealCount;
	}
	public void setRealCount(int realCount) {
		RealCount = realCount;
	}
	public int getSiteLevel() {
		return SiteLevel;
	}
	public void setSiteLevel(int siteLevel) {
		SiteLevel = siteLevel;
	}
	public String getExamSiteName() {
		return ExamSiteName;
	}
	public void setExamSiteName(String examSiteName) {
		ExamSiteName = examSiteName;
	}
	public int getSubjectId() {
		return SubjectId;
	}
	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}
	public int getTotalQuestions() {
		return TotalQuestions;
	}
	public void setTotalQuestions(int totalQuestions) {
		TotalQuestions = totalQuestions;
	}
	public int getUserRightCount() {
		return UserRightCount;
	}
	public void setUserRightCount(int userRightCount) {
		UserRightCount = userRightCount;
	}
	public int getUserTotalQuestions() {
		return UserTotalQuestions;
	}
	public void setUserTotalQuestions(int userTotalQuestions) {
		UserTotalQuestions = userTotalQuestions;
	}
}
