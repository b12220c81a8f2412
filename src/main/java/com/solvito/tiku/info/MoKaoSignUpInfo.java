/*
 * Sign-up data for a mock exam: times as longs, entry and submit flags, VIP texts, remarks and a
 * gift flag.
 */
package com.solvito.tiku.info;

public class MoKaoSignUpInfo {

	public int ExamFightID;
	public String ExamName;
	public String ExamTimeTip;
	public String VipToast;
	public String VipSale;
	public String VipButton;
	public String VipLecture;
	/** 模考报名限定时间 **/
	public long BeginDate;
	/** 模考考试截止时间 **/
	public long EndDate;
	/** 已经提交模考 **/
	public boolean HadSubmitPager;

	public int PaperId;

	/** 是否需要报名 **/
	public boolean HadEntry;
	/** 说明备注 **/
	public String ExamRemark;
	/** 备注1是否显示（0:不显示, 1:显示）) **/
	public int HasRemark1;
	/** 备注标题1 **/
	public String RemarkTitle1;
	/** 备注内容1 **/
	public String RemarkContent1;
	/** 是否赠送默认学习卡 **/
	public boolean FreeGift;
	/** 总参与人数要加的数字(提供) **/
	public int TotalEntryCount;
	public String AnalysisRemark;

	/**
	 * HasVipCourse is an int, unlike the boolean flags above.
	 */
	public int HasVipCourse;
}
