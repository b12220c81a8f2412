package com.solvito.tiku.socketInfo;

/**
 * 禁言、踢出直播间、封号: the user and, for the room, the live id.
 */
public class KitOutUserInfo extends CommentInfo {
	public long userId;
	public String LiveId;
}
