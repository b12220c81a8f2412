/*
 * Serializable textbook exam-site entry with question totals and the user's counts, purchase
 * state, price, stars, level, parent and subject ids, and the expiry date as text.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreajiaocaiInfo implements Serializable {
	public int ExamFrequency ;
	public int RealCount;
	public int TotalQuestions ;
	public int IsFree;
	public int UserRightCount ;
	public int BuyState;
	public int ExamSiteId ;
	public double ChapterPrice ;
	public String ExpireDate;//过期日期
	public int StarCount ;
	public int SiteLevel ;
	 public int ExamParentId ;
	 public String ExamSiteName;
	 public int SubjectId;
	 public int UserTotalQuestions;
}
