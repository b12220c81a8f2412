package com.solvito.tiku.live;

/**
 * A private-chat partner in the live room: id and name as the room reports them, and whether a
 * message from them is still unread.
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
