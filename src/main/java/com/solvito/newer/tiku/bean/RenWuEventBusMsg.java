/*
 * An immutable triple of ints: type, messgae and message2. The constructor fixes all three, and
 * only getters read them back, since there are no setters.
 */
package com.solvito.newer.tiku.bean;

public class RenWuEventBusMsg {
	private int  type;
	private int messgae;
	private int message2;

	public RenWuEventBusMsg(int type, int messgae,int m2) {
		this.type = type;
		this.messgae = messgae;
		this.message2 = m2;
	}

	public int getType() {
		return type;
	}

	public int getMessgae() {
		return messgae;
	}
	public int getMessage2() {
		return message2;
	}
}
