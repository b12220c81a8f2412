/*
 * One review record: reviewer, star rating as a double, content and creation date.
 */
package com.solvito.tiku.info;

public class EvaluationInfo {
	public int EvaluationId;
	public String UserName;
	public int UserId;
	public String PicUrl;
	public double Stars;
	/** 点评内容 */
	public String Content;
	public String CreateDate;
}
