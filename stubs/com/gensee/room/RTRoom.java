// Stand-in for the Gensee live SDK's room singleton: no room is joined, so the user id is 0.
package com.gensee.room;

public class RTRoom {
	private static final RTRoom INS = new RTRoom();

	public static RTRoom getIns() {
		return INS;
	}

	public long getUserId() {
		return 0;
	}
}
