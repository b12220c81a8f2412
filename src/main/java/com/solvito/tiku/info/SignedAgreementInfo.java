/*
 * Public-field holder for one agreement's id, title, link, date, course id and signed flag, with
 * no accessors.
 */
package com.solvito.tiku.info;

public class SignedAgreementInfo {
	/** 合同Id */
	public int SignedAgreementId;
	/** 合同名称 */
	public String AgreementTitle;
	/** 合同链接地址 */
	public String AgreementUrl;
	/** 签订日期 */
	public String SignedDate;
	/** 课程编号 */
	public String WebcastCourseId;
	/** 是否签订 */
	public boolean HadSignedAgreement;

	private static final long serialVersionUID = 1L;
}
