// Stand-in for the CC video SDK's exception carrying an ErrorCode.
package com.bokecc.sdk.mobile.exception;

public class HuodeException extends Exception {
	private final ErrorCode errorCode;

	public HuodeException(ErrorCode errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
