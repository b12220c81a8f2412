// Stand-in for the Gensee SDK's chat message.
package com.gensee.entity;

public class ChatMsg {
	private final String content;
	private final String richText;
	private final int chatMsgType;
	private final String id;
	private String sender;
	private long senderId;
	private int senderRole;
	private long receiverId;

	public ChatMsg(String content, String richText, int chatMsgType, String id) {
		this.content = content;
		this.richText = richText;
		this.chatMsgType = chatMsgType;
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public String getRichText() {
		return richText;
	}

	public int getChatMsgType() {
		return chatMsgType;
	}

	public String getId() {
		return id;
	}

	public String getSender() {
		return sender;
	}

	public long getSenderId() {
		return senderId;
	}

	public int getSenderRole() {
		return senderRole;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}
}
