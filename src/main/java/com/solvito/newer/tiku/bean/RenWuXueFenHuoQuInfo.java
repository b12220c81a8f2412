/*
 * A public-field record with user and subject ids, Points and ChangePoints counts, text and two
 * time strings. It has no methods or checks.
 */
package com.solvito.newer.tiku.bean;

public class RenWuXueFenHuoQuInfo {
	public int type;
	public int ClientType;
	public int UserId;
	public int Points;
	public String CreateTime;
	public int SubjectParentId;
	public int SubjectLevelId;
	public int Source;
	public String Descriptions;
	public int Id;
	public int ChangePoints;
	public String time;

}
