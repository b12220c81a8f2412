/*
 * It has the same public fields as RenWuXueFenHuoQuInfo apart from type and time, and it has no
 * methods.
 */
package com.solvito.newer.tiku.bean;

public class RenWuXueFenShiYongInfo {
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

}
