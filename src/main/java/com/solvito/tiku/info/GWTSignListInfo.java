/*
 * One sign-in day entry: the day number, its points and a box flag.
 */
package com.solvito.tiku.info;

public class GWTSignListInfo {
	public int Points;
	public int SignDay;
	public boolean IsBox;
}
