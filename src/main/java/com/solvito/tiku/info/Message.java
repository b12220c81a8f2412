/*
 * Chat message identified by messageId alone: equals, hashCode and compareTo all use only that id.
 */
package com.solvito.tiku.info;

public class Message implements Comparable<Message> {
	public int messageId;// 内容Id
	public String userId;// 用户ID
	public String headUrl;// 头像URL
	public String text = "";
	public String create_time;
	public String picUrl;
	public int isReply;// 0未回复，1，已回复
 
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		Message msg = (Message) o;
		if (messageId == msg.messageId) {
			res = true;
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Hashes on messageId, consistent with equals.
	 */
	@Override
	public int hashCode() {
		return messageId;
	}

	@Override
	public int compareTo(Message another) {
		// Returns the difference of the ids; for example, ids 3 and 7 give -4, so message 3 sorts
		// first.
		return messageId - another.messageId;
	}
}
