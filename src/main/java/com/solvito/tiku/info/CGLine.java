/*
 * Straight line through two points, used to read y for a given x.
 */
package com.solvito.tiku.info;

public class CGLine {
	private Double ConstantA;
	private Double ConstantB;
	private Double ConstantC;

	private float ScoreY;

	public CGLine(CGPointInfo startPointinfo, CGPointInfo endPointinfo) {
		super();
		this.ConstantA = endPointinfo.y - startPointinfo.y;
		this.ConstantB = startPointinfo.x - endPointinfo.x;
		this.ConstantC = endPointinfo.x * startPointinfo.y - startPointinfo.x * endPointinfo.y;
		this.ScoreY = (float) startPointinfo.y;
	}

	/**
	 * Solves Ax+By+C=0 for y. For example, points (0,0) and (2,4) give A=4, B=-2, C=0, so x=1
	 * yields 2. A vertical line (B=0) returns the start point's y.
	 */
	public float getKy(float x) {
		if (this.ConstantB == 0) {
			return ScoreY;
		} else {
			return (float) ((-ConstantC - ConstantA * x) / ConstantB);
		}
	}

	

}
