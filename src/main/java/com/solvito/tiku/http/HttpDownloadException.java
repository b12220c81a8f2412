package com.solvito.tiku.http;

/**
 * Checked exception raised by getStream and getStreamGB2312 when setting up the connection fails.
 */
public class HttpDownloadException extends Exception {


	private static final long serialVersionUID = 1L;

	public HttpDownloadException(String errorMsg) {
		super(errorMsg);
	}
}
