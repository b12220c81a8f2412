package com.solvito.tiku.info;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID.
 */
public class SignInfo implements Serializable{
	public int UserId;// 用户Id
	public int SignOnId;// 签到Id
	/** 本周签到数 0->未签到*/
	public int SignNum;// 1->星期一  2->星期二  以此类推
	/**
	 * 0 means already re-signed today, 1 means not yet.
	 */
	public int IsReSign;// 是否可补签(0->当天已补签 1->当天未补签)
	/** 日期*/
	public String SignDate; 
}
