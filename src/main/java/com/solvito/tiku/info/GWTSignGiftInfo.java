/*
 * Gift record with source, points, title, group and file source, plus the boolean flags Status and
 * IsHas.
 */
package com.solvito.tiku.info;

public class GWTSignGiftInfo {

	public int Id;
	public int Source;
	public boolean Status;
	public int SubjectParentId;
	public int SubjectLevelId;
	public int Points;
	public String Title;
	public boolean IsHas;
	public int GroupId;
	public String FileSource;
}
