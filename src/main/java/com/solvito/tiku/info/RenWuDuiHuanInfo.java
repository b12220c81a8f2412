/*
 * Holds one record's ids, type codes, image and info text, a time string and a used flag that
 * defaults to false.
 */
package com.solvito.tiku.info;

public class RenWuDuiHuanInfo {
	public int Id;
	public int UserId;
	public int Source;
	public int ExamPaperType;
	public int SubjectLevelId;
	public int SubjectParentId;
	public int PresentId;
	public String GoodImages;
	public String PresentInfo;
	public String CreateTime;
	public boolean IsUsed;
	
	
	
	
}
