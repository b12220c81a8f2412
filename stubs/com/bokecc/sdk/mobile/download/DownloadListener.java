// Stand-in for the CC video SDK's download callback.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.HuodeException;

public interface DownloadListener {
	void handleProcess(long finished, long total, String videoId);

	void handleException(HuodeException e, int status);

	void handleStatus(String videoId, int status);

	void handleCancel(String videoId);

	void getFormat(String format);
}
