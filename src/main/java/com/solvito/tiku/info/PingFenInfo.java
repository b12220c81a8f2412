/*
 * Plain public-field holder for an average, an id and a count, with no accessors.
 */
package com.solvito.tiku.info;

public class PingFenInfo {
	public double AvgStarLevel;
	public int RealQuestionId;
	public int TotalCount;
}
