/*
 * Holds one item's ids, name, type, points, counts, limit, sort order, images and boolean State as
 * public fields.
 */
package com.solvito.tiku.info;

public class RenWuLipinInfo {
	public int Id;
	public int GroupId;
	public int SubjectLevelId;
	public int SubjectParentId;
	public String GoodName;
	public int GoodType;
	public int Points;
	public int UseNum;
	public int Times;
	public boolean State;
	public int Sort;
	public String GoodImages;
	public int LimitNum;
	
}
