// Stand-in for the Gensee SDK's parameters for joining a site or recording.
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {
	private String domain;
	private String number;
	private String liveId;
	private String vodPwd;
	private String nickName;
	private String loginAccount;
	private String loginPwd;
	private long userId;
	private ServiceType serviceType;

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public void setVodPwd(String vodPwd) {
		this.vodPwd = vodPwd;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}
}
