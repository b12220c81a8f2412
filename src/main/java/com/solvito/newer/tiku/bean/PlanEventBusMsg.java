/*
 * An immutable pair of ints, type and messgae. The constructor sets both once, and they can only
 * be read back through the getters.
 */
package com.solvito.newer.tiku.bean;

public class PlanEventBusMsg {
	private int  type;
	private int messgae;
	public PlanEventBusMsg(int type, int messgae) {
		this.type = type;
		this.messgae = messgae;
	}

	public int getType() {
		return type;
	}

	public int getMessgae() {
		return messgae;
	}
}
