/*
 * Hot material entry; Title, HotCount and LevelType start with fixed defaults until they are
 * overwritten.
 */
package com.solvito.tiku.info;

@SuppressWarnings("all")
public class ZiliaoHotInfo {
	public int Id;
	public String Title = "《人力》省时省力高频考点《人力》省时省力高频考点";
	public int HotCount = 2454557;
	public int BusinessType;
	public int LevelType = 4;
	public int SubjectId;
	public int SubjectLevelId;
	public int SubjectParentId;
	public int DetailId;
}
