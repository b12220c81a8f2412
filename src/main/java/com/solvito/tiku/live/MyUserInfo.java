package com.solvito.tiku.live;

/**
 * 私聊对象: id and name of a chat partner, and whether unread messages from them wait.
 */
public class MyUserInfo {
	private long id;
	private String name;
	private boolean isNew;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
