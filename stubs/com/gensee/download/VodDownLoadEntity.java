// Stand-in for the Gensee SDK's entry in the recording download list.
package com.gensee.download;

public class VodDownLoadEntity {
	private String downLoadId;
	private String vodSubject;
	private String nickName;
	private int nStatus;
	private int nPercent;
	private long nLength;

	public String getDownLoadId() {
		return downLoadId;
	}

	public String getVodSubject() {
		return vodSubject;
	}

	public String getNickName() {
		return nickName;
	}

	public int getnStatus() {
		return nStatus;
	}

	public int getnPercent() {
		return nPercent;
	}

	public long getnLength() {
		return nLength;
	}
}
