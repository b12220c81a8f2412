// Stand-in for the CC video SDK's downloader (status 100 wait, 200 running, 300 paused,
// 400 done). Without the CC service nothing can be fetched: start() and resume() end paused
// with a DOWNLOAD_RESULT_FAIL exception, posted on the main thread.
package com.bokecc.sdk.mobile.download;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.exception.HuodeException;

import java.io.File;

public class Downloader {
	private final String videoId;
	private DownloadListener listener;
	private int status = 100;

	public Downloader(File file, String videoId, String userId, String apiKey, String verificationCode) {
		this.videoId = videoId;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public int getStatus() {
		return status;
	}

	public void start() {
		status = 300;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.handleException(new HuodeException(ErrorCode.DOWNLOAD_RESULT_FAIL, "CC video SDK not available: " + videoId), 300);
				}
			}
		});
	}

	public void resume() {
		start();
	}

	public void pause() {
		status = 300;
	}

	public void cancel() {
		status = 100;
	}
}
