/*
 * Serializable mock exam state: ids, name, begin and end times as longs, and entry, submit and tip
 * flags.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class MoKaoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 模考Id **/
	public int ExamFightID;
	/** 科目Id **/
	public int SubjectId;
	public String ExamName;
	/** 模考报名限定时间 **/
	public long BeginDate;
	/** 模考考试截止时间 **/
	public long EndDate;
	/** 已经提交模考 **/
	public boolean HadSubmitPager;

	public int PaperId;

	/** 是否需要报名 **/
	public boolean HadEntry;
	/** 首页模考提示图片 **/
	public String ExamTimeTip;
	/** 上次更新时间 **/
	public int PaperUpdateDate;
	/** 是否需要弹出提示 **/
	public boolean IsIndexTip;

	@Override
	public String toString() {
		// Lists most fields but leaves out ExamTimeTip and PaperUpdateDate, so those two never
		// appear in this string.
		return "MoKaoInfo [ExamFightID=" + ExamFightID + ", SubjectId="
				+ SubjectId + ", ExamName=" + ExamName + ", BeginDate="
				+ BeginDate + ", EndDate=" + EndDate + ", HadEntry="
				+ HadEntry + ", HadSubmitPager=" + HadSubmitPager
				+ ", IsIndexTip=" + IsIndexTip + ", PaperId=" + PaperId + "]";
	}

}
