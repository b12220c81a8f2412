package com.example.xxp.utils;

import com.example.xxp.info.UserInfo;

import java.util.Observable;

/**
 * Holds the current user and notifies every registered screen when it changes.
 */
public class UserInfoManager extends Observable {

	private static UserInfoManager instance;
	private UserInfo userInfo;

	public static synchronized UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		setChanged();
		notifyObservers(userInfo);
	}
}
