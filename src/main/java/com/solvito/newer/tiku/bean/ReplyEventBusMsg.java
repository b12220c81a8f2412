/*
 * An immutable pair of ints, type and messgae, fixed at construction and exposed only through
 * getters.
 */
package com.solvito.newer.tiku.bean;

public class ReplyEventBusMsg {
	private int  type;
	private int messgae;
	public ReplyEventBusMsg(int type, int messgae) {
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
