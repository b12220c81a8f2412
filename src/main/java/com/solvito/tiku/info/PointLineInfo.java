package com.solvito.tiku.info;

/**
 * One segment (or, with only a start, one point) of the score line charts; lineflag 0 starts a new
 * path, -1 continues it.
 */
public class PointLineInfo {
	public float startX;
	public float startY;
	public float stopX;
	public float stopY;
	public int lineflag;

	@Override
	public String toString() {
		return "(" + startX + "," + startY + ")->(" + stopX + "," + stopY + ") flag " + lineflag;
	}
}
