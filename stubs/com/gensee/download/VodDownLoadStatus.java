// Stand-in for the Gensee SDK's recording download states.
package com.gensee.download;

public enum VodDownLoadStatus {
	BEGIN(0), START(1), STOP(2), FINISH(3), FAILED(4), DENY(5), WAIT(6);

	private final int status;

	VodDownLoadStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
